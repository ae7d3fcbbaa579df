/*
 * Data layer for the message detail screen, wrapping database, account, attachment and network
 * lookups in rx Observables whose work runs when they are subscribed. initMessageDbWrapper picks
 * the search-table or message-table wrapper, and the message loaders and loadMessageFromServer
 * share that wrapper, so it must be called before them or they throw NullPointerException.
 * loadMessageFromDbOrServer reads the local copy and only falls back to the network when none
 * exists, saving the fetched message through the same wrapper. Address fields are built by
 * splitting the raw recipient string into a list and handing it, with the account, to
 * ComposeUtils.
 */
package com.norlatra.mvp.pagemessagedetailscreen;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.AttachmentEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.Model.Message;
import com.norlatra.ToolsAndConstants.ComposeUtils;
import com.norlatra.ToolsAndConstants.StorageUtils;
import com.norlatra.Wrappers.DBWrappers.BaseMessageDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.DBWrappers.SearchMessageDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.MessageNetworkWrapper;
import com.norlatra.errors.NoAccountException;
import com.norlatra.errors.NotEnoughStorageException;
import com.norlatra.utils.MessagesUtils;
import com.norlatra.utils.ResyncUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

class PageMessageDetailsModel implements IPageMessageDetailsModel {
    /**
     * Null until initMessageDbWrapper runs; reused both for reads and for saving messages fetched
     * from the server.
     */
    private BaseMessageDBWrapper<Message> mMessageDBWrapper;

    @Override
    public void initMessageDbWrapper(boolean isOutboxMode) {
        if (isOutboxMode) {
            mMessageDBWrapper = new SearchMessageDBWrapper();
        } else {
            mMessageDBWrapper = new MessageDBWrapper();
        }
    }

    @Override
    synchronized public Observable loadMessageFromDb(final String messageId) {
        return Observable.just(messageId).map(messageId1 -> mMessageDBWrapper.getByID(messageId1));
    }

    @Override
    synchronized public Observable<Message> loadMessageFromDbOrServer(final String messageId, final long memberId) {
        return Observable
                .zip(Observable.just(messageId), loadAccountById(memberId), (messageId1, account) -> {
                    // An account missing from the database ends the stream with
                    // NoAccountException, which reaches the subscriber's onError.
                    if (account == null) {
                        throw new NoAccountException();
                    }

                    Message message = mMessageDBWrapper.getByID(messageId1);

                    // Only a cache miss goes to the network, and the result can still be null, for
                    // example when the subscribing thread was interrupted.
                    if (message == null) {
                        message = loadMessageFromServer(messageId1, account);
                    }

                    return message;
                });
    }

    /**
     * Fetches one message from the server, fills it in with MessagesUtils, marks its content as
     * loaded and stores it through the current wrapper, so later reads find it locally.
     */
    private Message loadMessageFromServer(final String messageId, Account account) {
        Message message = null;
        final long memberId = account.getMemberId();
        // The same check runs again after the response, on both the success and the failure
        // branch.
        ResyncUtils.checkAccountOnResync(memberId);
        // Stops before any request when internal storage runs low; the fetched message would be
        // written to the database.
        if (StorageUtils.isInternalStorageSpaceRunningOut()) {
            throw new NotEnoughStorageException();
        }

        MessageNetworkWrapper messageNetworkWrapper = new MessageNetworkWrapper();
        // Thread.interrupted also clears the flag; an interrupted subscription returns null before
        // any request is sent.
        if (Thread.interrupted()) {
            return null;
        }

        boolean responseOk = messageNetworkWrapper.sendMessageDetailsRequest(Mail2WorldApplication.getAppContext(), messageId, account.getAccountEmail(), account.getToken(), account.getMemberId(), false, false);
        if (responseOk) {
            ResyncUtils.checkAccountOnResync(memberId);
            message = messageNetworkWrapper.getRequestedMessage();

            // Init all data
            MessagesUtils messagesUtils = new MessagesUtils();
            messagesUtils.initMessage(message);
            // Content is flagged as loaded (1) before the row is saved.
            message.setIsContentLoaded(1);
            mMessageDBWrapper.insertOrReplace(message);
        } else {
            ResyncUtils.checkAccountOnResync(memberId);
            // message stays null here; if handleErrorCode returns without throwing, the caller
            // receives null.
            MessagesUtils.handleErrorCode(messageNetworkWrapper.getResponseCode(), messageNetworkWrapper.getResponseStr());
        }

        return message;
    }


    @Override
    public Observable<List<Attachment>> loadAttachmentFromDb(String messageId) {
        return Observable.just(messageId)
                .map(messageId1 -> {
                    // A new AttachmentEngine is built per subscription; the lambda reads the
                    // captured messageId, not its own argument, though both hold the same value.
                    AttachmentEngine mAttachmentEngine = new AttachmentEngine(Mail2WorldApplication.getAppContext());
                    return mAttachmentEngine.getAttachmentsForMessage(Mail2WorldApplication.getAppContext(), messageId);
                });
    }

    @Override
    public Observable<Account> loadAccountById(long memberId) {
        return Observable.just(memberId)
                .map(memberId1 -> {
                    AccountEngine accountEngine = new AccountEngine();
                    // Whatever the engine returns for an unknown id is emitted as is;
                    // loadMessageFromDbOrServer treats null as no account.
                    return accountEngine.getAccountByMemberId(memberId1);
                });
    }

    @Override
    public Observable<ContactDisplayItem> prepareFromField(final Message currentMessage) {
        return Observable.just(currentMessage)
                .map(message -> ComposeUtils.prepareFromFieldMsgPreview(Mail2WorldApplication.getAppContext(), message));
    }

    @Override
    public Observable<ArrayList<ContactDisplayItem>> prepareToField(final Message currentMessage, final Account account) {
        // getToEmail is read when this method is called, not on subscription. For example, a To
        // string with two recipients becomes a two-element list, which ComposeUtils turns into
        // display items for the account.
        return Observable.zip(Observable.just(account), toArrayOfRecipients(currentMessage.getToEmail()), (account1, arrayOfToEmails) ->
                ComposeUtils.prepareToFieldOpenDraft(Mail2WorldApplication.getAppContext(), account1, arrayOfToEmails));
    }

    @Override
    public Observable<ArrayList<ContactDisplayItem>> prepareCcField(final Message currentMessage, final Account account) {
        // Cc and Bcc use the lower-case getters, while To passes getToEmail unchanged.
        return Observable.zip(Observable.just(account), toArrayOfRecipients(currentMessage.getCCLowerCase()), (account1, arrayOfCCEmails) ->
                ComposeUtils.prepareCcFieldOpenDraft(Mail2WorldApplication.getAppContext(), account1, arrayOfCCEmails));
    }

    @Override
    public Observable<ArrayList<ContactDisplayItem>> prepareBccField(final Message currentMessage, final Account account) {
        return Observable.zip(Observable.just(account), toArrayOfRecipients(currentMessage.getBCCLowerCase()), (account1, arrayOfBCCEmails) ->
                ComposeUtils.prepareBccFieldOpenDraft(Mail2WorldApplication.getAppContext(), account1, arrayOfBCCEmails));
    }

    private Observable<List<String>> toArrayOfRecipients(String recipients) {
        // The split is wrapped in an Observable so it can be zipped with the account.
        return Observable.just(recipients)
                .map(recipients1 -> ComposeUtils.convertToArrayOfRecipients(recipients1));
    }

    @Override
    public Observable<Boolean> markAsReadMessageInSearchTable(final Message currentMessage) {
        // Updates the search-message read state, then sends the read change for this one message,
        // and always emits true whatever the engine reports.
        return Observable.zip(loadAccountById(currentMessage.getMemberId()), Observable.just(currentMessage), (account, message) -> {
            MessageEngine messageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());
            messageEngine.setSearchMessageChangeReadStatusProcess(Mail2WorldApplication.getAppContext(), true, message);
            messageEngine.changeMultipleMessageReadStatusInBackground(Mail2WorldApplication.getAppContext(), account, true, new Message[]{message});
            return true;
        });
    }

    @Override
    public Observable<Boolean> markAsReadMessageInMessageTable(final Message currentMessage) {
        // Same steps as the search-table variant, but emits the result of
        // changeMultipleMessageReadStatusInBackground instead of a constant true.
        return Observable.zip(loadAccountById(currentMessage.getMemberId()), Observable.just(currentMessage), (account, message) -> {
            MessageEngine messageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());
            messageEngine.setSearchMessageChangeReadStatusProcess(Mail2WorldApplication.getAppContext(), true, message);
            return messageEngine.changeMultipleMessageReadStatusInBackground(Mail2WorldApplication.getAppContext(), account, true, new Message[]{message});
        });
    }
}
