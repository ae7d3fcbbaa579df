/*
 * Carries the inputs of a move-to-spam operation: an operation id, the Message list, and a
 * separate list of strings for messages from the send folder. Every field has a setter.
 */
package com.norlatra.Model.transmitingdata;

import com.norlatra.Model.Message;

import java.util.ArrayList;

public class MoveToSpamMessages {
    private long mOperationId;
    private ArrayList<Message> mMessages;
    private ArrayList<String> mMessagesFromSendFolder;

    /**
     * The constructor takes the id, then the send-folder strings, then the messages, which differs
     * from the field order. Both lists are stored by reference.
     */
    public MoveToSpamMessages(long operationId, ArrayList<String> sendFolderMsgs, ArrayList<Message> messages){
        mOperationId = operationId;
        mMessages = messages;
        mMessagesFromSendFolder = sendFolderMsgs;
    }

    public ArrayList<String> getMessagesFromSendFolder() {
        return mMessagesFromSendFolder;
    }

    public void setMessagesFromSendFolder(ArrayList<String> messagesFromSendFolder) {
        mMessagesFromSendFolder = messagesFromSendFolder;
    }

    public ArrayList<Message> getMessages() {
        return mMessages;
    }

    public void setMessages(ArrayList<Message> messages) {
        mMessages = messages;
    }

    public long getOperationId() {
        return mOperationId;
    }

    public void setOperationId(long operationId) {
        mOperationId = operationId;
    }

}
