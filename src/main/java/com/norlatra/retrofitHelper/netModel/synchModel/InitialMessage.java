/*
 * Maps one message entry from the sync feed, with plain keys such as id, title and content
 * alongside "mw:"-prefixed ones for flags, addresses, folder and counters. Gson fills it through
 * the implicit no-arg constructor, so field defaults hold for any key the JSON omits.
 */
package com.norlatra.retrofitHelper.netModel.synchModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InitialMessage {

    /**
     * Strings such as id, link and summary stay null when their keys are absent.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("link")
    @Expose
    private String link;
    /**
     * issued, updated, mw:received, mw:length and mw:priority are primitive longs, so a missing
     * key reads as 0, not null.
     */
    @SerializedName("issued")
    @Expose
    private long issued;
    @SerializedName("updated")
    @Expose
    private long updated;
    /**
     * The "mw:" boolean flags (reply, read, followup, attachment, forward) are primitives and read
     * as false when absent.
     */
    @SerializedName("mw:reply")
    @Expose
    private boolean mwReply;
    @SerializedName("summary")
    @Expose
    private String summary;
    @SerializedName("mw:read")
    @Expose
    private boolean mwRead;
    @SerializedName("mw:length")
    @Expose
    private long mwLength;
    @SerializedName("mw:priority")
    @Expose
    private long mwPriority;
    @SerializedName("mw:received")
    @Expose
    private long mwReceived;
    @SerializedName("mw:followup")
    @Expose
    private boolean mwFollowup;
    /**
     * Colour code and colour flag are both kept as raw strings and are not interpreted here.
     */
    @SerializedName("mw:colorcode")
    @Expose
    private String mwColorcode;
    @SerializedName("mw:attachment")
    @Expose
    private boolean mwAttachment;
    @SerializedName("mw:snippet")
    @Expose
    private String mwSnippet;
    @SerializedName("mw:forward")
    @Expose
    private boolean mwForward;
    @SerializedName("mw:colorflag")
    @Expose
    private String mwColorflag;
    /**
     * mw:folderid and mw:folder, further down, are separate keys and separate fields, so each may
     * be set without the other.
     */
    @SerializedName("mw:folderid")
    @Expose
    private String mwFolderid;
    /**
     * Defaults to an empty string, so getCc returns "" rather than null when the JSON omits
     * "mw:cc". An explicit JSON null can still replace it.
     */
    @SerializedName("mw:cc")
    @Expose
    private String cc = "" ;
    /**
     * Unlike cc and bcc, this has no default, so getMwTo can return null for a message without
     * "mw:to".
     */
    @SerializedName("mw:to")
    @Expose
    private String mwTo;
    /**
     * Same empty-string default as cc, so callers can split or join the bcc list without a null
     * check when the key is absent.
     */
    @SerializedName("mw:bcc")
    @Expose
    private String bcc = "";
    /**
     * content, summary and mw:snippet are three independent fields. Nothing here derives one from
     * another.
     */
    @SerializedName("content")
    @Expose
    private String content;

    @SerializedName("mw:folder")
    @Expose
    //mw:folder
    private String mwFolder;
    @SerializedName("title")
    @Expose
    private String title;
    /**
     * The sender's email (mw:fromemail) and mw:from are stored in separate fields, and either may
     * be null on its own.
     */
    @SerializedName("mw:fromemail")
    @Expose
    private String mwFromemail;
    @SerializedName("mw:from")
    @Expose
    private String mwFrom;
    /**
     * This key is capitalised without the "mw:" prefix, unlike the other message keys, so the JSON
     * must match "ClientMessageID" exactly.
     */
    @SerializedName("ClientMessageID")
    @Expose
    //ClientMessageID
    private String clientMessageId;

    /**
     * Returns "" by default, so an absent key is indistinguishable from an empty cc string.
     */
    public String getCc() {
        return cc;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public String getBcc() {
        return bcc;
    }

    public void setBcc(String bcc) {
        this.bcc = bcc;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Boolean getters here use the get prefix, not is, as in getMwRead.
     */
    public boolean getMwRead() {
        return mwRead;
    }

    public void setMwRead(boolean mwRead) {
        this.mwRead = mwRead;
    }

    public String getMwFolder() {
        return mwFolder;
    }

    public void setMwFolder(String mwFolder) {
        this.mwFolder = mwFolder;
    }

    public boolean getMwForward() {
        return mwForward;
    }

    public void setMwForward(boolean mwForward) {
        this.mwForward = mwForward;
    }

    public String getMwFromemail() {
        return mwFromemail;
    }

    public void setMwFromemail(String mwFromemail) {
        this.mwFromemail = mwFromemail;
    }

    public long getIssued() {
        return issued;
    }

    public void setIssued(long issued) {
        this.issued = issued;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public boolean getMwReply() {
        return mwReply;
    }

    public void setMwReply(boolean mwReply) {
        this.mwReply = mwReply;
    }

    public String getMwSnippet() {
        return mwSnippet;
    }

    public void setMwSnippet(String mwSnippet) {
        this.mwSnippet = mwSnippet;
    }

    public long getMwLength() {
        return mwLength;
    }

    public void setMwLength(long mwLength) {
        this.mwLength = mwLength;
    }

    public String getMwFolderid() {
        return mwFolderid;
    }

    public void setMwFolderid(String mwFolderid) {
        this.mwFolderid = mwFolderid;
    }

    public String getMwTo() {
        return mwTo;
    }

    public void setMwTo(String mwTo) {
        this.mwTo = mwTo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean getMwFollowup() {
        return mwFollowup;
    }

    public void setMwFollowup(boolean mwFollowup) {
        this.mwFollowup = mwFollowup;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns 0 when "mw:received" is missing, so sorting by this value places such messages first
     * in ascending order.
     */
    public long getMwReceived() {
        return mwReceived;
    }

    public void setMwReceived(long mwReceived) {
        this.mwReceived = mwReceived;
    }

    public boolean getMwAttachment() {
        return mwAttachment;
    }

    public void setMwAttachment(boolean mwAttachment) {
        this.mwAttachment = mwAttachment;
    }

    public long getUpdated() {
        return updated;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }

    public String getMwColorcode() {
        return mwColorcode;
    }

    public void setMwColorcode(String mwColorcode) {
        this.mwColorcode = mwColorcode;
    }

    public String getMwColorflag() {
        return mwColorflag;
    }

    public void setMwColorflag(String mwColorflag) {
        this.mwColorflag = mwColorflag;
    }

    public String getMwFrom() {
        return mwFrom;
    }

    public void setMwFrom(String mwFrom) {
        this.mwFrom = mwFrom;
    }

    public long getMwPriority() {
        return mwPriority;
    }

    public void setMwPriority(long mwPriority) {
        this.mwPriority = mwPriority;
    }

    public String getClientMessageId() {
        return clientMessageId;
    }

    public void setClientMessageId(String clientMessageId) {
        this.clientMessageId = clientMessageId;
    }


}
