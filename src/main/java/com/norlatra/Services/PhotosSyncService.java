package com.norlatra.Services;

import android.content.Intent;
import android.os.IBinder;

import com.norlatra.Adapters.BaseSyncAdapter;
import com.norlatra.Adapters.PhotosSyncAdapter;

public class PhotosSyncService extends BaseSyncService {

    private static PhotosSyncAdapter sPhotosSyncAdapter = null;
    private static final Object sPhotosSyncAdapterLock = new Object();

    public PhotosSyncService() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        synchronized (sPhotosSyncAdapterLock) {
            if (sPhotosSyncAdapter == null) {
                sPhotosSyncAdapter = new PhotosSyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return sPhotosSyncAdapter.getSyncAdapterBinder();
    }

    @Override
    public BaseSyncAdapter getSyncAdapter() {
        return sPhotosSyncAdapter;
    }

}
