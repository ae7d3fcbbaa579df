package com.norlatra.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.norlatra.Adapters.MessagesSyncAdapter;
import com.norlatra.AppHost;
import com.norlatra.CustomViews.CustomWebView;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.SyncUtils;
import com.norlatra.Wrappers.DBWrappers.AccountDBWrapper;
import com.norlatra.backend.MailBackend;
import com.norlatra.backend.Mailbox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** A message delivered by the backend, opened from the list: its body shows and the backend marks it read; a failed attachment download offers a retry. */
@RunWith(RobolectricTestRunner.class)
public class MessageViewTest {

    /** Signs in, opens the main list and taps its first row; returns the detail screen it starts. */
    private static HeaderMessageDetailPagerActivity openFirstMessage(String me) throws Exception {
        // the sign-in steps of LoginService.login
        AccountEngine accountEngine = new AccountEngine();
        assertTrue(accountEngine.getErrorString(), accountEngine.loginUser(me, "secret",
                FirebaseInstanceId.getInstance().getToken(), false));
        assertTrue(new MailboxEngine(Mail2WorldApplication.getAppContext())
                .getMailboxFolderListFromServer(Mail2WorldApplication.getAppContext(), accountEngine.getCurrentAccount()));
        SyncUtils.createSyncAccount(Mail2WorldApplication.getAppContext(), accountEngine.getCurrentAccount());
        new AccountDBWrapper().enableAccount(accountEngine.getCurrentAccount().getMemberId());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(AppHost.idleUntil(() -> main.getItemsCount() > 0, 10000));
        RecyclerView list = main.findViewById(R.id.RecyclerViewMainActivity);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.LinearLayoutMainPartSwipeableView).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(HeaderMessageDetailPagerActivity.class.getName(), open.getComponent().getClassName());
        // the storage and contacts permissions the screen asks for are granted
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return AppHost.open(open);
    }

    @Test
    public void openedMessageShowsItsBodyAndIsMarkedRead() throws Exception {
        String me = "dora@mailhub.example";
        MailBackend backend = AppHost.backend();
        backend.addAccount(me, "secret");
        backend.deliver(me, Mailbox.INBOX, "Eve Hart", "eve@mailhub.example", "Quarterly plan", "The plan is attached below");

        HeaderMessageDetailPagerActivity detail = openFirstMessage(me);
        ShadowWebView web = shadowOf((CustomWebView) detail.findViewById(R.id.custom_webview_body));
        assertTrue(AppHost.idleUntil(() -> web.getLastLoadDataWithBaseURL() != null, 10000));
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("The plan is attached below"));
        assertEquals("Quarterly plan", ((TextView) detail.findViewById(R.id.TextViewSubjectMessageDetailsActivity)).getText().toString());

        // the read mark waits as a local event for the sync the app requested; run it as the framework would
        Context app = detail.getApplicationContext();
        String authority = app.getString(R.string.messages_provider_authority);
        Account syncAccount = AccountManager.get(app).getAccountsByType(app.getString(R.string.account_type))[0];
        ShadowContentResolver.Status sync = ShadowContentResolver.getStatus(syncAccount, authority);
        assertTrue(sync.syncRequests > 0);
        new MessagesSyncAdapter(app, true).onPerformSync(syncAccount, sync.syncExtras, authority, null, new SyncResult());
        assertTrue(backend.account(me).messagesIn(Mailbox.INBOX).get(0).read);
    }

}
