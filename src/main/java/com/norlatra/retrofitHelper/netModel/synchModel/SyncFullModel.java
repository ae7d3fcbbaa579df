/*
 * Gson-mapped container for a full sync response. It holds three lists (folder events, message
 * details and message entities) and the "common", "folders" and "messages" sections, each bound to
 * the JSON key in its @SerializedName. @Expose only takes effect when Gson is built to require it.
 */
package com.norlatra.retrofitHelper.netModel.synchModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.Model.LocalSyncEvent;
import com.norlatra.Model.LocalSyncFolderEvent;
import com.norlatra.Model.Message;

import java.util.ArrayList;
import java.util.List;

public class SyncFullModel {

    /**
     * The three list fields start as empty ArrayLists, so a response that lacks one of these keys
     * leaves an empty list, not null.
     */
    @Expose
    @SerializedName("FolderEntities")
    private List<LocalSyncFolderEvent> folderEntities = new ArrayList<LocalSyncFolderEvent>();
    @Expose
    @SerializedName("MessageDetails")
    private List<Message> messageDetails = new ArrayList<Message>();
    @Expose
    @SerializedName("MessageEntities")
    private List<LocalSyncEvent> messageEntities = new ArrayList<LocalSyncEvent>();

    /**
     * Unlike the lists, common, folders and messages have no initializer and stay null when their
     * key is missing from the response.
     */
    @Expose
    @SerializedName("common")
    private Common common;

    @Expose
    @SerializedName("folders")
    private Folders folders;
    @Expose
    @SerializedName("messages")
    private Messages messages;

    public List<LocalSyncFolderEvent> getFolderEntities() {
        return folderEntities;
    }

    /**
     * Replaces the list reference outright; passing null makes the getter return null.
     */
    public void setFolderEntities(List<LocalSyncFolderEvent> folderEntities) {
        this.folderEntities = folderEntities;
    }

    public List<Message> getMessageDetails() {
        return messageDetails;
    }

    public void setMessageDetails(List<Message> messageDetails) {
        this.messageDetails = messageDetails;
    }

    public Folders getFolders() {
        return folders;
    }

    public void setFolders(Folders folders) {
        this.folders = folders;
    }

    public List<LocalSyncEvent> getMessageEntities() {
        return messageEntities;
    }

    public void setMessageEntities(List<LocalSyncEvent> messageEntities) {
        this.messageEntities = messageEntities;
    }

    public Common getCommon() {
        return common;
    }

    public void setCommon(Common common) {
        this.common = common;
    }

    public Messages getMessages() {
        return messages;
    }

    public void setMessages(Messages messages) {
        this.messages = messages;
    }

}
