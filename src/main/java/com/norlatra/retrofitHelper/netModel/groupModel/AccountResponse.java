package com.norlatra.retrofitHelper.netModel.groupModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Groups of one account.
 */
public class AccountResponse {

    @SerializedName("memberId")
    @Expose
    private int memberId;
    @SerializedName("data")
    @Expose
    private GroupsData data;

    public int getMemberId() {
        return memberId;
    }

    public GroupsData getData() {
        return data;
    }
}
