/*
 * Gson wrapper that unwraps the "SyncPoint" object of a response into a SyncPoint; the field stays
 * null when that key is absent.
 */
package com.norlatra.retrofitHelper.netModel.synchModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SyncPointRoot {
    @Expose
    @SerializedName("SyncPoint")
    private SyncPoint syncPoint;

    public SyncPointRoot() {
    }

    public SyncPoint getSyncPoint() {
        return syncPoint;
    }

    public void setSyncPoint(SyncPoint syncPoint) {
        this.syncPoint = syncPoint;
    }

}
