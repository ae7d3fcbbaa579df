/*
 * Data access for the composer screen: RxJava 1 Observables that, when subscribed, read messages,
 * accounts and attachments from local storage or the server, plus synchronous contact search and
 * draft saving. initMessageDbWrapper picks the message store and must be called before either
 * message-loading Observable is subscribed, since both dereference mMessageDBWrapper inside their
 * operators. The lambdas run on whatever scheduler the subscriber chooses, such as BasePresenter's
 * io scheduler.
 */
package com.norlatra.mvp.composer_screen;

import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountContactsEngine;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.AttachmentEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.Model.Message;
import com.norlatra.Wrappers.DBWrappers.BaseMessageDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.DBWrappers.SearchMessageDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.MessageNetworkWrapper;
import com.norlatra.errors.NoAccountException;
import com.norlatra.utils.ListUtils;
import com.norlatra.utils.MessagesUtils;

import java.util.List;

import rx.Observable;

import static com.norlatra.Mail2WorldApplication.getAppContext;

public class ComposerScreenModel implements IComposerScreenModel {
    private BaseMessageDBWrapper<Message> mMessageDBWrapper;

    @Override
    public Observable<Message> loadMessageFromDb(String messageId) {
        // Wrapping the id with just defers the database lookup to subscription time instead of
        // this call.
        return Observable.just(messageId)
                .map(messageId1 -> mMessageDBWrapper.getByID(messageId1));
    }

    @Override
    public Observable<Message> loadMessageFromServerAndSaveToDb(String messageId, long memberId) {
        // zip pairs the id with the account found by member id; a null account makes the combiner
        // throw NoAccountException, which reaches subscribers as onError.
        return Observable.zip(
                Observable.just(messageId),
                loadAccountById(memberId),
                (messageId1, account) -> {
                    if (account == null) {
                        throw new NoAccountException();
                    }
                    Message messageForShow = mMessageDBWrapper.getByID(messageId1);

                    // The server is contacted only when the message is not already stored; a
                    // stored copy is emitted unchanged.
                    if (messageForShow == null) {
                        MessagesUtils messagesUtils = new MessagesUtils();
                        MessageNetworkWrapper messageNetworkWrapper = new MessageNetworkWrapper();

                        // Thread.interrupted() also clears the interrupt flag; when the worker
                        // thread was interrupted, null is emitted and no request is sent.
                        if (Thread.interrupted()) {
                            return null;
                        }

                        if (messageNetworkWrapper.sendMessageDetailsRequest(getAppContext(), messageId1,
                                account.getAccountEmail(), account.getToken(), account.getMemberId(),
                                false, false)) {
                            // On success the fetched message is initialized, marked content-loaded
                            // with 1 and stored with insertOrReplace, so a later call finds it
                            // locally.
                            messageForShow = messageNetworkWrapper.getRequestedMessage();
                            messagesUtils.initMessage(messageForShow);
                            messageForShow.setIsContentLoaded(1);
                            mMessageDBWrapper.insertOrReplace(messageForShow);
                        } else {
                            // If handleErrorCode returns normally, messageForShow is still null
                            // and null is emitted.
                            MessagesUtils.handleErrorCode(messageNetworkWrapper.getResponseCode(),
                                    messageNetworkWrapper.getResponseStr());
                        }
                    }
                    return messageForShow;
                });
    }

    private Observable<Account> loadAccountById(long memberId) {
        return Observable.just(memberId)
                .map(memberId1 -> {
                    AccountEngine accountEngine = new AccountEngine();
                    return accountEngine.getAccountByMemberId(memberId1);
                });
    }

    @Override
    public void initMessageDbWrapper(boolean isNeedNewMessage) {
        if (isNeedNewMessage) {
            mMessageDBWrapper = new SearchMessageDBWrapper();
        } else {
            mMessageDBWrapper = new MessageDBWrapper();
        }
    }

    @Override
    public Observable<Account> loadCurrentAccount() {
        return Observable.fromCallable(() -> {
            AccountEngine accountEngine = new AccountEngine();
            Account account = accountEngine.getCurrentAccount();
            // In all-account mode the oldest account is used instead; a missing current account
            // yields null.
            if (account != null && account.isAllAccountMode()) {
                account = accountEngine.getOldestAccount();
            }
            return account;
        });
    }

    @Override
    public List<ContactDisplayItem> searchContacts(Long memberId) {
        AccountContactsEngine contactsEngine = new AccountContactsEngine(getAppContext());
        return contactsEngine.searchContacts(getAppContext(), memberId);
    }

    @Override
    public Observable<List<Attachment>> updateAttachment(Message message) {
        return Observable.just(message)
                .map(message1 -> {
                    Account accountToUse = new AccountEngine().getAccountByMemberId(message1.getMemberId());
                    MessageEngine messageEngine = new MessageEngine(getAppContext());
                    AttachmentEngine attachmentEngine = new AttachmentEngine(getAppContext());

                    String regexpGetMessageIdForOriginal = "\\w{8}-\\w{4}-\\w{4}-\\w{4}-\\w{12}";
                    // String.matches requires the whole id to fit the 8-4-4-4-12 word-character
                    // pattern: "abcd1234-ab12-cd34-ef56-abcdef123456" matches, while "12345" or an
                    // id with extra characters does not.
                    boolean isMessageIdUuid = message1.getMessageId().matches(regexpGetMessageIdForOriginal);

                    // Attachment info is fetched from the server only for a matching id whose info
                    // is not yet downloaded; the returned list always comes from the local
                    // AttachmentEngine query.
                    if ( !message1.getIsAttachmentInfoDownloaded() && isMessageIdUuid ){
                        messageEngine.getMessageAttachmentListFromServer(getAppContext(),
                                accountToUse, message1.getMessageId());
                    }
                    return attachmentEngine.getAttachmentsForMessage(getAppContext(),
                            message1.getMessageId());
                });
    }

    @Override
    public boolean saveDraft(Account account, Message message, String bodyWithAttachmentsPositions, Boolean useAttachmentOrder, List<Attachment> attachedFiles, List<Attachment> originAttachments, List<Attachment> m2wDriveFiles) {
        MessageEngine messageEngine = new MessageEngine(getAppContext());

        // useAttachmentOrder is unboxed here, so null throws NullPointerException; the
        // attachment-aware save runs only when it is true and at least one of the three lists is
        // non-empty, otherwise saveDraftToServer is called without the lists.
        if (useAttachmentOrder && isHasAttachments(attachedFiles, originAttachments, m2wDriveFiles)) {
            return messageEngine.saveDraftWithAttachmentsToServer(getAppContext(),
                    account, message, bodyWithAttachmentsPositions, attachedFiles, originAttachments, m2wDriveFiles);
        } else {
            return messageEngine.saveDraftToServer(getAppContext(), account, message,
                    bodyWithAttachmentsPositions);
        }
    }

    @SafeVarargs
    protected final boolean isHasAttachments(List<Attachment>... attachmentLists) {
        for (List<Attachment> attachmentList : attachmentLists) {
            if (!ListUtils.isListEmpty(attachmentList)) {
                return true;
            }
        }
        return false;
    }
}
