/*
 * Fetches the account's media file list from the server and keeps only files of the requested
 * type. getFileListFromServer checks connectivity, builds the call through getMail2WorldApi with
 * fixed argument values and executes it synchronously. Only on HTTP 200 does it filter the feed
 * entries with BaseFileSyncAdapter.checkType. It never returns null: failures yield an empty list,
 * with a reason recorded only for no connection or an IOException.
 */
package com.norlatra.Wrappers.NetworkWrappers;

import android.accounts.Account;
import android.content.Context;

import com.norlatra.Adapters.BaseFileSyncAdapter;
import com.norlatra.Model.MediaFile;
import com.norlatra.retrofitHelper.netModel.mediaModel.MediaRootModel;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.ParseException;

import retrofit2.Call;
import retrofit2.Response;

public class SyncMediaFilesNetworkWrapper extends BasicsNetworkWrapper {
    private Context mContext;

    public SyncMediaFilesNetworkWrapper(Context context) {
        mContext = context;
    }

    /**
     * An empty result is returned both for no matching files and for a failed request, so callers
     * read the error collector to tell these apart.
     */
    public ArrayList<MediaFile> getFileListFromServer(final Account userAcc, final String authToken, final long popupId,
                                                      final BaseFileSyncAdapter.FileType type) throws ParseException {
        Call<MediaRootModel> call;
        ArrayList<MediaFile> arrMediaFiles = new ArrayList<>();

        if (!isInternetConnected()) {
            getErrorMsgCollector().setErrorReason(getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, mContext));
            return arrMediaFiles;
        }
        call = getMediaRootModelCall(userAcc, authToken, popupId);

        try {
            Response<MediaRootModel> response = call.execute();

            // Any other code, including an unauthorized one, leaves the list empty and records no
            // reason; popupId goes to getMail2WorldApi rather than to an interceptor.
            if (HttpURLConnection.HTTP_OK == response.code())
                udpateArrMediaFiles(type, arrMediaFiles, response.body());

        } catch (IOException e) {
            obtainError(mContext, e);
            e.printStackTrace();
        }
        return arrMediaFiles;
    }

    /**
     * Appends matches to the caller's list in feed order. A 200 response without a body or feed
     * would throw NullPointerException, which the IOException handler does not catch.
     */
    private void udpateArrMediaFiles(BaseFileSyncAdapter.FileType type, ArrayList<MediaFile> arrMediaFiles, MediaRootModel mediaRootModel) {
        List<MediaFile> arrTmpMediaFile = mediaRootModel.getFeed().getEntry();
        for(MediaFile tmpMediaFile : arrTmpMediaFile) {
            if(BaseFileSyncAdapter.checkType(tmpMediaFile, type))
                arrMediaFiles.add(tmpMediaFile);
        }
    }

    /**
     * Passes the account name and token with the fixed values "1", "unix" and "1", followed by the
     * device id and the registration id.
     */
    private Call<MediaRootModel> getMediaRootModelCall(Account userAcc, String authToken, long popupId){
        return getMail2WorldApi(mContext, popupId).getFileListFromServer(userAcc.name,
                authToken,
                "1",
                "unix",
                "1",
                mAndroidID,
                mRegisteredGCMDeviceId);
    }
}
