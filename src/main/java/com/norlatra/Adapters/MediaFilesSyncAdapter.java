/*
 * Sync adapter that reports the Photos sync type and an Unknown status. On each sync it logs the
 * account and stops early when internal or external storage is running low.
 */
package com.norlatra.Adapters;

import android.accounts.Account;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.norlatra.ToolsAndConstants.StorageUtils;
import com.norlatra.utils.Log;

public class MediaFilesSyncAdapter extends BaseSyncAdapter{


    public MediaFilesSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        Log.i("SyncProcess", "MediaFilesSyncAdapter()");
    }

    @Override
    public SyncStatus getSyncStatus() {
        // The status is fixed, so callers reading it learn nothing about the last run.
        return SyncStatus.Unknown;
    }

    @Override
    public SyncType getSyncType() {
        return SyncType.Photos;
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        Log.i("SyncProcess", "MediaFilesSyncAdapter Account name: " + account.name + " " + "Account type: " + account.type);
        // Either store being low is enough to stop.
        if(StorageUtils.isInternalStorageSpaceRunningOut() || StorageUtils.isExternalStorageSpaceRunningOut()){
            Log.i("SyncProcess", "MediaFilesSyncAdapter LOW STORAGE!");
            return;
        }
    }
}
