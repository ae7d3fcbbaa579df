/*
 * Removes message notifications off the calling thread. The static senders pack a member id, and
 * optionally message ids, into an intent aimed at this IntentService. onHandleIntent reads these
 * back on the service's worker thread and asks GcmService to delete either the listed
 * notifications or all of the member's notifications. Senders and handler share the same extra
 * keys, so those keys must stay in step.
 */
package com.norlatra.gcm;

import android.app.IntentService;
import android.content.Intent;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Services.GcmService;
import com.norlatra.ToolsAndConstants.Utils;

import java.util.ArrayList;

public class CancelNotificationService extends IntentService {

    public static final String TAG = CancelNotificationService.class.getName();

    public CancelNotificationService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        ArrayList<String> messageIds = intent.getStringArrayListExtra("message_id");
        long memberId = intent.getLongExtra("member_id", -1);
        // A missing or empty id list means every notification of the member is cleared; the
        // single-argument sender takes this path because it puts no message_id extra.
        if (messageIds == null || messageIds.isEmpty()) {
            GcmService.deleteNotificationFor(memberId);
        } else {
            GcmService.deleteNotificationFor(messageIds, memberId);
        }
    }


    public static void sendCancelNotificationIntent(long memberId, ArrayList<String> messageIds) {
        // Returns early for the -1 member sentinel or an empty list, so no pointless request is
        // queued.
        if (memberId == -1 || messageIds.size() == 0) {
            return;
        }

        Intent intent = new Intent(Mail2WorldApplication.getAppContext(), CancelNotificationService.class);
        intent.setAction("com.m2w.remove_notification");
        intent.putExtra("message_id", messageIds);
        intent.putExtra("member_id", memberId);

        Utils.getServiceForApi(intent);
    }


    public static void sendCancelNotificationIntent(long memberId) {
        if (memberId == -1) {
            return;
        }

        Intent intent = new Intent(Mail2WorldApplication.getAppContext(), CancelNotificationService.class);
        intent.setAction("com.m2w.remove_notification");
        intent.putExtra("member_id", memberId);

        Utils.getServiceForApi(intent);
    }
}
