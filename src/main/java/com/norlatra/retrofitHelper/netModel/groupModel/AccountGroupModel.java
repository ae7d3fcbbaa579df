package com.norlatra.retrofitHelper.netModel.groupModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.Model.Account;

/**
 * One account of the groups request.
 */
public class AccountGroupModel {

    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("memberId")
    @Expose
    private long memberId;

    public AccountGroupModel(Account account) {
        this.email = account.getAccountEmail();
        this.token = account.getToken();
        this.memberId = account.getMemberId();
    }
}
