package com.norlatra.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.norlatra.AppHost;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.ActionSwipe;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Services.GcmService;
import com.norlatra.backend.Mailbox;
import com.norlatra.utils.ShorcutsUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The main screen's jobs, signed in against the backend, each test with its own address. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

    private static MainActivity openMain(Intent intent, int expectedRows) {
        MainActivity activity = AppHost.open(intent != null ? intent
                : new Intent(Mail2WorldApplication.getAppContext(), MainActivity.class));
        assertTrue("rows: " + activity.getItemsCount(), AppHost.idleUntil(() -> activity.getItemsCount() == expectedRows, 10000));
        return activity;
    }

    private static View row(MainActivity activity, int position) {
        return AppHost.rowAt(activity.findViewById(R.id.RecyclerViewMainActivity), position).itemView;
    }

    private static int positionOf(MainActivity activity, String subject) {
        for (int i = 0; i < activity.getItemsCount(); i++) if (subjectAt(activity, i).equals(subject)) return i;
        throw new AssertionError("no row " + subject);
    }

    private static String subjectAt(MainActivity activity, int position) {
        return ((TextView) row(activity, position).findViewById(R.id.TextViewSubjectItemListOfMsg)).getText().toString();
    }

    /** The system's part of a frame: draws the screen (the drawer's slide moves on draw). */
    private static boolean drawn(MainActivity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)));
        return true;
    }

    private static boolean synced(String email, Mailbox mailbox, String subject) {
        AppHost.syncMail(email);
        return mailbox.messagesIn(Mailbox.INBOX).stream().anyMatch(m -> m.subject.equals(subject) && m.read);
    }

    /** The drawer row of the folder (its empty button carries the folder id). */
    private static View drawerRow(MainActivity activity, String folderId) {
        RecyclerView menu = activity.findViewById(R.id.RecyclerViewSideMenu);
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = AppHost.rowAt(menu, i);
            View empty = holder == null ? null : holder.itemView.findViewById(R.id.TextViewEmpty);
            if (empty != null && folderId.equals(empty.getTag(R.id.TextViewEmpty))) return holder.itemView;
        }
        throw new AssertionError("no drawer row for " + folderId);
    }

    @Test
    public void drawerShowsUnreadCountAndChoosingAFolderShowsItsMessages() {
        String email = "drawer@mailhub.example";
        Mailbox mailbox = AppHost.backend().addAccount(email, "secret");
        AppHost.backend().deliver(email, Mailbox.INBOX, "Bob", "bob@mailhub.example", "One", "a");
        AppHost.backend().deliver(email, Mailbox.INBOX, "Bob", "bob@mailhub.example", "Two", "b");
        AppHost.backend().deliver(email, Mailbox.JUNK, "Spammer", "win@prize.example", "You won", "c");
        AppHost.signIn(email, "secret");
        MainActivity activity = openMain(null, 2);

        View inbox = drawerRow(activity, mailbox.folderByName(Mailbox.INBOX).id);
        assertEquals("2", ((TextView) inbox.findViewById(R.id.TextViewCounter)).getText().toString());
        activity.findViewById(R.id.ImageButtonNavigationDrawerButtonCustomActionBar).performClick();
        assertTrue(AppHost.idleUntil(() -> drawn(activity) && activity.isDrawerOpen(), 5000));
        drawerRow(activity, mailbox.folderByName(Mailbox.JUNK).id).performClick();
        assertTrue(AppHost.idleUntil(() -> drawn(activity) && !activity.isDrawerOpen() && activity.getItemsCount() == 1, 10000));
        assertEquals("You won", subjectAt(activity, 0));
    }

    @Test
    public void backWithTheDrawerOpenOnlyClosesTheDrawer() {
        String email = "back@mailhub.example";
        AppHost.backend().addAccount(email, "secret");
        AppHost.backend().deliver(email, Mailbox.INBOX, "Bob", "bob@mailhub.example", "One", "a");
        AppHost.signIn(email, "secret");
        MainActivity activity = openMain(null, 1);

        activity.findViewById(R.id.ImageButtonNavigationDrawerButtonCustomActionBar).performClick();
        assertTrue(AppHost.idleUntil(() -> drawn(activity) && activity.isDrawerOpen(), 5000));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(AppHost.idleUntil(() -> drawn(activity) && !activity.isDrawerOpen(), 5000));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void newMailFromTheBackendAppearsAfterASync() {
        String email = "newmail@mailhub.example";
        AppHost.backend().addAccount(email, "secret");
        AppHost.backend().deliver(email, Mailbox.INBOX, "Bob", "bob@mailhub.example", "Old news", "a");
        AppHost.signIn(email, "secret");
        MainActivity activity = openMain(null, 1);

        AppHost.backend().deliver(email, Mailbox.INBOX, "Eve", "eve@mailhub.example", "Fresh news", "b");
        AppHost.syncMail(email);
        assertTrue(AppHost.idleUntil(() -> activity.getItemsCount() == 2, 10000));
        positionOf(activity, "Fresh news");
    }

    @Test
    public void starredShortcutNarrowsTheListToStarredMessages() {
        String email = "starred@mailhub.example";
        Mailbox mailbox = AppHost.backend().addAccount(email, "secret");
        AppHost.backend().deliver(email, Mailbox.INBOX, "Bob", "bob@mailhub.example", "Plain", "a");
        AppHost.backend().deliver(email, Mailbox.INBOX, "Bob", "bob@mailhub.example", "Important", "b");
        for (Mailbox.Message m : mailbox.messagesIn(Mailbox.INBOX)) if (m.subject.equals("Important")) m.flag = 1;
        AppHost.signIn(email, "secret");

        ShorcutsUtils.createShorcut();
        Intent starred = null;
        for (ShortcutInfo info : Mail2WorldApplication.getAppContext().getSystemService(ShortcutManager.class).getDynamicShortcuts())
            if (info.getId().equals("MainActivity")) starred = info.getIntent();
        MainActivity activity = openMain(starred, 1);
        assertEquals("Important", subjectAt(activity, 0));
    }

    @Test
    public void deleteWithUndoRestoresAndWithoutUndoReachesTheBackend() {
        String email = "undo@mailhub.example";
        Mailbox mailbox = AppHost.backend().addAccount(email, "secret");
        AppHost.backend().deliver(email, Mailbox.INBOX, "Bob", "bob@mailhub.example", "Keep me", "a");
        AppHost.backend().deliver(email, Mailbox.INBOX, "Bob", "bob@mailhub.example", "Drop me", "b");
        AppHost.signIn(email, "secret");
        MainActivity activity = openMain(null, 2);

        row(activity, 0).findViewById(R.id.CustomRoundedCornersImageViewAvatarItemListOfMsg).performClick();
        activity.findViewById(R.id.ImageButtonSelectionModeMsgListDeleteButtonCustomActionBar).performClick();
        assertTrue(AppHost.idleUntil(() -> activity.isUndoShowing() && activity.getItemsCount() == 1, 5000));
        activity.findViewById(R.id.ButtonSnackBarActionMainActivity).performClick();
        assertTrue(AppHost.idleUntil(() -> activity.getItemsCount() == 2, 5000));
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();

        row(activity, positionOf(activity, "Drop me")).findViewById(R.id.CustomRoundedCornersImageViewAvatarItemListOfMsg).performClick();
        activity.findViewById(R.id.ImageButtonSelectionModeMsgListDeleteButtonCustomActionBar).performClick();
        assertTrue(AppHost.idleUntil(() -> activity.isUndoShowing(), 5000));
        AppHost.runStartedServices(5000);
        assertTrue(AppHost.idleUntil(() -> {
            AppHost.syncMail(email);
            return mailbox.messagesIn(Mailbox.DELETED).size() == 1;
        }, 20000));
        assertEquals("Drop me", mailbox.messagesIn(Mailbox.DELETED).get(0).subject);
        assertEquals("Keep me", mailbox.messagesIn(Mailbox.INBOX).get(0).subject);
    }

    @Test
    public void emptyingTrashFromTheDrawerEmptiesItOnTheBackend() {
        String email = "trash@mailhub.example";
        Mailbox mailbox = AppHost.backend().addAccount(email, "secret");
        AppHost.backend().deliver(email, Mailbox.INBOX, "Bob", "bob@mailhub.example", "Stays", "a");
        AppHost.backend().deliver(email, Mailbox.DELETED, "Bob", "bob@mailhub.example", "Old 1", "b");
        AppHost.backend().deliver(email, Mailbox.DELETED, "Bob", "bob@mailhub.example", "Old 2", "c");
        AppHost.signIn(email, "secret");
        MainActivity activity = openMain(null, 1);

        drawerRow(activity, mailbox.folderByName(Mailbox.DELETED).id).findViewById(R.id.TextViewEmpty).performClick();
        assertTrue(AppHost.idleUntil(() -> mailbox.messagesIn(Mailbox.DELETED).isEmpty(), 10000));
        assertEquals(1, mailbox.messagesIn(Mailbox.INBOX).size());
    }

    @Test
    public void notificationTapOpensTheMessage() throws Exception {
        String email = "push@mailhub.example";
        Mailbox mailbox = AppHost.backend().addAccount(email, "secret");
        AppHost.signIn(email, "secret");
        String id = AppHost.backend().deliver(email, Mailbox.INBOX, "Dan", "dan@mailhub.example", "Ping", "pong");
        JSONObject data = new JSONObject().put("id", id).put("memberId", mailbox.memberId).put("newEmails", 1)
                .put("folderId", mailbox.folderByName(Mailbox.INBOX).id)
                .put("alert", new JSONObject().put("from", "Dan").put("subject", "Ping")
                        .put("fromEmail", "dan@mailhub.example").put("bodySnippet", "pong"));
        Robolectric.setupService(GcmService.class)
                .onMessageReceived(new RemoteMessage("push", Collections.singletonMap("data", data.toString())));
        Context context = Mail2WorldApplication.getAppContext();
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification((int) mailbox.memberId);

        AppHost.open(shadowOf(notification.contentIntent).getSavedIntent());
        Intent opened = AppHost.nextStarted(HeaderMessageDetailPagerActivity.class, 5000);
        assertEquals(id, opened.getStringExtra(HeaderMessageDetailPagerActivity.EXTRA_KEY_MESSAGES_ID));
        assertEquals(mailbox.memberId, opened.getLongExtra(HeaderMessageDetailPagerActivity.EXTRA_KEY_MEMBER_ID, -1));
    }

    @Test
    public void withoutANetworkTheMainScreenSaysSo() {
        String email = "offline@mailhub.example";
        AppHost.backend().addAccount(email, "secret");
        AppHost.signIn(email, "secret");
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) Mail2WorldApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        AppHost.open(new Intent(Mail2WorldApplication.getAppContext(), MainActivity.class));
        assertTrue(AppHost.idleUntil(() -> ShadowToast.getLatestToast() != null, 10000));
        assertEquals(Mail2WorldApplication.getAppContext().getString(R.string.toast_connection_trouble),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addingAFolderFromTheDrawerCreatesItOnTheBackend() {
        String email = "folders@mailhub.example";
        Mailbox mailbox = AppHost.backend().addAccount(email, "secret");
        AppHost.backend().deliver(email, Mailbox.INBOX, "Bob", "bob@mailhub.example", "Hi", "a");
        AppHost.signIn(email, "secret");
        MainActivity activity = openMain(null, 1);

        activity.findViewById(R.id.ImageButtonNavigationDrawerButtonCustomActionBar).performClick();
        assertTrue(AppHost.idleUntil(() -> drawn(activity) && activity.isDrawerOpen(), 5000));
        activity.findViewById(R.id.LinearLayoutManageFoldersContainerFragmentNavDrawer).performClick();
        assertTrue(AppHost.idleUntil(() -> drawn(activity) && !activity.isDrawerOpen(), 5000));
        AddFolderActivity addFolder = AppHost.openNext(AddFolderActivity.class);
        ((TextView) addFolder.findViewById(R.id.EditTextFolderNameAddFolderActivity)).setText("Projects");
        addFolder.findViewById(R.id.TextViewSaveAddFolderCustomActionBar).performClick();
        assertTrue(AppHost.idleUntil(addFolder::isFinishing, 10000));
        AppHost.syncMail(email); // the sync the app requests sends the new folder
        assertTrue(mailbox.folderByName("Projects") != null);
    }

    /** A finger dragged across the shown row with the subject, 40% of its width to the left (-1) or right (1), then lifted. */
    private static void swipe(MainActivity activity, String subject, int direction) {
        RecyclerView list = activity.findViewById(R.id.RecyclerViewMainActivity);
        View item = null;
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.TextViewSubjectItemListOfMsg)).getText().toString().equals(subject))
                item = list.getChildAt(i);
        assertTrue(item != null && item.isShown());
        float y = item.getTop() + item.getHeight() / 2f, x = item.getWidth() * (direction < 0 ? 0.9f : 0.1f);
        long down = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 8; i++) {
            x += direction * item.getWidth() * 0.05f;
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + i * 30, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
            drawn(activity);
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 400, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void swipingRowsDoesTheActionsSetInSettings() {
        String email = "swipe@mailhub.example";
        Mailbox mailbox = AppHost.backend().addAccount(email, "secret");
        AppHost.backend().deliver(email, Mailbox.INBOX, "Bob", "bob@mailhub.example", "Read me", "a");
        AppHost.backend().deliver(email, Mailbox.INBOX, "Bob", "bob@mailhub.example", "Delete me", "b");
        AppHost.signIn(email, "secret");
        Context context = Mail2WorldApplication.getAppContext();
        M2WUserSettingsWrapper.setIsSwipeActions(context, true);
        M2WUserSettingsWrapper.setRSSwipeAction(context, ActionSwipe.ActionName.STATUS_READ_UNREAD);
        M2WUserSettingsWrapper.setLSSwipeAction(context, ActionSwipe.ActionName.DELETE);
        MainActivity activity = openMain(null, 2);

        assertFalse(mailbox.messagesIn(Mailbox.INBOX).stream().anyMatch(m -> m.read));
        swipe(activity, "Read me", 1);
        assertTrue(AppHost.idleUntil(() -> drawn(activity) && synced(email, mailbox, "Read me"), 10000));
        swipe(activity, "Delete me", -1);
        assertTrue(AppHost.idleUntil(() -> drawn(activity) && activity.getItemsCount() == 1, 5000));
        AppHost.runStartedServices(5000);
        assertTrue(AppHost.idleUntil(() -> {
            AppHost.syncMail(email);
            return mailbox.messagesIn(Mailbox.DELETED).size() == 1;
        }, 20000));
        assertEquals("Read me", mailbox.messagesIn(Mailbox.INBOX).get(0).subject);
    }
}
