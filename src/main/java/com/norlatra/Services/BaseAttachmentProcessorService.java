/*
 * Base service shared by the attachment processors. It defines the intent extra keys, action codes
 * and status codes used between callers, services and broadcast receivers, and it owns a
 * single-thread scheduled executor and a task counter. Subclasses schedule BaseOperationTask
 * runnables on the executor and wrap each one with its future in an OperationInfo so it can be
 * cancelled. They raise the counter for each task, lower it when the task ends and call
 * stopServiceIfNeeded, which stops the service once nothing is left.
 */
package com.norlatra.Services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.norlatra.Model.Attachment;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class BaseAttachmentProcessorService extends Service {
    public static final String PROCESS_ATTACHMENT_ERROR_REASON = "PROCESS_ATTACHMENT_ERROR_REASON";
    public static final String PROCESS_ATTACHMENT_ERROR_FILE_NAME = "PROCESS_ATTACHMENT_FILE_NAME";

    public static final String PROGRESS_IN_PERCENTS = "PROGRESS_IN_PERCENTS";
    public static final String ATTACHMENT_STATUS = "ATTACHMENT_STATUS";
    public static final String LOCAL_ATTACHMENT_ID = "LOCAL_ATTACHMENT_ID";
    public static final String SERVER_ATTACHMENT_ID = "SERVER_ATTACHMENT_ID";
    public static final String PROCESSED_CONTENT_LENGTH = "PROCESSED_CONTENT_LENGTH";
    public static final String FILE_SIZE = "FILE_SIZE";

    public static final String ACTION_TYPE = "ACTION_TYPE";
    public static final String ACTION_MEMBER_ID = "ACTION_MEMBER_ID";

    /**
     * Values of the ACTION_TYPE extra, which subclasses switch on in onStartCommand.
     */
    public static final int DOWNLOAD = 101;
    public static final int CANCEL_DOWNLOAD = 102;
    public static final int UPLOAD = 103;
    public static final int CANCEL_UPLOAD = 104;
    public static final int CHECK_STATE = 105;

    public static final int STATUS_IN_QUEUE = 111;
    public static final int STATUS_PROGRESS = 222;
    public static final int STATUS_FINISH = 444;
    public static final int STATUS_ERROR = 333;
    public static final int STATUS_CANCELED = 555;

    ScheduledExecutorService m_ExecutorService = null;
    AtomicInteger m_nTaskCounter = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // A single thread, so scheduled tasks run one after another and never in parallel.
        m_ExecutorService = Executors.newSingleThreadScheduledExecutor();
        m_nTaskCounter = new AtomicInteger(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public ScheduledExecutorService getExecutorService(){
        return m_ExecutorService;
    }

    public void setExecutorService(ScheduledExecutorService executorService){
        m_ExecutorService = executorService;
    }

    public AtomicInteger getTaskCounter(){
        return m_nTaskCounter;
    }

    /**
     * Replaces the counter object instead of setting its value, so anyone still holding the old
     * AtomicInteger from getTaskCounter keeps the old count.
     */
    public synchronized void setTaskCounter(int nCount){
        m_nTaskCounter = new AtomicInteger(nCount);
    }

    /**
     * The get-then-set pair is not atomic by itself; synchronizing on the service keeps it from
     * interleaving with increaseCounter. For example, a count of 2 becomes 1, and 1 is returned.
     */
    public synchronized int decreaseCounter(){
        getTaskCounter().set(getTaskCounter().get() - 1);
        return getTaskCounter().get();
    }


    public synchronized int increaseCounter(){
        getTaskCounter().set(getTaskCounter().get() + 1);
        return getTaskCounter().get();
    }

    public void stopServiceIfNeeded(){
        // Uses <= 0, so a count pushed below zero by extra decrements still stops the service.
        if(getTaskCounter().get() <= 0){
            stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Bundles an operation id, its scheduled future and its task, so a later cancel can reach both
     * the future and the task.
     */
    protected class OperationInfo<T extends BaseOperationTask> {
        private Object m_nOperationId = "";
        private T     m_Runnable = null;
        private ScheduledFuture m_ScheduledFuture = null;
        public OperationInfo(Object nOperationId, ScheduledFuture schedFuture, T runnable){
            m_nOperationId = nOperationId;
            m_Runnable = runnable;
            m_ScheduledFuture = schedFuture;
        }
        public T getTask(){
            return m_Runnable;
        }
        public Object getOperationId(){
            return m_nOperationId;
        }

        public ScheduledFuture getScheduledFuture(){return m_ScheduledFuture;}
    }

    /**
     * Base runnable that holds the context, attachment and member id, plus cancel and started
     * flags that other threads read and set.
     */
    protected class BaseOperationTask implements Runnable {

        private Context m_Context = null;
        protected long m_nMemberId = 0;

        /**
         * AtomicBoolean makes a change made on one thread visible to the thread running the task.
         */
        private AtomicBoolean m_bIsCanceled = new AtomicBoolean(false);
        private AtomicBoolean m_bIsStarted  = new AtomicBoolean(false);
        private final Attachment m_Attach;

        public BaseOperationTask(Context context, Attachment attach, long nMemberId){
            m_Context = context;
            m_Attach = attach;
            m_nMemberId = nMemberId;
        }

        @Override
        public void run() {
            // Only marks the task as started; a subclass that overrides run decides whether to
            // call this.
            setIsStarted(true);
        }

        public Context getContext(){
            return m_Context;
        }

        public void setContext(Context context){
            m_Context = context;
        }

        public Attachment getAttachment(){
            return m_Attach;
        }

        public synchronized boolean isCanceled(){
            return m_bIsCanceled.get();
        }
        public synchronized void setIsCanceled(boolean bValue){
            m_bIsCanceled.set(bValue);
        }
        public synchronized boolean isStarted() { return m_bIsStarted.get(); }
        public synchronized void setIsStarted(boolean bValue){
            m_bIsStarted.set(bValue);
        }
    }
}
