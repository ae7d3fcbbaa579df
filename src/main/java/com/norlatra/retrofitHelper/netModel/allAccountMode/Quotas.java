package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Mail and drive storage of an account.
 */
public class Quotas {

    @SerializedName("mail")
    @Expose
    private Quota mail;
    @SerializedName("drive")
    @Expose
    private Quota drive;

    public Quota getMail() {
        return mail;
    }

    public Quota getDrive() {
        return drive;
    }
}
