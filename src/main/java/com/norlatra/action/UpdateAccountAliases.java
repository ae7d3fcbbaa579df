/*
 * Fetches the alias addresses of the account named by "args_value" from the server, but only while
 * exactly one account is enabled.
 */
package com.norlatra.action;

import android.content.Intent;

import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;

import java.util.List;

public class UpdateAccountAliases implements IAction {
    @Override
    public void use(Intent intent) {
  long memberId = intent.getLongExtra("args_value", -1);
      // -1 is the default for a missing extra, so the method returns early without any lookup.
      if(memberId==-1)
          return;
      AccountEngine accountEngine = new AccountEngine();
      Account currentAccount = accountEngine.getAccountByMemberId(memberId);
      if (currentAccount == null) {
          return;
      }
      AccountEngine accountEngine1 = new AccountEngine();
      List<Account> enabledAccounts = accountEngine1.getAllEnabledAccounts();
      if(enabledAccounts==null)
          return;
      // With zero or several enabled accounts no aliases are fetched.
      if (enabledAccounts.size() == 1)
          new AccountEngine().getUserAliasesFromServer(currentAccount);
}
    }
