// Stand-in for Firebase Auth: there is no Firebase server here, so a Google credential signs in
// the address it carries (the stand-in Google sign-in uses the address as the ID token).
package com.google.firebase.auth;

import android.text.TextUtils;

import com.google.android.gms.tasks.Task;

public class FirebaseAuth {
    private static FirebaseAuth sInstance;
    private FirebaseUser mCurrentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseAuth();
        }
        return sInstance;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (TextUtils.isEmpty(credential.mIdToken)) {
            return Task.forException(new IllegalArgumentException("The credential has no ID token"));
        }
        mCurrentUser = new FirebaseUser(credential.mIdToken);
        return Task.forResult(new AuthResult());
    }

    public FirebaseUser getCurrentUser() {
        return mCurrentUser;
    }

    public void signOut() {
        mCurrentUser = null;
    }
}
