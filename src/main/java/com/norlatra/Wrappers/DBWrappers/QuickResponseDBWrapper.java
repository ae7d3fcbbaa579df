/*
 * Saves, loads and deletes a member's quick responses through the ContentResolver at
 * QuickResponseModel.URI, keyed by the MEMBER_ID column. insertQuickResponses splits a list into
 * bulkInsert batches whose summed text size stays within a byte cap, and each provider call runs
 * under the shared lock from Mail2WorldApplication.getSyncObject(). Loading maps every row of the
 * query to a QuickResponse through its cursor constructor.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentValues;
import android.database.Cursor;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.db.model.QuickResponseModel;
import com.norlatra.retrofitHelper.netModel.quickResponse.QuickResponse;

import java.util.ArrayList;
import java.util.List;

public class QuickResponseDBWrapper {

    /**
     * Cap on the summed text bytes per bulkInsert batch: 524288 bytes.
     */
    private static final int HALF_MB_IN_BYTES = 512 * 1024;

    public void removeAllQuickResponsesForUser(long memberId){
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Mail2WorldApplication.getAppContext().getContentResolver().delete(QuickResponseModel.URI,
                    "MEMBER_ID=?", new String[]{Long.toString(memberId)});
        }
    }

    /**
     * Not synchronized as a whole: each batch takes the lock separately in bulkSave, so other
     * locked code can run between batches.
     */
    public void insertQuickResponses(List<QuickResponse> quickResponses, long memberId) {
        List<ContentValues> buffer = new ArrayList<>();

        int totalSizeOfBufferContentValue = 0;
        for (QuickResponse quickResponse : quickResponses) {

            ContentValues c = quickResponseToContentView(quickResponse, memberId);
            // Only the text's byte length counts toward the cap, encoded with the platform default
            // charset; MEMBER_ID and SERVER_ID are not counted.
            int sizeOfQuickReply = quickResponse.getText().getBytes().length;

            // Checked before adding, so the batch flushes when this entry would push it over.
            // Example with three 300 KiB texts: 307200 fits; adding the second gives 614400 >
            // 524288, so the first is saved alone; the third does the same for the second; the
            // last is saved after the loop, giving three bulkInserts.
            if ( (totalSizeOfBufferContentValue + sizeOfQuickReply) > HALF_MB_IN_BYTES) {
                //Buffer would exceed the size limit, save what we have so far
                bulkSave(buffer.toArray(new ContentValues[buffer.size()]));

                buffer.clear();
                totalSizeOfBufferContentValue = 0;
            }

            buffer.add(c);
            totalSizeOfBufferContentValue = totalSizeOfBufferContentValue + sizeOfQuickReply;
        }


        // Entries left after the final flush are saved here, so no entry is dropped.
        if (!buffer.isEmpty()){
            //Save the last bit of the list
            bulkSave(buffer.toArray(new ContentValues[buffer.size()]));
        }
    }

    private ContentValues quickResponseToContentView(QuickResponse quickResponse, long memberId) {
        ContentValues c = new ContentValues();
        c.put("MEMBER_ID", memberId);
        c.put("SERVER_ID", quickResponse.getId());
        c.put("CONTENT", quickResponse.getText());
        return c;
    }

    private void bulkSave(ContentValues[] values){
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Mail2WorldApplication.getAppContext().getContentResolver().bulkInsert(QuickResponseModel.URI, values);
        }
    }

    public List<QuickResponse> loadQuickResponseByMemberId(Long memberId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Cursor c = Mail2WorldApplication.getAppContext().getContentResolver().query(QuickResponseModel.URI, null, "MEMBER_ID=?", new String[]{Long.toString(memberId)}, null);

            List<QuickResponse> quickResponses = new ArrayList<>();
            try {
                if (c != null) {
                    quickResponses = mapQuickResponse(c);
                }
            } finally {
                if (c != null){
                    c.close();
                }
            }
            return quickResponses;
        }
    }

    private List<QuickResponse> mapQuickResponse(Cursor cursor){
        List<QuickResponse> quickResponses = new ArrayList<>();
        // Starts from the cursor's initial position before the first row, so it must receive a
        // cursor that has not been moved.
        while (cursor.moveToNext()) {
            quickResponses.add(new QuickResponse(cursor));
        }
        return quickResponses;
    }
}
