// Stand-in for Google Play services' GoogleSignInApi (Auth.GoogleSignInApi): reads sign-in results;
// the stand-in keeps no Google session, so signing out has nothing to clear.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        return new GoogleSignInResult(GoogleSignIn.accountFromIntent(data));
    }

    public void signOut(GoogleApiClient client) {
    }
}
