/*
 * Contract for the presenter of the message detail screen. It reads the screen arguments, loads
 * the current message with its contact fields and attachments, and applies flag, read and receipt
 * changes. It also answers state queries such as the message id, the folder name, whether the
 * message was not found, and whether it could not load without an internet connection.
 */
package com.norlatra.mvp.pagemessagedetailscreen;

import android.os.Bundle;

import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Message;
import com.norlatra.callback.IHeadedMessageDetailActivityCallback;

public interface IPageMessageDetailsPresenter {
    void init(boolean isOutboxMode, IHeadedMessageDetailActivityCallback headedMessageDetailActivityCallback);

    void parseArguments(Bundle arguments);

    /**
     * Entry point for loading messages
     */
    void loadCurrentMessage();

    void clearSnoozedTimeshtamp();

    void loadContentForCurrentMessage();

    void markAsReadMessage();

    void applyFlag(MessageEngine.MessageFlagType messageFlagType);

    void markMessageRequestReceiptMessage(boolean requestRecieptNotification);

    void changeReadMessage(boolean isReadMessage);

    void destroyLoadMessageUseCase();

    void loadFromFieldMsg();

    void loadContactInfo();

    void updateAttachment();

    void getAttachmentDisplayItemListFromDB();

    String getMessageId();

    boolean isMessageFromSentFolder();

    boolean isOutboxMode();

    boolean isMessageFromSpam();

    String getFolderName();


    Message getCurrentMessage();

    boolean isNotFound();

    boolean isCannotLoadDataNoInternetConnection();

}
