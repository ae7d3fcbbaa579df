/*
 * Folder model that reads a member's folder list through the account and mailbox engines and saves
 * folder flags through the folder database wrapper.
 */
package com.norlatra.mvp.smart_notifications.specific_folder;

import android.content.Context;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.Folder;
import com.norlatra.Wrappers.DBWrappers.FolderDBWrapper;

import java.util.List;

import rx.Observable;

public class SpecificFoldersModel implements ISpecificFoldersModel {

    private FolderDBWrapper folderDBWrapper = new FolderDBWrapper();

    /**
     * The context argument is unused; loading takes the application context instead.
     */
    public SpecificFoldersModel(Context context) {

    }

    @Override
    public Observable<List<Folder>> loadFolders(long memberId) {
        // Observable.just receives a value that is already computed, so the account and folder
        // lookups run when loadFolders is called, on the caller's thread, not on subscription.
        Account account = new AccountEngine().getAccountByMemberId(memberId);
        return Observable.just(
                new MailboxEngine(Mail2WorldApplication.getAppContext())
                        .getFoldersForSpecificFolderList(Mail2WorldApplication.getAppContext(), account));
    }

    @Override
    public void updateSpecificFolders(List<Folder> folderList) {
        // Inserts or replaces all the given folders in one transaction.
        folderDBWrapper.insertOrReplaceInTx(folderList);
    }

    @Override
    public boolean isEnabledFromSpecificFolders(long memberId) {
        // Fixed at false for every member, so callers always start with the switch off.
        return false;
    }
}
