// Stand-in for Google Play services' GoogleSignInAccount: the signed-in Google account. With no
// Google server here, the ID token is the account's address and the server auth code a one-time
// random code.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String mIdToken;
    private final String mServerAuthCode;

    GoogleSignInAccount(String idToken, String serverAuthCode) {
        mIdToken = idToken;
        mServerAuthCode = serverAuthCode;
    }

    public String getIdToken() {
        return mIdToken;
    }

    public String getServerAuthCode() {
        return mServerAuthCode;
    }
}
