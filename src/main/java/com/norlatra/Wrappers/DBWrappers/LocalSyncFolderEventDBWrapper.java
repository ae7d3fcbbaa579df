/*
 * Persists and reads folder-level sync event rows through the content resolver at
 * DataBaseContentProvider.FOLDER_EVENT_SYNC_URI. Writes copy eight LocalSyncFolderEvent fields
 * into ContentValues by column name and leave Id to the provider. Reads request all columns and
 * rebuild events by column ordinal from DBConstants.LocalSyncFolderDataFields, so those ordinals
 * must follow the table's column order. Single inserts return the new row id parsed from the
 * result URI, bulk inserts return the provider's reported row count, and deletes go by row id, by
 * member, or clear the whole table.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.norlatra.ContentProviders.DataBaseContentProvider;
import com.norlatra.Model.LocalSyncFolderEvent;
import com.norlatra.ToolsAndConstants.DBConstants;

import java.util.ArrayList;
import java.util.List;

public class LocalSyncFolderEventDBWrapper extends BaseDBWrapper<LocalSyncFolderEvent> {

    /**
     * Puts FolderId, EventId, both message counts, ParentFolderId, FolderName, EventTime and
     * MemberId, then parses the new row id from the last path segment of the returned URI. A null
     * URI or missing segment returns 0. A non-numeric segment makes Long.parseLong throw
     * NumberFormatException.
     */
    @Override
    public long insert(LocalSyncFolderEvent localFolderSyncEvent) {
        ContentValues values = new ContentValues();
        values.put(DBConstants.LocalSyncFolderDataFields.FolderId.getColumnName(), localFolderSyncEvent.getFolderId());
        values.put(DBConstants.LocalSyncFolderDataFields.EventId.getColumnName(), localFolderSyncEvent.getEventId());
        values.put(DBConstants.LocalSyncFolderDataFields.MessageCount.getColumnName(), localFolderSyncEvent.getMessageCount());
        values.put(DBConstants.LocalSyncFolderDataFields.NewMessageCount.getColumnName(), localFolderSyncEvent.getNewMessageCount());
        values.put(DBConstants.LocalSyncFolderDataFields.ParentFolderId.getColumnName(), localFolderSyncEvent.getParentFolderId());
        values.put(DBConstants.LocalSyncFolderDataFields.FolderName.getColumnName(), localFolderSyncEvent.getFolderName());
        values.put(DBConstants.LocalSyncFolderDataFields.EventTime.getColumnName(), localFolderSyncEvent.getEventTime());
        values.put(DBConstants.LocalSyncFolderDataFields.MemberId.getColumnName(), localFolderSyncEvent.getMemberId());

        Uri insertUri = getContext().getContentResolver().insert(DataBaseContentProvider.FOLDER_EVENT_SYNC_URI, values);
        if (insertUri != null && insertUri.getLastPathSegment() != null) {
            return Long.parseLong(insertUri.getLastPathSegment());
        }
        return 0;
    }

    /**
     * Maps each event to its own ContentValues in list order and sends the whole array in one
     * bulkInsert; three events, for example, produce a three-element array. The int count it
     * returns becomes the long result. A null list short-circuits to -1, and an empty list still
     * reaches bulkInsert with zero values.
     */
    @Override
    public long insertInTx(List<LocalSyncFolderEvent> entities) {
        if(entities == null){
            return -1;
        }
        ArrayList<ContentValues> values = new ArrayList<>();

        for(LocalSyncFolderEvent event : entities){
            ContentValues contentValues = new ContentValues();
            contentValues.put(DBConstants.LocalSyncFolderDataFields.FolderId.getColumnName(), event.getFolderId());
            contentValues.put(DBConstants.LocalSyncFolderDataFields.EventId.getColumnName(), event.getEventId());
            contentValues.put(DBConstants.LocalSyncFolderDataFields.MessageCount.getColumnName(), event.getMessageCount());
            contentValues.put(DBConstants.LocalSyncFolderDataFields.NewMessageCount.getColumnName(), event.getNewMessageCount());
            contentValues.put(DBConstants.LocalSyncFolderDataFields.ParentFolderId.getColumnName(), event.getParentFolderId());
            contentValues.put(DBConstants.LocalSyncFolderDataFields.FolderName.getColumnName(), event.getFolderName());
            contentValues.put(DBConstants.LocalSyncFolderDataFields.EventTime.getColumnName(), event.getEventTime());
            contentValues.put(DBConstants.LocalSyncFolderDataFields.MemberId.getColumnName(), event.getMemberId());

            values.add(contentValues);
        }

        return getContext().getContentResolver().bulkInsert(DataBaseContentProvider.FOLDER_EVENT_SYNC_URI,
                values.toArray(new ContentValues[0]));
    }

    /**
     * Uses the same values and the same resolver insert as insert, so any replacing of an existing
     * row is left to how the provider handles the insert. It returns the parsed row id, or 0 when
     * the URI or its last segment is null.
     */
    public long insertOrReplace(LocalSyncFolderEvent localFolderSyncEvent) {
        ContentValues values = new ContentValues();
        values.put(DBConstants.LocalSyncFolderDataFields.FolderId.getColumnName(), localFolderSyncEvent.getFolderId());
        values.put(DBConstants.LocalSyncFolderDataFields.EventId.getColumnName(), localFolderSyncEvent.getEventId());
        values.put(DBConstants.LocalSyncFolderDataFields.MessageCount.getColumnName(), localFolderSyncEvent.getMessageCount());
        values.put(DBConstants.LocalSyncFolderDataFields.NewMessageCount.getColumnName(), localFolderSyncEvent.getNewMessageCount());
        values.put(DBConstants.LocalSyncFolderDataFields.ParentFolderId.getColumnName(), localFolderSyncEvent.getParentFolderId());
        values.put(DBConstants.LocalSyncFolderDataFields.FolderName.getColumnName(), localFolderSyncEvent.getFolderName());
        values.put(DBConstants.LocalSyncFolderDataFields.EventTime.getColumnName(), localFolderSyncEvent.getEventTime());
        values.put(DBConstants.LocalSyncFolderDataFields.MemberId.getColumnName(), localFolderSyncEvent.getMemberId());

        Uri insertUri = getContext().getContentResolver().insert(DataBaseContentProvider.FOLDER_EVENT_SYNC_URI, values);
        if (insertUri != null && insertUri.getLastPathSegment() != null) {
            return Long.parseLong(insertUri.getLastPathSegment());
        }
        return 0;
    }

    /**
     * Bulk counterpart of insertOrReplace, with values built exactly as in insertInTx. It returns
     * -1 for a null list, otherwise the count reported by bulkInsert.
     */
    public long insertOrReplaceInTx(List<LocalSyncFolderEvent> entities) {
        if(entities == null){
            return -1;
        }

        ArrayList<ContentValues> values = new ArrayList<>();

        for(LocalSyncFolderEvent event : entities){
            ContentValues contentValues = new ContentValues();
            contentValues.put(DBConstants.LocalSyncFolderDataFields.FolderId.getColumnName(), event.getFolderId());
            contentValues.put(DBConstants.LocalSyncFolderDataFields.EventId.getColumnName(), event.getEventId());
            contentValues.put(DBConstants.LocalSyncFolderDataFields.MessageCount.getColumnName(), event.getMessageCount());
            contentValues.put(DBConstants.LocalSyncFolderDataFields.NewMessageCount.getColumnName(), event.getNewMessageCount());
            contentValues.put(DBConstants.LocalSyncFolderDataFields.ParentFolderId.getColumnName(), event.getParentFolderId());
            contentValues.put(DBConstants.LocalSyncFolderDataFields.FolderName.getColumnName(), event.getFolderName());
            contentValues.put(DBConstants.LocalSyncFolderDataFields.EventTime.getColumnName(), event.getEventTime());
            contentValues.put(DBConstants.LocalSyncFolderDataFields.MemberId.getColumnName(), event.getMemberId());

            values.add(contentValues);
        }
        return getContext().getContentResolver().bulkInsert(DataBaseContentProvider.FOLDER_EVENT_SYNC_URI,
                    values.toArray(new ContentValues[0]));
    }

    /**
     * Reads every folder event with no filter or sort. Each one is built by ordinal in the order
     * Id, MemberId, FolderId, EventId, MessageCount, NewMessageCount, ParentFolderId, FolderName,
     * EventTime. That order differs from the put order in insert because columns are written by
     * name but read by position. The cursor is closed in finally, and an empty table yields an
     * empty list.
     */
    @Override
    public List<LocalSyncFolderEvent> getAll() {
        List<LocalSyncFolderEvent> eventList = new ArrayList<>();

        Cursor returnCursor = null;
        try {
            returnCursor = getContext().getContentResolver().query(DataBaseContentProvider.FOLDER_EVENT_SYNC_URI, null, null, null, null);
            // When the table is empty, moveToFirst returns false and the loop body never runs, so
            // no event is built from a cursor with no current row.
            if (returnCursor.moveToFirst()) {
                do {
                    LocalSyncFolderEvent event = new LocalSyncFolderEvent(
                            returnCursor.getLong(DBConstants.LocalSyncFolderDataFields.Id.getOrdinal()),
                            returnCursor.getLong(DBConstants.LocalSyncFolderDataFields.MemberId.getOrdinal()),
                            returnCursor.getString(DBConstants.LocalSyncFolderDataFields.FolderId.getOrdinal()),
                            returnCursor.getLong(DBConstants.LocalSyncFolderDataFields.EventId.getOrdinal()),
                            returnCursor.getLong(DBConstants.LocalSyncFolderDataFields.MessageCount.getOrdinal()),
                            returnCursor.getLong(DBConstants.LocalSyncFolderDataFields.NewMessageCount.getOrdinal()),
                            returnCursor.getString(DBConstants.LocalSyncFolderDataFields.ParentFolderId.getOrdinal()),
                            returnCursor.getString(DBConstants.LocalSyncFolderDataFields.FolderName.getOrdinal()),
                            returnCursor.getLong(DBConstants.LocalSyncFolderDataFields.EventTime.getOrdinal()));

                    eventList.add(event);
                } while (returnCursor.moveToNext());
            }
        } finally {
            if (returnCursor != null) {
                returnCursor.close();
            }
        }
        return eventList;
    }

    @Override
    public void update(LocalSyncFolderEvent entity) {

    }

    @Override
    public void updateInTx(List<LocalSyncFolderEvent> entities) {

    }

    /**
     * Filters by member id, bound as a string argument, and rebuilds rows as getAll does. Each
     * event then has its client folder id set to its own FolderId, a step getAll does not take, so
     * callers here receive both fields holding the same value. A null cursor or no matching rows
     * gives an empty list.
     */
    public List<LocalSyncFolderEvent> getAllByMemberId(long id){
        List<LocalSyncFolderEvent> eventList = new ArrayList<>();

        Cursor returnCursor = null;
        try {
            returnCursor = getContext().getContentResolver().query(DataBaseContentProvider.FOLDER_EVENT_SYNC_URI,
                    null, DBConstants.LocalSyncDataFields.MemberId + "=?",
                    new String[]{Long.toString(id)},
                    null);
            if (returnCursor != null && returnCursor.moveToFirst()) {
                do {
                    LocalSyncFolderEvent event = new LocalSyncFolderEvent(
                            returnCursor.getLong(DBConstants.LocalSyncFolderDataFields.Id.getOrdinal()),
                            returnCursor.getLong(DBConstants.LocalSyncFolderDataFields.MemberId.getOrdinal()),
                            returnCursor.getString(DBConstants.LocalSyncFolderDataFields.FolderId.getOrdinal()),
                            returnCursor.getLong(DBConstants.LocalSyncFolderDataFields.EventId.getOrdinal()),
                            returnCursor.getLong(DBConstants.LocalSyncFolderDataFields.MessageCount.getOrdinal()),
                            returnCursor.getLong(DBConstants.LocalSyncFolderDataFields.NewMessageCount.getOrdinal()),
                            returnCursor.getString(DBConstants.LocalSyncFolderDataFields.ParentFolderId.getOrdinal()),
                            returnCursor.getString(DBConstants.LocalSyncFolderDataFields.FolderName.getOrdinal()),
                            returnCursor.getLong(DBConstants.LocalSyncFolderDataFields.EventTime.getOrdinal()));

                    event.setClientFolderId(event.getFolderId());
                    eventList.add(event);
                } while (returnCursor.moveToNext());
            }
        } finally {
            if (returnCursor != null) {
                returnCursor.close();
            }
        }
        return eventList;
    }

    /**
     * Deletes the row with the entity's id, but only when that id is positive; entities with id 0
     * or below cause no resolver call. Passing null throws NullPointerException.
     */
    @Override
    public void remove(LocalSyncFolderEvent entity) {
        if(entity.getId() > 0) {
            getContext().getContentResolver().delete(DataBaseContentProvider.FOLDER_EVENT_SYNC_URI,
                    DBConstants.LocalSyncFolderDataFields.Id.getColumnName() + "=?",
                    new String[]{Long.toString(entity.getId())});
        }
    }

    /**
     * With null selection and arguments, the delete reaches every folder event row, whichever
     * member owns it.
     */
    @Override
    public void removeAll() {
        getContext().getContentResolver().delete(DataBaseContentProvider.FOLDER_EVENT_SYNC_URI, null, null);
    }

    /**
     * Deletes entities one at a time through remove, so each is its own resolver call and
     * non-positive ids are skipped individually. A null list returns without deleting anything.
     */
    @Override
    public void removeInTx(List<LocalSyncFolderEvent> entities) {
        if(entities == null){
            return;
        }

        ArrayList<Long> deleteIds = new ArrayList<>();
        for (LocalSyncFolderEvent event : entities) {
            remove(event);
        }
    }

    /**
     * Removes all folder events of one member, binding the id as its decimal string. Unlike remove
     * there is no positive check, so any value, including 0, is sent to the provider.
     */
    public void removeByMemberId(long id) {
        getContext().getContentResolver().delete(DataBaseContentProvider.FOLDER_EVENT_SYNC_URI,
                DBConstants.LocalSyncFolderDataFields.MemberId.getColumnName() + "=?",
                new String[]{Long.toString(id)});
    }
}
