package com.norlatra.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.norlatra.AppHost;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.backend.MailBackend;
import com.norlatra.broadcast.SnoozeBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Collections;

/** A snoozed message comes back when its alarm fires: un-snoozed, with a notification. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Mail2WorldApplication.class)
public class SnoozeTest {

    @Test
    public void snoozeAlarmBringsTheMessageBackWithANotification() throws Exception {
        MailBackend backend = MailBackend.shared();
        Context context = Mail2WorldApplication.getAppContext();
        AppHost.signIn("max@mailhub.example", "secret");

        String id = backend.deliver("max@mailhub.example", "Inbox", "Nora Park", "nora@mailhub.example", "Call me later", "After lunch");
        AppHost.syncMail("max@mailhub.example");

        // snoozed for an hour, as SnoozeMsgWithAbilityToUndoTask does once the undo time is over
        new MessageEngine(context).snoozeMessagesInBackground(System.currentTimeMillis() + 3600000L,
                new ArrayList<>(Collections.singletonList(id)));
        assertTrue(new MessageDBWrapper().getByID(id).getIsSnoozed());

        // the alarm goes off
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertNotNull(alarm);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        new SnoozeBroadcastReceiver().onReceive(context, fired);

        assertFalse(new MessageDBWrapper().getByID(id).getIsSnoozed());
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertNotNull(notification);
        assertTrue(notification.extras.getString(Notification.EXTRA_TITLE).contains("nora@mailhub.example"));
        assertEquals("Call me later", notification.extras.getString(Notification.EXTRA_TEXT));
    }
}
