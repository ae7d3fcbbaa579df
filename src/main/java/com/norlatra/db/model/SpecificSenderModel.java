/*
 * Defines the SPECIFIC_SENDERS_TABLE of sender strings per member ID, plus its content URI. Reads
 * and writes use the SQLiteTableProvider base routes.
 */
package com.norlatra.db.model;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

public class SpecificSenderModel extends SQLiteTableProvider {

    public static final Uri URI = Uri.parse("content://com.alestra.ContentProviders.DataBaseContentProvider/" + SpecificSenderModel.TABLE_NAME);
    public static final String TABLE_NAME = "SPECIFIC_SENDERS_TABLE";

    public interface Columns extends BaseColumns {
        public static final String SpecificSender = "specificSender";
        public static final String MemberID = "memberId";
    }

    public SpecificSenderModel() {
        super(SpecificSenderModel.TABLE_NAME);
    }

    @Override
    public Uri getBaseUri() {
        return URI;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only _id is unique and memberId is nullable. The same sender may be stored more than
        // once for a member, and a base insert replaces an existing row only when its _id matches.
        String STMT1 = "create table if not exists " + SpecificSenderModel.TABLE_NAME + "(\""
                + BaseColumns._ID + "\" INTEGER PRIMARY KEY " + " "
                + "AUTOINCREMENT  NOT NULL , \""
                + SpecificSenderModel.Columns.SpecificSender + "\" TEXT , \""
                + SpecificSenderModel.Columns.MemberID + "\" INTEGER )";

        db.execSQL(STMT1);
    }

}
