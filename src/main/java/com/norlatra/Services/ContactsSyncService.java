/*
 * Exposes one contacts sync adapter to the sync framework. The adapter is kept in a static field
 * and created under a lock the first time any instance is created. onCreate logs whether the
 * adapter was newly built or reused.
 */
package com.norlatra.Services;

import android.content.Intent;
import android.os.IBinder;

import com.norlatra.Adapters.BaseSyncAdapter;
import com.norlatra.Adapters.ContactsSyncAdapter;
import com.norlatra.utils.Log;

public class ContactsSyncService extends BaseSyncService {

    /**
     * Shared by all instances; the lock ensures that two concurrent onCreate calls cannot each
     * build an adapter.
     */
    private static ContactsSyncAdapter sContactsSyncAdapter = null;
    private static final Object sContactsSyncAdapterLock = new Object();

    public ContactsSyncService() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        synchronized (sContactsSyncAdapterLock) {
            if (sContactsSyncAdapter == null) {
                sContactsSyncAdapter = new ContactsSyncAdapter(getApplicationContext(), true);
                Log.i("SyncProcess", "ContactsSyncService onCreate() new ContactsSyncAdapter");
            } else {
                Log.i("SyncProcess", "ContactsSyncService onCreate()");
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns the shared adapter's binder, which onCreate has set because the lifecycle runs
        // it before onBind.
        return sContactsSyncAdapter.getSyncAdapterBinder();
    }

    @Override
    public BaseSyncAdapter getSyncAdapter() {
        return sContactsSyncAdapter;
    }

}
