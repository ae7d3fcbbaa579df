/*
 * Deletes a single message for one member in the background. run resolves the account and stops
 * silently when none exists. deleteMessage then loads the message through getMessageById, resets
 * the notification count and asks MessageEngine to delete it. If the member has a deleted-items
 * folder, it also moves the local row there with a fresh update time. A resync failure becomes a
 * toast through the callback. In every case where an account exists, the badge is refreshed, a
 * synchronization broadcast is sent and the callback's task counter is reduced.
 */
package com.norlatra.gcm.action.runnable;

import android.content.ContentValues;
import android.content.Intent;

import com.norlatra.Adapters.MessagesSyncAdapter;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Folder;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.Badge;
import com.norlatra.ToolsAndConstants.DBConstants;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WAppSettingWrapper;
import com.norlatra.callback.IBackgroundChangeStatusMessageServiceCallback;
import com.norlatra.errors.CannotFetchMessagesBecauseOfResync;

import java.util.ArrayList;

public class DeletingRunnable extends BaseRunnable {
    private String m_strMessageId = "";
    private long m_nMemberId = -1;

    public DeletingRunnable(String strMessageId, long memberId, IBackgroundChangeStatusMessageServiceCallback mCallback) {
        this.mCallback = mCallback;
        m_strMessageId = strMessageId;
        m_nMemberId = memberId;
    }

    @Override
    public void run() {
        AccountEngine accountEngine = new AccountEngine();
        Account account = accountEngine.getAccountByMemberId(m_nMemberId);
        if (account == null) {
            return;
        }
        try {
            deleteMessage(m_strMessageId, account);
        } catch (CannotFetchMessagesBecauseOfResync cannotFetchMessagesBecauseOfResync) {
            if (mCallback != null) {
                mCallback.showToast(R.string.cannot_load_because_resync);
            }
        }

        Badge.showBadge(Mail2WorldApplication.getAppContext());
        Intent broadcastIntent = new Intent(MessagesSyncAdapter.SYNCHRONIZATION_ACTION);
        Mail2WorldApplication.getAppContext().sendBroadcast(broadcastIntent);

        if (mCallback != null) {
            mCallback.reduceTaskCounter();
        }
    }

    private void deleteMessage(String strMessageId, Account account) throws CannotFetchMessagesBecauseOfResync {
        Message message = getMessageById(strMessageId, account);
        // A message that is neither stored nor downloadable is reported to the callback as one
        // unloadable message, and nothing else changes.
        if (message == null) {
            mCallback.cannotLoadSomeMessage(1);
            return;
        }

        ArrayList<String> sourceMessages = new ArrayList<String>();
        sourceMessages.add(strMessageId);
        M2WAppSettingWrapper.setNotificationCount(Mail2WorldApplication.getAppContext(), 0);
        MessageEngine messageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());
        // The deleted folder is looked up before the engine call; when it is null, the local row
        // keeps its current folder.
        Folder folder = new MailboxEngine(Mail2WorldApplication.getAppContext()).getDeletedFolderByMemberId(Mail2WorldApplication.getAppContext(), account.getMemberId());
        messageEngine.deleteMessagesInBackground(Mail2WorldApplication.getAppContext(), account, message);
        if (folder != null) {
            // Only the folder id and update time columns change, keyed by the message id, so the
            // rest of the stored message stays as it was.
            ContentValues contentValues = new ContentValues();
            contentValues.put(DBConstants.MessageFields.MsgFolderId.getColumnName(), folder.getFolderId());
            contentValues.put(DBConstants.MessageFields.DateUpdated.getColumnName(), Utils.getCurrentTimeStamp());
            mMessageDBWrapper.update(contentValues, message.getMessageId());
        }
    }
}
