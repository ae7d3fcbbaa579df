/*
 * Connects a caller to LoginService through a local bind and forwards the caller's login requests
 * and callback. A login requested before the connection exists is stored and replayed in
 * onServiceConnected. After a disconnect the service reference is cleared, so later login requests
 * are stored again until the next connection.
 */
package com.norlatra.Services.connector;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.norlatra.Model.Account;
import com.norlatra.Services.LoginService;

public class LoginServiceConnector implements ServiceConnection {

    private LoginService mLoginService;
    private LoginService.ILoginCallback mLoginCallback;
    private boolean mBound;
    private boolean mNeedToLogin = false;
    private String mEmail;
    private String mPassword;

    public LoginServiceConnector(LoginService.ILoginCallback loginCallback) {
        mLoginCallback = loginCallback;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.d("SERVICEOPERATION", "onServiceConnected");
        // Only an in-process LocalBinder is accepted. The callback is set on the service before
        // connectedToLoginService reports whether a login is already running.
        if (service instanceof LoginService.LocalBinder) {
            mLoginService = ((LoginService.LocalBinder) service).getService();
            mLoginService.setCallback(mLoginCallback);
            mBound = true;
            mLoginCallback.connectedToLoginService(mLoginService.isLoginActive(), mLoginService.isLoginImap());
            if (mNeedToLogin) {
                mLoginService.login(mEmail, mPassword);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.d("SERVICEOPERATION", "onServiceDisconnected");
        mLoginService = null;
        mBound = false;
    }

    public void unbind(final Context context) {
        // The mBound check keeps unbindService from being called when the connector is not bound,
        // since that call would throw IllegalArgumentException.
        if (mBound) {
            context.unbindService(this);
            mBound = false;
        }
    }

    public void login(final String email, final String password) {
        if (mLoginService != null) {
            // Reports the login as active because one starts on the next line.
            mLoginCallback.connectedToLoginService(true, mLoginService.isLoginImap());
            mLoginService.login(email, password);
        } else {
            mNeedToLogin = true;
            mEmail = email;
            mPassword = password;
        }
    }

    public void loginImap(final String email, final String password, final String imapServer, String imapPort, String smtpServer, String smtpPort, Account.TypeAccount typeAccount, boolean expressLoginRequired) {
        // Unlike login, nothing is stored when the service is not connected, so the request has no
        // effect then.
        if (mLoginService != null) {
            mLoginCallback.connectedToLoginService(true, mLoginService.isLoginImap());
            mLoginService.loginIMAPAccount(email, password, imapServer, imapPort, smtpServer, smtpPort, typeAccount, expressLoginRequired);
        }
    }

    public void finishLoading(Account account) {
        if (mLoginService != null) {
            mLoginService.finishLoading(account);
        }
    }
}
