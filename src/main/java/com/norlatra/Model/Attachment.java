/*
 * Holds the metadata and transfer state of one file attached to a message, such as its ids, names,
 * size, MIME type, links and upload and download states. An instance is built in one of five ways:
 * by Gson from server JSON through the annotated fields, from a drive file, from a database cursor
 * row, as a copy of another instance, or from explicit values. It is written out as ContentValues
 * for the database, or round-tripped as a JSON string through serialize and deserialize. Both
 * writers, and the cursor constructor, take their keys and column positions from AttachmentFields,
 * so that enum decides the layout on every path.
 */
package com.norlatra.Model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.Model.DisplayModel.FileInM2WDrive;
import com.norlatra.ToolsAndConstants.DBConstants.AttachmentFields;
import com.norlatra.ToolsAndConstants.FileUtils;
import com.norlatra.ToolsAndConstants.Utils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import static com.norlatra.ToolsAndConstants.DBConstants.AttachmentFields.*;

public class Attachment extends Entity {

    /**
     * Download states use 0, 1, 2 and 7, and upload states use 3 to 6. Both state fields start at
     * -1, which equals ATTACHMENT_STATE_UNKNOWN, until a constructor or setter assigns a state.
     */
    public static final int ATTACHMENT_STATE_UNKNOWN = -1;
    public static final int ATTACHMENT_STATE_NOT_DOWNLOADED = 0;
    public static final int ATTACHMENT_STATE_IS_DOWNLOADING = 1;
    public static final int ATTACHMENT_STATE_DOWNLOADED = 2;

    public static final int ATTACHMENT_STATE_NOT_UPLOADED = 3;
    public static final int ATTACHMENT_STATE_IS_UPLOADING = 4;
    public static final int ATTACHMENT_STATE_UPLOADED = 5;
    public static final int ATTACHMENT_STATE_ERROR_WHILE_UPLOADING = 6;
    public static final int ATTACHMENT_STATE_ERROR_WHILE_DOWNLOADING = 7;
    public static final int ATTACHMENT_STATE_IN_QUEUE = 8;
    public static final int ATTACHMENT_STATE_FETCHING_INFO = 9;
    public static final int ATTACHMENT_STATE_UPLOADING_NOT_STARTED = 9;

    /**
     * Values for m_nAttachmentType. The field's default of -1 matches none of them, so
     * isOrigAttachment and isM2WDriveAttachment both return false until a type is set.
     */
    public static final int TYPE_ATTACHMENT_ORIGINAL = 1;
    public static final int TYPE_ATTACHMENT_M2WDRIVE = 2;
    public static final int TYPE_ATTACHMENT_FOR_UPLOADING = 3;

    /**
     * Gson skips transient fields, so this and every other transient field is left at its
     * initializer when an object is parsed from server JSON. It stays -1 until it is set, and
     * equals compares it directly.
     */
    private transient long m_nLocalId = -1;
    /**
     * Gson fills this from the "AttachmentID" key. The cursor constructor lowercases it on read,
     * so ids loaded from the database are always lowercase.
     */
    @SerializedName("AttachmentID")
    @Expose
    private String     m_strServerId = "";
    /**
     * Set only by Gson from "FileID" or by its setter. It is not written by serialize or
     * converObjectToContentValues, not read by deserialize or the cursor constructor, and not
     * carried over by the copy constructor.
     */
    @SerializedName("FileID")
    @Expose
    private String mFileId = "";
    /**
     * Like the other transient fields, this is local-only state that comes from the cursor, the
     * explicit constructor or the setters, never from server JSON.
     */
    private transient String m_strMessageId = "";
    private transient String m_strLocalFileName = "";
    private transient String m_strLocalURIPath = "";
    @SerializedName("FileName")
    @Expose
    private String m_strOriginalFileName = "";
    /**
     * May hold 0, but getSize reports 0 as 1, and both writers go through getSize.
     */
    @SerializedName("Size")
    @Expose
    private long   m_nSize = 0;
    @SerializedName("ContentType")
    @Expose
    private String m_strMimeType = "";
    private transient String m_strExtension = "";
    private transient String m_strMD5 = "";
    @SerializedName("DownloadURL")
    @Expose
    private String m_strLink = "";
    @SerializedName("ThumbURL")
    @Expose
    private String m_strThumbnailUrl = "";
    /**
     * Both timestamps stay -1 until a cursor, a copy, deserialize or a setter provides a value.
     */
    private transient long m_nIssued = -1;
    private transient long m_nUpdated = -1;
    private transient int  m_nAttachmentNumber = 0;
    private transient int  m_nAttachmentUploadingState = -1;
    private transient int  m_nAttachmentDownloadingState = -1;
    private transient int  m_nAttachmentType = -1;
    private transient long m_nMemberId = -1;
    /**
     * The drive constructor stores its accountId argument here, and the explicit constructor
     * stores its originalSender argument here.
     */
    @SerializedName("OriginalAccount")
    @Expose
    private String  m_strOriginalAccount = "";
    /**
     * Only Gson and the setter touch this token. serialize, deserialize, the database map and the
     * copy constructor all leave it out.
     */
    @SerializedName("OriginalAccountToken")
    @Expose
    private String m_strOriginalAccountToken = "";

    public String getM_strOriginalAccountToken() {
        return m_strOriginalAccountToken;
    }

    public void setM_strOriginalAccountToken(String m_strOriginalAccountToken) {
        this.m_strOriginalAccountToken = m_strOriginalAccountToken;
    }

    /**
     * Gson can use this no-argument constructor, so the field initializers apply first and the
     * JSON values then overwrite only the annotated fields.
     */
    public Attachment() {

    }

    //Attachment built from a file in M2W Drive
    public Attachment(Context context, long memberId, String accountId, FileInM2WDrive file) {
        // The local id comes from the current timestamp rather than the database, and the server
        // id comes from the drive file's id. The file name, links and size are copied before the
        // extension and MIME type are derived from the name.
        m_nAttachmentType = TYPE_ATTACHMENT_M2WDRIVE;
        m_nAttachmentDownloadingState = ATTACHMENT_STATE_NOT_DOWNLOADED;
        m_nLocalId = Utils.getCurrentTimeStamp();
        m_strServerId = file.getFileId();
        m_strOriginalFileName = file.getFileName();
        m_strThumbnailUrl = file.getFileThumbnailUrl();
        m_strLink = file.getFileLinkForDownload();
        m_nSize = file.getFileSize();
        // The stored size is raised to 1 when it is 0 or negative. For example, a drive file
        // reporting -5 is stored as 1, while 0 would already read as 1 through getSize.
        if(getSize() < 1) {
            setSize(1);
        }

        // These calls depend on m_strOriginalFileName, so they must come after it has been
        // assigned above.
        m_strExtension = FileUtils.getFileExtensionFromFileName(getOriginalFileName());
        m_strMimeType = FileUtils.getFileMimeTypeFromByName(getOriginalFileName());
        m_nMemberId = memberId;
        m_strOriginalAccount = accountId;
    }

    /**
     * The arguments are assigned to the fields in the same order. mFileId and the account token
     * keep their defaults of an empty string.
     */
    public Attachment(long nLocalId, String strServerId, String strMessageId, String strLocalFileName,
                      String strLocalURIPath, String strOriginalFileName, long nSize, String strMimeType,
                      String strExtension, String strMD5, String strLink, String strThumbnailUrl,
                      long nIssued, long nUpdated, int nAttachmentNumber, int nAttachmentUploadingState,
                      int nAttachmentDownloadingState, int nAttachmentType, long nMemberId, String originalSender) {
        m_nLocalId = nLocalId;
        m_strServerId = strServerId;
        m_strMessageId = strMessageId;
        m_strLocalFileName = strLocalFileName;
        m_strLocalURIPath = strLocalURIPath;
        m_strOriginalFileName = strOriginalFileName;
        m_nSize = nSize;
        m_strMimeType = strMimeType;
        m_strExtension = strExtension;
        m_strMD5 = strMD5;
        m_strLink = strLink;
        m_strThumbnailUrl = strThumbnailUrl;
        m_nIssued = nIssued;
        m_nUpdated = nUpdated;
        m_nAttachmentNumber = nAttachmentNumber;
        m_nAttachmentUploadingState = nAttachmentUploadingState;
        m_nAttachmentDownloadingState = nAttachmentDownloadingState;
        m_nAttachmentType = nAttachmentType;
        m_nMemberId = nMemberId;
        m_strOriginalAccount = originalSender;
    }

    /**
     * Reads each column by the position that AttachmentFields gives through getOrdinal. The cursor
     * must therefore project the columns in exactly that order, or values land in the wrong
     * fields.
     */
    public Attachment(Cursor cur) {
        m_nLocalId              = cur.getLong(LocalId.getOrdinal());
        // Server and message ids are lowercased on load, so later comparisons see a consistent
        // case whatever case was stored.
        m_strServerId           = cur.getString(ServerId.getOrdinal()).toLowerCase();
        m_strMessageId          = cur.getString(MessageId.getOrdinal()).toLowerCase();
        m_strLocalFileName      = cur.getString(LocalFileName.getOrdinal());
        m_strLocalURIPath       = cur.getString(LocalURIPath.getOrdinal());
        m_strOriginalFileName   = cur.getString(OriginalFileName.getOrdinal());
        m_nSize                 = cur.getLong(Size.getOrdinal());
        m_strMimeType           = cur.getString(MimeType.getOrdinal());
        m_strExtension          = cur.getString(Extension.getOrdinal());
        m_strMD5                = cur.getString(MD5.getOrdinal());
        m_strLink               = cur.getString(AttachmentFields.Link.getOrdinal());
        m_strThumbnailUrl       = cur.getString(ThumbnailUrl.getOrdinal());
        m_nIssued               = cur.getLong(Issued.getOrdinal());
        m_nUpdated              = cur.getLong(Updated.getOrdinal());
        m_nAttachmentNumber     = cur.getInt(AttachmentNumber.getOrdinal());
        m_nAttachmentUploadingState = cur.getInt(AttachmentUploadingState.getOrdinal());
        m_nAttachmentDownloadingState = cur.getInt(AttachmentDownloadingState.getOrdinal());
        m_nAttachmentType           = cur.getInt(AttachmentType.getOrdinal());
        m_nMemberId                 = cur.getLong(MemberId.getOrdinal());
        m_strOriginalAccount        = cur.getString(OriginalAccount.getOrdinal());
    }

    /**
     * Copies field by field through the getters, so getSize turns a stored size of 0 into 1 in the
     * copy. mFileId and the account token are not copied and stay empty.
     */
    public Attachment(Attachment attachItem) {
        m_nLocalId              = attachItem.getLocalId();
        m_strServerId           = attachItem.getServerId();
        m_strMessageId          = attachItem.getMessageId();
        m_strLocalFileName      = attachItem.getLocalFileName();
        m_strLocalURIPath       = attachItem.getLocalURIPath();
        m_strOriginalFileName   = attachItem.getOriginalFileName();
        m_nSize                 = attachItem.getSize();
        m_strMimeType           = attachItem.getMimeType();
        m_strExtension          = attachItem.getExtension();
        m_strMD5                = attachItem.getMD5();
        m_strLink               = attachItem.getLink();
        m_strThumbnailUrl       = attachItem.getThumbnailUrl();
        m_nIssued               = attachItem.getIssued();
        m_nUpdated              = attachItem.getUpdated();
        m_nAttachmentNumber     = attachItem.getAttachmentNumber();
        m_nAttachmentUploadingState = attachItem.getAttachmentUploadingState();
        m_nAttachmentDownloadingState = attachItem.getAttachmentDownloadingState();
        m_nAttachmentType           = attachItem.getAttachmentType();
        m_nMemberId                 = attachItem.getMemberId();
        m_strOriginalAccount        = attachItem.getOriginalAccount();
    }

    public String getmFileId() {
        return mFileId;
    }

    public void setmFileId(String mFileId) {
        this.mFileId = mFileId;
    }

    public long getLocalId() {
        return m_nLocalId;
    }

    public void setLocalId(long nLocalId) {
        m_nLocalId = nLocalId;
    }

    public String getServerId() {
        return m_strServerId;
    }

    public void setServerId(String strServerId) {
        m_strServerId = strServerId;
    }

    public String getMessageId() {
        return m_strMessageId;
    }

    public void setMessageId(String strMessageId) {
        m_strMessageId = strMessageId;
    }

    public String getLocalFileName() {
        return m_strLocalFileName;
    }

    public void setLocalFileName(String strLocalFileName) {
        m_strLocalFileName = strLocalFileName;
    }

    public String getLocalURIPath() {
        return m_strLocalURIPath;
    }

    public void setLocalURIPath(String strLocalURIPath) {
        m_strLocalURIPath = strLocalURIPath;
    }

    public String getOriginalFileName() {
        return m_strOriginalFileName;
    }

    public void setOriginalFileName(String strOriginalFileName) {
        m_strOriginalFileName = strOriginalFileName;
    }

    /**
     * Never returns 0: a stored 0 becomes 1. Negative values pass through unchanged. The drive
     * constructor clamps them itself.
     */
    public long getSize() {
        if(m_nSize==0) return 1;
        return m_nSize;
    }

    public void setSize(long nSize) {
        m_nSize = nSize;
    }

    public String getMimeType() {
        return m_strMimeType;
    }

    public void setMimeType(String strMimeType) {
        m_strMimeType = strMimeType;
    }

    public String getExtension() {
        return m_strExtension;
    }

    public void setExtension(String strExtension) {
        m_strExtension = strExtension;
    }

    public String getMD5() {
        return m_strMD5;
    }

    public void setMD5(String strMD5) {
        m_strMD5 = strMD5;
    }

    public String getLink() {
        return m_strLink;
    }

    public void setLink(String strLink) {
        m_strLink = strLink;
    }

    public String getThumbnailUrl() {
        return m_strThumbnailUrl;
    }

    public void setThumbnailUrl(String strThumbnailUrl) {
        m_strThumbnailUrl = strThumbnailUrl;
    }

    public long getIssued() {
        return m_nIssued;
    }

    public void setIssued(long nIssued) {
        m_nIssued = nIssued;
    }

    public long getUpdated() {
        return m_nUpdated;
    }

    public void setUpdated(long nUpdated) {
        m_nUpdated = nUpdated;
    }

    public int getAttachmentNumber() {
        return m_nAttachmentNumber;
    }

    public void setAttachmentNumber(int nAttachmentNumber) {
        m_nAttachmentNumber = nAttachmentNumber;
    }

    public int getAttachmentUploadingState() {
        return m_nAttachmentUploadingState;
    }

    public void setAttachmentUploadingState(int nAttachmentUploadingState) {
        m_nAttachmentUploadingState = nAttachmentUploadingState;
    }

    public int getAttachmentDownloadingState() {
        return m_nAttachmentDownloadingState;
    }

    public void setAttachmentDownloadingState(int nAttachmentDownloadingState) {
        m_nAttachmentDownloadingState = nAttachmentDownloadingState;
    }

    public int getAttachmentType() {
        return m_nAttachmentType;
    }
    public void setAttachmentType(int nAttachmentType) {
        m_nAttachmentType = nAttachmentType;
    }

    /**
     * Both checks compare m_nAttachmentType with the type constants, so at most one of them is
     * true. Both are false for TYPE_ATTACHMENT_FOR_UPLOADING and for an unset type.
     */
    public boolean isOrigAttachment() {
        return (getAttachmentType() == TYPE_ATTACHMENT_ORIGINAL);
    }
    public boolean isM2WDriveAttachment() {
        return (getAttachmentType() == TYPE_ATTACHMENT_M2WDRIVE);
    }

    public long getMemberId() {
        return m_nMemberId;
    }

    public void setMemberId(long nMemberId) {
        m_nMemberId = nMemberId;
    }

    public String getOriginalAccount() {
        return m_strOriginalAccount;
    }

    public void setOriginalAccount(String strMemberId) {
        m_strOriginalAccount = strMemberId;
    }

    /**
     * Builds a JSON object keyed by the database column names and returns it as a string, or "" if
     * a put fails. deserialize reads the same keys back.
     */
    public String serialize() {
        JSONObject json = new JSONObject();
        try {
            json.put(LocalId.getColumnName(), getLocalId());
            json.put(ServerId.getColumnName(), getServerId());
            json.put(MessageId.getColumnName(), getMessageId());
            json.put(LocalFileName.getColumnName(), getLocalFileName());
            json.put(LocalURIPath.getColumnName(), getLocalURIPath());
            json.put(OriginalFileName.getColumnName(), getOriginalFileName());
            // getSize is used here, so a stored size of 0 is written as 1.
            json.put(Size.getColumnName(), getSize());
            json.put(MimeType.getColumnName(), getMimeType());
            json.put(Extension.getColumnName(), getExtension());
            json.put(MD5.getColumnName(), getMD5());
            json.put(AttachmentFields.Link.getColumnName(), getLink());
            json.put(ThumbnailUrl.getColumnName(), getThumbnailUrl());
            json.put(Issued.getColumnName(), getIssued());
            json.put(Updated.getColumnName(), getUpdated());
            json.put(AttachmentNumber.getColumnName(), getAttachmentNumber());
            json.put(AttachmentDownloadingState.getColumnName(), getAttachmentDownloadingState());
            json.put(AttachmentUploadingState.getColumnName(), getAttachmentUploadingState());
            json.put(AttachmentType.getColumnName(), getAttachmentType());
            json.put(MemberId.getColumnName(), getMemberId());
            json.put(OriginalAccount.getColumnName(), getOriginalAccount());
        } catch (JSONException e) {
            e.printStackTrace();
            // Setting json to null makes the method return an empty string instead of a partly
            // filled object.
            json = null;
        }

        return (json != null ? json.toString() : "");
    }

    /**
     * Parses a string made by serialize and overwrites the fields through the setters. If the text
     * does not parse, json stays null and no field is changed.
     */
    public void deserialize(String source) {
        JSONTokener tokener = new JSONTokener(source);
        JSONObject json = null;

        try {
            json = new JSONObject(tokener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(json != null) {
            try {
                // The setters run in order, and the first missing or mistyped key throws. Fields
                // set before that key keep their new values, and the ones after it keep their old
                // ones. MIME type is read last, so any earlier failure leaves it untouched.
                setLocalId(json.getLong(LocalId.getColumnName()));
                setServerId(json.getString(ServerId.getColumnName()));
                setMessageId(json.getString(MessageId.getColumnName()));
                setLocalFileName(json.getString(LocalFileName.getColumnName()));
                setLocalURIPath(json.getString(LocalURIPath.getColumnName()));
                setOriginalFileName(json.getString(OriginalFileName.getColumnName()));
                setSize(json.getLong(Size.getColumnName()));
                setExtension(json.getString(Extension.getColumnName()));
                setMD5(json.getString(MD5.getColumnName()));
                setLink(json.getString(Link.getColumnName()));
                setThumbnailUrl(json.getString(ThumbnailUrl.getColumnName()));
                setIssued(json.getLong(Issued.getColumnName()));
                setUpdated(json.getLong(AttachmentFields.Updated.getColumnName()));
                setAttachmentNumber(json.getInt(AttachmentFields.AttachmentNumber.getColumnName()));
                setAttachmentDownloadingState(json.getInt(AttachmentDownloadingState.getColumnName()));
                setAttachmentUploadingState(json.getInt(AttachmentUploadingState.getColumnName()));
                setAttachmentType(json.getInt(AttachmentType.getColumnName()));
                setMemberId(json.getLong(AttachmentFields.MemberId.getColumnName()));
                setOriginalAccount(json.getString(AttachmentFields.OriginalAccount.getColumnName()));
                setMimeType(json.getString(MimeType.getColumnName()));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
    /**
     * Two attachments are equal when both have non-empty, equal server ids, or when their local
     * ids match. Either test is enough on its own. For example, server ids "a1" and "b2" with
     * local ids both 5 still compare equal.
     */
    @Override
    public boolean equals(Object o) {
        Attachment pAttachment = (Attachment) o;

        // When either server id is empty, this test is false, and the result rests only on the
        // local id comparison below.
        boolean bResult1 = !TextUtils.isEmpty(getServerId()) && !TextUtils.isEmpty(pAttachment.getServerId()) ? TextUtils.equals(getServerId(), pAttachment.getServerId()) : false;
        boolean bResult2 = getLocalId()==pAttachment.getLocalId();

        return bResult1 || bResult2;
    }

    /**
     * Builds the row values for the attachment table, keyed by the column names from
     * AttachmentFields. The local id is not included, so it is never written through this map, and
     * the size goes through getSize.
     */
    public ContentValues converObjectToContentValues() {
        ContentValues attachmentEntry = new ContentValues();

        attachmentEntry.put(ServerId.getColumnName(), getServerId());
        attachmentEntry.put(MessageId.getColumnName(), getMessageId());
        attachmentEntry.put(LocalFileName.getColumnName(), getLocalFileName());
        attachmentEntry.put(LocalURIPath.getColumnName(), getLocalURIPath());
        attachmentEntry.put(OriginalFileName.getColumnName(), getOriginalFileName());
        attachmentEntry.put(Size.getColumnName(), getSize());
        // A null MIME type is stored as "". Otherwise the MIME type and the extension on the next
        // line are both stored in lowercase.
        attachmentEntry.put(MimeType.getColumnName(), getMimeType() != null ? getMimeType().toLowerCase() : "");
        attachmentEntry.put(Extension.getColumnName(), getExtension().toLowerCase());
        attachmentEntry.put(MD5.getColumnName(), getMD5());
        attachmentEntry.put(Link.getColumnName(), getLink());
        attachmentEntry.put(ThumbnailUrl.getColumnName(), getThumbnailUrl());
        attachmentEntry.put(Issued.getColumnName(), getIssued());
        attachmentEntry.put(Updated.getColumnName(), getUpdated());
        attachmentEntry.put(AttachmentNumber.getColumnName(), getAttachmentNumber());
        attachmentEntry.put(AttachmentDownloadingState.getColumnName(), getAttachmentDownloadingState());
        attachmentEntry.put(AttachmentUploadingState.getColumnName(), getAttachmentUploadingState());
        attachmentEntry.put(AttachmentType.getColumnName(), getAttachmentType());
        attachmentEntry.put(MemberId.getColumnName(), getMemberId());
        attachmentEntry.put(OriginalAccount.getColumnName(), getOriginalAccount());

        return  attachmentEntry;
    }
}
