/*
 * Contract for the data side of the message detail screen: loading a message, its account and its
 * attachments, building display items for the From, To, Cc and Bcc fields, and marking a message
 * read. Every operation except initMessageDbWrapper returns an rx Observable, so the caller
 * chooses threads and when the work runs.
 */
package com.norlatra.mvp.pagemessagedetailscreen;

import com.norlatra.Model.Account;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.Model.Message;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public interface IPageMessageDetailsModel {

    Observable<Message> loadMessageFromDb(String messageId);
    Observable<Account> loadAccountById(long memberId);
    /**
     * Must be called before the message loaders, since the implementation chooses here which table
     * those loaders read and write.
     */
    void initMessageDbWrapper(boolean isOutboxMode);

    Observable<ContactDisplayItem> prepareFromField(Message currentMessage);

    Observable<ArrayList<ContactDisplayItem>> prepareToField(Message currentMessage, Account account);

    Observable<ArrayList<ContactDisplayItem>> prepareCcField(Message currentMessage, Account account);

    Observable<ArrayList<ContactDisplayItem>> prepareBccField(Message currentMessage, Account account);

    Observable<Boolean> markAsReadMessageInSearchTable(Message currentMessage);

    Observable<Boolean> markAsReadMessageInMessageTable(Message currentMessage);

    Observable<Message> loadMessageFromDbOrServer(String messageId, long memberId);

    Observable<List<Attachment>> loadAttachmentFromDb(String messageId);
}
