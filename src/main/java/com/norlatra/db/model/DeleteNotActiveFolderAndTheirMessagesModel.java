/*
 * Deletes inactive folders that match a caller's condition, together with the messages filed in
 * them, through a delete on its own content URI. One subquery finds the ids of folders whose
 * active flag is 0 and that match the selection. Two DELETE statements and one UPDATE then run in
 * a single transaction, in a fixed order.
 */
package com.norlatra.db.model;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.norlatra.ToolsAndConstants.DBConstants;
import com.norlatra.utils.Log;

public class DeleteNotActiveFolderAndTheirMessagesModel extends
		SQLiteTableProvider {
	
	public static final String QUERY = "delete_not_activefolder_and_its_messages";
	
	public static final Uri URI = Uri
			.parse("content://com.alestra.ContentProviders.DataBaseContentProvider/FOLDERS/"
					+ QUERY);
	
	public DeleteNotActiveFolderAndTheirMessagesModel() {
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
	public int delete(SQLiteDatabase db, String selection, String[] selectionArgs) {		
		// The selection is ANDed in unparenthesised, so a condition containing OR should be
		// wrapped by the caller.
		String selectNotActiveFoldersId = "Select "
				+ DBConstants.FolderFields.FolderId + " from FOLDERS where "
				+ DBConstants.FolderFields.IsFolderActive + " = 0 AND "
				+ selection;
		
		// Messages are deleted before folders because both statements re-run the folder subquery;
		// once the folders are gone it would match nothing and their messages would stay.
		String deleteMessages = "DELETE from MESSAGES WHERE "
				+ DBConstants.MessageFields.MsgFolderId + " IN("
				+ selectNotActiveFoldersId + ")";
		
		String deleteFolder = "DELETE from FOLDERS WHERE "
				+ DBConstants.FolderFields.FolderId + " IN("
				+ selectNotActiveFoldersId + ")";
		
		// Because of the transaction, the three statements either commit together or, if one
		// throws, none of them takes effect.
		db.beginTransaction();
		try {
			Log.d("deleteMessages", deleteMessages);
			Log.d("deleteFolder", deleteFolder);
			// The selection's placeholders occur once in each DELETE, so the same arguments bind
			// both; null is swapped for an empty array because execSQL with bind arguments rejects
			// null.
			Object[] bindArgs = selectionArgs == null ? new Object[0] : selectionArgs;
			db.execSQL(deleteMessages, bindArgs);
			db.execSQL(deleteFolder, bindArgs);
			ContentValues cv = new ContentValues();
			cv.put(DBConstants.MessageFields.IsMsgActive.toString(), 0);
			// The same selection is applied to MESSAGES here, so it has to name columns that exist
			// in both tables.
			db.update("MESSAGES", cv, selection, selectionArgs);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// The result is 0 whatever number of rows was removed.
		return 0;
	}
	
}
