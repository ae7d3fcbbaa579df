package com.norlatra.retrofitHelper.netModel.accountModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Device {

    @SerializedName("Entry")
    @Expose
    private Entry entry;

    public void setEntry(Entry entry) {
        this.entry = entry;
    }
}
