/*
 * Wraps a MailEventModel under the JSON key mail, so Gson can read a response whose single
 * top-level key is mail.
 */
package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MailResponse {

    @SerializedName("mail")
    @Expose
    private MailEventModel mailEventModel;

    public MailEventModel getMail() {
        return mailEventModel;
    }

    public void setMail(MailEventModel mailEventModel) {
        this.mailEventModel = mailEventModel;
    }
}
