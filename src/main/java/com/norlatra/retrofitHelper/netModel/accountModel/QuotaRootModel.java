/*
 * Wraps the single JSON key MailboxStorage so Gson can read a response body that nests the storage
 * object under that key.
 */
package com.norlatra.retrofitHelper.netModel.accountModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QuotaRootModel {


    @SerializedName("MailboxStorage")
    @Expose
    private MailboxStorage mailboxStorage;

    public MailboxStorage getMailboxStorage() {
        return mailboxStorage;
    }

    public void setMailboxStorage(MailboxStorage mailboxStorage) {
        this.mailboxStorage = mailboxStorage;
    }


}
