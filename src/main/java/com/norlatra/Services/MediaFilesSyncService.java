/*
 * Gives the sync framework the binder of one media files sync adapter. The adapter is stored
 * statically and built under a lock on the first onCreate in the process.
 */
package com.norlatra.Services;

import android.content.Intent;
import android.os.IBinder;

import com.norlatra.Adapters.BaseSyncAdapter;
import com.norlatra.Adapters.MediaFilesSyncAdapter;

public class MediaFilesSyncService extends BaseSyncService {

    /**
     * Static so that every service instance binds to the same adapter; stays null until the first
     * onCreate.
     */
    private static MediaFilesSyncAdapter sMediaFilesSyncAdapter = null;
    private static final Object sMediaFilesSyncAdapterLock = new Object();

    public MediaFilesSyncService() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        synchronized (sMediaFilesSyncAdapterLock) {
            if (sMediaFilesSyncAdapter == null) {
                sMediaFilesSyncAdapter = new MediaFilesSyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return sMediaFilesSyncAdapter.getSyncAdapterBinder();
    }

    @Override
    public BaseSyncAdapter getSyncAdapter() {
        return sMediaFilesSyncAdapter;
    }

}
