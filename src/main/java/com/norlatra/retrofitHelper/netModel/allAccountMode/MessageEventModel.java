package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Message events of a regular sync with the sync point to send next time.
 */
public class MessageEventModel {

    @SerializedName("lastSyncId")
    @Expose
    private String lastSyncId;
    @SerializedName("lastSyncTime")
    @Expose
    private long lastSyncTime;
    @SerializedName("events")
    @Expose
    private List<EventOfMessage> eventsOfMessage;

    public String getLastSyncId() {
        return lastSyncId;
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public List<EventOfMessage> getEventsOfMessage() {
        return eventsOfMessage;
    }
}
