/*
 * Gson wrapper holding a ResMessage under the JSON key "Message"; getMessage returns null if the
 * response lacks that key.
 */
package com.norlatra.retrofitHelper.netModel.messageModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SendMessageRootModel {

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
