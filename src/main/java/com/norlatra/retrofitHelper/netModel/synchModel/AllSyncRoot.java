/*
 * Top-level wrapper reading the "SyncFullModel" key into a SyncFullModel object; if the key is
 * missing, the field stays null.
 */
package com.norlatra.retrofitHelper.netModel.synchModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AllSyncRoot {

    @SerializedName("SyncFullModel")
    @Expose
    private SyncFullModel syncFullModel;

    public SyncFullModel getSyncFullModel() {
        return syncFullModel;
    }

    public void setSyncFullModel(SyncFullModel syncFullModel) {
        this.syncFullModel = syncFullModel;
    }
}
