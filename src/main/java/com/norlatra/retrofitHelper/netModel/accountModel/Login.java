package com.norlatra.retrofitHelper.netModel.accountModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Mailbox login: the request carries password and remember-me, the response the server time.
 */
public class Login extends BaseLogin {

    @SerializedName("Password")
    @Expose
    private String password;
    @SerializedName("RememberMe")
    @Expose
    private boolean rememberMe;
    @SerializedName("ServerTime")
    @Expose
    private long serverTime;

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRememberMe(boolean rememberMe) {
        this.rememberMe = rememberMe;
    }

    public long getServerTime() {
        return serverTime;
    }
}
