/*
 * Reads and writes MediaFile rows through the app's ContentResolver at
 * MediaFilesContract.Photos.CONTENT_URI rather than touching SQLite directly. Single-row
 * operations address a row by appending the entry's file id to that URI, while account-wide reads
 * and deletes use a selection on the OWNER_ACCOUNT column. Writes serialize a MediaFile with
 * toContentValues(false) and reads rebuild it with valueOf, so the column names read in valueOf
 * must stay in step with what toContentValues produces. Every call resolves its Context through
 * getContext, so the application context must exist before any method runs.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.norlatra.ContentProviders.MediaFilesContract;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.MediaFile;
import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class MediaFileDBWrapper
{

	/**
	 * Log tag used by the insert messages below.
	 */
	public static String TAG = "MediaFileDBWrapper";

	/**
	 * Add only single MediaFile
	 * @param mediaFileEntry
	 * @return The row ID of the inserted row, or -1.
	 */
	public long insert(MediaFile mediaFileEntry)
	{
		// Stays -1 when the provider returns no URI, which is the failure value callers see.
		long result = -1;
		ContentResolver contentResolver = getContext().getContentResolver();
		Uri insertUri = MediaFilesContract.Photos.CONTENT_URI;

		ContentValues contentValues = mediaFileEntry.toContentValues(false);

		Uri resultUri = contentResolver.insert(insertUri, contentValues);
		if (resultUri != null) {
			Log.i(TAG, "insert() resultUri: " + resultUri.toString());
			// parseId reads the last path segment of the returned URI as a number, so the provider
			// must answer with a URI ending in the new row id; a non-numeric segment throws rather
			// than returning -1.
			result = ContentUris.parseId(resultUri);
		}
		return result;
	}

	/**
	 * Add only single MediaFile, addressed by its file id
	 * @param mediaFileEntry
	 * @return The row ID of the inserted row, or -1.
	 */
	public long insertOrReplace(MediaFile mediaFileEntry)
	{
		long result = -1;
		ContentResolver contentResolver = getContext().getContentResolver();
		Uri insertUri = MediaFilesContract.Photos.CONTENT_URI;
		// Unlike insert, the target URI carries the file id as a trailing segment; the values
		// written are the same as in insert, so any replace behaviour rests on how the provider
		// handles that URI.
		insertUri = Uri.withAppendedPath(insertUri, mediaFileEntry.getFileid());

		ContentValues contentValues = mediaFileEntry.toContentValues(false);

		Uri resultUri = contentResolver.insert(insertUri, contentValues);
		if (resultUri != null) {
			Log.i(TAG, "insertOrReplace() resultUri: " + resultUri.toString());
			result = ContentUris.parseId(resultUri);
		}
		return result;
	}

	public long insertInTx(List<MediaFile> mediaFileList)
	{
		// A null list gives -1; an empty list gives 0.
		if (mediaFileList ==null){
			return -1;
		}
		int counter = 0;
		for (MediaFile mediaFileEntry : mediaFileList) {
			// Each entry goes through insert as its own provider call, and the value insert
			// returns is added to the running total.
			counter += insert(mediaFileEntry);
		}
		return counter;
	}

	/**
	 * @param fileId	- file id
	 * @param idAccount	- account id
	 * @return	the entry with this file id owned by the account, or null
	 */
	public MediaFile getByFileId(String fileId,String idAccount)
	{
		MediaFile result = null;
		Cursor cursor=null;
		try {
			Uri uri = MediaFilesContract.Photos.CONTENT_URI;
			// The loop below handles more than one row coming back for this file id, so each row's
			// owner is checked.
			uri = Uri.withAppendedPath(uri, fileId);
			cursor = getContext().getContentResolver().query(uri, null, null, null, null);
			Log.i(TAG, "getByFileId()");
			// dumpCursor writes every row to the log and then restores the cursor position, so the
			// reads below still start from the beginning.
			DatabaseUtils.dumpCursor(cursor);
			if ((cursor != null) && (cursor.getCount() > 0)) {
				if (cursor.moveToFirst()) {
					result = valueOf(cursor);
					// The first row is kept only if its owner equals idAccount; otherwise the
					// remaining rows are scanned for the first matching owner. Example: owners A,
					// B, B with idAccount B returns the second row; with idAccount C, or a null
					// idAccount, the result is null.
					if(result.getOwnerAccount()==null || !result.getOwnerAccount().equals(idAccount)) {
						result = null;
						while (cursor.moveToNext()) {
							MediaFile candidate = valueOf(cursor);
							if(candidate.getOwnerAccount() != null && candidate.getOwnerAccount().equals(idAccount)) {
								result = candidate;
								break;
							}
						}
					}
				}
			}
		} finally {
			// Runs on every path, including when valueOf throws.
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/*
		@param folderId	- file id of the entry to delete
		@return	always null
	 */
	public MediaFile removeByFileID(String folderId)
	{
		MediaFile result = null;
		Uri uri = MediaFilesContract.Photos.CONTENT_URI;
		uri = Uri.withAppendedPath(uri, folderId);
		// Addressed the same way as remove(MediaFile): the file id becomes the last path segment
		// of the URI.
		getContext().getContentResolver().delete(uri, null, null);
		return result;
	}

	/**
	 * @param idAccount - account id
	 * @return	Get MediaFile object list
	 */
	public ArrayList<MediaFile> getByAccount(String idAccount)
	{
		ArrayList<MediaFile> result = new ArrayList<MediaFile>();
		Cursor cursor=null;
		try {
			Uri uri = MediaFilesContract.Photos.CONTENT_URI;
			// The owner filter is passed as a bound argument, so idAccount is not spliced into the
			// SQL text.
			cursor = getContext().getContentResolver().query(uri, null,
					"OWNER_ACCOUNT = ?", new String[] {idAccount}, null);
			// A null or empty cursor yields an empty list, never null.
			if ((cursor != null) && cursor.moveToFirst()) {
				do {
					result.add(valueOf(cursor));
				} while (cursor.moveToNext());
			}
		} catch (IllegalStateException e)
		{
			// return what was read so far
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Method to get all media files in the database
	 * @return list of all stored media files
	 */
	public ArrayList<MediaFile> getAll()
	{
		ArrayList<MediaFile> result = new ArrayList<MediaFile>();
		Cursor cursor=null;
		try {
			Uri uri = MediaFilesContract.Photos.CONTENT_URI;
			// No selection or sort order is given, so every row comes back in the provider's
			// default order.
			cursor = getContext().getContentResolver().query(uri, null, null, null, null);

			if ((cursor != null) && cursor.moveToFirst()) {
				do {
					result.add(valueOf(cursor));
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	public void remove(MediaFile mediaFileEntry)
	{
		Uri uri = MediaFilesContract.Photos.CONTENT_URI;
		// Same addressing as update and insertOrReplace: the entry's file id is the last path
		// segment.
		uri = Uri.withAppendedPath(uri, mediaFileEntry.getFileid());
		getContext().getContentResolver().delete(uri, null, null);
	}


	/**
	 * Method to remove all the stored media files from the SQLite database
	 */
	public void removeAll()
	{
		Uri uri = MediaFilesContract.Photos.CONTENT_URI;
		// A null selection deletes every row under the URI, for all accounts.
		getContext().getContentResolver().delete(uri, null, null);
	}


	public void removeInTx(List<MediaFile> mediaFileList)
	{
		if (mediaFileList == null)
			return;

		// Each entry is deleted by a separate provider call, in list order.
		for (MediaFile model : mediaFileList)
		{
			remove(model);
		}
	}


	/**
	 * Remove media files related to specific member
	 * @param idAccount
	 */
	public void removeByAccount(String idAccount)
	{

		Uri uri = MediaFilesContract.Photos.CONTENT_URI;
		// Removes this account's rows only; rows whose OWNER_ACCOUNT is NULL never satisfy the
		// equality test.
		getContext().getContentResolver().delete(uri, "OWNER_ACCOUNT=?", new String[] {idAccount});

	}

	public void update(MediaFile mediaFileEntry)
	{
		ContentResolver contentResolver = getContext().getContentResolver();
		Uri updateUri = MediaFilesContract.Photos.CONTENT_URI;
		updateUri = Uri.withAppendedPath(updateUri, mediaFileEntry.getFileid());

		ContentValues contentValues = mediaFileEntry.toContentValues(false);

		// No selection is passed, so which rows change is decided by the file id in the URI.
		contentResolver.update(updateUri, contentValues,null,null);
	}

	public void updateInTx(List<MediaFile> emails)
	{
		if (emails == null)
			return;

		for (MediaFile model : emails)
		{
			// Each entry is updated by its own provider call.
			update(model);
		}
	}

	public Context getContext()
	{
		return Mail2WorldApplication.getAppContext();
	}


	private MediaFile valueOf(Cursor cursor)
	{
		// Columns are looked up by name, so their order in the result does not matter, but each
		// name must exist in the provider's projection.
		long entryId =  cursor.getLong(cursor.getColumnIndex("_id"));
		String title = cursor.getString(cursor.getColumnIndex("TITLE"));
		String link = cursor.getString(cursor.getColumnIndex("LINK"));
		String idLink = cursor.getString(cursor.getColumnIndex("ID_LINK"));
		String summary = cursor.getString(cursor.getColumnIndex("SUMMARY"));
		// The CONTENT column fills the displayName argument.
		String displayName = cursor.getString(cursor.getColumnIndex("CONTENT"));
		long issued = cursor.getLong(cursor.getColumnIndex("ISSUED"));
		long updated = cursor.getLong(cursor.getColumnIndex("UPDATED"));
		long size = cursor.getLong(cursor.getColumnIndex("SIZE"));
		String folder = cursor.getString(cursor.getColumnIndex("FOLDER"));
		String mimeType = cursor.getString(cursor.getColumnIndex("MIME_TYPE"));
		String folderId = cursor.getString(cursor.getColumnIndex("FOLDER_ID"));
		String fileId = cursor.getString(cursor.getColumnIndex("FILE_ID"));
		String idAccount = cursor.getString(cursor.getColumnIndex("OWNER_ACCOUNT"));
		// Argument order must match the MediaFile constructor exactly; the several String and long
		// arguments can be swapped without a compile error.
		return new MediaFile(entryId, title, link, idLink,summary,displayName,
				issued,updated,size,folder,mimeType,folderId,fileId,idAccount);
	}

}
