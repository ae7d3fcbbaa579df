/*
 * Serves media file records from one SQLite table through content URIs, with a list path and a
 * single-item path under each of three authorities built from MediaFilesContract. The static
 * URI_MATCHER turns a URI into a code; query, insert, update, delete and getType switch on it, and
 * every branch works on MediaColumns.TABLE_NAME through the OpenDBHelper obtained in onCreate().
 * Only the photo codes have branches in query, update and delete, so other codes reach the default
 * and throw IllegalArgumentException, while insert writes for every URI. Single-item paths put a
 * FILE_ID = ? condition ahead of any caller selection, and insertSelectionArg() places the id
 * first in the argument array to match.
 */
package com.norlatra.ContentProviders;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.norlatra.ToolsAndConstants.OpenDBHelper;

public class MediaFilesContentProvider extends ContentProvider
{
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    private OpenDBHelper mDBHelper = null;
    /**
     * Each list code and its item code are registered as a pair under one authority in the static
     * block.
     */
    private static final int PHOTO_FILES_LIST = 0;
    private static final int PHOTO_FILE_ID = 1;
    private static final int VIDEO_FILES_LIST = 2;
    private static final int VIDEO_FILE_ID = 3;
    private static final int DOCUMENT_FILES_LIST = 4;
    private static final int DOCUMENT_FILE_ID = 5;

    static
    {
        // The authority is AUTHORITY plus the sub-interface suffix such as ".photo"; the path is
        // the inherited table name mediaFiles, so the three pairs differ only in authority.
        URI_MATCHER.addURI(MediaFilesContract.AUTHORITY + MediaFilesContract.Photos.AUTHORITY_SUFFIX, MediaFilesContract.Photos.TABLE_NAME, PHOTO_FILES_LIST);
        // '*' matches any one segment, so the item key is the FILE_ID text as given, not
        // necessarily a number.
        URI_MATCHER.addURI(MediaFilesContract.AUTHORITY + MediaFilesContract.Photos.AUTHORITY_SUFFIX, MediaFilesContract.Photos.TABLE_NAME + "/*", PHOTO_FILE_ID);
        URI_MATCHER.addURI(MediaFilesContract.AUTHORITY + MediaFilesContract.Videos.AUTHORITY_SUFFIX, MediaFilesContract.Videos.TABLE_NAME, VIDEO_FILES_LIST);
        URI_MATCHER.addURI(MediaFilesContract.AUTHORITY + MediaFilesContract.Videos.AUTHORITY_SUFFIX, MediaFilesContract.Videos.TABLE_NAME + "/*", VIDEO_FILE_ID);
        URI_MATCHER.addURI(MediaFilesContract.AUTHORITY + MediaFilesContract.Documents.AUTHORITY_SUFFIX, MediaFilesContract.Documents.TABLE_NAME, DOCUMENT_FILES_LIST);
        URI_MATCHER.addURI(MediaFilesContract.AUTHORITY + MediaFilesContract.Documents.AUTHORITY_SUFFIX, MediaFilesContract.Documents.TABLE_NAME + "/*", DOCUMENT_FILE_ID);
    }

    @Override
    public boolean onCreate()
    {
        mDBHelper = OpenDBHelper.getInstance(getContext().getApplicationContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder)
    {
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

        String[] args;
        switch(URI_MATCHER.match(uri))
        {
            case PHOTO_FILE_ID:
                builder.setTables(MediaFilesContract.MediaColumns.TABLE_NAME);
                // appendWhere adds FILE_ID = ? and SQLiteQueryBuilder ANDs it with any caller
                // selection; args holds only the id, so a selection on this path cannot bring
                // bound values of its own.
                builder.appendWhere(MediaFilesContract.MediaColumns.FILE_ID + " = ?");
                args = new String[] { uri.getLastPathSegment() };
                break;

            case PHOTO_FILES_LIST:
                builder.setTables(MediaFilesContract.MediaColumns.TABLE_NAME);
            // A caller that gives no order gets TITLE ASC from SORT_ORDER_DEFAULT.
            if(TextUtils.isEmpty(sortOrder))
                sortOrder = MediaFilesContract.MediaColumns.SORT_ORDER_DEFAULT;
                args = selectionArgs;
                break;

            default:
                throw new IllegalArgumentException("Unsupported URI for query: " + uri);
        }

        // groupBy and having are null; sortOrder may still be null for single-item queries.
        Cursor cursor = builder.query(db, projection, selection, args, null, null, sortOrder);
        DatabaseUtils.dumpCursor(cursor);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        long rowId = -1;

        switch(URI_MATCHER.match(uri))
        {
            case PHOTO_FILES_LIST:
                // CONFLICT_REPLACE deletes any existing row that clashes on a unique constraint
                // and inserts the new one; on failure insertWithOnConflict returns -1, which
                // getUriForId turns into an SQLException.
                rowId = db.insertWithOnConflict(
                        MediaFilesContract.MediaColumns.TABLE_NAME,
                        null,
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                return getUriForId(rowId, uri);

            default:
                rowId = db.insertWithOnConflict(
                        MediaFilesContract.MediaColumns.TABLE_NAME,
                        null,
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                return getUriForId(rowId, uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        int count;
        switch(URI_MATCHER.match(uri))
        {
            case PHOTO_FILE_ID:
                String idFile = uri.getLastPathSegment();
                String where = MediaFilesContract.MediaColumns.FILE_ID + " = ?";
                // Example: selection "TITLE = ?" with args {"a"} on .../mediaFiles/f1 gives
                // FILE_ID = ? AND (TITLE = ?) with args {"f1", "a"}; the parentheses keep an OR
                // inside selection from escaping the id check.
                if(!TextUtils.isEmpty(selection)) { where += " AND (" + selection + ")"; }
                count = db.delete(
                        MediaFilesContract.MediaColumns.TABLE_NAME,
                        where,
                        insertSelectionArg(selectionArgs, idFile));
                break;

            case PHOTO_FILES_LIST:
                // Passes selection straight through; a null selection makes SQLiteDatabase.delete
                // remove every row in the table.
                count = db.delete(
                        MediaFilesContract.MediaColumns.TABLE_NAME,
                        selection,
                        selectionArgs);
                break;

            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        int count;
        switch(URI_MATCHER.match(uri))
        {
            case PHOTO_FILE_ID:
                String idFile = uri.getLastPathSegment();
                String where = MediaFilesContract.MediaColumns.FILE_ID + " = ?";
                // Same combination as in delete: the id condition comes first, matching the id
                // that insertSelectionArg places first.
                if(!TextUtils.isEmpty(selection)) { where += " AND (" + selection + ")"; }
                count = db.update(MediaFilesContract.MediaColumns.TABLE_NAME,
                        values,
                        where,
                        insertSelectionArg(selectionArgs, idFile));
                break;

            case PHOTO_FILES_LIST:
                count = db.update(
                        MediaFilesContract.MediaColumns.TABLE_NAME,
                        values,
                        selection,
                        selectionArgs);
                break;

            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        return count;
    }

    @Override
    public String getType(Uri uri)
    {
        // Only the photo codes have MIME types; video, document and unknown URIs get null.
        switch(URI_MATCHER.match(uri))
        {
            case PHOTO_FILES_LIST:
                return MediaFilesContract.Photos.CONTENT_TYPE;
            case PHOTO_FILE_ID:
                return MediaFilesContract.Photos.CONTENT_ITEM_TYPE;
            default:
                return null;
        }
    }

    private Uri getUriForId(long id, Uri uriTemplate)
    {
        if(id > 0)
        {
            return ContentUris.withAppendedId(uriTemplate, id);
        }
        throw new SQLException("Problem while inserting into uri: " + uriTemplate);
    }

    /**
     * Prepends arg so it binds to the first ?, the FILE_ID condition placed before the caller's
     * selection; {"a","b"} with "f1" becomes {"f1","a","b"}, and a null array yields just {arg}.
     */
    private String[] insertSelectionArg(String[] selectionArgs, String arg) {
        if (selectionArgs == null) {
            return new String[] { arg };
        } else {
            int newLength = selectionArgs.length + 1;
            String[] newSelectionArgs = new String[newLength];
            newSelectionArgs[0] = arg;
            System.arraycopy(selectionArgs, 0, newSelectionArgs, 1, selectionArgs.length);
            return newSelectionArgs;
        }
    }
}
