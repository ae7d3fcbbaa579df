/*
 * Gson-mapped sync request body carrying a "folders" part and a "messages" part. Both stay null
 * until their setters are called.
 */
package com.norlatra.retrofitHelper.netModel.synchModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SyncModel {
    @Expose
    @SerializedName("folders")
    private RequestFolders folders;

    @Expose
    @SerializedName("messages")
    private RequestMessages messages;

    /**
     * The no-arg constructor lets Gson or callers create an empty request and fill it through the
     * setters.
     */
    public SyncModel() {
    }

    public RequestFolders getFolders() {
        return folders;
    }

    public void setFolders(RequestFolders folders) {
        this.folders = folders;
    }

    public RequestMessages getMessages() {
        return messages;
    }

    public void setMessages(RequestMessages messages) {
        this.messages = messages;
    }

}
