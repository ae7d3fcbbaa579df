package com.norlatra.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import com.google.gson.JsonParser;
import com.norlatra.Adapters.ContactsSyncAdapter;
import com.norlatra.AppHost;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.backend.MailBackend;
import com.norlatra.standin.SystemProviderStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Locale;

/** ContactsSyncAdapter brings the server's contacts to the phone book and sends a contact added on the phone to the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Mail2WorldApplication.class)
public class ContactsSyncTest {

    @Test
    public void contactsSyncBothWays() throws Exception {
        SystemProviderStandIn.register();
        MailBackend backend = MailBackend.shared();
        backend.seed(JsonParser.parseString("{\"accounts\":[{\"email\":\"hal@mailhub.example\",\"password\":\"secret\","
                + "\"contacts\":[{\"fn\":\"Gina\",\"ln\":\"Holt\",\"hm_e\":\"gina@mailhub.example\"}]}]}").getAsJsonObject());
        Context context = Mail2WorldApplication.getAppContext();
        ContentResolver resolver = context.getContentResolver();

        // signed in, then contacts sync switched on in the account's settings
        new AccountEngine().setSyncContacts(AppHost.signIn("hal@mailhub.example", "secret").getMemberId(), true);

        android.accounts.Account account = AppHost.systemAccount("hal@mailhub.example");
        sync(context, account);

        try (Cursor c = resolver.query(ContactsContract.Data.CONTENT_URI, new String[]{StructuredName.GIVEN_NAME, StructuredName.FAMILY_NAME},
                ContactsContract.Data.MIMETYPE + "=? AND " + ContactsContract.RawContacts.ACCOUNT_NAME + "=?",
                new String[]{StructuredName.CONTENT_ITEM_TYPE, account.name}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Gina", c.getString(0));
            assertEquals("Holt", c.getString(1));
        }

        // the phone's contacts app adds a contact to the account
        long ivy = addOnPhone(resolver, account, "Ivy", "Jones", ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValue(ContactsContract.Data.MIMETYPE, Email.CONTENT_ITEM_TYPE)
                .withValue(Email.ADDRESS, "ivy@mailhub.example").withValue(Email.TYPE, Email.TYPE_HOME));

        sync(context, account);

        // the server took it: the contact now carries the server's id and is no longer dirty
        try (Cursor c = resolver.query(ContactsContract.RawContacts.CONTENT_URI,
                new String[]{ContactsContract.RawContacts.SOURCE_ID, ContactsContract.RawContacts.DIRTY},
                ContactsContract.RawContacts._ID + "=?", new String[]{String.valueOf(ivy)}, null)) {
            assertTrue(c.moveToFirst());
            assertTrue(c.getLong(0) > 0);
            assertEquals(0, c.getInt(1));
        }
    }

    @Test
    public void birthdaysKeepTheirDateOnAPhoneInArabic() throws Exception {
        SystemProviderStandIn.register();
        MailBackend.shared().seed(JsonParser.parseString("{\"accounts\":[{\"email\":\"kim@mailhub.example\",\"password\":\"secret\","
                + "\"contacts\":[{\"fn\":\"Gina\",\"ln\":\"Holt\",\"brt\":\"03/15/1990 12:00:00 AM\"}]}]}").getAsJsonObject());
        Context context = Mail2WorldApplication.getAppContext();
        ContentResolver resolver = context.getContentResolver();
        new AccountEngine().setSyncContacts(AppHost.signIn("kim@mailhub.example", "secret").getMemberId(), true);
        android.accounts.Account account = AppHost.systemAccount("kim@mailhub.example");

        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("ar"));
        try {
            // the server's contact reaches the phone book with its birthday as a date
            sync(context, account);
            assertEquals("1990-03-15", birthdayOf(resolver, "Gina"));

            // a contact added on the phone with a birthday goes to the server and comes back unchanged
            addOnPhone(resolver, account, "Ivy", "Jones", ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValue(ContactsContract.Data.MIMETYPE, Event.CONTENT_ITEM_TYPE)
                    .withValue(Event.START_DATE, "1985-07-04").withValue(Event.TYPE, Event.TYPE_BIRTHDAY));
            sync(context, account);
            assertEquals("1985-07-04", birthdayOf(resolver, "Ivy"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** The phone's contacts app adds a contact with the given name and one more detail row to the account; returns its raw contact id. */
    private static long addOnPhone(ContentResolver resolver, android.accounts.Account account, String firstName, String lastName,
                                   ContentProviderOperation.Builder detail) throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, account.type)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, account.name).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.GIVEN_NAME, firstName).withValue(StructuredName.FAMILY_NAME, lastName).build());
        ops.add(detail.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0).build());
        return Long.parseLong(resolver.applyBatch("com.android.contacts", ops)[0].uri.getLastPathSegment());
    }

    private static void sync(Context context, android.accounts.Account account) {
        Bundle extras = new Bundle();
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        new ContactsSyncAdapter(context, true).onPerformSync(account, extras, "com.android.contacts", null, new SyncResult());
    }

    /** The birthday the phone book holds for the contact with the given first name. */
    private static String birthdayOf(ContentResolver resolver, String firstName) {
        long rawContactId;
        try (Cursor c = resolver.query(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.Data.RAW_CONTACT_ID},
                ContactsContract.Data.MIMETYPE + "=? AND " + StructuredName.GIVEN_NAME + "=?",
                new String[]{StructuredName.CONTENT_ITEM_TYPE, firstName}, null)) {
            assertTrue(c.moveToFirst());
            rawContactId = c.getLong(0);
        }
        try (Cursor c = resolver.query(ContactsContract.Data.CONTENT_URI, new String[]{Event.START_DATE},
                ContactsContract.Data.MIMETYPE + "=? AND " + ContactsContract.Data.RAW_CONTACT_ID + "=?",
                new String[]{Event.CONTENT_ITEM_TYPE, String.valueOf(rawContactId)}, null)) {
            assertTrue(c.moveToFirst());
            return c.getString(0);
        }
    }
}
