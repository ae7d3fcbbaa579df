/*
 * Stores, lists and deletes SearchTips rows through the ContentResolver at
 * DataBaseContentProvider.SEARCH_TIPS_CONTENT_URI, writing the tip text, date and member id
 * columns named by DBConstants.SearchTipsFields. Inserts build ContentValues by column name, while
 * both list methods read columns by the ordinal each field constant reports, so the provider's
 * column order must match those ordinals. Lists come back newest first by date, either for all
 * members or filtered to one member id. Deletes clear the whole table or one member's rows.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.norlatra.ContentProviders.DataBaseContentProvider;
import com.norlatra.Model.SearchTips;
import com.norlatra.ToolsAndConstants.DBConstants;

import java.util.ArrayList;
import java.util.List;

public class SearchTipsDBWrapper extends BaseDBWrapper<SearchTips> {

	@Override
	public long insert(SearchTips t) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(DBConstants.SearchTipsFields.TipText.getColumnName(), t.getSearchTips());

		contentValues.put(DBConstants.SearchTipsFields.Date.getColumnName(), t.getDate());
		contentValues.put(DBConstants.SearchTipsFields.MemberId.getColumnName(), t.getMemberId());

		ContentResolver contentResolver = getContext().getContentResolver();
		Uri insertUri = DataBaseContentProvider.SEARCH_TIPS_CONTENT_URI;

		Uri resultUri = contentResolver.insert(insertUri, contentValues);
		// Returns 0 when the provider gives no URI or no last segment, otherwise the new row id
		// parsed from that segment.
		if ((resultUri == null) || resultUri.getLastPathSegment() == null) {
			return 0;
		} else {
			return Long.parseLong(resultUri.getLastPathSegment());
		}
	}

	/**
	 * Writes the same three columns to the same URI as insert, so any replace behaviour depends
	 * entirely on the provider.
	 */
	public long insertOrReplace(SearchTips t) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(DBConstants.SearchTipsFields.TipText.getColumnName(), t.getSearchTips());
		contentValues.put(DBConstants.SearchTipsFields.Date.getColumnName(), t.getDate());
		contentValues.put(DBConstants.SearchTipsFields.MemberId.getColumnName(), t.getMemberId());

		ContentResolver contentResolver = getContext().getContentResolver();
		Uri insertUri = DataBaseContentProvider.SEARCH_TIPS_CONTENT_URI;

		Uri resultUri = contentResolver.insert(insertUri, contentValues);
		if ((resultUri == null) || resultUri.getLastPathSegment() == null) {
			return 0;
		} else {
			return Long.parseLong(resultUri.getLastPathSegment());
		}
	}

	@Override
	public long insertInTx(List<SearchTips> tList) {
		// A null list returns -1; an empty list still reaches bulkInsert with an empty array.
		if (tList == null) {
			return -1;
		}

		int counter = 0;

		ContentResolver contentResolver = getContext().getContentResolver();
		Uri insertUri = DataBaseContentProvider.SEARCH_TIPS_CONTENT_URI;

		List<ContentValues> valuesList = new ArrayList<>();

		for (SearchTips t : tList) {
			ContentValues contentValues = new ContentValues();
			contentValues.put(DBConstants.SearchTipsFields.TipText.getColumnName(), t.getSearchTips());

			contentValues.put(DBConstants.SearchTipsFields.Date.getColumnName(), t.getDate());
			contentValues.put(DBConstants.SearchTipsFields.MemberId.getColumnName(), t.getMemberId());

			valuesList.add(contentValues);
		}

		ContentValues[] valuesArray = valuesList.toArray(new ContentValues[0]);
		// All rows go to the provider in one bulkInsert call, and the count it returns is what
		// this method reports.
		counter = contentResolver.bulkInsert(insertUri, valuesArray);

		return counter;
	}

	@Override
	public List<SearchTips> getAll() {
		List<SearchTips> result = new ArrayList<>();
		Cursor cursor = null;
		try {
			Uri uri = DataBaseContentProvider.SEARCH_TIPS_CONTENT_URI;
			// The sort clause is built from the Date constant's string form plus DESC, putting the
			// newest date first.
			cursor = getContext().getContentResolver().query(uri, null, null, null,
					DBConstants.SearchTipsFields.Date + " DESC");

			// Columns are read by getOrdinal positions, not by name, because the projection is
			// null and the provider's column order is relied on.
			if (cursor.moveToFirst()) {
				do {
					result.add(new SearchTips(
							cursor.getLong(DBConstants.SearchTipsFields.Id.getOrdinal()),
							cursor.getString(DBConstants.SearchTipsFields.TipText.getOrdinal()),
							cursor.getLong(DBConstants.SearchTipsFields.Date.getOrdinal()),
							cursor.getLong(DBConstants.SearchTipsFields.MemberId.getOrdinal())));
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	@Override
	public void removeAll() {
		Uri uri = DataBaseContentProvider.SEARCH_TIPS_CONTENT_URI;
		// A null selection deletes tips for every member.
		getContext().getContentResolver().delete(uri, null, null);
	}

	@Override
	public void remove(SearchTips t) {

	}

	@Override
	public void removeInTx(List<SearchTips> mediaFileList) {

	}

	public List<SearchTips> getAllByMemberId(long memberId) {
		List<SearchTips> result = new ArrayList<>();
		Cursor cursor = null;
		try {
			Uri uri = DataBaseContentProvider.SEARCH_TIPS_CONTENT_URI;
			// Filters on the member id column with a bound argument; sort order and column mapping
			// match getAll.
			cursor = getContext().getContentResolver().query(uri, null, DBConstants.SearchTipsFields.MemberId.getColumnName() + "=?",
					new String[]{Long.toString(memberId)}, DBConstants.SearchTipsFields.Date + " DESC");

			if (cursor.moveToFirst()) {
				do {
					result.add(new SearchTips(
							cursor.getLong(DBConstants.SearchTipsFields.Id.getOrdinal()),
							cursor.getString(DBConstants.SearchTipsFields.TipText.getOrdinal()),
							cursor.getLong(DBConstants.SearchTipsFields.Date.getOrdinal()),
							cursor.getLong(DBConstants.SearchTipsFields.MemberId.getOrdinal())));
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	public void removeByMemberId(long memberId) {
		Uri uri = DataBaseContentProvider.SEARCH_TIPS_CONTENT_URI;
		// Deletes only this member's tips; rows of other members stay.
		getContext().getContentResolver().delete(uri, DBConstants.SearchTipsFields.MemberId.getColumnName() + "=?",
				new String[]{Long.toString(memberId)});
	}

	@Override
	public void update(SearchTips t) {

	}
	@Override
	public void updateInTx(List<SearchTips> emails) {

	}

}
