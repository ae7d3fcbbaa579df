/*
 * Brings the locally stored inactive messages of one folder into line with their state on the
 * server, as an IntentService work item. An intent from getIntent carries a member id and a folder
 * id. For an enabled account, up to ten rounds load the folder's inactive messages above the last
 * active one and send all their ids in one status check. Each response becomes a delete or an
 * update operation, and an update writes only the read, replied, forwarded, flag or folder columns
 * that differ. The operations collect in two instance lists and are applied as batches, deletes
 * first, after each round.
 */
package com.norlatra.sync.message.regular;

import android.app.IntentService;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.text.TextUtils;

import com.norlatra.ContentProviders.DataBaseContentProvider;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.Message;
import com.norlatra.Model.server.response.MessageCheckResponse;
import com.norlatra.ToolsAndConstants.DBConstants;
import com.norlatra.Wrappers.DBWrappers.AccountDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.CheckMessageStatusNetworkWrapper;
import com.norlatra.errors.NotAuthorizedException;
import com.norlatra.utils.Log;
import com.norlatra.utils.MessageFlagUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ReCheckMessageDataService extends IntentService {
    public static final String TAG = ReCheckMessageDataService.class.getName();

    /**
     * State "1" leads to an update; "-1", "-2" and "2" each delete the local row; any other state
     * is ignored.
     */
    public static final String STATUS_SUCCESS = "1";
    public static final String STATUS_INTERNAL_SERVER_ERROR = "-1";
    public static final String STATUS_INVALID_MESSAGE_ID = "-2";
    public static final String STATUS_MESSAGE_NOT_DOUND = "2";
    /**
     * Caps the rounds per intent, so at most ten status requests are sent even if the same
     * messages keep being loaded.
     */
    public static final int MAX_CHECK_TRY_TO_PREVENT_INFINITY_LOAD = 10;


    //intent data args
    public static final String ARGS_MEMBER_ID = "member_id";
    public static final String ARGS_FOLDER_ID = "folder_id";


    private AccountDBWrapper mAccountDBWrapper;

    /**
     * Pending delete and update operations; they are cleared only at the start of each handled
     * intent, not between rounds.
     */
    private ArrayList<ContentProviderOperation> mMessageIdForDeleting = new ArrayList<ContentProviderOperation>();
    private ArrayList<ContentProviderOperation> mUpdateContentValues = new ArrayList<ContentProviderOperation>();

    public ReCheckMessageDataService() {
        super(TAG);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        // IntentService queues the intent and later hands it to onHandleIntent on its worker
        // thread.
        return super.onStartCommand(intent, flags, startId);

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "onHandleIntent");
        if (intent == null)
            return;
        // -1 marks a missing member id; a missing id or an empty folder id makes the intent a
        // no-op.
        long memberId = intent.getLongExtra(ARGS_MEMBER_ID, -1);
        String folderId = intent.getStringExtra(ARGS_FOLDER_ID);
        if (memberId != -1 && !TextUtils.isEmpty(folderId)) {
            mMessageIdForDeleting.clear();
            mUpdateContentValues.clear();
            mAccountDBWrapper = new AccountDBWrapper();
            Account account = mAccountDBWrapper.getByMemberId(memberId);
            // Unknown or disabled accounts are skipped; JSON or authorization failures are logged
            // and end the remaining rounds.
            if (account != null && account.getIsEnabled())
                try {
                    startCheckingInactiveMessagesStatus(folderId, account);
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage(), e);
                } catch (NotAuthorizedException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
        }
    }

    private void startCheckingInactiveMessagesStatus(String folderId, Account account) throws JSONException, NotAuthorizedException {
        List<Message> messagesList;
        //The loop is limited to prevent possibly infinity loading of messages from db.
        for (int i = 0; i < MAX_CHECK_TRY_TO_PREVENT_INFINITY_LOAD; i++) {
            // An empty result ends the loop early; otherwise it repeats until the cap is reached.
            messagesList = loadMessagesIds(folderId);
            if (messagesList.isEmpty())
                break;
            processLoadedMessages(messagesList, account);
        }
    }

    private List<Message> loadMessagesIds(String folderId) {
        MessageDBWrapper dbWrapper = new MessageDBWrapper();
        return dbWrapper.getNotActiveMessagesInFolderWhichAboveLastActive(folderId);
    }

    private void processLoadedMessages(List<Message> messagesList, Account account) throws JSONException, NotAuthorizedException {
        CheckMessageStatusNetworkWrapper statusNetworkWrapper = new CheckMessageStatusNetworkWrapper();
        // One network request per round, carrying every loaded id plus the account's email, token
        // and member id.
        List<MessageCheckResponse> messageCheckResponseList = statusNetworkWrapper.checkMessagesStatus(
                mapAllMessageId(messagesList), account.getAccountEmail(), account.getToken(), account.getMemberId());
        for (MessageCheckResponse response : messageCheckResponseList) {
            if (STATUS_SUCCESS.equals(response.getState())) {
                update(messagesList, response);
            } else if (STATUS_INTERNAL_SERVER_ERROR.equals(response.getState())) {
                mMessageIdForDeleting.add(createDeleteMessageContentproviderOperator(response.getMessageId()));
            } else if (STATUS_INVALID_MESSAGE_ID.equals(response.getState()) || STATUS_MESSAGE_NOT_DOUND.equals(response.getState())) {
                mMessageIdForDeleting.add(createDeleteMessageContentproviderOperator(response.getMessageId()));
            }

        }
        processLoadedStatuses();
    }

    private List<String> mapAllMessageId(List<Message> messages) {
        List<String> messageIdList = new ArrayList<String>();
        for (Message message : messages) {
            messageIdList.add(message.getMessageId());
        }
        return messageIdList;
    }

    private void update(List<Message> messages, MessageCheckResponse response) {
        // Builds a Message from only the response id and finds its equal in the list; a result
        // below zero means the response matches no loaded message.
        int position = messages.indexOf(new Message(response.getMessageId()));
        //hasn't message for updating
        if (position < 0)
            return;
        Message currentMessage = messages.get(position);
        ContentValues contentValues = new ContentValues();
        checkReadStatus(contentValues, currentMessage, response);
        checkRepliedStatus(contentValues, currentMessage, response);
        checkForwardStatus(contentValues, currentMessage, response);
        checkIsFlaggedStatus(contentValues, currentMessage, response);
        checkFolderId(contentValues, currentMessage, response);

        // No operation is queued when every compared field already matches.
        if (contentValues.size() != 0) {
            ContentProviderOperation operation = ContentProviderOperation.newUpdate(DataBaseContentProvider.MESSAGE_CONTENT_URI)
                    .withSelection(DBConstants.MessageFields.MessageId + "=?", new String[]{response.getMessageId().toLowerCase()})
                    .withValues(contentValues)
                    .build();
            mUpdateContentValues.add(operation);
        }
    }

    private void checkReadStatus(ContentValues contentValues, Message currentMessage, MessageCheckResponse response) {
        if (currentMessage.getIsRead() != response.isRead()) {
            contentValues.put(DBConstants.MessageFields.IsRead.getColumnName(), response.isRead());
        }
    }

    private void checkRepliedStatus(ContentValues contentValues, Message currentMessage, MessageCheckResponse response) {
        if (currentMessage.getIsReplied() != response.isReplied()) {
            contentValues.put(DBConstants.MessageFields.IsReplied.getColumnName(), response.isReplied());
        }
    }

    private void checkForwardStatus(ContentValues contentValues, Message currentMessage, MessageCheckResponse response) {
        // The stored follow-up value is what gets compared with the server's forwarded state.
        if (currentMessage.getIsFollowuped() != response.isForwarded()) {
            contentValues.put(DBConstants.MessageFields.IsForwarded.getColumnName(), response.isForwarded());
        }
    }

    private void checkIsFlaggedStatus(ContentValues contentValues, Message currentMessage, MessageCheckResponse response) {
        // Rewrites the flag and colour when the flagged state differs. It also does so when the
        // state matches but the stored colour differs from the response's flag colour.
        if ((currentMessage.getIsFlagged() != response.isFlagged()) ||
                (currentMessage.getIsFlagged() == response.isFlagged() && !currentMessage.getColorFlag().equals(MessageFlagUtils.getFlagColor(response.getFlag())))) {
            contentValues.put(DBConstants.MessageFields.IsFlagged.getColumnName(), response.isFlagged());
            // The stored colour is the one MessageFlagUtils derives from the response flag, and it
            // is written together with the flagged state.
            contentValues.put(DBConstants.MessageFields.ColorFlag.getColumnName(),
                    MessageFlagUtils.getFlagColor(response.getFlag()));
        }
    }

    private void checkFolderId(ContentValues contentValues, Message currentMessage, MessageCheckResponse response) {
        // A folder change moves the message, and marks it active only when it is not older than
        // the target folder's last active message.
        if (!currentMessage.getMsgFolderId().equals(response.getFolderId())) {
            contentValues.put(DBConstants.MessageFields.MsgFolderId.getColumnName(), response.getFolderId());
            if (isMessageHasToBeActiveInThisFolder(response.getFolderId(), currentMessage))
                contentValues.put(DBConstants.MessageFields.IsMsgActive.getColumnName(), 1);
        }
    }

    private boolean isMessageHasToBeActiveInThisFolder(String folderId, Message message) {
        MessageDBWrapper wrapper = new MessageDBWrapper();
        Message lastActiveMessage = wrapper.getLastActiveReceivedMessageFor(folderId);
        // With the last active message received at 100, a message received at 120 gives true and
        // one received at 80 gives false; with no last active message the result is false.
        return !(lastActiveMessage == null || lastActiveMessage.getDateReceived() > message.getDateReceived());
    }

    private ContentProviderOperation createDeleteMessageContentproviderOperator(String messageID) {
        // Deletes by message id in lower case, matching the selection used for updates.
        return ContentProviderOperation.newDelete(DataBaseContentProvider.MESSAGE_CONTENT_URI)
                .withSelection(DBConstants.MessageFields.MessageId + "=?", new String[]{messageID.toLowerCase()})
                .build();
    }

    private void processLoadedStatuses() {
        ContentResolver contentResolver = getContentResolver();
        try {
            // Deletes run before updates, and each batch is skipped when empty; a failed batch is
            // only logged, and its operations stay in the list.
            if (!mMessageIdForDeleting.isEmpty())
                contentResolver.applyBatch("com.alestra.ContentProviders.DataBaseContentProvider", mMessageIdForDeleting);
            if (!mUpdateContentValues.isEmpty())
                contentResolver.applyBatch("com.alestra.ContentProviders.DataBaseContentProvider", mUpdateContentValues);
        } catch (RemoteException e) {
            Log.d(TAG, e.getMessage(), e);
        } catch (OperationApplicationException e) {
            Log.d(TAG, e.getMessage(), e);
        }
    }


    /**
     * Builds the explicit intent that onHandleIntent reads, using the same extra keys.
     */
    public static Intent getIntent(String folderId, long memberId) {
        Intent intent = new Intent(Mail2WorldApplication.getAppContext(), ReCheckMessageDataService.class);
        intent.putExtra(ARGS_MEMBER_ID, memberId);
        intent.putExtra(ARGS_FOLDER_ID, folderId);
        return intent;
    }
}
