package com.norlatra.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.AppHost;
import com.norlatra.CustomViews.CustomActionBar.ActionEventType;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.AttachmentHelper;
import com.norlatra.backend.MailBackend;
import com.norlatra.backend.Mailbox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The message view's jobs from the app's start: star and delete, reply and forward, quick reply, attachments. */
@RunWith(RobolectricTestRunner.class)
public class MessageViewJobsTest {

    /** Signs in, opens the main list and taps its first row; returns the detail screen it starts. */
    private static HeaderMessageDetailPagerActivity openFirstMessage(String me) {
        AppHost.signIn(me, "secret");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(AppHost.idleUntil(() -> main.getItemsCount() > 0, 10000));
        AppHost.rowAt(main.findViewById(R.id.RecyclerViewMainActivity), 0).itemView
                .findViewById(R.id.LinearLayoutMainPartSwipeableView).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(HeaderMessageDetailPagerActivity.class.getName(), open.getComponent().getClassName());
        // the storage and contacts permissions the screen asks for are granted
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HeaderMessageDetailPagerActivity detail = AppHost.open(open);
        assertTrue(AppHost.idleUntil(() -> detail.getCurrentPage() != null && detail.getCurrentPage().getCurrentMessage() != null, 10000));
        return detail;
    }

    @Test
    public void starColourAndDeleteReachTheBackendAfterSync() {
        String me = "star.jobs@mailhub.example";
        MailBackend backend = AppHost.backend();
        backend.addAccount(me, "secret");
        backend.deliver(me, Mailbox.INBOX, "Eve Hart", "eve.star@mailhub.example", "Colours", "pick one");
        HeaderMessageDetailPagerActivity detail = openFirstMessage(me);

        detail.onAction(ActionEventType.MARK_STAR);
        AppHost.idleUntil(() -> false, 300);
        ListView stars = ShadowDialog.getLatestDialog().findViewById(R.id.ListViewMenu);
        stars.performItemClick(null, 1, 1);
        AppHost.idleUntil(() -> false, 300);
        assertEquals("yellow", detail.getCurrentPage().getCurrentMessage().getColorFlag());
        AppHost.syncMail(me);
        assertTrue(backend.account(me).messagesIn(Mailbox.INBOX).get(0).flag != 0);

        // deleted: the app hands the move to its cancelable-operations service, which the next sync sends
        detail.deleteMessage(true);
        assertTrue(AppHost.idleUntil(() -> {
            AppHost.runStartedServices(2000);
            AppHost.syncMail(me);
            return backend.account(me).messagesIn(Mailbox.DELETED).size() == 1;
        }, 10000));
        assertTrue(backend.account(me).messagesIn(Mailbox.INBOX).isEmpty());
    }

    @Test
    public void replyAndForwardOpenTheComposerWithTheOriginal() {
        String me = "reply.jobs@mailhub.example";
        MailBackend backend = AppHost.backend();
        backend.addAccount(me, "secret");
        backend.deliver(me, Mailbox.INBOX, "Eve Hart", "eve.reply@mailhub.example", "Lunch", "at noon");
        HeaderMessageDetailPagerActivity detail = openFirstMessage(me);
        String original = detail.getCurrentMessageId();

        detail.findViewById(R.id.ImageButtonReplyMessageDetailsActivity).performClick();
        Intent reply = AppHost.nextStarted(ComposerActivity.class, 5000);
        assertEquals("EXTRA_ACTION_TYPE_REPLY", reply.getAction());
        assertTrue(String.valueOf(reply.getExtras()), reply.getExtras().toString().contains(original));

        detail.findViewById(R.id.ImageButtonForwardMessageDetailsActivity).performClick();
        Intent forward = AppHost.nextStarted(ComposerActivity.class, 5000);
        assertEquals("EXTRA_ACTION_TYPE_FORWARD", forward.getAction());
        assertTrue(String.valueOf(forward.getExtras()), forward.getExtras().toString().contains(original));
    }

    @Test
    public void quickReplySendsIntoSent() {
        String me = "quick.jobs@mailhub.example";
        MailBackend backend = AppHost.backend();
        backend.addAccount(me, "secret");
        backend.deliver(me, Mailbox.INBOX, "Eve Hart", "eve.quick@mailhub.example", "Agenda", "see below");
        HeaderMessageDetailPagerActivity detail = openFirstMessage(me);

        ((EditText) detail.findViewById(R.id.et_quick_reply)).setText("Thanks, noted");
        detail.findViewById(R.id.quick_reply_action_button).performClick();
        // after the undo window the app starts its sending service; run what it starts as the system would
        assertTrue(AppHost.idleUntil(() -> AppHost.runStartedServices(5000) >= 0
                && !backend.account(me).messagesIn(Mailbox.SENT).isEmpty(), 20000));
        Mailbox.Message sent = backend.account(me).messagesIn(Mailbox.SENT).get(0);
        assertEquals("Re: Agenda", sent.subject);
        assertEquals("eve.quick@mailhub.example", sent.to);
        assertTrue(sent.text.contains("Thanks, noted"));
        AppHost.idleUntil(() -> false, 1500); // the service's last step (sent sound) posts to the main looper
    }

    @Test
    public void attachmentListShowsNameAndSizeAndDownloads() {
        String me = "attach.jobs@mailhub.example";
        MailBackend backend = AppHost.backend();
        backend.addAccount(me, "secret");
        String id = backend.deliver(me, Mailbox.INBOX, "Eve Hart", "eve.attach@mailhub.example", "Report", "See the file");
        backend.attach(me, id, "report.txt", "text/plain", "numbers".getBytes());
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        HeaderMessageDetailPagerActivity detail = openFirstMessage(me);

        RecyclerView atts = detail.findViewById(R.id.RecyclerViewAttachmentsListMessageDetailsActivity);
        assertTrue(AppHost.idleUntil(() -> atts.getAdapter().getItemCount() > 0, 10000));
        RecyclerView.ViewHolder row = AppHost.rowAt(atts, 0);
        assertEquals("report.txt", ((TextView) row.itemView.findViewById(R.id.TextViewFileNameAttachmentsListItem)).getText().toString());
        String size = ((TextView) row.itemView.findViewById(R.id.TextViewFileSizeAttachmentsListItem)).getText().toString();
        assertTrue(size, size.matches(".*\\d.*"));

        row.itemView.performClick();
        AppHost.idleUntil(() -> shadowOf(detail.getApplication()).peekNextStartedService() != null, 5000);
        AppHost.runStartedServices(10000);
        assertTrue(AppHost.idleUntil(() -> AttachmentHelper.getAttachmentFile(detail, "", "report.txt").length() == 7, 10000));
        assertNotNull(AppHost.nextStarted(5000));
    }
}
