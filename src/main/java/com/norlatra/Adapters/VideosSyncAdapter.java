/*
 * Runs one Android sync pass for one account's video files. Several guards end the pass early: low
 * storage, canSync, a missing local account or disabled video sync, and no drive free space. After
 * that it fetches the server file list into base-class state. MediaFilesSyncEngine then derives
 * four lists from that server list, and doSyncStep runs them in fixed order: download, deletion,
 * deletion on device, upload. A cancel check between steps throws InterruptedException to skip the
 * rest. Only a pass that runs through the upload step stores a last-sync time marker. Status is
 * InProgress during the work and is reset to NotStarted in the finally block.
 */
package com.norlatra.Adapters;

import android.accounts.Account;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.Synchrinization.MediaFilesSyncEngine;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.StorageUtils;
import com.norlatra.Wrappers.NetworkWrappers.SyncMediaFilesNetworkWrapper;
import com.norlatra.utils.Log;

public class VideosSyncAdapter extends BaseFileSyncAdapter {

    private static final String TAG = "VideosSyncAdapter";

    /**
     * Sets the sync type and a NotStarted status at construction, so getSyncStatus has a value
     * before the first sync runs.
     */
    public VideosSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        setSyncType(SyncType.Videos);
        setSyncStatus(BaseSyncAdapter.SyncStatus.NotStarted);
        Log.i(TAG, "VideosSyncAdapter()");
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        Log.i(TAG, "VideosSyncAdapter Account name: " + account.name + " Account type: " + account.type);

        // Low space on either internal or external storage ends the pass before any network call
        // or status change.
        if(StorageUtils.isInternalStorageSpaceRunningOut() || StorageUtils.isExternalStorageSpaceRunningOut())
        {
            Log.i("SyncProcess", "VideosSyncAdapter LOW STORAGE!");

            return;
        }

        // 8 is the videos sync type flag
        if(!canSync(extras, account, 8)){
            return;
        }

        // Clears any cancel request left over from an earlier pass, because the checks between
        // steps read this flag.
        setIsSyncCanceled(false);

        AccountEngine accountEngine = new AccountEngine();
        com.norlatra.Model.Account localAccount = accountEngine.getAccountByEmail(account.name);

        Log.d("SyncAdapter", "getSyncStatus " + getSyncStatus());

        // A missing local account for this email, or one with video sync turned off, returns
        // before the status becomes InProgress.
        if (localAccount == null || !localAccount.getVideoSynchronizable()) {
            return;
        }

        setSyncStatus(SyncStatus.InProgress);

        try {

            long quota = accountEngine.getAccountDriveFreeSpace(localAccount);

            // A quota of zero or less shows a notification and returns. The return is inside try,
            // so finally still resets the status.
            if (quota <= 0){
                showNotification(account.name, getContext().getString(R.string.toast_reached_sync_quota));
                return;
            }


           // Stored in shared base-class state, because each later list is computed from this same
           // server list.
           setListServerFileList(new SyncMediaFilesNetworkWrapper(getContext()).getFileListFromServer(account, localAccount.getToken(), localAccount.getMemberId(), FileType.Video));

            if (isSyncCanceled()) {
                throw new InterruptedException("Sync videos was canceled after fetching all files from server");
            }

            MediaFilesSyncEngine fileSync = new MediaFilesSyncEngine(this.getContext());

            setListForDownload(fileSync.getListForDownload(account, getListServerFileList(), getSyncType()));

            doSyncStep(getListForDownload(), account.name, localAccount.getToken(), SyncStepType.Downloading, FileType.Video);

            if (isSyncCanceled()) {
                throw new InterruptedException("Sync videos was canceled after download step");
            }

            // Also takes the download list, so the deletion list depends on the step that ran
            // before it.
            setListForDeletion(fileSync.getListForDeletion(account, getListForDownload(), getListServerFileList(), getSyncType()));

            doSyncStep(getListForDeletion(), account.name, localAccount.getToken(), SyncStepType.Deletion, FileType.Video);

            if (isSyncCanceled()) {
                throw new InterruptedException("Sync videos was canceled after deletion step");
            }

            setListForDeletionOnDevice(fileSync.getListForDeleteOnDevice(account, getListServerFileList(), getSyncType()));

            doSyncStep(getListForDeletionOnDevice(), account.name, localAccount.getToken(), SyncStepType.DeletionOnDevice, FileType.Video);

            if (isSyncCanceled()) {
                throw new InterruptedException("Sync photos was canceled after deletion on device step");
            }

            setListForUpload(fileSync.getListForUpload(account, getListServerFileList(), getSyncType()));

            doSyncStep(getListForUpload(), account.name, localAccount.getToken(), SyncStepType.Uploading, FileType.Video);

            // Reached only when no cancel check fired, so a cancelled pass leaves the previous
            // marker in place.
            long syncMarker = System.currentTimeMillis();

            setServerSyncMarker(account, "ACCOUNT_VIDEO_LAST_SYNC", syncMarker);

        }catch (InterruptedException e){
            Log.e(TAG, "Interrupted exception", e);
        }finally {
            Log.i(TAG, "Sync finished!!!");

            setIsSyncCanceled(isSyncCanceled());
            // Runs on completion, on cancellation and on the quota return, so the status never
            // stays InProgress after a pass.
            setSyncStatus(SyncStatus.NotStarted);
        }
    }
}
