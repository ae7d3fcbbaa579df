/*
 * Declares what the search screen calls on its presenter. It covers local suggestion searches and
 * paged server searches, and holds the query and filter state: read, starred, attachment, folder,
 * date range, size and criteria. It also saves and restores that state through a Bundle when the
 * screen is recreated.
 */
package com.norlatra.mvp.searchscreen;

import android.os.Bundle;

import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Message;

import java.util.HashSet;

public interface ISearchScreenPresenter {

    void setCurrentPage(int mCurrentPage);

    int getCurrentPage();

    /**
     * The implementation increments the page before requesting, so calling findAllEmail or
     * setCurrentPage(0) first makes the next request ask for page 1.
     */
    void searchOnServer(String s);

    void localSearch(String s);

    void onDestroy();

    void isInSearchState(boolean b);

    void setSerchOn(boolean b);

    void findAllEmail(String searchEmail);

    void updateListAfterOperation();

    void setSearchEmail(String searchEmail);

    String getSearchEmail();

    void updateList();

    void setSeachString(String s);

    boolean isSearchStringEmpty();

    String getSearchString();

    void changeToServerSearch();

    void setMessagesWhichWaitForOperation(Message... items);

    void applyFlag(MessageEngine.MessageFlagType unread);

    /**
     * Must run before onSaveInstanceState can write anything; the implementation's save returns
     * early until init has finished.
     */
    void init(Bundle savedInstanceState);

    void changeReadStatusOfMessage(Message message, boolean isChecked);

    boolean isLocalSearch();

    void setLocalSearch(boolean isLocalSearch);

    /**
     * The checked items and scroll position come from the view, because the presenter does not
     * track them between saves.
     */
    void onSaveInstanceState(Bundle outState, int firstVisiblePosition, HashSet<String> mCheckedItems);

    int getLastSearchMode();

    void setLastSearchMode(int lastSearchMode);

    boolean isSearchState();

    void setCriteriaSearch(SearchScreenPresenter.SearchCriteria mCriteriaSearch);

    String getFolderId();

    void setFolderId(String mFolderName);

    boolean isRead();

    void setRead(boolean isRead);

    boolean isStarred();

    void setStarred(boolean isStarred);

    boolean isWithAttach();

    void setWithAttach(boolean isWithAttach);

    String getmDateFrom();

    void setmDateFrom(String mDateFrom);

    String getmDateTo();

    void setmDateTo(String mDateTo);

    String getSize();

    void setSize(String size);

    boolean isSearchFullLoad();

    boolean isSearchOn();
}
