/*
 * Declares the LOCAL_SYNC_EVENT_FOLDER_DATA table, which records folder sync events with their
 * counts, parent and name per member, and the content URI it is reached through.
 */
package com.norlatra.db.model;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

public class LocalSyncEventFolderDataModel extends SQLiteTableProvider {
	public static final String TABLE_NAME = "LOCAL_SYNC_EVENT_FOLDER_DATA";
	
	public static final Uri URI = Uri.parse("content://com.alestra.ContentProviders.DataBaseContentProvider/"
			+ TABLE_NAME);
	public static interface Columns extends BaseColumns{
		public static final String NAME = "name";
	}
	
	public LocalSyncEventFolderDataModel() {
		super(TABLE_NAME);
	}
	
	@Override
	public Uri getBaseUri() {
		return URI;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The AUTOINCREMENT key grows without reuse. Only MEMBER_ID is required, and it has no
		// default, so an insert without it fails. Every other column is nullable, with no default.
		String query = "create table if not exists " + TABLE_NAME + " (\"_id\" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE ,\n"
				+ " \"FOLDER_ID\" TEXT, "
				+ "\"EVENT_ID\" INTEGER,\n"
				+ " \"MESSAGE_COUNT\" INTEGER,\n"
				+ " \"NEW_MESSAGE_COUNT\" INTEGER,\n"
				+ " \"PARENT_FOLDER_ID\" TEXT,\n"
				+ " \"FOLDER_NAME\" TEXT,\n"
				+ " \"EVENT_TIME\" INTEGER,\n"
				+ " \"MEMBER_ID\" INTEGER NOT NULL)\n";
		db.execSQL(query);
	}
}
