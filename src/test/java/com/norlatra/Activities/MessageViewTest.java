package com.norlatra.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.common.util.concurrent.Uninterruptibles;

import com.norlatra.Adapters.ListOfAttachmentsAdapter;
import com.norlatra.Adapters.MessagesSyncAdapter;
import com.norlatra.AppHost;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.R;
import com.norlatra.Services.AttachmentDownloaderService;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.backend.MailBackend;
import com.norlatra.backend.Mailbox;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/**
 * A message delivered by the backend, opened from the list: its body shows and the backend marks it read; a message
 * gone from the backend closes the screen with a notice and leaves the list; an attachment download without a network
 * says so and offers a retry.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageViewTest {

    /** Signs in and opens the main list, waiting for its rows. */
    private static MainActivity openList(String me) {
        AppHost.signIn(me, "secret");
        return AppHost.openMainList();
    }

    @Test
    public void openedMessageShowsItsBodyAndIsMarkedRead() {
        String me = "dora@mailhub.example";
        MailBackend backend = AppHost.backend();
        backend.addAccount(me, "secret");
        backend.deliver(me, Mailbox.INBOX, "Eve Hart", "eve@mailhub.example", "Quarterly plan", "The plan is attached below");

        HeaderMessageDetailPagerActivity detail = AppHost.open(AppHost.tapFirstRow(openList(me)));
        assertTrue(AppHost.shownBody(detail).contains("The plan is attached below"));
        assertEquals("Quarterly plan", ((TextView) detail.findViewById(R.id.TextViewSubjectMessageDetailsActivity)).getText().toString());
        // the spacer under the header waits for the page's scale, then gets a height, never a negative one
        WebView body = detail.getCurrentPage().getView().findViewById(R.id.custom_webview_body);
        String spacer = shadowOf(body).getLastLoadedUrl();
        assertTrue(spacer, spacer == null || !spacer.contains("height: -"));
        shadowOf(body).getWebViewClient().onPageFinished(body, null); // the page finishes loading
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(body).getLastLoadedUrl(), shadowOf(body).getLastLoadedUrl().matches("(?s).*height: [1-9]\\d*px.*"));

        // the read mark waits as a local event for the sync the app requested; run it as the framework would
        Context app = detail.getApplicationContext();
        String authority = app.getString(R.string.messages_provider_authority);
        Account syncAccount = AccountManager.get(app).getAccountsByType(app.getString(R.string.account_type))[0];
        ShadowContentResolver.Status sync = ShadowContentResolver.getStatus(syncAccount, authority);
        assertTrue(sync.syncRequests > 0);
        new MessagesSyncAdapter(app, true).onPerformSync(syncAccount, sync.syncExtras, authority, null, new SyncResult());
        assertTrue(backend.account(me).messagesIn(Mailbox.INBOX).get(0).read);
    }

    @Test
    public void messageGoneFromTheBackendClosesTheScreenAndLeavesTheList() throws Exception {
        String me = "gone.view@mailhub.example";
        MailBackend backend = AppHost.backend();
        backend.addAccount(me, "secret");
        backend.deliver(me, Mailbox.INBOX, "Eve Hart", "eve.gone@mailhub.example", "Old news", "No longer here");
        MainActivity main = openList(me);

        // the message is removed elsewhere (the web mail empties the Inbox) after the list showed it
        String token = new AccountEngine().getAccountByEmail(me).getToken();
        HttpURLConnection post = (HttpURLConnection) new URL(backend.url() + "/graph/mailbox/mail/folders/empty").openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(("{\"accounts\":[{\"token\":\"" + token + "\"}],\"options\":{\"folderSysName\":\"Inbox\"}}").getBytes());
        assertEquals(200, post.getResponseCode());

        Intent open = AppHost.tapFirstRow(main);
        HeaderMessageDetailPagerActivity detail = AppHost.open(open);
        String id = detail.getCurrentMessageId();
        assertTrue(AppHost.idleUntil(detail::isFinishing, 10000));
        assertEquals(detail.getString(R.string.toast_msg_not_found), ShadowToast.getTextOfLatestToast());
        assertNull(new MessageDBWrapper().getByID(id));
        // the list gets the screen's result and drops the row
        shadowOf(main).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertTrue(AppHost.idleUntil(() -> main.getItemsCount() == 0, 5000));
    }

    @Test
    public void attachmentDownloadWithoutANetworkOffersARetry() {
        String me = "offline.attach.view@mailhub.example";
        MailBackend backend = AppHost.backend();
        backend.addAccount(me, "secret");
        String id = backend.deliver(me, Mailbox.INBOX, "Eve Hart", "eve.offline@mailhub.example", "Figures", "See the file");
        backend.attach(me, id, "figures.txt", "text/plain", "1 2 3".getBytes());
        HeaderMessageDetailPagerActivity detail = AppHost.open(AppHost.tapFirstRow(openList(me)));
        RecyclerView atts = detail.findViewById(R.id.RecyclerViewAttachmentsListMessageDetailsActivity);
        assertTrue(AppHost.idleUntil(() -> atts.getAdapter().getItemCount() > 0, 10000));
        AppHost.runStartedServices(5000); // what opening the message started runs while still online

        shadowOf((ConnectivityManager) detail.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppHost.rowAt(atts, 0).itemView.performClick();
        // the download service runs as the system would, its one worker busy (as with an earlier transfer) until it has
        // queued this download: onStartCommand schedules the task before it publishes "queued", so a task that fails at
        // once could publish its error first and leave the row spinning
        Intent download = shadowOf(detail.getApplication()).getNextStartedService();
        assertEquals(AttachmentDownloaderService.class.getName(), download.getComponent().getClassName());
        ServiceController<AttachmentDownloaderService> service = Robolectric.buildService(AttachmentDownloaderService.class, download).create();
        CountDownLatch queued = new CountDownLatch(1);
        service.get().getExecutorService().execute(() -> Uninterruptibles.awaitUninterruptibly(queued));
        service.startCommand(0, 1);
        queued.countDown();
        ListOfAttachmentsAdapter adapter = (ListOfAttachmentsAdapter) atts.getAdapter();
        assertTrue(AppHost.idleUntil(() -> adapter.getItem(0).getAttachmentDownloadingState() == 7, 10000));
        assertEquals(detail.getString(R.string.toast_no_network_connection), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, AppHost.rowAt(atts, 0).itemView.findViewById(R.id.ImageViewRetryAttachmentsListItem).getVisibility());
    }
}
