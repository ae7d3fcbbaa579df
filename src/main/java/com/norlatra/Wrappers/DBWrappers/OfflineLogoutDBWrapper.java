/*
 * Stores and reads OfflineLogout entries through the ContentResolver at
 * DataBaseContentProvider.OFFLINE_LOGOUT_CONTENT_URI. Each entry is turned into ContentValues by
 * convertObjectToContentValues and rebuilt from a cursor row by the OfflineLogout constructor.
 * getAll retries its read when SQLite reports a disk I/O error, and removeAll clears the whole
 * table.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDiskIOException;
import android.net.Uri;

import com.norlatra.ContentProviders.DataBaseContentProvider;
import com.norlatra.Model.OfflineLogout;
import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class OfflineLogoutDBWrapper extends BaseDBWrapper<OfflineLogout> {

	@Override
	public long insert(OfflineLogout offlineLogout) {
		ContentResolver contentResolver = getContext().getContentResolver();
		Uri insertUri = DataBaseContentProvider.OFFLINE_LOGOUT_CONTENT_URI;

		ContentValues contentValues = offlineLogout.convertObjectToContentValues();

		Uri resultUri = contentResolver.insert(insertUri, contentValues);
		// Returns 0 rather than -1 when the provider gives no URI or no last segment; otherwise
		// that segment is parsed as the new row id.
		if ((resultUri == null) || resultUri.getLastPathSegment() == null) {
			return 0;
		} else {
			return Long.parseLong(resultUri.getLastPathSegment());
		}
	}

	@Override
	public List<OfflineLogout> getAll() {
		// Three read attempts in total.
		return getAll(3);
	}

	private List<OfflineLogout> getAll(int attempts) {
		Log.d("Logout", "getAll");
		List<OfflineLogout> offlineLogoutList = new ArrayList<OfflineLogout>();
		Cursor cursor = null;
		try {
			Uri uri = DataBaseContentProvider.OFFLINE_LOGOUT_CONTENT_URI;
			cursor = getContext().getContentResolver().query(uri, null, null, null, null);

			if ((cursor != null) && (cursor.getCount() > 0)) {
				if (cursor.moveToFirst()) {
					do {
						offlineLogoutList.add(new OfflineLogout(cursor));
					} while (cursor.moveToNext());
				}
			}
		} catch (SQLiteDiskIOException e) {
			// The cursor from the failed attempt is closed before retrying, so each attempt holds
			// only its own cursor.
			if (cursor != null) {
				cursor.close();
			}
			// retry the read a few times, then report no entries rather than a partial list
			if (attempts > 1) {
				// Example: the call with 3 fails and recurses with 2, which fails and recurses
				// with 1; that third failure logs the error and returns an empty list.
				return getAll(attempts - 1);
			}
			Log.d("Logout", "getAll failed: " + e.getLocalizedMessage());
			offlineLogoutList.clear();
			return offlineLogoutList;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return offlineLogoutList;
	}

	@Override
	public void removeAll() {
		try {
			Uri uri = DataBaseContentProvider.OFFLINE_LOGOUT_CONTENT_URI;
			// A null selection deletes every stored entry; an IllegalArgumentException from the
			// provider is logged and swallowed.
			getContext().getContentResolver().delete(uri, null, null);
		}catch (IllegalArgumentException ex)
		{
			Log.d("removeAll", ex.getLocalizedMessage());
		}
	}

	@Override
	public void remove(OfflineLogout offlineLogout) {
		throw new RuntimeException("OfflineLogoutDBWrapper::remove isn't implemented!");
	}

	@Override
	public void removeInTx(List<OfflineLogout> offlineLogoutList) {
		throw new RuntimeException("OfflineLogoutDBWrapper::removeInTx isn't implemented!");
	}

	@Override
	public void update(OfflineLogout offlineLogout) {
		throw new RuntimeException("OfflineLogoutDBWrapper::update isn't implemented!");
	}

	@Override
	public void updateInTx(List<OfflineLogout> offlineLogoutList) {
		throw new RuntimeException("OfflineLogoutDBWrapper::updateInTx isn't implemented!");
	}

	@Override
	public long insertInTx(List<OfflineLogout> offlineLogoutList) {
		throw new RuntimeException("OfflineLogoutDBWrapper::insertInTx isn't implemented!");
	}
}
