/*
 * Reports whether the device is low on storage by asking for the system's low-storage broadcast
 * through the application context; the internal and external variants both log and return this
 * same single check.
 */
package com.norlatra.ToolsAndConstants;

import android.content.Intent;
import android.content.IntentFilter;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.utils.Log;

public class StorageUtils {
    private static final String TAG = StorageUtils.class.getName();

    public static boolean isInternalStorageSpaceRunningOut() {
        // The check runs twice per call, once for the log text and once for the result, so the two
        // can differ if storage changes in between.
        Log.d(TAG, " isInternalStorageSpaceRunningOut = "+ isStorageSpaceRunningOut());
        return isStorageSpaceRunningOut();
    }

    public static boolean isExternalStorageSpaceRunningOut() {
        Log.d(TAG," isExternalStorageSpaceRunningOut = "+ isStorageSpaceRunningOut());
        return isStorageSpaceRunningOut();
    }

    public static boolean isStorageSpaceRunningOut() {
        final String DEVICE_STORAGE_LOW = "android.intent.action.DEVICE_STORAGE_LOW";
        // Passing a null receiver registers nothing and only returns the current sticky Intent, if
        // there is one.
        IntentFilter lowStorageFilter = new IntentFilter(DEVICE_STORAGE_LOW);
        // The low-storage broadcast is sticky, so a non-null result means storage is currently low
        Intent batteryStatus = Mail2WorldApplication.getAppContext().registerReceiver(null, lowStorageFilter);

        if (batteryStatus != null) {
            return true;
        } else {
            return false;
        }
    }
}
