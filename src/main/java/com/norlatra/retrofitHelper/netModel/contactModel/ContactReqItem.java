package com.norlatra.retrofitHelper.netModel.contactModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.retrofitHelper.netModel.calendarModel.Item;

/**
 * A contact sent to the server.
 */
public class ContactReqItem extends Item {

    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("cnt")
    @Expose
    private ContactCnt cnt;

    public void setType(String type) {
        this.type = type;
    }

    public void setCnt(ContactCnt cnt) {
        this.cnt = cnt;
    }
}
