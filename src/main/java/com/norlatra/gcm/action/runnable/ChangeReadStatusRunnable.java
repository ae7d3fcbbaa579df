/*
 * Marks a batch of messages as read for one member in the background. run resolves the account and
 * stops silently if there is none, then resets the stored notification count to zero. For each id
 * it fetches the message through getMessageById, sets it read with a fresh update time, saves it
 * locally and asks MessageEngine to send the change. Ids that fail because of a resync are
 * recorded as local change events instead. Afterwards run refreshes the badge, broadcasts a GCM
 * action carrying the last seen folder id and tells the callback that one task is done.
 */
package com.norlatra.gcm.action.runnable;

import android.content.Intent;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Message;
import com.norlatra.Services.GcmService;
import com.norlatra.ToolsAndConstants.Badge;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WAppSettingWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.callback.IBackgroundChangeStatusMessageServiceCallback;
import com.norlatra.errors.CannotFetchMessagesBecauseOfResync;
import com.norlatra.utils.MessagesUtils;

import java.util.ArrayList;

public class ChangeReadStatusRunnable extends BaseRunnable{
    private static final String TAG = ChangeReadStatusRunnable.class.getCanonicalName();
    private ArrayList<String> arrMessagesId = null;
    private long m_nMemberId = -1;
    private boolean isProcessAllMessages;
    /**
     * Overwritten by each message that loads, so after the loop it holds the folder of the last
     * loaded message, or stays empty when none loads.
     */
    private String mMessageFolderId = "";


    public ChangeReadStatusRunnable(ArrayList<String> arrMessagesId, long memberId, IBackgroundChangeStatusMessageServiceCallback mCallback) {
        this.arrMessagesId = arrMessagesId;
        m_nMemberId = memberId;
        this.mCallback = mCallback;
    }

    @Override
    public void run() {
        AccountEngine accountEngine = new AccountEngine();
        Account account = accountEngine.getAccountByMemberId(m_nMemberId);
        if (account == null) {
            return;
        }
        M2WAppSettingWrapper.setNotificationCount(Mail2WorldApplication.getAppContext(), 0);
        changeMultipleMessageReadStatusAndReturnFolderId(arrMessagesId, account);
        if (isProcessAllMessages) {
            mCallback.cannotLoadSomeMessage(arrMessagesId.size());
        }

        Badge.showBadge(Mail2WorldApplication.getAppContext());
        Intent broadcastIntent = new Intent(GcmService.GCM_ACTION);
        broadcastIntent.putExtra("BROADCAST_KEY_TYPE", "BROADCAST_TYPE_COMMAND_NEW");
        broadcastIntent.putExtra("BROADCAST_KEY_FOLDER_ID", mMessageFolderId);
        Mail2WorldApplication.getAppContext().sendBroadcast(broadcastIntent);

        if (mCallback != null) {
            mCallback.reduceTaskCounter();
        }
    }

    private void changeMultipleMessageReadStatusAndReturnFolderId(ArrayList<String> arrMessagesId, Account account) {
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        MessagesUtils messagesUtils = new MessagesUtils();

        // A resync failure for one id does not stop the loop; the read change is kept as a local
        // event and the remaining ids are still processed.
        for (String messageId : arrMessagesId) {
            try {
                loadMessageAndChangeAndMultipleMessageReadStatus(messageId, account, messagesUtils, messageDBWrapper);
            } catch (CannotFetchMessagesBecauseOfResync e) {
                new MessageEngine(Mail2WorldApplication.getAppContext()).createLocalEventOfChangeReadStatusOfMessage(account, true, messageId);
            }
        }
    }

    private void loadMessageAndChangeAndMultipleMessageReadStatus(String messageId, Account account, MessagesUtils messagesUtils, MessageDBWrapper messageDBWrapper) throws CannotFetchMessagesBecauseOfResync {
        Message message = getMessageById(messageId, account);
        if (message != null) {
            mMessageFolderId = message.getMsgFolderId();
            message.setIsRead(true);
            messagesUtils.initMessage(message);
            // Stamped before the local write, so the stored row records when it was marked read.
            message.setDateUpdated(Utils.getCurrentTimeStamp());
            messageDBWrapper.insertOrReplace(message);
            new MessageEngine(Mail2WorldApplication.getAppContext()).changeMultipleMessageReadStatusInBackground(Mail2WorldApplication.getAppContext(), account, true, new Message[]{message});
        } else {
            isProcessAllMessages = false;
        }
    }
}
