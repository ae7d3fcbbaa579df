/*
 * Creates the NOTIFICATION settings table and seeds it with one default row for member ID "0". The
 * Columns constants name the columns used in the create statement. onCreate builds the table and
 * then inserts the ContentValues of a Notification object. There is no onUpgrade override, so on a
 * version change the base class drops the table and calls onCreate again, which recreates the
 * seeded row.
 */
package com.norlatra.db.model;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.norlatra.Model.Notification;

public class NotificationModel extends SQLiteTableProvider {

    public static final Uri URI = Uri.parse("content://com.alestra.ContentProviders.DataBaseContentProvider/" + NotificationModel.TABLE_NAME);
    public static final String TABLE_NAME = "NOTIFICATION";

    public interface Columns extends BaseColumns {
        public static final String MemberID = "memberId";
        public static final String IsAllowNotification = "IsAllowNotification";
        public static final String IsSound = "IsSound";
        public static final String ReceivedEmailsSound = "ReceivedEmails";
        public static final String SentEmailsSound = "SentEmails";
        public static final String Light = "Light";
        public static final String Vibrate = "Vibrate";
        public static final String IsSmartNotification = "IsSmartNotification";
        public static final String IsSpecificFolders = "IsSpecificFolders";
        public static final String IsSpecificSenders = "IsSpecificSenders";
        public static final String IsSpecificSounds = "IsSpecificSounds";
        public static final String IsDoNotDistrubMode = "IsDoNotDistrubMode";
        public static final String DoNotDistrubFrom = "DoNotDistrubFrom";
        public static final String DoNotDistrubTo = "DoNotDistrubTo";
        public static final String DoNotDistrubMode = "DoNotDistrubMode";
    }

    public NotificationModel() {
        super(NotificationModel.TABLE_NAME);
    }

    /**
     * No content URI is exposed for this table, so callers receive null here.
     */
    @Override
    public Uri getBaseUri() {
        return null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column defaults fill in anything the seeded row or a later insert omits:
        // notifications and sound are on (1), and every specific-filter and do-not-disturb flag is
        // off (0). The do-not-disturb range columns are declared LONG, which SQLite gives NUMERIC
        // affinity because that type name contains none of INT, CHAR, CLOB, TEXT, BLOB, REAL, FLOA
        // or DOUB.
        String STMT1 = "create table if not exists " + NotificationModel.TABLE_NAME
                + "(\"" + BaseColumns._ID + "\"" +
                " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , " +
                "\"" + Columns.MemberID + "\" INTEGER DEFAULT 0, " +
                "\"" + Columns.IsAllowNotification + "\" INTEGER DEFAULT 1, " +
                "\"" + Columns.IsSound + "\" INTEGER DEFAULT 1, " +
                "\"" + Columns.ReceivedEmailsSound + "\" TEXT DEFAULT \"Default\", " +
                "\"" + Columns.SentEmailsSound + "\" TEXT DEFAULT \"None\", " +
                "\"" + Columns.Light + "\" TEXT DEFAULT \"Default\", " +
                "\"" + Columns.Vibrate + "\" TEXT DEFAULT \"Default\", " +
                "\"" + Columns.IsSmartNotification + "\" INTEGER DEFAULT 0, " +
                "\"" + Columns.IsSpecificFolders + "\" INTEGER DEFAULT 0, " +
                "\"" + Columns.IsSpecificSenders + "\" INTEGER DEFAULT 0, " +
                "\"" + Columns.IsSpecificSounds + "\" INTEGER DEFAULT 0, " +
                "\"" + Columns.IsDoNotDistrubMode + "\" INTEGER DEFAULT 0, " +
                "\"" + Columns.DoNotDistrubFrom + "\" LONG DEFAULT 0, " +
                "\"" + Columns.DoNotDistrubTo + "\" LONG DEFAULT 0, " +
                "\"" + Columns.DoNotDistrubMode + "\" INTEGER DEFAULT 0" +
                ")";

        db.execSQL(STMT1);
        // The seeding insert runs in the same call right after the create statement, on every
        // onCreate call. Each call therefore adds one row built from a Notification given member
        // ID "0" and then setDefault.
        Notification notification = new Notification();
        notification.setMemberID("0");
        notification.setDefault();
        db.insert(NotificationModel.TABLE_NAME, null, notification.toContentValue());
    }

}
