/*
 * Declares what a composer screen presenter exposes: loading reply and reply-all sources, draft
 * saving, signatures, contact search, the send action type, and the current account and message.
 * It also covers attachment handling across three lists: attached files, original attachments and
 * drive attachments. Several methods take Android types such as Intent, Uri, Editable and
 * SparseBooleanArray, so implementations work with platform objects handed over by the screen.
 */
package com.norlatra.mvp.composer_screen;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.util.SparseBooleanArray;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.MenuData.MenuItem;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.M2WDriveAttachmentDialogModel;
import com.norlatra.Model.Message;
import com.norlatra.controller.rte.IRteController;
import com.norlatra.errors.attachment.CannotFetchFileException;
import com.norlatra.errors.attachment.DuplicateException;
import com.norlatra.errors.attachment.OutOfAvailableAttachmentSizeException;

import java.util.ArrayList;
import java.util.List;

public interface IComposerScreenPresenter {
    void onDestroy();

    boolean isSaveDraft();

    /**
     * Receives the body as an Editable, whereas IComposerScreenModel.saveDraft takes a String body
     * with attachment positions.
     */
    void saveDraft(Editable body, boolean isContentLoaded);

    void init(boolean fromNotification);

    /**
     * Takes the same message id, member id and search flag that IComposerScreenModel's
     * initMessageDbWrapper and loadMessageFromServerAndSaveToDb consume.
     */
    void getReplyMessage(String messageId, long memberId, boolean isSearch);

    void getReplyAllMessage(String messageId, long memberId, boolean isSearch);

    void markAsReadMessage(Message message);

    Message getCurrentMessage();

    void onRetryLoadingAttachment(Attachment attachment);

    void updateAttachment(Message message);

    void onCancelLoadingAttachment(Attachment attachment);

    void attachAction(MenuItem.MenuItemType itemType);

    void addAttachment(Uri uri);

    void addAttachments(ArrayList<Uri> selectedList);

    void onRemoveAttachment(Attachment attachment);

    boolean isHasAttachments();

    /**
     * Takes the RecyclerView holder of the tapped row together with the attachment and a file path
     * string.
     */
    void openAttachment(RecyclerView.ViewHolder holder, Attachment attachment, String realPathFile);

    void checkIsContactUsMode(Intent intent);

    void setBaseOrigAttachmentsSize(int origAttachmentsSize);

    boolean isTotalSizeAttached();

    void setRequestReceipt();

    void loadSignatures(boolean forceLoadSignature);

    void syncStatusChanged();

    Account getCurrentFromAccount();

    void cashFirstOpenedDraftMessage(Message message);

    void searchContacts();

    MessageEngine.SendingMessageActionType getCurrentSendActionType();

    void setCurrentFromAccount(Account currentFromAccount);

    void setCurrentMessage(Message currentMessage);

    Message getOriginalDraftMessage();

    void setIsSignatureInsertedByUser(boolean areTheSignaturesInsertedByUser);

    /**
     * These three getters return lists matching the three attachment lists that
     * IComposerScreenModel.saveDraft accepts.
     */
    List<Attachment> getAttachedFiles();

    List<Attachment> getOrigAttachments();

    int getAttachmentsCount();

    /**
     * Identifies the attachment by a long id and takes its new upload status as an int.
     */
    void setAttachmentUploadingState(long attachmentId, int status);

    void setCurrentMessageActionType(MessageEngine.SendingMessageActionType sendingMessageActionType);

    long getTotalAttachmentsSize();

    List<Attachment> getM2WDriveAttachments();

    void addAttachment(Attachment attachment);

    void addOriginAttachment(Attachment attachment);

    void addOrigAttachment(Attachment attachment);

    void addOriginAttachments(List<Attachment> mOrigAttachments);

    void addAsAttachment(SparseBooleanArray checkedPositions, M2WDriveAttachmentDialogModel dialogModel);

    void setIsSaveDraft(boolean isSaveDraft);

    void reloadAttachmentIfNeed();

    void uploadAttachmentProcessChanged(Intent data);

    void cancelUploadAttachmentsAndReleaseIfNeeded();

    boolean haveActiveSignatures(Account mCurrentFromAccount);

    boolean isContactUsMode();

    void setContactUsMode(boolean contactUsMode);

    boolean isAllAttachedFilesUploaded();

    /**
     * Parameters mirror Activity.onActivityResult's request code, result code and data Intent.
     */
    boolean processReceivingAttachment(int requestCode, int resultCode, Intent data);

    boolean isAttachmentsChanged();

    void addAttachmentFiles(List<Attachment> mAttachedFiles);

    boolean isHasNewAttachments();

    /**
     * Declares three checked exceptions, so every caller must catch or rethrow
     * CannotFetchFileException, OutOfAvailableAttachmentSizeException and DuplicateException as
     * well as reading the boolean.
     */
    boolean isAllowToAttachFile(Uri uri) throws CannotFetchFileException, OutOfAvailableAttachmentSizeException, DuplicateException;

    boolean isNoShowedLog();

    void stIsNoShowedLog(boolean noShowedLog);

    void setRteController(IRteController rteController);
}
