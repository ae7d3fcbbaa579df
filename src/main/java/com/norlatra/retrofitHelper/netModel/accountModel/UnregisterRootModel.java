package com.norlatra.retrofitHelper.netModel.accountModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Push register/unregister body: {"Device":{"Entry":{...}}}.
 */
public class UnregisterRootModel {

    @SerializedName("Device")
    @Expose
    private Device device;

    public void setDevice(Device device) {
        this.device = device;
    }
}
