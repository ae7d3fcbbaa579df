/*
 * Declares the AVATARS_INFO table and its content URI, and creates the table in onCreate if it
 * does not exist.
 */
package com.norlatra.db.model;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

public class AvatarsInfoModel extends SQLiteTableProvider {

	public static final String TABLE_NAME = "AVATARS_INFO";
	public static final Uri URI			= Uri.parse("content://com.alestra.ContentProviders.DataBaseContentProvider/" + TABLE_NAME);

	public AvatarsInfoModel()
	{
		super(TABLE_NAME);
	}



	@Override
	public Uri getBaseUri() {
		return URI;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
						
			// EMAIL is UNIQUE, so a second row with the same address is rejected, while several
			// NULL emails are allowed. LOCAL_PHONEBOOK_ID and DB_ID must always be given.
			db.execSQL("create table if not exists "+TABLE_NAME+"("
					+"\""+ BaseColumns._ID+"\" INTEGER PRIMARY KEY  NOT NULL  UNIQUE , "
					+"\"EMAIL\" TEXT UNIQUE, "
					+"\"COLOR\" INTEGER, "
                    + "\"LOCAL_PHONEBOOK_ID\" INTEGER  NOT NULL, "
                    + "\"DB_ID\" INTEGER  NOT NULL"

                    + ")");
    }

	public interface Columns extends BaseColumns {
		String NAME	= "name";
	}
}
