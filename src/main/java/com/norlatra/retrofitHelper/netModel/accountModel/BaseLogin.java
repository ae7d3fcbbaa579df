package com.norlatra.retrofitHelper.netModel.accountModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Fields shared by the mailbox and IMAP logins.
 */
public class BaseLogin {

    @SerializedName("Username")
    @Expose
    private String username;
    @SerializedName("Domainname")
    @Expose
    private String domainname;
    @SerializedName("Token")
    @Expose
    private String token;
    @SerializedName("apiError")
    @Expose
    private List<LoginError> errorList;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setDomainname(String domainname) {
        this.domainname = domainname;
    }

    public String getToken() {
        return token;
    }

    public List<LoginError> getErrorList() {
        return errorList;
    }
}
