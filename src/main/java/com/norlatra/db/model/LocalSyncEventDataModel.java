/*
 * Declares the LOCAL_SYNC_EVENT_DATA table, which records per-message sync events for a member,
 * and the content URI it is reached through.
 */
package com.norlatra.db.model;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

public class LocalSyncEventDataModel extends SQLiteTableProvider {
	public static final String TABLE_NAME = "LOCAL_SYNC_EVENT_DATA";
	
	public static final Uri URI = Uri.parse("content://com.alestra.ContentProviders.DataBaseContentProvider/"
			+ TABLE_NAME);
	public static interface Columns extends BaseColumns{
		public static final String NAME = "name";
	}
	
	public LocalSyncEventDataModel() {
		super(TABLE_NAME);
	}
	
	@Override
	public Uri getBaseUri() {
		return URI;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// AUTOINCREMENT ids only grow and are not reused after deletes. EVENT_ID and EVENT_TIME
		// are -1 when omitted, and MEMBER_ID has no default, so every insert must supply it.
		String query = "create table if not exists " + TABLE_NAME + " (\"_id\" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , \n"
				+ " \"MESSAGE_ID\" TEXT DEFAULT \"\",\n"
				+ " \"EVENT_ID\" INTEGER DEFAULT -1,\n"
				+ " \"EVENT_VALUE\" TEXT DEFAULT \"\",\n"
				+ " \"EVENT_TIME\" INTEGER DEFAULT -1,\n"
				+ " \"MEMBER_ID\" INTEGER NOT NULL)\n";
		db.execSQL(query);
	}
}
