package com.norlatra.ContentProviders;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The drive files' local store: one row a FILE_ID, found, replaced and deleted by it. */
@RunWith(RobolectricTestRunner.class)
public class MediaFilesContentProviderTest {

    private static ContentValues file(String fileId, String title) {
        ContentValues values = new ContentValues();
        values.put(MediaFilesContract.MediaColumns.FILE_ID, fileId);
        values.put(MediaFilesContract.MediaColumns.TITLE, title);
        return values;
    }

    @Test
    public void sameFileIdReplacesAndItemUriSelectsByFileId() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        resolver.insert(MediaFilesContract.Photos.CONTENT_URI, file("f1", "old"));
        resolver.insert(MediaFilesContract.Photos.CONTENT_URI, file("f1", "new"));
        resolver.insert(MediaFilesContract.Photos.CONTENT_URI, file("f2", "other"));

        Uri item = Uri.withAppendedPath(MediaFilesContract.Photos.CONTENT_URI, "f1");
        try (Cursor c = resolver.query(item, null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("new", c.getString(c.getColumnIndexOrThrow(MediaFilesContract.MediaColumns.TITLE)));
        }
        assertEquals(1, resolver.delete(item, null, null));
        try (Cursor c = resolver.query(MediaFilesContract.Photos.CONTENT_URI, null, "FILE_ID IN (?, ?)",
                new String[] {"f1", "f2"}, null)) {
            assertEquals(1, c.getCount());
        }
    }
}
