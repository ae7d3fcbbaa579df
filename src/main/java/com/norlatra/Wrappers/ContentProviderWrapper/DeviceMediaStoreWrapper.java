/*
 * Collects files that the MediaStore indexes on external storage and turns each row into a
 * MediaFile for a given sync type. getFilesByType picks one of three private queries: all images,
 * videos under a size limit, or files whose paths end with a document extension. Each query sorts
 * by size ascending, walks its cursor from the first row to the last, maps null columns to "" for
 * text and -1 for date and size, and closes the cursor in a finally block. Document rows are
 * checked a second time against BaseFileSyncAdapter.SYNC_DOCUMENT_EXT before they are kept.
 */
package com.norlatra.Wrappers.ContentProviderWrapper;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.norlatra.Adapters.BaseFileSyncAdapter;
import com.norlatra.Adapters.BaseSyncAdapter;
import com.norlatra.Model.MediaFile;
import com.norlatra.ToolsAndConstants.FileUtils;

import java.util.ArrayList;

public class DeviceMediaStoreWrapper
{
    private static final String TAG = "DeviceMediaStoreWrapper";

    public static ArrayList<MediaFile> getFilesByType(Context ctx, BaseSyncAdapter.SyncType type)
    {
        // A null type throws NullPointerException from this switch, and any type other than the
        // three below falls through to an empty list.
        switch (type)
        {
            case Photos:
                return getAllImageFiles(ctx);

            case Videos:
                return getAllVideoFiles(ctx);

            case Documents:
                return getAllDocumentsFiles(ctx);

            default:
        }
        return new ArrayList<>();
    }

    private static ArrayList<MediaFile> getAllImageFiles(Context ctx)
    {
        ArrayList<MediaFile> mediaFiles = new ArrayList<>();
        // The bucket columns give the folder name and folder id, which the image and video
        // listings copy into each MediaFile; the document listing has no such fields.
        final String[] projection = {"_id", "bucket_display_name", "_data", "date_added", "_display_name", "mime_type", "_size", "bucket_id"};
        Cursor cursor = null;
        try
        {
            Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // There is no selection, so every external image is listed, smallest first.
            cursor = ctx.getContentResolver().query(images, projection, null, null, "_size asc");
            if (cursor != null)
            {
                // dumpCursor prints every row of the result, so the whole listing is walked once
                // for output before it is read here.
                DatabaseUtils.dumpCursor(cursor);
            }

            // An empty result makes moveToFirst return false, which skips the loop and returns an
            // empty list.
            if (cursor != null && cursor.moveToFirst())
            {
                // Column indexes are looked up once, before the loop, because they are the same
                // for every row.
                final int bucketColumn = cursor.getColumnIndex("bucket_display_name");
                final int dataColumn = cursor.getColumnIndex("_data");
                final int idColumn = cursor.getColumnIndex("_id");
                final int dateColumn = cursor.getColumnIndex("date_added");
                final int titleColumn = cursor.getColumnIndex("_display_name");
                final int mimeTypeColumn = cursor.getColumnIndex("mime_type");
                final int sizeColumn = cursor.getColumnIndex("_size");
                final int folderIdColumn = cursor.getColumnIndex("bucket_id");

                MediaFile mediaFile;
                do
                {
                    mediaFile = new MediaFile();

                    // Each null text column becomes "", so none of these MediaFile fields is set
                    // to null from the cursor.
                    String title = cursor.isNull(titleColumn) ? "" : cursor.getString(titleColumn);
                    String content = cursor.isNull(dataColumn) ? "" : cursor.getString(dataColumn);
                    // The numeric _id is read as a string, so 42 becomes "42".
                    String fileid = cursor.isNull(idColumn) ? "" : cursor.getString(idColumn);
                    // A null date_added becomes -1, like a null _size below.
                    long issued = cursor.isNull(dateColumn) ? -1 : cursor.getLong(dateColumn);
                    String folder = cursor.isNull(bucketColumn) ? "" : cursor.getString(bucketColumn);
                    String folderid = cursor.isNull(folderIdColumn) ? "" : cursor.getString(folderIdColumn);
                    String mineType = cursor.isNull(mimeTypeColumn) ? "" : cursor.getString(mimeTypeColumn);
                    long size = cursor.isNull(sizeColumn) ? -1 : cursor.getLong(sizeColumn);

                    mediaFile.setTitle(title);
                    mediaFile.setContent(content);
                    mediaFile.setFileid(fileid);
                    mediaFile.setIssued(issued);
                    mediaFile.setFolder(folder);
                    mediaFile.setFolderid(folderid);
                    mediaFile.setMimeType(mineType);
                    mediaFile.setSize(size);

                    // Rows are added in cursor order, so the list stays sorted by size from
                    // smallest to largest.
                    mediaFiles.add(mediaFile);
                } while (cursor.moveToNext());
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return mediaFiles;
    }

    private static ArrayList<MediaFile> getAllVideoFiles(Context ctx)
    {
        ArrayList<MediaFile> mediaFiles = new ArrayList<>();
        final String[] projection = {"_id", "bucket_display_name", "_data", "date_added", "_display_name", "mime_type", "_size", "bucket_id"};
        Cursor cursor = null;
        try
        {
            Uri videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            // The bound argument is 100 * 1024 * 1024 = 104857600 bytes and the comparison is
            // strict, so a video of exactly 104857600 bytes is left out. The number is passed as a
            // string selection argument.
            cursor = ctx.getContentResolver().query(videos, projection, MediaStore.Video.Media.SIZE + "< ?", new String[]{String.valueOf(100 * 1024 * 1024)}, "_size asc"); //getting videos smaller than 100 Mb
            if (cursor != null)
            {
                DatabaseUtils.dumpCursor(cursor);
            }

            // Applies the same row mapping as the image listing to the filtered video rows.
            if (cursor != null && cursor.moveToFirst())
            {
                final int bucketColumn = cursor.getColumnIndex("bucket_display_name");
                final int dataColumn = cursor.getColumnIndex("_data");
                final int idColumn = cursor.getColumnIndex("_id");
                final int dateColumn = cursor.getColumnIndex("date_added");
                final int titleColumn = cursor.getColumnIndex("_display_name");
                final int mimeTypeColumn = cursor.getColumnIndex("mime_type");
                final int sizeColumn = cursor.getColumnIndex("_size");
                final int folderIdColumn = cursor.getColumnIndex("bucket_id");

                MediaFile mediaFile;
                do
                {
                    mediaFile = new MediaFile();

                    String title = cursor.isNull(titleColumn) ? "" : cursor.getString(titleColumn);
                    String content = cursor.isNull(dataColumn) ? "" : cursor.getString(dataColumn);
                    String fileid = cursor.isNull(idColumn) ? "" : cursor.getString(idColumn);
                    long issued = cursor.isNull(dateColumn) ? -1 : cursor.getLong(dateColumn);
                    String folder = cursor.isNull(bucketColumn) ? "" : cursor.getString(bucketColumn);
                    String folderid = cursor.isNull(folderIdColumn) ? "" : cursor.getString(folderIdColumn);
                    String mineType = cursor.isNull(mimeTypeColumn) ? "" : cursor.getString(mimeTypeColumn);
                    long size = cursor.isNull(sizeColumn) ? -1 : cursor.getLong(sizeColumn);

                    mediaFile.setTitle(title);
                    mediaFile.setContent(content);
                    mediaFile.setFileid(fileid);
                    mediaFile.setIssued(issued);
                    mediaFile.setFolder(folder);
                    mediaFile.setFolderid(folderid);
                    mediaFile.setMimeType(mineType);
                    mediaFile.setSize(size);

                    mediaFiles.add(mediaFile);
                } while (cursor.moveToNext());
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return mediaFiles;
    }


    private static ArrayList<MediaFile> getAllDocumentsFiles(Context ctx)
    {
        ArrayList<MediaFile> mediaFiles = new ArrayList<>();

        final String[] projection = {"_id", "_data", "date_added", "_display_name", "mime_type", "_size"};
        // Each pattern is a LIKE argument in which % matches any prefix, so a row matches when its
        // _data path ends with that extension. For example, "/sdcard/Download/report.pdf" matches
        // "%.pdf".
        String[] extensions = {
                "%.txt",
                "%.pdf",
                "%.xls",
                "%.xlsx",
                "%.rtf",
                "%.doc",
                "%.docx",
                "%.epub",
                "%.wps",
                "%.wpd",
                "%.ppt",
                "%.pptx",
                "%.csv",
                "%.pps",
                "%.ods",
                "%.odt",
                "%.xml",
        };

        // Builds one "_data LIKE ?" clause per extension and joins them with " OR ", leaving no
        // trailing OR; three extensions give "_data LIKE ? OR _data LIKE ? OR _data LIKE ?". The
        // number of ? must equal extensions.length, because the array itself is passed as the
        // selection arguments.
        String constSelection = "";
        for (int counter = 0; counter < extensions.length; counter += 1)
        {
            constSelection += "_data" + " LIKE ?";
            if (counter < extensions.length - 1)
            {
                constSelection += " OR ";
            }
        }

        Cursor cursor = null;
        try
        {
            // The "external" Files URI covers every indexed file on external storage, not only
            // media, and a null projection returns all of its columns.
            cursor = ctx.getContentResolver().query(MediaStore.Files.getContentUri("external"), null, constSelection, extensions, "_size asc");
            if (cursor != null)
            {
                DatabaseUtils.dumpCursor(cursor);
            }
            if (cursor != null && cursor.moveToFirst())
            {
                final int dataColumn = cursor.getColumnIndex("_data");
                final int idColumn = cursor.getColumnIndex("_id");
                final int dateColumn = cursor.getColumnIndex("date_added");
                final int titleColumn = cursor.getColumnIndex(MediaStore.MediaColumns.TITLE);
                final int mimeTypeColumn = cursor.getColumnIndex("mime_type");
                final int sizeColumn = cursor.getColumnIndex("_size");

                MediaFile mediaFile;
                do
                {
                    mediaFile = new MediaFile();

                    String content = cursor.isNull(dataColumn) ? "" : cursor.getString(dataColumn);
                    // The file name is the text after the last '/', so
                    // "/sdcard/Download/report.pdf" gives "report.pdf". A path with no '/' is kept
                    // whole because lastIndexOf returns -1, and an empty path gives a null name.
                    String fileName = content.isEmpty() ? null : content.substring(content.lastIndexOf('/') + 1);
                    String title = fileName;
                    String fileid = cursor.isNull(idColumn) ? "" : cursor.getString(idColumn);
                    long issued = cursor.isNull(dateColumn) ? -1 : cursor.getLong(dateColumn);
                    String mineType = cursor.isNull(mimeTypeColumn) ? "" : cursor.getString(mimeTypeColumn);
                    long size = cursor.isNull(sizeColumn) ? -1 : cursor.getLong(sizeColumn);

                    // Folder and folder id are left unset for documents because this query reads
                    // no bucket columns.
                    mediaFile.setTitle(title);
                    mediaFile.setContent(content);
                    mediaFile.setFileid(fileid);
                    mediaFile.setIssued(issued);
                    mediaFile.setMimeType(mineType);
                    mediaFile.setSize(size);

                    // A row that passed the LIKE filter is kept only if the extension taken from
                    // its file name is in BaseFileSyncAdapter.SYNC_DOCUMENT_EXT, so that set
                    // decides the final result.
                    String fileExt = FileUtils.getFileExtensionFromFileName(fileName);
                    if (BaseFileSyncAdapter.SYNC_DOCUMENT_EXT.contains(fileExt))
                    {
                        mediaFiles.add(mediaFile);
                    }
                } while (cursor.moveToNext());
            }
        }
        finally
        {
            // Closing in finally releases the cursor even when mapping a row throws.
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return mediaFiles;
    }
}
