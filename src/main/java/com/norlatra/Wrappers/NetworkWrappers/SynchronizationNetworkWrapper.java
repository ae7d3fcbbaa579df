/*
 * Downloads mail data for one or more accounts from the server and stages it in this wrapper or
 * hands it to the sync engines. An initial-sync request pages in messages and keeps them in an
 * accumulating list. Two start-point requests record where later message and folder syncs begin.
 * The all-account request sends each account's pending local events, then applies the returned
 * folder and message events and stores the new sync positions. Callers read the results through
 * the getters, and the event lists are reset at the start of each all-account sync. Each public
 * request checks connectivity first and reports failure by returning false, with a reason in the
 * inherited error collector.
 */
package com.norlatra.Wrappers.NetworkWrappers;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.AppDataEngine.SearchTipsEngine;
import com.norlatra.Model.AppDataEngine.Synchrinization.MessagesSyncEngine;
import com.norlatra.Model.LocalSyncEvent;
import com.norlatra.Model.LocalSyncFolderEvent;
import com.norlatra.Model.Message;
import com.norlatra.Model.SearchTips;
import com.norlatra.Services.BackgroundOperation;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WAppSettingWrapper;
import com.norlatra.Wrappers.DBWrappers.AccountDBWrapper;
import com.norlatra.Wrappers.DBWrappers.FolderDBWrapper;
import com.norlatra.Wrappers.DBWrappers.LocalSyncEventDBWrapper;
import com.norlatra.Wrappers.DBWrappers.LocalSyncFolderEventDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.errors.CannotFetchMessagesBecauseOfResync;
import com.norlatra.errors.SyncTimeIsExpired;
import com.norlatra.retrofitHelper.NetworkModelConverter;
import com.norlatra.retrofitHelper.interceptor.NotAuthorizedUserInterceptor;
import com.norlatra.retrofitHelper.netModel.allAccountMode.AccountRequest;
import com.norlatra.retrofitHelper.netModel.allAccountMode.AccountResponse;
import com.norlatra.retrofitHelper.netModel.allAccountMode.AllAccountRequestBody;
import com.norlatra.retrofitHelper.netModel.allAccountMode.AllAccountResponseBody;
import com.norlatra.retrofitHelper.netModel.allAccountMode.EventOfFolder;
import com.norlatra.retrofitHelper.netModel.allAccountMode.EventOfMessage;
import com.norlatra.retrofitHelper.netModel.allAccountMode.MailSync;
import com.norlatra.retrofitHelper.netModel.allAccountMode.Options;
import com.norlatra.retrofitHelper.netModel.allAccountMode.SyncFolders;
import com.norlatra.retrofitHelper.netModel.allAccountMode.SyncMessages;
import com.norlatra.retrofitHelper.netModel.synchModel.AllSyncModelRoot;
import com.norlatra.retrofitHelper.netModel.synchModel.Common;
import com.norlatra.retrofitHelper.netModel.synchModel.Feed;
import com.norlatra.retrofitHelper.netModel.synchModel.Folders;
import com.norlatra.retrofitHelper.netModel.synchModel.InitialMessage;
import com.norlatra.retrofitHelper.netModel.synchModel.Messages;
import com.norlatra.retrofitHelper.netModel.synchModel.RequestFolders;
import com.norlatra.retrofitHelper.netModel.synchModel.RequestMessages;
import com.norlatra.retrofitHelper.netModel.synchModel.RootModel;
import com.norlatra.retrofitHelper.netModel.synchModel.SyncFullModel;
import com.norlatra.retrofitHelper.netModel.synchModel.SyncModel;
import com.norlatra.retrofitHelper.netModel.synchModel.SyncPoint;
import com.norlatra.retrofitHelper.netModel.synchModel.SyncPointRoot;
import com.norlatra.utils.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

import retrofit2.Call;
import retrofit2.Response;

public class SynchronizationNetworkWrapper extends BasicsNetworkWrapper
{

    /**
     * Compared with the sync code in the common section of each account's response; a match aborts
     * the all-account sync by throwing CannotFetchMessagesBecauseOfResync.
     */
    private final static int SYNC_CODE_NEED_RESYNC = -2;
    /**
     * The four flag constants are the numeric colour codes that prepareColorFlag turns into colour
     * names; any other code becomes an empty string.
     */
    private final static int EVENT_VALUE_FLAG_RED = 4;
    private final static int EVENT_VALUE_FLAG_BLUE = 1;
    private final static int EVENT_VALUE_FLAG_GREEN = 2;
    private final static int EVENT_VALUE_FLAG_YELLOW = 3;

    /**
     * Created non-null and only ever appended to by sendInitialSyncRequest, so messages from
     * successive initial-sync pages pile up here until a caller empties the list returned by
     * getMessages.
     */
    private ArrayList<Message> m_arrMessages= new ArrayList<>();
    /**
     * The three event lists stay null until prepareArrayListsForData runs, so their getters return
     * null before the first all-account sync.
     */
    private ArrayList<LocalSyncEvent> m_arrEvents= null;
    private ArrayList<Message> m_arrEventsMessages= null;
    private ArrayList<LocalSyncFolderEvent> m_arrFolderEvents= null;
    /**
     * Message and folder sync positions, filled by the start-point requests or by fillDataFields;
     * a time of -1 means no value has been stored yet.
     */
    private String m_strIdLastSync= null;
    private long m_nTimeLastSync= -1;
    private String m_strIdLastFolderSync= null;
    private long m_nTimeLastFolderSync= -1;
    /**
     * Set to true when a sync starts, then cleared as soon as any account's mail event response
     * says not all data was returned, so it ends true only if every reporting account was
     * complete.
     */
    private boolean m_bIsAllEventsDownload= false;

    /**
     * Fetches one page of messages received between startTime_from and startTime_to and appends
     * them to m_arrMessages. It returns true only on HTTP 200. Other codes return false without
     * setting an error reason, except the not-authorized case, which reports connection trouble.
     */
    public boolean sendInitialSyncRequest(Context context, final String needIdString
            , String messagePartsPref, final long memberId, final long startTime_from, final long startTime_to)
    {
        if (!this.isInternetConnected()){
            this.getErrorMsgCollector().setErrorReason(this.getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
            return false;
        }

        AccountEngine accountEngine = new AccountEngine();
        // The hops argument is fixed at 1 here; the page size comes from the app's initial-sync
        // event count.
        Call<RootModel> call = getRootModelCall(context, needIdString, messagePartsPref, memberId, startTime_from, 1, startTime_to);

        try {
            Response<RootModel> rootModelResponse = call.execute();
            // When processNotAuthorizedError returns true for the status code, the failure is
            // reported as connection trouble rather than as an HTTP error.
            if (new NotAuthorizedUserInterceptor(memberId, needIdString).processNotAuthorizedError(rootModelResponse.code())) {
                getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, context));
                return false;
            }
            if (HttpURLConnection.HTTP_OK != rootModelResponse.code())
            {
                return false;
            }

            Feed feed = rootModelResponse.body().getFeed();
            List<InitialMessage> feedEntry = feed.getEntry();

            long mwMinReceived = feed.getMwMinReceived();
            int syncFrom = mwMinReceived < startTime_from ? -1 : (mwMinReceived == startTime_from ? 0 : 1);
            long minReceivedTime = feed.getMwMinReceived();
            long feedTotal = feed.getMwTotal();
            long feedCount = feed.getmCount();
            // prepareInitMessages can throw UnsupportedEncodingException, a subclass of
            // IOException, so a decoding failure lands in the catch below and drops the whole
            // page.
            m_arrMessages.addAll(prepareInitMessages(feedEntry, memberId));

            // If the page holds every message the server has, the pre-sync time is set to the
            // post-sync time, as the trailing comment says. Otherwise it is set to the oldest
            // received time in the page. For example, total 120 and count 50 store mwMinReceived.
            if (feedTotal == feedCount)
            {
                accountEngine.setTimeBeforeInitialSync(memberId, accountEngine.getTimeAfterInitialSync(memberId)); //if download all mail for this account
            }
            else
            {
                accountEngine.setTimeBeforeInitialSync(memberId, minReceivedTime);
            }

            return true;
        }  catch (IOException | NullPointerException e) {
            obtainError(context,e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Builds the initial-messages call. The initial-sync event count is passed twice, once as a
     * string and once as an int, alongside the time window and the device and push identifiers
     * held by the base class.
     */
    private Call<RootModel> getRootModelCall(Context context, String needIdString, String messagePartsPref, long memberId, long startTime_from, int hops, long startTime_to) {
        return getMail2WorldApi(context, memberId).getInitMessages(needIdString,
                "1",
                this.mAndroidID,
                this.mRegisteredGCMDeviceId,
                messagePartsPref,
                "unix",
                "json", Integer.toString(Utils.getEventCountForInitialSync(context)),
                Long.toString(startTime_from), Long.toString(startTime_to), hops, Utils.getEventCountForInitialSync(context), "all");
    }

    /**
     * Converts the server entries into Message objects and normalises them for local storage. The
     * converted message carries the owning member id and is marked as sent, not moving, with
     * content and attachment info not yet loaded.
     */
    private ArrayList<Message> prepareInitMessages(List<InitialMessage> feedEntry, long memberId) throws UnsupportedEncodingException {
        ArrayList<Message> result = new ArrayList<>();
        for (InitialMessage curEntry : feedEntry)
        {
            Message curMessage= NetworkModelConverter.toMessage(curEntry);
            curMessage.setMemberId(memberId);
            // Each text field is HTML-decoded twice, so a value that was escaped twice (for
            // example "&amp;amp;" becoming "&") ends up as plain text. The bytes are then rebuilt
            // with the platform default charset and read back as UTF-8.
            curMessage.setFromName(new String(Utils.fromHtml(Utils.fromHtml(curMessage.getFromName()).toString()).toString().getBytes(), "UTF-8"));
            curMessage.setToEmail(new String(Utils.fromHtml(Utils.fromHtml(curMessage.getToEmail()).toString()).toString().getBytes(), "UTF-8").trim());
            curMessage.setSubject(new String(Utils.fromHtml(Utils.fromHtml(curMessage.getSubject()).toString()).toString().getBytes(), "UTF-8"));
            // Lower-case copies of subject, sender and recipient are stored alongside the
            // originals; they are taken after decoding so they match the displayed text.
            curMessage.setSubjectLowerCase(curMessage.getSubject().toLowerCase());
            curMessage.setFromEmailLowerCase(curMessage.getFromEmail().toLowerCase());
            curMessage.setFromNameLowerCase(curMessage.getFromName().toLowerCase());
            curMessage.setToEmailLowerCase(curMessage.getToEmail().toLowerCase());
            // A message counts as flagged whenever it has any non-empty colour flag, whatever the
            // colour.
            curMessage.setIsFlagged(!curMessage.getColorFlag().isEmpty());
            // The body preview is unescaped once with HTML4 entity rules, unlike the header fields
            // above which go through two fromHtml passes.
            curMessage.setPartBodyText(StringEscapeUtils.unescapeHtml4(curMessage.getPartBodyText()));
            curMessage.setIsAttachmentInfoDownloaded(false);
            curMessage.setIsContentLoaded(0);
            curMessage.setIsMsgMoving(false);
            curMessage.setIsMsgSent(true);
            curMessage.setIsAttachmentInfoDownloaded(false);
            // The client message id is lower-cased.
            curMessage.setClientMessageId(curMessage.getClientMessageId().toLowerCase());
            result.add(curMessage);
        }
        return result;
    }

    /**
     * Asks the server for the current folder sync point and stores its id and time in the folder
     * fields. Unlike the initial sync, a non-200 code here also sets a connection-trouble reason.
     */
    public boolean sendStartFolderPointSyncRequest(Context context,final String needIdString, long memberId, String pswd)
    {
        if (!this.isInternetConnected()) {
            this.getErrorMsgCollector().setErrorReason(this.getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
            return false;
        }
        Call<SyncPointRoot> call = getSyncPointCall(context, needIdString, memberId, pswd);
        try {
            Response<SyncPointRoot> syncPointRootResponse = call.execute();
            if (new NotAuthorizedUserInterceptor(memberId, needIdString).processNotAuthorizedError(syncPointRootResponse.code())) {
                getErrorMsgCollector().setErrorReason(getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.CONNECTION_TROUBLE, context));
                return false;
            }
            if (HttpURLConnection.HTTP_OK == syncPointRootResponse.code()){
                SyncPoint syncPoint = syncPointRootResponse.body().getSyncPoint();
                m_strIdLastFolderSync = syncPoint.getSyncId();
                // A server time of zero or below is replaced by the current timestamp so the
                // stored folder time is always positive after success.
                m_nTimeLastFolderSync = syncPoint.getSyncTime() > 0 ? syncPoint.getSyncTime() : Utils.getCurrentTimeStamp();
                return true;
            } else {
                getErrorMsgCollector().setErrorReason(getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.CONNECTION_TROUBLE, context));
                return false;
            }
        } catch (IOException e) {
            obtainError(context,e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The password is sent in the slot that the message start-point call uses for the
     * message-parts preference.
     */
    private Call<SyncPointRoot> getSyncPointCall(Context context, String needIdString, long memberId, String pswd) {
        return getMail2WorldApi(context, memberId).getSyncPoint(needIdString,
                "1",
                this.mAndroidID,
                this.mRegisteredGCMDeviceId,
                pswd,
                "unix",
                "json");
    }

    /**
     * Same flow as the folder start point, but the returned id and time go into the message sync
     * fields, and the request carries the message-parts preference.
     */
    public boolean sendStartPointSyncRequest(Context context,final String needIdString, String messagePartsPref, final long memberId)
    {
        if (!this.isInternetConnected()){
            this.getErrorMsgCollector().setErrorReason(this.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
            return false;
        }

        Call<SyncPointRoot> call = getStartSyncPointCall(context, needIdString, memberId, messagePartsPref);

        try {
            Response<SyncPointRoot> syncPointRootResponse = call.execute();
            if (new NotAuthorizedUserInterceptor(memberId, needIdString).processNotAuthorizedError(syncPointRootResponse.code())) {
                getErrorMsgCollector().setErrorReason(getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.CONNECTION_TROUBLE, context));
                return false;
            }

            if (HttpURLConnection.HTTP_OK == syncPointRootResponse.code()){
                SyncPoint syncPoint = syncPointRootResponse.body().getSyncPoint();
                m_strIdLastSync = syncPoint.getSyncId();
                // As with folders, a non-positive server time falls back to now.
                m_nTimeLastSync = syncPoint.getSyncTime() > 0 ? syncPoint.getSyncTime() : Utils.getCurrentTimeStamp();
                return true;
            } else {
                getErrorMsgCollector().setErrorReason(getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.CONNECTION_TROUBLE, context));
                return false;
            }

        } catch (IOException e) {
            obtainError(context,e);
            e.printStackTrace();
            return false;
        }
    }

    private Call<SyncPointRoot> getStartSyncPointCall(Context context, String needIdString, long memberId, String messagePartsPref) {
        return getMail2WorldApi(context, memberId).getStartSyncPoint(needIdString,
                "1",
                this.mAndroidID,
                this.mRegisteredGCMDeviceId,
                messagePartsPref,
                "unix",
                "json");
    }

    /**
     * Runs one combined sync for every enabled account or for a single account's folder. It sends
     * each account's pending local events and applies the server's folder and message events
     * through MessagesSyncEngine, then deletes the sent local events. Returns true only when every
     * account in the response was processed.
     */
    public boolean sendAllSyncRequest(Context context, Account account, boolean syncOnly, String folderId, String sysName)
    {
        if (!isInternetConnected()) {
            this.getErrorMsgCollector().setErrorReason(this.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
            return false;
        }

        // Called before the request is built, so it runs even when the request later fails.
        BackgroundOperation.startSaveNonSendDraft();

        // Clears the shared event lists and resets the all-events flag before this sync's results
        // are collected.
        prepareArrayListsForData();
        // Building the call also loads each account's pending local events into
        // arrLocalSyncFolderEventsAll and arrLocalSyncEventsAll, which are deleted only after a
        // successful pass below.
        Call<AllAccountResponseBody> call = getAllSyncRootCall(context, account, syncOnly, folderId, sysName);

        try {
            Response<AllAccountResponseBody> allSyncRootResponse = call.execute();
            if (new NotAuthorizedUserInterceptor(account.getMemberId(), account.getAccountEmail()).processNotAuthorizedError(allSyncRootResponse.code())) {
                getErrorMsgCollector().setErrorReason(getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.CONNECTION_TROUBLE, context));
                return false;
            }
            // On a non-200 code the method always returns false. If a body was parsed, each listed
            // account's state is still passed to the interceptor first.
            if (HttpURLConnection.HTTP_OK != allSyncRootResponse.code())
            {
                Log.d("handleFolders", "response ");
                AllAccountResponseBody body = allSyncRootResponse.body();
                AccountDBWrapper accountDBWrapper1 = new AccountDBWrapper();

                if (body != null) {
                    List<AccountResponse> accounts = body.getAccounts();
                    // Each account in an error body is looked up locally by member id and given
                    // its reported state; the not-authorized check can end the loop early with a
                    // connection-trouble reason.
                    for (AccountResponse a : accounts) {

                        Account fromDB = accountDBWrapper1.getByMemberId(a.getMemberId());
                        new NotAuthorizedUserInterceptor(fromDB.getMemberId(), fromDB.getAccountEmail())
                                .processAuthorizedAccount(a.getState());
                        if (new NotAuthorizedUserInterceptor(fromDB.getMemberId(),
                                fromDB.getAccountEmail()).processNotAuthorizedError(allSyncRootResponse.code())) {
                            getErrorMsgCollector().setErrorReason(getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.CONNECTION_TROUBLE, context));
                            return false;
                        }
                    }
                }

                return false;
            }

            Log.d("handleFolders", "response " + allSyncRootResponse.code());
            AllAccountResponseBody body = allSyncRootResponse.body();
            AccountDBWrapper accountDBWrapper = new AccountDBWrapper();
            MessagesSyncEngine messagesSyncEngine = new MessagesSyncEngine(Mail2WorldApplication.getAppContext());
            AccountEngine accountEngine = new AccountEngine();
            MailboxEngine mailboxEngine = new MailboxEngine(context);
            FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
            // Ensures at most one push re-registration thread is started per call, even if several
            // accounts report an invalid push id.
            boolean isPushRegisterStarted = false;
            // Accounts are processed one after another; an exception for one account stops
            // processing of the rest, and the pending local events are then left in the database.
            for (AccountResponse response : body.getAccounts()) {
                Account fromDB = accountDBWrapper.getByMemberId(response.getMemberId());
                new NotAuthorizedUserInterceptor(fromDB.getMemberId(), fromDB.getAccountEmail()).processAuthorizedAccount(response.getState());
                if (new NotAuthorizedUserInterceptor(fromDB.getMemberId(), fromDB.getAccountEmail()).processNotAuthorizedError(allSyncRootResponse.code())) {
                    getErrorMsgCollector().setErrorReason(getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.CONNECTION_TROUBLE, context));
                    return false;
                }
                {
                    {
                        Log.d("handleFolders", "response " + response.getEmail());
                        long messageLastSyncTime;
                        long folderLastSyncTime;
                        String messageSyncId;
                        String folderSyncId;
                        {
                            ArrayList<LocalSyncEvent> eventEntities = new ArrayList<>();
                            ArrayList<LocalSyncFolderEvent> folderEventEntities = new ArrayList<>();
                            ArrayList<Message> messages = new ArrayList<>();
                            Account account2;
                            // Quota figures come from the quotas section when present; otherwise
                            // an empty Account supplies default quota values.
                            if (response.getQuotas() != null) {
                                account2 = NetworkModelConverter.toAccount(response.getQuotas());
                            } else {
                                account2 = new Account();
                            }

                            ArrayList<SearchTips> tipsEntities = new ArrayList<>();
                            ArrayList<String> responseRecents = response.getRecents();

                            if (responseRecents != null) {
                                // Each recent search string becomes a search tip with id -1, the
                                // current timestamp and the account's member id.
                                for (String t : responseRecents) {
                                    tipsEntities.add(new SearchTips(-1, t, Utils.getCurrentTimeStamp(), response.getMemberId()));
                                }
                            }

                            if (!tipsEntities.isEmpty()) {
                                new SearchTipsEngine(Mail2WorldApplication.getAppContext()).insertNewTips(response.getMemberId(), tipsEntities);
                            }


                            if (response.getCommon() != null) {
                                // Quotas and send, receive and over-quota flags are saved before
                                // the resync check, so they persist even when the resync exception
                                // is thrown.
                                accountDBWrapper.setUserQuotaAndSendAllowed(response.getMemberId(), account2.getMailboxQuota(), account2.getMailboxUsed(),
                                        account2.getFileQuota(), account2.getFileUsed(), response.getCommon().isSendAllowed(),
                                        response.getCommon().isReceiveAllowed(), response.getCommon().isOverQuota());
                                if (response.getCommon().getSyncCode() == SYNC_CODE_NEED_RESYNC) {
                                    // The method declares no checked exceptions and only catches
                                    // IOException and NullPointerException, so this exception
                                    // reaches the caller.
                                    throw new CannotFetchMessagesBecauseOfResync();
                                }

                                if (!response.getCommon().isPushValid() && !isPushRegisterStarted) {
                                    isPushRegisterStarted = true;
                                    new RegisterThread(context).start();

                                }
                            }

                            if (response.getMailEventResponse() != null) {
                                // The numeric last-sync ids from the server are turned into
                                // strings here and stored for both messages and folders at the end
                                // of this account's pass.
                                messageSyncId = String.valueOf(response.getMailEventResponse().getMessageEventModel().getLastSyncId());
                                messageLastSyncTime = response.getMailEventResponse().getMessageEventModel().getLastSyncTime();
                                folderSyncId = String.valueOf(response.getMailEventResponse().getFolderEventModel().getLastSyncId());
                                folderLastSyncTime = response.getMailEventResponse().getFolderEventModel().getLastSyncTime();

                                // Once one account has reported incomplete data, the flag stays
                                // false for the rest of this sync.
                                if (m_bIsAllEventsDownload) {
                                    m_bIsAllEventsDownload = response.getMailEventResponse().getAllData();
                                }
                                for (EventOfFolder e : response.getMailEventResponse().getFolderEventModel().getEventOfFolder()) {
                                    Log.d("handleFolders", "eventOfFolder " + e.getEventId());
                                    folderEventEntities.add(new LocalSyncFolderEvent(e, response.getMemberId()));
                                }
                                // Folder events are applied before message events, so message
                                // events can refer to folders created or changed in the same
                                // response.
                                messagesSyncEngine.handleFolders(folderEventEntities, accountEngine.getAccountByMemberId(response.getMemberId()), response.getMemberId(), mailboxEngine, folderDBWrapper);


                                // messages is built in step with eventEntities: every event adds
                                // exactly one entry. That entry is the message sent with the
                                // event, tagged with the member id, or the locally stored message
                                // with the same id.
                                for (EventOfMessage m : response.getMailEventResponse().getMessageEventModel().getEventsOfMessage()) {
                                    {
                                        eventEntities.add(new LocalSyncEvent(m, response.getMemberId()));
                                        if (m.getMessage() != null) {
                                            Message tmpMessage = new Message(m.getMessage());
                                            tmpMessage.setMemberId(response.getMemberId());
                                            messages.add(tmpMessage);
                                        } else {
                                            messages.add(new MessageDBWrapper().getByID(m.getMessageId()));
                                        }
                                    }
                                }
                            } else {
                                // Without a mail event response, empty ids and zero times are
                                // stored for both message and folder sync, and handleMessages
                                // still runs with empty lists.
                                messageSyncId = "";
                                messageLastSyncTime = 0;
                                folderSyncId = "";
                                folderLastSyncTime = 0;
                            }
                            messagesSyncEngine.handleMessages(eventEntities, messages, response.getEmail(), accountEngine.getAccountByMemberId(response.getMemberId()).getToken(), response.getMemberId());
                            messagesSyncEngine.setLastSyncData(response.getMemberId(), messageSyncId, messageLastSyncTime, true, folderSyncId, folderLastSyncTime, true);
                        }

                    }

                }
            }


            // Pending local events that were sent in this request are removed only now, after
            // every account's response has been applied.
            if (arrLocalSyncFolderEventsAll != null && arrLocalSyncFolderEventsAll.size() > 0) {
                new LocalSyncFolderEventDBWrapper().removeInTx(arrLocalSyncFolderEventsAll);
                arrLocalSyncFolderEventsAll.clear();
            }
            if (arrLocalSyncEventsAll != null && arrLocalSyncEventsAll.size() > 0) {
                // Message events are removed through removeInTxByTime, folder events through
                // removeInTx.
                new LocalSyncEventDBWrapper().removeInTxByTime(arrLocalSyncEventsAll);
                arrLocalSyncEventsAll.clear();
            }
            return true;
        } catch (IOException e) {
            // An IOException is handed to obtainError. A NullPointerException is only logged, so
            // the error collector keeps whatever reason it held before.
            Log.e("rest_test", "all sync error", e);
            obtainError(context,e);
            e.printStackTrace();
            return false;
        } catch (NullPointerException t) {
            Log.e("rest_test", "all sync error", t);
            t.printStackTrace();
            return false;
        }
    }


    /**
     * Package-private accumulators of the local events sent in the current request;
     * getAllSyncRootCall appends to them and sendAllSyncRequest deletes and clears them after
     * success.
     */
    ArrayList<LocalSyncFolderEvent> arrLocalSyncFolderEventsAll = new ArrayList<>();
    ArrayList<LocalSyncEvent> arrLocalSyncEventsAll = new ArrayList<>();
    /**
     * Builds the all-account request body from local state. An empty sysName means external sync
     * is skipped.
     */
    private Call<AllAccountResponseBody> getAllSyncRootCall(Context context, Account account, boolean syncOnly, String folderId, String sysName) {
        Log.d("getAllSyncRootCall","getAllSyncRootCall");
        boolean skipExtSync = false;

        if (sysName.isEmpty()) {
            skipExtSync = true;
        } else {
            skipExtSync = false;
        }

        AccountEngine accountEngine = new AccountEngine();
        ArrayList<Account> accountList = new ArrayList<>();
        Options options = new Options();
        // In all-account mode, or when no system folder name is given, every enabled account is
        // included and the folder is chosen by system name. Otherwise only the given account is
        // sent, with its folder id.
        if (account.isAllAccountMode() || sysName.isEmpty()) {
            accountList.addAll(accountEngine.getAllEnabledAccounts());
            options.setFolderSysName(sysName);
        } else {
            accountList.add(account);
            options.setFolderId(folderId);
        }
        List<AccountRequest> requestAccounts = new ArrayList<>();
        for (Account a : accountList) {
            // Every pending folder and message event of the account is attached to the request
            // along with the last sync ids stored for it.
            ArrayList<LocalSyncFolderEvent> arrLocalSyncFolderEvents = (ArrayList) new LocalSyncFolderEventDBWrapper().getAllByMemberId(a.getMemberId());
            ArrayList<LocalSyncEvent> arrLocalSyncEvents = (ArrayList) new LocalSyncEventDBWrapper().getAllByMemberId(a.getMemberId());
            arrLocalSyncFolderEventsAll.addAll(arrLocalSyncFolderEvents);
            arrLocalSyncEventsAll.addAll(arrLocalSyncEvents);
            AccountRequest request = new AccountRequest(a);
            Common common = new Common();
            MailSync sync = new MailSync();
            SyncMessages messages = new SyncMessages();
            SyncFolders folders = new SyncFolders();
            messages.setLastSyncId(accountEngine.getIdLastSync(a.getMemberId()));
            messages.setMessageEntities(arrLocalSyncEvents);
            folders.setLastSyncId(accountEngine.getIdLastSyncFolder(a.getMemberId()));
            folders.setFolderEntities(arrLocalSyncFolderEvents);
            sync.setSyncMessages(messages);
            sync.setSyncFolders(folders);
            common.setPushId(a.getRegisteredGCMDeviceId());
            request.setCommon(common);
            request.setMail(sync);
            requestAccounts.add(request);
        }

        AllAccountRequestBody body = new AllAccountRequestBody();
        body.setRequestAccounts(requestAccounts);
        options.setCount(Utils.getEventCountForRegularSync(context));
        options.setDeviceId(Utils.getDeviceId(context));
        // The option sent is the negation of the syncOnly argument, so passing true sends false.
        options.setSyncOnly(!syncOnly);
        options.setSkipExtSync(skipExtSync);
        options.setStorage(true);
        options.setCheckPush(true);
        options.setCheckValidity(true);
        options.setResetNewMessages(false);
        options.setAddDetails(true);
        body.setOptions(options);
        // The body itself is passed when obtaining the API instance, as well as being sent as the
        // request payload.
        return getMail2WorldApi(context, body).getAllSyncData(body,"1", this.mAndroidID);
    }

    /**
     * Applies one sync response's counts and ids to the shared fields and appends its events to
     * the lists that prepareArrayListsForData created, so that method must run first.
     */
    private void fillDataFields(Long nIdLastSyncMsg, Long nIdLastSyncFl,Messages messages,
                                Folders folders, SyncFullModel syncFullModel, long memberId)
    {
        long messageTotal = messages.getTotal();
        long messagesCount = messages.getCount();
        long messageFlTotal = folders.getTotal();
        long messagesFlCount=folders.getCount();
        // True only when both the message and folder responses returned all their events, for
        // example total 40 and count 40 for each.
        m_bIsAllEventsDownload= messageTotal==messagesCount && messageFlTotal==messagesFlCount;
        // The server's id is used unless the total is zero or the id is null or empty. In that
        // case the previous numeric id is reused as a string, or null if there was none. For
        // example, total 0 with nIdLastSyncMsg 57 gives "57".
        String messageSyncId = (messageTotal == 0 || messages.getLastSyncId()==null || TextUtils.isEmpty(messages.getLastSyncId())) ?
                  (nIdLastSyncMsg!=null ? Long.toString(nIdLastSyncMsg) : null) :
                 (messages.getLastSyncId());
        m_strIdLastSync =  messageSyncId;
        // Message times of zero or less fall back to now, while the folder time below falls back
        // for values up to 1.
        m_nTimeLastSync =  messages.getLastSyncTime()<=0 ? Utils.getCurrentTimeStamp() : messages.getLastSyncTime();

        m_strIdLastFolderSync = (messageFlTotal == 0 || folders.getLastSyncId()==null || TextUtils.isEmpty(folders.getLastSyncId())) ?
                 (nIdLastSyncFl!=null ? Long.toString(nIdLastSyncFl) : null) :
                         (folders.getLastSyncId());
        m_nTimeLastFolderSync = folders.getLastSyncTime()<=1 ? Utils.getCurrentTimeStamp() : folders.getLastSyncTime();

        // Identical message and folder sync ids are treated as an invalid response and abort with
        // a RuntimeException.
        if (m_strIdLastSync.equals(m_strIdLastFolderSync))
        {
            throw new RuntimeException("Response nIdLastSyncMsg==nIdLastSyncFl");
        }

        // Message events are added only when the response counted some; folder events are always
        // added, and message details only when present.
        if (messagesCount!=0)
        {
            m_arrEvents.addAll(prepareLocalSyncEvents(syncFullModel, memberId));
        }
        m_arrFolderEvents.addAll(prepareLocalSyncFolderEvents(syncFullModel, memberId));
        if (syncFullModel.getMessageDetails() != null) {
            m_arrEventsMessages.addAll(prepareEventMessages(syncFullModel, memberId));
        }
    }

    /**
     * Normalises the response's message details in place and returns the same list. Ids and folder
     * ids are lower-cased, and each message is stamped with the member id and the current update
     * time.
     */
    private List<Message> prepareEventMessages(SyncFullModel syncFullModel, long memberId) {
        List<Message> messageDetails = syncFullModel.getMessageDetails();
        for (Message m : messageDetails)
        {
            m.setMessageId(m.getMessageId().toLowerCase());
            m.setMsgFolderId(m.getMsgFolderId().toLowerCase());
            // The numeric colour code is parsed and mapped to a name. A code such as 0 becomes an
            // empty string, and a non-numeric value makes parseInt throw NumberFormatException.
            m.setColorFlag(prepareColorFlag(Integer.parseInt(m.getColorFlag())));
            m.setMemberId(memberId);
            m.setIsMsgMoving(false);
            m.setIsContentLoaded(0);
            m.setDateUpdated(Utils.getCurrentTimeStamp());
            m.setOriginalDraftSession("");
        }
        return messageDetails;
    }

    /**
     * Tags each folder event with the owning member id in place and returns the response's own
     * list.
     */
    private List<LocalSyncFolderEvent> prepareLocalSyncFolderEvents(SyncFullModel syncFullModel, long memberId) {
        List<LocalSyncFolderEvent> folderEntities = syncFullModel.getFolderEntities();
        for (LocalSyncFolderEvent folderEntity : folderEntities){
            folderEntity.setM_nMemberId(memberId);
        }
        return folderEntities;
    }

    /**
     * Tags each message event with the member id and lower-cases its message id and event value in
     * place, so later comparisons with stored ids are case-consistent.
     */
    private List<LocalSyncEvent> prepareLocalSyncEvents(SyncFullModel syncFullModel, long memberId) {
        List<LocalSyncEvent> messageEntities = syncFullModel.getMessageEntities();
        for (LocalSyncEvent messageEntity : messageEntities){
            messageEntity.setM_nMemberId(memberId);
            messageEntity.setMessageId(messageEntity.getMessageId().toLowerCase());
            messageEntity.setEventValue(messageEntity.getEventValue().toLowerCase());
        }
        return messageEntities;
    }

    /**
     * Builds a sync request in which a known last sync id takes precedence over the time. For
     * example, a null nIdLastSyncMsg sends nTimeLastSyncMsg as a string instead.
     */
    private AllSyncModelRoot prepareRequestBody(Long nIdLastSyncMsg, long nTimeLastSyncMsg, ArrayList<LocalSyncEvent> arrLocalSyncEvents,
                                                Long nIdLastSyncFl, long nTimeLastSyncFl, ArrayList<LocalSyncFolderEvent> arrLocalSyncFolderEvents) {
        AllSyncModelRoot allSyncModelRoot = new AllSyncModelRoot();

        SyncModel syncModel = new SyncModel();
        RequestMessages messages = new RequestMessages();
        RequestFolders folders = new RequestFolders();

        if (nIdLastSyncMsg!=null)
        {
            messages.setLastSyncId(Long.toString(nIdLastSyncMsg));
        }
        else
        {
            messages.setLastSyncTime(Long.toString(nTimeLastSyncMsg));
        }
        // Message events are always attached, even when the list is empty, whereas folder events
        // are attached only when there is at least one.
        messages.setMessageEntities(arrLocalSyncEvents);

        if (nIdLastSyncFl!=null)
        {
            folders.setLastSyncId(Long.toString(nIdLastSyncFl));
        }
        else
        {
            folders.setLastSyncTime(Long.toString(nTimeLastSyncFl));
        }
        if (arrLocalSyncFolderEvents.size()>0)
        {
            folders.setFolderEntities(arrLocalSyncFolderEvents);
        }

        syncModel.setFolders(folders);
        syncModel.setMessages(messages);
        allSyncModelRoot.setSyncModel(syncModel);

        return allSyncModelRoot;
    }

    /**
     * Starts each all-account sync by assuming all events will be downloaded and by creating or
     * emptying the three event lists. Lists already returned by the getters are cleared in place
     * rather than replaced.
     */
    private void prepareArrayListsForData()
    {
        m_bIsAllEventsDownload=true;
        if (m_arrEvents==null)
        {
            m_arrEvents= new ArrayList<>();
        }
        else
        {
            m_arrEvents.clear();
        }
        if (m_arrEventsMessages==null)
        {
            m_arrEventsMessages= new ArrayList<>();
        }
        else
        {
            m_arrEventsMessages.clear();
        }

        if (m_arrFolderEvents==null)
        {
            m_arrFolderEvents= new ArrayList<>();
        }
        else
        {
            m_arrFolderEvents.clear();
        }
    }

    /**
     * A null value passes. The strings "-1" and "-2" throw SyncTimeIsExpired, and any other value
     * returns normally.
     */
    private void checkValidityOfSyncRequest(String strValue) throws SyncTimeIsExpired
    {
        if (strValue==null)
        {
            return;
        }
        if ("-1".equals(strValue) || "-2".equals(strValue))
        {
            throw new SyncTimeIsExpired();
        }
    }

    /**
     * The getters return the live lists, not copies, so changes made by a caller affect this
     * wrapper's state.
     */
    public ArrayList<Message> getMessages()
    {
        return m_arrMessages;
    }

    public ArrayList<Message> getEventsMessages()
    {
        return m_arrEventsMessages;
    }

    public ArrayList<LocalSyncEvent> getMsgEvents()
    {
        return m_arrEvents;
    }

    public ArrayList<LocalSyncFolderEvent> getFlEvents()
    {
        return m_arrFolderEvents;
    }

    public String getIdLastSync()
    {
        return m_strIdLastSync;
    }

    public long getTimeLastSync()
    {
        return m_nTimeLastSync;
    }

    public String getIdLastFolderSync()
    {
        return m_strIdLastFolderSync;
    }

    public long getTimeLastFolderSync()
    {
        return m_nTimeLastFolderSync;
    }

    public boolean getIsAllEventsDownload()
    {
        return  m_bIsAllEventsDownload;
    }

    /**
     * Maps 1 to blue, 2 to green, 3 to yellow and 4 to red; any other code, for example 5, yields
     * an empty string.
     */
    private String prepareColorFlag(int eventFlagColor)
    {
        String result="";
        switch (eventFlagColor)
        {
            case EVENT_VALUE_FLAG_RED:
            {
                result= "red";
                break;
            }
            case EVENT_VALUE_FLAG_BLUE:
            {
                result= "blue";
                break;
            }
            case EVENT_VALUE_FLAG_GREEN:
            {
                result= "green";
                break;
            }
            case EVENT_VALUE_FLAG_YELLOW:
            {
                result= "yellow";
                break;
            }
        }
        return result;
    }

    /**
     * Background thread that forces a new Firebase token and registers it with the server for each
     * stored account.
     */
    private class RegisterThread extends Thread {

        private Context context;

        RegisterThread(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            // The token read first is kept if deleting the instance id fails, since the second
            // read is then skipped.
            String token = FirebaseInstanceId.getInstance().getToken();
            try {
                FirebaseInstanceId.getInstance().deleteInstanceId();
                token = FirebaseInstanceId.getInstance().getToken();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Keeps asking for a token with no pause until one is available, so the thread does
            // not finish without a token.
            while (token == null) {
                token = FirebaseInstanceId.getInstance().getToken();
            }

            // The token is saved in the app settings before any account is registered.
            // Registration then covers all accounts, not only the enabled ones used for syncing.
            M2WAppSettingWrapper.setGCMDeviceId(context, token);
            AccountEngine accountEngine = new AccountEngine();
            for (Account a : new AccountEngine().getAllAccounts()) {
                accountEngine.registerDeviceInServer(a,token);
            }
        }

    }
}
