/*
 * Runs one documents synchronization pass for an Android account when the platform sync framework
 * calls onPerformSync. The pass first checks free device storage. Unless the sync was requested
 * manually, it then checks per-account auto-sync settings stored as AccountManager user data for
 * the current network type. Last, it checks that the local profile allows document sync. It then
 * fetches the server's document list and runs four steps in order: download, server deletion,
 * deletion on device and upload. MediaFilesSyncEngine builds each step's list, the inherited
 * doSyncStep carries it out, and cancellation is checked between steps.
 */
package com.norlatra.Adapters;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.Synchrinization.MediaFilesSyncEngine;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.AccountDataKeys;
import com.norlatra.ToolsAndConstants.StorageUtils;
import com.norlatra.Wrappers.NetworkWrappers.SyncMediaFilesNetworkWrapper;
import com.norlatra.utils.Log;

/**
 * Class DocumentsSyncAdapter
 * Used for synchronize documents by using content provider
 *
 */
public class DocumentsSyncAdapter extends BaseFileSyncAdapter {

    private static final String TAG = DocumentsSyncAdapter.class.getSimpleName();

    /**
     * Initializes a new instance of the DocumentsSyncAdapter class
     *
     * @param context        - content to current context
     * @param autoInitialize - specify, need initialize synchronization or no
     */
    public DocumentsSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);

        // Ties this adapter to the documents sync type, which getSyncType later hands to
        // MediaFilesSyncEngine when each step's list is built.
        setSyncType(SyncType.Documents);
        setSyncStatus(SyncStatus.NotStarted);

        Log.i(TAG, "DocumentsSyncAdapter()");
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider,
                              SyncResult syncResult) {

        Log.i(TAG, "DocumentsSyncAdapter Account name: " + account.name + " Account type: " + account.type);

        // Low space on either volume ends the pass before any status change, so status stays
        // NotStarted and no file lists are built.
        if (StorageUtils.isInternalStorageSpaceRunningOut() || StorageUtils.isExternalStorageSpaceRunningOut()) {

            Log.i("SyncProcess", "DocumentsSyncAdapter LOW STORAGE!");
            return;
        }

        // Clears any cancel flag left from an earlier pass, so the checks between steps react only
        // to cancellation during this one.
        setIsSyncCanceled(false);

        // A manual request (SYNC_EXTRAS_MANUAL true) skips every auto-sync setting below, while a
        // scheduled one must pass them all.
        boolean isForceSync = extras.getBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, false);
        if (!isForceSync) {
            AccountManager am = AccountManager.get(getContext());

            // Settings are stored as strings and only the exact value "ON" enables, so a missing
            // key (null) or any other text ends the pass silently.
            String isAutoSyncEnabled = am.getUserData(account, "ACCOUNT_AUTO_SYNC_DATA_ENABLED");
            if (isAutoSyncEnabled == null || !isAutoSyncEnabled.equals("ON")) {
                return;
            }

            // Wi-Fi is tested first, so when this check succeeds the mobile settings are never
            // read.
            if (isConnectedWifi(getContext())) {
                String isAutoSyncAccountDataForWiFiEnabled =
                        am.getUserData(account, "ACCOUNT_AUTO_SYNC_DATA_USING_WIFI_ENABLE");

                if (isAutoSyncAccountDataForWiFiEnabled == null ||
                        !isAutoSyncAccountDataForWiFiEnabled.equals("ON")) {
                    return;
                }

                // The mask is stored as a decimal string and parsed to an int before the documents
                // bit is tested.
                String wiFiMask = am.getUserData(account, "ACCOUNT_AUTO_SYNC_DATA_MASK_WIFI");

                // 16 is the documents bit of the auto sync data mask
                if (wiFiMask == null || !AccountDataKeys.AutoSyncDataMaskManager.
                        isContains(16, Integer.parseInt(wiFiMask))) {
                    return;
                }
            } else if (isConnectedMobile(getContext())) {

                String isAutoSyncAccountDataForMobileEnabled =
                        am.getUserData(account, "ACCOUNT_AUTO_SYNC_DATA_USING_MOBILE_ENABLE");

                if (isAutoSyncAccountDataForMobileEnabled == null
                        || !isAutoSyncAccountDataForMobileEnabled.equals("ON")) {
                    return;
                }

                // Same two gates as the Wi-Fi branch, read from the mobile-specific keys.
                String mobileDataMask = am.getUserData(account, "ACCOUNT_AUTO_SYNC_DATA_MASK_MOBILE");

                if (mobileDataMask == null || !AccountDataKeys.AutoSyncDataMaskManager.
                        isContains(16, Integer.parseInt(mobileDataMask))) {
                    return;
                }
            } else {

                // With neither Wi-Fi nor mobile connectivity, a scheduled pass does nothing.
                return;
            }
        }

        AccountEngine accountEngine = new AccountEngine();
        // The platform account name serves as the email key for the app's stored profile, which
        // supplies the token and member id used for every server call below.
        com.norlatra.Model.Account signedProfile = accountEngine.getAccountByEmail(account.name);

        if (signedProfile == null || !signedProfile.getDocumentsSynchronizable()) {
            return;
        }

        // Status becomes InProgress only after every gate has passed, and the finally block resets
        // it, so each exit from here on ends as NotStarted.
        setSyncStatus(SyncStatus.InProgress);

        try {
            //check sync quota
            long accountDriveFreeSpace = accountEngine.getAccountDriveFreeSpace(signedProfile);
            // Zero or negative free drive space counts as a reached quota: the user is notified,
            // nothing is fetched and no sync marker is written.
            if (accountDriveFreeSpace <= 0) {
                showNotification(
                        account.name,
                        getContext().getString(R.string.toast_reached_sync_quota));
                return;
            }

            //load file list from server
            SyncMediaFilesNetworkWrapper mediaFilesSyncNetworkWrapper =
                    new SyncMediaFilesNetworkWrapper(getContext());

            // The server list is stored first because the list builders for download, deletion,
            // deletion on device and upload all read it.
            setListServerFileList(
                    mediaFilesSyncNetworkWrapper.getFileListFromServer(
                            account,
                            signedProfile.getToken(),
                            signedProfile.getMemberId(),
                            FileType.Document));

            // Cancellation is turned into an InterruptedException so the catch skips all remaining
            // steps and the marker update.
            if (isSyncCanceled()) {
                throw new InterruptedException("Sync documents was canceled after fetching all files from server");
            }

            //getting list for synchronization
            MediaFilesSyncEngine syncEngine = new MediaFilesSyncEngine(getContext());
            setListForDownload(syncEngine.getListForDownload(account, getListServerFileList(), getSyncType()));

            //doing download step of synchronization
            doSyncStep(
                    getListForDownload(),
                    account.name,
                    signedProfile.getToken(),
                    SyncStepType.Downloading,
                    FileType.Document
            );

            // Past this check the deletion list is built from the download list just computed, so
            // the download step must come first.
            if (isSyncCanceled()) {
                throw new InterruptedException("Sync documents was canceled after download step");
            }

            //getting list for deletion
            setListForDeletion(syncEngine.getListForDeletion(
                    account,
                    getListForDownload(),
                    getListServerFileList(),
                    getSyncType())
            );

            //doing deletion step of synchronization
            doSyncStep(
                    getListForDeletion(),
                    account.name,
                    signedProfile.getToken(),
                    SyncStepType.Deletion,
                    FileType.Document
            );

            if (isSyncCanceled()) {
                throw new InterruptedException("Sync documents was canceled after deletion step");
            }

            //getting list for deletion on device
            setListForDeletionOnDevice(syncEngine.getListForDeleteOnDevice(
                    account,
                    getListServerFileList(),
                    getSyncType()));

            //doing deletion on device step of synchronization
            doSyncStep(
                    getListForDeletionOnDevice(),
                    account.name,
                    signedProfile.getToken(),
                    SyncStepType.DeletionOnDevice,
                    FileType.Document
            );

            if (isSyncCanceled()) {
                throw new InterruptedException("Sync photos was canceled after deletion on device step");
            }

            //getting list for synchronization
            setListForUpload(syncEngine.getListForUpload(account, getListServerFileList(), getSyncType()));

            //doing upload step of synchronization
            doSyncStep(
                    getListForUpload(),
                    account.name,
                    signedProfile.getToken(),
                    SyncStepType.Uploading,
                    FileType.Document
            );

            // Records the end time under the documents marker key, reached only when all four
            // steps finish without cancellation or an early return.
            setServerSyncMarker(account, "ACCOUNT_DOCUMENTS_LAST_SYNC", System.currentTimeMillis());

        } catch (InterruptedException iex) {
            // A cancelled pass ends here after logging, and since the exception is not rethrown
            // the framework sees a normal return.
            Log.e(TAG, "Interrupted exception", iex);

        } finally {
            Log.i(TAG, "Sync finished!!!");

            setIsSyncCanceled(isSyncCanceled());
            // Runs on every exit after the InProgress switch, including the quota return and
            // cancellation, so the next pass starts from NotStarted.
            setSyncStatus(SyncStatus.NotStarted);
        }
    }
}
