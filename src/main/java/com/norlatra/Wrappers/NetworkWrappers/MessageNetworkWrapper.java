/*
 * Talks to the mail server's HTTP API for message work: fetching one message's metadata or full
 * details, listing folder messages and search results for one or all enabled accounts, listing
 * attachments, saving drafts, sending, blocking and unblocking senders, and emptying a folder.
 * Each public method checks connectivity, builds a Retrofit call through a private builder, runs
 * it synchronously with execute() and turns the status code into a boolean. Results that carry
 * data are parked in three instance fields, which callers read through the getters after a true
 * return, so overlapping requests on one instance would overwrite each other's results. Failures
 * are reported through the inherited error collector rather than thrown, except where a method
 * declares or lets through an exception.
 */
package com.norlatra.Wrappers.NetworkWrappers;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.Folder;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.FileUtils;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.AccountDBWrapper;
import com.norlatra.Wrappers.DBWrappers.AttachmentsDBWrapper;
import com.norlatra.Wrappers.DBWrappers.FolderDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.mvp.searchscreen.SearchScreenPresenter;
import com.norlatra.retrofitHelper.Mail2WorldApi;
import com.norlatra.retrofitHelper.NetworkModelConverter;
import com.norlatra.retrofitHelper.interceptor.NotAuthorizedUserInterceptor;
import com.norlatra.retrofitHelper.netModel.allAccountMode.AccountRequest;
import com.norlatra.retrofitHelper.netModel.allAccountMode.AccountResponse;
import com.norlatra.retrofitHelper.netModel.allAccountMode.AllAccountRequestBody;
import com.norlatra.retrofitHelper.netModel.allAccountMode.AllAccountResponseBody;
import com.norlatra.retrofitHelper.netModel.allAccountMode.Criterias;
import com.norlatra.retrofitHelper.netModel.allAccountMode.FilterResponse;
import com.norlatra.retrofitHelper.netModel.allAccountMode.MessageAllAccModel;
import com.norlatra.retrofitHelper.netModel.allAccountMode.Options;
import com.norlatra.retrofitHelper.netModel.allAccountMode.Search;
import com.norlatra.retrofitHelper.netModel.messageModel.BlockRequestRootModel;
import com.norlatra.retrofitHelper.netModel.messageModel.BlockedSenders;
import com.norlatra.retrofitHelper.netModel.messageModel.Common;
import com.norlatra.retrofitHelper.netModel.messageModel.Entry;
import com.norlatra.retrofitHelper.netModel.messageModel.InitialAttach;
import com.norlatra.retrofitHelper.netModel.messageModel.ResMessage;
import com.norlatra.retrofitHelper.netModel.messageModel.RootAttachModel;
import com.norlatra.retrofitHelper.netModel.messageModel.RootMetadataModel;
import com.norlatra.retrofitHelper.netModel.messageModel.SaveToDraftRootModel;
import com.norlatra.retrofitHelper.netModel.messageModel.SendMessageRootModel;
import com.norlatra.retrofitHelper.netModel.synchModel.InitialMessage;
import com.norlatra.utils.MessagesUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringEscapeUtils;

import retrofit2.Call;
import retrofit2.Response;

import static com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper.ErrorMsgType.CANT_DOWNLOAD_ATTACHMENTS_INFO_ERROR;
import static com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper.ErrorMsgType.CONNECTION_TROUBLE;
import static com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper.ErrorMsgType.MEMBER_IS_DISABLED_FOR_SENDING;
import static com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper.ErrorMsgType.MSG_WITH_SAME_CLIENT_ID;
import static com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR;
import static com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper.ErrorMsgType.SMTP_OR_OTHER_SERVICE_ERROR;
import static com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper.ErrorMsgType.VARIOUS_SENDING_FAILURE;

/**
 * Inherits the connectivity check, error collection, API instance lookup and the device
 * identifiers mAndroidID and mRegisteredGCMDeviceId that most calls below send along.
 */
public class MessageNetworkWrapper extends BasicsNetworkWrapper {
    /**
     * Result of the last search or folder-list request; those requests reset it to null on entry,
     * so a failed call leaves null rather than an older list.
     */
    private List<Message> m_arrListOfMessages = null;
    /**
     * Result of sendMessageAttachmentsListRequest; reset to null on entry and filled only when the
     * server returned at least one attachment.
     */
    private List<Attachment> m_arrListOfAttachments = null;
    /**
     * Single message produced by the metadata, details, draft and send requests. The details,
     * draft and send paths clear it before building their call, while sendMetadataOfMessage only
     * overwrites it on success, so after a failure there it can still hold an earlier message.
     */
    private Message m_requestedMessage = null;

    /**
     * Filled by sendSearchMessagesListRequest and sendFolderMessagesListRequest when they parse a
     * 200 reply; the quick-filter request clears it and returns its list directly instead.
     */
    public List<Message> getListOfMessages() {
        return m_arrListOfMessages;
    }

    private void setListOfMessages (List<Message> arrList) {
        m_arrListOfMessages = arrList;
    }

    public List<Attachment> getListOfAttachments() {
        return m_arrListOfAttachments;
    }

    private void setListOfAttachmentInfo (List<Attachment> arrList) {
        m_arrListOfAttachments = arrList;
    }

    public Message getRequestedMessage() {
        return m_requestedMessage;
    }

    private void setRequestedMessage (Message item) {
        m_requestedMessage = item;
    }

    public static final String TAG = MessageNetworkWrapper.class.getName();

    /**
     * Fetches a message's metadata and, on HTTP 200, converts it through prepareMessage into
     * getRequestedMessage(). An authorization failure recognised by the interceptor returns false
     * with a connection-trouble reason, while any other non-200 status returns false without
     * setting a reason. execute() runs the request on the calling thread, so this must not be
     * called from Android's main thread.
     */
    public boolean sendMetadataOfMessage(Context context, final String strToken, final String strMessageId,
                                         final long nMemberId, final String strFolderId) {

        boolean bRes = false;

        final boolean bInternetConnected = isInternetConnected();
        if ( bInternetConnected ) {

            Call<RootMetadataModel> call = getRootMetadataModelCall(context, strToken, strMessageId, nMemberId, strFolderId);

            try {
                Response<RootMetadataModel> response = call.execute();
                // The interceptor gets the raw status first; when it treats the status as an
                // authorization failure the method stops before any body is read.
                NotAuthorizedUserInterceptor interceptor = new NotAuthorizedUserInterceptor(nMemberId, strToken);
                if (interceptor.processNotAuthorizedError(response.code())) {
                    getErrorMsgCollector().setErrorReason( getErrorMsg(CONNECTION_TROUBLE, context) );
                    return false;
                } else if (HttpURLConnection.HTTP_OK == response.code()) {
                    RootMetadataModel rootModel = response.body();
                    // prepareMessage can throw UnsupportedEncodingException, which is an
                    // IOException and so lands in the catch below.
                    Message msgObj = prepareMessage(rootModel);
                    setRequestedMessage(msgObj);

                    bRes = true;
                }

            } catch (IOException e) {
                obtainError(context, e);
                e.printStackTrace();
            }

        } else {
            getErrorMsgCollector().setErrorReason( getErrorMsg(NO_INTERNET_CONNECTION_ERROR, context) );
        }

        return bRes;
    }

    /**
     * Builds the metadata call on the member's API instance; the fixed string arguments go to the
     * API unchanged, and the device identifiers come from the base class.
     */
    private Call<RootMetadataModel> getRootMetadataModelCall(Context context, String strToken, String strMessageId, long nMemberId, String strFolderId) {
        Mail2WorldApi mail2WorldApi = getMail2WorldApi(context, nMemberId);

        return mail2WorldApi.sendMetadataOfMessage(strToken,
                strFolderId,
                strMessageId,
                "unix",
                "1",
                "1",
                "1",
                "0",
                "1",
                mAndroidID,
                mRegisteredGCMDeviceId);
    }

    /**
     * Normalises a server message for local use. The sender name and subject are HTML-decoded
     * twice, so "&amp;amp;" ends up as "&". The text, HTML, part-body and draft fields are
     * unescaped with unescapeHtml4, the folder id is lower-cased, and the message is marked as not
     * content-loaded but already sent. A null rootModel raises NullPointerException.
     */
    private Message prepareMessage(RootMetadataModel rootModel) throws UnsupportedEncodingException {
        Message msgObj = rootModel.getMessage();
        msgObj.setOriginalDraftSession("");
        String buffName = Utils.fromHtml(Utils.fromHtml(msgObj.getFromName()).toString()).toString();
        // The bytes of the decoded string are re-read with the named charset, and that String
        // constructor is why the method declares UnsupportedEncodingException.
        msgObj.setFromName(new String(buffName.getBytes(), "UTF-8"));
        msgObj.setToEmail(msgObj.getToEmail().trim());
        msgObj.setCC(msgObj.getCC());
        msgObj.setBCC(msgObj.getBCC());

        String buffSubj = Utils.fromHtml(Utils.fromHtml(msgObj.getSubject()).toString()).toString();
        msgObj.setSubject(new String(buffSubj.getBytes(), "UTF-8"));
        msgObj.setBodyText(StringEscapeUtils.unescapeHtml4(msgObj.getBodyText()));

        // a body made only of line breaks becomes empty
        String bodyText = msgObj.getBodyText().replaceAll("\n", "").replaceAll("\r", "");
        // The stripped value is stored only when stripping leaves nothing; a body with any other
        // character keeps its original line breaks.
        if (TextUtils.isEmpty(bodyText)) {
            msgObj.setBodyText(bodyText);
        }

        // Runs after the sender name and subject are decoded above, so it works on the decoded
        // values; the HTML and draft fields are unescaped only afterwards.
        MessagesUtils.initLowCaseValues(msgObj);

        msgObj.setBodyHTML( StringEscapeUtils.unescapeHtml4(msgObj.getBodyHTML()));
        msgObj.setPartBodyText(StringEscapeUtils.unescapeHtml4(msgObj.getPartBodyText()));

        msgObj.setDraft(StringEscapeUtils.unescapeHtml4(msgObj.getDraft()));

        // Lower-cased like the message and attachment server ids in updateAttach, so ids built by
        // this class share one case.
        msgObj.setMsgFolderId(msgObj.getMsgFolderId().toLowerCase());

        // Set to 0 here; prepareDetailMessage, which starts from this method, overrides it with 1
        // once the full content fields are unescaped.
        msgObj.setIsContentLoaded(0);

        msgObj.setIsMsgSent(true);
        return msgObj;
    }

    /**
     * Loads the full message. On 200 the message is built by prepareDetailMessage, which also
     * writes any new attachment rows to the local database, and is stored in
     * getRequestedMessage(). For other statuses the raw error body is kept in m_strResponse and
     * false is returned. As with the other requests, execute() blocks the calling thread.
     */
    public boolean sendMessageDetailsRequest(Context context, final String strToken, final String strMessageId,
                                             final String strFolderId, final long nMemberId, final boolean bIsFolderTrash,
                                             final boolean bIsLoadAttachInfo) {

        boolean bRes = false;
        // Cleared first, so a caller never reads the previous message after this request fails.
        setRequestedMessage( null );

        final boolean bInternetConnected = isInternetConnected();
        if (bInternetConnected) {

            Call<RootMetadataModel> call = getRootMetadataModelCall(context, strToken, strMessageId, strFolderId, nMemberId, bIsLoadAttachInfo);

            try {
                Response<RootMetadataModel> response = call.execute();
                // The status is saved in the shared mResponseCode before any parsing, so the catch
                // block below can tell a server error from other failures.
                mResponseCode = response.code();
                NotAuthorizedUserInterceptor interceptor = new NotAuthorizedUserInterceptor(nMemberId, strMessageId);
                if (interceptor.processNotAuthorizedError(mResponseCode)) {
                    getErrorMsgCollector().setErrorReason( getErrorMsg(CONNECTION_TROUBLE, context) );
                    return false;
                } else if (HttpURLConnection.HTTP_OK == mResponseCode) {
                    RootMetadataModel rootModel = response.body();

                    Message msgObj = prepareDetailMessage(context, rootModel);

                    setRequestedMessage( msgObj );

                    bRes = true;
                } else {
                    // Reading the error body consumes its stream and can itself throw IOException,
                    // which the catch below handles.
                    m_strResponse = response.errorBody().string();
                }

            } catch (IOException e) {

                // A 500 recorded above gets the specific "error opening message" text; every other
                // failure, including encoding errors from prepareDetailMessage, goes through
                // obtainError.
                if (mResponseCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                    getErrorMsgCollector().setErrorReason( context.getString(R.string.toast_error_opening_msg) );
                } else {
                    obtainError(context, e);
                    e.printStackTrace();
                }

            }
        } else {
            getErrorMsgCollector().setErrorReason( getErrorMsg(NO_INTERNET_CONNECTION_ERROR, context) );
        }

        return bRes;
    }

    /**
     * Builds the details call; the include-attachments argument is "1" when bIsLoadAttachInfo is
     * set and empty otherwise, and the other literals go to the API unchanged.
     */
    private Call<RootMetadataModel> getRootMetadataModelCall(Context context,
                                                             final String strToken,
                                                             final String strMessageId,
                                                             final String strFolderId,
                                                             final long nMemberId,
                                                             final boolean bIsLoadAttachInfo) {
        Mail2WorldApi mail2WorldApi = getMail2WorldApi(context, nMemberId);
        String nIncludeAttachments = bIsLoadAttachInfo ? "1" : "";

        return mail2WorldApi.sendMessageDetailsRequest(strMessageId,
                strToken,
                strFolderId,
                "unix",
                "1",
                "1",
                "1",
                "100000",
                nIncludeAttachments,
                "1",
                "1",
                mAndroidID,
                mRegisteredGCMDeviceId);
    }

    /**
     * Extends prepareMessage with the draft and original-message fields, marks the content as
     * loaded and records whether attachments exist. When the server listed attachments, each one
     * is normalised by updateAttach and inserted into the local attachments table only if it is
     * not stored yet, so repeated detail loads do not add duplicate rows.
     */
    private Message prepareDetailMessage(Context context, RootMetadataModel rootModel) throws UnsupportedEncodingException {
        Message msgObj = prepareMessage( rootModel );

        msgObj.setDraftHTML(StringEscapeUtils.unescapeHtml4(msgObj.getDraftHTML()));

        msgObj.setOriginalText(StringEscapeUtils.unescapeHtml4(msgObj.getOriginalText()));
        msgObj.setOriginalHTML(StringEscapeUtils.unescapeHtml4(msgObj.getOriginalHTML()));

        msgObj.setIsContentLoaded(1);

        // put attach info to DB
        String strMsgId = msgObj.getMessageId();
        if (!msgObj.getListOfAttach().isEmpty()) {
            msgObj.setHasAttachment(true);

            int nAttachNumber = 0;
            AttachmentsDBWrapper attachWrapper = new AttachmentsDBWrapper();
            for (Attachment attachObj : msgObj.getListOfAttach()) {
                updateAttach( msgObj, strMsgId, nAttachNumber, attachWrapper, attachObj );
            }

            // Attachment info counts as downloaded only when the server's list was non-empty; an
            // empty list sets both the has-attachment and downloaded flags to false.
            msgObj.setIsAttachmentInfoDownloaded(true);
        } else {
            msgObj.setHasAttachment(false);
            msgObj.setIsAttachmentInfoDownloaded(false);
        }
        return msgObj;
    }

    /**
     * Ties the attachment to its message and member, lower-cases the message and server ids,
     * converts the size to bytes and fills state defaults through prepAttach. It then inserts the
     * attachment only when isAttachExistInDB finds no row for the message id and server id. The
     * existence check uses the message id as passed in, while the stored message id is
     * lower-cased.
     */
    private void updateAttach(Message msgObj, String strMsgId, int nAttachNumber, AttachmentsDBWrapper attachWrapper, Attachment attachObj) {
        attachObj.setMemberId( msgObj.getMemberId() );

        attachObj.setMessageId( strMsgId.toLowerCase() );
        attachObj.setServerId( attachObj.getServerId().toLowerCase() );
        attachObj.setAttachmentNumber( nAttachNumber + 1 );
        attachObj.setThumbnailUrl(StringEscapeUtils.unescapeHtml4( attachObj.getThumbnailUrl() ));
        attachObj.setLink(StringEscapeUtils.unescapeHtml4(attachObj.getLink()));

        // The server size is multiplied by 1024, so a reported 15 becomes 15 × 1024 = 15360 bytes.
        attachObj.setSize( attachObj.getSize() * 1024L ); // convert to bytes
        prepAttach(attachObj);

        // The lookup runs after the server id was lower-cased above, so it uses the same form that
        // insert stores.
        Object attach = attachWrapper.isAttachExistInDB(strMsgId, attachObj.getServerId());
        if (attach == null) {
            attachWrapper.insert(attachObj);
        }
    }

    /**
     * Stamps issued and updated with the current time, derives the extension from the original
     * file name and sets fixed download, upload and type state values. Detail loading and
     * attachment listing both call this, so both produce attachments in the same starting state.
     */
    private void prepAttach(Attachment attachObj) {
        attachObj.setIssued(Utils.getCurrentTimeStamp());
        attachObj.setUpdated(Utils.getCurrentTimeStamp());
        String strFileExtension = FileUtils.getFileExtensionFromFileName(attachObj.getOriginalFileName());
        attachObj.setExtension(strFileExtension);
        attachObj.setAttachmentDownloadingState(0);
        attachObj.setAttachmentUploadingState(-1);
        attachObj.setAttachmentType(1);
    }


    /**
     * Searches messages in the given account or, in all-account mode, in every enabled account, 50
     * results per page with nStartDiap as the page number. The main criterion always comes first,
     * with its field taken from searchCriteria and strSearchText as its value; optional criteria
     * are appended only for the filters the caller set. On 200 the messages of all accounts are
     * flattened into getListOfMessages() and true is returned.
     */
    public boolean sendSearchMessagesListRequest(Context context, Account account, final String strToken,
                                                 final String strSessionId, final String strSearchText,
                                                 final int nStartDiap, String searchUserName,
                                                 final boolean bIsUnreadOnly, final boolean bIsMarkedOnly,
                                                 final boolean bIsHasAttachedOnly, String folderId,
                                                 String strStartDate, String strEndDate, String folderSize,
                                                 SearchScreenPresenter.SearchCriteria searchCriteria) {

        // Starts as true, but every branch below assigns it before the return.
        boolean bRes = true;
        setListOfMessages( null );


        List<Criterias> criteriasList = new ArrayList<>();
        Options options = new Options();
        // One Criterias object is used for the main criterion; each optional filter then allocates
        // a fresh one, so entries already in the list are not overwritten.
        Criterias criterias = new Criterias();

        final boolean bInternetConnected = isInternetConnected();
        if ( bInternetConnected ) {
            AccountEngine engine = new AccountEngine();
            List<Account> accountList = new ArrayList<>();
            // An all-account Account stands for every enabled account, and each one is sent as its
            // own AccountRequest so the server answers per account.
            if (account.isAllAccountMode()) {
                accountList.addAll(engine.getAllEnabledAccounts());
            } else {
                accountList.add(account);
            }

            List<AccountRequest> requestAccounts = new ArrayList<>();
            for (Account oneAccount:accountList) {
                AccountRequest item = new AccountRequest(oneAccount);
                requestAccounts.add(item);
            }

            AllAccountRequestBody requestBody = new AllAccountRequestBody();
            requestBody.setRequestAccounts(requestAccounts);

            // nStartDiap goes straight into the page number, and the page size is fixed at 50.
            options.setPageNumber(nStartDiap);
            options.setPageSize(50);

            Search search = new Search();

            search.setMode("mobile");
            search.setAddRecent(true);

            criterias.setField(searchCriteria.getSearchCriteriaType());
            criterias.setValue(strSearchText);
            criteriasList.add(criterias);

            // Only null skips the contact criterion; an empty name is still sent.
            if (searchUserName != null) {
                criterias = new Criterias();
                criterias.setField("contact");
                criterias.setValue(searchUserName);
                criteriasList.add(criterias);
            }

            // The three flag filters each add a separate "type" criterion, so with all three set
            // the list holds three "type" entries.
            if (bIsUnreadOnly) {
                criterias = new Criterias();
                criterias.setField("type");
                criterias.setValue("unread");
                criteriasList.add(criterias);
            }

            if (bIsMarkedOnly) {
                criterias = new Criterias();
                criterias.setField("type");
                criterias.setValue("starred");
                criteriasList.add(criterias);
            }

            if (bIsHasAttachedOnly) {
                criterias = new Criterias();
                criterias.setField("type");
                criterias.setValue("withattach");
                criteriasList.add(criterias);
            }

            // TextUtils.isEmpty treats null and "" alike, so either one leaves out the folder
            // criterion.
            if (!TextUtils.isEmpty(folderId)) {
                criterias = new Criterias();
                criterias.setField("folder");
                criterias.setValue(folderId);
                criteriasList.add(criterias);
            }

            // The date range needs both ends, which are joined with a hyphen as given, so start X
            // and end Y become "X-Y"; with either end missing no date criterion is sent.
            if (!TextUtils.isEmpty(strStartDate) && !TextUtils.isEmpty(strEndDate)) {
                criterias = new Criterias();
                criterias.setField("date");
                String dateString = strStartDate + "-" + strEndDate;
                criterias.setValue(dateString);
                criteriasList.add(criterias);
            }

            if (!TextUtils.isEmpty(folderSize)) {
                criterias = new Criterias();
                criterias.setField("size");
                criterias.setValue(folderSize);
                criteriasList.add(criterias);
            }

            search.setCriterias(criteriasList);

            options.setSearch(search);
            requestBody.setOptions(options);

            Call<AllAccountResponseBody> call =  getRootSearchModelCall(context, requestBody);

            try {
                Response<AllAccountResponseBody> response = call.execute();

                NotAuthorizedUserInterceptor interceptor = new NotAuthorizedUserInterceptor(account.getMemberId(), strToken);
                if (interceptor.processNotAuthorizedError(response.code())) {
                    getErrorMsgCollector().setErrorReason( getErrorMsg(CONNECTION_TROUBLE, context) );
                    return false;
                } else if (HttpURLConnection.HTTP_OK == response.code()) {
                    AllAccountResponseBody rootModel = response.body();
                    List<Message> arrList = new ArrayList<>();
                    List<AccountResponse> accounts = rootModel.getAccounts();
                    // Accounts whose data is null are skipped. Each message is stamped with the
                    // member id of the account it came under, so results from several accounts
                    // keep their origin.
                    for (AccountResponse serverAccount:accounts) {
                        if (serverAccount.getData() != null) {
                            for (MessageAllAccModel serverMessage : serverAccount.getData().getMessages()) {
                                Message item = new Message(serverMessage);
                                updateMess(serverAccount.getMemberId(), item);
                                arrList.add(item);
                            }
                        }
                    }

                    setListOfMessages(arrList);
                    bRes = true;
                } else {
                    bRes = false;
                }

            } catch (IOException e) {
                // UnsupportedEncodingException from updateMess is an IOException too, so a
                // decoding failure also ends here with false.
                obtainError(context, e);
                e.printStackTrace();
                bRes = false;
            }
        } else {
            getErrorMsgCollector().setErrorReason( getErrorMsg(NO_INTERNET_CONNECTION_ERROR, context) );
            bRes = false;
        }

        return bRes;
    }

    /**
     * The API instance is taken from the request body, which may list several accounts, rather
     * than from a single member id.
     */
    private Call<AllAccountResponseBody> getRootSearchModelCall(Context context, AllAccountRequestBody requestBody) {
        Mail2WorldApi mail2WorldApi = getMail2WorldApi(context, requestBody);

        return mail2WorldApi.sendSearchMessagesListRequestAllAcc("1", mAndroidID, requestBody);
    }

    /**
     * Converts initial sync messages for one member through NetworkModelConverter and then
     * normalises each with updateMess, in input order.
     */
    private ArrayList<Message> prepareInitMessages(List<InitialMessage> initMessages, long memberId) throws UnsupportedEncodingException {
        ArrayList<Message> arrList = new ArrayList<>();
        for (InitialMessage initMessage : initMessages) {
            Message item = NetworkModelConverter.toMessage(initMessage);
            updateMess(memberId, item);
            arrList.add(item);
        }
        return arrList;
    }

    /**
     * HTML is decoded twice, so doubly escaped text such as "&amp;amp;" ends up as "&". Lower-case
     * copies are made after decoding so that searches match the visible text.
     */
    private void updateMess(long memberId, Message item) throws UnsupportedEncodingException {
        item.setMemberId(memberId);
        String buffName = Utils.fromHtml(Utils.fromHtml(item.getFromName()).toString()).toString();
        item.setFromName(new String(buffName.getBytes(), "UTF-8"));

        buffName = Utils.fromHtml(Utils.fromHtml(item.getToEmail()).toString()).toString();
        // The recipient is also trimmed after decoding, unlike the sender name and subject.
        item.setToEmail(new String(buffName.getBytes(), "UTF-8").trim());

        buffName = Utils.fromHtml(Utils.fromHtml(item.getSubject()).toString()).toString();
        item.setSubject(new String(buffName.getBytes(), "UTF-8"));

        item.setSubjectLowerCase(item.getSubject().toLowerCase());
        item.setFromEmailLowerCase(item.getFromEmail().toLowerCase());
        item.setFromNameLowerCase(item.getFromName().toLowerCase());
        item.setToEmailLowerCase(item.getToEmail().toLowerCase());

        item.setIsFlagged(item.getIsFlagged());
        item.setPartBodyText(StringEscapeUtils.unescapeHtml4(item.getPartBodyText()));

        // Resets local state so a listed message counts as headers only, not moving and already on
        // the server; within this class, full content and attachment info are set only by
        // prepareDetailMessage.
        item.setIsAttachmentInfoDownloaded(false);
        item.setIsContentLoaded(0);
        item.setIsMsgMoving(false);
        item.setIsMsgSent(true);
        // A null client message id from the server would make toLowerCase throw
        // NullPointerException.
        item.setClientMessageId(item.getClientMessageId().toLowerCase());
    }

    /**
     * Flattens per-account folder-list results into one list, setting each message's member id
     * from its account. Unlike the search parser it does not skip an account whose data is null;
     * that case raises NullPointerException, which sendFolderMessagesListRequest catches.
     */
    private ArrayList<Message> prepareFolderMessages(AllAccountResponseBody rootModel, String folderId) throws UnsupportedEncodingException {
        ArrayList<Message> arrList = new ArrayList<>();
        List<AccountResponse> accounts = rootModel.getAccounts();
        for (AccountResponse serverAccount : accounts) {
            for (MessageAllAccModel serverMessage : serverAccount.getData().getMessages()) {
                Message item = new Message(serverMessage);
                item.setMemberId(serverAccount.getMemberId());
                updateMess(serverAccount.getMemberId(), item);
                arrList.add(item);
            }
        }
        return arrList;
    }

    /**
     * Returns the filtered list directly; getListOfMessages() is only cleared. filterMode is sent
     * as its decimal string, and filterValue goes into a field chosen by mode, as traced below,
     * while mode 6 builds its value from the two time bounds in the call builder. A non-200 status
     * returns an empty list, and IOException is not caught, so it reaches the caller. The
     * application context is used because no context is passed in.
     */
    public List<Message> sendFolderMessagesListQuickFilterRequest(Account account, final String folderId, String folderSysName,
                                                                  final long nBeforeInSeconds, final long nFromInSeconds,
                                                                  final long nPageNum, final long nPerPage,
                                                                  final int filterMode,
                                                                  final String filterValue) throws IOException {
        Log.d("sendFolderMessagesList", "sendFolderMessagesListQuickFilterRequest "  );

        setListOfMessages( null );

        ArrayList<Message> arrList = new ArrayList<>();

        final boolean bInternetConnected = isInternetConnected();
        if ( bInternetConnected ) {

            // Example: filterMode 14 with filterValue "x" gives senderName "x" and otherValue "";
            // mode 13 gives the reverse, and any other mode leaves both empty.
            final String senderName = 14 == filterMode ? filterValue : "";
            final String otherValue = 13 == filterMode ? filterValue : "";

            Context context = Mail2WorldApplication.getAppContext();
            Call<AllAccountResponseBody> call = getRootSearchModelCall(context, account, folderId, folderSysName,
                    nBeforeInSeconds, nFromInSeconds, nPageNum, nPerPage, String.valueOf(filterMode), senderName, otherValue);

            Response<AllAccountResponseBody> response = call.execute();

            if (HttpURLConnection.HTTP_OK == response.code()) {
                AllAccountResponseBody rootModel = response.body();
                arrList = prepareFolderMessages(rootModel, folderId);
            }
        } else {
            // With no connection the empty list is returned and only the error reason records why.
            getErrorMsgCollector().setErrorReason( getErrorMsg(NO_INTERNET_CONNECTION_ERROR, Mail2WorldApplication.getAppContext()) );
        }

        return arrList;
    }

    /**
     * Loads one page of a folder into getListOfMessages(): a single account is addressed by folder
     * id, all-account mode by system name. The optional AsyncTask is checked three times: before
     * the call is built, after the response arrives and at the end. A cancelled task makes the
     * method return false. IOException from execute() is declared rather than caught; only
     * NullPointerException during parsing is caught.
     */
    public boolean sendFolderMessagesListRequest(Context context, Account account, final String folderId, String folderSysName,
                                                 final long beforeInSeconds, final long fromInSeconds,
                                                 final long nPageNum, final long nPerPage,
                                                 AsyncTask<Void, Void, List<Message>> task) throws IOException {
        Log.d("sendFolderMessagesList", "sendFolderMessagesListRequest "  );

        boolean bRes = false;
        setListOfMessages( null );


        final boolean bInternetConnected = isInternetConnected();
        if ( bInternetConnected ) {
            if (task != null && task.isCancelled()) {
                return false;
            }

            Call<AllAccountResponseBody> call = getRootSearchModelCall(context, account, folderId, folderSysName,
                    beforeInSeconds, fromInSeconds, nPageNum, nPerPage, "", "", "");

            try {
                Response<AllAccountResponseBody> response = call.execute();

                if (HttpURLConnection.HTTP_OK == response.code()) {
                    AllAccountResponseBody rootModel = response.body();

                    // Checked after the network round trip, so a task cancelled while waiting does
                    // not store a parsed list.
                    if (task != null && task.isCancelled()) {
                        return false;
                    }

                    ArrayList<Message> messList = prepareFolderMessages(rootModel, folderId);

                    setListOfMessages(messList);

                    // mResponseCode is written only on success; other statuses leave the earlier
                    // value and return false without a reason.
                    mResponseCode = HttpURLConnection.HTTP_OK;
                    bRes = true;
                }
            } catch (NullPointerException e) {
                obtainError(context, e);
                e.printStackTrace();
                bRes = false;
            }

        } else {
            getErrorMsgCollector().setErrorReason( getErrorMsg(NO_INTERNET_CONNECTION_ERROR, context) );
            bRes = false;
        }

        // This last check covers cancellation during parsing; the list may already be stored in
        // the field even though false is returned.
        if (task != null && task.isCancelled()) {
            return false;
        }

        return bRes;
    }

    /**
     * Builds a list or filter request body for one account or for all enabled accounts. The before
     * bound always goes into the options, while the from bound is used only in the mode-6 range
     * value. A non-empty filterMode switches the endpoint from "list" to "filter" and attaches a
     * single FilterResponse.
     */
    private Call<AllAccountResponseBody> getRootSearchModelCall(Context context, Account account, String folderId, String folderSysName,
                                                                long nBeforeInSeconds, long nFromInSeconds, long nPageNum, long nPerPage,
                                                                String filterMode, String senderName, String senderValue) {


        Log.d("getRootSearchModelCall", "getRootSearchModelCall " + account.getMemberId());
        Options options = new Options();
        AccountEngine engine = new AccountEngine();
        List<Account> accountList = new ArrayList<>();
        // Zero or negative bounds become null instead of a number, so 0 gives null and 3600 gives
        // "3600".
        String nFromInSeconds1 = nFromInSeconds > 0 ? Long.toString(nFromInSeconds) : null;
        String nBeforeInSeconds1 = nBeforeInSeconds > 0 ? Long.toString(nBeforeInSeconds) : null;

        // In all-account mode the options carry the folder system name; a single account uses its
        // folder id instead.
        if (account.isAllAccountMode()) {
            accountList.addAll(engine.getAllEnabledAccounts());
            options.setFolderSysName(folderSysName);
        } else {
            accountList.add(account);
            options.setFolderId(folderId);
        }

        List<AccountRequest> requestAccounts = new ArrayList<>();
        for (Account oneAccount:accountList) {
            AccountRequest item = new AccountRequest(oneAccount);
            requestAccounts.add(item);
        }

        String endPoint = "list";

        AllAccountRequestBody requestBody = new AllAccountRequestBody();
        requestBody.setRequestAccounts(requestAccounts);

        // Page number and size are cast to int, so long values outside the int range are
        // truncated.
        options.setPageNumber((int) nPageNum);
        options.setPageSize((int) nPerPage);

        options.setBefore(nBeforeInSeconds1);

        // filterMode must be numeric here, because Integer.valueOf throws NumberFormatException
        // otherwise; the callers in this class pass "" or String.valueOf of an int.
        if (!filterMode.isEmpty()) {
            endPoint = "filter";

            List<FilterResponse> list = new ArrayList<>();
            FilterResponse item = new FilterResponse();
            item.setMode(filterMode);

            // Mode 6 sends "from-before", so from 1000 and before 2000 give "1000-2000". Modes
            // other than 6, 13 and 14 send a filter that carries only the mode.
            if (6 == Integer.valueOf(filterMode)){
                item.setValue(nFromInSeconds1 + "-" + nBeforeInSeconds1);
            } else if (13 == Integer.valueOf(filterMode)){
                item.setValue(senderValue);
            } else if (14 == Integer.valueOf(filterMode)){
                item.setValue(senderName);
            }

            list.add(item);
            options.setFilters(list);
        }

        requestBody.setOptions(options);

        Mail2WorldApi mail2WorldApi = getMail2WorldApi(context, requestBody);

        return mail2WorldApi.sendAllAccFolderMessagesListRequest(endPoint, "1",
                mAndroidID, requestBody);
    }

    /**
     * On 200 the feed entries become Attachments, and the method returns true only when at least
     * one comes back; an empty feed sets the attachments-info error instead. Statuses that are
     * neither 200 nor handled by the interceptor return false without a reason.
     */
    public boolean sendMessageAttachmentsListRequest(Context context, final long nMemberId, final String strMessageId,
                                                     final String strToken, final String strAccountName) {

        boolean bRes = false;
        setListOfAttachmentInfo( null );

        final boolean bInternetConnected = isInternetConnected();
        if ( bInternetConnected ) {

            Call<RootAttachModel> call = getRootAttachModelCall(context, nMemberId, strMessageId, strToken, strAccountName);

            try {
                Response<RootAttachModel> response = call.execute();
                NotAuthorizedUserInterceptor interceptor = new NotAuthorizedUserInterceptor(nMemberId, strToken);
                if (interceptor.processNotAuthorizedError(response.code())) {
                    getErrorMsgCollector().setErrorReason( getErrorMsg(CONNECTION_TROUBLE, context) );
                    return false;
                } else if (HttpURLConnection.HTTP_OK == response.code()) {
                    RootAttachModel arrList = response.body();
                    ArrayList<Attachment> arrListOfAttachmentsNetwork = getAttachments(strMessageId, arrList.getFeed().getEntry());
                    if (arrListOfAttachmentsNetwork.size() > 0) {
                        setListOfAttachmentInfo( arrListOfAttachmentsNetwork );
                        bRes = true;
                    } else {
                        getErrorMsgCollector().setErrorReason( getErrorMsg(CANT_DOWNLOAD_ATTACHMENTS_INFO_ERROR, context) );
                    }
                }

            } catch (IOException e) {
                obtainError(context, e);
                e.printStackTrace();
            }
        } else {
            getErrorMsgCollector().setErrorReason( getErrorMsg(NO_INTERNET_CONNECTION_ERROR, context) );
        }
        return bRes;
    }

    /**
     * Each converted attachment gets the given message id, attachment number 1 and the prepAttach
     * defaults. Unlike updateAttach it does not lower-case ids, rescale the size or touch the
     * database.
     */
    private ArrayList<Attachment> getAttachments(String strMessageId, ArrayList<InitialAttach> attachs) {
        ArrayList<Attachment> arrList = new ArrayList<>();
        for (InitialAttach initAttach : attachs) {
            Attachment attach = NetworkModelConverter.toAttachment(initAttach);
            attach.setMessageId( strMessageId );
            attach.setAttachmentNumber(1);
            prepAttach(attach);
            arrList.add(attach);
        }
        return arrList;
    }

    /**
     * Sends the token, message id and account name together with the device identifiers from the
     * base class.
     */
    private Call<RootAttachModel> getRootAttachModelCall(Context context, final long nMemberId, final String strMessageId,
                                                         final String strToken, final String strAccountName) {
        Mail2WorldApi mail2WorldApi = getMail2WorldApi(context, nMemberId);

        return mail2WorldApi.sendMessageAttachmentsListRequest(strToken,
                strMessageId,
                "1",
                mAndroidID,
                mRegisteredGCMDeviceId,
                strAccountName,
                "unix");
    }

    /**
     * Saves a draft that has no attachment lists. Success is HTTP 201 only: the server's message
     * is given the caller's client message id, converted and stored in getRequestedMessage().
     * Other statuses and IOException return false, and only the offline and authorization cases
     * set a specific reason here.
     */
    public boolean sendSaveMessageToDraftsRequest(Context context, String strToken, String strAccountName,
                                                  String strUserName, long nMemberId, String strMessageId,
                                                  final String strUserDisplayName,
                                                  String strSender, String strReceiversCommaSeparated,
                                                  String strCCReceiversCommaSeparated,
                                                  String strBCCReceiversCommaSeparated, String strSubject,
                                                  String strNewMsgBody, String strFullHTMLMsgBody,
                                                  boolean bHasAttachment, boolean bIsForwarded, boolean bIsReplied,
                                                  boolean bIsFlagged, long nPriority, long nEntryId, String forwardedOrRepliedMessageId,
                                                  boolean bIsRequestReceipt, long selectedAccountId,
                                                  boolean bIsRequestDeliveryReceipt, boolean bIsInlineImage, boolean bIsCachedImage, String strClientMessageId) {

        boolean bRes = true;
        final boolean bInternetConnected = isInternetConnected();
        if ( bInternetConnected ) {
            setRequestedMessage( null );

            Call<SaveToDraftRootModel> call = getSaveToDraftRootModelCall(context, strToken, strAccountName, nMemberId,
                    strMessageId, strUserDisplayName, strSender, strReceiversCommaSeparated,
                    strCCReceiversCommaSeparated, strBCCReceiversCommaSeparated,
                    strSubject, strNewMsgBody, strFullHTMLMsgBody, bHasAttachment,
                    bIsForwarded, bIsReplied, bIsFlagged, nPriority, nEntryId, forwardedOrRepliedMessageId, bIsRequestReceipt,
                    selectedAccountId, bIsRequestDeliveryReceipt, bIsInlineImage, bIsCachedImage, strClientMessageId);

            try {
                Response<SaveToDraftRootModel> response = call.execute();
                NotAuthorizedUserInterceptor interceptor = new NotAuthorizedUserInterceptor(nMemberId, strToken);
                if (interceptor.processNotAuthorizedError(response.code())) {
                    getErrorMsgCollector().setErrorReason( getErrorMsg(CONNECTION_TROUBLE, context) );
                    return false;
                } else if (HttpURLConnection.HTTP_CREATED == response.code()) {
                    SaveToDraftRootModel rootModel = response.body();
                    ResMessage messageW = rootModel.getMessage();
                    // The client id is written onto the server's message before conversion, so the
                    // converted Message carries it.
                    messageW.setClientMessageId(strClientMessageId);
                    setRequestedMessage(NetworkModelConverter.toMessage(messageW));
                    bRes = true;
                } else {
                    bRes = false;
                }
            } catch (IOException e) {
                obtainError(context, e);
                e.printStackTrace();
                bRes = false;
            }
        } else {
            getErrorMsgCollector().setErrorReason( getErrorMsg(NO_INTERNET_CONNECTION_ERROR, context) );
            bRes = false;
        }

        return bRes;
    }

    /**
     * Turns the receipt booleans into "1" or an empty value, wraps the fields from
     * prepareMessageForReq in a RootMetadataModel and posts it through the member's API instance.
     * selectedAccountId is passed on as the alias.
     */
    private Call<SaveToDraftRootModel> getSaveToDraftRootModelCall(Context context, String strToken, String strAccountName,
                                                                   long nMemberId,
                                                                   String strMessageId, String strUserDisplayName,
                                                                   String strSender,
                                                                   String strReceiversCommaSeparated,
                                                                   String strCCReceiversCommaSeparated,
                                                                   String strBCCReceiversCommaSeparated,
                                                                   String strSubject, String strNewMsgBody,
                                                                   String strFullHTMLMsgBody, boolean bHasAttachment,
                                                                   boolean bIsForwarded, boolean bIsReplied,
                                                                   boolean bIsFlagged, long nPriority, long nEntryId,
                                                                   String forwardedOrRepliedMessageId, boolean bIsRequestReceipt,
                                                                   long selectedAccountId, boolean bIsRequestDeliveryReceipt,
                                                                   boolean bIsInlineImage, boolean bIsCachedImage,
                                                                   String strClientMessageId) {

        Mail2WorldApi mail2WorldApi = getMail2WorldApi(context, nMemberId);

        final String requestReceipt;
        if (bIsRequestReceipt) {
            requestReceipt = "1";
        } else {
            requestReceipt = "";
        }

        final String deliveryReceiptFlag;
        if (bIsRequestDeliveryReceipt) {
            deliveryReceiptFlag = "1";
        } else {
            deliveryReceiptFlag = "";
        }

        RootMetadataModel reqModel = prepareRequestModel(nMemberId, strMessageId, strUserDisplayName, strSender,
                strReceiversCommaSeparated, strCCReceiversCommaSeparated,
                strBCCReceiversCommaSeparated, strSubject, strNewMsgBody,
                strFullHTMLMsgBody, bHasAttachment, bIsForwarded, bIsReplied, bIsFlagged,
                nPriority, nEntryId, forwardedOrRepliedMessageId,
                selectedAccountId, bIsInlineImage, bIsCachedImage, strClientMessageId);

        return mail2WorldApi.sendSaveMessageToDraftsRequest(
                reqModel,
                strToken,
                "1",
                mAndroidID,
                mRegisteredGCMDeviceId,
                strAccountName,
                "1",
                requestReceipt,
                deliveryReceiptFlag);
    }

    /**
     * Wraps the Message built by prepareMessageForReq in a RootMetadataModel, the body type the
     * draft endpoint takes.
     */
    private RootMetadataModel prepareRequestModel(long nMemberId, String strMessageId, String strUserDisplayName, String strSender,
                                                  String strReceiversCommaSeparated, String strCCReceiversCommaSeparated,
                                                  String strBCCReceiversCommaSeparated, String strSubject,
                                                  String strNewMsgBody, String strFullHTMLMsgBody,
                                                  boolean bHasAttachment, boolean bIsForwarded, boolean bIsReplied, boolean bIsFlagged,
                                                  long nPriority, long nEntryId, String forwardedOrRepliedMessageId, long alias,
                                                  boolean bIsInlineImage, boolean bIsCachedImage, final String strClientMessageId) {
        RootMetadataModel reqModel = new RootMetadataModel();
        reqModel.setMessage(prepareMessageForReq(nMemberId, strMessageId, strUserDisplayName, strSender,
                strReceiversCommaSeparated, strCCReceiversCommaSeparated,
                strBCCReceiversCommaSeparated, strSubject, strNewMsgBody,
                strFullHTMLMsgBody, bHasAttachment, bIsForwarded, bIsReplied, bIsFlagged,
                nPriority, nEntryId, forwardedOrRepliedMessageId, alias,
                bIsInlineImage, bIsCachedImage, strClientMessageId));
        return reqModel;
    }

    /**
     * Copies the compose fields onto a new Message. An alias of -1 leaves the alias unset, and a
     * null forwarded or replied id leaves the send action type unset; any other value is stored as
     * given.
     */
    private Message prepareMessageForReq(long nMemberId, String strMessageId, String strUserDisplayName, String strSender,
                                         String strReceiversCommaSeparated, String strCCReceiversCommaSeparated,
                                         String strBCCReceiversCommaSeparated, String strSubject,
                                         String strNewMsgBody, String strFullHTMLMsgBody, boolean bHasAttachment,
                                         boolean bIsForwarded, boolean bIsReplied, boolean bIsFlagged,
                                         long nPriority, long nEntryId, String forwardedOrRepliedMessageId,
                                         long alias, boolean bIsInlineImage, boolean bIsCachedImage, final String strClientMessageId) {
        Message msgObj = new Message();

        msgObj.setMemberId(nMemberId);
        msgObj.setMessageId(strMessageId);
        msgObj.setFromName(strUserDisplayName);
        msgObj.setFromEmail(strSender);
        msgObj.setToEmail(strReceiversCommaSeparated);
        msgObj.setCC(strCCReceiversCommaSeparated);
        msgObj.setBCC(strBCCReceiversCommaSeparated);
        msgObj.setSubject(strSubject);
        msgObj.setBodyText(strNewMsgBody);
        msgObj.setBodyHTML(strFullHTMLMsgBody);
        msgObj.setHasAttachment(bHasAttachment);
        msgObj.setIsForwarded(bIsForwarded);
        msgObj.setIsReplied(bIsReplied);
        msgObj.setIsFlagged(bIsFlagged);
        msgObj.setPriority(nPriority);
        msgObj.setEntryId(nEntryId);
        msgObj.setIsRequestReceipt(bIsInlineImage);
        msgObj.setIsRequestDeliveryReceipt(bIsCachedImage);
        msgObj.setClientMessageId(strClientMessageId);

        if (alias != -1)
            msgObj.setAlias(alias);
        if (null != forwardedOrRepliedMessageId)
            msgObj.setSendActionType(forwardedOrRepliedMessageId);
        return msgObj;
    }

    /**
     * Follows the same flow as plain draft saving, but the request also carries the uploaded,
     * original and drive attachment lists and, when originalAccount is set, the account that
     * originals come from. A drive attachment whose member has no local account makes the call
     * builder throw NullPointerException before the try block, so it reaches the caller.
     */
    public boolean sendSaveMessageWithAttachmentsToDraftsRequest(Context context, String strToken, String strAccountName, String strUserName, long nMemberId, String strMessageId, final String strUserDisplayName, String strSender, String strReceiversCommaSeparated, String strCCReceiversCommaSeparated, String strBCCReceiversCommaSeparated, String strSubject, String strNewMsgBody, String strFullHTMLMsgBody, boolean bHasAttachment, boolean bIsForwarded, boolean bIsReplied, boolean bIsFlagged, long nPriority, long nEntryId, String forwardedOrRepliedMessageId, List<Attachment> items, List<Attachment> itemsForOriginal, List<Attachment> itemsForDrive, boolean bIsRequestReceipt, long selectedAccountId, boolean bIsRequestDeliveryReceipt, String originalAccount, String strAccountOriginalToken, boolean bIsInlineImage, boolean bIsCachedImage, final String strClientMessageId) {

        boolean bRes = true;
        setRequestedMessage(null);

        final boolean bInternetConnected = isInternetConnected();
        if ( bInternetConnected ) {
            Call<SaveToDraftRootModel> call = getSaveToDraftRootModelCall(context, strToken, strAccountName, nMemberId, strMessageId, strUserDisplayName, strSender, strReceiversCommaSeparated, strCCReceiversCommaSeparated, strBCCReceiversCommaSeparated, strSubject, strNewMsgBody, strFullHTMLMsgBody, bHasAttachment, bIsForwarded, bIsReplied, bIsFlagged, nPriority, nEntryId, forwardedOrRepliedMessageId, items, itemsForOriginal, itemsForDrive, bIsRequestReceipt, selectedAccountId, bIsRequestDeliveryReceipt, originalAccount, strAccountOriginalToken, bIsInlineImage, bIsCachedImage, strClientMessageId);

            try {
                Response<SaveToDraftRootModel> response = call.execute();
                NotAuthorizedUserInterceptor interceptor = new NotAuthorizedUserInterceptor(nMemberId, strToken);
                if (interceptor.processNotAuthorizedError(response.code())) {
                    getErrorMsgCollector().setErrorReason( getErrorMsg(CONNECTION_TROUBLE, context) );
                    return false;
                } else if (HttpURLConnection.HTTP_CREATED == response.code()) {
                    SaveToDraftRootModel rootModel = response.body();
                    ResMessage messageW = rootModel.getMessage();
                    messageW.setClientMessageId(strClientMessageId);
                    setRequestedMessage(NetworkModelConverter.toMessage(messageW));
                    bRes = true;
                } else {
                    bRes = false;
                }

            } catch (IOException e) {
                obtainError(context, e);
                e.printStackTrace();
                bRes = false;
            }
        } else {
            getErrorMsgCollector().setErrorReason( getErrorMsg(NO_INTERNET_CONNECTION_ERROR, context) );
            bRes = false;
        }

        return bRes;
    }

    /**
     * Adds a third flag, toOtherAccount, which is "1" when originalAccount is non-empty;
     * prepareToDraftWithAttachMess attaches the lists and the original account data.
     */
    private Call<SaveToDraftRootModel> getSaveToDraftRootModelCall(Context context, String strToken,
                                                                   String strAccountName, long nMemberId,
                                                                   String strMessageId,
                                                                   final String strUserDisplayName, String strSender,
                                                                   String strReceiversCommaSeparated,
                                                                   String strCCReceiversCommaSeparated,
                                                                   String strBCCReceiversCommaSeparated,
                                                                   String strSubject, String strNewMsgBody,
                                                                   String strFullHTMLMsgBody, boolean bHasAttachment,
                                                                   boolean bIsForwarded, boolean bIsReplied,
                                                                   boolean bIsFlagged, long nPriority, long nEntryId,
                                                                   String forwardedOrRepliedMessageId,
                                                                   List<Attachment> items, List<Attachment> itemsForOriginal,
                                                                   List<Attachment> itemsForDrive, boolean bIsRequestReceipt,
                                                                   long selectedAccountId, boolean bIsRequestDeliveryReceipt,
                                                                   String originalAccount, String strAccountOriginalToken,
                                                                   boolean bIsInlineImage, boolean bIsCachedImage, String strClientMessageId) {
        Mail2WorldApi mail2WorldApi = getMail2WorldApi(context, nMemberId);

        final String requestReceipt;
        if (bIsRequestReceipt) {
            requestReceipt = "1";
        } else {
            requestReceipt = "";
        }

        final String deliveryReceiptFlag;
        if (bIsRequestDeliveryReceipt) {
            deliveryReceiptFlag = "1";
        } else {
            deliveryReceiptFlag = "";
        }

        final String toOtherAccount;
        // TextUtils.isEmpty treats null and "" alike, so either one sends an empty flag.
        if (!TextUtils.isEmpty(originalAccount)) {
            toOtherAccount = "1";
        } else {
            toOtherAccount = "";
        }

        Message msgObj = prepareMessageForReq(nMemberId, strMessageId, strUserDisplayName, strSender,
                strReceiversCommaSeparated, strCCReceiversCommaSeparated,
                strBCCReceiversCommaSeparated, strSubject, strNewMsgBody,
                strFullHTMLMsgBody, bHasAttachment, bIsForwarded, bIsReplied, bIsFlagged,
                nPriority, nEntryId, forwardedOrRepliedMessageId,
                selectedAccountId, bIsInlineImage, bIsCachedImage, strClientMessageId);

        prepareToDraftWithAttachMess(items, itemsForOriginal, itemsForDrive, originalAccount, strAccountOriginalToken, msgObj);

        RootMetadataModel reqModel = new RootMetadataModel();
        reqModel.setMessage(msgObj);

        return mail2WorldApi.sendSaveMessageWithAttachmentsToDraftsRequest(
                reqModel,
                strToken,
                "1",
                mAndroidID,
                mRegisteredGCMDeviceId,
                strAccountName,
                "1",
                requestReceipt, deliveryReceiptFlag,
                toOtherAccount);
    }

    /**
     * Fills the attachment parts of an outgoing message and changes the caller's Attachment
     * objects in place. Uploaded items get their file id from the server id and, when the owning
     * account is found locally, that account's token; a missing account is tolerated. Original
     * attachments are passed on unchanged. Drive items get the same file id and token, but a
     * missing account throws NullPointerException naming the member id and file name. Null or
     * empty lists are not set on the message at all.
     */
    private void prepareToDraftWithAttachMess(List<Attachment> items, List<Attachment> itemsForOriginal, List<Attachment> itemsForDrive, String originalAccount, String strAccountOriginalToken, Message msgObj) {
        if (!TextUtils.isEmpty(originalAccount)) {
            msgObj.setOriginalAccount(originalAccount);
            msgObj.setOriginalAccountToken(strAccountOriginalToken);
        }

        if (items != null && !items.isEmpty()) {
            AccountEngine accountEngine = new AccountEngine();
            for (Attachment attach : items) {
                attach.setmFileId(attach.getServerId());

                Account account = accountEngine.getAccountByMemberId(attach.getMemberId());
                if (account != null)
                    attach.setM_strOriginalAccountToken(account.getToken());
            }
            msgObj.setUploadAttachList(items);
        }

        if (itemsForOriginal != null && !itemsForOriginal.isEmpty()) {
            msgObj.setOrigAttachList(itemsForOriginal);
        }

        if (itemsForDrive != null && !itemsForDrive.isEmpty()) {
            AccountEngine engine = new AccountEngine();
            for (Attachment attach : itemsForDrive) {
                attach.setmFileId(attach.getServerId());

                Account account = engine.getAccountByMemberId(attach.getMemberId());
                if (account == null) {
                    throw new NullPointerException(String.format("Can't find origin account for attachment [memberId:%d fileName:%s]",
                            attach.getMemberId(), attach.getOriginalFileName()));
                }
                attach.setM_strOriginalAccountToken(account.getToken());
            }

            msgObj.setDriveAttachList(itemsForDrive);
        }
    }

    /**
     * Sends a composed message and maps statuses as follows. An authorization failure gives false;
     * -6010 disables sending for the member through AccountDBWrapper and gives false. 201 stores
     * the returned message with the client id and the local id as fallback, and gives true. 400,
     * 500 and 403 give false with specific reasons. 409 sets a duplicate-client-id reason but
     * gives true; anything else gives false.
     */
    public boolean sendMessageToServer(Context context, String strToken, String strAccountName, long nMemberId,
                                       String strMessageId, String strUserDisplayName, String strSender,
                                       String strReceiversCommaSeparated, String strCCReceiversCommaSeparated,
                                       String strBCCReceiversCommaSeparated, String strSubject, String strNewMsgBody,
                                       String strFullHTMLMsgBody, boolean bHasAttachment, boolean bIsForwarded,
                                       boolean bIsReplied, boolean bIsFlagged, long nPriority, long nEntryId,
                                       String strMsgIdToForwardOrReply, List<Attachment> items, List<Attachment> itemsForOriginal,
                                       List<Attachment> itemsForDrive, boolean bIsRequestReceipt, long selectedAccountId,
                                       boolean bIsRequestDeliveryReceipt, String originalAccount, String strAccountOriginalToken,
                                       boolean bIsInlineImage, boolean bIsCachedImage, String strClientMessageId) {

        boolean bRes = true;
        setRequestedMessage(null);

        final boolean bInternetConnected = isInternetConnected();
        if ( bInternetConnected ) {
            Call<SendMessageRootModel> call = getSendMessageCall(context, strToken, strAccountName, nMemberId, strMessageId, strUserDisplayName, strSender, strReceiversCommaSeparated, strCCReceiversCommaSeparated, strBCCReceiversCommaSeparated, strSubject, strNewMsgBody, strFullHTMLMsgBody, bHasAttachment, bIsForwarded, bIsReplied, bIsFlagged, nPriority, nEntryId, strMsgIdToForwardOrReply, items, itemsForOriginal, itemsForDrive, bIsRequestReceipt, selectedAccountId, bIsRequestDeliveryReceipt, originalAccount, strAccountOriginalToken, bIsInlineImage, bIsCachedImage, strClientMessageId);

            try {
                Response<SendMessageRootModel> response = call.execute();
                NotAuthorizedUserInterceptor interceptor = new NotAuthorizedUserInterceptor(nMemberId, strToken);
                if (interceptor.processNotAuthorizedError(response.code())) {
                    getErrorMsgCollector().setErrorReason( getErrorMsg(CONNECTION_TROUBLE, context) );
                    return false;
                } else if ( response.code() ==  -6010) {
                        AccountDBWrapper accountDBWrapper = new AccountDBWrapper();
                        // Only the local account record changes for this status; no error reason
                        // is set.
                        accountDBWrapper.disableSendMessageAccount(nMemberId);
                        bRes = false;
                } else if (HttpURLConnection.HTTP_CREATED == response.code()) {
                        SendMessageRootModel rootModel = response.body();
                        // A 201 reply without a body returns false without setting an error
                        // reason.
                        if (rootModel == null) return false;

                        ResMessage messageW = rootModel.getMessage();
                        if (messageW.getMessageId() == null) // fall back to the local message id
                            messageW.setMessageId( strMessageId );
                        messageW.setClientMessageId(strClientMessageId);
                        setRequestedMessage(NetworkModelConverter.toMessage(messageW));

                        bRes = true;
                 } else if (400 == response.code()) {
                        getErrorMsgCollector().setErrorReason( getErrorMsg(VARIOUS_SENDING_FAILURE, context) );
                        bRes = false;
                } else if (HttpURLConnection.HTTP_INTERNAL_ERROR == response.code()){
                        getErrorMsgCollector().setErrorReason( getErrorMsg(SMTP_OR_OTHER_SERVICE_ERROR, context) );
                        bRes = false;
                } else if (HttpURLConnection.HTTP_CONFLICT == response.code()){
                        // A 409 is reported as success: a stub holding only the local and client
                        // ids becomes getRequestedMessage(), while the error collector still
                        // receives a reason, so callers see both.
                        getErrorMsgCollector().setErrorReason( getErrorMsg(MSG_WITH_SAME_CLIENT_ID, context) );

                        Message existMess = new Message();
                        existMess.setClientMessageId(strClientMessageId);
                        existMess.setMessageId(strMessageId);
                        setRequestedMessage(existMess);

                        bRes = true;
                } else if (HttpURLConnection.HTTP_FORBIDDEN == response.code()){
                        getErrorMsgCollector().setErrorReason( getErrorMsg(MEMBER_IS_DISABLED_FOR_SENDING, context) );
                        bRes = false;
                } else {
                    bRes = false;
                }
            } catch (IOException e) {
                obtainError(context, e);
                e.printStackTrace();
                // After obtainError has handled the exception, the connection-trouble reason is
                // set as well.
                getErrorMsgCollector().setErrorReason( getErrorMsg(CONNECTION_TROUBLE, context) );
                bRes = false;
            }
        } else {
            getErrorMsgCollector().setErrorReason( getErrorMsg(NO_INTERNET_CONNECTION_ERROR, context) );
            bRes = false;
        }

        return bRes;
    }

    /**
     * The parameter names shift here: the caller's strMessageId arrives as strFromMessageId and
     * becomes the Message id, while the caller's strMsgIdToForwardOrReply arrives as strMessageId
     * and becomes the send action type. Besides the message it sends the device's UTC offset in
     * minutes, the app language and the device id.
     */
    private Call<SendMessageRootModel> getSendMessageCall(Context context, String strToken, String strAccountName,
                                                          long nMemberId,
                                                          String strFromMessageId, String strUserDisplayName, String strSender,
                                                          String strReceiversCommaSeparated, String strCCReceiversCommaSeparated,
                                                          String strBCCReceiversCommaSeparated, String strSubject,
                                                          String strNewMsgBody, String strFullHTMLMsgBody,
                                                          boolean bHasAttachment, boolean bIsForwarded,
                                                          boolean bIsReplied, boolean bIsFlagged, long nPriority,
                                                          long nEntryId, String strMessageId, List<Attachment> items,
                                                          List<Attachment> itemsForOriginal, List<Attachment> itemsForDrive,
                                                          boolean bIsRequestReceipt, long selectedAccountId,
                                                          boolean bIsRequestDeliveryReceipt, String originalAccount,
                                                          String strAccountOriginalToken, boolean bIsInlineImage,
                                                          boolean bIsCachedImage, String strClientMessageId) {

        final String toOtherAccount;
        if (!TextUtils.isEmpty(originalAccount)) {
            toOtherAccount = "1";
        } else {
            toOtherAccount = "";
        }

        final String requestReceipt;
        if (bIsRequestReceipt) {
            requestReceipt = "1";
        } else {
            requestReceipt = "";
        }

        final String deliveryReceiptFlag;
        if (bIsRequestDeliveryReceipt) {
            deliveryReceiptFlag = "1";
        } else {
            deliveryReceiptFlag = "";
        }

        Message msgObj = prepareMessageForReq(nMemberId, strFromMessageId, strUserDisplayName, strSender, strReceiversCommaSeparated, strCCReceiversCommaSeparated,
                strBCCReceiversCommaSeparated, strSubject, strNewMsgBody,
                strFullHTMLMsgBody, bHasAttachment, bIsForwarded, bIsReplied, bIsFlagged,
                nPriority, nEntryId, strMessageId,
                selectedAccountId, bIsInlineImage, bIsCachedImage, strClientMessageId);

        prepareToDraftWithAttachMess(items, itemsForOriginal, itemsForDrive, originalAccount, strAccountOriginalToken, msgObj);
        RootMetadataModel reqModel = new RootMetadataModel();
        reqModel.setMessage(msgObj);

        Mail2WorldApi mail2WorldApi = getMail2WorldApi(context, nMemberId);

        // Uses the default time zone's offset at the current instant, so daylight saving is
        // included; an offset of 7,200,000 ms gives "120", and a zone west of UTC gives a negative
        // value such as "-300".
        final String minutes = Long.toString(TimeUnit.MILLISECONDS.toMinutes(TimeZone.getDefault().getOffset(System.currentTimeMillis())));
        // The app language id "iw" is sent as "he", the current code for Hebrew; any other id is
        // sent unchanged.
        String langValue = M2WUserSettingsWrapper.getAppLanguage(context).getFullLangId().equals("iw") ? "he" : M2WUserSettingsWrapper.getAppLanguage(context).getFullLangId();

        return mail2WorldApi.sendMessage(
                reqModel,
                strToken,
                strAccountName,
                "1",
                "1",
                "unix",
                "json",
                toOtherAccount,
                requestReceipt,
                deliveryReceiptFlag,
                langValue,
                minutes,
                "1",
                Utils.getDeviceId(context));
    }

    /**
     * Blocks one or more senders or domains for the account in a single request. Any 2xx status
     * counts as success, and other statuses set the "can't block sender" reason.
     */
    public boolean sendBlockMultipleSenderRequest(Context context, String strAccountName, String strToken, final long nMemberId, final String... strSenderEmails) {

        boolean bRes = true;

        final boolean bInternetConnected = isInternetConnected();
        if ( bInternetConnected ) {

            // The body is built before the call: null or empty addresses are dropped, and if none
            // remain an empty entry list is still sent.
            Call<Void> call = getVoidCall(context, strAccountName, strToken, nMemberId, prepareBlockRequestRootModel(strToken, strSenderEmails));

            try {
                Response<Void> response = call.execute();

                NotAuthorizedUserInterceptor interceptor = new NotAuthorizedUserInterceptor(nMemberId, strAccountName);
                if (interceptor.processNotAuthorizedError(response.code())) {
                    getErrorMsgCollector().setErrorReason( getErrorMsg(CONNECTION_TROUBLE, context) );
                    return false;
                } else if (response.isSuccessful()) {
                    bRes = true;
                } else {
                    getErrorMsgCollector().setErrorReason( context.getString(R.string.toast_cant_block_sender) );
                    bRes = false;
                }

            } catch (IOException e) {
                obtainError(context, e);
                e.printStackTrace();
                bRes = false;
            }

        } else {
            getErrorMsgCollector().setErrorReason( getErrorMsg(NO_INTERNET_CONNECTION_ERROR, context) );
            bRes = false;
        }

        return bRes;
    }

    private Call<Void> getVoidCall(Context context, String strAccountName, String strToken, long nMemberId, BlockRequestRootModel requestRootModel) {
        Mail2WorldApi mail2WorldApi = getMail2WorldApi(context, nMemberId);

        return mail2WorldApi.sendBlockMultipleSenderRequest(
                requestRootModel,
                strAccountName,
                "1",
                mAndroidID,
                mRegisteredGCMDeviceId,
                strToken,
                "1");
    }

    /**
     * Puts the token in the common part and one Entry for each non-empty address, in argument
     * order. Block and unblock both use it; they differ in the endpoint, and unblock also sets the
     * member id.
     */
    private BlockRequestRootModel prepareBlockRequestRootModel(String strToken, String[] strSenderEmails) {
        BlockRequestRootModel requestRootModel = new BlockRequestRootModel();
        BlockedSenders blockedSenders = new BlockedSenders();
        Common common = new Common();
        common.setToken(strToken);

        Entry entry;
        List<Entry> entries = new ArrayList<>();
        for (String strSenderEmail : strSenderEmails) {
            if (strSenderEmail != null && !strSenderEmail.isEmpty()) {
                entry = new Entry();
                entry.setEmailOrDomain(strSenderEmail);
                entries.add(entry);
            }
        }
        blockedSenders.setCommon(common);
        blockedSenders.setEntry(entries);
        requestRootModel.setBlockedSenders(blockedSenders);
        return requestRootModel;
    }

    /**
     * Mirrors the block request on the unblock endpoint. Its request's common part also carries
     * nMemberId, and failures use the same "can't block sender" string as blocking.
     */
    public boolean sendUnblockMultipleSenderRequest(Context context, String strAccountName, String strToken, final long nMemberId, final String... strSenderEmails) {

        boolean bRes = true;

        final boolean bInternetConnected = isInternetConnected();
        if ( bInternetConnected ) {

            BlockRequestRootModel requestModel = prepareBlockRequestRootModel(strToken, strSenderEmails);
            // Only the unblock path sets the member id on the model's common part.
            requestModel.getBlockedSenders().getCommon().setMemberId(nMemberId);
            Call<Void> call = getUnblockVoidCall(context, strAccountName, strToken, nMemberId, requestModel);

            try {
                Response<Void> response = call.execute();
                NotAuthorizedUserInterceptor interceptor = new NotAuthorizedUserInterceptor(nMemberId, strAccountName);
                if (interceptor.processNotAuthorizedError(response.code())) {
                    getErrorMsgCollector().setErrorReason( getErrorMsg(CONNECTION_TROUBLE, context) );
                    return false;
                } else if (response.isSuccessful()) {
                    bRes = true;
                } else {
                    getErrorMsgCollector().setErrorReason( context.getString(R.string.toast_cant_block_sender) );
                    bRes = false;
                }

            } catch (IOException e) {
                obtainError(context, e);
                e.printStackTrace();
                bRes = false;
            }

        } else {
            getErrorMsgCollector().setErrorReason( getErrorMsg(NO_INTERNET_CONNECTION_ERROR, context) );
            bRes = false;
        }

        return bRes;
    }

    private Call<Void> getUnblockVoidCall(Context context, String strAccountName, String strToken, long nMemberId, BlockRequestRootModel requestRootModel) {
        Mail2WorldApi mail2WorldApi = getMail2WorldApi(context, nMemberId);

        return mail2WorldApi.sendUnblockMultipleSenderRequest(
                requestRootModel,
                strAccountName,
                "1",
                mAndroidID,
                mRegisteredGCMDeviceId,
                strToken,
                "1");
    }

    /**
     * Empties the folder with the given system name on the server, for one account or all enabled
     * accounts, then mirrors the result locally. For each account in the 200 reply that has a
     * local folder and a returned folder id, local messages under the old folder id are deleted,
     * the folder takes the server's new id and both counters go to zero. NullPointerException
     * during this work is caught and reported like an IOException.
     */
    public boolean sendEmptyFolderRequest(Context context, String strAccountName, final long nMemberId,  String folderSysName){
        boolean bRes = false;
        AccountEngine accountEngine = new AccountEngine();

        final boolean bInternetConnected = isInternetConnected();
        if ( bInternetConnected ) {

            MessageDBWrapper msgWrapper = new MessageDBWrapper();

            FolderDBWrapper folderDBWrapper = new FolderDBWrapper();

            // Built before the try block, so a NullPointerException from the builder, such as a
            // member id with no local account, is not caught here.
            Call<AllAccountResponseBody> call = getEmptyRequestRootModelCall(context, nMemberId, folderSysName);
            try {
                Response<AllAccountResponseBody> response = call.execute();
                NotAuthorizedUserInterceptor interceptor = new NotAuthorizedUserInterceptor(nMemberId, strAccountName);

                if (interceptor.processNotAuthorizedError(response.code())) {
                    getErrorMsgCollector().setErrorReason( getErrorMsg(CONNECTION_TROUBLE, context) );
                    return false;
                } else if (HttpURLConnection.HTTP_OK == response.code()) {
                    AllAccountResponseBody accountResponseEmptyFolders = response.body();
                    // Each account in the reply is looked up locally; a member id with no local
                    // account throws NullPointerException at getMemberId. The catch below then
                    // abandons the remaining accounts and returns false, while folders already
                    // updated stay updated.
                    for (AccountResponse oneAccountEmpty:accountResponseEmptyFolders.getAccounts()) {
                        Account wrAccount = accountEngine.getAccountByMemberId(oneAccountEmpty.getMemberId());
                        Folder wrFolder = folderDBWrapper.getByFolderName(wrAccount.getMemberId(), folderSysName);
                        if ( wrFolder != null && oneAccountEmpty.getFolderResponse() != null && (oneAccountEmpty.getFolderResponse().getFolderId() != null)) {
                            // Messages are removed under the old folder id first; once the id is
                            // replaced below, the old id is no longer on the folder object.
                            msgWrapper.removeAllMessageInFolder(wrFolder.getFolderId());

                            wrFolder.setFolderId(oneAccountEmpty.getFolderResponse().getFolderId());

                            wrFolder.setMessageCount(0L);
                            wrFolder.setNewMessageCount(0L);
                            // The update is keyed by folder name, and the object already carries
                            // the new folder id.
                            folderDBWrapper.updateByFolderName(wrFolder);
                        }
                    }
                    // The result is true only when the server answered 200.
                    bRes = true;
                } else {
                    getErrorMsgCollector().setErrorReason( getErrorMsg(CONNECTION_TROUBLE, context) );
                }
            } catch (IOException e) {
                obtainError(context, e);
                e.printStackTrace();
                bRes = false;
            } catch (NullPointerException e){
                obtainError(context, e);
                e.printStackTrace();
                bRes = false;
            }
        }  else {
            getErrorMsgCollector().setErrorReason( getErrorMsg(NO_INTERNET_CONNECTION_ERROR, context) );
            bRes = false;
        }

        return bRes;
    }

    /**
     * Looks up the member's account; in all-account mode every enabled account is listed,
     * otherwise just that account. The options carry only the folder system name.
     */
    private Call<AllAccountResponseBody> getEmptyRequestRootModelCall(Context context, long memberId, String folderSysName ) {

        AccountEngine accountEngine = new AccountEngine();
        List<AccountRequest> accountsRequest = new ArrayList<>();
        Account lastViewAccount = accountEngine.getAccountByMemberId(memberId);

        // A null account from getAccountByMemberId throws NullPointerException here.
        if (lastViewAccount.isAllAccountMode()) {
            for (Account onAccount: accountEngine.getAllEnabledAccounts() ) {
                accountsRequest.add(new AccountRequest(onAccount));
            }
        } else {
            accountsRequest.add(new AccountRequest(lastViewAccount));
        }

        AllAccountRequestBody requestBodyEmptyFolders = new AllAccountRequestBody();
        Options optionsFolder = new Options();
        optionsFolder.setFolderSysName(folderSysName);

        requestBodyEmptyFolders.setRequestAccounts(accountsRequest);
        requestBodyEmptyFolders.setOptions(optionsFolder);

        Mail2WorldApi mail2WorldApi = getMail2WorldApi(context, requestBodyEmptyFolders);

        return mail2WorldApi.sendEmptyFolderRequest(
                requestBodyEmptyFolders,
                "1",
                mAndroidID);
    }

}
