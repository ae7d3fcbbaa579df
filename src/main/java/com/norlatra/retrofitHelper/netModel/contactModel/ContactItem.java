/*
 * Adds a numeric type and a nested ContactCnt, under the keys type and cnt, to what Item already
 * carries when Gson reads or writes the object.
 */
package com.norlatra.retrofitHelper.netModel.contactModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.retrofitHelper.netModel.calendarModel.Item;

public class ContactItem extends Item {

    /**
     * Starts at -1. Gson keeps that value when the type key is absent, because the implicit no-arg
     * constructor runs this initializer, while cnt stays null in that case.
     */
    @Expose
    @SerializedName("type")
    private long type = -1;
    @Expose
    @SerializedName("cnt")
    private ContactCnt cnt;

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public ContactCnt getCnt() {
        return cnt;
    }

    public void setCnt(ContactCnt cnt) {
        this.cnt = cnt;
    }

}
