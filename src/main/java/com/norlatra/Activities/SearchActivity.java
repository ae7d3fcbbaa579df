package com.norlatra.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.SearchListAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Dialogs.SelectStarDialog;
import com.norlatra.Listeners.OnSearchListener;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.AppDataEngine.SearchTipsEngine;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.Model.DisplayModel.SearchList.SearchListItem;
import com.norlatra.Model.Message;
import com.norlatra.Model.SearchTips;
import com.norlatra.R;
import com.norlatra.Services.BackgroundOperation;
import com.norlatra.ToolsAndConstants.StringHelper;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.mvp.searchscreen.ISearchScreenPresenter;
import com.norlatra.mvp.searchscreen.ISearchScreenView;
import com.norlatra.mvp.searchscreen.SearchScreenModel;
import com.norlatra.mvp.searchscreen.SearchScreenPresenter;
import com.norlatra.utils.FlagTypeUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration;

/**
 * Search over the mail of the current account (or all accounts). Typing shows the recent searches
 * (tips) and contacts that match; the search key or a tip searches the backend (the device's store
 * when offline), and the results come under a header. A contact narrows the search to its mail.
 * Started by MainActivity (ACTIVITY_SEARCH) and by the search shortcut.
 */
public class SearchActivity extends BasicsActivity implements ISearchScreenView, OnSearchListener,
        CustomActionBar.OnActionBarEventListener, SearchListAdapter.OnSearchListListener, SelectStarDialog.ICallback {

    /** The backend's page size of a message search. */
    private static final int SERVER_PAGE_SIZE = 50;

    private ISearchScreenPresenter mPresenter;
    private CustomActionBar m_ActionBar;
    private RecyclerView m_RecyclerView;
    private LinearLayoutManager mLayoutManager;
    private SearchListAdapter mAdapter;
    private TextView m_EmptyTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        m_ActionBar = (CustomActionBar) findViewById(R.id.CustomActionBarSearchActivity);
        m_ActionBar.setActionBarType(CustomActionBar.ActionBarType.SEARCH_ACTIVITY, isDarkMode);
        m_ActionBar.setOnActionBarEventListener(this);
        m_ActionBar.setOnUpButtonClickListener(v -> onBackPressed());
        m_ActionBar.activeCancelSearch(false);

        m_EmptyTextView = (TextView) findViewById(R.id.TextViewEmptySearchActivity);
        m_RecyclerView = (RecyclerView) findViewById(R.id.RecyclerViewSearchActivity);
        mLayoutManager = new WrapContentLinearLayoutManager(this);
        m_RecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new SearchListAdapter(this, m_ActionBar, this, isDarkMode);
        mAdapter.setAvatarSize(M2WUserSettingsWrapper.getUserAvatarSize(this));
        mAdapter.setSnippetsLineCount(M2WUserSettingsWrapper.getUserSnippetsSize(this));
        mAdapter.setOnMessageClickListener(this::onMessageClick);
        mAdapter.setOnSearchTipClickListener((view, position) -> {
            String tip = mAdapter.getTipItemFromList(position);
            if (tip != null) {
                m_ActionBar.setSearchString(tip);
                m_ActionBar.activeCancelSearch(true);
                mPresenter.setSearchEmail(null);
                searchOnServer(tip);
            }
        });
        mAdapter.setOnSearchContactClickListener(this::onContactClick);
        mAdapter.setOnSearchContactTipAllItemClickListener(this::onContactClick);
        m_RecyclerView.setAdapter(mAdapter);
        m_RecyclerView.addItemDecoration(new StickyHeaderDecoration(mAdapter));
        m_RecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                loadNextPageIfNeeded();
            }
        });

        mPresenter = new SearchScreenPresenter(new SearchScreenModel(), this);
        mPresenter.init(savedInstanceState);
        // unread, starred and with-attachments narrow the search
        CompoundButton unread = (CompoundButton) findViewById(R.id.CheckBoxUnreadSearchActivity);
        CompoundButton starred = (CompoundButton) findViewById(R.id.CheckBoxStarredSearchActivity);
        CompoundButton withAttach = (CompoundButton) findViewById(R.id.CheckBoxWithAttachSearchActivity);
        unread.setChecked(mPresenter.isRead());
        starred.setChecked(mPresenter.isStarred());
        withAttach.setChecked(mPresenter.isWithAttach());
        CompoundButton.OnCheckedChangeListener onFilter = (button, checked) -> {
            mPresenter.setRead(unread.isChecked());
            mPresenter.setStarred(starred.isChecked());
            mPresenter.setWithAttach(withAttach.isChecked());
            searchOnServer(mPresenter.getSearchString());
        };
        unread.setOnCheckedChangeListener(onFilter);
        starred.setOnCheckedChangeListener(onFilter);
        withAttach.setOnCheckedChangeListener(onFilter);
        if (savedInstanceState == null) {
            onSearch("");
        } else {
            m_ActionBar.setSearchString(mPresenter.getSearchString());
            m_ActionBar.activeCancelSearch(!mPresenter.isSearchStringEmpty());
            if (mPresenter.isLocalSearch()) {
                mPresenter.localSearch(mPresenter.getSearchString());
            }
        }
        m_ActionBar.setOnSearchListener(this);
    }

    @Override
    protected void onDestroy() {
        mPresenter.onDestroy();
        mAdapter.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mPresenter.onSaveInstanceState(outState, mLayoutManager.findFirstVisibleItemPosition(), mAdapter.getCheckedItemMap());
    }

    @Override
    public void onBackPressed() {
        if (m_ActionBar.isInSelectionMode()) {
            uncheckStateActionBar();
        } else {
            super.onBackPressed();
        }
    }

    // ---------------------------------------------------------------- searching

    /**
     * Each edit offers the tips and contacts matching the text, and asks the backend for its recent
     * searches containing it, which become tips.
     */
    @Override
    public void onSearch(String query) {
        m_ActionBar.activeCancelSearch(!query.isEmpty());
        BackgroundOperation.loadSearchTips(query);
        mPresenter.setSearchEmail(null);
        mPresenter.setLocalSearch(true);
        mPresenter.setCurrentPage(0);
        mPresenter.isInSearchState(true);
        mPresenter.localSearch(query);
    }

    /** A new search from the first page; an empty query without a contact searches nothing. */
    private void searchOnServer(String query) {
        mPresenter.setSeachString(query);
        if (mPresenter.isSearchStringEmpty() && mPresenter.getSearchEmail() == null) {
            return;
        }
        Account current = new AccountEngine().getCurrentAccount();
        if (!mPresenter.isSearchStringEmpty() && current != null) {
            // offered as a tip the next time search opens
            new SearchTipsEngine(this).addTip(this, new SearchTips(-1, mPresenter.getSearchString(),
                    Utils.getCurrentTimeStamp(), current.getMemberId()));
        }
        Utils.hideSoftKeyboard(getCurrentFocus(), this);
        uncheckStateActionBar();
        mPresenter.setCurrentPage(0);
        mPresenter.changeToServerSearch();
        mPresenter.setSerchOn(true);
        mPresenter.isInSearchState(true);
        m_ActionBar.setVisibleSearchProgressWheel();
        mPresenter.searchOnServer(mPresenter.getSearchString());
    }

    /** At the end of the list, a full page of results asks for the next one. */
    private void loadNextPageIfNeeded() {
        if (mPresenter.isLocalSearch() || mPresenter.isSearchState() || mPresenter.isSearchFullLoad()
                || mLayoutManager.findLastVisibleItemPosition() < mAdapter.getItemCount() - 1
                || mAdapter.getAllMessagesId().size() < mPresenter.getCurrentPage() * SERVER_PAGE_SIZE) {
            return;
        }
        mPresenter.isInSearchState(true);
        showLoadingProgress();
        mPresenter.updateList();
    }

    private void onContactClick(View view, int position) {
        ContactDisplayItem contact = mAdapter.getContactItemFromList(position);
        if (contact != null) {
            mPresenter.findAllEmail(contact.getEmail());
            searchOnServer(mPresenter.getSearchString());
        }
    }

    @Override
    public void onAction(CustomActionBar.ActionEventType actionEventType) {
        List<Message> checked = mAdapter.getCheckedMessages();
        switch (actionEventType) {
            case SEARCH_ON_SERVER:
                mPresenter.setSearchEmail(null);
                searchOnServer(mPresenter.getSearchString());
                break;
            case MARK_AS_READ:
            case MARK_AS_UNREAD:
                boolean isRead = actionEventType == CustomActionBar.ActionEventType.MARK_AS_READ;
                for (Message message : checked) {
                    mPresenter.changeReadStatusOfMessage(message, isRead);
                }
                mAdapter.updateReadStatusItems(isRead);
                uncheckStateActionBar();
                break;
            case MARK_STAR:
                mPresenter.setMessagesWhichWaitForOperation(checked.toArray(new Message[0]));
                Account account = new AccountEngine().getCurrentAccount();
                SelectStarDialog starDialog = new SelectStarDialog();
                Bundle args = new Bundle();
                args.putBoolean(SelectStarDialog.ARGS_ACCOUNT_IMAP, account != null && account.getIsIMAPAccount());
                starDialog.setArguments(args);
                starDialog.show(getSupportFragmentManager(), SelectStarDialog.TAG);
                break;
            default:
                break;
        }
    }

    @Override
    public void changeFlag(MessageEngine.MessageFlagType messageFlagType) {
        DialogFragment dialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag(SelectStarDialog.TAG);
        if (dialog != null) {
            dialog.dismiss();
        }
        mPresenter.applyFlag(messageFlagType);
        uncheckStateActionBar();
    }

    // ---------------------------------------------------------------- results

    private void onMessageClick(View view, int position) {
        Message message = mAdapter.getMessageItemFromList(position);
        if (message == null || view.getId() != R.id.LinearLayoutMainPartSwipeableView) {
            return;
        }
        if (mAdapter.isInSelectionMode()) {
            mAdapter.checkItem(position, view);
            m_ActionBar.setCounter(mAdapter.getCheckedMessages().size());
            if (m_ActionBar.getCounter() == 0) {
                uncheckStateActionBar();
            }
            return;
        }
        ArrayList<String> messagesId = mAdapter.getAllMessagesId();
        Intent open = new Intent(this, HeaderMessageDetailPagerActivity.class);
        open.putExtra(HeaderMessageDetailPagerActivity.EXTRA_KEY_MESSAGES_ID, StringHelper.stringArrayListToJsonArray(messagesId));
        open.putExtra(HeaderMessageDetailPagerActivity.EXTRA_KEY_MESSAGE_POSITION, messagesId.indexOf(message.getMessageId()));
        open.putExtra(HeaderMessageDetailPagerActivity.EXTRA_KEY_MEMBER_ID, message.getMemberId());
        open.putExtra(HeaderMessageDetailPagerActivity.EXTRA_KEY_IS_SEARCH_MESSAGE, true);
        open.putExtra(HeaderMessageDetailPagerActivity.EXTRA_KEY_SEARCH_SRING, mPresenter.getSearchString());
        startActivityForResult(open, ACTIVITY_MESSAGE_PREVIEW);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != ACTIVITY_MESSAGE_PREVIEW || data == null) {
            return;
        }
        if (resultCode == HeaderMessageDetailPagerActivity.ACTIVITY_RESULT_CODE_SEARCH_ALL) {
            // all the mail of the message's sender
            mPresenter.findAllEmail(data.getStringExtra(HeaderMessageDetailPagerActivity.EXTRA_KEY_SEARCH_ALL));
            searchOnServer(mPresenter.getSearchString());
        } else if (resultCode == HeaderMessageDetailPagerActivity.ACTIVITY_RESULT_CODE_READ_MSG) {
            mAdapter.updateReadStatusItem(data.getStringExtra(HeaderMessageDetailPagerActivity.EXTRA_KEY_READ_ACTION), true);
        } else if (resultCode == HeaderMessageDetailPagerActivity.ACTIVITY_RESULT_CODE_MOVE_TO) {
            // moved or deleted from the message screen
            mPresenter.updateListAfterOperation();
        }
    }

    private void uncheckStateActionBar() {
        if (m_ActionBar.isInSelectionMode() || mAdapter.isInSelectionMode()) {
            m_ActionBar.setSelectionMode(false);
            mAdapter.setSelectionMode(false);
            mAdapter.notifyDataSetChanged();
        }
    }

    // ---------------------------------------------------------------- ISearchScreenView

    @Override
    public void setCheckedItems(HashSet<String> mCheckedItems) {
        m_ActionBar.setSelectionMode(true);
        mAdapter.setCheckedItemsAndSetAdapterToCheckState(mCheckedItems);
        m_ActionBar.setCounter(mCheckedItems.size());
    }

    @Override
    public void show(List<SearchListItem> list) {
        m_ActionBar.setGoneSearchProgressWheel();
        mAdapter.setSearchString(mPresenter.getSearchString());
        mAdapter.setArrItems(new ArrayList<>(list));
        mAdapter.notifyDataSetChanged();
        m_EmptyTextView.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void scrollToPosition(int mFirstVisiblePosition) {
        mLayoutManager.scrollToPosition(mFirstVisiblePosition);
    }

    @Override
    public void beforeUpdating() {
        mAdapter.removeProgress();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateStarStatusOfItems(Message[] items, MessageEngine.MessageFlagType flag) {
        for (Message message : items) {
            mAdapter.updateStarStatusItem(message.getMessageId(), FlagTypeUtils.getFlagType(flag));
        }
    }

    @Override
    public void showLoadingProgress() {
        mAdapter.addProgress();
    }

    @Override
    public void onListIsEmpty() {
        m_EmptyTextView.setVisibility(View.VISIBLE);
    }
}
