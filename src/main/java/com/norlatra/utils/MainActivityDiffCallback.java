/*
 * Tells RecyclerView's DiffUtil how an old message list differs from a new one. Items match by
 * Message.equals, and a matched item counts as unchanged only when its read, replied, forwarded
 * and flagged states and flag colour all agree.
 */
package com.norlatra.utils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.norlatra.Model.Message;

import java.util.List;

public class MainActivityDiffCallback extends DiffUtil.Callback {

    List<Message> mOldMessages;

    List<Message> mNewMessages;

    /**
     * Takes the new list first and the old list second.
     */
    public MainActivityDiffCallback(List<Message> newMessages, List<Message> oldMessages) {
        this.mNewMessages = newMessages;
        this.mOldMessages = oldMessages;
    }

    @Override
    public int getOldListSize() {
        return mOldMessages.size();
    }

    @Override
    public int getNewListSize() {
        return mNewMessages.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return mOldMessages.get(oldItemPosition).equals(mNewMessages.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        /* Return 'true' only if the two ojects represent the same data AND have the same visual representation.
        This test is performed after the 'areItemsTheSame' only if 'areItemsTheSame' result turns to be 'true'.*/
        Message oldMessage = mOldMessages.get(oldItemPosition);
        Message newMessage = mNewMessages.get(newItemPosition);

        boolean isSameReadSatus, isSameReplyStatus, isSameForwardStatus, isSameFlagedStatus, isSameFlaggedType;

        isSameReadSatus = oldMessage.getIsRead() == newMessage.getIsRead();
        isSameReplyStatus = oldMessage.getIsReplied() == newMessage.getIsReplied();
        isSameForwardStatus = oldMessage.getIsForwarded() == newMessage.getIsForwarded();
        isSameFlagedStatus = oldMessage.getIsFlagged() == newMessage.getIsFlagged();

        // When both messages share the flagged state, the colours are compared even if neither is
        // flagged; a differing flagged state already makes the result false.
        if (isSameFlagedStatus)
            isSameFlaggedType = oldMessage.getColorFlag().equals(newMessage.getColorFlag());
        else
            isSameFlaggedType = true;

        return isSameReadSatus&&isSameReplyStatus&&isSameForwardStatus&&isSameFlagedStatus&&isSameFlaggedType;
    }

    /**
     * The base implementation returns null, so a changed item is rebound in full rather than
     * partially.
     */
    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        //you can return particular field for changed item.
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
