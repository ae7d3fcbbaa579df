/*
 * Wraps a single SettingSignatureModel under the "SettingSignature" key. It is either filled by
 * Gson through the empty constructor or built directly around an existing model by the second
 * constructor.
 */
package com.norlatra.retrofitHelper.netModel.signature;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SettingSignatureOneItem {

    @SerializedName("SettingSignature")
    @Expose
    private SettingSignatureModel mSettingSignatureModel;

    public SettingSignatureOneItem(){
        // Empty constructor
    }

    public SettingSignatureOneItem(SettingSignatureModel pSettingSignatureModel){

        mSettingSignatureModel = pSettingSignatureModel;

    }

    /**
     * Returns the one wrapped SettingSignatureModel, or null if none was set or parsed.
     */
    public SettingSignatureModel getSettingSignaturModelSync() {
        return mSettingSignatureModel;
    }

    public void setSettingSignaturModelSync(SettingSignatureModel pSettingSignatureModel) {
        mSettingSignatureModel = pSettingSignatureModel;
    }

}
