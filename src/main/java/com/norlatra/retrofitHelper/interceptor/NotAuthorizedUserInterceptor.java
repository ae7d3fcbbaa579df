/*
 * Handles authorization failures for one account, identified by member ID and email. An HTTP 401,
 * or a server error code of -101, -102 or -103, disables the account in the local database first
 * and then broadcasts a token-invalidation intent that carries the email.
 */
package com.norlatra.retrofitHelper.interceptor;

import android.content.Intent;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Wrappers.DBWrappers.AccountDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;

public class NotAuthorizedUserInterceptor {
    private long mMemberId;
    private String mEmail;

    public NotAuthorizedUserInterceptor(long memberId, String email) {
        mMemberId = memberId;
        mEmail = email;
    }

    /**
     * Returns true only for 401, after disabling and broadcasting; any other code returns false
     * with no side effects.
     */
    public boolean processNotAuthorizedError(int responseCode) {
        boolean catchError = false;
        if (401 == responseCode) {
            dissableAccount();
            sendInvalidTokenBroadcast();
            catchError = true;
        }
        return catchError;
    }

    public void processAuthorizedAccount(int errorCode) {
        // server error codes that invalidate the account's authorization
        switch (errorCode) {
            case -101:
            case -102:
            case -103:
                dissableAccount();
                sendInvalidTokenBroadcast();
                break;
        }
    }

    private void dissableAccount() {
        new AccountDBWrapper().disableAccount(mMemberId);
    }

    private void sendInvalidTokenBroadcast() {
        Intent intent = new Intent(BasicsNetworkWrapper.TOKEN_INVALIDATION_ACTION);
        // Receivers must read the email under this exact key string.
        intent.putExtra("KEY_TOKEN_INVALIDATION_ACCOUNT_NAME", mEmail);
        Mail2WorldApplication.getAppContext().sendBroadcast(intent);
    }
}
