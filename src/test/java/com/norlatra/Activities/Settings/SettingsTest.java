package com.norlatra.Activities.Settings;

import static com.norlatra.AppHost.openNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norlatra.Activities.CheckLoginActivity;
import com.norlatra.Activities.ComposerActivity;
import com.norlatra.Activities.MainActivity;
import com.norlatra.Activities.SignatureEditActivity;
import com.norlatra.Activities.zendesk.M2WZendeskSupportActivity;
import com.norlatra.Dialogs.NewVersionAvailableDialog;
import com.norlatra.Adapters.SettingsListAdapter;
import com.norlatra.AppHost;
import com.norlatra.CustomViews.ContactsAutocompleteView;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel.Mail.Notifications.SmartNotifications.DoNotDisturb;
import com.norlatra.Model.Notification;
import com.norlatra.Model.Signature;
import com.norlatra.Services.BackgroundOperation;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel;
import com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel.Accounts.Account.Sync;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.BuildConstants;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.NotificationSettingsDBWrapper;
import com.norlatra.Wrappers.DBWrappers.SignatureDBWrapper;
import com.norlatra.backend.Mailbox;
import com.norlatra.standin.SystemProviderStandIn;
import com.zendesk.sdk.support.ViewArticleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

/** The settings screens, reached from the settings root while signed in against the backend. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** The row of the given type in the screen's settings list, laid out. */
    static RecyclerView.ViewHolder row(Activity screen, int type) {
        RecyclerView list = screen.findViewById(R.id.RecyclerViewSettingsList);
        int position = ((SettingsListAdapter) list.getAdapter()).getItemPositionByType(type);
        list.scrollToPosition(position);
        return AppHost.rowAt(list, position);
    }

    /** Taps a row; the list ignores taps closer than 500 ms to the one before. */
    static void tap(Activity screen, int type) {
        AppHost.idleUntil(() -> false, 600);
        row(screen, type).itemView.performClick();
    }

    /** Flips the switch or check box of a row, as a person would. */
    static CompoundButton flip(Activity screen, int type) {
        CompoundButton toggle = toggleIn(row(screen, type).itemView);
        toggle.performClick();
        return toggle;
    }

    private static CompoundButton toggleIn(View view) {
        if (view instanceof CompoundButton) return (CompoundButton) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CompoundButton found = toggleIn(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** In the list dialog now shown, picks the entry at the position and presses OK. */
    static void choose(int position) {
        AppHost.idleUntil(() -> false, 200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppHost.rowAt(dialog.findViewById(R.id.recyclerViewStrings), position).itemView.findViewById(R.id.llContent).performClick();
        AppHost.idleUntil(() -> false, 600);
        dialog.findViewById(R.id.btnOk).performClick();
    }

    /** The root opens each settings screen; a new theme is stored and the app restarts in it. */
    @Test
    @Config(shadows = HostShadows.StartActivities.class)
    public void rootOpensEachScreenAndANewThemeRestartsTheApp() {
        AppHost.signIn("root@mailhub.example", "secret");
        SettingsActivity settings = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        settings.findViewById(R.id.TextViewMailSettings).performClick();
        openNext(MailSettingsActivity.class);
        settings.findViewById(R.id.TextViewAccountsSettings).performClick();
        openNext(AccountsSettingsActivity.class);
        settings.findViewById(R.id.TextViewSecuritySettings).performClick();
        openNext(SecuritySettingsActivity.class);
        settings.findViewById(R.id.TextViewAboutSettings).performClick();
        openNext(AboutActivity.class);
        settings.findViewById(R.id.TextViewAppearanceSettings).performClick();
        AppearanceSettingsActivity appearance = openNext(AppearanceSettingsActivity.class);

        tap(appearance, SettingsViewModel.Appearance.THEMES);
        choose(UserAppSettings.Theme.DARK.ordinal());

        assertEquals(UserAppSettings.Theme.DARK, M2WUserSettingsWrapper.getTheme(appearance));
        Intent restart = AppHost.nextStarted(MainActivity.class, 5000);
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(AppHost.<SettingsActivity>open(new Intent(appearance, SettingsActivity.class)).isDarkMode);
    }

    /** A switch row (undo) and a list row (auto-advance) of mail settings are stored and read back. */
    @Test
    public void mailSettingsSwitchAndListChoiceAreStored() {
        AppHost.signIn("rows@mailhub.example", "secret");
        SettingsActivity settings = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        settings.findViewById(R.id.TextViewMailSettings).performClick();
        MailSettingsActivity mail = openNext(MailSettingsActivity.class);
        SettingsListAdapter adapter = (SettingsListAdapter) ((RecyclerView) mail.findViewById(R.id.RecyclerViewSettingsList)).getAdapter();
        boolean before = M2WUserSettingsWrapper.getIsAllowUndoActions(mail);

        assertEquals(!before, flip(mail, SettingsViewModel.Mail.ALLOW_UNDO_ACTION).isChecked());
        assertEquals(!before, M2WUserSettingsWrapper.getIsAllowUndoActions(mail));
        assertEquals(!before, adapter.getItemByType(SettingsViewModel.Mail.UNDO_TIMER).isEnabled());

        tap(mail, SettingsViewModel.Mail.AUTO_ADVANCE);
        choose(UserAppSettings.AutoAdvance.NEXT.ordinal());
        assertEquals(UserAppSettings.AutoAdvance.NEXT, M2WUserSettingsWrapper.getAutoAdvance(mail));
        assertEquals(UserAppSettings.AutoAdvance.NEXT.getName(mail), adapter.getItemByType(SettingsViewModel.Mail.AUTO_ADVANCE).getSecondLine());
    }

    /** Account screen: contacts sync on and off, sync now, and the auto-sync rules. */
    @Test
    @Config(shadows = {HostShadows.SyncManager.class, HostShadows.AccountStore.class})
    public void accountSyncSettingsAreStoredAndSyncNowRequestsSync() {
        long memberId = AppHost.signIn("sync@mailhub.example", "secret").getMemberId();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        SettingsActivity settings = AppHost.open(new Intent(app, SettingsActivity.class));
        settings.findViewById(R.id.TextViewAccountsSettings).performClick();
        tap(openNext(AccountsSettingsActivity.class), SettingsViewModel.Accounts.ACCOUNT);
        tap(openNext(AccountSettingsActivity.class), SettingsViewModel.Accounts.Account.SYNC);
        SyncSettingsActivity sync = openNext(SyncSettingsActivity.class);
        android.accounts.Account system = AppHost.systemAccount("sync@mailhub.example");
        String contacts = app.getString(R.string.system_contacts_provider_authority);

        assertTrue(flip(sync, Sync.SYNC_CONTACTS).isChecked());
        assertTrue(new AccountEngine().getAccountByMemberId(memberId).getContactsSynchronizable());
        sync.findViewById(R.id.btnSyncNow).performClick();
        assertTrue(ContentResolver.isSyncActive(system, contacts));
        assertFalse(ContentResolver.isSyncActive(system, app.getString(R.string.calendar_provider_authority)));
        flip(sync, Sync.SYNC_CONTACTS);
        assertFalse(new AccountEngine().getAccountByMemberId(memberId).getContactsSynchronizable());

        tap(sync, Sync.SYNC_AUTO);
        AutoSyncSettingsActivity auto = openNext(AutoSyncSettingsActivity.class);
        flip(auto, Sync.AutoSync.ENABLE_AUTO_SYNC);
        assertEquals("ON", AccountManager.get(app).getUserData(system, "ACCOUNT_AUTO_SYNC_DATA_ENABLED"));
        assertTrue(ContentResolver.getSyncAutomatically(system, contacts));
        tap(auto, Sync.AutoSync.AUTO_SYNC_WHEN_USING_MOBILE_DATA);
        AutoSyncWhenUsingSettingsActivity mobile = openNext(AutoSyncWhenUsingSettingsActivity.class);
        flip(mobile, Sync.AutoSync.WhenUsing.ENABLE_AUTO_SYNC);
        flip(mobile, Sync.AutoSync.WhenUsing.SYNC_CONTACTS);
        assertEquals("ON", AccountManager.get(app).getUserData(system, "ACCOUNT_AUTO_SYNC_DATA_USING_MOBILE_ENABLE"));
        assertEquals("1", AccountManager.get(app).getUserData(system, "ACCOUNT_AUTO_SYNC_DATA_MASK_MOBILE"));
    }

    /** About: the privacy article, the help centre's how-to sections, and contact us writing to support. */
    @Test
    @Config(shadows = HostShadows.SyncManager.class)
    public void aboutOpensHelpCentreAndContactUsWritesToSupport() {
        AppHost.backend().addAccount(BuildConstants.SUPPORT_EMAIL, "secret");
        AppHost.signIn("help@mailhub.example", "secret");
        SystemProviderStandIn.register();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS); // allowed when the composer first asked
        SettingsActivity settings = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        settings.findViewById(R.id.TextViewAboutSettings).performClick();
        AboutActivity about = openNext(AboutActivity.class);
        tap(about, SettingsViewModel.About.ZENDESK_PRIVACY_POLICY);
        assertEquals("Privacy policy", ((TextView) find(openNext(ViewArticleActivity.class), TextView.class)).getText().toString());
        tap(about, SettingsViewModel.About.HELP_SETTINGS);
        HelpSettingsActivity help = openNext(HelpSettingsActivity.class);

        tap(help, SettingsViewModel.Help.ZENDESK_HOW_TO);
        ListView articles = (ListView) find(openNext(M2WZendeskSupportActivity.class), ListView.class);
        assertEquals(2, articles.getCount());
        assertEquals("Add another account", articles.getItemAtPosition(0));

        tap(help, SettingsViewModel.Help.ZENDESK_CONTACT_SUPPORT);
        ComposerActivity composer = openNext(ComposerActivity.class);
        ContactsAutocompleteView to = composer.findViewById(R.id.ContactsAutocompleteViewToComposerActivity);
        String shown = ((ContactDisplayItem) to.getObjects().get(0)).getEmail();
        assertEquals(BuildConstants.SUPPORT_EMAIL, shown);
        assertFalse(to.isEnabled());

        type(composer.findViewById(R.id.EditTextSubjectComposerActivity), "Sync stops");
        type(composer.findViewById(R.id.cet_main_message), "No new mail since Monday");
        View send = composer.findViewById(R.id.ImageButtonComposerSendButtonCustomActionBar);
        assertTrue(send.isShown() && send.isEnabled());
        send.performClick();
        assertTrue(AppHost.idleUntil(composer::isFinishing, 5000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5750)); // the undo window passes
        Mailbox support = AppHost.backend().account(shown);
        assertTrue("not delivered", AppHost.idleUntil(() -> AppHost.runStartedServices(1000) >= 0
                && !support.messagesIn(Mailbox.INBOX).isEmpty(), 15000));
        assertEquals("Sync stops", support.messagesIn(Mailbox.INBOX).get(0).subject);
    }

    /** Types the text into the field key by key, as on a keyboard. */
    private static void type(View field, String text) {
        field.requestFocus();
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) field.dispatchKeyEvent(key);
    }

    private static View find(Activity screen, Class<? extends View> type) {
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>(Collections.singleton(screen.getWindow().getDecorView()));
        while (!views.isEmpty()) {
            View view = views.poll();
            if (type.isInstance(view)) return view;
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) views.add(((ViewGroup) view).getChildAt(i));
        }
        return null;
    }

    /** The app starts with a newer version in the store: the screen open offers it. */
    @Test
    public void newerVersionInTheStoreIsOffered() {
        AppHost.signIn("update@mailhub.example", "secret");
        System.setProperty("store.version", "99.1");
        try {
            AppHost.bindServices();
            Robolectric.buildActivity(CheckLoginActivity.class).setup();
            MainActivity main = openNext(MainActivity.class);
            BackgroundOperation.startCheckForUpdate();
            AppHost.runStartedServices(2000);
            assertTrue(AppHost.idleUntil(() -> main.getSupportFragmentManager().getFragments().stream()
                    .anyMatch(f -> f instanceof NewVersionAvailableDialog), 10000));
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertTrue(message.getText().toString().contains("99.1"));
            SwipeRefreshLayout loading = main.findViewById(R.id.SwipeRefreshLayoutMainActivity);
            AppHost.idleUntil(() -> !loading.isRefreshing(), 10000);
        } finally {
            System.clearProperty("store.version");
        }
    }

    /** Signatures: a signature with no text is refused; with text it is stored. */
    @Test
    public void emptySignatureIsRefusedAndAWrittenOneIsStored() {
        View add = openSignatures("sign@mailhub.example").findViewById(R.id.iv_btn_add);
        assertTrue(add.isShown());
        add.performClick();
        SignatureEditActivity edit = openNext(SignatureEditActivity.class);
        ((EditText) edit.findViewById(R.id.EditTextNameSignatureEdit)).setText("Work");

        edit.findViewById(R.id.iv_btn_check).performClick();
        assertTrue(AppHost.idleUntil(() -> ShadowToast.getLatestToast() != null, 5000));
        assertEquals(edit.getString(R.string.signature_edit_toast_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(new SignatureDBWrapper().getAllActiveSignatures().isEmpty());

        ((EditText) edit.findViewById(R.id.ComposerEditTextSignatureEdit)).setText("Ann Lee, Sales");
        edit.findViewById(R.id.iv_btn_check).performClick();
        assertTrue(AppHost.idleUntil(edit::isFinishing, 5000));
        Signature stored = new SignatureDBWrapper().getAllActiveSignatures().get(0);
        assertEquals("Work", stored.getName());
        assertTrue(stored.getText().contains("Ann Lee, Sales"));
    }

    /** Signed in as email, the signature list opened from the settings: Mail, then Signatures. */
    private static SignaturesSettingsActivity openSignatures(String email) {
        AppHost.signIn(email, "secret");
        SettingsActivity settings = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        settings.findViewById(R.id.TextViewMailSettings).performClick();
        tap(openNext(MailSettingsActivity.class), SettingsViewModel.Mail.SIGNATURES);
        return openNext(SignaturesSettingsActivity.class);
    }

    /** The signature editor stays open when the phone is turned. */
    @Test
    public void signatureEditorStaysOpenAfterARotation() {
        openSignatures("turn@mailhub.example").findViewById(R.id.iv_btn_add).performClick();
        ActivityController<SignatureEditActivity> edit = Robolectric.buildActivity(SignatureEditActivity.class,
                AppHost.nextStarted(SignatureEditActivity.class, 5000)).setup();

        Configuration land = new Configuration(edit.get().getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        SignatureEditActivity turned = edit.configurationChange(land).get();
        assertNotNull(turned.findViewById(R.id.EditTextNameSignatureEdit));
    }

    /**
     * Do-not-disturb hours set through the time pickers are stored for the account. The code refuses no range: one
     * that passes midnight (22:00 to 07:00) is kept as it is, and the notifier reads it as overnight.
     */
    @Test
    public void doNotDisturbHoursAreStoredForTheAccount() {
        long memberId = AppHost.signIn("quiet@mailhub.example", "secret").getMemberId();
        SettingsActivity settings = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        settings.findViewById(R.id.TextViewMailSettings).performClick();
        tap(openNext(MailSettingsActivity.class), SettingsViewModel.Mail.NOTIFICATIONS);
        NotificationsSettingsActivity notifications = openNext(NotificationsSettingsActivity.class);
        flip(notifications, SettingsViewModel.Mail.Notifications.CUSTOMIZE_PER_ACCOUNT);
        tap(notifications, SettingsViewModel.Mail.Notifications.SMART_NOTIFICATIONS);
        SmartNotificationSettingsActivity smart = openNext(SmartNotificationSettingsActivity.class);
        flip(smart, SettingsViewModel.Mail.Notifications.SmartNotifications.SMART_NOTIFICATIONS);
        tap(smart, SettingsViewModel.Mail.Notifications.SmartNotifications.DO_NOT_DISTURB);
        DoNotDisturbSettingsActivity quiet = openNext(DoNotDisturbSettingsActivity.class);
        SettingsListAdapter rows = (SettingsListAdapter) ((RecyclerView) quiet.findViewById(R.id.RecyclerViewSettingsList)).getAdapter();
        AppHost.idleUntil(() -> !rows.getItemByType(DoNotDisturb.DO_NOT_DISTURB_FROM).getSecondLine().isEmpty(), 5000);
        flip(quiet, DoNotDisturb.IS_DO_NOT_DISTURB);
        pickTime(quiet, DoNotDisturb.DO_NOT_DISTURB_FROM, 22, 0);
        pickTime(quiet, DoNotDisturb.DO_NOT_DISTURB_TO, 7, 0);

        Notification stored = new NotificationSettingsDBWrapper().getNotificationSettingsByMemberId(memberId);
        assertTrue(stored.getIsDoNotDistrubMode());
        assertEquals(22 * 3600000L, stored.getDoNotDistrubFrom());
        assertEquals(7 * 3600000L, stored.getDoNotDistrubTo());
    }

    private static void pickTime(Activity screen, int type, int hour, int minute) {
        tap(screen, type);
        AppHost.idleUntil(() -> false, 200);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
