/*
 * Saves only those fetched messages that are not already stored as active. Besides skipping
 * messages that have local sync events, it also skips any message whose stored row has an active
 * value above zero. A message that is stored but inactive has the fetched fields copied onto its
 * stored row. The batch is then written as active through the wrapper's resync-checking insert.
 */
package com.norlatra.db.controller;

import androidx.annotation.NonNull;

import com.norlatra.Model.Message;

import java.util.List;

public class OnlyNewMessagesSaver extends BaseMessageSaver
{
    public OnlyNewMessagesSaver(String folderId)
    {
        super(folderId);
    }

    @Override
    protected boolean isMessageCanBeUpdated(Message message)
    {
        // The base check runs first, so the extra database read happens only for messages without
        // local sync events.
        return super.isMessageCanBeUpdated(message) && !isMessageAlreadyInDB(message);
    }

    private boolean isMessageAlreadyInDB(Message message)
    {
        Message dbMessage = mMessageDBWrapper.getByID(message.getMessageId());
        // A stored row whose active value is zero or below still counts as new and goes on to be
        // saved.
        return dbMessage != null && dbMessage.getIsMsgActive() > 0;
    }

    @Override
    protected Message initMessage(Message message, long currentTimeMillis)
    {
        // Because active rows were filtered out earlier, a stored row found here is an inactive
        // one, and its stored fields are kept wherever the merge copies nothing.
        Message messageToSave = assembleMessageFromDbIfExist(message);
        // if it is first time
        if (messageToSave == null)
        {
            messageToSave = message;
        }

        mMessagesUtils.initMessageIfItNotInDB(messageToSave);

        messageToSave.setDateUpdated(currentTimeMillis);

        return messageToSave;
    }

    @Override
    protected void saveMessageToDB(List<Message> messagesToSave)
    {
        // Unlike AllMessagesSaver, this uses the wrapper's insert with resync checking.
        mMessageDBWrapper.insertOrReplaceAsActiveWithResyncChecking(messagesToSave, 25);
    }

    private Message assembleMessageFromDbIfExist(@NonNull Message message)
    {
        Message messageFromDb = mMessageDBWrapper.getByID(
            message.getMessageId()
        );

        if (messageFromDb != null)
        {
            messageFromDb.setMemberId(message.getMemberId());
            messageFromDb.setMsgFolderId(message.getMsgFolderId());
            messageFromDb.setToEmail(message.getToEmail());
            messageFromDb.setCC(message.getCC());
            messageFromDb.setBCC(message.getBCC());
            // This stuff should update everytime
            messageFromDb.setIsRead(message.getIsRead());

            // Same snooze rule as in AllMessagesSaver: with stored received 1000, snoozed -1 or
            // 1005 follows the new received date, while snoozed 5000 stays.
            if (messageFromDb.getDateSnoozed() == -1 ||
                (Math.abs(messageFromDb.getDateReceived() - messageFromDb.getDateSnoozed()) < 10))
            {
                messageFromDb.setDateSnoozed(message.getDateReceived());
            }
            messageFromDb.setDateReceived(message.getDateReceived());
            messageFromDb.setHasAttachment(message.getHasAttachment());
            messageFromDb.setIsForwarded(message.getIsForwarded());
            messageFromDb.setIsReplied(message.getIsReplied());

            messageFromDb.setIsFlagged(message.getIsFlagged());
            messageFromDb.setColorFlag(message.getColorFlag());
            messageFromDb.setPriority(message.getPriority());
            messageFromDb.setPartBodyText(message.getPartBodyText());

            messageFromDb.setIsRequestReceipt(message.getIsRequestReceipt());
            messageFromDb.setIsRequestDeliveryReceipt(message.getIsRequestDeliveryReceipt());

            return messageFromDb;
        }
        else
            return null;
    }
}
