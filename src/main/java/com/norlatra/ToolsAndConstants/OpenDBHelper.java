package com.norlatra.ToolsAndConstants;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Singleton wrapper around the SQLite file "m2w_db_v2.sqlite", schema version 1; it holds the
 * application context, so no activity is kept alive by it.
 */
public class OpenDBHelper  extends SQLiteOpenHelper {

    /**
     * The only instance of this class, as required by the Singleton
     * Design Pattern.
     */
    private static OpenDBHelper _openHelper;

    /**
     * Returns the only instance of the database interface.
     *
     * @return instance of database interface
     */
    public static OpenDBHelper getInstance(Context context) {
        // Validate that the instance has been created.
        if (_openHelper == null)
            _openHelper = new OpenDBHelper(context.getApplicationContext(), "m2w_db_v2.sqlite", null, 1);

        return _openHelper;
    }

    private OpenDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // FILE_ID is NOT NULL UNIQUE, so inserting a second row with the same FILE_ID fails;
        // ISSUED, UPDATED and SIZE are stored as integers.
        db.execSQL("CREATE TABLE mediaFiles (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "TITLE TEXT NOT NULL,"
                + "LINK TEXT,"
                + "OWNER_ACCOUNT TEXT,"
                + "ID_LINK TEXT,"
                + "SUMMARY TEXT,"
                + "CONTENT TEXT,"
                + "ISSUED INTEGER,"
                + "UPDATED INTEGER,"
                + "SIZE INTEGER,"
                + "FOLDER TEXT,"
                + "MIME_TYPE TEXT,"
                + "FOLDER_ID TEXT,"
                + "FILE_ID TEXT NOT NULL UNIQUE"
                + ")");
    }

    /**
     * Empty, so raising the version number above 1 changes nothing in an existing database.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
