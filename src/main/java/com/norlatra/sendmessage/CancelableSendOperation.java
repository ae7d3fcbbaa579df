/*
 * Prepares a composed message for sending and then hands it to SendMessagesService. The sender's
 * account is resolved by lowercase email, the message is moved to that account's outbox, a
 * one-line preview of the body is built, and the message is saved before sending. The message and
 * attachment lists are kept in fields with getters, so SendMessageQueue can rebuild a draft from
 * them when sending is undone.
 */
package com.norlatra.sendmessage;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.Folder;
import com.norlatra.Model.Message;

import java.util.List;

/**
 * Runnable that moves a message to the outbox and sends it; it can be canceled while it is still waiting in the queue
 */
public class CancelableSendOperation implements Runnable {
    private Message mMessage;
    private String mActionType;
    private List<Attachment> mArrAttachedFiles = null;
    private List<Attachment> mArrOrigAttachments = null;
    private List<Attachment> mArrM2WDriveAttachments = null;

    public CancelableSendOperation(Message message, List<Attachment> arrAttachedFiles, List<Attachment> arrOrigAttachments, List<Attachment> arDriveAttachments, String actionType) {
        this.mMessage = message;
        this.mArrAttachedFiles = arrAttachedFiles;
        this.mArrOrigAttachments = arrOrigAttachments;
        this.mArrM2WDriveAttachments = arDriveAttachments;
        this.mActionType = actionType;
    }

    @Override
    public void run() {
        // The account lookup uses the sender address, so getFromEmailLowerCase must match a stored
        // account for the outbox lookup below to work.
        Account account = new AccountEngine().getAccountByEmail(mMessage.getFromEmailLowerCase());
        MessageEngine messageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());
        MailboxEngine mailboxEngine = new MailboxEngine(Mail2WorldApplication.getAppContext());

        //Before sending message, set the message folder to Outbox
        Folder outbox = mailboxEngine.getOutboxFolderByMemberId(Mail2WorldApplication.getAppContext(), account.getMemberId());
        mMessage.setMsgFolderId(outbox.getFolderId());
        mMessage.setFolderName("Outbox");
        mMessage.setSendActionType(mActionType);
        final String bodyText = mMessage.getBodyText();
        String trimmedBody;
        int trimmerSymbols = 200;
        // Bodies of 200 characters or more are cut to their first 199 characters before trimming,
        // because the substring end is exclusive. Newlines then become spaces and carriage returns
        // are dropped, so "Hi\r\nthere" gives "Hi there".
        if (bodyText.length() >= trimmerSymbols) {
            trimmedBody = bodyText.substring(0, trimmerSymbols-1).trim().replaceAll("\n", " ").replaceAll("\r", "");
        } else {
            trimmedBody = bodyText.trim().replaceAll("\n", " ").replaceAll("\r", "");
        }
        mMessage.setTrimPartBodyText(trimmedBody);
        messageEngine.saveMessageToOutboxBeforeSendToDB(Mail2WorldApplication.getAppContext(), mMessage, mArrAttachedFiles, mArrOrigAttachments, mArrM2WDriveAttachments);
        // The field is replaced by the engine's current message after the save, and that message's
        // id is the one sent. After run, getMessage returns this reloaded object.
        mMessage = messageEngine.getCurrentMessage();
        SendMessagesService.sendMessage(mMessage.getMessageId(), true);
    }

    public Message getMessage() {
        return mMessage;
    }

    public List<Attachment> getArrAttachedFiles() {
        return mArrAttachedFiles;
    }

    public List<Attachment> getArrOrigAttachments() {
        return mArrOrigAttachments;
    }

    public List<Attachment> getArrM2WDriveAttachments() {
        return mArrM2WDriveAttachments;
    }
}
