/*
 * WorkManager counterpart of the thread-based prefetch: one doWork call works through the messages
 * whose content is not fully downloaded, in batches, on a pool created for that call. Connectivity
 * is checked once at the start. Then up to 100 rounds each re-read the pending IDs and run them
 * with invokeAll, stopping early when the list comes back empty. The pool is shut down when the
 * work ends, however it ends, and the result reported is success in every case.
 */
package com.norlatra.prefetch;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.Message;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ContentDownloadWorker extends Worker {

    public static final String TAG = ContentDownloadThread.class.getName();
    /**
     * Sets the amount of time an idle thread will wait for a task before terminating
     */
    private static final int KEEP_ALIVE_TIME = 1;

    /**
     * Sets the Time Unit to seconds
     */
    private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;

    /**
     * @param context The application Context
     */
    public ContentDownloadWorker ( Context context,
                                 WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        BlockingQueue<Runnable>  mDecodeWorkQueue = new LinkedBlockingQueue<Runnable>();
        // Local single-thread pool: the tasks of a batch run one at a time, and the pool does not
        // outlive this call.
        ThreadPoolExecutor mDecodeThreadPool = new ThreadPoolExecutor(
                1, 1, KEEP_ALIVE_TIME, KEEP_ALIVE_TIME_UNIT, mDecodeWorkQueue);
        try {
            // i counts finished batches, so a list that never empties stops after 100 invokeAll
            // calls: after the hundredth batch i becomes 100 and the loop exits.
            int i = 0;
            if(BasicsNetworkWrapper.isInternetConnected()) {
                do {
                    List<String> messages = loadMessagesFromDb();
                    if(messages != null && messages.size() > 0) {
                        Collection<Callable<Message>> callables = loadMessages(messages);
                        if (!mDecodeThreadPool.isShutdown()) {
                            mDecodeThreadPool.invokeAll(callables);
                        }
                    } else {
                        break;
                    }
                    i++;
                } while (i < 100);
            }
        } catch (Exception e) {
            // Any failure, including an interrupt while waiting in invokeAll, is only printed; the
            // work still reports success.
            e.printStackTrace();
        } finally {
            // Stops the pool even after an exception, interrupting any task still running.
            mDecodeThreadPool.shutdownNow();
        }
        return Result.success();
    }

    /**
     * Only builds one task per ID; doWork submits them.
     */
    private Collection<Callable<Message>> loadMessages(List<String> messagesIDs) {
        Collection<Callable<Message>> callables = new ArrayList<>();
        for (String messID : messagesIDs) {
            Callable<Message> call = new DownloadMessageFullContent(messID);
            callables.add(call);
        }
        return callables;
    }

    private List<String> loadMessagesFromDb() {
        AccountEngine accEngine = new AccountEngine();
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        Account currentAcc = accEngine.getCurrentAccount();
        List<String> idsOfNotFullyDownloadedMessages;
        // A missing or disabled account gives an empty list, which breaks the loop on its first
        // round.
        if (currentAcc != null && currentAcc.getIsEnabled()) {
            if( currentAcc.isAllAccountMode() )
                idsOfNotFullyDownloadedMessages = messageDBWrapper.getIDsOfNotFullyDownloadedMessages();
            else
                idsOfNotFullyDownloadedMessages =
                        messageDBWrapper.getIDsOfNotFullyDownloadedMessages(currentAcc.getMemberId());
        } else {
            idsOfNotFullyDownloadedMessages = new ArrayList<>();
        }

        return idsOfNotFullyDownloadedMessages;
    }
}
