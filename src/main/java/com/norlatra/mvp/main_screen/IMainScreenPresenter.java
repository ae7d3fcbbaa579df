/*
 * Presenter contract for the main message list. The screen forwards user actions to it: flagging,
 * snoozing, spam, trash, delete, undo, filtering and search. It also reads and writes the current
 * folder, the filter and the pending-operation state. The saveData and initListAfterRecreateScreen
 * pair carries the list state across a screen recreation through MainActivity.DataStructSave.
 */
package com.norlatra.mvp.main_screen;

import com.norlatra.Activities.MainActivity;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Message;
import com.norlatra.ToolsAndConstants.QuickViewFilterInfo;

import java.util.ArrayList;
import java.util.List;

public interface IMainScreenPresenter {
    void onDestroy();
    void applyFlag(MessageEngine.MessageFlagType newColor);
    /**
     * Pairs with initListAfterRecreateScreen, which takes the same DataStructSave type back.
     */
    void saveData(MainActivity.DataStructSave dataToSave);
    void initListAfterRecreateScreen(MainActivity.DataStructSave data);
    /**
     * Receives both the remote ids to drop and the list currently shown, so it can work out
     * positions without reading the view.
     */
    void getPositionOfMessageToRemove(List<String> remoteIdsToRemove, List<Message> currentMessageItems);
    void onRemoveChecked();

    void performFilter();
    void setSearchEmailState(String emailState);

    void initLoaderAccordingToFilter(QuickViewFilterInfo filterInfo);
    void initToFilterLoader(QuickViewFilterInfo filterInfo);

    void setCurrentFolderName(String name);
    /**
     * Overloaded so that one id or a list can be set, while getCurrentFolderId always returns a
     * list.
     */
    void setCurrentFolderId(String id);
    void setCurrentFolderId(List<String> id);
    void setCurrentQuickViewFilterInfo(QuickViewFilterInfo filterInfo);
    void onSnooze(ArrayList<Message> checkedItems, long time);
    void onUnSnooze(ArrayList<Message> checkedItems);
    void loadMessages(int currentLoadId);
    void schedule(String similarMsgId, boolean isUnSchedule);
    void moveToSpam(ArrayList<Message> checkedItems);

    void initSearchByEmail(String email);
    void changeMessagesFlaggedStatus(ArrayList<Message> starsArray, MessageEngine.MessageFlagType newColor);
    void initRegularLoader();
    void clearDeletedItems();
    void onDelete(ArrayList<Message> deletedItems);
    void setDeletedItems(ArrayList<Message> deletedItems);


    /**
     * Setter, clearing call and query for a single completely-downloaded state of the folder list.
     */
    void setFolderMsgListCompletelyDownloaded(boolean value);
    void dropIsListCompletelyDownloaded();
    boolean isFolderMsgListCompletelyDownloaded();
    /**
     * Both take a message id string and differ only in reply versus forward.
     */
    void undoSendAndChangeRepliedMsgValue(String msgId);
    void undoSendAndChangeForwardMsgValue(String msgId);
    void updateTitleAndCount();
    void updateAllTitleAndCount();
    void emptyFolder(String id);

    String getFilterEmail();
    /**
     * These return raw ArrayList types, so callers must cast elements themselves.
     */
    ArrayList getMessagesWhichWaitForOperation();
    List<String> getCurrentFolderId();
    String getCurrentFolderName();
    QuickViewFilterInfo getCurrentQuickViewFilterInfo();
    ArrayList getDeletedItems();

    /**
     * Varargs, so one message, several messages or none can be passed.
     */
    void setMessagesWhichWaitForOperation(Message... messages);
    void refreshList();

    void syncList();
    void immediatelyPerformCancelableAction();


    /**
     * Each query returns a plain boolean, so the screen can check filter and search state
     * synchronously.
     */
    boolean isInAnyFilterMode();
    boolean isInSearchAllMode();
    boolean isStaredFilter();
    boolean isUpdatedFilter();
    boolean isUnreadFilter();

    boolean checkOutbox();
    boolean checkSnooze();
    void updateFilter();
    void reloadItems();
    void reloadItemsInDraftFolderIfTheresSomeNew(Long folderId);
    void saveNewEmails(ArrayList<String> currentList, String currentFolderName);
    void reloadDataAfterSync();
    void resetFolderTrashAndSpamIdsAndReloadMessages();
    void resync();
    void cancelLoadingMessages();
    void changeMessagesReadStatus(boolean newReadStatus, List<Message> messages);
    void sessionNoLongerActiveAccept();
}
