/*
 * Wraps a signature sync payload under the "SettingSignature" key, holding a
 * SettingSignatureModelSync with one common member part and a list of data entries.
 * SettingSignatureOneItem uses the same key for a single signature instead.
 */
package com.norlatra.retrofitHelper.netModel.signature;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SettingSignatureJsonWrapper {

    @SerializedName("SettingSignature")
    @Expose
    private SettingSignatureModelSync mSettingSignatureModelSync;

    public SettingSignatureModelSync getSettingSignaturModelSync() {
        return mSettingSignatureModelSync;
    }

    public void setSettingSignaturModelSync(SettingSignatureModelSync pSettingSignatureModelSync) {
        mSettingSignatureModelSync = pSettingSignatureModelSync;
    }
}
