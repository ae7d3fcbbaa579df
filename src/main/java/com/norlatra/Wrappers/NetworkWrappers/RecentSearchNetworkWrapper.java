/*
 * Sends one recent-search request that covers several accounts in a single body and keeps the
 * response for getAllAccountResponseBody. It also clears one account's recent search history. Both
 * requests check connectivity first and run synchronously on the calling thread. Only the clear
 * request passes its status through NotAuthorizedUserInterceptor.
 */
package com.norlatra.Wrappers.NetworkWrappers;

import android.content.Context;

import com.norlatra.Model.Account;
import com.norlatra.retrofitHelper.interceptor.NotAuthorizedUserInterceptor;
import com.norlatra.retrofitHelper.netModel.allAccountMode.AccountRequest;
import com.norlatra.retrofitHelper.netModel.allAccountMode.AllAccountRequestBody;
import com.norlatra.retrofitHelper.netModel.allAccountMode.AllAccountResponseBody;
import com.norlatra.retrofitHelper.netModel.allAccountMode.Options;
import com.norlatra.retrofitHelper.netModel.recentModel.Entity;
import com.norlatra.retrofitHelper.netModel.recentModel.SearchRecents;
import com.norlatra.retrofitHelper.netModel.recentModel.SearchRootModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class RecentSearchNetworkWrapper extends BasicsNetworkWrapper {
    private AllAccountResponseBody allAccountResponseBody;
    private ArrayList<String> mRecentsSearchList = new ArrayList<>();


    /**
     * Holds the body of the last successful search. It is not reset when a request fails, so it
     * may still hold an earlier result.
     */
    public AllAccountResponseBody getAllAccountResponseBody() {
        return allAccountResponseBody;
    }

    public boolean sendRecentsSearchRequest(final Context context, ArrayList<Account> allAccounts, String searchQuery) {
        if(!isInternetConnected()) {
            getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
            return false;
        }
        // One AccountRequest is built per account. An empty account list still sends a request,
        // just with no accounts in it.
        List<AccountRequest> allAccountRequests = new ArrayList<>();
        for (Account account: allAccounts) {
            allAccountRequests.add(new AccountRequest(account));
        }
        AllAccountRequestBody allAccountRequestBody = new AllAccountRequestBody();
        allAccountRequestBody.setRequestAccounts(allAccountRequests);

        Options options = new Options();
        // At most 20 results are requested, filtered by the given query.
        options.setMaxCount(20);
        options.setQuery(searchQuery);
        allAccountRequestBody.setOptions(options);

        Call<AllAccountResponseBody> searchRootModelCall = getSearchRootModelCall(context, allAccountRequestBody);
        try {
            Response<AllAccountResponseBody> response= searchRootModelCall.execute();
            // Any 2xx status stores the body. Other statuses return false without setting an error
            // reason.
            if(response.isSuccessful()) {
                allAccountResponseBody = response.body();
                return true;
            }
        }
        catch (IOException e) {
            obtainError(context,e);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Replaces the whole list with the recent strings of the model's entities, so earlier entries
     * never accumulate.
     */
    private void updateSearchList(SearchRootModel searchRootModel) {
        mRecentsSearchList.clear();
        List<Entity> searchEntities = searchRootModel.getSearchRecents().getEntities();
        for(Entity entity: searchEntities) {
            mRecentsSearchList.add(entity.getRecent());
        }
    }

    private Call<AllAccountResponseBody> getSearchRootModelCall(final Context context, AllAccountRequestBody allAccountRequestBody) {
        // The API client is obtained from the request body rather than from a member id, since the
        // search spans several accounts.
        return getMail2WorldApi(context, allAccountRequestBody).sendRecentsSearchRequest("1", mAndroidID, allAccountRequestBody);
    }

    /**
     * Send a request to the Mail2World system to clear the user's recent search history
     * @param mail2WorldAccountEmail - The email address of the user in the Mail2world system
     * @param mail2WorldToken - The token of the user in the Mail2world system.
     * @param memberId - The unique member identifier of the user in the Mail2World system.
     * @return true if successful, else operation fails.
     */
    public boolean sendClearRecentsSearchRequest(final Context context, final String mail2WorldAccountEmail, final String mail2WorldToken, final long memberId) {
        if(!isInternetConnected()) {
            getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
            return false;
        }
        Call<Void> voidCall = getVoidCall(context, mail2WorldAccountEmail, mail2WorldToken, memberId);
        try {
            Response<Void> response = voidCall.execute();
            if (new NotAuthorizedUserInterceptor(memberId, mail2WorldAccountEmail).processNotAuthorizedError(response.code())) {
                getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, context));
                return false;
            } else {
                return response.isSuccessful();
            }
        } catch (Exception e) {
            obtainError(context, e);
            e.printStackTrace();
        }
        return false;
    }

    private Call<Void> getVoidCall(Context context, String mail2WorldAccountEmail, String mail2WorldToken, long memberId) {
        // The clear request's body carries only a SearchRecents with its entities count set to -1
        // and no entities.
        SearchRootModel searchRootModel = new SearchRootModel();

        SearchRecents searchRecents = new SearchRecents();
        searchRecents.setEntitiesCount(-1L);
        searchRootModel.setSearchRecents(searchRecents);

        return getMail2WorldApi(context, memberId).sendClearRecentsSearchRequest(searchRootModel, mail2WorldAccountEmail, mail2WorldToken, "unix", "json", "1", mAndroidID, mRegisteredGCMDeviceId);

    }
}
