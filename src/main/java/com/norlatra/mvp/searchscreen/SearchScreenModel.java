/*
 * Implements the search model by wrapping synchronous engine calls in rx Observables, with each
 * engine built on the application context for that call. Suggestion lists come from the contacts
 * engine and the tips engine. Message searches first run a search through MessageEngine, then read
 * the matching rows back with getMessagesInSearchTable, using the lowercased search string. No
 * scheduler is chosen here. The presenter's localSearch, for instance, subscribes on mIoThread, so
 * the engine work runs there.
 */
package com.norlatra.mvp.searchscreen;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountContactsEngine;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.AppDataEngine.SearchTipsEngine;
import com.norlatra.Model.DisplayModel.SearchList.ContactSearchItem;
import com.norlatra.Model.DisplayModel.SearchList.SearchListItem;
import com.norlatra.Model.DisplayModel.SearchList.TipsSearchItem;
import com.norlatra.Model.Message;
import com.norlatra.Model.transmitingdata.SearchMessages;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;

public class SearchScreenModel implements ISearchScreenModel {

    @Override
    public Observable<List<SearchListItem>> loadContacts(String searchString, Account account) {
        // combineLatest over two single-value just streams emits once. It therefore acts as a map
        // over the pair, and s and account1 equal the method's parameters.
        return Observable.combineLatest(
                Observable.just(searchString),
                Observable.just(account),
                (s, account1) -> {
                    ArrayList<SearchListItem> listItems = new ArrayList<>();
                    // An empty search string or a null account gives an empty list. loadTips
                    // differs: it still answers an empty string, with start tips.
                    if (!searchString.isEmpty() && account1 != null) {
                        List<ContactSearchItem> searchContacts = new AccountContactsEngine
                                (Mail2WorldApplication.getAppContext()).searchContacts(Mail2WorldApplication.getAppContext(),
                                s, account1.getMemberId(), -1);
                        if (searchContacts.size() > 0) {
                            // Inserting at listItems.size() on the still-empty list is the same as
                            // a plain addAll. The size check only skips adding nothing.
                            listItems.addAll(listItems.size(), searchContacts);
                        }

                    }
                    return listItems;
                }
        );
    }

    @Override
    public Observable<List<SearchListItem>> loadTips(String searchString, Account account) {
        return Observable.combineLatest(
                Observable.just(searchString),
                Observable.just(account),
                (s, account1) -> {
                    ArrayList<SearchListItem> listItems = new ArrayList<>();
                    // With a null account the list stays empty; an empty string still reaches
                    // searchTips.
                    if (account1 != null) {
                        ArrayList<TipsSearchItem> searchTips = searchTips(s, account1.getMemberId());
                        if (searchTips.size() > 0) {
                            listItems.addAll(searchTips);
                        }
                    }
                    return listItems;
                }
        );
    }

    /**
     * Creates a fresh SearchTipsEngine for each call. Start tips depend on the member id, while
     * typed tips are looked up by text alone.
     */
    private ArrayList<TipsSearchItem> searchTips(String s, long memberId) {
        SearchTipsEngine searchTipsEngine = new SearchTipsEngine(Mail2WorldApplication.getAppContext());
        // An empty string selects the member's start tips; any other string is looked up in lower case.
        return s.isEmpty() ?
                searchTipsEngine.getStartTips(Mail2WorldApplication.getAppContext(), memberId) :
                searchTipsEngine.getTips(Mail2WorldApplication.getAppContext(), s.toLowerCase());
    }

    @Override
    public Observable<List<SearchListItem>> findMessageInLocalDb(String searchString, Account account, int mCurrentPage, String mSearchEmail,
                                                                 boolean isRead, boolean isStarred, boolean isWithAttach
            , String mFolderId, String mDateFrom, String mDateTo, String mSize, SearchScreenPresenter.SearchCriteria mCriteriaSearch) {
        // just only carries the value. The map lambda uses the captured parameters, and the engine
        // work runs when the stream is subscribed, not when this method returns.
        return Observable.just(searchString)
                .map(s -> {
                            MessageEngine messageEngine1 = new MessageEngine(Mail2WorldApplication.getAppContext());
                            // This call's return value is not used. The list comes only from the
                            // search table read that follows it, which uses the same lowercased
                            // string and sender email.
                            messageEngine1.getMessagesOnLocalSearch(Mail2WorldApplication.getAppContext(),
                                    searchString.toLowerCase(), mCurrentPage, account, mSearchEmail, isRead, isStarred, isWithAttach, mFolderId, mDateFrom, mDateTo, mSize, mCriteriaSearch);

                            List<SearchListItem> searchListItems = messageEngine1.getMessagesInSearchTable(Mail2WorldApplication.getAppContext(),
                                    searchString.toLowerCase(), new AtomicBoolean(), mSearchEmail);
                            return searchListItems;
                        }
                );
    }

    @Override
    public Observable<List<SearchListItem>> loadMessage(String searchString) {
        return Observable.just(searchString)
                .map(s -> {
                            MessageEngine messageEngine1 = new MessageEngine(Mail2WorldApplication.getAppContext());
                            // No search runs first, and null is passed for the sender email. The
                            // presenter uses this to redisplay what the search table already
                            // holds.
                            return messageEngine1.getMessagesInSearchTable(Mail2WorldApplication.getAppContext(),
                                    searchString.toLowerCase(), new AtomicBoolean(), null);
                        }
                );
    }

    @Override
    public Observable<Account> loadAccount() {
        // fromCallable defers getCurrentAccount until subscription, so it runs on the subscriber's
        // scheduler, and an exception it throws arrives as onError.
        return Observable.fromCallable(() -> new AccountEngine().getCurrentAccount());
    }


    @Override
    public Observable<SearchMessages> loadMessagesFromServer(String searchString, int currentPage,
                                                             String searchEmail, boolean isRead, boolean isStarred, boolean isWithAttach, String folderID,
                                                             String mDateFrom, String mDateTo, String mSize, SearchScreenPresenter.SearchCriteria mCriteriaSearch) {

        // The combiner runs once the account is emitted, because the other three are single-value
        // just streams. Its s, integer and s2 arguments are unused; the captured parameters are
        // read instead.
        return Observable.combineLatest(
                loadAccount(),
                Observable.just(searchString),
                Observable.just(currentPage),
                Observable.just(searchEmail),
                (account, s, integer, s2) -> {
                    MessageEngine messageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());
                    // This count travels in SearchMessages next to the list. The presenter reads
                    // only the list and takes its count from the list size.
                    int countLastLoadedMessages = messageEngine.getMessagesOnServerSearch(Mail2WorldApplication.getAppContext(),
                            searchString.toLowerCase(), currentPage, account, searchEmail, isRead, isStarred, isWithAttach, folderID, mDateFrom, mDateTo, mSize, mCriteriaSearch);

                    ArrayList<SearchListItem> searchListItems = messageEngine.getMessagesInSearchTable(Mail2WorldApplication.getAppContext(),
                            searchString.toLowerCase(), new AtomicBoolean(), searchEmail);

                    return new SearchMessages(searchListItems, countLastLoadedMessages);
                });
    }

    @Override
    public Observable<Message> changeReadStatusOfMessage(Message mMessageItem, boolean isChecked) {
        // zip of two single values emits one pair. The engine receives mMessageItem itself, the
        // same object that is emitted as mMessageItem1.
        return Observable.zip(
                Observable.just(mMessageItem),
                Observable.just(isChecked),
                (mMessageItem1, isChecked1) -> {
                    MessageEngine messageEngine1 = new MessageEngine(Mail2WorldApplication.getAppContext());
                    // The search-side call runs before the background update. Both get the same
                    // flag, and the single message is wrapped in a one-element array for the batch
                    // method.
                    messageEngine1.setSearchMessageChangeReadStatusProcess(Mail2WorldApplication.getAppContext(), isChecked1, mMessageItem);
                    messageEngine1.changeMultipleMessageReadStatusInBackground(Mail2WorldApplication.getAppContext(), isChecked1, new Message[]{mMessageItem});
                    return mMessageItem1;

                }
        );
    }
}
