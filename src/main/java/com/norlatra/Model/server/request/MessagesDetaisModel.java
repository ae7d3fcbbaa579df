/*
 * Middle layer of the request body. It places the MessageDataModel under the JSON key "data"
 * inside the "MessagesDetails" object.
 */
package com.norlatra.Model.server.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessagesDetaisModel {
    @SerializedName("data")
    @Expose
    private MessageDataModel mDataModel;

    public MessageDataModel getDataModel() {
        return mDataModel;
    }

    public void setDataModel(MessageDataModel mDataModel) {
        this.mDataModel = mDataModel;
    }
}
