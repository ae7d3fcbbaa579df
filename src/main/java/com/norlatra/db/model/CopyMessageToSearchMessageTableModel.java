/*
 * Copies a filtered set of rows from MESSAGES into SEARCH_MESSAGES and manages no table of its
 * own. update is the entry point. It builds one INSERT ... SELECT statement from two parallel
 * column lists, each joined by getFileds, and runs it in a transaction that first empties
 * SEARCH_MESSAGES. SQLite pairs the inserted and selected columns by position, so the two lists
 * must keep the same length and order.
 */
package com.norlatra.db.model;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.norlatra.ToolsAndConstants.DBConstants;
import com.norlatra.Wrappers.DBWrappers.Field;

import java.util.ArrayList;
import java.util.List;

public class CopyMessageToSearchMessageTableModel extends SQLiteTableProvider {

    /**
     * QUERY names the operation rather than a table, and URI appends it as a path segment after
     * SEARCH_MESSAGES.
     */
    public static final String QUERY = "copy_message_from_message_table_to_search";
    public static final Uri URI = Uri.parse("content://com.alestra.ContentProviders.DataBaseContentProvider/SEARCH_MESSAGES/" + QUERY);

    /**
     * Joins the column names of fields with commas and no spaces, in list order. Columns A, B and
     * C give "A,B,C", and a single column gives "A" with no comma. An empty list gives an empty
     * string, which would leave an empty column list in the SQL built from it.
     */
    private String getFileds(List<Field> fields) {
        StringBuilder querBuilder = new StringBuilder();
        for (int i = 0; i < fields.size(); i++) {
            // The comma goes before every item except index 0, so the result has no trailing
            // separator.
            if (i != 0) {
                querBuilder.append(',');
            }
            querBuilder.append(fields.get(i).getColumnName());
        }
        return querBuilder.toString();
    }

    /**
     * No table name is passed up, because update names MESSAGES and SEARCH_MESSAGES directly.
     */
    public CopyMessageToSearchMessageTableModel() {
        super("");
    }

    @Override
    public Uri getBaseUri() {
        return URI;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // There are no need to create table here
    }

    /**
     * values is ignored, and only selection and selectionArgs shape the copy. The selection is
     * spliced after WHERE on MESSAGES, so it must be non-empty and written against MESSAGES column
     * names. Its ? placeholders are filled from selectionArgs.
     */
    @Override
    public int update(SQLiteDatabase db, ContentValues values, String selection, String[] selectionArgs) {

        //Copy to search message table
        String querySelect = "Select " + getFileds(getMessageFieldsToCopy()) + " from MESSAGES where " + selection;
        // queryInsert ends with a space, so prepending it to querySelect gives a single statement:
        // INSERT INTO SEARCH_MESSAGES(...) Select ... from MESSAGES where .... In it, SQLite
        // matches the n-th target column to the n-th selected column.
        String queryInsert = "INSERT INTO SEARCH_MESSAGES(" + getFileds(getSearchMessageFieldsToCopyInto()) + ") ";

        // The delete and the insert share one transaction. If execSQL throws,
        // setTransactionSuccessful is skipped and endTransaction in finally rolls back, so
        // SEARCH_MESSAGES keeps its previous rows instead of ending up empty.
        db.beginTransaction();
        try {
            // A null where clause deletes every row. After a successful call, SEARCH_MESSAGES
            // holds only the rows this selection matched, and a selection that matches nothing
            // leaves it empty.
            db.delete("SEARCH_MESSAGES", null, null);
            // execSQL with bind arguments rejects a null array with IllegalArgumentException, so
            // callers must pass an empty array when the selection has no placeholders. That throw
            // also rolls back the delete.
            db.execSQL(queryInsert + querySelect, selectionArgs);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Returns 0 however many rows were copied, so the result is not a row count.
        return 0;
    }

    /**
     * Lists the 66 target columns in SEARCH_MESSAGES, and entry n receives entry n of
     * getMessageFieldsToCopy. The two lists must be edited together and at the same position.
     * Otherwise the INSERT fails on a column count mismatch or stores values in the wrong columns
     * without any error.
     */
    private List<Field> getSearchMessageFieldsToCopyInto() {
        List<Field> fields = new ArrayList<Field>();

        fields.add(DBConstants.SearchMessageFields.BCC);
        fields.add(DBConstants.SearchMessageFields.BodyHTML);
        fields.add(DBConstants.SearchMessageFields.BodyText);
        fields.add(DBConstants.SearchMessageFields.FromName);
        fields.add(DBConstants.SearchMessageFields.CC);
        fields.add(DBConstants.SearchMessageFields.Content);
        fields.add(DBConstants.SearchMessageFields.MessageId);
        fields.add(DBConstants.SearchMessageFields.MemberId);
        fields.add(DBConstants.SearchMessageFields.MsgFolderId);
        fields.add(DBConstants.SearchMessageFields.Link);
        fields.add(DBConstants.SearchMessageFields.Summary);
        fields.add(DBConstants.SearchMessageFields.FromEmail);
        fields.add(DBConstants.SearchMessageFields.ToEmail);
        fields.add(DBConstants.SearchMessageFields.Subject);
        fields.add(DBConstants.SearchMessageFields.PartBodyText);
        fields.add(DBConstants.SearchMessageFields.IsRead);
        fields.add(DBConstants.SearchMessageFields.IsReplied);
        fields.add(DBConstants.SearchMessageFields.LocalId);
        fields.add(DBConstants.SearchMessageFields.IsForwarded);
        fields.add(DBConstants.SearchMessageFields.IsFollowuped);
        fields.add(DBConstants.SearchMessageFields.IsFlagged);
        fields.add(DBConstants.SearchMessageFields.IsContentLoaded);
        fields.add(DBConstants.SearchMessageFields.HasAttachment);
        fields.add(DBConstants.SearchMessageFields.DateIssued);
        fields.add(DBConstants.SearchMessageFields.DateUpdated);
        fields.add(DBConstants.SearchMessageFields.DateReceived);
        fields.add(DBConstants.SearchMessageFields.Priority);
        fields.add(DBConstants.SearchMessageFields.ColorFlag);
        fields.add(DBConstants.SearchMessageFields.ColorCode);
        fields.add(DBConstants.SearchMessageFields.Length);
        fields.add(DBConstants.SearchMessageFields.EntryId);
        fields.add(DBConstants.SearchMessageFields.IsMsgMoving);
        fields.add(DBConstants.SearchMessageFields.IsMsgSent);
        fields.add(DBConstants.SearchMessageFields.OriginalMsgId);
        fields.add(DBConstants.SearchMessageFields.IsAttachmentInfoDownloaded);
        fields.add(DBConstants.SearchMessageFields.AvatarLetters);
        fields.add(DBConstants.SearchMessageFields.AvatarColor);
        fields.add(DBConstants.SearchMessageFields.AvatarIconBitmap);
        fields.add(DBConstants.SearchMessageFields.FromDisplayText);
        fields.add(DBConstants.SearchMessageFields.SubjectDisplayText);
        fields.add(DBConstants.SearchMessageFields.ReadableDisplayDate);
        fields.add(DBConstants.SearchMessageFields.DisplayEmail);
        fields.add(DBConstants.SearchMessageFields.TypeFaceFromDisplayText);
        fields.add(DBConstants.SearchMessageFields.SubjectTextColor);
        fields.add(DBConstants.SearchMessageFields.ColoredFlagStar);
        fields.add(DBConstants.SearchMessageFields.LabelCRCIVColor);
        fields.add(DBConstants.SearchMessageFields.LabelCRCIVDrawable);
        fields.add(DBConstants.SearchMessageFields.ThreeDotsDrawable);
        fields.add(DBConstants.SearchMessageFields.ForwardReplyStatusDrawable);
        fields.add(DBConstants.SearchMessageFields.ReceiveDateTextColor);
        fields.add(DBConstants.SearchMessageFields.IsFullLoaded);
        fields.add(DBConstants.SearchMessageFields.OriginalDraftId);
        fields.add(DBConstants.SearchMessageFields.Draft);
        fields.add(DBConstants.SearchMessageFields.SendActionType);
        fields.add(DBConstants.SearchMessageFields.IsRequestReceipt);
        fields.add(DBConstants.SearchMessageFields.DispNotificationTo);
        fields.add(DBConstants.SearchMessageFields.Alias);
        fields.add(DBConstants.SearchMessageFields.FromNameLowerCase);
        fields.add(DBConstants.SearchMessageFields.FromEmailLowerCase);
        fields.add(DBConstants.SearchMessageFields.ToEmailLowerCase);
        fields.add(DBConstants.SearchMessageFields.CCLowerCase);
        fields.add(DBConstants.SearchMessageFields.BCCLowerCase);
        fields.add(DBConstants.SearchMessageFields.SubjectLowerCase);
        fields.add(DBConstants.SearchMessageFields.BodyTextLowerCase);
        fields.add(DBConstants.SearchMessageFields.DateSnoozed);
        fields.add(DBConstants.SearchMessageFields.IsRequestDeliveryReceipt);

        return fields;
    }

    /**
     * Lists the source columns in MESSAGES, read in the same order as the target list. For
     * example, the first three, MessageFields.BCC, BodyHTML and BodyText, land in
     * SearchMessageFields.BCC, BodyHTML and BodyText.
     */
    private List<Field> getMessageFieldsToCopy() {
        List<Field> fields = new ArrayList<Field>();

        fields.add(DBConstants.MessageFields.BCC);
        fields.add(DBConstants.MessageFields.BodyHTML);
        fields.add(DBConstants.MessageFields.BodyText);
        fields.add(DBConstants.MessageFields.FromName);
        fields.add(DBConstants.MessageFields.CC);
        fields.add(DBConstants.MessageFields.Content);
        fields.add(DBConstants.MessageFields.MessageId);
        fields.add(DBConstants.MessageFields.MemberId);
        fields.add(DBConstants.MessageFields.MsgFolderId);
        fields.add(DBConstants.MessageFields.Link);
        fields.add(DBConstants.MessageFields.Summary);
        fields.add(DBConstants.MessageFields.FromEmail);
        fields.add(DBConstants.MessageFields.ToEmail);
        fields.add(DBConstants.MessageFields.Subject);
        fields.add(DBConstants.MessageFields.PartBodyText);
        fields.add(DBConstants.MessageFields.IsRead);
        fields.add(DBConstants.MessageFields.IsReplied);
        fields.add(DBConstants.MessageFields.LocalId);
        fields.add(DBConstants.MessageFields.IsForwarded);
        fields.add(DBConstants.MessageFields.IsFollowuped);
        fields.add(DBConstants.MessageFields.IsFlagged);
        fields.add(DBConstants.MessageFields.IsContentLoaded);
        fields.add(DBConstants.MessageFields.HasAttachment);
        fields.add(DBConstants.MessageFields.DateIssued);
        fields.add(DBConstants.MessageFields.DateUpdated);
        fields.add(DBConstants.MessageFields.DateReceived);
        fields.add(DBConstants.MessageFields.Priority);
        fields.add(DBConstants.MessageFields.ColorFlag);
        fields.add(DBConstants.MessageFields.ColorCode);
        fields.add(DBConstants.MessageFields.Length);
        fields.add(DBConstants.MessageFields.EntryId);
        fields.add(DBConstants.MessageFields.IsMsgMoving);
        fields.add(DBConstants.MessageFields.IsMsgSent);
        fields.add(DBConstants.MessageFields.OriginalMsgId);
        fields.add(DBConstants.MessageFields.IsAttachmentInfoDownloaded);
        fields.add(DBConstants.MessageFields.AvatarLetters);
        fields.add(DBConstants.MessageFields.AvatarColor);
        fields.add(DBConstants.MessageFields.AvatarIconBitmap);
        fields.add(DBConstants.MessageFields.FromDisplayText);
        fields.add(DBConstants.MessageFields.SubjectDisplayText);
        fields.add(DBConstants.MessageFields.ReadableDisplayDate);
        fields.add(DBConstants.MessageFields.DisplayEmail);
        fields.add(DBConstants.MessageFields.TypeFaceFromDisplayText);
        fields.add(DBConstants.MessageFields.SubjectTextColor);
        fields.add(DBConstants.MessageFields.ColoredFlagStar);
        fields.add(DBConstants.MessageFields.LabelCRCIVColor);
        fields.add(DBConstants.MessageFields.LabelCRCIVDrawable);
        fields.add(DBConstants.MessageFields.ThreeDotsDrawable);
        fields.add(DBConstants.MessageFields.ForwardReplyStatusDrawable);
        fields.add(DBConstants.MessageFields.ReceiveDateTextColor);
        fields.add(DBConstants.MessageFields.IsFullLoaded);
        fields.add(DBConstants.MessageFields.OriginalDraftId);
        fields.add(DBConstants.MessageFields.Draft);
        fields.add(DBConstants.MessageFields.SendActionType);
        fields.add(DBConstants.MessageFields.IsRequestReceipt);
        fields.add(DBConstants.MessageFields.DispNotificationTo);
        fields.add(DBConstants.MessageFields.Alias);
        fields.add(DBConstants.MessageFields.FromNameLowerCase);
        fields.add(DBConstants.MessageFields.FromEmailLowerCase);
        fields.add(DBConstants.MessageFields.ToEmailLowerCase);
        fields.add(DBConstants.MessageFields.CCLowerCase);
        fields.add(DBConstants.MessageFields.BCCLowerCase);
        fields.add(DBConstants.MessageFields.SubjectLowerCase);
        fields.add(DBConstants.MessageFields.BodyTextLowerCase);
        fields.add(DBConstants.MessageFields.DateSnoozed);
        fields.add(DBConstants.MessageFields.IsRequestDeliveryReceipt);

        return fields;
    }
}
