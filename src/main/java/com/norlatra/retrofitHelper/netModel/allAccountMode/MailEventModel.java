/*
 * Gson model for a set of mail events: message events under messages, folder events under folders,
 * and an allData flag.
 */
package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MailEventModel {
    @SerializedName("messages")
    @Expose
    private MessageEventModel messageEventModel;

    @SerializedName("folders")
    @Expose
    private FolderEventModel folderEventModel;

    /**
     * allData is a primitive boolean, so a missing key reads as false. Its getter uses the get
     * prefix rather than is, which Gson ignores because it binds the field.
     */
    @SerializedName("allData")
    @Expose
    private boolean allData;

    public MessageEventModel getMessageEventModel() {
        return messageEventModel;
    }

    public void setMessageEventModel(MessageEventModel messageEventModel) {
        this.messageEventModel = messageEventModel;
    }

    public FolderEventModel getFolderEventModel() {
        return folderEventModel;
    }

    public void setFolderEventModel(FolderEventModel folderEventModel) {
        this.folderEventModel = folderEventModel;
    }

    public boolean getAllData() {
        return allData;
    }

    public void setAllData(boolean allData) {
        this.allData = allData;
    }


}
