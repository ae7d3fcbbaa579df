/*
 * Gson model for one folder event, holding the event's ids, an updated value, the folder it
 * concerns and a client id.
 */
package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventOfFolder {
    /**
     * id, eventId and updated are long primitives, so a missing key yields 0.
     */
    @SerializedName("id")
    @Expose
    private long id;
    /**
     * folderId is a string, while folder is a full Folder object. Both are read independently, and
     * nothing here checks that they agree.
     */
    @SerializedName("folderId")
    @Expose
    private String folderId;
    @SerializedName("eventId")
    @Expose
    private long eventId;
    @SerializedName("updated")
    @Expose
    private long updated;
    @SerializedName("folder")
    @Expose
    private Folder folder;
    /**
     * clientId is null when the JSON omits it.
     */
    @SerializedName("clientId")
    @Expose
    private String clientId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public long getUpdated() {
        return updated;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }

    public Folder getFolder() {
        return folder;
    }

    public void setFolder(Folder folder) {
        this.folder = folder;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
