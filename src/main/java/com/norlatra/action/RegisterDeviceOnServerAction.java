/*
 * Registers this device's Firebase messaging token on the server for the account given in
 * "args_value". This is skipped when the account is unknown or is already marked as registered.
 */
package com.norlatra.action;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;

public class RegisterDeviceOnServerAction implements IAction {
    @Override
    public void use(Intent intent) {
        long memberId = intent.getLongExtra("args_value", -1);
        AccountEngine accountEngine = new AccountEngine();
    Account account = accountEngine.getAccountByMemberId(memberId);
    if (account != null) {
        String deviceTokken = FirebaseInstanceId.getInstance().getToken();
        boolean hasRegistredDevice =
                accountEngine.getIsRegisterDevice(account.getMemberId());
        // Registration also needs a usable token. A null or empty token skips the call, and the
        // null test comes before isEmpty so that no NullPointerException is thrown.
        if (deviceTokken != null && !hasRegistredDevice
                && !deviceTokken.isEmpty())
            accountEngine.registerDeviceInServer(account, deviceTokken);
    }
    }
}
