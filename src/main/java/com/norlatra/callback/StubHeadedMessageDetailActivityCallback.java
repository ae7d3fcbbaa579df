/*
 * Implements every method of IHeadedMessageDetailActivityCallback with no behaviour and no fields.
 * Each void method has an empty body, each boolean method returns false, and each object-returning
 * method returns null, so callers get the same answers whatever arguments they pass. Code that
 * holds this implementation must null-check every returned object before using it.
 */
package com.norlatra.callback;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.norlatra.Activities.HeaderMessageDetailPagerActivity;
import com.norlatra.MenuData.MenuItem;

import java.util.ArrayList;

public class StubHeadedMessageDetailActivityCallback implements IHeadedMessageDetailActivityCallback {
    @Override
    public HeaderMessageDetailPagerActivity getCurrentActivity() {
        // Null here means there is no host activity, so callers must handle its absence.
        return null;
    }

    @Override
    public boolean isCurrentMessageVisible(String unicId) {
        // Returns false for every id, including null, so no message is ever reported as visible.
        return false;
    }

    @Override
    public boolean isFirstMessage(String unicId) {
        return false;
    }

    @Override
    public boolean isLastMessage(String unicId) {
        return false;
    }

    @Override
    public String getSearchString() {
        // Returns null rather than an empty string, so string operations on the result need a null
        // check.
        return null;
    }

    @Override
    public boolean isInQuickReplyMode() {
        return false;
    }

    @Override
    public void hideQuickReply() {
    }

    @Override
    public boolean getIsSearchMessage() {
        return false;
    }

    @Override
    public void setActionBarTitle(String header) {
    }

    @Override
    public void showWaitingDialog(String message) {
    }

    @Override
    public void dismissWaitingDialog() {
    }

    @Override
    public View getCustomActionBar() {
        // There is no action bar view, so anything anchored to this result needs a null guard.
        return null;
    }

    @Override
    public boolean getIsMsgLoaded() {
        // Always reports that no message is loaded; msgLoaded below keeps no state, so calling it
        // does not change this answer.
        return false;
    }

    @Override
    public boolean isWritePermissionGiven(MenuItem.MenuItemType menuItemType) {
        // Both overloads return false whatever the menu type or page value.
        return false;
    }

    @Override
    public boolean isWritePermissionGiven(int currentPages) {
        return false;
    }

    @Override
    public void showActionBarLeftBottomMenu(View anchor, ArrayList<MenuItem> peoperties, AdapterView.OnItemClickListener callback) {
    }

    @Override
    public void dismissPopupWindow() {
    }

    @Override
    public void moveToNextMessage() {
    }

    @Override
    public void moveToPreviousMessage() {
    }

    /**
     * Ignores all six arguments, including the Intent, so nothing moves and no snooze is applied.
     */
    @Override
    public void moveToNextMessage(boolean isSnooze, Intent intent, int msgLoaderCount, long snoozeTimeInSeconds, String searchString, String folderId) {
    }

    @Override
    public void moveToPreviosMessage(boolean isSnooze, Intent intent, int msgLoaderCount, long snoozeTimeInSeconds, String searchString, String folderId) {
    }

    @Override
    public void sendMessage(long messageType) {
    }

    @Override
    public void hideAttachmentBar() {
    }

    /**
     * The finish flag is ignored and the call has no effect.
     */
    @Override
    public void deleteMessage(boolean finishActvtiy) {
    }

    @Override
    public void updateMessagesId(ArrayList<String> messagesIds) {
    }

    @Override
    public void msgLoaded() {
    }

    @Override
    public void disableQuickReply() {
    }

    @Override
    public void hidekeyboard() {
    }

    @Override
    public void closeAllQuickReplyViews() {
    }

    @Override
    public void hideQRs() {
    }

    @Override
    public void hideAttachmentInLetter() {
    }

    @Override
    public void showAttachmentBar() {
    }

    @Override
    public void showQuickResonses() {
    }

    @Override
    public void setShowActionBar(boolean flag) {
    }

    @Override
    public void closeActivityAndSendDeletedMessageToMessageList() {
    }

    /**
     * Ids passed in are discarded, so getFullDeletedMessages below returns null rather than a list
     * that holds them.
     */
    @Override
    public void saveFullDeletedMessage(String unicId) {
    }

    @Override
    public ArrayList<String> getFullDeletedMessages() {
        return null;
    }

    @Override
    public String getCurrentMessageId() {
        // Returns null even after ids have been passed to the update or save methods, because none
        // of them are stored.
        return null;
    }

    @Override
    public void showLowStorageAlert() {
    }

    @Override
    public void finishActivityAndShowMessage(String error) {
    }

    @Override
    public void finishActivity() {
    }

    /**
     * The title and description are discarded and no alert appears.
     */
    @Override
    public void showAlert(String title, String description) {
    }
}
