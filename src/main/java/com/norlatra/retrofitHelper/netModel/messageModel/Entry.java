/*
 * Gson model holding one string read from or written to the JSON key "EmailOrDomain"; it is null
 * when the key is absent.
 */
package com.norlatra.retrofitHelper.netModel.messageModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Entry {

    @SerializedName("EmailOrDomain")
    @Expose
    private String emailOrDomain;

    public String getEmailOrDomain() {
        return emailOrDomain;
    }

    public void setEmailOrDomain(String emailOrDomain) {
        this.emailOrDomain = emailOrDomain;
    }

}
