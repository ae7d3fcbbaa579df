/*
 * Presenter for the search screen. It holds the query, the page counter and the filter state. It
 * asks the model for suggestion lists and for server message pages, and hands the results to the
 * view. Suggestions are tips plus contacts, or tips alone when a sender email is set. init either
 * restores state from a saved Bundle and reloads, or loads the current account. Only after that
 * does onSaveInstanceState write anything. Most Rx work goes through BasePresenter's
 * wrapObserverInIOThreadAndAddToCompositeSubscription. The local search subscription is kept
 * separately in mLocalSearch, so a new query can cancel the previous one. onDestroy releases the
 * flag use case, then the local search, then the base presenter.
 */
package com.norlatra.mvp.searchscreen;

import android.os.Bundle;

import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.DisplayModel.SearchList.SearchListItem;
import com.norlatra.Model.Message;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.mvp.BasePresenter;
import com.norlatra.usercase.ChangeFlagOfMessageUseCase;
import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import rx.Observable;
import rx.Subscription;

public class SearchScreenPresenter extends BasePresenter implements ISearchScreenPresenter {

    public static final String TAG = SearchScreenPresenter.class.getName();
    /**
     * Bundle keys written by onSaveInstanceState and read back by init. Each key must match
     * between the two methods, or the value restores as its default.
     */
    private static final String ARGS_FIRST_VISIBLE_POSITION = "first_visible_position";
    private static final String ARGS_CHECKED_ITEMS = "checked_items";
    private static final String ARGS_IS_ALL_ACCOUNT_MODE = "is_all_account_mode";
    private static final String ARGS_IS_LOCAL_SEARCH = "is_local_search";
    private static final String ARGS_SEARCH_EMAIL = "search_email";
    private static final String ARGS_CURRENT_PAGE = "current_page";
    /**
     * Besides holding the query, this key's presence tells init that a saved state exists at all.
     */
    private static final String ARGS_SEARCH_STRING = "search_string";
    private static final String ARGS_LAST_SEARCH_MODE = "last_search_mode";
    private static final String ARGS_UNREAD = "is_unread";
    private static final String ARGS_STARRED = "is_stared";
    private static final String ARGS_WITH_ATTACHMENTS = "is_attach";
    private static final String ARGS_DATE_FROM = "date_from";
    private static final String ARGS_DATE_TO = "date_to";
    private static final String ARGS_SIZE = "size";
    private static final String ARGS_FOLDER = "folder";
    private static final String ARGS_CRITERIA_SEARCH = "criteria_search";
    private boolean isInited;
    /**
     * Starts true, so a fresh screen treats incoming results as local suggestions until
     * changeToServerSearch or setLocalSearch turns it off.
     */
    private boolean isLocalSearch = true;
    /**
     * Set when a local search returns the same number of items as the previous list. Cleared by
     * searchOnServer and setCurrentPage.
     */
    private boolean isSearchFullLoad = false;
    private boolean isAllAccountMode = false;
    private boolean isRead = false;
    private boolean isStarred = false;
    private boolean isWithAttach = false;
    private SearchCriteria mCriteriaSearch = SearchCriteria.ALL;
    /**
     * An empty string means unset. searchOnServer converts the two dates only when they are
     * non-empty.
     */
    private String mFolderId = "";
    private String mDateFrom = "";
    private String mDateTo = "";
    private String mSize = "";

    /**
     * Each constant carries the text returned by getSearchCriteriaType. The constant itself is
     * saved in the Bundle as a Serializable.
     */
    public enum SearchCriteria {
        ALL("full"),
        FROM("from"),
        TO("to"),
        SUBJECT("subject");
        private final String text;

        private SearchCriteria(String criteria){
            text = criteria;
        }

        public String getSearchCriteriaType() {
            return text;
        }

    }

    /**
     * Size of the last list shown. The next local result is compared with it to set
     * isSearchFullLoad.
     */
    private int mCountLastLoadedMessages = 0;
    private int mFirstVisiblePosition;
    private HashSet<String> mCheckedItems;
    private ISearchScreenModel mModel;
    private ISearchScreenView mView;
    private int mCurrentPage;
    /**
     * Only the local search subscription is stored here, outside the composite, so
     * cancelLocalSearch can drop a stale query.
     */
    private Subscription mLocalSearch;
    private String mSearchString = "";
    private String mSearchEmail;
    private int lastSearchMode;
    /**
     * Set by setMessagesWhichWaitForOperation and then consumed by applyFlag. The view refresh
     * uses the same array.
     */
    private Message[] mMessagesWhichWaitForOperation;
    private boolean isSearchState = false;
    private ChangeFlagOfMessageUseCase mChangeFlagOfMessageUseCase;
    private boolean isSearchOn = false;

    public SearchScreenPresenter(ISearchScreenModel mModel, ISearchScreenView mView) {
        this.mModel = mModel;
        this.mView = mView;
        // Stays false until init restores a Bundle or receives a non-null account.
        this.isInited = false;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // A null Bundle, or one without the search string key, is handled as a first start.
        if (savedInstanceState != null && savedInstanceState.containsKey(ARGS_SEARCH_STRING)) {
            this.isLocalSearch = savedInstanceState.getBoolean(ARGS_IS_LOCAL_SEARCH);
            this.isAllAccountMode = savedInstanceState.getBoolean(ARGS_IS_ALL_ACCOUNT_MODE);
            this.mCurrentPage = savedInstanceState.getInt(ARGS_CURRENT_PAGE);
            this.mSearchEmail = savedInstanceState.getString(ARGS_SEARCH_EMAIL);
            this.mSearchString = savedInstanceState.getString(ARGS_SEARCH_STRING);
            this.mFirstVisiblePosition = savedInstanceState.getInt(ARGS_FIRST_VISIBLE_POSITION);
            // Unchecked cast; onSaveInstanceState stores the HashSet the view passed in under this
            // key.
            this.mCheckedItems = (HashSet<String>) savedInstanceState.getSerializable(ARGS_CHECKED_ITEMS);
            this.isRead = savedInstanceState.getBoolean(ARGS_UNREAD);
            this.isStarred = savedInstanceState.getBoolean(ARGS_STARRED);
            this.isWithAttach = savedInstanceState.getBoolean(ARGS_WITH_ATTACHMENTS);
            this.mDateTo = savedInstanceState.getString(ARGS_DATE_TO);
            this.mDateFrom = savedInstanceState.getString(ARGS_DATE_FROM);
            this.mSize = savedInstanceState.getString(ARGS_SIZE);
            this.mFolderId = savedInstanceState.getString(ARGS_FOLDER);
            this.lastSearchMode = savedInstanceState.getInt(ARGS_LAST_SEARCH_MODE);
            // A missing criteria keeps the ALL default rather than setting null.
            SearchCriteria savedCriteria = (SearchCriteria) savedInstanceState.getSerializable(ARGS_CRITERIA_SEARCH);
            if (savedCriteria != null) {
                this.mCriteriaSearch = savedCriteria;
            }
            // Set before the reload, so a save that happens during the reload still writes the
            // restored state.
            this.isInited = true;
            loadDataAfterRecreatingScreen();
        } else {
            // On a fresh start isInited becomes true only when a non-null account arrives, so a
            // save before then writes nothing.
            wrapObserverInIOThreadAndAddToCompositeSubscription(mModel.loadAccount(),
                    account -> {
                        if (account != null) {
                            this.isAllAccountMode = account.isAllAccountMode();
                            this.isInited = true;
                        }
                    });
        }
    }

    public boolean isSearchState() {
        return isSearchState;
    }

    public boolean isSearchOn() {
        return isSearchOn;
    }

    @Override
    public void searchOnServer(String s) {
        this.isSearchFullLoad = false;
        this.mSearchString = s;
        // Incremented before the request. After findAllEmail, which resets the page to 0, the
        // first request asks for page 1.
        this.mCurrentPage++;
        // Dates are kept as digit strings and divided by 1000 with integer division, so "1500"
        // becomes "1". A non-numeric string throws NumberFormatException here.
        String unixTime = mDateFrom.isEmpty() ? "" : Long.toString(Long.parseLong(mDateFrom) / 1000);
        String unixTimeTo = mDateTo.isEmpty() ? "" : Long.toString(Long.parseLong(mDateTo) / 1000);
        if (mSearchEmail==null) {
            wrapObserverInIOThreadAndAddToCompositeSubscription(
                    mModel.loadMessagesFromServer(mSearchString, mCurrentPage, mSearchEmail, isRead, isStarred, isWithAttach, mFolderId, unixTime, unixTimeTo, mSize, mCriteriaSearch)
                            .doOnError(throwable -> Log.d(TAG, throwable.toString()))
                    , searchMessages -> {
                        // Only the item list is used. mCountLastLoadedMessages is taken from the
                        // list size, not from the count in SearchMessages.
                        updateList(searchMessages.getSearchListItems());
                    });
        } else{
            wrapObserverInIOThreadAndAddToCompositeSubscription(
                    mModel.loadMessagesFromServer(mSearchString, mCurrentPage, mSearchEmail, isRead, isStarred, isWithAttach, mFolderId, unixTime, unixTimeTo, mSize, mCriteriaSearch)
                            .doOnError(throwable -> Log.d(TAG, throwable.toString()))
                    , searchMessages -> {
                        updateList(searchMessages.getSearchListItems());
                    });
        }
    }

    @Override
    public void localSearch(String s) {
        // Cancelling first keeps a slower earlier query from overwriting the results of this one.
        cancelLocalSearch();
        mSearchString = s;
        Log.d(TAG, "localSearch");
        // With a sender email, only tips are loaded. Otherwise tips and contacts are zipped and
        // concatenated, tips first.
        if (mSearchEmail != null) {
            mLocalSearch = mModel
                    .loadAccount()
                    .flatMap(account ->
                            mModel.loadTips(mSearchString, account))
                    .subscribeOn(mIoThread)
                    .observeOn(mUiThread)
                    .subscribe(mergeLists -> {
                        // Results that arrive after the screen has switched to server search are
                        // dropped without touching the view.
                        if (!isLocalSearch) {
                            return;
                        }
                        mCurrentPage++;
                        // Example: a previous count of 5 and 5 items again sets isSearchFullLoad
                        // to true, and the count stays 5. With 7 items it becomes false and the
                        // count becomes 7.
                        isSearchFullLoad = (mergeLists.size() == mCountLastLoadedMessages);
                        mCountLastLoadedMessages = mergeLists.size();
                        mView.show(mergeLists);
                        isInSearchState(false);
                    });
        } else {
            mLocalSearch = mModel
                    .loadAccount()
                    .flatMap(account ->
                            Observable.zip(
                                    mModel.loadTips(mSearchString, account),
                                    mModel.loadContacts(mSearchString, account),
                                    (list1, list2) -> mergeLists(list1, list2)))
                    .subscribeOn(mIoThread)
                    .observeOn(mUiThread)
                    .subscribe(mergeLists -> {
                        if (isLocalSearch) {
                            mCurrentPage++;
                            isSearchFullLoad = (mergeLists.size() == mCountLastLoadedMessages);
                            mCountLastLoadedMessages = mergeLists.size();
                            mView.show(mergeLists);
                            isInSearchState(false);
                        }
                    });
        }


    }

    /**
     * Copies the lists in argument order into a new ArrayList. SafeVarargs is allowed because the
     * method is final.
     */
    @SafeVarargs
    private final List<SearchListItem> mergeLists(List<? extends SearchListItem>... lists) {
        List<SearchListItem> mergeLists = new ArrayList<>();
        for (List<? extends SearchListItem> list : lists) {
            mergeLists.addAll(list);
        }
        return mergeLists;
    }

    /**
     * Setting the field to null makes a second call do nothing.
     */
    private void cancelLocalSearch() {
        if (mLocalSearch != null) {
            mLocalSearch.unsubscribe();
            mLocalSearch = null;
        }
    }

    /**
     * Tears down the flag use case and the local search before the base class releases its own
     * subscriptions.
     */
    public void onDestroy() {
        if (mChangeFlagOfMessageUseCase != null) {
            mChangeFlagOfMessageUseCase.destroy();
        }
        cancelLocalSearch();
        super.onDestroy();
    }


    /**
     * Also clears the full-load flag and the last count, so the next local result is not compared
     * with a count from an earlier query.
     */
    @Override
    public void setCurrentPage(int mCurrentPage) {
        isSearchFullLoad = false;
        this.mCountLastLoadedMessages = 0;
        this.mCurrentPage = mCurrentPage;
    }

    @Override
    public int getCurrentPage() {
        return mCurrentPage;
    }

    /**
     * Acts as a setter. true marks a load in progress, and each result handler in this class sets
     * it back to false.
     */
    public void isInSearchState(boolean searchState) {
        Log.d("isInSearchState", "isInSearchState " + searchState);
        this.isSearchState = searchState;
    }

    @Override
    public void setSerchOn(boolean b) {
        this.isSearchOn = b;
    }

    @Override
    public void findAllEmail(String searchEmail) {
        // Resets the page to 0 but leaves isSearchFullLoad and the last count untouched, unlike
        // setCurrentPage.
        this.mCurrentPage = 0;
        this.mSearchEmail = searchEmail;
    }

    /**
     * Shows the stored search table right away, then requests the next server page. Both results
     * go through updateList, so the one that arrives last is what the view shows.
     */
    @Override
    public void updateListAfterOperation() {
        isInSearchState(true);
        createLoadListOfMessagesAndContactsFromDb();
        searchOnServer(mSearchString);
    }

    /**
     * Only a server-search state is reloaded here, from the search table. For a local search
     * nothing loads, and isSearchState stays true.
     */
    private void loadDataAfterRecreatingScreen() {
        isInSearchState(true);
        if (!isLocalSearch) {
            createLoadListOfMessagesAndContactsFromDb();
        }
    }

    private void createLoadListOfMessagesAndContactsFromDb() {
        wrapObserverInIOThreadAndAddToCompositeSubscription(
                mModel.loadMessage(mSearchString),
                list -> {
                    updateList(list);
                }
        );
    }

    /**
     * Records the size so that the next local search can compare against it, then clears the
     * in-search state.
     */
    private void updateList(List<SearchListItem> list) {
        mCountLastLoadedMessages = list.size();
        mView.show(list);
        isInSearchState(false);
    }

    @Override
    public void setSearchEmail(String searchEmail) {
        mSearchEmail = searchEmail;
    }

    @Override
    public String getSearchEmail() {
        return mSearchEmail;
    }

    @Override
    public void updateList() {
        searchOnServer(mSearchString);
    }

    @Override
    public void setSeachString(String s) {
        // Trims the query, so "  abc " is stored as "abc" and a blank query counts as empty. A
        // null argument throws.
        mSearchString = s.trim();
    }

    @Override
    public boolean isSearchStringEmpty() {
        return mSearchString.isEmpty();
    }

    @Override
    public String getSearchString() {
        return mSearchString;
    }

    @Override
    public void changeToServerSearch() {
        // Switches to server search only when the device is connected; offline the presenter stays
        // or becomes local.
        isLocalSearch = !BasicsNetworkWrapper.isInternetConnected();
    }

    @Override
    public boolean isLocalSearch() {
        return isLocalSearch;
    }

    @Override
    public void setLocalSearch(boolean b) {
        this.isLocalSearch = b;
    }

    @Override
    public void setMessagesWhichWaitForOperation(Message... items) {
        mMessagesWhichWaitForOperation = items;
    }

    @Override
    public void applyFlag(MessageEngine.MessageFlagType unread) {
        // A new use case is built on each call and replaces the previous reference, so onDestroy
        // destroys only the latest one. The view is refreshed right after use() returns.
        mChangeFlagOfMessageUseCase = new ChangeFlagOfMessageUseCase(unread, mMessagesWhichWaitForOperation);
        mChangeFlagOfMessageUseCase.use();
        mView.updateStarStatusOfItems(mMessagesWhichWaitForOperation, unread);
    }

    @Override
    public void changeReadStatusOfMessage(Message mMessageItem, boolean isChecked) {
        // The emitted message is ignored; the model call is made only for its effect.
        wrapObserverInIOThreadAndAddToCompositeSubscription(
                mModel.changeReadStatusOfMessage(mMessageItem, isChecked),
                messageItem -> {
                }
        );
    }

    @Override
    public void onSaveInstanceState(Bundle outState, int firstVisiblePosition, HashSet<String> mCheckedItems) {
        // Until init finishes nothing is written. A later init then finds no search string key and
        // starts fresh.
        if (!isInited) return;
        outState.putBoolean(ARGS_IS_LOCAL_SEARCH, this.isLocalSearch);
        outState.putBoolean(ARGS_IS_ALL_ACCOUNT_MODE, this.isAllAccountMode);
        outState.putInt(ARGS_CURRENT_PAGE, mCurrentPage);
        outState.putString(ARGS_SEARCH_EMAIL, mSearchEmail);
        outState.putString(ARGS_SEARCH_STRING, this.mSearchString);
        outState.putInt(ARGS_FIRST_VISIBLE_POSITION, firstVisiblePosition);
        // Stores the set passed in by the caller, not the mCheckedItems field, which only init
        // assigns.
        outState.putSerializable(ARGS_CHECKED_ITEMS, mCheckedItems);
        outState.putBoolean(ARGS_UNREAD, this.isRead);
        outState.putBoolean(ARGS_STARRED, this.isStarred);
        outState.putBoolean(ARGS_WITH_ATTACHMENTS, this.isWithAttach);
        outState.putString(ARGS_DATE_TO, this.mDateTo);
        outState.putString(ARGS_DATE_FROM, this.mDateFrom);
        outState.putString(ARGS_SIZE, this.mSize);
        outState.putString(ARGS_FOLDER, this.mFolderId);
        outState.putInt(ARGS_LAST_SEARCH_MODE, this.lastSearchMode);
        outState.putSerializable(ARGS_CRITERIA_SEARCH, this.mCriteriaSearch);
    }


    public int getLastSearchMode() {
        return lastSearchMode;
    }

    public void setLastSearchMode(int lastSearchMode) {
        this.lastSearchMode = lastSearchMode;
    }

    public boolean isSearchFullLoad() {
        return isSearchFullLoad;
    }

    public SearchCriteria getCriteriaSearch() {
        return mCriteriaSearch;
    }

    public void setCriteriaSearch(SearchCriteria mCriteriaSearch) {
        this.mCriteriaSearch = mCriteriaSearch;
    }

    public String getmDateFrom() {
        return mDateFrom;
    }

    public void setmDateFrom(String mDateFrom) {
        this.mDateFrom = mDateFrom;
    }

    public String getmDateTo() {
        return mDateTo;
    }

    public void setmDateTo(String mDateTo) {
        this.mDateTo = mDateTo;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public boolean isStarred() {
        return isStarred;
    }

    public void setStarred(boolean starred) {
        isStarred = starred;
    }

    public boolean isWithAttach() {
        return isWithAttach;
    }

    public void setWithAttach(boolean withAttach) {
        isWithAttach = withAttach;
    }

    public String getFolderId() {
        return mFolderId;
    }

    public void setFolderId(String mFolderName) {
        this.mFolderId = mFolderName;
    }

    public String getSize() {
        return mSize;
    }

    public void setSize(String mSize) {
        this.mSize = mSize;
    }

    /**
     * Exposes the Bundle key of the local-search flag so other classes can read the saved mode.
     */
    public static String getArgsIsLocalSearch() {
        return ARGS_IS_LOCAL_SEARCH;
    }

}
