/*
 * Gson wrapper that maps the JSON key Mailbox onto the app's Account model, so a response body can
 * be read straight into an Account.
 */
package com.norlatra.retrofitHelper.netModel.accountModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.Model.Account;

public class UserDetailsRoot {

    @SerializedName("Mailbox")
    @Expose
    private Account mailbox;

    public Account getMailbox() {
        return mailbox;
    }

    public void setMailbox(Account mailbox) {
        this.mailbox = mailbox;
    }
}
