/*
 * Quick-response text and server ID mapped to JSON, plus a local row ID filled from a Cursor.
 */
package com.norlatra.retrofitHelper.netModel.quickResponse;

import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QuickResponse {

    @SerializedName("Text")
    @Expose
    private String mText;

    @SerializedName("ID")
    @Expose
    private String mId;

    /**
     * Transient, so Gson neither writes nor reads it; only the local database row supplies it.
     */
    private transient int mLocalId;

    public QuickResponse() {
    }

    public QuickResponse(String text) {
        mText = text;
    }

    /**
     * Reads the current row, so the caller must position the cursor first; CONTENT, SERVER_ID and
     * _id fill the text, server ID and local ID.
     */
    public QuickResponse(Cursor cursor) {
        mText = cursor.getString(cursor.getColumnIndex("CONTENT"));
        mId = cursor.getString(cursor.getColumnIndex("SERVER_ID"));
        mLocalId = cursor.getInt(cursor.getColumnIndex("_id"));
    }

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public String getText() {
        return mText;
    }

    public void setText(String mText) {
        this.mText = mText;
    }

    public int getLocalId() {
        return mLocalId;
    }

    public void setLocalId(int localId) {
        this.mLocalId = localId;
    }
}
