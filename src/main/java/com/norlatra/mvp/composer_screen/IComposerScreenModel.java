/*
 * Operations a composer screen data layer offers; ComposerScreenModel implements them.
 */
package com.norlatra.mvp.composer_screen;

import com.norlatra.Model.Account;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.Model.Message;

import java.util.List;

import rx.Observable;

public interface IComposerScreenModel {
    Observable<Message> loadMessageFromDb(String messageId);

    Observable<Message> loadMessageFromServerAndSaveToDb(String messageId, long memberId);

    /**
     * In ComposerScreenModel, true selects SearchMessageDBWrapper; call it before subscribing to
     * the message-loading Observables.
     */
    void initMessageDbWrapper(boolean isSearch);

    Observable<Account> loadCurrentAccount();

    List<ContactDisplayItem> searchContacts(Long accountId);

    Observable<List<Attachment>> updateAttachment(Message message);

    /**
     * ComposerScreenModel uses the fourth argument as the flag choosing the attachment-ordered
     * save, which also needs at least one non-empty list.
     */
    boolean saveDraft(Account currentFromAccount, Message currentMessage, String bodyWithAttachmentsPositions, Boolean isContentLoaded, List<Attachment> mAttachedFiles, List<Attachment> mOrigAttachments, List<Attachment> mM2WDriveAttachments);
}
