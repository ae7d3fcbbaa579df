/*
 * Gson model of one folder's details: its name, ID, creation date, member ID, and total and new
 * message counts. Each field maps to a capitalized JSON key and is reached through a plain getter
 * and setter.
 */
package com.norlatra.retrofitHelper.netModel.folderModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FolderDetail {
    @SerializedName("FolderName")
    @Expose
    private String folderName;

    @SerializedName("FolderID")
    @Expose
    private String folderID;

    /**
     * Kept as the raw JSON string; nothing here parses it, so callers must read its format
     * themselves.
     */
    @SerializedName("CreateDate")
    @Expose
    private String createDate;

    @SerializedName("MemberID")
    @Expose
    private String memberID;

    /**
     * A primitive long, so a response missing "MessageCount" leaves 0 rather than null;
     * NewMessageCount behaves the same way.
     */
    @SerializedName("MessageCount")
    @Expose
    private long messageCount;

    @SerializedName("NewMessageCount")
    @Expose
    private long newMessageCount;

    public long getNewMessageCount() {
        return newMessageCount;
    }

    public void setNewMessageCount(long newMessageCount) {
        this.newMessageCount = newMessageCount;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderID() {
        return folderID;
    }

    public void setFolderID(String folderID) {
        this.folderID = folderID;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getMemberID() {
        return memberID;
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

    public long getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(long messageCount) {
        this.messageCount = messageCount;
    }
}
