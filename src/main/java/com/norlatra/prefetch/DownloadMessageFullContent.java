/*
 * Fetches the full content of one stored message from the server and merges it into the local
 * database row. call is the entry used by the prefetch pools: it loads the message by ID and runs
 * downloadContent against the main message table, turning the expected failures into a null
 * result. downloadContent requests the message details, copies the server's fields onto the
 * existing row object, writes that object back, and stores bodies over 150000 bytes through
 * separate truncated updates. Failed replies with code 404 or 500 are mapped, through their error
 * code, to deleting the row, flagging it, or a typed exception.
 */
package com.norlatra.prefetch;

import android.text.TextUtils;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Message;
import com.norlatra.ToolsAndConstants.JsonUtils;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.DBWrappers.BaseMessageDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.DBWrappers.SearchMessageDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.Wrappers.NetworkWrappers.MessageNetworkWrapper;
import com.norlatra.errors.MessageDoesNotExistsException;
import com.norlatra.errors.NoAccountException;
import com.norlatra.errors.NoInternetException;
import com.norlatra.errors.NotFoundMessageException;
import com.norlatra.errors.SMTPServiceException;
import com.norlatra.utils.Log;
import com.norlatra.utils.MessagesUtils;

import java.net.HttpURLConnection;
import java.util.concurrent.Callable;

import org.json.JSONException;

public class DownloadMessageFullContent implements Callable<Message> {

    public static final String TAG = DownloadMessageFullContent.class.getName();
    /**
     * Both wrappers are created per task. downloadContent reads from the one chosen by
     * insertInbSearchDB, while every write reaches the main one.
     */
    private final MessageDBWrapper mMessageDBWrapper;
    private final SearchMessageDBWrapper mSearchMessageDBWrapper;
    private String mMessageId;

    public DownloadMessageFullContent(String messId) {
        mMessageId = messId;
        mMessageDBWrapper = new MessageDBWrapper();
        mSearchMessageDBWrapper = new SearchMessageDBWrapper();
    }

    /**
     * Returns the merged row; the server copy when no local row exists; or null when the thread
     * was interrupted or the request failed without an exception. Throws NoAccountException,
     * NoInternetException and the error-code exceptions below.
     */
    public Message downloadContent(Message mess, boolean insertInbSearchDB) {
        Account messageAcc = new AccountEngine().getAccountByMemberId(mess.getMemberId());
        if (messageAcc == null) throw new NoAccountException();
        MessagesUtils messagesUtils = new MessagesUtils();
        if(!BasicsNetworkWrapper.isInternetConnected()) {
            throw new NoInternetException();
        }
        MessageNetworkWrapper messageNetworkWrapper = new MessageNetworkWrapper();
        boolean isRead = mess.getIsRead();
        boolean isDraft = "Drafts".equals(mess.getFolderName());
        // Thread.interrupted also clears the flag, so a cancelled task returns null here and
        // leaves the pool thread no longer marked as interrupted.
        if (Thread.interrupted())
            return null;
        if (messageNetworkWrapper.sendMessageDetailsRequest(Mail2WorldApplication.getAppContext(), mess.getMessageId(),
                messageAcc.getAccountEmail(), messageAcc.getToken(), mess.getMemberId(), isRead, isDraft)) {
            Message messageLoaded = messageNetworkWrapper.getRequestedMessage();
            // assembleMessage later copies the send action type from messageLoaded, so this draft
            // value is the one that ends up on the stored row.
            if(isDraft) {
                messageLoaded.setSendActionType(MessageEngine.SendingMessageActionType.DS.name());
            }
            Message oldMessage = getDbWrapper(insertInbSearchDB).getByIDWithoutBigFields(messageLoaded.getMessageId());
            // With no local row to merge into, the server copy is returned without being written
            // to either table.
            if (oldMessage == null)
                return messageLoaded;
            assembleMessage(oldMessage, messageLoaded, messagesUtils);

            // Bodies larger than 150000 bytes are stored separately, truncated to 500000 bytes
            String finalBodyHtml = "";
            String finalBodyText = "";
            // Example: a 200000-byte HTML body exceeds 150000, so oldMessage keeps its current
            // HTML for updateMessageContent, and the new body, cut to at most 500000 bytes (here
            // unchanged), is written afterwards through updateMessHtml. A 100000-byte body is set
            // on oldMessage and saved with the rest.
            if (messageLoaded.getBodyHTML().getBytes().length > 150000){
                finalBodyHtml = truncateWhenUTF8(messageLoaded.getBodyHTML(), 500000);
            }
            else{
                oldMessage.setBodyHTML(messageLoaded.getBodyHTML());
            }
            if (messageLoaded.getBodyText().getBytes().length > 150000){
                finalBodyText = truncateWhenUTF8(messageLoaded.getBodyText(), 500000);
            }
            else
                oldMessage.setBodyText(messageLoaded.getBodyText());

            // Saves the merged fields first. The separate body updates follow, each skipped when
            // its body is empty or only whitespace.
            updateMessageContent(oldMessage, insertInbSearchDB);
            if (TextUtils.getTrimmedLength(finalBodyText) > 0) {
                updateMessBodyText(finalBodyText, oldMessage, insertInbSearchDB);
            }
            if (TextUtils.getTrimmedLength(finalBodyHtml) > 0) {
                updateMessHtml(finalBodyHtml, oldMessage.getMessageId(), insertInbSearchDB);
            }
            return oldMessage;

        } else {
            handleErrorCode(messageNetworkWrapper.getResponseCode(), messageNetworkWrapper
                    .getResponseStr(), mess.getMessageId());
            return null;
        }
    }

    /**
     * Here and in the two updates below, the search table is written first when insertInbSearchDB
     * is true; the main table is written in every case.
     */
    private void updateMessageContent(Message oldMessage, boolean insertInbSearchDB) {
        if (insertInbSearchDB)
            mSearchMessageDBWrapper.updateMessageContent(oldMessage);
        mMessageDBWrapper.updateMessageContent(oldMessage);
    }

    private void updateMessBodyText(String finalBodyText, Message oldMessage, boolean insertInbSearchDB) {
        if (insertInbSearchDB)
            mSearchMessageDBWrapper.updateMessBodyText(finalBodyText, oldMessage.getMessageId());
        mMessageDBWrapper.updateMessBodyText(finalBodyText, oldMessage.getMessageId());
    }

    private void updateMessHtml(String finalBodyHtml, String messageId, boolean insertInbSearchDB) {
        if (insertInbSearchDB)
            mSearchMessageDBWrapper.updateMessHtml(finalBodyHtml, messageId);
        mMessageDBWrapper.updateMessHtml(finalBodyHtml, messageId);
    }

    private BaseMessageDBWrapper<Message> getDbWrapper(boolean insertInbSearchDB) {
        return insertInbSearchDB ? mSearchMessageDBWrapper : mMessageDBWrapper;
    }

    /**
     * Only 404 and 500 are read for an error code; any other failed response, whatever its code,
     * surfaces as NoInternetException.
     */
    private void handleErrorCode(int responseCode, String responseStr, String messageId) {
        if (HttpURLConnection.HTTP_NOT_FOUND == responseCode || HttpURLConnection.HTTP_INTERNAL_ERROR == responseCode) {  // Process known errors
            handleKnownErrors(responseStr, messageId);
        } else {
            throw new NoInternetException();
        }
    }

    /**
     * A reply that cannot be parsed as JSON is only logged, so downloadContent returns null for
     * that message without changing its row.
     */
    private void handleKnownErrors(String responseStr, String messageId) {
        String errorCode;
        try {
            errorCode = JsonUtils.getErrorCodeInResponce(responseStr);
            processErrorAndThrowErrorAccordingToErrorCode(errorCode, messageId);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    private void processErrorAndThrowErrorAccordingToErrorCode(String errorCode, String messageId) {
        // Matching uses contains, so order matters: "-6003.1" is tested before the plain "-6003"
        // branch, which would also match it. "-6003.1" deletes the row, "-6003.2" takes the second
        // branch and "-6003.7" falls to the third; both of those flag the row and throw
        // NotFoundMessageException.
        if (errorCode.contains("-6003.1")) {
            deleteMessageFromDb(messageId);
            throw new MessageDoesNotExistsException();
        } else if (errorCode.contains("-6003.3") || errorCode.contains("-6003.2")) {
            markMessageAsCannotBeDownloaded(messageId);
            throw new NotFoundMessageException();
        } else if (errorCode.contains("-6003")) {
            markMessageAsCannotBeDownloaded(messageId);
            throw new NotFoundMessageException();
        } else if (errorCode.contains("-6013")) {
            throw new SMTPServiceException();
        } else {
            throw new NoInternetException();
        }
    }

    /**
     * Deletes from the main message table only, through a fresh wrapper, even when the content was
     * read from the search table.
     */
    private void deleteMessageFromDb(String messageId) {
        new MessageDBWrapper().removeByID(messageId);
    }

    /**
     * Stores the value 2 in the content-downloaded flag of the main table. Like the delete, it
     * never touches the search table.
     */
    private void markMessageAsCannotBeDownloaded(String messageId) {
        new MessageDBWrapper().markIsMessageContentWasDownloaded(messageId, 2);
    }

    /**
     * Copies the server's header, flag and draft fields onto the local row object, leaving the
     * body fields to downloadContent. initBodyHtml and initMessage then run on the merged object,
     * and the update time is stamped.
     */
    private void assembleMessage(Message oldMessage, Message messageLoaded,
                                 MessagesUtils messagesUtils) {

        oldMessage.setFromName(messageLoaded.getFromName());
        oldMessage.setMemberId(messageLoaded.getMemberId());
        oldMessage.setMsgFolderId(messageLoaded.getMsgFolderId());
        oldMessage.setOriginalDraftSession("");
        oldMessage.setToEmail(messageLoaded.getToEmail());
        oldMessage.setCC(messageLoaded.getCC());
        oldMessage.setBCC(messageLoaded.getBCC());
        oldMessage.setIsRead(messageLoaded.getIsRead());
        oldMessage.setHasAttachment(messageLoaded.getHasAttachment());
        oldMessage.setIsAttachmentInfoDownloaded(messageLoaded.getIsAttachmentInfoDownloaded());
        oldMessage.setIsForwarded(messageLoaded.getIsForwarded());
        oldMessage.setIsReplied(messageLoaded.getIsReplied());
        oldMessage.setIsFlagged(messageLoaded.getIsFlagged());
        oldMessage.setPriority(messageLoaded.getPriority());
        oldMessage.setPartBodyText(messageLoaded.getPartBodyText());

        Log.d("devcppSnippetContent","DownloadMsgContentTask -> setPartBodyText ->"+messageLoaded.getPartBodyText() +";");

        oldMessage.setDraft(messageLoaded.getDraft());
        oldMessage.setDraftHTML(messageLoaded.getDraftHTML());
        oldMessage.setOriginalText(messageLoaded.getOriginalText());
        oldMessage.setOriginalHTML(messageLoaded.getOriginalHTML());
        oldMessage.setEntryId(messageLoaded.getEntryId());
        oldMessage.setIsContentLoaded(messageLoaded.getIsContentLoaded());
        oldMessage.setIsRequestReceipt(messageLoaded.getIsRequestReceipt());
        oldMessage.setDispNotificationTo(messageLoaded.getDispNotificationTo());

        oldMessage.initBodyHtml();
        messagesUtils.initMessage(oldMessage);

        oldMessage.setDateUpdated(Utils.getCurrentTimeStamp());
        oldMessage.setSendActionType(messageLoaded.getSendActionType());
    }

    /**
     * Returns the longest prefix of s whose UTF-8 encoding fits in maxBytes, by adding up a byte
     * count for each char. Example: for "aé€" with maxBytes 4, a adds 1 (b=1), é adds 2 (b=3), €
     * needs 3 and 3+3>4, so "aé" is returned.
     */
    private String truncateWhenUTF8(String s, int maxBytes) {
        int b = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // number of bytes the char takes in UTF-8
            int skip = 0;
            int more;
            if (c <= 0x007f) {
                more = 1;
            }
            else if (c <= 0x07FF) {
                more = 2;
            }
            else if (c <= 0xd7ff) {
                more = 3;
            }
            else if (c <= 0xDFFF) {
                // surrogate area, consume next char as well
                more = 4;
                skip = 1;
            }
            else {
                more = 3;
            }

            // The check comes before adding, so the prefix ending before i is returned as soon as
            // the next char would overflow. A surrogate pair is dropped whole: "a" followed by a
            // pair with maxBytes 4 needs 1+4=5 and returns "a".
            if (b + more > maxBytes) {
                return s.substring(0, i);
            }
            b += more;
            i += skip;
        }
        return s;
    }

    @Override
    public Message call() throws Exception {
        Log.d("DownloadMessageFullContent", "Downloading message " + mMessageId);
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        // A message no longer in the main table gives null without any network call.
        Message mess = messageDBWrapper.getByID(mMessageId);
        if (mess != null) {
            // SMTPServiceException and any other runtime failure are not caught here and leave
            // call; invokeAll keeps them in that task's future.
            try {
                // With false, reads and writes go to the main message table and the search table
                // is left alone.
                return downloadContent(mess, false);
            }
            catch (NoAccountException e) {
                // Without its account the message can never be fetched: flagged so the prefetch
                // loop does not take it again.
                markMessageAsCannotBeDownloaded(mMessageId);
            }
            catch (MessageDoesNotExistsException e) {
                // Do not do anything
            }
            catch (NotFoundMessageException e) {
                Log.d(TAG, "No found message");
            }
            catch (NoInternetException e) {
                Log.d(TAG, "No finternet connection");
            }

        }
        return null;
    }
}
