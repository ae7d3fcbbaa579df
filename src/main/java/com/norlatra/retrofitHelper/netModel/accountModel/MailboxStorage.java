package com.norlatra.retrofitHelper.netModel.accountModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a member's storage figures: mailbox quota and usage, file quota and usage, all as
 * longs, plus the member ID as text. These are the same four figures that
 * NetworkModelConverter.toAccount takes from Quotas instead.
 */
public class MailboxStorage {

    /**
     * Primitive long, so an absent key leaves 0, and a zero quota cannot be told apart from a
     * quota the payload never sent.
     */
    @SerializedName("MailboxQuota")
    @Expose
    private long mailboxQuota;
    @SerializedName("MailboxUsed")
    @Expose
    private long mailboxUsed;
    @SerializedName("FileQuota")
    @Expose
    private long fileQuota;
    @SerializedName("FileUsed")
    @Expose
    private long fileUsed;
    /**
     * The only text field here; a missing MemberID key leaves it null, while the numeric fields
     * default to 0.
     */
    @SerializedName("MemberID")
    @Expose
    private String memberID;

    /**
     *
     * @return
     * The fileUsed
     */
    public long getFileUsed() {
        return fileUsed;
    }

    /**
     *
     * @param fileUsed
     * The FileUsed
     */
    public void setFileUsed(long fileUsed) {
        this.fileUsed = fileUsed;
    }

    /**
     *
     * @return
     * The fileQuota
     */
    public long getFileQuota() {
        return fileQuota;
    }

    /**
     *
     * @param fileQuota
     * The FileQuota
     */
    public void setFileQuota(long fileQuota) {
        this.fileQuota = fileQuota;
    }

    /**
     *
     * @return
     * The mailboxUsed
     */
    public long getMailboxUsed() {
        return mailboxUsed;
    }

    /**
     *
     * @param mailboxUsed
     * The MailboxUsed
     */
    public void setMailboxUsed(long mailboxUsed) {
        this.mailboxUsed = mailboxUsed;
    }

    /**
     *
     * @return
     * The memberId
     */
    public String getMemberID() {
        return memberID;
    }

    /**
     *
     * @param memberID
     * The MemberID
     */
    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

    /**
     *
     * @return
     * The mailboxQuota
     */
    public long getMailboxQuota() {
        return mailboxQuota;
    }

    /**
     *
     * @param mailboxQuota
     * The MailboxQuota
     */
    public void setMailboxQuota(long mailboxQuota) {
        this.mailboxQuota = mailboxQuota;
    }
}
