/*
 * Builds the folder part of a sync request, sending the last sync id and time plus the local
 * folder change events as "FolderEntities".
 */
package com.norlatra.retrofitHelper.netModel.synchModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.Model.LocalSyncFolderEvent;

import java.util.ArrayList;
import java.util.List;

public class RequestFolders {

    @SerializedName("LastSyncId")
    @Expose
    private String lastSyncId;
    /**
     * Starts empty, so a request with no local changes serializes as an empty array rather than
     * omitting the key. Gson skips null fields by default, so only a null list is left out.
     */
    @Expose
    @SerializedName("FolderEntities")
    private List<LocalSyncFolderEvent> folderEntities = new ArrayList<>();
    /**
     * Sent as a String, while Folders receives LastSyncTime as a long, so callers must convert the
     * value they got back before setting it here.
     */
    @SerializedName("LastSyncTime")
    @Expose
    private String lastSyncTime;


    public String getLastSyncId() {
        return lastSyncId;
    }

    public void setLastSyncId(String lastSyncId) {
        this.lastSyncId = lastSyncId;
    }

    public String getLastSyncTime() {
        return lastSyncTime;
    }

    public void setLastSyncTime(String lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public List<LocalSyncFolderEvent> getFolderEntities() {
        return folderEntities;
    }

    public void setFolderEntities(List<LocalSyncFolderEvent> folderEntities) {
        this.folderEntities = folderEntities;
    }

}
