/*
 * Base for the network wrappers: HTTP and app-level response codes, error-message lookup, a
 * connectivity check and selection of the REST service for an account. Subclasses usually call
 * isInternetConnected first, then getMail2WorldApi. That call runs prepareRestData, which fills
 * mAndroidID and mRegisteredGCMDeviceId, and those two values are then passed as request
 * parameters. Failures are recorded in the per-instance ErrorMsgCollector, directly or through
 * obtainError, and read back with getErrorString. m_strResponse and mResponseCode are protected
 * state left for subclasses to fill.
 */
package com.norlatra.Wrappers.NetworkWrappers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.ErrorMsgCollector;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.retrofitHelper.M2WRestApiService;
import com.norlatra.retrofitHelper.Mail2WorldApi;
import com.norlatra.retrofitHelper.netModel.allAccountMode.AllAccountRequestBody;
import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BasicsNetworkWrapper {
    /**
     * -1 marks that no response code has been stored in mResponseCode yet.
     */
    private final int UNINITIALIZED_RESPONSE_CODE = -1;
    public static final int RESPONSE_CODE_TOKEN_NOT_FOUND = 404;
    public static final String KEY_TOKEN_INVALIDATION_ACCOUNT_NAME = "KEY_TOKEN_INVALIDATION_ACCOUNT_NAME";
    public static final String TOKEN_INVALIDATION_ACTION = Mail2WorldApplication.PACKAGE_NAME + ".TOKEN_INVALIDATION_ACTION";
    public static final int RESPONSE_CODE_OK = 200;
    public static final int RESPONSE_CODE_MSG_SENT = 201;
    public static final int RESPONSE_CODE_MSG_SENT_PREVIOSLY = 409;
    public static final int RESPONSE_CODE_INTERNAL_SERVER_ERROR = 500;

    /**
     * The negative values lie outside the HTTP status range, so they cannot clash with the HTTP
     * codes defined here.
     */
    public static final int RESPONSE_CODE_INVALID_TOKEN_OR_EMAIL = -102;
    public static final int RESPONSE_CODE_DISABLED_MAILBOX = -103;
    public static final int RESPONSE_CODE_TOKEN_INVALIDATION = 401;
    /**
     * This has the same value, 201, as RESPONSE_CODE_MSG_SENT, so comparing a code against one of
     * them also matches the other.
     */
    public static final int RESPONSE_CODE_FOLDER_CREATED = 201;
    public static final int RESPONSE_CODE_INVALID_TOKEN = -101;
    public static final int RESPONSE_CODE_MEMBER_DISABLED_FOR_MESSAGING = 403;
    public static final int RESPONSE_CODE_VARIOUS_SENDING_FAILURE = 400;
    public static final int RESPONSE_CODE_SEND_IS_NOT_ALLOWED = -6010;

    protected String m_strResponse = "";
    protected int mResponseCode = UNINITIALIZED_RESPONSE_CODE;

    /**
     * Error state belongs to each wrapper instance. A reason set by one request stays readable
     * through getErrorString on that same instance.
     */
    private ErrorMsgCollector m_ErrorCollector = new ErrorMsgCollector();

    /**
     * Both device IDs stay null until prepareRestData or getMail2WorldApi runs. The no-member path
     * sets mRegisteredGCMDeviceId to null.
     */
    protected String mAndroidID;
    protected String mRegisteredGCMDeviceId;

    public enum ErrorMsgType {
        NO_INTERNET_CONNECTION_ERROR,
        CONNECTION_TROUBLE,
        NOT_FOUND_MESSAGE,
        CANT_PARSE_DATA_ERROR,
        CANT_FIND_ATTACHED_FILE,
        CANT_FIND_FILE,
        UNABLE_LOGIN_ERROR,
        CANT_DOWNLOAD_ATTACHMENTS_INFO_ERROR,
        UPLOADING_CANCELED,
        UNABLE_IMAP_LOGIN_INTERNAL_SERVER_ERROR,
        UNABLE_IMAP_LOGIN_INVALID_SERVICE_CONNECTION,
        UNABLE_IMAP_LOGIN_INVALID_IMAP_AUTHENTICATION,
        VERSION_ISNT_COMPATIBLE,
        BLOCKED_OUTLOOK_ACCOUNT,
        VARIOUS_SENDING_FAILURE,
        MSG_WITH_SAME_CLIENT_ID,
        MEMBER_IS_DISABLED_FOR_SENDING,
        SMTP_OR_OTHER_SERVICE_ERROR,
        THE_FILE_EXISTS_IN_DRIVE,
        SERVICE_TEMPORARY_UNAVAILABLE
    }

    /**
     * Counts a network as usable only when it is connected and is Wi-Fi, or mobile with a subtype
     * other than 1xRTT or CDMA. For example, a connected CDMA mobile link returns false, and so
     * does any other connection type. A missing ConnectivityManager or no active network also
     * gives false. It uses the application context, so it needs no Context argument.
     */
    public static boolean isInternetConnected(){
        final AtomicBoolean blnResult = new AtomicBoolean(false);
        final ConnectivityManager nInternetConnMgr = (ConnectivityManager) Mail2WorldApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo netNetInfo = (nInternetConnMgr != null ? nInternetConnMgr.getActiveNetworkInfo() : null);
        if (netNetInfo != null && netNetInfo.isConnected()) {
            if (netNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                blnResult.set(true);
            }
            else if (netNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                if ((netNetInfo.getSubtype() != TelephonyManager.NETWORK_TYPE_1xRTT)
                        && (netNetInfo.getSubtype() != TelephonyManager.NETWORK_TYPE_CDMA)) {
                    blnResult.set(true);
                }
            }
        }
        return blnResult.get();
    }

    /**
     * Builds fixed debug parameters: deviceType is always "1", DeviceID is the device ID, and
     * PushDeviceID is added only when memberId is above -1 and the account engine has a registered
     * push ID for it.
     */
    private static ArrayList<NameValuePair> getParamsForDebug(Context context, long memberId){
        AccountEngine accountEngine = new AccountEngine();

        ArrayList<NameValuePair> reqParams = new ArrayList<>();
        reqParams.add(new BasicNameValuePair("deviceType", Long.toString(1L)));
        String strAndroidDeviceID = Utils.getDeviceId(context);

        reqParams.add(new BasicNameValuePair("DeviceID", strAndroidDeviceID));
        String sRegisteredGCMDeviceId = null;
        if (memberId > -1)
            sRegisteredGCMDeviceId = accountEngine.getRegisteredGCMDeviceId(memberId);
        if (sRegisteredGCMDeviceId != null) {
            reqParams.add(new BasicNameValuePair("PushDeviceID", sRegisteredGCMDeviceId));
        }
        return reqParams;
    }

    /**
     * Joins the parameters into a UTF-8 URL-encoded query string, such as
     * "deviceType=1&DeviceID=<id>", followed by "&PushDeviceID=<id>" when one exists.
     */
    public static String getParamsForDebugPreparedString(Context context, long memberId){
        ArrayList<NameValuePair> params = getParamsForDebug(context, memberId);
        return URLEncodedUtils.format(params, "utf-8");
    }

    /**
     * Parses the whole string as one JSON object. Malformed text, or text that is not an object,
     * throws JSONException to the caller.
     */
    public static JSONObject convertToJSONObj( String instrJSONObj ) throws JSONException{
        JSONTokener jsnParser = new JSONTokener(instrJSONObj);
        return new JSONObject(jsnParser);
    }

    /**
     * Callback contract for multipart uploads. In the attachment upload, onProgress receives
     * partial progress and then 100 on a response, and a thrown exception leads to onError or
     * onCancel.
     */
    public interface IMultiPartRequestStatus{
        void onProgress(long inlngProgress);
        void onError( final int inniErrorCode, final String instrMsg);
        void onFinish(Attachment attachment);
        void onCancel();
    }

    /**
     * Maps an error kind to a localized string. A null context gives an empty string, and so would
     * an enum value added later without a case here.
     */
    public static String getErrorMsg(ErrorMsgType errorMsgType, Context context){
        String strResult = "";
        if (context != null) {
            switch (errorMsgType) {
                case NO_INTERNET_CONNECTION_ERROR:
                    strResult = context.getString(R.string.toast_no_network_connection);
                    break;
                case CONNECTION_TROUBLE:
                    strResult = context.getString(R.string.toast_connection_trouble);
                    break;
                case NOT_FOUND_MESSAGE:
                    strResult = context.getString(R.string.toast_msg_not_found);
                    break;
                case CANT_PARSE_DATA_ERROR:
                    strResult = context.getString(R.string.toast_cant_parse_data);
                    break;
                case CANT_FIND_ATTACHED_FILE:
                    strResult = context.getString(R.string.toast_cant_find_attached_file);
                    break;
                case CANT_FIND_FILE:
                    strResult = context.getString(R.string.toast_cant_find_file);
                    break;
                case CANT_DOWNLOAD_ATTACHMENTS_INFO_ERROR:
                    strResult = context.getString(R.string.toast_cant_download_info_attachments);
                    break;
                case UPLOADING_CANCELED:
                    strResult = context.getString(R.string.toast_uploading_canceled);
                    break;
                // A generic login failure and an IMAP authentication failure both show the invalid
                // username/password message.
                case UNABLE_LOGIN_ERROR:
                case UNABLE_IMAP_LOGIN_INVALID_IMAP_AUTHENTICATION:
                    strResult = context.getString(R.string.toast_invalid_username_password);
                    break;
                case UNABLE_IMAP_LOGIN_INTERNAL_SERVER_ERROR:
                    strResult = context.getString(R.string.toast_login_imap_service_connection);
                    break;
                case UNABLE_IMAP_LOGIN_INVALID_SERVICE_CONNECTION:
                    strResult = context.getString(R.string.toast_login_imap_server_error);
                    break;
                case VERSION_ISNT_COMPATIBLE:
                    strResult = context.getString(R.string.toast_login_compatible_error);
                    break;
                case BLOCKED_OUTLOOK_ACCOUNT:
                    strResult = context.getString(R.string.toast_login_blocked_outlook_account);
                    break;
                case MSG_WITH_SAME_CLIENT_ID:
                    strResult = context.getString(R.string.toast_msg_with_same_client_id);
                    break;
                case VARIOUS_SENDING_FAILURE:
                    strResult = context.getString(R.string.toast_various_sending_failure);
                    break;
                case MEMBER_IS_DISABLED_FOR_SENDING:
                    strResult = context.getString(R.string.popup_account_disabled_for_message_sending);
                    break;
                case SMTP_OR_OTHER_SERVICE_ERROR:
                    strResult = context.getString(R.string.toast_smtp_or_other_server_error);
                    break;
                case THE_FILE_EXISTS_IN_DRIVE:
                    strResult = context.getString(R.string.activity_composer_toast_error_attach_file_duplicate);
                    break;
                case SERVICE_TEMPORARY_UNAVAILABLE:
                    strResult = context.getString(R.string.toast_service_temporary_unavailable);
                    break;
            }
        }
        return strResult;
    }

    public ErrorMsgCollector getErrorMsgCollector() {
        return m_ErrorCollector;
    }

    public String getErrorString(){
        return getErrorMsgCollector().getErrorString();
    }

    public String getResponseStr(){
        return m_strResponse;
    }

    public int getResponseCode(){
        return mResponseCode;
    }

    /**
     * Every exception passed here is reported as CONNECTION_TROUBLE, whatever its type. The log
     * tag is the runtime class's simple name, so each subclass logs under its own name.
     */
    protected void obtainError(Context context, Exception excTemp) {
        getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, context));
        Log.e(this.getClass().getSimpleName(), excTemp.getMessage());
    }

    /**
     * Looks up the account by member ID, fills the device IDs through prepareRestData, then
     * returns the IMAP REST service for IMAP accounts. An unknown member, where the account is
     * null, gets the default service. Callers rely on the side effect on mAndroidID and
     * mRegisteredGCMDeviceId.
     */
    protected Mail2WorldApi getMail2WorldApi(Context context, long memberId){
        AccountEngine accountEngine = new AccountEngine();
        Account targetAcc = accountEngine.getAccountByMemberId(memberId);
        prepareRestData(context, memberId, accountEngine);

        return (targetAcc != null && targetAcc.getIsIMAPAccount()) ? M2WRestApiService.createM2WImapRestService() : M2WRestApiService.createM2WRestService();
    }

    /**
     * This overload sets only mAndroidID and leaves mRegisteredGCMDeviceId as it was. It always
     * returns the default REST service.
     */
    protected Mail2WorldApi getMail2WorldApi(Context context, AllAccountRequestBody requestBody){
        mAndroidID = Utils.getDeviceId(context);

        return M2WRestApiService.createM2WRestService();
    }

    /**
     * A memberId of -1 or lower sets the push ID to null, so a push ID stored for an earlier
     * member on this instance is not reused.
     */
    void prepareRestData(Context context, long memberId, AccountEngine accountEngine) {
        mAndroidID = Utils.getDeviceId(context);

        if (memberId > -1)
            mRegisteredGCMDeviceId = accountEngine.getRegisteredGCMDeviceId(memberId);
        else
            mRegisteredGCMDeviceId = null;
    }
}
