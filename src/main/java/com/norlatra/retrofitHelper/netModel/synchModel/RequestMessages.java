/*
 * Builds the message part of a sync request, sending the last sync id, the last sync time as a
 * string, and the local message change events as "MessageEntities".
 */
package com.norlatra.retrofitHelper.netModel.synchModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.Model.LocalSyncEvent;

import java.util.ArrayList;
import java.util.List;

public class RequestMessages {

    @SerializedName("LastSyncId")
    @Expose
    private String lastSyncId;
    /**
     * A String in this request, while Messages reads LastSyncTime as a long, so a value taken from
     * a response must be converted to text before it is set here.
     */
    @SerializedName("LastSyncTime")
    @Expose
    private String lastSyncTime;
    /**
     * Starts as an empty list, so a request without local message events still sends
     * "MessageEntities" as [], not null.
     */
    @Expose
    @SerializedName("MessageEntities")
    private List<LocalSyncEvent> messageEntities = new ArrayList<>();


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

    public List<LocalSyncEvent> getMessageEntities() {
        return messageEntities;
    }

    public void setMessageEntities(List<LocalSyncEvent> messageEntities) {
        this.messageEntities = messageEntities;
    }


}
