/*
 * Holds a signature sync payload: one "common" part with the member id, shared by a list of "data"
 * entries, each a SignatureDataModel. Unlike SettingSignatureModel, "data" here maps to a JSON
 * array.
 */
package com.norlatra.retrofitHelper.netModel.signature;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SettingSignatureModelSync {

    @SerializedName("common")
    @Expose
    private SignatureCommonModel mSignatureCommonModel;

    /**
     * Has no initializer, so this is null rather than empty when the JSON has no "data" key.
     */
    @SerializedName("data")
    @Expose
    private List<SignatureDataModel> mSignatureDataModels;

    public SignatureCommonModel getSignatureCommonModel() {
        return mSignatureCommonModel;
    }

    public void setSignatureCommonModel(SignatureCommonModel pSignatureCommonModel) {
        mSignatureCommonModel = pSignatureCommonModel;
    }

    public List<SignatureDataModel> getSignatureDataModels() {
        return mSignatureDataModels;
    }

    public void setSignatureDataModels(List<SignatureDataModel> pSignatureDataModels) {
        mSignatureDataModels = pSignatureDataModels;
    }

}
