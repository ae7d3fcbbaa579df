/*
 * Saves unsent draft messages for every enabled account, one account after another.
 */
package com.norlatra.action;

import android.content.Intent;

import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.runnable.main_activity.SaveNonSendDraftMessages;

import java.util.ArrayList;

public class SaveNonSendDraftAction implements IAction {
    @Override
    public void use(Intent intent) {
        AccountEngine accountEngine = new AccountEngine();
        ArrayList<Account> accountList = accountEngine.getAllEnabledAccounts();
        // A null account list means nothing to save.
        if (accountList == null)
            return;
        for (Account account : accountList) {
            SaveNonSendDraftMessages saveNonSendDraftMessages =
                    new SaveNonSendDraftMessages(account, account.getMemberId());
            // run() is called directly, not on a new thread. Accounts are therefore handled one by
            // one on the calling thread, and use returns only after all of them finish.
            saveNonSendDraftMessages.run();
        }
    }
}
