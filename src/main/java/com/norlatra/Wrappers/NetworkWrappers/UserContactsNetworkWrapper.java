/*
 * Fetches the user's contact list from the server and turns each entry into a public RawContact
 * with separate first and last names. sendUserContactsListRequest clears the stored list and runs
 * the request synchronously. On HTTP 200 it stores the converted list, which callers then read
 * through getListOfUserContacts. The boolean result only says whether a list was stored, so the
 * getter must be read after a true result.
 */
package com.norlatra.Wrappers.NetworkWrappers;

import android.content.Context;

import com.norlatra.Model.BaseSyncEntity;
import com.norlatra.Model.RawContact;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.retrofitHelper.interceptor.NotAuthorizedUserInterceptor;
import com.norlatra.retrofitHelper.netModel.userContactModel.UserRootModel;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class UserContactsNetworkWrapper extends BasicsNetworkWrapper {
    /**
     * Result of the last request: null before any request and after any failed one.
     */
    private List<RawContact> m_arrListOfRawContacts = null;

    public UserContactsNetworkWrapper() {
    }

    public List<RawContact> getListOfUserContacts() {
        return m_arrListOfRawContacts;
    }

    private void setListOfUserContacts(List<RawContact> arrListOfRawContacts) {
        this.m_arrListOfRawContacts = arrListOfRawContacts;
    }

    /**
     * Returns true only for HTTP 200. An unauthorized status returns false with a
     * connection-trouble reason, other codes return false with no reason, and an IOException
     * returns false after obtainError.
     */
    public boolean sendUserContactsListRequest(Context context, final String userEmail, final String authToken,
                                               final long popupID, final boolean isContentNeeded) {
        Call<UserRootModel> call;
        boolean result = false;

        // Cleared first so that a failed call never leaves an earlier result readable.
        setListOfUserContacts(null);
        if (!isInternetConnected()) {
            getErrorMsgCollector().setErrorReason(getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
            return result;
        }
        call = getUserRootModelCall(context, userEmail, authToken, popupID, isContentNeeded);
        try {
            Response<UserRootModel> response = call.execute();

            if (new NotAuthorizedUserInterceptor(popupID, userEmail).processNotAuthorizedError(response.code())) {
                getErrorMsgCollector().setErrorReason(getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.CONNECTION_TROUBLE, context));
                return result;
            }
            if (HttpURLConnection.HTTP_OK == response.code()) {
                setListOfUserContacts(getRawContacts(response.body()));
                result = true;
            }
        } catch (IOException e) {
            obtainError(context, e);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * includeContent is "1" when content is wanted and an empty string otherwise.
     */
    private Call<UserRootModel> getUserRootModelCall(Context context, String userEmail, String authToken, long popupID, boolean isContentNeeded) {
        String includeContent = "";
        if (isContentNeeded)
            includeContent = "1";
        return getMail2WorldApi(context, popupID).sendUserContactsListRequest(userEmail,
                authToken,
                includeContent,
                "1",
                mAndroidID,
                mRegisteredGCMDeviceId);
    }

    /**
     * Changes the feed entries in place and returns the same list. The incoming first-name field
     * is read once as a title before it is overwritten, and both name parts are parsed from that
     * saved value. Reversing the order would parse the last name from the already-split first
     * name.
     */
    private List<RawContact> getRawContacts(UserRootModel userRootModel) {
        List<RawContact> arrTmpRawContact = userRootModel.getFeed().getEntry();
        for (RawContact userContact : arrTmpRawContact) {
            // Every entry gets the sync event type for -1 and is flagged public, which makes
            // SyncContactsNetworkWrapper's upload builder skip these contacts.
            userContact.setSyncEventType(BaseSyncEntity.SyncEventType.getByType(-1));
            userContact.setIsPublicContact(true);
            String title = userContact.getFirstName();
            userContact.setFirstName(Utils.parseTitleFirstName(title));
            userContact.setLastName(Utils.parseTitleLastName(title));
        }
        return arrTmpRawContact;
    }
}
