/*
 * Response-side counterpart of the request wrapper. Gson maps the "MessagesDetails" object to a
 * MessagesDetailsStatusResponse that holds the per-message status list.
 */
package com.norlatra.Model.server.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessagesDetailsResponse {
    @SerializedName("MessagesDetails")
    @Expose
    private MessagesDetailsStatusResponse mResponse;

    public MessagesDetailsStatusResponse getResponse() {
        return mResponse;
    }

    public void setResponse(MessagesDetailsStatusResponse mResponse) {
        this.mResponse = mResponse;
    }
}
