/*
 * Loads the quick responses of one account, whose email, token and member id are captured at
 * construction. The API client is created lazily on the first load and reused after that.
 */
package com.norlatra.Wrappers.NetworkWrappers;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.retrofitHelper.Mail2WorldApi;
import com.norlatra.retrofitHelper.netModel.quickResponse.QuickResponse;
import com.norlatra.retrofitHelper.netModel.quickResponse.SettingBunchQuickResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class QuickResponseNetworkWrapper extends BasicsNetworkWrapper {
    private String mEmail;
    private String mToken;
    private long mMemberId;
    private Mail2WorldApi mApi;

    public QuickResponseNetworkWrapper(Account userAccount) {
        this.mEmail = userAccount.getAccountEmail();
        this.mMemberId = userAccount.getMemberId();
        this.mToken = userAccount.getToken();
    }

    /**
     * Failures propagate to the caller as IOException instead of being recorded. A status other
     * than RESPONSE_CODE_OK yields an empty list, not null.
     */
    public List<QuickResponse> loadQuickResponses() throws IOException {
        initApi();
        List<QuickResponse> allQuickResponses = new ArrayList<>();
        SettingBunchQuickResponse settingBunchQuickResponse;
        Call<SettingBunchQuickResponse> call = mApi.getQuickResponsesRequest(mEmail, mToken);
        Response<SettingBunchQuickResponse> response = call.execute();
        if (response.code()== RESPONSE_CODE_OK) {
            settingBunchQuickResponse = response.body();
            allQuickResponses.addAll(settingBunchQuickResponse.getBunchQuickResponses().getQuickResponseList());
        }
        return allQuickResponses;
    }

    /**
     * Synchronized so that concurrent first loads create a single client.
     */
    private synchronized void initApi() {
        if (mApi == null) {
            mApi = getMail2WorldApi(Mail2WorldApplication.getAppContext(), mMemberId);
        }
    }
}
