/*
 * Downloads server quick-filter results for one folder, page by page, and stores each page in the
 * search-message table. loadMessages keeps requesting until the server returns a short page or
 * enough new messages have reached the table. Subclasses supply the filter through getStartValue,
 * getQuickViewId, getBeforeValue and getEmail; getBeforeValue is re-read every pass and drives
 * paging. call catches IOException and records it in a flag instead of failing.
 */
package com.norlatra.runnable.main_activity;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Folder;
import com.norlatra.Model.Message;
import com.norlatra.Wrappers.DBWrappers.FolderDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.DBWrappers.SearchMessageDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.MessageNetworkWrapper;
import com.norlatra.utils.Log;
import com.norlatra.utils.MessagesUtils;
import com.norlatra.utils.ResyncUtils;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

public abstract class BaseDownloadFilterMessageRunnable implements Callable<Boolean> {

    private static final String TAG = BaseDownloadFilterMessageRunnable.class.getName();
    /**
     * Protected so subclasses can read the last stored message inside getBeforeValue.
     */
    protected SearchMessageDBWrapper mSearchMessageDBWrapper;
    private String             mFolderId;
    private int                mPageNumber;
    private Message                     mLastMessage;
    private MailboxEngine               mMailboxEngine;
    private long                        mMemberId;
    private long                        mBeforeValue;
    /**
     * The baseline row count taken at the start of loadMessages; growth over this number decides
     * when to stop in single-account mode.
     */
    private int                         mInitialCountOfMessagesFromLastMessageDate;
    private boolean                     isFacedWithCannotLoadDataError;

    public BaseDownloadFilterMessageRunnable(String folderId) {
        mFolderId = folderId;
        mSearchMessageDBWrapper = new SearchMessageDBWrapper();
        mMailboxEngine = new MailboxEngine(Mail2WorldApplication.getAppContext());
    }

    @Override
    public Boolean call() throws Exception {
        // Cleared on every call, so the flag only describes the most recent run.
        isFacedWithCannotLoadDataError = false;
        try {
            loadMessages();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
            isFacedWithCannotLoadDataError = true;
        }
        // Returns true even after an IOException; callers learn about the failure from
        // isFacedWithCannotLoadDataError.
        return true;
    }

    public void loadMessages() throws IOException {
        // -1 means there is no folder id or no stored folder, in which case no request is made.
        if ((mMemberId = getMemberIdForCurrentFolder()) == -1) {
            return;
        }

        mPageNumber = 1;
        initValues();
        boolean existMoreMessageOnServer;
        boolean isDbHasEnoughMessagesForNewPage;
        do {
            // The folder is re-read on every pass, and loading stops if it has been removed
            // meanwhile.
            Folder folder = mMailboxEngine.getFolderById(mFolderId);

            if (folder == null) return;

            // The resync check runs before the page is computed, again inside
            // loadMessageFromServer, and once more after the network call before anything is
            // written to the search table.
            ResyncUtils.checkAccountOnResync(mMemberId);

            // Example: on the first pass mBeforeValue is -2 and getBeforeValue returns 1000, so
            // the values differ and page 1 is requested. If the next pass still returns 1000, page
            // 2 is requested. If it returns 900 because newly saved messages moved the anchor,
            // paging restarts at page 1.
            mBeforeValue = getBeforeValueAndIncreasePageNumberIfNeed(mBeforeValue);
            List<Message> receivedMessages = loadMessageFromServer(folder, mBeforeValue, mPageNumber);

            new MessagesUtils().initAll(receivedMessages);

            ResyncUtils.checkAccountOnResync(mMemberId);

            saveMessagesToSearchTable(receivedMessages);

            // The loop continues only while the last page was full and the table has not yet
            // gained a page's worth of new rows.
            existMoreMessageOnServer = !isServerNotHasMoreMessages(receivedMessages);
            isDbHasEnoughMessagesForNewPage = isDbHasEnoughMessagesForNewPage(receivedMessages);
        } while (existMoreMessageOnServer && !isDbHasEnoughMessagesForNewPage);
    }

    private void initValues() {
        mLastMessage = mSearchMessageDBWrapper.getLastActiveReceivedMessageFor(mFolderId);
        mPageNumber = 1;
        // -2 never matches a real before value, so the first request starts at page 1
        mBeforeValue = -2;
        // With no stored message the baseline is 0; otherwise it is the number of rows counted
        // from that message.
        mInitialCountOfMessagesFromLastMessageDate = mLastMessage == null ? 0 : mSearchMessageDBWrapper.getCountOfMessageFrom(mLastMessage, mFolderId);
    }

    private long getBeforeValueAndIncreasePageNumberIfNeed(long beforeValue) {
        long newBeforeValue = getBeforeValue(mFolderId);

        if (newBeforeValue != beforeValue) {
            mPageNumber = 1;
        } else {
            mPageNumber++;
        }

        return newBeforeValue;
    }

    /**
     * Each request looks up the current account and re-checks resync state before sending, using
     * the subclass's filter id, start value and email and REQUEST_MSG_COUNT as the page size.
     */
    private List<Message> loadMessageFromServer(Folder folder, long beforeValue, int pageNumber) throws IOException {
        Account currentAccount = new AccountEngine().getCurrentAccount();
        MessageNetworkWrapper messageNetworkWrapper = new MessageNetworkWrapper();
        ResyncUtils.checkAccountOnResync(mMemberId);
        List<Message> receivedMessages = messageNetworkWrapper
                .sendFolderMessagesListQuickFilterRequest(currentAccount, folder.getFolderId(),
                        folder.getFolderName(),
                        beforeValue, getStartValue(),
                        pageNumber, MessageEngine.REQUEST_MSG_COUNT,
                        getQuickViewId(), getEmail());
        return
                receivedMessages;
    }

    private void saveMessagesToSearchTable(List<Message> receivedMessages) {
        mSearchMessageDBWrapper.insertOrReplaceInTx(receivedMessages);
    }

    private long getMemberIdForCurrentFolder() {
        if (mFolderId == null)
            return -1;
        Folder folder = new FolderDBWrapper().getFolderById(mFolderId);
        return folder != null ? folder.getMemberId() : -1;
    }

    /**
     * In single-account mode this compares growth since initValues with REQUEST_MSG_COUNT_FROM_DB.
     * Example: a baseline of 3 and a current count of 23 give 20 new rows. In all-accounts mode
     * the table count is not used, and only the size of the page just received is compared.
     */
    private boolean isDbHasEnoughMessagesForNewPage(List<Message> newMessages) {
        if (!new AccountEngine().getCurrentAccount().isAllAccountMode()) {
            int currentCountOfMessagesAtLastMessageDate = mSearchMessageDBWrapper.getCountOfMessageFrom(mLastMessage, mFolderId);
            return MessageDBWrapper.REQUEST_MSG_COUNT_FROM_DB <=
                    (currentCountOfMessagesAtLastMessageDate - mInitialCountOfMessagesFromLastMessageDate);
        } else
            return MessageDBWrapper.REQUEST_MSG_COUNT_FROM_DB <= newMessages.size();
    }

    /**
     * A null result, or fewer than REQUEST_MSG_COUNT messages, is treated as the end of the
     * server's data.
     */
    private boolean isServerNotHasMoreMessages(List<Message> receivedMessages) {
        return receivedMessages == null || receivedMessages.size() < MessageEngine.REQUEST_MSG_COUNT;
    }


    public boolean isFacedWithCannotLoadDataError() {
        return isFacedWithCannotLoadDataError;
    }

    /**
     * Start bound of the filter sent with each request.
     */
    protected abstract long getStartValue();

    protected abstract int getQuickViewId();

    /**
     * Anchor value for paging; when it changes between passes the page number goes back to 1.
     */
    protected abstract long getBeforeValue(String folderId);

    protected abstract String getEmail();
}
