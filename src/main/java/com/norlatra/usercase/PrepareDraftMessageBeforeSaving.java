/*
 * Builds the Message to be saved as a draft from the compose screen's fields and returns it with
 * the attachment choice and the send action type. action first looks up the account's drafts
 * folder and throws NoDraftFolderException if there is none. initTmpMsg then either creates a new
 * message or reuses the given one, matching its draft session against the stored message. It then
 * copies recipients, subject, both bodies, priority, alias and a preview snippet into it. The
 * message is not written to the database in action.
 */
package com.norlatra.usercase;

import android.text.TextUtils;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.Model.EmailAlias;
import com.norlatra.Model.Folder;
import com.norlatra.Model.Message;
import com.norlatra.Model.transmitingdata.PrepareDraftMessageData;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.BuildConstants;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.errors.NoDraftFolderException;
import com.norlatra.utils.MessagesUtils;

import java.util.List;

public class PrepareDraftMessageBeforeSaving extends AbstractUseCase<PrepareDraftMessageData> {

    /**
     * Created in initTmpMsg, so it stays null until action runs.
     */
    private MessageEngine msgEngine = null;
    private Account curAccount = null;
    private Message tmpMsg = null;
    List<Attachment> arrOrigAttachments = null;
    List<Attachment> arrM2WDriveAttachments = null;
    List<Attachment> arrAttachedFiles = null;
    /**
     * Starts as the value passed in but is switched to DS when a stored draft session is matched.
     * The final value is what PrepareDraftMessageData carries.
     */
    private MessageEngine.SendingMessageActionType mCurSendMsgActionType = MessageEngine.SendingMessageActionType.NONE;
    /**
     * These lists hold ContactDisplayItem objects. The formatters cast every element, so any other
     * type throws ClassCastException.
     */
    private List<Object> mToList = null;
    private List<Object> mCCList = null;
    private List<Object> mBCCList = null;
    private String mBodyTextRTEWithHtml;
    private String mBodyTextRTEWithOutHtml;
    private String mSubject;
    private long mCurrentPriorityStatus;
    private EmailAlias mSelectedFromEmailAlias;
    private String mStrOriginAccountEmail;
    private final boolean isSaveWithAttachment;
    private boolean isContactUsMode;
    private Message mOriginDraftMessageEmail;

    /**
     * Keeps every argument by reference, so changes the caller makes to the lists before action
     * runs are seen. A null tmpMsg means a new message is created.
     */
    public PrepareDraftMessageBeforeSaving(final Account curAccount,
                                           final Message tmpMsg,
                                           final List<Attachment> arrOrigAttachments,
                                           final List<Attachment> arrM2WDriveAttachments,
                                           final List<Attachment> arrAttachedFiles,
                                           final MessageEngine.SendingMessageActionType mCurSendMsgActionType,
                                           final List<Object> mToList,
                                           final List<Object> mCCList,
                                           final List<Object> mBCCList,
                                           final String mBodyTextRTEWithHtml,
                                           final String mBodyTextRTEWithOutHtml,
                                           final String mSubject,
                                           final long mCurrentPriorityStatus,
                                           final EmailAlias mSelectedFromEmailAlias,
                                           final String mStrOriginAccountEmail,
                                           final boolean isSaveWithAttachment,
                                           final boolean isContactUsMode,
                                           final Message mOriginDraftMessageEmail) {
        this.curAccount = curAccount;
        this.mOriginDraftMessageEmail = mOriginDraftMessageEmail;

        this.tmpMsg = tmpMsg;
        this.arrOrigAttachments = arrOrigAttachments;
        this.arrM2WDriveAttachments = arrM2WDriveAttachments;
        this.arrAttachedFiles = arrAttachedFiles;

        this.mCurSendMsgActionType = mCurSendMsgActionType;
        this.mToList = mToList;
        this.mCCList = mCCList;
        this.mBCCList = mBCCList;
        this.mBodyTextRTEWithHtml = mBodyTextRTEWithHtml;
        this.mBodyTextRTEWithOutHtml = mBodyTextRTEWithOutHtml;
        this.mSubject = mSubject;
        this.mCurrentPriorityStatus = mCurrentPriorityStatus;
        this.mSelectedFromEmailAlias = mSelectedFromEmailAlias;
        this.mStrOriginAccountEmail = mStrOriginAccountEmail;
        this.isSaveWithAttachment = isSaveWithAttachment;
        this.isContactUsMode = isContactUsMode;
    }

    @Override
    public PrepareDraftMessageData action() {

        MailboxEngine mailboxEngine = new MailboxEngine(Mail2WorldApplication.getAppContext());
        // The folder is looked up before tmpMsg is touched, so a missing drafts folder throws with
        // the message unchanged.
        Folder curFolder = mailboxEngine.getDraftsFolderByMemberId(Mail2WorldApplication.getAppContext(), curAccount.getMemberId());
        if (curFolder == null) {
            throw new NoDraftFolderException();
        }

        initTmpMsg(curFolder);

        // Returns the message that was passed in, now modified, or the newly created one.
        return new PrepareDraftMessageData(tmpMsg, isSaveWithAttachment, mCurSendMsgActionType);
    }

    private void initTmpMsg(final Folder curFolder) {
        msgEngine = new MessageEngine(Mail2WorldApplication.getAppContext());
        String accountEmail = curAccount.getAccountEmail();

        if (tmpMsg == null) {
            tmpMsg = new Message();
        } else {
            // A reused message with a draft session is matched against the message stored for that
            // session.
            if (tmpMsg.getOriginalDraftSession() != null && !tmpMsg.getOriginalDraftSession().isEmpty()) {
                Message msgFromDataSession = msgEngine.getMessageByDraftSession(Mail2WorldApplication.getAppContext(), tmpMsg.getOriginalDraftSession());
                // Only a stored id in the 8-4-4-4-12 word-character layout is adopted. A numeric
                // id such as "123456" fails the match and gets a fresh session instead.
                if (msgFromDataSession != null && msgFromDataSession.getMessageId().matches("\\w{8}-\\w{4}-\\w{4}-\\w{4}-\\w{12}")) {
                    tmpMsg.setMessageId(msgFromDataSession.getMessageId());
                    // A reply, a forward, or a message with original text gets its draft field set
                    // to the localized draft string before the flags are cleared. This lets the
                    // draft check below see it as non-empty.
                    if (tmpMsg.getIsReplied() || tmpMsg.getIsForwarded() || !tmpMsg.getOriginalText().isEmpty()) {
                        tmpMsg.setDraft(Mail2WorldApplication.getAppContext().getString(R.string.draft));
                    }
                    tmpMsg.setOriginalMsgId(msgFromDataSession.getOriginalMsgId());
                    tmpMsg.setIsReplied(false);
                    tmpMsg.setIsForwarded(false);
                    // The changed action type goes back to the caller in the result.
                    mCurSendMsgActionType = MessageEngine.SendingMessageActionType.DS;
                } else {
                    // With no stored message or a non-matching id, a new session is started, keyed
                    // by the current timestamp as a string.
                    tmpMsg.setOriginalDraftSession(Long.toString(Utils.getCurrentTimeStamp()));
                }
            } else {
                tmpMsg.setOriginalDraftSession(Long.toString(Utils.getCurrentTimeStamp()));
            }
        }
        // The steps from here on run on every path, for both new and reused messages.
        tmpMsg.setMsgFolderId(curFolder.getFolderId());
        tmpMsg.setMemberId(curAccount.getMemberId());
        tmpMsg.setFromEmail(accountEmail);
        // Contact-us mode ignores mToList and addresses the message to the support address. CC and
        // BCC still come from their lists.
        if (isContactUsMode) {
            tmpMsg.setToEmail(BuildConstants.SUPPORT_EMAIL);
        } else {
            tmpMsg.setToEmail(getFormattedStringToInput(mToList));
        }
        tmpMsg.setIsFlagged(false);
        tmpMsg.setCC(getFormattedStringCCBCCInput(mCCList));
        tmpMsg.setBCC(getFormattedStringCCBCCInput(mBCCList));
        tmpMsg.setSubject(mSubject);
        tmpMsg.setBodyText(mBodyTextRTEWithOutHtml);
        // The draft text is replaced by the plain body only when a draft value already exists and
        // the body is non-empty. getDraft and the plain body must both be non-null.
        if (!tmpMsg.getDraft().isEmpty() && !mBodyTextRTEWithOutHtml.isEmpty()) {
            tmpMsg.setDraft(mBodyTextRTEWithOutHtml);
        }
        tmpMsg.setBodyHTML(mBodyTextRTEWithHtml);
        tmpMsg.setPriority(mCurrentPriorityStatus);
        // Bodies of 200 characters or more are cut to their first 199 before trimming. Newlines
        // then become spaces and carriage returns are dropped, so "Hi\r\nthere" becomes "Hi
        // there".
        String partOfBody = mBodyTextRTEWithOutHtml;
        if (partOfBody.length() >= 200) {
            partOfBody = partOfBody.substring(0, 199).trim().replaceAll("\n", " ").replaceAll("\r", "");
        } else {
            partOfBody = partOfBody.trim().replaceAll("\n", " ").replaceAll("\r", "");
        }
        tmpMsg.setTrimPartBodyText(partOfBody);
        // An alias id of -1 counts as no alias, and the message's existing alias is left as it is.
        if (mSelectedFromEmailAlias != null && mSelectedFromEmailAlias.getAliasId() != -1) {
            tmpMsg.setAlias(mSelectedFromEmailAlias.getAliasId());
        }
        tmpMsg.setOriginalAccount(mStrOriginAccountEmail);
        // The draft HTML is cleared on every preparation.
        tmpMsg.setDraftHTML("");

        // A client message id is generated only when none exists, so a reused draft keeps its id
        // across saves.
        if (TextUtils.isEmpty(tmpMsg.getClientMessageId())) {
            tmpMsg.setClientMessageId(MessagesUtils.generateClientMessageId());
        }
    }

    private void changeMessageidAndSaveToDbIfinMessageWasChangedFromEmail(final String email){
        if(mOriginDraftMessageEmail != null) {
            if (!email.equals(mOriginDraftMessageEmail.getFromEmail())) {
                tmpMsg.setClientMessageId(MessagesUtils.generateClientMessageId());
                tmpMsg.setMessageId(System.currentTimeMillis() + "");
                mOriginDraftMessageEmail.setOriginalDraftSession("");
                tmpMsg.setDraftMessageBaseId(mOriginDraftMessageEmail.getMessageId());
                if (isSaveWithAttachment && isHasAttachments()) {
                    msgEngine.saveDraftOutboxWithAttachmentsToDB(Mail2WorldApplication.getAppContext(), tmpMsg, arrAttachedFiles, arrOrigAttachments, arrM2WDriveAttachments, false);
                } else {
                    tmpMsg.setHasAttachment(false);
                    msgEngine.saveDraftAndOutboxMsgToDb(Mail2WorldApplication.getAppContext(), tmpMsg, false);
                }
            }
        }
    }

    /**
     * True when at least one of the three lists is non-null and non-empty. A null list counts as
     * empty.
     */
    protected boolean isHasAttachments() {
        if ((arrAttachedFiles == null || arrAttachedFiles.isEmpty())
                && (arrM2WDriveAttachments == null || arrM2WDriveAttachments.isEmpty())
                && (arrOrigAttachments == null || arrOrigAttachments.isEmpty())) {
            return false;
        }
        return true;
    }

    /**
     * Joins the emails with commas and no spaces. For example, two contacts a@x and b@y give
     * "a@x,b@y", and an empty list gives "".
     */
    private String getFormattedStringToInput(List<Object> mCurrentTos) {
        StringBuilder tmpBuilder = new StringBuilder();
        for (int i = 0; i < mCurrentTos.size(); i++) {
            tmpBuilder.append(((ContactDisplayItem) mCurrentTos.get(i)).getEmail());
            if (i != mCurrentTos.size() - 1) {
                tmpBuilder.append(",");
            }
        }
        return tmpBuilder.toString();
    }

    /**
     * Same comma-joined format as the To list. A null list throws NullPointerException.
     */
    private String getFormattedStringCCBCCInput(List<Object> items) {
        StringBuilder tmpBuilder = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            tmpBuilder
                    .append(((ContactDisplayItem) items.get(i)).getEmail());
            if (i != items.size() - 1) {
                tmpBuilder.append(",");
            }
        }
        return tmpBuilder.toString();
    }

}
