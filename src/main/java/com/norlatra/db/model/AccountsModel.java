/*
 * Defines the ACCOUNTS table of the local SQLite database and the content URI that names it. The
 * constructor passes the table name to SQLiteTableProvider, and getBaseUri returns the URI.
 * onCreate builds the schema and then seeds it with one pseudo account row, so the table has that
 * row from the moment it is created. The last four column names come from
 * DBConstants.AccountsFields, so the schema depends on that enum.
 */
package com.norlatra.db.model;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.norlatra.Model.Account;
import com.norlatra.ToolsAndConstants.DBConstants;

public class AccountsModel extends SQLiteTableProvider {
    public static final String TABLE_NAME = "ACCOUNTS";
    /**
     * The last path segment is TABLE_NAME, so renaming the table also changes the URI that clients
     * use.
     */
    public static final Uri URI = Uri.parse("content://com.alestra.ContentProviders.DataBaseContentProvider/" + TABLE_NAME);

    public AccountsModel() {
        super(TABLE_NAME);
    }

    @Override
    public Uri getBaseUri() {
        return URI;
    }

    /**
     * The CREATE and the seed insert run on the same database handle, so the pseudo row exists as
     * soon as the table does.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // MEMBER_ID is declared INTEGER PRIMARY KEY, which makes it SQLite's rowid alias, while
        // _id is a plain column with no key or uniqueness. MEMBER_ID and LOGIN_TIME are the only
        // NOT NULL columns, so every insert must supply LOGIN_TIME. IS_SHOW_BADGE_COUNTER and
        // IsNeedReinitSync default to 0 and IS_ENABLED defaults to 1. Because of "if not exists",
        // columns added to this statement appear only in newly created databases, not in an
        // ACCOUNTS table that already exists.
        db.execSQL("create table if not exists " + TABLE_NAME + "(\"_id\" INTEGER"
                + ",\"MEMBER_ID\" INTEGER PRIMARY KEY  NOT NULL "
                + ",\"USERNAME\" TEXT"
                + ",\"DOMAINNAME\" TEXT"
                + ",\"TOKEN\" TEXT,\"FIRST_NAME\" TEXT,\"LAST_NAME\" TEXT"
                + ",\"GENDER\" TEXT,\"BIRTH_DATE\" TEXT"
                + ",\"COUNTRY_ID\" INTEGER,\"LANGUAGE\" TEXT"
                + ",\"TIME_ZONE_ID\" INTEGER,\"ZIP\" INTEGER"
                + ",\"USE_MOBILE_SIGNATURE\" INTEGER"
                + ",\"MOBILE_SIGNATURE\" TEXT,\"CALENDAR\" INTEGER"
                + ",\"CONTACTS_SYNCHRONIZABLE\" INTEGER"
                + ",\"CALENDARS_SYNCHRONIZABLE\" INTEGER"
                + ",\"CAMERA_SYNCHRONIZABLE\" INTEGER"
                + ",\"PHOTO_SYNCHRONIZABLE\" INTEGER"
                + ",\"VIDEO_SYNCHRONIZABLE\" INTEGER"
                + ",\"AUDIO_SYNCHRONIZABLE\" INTEGER"
                + ",\"ALERTS_ALIASES\" INTEGER,\"FAVORITES\" INTEGER"
                + ",\"DOCUMENTS_SYNCHRONIZABLE\" INTEGER"
                + ",\"MOBILE_FILE_SYNC\" INTEGER,\"MOBILE_PIMSYNC\" INTEGER"
                + ",\"DESKTOP_PIMSYNC\" INTEGER"
                + ",\"NOTIFICATIONS_ENABLED\" INTEGER,\"NOTIFICATION_TONE_ID\" TEXT"
                + ",\"SEND_NOTIFICATION_TONE_ID\" TEXT"
                + ",\"SMSENABLED\" INTEGER"
                + ",\"MOBILE_PUSH_EMAIL\" INTEGER,\"AD_FREE\" INTEGER"
                + ",\"BROADBAND\" INTEGER,\"BUSINESS\" INTEGER"
                + ",\"CONSUMER\" INTEGER,\"CREATE_DATE\" TEXT"
                + ",\"DISABLE_RECEIVING\" INTEGER"
                + ",\"DISABLE_SENDING\" INTEGER"
                + ",\"EMAIL_SCHEDULING\" INTEGER"
                + ",\"EXPRESS_ATTACHMENTS\" INTEGER"
                + ",\"FIXED_LINE\" INTEGER"
                + ",\"INACTIVE_MEMBER\" INTEGER"
                + ",\"MESSAGE_DOWNLOAD\" INTEGER,\"MOBILE\" INTEGER"
                + ",\"MOBILE_EMAIL\" INTEGER"
                + ",\"OPTIONS_ROLE\" INTEGER"
                + ",\"POPSMTPIMAP\" INTEGER"
                + ",\"POSTPAID\" INTEGER,\"PREPAID\" INTEGER"
                + ",\"PUBLIC_CONTACTS\" INTEGER"
                + ",\"REFERRED_BY\" TEXT,\"STORAGE_SIZE\" INTEGER"
                + ",\"TRANSLATION\" INTEGER"
                + ",\"UNLIMITED_FILTERING_COLOR_CODING\" INTEGER"
                + ",\"UNLIMITED_STORAGE\" INTEGER"
                + ",\"UNRESTRICTED_EMAIL_FORWARDING\" INTEGER"
                + ",\"MAILBOX_QUOTA\" INTEGER"
                + ",\"MAILBOX_USED\" INTEGER"
                + ",\"FILE_QUOTA\" INTEGER"
                + ",\"FILE_USED\" INTEGER"
                + ",\"IS_ACTIVE\" INTEGER"
                + ",\"USEREMAIL\" TEXT"
                + ",\"TIME_AFTER_INITIAL_SYNC\" INTEGER"
                + ",\"TIME_BEFORE_INITIAL_SYNC\" INTEGER"
                + ",\"ID_LAST_SYNC\" TEXT"
                + ",\"TIME_LAST_SYNC\" INTEGER"
                + ",\"IS_HAVE_ID_LAST_SYNC\" INTEGER"
                + ",\"ID_LAST_SYNC_FOLDER\" TEXT"
                + ",\"TIME_LAST_SYNC_FOLDER\" INTEGER"
                + ",\"IS_HAVE_ID_LAST_SYNC_FOLDER\" INTEGER"
                + ",\"IS_FIRST_TIME\" INTEGER"
                + ",\"SYNC_CONTACT_PERMISSION\" INTEGER"
                + ",\"REGISTERED_GCM_DEVICE_ID\" TEXT"
                + ",\"IS_REGISTER_DEVICE\" INTEGER"
                + ",\"BADGE_COUNT\" INTEGER"
                + ",\"LOGIN_TIME\" INTEGER NOT NULL "
                + ",\"IS_SHOW_BADGE_COUNTER\" INTEGER DEFAULT 0 "
                + ",\"ACCOUNT_TYPE\" INTEGER"
                + ", \"IS_ENABLED\" INTEGER DEFAULT 1"
                + ",\""
                + DBConstants.AccountsFields.IsNeedReinitSync.toString()
                + "\" INTEGER DEFAULT 0"
                + ",\""
                + DBConstants.AccountsFields.IsSendAllowed.toString()
                + "\" INTEGER "
                + ",\""
                + DBConstants.AccountsFields.IsRecieveAllowed.toString()
                + "\" INTEGER "
                + ",\""
                + DBConstants.AccountsFields.IsOverQuota.toString()
                + "\" INTEGER \n)");
        // Pseudo account row that stands for all accounts together
        Account allAccount = new Account();
        // The pseudo row takes member id 0, so real accounts need non-zero member ids to avoid a
        // primary key clash.
        allAccount.setId(0L);
        allAccount.setMemberId(0L);
        allAccount.setUsername("AllAccounts");
        allAccount.setDomainname("mailhub.example");
        allAccount.setFirstName("All Accounts");
        allAccount.setGender("1");
        allAccount.setBirthDate("01.01.1970");
        allAccount.setCountryId(1L);
        allAccount.setTimeZoneId(0L);
        allAccount.setZip("");
        allAccount.setNotificationToneId("0");
        allAccount.setSendNotificationToneId("0");
        allAccount.setCreateDate("0");
        allAccount.setOptionsRole(0L);
        allAccount.setReferredBy("0");
        allAccount.setAccountEmail("@");
        allAccount.setIdLasrSync("-1");
        // The pseudo row uses -1 for both its sync ids and its sync times, while the matching
        // have-id flags are set to true.
        allAccount.setTimeLastSync(-1L);
        allAccount.setIsHaveIdLastSync(true);
        allAccount.setIdLastSyncFolder("-1");
        allAccount.setTimeLastSyncFolder(-1L);
        allAccount.setIsHaveIdLastSyncFolder(true);
        allAccount.setSyncContactPermission(1L);
        allAccount.setIsRegisterDevice(true);
        allAccount.setIsFirstTime(false);
        // converObjectToContentValues builds the ContentValues for this insert from the Account.
        // SQLiteDatabase.insert reports a constraint conflict by returning -1 rather than
        // throwing, and the result is not checked here. If this runs against a table that already
        // holds member id 0, the existing row stays and no error surfaces.
        db.insert(TABLE_NAME, null, allAccount.converObjectToContentValues());


    }

    public interface Columns extends BaseColumns {
        String NAME = "name";
    }
}
