/*
 * Gson model that holds one string sent under the JSON key "MessageIds". It has no logic beyond
 * get and set.
 */
package com.norlatra.Model.server.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessageDataModel {

    @SerializedName("MessageIds")
    @Expose
    private String mMessageIds;

    public String getMessageIds() {
        return mMessageIds;
    }

    public void setMessageIds(String mMessageIds) {
        this.mMessageIds = mMessageIds;
    }
}
