/*
 * Sends, saves and reorganises mail messages by pairing MessageNetworkWrapper requests with writes
 * to the local message, search, folder, attachment and sync-event tables. Outgoing drafts and
 * messages follow one path: fields are built from the Message and sent. On success the old local
 * row is dropped and the server's full copy is fetched and stored; on failure the message is
 * stored locally under a timestamp id. Moves, deletions, read, flag and snooze changes update
 * local rows and folder counters, queue LocalSyncEvent rows and call SyncUtils.triggerRefresh. The
 * result of the latest save, send or fetch stays in a shared current-message field for callers to
 * read afterwards.
 */
package com.norlatra.Model.AppDataEngine;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.norlatra.Activities.BasicsActivity;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.DisplayModel.SearchList.MessageSearchItem;
import com.norlatra.Model.DisplayModel.SearchList.SearchListItem;
import com.norlatra.Model.Folder;
import com.norlatra.Model.LocalSyncEvent;
import com.norlatra.Model.Message;
import com.norlatra.ToolsAndConstants.QuickViewFilterInfo;
import com.norlatra.ToolsAndConstants.SyncUtils;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.DBWrappers.AccountDBWrapper;
import com.norlatra.Wrappers.DBWrappers.AttachmentsDBWrapper;
import com.norlatra.Wrappers.DBWrappers.FolderDBWrapper;
import com.norlatra.Wrappers.DBWrappers.LocalSyncEventDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.DBWrappers.SearchMessageDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.MessageNetworkWrapper;
import com.norlatra.broadcast.SnoozeBroadcastReceiver;
import com.norlatra.db.controller.AllMessagesSaver;
import com.norlatra.db.controller.IMessageSaver;
import com.norlatra.db.controller.OnlyNewMessagesSaver;
import com.norlatra.errors.CannotFetchMessagesBecauseOfResync;
import com.norlatra.mvp.searchscreen.SearchScreenPresenter;
import com.norlatra.utils.Log;
import com.norlatra.utils.MessagesUtils;
import com.norlatra.utils.ResyncUtils;
import com.norlatra.utils.ToastUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Each instance keeps per-call results in fields (current message, folder list, isLoneSender), and
 * every call that sets one overwrites the value left by the previous call on the same instance.
 */
public class MessageEngine extends BaseEngine {

    private static final String TAG = MessageEngine.class.getCanonicalName();

    /**
     * Set to null at the start of each folder fetch and to the received list only after the saver
     * has stored it, so it stays null after any failed or cancelled fetch.
     */
    private List<Message> m_arrFolderListOfMessages = null;
    /**
     * Written only through setCurrentMessage; holds the outcome message of the latest save, send
     * or fetch on this instance and is read back through getCurrentMessage.
     */
    private Message m_CurrentMessage = null;
    /**
     * Set to null when getMessageAttachmentListFromServer starts; no shown method assigns the
     * received list to it.
     */
    private List<Attachment> m_arrMessageListOfAttachments = null;
    private Attachment m_CurrentAttachment = null;
    /**
     * Written by the account-based moveToMultipleMessageInBackground: true when the messages found
     * in the main table have at most one distinct sender, which also holds when none were found
     * there.
     */
    public boolean isLoneSender;

    /**
     * Очищает черновую сессию сообщения для messageId.
     */
    public void removeDraftSesionByMessageId(String messageId){
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        // Delegates entirely to the DB wrapper; no network request or sync event is made for this
        // change.
        messageDBWrapper.removeDraftSessionDorMessage(messageId);
    }

    /**
     * Passes the context to BaseEngine, the source of the m_context field and getContext() used
     * throughout this class.
     */
    public MessageEngine (Context context) {
        super(context);
    }

    /**
     * Codes for the action a saved or sent message carries; this class writes DS by name in
     * saveDraftWithAttachmentsToServer and elsewhere passes the raw strings "FQ", "RQ" and "DS" to
     * the network requests.
     */
    public enum SendingMessageActionType {
        R,
        RQ,
        F,
        FQ,
        DS,
        DNT,
        NONE;

        /**
         * Exact, case-sensitive match of a stored code; null, lower-case text such as "dnt" or any
         * unknown code all give NONE, so a caller cannot tell an unknown code from an explicit
         * "NONE".
         */
        public static SendingMessageActionType getTypeFromString(String value) {
            if (value == null) {
                return NONE;
            }

            switch (value) {
                case "R": return R;
                case "RQ": return RQ;
                case "F": return F;
                case "FQ": return FQ;
                case "DS": return DS;
                case "DNT": return DNT;
                case "NONE": return NONE;
                default: return NONE;
            }
        }
    }

    /**
     * Requests one message's metadata and, on success, stamps it with the current update time and
     * stores it with insertOrReplace. On failure it returns false without touching the database or
     * recording an error reason.
     */
    public boolean getMetadataOfMessage(
            Context context,
            String emailAdress,
            String msgId,
            long memberID,
            String accountToken) {
        MessageNetworkWrapper messageNetworkWrapper = new MessageNetworkWrapper();

        if (messageNetworkWrapper
                .sendMetadataOfMessage(context, emailAdress, msgId, memberID, accountToken)) {
            Message m = messageNetworkWrapper.getRequestedMessage();
            m.setDateUpdated(Utils.getCurrentTimeStamp());
            MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
            messageDBWrapper.insertOrReplace(m);
            return true;
        }

        return false;
    }

    /**
     * Uploads a draft without attachments and swaps the local copy for the server's version.
     * Returns false only when the save request fails or the UTF-8 conversion throws; once the
     * server has accepted the draft it returns true even if the follow-up details fetch fails, in
     * which case the draft is stored locally and an error reason is still recorded. The outcome
     * message is left in getCurrentMessage.
     */
    public boolean saveDraftToServer(
            Context context,
            Account account,
            Message draft,
            String sendTypeStr) {
        // Cleared first so that an encoding failure leaves null instead of the message from an
        // earlier call.
        setCurrentMessage(null);

        try {
            MessageNetworkWrapper messageNetworkWrapper = new MessageNetworkWrapper();
            String strEmail = account.getAccountEmail();
            // Null flags count as false; the same FalseIfNull and NilIfNull defaults are used for
            // every boxed field below.
            Boolean isForwarded = Utils.FalseIfNull(draft.getIsForwarded());
            Boolean isReplied = Utils.FalseIfNull(draft.getIsReplied());

            // Captured before any request and copied onto the fetched server copy below, so the
            // stored row keeps the draft session link.
            String originalDraftSesion = draft.getOriginalDraftSession();
            // Derived from the draft: "FQ" if forwarded, "RQ" if replied, "DS" for a GUID-shaped
            // id, otherwise null; a non-empty sendTypeStr replaces it just below.
            String strActionType = getActionTypeForSaveDraft(draft);

            // The draft's current id, possibly a local timestamp id; the row under it is removed
            // once the server accepts the save, and the search-table copy is looked up by it.
            String strDeleteMsgId = Utils.EmptyIfNull(draft.getMessageId());
            String strReferenceMsgId = getMessageIdForSaveDraft(draft);

            if (sendTypeStr != null && !sendTypeStr.isEmpty()) {
                strActionType = sendTypeStr;
            }

            // Each text field goes through a byte round trip with this named-charset String
            // constructor, the call that can throw the UnsupportedEncodingException caught at the
            // end; null fields become empty strings first.
            String strFromName = new String(Utils.EmptyIfNull(draft.getFromName()).getBytes(), "UTF-8");
            // The sender address is sent as stored, without the round trip the other text fields
            // get.
            String strFromEmails = Utils.EmptyIfNull(draft.getFromEmail());
            String strToEmails = new String(Utils.EmptyIfNull(draft.getToEmail()).getBytes(), "UTF-8");
            String strCCEmails = new String(Utils.EmptyIfNull(draft.getCC()).getBytes(), "UTF-8");
            String strBCCEmails = new String(Utils.EmptyIfNull(draft.getBCC()).getBytes(), "UTF-8");
            String strSubject = new String(Utils.EmptyIfNull(draft.getSubject()).getBytes(), "UTF-8");

            String strText = new String(Utils.EmptyIfNull(draft.getBodyText()).getBytes(), "UTF-8");
            // A body made only of line breaks becomes empty, while any other body keeps its line
            // breaks. Example: "\r\n\n" strips to "" and "" is sent, whereas "Hi\n" strips to
            // "Hi", which is not empty, so "Hi\n" is sent unchanged.
            String tempStrText = strText.replaceAll("\n", "").replaceAll("\r", "");

            if (TextUtils.isEmpty(tempStrText)) {
                strText = tempStrText;
            }

            String strHtml = new String(Utils.EmptyIfNull(draft.getBodyHTML()).getBytes(), "UTF-8");
            String strDraft = new String(Utils.EmptyIfNull(draft.getDraft()).getBytes(), "UTF-8");

            Boolean hasAttach = Utils.FalseIfNull(draft.getHasAttachment());
            Boolean isFlagged = Utils.FalseIfNull(draft.getIsFlagged());
            Long iPriority = Utils.NilIfNull(draft.getPriority());
            Long iEntryID = Utils.NilIfNull(draft.getEntryId());
            // When this is not -1, the typed sender name and address are written over those of the
            // server copy fetched after the save.
            long aliasId = draft.getAlias();

            // Ignore-original, read-receipt and delivery-receipt settings go to the request
            // unchanged.
            boolean deliveryAndRead = draft.getIsIgnoreOriginal();
            boolean needReadReceipt = draft.getIsRequestReceipt();
            boolean needDeliveryReceipt = draft.getIsRequestDeliveryReceipt();

            SearchMessageDBWrapper searchMessageDBWrapper = new SearchMessageDBWrapper();
            // Looked up before the save so that, once the old id's row is gone, the search entry
            // can be swapped for the new message while keeping the user's search string.
            Message draftInSearchDb = searchMessageDBWrapper.getByID(strDeleteMsgId);

            String clientMessageId = draft.getClientMessageId();

            // The argument computed from strDraft is true when the draft field had text; every
            // other argument comes from the values prepared above.
            if (messageNetworkWrapper.sendSaveMessageToDraftsRequest(
                    context,
                    strEmail,
                    account.getToken(),
                    draft.getMsgFolderId(),
                    account.getMemberId(),
                    strReferenceMsgId,
                    strFromName,
                    strFromEmails,
                    strToEmails,
                    strCCEmails,
                    strBCCEmails,
                    strSubject,
                    strText,
                    strHtml,
                    hasAttach,
                    isForwarded,
                    isReplied,
                    isFlagged,
                    iPriority,
                    iEntryID,
                    strActionType,
                    !strDraft.isEmpty(),
                    aliasId,
                    deliveryAndRead,
                    needReadReceipt,
                    needDeliveryReceipt,
                    clientMessageId)) {
                // A successful save broadcasts ACTION_UPDATE_RECYCLER_VIEW_OF_MSG before any local
                // row changes below.
                Intent intent = new Intent();
                intent.setAction(BasicsActivity.ACTION_UPDATE_RECYCLER_VIEW_OF_MSG);
                context.sendBroadcast(intent);
            } else {
                // Failed save: the draft is stored locally as unsent, receiving a timestamp id if
                // it had none, and its search entry is rewritten under the draft's id with the old
                // search string.
                setCurrentMessage(saveDraftAndOutboxMsgToDb(context, draft, false));
                if (draftInSearchDb != null) {
                    searchMessageDBWrapper.removeByID(strDeleteMsgId);
                    draft.setSearchString(draftInSearchDb.getSearchString());
                    searchMessageDBWrapper.insertOrReplace(draft);
                }

                getErrorCollector().setErrorReason(messageNetworkWrapper.getErrorString());
                return false;
            }

            MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
            Log.d(TAG, "MESSAGEID_" + " strDeleteMsgId " + strDeleteMsgId + " received id = " + messageNetworkWrapper.getRequestedMessage().getMessageId());
            // The pre-save row is dropped because the server copy is stored under the id the
            // server returns; an empty id means no local row existed before.
            if (!strDeleteMsgId.isEmpty()) {
                messageDBWrapper.removeByID(strDeleteMsgId);
            }

            String strMessageID = messageNetworkWrapper.getRequestedMessage().getMessageId();
            if (strMessageID != null) {
                // Fetches the server's full copy by the returned id, lower-cased, so the stored
                // row reflects the server's fields.
                if (messageNetworkWrapper
                        .sendMessageDetailsRequest(
                                context,
                                strMessageID.toLowerCase(),
                                strEmail,
                                account.getToken(),
                                account.getMemberId(),
                                true,
                                true)) {
                    Message fullMessage = messageNetworkWrapper.getRequestedMessage();
                    fullMessage.setOriginalDraftSession(originalDraftSesion);

                    // With alias -1 the server's sender fields are kept; any other alias restores
                    // the typed name and address on the fetched copy.
                    if (aliasId != -1) {
                        fullMessage.setFromEmail(strFromEmails);
                        fullMessage.setFromName(strFromName);
                    }
                    fullMessage.setAlias(aliasId);
                    fullMessage.setDateUpdated(Utils.getCurrentTimeStamp());
                    fullMessage.setIsMsgMoving(false);
                    // The copy is marked sent and not moving, and dateSnoozed is set to
                    // dateReceived, the same pairing unSnoozeMessage writes.
                    fullMessage.setIsMsgSent(true);
                    fullMessage.setDateSnoozed(fullMessage.getDateReceived());

                    MessagesUtils messagesUtils = new MessagesUtils();
                    messagesUtils.initMessageIfItNotInDB(draft);

                    // Stored under the server id after the old id's row was removed above.
                    messageDBWrapper.insertOrReplace(fullMessage);

                    // Search results keep pointing at this draft: the old entry is replaced by the
                    // server copy carrying the same search string.
                    if (draftInSearchDb != null) {
                        searchMessageDBWrapper.removeByID(strDeleteMsgId);
                        fullMessage.setSearchString(draftInSearchDb.getSearchString());
                        searchMessageDBWrapper.insertOrReplace(fullMessage);
                    }

                    // The server copy, not the passed draft, becomes the current message on full
                    // success.
                    setCurrentMessage(fullMessage);

                    return true;
                } else {
                    // Details fetch failed after a successful save: the draft is kept locally and
                    // the error recorded, yet true is returned because the save itself succeeded.
                    setCurrentMessage(saveDraftAndOutboxMsgToDb(context, draft, false));
                    getErrorCollector().setErrorReason(messageNetworkWrapper.getErrorString());
                    return true;
                }
            } else {
                // No id came back from the save; handled like a failed details fetch, also
                // returning true.
                setCurrentMessage(saveDraftAndOutboxMsgToDb(context, draft, false));

                getErrorCollector().setErrorReason(messageNetworkWrapper.getErrorString());
                return true;
            }

        } catch (UnsupportedEncodingException e) {
            // Reachable only from the String(bytes, "UTF-8") conversions, which all run before any
            // request, so nothing has been sent or stored when this fires.
            e.printStackTrace();
            getErrorCollector().setErrorReason("Error convert UTF-8");

            return false;
        }
    }

    /**
     * Looks up the local row by draft session alone; context is not used.
     */
    public Message getMessageByDraftSession(Context context, String draftSession) {
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        return messageDBWrapper.getByDraftSession(draftSession);
    }

    /**
     * Attachment variant of saveDraftToServer. Differences: hasAttach is always sent as true, a
     * token for the draft's original account is looked up and sent, a failed details fetch returns
     * false, the stored copy gets action type DS and a folder-count change, and no refresh
     * broadcast is sent. It does not clear the current message first. Every failure stores the
     * draft and its attachments through saveDraftOutboxWithAttachmentsToDB.
     */
    public boolean saveDraftWithAttachmentsToServer(
            Context context,
            Account account,
            Message draft,
            String sendTypeStr,
            List<Attachment> xmlAttachArr,
            List<Attachment> attachments,
            List<Attachment> inlineAttachments) {
        try {
            MessageNetworkWrapper messageNetworkWrapper = new MessageNetworkWrapper();
            String strEmail = account.getAccountEmail();

            Boolean isForwarded = Utils.FalseIfNull(draft.getIsForwarded());
            Boolean isReplied = Utils.FalseIfNull(draft.getIsReplied());

            String originalDraftSession = draft.getOriginalDraftSession();
            String strActionType = getActionTypeForSaveDraft(draft);

            String strDeleteMsgId = Utils.EmptyIfNull(draft.getMessageId());
            String strReferenceMsgId = getMessageIdForSaveDraft(draft);

            if (sendTypeStr != null && !sendTypeStr.isEmpty()) {
                strActionType = sendTypeStr;
            }

            String strFromName = new String(Utils.EmptyIfNull(draft.getFromName()).getBytes(), "UTF-8");
            String strFromEmails = Utils.EmptyIfNull(draft.getFromEmail());
            String strToEmails = new String(Utils.EmptyIfNull(draft.getToEmail()).getBytes(), "UTF-8");
            String strCCEmails = new String(Utils.EmptyIfNull(draft.getCC()).getBytes(), "UTF-8");
            String strBCCEmails = new String(Utils.EmptyIfNull(draft.getBCC()).getBytes(), "UTF-8");
            String strSubject = new String(Utils.EmptyIfNull(draft.getSubject()).getBytes(), "UTF-8");

            String strText = new String(Utils.EmptyIfNull(draft.getBodyText()).getBytes(), "UTF-8");
            String tempStrText = strText.replaceAll("\n", "").replaceAll("\r", "");

            if (TextUtils.isEmpty(tempStrText)) {
                strText = tempStrText;
            }

            String strHtml = new String(Utils.EmptyIfNull(draft.getBodyHTML()).getBytes(), "UTF-8");
            String strDraft = new String(Utils.EmptyIfNull(draft.getDraft()).getBytes(), "UTF-8");

            // Always true here, whatever draft.getHasAttachment() holds.
            Boolean hasAttach = true;
            Boolean isFlagged = Utils.FalseIfNull(draft.getIsFlagged());
            Long iPriority = Utils.NilIfNull(draft.getPriority());
            Long iEntryID = Utils.NilIfNull(draft.getEntryId());
            long aliasId = draft.getAlias();
            boolean deliveryAndRead = draft.getIsIgnoreOriginal();
            boolean needReadReceipt = draft.getIsRequestReceipt();
            boolean needDeliveryReceipt = draft.getIsRequestDeliveryReceipt();

            // Holds an account email despite its name: it is passed to getAccountByEmail below and
            // sent together with that account's token.
            String messageIdOfOriginalAccount = draft.getOriginalAccount();

            SearchMessageDBWrapper searchMessageDBWrapper = new SearchMessageDBWrapper();
            Message draftInSearchDb = searchMessageDBWrapper.getByID(strDeleteMsgId);

            String messageTokenOfOriginalAccount = "";

            // When the original account is set but not found locally, the empty token is still
            // sent and only a log line records the miss.
            if (!TextUtils.isEmpty(messageIdOfOriginalAccount)) {
                AccountEngine accountEngine = new AccountEngine();
                Account messageAccount = accountEngine.getAccountByEmail(messageIdOfOriginalAccount);

                if (messageAccount != null) {
                    messageTokenOfOriginalAccount = Utils.EmptyIfNull(messageAccount.getToken());
                } else {
                    Log.e("saveDraft", "Can't find origin account [originAccount:" + messageIdOfOriginalAccount + "]");
                }
            }

            String clientMessageId = draft.getClientMessageId();

            if (messageNetworkWrapper.sendSaveMessageWithAttachmentsToDraftsRequest(
                    context,
                    strEmail,
                    account.getToken(),
                    draft.getMsgFolderId(),
                    account.getMemberId(),
                    strReferenceMsgId,
                    strFromName,
                    strFromEmails,
                    strToEmails,
                    strCCEmails,
                    strBCCEmails,
                    strSubject,
                    strText,
                    strHtml,
                    hasAttach,
                    isForwarded,
                    isReplied,
                    isFlagged,
                    iPriority,
                    iEntryID,
                    strActionType,
                    xmlAttachArr,
                    attachments,
                    inlineAttachments,
                    !strDraft.isEmpty(),
                    aliasId,
                    deliveryAndRead,
                    messageIdOfOriginalAccount,
                    messageTokenOfOriginalAccount,
                    needReadReceipt,
                    needDeliveryReceipt,
                    clientMessageId)) {

                MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
                // The old row is removed before the details fetch, so on a later failure
                // saveDraftOutboxWithAttachmentsToDB writes the draft back.
                if (!strDeleteMsgId.isEmpty()) {
                    messageDBWrapper.removeByID(strDeleteMsgId);
                }

                String strMessageID = messageNetworkWrapper.getRequestedMessage().getMessageId();
                if (strMessageID != null) {
                    if (messageNetworkWrapper
                            .sendMessageDetailsRequest(
                                    context,
                                    strMessageID.toLowerCase(),
                                    strEmail,
                                    account.getToken(),
                                    account.getMemberId(),
                                    true,
                                    true)) {
                        Message fullMessage = messageNetworkWrapper.getRequestedMessage();

                        if (aliasId != -1) {
                            fullMessage.setFromEmail(strFromEmails);
                            fullMessage.setFromName(strFromName);
                        }

                        fullMessage.setAlias(aliasId);
                        // Stored as "DS" whatever action type was sent, so getSendActionType on
                        // this row returns DS.
                        fullMessage.setSendActionType(MessageEngine.SendingMessageActionType.DS.name());
                        fullMessage.setDateUpdated(Utils.getCurrentTimeStamp());
                        fullMessage.setIsMsgMoving(false);
                        fullMessage.setIsMsgSent(true);
                        fullMessage.setDateSnoozed(fullMessage.getDateReceived());
                        fullMessage.setOriginalDraftSession(originalDraftSession);

                        MessagesUtils util = new MessagesUtils();
                        util.initMessageIfItNotInDB(draft);
                        // The client message id is copied from the draft onto the server copy
                        // before it is stored.
                        fullMessage.setClientMessageId(clientMessageId);
                        messageDBWrapper.insertOrReplace(fullMessage);

                        if (draftInSearchDb != null) {
                            searchMessageDBWrapper.removeByID(strDeleteMsgId);
                            fullMessage.setSearchString(draftInSearchDb.getSearchString());
                            searchMessageDBWrapper.insertOrReplace(fullMessage);
                        }

                        MailboxEngine mailboxEngine = new MailboxEngine(context);
                        // changeFolderMessageCount is called with true for the draft's folder on
                        // each successful save, whether or not the draft existed before.
                        mailboxEngine.changeFolderMessageCount(context, draft.getMsgFolderId(), true);

                        setCurrentMessage(fullMessage);

                        return true;
                    } else {
                        // Details fetch failed: the draft and its attachments are saved locally as
                        // unsent and false is returned, whereas saveDraftToServer returns true in
                        // the same situation.
                        saveDraftOutboxWithAttachmentsToDB(context,
                                draft,
                                xmlAttachArr,
                                attachments,
                                inlineAttachments,
                                false);
                        getErrorCollector().setErrorReason(messageNetworkWrapper.getErrorString());
                        return false;
                    }
                } else {
                    saveDraftOutboxWithAttachmentsToDB(context,
                            draft,
                            xmlAttachArr,
                            attachments,
                            inlineAttachments,
                            false);
                    getErrorCollector().setErrorReason(messageNetworkWrapper.getErrorString());
                    return false;
                }
            } else {
                // The save request itself failed: same local fallback and false result as the
                // branches above.
                saveDraftOutboxWithAttachmentsToDB(context,
                        draft,
                        xmlAttachArr,
                        attachments,
                        inlineAttachments,
                        false);
                getErrorCollector().setErrorReason(messageNetworkWrapper.getErrorString());
                return false;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            getErrorCollector().setErrorReason("Error convert UTF-8");

            return false;
        }
    }

    /**
     * Chooses the reference id sent with a draft. Forwarded or replied drafts use the original
     * message id; otherwise a non-empty draft base id; otherwise the draft's own id, but only when
     * it has GUID shape, 8-4-4-4-12 word characters. Example: a local draft with timestamp id
     * "123456" fails the pattern and sends "".
     */
    private String getMessageIdForSaveDraft(Message draft) {
        Boolean isForwarded = Utils.FalseIfNull(draft.getIsForwarded());
        Boolean isReplied = Utils.FalseIfNull(draft.getIsReplied());

        String strReferenceMsgId;

        if (isForwarded || isReplied) {
            strReferenceMsgId = Utils.EmptyIfNull(draft.getOriginalMsgId());
        } else if (!TextUtils.isEmpty(draft.getDraftMessageBaseId())) {
            strReferenceMsgId = draft.getDraftMessageBaseId();
        } else {
            strReferenceMsgId = Utils.EmptyIfNull(draft.getMessageId());
            if (strReferenceMsgId.matches("\\w{8}-\\w{4}-\\w{4}-\\w{4}-\\w{12}") == false) {
                strReferenceMsgId = "";
            }
        }

        return strReferenceMsgId;
    }

    /**
     * Forwarded wins over replied, so a draft with both flags gives "FQ". Null comes back for an
     * unforwarded, unreplied draft whose id is empty or not GUID-shaped, and callers pass that
     * null on unless sendTypeStr is set.
     */
    private String getActionTypeForSaveDraft(Message draft) {
        Boolean fwrd = Utils.FalseIfNull(draft.getIsForwarded());
        Boolean replied = Utils.FalseIfNull(draft.getIsReplied());
        String strActionType = null;

        if (fwrd) {
            strActionType = "FQ";
        } else if (replied) {
            strActionType = "RQ";
        } else {
            String strMessageID = Utils.EmptyIfNull(draft.getMessageId());

            if (strMessageID.matches("\\w{8}-\\w{4}-\\w{4}-\\w{4}-\\w{12}")) {
                strActionType = "DS";
            }
        }

        return strActionType;
    }

    /**
     * Re-uploads each draft for account, sending drafts flagged with attachments through the
     * attachment path and the rest through saveDraftToServer. The return value reflects only the
     * last draft that was actually sent; a null account, an empty list or a list where nothing was
     * sent gives false.
     */
    public boolean saveDraftsMessages(List<Message> drafts, Account account) {
        AccountEngine accountEngine = new AccountEngine();
        boolean ret = false;

        if (account != null) {
            AttachmentEngine attachmentEngine = new AttachmentEngine(m_context);
            for (Message m : drafts) {
                // A draft flagged with attachments but with none stored locally is skipped and
                // leaves ret as it was.
                if (m.getHasAttachment()) {
                    List<Attachment> arrAttachments = attachmentEngine.getAttachmentsForMessage(m_context, m.getMessageId());
                    if (arrAttachments != null && !arrAttachments.isEmpty()) {
                        List<Attachment> arrAttachContent = new ArrayList<>();
                        List<Attachment> arrAttachLink = new ArrayList<>();
                        List<Attachment> arrInlineAttachments = new ArrayList<>();

                        for (Attachment a : arrAttachments) {
                            // Split by type code: 3 into the content list, 1 into the link list, 2
                            // into the inline list, passed on as xmlAttachArr, attachments and
                            // inlineAttachments; any other code is left out of all three.
                            switch (a.getAttachmentType()) {
                                case 3:
                                    arrAttachContent.add(a);
                                    break;
                                case 1:
                                    arrAttachLink.add(a);
                                    break;
                                case 2:
                                    arrInlineAttachments.add(a);
                                    break;
                            }


                        }
                        ret = saveDraftWithAttachmentsToServer(m_context,
                                account,
								m,
                                m.getSendActionType(),
                                arrAttachContent,
                                arrAttachLink,
                                arrInlineAttachments);
                    }
                } else {
                    // A null sendTypeStr keeps the action type worked out from the draft.
                    ret = saveDraftToServer(m_context, account, m, null);
                }
            }
        }

        return ret;
    }

    /**
     * Sends a composed message with its attachments, preparing fields as the draft saves do.
     * Returns false when the send request fails, storing the message locally as unsent, or when
     * UTF-8 conversion throws. Once sent it returns true even if the details fetch fails, storing
     * the message locally instead. On full success the server copy replaces the local row and the
     * folder count is changed.
     */
    public boolean sendMessage(Context context,
                               Account account,
                               Message message,
                               String sendTypeStr,
                               List<Attachment> xmlAttachArr,
                               List<Attachment> attachments,
                               List<Attachment> internalAttachments) {
        // Cleared first so an encoding failure leaves null, as in saveDraftToServer.
        setCurrentMessage(null);

        try {
            MessageNetworkWrapper messageNetworkWrapper = new MessageNetworkWrapper();
            String strEmail = account.getAccountEmail();

            Boolean isForwarded = Utils.FalseIfNull(message.getIsForwarded());
            Boolean isReplied = Utils.FalseIfNull(message.getIsReplied());

            String originalDraftSese = message.getOriginalDraftSession();
            String strActionType = getActionTypeForSaveDraft(message);

            String strDeleteMsgId = Utils.EmptyIfNull(message.getMessageId());
            String strReferenceMsgId = getMessageIdForSaveDraft(message);

            if (sendTypeStr != null && !sendTypeStr.isEmpty()) {
                strActionType = sendTypeStr;
            }

            String strFromName = new String(Utils.EmptyIfNull(message.getFromName()).getBytes(), "UTF-8");
            String strFromEmails = Utils.EmptyIfNull(message.getFromEmail());
            String strToEmails = new String(Utils.EmptyIfNull(message.getToEmail()).getBytes(), "UTF-8");
            String strCCEmails = new String(Utils.EmptyIfNull(message.getCC()).getBytes(), "UTF-8");
            String strBCCEmails = new String(Utils.EmptyIfNull(message.getBCC()).getBytes(), "UTF-8");
            String strSubject = new String(Utils.EmptyIfNull(message.getSubject()).getBytes(), "UTF-8");

            String strText = new String(Utils.EmptyIfNull(message.getBodyText()).getBytes(), "UTF-8");
            String tempStrText = strText.replaceAll("\n", "").replaceAll("\r", "");

            if (TextUtils.isEmpty(tempStrText)) {
                strText = tempStrText;
            }

            String strHtml = new String(Utils.EmptyIfNull(message.getBodyHTML()).getBytes(), "UTF-8");
            String strDraft = new String(Utils.EmptyIfNull(message.getDraft()).getBytes(), "UTF-8");

            Boolean hasAttach = Utils.FalseIfNull(message.getHasAttachment());
            Boolean isFlagged = Utils.FalseIfNull(message.getIsFlagged());
            Long iPriority = Utils.NilIfNull(message.getPriority());
            Long iEntryID = Utils.NilIfNull(message.getEntryId());

            long aliasIdToSend = message.getAlias();

            boolean deliveryAndRead = message.getIsIgnoreOriginal();
            boolean needReadReceipt = message.getIsRequestReceipt();
            boolean needDeliveryReceipt = message.getIsRequestDeliveryReceipt();

            // "NT" can only come from sendTypeStr, since getActionTypeForSaveDraft never returns
            // it; it swaps the reference id for the original message id, even when that id is
            // null.
            if (strActionType != null) {
                if (strActionType.equals("NT")) {
                    strReferenceMsgId = message.getOriginalMsgId();
                }
            }

            String messageIdOfOriginalAccount = message.getOriginalAccount();
            String clientMessageId = message.getClientMessageId();

            String messageTokenOfOriginalAccount = "";

            // Same original-account token lookup as the attachment draft save, logged under the
            // same tag when the account is missing.
            if (!TextUtils.isEmpty(messageIdOfOriginalAccount)) {
                AccountEngine accountEngine = new AccountEngine();
                Account messageAccount = accountEngine.getAccountByEmail(messageIdOfOriginalAccount);

                if (messageAccount != null) {
                    messageTokenOfOriginalAccount = Utils.EmptyIfNull(messageAccount.getToken());
                } else {
                    Log.e("saveDraft", "Can't find origin account [originAccount:" + messageIdOfOriginalAccount + "]");
                }
            }

            // Argument order differs from the draft requests: the flag after the internal
            // attachments is !deliveryAndRead, and deliveryAndRead itself follows the alias id.
            if (!messageNetworkWrapper
                    .sendMessageToServer(
                            context,
                            strEmail,
                            account.getToken(),
                            account.getMemberId(),
                            strReferenceMsgId,
                            strFromName,
                            strFromEmails,
                            strToEmails,
                            strCCEmails,
                            strBCCEmails,
                            strSubject,
                            strText,
                            strHtml,
                            hasAttach,
                            isForwarded,
                            isReplied,
                            isFlagged,
                            iPriority,
                            iEntryID,
                            strActionType,
                            xmlAttachArr,
                            attachments,
                            internalAttachments,
                            !deliveryAndRead,
                            aliasIdToSend,
                            deliveryAndRead,
                            messageIdOfOriginalAccount,
                            messageTokenOfOriginalAccount,
                            needReadReceipt,
                            needDeliveryReceipt,
                            clientMessageId)) {
                setCurrentMessage(saveDraftAndOutboxMsgToDb(context, message, false));
                getErrorCollector().setErrorReason(messageNetworkWrapper.getErrorString());
                return false;
            } else {
                MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
                Log.d(TAG, "MESSAGEID_" + " strDeleteMsgId " + strDeleteMsgId + " received id = " + messageNetworkWrapper.getRequestedMessage().getMessageId());
                // The pre-send row is dropped; an empty id means the message was never stored
                // locally before sending.
                if (!strDeleteMsgId.isEmpty()) {
                    messageDBWrapper.removeByID(strDeleteMsgId);
                }

                String strMessageID = messageNetworkWrapper.getRequestedMessage().getMessageId();
                if (strMessageID != null) {
                    if (messageNetworkWrapper
                            .sendMessageDetailsRequest(
                                    context,
                                    strMessageID.toLowerCase(),
                                    strEmail,
                                    account.getToken(),
                                    account.getMemberId(),
                                    true,
                                    true)) {
                        Message fullMessage = messageNetworkWrapper.getRequestedMessage();
						fullMessage.setOriginalDraftSession(originalDraftSese);

                        // As in the draft saves, an alias other than -1 restores the typed sender
                        // name and address on the fetched copy.
                        if (aliasIdToSend != -1) {
                            fullMessage.setFromEmail(strFromEmails);
                            fullMessage.setFromName(strFromName);
                        }

                        fullMessage.setAlias(aliasIdToSend);
                        fullMessage.setDateUpdated(Utils.getCurrentTimeStamp());
                        fullMessage.setIsMsgMoving(false);
                        fullMessage.setIsMsgSent(true);

                        MessagesUtils util = new MessagesUtils();
                        util.initMessageIfItNotInDB(message);
                        fullMessage.setClientMessageId(clientMessageId);
                        messageDBWrapper.insertOrReplace(fullMessage);
                        MailboxEngine mailboxEngine = new MailboxEngine(context);
                        // The folder id comes from the outgoing message, not from the fetched
                        // server copy.
                        mailboxEngine.changeFolderMessageCount(context, message.getMsgFolderId(), true);

                        setCurrentMessage(fullMessage);

                        return true;
                    } else {
                        // Sent but the details fetch failed: the message is stored locally and
                        // true is still returned.
                        setCurrentMessage(saveDraftAndOutboxMsgToDb(context, message, false));
                        getErrorCollector().setErrorReason(messageNetworkWrapper.getErrorString());
                        return true;
                    }
                } else {
                    setCurrentMessage(saveDraftAndOutboxMsgToDb(context, message, false));
                    getErrorCollector().setErrorReason(messageNetworkWrapper.getErrorString());
                    return true;
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            getErrorCollector().setErrorReason("Error convert UTF-8");

            return false;
        }
    }

    /**
     * Stores a message locally as read and content-loaded, with every date set to now. A message
     * without an id gets String.valueOf(now) and changes both the folder count and the new-message
     * count of its folder; one with an id just replaces its row. Example: no id and now = 123456
     * give id "123456", which the GUID pattern later rejects.
     */
    public Message saveDraftAndOutboxMsgToDb(Context context, Message messageNeedToSave, boolean isSent) {
        long timeStamp = Utils.getCurrentTimeStamp();
        messageNeedToSave.setIsMsgSent(isSent);
        messageNeedToSave.setDateIssued(timeStamp);
        messageNeedToSave.setDateReceived(timeStamp);
        messageNeedToSave.setDateUpdated(timeStamp);
        messageNeedToSave.setDateSnoozed(timeStamp);

        if (messageNeedToSave.getFromName() == null) {
            messageNeedToSave.setFromName("");
        }

        messageNeedToSave.setIsContentLoaded(1);
        messageNeedToSave.setIsRead(true);
        messageNeedToSave.setIsMsgMoving(false);

        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        if (messageNeedToSave.getMessageId() == null || messageNeedToSave.getMessageId().isEmpty()) {
            messageNeedToSave.setMessageId(String.valueOf(timeStamp));
            MailboxEngine mailboxEngine = new MailboxEngine(context);
            mailboxEngine.changeFolderMessageCount(context, messageNeedToSave.getMsgFolderId(), true);
            mailboxEngine.changeNewMessageCount(messageNeedToSave.getMsgFolderId(), true);
        }

        MessagesUtils util = new MessagesUtils();
        util.initMessageIfItNotInDB(messageNeedToSave);

        messageDBWrapper.insertOrReplace(messageNeedToSave);
        setCurrentMessage(messageNeedToSave);

        return messageNeedToSave;
    }

    /**
     * Writes a message about to be sent and links the given attachments to it. Unlike
     * saveDraftAndOutboxMsgToDb, it changes the folder count on every call, even when the message
     * already has an id, and never the new-message count. hasAttachment is derived from the three
     * lists, so null or empty lists store false.
     */
    public Message saveMessageToOutboxBeforeSendToDB(Context context,
                                                     Message messageNeedToSave,
                                                     List<Attachment> xmlAttachArr,
                                                     List<Attachment> attachments,
                                                     List<Attachment> internalAttachments) {
        boolean hasAttachments = (attachments != null && !attachments.isEmpty())
                || (xmlAttachArr != null && !xmlAttachArr.isEmpty())
                || (internalAttachments != null && !internalAttachments.isEmpty());

        long timeStamp = Utils.getCurrentTimeStamp();
        messageNeedToSave.setIsMsgSent(false);
        messageNeedToSave.setHasAttachment(hasAttachments);
        messageNeedToSave.setDateIssued(timeStamp);
        messageNeedToSave.setDateReceived(timeStamp);
        messageNeedToSave.setDateSnoozed(timeStamp);
        messageNeedToSave.setDateUpdated(timeStamp);

        if (messageNeedToSave.getFromName() == null) {
            messageNeedToSave.setFromName("");
        }

        messageNeedToSave.setIsContentLoaded(1);
        messageNeedToSave.setIsRead(true);
        messageNeedToSave.setIsMsgMoving(false);

        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        if (messageNeedToSave.getMessageId() == null || messageNeedToSave.getMessageId().isEmpty()) {
            messageNeedToSave.setMessageId(String.valueOf(timeStamp));
        }
        MailboxEngine mailboxEngine = new MailboxEngine(context);
        mailboxEngine.changeFolderMessageCount(context, messageNeedToSave.getMsgFolderId(), true);

        MessagesUtils util = new MessagesUtils();
        util.initMessageIfItNotInDB(messageNeedToSave);

        messageDBWrapper.insertOrReplace(messageNeedToSave);

        AttachmentsDBWrapper attachmentsDBWrapper = new AttachmentsDBWrapper();
        List<Attachment> attachmentList = new ArrayList<>();
        // Read before the loops below reassign attachments, so it holds what was linked to this id
        // earlier; anything in it not passed in again is removed afterwards.
        List<Attachment> attachmentListPast = attachmentsDBWrapper.getByMessageId(messageNeedToSave.getMessageId());

        // Each passed attachment gets this message's id and is written with update.
        if (attachments != null && !attachments.isEmpty()) {
            for (Attachment m_extAttach : attachments) {
                attachmentList.add(m_extAttach);
                m_extAttach.setMessageId(messageNeedToSave.getMessageId());
                attachmentsDBWrapper.update(m_extAttach);
            }
        }

        if (xmlAttachArr != null && !xmlAttachArr.isEmpty()) {
            for (Attachment m_extAttach : xmlAttachArr) {
                attachmentList.add(m_extAttach);
                m_extAttach.setMessageId(messageNeedToSave.getMessageId());
                attachmentsDBWrapper.update(m_extAttach);
            }
        }

        if (internalAttachments != null && !internalAttachments.isEmpty()) {
            for (Attachment m_extAttach : internalAttachments) {
                attachmentList.add(m_extAttach);
                m_extAttach.setMessageId(messageNeedToSave.getMessageId());
                attachmentsDBWrapper.update(m_extAttach);
            }
        }

        if (attachmentListPast != null) {
            for (Attachment m_extAttach : attachmentListPast) {
                // Membership uses List.contains and therefore Attachment.equals: earlier
                // attachments equal to a passed one are kept, all others are removed.
                if (!attachmentList.contains(m_extAttach)) {
                    attachmentsDBWrapper.remove(m_extAttach);
                }
            }
        }

        // Set only after the message and every attachment have been written.
        setCurrentMessage(messageNeedToSave);

        return messageNeedToSave;
    }

    /**
     * Local fallback used by the attachment save paths. Like saveMessageToOutboxBeforeSendToDB it
     * derives hasAttachment from the lists and links each attachment, but it removes no earlier
     * attachments, honours isSent, and changes the folder count only when it assigns a new id.
     */
    public Message saveDraftOutboxWithAttachmentsToDB(Context context,
                                                      Message messageNeedToSave,
                                                      List<Attachment> xmlAttachArr,
                                                      List<Attachment> attachments,
                                                      List<Attachment> internalAttachments,
                                                      boolean isSent) {
        boolean hasAttachments = (attachments != null && !attachments.isEmpty())
                || (xmlAttachArr != null && !xmlAttachArr.isEmpty())
                || (internalAttachments != null && !internalAttachments.isEmpty());

        long timeStamp = Utils.getCurrentTimeStamp();
        messageNeedToSave.setIsMsgSent(isSent);
        messageNeedToSave.setHasAttachment(hasAttachments);
        messageNeedToSave.setDateIssued(timeStamp);
        messageNeedToSave.setDateReceived(timeStamp);
        messageNeedToSave.setDateSnoozed(timeStamp);
        messageNeedToSave.setDateUpdated(timeStamp);

        if (messageNeedToSave.getFromName() == null) {
            messageNeedToSave.setFromName("");
        }

        messageNeedToSave.setIsContentLoaded(1);
        messageNeedToSave.setIsRead(true);
        messageNeedToSave.setIsMsgMoving(false);

        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        // Messages whose folder name is "Outbox" get a fresh timestamp id and a folder-count
        // change on every call, even when they already had an id.
        if (messageNeedToSave.getMessageId() == null || messageNeedToSave.getMessageId().isEmpty()
                || "Outbox".equals(messageNeedToSave.getFolderName())) {
            messageNeedToSave.setMessageId(String.valueOf(timeStamp));
            MailboxEngine mailboxEngine = new MailboxEngine(context);
            mailboxEngine.changeFolderMessageCount(context, messageNeedToSave.getMsgFolderId(), true);
        }

        MessagesUtils util = new MessagesUtils();
        util.initMessageIfItNotInDB(messageNeedToSave);

        messageDBWrapper.insertOrReplace(messageNeedToSave);

        AttachmentsDBWrapper attachmentsDBWrapper = new AttachmentsDBWrapper();

        if (attachments != null && !attachments.isEmpty()) {
            for (Attachment m_extAttach : attachments) {
                m_extAttach.setMessageId(messageNeedToSave.getMessageId());
                attachmentsDBWrapper.update(m_extAttach);
            }
        }

        if (xmlAttachArr != null && !xmlAttachArr.isEmpty()) {
            for (Attachment m_extAttach : xmlAttachArr) {
                m_extAttach.setMessageId(messageNeedToSave.getMessageId());
                attachmentsDBWrapper.update(m_extAttach);
            }
        }

        if (internalAttachments != null && !internalAttachments.isEmpty()) {
            for (Attachment m_extAttach : internalAttachments) {
                m_extAttach.setMessageId(messageNeedToSave.getMessageId());
                attachmentsDBWrapper.update(m_extAttach);
            }
        }

        setCurrentMessage(messageNeedToSave);

        return messageNeedToSave;
    }

    /**
     * Plain local save: dates are set to now and the moving flag cleared, while read, loaded and
     * sent flags stay as they are. Only a message without an id gets a timestamp id and changes
     * its folder count.
     */
    public Message saveMsgToDb(Context context, Message messageNeedToSave, Account account) {
        long timeStamp = Utils.getCurrentTimeStamp();

        messageNeedToSave.setDateIssued(timeStamp);
        messageNeedToSave.setDateReceived(timeStamp);
        messageNeedToSave.setDateUpdated(timeStamp);
        messageNeedToSave.setDateSnoozed(timeStamp);

        messageNeedToSave.setIsMsgMoving(false);

        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();

        if (messageNeedToSave.getMessageId() == null || messageNeedToSave.getMessageId().isEmpty()) {
            messageNeedToSave.setMessageId(String.valueOf(timeStamp));
            MailboxEngine mailboxEngine = new MailboxEngine(context);
            mailboxEngine.changeFolderMessageCount(context, messageNeedToSave.getMsgFolderId(), true);
        }

        MessagesUtils util = new MessagesUtils();
        util.initMessageIfItNotInDB(messageNeedToSave);

        messageDBWrapper.insertOrReplace(messageNeedToSave);

        setCurrentMessage(messageNeedToSave);

        return messageNeedToSave;
    }

    /**
     * Removes the row and calls changeFolderMessageCount with false, without queuing a sync event
     * or triggering a refresh.
     */
    public void deleteMessageFromDb(Context context, Message message, Account account) {
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        messageDBWrapper.remove(message);

        MailboxEngine mailboxEngine = new MailboxEngine(context);
        mailboxEngine.changeFolderMessageCount(context, message.getMsgFolderId(), false);
    }

    /**
     * Queues move events for the ids in msgIdArr. msgId is looked up as a folder id and gives the
     * source folder; the destination is strFolderId or, when that is empty, the folder of the
     * first id's message, from the main table and then the search table. Events are stored in one
     * transaction and a refresh is triggered for account; local rows and counters are not changed
     * here.
     */
    public boolean moveToMultipleMessageInBackground(Account account,
                                                     String msgId,
                                                     String strFolderId,
                                                     ArrayList<String> msgIdArr,
                                                     ArrayList<String> fromEmailList) {
        SearchMessageDBWrapper searchMessageDBWrapper = new SearchMessageDBWrapper();
        Set<String> emailsSet = new HashSet<>();
        MailboxEngine mailboxEngine = new MailboxEngine(getContext());
        Folder movingMessageFolder = mailboxEngine.getFolderById(msgId);
        Folder folderTo = new Folder();

        if (strFolderId != null && !strFolderId.isEmpty()) {
            folderTo = mailboxEngine.getFolderById(strFolderId);
        } else {
            // msgIdArr needs at least one id when strFolderId is empty, otherwise get(0) throws.
            Message message = getCashedMessageById(msgIdArr.get(0));

            if (message != null){
                folderTo = mailboxEngine.getFolderById(message.getMsgFolderId());
            }else {
                message = searchMessageDBWrapper.getByID(msgIdArr.get(0));

                if (message != null) {
                    folderTo = mailboxEngine.getFolderById(message.getMsgFolderId());
                }
            }
        }

        int currentOperation = MessageEngine.OPERATION_ID_MOVE_TO;
        long time = Utils.getCurrentTimeStamp();
        ArrayList<LocalSyncEvent> localSyncEventsArr = new ArrayList<>();
        ArrayList<String> capturedMessages = new ArrayList<>();

        for (String m_strMessageId : msgIdArr) {
            Message message = getCashedMessageById(m_strMessageId);

            if (message != null) {
                // Only main-table messages add their sender to emailsSet; search-table hits still
                // get events but do not count toward isLoneSender.
                emailsSet.add(message.getFromEmail());
            } else {
                message = searchMessageDBWrapper.getByID(m_strMessageId);
            }

            if (message == null) {
                continue;
            }

            // The operation depends only on the two folder names, and the event carries the source
            // folder's id, not the destination's.
            currentOperation = getCurrentOperation(movingMessageFolder.getFolderName(), folderTo.getFolderName());
            LocalSyncEvent syncEvent = generateEvent(currentOperation, message.getMemberId(), m_strMessageId, movingMessageFolder.getFolderId(), time);
            localSyncEventsArr.add(syncEvent);
        }

        // Example: three found messages from a@x, a@x and b@x give a set of two senders, so
        // isLoneSender becomes false.
        isLoneSender = emailsSet.size() <= 1;

        LocalSyncEventDBWrapper localSyncEventDBWrapper = new LocalSyncEventDBWrapper();
        localSyncEventDBWrapper.insertOrReplaceInTx(localSyncEventsArr);
        // Refresh for the passed account and strFolderId, which is empty when the destination came
        // from a message.
        SyncUtils.triggerRefresh(getContext(), account, strFolderId);
        SyncUtils.checkInternetConnectionAndSendBroadcastIfItAbsent(getContext());

        return true;
    }

    /**
     * Name-based variant for messages across accounts. Each id must be in the main table or it is
     * skipped; its folder is looked up once per lower-cased folder id, and the operation comes
     * from the two names given. After the events are stored, a refresh is triggered for the
     * account of every member id seen, including members whose messages were skipped for an
     * unknown folder.
     */
    public boolean moveToMultipleMessageInBackground(String msgOldFolderName,
                                                     String strFolderName,
                                                     ArrayList<String> msgIdArr,
                                                     ArrayList<String> fromEmailList) {
        SearchMessageDBWrapper searchMessageDBWrapper = new SearchMessageDBWrapper();
        int currentOperation = MessageEngine.OPERATION_ID_MOVE_TO;
        long time = Utils.getCurrentTimeStamp();
        ArrayList<LocalSyncEvent> localSyncEventsArr = new ArrayList<>();
        ArrayList<Long> listMembersId = new ArrayList<>();
        HashMap<String, Folder> hashMapFolders = new HashMap<>();
        HashMap<Long, ArrayList<String>> messagesHashMap = new HashMap<>();
        Set<String> emailsSet = new HashSet<>();

        for (String m_strMessageId : msgIdArr) {
            ArrayList<String> ids = new ArrayList<>();
            Message message = getCashedMessageById(m_strMessageId);

            if (message == null) {
                continue;
            }

            if (!messagesHashMap.containsKey(message.getMemberId())) {
                messagesHashMap.put(message.getMemberId(), ids);
            } else {
                messagesHashMap.get(message.getMemberId()).addAll(ids);
            }

            String strMsgFolderId = message.getMsgFolderId().toLowerCase();
            Folder movingMessageFolder;

            // Cached by lower-cased id, so ids differing only in case share one lookup; a failed
            // lookup is not cached and is tried again for the next message.
            if (hashMapFolders.containsKey(strMsgFolderId)) {
                movingMessageFolder = hashMapFolders.get(strMsgFolderId);
            } else {
                movingMessageFolder = new MailboxEngine(m_context).getFolderById(strMsgFolderId);
                if (movingMessageFolder != null) {
                    hashMapFolders.put(strMsgFolderId, movingMessageFolder);
                }
            }

            if (!listMembersId.contains(message.getMemberId())) {
                listMembersId.add(message.getMemberId());
            }

            if (movingMessageFolder == null) {
                continue;
            }

            // Both names are parameters, so every message in the call gets the same operation.
            currentOperation = getCurrentOperation(msgOldFolderName, strFolderName);
            LocalSyncEvent syncEvent = generateEvent(currentOperation, message.getMemberId(), m_strMessageId, movingMessageFolder.getFolderId(), time);
            localSyncEventsArr.add(syncEvent);
        }

        LocalSyncEventDBWrapper localSyncEventDBWrapper = new LocalSyncEventDBWrapper();
        localSyncEventDBWrapper.insertOrReplaceInTx(localSyncEventsArr);

        AccountEngine accountEngine = new AccountEngine();

        // A connection check runs after each member's refresh, once per distinct member.
        for (Long memberId : listMembersId) {
            Account account = accountEngine.getAccountByMemberId(memberId);
            SyncUtils.triggerRefresh(m_context, account, "");
            SyncUtils.checkInternetConnectionAndSendBroadcastIfItAbsent(m_context);
        }

        return true;
    }

    /**
     * Values written into kind 8 events; the deletion events reuse them, "1" for a message marked
     * moving and "0" otherwise.
     */
    private static final String MOVE_TO_NOT_SPAM_EVENT_VALUE = "0";
    private static final String MOVE_TO_SPAM_EVENT_VALUE = "1";

    /**
     * Operation codes produced by getCurrentOperation and consumed by generateEvent.
     */
    private static final int OPERATION_ID_MOVE_TO = 0;
    private static final int OPERATION_ID_MOVE_TO_SPAM = 1;
    private static final int OPERATION_ID_MOVE_TO_NOT_SPAM = 2;

    // actions with spam
    private int getCurrentOperation(String strOldFolderName, String strFolderNameTo) {
        // Traced cases: into "Junk Mail" from "Inbox" gives MOVE_TO_NOT_SPAM; into "Junk Mail"
        // from any other non-null name gives MOVE_TO; into "Junk Mail" with a null old name gives
        // MOVE_TO_NOT_SPAM; from "Junk Mail" to anywhere else gives MOVE_TO_SPAM; every other
        // pair, nulls included, gives MOVE_TO. Names are compared exactly and case-sensitively.
        int currentOperation = OPERATION_ID_MOVE_TO;

        if ("Junk Mail".equals(strFolderNameTo)
                && strOldFolderName != null && strOldFolderName.equals("Inbox")) {
            currentOperation = OPERATION_ID_MOVE_TO_NOT_SPAM;
        } else if ("Junk Mail".equals(strFolderNameTo)
                && strOldFolderName != null && !strOldFolderName.equals("Inbox")) {
            currentOperation = OPERATION_ID_MOVE_TO;
        } else if ("Junk Mail".equals(strFolderNameTo)) {
            currentOperation = OPERATION_ID_MOVE_TO_NOT_SPAM;
        } else if ("Junk Mail".equals(strOldFolderName)) {
            currentOperation = OPERATION_ID_MOVE_TO_SPAM;
        }

        return currentOperation;
    }

    /**
     * Builds one sync event: MOVE_TO gives kind 7 carrying strFolderId, MOVE_TO_SPAM kind 8
     * carrying "1", MOVE_TO_NOT_SPAM kind 8 carrying "0"; any other code returns null. Both
     * callers pass the source folder's id as strFolderId.
     */
    private LocalSyncEvent generateEvent(int currentOperation,
                                         long memberId,
                                         String m_strMessageId,
                                         String strFolderId,
                                         long time) {
        LocalSyncEvent syncEvent = null;

        switch (currentOperation) {
            case OPERATION_ID_MOVE_TO: {
                syncEvent = new LocalSyncEvent(memberId, m_strMessageId, 7, strFolderId, time);
                break;
            }
            case OPERATION_ID_MOVE_TO_SPAM: {
                syncEvent = new LocalSyncEvent(memberId, m_strMessageId, 8, MOVE_TO_SPAM_EVENT_VALUE, time);
                break;
            }
            case OPERATION_ID_MOVE_TO_NOT_SPAM: {
                syncEvent = new LocalSyncEvent(memberId, m_strMessageId, 8, MOVE_TO_NOT_SPAM_EVENT_VALUE, time);
                break;
            }
        }

        return syncEvent;
    }

    /**
     * Appends the sender of message to fromEmailList when the message id is not already in
     * msgIdArr; repeated senders are not filtered out.
     */
    private void addEmailsForBlockUnblock(Message message, ArrayList<String> msgIdArr, ArrayList<String> fromEmailList) {
        if (!msgIdArr.contains(message.getMessageId())) {
            fromEmailList.add(message.getFromEmail());
        }
    }

    /**
     * Deletes messages of one account: each is unsnoozed, its counts move from the source folder
     * to the account's deleted folder, server-known ids get a delete event, and messages marked
     * moving lose their row at once. Folder changes are saved once after the loop. Returns false
     * only for a null account.
     */
    public boolean deleteMessagesInBackground(Context context, Account account, Message... messages) {
        long time = Utils.getCurrentTimeStamp();
        ArrayList<LocalSyncEvent> localSyncEventsArr = new ArrayList<>();
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        MailboxEngine mailboxEngine = new MailboxEngine(context);
        FolderDBWrapper folderDBWrapper = new FolderDBWrapper();

        if (account == null) {
            return false;
        }

        // Fetched before the loop so every increment accumulates on one object saved by a single
        // update.
        Folder deleteFolder = mailboxEngine.getDeletedFolderByMemberId(context, account.getMemberId());
        Folder movingMessageFolder = null;
        for (Message message : messages) {
            if (message != null) {

                // The source folder comes from the first non-null message and is reused for all,
                // so messages from other folders also lower this folder's counters.
                if (movingMessageFolder == null) {
                    movingMessageFolder = folderDBWrapper.getByID(message.getMsgFolderId());
                }

                // Runs before any removal, so the row is written and its alarm cancelled first.
                unSnoozeMessage(message);

                // Example: source 10 total, 3 new; deleted folder 5 total, 0 new. Deleting one
                // unread message gives 9/2 and 6/1. Deleting a read message from Drafts leaves the
                // source total unchanged while the deleted folder still gains one.
                if (movingMessageFolder != null) {
                    if (message.getIsRead() == false) {
                        movingMessageFolder.setNewMessageCount(movingMessageFolder.getNewMessageCount() - 1);
                        movingMessageFolder.setMessageCount(movingMessageFolder.getMessageCount() - 1);
                        if (deleteFolder != null) {
                            deleteFolder.setNewMessageCount(deleteFolder.getNewMessageCount() + 1);
                            deleteFolder.setMessageCount(deleteFolder.getMessageCount() + 1);
                        }
                    } else {
                        if (!movingMessageFolder.getFolderName().equals("Drafts"))
                            movingMessageFolder.setMessageCount(movingMessageFolder.getMessageCount() - 1);
                        if (deleteFolder != null) {
                            deleteFolder.setMessageCount(deleteFolder.getMessageCount() + 1);
                        }
                    }
                }

                boolean isMsgMoving = message.getIsMsgMoving();
                String strIsMoving = (isMsgMoving) ? MOVE_TO_SPAM_EVENT_VALUE : MOVE_TO_NOT_SPAM_EVENT_VALUE;

                // Only GUID-shaped ids get a kind 2 event; timestamp ids made by the local save
                // methods fail the pattern and queue nothing.
                if (message.getMessageId().matches("\\w{8}-\\w{4}-\\w{4}-\\w{4}-\\w{12}")) {
                    LocalSyncEvent syncEvent = new LocalSyncEvent(message.getMemberId(), message.getMessageId(), 2, strIsMoving, time);
                    localSyncEventsArr.add(syncEvent);
                }

                // Messages already marked moving lose their row now; the rest keep theirs.
                if (isMsgMoving) {
                    messageDBWrapper.remove(message);
                }
            }
        }
        if (movingMessageFolder != null) {
            folderDBWrapper.update(movingMessageFolder);
        }

        if (deleteFolder != null) {
            folderDBWrapper.update(deleteFolder);
        }

        LocalSyncEventDBWrapper localSyncEventDBWrapper = new LocalSyncEventDBWrapper();
        localSyncEventDBWrapper.insertOrReplaceInTx(localSyncEventsArr);

        SyncUtils.triggerRefresh(context, account, "", true);

        return true;
    }

    /**
     * Local removal only: no sync events and no refresh. After each removal
     * recalculateNewMessCount runs for that message's member and folder.
     */
    public boolean deleteMessagesInBackgroundWithoutLocalSyncEvent(Context context, Message... messages) {
        ArrayList<Long> listMembersId = new ArrayList<>();
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        FolderDBWrapper folderDBWrapper = new FolderDBWrapper();

        for (Message message : messages) {
            unSnoozeMessage(message);

            if (!listMembersId.contains(message.getMemberId())) {
                listMembersId.add(message.getMemberId());
            }

            messageDBWrapper.remove(message);
            folderDBWrapper.recalculateNewMessCount(message.getMemberId(), message.getMsgFolderId());
        }

        return true;
    }

    /**
     * Multi-account delete: each message is unsnoozed and, if its id is GUID-shaped, gets a kind 2
     * event with "1" when moving and "0" otherwise; moving messages lose their row. No folder
     * counters change here. One refresh is triggered per distinct member id, followed by a single
     * connection check.
     */
    public boolean deleteMessagesInBackground(Context context, Message... messages) {
        long time = Utils.getCurrentTimeStamp();
        ArrayList<LocalSyncEvent> localSyncEventsArr = new ArrayList<>();
        ArrayList<Long> listMembersId = new ArrayList<>();
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();

        for (Message message : messages) {
            unSnoozeMessage(message);

            boolean isMsgMoving = message.getIsMsgMoving();
            String strisMoving = (isMsgMoving) ? MOVE_TO_SPAM_EVENT_VALUE : MOVE_TO_NOT_SPAM_EVENT_VALUE;

            if (!listMembersId.contains(message.getMemberId())) {
                listMembersId.add(message.getMemberId());
            }

            if (message.getMessageId().matches("\\w{8}-\\w{4}-\\w{4}-\\w{4}-\\w{12}")) {
                Log.d("delete_last", "msg id put LocEvent : " + message.getMessageId());
                LocalSyncEvent syncEvent = new LocalSyncEvent(message.getMemberId(), message.getMessageId(), 2, strisMoving, time);
                localSyncEventsArr.add(syncEvent);
            }

            if (isMsgMoving) {
                messageDBWrapper.remove(message);
            }
        }

        LocalSyncEventDBWrapper localSyncEventDBWrapper = new LocalSyncEventDBWrapper();
        Log.d("delete_last", "before insertOrReplace locEvent");
        localSyncEventDBWrapper.insertOrReplaceInTx(localSyncEventsArr);

        AccountEngine accountEngine = new AccountEngine();

        for (Long memberId : listMembersId) {
            Account account = accountEngine.getAccountByMemberId(memberId);
            SyncUtils.triggerRefresh(context, account, "");
        }
        SyncUtils.checkInternetConnectionAndSendBroadcastIfItAbsent(context);

        return true;
    }

    /**
     * Deletes by id, looking in the main table first and then the search table. Returns false on a
     * null or empty array. Ids found in neither table are skipped.
     */
    public boolean deleteMessagesInBackground(String... msgIdArr) {
        // Folder of the last message found; used in the refresh only when all found messages
        // belong to one member.
        String folderId = null;

        if (msgIdArr == null || msgIdArr.length == 0) {
            return false;
        }

        Log.i("LOG", "before deleteMessagesInBackground() 1");
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        ArrayList<LocalSyncEvent> localSyncEventsArr = new ArrayList<>();
        ArrayList<Long> listMembersId = new ArrayList<>();

        for (String id : msgIdArr) {
            Message message = getCashedMessageById(id);

            if (message == null) {
                message = getSearchCashedMessageById(id);
            }

            if (message == null) {
                continue;
            }

            unSnoozeMessage(message);
            folderId = message.getMsgFolderId();
            boolean isMessageMoving = (message != null) ? message.getIsMsgMoving() : false;
            String strIsMoving = (isMessageMoving) ? MOVE_TO_SPAM_EVENT_VALUE : MOVE_TO_NOT_SPAM_EVENT_VALUE;
            long timeStamp = Utils.getCurrentTimeStamp();

            if (!listMembersId.contains(message.getMemberId())) {
                listMembersId.add(message.getMemberId());
            }

            // Unlike the Message-based overloads, every found id gets an event, whether or not it
            // is GUID-shaped.
            LocalSyncEvent syncEvent = new LocalSyncEvent(message.getMemberId(), id, 2, strIsMoving, timeStamp);
            localSyncEventsArr.add(syncEvent);

            if (isMessageMoving) {
                messageDBWrapper.removeByIdInTx(Arrays.asList(msgIdArr));
            }
        }

        LocalSyncEventDBWrapper localSyncEventDBWrapper = new LocalSyncEventDBWrapper();
        localSyncEventDBWrapper.insertOrReplaceInTx(localSyncEventsArr);

        AccountEngine accountEngine = new AccountEngine();
        // With messages of several members the refresh uses the account for member id 0 and no
        // folder; a single member gets its own account and folderId.
        if (listMembersId.size() > 1) {
            Account account = accountEngine.getAccountByMemberId(0);
            SyncUtils.triggerRefresh(getContext(), account, "");
        } else if (!listMembersId.isEmpty()) {
            // Skipped when no id was found in either table, so no member id was collected.
            Account account = accountEngine.getAccountByMemberId(listMembersId.get(0));
            SyncUtils.triggerRefresh(getContext(), account, folderId);
        }

        SyncUtils.checkInternetConnectionAndSendBroadcastIfItAbsent(getContext());

        return true;
    }

    /**
     * Sends the empty-folder request for the current account and returns its result; local rows,
     * counters and error reason are left untouched.
     */
    public boolean emptyFolder(Context context, String folderId) {
        MessageNetworkWrapper messageNetworkWrapper = new MessageNetworkWrapper();

        AccountEngine accountEngine = new AccountEngine();
        Account account = accountEngine.getCurrentAccount();

        if (messageNetworkWrapper.sendEmptyFolderRequest(context, account.getAccountEmail(), account.getMemberId(), folderId)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * In all-account mode the request goes to every enabled account, otherwise only to account.
     * Returns true when at least one request succeeds and false when all fail or no enabled
     * account exists; one wrapper instance serves every request.
     */
    public boolean blockMultipleSender(Context context, Account account, String... fromEmailList) {
        MessageNetworkWrapper messageNetworkWrapper = new MessageNetworkWrapper();

        List<Account> accounts = new ArrayList<>();

        if(account.isAllAccountMode()) {
            AccountEngine accountEngine = new AccountEngine();
            accounts = accountEngine.getAllEnabledAccounts();
        } else {
            accounts.add(account);
        }

        boolean result = false;

        for(Account linkedAccount : accounts) {
            if (messageNetworkWrapper.sendBlockMultipleSenderRequest(context, linkedAccount.getAccountEmail(), linkedAccount.getToken(), linkedAccount.getMemberId(), fromEmailList)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Mirror of blockMultipleSender using the unblock request, with the same any-success result.
     */
    public boolean unblockMultipleSender(Context context, Account account, String... fromEmailList) {
        MessageNetworkWrapper messageNetworkWrapper = new MessageNetworkWrapper();

        List<Account> accounts = new ArrayList<>();
        if(account.isAllAccountMode()) {
            AccountEngine accountEngine = new AccountEngine();
            accounts = accountEngine.getAllEnabledAccounts();
        } else {
            accounts.add(account);
        }

        boolean result = false;

        for(Account linkedAccount : accounts) {
            if (messageNetworkWrapper.sendUnblockMultipleSenderRequest(context, linkedAccount.getAccountEmail(), linkedAccount.getToken(), linkedAccount.getMemberId(), fromEmailList)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Queues one kind 5 event per message, "0" for read and "1" for unread, then triggers a
     * refresh for account; local rows and folder counters are not changed here.
     */
    public boolean changeMultipleMessageReadStatusInBackground(Context context, Account account, boolean isRead, Message... messages) {
        ArrayList<LocalSyncEvent> localSyncEventsArr = new ArrayList<>();
        long currentTimeStamp = Utils.getCurrentTimeStamp();
        String status = (isRead) ? "0" : "1";

        for (Message message : messages) {
            LocalSyncEvent syncEvent = new LocalSyncEvent(message.getMemberId(), message.getMessageId(), 5, status, currentTimeStamp);
            localSyncEventsArr.add(syncEvent);
        }

        LocalSyncEventDBWrapper localSyncEventDBWrapper = new LocalSyncEventDBWrapper();
        localSyncEventDBWrapper.insertOrReplaceInTx(localSyncEventsArr);

        SyncUtils.triggerRefresh(context, account, "", true);

        return true;
    }

    /**
     * Same event built from bare ids, all tagged with account's member id; the refresh uses the
     * application context, so no context parameter is needed.
     */
    public boolean createLocalEventOfChangeReadStatusOfMessage(Account account,
                                                               boolean isRead,
                                                               String... messages) {
        ArrayList<LocalSyncEvent> localSyncEventsArr = new ArrayList<>();
        long currentTimeStamp = Utils.getCurrentTimeStamp();
        String status = (isRead) ? "0" : "1";

        for (String messageId : messages) {
            LocalSyncEvent syncEvent = new LocalSyncEvent(account.getMemberId(), messageId, 5, status, currentTimeStamp);
            localSyncEventsArr.add(syncEvent);
        }

        LocalSyncEventDBWrapper localSyncEventDBWrapper = new LocalSyncEventDBWrapper();
        localSyncEventDBWrapper.insertOrReplaceInTx(localSyncEventsArr);
        SyncUtils.triggerRefresh(Mail2WorldApplication.getAppContext(), account, "", true);

        return true;
    }

    /**
     * Updates read flags in the local table first, then queues one kind 5 event per message and
     * refreshes the current account for the first message's folder. Returns false when a database
     * call in the block throws RemoteException or OperationApplicationException. An empty array
     * triggers no refresh.
     */
    public boolean changeMultipleMessageReadStatusInBackground(Context context,
                                                               boolean isRead,
                                                               Message... messages) {
        try {
            ArrayList<LocalSyncEvent> localSyncEventsArr = new ArrayList<>();
            long currentTimeStamp = Utils.getCurrentTimeStamp();
            String status = (isRead) ? "0" : "1";
            ArrayList<Long> listMembersId = new ArrayList<>();

            MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
            messageDBWrapper.changeReadStatusOfMessages(messages, isRead);

            for (Message message : messages) {
                if (!listMembersId.contains(message.getMemberId())) {
                    listMembersId.add(message.getMemberId());
                }

                LocalSyncEvent syncEvent = new LocalSyncEvent(message.getMemberId(), message.getMessageId(), 5, status, currentTimeStamp);
                localSyncEventsArr.add(syncEvent);
            }

            LocalSyncEventDBWrapper localSyncEventDBWrapper = new LocalSyncEventDBWrapper();
            localSyncEventDBWrapper.insertOrReplaceInTx(localSyncEventsArr);

            AccountEngine accountEngine = new AccountEngine();

            if (messages.length > 0) {
                Account account = accountEngine.getCurrentAccount();

                SyncUtils.triggerRefresh(context, account, messages[0].getMsgFolderId());
            }
        } catch (RemoteException | OperationApplicationException e) {
            Log.d(TAG, e.getMessage(), e);
            return false;
        }

        return true;
    }

    /**
     * Queues kind 6 events with a numeric flag code: Blue "1", Green "2", Yellow "3", Red "4",
     * NotFlagged "0". Local rows are not changed here. Returns false for null or empty input;
     * otherwise refreshes the current account for the first message's folder and checks the
     * connection.
     */
    public boolean changeMessageFlaggedStatus(Context context,
                                              MessageFlagType flag,
                                              Message... messages) {
        if (messages == null || messages.length == 0) {
            return false;
        }

        MessageNetworkWrapper messageSyncer = new MessageNetworkWrapper();
        String flagString = "";

        switch (flag) {
            case Blue:
                flagString = "1";
                break;
            case Green:
                flagString = "2";
                break;
            case Yellow:
                flagString = "3";
                break;
            case Red:
                flagString = "4";
                break;
            default:
                flagString = "0";
                break;
        }

        ArrayList<LocalSyncEvent> localSyncEventsArr = new ArrayList<>();
        ArrayList<Long> listMembersId = new ArrayList<>();
        long currentTimeStamp = Utils.getCurrentTimeStamp();

        for (Message message : messages) {
            if (!listMembersId.contains(message.getMemberId())) {
                listMembersId.add(message.getMemberId());
            }

            LocalSyncEvent syncEvent = new LocalSyncEvent(message.getMemberId(), message.getMessageId(), 6, flagString, currentTimeStamp);
            localSyncEventsArr.add(syncEvent);
        }

        LocalSyncEventDBWrapper localSyncEventDBWrapper = new LocalSyncEventDBWrapper();
        localSyncEventDBWrapper.insertOrReplaceInTx(localSyncEventsArr);

        AccountEngine accountEngine = new AccountEngine();

        Log.d("REST_API", "Sync/AllEvents -> changeMessageFlaggedStatus");
        SyncUtils.triggerRefresh(context, accountEngine.getCurrentAccount(), messages[0].getMsgFolderId());
        SyncUtils.checkInternetConnectionAndSendBroadcastIfItAbsent(context);

        return true;
    }

    /**
     * Fetches one message's full content and merges it into the local table. Returns false when
     * folderId is unknown locally, with no error reason, or when the details request fails, with
     * the reason recorded. The request is told whether the folder is named "Drafts". On success
     * the message becomes current, and changeNewMessageCount is called with false when it is
     * unread.
     */
    public boolean getMessageFromServer(Context context,
                                        Account account,
                                        String folderId,
                                        String messageID) {
        setCurrentMessage(null);
        MessageNetworkWrapper messageNetworkWrapper = new MessageNetworkWrapper();
        // The address is built from username and domain name here, while the send methods use
        // getAccountEmail.
        String strEmail = account.getUsername() + "@" + account.getDomainname();
        MailboxEngine mailboxEngine = new MailboxEngine(context);
        Folder folder = mailboxEngine.getFolderById(folderId);

        if (folder != null) {
            if (messageNetworkWrapper
                    .sendMessageDetailsRequest(
                            context,
                            messageID,
                            strEmail,
                            account.getToken(),
                            account.getMemberId(),
                            true,
                            folder.getFolderName().equals("Drafts"))) {
                Message messageRecivedFromServer = messageNetworkWrapper.getRequestedMessage();
                boolean wasUnread = false;

                // Process received message
                MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
                Message messageDownloaded = messageDBWrapper.getByID(messageRecivedFromServer.getMessageId());
                Message messageForUI;

                // An existing row keeps its folder, dates, subject, snooze state and colour flag;
                // only the fields listed below are copied from the server.
                if (messageDownloaded != null) {
                    messageDownloaded.setMemberId(messageRecivedFromServer.getMemberId());
                    messageDownloaded.setToEmail(messageRecivedFromServer.getToEmail());
                    messageDownloaded.setCC(messageRecivedFromServer.getCC());
                    messageDownloaded.setBCC(messageRecivedFromServer.getBCC());
                    messageDownloaded.setIsRead(messageRecivedFromServer.getIsRead());
                    messageDownloaded.setHasAttachment(messageRecivedFromServer.getHasAttachment());
                    messageDownloaded.setIsForwarded(messageRecivedFromServer.getIsForwarded());
                    messageDownloaded.setIsReplied(messageRecivedFromServer.getIsReplied());
                    messageDownloaded.setIsFlagged(messageRecivedFromServer.getIsFlagged());
                    messageDownloaded.setPriority(messageRecivedFromServer.getPriority());
                    messageDownloaded.setBodyText(messageRecivedFromServer.getBodyText());
                    messageDownloaded.setBodyHTML(messageRecivedFromServer.getBodyHTML());
                    messageDownloaded.setEntryId(messageRecivedFromServer.getEntryId());
                    messageDownloaded.setIsContentLoaded(messageRecivedFromServer.getIsContentLoaded());
                    // Runs after the body fields are set and before the original and draft fields
                    // are copied, so it sees the new bodies but the old original and draft values.
                    messageDownloaded.initBodyHtml();
                    messageDownloaded.setOriginalHTML(messageRecivedFromServer.getOriginalHTML());
                    messageDownloaded.setOriginalText(messageRecivedFromServer.getOriginalText());
                    messageDownloaded.setDraftHTML(messageRecivedFromServer.getDraftHTML());
                    messageDownloaded.setDraft(messageRecivedFromServer.getDraft());

                    MessagesUtils util = new MessagesUtils();
                    util.initMessageIfItNotInDB(messageDownloaded);

                    messageDBWrapper.update(messageDownloaded);
                    messageForUI = messageDownloaded;
                } else {
                    // A message not yet stored is inserted as received, after the same body
                    // initialisation.
                    messageRecivedFromServer.initBodyHtml();
                    MessagesUtils util = new MessagesUtils();
                    util.initMessageIfItNotInDB(messageRecivedFromServer);

                    messageDBWrapper.insert(messageRecivedFromServer);
                    messageForUI = messageRecivedFromServer;
                }

                if (!messageForUI.getIsRead()) {
                    wasUnread = true;
                }

                setCurrentMessage(messageForUI);

                if (wasUnread) {
                    MailboxEngine mailbox = new MailboxEngine(context);
                    mailbox.changeNewMessageCount(folderId, false);
                }

                return true;
            } else {
                getErrorCollector().setErrorReason(messageNetworkWrapper.getErrorString());

                return false;
            }
        }

        return false;
    }

    /**
     * Downloads the attachment list of one message; accountId is used as that message's id
     * throughout. Attachments already stored for that message and server id are dropped before one
     * batch insert, and the message row is marked as having its attachment info downloaded.
     * Returns false with the error reason set when the request fails.
     */
    public boolean getMessageAttachmentListFromServer(Context context,
                                                      Account account,
                                                      String accountId) {
        setMessageAttachmentsList(null);

        MessageNetworkWrapper messSyncer = new MessageNetworkWrapper();
        String strEmail = account.getUsername() + "@" + account.getDomainname();

        if (messSyncer.sendMessageAttachmentsListRequest(
                context,
                account.getMemberId(),
                accountId,
                strEmail,
                account.getToken())) {
            List<Attachment> recivedAttachList = messSyncer.getListOfAttachments();
            MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
            Message currentMessage = messageDBWrapper.getByID(accountId);
            AttachmentsDBWrapper attachmentDBWrapper = new AttachmentsDBWrapper();

            for (int i = 0; i < recivedAttachList.size(); i++) {
                if (attachmentDBWrapper.isAttachExistInDB(accountId, recivedAttachList.get(i).getServerId()) != null) {
                    // remove(i--) steps back so the element shifted into slot i is checked next.
                    // Example: [a, b, c] with a stored removes a, i goes back to 0, and b, now at
                    // index 0, is checked.
                    recivedAttachList.remove(i--);
                }
            }

            attachmentDBWrapper.insertInTx(recivedAttachList);

            if (currentMessage != null) {
                // Marked even when every received attachment was already stored and nothing new
                // was inserted.
                currentMessage.setIsAttachmentInfoDownloaded(true);
                messageDBWrapper.update(currentMessage);
            }
        } else {
            getErrorCollector().setErrorReason(messSyncer.getErrorString());
            return false;
        }

        return true;
    }

    /**
     * Turns a quick-view filter into query bounds for the given folder ids. Unread uses "0",
     * starred and with-attachments use "1", date filters pass the start value as the one bound and
     * the end value as singleBound, and to-me filters use the account value list in all-account
     * mode or the single start value otherwise. Filter types without a case leave bounds null.
     */
    public List<Message> getFiltratedActiveMessagesInUnitedFolder(
            List<String> folderIdArr,
            QuickViewFilterInfo filterInfo) {
        List<String> bounds = null;
        String singleBound = "";
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        AccountEngine accountEngine = new AccountEngine();

        switch (filterInfo.getFilterType()) {
            case FILTER_UNREAD:
                bounds = Collections.singletonList(Long.toString(0L));
                break;
            case FILTER_ANYTIME:
            case FILTER_TODAY:
            case FILTER_YESTERDAY:
            case FILTER_LAST_WEEK:
            case FILTER_LAST_MONTH:
                // The start and end values must be Long at run time, because the (long) cast
                // unboxes them and any other type throws ClassCastException. Example: start 1000
                // and end 2000 give bounds ["1000"] and singleBound "2000".
                bounds = Collections.singletonList(Long.toString((long) filterInfo.getFilterStartValue()));
                singleBound = Long.toString((long) filterInfo.getFilterEndValue());
                break;
            case FILTER_STARRED:
                bounds = Collections.singletonList(Long.toString(1L));
                break;
            case FILTER_WITH_ATTACHMENTS:
                bounds = Collections.singletonList(Long.toString(1L));
                break;
            case FILTER_TO_ME:
            case FILTER_MYSELF_INCLUDED:
                // The mode is read from the current account, not derived from the folders passed
                // in.
                boolean isAllAccountMode = accountEngine.getCurrentAccount().isAllAccountMode();

                if (isAllAccountMode) {
                    bounds = filterInfo.getAllAccStarValue();
                } else {
                    String filterStartValue = (String) filterInfo.getFilterStartValue();
                    bounds = new ArrayList<>();
                    bounds.add(filterStartValue);
                }

                break;
        }

        return messageDBWrapper.getFiltratedFolderActiveMessageList(
                folderIdArr,
                filterInfo.getFilterType(),
                bounds,
                singleBound);
    }

    /**
     * Single-folder filter query. bounds starts as [""], so filter types without a case,
     * FILTER_TODAY among them here, query with an empty bound and singleBound "". To-me filters
     * always use the single start value; there is no all-account branch. The folder id is passed
     * as a one-element list.
     */
    public List<Message> getFilteredCashedOutboxMessages(String folderId, QuickViewFilterInfo filterInfo) {
        List<String> bounds = Collections.singletonList("");
        String singleBound = "";
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();

        switch (filterInfo.getFilterType()) {
            case FILTER_UNREAD:
                bounds = Collections.singletonList(Long.toString(0L));
                break;
            case FILTER_ANYTIME:
            case FILTER_YESTERDAY:
            case FILTER_LAST_WEEK:
            case FILTER_LAST_MONTH:
                bounds = Collections.singletonList(Long.toString((long) filterInfo.getFilterStartValue()));
                singleBound = Long.toString((long) filterInfo.getFilterEndValue());
                break;
            case FILTER_STARRED:
                bounds = Collections.singletonList(Long.toString(1L));
                break;
            case FILTER_WITH_ATTACHMENTS:
                bounds = Collections.singletonList(Long.toString(1L));
                break;
            case FILTER_MYSELF_INCLUDED:
            case FILTER_TO_ME:
                bounds = Collections.singletonList((String) filterInfo.getFilterStartValue());
                break;
        }

        Log.d("trololo", "quick info : " + filterInfo.getFilterType());

        List<String> memberIdArr = new ArrayList<>();

        memberIdArr.add(folderId);

        return messageDBWrapper.getFiltratedFolderActiveMessageList(
                memberIdArr,
                filterInfo.getFilterType(),
                bounds, singleBound);
    }

    /**
     * Same bound rules for every folder named strFolderName. Returns null if task is cancelled
     * before the query or during it, so null means cancelled rather than empty. FILTER_TODAY has
     * no case here and leaves bounds null; to-me filters always use the all-account value list.
     */
    public List<Message> getFiltratedMessagesInUnitedFolder(String strFolderName,
                                                            QuickViewFilterInfo filterInfo,
                                                            AsyncTask<Void, Void, List<Message>> task) {
        List<String> bounds = null;
        String singleBound = "";
        if (task != null && task.isCancelled()) return null;
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        switch (filterInfo.getFilterType()) {
            case FILTER_UNREAD:
                bounds = Collections.singletonList(Long.toString(0L));
                break;
            case FILTER_ANYTIME:
            case FILTER_YESTERDAY:
            case FILTER_LAST_WEEK:
            case FILTER_LAST_MONTH:
                bounds = Collections.singletonList(Long.toString((long) filterInfo.getFilterStartValue()));
                singleBound = Long.toString((long) filterInfo.getFilterEndValue());
                break;
            case FILTER_STARRED:
                bounds = Collections.singletonList(Long.toString(1L));
                break;
            case FILTER_WITH_ATTACHMENTS:
                bounds = Collections.singletonList(Long.toString(1L));
                break;
            case FILTER_MYSELF_INCLUDED:
            case FILTER_TO_ME:
                bounds = filterInfo.getAllAccStarValue();
                break;
        }

        MailboxEngine mailboxEngine = new MailboxEngine(m_context);
        // Ids of all folders sharing this name, one per account that has it.
        List<String> folderIds = mailboxEngine.getFolderIdListByFolderName(strFolderName);
        List<Message> unfiltratedMessages = messageDBWrapper.getFiltratedFolderActiveMessageList(
                folderIds,
                filterInfo.getFilterType(),
                bounds, singleBound);
        if (task != null && task.isCancelled()) return null;
        return unfiltratedMessages;
    }

    /**
     * Returns unsent drafts stored for the given draft folder; context is not used.
     */
    public List<Message> getNotSentDraftMessagesList(Context context, String draftFolder) {
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();

        return messageDBWrapper.getNotSentDraftMessagesList(draftFolder);
    }

    /**
     * Shared fetch for one folder of the current account, bounded by timeMax, timeMin and
     * maxCountOfEmails; the wrappers pass -1 for one of the two times. The received list is stored
     * by saver before it is cached and returned. Null comes back for an unknown folder, no current
     * account, a non-200 response, a cancelled task or a failed request; only the failed request
     * records an error reason.
     */
    private List<Message> getFolderMessagesListFromServer(Context context,
                                                          String folderId,
                                                          String mailColor,
                                                          long timeMax,
                                                          long timeMin,
                                                          long maxCountOfEmails,
                                                          AsyncTask<Void, Void, List<Message>> task,
                                                          int trigger,
                                                          IMessageSaver saver) throws CannotFetchMessagesBecauseOfResync, IOException {
        setFolderMessagesList(null);

        MailboxEngine mailboxEngine = new MailboxEngine(context);
        Folder folder = mailboxEngine.getFolderById(folderId);

        if(folder == null) return null;

        AccountEngine accountEngine = new AccountEngine();
        Account account = accountEngine.getCurrentAccount();

        MessageNetworkWrapper messageNetWrapper = new MessageNetworkWrapper();

        if (account == null) return null;

        // May throw CannotFetchMessagesBecauseOfResync before any request is sent; the exception
        // still reaches callers of both wrappers below.
        ResyncUtils.checkAccountOnResync(account.getMemberId());
        if (messageNetWrapper.sendFolderMessagesListRequest(context, account, folderId, mailColor, timeMax, timeMin, trigger, maxCountOfEmails, task)) {
            if (messageNetWrapper.getResponseCode() == 200) {
                // Cancellation is checked only after a successful response, so a cancelled task
                // still makes the request but stores nothing.
                if (task != null && task.isCancelled()) return null;
                saver.saveMessagesToDB(messageNetWrapper.getListOfMessages());

                List<Message> recivedMessagesList = messageNetWrapper.getListOfMessages();
                setFolderMessagesList(recivedMessagesList);

                return recivedMessagesList;
            } else {
                return null;
            }
        } else {
            getErrorCollector().setErrorReason(messageNetWrapper.getErrorString());
            return null;
        }
    }

    /**
     * Newer-messages fetch: timeMax -1, timeMin the given update time, REQUEST_MSG_COUNT messages,
     * trigger 1, stored with AllMessagesSaver.
     */
    public List<Message> getFolderNewMessagesListFromServer(Context context,
                                                            String folderId,
                                                            String mailColor,
                                                            long timeStampUpdatedAfter,
                                                            AsyncTask<Void, Void, List<Message>> task) throws IOException {
        return getFolderMessagesListFromServer(context,
                folderId,
                mailColor,
                -1,
                timeStampUpdatedAfter,
                REQUEST_MSG_COUNT,
                task,
                1,
                new AllMessagesSaver(folderId));
    }

    /**
     * Older-messages fetch: timeMax is oldestDate, timeMin -1, with the caller's count and
     * trigger, stored with OnlyNewMessagesSaver.
     */
    public List<Message> getFolderOlderMessagesListFromServer(Context context,
                                                              String folderId,
                                                              String mailColor,
                                                              long oldestDate,
                                                              long maxCountOfEmails,
                                                              AsyncTask<Void, Void, List<Message>> task,
                                                              int requestTrigger) throws IOException {
        return getFolderMessagesListFromServer(context,
                folderId,
                mailColor,
                oldestDate,
                -1, maxCountOfEmails,
                task,
                requestTrigger,
                new OnlyNewMessagesSaver(folderId));
    }

    /**
     * Public and not final, so it can be changed at run time; REQUEST_SEARCH_MSG_COUNT copies its
     * value once during class initialisation and does not follow later changes. Example: setting
     * REQUEST_MSG_COUNT to 100 leaves the search count at 50.
     */
    public static int REQUEST_MSG_COUNT 		= 50;
    public static int REQUEST_SEARCH_MSG_COUNT 	= REQUEST_MSG_COUNT;

    /**
     * Main-table lookup; callers in this class test the result for null before falling back to the
     * search table.
     */
    public Message getCashedMessageById(String messageId) {
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        return messageDBWrapper.getByID(messageId);
    }

    /**
     * Same lookup in the separate search-results table, used as the fallback for messages known
     * only from search.
     */
    public Message getSearchCashedMessageById(String messageId) {
    	SearchMessageDBWrapper searchMessageDBWrapper = new SearchMessageDBWrapper();
    	return searchMessageDBWrapper.getByID(messageId);
    }

    /**
     * Returns the message left by the latest save, send or fetch on this instance; each such call
     * replaces it, so it must be read right after the call whose result is wanted.
     */
    public Message getCurrentMessage() {
        return m_CurrentMessage;
    }

    private void setCurrentMessage(Message message) {
        m_CurrentMessage = message;
    }

    private void setFolderMessagesList(List<Message> messageList) {
        m_arrFolderListOfMessages = messageList;
    }

    private void setMessageAttachmentsList(List<Attachment> attachList) {
        m_arrMessageListOfAttachments = attachList;
    }

    /**
     * Applies a flag colour to the stored copy: Blue, Green, Yellow and Red become lower-case
     * colour names, NotFlagged an empty string that also clears isFlagged. Returns false when the
     * message has no row; the passed message's flag fields are not changed.
     */
    public boolean setMessageInChangeFlaggedStatus(Context context,
                                                   MessageFlagType flag,
                                                   Message message) {
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        Message messageInDB = messageDBWrapper.getByID(message.getMessageId());

        if (messageInDB != null) {
            String strColor = "";

            switch (flag) {
                case Blue:
                    strColor = "blue";
                    break;
                case Green:
                    strColor = "green";
                    break;
                case Yellow:
                    strColor = "yellow";
                    break;
                case Red:
                    strColor = "red";
                    break;
                default:
                    break;
            }

            messageInDB.setColorFlag(strColor);

            if (strColor.isEmpty()) {
                messageInDB.setIsFlagged(false);
            } else {
                messageInDB.setIsFlagged(true);
            }

            messageInDB.setDateUpdated(Utils.getCurrentTimeStamp());

            MessagesUtils util = new MessagesUtils();
            util.initMessageIfItNotInDB(message);

            messageDBWrapper.update(messageInDB);
        } else {
            return false;
        }

        return true;
    }

    /**
     * Flag change for messages shown from search: each non-null message gets the colour and flag,
     * its main-table row, when present, gets the same values written without large fields, and
     * finally the search table receives only the flag fields of each message.
     */
    public void setSearchMessageInChangeFlaggedStatusProcess(Context context,
                                                             MessageFlagType flag,
                                                             Message... messageArr) {
        SearchMessageDBWrapper searchMessageDBWrapper = new SearchMessageDBWrapper();
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        ArrayList<Message> messageListInDb = new ArrayList<>();

        if (messageArr != null) {
            for (Message message : messageArr) {
                if (message == null) {
                    continue;
                }

                String strColor = "";

                switch (flag) {
                    case Blue:
                        strColor = "blue";
                        break;
                    case Green:
                        strColor = "green";
                        break;
                    case Yellow:
                        strColor = "yellow";
                        break;
                    case Red:
                        strColor = "red";
                        break;
                    default:
                        break;
                }

                message.setColorFlag(strColor);

                if (strColor.isEmpty()) {
                    message.setIsFlagged(false);
                } else {
                    message.setIsFlagged(true);
                }

                message.setDateUpdated(Utils.getCurrentTimeStamp());

                Message messageInDB = messageDBWrapper.getByID(message.getMessageId());

                if (messageInDB != null) {
                    messageInDB.setColorFlag(strColor);
                    messageInDB.setIsFlagged(message.getIsFlagged());
                    messageInDB.setDateUpdated(Utils.getCurrentTimeStamp());

                    messageListInDb.add(messageInDB);
                }
            }

            for (Message message : messageListInDb) {
                messageDBWrapper.updateWithoutBigFields(message);
            }

            for (Message message : messageArr) {
                searchMessageDBWrapper.updateOnlyFlag(message);
            }
        }
    }

    /**
     * Flag change applied directly to the passed messages, each written without its large fields;
     * no row lookup, sync event or search-table update happens here.
     */
    public void setMessageInChangeFlaggedStatusProcess(Context context,
                                                       MessageFlagType flag,
                                                       Message... messageArr) {
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();

        for (Message message : messageArr) {
            if (message == null) {
                continue;
            }

            String strColor = "";
            switch (flag) {
                case Blue:
                    strColor = "blue";
                    break;
                case Green:
                    strColor = "green";
                    break;
                case Yellow:
                    strColor = "yellow";
                    break;
                case Red:
                    strColor = "red";
                    break;
                default:
                    break;
            }

            message.setColorFlag(strColor);

            if (strColor.isEmpty()) {
                message.setIsFlagged(false);
            } else {
                message.setIsFlagged(true);
            }

            message.setDateUpdated(Utils.getCurrentTimeStamp());

            messageDBWrapper.updateWithoutBigFields(message);
        }
    }

    /**
     * Returns messages of every folder named strFolderName, or null when no such folder exists or
     * anything throws; errors are only logged.
     */
    public List<Message> getMessagesInUnitedFolder(String strFolderName) {
        List<Message> myMessages = null;

        try {
            MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
            MailboxEngine mailboxEngine = new MailboxEngine(m_context);
            List<String> folderIdArr = mailboxEngine.getFolderIdListByFolderName(strFolderName);

            if (folderIdArr.isEmpty()) {
                return null;
            }

            Log.d("outbox", "before get mess in united folder from DBWrapper");
            myMessages = messageDBWrapper.getUnitedFolderMessageList(folderIdArr, true);
        } catch (Throwable error) {
            Log.d(TAG, error.getMessage(), error);
        }

        return myMessages;
    }

    /**
     * Any error is logged and becomes a null result, so callers see null as well as possibly empty
     * lists.
     */
    public List<Message> getSnoozedMessageList() {
        List<Message> messagesList = null;

        try {
            MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
            messagesList = messageDBWrapper.getAllSnoozedMessages();
        } catch (Throwable error) {
            Log.d(TAG, error.getMessage(), error);
        }

        return messagesList;
    }

    /**
     * Same error handling as getSnoozedMessageList: a throw yields null.
     */
    public List<Message> getMessageListWasSnoozed() {
        List<Message> messagesList = null;

        try {
            MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
            messagesList = messageDBWrapper.getAllMessagesWasSnoozed();
        } catch (Throwable error) {
            Log.d(TAG, error.getMessage(), error);
        }

        return messagesList;
    }

    /**
     * Changes only the snoozed flag of the stored row; dateSnoozed and any alarm are left alone,
     * unlike snoozeMessagesInBackground and unSnoozeMessage. False when the id has no row.
     */
    public boolean setMessageSnooze(boolean isSnooze, String messageId) {
        FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        Message messageInDB = messageDBWrapper.getByID(messageId);

        if (messageInDB != null) {
            messageInDB.setSnoozed(isSnooze);
            messageDBWrapper.update(messageInDB);

            return true;
        }

        return false;
    }

    /**
     * Read-state change for messages from search. Folders load once per lower-cased id: marking an
     * unread message read lowers the new count, marking a read message unread raises it. Messages
     * with an unknown folder stay unchanged. Touched folders are saved in one transaction, main
     * rows without large fields, then the search table gets read flag and update time.
     */
    public void setSearchMessageChangeReadStatusProcess(Context context,
                                                        boolean isRead,
                                                        Message... messages) {
    	FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
    	SearchMessageDBWrapper searchMessageDBWrapper = new SearchMessageDBWrapper();
    	MessageDBWrapper messageDBWrapper = new MessageDBWrapper();

    	HashMap<String, Folder> hashMapFolders = new HashMap<>();
        ArrayList<Message> updateMessagesList = new ArrayList<>();

        Folder folderTo = null;
        long currentTime = Utils.getCurrentTimeStamp();

        for (Message message : messages) {
            if (message == null) {
                continue;
            }

            String strMessFolderId = message.getMsgFolderId().toLowerCase();

            if (hashMapFolders.containsKey(strMessFolderId)) {
                folderTo = hashMapFolders.get(strMessFolderId);
            } else {
                folderTo = folderDBWrapper.getByID(message.getMsgFolderId());

                if (folderTo != null) {
                    hashMapFolders.put(strMessFolderId, folderTo);
                }
            }

            if (folderTo != null) {
                // Example: a folder with new count 5 and three unread messages marked read ends at
                // 2; a message already read changes nothing.
                if (isRead) {
                    if (message.getIsRead() == false) {
                        folderTo.setNewMessageCount(folderTo.getNewMessageCount() - 1);
                    }
                } else {
                    if (message.getIsRead()) {
                        folderTo.setNewMessageCount(folderTo.getNewMessageCount() + 1);
                    }
                }

                message.setIsRead(isRead);

                message.setDateUpdated(currentTime);

                Message messageInDB = messageDBWrapper.getByID(message.getMessageId());

                if (messageInDB != null) {
                    messageInDB.setIsRead(isRead);
                    messageInDB.setDateUpdated(currentTime);

                    updateMessagesList.add(messageInDB);
                }
            }
        }

        if (!hashMapFolders.isEmpty()) {
            folderDBWrapper.updateInTx(new ArrayList<>(hashMapFolders.values()));
        }

        for (Message message : updateMessagesList) {
            messageDBWrapper.updateWithoutBigFields(message);
        }

        // Every passed message is written to the search table with its current flag, so one whose
        // folder was unknown keeps its old read state and date there.
        for (Message message : messages) {
            searchMessageDBWrapper.updateOnlyReadStatus(
                    message.getIsRead(),
                    message.getDateUpdated(),
                    message.getMessageId());
        }
    }

    /**
     * Sets the replied flag and update time on the stored row and rewrites the whole row with
     * insertOrReplace; an id without a row changes nothing.
     */
    public void setMessageInChangeRepliedStatusProcess(Context context,
                                                       boolean isReplied,
                                                       String messageId) {
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        Message messageInDB = messageDBWrapper.getByID(messageId);

        if (messageInDB != null) {
            messageInDB.setDateUpdated(Utils.getCurrentTimeStamp());
            messageInDB.setIsReplied(isReplied);

            MessagesUtils util = new MessagesUtils();
            util.initMessageIfItNotInDB(messageInDB);

            messageDBWrapper.insertOrReplace(messageInDB);
        }
    }

    /**
     * Starts from the search copy, so nothing changes unless the id is among search results; the
     * main row, when present, is written without large fields and the search table gets only the
     * reply fields.
     */
    public void setSearchMessageInChangeRepliedStatusProcess(Context context,
                                                             boolean isReplied,
                                                             String messageId){
        SearchMessageDBWrapper searchMessageDBWrapper = new SearchMessageDBWrapper();
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        Message messageInSearchDB = searchMessageDBWrapper.getByID(messageId);
        MessagesUtils util = new MessagesUtils();

        if (messageInSearchDB != null) {
            messageInSearchDB.setDateUpdated(Utils.getCurrentTimeStamp());
            messageInSearchDB.setIsReplied(isReplied);

            util.initMessageIfItNotInDB(messageInSearchDB);

            Message messageInDB = messageDBWrapper.getByID(messageInSearchDB.getMessageId());

            if (messageInDB != null) {
                messageInDB.setDateUpdated(Utils.getCurrentTimeStamp());
                messageInDB.setIsReplied(isReplied);
                util.initMessageIfItNotInDB(messageInDB);
                messageDBWrapper.updateWithoutBigFields(messageInDB);
            }

            searchMessageDBWrapper.updateOnlyReplyInfo(
                    isReplied,
                    messageInSearchDB.getDateUpdated(),
                    messageInSearchDB.getMessageId());
        }
    }

    /**
     * Forwarded counterpart of setMessageInChangeRepliedStatusProcess, rewriting the whole stored
     * row.
     */
    public void setMessageInChangeForwardedStatusProcess(Context context,
                                                         boolean isForwarded,
                                                         String messageId) {
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        Message messageInDB = messageDBWrapper.getByID(messageId);

        if (messageInDB != null) {
            messageInDB.setDateUpdated(Utils.getCurrentTimeStamp());
            messageInDB.setIsForwarded(isForwarded);

            MessagesUtils util = new MessagesUtils();
            util.initMessageIfItNotInDB(messageInDB);

            messageDBWrapper.insertOrReplace(messageInDB);
        }
    }

    /**
     * Forwarded counterpart of the search-table replied update, with the same search-copy-first
     * rule.
     */
    public void setSearchMessageInChangeForwardedStatusProcess(Context context,
                                                               boolean isFwd,
                                                               String messageId) {
        SearchMessageDBWrapper searchMessageDBWrapper = new SearchMessageDBWrapper();
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        Message messageInSearchDb = searchMessageDBWrapper.getByID(messageId);
        MessagesUtils util = new MessagesUtils();

        if (messageInSearchDb != null) {
            messageInSearchDb.setDateUpdated(Utils.getCurrentTimeStamp());
            messageInSearchDb.setIsForwarded(isFwd);

            util.initMessageIfItNotInDB(messageInSearchDb);

            Message messageInDB = messageDBWrapper.getByID(messageInSearchDb.getMessageId());

            if (messageInDB != null) {
                messageInDB.setDateUpdated(Utils.getCurrentTimeStamp());
                messageInDB.setIsForwarded(isFwd);
                util.initMessageIfItNotInDB(messageInDB);
                messageDBWrapper.updateWithoutBigFields(messageInDB);
            }

            searchMessageDBWrapper.updateOnlyForwardInfo(isFwd,
                    messageInSearchDb.getDateUpdated(),
                    messageInSearchDb.getMessageId());
        }
    }

    /**
     * Moves messages to folderTo, or marks them moving when folderTo is null, and shifts counts
     * from each source folder to folderTo. A read message leaving Drafts does not lower the Drafts
     * total. Each message is written with updateWithoutBigFieldsAndIsActive; source folders are
     * looked up per message without a cache.
     */
    public void setMessageInMovingProcessAndUpdateCounters(Context context,
                                                           boolean isMovingToAnotherAccFolder,
                                                           Folder folderTo,
                                                           Message... messageArr) {
        FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();

        Folder folderFrom = null;

        for (Message message : messageArr) {
            if (message == null) {
                continue;
            }

            // Every message starts active; the destination check below may reset it.
            message.setIsMsgActive(1);
            folderFrom = folderDBWrapper.getByID(message.getMsgFolderId());

            if (folderFrom != null) {
                if (message.getIsRead() == false) {
                    folderFrom.setNewMessageCount(folderFrom.getNewMessageCount() - 1);
                    folderFrom.setMessageCount(folderFrom.getMessageCount() - 1);

                    if (folderTo != null) {
                        folderTo.setNewMessageCount(folderTo.getNewMessageCount() + 1);
                        folderTo.setMessageCount(folderTo.getMessageCount() + 1);
                    }
                } else {
                    if (!(folderFrom.getFolderName().equals("Drafts"))) {
                        folderFrom.setMessageCount(folderFrom.getMessageCount() - 1);
                    }

                    if (folderTo != null) {
                        folderTo.setMessageCount(folderTo.getMessageCount() + 1);
                    }
                }
            }

            if (folderTo != null) {
                // A moved message older than the newest active received message of the destination
                // becomes inactive. Example: destination newest at 2000, a message received at
                // 1500 gets 0, one received at 2500 keeps 1.
                Message lastMessageInDB = messageDBWrapper.getLastActiveReceivedMessageFor(folderTo.getFolderId());

                if (lastMessageInDB != null) {
                    if (message.getDateReceived() < lastMessageInDB.getDateReceived()) {
                        message.setIsMsgActive(0);
                    }
                }

                // isFullLoaded is cleared whenever the folder changes.
                message.setMsgFolderId(folderTo.getFolderId());
                message.setIsFullLoaded(false);
            } else {
                message.setIsMsgMoving(true);
            }

            messageDBWrapper.updateWithoutBigFieldsAndIsActive(message);
        }

        if (folderFrom != null) {
            folderDBWrapper.update(folderFrom);
        }

        if (folderTo != null) {
            folderDBWrapper.update(folderTo);
        }
    }

    /**
     * Moves messages to the folder named strFolderName in each message's own account. Source
     * folders are cached by lower-cased id, destinations by member id. An unknown source folder
     * shows a toast on the main thread and returns false at once, before any folder counters are
     * saved, while earlier messages are already written. Messages without a row are inserted
     * instead of updated.
     */
    public boolean setMovingToSystemFolderAndUpdateCounters(final Context context,
                                                            String strFolderName,
                                                            Message... messageArr)
            throws CannotFetchMessagesBecauseOfResync
    {
        FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();

        HashMap<String, Folder> hashMapFolderFrom = new HashMap<>();
        HashMap<Long, Folder> hashMapFolderTo = new HashMap<>();

        Folder folderFrom = null;
        Folder folderTo = null;

        for (Message message : messageArr) {
            if (message == null) {
                continue;
            }
            message.setIsMsgActive(1);
            String strMsgFolderId = message.getMsgFolderId().toLowerCase();

            if (hashMapFolderFrom.containsKey(strMsgFolderId)) {
                folderFrom = hashMapFolderFrom.get(strMsgFolderId);
            } else {
                folderFrom = folderDBWrapper.getByID(message.getMsgFolderId());

                if (folderFrom != null) {
                    hashMapFolderFrom.put(strMsgFolderId, folderFrom);
                }
            }

            if (folderFrom != null) {
                // A null strFolderName leaves folderTo null for the whole call, so every message
                // is only marked moving.
                if (strFolderName != null) {
                    if (hashMapFolderTo.containsKey(message.getMemberId())) {
                        folderTo = hashMapFolderTo.get(message.getMemberId());
                    } else {
                        folderTo = folderDBWrapper.getByFolderName(
                                message.getMemberId(),
                                strFolderName);

                        if (folderTo != null) {
                            hashMapFolderTo.put(message.getMemberId(), folderTo);
                        }
                    }

                    if (folderTo != null) {
                        Message lastMessageInDB = messageDBWrapper.getLastActiveReceivedMessageFor(folderTo.getFolderId());

                        // Moves into "Deleted Items" skip the older-than-newest rule and stay
                        // active.
                        if (!folderTo.getFolderName().equals("Deleted Items")
                                && lastMessageInDB != null) {
                            if (message.getDateReceived() < lastMessageInDB.getDateReceived()) {
                                message.setIsMsgActive(0);
                            }
                        }
                    }
                }

                if (message.getIsRead() == false) {
                    folderFrom.setNewMessageCount(folderFrom.getNewMessageCount() - 1);
                    folderFrom.setMessageCount(folderFrom.getMessageCount() - 1);

                    if (folderTo != null) {
                        folderTo.setNewMessageCount(folderTo.getNewMessageCount() + 1);
                        folderTo.setMessageCount(folderTo.getMessageCount() + 1);
                    }
                } else {
                    // Here a read message lowers the source total even when the source is Drafts,
                    // unlike setMessageInMovingProcessAndUpdateCounters.
                    folderFrom.setMessageCount(folderFrom.getMessageCount() - 1);

                    if (folderTo != null) {
                        folderTo.setMessageCount(folderTo.getMessageCount() + 1);
                    }
                }
            } else {
                // the toast must be shown on the UI thread
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showNoCurrentMessageToast(context);
                    }
                });
                return false;
            }

            if (folderTo != null) {
                message.setMsgFolderId(folderTo.getFolderId());
                message.setIsFullLoaded(false);
            } else {
                message.setIsMsgMoving(true);
            }

            // Decides between a narrow update and a full insert, so messages known only from
            // search gain a main-table row.
            Message oldMess = messageDBWrapper.getByID(message.getMessageId());

            if (oldMess != null) {
                messageDBWrapper.updateWithoutBigFieldsAndIsActive(message);
            } else {
                messageDBWrapper.insert(message);
            }
        }

        // Folder counters are saved in two transactions, sources first, only after every message
        // was handled.
        if (!hashMapFolderFrom.isEmpty()) {
            folderDBWrapper.updateInTx(new ArrayList<>(hashMapFolderFrom.values()));
        }

        if (!hashMapFolderTo.isEmpty()) {
            folderDBWrapper.updateInTx(new ArrayList<>(hashMapFolderTo.values()));
        }

        return true;
    }

    /**
     * Search-results version of the system-folder move: counters change as in the main-table
     * version but no active check is made. The main row, when present, gets the destination folder
     * id and is written without large fields, and every passed message's search row gets its
     * metadata updated.
     */
    public void setSearchMessageMovingToSystemFolderAndUpdateCounters(Context context,
                                                                      String strFolderName,
                                                                      Message... messageArr) {
        FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        SearchMessageDBWrapper searchMessageDBWrapper = new SearchMessageDBWrapper();

        HashMap<String, Folder> hashMapFolderFrom = new HashMap<>();
        HashMap<Long, Folder> hashMapFolderTo = new HashMap<>();
        ArrayList<Message> messageActiveListFromSystemFolder = new ArrayList<>();

        Folder folderFrom = null;
        Folder folderTo = null;
        MessagesUtils util = new MessagesUtils();

        for (Message message : messageArr) {
            if (message == null) {
                continue;
            }

            String strMsgFolderId = message.getMsgFolderId().toLowerCase();

            if (hashMapFolderFrom.containsKey(strMsgFolderId)) {
                folderFrom = hashMapFolderFrom.get(strMsgFolderId);
            } else {
                folderFrom = folderDBWrapper.getByID(message.getMsgFolderId());

                if (folderFrom != null) {
                    hashMapFolderFrom.put(strMsgFolderId, folderFrom);
                }
            }

            if (strFolderName != null) {
                if (hashMapFolderTo.containsKey(message.getMemberId())) {
                    folderTo = hashMapFolderTo.get(message.getMemberId());
                } else {
                    folderTo = folderDBWrapper.getByFolderName(
                            message.getMemberId(),
                            strFolderName);

                    if (folderTo != null) {
                        hashMapFolderTo.put(message.getMemberId(), folderTo);
                    }
                }
            }

            if (message.getIsRead() == false) {
                folderFrom.setNewMessageCount(folderFrom.getNewMessageCount() - 1);
                folderFrom.setMessageCount(folderFrom.getMessageCount() - 1);

                if (folderTo != null) {
                    folderTo.setNewMessageCount(folderTo.getNewMessageCount() + 1);
                    folderTo.setMessageCount(folderTo.getMessageCount() + 1);
                }
            } else {
                folderFrom.setMessageCount(folderFrom.getMessageCount() - 1);

                if (folderTo != null) {
                    folderTo.setMessageCount(folderTo.getMessageCount() + 1);
                }
            }

            if (folderTo != null) {
                message.setMsgFolderId(folderTo.getFolderId());
                message.setIsFullLoaded(false);
            } else {
                message.setIsMsgMoving(true);
            }

            Message messageInDB = messageDBWrapper.getByID(message.getMessageId());

            if (messageInDB != null) {
			    messageInDB.setMsgFolderId(folderTo.getFolderId());
                util.initMessageIfItNotInDB(messageInDB);
                messageActiveListFromSystemFolder.add(messageInDB);
            }

            message.setMsgFolderId(folderTo.getFolderId());
            util.initMessageIfItNotInDB(message);
        }

        if (!hashMapFolderFrom.isEmpty()) {
            folderDBWrapper.updateInTx(new ArrayList<>(hashMapFolderFrom.values()));
        }

        if (!hashMapFolderTo.isEmpty()) {
            folderDBWrapper.updateInTx(new ArrayList<>(hashMapFolderTo.values()));
        }

        for (Message message : messageActiveListFromSystemFolder) {
            messageDBWrapper.updateWithoutBigFields(message);
        }

        for (Message message : messageArr) {
            searchMessageDBWrapper.updateOnlyMetaData(message);
        }
    }

    /**
     * Moves search-result messages to a given folder: source folders are cached by lower-cased id,
     * main rows get the destination id, folderTo is saved with its own update after the source
     * transaction, and the search table gets the new metadata.
     */
    public void setSearchMessageInMovingProcess(Context context,
                                                Folder folderTo,
                                                Message... messageArr) {
        FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        SearchMessageDBWrapper searchMessageDBWrapper = new SearchMessageDBWrapper();

        HashMap<String, Folder> hashMapFolderFrom = new HashMap<>();
        ArrayList<Message> messageActiveListFromSystemFolder = new ArrayList<>();

        Folder folderFrom = null;
        MessagesUtils messagesUtils = new MessagesUtils();

        for (Message message : messageArr) {
            if (message == null) {
                continue;
            }

            String strMsgFolderId = message.getMsgFolderId().toLowerCase();

            if (hashMapFolderFrom.containsKey(strMsgFolderId)) {
                folderFrom = hashMapFolderFrom.get(strMsgFolderId);
            } else {
                folderFrom = folderDBWrapper.getByID(message.getMsgFolderId());
                if (folderFrom != null) {
                    hashMapFolderFrom.put(strMsgFolderId, folderFrom);
                }
            }

            if (folderFrom != null) {
                if (message.getIsRead() == false) {
                    folderFrom.setNewMessageCount(folderFrom.getNewMessageCount() - 1);
                    folderFrom.setMessageCount(folderFrom.getMessageCount() - 1);

                    if (folderTo != null) {
                        folderTo.setNewMessageCount(folderTo.getNewMessageCount() + 1);
                        folderTo.setMessageCount(folderTo.getMessageCount() + 1);
                    }
                } else {
                    folderFrom.setMessageCount(folderFrom.getMessageCount() - 1);

                    if (folderTo != null) {
                        folderTo.setMessageCount(folderTo.getMessageCount() + 1);
                    }
                }
            }

            if (folderTo != null) {
                message.setMsgFolderId(folderTo.getFolderId());
                message.setIsFullLoaded(false);
            } else {
                message.setIsMsgMoving(true);
            }

            Message messageInDB = messageDBWrapper.getByID(message.getMessageId());

            if (messageInDB != null) {
				messageInDB.setMsgFolderId(folderTo.getFolderId());
                messagesUtils.initMessageIfItNotInDB(messageInDB);
                messageActiveListFromSystemFolder.add(messageInDB);
            }

            message.setMsgFolderId(folderTo.getFolderId());
            messagesUtils.initMessageIfItNotInDB(message);
        }

        if (!hashMapFolderFrom.isEmpty()) {
            folderDBWrapper.updateInTx(new ArrayList<>(hashMapFolderFrom.values()));
        }

        folderDBWrapper.update(folderTo);

        for (Message message : messageActiveListFromSystemFolder) {
            messageDBWrapper.updateWithoutBigFields(message);
        }

        for (Message message : messageArr) {
            searchMessageDBWrapper.updateOnlyMetaData(message);
        }
    }

    /**
     * Latest update time the wrapper reports for the folder's messages.
     */
    public long getLastUpdateTimeForFolderById(String folderId) {
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        return messageDBWrapper.getLastUpdateTimeForFolder(folderId);
    }

    /**
     * The cast needs the wrapper to return an ArrayList at run time; any other List type throws
     * ClassCastException.
     */
    public ArrayList<Message> getMessagesUpdatingAfter(Long timeStamp) {
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        return (ArrayList<Message>) messageDBWrapper.getMessagesUpdatedAfter(timeStamp);
    }

    /**
     * Runs a server search and mirrors the results into the search table. Returns the server's
     * result count, possibly 0, or -1 when the request failed and a local search filled in, or 0
     * when account is null. On page 1 the search table is cleared first in both paths, so later
     * pages add to it.
     */
    public int getMessagesOnServerSearch(Context context,
                                        final String textForSearching,
                                        int page,
                                        Account account,
                                        String strOrderBy,
                                        boolean isSearchThroughBody,
                                        boolean isSearchThroughSubject,
                                        boolean isSearchThroughAttachments,
                                        String mailColor,
                                        String fromDate,
                                        String toDate,
                                        String searchScope,
                                        SearchScreenPresenter.SearchCriteria currentSearchCriteria) {
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        SearchMessageDBWrapper searchMessageDBWrapper = new SearchMessageDBWrapper();
        MessageNetworkWrapper messageDownloader = new MessageNetworkWrapper();
        AccountDBWrapper accountDBWrapper = new AccountDBWrapper();
        FolderDBWrapper folderDBWrapper = new FolderDBWrapper();

        ArrayList<String> foldersIdsList = new ArrayList<>();
        ArrayList<Message> listOfMessages;

        long memberId;
        String strEmail;
        String strToken;

        String strFolderTrash = "";
        String strFolderSpam = "";

        int listCount = 0;

        if (account != null) {
            memberId = account.getMemberId();
            strEmail = account.getAccountEmail();
            strToken = account.getToken();
            Log.d("getMessagesOnSearch", "mFolderId " + mailColor);

            if (messageDownloader.sendSearchMessagesListRequest(
                    context,
                    account,
                    strEmail,
                    strToken,
                    textForSearching,
                    page,
                    strOrderBy,
                    isSearchThroughBody,
                    isSearchThroughSubject,
                    isSearchThroughAttachments,
                    mailColor,
                    fromDate,
                    toDate,
                    searchScope,
                    currentSearchCriteria)) {
                listCount = 1;

                if (page == 1) {
                    searchMessageDBWrapper.removeAll();
                }

                // The cast needs getListOfMessages to return an ArrayList at run time.
                listOfMessages = (ArrayList<Message>) messageDownloader.getListOfMessages();
                listCount = listOfMessages.size();
            } else {
                listCount = -1;

                if (page == 1) {
                    searchMessageDBWrapper.removeAll();
                }

                MailboxEngine mailboxEngine = new MailboxEngine(context);
                Folder trashFolder = mailboxEngine.getDeletedFolderByMemberId(context, memberId);
                Folder spamFolder = mailboxEngine.getSpamFolderByMemberId(context, memberId);

                if (spamFolder != null) {
                	strFolderSpam = spamFolder.getFolderId();
                }

                if (trashFolder != null) {
                	strFolderTrash = trashFolder.getFolderId();
                }

                // In all-account mode mailColor is used as a folder name, collecting each
                // account's folder of that name; otherwise it is used directly as a folder id and
                // left out when empty.
                if (account.isAllAccountMode()) {
                    final List<Account> allAccounts = accountDBWrapper.getAll();

                    for (Account accountCursor : allAccounts) {
                        Folder folder = folderDBWrapper.getFolderByFolderName(mailColor, accountCursor.getMemberId());

                        if (folder != null) {
                            foldersIdsList.add(folder.getFolderId());
                        }
                    }

                    // The all-account fallback passes the deleted and junk folder ids of every
                    // account, found by name, where the single-account path passes this account's
                    // two ids.
                    ArrayList<String> deleteItemsFoldersIds = mailboxEngine.getFolderIdListByFolderName("Deleted Items");
                    ArrayList<String> spamFolderIds = mailboxEngine.getFolderIdListByFolderName("Junk Mail");

                    listOfMessages = (ArrayList<Message>) messageDBWrapper.getMessagesOnSearchAllAccountMode(
                            textForSearching,
                            spamFolderIds,
                            deleteItemsFoldersIds,
                            page,
                            "",
                            isSearchThroughBody,
                            isSearchThroughSubject,
                            isSearchThroughAttachments,
                            foldersIdsList,
                            fromDate,
                            toDate,
                            searchScope,
                            currentSearchCriteria);
                } else {
                    if (!mailColor.isEmpty()) {
                        foldersIdsList.add(mailColor);
                    }

                    listOfMessages = (ArrayList<Message>) messageDBWrapper.getMessagesOnSearch(
                            textForSearching,
                            strFolderSpam,
                            strFolderTrash,
                            account.getMemberId(),
                            page,
                            "",
                            isSearchThroughBody,
                            isSearchThroughSubject,
                            isSearchThroughAttachments,
                            foldersIdsList,
                            fromDate,
                            toDate,
                            searchScope,
                            currentSearchCriteria);
                }
            }

            MessagesUtils util = new MessagesUtils();

            for (Message message : listOfMessages) {
                message.setSearchString(textForSearching);

                // Only server results (listCount > 0) take the locally downloaded content fields,
                // so a message already opened keeps its body and attachment state in the search
                // copy; fallback results already come from the main table.
                if (listCount > 0) {
                    Message messageInDB = messageDBWrapper.getByID(message.getMessageId());

                    if (messageInDB != null) {
                        message.setIsAttachmentInfoDownloaded(messageInDB.getIsAttachmentInfoDownloaded());
                        message.setIsContentLoaded(messageInDB.getIsContentLoaded());
                        message.setBodyHTML(messageInDB.getBodyHTML());
                        message.setBodyText(messageInDB.getBodyText());
                    }
                }

                util.initMessageIfItNotInDB(message);
            }

            if (listOfMessages.size() > 0) {
                searchMessageDBWrapper.insertOrReplaceInTx(listOfMessages);
            }
        }

        return listCount;
    }

    /**
     * Reads search-table rows containing textForSearching anywhere, by wrapping it in % signs, and
     * turns them into list items. Example: "inv" becomes "%inv%". Rows with an empty folder id, an
     * unknown folder or a folder named "Outbox" are skipped. Returns null when the wrapper returns
     * null.
     */
    public ArrayList<SearchListItem> getMessagesInSearchTable(Context context,
                                                              final String textForSearching,
                                                              AtomicBoolean isCancelled,
                                                              String strOrderBy) {
        SearchMessageDBWrapper searchMessageDBWrapper = new SearchMessageDBWrapper();
        ArrayList<SearchListItem> messageSearchItemsList = new ArrayList<>();

        String strStartWithString = "%" + textForSearching + "%";
        ArrayList<Message> listOfMessages = (ArrayList<Message>) searchMessageDBWrapper
                .getMessagesOnSearch(strStartWithString, isCancelled, true, strOrderBy);

        if (listOfMessages == null) {
            return null;
        }

        for (Message message : listOfMessages) {
            if (!message.getMsgFolderId().equals("")) {
                // A new MailboxEngine is built for each row that passes the empty-id check.
                MailboxEngine mailboxEngine = new MailboxEngine(context);
                Folder folder = mailboxEngine.getFolderById(message.getMsgFolderId());

                if (folder == null) {
                    continue;
                }

                if (folder.getFolderName().equals("Outbox")) {
                    continue;
                }

                message.setSearchString(textForSearching);

                SearchListItem messageItem = new MessageSearchItem(message);
                messageSearchItemsList.add(messageItem);
            }
        }

        return messageSearchItemsList;
    }

    /**
     * Local-only search into the search table, returning the number of rows stored. Member id 0
     * runs no query and returns 0, only clearing the table for a blank query. Otherwise a trimmed,
     * non-blank query searches the account's folders with its trash and spam ids, and a blank one
     * clears the table.
     */
    public int getMessagesOnLocalSearch(Context context,
                                        final String textForSearching,
                                        int page,
                                        Account account,
                                        String strOrderBy,
                                        boolean isSearchThroughBody,
                                        boolean isSearchThroughSubject,
                                        boolean isSearchThroughAttachments,
                                        String mailColor,
                                        String fromDate,
                                        String toDate,
                                        String searchScope,
                                        SearchScreenPresenter.SearchCriteria currentSearchCriteria) {
        long memberId = account.getMemberId();
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        SearchMessageDBWrapper searchMessageDBWrapper = new SearchMessageDBWrapper();
        MailboxEngine mailboxEngine = new MailboxEngine(context);
        AccountDBWrapper accountDBWrapper = new AccountDBWrapper();
        FolderDBWrapper folderDBWrapper = new FolderDBWrapper();

        ArrayList<String> foldersIdsList = new ArrayList<>();
        ArrayList<Message> listOfMessages = null;
        String strSearchQuery = textForSearching;

        if (memberId == 0) {
            mailboxEngine.getFolderIdListByFolderName("Deleted Items");
            mailboxEngine.getFolderIdListByFolderName("Junk Mail");
            strSearchQuery = textForSearching.trim();

            if (strSearchQuery.length() <= 0) {
                searchMessageDBWrapper.removeAll();
            }
        } else {
            Folder folderTrash = mailboxEngine.getDeletedFolderByMemberId(context, memberId);
            // Defaults to "!!" when the account has no deleted folder; the spam id below does the
            // same.
            String strFolderTrash = "!!";

            if (folderTrash != null) {
                strFolderTrash = folderTrash.getFolderId();
            }

            Folder folderSpam = mailboxEngine.getSpamFolderByMemberId(context, memberId);
            String strFolderSpam = "!!";

            if (folderSpam != null) {
                strFolderSpam = folderSpam.getFolderId();
            }

            if (account.isAllAccountMode()) {
                final List<Account> allAccounts = accountDBWrapper.getAll();

                for (Account accountCursor : allAccounts) {
                    Folder folder = folderDBWrapper.getFolderByFolderName(mailColor, accountCursor.getMemberId());
                    foldersIdsList.add(folder.getFolderId());
                }
            } else {
                foldersIdsList.add(mailColor);
            }

            strSearchQuery = textForSearching.trim();

            if (strSearchQuery.length() > 0) {
                listOfMessages = (ArrayList<Message>) messageDBWrapper.getMessagesOnSearch(
                        strSearchQuery,
                        strFolderSpam,
                        strFolderTrash,
                        memberId,
                        page,
                        strOrderBy,
                        isSearchThroughBody,
                        isSearchThroughSubject,
                        isSearchThroughAttachments,
                        foldersIdsList,
                        fromDate,
                        toDate,
                        searchScope,
                        currentSearchCriteria);
            } else {
                searchMessageDBWrapper.removeAll();
            }
        }

        // Rows get the trimmed query as search string, while getMessagesOnServerSearch stores the
        // text untrimmed.
        if (listOfMessages != null) {
            for (Message message : listOfMessages) {
                message.setSearchString(strSearchQuery);
            }

            searchMessageDBWrapper.insertOrReplaceInTx(listOfMessages);

            return listOfMessages.size();
        }

        return 0;
    }

    /**
     * Removes every stored message of one member; folder counters and sync events are left as they
     * are.
     */
    public void removeByMemberId(long memberId) {
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        messageDBWrapper.removeByMemberId(memberId);
    }

    /**
     * Returns dateReceived of the message getLastActiveReceivedMessageFor finds, or -1 when it
     * finds none.
     */
    public long getOldestMessageReceiveDateForFolderById(String folderId) {
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        Message oldMess = messageDBWrapper.getLastActiveReceivedMessageFor(folderId);

        if (oldMess == null) {
            return -1;
        }

        return oldMess.getDateReceived();
    }

    /**
     * Snoozes each message until snoozeDate, given in seconds or milliseconds; 100000000000
     * separates the two. The row stores seconds, the alarm gets milliseconds. Example:
     * 2000000000000 stores 2000000000 and alarms at 2000000000000; 2000000000 stores 2000000000,
     * then snoozeDate becomes 2000000000000 for the alarm.
     */
    public boolean snoozeMessagesInBackground(long snoozeDate, ArrayList<String> messageIdArr) {
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();

        for (String messId : messageIdArr) {
            long time = snoozeDate;

            if (snoozeDate > 100000000000L) {
                time = time / 1000L;
            }

            Message m = getCashedMessageById(messId);
            m.setSnoozed(true);
            m.setDateSnoozed(time);
            messageDBWrapper.update(m);

            // snoozeDate itself is scaled, so from the second id onward it is already in
            // milliseconds and takes the division branch above, storing the same seconds value.
            if (snoozeDate < 100000000000L) {
                snoozeDate = snoozeDate * 1000L;
            }

            startAlarmBroadcastReceiver(snoozeDate, m);
        }

        return true;
    }

    /**
     * Clears the snooze of each message, resets dateSnoozed to dateReceived, writes the row and
     * cancels its alarm.
     */
    public boolean unSnoozeMessagesInBackground(ArrayList<Message> messageList) {
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();

        for (Message message : messageList) {
            message.setSnoozed(false);
            message.setDateSnoozed(message.getDateReceived());
            messageDBWrapper.update(message);

            cancelAlarmBroadcastReceiver(message);
        }

        return true;
    }

    /**
     * Start broadcast receiver alarm
     */
    public void startAlarmBroadcastReceiver(long dateSnoozed, Message message) {
        Context context = Mail2WorldApplication.getAppContext();
        // schedule the snooze alarm at dateSnoozed
        Intent intent = new Intent(context, SnoozeBroadcastReceiver.class);
        intent.putExtra("EXTRA_KEY_MESSAGE_ID", message.getMessageId());
        // The request code is message.hashCode(); cancelAlarmBroadcastReceiver rebuilds the same
        // code, so both must see the same hash for the cancel to match.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, message.hashCode(), intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Any alarm already scheduled for this PendingIntent is cancelled before the new one is
        // set.
        alarmManager.cancel(pendingIntent);
        // RTC_WAKEUP takes wall-clock milliseconds and wakes the device, which is why
        // snoozeMessagesInBackground converts seconds before calling.
        alarmManager.set(AlarmManager.RTC_WAKEUP, dateSnoozed, pendingIntent);
    }

    /**
     * Cancel start broadcast receiver alarm
     */

    public void cancelAlarmBroadcastReceiver(Message message) {
        Context context = Mail2WorldApplication.getAppContext();
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, SnoozeBroadcastReceiver.class);
        // Built without the message id extra; PendingIntent matching ignores extras, so this still
        // matches the intent from startAlarmBroadcastReceiver when the request code agrees.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, message.hashCode(), intent, 0);
        if (alarmMgr != null) {
            alarmMgr.cancel(alarmIntent);
        }
    }

    /**
     * Called by the delete methods before any removal, so a deleted message's alarm is cancelled
     * and its row rewritten with snooze cleared and dateSnoozed set back to dateReceived.
     */
    public void unSnoozeMessage(Message message) {
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        message.setSnoozed(false);
        message.setDateSnoozed(message.getDateReceived());
        messageDBWrapper.update(message);
        cancelAlarmBroadcastReceiver(message);
    }

    /**
     * NotFlagged has no case in the switches here and falls to their default branches, giving flag
     * code "0" and an empty colour name.
     */
    public enum MessageFlagType {
        Red, Yellow, Green, Blue, NotFlagged
    }
}
