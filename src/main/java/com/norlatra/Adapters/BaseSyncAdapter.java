/*
 * Provides the shared base for the app's sync adapters. It holds the current sync type, status and
 * account, a cancellation flag, and the content resolver and account manager taken from the
 * context at construction. Subclasses poll the cancellation flag during a run, and both the
 * framework's onSyncCanceled and the ICancellableOperation cancel raise it; the calendar subclass
 * lowers it again in its finally block. Per-account progress (numeric sync markers and
 * initial-load flags) is kept as strings in AccountManager user data under caller-supplied keys,
 * so it survives process restarts. Static helpers report whether the active network is Wi-Fi or
 * mobile.
 */
package com.norlatra.Adapters;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norlatra.Listeners.ICancellableOperation;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseSyncAdapter extends AbstractThreadedSyncAdapter implements ICancellableOperation {
    /* Sync status */
    public enum SyncStatus {
        /**
         * Numeric codes 1 to 3 identify each status; getByType maps any code other than 1 or 2,
         * including 3, to Unknown.
         */
        NotStarted(1),
        InProgress(2),
        Unknown(3);

        private final int type;

        SyncStatus(int type) {
            this.type = type;
        }

        public static SyncStatus getByType(int type) {
            switch (type) {
                case 1:
                    return NotStarted;
                case 2:
                    return InProgress;
                default:
                    return Unknown;
            }
        }

        /**
         * Returns the numeric code rather than the constant name, so InProgress prints as "2".
         */
        @NonNull
        @Override
        public String toString() {
            return Integer.toString(type);
        }
    }
    /**
     * Status of the current run; CalendarSyncAdapter moves it to InProgress while syncing and back
     * to NotStarted when the run ends.
     */
    private SyncStatus mSyncStatus = SyncStatus.NotStarted;

    /* Sync type */
    public enum SyncType {
        /**
         * Unknown carries -1; getByType returns it for -1 and for any code outside 0 to 4, such as
         * 7.
         */
        Unknown(-1),
        Contacts(0),
        Calendars(1),
        Photos(2),
        Videos(3),
        Documents(4);

        private final int type;

        SyncType(int type) {
            this.type = type;
        }

        public static SyncType getByType(int type) {
            switch (type) {
                case 0:
                    return Contacts;
                case 1:
                    return Calendars;
                case 2:
                    return Photos;
                case 3:
                    return Videos;
                case 4:
                    return Documents;
                default:
                    return Unknown;
            }
        }

        /**
         * Like SyncStatus, prints the numeric code, so Photos prints "2".
         */
        @NonNull
        @Override
        public String toString() {
            return Integer.toString(type);
        }
    }
    private SyncType mSyncType = SyncType.Unknown;

    private Account mAccount;

    /**
     * Cancellation flag shared between the sync thread and whichever thread calls cancel or
     * onSyncCanceled; it stays true until a subclass resets it.
     */
    private AtomicBoolean m_isCanceled = new AtomicBoolean(false);

    private ContentResolver mContentResolver;

    private final AccountManager mAccountManager;

    public BaseSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        mContentResolver = context.getContentResolver();
        mAccountManager = AccountManager.get(context);
    }

    public BaseSyncAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs) {
        super(context, autoInitialize, allowParallelSyncs);
        mContentResolver = context.getContentResolver();
        mAccountManager = AccountManager.get(context);
    }
    /**
     * Called by the sync framework when the running sync is cancelled. It only raises the flag, so
     * a running onPerformSync stops at its next check rather than at once.
     */
    @Override
    public void onSyncCanceled() {
        super.onSyncCanceled();
        setIsSyncCanceled(true);
    }

    /**
     * Raises the same flag as onSyncCanceled, so a running sync cannot tell cancellation by app
     * code from cancellation by the framework.
     */
    @Override
    public void cancel() {
        setIsSyncCanceled(true);
    }

    @Override
    public boolean isCanceled() {
        return isSyncCanceled();
    }

    public SyncStatus getSyncStatus() {
        return mSyncStatus;
    }

    public Account getAccount() {
        return mAccount;
    }

    public void setAccount(Account account) {
        this.mAccount = account;
    }

    public void setSyncStatus(SyncStatus syncStatus) {
        this.mSyncStatus = syncStatus;
    }

    public SyncType getSyncType() {
        return mSyncType;
    }

    public void setSyncType(SyncType syncType) {
        this.mSyncType = syncType;
    }

    public synchronized boolean isSyncCanceled() {
        return m_isCanceled.get();
    }

    public synchronized void setIsSyncCanceled(boolean isSyncCanceled) {
        m_isCanceled.set(isSyncCanceled);
    }
    public ContentResolver getContentResolver() {
        return mContentResolver;
    }

    public AccountManager getAccountManager() {
        return mAccountManager;
    }

    /**
     * Markers are stored as decimal strings. A missing or empty entry yields 0, and a non-numeric
     * entry makes Long.parseLong throw NumberFormatException.
     */
    public long getServerSyncMarker(Account account, String key) {
        String markerString = getAccountManager().getUserData(account, key);
        if (!TextUtils.isEmpty(markerString)) {
            return Long.parseLong(markerString);
        }
        return 0L;
    }

    public void setServerSyncMarker(Account account, String key, long marker) {
        getAccountManager().setUserData(account, key, Long.toString(marker));
    }

    /**
     * Boolean.parseBoolean is true only for "true" in any letter case, so any other stored text
     * counts as not loaded, as does a missing entry.
     */
    public boolean isInitiallyLoaded(Account account, String key) {
        String loadFlag = getAccountManager().getUserData(account, key);
        if (!TextUtils.isEmpty(loadFlag)) {
            return Boolean.parseBoolean(loadFlag);
        }
        return false;
    }

    public void setInitiallyLoaded(Account account, String key, boolean loaded) {
        getAccountManager().setUserData(account, key, Boolean.toString(loaded));
    }
    /**
     * Both checks need a connected active network of exactly that type. With no active network
     * getNetworkInfo returns null, and both checks report false.
     */
    public static boolean isConnectedWifi(@NonNull Context context) {
        NetworkInfo networkInfo = getNetworkInfo(context);
        return (networkInfo != null && networkInfo.isConnected()
                && networkInfo.getType() == ConnectivityManager.TYPE_WIFI);
    }

    public static boolean isConnectedMobile(@NonNull Context context) {
        NetworkInfo networkInfo = getNetworkInfo(context);
        return (networkInfo != null && networkInfo.isConnected()
                && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * Returns null when the device has no active network.
     */
    public static NetworkInfo getNetworkInfo(@NonNull Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }
}
