/*
 * Fetches and uploads calendar events over the sync REST service, returning the parsed reply model
 * or null. Each public method first checks connectivity. A private builder then fills a request
 * body and creates a Retrofit call, which is executed synchronously on the calling thread, and
 * NotAuthorizedUserInterceptor inspects the status code. Failures are not thrown: the reason is
 * recorded through the inherited error collector (no connection, connection trouble) or through
 * obtainError, and null is returned. Callers must treat null as failure and read the collector for
 * the reason.
 */
package com.norlatra.Wrappers.NetworkWrappers;

import android.content.Context;
import android.text.TextUtils;

import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.CalendarEvent;
import com.norlatra.R;
import com.norlatra.retrofitHelper.M2WRestApiService;
import com.norlatra.retrofitHelper.interceptor.NotAuthorizedUserInterceptor;
import com.norlatra.retrofitHelper.netModel.calendarModel.CalendarRootModel;
import com.norlatra.retrofitHelper.netModel.calendarModel.ReqItem;
import com.norlatra.retrofitHelper.netModel.calendarModel.RequestCalendarRootModel;
import com.norlatra.retrofitHelper.netModel.calendarModel.ResCalendarRootModel;
import com.norlatra.retrofitHelper.netModel.calendarModel.SynReqCalendarRootModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.ParseException;

import retrofit2.Call;
import retrofit2.Response;

public class SyncCalendarsNetworkWrapper extends BasicsNetworkWrapper {
    /**
     * Context used for string resources, error messages and prepareRestData, and held for the
     * wrapper's lifetime.
     */
    private Context mContext;

    public SyncCalendarsNetworkWrapper(Context context) {
        mContext = context;
    }

    /**
     * Requests one page of calendar events for accountMail: pageNumber and pageLimit select the
     * page, isNeedContent asks for full event content, and isInit and from go to the server
     * unchanged. Returns the response body, which Retrofit leaves null for a non-success status,
     * or null after a recorded error.
     */
    public CalendarRootModel initialCalendarEventLoading(final String accountMail, final String authToken, int pageNumber, int pageLimit,
                                                         boolean isNeedContent, long popupId, final boolean isInit, final long from) {
        Call<CalendarRootModel> call;
        CalendarRootModel calendarRootModel;

        // An empty or null mail throws instead of recording an error, with the offending value
        // formatted into a localized message.
        if (TextUtils.isEmpty(accountMail))
            throw new IllegalArgumentException(String.format(mContext.getString(R.string.synk_calendar_net_wrapper_event_loading_error_email_txt), accountMail));
        if (TextUtils.isEmpty(accountMail))
            throw new IllegalArgumentException(String.format(mContext.getString(R.string.synk_calendar_net_wrapper_event_loading_error_token_txt), authToken));

        // Connectivity is checked before any request is built, so no call is created while
        // offline.
        if (!isInternetConnected()) {
            getErrorMsgCollector().setErrorReason(getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, mContext));
            return null;
        }
        call = getCalendarRootModelCall(accountMail, authToken, pageNumber, pageLimit, isNeedContent, isInit, from);
        try {
            Response<CalendarRootModel> response = call.execute();

            // When processNotAuthorizedError returns true for the status code, the result is null
            // and the recorded reason is the generic connection-trouble message.
            if (new NotAuthorizedUserInterceptor(popupId, accountMail).processNotAuthorizedError(response.code())) {
                getErrorMsgCollector().setErrorReason(getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.CONNECTION_TROUBLE, mContext));
                return null;
            }
            calendarRootModel = response.body();
        } catch (Exception e) {
            obtainError(mContext, e);
            e.printStackTrace();
            return null;
        }
        return calendarRootModel;
    }

    /**
     * Copies every paging and filter argument into a RequestCalendarRootModel and creates, but
     * does not execute, the syncCalendars call, passing the literal "1" and mAndroidID alongside
     * the body.
     */
    private Call<CalendarRootModel> getCalendarRootModelCall(String accountMail, String authToken, int pageNumber, int pageLimit, boolean isNeedContent, boolean isInit, long from){
        RequestCalendarRootModel requestBody = new RequestCalendarRootModel();
        requestBody.setEmail(accountMail);
        requestBody.setToken(authToken);
        requestBody.setPagenumber(pageNumber);
        requestBody.setPagelength(pageLimit);
        requestBody.setIncludecontent(isNeedContent);
        requestBody.setInit(isInit);
        requestBody.setFrom(from);

        AccountEngine account = new AccountEngine();
        // prepareRestData runs before mAndroidID is read for the call below.
        prepareRestData(mContext, -1L, account);

        return M2WRestApiService.createM2WSyncRestService().syncCalendars(requestBody, "1", mAndroidID);
    }

    /**
     * Uploads local calendarEvents in one request and returns the server's reply page, with the
     * same null-on-failure contract as initialCalendarEventLoading. The unauthorized check uses
     * accountName, not userAcc's name.
     */
    public ResCalendarRootModel syncCalendarEvents(final android.accounts.Account userAcc, final String authToken, final long from, int pageNumber, int pageLimit, final List<CalendarEvent> calendarEvents,
                                                   long popupId, final String accountName, final boolean isInit) throws ParseException {
        Call<ResCalendarRootModel> call;
        ResCalendarRootModel calendarRootModel;

        if (!isInternetConnected()) {
            getErrorMsgCollector().setErrorReason(getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, mContext));
            return null;
        }
        call = getResCalendarRootModelCall(userAcc, authToken, from, pageNumber, pageLimit, calendarEvents, isInit);

        try {
            Response<ResCalendarRootModel> response = call.execute();

            if (new NotAuthorizedUserInterceptor(popupId, accountName).processNotAuthorizedError(response.code())) {
                getErrorMsgCollector().setErrorReason(getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.CONNECTION_TROUBLE, mContext));
                return null;
            }
            calendarRootModel = response.body();
        } catch (Exception e) {
            obtainError(mContext, e);
            e.printStackTrace();
            return null;
        }
        return calendarRootModel;
    }

    /**
     * Converts each CalendarEvent with toItem in list order, so an empty list still produces a
     * request with no items. The body always asks for content and sets skiptwins. Because the
     * builder runs outside the caller's try block, a null calendarEvents list throws
     * NullPointerException out of syncCalendarEvents.
     */
    private Call<ResCalendarRootModel> getResCalendarRootModelCall(final android.accounts.Account userAcc, final String authToken, final long from,
                                                                   int pageNumber, int pageLimit,
                                                                   final List<CalendarEvent> calendarEvents, boolean isInit) {
        SynReqCalendarRootModel requestBody = new SynReqCalendarRootModel();
        List<ReqItem> itemList = new ArrayList<>();
        for (CalendarEvent calendarEvent : calendarEvents) {
            ReqItem item = calendarEvent.toItem();
            itemList.add(item);
        }
        requestBody.setEmail(userAcc.name);
        requestBody.setToken(authToken);
        requestBody.setPagenumber(pageNumber);
        requestBody.setPagelength(pageLimit);
        requestBody.setInit(isInit);
        requestBody.setFrom(from);
        requestBody.setIncludecontent(true);
        requestBody.setSkiptwins(true);
        requestBody.setItems(itemList);

        AccountEngine account = new AccountEngine();
        prepareRestData(mContext, -1L, account);
        RequestCalendarRootModel requestBodyMode = new RequestCalendarRootModel();
        M2WRestApiService.createM2WSyncRestService().syncCalendars(requestBodyMode, "1", mAndroidID);
        return M2WRestApiService.createM2WSyncRestService().syncCalendarEvents(requestBody, "1", mAndroidID);
    }
}
