/*
 * Holds one folder event: folder id, event id, message and new-message counts, parent folder id,
 * folder name, update time and a client folder id. The local row id and member id are transient,
 * so Gson skips them. Instances are built from a full local row, from a new event without row id
 * or time, or from a server EventOfFolder whose nested folder supplies the counts, name and
 * parent. equals matches on folder id, event id and folder name.
 */
package com.norlatra.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.retrofitHelper.netModel.allAccountMode.EventOfFolder;

public class LocalSyncFolderEvent extends Entity
{
    /**
     * Local row id. It is transient, so it is never in JSON, and -1 means no row yet.
     */
    private transient long m_nId = -1L;
    @Expose
    @SerializedName("FolderID")
    private String m_strFolderId = "";
    @Expose
    @SerializedName("EventId")
    private long m_nEventId = -1;
    @Expose
    @SerializedName("MessageCount")
    private long m_nMessageCount = -1;
    @Expose
    @SerializedName("NewMessageCount")
    private long m_nNewMessageCount = -1;
    @Expose
    @SerializedName("parentId")
    private String m_strParentFolderId = "";
    @Expose
    @SerializedName("FolderName")
    private String m_strFolderName = "";
    @Expose
    @SerializedName("Updated")
    private long m_nEventTime = -1L;

    /**
     * Owning member id. It is transient, so it must be set locally.
     */
    private transient long m_nMemberId = -1L;
    /**
     * Client-side folder id. It defaults to null, and only the second and third constructors or
     * setClientFolderId set it.
     */
    @Expose
    @SerializedName("clientId")
    private String m_strClientFolderId = null;

    /**
     * Full local-row constructor. It takes no client folder id, so that field stays null, and the
     * long strEventTime is stored as the event time.
     */
    public LocalSyncFolderEvent(long nId, long nMemberId, String  strFolderId,  long intEventId,  long nMessageCount,  long nNewMessageCount, String strParentFolderId,
                                String strFolderName, long strEventTime)
    {
        this.m_nId = nId;
        this.m_strFolderId = strFolderId;
        this.m_nEventId = intEventId;
        this.m_nMessageCount = nMessageCount;
        this.m_nNewMessageCount = nNewMessageCount;
        this.m_strParentFolderId = strParentFolderId;
        this.m_strFolderName = strFolderName;
        this.m_nEventTime = strEventTime;
        this.m_nMemberId = nMemberId;
    }

    /**
     * Constructor for a new event. The row id is forced to -1, and no time is passed, so
     * m_nEventTime keeps its default of -1.
     */
    public LocalSyncFolderEvent(long nMemberId, String strFolderId, long intEventId, long nMessageCount, long nNewMessageCount,
                           String strParentFolderId, String strFolderName, String strClientFolderId)
    {
        this.m_nId = -1L;
        this.m_strFolderId = strFolderId;
        this.m_nEventId = intEventId;
        this.m_nMessageCount = nMessageCount;
        this.m_nNewMessageCount = nNewMessageCount;
        this.m_strParentFolderId = strParentFolderId;
        this.m_strFolderName = strFolderName;
        this.m_strClientFolderId = strClientFolderId;
        this.m_nMemberId = nMemberId;
    }

    /**
     * Takes counts, name and parent from eventOfFolder.getFolder(), and takes id, event id, update
     * time and client id from the event itself.
     */
    public LocalSyncFolderEvent(EventOfFolder eventOfFolder, long nMemberId)
    {
        this.m_nId      = eventOfFolder.getId();
        this.m_strFolderId = eventOfFolder.getFolderId();
        this.m_nEventId = eventOfFolder.getEventId();

        this.m_nMessageCount = eventOfFolder.getFolder().getMsgCount();
        this.m_nNewMessageCount = eventOfFolder.getFolder().getNewMsgCount();


        this.m_strFolderName    = eventOfFolder.getFolder().getName();
        this.m_nEventTime    = eventOfFolder.getUpdated();
        this.m_nMemberId    = nMemberId;
        this.m_strClientFolderId = eventOfFolder.getClientId();
        // A null parent id becomes "", which matches the field default, so this path never stores
        // a null parent.
        this.m_strParentFolderId = (eventOfFolder.getFolder().getParentId() != null) ? eventOfFolder.getFolder().getParentId() : "";
    }

    public long getId()
    {
        return m_nId;
    }

    public String getFolderId()
    {
        return m_strFolderId;
    }

    public long getEventId()
    {
        return m_nEventId;
    }

    public long getMessageCount()
    {
        return m_nMessageCount;
    }

    public long getNewMessageCount()
    {
        return m_nNewMessageCount;
    }

    public String getParentFolderId()
    {
        return m_strParentFolderId;
    }

    public String getFolderName()
    {
        return m_strFolderName;
    }

    public long getEventTime()
    {
        return m_nEventTime;
    }

    public String getClientFolderId()
    {
        return m_strClientFolderId;
    }

    public long getMemberId()
    {
        return m_nMemberId;
    }

    public void setId(long nId)
    {
        this.m_nId = nId;
    }

    public void setM_nMemberId(long m_nMemberId)
    {
        this.m_nMemberId = m_nMemberId;
    }

    public void setFolderId(String strFolderId)
    {
        this.m_strFolderId = strFolderId;
    }

    public void setEventId(long nEventId)
    {
        this.m_nEventId = nEventId;
    }

    public void setMessageCount(long nMessageCount)
    {
        this.m_nMessageCount = nMessageCount;
    }

    public void setNewMessageCount(long nNewMessageCount)
    {
        this.m_nNewMessageCount = nNewMessageCount;
    }

    public void setParentFolderId(String strParentFolderId)
    {
        this.m_strParentFolderId = strParentFolderId;
    }

    public void setClientFolderId(String strClientFolderId)
    {
        this.m_strClientFolderId = strClientFolderId;
    }

    public void setFolderName(String strFolderName)
    {
        this.m_strFolderName = strFolderName;
    }

    public void setEventTime(long nEventTime)
    {
        this.m_nEventTime = nEventTime;
    }

    @Override
    public String serialize()
    {
        return null;
    }

    @Override
    public void deserialize(String _value)
    {

    }

    /**
     * Two events are equal when folder id, event id and folder name all match. Counts, parent,
     * time, client id, row id and member id are ignored, so the same folder, event and name with
     * different message counts compare equal.
     */
    @Override
    public boolean equals(Object obj)
    {
        LocalSyncFolderEvent syncObj = (LocalSyncFolderEvent) obj;
        boolean isEquals = syncObj.getFolderId().equals(this.getFolderId()) && syncObj.getEventId()==this.getEventId() && syncObj.getFolderName().equals(this.getFolderName());
        return isEquals;
    }

    @Override
    public String toString()
    {
        // The leading newline puts each event on its own line when several are concatenated.
        // Message count, parent, time and client id are not shown.
        return "\nm_nEventId -> " + this.m_nEventId + " m_strFolderName -> " + this.m_strFolderName + " m_strFolderId -> " + this.m_strFolderId
                + " m_nNewMessageCount -> " + this.m_nNewMessageCount;
    }
}
