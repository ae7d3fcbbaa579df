package com.norlatra.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.SearchListAdapter;
import com.norlatra.AppHost;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.R;
import com.norlatra.backend.MailBackend;
import com.norlatra.backend.Mailbox;
import com.norlatra.standin.SystemProviderStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The search screen, opened from the main screen of a signed-in account: each job of the screen against the backend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Mail2WorldApplication.class)
public class SearchActivityTest {

    private MainActivity main;
    private ActivityController<SearchActivity> controller;

    /** Signs in, opens the main screen and taps its search button. */
    private SearchActivity openSearch(String me) {
        AppHost.signIn(me, "secret");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return searchFromMain();
    }

    private SearchActivity searchFromMain() {
        main.findViewById(R.id.ImageButtonMessageListSearchButtonCustomActionBar).performClick();
        controller = Robolectric.buildActivity(SearchActivity.class, AppHost.nextStarted(SearchActivity.class, 5000)).setup();
        return controller.get();
    }

    /** Types the query and presses Enter, as the user does. */
    private static void search(SearchActivity screen, String query) {
        EditText field = screen.findViewById(R.id.EditTextSearchActivitySearch);
        field.setText(query);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** Types the text key by key, as the keyboard sends it ("\n" is the Enter key). */
    private static void type(SearchActivity screen, String text) {
        EditText field = screen.findViewById(R.id.EditTextSearchActivitySearch);
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
            field.dispatchKeyEvent(key);
        }
    }

    /** The tip in the first row, the part matching the typed text (set in the regular face) in brackets: "[bud]get". */
    private static String tip(SearchActivity screen) {
        if (adapter(screen).getItemCount() == 0 || adapter(screen).getTipItemFromList(0) == null) return "";
        Spanned text = (Spanned) ((TextView) row(screen, 0).findViewById(R.id.tvFirstLine)).getText();
        StringBuilder shown = new StringBuilder(text);
        for (TypefaceSpan span : text.getSpans(0, text.length(), TypefaceSpan.class)) {
            if ("RobotoRegular".equals(span.getFamily()) && text.getSpanEnd(span) > 0) {
                shown.insert(text.getSpanEnd(span), ']').insert(text.getSpanStart(span), '[');
            }
        }
        return shown.toString();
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
    public void searchMadeIsOfferedNextTimeInAnyCaseAndSearchesAgain() {
        String me = "jude@mailhub.example";
        MailBackend backend = AppHost.backend();
        backend.addAccount(me, "secret");
        backend.deliver(me, Mailbox.INBOX, "Dan Reed", "dan@mailhub.example", "Budget review", "Numbers for May");

        SearchActivity first = openSearch(me);
        type(first, "budget\n");
        assertTrue(AppHost.idleUntil(() -> !adapter(first).getAllMessagesId().isEmpty(), 10000));
        first.onBackPressed();

        SearchActivity again = searchFromMain();
        assertTrue(AppHost.idleUntil(() -> tip(again).equals("budget"), 10000));
        type(again, "Bud");
        assertTrue(AppHost.idleUntil(() -> tip(again).equals("[bud]get"), 10000));
        View tip = row(again, 0);
        assertTrue(tip.isShown());
        tip.performClick();
        assertTrue(AppHost.idleUntil(() -> !adapter(again).getAllMessagesId().isEmpty(), 10000));
        assertEquals("Budget review", subject(row(again, adapter(again).getItemCount() - 1)));
    }

    @Test
    public void searchMadeOnAnotherDeviceIsOfferedAfterTheMailSync() {
        String me = "nell@mailhub.example";
        AppHost.signIn(me, "secret");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.backend().searched(me, "budget");
        AppHost.syncMail(me);

        SearchActivity screen = searchFromMain();
        assertTrue(AppHost.idleUntil(() -> tip(screen).equals("budget"), 10000));
    }

    @Test
    public void resultsStayAfterARotation() {
        String me = "lena@mailhub.example";
        MailBackend backend = AppHost.backend();
        backend.addAccount(me, "secret");
        backend.deliver(me, Mailbox.INBOX, "Eve Hart", "eve@mailhub.example", "Holiday photos", "From the beach");
        backend.deliver(me, Mailbox.INBOX, "Dan Reed", "dan@mailhub.example", "Invoice for March", "Please pay by Friday");

        SearchActivity screen = openSearch(me);
        type(screen, "holiday\n");
        assertTrue(AppHost.idleUntil(() -> adapter(screen).getAllMessagesId().size() == 1, 10000));

        Configuration land = new Configuration(screen.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        SearchActivity turned = controller.configurationChange(land).get();
        assertNotSame(screen, turned);
        assertTrue(AppHost.idleUntil(() -> adapter(turned).getAllMessagesId().size() == 1, 10000));
        AppHost.idleUntil(() -> false, 1000);
        assertEquals(1, adapter(turned).getAllMessagesId().size());
        assertEquals("Holiday photos", subject(row(turned, adapter(turned).getItemCount() - 1)));
        assertEquals("holiday", ((EditText) turned.findViewById(R.id.EditTextSearchActivitySearch)).getText().toString());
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
