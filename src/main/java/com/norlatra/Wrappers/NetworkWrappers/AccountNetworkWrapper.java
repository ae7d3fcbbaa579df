/*
 * Performs the account-related HTTP work for the app over Retrofit: logging in through two server
 * APIs (one for the app's own accounts, one for IMAP and OAuth providers), registering and
 * unregistering the device, logging out, checking a session token and syncing mailbox quotas into
 * the local database. Each public method builds a request body and runs the call synchronously
 * with Call.execute(), so it blocks the calling thread and on Android must not run on the main
 * thread. Failures go into the inherited error collector as a user-facing message, and the method
 * itself returns only a boolean. Both login methods share m_tmpAccount: it holds the fetched
 * account after success and is reset to an empty Account whenever a server error is parsed.
 * Callers read it through getUser() after the login call returns. m_strRegisteredDeviceId is
 * written only by sendRegisterDeviceInServer.
 */
package com.norlatra.Wrappers.NetworkWrappers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.AppSettings;
import com.norlatra.ToolsAndConstants.JsonConstants;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.AccountDBWrapper;
import com.norlatra.retrofitHelper.M2WRestApiService;
import com.norlatra.retrofitHelper.Mail2WorldApi;
import com.norlatra.retrofitHelper.NetworkModelConverter;
import com.norlatra.retrofitHelper.netModel.accountModel.AccountRootModel;
import com.norlatra.retrofitHelper.netModel.accountModel.Device;
import com.norlatra.retrofitHelper.netModel.accountModel.Entry;
import com.norlatra.retrofitHelper.netModel.accountModel.ImapLogin;
import com.norlatra.retrofitHelper.netModel.accountModel.ImapOtherLogin;
import com.norlatra.retrofitHelper.netModel.accountModel.ImapRootModel;
import com.norlatra.retrofitHelper.netModel.accountModel.Login;
import com.norlatra.retrofitHelper.netModel.accountModel.LoginError;
import com.norlatra.retrofitHelper.netModel.accountModel.RootResponceDevice;
import com.norlatra.retrofitHelper.netModel.accountModel.RootValidUserToken;
import com.norlatra.retrofitHelper.netModel.accountModel.UnregisterRootModel;
import com.norlatra.retrofitHelper.netModel.accountModel.UserDetailsRoot;
import com.norlatra.retrofitHelper.netModel.allAccountMode.AccountRequest;
import com.norlatra.retrofitHelper.netModel.allAccountMode.AccountResponse;
import com.norlatra.retrofitHelper.netModel.allAccountMode.AllAccountRequestBody;
import com.norlatra.retrofitHelper.netModel.allAccountMode.AllAccountResponseBody;
import com.norlatra.utils.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class AccountNetworkWrapper extends BasicsNetworkWrapper {

    /**
     * Holds the result of the latest login attempt. It stays null until a login first reaches the
     * details step or parses an error. It is replaced by the server mailbox on success and by an
     * empty Account when an error reply is parsed.
     */
    private Account m_tmpAccount = null;
    /**
     * Set from the 200 reply of sendRegisterDeviceInServer, even when the server's id is empty, so
     * a later empty reply overwrites an earlier good id.
     */
    private String m_strRegisteredDeviceId = "";

    public String getRegisteredDeviceId() {
        return m_strRegisteredDeviceId;
    }

    public void setRegisteredDeviceId(String strRegisterId) {
        this.m_strRegisteredDeviceId = strRegisterId;
    }

    /**
     * Can return null, an empty Account left by a failed login, or an account from an earlier
     * attempt, so check the login method's boolean before using it.
     */
    public Account getUser() {
        return m_tmpAccount;
    }

    /**
     * Returns true only when the HTTP reply is 200, the Login block carries no errors, the details
     * fetch returns 200 and prepareUserSettings finds an account. Every failure path leaves a
     * message in the error collector, except when the details step fails on its own.
     */
    public boolean sendLoginRequest(Context context, String login, String password, boolean isChecked) {
        boolean result = false;
        if (!isInternetConnected()) {
            getErrorMsgCollector().setErrorReason(getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
            return false;
        }
        Call<AccountRootModel> responseBodyCall = getAccountRootModelCall(context, login, password);
        try {
            Response<AccountRootModel> responseBodyResponse = responseBodyCall.execute();
            // Any non-200 code ends the login here; handleLoginError has already stored the code,
            // the raw error body and a message.
            if (handleLoginError(responseBodyResponse, context)) {
                return result;
            }
            Login loginRoot = responseBodyResponse.body().getLogin();
            // The list overload returns true when there are no errors, so true here means go on,
            // not that an error was found.
            if (maybeItsErrorResponse(context, loginRoot.getErrorList())) {
                // The token and server time from the login reply are passed along, so the details
                // request runs with this session's token and the account's login time can come
                // from the server clock.
                if (getUserDetails(login, loginRoot.getToken(), loginRoot.getServerTime(), Account.TypeAccount.TYPE_M2W)) {
                    result = prepareUserSettings(context, login, password, isChecked);
                }
            }
        } catch (IOException e) {
            // Covers both network failures and failures while reading the error body inside
            // handleLoginError.
            obtainError(context, e);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * prepareRestData runs before the Retrofit call is created, and only afterwards are the
     * inherited mAndroidID and mRegisteredGCMDeviceId fields read into the call's arguments, so
     * keep this order.
     */
    private Call<AccountRootModel> getAccountRootModelCall(Context context, String login, String password) {
        AccountRootModel accountRootModel = prepareLoginRootModel(login, password);
        prepareRestData(context, -1, new AccountEngine());
        return M2WRestApiService.createM2WRestService().sendLoginRequest(accountRootModel, "1", mAndroidID, mRegisteredGCMDeviceId);
    }

    /**
     * The login must contain an "@"; without one, split returns a single element and index [1]
     * throws ArrayIndexOutOfBoundsException, which the IOException handler does not catch. The
     * limit of 2 keeps any later "@" in the domain: "a@b@c" gives name "a" and domain "b@c".
     */
    private AccountRootModel prepareLoginRootModel(String login, String password) {
        String name = login.split("@", 2)[0];
        String domain = login.split("@", 2)[1];
        AccountRootModel accountRootModel = new AccountRootModel();
        Login accountRoot = new Login();
        accountRoot.setUsername(name);
        accountRoot.setDomainname(domain);
        accountRoot.setPassword(password);
        // Remember-me is always requested, whatever the caller chose.
        accountRoot.setRememberMe(true);
        accountRootModel.setLogin(accountRoot);
        return accountRootModel;
    }

    /**
     * Succeeds only when m_tmpAccount is non-null, which after a successful details step it always
     * is. It then saves the credentials through the settings wrapper.
     */
    private boolean prepareUserSettings(Context context, String login, String password, boolean isChecked) {
        boolean result = false;
        if (m_tmpAccount != null) {
            List<Account> list = new AccountDBWrapper().getAll();
            // Counts stored accounts in the local database: with 0 or 1 stored this is false, with
            // 2 or more it is true.
            boolean wasDefaultAlreadySetted = list.size() > 1;
            // Default settings are reapplied only when more than one account is stored and the
            // caller passed isChecked as true.
            if (wasDefaultAlreadySetted && isChecked) {
                M2WUserSettingsWrapper.setDefaultUserSettings(context);
            }
            M2WUserSettingsWrapper.setUserLogin(context, login);
            M2WUserSettingsWrapper.setUserPassword(context, password);
            result = true;
        }
        return result;
    }

    /**
     * Works like sendLoginRequest but talks to the IMAP service. The password argument carries an
     * OAuth value instead of a password when isParseTokenRequired is true, except for Google
     * accounts, where prepareImapRootModel sends it as a plain password.
     */
    public boolean sendLoginIMAPRequest(Context context, String email, String password, String imapHost, String imapPort,
                                        String smtpHost, String smtpPort, Account.TypeAccount type, boolean isChecked,
                                        boolean isParseTokenRequired) {
        boolean result = false;
        if (!isInternetConnected()) {
            getErrorMsgCollector().setErrorReason(getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
            return false;
        }
        Call<ImapRootModel> responseBodyCall =
                getImapRootModelCall(context, email, password, imapHost, imapPort, smtpHost,
                        smtpPort, type, isParseTokenRequired);
        try {
            Response<ImapRootModel> responseBodyResponse = responseBodyCall.execute();
            if (handleLoginError(responseBodyResponse, context)) {
                return result;
            }
            ImapLogin accountRoot = responseBodyResponse.body().getLogin();
            if (maybeItsErrorResponse(context, accountRoot.getErrorList())) {
                // Like the M2W path, this step reports failure on a non-200 details reply.
                // In that case m_tmpAccount keeps whatever it held before.
                if (getUserIMAPDetailsAndUpdateAccount(email, accountRoot.getToken(), type)) {
                    result = prepareUserSettings(context, email, password, isChecked);
                }
            }
        } catch (IOException e) {
            obtainError(context, e);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns true for every non-200 code, so callers stop there. A 500 is handled apart because
     * its error JSON puts apiError at the top level, while other codes nest it under Login. In
     * both branches the code and raw body are recorded before parsing. If the body can't be
     * parsed, the generic unable-to-login message is used instead.
     */
    private boolean handleLoginError(Response response, Context context) throws IOException {
        if (response.code() == RESPONSE_CODE_INTERNAL_SERVER_ERROR) {
            mResponseCode = response.code();
            // errorBody().string() consumes the OkHttp body, so it can be read only once; the
            // result is kept in the inherited field.
            m_strResponse = response.errorBody().string();
            if (!maybeItsInternalServerErrorResponse(context)) {
                getErrorMsgCollector().setErrorReason(getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.UNABLE_LOGIN_ERROR, context));
            }
            return true;
        } else if (response.code() != RESPONSE_CODE_OK) {
            mResponseCode = response.code();
            m_strResponse = response.errorBody().string();
            if (!maybeItsErrorResponse(context)) {
                getErrorMsgCollector().setErrorReason(getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.UNABLE_LOGIN_ERROR, context));
            }
            return true;
        }
        return false;
    }

    private Call<ImapRootModel> getImapRootModelCall(Context context, String email, String password,
                                                     String imapHost, String imapPort, String smtpHost, String smtpPort,
                                                     Account.TypeAccount type, boolean isParseTokenRequired) {

        // Unlike the login path for the app's own accounts, an email without "@" is accepted here:
        // "user" gives name "user" and domain "". With an "@", only the first one splits.
        String name = email.split("@",2)[0];
        String domain = email.contains("@") ? email.split("@",2)[1] : "";
        ImapRootModel imapRootModel = prepareImapRootModel(password, imapHost, imapPort,
                smtpHost, smtpPort, type, isParseTokenRequired, name, domain);
        prepareRestData(context, -1, new AccountEngine());
        return M2WRestApiService.createM2WImapRestService().sendLoginImapRequest(imapRootModel,
                "1", mAndroidID, mRegisteredGCMDeviceId);
    }

    /**
     * The fields are filled in a fixed order, and the Google branch at the end overwrites several
     * earlier ones. TYPE_OTHER uses the ImapOtherLogin subclass so it can also carry server hosts
     * and ports.
     */
    private ImapRootModel prepareImapRootModel(String password, String imapHost, String imapPort,
                                               String smtpHost, String smtpPort, Account.TypeAccount type,
                                               boolean isParseTokenRequired, String name, String domain) {
        ImapRootModel imapRootModel = new ImapRootModel();
        ImapLogin accountRoot;
        if (type == Account.TypeAccount.TYPE_OTHER) {
            accountRoot = new ImapOtherLogin();
        } else {
            accountRoot = new ImapLogin();
        }
        accountRoot.setUsername(name);
        accountRoot.setDomainname(domain);
        // In token mode the password field is sent empty, auth mode becomes "1", and the value
        // passed as password goes into the refresh-token field for Outlook or the code field for
        // every other type.
        if (isParseTokenRequired) {
            accountRoot.setPassword("");
            accountRoot.setAuthMode(Integer.toString(1));
            if(type == Account.TypeAccount.TYPE_OUTLOOK) {
                accountRoot.setOAuthRefreshToken(password);
            } else {
                accountRoot.setOAuthCode(password);
            }
        } else {
            // In password mode the value is sent as a plain password with auth mode "0", and no
            // OAuth field is set.
            accountRoot.setPassword(password);
            accountRoot.setAuthMode(Integer.toString(0));
        }
        // Outlook gets one OAuth app id and every other type gets the other; the Google branch
        // below replaces this again.
        if (type == Account.TypeAccount.TYPE_OUTLOOK) {
            accountRoot.setOAuthAppId("30");
        }
        else {
            accountRoot.setOAuthAppId("16");
        }
        accountRoot.setServiceType(type.getIdType());
        // Only TYPE_OTHER reaches this block. Both encryption flags are always sent as "1",
        // whatever ports were given.
        if (accountRoot instanceof ImapOtherLogin) {
            ImapOtherLogin imapOtherLogin = (ImapOtherLogin)accountRoot;
            imapOtherLogin.setImapPort(imapPort);
            imapOtherLogin.setImapHost(imapHost);
            imapOtherLogin.setImapEncrypt(Integer.toString(1));
            imapOtherLogin.setSmptHost(smtpHost);
            imapOtherLogin.setSmtpPort(smtpPort);
            imapOtherLogin.setSmptEncrypt(Integer.toString(1));
        }
        // Google overrides everything set above, whatever isParseTokenRequired was. For example,
        // Google with isParseTokenRequired true sends the passed value as the password, with auth
        // mode "0", service type 1, empty OAuth fields and app id "0".
        if (type == Account.TypeAccount.TYPE_GOOGLE) {
            accountRoot.setUsername(name);
            accountRoot.setDomainname(domain);
            accountRoot.setPassword(password);
            accountRoot.setServiceType(1L);
            accountRoot.setOAuthRefreshToken("");
            accountRoot.setOAuthCode("");
            accountRoot.setAuthMode(Integer.toString(0));
            accountRoot.setOAuthAppId(Integer.toString(0));
        }
        imapRootModel.setLogin(accountRoot);
        return imapRootModel;
    }

    /**
     * Parses an error body shaped as Login, then an apiError array, then objects with Code and
     * Description, and uses only the first array element. Returns true once a message is set. It
     * returns false on any JSONException, for example a missing key or an empty array, so the
     * caller falls back to the generic message.
     */
    private boolean maybeItsErrorResponse(Context context) {
        boolean result = false;
        try {
            // The account is reset before parsing, so getUser returns an empty Account even when
            // the body turns out not to be parseable.
            m_tmpAccount = new Account();
            JSONObject jsonObject = convertToJSONObj(getResponseStr());
            JSONArray jsonArray = jsonObject.getJSONObject("Login").getJSONArray("apiError");
            JSONObject childJSONObject = jsonArray.getJSONObject(0);

            String strErrorDescription = childJSONObject.getString("Description");
            String strErrorCodeDescription = childJSONObject.getString("Code");
            setError(context, strErrorCodeDescription, strErrorDescription);
            result = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same as the method above, except that apiError is a single object at the top level of the
     * 500 body, not an array under Login.
     */
    private boolean maybeItsInternalServerErrorResponse(Context context) {
        boolean result = false;
        JSONObject childJSONObject;
        try {
            m_tmpAccount = new Account();
            JSONObject jsonObject = convertToJSONObj(getResponseStr());
            childJSONObject = jsonObject.getJSONObject("apiError");
            String strErrorDescription = childJSONObject.getString("Description");
            String strErrorCodeDescription = childJSONObject.getString("Code");
            setError(context, strErrorCodeDescription, strErrorDescription);
            result = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The return value is inverted from the name: true means no errors and the login may go on.
     * With errors it resets the account, reports only the first entry and returns false.
     */
    private boolean maybeItsErrorResponse(Context context, List<LoginError> errorList) {
        if (errorList == null || errorList.isEmpty()) {
            return true;
        } else {
            m_tmpAccount = new Account();
            LoginError error = errorList.get(0);
            setError(context, error.getCode(), error.getDescription());
            return false;
        }
    }

    /**
     * The checks run in order and the first match wins. The exact code "-1001.14" is tested before
     * "-1001", so a blocked-Outlook code is not reported as an internal error. A code that matches
     * nothing falls back to the server's own description. errorCode must be non-null to get past
     * the first list check.
     */
    private void setError(Context context, String errorCode, String errorDescription) {
        if (Arrays.asList(JsonConstants.ERROR_CODE_LOGIN_INVALID_LOGIN_OR_PASSWORD).contains(errorCode)) {

            getErrorMsgCollector().setErrorReason(context.getString(R.string.activity_login_wrong_password));
        } else if (errorCode.equalsIgnoreCase("-1001.14")) {
            getErrorMsgCollector().setErrorReason(getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.BLOCKED_OUTLOOK_ACCOUNT, context));
        } else if (Arrays.asList(JsonConstants.ERROR_CODE_LOGIN_VERSION_ISNT_COMPATIBLE).contains(errorCode)) {
            getErrorMsgCollector().setErrorReason(getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.VERSION_ISNT_COMPATIBLE, context));
        } else if (errorCode.equalsIgnoreCase("-1001")) {
            getErrorMsgCollector().setErrorReason(getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.UNABLE_IMAP_LOGIN_INTERNAL_SERVER_ERROR, context));
        } else if (Arrays.asList(JsonConstants.ERROR_CODE_LOGIN_UNABLE_IMAP_LOGIN_INVALID_SERVICE_CONNECTION).contains(errorCode)) {
            getErrorMsgCollector().setErrorReason(getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.UNABLE_IMAP_LOGIN_INVALID_SERVICE_CONNECTION, context));
        }
        else if (Arrays.asList(JsonConstants.ERROR_CODE_LOGIN_UNABLE_IMAP_LOGIN_INVALID_IMAP_AUTHENTICATION).contains(errorCode)) {
            getErrorMsgCollector().setErrorReason(getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.UNABLE_IMAP_LOGIN_INVALID_IMAP_AUTHENTICATION, context));
        }
        else {
            getErrorMsgCollector().setErrorReason(errorDescription);
        }
    }

    /**
     * No connectivity check and no error message are set here. The result is true only for a 2xx
     * reply, and an IOException just returns false.
     */
    public boolean sendLogOutRequest(Context context, String token, long id) {
        boolean result = false;
        Call<Void> responseBodyCall = getResponseBodyCall(context, token, id);
        try {
            Response<Void> responseBodyResponse = responseBodyCall.execute();
            result = responseBodyResponse.isSuccessful();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    private Call<Void> getResponseBodyCall(Context context, String token, long id) {
        // Unlike the login calls, this client is built through the inherited getMail2WorldApi with
        // the id argument, and the session token goes in the last argument.
        Mail2WorldApi service = getMail2WorldApi(context, id);
        return service.sendLogOutRequest("1", mAndroidID,
                mRegisteredGCMDeviceId, token);
    }

    /**
     * Counts a 2xx reply, a 401 or a 500 as done. Any other code returns false without setting a
     * message, and only an IOException goes through obtainError.
     */
    public boolean sendUnregisterDeviceInServer(Context context, String userLogin, String userPassword,
                                                long amountDaysGettingUnreadMessages, int deviceType, String deviceId) {
        boolean result = false;
        if (!isInternetConnected()) {
            getErrorMsgCollector().setErrorReason(getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
            return false;
        }
        Call<Void> responseBodyCall = getVoidCall(context, userLogin, userPassword,
                amountDaysGettingUnreadMessages, deviceType, deviceId);
        try {
            Response<Void> responseVoidResponse = responseBodyCall.execute();
            if (responseVoidResponse.isSuccessful() || 401 == responseVoidResponse.code() || 500 == responseVoidResponse.code()) {
                result = true;
            }
        } catch (IOException e) {
            obtainError(context, e);
            e.printStackTrace();
        }
        return result;
    }

    private Call<Void> getVoidCall(Context context, String userLogin, String userPassword,
                                   long amountDaysGettingUnreadMessages, int deviceType, String deviceId) {
        // The body is built before the client, and the client is given
        // amountDaysGettingUnreadMessages. The login and password are passed as call arguments,
        // not in the body.
        UnregisterRootModel unregisterRootModel = getUnregisterRootModel(context, deviceType, deviceId);
        Mail2WorldApi service = getMail2WorldApi(context, amountDaysGettingUnreadMessages);
        return service.sendUnregisterRequest(unregisterRootModel, userPassword, "1",
                mAndroidID, mRegisteredGCMDeviceId, userLogin);
    }

    /**
     * Builds the device entry: a fixed version "18", the device type as a decimal string, the
     * caller's device id, the hardware id from Utils and the app id from AppSettings.
     */
    private UnregisterRootModel getUnregisterRootModel(Context context, int deviceType, String deviceId) {
        UnregisterRootModel unregisterRootModel = new UnregisterRootModel();
        Device response = new Device();
        Entry entry = new Entry();
        entry.setVersion("18");
        entry.setDeviceType(String.valueOf(deviceType));
        entry.setDeviceID(deviceId);
        AppSettings mAppSettings = new AppSettings(context);
        entry.setHardwareDeviceID(Utils.getDeviceId(context));
        entry.setAppID(mAppSettings.getAppID());
        response.setEntry(entry);
        unregisterRootModel.setDevice(response);
        return unregisterRootModel;
    }

    /**
     * Returns true only on a 200 reply whose device id is non-empty. Other codes return false
     * without a message, and only an IOException goes through obtainError.
     */
    public boolean sendRegisterDeviceInServer(Context context, String userLogin, String userPassword, long amountDaysGettingUnreadMessages, int deviceType, String regId) {
        boolean result = false;
        if (!isInternetConnected()) {
            getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
            return false;
        }
        Call<RootResponceDevice> responseBodyCall = getRootResponceDeviceCall(context, userLogin, userPassword, amountDaysGettingUnreadMessages, deviceType, regId);

        try {
            Response<RootResponceDevice> responseVoidResponse = responseBodyCall.execute();
            if (HttpURLConnection.HTTP_OK == responseVoidResponse.code()) {
                String deviceId = responseVoidResponse.body().getDevice().getDeviceID();
                // The id is stored before the emptiness check, so an empty id still replaces the
                // earlier value.
                setRegisteredDeviceId(deviceId);
                if (!deviceId.isEmpty()) {
                    result = true;
                }
            }
        } catch (IOException e) {
            obtainError(context, e);
            e.printStackTrace();
        }
        return result;
    }

    private Call<RootResponceDevice> getRootResponceDeviceCall(Context context, String userLogin, String userPassword, long amountDaysGettingUnreadMessages, int deviceType, String regId) {
        UnregisterRootModel deviceRootModel = prepareRegisterReqestBody(context, deviceType, regId);
        Mail2WorldApi api = getMail2WorldApi(context, amountDaysGettingUnreadMessages);
        return api.sendRegisterRequest(deviceRootModel, userPassword, "1",
                mAndroidID, mRegisteredGCMDeviceId, userLogin);
    }

    /**
     * Matches the unregister body, except that it sends the push registration id instead of a
     * device id and adds the app's version name.
     */
    private UnregisterRootModel prepareRegisterReqestBody(Context context, int deviceType, String regId) {
        UnregisterRootModel deviceRootModel = new UnregisterRootModel();
        Device device = new Device();
        Entry entry = new Entry();
        entry.setVersion("18");
        entry.setDeviceType(String.valueOf(deviceType));
        entry.setRegistrationId(regId);
        AppSettings mAppSettings = new AppSettings(context);
        entry.setHardwareDeviceID(Utils.getDeviceId(context));
        entry.setAppID(mAppSettings.getAppID());

        PackageInfo pInfo = null;
        try {
            // Looks up this app's own package to read its versionName for the entry.
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        entry.setAppVersion(pInfo.versionName);
        device.setEntry(entry);
        deviceRootModel.setDevice(device);
        return deviceRootModel;
    }

    /**
     * Returns true only on a 200 reply with no IOException. Only on a 200 reply
     * does it replace m_tmpAccount and stamp it with the token, the local time and the type.
     */
    private boolean getUserIMAPDetailsAndUpdateAccount(String login, String token, Account.TypeAccount type) {
        // Uses the IMAP service, matching the login call that issued the token.
        Mail2WorldApi api = M2WRestApiService.createM2WImapRestService();
        Call<UserDetailsRoot> userDetailsRootCall = api.getUserImapDetails(login, "1",
                mAndroidID, mRegisteredGCMDeviceId, token);
        Response<UserDetailsRoot> response;
        try {
            response = userDetailsRootCall.execute();
            if (HttpURLConnection.HTTP_OK == response.code()) {
                m_tmpAccount = response.body().getMailbox();
                m_tmpAccount.setToken(token);
                m_tmpAccount.setLoginTime(Utils.getCurrentTimeStamp());
                m_tmpAccount.setTypeAccount(type);
                return true;
            }
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true only on a 200 reply. The account gets the session token and the account type.
     * The login time is the server time when it is above 1 and the local timestamp otherwise, so a
     * serverTime of 0 uses the local clock. IOException and NumberFormatException inside the block
     * both give false.
     */
    private boolean getUserDetails(String login, String token, long serverTime, Account.TypeAccount type) {
        Mail2WorldApi api = M2WRestApiService.createM2WRestService();
        Call<UserDetailsRoot> userDetailsRootCall = api.getUserDetails(login, "1",
                mAndroidID, mRegisteredGCMDeviceId, token);
        Response<UserDetailsRoot> response;
        try {
            response = userDetailsRootCall.execute();
            if (HttpURLConnection.HTTP_OK == response.code()) {
                Log.d("getUserDetails", "getUserDetails " + response.body());
                // The mailbox from the reply replaces m_tmpAccount entirely, and the fields below
                // are stamped onto that new object.
                m_tmpAccount = response.body().getMailbox();
                m_tmpAccount.setToken(token);
                m_tmpAccount.setLoginTime(serverTime > 1 ? serverTime : Utils.getCurrentTimeStamp());
                m_tmpAccount.setTypeAccount(type);
                return true;
            }
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sends one request entry per given account in a single call. On 200 it writes each returned
     * member's quota and usage into the local database, keyed by member id. An empty accounts list
     * still sends a request, and an empty reply still returns true.
     */
    public boolean getUserQuota(Context context, ArrayList<Account> accounts) {
        boolean result = false;
        if (!isInternetConnected()) {
            getErrorMsgCollector().setErrorReason(getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
            return false;
        }
        List<AccountRequest> requestAccounts = new ArrayList<>();
        for (Account account : accounts) {
            requestAccounts.add(new AccountRequest(account));
        }
        AllAccountRequestBody modelBody = new AllAccountRequestBody();
        modelBody.setRequestAccounts(requestAccounts);
        getMail2WorldApi(context, modelBody);
        Call<AllAccountResponseBody> call =
                M2WRestApiService.createM2WRestService().sendUserQuotaRequest("1", mAndroidID, modelBody);
        Response<AllAccountResponseBody> responseBody;
        try {
            responseBody = call.execute();
            AccountDBWrapper accountDBWrapper = new AccountDBWrapper();
            if (HttpURLConnection.HTTP_OK == responseBody.code()) {
                List<AccountResponse> responseAccounts = responseBody.body().getAccounts();
                Account account;
                for (AccountResponse accountResponse : responseAccounts) {
                    // A member with no quota block is written with the values of a freshly
                    // constructed Account, so its stored quota is replaced, not skipped.
                    if (accountResponse.getQuotas() != null) {
                        account = NetworkModelConverter.toAccount(accountResponse.getQuotas());
                    } else {
                        account = new Account();
                    }
                    accountDBWrapper.setUserQuota(accountResponse.getMemberId(), account.getMailboxQuota(),
                            account.getMailboxUsed(), account.getFileQuota(), account.getFileUsed());
                }
                // Set after the loop, so a 200 reply counts as success even when no rows were
                // updated.
                result = true;
            }
        } catch (IOException e) {
            obtainError(context, e);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * No connectivity check. It returns the validity flag from a 200 body, and any other code or
     * an IOException returns false, so false does not tell an invalid token apart from a failed
     * request.
     */
    public boolean sendIsUserTokenValid(Context context, String userLogin, String userPassword,
                                        long amountDaysGettingUnreadMessages) {
        Call<RootValidUserToken> rootValidUserTokenCall = getRootValidUserTokenCall(context, userLogin,
                userPassword, amountDaysGettingUnreadMessages);
        try {
            Response<RootValidUserToken> responseVoidResponse = rootValidUserTokenCall.execute();
            if (HttpURLConnection.HTTP_OK == responseVoidResponse.code()) {
                return responseVoidResponse.body().getValidateSession().isValid();
            }
        } catch (IOException e) {
            obtainError(context, e);
            e.printStackTrace();
        }
        return false;
    }

    private Call<RootValidUserToken> getRootValidUserTokenCall(Context context, String userLogin,
                                                               String userPassword, long amountDaysGettingUnreadMessages) {
        Mail2WorldApi service = getMail2WorldApi(context, amountDaysGettingUnreadMessages);
        // userPassword goes in the last argument, the same place where sendLogOutRequest passes
        // its session token.
        return service.sendIsUserTokenValid(userLogin, "1", mAndroidID,
                mRegisteredGCMDeviceId, userPassword);
    }
}
