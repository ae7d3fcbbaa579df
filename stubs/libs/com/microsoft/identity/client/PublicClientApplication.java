// Stand-in for MSAL's PublicClientApplication (old User API). Interactive sign-in opens the
// stand-in AuthenticationActivity; the signed-in user's refresh token is kept, as MSAL keeps it, in
// the preferences "com.microsoft.identity.client.refreshToken" as JSON {displayable_id, refresh_token}.
package com.microsoft.identity.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class PublicClientApplication {
    private static final String PREFS_REFRESH_TOKENS = "com.microsoft.identity.client.refreshToken";
    private static final int REQUEST_CODE_SIGN_IN = 1001;

    private final Context mContext;
    private AuthenticationCallback mInteractiveCallback;

    public PublicClientApplication(Context context) {
        mContext = context.getApplicationContext();
    }

    private SharedPreferences refreshTokens() {
        return mContext.getSharedPreferences(PREFS_REFRESH_TOKENS, Context.MODE_PRIVATE);
    }

    public void acquireToken(Activity activity, String[] scopes, AuthenticationCallback callback) {
        mInteractiveCallback = callback;
        activity.startActivityForResult(new Intent(activity, AuthenticationActivity.class), REQUEST_CODE_SIGN_IN);
    }

    public void handleInteractiveRequestRedirect(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SIGN_IN || mInteractiveCallback == null) {
            return;
        }
        AuthenticationCallback callback = mInteractiveCallback;
        mInteractiveCallback = null;
        String address = data == null ? null : data.getStringExtra(AuthenticationActivity.EXTRA_ADDRESS);
        if (resultCode != Activity.RESULT_OK || address == null) {
            callback.onCancel();
            return;
        }
        try {
            JSONObject entry = new JSONObject();
            entry.put("displayable_id", address);
            entry.put("refresh_token", UUID.randomUUID().toString());
            refreshTokens().edit().putString(address, entry.toString()).commit();
        } catch (JSONException e) {
            callback.onError(new MsalClientException(e.getMessage()));
            return;
        }
        callback.onSuccess(new AuthenticationResult(UUID.randomUUID().toString(), new User(address)));
    }

    public void acquireTokenSilentAsync(String[] scopes, User user, String authority, boolean forceRefresh,
                                        AuthenticationCallback callback) {
        if (user == null || !refreshTokens().contains(user.getDisplayableId())) {
            callback.onError(new MsalUiRequiredException("No refresh token for this user; sign in again"));
            return;
        }
        callback.onSuccess(new AuthenticationResult(UUID.randomUUID().toString(), user));
    }

    public void remove(User user) {
        refreshTokens().edit().remove(user.getDisplayableId()).commit();
    }
}
