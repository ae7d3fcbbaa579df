/*
 * Declares the CONTACTS_SEARCH_DATA table and its URI, and creates the table in onCreate if it is
 * absent.
 */
package com.norlatra.db.model;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

public class ContactSearchDataModel extends SQLiteTableProvider {

	public static final String TABLE_NAME = "CONTACTS_SEARCH_DATA";
	public static final Uri URI			= Uri.parse("content://com.alestra.ContentProviders.DataBaseContentProvider/" + TABLE_NAME);
	
	public ContactSearchDataModel()
	{
		super(TABLE_NAME);
	}

	
	@Override
	public Uri getBaseUri() {
		return URI;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// CONTACT_ID is the integer primary key and so the rowid. Each row holds only the name
		// parts and three email addresses.
		db.execSQL("create table if not exists "+TABLE_NAME+" ("
					+"\"CONTACT_ID\" INTEGER PRIMARY KEY "
					+" NOT NULL "
					+ " UNIQUE , \"FIRST_NAME\" TEXT, "
							+ "\"LAST_NAME\" TEXT, "
							+" \"HOMEEMAIL1\" TEXT, "
							+ "\"HOMEEMAIL2\" TEXT, "
							+ "\"WORKEMAIL\" TEXT)");
	}
	public interface Columns extends BaseColumns {
		String NAME	= "name";
	}
}
