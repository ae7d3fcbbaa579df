/*
 * Declares what a message-detail pager host offers the views it hosts: queries about the current
 * message and its position, action bar and dialog control, quick reply and attachment visibility,
 * moving between messages, sending, deleting, and finishing the activity. Messages are identified
 * by String ids throughout, and getCurrentActivity returns the HeaderMessageDetailPagerActivity
 * itself.
 */
package com.norlatra.callback;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.norlatra.Activities.HeaderMessageDetailPagerActivity;
import com.norlatra.MenuData.MenuItem;

import java.util.ArrayList;

public interface IHeadedMessageDetailActivityCallback {
    HeaderMessageDetailPagerActivity getCurrentActivity();
    boolean isCurrentMessageVisible(String unicId);
    boolean isFirstMessage(String unicId);
    boolean isLastMessage(String unicId);
    String getSearchString();
    boolean isInQuickReplyMode();
    void hideQuickReply();
    boolean getIsSearchMessage();
    void setActionBarTitle(String header);
    void showWaitingDialog(String message);
    void dismissWaitingDialog();
    View getCustomActionBar();
    boolean getIsMsgLoaded();
    /**
     * Overloaded with the next method: this one is keyed by a menu item type, the other by an int
     * page value, and both return a boolean.
     */
    boolean isWritePermissionGiven(MenuItem.MenuItemType menuItemType);
    boolean isWritePermissionGiven(int currentPages);
    void showActionBarLeftBottomMenu(View anchor, ArrayList<MenuItem> peoperties, AdapterView.OnItemClickListener callback);
    void dismissPopupWindow();
    void moveToNextMessage();
    void moveToPreviousMessage();
    /**
     * Extends the no-argument moveToNextMessage with snooze state, an Intent, a loader count, a
     * snooze duration in seconds, a search string and a folder id.
     */
    void moveToNextMessage(boolean isSnooze, Intent intent, int msgLoaderCount, long snoozeTimeInSeconds, String searchString, String folderId);
    /**
     * Takes the same six parameters as the extended moveToNextMessage, in the same order.
     */
    void moveToPreviosMessage(boolean isSnooze, Intent intent, int msgLoaderCount, long snoozeTimeInSeconds, String searchString, String folderId);
    void sendMessage(long messageType);
    void hideAttachmentBar();
    void deleteMessage(boolean finishActvtiy);
    void updateMessagesId(ArrayList<String> messagesIds);
    void msgLoaded();
    void disableQuickReply();
    void hidekeyboard();
    void closeAllQuickReplyViews();
    void hideQRs();
    void hideAttachmentInLetter();
    void showAttachmentBar();
    void showQuickResonses();
    void setShowActionBar(boolean flag);
    void closeActivityAndSendDeletedMessageToMessageList();
    /**
     * Takes the same String id type that getFullDeletedMessages returns as a list.
     */
    void saveFullDeletedMessage(String unicId);
    ArrayList<String> getFullDeletedMessages();
    String getCurrentMessageId();
    void showLowStorageAlert();
    void finishActivityAndShowMessage(String error);
    void finishActivity();
    void showAlert( String title, String description );
}
