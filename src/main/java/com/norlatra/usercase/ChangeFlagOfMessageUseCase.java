/*
 * Applies one flag type to a batch of messages on a worker thread and emits null. The class
 * extends the raw AbstractUseCase, so subscribers receive a plain Object.
 */
package com.norlatra.usercase;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Message;

public class ChangeFlagOfMessageUseCase extends AbstractUseCase {

    private Message[] mMessages;
    private MessageEngine.MessageFlagType mMessageFlagType;

    public ChangeFlagOfMessageUseCase(final MessageEngine.MessageFlagType messageFlagType,
                                      final Message... messages) {
        mMessages = messages;
        mMessageFlagType = messageFlagType;
    }

    @Override
    public Object action() {
        MessageEngine engine = new MessageEngine(Mail2WorldApplication.getAppContext());
        // setSearchMessageInChangeFlaggedStatusProcess runs before changeMessageFlaggedStatus, and
        // both get the same flag type and the same messages.
        engine.setSearchMessageInChangeFlaggedStatusProcess(Mail2WorldApplication.getAppContext(), mMessageFlagType, mMessages);
        engine.changeMessageFlaggedStatus(Mail2WorldApplication.getAppContext(), mMessageFlagType, mMessages);
        return null;
    }
}
