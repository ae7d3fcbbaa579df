/*
 * Gson model that pairs shared data under "common", a MessageIdQuickResponse carrying the member
 * ID, with a list of QuickResponse items under "data"; SettingBunchQuickResponse wraps it.
 */
package com.norlatra.retrofitHelper.netModel.quickResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BunchQuickResponses {
    @SerializedName("common")
    @Expose
    private MessageIdQuickResponse mMessageIdQuickResponse;

    /**
     * Unlike the Feed models, this list has no initializer, so it is null when "data" is missing.
     */
    @SerializedName("data")
    @Expose
    private List<QuickResponse> mQuickResponseList;

    public MessageIdQuickResponse getMessageIdQuickResponse() {
        return mMessageIdQuickResponse;
    }

    public void setMessageIdQuickResponse(MessageIdQuickResponse mMessageIdQuickResponse) {
        this.mMessageIdQuickResponse = mMessageIdQuickResponse;
    }

    public List<QuickResponse> getQuickResponseList() {
        return mQuickResponseList;
    }

    public void setQuickResponseList(List<QuickResponse> mQuickResponseList) {
        this.mQuickResponseList = mQuickResponseList;
    }
}
