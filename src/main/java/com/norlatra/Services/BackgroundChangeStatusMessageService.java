/*
 * Applies read-status or delete changes to messages on background threads. Each start intent
 * carries a JSON array of message ids, a change type and a member id. onStartCommand clears the
 * notification count and cancels the member's notification. Unless internal storage is running
 * low, it then hands a matching runnable to a two-thread pool. Each runnable receives this service
 * as its callback, through which it can show toasts and lower the task counter; when the counter
 * reaches zero, the service stops itself.
 */
package com.norlatra.Services;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.JobIntentService;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.StorageUtils;
import com.norlatra.ToolsAndConstants.StringHelper;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WAppSettingWrapper;
import com.norlatra.callback.IBackgroundChangeStatusMessageServiceCallback;
import com.norlatra.gcm.CancelNotificationService;
import com.norlatra.gcm.action.runnable.BaseRunnable;
import com.norlatra.gcm.action.runnable.ChangeReadStatusRunnable;
import com.norlatra.gcm.action.runnable.DeletingRunnable;
import com.norlatra.utils.ToastUtils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class BackgroundChangeStatusMessageService extends JobIntentService implements IBackgroundChangeStatusMessageServiceCallback {

    /**
     * Keys of the start intent's extras; KEY_CHANGE_TYPE holds CHANGE_READ_STATUS or
     * CHANGE_DELETE_STATUS.
     */
    public static final String KEY_ID_FOR_CHANGE = "KEY_ID_FOR_CHANGE";
    public static final String KEY_CHANGE_TYPE = "KEY_CHANGE_TYPE";
    public static final String KEY_MEMBER_ID = "KEY_MEMBER_ID";
    public static final String CHANGE_READ_STATUS = "CHANGE_READ_STATUS";
    public static final String CHANGE_DELETE_STATUS = "CHANGE_DELETE_STATUS";

    private Handler mHandler;
    private ExecutorService m_ExecutorService = null;
    private AtomicInteger m_nTaskCounter = null;

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initHandler();
        // Two threads, so at most two changes run at once and any further ones wait in the pool's
        // queue.
        m_ExecutorService = Executors.newFixedThreadPool(2);
        m_nTaskCounter = new AtomicInteger(0);
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        if(intent != null) {
            // Done before the storage check, so the count is reset even when no change runs.
            M2WAppSettingWrapper.setNotificationCount(Mail2WorldApplication.getAppContext(), 0);
            String messageId = intent.getExtras().getString(KEY_ID_FOR_CHANGE);
            String changedType = intent.getExtras().getString(KEY_CHANGE_TYPE);
            long memberId = intent.getExtras().getLong(KEY_MEMBER_ID);
            // KEY_ID_FOR_CHANGE holds a JSON array of ids as a single string, parsed here into a
            // list.
            ArrayList<String> messagesIdes = StringHelper.arrayJsonToStringArrayList(messageId);
            CancelNotificationService.sendCancelNotificationIntent(memberId);
            // With low storage the change is dropped and the counter is left untouched.
            if (StorageUtils.isInternalStorageSpaceRunningOut()) {
                showInternalStorageSpaceFinishedToast();
            } else {
                BaseRunnable baseRunnable = null;
                switch (changedType) {
                    case CHANGE_READ_STATUS:
                        baseRunnable = new ChangeReadStatusRunnable(messagesIdes, memberId, this);
                        break;
                    case CHANGE_DELETE_STATUS:
                        // Deletion acts only on the first id in the list; an empty array would
                        // make get(0) throw.
                        baseRunnable = new DeletingRunnable(messagesIdes.get(0), memberId, this);
                        break;
                }
                // A change type matching neither case leaves baseRunnable null, and execute then
                // throws.
                // Counted before the task is handed to the pool, so its decrement cannot come first.
                m_nTaskCounter.incrementAndGet();
                m_ExecutorService.execute(baseRunnable);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void showInternalStorageSpaceFinishedToast() {
        initHandler();
        // Posted to the main-thread handler, so the toast shows no matter which thread calls this.
        mHandler.post(() -> {
            ToastUtils.show(Mail2WorldApplication.getAppContext(), getResources().getString(R.string.low_storage_could_not_sync_info));
        });
    }

    @Override
    public void cannotLoadSomeMessage(int messagesCount) {
        initHandler();
        // More than one message, for example 3, picks toast_cant_find_download_one_of_messages; 1
        // or 0 picks toast_cant_download_message.
        mHandler.post(() -> {
            ToastUtils.show(Mail2WorldApplication.getAppContext(),
                    getResources().getString(
                            messagesCount > 1 ? R.string.toast_cant_find_download_one_of_messages : R.string.toast_cant_download_message));
        });
    }

    /**
     * Created lazily against the main looper; onCreate and each posting helper call this so the
     * handler exists before use.
     */
    private void initHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
    }

    @Override
    public void showToast(int messageId) {
        // Unlike the other toast methods, this one shows the toast directly instead of posting it
        // through mHandler.
        ToastUtils.show(this, getResources().getString(messageId));
    }

    @Override
    public void reduceTaskCounter() {
        // Stops once every counted runnable has reported back; for example, two started changes
        // need two calls before stopSelf runs.
        if (m_nTaskCounter.decrementAndGet() == 0) {
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        // shutdown lets runnables already queued finish but accepts no new ones.
        m_ExecutorService.shutdown();
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind; the service is used only through start intents.
        return null;
    }
}
