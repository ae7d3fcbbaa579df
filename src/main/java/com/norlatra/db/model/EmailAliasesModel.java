/*
 * Declares the EMAIL_ALIASES table and the content URI it is reached through. Its schema is
 * created on demand in onCreate.
 */
package com.norlatra.db.model;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

public class EmailAliasesModel extends SQLiteTableProvider {
	public static final String TABLE_NAME = "EMAIL_ALIASES";
	
	public static final Uri URI = Uri.parse("content://com.alestra.ContentProviders.DataBaseContentProvider/"
			+ TABLE_NAME);
	public static interface Columns extends BaseColumns{
		public static final String NAME = "name";
	}
	
	public EmailAliasesModel() {
		super(TABLE_NAME);
	}
	
	@Override
	public Uri getBaseUri() {
		return URI;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// "if not exists" makes a repeated call harmless; ALIAS_ID is NOT NULL and UNIQUE, so
		// inserting a row with an id that is already stored fails. The other columns are nullable.
		String query = "create table if not exists " + TABLE_NAME
				+ " (\"ALIAS_ID\" INTEGER NOT NULL UNIQUE, "
				+ "\"USER_MEMBER_ID\" INTEGER, "
				+ "\"ALIAS_MEMBER_ID\" INTEGER, "
				+ "\"ALIAS_NAME\" TEXT, "
				+ "\"ALIAS_ADDRESS\" TEXT, "
				+ "\"REPLY_TO_NAME\" TEXT, "
				+ "\"REPLY_ALIAS_ADDRESS\" TEXT, "
				+ "\"ISSUED\" TEXT, "
				+ "\"UPDATED\" TEXT"
				+ ")";
		db.execSQL(query);
		
	}
	
}
