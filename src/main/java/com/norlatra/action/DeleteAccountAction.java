/*
 * Deletes the account whose member id arrives in "ID_FOR_DELETION". deleteAccount logs it out,
 * removes its stored media file records by email, and broadcasts "ACCOUNT_DELETED" with a flag
 * telling whether any account remains.
 */
package com.norlatra.action;

import android.content.Intent;
import android.os.Build;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Wrappers.DBWrappers.MediaFileDBWrapper;
import com.norlatra.utils.ShorcutsUtils;

public class DeleteAccountAction implements IAction {
    @Override
    public void use(Intent intent) {
        // A missing extra yields 0, which goes to the lookup as is. An unknown id leaves account
        // null, so nothing is done and no broadcast is sent.
        final long memberId = intent.getLongExtra("ID_FOR_DELETION", 0);
        deleteAccount(memberId);
    }

    private void deleteAccount(long memberId) {
        AccountEngine accountEngine = new AccountEngine();
        Account account = accountEngine.getAccountByMemberId(memberId);
        if (account != null) {
            long accountID = account.getMemberId();
            // The logout result is treated as "some account is still present". It decides both
            // whether shortcuts are removed and the value of the HAVE_ANY_ACCOUNT extra.
            boolean haveAccount = accountEngine.accountLogout(account, accountEngine.getCurrentAccount(), true, true);
            if (!haveAccount) {
                // App shortcuts exist only from API level 25, so removal is attempted only there
                // and only when no account is left.
                if (Build.VERSION.SDK_INT >= 25)
                    ShorcutsUtils.removeShorcuts();
            }
            MediaFileDBWrapper mediaFileDBWrapper = new MediaFileDBWrapper();
            mediaFileDBWrapper.removeByAccount(account.getAccountEmail());
            Intent intent_ = new Intent();
            intent_.setAction("ACCOUNT_DELETED");
            intent_.putExtra("HAVE_ANY_ACCOUNT", haveAccount);
            Mail2WorldApplication.getAppContext().sendBroadcast(intent_);
        }
    }
}
