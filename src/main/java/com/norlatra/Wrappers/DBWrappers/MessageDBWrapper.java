/*
 * Reads and writes rows of the message table through the application's content provider. Message
 * objects are turned into ContentValues for inserts, updates and bulk inserts, and cursors are
 * turned back into Message objects for folder lists, searches, counts and snooze views. Most
 * provider calls run while holding the monitor from Mail2WorldApplication.getSyncObject(); helpers
 * such as getMessagesWithoutBigFields take it again while callers already hold it, which Java's
 * reentrant monitors allow. Queries build WHERE text and a positional argument array side by side,
 * so the order of appended placeholders must match the order of bound arguments. Row limits and
 * paging go to the provider as count and offset query parameters on the URI.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.norlatra.ContentProviders.DataBaseContentProvider;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.MenuData.MenuItem;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.Message;
import com.norlatra.ToolsAndConstants.DBConstants;
import com.norlatra.ToolsAndConstants.DateUtils;
import com.norlatra.db.model.CountMessages;
import com.norlatra.db.model.GetNotActiveMessagesInCenterOfFolderModel;
import com.norlatra.mvp.searchscreen.SearchScreenPresenter;
import com.norlatra.utils.Log;
import com.norlatra.utils.ResyncUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * Message-specific data access built on BaseMessageDBWrapper; the getContext() used throughout is
 * inherited, since this class declares none.
 */
public class MessageDBWrapper extends BaseMessageDBWrapper<Message> {
    private static final String TAG = MessageDBWrapper.class.getName();
    /**
     * Starting value for the member id passed to ResyncUtils.checkAccountOnResync. The batch
     * methods only reach those calls with a non-empty list, so a message's member id overwrites it
     * before any check.
     */
    private static final long EMPTY_MEMBER_ID = -1;

    /**
     * Page size for several folder queries, appended to the URI as the count parameter. It is
     * public and not final, so a change made anywhere alters every query built after it.
     */
    public static int REQUEST_MSG_COUNT_FROM_DB = 50;
    /**
     * Count parameter used by getIDsOfNotFullyDownloadedMessages, so one call asks the provider
     * for at most this many ids.
     */
    private static final int MESSAGES_COUNT_FOR_ONE_CONTENT_DOWNLOADER_CYCLE = 25;

    /**
     * Converts the entity with converObjectToContentValues and inserts it. The new row id is
     * parsed from the last path segment of the returned URI, and 0 is returned when the provider
     * gives back no URI or no segment. A non-numeric segment would make Long.parseLong throw
     * NumberFormatException.
     */
    @Override
    public long insert(Message entity) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Log.d("DROID-1580", "insert -> " + entity.getMsgFolderId());
            Uri contentUri = DataBaseContentProvider.MESSAGE_CONTENT_URI;
            final Uri resultUri = getContext().getContentResolver().insert(contentUri, entity.converObjectToContentValues());
            long newRowId = 0;
            // Both null checks are needed: insert may return null, and a URI without path segments
            // returns null from getLastPathSegment.
            if (resultUri != null && resultUri.getLastPathSegment() != null) {
                newRowId = Long.parseLong(resultUri.getLastPathSegment());
            }
            return newRowId;
        }
    }

    /**
     * Same steps as insert, without the log line. It sends a plain insert, so whether an existing
     * row is replaced is left to the provider's insert handling.
     */
    @Override
    public long insertOrReplace(Message entity) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Uri contentUri = DataBaseContentProvider.MESSAGE_CONTENT_URI;
            final Uri resultUri = getContext().getContentResolver().insert(contentUri, entity.converObjectToContentValues());
            long newRowId = 0;
            if (resultUri != null && resultUri.getLastPathSegment() != null) {
                newRowId = Long.parseLong(resultUri.getLastPathSegment());
            }
            return newRowId;
        }
    }

    /**
     * Returns -1 for a null list, otherwise the count bulkInsert reports. An empty list is still
     * sent, as an empty array.
     */
    @Override
    public long insertInTx(List<Message> messageList) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Log.d("DROID-1580", "insertInTx -> ");
            if (messageList == null) {
                return -1;
            }
            ArrayList<ContentValues> valuesList = new ArrayList<>();
            for (Message msg : messageList) {
                valuesList.add(msg.converObjectToContentValues());
            }

            Uri contentUri = DataBaseContentProvider.MESSAGE_CONTENT_URI;
            return getContext().getContentResolver().bulkInsert(contentUri, valuesList.toArray(new ContentValues[0]));
        }
    }

    /**
     * Inserts or replaces messages in batches of more than pagedRequestCount values.
     *
     * @param messageList messages that we are going to insert/update to DB
     * @return 0 for a non-empty list, -1 otherwise
     */
    public long insertOrReplaceInTx(List<Message> messageList, int pagedRequestCount) {
        // Starts at 0 and is set below: 0 for a non-empty list whatever the provider returned, -1
        // for a null or empty one.
        long newRowsCount = 0;

        if (messageList != null && messageList.size() > 0) {
            ArrayList<ContentValues> valuesList = new ArrayList<>();
            Uri contentUri = DataBaseContentProvider.MESSAGE_CONTENT_URI;

            for (Message msg : messageList) {
                valuesList.add(msg.converObjectToContentValues());
                // Flushes once the buffer holds more than pagedRequestCount values, so each full
                // batch has pagedRequestCount + 1 rows. With 25 and 60 messages, batches of 26 and
                // 26 are sent here and the final 8 below.
                if (valuesList.size() > pagedRequestCount) {
                    int result = 0;
                    // A full batch is resent until bulkInsert reports a non-zero count. The lock
                    // is taken per attempt, so other threads can use the provider between
                    // attempts.
                    while (result == 0) {
                        synchronized (Mail2WorldApplication.getSyncObject()) {
                            result = getContext().getContentResolver().bulkInsert(contentUri, valuesList.toArray(new ContentValues[0]));
                        }

                    }
                    // Clearing only after a non-zero result lets the next batch start empty, and
                    // this loop sends no row twice.
                    valuesList.clear();
                }
            }

            // The remainder is sent once, without the retry loop used for full batches.
            if (valuesList.size() > 0) {
                synchronized (Mail2WorldApplication.getSyncObject()) {
                    getContext().getContentResolver().bulkInsert(contentUri, valuesList.toArray(new ContentValues[0]));
                }
                valuesList.clear();
            }

            // the insert results are not reported
            newRowsCount = 0;
        } else {
            newRowsCount = -1;
        }

        return newRowsCount;
    }

    /**
     * Builds (MsgFolderId=? OR ...) AND IsMsgMoving=? with one placeholder per folder, sorts by
     * DateSnoozed descending, caps the rows through REQUEST_MSG_COUNT_FROM_DB, and drops
     * duplicates by Message equality. For folders a and b the bound arguments become a, b, 0.
     */
    public List<Message> getUnitedFolderMessageList(List<String> arrFolderIds, Boolean doQueryBigFields) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            final List<Message> messages = new ArrayList<Message>();
            // The count query parameter is read by the provider and limits how many rows this
            // folder list receives.
            final Uri contentUri = Uri.parse(DataBaseContentProvider.MESSAGE_CONTENT_URI.toString() + "?count=" + String.valueOf(REQUEST_MSG_COUNT_FROM_DB));
            Cursor cursor = null;
            try {
                StringBuilder strQuery = new StringBuilder();
                strQuery.append("(");
                int index = 0;
                for (int i = 0; i < arrFolderIds.size(); i++) {
                    strQuery.append(DBConstants.MessageFields.MsgFolderId);
                    strQuery.append("=?");
                    if (i < arrFolderIds.size() - 1) {
                        strQuery.append(" OR ");
                    } else {
                        strQuery.append(") AND ");
                        strQuery.append(DBConstants.MessageFields.IsMsgMoving);
                        strQuery.append("=?");
                    }
                }
                // argument for the IsMsgMoving condition
                arrFolderIds.add(String.valueOf(index));

                String strQueryToSingleEBayFolder = strQuery.toString();
                Log.d("devAllDraft", "strQuery -> " + strQueryToSingleEBayFolder);
                String strSortOrder = DBConstants.MessageFields.DateSnoozed + " DESC";

                Log.d("devAllDraft", "arrFolderIds.toArray(new String[arrFolderIds.size()] -> " + Arrays.toString(arrFolderIds.toArray(new String[arrFolderIds.size()])));
                // When doQueryBigFields is true a null projection is passed; when false, a
                // one-element array whose entry is null is passed and the provider chooses the
                // columns for that case.
                cursor = getContext().getContentResolver().query(contentUri,
                        doQueryBigFields ? null : new String[1],
                        strQueryToSingleEBayFolder,
                        arrFolderIds.toArray(new String[arrFolderIds.size()]),
                        strSortOrder);

                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        Message message = new Message(cursor);
                        Log.d("devAllDraft", "message -> " + message.getSubject() + " >> " + message.getIsMsgMoving());
                        // contains relies on Message equality, so a row equal to one already read
                        // is dropped; each check scans the list built so far.
                        if (!messages.contains(message)) {
                            messages.add(message);
                        }
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null)
                    cursor.close();
            }
            return messages;
        }
    }

    /**
     * Inserts or replaces messages as active ones in batches of more than count values.
     *
     * @param entities list of messages from server
     * @param count    batch size threshold
     * @return number of inserted rows, -1 for an empty list
     */
    public long insertOrReplaceAsActiveMessages(List<Message> entities, int count) {
        // Batches the same way as insertOrReplaceInTx, but converts with
        // convertObjectToContentValuesAsActiveMessage and sums the counts bulkInsert reports into
        // the result. These bulk inserts run without taking the application sync object.
        long messagesAdded = 0;

        if (entities != null && entities.size() > 0) {

            ArrayList<ContentValues> valuesList = new ArrayList<>();
            Uri contentUri = DataBaseContentProvider.MESSAGE_CONTENT_URI;
            int iResult = 0;
            for (Message msg : entities) {
                valuesList.add(msg.convertObjectToContentValuesAsActiveMessage());
                // Example with count 10 and 25 messages: two batches of 11, each retried until
                // non-zero, then a final batch of 3 sent once. The result is the sum of the three
                // reported counts.
                if (valuesList.size() > count) {
                    iResult = 0;
                    while (iResult == 0) {
                        iResult = getContext().getContentResolver().bulkInsert(contentUri, valuesList.toArray(new ContentValues[0]));
                    }
                    messagesAdded += iResult;
                    valuesList.clear();
                }
            }

            if (valuesList.size() > 0) {
                iResult = getContext().getContentResolver().bulkInsert(contentUri, valuesList.toArray(new ContentValues[0]));
                messagesAdded += iResult;
                valuesList.clear();
            }
        } else {
            messagesAdded = -1;
        }

        return messagesAdded;
    }

    /**
     * Inserts or replaces messages in batches, checking the account for a resync before each bulk insert.
     */
    public long insertOrReplaceWithResyncChecking(List<Message> entities, int count) {
        // Batches like insertOrReplaceAsActiveMessages but with converObjectToContentValues.
        // Before every bulk insert attempt it calls ResyncUtils.checkAccountOnResync with the
        // member id of the last message added to the buffer. The result sums the reported counts,
        // or is -1 for a null or empty list; no sync lock is held.
        long messagesAdded = 0;
        long memberId = EMPTY_MEMBER_ID;

        if (entities != null && entities.size() > 0) {
            ArrayList<ContentValues> valuesList = new ArrayList<>();
            Uri contentUri = DataBaseContentProvider.MESSAGE_CONTENT_URI;
            int result = 0;
            for (Message msg : entities) {
                valuesList.add(msg.converObjectToContentValues());
                // Holds the member id of the most recent message, so a batch that mixes accounts
                // is checked only against the member of its last message.
                memberId = msg.getMemberId();
                if (valuesList.size() > count) {
                    result = 0;
                    while (result == 0) {
                        // The check sits inside the retry loop, so it repeats before every attempt
                        // at the same batch.
                        ResyncUtils.checkAccountOnResync(memberId);
                        result = getContext().getContentResolver().bulkInsert(contentUri, valuesList.toArray(new ContentValues[0]));
                    }
                    messagesAdded += result;
                    valuesList.clear();
                }
            }

            if (valuesList.size() > 0) {
                // memberId here belongs to the last message of the whole list, which is also the
                // last entry in this remaining buffer.
                ResyncUtils.checkAccountOnResync(memberId);
                result = getContext().getContentResolver().bulkInsert(contentUri, valuesList.toArray(new ContentValues[0]));
                messagesAdded += result;
                valuesList.clear();
            }
        } else {
            messagesAdded = -1;
        }

        return messagesAdded;
    }

    /**
     * Inserts or replaces messages as active ones in batches, checking the account for a resync before each bulk insert.
     */
    public long insertOrReplaceAsActiveWithResyncChecking(List<Message> entities, int count) {
        // Combines the active-message conversion of insertOrReplaceAsActiveMessages with the
        // per-attempt resync check of insertOrReplaceWithResyncChecking. Counts are summed the
        // same way, and -1 marks a null or empty list.
        long messagesAdded = 0;
        long memberId = EMPTY_MEMBER_ID;

        if (entities != null && entities.size() > 0) {

            ArrayList<ContentValues> valuesList = new ArrayList<>();
            Uri contentUri = DataBaseContentProvider.MESSAGE_CONTENT_URI;
            int iResult = 0;
            for (Message msg : entities) {
                valuesList.add(msg.convertObjectToContentValuesAsActiveMessage());
                memberId = msg.getMemberId();
                if (valuesList.size() > count) {
                    iResult = 0;
                    while (iResult == 0) {
                        ResyncUtils.checkAccountOnResync(memberId);
                        iResult = getContext().getContentResolver().bulkInsert(contentUri, valuesList.toArray(new ContentValues[0]));
                    }
                    messagesAdded += iResult;
                    valuesList.clear();
                }
            }

            if (valuesList.size() > 0) {
                ResyncUtils.checkAccountOnResync(memberId);
                // The last partial batch is added straight from bulkInsert, with no retry.
                messagesAdded += getContext().getContentResolver().bulkInsert(contentUri, valuesList.toArray(new ContentValues[0]));
                valuesList.clear();
            }
        } else {
            messagesAdded = -1;
        }

        return messagesAdded;
    }

    /**
     * Returns null for a null or empty id and when no row matches. It also returns null when the
     * query throws IllegalStateException or reading the row throws OutOfMemoryError; both are
     * swallowed. The id is lowercased before binding. Only the query runs under the sync lock;
     * building the Message from the row happens after the lock is released.
     */
    @Override
    public Message getByID(String ID) {
        Message messageObj = null;
        if (ID == null || ID.isEmpty()) {
            return messageObj;
        }

        final Uri contentUri = DataBaseContentProvider.MESSAGE_CONTENT_URI;
        Cursor cursor = null;
        try {
            synchronized (Mail2WorldApplication.getSyncObject()) {
                cursor = getContext().getContentResolver().query(contentUri, null, DBConstants.MessageFields.MessageId + "=?", new String[]{ID.toLowerCase()}, null);
            }
            // getCount is checked before moveToFirst, so an empty cursor leaves messageObj null.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                messageObj = new Message(cursor);
            }
        } catch (IllegalStateException e) {

        } catch (OutOfMemoryError error) {

        }
        finally {
            if (cursor != null)
                cursor.close();
        }
        return messageObj;
    }

    /**
     * Same lookup as getByID, with three differences: it passes a one-element projection array,
     * runs the whole method under the lock, and catches only IllegalStateException. A null or
     * empty id returns null before any query.
     */
    @Override
    public Message getByIDWithoutBigFields(String ID) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Message messageObj = null;
            if (ID == null || ID.isEmpty()) {
                return messageObj;
            }

            final Uri uri = DataBaseContentProvider.MESSAGE_CONTENT_URI;
            Cursor cursor = null;
            try {
                cursor = getContext().getContentResolver().query(
                        uri,
                        new String[1],
                        DBConstants.MessageFields.MessageId + "=?",
                        new String[]{ID.toLowerCase()}, null);

                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    messageObj = new Message(cursor);
                }

            } catch (IllegalStateException e) {

            } finally {
                if (cursor != null)
                    cursor.close();
            }

            return messageObj;
        }
    }

    /**
     * Matches rows whose OriginalDraftId equals sDraftSession and builds the Message from the last
     * row of the cursor. No sort order is given, so the provider's row order decides which row is
     * last. The session value is bound as given, and null is returned when nothing matches or an
     * IllegalStateException is thrown.
     */
    public Message getByDraftSession(String sDraftSession) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            final Uri contentUri = DataBaseContentProvider.MESSAGE_CONTENT_URI;
            Cursor cursor = null;
            Message messageObj = null;
            try {
                cursor = getContext().getContentResolver().query(
                        contentUri,
                        null,
                        DBConstants.MessageFields.OriginalDraftId + "=?",
                        new String[]{sDraftSession}, null);

                if (cursor != null && cursor.getCount() > 0 && cursor.moveToLast()) {
                    messageObj = new Message(cursor);
                }
            } catch (IllegalStateException e) {

            } finally {
                if (cursor != null)
                    cursor.close();
            }
            return messageObj;
        }
    }

    /**
     * Overwrites OriginalDraftId with an empty string for the row whose MessageId equals sMsgId,
     * so getByDraftSession no longer finds that row by its old session value. The id is bound
     * without the lowercasing most updates here apply, and an IllegalStateException is swallowed.
     */
    public void removeDraftSessionDorMessage(String sMsgId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            final Uri uri = DataBaseContentProvider.MESSAGE_CONTENT_URI;
            try {
                ContentValues messageContentValues = new ContentValues();
                messageContentValues.put(DBConstants.MessageFields.OriginalDraftId.getColumnName(), "");
                getContext().getContentResolver().update(
                        uri,
                        messageContentValues,
                        DBConstants.MessageFields.MessageId + "=?",
                        new String[]{sMsgId});

            } catch (IllegalStateException e) {

            }
        }
    }

    /**
     * Queries with the count parameter set to MESSAGES_COUNT_FOR_ONE_CONTENT_DOWNLOADER_CYCLE and
     * the selection from assembleSelection. It returns null, not an empty list, when no row
     * matches or a SQLiteException is thrown, so callers must handle null. An inboxMemberId of -1
     * drops the member filter.
     */
    public List<String> getIDsOfNotFullyDownloadedMessages(long inboxMemberId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            final Uri contentUri = Uri.parse(DataBaseContentProvider.MESSAGE_CONTENT_URI.toString() + "?count=" + String.valueOf(MESSAGES_COUNT_FOR_ONE_CONTENT_DOWNLOADER_CYCLE));
            Cursor cursor = null;
            List<String> messageIDs = null;
            try {
                String selection = assembleSelection(inboxMemberId);
                String[] selectionArgs = assembleSelectionArgs(inboxMemberId);

                cursor = getContext().getContentResolver().query(contentUri,
                        new String[1],
                        selection,
                        selectionArgs,
                        null);

                // The list is created only once a first row exists, which is why the result stays
                // null for an empty cursor.
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    messageIDs = new ArrayList<String>();
                    do {
                        messageIDs.add(cursor.getString(cursor.getColumnIndex(DBConstants.MessageFields.MessageId.getColumnName())));
                    } while (cursor.moveToNext());
                }
            } catch (SQLiteException e) {

            } finally {
                if (cursor != null)
                    cursor.close();
            }
            return messageIDs;
        }
    }

    /**
     * Returns IDs of inbox messages of all accounts whose content is not loaded yet.
     */
    public List<String> getIDsOfNotFullyDownloadedMessages() {
        // -1 is the sentinel that assembleSelection and assembleSelectionArgs both test to leave
        // out the member condition.
        return getIDsOfNotFullyDownloadedMessages(-1);
    }

    /**
     * Produces arguments in the placeholder order of assembleSelection: the optional member id,
     * then 0 for IsContentLoaded, then the folder name Inbox. For member 7 the result is [7, 0,
     * Inbox]; for -1 it is [0, Inbox]. The two helpers must change together, because a placeholder
     * added to one but not the other shifts every binding after it.
     */
    private String[] assembleSelectionArgs(long inboxMemberId) {
        String[] selectionArgs;
        int position = 0;
        if (-1 == inboxMemberId) {
            selectionArgs = new String[2];
        } else {
            selectionArgs = new String[3];
            selectionArgs[position++] = String.valueOf(inboxMemberId);
        }
        selectionArgs[position++] = String.valueOf(0);
        selectionArgs[position] = "Inbox";
        return selectionArgs;
    }

    /**
     * Builds the WHERE text: an optional table-qualified member condition, unloaded content, the
     * folder name, a received-date floor, and a non-empty MessageId. The selection mixes message
     * columns with a folder column, so the provider's query has to expose both.
     */
    private String assembleSelection(long inboxMemberId) {
        StringBuilder sb = new StringBuilder();

        if (-1 != inboxMemberId) {
            sb.append("MESSAGES")
                    .append('.')
                    .append(DBConstants.MessageFields.MemberId)
                    .append("=? AND ");
        }

        // The floor from DateUtils.getTimeForPrefetch() is written into the SQL as a literal
        // rather than bound, so only the member id, 0 and the folder name take arguments.
        return sb.append(DBConstants.MessageFields.IsContentLoaded)
                .append("=? ")
                .append("AND ")
                .append(DBConstants.FolderFields.FolderName).append("=? ")
                .append("AND ")
                .append(DBConstants.MessageFields.DateReceived)
                .append(" > ")
                .append(DateUtils.getTimeForPrefetch())
                .append(" ")
                .append("AND ")
                .append(DBConstants.MessageFields.MessageId)
                .append(" NOT LIKE ''")
                .toString();
    }

    /**
     * Query to find if there is any messages were UPDATED after some date
     */
    public List<Message> getMessagesUpdatedAfter(long time) {
        // Lists messages whose DateUpdated is at or after time, newest DateSnoozed first, with no
        // count parameter and with duplicates dropped by Message equality. Any exception from the
        // query or from reading rows is printed and swallowed, and the messages collected up to
        // that point are returned.
        synchronized (Mail2WorldApplication.getSyncObject()) {
            final List<Message> messages = new ArrayList<Message>();
            final Uri uri = Uri.parse(DataBaseContentProvider.MESSAGE_CONTENT_URI.toString());
            Cursor cursor = null;
            try {
                cursor = getContext().getContentResolver().query(uri,
                        new String[1],
                        DBConstants.MessageFields.DateUpdated + ">=?",
                        new String[]{String.valueOf(time)},
                        DBConstants.MessageFields.DateSnoozed + " DESC");
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        Message message = new Message(cursor);
                        if (!messages.contains(message))
                            messages.add(message);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return messages;
        }
    }

    /**
     * Query to check if there is suitable new messages for determined folders
     */
    public int isThereSomeMessagesNewMessagesForFolders(Long msgDateTimeLess, List<String> folders) {
        // Counts rows in the given folders whose DateUpdated is at or after msgDateTimeLess; a
        // null time becomes 0 as the lower bound. For folders [a, b] and time 500 the selection is
        // (MsgFolderId = ? OR MsgFolderId = ?) AND DateUpdated>=? with arguments [a, b, 500]. The
        // result comes from cursor.getCount(), so every matching row is fetched rather than
        // counted in SQL.
        synchronized (Mail2WorldApplication.getSyncObject()) {
            final Uri uri = Uri.parse(DataBaseContentProvider.MESSAGE_CONTENT_URI.toString());
            int messagesCount = 0;
            Cursor cursor = null;
            try {
                StringBuilder sbMessageWhere = new StringBuilder();
                // The extra slot after the folder ids always holds the time argument. With an
                // empty folder list no folder clause is written, the single argument is the time,
                // and every folder is counted.
                String[] strArgs = new String[folders.size() + 1];

                for (int i = 0; i < folders.size(); i++) {
                    if (i == 0) {
                        sbMessageWhere.append("(");
                    }
                    sbMessageWhere.append(DBConstants.MessageFields.MsgFolderId);
                    sbMessageWhere.append(" = ?");
                    strArgs[i] = folders.get(i);
                    // The last folder closes the parenthesis and adds AND, so the date condition
                    // that follows applies to the whole OR group.
                    sbMessageWhere.append(i < folders.size() - 1 ? " OR " : ") AND ");
                }
                sbMessageWhere.append(DBConstants.MessageFields.DateUpdated).append(">=?");
                if (msgDateTimeLess != null) {
                    strArgs[folders.size()] = String.valueOf(msgDateTimeLess);
                } else {
                    strArgs[folders.size()] = String.valueOf(0);
                }

                cursor = getContext().getContentResolver().query(uri,
                        new String[1],
                        sbMessageWhere.toString(),
                        strArgs,
                        null);
                if (cursor != null) {
                    messagesCount = cursor.getCount();
                }
            } finally {
                if (cursor != null) cursor.close();
            }
            return messagesCount;
        }
    }

    /**
     * Gets a page of messages based on provided search term and other filter values
     *
     * @param searchTerm     term to look up, split by whitespace; every word has to match one of the criteria columns
     * @param traskFolderId  trash folder id, excluded from the search when no specific folder is given
     * @param spamFolderId   spam folder id, excluded from the search when no specific folder is given
     * @param accountId      member id of the account, 0 to search across all accounts
     * @param currentOffset  1-based page number, a page holds 50 messages
     * @param fromEmail      from filter value, empty to skip filtering
     * @param unreadOnly     only unread messages should be searched
     * @param flaggedOnly    only flagged messages should be searched
     * @param hasAttachments messages with attachments should be searched
     * @param specificFolder folders that should be searched; if empty, trash and spam are excluded instead
     * @param fromDateTime   search filter parameter for from date including
     * @param toDateTime     search filter parameter for to date including
     * @param messageSize    size filter, a leading '-' means less than, a trailing '-' means at least the value
     * @param searchCriteria search criteria from where need to search based
     * @return list with messages based on provided criteria
     */
    public List<Message> getMessagesOnSearch(final String searchTerm,
                                             final String traskFolderId,
                                             final String spamFolderId,
                                             final long accountId,
                                             final int currentOffset,
                                             final String fromEmail,
                                             final boolean unreadOnly,
                                             final boolean flaggedOnly,
                                             final boolean hasAttachments,
                                             final List<String> specificFolder,
                                             final String fromDateTime,
                                             final String toDateTime,
                                             final String messageSize,
                                             final SearchScreenPresenter.SearchCriteria searchCriteria) {
        // Builds one WHERE clause and a fixed-size argument array. The array holds one LIKE
        // argument per word and criteria column first, then the filter arguments. Filter slots are
        // filled by counting parametersCount down from its total, so the order of the SQL appends
        // must match the order in which arguments are written further down.
        String tempSearchField;
        int searchCriteriaColumnCount = 0;
        String[] searchCriteriaColumns = new String[0];

        // searchCriteriaColumnCount must equal the length of searchCriteriaColumns, because the
        // term argument index is computed from it. For a value not listed here both stay empty and
        // zero.
        switch (searchCriteria) {
            case ALL:
                searchCriteriaColumnCount = 7;
                searchCriteriaColumns = new String[]{
                        DBConstants.MessageFields.FromNameLowerCase.toString(),
                        DBConstants.MessageFields.FromEmailLowerCase.toString(),
                        DBConstants.MessageFields.ToEmailLowerCase.toString(),
                        DBConstants.MessageFields.CCLowerCase.toString(),
                        DBConstants.MessageFields.BCCLowerCase.toString(),
                        DBConstants.MessageFields.SubjectLowerCase.toString(),
                        DBConstants.MessageFields.BodyText.toString()
                };
                break;
            case TO:
                searchCriteriaColumnCount = 3;
                searchCriteriaColumns = new String[]{
                        DBConstants.MessageFields.ToEmailLowerCase.toString(),
                        DBConstants.MessageFields.CCLowerCase.toString(),
                        DBConstants.MessageFields.BCCLowerCase.toString(),
                };
                break;
            case FROM:
                searchCriteriaColumnCount = 2;
                searchCriteriaColumns = new String[]{
                        DBConstants.MessageFields.FromNameLowerCase.toString(),
                        DBConstants.MessageFields.FromEmailLowerCase.toString()
                };
                break;
            case SUBJECT:
                searchCriteriaColumnCount = 1;
                searchCriteriaColumns = new String[]{DBConstants.MessageFields.SubjectLowerCase.toString()};
                break;
        }

        // lets split search term by space all together to separate words
        String[] searchSplitArray = searchTerm.replaceAll("\\s+", " ").split(" ");

        // firstly construct where query for term that user entered in search string
        StringBuilder termWhere = new StringBuilder();
        int valuesCount;
        // at most 130 words are used
        if (searchSplitArray.length > 130) {
            // With 200 words, only the first 130 produce LIKE groups and arguments; the rest are
            // ignored.
            List<String> subList = new ArrayList<>();
            for (int i = 0; i < 130; i++) {
                subList.add(searchSplitArray[i]);
            }
            searchSplitArray = subList.toArray(new String[subList.size()]);
        }

        // number of arguments that follow the search term arguments
        int parametersCount = 3;
        // The base of 3 counts the member id, IsMsgMoving and from-email slots. The member and
        // from-email slots are dropped when unused, and each enabled filter adds one.
        if (TextUtils.isEmpty(fromEmail)) {
            parametersCount--;
        }
        if (accountId == 0) {
            parametersCount--;
        }
        if (unreadOnly) {
            parametersCount++;
        }
        if (flaggedOnly) {
            parametersCount++;
        }
        if (hasAttachments) {
            parametersCount++;
        }
        if (!TextUtils.isEmpty(fromDateTime)) {
            parametersCount++;
        }
        if (!TextUtils.isEmpty(toDateTime)) {
            parametersCount++;
        }
        // Each specific folder takes one slot; without specific folders, two slots are reserved
        // for the trash and spam exclusion appended near the end.
        if (!specificFolder.isEmpty())
            parametersCount += specificFolder.size();
        else
            parametersCount += 2;

        if (!TextUtils.isEmpty(messageSize))
            parametersCount++;

        // Example: two words with FROM criteria give valuesCount 4. With accountId 5 and no other
        // filters, parametersCount is 3 - 1 + 2 = 4, so whereArgs has 8 slots and
        // booleanColumnsInitialPosition is 8.
        valuesCount = searchSplitArray.length * searchCriteriaColumnCount;
        int booleanColumnsInitialPosition = valuesCount + parametersCount;
        String[] whereArgs = new String[valuesCount + parametersCount];

        termWhere.append("(");
        int wordIndex = 0;
        for (String singleWord : searchSplitArray) {
            if (wordIndex != 0) termWhere.append(" AND ");

            int columnIndex = 0;
            for (String columnName : searchCriteriaColumns) {
                String singleWordValue = "%" + singleWord + "%";
                tempSearchField = columnName;
                if (columnIndex != 0) {
                    termWhere.append(" OR ");
                } else {
                    termWhere.append("(");
                }
                termWhere.append(tempSearchField).append(" LIKE ?");
                // Word w and column c go to slot w * searchCriteriaColumnCount + c. For two words
                // and two columns the order is word0/col0, word0/col1, word1/col0, word1/col1, the
                // same order the placeholders appear in the SQL.
                whereArgs[wordIndex * searchCriteriaColumnCount + columnIndex] = singleWordValue;
                columnIndex++;
            }
            termWhere.append(")");
            wordIndex++;
        }

        // Each word becomes a parenthesised OR group over the columns and the groups are ANDed, so
        // every word has to appear in at least one column.
        termWhere.append(") ")
                .append(" AND ");

        // The member column is qualified with the MESSAGES table name, as in the other member
        // filters here; accountId 0 leaves all accounts in scope.
        if (0 != accountId) {
            termWhere.append("MESSAGES." + DBConstants.MessageFields.MemberId);
            termWhere.append("=?");
            termWhere.append(" AND ");
        }
        // This IsMsgMoving condition is added unconditionally and is bound to 0 below.
        termWhere.append(DBConstants.MessageFields.IsMsgMoving);
        termWhere.append("=?");

        if (!TextUtils.isEmpty(fromEmail)) {
            termWhere.append(" AND ");
            termWhere.append(DBConstants.MessageFields.FromEmailLowerCase);
            termWhere.append(" LIKE ?");
        }

        // The flag conditions compare with LIKE; their values, 0 for unread and 1 for flagged and
        // attachments, are bound in the argument section below.
        if (unreadOnly) {
            termWhere.append(" AND ");
            termWhere.append(DBConstants.MessageFields.IsRead);
            termWhere.append(" LIKE ?");
        }

        if (flaggedOnly) {
            termWhere.append(" AND ");
            termWhere.append(DBConstants.MessageFields.IsFlagged);
            termWhere.append(" LIKE ?");
        }

        if (hasAttachments) {
            termWhere.append(" AND ");
            termWhere.append(DBConstants.MessageFields.HasAttachment);
            termWhere.append(" LIKE ?");
        }

        // restrict the search to the given folders
        if (!specificFolder.isEmpty()) {
            // Folder ids are bound as LIKE patterns, with no wildcards added and no lowercasing.
            termWhere.append(" AND (");
            boolean multiFolderOverall = true;
            for (String folderTitle : specificFolder) {
                if (!multiFolderOverall) {
                    termWhere.append(" OR ");
                }
                termWhere.append(DBConstants.MessageFields.MsgFolderId);
                termWhere.append(" LIKE ?");

                multiFolderOverall = false;
            }
            termWhere.append(")");
        }

        // Both date bounds are inclusive and compare DateReceived with the caller's strings as
        // given.
        if (!TextUtils.isEmpty(fromDateTime)) {
            termWhere.append(" AND ");
            termWhere.append(DBConstants.MessageFields.DateReceived);
            termWhere.append(" >= ?");
        }

        if (!TextUtils.isEmpty(toDateTime)) {
            termWhere.append(" AND ");
            termWhere.append(DBConstants.MessageFields.DateReceived);
            termWhere.append(" <= ?");
        }

        // parameter arguments follow the term arguments in the order of their placeholders
        if (0 != accountId) {
            // The first filter slot is total - parametersCount, which equals valuesCount.
            // Continuing the example, 5 is written at index 4 and parametersCount drops to 3.
            whereArgs[booleanColumnsInitialPosition - parametersCount] = Long.toString(accountId);
            parametersCount--;
        }

        // IsMsgMoving is written without decrementing first, while every later slot decrements
        // before it writes, so this slot and the next use consecutive indexes. In the example 0
        // lands at index 5.
        whereArgs[booleanColumnsInitialPosition - parametersCount] = String.valueOf(0);

        if (!TextUtils.isEmpty(fromEmail)) {
            parametersCount--;
            whereArgs[booleanColumnsInitialPosition - parametersCount] = fromEmail;
        }
        if (unreadOnly) {
            parametersCount--;
            whereArgs[booleanColumnsInitialPosition - parametersCount] = String.valueOf(0);
        }
        if (flaggedOnly) {
            parametersCount--;
            whereArgs[booleanColumnsInitialPosition - parametersCount] = String.valueOf(1);
        }
        if (hasAttachments) {
            parametersCount--;
            whereArgs[booleanColumnsInitialPosition - parametersCount] = String.valueOf(1);
        }
        // inserting String values to the query
        if (!specificFolder.isEmpty()) {
            int index = 0;
            for (String folderTitle : specificFolder) {
                // The folder ids are written in list order, matching the OR placeholders appended
                // above.
                parametersCount--;
                whereArgs[booleanColumnsInitialPosition - parametersCount] = specificFolder.get(index);
                index++;
            }
        }

        if (!TextUtils.isEmpty(fromDateTime)) {
            parametersCount--;
            whereArgs[booleanColumnsInitialPosition - parametersCount] = fromDateTime;
        }

        if (!TextUtils.isEmpty(toDateTime)) {
            parametersCount--;
            whereArgs[booleanColumnsInitialPosition - parametersCount] = toDateTime;
        }

        // With no specific folders, trash and spam are excluded through NOT(... OR ...). These are
        // the last slots before an optional size, so in the example trash goes to index 6, spam to
        // index 7, and parametersCount ends at 1.
        if (specificFolder.isEmpty()) {
            termWhere.append(" AND NOT(");
            termWhere.append(DBConstants.MessageFields.MsgFolderId);
            termWhere.append(" LIKE ?").append(" OR ");
            parametersCount--;
            whereArgs[booleanColumnsInitialPosition - parametersCount] = traskFolderId;
            termWhere.append(DBConstants.MessageFields.MsgFolderId);
            termWhere.append(" LIKE ?").append(" ");
            termWhere.append(") ");

            parametersCount--;
            whereArgs[booleanColumnsInitialPosition - parametersCount] = spamFolderId;
        }

        // A leading minus produces Length < value and a trailing minus Length >= value, with every
        // minus sign removed from the bound value: -1000 gives Length < 1000, and 1000- gives
        // Length >= 1000.
        if (!TextUtils.isEmpty(messageSize)) {
            termWhere.append(" AND ");
            termWhere.append(DBConstants.MessageFields.Length);
            String messageSizeValue = messageSize;
            messageSizeValue = messageSizeValue.replace("-", "");
            if (messageSize.startsWith("-")) {
                termWhere.append(" < ?");
                parametersCount--;
                whereArgs[booleanColumnsInitialPosition - parametersCount] = messageSizeValue;
            } else if (messageSize.endsWith("-")) {
                termWhere.append(" >= ?");
                parametersCount--;
                whereArgs[booleanColumnsInitialPosition - parametersCount] = messageSizeValue;
            }
        }

        final List<Message> messages = new ArrayList<>();
        // Page numbers start at 1, with 50 rows per page sorted by DateReceived newest first: page
        // 1 reads from offset 0 and page 3 from offset 100.
        Uri contentUri = Uri.parse(DataBaseContentProvider.MESSAGE_CONTENT_URI.toString() + "?count=" + String.valueOf(50) + "&offset=" + String.valueOf((currentOffset - 1) * 50));

        Cursor cursor = null;
        synchronized (Mail2WorldApplication.getSyncObject()) {
            try {
                cursor = getContext().getContentResolver().query(contentUri,
                        null,
                        termWhere.toString(),
                        whereArgs,
                        DBConstants.MessageFields.DateReceived + " DESC");

                messages.addAll(mapCursorToMessageList(cursor));
            } catch (final IllegalStateException exception) {
                exception.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return messages;
    }

    /**
     * Gets a page of messages based on provided search term from all accounts
     *
     * @param searchTerm        term to look up, split by space; every word has to match one of the criteria columns
     * @param traskFolderIds    trash folder ids of all accounts
     * @param spamFolderIds     spam folder ids of all accounts
     * @param currentOffset     1-based page number, a page holds 50 messages
     * @param fromEmail         from filter value, empty to skip filtering
     * @param unreadOnly        only unread messages should be searched
     * @param flaggedOnly       only flagged messages should be searched
     * @param hasAttachments    messages with attachments should be searched
     * @param specificFolderIds folders that should be searched; if empty, trash and spam folders are excluded instead
     * @param fromDateTime      search filter parameter for from date including
     * @param toDateTime        search filter parameter for to date including
     * @param messageSize       size filter, a leading '-' means less than, a trailing '-' means greater than the value
     * @param searchCriteria    search criteria from where need to search based
     * @return list with messages based on provided criteria
     */
    public List<Message> getMessagesOnSearchAllAccountMode(final String searchTerm,
                                                           final List<String> traskFolderIds,
                                                           final List<String> spamFolderIds,
                                                           final int currentOffset,
                                                           final String fromEmail,
                                                           final boolean unreadOnly,
                                                           final boolean flaggedOnly,
                                                           final boolean hasAttachments,
                                                           final List<String> specificFolderIds,
                                                           final String fromDateTime,
                                                           final String toDateTime,
                                                           final String messageSize,
                                                           final SearchScreenPresenter.SearchCriteria searchCriteria) {
        // Unlike getMessagesOnSearch, arguments are collected in a list in the same order as the
        // placeholders are appended, so no slot arithmetic is needed. There is no member or
        // IsMsgMoving condition, the term is split on single spaces without collapsing runs, and
        // no word cap applies.
        String tempSearchField;
        String[] searchCriteriaColumns = new String[0];

        switch (searchCriteria) {
            case ALL:
                searchCriteriaColumns = new String[]{
                        DBConstants.MessageFields.FromNameLowerCase.toString(),
                        DBConstants.MessageFields.FromEmailLowerCase.toString(),
                        DBConstants.MessageFields.ToEmailLowerCase.toString(),
                        DBConstants.MessageFields.CCLowerCase.toString(),
                        DBConstants.MessageFields.BCCLowerCase.toString(),
                        DBConstants.MessageFields.SubjectLowerCase.toString(),
                        DBConstants.MessageFields.BodyText.toString()
                };
                break;
            case TO:
                searchCriteriaColumns = new String[]{
                        DBConstants.MessageFields.ToEmailLowerCase.toString(),
                        DBConstants.MessageFields.CCLowerCase.toString(),
                        DBConstants.MessageFields.BCCLowerCase.toString(),
                };
                break;
            case FROM:
                searchCriteriaColumns = new String[]{
                        DBConstants.MessageFields.FromNameLowerCase.toString(),
                        DBConstants.MessageFields.FromEmailLowerCase.toString()
                };
                break;
            case SUBJECT:
                searchCriteriaColumns = new String[]{DBConstants.MessageFields.SubjectLowerCase.toString()};
                break;
        }

        String[] searchSplitArray = searchTerm.split(" ");
        StringBuilder whereQuery = new StringBuilder();
        List<String> queryArgs = new ArrayList<>();

        boolean firstIndex = true;
        for (String singleWord : searchSplitArray) {
            if (!firstIndex) whereQuery.append(" AND ");
            boolean isFirstColumn = true;
            for (String columnName : searchCriteriaColumns) {
                String singleWordValue = "%" + singleWord + "%";
                tempSearchField = columnName;

                if (!isFirstColumn) {
                    whereQuery.append(" OR ");
                } else {
                    whereQuery.append("(");
                }

                whereQuery.append(tempSearchField).append(" LIKE ?");
                queryArgs.add(singleWordValue);

                isFirstColumn = false;
            }
            // Each word closes its OR group here; the groups are joined with AND and not wrapped
            // in an outer parenthesis, and the filters below are ANDed after them.
            whereQuery.append(")");
            firstIndex = false;
        }

        List<String> criteriaFoldersIds = new ArrayList<>();
        // Spam ids come before trash ids in the exclusion list, and the NOT clause binds them in
        // that order.
        if (specificFolderIds.isEmpty()) {
            criteriaFoldersIds.addAll(spamFolderIds);
            criteriaFoldersIds.addAll(traskFolderIds);
        }

        if (!TextUtils.isEmpty(fromEmail)) {
            whereQuery.append(" AND ");
            whereQuery.append(DBConstants.MessageFields.FromEmailLowerCase);
            whereQuery.append(" LIKE ?");
            queryArgs.add(fromEmail);
        }

        if (unreadOnly) {
            whereQuery.append(" AND ");
            whereQuery.append(DBConstants.MessageFields.IsRead);
            whereQuery.append(" LIKE ?");
            queryArgs.add(String.valueOf(0));
        }

        if (flaggedOnly) {
            whereQuery.append(" AND ");
            whereQuery.append(DBConstants.MessageFields.IsFlagged);
            whereQuery.append(" LIKE ?");
            queryArgs.add(String.valueOf(1));
        }

        if (hasAttachments) {
            whereQuery.append(" AND ");
            whereQuery.append(DBConstants.MessageFields.HasAttachment);
            whereQuery.append(" LIKE ?");
            queryArgs.add(String.valueOf(1));
        }

        // restrict the search to the given folders
        if (!specificFolderIds.isEmpty()) {
            whereQuery.append(" AND ( ");

            boolean multiFolderOverall = true;
            int index = 0;
            for (String folderTitle : specificFolderIds) {
                if (!multiFolderOverall) {
                    whereQuery.append(" OR ");
                }
                whereQuery.append(DBConstants.MessageFields.MsgFolderId);
                whereQuery.append(" LIKE ?");

                // Folder ids are bound as given, as LIKE patterns without wildcards.
                queryArgs.add(specificFolderIds.get(index));

                multiFolderOverall = false;
                index++;
            }
            whereQuery.append(" ) ");
        }

        if (!TextUtils.isEmpty(fromDateTime)) {
            whereQuery.append(" AND ");
            whereQuery.append(DBConstants.MessageFields.DateReceived);
            whereQuery.append(" >= ?");
            queryArgs.add(fromDateTime);
        }

        if (!TextUtils.isEmpty(toDateTime)) {
            whereQuery.append(" AND ");
            whereQuery.append(DBConstants.MessageFields.DateReceived);
            whereQuery.append(" <= ?");
            queryArgs.add(toDateTime);
        }

        // Every spam and trash id gets its own LIKE placeholder inside one NOT(...). Two accounts
        // with one trash and one spam folder each therefore add four arguments.
        if (specificFolderIds.isEmpty()) {
            whereQuery.append(" AND NOT(");
            for (int i = 0; i < criteriaFoldersIds.size(); i++) {
                if (i != 0) {
                    whereQuery.append(" OR ");
                }

                whereQuery.append(DBConstants.MessageFields.MsgFolderId);
                whereQuery.append(" LIKE ?");
                queryArgs.add(criteriaFoldersIds.get(i));
            }
            whereQuery.append(")");
        }

        if (!TextUtils.isEmpty(messageSize)) {
            whereQuery.append(" AND ");
            whereQuery.append(DBConstants.MessageFields.Length);
            String messageSizeValue = messageSize;
            messageSizeValue = messageSizeValue.replace("-", "");
            // In this method a trailing minus gives a strict Length > value, so 500- leaves out
            // messages of exactly 500; a leading minus gives Length < value.
            if (messageSize.startsWith("-")) {
                whereQuery.append(" < ?");
                queryArgs.add(messageSizeValue);
            } else if (messageSize.endsWith("-")) {
                whereQuery.append(" > ?");
                queryArgs.add(messageSizeValue);
            }
        }

        final List<Message> messages = new ArrayList<>();
        // Same paging as getMessagesOnSearch: 50 rows per page, offset (currentOffset - 1) * 50.
        final Uri contentUri = Uri.parse(DataBaseContentProvider.MESSAGE_CONTENT_URI.toString()
                + "?count=" + String.valueOf(50)
                + "&offset=" + String.valueOf((currentOffset - 1) * 50));

        Cursor cursor = null;
        synchronized (Mail2WorldApplication.getSyncObject()) {
            try {
                cursor = getContext().getContentResolver().query(contentUri,
                        null,
                        whereQuery.toString(),
                        queryArgs.toArray(new String[0]),
                        DBConstants.MessageFields.DateReceived + " DESC");

                messages.addAll(mapCursorToMessageList(cursor));
            } catch (final IllegalStateException exception) {
                exception.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return messages;
    }

    /**
     * Returns up to REQUEST_MSG_COUNT_FROM_DB messages of one folder that are not moving, active
     * and not snoozed, ordered by DateSnoozed descending. The folder id is lowercased before
     * binding and duplicates by Message equality are dropped. An IllegalStateException is printed,
     * and the rows read before it are returned.
     */
    public List<Message> getFolderMessageList(String strFolderId) {
        final List<Message> messages = new ArrayList<Message>();
        final Uri contentUri = Uri.parse(DataBaseContentProvider.MESSAGE_CONTENT_URI.toString() + "?count=" + String.valueOf(REQUEST_MSG_COUNT_FROM_DB));

        Cursor cursor = null;

        synchronized (Mail2WorldApplication.getSyncObject()) {
            try {
                cursor = getContext().getContentResolver().query(contentUri,
                        new String[1],
                        DBConstants.MessageFields.MsgFolderId + "=? AND " +
                                DBConstants.MessageFields.IsMsgMoving + "=? AND " +
                                DBConstants.MessageFields.IsMsgActive + "=? AND " +
                                DBConstants.MessageFields.IsSnoozed + "=?",
                        new String[]{strFolderId.toLowerCase(), String.valueOf(0), String.valueOf(1), String.valueOf(0)}, DBConstants.MessageFields.DateSnoozed + " DESC");

                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            Message message = new Message(cursor);
                            if (!messages.contains(message)) {
                                messages.add(message);
                            }
                        } while (cursor.moveToNext());
                    }
                }
            } catch (final IllegalStateException exception) {
                exception.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return messages;
    }

    /**
     * Filters active, non-moving, non-snoozed messages of the given folders by filter type. The
     * arguments are the lowercased folder ids followed by filterData, and each case relies on that
     * layout. The two recipient filters remove the filterData values and re-add them beside their
     * own placeholders. The unread, starred and attachment filters bind filterData to their single
     * placeholder, so it should hold one value. The date filters bind filterData as the lower
     * DateReceived bound and time as the upper one.
     */
    public List<Message> getFiltratedFolderActiveMessageList(List<String> arrFolderIds, MenuItem.MenuItemType contentsType, List<String> filterData, String time) {
        Uri contentUri = DataBaseContentProvider.MESSAGE_CONTENT_URI;

        StringBuilder selection = new StringBuilder();
        List<String> selectionArgs = new LinkedList<>();
        // Parentheses are added only for several folders, which keeps the OR group apart from the
        // ANDed conditions that follow.
        if (arrFolderIds.size() > 1)
            selection.append("(");

        for (int i = 0; i < arrFolderIds.size(); i++) {
            String folderIdValue = arrFolderIds.get(i).toLowerCase();
            selection.append(DBConstants.MessageFields.MsgFolderId + "=?");
            selectionArgs.add(folderIdValue);
            if (i < arrFolderIds.size() - 1)
                selection.append(" OR ");
        }

        if (arrFolderIds.size() > 1) {
            selection.append(")");
        }
        // The filterData values are appended here for every case; the cases below decide whether
        // they stay in place.
        selectionArgs.addAll(filterData);

        switch (contentsType) {
            case FILTER_TO_ME:
                for (String fillter : filterData) {
                    // The copies appended above are removed so the values can be added again next
                    // to the ToEmail placeholders.
                    selectionArgs.remove(fillter);
                }

                selection.append(" AND (");
                for (int i = 0; i < filterData.size(); i++) {
                    // FILTER_TO_ME binds the values as given, so they work as LIKE patterns with
                    // no added wildcards. FILTER_MYSELF_INCLUDED below wraps each value in % so it
                    // matches anywhere in ToEmail.
                    selection.append(DBConstants.MessageFields.ToEmail).append(" LIKE ?");
                    selectionArgs.add(filterData.get(i));
                    if (i < filterData.size() - 1)
                        selection.append(" OR ");
                }
                selection.append(")");
                break;
            case FILTER_MYSELF_INCLUDED:
                for (String fillter : filterData) {
                    selectionArgs.remove(fillter);
                }

                selection.append(" AND (");
                for (int i = 0; i < filterData.size(); i++) {
                    selection.append(DBConstants.MessageFields.ToEmail).append(" LIKE ?");
                    selectionArgs.add("%" + filterData.get(i) + "%");
                    if (i < filterData.size() - 1)
                        selection.append(" OR ");
                }
                selection.append(")");
                break;

            case FILTER_UNREAD:
                selection.append(" AND ");
                selection.append(DBConstants.MessageFields.IsRead).append("=?");
                break;

            case FILTER_STARRED:
                selection.append(" AND ");
                selection.append(DBConstants.MessageFields.IsFlagged).append("=?");
                break;

            case FILTER_WITH_ATTACHMENTS:
                selection.append(" AND ");
                selection.append(DBConstants.MessageFields.HasAttachment).append("=?");
                break;

            case FILTER_TODAY:
            case FILTER_YESTERDAY:
            case FILTER_LAST_WEEK:
            case FILTER_LAST_MONTH:
            case FILTER_ANYTIME:
                // Example for a date filter with filterData [1000] and time 2000: the arguments
                // end with 1000, 2000, selecting DateReceived from 1000 to 2000 inclusive.
                selectionArgs.add(time);
                selection.append(" AND ").append(DBConstants.MessageFields.DateReceived).append(">=?");
                selection.append(" AND ").append(DBConstants.MessageFields.DateReceived).append("<=?");
                break;

        }

        // These three flags are written as literals rather than bound, so they add no arguments.
        selection.append(" AND ").append(DBConstants.MessageFields.IsMsgMoving).append("=").append(0);
        selection.append(" AND ").append(DBConstants.MessageFields.IsMsgActive).append("=").append(1);
        selection.append(" AND ").append(DBConstants.MessageFields.IsSnoozed).append("=").append(0);

        List<Message> messageList;

        synchronized (Mail2WorldApplication.getSyncObject()) {
            try {
                // On IllegalStateException the identical query runs once more; a second failure
                // propagates to the caller.
                messageList = getMessagesWithoutBigFields(
                        selection.toString(),
                        selectionArgs.toArray(new String[0]),
                        DBConstants.MessageFields.DateSnoozed + " DESC");
            } catch (IllegalStateException exception) {
                messageList = getMessagesWithoutBigFields(selection.toString(), selectionArgs.toArray(new String[0]),
                        DBConstants.MessageFields.DateSnoozed + " DESC");
            }
        }
        return messageList;
    }

    /**
     * Runs a query on the message URI with a one-element projection array and maps every row
     * without deduplication. Exceptions propagate after the cursor is closed. The lock is simply
     * re-entered when the caller already holds it.
     */
    private List<Message> getMessagesWithoutBigFields(String selection, String[] selectionArgs, String sortOrder) {
        List<Message> messageList;
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Cursor cursor = null;
            try {
                cursor = getContext().getContentResolver().query(DataBaseContentProvider.MESSAGE_CONTENT_URI,
                        new String[1],
                        selection,
                        selectionArgs,
                        sortOrder);

                messageList = mapCursorToMessageList(cursor);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return messageList;
    }

    /**
     * Lowercases the folder ids and groups them with OR when there are several. Only IsMsgActive=1
     * is required beyond the address match, so moving and snoozed rows are not filtered out. The
     * same one-time retry on IllegalStateException as in getFiltratedFolderActiveMessageList
     * applies.
     */
    public List<Message> findAllActiveMailsByEmail(String fromEmail, String folderName, List<String> folderIds) {
        StringBuilder selection = new StringBuilder();
        List<String> selectionArgs = new LinkedList<>();
        if (folderIds.size() > 1)
            selection.append("(");
        for (int i = 0; i < folderIds.size(); i++) {
            String folderIdValue = folderIds.get(i).toLowerCase();
            selection.append(DBConstants.MessageFields.MsgFolderId);
            selection.append("=?");
            selectionArgs.add(folderIdValue);
            if (i < folderIds.size() - 1)
                selection.append(" OR ");
        }

        if (folderIds.size() > 1)
            selection.append(")");

        // For the folder named Sent Items, recipients are matched with ToEmail LIKE %email%. Any
        // other folder name matches FromEmail LIKE email, which has no wildcards and so only
        // matches the whole value.
        if(!folderName.equals("Sent Items")) {
            selection.append(" AND ").append(DBConstants.MessageFields.FromEmail).append(" LIKE ?");
            selectionArgs.add(fromEmail);
        }else {
            selection.append(" AND ").append(DBConstants.MessageFields.ToEmail).append(" LIKE ?");
            selectionArgs.add("%" + fromEmail + "%");
        }
        selection.append(" AND ");
        selection.append(DBConstants.MessageFields.IsMsgActive);
        selection.append("=");
        selection.append(1);
        List<Message> messageList;
        synchronized (Mail2WorldApplication.getSyncObject()) {
            try {
                messageList = getMessagesWithoutBigFields(
                        selection.toString(),
                        selectionArgs.toArray(new String[selectionArgs.size()]),
                        DBConstants.MessageFields.DateReceived + " DESC");
            } catch (IllegalStateException exception) {
                messageList = getMessagesWithoutBigFields(
                        selection.toString(),
                        selectionArgs.toArray(new String[selectionArgs.size()]),
                        DBConstants.MessageFields.DateReceived + " DESC");
            }
        }
        return messageList;
    }

    /**
     * Gets the last update time of a folder; the folder id is passed as selection of the custom query.
     */
    public long getLastUpdateTimeForFolder(String strFolderId) {
        // Queries a separate custom URI, passes the folder id itself as the selection text rather
        // than as a bound argument, and returns the long in the first column of the first row.
        synchronized (Mail2WorldApplication.getSyncObject()) {
            final Uri contentUri = DataBaseContentProvider.CUSTOM_LAST_UPDATE_TIME_URI;
            long unixTime = 0;
            Cursor cursor = null;

            try {
                cursor = getContext().getContentResolver().query(contentUri,
                        null,
                        strFolderId,
                        null,
                        null);

                cursor.moveToFirst();
                unixTime = cursor.getLong(0);
                cursor.close();
            } finally {
                if (cursor != null) cursor.close();
            }

            return unixTime;
        }
    }

    /**
     * Unlike getFolderMessageList, this reads every message of the folder with all columns, with
     * no flag filter, no count limit and no sort order. Duplicates by Message equality are
     * dropped.
     */
    public List<Message> getFolderAllMessageList(String strFolderId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            List<Message> listMessages = new ArrayList<Message>();
            final Uri contentUri = DataBaseContentProvider.MESSAGE_CONTENT_URI;
            Cursor cursor = null;

            try {
                cursor = getContext().getContentResolver().query(contentUri,
                        null,
                        DBConstants.MessageFields.MsgFolderId + "=?",
                        new String[]{strFolderId.toLowerCase()},
                        null);

                // moveToFirst returns false for an empty folder, which gives an empty list.
                if (cursor.moveToFirst()) {
                    do {
                        Message messageObj = new Message(cursor);
                        if (!listMessages.contains(messageObj))
                            listMessages.add(messageObj);
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) cursor.close();
            }

            return listMessages;
        }
    }

    /**
     * Returns up to {@link #REQUEST_MSG_COUNT_FROM_DB} messages from the strFolderId folder
     * whose "isMsgSent" and "isMsgMoving" fields are 0, i.e. messages not sent to the server yet.
     *
     * @param strFolderId determine from which provided strFolderId we need to obtain messages
     * @return list of draft messages in provided strFolderId
     */
    public List<Message> getNotSentDraftMessagesList(String strFolderId) {
        // Rows are ordered by DateSnoozed descending and mapped without deduplication; the folder
        // id is lowercased before binding.
        synchronized (Mail2WorldApplication.getSyncObject()) {
            List<Message> arrFilteredList = new ArrayList<Message>();
            final Uri contentUri = Uri.parse(DataBaseContentProvider.MESSAGE_CONTENT_URI.toString() + "?count=" + String.valueOf(REQUEST_MSG_COUNT_FROM_DB));
            Cursor cursor = null;
            try {
                cursor = getContext().getContentResolver().query(
                        contentUri,
                        null,
                        DBConstants.MessageFields.MsgFolderId + "=? AND " +
                                DBConstants.MessageFields.IsMsgMoving + "=? AND " +
                                DBConstants.MessageFields.IsMsgSent + "=?",
                        new String[]{strFolderId.toLowerCase(), String.valueOf(0), String.valueOf(0)},
                        DBConstants.MessageFields.DateSnoozed + " DESC");

                arrFilteredList.addAll(mapCursorToMessageList(cursor));
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return arrFilteredList;
        }
    }

    @Override
    public List<Message> getAll() {
        // Loads every row with all columns and no limit, so the whole message table is read into
        // memory.
        synchronized (Mail2WorldApplication.getSyncObject()) {
            final List<Message> messages = new ArrayList<Message>();
            final Uri contentUri = DataBaseContentProvider.MESSAGE_CONTENT_URI;
            Cursor cursor = null;
            try {
                cursor = getContext().getContentResolver().query(contentUri, null, null, null, null);
                messages.addAll(mapCursorToMessageList(cursor));
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return messages;
        }
    }

    /**
     * Deletes by the entity's lowercased MessageId; a null message id throws NullPointerException
     * from toLowerCase before the provider is called.
     */
    @Override
    public void remove(Message entity) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            final Uri contentUri = DataBaseContentProvider.MESSAGE_CONTENT_URI;
            getContext().getContentResolver().delete(contentUri,
                    DBConstants.MessageFields.MessageId.getColumnName() + "=?",
                    new String[]{entity.getMessageId().toLowerCase()});
        }
    }

    /**
     * Deletes every row whose MsgFolderId equals the lowercased id. removeAllMessageInFolder runs
     * the same delete and also returns the deleted count.
     */
    public void removeAllInFolder(String sFolderId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            final Uri contentUri = DataBaseContentProvider.MESSAGE_CONTENT_URI;
            getContext().getContentResolver().delete(contentUri,
                    DBConstants.MessageFields.MsgFolderId.getColumnName() + "=?",
                    new String[]{sFolderId.toLowerCase()});
        }
    }

    /**
     * The id is lowercased like in getByID, and the deleted row count is only logged.
     */
    public void removeByID(String ID) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            final Uri contentUri = DataBaseContentProvider.MESSAGE_CONTENT_URI;
            int removedRows = getContext().getContentResolver().delete(contentUri,
                    DBConstants.MessageFields.MessageId.getColumnName()  + "=?"
                    , new String[]{ID.toLowerCase()});
            Log.d(TAG, "strDeleteMsgId Removed = " + removedRows);
        }
    }

    /**
     * A null selection and null arguments delete every row reachable through the message URI.
     */
    @Override
    public void removeAll() {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            final Uri contentUri = DataBaseContentProvider.MESSAGE_CONTENT_URI;
            getContext().getContentResolver().delete(contentUri, null, null);
        }
    }

    /**
     * Removes the given messages one by one
     * @param entities messages to be removed
     */
    @Override
    public void removeInTx(List<Message> entities) {
        // Each remove is a separate provider call that takes the lock on its own, so a failure
        // partway leaves the earlier deletions in place.
        if (entities == null) {
            return;
        }
        for (Message msg : entities){
            remove(msg);
        }
    }

    /**
     * Looks up each id with getByID, which lowercases it and returns null for null, empty or
     * unknown ids, and deletes only the messages found. This costs one query and one delete per
     * id, each with its own lock acquisition.
     */
    public void removeByIdInTx(List<String> entities) {
        if (entities == null) {
            return;
        }
        for (String msg : entities){
            Message messageToRemove = getByID(msg);
            if(messageToRemove != null ){
                remove(messageToRemove);
            }
        }
    }

    /**
     * Same delete as removeAllInFolder, returning the row count the provider reports.
     */
    public int removeAllMessageInFolder(String sFolderId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            final Uri contentUri = DataBaseContentProvider.MESSAGE_CONTENT_URI;
            return getContext().getContentResolver().delete(contentUri,
                    DBConstants.MessageFields.MsgFolderId.getColumnName() + "=?",
                    new String[]{sFolderId.toLowerCase()});
        }
    }

    /**
     * Writes every column that converObjectToContentValues produces to the rows whose MessageId
     * equals the entity's lowercased id.
     */
    @Override
    public void update(Message entity) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Log.d("devcppComposerRead", "update -> " + entity.getMsgFolderId() + "; getIsRead -> " + entity.getIsRead());
            ContentValues contentValues = entity.converObjectToContentValues();
            final Uri contentUri = DataBaseContentProvider.MESSAGE_CONTENT_URI;
            getContext().getContentResolver().update(
                    contentUri,
                    contentValues,
                    DBConstants.MessageFields.MessageId + "=?",
                    new String[]{entity.getMessageId().toLowerCase()});
        }
    }

    /**
     * Builds the values by hand from the entity's getters, with column names taken from
     * DBConstants.SearchMessageFields, so only the listed columns are written. Message and folder
     * ids are lowercased. The values are built before the lock is taken, and only the update runs
     * under it.
     */
    @Override
    public void updateWithoutSearch(Message entity) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(DBConstants.SearchMessageFields.LocalId.getColumnName(), Long.valueOf(entity.getLocalId()));
        contentValues.put(DBConstants.SearchMessageFields.MessageId.getColumnName(), entity.getMessageId().toLowerCase());
        contentValues.put(DBConstants.SearchMessageFields.MemberId.getColumnName(), Long.valueOf(entity.getMemberId()));
        contentValues.put(DBConstants.SearchMessageFields.MsgFolderId.getColumnName(), entity.getMsgFolderId().toLowerCase());
        contentValues.put(DBConstants.SearchMessageFields.Link.getColumnName(), entity.getLink());
        contentValues.put(DBConstants.SearchMessageFields.Summary.getColumnName(), entity.getSummary());
        contentValues.put(DBConstants.SearchMessageFields.Content.getColumnName(), entity.getContent());
        contentValues.put(DBConstants.SearchMessageFields.FromName.getColumnName(), entity.getFromName());
        contentValues.put(DBConstants.SearchMessageFields.FromEmail.getColumnName(), entity.getFromEmail());
        contentValues.put(DBConstants.SearchMessageFields.ToEmail.getColumnName(), entity.getToEmail());
        contentValues.put(DBConstants.SearchMessageFields.CC.getColumnName(), entity.getCC());
        contentValues.put(DBConstants.SearchMessageFields.BCC.getColumnName(), entity.getBCC());
        contentValues.put(DBConstants.SearchMessageFields.Subject.getColumnName(), entity.getSubject());
        contentValues.put(DBConstants.SearchMessageFields.BodyText.getColumnName(), entity.getBodyText());
        contentValues.put(DBConstants.SearchMessageFields.BodyHTML.getColumnName(), entity.getBodyHTML());
        contentValues.put(DBConstants.SearchMessageFields.PartBodyText.getColumnName(), entity.getPartBodyText());
        contentValues.put(DBConstants.SearchMessageFields.IsRead.getColumnName(), entity.getIsRead());
        contentValues.put(DBConstants.SearchMessageFields.IsReplied.getColumnName(), entity.getIsReplied());
        contentValues.put(DBConstants.SearchMessageFields.IsForwarded.getColumnName(), entity.getIsForwarded());
        contentValues.put(DBConstants.SearchMessageFields.IsFollowuped.getColumnName(), entity.getIsFollowuped());
        contentValues.put(DBConstants.SearchMessageFields.IsFlagged.getColumnName(), entity.getIsFlagged());
        contentValues.put(DBConstants.SearchMessageFields.IsContentLoaded.getColumnName(), Integer.valueOf(entity.getIsContentLoaded()));
        contentValues.put(DBConstants.SearchMessageFields.IsFullLoaded.getColumnName(), entity.getIsFullLoaded());
        contentValues.put(DBConstants.SearchMessageFields.HasAttachment.getColumnName(), entity.getHasAttachment());
        contentValues.put(DBConstants.SearchMessageFields.DateIssued.getColumnName(), Long.valueOf(entity.getDateIssued()));
        contentValues.put(DBConstants.SearchMessageFields.DateUpdated.getColumnName(), Long.valueOf(entity.getDateUpdated()));
        contentValues.put(DBConstants.SearchMessageFields.DateReceived.getColumnName(), Long.valueOf(entity.getDateReceived()));
        contentValues.put(DBConstants.SearchMessageFields.Priority.getColumnName(), Long.valueOf(entity.getPriority()));
        contentValues.put(DBConstants.SearchMessageFields.ColorFlag.getColumnName(), entity.getColorFlag());
        contentValues.put(DBConstants.SearchMessageFields.ColorCode.getColumnName(), entity.getColorCode());
        contentValues.put(DBConstants.SearchMessageFields.Length.getColumnName(), Long.valueOf(entity.getLength()));
        contentValues.put(DBConstants.SearchMessageFields.EntryId.getColumnName(), Long.valueOf(entity.getEntryId()));
        contentValues.put(DBConstants.SearchMessageFields.IsMsgSent.getColumnName(), entity.getIsMsgSent());
        contentValues.put(DBConstants.SearchMessageFields.OriginalMsgId.getColumnName(), entity.getOriginalMsgId());
        contentValues.put(DBConstants.SearchMessageFields.IsAttachmentInfoDownloaded.getColumnName(), entity.getIsAttachmentInfoDownloaded());
        contentValues.put(DBConstants.SearchMessageFields.AvatarLetters.getColumnName(), entity.getAvatarLettersForSave());
        contentValues.put(DBConstants.SearchMessageFields.AvatarColor.getColumnName(), entity.getAvatarColor());
        contentValues.put(DBConstants.SearchMessageFields.FromDisplayText.getColumnName(), entity.getFromDisplayTextForSave());
        contentValues.put(DBConstants.SearchMessageFields.SubjectDisplayText.getColumnName(), entity.getSubjectDisplayText());
        contentValues.put(DBConstants.SearchMessageFields.OriginalDraftId.getColumnName(), entity.getOriginalDraftSession());
        contentValues.put(DBConstants.SearchMessageFields.Draft.getColumnName(), entity.getDraft());
        contentValues.put(DBConstants.SearchMessageFields.SendActionType.getColumnName(), entity.getSendActionType());
        contentValues.put(DBConstants.SearchMessageFields.IsRequestReceipt.getColumnName(), entity.getIsRequestReceipt());
        contentValues.put(DBConstants.SearchMessageFields.DispNotificationTo.getColumnName(), entity.getDispNotificationTo());
        contentValues.put(DBConstants.SearchMessageFields.Alias.getColumnName(), Long.valueOf(entity.getAlias()));
        contentValues.put(DBConstants.SearchMessageFields.IsRequestDeliveryReceipt.getColumnName(), entity.getIsRequestDeliveryReceipt());

        synchronized (Mail2WorldApplication.getSyncObject()) {
            final Uri contentUri = DataBaseContentProvider.MESSAGE_CONTENT_URI;
            getContext().getContentResolver().update(
                    contentUri,
                    contentValues,
                    DBConstants.MessageFields.MessageId + "=?",
                    new String[]{entity.getMessageId().toLowerCase()});
        }
    }

    /**
     * Writes only the recipient, body, draft, original-text and loading or receipt columns,
     * leaving other columns untouched. The values are built outside the lock and only the update
     * runs under it.
     */
    @Override
    public void updateMessageContent(Message entity) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(DBConstants.MessageFields.ToEmail.getColumnName(), entity.getToEmail());
        contentValues.put(DBConstants.MessageFields.CC.getColumnName(), entity.getCC());
        contentValues.put(DBConstants.MessageFields.BCC.getColumnName(), entity.getBCC());
        contentValues.put(DBConstants.MessageFields.BodyText.getColumnName(), entity.getBodyText());
        contentValues.put(DBConstants.MessageFields.BodyHTML.getColumnName(), entity.getBodyHTML());
        contentValues.put(DBConstants.MessageFields.IsContentLoaded.getColumnName(), Integer.valueOf(entity.getIsContentLoaded()));
        contentValues.put(DBConstants.MessageFields.IsFullLoaded.getColumnName(), entity.getIsFullLoaded());
        contentValues.put(DBConstants.MessageFields.IsRequestReceipt.getColumnName(), entity.getIsRequestReceipt());
        contentValues.put(DBConstants.MessageFields.IsAttachmentInfoDownloaded.getColumnName(), entity.getIsAttachmentInfoDownloaded());
        contentValues.put(DBConstants.MessageFields.Draft.getColumnName(), entity.getDraft());
        contentValues.put(DBConstants.MessageFields.DraftHTML.getColumnName(), entity.getDraftHTML());
        contentValues.put(DBConstants.MessageFields.OriginalText.getColumnName(), entity.getOriginalText());
        contentValues.put(DBConstants.MessageFields.OriginalHTML.getColumnName(), entity.getOriginalHTML());
        contentValues.put(DBConstants.MessageFields.IsRequestDeliveryReceipt.getColumnName(), entity.getIsRequestDeliveryReceipt());

        final Uri contentUri = DataBaseContentProvider.MESSAGE_CONTENT_URI;

        synchronized (Mail2WorldApplication.getSyncObject()) {

            getContext().getContentResolver().update(
                    contentUri,
                    contentValues,
                    DBConstants.MessageFields.MessageId + "=?",
                    new String[]{entity.getMessageId().toLowerCase()});
        }
    }

    /**
     * Applies the prepared operations as one batch under the lock, naming the provider authority
     * as a string literal. A RemoteException or OperationApplicationException is logged and
     * swallowed, so callers cannot tell whether the batch ran.
     */
    public void updateWithoutBigFields(ArrayList<ContentProviderOperation> operations) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            try {
                getContext().getContentResolver().
                        applyBatch("com.alestra.ContentProviders.DataBaseContentProvider", operations);
            } catch (RemoteException | OperationApplicationException e) {
                Log.d(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Writes the column set from converObjectToContentValuesWithoutBigRowsAndIsActive to the row
     * matched by the lowercased MessageId.
     */
    public void updateWithoutBigFieldsAndIsActive(Message entity) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            ContentValues contentValues = entity.converObjectToContentValuesWithoutBigRowsAndIsActive();
            final Uri contentUri = DataBaseContentProvider.MESSAGE_CONTENT_URI;
            getContext().getContentResolver().update(
                    contentUri,
                    contentValues,
                    DBConstants.MessageFields.MessageId + "=?",
                    new String[]{entity.getMessageId().toLowerCase()});
        }
    }

    /**
     * Update message without big rows
     *
     * @param entity Message object
     */
    public void updateWithoutBigFields(Message entity) {
        // Same match as updateWithoutBigFieldsAndIsActive, but the values come from
        // converObjectToContentValuesWithoutBigRows.
        synchronized (Mail2WorldApplication.getSyncObject()) {
            ContentValues contentValues = entity.converObjectToContentValuesWithoutBigRows();
            final Uri contentUri = DataBaseContentProvider.MESSAGE_CONTENT_URI;
            getContext().getContentResolver().update(
                    contentUri,
                    contentValues,
                    DBConstants.MessageFields.MessageId + "=?",
                    new String[]{entity.getMessageId().toLowerCase()});
        }
    }

    /**
     * Writes the column set from converObjectToContentValuesOnlyVisible. As with the other entity
     * updates, the entity must carry a non-null MessageId.
     */
    public void updateOnlyVisibleFields(Message entity) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            ContentValues contentValues = entity.converObjectToContentValuesOnlyVisible();
            final Uri contentUri = DataBaseContentProvider.MESSAGE_CONTENT_URI;

            getContext().getContentResolver().update(
                    contentUri,
                    contentValues,
                    DBConstants.MessageFields.MessageId + "=?",
                    new String[]{entity.getMessageId().toLowerCase()});
        }
    }

    /**
     * Applies caller-built values to the row with the lowercased sMessageId, so the caller decides
     * exactly which columns change.
     */
    public void update(ContentValues contentValues, String sMessageId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            final Uri contentUri = DataBaseContentProvider.MESSAGE_CONTENT_URI;

            getContext().getContentResolver().update(
                    contentUri,
                    contentValues,
                    DBConstants.MessageFields.MessageId + "=?",
                    new String[]{sMessageId.toLowerCase()});
        }
    }

    @Override
    public void updateInTx(List<Message> entities) {

        // Writes the converted entities through bulkInsert on the message URI rather than through
        // update calls, and skips null entries. Conversion happens before the lock is taken, and
        // the reported count is discarded.
        if (entities == null) {
            return;
        }

        ArrayList<ContentValues> valuesList = new ArrayList<>();

        for (Message msg : entities) {
            if (msg == null) {
                continue;
            }
            valuesList.add(msg.converObjectToContentValues());
        }

        synchronized (Mail2WorldApplication.getSyncObject()) {
            final Uri contentUri = DataBaseContentProvider.MESSAGE_CONTENT_URI;
            getContext().getContentResolver().bulkInsert(contentUri, valuesList.toArray(new ContentValues[0]));
        }
    }

    /**
     * Sets the content loaded state of a message
     *
     * @param messageID       id of the message
     * @param isContentLoaded new content loaded state
     */
    public void markIsMessageContentWasDownloaded(final String messageID, final int isContentLoaded) {
        // A null id returns without writing. The id is bound as given, not lowercased, and the
        // resolver comes from Mail2WorldApplication.getAppContext() rather than getContext().
        if (messageID == null) {
            return;
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put(DBConstants.MessageFields.IsContentLoaded.getColumnName(), isContentLoaded);

        final String whereQuery = DBConstants.MessageFields.MessageId + " = ?";

        synchronized (Mail2WorldApplication.getSyncObject()) {
            Mail2WorldApplication.getAppContext().getContentResolver().update(
                    DataBaseContentProvider.MESSAGE_CONTENT_URI,
                    contentValues,
                    whereQuery,
                    new String[]{messageID}
            );
        }
    }

    /**
     * Stores pIsMdnSent in IsRequestReceipt for the row whose MessageId equals strMessageId as
     * given; a null id returns without writing.
     */
    public void setMessageRequestReceiptMessage(final String strMessageId, final boolean pIsMdnSent) {
        if (strMessageId == null) {
            return;
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put(DBConstants.MessageFields.IsRequestReceipt.getColumnName(), pIsMdnSent);

        final String whereQuery = DBConstants.MessageFields.MessageId + " = ?";

        synchronized (Mail2WorldApplication.getSyncObject()) {
            Mail2WorldApplication.getAppContext().getContentResolver().update(
                    DataBaseContentProvider.MESSAGE_CONTENT_URI,
                    contentValues,
                    whereQuery,
                    new String[]{strMessageId}
            );
        }
    }

    /**
     * Deletes all rows of one account; the member column is qualified with the MESSAGES table
     * name, as in the other member filters here.
     */
    public void removeByMemberId(long memberId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {

            final Uri contentUri = DataBaseContentProvider.MESSAGE_CONTENT_URI;
            getContext().getContentResolver().delete(
                    contentUri,
                    "MESSAGES." + DBConstants.MessageFields.MemberId.getColumnName() + "=?",
                    new String[]{Long.toString(memberId)}
            );
        }
    }

    /**
     * Gets the active message of a folder with the oldest dateReceived
     *
     * @param folderId - provided folder to the query
     * @return Message or null if the folder has no active message
     */
    public Message getLastActiveReceivedMessageFor(final String folderId) {
        // Sorting by DateReceived ascending with count 1 picks the active message received
        // earliest; inactive rows are not considered.
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Message message = null;
            Uri contentUri = Uri.parse(DataBaseContentProvider.MESSAGE_CONTENT_URI.toString() + "?count=" + String.valueOf(1));

            Cursor cursor = null;
            try {
                cursor = getContext().getContentResolver().query(
                        contentUri,
                        new String[1],
                        "MESSAGES." + DBConstants.MessageFields.MsgFolderId + " =? AND " +
                                DBConstants.MessageFields.IsMsgActive + " = 1",
                        new String[]{folderId.toLowerCase()},
                        DBConstants.MessageFields.DateReceived + " ASC");

                if (cursor.moveToFirst()) {
                    message = new Message(cursor);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return message;
        }
    }

    /**
     * Runs the same query as getLastActiveReceivedMessageFor but returns only the DateReceived
     * value, or -1 when the folder has no active message. The primitive is boxed into Long on
     * return, so the result is not null.
     */
    public Long getOldestMessageReceiveDateForFolderById(String strFolderId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            long lReceiveDate;
            Uri contentUri = Uri.parse(DataBaseContentProvider.MESSAGE_CONTENT_URI.toString() + "?count=" + String.valueOf(1));

            Cursor cursor = null;
            try {
                cursor = getContext().getContentResolver().query(
                        contentUri,
                        new String[1],
                        "MESSAGES." + DBConstants.MessageFields.MsgFolderId + " =? AND " +
                                DBConstants.MessageFields.IsMsgActive + " = 1",
                        new String[]{strFolderId.toLowerCase()},
                        DBConstants.MessageFields.DateReceived + " ASC");
                if (cursor.moveToFirst()) {
                    lReceiveDate = cursor.getLong(cursor.getColumnIndex(DBConstants.MessageFields.DateReceived.getColumnName()));
                } else {
                    lReceiveDate = -1;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return lReceiveDate;
        }
    }

    /**
     * Gets count of messages from folder
     *
     * @param message - if set, only messages of its member with a dateReceived less than or equal to its dateReceived are counted
     * @param folder  - folder to be included in query
     * @return - count of messages
     */
    public int getCountOfMessageFrom(Message message, final String folder) {
        // Uses the counting URI, which carries the count in the first column of the first row; 0
        // is returned when the cursor has no row.
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Cursor cursor = null;
            int MessagesCount = 0;
            try {
                StringBuilder selection = new StringBuilder();
                // initWhereValueAndArgs appends to the builder it is given, so it has to receive
                // this freshly created empty one.
                String[] paramsValue = initWhereValueAndArgs(selection, folder, message);

                cursor = getContext().getContentResolver().query(CountMessages.URI, null, selection.toString(), paramsValue, null);

                if (cursor.moveToFirst()) {
                    MessagesCount = cursor.getInt(0);
                }
            } finally {
                if (cursor != null) cursor.close();
            }

            return MessagesCount;
        }
    }

    /**
     * Gets count of active messages from folders
     *
     * @param arrFolders - folders to be included in query
     * @return - count of messages
     */
    public int getCountActiveMessagesFrom(List<String> arrFolders) {
        // Counts with cursor.getCount() on the message URI, using the where text from
        // assembleWhereAndReturnArgs. The matching rows are therefore fetched and sorted before
        // they are counted.
        synchronized (Mail2WorldApplication.getSyncObject()) {
            final Uri contentUri = Uri.parse(DataBaseContentProvider.MESSAGE_CONTENT_URI.toString());
            Cursor cursor = null;
            StringBuilder sbMessageWhere = new StringBuilder();

            int messagesCount = 0;
            String[] strSelectionArgs = assembleWhereAndReturnArgs(arrFolders, sbMessageWhere);

            try {
                cursor = getContext().getContentResolver().query(contentUri,
                        new String[1],
                        sbMessageWhere.toString(),
                        strSelectionArgs,
                        DBConstants.MessageFields.DateReceived + " DESC");

                messagesCount = cursor.getCount();
            } finally {
                if (cursor != null) cursor.close();
            }
            return messagesCount;
        }
    }

    /**
     * For a message with member 4 received at 1000 and folder INBOX, the text is MemberId =? AND
     * DateReceived<=? AND MsgFolderId =? and the arguments are [4, 1000, inbox]. Without a message
     * only the folder condition remains, with [inbox]. The array size in each branch must match
     * the placeholders that branch writes.
     */
    private String[] initWhereValueAndArgs(StringBuilder sbWhereClause, String folder, Message message) {

        String[] paramsValue;
        int position = 0;
        if (message != null) {
            paramsValue = new String[3];
            sbWhereClause.append(DBConstants.MessageFields.MemberId).append(" =? AND ");
            sbWhereClause.append(DBConstants.MessageFields.DateReceived).append("<=? AND ");
            paramsValue[position++] = Long.toString(message.getMemberId());
            paramsValue[position++] = Long.toString(message.getDateReceived());
        } else {
            paramsValue = new String[1];
        }

        sbWhereClause.append(DBConstants.MessageFields.MsgFolderId).append(" =?");
        paramsValue[position] = folder.toLowerCase();
        return paramsValue;
    }

    /**
     * Returns active messages from one or more folders
     * @param arrFolders folders to query
     * @param n maximum number of messages
     * @return list of messages
     */
    public List<Message> getActiveMessagesFrom(List<String> arrFolders, int n){
        // Uses the shared where text from assembleWhereAndReturnArgs and passes n as the count
        // parameter. Results are ordered by DateSnoozed descending and mapped without
        // deduplication.
        synchronized (Mail2WorldApplication.getSyncObject()) {
            List<Message> messages = new ArrayList<>();
            final Uri contentUri = Uri.parse(DataBaseContentProvider.MESSAGE_CONTENT_URI.toString() + "?count=" + String.valueOf(n));
            Cursor cursor = null;
            StringBuilder sbMessageWhere = new StringBuilder();

            String[] strSelectionArgs = assembleWhereAndReturnArgs(arrFolders, sbMessageWhere);

            try {
                cursor = getContext().getContentResolver().query(contentUri,
                        new String[1],
                        sbMessageWhere.toString(),
                        strSelectionArgs,
                        DBConstants.MessageFields.DateSnoozed + " DESC");
                messages.addAll(mapCursorToMessageList(cursor));
            } finally {
                if (cursor != null) cursor.close();
            }
            return messages;
        }
    }

    /**
     * Returns up to n active snoozed messages of the current account (of all accounts in all account mode)
     * @param n maximum number of messages
     * @return list of messages
     */
    public List<Message> getActiveMessagesSnoozedFolder(int n) {
        // Reads the current account from a new AccountEngine. Outside all-account mode its member
        // id is written into the SQL as a number; a null account or all-account mode leaves every
        // account in scope. Snoozed, active, non-moving messages come back with the earliest
        // DateSnoozed first, and n is sent as the count parameter.
        synchronized (Mail2WorldApplication.getSyncObject()) {
            List<Message> messages = new ArrayList<>();
            final Uri contentUri = Uri.parse(DataBaseContentProvider.MESSAGE_CONTENT_URI.toString() + "?count=" + String.valueOf(n));

            StringBuilder sbMessageWhere = new StringBuilder();


            Account currentAccount = new AccountEngine().getCurrentAccount();
            if (currentAccount != null) {
                if (!currentAccount.isAllAccountMode()) {
                    sbMessageWhere.append("MESSAGES");
                    sbMessageWhere.append('.');
                    sbMessageWhere.append(DBConstants.MessageFields.MemberId);
                    sbMessageWhere.append("=");
                    sbMessageWhere.append(currentAccount.getMemberId());
                    sbMessageWhere.append(" AND ");
                }
            }

            sbMessageWhere.append(DBConstants.MessageFields.IsMsgMoving);
            sbMessageWhere.append("=");
            sbMessageWhere.append(0);

            sbMessageWhere.append(" AND ");
            sbMessageWhere.append(DBConstants.MessageFields.IsMsgActive);
            sbMessageWhere.append("=");
            sbMessageWhere.append(1);

            sbMessageWhere.append(" AND ");
            sbMessageWhere.append(DBConstants.MessageFields.IsSnoozed);
            sbMessageWhere.append("=");
            sbMessageWhere.append(1);

            // The query runs before the try, so an exception from it leaves no cursor to close.
            Cursor cursor = getContext().getContentResolver().query(contentUri,
                    new String[1],
                    sbMessageWhere.toString(),
                    null,
                    DBConstants.MessageFields.DateSnoozed + " ASC");
            try {
                messages.addAll(mapCursorToMessageList(cursor));
            }finally {
                if (cursor != null) cursor.close();
            }

            return messages;
        }
    }

    /**
     * Assembles where section for query and returns arguments based on list with folders
     *
     * @return selection arguments
     */
    private String[] assembleWhereAndReturnArgs(List<String> arrFolders, StringBuilder whereQuery) {
        // For folders [a, b] the text becomes (MsgFolderId=? OR MsgFolderId=?) AND IsMsgMoving=?
        // AND IsMsgActive=1 AND IsSnoozed=0 with arguments [a, b, 0]. An empty list leaves only
        // the three flag conditions and the argument [0]. Folder ids are used as given, without
        // lowercasing.
        String[] strSelectionArgs = new String[arrFolders.size() + 1];
        int counter = 0;
        if(!arrFolders.isEmpty()) {
            whereQuery.append("(");
            for (String folderId : arrFolders) {
                if (counter != 0) {
                    whereQuery.append(" OR ");
                }
                strSelectionArgs[counter] = folderId;
                counter++;
                whereQuery.append(DBConstants.MessageFields.MsgFolderId);
                whereQuery.append("=?");
            }
            whereQuery.append(") AND ");
        }

        whereQuery.append(DBConstants.MessageFields.IsMsgMoving);
        whereQuery.append("=?");
        // counter equals the number of folders here, so the IsMsgMoving argument lands in the last
        // slot of the array sized arrFolders.size() + 1.
        strSelectionArgs[counter] = String.valueOf(0);

        whereQuery.append(" AND ");
        whereQuery.append(DBConstants.MessageFields.IsMsgActive);
        whereQuery.append("=");
        whereQuery.append(1);

        whereQuery.append(" AND ");
        whereQuery.append(DBConstants.MessageFields.IsSnoozed);
        whereQuery.append("=");
        whereQuery.append(0);

        return strSelectionArgs;
    }

    /**
     * Intermediate method to iterate over given cursors and return List of messages
     *
     * @param cursor cursor to read, may be null
     * @return list of messages
     */
    private List<Message> mapCursorToMessageList(Cursor cursor) {
        // A null or empty cursor yields an empty list. Each row becomes a Message through its
        // cursor constructor, with no deduplication, unlike the loops that check contains.
        List<Message> result = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Message message = new Message(cursor);
                result.add(message);
            } while (cursor.moveToNext());
        }

        return result;
    }

    /**
     * Changes read status of messages, applying the updates in batches of 250
     *
     * @param messages array of messages
     * @param isRead   new read status
     * @throws RemoteException
     * @throws OperationApplicationException
     */
    public void changeReadStatusOfMessages(final Message[] messages, final boolean isRead) throws RemoteException, OperationApplicationException {
        // Example: 600 messages give batches of 250, 250 and 100. Exceptions propagate, and
        // batches already applied stay applied; no sync lock is held here.
        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        final int BATCH_SIZE = 250;

        for (Message message : messages) {
            ContentValues values = new ContentValues();
            values.put(DBConstants.MessageFields.IsRead.getColumnName(), isRead);

            operations.add(
                    ContentProviderOperation.newUpdate(DataBaseContentProvider.MESSAGE_CONTENT_URI)
                            .withSelection(
                                    DBConstants.MessageFields.MessageId + "=?",
                                    new String[]{message.getMessageId().toLowerCase()})
                            .withValues(values)
                            .build());

            if (operations.size() >= BATCH_SIZE) {
                getContext().getContentResolver().applyBatch("com.alestra.ContentProviders.DataBaseContentProvider", operations);
                operations.clear();
            }
        }

        if (!operations.isEmpty()) {
            getContext().getContentResolver().applyBatch("com.alestra.ContentProviders.DataBaseContentProvider", operations);
            operations.clear();
        }
    }

    @Override
    public Uri getUri() {
        return DataBaseContentProvider.MESSAGE_CONTENT_URI;
    }

    /**
     * Gets not active messages of a folder that lie above its last active message
     */
    public List<Message> getNotActiveMessagesInFolderWhichAboveLastActive(String folderId) {
        // Queries a dedicated model URI with the folder id bound as given, and maps the rows with
        // mapNotActiveMessages, which fills only a few fields of each Message.
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Cursor cursor = null;
            List<Message> messages = new ArrayList<>();
            try {
                cursor = getContext().getContentResolver().query(
                        GetNotActiveMessagesInCenterOfFolderModel.URI,
                        null,
                        DBConstants.MessageFields.MsgFolderId.getColumnName() + " =? ",
                        new String[]{folderId},
                        null);
                if (cursor != null) {
                    messages.addAll(mapNotActiveMessages(cursor));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return messages;
        }
    }

    /**
     * Column indexes are resolved once, before the loop. Starting with moveToNext reads from the
     * first row because a freshly returned cursor is positioned before it. Only the id, the
     * replied, read, forwarded and flagged booleans (1 means true), the folder id and the color
     * flag are set; every other field keeps what new Message() gives it.
     */
    private Collection<? extends Message> mapNotActiveMessages(Cursor cursor) {
        List<Message> result = new ArrayList<>();
        int iColumnMessageIdIndex = cursor.getColumnIndex(DBConstants.MessageFields.MessageId.getColumnName());
        int iColumnReplied = cursor.getColumnIndex(DBConstants.MessageFields.IsReplied.getColumnName());
        int iColumnIsMessageReadIndex = cursor.getColumnIndex(DBConstants.MessageFields.IsRead.getColumnName());
        int iColumnIsForwardedIndex = cursor.getColumnIndex(DBConstants.MessageFields.IsForwarded.getColumnName());
        int iColumnIsFlagged = cursor.getColumnIndex(DBConstants.MessageFields.IsFlagged.getColumnName());
        int iColumnColorFlagIndex = cursor.getColumnIndex(DBConstants.MessageFields.ColorFlag.getColumnName());
        int iColumnFolderIdIndex = cursor.getColumnIndex(DBConstants.MessageFields.MsgFolderId.getColumnName());

        while (cursor.moveToNext()) {
            Message message = new Message();

            message.setMessageId(cursor.getString(iColumnMessageIdIndex));
            message.setIsReplied(cursor.getInt(iColumnReplied) == 1);
            message.setIsRead(cursor.getInt(iColumnIsMessageReadIndex) == 1);
            message.setIsForwarded(cursor.getInt(iColumnIsForwardedIndex) == 1);
            message.setIsFlagged(cursor.getInt(iColumnIsFlagged) == 1);
            message.setMsgFolderId(cursor.getString(iColumnFolderIdIndex));
            message.setColorFlag(cursor.getString(iColumnColorFlagIndex));

            result.add(message);
        }

        return result;
    }

    /**
     * Gets all active snoozed messages of the current account (of all accounts in all account mode)
     */
    public List<Message> getAllSnoozedMessages() {
        // Builds the same selection as getActiveMessagesSnoozedFolder but without a count
        // parameter, so every matching message is returned, earliest DateSnoozed first.
        synchronized (Mail2WorldApplication.getSyncObject()) {

            List<Message> messages = new ArrayList<>();
            final Uri contentUri = Uri.parse(DataBaseContentProvider.MESSAGE_CONTENT_URI.toString());

            StringBuilder sbMessageWhere = new StringBuilder();
            AccountEngine accountEngine = new AccountEngine();
            Account currentAccount = accountEngine.getCurrentAccount();

            if (currentAccount != null) {
                if (!currentAccount.isAllAccountMode()) {
                    sbMessageWhere.append("MESSAGES");
                    sbMessageWhere.append('.');
                    sbMessageWhere.append(DBConstants.MessageFields.MemberId);
                    sbMessageWhere.append("=");
                    sbMessageWhere.append(currentAccount.getMemberId());
                    sbMessageWhere.append(" AND ");
                }
            }

            sbMessageWhere.append(DBConstants.MessageFields.IsMsgMoving);
            sbMessageWhere.append("=");
            sbMessageWhere.append(0);

            sbMessageWhere.append(" AND ");
            sbMessageWhere.append(DBConstants.MessageFields.IsMsgActive);
            sbMessageWhere.append("=");
            sbMessageWhere.append(1);

            sbMessageWhere.append(" AND ");
            sbMessageWhere.append(DBConstants.MessageFields.IsSnoozed);
            sbMessageWhere.append("=");
            sbMessageWhere.append(1);

            Cursor cursor = getContext().getContentResolver().query(contentUri,
                    new String[1],
                    sbMessageWhere.toString(),
                    null,
                    DBConstants.MessageFields.DateSnoozed + " ASC");
            try {
                messages.addAll(mapCursorToMessageList(cursor));
            } finally {
                if (cursor != null) cursor.close();
            }
            return messages;
        }
    }

    /**
     * Gets count of all active snoozed messages
     *
     * @return count of messages, 0 on error
     */
    public int getCountOfSnoozedMessage() {
        // Builds the same selection as getAllSnoozedMessages against the counting URI and reads
        // the first column. Any exception is logged and 0 is returned.
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Cursor cursor = null;
            int count = 0;
            try {
                AccountEngine accountEngine = new AccountEngine();
                StringBuilder whereQuery = new StringBuilder();
                Account account = accountEngine.getCurrentAccount();
                if (account != null) {
                    if (!account.isAllAccountMode()) {
                        whereQuery.append("MESSAGES");
                        whereQuery.append('.');
                        whereQuery.append(DBConstants.MessageFields.MemberId);
                        whereQuery.append("=");
                        whereQuery.append(account.getMemberId());
                        whereQuery.append(" AND ");
                    }
                }

                whereQuery.append(DBConstants.MessageFields.IsMsgMoving);
                whereQuery.append("=");
                whereQuery.append(0);

                whereQuery.append(" AND ");
                whereQuery.append(DBConstants.MessageFields.IsMsgActive);
                whereQuery.append("=");
                whereQuery.append(1);

                whereQuery.append(" AND ");
                whereQuery.append(DBConstants.MessageFields.IsSnoozed);
                whereQuery.append("=");
                whereQuery.append(1);

                cursor = getContext().getContentResolver().query(
                        CountMessages.URI,
                        null,
                        whereQuery.toString(),
                        null,
                        null);

                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } catch (Exception e) {
                Log.d(TAG, e.getLocalizedMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return count;
        }
    }

    /**
     * Selects active, non-moving messages that are not snoozed now but whose DateSnoozed differs
     * from DateReceived. The last condition compares two columns, so it needs no argument. The
     * account scoping works as in getAllSnoozedMessages.
     */
    public List<Message> getAllMessagesWasSnoozed() {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            List<Message> messages = new ArrayList<>();
            final Uri contentUri = Uri.parse(DataBaseContentProvider.MESSAGE_CONTENT_URI.toString());

            StringBuilder sbMessageWhere = new StringBuilder();
            AccountEngine accountEngine = new AccountEngine();
            Account currentAccount = accountEngine.getCurrentAccount();

            if (currentAccount != null) {
                if (!currentAccount.isAllAccountMode()) {
                    sbMessageWhere.append("MESSAGES");
                    sbMessageWhere.append('.');
                    sbMessageWhere.append(DBConstants.MessageFields.MemberId);
                    sbMessageWhere.append("=");
                    sbMessageWhere.append(currentAccount.getMemberId());
                    sbMessageWhere.append(" AND ");
                }
            }

            sbMessageWhere.append(DBConstants.MessageFields.IsMsgMoving);
            sbMessageWhere.append("=");
            sbMessageWhere.append(0);

            sbMessageWhere.append(" AND ");
            sbMessageWhere.append(DBConstants.MessageFields.IsMsgActive);
            sbMessageWhere.append("=");
            sbMessageWhere.append(1);

            sbMessageWhere.append(" AND ");
            sbMessageWhere.append(DBConstants.MessageFields.IsSnoozed);
            sbMessageWhere.append("=");
            sbMessageWhere.append(0);

            sbMessageWhere.append(" AND ");
            sbMessageWhere.append(DBConstants.MessageFields.DateSnoozed);
            sbMessageWhere.append(" != ");
            sbMessageWhere.append(DBConstants.MessageFields.DateReceived);

            Cursor cursor = getContext().getContentResolver().query(contentUri,
                    new String[1],
                    sbMessageWhere.toString(),
                    null,
                    DBConstants.MessageFields.DateSnoozed + " ASC");
            try {
                messages.addAll(mapCursorToMessageList(cursor));
            } finally {
                if (cursor != null) cursor.close();
            }

            return messages;
        }
    }
}
