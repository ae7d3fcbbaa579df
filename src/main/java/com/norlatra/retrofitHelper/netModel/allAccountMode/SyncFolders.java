/*
 * Gson model for a batch of folder sync events, read from the events key, together with the
 * lastSyncId string that accompanies them.
 */
package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.Model.LocalSyncFolderEvent;

import java.util.ArrayList;
import java.util.List;

public class SyncFolders {
    /**
     * Starts as an empty list, so it stays empty rather than null when the JSON omits events.
     */
    @SerializedName("events")
    @Expose
    private List<LocalSyncFolderEvent> folderEntities = new ArrayList<>();
    /**
     * Kept as an opaque string; nothing here compares, parses or orders it.
     */
    @SerializedName("lastSyncId")
    @Expose
    private String lastSyncId;

    public String getLastSyncId() {
        return lastSyncId;
    }

    public void setLastSyncId(String lastSyncId) {
        this.lastSyncId = lastSyncId;
    }

    public List<LocalSyncFolderEvent> getFolderEntities() {
        return folderEntities;
    }

    public void setFolderEntities(List<LocalSyncFolderEvent> folderEntities) {
        this.folderEntities = folderEntities;
    }
}
