/*
 * Declares the CONTACTS table and its content URI. The constructor passes the table name to
 * SQLiteTableProvider, onCreate creates the schema when it is missing, and getBaseUri returns the
 * URI.
 */
package com.norlatra.db.model;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

public class ContactsModel extends SQLiteTableProvider{

	public static final String TABLE_NAME = "CONTACTS";
	public static final Uri URI			= Uri.parse("content://com.alestra.ContentProviders.DataBaseContentProvider/" + TABLE_NAME);
	
	public ContactsModel()
	{
		super(TABLE_NAME);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// CONTACT_ID is the integer primary key and rowid, and it is the only required column.
		// MEMBER_ID has no NOT NULL rule. ISSUED, UPDATED and CREATE_DATE are stored as TEXT here,
		// whereas ATTACHMENTS keeps ISSUED and UPDATED as INTEGER.
		db.execSQL("create table if not exists "+TABLE_NAME+" ("+"\"MEMBER_ID\" INTEGER, "
				+ "\"CONTACT_ID\" INTEGER PRIMARY KEY "
				+" NOT NULL "
				+ " UNIQUE , \"ISSUED\" TEXT, "
				+ "\"UPDATED\" TEXT, "
				+ "\"CREATE_DATE\" TEXT, "
				+ "\"FIRST_NAME\" TEXT, "
				+ "\"LAST_NAME\" TEXT, "
				+ "\"NICKNAME\" TEXT, "
				+ "\"HOMEEMAIL1\" TEXT, "
				+ "\"HOMEEMAIL2\" TEXT, "
				+ "\"WORKEMAIL\" TEXT, "
				+ "\"AVATAR_COLOR\" INTEGER, "
				+ "\"HOMEPHONE\" TEXT, "
				+ "\"WORKPHONE\" TEXT, "
				+ "\"PERSONAL_MOBILE_PHONE\" TEXT, "
				+ "\"WORK_MOBILE_PHONE\" TEXT, "
				+ "\"PERSONAL_WEBSITE\" TEXT, "
				+ "\"WORK_WEBSITE\" TEXT, "
				+ "\"JOB_TITLE\" TEXT, "
				+ "\"COMPANY\" TEXT, "
				+ "\"HOMESTREET1\" TEXT, "
				+ "\"HOMESTREET2\" TEXT, "
				+ "\"HOMECITY\" TEXT, "
				+ "\"HOMESTATE\" TEXT, "
				+ "\"HOMEZIP\" TEXT, "
				+ "\"HOMECOUNTRY\" TEXT, "
				+ "\"HOMEFAX\" TEXT, "
				+ "\"WORKSTREET1\" TEXT, "
				+ "\"WORKSTREET2\" TEXT, "
				+ "\"WORKCITY\" TEXT, "
				+ "\"WORKSTATE\" TEXT, "
				+ "\"WORKZIP\" TEXT, "
				+ "\"WORKCOUNTRY\" TEXT, "
				+ "\"WORKFAX\" TEXT)");
	}

	@Override
	public Uri getBaseUri() {
		return URI;
	}
	
	public interface Columns extends BaseColumns {
		String NAME	= "name";
	}
}
