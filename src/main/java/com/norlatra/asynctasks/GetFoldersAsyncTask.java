/*
 * Downloads the folder list for an account and picks out its inbox. On success it clears the
 * first-time flags of the account and the inbox, then hands the inbox, or null, together with the
 * account to the main-screen callback.
 */
package com.norlatra.asynctasks;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.Folder;

public class GetFoldersAsyncTask extends BaseMainActivityAsyncTask<Void, Void, Folder> {

    private Account mAccount;

    public GetFoldersAsyncTask(Account account) {
        mAccount = account;
    }


    @Override
    protected Folder doInBackground(Void... voids) {

        MailboxEngine mailboxEngine = new MailboxEngine(Mail2WorldApplication.getAppContext());
        mailboxEngine.getMailboxFolderListFromServer(Mail2WorldApplication.getAppContext(),
                mAccount
        );
        // A non-null folder list after the download counts as success. Only then are the
        // first-time flags changed.
        if (mailboxEngine.getMailboxFoldersList() != null) {
            new AccountEngine().setIsFirstTime(mAccount.getMemberId(), false);
            long memberId = mAccount.getMemberId();
            // The inbox is looked up by member id.
            Folder folder = mailboxEngine.getInboxFolderByMemberId(Mail2WorldApplication.getAppContext(), memberId);
            if (folder != null) {
                mailboxEngine.setIsFirstTimeInFolder(folder.getFolderId(), false);

                return folder;
            }

        }
        // Null is returned when the list is missing or no inbox is found. The callback is still
        // called, with a null folder.
        return null;
    }

    @Override
    protected void onPostExecute(Folder folder) {
        super.onPostExecute(folder);
        if (mMainActivityCallback != null) {
            mMainActivityCallback.updateFolders(folder, mAccount);
        }
    }
}
