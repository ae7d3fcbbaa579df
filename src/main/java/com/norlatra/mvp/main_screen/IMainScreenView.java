/*
 * View contract for the main message list. The presenter drives the list through it: it updates,
 * removes and inserts items, shows progress, toasts, alerts and undo, and refreshes counters and
 * titles. It also reads back list state such as the item count, the current messages and whether
 * the last item is visible.
 */
package com.norlatra.mvp.main_screen;

import com.norlatra.Activities.MainActivity;
import com.norlatra.Listeners.undo.UndoDeleteTo;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Message;
import com.norlatra.Model.transmitingdata.DataAboutDisableAccounts;
import com.norlatra.Model.transmitingdata.MessagesProcessModel;
import com.norlatra.ShowUndoDelegate;

import java.util.List;

public interface IMainScreenView {
    void beforeMoveToSpam();
    void removeCheckedItems();
    /**
     * Takes a list of integers, while removeItems below takes the message objects themselves.
     */
    void deleteItems(List<Integer> map);
    void updateList(MessagesProcessModel messagesProcess);
    void updateAllCounters(Account account);
    void updateStarStatusOfItems(Message[] messageItemsToUpdate, MessageEngine.MessageFlagType newColor);
    void updateTitleAndCounters(Account account);
    void hidePullToRefreshView();
    void uncheckStateActionBar();
    void showSwipeRefreshAfterMoveToTrash();
    void insertProgress();
    void removeProgressItem();
    void cleanAdapter();
    void removeItems(List<Message> messages);
    void folderSpamDoesNotExist();
    void messagesChangedReadStatus();
    void saveMessageNoMoreMessage();
    void startLoginActivityBecauseAccountIsDisable(DataAboutDisableAccounts data);

    /**
     * Takes the same DataStructSave type the presenter saves, to rebuild the selection after
     * recreation.
     */
    void moveIntoSelectionModeAccordingToSavedData(MainActivity.DataStructSave dataStructSave);
    int getItemsCount();
    void resetCounters();
    void scrollToPosition(int positionToSet);
    List<Message> getCurrentMessages();
    void applyReadStatusToCheckedItems(boolean isUnRead);

    /**
     * The undo group: an operation id, the undo delegate, and calls to show, hide and query the
     * undo view.
     */
    long getCancelableOperationId();
    ShowUndoDelegate getUndoDelegat();
    void hideUndoView();
    boolean isUndoShowing();
    void initSearchByEmail();

    void removeForwardedStatusItem(String remoteMsgId);
    void removeReplayStatusItem(String remoteMsgId);
    void updateUIAfterEmptyFolder(String remote_id);
    boolean doesUserSeeLastItem();
    /**
     * Both the text and the duration are ints, so the text is passed as an int rather than a
     * String.
     */
    void showToast(int text, int duration);

    void showNoMoreMessageToast();

    void initFilterView();
    void cannotSyncRightNowBecauseOfResync();
    void showLowStorageAlert();
    void showServerTemporaryUnavailable();
    void showCannotSyncBecauseOfLowStorage();

    /**
     * Needs a message, an operation id and an UndoDeleteTo value.
     */
    void showUndoView(String message, long id, UndoDeleteTo availableUndoOperators);

    void showMessageNoNetworkConnectionToDownloadMoreMessages();
}
