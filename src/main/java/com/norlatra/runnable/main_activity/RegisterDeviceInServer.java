/*
 * Runnable wrapper that registers the given account and device id with the server through
 * AccountEngine, on whichever thread runs it.
 */
package com.norlatra.runnable.main_activity;

import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;

public class RegisterDeviceInServer implements Runnable {
    private Account mAccount;
    private String mStrGcmDeviceId;

    public RegisterDeviceInServer(Account account, String strGcmDeviceId) {
        mAccount = account;
        mStrGcmDeviceId = strGcmDeviceId;

    }

    @Override
    public void run() {
        // Runs the registration synchronously inside run, with no result or error reported back to
        // the caller.
        new AccountEngine().registerDeviceInServer(mAccount, mStrGcmDeviceId);
    }
}
