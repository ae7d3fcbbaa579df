/*
 * Shared base for background message tasks. getMessageById first looks the message up in the local
 * database. Only when it is absent and internal storage is not running low does it download the
 * message, mark it content-loaded and store it. Subclasses set mCallback and reuse
 * mMessageDBWrapper for their own writes.
 */
package com.norlatra.gcm.action.runnable;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.Message;
import com.norlatra.ToolsAndConstants.StorageUtils;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.MessageNetworkWrapper;
import com.norlatra.callback.IBackgroundChangeStatusMessageServiceCallback;
import com.norlatra.errors.CannotFetchMessagesBecauseOfResync;
import com.norlatra.utils.MessagesUtils;
import com.norlatra.utils.ResyncUtils;

public abstract class BaseRunnable implements Runnable {
    protected IBackgroundChangeStatusMessageServiceCallback mCallback;
    protected MessageDBWrapper mMessageDBWrapper = new MessageDBWrapper();

    protected Message getMessageById(String messageId, Account account) throws CannotFetchMessagesBecauseOfResync {
        Message message = mMessageDBWrapper.getByID(messageId);
        if (message != null) {
            return message;
        }
        boolean status = StorageUtils.isInternalStorageSpaceRunningOut();
        // When storage is low, the server fetch is skipped and null is returned, the same result
        // as a failed download, so callers cannot tell the two cases apart.
        if (status) {
            return null;
        } else {
            return loadMessageFromServer(messageId, account);
        }
    }

    private Message loadMessageFromServer(String messageId, Account account) throws CannotFetchMessagesBecauseOfResync {
        ResyncUtils.checkAccountOnResync(account.getMemberId());

        MessagesUtils messagesUtils = new MessagesUtils();
        MessageNetworkWrapper messageNetworkWrapper = new MessageNetworkWrapper();
        boolean result = messageNetworkWrapper
                .sendMessageDetailsRequest(Mail2WorldApplication.getAppContext(), messageId, account.getAccountEmail(), account.getToken(), account.getMemberId(),
                        false, false);
        if (result) {
            // The resync check runs again after the request, so a resync detected while the
            // request was in flight is checked before the downloaded message is stored.
            ResyncUtils.checkAccountOnResync(account.getMemberId());

            Message message = messageNetworkWrapper.getRequestedMessage();
            messagesUtils.initMessage(message);
            message.setIsContentLoaded(1);
            mMessageDBWrapper.insertOrReplace(message);
            return message;
        }
        return null;
    }
}
