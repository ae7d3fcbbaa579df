/*
 * Process-wide singleton around an MSAL PublicClientApplication, used for interactive and silent
 * token requests. getInstance creates the instance and, once per process, the static client from
 * the given context. resetInstance drops only the instance, so the static client lives on and the
 * next getInstance reuses it. Each acquire call stores the caller's callback in one shared field;
 * the MSAL callback then saves the result in mAuthResult and passes success, error or cancel to
 * whichever callback was stored last. getAccessToken and disconnect read mAuthResult, so they need
 * an earlier successful request on the same instance.
 */
package com.norlatra.Activities.login;

import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.AuthenticationResult;
import com.microsoft.identity.client.MsalException;
import com.microsoft.identity.client.PublicClientApplication;
import com.microsoft.identity.client.User;

import java.io.IOException;

public class AuthenticationManager {
    private final static String TAG = "AuthenticationManager";
    /**
     * Static, so it outlives resetInstance and is shared by every later instance.
     */
    private static PublicClientApplication mPublicClientApplication;
    private AuthenticationResult mAuthResult;

    private static AuthenticationManager INSTANCE = null;

    /**
     * Holds one pending listener. A second request started before the first finishes replaces it,
     * and both outcomes then go to the newer caller.
     */
    private MSALAuthenticationCallback mActivityCallback;

    private AuthenticationManager() {
    }

    /**
     * Synchronized so that concurrent first calls create one instance; ctx is used only when the
     * static client is still null.
     */
    public static synchronized AuthenticationManager getInstance(Context ctx) {
        if (INSTANCE == null) {
            INSTANCE = new AuthenticationManager();
            if (mPublicClientApplication == null) {
                mPublicClientApplication = new PublicClientApplication(ctx);
            }
        }
        return INSTANCE;
    }

    public static synchronized void resetInstance() {
        INSTANCE = null;
    }

    public String getAccessToken()
        throws AuthenticatorException, IOException, OperationCanceledException
    {
        // Requires an earlier success, because mAuthResult is set only in an onSuccess handler.
        return this.mAuthResult.getAccessToken();
    }

    public PublicClientApplication getPublicClient() {
        return mPublicClientApplication;
    }

    public void disconnect() {
        // Removes the signed-in user from the client, then drops this instance so the next
        // getInstance starts with no stored result.
        mPublicClientApplication.remove(mAuthResult.getUser());
        AuthenticationManager.resetInstance();
    }

    public void callAcquireToken(Activity activity, MSALAuthenticationCallback callback) {
        this.mActivityCallback = callback;
        // The interactive flow needs the activity, and its result comes back through
        // handleInteractiveRequestRedirect, which LoginWebActivity calls from onActivityResult.
        mPublicClientApplication.acquireToken(activity, Constants.SCOPES, getAuthInteractiveCallback());
    }

    public void callAcquireTokenSilent(User user,boolean pForceRefresh, MSALAuthenticationCallback callback) {
        this.mActivityCallback = callback;
        // Silent request for the given user, with no authority override; pForceRefresh is passed
        // straight to MSAL.
        mPublicClientApplication.acquireTokenSilentAsync(Constants.SCOPES, user, null, pForceRefresh, getAuthSilentCallback());
    }

    public Context getActivity() {
        return Connect.getContext();
    }

    private AuthenticationCallback getAuthSilentCallback() {
        return new AuthenticationCallback() {
            @Override
            public void onSuccess(AuthenticationResult authenticationResult) {
                Log.d(TAG, "Successfully authenticated");
                // The result is saved before the listener is told, so the listener can call
                // getAccessToken straight away.
                mAuthResult = authenticationResult;
                if (mActivityCallback != null) {
                    mActivityCallback.onSuccess(mAuthResult);
                }
            }

            @Override
            public void onError(MsalException exception) {
                Log.d(TAG, "Authentication failed: " + exception.toString() );
                if (mActivityCallback != null) {
                    mActivityCallback.onError(exception);
                }
            }
            @Override
            public void onCancel() {
                Log.d(TAG, "User cancelled login.");
                if (mActivityCallback != null) {
                    mActivityCallback.onCancel();
                }
            }
        };
    }

    private AuthenticationCallback getAuthInteractiveCallback() {
        return new AuthenticationCallback() {
            @Override
            public void onSuccess(AuthenticationResult authenticationResult) {
                Log.d(TAG, "Successfully authenticated");
                Log.d(TAG, "ID Token received");
                // Same handling as the silent callback: store the result, then forward it if a
                // listener is set.
                mAuthResult = authenticationResult;

                if (mActivityCallback != null) {
                    mActivityCallback.onSuccess(mAuthResult);
                }
            }
            @Override
            public void onError(MsalException exception) {
                Log.d(TAG, "Authentication failed: " + exception.toString());
                if (mActivityCallback != null) {
                    mActivityCallback.onError(exception);
                }
            }
            @Override
            public void onCancel() {
                Log.d(TAG, "User cancelled login.");
                if (mActivityCallback != null) {
                    mActivityCallback.onCancel();
                }
            }
        };
    }
}
