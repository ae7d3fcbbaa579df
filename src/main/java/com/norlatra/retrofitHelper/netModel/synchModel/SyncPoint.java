/*
 * Gson-mapped sync point holding a sync time, member id, sync id and validity flag, read from the
 * PascalCase JSON keys named in the annotations.
 */
package com.norlatra.retrofitHelper.netModel.synchModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SyncPoint {
    /**
     * A primitive long, so it reads as 0 when "SyncTime" is absent from the JSON.
     */
    @Expose
    @SerializedName("SyncTime")
    private long syncTime;
    @Expose
    @SerializedName("MemberID")
    private String memberID;
    @Expose
    @SerializedName("SyncId")
    private String syncId;
    /**
     * A primitive boolean, so it reads as false when "IsValid" is absent.
     */
    @Expose
    @SerializedName("IsValid")
    private boolean isValid;

    public SyncPoint() {
    }

    public long getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

    public String getMemberID() {
        return memberID;
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

    public String getSyncId() {
        return syncId;
    }

    public void setSyncId(String syncId) {
        this.syncId = syncId;
    }

    /**
     * Exposed as getIsValid/setIsValid rather than isValid, so callers must use these names.
     */
    public boolean getIsValid() {
        return isValid;
    }

    public void setIsValid(boolean validation) {
        this.isValid = validation;
    }
}
