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
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Folder;
import com.norlatra.Model.Message;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.backend.MailBackend;
import com.norlatra.backend.Mailbox;
import com.norlatra.broadcast.SnoozeBroadcastReceiver;
import com.norlatra.runnable.main_activity.DownloadNewMessagesRunnable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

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

    /** A message that is not snoozed keeps its snooze date (the list's sort key) on its received date when the server changes that date. */
    @Test
    public void unsnoozedMessageFollowsAReceivedDateChangedOnTheServer() throws Exception {
        MailBackend backend = MailBackend.shared();
        Context context = Mail2WorldApplication.getAppContext();
        Account account = AppHost.signIn("lia@mailhub.example", "secret");
        String id = backend.deliver("lia@mailhub.example", "Inbox", "Nora Park", "nora@mailhub.example", "Agenda", "For Monday");
        AppHost.syncMail("lia@mailhub.example");

        // the server dates the message an hour earlier; a push then fetches the inbox, as GetNewMessagesAsyncTask does
        Mailbox.Message served = backend.account("lia@mailhub.example").messagesIn(Mailbox.INBOX).get(0);
        synchronized (backend) { served.received -= 3600; }
        Folder inbox = new MailboxEngine(context).getInboxFolderByMemberId(context, account.getMemberId());
        new DownloadNewMessagesRunnable(null, inbox.getFolderId(), inbox.getFolderName(), new CountDownLatch(1)).run();

        Message stored = new MessageDBWrapper().getByID(id);
        assertEquals(served.received, stored.getDateReceived());
        assertEquals(served.received, stored.getDateSnoozed());
    }
}
