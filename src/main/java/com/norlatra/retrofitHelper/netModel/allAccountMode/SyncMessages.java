/*
 * Gson model for a batch of message sync events, read from the events key, together with the
 * lastSyncId string sent alongside them.
 */
package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.Model.LocalSyncEvent;

import java.util.ArrayList;
import java.util.List;

public class SyncMessages {

    /**
     * Initialized as an empty list, so callers get an empty list rather than null when the JSON
     * has no events key.
     */
    @SerializedName("events")
    @Expose
    private List<LocalSyncEvent> messageEntities = new ArrayList<>();

    /**
     * Stored exactly as received and never interpreted in this class.
     */
    @SerializedName("lastSyncId")
    @Expose
    private String lastSyncId;

    public List<LocalSyncEvent> getMessageEntities() {
        return messageEntities;
    }

    public void setMessageEntities(List<LocalSyncEvent> messageEntities) {
        this.messageEntities = messageEntities;
    }

    public String getLastSyncId() {
        return lastSyncId;
    }

    public void setLastSyncId(String lastSyncId) {
        this.lastSyncId = lastSyncId;
    }
}
