// Stand-in for Firebase Auth's AuthCredential: the ID token of a Google sign-in.
package com.google.firebase.auth;

public class AuthCredential {
    final String mIdToken;

    AuthCredential(String idToken) {
        mIdToken = idToken;
    }
}
