/*
 * Declares the ATTACHMENTS table and its content URI. The constructor gives the table name to
 * SQLiteTableProvider, getBaseUri returns the URI, and onCreate creates the schema if it is
 * absent.
 */
package com.norlatra.db.model;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

public class AttachmentsModel extends SQLiteTableProvider {

	public static final String TABLE_NAME = "ATTACHMENTS";
	public static final Uri URI			= Uri.parse("content://com.alestra.ContentProviders.DataBaseContentProvider/" + TABLE_NAME);

	public AttachmentsModel()
	{
		super(TABLE_NAME);
	}

	@Override
	public Uri getBaseUri() {
		return URI;
	}


    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT stops SQLite from reusing the _id of a deleted row. SERVER_ID, MEMBER_ID
        // and ORIGINAL_ACCOUNT are required. An insert that gives only those three gets 0 for
        // ATTACHMENT_NUMBER and -1 for SIZE, ISSUED, UPDATED, both state columns and
        // ATTACHMENT_TYPE.
        db.execSQL("create table if not exists " + TABLE_NAME + " (\"_id\" INTEGER PRIMARY KEY " +
                "AUTOINCREMENT, " +
                "\"SERVER_ID\" TEXT NOT NULL, " +
                "\"MESSAGE_ID\" TEXT, " +
                "\"LOCAL_FILE_NAME\" TEXT, " +
                "\"LOCAL_URI_PATH\" TEXT, " +
                "\"ORIGINAL_FILE_NAME\" TEXT, " +
                "\"SIZE\" INTEGER DEFAULT -1, " +
                "\"MIME_TYPE\" TEXT, " +
                "\"EXTENSION\" TEXT, " +
                "\"MD5\" TEXT, " +
                "\"LINK\" TEXT, " +
                "\"THUMBNAIL_URL\" TEXT, " +
                "\"ISSUED\" INTEGER DEFAULT -1, " +
                "\"UPDATED\" INTEGER DEFAULT -1, " +
                "\"ATTACHMENT_NUMBER\" INTEGER DEFAULT 0, " +
                " \"ATT_DOWNLOADING_STATE\" INTEGER DEFAULT -1, " +
                "\"ATT_UPLOADING_STATE\" INTEGER DEFAULT -1, " +
                "\"ATTACHMENT_TYPE\" INTEGER DEFAULT -1, " +
                "\"MEMBER_ID\" INTEGER NOT NULL, " +
                "\"ORIGINAL_ACCOUNT\" TEXT NOT NULL)");
    }

	public interface Columns extends BaseColumns {
		String NAME	= "name";
	}

}
