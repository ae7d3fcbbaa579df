/*
 * Clears the snoozed state of messages once more than a week has passed since their snooze time,
 * working on the intent service's worker thread. The static helpers build an explicit intent for
 * this service with no extras and hand it to Utils.getServiceForApi. The handler then loads every
 * snoozed message through MessageEngine and writes each changed one back with MessageDBWrapper.
 */
package com.norlatra.Services;

import android.app.IntentService;
import android.content.Intent;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Message;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class UnSnoozeMessageAfterWeekService extends IntentService {

    public static final String TAG = UnSnoozeMessageAfterWeekService.class.getName();

    public UnSnoozeMessageAfterWeekService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            MessageEngine messageEngine = new MessageEngine(
                    Mail2WorldApplication.getAppContext());
            MessageDBWrapper messageDBWrapper = new MessageDBWrapper();

            long currentDateTimeMillis = System.currentTimeMillis();
            List<Message> snoozedMessagesList = messageEngine.getMessageListWasSnoozed();

            if (snoozedMessagesList != null) {
                for (Message message : snoozedMessagesList) {
                    // Snooze times are stored in seconds, so the current millis are divided by
                    // 1000 here and the stored value is multiplied by 1000 below; snooze times
                    // still in the future are skipped.
                    if (currentDateTimeMillis/1000 > message.getDateSnoozed()) {
                        Calendar snoozedDate = new GregorianCalendar();
                        snoozedDate.setTimeInMillis(message.getDateSnoozed()*1000);
                        // one week after the snooze date, rolling over the year if needed
                        snoozedDate.add(Calendar.DAY_OF_YEAR, 7);

                        Calendar calendarCurrent = new GregorianCalendar();
                        calendarCurrent.setTimeInMillis(currentDateTimeMillis);

                        // Compares the year first, then the day of year, so time of day is ignored
                        // and a message is released only on a day strictly after the snooze day
                        // plus seven: snoozed on day 100, the target is day 107 and release
                        // happens from day 108.
                        if (calendarCurrent.get(Calendar.YEAR) > snoozedDate.get(Calendar.YEAR)
                                || (calendarCurrent.get(Calendar.YEAR) == snoozedDate.get(Calendar.YEAR)
                                && calendarCurrent.get(Calendar.DAY_OF_YEAR) > snoozedDate.get(Calendar.DAY_OF_YEAR))) {
                            message.setSnoozed(false); //un-snooze
                            message.setDateSnoozed(message.getDateReceived());
                            messageDBWrapper.update(message);
                        }
                    }

                }
            }
        }
    }

    public static void UnSnoozeIfNeed(){
        Utils.getServiceForApi(sendUnSnoozeintent());
    }

    public static Intent sendUnSnoozeintent() {
        Intent intent = new Intent(Mail2WorldApplication.getAppContext(),
                UnSnoozeMessageAfterWeekService.class);
        return intent;
    }
}
