/*
 * Runnable that asks the server for messages newer than a folder's last recorded update time and
 * hands the given AsyncTask to MessageEngine along with the request. It counts down the shared
 * latch on every exit path, so a thread waiting on the latch is released whether the fetch
 * succeeds or fails.
 */
package com.norlatra.runnable.main_activity;

import android.os.AsyncTask;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Message;
import com.norlatra.errors.CannotFetchMessagesBecauseOfResync;
import com.norlatra.utils.Log;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class DownloadNewMessagesRunnable implements Runnable {

    private static final String TAG = DownloadNewMessagesRunnable.class.getName();

    private String m_strFolderId = null;
    private String m_strFolderName = null;
    /**
     * Passed through to MessageEngine; this class never executes it itself.
     */
    private AsyncTask<Void, Void, List<Message>> m_voidListAsyncTask = null;
    /**
     * A latch shared with the caller; each run counts it down exactly once.
     */
    private CountDownLatch m_doneSignal =  null;

    public DownloadNewMessagesRunnable(AsyncTask<Void, Void, List<Message>> voidListAsyncTask,
                                       String strFolderId, String strFolderName,
                                       CountDownLatch doneSignal){
        m_strFolderId = strFolderId;
        m_voidListAsyncTask = voidListAsyncTask;
        m_doneSignal = doneSignal;
        m_strFolderName = strFolderName;
    }

    @Override
    public void run() {
        try {
            MessageEngine messageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());
            long lastUpdateMilliSeconds = messageEngine.getLastUpdateTimeForFolderById(
                    m_strFolderId);
            // -1 means the folder has no recorded update time, so nothing is fetched.
            if(lastUpdateMilliSeconds!=-1){
                messageEngine.getFolderNewMessagesListFromServer(Mail2WorldApplication.getAppContext(), m_strFolderId,
                        m_strFolderName, lastUpdateMilliSeconds, m_voidListAsyncTask);
            }
        }catch (CannotFetchMessagesBecauseOfResync e){
            // A resync in progress is logged at debug level only, and the run ends without a
            // fetch.
            Log.d(TAG, "Resync is working");
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        } finally {
            // Only IOException and the resync error are caught here; this countDown runs on every
            // path, including any other exception.
            m_doneSignal.countDown();
        }
    }
}
