/*
 * Declares the FILE_EXTENSION_COLOR table, which pairs an extension text with a colour integer,
 * and the content URI it is reached through.
 */
package com.norlatra.db.model;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

public class FileExtensionColorModel extends SQLiteTableProvider {
	public static final String TABLE_NAME = "FILE_EXTENSION_COLOR";
	
	public static final Uri URI = Uri.parse("content://com.alestra.ContentProviders.DataBaseContentProvider/"
			+ TABLE_NAME);
	public static interface Columns extends BaseColumns{
		public static final String NAME = "name";
	}
	
	public FileExtensionColorModel() {
		super(TABLE_NAME);
	}
	
	@Override
	public Uri getBaseUri() {
		return URI;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id is an INTEGER PRIMARY KEY and so aliases the rowid; EXTENSION carries no uniqueness
		// rule, so one extension can appear in several rows.
		String query = "create table if not exists " + TABLE_NAME
				+ " (\"_id\" INTEGER PRIMARY KEY  NOT NULL , "
				+ "\"EXTENSION\" TEXT, "
				+ "\"EXTENSION_COLOR\" INTEGER"
				+ ")";
		db.execSQL(query);
		
	}
}
