/*
 * Counts the rows of the SEARCH_MESSAGES table that match a caller-supplied condition, answering a
 * query on its own content URI with a single-row cursor that holds the count.
 */
package com.norlatra.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class CountSearchMessagesModel extends SQLiteTableProvider {
	
	public static final String QUERY = "count_of_message_for_current_folder_from_message_id_for_search_messages";
	public static final Uri URI = Uri
			.parse("content://com.alestra.ContentProviders.DataBaseContentProvider/SEARCH_MESSAGES/" + QUERY);

	public CountSearchMessagesModel() {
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
		
		// The selection is appended after WHERE, so a null or empty one produces invalid SQL;
		// selectionArgs bind its placeholders, while projection and sortOrder play no part. The
		// cursor has one row and one column, the count, which is 0 when nothing matches.
		String rawQuery = "Select COUNT(*) from SEARCH_MESSAGES WHERE " + selection;
		return db.rawQuery(rawQuery, selectionArgs);
	}
	
}
