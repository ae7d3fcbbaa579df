/*
 * Reads a member id from the received intent and asks GcmService to delete that member's
 * notification data.
 */
package com.norlatra.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norlatra.Services.GcmService;

public class GcmDeleteNotificationDataReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // When the extra is missing, this yields -1, which is passed on unchanged.
        long memberId = intent.getLongExtra("member_id", -1);
        GcmService.deleteNotificationDataFor(memberId);
    }
}
