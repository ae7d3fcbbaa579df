/*
 * Outer layer of the message-details request body. Gson writes mDetailsModel under
 * "MessagesDetails", and that object nests a "data" object holding the "MessageIds" string.
 */
package com.norlatra.Model.server.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessageDetailsBodyRequest {

    @SerializedName("MessagesDetails")
    @Expose
    private MessagesDetaisModel mDetailsModel;

    public MessagesDetaisModel getDetailsModel() {
        return mDetailsModel;
    }

    public void setDetailsModel(MessagesDetaisModel mDetailsModel) {
        this.mDetailsModel = mDetailsModel;
    }
}
