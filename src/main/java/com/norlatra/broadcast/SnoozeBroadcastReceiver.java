package com.norlatra.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norlatra.Adapters.MessagesSyncAdapter;
import com.norlatra.Services.GcmService;
import com.norlatra.utils.Log;

/**
 * Shows the snooze for a message and then requests synchronization.
 * Extra must contains key {@link SnoozeBroadcastReceiver#EXTRA_KEY_MESSAGE_ID} and the value of it
 * must be a String.
 */
public class SnoozeBroadcastReceiver extends BroadcastReceiver {

    /**
     * The value under this key is read as a String; other types read back as null.
     */
    public final static String EXTRA_KEY_MESSAGE_ID = "EXTRA_KEY_MESSAGE_ID";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents without the message id are ignored and no sync is requested.
        if (intent.hasExtra(EXTRA_KEY_MESSAGE_ID)) {
            Log.d("SnoozeBroadcastReceiver", "SnoozeBroadcastReceiver " + intent.getStringExtra(EXTRA_KEY_MESSAGE_ID));
            // A new GcmService is created for each broadcast rather than shared.
            GcmService gcmService = new GcmService();
            gcmService.showSnooze(intent.getStringExtra(EXTRA_KEY_MESSAGE_ID));
            Intent syncIntent = new Intent(MessagesSyncAdapter.SYNCHRONIZATION_ACTION);
            // Sync is requested after the snooze is shown, through a global broadcast rather than
            // a local one.
            context.sendBroadcast(syncIntent);
        }
    }
}
