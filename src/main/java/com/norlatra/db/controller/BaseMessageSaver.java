/*
 * Runs the shared steps for saving a fetched batch of messages, and leaves each subclass to build
 * every message row and to write the batch. saveMessagesToDB takes the account from the first
 * message, stops with an exception if that account needs a resync, skips messages that still have
 * local sync events, builds each remaining message through initMessage with one shared timestamp,
 * checks resync again and then calls saveMessageToDB. It returns the list that was handed over for
 * writing.
 */
package com.norlatra.db.controller;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.LocalSyncEvent;
import com.norlatra.Model.Message;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.DBWrappers.LocalSyncEventDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.errors.CannotFetchMessagesBecauseOfResync;
import com.norlatra.utils.Log;
import com.norlatra.utils.MessagesUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMessageSaver implements IMessageSaver
{
    /**
     * Protected so that subclasses can read stored rows and write the batch.
     */
    protected MessageDBWrapper mMessageDBWrapper = new MessageDBWrapper();

    private LocalSyncEventDBWrapper mLocalSyncEventDBWrapper = new LocalSyncEventDBWrapper();

    protected MessagesUtils mMessagesUtils = new MessagesUtils();

    protected String mStrFolderId;

    public BaseMessageSaver(String strFolderId)
    {
        mStrFolderId = strFolderId;
    }

    @Override
    public List<Message> saveMessagesToDB(List<Message> allRetrievedMsgs)
    {
        long memberId = getMemberId(allRetrievedMsgs);

        // The first check stops the work before any database reads when the account already needs
        // a resync.
        checkAccountOnResync(memberId);

        List<Message> messagesToSave = new ArrayList<>();
        long currentTimeMillis = Utils.getCurrentTimeStamp();

        for (int i = 0, n = allRetrievedMsgs.size(); i < n; i++)
        {
            Message message = allRetrievedMsgs.get(i);
            // if the message has pending local sync events then donot do anything
            if(!isMessageCanBeUpdated(message))
            {
                continue;
            }

            messagesToSave.add(
                initMessage(message, currentTimeMillis)
            );
        }

        // The second check catches a resync that began while the loop ran, so nothing is written
        // in that case.
        checkAccountOnResync(memberId);

        // Skipped messages are absent from this list and from the returned list.
        saveMessageToDB(messagesToSave);

        return messagesToSave;
    }

    private long getMemberId(List<Message> allRetrievedMessages)
    {
        // member id of the first message, or -1 when there are no messages
        long memberId = -1;
        if (allRetrievedMessages != null && allRetrievedMessages.size() > 0)
        {
            memberId = allRetrievedMessages.get(0).getMemberId();
        }

        return memberId;
    }

    /*
     * throws if the account needs a resync, so that messages in the db
     * are not modified while the account is in resync
     */
    private void checkAccountOnResync(long memberId)
    {
        // -1 comes from an empty or null list, so no account is checked.
        if (memberId == -1)
        {
            return;
        }

        if (Mail2WorldApplication.getResyncUserManager().isAccountNeedResync(memberId))
        {
            throw new CannotFetchMessagesBecauseOfResync();
        }
    }

    protected boolean isMessageCanBeUpdated(Message message)
    {
        // Events are looked up by this message's id; an empty result means the message has no
        // pending local change.
        ArrayList<LocalSyncEvent> allEvent = mLocalSyncEventDBWrapper.getAllByMessageId(message.getMessageId());

        return !alreadyExist(allEvent, message);
    }

    /**
     * Returns true as soon as one event carries the same message id, and logs each event it
     * inspects before that.
     */
    private boolean alreadyExist(ArrayList<LocalSyncEvent> allEvent, Message message)
    {
        for (LocalSyncEvent locEvent : allEvent)
        {
            Log.d("delete_last", "locEvent id : " + locEvent.getMessageId());

            if (message.getMessageId().equals(locEvent.getMessageId()))
            {
                return true;
            }
        }
        return false;
    }

    protected abstract Message initMessage(Message message, long currentTimeMillis);

    protected abstract void saveMessageToDB(List<Message> messagesToSave);


}
