/*
 * Asks the server for search suggestions for the text in "SEARCH_STRING". In all-accounts mode the
 * request covers every enabled account, otherwise only the current one.
 */
package com.norlatra.action;

import android.content.Intent;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.SearchTipsEngine;

import java.util.ArrayList;

public class LoadSearchTips implements IAction {
    @Override
    public void use(Intent intent) {
        final String searchText = intent.getStringExtra("SEARCH_STRING");
        AccountEngine accountEngine = new AccountEngine();
        ArrayList<Account> selectedAccounts = new ArrayList<>();
        Account currentAccount = accountEngine.getCurrentAccount();
        // With no current account the list stays empty, and the server request is still made with
        // that empty list.
        if (currentAccount != null) {
            // The mode flag lives on the current account object and selects between the whole
            // enabled list and the single account.
            if (currentAccount.isAllAccountMode())
                selectedAccounts.addAll(accountEngine.getAllEnabledAccounts());
            else
                selectedAccounts.add(currentAccount);
        }
        SearchTipsEngine searchTipsEngine = new SearchTipsEngine(Mail2WorldApplication.getAppContext());
        searchTipsEngine.loadTipsFromServer(selectedAccounts, searchText);
    }
}
