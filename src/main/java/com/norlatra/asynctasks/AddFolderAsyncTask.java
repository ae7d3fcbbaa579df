/*
 * Creates a mail folder on the server under a parent folder id, for the account found by member
 * id. An optional callback set with bind before execute is shown progress in onPreExecute and told
 * folderCreated in onPostExecute. After unbind the task still runs to the end but makes no
 * callback calls, because each call is null-checked.
 */
package com.norlatra.asynctasks;

import android.os.AsyncTask;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.callback.add_folder_activity.IAddFolderCallback;

@SuppressWarnings("deprecation")
public class AddFolderAsyncTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Null until bind and again after unbind. Every use checks for null.
     */
    private IAddFolderCallback mAddFolderCallback;
    private String mStrFolderName;
    private String mStrParentID;
    private long mMemberId;

    public AddFolderAsyncTask(String folderName, String parentId, long memberID) {
        this.mStrFolderName = folderName;
        this.mStrParentID = parentId;
        this.mMemberId = memberID;
    }


    /**
     * Must be called before execute, or showProgress is missed because onPreExecute has already
     * run.
     */
    public void bind(IAddFolderCallback addFolderCallback) {
        this.mAddFolderCallback = addFolderCallback;
    }

    public void unbind() {
        if (mAddFolderCallback != null) {
            this.mAddFolderCallback = null;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mAddFolderCallback != null) {
            mAddFolderCallback.showProgress();
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // The account may be null for an unknown member id, and it is passed on unchanged.
        Account account = new AccountEngine().getAccountByMemberId(mMemberId);
        MailboxEngine mailboxEngine = new MailboxEngine(Mail2WorldApplication.getAppContext());
        // The boolean from createFolderOnServer becomes the task result, but onPostExecute calls
        // folderCreated without looking at it.
        return mailboxEngine.createFolderOnServer(Mail2WorldApplication.getAppContext(),
                mStrFolderName, mStrParentID, account);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        if (mAddFolderCallback != null) {
            mAddFolderCallback.folderCreated();
        }
    }
}
