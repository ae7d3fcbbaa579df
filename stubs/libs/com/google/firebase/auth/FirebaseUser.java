// Stand-in for Firebase Auth's FirebaseUser: the signed-in user's address.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String mEmail;

    FirebaseUser(String email) {
        mEmail = email;
    }

    public String getEmail() {
        return mEmail;
    }
}
