/*
 * Holds the shared sync header: a validity code string, a push-valid flag, the member id and a
 * push id. The boolean defaults to false and the strings to null when their keys are absent.
 */
package com.norlatra.retrofitHelper.netModel.synchModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Common {

    @SerializedName("SyncValidityCode")
    @Expose
    private String syncValidityCode;

    @SerializedName("IsPushValid")
    @Expose
    private boolean isPushValid;

    /**
     * MemberID is kept as a String here, while SignatureCommonModel reads the same key as a long.
     */
    @SerializedName("MemberID")
    @Expose
    private String memberID;

    /**
     * Unlike the other keys in this class, this one starts lowercase, so a sender must match that
     * exact casing.
     */
    @SerializedName("pushId")
    @Expose
    private String pushId;

    public String getSyncValidityCode() {
        return syncValidityCode;
    }

    public void setSyncValidityCode(String syncValidityCode) {
        this.syncValidityCode = syncValidityCode;
    }

    public boolean getIsPushValid() {
        return isPushValid;
    }

    public void setIsPushValid(boolean isPushValid) {
        this.isPushValid = isPushValid;
    }

    public String getMemberID() {
        return memberID;
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }
    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }
}
