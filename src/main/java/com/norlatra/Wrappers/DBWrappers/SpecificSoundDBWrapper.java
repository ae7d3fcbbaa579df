/*
 * Stores per-member specific-sound rows through the content resolver at SpecificSoundModel.URI.
 * Saving inserts a row and returns its new id, parsed from the returned URI; rows can be listed by
 * memberId or read one at a time by _id. Updates either rewrite all columns from the entity or
 * change only the sound URI and name, and removal deletes one row by _id. The reads, updates and
 * delete hold the application-wide sync object, while the insert does not take it.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.SpecificSound;
import com.norlatra.db.model.SpecificSoundModel;

import java.util.ArrayList;
import java.util.List;

public class SpecificSoundDBWrapper {

    public SpecificSoundDBWrapper() {
    }

    public long saveSpecificSound(SpecificSound specificSound) {
        Uri uri = Mail2WorldApplication.getAppContext().getContentResolver().
                insert(SpecificSoundModel.URI, specificSound.toContentValue());

        // The id is the last path segment of the URI returned by insert, e.g. a URI ending in /12
        // gives 12.
        return ContentUris.parseId(uri);
    }

    public List<SpecificSound> getAllSpecificSoundsForCurrentUser(long memberId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            List<SpecificSound> result = new ArrayList<SpecificSound>();

            ContentResolver cr = Mail2WorldApplication.getAppContext().getContentResolver();
            Uri uri = SpecificSoundModel.URI;

            String[] projection = null;

            // Only rows of this memberId are returned; the result is an empty list when none match
            // or the cursor is null.
            String sel = "memberId=?";
            String selArgs[] = new String[]{String.valueOf(memberId)};

            String sortOrder = null;

            Cursor cursor = cr.query(uri, projection, sel, selArgs, sortOrder);

            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        // getting list of specificSounds
                        while (cursor.moveToNext()) {
                            SpecificSound specificSound = new SpecificSound(cursor);

                            result.add(specificSound);
                        }
                    }
                } finally {
                    // Closing in finally releases the cursor even if the SpecificSound constructor
                    // throws.
                    cursor.close();
                }
            }

            return result;
        }
    }

    public SpecificSound getSpecificSound(long specificSoundId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            SpecificSound specificSound = null;

            ContentResolver cr = Mail2WorldApplication.getAppContext().getContentResolver();

            Cursor cursor = cr.query(
                    SpecificSoundModel.URI,
                    null, "_id=?",
                    new String[]{String.valueOf(specificSoundId)}, null);

            if (cursor != null) {
                try {
                    // Only the first row with this _id is read; null is returned when none exists
                    // or the cursor is null.
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        specificSound = new SpecificSound(cursor);
                    }
                } finally {
                    cursor.close();
                }
            }

            return specificSound;
        }
    }

    public void updateSpecificSound(SpecificSound entity) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            // Every column from toContentValue is written to the row whose _id equals
            // entity.getId().
            Mail2WorldApplication.getAppContext().getContentResolver()
                    .update(SpecificSoundModel.URI, entity.toContentValue(),
                            "_id=?",
                            new String[]{Long.toString(entity.getId())});
        }
    }

    /**
     * Changes only soundUri and soundName on the SpecificSoundModel row with this id; every other
     * column keeps its value.
     */
    public void updateSpecificSenderSound(long specificSoundId, String soundUri, String soundName) {
        // The ContentValues are built before taking the lock since they are local to this call.
        final ContentValues cv = new ContentValues();

        cv.put("soundUri", soundUri);
        cv.put("soundName", soundName);

        synchronized (Mail2WorldApplication.getSyncObject()) {
            Mail2WorldApplication.getAppContext().getContentResolver()
                    .update(SpecificSoundModel.URI, cv, "_id=?", new String[]{Long.toString(specificSoundId)});
        }
    }

    public void removeSpecificSound(long entityId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            // Deletes at most the single row with this _id; a missing id deletes nothing.
            Mail2WorldApplication.getAppContext().getContentResolver().delete(SpecificSoundModel.URI,
                    "_id=?", new String[]{String.valueOf(entityId)});
        }
    }

}
