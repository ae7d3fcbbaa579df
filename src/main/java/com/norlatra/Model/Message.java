/*
 * Mail message model that is built from a database Cursor row, from JSON that Gson maps through
 * the @SerializedName keys, from an all-accounts network model, or from a long field-by-field
 * constructor. It is written back out either as ContentValues rows or as an org.json string. The
 * Cursor, field-list and all-accounts constructors, and the setters for sender, recipients,
 * subject and body text when given non-null input, keep a lowercase twin of each of those strings,
 * which the ContentValues builders store in separate columns. The four ContentValues builders
 * differ only in which columns they emit: the full row, the row without the large body and draft
 * texts, that row plus the active flag, or just the visible header fields. serialize and
 * deserialize round-trip fields through JSON, and clone reuses that round trip, so a copy carries
 * only what serialize writes.
 */
package com.norlatra.Model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.ComposeUtils;
import com.norlatra.ToolsAndConstants.DBConstants;
import com.norlatra.retrofitHelper.netModel.allAccountMode.MessageAllAccModel;
import com.norlatra.utils.Log;
import com.norlatra.utils.MessageFlagUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Message extends SwipableEntity implements Cloneable {
    /**
     * ACCOUNT_EMAIL and AVATAR_URI are the JSON keys that serializeWithoutBigFields and
     * deserialize use for mAccountEmail and mAvatarUri, which have no DBConstants column name of
     * their own; the folder name is written under the literal key "folderName" instead of a
     * constant.
     */
    private static final String ACCOUNT_EMAIL = "accountEmail";
    private static final String SUBJECT_TEST = "Test001";
    private static final String AVATAR_URI = "avatarURI";
    /**
     * Values for isMsgActive. converObjectToContentValuesWithoutBigRowsAndIsActive writes whatever
     * the field holds, which is 0 (MSG_NOT_ACTIVE) until setIsMsgActive is called, while
     * convertObjectToContentValuesAsActiveMessage writes 1 directly without reading the field.
     */
    public static final int MSG_ACTIVE = 1;
    public static final int MSG_NOT_ACTIVE = 0;
    /**
     * States held in IsContentLoaded. isContentDownloaded is true only for CONTENT_DOWNLOADED, and
     * isContentCanBeDownloaded is false only for CONTENT_CANNOT_BE_DOWNLOADED, so a message that
     * was never loaded (0) still counts as downloadable. The field is a plain int, so a stored
     * value outside 0 to 2, for example 5, is neither downloaded nor blocked.
     */
    public static final int CONTENT_WASNT_LOADED = 0;
    public static final int CONTENT_DOWNLOADED = 1;
    public static final int CONTENT_CANNOT_BE_DOWNLOADED = 2;
    public static final int TYPEFACE_ROBOTO_REGULAR_ID = 0;
    public static final int TYPEFACE_ROBOTO_MEDIUM_ID = 1;
    public static final int TYPEFACE_ROBOTO_BOLD_ID = 2;
    /**
     * Row id of the message, -1 until the Cursor constructor, the field-list constructor or
     * setLocalId fills it. serializeWithoutBigFields puts it in the JSON and deserialize restores
     * it, but none of the ContentValues builders include it.
     */
    private transient long LocalId = -1;
    /**
     * Server message id. Every ContentValues builder stores it lowercased and equals compares it
     * ignoring case, so "AbC" and "abc" are treated as the same message both in stored rows and in
     * memory. A null id makes each builder throw NullPointerException on the toLowerCase call.
     */
    @SerializedName("MessageID")
    @Expose
    private String MessageId;

    @SerializedName("MemberID")
    @Expose
    private long MemberId;

    /**
     * Folder id. The three builders that write it store it lowercased like MessageId, while
     * converObjectToContentValuesOnlyVisible leaves it out of its row entirely.
     */
    @SerializedName("FolderID")
    @Expose
    private String MsgFolderId;

    private transient String Link;

    @SerializedName("summary")
    @Expose
    private String Summary;

    @SerializedName("content")
    @Expose
    private String Content;

    @SerializedName("FromName")
    @Expose
    private String FromName;

    @SerializedName("FromEmail")
    @Expose
    private String FromEmail;

    @SerializedName("ToEmail")
    @Expose
    private String ToEmail;

    @SerializedName("CC")
    @Expose
    private String CC;

    @SerializedName("BCC")
    @Expose
    private String BCC;

    @SerializedName("Subject")
    @Expose
    private String Subject;
    @SerializedName("BodyText")
    @Expose
    private String BodyText;
    @SerializedName("BodyHTML")
    @Expose
    private String BodyHTML;
    /**
     * Short preview text, read from the JSON key "Snippet". setTrimPartBodyText cleans a preview
     * before storing it here, while setPartBodyText, the Cursor constructor and deserialize store
     * the text unchanged.
     */
    @SerializedName("Snippet")
    @Expose
    private String PartBodyText;

    @SerializedName("IsRead")
    @Expose
    private boolean IsRead;

    @SerializedName("IsReplied")
    @Expose
    private boolean IsReplied;

    @SerializedName("IsForwarded")
    @Expose
    private boolean IsForwarded;

    @SerializedName("mw:followup")
    @Expose
    private boolean IsFollowuped;

    @SerializedName("IsFlagged")
    @Expose
    private boolean IsFlagged;

    /**
     * Holds one of the CONTENT_* states. Being transient, Gson never fills it; it arrives only
     * from the Cursor column, the field-list constructor, deserialize or setIsContentLoaded, and
     * starts at 0, CONTENT_WASNT_LOADED.
     */
    private transient int IsContentLoaded;

    @SerializedName("HasAttachment")
    @Expose
    private boolean HasAttachment;

    @SerializedName("issued")
    @Expose
    private long DateIssued;

    @SerializedName("updated")
    @Expose
    private long DateUpdated;

    @SerializedName("DateReceived")
    @Expose
    private long DateReceived;

    @SerializedName("Priority")
    @Expose
    private long Priority;

    /**
     * Flag colour as a string. The all-accounts constructor passes the model's flag through
     * MessageFlagUtils.getFlagColor before storing it, while every other path stores the string
     * exactly as given.
     */
    @SerializedName("Flag")
    @Expose
    private String ColorFlag;

    @SerializedName("mw:colorcode")
    @Expose
    private String ColorCode;
    @SerializedName("mw:length")
    @Expose
    private long Length;

    /**
     * The four attachment lists start empty in the no-argument constructor, and their setters
     * replace the list reference rather than copying it. None of the lists is written by serialize
     * or by any ContentValues builder, so a clone and a message rebuilt from a Cursor start with
     * all four lists empty.
     */
    @SerializedName("ViewAttachmentList")
    @Expose
    private List<Attachment> listOfAttach;

    @SerializedName("UploadedAttachmentList")
    @Expose
    private List<Attachment> uploadAttachList;

    @SerializedName("OrigAttachmentList")
    @Expose
    private List<Attachment> origAttachList;

    @SerializedName("DriveAttachmentList")
    @Expose
    private List<Attachment> driveAttachList;

    @SerializedName("entry_Id")
    @Expose
    private long EntryId;

    private transient boolean IsMsgMoving;

    private transient boolean IsMsgSent;

    private transient String OriginalMsgId;

    private transient boolean IsAttachmentInfoDownloaded;

    private transient String AvatarLetters;

    /**
     * Defaults to -1. The getter boxes it to Integer and the setter unboxes its Integer argument,
     * so passing null to setAvatarColor or as avatarColor to the field-list constructor throws
     * NullPointerException.
     */
    private transient int AvatarColor;

    /**
     * Compared against the me_pattern string resource by getAvatarLetters and getFromDisplayText;
     * on a match they return a localized label instead of this text. The ForSave getters always
     * return the stored text, and those are what the JSON and ContentValues writers use.
     */
    private transient String FromDisplayText;

    private transient String SubjectDisplayText;

    private transient String DisplayEmail;

    private transient boolean IsFullLoaded;

    /**
     * Exposed through getOriginalDraftSession and setOriginalDraftSession, and stored under the
     * OriginalDraftId column name both in the JSON and in every builder except
     * converObjectToContentValuesOnlyVisible.
     */
    private transient String OriginalDraftId;

    @SerializedName("Draft")
    @Expose
    private String Draft;

    @SerializedName("SendAction")
    @Expose
    private String SendActionType;

    @SerializedName("IsRequestReceipt")
    @Expose
    private boolean IsRequestReceipt;

    @SerializedName("IsRequestDelivery")
    @Expose
    private boolean IsRequestDeliveryReceipt;

    @SerializedName("DispNotificationTo")
    @Expose
    private String DispNotificationTo;

    @SerializedName("AliasId")
    @Expose
    private long Alias;

    /**
     * Lowercase twins of FromName, FromEmail, ToEmail, CC, BCC, Subject and BodyText. The Cursor,
     * field-list and all-accounts constructors and the source setters refresh them, but each twin
     * also has its own setter, so a caller can leave a twin out of step with its source until that
     * source's setter runs again. All six header twins go into every ContentValues builder;
     * BodyTextLowerCase goes only into the full row.
     */
    private transient String FromNameLowerCase;

    private transient String FromEmailLowerCase;

    private transient String ToEmailLowerCase;

    private transient String CCLowerCase;

    private transient String BCCLowerCase;

    private transient String SubjectLowerCase;

    private transient String BodyTextLowerCase;
    /**
     * Filled only when the Cursor carries the SearchMessageFields search column, or through the
     * field-list constructor and setSearchString. It is neither written to JSON nor to any
     * ContentValues row, so a clone comes back with an empty string.
     */
    private transient String SearchString;

    @SerializedName("DraftHTML")
    @Expose
    private String DraftHTML;

    @SerializedName("OriginalText")
    @Expose
    private String OriginalText;
    @SerializedName("OriginalHTML")
    @Expose
    private String OriginalHTML;
    private transient boolean IsIgnoreOriginal;
    @SerializedName("OriginalAccount")
    @Expose
    private String OriginalAccount;
    @SerializedName("OriginalAccountToken")
    @Expose
    private String OriginalAccountToken;
    @SerializedName("ClientMessageID")
    @Expose
    private String clientMessageId;
    private transient String folderName;
    /**
     * Snooze state. Read from the Cursor only when its columns exist and written by every builder
     * except converObjectToContentValuesOnlyVisible, but left out of the JSON, so a clone comes
     * back unsnoozed with dateSnoozed at -1.
     */
    private transient boolean isSnoozed;

    private transient long dateSnoozed;
    /**
     * m_nIsMessageChecked, m_strFolderType and m_bIsUpdate are held in memory only: none of the
     * loaders or writers in this class reads or stores them, so a message built from a Cursor or
     * by clone starts with false, null and false.
     */
    private boolean m_nIsMessageChecked;
    /**
     * mFolderName and mAccountEmail come from the joined folder and account columns in the Cursor
     * constructor and travel in JSON under "folderName" and ACCOUNT_EMAIL; mAvatarUri travels only
     * in JSON and through its setter. The no-argument constructor leaves all three null.
     */
    private String mFolderName;
    private String mAccountEmail;
    private String mAvatarUri;
    private String m_strFolderType;
    private boolean m_bIsUpdate;
    /**
     * Plain int that no constructor sets, so it stays 0 (MSG_NOT_ACTIVE) until setIsMsgActive
     * runs. Only converObjectToContentValuesWithoutBigRowsAndIsActive writes it; it is not part of
     * the JSON.
     */
    private int isMsgActive;
    /**
     * Stored under the IdOfDraftOnWhichMsgIsBased column name. It is read from the Cursor only
     * when that column exists and restored from JSON only when the key is present, because a null
     * value here leaves the key out of the JSON.
     */
    private transient String mDraftMessageBaseId;

    /**
     * The token set here is not written by serialize or by any ContentValues builder, so it
     * survives only through Gson's "OriginalAccountToken" key and is lost on clone.
     */
    public void setOriginalAccountToken(String originalAccountToken) {
        OriginalAccountToken = originalAccountToken;
    }

    /**
     * Baseline that every other constructor starts from through this(): strings are empty, numeric
     * ids, dates, priority and length are -1, the four attachment lists are new and empty, and
     * IsMsgSent starts true. mFolderName, mAccountEmail, mAvatarUri and mDraftMessageBaseId are
     * not touched and stay null, m_strFolderType is set to null, and isMsgActive stays 0.
     */
    public Message() {
        MessageId = "";
        MemberId = -1;
        MsgFolderId = "";
        Link = "";
        Summary = "";
        Content = "";
        FromName = "";
        FromEmail = "";
        ToEmail = "";
        CC = "";
        BCC = "";
        Subject = "";
        BodyText = "";
        BodyHTML = "";
        PartBodyText = "";
        IsRead = false;
        IsReplied = false;
        IsForwarded = false;
        IsFollowuped = false;
        IsFlagged = false;
        IsContentLoaded = 0;
        HasAttachment = false;
        DateIssued = -1;
        DateUpdated = -1;
        DateReceived = -1;
        Priority = -1;
        ColorFlag = "";
        ColorCode = "";
        Length = -1;
        listOfAttach = new ArrayList<>();
        uploadAttachList = new ArrayList<>();
        origAttachList = new ArrayList<>();
        driveAttachList = new ArrayList<>();
        EntryId = -1;
        IsMsgMoving = false;
        IsMsgSent = true;
        OriginalMsgId = "";
        IsAttachmentInfoDownloaded = false;
        AvatarLetters = "";
        AvatarColor = -1;
        FromDisplayText = "";
        SubjectDisplayText = "";
        DisplayEmail = "";
        IsFullLoaded = false;
        OriginalDraftId = "";
        Draft = "";
        SendActionType = "";
        IsRequestReceipt = false;
        IsRequestDeliveryReceipt = false;
        DispNotificationTo = "";
        Alias = -1;
        FromNameLowerCase = "";
        FromEmailLowerCase = "";
        ToEmailLowerCase = "";
        CCLowerCase = "";
        BCCLowerCase = "";
        SubjectLowerCase = "";
        BodyTextLowerCase = "";
        SearchString = "";
        DraftHTML = "";
        OriginalText = "";
        OriginalHTML = "";
        IsIgnoreOriginal = false;
        OriginalAccount = "";
        OriginalAccountToken = "";
        clientMessageId = "";
        folderName = "";
        isSnoozed = false;
        dateSnoozed = -1;
        m_nIsMessageChecked = false;
        m_strFolderType = null;
        m_bIsUpdate = false;
    }

    /**
     * Field-by-field constructor. The lowercase twins are computed here from fromName, fromEmail,
     * toEmail, cc, bcc, subject and bodyText, so each of those must be non-null or toLowerCase
     * throws, and avatarColor is unboxed, so null there throws too. The parameter SendActionType
     * shadows the field of the same name, which is why the assignment needs this.
     */
    public Message(long mLocalId, String messageId, long memberId, String msgFolderId, String link, String summary, String content, String fromName, String fromEmail, String toEmail, String cc, String bcc, String subject, String bodyText, String bodyHTML, String partBodyText, boolean isRead, boolean isReplied, boolean isForwarded, boolean isFollowuped, boolean isFlagged, int isContentLoaded, boolean hasAttachment, long dateIssued, long dateUpdated, long dateReceived, long priority, String colorFlag, String colorCode, long length, long entryId, boolean isMsgMoving, boolean isMsgSent, String originalMsgId, boolean isAttachmentInfoDownloaded, String avatarLetters, Integer avatarColor, String fromDisplayText, String subjectDisplayText, String displayEmail, boolean isFullLoaded, String originalDraftId, String draft, String SendActionType, boolean IsRequestReceipt,
                   String setDispNotificationTo, long setAlias, String searchString,
                   String folderName, String accountEmail, String draftMessageBaseId) {
        // Runs first so that fields absent from the parameter list keep their defaults, for
        // example DraftHTML, OriginalText, OriginalHTML, IsIgnoreOriginal, OriginalAccount,
        // clientMessageId, IsRequestDeliveryReceipt and the snooze state.
        this();
        this.LocalId = mLocalId;
        this.MessageId = messageId;
        this.MemberId = memberId;
        this.MsgFolderId = msgFolderId;
        this.Link = link;
        this.Summary = summary;
        this.Content = content;
        this.FromName = fromName;
        this.FromNameLowerCase = fromName.toLowerCase();
        this.FromEmail = fromEmail;
        this.FromEmailLowerCase = fromEmail.toLowerCase();
        this.ToEmail = toEmail;
        this.ToEmailLowerCase = toEmail.toLowerCase();
        this.CC = cc;
        this.CCLowerCase = cc.toLowerCase();
        this.BCC = bcc;
        this.BCCLowerCase = bcc.toLowerCase();
        this.Subject = subject;
        this.SubjectLowerCase = subject.toLowerCase();
        this.BodyText = bodyText;
        this.BodyTextLowerCase = bodyText.toLowerCase();
        this.BodyHTML = bodyHTML;
        this.PartBodyText = partBodyText;
        this.IsRead = isRead;
        this.IsReplied = isReplied;
        this.IsForwarded = isForwarded;
        this.IsFollowuped = isFollowuped;
        this.IsFlagged = isFlagged;
        this.IsContentLoaded = isContentLoaded;
        this.HasAttachment = hasAttachment;
        this.DateIssued = dateIssued;
        this.DateUpdated = dateUpdated;
        this.DateReceived = dateReceived;
        this.Priority = priority;
        this.ColorFlag = colorFlag;
        this.ColorCode = colorCode;
        this.Length = length;
        this.EntryId = entryId;
        this.IsMsgMoving = isMsgMoving;
        this.IsMsgSent = isMsgSent;
        this.OriginalMsgId = originalMsgId;
        this.IsAttachmentInfoDownloaded = isAttachmentInfoDownloaded;
        this.AvatarLetters = avatarLetters;
        this.AvatarColor = avatarColor;
        this.FromDisplayText = fromDisplayText;
        this.SubjectDisplayText = subjectDisplayText;
        this.DisplayEmail = displayEmail;
        this.IsFullLoaded = isFullLoaded;
        this.OriginalDraftId = originalDraftId;
        this.Draft = draft;
        this.SendActionType = SendActionType;
        this.IsRequestReceipt = IsRequestReceipt;
        this.DispNotificationTo = setDispNotificationTo;
        this.Alias = setAlias;
        this.SearchString = searchString;
        this.mFolderName = folderName;
        this.mAccountEmail = accountEmail;
        this.mDraftMessageBaseId = draftMessageBaseId;
    }

    /**
     * Builds a message from the cursor's current row; the caller positions the cursor before
     * calling. Columns read without an index check must be present in the projection, while those
     * guarded by getColumnIndex != -1 may be missing and then keep their defaults from this().
     */
    public Message(Cursor data) {
        this();

        LocalId = data.getLong(data.getColumnIndex(DBConstants.MessageFields.LocalId.getColumnName()));
        MessageId = data.getString(data.getColumnIndex(DBConstants.MessageFields.MessageId.getColumnName()));
        MemberId = data.getLong(data.getColumnIndex(DBConstants.MessageFields.MemberId.getColumnName()));
        MsgFolderId = data.getString(data.getColumnIndex(DBConstants.MessageFields.MsgFolderId.getColumnName()));
        Link = data.getString(data.getColumnIndex(DBConstants.MessageFields.Link.getColumnName()));
        Summary = data.getString(data.getColumnIndex(DBConstants.MessageFields.Summary.getColumnName()));
        Content = data.getString(data.getColumnIndex(DBConstants.MessageFields.Content.getColumnName()));
        FromName = data.getString(data.getColumnIndex(DBConstants.MessageFields.FromName.getColumnName()));
        // FromName, FromEmail, ToEmail, CC, BCC and Subject are lowercased as soon as they are
        // read, so a null in any of these columns throws NullPointerException and the message is
        // never built.
        FromNameLowerCase = FromName.toLowerCase();
        FromEmail = data.getString(data.getColumnIndex(DBConstants.MessageFields.FromEmail.getColumnName()));
        FromEmailLowerCase = FromEmail.toLowerCase();
        ToEmail = data.getString(data.getColumnIndex(DBConstants.MessageFields.ToEmail.getColumnName()));
        ToEmailLowerCase = ToEmail.toLowerCase();
        CC = data.getString(data.getColumnIndex(DBConstants.MessageFields.CC.getColumnName()));
        CCLowerCase = CC.toLowerCase();
        BCC = data.getString(data.getColumnIndex(DBConstants.MessageFields.BCC.getColumnName()));
        BCCLowerCase = BCC.toLowerCase();
        Subject = data.getString(data.getColumnIndex(DBConstants.MessageFields.Subject.getColumnName()));
        SubjectLowerCase = Subject.toLowerCase();
        // BodyText is optional here, and a null body gives an empty lowercase twin instead of
        // throwing, unlike the header columns above.
        int index = data.getColumnIndex(DBConstants.MessageFields.BodyText.getColumnName());
        if (index != -1) {
            BodyText = data.getString(index);
            BodyTextLowerCase = BodyText != null ? BodyText.toLowerCase() : "";
        }

        index = data.getColumnIndex(DBConstants.MessageFields.BodyHTML.getColumnName());
        if (index != -1) {
            BodyHTML = data.getString(index);
        }

        PartBodyText = data.getString(data.getColumnIndex(DBConstants.MessageFields.PartBodyText.getColumnName()));
        // Flags are stored as integers and only exactly 1 reads as true, so a stored 2 or -1 gives
        // false.
        IsRead = data.getInt(data.getColumnIndex(DBConstants.MessageFields.IsRead.getColumnName())) == 1;
        IsReplied = data.getInt(data.getColumnIndex(DBConstants.MessageFields.IsReplied.getColumnName())) == 1;
        IsForwarded = data.getInt(data.getColumnIndex(DBConstants.MessageFields.IsForwarded.getColumnName())) == 1;
        IsFollowuped = data.getInt(data.getColumnIndex(DBConstants.MessageFields.IsFollowuped.getColumnName())) == 1;
        IsFlagged = data.getInt(data.getColumnIndex(DBConstants.MessageFields.IsFlagged.getColumnName())) == 1;
        IsContentLoaded = data.getInt(data.getColumnIndex(DBConstants.MessageFields.IsContentLoaded.getColumnName()));
        HasAttachment = data.getInt(data.getColumnIndex(DBConstants.MessageFields.HasAttachment.getColumnName())) == 1;
        DateIssued = data.getLong(data.getColumnIndex(DBConstants.MessageFields.DateIssued.getColumnName()));
        DateUpdated = data.getLong(data.getColumnIndex(DBConstants.MessageFields.DateUpdated.getColumnName()));
        DateReceived = data.getLong(data.getColumnIndex(DBConstants.MessageFields.DateReceived.getColumnName()));
        Priority = data.getLong(data.getColumnIndex(DBConstants.MessageFields.Priority.getColumnName()));
        ColorFlag = data.getString(data.getColumnIndex(DBConstants.MessageFields.ColorFlag.getColumnName()));
        ColorCode = data.getString(data.getColumnIndex(DBConstants.MessageFields.ColorCode.getColumnName()));
        Length = data.getLong(data.getColumnIndex(DBConstants.MessageFields.Length.getColumnName()));
        EntryId = data.getLong(data.getColumnIndex(DBConstants.MessageFields.EntryId.getColumnName()));
        IsMsgMoving = data.getInt(data.getColumnIndex(DBConstants.MessageFields.IsMsgMoving.getColumnName())) == 1;
        IsMsgSent = data.getInt(data.getColumnIndex(DBConstants.MessageFields.IsMsgSent.getColumnName())) == 1;
        OriginalMsgId = data.getString(data.getColumnIndex(DBConstants.MessageFields.OriginalMsgId.getColumnName()));
        IsAttachmentInfoDownloaded = data.getInt(data.getColumnIndex(DBConstants.MessageFields.IsAttachmentInfoDownloaded.getColumnName())) == 1;
        AvatarLetters = data.getString(data.getColumnIndex(DBConstants.MessageFields.AvatarLetters.getColumnName()));
        AvatarColor = data.getInt(data.getColumnIndex(DBConstants.MessageFields.AvatarColor.getColumnName()));
        FromDisplayText = data.getString(data.getColumnIndex(DBConstants.MessageFields.FromDisplayText.getColumnName()));
        SubjectDisplayText = data.getString(data.getColumnIndex(DBConstants.MessageFields.SubjectDisplayText.getColumnName()));
        DisplayEmail = data.getString(data.getColumnIndex(DBConstants.MessageFields.DisplayEmail.getColumnName()));
        IsFullLoaded = data.getInt(data.getColumnIndex(DBConstants.MessageFields.IsFullLoaded.getColumnName())) == 1;
        OriginalDraftId = data.getString(data.getColumnIndex(DBConstants.MessageFields.OriginalDraftId.getColumnName()));
        Draft = data.getString(data.getColumnIndex(DBConstants.MessageFields.Draft.getColumnName()));
        SendActionType = data.getString(data.getColumnIndex(DBConstants.MessageFields.SendActionType.getColumnName()));
        IsRequestReceipt = data.getInt(data.getColumnIndex(DBConstants.MessageFields.IsRequestReceipt.getColumnName())) == 1;
        // Writes a log line with the receipt flag read from the row, only for messages whose
        // subject is "Test001" in any letter case; it changes no state. The same check appears in
        // two of the ContentValues builders for the value going out.
        if (getSubject().equalsIgnoreCase("Test001")) {
            Log.d("setIsRequestReceipt", "inDB -> " + IsRequestReceipt);
        }
        DispNotificationTo = data.getString(data.getColumnIndex(DBConstants.MessageFields.DispNotificationTo.getColumnName()));
        // When the Alias column is absent the alias stays -1 from the default constructor.
        index = data.getColumnIndex(DBConstants.MessageFields.Alias.getColumnName());
        if (index != -1) {
            Alias = data.getLong(index);
        }
        index = data.getColumnIndex(DBConstants.MessageFields.DraftHTML.getColumnName());
        if (index != -1) {
            DraftHTML = data.getString(index);
        }
        index = data.getColumnIndex(DBConstants.MessageFields.OriginalText.getColumnName());
        if (index != -1) {
            OriginalText = data.getString(index);
        }
        index = data.getColumnIndex(DBConstants.MessageFields.OriginalHTML.getColumnName());
        if (index != -1) {
            OriginalHTML = data.getString(index);
        }
        index = data.getColumnIndex(DBConstants.MessageFields.IsIgnoreOriginal.getColumnName());
        if (index != -1) {
            IsIgnoreOriginal = data.getInt(index) == 1;
        }

        if (data.getColumnIndex(DBConstants.MessageFields.IsIgnoreOriginal.getColumnName()) != -1) {
            OriginalAccount = data.getString(data.getColumnIndex(DBConstants.MessageFields.OriginalAccount.getColumnName()));
        }
        index = data.getColumnIndex(DBConstants.MessageFields.IdOfDraftOnWhichMsgIsBased.getColumnName());
        if (index != -1) {
            mDraftMessageBaseId = data.getString(index);
        }
        // Folder name and account email come from FolderFields and AccountsFields columns and are
        // read without a guard, so the cursor is expected to come from a query that joins each
        // message row with its folder and account.
        mFolderName = data.getString(data.getColumnIndex(DBConstants.FolderFields.FolderName.getColumnName()));
        mAccountEmail = data.getString(data.getColumnIndex(DBConstants.AccountsFields.UserEmail.getColumnName()));
        index = data.getColumnIndex(DBConstants.MessageFields.ClientMessageId.getColumnName());
        if (index != -1) {
            clientMessageId = data.getString(index);
        }
        // SearchString is present only in cursors from the search table; other cursors leave it at
        // "".
        index = data.getColumnIndex(DBConstants.SearchMessageFields.SearchString.getColumnName());
        if (index != -1) {
            SearchString = data.getString(index);
        }
        // Snooze flag and date are optional columns; when absent the message counts as not snoozed
        // with dateSnoozed -1.
        index = data.getColumnIndex(DBConstants.MessageFields.IsSnoozed.getColumnName());
        if (index != -1) {
            isSnoozed = data.getInt(data.getColumnIndex(DBConstants.MessageFields.IsSnoozed.getColumnName())) == 1;
        }
        index = data.getColumnIndex(DBConstants.MessageFields.DateSnoozed.getColumnName());
        if (index != -1) {
            dateSnoozed = data.getLong(data.getColumnIndex(DBConstants.MessageFields.DateSnoozed.getColumnName()));
        }
        // Read without a guard, so the delivery receipt column must be present in every cursor
        // passed here.
        IsRequestDeliveryReceipt = data.getInt(data.getColumnIndex(DBConstants.MessageFields.IsRequestDeliveryReceipt.getColumnName())) == 1;
    }

    /**
     * Maps a server model from the cross-account listing. LocalId, MemberId, EntryId, DateIssued,
     * DateUpdated and Length stay -1, and BodyText stays "", so its twin is set to "". The model's
     * sender, recipient and subject getters must return non-null strings because each result is
     * lowercased immediately.
     */
    public Message(MessageAllAccModel messageAllAccModel) {
        this();
        //query Constructor for all account query
        this.MessageId = messageAllAccModel.getId();
        this.MsgFolderId = messageAllAccModel.getFolderId();
        this.FromName = messageAllAccModel.getFromName();
        this.FromNameLowerCase = FromName.toLowerCase();
        this.FromEmail = messageAllAccModel.getFromEmail();
        this.FromEmailLowerCase = FromEmail.toLowerCase();
        this.ToEmail = messageAllAccModel.getTo();
        this.ToEmailLowerCase = ToEmail.toLowerCase();
        this.CC = messageAllAccModel.getCc();
        this.CCLowerCase = CC.toLowerCase();
        this.BCC = messageAllAccModel.getBcc();
        this.BCCLowerCase = BCC.toLowerCase();
        this.Subject = messageAllAccModel.getSubject();
        this.SubjectLowerCase = Subject.toLowerCase();
        this.BodyTextLowerCase = BodyText.toLowerCase();
        this.IsRead = messageAllAccModel.getRead();
        this.IsReplied = messageAllAccModel.getReplied();
        this.IsForwarded = messageAllAccModel.getForwarded();
        this.IsFlagged = messageAllAccModel.getFlagged();
        this.HasAttachment = messageAllAccModel.getAttach();
        this.DateReceived = messageAllAccModel.getReceived();
        this.Priority = messageAllAccModel.getPriority();
        this.ColorFlag = MessageFlagUtils.getFlagColor(messageAllAccModel.getFlag());
        // dateSnoozed takes the received date rather than a separate snooze time, so builders that
        // write DateSnoozed store the DateReceived value for these messages.
        this.dateSnoozed = messageAllAccModel.getReceived();
        this.PartBodyText = messageAllAccModel.getSnippet();
    }

    /**
     * Only the id is set and every other field keeps its default; equals compares nothing but
     * MessageId, so such a message equals any fully loaded one with the same id in any letter
     * case.
     */
    public Message(String messageId) {
        this();
        this.MessageId = messageId;
    }

    public String getDraftMessageBaseId() {
        return mDraftMessageBaseId;
    }

    public void setDraftMessageBaseId(String draftMessageBaseId) {
        this.mDraftMessageBaseId = draftMessageBaseId;
    }

    public int getIsMsgActive() {
        return isMsgActive;
    }

    public void setIsMsgActive(int isMsgActive) {
        this.isMsgActive = isMsgActive;
    }

    public String getAvatarUri() {
        return mAvatarUri;
    }

    public long getLocalId() {
        return LocalId;
    }

    public void setLocalId(long localId) {
        LocalId = localId;
    }

    public String getMessageId() {
        return MessageId;
    }

    public void setMessageId(String messageId) {
        MessageId = messageId;
    }

    public long getMemberId() {
        return MemberId;
    }

    public void setMemberId(long memberId) {
        MemberId = memberId;
    }

    public String getMsgFolderId() {
        return MsgFolderId;
    }

    public void setMsgFolderId(String msgFolderId) {
        MsgFolderId = msgFolderId;
    }

    public String getLink() {
        return Link;
    }

    public void setLink(String link) {
        Link = link;
    }

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String summary) {
        Summary = summary;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getFromName() {
        return FromName;
    }

    public void setFromName(String fromName) {
        FromName = fromName;
        FromNameLowerCase = FromName.toLowerCase();
    }

    public String getFromEmail() {
        return FromEmail;
    }

    public void setFromEmail(String fromEmail) {
        FromEmail = fromEmail;
        FromEmailLowerCase = FromEmail.toLowerCase();
    }

    public String getToEmail() {
        return ToEmail;
    }

    /**
     * Splitting of the raw ToEmail string is left to ComposeUtils.convertToArrayOfRecipients; when
     * it yields no entries the method returns a zero-length array rather than null, so callers can
     * iterate the result directly.
     */
    public String[] getToEmailArray() {
        List<String> arr = ComposeUtils.convertToArrayOfRecipients(getToEmail());
        String[] strs = {};
        if (arr.size() > 0) {
            strs = arr.toArray(new String[0]);
        }
        return strs;
    }

    /**
     * A null argument is ignored and both ToEmail and its twin keep their previous values, unlike
     * setCC, setBCC, setFromName and setFromEmail, which throw on null.
     */
    public void setToEmail(String toEmail) {
        if (toEmail != null) {
            ToEmail = toEmail;
            ToEmailLowerCase = ToEmail.toLowerCase();
        }
    }

    public String getCC() {
        return CC;
    }

    /**
     * The twin is lowercased unconditionally, so passing null throws NullPointerException after CC
     * has already been set to null; setBCC, setFromName and setFromEmail behave the same way.
     */
    public void setCC(String cc) {
        CC = cc;
        CCLowerCase = CC.toLowerCase();
    }

    public String getBCC() {
        return BCC;
    }

    public void setBCC(String bcc) {
        BCC = bcc;
        BCCLowerCase = BCC.toLowerCase();
    }

    public String getSubject() {
        return Subject;
    }

    /**
     * A null subject is stored as null, but SubjectLowerCase keeps whatever value it held before,
     * so the two diverge until a non-null subject is set again.
     */
    public void setSubject(String subject) {
        Subject = subject;
        if (subject != null) {
            SubjectLowerCase = subject.toLowerCase();
        }
    }

    public String getBodyText() {
        return BodyText;
    }

    /**
     * As with setSubject, a null body is stored while BodyTextLowerCase keeps its earlier value;
     * deserialize relies on this when the JSON has no body text.
     */
    public void setBodyText(String bodyText) {
        BodyText = bodyText;
        if (bodyText != null) {
            BodyTextLowerCase = bodyText.toLowerCase();
        }
    }

    public String getFromNameLowerCase() {
        return FromNameLowerCase;
    }

    public String getFromEmailLowerCase() {
        return FromEmailLowerCase;
    }

    /**
     * Overrides only the twin; FromEmail is unchanged, and the next setFromEmail call recomputes
     * the twin from the address and discards this value.
     */
    public void setFromEmailLowerCase(String mFromEmailLowerCase) {
        FromEmailLowerCase = mFromEmailLowerCase;
    }

    public String getToEmailLowerCase() {
        return ToEmailLowerCase;
    }

    public String getCCLowerCase() {
        return CCLowerCase;
    }

    public String getBCCLowerCase() {
        return BCCLowerCase;
    }

    public String getSubjectLowerCase() {
        return SubjectLowerCase;
    }

    public String getBodyTextLowerCase() {
        return BodyTextLowerCase;
    }

    public String getBodyHTML() {
        return BodyHTML;
    }

    public void setBodyHTML(String bodyHTML) {
        BodyHTML = bodyHTML;
    }

    public String getPartBodyText() {
        return PartBodyText;
    }

    public void setPartBodyText(String strPartBodyText) {
        PartBodyText = strPartBodyText;
    }

    public boolean getIsRead() {
        return IsRead;
    }

    public void setIsRead(boolean isRead) {
        IsRead = isRead;
    }

    public boolean getIsReplied() {
        return IsReplied;
    }

    public void setIsReplied(boolean isReplied) {
        IsReplied = isReplied;
    }

    public boolean getIsForwarded() {
        return IsForwarded;
    }

    public void setIsForwarded(boolean isForwarded) {
        IsForwarded = isForwarded;
    }

    public boolean getIsFollowuped() {
        return IsFollowuped;
    }

    public void setIsFollowuped(boolean isFollowuped) {
        IsFollowuped = isFollowuped;
    }

    public boolean getIsFlagged() {
        return IsFlagged;
    }

    public void setIsFlagged(boolean isFlagged) {
        IsFlagged = isFlagged;
    }

    public int getIsContentLoaded() {
        return IsContentLoaded;
    }

    public void setIsContentLoaded(int isContentLoaded) {
        IsContentLoaded = isContentLoaded;
    }

    public boolean getHasAttachment() {
        return HasAttachment;
    }

    public void setHasAttachment(boolean hasAttachment) {
        HasAttachment = hasAttachment;
    }

    public long getDateIssued() {
        return DateIssued;
    }

    public void setDateIssued(long dateIssued) {
        DateIssued = dateIssued;
    }

    public long getDateUpdated() {
        return DateUpdated;
    }

    public void setDateUpdated(long dateUpdated) {
        DateUpdated = dateUpdated;
    }

    public long getDateReceived() {
        return DateReceived;
    }

    public void setDateReceived(long dateReceived) {
        DateReceived = dateReceived;
    }

    public long getPriority() {
        return Priority;
    }

    public void setPriority(long priority) {
        Priority = priority;
    }

    public String getColorFlag() {
        return ColorFlag;
    }

    public void setColorFlag(String colorFlag) {
        ColorFlag = colorFlag;
    }

    public String getColorCode() {
        return ColorCode;
    }

    public void setColorCode(String colorCode) {
        ColorCode = colorCode;
    }

    public long getLength() {
        return Length;
    }

    public void setLength(long length) {
        Length = length;
    }

    public long getEntryId() {
        return EntryId;
    }

    public void setEntryId(long entryId) {
        EntryId = entryId;
    }

    public boolean getIsMsgMoving() {
        return IsMsgMoving;
    }

    public void setIsMsgMoving(boolean isMsgMoving) {
        IsMsgMoving = isMsgMoving;
    }

    public boolean getIsMsgSent() {
        return IsMsgSent;
    }

    public void setIsMsgSent(boolean isMsgSent) {
        IsMsgSent = isMsgSent;
    }

    public String getOriginalMsgId() {
        return OriginalMsgId;
    }

    public void setOriginalMsgId(String originalMsgId) {
        OriginalMsgId = originalMsgId;
    }

    public List<Attachment> getListOfAttach() {
        return listOfAttach;
    }

    public void setListOfAttach(List<Attachment> listOfAttach) {
        this.listOfAttach = listOfAttach;
    }

    public boolean getIsAttachmentInfoDownloaded() {
        return IsAttachmentInfoDownloaded;
    }

    public void setIsAttachmentInfoDownloaded(boolean isAttachmentInfoDownloaded) {
        IsAttachmentInfoDownloaded = isAttachmentInfoDownloaded;
    }

    /**
     * When FromDisplayText equals the me_pattern string resource, returns the first character of
     * the me string resource uppercased, so a label starting with "m" gives "M"; otherwise returns
     * the stored letters. FromDisplayText must be non-null, because equals is called on it.
     */
    public String getAvatarLetters(Context context) {
        String mePattern = context.getString(R.string.me_pattern);
        if (FromDisplayText.equals(mePattern)) {
            return String.valueOf(Character.toUpperCase(context.getString(R.string.me).charAt(0)));
        }
        return AvatarLetters;
    }

    /**
     * Returns the stored letters without the Context-dependent substitution;
     * serializeWithoutBigFields and all the ContentValues builders use it so the localized letter
     * never replaces the saved value.
     */
    public String getAvatarLettersForSave() {
        return AvatarLetters;
    }

    public void setAvatarLetters(String avatarLetters) {
        AvatarLetters = avatarLetters;
    }

    public Integer getAvatarColor() {
        return AvatarColor;
    }

    public void setAvatarColor(Integer avatarColor) {
        AvatarColor = avatarColor;
    }

    /**
     * Uses the same me_pattern check as getAvatarLetters. On a match it returns the me string
     * wrapped in a Spannable whose ForegroundColorSpan covers the whole text in the primaryDef
     * colour, with SPAN_EXCLUSIVE_EXCLUSIVE so text inserted at either end is not coloured.
     * Otherwise the stored string is returned as a plain CharSequence.
     */
    public CharSequence getFromDisplayText(Context context) {
        String mePattern = context.getString(R.string.me_pattern);
        if (FromDisplayText.equals(mePattern)) {
            String meString = context.getString(R.string.me);
            Spannable spannableMe = new SpannableString(meString);
            spannableMe.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.primaryDef)), 0, spannableMe.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableMe;
        }
        return FromDisplayText;
    }

    /**
     * Raw stored display text for the writers, bypassing the localized substitution done by
     * getFromDisplayText.
     */
    public String getFromDisplayTextForSave() {
        return FromDisplayText;
    }

    public void setFromDisplayText(String fromDisplayText) {
        FromDisplayText = fromDisplayText;
    }

    public String getSubjectDisplayText() {
        return SubjectDisplayText;
    }

    public void setSubjectDisplayText(String subjectDisplayText) {
        SubjectDisplayText = subjectDisplayText;
    }

    public boolean getIsFullLoaded() {
        return IsFullLoaded;
    }

    public void setIsFullLoaded(boolean isFullLoaded) {
        IsFullLoaded = isFullLoaded;
    }

    public boolean getIsIgnoreOriginal() {
        return IsIgnoreOriginal;
    }

    public void setIsIgnoreOriginal(boolean aIsIgnoreOriginal) {
        IsIgnoreOriginal = aIsIgnoreOriginal;
    }

    /**
     * Returns OriginalDraftId; the JSON and ContentValues writers store it under the
     * OriginalDraftId column name.
     */
    public String getOriginalDraftSession() {
        return OriginalDraftId;
    }

    public void setOriginalDraftSession(String originalDraftId) {
        OriginalDraftId = originalDraftId;
    }

    public List<Attachment> getDriveAttachList() {
        return driveAttachList;
    }

    public void setDriveAttachList(List<Attachment> driveAttachList) {
        this.driveAttachList = driveAttachList;
    }

    public List<Attachment> getOrigAttachList() {
        return origAttachList;
    }

    public void setOrigAttachList(List<Attachment> origAttachList) {
        this.origAttachList = origAttachList;
    }

    public List<Attachment> getUploadAttachList() {
        return uploadAttachList;
    }

    public void setUploadAttachList(List<Attachment> uploadAttachList) {
        this.uploadAttachList = uploadAttachList;
    }

    public String getDraft() {
        return Draft;
    }

    public void setDraft(String draft) {
        Draft = draft;
    }

    public String getDraftHTML() {
        return DraftHTML;
    }

    public void setDraftHTML(String draftHTML) {
        DraftHTML = draftHTML;
    }

    public String getOriginalText() {
        return OriginalText;
    }

    public void setOriginalText(String originalText) {
        OriginalText = originalText;
    }

    public String getOriginalHTML() {
        return OriginalHTML;
    }

    public void setOriginalHTML(String originalHTML) {
        OriginalHTML = originalHTML;
    }

    public String getSendActionType() {
        return SendActionType;
    }

    public void setSendActionType(String sendActionType) {
        SendActionType = sendActionType;
    }

    public boolean getIsRequestReceipt() {
        return IsRequestReceipt;
    }

    public void setIsRequestReceipt(boolean isRequestReceipt) {
        IsRequestReceipt = isRequestReceipt;
    }


    public boolean getIsRequestDeliveryReceipt() {
        return IsRequestDeliveryReceipt;
    }

    public void setIsRequestDeliveryReceipt(boolean isRequestDeliveryReceipt) {
        IsRequestDeliveryReceipt = isRequestDeliveryReceipt;
    }

    public String getDispNotificationTo() {
        return DispNotificationTo;
    }

    public void setDispNotificationTo(String dispNotificationTo) {
        DispNotificationTo = dispNotificationTo;
    }

    public long getAlias() {
        return Alias;
    }

    public void setAlias(long setAlias) {
        Alias = setAlias;
    }

    public String getDisplayEmail() {
        return DisplayEmail;
    }

    public void setDisplayEmail(String setDisplayEmail) {
        DisplayEmail = setDisplayEmail;
    }

    public boolean isUpdate() {
        return m_bIsUpdate;
    }

    public void setUpdate(boolean pIsUpdate) {
        m_bIsUpdate = pIsUpdate;
    }

    public String getSearchString() {
        return SearchString;
    }

    public void setSearchString(String pSearchString) {
        SearchString = pSearchString;
    }

    /**
     * Maps both null and "" to "", so the JSON and every ContentValues row always receive a
     * non-null string under ClientMessageId, and deserialize's required read of that key always
     * finds it.
     */
    public String getClientMessageId() {
        return !TextUtils.isEmpty(clientMessageId) ? clientMessageId : "";
    }

    public void setClientMessageId(String pclientMessageIdSearchString) {
        clientMessageId = pclientMessageIdSearchString;
    }

    public void initBodyHtml() {
        String html = getBodyHTML();
        String oldFunction = "function m2wHideShowOriginal1() {  var container = document.getElementById(\"m2w_original_1\");var button = document.getElementById(\"m2w_show_orig1\"); if (container.className == \"m2whide\"){container.className = \"m2wshow\" ; button.innerHTML =\"▾ Hide quoted text\";}else{container.className = \"m2whide\" ; button.innerHTML =\"▸ Show quoted text\";}}";
        String newFunction = "function m2wHideShowOriginal1() {  window.location.href = \"auto-scale-off://\";  setTimeout(function() { var container = document.getElementById(\"m2w_original_1\");var button = document.getElementById(\"m2w_show_orig1\"); if (container.className == \"m2whide\"){container.className = \"m2wshow\" ; button.innerHTML =\"▾ Hide quoted text\";}else{container.className = \"m2whide\" ; button.innerHTML =\"▸ Show quoted text\";}}, 50);}";
        // String.replace needs a character-for-character match of the whole function text, so a
        // body whose script differs anywhere, even by one space, comes back unchanged. BodyHTML
        // must be non-null, because replace is called on it.
        html = html.replace(oldFunction, newFunction);
        setBodyHTML(html);
    }

    public void setAvatarUri(String strAvatarUri) {
        mAvatarUri = strAvatarUri;
    }

    public String getAccountEmail() {
        return mAccountEmail;
    }

    public boolean isMessageChecked() {
        return m_nIsMessageChecked;
    }

    public void setIsMessageChecked(boolean isMessageChecked) {
        m_nIsMessageChecked = isMessageChecked;
    }

    public String getFolderType() {
        return m_strFolderType;
    }

    public String getFolderName() {
        return mFolderName;
    }

    public void setFolderName(String folderName) {
        mFolderName = folderName;
    }

    public void setFolderType(String folderType) {
        m_strFolderType = folderType;
    }

    /**
     * Cleans a preview before it is stored as PartBodyText. A null argument skips the cleanup and
     * is stored as null.
     */
    public void setTrimPartBodyText(String strTrimPartBodyText) {
        if (strTrimPartBodyText != null) {
            String hexValueDec_60 = new String("" + ((char) 160));
            // Removes every character with code 160; the loop repeats until indexOf finds none,
            // though one replace call already removes all of them.
            while (strTrimPartBodyText.indexOf(hexValueDec_60) != -1) {
                strTrimPartBodyText = strTrimPartBodyText.replace(hexValueDec_60, "");
            }
            // Collapses runs of spaces to single spaces. One pass of replace works on
            // non-overlapping pairs, so the loop is needed: "a" followed by three spaces and "b"
            // becomes "a" plus two spaces plus "b" after one pass and "a b" after the second, when
            // no double space is left.
            while (strTrimPartBodyText.indexOf("  ") != -1) {
                strTrimPartBodyText = strTrimPartBodyText.replace("  ", " ");
            }
        }
        setPartBodyText(strTrimPartBodyText);
    }

    public String getOriginalAccount() {
        return OriginalAccount;
    }

    public void setOriginalAccount(String aOriginalAccount) {
        OriginalAccount = aOriginalAccount;
    }

    public boolean isContentDownloaded() {
        return IsContentLoaded == Message.CONTENT_DOWNLOADED;
    }

    public boolean isContentCanBeDownloaded() {
        return IsContentLoaded != Message.CONTENT_CANNOT_BE_DOWNLOADED;
    }

    /**
     * Full JSON form: the small fields from serializeWithoutBigFields plus BodyText, BodyHTML,
     * Draft, DraftHTML, OriginalText and OriginalHTML. clone depends on this output, so a field
     * left out here is lost from every copy.
     */
    @Override
    public String serialize() {
        JSONObject obj = serializeWithoutBigFields();
        if (obj != null) {
            try {
                obj.put(DBConstants.MessageFields.BodyText.getColumnName(), getBodyText());
                obj.put(DBConstants.MessageFields.BodyHTML.getColumnName(), getBodyHTML());
                obj.put(DBConstants.MessageFields.Draft.getColumnName(), getDraft());
                obj.put(DBConstants.MessageFields.DraftHTML.getColumnName(), getDraftHTML());
                obj.put(DBConstants.MessageFields.OriginalText.getColumnName(), getOriginalText());
                obj.put(DBConstants.MessageFields.OriginalHTML.getColumnName(), getOriginalHTML());
            } catch (JSONException e) {
                e.printStackTrace();
                obj = null;
            }
        }
        // Returns "" when either step fails; deserialize cannot parse "", so it leaves the target
        // untouched, and a clone made from such a message keeps only constructor defaults.
        return obj != null ? obj.toString() : "";
    }

    /**
     * Builds the JSON of all fields except the six big text fields, returning null if any put
     * throws. Android's JSONObject.put removes the key when the value is null, so null fields such
     * as mAvatarUri or mDraftMessageBaseId produce no key at all. DisplayEmail, SearchString, the
     * snooze fields, isMsgActive, the attachment lists and the in-memory UI flags are not written.
     */
    public JSONObject serializeWithoutBigFields() {
        JSONObject obj = new JSONObject();
        try {
            obj.put(DBConstants.MessageFields.LocalId.getColumnName(), getLocalId());
            obj.put(DBConstants.MessageFields.MessageId.getColumnName(), getMessageId());
            obj.put(DBConstants.MessageFields.MemberId.getColumnName(), getMemberId());
            obj.put(DBConstants.MessageFields.MsgFolderId.getColumnName(), getMsgFolderId());
            obj.put(DBConstants.MessageFields.Link.getColumnName(), getLink());
            obj.put(DBConstants.MessageFields.Summary.getColumnName(), getSummary());
            obj.put(DBConstants.MessageFields.Content.getColumnName(), getContent());
            obj.put(DBConstants.MessageFields.FromName.getColumnName(), getFromName());
            obj.put(DBConstants.MessageFields.FromEmail.getColumnName(), getFromEmail());
            obj.put(DBConstants.MessageFields.ToEmail.getColumnName(), getToEmail());
            obj.put(DBConstants.MessageFields.CC.getColumnName(), getCC());
            obj.put(DBConstants.MessageFields.BCC.getColumnName(), getBCC());
            obj.put(DBConstants.MessageFields.Subject.getColumnName(), getSubject());
            obj.put(DBConstants.MessageFields.PartBodyText.getColumnName(), getPartBodyText());
            obj.put(DBConstants.MessageFields.IsRead.getColumnName(), getIsRead());
            obj.put(DBConstants.MessageFields.IsReplied.getColumnName(), getIsReplied());
            obj.put(DBConstants.MessageFields.IsForwarded.getColumnName(), getIsForwarded());
            obj.put(DBConstants.MessageFields.IsFollowuped.getColumnName(), getIsFollowuped());
            obj.put(DBConstants.MessageFields.IsFlagged.getColumnName(), getIsFlagged());
            obj.put(DBConstants.MessageFields.IsContentLoaded.getColumnName(), getIsContentLoaded());
            obj.put(DBConstants.MessageFields.HasAttachment.getColumnName(), getHasAttachment());
            obj.put(DBConstants.MessageFields.DateIssued.getColumnName(), getDateIssued());
            obj.put(DBConstants.MessageFields.DateUpdated.getColumnName(), getDateUpdated());
            obj.put(DBConstants.MessageFields.DateReceived.getColumnName(), getDateReceived());
            obj.put(DBConstants.MessageFields.Priority.getColumnName(), getPriority());
            obj.put(DBConstants.MessageFields.ColorFlag.getColumnName(), getColorFlag());
            obj.put(DBConstants.MessageFields.ColorCode.getColumnName(), getColorCode());
            obj.put(DBConstants.MessageFields.Length.getColumnName(), getLength());
            obj.put(DBConstants.MessageFields.EntryId.getColumnName(), getEntryId());
            obj.put(DBConstants.MessageFields.IsMsgMoving.getColumnName(), getIsMsgMoving());
            obj.put(DBConstants.MessageFields.IsMsgSent.getColumnName(), getIsMsgSent());
            obj.put(DBConstants.MessageFields.OriginalMsgId.getColumnName(), getOriginalMsgId());
            obj.put(DBConstants.MessageFields.IsAttachmentInfoDownloaded.getColumnName(), getIsAttachmentInfoDownloaded());
            obj.put(DBConstants.MessageFields.AvatarLetters.getColumnName(), getAvatarLettersForSave());
            obj.put(DBConstants.MessageFields.AvatarColor.getColumnName(), getAvatarColor());
            obj.put(DBConstants.MessageFields.FromDisplayText.getColumnName(), getFromDisplayTextForSave());
            obj.put(DBConstants.MessageFields.SubjectDisplayText.getColumnName(), getSubjectDisplayText());
            obj.put(DBConstants.MessageFields.IsFullLoaded.getColumnName(), getIsFullLoaded());
            obj.put(DBConstants.MessageFields.OriginalDraftId.getColumnName(), getOriginalDraftSession());
            obj.put(DBConstants.MessageFields.SendActionType.getColumnName(), getSendActionType());
            obj.put(DBConstants.MessageFields.IsRequestReceipt.getColumnName(), getIsRequestReceipt());
            obj.put(DBConstants.MessageFields.DispNotificationTo.getColumnName(), getDispNotificationTo());
            obj.put(DBConstants.MessageFields.Alias.getColumnName(), getAlias());
            obj.put(DBConstants.MessageFields.IsIgnoreOriginal.getColumnName(), getIsIgnoreOriginal());
            obj.put(DBConstants.MessageFields.OriginalAccount.getColumnName(), getOriginalAccount());
            obj.put(DBConstants.MessageFields.IdOfDraftOnWhichMsgIsBased.getColumnName(), getDraftMessageBaseId());
            // Written under the literal key "folderName" rather than a DBConstants name;
            // deserialize reads it with optString, so the key may be missing.
            obj.put("folderName", mFolderName);
            obj.put(ACCOUNT_EMAIL, mAccountEmail);
            obj.put(AVATAR_URI, mAvatarUri);
            obj.put(DBConstants.MessageFields.ClientMessageId.getColumnName(), getClientMessageId());
            obj.put(DBConstants.MessageFields.IsRequestDeliveryReceipt.getColumnName(), getIsRequestDeliveryReceipt());
        } catch (JSONException e) {
            e.printStackTrace();
            obj = null;
        }
        return obj;
    }

    /**
     * Loads fields from JSON produced by serialize. If the text does not parse, the exception is
     * printed and no field changes. Values go through the public setters, so lowercase twins are
     * refreshed for non-null header fields.
     */
    @Override
    public void deserialize(String object) {
        JSONTokener strToken = new JSONTokener(object);
        JSONObject obj = null;
        try {
            obj = new JSONObject(strToken);

        } catch (JSONException e) {
            e.printStackTrace();
            obj = null;
        }
        // Logs the raw input string, including body and draft texts, whether or not it parsed.
        Log.d("deserialize", "deserialize " + object);
        if (obj != null) {
            try {
                // Reads run in this fixed order and share one catch, so the first required key
                // that is missing or of the wrong type stops the load there: fields before it are
                // already updated, fields after it keep their previous values.
                setLocalId(obj.getLong(DBConstants.MessageFields.LocalId.getColumnName()));
                setMessageId(obj.getString(DBConstants.MessageFields.MessageId.getColumnName()));
                setMemberId(obj.getLong(DBConstants.MessageFields.MemberId.getColumnName()));
                setMsgFolderId(obj.getString(DBConstants.MessageFields.MsgFolderId.getColumnName()));
                setLink(obj.getString(DBConstants.MessageFields.Link.getColumnName()));
                setSummary(obj.getString(DBConstants.MessageFields.Summary.getColumnName()));
                setContent(obj.getString(DBConstants.MessageFields.Content.getColumnName()));
                setFromName(obj.getString(DBConstants.MessageFields.FromName.getColumnName()));
                setFromEmail(obj.getString(DBConstants.MessageFields.FromEmail.getColumnName()));
                setToEmail(obj.getString(DBConstants.MessageFields.ToEmail.getColumnName()));
                setCC(obj.getString(DBConstants.MessageFields.CC.getColumnName()));
                setBCC(obj.getString(DBConstants.MessageFields.BCC.getColumnName()));
                setSubject(obj.getString(DBConstants.MessageFields.Subject.getColumnName()));
                // optString with a null fallback makes BodyText optional; when the key is absent,
                // for example because the body was null at serialize time, BodyText becomes null
                // and BodyTextLowerCase keeps its earlier value.
                setBodyText(obj.optString(DBConstants.MessageFields.BodyText.getColumnName(), null));
                setBodyHTML(obj.getString(DBConstants.MessageFields.BodyHTML.getColumnName()));
                // PartBodyText, AvatarLetters, SendActionType, IdOfDraftOnWhichMsgIsBased and
                // AVATAR_URI are optional. They are read only when present, so JSON without them
                // still loads. BodyText and folderName read as null when absent. Every other key
                // is required.
                if (obj.has(DBConstants.MessageFields.PartBodyText.getColumnName()))
                    setPartBodyText(obj.getString(DBConstants.MessageFields.PartBodyText.getColumnName()));
                setIsRead(obj.getBoolean(DBConstants.MessageFields.IsRead.getColumnName()));
                setIsReplied(obj.getBoolean(DBConstants.MessageFields.IsReplied.getColumnName()));
                setIsForwarded(obj.getBoolean(DBConstants.MessageFields.IsForwarded.getColumnName()));
                setIsFollowuped(obj.getBoolean(DBConstants.MessageFields.IsFollowuped.getColumnName()));
                setIsFlagged(obj.getBoolean(DBConstants.MessageFields.IsFlagged.getColumnName()));
                setIsContentLoaded(obj.getInt(DBConstants.MessageFields.IsContentLoaded.getColumnName()));
                setHasAttachment(obj.getBoolean(DBConstants.MessageFields.HasAttachment.getColumnName()));
                setDateIssued(obj.getLong(DBConstants.MessageFields.DateIssued.getColumnName()));
                setDateUpdated(obj.getLong(DBConstants.MessageFields.DateUpdated.getColumnName()));
                setDateReceived(obj.getLong(DBConstants.MessageFields.DateReceived.getColumnName()));
                setPriority(obj.getLong(DBConstants.MessageFields.Priority.getColumnName()));
                setColorFlag(obj.getString(DBConstants.MessageFields.ColorFlag.getColumnName()));
                setColorCode(obj.getString(DBConstants.MessageFields.ColorCode.getColumnName()));
                setLength(obj.getLong(DBConstants.MessageFields.Length.getColumnName()));
                setEntryId(obj.getLong(DBConstants.MessageFields.EntryId.getColumnName()));
                setIsMsgMoving(obj.getBoolean(DBConstants.MessageFields.IsMsgMoving.getColumnName()));
                setIsMsgSent(obj.getBoolean(DBConstants.MessageFields.IsMsgSent.getColumnName()));
                setOriginalMsgId(obj.getString(DBConstants.MessageFields.OriginalMsgId.getColumnName()));
                setIsAttachmentInfoDownloaded(obj.getBoolean(DBConstants.MessageFields.IsAttachmentInfoDownloaded.getColumnName()));
                if (obj.has(DBConstants.MessageFields.AvatarLetters.getColumnName()))
                    setAvatarLetters(obj.getString(DBConstants.MessageFields.AvatarLetters.getColumnName()));
                setAvatarColor(obj.getInt(DBConstants.MessageFields.AvatarColor.getColumnName()));
                setFromDisplayText(obj.getString(DBConstants.MessageFields.FromDisplayText.getColumnName()));
                setSubjectDisplayText(obj.getString(DBConstants.MessageFields.SubjectDisplayText.getColumnName()));
                setIsFullLoaded(obj.getBoolean(DBConstants.MessageFields.IsFullLoaded.getColumnName()));
                setOriginalDraftSession(obj.getString(DBConstants.MessageFields.OriginalDraftId.getColumnName()));
                setDraft(obj.getString(DBConstants.MessageFields.Draft.getColumnName()));
                if (obj.has(DBConstants.MessageFields.SendActionType.getColumnName()))
                    setSendActionType(obj.getString(DBConstants.MessageFields.SendActionType.getColumnName()));
                setIsRequestReceipt(obj.getBoolean(DBConstants.MessageFields.IsRequestReceipt.getColumnName()));
                setDispNotificationTo(obj.getString(DBConstants.MessageFields.DispNotificationTo.getColumnName()));
                setAlias(obj.getLong(DBConstants.MessageFields.Alias.getColumnName()));
                setDraftHTML(obj.getString(DBConstants.MessageFields.DraftHTML.getColumnName()));
                setOriginalText(obj.getString(DBConstants.MessageFields.OriginalText.getColumnName()));
                setOriginalHTML(obj.getString(DBConstants.MessageFields.OriginalHTML.getColumnName()));
                setIsIgnoreOriginal(obj.getBoolean(DBConstants.MessageFields.IsIgnoreOriginal.getColumnName()));
                setOriginalAccount(obj.getString(DBConstants.MessageFields.OriginalAccount.getColumnName()));
                if (obj.has(DBConstants.MessageFields.IdOfDraftOnWhichMsgIsBased.getColumnName()))
                    setDraftMessageBaseId(obj.getString(DBConstants.MessageFields.IdOfDraftOnWhichMsgIsBased.getColumnName()));
                // Absent key gives a null folder name, matching a message whose mFolderName was
                // null when serialized.
                setFolderName(obj.optString("folderName", null));
                // Required read: if mAccountEmail was null when serialized, put dropped the key,
                // getString throws here, and the client message id and delivery receipt flag that
                // follow are not loaded.
                mAccountEmail = obj.getString(ACCOUNT_EMAIL);
                if (obj.has(AVATAR_URI))
                    mAvatarUri = obj.getString(AVATAR_URI);
                // Always present in JSON from serializeWithoutBigFields, because
                // getClientMessageId never returns null.
                setClientMessageId(obj.getString(DBConstants.MessageFields.ClientMessageId.getColumnName()));
                setIsRequestDeliveryReceipt(obj.getBoolean(DBConstants.MessageFields.IsRequestDeliveryReceipt.getColumnName()));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Row for inserts and updates that leaves out the large columns: BodyText, BodyHTML,
     * BodyTextLowerCase, DraftHTML, OriginalText and OriginalHTML, so updating with it keeps
     * whatever those columns already hold. LocalId, SearchString and isMsgActive are not written
     * either.
     */
    public ContentValues converObjectToContentValuesWithoutBigRows() {
        ContentValues values = new ContentValues();
        // Ids are stored lowercased so that a query matching on the stored id finds the row
        // regardless of the letter case the server sent.
        values.put(DBConstants.MessageFields.MessageId.getColumnName(), getMessageId().toLowerCase());
        values.put(DBConstants.MessageFields.MemberId.getColumnName(), getMemberId());
        values.put(DBConstants.MessageFields.MsgFolderId.getColumnName(), getMsgFolderId().toLowerCase());
        values.put(DBConstants.MessageFields.Link.getColumnName(), getLink());
        values.put(DBConstants.MessageFields.Summary.getColumnName(), getSummary());
        values.put(DBConstants.MessageFields.Content.getColumnName(), getContent());
        values.put(DBConstants.MessageFields.FromName.getColumnName(), getFromName());
        values.put(DBConstants.MessageFields.FromEmail.getColumnName(), getFromEmail());
        values.put(DBConstants.MessageFields.ToEmail.getColumnName(), getToEmail());
        values.put(DBConstants.MessageFields.CC.getColumnName(), getCC());
        values.put(DBConstants.MessageFields.BCC.getColumnName(), getBCC());
        values.put(DBConstants.MessageFields.Subject.getColumnName(), getSubject());
        values.put(DBConstants.MessageFields.PartBodyText.getColumnName(), getPartBodyText());
        values.put(DBConstants.MessageFields.IsRead.getColumnName(), getIsRead());
        values.put(DBConstants.MessageFields.IsReplied.getColumnName(), getIsReplied());
        values.put(DBConstants.MessageFields.IsForwarded.getColumnName(), getIsForwarded());
        values.put(DBConstants.MessageFields.IsFollowuped.getColumnName(), getIsFollowuped());
        values.put(DBConstants.MessageFields.IsFlagged.getColumnName(), getIsFlagged());
        values.put(DBConstants.MessageFields.IsContentLoaded.getColumnName(), getIsContentLoaded());
        values.put(DBConstants.MessageFields.HasAttachment.getColumnName(), getHasAttachment());
        values.put(DBConstants.MessageFields.DateIssued.getColumnName(), getDateIssued());
        values.put(DBConstants.MessageFields.DateUpdated.getColumnName(), getDateUpdated());
        values.put(DBConstants.MessageFields.DateReceived.getColumnName(), getDateReceived());
        values.put(DBConstants.MessageFields.Priority.getColumnName(), getPriority());
        values.put(DBConstants.MessageFields.ColorFlag.getColumnName(), getColorFlag());
        values.put(DBConstants.MessageFields.ColorCode.getColumnName(), getColorCode());
        values.put(DBConstants.MessageFields.Length.getColumnName(), getLength());
        values.put(DBConstants.MessageFields.EntryId.getColumnName(), getEntryId());
        values.put(DBConstants.MessageFields.IsMsgMoving.getColumnName(), getIsMsgMoving());
        values.put(DBConstants.MessageFields.IsMsgSent.getColumnName(), getIsMsgSent());
        values.put(DBConstants.MessageFields.OriginalMsgId.getColumnName(), getOriginalMsgId());
        values.put(DBConstants.MessageFields.IsAttachmentInfoDownloaded.getColumnName(), getIsAttachmentInfoDownloaded());
        values.put(DBConstants.MessageFields.AvatarLetters.getColumnName(), getAvatarLettersForSave());
        values.put(DBConstants.MessageFields.AvatarColor.getColumnName(), getAvatarColor());
        values.put(DBConstants.MessageFields.FromDisplayText.getColumnName(), getFromDisplayTextForSave());
        values.put(DBConstants.MessageFields.SubjectDisplayText.getColumnName(), getSubjectDisplayText());
        values.put(DBConstants.MessageFields.DisplayEmail.getColumnName(), getDisplayEmail());
        values.put(DBConstants.MessageFields.IsFullLoaded.getColumnName(), getIsFullLoaded());
        values.put(DBConstants.MessageFields.OriginalDraftId.getColumnName(), getOriginalDraftSession());
        values.put(DBConstants.MessageFields.Draft.getColumnName(), getDraft());
        values.put(DBConstants.MessageFields.SendActionType.getColumnName(), getSendActionType());
        if (getSubject().equalsIgnoreCase("Test001")) {
            Log.d("setIsRequestReceipt", "toDB() -> " + getIsRequestReceipt());
        }
        values.put(DBConstants.MessageFields.IsRequestReceipt.getColumnName(), getIsRequestReceipt());
        values.put(DBConstants.MessageFields.DispNotificationTo.getColumnName(), getDispNotificationTo());
        values.put(DBConstants.MessageFields.Alias.getColumnName(), getAlias());
        values.put(DBConstants.MessageFields.FromNameLowerCase.getColumnName(), getFromNameLowerCase());
        values.put(DBConstants.MessageFields.FromEmailLowerCase.getColumnName(), getFromEmailLowerCase());
        values.put(DBConstants.MessageFields.ToEmailLowerCase.getColumnName(), getToEmailLowerCase());
        values.put(DBConstants.MessageFields.CCLowerCase.getColumnName(), getCCLowerCase());
        values.put(DBConstants.MessageFields.BCCLowerCase.getColumnName(), getBCCLowerCase());
        values.put(DBConstants.MessageFields.SubjectLowerCase.getColumnName(), getSubjectLowerCase());
        // Written as an explicit 1 or 0 rather than a Boolean; the Cursor constructor reads the
        // column back as true only for 1.
        values.put(DBConstants.MessageFields.IsIgnoreOriginal.getColumnName(), getIsIgnoreOriginal() ? 1 : 0);
        values.put(DBConstants.MessageFields.OriginalAccount.getColumnName(), getOriginalAccount());
        values.put(DBConstants.MessageFields.IdOfDraftOnWhichMsgIsBased.getColumnName(), getDraftMessageBaseId());
        values.put(DBConstants.MessageFields.ClientMessageId.getColumnName(), getClientMessageId());
        values.put(DBConstants.MessageFields.IsSnoozed.getColumnName(), getIsSnoozed());
        values.put(DBConstants.MessageFields.DateSnoozed.getColumnName(), getDateSnoozed());
        values.put(DBConstants.MessageFields.IsRequestDeliveryReceipt.getColumnName(), getIsRequestDeliveryReceipt());
        return values;
    }

    /**
     * Same columns as converObjectToContentValuesWithoutBigRows plus IsMsgActive taken from the
     * isMsgActive field, so a caller must set that field first or the row is written with 0,
     * MSG_NOT_ACTIVE.
     */
    public ContentValues converObjectToContentValuesWithoutBigRowsAndIsActive() {
        ContentValues values = new ContentValues();
        values.put(DBConstants.MessageFields.MessageId.getColumnName(), getMessageId().toLowerCase());
        values.put(DBConstants.MessageFields.MemberId.getColumnName(), getMemberId());
        values.put(DBConstants.MessageFields.MsgFolderId.getColumnName(), getMsgFolderId().toLowerCase());
        values.put(DBConstants.MessageFields.Link.getColumnName(), getLink());
        values.put(DBConstants.MessageFields.Summary.getColumnName(), getSummary());
        values.put(DBConstants.MessageFields.Content.getColumnName(), getContent());
        values.put(DBConstants.MessageFields.FromName.getColumnName(), getFromName());
        values.put(DBConstants.MessageFields.FromEmail.getColumnName(), getFromEmail());
        values.put(DBConstants.MessageFields.ToEmail.getColumnName(), getToEmail());
        values.put(DBConstants.MessageFields.CC.getColumnName(), getCC());
        values.put(DBConstants.MessageFields.BCC.getColumnName(), getBCC());
        values.put(DBConstants.MessageFields.Subject.getColumnName(), getSubject());
        values.put(DBConstants.MessageFields.PartBodyText.getColumnName(), getPartBodyText());
        values.put(DBConstants.MessageFields.IsRead.getColumnName(), getIsRead());
        values.put(DBConstants.MessageFields.IsReplied.getColumnName(), getIsReplied());
        values.put(DBConstants.MessageFields.IsForwarded.getColumnName(), getIsForwarded());
        values.put(DBConstants.MessageFields.IsFollowuped.getColumnName(), getIsFollowuped());
        values.put(DBConstants.MessageFields.IsFlagged.getColumnName(), getIsFlagged());
        values.put(DBConstants.MessageFields.IsContentLoaded.getColumnName(), getIsContentLoaded());
        values.put(DBConstants.MessageFields.HasAttachment.getColumnName(), getHasAttachment());
        values.put(DBConstants.MessageFields.DateIssued.getColumnName(), getDateIssued());
        values.put(DBConstants.MessageFields.DateUpdated.getColumnName(), getDateUpdated());
        values.put(DBConstants.MessageFields.DateReceived.getColumnName(), getDateReceived());
        values.put(DBConstants.MessageFields.Priority.getColumnName(), getPriority());
        values.put(DBConstants.MessageFields.ColorFlag.getColumnName(), getColorFlag());
        values.put(DBConstants.MessageFields.ColorCode.getColumnName(), getColorCode());
        values.put(DBConstants.MessageFields.Length.getColumnName(), getLength());
        values.put(DBConstants.MessageFields.EntryId.getColumnName(), getEntryId());
        values.put(DBConstants.MessageFields.IsMsgMoving.getColumnName(), getIsMsgMoving());
        values.put(DBConstants.MessageFields.IsMsgSent.getColumnName(), getIsMsgSent());
        values.put(DBConstants.MessageFields.OriginalMsgId.getColumnName(), getOriginalMsgId());
        values.put(DBConstants.MessageFields.IsAttachmentInfoDownloaded.getColumnName(), getIsAttachmentInfoDownloaded());
        values.put(DBConstants.MessageFields.AvatarLetters.getColumnName(), getAvatarLettersForSave());
        values.put(DBConstants.MessageFields.AvatarColor.getColumnName(), getAvatarColor());
        values.put(DBConstants.MessageFields.FromDisplayText.getColumnName(), getFromDisplayTextForSave());
        values.put(DBConstants.MessageFields.SubjectDisplayText.getColumnName(), getSubjectDisplayText());
        values.put(DBConstants.MessageFields.DisplayEmail.getColumnName(), getDisplayEmail());
        values.put(DBConstants.MessageFields.IsFullLoaded.getColumnName(), getIsFullLoaded());
        values.put(DBConstants.MessageFields.OriginalDraftId.getColumnName(), getOriginalDraftSession());
        values.put(DBConstants.MessageFields.Draft.getColumnName(), getDraft());
        values.put(DBConstants.MessageFields.SendActionType.getColumnName(), getSendActionType());
        values.put(DBConstants.MessageFields.IsRequestReceipt.getColumnName(), getIsRequestReceipt());
        values.put(DBConstants.MessageFields.DispNotificationTo.getColumnName(), getDispNotificationTo());
        values.put(DBConstants.MessageFields.Alias.getColumnName(), getAlias());
        values.put(DBConstants.MessageFields.FromNameLowerCase.getColumnName(), getFromNameLowerCase());
        values.put(DBConstants.MessageFields.FromEmailLowerCase.getColumnName(), getFromEmailLowerCase());
        values.put(DBConstants.MessageFields.ToEmailLowerCase.getColumnName(), getToEmailLowerCase());
        values.put(DBConstants.MessageFields.CCLowerCase.getColumnName(), getCCLowerCase());
        values.put(DBConstants.MessageFields.BCCLowerCase.getColumnName(), getBCCLowerCase());
        values.put(DBConstants.MessageFields.SubjectLowerCase.getColumnName(), getSubjectLowerCase());
        values.put(DBConstants.MessageFields.IsIgnoreOriginal.getColumnName(), getIsIgnoreOriginal() ? 1 : 0);
        values.put(DBConstants.MessageFields.OriginalAccount.getColumnName(), getOriginalAccount());
        values.put(DBConstants.MessageFields.IdOfDraftOnWhichMsgIsBased.getColumnName(), getDraftMessageBaseId());
        values.put(DBConstants.MessageFields.IsMsgActive.getColumnName(), getIsMsgActive());
        values.put(DBConstants.MessageFields.ClientMessageId.getColumnName(), getClientMessageId());
        values.put(DBConstants.MessageFields.IsSnoozed.getColumnName(), getIsSnoozed());
        values.put(DBConstants.MessageFields.DateSnoozed.getColumnName(), getDateSnoozed());
        values.put(DBConstants.MessageFields.IsRequestDeliveryReceipt.getColumnName(), getIsRequestDeliveryReceipt());
        return values;
    }

    /**
     * Minimal row with only the id, member id, sender, subject, avatar, display texts, the two
     * receipt flags, the six header twins and the client message id. Folder, read state, flags,
     * dates and bodies are left out, so an update built from it does not touch those columns.
     */
    public ContentValues converObjectToContentValuesOnlyVisible() {
        ContentValues values = new ContentValues();
        values.put(DBConstants.MessageFields.MessageId.getColumnName(), getMessageId().toLowerCase());
        values.put(DBConstants.MessageFields.MemberId.getColumnName(), getMemberId());
        values.put(DBConstants.MessageFields.FromName.getColumnName(), getFromName());
        values.put(DBConstants.MessageFields.FromEmail.getColumnName(), getFromEmail());
        values.put(DBConstants.MessageFields.Subject.getColumnName(), getSubject());
        values.put(DBConstants.MessageFields.AvatarLetters.getColumnName(), getAvatarLettersForSave());
        values.put(DBConstants.MessageFields.AvatarColor.getColumnName(), getAvatarColor());
        values.put(DBConstants.MessageFields.FromDisplayText.getColumnName(), getFromDisplayTextForSave());
        values.put(DBConstants.MessageFields.SubjectDisplayText.getColumnName(), getSubjectDisplayText());
        values.put(DBConstants.MessageFields.DisplayEmail.getColumnName(), getDisplayEmail());
        values.put(DBConstants.MessageFields.IsRequestReceipt.getColumnName(), getIsRequestReceipt());
        values.put(DBConstants.MessageFields.FromNameLowerCase.getColumnName(), getFromNameLowerCase());
        values.put(DBConstants.MessageFields.FromEmailLowerCase.getColumnName(), getFromEmailLowerCase());
        values.put(DBConstants.MessageFields.ToEmailLowerCase.getColumnName(), getToEmailLowerCase());
        values.put(DBConstants.MessageFields.CCLowerCase.getColumnName(), getCCLowerCase());
        values.put(DBConstants.MessageFields.BCCLowerCase.getColumnName(), getBCCLowerCase());
        values.put(DBConstants.MessageFields.SubjectLowerCase.getColumnName(), getSubjectLowerCase());
        values.put(DBConstants.MessageFields.ClientMessageId.getColumnName(), getClientMessageId());
        values.put(DBConstants.MessageFields.IsRequestDeliveryReceipt.getColumnName(), getIsRequestDeliveryReceipt());
        return values;
    }

    /**
     * Full row from converObjectToContentValues with IsMsgActive forced to 1, regardless of what
     * the isMsgActive field holds.
     */
    public ContentValues convertObjectToContentValuesAsActiveMessage() {
        ContentValues values = converObjectToContentValues();
        values.put(DBConstants.MessageFields.IsMsgActive.getColumnName(), 1);
        return values;
    }

    /**
     * Complete row including every big text column and BodyTextLowerCase; the only columns this
     * class writes that are missing here are IsMsgActive, which
     * convertObjectToContentValuesAsActiveMessage adds.
     */
    public ContentValues converObjectToContentValues() {
        ContentValues values = new ContentValues();
        values.put(DBConstants.MessageFields.MessageId.getColumnName(), getMessageId().toLowerCase());
        values.put(DBConstants.MessageFields.MemberId.getColumnName(), getMemberId());
        values.put(DBConstants.MessageFields.MsgFolderId.getColumnName(), getMsgFolderId().toLowerCase());
        values.put(DBConstants.MessageFields.Link.getColumnName(), getLink());
        values.put(DBConstants.MessageFields.Summary.getColumnName(), getSummary());
        values.put(DBConstants.MessageFields.Content.getColumnName(), getContent());
        values.put(DBConstants.MessageFields.FromName.getColumnName(), getFromName());
        values.put(DBConstants.MessageFields.FromEmail.getColumnName(), getFromEmail());
        values.put(DBConstants.MessageFields.ToEmail.getColumnName(), getToEmail());
        values.put(DBConstants.MessageFields.CC.getColumnName(), getCC());
        values.put(DBConstants.MessageFields.BCC.getColumnName(), getBCC());
        values.put(DBConstants.MessageFields.Subject.getColumnName(), getSubject());
        values.put(DBConstants.MessageFields.BodyText.getColumnName(), getBodyText());
        values.put(DBConstants.MessageFields.BodyHTML.getColumnName(), getBodyHTML());
        values.put(DBConstants.MessageFields.PartBodyText.getColumnName(), getPartBodyText());
        values.put(DBConstants.MessageFields.IsRead.getColumnName(), getIsRead());
        values.put(DBConstants.MessageFields.IsReplied.getColumnName(), getIsReplied());
        values.put(DBConstants.MessageFields.IsForwarded.getColumnName(), getIsForwarded());
        values.put(DBConstants.MessageFields.IsFollowuped.getColumnName(), getIsFollowuped());
        values.put(DBConstants.MessageFields.IsFlagged.getColumnName(), getIsFlagged());
        values.put(DBConstants.MessageFields.IsContentLoaded.getColumnName(), getIsContentLoaded());
        values.put(DBConstants.MessageFields.HasAttachment.getColumnName(), getHasAttachment());
        values.put(DBConstants.MessageFields.DateIssued.getColumnName(), getDateIssued());
        values.put(DBConstants.MessageFields.DateUpdated.getColumnName(), getDateUpdated());
        values.put(DBConstants.MessageFields.DateReceived.getColumnName(), getDateReceived());
        values.put(DBConstants.MessageFields.Priority.getColumnName(), getPriority());
        values.put(DBConstants.MessageFields.ColorFlag.getColumnName(), getColorFlag());
        values.put(DBConstants.MessageFields.ColorCode.getColumnName(), getColorCode());
        values.put(DBConstants.MessageFields.Length.getColumnName(), getLength());
        values.put(DBConstants.MessageFields.EntryId.getColumnName(), getEntryId());
        values.put(DBConstants.MessageFields.IsMsgMoving.getColumnName(), getIsMsgMoving());
        values.put(DBConstants.MessageFields.IsMsgSent.getColumnName(), getIsMsgSent());
        values.put(DBConstants.MessageFields.OriginalMsgId.getColumnName(), getOriginalMsgId());
        values.put(DBConstants.MessageFields.IsAttachmentInfoDownloaded.getColumnName(), getIsAttachmentInfoDownloaded());
        values.put(DBConstants.MessageFields.AvatarLetters.getColumnName(), getAvatarLettersForSave());
        values.put(DBConstants.MessageFields.AvatarColor.getColumnName(), getAvatarColor());
        values.put(DBConstants.MessageFields.FromDisplayText.getColumnName(), getFromDisplayTextForSave());
        values.put(DBConstants.MessageFields.SubjectDisplayText.getColumnName(), getSubjectDisplayText());
        values.put(DBConstants.MessageFields.DisplayEmail.getColumnName(), getDisplayEmail());
        values.put(DBConstants.MessageFields.IsFullLoaded.getColumnName(), getIsFullLoaded());
        values.put(DBConstants.MessageFields.OriginalDraftId.getColumnName(), getOriginalDraftSession());
        values.put(DBConstants.MessageFields.Draft.getColumnName(), getDraft());
        values.put(DBConstants.MessageFields.SendActionType.getColumnName(), getSendActionType());
        if (getSubject().equalsIgnoreCase("Test001")) {
            Log.d("setIsRequestReceipt", "toDB() -> " + getIsRequestReceipt());
        }
        values.put(DBConstants.MessageFields.IsRequestReceipt.getColumnName(), getIsRequestReceipt());
        values.put(DBConstants.MessageFields.DispNotificationTo.getColumnName(), getDispNotificationTo());
        values.put(DBConstants.MessageFields.Alias.getColumnName(), getAlias());
        values.put(DBConstants.MessageFields.FromNameLowerCase.getColumnName(), getFromNameLowerCase());
        values.put(DBConstants.MessageFields.FromEmailLowerCase.getColumnName(), getFromEmailLowerCase());
        values.put(DBConstants.MessageFields.ToEmailLowerCase.getColumnName(), getToEmailLowerCase());
        values.put(DBConstants.MessageFields.CCLowerCase.getColumnName(), getCCLowerCase());
        values.put(DBConstants.MessageFields.BCCLowerCase.getColumnName(), getBCCLowerCase());
        values.put(DBConstants.MessageFields.SubjectLowerCase.getColumnName(), getSubjectLowerCase());
        // The lowercase body twin is written only by this builder, since only it also writes the
        // body text that the twin derives from.
        values.put(DBConstants.MessageFields.BodyTextLowerCase.getColumnName(), getBodyTextLowerCase());
        values.put(DBConstants.MessageFields.DraftHTML.getColumnName(), getDraftHTML());
        values.put(DBConstants.MessageFields.OriginalText.getColumnName(), getOriginalText());
        values.put(DBConstants.MessageFields.OriginalHTML.getColumnName(), getOriginalHTML());
        values.put(DBConstants.MessageFields.IsIgnoreOriginal.getColumnName(), getIsIgnoreOriginal() ? 1 : 0);
        values.put(DBConstants.MessageFields.OriginalAccount.getColumnName(), getOriginalAccount());
        values.put(DBConstants.MessageFields.IdOfDraftOnWhichMsgIsBased.getColumnName(), getDraftMessageBaseId());
        values.put(DBConstants.MessageFields.ClientMessageId.getColumnName(), getClientMessageId());
        values.put(DBConstants.MessageFields.IsSnoozed.getColumnName(), getIsSnoozed());
        values.put(DBConstants.MessageFields.DateSnoozed.getColumnName(), getDateSnoozed());
        values.put(DBConstants.MessageFields.IsRequestDeliveryReceipt.getColumnName(), getIsRequestDeliveryReceipt());
        return values;
    }

    public void setFromNameLowerCase(String mFromNameLowerCase) {
        FromNameLowerCase = mFromNameLowerCase;
    }

    public void setToEmailLowerCase(String mToEmailLowerCase) {
        ToEmailLowerCase = mToEmailLowerCase;
    }

    public void setCCLowerCase(String mCCLowerCase) {
        CCLowerCase = mCCLowerCase;
    }

    public void setBCCLowerCase(String mBCCLowerCase) {
        BCCLowerCase = mBCCLowerCase;
    }

    public void setSubjectLowerCase(String mSubjectLowerCase) {
        this.SubjectLowerCase = mSubjectLowerCase;
    }

    public void setBodyTextLowerCase(String mBodyTextLowerCase) {
        this.BodyTextLowerCase = mBodyTextLowerCase;
    }

    public boolean getIsSnoozed() {
        return isSnoozed;
    }

    public void setSnoozed(boolean snoozed) {
        isSnoozed = snoozed;
    }

    public long getDateSnoozed() {
        return dateSnoozed;
    }

    public void setDateSnoozed(long dateSnoozed) {
        this.dateSnoozed = dateSnoozed;
    }

    /**
     * Copies through serialize and deserialize, so the copy shares no objects with the original
     * but gets constructor defaults for everything the JSON leaves out: the attachment lists,
     * DisplayEmail, SearchString, snooze state, isMsgActive and the in-memory flags. If serialize
     * fails, the copy is a default Message. The declared CloneNotSupportedException is never
     * thrown by this body.
     */
    @Override
    public Message clone() throws CloneNotSupportedException {
        String str = this.serialize();
        Message message = new Message();
        message.deserialize(str);
        return message;
    }

    /**
     * Two messages are equal only when both MessageIds are non-null and match ignoring case, so
     * "ABC" equals "abc"; all other fields, including MemberId and folder, are ignored, and a null
     * id on either side gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        Message msg = (Message) obj;
        return msg.getMessageId() != null && this.getMessageId() != null && msg.getMessageId().equalsIgnoreCase(this.getMessageId());

    }

    @Override
    public int hashCode() {
        return Objects.hash(MessageId, MemberId);
    }
}
