/*
 * Schedules delayed retries of outbox sending with a growing delay.
 * cancelPreviousAndStartNewIntent cancels the last alarm and sets a one-shot alarm that starts
 * SendOutboxMessageService after the current period. The period index picks a delay from PERIODS
 * and is stored in AppSettings, so the backoff survives a restart. A success calls
 * dropPeriodAndStartSendIfPeriodIsMoreThanMinute, which resets the index to -1.
 */
package com.norlatra.sendmessage.scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Services.SendOutboxMessageService;
import com.norlatra.ToolsAndConstants.AppSettings;
import com.norlatra.utils.Log;

public class SendOutboxMessagesJobScheduler {
    public static final int REQUEST_CODE = 100;

    /**
     * Retry delays in milliseconds: 1, 5, 15 and 30 minutes.
     */
    public static final long[] PERIODS = {
            60000,
            5 * 60000,
            15 * 60000,
            30 * 60000
    };

    /**
     * increasePeriod stops at this index, so the delay never exceeds 30 minutes.
     */
    public static final int MAX_PERIOD_INDEX = 3;

    private final AppSettings mSettings;
    /**
     * -1 means no backoff is in progress; the constructor restores the stored value.
     */
    private int mPeriodIndex = -1;
    private AlarmManager mAlarmManager;
    /**
     * Held only in memory, so cancelJobs does nothing until this instance has set an alarm.
     */
    private PendingIntent mPendingIntent;

    public SendOutboxMessagesJobScheduler() {
        mSettings = new AppSettings(Mail2WorldApplication.getAppContext());
        mPeriodIndex = mSettings.getLastPeriodIndex();
        mAlarmManager = (AlarmManager) Mail2WorldApplication.getAppContext().getSystemService(Context.ALARM_SERVICE);
    }

    public void cancelPreviousAndStartNewIntent(){
        cancelJobs();
        startJob(getPeriod());
    }

    public void cancelJobs() {
        if (mPendingIntent != null) {
            mAlarmManager.cancel(mPendingIntent);
        }
    }


    public void startJob(long period) {
        Log.d("period", "period " + period);
        // The fixed request code and FLAG_UPDATE_CURRENT reuse one PendingIntent, so each new
        // alarm replaces the previous one.
        mPendingIntent = PendingIntent.getService(
                Mail2WorldApplication.getAppContext(),
                REQUEST_CODE,
                SendOutboxMessageService.sendMessageintent(),
                PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC does not wake the device; the alarm fires at the first wake after the delay.
        mAlarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + period, mPendingIntent);
    }


    private long getPeriod() {
        // For example, the first failure after a success moves the index from -1 to 0, giving a
        // delay of 60000 ms.
        if (mPeriodIndex == -1) {
            increasePeriod();
        }
        return PERIODS[mPeriodIndex];
    }

    public void increasePeriod() {
        if (mPeriodIndex < MAX_PERIOD_INDEX) {
            mPeriodIndex++;
            mSettings.setLastPeriodIndex(mPeriodIndex);
        }
    }

    public void dropPeriodAndStartSendIfPeriodIsMoreThanMinute() {
        // A one-minute run is scheduled only when the delay had grown past the first period; at
        // index 0 or -1 any pending alarm is left as it is.
        if (mPeriodIndex > 0) {
            startJob(PERIODS[0]);
        }
        mPeriodIndex = -1;
        mSettings.setLastPeriodIndex(mPeriodIndex);
    }


}
