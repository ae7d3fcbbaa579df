/*
 * Runs one message and folder synchronization for an account and then releases a shared
 * CountDownLatch so a coordinating thread can continue. Sync proceeds only when the stored
 * last-sync value for the member is non-zero and the account is enabled, and the resync check runs
 * before the sync engine is called. An expired sync time or a resync block starts a resync for the
 * account, and any other throwable is logged.
 */
package com.norlatra.runnable.message_sync;

import android.content.Context;

import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.Synchrinization.MessagesSyncEngine;
import com.norlatra.errors.CannotFetchMessagesBecauseOfResync;
import com.norlatra.errors.SyncTimeIsExpired;
import com.norlatra.sync.message.resync.ResyncController;
import com.norlatra.utils.Log;
import com.norlatra.utils.ResyncUtils;

import java.util.concurrent.CountDownLatch;

public class SyncMessagesAndFoldersRunnable implements Runnable {

    public static final String TAG = SyncMessagesAndFoldersRunnable.class.getName();
    private AccountEngine  m_AccountEngine = null;
    private MessagesSyncEngine mMessagesSyncEngine = null;
    private Account        mAccount = null;
    private CountDownLatch m_DoneSignal = null;
    private String m_strFolderId = "";
    private String m_strFolderName = "";
    private final Context mContext;
    private boolean mStartResync;

    public SyncMessagesAndFoldersRunnable(Context context, AccountEngine a_AccountEngine,
                                          MessagesSyncEngine a_MessagesSyncEngine, Account a_Account,
                                          CountDownLatch a_DoneSignal, String a_strFolderId, String a_strFolderName,
                                          boolean startResync)
    {
        m_AccountEngine = a_AccountEngine;
        mMessagesSyncEngine = a_MessagesSyncEngine;
        mAccount = a_Account;
        m_DoneSignal = a_DoneSignal;
        m_strFolderId =a_strFolderId;
        m_strFolderName = a_strFolderName;
        this.mContext = context;
        this.mStartResync = startResync;
    }

    @Override
    public void run(){
        try{
            // A zero last-sync value, or a disabled account, skips all work but still reaches the
            // latch countdown below.
            if(Long.valueOf(m_AccountEngine.getTimeLastSync(mAccount.getMemberId())) != 0){
                if (mAccount.getIsEnabled()) {
                    try {
                        // With the debug flag set, this throws SyncTimeIsExpired before the resync
                        // check and the sync call, so the resync branch below is taken.
                        maybeNeedStartResyncOnlyForDebug();
                        ResyncUtils.checkAccountOnResync(mAccount.getMemberId());
                        mMessagesSyncEngine.getAllSynchronization(mContext, mAccount, m_strFolderId, m_strFolderName);
                    } catch (IncompatibleClassChangeError incompatibleClassChangeError) {
                        // This error is only logged and does not start a resync.
                        Log.e(TAG, incompatibleClassChangeError.getMessage(), incompatibleClassChangeError);
                    } catch (SyncTimeIsExpired | CannotFetchMessagesBecauseOfResync ex) {
                        startResync();
                    }
                }
            }
        }catch (Throwable e){
            Log.e(TAG, e.getMessage(), e);
        }
        // Placed after the catch of Throwable, so the waiting thread is released whether sync ran,
        // was skipped or failed.
        m_DoneSignal.countDown();
    }


    private void startResync(){
        ResyncController resyncController = new ResyncController(mAccount);
        resyncController.startResyncForCurrentUser();
    }

    private void maybeNeedStartResyncOnlyForDebug() {
        if (mStartResync){
            throw new SyncTimeIsExpired();
        }
    }
}
