package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.Model.Account;
import com.norlatra.retrofitHelper.netModel.synchModel.Common;

/**
 * One account of an all-accounts request, identified by its e-mail, token and member id.
 */
public class AccountRequest {

    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("memberId")
    @Expose
    private long memberId;
    @SerializedName("common")
    @Expose
    private Common common;
    @SerializedName("mail")
    @Expose
    private MailSync mail;

    public AccountRequest(Account account) {
        this.email = account.getAccountEmail();
        this.token = account.getToken();
        this.memberId = account.getMemberId();
    }

    public void setCommon(Common common) {
        this.common = common;
    }

    public void setMail(MailSync mail) {
        this.mail = mail;
    }
}
