/*
 * Refreshes the stored quick responses of one account from the server and signals a CountDownLatch
 * when done. The network load runs first, so an IOException there leaves the stored list as it
 * was. The member's old entries are removed only once the new list is in hand, and are then
 * replaced with it.
 */
package com.norlatra.runnable.message_sync;

import com.norlatra.Model.Account;
import com.norlatra.Wrappers.DBWrappers.QuickResponseDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.QuickResponseNetworkWrapper;
import com.norlatra.retrofitHelper.netModel.quickResponse.QuickResponse;
import com.norlatra.utils.Log;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class SyncQuickResponseRunnable implements Runnable{

    private static final String TAG = SyncQuickResponseRunnable.class.getName();
    private Account mAccount;
    private CountDownLatch mCountDownLatch;
    private QuickResponseNetworkWrapper mNetworkWrapper;
    private QuickResponseDBWrapper mDBWrapper;


    public SyncQuickResponseRunnable(Account account, CountDownLatch countDownLatch) {
        this.mAccount = account;
        this.mCountDownLatch = countDownLatch;
        this.mNetworkWrapper = new QuickResponseNetworkWrapper(account);
        this.mDBWrapper = new QuickResponseDBWrapper();
    }

    @Override
    public void run() {
        try {
            List<QuickResponse> responses = mNetworkWrapper.loadQuickResponses();
            long memberId = mAccount.getMemberId();
            mDBWrapper.removeAllQuickResponsesForUser(memberId);
            mDBWrapper.insertQuickResponses(responses, memberId);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        } finally {
            // Runs in finally, so the latch is counted down even when loading, removing or
            // inserting throws.
            this.mCountDownLatch.countDown();
        }
    }
}
