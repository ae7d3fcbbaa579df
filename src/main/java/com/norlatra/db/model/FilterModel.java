/*
 * Declares the FILTER table and its content URI, taking the column names from the DBConstants
 * filter field constants.
 */
package com.norlatra.db.model;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.norlatra.ToolsAndConstants.DBConstants;

public class FilterModel extends SQLiteTableProvider {
	public static final String TABLE_NAME = "FILTER";
	
	public static final Uri URI = Uri.parse("content://com.alestra.ContentProviders.DataBaseContentProvider/"
			+ TABLE_NAME);
	
	public FilterModel() {
		super(TABLE_NAME);
	}
	
	@Override
	public Uri getBaseUri() {
		return URI;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The table has no key, so identical rows can coexist. LAST_UPDATE_OF_MESSAGES is -1 when
		// an insert omits it. LONG is not a SQLite type name and therefore gets NUMERIC affinity.
		String query = "create table if not exists " + TABLE_NAME + "(\""

		+ DBConstants.FiltersFields.FOLDER_ID.toString() + "\" TEXT ,\n" + "\""

		+ DBConstants.FiltersFields.FILTER_TYPE.toString() + "\" INTEGER ,\n" + "\""

		+ DBConstants.FiltersFields.FILTER_STRING.toString() + "\" INTEGER ,\n" + "\""

		+ DBConstants.FiltersFields.MEMBER_ID.toString() + "\" LONG ,\n" + "\""
				+ DBConstants.FiltersFields.LAST_UPDATE_OF_MESSAGES.toString()
				+ "\""
				+ " LONG DEFAULT -1) \n";
		db.execSQL(query);
		
	}
}
