/*
 * Packages the inputs for preparing a draft: the Message, a flag for saving it with attachments,
 * and a MessageEngine.SendingMessageActionType value. Every field has a setter, so a receiver can
 * replace any part after construction.
 */
package com.norlatra.Model.transmitingdata;

import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Message;

public class PrepareDraftMessageData {
    private Message mMessage;
    private boolean isSaveWithAttachment;
    private MessageEngine.SendingMessageActionType mSendMsgActionType;

    /**
     * No argument is checked, so a null message or action type is stored as given and returned by
     * the getters.
     */
    public PrepareDraftMessageData(Message message, boolean isSaveWithAttachment, MessageEngine.SendingMessageActionType sendingMessageActionType){
        mMessage = message;
        this.isSaveWithAttachment = isSaveWithAttachment;
        mSendMsgActionType = sendingMessageActionType;
    }

    public Message getMessage() {
        return mMessage;
    }

    public void setMessage(Message message) {
        mMessage = message;
    }

    public boolean isSaveWithAttachment() {
        return isSaveWithAttachment;
    }

    public void setSaveWithAttachment(boolean saveWithAttachment) {
        isSaveWithAttachment = saveWithAttachment;
    }

    public MessageEngine.SendingMessageActionType getSendMsgActionType() {
        return mSendMsgActionType;
    }

    public void setSendMsgActionType(MessageEngine.SendingMessageActionType sendMsgActionType) {
        mSendMsgActionType = sendMsgActionType;
    }
}
