/*
 * Single-item counterpart of BunchQuickResponses: it has the same "common" member ID, but "data"
 * holds one QuickResponse object instead of an array; SettingSingleQuickResponse wraps it.
 */
package com.norlatra.retrofitHelper.netModel.quickResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OneQuickReponse {
    @SerializedName("common")
    @Expose
    private MessageIdQuickResponse mMessageIdQuickResponse;

    /**
     * Gson expects a JSON object here, so a "data" value sent as an array cannot be read into this
     * field.
     */
    @SerializedName("data")
    @Expose
    private QuickResponse mQuickResponse;

    public MessageIdQuickResponse getMessageIdQuickResponse() {
        return mMessageIdQuickResponse;
    }

    public void setMessageIdQuickResponse(MessageIdQuickResponse mMessageIdQuickResponse) {
        this.mMessageIdQuickResponse = mMessageIdQuickResponse;
    }

    public QuickResponse getQuickResponse() {
        return mQuickResponse;
    }

    public void setQuickResponse(QuickResponse mQuickResponse) {
        this.mQuickResponse = mQuickResponse;
    }
}
