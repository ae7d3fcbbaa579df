/*
 * Gson model of per-account status flags: activity, send and receive permission, quota state, push
 * validity and a numeric sync code.
 */
package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Common {

    /**
     * Every field is a primitive, so any flag missing from the JSON reads as false and a missing
     * syncCode reads as 0. Callers therefore cannot tell an absent flag from one sent as false.
     */
    @SerializedName("inactive")
    @Expose
    private boolean inactive;
    @SerializedName("sendAllowed")
    @Expose
    private boolean sendAllowed;
    @SerializedName("receiveAllowed")
    @Expose
    private boolean receiveAllowed;
    @SerializedName("overQuota")
    @Expose
    private boolean overQuota;
    /**
     * A bare int passed through unchanged; nothing in this class interprets it.
     */
    @SerializedName("syncCode")
    @Expose
    private int syncCode;
    @SerializedName("pushValid")
    @Expose
    private boolean pushValid;

    public boolean isPushValid() {
        return pushValid;
    }

    public void setPushValid(boolean pushValid) {
        this.pushValid = pushValid;
    }

    public int getSyncCode() {
        return syncCode;
    }

    public void setSyncCode(int syncCode) {
        this.syncCode = syncCode;
    }

    public boolean isSendAllowed() {
        return sendAllowed;
    }

    public void setSendAllowed(boolean sendAllowed) {
        this.sendAllowed = sendAllowed;
    }

    public boolean isReceiveAllowed() {
        return receiveAllowed;
    }

    public void setReceiveAllowed(boolean receiveAllowed) {
        this.receiveAllowed = receiveAllowed;
    }

    public boolean isInactive() {
        return inactive;
    }

    public void setInactive(boolean inactive) {
        this.inactive = inactive;
    }

    public boolean isOverQuota() {
        return overQuota;
    }

    public void setOverQuota(boolean overQuota) {
        this.overQuota = overQuota;
    }
}
