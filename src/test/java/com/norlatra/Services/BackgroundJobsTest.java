package com.norlatra.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.CalendarContract;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.norlatra.Adapters.CalendarSyncAdapter;
import com.norlatra.Adapters.MessagesSyncAdapter;
import com.norlatra.Adapters.PhotosSyncAdapter;
import com.norlatra.AppHost;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.Message;
import com.norlatra.NotificationDataCash;
import com.norlatra.R;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.MediaFileDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.backend.MailBackend;
import com.norlatra.backend.Mailbox;
import com.norlatra.gcm.GcmDeleteNotificationDataReceiver;
import com.norlatra.prefetch.MessageContentDownloaderService;
import com.norlatra.sendmessage.CancelableSendOperation;
import com.norlatra.standin.SystemProviderStandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.Collections;

/** Jobs that run without a screen: push actions and sign-out, push registration, outbox retry, prefetch, calendar and photo sync, a 401 during sync. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Mail2WorldApplication.class)
public class BackgroundJobsTest {

    @Test
    public void pushMarkReadReachesTheBackendAndDismissClearsItsData() throws Exception {
        MailBackend backend = MailBackend.shared();
        Mailbox mailbox = backend.addAccount("ada@pushhub.example", "secret");
        Context context = Mail2WorldApplication.getAppContext();
        AppHost.signIn("ada@pushhub.example", "secret");
        M2WUserSettingsWrapper.setFirstNotificationAction(context, 2); // "Mark as read" on the first button

        String id = backend.deliver("ada@pushhub.example", "Inbox", "Bo Lind", "bo@pushhub.example", "Budget", "Please read");
        AppHost.syncMail("ada@pushhub.example");
        JSONObject data = new JSONObject()
                .put("id", id).put("memberId", mailbox.memberId).put("newEmails", 1)
                .put("folderId", mailbox.folderByName(Mailbox.INBOX).id)
                .put("alert", new JSONObject().put("from", "Bo Lind").put("subject", "Budget")
                        .put("fromEmail", "bo@pushhub.example").put("bodySnippet", "Please read"));
        Robolectric.setupService(GcmService.class)
                .onMessageReceived(new RemoteMessage("push", Collections.singletonMap("data", data.toString())));
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification((int) mailbox.memberId);
        assertNotNull(notification);

        // swiped away: its merge data goes
        assertTrue(new NotificationDataCash().isContainsNotificationData(mailbox.memberId));
        new GcmDeleteNotificationDataReceiver().onReceive(context, shadowOf(notification.deleteIntent).getSavedIntent());
        assertFalse(new NotificationDataCash().isContainsNotificationData(mailbox.memberId));

        // "Mark as read": queued as a local change, sent by the sync the service requests
        Notification.Action read = null;
        for (Notification.Action a : notification.actions) if ("Mark as read".contentEquals(a.title)) read = a;
        assertNotNull(read);
        android.accounts.Account syncAccount = AppHost.systemAccount("ada@pushhub.example");
        String authority = context.getString(R.string.messages_provider_authority);
        int requests = ShadowContentResolver.getStatus(syncAccount, authority, true).syncRequests;
        Robolectric.buildService(BackgroundChangeStatusMessageService.class, shadowOf(read.actionIntent).getSavedIntent())
                .create().startCommand(0, 1);
        for (int i = 0; i < 200 && ShadowContentResolver.getStatus(syncAccount, authority).syncRequests == requests; i++) Thread.sleep(50);
        new MessagesSyncAdapter(context, true).onPerformSync(syncAccount,
                ShadowContentResolver.getStatus(syncAccount, authority).syncExtras, authority, null, new SyncResult());
        assertTrue(mailbox.messagesIn(Mailbox.INBOX).get(0).read);
    }

    @Test
    public void newInstanceIdRegistersTheDeviceAgain() throws Exception {
        Account account = AppHost.signIn("ben@pushhub.example", "secret");
        AccountEngine engine = new AccountEngine();
        engine.setIsRegisterDevice(account.getMemberId(), false);

        Robolectric.setupService(M2WInstanceIDService.class).onTokenRefresh();
        AppHost.runStartedServices(5000);

        assertTrue(AppHost.idleUntil(() -> engine.getIsRegisterDevice(account.getMemberId()), 5000));
        // the device id the backend gave is stored with the account
        assertFalse(engine.getAccountByMemberId(account.getMemberId()).getRegisteredGCMDeviceId().isEmpty());
    }

    @Test
    public void failedSendIsRetriedByTheSchedulersAlarm() throws Exception {
        MailBackend backend = MailBackend.shared();
        backend.addAccount("dee@pushhub.example", "secret");
        Account account = AppHost.signIn("cal@pushhub.example", "secret");
        Context context = Mail2WorldApplication.getAppContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();

        Message message = new Message();
        message.setMemberId(account.getMemberId());
        message.setMessageId(Long.toString(System.currentTimeMillis()));
        message.setFromEmail("cal@pushhub.example");
        message.setToEmail("dee@pushhub.example");
        message.setSubject("Offline note");
        message.setBodyText("Written on the train");
        message.setBodyHTML("Written on the train");
        shadowOf(cm).setActiveNetworkInfo(null); // no connection: the send fails
        new CancelableSendOperation(message, null, null, null, "NT").run();
        AppHost.runStartedServices(2000);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        assertTrue(AppHost.idleUntil(() -> alarms.peekNextScheduledAlarm() != null, 5000));
        ShadowAlarmManager.ScheduledAlarm retry = alarms.peekNextScheduledAlarm();
        assertTrue(retry.triggerAtTime - System.currentTimeMillis() > 50000); // one minute, the first back-off step
        assertTrue(backend.account("dee@pushhub.example").messagesIn(Mailbox.INBOX).isEmpty());

        // back online, the alarm goes off
        shadowOf(cm).setActiveNetworkInfo(network);
        context.startService(shadowOf(retry.operation).getSavedIntent());
        assertTrue(AppHost.idleUntil(() -> AppHost.runStartedServices(1000) >= 0
                && !backend.account("dee@pushhub.example").messagesIn(Mailbox.INBOX).isEmpty(), 15000));
        assertEquals("Offline note", backend.account("dee@pushhub.example").messagesIn(Mailbox.INBOX).get(0).subject);
    }

    @Test
    public void syncWithPrefetchOnDownloadsTheBodies() throws Exception {
        MailBackend backend = MailBackend.shared();
        Context context = Mail2WorldApplication.getAppContext();
        Account account = AppHost.signIn("dan@pushhub.example", "secret");
        M2WUserSettingsWrapper.setIsPrefetchEmails(context, true);

        String id = backend.deliver("dan@pushhub.example", "Inbox", "Eli Moss", "eli@pushhub.example", "Notes", "The full minutes of the meeting");
        AppHost.syncMail("dan@pushhub.example");
        assertTrue(new MessageDBWrapper().getIDsOfNotFullyDownloadedMessages(account.getMemberId()).contains(id));

        assertTrue(AppHost.idleUntil(() -> AppHost.runStartedServices(1000) >= 0
                && new MessageDBWrapper().getIDsOfNotFullyDownloadedMessages(account.getMemberId()) == null, 15000)); // none left
        assertTrue(new MessageDBWrapper().getByID(id).getBodyHTML().contains("The full minutes"));

        // the next start finds nothing left: the service leaves the foreground and ends itself
        MessageContentDownloaderService service = Robolectric.buildService(MessageContentDownloaderService.class,
                MessageContentDownloaderService.startDownload()).create().startCommand(0, 1).get();
        assertTrue(AppHost.idleUntil(() -> shadowOf(service).isStoppedBySelf(), 5000));
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void prefetchOfAMessageWhoseAccountIsGoneEnds() throws Exception {
        Account account = AppHost.signIn("ida@pushhub.example", "secret");
        String id = MailBackend.shared().deliver("ida@pushhub.example", "Inbox", "Eli Moss", "eli@pushhub.example", "Notes", "Minutes");
        AppHost.syncMail("ida@pushhub.example");
        AccountEngine engine = new AccountEngine();
        engine.setActiveUser(Account.ALL_ACCOUNTS_MEMBER_ID); // "All accounts" chosen
        engine.removeByMemberId(account.getMemberId()); // the account's row goes, its messages stay

        MessageContentDownloaderService service = Robolectric.buildService(MessageContentDownloaderService.class,
                MessageContentDownloaderService.startDownload()).create().startCommand(0, 1).get();
        assertTrue(AppHost.idleUntil(() -> shadowOf(service).isStoppedBySelf(), 5000)); // not fetched again and again
        assertFalse(new MessageDBWrapper().getByID(id).isContentCanBeDownloaded());
    }

    @Test
    public void calendarSyncBringsTheServersEventsToTheDevice() throws Exception {
        SystemProviderStandIn.register();
        MailBackend backend = MailBackend.shared();
        Context context = Mail2WorldApplication.getAppContext();
        Account account = AppHost.signIn("eve@pushhub.example", "secret");
        new AccountEngine().setSyncCalendar(account.getMemberId(), true);

        // an event added to the server's calendar elsewhere (the web calendar)
        long start = System.currentTimeMillis() / 1000 + 86400;
        String item = "{\"token\":\"" + account.getToken() + "\",\"Items\":[{\"type\":1,\"id_cl\":0,\"cnt\":{\"rcal_id\":1,"
                + "\"type\":1,\"ttl\":\"Team lunch\",\"loc\":\"Cafe\",\"note\":\"\",\"sh_bts\":" + start + ",\"sh_ets\":" + (start + 3600) + "}}]}";
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(backend.url() + "/alrsyncrestapiv8/multicalendar/syncevents").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        post.getOutputStream().write(item.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        assertEquals(200, post.getResponseCode());

        Bundle extras = new Bundle();
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        new CalendarSyncAdapter(context, true).onPerformSync(AppHost.systemAccount("eve@pushhub.example"), extras,
                CalendarContract.AUTHORITY, null, new SyncResult());

        try (Cursor c = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events.EVENT_LOCATION, CalendarContract.Events.DTSTART},
                CalendarContract.Events.TITLE + "=?", new String[]{"Team lunch"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Cafe", c.getString(0));
            assertEquals(start * 1000, c.getLong(1));
        }
    }

    @Test
    public void photoOnTheDriveIsDownloadedByThePhotosSync() throws Exception {
        SystemProviderStandIn.register();
        MailBackend backend = MailBackend.shared();
        Context context = Mail2WorldApplication.getAppContext();
        Account account = AppHost.signIn("fay@pushhub.example", "secret");
        new AccountEngine().setSyncPhoto(account.getMemberId(), true);
        byte[] photo = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        backend.addFile("fay@pushhub.example", "beach.jpg", "image/jpeg", photo);

        Bundle extras = new Bundle();
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        new PhotosSyncAdapter(context, true).onPerformSync(AppHost.systemAccount("fay@pushhub.example"), extras,
                context.getString(R.string.media_photo_authority), null, new SyncResult());

        java.io.File file = new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_PICTURES), "beach.jpg");
        assertTrue(java.util.Arrays.equals(photo, java.nio.file.Files.readAllBytes(file.toPath())));
        assertEquals(1, new MediaFileDBWrapper().getByAccount("fay@pushhub.example").size());
    }

    @Test
    public void expiredSessionDuringSyncSendsTheTokenInvalidation() throws Exception {
        AppHost.signIn("gus@pushhub.example", "secret");
        MailBackend.shared().expireSessions("gus@pushhub.example"); // the next call gets 401

        AppHost.syncMail("gus@pushhub.example");

        Intent invalid = null;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if (BasicsNetworkWrapper.TOKEN_INVALIDATION_ACTION.equals(i.getAction())) invalid = i;
        assertNotNull(invalid);
        assertEquals("gus@pushhub.example", invalid.getStringExtra("KEY_TOKEN_INVALIDATION_ACCOUNT_NAME"));
        assertTrue(new AccountEngine().getAllEnabledAccounts().isEmpty()); // the account is disabled
    }

    @Test
    public void pushForAnUnknownAccountFinishesTheOfflineSignOut() throws Exception {
        Context context = Mail2WorldApplication.getAppContext();
        AccountEngine engine = new AccountEngine();
        Account account = AppHost.signIn("hub@pushhub.example", "secret");
        assertTrue(engine.registerDeviceInServer(account, FirebaseInstanceId.getInstance().getToken()));
        account = engine.getAccountByMemberId(account.getMemberId());

        // signed out without a connection: the server's part waits
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        engine.accountLogout(account, account, true, true);
        shadowOf(cm).setActiveNetworkInfo(network);
        assertTrue(engine.isUserTokenValid(account));

        // a push for a member this device no longer knows
        JSONObject data = new JSONObject().put("id", "x").put("memberId", 424242).put("newEmails", 1).put("folderId", "x")
                .put("alert", new JSONObject().put("from", "A").put("subject", "B").put("fromEmail", "a@pushhub.example").put("bodySnippet", ""));
        Robolectric.setupService(GcmService.class)
                .onMessageReceived(new RemoteMessage("push", Collections.singletonMap("data", data.toString())));

        assertFalse(engine.isUserTokenValid(account)); // the session ended on the server
    }
}
