/*
 * Pairs a DiffUtil.DiffResult with a message list, so the diff and the list it belongs to reach
 * the receiver together as one object.
 */
package com.norlatra.Model.transmitingdata;

import androidx.recyclerview.widget.DiffUtil;

import com.norlatra.Model.Message;

import java.util.List;

public class MessagesProcessModel {

    private DiffUtil.DiffResult mDiffResult;
    private List<Message> mMessages;

    public MessagesProcessModel(DiffUtil.DiffResult diffResult, List<Message> messages){
        mDiffResult = diffResult;
        mMessages = messages;
    }

    public DiffUtil.DiffResult getDiffResult() {
        return mDiffResult;
    }

    public List<Message> getMessages() {
        return mMessages;
    }
}
