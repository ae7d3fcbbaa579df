/*
 * Maps the message section of a sync response: sync-only marker, count, last sync id and time,
 * entities count, a details marker, total and a messages id.
 */
package com.norlatra.retrofitHelper.netModel.synchModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Messages {

    @SerializedName("SyncOnly")
    @Expose
    private String syncOnly;
    /**
     * Boxed so that a missing "Count" leaves it null. getCount maps that null to 0.
     */
    @SerializedName("Count")
    @Expose
    private Long count;
    @SerializedName("LastSyncId")
    @Expose
    private String lastSyncId;
    /**
     * A String, while Count and Total are numeric, so it cannot be compared with them without
     * parsing.
     */
    @SerializedName("EntitiesCount")
    @Expose
    private String entitiesCount;
    @SerializedName("LastSyncTime")
    @Expose
    private long lastSyncTime;
    /**
     * Kept as a String, not a boolean, so callers compare its text rather than test it as a flag.
     */
    @SerializedName("HasDetails")
    @Expose
    private String hasDetails;
    @SerializedName("Total")
    @Expose
    private long total;
    @SerializedName("messages_Id")
    @Expose
    private String messagesId;

    public String getSyncOnly() {
        return syncOnly;
    }

    public void setSyncOnly(String syncOnly) {
        this.syncOnly = syncOnly;
    }

    /**
     * Example: a response without "Count" leaves count null and this returns 0. A response with
     * "Count": 5 returns 5.
     */
    public long getCount() {
        return count == null ? 0L : count;
    }

    /**
     * Autoboxes the primitive, so after any call the field is non-null.
     */
    public void setCount(long count) {
        this.count = count;
    }

    public String getLastSyncId() {
        return lastSyncId;
    }

    public void setLastSyncId(String lastSyncId) {
        this.lastSyncId = lastSyncId;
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

    public String getHasDetails() {
        return hasDetails;
    }

    public void setHasDetails(String hasDetails) {
        this.hasDetails = hasDetails;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public String getMessagesId() {
        return messagesId;
    }

    public void setMessagesId(String messagesId) {
        this.messagesId = messagesId;
    }



}
