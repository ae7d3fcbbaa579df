// Stand-in for Google Play services' GoogleSignIn: a sign-in result Intent carries the chosen
// address in AccountManager.KEY_ACCOUNT_NAME, and sign-in completes for that address.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.UUID;

public final class GoogleSignIn {

    private GoogleSignIn() {
    }

    static GoogleSignInAccount accountFromIntent(Intent data) {
        String address = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        return TextUtils.isEmpty(address) ? null : new GoogleSignInAccount(address, UUID.randomUUID().toString());
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = accountFromIntent(data);
        if (account == null) {
            return Task.forException(new ApiException("Sign-in was cancelled or no account was chosen"));
        }
        return Task.forResult(account);
    }
}
