/*
 * Supplies the sync framework with the binder of one documents sync adapter. The adapter is held
 * statically and built on the first onCreate in the process.
 */
package com.norlatra.Services;

import android.content.Intent;
import android.os.IBinder;

import com.norlatra.Adapters.BaseSyncAdapter;
import com.norlatra.Adapters.DocumentsSyncAdapter;

public class DocumentsSyncService extends BaseSyncService {

    private static DocumentsSyncAdapter sDocumentsSyncAdapter = null;
    private static final Object sDocumentsSyncAdapterLock = new Object();

    public DocumentsSyncService() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The null check under the static lock means creation happens once per process, however
        // often the service is recreated.
        synchronized (sDocumentsSyncAdapterLock) {
            if (sDocumentsSyncAdapter == null) {
                sDocumentsSyncAdapter = new DocumentsSyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return sDocumentsSyncAdapter.getSyncAdapterBinder();
    }

    @Override
    public BaseSyncAdapter getSyncAdapter() {
        // Same object whose binder onBind returns.
        return sDocumentsSyncAdapter;
    }

}
