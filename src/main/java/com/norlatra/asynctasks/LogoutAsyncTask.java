package com.norlatra.asynctasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.norlatra.Activities.SplashScreenActivity;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountContactsEngine;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.AttachmentEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.AppDataEngine.SearchTipsEngine;
import com.norlatra.Model.AppDataEngine.Synchrinization.MessagesSyncEngine;
import com.norlatra.ToolsAndConstants.SyncUtils;
import com.norlatra.callback.IPinScreenActivityCallback;

import java.util.List;

/**
 * Logs out every enabled account in the background, then opens the splash screen, but only if a
 * callback is still bound.
 */
public class LogoutAsyncTask extends AsyncTask<Void, Void, Void> {
/**Reference to the calling activity's callback; the splash screen is only opened while it is bound*/
    private IPinScreenActivityCallback mPinScreenActivityCallback;
    @Override
    protected Void doInBackground(Void... voids) {
        logoutFromAllAccounts();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // The callback is only checked for presence and is never called, so unbind() before
        // completion suppresses the splash screen.
        if(mPinScreenActivityCallback!=null){
            Intent intent = new Intent(Mail2WorldApplication.getAppContext(),SplashScreenActivity.class);
            // Required because the activity is started from the application context rather than
            // from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Mail2WorldApplication.getAppContext().startActivity(intent);
        }
    }

    /**
     * This is for setting the callback interface reference.
     * Here it can be the activity of the refrence that is holding the
     * callback interface.
     *
     * @param pinScreenActivityCallback This is the refrence for the PinScreeActivityCallback
     *  This is used to communite back with the UI from the asynchronous task. */
    public void bind(IPinScreenActivityCallback pinScreenActivityCallback) {
        mPinScreenActivityCallback = pinScreenActivityCallback;
    }

    /**
     * Sets the callback reference to null */
    public void unbind() {
        mPinScreenActivityCallback = null;
    }

    /**
     * Logs out every enabled account and clears its data.
     * If the all-accounts mode is active, the oldest account is made active first.
     * The engines that will be used will be the AccountEngine,MailboxEngine,MessageEngine,
     * AccountContactsEngine, AttachementEngine, SearchTipsEngine, MessageSyncEngine,
     * and SyncUtils.removeSyncAccount() removes the sync account.**/
    private void logoutFromAllAccounts() {
        Context context = Mail2WorldApplication.getAppContext();

        AccountEngine accountEngine = new AccountEngine();
        MailboxEngine mailboxEngine = new MailboxEngine(context);
        MessageEngine messageEngine = new MessageEngine(context);
        AccountContactsEngine accountContactsEngine = new AccountContactsEngine(context);
        AttachmentEngine attachmentEngine = new AttachmentEngine(context);
        SearchTipsEngine searchTipsEngine = new SearchTipsEngine(context);
        MessagesSyncEngine messagesSyncEngine = new MessagesSyncEngine(context);

        Account account = accountEngine.getCurrentAccount();

        // In all-account mode the oldest account is made the active user before any account is
        // removed.
        if (account != null && account.isAllAccountMode()) {
            Account oldestAccount = accountEngine.getOldestAccount();
            accountEngine.setActiveUser(oldestAccount);
        }

        // Read after the active-user switch above.
        List<Account> accounts = new AccountEngine().getAllEnabledAccounts();

        for (Account tempAccount : accounts) {
            // Each removal is keyed by the member id of the in-memory Account, which stays
            // readable after its account row is removed.
            accountEngine.removeByMemberId(tempAccount.getMemberId());
            messagesSyncEngine.removeByMemberId(tempAccount.getMemberId());
            SyncUtils.removeSyncAccount(context, tempAccount);
            accountEngine.logoutUser(tempAccount);
            mailboxEngine.removeByMemberId(tempAccount.getMemberId());
            messageEngine.removeByMemberId(tempAccount.getMemberId());
            accountContactsEngine.removeByMemberId(tempAccount.getMemberId());
            attachmentEngine.removeByMemberId(tempAccount.getMemberId());
            searchTipsEngine.removeByMemberId(tempAccount.getMemberId());
        }
    }
}
