package com.norlatra.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Activities.Settings.HostShadows;
import com.norlatra.AppHost;
import com.norlatra.CustomViews.ContactsAutocompleteView;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.MenuData.MenuItem;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.DBWrappers.SignatureDBWrapper;
import com.norlatra.backend.MailBackend;
import com.norlatra.backend.Mailbox;
import com.norlatra.standin.SystemProviderStandIn;
import com.syrenex.span.BoldSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.List;

/** The composer's jobs besides a plain send (ComposerTest): undo, reply/forward, rich text, files, signature, drafts. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostShadows.SyncManager.class)
public class ComposerJobsTest {
    private static final MailBackend BACKEND = AppHost.backend();

    private static ComposerActivity open(String me, Intent intent) {
        signIn(me);
        return start(intent);
    }

    private static void signIn(String me) {
        AppHost.signIn(me, "secret");
        SystemProviderStandIn.register();
        shadowOf((Application) Mail2WorldApplication.getAppContext()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static ComposerActivity start(Intent intent) {
        intent.setClass(Mail2WorldApplication.getAppContext(), ComposerActivity.class);
        ComposerActivity composer = Robolectric.buildActivity(ComposerActivity.class, intent).setup().get();
        AppHost.idleUntil(() -> false, 1000); // the app's loading tasks
        return composer;
    }

    private static void write(ComposerActivity c, String to, String subject, String body) {
        if (to != null) ((ContactsAutocompleteView) c.findViewById(R.id.ContactsAutocompleteViewToComposerActivity)).append(to);
        ((EditText) c.findViewById(R.id.EditTextSubjectComposerActivity)).setText(subject);
        EditText text = c.findViewById(R.id.cet_main_message);
        text.requestFocus();
        text.setText("");
        text.append(body);
    }

    private static String text(Activity c, int id) {
        return ((EditText) c.findViewById(id)).getText().toString();
    }

    /** The quoted original the composer shows. */
    private static String original(ComposerActivity c) {
        ShadowWebView.LoadData page = shadowOf((WebView) c.findViewById(R.id.web_view_origin)).getLastLoadData();
        return page == null ? "" : new String(Base64.getMimeDecoder().decode(page.data), StandardCharsets.UTF_8);
    }

    private static int attachments(ComposerActivity c) {
        return ((RecyclerView) c.findViewById(R.id.RecyclerViewAttachmentsListComposerActivity))
                .getAdapter().getItemCount();
    }

    private static List<Mailbox.Message> in(String email, String folder) {
        return BACKEND.account(email).messagesIn(folder);
    }

    /** Send, the undo window passes, the send service runs; returns the message in the sender's Sent. */
    private static Mailbox.Message send(ComposerActivity c, String me) {
        c.onAction(CustomActionBar.ActionEventType.SEND);
        assertTrue("composer stayed open: " + ShadowToast.getTextOfLatestToast(), AppHost.idleUntil(c::isFinishing, 5000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5750));
        assertTrue("not in Sent", AppHost.idleUntil(() -> AppHost.runStartedServices(1000) >= 0
                && !in(me, Mailbox.SENT).isEmpty(), 15000));
        return in(me, Mailbox.SENT).get(0);
    }

    @Test
    public void undoSendPutsItBackInDrafts() {
        BACKEND.addAccount("una@mailhub.example", "secret");
        ComposerActivity c = open("udo@mailhub.example", new Intent());
        write(c, "una@mailhub.example", "Undo me", "Second thoughts");
        c.onAction(CustomActionBar.ActionEventType.SEND);
        assertTrue(AppHost.idleUntil(c::isFinishing, 5000));
        Mail2WorldApplication.getSendMessageQueue().undoSendSaveMessageAsDraft(); // the undo button
        assertTrue("not in Drafts", AppHost.idleUntil(() -> AppHost.runStartedServices(1000) >= 0
                && !in("udo@mailhub.example", Mailbox.DRAFTS).isEmpty(), 10000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        AppHost.runStartedServices(2000);
        assertEquals("Undo me", in("udo@mailhub.example", Mailbox.DRAFTS).get(0).subject);
        assertTrue(in("udo@mailhub.example", Mailbox.SENT).isEmpty());
        assertTrue(in("una@mailhub.example", Mailbox.INBOX).isEmpty());
    }

    @Test
    public void replyAndForwardOpenWithTheOriginal() {
        String me = "rex@mailhub.example";
        BACKEND.addAccount(me, "secret");
        String id = BACKEND.deliver(me, Mailbox.INBOX, "Hal Ray", "hal@mailhub.example", "Plans", "Original text here");
        BACKEND.attach(me, id, "notes.txt", "text/plain", "abc".getBytes());
        signIn(me);
        AppHost.openMainList();
        Message original = new MessageDBWrapper().getAll().stream().filter(m -> "Plans".equals(m.getSubject())).findFirst().get();

        ComposerActivity reply = start(new Intent(ComposerActivity.EXTRA_ACTION_TYPE_REPLY)
                .putExtra(ComposerActivity.EXTRA_KEY_MESSAGE_ID, original.getMessageId()));
        assertEquals("Re: Plans", text(reply, R.id.EditTextSubjectComposerActivity));
        assertTrue(original(reply), original(reply).contains("Original text here"));
        assertEquals(1, ((ContactsAutocompleteView) reply.findViewById(R.id.ContactsAutocompleteViewToComposerActivity)).getObjects().size());

        ComposerActivity forward = start(new Intent(ComposerActivity.EXTRA_ACTION_TYPE_FORWARD)
                .putExtra(ComposerActivity.EXTRA_KEY_MESSAGE_ID, original.getMessageId()));
        assertEquals("Fwd: Plans", text(forward, R.id.EditTextSubjectComposerActivity));
        assertTrue(original(forward).contains("Original text here"));
        assertEquals(1, attachments(forward));
    }

    /** Taps a view, which must be on screen. */
    private static void tap(View view) {
        assertTrue(view.isShown());
        view.performClick();
    }

    /**
     * Rich text on from the menu, bold and a colour from its actions, a swatch of the picker (not the editor's own
     * colour), then the text typed key by key: the sent HTML carries that colour.
     */
    @Test
    public void pickedColourAndBoldReachTheSentHtml() {
        BACKEND.addAccount("bea@mailhub.example", "secret");
        ComposerActivity c = open("bud@mailhub.example", new Intent());
        write(c, "bea@mailhub.example", "Bold", "");
        EditText body = richTextOn(c);
        body.setSelection(0); // a tap into the body puts the cursor there
        openRichTextActions(c);
        tap(c.findViewById(R.id.LinearLayoutRTEActionBold));
        tap(c.findViewById(R.id.LinearLayoutRTEActionTextColor));
        Dialog picker = ShadowDialog.getLatestDialog();
        View swatch = picker.findViewById(R.id.ivColor3);
        int picked = ((ColorDrawable) swatch.getBackground()).getColor();
        assertNotEquals(ContextCompat.getColor(c, R.color.activity_compose_input_text_color), picked);
        tap(swatch);
        tap(picker.findViewById(R.id.btnOk));
        shadowOf(Looper.getMainLooper()).idle();
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("Strong".toCharArray())) body.dispatchKeyEvent(key);
        String colour = String.format("#%06x", 0xFFFFFF & picked);
        String html = send(c, "bud@mailhub.example").html;
        assertTrue(html, html.toLowerCase().matches("(?s).*<span style=\"[^\"]*font-weight:bold[^\"]*color:" + colour + "[^\"]*\">[^<a-z]*strong</span>.*"));
    }

    /** Bold on a word, then bold off over a selection that starts in it and runs past it: the word's start stays bold. */
    @Test
    public void boldOffOverASelectionRunningPastTheBoldKeepsItsStart() {
        ComposerActivity c = open("bry@mailhub.example", new Intent());
        EditText body = richTextOn(c);
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("Hello world".toCharArray())) body.dispatchKeyEvent(key);
        int start = body.getText().toString().indexOf("Hello");
        openRichTextActions(c);
        View bold = c.findViewById(R.id.LinearLayoutRTEActionBold);
        body.setSelection(start, start + 5); // "Hello" selected by a drag
        tap(bold);
        body.setSelection(start + 2, start + 8); // "llo wo"
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bold.isSelected());
        tap(bold);
        shadowOf(Looper.getMainLooper()).idle();
        BoldSpan[] spans = body.getText().getSpans(0, body.length(), BoldSpan.class);
        assertEquals(1, spans.length);
        assertEquals("He", body.getText().subSequence(body.getText().getSpanStart(spans[0]), body.getText().getSpanEnd(spans[0])).toString());
    }

    /** Rich text turned on from the composer's menu; the body, focused. */
    private static EditText richTextOn(ComposerActivity c) {
        tap(c.findViewById(R.id.ImageButtonMenuButtonCustomActionBar));
        assertTrue(AppHost.idleUntil(() -> c.m_PopupWindow != null, 5000));
        ListView menu = c.m_PopupWindow.getContentView().findViewById(R.id.ListViewPopUpContent);
        int at = 0;
        while (((MenuItem) menu.getAdapter().getItem(at)).getMenuItemType() != MenuItem.MenuItemType.ENABLE_RICH_TEXT) at++;
        menu.performItemClick(null, at, at);
        EditText body = c.findViewById(R.id.cet_main_message);
        body.requestFocus();
        return body;
    }

    /** The rich-text actions opened from their handle. */
    private static void openRichTextActions(ComposerActivity c) {
        View actions = c.findViewById(R.id.FrameLayoutRTEActions);
        assertTrue(AppHost.idleUntil(actions::isShown, 2000));
        tap(actions);
        assertTrue(AppHost.idleUntil(() -> c.findViewById(R.id.LinearLayoutRTEActions).isShown(), 2000));
    }

    /**
     * Runs the started services and keeps the main looper running without pauses, as a device's idle main thread does:
     * the upload posts its first progress report to the main thread, and a report run after the upload's finish
     * broadcast would be delivered last and mark the file unfinished again.
     */
    private static void freeMainThreadFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        for (long next = 0; System.currentTimeMillis() < end; shadowOf(Looper.getMainLooper()).idle()) {
            if (System.currentTimeMillis() < next) continue;
            AppHost.runStartedServices(500);
            next = System.currentTimeMillis() + 50;
        }
    }

    @Test
    public void pickedFileIsDeliveredAndADuplicateRefused() throws Exception {
        BACKEND.addAccount("fia@mailhub.example", "secret");
        ComposerActivity c = open("fox@mailhub.example", new Intent());
        File file = new File(c.getExternalFilesDir(null), "plan.txt");
        Files.write(file.toPath(), "the plan".getBytes());
        for (int k = 0; k < 2; k++) {
            c.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new int[]{PackageManager.PERMISSION_GRANTED}); // attach a file, storage allowed
            ShadowActivity.IntentForResult pick = shadowOf(c).getNextStartedActivityForResult();
            shadowOf(c).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            freeMainThreadFor(2000); // the pick is handled, the upload runs
        }
        assertEquals(c.getString(R.string.activity_composer_toast_error_attach_file_duplicate), ShadowToast.getTextOfLatestToast());
        assertEquals(1, attachments(c));
        write(c, "fia@mailhub.example", "The plan", "Attached");
        send(c, "fox@mailhub.example");
        assertTrue(AppHost.idleUntil(() -> !in("fia@mailhub.example", Mailbox.INBOX).isEmpty(), 5000));
        assertEquals(1, in("fia@mailhub.example", Mailbox.INBOX).get(0).attachments.size());
    }

    /** Files picked together that pass the attachment limit only in all: refused with the alert a single such file gets. */
    @Test
    public void pickedFilesOverTheLimitTogetherAreRefused() throws Exception {
        ComposerActivity c = open("fay@mailhub.example", new Intent());
        Uri[] files = new Uri[2];
        for (int i = 0; i < files.length; i++) {
            File file = new File(c.getExternalFilesDir(null), "film" + i + ".bin");
            try (RandomAccessFile f = new RandomAccessFile(file, "rw")) { f.setLength(13L << 20); } // 13 MB, 26 MB in all
            files[i] = Uri.fromFile(file);
        }
        ClipData picked = new ClipData("files", new String[]{"*/*"}, new ClipData.Item(files[0]));
        picked.addItem(new ClipData.Item(files[1]));
        c.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED}); // attach a file, storage allowed
        ShadowActivity.IntentForResult pick = shadowOf(c).getNextStartedActivityForResult();
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(c).receiveResult(pick.intent, Activity.RESULT_OK, result);
        AppHost.idleUntil(() -> attachments(c) > 0, 2000);
        assertEquals(0, attachments(c));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert != null && alert.isShowing());
        assertEquals(c.getString(R.string.activity_composer_alert_error_attach_file_info),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void signatureIsInsertedAutomatically() {
        signIn("sia@mailhub.example");
        M2WUserSettingsWrapper.setSignatureAutoInsert(true);
        new SignatureDBWrapper().saveSignature(null, -1, "Sia from the team", "Work");
        ComposerActivity c = start(new Intent());
        assertTrue(text(c, R.id.cet_signature), text(c, R.id.cet_signature).contains("Sia from the team"));
    }

    @Test
    public void draftSavedOnLeavingIsReopenedWithItsFields() {
        String me = "dot@mailhub.example";
        BACKEND.addAccount("dee@mailhub.example", "secret");
        ComposerActivity c = open(me, new Intent());
        write(c, "dee@mailhub.example", "Draft subject", "Draft body");
        ((ContactsAutocompleteView) c.findViewById(R.id.ContactsAutocompleteViewToComposerActivity)).append(",");
        c.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // save
        assertTrue("not in Drafts", AppHost.idleUntil(() -> AppHost.runStartedServices(500) >= 0
                && !in(me, Mailbox.DRAFTS).isEmpty(), 10000));

        ComposerActivity again = start(new Intent(ComposerActivity.EXTRA_ACTION_TYPE_OPEN_DRAFTS)
                .putExtra(ComposerActivity.EXTRA_KEY_MESSAGE_ID, in(me, Mailbox.DRAFTS).get(0).id));
        assertEquals("Draft subject", text(again, R.id.EditTextSubjectComposerActivity));
        assertTrue(text(again, R.id.cet_main_message).contains("Draft body"));
        assertEquals(1, ((ContactsAutocompleteView) again.findViewById(R.id.ContactsAutocompleteViewToComposerActivity)).getObjects().size());
    }

    @Test
    public void openedByAMailtoLinkAndByASharedText() {
        ComposerActivity c = open("ida@mailhub.example",
                new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:jo@mailhub.example?subject=Hello&body=Some%20text")));
        assertEquals(1, ((ContactsAutocompleteView) c.findViewById(R.id.ContactsAutocompleteViewToComposerActivity)).getObjects().size());
        assertEquals("Hello", text(c, R.id.EditTextSubjectComposerActivity));
        assertTrue(text(c, R.id.cet_main_message).contains("Some text"));

        ComposerActivity shared = start(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Shared words").putExtra(Intent.EXTRA_SUBJECT, "Shared subject"));
        assertTrue(text(shared, R.id.cet_main_message), text(shared, R.id.cet_main_message).contains("Shared words"));
    }
}
