/*
 * Gson root for the single form: it uses the same "SettingQuickResponse" key as
 * SettingBunchQuickResponse but holds a OneQuickReponse with one item.
 */
package com.norlatra.retrofitHelper.netModel.quickResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SettingSingleQuickResponse {
    @SerializedName("SettingQuickResponse")
    @Expose
    private OneQuickReponse mInnerData;

    public OneQuickReponse getInnerData() {
        return mInnerData;
    }

    public void setInnerData(OneQuickReponse innerData) {
        this.mInnerData = innerData;
    }
}
