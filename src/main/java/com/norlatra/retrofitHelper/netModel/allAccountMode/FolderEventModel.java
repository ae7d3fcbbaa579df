package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Folder events of a regular sync with the sync point to send next time.
 */
public class FolderEventModel {

    @SerializedName("lastSyncId")
    @Expose
    private String lastSyncId;
    @SerializedName("lastSyncTime")
    @Expose
    private long lastSyncTime;
    @SerializedName("events")
    @Expose
    private List<EventOfFolder> eventOfFolder;

    public String getLastSyncId() {
        return lastSyncId;
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public List<EventOfFolder> getEventOfFolder() {
        return eventOfFolder;
    }
}
