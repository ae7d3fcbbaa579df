/*
 * Asks the server for the status of a batch of messages in one blocking request.
 * checkMessagesStatus builds the nested request body with assembleBody and gets the call from
 * callMessageCheck, then executes a copy of it. An authorization failure becomes
 * NotAuthorizedException. HTTP 200 returns the server's list, and any other code or an I/O failure
 * returns an empty list.
 */
package com.norlatra.Wrappers.NetworkWrappers;

import android.content.Context;
import android.text.TextUtils;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.server.request.MessageDataModel;
import com.norlatra.Model.server.request.MessageDetailsBodyRequest;
import com.norlatra.Model.server.request.MessagesDetaisModel;
import com.norlatra.Model.server.response.MessageCheckResponse;
import com.norlatra.Model.server.response.MessagesDetailsResponse;
import com.norlatra.errors.NotAuthorizedException;
import com.norlatra.retrofitHelper.interceptor.NotAuthorizedUserInterceptor;
import com.norlatra.utils.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CheckMessageStatusNetworkWrapper extends BasicsNetworkWrapper {
    private static final String TAG = CheckMessageStatusNetworkWrapper.class.getName();

    public List<MessageCheckResponse> checkMessagesStatus(List<String> messageIdsList, String email, String token, long memberId) throws NotAuthorizedException {
        Call<MessagesDetailsResponse> call = callMessageCheck(Mail2WorldApplication.getAppContext(), assembleBody(messageIdsList), email, token, memberId);

        try {
            // clone() runs a fresh copy of the call, so the original Call object is never executed
            // itself.
            Response<MessagesDetailsResponse> response = call.clone().execute();
            NotAuthorizedUserInterceptor errInterceptor = new NotAuthorizedUserInterceptor(memberId, email);
            if (errInterceptor.processNotAuthorizedError(response.code())) {
                // Thrown inside the try, but the catch only handles IOException, so this exception
                // reaches the caller.
                throw new NotAuthorizedException();
            }
            if (response.code() == RESPONSE_CODE_OK) {
                return response.body().getResponse().getMessageCheckResponse();
            }
        } catch (IOException e) {
            Log.d(TAG, e.getMessage(), e);
        }
        // Non-200 responses and I/O failures both end here, so an empty result does not show
        // whether the request failed.
        return new ArrayList<>();
    }

    private MessageDetailsBodyRequest assembleBody(List<String> messageIdsList) {
        MessageDataModel messageDataModel = new MessageDataModel();
        // IDs are sent as one comma-separated string, for example ["a","b"] becomes "a,b".
        messageDataModel.setMessageIds(TextUtils.join(",", messageIdsList));
        MessagesDetaisModel messagesDetaisModel = new MessagesDetaisModel();
        messagesDetaisModel.setDataModel(messageDataModel);
        MessageDetailsBodyRequest messageDetailsBodyRequest = new MessageDetailsBodyRequest();
        messageDetailsBodyRequest.setDetailsModel(messagesDetaisModel);
        return messageDetailsBodyRequest;
    }

    private Call<MessagesDetailsResponse> callMessageCheck(Context context, MessageDetailsBodyRequest requestBody, String inistrEmailName, String instrPassword, long memberId) {
        // The token goes in the API's password argument. getMail2WorldApi is evaluated before the
        // arguments, so mAndroidID is already set when it is read.
        return getMail2WorldApi(context, memberId).sendUserContactsListRequest(requestBody, inistrEmailName, instrPassword, "1", mAndroidID);
    }
}
