/*
 * Looks up a message by id in the local database, collects the ids of every message in the same
 * folder, and hands that list to the message-detail callback.
 */
package com.norlatra.asynctasks;

import com.norlatra.Model.Message;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;

import java.util.ArrayList;

public class GetMessageInFolderAsyncTask extends BaseHeaderMessageDetailActivityAsyncTask<Void, Void, ArrayList<String>> {

    private String m_strMessagesId;

    public GetMessageInFolderAsyncTask(String messageId  ) {
        this.m_strMessagesId = messageId;
    }

    @Override
    protected ArrayList<String> doInBackground(Void... voids) {
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        Message message = messageDBWrapper.getByID(m_strMessagesId);
        ArrayList<String> messagesId = new ArrayList<>();
        // An unknown message id yields an empty list rather than null, so the callback always gets
        // a list.
        if (message != null) {

            // Ids keep the order in which getFolderMessageList returns messages, and the looked-up
            // message's own id is among them if the folder query includes it.
            java.util.List<Message> folderMessages = messageDBWrapper.getFolderMessageList(message
                    .getMsgFolderId());
            for (Message msg : folderMessages) {
                messagesId.add( msg.getMessageId());
            }
        }
        return messagesId;
    }

    @Override
    protected void onPostExecute(ArrayList<String> messagesId) {
        super.onPostExecute(messagesId);
        if (mCallBack != null) {
            mCallBack.updateMessagesId(messagesId);
        }
    }
}
