/*
 * Sets the read status of a list of messages to mStatus on a worker thread and emits the Boolean
 * returned by the engine's background change.
 */
package com.norlatra.usercase;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Message;

import java.util.List;

public class ChangeReadStatusOfMessages extends AbstractUseCase<Boolean> {

    private List<Message> mMessages;
    private final boolean mStatus;

    public ChangeReadStatusOfMessages(final List<Message> messages,
                                      final boolean status) {
        mMessages = messages;
        mStatus = status;
    }


    @Override
    public Boolean action() {
        MessageEngine engine = new MessageEngine(Mail2WorldApplication.getAppContext());
        // The list is copied to an array once, so both engine calls get the same messages in the
        // same order. An empty list gives an empty array.
        Message[] messages = mMessages.toArray(new Message[mMessages.size()]);
        engine.setSearchMessageChangeReadStatusProcess(Mail2WorldApplication.getAppContext(),
                mStatus, messages);
        // As in the flag use case, the search-process call comes first and the actual status
        // change second.
        return engine.changeMultipleMessageReadStatusInBackground(Mail2WorldApplication.getAppContext(),
                mStatus, messages);
    }
}
