/*
 * Holds one message event (message id, event id, value and update time) together with a local row
 * id and the owning member id. The exposed, serialized-name fields are the ones Gson reads and
 * writes, while the transient row id and member id stay out of JSON. Instances come from a full
 * local row, from a new event that has no row id yet, or from a server-side EventOfMessage. equals
 * and hashCode both key on message id, event id and value, and each comparison also writes debug
 * log lines.
 */
package com.norlatra.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.retrofitHelper.netModel.allAccountMode.EventOfMessage;
import com.norlatra.utils.Log;

/**
 * Local message event, used for synchronization with server
 */
public class LocalSyncEvent extends Entity
{
    /**
     * Local row id. It is transient, so Gson leaves it out of the JSON, and it stays -1 until a
     * row id is supplied by a constructor or setId.
     */
    private transient long m_nId = -1;
    @Expose
    @SerializedName("MessageID")
    private String m_strMessageId = "";
    @Expose
    @SerializedName("EventId")
    private int m_nEventId = -1;
    @Expose
    @SerializedName("Value")
    private String m_strEventValue = "";
    @Expose
    @SerializedName("Updated")
    private long m_nEventTime = -1;

    /**
     * Owning member id. It is transient like the row id, so it has to be set locally and never
     * comes from JSON.
     */
    private transient long m_nMemberId = -1;

    /**
     * Despite its name, strEventTime is the long update timestamp and is stored as the event time.
     */
    public LocalSyncEvent(long nId, long nMemberId, String  strMessageId,  int intEventId, String strEventValue, long strEventTime)
    {
        this.m_nId = nId;
        this.m_strMessageId = strMessageId;
        this.m_nEventId = intEventId;
        this.m_strEventValue = strEventValue;
        this.m_nEventTime = strEventTime;
        this.m_nMemberId = nMemberId;
    }

    /**
     * Builds an event that has no local row yet, so m_nId keeps its default of -1.
     */
    public LocalSyncEvent(long nMemberId, String  strMessageId,  int intEventId, String strEventValue, long strEventTime)
    {
        this.m_strMessageId = strMessageId;
        this.m_nEventId = intEventId;
        this.m_strEventValue = strEventValue;
        this.m_nEventTime = strEventTime;
        this.m_nMemberId = nMemberId;
    }

    /**
     * Copies every serialized field and the row id from the server event. The member id comes from
     * the caller.
     */
    public LocalSyncEvent(EventOfMessage eventOfMessage, long nMemberId)
    {
        this.m_nId      = eventOfMessage.getId();
        this.m_strMessageId = eventOfMessage.getMessageId();
        this.m_nEventId     = eventOfMessage.getEventId();
        this.m_strEventValue = eventOfMessage.getValue();
        this.m_nEventTime    = eventOfMessage.getUpdated();
        this.m_nMemberId    = nMemberId;
    }

    public long getId()
    {
        return m_nId;
    }

    public String getMessageId()
    {
        return m_strMessageId;
    }

    public int getEventId()
    {
        return m_nEventId;
    }

    public String getEventValue()
    {
        return m_strEventValue;
    }

    public long getEventTime()
    {
        return m_nEventTime;
    }

    public long getMemberId()
    {
        return m_nMemberId;
    }

    /**
     * Setter named after the field; it only replaces the member id.
     */
    public void setM_nMemberId(long m_nMemberId)
    {
        this.m_nMemberId = m_nMemberId;
    }

    public void setId(long nId)
    {
        this.m_nId = nId;
    }

    public void setMessageId(String strMessageId)
    {
        this.m_strMessageId = strMessageId;
    }

    public void setEventId(int nEventId)
    {
        this.m_nEventId = nEventId;
    }
    public void setEventValue(String strEventValue)
    {
        this.m_strEventValue = strEventValue;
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
     * Two events are equal when message id, event id and value match. Row id, member id and event
     * time are ignored, so ("m1", 3, "1") at time 100 equals ("m1", 3, "1") at time 200. Each call
     * logs the compared pairs under the tag "Logequals".
     */
    @Override
    public boolean equals(Object obj)
    {
        LocalSyncEvent syncObj = (LocalSyncEvent) obj;
        boolean isEquals = syncObj.getMessageId().equals(this.getMessageId()) && syncObj.getEventId()==this.getEventId() && syncObj.getEventValue().equals(this.getEventValue());
        Log.d("Logequals", "getQuickReplyMessageId    -> " + syncObj.getMessageId() + "  <-> " + this.getMessageId());
        Log.d("Logequals", "getEventId      -> " + syncObj.getEventId() + "  <-> " + this.getEventId());
        Log.d("Logequals", "getEventValue   -> " + syncObj.getEventValue() + "  <-> " + this.getEventValue());
        return isEquals;
    }

    @Override
    public String toString()
    {
        // Logs the same three fields before returning them, so every string conversion leaves a
        // debug line.
        Log.d("Logequals", "toString   -> " + this.m_strMessageId + " <--> " + this.m_nEventId + " <--> " + this.m_strEventValue);
        return "MessageId: " + this.m_strMessageId + "; EventId: " + this.m_nEventId + "; EventValue: " + this.m_strEventValue + ";";
    }

    /**
     * Hashes message id, event id and value, the same fields compared by equals().
     */
    @Override
    public int hashCode()
    {
        Log.d("Logequals", "hashCode   -> " + this.m_strMessageId + " <--> " + this.m_nEventId + " <--> " + this.m_strEventValue);
        // A null string contributes 0. For example, a null message id, event id 2 and a null value
        // give 0, then 31*0+2 = 2, then 31*2+0 = 62.
        int result = m_strMessageId != null ? m_strMessageId.hashCode() : 0;
        result = 31 * result + m_nEventId;
        result = 31 * result + (m_strEventValue != null ? m_strEventValue.hashCode() : 0);
        return result;
    }
}
