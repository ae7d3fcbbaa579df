/*
 * Handles an update on its own URI by setting the active flag to 1 on folders that match the
 * caller's condition and hold at least one active message. Whether a folder holds an active
 * message is judged by a subquery over MESSAGES.
 */
package com.norlatra.db.model;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.norlatra.ToolsAndConstants.DBConstants;

public class MakeFoldersFirstTimeOpenedWithActiveMessagesActiveModel extends
		SQLiteTableProvider {
	
	public static final String QUERY = "make_folders_with_active_message_is_first_time_false";
	
	public static final Uri URI = Uri
			.parse("content://com.alestra.ContentProviders.DataBaseContentProvider/MESSAGES/"
					+ QUERY);
	
	public MakeFoldersFirstTimeOpenedWithActiveMessagesActiveModel() {
		super("");
	}
	
	@Override
	public Uri getBaseUri() {
		return URI;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {		
	}
	
	/**
	 * The values and selectionArgs are ignored, so the selection must be literal SQL with no
	 * placeholders; the result is always 0. For example, with active messages only in folder "f1",
	 * a selection matching "f1" and "f2" activates only "f1".
	 */
	@Override
	public int update(SQLiteDatabase db, ContentValues uselessValues,
			String selection, String[] uselessSelectionArgs) {		
		String selectFolderIdsOfActiveMessages = "Select "
				+ DBConstants.MessageFields.MsgFolderId
				+ " FROM MESSAGES WHERE " + DBConstants.MessageFields.IsMsgActive
				+ "=1";
		// The selection is ANDed in unparenthesised, so a condition containing OR must be wrapped
		// to keep the IN test applying to all of it.
		String updateFoldersWithActiveMessages = "update FOLDERS SET "
				+ DBConstants.FolderFields.IsFolderActive
				+ "=1"
				+ " where " + selection + " AND "
				+ DBConstants.FolderFields.FolderId + " IN ("
				+ selectFolderIdsOfActiveMessages + ")";
		db.execSQL(updateFoldersWithActiveMessages);
		return 0;
	}
	
}
