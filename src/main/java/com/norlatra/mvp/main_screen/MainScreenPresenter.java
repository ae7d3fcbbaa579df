/*
 * Presenter for the main message list. It keeps the list's loading state in one LoaderValue
 * (folder ids and name, quick-view filter, search email and how many messages to fetch), picks a
 * loader type on the model, and turns each load into a DiffUtil result computed against the
 * messages the view is showing. Every load goes through loadMessages, which does nothing while
 * another load runs or when no folder id is set, so code that switches folder, filter or search
 * calls cancelLoadingMessages first to drop the running subscription and clear the flag. The
 * chains built here subscribe on the IO scheduler and observe on the main thread, where results
 * update the view, the title counters and the fully-downloaded flag. Delete, trash, spam, flag and
 * read-status actions call the model and then reload or adjust the list, and onDestroy cancels the
 * held subscriptions, delayed callbacks and use cases.
 */
package com.norlatra.mvp.main_screen;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.recyclerview.widget.DiffUtil;

import com.norlatra.Activities.MainActivity;
import com.norlatra.Listeners.undo.UndoDeleteTo;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.MenuData.MenuItem;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Message;
import com.norlatra.Model.transmitingdata.MessagesProcessModel;
import com.norlatra.Model.transmitingdata.MoveToSpamMessages;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.Badge;
import com.norlatra.ToolsAndConstants.QuickViewFilterInfo;
import com.norlatra.ToolsAndConstants.SyncUtils;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.cancalableoperation.CancelableOperationsService;
import com.norlatra.errors.CannotFetchMessagesBecauseOfResync;
import com.norlatra.mvp.BasePresenter;
import com.norlatra.mvp.main_screen.controller.MessageLoaderFabric;
import com.norlatra.mvp.main_screen.model.LoaderValue;
import com.norlatra.usercase.ChangeFlagOfMessageUseCase;
import com.norlatra.usercase.GetMessagesPositionInList;
import com.norlatra.usercase.SaveEmailThreadToPhoneBook;
import com.norlatra.utils.Log;
import com.norlatra.utils.MainActivityDiffCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainScreenPresenter extends BasePresenter implements IMainScreenPresenter {

    public static final String TAG = MainScreenPresenter.class.getName();
    /**
     * View that receives every result; the trash path also casts it to a Context, so it must be
     * one there.
     */
    private IMainScreenView mMainScreenView;
    /**
     * Reused for every removal lookup; destroyed before each new run and again in onDestroy.
     */
    private GetMessagesPositionInList mGetMessagesPositionInList;
    /**
     * Held only so a new read-status change can cancel the previous one, and onDestroy can cancel
     * the last.
     */
    private Subscription mChangeReadStatus;
    private IMainScreenModel mModel;
    /**
     * Bound to the Looper of the thread that builds the presenter; it posts the delayed undo bar
     * after a move to trash.
     */
    protected Handler mHandler;
    /**
     * Subscription of the current list load; cancelLoadingMessages unsubscribes it and clears
     * isMessageLoading.
     */
    private Subscription mLoadingMessages;
    private Subscription mLoadingSpamAndTrashFolderIds;
    /**
     * Messages picked for a pending flag operation, stored as the array passed in; applyFlag and
     * getMessagesWhichWaitForOperation read it.
     */
    private Message[] mMessagesWhichWaitForOperation;
    private ChangeFlagOfMessageUseCase mChangeFlagOfMessageUseCase;

    /**
     * True from the start of a load until its result or error arrives; while true, loadMessages
     * ignores new requests.
     */
    private boolean isMessageLoading = false;
    /**
     * Shared load parameters: folder ids and name, filter info, search email and the number of
     * messages to fetch. Every loader call reads it, so its state at call time decides what is
     * loaded.
     */
    private LoaderValue mLoaderValue = new LoaderValue();
    /**
     * Set to true only when a load returns less than a page and the list holds more than ten
     * items; most mode changes reset it to false.
     */
    private boolean isFolderMsgListCompletelyDownloaded = false;
    /**
     * Saved screen state, applied once by the first load result after recreation and then set to
     * null.
     */
    private MainActivity.DataStructSave mSavedData;

    /**
     * Messages kept for a pending delete; setDeletedItems replaces the list reference itself.
     */
    ArrayList<Message> arrMessagesForDelete = new ArrayList<>();

    public MainScreenPresenter(IMainScreenView mainScreenView, IMainScreenModel model) {
        mMainScreenView = mainScreenView;
        // Schedulers used by the observable chains below: work is subscribed on IO and observed on
        // the main thread.
        mUiThread = AndroidSchedulers.mainThread();
        mIoThread = Schedulers.io();
        mGetMessagesPositionInList = new GetMessagesPositionInList();
        mModel = model;
        mHandler = new Handler();
    }

    @Override
    public void initListAfterRecreateScreen(MainActivity.DataStructSave savedData) {
        // Kept until the first load result arrives, because scroll position, selection mode and
        // waiting messages can only be restored once the list has data.
        mSavedData = savedData;
        updateTitleAndCount();
        int currentCountOfMessages = savedData.mCountOfLoadedData;
        isFolderMsgListCompletelyDownloaded = false;
        setCurrentQuickViewFilterInfo(savedData.mQuickViewFilterInfo);
        setSearchEmailState(savedData.mFilterEmail);


        // A saved count of zero would fetch nothing, so at least one page is requested.
        if (currentCountOfMessages == 0) {
            currentCountOfMessages += MessageDBWrapper.REQUEST_MSG_COUNT_FROM_DB;
        }

        mLoaderValue.setNeedToLoadMessages(currentCountOfMessages);

        // Exactly one branch runs: email search uses cached messages, a non-All filter uses the
        // filter loader, and otherwise the regular folder loader runs.
        if (!TextUtils.isEmpty(savedData.mFilterEmail)) {
            isFolderMsgListCompletelyDownloaded = false;
            mMainScreenView.initSearchByEmail();
            mModel.changeLoader(MessageLoaderFabric.LoaderType.BY_EMAIL);
            mLoadingMessages = reloadDataFromCashAfterRecreatingScreen();
        } else if (savedData.mQuickViewFilterInfo.getFilterType() != MenuItem.MenuItemType.FILTER_ALL) {
            isFolderMsgListCompletelyDownloaded = false;
            mMainScreenView.initFilterView();
            // Only reached when the saved email is empty, so search is cleared to null while the
            // filter loader runs.
            mLoaderValue.setSearchEmail(null);
            mModel.changeLoader(MessageLoaderFabric.LoaderType.FILTER);
            mLoadingMessages = updateDataAfterRecreatingScreenAndScrollToPosition(
                    assembleLoadMessagesObservable(mModel.loadMessagesForFolder(mLoaderValue)));
        } else {
            // Resets the filter to All and clears the search email, which matches this branch's
            // saved state.
            initRegularLoader();
            // Same guard as loadMessages: nothing loads while a load is running or no folder id is
            // set, and the list then stays empty until another load is asked for.
            if (!isMessageLoading && mLoaderValue.getFolderIds().size() != 0) {
                checkIsMessageLoadingAndStartIsItTrue();
                mLoadingMessages = updateDataAfterRecreatingScreenAndScrollToPosition(
                        assembleLoadMessagesObservable(mModel.loadMessagesForFolder(mLoaderValue)));
            }
        }
    }

    /**
     * Rebuilds the email-search list from the model's cached messages instead of a fresh filter or
     * folder load.
     */
    private Subscription reloadDataFromCashAfterRecreatingScreen() {
        return updateDataAfterRecreatingScreenAndScrollToPosition(
                assembleLoadMessagesObservable(mModel.loadCashedMessages(mLoaderValue)));
    }

    /**
     * Shows the list, clears the loading flag, then restores scroll, selection mode and waiting
     * messages from mSavedData. The saved data is nulled afterwards so it is applied only once.
     */
    private Subscription updateDataAfterRecreatingScreenAndScrollToPosition(Observable<MessagesProcessModel> observable) {
        return observable.subscribe(messagesProcessModel -> {
                    mMainScreenView.updateList(messagesProcessModel);
                    isMessageLoading = false;
                    mMainScreenView.scrollToPosition(mSavedData.mScrollPosition);

                    if (mSavedData.isInSelectionMode) {
                        mMainScreenView.moveIntoSelectionModeAccordingToSavedData(mSavedData);
                    }

                    if (mSavedData.mMessageWhichWait != null) {
                        setMessagesWhichWaitForOperation(mSavedData.mMessageWhichWait);
                    }
                    mSavedData = null;
                },
                this::errorWhileLoadingMessages);
    }

    /**
     * Needs filter info to be set, since it reads the filter type without a null check.
     */
    private boolean isFilterAll() {
        return MenuItem.MenuItemType.FILTER_ALL == mLoaderValue.getFilterInfo().getFilterType();
    }

    @Override
    public void loadMessages(final int startFrom) {
        // Flags the load as started before building the observable, so a second call made before
        // the result arrives is ignored.
        if (!isMessageLoading && mLoaderValue.getFolderIds().size() != 0) {
            checkIsMessageLoadingAndStartIsItTrue();
            // A progress row is added when paging past the start, or when a non-All filter is
            // active, since a filter list can otherwise be empty while it loads.
            if (startFrom != 0 || (mLoaderValue.getFilterInfo() != null && !isFilterAll())) {
                mMainScreenView.insertProgress();
            }

            // The request always covers everything up to startFrom plus one more page: startFrom 0
            // asks for one page, and startFrom equal to one page asks for two.
            int countMsgForLoading = MessageDBWrapper.REQUEST_MSG_COUNT_FROM_DB + startFrom;
            mLoaderValue.setNeedToLoadMessages(countMsgForLoading);
            mLoadingMessages = assembleLoadMessagesObservable
                    (mModel.loadMessagesForFolder(mLoaderValue))
                    .subscribe(messagesProcessModel -> messagesLoaded(messagesProcessModel, startFrom), this::errorWhileLoadingMessages);
        }
    }


    private void errorWhileLoadingMessages(Throwable throwable) {
        // Any failure clears the loading flag and removes the progress row, so a later load
        // can start. Errors other than a resync failure are also logged.
        if (throwable instanceof CannotFetchMessagesBecauseOfResync) {
            mMainScreenView.cannotSyncRightNowBecauseOfResync();
            mMainScreenView.removeProgressItem();
            isMessageLoading = false;
        } else {
            Log.e(TAG, throwable.getMessage(), throwable);
            mMainScreenView.removeProgressItem();
            isMessageLoading = false;
        }
    }

    /**
     * Clears the loading flag first, so a scroll that starts the next page from inside updateList
     * is not ignored.
     */
    private void messagesLoaded(MessagesProcessModel messagesProcessModel, int startFrom) {
        isMessageLoading = false;
        mMainScreenView.updateList(messagesProcessModel);
        updateTitleAndCount();
        // Size minus startFrom is the number of rows past the requested start; asking from 40 and
        // getting 52 rows gives 12, which is checked against a page.
        checkIsListCompletlyDownloadAndNotifyUser(messagesProcessModel.getMessages().size() - startFrom);
        // Any result longer than startFrom sets the flag back to false, so the true value set just
        // above survives only when nothing past startFrom came back.
        if (startFrom < messagesProcessModel.getMessages().size()) {
            isFolderMsgListCompletelyDownloaded = false;
        }
    }

    /**
     * Runs with move detection on, and returns the diff together with the new list so the view can
     * swap its data and dispatch the changes in one step.
     */
    private MessagesProcessModel mergeList(List<Message> newList, final List<Message> oldlist) {
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new MainActivityDiffCallback(newList, oldlist), true);
        return new MessagesProcessModel(diffResult, newList);
    }

    @Override
    public void setSearchEmailState(String email) {
        mLoaderValue.setSearchEmail(email);
    }

    @Override
    public boolean isFolderMsgListCompletelyDownloaded() {
        return isFolderMsgListCompletelyDownloaded;
    }

    @Override
    public void setFolderMsgListCompletelyDownloaded(boolean bool) {
        isFolderMsgListCompletelyDownloaded = bool;
    }

    /**
     * Exact, case-sensitive match on the folder name; a null name gives false.
     */
    @Override
    public boolean checkOutbox() {
        return "Outbox".equals(mLoaderValue.getFolderName());
    }

    @Override
    public boolean checkSnooze() {
        return "Snooze".equals(mLoaderValue.getFolderName());
    }

    @Override
    public List<String> getCurrentFolderId() {
        return mLoaderValue.getFolderIds();
    }

    @Override
    public void setCurrentFolderId(List<String> folderIds) {
        mLoaderValue.setFolderIds(folderIds);
    }

    @Override
    public void setCurrentFolderName(String folderName) {
        mLoaderValue.setFolderName(folderName);
    }


    @Override
    public void changeMessagesReadStatus(boolean readStatus, List<Message> messages) {
        cancelReadStatus();
        // Zip waits for both the model update and the search-table update, then refreshes the app
        // badge before the result is passed on.
        mChangeReadStatus = Observable.zip(mModel.changeReadStatusOfMessages(messages, readStatus),
                processReadStatusInSearchTable(readStatus, messages), (aBoolean, aBoolean2)
                        -> {
                    //update badge value
                    Badge.showBadge(Mail2WorldApplication.getAppContext());
                    return aBoolean;
                })
                .subscribeOn(mIoThread)
                .observeOn(mUiThread)
                .subscribe(aBoolean -> {
                    mMainScreenView.messagesChangedReadStatus();
                    int loadedMessages = mMainScreenView.getItemsCount();
                    // In the Unread filter, changed messages must leave the list, so it is
                    // reloaded. loadMessages(loaded minus one page) asks for exactly the loaded
                    // count: 60 shown rows give startFrom 60 minus a page, and a request of 60.
                    if (isUnreadFilter() && loadedMessages > 0) {
                        int messagesToLoad = loadedMessages - MessageDBWrapper.REQUEST_MSG_COUNT_FROM_DB;
                        loadMessages(messagesToLoad);
                    } else {
                        updateTitleAndCount();
                    }
                });
    }

    /**
     * Wraps the search-table update in an observable so the zip above runs it with the model
     * update. Unread filter removes the messages from the table whatever the new status is;
     * another filter or email search applies the status. The regular folder view leaves the table
     * alone.
     */
    private Observable<Boolean> processReadStatusInSearchTable(boolean readStatus, List<Message> messages) {
        return Observable.zip(Observable.just(readStatus), Observable.just(messages), (isReadStatus, aMessages) -> {
            if (isUnreadFilter()) {
                mModel.removeMessagesFromSearchTable(aMessages);
            } else if (isInAnyFilterMode()) {
                mModel.applyReadStatusToSearchTable(aMessages, isReadStatus);
            }
            return true;
        });
    }

    @Override
    public boolean isUnreadFilter() {
        return mLoaderValue.getFilterInfo() != null && mLoaderValue.getFilterInfo().getFilterType() == MenuItem.MenuItemType.FILTER_UNREAD;
    }

    @Override
    public boolean isUpdatedFilter() {
        // True for six filter types: Unread, To me, Myself included, Starred, With attachments and
        // Today; false for All, for any other type and when no filter is set.
        return mLoaderValue.getFilterInfo() != null &&
                ((mLoaderValue.getFilterInfo().getFilterType() == MenuItem.MenuItemType.FILTER_UNREAD) ||
                        (mLoaderValue.getFilterInfo().getFilterType() == MenuItem.MenuItemType.FILTER_TO_ME) ||
                        (mLoaderValue.getFilterInfo().getFilterType() == MenuItem.MenuItemType.FILTER_MYSELF_INCLUDED) ||
                        (mLoaderValue.getFilterInfo().getFilterType() == MenuItem.MenuItemType.FILTER_STARRED) ||
                        (mLoaderValue.getFilterInfo().getFilterType() == MenuItem.MenuItemType.FILTER_WITH_ATTACHMENTS) ||
                        (mLoaderValue.getFilterInfo().getFilterType() == MenuItem.MenuItemType.FILTER_TODAY));
    }

    @Override
    public void setCurrentFolderId(String folderId) {
        mLoaderValue.setFolderIds(folderId);
    }

    @Override
    public String getCurrentFolderName() {
        return mLoaderValue.getFolderName();
    }

    /**
     * Atomic test-and-set: returns true if a load was already running; otherwise marks one as
     * started and returns false.
     */
    synchronized private boolean checkIsMessageLoadingAndStartIsItTrue() {
        if (isMessageLoading) {
            return true;
        } else {
            isMessageLoading = true;
        }
        return false;
    }

    @Override
    public void updateTitleAndCount() {
        // Fetches the current account and passes it to the view for the title and counters; errors
        // are only logged.
        wrapObserverInIOThreadAndAddToCompositeSubscription(
                mModel.getCurrentAccount().doOnError((e) -> Log.d(TAG, e.toString())),
                (account) -> mMainScreenView.updateTitleAndCounters(account),
                (throwable) -> Log.d(TAG, "Throwable " + throwable.getMessage())
        );
    }

    @Override
    public void updateAllTitleAndCount() {
        // Updates the counters of every enabled account, one view call per account.
        wrapObserverInIOThreadAndAddToCompositeSubscription(
                mModel.getAllEnabledAccounts(),
                (accounts) -> {
                    for (Account account : accounts) {
                        mMainScreenView.updateAllCounters(account);
                    }
                }
        );
    }


    /**
     * Takes the number of rows past the request start. Only a result shorter than a page means the
     * end might be reached. Without network or with server trouble the list stays open for more
     * loads; otherwise, when over ten items are shown, it is marked complete. A toast appears if
     * the last row is visible, or the notice is saved for later. With ten or fewer items nothing
     * changes.
     */
    private void checkIsListCompletlyDownloadAndNotifyUser(int messages) {
        if (messages < MessageDBWrapper.REQUEST_MSG_COUNT_FROM_DB) {
            if (!BasicsNetworkWrapper.isInternetConnected()) {
                if (mMainScreenView.doesUserSeeLastItem()) {
                    mMainScreenView.showMessageNoNetworkConnectionToDownloadMoreMessages();
                    isFolderMsgListCompletelyDownloaded = false;
                }
            } else if (mModel.isFacedWithProblemWhileLoading()) {
                mMainScreenView.showServerTemporaryUnavailable();
                isFolderMsgListCompletelyDownloaded = false;
            } else if (mMainScreenView.getItemsCount() != 0 && mMainScreenView.getItemsCount() > 10) {
                if (mMainScreenView.doesUserSeeLastItem()) {
                    mMainScreenView.showNoMoreMessageToast();
                    isFolderMsgListCompletelyDownloaded = true;
                } else {
                    isFolderMsgListCompletelyDownloaded = true;
                    mMainScreenView.saveMessageNoMoreMessage();
                }

            }
        }
    }

    @Override
    public void reloadItemsInDraftFolderIfTheresSomeNew(Long currentFolderId) {

        // Compares the new-message count for the given folder with the current folder ids; a
        // positive count reloads the list, otherwise only the counters are refreshed.
        mModel.isTheresSomeNewMessageForFolder(currentFolderId, getCurrentFolderId())
                .subscribeOn(mIoThread)
                .observeOn(mUiThread)
                .subscribe(integer -> {
                    if (integer > 0) {
                        reloadItems();
                    } else {
                        updateTitleAndCount();
                    }
                });
    }

    @Override
    public void dropIsListCompletelyDownloaded() {
        isFolderMsgListCompletelyDownloaded = false;
    }

    @Override
    public void refreshList() {
        // During a resync the user only sees a notice and nothing is synced. Otherwise a sync
        // starts (or the pending undo action is run at once), and only email search or a non-All
        // filter reloads from the start here.
        wrapObserverInIOThreadAndAddToCompositeSubscription(
                mModel.isResyncActive(),
                (isResyncActive) -> {
                    if (isResyncActive) {
                        mMainScreenView.cannotSyncRightNowBecauseOfResync();
                    } else {
                        startSyncIfUndoIsNotShowing();
                        if (isInSearchAllMode()) {
                            loadMessages(0);
                        } else if (getCurrentQuickViewFilterInfo().getFilterType() != MenuItem.MenuItemType.FILTER_ALL) {
                            loadMessages(0);
                        }
                    }
                }
        );
    }

    @Override
    public void reloadDataAfterSync() {
        // Trash and spam folder ids are computed again before reloading; other folders reload at
        // their current length.
        if (isSpamOrTrash(mLoaderValue.getFolderName())) {
            resetFolderTrashAndSpamIdsAndReloadMessages();
        } else {
            reloadItems();
        }
    }

    @Override
    public void resetFolderTrashAndSpamIdsAndReloadMessages() {
        // Cancels any earlier id lookup, so only the latest result sets the folder ids.
        cancelLoadingSpamOrTrashFolderIds();
        mLoadingSpamAndTrashFolderIds = mModel.resetFolderIdsForTrashAndSpamFolders(mLoaderValue.getFolderName())
                .subscribeOn(mIoThread)
                .observeOn(mUiThread)
                .subscribe(folderIds -> {
                    setCurrentFolderId(folderIds);
                    // The running load still uses the old ids, and while it runs loadMessages
                    // would ignore the reload; cancelling clears both.
                    cancelLoadingMessages();
                    reloadItems();
                });
    }

    /**
     * Exact match on the two folder names used here for trash and spam.
     */
    private boolean isSpamOrTrash(String folderName) {
        return "Deleted Items".equals(folderName) ||
                "Junk Mail".equals(folderName);
    }

    @Override
    public void initSearchByEmail(String email) {
        isFolderMsgListCompletelyDownloaded = false;
        mMainScreenView.initSearchByEmail();
        setSearchEmailState(email);
        // Starts the email search with one page; loadMessages(0) below sets the same count again.
        int quantity = MessageDBWrapper.REQUEST_MSG_COUNT_FROM_DB;
        mLoaderValue.setNeedToLoadMessages(quantity);
        mModel.changeLoader(MessageLoaderFabric.LoaderType.BY_EMAIL);
        cancelLoadingMessages();
        // Inserted here because loadMessages(0) only adds a progress row for a non-All filter.
        mMainScreenView.insertProgress();
        loadMessages(0);
    }

    /**
     * The view's current messages are read when this method runs, not when the load ends, so the
     * diff compares against the list as it was when the load started. Loading and diffing run on
     * IO; the result arrives on the main thread.
     */
    private Observable<MessagesProcessModel> assembleLoadMessagesObservable(Observable<List<Message>> loadForFolderObservable) {
        return Observable.zip(loadForFolderObservable,
                Observable.just(mMainScreenView.getCurrentMessages()), this::mergeList)
                .subscribeOn(mIoThread)
                .observeOn(mUiThread);
    }

    @Override
    public void initLoaderAccordingToFilter(QuickViewFilterInfo filterInfo) {
        // The All filter needs an explicit cancel and reload, while initToFilterLoader does both
        // itself.
        if (filterInfo.getFilterType() == MenuItem.MenuItemType.FILTER_ALL) {
            initRegularLoader();
            cancelLoadingMessages();
            loadMessages(0);
        } else {
            initToFilterLoader(filterInfo);
        }
    }

    @Override
    public void initRegularLoader() {
        isFolderMsgListCompletelyDownloaded = false;
        setCurrentQuickViewFilterInfo(new QuickViewFilterInfo(MenuItem.MenuItemType.FILTER_ALL));
        mLoaderValue.setSearchEmail(null);
        mModel.changeLoader(MessageLoaderFabric.LoaderType.NONE);
    }

    /**
     * Last filter passed to initToFilterLoader; performFilter reapplies it and the view is
     * re-initialised only when the filter changes.
     */
    private QuickViewFilterInfo mFilterInfo;

    @Override
    public void initToFilterLoader(QuickViewFilterInfo filterInfo) {
        if (!filterInfo.equals(mFilterInfo)) {
            mMainScreenView.initFilterView();
        }
        mFilterInfo = filterInfo;
        isFolderMsgListCompletelyDownloaded = false;
        setCurrentQuickViewFilterInfo(filterInfo);
        mLoaderValue.setSearchEmail(null);
        mModel.changeLoader(MessageLoaderFabric.LoaderType.FILTER);
        cancelLoadingMessages();
        loadMessages(0);
    }

    /**
     * While an undo bar is visible, its pending operation is run at once and the bars are hidden,
     * and no sync starts in this call.
     */
    private void startSyncIfUndoIsNotShowing() {
        if (mMainScreenView.isUndoShowing()) {
            immediatelyPerformCancelableAction();
            mMainScreenView.hideUndoView();
            mMainScreenView.hidePullToRefreshView();
        } else {
            syncList();
        }
    }


    @Override
    public void immediatelyPerformCancelableAction() {
        // -1 means no cancelable operation is pending, so nothing is sent to the service.
        long operationId = mMainScreenView.getCancelableOperationId();
        if (operationId != -1) {
            Intent intent = new Intent(Mail2WorldApplication.getAppContext(), CancelableOperationsService.class);
            intent.putExtra("KEY_LONG_OPERATION_ID", operationId);
            intent.putExtra("KEY_INT_TYPE_ACTION", 7);
            Utils.getServiceForApi(intent);
        }
    }

    @Override
    public void syncList() {
        Log.d("getFolderForSync", "getFolderForSync " + getFolderForSync());
        wrapObserverInIOThreadAndAddToCompositeSubscription(
                mModel.getCurrentAccount(),
                (account) -> {
                    // Resolved when the account arrives rather than when the call is made, so a
                    // folder change in between is synced instead.
                    String folderName = getFolderForSync();
                    SyncUtils.triggerRefresh(Mail2WorldApplication.getAppContext(), account, folderName);
                }
        );
    }

    @Override
    public void emptyFolder(String folderName) {
        // A false status reloads the list from the start and shows an info toast; a true status
        // updates trash or spam ids and the counters.
        wrapObserverInIOThreadAndAddToCompositeSubscription(
                mModel.emptyFolder(folderName),
                (emptyfolderStatus) -> {
                    if (!emptyfolderStatus) {
                        cancelLoadingMessages();
                        loadMessages(0);
                        setFolderMsgListCompletelyDownloaded(false);
                        mMainScreenView.showToast(R.string.toast_empty_folder_info, Toast.LENGTH_LONG);
                    } else {
                        updateEmptyFolderTrahsSpam(getCurrentFolderName(), folderName);
                        updateTitleAndCount();
                    }
                }
        );
    }

    /**
     * neededFolderName is the current folder and currentFolderId is the name of the emptied
     * folder. Only when the current folder is Junk Mail or Deleted Items are its ids fetched by
     * that name before reloading. The completion toast shows for any non-null current folder,
     * before that lookup ends.
     */
    private void updateEmptyFolderTrahsSpam(String neededFolderName, String currentFolderId) {
        if (neededFolderName != null) {
            if (neededFolderName.equals("Junk Mail") || neededFolderName.equals("Deleted Items")) {
                wrapObserverInIOThreadAndAddToCompositeSubscription(
                        mModel.getFolderIdListByFolderName(currentFolderId),
                        (folderId) -> {
                            setCurrentFolderId(folderId);
                            mMainScreenView.updateUIAfterEmptyFolder(neededFolderName);
                            setFolderMsgListCompletelyDownloaded(false);
                            cancelLoadingMessages();
                            loadMessages(0);
                        }
                );
            }
            mMainScreenView.showToast(R.string.toast_empty_completed, Toast.LENGTH_LONG);
        }
    }

    /**
     * Runs on the caller's thread: it clears the message's in-progress replied state, removes the
     * reply marker from the view and hides the undo bar.
     */
    @Override
    public void undoSendAndChangeRepliedMsgValue(String msgIdInCurrentAccountDB) {
        MessageEngine messageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());
        messageEngine.setMessageInChangeRepliedStatusProcess(Mail2WorldApplication.getAppContext(), false, msgIdInCurrentAccountDB);
        mMainScreenView.removeReplayStatusItem(msgIdInCurrentAccountDB);
        mMainScreenView.hideUndoView();
        mMainScreenView.showToast(R.string.toast_draft_saved, Toast.LENGTH_SHORT);
    }

    @Override
    public void undoSendAndChangeForwardMsgValue(String msgIdInCurrentAccountDB) {
        MessageEngine messageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());
        messageEngine.setMessageInChangeForwardedStatusProcess(Mail2WorldApplication.getAppContext(), false, msgIdInCurrentAccountDB);
        mMainScreenView.removeForwardedStatusItem(msgIdInCurrentAccountDB);
        mMainScreenView.hideUndoView();
        mMainScreenView.showToast(R.string.toast_draft_saved, Toast.LENGTH_SHORT);
    }

    @Override
    public void changeMessagesFlaggedStatus(ArrayList<Message> messages, MessageEngine.MessageFlagType flagType) {
        // In the Starred filter, unstarred messages are removed from the view before the model
        // call ends, so they vanish at once; after the model update the filtered list is reloaded.
        if (isStaredFilter() && MessageEngine.MessageFlagType.NotFlagged == flagType) {
            mMainScreenView.uncheckStateActionBar();
            mMainScreenView.removeItems(messages);
        }
        wrapObserverInIOThreadAndAddToCompositeSubscription(
                mModel.changeMessagesFlagStatus(messages, flagType),
                (changeFlagStatus) -> {
                    if (isStaredFilter()) {
                        cancelLoadingMessages();
                        loadMessages(0);
                    }
                }
        );
    }

    @Override
    public boolean isStaredFilter() {
        return getCurrentQuickViewFilterInfo().getFilterType() == MenuItem.MenuItemType.FILTER_STARRED;
    }


    @Override
    public void onDelete(ArrayList<Message> selectedMessages) {
        // The current folder name must be set, since equals is called on it. Outbox messages are
        // deleted from the outbox, Deleted Items are deleted permanently, and any other folder
        // moves them to trash.
        if (getCurrentFolderName().equals("Outbox")) {
            deleteMessageFromOutBox(selectedMessages);
        } else if (!getCurrentFolderName().equals("Deleted Items")) {
            moveToTrash(selectedMessages);
        } else {
            deletePermanent(selectedMessages);
        }
    }

    private void moveToTrash(ArrayList<Message> selectedMessages) {
        wrapObserverInIOThreadAndAddToCompositeSubscription(
                mModel.moveToTrash(selectedMessages),
                (moveToTrashStatus) -> {
                    if (this.getCurrentQuickViewFilterInfo().getFilterType() == MenuItem.MenuItemType.FILTER_ALL) {
                        mMainScreenView.showSwipeRefreshAfterMoveToTrash();
                    }
                    if (!checkOutbox()) {
                        // The current time is used as the operation id, and the same id goes to
                        // the service intent and to the undo bar so an undo can refer to this
                        // delete.
                        final long operationId = System.currentTimeMillis();
                        Intent intent = CancelableOperationsService.createDeleteOperationForAllAccountModeIntent(operationId, selectedMessages);
                        Utils.getServiceForApi(intent);
                        // The undo bar is shown half a second later through mHandler; onDestroy
                        // removes the pending post.
                        mHandler.postDelayed(() -> {
                            UndoDeleteTo undoDeleteTo = new UndoDeleteTo(
                                    operationId, this, getCurrentFolderName(),
                                    selectedMessages, mMainScreenView.getUndoDelegat());

                            // Text is the count followed by a string, so 3 messages read "3 " plus
                            // that string.
                            String text = selectedMessages.size() + " "
                                    + Mail2WorldApplication.getAppContext().getString(R.string.snackbar_moved_to_trash);

                            mMainScreenView.showUndoView(text, operationId, undoDeleteTo);
                        }, 500);
                    }
                    // Changes the new-message count of the first selected message's folder, so the
                    // list must not be empty here.
                    if (getCurrentFolderName().equals("Drafts")) {
                        new MailboxEngine((Context) mMainScreenView)
                                .changeNewMessageCount(selectedMessages.get(0).getMsgFolderId(), false);
                    }
                }
        );
    }

    /**
     * Counters are refreshed whether or not the deletion worked; a failure also shows a toast.
     */
    private void deletePermanent(ArrayList<Message> selectedMessages) {
        wrapObserverInIOThreadAndAddToCompositeSubscription(
                mModel.deletePermanently(selectedMessages),
                (deletePermanetnly) -> {
                    updateTitleAndCount();
                    if (!deletePermanetnly) {
                        mMainScreenView.showToast(R.string.toast_deletion_failed, Toast.LENGTH_LONG);
                    }
                }
        );
    }

    @Override
    public void onSnooze(ArrayList<Message> messages, long snoozedPeriod) {
    }

    @Override
    public void schedule(String currentMessagesUid, boolean onSend) {
        // The snooze status change is started and its result is ignored.
        wrapObserverInIOThreadAndAddToCompositeSubscription(
                mModel.changeMessagesSnozeStatus(currentMessagesUid, onSend),
                (scheduleStatus) -> {
                }
        );
    }

    @Override
    public void onUnSnooze(ArrayList<Message> selectedMessages) {
        // Runs the unsnooze in the background through the engine; the list is not reloaded here.
        MessageEngine messageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());
        messageEngine.unSnoozeMessagesInBackground(selectedMessages);
    }

    private void deleteMessageFromOutBox(ArrayList<Message> selectedMessages) {
        // After the outbox delete the list reloads at its current length.
        wrapObserverInIOThreadAndAddToCompositeSubscription(
                mModel.deleteMessagesFromOutBox(selectedMessages),
                (deletedFromOutBoxStatus) -> reloadItems()
        );
    }

    @Override
    public void saveNewEmails(ArrayList<String> emails, String account) {
        // Saves the given addresses for the account through the use case.
        SaveEmailThreadToPhoneBook saveEmailThreadToPhoneBook = new SaveEmailThreadToPhoneBook(account, emails);
        saveEmailThreadToPhoneBook.use();
    }

    @Override
    public void setMessagesWhichWaitForOperation(Message... messages) {
        mMessagesWhichWaitForOperation = messages;
    }

    /**
     * Returns a new list each time, empty when no messages were set, so changing it does not
     * affect the stored array.
     */
    @Override
    public ArrayList<Message> getMessagesWhichWaitForOperation() {
        ArrayList<Message> operationMessages = new ArrayList<>();
        if (mMessagesWhichWaitForOperation != null) {
            Collections.addAll(operationMessages, mMessagesWhichWaitForOperation);
        }
        return operationMessages;
    }

    @Override
    public void applyFlag(MessageEngine.MessageFlagType flagType) {

        // Uses the messages set by setMessagesWhichWaitForOperation; the use case is kept so
        // onDestroy can destroy it.
        mChangeFlagOfMessageUseCase = new ChangeFlagOfMessageUseCase(flagType, mMessagesWhichWaitForOperation);
        mChangeFlagOfMessageUseCase.use();

        // The view's stars change at once, without waiting for the use case to finish.
        mMainScreenView.updateStarStatusOfItems(mMessagesWhichWaitForOperation, flagType);
    }

    @Override
    public void moveToSpam(final ArrayList<Message> messages) {
        // Two steps: the model first keeps only messages whose account has a spam folder, then
        // moves those. With none left, the user is told there is no spam folder and nothing moves.
        // If some accounts lack one, a toast says some messages were not moved.
        wrapObserverInIOThreadAndAddToCompositeSubscription(
                mModel.filterMessagesWithoutSpamFolder((messages)),
                (filterMessagesWithoutSpamFolder) -> {
                    if (filterMessagesWithoutSpamFolder.getMessages().isEmpty()) {
                        mMainScreenView.folderSpamDoesNotExist();
                        return;
                    }

                    if (!filterMessagesWithoutSpamFolder.getAccountsWithoutSpamFolder().isEmpty()) {
                        mMainScreenView.showToast(R.string.toast_some_msg_not_moved, Toast.LENGTH_SHORT);
                    }

                    mMainScreenView.beforeMoveToSpam();

                    wrapObserverInIOThreadAndAddToCompositeSubscription(
                            mModel.moveMessageToSpamFolder(filterMessagesWithoutSpamFolder.getMessages()),
                            (moveMessageList) -> endMovingMessageToSpamFolder(moveMessageList)
                    );
                }
        );

    }

    /**
     * Shows an undo bar with the operation id from the move result, refreshes counters and reloads
     * from the start; the cancel before loadMessages keeps the reload from being skipped.
     */
    private void endMovingMessageToSpamFolder(MoveToSpamMessages moveMessages) {
        String text = moveMessages.getMessages().size() + " "
                + Mail2WorldApplication.getAppContext().getString(R.string.snackbar_moved_to_spam);
        UndoDeleteTo undoDeleteTo = new UndoDeleteTo(
                moveMessages.getOperationId(), this, getCurrentFolderName(),
                moveMessages.getMessages(), mMainScreenView.getUndoDelegat());
        mMainScreenView.showUndoView(text, moveMessages.getOperationId(), undoDeleteTo);

        updateTitleAndCount();
        cancelLoadingMessages();
        loadMessages(0);

        if (getCurrentQuickViewFilterInfo().getFilterType() == MenuItem.MenuItemType.FILTER_ALL) {
            mMainScreenView.showSwipeRefreshAfterMoveToTrash();
        }
    }

    @Override
    public void performFilter() {
        // All filter reloads from the start, clears the completion flag and syncs; another filter
        // is reapplied from mFilterInfo, and nothing happens if none was set.
        boolean isFilterAll = (MenuItem.MenuItemType.FILTER_ALL == getCurrentQuickViewFilterInfo().getFilterType());
        cancelLoadingMessages();
        if (isFilterAll) {
            loadMessages(0);
            setFolderMsgListCompletelyDownloaded(false);
            syncList();
        } else {
            if (mFilterInfo != null) {
                initToFilterLoader(mFilterInfo);
            }
        }
    }

    @Override
    public void updateFilter() {
        isFolderMsgListCompletelyDownloaded = false;
        // Loads at least as far as currently shown: count is the item count, or one page if fewer
        // rows are shown. loadMessages adds one page more, so 80 rows ask for 80 plus a page.
        int itemsCount = mMainScreenView.getItemsCount();
        mModel.changeLoader(MessageLoaderFabric.LoaderType.FILTER);
        cancelLoadingMessages();
        int countMsgs = itemsCount < MessageDBWrapper.REQUEST_MSG_COUNT_FROM_DB ? MessageDBWrapper.REQUEST_MSG_COUNT_FROM_DB : itemsCount;
        loadMessages(countMsgs);
    }

    @Override
    public void resync() {
        wrapObserverInIOThreadAndAddToCompositeSubscription(
                mModel.getCurrentAccount(),
                (account) -> SyncUtils.startResyncLoading(Mail2WorldApplication.getAppContext(), account)
        );
    }

    /**
     * One folder id is synced by that id; none or several are synced by the folder name. Ids
     * ["12"] give "12", while ["3", "9"] give the current folder name.
     */
    private String getFolderForSync() {
        String folderName;
        List<String> folderIds = getCurrentFolderId();
        if (folderIds.size() > 0) {
            if (folderIds.size() > 1) {
                folderName = getCurrentFolderName();
            } else {
                folderName = folderIds.get(0);
            }
        } else {
            folderName = getCurrentFolderName();
        }
        return folderName;
    }

    @Override
    public void reloadItems() {
        Log.d("TAG", "initListAfterRecreateScreen filter isFirstStart");
        int loadedMessagesCount = mMainScreenView.getItemsCount();
        // startFrom is the item count minus a page when it exceeds one page, else 0, so the
        // request keeps the same length: 70 shown rows ask for 70 again, and a list of a page or
        // less asks for one page.
        int countMsgs = mMainScreenView.getItemsCount() > MessageDBWrapper.REQUEST_MSG_COUNT_FROM_DB ? loadedMessagesCount - MessageDBWrapper.REQUEST_MSG_COUNT_FROM_DB : 0;
        loadMessages(countMsgs);
    }

    @Override
    public void getPositionOfMessageToRemove(List<String> removeMessages, List<Message> currentMessages) {
        // Stops the previous lookup before the same instance is reused with the new lists; the
        // found positions go to the view for deletion.
        if (mGetMessagesPositionInList != null) {
            mGetMessagesPositionInList.destroy();
        }
        mGetMessagesPositionInList.setDeletedMessages(removeMessages);
        mGetMessagesPositionInList.setMessages(currentMessages);
        mGetMessagesPositionInList.use((deletedMessages) -> mMainScreenView.deleteItems(deletedMessages));
    }

    @Override
    public void cancelLoadingMessages() {
        // Results of the dropped subscription never reach the view; clearing the flag lets the
        // next loadMessages start.
        if (mLoadingMessages != null) {
            mLoadingMessages.unsubscribe();
            mLoadingMessages = null;
        }
        isMessageLoading = false;
    }

    private void cancelLoadingSpamOrTrashFolderIds() {
        if (mLoadingSpamAndTrashFolderIds != null) {
            mLoadingSpamAndTrashFolderIds.unsubscribe();
            mLoadingSpamAndTrashFolderIds = null;
        }
    }

    private void cancelReadStatus() {
        if (mChangeReadStatus != null) {
            mChangeReadStatus.unsubscribe();
            mChangeReadStatus = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes all pending posts, including the delayed undo bar, so none runs after the screen
        // is gone.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        cancelReadStatus();
        cancelLoadingSpamOrTrashFolderIds();
        cancelLoadingMessages();
        if (mGetMessagesPositionInList != null) {
            mGetMessagesPositionInList.destroy();
        }

        if (mChangeFlagOfMessageUseCase != null) {
            mChangeFlagOfMessageUseCase.destroy();
        }
    }

    @Override
    public QuickViewFilterInfo getCurrentQuickViewFilterInfo() {
        return mLoaderValue.getFilterInfo();
    }

    @Override
    public boolean isInSearchAllMode() {
        return !TextUtils.isEmpty(mLoaderValue.getSearchEmail());
    }

    @Override
    public boolean isInAnyFilterMode() {
        // Filter info must be set here, as its type is read without a null check.
        return isInSearchAllMode() || mLoaderValue.getFilterInfo().getFilterType() != MenuItem.MenuItemType.FILTER_ALL;
    }

    @Override
    public void setCurrentQuickViewFilterInfo(QuickViewFilterInfo currentQuickViewFilterInfo) {
        mLoaderValue.setFilterInfo(currentQuickViewFilterInfo);
    }

    @Override
    public String getFilterEmail() {
        return mLoaderValue.getSearchEmail();
    }

    /**
     * Only filter info, folder ids and search email are written here; the struct's count, scroll
     * and selection fields read on recreation are not set by this method.
     */
    @Override
    public void saveData(MainActivity.DataStructSave data) {
        data.mQuickViewFilterInfo = getCurrentQuickViewFilterInfo();
        data.mCurrentFolderIds = getCurrentFolderId();
        data.mFilterEmail = getFilterEmail();
    }

    @Override
    public void sessionNoLongerActiveAccept() {
        // Fetches the disabled accounts and passes them to the view, which starts the login
        // screen.
        wrapObserverInIOThreadAndAddToCompositeSubscription(
                mModel.getDataAboutDisableAccounts(),
                mMainScreenView::startLoginActivityBecauseAccountIsDisable
        );
    }

    @Override
    public void clearDeletedItems() {
        // Empties the list in place, so after setDeletedItems it also empties the list the caller
        // passed in.
        arrMessagesForDelete.clear();
    }

    @Override
    public void setDeletedItems(ArrayList<Message> arrMessagesForDelete) {
        this.arrMessagesForDelete = arrMessagesForDelete;
    }

    @Override
    public ArrayList<Message> getDeletedItems() {
        return arrMessagesForDelete;
    }

    @Override
    public void onRemoveChecked() {
        mMainScreenView.removeCheckedItems();
    }

}
