/*
 * Screen actions the presenter handles: loading quick-reply state, opening the overflow menu,
 * deleting, and snoozing or unsnoozing. Results return through IHeaderMessageDetailView.
 */
package com.norlatra.mvp.headermessagescreen;

import com.norlatra.Model.Message;

import java.util.ArrayList;

public interface IHeaderMessageDetailPresenter {
    void initQuickResponse();

    void openShowOverflowMenu(String folderId, boolean isSnoozeable, boolean isAllowedReply, boolean isInQuickReplyMode);

    boolean isInQuickReplyMode();

    void onDelete(ArrayList<Message> messages);

    void onDeleteFromSearch(ArrayList<Message> messages);

    void setIsAllowQuickReplyAndSave(boolean isAllowQuickReply);

    void onSnooze(ArrayList<Message> messages, long timestamp);

    void onUnSnooze(ArrayList<Message> messages);
}
