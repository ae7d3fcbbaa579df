/*
 * Downloads new messages for the first folder in the given list and waits for that download to
 * finish. It then reads from the engine every message updated after the given timestamp and passes
 * the list to the main-screen callback, together with the cancel state and the scroll flag.
 */
package com.norlatra.asynctasks;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Message;
import com.norlatra.runnable.main_activity.DownloadNewMessagesRunnable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GetNewMessagesAsyncTask extends BaseMainActivityAsyncTask<Void, Void, List<Message>> {
    private List<String> mCurrentFolderId;
    private long mTimeStampLastUpdate;
    /**
     * Not used to load anything, only passed through to the callback.
     */
    private final boolean isScroll;
    private String mCurrentFolderName;

    public GetNewMessagesAsyncTask(List<String> currentFolderId, String currentFolderName, long timeStampLastUpdate,
                                   boolean isScroll) {
        this.mCurrentFolderId = currentFolderId;
        this.mTimeStampLastUpdate = timeStampLastUpdate;
        this.isScroll = isScroll;
        this.mCurrentFolderName = currentFolderName;
    }

    @Override
    protected List<Message> doInBackground(Void... voids) {
        // Stays null when the task is cancelled before work starts, and the callback then gets
        // null.
        List<Message> messageList = null;


        // The pool is sized to the core count, but a fixed pool starts threads only as tasks
        // arrive. With one runnable submitted, only one thread is created.
        int nThreads = Runtime.getRuntime().availableProcessors();

        if (!isCancelled()) {
            MessageEngine messageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());

            try {
                // Count of 1. await returns only once the latch is counted down, and besides this
                // method only the runnable holds it.
                CountDownLatch latch = new CountDownLatch(1);
                ExecutorService pool = Executors.newFixedThreadPool(nThreads);
                // Only the first folder id is used. An empty list throws
                // IndexOutOfBoundsException, which the catch below does not handle.
                String currentFolderId = mCurrentFolderId.get(0);
                // The runnable receives this task as well as the folder id, name and latch.
                pool.execute(new DownloadNewMessagesRunnable(GetNewMessagesAsyncTask.this,
                        currentFolderId, mCurrentFolderName, latch));
                // let the pool threads end once the download is done
                pool.shutdown();
                // shutdown comes before await, so the pool accepts nothing more and its thread
                // ends after the runnable. The task thread then blocks until the latch is
                // released.
                latch.await();
            } catch (InterruptedException e) {
                // If the wait is interrupted, the query below still runs and may miss messages
                // whose download has not finished.
                e.printStackTrace();
            }

            // Messages are selected by update time, so the result can also include messages
            // changed by other means since the given timestamp.
            messageList = messageEngine.getMessagesUpdatingAfter(mTimeStampLastUpdate);
        }

        return messageList;
    }

    @Override
    protected void onPostExecute(List<Message> messageList) {
        super.onPostExecute(messageList);
        if (mMainActivityCallback != null) {
            mMainActivityCallback.updateNewMessages(messageList, isCancelled(), isScroll);
        }
    }
}
