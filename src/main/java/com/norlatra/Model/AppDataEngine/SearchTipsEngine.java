/*
 * Keeps the search suggestions shown to the user in a local table and syncs that table with the
 * server. clearTips empties the local table, then asks the server to clear recents for each
 * enabled account. loadTipsFromServer fetches recents for many accounts in one request and stores
 * them per member. getStartTips and getTips read the local table back with fixed caps, and inserts
 * from the server run under a lock shared through Mail2WorldApplication.
 */
package com.norlatra.Model.AppDataEngine;

import android.content.Context;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.DisplayModel.SearchList.TipsSearchItem;
import com.norlatra.Model.SearchTips;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.DBWrappers.SearchTipsDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.RecentSearchNetworkWrapper;
import com.norlatra.retrofitHelper.netModel.allAccountMode.AccountResponse;
import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class SearchTipsEngine extends BaseEngine
{

    /**
     * Caps the suggestions shown before any text is typed; BASE_MAX_COUNT_TIPS caps the matches
     * shown while typing.
     */
    private static final int START_MAX_COUNT_TIPS = 6;
    private static final int BASE_MAX_COUNT_TIPS = 3;

    public SearchTipsEngine(Context context)
    {
        super(context);
    }

    /**
     * Returns true only if every account's clear request succeeded. result starts true and each
     * request is ANDed in, with the request placed first so it is still sent after an earlier
     * failure. The error collector is overwritten on each pass, so it ends with the last account's
     * error string. Local tips are removed first, whatever the server returns.
     */
    public boolean clearTips()
    {
        com.norlatra.utils.Log.d("rest_api_test", "clearTips");
        boolean result = true;
        RecentSearchNetworkWrapper recentSearchNetworkWrapper = new RecentSearchNetworkWrapper();
        SearchTipsDBWrapper dbWrapper = new SearchTipsDBWrapper();
        dbWrapper.removeAll();
        AccountEngine accountEngine = new AccountEngine();
        List<Account> accounts = accountEngine.getAllEnabledAccounts();
        for (Account account : accounts)
        {
            /*
            * Daca request-ul a returnat eroare, atunci result = false.
             */
            com.norlatra.utils.Log.d("rest_api_test", "clearTips inside for");
            String email = account.getAccountEmail();
            String token = account.getToken();
            long memberId = account.getMemberId();
            result = (recentSearchNetworkWrapper.sendClearRecentsSearchRequest(getContext(), email, token, memberId) && result);
            getErrorCollector().setErrorReason(recentSearchNetworkWrapper.getErrorString());
        }
        return result;
    }

    /**
     * Sends one request for all accounts. When a body comes back, each account's recents become
     * SearchTips with id -1, the current time and that account's memberId. Each account's tips are
     * stored in one transaction, and accounts with no recents are skipped.
     */
    public boolean loadTipsFromServer(ArrayList<Account> accounts, String token)
    {
        boolean result = false;
        RecentSearchNetworkWrapper recentSearchNetworkWrapper = new RecentSearchNetworkWrapper();

        recentSearchNetworkWrapper.sendRecentsSearchRequest(getContext(), accounts, token);
        if(recentSearchNetworkWrapper.getAllAccountResponseBody()!=null)
        {


            for (AccountResponse accountResponse : recentSearchNetworkWrapper.getAllAccountResponseBody().getAccounts()) {
                ArrayList<SearchTips> searchTipsList = new ArrayList<SearchTips>();
                if (accountResponse.getRecents().size() > 0) {
                    for (String token1 : accountResponse.getRecents())
                        searchTipsList.add(new SearchTips(-1, token1, Utils.getCurrentTimeStamp(),accountResponse.getMemberId()));
                    insertNewTips(accountResponse.getMemberId(), searchTipsList);
                }
            }
        }
        return result;
    }

    /**
     * Inserts the whole list while holding the app-wide sync object, so it can't interleave with
     * other blocks that lock that object.
     */
    public void insertNewTips(long memberId, ArrayList<SearchTips> searchTipsList){
        synchronized (Mail2WorldApplication.getSyncObject()) {
            SearchTipsDBWrapper searchTipsDBWrapper = new SearchTipsDBWrapper();
            searchTipsDBWrapper.insertInTx(searchTipsList);
        }
    }

    /**
     * memberId 0 selects the tips of all members; any other value filters by member. Returns at
     * most 6 items in the wrapper's order, and an empty table gives an empty list.
     */
    public ArrayList<TipsSearchItem> getStartTips(Context context, long memberId)
    {
        ArrayList<TipsSearchItem> tips = new ArrayList<TipsSearchItem>();
        SearchTipsDBWrapper dbWrapper = new SearchTipsDBWrapper();
        ArrayList<SearchTips> searchTips;
        if (memberId == 0)
            searchTips = (ArrayList<SearchTips>) dbWrapper.getAll();
        else
            searchTips = (ArrayList<SearchTips>) dbWrapper.getAllByMemberId(memberId);

        for (SearchTips srchTips : searchTips)
        {
            tips.add(new TipsSearchItem(srchTips));
            if (tips.size() == START_MAX_COUNT_TIPS)
            {
                break;
            }
        }
        return tips;
    }

    /**
     * Searches all members' tips by substring. Each stored tip is lowercased but strSearch is not,
     * so the query must be passed in lowercase to match. Results stop at 3.
     */
    public ArrayList<TipsSearchItem> getTips(Context context, String strSearch)
    {
        ArrayList<TipsSearchItem> tips = new ArrayList<TipsSearchItem>();
        SearchTipsDBWrapper dbWrapper = new SearchTipsDBWrapper();
        ArrayList<SearchTips> searchTips = (ArrayList<SearchTips>) dbWrapper.getAll();
        for (SearchTips srchTips : searchTips)
        {
            if (srchTips.getSearchTips().toLowerCase().contains(strSearch))
            {
                tips.add(new TipsSearchItem(srchTips));
                if (tips.size() == BASE_MAX_COUNT_TIPS)
                {
                    break;
                }
            }
        }
        return tips;
    }

    /**
     * insertOrReplace means a tip whose key already exists replaces the stored row instead of
     * adding another.
     */
    public void addTip(Context context, SearchTips searchTip)
    {
        SearchTipsDBWrapper dbWrapper = new SearchTipsDBWrapper();
        dbWrapper.insertOrReplace(searchTip);
    }

    /**
     * Clears local tips only; unlike clearTips, it sends nothing to the server.
     */
    public void removeAllTips(Context context)
    {
        SearchTipsDBWrapper dbWrapper = new SearchTipsDBWrapper();
        dbWrapper.removeAll();
    }

    public void removeByMemberId(long memberId)
    {
    }
}
