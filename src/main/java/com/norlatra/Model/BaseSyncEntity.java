package com.norlatra.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Base class for all entities that handle syncing.
 */
public class BaseSyncEntity {

    private transient boolean mDeleted;
    private transient boolean mDirty;
    @SerializedName("id")
    @Expose
    private long mServerId;
    private transient long mClientId;
    private transient long mRevision;
    /**
     * Transient fields are not set by Gson on deserialize, so an instance built by Gson may hold
     * null here instead of Unknown when Gson skips the constructor.
     */
    private transient SyncEventType mSyncEventType = SyncEventType.Unknown;

    public BaseSyncEntity(boolean isDeleted, boolean isDirty,
                          long serverId, long clientId, long revision)
    {
        mDeleted = isDeleted;
        mDirty = isDirty;
        mServerId = serverId;
        mClientId = clientId;
        mRevision = revision;
    }

    /**
     * Get the is deleted
     *
     * @return The isDeleted
     */
    public boolean isDeleted() {
        return mDeleted;
    }

    /**
     * Set the is deleted
     *
     * @param isDeleted the isDeleted
     */
    public void setDeleted(boolean isDeleted) {
        this.mDeleted = isDeleted;
    }

    /**
     * Get the is dirty
     *
     * @return The isDirty
     */
    public boolean isDirty() {
        return mDirty;
    }

    /**
     * Set the is dirty
     *
     * @param isDirty the isDirty
     */
    public void setDirty(boolean isDirty) {
        this.mDirty = isDirty;
    }


    /**
     * Get the server id
     *
     * @return The serverId
     */
    public long getServerId() {
        return mServerId;
    }

    /**
     * Set the server id
     *
     * @param serverId the server id
     */
    public void setServerId(long serverId) {
        this.mServerId = serverId;
    }

    /**
     * Get the client id
     *
     * @return the clientId
     */
    public long getClientId() {
        return mClientId;
    }

    /**
     * Set the client id
     *
     * @param clientId the client id
     */
    public void setClientId(long clientId) {
        this.mClientId = clientId;
    }

    /**
     * Get the revision
     *
     * @return the revision
     */
    public long getRevision() {
        return mRevision;
    }

    /**
     * Set the revision
     *
     * @param revision the revision
     */
    public void setRevision(long revision) {
        this.mRevision = revision;
    }

    public SyncEventType getSyncEventType() {
        return mSyncEventType;
    }

    public void setSyncEventType(SyncEventType syncEventType) {
        this.mSyncEventType = syncEventType;
    }

    /**
     * The numeric code is the stored and sent form. getByType must stay in step with the constant
     * values when one is added.
     */
    public enum SyncEventType {
        Add(1),
        Update(2),
        Delete(3),
        Unknown(-1);

        public final int type;

        SyncEventType(int type) {
            this.type = type;
        }

        /**
         * Any code other than 1, 2 or 3 maps to Unknown, so unknown input never fails.
         */
        public static SyncEventType getByType(int type) {
            SyncEventType eventType;

            switch (type) {
                case 1:
                    eventType = Add;
                    break;
                case 2:
                    eventType = Update;
                    break;
                case 3:
                    eventType = Delete;
                    break;
                default:
                    eventType = Unknown;
                    break;
            }

            return eventType;
        }

        /**
         * Gives the numeric code, for example "2" for Update, not the constant name, so the name()
         * of each constant is what round-trips through valueOf.
         */
        @Override
        public String toString() {
            return Integer.toString(this.type);
        }
    }

}
