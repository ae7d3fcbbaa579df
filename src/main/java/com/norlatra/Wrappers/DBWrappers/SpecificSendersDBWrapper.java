/*
 * Stores per-member specific-sender rows through the content resolver at SpecificSenderModel.URI.
 * Saving inserts a row and returns its new id, parsed from the returned URI; listing filters by
 * memberId; updating and removing target a single _id. The list, update and remove calls hold the
 * application-wide sync object, while the insert does not take it.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.SpecificSender;
import com.norlatra.db.model.SpecificSenderModel;

import java.util.ArrayList;
import java.util.List;

public class SpecificSendersDBWrapper {

    public SpecificSendersDBWrapper() {
    }

    public long saveSpecificSender(SpecificSender specificSender) {

        // toContentValue supplies the column values for the new row.
        Uri uri = Mail2WorldApplication.getAppContext().getContentResolver().insert(SpecificSenderModel.URI, specificSender.toContentValue());

        // ContentUris.parseId reads the last path segment of the inserted row's URI as its id,
        // e.g. a URI ending in /5 gives 5.
        return ContentUris.parseId(uri);
    }

    public List<SpecificSender> getAllSpecificSendersForCurrentUser(long memberId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            List<SpecificSender> result = new ArrayList<SpecificSender>();

            ContentResolver cr = Mail2WorldApplication.getAppContext().getContentResolver();
            Uri uri = SpecificSenderModel.URI;

            String[] projection = null;

            // Only rows of this memberId are returned; the list is empty, not null, when none
            // match or the cursor is null.
            String sel = "memberId=?";
            String selArgs[] = new String[]{String.valueOf(memberId)};

            String sortOrder = null;

            Cursor cursor = cr.query(uri, projection, sel, selArgs, sortOrder);

            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        // getting list of specific senders
                        while (cursor.moveToNext()) {
                            SpecificSender specificSender = new SpecificSender(cursor);

                            result.add(specificSender);
                        }
                    }
                } finally {
                    // Closing in finally releases the cursor even if the SpecificSender
                    // constructor throws.
                    cursor.close();
                }
            }

            return result;
        }
    }


    public void updateSpecificSender(SpecificSender entity) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            // Every column from toContentValue is written to the row whose _id equals
            // entity.getId().
            Mail2WorldApplication.getAppContext().getContentResolver()
                    .update(SpecificSenderModel.URI, entity.toContentValue(), "_id=?", new String[]{Long.toString(entity.getId())});
        }
    }

    public void removeSpecificSender(long entityId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            // Deletes at most the single row with this _id; a missing id deletes nothing.
            Mail2WorldApplication.getAppContext().getContentResolver().delete(SpecificSenderModel.URI,
                    "_id=?", new String[]{String.valueOf(entityId)});
        }
    }

}
