/*
 * Base class for per-table helpers. Each subclass passes its table name to the constructor, and
 * query, insert, delete and update then run against that name on whatever SQLiteDatabase the
 * caller supplies. Subclasses provide the schema through onCreate and a content URI through
 * getBaseUri, and may override the data methods.
 */
package com.norlatra.db.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

public abstract class SQLiteTableProvider {

    protected final String mName;

    public SQLiteTableProvider(String name) {
        mName = name;
    }

    public Cursor query(SQLiteDatabase db, String[] projection,String selection, String[] selectionArgs, String sortOrder) {
        return db.query(mName, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * CONFLICT_REPLACE deletes any row that collides on a UNIQUE or primary key column before
     * inserting, so a repeated insert acts as an upsert.
     */
    public long insert(SQLiteDatabase db, ContentValues values) {
        return db.insertWithOnConflict(mName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public int delete(SQLiteDatabase db,String where, String[] selectionArgs) {
        return db.delete(mName, where, selectionArgs);
    }

    /**
     * CONFLICT_IGNORE skips any row whose update would break a UNIQUE constraint instead of
     * failing the whole statement.
     */
    public int update(SQLiteDatabase db, ContentValues values, String where,String[] selectionArgs) {
        return db.updateWithOnConflict(mName, values, where, selectionArgs, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public abstract Uri getBaseUri();

    public void onContentChanged(Context context, int what, Bundle params) {}

    public Cursor rawQuery(SQLiteDatabase db, String stmt) {
        return db.rawQuery(stmt, new String[]{});
    }

    public abstract void onCreate(SQLiteDatabase db);

    /**
     * An empty name, such as the one SignaturesDataForSendModel passes, makes this a no-op.
     * Otherwise the stored rows are discarded and the table is rebuilt.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (!TextUtils.isEmpty(mName)) {
            db.execSQL("drop table if exists " + mName + ";");
            onCreate(db);
        }
    }

}
