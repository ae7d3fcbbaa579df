package com.norlatra.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Activities.Settings.HostShadows;
import com.norlatra.Activities.Settings.SettingsActivity;
import com.norlatra.AppHost;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.backend.Mailbox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * How the screens look, drawn under native graphics in the light and the dark theme, from the list through the drawer to
 * the settings and through a message to the composer: rows across the list, unread apart from read, a word on each
 * button whose art is a placeholder, and text that stands out from what is drawn under it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi", shadows = HostShadows.SyncManager.class)
public class LookTest {

    @Test
    public void lightScreens() {
        screens("look.light@mailhub.example", UserAppSettings.Theme.LIGHT);
    }

    @Test
    public void darkScreens() {
        screens("look.dark@mailhub.example", UserAppSettings.Theme.DARK);
    }

    private static void screens(String me, UserAppSettings.Theme theme) {
        AppHost.backend().addAccount(me, "secret");
        String read = AppHost.backend().deliver(me, Mailbox.INBOX, "Bob Stone", "bob@mailhub.example", "Read one", "old");
        String unread = AppHost.backend().deliver(me, Mailbox.INBOX, "Eve Hart", "eve@mailhub.example", "Unread one", "new");
        AppHost.backend().attach(me, unread, "notes.txt", "text/plain", "abc".getBytes());
        for (Mailbox.Message m : AppHost.backend().account(me).messagesIn(Mailbox.INBOX)) {
            if (m.id.equals(read)) {
                m.read = true;
                m.received -= 3600; // an hour older: the unread one heads the list
            }
        }
        AppHost.signIn(me, "secret");
        M2WUserSettingsWrapper.setTheme(Mail2WorldApplication.getAppContext(), theme);

        // the list: rows across it, unread apart from read, words on the buttons
        MainActivity main = AppHost.openMainList();
        Bitmap screen = draw(main);
        RecyclerView list = main.findViewById(R.id.RecyclerViewMainActivity);
        TextView[] subjects = new TextView[2];
        for (int i = 0; i < 2; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, row.getLayoutParams().width); // not the list's wrap-content default
            assertEquals(list.getWidth(), row.getWidth());
            subjects[i] = row.findViewById(R.id.TextViewSubjectItemListOfMsg);
            readable(screen, subjects[i]);
            readable(screen, row.findViewById(R.id.TextViewDateItemListOfMsg));
        }
        assertEquals("Unread one", subjects[0].getText().toString());
        assertNotEquals(subjects[0].getCurrentTextColor(), subjects[1].getCurrentTextColor());
        words(main, screen, R.id.ImageButtonNavigationDrawerButtonCustomActionBar, R.id.ImageButtonQuickViewCustomActionBar,
                R.id.ImageButtonMessageListSearchButtonCustomActionBar, R.id.ImageButtonComposeMainActivity);
        readable(screen, main.findViewById(R.id.TextViewTitleCustomActionBar));

        // the drawer, opened from the side-menu button
        main.findViewById(R.id.ImageButtonNavigationDrawerButtonCustomActionBar).performClick();
        assertTrue(AppHost.idleUntil(() -> draw(main) != null && main.isDrawerOpen(), 5000)); // the slide moves on draw
        screen = draw(main);
        words(main, screen, R.id.ImageButtonSettingsFragmentNavDrawer, R.id.ImageButtonHelpFragmentNavDrawer);
        readable(screen, main.findViewById(R.id.TextViewManageFoldersFragmentNavDrawer));

        // the settings, from the drawer's Settings
        main.findViewById(R.id.ImageButtonSettingsFragmentNavDrawer).performClick();
        SettingsActivity settings = AppHost.openNext(SettingsActivity.class);
        screen = draw(settings);
        words(settings, screen, R.id.ImageButtonUpButtonCustomActionBar);
        readable(screen, settings.findViewById(R.id.TextViewMailSettings));

        // meanwhile the system runs the mail sync the app asked for, and the sync's prefetch of the bodies: the person
        // opens a message already fetched, with its attachment's details
        AppHost.syncMail(me);
        AppHost.runStartedServices(5000);
        assertTrue(AppHost.idleUntil(() -> new MessageDBWrapper().getIDsOfNotFullyDownloadedMessages() == null, 10000));

        // a message, from the list's row: its action bar, header, attachments and answers
        HeaderMessageDetailPagerActivity detail = AppHost.open(AppHost.tapFirstRow(main));
        assertTrue(AppHost.idleUntil(() -> detail.getCurrentPage() != null && detail.getCurrentPage().getCurrentMessage() != null, 10000));
        AppHost.shownBody(detail);
        View page = detail.getCurrentPage().getView();
        RecyclerView attachments = page.findViewById(R.id.RecyclerViewAttachmentsListMessageDetailsActivity);
        assertTrue(AppHost.idleUntil(() -> attachments.getAdapter() != null && attachments.getAdapter().getItemCount() == 1, 10000));
        screen = draw(detail);
        words(detail, screen, R.id.ImageButtonUpButtonCustomActionBar, R.id.IBAddStarMsgPreviewCustomActionBar,
                R.id.ImageButtonMsgPreviewMarkAsUnReadButtonCustomActionBar, R.id.ImageButtonMsgPreviewDeleteButtonCustomActionBar,
                R.id.ImageButtonMenuButtonCustomActionBar);
        words(page, screen, R.id.ButtonShowHideHeaderMessageDetailsActivity, R.id.ImageButtonAttachmentsShowAllActionMessageDetailsActivity,
                R.id.ImageButtonAttachmentsDownloadAllActionMessageDetailsActivity, R.id.ImageButtonAttachmentsMenuActionMessageDetailsActivity,
                R.id.ImageButtonReplyMessageDetailsActivity, R.id.ImageButtonForwardMessageDetailsActivity);
        readable(screen, page.findViewById(R.id.TextViewSubjectMessageDetailsActivity));
        // a message to me alone: the code hides reply-all, and its word takes no room with it
        View replyAll = page.findViewById(R.id.ImageButtonReplyAllMessageDetailsActivity);
        assertFalse(replyAll.isShown());
        assertEquals(0, word(replyAll).getWidth() * word(replyAll).getHeight());
        // the quick reply (below the screen until the app slides it in) has a word on each of its buttons
        for (int id : new int[] {R.id.quick_reply_three_dots, R.id.quick_reply_emoji_button, R.id.quick_reply_attach_button,
                R.id.quick_reply_qr, R.id.quick_reply_action_button}) {
            TextView word = word(detail.findViewById(id));
            assertFalse(word.getText().toString().isEmpty());
            assertEquals(1, word.getLineCount());
        }

        // the composer, from Forward: its action bar, header rows and the forwarded attachment
        View forward = page.findViewById(R.id.ImageButtonForwardMessageDetailsActivity);
        assertTrue(AppHost.idleUntil(() -> { // until the attachment's details are in, Forward asks to wait: tap again
            forward.performClick();
            return shadowOf(detail.getApplication()).peekNextStartedActivity() != null;
        }, 10000));
        ComposerActivity composer = AppHost.openNext(ComposerActivity.class);
        AppHost.idleUntil(() -> false, 1000); // the composer's loading tasks
        screen = draw(composer);
        words(composer, screen, R.id.ImageButtonUpButtonCustomActionBar, R.id.ImageButtonComposerAttachButtonCustomActionBar,
                R.id.ImageButtonComposerSendButtonCustomActionBar, R.id.ImageButtonMenuButtonCustomActionBar,
                R.id.ButtonShowHideHeaderComposerActivity, R.id.ImageButtonSwitchPriorityComposerActivity,
                R.id.ImageButtonAttachmentsShowAllActionComposerActivity);
        readable(screen, composer.findViewById(R.id.TextViewFromComposerActivity));
    }

    /** Lays the screen out on the display and draws it. */
    private static Bitmap draw(Activity activity) {
        View root = activity.getWindow().getDecorView();
        DisplayMetrics display = activity.getResources().getDisplayMetrics();
        root.measure(View.MeasureSpec.makeMeasureSpec(display.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(display.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, display.widthPixels, display.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(display.widthPixels, display.heightPixels, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void words(Activity screen, Bitmap drawn, int... buttons) {
        words(screen.getWindow().getDecorView(), drawn, buttons);
    }

    /** Each button is on screen with a word on one line, readable on what is drawn under it. */
    private static void words(View screen, Bitmap drawn, int... buttons) {
        for (int id : buttons) {
            View button = screen.findViewById(id);
            String name = button.getResources().getResourceEntryName(id);
            TextView word = word(button);
            assertTrue(name, button.isShown() && word.isShown());
            assertFalse(name, word.getText().toString().trim().isEmpty());
            assertEquals(name + " " + word.getText(), 1, word.getLineCount());
            readable(drawn, word);
        }
    }

    /** The word a button shows: its own text, or the text laid over it. */
    private static TextView word(View button) {
        if (button instanceof TextView) return (TextView) button;
        ViewGroup holder = button instanceof ViewGroup ? (ViewGroup) button : (ViewGroup) button.getParent();
        for (int i = 0; i < holder.getChildCount(); i++) {
            View child = holder.getChildAt(i);
            TextView found = child instanceof TextView ? (TextView) child : child instanceof ViewGroup ? word(child) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** The text's colour against the pixel drawn at the view's corner, under its text: at least 3 to 1. */
    private static void readable(Bitmap drawn, TextView text) {
        int[] at = new int[2];
        text.getLocationInWindow(at);
        assertTrue(text.getWidth() > 0 && text.getHeight() > 0);
        int under = drawn.getPixel(at[0], at[1]);
        double contrast = ColorUtils.calculateContrast(ColorUtils.compositeColors(text.getCurrentTextColor(), under), under);
        assertTrue(String.format("\"%s\" #%08x on #%08x: %.2f", text.getText(), text.getCurrentTextColor(), under, contrast), contrast >= 3);
    }
}
