package com.norlatra.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.norlatra.Activities.Settings.HostShadows;
import com.norlatra.Adapters.ChooseFolderLocationAdapter;
import com.norlatra.Adapters.ListOfAttachmentsAdapter;
import com.norlatra.AppHost;
import com.norlatra.CustomViews.CustomActionBar.ActionEventType;
import com.norlatra.CustomViews.CustomUndoActionView;
import com.norlatra.MenuData.MenuItem;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.AttachmentHelper;
import com.norlatra.backend.MailBackend;
import com.norlatra.backend.Mailbox;

import androidx.viewpager.widget.ViewPager;

import com.norlatra.CustomViews.photoview.PhotoView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The message view's jobs from the app's start: star and delete, mark as spam and move to a folder, reply and forward,
 * quick reply (send, undo, expand to the composer), attachments (download, save to the drive, the picture viewer).
 */
@RunWith(RobolectricTestRunner.class)
public class MessageViewJobsTest {

    /** Signs in, opens the main list and taps its first row; returns the detail screen it starts. */
    private static HeaderMessageDetailPagerActivity openFirstMessage(String me) {
        return openFirstMessageScreen(me).get();
    }

    /** As openFirstMessage, with the screen's controller, for the tests that leave and come back to it. */
    private static ActivityController<HeaderMessageDetailPagerActivity> openFirstMessageScreen(String me) {
        AppHost.signIn(me, "secret");
        return openFirstRow();
    }

    /** Opens the main list of the signed-in account and taps its first row; returns the detail screen, its body shown. */
    private static ActivityController<HeaderMessageDetailPagerActivity> openFirstRow() {
        Intent open = AppHost.tapFirstRow(AppHost.openMainList());
        ActivityController<HeaderMessageDetailPagerActivity> screen = Robolectric.buildActivity(HeaderMessageDetailPagerActivity.class, open).setup();
        HeaderMessageDetailPagerActivity detail = screen.get();
        assertTrue(AppHost.idleUntil(() -> detail.getCurrentPage() != null && detail.getCurrentPage().getCurrentMessage() != null, 10000));
        AppHost.shownBody(detail);
        return screen;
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
    public void spamAndMoveToAFolderFromTheOverflowMenuReachTheBackend() {
        String me = "spam.jobs@mailhub.example";
        MailBackend backend = AppHost.backend();
        backend.seed(JsonParser.parseString("{accounts: [{email: '" + me + "', password: secret, folders: [Projects]}]}").getAsJsonObject());
        backend.deliver(me, Mailbox.INBOX, "Prize Desk", "prize.spam@mailhub.example", "You won", "claim now");
        backend.deliver(me, Mailbox.INBOX, "Eve Hart", "eve.spam@mailhub.example", "Minutes", "of today");
        HeaderMessageDetailPagerActivity detail = openFirstMessage(me);
        String spam = detail.getCurrentPage().getCurrentMessage().getSubject();

        // mark as spam: the screen goes back to the list, the cancelable-operations service and the next sync move it to Junk
        pick(detail, MenuItem.MenuItemType.MARK_AS_SPAM);
        assertTrue(detail.isFinishing());
        assertTrue(AppHost.idleUntil(() -> {
            AppHost.runStartedServices(2000);
            AppHost.syncMail(me);
            return backend.account(me).messagesIn(Mailbox.JUNK).size() == 1;
        }, 15000));
        assertEquals(spam, backend.account(me).messagesIn(Mailbox.JUNK).get(0).subject);

        // move to: the folder dialog lists the account's own folders; the pick goes to Projects
        HeaderMessageDetailPagerActivity next = openFirstRow().get();
        String moved = next.getCurrentPage().getCurrentMessage().getSubject();
        assertNotEquals(spam, moved);
        pick(next, MenuItem.MenuItemType.MOVE_TO);
        RecyclerView folders = ShadowDialog.getLatestDialog().findViewById(R.id.RecyclerView);
        ChooseFolderLocationAdapter choices = (ChooseFolderLocationAdapter) folders.getAdapter();
        int projects = 0;
        while (!"Projects".equals(choices.getItem(projects).getExtraData().getString("EXTRA_KEY_FOLDER_DISPLAY_NAME"))) projects++;
        AppHost.rowAt(folders, projects).itemView.performClick();
        assertTrue(next.isFinishing());
        assertTrue(AppHost.idleUntil(() -> {
            AppHost.runStartedServices(2000);
            AppHost.syncMail(me);
            return backend.account(me).messagesIn("Projects").size() == 1;
        }, 15000));
        assertEquals(moved, backend.account(me).messagesIn("Projects").get(0).subject);
        assertTrue(backend.account(me).messagesIn(Mailbox.INBOX).isEmpty());
    }

    /** Opens the screen's overflow menu and taps its item of the type given. */
    private static void pick(HeaderMessageDetailPagerActivity detail, MenuItem.MenuItemType type) {
        detail.onAction(ActionEventType.OVERFLOW_MENU);
        assertTrue(AppHost.idleUntil(() -> detail.m_PopupWindow != null, 5000));
        tap(detail.m_PopupWindow.getContentView().findViewById(R.id.ListViewPopUpContent), type);
    }

    /** Taps the item of the type given in a popup menu's list. */
    private static void tap(ListView menu, MenuItem.MenuItemType type) {
        int at = 0;
        while (((MenuItem) menu.getAdapter().getItem(at)).getMenuItemType() != type) at++;
        menu.performItemClick(null, at, at);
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
    public void quickReplyExpandOpensTheComposerWithTheTextAndUndoKeepsItUnsent() {
        String me = "undo.quick@mailhub.example";
        MailBackend backend = AppHost.backend();
        backend.addAccount(me, "secret");
        backend.deliver(me, Mailbox.INBOX, "Eve Hart", "eve.undo@mailhub.example", "Plans", "friday?");
        HeaderMessageDetailPagerActivity detail = openFirstMessage(me);
        EditText field = detail.findViewById(R.id.et_quick_reply);

        // expand: the quick reply's own menu opens the full composer with the text typed so far
        field.setText("A longer answer");
        detail.findViewById(R.id.quick_reply_three_dots).performClick();
        assertTrue(AppHost.idleUntil(() -> detail.m_PopupWindow != null, 5000));
        tap(detail.m_PopupWindow.getContentView().findViewById(R.id.ListViewPopUpContent), MenuItem.MenuItemType.REPLY);
        Intent composer = AppHost.nextStarted(ComposerActivity.class, 5000);
        assertEquals("EXTRA_ACTION_TYPE_REPLY", composer.getAction());
        assertEquals(detail.getCurrentMessageId(), composer.getStringExtra("EXTRA_KEY_MESSAGE_ID"));
        assertEquals("A longer answer", composer.getStringExtra("EXTRA_KEY_MESSAGE_QR_TEXT"));

        // send, then undo within the window the screen offers: the reply is kept as a draft and never sent
        field.setText("See you there");
        detail.findViewById(R.id.quick_reply_action_button).performClick();
        CustomUndoActionView undo = detail.findViewById(R.id.CustomUndoActionViewMainActivity);
        assertTrue(AppHost.idleUntil(undo::isShowing, 5000));
        undo.findViewById(R.id.ButtonSnackBarActionMainActivity).performClick();
        assertTrue(AppHost.idleUntil(() -> !backend.account(me).messagesIn(Mailbox.DRAFTS).isEmpty(), 10000));
        Mailbox.Message draft = backend.account(me).messagesIn(Mailbox.DRAFTS).get(0);
        assertEquals("Re: Plans", draft.subject);
        assertTrue(draft.text.contains("See you there"));
        // the send was held 5.75 s: past that, with what the app starts run, nothing has gone out
        long windowEnd = SystemClock.uptimeMillis() + 7000;
        assertTrue(AppHost.idleUntil(() -> AppHost.runStartedServices(2000) >= 0 && SystemClock.uptimeMillis() > windowEnd, 30000));
        assertTrue(backend.account(me).messagesIn(Mailbox.SENT).isEmpty());
    }

    @Test
    @Config(shadows = HostShadows.WorkQueue.class)
    public void attachmentListShowsNameAndSizeAndDownloadsAndSavesToTheDrive() throws Exception {
        String me = "attach.jobs@mailhub.example";
        MailBackend backend = AppHost.backend();
        backend.addAccount(me, "secret");
        String id = backend.deliver(me, Mailbox.INBOX, "Eve Hart", "eve.attach@mailhub.example", "Report", "See the file");
        backend.attach(me, id, "report.txt", "text/plain", "numbers".getBytes());
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        ActivityController<HeaderMessageDetailPagerActivity> screen = openFirstMessageScreen(me);
        HeaderMessageDetailPagerActivity detail = screen.get();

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
        // back from the app that opened the file: the list is read again with the downloaded file's name
        screen.pause().resume();
        assertTrue(AppHost.idleUntil(() -> !((ListOfAttachmentsAdapter) atts.getAdapter()).getItem(0).getLocalFileName().isEmpty(), 5000));

        // the attachments menu saves the downloaded file to the drive
        detail.findViewById(R.id.ImageButtonAttachmentsMenuActionMessageDetailsActivity).performClick();
        assertTrue(AppHost.idleUntil(() -> detail.m_PopupWindow != null, 5000));
        ListView menu = detail.m_PopupWindow.getContentView().findViewById(R.id.ListViewPopUpContent);
        menu.performItemClick(null, 1, 1);
        assertEquals(1, HostShadows.WorkQueue.runEnqueuedWork());
        assertEquals(List.of("report.txt"), backend.account(me).driveFileNames());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the viewer decodes and scales real pictures
    public void imageViewerPagesZoomsAndShares() throws Exception {
        String me = "viewer.jobs@mailhub.example";
        MailBackend backend = AppHost.backend();
        backend.addAccount(me, "secret");
        String id = backend.deliver(me, Mailbox.INBOX, "Eve Hart", "eve.viewer@mailhub.example", "Photos", "two of them");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        backend.attach(me, id, "first.png", "image/png", png.toByteArray());
        backend.attach(me, id, "second.png", "image/png", png.toByteArray());
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        HeaderMessageDetailPagerActivity detail = openFirstMessage(me);

        // a picture is downloaded, then opened in the viewer with its siblings side by side
        RecyclerView atts = detail.findViewById(R.id.RecyclerViewAttachmentsListMessageDetailsActivity);
        assertTrue(AppHost.idleUntil(() -> atts.getAdapter().getItemCount() == 2, 10000));
        AppHost.rowAt(atts, 0).itemView.performClick();
        AppHost.idleUntil(() -> shadowOf(detail.getApplication()).peekNextStartedService() != null, 5000);
        AppHost.runStartedServices(10000);
        ViewerActivity viewer = AppHost.open(AppHost.nextStarted(ViewerActivity.class, 10000));
        ViewPager pager = viewer.findViewById(R.id.ViewPagerActivityViewer);
        assertTrue(AppHost.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2, 10000));
        TextView title = viewer.findViewById(R.id.TextViewTitleCustomActionBar);
        assertEquals("first.png", title.getText().toString());

        // the next page downloads its picture and shows it
        pager.setCurrentItem(1);
        AppHost.runStartedServices(10000);
        assertTrue(AppHost.idleUntil(() -> {
            PhotoView photo = viewer.getCurrentPage().getView() == null ? null : viewer.getCurrentPage().getView().findViewById(R.id.PhotoViewImagePageFragment);
            return photo != null && photo.getDrawable() != null;
        }, 10000));
        assertEquals("second.png", title.getText().toString());

        // two fingers spread apart on the picture zoom it in
        PhotoView photo = viewer.getCurrentPage().getView().findViewById(R.id.PhotoViewImagePageFragment);
        float[] before = new float[9];
        photo.getImageMatrix().getValues(before);
        long t = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 25));
        photo.dispatchTouchEvent(touch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 25));
        for (int i = 1; i <= 5; i++) photo.dispatchTouchEvent(touch(t + 20 * i, MotionEvent.ACTION_MOVE, 25 + 15 * i));
        photo.dispatchTouchEvent(touch(t + 120, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100));
        float[] after = new float[9];
        photo.getImageMatrix().getValues(after);
        assertTrue(before[Matrix.MSCALE_X] + " -> " + after[Matrix.MSCALE_X], after[Matrix.MSCALE_X] > before[Matrix.MSCALE_X] * 1.2f);

        // share from the overflow menu: the picture's file goes to the chooser
        viewer.onAction(ActionEventType.OVERFLOW_MENU);
        ListView menu = viewer.m_PopupWindow.getContentView().findViewById(R.id.ListViewPopUpContent);
        menu.performItemClick(null, 0, 0);
        Intent chooser = AppHost.nextStarted(5000);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertTrue(share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0).toString().endsWith("second.png"));
    }

    /** A two-finger event on a 200 x 200 area: the fingers stand on the diagonal, each `gap` px from the middle. */
    private static MotionEvent touch(long time, int action, float gap) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            ids[i].id = i;
            at[i].x = at[i].y = 100 + (i == 0 ? -gap : gap);
        }
        int count = action == MotionEvent.ACTION_DOWN ? 1 : 2;
        return MotionEvent.obtain(time, time, action, count, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
