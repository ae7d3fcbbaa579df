/*
 * Refreshes search tips and user quota from the server for the current account, or for every
 * enabled account when the current one is in all-account mode, and then counts down a shared
 * latch.
 */
package com.norlatra.runnable.message_sync;

import android.content.Context;

import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.SearchTipsEngine;
import com.norlatra.Wrappers.NetworkWrappers.AccountNetworkWrapper;
import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public class SyncTippsRunnable implements Runnable {

    public static final String TAG = SyncTippsRunnable.class.getName();
    private Context         m_Context = null;
    private CountDownLatch  m_DoneSignal = null;

    public SyncTippsRunnable(Context context, CountDownLatch a_DoneSignal)  {
        m_Context = context;
        m_DoneSignal = a_DoneSignal;
    }

    @Override
    public void run(){
        try{
            AccountEngine accountEngine = new AccountEngine();
            Account currentAccount = accountEngine.getCurrentAccount();
            ArrayList<Account> listsOfAccounts = new ArrayList<>();
            // A null current account, or one not in all-account mode, falls to the else branch,
            // which adds whatever getCurrentAccount returned as the single list entry.
            if (currentAccount != null && currentAccount.isAllAccountMode()) {
                listsOfAccounts.addAll(accountEngine.getAllEnabledAccounts());
            } else {
                listsOfAccounts.add(currentAccount);
            }
            new SearchTipsEngine(m_Context).loadTipsFromServer(listsOfAccounts, "");
            AccountNetworkWrapper accountNetworkWrapper = new AccountNetworkWrapper();
            // Quota is fetched for the same account list used for tips, after the tips load
            // returns.
            accountNetworkWrapper.getUserQuota(m_Context, listsOfAccounts);

        }catch(Throwable ex){
            Log.e(TAG, ex.getMessage(), ex);
        }
        // Reached after any throwable has been logged, so the latch waiter is released on failure
        // too.
        m_DoneSignal.countDown();
    }
}
