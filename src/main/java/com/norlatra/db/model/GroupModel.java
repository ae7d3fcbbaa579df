/*
 * Declares the GROUPS table, which holds group id, type, name and member id with names from
 * DBConstants, and its content URI. An upgrade drops and recreates the table.
 */
package com.norlatra.db.model;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.norlatra.ToolsAndConstants.DBConstants;

public class GroupModel extends SQLiteTableProvider {
	
	public static final String TABLE_NAME = "GROUPS";
	public static final Uri URI = Uri.parse("content://com.alestra.ContentProviders.DataBaseContentProvider/"
			+ TABLE_NAME);
	
	@Override
	public Uri getBaseUri() {
		return URI;
	}
	
	public GroupModel() {
		super(TABLE_NAME);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// No key or uniqueness rule is declared, so the same group can be stored more than once.
		// LONG columns get NUMERIC affinity.
		String query = "create table if not exists " + TABLE_NAME + "("
				
				+ "\"" + DBConstants.GroupsFields.GROUP_ID.toString() + "\" LONG ,\n"
				+ "\"" + DBConstants.GroupsFields.GROUP_TYPE.toString() + "\" INTEGER ,\n"
				+ "\"" + DBConstants.GroupsFields.GROUP_NAME.toString() + "\" TEXT ,\n"
				+ "\"" + DBConstants.GroupsFields.MEMBER_ID.toString() + "\" LONG )\n";
		db.execSQL(query);
		
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// All group rows are lost on any version change, because the table is dropped and rebuilt
		// empty.
		db.execSQL("DROP TABLE IF EXISTS GROUPS");
		onCreate(db);
	}
}
