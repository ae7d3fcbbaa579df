/*
 * Gson model holding only the member ID from the JSON key "MemberID"; it serves as the "common"
 * part of the quick-response payloads.
 */
package com.norlatra.retrofitHelper.netModel.quickResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessageIdQuickResponse {

    @SerializedName("MemberID")
    @Expose
    private String mMemberId;

    public String getMemberId() {
        return mMemberId;
    }

    public void setMemberId(String mMemberId) {
        this.mMemberId = mMemberId;
    }
}
