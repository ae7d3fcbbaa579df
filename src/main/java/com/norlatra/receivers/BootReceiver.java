/*
 * Broadcast receiver that logs each delivered intent, then starts outbox sending followed by two
 * snooze checks, without looking at the intent's action.
 */
package com.norlatra.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.norlatra.Services.CheckSnoozeMessageService;
import com.norlatra.Services.SendOutboxMessageService;
import com.norlatra.Services.UnSnoozeMessageAfterWeekService;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("configureSendMessage", "onReceive " + intent);
        // These are static entry points, and neither the context nor the intent is passed on to
        // them.
        SendOutboxMessageService.sendMessage();
        CheckSnoozeMessageService.checkSnooze();
        UnSnoozeMessageAfterWeekService.UnSnoozeIfNeed();
    }
}
