package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Folder data carried by a folder event.
 */
public class Folder {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("parentId")
    @Expose
    private String parentId;
    @SerializedName("msgCount")
    @Expose
    private long msgCount;
    @SerializedName("newMsgCount")
    @Expose
    private long newMsgCount;

    public String getName() {
        return name;
    }

    public String getParentId() {
        return parentId;
    }

    public long getMsgCount() {
        return msgCount;
    }

    public long getNewMsgCount() {
        return newMsgCount;
    }
}
