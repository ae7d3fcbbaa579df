/*
 * Loads messages for filtered views through a separate search-message table. With no internet
 * connection, or for the snooze filter, it copies matching local messages into that table.
 * Otherwise it runs a download task for the first folder on its thread pool and waits for it.
 * Either way it reads the table back sorted by date. Subclasses choose how messages are copied and
 * which download task runs, and a failed task sets the shared error flag.
 */
package com.norlatra.mvp.main_screen.controller;

import com.norlatra.MenuData.MenuItem;
import com.norlatra.Model.Message;
import com.norlatra.Wrappers.DBWrappers.SearchMessageDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.runnable.main_activity.BaseDownloadFilterMessageRunnable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Executors;

abstract class BaseFilterMessagesLoader extends BaseMessageLoader {

    /**
     * Gives access to the search-message table; subclasses also use it for their copy step.
     */
    SearchMessageDBWrapper mSearchMessageDBWrapper = new SearchMessageDBWrapper();
    /**
     * Stays true until the first online load, so the search table is emptied once per loader
     * instance and later loads keep what is already there.
     */
    private boolean isFirstStart = true;

    BaseFilterMessagesLoader(){
        // One thread per available processor; stopExecutor in the base class shuts this pool down.
        mExecutorService = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
    }

    @Override
    protected List<Message> loadMessageFromDb() throws InterruptedException {
        List<Message> messages = new ArrayList<>();
        // Cleared on every load so an error from an earlier load is not reported again.
        isFacedWithCannotLoadDataError = false;
        if (!BasicsNetworkWrapper.isInternetConnected() || mLoaderValue.getFilterInfo().getFilterType() == MenuItem.MenuItemType.FILTER_SNOOZE) {
            copyMessageFromMessageTableToSearchMessageTable();
            messages = mSearchMessageDBWrapper.getAllSortedByDateAndWithoutBigFileds(mLoaderValue.getFilterInfo());
        } else {
            if (isFirstStart) {
                mSearchMessageDBWrapper.removeAll();
                isFirstStart = false;
            }

            List<String> folderIds = mLoaderValue.getFolderIds();
            Collection<BaseDownloadFilterMessageRunnable> runnables = new ArrayList<>();
            // Only the first folder id gets a task; with a null or empty list no task runs and the
            // table is read as it is.
            if (folderIds != null && folderIds.size() > 0) {
                runnables.add(getLoadMessageRunnable(folderIds.get(0)));
            }
            // invokeAll blocks until every task has finished; an interruption escapes as
            // InterruptedException through the Observable.
            mExecutorService.invokeAll(runnables);
            analyzeResultOnError(runnables);
            messages = mSearchMessageDBWrapper.getAllSortedByDateAndWithoutBigFileds(mLoaderValue.getFilterInfo());
        }
        return messages;
    }

    private boolean isEnoughMessages(int messageCount) {
        return mLoaderValue.getNeedToLoadMessages() == messageCount;
    }

    /**
     * Sets the shared flag as soon as one task reports it could not load data; the rest are not
     * checked.
     */
    private void analyzeResultOnError(Collection<BaseDownloadFilterMessageRunnable> runnables) {
        for (BaseDownloadFilterMessageRunnable runnable : runnables) {
            if (runnable.isFacedWithCannotLoadDataError()) {
                isFacedWithCannotLoadDataError = true;
                break;
            }
        }
    }

    abstract protected BaseDownloadFilterMessageRunnable getLoadMessageRunnable(String folderId);

    abstract protected void copyMessageFromMessageTableToSearchMessageTable();

}
