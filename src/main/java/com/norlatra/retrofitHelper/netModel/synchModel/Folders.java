/*
 * Maps the folder section of a sync response: sync-only marker, counts, last sync id and time, and
 * a folders id. SyncOnly, LastSyncId, EntitiesCount and folders_Id are strings, while Count,
 * NewMsgCount, Total and LastSyncTime are primitive longs that default to 0 when missing.
 */
package com.norlatra.retrofitHelper.netModel.synchModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Folders {

    @SerializedName("SyncOnly")
    @Expose
    private String syncOnly;
    @SerializedName("Count")
    @Expose
    private long count;
    @SerializedName("LastSyncId")
    @Expose
    private String lastSyncId;
    @SerializedName("NewMsgCount")
    @Expose
    private long newMsgCount;
    /**
     * Kept as a String, while Count and Total are numbers. A caller wanting arithmetic on it must
     * parse it and handle null when the key is absent.
     */
    @SerializedName("EntitiesCount")
    @Expose
    private String entitiesCount;
    @SerializedName("Total")
    @Expose
    private long total;
    /**
     * A long here, while RequestFolders sends LastSyncTime as a String, so a caller passing this
     * value back must convert it.
     */
    @SerializedName("LastSyncTime")
    @Expose
    private long lastSyncTime;
    @SerializedName("folders_Id")
    @Expose
    private String foldersId;


    public String getSyncOnly() {
        return syncOnly;
    }

    public void setSyncOnly(String syncOnly) {
        this.syncOnly = syncOnly;
    }



    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public String getLastSyncId() {
        return lastSyncId;
    }

    public void setLastSyncId(String lastSyncId) {
        this.lastSyncId = lastSyncId;
    }

    public long getNewMsgCount() {
        return newMsgCount;
    }

    public void setNewMsgCount(long newMsgCount) {
        this.newMsgCount = newMsgCount;
    }

    public String getEntitiesCount() {
        return entitiesCount;
    }

    public void setEntitiesCount(String entitiesCount) {
        this.entitiesCount = entitiesCount;
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public String getFoldersId() {
        return foldersId;
    }

    public void setFoldersId(String foldersId) {
        this.foldersId = foldersId;
    }


}
