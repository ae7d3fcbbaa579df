package com.norlatra.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.widget.EditText;

import com.google.firebase.messaging.RemoteMessage;
import com.norlatra.Activities.ComposerActivity;
import com.norlatra.Activities.Settings.HostShadows;
import com.norlatra.Adapters.MessagesSyncAdapter;
import com.norlatra.AppHost;
import com.norlatra.CustomViews.ContactsAutocompleteView;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.R;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.backend.MailBackend;
import com.norlatra.backend.Mailbox;
import com.norlatra.standin.SystemProviderStandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.Collections;

/**
 * A push for new mail shows a notification; its delete button moves the message to Deleted Items on the backend, its
 * reply button opens the composer with the reply to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Mail2WorldApplication.class)
public class GcmServiceTest {

    @Test
    public void newMailPushShowsNotificationAndItsDeleteActionReachesTheBackend() throws Exception {
        MailBackend backend = MailBackend.shared();
        Mailbox mailbox = backend.addAccount("cat@mailhub.example", "secret");
        Context context = Mail2WorldApplication.getAppContext();

        AppHost.signIn("cat@mailhub.example", "secret");
        M2WUserSettingsWrapper.setFirstNotificationAction(context, 1); // "Delete" on the first button

        String id = backend.deliver("cat@mailhub.example", "Inbox", "Dan Reed", "dan@mailhub.example", "Quarterly report", "Numbers inside");
        Notification notification = push(mailbox, id, "Dan Reed", "dan@mailhub.example", "Quarterly report", "Numbers inside");
        assertNotNull(notification);
        assertEquals("Dan Reed", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Quarterly report", notification.extras.getString(Notification.EXTRA_TEXT));

        Notification.Action delete = action(notification, "Delete");
        Intent intent = shadowOf(delete.actionIntent).getSavedIntent();
        android.accounts.Account syncAccount = AppHost.systemAccount("cat@mailhub.example");
        String authority = context.getString(R.string.messages_provider_authority);
        int requests = ShadowContentResolver.getStatus(syncAccount, authority, true).syncRequests;
        Robolectric.buildService(BackgroundChangeStatusMessageService.class, intent).create().startCommand(0, 1);
        // the delete is queued as a local event and a sync is requested; the framework's part: run the sync adapter
        for (int i = 0; i < 200 && ShadowContentResolver.getStatus(syncAccount, authority).syncRequests == requests; i++) Thread.sleep(50);
        new MessagesSyncAdapter(context, true).onPerformSync(syncAccount,
                ShadowContentResolver.getStatus(syncAccount, authority).syncExtras, authority, null, new SyncResult());
        assertEquals(1, mailbox.messagesIn(Mailbox.DELETED).size());
        assertEquals("Quarterly report", mailbox.messagesIn(Mailbox.DELETED).get(0).subject);
    }

    @Test
    @Config(shadows = HostShadows.SyncManager.class)
    public void replyFromTheNotificationOpensTheComposerWithTheReply() throws Exception {
        MailBackend backend = MailBackend.shared();
        Mailbox mailbox = backend.addAccount("ray@mailhub.example", "secret");
        Context context = Mail2WorldApplication.getAppContext();
        AppHost.signIn("ray@mailhub.example", "secret");
        SystemProviderStandIn.register();
        shadowOf((Application) context).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        backend.deliver("ray@mailhub.example", "Inbox", "Ann Lee", "ann@mailhub.example", "Lunch", "At noon?");
        String id = backend.deliver("ray@mailhub.example", "Inbox", "Dan Reed", "dan@mailhub.example", "Trip", "Tickets booked");
        AppHost.syncMail("ray@mailhub.example"); // the list is not opened, so their bodies are not downloaded

        Notification notification = push(mailbox, id, "Dan Reed", "dan@mailhub.example", "Trip", "Tickets booked");
        Notification.Action reply = action(notification, "Reply"); // the third, by default

        AppHost.open(shadowOf(reply.actionIntent).getSavedIntent());
        ComposerActivity composer = AppHost.openNext(ComposerActivity.class);
        EditText subject = composer.findViewById(R.id.EditTextSubjectComposerActivity);
        assertTrue("subject: " + subject.getText(), AppHost.idleUntil(() -> "Re: Trip".contentEquals(subject.getText()), 10000));
        ContactsAutocompleteView to = composer.findViewById(R.id.ContactsAutocompleteViewToComposerActivity);
        assertEquals(1, to.getObjects().size());
        assertEquals("dan@mailhub.example", ((ContactDisplayItem) to.getObjects().get(0)).getEmail());
    }

    /** Hands GcmService the backend's new-mail push for the message; returns the notification it shows. */
    private static Notification push(Mailbox mailbox, String id, String from, String fromEmail, String subject, String snippet)
            throws Exception {
        JSONObject data = new JSONObject()
                .put("id", id).put("memberId", mailbox.memberId).put("newEmails", 1)
                .put("folderId", mailbox.folderByName(Mailbox.INBOX).id)
                .put("alert", new JSONObject().put("from", from).put("subject", subject)
                        .put("fromEmail", fromEmail).put("bodySnippet", snippet));
        Robolectric.setupService(GcmService.class)
                .onMessageReceived(new RemoteMessage("push", Collections.singletonMap("data", data.toString())));
        Context context = Mail2WorldApplication.getAppContext();
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification((int) mailbox.memberId);
    }

    /** The notification's button with the title. */
    private static Notification.Action action(Notification notification, String title) {
        Notification.Action found = null;
        for (Notification.Action a : notification.actions) if (title.contentEquals(a.title)) found = a;
        assertNotNull(title, found);
        return found;
    }
}
