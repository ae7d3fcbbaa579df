/*
 * Main mail screen model that wraps message, folder and account operations from the engines and
 * database wrappers into RxJava 1 Observables. Message lists come from a swappable IMessageLoader
 * picked by changeLoader, and each loaded list is passed through MessagesUtils.initAll before it
 * is emitted. Most methods wrap their work in just/map, fromCallable, create, zip or
 * combineLatest, so it runs only when subscribed; removeMessagesFromSearchTable and
 * applyReadStatusToSearchTable run at once on the caller's thread. Trash and spam moves mark
 * messages with the folder names "Deleted Items" and "Junk Mail", the same names isSpamOrTrash
 * recognises.
 */
package com.norlatra.mvp.main_screen;

import android.content.Intent;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Folder;
import com.norlatra.Model.Message;
import com.norlatra.Model.transmitingdata.DataAboutDisableAccounts;
import com.norlatra.Model.transmitingdata.FilterMessagesWithoutSpamFolder;
import com.norlatra.Model.transmitingdata.MoveToSpamMessages;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.DBWrappers.SearchMessageDBWrapper;
import com.norlatra.cancalableoperation.CancelableOperationsService;
import com.norlatra.mvp.main_screen.controller.IMessageLoader;
import com.norlatra.mvp.main_screen.controller.MessageLoaderFabric;
import com.norlatra.mvp.main_screen.model.LoaderValue;
import com.norlatra.usercase.ChangeReadStatusOfMessages;
import com.norlatra.utils.ListUtils;
import com.norlatra.utils.MessagesUtils;
import com.norlatra.utils.ResyncUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class MainScreenModel implements IMainScreenModel {

    /**
     * Null until changeLoader is first called. isFacedWithProblemWhileLoading checks for null, but
     * loadMessagesForFolder does not, so changeLoader must come first.
     */
    private IMessageLoader mMessageLoader;
    private MessagesUtils mMessagesUtils = new MessagesUtils();

    @Override
    public void changeLoader(MessageLoaderFabric.LoaderType loaderType) {
        // Replaces the loader, so every later load and error check uses the new one.
        mMessageLoader = MessageLoaderFabric.getLoader(loaderType);
    }

    @Override
    public Observable<List<Message>> loadMessagesForFolder(LoaderValue value) {
        // Each list the loader emits goes through initMessages, which skips null lists.
        return mMessageLoader.loadMessages(value).map(this::initMessages);
    }

    @Override
    public Observable<Account> getCurrentAccount() {
        // Reads the current account anew on every subscription, so changes made between
        // subscriptions show up.
        return Observable.create(subscriber -> {
            subscriber.onNext(new AccountEngine().getCurrentAccount());
            subscriber.onCompleted();
        });
    }

    @Override
    public Observable<Boolean> changeReadStatusOfMessages(List<Message> messages, boolean value) {
        return new ChangeReadStatusOfMessages(messages, value).createObservable();
    }

    @Override
    public void removeMessagesFromSearchTable(List<Message> messages) {
        new SearchMessageDBWrapper().removeInTx(messages);
    }

    @Override
    public void applyReadStatusToSearchTable(List<Message> selectedMessages, Boolean isRead) {
        MessageEngine messageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());
        // The search-table copies are marked first, then the read status of the same messages is
        // changed in the background.
        messageEngine.setSearchMessageChangeReadStatusProcess(Mail2WorldApplication.getAppContext(), isRead,
                selectedMessages.toArray(new Message[selectedMessages.size()]));

        messageEngine.changeMultipleMessageReadStatusInBackground(Mail2WorldApplication.getAppContext(), isRead,
                selectedMessages.toArray(new Message[selectedMessages.size()]));
    }

    @Override
    public boolean isFacedWithProblemWhileLoading() {
        return (mMessageLoader != null) && mMessageLoader.isFacedWithCannotLoadDataError();
    }

    @Override
    public Observable<Boolean> changeMessagesFlagStatus(ArrayList<Message> messageArrayList, MessageEngine.MessageFlagType messageFlagType) {
        // Both sources are single-item just streams, so combineLatest emits once and the flag
        // change runs once per subscription. Search messages are marked before the flag status
        // itself is changed.
        return Observable.combineLatest(Observable.just(messageArrayList), Observable.just(messageFlagType), (messages, type) -> {
            Message[] messageArray = messages.toArray(new Message[messages.size()]);
            MessageEngine messageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());
            messageEngine.setSearchMessageInChangeFlaggedStatusProcess(Mail2WorldApplication.getAppContext(), type, messageArray);
            messageEngine.changeMessageFlaggedStatus(Mail2WorldApplication.getAppContext(), type, messageArray);
            return true;
        });
    }

    @Override
    public Observable<Boolean> changeMessagesSnozeStatus(String messageId, boolean isSnooze) {
        // The lambda's parameter named messages carries the id, but the captured messageId is what
        // is passed to setMessageSnooze.
        return Observable.combineLatest(Observable.just(messageId), Observable.just(isSnooze), (messages, aBoolean) -> {
            MessageEngine messageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());
            messageEngine.setMessageSnooze(aBoolean, messageId);
            return true;
        });
    }

    @Override
    public Observable<Boolean> emptyFolder(String folderId) {
        // Emits whatever MessageEngine.emptyFolder returns for that folder id.
        return Observable.just(folderId).map(id -> new MessageEngine(Mail2WorldApplication.getAppContext()).emptyFolder(Mail2WorldApplication.getAppContext(), id));
    }

    @Override
    public Observable<ArrayList<String>> getFolderIdListByFolderName(String folderName) {
        return Observable.just(folderName).map(folderName1 -> new MailboxEngine(Mail2WorldApplication.getAppContext()).getFolderIdListByFolderName(folderName1));
    }

    @Override
    public Observable<Integer> isTheresSomeNewMessageForFolder(Long accountId, List<String> folderIdList) {
        // zip pairs the account id with the folder list after it has gone through
        // ListUtils::cloneList, then emits the count returned by the database query.
        return Observable.zip(Observable.just(accountId), Observable.just(folderIdList).map(ListUtils::cloneList),
                (aLong, strings) -> new MessageDBWrapper().isThereSomeMessagesNewMessagesForFolders(aLong, strings));
    }

    @Override
    public Observable<Boolean> isResyncActive() {
        // fromCallable delays the resync check until subscription and re-runs it for each
        // subscriber.
        return Observable.fromCallable(ResyncUtils::isAnyAccountResync);
    }

    @Override
    public Observable<List<String>> resetFolderIdsForTrashAndSpamFolders(String folderName) {
        // Names other than "Deleted Items" and "Junk Mail" are dropped, and so is an empty id
        // list. For "Inbox" the stream completes without emitting. For "Junk Mail" it emits the
        // matching folder ids of the current account.
        return Observable.just(folderName)
                .filter(this::isSpamOrTrash)
                .flatMap(folderName1 -> Observable.zip(getCurrentAccount(), Observable.just(folderName1),
                        this::getFolderIdsByAccountFolderName))
                .filter(list -> !list.isEmpty());
    }

    @Override
    public Observable<Boolean> deletePermanently(ArrayList<Message> messageArrayList) {
        return Observable.just(messageArrayList).map(messages -> {
            MessageEngine messageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());
            // A null folder name is passed when the messages are about to be deleted for good. The
            // emitted Boolean is the result of deleteMessagesInBackground.
            messageEngine.setMovingToSystemFolderAndUpdateCounters(Mail2WorldApplication.getAppContext(), null, messages.toArray(new Message[messages.size()]));
            return messageEngine.deleteMessagesInBackground(Mail2WorldApplication.getAppContext(),
                    messages.toArray(new Message[messages.size()]));
        });
    }

    @Override
    public Observable<Boolean> deleteMessagesFromOutBox(ArrayList<Message> messageArrayList) {
        // Deletes without the local sync event that deleteMessagesInBackground in
        // deletePermanently uses.
        return Observable.just(messageArrayList).map(messages -> new MessageEngine(Mail2WorldApplication.getAppContext()).
                deleteMessagesInBackgroundWithoutLocalSyncEvent(Mail2WorldApplication.getAppContext(),
                        messageArrayList.toArray(new Message[messageArrayList.size()])));
    }

    @Override
    public Observable<Boolean> moveToTrash(ArrayList<Message> messageArrayList) {
        return Observable.just(messageArrayList).map(messages -> {
            MessageEngine messageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());
            // Marks the messages as moving to the trash folder and updates counters. The stream
            // always emits true.
            messageEngine.setMovingToSystemFolderAndUpdateCounters(Mail2WorldApplication.getAppContext(),
                    "Deleted Items", messages.toArray(new Message[messages.size()]));
            return true;
        });
    }

    @Override
    public Observable<ArrayList<String>> getMessagesFromSendFolder(List<Message> messageList) {
        return Observable.just(messageList).map(messages -> {
            MailboxEngine mailboxEngine = new MailboxEngine(Mail2WorldApplication.getAppContext());
            ArrayList<String> sendMessageIdList = new ArrayList<>();
            // A message counts as sent when its folder id equals the id of the Sent Items folder
            // for its member. For example, a message in folder "f7" whose account's sent folder is
            // "f7" has its message id collected. Accounts without a sent folder contribute
            // nothing.
            for (Message message : messages) {
                Folder folder = mailboxEngine.getSentItemsFolderByEmail(Mail2WorldApplication.getAppContext(), message.getMemberId());
                if ((folder != null) && folder.getFolderId().equals(message.getMsgFolderId())) {
                    sendMessageIdList.add(message.getMessageId());
                }
            }
            return sendMessageIdList;
        });
    }

    @Override
    public Observable<FilterMessagesWithoutSpamFolder> filterMessagesWithoutSpamFolder(ArrayList<Message> messageArrayList) {
        return Observable.just(messageArrayList).map(messages -> {
            MailboxEngine mailboxEngine = new MailboxEngine(Mail2WorldApplication.getAppContext());
            ArrayList<Long> accountIdWithoutSpamList = new ArrayList<>();
            ArrayList<Long> accountIdWithSpamList = new ArrayList<>();
            Folder spamFolder;
            Message message;
            // Removes messages of accounts that have no spam folder, remembering which accounts have one
            for (int i = 0; i < messages.size(); i++) {
                message = messages.get(i);
                if (!accountIdWithoutSpamList.contains(message.getMemberId())) {
                    if (accountIdWithSpamList.contains(message.getMemberId())) {
                        continue;
                    }
                    spamFolder = mailboxEngine.getSpamFolderByMemberId(Mail2WorldApplication.getAppContext(), message.getMemberId());
                    if (spamFolder != null) {
                        accountIdWithSpamList.add(message.getMemberId());
                        continue;
                    }

                    accountIdWithoutSpamList.add(message.getMemberId());
                    messages.remove(i);
                } else {
                    // Messages of an account already known to have no spam folder are removed
                    // without another lookup.
                    messages.remove(i);
                }
                i--;
            }
            return new FilterMessagesWithoutSpamFolder(messages, accountIdWithSpamList, accountIdWithoutSpamList);
        });
    }

    @Override
    public Observable<MoveToSpamMessages> moveMessageToSpamFolder(ArrayList<Message> messageArrayList) {
        // Sent-folder message ids are worked out from the list before the move is marked. They go
        // both to the cancelable service intent and to the result.
        return Observable.zip(getMessagesFromSendFolder(messageArrayList), Observable.just(messageArrayList),
                (sendFolderMesagesList, messages) -> {
                    MessageEngine messageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());
                    messageEngine.setMovingToSystemFolderAndUpdateCounters(Mail2WorldApplication.getAppContext(),
                            "Junk Mail", messages.toArray(new Message[messages.size()]));


                    // The current time in milliseconds serves as the request id. It is returned
                    // inside MoveToSpamMessages so the caller can refer to the started operation.
                    long requestId = System.currentTimeMillis();
                    Intent intent = CancelableOperationsService.createOperationMarcAsSpamAllAccountModeIntent(requestId,
                            messages, sendFolderMesagesList);
                    Utils.getServiceForApi(intent);

                    return new MoveToSpamMessages(requestId, sendFolderMesagesList, messages);
                });
    }

    @Override
    public Observable<List<Message>> loadCashedMessages(LoaderValue value) {
        // Reads cached messages from the search table, date-sorted and filtered by the value's
        // filter info, without contacting the loader.
        return Observable.just(value)
                .map(loaderValue -> new SearchMessageDBWrapper().getAllSortedByDateAndWithoutBigFileds(loaderValue.getFilterInfo()));
    }

    private boolean isSpamOrTrash(String folderName) {
        return "Deleted Items".equals(folderName) || "Junk Mail".equals(folderName);
    }

    /**
     * In all-account mode this collects the ids of every folder with the name across accounts.
     * Otherwise it returns only the current member's folder, or an empty list when that folder is
     * missing, which the caller then filters out.
     */
    private List<String> getFolderIdsByAccountFolderName(Account account, String folderName) {
        List<String> result = new ArrayList<>();
        MailboxEngine mailboxEngine = new MailboxEngine(Mail2WorldApplication.getAppContext());
        if (account.isAllAccountMode()) {
            result.addAll(mailboxEngine.getFolderIdListByFolderName(folderName));
        } else {
            Folder folder = mailboxEngine.getFolderByMemberIdAndName(Mail2WorldApplication.getAppContext(), account.getMemberId(), folderName);
            if (folder != null) {
                result.add(folder.getFolderId());
            }
        }

        return result;
    }

    @Override
    public Observable<DataAboutDisableAccounts> getDataAboutDisableAccounts() {
        // Logging out of the disabled accounts happens before the enabled accounts are counted.
        // The second flag therefore reflects the state after the logouts.
        return getAllDisabledAccounts()
                .map(accounts -> {
                    boolean isCurrentAccountDisabled = logoutFromAllDisableAccounts(accounts);
                    boolean atLeastOneAccountHasEnabled = new AccountEngine().getAllEnabledAccounts().size() > 0;
                    return new DataAboutDisableAccounts(isCurrentAccountDisabled, atLeastOneAccountHasEnabled, accounts);
                });
    }

    @Override
    public Observable<ArrayList<Account>> getAllDisabledAccounts() {
        return Observable.fromCallable(() -> new AccountEngine().getAllDisabledAccounts());
    }

    @Override
    public Observable<ArrayList<Account>> getAllEnabledAccounts() {
        return Observable.fromCallable(() -> new AccountEngine().getAllEnabledAccounts());
    }

    /**
     * Each non-null disabled account is logged out, but only when a current account exists; with
     * no current account nothing is logged out and false is returned. The OR keeps the flag true
     * once a matching member id has been seen. For [X, C] with current C the flag goes false then
     * true, and for [C, X] it stays true.
     */
    private boolean logoutFromAllDisableAccounts(ArrayList<Account> disabledAccounts) {
        AccountEngine accountEngine = new AccountEngine();
        Account currentAccount = accountEngine.getCurrentAccount();
        boolean currentAccountIsDisabled = false;
        for (Account account : disabledAccounts) {
            if ((account != null) && (currentAccount != null)){
                if ((currentAccountIsDisabled || (account.getMemberId() == currentAccount.getMemberId()))) {
                    currentAccountIsDisabled = true;
                } else {
                    currentAccountIsDisabled = false;
                }
                accountEngine.accountLogout(account, currentAccount, false, true);
            }
        }
        return currentAccountIsDisabled;
    }

    /**
     * Initialises the list in place through initAll and returns the same reference. A null list is
     * returned as null.
     */
    private List<Message> initMessages(List<Message> messages) {
        if (messages != null) {
            mMessagesUtils.initAll(messages);
        }
        return messages;
    }
}
