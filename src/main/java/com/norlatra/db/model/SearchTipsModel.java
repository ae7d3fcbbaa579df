/*
 * Defines the SEARCH_TIPS table of per-member tip texts with a timestamp, plus its content URI.
 */
package com.norlatra.db.model;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

public class SearchTipsModel extends SQLiteTableProvider {

    public static final Uri URI = Uri.parse("content://com.alestra.ContentProviders.DataBaseContentProvider/" + SearchTipsModel.TABLE_NAME);
    public static final String TABLE_NAME = "SEARCH_TIPS";

    public interface Columns extends BaseColumns {
        String NAME = "name";
    }

    public SearchTipsModel() {
        super(SearchTipsModel.TABLE_NAME);
    }

    @Override
    public Uri getBaseUri() {
        return URI;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // TIP_TEXT is UNIQUE, so re-inserting the same text through the base CONFLICT_REPLACE
        // insert replaces the old row and resets DATE. An omitted DATE takes CURRENT_TIMESTAMP,
        // which SQLite stores as UTC text in the form YYYY-MM-DD HH:MM:SS despite the INTEGER
        // type.
        String STMT1 = "create table if not exists " + SearchTipsModel.TABLE_NAME + "(\""
                + BaseColumns._ID + "\" INTEGER PRIMARY KEY " + " "
                + "AUTOINCREMENT  NOT NULL , \""
                + "TIP_TEXT\" TEXT UNIQUE , \""
                + "DATE\" INTEGER DEFAULT CURRENT_TIMESTAMP, \""
                + "MEMBER_ID\" INTEGER NOT NULL)";

        db.execSQL(STMT1);
    }

}
