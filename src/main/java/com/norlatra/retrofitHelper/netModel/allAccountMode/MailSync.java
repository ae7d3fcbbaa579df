/*
 * Gson model that pairs message sync data under messages with folder sync data under folders; each
 * part carries its own events and lastSyncId.
 */
package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MailSync {

    @SerializedName("messages")
    @Expose
    private SyncMessages messages;
    @SerializedName("folders")
    @Expose
    private SyncFolders folders;

    /**
     * The accessors are named after the types, not the JSON keys. Gson reads the fields, so
     * renaming the accessors does not change parsing.
     */
    public SyncMessages getSyncMessages() {
        return messages;
    }

    public void setSyncMessages(SyncMessages messages) {
        this.messages = messages;
    }

    public SyncFolders getSyncFolders() {
        return folders;
    }

    public void setSyncFolders(SyncFolders folders) {
        this.folders = folders;
    }
}
