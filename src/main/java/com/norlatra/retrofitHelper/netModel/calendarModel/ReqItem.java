package com.norlatra.retrofitHelper.netModel.calendarModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A calendar event sent to the server.
 */
public class ReqItem extends Item {

    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("cnt")
    @Expose
    private ReqCnt cnt;

    public void setType(String type) {
        this.type = type;
    }

    public void setCnt(ReqCnt cnt) {
        this.cnt = cnt;
    }
}
