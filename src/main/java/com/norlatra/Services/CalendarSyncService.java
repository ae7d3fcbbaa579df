/*
 * Binds the system sync framework to one calendar sync adapter. The adapter is created lazily in
 * onCreate and shared by every instance of this service in the process.
 */
package com.norlatra.Services;

import android.content.Intent;
import android.os.IBinder;

import com.norlatra.Adapters.BaseSyncAdapter;
import com.norlatra.Adapters.CalendarSyncAdapter;

public class CalendarSyncService extends BaseSyncService {

    /**
     * Static, so the adapter outlives individual service instances; the lock below guards its
     * one-time creation.
     */
    private static CalendarSyncAdapter sCalendarSyncAdapter = null;
    private static final Object sCalendarSyncAdapterLock = new Object();

    @Override
    public void onCreate() {
        super.onCreate();

        synchronized (sCalendarSyncAdapterLock) {
            if (sCalendarSyncAdapter == null) {
                sCalendarSyncAdapter = new CalendarSyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Relies on onCreate having filled the static field, which the Android lifecycle does
        // before it calls onBind.
        return sCalendarSyncAdapter.getSyncAdapterBinder();
    }

    @Override
    public BaseSyncAdapter getSyncAdapter() {
        return sCalendarSyncAdapter;
    }

}
