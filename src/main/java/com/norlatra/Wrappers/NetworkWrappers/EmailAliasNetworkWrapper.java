/*
 * Fetches the email aliases of a non-IMAP account and keeps them on the instance for
 * getListOfEmailAliass. sendUserEmailAliasesRequest clears the previous list and checks
 * connectivity. It skips IMAP accounts, fills the device IDs with prepareRestData and runs a
 * blocking call on the default REST service. On HTTP 200 each alias is tagged with the member ID.
 * Any failure leaves the list null.
 */
package com.norlatra.Wrappers.NetworkWrappers;

import android.content.Context;

import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.EmailAlias;
import com.norlatra.retrofitHelper.M2WRestApiService;
import com.norlatra.retrofitHelper.interceptor.NotAuthorizedUserInterceptor;
import com.norlatra.retrofitHelper.netModel.aliasModel.AliasRootModel;
import com.norlatra.retrofitHelper.netModel.aliasModel.Feed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class EmailAliasNetworkWrapper extends BasicsNetworkWrapper {

    /**
     * Null until a request succeeds, and reset to null at the start of every request.
     */
    private List<EmailAlias> m_arrListOfEmailAliass = null;

    public List<EmailAlias> getListOfEmailAliass() {
        return m_arrListOfEmailAliass;
    }

    private void setListOfEmailAliass(List<EmailAlias> inarrListOfEmailAliass) {
        m_arrListOfEmailAliass = inarrListOfEmailAliass;
    }

    public boolean sendUserEmailAliasesRequest(final Context context, final long memberId, final String instremailName, final String instrPassword) {
        setListOfEmailAliass(null);
        if (!isInternetConnected()) {
            getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
            return false;
        }

        AccountEngine accountEngine = new AccountEngine();
        Account acc = accountEngine.getAccountByEmail(instremailName);
        // IMAP accounts return false before any network call and without recording an error
        // reason.
        if ((acc != null) && (acc.getIsIMAPAccount())) {
            return false;
        }

        boolean blnResult = false;
        // Needed because the service is created directly rather than through getMail2WorldApi,
        // which would otherwise fill mAndroidID and mRegisteredGCMDeviceId.
        prepareRestData(context, memberId, accountEngine);

        Call<AliasRootModel> call = M2WRestApiService.createM2WRestService()
                .sendUserEmailAliasesRequest(instremailName, instrPassword, "1", mAndroidID, mRegisteredGCMDeviceId);
        
        try {
            Response<AliasRootModel> response = call.execute();
            NotAuthorizedUserInterceptor errInterceptor = new NotAuthorizedUserInterceptor(memberId, instremailName);
            // An authorization failure is reported to the user with the same connection-trouble
            // message as other failures.
            if (errInterceptor.processNotAuthorizedError(response.code())) {
                getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, context));
                return false;
            }

            if (RESPONSE_CODE_OK == response.code()) {
                AliasRootModel aliasRootModel = response.body();
                // On 200 the body is taken as non-null. A null body or feed would throw here, and
                // that is not an IOException, so the catch below does not handle it.
                setListOfEmailAliass(prepareEmailAliases(memberId, aliasRootModel.getFeed()));
                blnResult = true;
            } else {
                getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, context));
            }
        } catch (IOException e) {
            obtainError(context, e);
            e.printStackTrace();
        }

        return blnResult;
    }

    /**
     * Sets the member ID on the alias objects from the feed in place and copies their references
     * into a new list. An empty feed gives an empty list rather than null.
     */
    private ArrayList<EmailAlias> prepareEmailAliases(long memberId, Feed feed) {
        ArrayList<EmailAlias> emailAliases = new ArrayList<>();

        List<EmailAlias> entries = feed.getEntry();
        for (EmailAlias emailAlias : entries) {
            emailAlias.setUserMemberId(memberId);
            emailAliases.add(emailAlias);
        }
        return emailAliases;
    }
}
