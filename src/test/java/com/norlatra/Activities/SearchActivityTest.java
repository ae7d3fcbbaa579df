package com.norlatra.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.SearchListAdapter;
import com.norlatra.AppHost;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.R;
import com.norlatra.Services.BackgroundOperation;
import com.norlatra.backend.MailBackend;
import com.norlatra.backend.Mailbox;
import com.norlatra.standin.SystemProviderStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The search screen, opened from the main screen of a signed-in account: each job of the screen against the backend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Mail2WorldApplication.class)
public class SearchActivityTest {

    private MainActivity main;

    /** Signs in, opens the main screen and taps its search button. */
    private SearchActivity openSearch(String me) {
        AppHost.signIn(me, "secret");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return searchFromMain();
    }

    private SearchActivity searchFromMain() {
        main.findViewById(R.id.ImageButtonMessageListSearchButtonCustomActionBar).performClick();
        return AppHost.openNext(SearchActivity.class);
    }

    /** Types the query and presses Enter, as the user does. */
    private static void search(SearchActivity screen, String query) {
        EditText field = screen.findViewById(R.id.EditTextSearchActivitySearch);
        field.setText(query);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    private static SearchListAdapter adapter(SearchActivity screen) {
        return (SearchListAdapter) ((RecyclerView) screen.findViewById(R.id.RecyclerViewSearchActivity)).getAdapter();
    }

    /** The row at the position as laid out on the screen. */
    private static View row(SearchActivity screen, int position) {
        return AppHost.rowAt(screen.findViewById(R.id.RecyclerViewSearchActivity), position).itemView;
    }

    private static String subject(View row) {
        return ((TextView) row.findViewById(R.id.TextViewSubjectItemListOfMsg)).getText().toString();
    }

    @Test
    public void queryShowsTheBackendsMatchingMessages() {
        String me = "cara@mailhub.example";
        MailBackend backend = AppHost.backend();
        backend.addAccount(me, "secret");
        backend.deliver(me, Mailbox.INBOX, "Dan Reed", "dan@mailhub.example", "Invoice for March", "Please pay by Friday");
        backend.deliver(me, Mailbox.INBOX, "Eve Hart", "eve@mailhub.example", "Holiday photos", "From the beach");

        SearchActivity screen = openSearch(me);
        search(screen, "invoice");

        SearchListAdapter adapter = adapter(screen);
        assertTrue(AppHost.idleUntil(() -> !adapter.getAllMessagesId().isEmpty(), 10000));
        assertEquals(1, adapter.getAllMessagesId().size());
        View row = row(screen, adapter.getItemCount() - 1);
        assertEquals("Invoice for March", subject(row));
        // the query is highlighted in the subject
        Spanned shown = (Spanned) ((TextView) row.findViewById(R.id.TextViewSubjectItemListOfMsg)).getText();
        assertEquals(1, shown.getSpans(0, shown.length(), BackgroundColorSpan.class).length);
    }

    @Test
    public void recentSearchIsOfferedBeforeTypingAndSearchesAgain() {
        String me = "jude@mailhub.example";
        MailBackend backend = AppHost.backend();
        backend.addAccount(me, "secret");
        backend.deliver(me, Mailbox.INBOX, "Dan Reed", "dan@mailhub.example", "Budget review", "Numbers for May");

        SearchActivity first = openSearch(me);
        search(first, "budget");
        assertTrue(AppHost.idleUntil(() -> !adapter(first).getAllMessagesId().isEmpty(), 10000));
        // the tips loads started while typing found no recent search yet; clearing the field starts another
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedService() != null) ;
        first.findViewById(R.id.ImageViewCancelActivitySearch).performClick();
        Intent load = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundOperation.LOAD_SEARCH_TIPS, load.getAction());
        Robolectric.buildIntentService(BackgroundOperation.class, load).create().handleIntent();
        first.onBackPressed();

        SearchActivity again = searchFromMain();
        assertTrue(AppHost.idleUntil(() -> adapter(again).getItemCount() > 0, 10000));
        View tip = row(again, 0);
        assertEquals("budget", ((TextView) tip.findViewById(R.id.tvFirstLine)).getText().toString());
        tip.performClick();
        assertTrue(AppHost.idleUntil(() -> !adapter(again).getAllMessagesId().isEmpty(), 10000));
        assertEquals("Budget review", subject(row(again, adapter(again).getItemCount() - 1)));
    }

    @Test
    public void contactAndWithAttachmentsNarrowTheSearch() {
        String me = "gail@mailhub.example";
        MailBackend backend = AppHost.backend();
        backend.addAccount(me, "secret");
        backend.deliver(me, Mailbox.INBOX, "Dan Reed", "dan@mailhub.example", "Site visit", "Tuesday at ten");
        String plans = backend.deliver(me, Mailbox.INBOX, "Dan Reed", "dan@mailhub.example", "Site plans", "Attached");
        backend.attach(me, plans, "plans.txt", "text/plain", "floor 1".getBytes());
        backend.deliver(me, Mailbox.INBOX, "Eve Hart", "eve@mailhub.example", "Notes", "Dan will bring the plans");
        // the phone book holds Dan
        SystemProviderStandIn.register();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ContentValues dan = new ContentValues();
        dan.put(ContactsContract.Contacts.DISPLAY_NAME, "Dan Reed");
        dan.put(Email.ADDRESS, "dan@mailhub.example");
        RuntimeEnvironment.getApplication().getContentResolver().insert(Email.CONTENT_URI, dan);

        SearchActivity screen = openSearch(me);
        ((EditText) screen.findViewById(R.id.EditTextSearchActivitySearch)).setText("dan");
        SearchListAdapter adapter = adapter(screen);
        assertTrue(AppHost.idleUntil(() -> adapter.getItemCount() > 0 && adapter.getContactItemFromList(0) != null, 10000));
        row(screen, 0).findViewById(R.id.FrameLayoutContactTipListItemContainer).performClick();
        assertTrue(AppHost.idleUntil(() -> adapter.getAllMessagesId().size() == 2, 10000));

        screen.findViewById(R.id.CheckBoxWithAttachSearchActivity).performClick();
        assertTrue(AppHost.idleUntil(() -> adapter.getAllMessagesId().size() == 1, 10000));
        assertEquals("Site plans", subject(row(screen, adapter.getItemCount() - 1)));
    }

    @Test
    public void resultOpensTheMessageAndBackReturnsToTheResults() {
        String me = "hana@mailhub.example";
        MailBackend backend = AppHost.backend();
        backend.addAccount(me, "secret");
        backend.deliver(me, Mailbox.INBOX, "Eve Hart", "eve@mailhub.example", "Quarterly plan", "The plan is below");
        backend.deliver(me, Mailbox.INBOX, "Dan Reed", "dan@mailhub.example", "Quarterly figures", "The figures are below");

        SearchActivity screen = openSearch(me);
        search(screen, "quarterly");
        SearchListAdapter adapter = adapter(screen);
        assertTrue(AppHost.idleUntil(() -> adapter.getAllMessagesId().size() == 2, 10000));
        int last = adapter.getItemCount() - 1;
        String tapped = subject(row(screen, last));
        row(screen, last).findViewById(R.id.LinearLayoutMainPartSwipeableView).performClick();

        Intent open = AppHost.nextStarted(HeaderMessageDetailPagerActivity.class, 5000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HeaderMessageDetailPagerActivity detail = AppHost.open(open);
        TextView shown = detail.findViewById(R.id.TextViewSubjectMessageDetailsActivity);
        assertTrue(AppHost.idleUntil(() -> tapped.equals(shown.getText().toString()), 10000));
        AppHost.shownBody(detail);

        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        shadowOf(screen).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(2, adapter.getAllMessagesId().size());
        assertEquals(tapped, subject(row(screen, last)));
    }

    @Test
    public void emptyQueryAndNoResultShowTheEmptyState() {
        String me = "ivan@mailhub.example";
        MailBackend backend = AppHost.backend();
        backend.addAccount(me, "secret");
        backend.deliver(me, Mailbox.INBOX, "Dan Reed", "dan@mailhub.example", "Invoice for March", "Please pay by Friday");

        SearchActivity screen = openSearch(me);
        View empty = screen.findViewById(R.id.TextViewEmptySearchActivity);
        assertTrue(AppHost.idleUntil(() -> empty.getVisibility() == View.VISIBLE, 10000));
        search(screen, "invoice");
        assertTrue(AppHost.idleUntil(() -> empty.getVisibility() == View.GONE, 10000));
        search(screen, "zebra");
        assertTrue(AppHost.idleUntil(() -> empty.getVisibility() == View.VISIBLE, 10000));
        assertEquals(0, adapter(screen).getItemCount());
    }
}
