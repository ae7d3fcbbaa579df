/*
 * Gson wrapper that reads the JSON key Device into a ResponseDevice, for response bodies that nest
 * the device object under that one key.
 */
package com.norlatra.retrofitHelper.netModel.accountModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RootResponceDevice {
    @SerializedName("Device")
    @Expose
    private ResponseDevice device;

    public ResponseDevice getDevice() {
        return device;
    }

    public void setDevice(ResponseDevice device) {
        this.device = device;
    }
}
