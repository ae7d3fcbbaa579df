/*
 * Stores and reads per-message sync event rows through the content resolver at
 * DataBaseContentProvider.EVENT_SYNC_URI rather than touching a database directly. Writes turn
 * each LocalSyncEvent into ContentValues keyed by column name and leave Id to the provider. Reads
 * request all columns and rebuild each event by column position, so the ordinals in
 * DBConstants.LocalSyncDataFields must follow the table's column order. Deletes go by row id, by
 * member id, by id plus event time, or clear the whole table, and a bulk update rewrites
 * EventValue in place.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.norlatra.ContentProviders.DataBaseContentProvider;
import com.norlatra.Model.LocalSyncEvent;
import com.norlatra.ToolsAndConstants.DBConstants;
import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class LocalSyncEventDBWrapper extends BaseDBWrapper<LocalSyncEvent> {

    /**
     * Copies the five writable columns and parses the new row id from the last path segment of the
     * URI the resolver returns. A null URI or one with no path segment yields 0. A non-numeric
     * segment makes Long.parseLong throw NumberFormatException.
     */
    @Override
    public long insert(LocalSyncEvent localSyncEvent){
        ContentValues values = new ContentValues();
        values.put(DBConstants.LocalSyncDataFields.MessageId.getColumnName(), localSyncEvent.getMessageId());
        values.put(DBConstants.LocalSyncDataFields.EventId.getColumnName(), localSyncEvent.getEventId());
        values.put(DBConstants.LocalSyncDataFields.EventValue.getColumnName(), localSyncEvent.getEventValue());
        values.put(DBConstants.LocalSyncDataFields.EventTime.getColumnName(), localSyncEvent.getEventTime());
        values.put(DBConstants.LocalSyncDataFields.MemberId.getColumnName(), localSyncEvent.getMemberId());

        Uri insertUri = getContext().getContentResolver().insert(DataBaseContentProvider.EVENT_SYNC_URI, values);
        if (insertUri != null && insertUri.getLastPathSegment() != null) {
            return Long.parseLong(insertUri.getLastPathSegment());
        }
        return 0;
    }

    /**
     * Builds one ContentValues per event in list order and hands them all to a single bulkInsert.
     * Its int result, the row count the provider reports as created, is widened to long. A null
     * list returns -1 without touching the resolver. An empty list still calls bulkInsert, with a
     * zero-length array. A null element throws NullPointerException at its first getter.
     */
    @Override
    public long insertInTx(List<LocalSyncEvent> entities){
        if(entities == null){
            return -1;
        }
        ArrayList<ContentValues> values = new ArrayList<>();

        for(LocalSyncEvent event : entities){
            ContentValues contentValues = new ContentValues();
            contentValues.put(DBConstants.LocalSyncDataFields.MessageId.getColumnName(), event.getMessageId());
            contentValues.put(DBConstants.LocalSyncDataFields.EventId.getColumnName(), event.getEventId());
            contentValues.put(DBConstants.LocalSyncDataFields.EventValue.getColumnName(), event.getEventValue());
            contentValues.put(DBConstants.LocalSyncDataFields.EventTime.getColumnName(), event.getEventTime());
            contentValues.put(DBConstants.LocalSyncDataFields.MemberId.getColumnName(), event.getMemberId());

            values.add(contentValues);
        }
        return getContext().getContentResolver().bulkInsert(DataBaseContentProvider.EVENT_SYNC_URI,
                values.toArray(new ContentValues[0]));
    }

    /**
     * Builds the same values as insert and calls the same resolver insert on EVENT_SYNC_URI, so
     * whether an existing row is replaced depends on the provider. The returned id is parsed from
     * the result URI, with 0 when none comes back.
     */
    public long insertOrReplace(LocalSyncEvent localSyncEvent){
        ContentValues values = new ContentValues();
        values.put(DBConstants.LocalSyncDataFields.MessageId.getColumnName(), localSyncEvent.getMessageId());
        values.put(DBConstants.LocalSyncDataFields.EventId.getColumnName(), localSyncEvent.getEventId());
        values.put(DBConstants.LocalSyncDataFields.EventValue.getColumnName(), localSyncEvent.getEventValue());
        values.put(DBConstants.LocalSyncDataFields.EventTime.getColumnName(), localSyncEvent.getEventTime());
        values.put(DBConstants.LocalSyncDataFields.MemberId.getColumnName(), localSyncEvent.getMemberId());

        Uri insertUri = getContext().getContentResolver().insert(DataBaseContentProvider.EVENT_SYNC_URI, values);
        if (insertUri != null && insertUri.getLastPathSegment() != null) {
            return Long.parseLong(insertUri.getLastPathSegment());
        }
        return 0;
    }

    /**
     * Same bulk path as insertInTx, but it also returns -1 when getContext() is null. So -1 covers
     * both a null list and a missing context, while 0 or more is the bulkInsert row count.
     */
    public long insertOrReplaceInTx(List<LocalSyncEvent> entities){
        if(entities == null){
            return -1;
        }
        ArrayList<ContentValues> values = new ArrayList<>();

        for(LocalSyncEvent event : entities){
            ContentValues contentValues = new ContentValues();
            contentValues.put(DBConstants.LocalSyncDataFields.MessageId.getColumnName(), event.getMessageId());
            contentValues.put(DBConstants.LocalSyncDataFields.EventId.getColumnName(), event.getEventId());
            contentValues.put(DBConstants.LocalSyncDataFields.EventValue.getColumnName(), event.getEventValue());
            contentValues.put(DBConstants.LocalSyncDataFields.EventTime.getColumnName(), event.getEventTime());
            contentValues.put(DBConstants.LocalSyncDataFields.MemberId.getColumnName(), event.getMemberId());

            values.add(contentValues);
        }
        return getContext() != null ? getContext().getContentResolver().bulkInsert(DataBaseContentProvider.EVENT_SYNC_URI,
                values.toArray(new ContentValues[0])) : -1;
    }

    /**
     * Queries every row with no projection, filter or sort, so rows arrive in whatever order the
     * provider gives. Each row is rebuilt by column ordinal in the constructor's order: Id,
     * MemberId, MessageId, EventId, EventValue, EventTime. The cursor is closed in finally even
     * when reading throws, and an empty table gives an empty list.
     */
    @Override
    public List<LocalSyncEvent> getAll() {
        List<LocalSyncEvent> eventList = new ArrayList<>();

        Cursor returnCursor = null;
        try {
            returnCursor = getContext().getContentResolver().query(DataBaseContentProvider.EVENT_SYNC_URI,
                    null, null , null, null);
            // moveToFirst is false on an empty cursor, which skips the loop entirely. The do-while
            // form fits because the cursor already sits on the first row when the body first runs.
            if (returnCursor.moveToFirst()) {
                do {
                    LocalSyncEvent event = new LocalSyncEvent(
                            returnCursor.getLong(DBConstants.LocalSyncDataFields.Id.getOrdinal()),
                            returnCursor.getLong(DBConstants.LocalSyncDataFields.MemberId.getOrdinal()),
                            returnCursor.getString(DBConstants.LocalSyncDataFields.MessageId.getOrdinal()),
                            returnCursor.getInt(DBConstants.LocalSyncDataFields.EventId.getOrdinal()),
                            returnCursor.getString(DBConstants.LocalSyncDataFields.EventValue.getOrdinal()),
                            returnCursor.getLong(DBConstants.LocalSyncDataFields.EventTime.getOrdinal()));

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
    public void update(LocalSyncEvent entity) {

    }

    @Override
    public void updateInTx(List<LocalSyncEvent> entities) {

    }

    /**
     * Returns the events for one member by binding the id as a string to the ? placeholder; for
     * example, id 42 is sent as "42". A null cursor or zero rows gives an empty list, and matching
     * rows are rebuilt by ordinal exactly as in getAll.
     */
    public List<LocalSyncEvent> getAllByMemberId(long id){
        List<LocalSyncEvent> eventList = new ArrayList<>();

        Cursor returnCursor = null;
        try {
            returnCursor = getContext().getContentResolver().query(DataBaseContentProvider.EVENT_SYNC_URI,
                    null,
                    DBConstants.LocalSyncDataFields.MemberId + "=?",
                    new String[]{Long.toString(id)},
                    null);

            if (returnCursor != null && returnCursor.getCount() > 0) {
                if(returnCursor.moveToFirst()) {
                    do {
                        LocalSyncEvent event = new LocalSyncEvent(
                                returnCursor.getLong(DBConstants.LocalSyncDataFields.Id.getOrdinal()),
                                returnCursor.getLong(DBConstants.LocalSyncDataFields.MemberId.getOrdinal()),
                                returnCursor.getString(DBConstants.LocalSyncDataFields.MessageId.getOrdinal()),
                                returnCursor.getInt(DBConstants.LocalSyncDataFields.EventId.getOrdinal()),
                                returnCursor.getString(DBConstants.LocalSyncDataFields.EventValue.getOrdinal()),
                                returnCursor.getLong(DBConstants.LocalSyncDataFields.EventTime.getOrdinal()));

                        eventList.add(event);
                    } while (returnCursor.moveToNext());
                }
            }
        } finally {
            if (returnCursor != null) {
                returnCursor.close();
            }
        }
        return eventList;
    }

    /**
     * Collects every event for one message id, binding the id to the ? placeholder rather than
     * splicing it into the selection text. Unlike the other readers it returns a concrete
     * ArrayList. A null cursor or no match returns an empty list.
     */
    public ArrayList<LocalSyncEvent> getAllByMessageId(String id){
        ArrayList<LocalSyncEvent> eventList = new ArrayList<>();

        Cursor returnCursor = null;
        try {
            returnCursor = getContext().getContentResolver().query(DataBaseContentProvider.EVENT_SYNC_URI,
                    null, DBConstants.LocalSyncDataFields.MessageId + "=?" , new String[]{id}, null);
            if (returnCursor != null && returnCursor.moveToFirst()) {
                do {
                    LocalSyncEvent event = new LocalSyncEvent(
                            returnCursor.getLong(DBConstants.LocalSyncDataFields.Id.getOrdinal()),
                            returnCursor.getLong(DBConstants.LocalSyncDataFields.MemberId.getOrdinal()),
                            returnCursor.getString(DBConstants.LocalSyncDataFields.MessageId.getOrdinal()),
                            returnCursor.getInt(DBConstants.LocalSyncDataFields.EventId.getOrdinal()),
                            returnCursor.getString(DBConstants.LocalSyncDataFields.EventValue.getOrdinal()),
                            returnCursor.getLong(DBConstants.LocalSyncDataFields.EventTime.getOrdinal()));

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
     * Rewrites EventValue for every row whose value equals oldFolderId exactly.
     */
    public void updateFolderId(String oldFolderId, String newFolderId){
        // Only EventValue goes into the values, so the other columns of each matched row keep
        // their contents. Matching is exact equality, so renaming "A1" leaves a row holding "A10"
        // untouched. The count of updated rows returned by the resolver is discarded.
        ContentValues values = new ContentValues();
        values.put(DBConstants.LocalSyncDataFields.EventValue.getColumnName(), newFolderId);

        getContext().getContentResolver().update(DataBaseContentProvider.EVENT_SYNC_URI, values,
                DBConstants.LocalSyncDataFields.EventValue + "=?", new String[]{oldFolderId});
    }

    /**
     * Deletes by primary key only when the entity carries a positive id; an id of 0 or below
     * issues no delete at all. A null entity throws NullPointerException at getId().
     */
    @Override
    public void remove(LocalSyncEvent entity) {
        Log.d("delete_last", "LocalSyncEvent : remove");
        if(entity.getId() > 0) {
            getContext().getContentResolver().delete(DataBaseContentProvider.EVENT_SYNC_URI,
                    DBConstants.LocalSyncDataFields.Id.getColumnName() + "=?",
                    new String[]{Long.toString(entity.getId())});
        }
    }

    /**
     * Passing null selection and arguments deletes every row behind EVENT_SYNC_URI, for all
     * members.
     */
    @Override
    public void removeAll() {
        Log.d("delete_last", "LocalSyncEvent : removeAll");
        getContext().getContentResolver().delete(DataBaseContentProvider.EVENT_SYNC_URI, null, null);
    }

    /**
     * Issues one resolver delete per entity through remove, in list order, rather than one batched
     * statement. Entities without a positive id are skipped individually. A null list returns
     * before any delete.
     */
    @Override
    public void removeInTx(List<LocalSyncEvent> entities) {
        Log.d("delete_last", "LocalSyncEvent : removeInTx");
        if(entities == null){
            return;
        }
        ArrayList<Long> deleteIds = new ArrayList<>();
        for (LocalSyncEvent event : entities) {
            remove(event);
        }
    }

    /**
     * Calls removeByTime for each entity in turn, so a row goes only if its stored EventTime still
     * equals the one the entity holds. A null list returns immediately.
     */
    public void removeInTxByTime(List<LocalSyncEvent> entities){
        Log.d("update_counters", "LocalSyncEvent : removeInTx");
        if(entities == null){
            return;
        }
        ArrayList<Long> deleteIds = new ArrayList<>();
        for (LocalSyncEvent event : entities) {
            removeByTime(event);
        }
    }

    /**
     * Requires both Id and EventTime to match. For an entity with id 7 and event time 1000, a row
     * 7 whose EventTime is 1200 survives. Ids of 0 or below are skipped, as in remove.
     */
    private void removeByTime(LocalSyncEvent entity){
        Log.d("update_counters", "LocalSyncEvent : remove");
        if(entity.getId() > 0) {
            getContext().getContentResolver().delete(DataBaseContentProvider.EVENT_SYNC_URI,
                    DBConstants.LocalSyncDataFields.Id.getColumnName() + " = ? AND " + DBConstants.LocalSyncDataFields.EventTime + " = ?",
                    new String[]{Long.toString(entity.getId()), Long.toString(entity.getEventTime())});
        }
    }

    /**
     * Deletes every event of one member, with the id bound as its decimal string. No positive-id
     * check is made here, so 0 or negative ids are passed to the provider unchanged.
     */
    public void removeByMemberId(long id) {
        Log.d("delete_last", "LocalSyncEvent : removeByMemberId");
        getContext().getContentResolver().delete(DataBaseContentProvider.EVENT_SYNC_URI,
                DBConstants.LocalSyncDataFields.MemberId.getColumnName() + "=?",
                new String[]{Long.toString(id)});
    }

    /**
     * Counts rows whose EventValue begins with "LocalFolder", since the trailing % in the LIKE
     * pattern matches any suffix. For example, "LocalFolder3" counts and "MyLocalFolder" does not.
     * It loads the matching rows, returns the cursor's row count and closes the cursor in finally;
     * a null cursor returns 0.
     */
    public long getCountEventsInLocalFolders() {
        Cursor returnCursor = null;
        try {
            returnCursor = getContext().getContentResolver().query(DataBaseContentProvider.EVENT_SYNC_URI,
                    null, DBConstants.LocalSyncDataFields.EventValue + " LIKE ?" , new String[]{"LocalFolder%"}, null);
            if (returnCursor != null) {
                return returnCursor.getCount();
            }
        } finally {
            if (returnCursor != null) {
                returnCursor.close();
            }
        }
        return 0;
    }
}
