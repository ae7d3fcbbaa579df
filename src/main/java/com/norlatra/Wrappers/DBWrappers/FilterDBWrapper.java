/*
 * Static helpers that save, read and update the filter row for a folder, keyed by folder id,
 * through the application context's content resolver. FilterEntity turns itself into ContentValues
 * for writes and builds itself from a cursor for reads. The read and the update run while holding
 * Mail2WorldApplication's shared sync object.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.norlatra.ContentProviders.DataBaseContentProvider;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.FilterEntity;
import com.norlatra.ToolsAndConstants.DBConstants;
import com.norlatra.db.model.FilterModel;

/**
 * Wrapper for the filters table.
 */
public class FilterDBWrapper {

    public static long saveFilterForFolder(FilterEntity filter) {
        ContentResolver resolver = Mail2WorldApplication.getAppContext().getContentResolver();
        Uri insertResult = resolver.insert(DataBaseContentProvider.FILTER_CONTENT_URI, filter.toContentValue());
        // Returns the new row id taken from the last segment of the result URI, for example 15 for
        // a URI ending in "15". A null URI or a missing segment gives 0.
        return ((insertResult != null) && (insertResult.getLastPathSegment() != null)) ? Long.parseLong(insertResult.getLastPathSegment()) : 0;
    }

    /**
     * Get filter for folder
     *
     * @return the stored filter, or an empty FilterEntity if none is found
     */
    public static FilterEntity getFilterForFolder(String folderId) {
        // Holds the application-wide sync object, so the query and the cursor handling do not run
        // at the same time as other code that locks the same object.
        synchronized (Mail2WorldApplication.getSyncObject()) {
            FilterEntity filterEntity = new FilterEntity();

            // Where
            String whereClause = DBConstants.FiltersFields.FOLDER_ID.toString() + "=?";

            // Cursor.
            ContentResolver resolver = Mail2WorldApplication.getAppContext().getContentResolver();
            Cursor cursor = resolver.query(FilterModel.URI, null, whereClause, new String[]{folderId}, null);
            // The cursor is closed whenever it is non-null, whether or not it has rows.
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // Only the first matching row becomes the entity. With no match, the empty
                        // FilterEntity created above is returned.
                        filterEntity = new FilterEntity(cursor);
                    }

                } finally {
                    cursor.close();
                }
            }

            return filterEntity;
        }
    }

    public static void updateFilterForFolder(FilterEntity filterEntity) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            ContentResolver resolver = Mail2WorldApplication.getAppContext().getContentResolver();
            // Rows are matched by the entity's folder id, and the affected-row count is ignored.
            // If no row has that folder id, nothing is written and no row is inserted.
            resolver.update(FilterModel.URI, filterEntity.toContentValue(), DBConstants.FiltersFields.FOLDER_ID.toString() + "=?", new String[]{filterEntity.getFolderId()});
        }
    }
}
