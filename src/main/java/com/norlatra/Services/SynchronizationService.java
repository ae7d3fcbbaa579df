/*
 * A job-intent service in which both a direct start command and enqueued work lead to the same
 * synchronization entry point; binding to it returns no binder.
 */
package com.norlatra.Services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.JobIntentService;

import java.util.Timer;

public class SynchronizationService extends JobIntentService {

    public static final String SYNCHRONIZATION_ACTION = "com.norlatra.SYNCHRONIZATION_ACTION";

    /**
     * 10 * 60 * 1000 gives 600000 milliseconds.
     */
    private final int TIME_DELAY_FOR_AUTO_REFRESH = 10 * 60 * 1000;  //10 minutes

    private Thread m_SynchronizationThread = null;

    private Timer m_SynchronizationTimer = null;

    /**
     * Returns START_STICKY so the system recreates the service after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        startSync();

        return Service.START_STICKY;
    }

    // Synchronization is currently a no-op
    private void startSync() {
    }

    @Override
    protected void onHandleWork(Intent intent) {
        startSync();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


}
