/*
 * Declares the data source the search presenter calls. Every method returns an rx Observable that
 * the caller subscribes to. Contacts and tips feed the suggestion list. The two message searches
 * take the same filter arguments and return matching list items. One call changes a message's read
 * flag.
 */
package com.norlatra.mvp.searchscreen;

import com.norlatra.Model.Account;
import com.norlatra.Model.DisplayModel.SearchList.SearchListItem;
import com.norlatra.Model.Message;
import com.norlatra.Model.transmitingdata.SearchMessages;

import java.util.List;

import rx.Observable;

public interface ISearchScreenModel {

    Observable<List<SearchListItem>> loadContacts(String searchString, Account account);

    Observable<List<SearchListItem>> loadTips(String searchString, Account account);

    /**
     * In SearchScreenModel this method first runs a search, then reads the search table back with
     * the same lowercased string and sender email, and returns only the items that read produces.
     */
    Observable<List<SearchListItem>> findMessageInLocalDb(String s, Account account, int mCurrentPage, String mSearchEmail,
                                                          boolean isRead, boolean isStarred, boolean isWithAttach
            , String mFolderId, String mDateFrom, String mDateTo, String mSize, SearchScreenPresenter.SearchCriteria mCriteriaSearch);

    Observable<List<SearchListItem>> loadMessage(String searchString);

    Observable<Account> loadAccount();

    /**
     * The presenter passes mDateFrom and mDateTo already divided by 1000 (for example "5000"
     * arrives as "5"), or as empty strings when they are unset.
     */
    Observable<SearchMessages> loadMessagesFromServer(String searchString, int currentPage,
                                                      String searchEmail, boolean isRead, boolean isStarred, boolean isWithAttach, String folderID,
                                                      String mDateFrom, String mDateTo, String mSize, SearchScreenPresenter.SearchCriteria mCriteriaSearch);

    Observable<Message> changeReadStatusOfMessage(Message mMessageItem, boolean isChecked);
}
