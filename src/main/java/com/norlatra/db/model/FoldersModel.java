/*
 * Declares the FOLDERS table and the content URI it is reached through. Every row belongs to a
 * member and is keyed by a text folder id. The active flag column, named from DBConstants, is the
 * column that the delete-inactive-folders and make-folders-active models read and write. An
 * upgrade rebuilds the table from scratch.
 */
package com.norlatra.db.model;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.norlatra.ToolsAndConstants.DBConstants;

public class FoldersModel extends SQLiteTableProvider {
	public static final String TABLE_NAME = "FOLDERS";
	
	public static final Uri URI = Uri.parse("content://com.alestra.ContentProviders.DataBaseContentProvider/"
			+ TABLE_NAME);
	public static interface Columns extends BaseColumns{
		public static final String NAME = "name";
	}
	
	public FoldersModel() {
		super(TABLE_NAME);
	}
	
	@Override
	public Uri getBaseUri() {
		return URI;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// FOLDER_ID is the primary key, so a duplicate id fails on insert. New folders start
		// active (flag 1) and with FOLDER_ORDER 0 unless the insert supplies values.
		String query = "create table if not exists " + TABLE_NAME + " (\"MEMBER_ID\" INTEGER NOT NULL ,\n"
				+ " \"FOLDER_ID\" TEXT PRIMARY KEY  NOT NULL  UNIQUE ,\n"
				+ " \"FOLDER_NAME\" TEXT,\n"
				+ " \"PARENT_ID\" TEXT,\n"
				+ " \"HIERARCHY_LEVEL\" INTEGER,\n"
				+ " \"IS_SYSTEM\" BOOL,\n"
				+ " \"IS_SPECIFIC\" BOOL,\n"
				+ " \"MESSAGE_COUNT\" INTEGER,\n"
				+ " \"NEW_MESSAGE_COUNT\" INTEGER,\n"
				+ " \"LINK\" TEXT,\n"
				+ " \"CREATE_DATE\" TEXT,\n"
				+ " \"ISSUED\" TEXT,\n"
				+ " \"UPDATED\" TEXT,\n"
				+ " \"SIZE\" INTEGER,\n"
				+ " \"SORT\" INTEGER,\n"
				+ " \"CONTENT\" TEXT,\n"
				+ " \"SUMMARY\" TEXT,\n"
				+ " \"IS_FIRST_TIME_IN_FOLDER\" INTEGER, \"FOLDER_TYPE\" INTEGER," + "\""
				+ DBConstants.FolderFields.IsFolderActive.toString()
				+ "\" INTEGER DEFAULT 1,\n"
				+ " \"FOLDER_ORDER\" INTEGER DEFAULT 0)\n";
		db.execSQL(query);
		
	}
	
	/**
	 * On any version change the table is dropped and recreated empty, whatever the two version
	 * numbers are, so all folder rows are lost.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS FOLDERS");
		onCreate(db);
	}
	
}
