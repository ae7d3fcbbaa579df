/*
 * Screen-side operations for composing mail: waiting and error states, loaded reply content, the
 * attachment list and title, signatures, contacts and toasts. It also has getters that read the
 * recipients, subject, sender alias and priority back from the form.
 */
package com.norlatra.mvp.composer_screen;

import android.content.Intent;
import android.text.SpannableStringBuilder;

import com.norlatra.Model.Attachment;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.Model.EmailAlias;
import com.norlatra.Model.M2WDriveAttachmentDialogModel;
import com.norlatra.Model.Message;
import com.norlatra.Model.Signature;

import java.util.List;

public interface IComposerScreenView {
    void updateUIAccordingToError(Throwable throwable);

    void showWaitingDialog(String title);

    void replyMessageIsLoaded(Message message);

    void replyMessageIsAbsent();

    void replyAllMessageIsLoaded(Message message);

    void beforeUpdateAttachmentsList();

    void updateAttachmentsTitle(SpannableStringBuilder text);

    void hideAttachmdentContainer();

    void noDraftFolder();

    void openFile(Attachment attachment);

    void setContacts(List<ContactDisplayItem> contacts);

    void showAttachmdentContainer();

    void hideWaitingDialog();

    void insertAttachments(Attachment attachment);

    void hideUpdateAttachmntProgress();

    void showBigAttachmentSize();

    void setSignatureContainerVisibility(boolean show);

    void showSignaturesDialog(List<Signature> signatures);

    /**
     * Same signature as Activity.startActivityForResult, so an Activity implementing this
     * interface satisfies it with the inherited public method.
     */
    void startActivityForResult(Intent intent, int key);

    long getPriorityStatus();

    void showToast(int resId);

    /**
     * Overload taking a message string and an int display time, alongside the string-resource form
     * above.
     */
    void showToast(String msg, int time);

    /**
     * Recipient getters return List<Object>, so callers receive untyped elements and must check
     * their types before use.
     */
    List<Object> getSendTo();

    List<Object> getCC();

    List<Object> getBCC();

    String getSubject();

    EmailAlias getCurrentFromAlias();

    void draftSaved();

    void enableAttachmentBar();

    String getOriginAccountEmail();

    void addHtml(String text);

    void showToastNotEnoughtMemoryAndCloseScreen();

    void showM2WDriveAttachmentsDialog(M2WDriveAttachmentDialogModel dialogModel);
}
