/*
 * Hosts the videos sync adapter for the sync framework and returns the adapter's binder to any
 * client that binds.
 */
package com.norlatra.Services;

import android.content.Intent;
import android.os.IBinder;

import com.norlatra.Adapters.BaseSyncAdapter;
import com.norlatra.Adapters.VideosSyncAdapter;

public class VideosSyncService extends BaseSyncService {

    /**
     * A single adapter is shared by every instance of this service. It is created once in onCreate
     * under sVideosSyncAdapterLock, using the application context so it holds no reference to a
     * service instance.
     */
    private static VideosSyncAdapter sVideosSyncAdapter;
    private static final Object sVideosSyncAdapterLock = new Object();

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (sVideosSyncAdapterLock) {
            if (sVideosSyncAdapter == null) {
                sVideosSyncAdapter = new VideosSyncAdapter(
                        getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return sVideosSyncAdapter.getSyncAdapterBinder();
    }

    @Override
    public BaseSyncAdapter getSyncAdapter() {
        return sVideosSyncAdapter;
    }
}
