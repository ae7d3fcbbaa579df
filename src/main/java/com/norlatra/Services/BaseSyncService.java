/*
 * Abstract JobIntentService base for the sync services below. Each subclass hands out its sync
 * adapter through getSyncAdapter. Start requests are logged and then passed to the
 * JobIntentService handling unchanged.
 */
package com.norlatra.Services;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.norlatra.Adapters.BaseSyncAdapter;
import com.norlatra.utils.Log;

/**
 * Background SyncService for sync processes.
 */
abstract public class BaseSyncService extends JobIntentService {

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        Log.i("SyncProcess", "BaseSyncService onStartCommand()");
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Subclasses return the adapter kept in their static field, which stays null until their
     * onCreate has built it.
     */
    public abstract BaseSyncAdapter getSyncAdapter();

    @Override
    protected void onHandleWork(@NonNull Intent intent) {

    }

}
