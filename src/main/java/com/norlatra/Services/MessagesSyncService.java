/*
 * JobIntentService that gives the sync framework the binder of a messages sync adapter created in
 * onCreate. It logs creation, binding and destruction, and onHandleWork does no work.
 */
package com.norlatra.Services;

import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.norlatra.Adapters.MessagesSyncAdapter;
import com.norlatra.utils.Log;

public class MessagesSyncService extends JobIntentService {

    private static final String TAG = "devcppSyncAdapter";

    private static final Object s_SyncAdapterLock = new Object();
    /**
     * Instance field, unlike the static adapters of the sync services above, so each new service
     * instance builds its own adapter. The static lock only serializes that construction across
     * instances.
     */
    private MessagesSyncAdapter sMessagesSyncAdapter = null;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "Service created -> " + sMessagesSyncAdapter);

        synchronized (s_SyncAdapterLock) {
            Log.i(TAG, "Service created -> 2");

            if (sMessagesSyncAdapter == null) {
                sMessagesSyncAdapter = new MessagesSyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {

    }

    /**
     * Logging-only destructor.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.i(TAG, "Service destroyed");
    }

    @Override
    public IBinder onBind(final Intent intent) {
        Log.i(TAG, "Service bind");
        // Set by onCreate, which the lifecycle runs before onBind.
        return sMessagesSyncAdapter.getSyncAdapterBinder();
    }
}
