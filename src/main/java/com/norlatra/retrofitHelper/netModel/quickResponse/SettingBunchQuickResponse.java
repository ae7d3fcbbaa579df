/*
 * Gson root for the list form of quick responses: the "SettingQuickResponse" key holds a
 * BunchQuickResponses whose "data" is an array.
 */
package com.norlatra.retrofitHelper.netModel.quickResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SettingBunchQuickResponse {
    @SerializedName("SettingQuickResponse")
    @Expose
    private BunchQuickResponses mBunchQuickResponses;

    public BunchQuickResponses getBunchQuickResponses() {
        return mBunchQuickResponses;
    }

    public void setBunchQuickResponses(BunchQuickResponses mBunchQuickResponses) {
        this.mBunchQuickResponses = mBunchQuickResponses;
    }

}
