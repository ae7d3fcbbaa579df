/*
 * Runs the background prefetch of full message bodies for the service that owns it. Each pass of
 * run checks connectivity and interruption, reads from the database the IDs of messages whose
 * content is not yet fully downloaded, and hands them as one batch to a single-thread pool,
 * waiting until the batch ends. The loop repeats until the database returns no IDs, connectivity
 * is lost or the thread is interrupted; in the first two cases it asks the owner through
 * IStopService to stop. killThreadPool is called from another thread to cut a running batch short.
 */
package com.norlatra.prefetch;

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
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ContentDownloadThread extends Thread {

    public static final String TAG = ContentDownloadThread.class.getName();

    private final IStopService mStopServiceCallback;

    private static final int KEEP_ALIVE_TIME = 1;

    private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;

    private static final int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();

    /**
     * Unbounded queue, so a batch is never refused for lack of room, only because the pool has
     * been shut down.
     */
    private BlockingQueue<Runnable> mDecodeWorkQueue = new LinkedBlockingQueue<Runnable>();

    private ThreadPoolExecutor mDecodeThreadPool;

    public ContentDownloadThread(IStopService mStopServiceCallback) {
        // Core and maximum size of 1: the downloads of a batch run one after another, never in
        // parallel.
        mDecodeThreadPool = new ThreadPoolExecutor(
                1, 1, KEEP_ALIVE_TIME, KEEP_ALIVE_TIME_UNIT, mDecodeWorkQueue);
        this.mStopServiceCallback = mStopServiceCallback;
    }

    @Override
    public void run() {
        super.run();
        boolean continueDownloading = true;
        List<String> messages;
        while (continueDownloading) {
            // Lost connectivity ends the thread and also stops the owning service, unlike an
            // interrupt, which returns without the callback.
            if(!BasicsNetworkWrapper.isInternetConnected()) {
                mStopServiceCallback.stopService();
                return;
            }
            boolean interrupted;
            try {
                interrupted = Thread.currentThread().isInterrupted();
            } catch (VerifyError e) {
                e.printStackTrace();
                return;
            }
            if( interrupted ) {
                return;
            }
            // The query is repeated each pass, so messages finished by the previous batch drop out
            // and only those still pending come back; an empty list ends the loop normally and the
            // service is stopped below.
            messages = loadMessagesFromDb();
            if(messages != null && messages.size() != 0) {
                continueDownloading = loadMessages(messages);
            } else {
                continueDownloading = false;
            }
        }
        mStopServiceCallback.stopService();
    }

    private boolean loadMessages(List<String> messagesIDs) {
        Collection<Callable<Message>> callables = new ArrayList<>();
        for (String messID : messagesIDs) {
            Callable<Message> call = new DownloadMessageFullContent(messID);
            callables.add(call);
        }
        // Checked after the batch is built, so a kill that arrives while tasks are created skips
        // invokeAll.
        if( Thread.currentThread().isInterrupted() ) {
            return false;
        }
        return executeCallables(callables);
    }

    /**
     * Not synchronized with killThreadPool, so shutdownNow can interrupt a running batch; a pool
     * shut down between the isShutdown check and invokeAll ends downloading.
     */
    private boolean executeCallables(Collection<Callable<Message>> callables) {
        try {
            // When the pool is already shut down the batch is skipped, yet true is still returned,
            // which leaves the exit to the interrupt check at the top of run.
            if (!mDecodeThreadPool.isShutdown()) {
                // invokeAll blocks until every task has finished, or until the waiting thread is
                // interrupted; failures inside tasks stay in their futures and are not thrown
                // here.
                mDecodeThreadPool.invokeAll(callables);
            }
            return true;
        } catch (InterruptedException e) {
            // Interrupted while waiting: stop downloading
        } catch (RejectedExecutionException e) {
            // Pool shut down before the batch started: stop downloading
        }
        return false;
    }

    private List<String> loadMessagesFromDb() {
        AccountEngine accEngine = new AccountEngine();
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        Account currentAcc = accEngine.getCurrentAccount();
        List<String> idsOfNotFullyDownloadedMessages;
        // A missing or disabled account yields an empty list, which ends the download loop. In
        // all-account mode IDs are taken across every account, otherwise only for the current
        // account's member ID.
        if (currentAcc != null && currentAcc.getIsEnabled()) {
            if( currentAcc.isAllAccountMode() )
                idsOfNotFullyDownloadedMessages = messageDBWrapper.getIDsOfNotFullyDownloadedMessages();
            else
                idsOfNotFullyDownloadedMessages = messageDBWrapper
                        .getIDsOfNotFullyDownloadedMessages(currentAcc.getMemberId());
        } else {
            idsOfNotFullyDownloadedMessages = new ArrayList<>();
        }

        return idsOfNotFullyDownloadedMessages;
    }

    /**
     * Synchronized on this thread object. shutdownNow interrupts the running download task and
     * drops queued ones, and any later batch is rejected, which makes executeCallables return
     * false.
     */
    public synchronized void killThreadPool() {
        if( mDecodeThreadPool != null ) {
            mDecodeThreadPool.shutdownNow();
        }
    }
}
