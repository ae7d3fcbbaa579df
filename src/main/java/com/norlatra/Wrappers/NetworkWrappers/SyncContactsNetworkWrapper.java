/*
 * Loads and uploads contacts, and loads contact groups, following the same steps for each: check
 * connectivity, build a request body, create a Retrofit call, execute it synchronously and return
 * the body. Contact calls send mAndroidID and mRegisteredGCMDeviceId along with the body. Both
 * contact methods return null on failure after recording a reason in the inherited error
 * collector. The group method also returns null for an unsuccessful status, but records no reason
 * in that case.
 */
package com.norlatra.Wrappers.NetworkWrappers;

import android.content.Context;
import android.text.TextUtils;

import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.RawContact;
import com.norlatra.R;
import com.norlatra.retrofitHelper.M2WRestApiService;
import com.norlatra.retrofitHelper.interceptor.NotAuthorizedUserInterceptor;
import com.norlatra.retrofitHelper.netModel.calendarModel.RequestCalendarRootModel;
import com.norlatra.retrofitHelper.netModel.contactModel.ContactRectRootModel;
import com.norlatra.retrofitHelper.netModel.contactModel.ContactReqItem;
import com.norlatra.retrofitHelper.netModel.contactModel.ContactRootModel;
import com.norlatra.retrofitHelper.netModel.groupModel.AccountGroupModel;
import com.norlatra.retrofitHelper.netModel.groupModel.GroupsRequestBody;
import com.norlatra.retrofitHelper.netModel.groupModel.GroupsResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.ParseException;

import retrofit2.Call;
import retrofit2.Response;

public class SyncContactsNetworkWrapper extends BasicsNetworkWrapper {
    /**
     * Context for string resources, error messages and prepareRestData, kept for the wrapper's
     * lifetime.
     */
    private Context mContext;

    public SyncContactsNetworkWrapper(Context context) {
        mContext = context;
    }

    /**
     * Loads one page of contacts for accountMail. A positive key becomes the request's from value,
     * and the request is always sent as an initial load. Returns the body, or null after a
     * recorded error.
     */
    public ContactRootModel initialContactsLoading(final String accountMail, final String authToken, int pageNumber,
                                                   int pageLimit, long key, boolean isNeedContent, long popupId) {
        Call<ContactRootModel> call;
        ContactRootModel contactRootModel;

        // A missing mail throws before any network work, with the value formatted into a localized
        // message.
        if (TextUtils.isEmpty(accountMail))
            throw new IllegalArgumentException(String.format(mContext.getString(R.string.synk_contact_net_wrapper_contact_loading_error_email_txt), accountMail));
        if (TextUtils.isEmpty(accountMail))
            throw new IllegalArgumentException(String.format(mContext.getString(R.string.synk_contact_net_wrapper_contact_loading_error_token_txt), authToken));

        if (!isInternetConnected()) {
            getErrorMsgCollector().setErrorReason(getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, mContext));
            return null;
        }
        call = getContactRootModelCall(accountMail, authToken, pageNumber, pageLimit, key, isNeedContent);
        try {
            Response<ContactRootModel> response = call.execute();

            // A true result from the interceptor for this status code ends with null and a
            // connection-trouble reason.
            if (new NotAuthorizedUserInterceptor(popupId, accountMail).processNotAuthorizedError(response.code())) {
                getErrorMsgCollector().setErrorReason(getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.CONNECTION_TROUBLE, mContext));
                return null;
            }
            contactRootModel = response.body();
        } catch (Exception e) {
            obtainError(mContext, e);
            e.printStackTrace();
            return null;
        }
        return contactRootModel;
    }

    /**
     * Builds the contact load on the calendar request model: for example, key 0 sets no from at
     * all, while key 1700 sends from 1700.
     */
    private Call<ContactRootModel> getContactRootModelCall(String accountMail, String authToken, int pageNumber, int pageLimit, long key, boolean isNeedContent){
        RequestCalendarRootModel requestBody = new RequestCalendarRootModel();
        requestBody.setEmail(accountMail);
        requestBody.setToken(authToken);
        requestBody.setPagenumber(pageNumber);
        requestBody.setPagelength(pageLimit);
        requestBody.setIncludecontent(isNeedContent);
        requestBody.setInit(true);
        if (key > 0)
            requestBody.setFrom(key);

        AccountEngine account = new AccountEngine();
        prepareRestData(mContext, -1L, account);

        // Unlike the calendar call, the device registration id is also sent with this request.
        return M2WRestApiService.createM2WSyncRestService().initialContactsLoading(requestBody, "1", mAndroidID, mRegisteredGCMDeviceId);
    }

    /**
     * Uploads the account's non-public raw contacts and returns the server's reply, with the same
     * null-on-failure contract as initialContactsLoading. from is the last position the caller
     * holds, and the builder adds one to it.
     */
    public ContactRootModel syncContacts(final android.accounts.Account userAcc, final String authToken, int pageNumber,
                                         int pageLimit, long from, final List<RawContact> rawContacts,
                                         long popupId, final String accountName) throws ParseException {
        Call<ContactRootModel> call;
        ContactRootModel contactRootModel;

        if (!isInternetConnected()) {
            getErrorMsgCollector().setErrorReason(getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, mContext));
            return null;
        }
        call = getContactRootModelCall(userAcc, authToken, pageNumber, pageLimit, from, rawContacts);

        try {
            Response<ContactRootModel> response = call.execute();

            if (new NotAuthorizedUserInterceptor(popupId, accountName).processNotAuthorizedError(response.code())) {
                getErrorMsgCollector().setErrorReason(getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.CONNECTION_TROUBLE, mContext));
                return null;
            }
            contactRootModel = response.body();
        } catch (Exception e) {
            obtainError(mContext, e);
            e.printStackTrace();
            return null;
        }
        return contactRootModel;
    }

    /**
     * Public contacts are filtered out, and the rest keep their order, so if every contact is
     * public the request carries an empty item list. subkey is fixed at -1.
     */
    private Call<ContactRootModel> getContactRootModelCall(final android.accounts.Account userAcc, final String authToken,
                                                           int pageNumber, int pageLimit, final long from, final List<RawContact> rawContacts) {
        ContactRectRootModel requestBody = new ContactRectRootModel();
        List<ContactReqItem> itemList = new ArrayList<>();
        for (RawContact rawContact : rawContacts) {
            if (!rawContact.isPublicContact()) {
                ContactReqItem item = rawContact.toContactItem();
                itemList.add(item);
            }
        }
        requestBody.setEmail(userAcc.name);
        requestBody.setToken(authToken);
        requestBody.setSubkey(-1L);
        // Asks for entries after the caller's last position: from 41 is sent as 42, and
        // Long.MAX_VALUE would wrap to Long.MIN_VALUE.
        requestBody.setFrom(from + 1);
        requestBody.setPagenumber(pageNumber);
        requestBody.setPagelength(pageLimit);
        requestBody.setIncludecontent(true);
        requestBody.setSkiptwins(true);
        requestBody.setItems(itemList);

        AccountEngine account = new AccountEngine();
        prepareRestData(mContext, -1L, account);

        return M2WRestApiService.createM2WSyncRestService().syncContacts(requestBody, "1", mAndroidID, mRegisteredGCMDeviceId);
    }

    /**
     * Sends one AccountGroupModel per account, in list order, and returns the groups body only for
     * a successful status. The context parameter is used only by obtainError, while other messages
     * use mContext. Only IOException is caught, so runtime failures propagate to the caller.
     */
    public GroupsResponseBody initialGroupLoading(Context context, final ArrayList<com.norlatra.Model.Account> accountList) {
        Call<GroupsResponseBody> call;
        GroupsResponseBody groupsResponseBody = null;

        if (!isInternetConnected()) {
            getErrorMsgCollector().setErrorReason(getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, mContext));
            return null;
        }
        // prepareRestData runs before getGroupsModelCall reads mAndroidID.
        AccountEngine account = new AccountEngine();
        prepareRestData(mContext, -1L, account);
        List<AccountGroupModel> accounts = new ArrayList<>();
        for (com.norlatra.Model.Account acc : accountList) {
            accounts.add(new AccountGroupModel(acc));
        }
        GroupsRequestBody requestBody = new GroupsRequestBody();
        requestBody.setRequestAccounts(accounts);
        call = getGroupsModelCall(requestBody);
        try {
            Response<GroupsResponseBody> response = call.execute();
            if (response.isSuccessful())
                groupsResponseBody = response.body();
        } catch (IOException e) {
            obtainError(context, e);
            e.printStackTrace();
        }
        return groupsResponseBody;
    }
    /**
     * Uses createM2WRestService rather than the sync service, and sends no device registration id.
     */
    private Call<GroupsResponseBody> getGroupsModelCall(GroupsRequestBody groupsRequestBody){
        return M2WRestApiService.createM2WRestService().initialGroupsLoading(groupsRequestBody, "1", mAndroidID);
    }
}
