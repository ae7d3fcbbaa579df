/*
 * Holds the member id sent as "MemberID" in the "common" part of signature JSON. As a primitive
 * long it reads as 0 when the key is missing.
 */
package com.norlatra.retrofitHelper.netModel.signature;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SignatureCommonModel {

    @SerializedName("MemberID")
    @Expose
    private long mMemberId;

    public long getMemberId() {
        return mMemberId;
    }

    public void setMemberId(long pMemberId) {
        mMemberId = pMemberId;
    }
}
