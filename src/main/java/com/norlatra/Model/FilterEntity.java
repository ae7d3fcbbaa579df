/*
 * Holds one filter record: a folder id, a filter type, a string-resource int, a member id and a
 * last-update-of-messages value. It can be read from a database Cursor and written back as
 * ContentValues, and both directions use the same FiltersFields column names, so a row read in and
 * written out keeps the same five values.
 */
package com.norlatra.Model;

import android.content.ContentValues;
import android.database.Cursor;

import com.norlatra.ToolsAndConstants.DBConstants.FiltersFields;

public class FilterEntity extends Entity {
	private String folderId;
	private int filterTypeId;
	private int filterTypeStringRes;
	private long memberId;
	private long lastUpdateOfMessages;


	/**
	 * Leaves every field at its Java default: folderId null and the four numbers zero.
	 */
	public FilterEntity(){
	}

	public FilterEntity(String folderId, int filterTypeId, int filterTypeStringRes, long memberId, long lastUpdateOfMessages) {
		this.folderId = folderId;
		this.filterTypeId = filterTypeId;
		this.filterTypeStringRes = filterTypeStringRes;
		this.memberId = memberId;
		this.lastUpdateOfMessages = lastUpdateOfMessages;
	}

	/**
	 * Columns are looked up by name, so the cursor's projection may list them in any order, but it
	 * must include all five.
	 */
	public FilterEntity(Cursor cursor){
		setFolderId(cursor.getString(cursor.getColumnIndex(FiltersFields.FOLDER_ID.toString())));
		setFilterTypeId(cursor.getInt(cursor.getColumnIndex(FiltersFields.FILTER_TYPE.toString())));
		setFilterTypeStringRes(cursor.getInt(cursor.getColumnIndex(FiltersFields.FILTER_STRING.toString())));
		setMemberId(cursor.getLong(cursor.getColumnIndex(FiltersFields.MEMBER_ID.toString())));
		setLastUpdateOfMessages(cursor.getLong(cursor.getColumnIndex(FiltersFields.LAST_UPDATE_OF_MESSAGES.toString())));
	}

	public String getFolderId() {
		return folderId;
	}

	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

	public int getFilterTypeId() {
		return filterTypeId;
	}

	public void setFilterTypeId(int filterTypeId) {
		this.filterTypeId = filterTypeId;
	}

	public int getFilterTypeStringRes() {
		return filterTypeStringRes;
	}

	public void setFilterTypeStringRes(int filterTypeStringRes) {
		this.filterTypeStringRes = filterTypeStringRes;
	}

	public long getMemberId() {
		return memberId;
	}

	public void setMemberId(long memberId) {
		this.memberId = memberId;
	}

	public long getLastUpdateOfMessages() {
		return lastUpdateOfMessages;
	}

	public void setLastUpdateOfMessages(long lastUpdateOfMessages) {
		this.lastUpdateOfMessages = lastUpdateOfMessages;
	}

	@Override
	public String serialize() {
		return null;
	}

	@Override
	public void deserialize(String s) {

	}

	/**
	 * Uses the same keys as the Cursor constructor, so writing these values and reading the row
	 * back gives the same field values.
	 */
	public ContentValues toContentValue(){
		ContentValues contentValues = new ContentValues();
		contentValues.put(FiltersFields.FOLDER_ID.toString(), getFolderId());
		contentValues.put(FiltersFields.FILTER_TYPE.toString(), getFilterTypeId());
		contentValues.put(FiltersFields.FILTER_STRING.toString(), getFilterTypeStringRes());
		contentValues.put(FiltersFields.MEMBER_ID.toString(), getMemberId());
		contentValues.put(FiltersFields.LAST_UPDATE_OF_MESSAGES.toString(), getLastUpdateOfMessages());

		return contentValues;
	}
}
