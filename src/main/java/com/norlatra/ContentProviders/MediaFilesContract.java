/*
 * Defines the constants shared by MediaFilesContentProvider and its callers: column names, the
 * table name, MIME types, the default sort order and content URIs. MediaColumns holds the columns
 * and the table name. Photos, Videos and Documents extend it, so they all name the same table and
 * differ only in the suffix appended to AUTHORITY, which gives each its own CONTENT_URI and MIME
 * types.
 */
package com.norlatra.ContentProviders;

import android.net.Uri;
import android.provider.BaseColumns;

public final class MediaFilesContract
{

    public static final String AUTHORITY = "com.alestra.content.media";

    /**
     * Extending BaseColumns adds _ID and _COUNT to these names.
     */
    public interface MediaColumns extends BaseColumns
    {
        public static final String FILE_ID = "FILE_ID";
        public static final String CONTENT = "CONTENT";
        public static final String FOLDER_ID = "FOLDER_ID";
        public static final String TITLE = "TITLE";
        public static final String FOLDER = "FOLDER";
        public static final String OWNER_ACCOUNT = "OWNER_ACCOUNT";
        public static final String ID_LINK = "ID_LINK";
        public static final String ISSUED = "ISSUED";
        public static final String UPDATED = "UPDATED";
        public static final String SUMMARY = "SUMMARY";
        public static final String SIZE = "SIZE";
        public static final String MIME_TYPE = "MIME_TYPE";
        public static final String LINK = "LINK";

        /**
         * Inherited unchanged by all three sub-interfaces, so their CONTENT_URI paths and the
         * provider's reads and writes all use this one table.
         */
        public static final String TABLE_NAME = "mediaFiles";
        /**
         * Photos, Videos and Documents declare their own CONTENT_TYPE and CONTENT_ITEM_TYPE, which
         * hide these two when accessed through them.
         */
        public static final String CONTENT_TYPE =
                "vnd.android.cursor.dir/vnd.com.alestra.content.media_files";
        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor.item/vnd.com.alestra.content.media_files";
        /**
         * Evaluates to "TITLE ASC"; the provider applies it to photo list queries that give no
         * sort order.
         */
        public static final String SORT_ORDER_DEFAULT = TITLE + " ASC";
    }

    public interface Photos extends MediaColumns
    {
        public static final String AUTHORITY_SUFFIX = ".photo";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                Uri.parse("content://" + AUTHORITY + AUTHORITY_SUFFIX),
                TABLE_NAME);
        /**
         * The list and item types differ only in the vnd.android.cursor.dir or .item prefix,
         * followed by vnd. and the authority with its suffix.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd." +
                AUTHORITY + AUTHORITY_SUFFIX;
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd." +
                AUTHORITY + AUTHORITY_SUFFIX;
    }

    public interface Videos extends MediaColumns
    {
        public static final String AUTHORITY_SUFFIX = ".video";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                Uri.parse("content://" + AUTHORITY + AUTHORITY_SUFFIX),
                TABLE_NAME);
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd." +
                AUTHORITY + AUTHORITY_SUFFIX;
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd." +
                AUTHORITY + AUTHORITY_SUFFIX;
    }

    public interface Documents extends MediaColumns
    {
        public static final String AUTHORITY_SUFFIX = ".document";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                Uri.parse("content://" + AUTHORITY + AUTHORITY_SUFFIX),
                TABLE_NAME);
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd." +
                AUTHORITY + AUTHORITY_SUFFIX;
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd." +
                AUTHORITY + AUTHORITY_SUFFIX;
    }
}
