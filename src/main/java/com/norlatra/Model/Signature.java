/*
 * Holds one e-mail signature row: its name, text, owning account and member, server id, action
 * code and rich and default flags. The Cursor constructor reads a database row, and toContentValue
 * turns the object back into column values for writing. The text is also parsed once as HTML into
 * a Spanned for display. Two signatures count as equal when their local ids match.
 */
package com.norlatra.Model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.Html;
import android.text.Spanned;

public class Signature {
    private String mServerId;
    private String mText;
    private String mName;
    private int mLocalId;
    private String mAccName;
    private long mMemberId;
    private int mAction;
    private boolean mDefault;
    private boolean mIsRich;
    private Spanned mSignatureSpanned;

    public Signature() {
    }

    /**
     * Reads the current row, so the cursor must already be positioned on it, and every column
     * named here must be in its projection.
     */
    public Signature(Cursor cursor) {
        this.mLocalId = cursor.getInt(cursor.getColumnIndex("_id"));
        this.mName = cursor.getString(cursor.getColumnIndex("name"));
        this.mText = cursor.getString(cursor.getColumnIndex("text"));
        this.mAccName = cursor.getString(cursor.getColumnIndex("AccName"));
        this.mServerId = cursor.getString(cursor.getColumnIndex("ServerSignatureId"));
        this.mMemberId = cursor.getLong(cursor.getColumnIndex("memberId"));
        this.mAction = cursor.getInt(cursor.getColumnIndex("action"));
        // The Spanned is built only here, so later setText calls leave it unchanged until
        // setSignatureSpanned is called; the no-argument constructor leaves it null.
        this.mSignatureSpanned = Html.fromHtml(this.mText);
        // Flags are stored as integers, and only exactly 1 reads as true, so 0, 2 or -1 all give
        // false.
        this.mIsRich = cursor.getInt(cursor.getColumnIndex("IsRich")) == 1;
        this.mDefault = cursor.getInt(cursor.getColumnIndex("IsDefault")) == 1;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        this.mText = text;
    }

    public String getAccName() {
        return mAccName;
    }

    public void setAccName(String accName) {
        this.mAccName = accName;
    }

    public int getLocalId() {
        return mLocalId;
    }

    public void setLocalId(int id) {
        this.mLocalId = id;
    }

    public long getMemberId() {
        return mMemberId;
    }

    public void setMemberId(long memberId) {
        this.mMemberId = memberId;
    }

    public String getServerId() {
        return this.mServerId;
    }

    public void setServerId(String id) {
        this.mServerId = id;
    }

    public boolean isRich() {
        return mIsRich;
    }

    public void setRich(boolean rich) {
        this.mIsRich = rich;
    }

    public boolean isDefault() {
        return mDefault;
    }

    public void setDefault(boolean aDefault) {
        this.mDefault = aDefault;
    }

    /**
     * Equality uses the local id alone, so two unsaved signatures with the default id 0 count as
     * equal even when their names and texts differ.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Signature && (((Signature) o).getLocalId() == this.getLocalId());
    }

    public int getAction() {
        return mAction;
    }

    public void setAction(int action) {
        this.mAction = action;
    }

    /**
     * The row id and action are left out, so these values describe a row's content and do not fix
     * which row they go to. Booleans go in as Boolean, which SQLite keeps as 1 or 0, matching the
     * == 1 test in the cursor constructor.
     */
    public ContentValues toContentValue() {
        ContentValues contentValue = new ContentValues();
        contentValue.put("text", getText());
        contentValue.put("name", getName());
        contentValue.put("AccName", getAccName());
        contentValue.put("memberId", getMemberId());
        contentValue.put("ServerSignatureId", mServerId);
        contentValue.put("IsRich", isRich());
        contentValue.put("IsDefault", isDefault());
        return contentValue;
    }

    public Spanned getSignatureSpanned() {
        return this.mSignatureSpanned;
    }

    public void setSignatureSpanned(Spanned mSignatureSpanned) {
        this.mSignatureSpanned = mSignatureSpanned;
    }

    @Override
    public String toString() {
        return mName + ": " + mText;
    }

}
