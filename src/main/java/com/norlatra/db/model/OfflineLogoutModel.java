/*
 * Defines the OFFLINE_LOGOUT table, which holds one row per member with token, email and device
 * ID, plus its content URI. Reads and writes go through the SQLiteTableProvider base.
 */
package com.norlatra.db.model;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

public class OfflineLogoutModel extends SQLiteTableProvider {

    public static final Uri URI = Uri.parse("content://com.alestra.ContentProviders.DataBaseContentProvider/" + OfflineLogoutModel.TABLE_NAME);
    public static final String TABLE_NAME = "OFFLINE_LOGOUT";

    public interface Columns extends BaseColumns {
        String NAME = "name";
    }

    public OfflineLogoutModel() {
        super(OfflineLogoutModel.TABLE_NAME);
    }

    @Override
    public Uri getBaseUri() {
        return URI;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // MEMBER_ID is UNIQUE, so a base CONFLICT_REPLACE insert for a member who already has a
        // row replaces that row. All four data columns are NOT NULL with no default, so an insert
        // missing any of them fails.
        String STMT1 = "create table if not exists " + OfflineLogoutModel.TABLE_NAME
                + " (\"" + BaseColumns._ID + "\" INTEGER PRIMARY KEY " + " "
                + "AUTOINCREMENT  NOT NULL  UNIQUE , \""
                + "MEMBER_ID\" INTEGER NOT NULL  UNIQUE, \""
                + "TOKEN\" TEXT NOT NULL, \""
                + "EMAIL\" TEXT NOT NULL, \""
                + "DEVICE_ID\" TEXT NOT NULL" + ")";

        db.execSQL(STMT1);
    }

}
