/*
 * Defines a SQLite table of message rows, one column per message attribute, and the content URI
 * for reaching it. The constructor passes the table name to SQLiteTableProvider, getBaseUri
 * returns a URI built from that same name, and onCreate builds the schema on the database it is
 * given.
 */
package com.norlatra.db.model;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

public class TmpMessagesModel extends SQLiteTableProvider {

	/**
	 * Extends BaseColumns, so callers also get the standard _ID and _COUNT column names.
	 */
	public interface Columns extends BaseColumns {
		public static final String NAME = "name";
	}

	public static final String TABLE_NAME = "TMP_MESSAGES";

	/**
	 * Built once at class load by appending TABLE_NAME to the provider authority, so the URI path
	 * always matches the table name.
	 */
	public static final Uri URI = Uri.parse("content://com.alestra.ContentProviders.DataBaseContentProvider/" + TABLE_NAME);

	public TmpMessagesModel() {
		super(TABLE_NAME);
	}

	@Override
	public Uri getBaseUri() {
		return URI;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String query;
		// IF NOT EXISTS turns a repeated call into a no-op instead of an error. MESSAGE_ID is NOT
		// NULL UNIQUE, so a second row with an existing id is rejected unless the insert uses a
		// replace policy, and MSG_FOLDER_ID must also be set. Flags such as IS_READ are INTEGER
		// columns because SQLite has no boolean type.
		query = "create table if not exists " + TABLE_NAME + " (" + "\"_id\" INTEGER, " + "\"MESSAGE_ID\" TEXT NOT NULL UNIQUE, " + "\"MEMBER_ID\" INTEGER , "
				+ "\"MSG_FOLDER_ID\" TEXT NOT NULL , " + "\"LINK\" TEXT , " + "\"SUMMARY\" TEXT , " + "\"CONTENT\" TEXT , " + "\"FROM_NAME\" TEXT , "
				+ "\"FROM_EMAIL\" TEXT , " + "\"TO_EMAIL\" TEXT , " + "\"CC\" TEXT , " + "\"BCC\" TEXT , " + "\"SUBJECT\" TEXT , " + "\"BODY_TEXT\" TEXT , "
				+ "\"BODY_HTML\" TEXT , " + "\"PART_BODY_TEXT\" TEXT , " + "\"IS_READ\" INTEGER , " + "\"IS_REPLIED\" INTEGER , " + "\"IS_FORWARDED\" INTEGER , "
				+ "\"IS_FOLLOWUPED\" INTEGER , " + "\"IS_FLAGGED\" INTEGER , " + "\"IS_CONTENT_LOADED\" INTEGER , " + "\"HAS_ATTACHMENT\" INTEGER , "
				+ "\"DATE_ISSUED\" INTEGER , " + "\"DATE_UPDATED\" INTEGER , " + "\"DATE_RECEIVED\" INTEGER , " + "\"PRIORITY\" INTEGER , "
				+ "\"COLOR_FLAG\" TEXT , " + "\"COLOR_CODE\" TEXT , " + "\"LENGTH\" INTEGER , " + "\"ENTRY_ID\" INTEGER , " + "\"IS_MSG_MOVING\" INTEGER , "
				+ "\"IS_MSG_SENT\" INTEGER , " + "\"ORIGINAL_MSG_ID\" TEXT , " + "\"IS_ATTACHMENT_INFO_DOWNLOADED\" INTEGER , " + "\"AVATAR_LETTERS\" TEXT , "
				+ "\"AVATAR_COLOR\" INTEGER , " + "\"AVATAR_ICON_BITMAP\" INTEGER , " + "\"FROM_DISPLAY_TEXT\" TEXT , " + "\"SUBJECT_DISPLAY_TEXT\" TEXT , "
				+ "\"READABLE_DISPLAY_DATE\" TEXT , " + "\"AVATAR_URI\" TEXT , " + "\"TYPE_FACE_FROM_DISPLAY_TEXT\" INTEGER , " + "\"SUBJECT_TEXT_COLOR\" INTEGER , "
				+ "\"COLORED_FLAG_STAR\" INTEGER , " + "\"LABEL_CRCIVCOLOR\" INTEGER , " + "\"LABEL_CRCIVDRAWABLE\" INTEGER , " + "\"THREE_DOTS_DRAWABLE\" INTEGER , "
				+ "\"FORWARD_REPLY_STATUS_DRAWABLE\" INTEGER , " + "\"RECEIVE_DATE_TEXT_COLOR\" INTEGER , " + "\"IS_FULL_LOADED\" INTEGER , "
				+ "\"ORIGINAL_DRAFT_ID\" TEXT , " + "\"DRAFT\" TEXT , " + "\"SEND_ACTION_TYPE\" TEXT , " + "\"IS_REQUEST_RECEIPT\" INTEGER , "
				+ "\"DISP_NOTIFICATION_TO\" TEXT, " + "\"ALIAS\" INTEGER)";
		db.execSQL(query);
	}

}
