/*
 * Defines the quick_response table of per-member text entries and its content URI. Each entry may
 * carry a server ID, and the Columns constants name the three data columns used in the create
 * statement.
 */
package com.norlatra.db.model;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

public class QuickResponseModel extends SQLiteTableProvider {

    public static final Uri URI = Uri.parse("content://com.alestra.ContentProviders.DataBaseContentProvider/" + QuickResponseModel.TABLE_NAME);
    public static final String TABLE_NAME = "quick_response";

    public interface Columns extends BaseColumns {
        public static final String CONTENT = "CONTENT";
        public static final String SERVER_ID = "SERVER_ID";
        public static final String MEMBER_ID = "MEMBER_ID";
    }

    public QuickResponseModel() {
        super(QuickResponseModel.TABLE_NAME);
    }

    @Override
    public Uri getBaseUri() {
        return URI;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only _id is unique, so two rows may hold the same SERVER_ID. MEMBER_ID is NOT NULL
        // without a default, so an insert that omits it fails.
        String STMT1 = "create table if not exists " + QuickResponseModel.TABLE_NAME
                + "(\"" + BaseColumns._ID + "\" INTEGER PRIMARY KEY " + " "
                + "AUTOINCREMENT  NOT NULL , \""
                + QuickResponseModel.Columns.CONTENT + "\" TEXT , \""
                + QuickResponseModel.Columns.SERVER_ID + "\" TEXT , \""
                + QuickResponseModel.Columns.MEMBER_ID + "\" INTEGER NOT NULL)";

        db.execSQL(STMT1);
    }

}
