package com.norlatra.retrofitHelper.netModel.accountModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Device id the server gives back on push register.
 */
public class ResponseDevice {

    @SerializedName("DeviceID")
    @Expose
    private String deviceID;

    public String getDeviceID() {
        return deviceID;
    }
}
