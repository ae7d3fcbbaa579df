package com.norlatra.retrofitHelper.netModel.calendarModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One calendar of a calendar sync page.
 */
public class CalendarItemModel {

    @SerializedName("id")
    @Expose
    private long id;
    @SerializedName("type")
    @Expose
    private int type;
    @SerializedName("cnt")
    @Expose
    private CalendarItemContentModel cnt;

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public CalendarItemContentModel getCnt() {
        return cnt;
    }
}
