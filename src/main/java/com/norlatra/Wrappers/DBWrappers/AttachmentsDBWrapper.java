/*
 * Reads and writes attachment rows through the app's content provider at a single attachment URI.
 * Attachment objects become ContentValues on the way in and are built from a Cursor on the way
 * out. Every call reaches the provider through the application context that BaseDBWrapper
 * supplies. Lookups by message or server id lower-case their arguments before matching, while
 * deletes by server id pass the id unchanged. Each read closes its cursor in a finally block, even
 * when building an Attachment throws.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.norlatra.ContentProviders.DataBaseContentProvider;
import com.norlatra.Model.Attachment;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.DBConstants.AttachmentFields;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class AttachmentsDBWrapper extends BaseDBWrapper<Attachment> {
    @Override
    public long insert(Attachment entity) {
        // Stays 0 when the provider returns no URI, or one without a last path segment, so callers
        // see 0 as "no new row".
        long result = 0;
        Uri uri = DataBaseContentProvider.ATTACHMENT_URI;
        Uri insertBaseUri = getContext().getContentResolver().insert(uri,
                entity.converObjectToContentValues());

        // The provider's result URI ends in the new row id, so a URI whose last segment is 42
        // yields 42. A non-numeric segment would make parseLong throw NumberFormatException.
        if (insertBaseUri != null && insertBaseUri.getLastPathSegment() != null)
            result = Long.parseLong(insertBaseUri.getLastPathSegment());
        Log.i("LogUploadAtt", "AttachmentsDBWrapper insert() inserted rowId:" + result + " att: " + entity.serialize());
        return result;
    }

    @Override
    public long insertInTx(List<Attachment> entityList) {
        // -1 is returned only for a null list; otherwise the result is the row count that
        // bulkInsert reports.
        int result = -1;
        if (entityList == null)
            return result;

        List<ContentValues> list = new ArrayList<>();
        for (Attachment att : entityList)
            list.add(att.converObjectToContentValues());

        Uri uri = DataBaseContentProvider.ATTACHMENT_URI;
        result = getContext().getContentResolver().bulkInsert(uri,
                list.toArray(new ContentValues[0]));
        return result;
    }

    /**
     * Returns the first row with the given local id, or null when nothing matches or the provider
     * returns no cursor.
     */
    public Attachment getByLocalID(long localID) {
        Log.i("LogUploadAtt", "AttachmentsDBWrapper getByLocalID() LocalID: " + localID);
        Attachment result = null;
        Uri uri = DataBaseContentProvider.ATTACHMENT_URI;
        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(uri, null,
                    AttachmentFields.LocalId + "=?",
                    new String[]{Long.toString(localID)},
                    null);
            // getCount guards against an empty cursor and moveToFirst positions on the row that
            // the Attachment constructor reads from.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                result = new Attachment(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Matches on the lower-cased server id, so a null serverID throws NullPointerException before
     * any query runs. Returns the first match or null.
     */
    public Attachment getByServerID(String serverID) {
        Attachment result = null;
        Uri uri = DataBaseContentProvider.ATTACHMENT_URI;
        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(uri, null,
                    AttachmentFields.ServerId + "=?",
                    new String[]{serverID.toLowerCase()},
                    null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                result = new Attachment(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns the first attachment matching both the message id and the server id, both
     * lower-cased, or null when none does. A null argument throws NullPointerException.
     */
    public Attachment isAttachExistInDB(String messageId, String serverID) {
        Attachment result = null;
        Uri uri = DataBaseContentProvider.ATTACHMENT_URI;
        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(uri, null,
                    AttachmentFields.MessageId + "=? AND " + AttachmentFields.ServerId + "=?",
                    new String[]{messageId.toLowerCase(), serverID.toLowerCase()},
                    null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                result = new Attachment(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Collects the attachments of one message in cursor order and drops later duplicates. For
     * example, rows a.pdf of type 3 then a.pdf of type 1 give one entry, while two a.pdf rows both
     * of type 1 are both kept.
     */
    public List<Attachment> getByMessageId(String messageId) {
        Log.i("LogUploadAtt", "AttachmentsDBWrapper getByMessageId() MessageId: " + messageId);
        List<Attachment> result = new ArrayList<>();
        Uri uri = DataBaseContentProvider.ATTACHMENT_URI;
        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(uri, null,
                    AttachmentFields.MessageId + "=?",
                    new String[]{messageId.toLowerCase()},
                    null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    Attachment att = new Attachment(cursor);
                    // skip an attachment whose file name is already listed when either one has type 3
                    boolean contains = false;
                    // Compares against every entry already kept, so the first row with a given
                    // name wins and n rows cost up to about n*n/2 comparisons.
                    for (Attachment inArray : result) {
                        if (inArray.getOriginalFileName().equals(att.getOriginalFileName())
                                && (inArray.getAttachmentType() == 3 ||
                                att.getAttachmentType() == 3)) {
                            contains = true;
                        }
                    }
                    if (!contains) {
                        result.add(att);
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns an empty list, never null, when no row qualifies or the provider returns no cursor.
     */
    public List<Attachment> getAllAttachmentsWithIndeterminateState() {
        List<Attachment> result = new ArrayList<>();
        Uri uri = DataBaseContentProvider.ATTACHMENT_URI;
        Cursor cursor = null;
        try {
            // every attachment whose downloading state is not 0
            cursor = getContext().getContentResolver().query(uri, null,
                    AttachmentFields.AttachmentDownloadingState + "!=?",
                    new String[]{Integer.toString(0)},
                    null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    result.add(new Attachment(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns full Attachment rows of one message whose extension exactly equals one of the
     * strings in the extensions_for_images resource array.
     */
    public List<Attachment> getPicturesAttachmentIDsByMessageId(String messageId) {
        Log.i("LogUploadAtt", "AttachmentsDBWrapper getPicturesAttachmentIDsByMessageId() MessageId: " + messageId);
        List<Attachment> result = new ArrayList<>();
        Uri uri = DataBaseContentProvider.ATTACHMENT_URI;
        Cursor cursor = null;
        try {
            List<String> allSelectionArgs = new ArrayList<>();
            allSelectionArgs.add(messageId.toLowerCase());

            StringBuilder selection = new StringBuilder();
            // With extensions jpg and png the selection becomes "MessageId=? AND (Extension=? OR
            // Extension=?)" and the argument list holds the message id, then jpg, then png. This
            // keeps placeholders and arguments in the same order.
            selection.append(AttachmentFields.MessageId).append("=? AND (");

            String[] extensions = getContext().getResources().getStringArray(R.array.extensions_for_images);
            for (int i = 0; i < extensions.length; i++) {
                allSelectionArgs.add(extensions[i]);
                selection.append(AttachmentFields.Extension).append("=?");
                // Every extension but the last is followed by OR; the last closes the parenthesis
                // opened after AND.
                if (i != extensions.length - 1) {
                    selection.append(" OR ");
                } else {
                    selection.append(")");
                }
            }

            cursor = getContext().getContentResolver().query(uri, null,
                    selection.toString(),
                    allSelectionArgs.toArray(new String[allSelectionArgs.size()]),
                    null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    Attachment att = new Attachment(cursor);
                    result.add(att);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public List<Attachment> getAll() {
        Log.i("LogUploadAtt", "AttachmentsDBWrapper getAll()");
        List<Attachment> result = new ArrayList<>();
        Uri uri = DataBaseContentProvider.ATTACHMENT_URI;
        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(uri, null,
                    null,
                    null,
                    null);
            // There is no getCount check here, since moveToFirst alone returns false on an empty
            // cursor and leaves the list empty.
            if (cursor != null && cursor.moveToFirst()) {
                // dumpCursor prints every row to standard output and restores the cursor's prior
                // position, so the loop below still starts at the first row.
                DatabaseUtils.dumpCursor(cursor);
                do {
                    result.add(new Attachment(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public void remove(Attachment entity) {
        Uri uri = DataBaseContentProvider.ATTACHMENT_URI;
        // Deletes by local id and logs the number of rows the provider reports as deleted.
        long deletedRaws = getContext().getContentResolver().delete(uri,
                AttachmentFields.LocalId.getColumnName() + "=?",
                new String[]{Long.toString(entity.getLocalId())});
        Log.i("AttachmentsDBWrapperRemove", "row " + deletedRaws);
    }

    public void removeByServerID(Attachment entity) {
        Log.i("LogUploadAtt", "AttachmentsDBWrapper removeByServerID() LocalId: " + entity.getLocalId());
        Uri uri = DataBaseContentProvider.ATTACHMENT_URI;
        // Unlike the lookups, the server id is passed without lower-casing. Every row sharing that
        // server id is deleted, not only this entity's row.
        getContext().getContentResolver().delete(uri,
                AttachmentFields.ServerId.getColumnName() + "=?",
                new String[]{entity.getServerId()});
    }

    @Override
    public void removeAll() {
        Log.i("LogUploadAtt", "AttachmentsDBWrapper removeAll()");
        Uri uri = DataBaseContentProvider.ATTACHMENT_URI;
        getContext().getContentResolver().delete(uri,
                null,
                null);
    }

    @Override
    public void removeInTx(List<Attachment> entityList) {
        Log.i("LogUploadAtt", "AttachmentsDBWrapper removeInTx()");
        if (entityList == null)
            return;
        List<ContentValues> list = new ArrayList<>();
        // Issues one provider delete per entity rather than a single batched call, so a failure
        // partway leaves the earlier deletes applied.
        for (Attachment att : entityList) {
            remove(att);
        }
    }

    @Override
    public void update(Attachment entity) {
        Uri uri = DataBaseContentProvider.ATTACHMENT_URI;
        // Writes every field produced by converObjectToContentValues onto the row carrying the
        // entity's local id.
        getContext().getContentResolver().update(uri,
                entity.converObjectToContentValues(),
                AttachmentFields.LocalId + "=?",
                new String[]{Long.toString(entity.getLocalId())});
    }

    @Override
    public void updateInTx(List<Attachment> entityList) {
        if (entityList == null)
            return;
        List<ContentValues> list = new ArrayList<>();
        for (Attachment att : entityList)
            list.add(att.converObjectToContentValues());

        Uri uri = DataBaseContentProvider.ATTACHMENT_URI;
        // Hands the converted values to bulkInsert on the attachment URI; the count it returns is
        // not used.
        getContext().getContentResolver().bulkInsert(uri,
                list.toArray(new ContentValues[0]));
    }

    /**
     * Sets only the local file name and the Updated timestamp. Returns true when the provider
     * reports at least one changed row, and false when no row has that local id.
     */
    public boolean updateAttachmentLocalFileName(long localAttachmentID, String fileName) {
        boolean result;
        ContentValues initialValues = new ContentValues();
        initialValues.put(AttachmentFields.LocalFileName.getColumnName(), fileName);
        initialValues.put(AttachmentFields.Updated.getColumnName(), Utils.getCurrentTimeStamp());
        Uri uri = DataBaseContentProvider.ATTACHMENT_URI;
        long updateResult = getContext().getContentResolver().update(uri,
                initialValues,
                AttachmentFields.LocalId + "=?",
                new String[]{Long.toString(localAttachmentID)});
        result = updateResult > 0;
        return result;

    }

    /**
     * Same pattern as updateAttachmentLocalFileName, but writes the downloading state column
     * together with the Updated timestamp.
     */
    public boolean updateAttachmentDownloadingState(long localAttachmentID, int stateId) {
        boolean result;
        ContentValues initialValues = new ContentValues();
        initialValues.put(AttachmentFields.AttachmentDownloadingState.getColumnName(), stateId);
        initialValues.put(AttachmentFields.Updated.getColumnName(), Utils.getCurrentTimeStamp());

        Uri uri = DataBaseContentProvider.ATTACHMENT_URI;
        long updateResult =  getContext().getContentResolver().update(uri,
                initialValues,
                AttachmentFields.LocalId + "=?",
                new String[]{Long.toString(localAttachmentID)});
        result = updateResult > 0;
        return result;
    }

    /**
     * Same pattern again, writing the uploading state column with the Updated timestamp; the
     * result is true only if a row changed.
     */
    public boolean updateAttachmentUploadingState(long localAttachmentID, int stateId) {
        boolean result;
        ContentValues initialValues = new ContentValues();
        initialValues.put(AttachmentFields.AttachmentUploadingState.getColumnName(), stateId);
        initialValues.put(AttachmentFields.Updated.getColumnName(), Utils.getCurrentTimeStamp());

        Uri uri = DataBaseContentProvider.ATTACHMENT_URI;
        long updateResult =  getContext().getContentResolver().update(uri,
                initialValues,
                AttachmentFields.LocalId + "=?",
                new String[]{Long.toString(localAttachmentID)});
        result = updateResult > 0;
        return result;
    }

    /**
     * Deletes every attachment row whose member id matches, however many messages those rows
     * belong to.
     */
    public void removeByMemberId(long memberId) {
        Uri uri = DataBaseContentProvider.ATTACHMENT_URI;
        getContext().getContentResolver().delete(uri,
                AttachmentFields.MemberId.getColumnName() + "=?",
                new String[]{Long.toString(memberId)});
    }
}
