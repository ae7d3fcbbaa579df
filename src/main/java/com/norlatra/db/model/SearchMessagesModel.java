/*
 * Defines SEARCH_MESSAGES, a message table shaped like MESSAGES with an extra SEARCH_STRING
 * column, and overrides the paths that write to it. Inserts replace any row that has the same
 * MESSAGE_ID. Updates run inside their own transaction. An upgrade drops and recreates the table,
 * discarding its rows.
 */
package com.norlatra.db.model;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

public class SearchMessagesModel extends SQLiteTableProvider {

    public static final Uri URI = Uri.parse("content://com.alestra.ContentProviders.DataBaseContentProvider/" + SearchMessagesModel.TABLE_NAME);
    public static final String TABLE_NAME = "SEARCH_MESSAGES";

    public interface Columns extends BaseColumns {
        String NAME = "name";
    }

    public SearchMessagesModel() {
        super(SearchMessagesModel.TABLE_NAME);
    }

    @Override
    public Uri getBaseUri() {
        return URI;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Compared with MESSAGES, this table has no DRAFT_HTML, ORIGINAL_TEXT, ORIGINAL_HTML,
        // IS_IGNORE_ORIGINAL, ORIGINAL_ACCOUNT or CLIENT_MESSAGE_ID column. It adds SEARCH_STRING
        // and names its snooze date column literally as DATE_SNOOZED. ContentValues carrying any
        // column not listed here make the insert or update fail. MESSAGE_ID is UNIQUE and
        // MSG_FOLDER_ID is NOT NULL without a default, so every insert needs both.
        String STMT1 = "create table if not exists " + SearchMessagesModel.TABLE_NAME + " (\""
                + BaseColumns._ID + "\" INTEGER PRIMARY KEY AUTOINCREMENT, \""
                + "MESSAGE_ID\" TEXT NOT NULL UNIQUE, \""
                + "MEMBER_ID\" INTEGER , \""
                + "MSG_FOLDER_ID\" TEXT NOT NULL , \""
                + "LINK\" TEXT , \""
                + "SUMMARY\" TEXT , \""
                + "CONTENT\" TEXT , \""
                + "FROM_NAME\" TEXT , \""
                + "FROM_EMAIL\" TEXT , \""
                + "TO_EMAIL\" TEXT , \""
                + "CC\" TEXT , \""
                + "BCC\" TEXT , \""
                + "SUBJECT\" TEXT , \""
                + "BODY_TEXT\" TEXT , \""
                + "BODY_HTML\" TEXT , \""
                + "PART_BODY_TEXT\" TEXT , \""
                + "IS_READ\" INTEGER , \""
                + "IS_REPLIED\" INTEGER , \""
                + "IS_FORWARDED\" INTEGER , \""
                + "IS_FOLLOWUPED\" INTEGER , \""
                + "IS_FLAGGED\" INTEGER , \""
                + "IS_CONTENT_LOADED\" INTEGER , \""
                + "HAS_ATTACHMENT\" INTEGER , \""
                + "DATE_ISSUED\" INTEGER , \""
                + "DATE_UPDATED\" INTEGER , \""
                + "DATE_RECEIVED\" INTEGER , \""
                + "PRIORITY\" INTEGER , \""
                + "COLOR_FLAG\" TEXT , \""
                + "COLOR_CODE\" TEXT , \""
                + "LENGTH\" INTEGER , \""
                + "ENTRY_ID\" INTEGER , \""
                + "IS_MSG_MOVING\" INTEGER , \""
                + "IS_MSG_SENT\" INTEGER , \""
                + "ORIGINAL_MSG_ID\" TEXT , \""
                + "IS_ATTACHMENT_INFO_DOWNLOADED\" INTEGER , \""
                + "AVATAR_LETTERS\" TEXT , \""
                + "AVATAR_COLOR\" INTEGER , \""
                + "AVATAR_ICON_BITMAP\" INTEGER , \""
                + "FROM_DISPLAY_TEXT\" TEXT , \""
                + "SUBJECT_DISPLAY_TEXT\" TEXT , \""
                + "READABLE_DISPLAY_DATE\" TEXT , \""
                + "DISPLAY_EMAIL\" TEXT , \""
                + "TYPE_FACE_FROM_DISPLAY_TEXT\" INTEGER , \""
                + "SUBJECT_TEXT_COLOR\" INTEGER , \""
                + "COLORED_FLAG_STAR\" INTEGER , \""
                + "LABEL_CRCIVCOLOR\" INTEGER , \""
                + "LABEL_CRCIVDRAWABLE\" INTEGER , \""
                + "THREE_DOTS_DRAWABLE\" INTEGER , \""
                + "FORWARD_REPLY_STATUS_DRAWABLE\" INTEGER , \""
                + "RECEIVE_DATE_TEXT_COLOR\" INTEGER , \""
                + "IS_FULL_LOADED\" INTEGER , \""
                + "ORIGINAL_DRAFT_ID\" TEXT , \""
                + "DRAFT\" TEXT , \""
                + "SEND_ACTION_TYPE\" TEXT , \""
                + "IS_REQUEST_RECEIPT\" INTEGER , \""
                + "DISP_NOTIFICATION_TO\" TEXT, "
                + "\"ALIAS\" INTEGER, \""
                + "SUBJECT_LOWER_CASE\" TEXT, \""
                + "BODY_TEXT_LOWER_CASE\" TEXT, \""
                + "FROM_NAME_LOWER_CASE\" TEXT, \""
                + "FROM_EMAIL_LOWER_CASE\" TEXT, \""
                + "TO_EMAIL_LOWER_CASE\" TEXT, \""
                + "CC_LOWER_CASE\" TEXT, \""
                + "BCC_LOWER_CASE\" TEXT, \""
                + "DATE_SNOOZED\" INTEGER, \""
                + "SEARCH_STRING\" TEXT, \""
                + "IS_REQUEST_DELIVERY_RECEIPT\" INTEGER"
                + " )";

        db.execSQL(STMT1);

    }

    /**
     * Uses the same conflict rule as the base insert but names the table directly. A row whose
     * MESSAGE_ID matches a stored one replaces it and receives a new _id.
     */
    @Override
    public long insert(SQLiteDatabase db, ContentValues values) {
        return db.insertWithOnConflict(SearchMessagesModel.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Unlike the base update, this uses the default ABORT conflict rule, so an update that would
     * duplicate a MESSAGE_ID throws instead of skipping the row.
     */
    @Override
    public int update(SQLiteDatabase db, ContentValues values, String where, String[] selectionArgs) {
        db.beginTransaction();
        int result = 0;
        try {
            result = db.update(SearchMessagesModel.TABLE_NAME, values, where, selectionArgs);
            db.setTransactionSuccessful();
        } finally {
            // Running endTransaction in finally rolls the update back if db.update throws, because
            // setTransactionSuccessful is never reached. On success it commits, and result holds
            // the number of changed rows.
            db.endTransaction();
        }
        return result;
    }

    /**
     * Drops and rebuilds the table on any version change, losing every stored search row.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String STMT1 = "DROP TABLE IF EXISTS " + SearchMessagesModel.TABLE_NAME;
        db.execSQL(STMT1);
        onCreate(db);
    }

}
