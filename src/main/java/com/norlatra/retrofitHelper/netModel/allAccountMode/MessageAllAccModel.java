package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Message header as the all-accounts calls send it; "flag" is the colour number "0".."4".
 */
public class MessageAllAccModel {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("folderId")
    @Expose
    private String folderId;
    @SerializedName("fromName")
    @Expose
    private String fromName;
    @SerializedName("fromEmail")
    @Expose
    private String fromEmail;
    @SerializedName("to")
    @Expose
    private String to;
    @SerializedName("cc")
    @Expose
    private String cc;
    @SerializedName("bcc")
    @Expose
    private String bcc;
    @SerializedName("subject")
    @Expose
    private String subject;
    @SerializedName("snippet")
    @Expose
    private String snippet;
    @SerializedName("read")
    @Expose
    private boolean read;
    @SerializedName("replied")
    @Expose
    private boolean replied;
    @SerializedName("forwarded")
    @Expose
    private boolean forwarded;
    @SerializedName("flagged")
    @Expose
    private boolean flagged;
    @SerializedName("attach")
    @Expose
    private boolean attach;
    @SerializedName("received")
    @Expose
    private long received;
    @SerializedName("priority")
    @Expose
    private long priority;
    @SerializedName("flag")
    @Expose
    private String flag;

    public String getId() {
        return id;
    }

    public String getFolderId() {
        return folderId;
    }

    public String getFromName() {
        return fromName;
    }

    public String getFromEmail() {
        return fromEmail;
    }

    public String getTo() {
        return to;
    }

    public String getCc() {
        return cc;
    }

    public String getBcc() {
        return bcc;
    }

    public String getSubject() {
        return subject;
    }

    public String getSnippet() {
        return snippet;
    }

    public boolean getRead() {
        return read;
    }

    public boolean getReplied() {
        return replied;
    }

    public boolean getForwarded() {
        return forwarded;
    }

    public boolean getFlagged() {
        return flagged;
    }

    public boolean getAttach() {
        return attach;
    }

    public long getReceived() {
        return received;
    }

    public long getPriority() {
        return priority;
    }

    public String getFlag() {
        return flag;
    }
}
