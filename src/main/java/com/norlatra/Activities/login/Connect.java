package com.norlatra.Activities.login;

import android.content.Context;

import com.norlatra.Mail2WorldApplication;

/**
 * Gives the Microsoft sign-in code the context it runs in: the application's.
 */
final class Connect {

    static Context getContext() {
        return Mail2WorldApplication.getAppContext();
    }

    private Connect() {
    }
}
