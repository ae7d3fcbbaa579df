/*
 * Wraps a SyncModel under the "SyncFullModel" key, the same key AllSyncRoot reads into a
 * SyncFullModel instead.
 */
package com.norlatra.retrofitHelper.netModel.synchModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AllSyncModelRoot {

    @SerializedName("SyncFullModel")
    @Expose
    private SyncModel syncFullModel;

    public SyncModel getSyncModel() {
        return syncFullModel;
    }

    public void setSyncModel(SyncModel syncModel) {
        this.syncFullModel = syncModel;
    }
}
