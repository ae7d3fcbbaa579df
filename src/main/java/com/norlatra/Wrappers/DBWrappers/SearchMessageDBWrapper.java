/*
 * Stores Message objects as rows of the search-messages table and reads them back, doing every
 * query and write through the app's ContentResolver against DataBaseContentProvider URIs rather
 * than an SQLite handle. The writers turn a Message into ContentValues keyed by
 * SearchMessageFields column names. They lowercase the message and folder ids so that the id-bound
 * selections in the reads, updates and deletes match. Reads build Message objects from the
 * returned cursor, mostly through the Message(Cursor) constructor, and in getAll column by column.
 * The two copy methods fill the table through an update on a dedicated provider URI, with where
 * clauses built over MessageFields columns from a LoaderValue; getMessagesOnSearch then pages
 * through matching rows and polls a shared AtomicBoolean so it can be abandoned. Two lookups hold
 * the application-wide sync object for the whole of their query.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.norlatra.ContentProviders.DataBaseContentProvider;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.MenuData.MenuItem;
import com.norlatra.Model.Message;
import com.norlatra.ToolsAndConstants.DBConstants;
import com.norlatra.ToolsAndConstants.QuickViewFilterInfo;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.db.model.CopyMessageToSearchMessageTableModel;
import com.norlatra.db.model.CountSearchMessagesModel;
import com.norlatra.mvp.main_screen.model.LoaderValue;
import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Extends BaseMessageDBWrapper<Message>. The getContext() call that every method here uses to
 * reach the ContentResolver comes from that base class.
 */
public class SearchMessageDBWrapper extends BaseMessageDBWrapper<Message> {

    @Override
    public long insert(Message object) {
        // Builds one ContentValues for the message. The keys match insertOrReplace and insertInTx,
        // but not insertOrReplaceInTx, which also writes DateSnoozed and IsFullLoaded. A new
        // column therefore has to be added to each builder separately.
        ContentValues contentValues = new ContentValues();
        // Ids are stored lowercased because every lookup, update and delete in this class binds
        // the lowercased id. A null message id or folder id throws NullPointerException here,
        // before anything is sent to the provider.
        contentValues.put(DBConstants.SearchMessageFields.MessageId.getColumnName(), object.getMessageId().toLowerCase());
        contentValues.put(DBConstants.SearchMessageFields.MemberId.getColumnName(), object.getMemberId());
        contentValues.put(DBConstants.SearchMessageFields.MsgFolderId.getColumnName(), object.getMsgFolderId().toLowerCase());
        contentValues.put(DBConstants.SearchMessageFields.Link.getColumnName(), object.getLink());
        contentValues.put(DBConstants.SearchMessageFields.Summary.getColumnName(), object.getSummary());
        contentValues.put(DBConstants.SearchMessageFields.Content.getColumnName(), object.getContent());
        contentValues.put(DBConstants.SearchMessageFields.FromName.getColumnName(), object.getFromName());
        contentValues.put(DBConstants.SearchMessageFields.FromEmail.getColumnName(), object.getFromEmail());
        contentValues.put(DBConstants.SearchMessageFields.ToEmail.getColumnName(), object.getToEmail());
        contentValues.put(DBConstants.SearchMessageFields.CC.getColumnName(), object.getCC());
        contentValues.put(DBConstants.SearchMessageFields.BCC.getColumnName(), object.getBCC());
        contentValues.put(DBConstants.SearchMessageFields.Subject.getColumnName(), object.getSubject());
        contentValues.put(DBConstants.SearchMessageFields.BodyText.getColumnName(), object.getBodyText());
        contentValues.put(DBConstants.SearchMessageFields.BodyHTML.getColumnName(), object.getBodyHTML());
        contentValues.put(DBConstants.SearchMessageFields.PartBodyText.getColumnName(), object.getPartBodyText());
        // Flag values go to ContentValues as the getters return them. getAll reads these integer
        // columns back as true only when the stored value is 1.
        contentValues.put(DBConstants.SearchMessageFields.IsRead.getColumnName(), object.getIsRead());
        contentValues.put(DBConstants.SearchMessageFields.IsReplied.getColumnName(), object.getIsReplied());
        contentValues.put(DBConstants.SearchMessageFields.IsForwarded.getColumnName(), object.getIsForwarded());
        contentValues.put(DBConstants.SearchMessageFields.IsFollowuped.getColumnName(), object.getIsFollowuped());
        contentValues.put(DBConstants.SearchMessageFields.IsFlagged.getColumnName(), object.getIsFlagged());
        contentValues.put(DBConstants.SearchMessageFields.IsContentLoaded.getColumnName(), object.getIsContentLoaded());
        contentValues.put(DBConstants.SearchMessageFields.HasAttachment.getColumnName(), object.getHasAttachment());
        // The date getters' long values are stored unchanged. DateReceived is the column the
        // search and list reads sort on, and the one the count lookup compares with <=.
        contentValues.put(DBConstants.SearchMessageFields.DateIssued.getColumnName(), object.getDateIssued());
        contentValues.put(DBConstants.SearchMessageFields.DateUpdated.getColumnName(), object.getDateUpdated());
        contentValues.put(DBConstants.SearchMessageFields.DateReceived.getColumnName(), object.getDateReceived());
        contentValues.put(DBConstants.SearchMessageFields.Priority.getColumnName(), object.getPriority());
        contentValues.put(DBConstants.SearchMessageFields.ColorFlag.getColumnName(), object.getColorFlag());
        contentValues.put(DBConstants.SearchMessageFields.ColorCode.getColumnName(), object.getColorCode());
        contentValues.put(DBConstants.SearchMessageFields.Length.getColumnName(), object.getLength());
        contentValues.put(DBConstants.SearchMessageFields.EntryId.getColumnName(), object.getEntryId());
        contentValues.put(DBConstants.SearchMessageFields.IsMsgMoving.getColumnName(), object.getIsMsgMoving());
        contentValues.put(DBConstants.SearchMessageFields.IsMsgSent.getColumnName(), object.getIsMsgSent());
        contentValues.put(DBConstants.SearchMessageFields.OriginalMsgId.getColumnName(),object.getOriginalMsgId());
        contentValues.put(DBConstants.SearchMessageFields.IsAttachmentInfoDownloaded.getColumnName(), object.getIsAttachmentInfoDownloaded());
        contentValues.put(DBConstants.SearchMessageFields.AvatarLetters.getColumnName(), object.getAvatarLettersForSave());
        contentValues.put(DBConstants.SearchMessageFields.AvatarColor.getColumnName(), object.getAvatarColor());
        contentValues.put(DBConstants.SearchMessageFields.FromDisplayText.getColumnName(), object.getFromDisplayTextForSave());
        contentValues.put(DBConstants.SearchMessageFields.SubjectDisplayText.getColumnName(), object.getSubjectDisplayText());
        contentValues.put(DBConstants.SearchMessageFields.OriginalDraftId.getColumnName(), object.getOriginalDraftSession());
        contentValues.put(DBConstants.SearchMessageFields.Draft.getColumnName(), object.getDraft());
        contentValues.put(DBConstants.SearchMessageFields.SendActionType.getColumnName(), object.getSendActionType());
        contentValues.put(DBConstants.SearchMessageFields.IsRequestReceipt.getColumnName(), object.getIsRequestReceipt());
        contentValues.put(DBConstants.SearchMessageFields.DispNotificationTo.getColumnName(), object.getDispNotificationTo());
        contentValues.put(DBConstants.SearchMessageFields.Alias.getColumnName(), object.getAlias());
        // The lowercase copies of name, addresses, subject and body are written only by the insert
        // builders. update, updateWithoutSearch and updateOnlyMetaData leave these columns holding
        // whatever was stored before.
        contentValues.put(DBConstants.SearchMessageFields.FromNameLowerCase.getColumnName(), object.getFromNameLowerCase());
        contentValues.put(DBConstants.SearchMessageFields.FromEmailLowerCase.getColumnName(), object.getFromEmailLowerCase());
        contentValues.put(DBConstants.SearchMessageFields.ToEmailLowerCase.getColumnName(), object.getToEmailLowerCase());
        contentValues.put(DBConstants.SearchMessageFields.CCLowerCase.getColumnName(), object.getCCLowerCase());
        contentValues.put(DBConstants.SearchMessageFields.BCCLowerCase.getColumnName(), object.getBCCLowerCase());
        contentValues.put(DBConstants.SearchMessageFields.SubjectLowerCase.getColumnName(), object.getSubjectLowerCase());
        contentValues.put(DBConstants.SearchMessageFields.BodyTextLowerCase.getColumnName(), object.getBodyTextLowerCase());
        // SearchString is the column getMessagesOnSearch matches with LIKE, so a row inserted with
        // a null or stale value here will not be found by that search.
        contentValues.put(DBConstants.SearchMessageFields.SearchString.getColumnName(), object.getSearchString());
        contentValues.put(DBConstants.SearchMessageFields.IsRequestDeliveryReceipt.getColumnName(), object.getIsRequestDeliveryReceipt());
        // The provider answers with the new row's URI, and its last path segment is parsed as the
        // row id. A null URI or a missing segment leaves the result at 0, and a non-numeric
        // segment throws NumberFormatException.
        long id = 0;
        Uri currentUri = DataBaseContentProvider.SEARCH_MESSAGE_CONTENT_URI;
        Uri uri = getContext().getContentResolver().insert(currentUri, contentValues);
        if (uri != null && uri.getLastPathSegment() != null) {
            id = Long.parseLong(uri.getLastPathSegment());
        }
        return id;
    }

    @Override
    public long insertOrReplace(Message object) {
        // Sends the same values and makes the same insert call as insert, with no delete or update
        // beforehand. Whether a row already holding this message id is replaced or kept is
        // therefore decided by the provider and the table's own constraints.
        ContentValues contentValues = new ContentValues();
        contentValues.put(DBConstants.SearchMessageFields.MessageId.getColumnName(), object.getMessageId().toLowerCase());
        contentValues.put(DBConstants.SearchMessageFields.MemberId.getColumnName(), object.getMemberId());
        contentValues.put(DBConstants.SearchMessageFields.MsgFolderId.getColumnName(), object.getMsgFolderId().toLowerCase());
        contentValues.put(DBConstants.SearchMessageFields.Link.getColumnName(), object.getLink());
        contentValues.put(DBConstants.SearchMessageFields.Summary.getColumnName(), object.getSummary());
        contentValues.put(DBConstants.SearchMessageFields.Content.getColumnName(), object.getContent());
        contentValues.put(DBConstants.SearchMessageFields.FromName.getColumnName(), object.getFromName());
        contentValues.put(DBConstants.SearchMessageFields.FromEmail.getColumnName(), object.getFromEmail());
        contentValues.put(DBConstants.SearchMessageFields.ToEmail.getColumnName(), object.getToEmail());
        contentValues.put(DBConstants.SearchMessageFields.CC.getColumnName(), object.getCC());
        contentValues.put(DBConstants.SearchMessageFields.BCC.getColumnName(), object.getBCC());
        contentValues.put(DBConstants.SearchMessageFields.Subject.getColumnName(), object.getSubject());
        contentValues.put(DBConstants.SearchMessageFields.BodyText.getColumnName(), object.getBodyText());
        contentValues.put(DBConstants.SearchMessageFields.BodyHTML.getColumnName(), object.getBodyHTML());
        contentValues.put(DBConstants.SearchMessageFields.PartBodyText.getColumnName(), object.getPartBodyText());
        contentValues.put(DBConstants.SearchMessageFields.IsRead.getColumnName(), object.getIsRead());
        contentValues.put(DBConstants.SearchMessageFields.IsReplied.getColumnName(), object.getIsReplied());
        contentValues.put(DBConstants.SearchMessageFields.IsForwarded.getColumnName(), object.getIsForwarded());
        contentValues.put(DBConstants.SearchMessageFields.IsFollowuped.getColumnName(), object.getIsFollowuped());
        contentValues.put(DBConstants.SearchMessageFields.IsFlagged.getColumnName(), object.getIsFlagged());
        contentValues.put(DBConstants.SearchMessageFields.IsContentLoaded.getColumnName(), object.getIsContentLoaded());
        contentValues.put(DBConstants.SearchMessageFields.HasAttachment.getColumnName(), object.getHasAttachment());
        contentValues.put(DBConstants.SearchMessageFields.DateIssued.getColumnName(), object.getDateIssued());
        contentValues.put(DBConstants.SearchMessageFields.DateUpdated.getColumnName(), object.getDateUpdated());
        contentValues.put(DBConstants.SearchMessageFields.DateReceived.getColumnName(), object.getDateReceived());
        contentValues.put(DBConstants.SearchMessageFields.Priority.getColumnName(), object.getPriority());
        contentValues.put(DBConstants.SearchMessageFields.ColorFlag.getColumnName(), object.getColorFlag());
        contentValues.put(DBConstants.SearchMessageFields.ColorCode.getColumnName(), object.getColorCode());
        contentValues.put(DBConstants.SearchMessageFields.Length.getColumnName(), object.getLength());
        contentValues.put(DBConstants.SearchMessageFields.EntryId.getColumnName(), object.getEntryId());
        contentValues.put(DBConstants.SearchMessageFields.IsMsgMoving.getColumnName(), object.getIsMsgMoving());
        contentValues.put(DBConstants.SearchMessageFields.IsMsgSent.getColumnName(), object.getIsMsgSent());
        contentValues.put(DBConstants.SearchMessageFields.OriginalMsgId.getColumnName(),object.getOriginalMsgId());
        contentValues.put(DBConstants.SearchMessageFields.IsAttachmentInfoDownloaded.getColumnName(), object.getIsAttachmentInfoDownloaded());
        contentValues.put(DBConstants.SearchMessageFields.AvatarLetters.getColumnName(), object.getAvatarLettersForSave());
        contentValues.put(DBConstants.SearchMessageFields.AvatarColor.getColumnName(), object.getAvatarColor());
        contentValues.put(DBConstants.SearchMessageFields.FromDisplayText.getColumnName(), object.getFromDisplayTextForSave());
        contentValues.put(DBConstants.SearchMessageFields.SubjectDisplayText.getColumnName(), object.getSubjectDisplayText());
        contentValues.put(DBConstants.SearchMessageFields.OriginalDraftId.getColumnName(), object.getOriginalDraftSession());
        contentValues.put(DBConstants.SearchMessageFields.Draft.getColumnName(), object.getDraft());
        contentValues.put(DBConstants.SearchMessageFields.SendActionType.getColumnName(), object.getSendActionType());
        contentValues.put(DBConstants.SearchMessageFields.IsRequestReceipt.getColumnName(), object.getIsRequestReceipt());
        contentValues.put(DBConstants.SearchMessageFields.DispNotificationTo.getColumnName(), object.getDispNotificationTo());
        contentValues.put(DBConstants.SearchMessageFields.Alias.getColumnName(), object.getAlias());
        contentValues.put(DBConstants.SearchMessageFields.FromNameLowerCase.getColumnName(), object.getFromNameLowerCase());
        contentValues.put(DBConstants.SearchMessageFields.FromEmailLowerCase.getColumnName(), object.getFromEmailLowerCase());
        contentValues.put(DBConstants.SearchMessageFields.ToEmailLowerCase.getColumnName(), object.getToEmailLowerCase());
        contentValues.put(DBConstants.SearchMessageFields.CCLowerCase.getColumnName(), object.getCCLowerCase());
        contentValues.put(DBConstants.SearchMessageFields.BCCLowerCase.getColumnName(), object.getBCCLowerCase());
        contentValues.put(DBConstants.SearchMessageFields.SubjectLowerCase.getColumnName(), object.getSubjectLowerCase());
        contentValues.put(DBConstants.SearchMessageFields.BodyTextLowerCase.getColumnName(), object.getBodyTextLowerCase());
        contentValues.put(DBConstants.SearchMessageFields.SearchString.getColumnName(), object.getSearchString());
        contentValues.put(DBConstants.SearchMessageFields.IsRequestDeliveryReceipt.getColumnName(), object.getIsRequestDeliveryReceipt());
        long id = 0;
        Uri currentUri = DataBaseContentProvider.SEARCH_MESSAGE_CONTENT_URI;
        Uri uri = getContext().getContentResolver().insert(currentUri, contentValues);
        if (uri != null && uri.getLastPathSegment() != null) {
            id = Long.parseLong(uri.getLastPathSegment());
        }
        return id;
    }

    @Override
    public long insertInTx(List<Message> objects) {
        // A null list returns -1. An empty list still reaches bulkInsert, with an empty array, so
        // the result is whatever count the provider reports for zero rows.
        if (objects == null)
            return -1;

        List<ContentValues> contentValuesList = new ArrayList<ContentValues>();
        for (Message object : objects) {
            ContentValues contentValues = new ContentValues();
            // No try surrounds the loop body. A null id or folder id in any message throws, and
            // because the bulk call comes only after the loop, none of the batch is sent.
            contentValues.put(DBConstants.SearchMessageFields.MessageId.getColumnName(), object.getMessageId().toLowerCase());
            contentValues.put(DBConstants.SearchMessageFields.MemberId.getColumnName(), object.getMemberId());
            contentValues.put(DBConstants.SearchMessageFields.MsgFolderId.getColumnName(), object.getMsgFolderId().toLowerCase());
            contentValues.put(DBConstants.SearchMessageFields.Link.getColumnName(), object.getLink());
            contentValues.put(DBConstants.SearchMessageFields.Summary.getColumnName(), object.getSummary());
            contentValues.put(DBConstants.SearchMessageFields.Content.getColumnName(), object.getContent());
            contentValues.put(DBConstants.SearchMessageFields.FromName.getColumnName(), object.getFromName());
            contentValues.put(DBConstants.SearchMessageFields.FromEmail.getColumnName(), object.getFromEmail());
            contentValues.put(DBConstants.SearchMessageFields.ToEmail.getColumnName(), object.getToEmail());
            contentValues.put(DBConstants.SearchMessageFields.CC.getColumnName(), object.getCC());
            contentValues.put(DBConstants.SearchMessageFields.BCC.getColumnName(), object.getBCC());
            contentValues.put(DBConstants.SearchMessageFields.Subject.getColumnName(), object.getSubject());
            contentValues.put(DBConstants.SearchMessageFields.BodyText.getColumnName(), object.getBodyText());
            contentValues.put(DBConstants.SearchMessageFields.BodyHTML.getColumnName(), object.getBodyHTML());
            contentValues.put(DBConstants.SearchMessageFields.PartBodyText.getColumnName(), object.getPartBodyText());
            contentValues.put(DBConstants.SearchMessageFields.IsRead.getColumnName(), object.getIsRead());
            contentValues.put(DBConstants.SearchMessageFields.IsReplied.getColumnName(), object.getIsReplied());
            contentValues.put(DBConstants.SearchMessageFields.IsForwarded.getColumnName(), object.getIsForwarded());
            contentValues.put(DBConstants.SearchMessageFields.IsFollowuped.getColumnName(), object.getIsFollowuped());
            contentValues.put(DBConstants.SearchMessageFields.IsFlagged.getColumnName(), object.getIsFlagged());
            contentValues.put(DBConstants.SearchMessageFields.IsContentLoaded.getColumnName(), object.getIsContentLoaded());
            contentValues.put(DBConstants.SearchMessageFields.HasAttachment.getColumnName(), object.getHasAttachment());
            contentValues.put(DBConstants.SearchMessageFields.DateIssued.getColumnName(), object.getDateIssued());
            contentValues.put(DBConstants.SearchMessageFields.DateUpdated.getColumnName(), object.getDateUpdated());
            contentValues.put(DBConstants.SearchMessageFields.DateReceived.getColumnName(), object.getDateReceived());
            contentValues.put(DBConstants.SearchMessageFields.Priority.getColumnName(), object.getPriority());
            contentValues.put(DBConstants.SearchMessageFields.ColorFlag.getColumnName(), object.getColorFlag());
            contentValues.put(DBConstants.SearchMessageFields.ColorCode.getColumnName(), object.getColorCode());
            contentValues.put(DBConstants.SearchMessageFields.Length.getColumnName(), object.getLength());
            contentValues.put(DBConstants.SearchMessageFields.EntryId.getColumnName(), object.getEntryId());
            contentValues.put(DBConstants.SearchMessageFields.IsMsgMoving.getColumnName(), object.getIsMsgMoving());
            contentValues.put(DBConstants.SearchMessageFields.IsMsgSent.getColumnName(), object.getIsMsgSent());
            contentValues.put(DBConstants.SearchMessageFields.OriginalMsgId.getColumnName(),object.getOriginalMsgId());
            contentValues.put(DBConstants.SearchMessageFields.IsAttachmentInfoDownloaded.getColumnName(), object.getIsAttachmentInfoDownloaded());
            contentValues.put(DBConstants.SearchMessageFields.AvatarLetters.getColumnName(), object.getAvatarLettersForSave());
            contentValues.put(DBConstants.SearchMessageFields.AvatarColor.getColumnName(), object.getAvatarColor());
            contentValues.put(DBConstants.SearchMessageFields.FromDisplayText.getColumnName(), object.getFromDisplayTextForSave());
            contentValues.put(DBConstants.SearchMessageFields.SubjectDisplayText.getColumnName(), object.getSubjectDisplayText());
            contentValues.put(DBConstants.SearchMessageFields.OriginalDraftId.getColumnName(), object.getOriginalDraftSession());
            contentValues.put(DBConstants.SearchMessageFields.Draft.getColumnName(), object.getDraft());
            contentValues.put(DBConstants.SearchMessageFields.SendActionType.getColumnName(), object.getSendActionType());
            contentValues.put(DBConstants.SearchMessageFields.IsRequestReceipt.getColumnName(), object.getIsRequestReceipt());
            contentValues.put(DBConstants.SearchMessageFields.DispNotificationTo.getColumnName(), object.getDispNotificationTo());
            contentValues.put(DBConstants.SearchMessageFields.Alias.getColumnName(), object.getAlias());
            contentValues.put(DBConstants.SearchMessageFields.FromNameLowerCase.getColumnName(), object.getFromNameLowerCase());
            contentValues.put(DBConstants.SearchMessageFields.FromEmailLowerCase.getColumnName(), object.getFromEmailLowerCase());
            contentValues.put(DBConstants.SearchMessageFields.ToEmailLowerCase.getColumnName(), object.getToEmailLowerCase());
            contentValues.put(DBConstants.SearchMessageFields.CCLowerCase.getColumnName(), object.getCCLowerCase());
            contentValues.put(DBConstants.SearchMessageFields.BCCLowerCase.getColumnName(), object.getBCCLowerCase());
            contentValues.put(DBConstants.SearchMessageFields.SubjectLowerCase.getColumnName(), object.getSubjectLowerCase());
            contentValues.put(DBConstants.SearchMessageFields.BodyTextLowerCase.getColumnName(), object.getBodyTextLowerCase());
            contentValues.put(DBConstants.SearchMessageFields.SearchString.getColumnName(), object.getSearchString());
            contentValues.put(DBConstants.SearchMessageFields.IsRequestDeliveryReceipt.getColumnName(), object.getIsRequestDeliveryReceipt());
            contentValuesList.add(contentValues);

        }

        Uri currentUri = DataBaseContentProvider.SEARCH_MESSAGE_CONTENT_URI;
        // One bulkInsert call carries the whole batch. The provider's int count of created rows is
        // returned, widened to long.
        return getContext().getContentResolver().bulkInsert(currentUri, contentValuesList.toArray(new ContentValues[0]));
    }

    public long insertOrReplaceInTx(List<Message> objects) {
        // Null or empty input returns -1 without calling the provider, so callers can tell it
        // apart from a count of 0 reported by the provider.
        if (objects == null || objects.size() <= 0)
            return -1;

        List<ContentValues> contentValuesList = new ArrayList<ContentValues>();
        for (Message object : objects) {
            // The try wraps each message separately. A message whose lowercasing or any getter
            // throws NullPointerException is left out with a debug log, while the rest of the
            // batch is still sent. The values are added to the list only at the end, so no
            // half-built row slips in. Example: with three messages where the second has a null
            // folder id, two rows reach bulkInsert.
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put(DBConstants.SearchMessageFields.MessageId.getColumnName(), object.getMessageId().toLowerCase());
                contentValues.put(DBConstants.SearchMessageFields.MemberId.getColumnName(), object.getMemberId());
                contentValues.put(DBConstants.SearchMessageFields.MsgFolderId.getColumnName(), object.getMsgFolderId().toLowerCase());
                contentValues.put(DBConstants.SearchMessageFields.Link.getColumnName(), object.getLink());
                contentValues.put(DBConstants.SearchMessageFields.Summary.getColumnName(), object.getSummary());
                contentValues.put(DBConstants.SearchMessageFields.Content.getColumnName(), object.getContent());
                contentValues.put(DBConstants.SearchMessageFields.FromName.getColumnName(), object.getFromName());
                contentValues.put(DBConstants.SearchMessageFields.FromEmail.getColumnName(), object.getFromEmail());
                contentValues.put(DBConstants.SearchMessageFields.ToEmail.getColumnName(), object.getToEmail());
                contentValues.put(DBConstants.SearchMessageFields.CC.getColumnName(), object.getCC());
                contentValues.put(DBConstants.SearchMessageFields.BCC.getColumnName(), object.getBCC());
                contentValues.put(DBConstants.SearchMessageFields.Subject.getColumnName(), object.getSubject());
                contentValues.put(DBConstants.SearchMessageFields.BodyText.getColumnName(), object.getBodyText());
                contentValues.put(DBConstants.SearchMessageFields.BodyHTML.getColumnName(), object.getBodyHTML());
                contentValues.put(DBConstants.SearchMessageFields.PartBodyText.getColumnName(), object.getPartBodyText());
                contentValues.put(DBConstants.SearchMessageFields.IsRead.getColumnName(), object.getIsRead());
                contentValues.put(DBConstants.SearchMessageFields.IsReplied.getColumnName(), object.getIsReplied());
                contentValues.put(DBConstants.SearchMessageFields.IsForwarded.getColumnName(), object.getIsForwarded());
                contentValues.put(DBConstants.SearchMessageFields.IsFollowuped.getColumnName(), object.getIsFollowuped());
                contentValues.put(DBConstants.SearchMessageFields.IsFlagged.getColumnName(), object.getIsFlagged());
                contentValues.put(DBConstants.SearchMessageFields.IsContentLoaded.getColumnName(), object.getIsContentLoaded());
                contentValues.put(DBConstants.SearchMessageFields.HasAttachment.getColumnName(), object.getHasAttachment());
                contentValues.put(DBConstants.SearchMessageFields.DateIssued.getColumnName(), object.getDateIssued());
                contentValues.put(DBConstants.SearchMessageFields.DateUpdated.getColumnName(), object.getDateUpdated());
                contentValues.put(DBConstants.SearchMessageFields.DateReceived.getColumnName(), object.getDateReceived());
                contentValues.put(DBConstants.SearchMessageFields.Priority.getColumnName(), object.getPriority());
                contentValues.put(DBConstants.SearchMessageFields.ColorFlag.getColumnName(), object.getColorFlag());
                contentValues.put(DBConstants.SearchMessageFields.ColorCode.getColumnName(), object.getColorCode());
                contentValues.put(DBConstants.SearchMessageFields.Length.getColumnName(), object.getLength());
                contentValues.put(DBConstants.SearchMessageFields.EntryId.getColumnName(), object.getEntryId());
                contentValues.put(DBConstants.SearchMessageFields.IsMsgMoving.getColumnName(), object.getIsMsgMoving());
                contentValues.put(DBConstants.SearchMessageFields.IsMsgSent.getColumnName(), object.getIsMsgSent());
                contentValues.put(DBConstants.SearchMessageFields.OriginalMsgId.getColumnName(), object.getOriginalMsgId());
                contentValues.put(DBConstants.SearchMessageFields.IsAttachmentInfoDownloaded.getColumnName(), object.getIsAttachmentInfoDownloaded());
                contentValues.put(DBConstants.SearchMessageFields.AvatarLetters.getColumnName(), object.getAvatarLettersForSave());
                contentValues.put(DBConstants.SearchMessageFields.AvatarColor.getColumnName(), object.getAvatarColor());
                contentValues.put(DBConstants.SearchMessageFields.FromDisplayText.getColumnName(), object.getFromDisplayTextForSave());
                contentValues.put(DBConstants.SearchMessageFields.SubjectDisplayText.getColumnName(), object.getSubjectDisplayText());
                contentValues.put(DBConstants.SearchMessageFields.OriginalDraftId.getColumnName(), object.getOriginalDraftSession());
                contentValues.put(DBConstants.SearchMessageFields.Draft.getColumnName(), object.getDraft());
                contentValues.put(DBConstants.SearchMessageFields.SendActionType.getColumnName(), object.getSendActionType());
                contentValues.put(DBConstants.SearchMessageFields.IsRequestReceipt.getColumnName(), object.getIsRequestReceipt());
                contentValues.put(DBConstants.SearchMessageFields.DispNotificationTo.getColumnName(), object.getDispNotificationTo());
                contentValues.put(DBConstants.SearchMessageFields.Alias.getColumnName(), object.getAlias());
                contentValues.put(DBConstants.SearchMessageFields.FromNameLowerCase.getColumnName(), object.getFromNameLowerCase());
                contentValues.put(DBConstants.SearchMessageFields.FromEmailLowerCase.getColumnName(), object.getFromEmailLowerCase());
                contentValues.put(DBConstants.SearchMessageFields.ToEmailLowerCase.getColumnName(), object.getToEmailLowerCase());
                contentValues.put(DBConstants.SearchMessageFields.CCLowerCase.getColumnName(), object.getCCLowerCase());
                contentValues.put(DBConstants.SearchMessageFields.BCCLowerCase.getColumnName(), object.getBCCLowerCase());
                contentValues.put(DBConstants.SearchMessageFields.SubjectLowerCase.getColumnName(), object.getSubjectLowerCase());
                contentValues.put(DBConstants.SearchMessageFields.BodyTextLowerCase.getColumnName(), object.getBodyTextLowerCase());
                contentValues.put(DBConstants.SearchMessageFields.SearchString.getColumnName(), object.getSearchString());
                // Among the writers in this class, only this one stores DateSnoozed and
                // IsFullLoaded. The snooze filter in getAllSortedByDateAndWithoutBigFileds
                // compares DateSnoozed with DateReceived, so rows written by the other builders
                // get no snooze date from here.
                contentValues.put(DBConstants.SearchMessageFields.DateSnoozed.getColumnName(), object.getDateSnoozed());
                contentValues.put(DBConstants.SearchMessageFields.IsFullLoaded.getColumnName(), object.getIsFullLoaded());
                contentValues.put(DBConstants.SearchMessageFields.IsRequestDeliveryReceipt.getColumnName(), object.getIsRequestDeliveryReceipt());
                contentValuesList.add(contentValues);
            } catch (NullPointerException exc) {
                Log.d("NullPointerException", "NullPointerException");
            }

        }

        Uri currentUri = DataBaseContentProvider.SEARCH_MESSAGE_CONTENT_URI;
        // If every message was skipped, the array is empty and bulkInsert is still called with it.
        return getContext().getContentResolver().bulkInsert(currentUri, contentValuesList.toArray(new ContentValues[0]));
    }

    @Override
    public Message getByID(String id) {
        // A null or empty id returns null without a query. That is also the result when no row
        // matches, so callers cannot tell the two cases apart.
        if (id == null || id.isEmpty())
            return null;

        Message message = null;
        Cursor cursor = null;
        try {
            Uri currentUri = DataBaseContentProvider.SEARCH_MESSAGE_CONTENT_URI;
            // The selection is the field's string form followed by =?, with the id lowercased to
            // match what the writers store. The null projection asks the provider for every
            // column.
            cursor = getContext().getContentResolver().query(currentUri, null, DBConstants.SearchMessageFields.MessageId + "=?",
                    new String[]{id.toLowerCase()}, null);
            // The count check and moveToFirst together make an empty result leave message null.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                // dumpCursor prints every row of the cursor to standard output and restores the
                // position, so the Message below is still built from the first row.
                DatabaseUtils.dumpCursor(cursor);
                // Only the first matching row is read; any further rows with the same id are
                // ignored.
                message = new Message(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return message;
    }

    @Override
    public Message getByIDWithoutBigFields(String id) {
        // Works like getByID in every step except the projection passed to the provider. The same
        // null, empty and no-match rules give a null result.
        if (id == null || id.isEmpty())
            return null;

        Message message = null;
        Cursor cursor = null;
        try {
            Uri currentUri = DataBaseContentProvider.SEARCH_MESSAGE_CONTENT_URI;
            // a non-null projection makes the provider leave out the big columns
            cursor = getContext().getContentResolver().query(currentUri, new String[1], DBConstants.SearchMessageFields.MessageId + "=?",
                    new String[]{id.toLowerCase()}, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                DatabaseUtils.dumpCursor(cursor);
                message = new Message(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return message;
    }

    /**
     * Returns null, not an empty list, when the member has no rows whose IsContentLoaded is 0, so
     * callers must check for null before iterating.
     */
    public List<String> getIDsOfNotFullyDownloadedMessages(long memberId) {
        List<String> messageIds = null;

        Cursor cursor = null;
        try {
            Uri currentUri = DataBaseContentProvider.SEARCH_MESSAGE_CONTENT_URI;
            // The member id column is prefixed with the SEARCH_MESSAGES table name. Both the
            // member id and the 0 are bound as strings.
            cursor = getContext().getContentResolver().query(currentUri, null,  "SEARCH_MESSAGES." + DBConstants.SearchMessageFields.MemberId + "=? AND " + DBConstants.SearchMessageFields.IsContentLoaded + "=?",
                    new String[]{String.valueOf(memberId), String.valueOf(0)}, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                messageIds = new ArrayList<>();
                do {
                    // The id is read by the field's ordinal. This relies on the cursor's column
                    // order for a null projection following the SearchMessageFields order.
                    messageIds.add(cursor.getString(DBConstants.SearchMessageFields.MessageId.getOrdinal()));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return messageIds;
    }

    /**
     * Collects every matching row, newest first, by fetching pages until one comes back short. It
     * returns null as soon as any check finds cancelled set. A null result therefore means
     * cancelled, while no matches gives an empty list.
     */
    public List<Message> getMessagesOnSearch(String searchText, AtomicBoolean cancelled, boolean empty, String filterEmail) {
        List<Message> messages = new ArrayList<Message>();
        boolean hasMore = true;
        int page = 0;
        // This many rows are requested per query, through the count and offset query parameters of
        // the URI.
        int PAGE_SIZE = 500;

        // The two address columns that filterEmail is matched against. Their string forms go
        // straight into the selection text, and only the values are bound.
        String[] emails = new String[]{DBConstants.SearchMessageFields.FromEmailLowerCase.toString(), DBConstants.SearchMessageFields.ToEmailLowerCase.toString()};
        // One slot for the search text plus one per address column when filterEmail is given: 3
        // slots with a filter, 1 without.
        String[] selectionArgs = new String[filterEmail != null ? emails.length + 1 : 1];
        // searchText is bound exactly as passed, with no wildcards added, so the caller chooses
        // the LIKE pattern. Text with no % or _ in it must match the whole SearchString value.
        // SQLite's LIKE ignores case only for ASCII letters by default.
        selectionArgs[0] = searchText;

        StringBuilder selection = new StringBuilder();
        selection.append(DBConstants.SearchMessageFields.SearchString).append(" LIKE ?");

        // With a filter, the selection becomes the search clause AND a parenthesised OR over both
        // address columns. A row then matches when the search text matches and either address
        // contains filterEmail. Example: filterEmail "bob" gives the arguments [searchText,
        // "%bob%", "%bob%"].
        if (filterEmail != null) {
            selection.append(" AND ");
            int count = 0;

            for (String email : emails) {
                // The first column opens the parenthesis and each later one is joined with OR. The
                // parenthesis keeps the OR from binding looser than the AND before it.
                if (count != 0) {
                    selection.append(" OR ");
                } else {
                    selection.append("(");
                }

                selection.append(email).append(" LIKE ?");
                // count is pre-incremented, so the address patterns land in slots 1 and 2 after
                // the search text in slot 0.
                selectionArgs[++count] = "%" + filterEmail + "%";
            }
            selection.append(")");
        }

        // load results page by page; a cancel at any point yields null
        while (hasMore) {

            Cursor cursor = null;
            try {
                // cancelled is polled before the URI is built, before the query, around every row
                // and after each page. A cancel therefore takes effect within one row's work, and
                // the partly filled list is dropped.
                if (cancelled.get()) return null;

                // The offset is page times PAGE_SIZE: page 0 asks for rows 0 to 499, page 1 for
                // rows 500 to 999, and so on.
                Uri uri = Uri.parse(DataBaseContentProvider.SEARCH_MESSAGE_CONTENT_URI.toString() + "?count=" + String.valueOf(PAGE_SIZE) + "&offset=" + String.valueOf(page * PAGE_SIZE));

                if (cancelled.get()) return null;

                // The same one-slot projection as getByIDWithoutBigFields is passed. Rows are
                // sorted by DateReceived descending, so consecutive pages join into one
                // newest-first list.
                cursor = getContext().getContentResolver().query(uri, new String[1],
                        selection.toString(), selectionArgs, DBConstants.SearchMessageFields.DateReceived + " DESC");
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        if (cancelled.get()) return null;
                        messages.add(new Message(cursor));
                        if (cancelled.get()) return null;
                    } while (cursor.moveToNext());
                }

                if (cancelled.get()) return null;

                // A full page means more rows may follow, so another page is fetched; a short page
                // ends the loop. Example: 1200 matches take pages of 500, 500 and 200. Exactly
                // 1000 matches need a third query, which returns 0 rows and stops the loop.
                hasMore = cursor.getCount() == PAGE_SIZE ? true : false;

                // Closed before the next page is requested, so only one cursor is open at a time.
                // The finally block also closes it when a cancel returns early mid-page.
                cursor.close();
                page++;

                if (cancelled.get()) return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return messages;

    }

    /**
     * The folder id is passed in the selection slot with no arguments, and it is not lowercased.
     * The provider behind CUSTOM_LAST_UPDATE_TIME_URI receives the raw id as its selection, and
     * the result is the long in column 0 of the first row.
     */
    public long getLastUpdateTimeForFolder(String folderID) {
        Uri currentUri = DataBaseContentProvider.CUSTOM_LAST_UPDATE_TIME_URI;

        long result = 0;
        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(currentUri, null, folderID, null, null);
            cursor.moveToFirst();
            result = cursor.getLong(0);
            cursor.close();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

    @Override
    public List<Message> getAll() {
        List<Message> messages = new ArrayList<Message>();
        Cursor cursor = null;
        try {
            Uri currentUri = DataBaseContentProvider.SEARCH_MESSAGE_CONTENT_URI;
            // A null projection with no selection or sort asks for every row of the search table,
            // in whatever order the provider returns.
            cursor = getContext().getContentResolver().query(currentUri, null, null, null, null);

            // An empty table skips the loop and returns an empty list.
            if (cursor.moveToFirst()) {
                Message msg;
                do {
                    // Columns are read by SearchMessageFields ordinal, so the cursor's column
                    // order must follow the enum order. Integer flags become booleans by comparing
                    // with 1, while IsContentLoaded is passed on as an int. Folder name and user
                    // email are not SearchMessageFields and are looked up by column name, so the
                    // cursor for this URI must carry those columns. The last argument is an empty
                    // string.
                    msg = new Message(cursor.getLong(DBConstants.SearchMessageFields.LocalId.getOrdinal()),
                            cursor.getString(DBConstants.SearchMessageFields.MessageId.getOrdinal()),
                            cursor.getLong(DBConstants.SearchMessageFields.MemberId.getOrdinal()),
                            cursor.getString(DBConstants.SearchMessageFields.MsgFolderId.getOrdinal()),
                            cursor.getString(DBConstants.SearchMessageFields.Link.getOrdinal()),
                            cursor.getString(DBConstants.SearchMessageFields.Summary.getOrdinal()),
                            cursor.getString(DBConstants.SearchMessageFields.Content.getOrdinal()),
                            cursor.getString(DBConstants.SearchMessageFields.FromName.getOrdinal()),
                            cursor.getString(DBConstants.SearchMessageFields.FromEmail.getOrdinal()),
                            cursor.getString(DBConstants.SearchMessageFields.ToEmail.getOrdinal()),
                            cursor.getString(DBConstants.SearchMessageFields.CC.getOrdinal()),
                            cursor.getString(DBConstants.SearchMessageFields.BCC.getOrdinal()),
                            cursor.getString(DBConstants.SearchMessageFields.Subject.getOrdinal()),
                            cursor.getString(DBConstants.SearchMessageFields.BodyText.getOrdinal()),
                            cursor.getString(DBConstants.SearchMessageFields.BodyHTML.getOrdinal()),
                            cursor.getString(DBConstants.SearchMessageFields.PartBodyText.getOrdinal()),
                            (cursor.getInt(DBConstants.SearchMessageFields.IsRead.getOrdinal()) == 1),
                            (cursor.getInt(DBConstants.SearchMessageFields.IsReplied.getOrdinal()) == 1),
                            (cursor.getInt(DBConstants.SearchMessageFields.IsForwarded.getOrdinal()) == 1),
                            (cursor.getInt(DBConstants.SearchMessageFields.IsFollowuped.getOrdinal()) == 1),
                            (cursor.getInt(DBConstants.SearchMessageFields.IsFlagged.getOrdinal()) == 1),
                            cursor.getInt(DBConstants.SearchMessageFields.IsContentLoaded.getOrdinal()),
                            (cursor.getInt(DBConstants.SearchMessageFields.HasAttachment.getOrdinal()) == 1),
                            cursor.getLong(DBConstants.SearchMessageFields.DateIssued.getOrdinal()),
                            cursor.getLong(DBConstants.SearchMessageFields.DateUpdated.getOrdinal()),
                            cursor.getLong(DBConstants.SearchMessageFields.DateReceived.getOrdinal()),
                            cursor.getLong(DBConstants.SearchMessageFields.Priority.getOrdinal()),
                            cursor.getString(DBConstants.SearchMessageFields.ColorFlag.getOrdinal()),
                            cursor.getString(DBConstants.SearchMessageFields.ColorCode.getOrdinal()),
                            cursor.getLong(DBConstants.SearchMessageFields.Length.getOrdinal()),
                            cursor.getLong(DBConstants.SearchMessageFields.EntryId.getOrdinal()),
                            (cursor.getInt(DBConstants.SearchMessageFields.IsMsgMoving.getOrdinal()) == 1),
                            (cursor.getInt(DBConstants.SearchMessageFields.IsMsgSent.getOrdinal()) == 1),
                            cursor.getString(DBConstants.SearchMessageFields.OriginalMsgId.getOrdinal()),
                            (cursor.getInt(DBConstants.SearchMessageFields.IsAttachmentInfoDownloaded.getOrdinal()) == 1),
                            cursor.getString(DBConstants.SearchMessageFields.AvatarLetters.getOrdinal()),
                            cursor.getInt(DBConstants.SearchMessageFields.AvatarColor.getOrdinal()),
                            cursor.getString(DBConstants.SearchMessageFields.FromDisplayText.getOrdinal()),
                            cursor.getString(DBConstants.SearchMessageFields.SubjectDisplayText.getOrdinal()),
                            cursor.getString(DBConstants.SearchMessageFields.DisplayEmail.getOrdinal()),
                            (cursor.getInt(DBConstants.SearchMessageFields.IsFullLoaded.getOrdinal()) == 1),
                            cursor.getString(DBConstants.SearchMessageFields.OriginalDraftId.getOrdinal()),
                            cursor.getString(DBConstants.SearchMessageFields.Draft.getOrdinal()),
                            cursor.getString(DBConstants.SearchMessageFields.SendActionType.getOrdinal()),
                            (cursor.getInt(DBConstants.SearchMessageFields.IsRequestReceipt.getOrdinal()) == 1),
                            cursor.getString(DBConstants.SearchMessageFields.DispNotificationTo.getOrdinal()),
                            cursor.getLong(DBConstants.SearchMessageFields.Alias.getOrdinal()),
                            cursor.getString(DBConstants.SearchMessageFields.SearchString.getOrdinal()),
                            cursor.getString(cursor.getColumnIndex(DBConstants.FolderFields.FolderName.getColumnName())),
                            cursor.getString(cursor.getColumnIndex(DBConstants.AccountsFields.UserEmail.getColumnName())), ""
                    );
                    messages.add(msg);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return messages;
    }

    /**
     * Returns rows newest first, by DateReceived or, for the snooze filter, by DateSnoozed,
     * narrowed by the quick view filter. A null filter applies no selection and returns every row.
     */
    public List<Message> getAllSortedByDateAndWithoutBigFileds(QuickViewFilterInfo quickViewFilterInfo) {
        List<Message> messages = new ArrayList<Message>();
        Cursor cursor = null;
        String selection = null;
        String sortOrder = DBConstants.MessageFields.DateReceived.getColumnName();
        try {
            Uri currentUri = DataBaseContentProvider.SEARCH_MESSAGE_CONTENT_URI;
            if (quickViewFilterInfo != null) {
                MenuItem.MenuItemType currentFilterType = quickViewFilterInfo.getFilterType();
                // Unread, starred and snooze each get their own clause. Every other filter type
                // only drops rows whose IsMsgMoving is set.
                if (currentFilterType == MenuItem.MenuItemType.FILTER_UNREAD) {
                    selection = DBConstants.MessageFields.IsRead + "=0";
                } else if (currentFilterType == MenuItem.MenuItemType.FILTER_STARRED) {
                    selection = DBConstants.MessageFields.IsFlagged + "=1";
                } else if (currentFilterType == MenuItem.MenuItemType.FILTER_SNOOZE) {
                    // Here a row counts as snoozed when DateSnoozed differs from DateReceived, and
                    // that is the only test. getWhere's snooze case additionally requires
                    // IsSnoozed to be 0.
                    selection = DBConstants.SearchMessageFields.DateSnoozed + " != " + DBConstants.SearchMessageFields.DateReceived;
                    sortOrder = DBConstants.MessageFields.DateSnoozed.getColumnName();
                } else {
                    selection = DBConstants.MessageFields.IsMsgMoving + "=0";
                }
            }
            // DESC is appended to whichever sort column was chosen, so both cases list the latest
            // date first.
            cursor = getContext().getContentResolver().query(currentUri, null, selection, null, sortOrder + " DESC");

            // A null cursor or no rows leaves the list empty.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    messages.add(new Message(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any exception while querying or building messages is logged and swallowed. The
            // caller gets the rows read so far, possibly none, instead of an error.
            Log.d("FilterMessagesLoader", "FilterMessagesLoader " + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
        }
        return messages;
    }

    @Override
    public void remove(Message object) {
        Uri currentUri = DataBaseContentProvider.SEARCH_MESSAGE_CONTENT_URI;
        // Deletes by the lowercased message id, and only the passed object's id is used. A null id
        // throws before the delete is sent.
        getContext().getContentResolver().delete(currentUri, DBConstants.SearchMessageFields.MessageId.getColumnName() + "=?", new String[]{object.getMessageId().toLowerCase()});
    }


    public void removeByID(String messageId) {
        Uri currentUri = DataBaseContentProvider.SEARCH_MESSAGE_CONTENT_URI;
        // The same delete as remove, taking the id directly; a null id throws
        // NullPointerException.
        getContext().getContentResolver().delete(currentUri, DBConstants.SearchMessageFields.MessageId.getColumnName() + "=?", new String[]{messageId.toLowerCase()});
    }

    @Override
    public void removeAll() {
        Uri currentUri = DataBaseContentProvider.SEARCH_MESSAGE_CONTENT_URI;
        // Null selection and arguments delete every row in the search table.
        getContext().getContentResolver().delete(currentUri, null, null);
    }

    @Override
    public void removeInTx(List<Message> objects) {
        Log.d("removeAll", "removeInTx ");
        // A null list is ignored. Otherwise each message is deleted through its own provider call,
        // one per message, and this method opens no transaction around them.
        if (objects == null)
            return;
        List<ContentValues> contentValuesList = new ArrayList<ContentValues>();
        for (Message object : objects) {
            remove(object);
        }
    }

    public void removeByIdInTx(List<String> messagesIds) {
        if (messagesIds == null)
            return;

        for (String messagesId : messagesIds) {
            // Each id is first fetched with getByID, a full-row query, and only found messages are
            // deleted. An id with no row costs one query and no delete, and getByID's null for
            // null or empty ids skips those too.
            Message message = getByID(messagesId);
            if (message != null)
                remove(message);
        }
    }

    public int removeAllMessageInFolder(String folderId) {
        Uri currentUri = DataBaseContentProvider.SEARCH_MESSAGE_CONTENT_URI;
        // Returns the provider's count of deleted rows. The folder id is lowercased to match how
        // the writers store it.
        return getContext().getContentResolver().delete(currentUri, DBConstants.SearchMessageFields.MsgFolderId.getColumnName() + "=?", new String[]{folderId.toLowerCase()});
    }

    @Override
    public void update(Message object) {
        ContentValues contentValues = new ContentValues();
        // LocalId is written here and in updateInTx, but by none of the insert builders.
        contentValues.put(DBConstants.SearchMessageFields.LocalId.getColumnName(), object.getLocalId());
        contentValues.put(DBConstants.SearchMessageFields.MessageId.getColumnName(), object.getMessageId().toLowerCase());
        contentValues.put(DBConstants.SearchMessageFields.MemberId.getColumnName(), object.getMemberId());
        contentValues.put(DBConstants.SearchMessageFields.MsgFolderId.getColumnName(), object.getMsgFolderId().toLowerCase());
        contentValues.put(DBConstants.SearchMessageFields.Link.getColumnName(), object.getLink());
        contentValues.put(DBConstants.SearchMessageFields.Summary.getColumnName(), object.getSummary());
        contentValues.put(DBConstants.SearchMessageFields.Content.getColumnName(), object.getContent());
        contentValues.put(DBConstants.SearchMessageFields.FromName.getColumnName(), object.getFromName());
        contentValues.put(DBConstants.SearchMessageFields.FromEmail.getColumnName(), object.getFromEmail());
        contentValues.put(DBConstants.SearchMessageFields.ToEmail.getColumnName(), object.getToEmail());
        contentValues.put(DBConstants.SearchMessageFields.CC.getColumnName(), object.getCC());
        contentValues.put(DBConstants.SearchMessageFields.BCC.getColumnName(), object.getBCC());
        contentValues.put(DBConstants.SearchMessageFields.Subject.getColumnName(), object.getSubject());
        contentValues.put(DBConstants.SearchMessageFields.BodyText.getColumnName(), object.getBodyText());
        contentValues.put(DBConstants.SearchMessageFields.BodyHTML.getColumnName(), object.getBodyHTML());
        contentValues.put(DBConstants.SearchMessageFields.PartBodyText.getColumnName(), object.getPartBodyText());
        contentValues.put(DBConstants.SearchMessageFields.IsRead.getColumnName(), object.getIsRead());
        contentValues.put(DBConstants.SearchMessageFields.IsReplied.getColumnName(), object.getIsReplied());
        contentValues.put(DBConstants.SearchMessageFields.IsForwarded.getColumnName(), object.getIsForwarded());
        contentValues.put(DBConstants.SearchMessageFields.IsFollowuped.getColumnName(), object.getIsFollowuped());
        contentValues.put(DBConstants.SearchMessageFields.IsFlagged.getColumnName(), object.getIsFlagged());
        contentValues.put(DBConstants.SearchMessageFields.IsContentLoaded.getColumnName(), object.getIsContentLoaded());
        contentValues.put(DBConstants.SearchMessageFields.HasAttachment.getColumnName(), object.getHasAttachment());
        contentValues.put(DBConstants.SearchMessageFields.DateIssued.getColumnName(), object.getDateIssued());
        contentValues.put(DBConstants.SearchMessageFields.DateUpdated.getColumnName(), object.getDateUpdated());
        contentValues.put(DBConstants.SearchMessageFields.DateReceived.getColumnName(), object.getDateReceived());
        contentValues.put(DBConstants.SearchMessageFields.Priority.getColumnName(), object.getPriority());
        contentValues.put(DBConstants.SearchMessageFields.ColorFlag.getColumnName(), object.getColorFlag());
        contentValues.put(DBConstants.SearchMessageFields.ColorCode.getColumnName(), object.getColorCode());
        contentValues.put(DBConstants.SearchMessageFields.Length.getColumnName(), object.getLength());
        contentValues.put(DBConstants.SearchMessageFields.EntryId.getColumnName(), object.getEntryId());
        contentValues.put(DBConstants.SearchMessageFields.IsMsgMoving.getColumnName(), object.getIsMsgMoving());
        contentValues.put(DBConstants.SearchMessageFields.IsMsgSent.getColumnName(), object.getIsMsgSent());
        contentValues.put(DBConstants.SearchMessageFields.OriginalMsgId.getColumnName(),object.getOriginalMsgId());
        contentValues.put(DBConstants.SearchMessageFields.IsAttachmentInfoDownloaded.getColumnName(), object.getIsAttachmentInfoDownloaded());
        contentValues.put(DBConstants.SearchMessageFields.AvatarLetters.getColumnName(), object.getAvatarLettersForSave());
        contentValues.put(DBConstants.SearchMessageFields.AvatarColor.getColumnName(), object.getAvatarColor());
        contentValues.put(DBConstants.SearchMessageFields.FromDisplayText.getColumnName(), object.getFromDisplayTextForSave());
        contentValues.put(DBConstants.SearchMessageFields.SubjectDisplayText.getColumnName(), object.getSubjectDisplayText());
        contentValues.put(DBConstants.SearchMessageFields.OriginalDraftId.getColumnName(), object.getOriginalDraftSession());
        contentValues.put(DBConstants.SearchMessageFields.Draft.getColumnName(), object.getDraft());
        contentValues.put(DBConstants.SearchMessageFields.SendActionType.getColumnName(), object.getSendActionType());
        contentValues.put(DBConstants.SearchMessageFields.IsRequestReceipt.getColumnName(), object.getIsRequestReceipt());
        contentValues.put(DBConstants.SearchMessageFields.DispNotificationTo.getColumnName(), object.getDispNotificationTo());
        contentValues.put(DBConstants.SearchMessageFields.Alias.getColumnName(), object.getAlias());
        // SearchString is refreshed here, but not by updateWithoutSearch or updateOnlyMetaData.
        contentValues.put(DBConstants.SearchMessageFields.SearchString.getColumnName(), object.getSearchString());
        contentValues.put(DBConstants.SearchMessageFields.IsRequestDeliveryReceipt.getColumnName(), object.getIsRequestDeliveryReceipt());
        Uri currentUri = DataBaseContentProvider.SEARCH_MESSAGE_CONTENT_URI;
        // The row is matched on the lowercased message id. If no row matches, nothing is written
        // and nothing is returned to report it.
        getContext().getContentResolver().update(currentUri, contentValues, DBConstants.SearchMessageFields.MessageId + "=?", new String[]{object.getMessageId().toLowerCase()});
    }

    @Override
    public void updateWithoutSearch(Message object) {
        // Writes the same columns as update except LocalId, MessageId and SearchString. The
        // matched row therefore keeps its id and whatever SearchString it had, and the lowercase
        // columns are not touched either.
        ContentValues contentValues = new ContentValues();
        contentValues.put(DBConstants.SearchMessageFields.MemberId.getColumnName(), object.getMemberId());
        contentValues.put(DBConstants.SearchMessageFields.MsgFolderId.getColumnName(), object.getMsgFolderId().toLowerCase());
        contentValues.put(DBConstants.SearchMessageFields.Link.getColumnName(), object.getLink());
        contentValues.put(DBConstants.SearchMessageFields.Summary.getColumnName(), object.getSummary());
        contentValues.put(DBConstants.SearchMessageFields.Content.getColumnName(), object.getContent());
        contentValues.put(DBConstants.SearchMessageFields.FromName.getColumnName(), object.getFromName());
        contentValues.put(DBConstants.SearchMessageFields.FromEmail.getColumnName(), object.getFromEmail());
        contentValues.put(DBConstants.SearchMessageFields.ToEmail.getColumnName(), object.getToEmail());
        contentValues.put(DBConstants.SearchMessageFields.CC.getColumnName(), object.getCC());
        contentValues.put(DBConstants.SearchMessageFields.BCC.getColumnName(), object.getBCC());
        contentValues.put(DBConstants.SearchMessageFields.Subject.getColumnName(), object.getSubject());
        contentValues.put(DBConstants.SearchMessageFields.BodyText.getColumnName(), object.getBodyText());
        contentValues.put(DBConstants.SearchMessageFields.BodyHTML.getColumnName(), object.getBodyHTML());
        contentValues.put(DBConstants.SearchMessageFields.PartBodyText.getColumnName(), object.getPartBodyText());
        contentValues.put(DBConstants.SearchMessageFields.IsRead.getColumnName(), object.getIsRead());
        contentValues.put(DBConstants.SearchMessageFields.IsReplied.getColumnName(), object.getIsReplied());
        contentValues.put(DBConstants.SearchMessageFields.IsForwarded.getColumnName(), object.getIsForwarded());
        contentValues.put(DBConstants.SearchMessageFields.IsFollowuped.getColumnName(), object.getIsFollowuped());
        contentValues.put(DBConstants.SearchMessageFields.IsFlagged.getColumnName(), object.getIsFlagged());
        contentValues.put(DBConstants.SearchMessageFields.IsContentLoaded.getColumnName(), object.getIsContentLoaded());
        contentValues.put(DBConstants.SearchMessageFields.HasAttachment.getColumnName(), object.getHasAttachment());
        contentValues.put(DBConstants.SearchMessageFields.DateIssued.getColumnName(), object.getDateIssued());
        contentValues.put(DBConstants.SearchMessageFields.DateUpdated.getColumnName(), object.getDateUpdated());
        contentValues.put(DBConstants.SearchMessageFields.DateReceived.getColumnName(), object.getDateReceived());
        contentValues.put(DBConstants.SearchMessageFields.Priority.getColumnName(), object.getPriority());
        contentValues.put(DBConstants.SearchMessageFields.ColorFlag.getColumnName(), object.getColorFlag());
        contentValues.put(DBConstants.SearchMessageFields.ColorCode.getColumnName(), object.getColorCode());
        contentValues.put(DBConstants.SearchMessageFields.Length.getColumnName(), object.getLength());
        contentValues.put(DBConstants.SearchMessageFields.EntryId.getColumnName(), object.getEntryId());
        contentValues.put(DBConstants.SearchMessageFields.IsMsgMoving.getColumnName(), object.getIsMsgMoving());
        contentValues.put(DBConstants.SearchMessageFields.IsMsgSent.getColumnName(), object.getIsMsgSent());
        contentValues.put(DBConstants.SearchMessageFields.OriginalMsgId.getColumnName(),object.getOriginalMsgId());
        contentValues.put(DBConstants.SearchMessageFields.IsAttachmentInfoDownloaded.getColumnName(), object.getIsAttachmentInfoDownloaded());
        contentValues.put(DBConstants.SearchMessageFields.AvatarLetters.getColumnName(), object.getAvatarLettersForSave());
        contentValues.put(DBConstants.SearchMessageFields.AvatarColor.getColumnName(), object.getAvatarColor());
        contentValues.put(DBConstants.SearchMessageFields.FromDisplayText.getColumnName(), object.getFromDisplayTextForSave());
        contentValues.put(DBConstants.SearchMessageFields.SubjectDisplayText.getColumnName(), object.getSubjectDisplayText());
        contentValues.put(DBConstants.SearchMessageFields.OriginalDraftId.getColumnName(), object.getOriginalDraftSession());
        contentValues.put(DBConstants.SearchMessageFields.Draft.getColumnName(), object.getDraft());
        contentValues.put(DBConstants.SearchMessageFields.SendActionType.getColumnName(), object.getSendActionType());
        contentValues.put(DBConstants.SearchMessageFields.IsRequestReceipt.getColumnName(), object.getIsRequestReceipt());
        contentValues.put(DBConstants.SearchMessageFields.DispNotificationTo.getColumnName(), object.getDispNotificationTo());
        contentValues.put(DBConstants.SearchMessageFields.Alias.getColumnName(), object.getAlias());
        contentValues.put(DBConstants.SearchMessageFields.IsRequestDeliveryReceipt.getColumnName(), object.getIsRequestDeliveryReceipt());
        Uri currentUri = DataBaseContentProvider.SEARCH_MESSAGE_CONTENT_URI;
        getContext().getContentResolver().update(currentUri, contentValues, DBConstants.SearchMessageFields.MessageId + "=?", new String[]{object.getMessageId().toLowerCase()});
    }

    @Override
    public void updateMessageContent(Message message) {
        // Only the recipients, both bodies and the content-loaded and attachment-info flags are
        // written. The selection uses the MessageFields id field, not the SearchMessageFields one,
        // against the search URI.
        ContentValues contentValues = new ContentValues();
        contentValues.put(DBConstants.SearchMessageFields.ToEmail.getColumnName(), message.getToEmail());
        contentValues.put(DBConstants.SearchMessageFields.CC.getColumnName(), message.getCC());
        contentValues.put(DBConstants.SearchMessageFields.BCC.getColumnName(), message.getBCC());
        contentValues.put(DBConstants.SearchMessageFields.BodyText.getColumnName(), message.getBodyText());
        contentValues.put(DBConstants.SearchMessageFields.BodyHTML.getColumnName(), message.getBodyHTML());
        contentValues.put(DBConstants.SearchMessageFields.IsContentLoaded.getColumnName(), message.getIsContentLoaded());
        contentValues.put(DBConstants.SearchMessageFields.IsAttachmentInfoDownloaded.getColumnName(), message.getIsAttachmentInfoDownloaded());
        Uri currentUri = DataBaseContentProvider.SEARCH_MESSAGE_CONTENT_URI;
        getContext().getContentResolver().update(currentUri, contentValues, DBConstants.MessageFields.MessageId + "=?", new String[]{message.getMessageId().toLowerCase()});
    }

    public void updateOnlyMetaData(Message message) {
        // Writes the same columns as update except LocalId, BodyText, BodyHTML and SearchString,
        // so the stored bodies stay as they are. PartBodyText is still overwritten.
        ContentValues contentValues = new ContentValues();
        contentValues.put(DBConstants.SearchMessageFields.MessageId.getColumnName(), message.getMessageId().toLowerCase());
        contentValues.put(DBConstants.SearchMessageFields.MemberId.getColumnName(), message.getMemberId());
        contentValues.put(DBConstants.SearchMessageFields.MsgFolderId.getColumnName(), message.getMsgFolderId().toLowerCase());
        contentValues.put(DBConstants.SearchMessageFields.Link.getColumnName(), message.getLink());
        contentValues.put(DBConstants.SearchMessageFields.Summary.getColumnName(), message.getSummary());
        contentValues.put(DBConstants.SearchMessageFields.Content.getColumnName(), message.getContent());
        contentValues.put(DBConstants.SearchMessageFields.FromName.getColumnName(), message.getFromName());
        contentValues.put(DBConstants.SearchMessageFields.FromEmail.getColumnName(), message.getFromEmail());
        contentValues.put(DBConstants.SearchMessageFields.ToEmail.getColumnName(), message.getToEmail());
        contentValues.put(DBConstants.SearchMessageFields.CC.getColumnName(), message.getCC());
        contentValues.put(DBConstants.SearchMessageFields.BCC.getColumnName(), message.getBCC());
        contentValues.put(DBConstants.SearchMessageFields.Subject.getColumnName(), message.getSubject());
        contentValues.put(DBConstants.SearchMessageFields.PartBodyText.getColumnName(), message.getPartBodyText());
        contentValues.put(DBConstants.SearchMessageFields.IsRead.getColumnName(), message.getIsRead());
        contentValues.put(DBConstants.SearchMessageFields.IsReplied.getColumnName(), message.getIsReplied());
        contentValues.put(DBConstants.SearchMessageFields.IsForwarded.getColumnName(), message.getIsForwarded());
        contentValues.put(DBConstants.SearchMessageFields.IsFollowuped.getColumnName(), message.getIsFollowuped());
        contentValues.put(DBConstants.SearchMessageFields.IsFlagged.getColumnName(), message.getIsFlagged());
        contentValues.put(DBConstants.SearchMessageFields.IsContentLoaded.getColumnName(), message.getIsContentLoaded());
        contentValues.put(DBConstants.SearchMessageFields.HasAttachment.getColumnName(), message.getHasAttachment());
        contentValues.put(DBConstants.SearchMessageFields.DateIssued.getColumnName(), message.getDateIssued());
        contentValues.put(DBConstants.SearchMessageFields.DateUpdated.getColumnName(), message.getDateUpdated());
        contentValues.put(DBConstants.SearchMessageFields.DateReceived.getColumnName(), message.getDateReceived());
        contentValues.put(DBConstants.SearchMessageFields.Priority.getColumnName(), message.getPriority());
        contentValues.put(DBConstants.SearchMessageFields.ColorFlag.getColumnName(), message.getColorFlag());
        contentValues.put(DBConstants.SearchMessageFields.ColorCode.getColumnName(), message.getColorCode());
        contentValues.put(DBConstants.SearchMessageFields.Length.getColumnName(), message.getLength());
        contentValues.put(DBConstants.SearchMessageFields.EntryId.getColumnName(), message.getEntryId());
        contentValues.put(DBConstants.SearchMessageFields.IsMsgMoving.getColumnName(), message.getIsMsgMoving());
        contentValues.put(DBConstants.SearchMessageFields.IsMsgSent.getColumnName(), message.getIsMsgSent());
        contentValues.put(DBConstants.SearchMessageFields.OriginalMsgId.getColumnName(),message.getOriginalMsgId());
        contentValues.put(DBConstants.SearchMessageFields.IsAttachmentInfoDownloaded.getColumnName(), message.getIsAttachmentInfoDownloaded());
        contentValues.put(DBConstants.SearchMessageFields.AvatarLetters.getColumnName(), message.getAvatarLettersForSave());
        contentValues.put(DBConstants.SearchMessageFields.AvatarColor.getColumnName(), message.getAvatarColor());
        contentValues.put(DBConstants.SearchMessageFields.FromDisplayText.getColumnName(), message.getFromDisplayTextForSave());
        contentValues.put(DBConstants.SearchMessageFields.SubjectDisplayText.getColumnName(), message.getSubjectDisplayText());
        contentValues.put(DBConstants.SearchMessageFields.OriginalDraftId.getColumnName(), message.getOriginalDraftSession());
        contentValues.put(DBConstants.SearchMessageFields.Draft.getColumnName(), message.getDraft());
        contentValues.put(DBConstants.SearchMessageFields.SendActionType.getColumnName(), message.getSendActionType());
        contentValues.put(DBConstants.SearchMessageFields.IsRequestReceipt.getColumnName(), message.getIsRequestReceipt());
        contentValues.put(DBConstants.SearchMessageFields.DispNotificationTo.getColumnName(), message.getDispNotificationTo());
        contentValues.put(DBConstants.SearchMessageFields.Alias.getColumnName(), message.getAlias());
        contentValues.put(DBConstants.SearchMessageFields.IsRequestDeliveryReceipt.getColumnName(), message.getIsRequestDeliveryReceipt());
        Uri currentUri = DataBaseContentProvider.SEARCH_MESSAGE_CONTENT_URI;
        getContext().getContentResolver().update(currentUri, contentValues, DBConstants.SearchMessageFields.MessageId + "=?", new String[]{message.getMessageId().toLowerCase()});
    }

    public void updateOnlyFlag(Message message) {
        // Touches only the flag and its two colour columns. DateUpdated is left unchanged, unlike
        // the read, forward and reply updates below.
        ContentValues contentValues = new ContentValues();
        contentValues.put(DBConstants.SearchMessageFields.IsFlagged.getColumnName(), message.getIsFlagged());
        contentValues.put(DBConstants.SearchMessageFields.ColorFlag.getColumnName(), message.getColorFlag());
        contentValues.put(DBConstants.SearchMessageFields.ColorCode.getColumnName(), message.getColorCode());

        Uri currentUri = DataBaseContentProvider.SEARCH_MESSAGE_CONTENT_URI;
        getContext().getContentResolver().update(currentUri, contentValues, DBConstants.SearchMessageFields.MessageId + "=?", new String[]{message.getMessageId().toLowerCase()});
    }

    public void updateOnlyReadStatus(boolean readStatus, long dataUpdated, String messageId) {
        // Sets the read state and DateUpdated in one update. The id is lowercased here, so callers
        // may pass it in any case, but a null id throws.
        ContentValues contentValues = new ContentValues();
        contentValues.put(DBConstants.SearchMessageFields.IsRead.getColumnName(), readStatus);
        contentValues.put(DBConstants.SearchMessageFields.DateUpdated.getColumnName(), dataUpdated);
        Uri currentUri = DataBaseContentProvider.SEARCH_MESSAGE_CONTENT_URI;
        getContext().getContentResolver().update(currentUri, contentValues, DBConstants.SearchMessageFields.MessageId + "=?", new String[]{messageId.toLowerCase()});
    }

    public void updateOnlyForwardInfo(boolean isForwarded, long dataUpdated, String messageId) {
        // Same shape as updateOnlyReadStatus, for the forwarded state.
        ContentValues contentValues = new ContentValues();
        contentValues.put(DBConstants.SearchMessageFields.IsForwarded.getColumnName(), isForwarded);
        contentValues.put(DBConstants.SearchMessageFields.DateUpdated.getColumnName(), dataUpdated);
        Uri currentUri = DataBaseContentProvider.SEARCH_MESSAGE_CONTENT_URI;
        getContext().getContentResolver().update(currentUri, contentValues, DBConstants.SearchMessageFields.MessageId + "=?", new String[]{messageId.toLowerCase()});
    }

    public void updateOnlyReplyInfo(boolean isReplied, long dataUpdated, String messageId) {
        // Same shape as updateOnlyReadStatus, for the replied state.
        ContentValues contentValues = new ContentValues();
        contentValues.put(DBConstants.SearchMessageFields.IsReplied.getColumnName(), isReplied);
        contentValues.put(DBConstants.SearchMessageFields.DateUpdated.getColumnName(), dataUpdated);
        Uri currentUri = DataBaseContentProvider.SEARCH_MESSAGE_CONTENT_URI;
        getContext().getContentResolver().update(currentUri, contentValues, DBConstants.SearchMessageFields.MessageId + "=?", new String[]{messageId.toLowerCase()});
    }


    @Override
    public void updateInTx(List<Message> objects) {
        // A null list is ignored. The rows are sent through bulkInsert rather than update, so how
        // rows that already exist are treated is decided by the provider's bulk insert handling.
        // Each row carries LocalId and the lowercased message id.
        if (objects == null)
            return;
        List<ContentValues> contentValuesList = new ArrayList<ContentValues>();
        for (Message object : objects) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(DBConstants.SearchMessageFields.LocalId.getColumnName(), object.getLocalId());
            contentValues.put(DBConstants.SearchMessageFields.MessageId.getColumnName(), object.getMessageId().toLowerCase());
            contentValues.put(DBConstants.SearchMessageFields.MemberId.getColumnName(), object.getMemberId());
            contentValues.put(DBConstants.SearchMessageFields.MsgFolderId.getColumnName(), object.getMsgFolderId().toLowerCase());
            contentValues.put(DBConstants.SearchMessageFields.Link.getColumnName(), object.getLink());
            contentValues.put(DBConstants.SearchMessageFields.Summary.getColumnName(), object.getSummary());
            contentValues.put(DBConstants.SearchMessageFields.Content.getColumnName(), object.getContent());
            contentValues.put(DBConstants.SearchMessageFields.FromName.getColumnName(), object.getFromName());
            contentValues.put(DBConstants.SearchMessageFields.FromEmail.getColumnName(), object.getFromEmail());
            contentValues.put(DBConstants.SearchMessageFields.ToEmail.getColumnName(), object.getToEmail());
            contentValues.put(DBConstants.SearchMessageFields.CC.getColumnName(), object.getCC());
            contentValues.put(DBConstants.SearchMessageFields.BCC.getColumnName(), object.getBCC());
            contentValues.put(DBConstants.SearchMessageFields.Subject.getColumnName(), object.getSubject());
            contentValues.put(DBConstants.SearchMessageFields.BodyText.getColumnName(), object.getBodyText());
            contentValues.put(DBConstants.SearchMessageFields.BodyHTML.getColumnName(), object.getBodyHTML());
            contentValues.put(DBConstants.SearchMessageFields.PartBodyText.getColumnName(), object.getPartBodyText());
            contentValues.put(DBConstants.SearchMessageFields.IsRead.getColumnName(), object.getIsRead());
            contentValues.put(DBConstants.SearchMessageFields.IsReplied.getColumnName(), object.getIsReplied());
            contentValues.put(DBConstants.SearchMessageFields.IsForwarded.getColumnName(), object.getIsForwarded());
            contentValues.put(DBConstants.SearchMessageFields.IsFollowuped.getColumnName(), object.getIsFollowuped());
            contentValues.put(DBConstants.SearchMessageFields.IsFlagged.getColumnName(), object.getIsFlagged());
            contentValues.put(DBConstants.SearchMessageFields.IsContentLoaded.getColumnName(), object.getIsContentLoaded());
            contentValues.put(DBConstants.SearchMessageFields.HasAttachment.getColumnName(), object.getHasAttachment());
            contentValues.put(DBConstants.SearchMessageFields.DateIssued.getColumnName(), object.getDateIssued());
            contentValues.put(DBConstants.SearchMessageFields.DateUpdated.getColumnName(), object.getDateUpdated());
            contentValues.put(DBConstants.SearchMessageFields.DateReceived.getColumnName(), object.getDateReceived());
            contentValues.put(DBConstants.SearchMessageFields.Priority.getColumnName(), object.getPriority());
            contentValues.put(DBConstants.SearchMessageFields.ColorFlag.getColumnName(), object.getColorFlag());
            contentValues.put(DBConstants.SearchMessageFields.ColorCode.getColumnName(), object.getColorCode());
            contentValues.put(DBConstants.SearchMessageFields.Length.getColumnName(), object.getLength());
            contentValues.put(DBConstants.SearchMessageFields.EntryId.getColumnName(), object.getEntryId());
            contentValues.put(DBConstants.SearchMessageFields.IsMsgMoving.getColumnName(), object.getIsMsgMoving());
            contentValues.put(DBConstants.SearchMessageFields.IsMsgSent.getColumnName(), object.getIsMsgSent());
            contentValues.put(DBConstants.SearchMessageFields.OriginalMsgId.getColumnName(),object.getOriginalMsgId());
            contentValues.put(DBConstants.SearchMessageFields.IsAttachmentInfoDownloaded.getColumnName(), object.getIsAttachmentInfoDownloaded());
            contentValues.put(DBConstants.SearchMessageFields.AvatarLetters.getColumnName(), object.getAvatarLettersForSave());
            contentValues.put(DBConstants.SearchMessageFields.AvatarColor.getColumnName(), object.getAvatarColor());
            contentValues.put(DBConstants.SearchMessageFields.FromDisplayText.getColumnName(), object.getFromDisplayTextForSave());
            contentValues.put(DBConstants.SearchMessageFields.SubjectDisplayText.getColumnName(), object.getSubjectDisplayText());
            contentValues.put(DBConstants.SearchMessageFields.OriginalDraftId.getColumnName(), object.getOriginalDraftSession());
            contentValues.put(DBConstants.SearchMessageFields.Draft.getColumnName(), object.getDraft());
            contentValues.put(DBConstants.SearchMessageFields.SendActionType.getColumnName(), object.getSendActionType());
            contentValues.put(DBConstants.SearchMessageFields.IsRequestReceipt.getColumnName(), object.getIsRequestReceipt());
            contentValues.put(DBConstants.SearchMessageFields.DispNotificationTo.getColumnName(), object.getDispNotificationTo());
            contentValues.put(DBConstants.SearchMessageFields.Alias.getColumnName(), object.getAlias());
            contentValues.put(DBConstants.SearchMessageFields.SearchString.getColumnName(), object.getSearchString());
            contentValues.put(DBConstants.SearchMessageFields.IsRequestDeliveryReceipt.getColumnName(), object.getIsRequestDeliveryReceipt());
            contentValuesList.add(contentValues);

        }
        Uri currentUri = DataBaseContentProvider.SEARCH_MESSAGE_CONTENT_URI;
        // The count returned by bulkInsert is not passed back to the caller.
        getContext().getContentResolver().bulkInsert(currentUri, contentValuesList.toArray(new ContentValues[0]));
    }

    public void changeMessageForwardedStatus(String messageId, boolean forwarded) {
        ContentValues contentValues = new ContentValues();
        // Unlike updateOnlyForwardInfo, this leaves DateUpdated alone. The id column in the
        // selection is prefixed with the SEARCH_MESSAGES table name.
        contentValues.put(DBConstants.SearchMessageFields.IsForwarded.getColumnName(), forwarded);
        Uri currentUri = DataBaseContentProvider.SEARCH_MESSAGE_CONTENT_URI;
        getContext().getContentResolver().update(currentUri, contentValues, "SEARCH_MESSAGES." + DBConstants.SearchMessageFields.MessageId + "=?", new String[]{messageId.toLowerCase()});
    }

    public void changeMessageRepliedStatus(String messageId, boolean replied) {
        ContentValues contentValues = new ContentValues();
        // Sets only IsReplied and leaves DateUpdated unchanged, unlike updateOnlyReplyInfo.
        contentValues.put(DBConstants.SearchMessageFields.IsReplied.getColumnName(), replied);
        Uri currentUri = DataBaseContentProvider.SEARCH_MESSAGE_CONTENT_URI;
        getContext().getContentResolver().update(currentUri, contentValues, DBConstants.SearchMessageFields.MessageId + "=?", new String[]{messageId.toLowerCase()});
    }

    public void moveMessageToOtherFolder(String messageId, String newFolderId) {
        ContentValues contentValues = new ContentValues();
        // The new folder id is stored as passed, while the selection compares against its
        // lowercased form. The != clause skips a row already in the target folder, so that row is
        // not written again.
        contentValues.put(DBConstants.SearchMessageFields.MsgFolderId.getColumnName(), newFolderId);
        Uri currentUri = DataBaseContentProvider.SEARCH_MESSAGE_CONTENT_URI;
        getContext().getContentResolver().update(currentUri, contentValues, DBConstants.SearchMessageFields.MessageId + "=? AND " + DBConstants.SearchMessageFields.MsgFolderId + "!=?", new String[]{messageId.toLowerCase(), newFolderId.toLowerCase()});
    }

    public void removeFolderId(String folderId) {
        ContentValues contentValues = new ContentValues();
        // Rows in the folder stay in the table but get an empty folder id. Lookups by that folder
        // id no longer find them, and nothing is deleted.
        contentValues.put(DBConstants.SearchMessageFields.MsgFolderId.getColumnName(), "");
        Uri currentUri = DataBaseContentProvider.SEARCH_MESSAGE_CONTENT_URI;
        getContext().getContentResolver().update(currentUri, contentValues, DBConstants.SearchMessageFields.MsgFolderId + "=?", new String[]{folderId.toLowerCase()});
    }


    public List<Message> getMessagesOnFindAllEmailSearch(String searchText, String limit) {
        // The search text is lowercased and trimmed, then bound as the only argument with a null
        // selection. The provider behind the find-all URI decides where that argument is used. A
        // null searchText throws here.
        String[] selectionArgs = new String[]{searchText.toLowerCase().trim()};
        List<Message> messages = new ArrayList<Message>();
        Cursor cursor = null;
        try {
            Uri currentUri = DataBaseContentProvider.SEARCH_MESSAGES_FIND_ALL_CONTENT_URI;
            // Uses the same one-slot projection as getByIDWithoutBigFields and no sort order, so
            // rows come back in whatever order the provider gives.
            cursor = getContext().getContentResolver().query(currentUri, new String[1],
                    null, selectionArgs, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    // dumpCursor runs once per row and prints the whole cursor each time. It
                    // restores the position, so the loop still visits each row exactly once.
                    DatabaseUtils.dumpCursor(cursor);
                    messages.add(new Message(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return messages;
    }

    @Override
    public Uri getUri() {
        return DataBaseContentProvider.MESSAGE_CONTENT_URI;
    }

    public Message getLastActiveReceivedMessageFor(String folderId) {
        // Holds the application-wide sync object for the whole query, the same lock
        // getCountOfMessageFrom takes. The two never overlap with each other or with any other
        // code that locks that object.
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Message msg = null;
            Cursor cursor = null;
            // The count=1 query parameter asks the provider for a single row. getMessagesOnSearch
            // uses the same parameter for paging, but this call gives no offset.
            Uri uri = Uri.parse(DataBaseContentProvider.SEARCH_MESSAGE_CONTENT_URI.toString() + "?count=" + String.valueOf(1));
            try {
                // Sorted by DateReceived ascending, so the one row returned is the earliest
                // received in the folder. The folder id is lowercased like the other folder
                // lookups in this class.
                cursor = getContext().getContentResolver().query(uri, new String[1],
                        DBConstants.MessageFields.MsgFolderId + " =?", new String[]{folderId.toLowerCase()},
                        DBConstants.MessageFields.DateReceived + " ASC");
                // Leaves msg null, and the method returns null, when the folder has no rows.
                if (cursor.moveToFirst()) {
                    msg = new Message(cursor);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return msg;
        }
    }

    /**
     * This counts the rows in the folder that belong to the message's member and were received no
     * later than it. That gives the message's position counted from the oldest. The count comes
     * from column 0 of the counting URI. The folder id is lowercased, like the other folder
     * lookups in this class.
     */
    public int getCountOfMessageFrom(Message message, String folderId) {
        // Takes the same application-wide lock as getLastActiveReceivedMessageFor, so the count is
        // not computed while that lookup runs.
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Cursor cursor = null;
            StringBuilder where = new StringBuilder();
            // The helper appends the clauses to where and returns the arguments in placeholder
            // order. With a null message only the folder clause is built, so the count covers the
            // whole folder.
            String[] selectionArgs = initWhereValueAndArgs(where, folderId, message);
            try {
                Uri uri = CountSearchMessagesModel.URI;
                cursor = getContext().getContentResolver().query(uri, null,
                        where.toString(), selectionArgs, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // Returns from inside the try, and finally still closes the cursor. A null
                    // cursor or an empty result falls through to 0.
                    return cursor.getInt(0);
                }
            } finally {
                if (cursor != null)
                    cursor.close();
            }
            return 0;
        }
    }

    /**
     * Appends to the caller's builder and returns an array sized to the placeholders it wrote: 3
     * with a message, 1 without. Example: a message with member id 7 received at 1000, in folder
     * "Inbox", yields member, date and folder clauses joined by AND, with arguments ["7", "1000",
     * "inbox"].
     */
    private String[] initWhereValueAndArgs(StringBuilder where, String folderId, Message from) {
        int whereValueIndex = 0;
        String[] whereValueArgs;

        if (from != null) {
            whereValueArgs = new String[3];
            where.append(DBConstants.MessageFields.MemberId).append(" =? AND ");
            where.append(DBConstants.MessageFields.DateReceived).append("<=? AND ");
            // whereValueIndex advances after each use, so the folder id below lands in slot 2 with
            // a message and in slot 0 without one.
            whereValueArgs[whereValueIndex++] = Long.toString(from.getMemberId());
            whereValueArgs[whereValueIndex++] = Long.toString(from.getDateReceived());
        }
        else{
            whereValueArgs = new String[1];
        }


        where.append(DBConstants.MessageFields.MsgFolderId).append(" =?");
        // A null folder id throws NullPointerException here, after where has already been partly
        // built.
        whereValueArgs[whereValueIndex] = folderId.toLowerCase();
        return whereValueArgs;
    }

    public void copyMessageFromMessagesToSearchMessageTable(LoaderValue loaderValue) {
        // Sends an update with empty values to the copy model's URI. The where clause and
        // arguments built from loaderValue over MessageFields columns are the only input this call
        // gives the provider, and the returned row count is not kept.
        ContentResolver contentResolver = getContext().getContentResolver();
        List<String> whereArgs = new ArrayList<>();
        String where = getWhere(loaderValue, whereArgs);
        contentResolver.update(CopyMessageToSearchMessageTableModel.URI,
                new ContentValues(), where, whereArgs.toArray(new String[0]));
    }

    /**
     * The same call as copyMessageFromMessagesToSearchMessageTable, with the folder-and-address
     * where clause in place of the filter-type one.
     */
    public void copyMessageFromMessagesToSearchMessageTableFilterByEmail(LoaderValue loaderValue) {
        ContentResolver contentResolver = getContext().getContentResolver();
        List<String> whereArgs = new ArrayList<>();
        String where = getWhereFilterByEmail(loaderValue, whereArgs);
        contentResolver.update(CopyMessageToSearchMessageTableModel.URI,
                new ContentValues(), where, whereArgs.toArray(new String[0]));
    }

    /**
     * Builds the folder group, then one address equality and an IsMsgActive test. whereArgs is
     * filled in placeholder order: folder ids first, then the searched address.
     */
    private String getWhereFilterByEmail(LoaderValue loaderValue, List<String> whereArgs) {
        StringBuilder where = new StringBuilder();
        List<String> folderIds = loaderValue.getFolderIds();
        // Parentheses are added only for two or more folders, so the AND clauses that follow apply
        // to the whole OR group. Example: folders "A" and "B" give (MsgFolderId=? OR
        // MsgFolderId=?) with arguments ["a", "b"].
        if(folderIds.size() > 1){
            where.append("(");
        }
        for (int i = 0; i < folderIds.size(); i++) {
            String folderId = folderIds.get(i).toLowerCase();
            where.append(DBConstants.MessageFields.MsgFolderId + "=?");
            whereArgs.add(folderId);
            // OR goes between ids but not after the last one.
            if(i < folderIds.size() -1 ){
                where.append(" OR ");
            }
        }
        if(folderIds.size() > 1){
            where.append(")");
        }

        // The address is bound as given and matched with =, not LIKE. Only a stored value equal to
        // it matches, unlike the %...% filter in getMessagesOnSearch.
        String filterByEmail = loaderValue.getSearchEmail();
        // The argument is added before the clause is chosen, and each branch appends exactly one
        // placeholder, so the order still matches. The folder name test uses equals, so it is
        // case-sensitive, and a null name takes the sender branch.
        whereArgs.add(filterByEmail);
        // in the sent folder the searched address is the recipient
        if("Sent Items".equals(loaderValue.getFolderName())){
            where.append(" AND ").append(DBConstants.MessageFields.ToEmail)
            .append("=?");
        } else {
            where.append(" AND ").append(DBConstants.MessageFields.FromEmail)
                    .append("=?");
        }
        where.append(" AND ").append(DBConstants.MessageFields.IsMsgActive).append("=").append(1);
        // IsMsgActive=1 is always part of this clause, whereas getWhere adds it only when
        // BasicsNetworkWrapper reports a connection.
        return where.toString();
    }

    private String getWhere(LoaderValue loaderValue, List<String> whereArgs) {
        // Builds the same folder group as getWhereFilterByEmail, then one clause for the filter
        // type in loaderValue, then the optional active test. Arguments are added to whereArgs in
        // placeholder order.
        StringBuilder where = new StringBuilder();
        List<String> folderIds = loaderValue.getFolderIds();
        if(folderIds.size() > 1){
            where.append("(");
        }
        for (int i = 0; i < folderIds.size(); i++) {
            String folderId = folderIds.get(i).toLowerCase();
            where.append(DBConstants.MessageFields.MsgFolderId + "=?");
            whereArgs.add(folderId);
            if(i < folderIds.size() -1 ){
                where.append(" OR ");
            }
        }
        if(folderIds.size() > 1){
            where.append(")");
        }

        // Unread, starred and with-attachments append fixed comparisons with no arguments. Filter
        // types not listed here add nothing beyond the folder group.
        switch (loaderValue.getFilterInfo().getFilterType()) {
            case FILTER_UNREAD: {
                where.append(" AND ");
                where.append(DBConstants.MessageFields.IsRead);
                where.append("=0");
                break;
            }
            case FILTER_STARRED: {
                where.append(" AND ");
                where.append(DBConstants.MessageFields.IsFlagged);
                where.append("=1");
                break;
            }
            case FILTER_WITH_ATTACHMENTS: {
                where.append(" AND ");
                where.append(DBConstants.MessageFields.HasAttachment);
                where.append("=1");
                break;
            }
            case FILTER_TODAY:
            case FILTER_YESTERDAY:
            case FILTER_LAST_WEEK:
            case FILTER_LAST_MONTH:
            case FILTER_ANYTIME: {
                // All five date filters share one range test. The start and end values must be
                // Long objects, or these casts throw ClassCastException.
                long start = (Long) loaderValue.getFilterInfo().getFilterStartValue();
                long end = (Long) loaderValue.getFilterInfo().getFilterEndValue();
                // The two values are added in the same order as the >= and <= placeholders
                // appended below, both ends inclusive. Example: start 100 and end 200 add "100"
                // and "200" after the folder ids, selecting rows with DateReceived from 100
                // through 200.
                whereArgs.add(Long.toString(start));
                whereArgs.add(Long.toString(end));
                where.append(" AND ");
                where.append(DBConstants.MessageFields.DateReceived);
                where.append(">=?");
                where.append(" AND ");
                where.append(DBConstants.MessageFields.DateReceived);
                where.append("<=?");
                break;
            }
            // In this clause a snoozed message needs DateSnoozed to differ from DateReceived and
            // IsSnoozed to be 0.
            case FILTER_SNOOZE: {
                where.append(" AND ");
                where.append(DBConstants.MessageFields.DateSnoozed);
                where.append(" != ");
                where.append(DBConstants.MessageFields.DateReceived);
                where.append(" AND ");
                where.append(DBConstants.MessageFields.IsSnoozed);
                where.append(" =0 ");
                break;
            }

        }
        // Inactive rows are left out only while a connection is reported. Offline, rows are copied
        // whatever their IsMsgActive value.
        if(BasicsNetworkWrapper.isInternetConnected()){
            where.append(" AND ");
            where.append(DBConstants.MessageFields.IsMsgActive).append("=").append(1);
        }
        return where.toString();
    }
}
