/*
 * Connects the app's own accounts to the Android account and sync framework. startResyncLoading
 * and triggerRefresh share one path: pick the target account, switching to the oldest stored
 * account in all-account mode, and drop the system sync account when the email is empty. They then
 * create a system account through createSyncAccount if none of the app's type exists yet, and
 * request an expedited manual sync whose extras carry the mode, folder and update flag.
 * createSyncAccount and updateSyncFrequency apply the user's sync frequency as automatic and
 * periodic sync settings. A static timestamp is recorded by initTimeStampLastUpdate once per
 * arming and re-armed by cleanTimeStampLastUpdate.
 */
package com.norlatra.ToolsAndConstants;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlatra.Adapters.MessagesSyncAdapter;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.OfflineLogoutEngine;
import com.norlatra.Model.OfflineLogout;
import com.norlatra.R;
import com.norlatra.Services.GenericAccountService;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.utils.Log;

import java.util.ArrayList;

public class SyncUtils {

	/**
	 * Intent extra key under which checkInternetConnectionAndSendBroadcastIfItAbsent puts the
	 * no-connection error message.
	 */
	public static final String KEY_ERROR = "KEY_ERROR";

    /**
     * True means the next initTimeStampLastUpdate call records a fresh timestamp; that call sets
     * it false and only cleanTimeStampLastUpdate sets it back.
     */
    private static boolean s_isUpdateTimeStamp = true;
    /**
     * Null until initTimeStampLastUpdate first runs; read through getTimeStampLastUpdate.
     */
    private static Long m_nTimeStampLastUpdate;

    /**
     * Scans every account known to AccountManager and keeps those whose type equals the
     * google_account_type string resource, in AccountManager order; the list is empty when none
     * match.
     */
    public static ArrayList<Account> getGoogleAccount( Context context ) {
        AccountManager am = (AccountManager) context.getSystemService( Context.ACCOUNT_SERVICE );
        Account[] accounts = am.getAccounts();
        ArrayList<Account> result = new ArrayList<Account>();
        int i;
        Account account;
        for (i=0; i<accounts.length; i++) {
            account = accounts[i];
            if ( account.type.intern().equals( context.getString( R.string.google_account_type ) ) ) {
                Log.d( "M2WOAUTH", "account -> " + account.type.intern() );
                result.add( account );
            }
        }
        return result;
    }

    /**
     * Unlike triggerRefresh, this path has no storage check, always sends an empty folder, sets
     * KEY_IS_UPDATE true and adds a resync flag to the extras.
     */
    public static void startResyncLoading( Context context, com.norlatra.Model.Account account ) {
        if ( account == null ) { return; }

        boolean isAllAccountSyncEnable = account.isAllAccountMode();
        // Runs before the account is resolved, so the timestamp is recorded even when the method
        // returns early below.
        initTimeStampLastUpdate();
        if ( isAllAccountSyncEnable ) {
            AccountEngine accountEngine = new AccountEngine();
            account = accountEngine.getOldestAccount();
            if( account == null ) { return; }
        }

        // With an empty email no sync is requested; removeSyncAccount then removes only system
        // accounts of the app's type whose name is the empty string.
        if ( account.getAccountEmail().isEmpty() ) {
            removeSyncAccount( context, account );
            return;
        }

        //I need to understand is there are some other account runs sync adapter.
        //If to it means I not need to create it again.
        AccountManager am = (AccountManager) context.getSystemService( Context.ACCOUNT_SERVICE );
        // The match is by type only, so an existing account of the app's type under a different
        // email still skips creation.
        Account[] accounts = am.getAccounts();
        int i;
        boolean isAccountInMEMFound = false;
        for (i=0;i<accounts.length;i++) {
            if( accounts[i].type.intern().equals( context.getString( R.string.account_type ) ) ) {
                isAccountInMEMFound = true;
                break;
            }
        }

        boolean isMEMAccountCreatedSuccessfully = true;
        if ( ! isAccountInMEMFound ) {
            isMEMAccountCreatedSuccessfully = createSyncAccount( context, account );
        }

        // createSyncAccount returns false when the system account could not be added,
        // AccountManager was unavailable or a SecurityException occurred, and then no sync is
        // requested.
        if ( ! isMEMAccountCreatedSuccessfully ) { return; }

        // SYNC_EXTRAS_MANUAL and SYNC_EXTRAS_EXPEDITED make the framework run this request now,
        // ahead of queued syncs and regardless of the automatic-sync setting; the remaining keys
        // are app-defined extras carried to the sync run.
        Bundle settingsBundle = new Bundle();
        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED , true);
        settingsBundle.putBoolean("KEY_IS_ALL_ACCOUNT", isAllAccountSyncEnable);
        settingsBundle.putString( "KEY_ACCOUNT_FOLDER", "" );
        settingsBundle.putBoolean( "resync",true );
        settingsBundle.putBoolean("KEY_IS_UPDATE", true);

        // The sync target is the system account GenericAccountService builds for this app account
        // and type, on the messages provider authority.
        ContentResolver.requestSync(
                GenericAccountService.GetAccount(
                        context.getString( R.string.account_type ),
                        context,
                        account ),
                context.getString( R.string.messages_provider_authority ),
                settingsBundle);
    }

    //------------------------------------------------------------------------------------------------------

    public static boolean createSyncAccount( Context context, com.norlatra.Model.Account account ) {

        // Uses the account's login time as the contacts server time stored on the new system
        // account.
        return createSyncAccount( context, account, account.getLoginTime() );
    }

    //------------------------------------------------------------------------------------------------------
    public static boolean createSyncAccount( Context context, com.norlatra.Model.Account account, long mem_contacts_sync_time ) {

        // Returns true only when addAccountExplicitly adds a new account; only then are syncable,
        // automatic and periodic sync settings applied, so an account that already exists is left
        // unchanged and reported as false.
        Log.d( "DEV_SYNC", "createSyncAccount -> accountName -> " + account.getAccountEmail() );
        boolean isSuccessfullyCreated = false;
        try {
            android.accounts.Account newAccount = GenericAccountService.GetAccount( context.getString( R.string.account_type ), context, account );

            AccountManager accountManager = (AccountManager) context.getSystemService( Context.ACCOUNT_SERVICE );
            if ( accountManager != null) {

                boolean accountAdded = accountManager.addAccountExplicitly(newAccount, null, null);
                if (accountAdded) {

                    long nSyncFrequency =  M2WUserSettingsWrapper.getSyncFrequency( context ).getInSecond();

                    // A zero or negative time leaves ACCOUNT_CONTACTS_SERVER_TIME unset on the
                    // account.
                    if ( mem_contacts_sync_time > 0 ) {
                        accountManager.setUserData(newAccount, "ACCOUNT_CONTACTS_SERVER_TIME", Long.toString( mem_contacts_sync_time ) );
                    }

                    Log.d("DEV_NEWSYNC", "account -> " + newAccount.name);
                    String strProviderAuthority = context.getString(R.string.messages_provider_authority);
                    ContentResolver.setIsSyncable(newAccount, strProviderAuthority, 1);
                    // Automatic sync is on unless the frequency equals the NEVER setting's seconds
                    // value.
                    ContentResolver.setSyncAutomatically(newAccount, strProviderAuthority, nSyncFrequency != UserAppSettings.SyncFrequency.NEVER.getInSecond());

                    Log.d( "DEV_NEWSYNC", "nSyncFrequency!=UserAppSettings.SyncFrequency.NEVER.getInSecond() -> " + (nSyncFrequency != UserAppSettings.SyncFrequency.NEVER.getInSecond()));

                    // Periodic syncs are keyed by account, authority and extras, so this empty
                    // bundle is what updateSyncFrequency and removeSyncAccount pass to
                    // removePeriodicSync to match the entry.
                    Bundle settingsBundle = new Bundle();
                    ContentResolver.addPeriodicSync(newAccount, strProviderAuthority, settingsBundle, nSyncFrequency);
                    Log.d("DEV_NEWSYNC", "nSyncFrequency -> " + nSyncFrequency);
                    isSuccessfullyCreated = true;
                }
            }
        } catch ( SecurityException exception ) {
            // A SecurityException from any of the account or sync calls is logged and leaves the
            // result false; other exceptions propagate to the caller.
            Log.d( "DEV_NEWSYNC", "SecurityException -> " + exception.getMessage() );
        }

        return isSuccessfullyCreated;
    }

    //------------------------------------------------------------------------------------------------------

    public static void updateSyncFrequency(Context context) {
        // Reads the frequency once and reapplies it to every system account of the app's type;
        // accounts of other types are skipped.
        long nSyncFrequency =  M2WUserSettingsWrapper.getSyncFrequency( context ).getInSecond();
        {
            AccountManager am = (AccountManager) context.getSystemService( Context.ACCOUNT_SERVICE );
            Account[] accounts = am.getAccounts();
            Account account;
            String strProviderAuthority = context.getString( R.string.messages_provider_authority );
            for (int i=0; i<accounts.length; i++) {
                account = accounts[i];
                if ( !accounts[i].type.intern().equals(context.getString(R.string.account_type)) ) { continue; }

                Log.d( "DEV_NEWSYNC", "account -> " + account.name );
                Log.d( "DEV_NEWSYNC", "nSyncFrequency!=UserAppSettings.SyncFrequency.NEVER.getInSecond() -> " + (nSyncFrequency != UserAppSettings.SyncFrequency.NEVER.getInSecond()));
                Log.d( "DEV_NEWSYNC", "nSyncFrequency -> " + nSyncFrequency );

                Bundle settingsBundle;
                // Removes the current periodic sync, matched by its empty extras, before adding
                // one with the new interval, then marks the account syncable and sets automatic
                // sync as createSyncAccount does.
                ContentResolver.removePeriodicSync( account, context.getString( R.string.messages_provider_authority ), new Bundle() );
                ContentResolver.setIsSyncable( account, strProviderAuthority, 1 );
                ContentResolver.setSyncAutomatically( account, strProviderAuthority, nSyncFrequency != UserAppSettings.SyncFrequency.NEVER.getInSecond() );
                settingsBundle = new Bundle();
                ContentResolver.addPeriodicSync( account, strProviderAuthority, settingsBundle, nSyncFrequency );
            }
        }
    }

    //------------------------------------------------------------------------------------------------------

    public static void removeSyncAccount( Context context, com.norlatra.Model.Account account ) {
        // Matches system accounts by both the app's type and a name equal to the account email, so
        // accounts of other types with the same name are untouched.
        AccountManager accountManager = (AccountManager) context.getSystemService( Context.ACCOUNT_SERVICE );
        android.accounts.Account[] accounts = accountManager.getAccounts();

        for ( int i=0; i<accounts.length; i++) {
            if ( !accounts[i].type.intern().equals(context.getString(R.string.account_type)) ) { continue; }

            String accountEmail = account.getAccountEmail();
            android.accounts.Account accountFromManager = accounts[i];
            if( accountFromManager == null || !accountFromManager.name.equals( accountEmail ) ) { continue; }

            // The flag is stored and the periodic sync dropped before removal is requested;
            // removeAccount runs asynchronously here with no callback, so its outcome is not
            // checked.
            accountManager.setUserData(accountFromManager, "IS_ACCOUNT_REMOVED_FROM_APP", Integer.toString(1));
            ContentResolver.removePeriodicSync(accountFromManager, context.getString(R.string.messages_provider_authority), new Bundle());
            accountManager.removeAccount(accounts[i], null, null);
        }
    }

    //------------------------------------------------------------------------------------------------------

    public static void triggerRefresh( Context context, com.norlatra.Model.Account account, String folder ) {
        // Requests a sync that is not marked as an update.
        triggerRefresh( context, account, folder, false );
    }

	/**
	 * Same flow as startResyncLoading, but only when internal storage is not running out;
	 * otherwise it broadcasts the low-memory notice instead of syncing.
	 */
	public static void triggerRefresh( Context context, com.norlatra.Model.Account account, String folder, boolean isUpdate ) {
        // Null becomes an empty string so KEY_ACCOUNT_FOLDER always carries a string.
        if ( folder == null ) { folder = ""; }

        if ( ! StorageUtils.isInternalStorageSpaceRunningOut() ) {

            // A null account ends the call only on the storage-available branch; the low-storage
            // broadcast is sent even for null.
            if ( account == null ) { return; }

            boolean isAllAccountSync = account.isAllAccountMode();
            initTimeStampLastUpdate();

            if ( isAllAccountSync ) {
                AccountEngine accountEngine = new AccountEngine();
                account = accountEngine.getOldestAccount();

                if ( account == null ) { return; }
            }

            if ( account.getAccountEmail().isEmpty() ) {
                removeSyncAccount( context, account );
                return;
            }

            //I need to understand is there are some other account runs sync adapter.
            //If to it means I not need to create it again.
            AccountManager am = (AccountManager) context.getSystemService( Context.ACCOUNT_SERVICE );
            Account[] accounts = am.getAccounts();
            int i;
            boolean isAccountInMEMFound = false;
            for ( i = 0; i < accounts.length; i++ ) {
                if( accounts[ i ].type.intern().equals( context.getString( R.string.account_type ) ) ) {
                    isAccountInMEMFound = true;
                    break;
                }
            }

            boolean isMEMAccountCreatedSuccessfully = true;
            if ( ! isAccountInMEMFound ) {
                isMEMAccountCreatedSuccessfully = createSyncAccount( context, account );
            }

            if ( ! isMEMAccountCreatedSuccessfully ) { return; }

            Bundle settingsBundle = new Bundle();
            settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
            settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED , true);
            settingsBundle.putBoolean("KEY_IS_ALL_ACCOUNT", isAllAccountSync);
            // The folder and update flag come from the caller here, where startResyncLoading fixes
            // them.
            settingsBundle.putString( "KEY_ACCOUNT_FOLDER", folder );
            settingsBundle.putBoolean("KEY_IS_UPDATE", isUpdate);
            Log.d( "DEV_NEWSYNC", "onPerformSync start -> bIsUpdate -> " + isUpdate );

            ContentResolver.requestSync(
                    GenericAccountService.GetAccount(
                            context.getString( R.string.account_type ),
                            context,
                            account ),
                    context.getString( R.string.messages_provider_authority ),
                    settingsBundle);
        } else {
            // LocalBroadcastManager delivers this only to receivers registered within the app's
            // process.
            Intent intent = new Intent("show_low_memory_notification");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
	}

	//------------------------------------------------------------------------------------------------------
	
	public static void checkInternetConnectionAndSendBroadcastIfItAbsent( Context context ) {
		// Nothing is sent while connected; otherwise a system-wide broadcast with the sync action
		// carries the no-internet error text under KEY_ERROR.
		if ( BasicsNetworkWrapper.isInternetConnected() == true ) { return; }

        Log.d( "update_counters", "send sync brodcast from utils" );

		Intent intent = new Intent( MessagesSyncAdapter.SYNCHRONIZATION_ACTION );
		intent.putExtra( KEY_ERROR, BasicsNetworkWrapper.getErrorMsg( BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context ) );
		context.sendBroadcast(intent);
	}

    /**
     * Only the first call after arming records the time: init at t1 and again at t2 keeps t1, and
     * after cleanTimeStampLastUpdate the next init at t3 stores t3.
     */
    public static void initTimeStampLastUpdate() {
        if ( s_isUpdateTimeStamp ) {
            s_isUpdateTimeStamp = false;
            m_nTimeStampLastUpdate = Utils.getCurrentTimeStamp();
        }
    }

    /**
     * Replays logouts stored for later: each stored record becomes an Account carrying its token
     * and email and is logged out through AccountEngine; a null list does nothing.
     */
    public static void offlineLogout( Context context ) {
        OfflineLogoutEngine offlineLogoutEngine = new OfflineLogoutEngine( context );
        ArrayList<OfflineLogout> offlineLogouts = (ArrayList<OfflineLogout>) offlineLogoutEngine.getAllOfflineLogout();
        if ( offlineLogouts == null ) { return; }

        for ( OfflineLogout offlineLogout: offlineLogouts ) {
            Log.d( "DEV_SYNC_GCM", "offlineLogout -> " + offlineLogout.getMemberId() );
            com.norlatra.Model.Account account = new com.norlatra.Model.Account( offlineLogout );
            account.setToken( offlineLogout.getToken() );
            account.setAccountEmail( offlineLogout.getEmail() );
            AccountEngine accountEngine = new AccountEngine();
            accountEngine.logoutUser( account );
        }
    }

    /**
     * Null until initTimeStampLastUpdate has run once; otherwise the time from the first init
     * after the last clean.
     */
    public static Long getTimeStampLastUpdate() {
        return m_nTimeStampLastUpdate;
    }

    /**
     * Only re-arms the flag; the old timestamp stays readable until the next
     * initTimeStampLastUpdate replaces it.
     */
    public static void cleanTimeStampLastUpdate() {
        s_isUpdateTimeStamp = true;
    }
}
