/*
 * Gson wrapper that holds a single ImapLogin under the JSON key Login; parsing builds an
 * ImapLogin, the declared type, not a subclass.
 */
package com.norlatra.retrofitHelper.netModel.accountModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ImapRootModel {
    @SerializedName("Login")
    @Expose
    private ImapLogin login;

    /**
     * @return The login
     */
    public ImapLogin getLogin() {
        return login;
    }

    /**
     * @param login The Login
     */
    public void setLogin(ImapLogin login) {
        this.login = login;
    }
}
