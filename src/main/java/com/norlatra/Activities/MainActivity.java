package com.norlatra.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;
import com.google.firebase.iid.FirebaseInstanceId;
import com.norlatra.Adapters.ListOfMessagesAdapter;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.CustomViews.CustomUndoActionView;
import com.norlatra.Dialogs.MoveToDialog;
import com.norlatra.Dialogs.SelectStarDialog;
import com.norlatra.Dialogs.SnoozeDialog;
import com.norlatra.Dialogs.SublimePickerFragment;
import com.norlatra.Fragments.MyDatePickerDialog;
import com.norlatra.ItemDecoration.SpecItemDecoration;
import com.norlatra.ItemDecoration.SpecSimpleCallback;
import com.norlatra.Listeners.OnAllItemClickListener;
import com.norlatra.Listeners.OnEndListListener;
import com.norlatra.Listeners.undo.LowStorageListener;
import com.norlatra.Listeners.undo.UndoDeleteTo;
import com.norlatra.Listeners.undo.UndoMoveTo;
import com.norlatra.Listeners.undo.UndoSend;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.MenuData.MenuItem;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.AppDataEngine.Synchrinization.MessagesSyncEngine;
import com.norlatra.Model.Folder;
import com.norlatra.Model.Message;
import com.norlatra.Model.transmitingdata.DataAboutDisableAccounts;
import com.norlatra.Model.transmitingdata.MessagesProcessModel;
import com.norlatra.R;
import com.norlatra.Services.BackgroundOperation;
import com.norlatra.Services.GcmService;
import com.norlatra.ShowUndoDelegate;
import com.norlatra.ToolsAndConstants.ActionSwipe;
import com.norlatra.ToolsAndConstants.AppConstants;
import com.norlatra.ToolsAndConstants.QuickViewFilterInfo;
import com.norlatra.ToolsAndConstants.StringHelper;
import com.norlatra.ToolsAndConstants.SyncUtils;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Adapters.MessagesSyncAdapter;
import com.norlatra.asynctasks.GetFoldersAsyncTask;
import com.norlatra.asynctasks.GetNewMessagesAsyncTask;
import com.norlatra.broadcast.CanNotSyncBroadcast;
import com.norlatra.callback.IMainActivityCallback;
import com.norlatra.cancalableoperation.CancelableOperationsService;
import com.norlatra.controller.swipeactions.SwipeActionController;
import com.norlatra.mvp.main_screen.IMainScreenPresenter;
import com.norlatra.mvp.main_screen.IMainScreenView;
import com.norlatra.mvp.main_screen.MainScreenModel;
import com.norlatra.mvp.main_screen.MainScreenPresenter;
import com.norlatra.runnable.main_activity.RegisterDeviceInServer;
import com.norlatra.sendmessage.SendMessagesService;
import com.norlatra.utils.FlagTypeUtils;
import com.norlatra.utils.ShorcutsUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The message list of the current folder with the folder drawer. User actions go to
 * MainScreenPresenter, which loads and changes messages and calls back through IMainScreenView.
 */
public class MainActivity extends NavigationDrawerBasicsActivity implements IMainScreenView, IMainActivityCallback,
        CustomActionBar.OnActionBarEventListener, OnAllItemClickListener, OnEndListListener, SpecSimpleCallback.ISwipeCallback,
        ShowUndoDelegate.IUndoCallback, SelectStarDialog.ICallback, MoveToDialog.ICallback, SnoozeDialog.Listener {

    /**
     * What survives a recreation of the screen: the presenter fills the loader part (saveData), the
     * screen the list part; initListAfterRecreateScreen restores both.
     */
    public static class DataStructSave {
        public int mCountOfLoadedData;
        public int mScrollPosition;
        public boolean isInSelectionMode;
        public HashSet<String> mCheckedItems;
        public Message[] mMessageWhichWait;
        public QuickViewFilterInfo mQuickViewFilterInfo;
        public String mFilterEmail;
        public List<String> mCurrentFolderIds;
        public String mFolderName;
    }

    /** Set when the screen is opened from a notification, so AppLocker asks for the PIN. */
    public boolean isGSMPush = false;

    private IMainScreenPresenter mPresenter;
    private CustomActionBar m_ActionBar;
    private RecyclerView m_RecyclerView;
    private LinearLayoutManager mLayoutManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListOfMessagesAdapter mAdapter;
    private CustomUndoActionView mUndoView;
    private ShowUndoDelegate mShowUndoDelegate;
    private SwipeActionController mSwipeActionController = new SwipeActionController();
    private CanNotSyncBroadcast mCanNotSyncBroadcast;
    private SnoozeDialog mSnoozeDialog;
    private boolean isNoMoreMessagesPending = false;
    private long mFilterFromDate;
    private long mTimeStampLastUpdate = Utils.getCurrentTimeStamp();
    private int mLastSnapshotSize = -1;
    private int mLastLoadedCount = 0;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (MessagesSyncAdapter.SYNCHRONIZATION_ACTION.equals(action)) {
                if (intent.getBooleanExtra(MessagesSyncAdapter.IS_HIDE_PROGRESS, true) || intent.hasExtra(SyncUtils.KEY_ERROR)) {
                    hidePullToRefreshView();
                }
                if (intent.hasExtra(SyncUtils.KEY_ERROR)) {
                    showToast(intent.getStringExtra(SyncUtils.KEY_ERROR), Toast.LENGTH_SHORT);
                }
                mPresenter.reloadDataAfterSync();
                mPresenter.updateTitleAndCount();
            } else if (GcmService.GCM_ACTION.equals(action)) {
                List<String> folderIds = mPresenter.getCurrentFolderId();
                if (!folderIds.isEmpty() && !mPresenter.isInAnyFilterMode()) {
                    GetNewMessagesAsyncTask task = new GetNewMessagesAsyncTask(folderIds, mPresenter.getCurrentFolderName(), mTimeStampLastUpdate, false);
                    task.bind(MainActivity.this);
                    task.execute();
                }
            } else if (AppConstants.RESYNC_FINISHED.equals(action)) {
                mPresenter.resetFolderTrashAndSpamIdsAndReloadMessages();
                mPresenter.updateTitleAndCount();
            } else if (HeaderMessageDetailPagerActivity.ACTION_UPDATE_RECYCLER_VIEW_OF_MSG.equals(action)
                    && intent.getIntExtra(HeaderMessageDetailPagerActivity.EXTRA_KEY_BROADCAST_TYPE, 0) == HeaderMessageDetailPagerActivity.BROADCAST_TYPE_MOVETO) {
                mPresenter.getPositionOfMessageToRemove(Collections.singletonList(
                        intent.getStringExtra(HeaderMessageDetailPagerActivity.EXTRA_KEY_BROADCAST_MESSAGE_ID)), getCurrentMessages());
            } else {
                // a sent message, a saved draft, a restored message
                mPresenter.reloadItems();
                mPresenter.updateTitleAndCount();
            }
        }
    };

    private final BroadcastReceiver mRemoveFolderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            openInbox(getCurrentAccount());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initActivity();

        m_ActionBar = findViewById(R.id.CustomActionBarMainActivity);
        m_ActionBar.setActionBarType(CustomActionBar.ActionBarType.MSG_LIST, isDarkMode);
        m_ActionBar.setOnActionBarEventListener(this);
        m_ActionBar.setOnNavDrawerButtonClickListener(v -> openNavigationDrawer());
        m_ActionBar.setOnUpButtonClickListener(v -> {
            if (m_ActionBar.isInSelectionMode()) {
                uncheckStateActionBar();
            } else {
                leaveFilterMode();
            }
        });

        m_RecyclerView = findViewById(R.id.RecyclerViewMainActivity);
        mLayoutManager = new LinearLayoutManager(this);
        m_RecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new ListOfMessagesAdapter(this, m_ActionBar, m_RecyclerView, isDarkMode);
        mAdapter.setOnAllItemClickListener(this);
        mAdapter.setOnEndListListener(this);
        applyListSettings();
        m_RecyclerView.setAdapter(mAdapter);
        ActionSwipe.ActionSwipeManager swipeManager = mSwipeActionController.initSwipeManager();
        SpecItemDecoration itemDecoration = new SpecItemDecoration(swipeManager, isDarkMode);
        m_RecyclerView.addItemDecoration(itemDecoration);
        SpecSimpleCallback swipeCallback = new SpecSimpleCallback(this, mAdapter, swipeManager, itemDecoration);
        swipeCallback.setSwipeCallback(this);
        new ItemTouchHelper(swipeCallback).attachToRecyclerView(m_RecyclerView);

        mSwipeRefreshLayout = findViewById(R.id.SwipeRefreshLayoutMainActivity);
        mSwipeRefreshLayout.setOnRefreshListener(() -> mPresenter.refreshList());
        findViewById(R.id.ImageButtonComposeMainActivity).setOnClickListener(v -> startComposer(null));

        mUndoView = findViewById(R.id.CustomUndoActionViewMainActivity);
        mShowUndoDelegate = new ShowUndoDelegate(mUndoView, (FrameLayout) findViewById(R.id.MainContentContainer),
                (LinearLayout) findViewById(R.id.LinearLayoutSmartButtonsMainActivity), this);

        mPresenter = new MainScreenPresenter(this, new MainScreenModel());
        mCanNotSyncBroadcast = new CanNotSyncBroadcast(this);
        registerDevicesForPush();
        // Runs once a launch: CheckLoginActivity sets the flag, CheckForUpdateAction clears it.
        BackgroundOperation.startCheckForUpdate();

        DataStructSave saved = (DataStructSave) getLastCustomNonConfigurationInstance();
        if (saved != null) {
            mPresenter.setCurrentFolderName(saved.mFolderName);
            mPresenter.setCurrentFolderId(saved.mCurrentFolderIds);
            mAdapter.setFolderType(saved.mFolderName);
            mPresenter.initListAfterRecreateScreen(saved);
        } else {
            openInbox(getCurrentAccount());
            handleIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    /** Notification taps open a message or answer it; the starred shortcut filters the list. */
    private void handleIntent(Intent intent) {
        if (intent.getBooleanExtra(ShorcutsUtils.EXTRA_FILTER_STAR, false)) {
            applyQuickFilter(MenuItem.MenuItemType.FILTER_STARRED);
        }
        String type = intent.getStringExtra(GcmService.EXTRA_KEY_TYPE);
        if (type == null) {
            return;
        }
        isGSMPush = true;
        long memberId = intent.getLongExtra(GcmService.EXTRA_KEY_MEMBER_ID, -1);
        String messageId = intent.getStringExtra(GcmService.EXTRA_KEY_MESSAGE_ID);
        Account current = getCurrentAccount();
        if (current != null && !current.isAllAccountMode() && current.getMemberId() != memberId && memberId != -1) {
            new AccountEngine().setActiveUser(memberId);
            openInbox(getCurrentAccount());
        }
        if (GcmService.TYPE_OPEN_MESSAGE.equals(type)) {
            Intent open = new Intent(this, HeaderMessageDetailPagerActivity.class);
            open.putExtra(HeaderMessageDetailPagerActivity.EXTRA_KEY_MESSAGES_ID, messageId);
            open.putExtra(HeaderMessageDetailPagerActivity.EXTRA_KEY_FORM_GCM, true);
            open.putExtra(HeaderMessageDetailPagerActivity.EXTRA_KEY_MEMBER_ID, memberId);
            startActivityForResult(open, ACTIVITY_MESSAGE_PREVIEW);
        } else {
            Intent reply = new Intent(this, ComposerActivity.class);
            reply.setAction(GcmService.TYPE_REPLAY_ALL_MESSAGE.equals(type) ? "EXTRA_ACTION_TYPE_REPLY_ALL" : "EXTRA_ACTION_TYPE_REPLY");
            reply.putExtra(ComposerActivity.EXTRA_KEY_MESSAGE_ID, messageId);
            reply.putExtra("EXTRA_KEY_MEMBER_ID", memberId);
            reply.putExtra("EXTRA_KEY_FROM_GCM", true);
            startActivityForResult(reply, ACTIVITY_COMPOSER);
        }
    }

    /** Accounts whose push registration was cleared register again with the current token. */
    private void registerDevicesForPush() {
        AccountEngine accountEngine = new AccountEngine();
        String token = FirebaseInstanceId.getInstance().getToken();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        for (Account account : accountEngine.getAllEnabledAccounts()) {
            if (!TextUtils.isEmpty(token) && !accountEngine.getIsRegisterDevice(account.getMemberId())) {
                executor.execute(new RegisterDeviceInServer(account, token));
            }
        }
        executor.shutdown();
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter(MessagesSyncAdapter.SYNCHRONIZATION_ACTION);
        filter.addAction(GcmService.GCM_ACTION);
        filter.addAction(AppConstants.RESYNC_FINISHED);
        filter.addAction(SendMessagesService.SENT);
        filter.addAction(BasicsActivity.ACTION_UPDATE_RECYCLER_VIEW_OF_MSG);
        filter.addAction(HeaderMessageDetailPagerActivity.ACTION_UPDATE_RECYCLER_VIEW_OF_MSG);
        ContextCompat.registerReceiver(this, mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        LocalBroadcastManager.getInstance(this).registerReceiver(mCanNotSyncBroadcast,
                new IntentFilter(AppConstants.ACTION_SHOW_LOW_MEMORY_NOTIFICATION));
        registerRemoveFolderReceiver();
        mPresenter.updateTitleAndCount();
    }

    @Override
    protected void onStop() {
        unregisterReceiver(mReceiver);
        unregisterReceiver(mRemoveFolderReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCanNotSyncBroadcast);
        super.onStop();
    }

    private void registerRemoveFolderReceiver() {
        try {
            unregisterReceiver(mRemoveFolderReceiver);
        } catch (IllegalArgumentException notRegistered) {
        }
        List<String> ids = mPresenter.getCurrentFolderId();
        ContextCompat.registerReceiver(this, mRemoveFolderReceiver, new IntentFilter(MessagesSyncEngine.REMOVE_FOLDER_ACTION
                + (ids.isEmpty() ? "" : ids.get(0))), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        mPresenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        DataStructSave data = new DataStructSave();
        data.mCountOfLoadedData = mAdapter.getMessagesId().size();
        data.mScrollPosition = mLayoutManager.findFirstVisibleItemPosition();
        data.isInSelectionMode = mAdapter.isInSelectionMode();
        data.mCheckedItems = mAdapter.getCheckedItemMap();
        data.mMessageWhichWait = ((ArrayList<Message>) mPresenter.getMessagesWhichWaitForOperation()).toArray(new Message[0]);
        data.mFolderName = mPresenter.getCurrentFolderName();
        mPresenter.saveData(data);
        return data;
    }

    private void applyListSettings() {
        mAdapter.setAvatarSize(M2WUserSettingsWrapper.getUserAvatarSize(this));
        mAdapter.setSnippetsLineCount(M2WUserSettingsWrapper.getUserSnippetsSize(this));
    }

    // ---------------------------------------------------------------- folders and accounts

    /** Opens the inbox of the account, or the united inbox; fetches the folders first on an account's first start. */
    private void openInbox(Account account) {
        if (account == null) {
            return;
        }
        MailboxEngine mailboxEngine = new MailboxEngine(this);
        Folder inbox = account.isAllAccountMode() ? mailboxEngine.getUnitedFolderByName(MailboxEngine.FOLDER_TYPE_INBOX)
                : mailboxEngine.getInboxFolderByMemberId(this, account.getMemberId());
        if (inbox == null || new AccountEngine().getIsFirstTime(account.getMemberId()) && !account.isAllAccountMode()) {
            mSwipeRefreshLayout.setRefreshing(true);
            GetFoldersAsyncTask task = new GetFoldersAsyncTask(account);
            task.bind(this);
            task.execute();
            return;
        }
        Bundle bundle = MailboxEngine.prepareBundleForItem(inbox, this);
        if (account.isAllAccountMode()) {
            bundle.putString("EXTRA_KEY_FOLDER_ID", MailboxEngine.FOLDER_TYPE_INBOX);
        }
        openFolder(bundle);
    }

    /** Shows the folder of a drawer item bundle (EXTRA_KEY_FOLDER_ID/NAME); united folders carry their name as id. */
    private void openFolder(Bundle folderData) {
        String folderId = folderData.getString("EXTRA_KEY_FOLDER_ID");
        String folderName = folderData.getString("EXTRA_KEY_FOLDER_NAME");
        Account account = getCurrentAccount();
        List<String> folderIds = account != null && account.isAllAccountMode()
                ? new MailboxEngine(this).getFolderIdListByFolderName(folderName) : Collections.singletonList(folderId);

        mPresenter.cancelLoadingMessages();
        if (mShowUndoDelegate != null && isUndoShowing()) {
            mPresenter.immediatelyPerformCancelableAction();
            hideUndoView();
        }
        uncheckStateActionBar();
        m_ActionBar.setSearchAllMode(false);
        m_ActionBar.hideSubtitle();
        mAdapter.cleanContent();
        mAdapter.setFolderType(folderName);
        mAdapter.setFoldersId(folderIds);
        mPresenter.setCurrentFolderName(folderName);
        mPresenter.setCurrentFolderId(folderIds);
        mPresenter.initRegularLoader();
        mPresenter.dropIsListCompletelyDownloaded();
        boolean isOutbox = MailboxEngine.FOLDER_TYPE_OUTBOX.equals(folderName);
        m_ActionBar.prepareOutboxMode(!isOutbox, isOutbox ? View.GONE : View.VISIBLE);
        if (MailboxEngine.FOLDER_TYPE_SNOOZE.equals(folderName)) {
            m_ActionBar.prepareZnoozeMode();
        }
        if (getNavigationDrawerFragmentDrawerFragment() != null) {
            getNavigationDrawerFragmentDrawerFragment().setSelectedFolderId(folderId);
        }
        registerRemoveFolderReceiver();
        mPresenter.loadMessages(0);
        mPresenter.syncList();
        mPresenter.updateTitleAndCount();
    }

    @Override
    public void onNavigatorDrawerItemClick(NavigationDrawerEvent event) {
        Bundle data = event.getData();
        switch (event.getEventType()) {
            case FolderItemClick:
                openFolder(data);
                break;
            case SwitchAccount:
            case AllAccount:
                new AccountEngine().setActiveUser(data.getLong("EXTRA_KEY_ACCOUNT_MEMBER_ID"));
                openInbox(getCurrentAccount());
                updateCounters(getCurrentAccount());
                break;
            case Empty_folder:
                mPresenter.emptyFolder(data.getString("EXTRA_KEY_FOLDER_ID"));
                break;
            default:
                super.onNavigatorDrawerItemClick(event);
        }
    }

    @Override
    public void updateFolders(Folder folder, Account account) {
        hidePullToRefreshView();
        if (folder == null) {
            showToast(R.string.toast_connection_trouble, Toast.LENGTH_LONG);
            return;
        }
        openFolder(MailboxEngine.prepareBundleForItem(folder, this));
        updateCounters(account);
        if (getIntent().getBooleanExtra(ShorcutsUtils.EXTRA_FILTER_STAR, false)) {
            applyQuickFilter(MenuItem.MenuItemType.FILTER_STARRED); // the folder was not known yet when onCreate handled the intent
        }
    }

    @Override
    public void updateNewMessages(List<Message> newMessages, boolean isCancelled, boolean isScroll) {
        mTimeStampLastUpdate = Utils.getCurrentTimeStamp();
        if (!isCancelled && newMessages != null && !newMessages.isEmpty()) {
            mPresenter.reloadItems();
        }
        mPresenter.updateTitleAndCount();
    }

    // ---------------------------------------------------------------- user actions

    private void startComposer(Intent intent) {
        Intent composer = intent != null ? intent : new Intent();
        composer.setClass(this, ComposerActivity.class);
        composer.putExtra(ComposerActivity.EXTRA_REQUEST_CODE, ACTIVITY_COMPOSER);
        startActivityForResult(composer, ACTIVITY_COMPOSER);
    }

    @Override
    public void onAction(CustomActionBar.ActionEventType actionEventType) {
        ArrayList<Message> checked = mAdapter.getCheckedMessages();
        switch (actionEventType) {
            case MSG_LIST_SEARCH:
                startActivityForResult(new Intent(this, SearchActivity.class), ACTIVITY_SEARCH);
                break;
            case FILTER_MENU:
                Folder folder = new MailboxEngine(this).getFolderByMemberIdAndName(this, getCurrentAccount().getMemberId(), mPresenter.getCurrentFolderName());
                showActionBarMenu(m_ActionBar, 0, m_ActionBar.getHeight(), getMenuMainFilters(folder), (parent, view, position, id) -> {
                    dismissPopupWindow();
                    applyQuickFilter(((MenuItem) parent.getAdapter().getItem(position)).getMenuItemType());
                });
                break;
            case OVERFLOW_MENU:
                String name = mPresenter.getCurrentFolderName();
                ArrayList<MenuItem> items = MailboxEngine.FOLDER_TYPE_SPAM.equals(name) ? getMenuMainSpamFolder()
                        : MailboxEngine.FOLDER_TYPE_OUTBOX.equals(name) ? getMenuMainOutboxFolder()
                        : MailboxEngine.FOLDER_TYPE_SNOOZE.equals(name) ? getMenuMainSnoozeFolder() : getMenuMainNotSpamFolder(false);
                items.removeIf(item -> item.getMenuItemType() == MenuItem.MenuItemType.SHARE);
                showActionBarMenu(m_ActionBar, m_ActionBar.getWidth(), m_ActionBar.getHeight(), items, (parent, view, position, id) -> {
                    dismissPopupWindow();
                    onOverflowItem(((MenuItem) parent.getAdapter().getItem(position)).getMenuItemType());
                });
                break;
            case MARK_AS_READ:
            case MARK_AS_UNREAD:
                boolean isUnread = actionEventType == CustomActionBar.ActionEventType.MARK_AS_UNREAD;
                applyReadStatusToCheckedItems(isUnread);
                mPresenter.changeMessagesReadStatus(!isUnread, checked);
                uncheckStateActionBar();
                break;
            case MARK_STAR:
                mPresenter.setMessagesWhichWaitForOperation(checked.toArray(new Message[0]));
                showStarDialog(checked);
                break;
            case MOVE_TO:
                if (!checked.isEmpty()) {
                    MoveToDialog moveToDialog = new MoveToDialog();
                    Bundle args = new Bundle();
                    args.putLong(MoveToDialog.ARGS_ACCOUNT_ID, checked.get(0).getMemberId());
                    moveToDialog.setArguments(args);
                    moveToDialog.show(getSupportFragmentManager(), MoveToDialog.TAG);
                }
                break;
            case DELETE:
                deleteMessages(checked);
                break;
            default:
                break;
        }
    }

    private void onOverflowItem(MenuItem.MenuItemType type) {
        ArrayList<Message> checked = mAdapter.getCheckedMessages();
        switch (type) {
            case SELECT_ALL:
                if (!mAdapter.isInSelectionMode()) {
                    m_ActionBar.setSelectionMode(true);
                    mAdapter.setSelectionMode(true);
                }
                mAdapter.setSelectedAll();
                m_ActionBar.setCounter(mAdapter.getCheckedMessages().size());
                mAdapter.updateSelectionMode();
                break;
            case MARK_AS_SPAM:
                mPresenter.moveToSpam(checked);
                break;
            case NOT_SPAM:
                notSpam(checked);
                break;
            case SNOOZE_MSG:
                mSnoozeDialog = new SnoozeDialog.DialogBuilder().build(this, this, false);
                mSnoozeDialog.show();
                break;
            case UN_SNOOZE_MSG:
                mPresenter.onUnSnooze(checked);
                mAdapter.removeCheckedItemsWithAnimation();
                uncheckStateActionBar();
                break;
            default:
                break;
        }
    }

    /** Quick filters narrow the list; the date range asks for its two dates first (updateFromDate, updateToDate). */
    private void applyQuickFilter(MenuItem.MenuItemType type) {
        if (type == MenuItem.MenuItemType.FILTER_ANYTIME) {
            MyDatePickerDialog.newInstance(true, 0).show(getSupportFragmentManager(), "MyDatePickerDialog");
            return;
        }
        QuickViewFilterInfo filterInfo = new QuickViewFilterInfo(type);
        filterInfo.setupFilter(this);
        mPresenter.initLoaderAccordingToFilter(filterInfo);
    }

    public void updateFromDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, 0, 0, 0);
        mFilterFromDate = calendar.getTimeInMillis();
        MyDatePickerDialog.newInstance(false, mFilterFromDate).show(getSupportFragmentManager(), "MyDatePickerDialog");
    }

    public void updateToDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, 23, 59, 59);
        QuickViewFilterInfo filterInfo = new QuickViewFilterInfo(MenuItem.MenuItemType.FILTER_ANYTIME);
        filterInfo.setFilterStartValue(mFilterFromDate / 1000);
        filterInfo.setFilterEndValue(calendar.getTimeInMillis() / 1000);
        filterInfo.setupFilter(this);
        mPresenter.initLoaderAccordingToFilter(filterInfo);
    }

    private void leaveFilterMode() {
        m_ActionBar.setSearchAllMode(false);
        m_ActionBar.hideSubtitle();
        mAdapter.cleanContent();
        mPresenter.initLoaderAccordingToFilter(new QuickViewFilterInfo(MenuItem.MenuItemType.FILTER_ALL));
        mPresenter.updateTitleAndCount();
    }

    private void deleteMessages(ArrayList<Message> messages) {
        if (messages.isEmpty()) {
            return;
        }
        mAdapter.removeMessages(messages);
        uncheckStateActionBar();
        mPresenter.onDelete(messages);
        mPresenter.updateTitleAndCount();
    }

    private void notSpam(ArrayList<Message> messages) {
        MailboxEngine mailboxEngine = new MailboxEngine(this);
        MessageEngine messageEngine = new MessageEngine(this);
        for (Message message : messages) {
            messageEngine.setMessageInMovingProcessAndUpdateCounters(this, true,
                    mailboxEngine.getInboxFolderByMemberId(this, message.getMemberId()), message);
        }
        long operationId = System.currentTimeMillis();
        Utils.getServiceForApi(CancelableOperationsService.createNotSpamOperationIntent(operationId, messages));
        mAdapter.removeMessages(messages);
        uncheckStateActionBar();
        showUndoView(messages.size() + " " + getString(R.string.snackbar_moved_to_inbox), operationId,
                new UndoDeleteTo(operationId, mPresenter, mPresenter.getCurrentFolderName(), messages, mShowUndoDelegate));
        mPresenter.updateTitleAndCount();
    }

    private void showStarDialog(List<Message> messages) {
        Account account = messages.isEmpty() ? null : new AccountEngine().getAccountByMemberId(messages.get(0).getMemberId());
        SelectStarDialog starDialog = new SelectStarDialog();
        Bundle args = new Bundle();
        args.putBoolean(SelectStarDialog.ARGS_ACCOUNT_IMAP, account != null && account.getIsIMAPAccount());
        starDialog.setArguments(args);
        starDialog.show(getSupportFragmentManager(), SelectStarDialog.TAG);
    }

    @Override
    public void changeFlag(MessageEngine.MessageFlagType messageFlagType) {
        dismissDialogFragment(SelectStarDialog.TAG);
        if (mAdapter.isInSelectionMode()) {
            ArrayList<Message> checked = mAdapter.getCheckedMessages();
            updateStarStatusOfItems(checked.toArray(new Message[0]), messageFlagType);
            uncheckStateActionBar();
            mPresenter.changeMessagesFlaggedStatus(checked, messageFlagType);
        } else {
            mPresenter.applyFlag(messageFlagType);
        }
    }

    private void dismissDialogFragment(String tag) {
        androidx.fragment.app.Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment instanceof androidx.fragment.app.DialogFragment) {
            ((androidx.fragment.app.DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    @Override
    public void moveToMeassgeCalback(int position, Account account) {
        ArrayList<Message> checked = mAdapter.getCheckedMessages();
        MailboxEngine mailboxEngine = new MailboxEngine(this);
        Folder folderTo = mailboxEngine.getFolderById(mailboxEngine.getUnsortedMailboxFolderList(this, account)
                .get(position).getExtraData().getString("EXTRA_KEY_FOLDER_ID"));
        if (checked.isEmpty() || folderTo == null || folderTo.getFolderId().equals(checked.get(0).getMsgFolderId())) {
            return;
        }
        Folder folderFrom = mailboxEngine.getFolderById(checked.get(0).getMsgFolderId());
        new MessageEngine(this).setMessageInMovingProcessAndUpdateCounters(this, true, folderTo, checked.toArray(new Message[0]));
        long operationId = System.currentTimeMillis();
        Utils.getServiceForApi(CancelableOperationsService.createCancelableMoveToOperationIntent(operationId,
                folderTo.getFolderId(), folderFrom.getFolderId(), checked));
        mAdapter.removeMessages(checked);
        uncheckStateActionBar();
        mShowUndoDelegate.showUndoView(checked.size() + " " + getString(R.string.snackbar_moved_to) + " "
                        + MailboxEngine.getDisplayNameForFolder(folderTo, this), operationId,
                new UndoMoveTo(operationId, mPresenter, folderFrom, checked, mShowUndoDelegate));
        mPresenter.updateTitleAndCount();
    }

    @Override
    public void onSnoozeClick() {
        // a custom time: the same date and time picker as on the message screen
        if (mSnoozeDialog != null) {
            mSnoozeDialog.dismiss();
        }
        SublimeOptions options = new SublimeOptions();
        options.setDisplayOptions(SublimeOptions.ACTIVATE_DATE_PICKER | SublimeOptions.ACTIVATE_TIME_PICKER);
        options.setCanPickDateRange(false);
        Bundle bundle = new Bundle();
        bundle.putParcelable("SUBLIME_OPTIONS", options);
        SublimePickerFragment picker = new SublimePickerFragment();
        picker.setArguments(bundle);
        picker.setCallback(new SublimePickerFragment.Callback() {
            @Override
            public void onCancelled() {
            }

            @Override
            public void onDateTimeRecurrenceSet(SelectedDate selectedDate, int hourOfDay, int minute,
                                                SublimeRecurrencePicker.RecurrenceOption recurrenceOption, String recurrenceRule) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(selectedDate.getSecondDate().get(Calendar.YEAR), selectedDate.getSecondDate().get(Calendar.MONTH),
                        selectedDate.getSecondDate().get(Calendar.DAY_OF_MONTH), hourOfDay, minute);
                onSnoozeClick(calendar.getTimeInMillis());
            }
        });
        picker.setStyle(SublimePickerFragment.STYLE_NO_TITLE, 0);
        picker.show(getSupportFragmentManager(), "SUBLIME_PICKER");
    }

    @Override
    public void onSnoozeClick(long time) {
        if (mSnoozeDialog != null) {
            mSnoozeDialog.dismiss();
        }
        ArrayList<Message> messages = mAdapter.isInSelectionMode() ? mAdapter.getCheckedMessages() : mPresenter.getMessagesWhichWaitForOperation();
        if (messages.isEmpty()) {
            return;
        }
        long operationId = System.currentTimeMillis();
        Utils.getServiceForApi(CancelableOperationsService.createCancelableSnoozeOperationIntent(operationId, time, messages));
        mAdapter.removeMessages(messages);
        uncheckStateActionBar();
        mShowUndoDelegate.showUndoView(getString(R.string.snoozed_txt), operationId, v -> {
            Utils.getServiceForApi(CancelableOperationsService.createCancelOperationIntent(operationId));
            hideUndoView();
            mPresenter.reloadItems();
        });
    }

    @Override
    public void onUnSnoozeClick() {
        if (mSnoozeDialog != null) {
            mSnoozeDialog.dismiss();
        }
    }

    @Override
    public void onSwipeAction(int rowPos, ActionSwipe.ActionName actionName, ActionSwipe.Action action) {
        Message message = mAdapter.getItem(rowPos);
        mAdapter.notifyItemChanged(rowPos);
        if (message == null || ListOfMessagesAdapter.PROGRESS_ITEM.equals(message.getMessageId())) {
            return;
        }
        ArrayList<Message> messages = new ArrayList<>(Collections.singletonList(message));
        mPresenter.setMessagesWhichWaitForOperation(message);
        switch (actionName) {
            case DELETE:
                deleteMessages(messages);
                break;
            case STAR_MESSAGE:
                showStarDialog(messages);
                break;
            case STATUS_READ_UNREAD:
                mAdapter.updateReadStatusItem(rowPos, !message.getIsRead());
                mPresenter.changeMessagesReadStatus(message.getIsRead(), messages);
                break;
            case SCHEDULE:
                mSnoozeDialog = new SnoozeDialog.DialogBuilder().build(this, this, false);
                mSnoozeDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAllItemClick(View view, int position) {
        Message message = mAdapter.getItem(position);
        if (message == null) {
            return;
        }
        if (view.getId() == R.id.SenderMenuImageView) {
            showSenderMenu(message);
        } else if (view.getId() == R.id.LinearLayoutMainPartSwipeableView) {
            if (mAdapter.isInSelectionMode()) {
                mAdapter.checkItem(position, view);
                m_ActionBar.setCounter(mAdapter.getCheckedMessages().size());
                if (m_ActionBar.getCounter() == 0) {
                    uncheckStateActionBar();
                }
            } else if (MailboxEngine.FOLDER_TYPE_DRAFTS.equals(mPresenter.getCurrentFolderName())) {
                Intent draft = new Intent(ComposerActivity.EXTRA_ACTION_TYPE_OPEN_DRAFTS);
                draft.putExtra(ComposerActivity.EXTRA_KEY_MESSAGE_ID, message.getMessageId());
                startComposer(draft);
            } else {
                Intent open = new Intent(this, HeaderMessageDetailPagerActivity.class);
                open.putExtra(HeaderMessageDetailPagerActivity.EXTRA_KEY_MESSAGES_ID, StringHelper.stringArrayListToJsonArray(mAdapter.getMessagesId()));
                open.putExtra(HeaderMessageDetailPagerActivity.EXTRA_KEY_MESSAGE_POSITION, position);
                open.putExtra(HeaderMessageDetailPagerActivity.EXTRA_KEY_MEMBER_ID, message.getMemberId());
                startActivityForResult(open, ACTIVITY_MESSAGE_PREVIEW);
            }
        }
    }

    /** The sender's menu: write to the sender, save the sender to the contacts, or list all of the sender's mail. */
    private void showSenderMenu(Message message) {
        String email = message.getFromEmail();
        ArrayList<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem(MenuItem.MenuItemType.SENDER_MENU_SEND_EMAIL));
        items.add(new MenuItem(MenuItem.MenuItemType.SENDER_MENU_ADD_CONTACT));
        items.add(new MenuItem(MenuItem.MenuItemType.SENDER_MENU_FIND_ALL_EMAIL));
        ArrayList<String> names = new ArrayList<>();
        for (MenuItem item : items) {
            names.add(item.getDisplayName());
        }
        showListDialog((parent, view, position, id) -> {
            dismissDialog();
            switch (items.get(position).getMenuItemType()) {
                case SENDER_MENU_SEND_EMAIL:
                    Intent write = new Intent(Intent.ACTION_SENDTO);
                    write.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                    startComposer(write);
                    break;
                case SENDER_MENU_ADD_CONTACT:
                    Account account = new AccountEngine().getAccountByMemberId(message.getMemberId());
                    mPresenter.saveNewEmails(new ArrayList<>(Collections.singletonList(email)),
                            account != null ? account.getAccountEmail() : getCurrentAccount().getAccountEmail());
                    break;
                default:
                    mPresenter.initSearchByEmail(email);
                    break;
            }
        }, names);
    }

    @Override
    public void onNearToEnd() {
    }

    @Override
    public void onRunUpEnd() {
        // a load shorter than one page is the whole folder; only full pages are followed by more,
        // also when rows were removed from the list since
        if (!mPresenter.isFolderMsgListCompletelyDownloaded() && mLastLoadedCount >= MessageDBWrapper.REQUEST_MSG_COUNT_FROM_DB) {
            m_RecyclerView.post(() -> mPresenter.loadMessages(mAdapter.getMessagesId().size()));
        } else if (isNoMoreMessagesPending) {
            isNoMoreMessagesPending = false;
            showNoMoreMessageToast();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ACTIVITY_MESSAGE_PREVIEW:
                onMessagePreviewResult(resultCode, data);
                break;
            case ACTIVITY_COMPOSER:
                if (data != null && data.hasExtra(ComposerActivity.EXTRA_KEY_CANCELABLE_OPERATION_ID)) {
                    long operationId = data.getLongExtra(ComposerActivity.EXTRA_KEY_CANCELABLE_OPERATION_ID, -1);
                    ArrayList<String> recipients = data.getStringArrayListExtra(ComposerActivity.EXTRA_KEY_NEW_RECIPIENTS_EMAILS);
                    if (recipients != null && data.hasExtra(ComposerActivity.EXTRA_KEY_EMAIL_FROM)) {
                        mPresenter.saveNewEmails(recipients, data.getStringExtra(ComposerActivity.EXTRA_KEY_EMAIL_FROM));
                    }
                    mHandler.postDelayed(() -> showUndoView(getString(R.string.dialog_sending), operationId, new UndoSend(this)), 500);
                }
                mPresenter.reloadItems();
                break;
            case ACTIVITY_SETTINGS:
                mSwipeActionController.updateActionSwipeManager();
                applyListSettings();
                mAdapter.notifyDataSetChanged();
                openInbox(getCurrentAccount());
                updateCounters(getCurrentAccount());
                break;
            case ACTIVITY_ADD_FOLDER:
            case ACTIVITY_SEARCH:
                updateCounters(getCurrentAccount());
                mPresenter.reloadItems();
                break;
            default:
                break;
        }
    }

    private void onMessagePreviewResult(int resultCode, Intent data) {
        if (data == null) {
            mPresenter.reloadItems();
            return;
        }
        if (resultCode == HeaderMessageDetailPagerActivity.ACTIVITY_RESULT_CODE_SEARCH_ALL) {
            mPresenter.initSearchByEmail(data.getStringExtra(HeaderMessageDetailPagerActivity.EXTRA_KEY_SEARCH_ALL));
        } else if (data.hasExtra(HeaderMessageDetailPagerActivity.EXTRA_KEY_MESSAGES_FULL_DELETED)) {
            mPresenter.getPositionOfMessageToRemove(data.getStringArrayListExtra(HeaderMessageDetailPagerActivity.EXTRA_KEY_MESSAGES_FULL_DELETED), getCurrentMessages());
        } else if (data.hasExtra(HeaderMessageDetailPagerActivity.EXTRA_KEY_ID_MESSAGE_MOVE_TO)) {
            // the message screen started the operation and went back to the list, which offers the undo
            String messageId = data.getStringExtra(HeaderMessageDetailPagerActivity.EXTRA_KEY_ID_MESSAGE_MOVE_TO);
            long operationId = data.getLongExtra(CancelableOperationsService.KEY_LONG_OPERATION_ID, -1);
            Message message = new Message();
            message.deserialize(data.getStringExtra(HeaderMessageDetailPagerActivity.EXTRA_KEY_MSG));
            Folder originalFolder = new MailboxEngine(this).getFolderById(data.getStringExtra(HeaderMessageDetailPagerActivity.EXTRA_KEY_ORIGINAL_FOLDER_ID));
            mPresenter.getPositionOfMessageToRemove(Collections.singletonList(messageId), getCurrentMessages());
            int action = data.getIntExtra(CancelableOperationsService.KEY_INT_TYPE_ACTION, CancelableOperationsService.DELETE);
            int text = action == CancelableOperationsService.MARK_AS_SPAM ? R.string.snackbar_1_moved_to_spam
                    : action == CancelableOperationsService.NOT_SPAM ? R.string.snackbar_1_moved_to_inbox : R.string.snackbar_1_moved_to_trash;
            mShowUndoDelegate.showUndoView(getString(text), operationId,
                    new UndoMoveTo(operationId, mPresenter, originalFolder, new ArrayList<>(Collections.singletonList(message)), mShowUndoDelegate));
            mPresenter.updateTitleAndCount();
        } else {
            mPresenter.reloadItems();
            mPresenter.updateTitleAndCount();
        }
    }

    @Override
    public void onBackPressed() {
        if (m_ActionBar.isInSelectionMode()) {
            uncheckStateActionBar();
        } else if (mPresenter.isInAnyFilterMode()) {
            leaveFilterMode();
        } else {
            super.onBackPressed();
        }
    }

    // ---------------------------------------------------------------- IMainScreenView

    @Override
    public void beforeMoveToSpam() {
        mAdapter.removeCheckedItemsWithAnimation();
        uncheckStateActionBar();
    }

    @Override
    public void removeCheckedItems() {
        mAdapter.removeCheckedItems();
    }

    @Override
    public void deleteItems(List<Integer> positions) {
        Collections.sort(positions);
        int offset = 0;
        for (Integer position : positions) {
            mAdapter.removeItem(position, offset++);
        }
    }

    @Override
    public void updateList(MessagesProcessModel messagesProcess) {
        mAdapter.setIsProgressItemShowing(false);
        // the diff holds only while the list is still the one it was computed against
        boolean isSameList = mAdapter.getItemCount() == mLastSnapshotSize;
        // the new items keep the swipe action of the rows they replace: a row swiped while the list reloads reads it on release
        for (Message message : messagesProcess.getMessages()) {
            Message shown = mAdapter.getItemByMessageId(message.getMessageId());
            if (shown != null) message.action = shown.action;
        }
        mAdapter.setMessages(new ArrayList<>(messagesProcess.getMessages()));
        mLastLoadedCount = messagesProcess.getMessages().size();
        if (isSameList) {
            messagesProcess.getDiffResult().dispatchUpdatesTo(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        m_RecyclerView.setVisibility(mAdapter.getItemCount() == 0 ? View.INVISIBLE : View.VISIBLE);
        if (mAdapter.isInSelectionMode()) {
            m_ActionBar.setCounter(mAdapter.getCountSelectedMessageInScreen());
        }
    }

    @Override
    public void updateAllCounters(Account account) {
        updateOnlyCounters(account);
    }

    @Override
    public void updateStarStatusOfItems(Message[] messageItemsToUpdate, MessageEngine.MessageFlagType newColor) {
        for (Message message : messageItemsToUpdate) {
            mAdapter.updateStarStatusItem(message.getMessageId(), FlagTypeUtils.getFlagType(newColor));
        }
    }

    @Override
    public void updateTitleAndCounters(Account account) {
        if (account == null) {
            return;
        }
        String folderName = mPresenter.getCurrentFolderName();
        MailboxEngine mailboxEngine = new MailboxEngine(this);
        Folder folder = account.isAllAccountMode() ? mailboxEngine.getUnitedFolderByName(folderName)
                : mailboxEngine.getFolderByMemberIdAndName(this, account.getMemberId(), folderName);
        long unread = folder == null ? 0 : folder.getNewMessageCount();
        if (mPresenter.isInSearchAllMode()) {
            m_ActionBar.setTitle(mPresenter.getFilterEmail());
        } else if (folderName != null) {
            m_ActionBar.setTitle(MailboxEngine.getDisplayNameForFolder(folderName, this), unread > 0 ? String.valueOf(unread) : "");
        }
        if (mPresenter.isInAnyFilterMode() && !mPresenter.isInSearchAllMode()) {
            m_ActionBar.setSubtitle(mPresenter.getCurrentQuickViewFilterInfo().getPreparedInfo(mAdapter.getMessagesId().size()));
            m_ActionBar.showSubtitle();
        }
        long total = mailboxEngine.getNewMessagesCountInMailbox(this, account);
        m_ActionBar.setSideMenuButtonCounter(total);
        if (total > 0) {
            m_ActionBar.showSideMenuButtonCounter();
        } else {
            m_ActionBar.hideSideMenuButtonCounter();
        }
        if (getNavigationDrawerFragmentDrawerFragment() != null) {
            updateCounters(account);
        }
    }

    @Override
    public void hidePullToRefreshView() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void uncheckStateActionBar() {
        if (m_ActionBar.isInSelectionMode() || mAdapter.isInSelectionMode()) {
            m_ActionBar.setSelectionMode(false);
            mAdapter.setSelectionMode(false);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showSwipeRefreshAfterMoveToTrash() {
        mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void insertProgress() {
        if (!mAdapter.isProgressItemShowing()) {
            mAdapter.setIsProgressItemShowing(true);
            mAdapter.insertProgressItem();
        }
    }

    @Override
    public void removeProgressItem() {
        Message last = mAdapter.getItemCount() == 0 ? null : mAdapter.getItem(mAdapter.getItemCount() - 1);
        if (last != null && ListOfMessagesAdapter.PROGRESS_ITEM.equals(last.getMessageId())) {
            mAdapter.removeProgressItem();
        }
        mAdapter.setIsProgressItemShowing(false);
    }

    @Override
    public void cleanAdapter() {
        mAdapter.cleanContent();
    }

    @Override
    public void removeItems(List<Message> messages) {
        mAdapter.removeMessages(messages);
    }

    @Override
    public void folderSpamDoesNotExist() {
        showToast(R.string.toast_spam_folder_not_exist, Toast.LENGTH_SHORT);
    }

    @Override
    public void messagesChangedReadStatus() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void saveMessageNoMoreMessage() {
        isNoMoreMessagesPending = true;
    }

    @Override
    public void startLoginActivityBecauseAccountIsDisable(DataAboutDisableAccounts data) {
        if (data.getDisableAccounts().isEmpty()) {
            return;
        }
        Account account = data.getDisableAccounts().get(0);
        Intent login = new Intent();
        initIntentAccordingToAccountType(account.getTypeAccount(), account.getAccountEmail(), login);
        m_bIsRestartActivityAfterLogin = data.isCurrentAccountDisable();
        startActivityForResult(login, ACTIVITY_ADD_ACCOUNT);
    }

    @Override
    public void moveIntoSelectionModeAccordingToSavedData(DataStructSave dataStructSave) {
        m_ActionBar.setSelectionMode(true);
        mAdapter.setSelectionMode(true);
        mAdapter.setCheckedItemMap(dataStructSave.mCheckedItems);
        m_ActionBar.setCounter(mAdapter.getCountSelectedMessageInScreen());
        mAdapter.updateSelectionMode();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public int getItemsCount() {
        return mAdapter.getMessagesId().size();
    }

    @Override
    public void resetCounters() {
        m_ActionBar.setTitle(MailboxEngine.getDisplayNameForFolder(mPresenter.getCurrentFolderName(), this), "");
        m_ActionBar.hideSideMenuButtonCounter();
    }

    @Override
    public void scrollToPosition(int positionToSet) {
        mLayoutManager.scrollToPosition(Math.max(positionToSet, 0));
    }

    @Override
    public List<Message> getCurrentMessages() {
        mLastSnapshotSize = mAdapter.getItemCount();
        return new ArrayList<>(mAdapter.getAllItems());
    }

    @Override
    public void applyReadStatusToCheckedItems(boolean isUnRead) {
        mAdapter.applyReadStatus(!isUnRead);
    }

    @Override
    public long getCancelableOperationId() {
        return mUndoView.getOperationId();
    }

    @Override
    public ShowUndoDelegate getUndoDelegat() {
        return mShowUndoDelegate;
    }

    @Override
    public void hideUndoView() {
        mShowUndoDelegate.hideUndoView();
    }

    @Override
    public boolean isUndoShowing() {
        return mUndoView.isShowing();
    }

    @Override
    public void initSearchByEmail() {
        uncheckStateActionBar();
        m_ActionBar.setSearchAllMode(true);
        mAdapter.cleanContent();
    }

    @Override
    public void removeForwardedStatusItem(String remoteMsgId) {
        mAdapter.updateForwardedStatusItem(remoteMsgId, false);
    }

    @Override
    public void removeReplayStatusItem(String remoteMsgId) {
        mAdapter.updateReplayStatusItem(remoteMsgId, false);
    }

    @Override
    public void updateUIAfterEmptyFolder(String folderName) {
        mAdapter.cleanContent();
        mAdapter.setFoldersId(mPresenter.getCurrentFolderId());
    }

    @Override
    public boolean doesUserSeeLastItem() {
        return mLayoutManager.findLastVisibleItemPosition() >= mAdapter.getItemCount() - 1;
    }

    @Override
    public void showToast(int text, int duration) {
        showToast(getString(text), duration);
    }

    @Override
    public void showNoMoreMessageToast() {
        showToast(R.string.toast_no_more_messages, Toast.LENGTH_SHORT);
    }

    @Override
    public void initFilterView() {
        uncheckStateActionBar();
        mAdapter.cleanContent();
        m_ActionBar.setSubtitle(mPresenter.getCurrentQuickViewFilterInfo() == null ? ""
                : mPresenter.getCurrentQuickViewFilterInfo().getPreparedInfo(0));
        m_ActionBar.showSubtitle();
    }

    @Override
    public void cannotSyncRightNowBecauseOfResync() {
        hidePullToRefreshView();
        showToast(R.string.cannot_load_because_resync, Toast.LENGTH_SHORT);
    }

    @Override
    public void showServerTemporaryUnavailable() {
        removeProgressItem();
        showToast(R.string.toast_service_temporary_unavailable, Toast.LENGTH_SHORT);
    }

    @Override
    public void showCannotSyncBecauseOfLowStorage() {
        mShowUndoDelegate.showUndoView(getString(R.string.low_storage_could_not_sync), getString(R.string.storage_uppercase),
                -1L, new LowStorageListener(this));
    }

    @Override
    public void showUndoView(String message, long id, UndoDeleteTo availableUndoOperators) {
        mShowUndoDelegate.showUndoView(message, id, availableUndoOperators);
    }

    private void showUndoView(String message, long id, View.OnClickListener listener) {
        mShowUndoDelegate.showUndoView(message, id, listener);
    }

    @Override
    public void showMessageNoNetworkConnectionToDownloadMoreMessages() {
        removeProgressItem();
        showToast(R.string.toast_no_network_connection, Toast.LENGTH_SHORT);
    }

    // ---------------------------------------------------------------- ShowUndoDelegate.IUndoCallback

    @Override
    public void undoIsHidden() {
    }

    @Override
    public void startHiddeAutomaticvaly() {
        mPresenter.updateTitleAndCount();
    }
}
