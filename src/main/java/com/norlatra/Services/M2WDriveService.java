/*
 * Started, unbound service that defines the intent keys and action codes for drive download,
 * upload and logout requests. On creation it sets up a single-thread executor and a task counter
 * for uploads. Each start intent has its action type read, with download as the default.
 */
package com.norlatra.Services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class M2WDriveService extends Service {

    public static final String KEY_INT_TYPE_ACTION = "KEY_INT_TYPE_ACTION";
    public static final String KEY_INT_DOWNLOAD_FILE_NAME = "KEY_INT_DOWNLOAD_FILE_NAME";
    public static final String UPLOAD_M2WDRIVE_ACTION = "com.norlatra.UPLOAD_M2WDRIVE_ACTION";

    public static final int TYPE_ACTION_DOWNLOAD = 1;
    public static final int TYPE_ACTION_UPLOAD = 2;
    public static final int TYPE_ACTION_LOGOUT = 3;
    /**
     * Created in onCreate with one thread, so tasks submitted to it would run one at a time in
     * submission order.
     */
    private ExecutorService m_ExecutorServiceUpload = null;
    private AtomicInteger m_nTaskCounterUpload = null;

    @Override
    public void onCreate() {
        super.onCreate();
        m_ExecutorServiceUpload = Executors.newFixedThreadPool(1);
        m_nTaskCounterUpload = new AtomicInteger(0);
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {

        if (null != intent) {
            intent.getIntExtra(KEY_INT_TYPE_ACTION, TYPE_ACTION_DOWNLOAD);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
