/*
 * Answers a query on its own MESSAGES content URI by nesting two SELECTs. The inner SELECT finds
 * the earliest received date among active messages that match the caller's selection. The outer
 * SELECT returns the id, read and reply state, forward and flag state, colour flag and folder id
 * of inactive messages received on or after that date.
 */
package com.norlatra.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.norlatra.ToolsAndConstants.DBConstants;

/*
Selects up to 250 not active messages received no earlier than the oldest active message matching the selection. */
public class GetNotActiveMessagesInCenterOfFolderModel extends
		SQLiteTableProvider {
	
	public static final String QUERY = "GetNotActiveMessagesInCenterOfFolderModel";
	public static final Uri URI = Uri
			.parse("content://com.alestra.ContentProviders.DataBaseContentProvider/MESSAGES/" + QUERY);

	public GetNotActiveMessagesInCenterOfFolderModel() {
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
		
		// ASC with LIMIT 1 gives the minimum date. When no active message matches, the subquery
		// yields NULL, the >= test is never true, and the cursor is empty.
		String minimalDateOfActiveMessagesForCurrentFolder = "Select " + DBConstants.MessageFields.DateReceived
				+ " FROM MESSAGES WHERE "
				+ DBConstants.MessageFields.IsMsgActive
				+ "=1 AND " + selection
				+ " ORDER BY " + DBConstants.MessageFields.DateReceived + " ASC"
				+ " LIMIT 1";
		
		// The selection is applied only inside the subquery, so the outer rows are filtered by
		// active flag and date alone. Without an ORDER BY, which 250 rows come back is not fixed.
		// For example, if active dates are 100 and 200, the bound is 100, so an inactive message
		// at 150 is returned and one at 90 is not.
		String getNotActiveMessagesInCurrentFolderTimePeriod = "Select "
				+ DBConstants.MessageFields.MessageId
				+ ","
				+ DBConstants.MessageFields.IsRead
				+ ","
				+ DBConstants.MessageFields.IsReplied
				+ ","
				+ DBConstants.MessageFields.IsForwarded
				+ ","
				+ DBConstants.MessageFields.IsFlagged
				+ ","
				+ DBConstants.MessageFields.ColorFlag
				+ ","
				+ DBConstants.MessageFields.MsgFolderId
				+ " FROM MESSAGES WHERE "
				+ DBConstants.MessageFields.IsMsgActive
				+ "=0 AND "
				+ DBConstants.MessageFields.DateReceived + " >= ("
				+ minimalDateOfActiveMessagesForCurrentFolder + ")"
				+ " LIMIT 250";
		String rawQuery = getNotActiveMessagesInCurrentFolderTimePeriod;
		// The selection text appears once, so selectionArgs bind its placeholders; projection and
		// sortOrder are ignored.
		return db.rawQuery(rawQuery, selectionArgs);
	}
	
}
