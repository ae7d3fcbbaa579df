package com.norlatra.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import com.norlatra.Activities.Settings.HostShadows;
import com.norlatra.AppHost;
import com.norlatra.CustomViews.ContactsAutocompleteView;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.R;
import com.norlatra.backend.MailBackend;
import com.norlatra.backend.Mailbox;
import com.norlatra.standin.SystemProviderStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** A message written in the composer goes, after the undo window, through the outbox to the backend. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostShadows.SyncManager.class)
public class ComposerTest {

    private ComposerActivity compose(String from, String to, String subject, String body) throws Exception {
        AppHost.signIn(from, "secret");
        SystemProviderStandIn.register();
        shadowOf((Application) Mail2WorldApplication.getAppContext())
                .grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);

        ComposerActivity composer = Robolectric.buildActivity(ComposerActivity.class).setup().get();
        ((ContactsAutocompleteView) composer.findViewById(R.id.ContactsAutocompleteViewToComposerActivity)).append(to); // typed
        ((EditText) composer.findViewById(R.id.EditTextSubjectComposerActivity)).setText(subject);
        ((EditText) composer.findViewById(R.id.cet_main_message)).setText(body);
        composer.onAction(CustomActionBar.ActionEventType.SEND);
        shadowOf(Looper.getMainLooper()).idle();
        return composer;
    }

    @Test
    public void sentAfterTheUndoWindowIntoSentAndTheRecipientsInbox() throws Exception {
        MailBackend backend = MailBackend.shared();
        backend.addAccount("ben@mailhub.example", "secret");
        ComposerActivity composer = compose("amy@mailhub.example", "ben@mailhub.example", "Lunch on Friday", "See you at noon");
        assertTrue(AppHost.idleUntil(composer::isFinishing, 5000));

        // the undo window (5 s + 750 ms) passes; the outbox operation starts the send service
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5750));
        assertTrue("not in Sent", AppHost.idleUntil(() -> AppHost.runStartedServices(1000) >= 0
                && !backend.account("amy@mailhub.example").messagesIn(Mailbox.SENT).isEmpty(), 15000));
        Mailbox.Message sent = backend.account("amy@mailhub.example").messagesIn(Mailbox.SENT).get(0);
        assertEquals("Lunch on Friday", sent.subject);
        assertTrue(sent.html, sent.html.contains("See you at noon"));
        List<Mailbox.Message> inbox = backend.account("ben@mailhub.example").messagesIn(Mailbox.INBOX);
        assertEquals(1, inbox.size());
        assertEquals("Lunch on Friday", inbox.get(0).subject);
        assertTrue(inbox.get(0).fromEmail.equalsIgnoreCase("amy@mailhub.example"));
    }

    @Test
    public void badAddressIsRefused() throws Exception {
        ComposerActivity composer = compose("cid@mailhub.example", "bob@", "Hello", "Hi");
        assertFalse(composer.isFinishing());
        assertEquals(composer.getString(R.string.toast_some_emails_invalid), ShadowToast.getTextOfLatestToast());
        assertTrue(MailBackend.shared().account("cid@mailhub.example").messagesIn(Mailbox.SENT).isEmpty());
    }
}
