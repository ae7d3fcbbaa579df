/*
 * Gson wrapper that reads a ResMessage from the JSON key "Message"; it has the same shape as
 * SendMessageRootModel but is a separate type.
 */
package com.norlatra.retrofitHelper.netModel.messageModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SaveToDraftRootModel {
    @SerializedName("Message")
    @Expose
    private ResMessage message;

    public ResMessage getMessage() {
        return message;
    }

    public void setMessage(ResMessage message) {
        this.message = message;
    }
}
