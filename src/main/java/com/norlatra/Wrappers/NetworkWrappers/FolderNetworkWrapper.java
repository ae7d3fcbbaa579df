/*
 * Fetches a user's mailbox folder list and the details of one folder through synchronous Retrofit
 * calls, and keeps each result in a field that callers read afterwards through the getters. Each
 * public request clears its result field first. It then checks connectivity and runs the call on
 * the calling thread. Only the expected success status stores a result; other outcomes leave the
 * field null and return false. The folder list is normalized by prepareFolders before it is
 * stored, and errors are recorded through the inherited error collector.
 */
package com.norlatra.Wrappers.NetworkWrappers;

import android.content.Context;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.Folder;
import com.norlatra.ToolsAndConstants.AppSettings;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.retrofitHelper.NetworkModelConverter;
import com.norlatra.retrofitHelper.interceptor.NotAuthorizedUserInterceptor;
import com.norlatra.retrofitHelper.netModel.folderModel.DetailFolderRootModel;
import com.norlatra.retrofitHelper.netModel.folderModel.Feed;
import com.norlatra.retrofitHelper.netModel.folderModel.FolderRootModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * <p>
 * This class is similar to a wrapper that gives
 * Mail2World "folders" services,
 * such details about the folder on Mail2World.
 * </p>
 */

public class FolderNetworkWrapper extends BasicsNetworkWrapper {
    // ArrayList of an user folders
    private List<Folder> m_arrListOfFolders = null;
    // Requested folder
    private Folder m_requestedFolder = null;

    /**
     * Returns null until a sendMailboxFoldersRequest succeeds, and becomes null again as soon as
     * the next request starts.
     */
    public List<Folder> getListOfFolders() {
        return m_arrListOfFolders;
    }

    private void setListOfFolders(List<Folder> m_arrListOfFolders) {
        this.m_arrListOfFolders = m_arrListOfFolders;
    }

    public Folder getRequestedFolder() {
        return m_requestedFolder;
    }

    private void setRequestedFolder(Folder m_requestedFolder) {
        this.m_requestedFolder = m_requestedFolder;
    }

    /**
     * Same request with isSpecific false, so an empty specific-folder argument is sent.
     */
    public boolean sendMailboxFoldersRequest(Context context, Long memberId, String email, String token) {
        return sendMailboxFoldersRequest(context, memberId, email, token, false);
    }

    /**
     * Send a request to email and get an array
     * of all folders in the user's mail.
     */
    public boolean sendMailboxFoldersRequest(Context context, Long memberId, String email, String token, boolean isSpecific) {
        // Cleared first so that any failed or rejected call leaves the getter returning null
        // instead of the previous list.
        setListOfFolders(null);
        if (!isInternetConnected()) {
            getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
            return false;
        }
        // A zero member id returns false without setting an error reason, so callers see no
        // message for this case.
        if (0 == memberId) {
            return false;
        }
        Call<FolderRootModel> folderRootModelCall = getFolderRootModelCall(context, memberId, email, token, isSpecific);
        try {
            Response<FolderRootModel> response = folderRootModelCall.execute();
            // The status code is handed to the interceptor; when it reports true, the call fails
            // as connection trouble before the status is checked.
            boolean isCourseCollaboration = new NotAuthorizedUserInterceptor(memberId, email).processNotAuthorizedError(response.code());
            if (isCourseCollaboration) {
                getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, context));
                return false;
            } else if (200 == response.code()) {
                setListOfFolders(prepareFolders(memberId, response.body().getFeed()));
                mResponseCode = 200;
                return  true;
            }

        } catch (IOException e) {
            obtainError(context, e);
            e.printStackTrace();
        }
        return false;
    }

    private Call<FolderRootModel> getFolderRootModelCall(Context context, Long memberId, String email, String token, boolean isSpecific) {
        // The argument is an empty string by default and "1" when isSpecific is true, since
        // Long.toString(1) gives "1".
        String specificFolder = "";
        if (isSpecific) {
            specificFolder = Long.toString(1);
        }
        return getMail2WorldApi(context, memberId).sendMailboxFoldersRequest(email, token, specificFolder, "1", mAndroidID, mRegisteredGCMDeviceId);
    }

    /**
     * Mutates each Folder from the feed in place and removes Outbox from the feed's own list, then
     * returns a copy of what remains.
     */
    private List<Folder> prepareFolders(Long memberId, Feed feed) {
        AppSettings settings = new AppSettings(Mail2WorldApplication.getAppContext());
        List<Folder> entry = feed.getEntry();
        for (int i = 0 ; i < entry.size(); i++) {
            Folder current = entry.get(i);
            current.setMemberId(memberId);
            String folderName = Utils.fromHtml(current.getFolderName()).toString();
            current.setFolderName(folderName);
            // Every folder is set to hierarchy level 0, so the list is flat.
            current.setHierarchyLevel(0);
            current.setIsSystem(MailboxEngine.isSystemFolder(current));
            current.setCreateDate(current.getUpdated()); //update folder date
            // The persisted flag is cleared the first time an Inbox is marked, so only the first
            // fetch ever marks Inbox as specific, and only one Inbox per fetch.
            if (current.getFolderName().equals("Inbox") & settings.getIsFirstFoldersFetching()) {
                current.setSpecific(true);
                settings.setIsFirstFoldersFetching(false);
            }
            // The system flag must be set first, because only system folders get an order from
            // MailboxEngine.
            if (current.getIsSystem()) {
                current.setFolderOrder(MailboxEngine.getOrderFolder(current));
            }
            if (current.getFolderName().equals("Outbox")) {
                // Decrementing i keeps the next element from being skipped. For example, with
                // [Inbox, Outbox, Sent], Outbox at index 1 is removed and Sent shifts to index 1.
                // i drops to 0 and the loop's increment brings it back to 1, so Sent is still
                // processed.
                entry.remove(i);
                i--;
            }
        }
        return new ArrayList<>(entry);
    }

    /**
     * A method that request details of a given folder
     * @param context - Context for fetching details of a given folder
     * @param mail2WorldAccountEmail - The email address of the user in the Mail2world system
     * @param mail2WorldToken - The token of the user in the Mail2world system.
     * @param folderId - ID of the folder.
     * @return true if successful, else operation fails.
     */
    public boolean getFolderDetails(Context context, String mail2WorldAccountEmail, String mail2WorldToken, String folderId, long memberId) {
        // Cleared first so a failed call leaves getRequestedFolder returning null.
        setRequestedFolder(null);

        if (!isInternetConnected()) {
            getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
            return false;
        }

        Call<DetailFolderRootModel> detailFolderRootModelCall = getDetailFolderRootModelCall(context, mail2WorldAccountEmail, mail2WorldToken, folderId, memberId);
        try {
            Response<DetailFolderRootModel> response = detailFolderRootModelCall.execute();
            boolean isCourseCollaboration = new NotAuthorizedUserInterceptor(memberId, mail2WorldAccountEmail).processNotAuthorizedError(response.code());
            if (isCourseCollaboration) {
                getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, context));
                return false;
            } else if (201 == response.code()) {
                // The network model is converted to the app's Folder before it is stored.
                setRequestedFolder(NetworkModelConverter.toFolder(response.body().getFolder()));
                return true;
            }
        } catch (IOException e) {
            obtainError(context, e);
            e.printStackTrace();
        }
        return false;
    }

    private Call<DetailFolderRootModel> getDetailFolderRootModelCall(Context context, String mail2WorldAccountEmail, String mail2WorldToken, String folderId, long memberId) {
        return getMail2WorldApi(context, memberId).getFolderDetails(mail2WorldAccountEmail, mail2WorldToken, folderId, "1", mAndroidID, mRegisteredGCMDeviceId);
    }

}
