/*
 * Performs the message sync for one system account. It stops early on low internal storage, a
 * missing current account, a run that is too soon, or an account without usable data. Otherwise it
 * runs folder and message sync on a pool of at most two threads and waits for it to finish. Then
 * it syncs signatures, quick responses and tips, waiting for each step. It updates the badge,
 * optionally starts prefetching and broadcasts SYNCHRONIZATION_ACTION through notifyUI. The
 * last-run time per account name lives in a static map shared by all instances, while the
 * synchronized onPerformSync only serialises runs on the same instance.
 */
package com.norlatra.Adapters;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.AppDataEngine.Synchrinization.MessagesSyncEngine;
import com.norlatra.Model.Folder;
import com.norlatra.ToolsAndConstants.Badge;
import com.norlatra.ToolsAndConstants.StorageUtils;
import com.norlatra.ToolsAndConstants.SyncUtils;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.SignatureDBWrapper;
import com.norlatra.retrofitHelper.M2WRestApiService;
import com.norlatra.prefetch.MessageContentDownloaderService;
import com.norlatra.runnable.message_sync.SyncMessagesAndFoldersRunnable;
import com.norlatra.runnable.message_sync.SyncQuickResponseRunnable;
import com.norlatra.runnable.message_sync.SyncTippsRunnable;
import com.norlatra.runnable.signature.SyncSignatureRunnable;
import com.norlatra.sync.message.sygnature.SignatureSyncController;
import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MessagesSyncAdapter extends AbstractThreadedSyncAdapter {

    public static final String CONTENT_DOWNLOAD_ACTION = Mail2WorldApplication.PACKAGE_NAME + ".CONTENT_DOWNLOAD_ACTION";

    public static final String KEY_ACCOUNT_FOLDER = "KEY_ACCOUNT_FOLDER";
    public static final String TAG = "DEV_NEW_SYNC";
    public static final String KEY_IS_ALL_ACCOUNT = "KEY_IS_ALL_ACCOUNT";
    public static final String KEY_IS_UPDATE = "KEY_IS_UPDATE";
    public static final String IS_DATA_CHANGED = "IS_DATA_CHANGED";
    public static final String IS_HIDE_PROGRESS = "IS_HIDE_PROGRESS";
    public static final String RESYNC = "resync";
    public final static String SYNCHRONIZATION_ACTION = Mail2WorldApplication.PACKAGE_NAME + ".SYNCHRONIZATION_ACTION";

    /**
     * Per-account map key for the time the last full sync finished; -1 means no sync has finished
     * yet.
     */
    private final static String DATA_KEY_LONG_LAST_TIME = "DATA_KEY_LONG_LAST_TIME";
    // map with key of user email and hashmap for user own preferences
    private static HashMap<String, HashMap<String, Object>> mapSyncUserDatas = new HashMap<>();

    public MessagesSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        Log.i("SyncProcess", "MessagesSyncAdapter()");
    }

    @Override
    public synchronized void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        Log.d("perform_sync", "onPerformSync Messages");
        boolean isAllAccount = true;
        String folder = "";
        // When true, the folder extra is treated as a folder name and resolved to an id separately
        // for each account in the sync loop.
        isAllAccount = extras.getBoolean(KEY_IS_ALL_ACCOUNT, false);
        folder = extras.getString(KEY_ACCOUNT_FOLDER, "");

        // This return and the one for a missing current account happen before any notifyUI call,
        // so no broadcast is sent on these paths.
        if(StorageUtils.isInternalStorageSpaceRunningOut()){
            Log.d(TAG, "MessagesSyncAdapter LOW STORAGE!");
            return;
        }

        boolean bIsUpdate = extras.getBoolean(KEY_IS_UPDATE, false);

        SyncUtils.offlineLogout(getContext());

        final ArrayList<com.norlatra.Model.Account> accountsAvaliableForSync = new ArrayList<>();
        AccountEngine accountEngine = new AccountEngine();
        // Looked up by the system account's name; may be null, which the check loop below handles.
        final com.norlatra.Model.Account account2 = accountEngine.getAccountByEmail(account.name);
        com.norlatra.Model.Account currentAccount = accountEngine.getCurrentAccount();

        if (currentAccount == null) {
            return;
        }

        String keyPrefs = account.name;
        HashMap<String, Object> mapUserData;
        // The first sync for an account name creates its entry with the -1 sentinel so the
        // throttle check passes.
        if (mapSyncUserDatas.containsKey(keyPrefs)) {
            mapUserData = mapSyncUserDatas.get(account.name);
        } else {
            mapUserData = new HashMap<>();
            mapUserData.put(DATA_KEY_LONG_LAST_TIME, -1L);
            mapSyncUserDatas.put(account.name, mapUserData);
        }

        Long iCurrentUnix = (Long) mapUserData.get(DATA_KEY_LONG_LAST_TIME);
        Long lCurrentTimeStamp = Utils.getCurrentTimeStamp();

        // Example: last finish at 1000 and now 1001 gives 1. Without KEY_IS_UPDATE that is under
        // 2, so the run only notifies the UI and returns. The value is in whatever unit
        // Utils.getCurrentTimeStamp returns.
        long lMath = Math.abs(iCurrentUnix - lCurrentTimeStamp);
        Log.d(TAG, "onPerformSync start -> Math -> " + lMath + "; bIsUpdate -> " + bIsUpdate);

        if (!bIsUpdate
                && iCurrentUnix != -1L
                && lMath < 2) {
            notifyUI(false, true);
            return;
        }

        // Exactly one account enters the list: the current account in all-account mode, otherwise
        // the account matching the system account's name.
        if (currentAccount.isAllAccountMode()) {
            accountsAvaliableForSync.add(currentAccount);
        } else {
            accountsAvaliableForSync.add(account2);
        }

        for (com.norlatra.Model.Account acc : accountsAvaliableForSync) {
            if (acc == null){
                notifyUI(false, true);
                return;
            }
            com.norlatra.Model.Account accountForSync = accountEngine.getAccountByMemberId(acc.getMemberId());
            // Outside all-account mode the account must still be stored under its member id and
            // carry a non-empty token, or the run ends here.
            if (!acc.isAllAccountMode() && (accountForSync == null || accountForSync.getToken().isEmpty())) {
                notifyUI(false, true);
                return;
            }
        }

        ExecutorService service = null;
        try {
            // The pool uses as many threads as there are processors, up to 2.
            int avaliableProcessors = Runtime.getRuntime().availableProcessors();
            if (avaliableProcessors > 2) {
                avaliableProcessors = 2;
            }
            service = Executors.newFixedThreadPool(avaliableProcessors);
            // The latch is handed to each runnable. await blocks until it has been counted down
            // once per account, so the pool threads must reach it.
            CountDownLatch countDownLatch = new CountDownLatch(accountsAvaliableForSync.size());
            final MailboxEngine mailboxEngine = new MailboxEngine(getContext());

            final String finalFolder_1 = folder;
            final boolean isResync = extras.getBoolean(RESYNC, false);
            for (final com.norlatra.Model.Account acc : accountsAvaliableForSync) {
                if (isAllAccount) {
                    // Uses finalFolder_1 because folder is overwritten here. A name not found for
                    // this member id becomes an empty folder id.
                    Folder targetFodler = mailboxEngine.getFolderByFolderName(finalFolder_1, acc.getMemberId());
                    folder = targetFodler != null ? targetFodler.getFolderId() : "";
                }

                service.execute(
                        new SyncMessagesAndFoldersRunnable(
                                getContext(),
                                accountEngine, new MessagesSyncEngine(getContext()),
                                acc, countDownLatch, folder, finalFolder_1, isResync));
            }
            // Folder and message sync must finish before signatures, quick responses and tips
            // start.
            countDownLatch.await();
            syncSignatures(service, accountsAvaliableForSync);
            syncQuickResponses(accountsAvaliableForSync, service);
            CountDownLatch tipsLatch = new CountDownLatch(1);
            service.execute(new SyncTippsRunnable(getContext(), tipsLatch));
            tipsLatch.await();
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage(), e);
        } finally {
            if (service != null) {
                // Queued tasks may still finish after shutdown, but no new ones are accepted.
                service.shutdown();
            }
        }

        showBadges();
        // Prefetch happens only when the user setting is on: first a broadcast, then the content
        // download start request.
        if(M2WUserSettingsWrapper.getIsPrefetchEmails(Mail2WorldApplication.getAppContext())){
            Intent intent = new Intent(CONTENT_DOWNLOAD_ACTION);
            Mail2WorldApplication.getAppContext().sendBroadcast(intent);
            Utils.getServiceForApi(MessageContentDownloaderService.startDownload());
        }
        notifyUI(false, true);
        // Recorded after everything else, so the two-unit throttle is measured from the end of the
        // last run, including runs that hit an error.
        mapUserData.put(DATA_KEY_LONG_LAST_TIME, Utils.getCurrentTimeStamp());

    }

    /**
     * The global delete, insert and update passes run one after another on the calling thread.
     * Then one runnable per account goes through invokeAll, which returns only when all of them
     * are done.
     */
    private void syncSignatures(ExecutorService service, ArrayList<com.norlatra.Model.Account> accountList) throws InterruptedException {
        SignatureSyncController syncEngine = new SignatureSyncController(M2WRestApiService.createM2WRestService(), new SignatureDBWrapper());
        syncEngine.syncDeletedSignatures();
        syncEngine.syncInsertedSignatures();
        syncEngine.syncUpdatedSignatures();

        List<SyncSignatureRunnable> runnables = new ArrayList<>(accountList.size());
        for(com.norlatra.Model.Account acc : accountList){
            SyncSignatureRunnable syncSignatureRunnable = new SyncSignatureRunnable(syncEngine, acc);
            runnables.add(syncSignatureRunnable);
        }
        service.invokeAll(runnables);
    }

    private void syncQuickResponses(ArrayList<com.norlatra.Model.Account> accountsAvaliableForSync, ExecutorService service) throws InterruptedException {
        // Same latch pattern as the message sync: one count per account, and await blocks until
        // every runnable counts down.
        CountDownLatch countDownLatch = new CountDownLatch(accountsAvaliableForSync.size());
        for(com.norlatra.Model.Account acc : accountsAvaliableForSync) {
            service.execute(new SyncQuickResponseRunnable(acc, countDownLatch));
        }
        countDownLatch.await();
    }

    private void showBadges() {
        // Badge errors are logged and swallowed so the UI notification that follows is still sent.
        try {
            Badge.showBadge(getContext());
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Every call in onPerformSync passes false and true, so the UI is told to hide progress
     * without being told that data changed.
     */
    public static void notifyUI(boolean isDataChanged, boolean isHideProgress) {
        Intent intent = new Intent(SYNCHRONIZATION_ACTION);
        intent.putExtra(IS_DATA_CHANGED, isDataChanged);
        intent.putExtra(IS_HIDE_PROGRESS, isHideProgress);
        Mail2WorldApplication.getAppContext().sendBroadcast(intent);
    }

}
