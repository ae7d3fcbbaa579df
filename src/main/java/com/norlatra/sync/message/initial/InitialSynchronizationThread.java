/*
 * Runs the first message synchronization for one member on its own thread. run loads the account's
 * email and token, asks a sync engine to fetch the last-sync folder id and message id when the
 * account has none stored, then calls initialSync repeatedly until it returns false. When that
 * loop ends, the callback's stopSelf is called unless removeCallback has cleared it. A
 * CannotFetchMessagesBecauseOfResync ends the work with only a debug log.
 */
package com.norlatra.sync.message.initial;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.Synchrinization.MessagesSyncEngine;
import com.norlatra.callback.IInitialSyncCallback;
import com.norlatra.errors.CannotFetchMessagesBecauseOfResync;
import com.norlatra.utils.Log;
import com.norlatra.utils.ResyncUtils;

public class InitialSynchronizationThread extends Thread {
    private static final String TAG = InitialSynchronizationThread.class.getName();
    /**
     * Receives stopSelf once the sync loop finishes; after removeCallback it is null and nothing
     * is notified.
     */
    private IInitialSyncCallback mCallback;

    private MessagesSyncEngine mMessagesEngine;

    private AccountEngine mAccountEngine;
    /**
     * Set while initialSyncProcess is looping, so a second call does not start another loop.
     */
    private boolean isRunning = false;

    private String mStrUserEmail = null;
    private String mStrUserToken = null;

    private long mMemberId = 0;



    public InitialSynchronizationThread(long memberID, IInitialSyncCallback callback) {
        super();
        mMemberId =memberID;
        mAccountEngine = new AccountEngine();
        mMessagesEngine = new MessagesSyncEngine(Mail2WorldApplication.getAppContext());
        mCallback = callback;
    }

    public void removeCallback(){
        mCallback = null;
    }

    @Override
    public void run() {
        super.run();
        try {
            // Any CannotFetchMessagesBecauseOfResync thrown in this block skips every remaining
            // step and is only logged below.
            ResyncUtils.checkAccountOnResync(mMemberId);
            // False when no account exists for the member, or when the email was already loaded by
            // an earlier call.
            boolean flag = initAccountData();
            if (flag){
                loadLastSyncFolderIdIfAccountDoesntHaveOne();
                loadLastSyncMessageIdIfAccountDoesntHaveOne();
                runInitialSync();
            }
        } catch (CannotFetchMessagesBecauseOfResync e) {
            Log.d(TAG, "Cannot fetch messsages because of resync");
        }

    }

    private boolean initAccountData() {
        boolean status = false;
        Account account = mAccountEngine.getAccountByMemberId(mMemberId);
        // The null check on the email makes the account data load only once per thread object.
        if (mStrUserEmail == null && account != null) {
            mStrUserEmail = account.getAccountEmail();
            mStrUserToken = account.getToken();
            status = true;
        }
        return status;
    }

    private void loadLastSyncFolderIdIfAccountDoesntHaveOne() {
        // Asks the server for the folder id only when the account has none stored; the engine is
        // given the email and token loaded above.
        if (!mAccountEngine.getIsHaveIdLastSyncFolder(mMemberId)) {
            MessagesSyncEngine folderEngine = new MessagesSyncEngine(Mail2WorldApplication.getAppContext());
            folderEngine.getIdLastSynchronizationFolder(Mail2WorldApplication.getAppContext(),
                    mStrUserEmail, mStrUserToken, mMemberId);
        }
    }

    private void loadLastSyncMessageIdIfAccountDoesntHaveOne() {
        if (!mAccountEngine.getIsHaveIdLastSync(mMemberId)) {
            MessagesSyncEngine messageEngine = new MessagesSyncEngine(Mail2WorldApplication.getAppContext());
            messageEngine.getIdLastSynchronization(Mail2WorldApplication.getAppContext(),
                    mStrUserEmail, mStrUserToken, mMemberId);
        }
    }

    private void runInitialSync() {
        try {
            initialSyncProcess();
        } catch (CannotFetchMessagesBecauseOfResync cannotFetchMessagesBecauseOfResync) {
            Log.d(TAG, "Cannot make initial sync because of resync!");
        }
    }

    private void initialSyncProcess() throws CannotFetchMessagesBecauseOfResync {
        if (!isRunning){
            isRunning = true;

            while (isRunning){
                // Each pass overwrites the flag with the engine's result, so the loop runs until
                // initialSync returns false.
                isRunning =  mMessagesEngine.initialSync(mMemberId);
            }

            // Read into a local so that removeCallback clearing the field between the null check
            // and the call cannot cause a NullPointerException.
            IInitialSyncCallback callback = mCallback;
            if (callback != null )
                callback.stopSelf();
        }
    }

    public void stopWork() {
        isRunning = false;
    }
}
