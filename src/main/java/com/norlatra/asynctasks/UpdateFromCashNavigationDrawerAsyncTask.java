/*
 * Loads the folder list for the navigation drawer on a background thread and passes it to an
 * optional callback. For a single account, MailboxEngine builds its prepared folder list. In
 * all-accounts mode it builds the united folder list instead, without using the account. The
 * callback receives the list on the main thread only if it is still bound then.
 */
package com.norlatra.asynctasks;

import android.os.AsyncTask;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.DisplayModel.SideMenuItem;
import com.norlatra.callback.IUpdateFromCashNavigationDrawerCallback;

import java.util.ArrayList;
import java.util.List;

public class UpdateFromCashNavigationDrawerAsyncTask extends AsyncTask<Void, Void, List<SideMenuItem>> {

    private IUpdateFromCashNavigationDrawerCallback
            mUpdateFromCashNavigationDrawerCallback;

    private Account mAccount;

    public UpdateFromCashNavigationDrawerAsyncTask(Account account){
        mAccount = account;
    }

    public void bind(IUpdateFromCashNavigationDrawerCallback callback){
        mUpdateFromCashNavigationDrawerCallback = callback;
    }

    public void unbind(){
        mUpdateFromCashNavigationDrawerCallback = null;
    }

    @Override
    protected List<SideMenuItem> doInBackground(Void... params) {
        List<SideMenuItem> foldersList;

        MailboxEngine mailboxEngine = new MailboxEngine(Mail2WorldApplication.getAppContext());
        // mAccount must be non-null, because its mode is read here before any other work.
        if (!mAccount.isAllAccountMode()) {
            // The engine's result must be an ArrayList or null, or this cast throws
            // ClassCastException.
            foldersList = (ArrayList) mailboxEngine.getPreparedMailboxFolderList(Mail2WorldApplication.getAppContext(),
                    mAccount);
        } else{
            foldersList = (ArrayList) mailboxEngine.getListOfUnitedFolders(Mail2WorldApplication.getAppContext());
        }

        return foldersList;
    }

    @Override
    protected void onPostExecute(List<SideMenuItem> sideMenuItems) {
        super.onPostExecute(sideMenuItems);

        // A null list from the engine passes through the cast unchanged and reaches updateFolders
        // as null.
        if(mUpdateFromCashNavigationDrawerCallback!=null){
            mUpdateFromCashNavigationDrawerCallback.updateFolders(sideMenuItems);
        }

    }
}
