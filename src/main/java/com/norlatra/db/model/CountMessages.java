/*
 * Counts the rows of the MESSAGES table that match a caller-supplied condition, answering a query
 * on its own content URI with a single-row cursor that holds the count.
 */
package com.norlatra.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class CountMessages extends SQLiteTableProvider {
	
	public static final String QUERY = "count_of_message_for_current_folder_from_message_id";
	public static final Uri URI = Uri
			.parse("content://com.alestra.ContentProviders.DataBaseContentProvider/MESSAGES/" + QUERY);

	public CountMessages() {
		super("");
	}

	@Override
	public Uri getBaseUri() {
		return URI;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
	}

	@Override
	public Cursor query(SQLiteDatabase db, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		
		// The selection goes straight after WHERE, so it must be a non-empty condition;
		// selectionArgs fill its ? marks, and projection and sortOrder are ignored. For example,
		// selection "a = ?" with args {"7"} runs "Select COUNT(*) from MESSAGES WHERE a = ?".
		String rawQuery = "Select COUNT(*) from MESSAGES WHERE " + selection;
		return db.rawQuery(rawQuery, selectionArgs);
	}
	
}
