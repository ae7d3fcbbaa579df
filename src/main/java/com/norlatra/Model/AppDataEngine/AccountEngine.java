/*
 * Manages the app's stored mail accounts: logging standard and IMAP users in, finishing their
 * setup, logging them out with removal of their per-account data, and reading or writing
 * per-account sync and settings fields. Both login paths run the same sequence: a network login,
 * then saveUser, then finishLoading. finishLoading fetches sync ids, creates the local outbox and
 * snooze folders, pulls aliases and registers the device, and deletes the saved row if any of
 * these left an error reason. Most other methods build a fresh database wrapper for each call and
 * hand one member-id-keyed read or write to it. Failures are recorded as reasons in the inherited
 * error collector, not thrown.
 */
package com.norlatra.Model.AppDataEngine;

import android.os.Bundle;
import android.text.TextUtils;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.Synchrinization.MediaFilesSyncEngine;
import com.norlatra.Model.AppDataEngine.Synchrinization.MessagesSyncEngine;
import com.norlatra.Model.DisplayModel.ComposerFromFieldItem;
import com.norlatra.Model.EmailAlias;
import com.norlatra.Model.Folder;
import com.norlatra.Model.OfflineLogout;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.SyncUtils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.AccountDBWrapper;
import com.norlatra.Wrappers.DBWrappers.EmailAliasDBWrapper;
import com.norlatra.Wrappers.DBWrappers.FolderDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.AccountNetworkWrapper;
import com.norlatra.Wrappers.NetworkWrappers.EmailAliasNetworkWrapper;
import com.norlatra.utils.FoldersUtils;
import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no per-instance state of its own beyond what BaseEngine keeps, so instances can be created
 * freely and discarded. The one exception is the static account cache, which every instance
 * shares.
 */
public class AccountEngine extends BaseEngine {

    private static final String TAG = "AccountEngine";

    /**
     * Static list that every AccountEngine instance shares. Only getCashAccountByMemberId reads or
     * fills it. Entries are added lazily on a database hit and are never refreshed here, so a
     * cached Account can differ from its later database state.
     */
    private static ArrayList<Account> cash = new ArrayList<Account>();

    /**
     * Always binds to the application context rather than a caller's context, which lets the
     * engine be created from any thread or component without holding an activity.
     */
    public AccountEngine() {
        super(Mail2WorldApplication.getAppContext());
    }

    /**
     * Returns true only if the server login, the local save and finishLoading all succeed;
     * otherwise one reason is recorded in the error collector. The deviceRegisteredID is passed
     * through untouched, and resetFoldersWithNames only affects the network request.
     */
    public boolean loginUser(String userName, String password, String deviceRegisteredID, boolean resetFoldersWithNames) {
        boolean isResult = false;
        AccountNetworkWrapper netWrapper = new AccountNetworkWrapper();
        boolean isSuccess = netWrapper.sendLoginRequest(getContext(), userName, password, resetFoldersWithNames);
        if (isSuccess) {
            Account user = netWrapper.getUser();
            // The account is stored disabled. hasAccount therefore reports it as absent until
            // something else enables it.
            user.setIsEnabled(false);
            user.setAccountEmail(user.getUsername() + "@" + user.getDomainname());
            // insertOrReplace returns the row id, so any value of zero or below is treated as a
            // failed save, and finishLoading is skipped.
            if (saveUser(user) > 0) {
                isResult = finishLoading(user, deviceRegisteredID);

            } else {
                getErrorCollector().setErrorReason(Mail2WorldApplication.getAppContext().getString(R.string.cannot_save_account));
            }
        } else {
            getErrorCollector().setErrorReason(netWrapper.getErrorString());
        }
        return isResult;
    }

    /**
     * Completes setup for an account already saved in the database. On any recorded error the row
     * is removed again, so a failed login leaves no half-configured account behind.
     */
    public boolean finishLoading(Account user, String deviceRegisteredID) {
        boolean isResult;
        MessagesSyncEngine messagesSyncEngine = new MessagesSyncEngine(getContext());
        // Both last-sync ids must be fetched before anything else is created. Because each call
        // runs regardless of the other's result, a failure in the first still triggers the second
        // request.
        boolean isApplied = messagesSyncEngine.getIdLastSynchronizationFolder(getContext(), user.getAccountEmail(), user.getToken(), user.getMemberId());
        boolean isApplied1 = messagesSyncEngine.getIdLastSynchronization(getContext(), user.getAccountEmail(), user.getToken(), user.getMemberId());
        if (isApplied && isApplied1) {

            // Local-only folders are inserted before aliases and registration so that they exist
            // even if a later step fails. They are not removed on failure here; only the account
            // row is.
            insertOutboxFolder(user.getMemberId());
            insertSnoozeFolder(user.getMemberId());

            // This early true can still be overturned by the error check below, because the alias
            // fetch and device registration each record a reason on failure.
            isResult = true;

            getUserAliasesFromServer(user);

            boolean isRegisterInServer = false;
            // A null or empty registration id skips registration entirely, and then the user is
            // never made active here. Only a successful server registration triggers
            // setActiveUser.
            if (deviceRegisteredID != null && !deviceRegisteredID.isEmpty()) {
                isRegisterInServer = registerDeviceInServer(user, deviceRegisteredID);
                if (isRegisterInServer) {
                    setActiveUser(user);
                }
            }


        } else {
            getErrorCollector().setErrorReason(Mail2WorldApplication.getAppContext().getString(R.string.cannot_save_account));
            isResult = false;
        }
        // This check is the real success gate. A failed alias fetch or a failed device
        // registration adds a reason, which deletes the account row and returns false even though
        // isResult was set to true.
        if (!getErrorString().isEmpty()) {
            removeByMemberId(user.getMemberId());
            return false;
        }
        return isResult;
    }

    /**
     * Builds the outbox folder stamped with the current time in milliseconds and writes it with
     * insertOrReplace, so calling it again for the same member replaces rather than duplicates
     * only if the folder's key matches.
     */
    public void insertOutboxFolder(long memberId) {
        FolderDBWrapper folderWrapper = new FolderDBWrapper();
        Folder outboxFolder = FoldersUtils.assembleOutBoxFolderFor(memberId, System.currentTimeMillis());
        folderWrapper.insertOrReplace(outboxFolder);
    }

    /**
     * Same insert as insertOutboxFolder but returns the Folder object that was written, for
     * callers that need it straight away.
     */
    public Folder getInsertedOutboxFolder(long memberId) {
        FolderDBWrapper folderWrapper = new FolderDBWrapper();
        Folder outboxFolder = FoldersUtils.assembleOutBoxFolderFor(memberId, System.currentTimeMillis());
        folderWrapper.insertOrReplace(outboxFolder);
        return outboxFolder;
    }

    /**
     * Snooze counterpart of insertOutboxFolder: the folder gets the current time and is written
     * with insertOrReplace.
     */
    public void insertSnoozeFolder(long memberId) {
        FolderDBWrapper folderWrapper = new FolderDBWrapper();
        Folder snoozeFolder = FoldersUtils.assembleSnoozeFolderFor(memberId, System.currentTimeMillis());
        folderWrapper.insertOrReplace(snoozeFolder);
    }

    /**
     * Same insert as insertSnoozeFolder, returning the written Folder object.
     */
    public Folder getInsertedSnoozeFolder(long memberId) {
        FolderDBWrapper folderWrapper = new FolderDBWrapper();
        Folder snoozeFolder = FoldersUtils.assembleSnoozeFolderFor(memberId, System.currentTimeMillis());
        folderWrapper.insertOrReplace(snoozeFolder);
        return snoozeFolder;
    }

    /**
     * IMAP variant of loginUser. The host, port and account-type values go only to the network
     * request; after that the account is saved disabled and finished exactly as in loginUser.
     */
    public boolean loginIMAPUser(String email, String password, String smtpHost, String smtpPort, String imapHost, String imapPort, Account.TypeAccount typeAccount, String deviceRegisteredID, boolean resetFoldersWithNames, boolean resetFoldersWithBaseFolders) {
        boolean isResult = false;
        AccountNetworkWrapper netWrapper = new AccountNetworkWrapper();
        boolean isSuccess = netWrapper.sendLoginIMAPRequest(getContext(), email, password, smtpHost, smtpPort, imapHost, imapPort, typeAccount, resetFoldersWithNames, resetFoldersWithBaseFolders);
        if (isSuccess) {
            Account user = netWrapper.getUser();
            user.setIsEnabled(false);
            user.setAccountEmail(user.getUsername() + "@" + user.getDomainname());
            if (saveUser(user) > 0) {
                isResult = finishLoading(user, deviceRegisteredID);
            } else {
                getErrorCollector().setErrorReason(Mail2WorldApplication.getAppContext().getString(R.string.cannot_save_account));
            }
        } else {
            getErrorCollector().setErrorReason(netWrapper.getErrorString());
        }
        return isResult;
    }

    /**
     * Returns the id from insertOrReplace; callers treat a value above zero as success.
     */
    private long saveUser(Account user) {
        AccountDBWrapper accountWrapper = new AccountDBWrapper();
        return accountWrapper.insertOrReplace(user);
    }

    /**
     * A null user is ignored. The active flags are reset before this user is marked, so the reset
     * cannot clear the new mark; the user is also set disabled before it is written.
     */
    public void setActiveUser(Account user) {
        if (user != null) {
            AccountDBWrapper accountDBWrapper = new AccountDBWrapper();

            accountDBWrapper.resetActiveUsers();
            user.setIsActive(true);
            user.setIsEnabled(false);
            accountDBWrapper.setActiveUsers(user);
        }
    }

    /**
     * Id-based variant: it resets the active flags and then marks the given id active without
     * loading an Account. accountLogout calls it with 0.
     */
    public void setActiveUser(long id) {
        AccountDBWrapper accountDBWrapper = new AccountDBWrapper();

        accountDBWrapper.resetActiveUsers();

        accountDBWrapper.setActiveUsers(id, true);
    }

    /**
     * Unregistering the device decides the path. If it fails, the logout is queued as an
     * OfflineLogout carrying member id, token, email, device id and the IMAP flag, and false is
     * returned without touching the local row. If it succeeds, the row is deleted before the
     * server logout, so a failed logout request still leaves the account removed locally.
     */
    public boolean logoutUser(Account account) {
        AccountNetworkWrapper netWrapper = new AccountNetworkWrapper();
        String email = account.getAccountEmail();
        String token = account.getToken();
        long memberId = account.getMemberId();
        boolean isSuccess;
        boolean isUnregisterInService = unregisterDeviceInServer(account);
        if (!isUnregisterInService) {
            OfflineLogout offlineLogout = new OfflineLogout(memberId, token, email, account.getRegisteredGCMDeviceId(), account.getIsIMAPAccount());
            OfflineLogoutEngine offlineLogoutEngine = new OfflineLogoutEngine(getContext());
            offlineLogoutEngine.addOfflineLogout(offlineLogout);
            isSuccess = false;
        } else {
            removeByMemberId(account.getMemberId());
            isSuccess = netWrapper.sendLogOutRequest(getContext(), token, memberId);
            if (!isSuccess) {
                getErrorCollector().setErrorReason(netWrapper.getErrorString());
            }
        }
        return isSuccess;
    }

    /**
     * Returns whatever row the database wrapper reports as active; it does not consult the static
     * cache.
     */
    public Account getCurrentAccount() {
        AccountDBWrapper accountDBWrapper = new AccountDBWrapper();
        return accountDBWrapper.getActive();
    }

    /**
     * Scans the cache first, skipping null entries, and goes to the database only on a miss. Only
     * a non-null result is cached, so an unknown member id queries the database on every call.
     */
    public Account getCashAccountByMemberId(long memberId) {
        for (Account account : cash) {
            if (account != null && account.getMemberId() == memberId) {
                return account;
            }
        }

        AccountDBWrapper accountWrapper = new AccountDBWrapper();
        Account account = accountWrapper.getByMemberId(memberId);
        if (account != null) cash.add(account);
        return account;
    }

    /**
     * Always reads the database, bypassing the cache, so it sees updates such as stored quota
     * values.
     */
    public Account getAccountByMemberId(long memberId) {
        AccountDBWrapper accountWrapper = new AccountDBWrapper();
        return accountWrapper.getByMemberId(memberId);
    }

    public Account getAccountByEmail(String userEmail) {
        AccountDBWrapper accountDBWrapper = new AccountDBWrapper();
        return accountDBWrapper.getByEmail(userEmail);
    }

    public Account getOldestAccount() {
        AccountDBWrapper accountDBWrapper = new AccountDBWrapper();
        return accountDBWrapper.getOldestAccount();
    }

    public Account getLastAccount() {
        AccountDBWrapper accountDBWrapper = new AccountDBWrapper();
        return accountDBWrapper.getLastAccount();
    }

    public List<Account> getAllAccounts() {
        AccountDBWrapper accountDBWrapper = new AccountDBWrapper();

        return accountDBWrapper.getAll();
    }

    /**
     * Both this and getAllDisabledAccounts use the same wrapper query, with the enabled flag true
     * or false.
     */
    public ArrayList<Account> getAllEnabledAccounts() {
        AccountDBWrapper accountDBWrapper = new AccountDBWrapper();

        return accountDBWrapper.getAllByEnabledFilds(true);
    }

    public ArrayList<Account> getAllDisabledAccounts() {
        AccountDBWrapper accountDBWrapper = new AccountDBWrapper();

        return accountDBWrapper.getAllByEnabledFilds(false);
    }

    /**
     * Returns false with no network call when the account is null or its token is empty; otherwise
     * the server's answer decides.
     */
    public boolean isUserTokenValid(Account account) {
        boolean res = false;
        if (account == null) {
            return res;
        }
        AccountNetworkWrapper netWrapper = new AccountNetworkWrapper();
        String userName = account.getAccountEmail();
        String userToken = account.getToken();
        if (!userToken.isEmpty()) {
            long userMemberId = account.getMemberId();
            res = netWrapper.sendIsUserTokenValid(getContext(), userName, userToken, userMemberId);
        }
        return res;
    }

    /**
     * An empty or null token skips the request and leaves isResult false. On success the id stored
     * is the one the server returns, not the id passed in. The registration flag is written in
     * every case, so a skipped or failed attempt records false.
     */
    public boolean registerDeviceInServer(Account user, String deviceRegisteredID) {
        boolean isResult = false;
        AccountNetworkWrapper netWrapper = new AccountNetworkWrapper();
        String userName = user.getAccountEmail();
        String userToken = user.getToken();
        long userMemberId = user.getMemberId();
        if (!TextUtils.isEmpty(userToken)) {
            isResult = netWrapper.sendRegisterDeviceInServer(getContext(), userToken, userName, userMemberId, 1, deviceRegisteredID);
            if (isResult) {
                setRegisteredGCMDeviceId(user.getMemberId(), netWrapper.getRegisteredDeviceId());
            } else {
                getErrorCollector().setErrorReason(netWrapper.getErrorString());
            }
        }
        setIsRegisterDevice(user.getMemberId(), isResult);
        return isResult;
    }

    /**
     * The request is sent only when both the token and the stored device id are non-empty.
     */
    private boolean unregisterDeviceInServer(Account user) {
        boolean res = false;
        String accountName = user.getAccountEmail();
        String authToken = user.getToken();
        long userMemberId = user.getMemberId();
        String deviceId = user.getRegisteredGCMDeviceId();
        AccountNetworkWrapper netWrapper = new AccountNetworkWrapper();
        if (!(authToken.isEmpty()) && !(deviceId.isEmpty())) {
            if (netWrapper.sendUnregisterDeviceInServer(getContext(), authToken, accountName, userMemberId, 1, deviceId)) {
                res = true;
            }
        }
        // The stored flag is the inverse of the result. A successful unregister gives res true and
        // stores false; a skipped or failed one stores true, marking the device as still
        // registered.
        setIsRegisterDevice(user.getMemberId(), !res);
        return res;
    }

    /**
     * On success all returned aliases are written in a single transaction with insertOrReplace; on
     * failure the reason goes to the error collector, which finishLoading then treats as a failed
     * login.
     */
    public boolean getUserAliasesFromServer(Account account) {
        long userMemberId = account.getMemberId();
        String accountName = account.getAccountEmail();
        String authToken = account.getToken();
        EmailAliasNetworkWrapper netWrapper = new EmailAliasNetworkWrapper();
        boolean isResult = netWrapper.sendUserEmailAliasesRequest(getContext(), userMemberId, accountName, authToken);
        if (isResult) {
            EmailAliasDBWrapper emailAliasDBWrapper = new EmailAliasDBWrapper();
            emailAliasDBWrapper.insertOrReplaceInTx(netWrapper.getListOfEmailAliass());
        } else {
            getErrorCollector().setErrorReason(netWrapper.getErrorString());
        }
        return false;
    }

    /**
     * Returns -1 when the quota request fails. On success it reads quota and used values back from
     * the stored account row, not from the passed object, and subtracts them: a quota of 1000 with
     * 250 used gives 750.
     */
    public long getAccountDriveFreeSpace(Account account) {
        long freeSpace = -1;
        AccountNetworkWrapper netWrapper = new AccountNetworkWrapper();
        ArrayList<Account> accounts = new ArrayList<Account>();
        accounts.add(account);
        boolean isSuccess = netWrapper.getUserQuota(getContext(), accounts);
        if (isSuccess) {
            AccountEngine accountEngine = new AccountEngine();
            long quota = accountEngine.getAccountByMemberId(account.getMemberId()).getFileQuota();
            long usedQuota = accountEngine.getAccountByMemberId(account.getMemberId()).getFileUsed();
            freeSpace = quota - usedQuota;
            Log.i(TAG, "AccountDriveFreeSpace free space: " + freeSpace + " quota: " + quota + " usedQuota " + usedQuota);
        }
        return freeSpace;
    }

    /**
     * Reads aliases from the database only; the server is not contacted.
     */
    private ArrayList<EmailAlias> getCashedUserAliases(long userMemberId) {

        EmailAliasDBWrapper emailAliasDBWrapper = new EmailAliasDBWrapper();
        return emailAliasDBWrapper.getAliasByMemberId(userMemberId);
    }

    public EmailAlias getAliasById(long aliasId) {
        EmailAliasDBWrapper emailAliasDBWrapper = new EmailAliasDBWrapper();
        return emailAliasDBWrapper.getAliasById(aliasId);
    }

    /**
     * Returns an empty list, never null, when the member has no stored aliases. Each item is
     * created with type 0 and carries the alias id, name and address in its Bundle under the keys
     * the consumer reads.
     */
    public ArrayList<ComposerFromFieldItem> getAccountAliasesDisplayItems(long userMemberId) {
        ArrayList<ComposerFromFieldItem> displayItems = new ArrayList<ComposerFromFieldItem>();
        ArrayList<EmailAlias> aliasList = getCashedUserAliases(userMemberId);
        if (aliasList != null && !aliasList.isEmpty()) {
            for (EmailAlias alias : aliasList) {
                Bundle extraData = new Bundle();
                extraData.putLong("EXTRA_KEY_ALIAS_ID", alias.getAliasId());
                extraData.putString("EXTRA_KEY_ALIAS_NAME", alias.getAliasName());
                extraData.putString("EXTRA_KEY_ALIAS_ADDRESS", alias.getAliasAddress());
                ComposerFromFieldItem displayItem = new ComposerFromFieldItem(0);
                displayItem.setExtraData(extraData);
                displayItems.add(displayItem);
            }
        }
        return displayItems;
    }

    /**
     * Lists only enabled accounts, each as a type-1 item whose name is first and last name joined
     * by one space, e.g. "Ann" and "Lee" give "Ann Lee". An empty result gives an empty list.
     */
    public List<ComposerFromFieldItem> getAccountsDisplayItems() {
        List<ComposerFromFieldItem> displayItems = new ArrayList<ComposerFromFieldItem>();
        List<Account> accountList = getAllEnabledAccounts();
        if (accountList != null && !accountList.isEmpty()) {
            for (Account account : accountList) {
                Bundle extraData = new Bundle();
                extraData.putLong("EXTRA_KEY_ACCOUNT_MEMBER_ID", account.getMemberId());
                extraData.putString("EXTRA_KEY_ACCOUNT_NAME", account.getFirstName() + " " + account.getLastName());
                extraData.putString("EXTRA_KEY_ACCOUNT_EMAIL", account.getAccountEmail());
                ComposerFromFieldItem displayItem = new ComposerFromFieldItem(1);
                displayItem.setExtraData(extraData);
                displayItems.add(displayItem);
            }
        }
        return displayItems;
    }

    /**
     * Writes the message and folder sync markers, plus the first-time flag, in one wrapper call;
     * the two methods below update only one of the two sets.
     */
    public void updateDataAfterSync(long memberId, String lastSyncId, long timeLastSync, boolean isHaveIdLastSync, String lastSyncIdFolder, long timeLastSyncFolder, boolean isFirstTime) {
        AccountDBWrapper accountDBWrapper = new AccountDBWrapper();
        accountDBWrapper.updateDataAfterSync(memberId, lastSyncId, timeLastSync, isHaveIdLastSync, lastSyncIdFolder, timeLastSyncFolder, isFirstTime);
    }

    public void updateDataAfterSyncMessage(long memberId, String lastSyncId, long timeLastSync, boolean isHaveIdLastSync) {
        AccountDBWrapper accountDBWrapper = new AccountDBWrapper();
        accountDBWrapper.updateDataAfterSyncMessages(memberId, lastSyncId, timeLastSync, isHaveIdLastSync);
    }

    public void updateDataAfterSyncFolder(long memberId, String lastSyncIdFolder, long timeLastSyncFolder, boolean isHaveIdLastSyncFolder) {
        AccountDBWrapper accountDBWrapper = new AccountDBWrapper();
        accountDBWrapper.updateDataAfterSyncFolders(memberId, lastSyncIdFolder, timeLastSyncFolder, isHaveIdLastSyncFolder);
    }

    public void setIdLastSync(long memberId, String lastSyncId) {
        AccountDBWrapper accountDBWrapper = new AccountDBWrapper();
        accountDBWrapper.setIdLastSync(memberId, lastSyncId);
    }

    public String getIdLastSync(long memberId) {
        AccountDBWrapper accountDBWrapper = new AccountDBWrapper();
        return accountDBWrapper.getIdLastSync(memberId);
    }

    public void setTimeLastSync(long memberId, long timeLastSync) {
        AccountDBWrapper accountDBWrapper = new AccountDBWrapper();
        accountDBWrapper.setTimeLastSync(memberId, timeLastSync);
    }

    public long getTimeLastSync(long memberId) {
        AccountDBWrapper accountDBWrapper = new AccountDBWrapper();
        return accountDBWrapper.getTimeLastSync(memberId);
    }

    public void setIsHaveIdLastSync(long memberId, boolean isHaveIdLastSync) {
        AccountDBWrapper accountDBWrapper = new AccountDBWrapper();
        accountDBWrapper.setIsHaveIdLastSync(memberId, isHaveIdLastSync);
    }

    public boolean getIsHaveIdLastSync(long memberId) {
        AccountDBWrapper accountDBWrapper = new AccountDBWrapper();
        return accountDBWrapper.getIsHaveIdLastSync(memberId);
    }

    public void setIdLastSyncFolder(long memberId, String idLastSyncFolder) {
        AccountDBWrapper accountDBWrapper = new AccountDBWrapper();
        accountDBWrapper.setIdLastSyncFolder(memberId, idLastSyncFolder);
    }

    /**
     * This read and getRegisteredGCMDeviceId are the only methods in this class that hold the
     * application-wide sync object. Writers here do not take that lock.
     */
    public String getIdLastSyncFolder(long memberId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            AccountDBWrapper accountDBWrapper = new AccountDBWrapper();
            return accountDBWrapper.getIdLastSyncFolder(memberId);
        }
    }

    public void setTimeLastSyncFolder(long memberId, long timeLastSyncFolder) {
        AccountDBWrapper accountDBWrapper = new AccountDBWrapper();
        accountDBWrapper.setTimeLastSyncFolder(memberId, timeLastSyncFolder);
    }

    public long getTimeLastSyncFolder(long memberId) {
        AccountDBWrapper accountDBWrapper = new AccountDBWrapper();
        return accountDBWrapper.getTimeLastSyncFolder(memberId);
    }

    public void setIsHaveIdLastSyncFolder(long memberId, boolean isHaveIdLastSyncFolder) {
        AccountDBWrapper accountDBWrapper = new AccountDBWrapper();
        accountDBWrapper.setIsHaveIdLastSyncFolder(memberId, isHaveIdLastSyncFolder);
    }

    public boolean getIsHaveIdLastSyncFolder(long memberId) {
        AccountDBWrapper accountDBWrapper = new AccountDBWrapper();
        return accountDBWrapper.getIsHaveIdLastSyncFolder(memberId);
    }

    public void setTimeAfterInitialSync(long memberId, long time) {
        AccountDBWrapper accountDBWrapper = new AccountDBWrapper();
        accountDBWrapper.setTimeAfterInitialSync(memberId, time);
    }

    public long getTimeAfterInitialSync(long memberId) {
        AccountDBWrapper accountDBWrapper = new AccountDBWrapper();
        return accountDBWrapper.getTimeAfterInitialSync(memberId);
    }


    public void setTimeBeforeInitialSync(long memberId, long timeBeforeInitialSync) {
        AccountDBWrapper accountDBWrapper = new AccountDBWrapper();
        accountDBWrapper.setTimeBeforeInitialSync(memberId, timeBeforeInitialSync);
    }

    public long getTimeBeforeInitialSync(long memberId) {
        AccountDBWrapper accountDBWrapper = new AccountDBWrapper();
        return accountDBWrapper.getTimeBeforeInitialSync(memberId);
    }

    public void setIsFirstTime(long memberId, boolean isFirstTime) {
        AccountDBWrapper accountDBWrapper = new AccountDBWrapper();
        accountDBWrapper.setIsFirstTime(memberId, isFirstTime);
    }

    public boolean getIsFirstTime(long memberId) {
        AccountDBWrapper accountDBWrapper = new AccountDBWrapper();

        return accountDBWrapper.getIsFirstTime(memberId);
    }

    /**
     * Applies one permission value to every stored account in a single wrapper call;
     * setSyncContactPermission below targets one member.
     */
    public void setSyncContactPermissionForAllAccounts(long value) {
        AccountDBWrapper accountDBWrapper = new AccountDBWrapper();
        accountDBWrapper.setSyncContactPermissionForAllAccounts(value);
    }

    public void setSyncContactPermission(long memberId, long value) {
        AccountDBWrapper accountDBWrapper = new AccountDBWrapper();
        accountDBWrapper.setSyncContactPermission(memberId, value);
    }

    public long getSyncContactPermission(long memberId) {
        AccountDBWrapper accountDBWrapper = new AccountDBWrapper();
        return accountDBWrapper.getSyncContactPermission(memberId);
    }

    /**
     * Called by both device registration paths, so its value follows the last register or
     * unregister attempt.
     */
    public void setIsRegisterDevice(long memberId, boolean isRegister) {
        AccountDBWrapper accountDBWrapper = new AccountDBWrapper();
        accountDBWrapper.setIsRegisterDevice(memberId, isRegister);
    }

    public boolean getIsRegisterDevice(long memberId) {
        AccountDBWrapper accountDBWrapper = new AccountDBWrapper();
        return accountDBWrapper.getIsRegisterDevice(memberId);
    }

    public void setRegisteredGCMDeviceId(long memberId, String deviceId) {
        AccountDBWrapper accountDBWrapper = new AccountDBWrapper();
        accountDBWrapper.setRegisteredGCMDeviceId(memberId, deviceId);
    }

    /**
     * Reads under the application-wide sync object, like getIdLastSyncFolder.
     */
    public String getRegisteredGCMDeviceId(long memberId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            AccountDBWrapper accountDBWrapper = new AccountDBWrapper();
            return accountDBWrapper.getRegisteredGCMDeviceId(memberId);
        }
    }

    public void setSyncCalendar(long memberId, boolean isSyncCalendar) {
        AccountDBWrapper accountDBWrapper = new AccountDBWrapper();
        accountDBWrapper.setSyncCalendar(memberId, isSyncCalendar);
    }

    public void setSyncContacts(long memberId, boolean isSyncContacts) {
        AccountDBWrapper accountDBWrapper = new AccountDBWrapper();
        accountDBWrapper.setSyncContacts(memberId, isSyncContacts);
    }

    public void setSyncPhoto(long memberId, boolean isSyncPhoto) {
        AccountDBWrapper accountDBWrapper = new AccountDBWrapper();
        accountDBWrapper.setSyncPhoto(memberId, isSyncPhoto);
    }

    public void setSyncVideo(long memberId, boolean isSyncVideo) {
        AccountDBWrapper accountDBWrapper = new AccountDBWrapper();
        accountDBWrapper.setSyncVideo(memberId, isSyncVideo);
    }

    public void setSyncDocument(long memberId, boolean isSyncDocument) {
        AccountDBWrapper accountDBWrapper = new AccountDBWrapper();
        accountDBWrapper.setSyncDocument(memberId, isSyncDocument);
    }

    public ArrayList<Account> getAccountsForShowingBadges() {
        AccountDBWrapper accountDBWrapper = new AccountDBWrapper();
        return accountDBWrapper.getAccountsForShowingBadges();
    }

    /**
     * Keyed by email rather than member id, unlike the other setters here.
     */
    public void setIsShowBadgeCountForAccount(String email, boolean isShowBadgeCount) {
        AccountDBWrapper accountDBWrapper = new AccountDBWrapper();
        accountDBWrapper.setIsShowBadgeCountForAccount(email, isShowBadgeCount);
    }

    /**
     * Removes only the account row; aliases, messages and other per-account data are removed
     * separately in accountLogout.
     */
    public void removeByMemberId(long memberId) {
        AccountDBWrapper accountWrapper = new AccountDBWrapper();
        accountWrapper.removeByMemberId(memberId);
    }

    public void removeAliasesByMemberId(long accountMemberId) {
        EmailAliasDBWrapper emailAliasDBWrapper = new EmailAliasDBWrapper();
        emailAliasDBWrapper.removeByMemberId(accountMemberId);
    }

    /**
     * True only when a row exists for the email and that row is enabled. The database is queried
     * twice for the same email.
     */
    public boolean hasAccount(String accountEmail) {
        return getAccountByEmail(accountEmail) != null && getAccountByEmail(accountEmail).getIsEnabled();
    }

    /**
     * Asks the mailbox engine for a new-message count using an Account built with id 0 and clamps
     * negative results to zero, so -1 becomes 0.
     */
    public long getCountMessagesForAllAccount() {
        MailboxEngine mailboxEngine = new MailboxEngine(m_context);
        Account account = new Account(0);
        long count = mailboxEngine.getNewMessagesCountInMailbox(m_context, account);
        if(count < 0){
            count = 0;
        }
        return count;
    }

    /**
     * Logs out from the server only when asked to, and its outcome does not change the returned
     * value. Returns false only when no enabled account remains, after which the password,
     * app-lock, PIN and fingerprint settings are cleared.
     */
    public boolean accountLogout(Account accountToLogout, Account currentAccount, boolean isLogoutFromServer, boolean isRemoveSyncAccount) {
        boolean result = true;
        if (isLogoutFromServer) {
            logoutUser(accountToLogout);
        }
        AccountDBWrapper accountDBWrapper = new AccountDBWrapper();
        // The account is disabled before its data is wiped. It is disabled, not deleted, unless
        // logoutUser above already removed the row.
        accountDBWrapper.disableAccount(accountToLogout.getMemberId());

        MessagesSyncEngine messagesSyncEngine = new MessagesSyncEngine(getContext());
        messagesSyncEngine.removeByMemberId(accountToLogout.getMemberId());

        if (isRemoveSyncAccount) {
            SyncUtils.removeSyncAccount(getContext(), accountToLogout);
        }

        removeAliasesByMemberId(accountToLogout.getMemberId());

        MailboxEngine mailboxEngine = new MailboxEngine(getContext());
        mailboxEngine.removeByMemberId(accountToLogout.getMemberId());

        MessageEngine messageEngine = new MessageEngine(getContext());
        messageEngine.removeByMemberId(accountToLogout.getMemberId());

        AccountContactsEngine accountContactsEngine = new AccountContactsEngine(getContext());
        accountContactsEngine.removeByMemberId(accountToLogout.getMemberId());

        AttachmentEngine attachmentEngine = new AttachmentEngine(getContext());
        attachmentEngine.removeByMemberId(accountToLogout.getMemberId());

        SearchTipsEngine searchTipsEngine = new SearchTipsEngine(getContext());
        searchTipsEngine.removeByMemberId(accountToLogout.getMemberId());

        // Media-file records are keyed by an Android system Account built from the email and the
        // app's account type, not by member id.
        MediaFilesSyncEngine mediaFilesSyncEngine = new MediaFilesSyncEngine(getContext());
        android.accounts.Account logOutAccount = new android.accounts.Account(accountToLogout.getAccountEmail(), getContext().getString(R.string.account_type));
        mediaFilesSyncEngine.removeAllMediaFilesFromDBByAccount(logOutAccount);

        List<Account> enabledAccounts = getAllEnabledAccounts();
        // Removal relies on Account.equals matching the passed object; the remaining list decides
        // which account becomes active.
        enabledAccounts.remove(accountToLogout);
        if (enabledAccounts == null || enabledAccounts.isEmpty()) {
            result = false;
            M2WUserSettingsWrapper.setIsSavePassword(Mail2WorldApplication.getAppContext(), false);
            M2WUserSettingsWrapper.setIsAppLock(Mail2WorldApplication.getAppContext(), false);
            M2WUserSettingsWrapper.setUserPin(Mail2WorldApplication.getAppContext(), "");
            M2WUserSettingsWrapper.setIsFingerprint(Mail2WorldApplication.getAppContext(), false);
        } else {
            // In all-account mode, more than one remaining enabled account switches to id 0, and
            // exactly one switches to the oldest account. Outside that mode, the active account
            // changes only when the current one is the one being logged out.
            if (currentAccount.isAllAccountMode()) {
                if (enabledAccounts.size() > 1) {
                    setActiveUser(0);
                } else {
                    setActiveUser(getOldestAccount());
                }
            } else if (currentAccount.getMemberId() == accountToLogout.getMemberId()) {

                setActiveUser(getOldestAccount());
            }
        }
        // Runs after the activation choice, so the logged-out member's row ends inactive whichever
        // branch ran above.
        accountDBWrapper.setActiveUsers(accountToLogout.getMemberId(), false);
        return result;
    }
}
