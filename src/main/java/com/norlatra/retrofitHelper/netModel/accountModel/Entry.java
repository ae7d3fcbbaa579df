package com.norlatra.retrofitHelper.netModel.accountModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Device entry sent with push register/unregister.
 */
public class Entry {

    @SerializedName("Version")
    @Expose
    private String version;
    @SerializedName("DeviceType")
    @Expose
    private String deviceType;
    @SerializedName("DeviceID")
    @Expose
    private String deviceID;
    @SerializedName("RegistrationId")
    @Expose
    private String registrationId;
    @SerializedName("HardwareDeviceID")
    @Expose
    private String hardwareDeviceID;
    @SerializedName("AppID")
    @Expose
    private String appID;
    @SerializedName("AppVersion")
    @Expose
    private String appVersion;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    public void setHardwareDeviceID(String hardwareDeviceID) {
        this.hardwareDeviceID = hardwareDeviceID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
