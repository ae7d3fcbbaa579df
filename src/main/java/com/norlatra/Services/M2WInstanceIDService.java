/*
 * Handles a Firebase token refresh. It clears the stored push device ID, then, for every account,
 * marks the device as unregistered and asks the background operation to register it with the
 * server again.
 */
package com.norlatra.Services;

import com.google.firebase.iid.FirebaseInstanceIdService;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WAppSettingWrapper;

import java.util.ArrayList;

public class M2WInstanceIDService extends FirebaseInstanceIdService {

    public M2WInstanceIDService() {
    }

    @Override
    public void onTokenRefresh() {

        AccountEngine accountEngine = new AccountEngine();
        ArrayList<Account> accounts = (ArrayList<Account>) accountEngine.getAllAccounts();
        // With the stored ID empty, the next login in LoginService fetches and saves a fresh
        // token.
        M2WAppSettingWrapper.setGCMDeviceId(this,"");
        for (Account account : accounts) {
            accountEngine.setIsRegisterDevice(account.getMemberId(),false);
            BackgroundOperation.registerDeviceOnServer(account.getMemberId());
        }
    }
}
