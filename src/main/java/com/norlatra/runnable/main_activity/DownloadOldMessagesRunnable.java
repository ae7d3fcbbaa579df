/*
 * Runnable that downloads older messages of a folder page by page into the message table. It
 * anchors paging on the received date of the last active stored message, stops on a short server
 * page or once enough new rows have arrived, and records resync and IOException failures in flags.
 * Whenever a member id is found, its finally block starts ReCheckMessageDataService; every run
 * counts down the latch exactly once.
 */
package com.norlatra.runnable.main_activity;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Folder;
import com.norlatra.Model.Message;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.DBWrappers.FolderDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.errors.CannotFetchMessagesBecauseOfResync;
import com.norlatra.sync.message.regular.ReCheckMessageDataService;
import com.norlatra.utils.Log;
import com.norlatra.utils.MessagesUtils;
import com.norlatra.utils.ResyncUtils;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class DownloadOldMessagesRunnable implements Runnable {
    public static final String TAG            = DownloadOldMessagesRunnable.class.getName();
    private String             mFolderId      = null;
    private String             mFolderName    = null;
    /**
     * Stays -1 when the constructor receives a null before time.
     */
    private long               mBeforeTimeList = -1;
    private CountDownLatch     m_doneSignal   = null;
    private MessageEngine      mMessageEngine;
    private MessagesUtils      mMessagesUtils;
    private MessageDBWrapper   mMessageDBWrapper;
    /**
     * Current server page; reset whenever the anchor date changes.
     */
    private int                mPageNumber;
    private Message            mMessage;
    /**
     * Row count from the anchor message at the start; growth over it measures how many messages
     * this run has added.
     */
    private int                mInitialCountOfMessagesFromLastMessageDate;
    private long               mMemberId;
    private boolean mIsResyncErrorWasCalled = false;
    private boolean mIsFacedWithCannotReachServerError;

    public DownloadOldMessagesRunnable(String folderId, CountDownLatch doneSignal,
                                       String folderName, Long beforeTimeList){
        m_doneSignal = doneSignal;
        mFolderId = folderId;
        mFolderName = folderName;

        mPageNumber = 1;
        mMessageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());
        mMessageDBWrapper = new MessageDBWrapper();

        if (beforeTimeList != null) {
            mBeforeTimeList = beforeTimeList;
        }
    }

    @Override
    public void run() {
        mIsFacedWithCannotReachServerError = false;
        mMemberId = getMemberIdForCurrentFolder();
        // This early exit is outside the try, so it counts the latch down itself and does not
        // start the recheck service.
        if (mMemberId == -1) {
            m_doneSignal.countDown();
            return;
        }
        try {
            ResyncUtils.checkAccountOnResync(mMemberId);
            // Any value of -1 or greater, including the default, is replaced by the last stored
            // message's date. A value below -1 skips that step and is sent as given, with mMessage
            // left null.
            if (mBeforeTimeList >= -1) {
                initDataAccordingToLastRecevideMessage();
            }
            long beforeTime = mBeforeTimeList;
            List<Message> list;
            do {
                // Without an anchor (-1), REQUEST_MSG_COUNT messages are requested; with one, a
                // single extra message is requested.
                int requestedMessageCount = beforeTime == -1 ? MessageEngine.REQUEST_MSG_COUNT : MessageEngine.REQUEST_MSG_COUNT + 1;
                list = mMessageEngine.getFolderOlderMessagesListFromServer(Mail2WorldApplication.getAppContext(),
                        mFolderId, mFolderName, beforeTime, requestedMessageCount, null, mPageNumber);
                // A short or null page ends the loop before the page number is advanced.
                if (isServerNotHasMoreMessages(list)) break;

                // Re-reads the latest stored message date after this page was saved, so the next
                // request pages from the new anchor.
                beforeTime = getNewBeforeTimeAndResetPagaNumberIfItChange(beforeTime);

                mPageNumber++;
            } while (!isDbHasEnoughMessagesForNewPage(list));

        } catch (CannotFetchMessagesBecauseOfResync e) {
            mIsResyncErrorWasCalled = true;
            Log.e(TAG, "Cannot fetch messages because of sync!");
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
            mIsFacedWithCannotReachServerError = true;
        } finally {
            // Runs after success, a resync error or an IOException alike, scheduling a recheck for
            // this folder and member.
            Utils.getServiceForApi(
                    ReCheckMessageDataService.getIntent(mFolderId, mMemberId));

            m_doneSignal.countDown();
        }
    }

    private long getMemberIdForCurrentFolder() {
        if (mFolderId == null)
            return -1;
        Folder folder = new FolderDBWrapper().getFolderById(mFolderId);
        return folder != null ? folder.getMemberId() : -1;
    }

    /**
     * Sets the anchor and baseline: with no stored message the baseline is 0 and the anchor is -1;
     * otherwise the baseline is the count from that message and the anchor is its received date.
     */
    private void initDataAccordingToLastRecevideMessage() {
        mMessage = mMessageDBWrapper.getLastActiveReceivedMessageFor(mFolderId);
        if (mMessage == null) {
            mInitialCountOfMessagesFromLastMessageDate = 0;
            mBeforeTimeList = -1;
        } else {
            mInitialCountOfMessagesFromLastMessageDate = mMessageDBWrapper.getCountOfMessageFrom(mMessage, mFolderId);
            mBeforeTimeList = mMessage.getDateReceived();
        }
    }

    private Message getLastActiveReceivedMessage() {
        return mMessageDBWrapper.getLastActiveReceivedMessageFor(mFolderId);
    }


    private boolean isServerNotHasMoreMessages(List<Message> receivedMessages) {
        return receivedMessages == null || receivedMessages.size() < MessageEngine.REQUEST_MSG_COUNT;
    }


    private long getNewBeforeTimeAndResetPagaNumberIfItChange(long beforeTime) {
        long newBeforeTime = getLastReceivedMessageDateForUser();
        if (newBeforeTime != beforeTime) {
            // the caller increments the page number right after this, so it restarts at 1
            mPageNumber = 0;
            return newBeforeTime;
        }
        return beforeTime;
    }

    private long getLastReceivedMessageDateForUser() {
        // Calls the DB lookup twice, first to test for null and then to read the date; -1 means
        // there is no stored message.
        return getLastActiveReceivedMessage() != null ? getLastActiveReceivedMessage().getDateReceived() : -1;
    }

    private boolean isDbHasEnoughMessagesForNewPage() {
        int currentCountOfMessagesAtLastMessageDate = mMessageDBWrapper.getCountOfMessageFrom(mMessage, mFolderId);
        Log.d("isDbHasEnoughMessagesForNewPage", "isDbHasEnoughMessagesForNewPage "+(currentCountOfMessagesAtLastMessageDate - mInitialCountOfMessagesFromLastMessageDate));
        return MessageDBWrapper.REQUEST_MSG_COUNT_FROM_DB <=
                (currentCountOfMessagesAtLastMessageDate - mInitialCountOfMessagesFromLastMessageDate);
    }

    /**
     * With no current account this returns true, which ends the paging loop.
     */
    private boolean isDbHasEnoughMessagesForNewPage(List<Message> newMessages) {
        Account currentAccount = new AccountEngine().getCurrentAccount();

        if (currentAccount == null) {
            return true;
        }

        if (!currentAccount.isAllAccountMode()) {
            // Single-account mode measures table growth from mMessage against the baseline.
            // Example: a baseline of 10 and a current count of 40 give 30, which is then compared
            // with REQUEST_MSG_COUNT_FROM_DB.
            int currentCountOfMessagesAtLastMessageDate = mMessageDBWrapper.getCountOfMessageFrom(mMessage, mFolderId);
            return MessageDBWrapper.REQUEST_MSG_COUNT_FROM_DB <=
                    (currentCountOfMessagesAtLastMessageDate - mInitialCountOfMessagesFromLastMessageDate);
        } else {
            return MessageDBWrapper.REQUEST_MSG_COUNT_FROM_DB <= newMessages.size();
        }
    }

    /**
     * Set only when a CannotFetchMessagesBecauseOfResync was caught; run never clears it.
     */
    public boolean isResyncErrorWasCalled() {
        return mIsResyncErrorWasCalled;
    }

    /**
     * Reset at the start of every run and set when an IOException is caught.
     */
    public boolean isFacedWithCannotReachServerError() {
        return mIsFacedWithCannotReachServerError;
    }
}
