/*
 * Defines the SQLite schema for the MESSAGES table and the content URI that addresses it. The
 * SQLiteTableProvider base routes query, insert, delete and update to this table through the name
 * passed to its constructor. onCreate builds the table, and onUpgrade rebuilds it when the version
 * changes. Inserts use the base CONFLICT_REPLACE path, so the UNIQUE MESSAGE_ID column decides
 * when an incoming row overwrites a stored one.
 */
package com.norlatra.db.model;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.norlatra.ToolsAndConstants.DBConstants;

public class MessagesModel extends SQLiteTableProvider {

    /**
     * TABLE_NAME is a compile-time constant, so its value is inlined here even though it is
     * declared on the next line, and the URI ends in /MESSAGES.
     */
    public static final Uri URI = Uri.parse("content://com.alestra.ContentProviders.DataBaseContentProvider/" + MessagesModel.TABLE_NAME);
    public static final String TABLE_NAME = "MESSAGES";

    public interface Columns extends BaseColumns {
        String NAME = "name";
    }

    public MessagesModel() {
        super(MessagesModel.TABLE_NAME);
    }

    @Override
    public Uri getBaseUri() {
        return URI;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // MESSAGE_ID is UNIQUE. Under the base CONFLICT_REPLACE insert, a row with an existing
        // MESSAGE_ID deletes the old row and is stored with a fresh _id; under the base
        // CONFLICT_IGNORE update, a change that would duplicate it is skipped. MSG_FOLDER_ID and
        // ORIGINAL_ACCOUNT are NOT NULL with no default, so any insert lacking them fails.
        // IS_IGNORE_ORIGINAL and IsSnoozed default to 0 and IsMsgActive defaults to 1 when
        // omitted. The embedded newlines are plain SQL whitespace. Because of "if not exists",
        // renaming a DBConstants name affects only newly built tables until onUpgrade rebuilds an
        // existing one.
        String STMT1 = "create table if not exists " + MessagesModel.TABLE_NAME + " (\""
                + BaseColumns._ID + "\" INTEGER PRIMARY KEY AUTOINCREMENT, \n\""
                + "MESSAGE_ID\" TEXT NOT NULL UNIQUE, \n\""
                + "MEMBER_ID\" INTEGER , \n\""
                + "MSG_FOLDER_ID\" TEXT NOT NULL , \n\""
                + "LINK\" TEXT , \n\""
                + "SUMMARY\" TEXT , \n\""
                + "CONTENT\" TEXT , \n\""
                + "FROM_NAME\" TEXT , \n\""
                + "FROM_EMAIL\" TEXT , \n\""
                + "TO_EMAIL\" TEXT ,\n \""
                + "CC\" TEXT , \n\""
                + "BCC\" TEXT , \n\""
                + "SUBJECT\" TEXT ,\n \""
                + "BODY_TEXT\" TEXT ,\n \""
                + "BODY_HTML\" TEXT , \n\""
                + "PART_BODY_TEXT\" TEXT , \n\""
                + "IS_READ\" INTEGER , \n\""
                + "IS_REPLIED\" INTEGER ,\n \""
                + "IS_FORWARDED\" INTEGER ,\n \""
                + "IS_FOLLOWUPED\" INTEGER ,\n \""
                + "IS_FLAGGED\" INTEGER , \n\""
                + "IS_CONTENT_LOADED\" INTEGER , \n\""
                + "HAS_ATTACHMENT\" INTEGER ,\n \""
                + "DATE_ISSUED\" INTEGER , \n\""
                + "DATE_UPDATED\" INTEGER , \n\""
                + "DATE_RECEIVED\" INTEGER ,\n \""
                + "PRIORITY\" INTEGER , \n\""
                + "COLOR_FLAG\" TEXT ,\n \""
                + "COLOR_CODE\" TEXT , \n\""
                + "LENGTH\" INTEGER ,\n \""
                + "ENTRY_ID\" INTEGER , \n\""
                + "IS_MSG_MOVING\" INTEGER , \n\""
                + "IS_MSG_SENT\" INTEGER , \n\""
                + "ORIGINAL_MSG_ID\" TEXT ,\n \""
                + "IS_ATTACHMENT_INFO_DOWNLOADED\" INTEGER , \n\""
                + "AVATAR_LETTERS\" TEXT , \n\""
                + "AVATAR_COLOR\" INTEGER , \n\""
                + "AVATAR_ICON_BITMAP\" INTEGER , \n\""
                + "FROM_DISPLAY_TEXT\" TEXT , \n\""
                + "SUBJECT_DISPLAY_TEXT\" TEXT , \n\""
                + "READABLE_DISPLAY_DATE\" TEXT , \n\""
                + "DISPLAY_EMAIL\" TEXT , \n\""
                + "TYPE_FACE_FROM_DISPLAY_TEXT\" INTEGER , \n\""
                + "SUBJECT_TEXT_COLOR\" INTEGER , \n\""
                + "COLORED_FLAG_STAR\" INTEGER , \n\""
                + "LABEL_CRCIVCOLOR\" INTEGER , \n\""
                + "LABEL_CRCIVDRAWABLE\" INTEGER ,\n \""
                + "THREE_DOTS_DRAWABLE\" INTEGER ,\n \""
                + "FORWARD_REPLY_STATUS_DRAWABLE\" INTEGER ,\n \""
                + "RECEIVE_DATE_TEXT_COLOR\" INTEGER , \n\""
                + "IS_FULL_LOADED\" INTEGER , \n\""
                + "ORIGINAL_DRAFT_ID\" TEXT , \n\""
                + "DRAFT\" TEXT , \n\""
                + "SEND_ACTION_TYPE\" TEXT ,\n \""
                + "IS_REQUEST_RECEIPT\" INTEGER ,\n \""
                + "DISP_NOTIFICATION_TO\" TEXT,\n \""
                + "ALIAS\" INTEGER, \n\""
                + "SUBJECT_LOWER_CASE\" TEXT, \n\""
                + "BODY_TEXT_LOWER_CASE\" TEXT,\n \""
                + "FROM_NAME_LOWER_CASE\" TEXT,\n \""
                + "FROM_EMAIL_LOWER_CASE\" TEXT,\n \""
                + "TO_EMAIL_LOWER_CASE\" TEXT,\n \""
                + "CC_LOWER_CASE\" TEXT, \n\""
                + "BCC_LOWER_CASE\" TEXT, \n\""
                + "DRAFT_HTML\" TEXT, \n\""
                + "ORIGINAL_TEXT\" TEXT, \n\""
                + "ORIGINAL_HTML\" TEXT, \n\""
                + "IS_IGNORE_ORIGINAL\" INTEGER DEFAULT 0,\n\""
                + DBConstants.MessageFields.IsMsgActive + "\" INTEGER DEFAULT 1,\n "
                + "\"ORIGINAL_ACCOUNT\" TEXT NOT NULL, \n\"" + DBConstants.MessageFields.IdOfDraftOnWhichMsgIsBased + "\" TEXT, \n"
                + "\"CLIENT_MESSAGE_ID\" TEXT, \n"
                + "\"" + DBConstants.MessageFields.IsSnoozed + "\" INTEGER DEFAULT 0,\n"
                + "\"" + DBConstants.MessageFields.DateSnoozed + "\" INTEGER, \n"
                + "\"IS_REQUEST_DELIVERY_RECEIPT\" INTEGER)\n";

        db.execSQL(STMT1);
    }

    /**
     * Discards every stored message: the table is dropped and recreated empty by onCreate whatever
     * oldVersion and newVersion are, which matches the base behaviour because mName is MESSAGES.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String STMT1 = "DROP TABLE IF EXISTS " + MessagesModel.TABLE_NAME;
        db.execSQL(STMT1);
        onCreate(db);
    }

}
