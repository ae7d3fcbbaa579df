/*
 * Saves a fetched batch of messages and updates the ones already stored. A message that already
 * has a stored row has the fetched server fields copied onto that row, and any field not copied
 * keeps its stored value. A message with no stored row is saved as fetched. Every message is
 * stamped with the batch time and written as active.
 */
package com.norlatra.db.controller;

import androidx.annotation.NonNull;

import com.norlatra.Model.Message;

import java.util.List;

public class AllMessagesSaver extends BaseMessageSaver
{
    public AllMessagesSaver(String folderId)
    {
        super(folderId);
    }

    @Override
    protected void saveMessageToDB(List<Message> messagesToSave)
    {
        // Writes the whole batch through the wrapper as active rows, inserting new ids and
        // replacing stored ones.
        mMessageDBWrapper.insertOrReplaceAsActiveMessages(messagesToSave, 25);
    }

    @Override
    protected Message initMessage(Message message, long currentTimeMillis)
    {
        // Null means no row with this message id is stored, so the fetched object itself becomes
        // the row to save.
        Message messageToSave = assembleMessageFromDbIdItExist(message);
        // if it is first time
        if (messageToSave == null)
        {
            messageToSave = message;
        }

        // Runs on both paths, on merged rows as well as on new ones.
        mMessagesUtils.initMessageIfItNotInDB(messageToSave);

        // All messages in one batch get the same timestamp, which saveMessagesToDB takes once
        // before its loop.
        messageToSave.setDateUpdated(currentTimeMillis);

        return messageToSave;
    }

    /**
     * Starts from the stored row and copies onto it recipients, folder, read state, dates, flags,
     * priority, body part and receipt requests from the fetched message.
     */
    private Message assembleMessageFromDbIdItExist(@NonNull Message message)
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

            // Snooze follows the new received date when none is set (-1) or when it sits within 10
            // of the stored received date; with received 1000 and snoozed 1005 it moves, with
            // snoozed 5000 it stays.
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
