package com.norlatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.norlatra.Activities.HeaderMessageDetailPagerActivity;
import com.norlatra.Activities.MainActivity;
import com.norlatra.Adapters.MessagesSyncAdapter;
import com.norlatra.Fragments.PageMessageDetailsFragment;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Services.LoginService;
import com.norlatra.ToolsAndConstants.SyncUtils;
import com.norlatra.Wrappers.DBWrappers.AccountDBWrapper;
import com.norlatra.backend.MailBackend;
import com.norlatra.sync.message.resync.provider.BlockAidlService;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * The host's part for the tests and StartApp: the replacement backend, the system's side of bindService for the app's
 * bound services, running the main looper while the app's worker threads post to it, and opening the screens the app
 * starts. The app's own code does the rest.
 */
public final class AppHost {
    private AppHost() {}

    /** Starts (once per JVM) the backend and points the app at it; call before the app touches the network. */
    public static MailBackend backend() {
        try {
            return MailBackend.shared();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Signs in with the steps of LoginService.login (the account is added to the backend first if it has none): logs in
     * with the push token, loads the folders, enables the account and creates its sync account; returns the account.
     */
    public static Account signIn(String email, String password) {
        if (backend().account(email) == null) backend().addAccount(email, password);
        Context context = Mail2WorldApplication.getAppContext();
        AccountEngine engine = new AccountEngine();
        assertTrue(engine.getErrorString(), engine.loginUser(email, password, FirebaseInstanceId.getInstance().getToken(), false));
        Account account = engine.getCurrentAccount();
        assertTrue(new MailboxEngine(context).getMailboxFolderListFromServer(context, account));
        new AccountDBWrapper().enableAccount(account.getMemberId());
        assertTrue(SyncUtils.createSyncAccount(context, account));
        return account;
    }

    /** The system's account the app keeps for the address. */
    public static android.accounts.Account systemAccount(String email) {
        return new android.accounts.Account(email, Mail2WorldApplication.getAppContext().getString(R.string.account_type));
    }

    /** What SyncManager does for the mail sync SyncUtils.triggerRefresh requests: runs MessagesSyncAdapter. */
    public static void syncMail(String email) {
        Context context = Mail2WorldApplication.getAppContext();
        Bundle extras = new Bundle();
        extras.putBoolean(MessagesSyncAdapter.KEY_IS_UPDATE, true);
        new MessagesSyncAdapter(context, true).onPerformSync(systemAccount(email), extras,
                context.getString(R.string.messages_provider_authority), null, new SyncResult());
    }

    /** What the system does on bindService: creates the service and hands its binder to the connection. */
    public static void bindServices() {
        Application app = RuntimeEnvironment.getApplication();
        for (Class<? extends Service> cls : java.util.List.of(LoginService.class, BlockAidlService.class)) {
            Intent intent = new Intent(app, cls);
            Service service = Robolectric.buildService(cls, intent).create().get();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls),
                    service.onBind(intent));
        }
    }

    /**
     * Runs the main looper until the condition holds (the app's worker threads post their results to it); the looper's
     * clock moves 100 ms a round, so the app's delayed steps and animations run too.
     */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** The next activity the app started, waiting for it up to timeoutMs; null if none. */
    public static Intent nextStarted(long timeoutMs) {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, timeoutMs);
        return next[0];
    }

    /** The next activity the app started, which must be of the class given, waiting for it up to timeoutMs. */
    public static Intent nextStarted(Class<?> expected, long timeoutMs) {
        Intent intent = nextStarted(timeoutMs);
        assertNotNull("nothing started, expected " + expected.getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The next screen the app started (within 5 s), which must be of the class given, opened as the system would. */
    public static <T extends Activity> T openNext(Class<T> expected) {
        return open(nextStarted(expected, 5000));
    }

    /** The holder at the position of the list, laid out on a 1080 x 1920 screen. */
    public static RecyclerView.ViewHolder rowAt(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * What the system does with the services the app started (Robolectric records startService only): runs each one,
     * create and onStartCommand, until none is left or timeoutMs has passed; returns how many ran.
     */
    @SuppressWarnings("unchecked")
    public static int runStartedServices(long timeoutMs) {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + timeoutMs;
        int ran = 0;
        for (int id = 1; System.currentTimeMillis() < end; id++) {
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent == null) {
                idleUntil(() -> true, 0);
                if ((intent = shadowOf(app).getNextStartedService()) == null) return ran;
            }
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(cls, intent).create().startCommand(0, id);
                ran++;
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return ran;
    }

    /** Opens the main list of the signed-in account, waiting for its rows. */
    public static MainActivity openMainList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(idleUntil(() -> main.getItemsCount() > 0, 10000));
        return main;
    }

    /**
     * Taps the list's first row; returns the intent of the message screen it starts, with the storage and contacts
     * permissions that screen asks for granted.
     */
    public static Intent tapFirstRow(MainActivity main) {
        rowAt(main.findViewById(R.id.RecyclerViewMainActivity), 0).itemView
                .findViewById(R.id.LinearLayoutMainPartSwipeableView).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(HeaderMessageDetailPagerActivity.class.getName(), open.getComponent().getClassName());
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return open;
    }

    /**
     * Waits until each page of the message screen (the current one and the neighbours the pager made) has its body in
     * its web view, so none of the screen's loading runs on into the next test; returns the current page's body.
     */
    public static String shownBody(HeaderMessageDetailPagerActivity detail) {
        for (Fragment page : detail.getSupportFragmentManager().getFragments()) {
            if (!(page instanceof PageMessageDetailsFragment) || page.getView() == null
                    || PageMessageDetailsFragment.NO_ID.equals(((PageMessageDetailsFragment) page).getMessageId())) continue;
            ShadowWebView web = shadowOf((WebView) page.getView().findViewById(R.id.custom_webview_body));
            assertTrue(idleUntil(() -> web.getLastLoadDataWithBaseURL() != null, 10000));
        }
        return shadowOf((WebView) detail.getCurrentPage().getView().findViewById(R.id.custom_webview_body))
                .getLastLoadDataWithBaseURL().data;
    }

    /** Creates, starts and resumes the activity the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
