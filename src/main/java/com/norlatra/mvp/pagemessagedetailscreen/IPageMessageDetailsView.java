/*
 * Contract for the screen that the presenter drives. It receives the loaded message for UI setup,
 * contact display items for each address field, attachment lists along with a progress indicator,
 * and the star flag state. It also shows alerts such as low storage, a missing message id, or a
 * message the user no longer has, which also closes the screen.
 */
package com.norlatra.mvp.pagemessagedetailscreen;

import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.Model.Message;

import java.util.ArrayList;
import java.util.List;

public interface IPageMessageDetailsView {

    void noMessageId();

    void showAttachmentProgress();

    void hideAttachmentProgress();

    void showLowStorageAlert();

    void initUi(Message message);

    void updateFromFieldMsg(ContactDisplayItem contactDisplayItem);

    void updateToFieldMsg(ArrayList<ContactDisplayItem> contactDisplayItemsTo);

    void updateCcFieldMsg(ArrayList<ContactDisplayItem> contactDisplayItemsCc);

    void updateBccFieldMsg(ArrayList<ContactDisplayItem> contactDisplayItemsBcc);

    void updateStarStatusOfItems(MessageEngine.MessageFlagType flagType);

    void showIfNeedReceiptConfirmation();

    void notifyUserAboutThatuserDoesntHaveThisMessageAndCloseScreen();

    void updateAttachments(List<Attachment> attachmentDisplayItems);

    void showAttachments(List<Attachment> attachmentDisplayItems);

    void initWebViewContent();

    void showToast(String message);
}
