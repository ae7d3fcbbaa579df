package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A message change event; "message" carries the message for a new-message event.
 */
public class EventOfMessage {

    @SerializedName("id")
    @Expose
    private long id;
    @SerializedName("messageId")
    @Expose
    private String messageId;
    @SerializedName("eventId")
    @Expose
    private int eventId;
    @SerializedName("value")
    @Expose
    private String value;
    @SerializedName("updated")
    @Expose
    private long updated;
    @SerializedName("message")
    @Expose
    private MessageAllAccModel message;

    public long getId() {
        return id;
    }

    public String getMessageId() {
        return messageId;
    }

    public int getEventId() {
        return eventId;
    }

    public String getValue() {
        return value;
    }

    public long getUpdated() {
        return updated;
    }

    public MessageAllAccModel getMessage() {
        return message;
    }
}
