/*
 * Clears the snooze on messages whose snooze time has passed. checkSnooze builds an intent for
 * this service and hands it to a utility that starts it. The worker thread then loads all snoozed
 * messages and writes back each one that is due.
 */
package com.norlatra.Services;

import android.app.IntentService;
import android.content.Intent;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Message;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;

import java.util.List;

public class CheckSnoozeMessageService extends IntentService {


    public static final String TAG = CheckSnoozeMessageService.class.getName();

    public CheckSnoozeMessageService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent makes the handler do nothing.
        if (intent != null) {
            MessageEngine messageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());
            MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
            List<Message> list = messageEngine.getSnoozedMessageList();
            // A null list from the engine ends the run; an empty list simply loops zero times.
            if (list == null) return;
            for (Message m : list) {
                // The current timestamp is divided by 1000 before the comparison, e.g.
                // 1,700,000,500,000 becomes 1,700,000,500, which is past a snooze date of
                // 1,700,000,400. The test is strict, so a message exactly at its date waits for
                // the next check.
                if (Utils.getCurrentTimeStamp() / 1000 > m.getDateSnoozed()) {
                    m.setSnoozed(false);
                    messageDBWrapper.update(m);
                }

            }


        }
    }

    public static Intent sendSnoozeintent() {
        return new Intent(Mail2WorldApplication.getAppContext(), CheckSnoozeMessageService.class);
    }

    public static void checkSnooze() {
        Utils.getServiceForApi(sendSnoozeintent());
    }
}
