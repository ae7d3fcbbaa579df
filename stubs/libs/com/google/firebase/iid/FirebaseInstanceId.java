// Stand-in for Firebase Instance ID: the instance id is made on the device (a random UUID kept
// in the app's preferences) and serves as the push token.
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {
    private static final String PREFS = "com.google.firebase.iid";
    private static final String KEY_TOKEN = "token";
    private static FirebaseInstanceId sInstance;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseInstanceId();
        }
        return sInstance;
    }

    private static SharedPreferences prefs() {
        return ActivityThread.currentApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The token of this instance; a new one is made on first use and after deleteInstanceId. */
    public synchronized String getToken() {
        String token = prefs().getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs().edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }

    public synchronized void deleteInstanceId() throws IOException {
        prefs().edit().remove(KEY_TOKEN).commit();
    }
}
