/*
 * Runs a photo sync for one device account, step by step. It first checks local storage, the
 * base-class canSync gate, the matching app account and its photo-sync flag, and the account's
 * free drive space. It then fetches the server's photo list and has MediaFilesSyncEngine build
 * four lists from it: download, server deletion, device deletion and upload. Each list runs
 * through the base-class doSyncStep in that order. A cancel between steps throws
 * InterruptedException, which is caught and logged, so the remaining steps and the last-sync
 * marker are skipped. Once status is InProgress, the finally block always returns it to
 * NotStarted.
 */
package com.norlatra.Adapters;

import android.Manifest;
import android.accounts.Account;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.Synchrinization.MediaFilesSyncEngine;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.StorageUtils;
import com.norlatra.Wrappers.NetworkWrappers.SyncMediaFilesNetworkWrapper;
import com.norlatra.utils.Log;

public class PhotosSyncAdapter extends BaseFileSyncAdapter {
    private static final String TAG = "PhotosSyncAdapter";

    public PhotosSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        // The Photos sync type is read back through getSyncType() in every MediaFilesSyncEngine
        // call, so it decides which local files are compared.
        setSyncType(SyncType.Photos);
        setSyncStatus(SyncStatus.NotStarted);
        Log.i("SyncProcess", "PhotosSyncAdapter()");
    }

    @Override
    public void onPerformSync(Account account, Bundle bundle, String s, ContentProviderClient contentProviderClient, SyncResult syncResult) {

        Log.i("SyncProcess", "PhotosSyncAdapter Account name: " + account.name + " Account type: " + account.type);
        // Low space on either internal or external storage ends the run before any account lookup,
        // and the status stays as it was.
        if (StorageUtils.isInternalStorageSpaceRunningOut() || StorageUtils.isExternalStorageSpaceRunningOut()) {
            Log.i("SyncProcess", "PhotosSyncAdapter LOW STORAGE!");
            return;
        }

        if (!canSync(bundle, account, 4)) return;

        // Clears any cancel left over from an earlier run, so this run is not stopped at its first
        // cancel check.
        setIsSyncCanceled(false);

        AccountEngine accountEngine = new AccountEngine();

        com.norlatra.Model.Account m2wAccount = accountEngine.getAccountByEmail(account.name);
        ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A device account with no matching app account, or with photo sync turned off, ends the
        // run before the status becomes InProgress.
        if (m2wAccount == null) return;

        if (!m2wAccount.getPhotoSynchronizable()) return;

        setSyncStatus(SyncStatus.InProgress);
        try {
            long availableDriveSpace = accountEngine.getAccountDriveFreeSpace(m2wAccount);
            // Zero or negative free drive space only shows a notification; the finally block still
            // resets the status.
            if (availableDriveSpace <= 0) {   //invoke Error Notification
                showNotification(account.name, getContext().getString(R.string.toast_reached_sync_quota));
                return;
            }
            //1 Step fetching all file from the server
            SyncMediaFilesNetworkWrapper storageNetworkWrapper = new SyncMediaFilesNetworkWrapper(getContext());
            // The server list is kept in base-class state, and every later list computation reads
            // it from there.
            setListServerFileList(storageNetworkWrapper.getFileListFromServer(account, m2wAccount.getToken(), m2wAccount.getMemberId(), FileType.Photo));

            if (isSyncCanceled()) {
                // Throwing here jumps to the catch below, so the download, deletion and upload
                // steps and the sync marker are all skipped.
                throw new InterruptedException("Sync photos was canceled after fetching all files from server");
            }

            MediaFilesSyncEngine mediaEngine = new MediaFilesSyncEngine(getContext());

            //2 Step Download
            setListForDownload(mediaEngine.getListForDownload(account, getListServerFileList(), getSyncType()));
            doSyncStep(getListForDownload(), account.name, m2wAccount.getToken(), SyncStepType.Downloading, FileType.Photo);

            if (isSyncCanceled()) {
                throw new InterruptedException("Sync photos was canceled after download step");
            }

            //3 Step Delete File
            setListForDeletion(mediaEngine.getListForDeletion(account, getListForDownload(), getListServerFileList(), getSyncType()));
            doSyncStep(getListForDeletion(), account.name, m2wAccount.getToken(), SyncStepType.Deletion, FileType.Photo);

            if (isSyncCanceled()) {
                throw new InterruptedException("Sync photos was canceled after deletion step");
            }

            //4 Step Delete File on device
            setListForDeletionOnDevice(mediaEngine.getListForDeleteOnDevice(account, getListServerFileList(), getSyncType()));
            doSyncStep(getListForDeletionOnDevice(), account.name, m2wAccount.getToken(), SyncStepType.DeletionOnDevice, FileType.Photo);

            if (isSyncCanceled()) {
                throw new InterruptedException("Sync photos was canceled after deletion on device step");
            }
            //5 Step Upload photos
            setListForUpload(mediaEngine.getListForUpload(account, getListServerFileList(), getSyncType()));
            doSyncStep(getListForUpload(), account.name, m2wAccount.getToken(), SyncStepType.Uploading, FileType.Photo);
            // The marker is written only when all four steps finish without a cancel.
            setServerSyncMarker(account, "ACCOUNT_PHOTO_LAST_SYNC", System.currentTimeMillis());
        } catch (InterruptedException e){
            // Only interruption is caught here; any other exception leaves after the finally block
            // has reset the status.
            Log.e(TAG, "Interrupted exception", e);
        } finally{
            Log.i(TAG, "Sync finished!!!");
            setIsSyncCanceled(isSyncCanceled());
            setSyncStatus(SyncStatus.NotStarted);
        }
    }
}
