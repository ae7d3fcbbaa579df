/*
 * Blocks several senders at once for one account. It reads the member id and the sender array from
 * the intent extras and passes both, with the resolved account, to the message engine's bulk block
 * call.
 */
package com.norlatra.action;

import android.content.Intent;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;

public class BlockMultiplySender implements IAction {
    @Override
    public void use(Intent intent) {
        // A missing "args_value" extra yields -1, which is passed to the account lookup unchanged.
        long memberId = intent.getLongExtra("args_value", -1);
        String[] finalStrArr = intent.getStringArrayExtra("args_contacts_arr");
        AccountEngine accountEngine = new AccountEngine();
        Account account = accountEngine.getAccountByMemberId(memberId);
        new MessageEngine(Mail2WorldApplication.getAppContext())
                .blockMultipleSender(Mail2WorldApplication.getAppContext(), account,
                        finalStrArr);
    }
}
