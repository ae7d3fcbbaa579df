package com.norlatra.retrofitHelper.netModel.calendarModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A calendar event from the server.
 */
public class ResItem extends Item {

    @SerializedName("type")
    @Expose
    private int type;
    @SerializedName("cnt")
    @Expose
    private ResCnt cnt;

    /**
     * Same value as getIdcl().
     */
    public long getIdCl() {
        return getIdcl();
    }

    public int getType() {
        return type;
    }

    public ResCnt getCnt() {
        return cnt;
    }
}
