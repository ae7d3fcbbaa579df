/*
 * Reads and writes rows of the account table through the app's content provider at
 * DataBaseContentProvider.USER_URI, turning cursors into Account objects and Account objects into
 * ContentValues. Every database call runs inside a block synchronized on the object returned by
 * Mail2WorldApplication.getSyncObject(), so these operations are serialized with any other code
 * that locks the same object. Java monitors are reentrant, so methods here can call one another
 * while holding the lock, as removeInTx does with remove and getLastAccount does with
 * getOldestAccount. Most single-field setters and getters select one row by member id through a
 * bound "=?" argument; getters fall back to null, 0 or false when no row matches, and boolean
 * getters treat only a stored 1 as true. Resync flags are written to the table and then reported
 * to the resync user manager in the same locked step.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDiskIOException;
import android.net.Uri;

import com.norlatra.ContentProviders.DataBaseContentProvider;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.ToolsAndConstants.DBConstants.AccountsFields;
import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Account-specific wrapper over the generic base wrapper; getContext() from the base supplies the
 * content resolver used by every query, insert, update and delete below. Rows with member id 0 are
 * kept by removeAll, skipped by getAll, getOldestAccount and getLastAccount, and refused by
 * removeByMemberId, while remove and removeInTx refuse any Account reporting isAllAccountMode().
 */
public class AccountDBWrapper extends BaseDBWrapper<Account> {

    /**
     * Fully qualified class name, used as the log tag when getRegisteredGCMDeviceId logs a cursor
     * error.
     */
    public static final String TAG = AccountDBWrapper.class.getName();

    /**
     * Returns the row id parsed from the last path segment of the URI the provider hands back, so
     * a URI whose last segment is 42 yields 42; a null URI, or one with no last segment, yields 0.
     * A non-numeric last segment makes Long.parseLong throw NumberFormatException, which is not
     * caught here. The debug log reads getIsActive() from the argument, so a null Account throws
     * before the insert.
     */
    @Override
    public long insert(Account objectToInsert) {
        long returnValue = 0;
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Log.d("AccountNullPoint", "insert -> "+objectToInsert.getIsActive());
	        Uri resultUri = getContext().getContentResolver().insert(DataBaseContentProvider.USER_URI, objectToInsert.converObjectToContentValues());
	        if(resultUri != null && resultUri.getLastPathSegment() != null)  returnValue = Long.parseLong(resultUri.getLastPathSegment());
	        return returnValue;
        }
    }

	/**
	 * Body matches insert: same URI, same converted values, same id parsing and the same 0 result
	 * when no URI comes back, so whether an existing row is replaced is decided by the provider's
	 * insert.
	 */
	public long insertOrReplace(Account objectToInsert) {
        long returnValue = 0;
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Log.d("AccountNullPoint", "insertOrReplace -> "+objectToInsert.getIsActive());
	        Uri resultUri = getContext().getContentResolver().insert(DataBaseContentProvider.USER_URI, objectToInsert.converObjectToContentValues());
	        if(resultUri != null && resultUri.getLastPathSegment() != null)  returnValue = Long.parseLong(resultUri.getLastPathSegment());
	        return returnValue;
        }
    }

    /**
     * Converts each Account to ContentValues and hands the whole array to bulkInsert in one call,
     * returning the count bulkInsert reports. A null list returns -1 without touching the
     * provider, and a null element throws NullPointerException while the array is being built,
     * before anything is written.
     */
    @Override
    public long insertInTx(List<Account> objectsToInsert) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Log.d("AccountNullPoint", "insertInTx -> ");
	        if(objectsToInsert == null) return -1;

	        List<ContentValues> data = new ArrayList<ContentValues>();
	        for (Account item : objectsToInsert) data.add(item.converObjectToContentValues());

	        return getContext().getContentResolver().bulkInsert(DataBaseContentProvider.USER_URI, data.toArray(new ContentValues[]{}));
        }
    }

    /**
     * Builds an Account from the first row whose member id equals the argument, or returns null
     * when nothing matches. Unlike the other lookups it also returns null when the query or the
     * Account constructor throws IllegalStateException or NullPointerException, closing the cursor
     * first; any other exception still reaches the caller.
     */
    public Account getByMemberId(long memberId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Log.d("AccountNullPoint", "getByMemberId -> "+memberId);
	        Account returnValue = null;
	        Cursor cursor = null;
	        try {

		        cursor = getContext().getContentResolver().query(DataBaseContentProvider.USER_URI, null,
		                                                         AccountsFields.MemberId +
				                                                 "=?", new String[]{Long.toString(memberId)}, null);
		        // Only the first row is used; no sort order is given, so if several rows share the
		        // member id, which one comes first is left to the provider.
		        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			        returnValue = new Account(cursor);
		        }
	        } catch (IllegalStateException e){
		        if (cursor != null) cursor.close();
		        return null;
	        } catch (NullPointerException e){
		        if (cursor != null) cursor.close();
				Log.d("DevNullPointerException", "getByMemberId -> NullPointerException");
		        return null;
	        } finally {
		        if (cursor != null) cursor.close();
	        }

	        return returnValue;
        }
    }

    /**
     * Exact-match lookup on the user email column with the email bound as a selection argument, so
     * its text is never parsed as SQL; only the first matching row becomes an Account and null is
     * returned when none matches.
     */
    public Account getByEmail(String email) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Log.d("AccountNullPoint", "getByEmail -> "+email);
	        Account returnValue = null;
	        Cursor cursor = null;
	        // Checked before the query so a null is never passed as a selection argument.
	        if(email == null) return null;
	        try {

		        cursor = getContext().getContentResolver().query(DataBaseContentProvider.USER_URI, null,
		                                                         AccountsFields.UserEmail +
				                                                 "=?", new String[]{email}, null);
		        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			        returnValue = new Account(cursor);
		        }
	        } finally {
		        if (cursor != null) cursor.close();
	        }

	        return returnValue;
        }
    }

	/**
	 * Among enabled rows (IsEnabled 1) with a non-zero member id whose token passes the NOT LIKE
	 * test against the first argument, picks the one with the smallest login time. Rows are sorted
	 * by LoginTime descending and the cursor then moves to the last row: with login times 300, 100
	 * and 200 the order is 300, 200, 100 and the result is the account with 100. Returns null when
	 * no row qualifies.
	 */
	public Account getOldestAccount() {
        synchronized (Mail2WorldApplication.getSyncObject()) {
	        Account returnValue = null;
	        Cursor cursor = null;
	        try {
		        // SQLite accepts == as a synonym for =, and the three arguments bind in order to
		        // the token, member id and enabled placeholders.
		        cursor = getContext().getContentResolver().query(DataBaseContentProvider.USER_URI,
		                                                         null,
		                                                         AccountsFields.Token +
				                                                 " NOT LIKE ? AND " +
				                                                 AccountsFields.MemberId +
				                                                 " !=? AND " +
				                                                 AccountsFields.IsEnabled +
				                                                 " ==? ",
		                                                         new String[]{"",
		                                                                      Long.toString(0),
		                                                                      "1"},
		                                                         AccountsFields.LoginTime + " DESC");
		        if (cursor != null && cursor.getCount() > 0 && cursor.moveToLast()) {
			        returnValue = new Account(cursor);
		        }

	        } finally {
		        if (cursor != null) cursor.close();
	        }

	        return returnValue;
        }
    }

    /**
     * Uses the same filter as getOldestAccount but sorts by LoginTime ascending before moving to
     * the last row, so it returns the account with the largest login time: for 300, 100 and 200
     * the order is 100, 200, 300 and the result is the one with 300. Returns null when no row
     * qualifies.
     */
    public Account getLastAccount() {
        synchronized (Mail2WorldApplication.getSyncObject()) {
	        Account returnValue = null;
	        Cursor cursor = null;
	        try {
		        cursor = getContext().getContentResolver().query(DataBaseContentProvider.USER_URI,
		                                                         null,
		                                                         AccountsFields.Token +
				                                                 " NOT LIKE ? AND " +
				                                                 AccountsFields.MemberId +
				                                                 " !=? AND " +
				                                                 AccountsFields.IsEnabled +
				                                                 " ==? ",
		                                                         new String[]{"",
		                                                                      Long.toString(0),
		                                                                      "1"},
		                                                         AccountsFields.LoginTime + " ASC");
		        if (cursor != null && cursor.getCount() > 0 && cursor.moveToLast()) {
			        returnValue = new Account(cursor);
		        }

	        } catch (SQLiteDiskIOException e) {
		        if (cursor != null) cursor.close();
		        return getOldestAccount();
	        } finally {
		        if (cursor != null) cursor.close();
	        }
	        return returnValue;
        }
    }

	/**
	 * Returns the first row whose IsActive column is 1, or null if none. setActiveUsers changes
	 * the flag on one row only, so if several rows carry 1 the one returned depends on the
	 * provider's default order.
	 */
	public Account getActive() {
        synchronized (Mail2WorldApplication.getSyncObject()) {
	        Account returnValue = null;
	        Cursor cursor = null;

	        try {
		        cursor = getContext().getContentResolver().query(DataBaseContentProvider.USER_URI, null,
                                                                 AccountsFields.IsActive +
                                                                 "=?", new String[]{Long.toString(1)}, null);
		        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			        returnValue = new Account(cursor);
		        }
	        } finally {
		        if (cursor != null) cursor.close();
	        }

	        return returnValue;
        }
    }

    /**
     * Collects every enabled row whose badge-counter flag is 1, in the provider's default order,
     * into a new list; the list is empty, never null, when nothing matches or the cursor is null.
     * Unlike getAll it has no member-id condition, so a row with member id 0 is included if it
     * qualifies.
     */
    public ArrayList<Account> getAccountsForShowingBadges() {
        synchronized (Mail2WorldApplication.getSyncObject()) {
	        ArrayList<Account> accounts = new ArrayList<Account>();
	        Cursor cursor = null;
	        try {
		        cursor = getContext().getContentResolver().query(DataBaseContentProvider.USER_URI,
		                                                         null,
		                                                         AccountsFields.IsShowBadgeCounter +
				                                                 "=? AND " +
                                                                 AccountsFields.IsEnabled +
                                                                 " ==? ",
		                                                         new String[]{Long.toString(1),
		                                                                      "1"},
		                                                         null);
		        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			        // do/while because moveToFirst already positioned the cursor on the first row;
			        // a plain while(moveToNext()) loop here would skip that row.
			        do {
				        accounts.add(new Account(cursor));
			        } while (cursor.moveToNext());
		        }

	        } finally {
		        if (cursor != null) cursor.close();
	        }

	        return accounts;
        }
    }

    /**
     * Returns all enabled rows with a non-zero member id as Accounts, ordered by login time from
     * earliest to latest, or an empty list when none match. Disabled accounts are left out;
     * getAllByEnabledFilds(false) is the query that returns them.
     */
    @Override
    public List<Account> getAll() {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Log.d("AccountNullPoint", "getAll -> ");
	        List<Account> result = new ArrayList<Account>();

	        Cursor cursor = null;
	        try {
		        cursor = getContext().getContentResolver().query(
				                                                        DataBaseContentProvider.USER_URI,
				                                                        null,
                                                                         AccountsFields.MemberId +
                                                                         "!=? AND " +
                                                                         AccountsFields.IsEnabled +
                                                                         " ==? ",
		                                                                 new String[]{Long.toString(0), "1"},
		                AccountsFields.LoginTime + " ASC");

		        // No getCount() check is needed: moveToFirst() returns false on an empty cursor,
		        // so the loop body never runs and the empty list is returned.
		        if (cursor != null && cursor.moveToFirst()) {

			        do {
				        result.add(new Account(cursor));
			        } while (cursor.moveToNext());
		        }
	        } finally {
		        if (cursor != null) cursor.close();
	        }

	        return result;
        }
    }

    /**
     * Same query and ordering as getAll except the IsEnabled value comes from the argument: true
     * binds 1 and false binds 0, so false returns only disabled accounts with a non-zero member
     * id. The argument filters the IsEnabled column, not IsActive.
     */
    public ArrayList<Account> getAllByEnabledFilds(boolean isActive) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Log.d("AccountNullPoint", "getAllEnableAccount -> ");
	        ArrayList<Account> result = new ArrayList<Account>();

	        Cursor cursor = null;
	        try {
		        cursor = getContext().getContentResolver().query(
				                                                        DataBaseContentProvider.USER_URI,
				                                                        null,
		                                                                 AccountsFields.MemberId +
		                                                                 "!=? AND " +
				                                                                 AccountsFields.IsEnabled +
		                                                                 "==?" ,
                                                                         new String[]{Long.toString(0),
                                                                                      Integer.toString(isActive ? 1 : 0)},
		                                                                 AccountsFields.LoginTime + " ASC");

		        if (cursor != null && cursor.moveToFirst()) {

			        do {
				        result.add(new Account(cursor));
			        } while (cursor.moveToNext());
		        }
	        } finally {
		        if (cursor != null) cursor.close();
	        }

	        return result;
        }
    }

    /**
     * Deletes the row whose member id equals the account's id. When the account reports
     * isAllAccountMode(), RuntimeException is thrown before any delete; a null argument throws
     * NullPointerException at that same check.
     */
    @Override
    public void remove(Account objectToRemove) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Log.d("AccountNullPoint", "remove -> ");
	        if(objectToRemove.isAllAccountMode()) {
		        throw new RuntimeException("AccountDBWrapper::remove \"All Account\" account can not be deleted");
	        }
	        getContext().getContentResolver().delete(DataBaseContentProvider.USER_URI, AccountsFields.MemberId.getColumnName() +
			        "=?", new String[]{Long.toString(objectToRemove.getMemberId())});
        }
    }

    /**
     * Deletes every row whose member id is not 0, so a row with member id 0 survives. Unlike
     * remove, it does not consult isAllAccountMode(); only the member-id condition decides what is
     * kept.
     */
    @Override
    public void removeAll() {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Log.d("AccountNullPoint", "removeAll -> ");
	        getContext().getContentResolver().delete(DataBaseContentProvider.USER_URI, AccountsFields.MemberId +
			        "!=?", new String[]{Long.toString(0)});
        }
    }

    /**
     * Deletes the listed accounts one at a time through remove, each as a separate provider delete
     * rather than one batch, and does nothing for a null list. When an account in all-account mode
     * is reached, RuntimeException is thrown: accounts before it in the list are already deleted
     * and those after it are left in place.
     */
    @Override
    public void removeInTx(List<Account> objectsListToRemove) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
	        if(objectsListToRemove == null) return;

	        List<ContentValues> data = new ArrayList<ContentValues>();
	        for (Account account : objectsListToRemove) {
		        if (account.isAllAccountMode()) {
			        throw new RuntimeException("AccountDBWrapper::removeInTx \"All Account\" account can not be deleted");
		        }
		        remove(account);
	        }
        }
    }

    /**
     * Passes null selection and arguments, so the update sets IsActive to false on every row of
     * the table, whatever its member id.
     */
    public void resetActiveUsers() {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Log.d("AccountNullPoint", "resetActiveUsers -> ");
	        ContentValues cv = new ContentValues();
	        cv.put(AccountsFields.IsActive.getColumnName(), false);

	        Uri uri = DataBaseContentProvider.USER_URI;
	        getContext().getContentResolver().update(uri, cv, null, null);
        }
    }

    /**
     * Writes the IsActive flag only on the row with this member id and leaves the other rows
     * unchanged. To make one account the only active one, resetActiveUsers has to run first;
     * otherwise getActive may still return another row that kept its flag.
     */
    public void setActiveUsers(long memberId, boolean isActive) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Log.d("AccountNullPointisActive", "setActiveUsers -> "+isActive);
	        ContentValues cv = new ContentValues();
	        cv.put(AccountsFields.IsActive.getColumnName(), isActive);

	        Uri uri = DataBaseContentProvider.USER_URI;
	        getContext().getContentResolver().update(uri, cv, AccountsFields.MemberId + "=?",
	                                                 new String[]{Long.toString(memberId)});
        }
    }

    /**
     * Overload that marks the account active by its member id; the lock is taken inside the
     * two-argument version, and a null account throws NullPointerException before that.
     */
    public void setActiveUsers(Account account) {
	    setActiveUsers(account.getMemberId(), true);
    }

    /**
     * Stores the message-sync and folder-sync checkpoints for one member id in a single update, so
     * all six columns change in one call rather than in the two writes that
     * updateDataAfterSyncMessages followed by updateDataAfterSyncFolders would make. If no row has
     * the member id, nothing changes and no error is raised here.
     */
    public void updateDataAfterSync(long memberId, String idLastSync, long timeLastSync, boolean isHaveIdLastSync,
                                                   String idLastSyncFolder, long timeLastSyncFolder, boolean isHaveIdLastSyncFolder) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
	        ContentValues cv = new ContentValues();
	        cv.put(AccountsFields.IdLastSync.getColumnName(), idLastSync);
	        cv.put(AccountsFields.TimeLastSync.getColumnName(), timeLastSync);
	        cv.put(AccountsFields.IsHaveIdLastSync.getColumnName(), isHaveIdLastSync);

	        cv.put(AccountsFields.IdLastSyncFolder.getColumnName(), idLastSyncFolder);
	        cv.put(AccountsFields.TimeLastSyncFolder.getColumnName(), timeLastSyncFolder);
	        cv.put(AccountsFields.IsHaveIdLastSyncFolder.getColumnName(), isHaveIdLastSyncFolder);


	        Uri uri = DataBaseContentProvider.USER_URI;
	        getContext().getContentResolver().update(uri, cv, AccountsFields.MemberId + "=?",
	                                                 new String[]{Long.toString(memberId)});
        }
    }

    /**
     * Writes only the three message-sync checkpoint columns for one member id, leaving the
     * folder-sync columns as they are.
     */
    public void updateDataAfterSyncMessages(long memberId, String idLastSync, long timeLastSync, boolean isHaveIdLastSync) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
	        ContentValues cv = new ContentValues();
	        cv.put(AccountsFields.IdLastSync.getColumnName(), idLastSync);
	        cv.put(AccountsFields.TimeLastSync.getColumnName(), timeLastSync);
	        cv.put(AccountsFields.IsHaveIdLastSync.getColumnName(), isHaveIdLastSync);

	        Uri uri = DataBaseContentProvider.USER_URI;
	        getContext().getContentResolver().update(uri, cv, AccountsFields.MemberId + "=?",
	                                                 new String[]{Long.toString(memberId)});
        }
    }

    /**
     * Writes only the three folder-sync checkpoint columns for one member id, leaving the
     * message-sync columns as they are.
     */
    public void updateDataAfterSyncFolders(long memberId, String idLastSyncFolder, long timeLastSyncFolder, boolean isHaveIdLastSyncFolder) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
	        ContentValues cv = new ContentValues();
	        cv.put(AccountsFields.IdLastSyncFolder.getColumnName(), idLastSyncFolder);
	        cv.put(AccountsFields.TimeLastSyncFolder.getColumnName(), timeLastSyncFolder);
	        cv.put(AccountsFields.IsHaveIdLastSyncFolder.getColumnName(), isHaveIdLastSyncFolder);

	        Uri uri = DataBaseContentProvider.USER_URI;
	        getContext().getContentResolver().update(uri, cv, AccountsFields.MemberId + "=?",
	                                                 new String[]{Long.toString(memberId)});
        }
    }

    /**
     * The single-column setters from here on follow one pattern: put one column into
     * ContentValues, then update the rows whose member id matches. A member id without a row
     * changes nothing, and the row count returned by update is discarded.
     */
    public void setIdLastSync(long memberId, String idLastSync) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
	        ContentValues cv = new ContentValues();
	        cv.put(AccountsFields.IdLastSync.getColumnName(), idLastSync);

	        Uri uri = DataBaseContentProvider.USER_URI;
	        getContext().getContentResolver().update(uri, cv, AccountsFields.MemberId + "=?",
	                                                 new String[]{Long.toString(memberId)});
        }
    }

    /**
     * Projects only the IdLastSync column, so the value sits at cursor index 0. Returns null both
     * when no row has this member id and when the stored value is SQL NULL, since getString
     * returns null for a NULL column.
     */
    public String getIdLastSync(long memberId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
	        String result = null;
	        Cursor cursor = null;
	        try {
		        cursor = getContext().getContentResolver().query(DataBaseContentProvider.USER_URI,
		                                                         new String[]{
				                                                         AccountsFields.IdLastSync.getColumnName()},
		                                                         AccountsFields.MemberId +
				                                                 "=?",
		                                                         new String[]{Long.toString(memberId)},
		                                                         null);
		        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			        result = cursor.getString(0);
		        }
	        } finally {
		        if (cursor != null) cursor.close();
	        }
	        return result;
        }
    }

    public void setTimeLastSync(long memberId, long timeLastSync) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
	        ContentValues cv = new ContentValues();
	        cv.put(AccountsFields.TimeLastSync.getColumnName(), timeLastSync);

	        Uri uri = DataBaseContentProvider.USER_URI;
	        getContext().getContentResolver().update(uri, cv, AccountsFields.MemberId + "=?",
	                                                 new String[]{Long.toString(memberId)});
        }
    }

    /**
     * Returns 0 when no row matches, which cannot be told apart from a stored time of 0; getLong
     * also yields 0 for a SQL NULL column.
     */
    public long getTimeLastSync(long memberId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
	        long result = 0;
	        Cursor cursor = null;
	        try {
		        cursor = getContext().getContentResolver().query(DataBaseContentProvider.USER_URI,
		                                                         new String[]{
				                                                         AccountsFields.TimeLastSync.getColumnName()},
		                                                         AccountsFields.MemberId +
				                                                 "=?",
		                                                         new String[]{Long.toString(memberId)},
		                                                         null);
		        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			        result = cursor.getLong(0);
		        }
	        } finally {
		        if (cursor != null) cursor.close();
	        }
	        return result;
        }
    }

    /**
     * Writes the has-id flag that getIsHaveIdLastSync reads back as "stored value equals 1".
     */
    public void setIsHaveIdLastSync(long memberId, boolean isHaveIdLastSync) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
	        ContentValues cv = new ContentValues();
	        cv.put(AccountsFields.IsHaveIdLastSync.getColumnName(), isHaveIdLastSync);

	        Uri uri = DataBaseContentProvider.USER_URI;
	        getContext().getContentResolver().update(uri, cv, AccountsFields.MemberId + "=?",
	                                                 new String[]{Long.toString(memberId)});
        }
    }

    /**
     * Reads the column as a long and returns true only when it equals 1; a missing row, 0 or any
     * other number gives false, so a stored 2 reads as false.
     */
    public boolean getIsHaveIdLastSync(long memberId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
	        long result = 0;
	        Cursor cursor = null;
	        try {
		        cursor = getContext().getContentResolver().query(DataBaseContentProvider.USER_URI,
		                                                         new String[]{
				                                                         AccountsFields.IsHaveIdLastSync.getColumnName()},
		                                                         AccountsFields.MemberId +
				                                                 "=?",
		                                                         new String[]{Long.toString(memberId)},
		                                                         null);
		        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			        result = cursor.getLong(0);
		        }
	        } finally {
		        if (cursor != null) cursor.close();
	        }

	        return result == 1;
        }
    }

    /**
     * Folder counterpart of setIdLastSync, writing IdLastSyncFolder for one member id.
     */
    public void setIdLastSyncFolder(long memberId, String idLastSyncFolder) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
	        ContentValues cv = new ContentValues();
	        cv.put(AccountsFields.IdLastSyncFolder.getColumnName(), idLastSyncFolder);

	        Uri uri = DataBaseContentProvider.USER_URI;
	        getContext().getContentResolver().update(uri, cv, AccountsFields.MemberId + "=?",
	                                                 new String[]{Long.toString(memberId)});
        }
    }

    /**
     * Folder counterpart of getIdLastSync: the one projected column is read at index 0, and null
     * comes back for a missing row or a NULL value.
     */
    public String getIdLastSyncFolder(long memberId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
	        String result = null;
	        Cursor cursor = null;
	        try {
		        cursor = getContext().getContentResolver().query(DataBaseContentProvider.USER_URI,
		                                                         new String[]{
				                                                         AccountsFields.IdLastSyncFolder.getColumnName()},
		                                                         AccountsFields.MemberId +
				                                                 "=?",
		                                                         new String[]{Long.toString(memberId)},
		                                                         null);
		        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			        result = cursor.getString(0);
		        }
	        } finally {
		        if (cursor != null) cursor.close();
	        }
	        return result;
        }
    }

    /**
     * Folder counterpart of setTimeLastSync for one member id.
     */
    public void setTimeLastSyncFolder(long memberId, long timeLastSyncFolder) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
	        ContentValues cv = new ContentValues();
	        cv.put(AccountsFields.TimeLastSyncFolder.getColumnName(), timeLastSyncFolder);

	        Uri uri = DataBaseContentProvider.USER_URI;
	        getContext().getContentResolver().update(uri, cv, AccountsFields.MemberId + "=?",
	                                                 new String[]{Long.toString(memberId)});
        }
    }

    /**
     * Returns 0 when no row matches, the same value as a stored time of 0.
     */
    public long getTimeLastSyncFolder(long memberId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
	        long result = 0;
	        Cursor cursor = null;
	        try {
		        cursor = getContext().getContentResolver().query(DataBaseContentProvider.USER_URI,
		                                                         new String[]{
				                                                         AccountsFields.TimeLastSyncFolder.getColumnName()},
		                                                         AccountsFields.MemberId +
				                                                 "=?",
		                                                         new String[]{Long.toString(memberId)},
		                                                         null);
		        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			        result = cursor.getLong(0);
		        }
	        } finally {
		        if (cursor != null) cursor.close();
	        }
	        return result;
        }
    }

    /**
     * Writes the folder has-id flag that getIsHaveIdLastSyncFolder compares against 1.
     */
    public void setIsHaveIdLastSyncFolder(long memberId, boolean isHaveIdLastSyncFolder) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
	        ContentValues cv = new ContentValues();
	        cv.put(AccountsFields.IsHaveIdLastSyncFolder.getColumnName(), isHaveIdLastSyncFolder);

	        Uri uri = DataBaseContentProvider.USER_URI;
	        getContext().getContentResolver().update(uri, cv, AccountsFields.MemberId + "=?",
	                                                 new String[]{Long.toString(memberId)});
        }
    }

    /**
     * True only when the row exists and its value is exactly 1; every other case, including a
     * missing row, gives false.
     */
    public boolean getIsHaveIdLastSyncFolder(long memberId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
	        long result = 0;
	        Cursor cursor = null;
	        try {
		        cursor = getContext().getContentResolver().query(DataBaseContentProvider.USER_URI,
			        new String[]{AccountsFields.IsHaveIdLastSyncFolder.getColumnName()}, AccountsFields.MemberId + "=?",
			                                                     new String[]{Long.toString(memberId)}, null);
		        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			        result = cursor.getLong(0);
		        }
	        } finally {
		        if (cursor != null) cursor.close();
	        }

	        return result == 1;
        }
    }

    /**
     * Stores the after-initial-sync time for one member id; dropBeforeAfterTimeForInitialSync
     * later overwrites it with -1.
     */
    public void setTimeAfterInitialSync(long memberId, long timeAfterInitialSync) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
	        ContentValues cv = new ContentValues();
	        cv.put(AccountsFields.TimeAfterInitialSync.getColumnName(), timeAfterInitialSync);
	        Uri uri = DataBaseContentProvider.USER_URI;
	        getContext().getContentResolver().update(uri, cv, AccountsFields.MemberId + "=?",
	                                                 new String[]{Long.toString(memberId)});
        }
    }

    /**
     * Returns 0 when no row matches, while dropBeforeAfterTimeForInitialSync stores -1: a result
     * of -1 means the row exists and was reset, and 0 means either no row or a stored 0.
     */
    public long getTimeAfterInitialSync(long memberId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
	        long result = 0;
	        Cursor cursor = null;
	        try {
		        cursor = getContext().getContentResolver().query(DataBaseContentProvider.USER_URI,
		                                                         new String[]{
				                                                         AccountsFields.TimeAfterInitialSync.getColumnName()},
		                                                         AccountsFields.MemberId +
				                                                 "=?",
		                                                         new String[]{Long.toString(memberId)},
		                                                         null);
		        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			        result = cursor.getLong(0);
		        }
	        } finally {
		        if (cursor != null) cursor.close();
	        }
	        return result;
        }
    }

    /**
     * Stores the before-initial-sync time for one member id; dropBeforeAfterTimeForInitialSync
     * later overwrites it with -1.
     */
    public void setTimeBeforeInitialSync(long memberId, long timeBeforeInitialSync) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
	        ContentValues cv = new ContentValues();
	        cv.put(AccountsFields.TimeBeforeInitialSync.getColumnName(), timeBeforeInitialSync);
	        Uri uri = DataBaseContentProvider.USER_URI;
	        getContext().getContentResolver().update(uri, cv, AccountsFields.MemberId + "=?",
	                                                 new String[]{Long.toString(memberId)});
        }
    }

    /**
     * Same result rules as getTimeAfterInitialSync: 0 for a missing row and -1 after a reset.
     */
    public long getTimeBeforeInitialSync(long memberId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
	        long result = 0;
	        Cursor cursor = null;
	        try {
		        cursor = getContext().getContentResolver().query(DataBaseContentProvider.USER_URI,
		                                                         new String[]{
				                                                         AccountsFields.TimeBeforeInitialSync.getColumnName()},
		                                                         AccountsFields.MemberId +
				                                                 "=?",
		                                                         new String[]{Long.toString(memberId)},
		                                                         null);
		        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			        result = cursor.getLong(0);
		        }
	        } finally {
		        if (cursor != null) cursor.close();
	        }
	        return result;
        }
    }

    /**
     * Writes the first-time flag for one member id.
     */
    public void setIsFirstTime(long memberId, boolean isFirstTime) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
	        ContentValues cv = new ContentValues();
	        cv.put(AccountsFields.IsFirstTime.getColumnName(), isFirstTime);

	        Uri uri = DataBaseContentProvider.USER_URI;
	        getContext().getContentResolver().update(uri, cv, AccountsFields.MemberId + "=?",
	                                                 new String[]{Long.toString(memberId)});
        }
    }

    /**
     * True only for a stored 1; a missing row or any other value gives false.
     */
    public boolean getIsFirstTime(long memberId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
	        long result = 0;
	        Cursor cursor = null;
	        try {
		        cursor = getContext().getContentResolver().query(DataBaseContentProvider.USER_URI,
		                                                         new String[]{
				                                                         AccountsFields.IsFirstTime.getColumnName()},
		                                                         AccountsFields.MemberId +
				                                                 "=?",
		                                                         new String[]{Long.toString(memberId)},
		                                                         null);
		        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			        result = cursor.getLong(0);
		        }
	        } finally {
		        if (cursor != null) cursor.close();
	        }

	        return result == 1;
        }
    }

	/**
	 * The update has null selection and arguments, so SyncContactPermission becomes 1 on every row
	 * of the table, after which isSyncContactPermissionGranted returns true as long as at least
	 * one row exists.
	 */
	public void setSyncContactPermissionForAllAccounts(long memberId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
	        ContentValues cv = new ContentValues();
	        cv.put(AccountsFields.SyncContactPermission.getColumnName(), 1);
	        Uri uri = DataBaseContentProvider.USER_URI;
	        getContext().getContentResolver().update(uri, cv, null, null);
        }
	}

		/**
		 * Stores the raw long for one member id; isSyncContactPermissionGranted recognizes only
		 * the value 1, so any other value counts as not granted there.
		 */
		public void setSyncContactPermission(long memberId, long syncContactPermission){
        synchronized (Mail2WorldApplication.getSyncObject()) {
	        ContentValues cv = new ContentValues();
	        cv.put(AccountsFields.SyncContactPermission.getColumnName(), syncContactPermission);
	        Uri uri = DataBaseContentProvider.USER_URI;
	        getContext().getContentResolver().update(uri, cv, AccountsFields.MemberId + "=?",
			        new String[]{Long.toString(memberId)});
        }
		}

		/**
		 * Reports whether at least one row, of any account, has SyncContactPermission equal to 1.
		 * The early return on the first match still runs the finally block, so the cursor is
		 * closed before the method exits.
		 */
		public boolean isSyncContactPermissionGranted(){
        synchronized (Mail2WorldApplication.getSyncObject()) {
	        Uri uri = DataBaseContentProvider.USER_URI;
	        Cursor cursor = null;
	        try {
		        cursor = getContext().getContentResolver().query(uri, null,
		                       AccountsFields.SyncContactPermission + "=?", new String[]{Long.toString(1)}, null);
		        if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()){
			        return true;
		        }
	        } finally {
		        if (cursor != null) cursor.close();
	        }

	        return false;
        }
		}

		/**
		 * Returns the stored value as it is, not mapped to a boolean, and 0 when no row matches.
		 * The return inside try reads the value with getLong before the finally block closes the
		 * cursor.
		 */
		public long getSyncContactPermission(long memberId){
        synchronized (Mail2WorldApplication.getSyncObject()) {
	        long result = 0;
	        Uri uri = DataBaseContentProvider.USER_URI;
	        Cursor cursor = null;
	        try {
		        cursor = getContext().getContentResolver().query(uri, new String[]{AccountsFields.SyncContactPermission.getColumnName()},
		                  AccountsFields.MemberId + "=?", new String[]{Long.toString(memberId)}, null);
		        if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()){
			        return cursor.getLong(0);
		        }
	        } finally {
		        if (cursor != null) cursor.close();
	        }

	        return result;
        }
		}

		/**
		 * Writes the device-registration flag for one member id.
		 */
		public void setIsRegisterDevice(long memberId, boolean isRegisterDevice){
        synchronized (Mail2WorldApplication.getSyncObject()) {
	        ContentValues cv = new ContentValues();
	        cv.put(AccountsFields.IsRegisterDevice.getColumnName(), isRegisterDevice);
	        Uri uri = DataBaseContentProvider.USER_URI;
	        getContext().getContentResolver().update(uri, cv, AccountsFields.MemberId + "=?",
				        new String[]{Long.toString(memberId)});
        }
		}

		/**
		 * True only when the stored value is exactly 1; a missing row gives false.
		 */
		public boolean getIsRegisterDevice(long memberId){
        synchronized (Mail2WorldApplication.getSyncObject()) {
	        long result = 0;
	        Uri uri = DataBaseContentProvider.USER_URI;
	        Cursor cursor = null;
	        try {
		        cursor = getContext().getContentResolver().query(uri, new String[]{AccountsFields.IsRegisterDevice.getColumnName()},
				                                                AccountsFields.MemberId + "=?", new String[]{Long.toString(memberId)}, null);
		        if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()){
			        result = cursor.getLong(0);
		        }
	        } finally {
		        if (cursor != null) cursor.close();
	        }
	        return result == 1;
        }
		}

		/**
		 * Stores the device id string for one member id; a null argument is put into ContentValues
		 * as null and read back by getRegisteredGCMDeviceId as null.
		 */
		public void setRegisteredGCMDeviceId(long memberId, String registeredGCMDeviceId){
        synchronized (Mail2WorldApplication.getSyncObject()) {
	        ContentValues cv = new ContentValues();
	        cv.put(AccountsFields.RegisteredGCMDeviceId.getColumnName(), registeredGCMDeviceId);
	        Uri uri = DataBaseContentProvider.USER_URI;
	        getContext().getContentResolver().update(uri, cv, AccountsFields.MemberId + "=?",
			        new String[]{Long.toString(memberId)});
        }
		}

		/**
		 * Returns the stored id string for the member id, or null when no row matches or the value
		 * is NULL.
		 */
		public String getRegisteredGCMDeviceId(long memberId){
        synchronized (Mail2WorldApplication.getSyncObject()) {
	        String result = null;
	        Cursor cursor = null;
	        try {
		        Uri uri = DataBaseContentProvider.USER_URI;
		        cursor = getContext().getContentResolver().query(uri, new String[]{AccountsFields.RegisteredGCMDeviceId.getColumnName()},
				                                                AccountsFields.MemberId + "=?", new String[]{Long.toString(memberId)}, null);
		        if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()){
			        result = cursor.getString(0);
		        }
	        } catch (CursorIndexOutOfBoundsException e){
		        Log.e(TAG, e.getMessage(), e);
		        if (cursor != null) cursor.close();
		        return getRegisteredGCMDeviceId(memberId);
	        } finally {
		        if (cursor != null) cursor.close();
	        }
	        return result;
        }
		}

    /**
     * Writes the four quota numbers for one member id in a single update, leaving the send,
     * receive and over-quota flags untouched; setUserQuotaAndSendAllowed writes those flags as
     * well.
     */
    public void setUserQuota(long memberId, long mailboxQuota, long mailboxUsed, long fileQuota, long fileUsed){
        synchronized (Mail2WorldApplication.getSyncObject()) {
	        ContentValues cv = new ContentValues();
			cv.put(AccountsFields.MailboxQuota.getColumnName(), mailboxQuota);
	        cv.put(AccountsFields.MailboxUsed.getColumnName(), mailboxUsed);
	        cv.put(AccountsFields.FileQuota.getColumnName(), fileQuota);
	        cv.put(AccountsFields.FileUsed.getColumnName(), fileUsed);
	        Uri uri = DataBaseContentProvider.USER_URI;
	        getContext().getContentResolver().update(uri, cv, AccountsFields.MemberId + "=?",
			        new String[]{Long.toString(memberId)});
        }
    }

	/**
	 * Writes the quota numbers and the send, receive and over-quota flags for one member id in one
	 * update call, so this method never leaves new quotas stored next to old flags between two of
	 * its own writes.
	 */
	public void setUserQuotaAndSendAllowed(long memberId, long mailboxQuota, long mailboxUsed, long fileQuota, long fileUsed,
	                                                      boolean isSendAllowed, boolean isReceiveAllowed, boolean isOverQuota){
        synchronized (Mail2WorldApplication.getSyncObject()) {
	        ContentValues cv = new ContentValues();
	        cv.put(AccountsFields.MailboxQuota.getColumnName(), mailboxQuota);
	        cv.put(AccountsFields.MailboxUsed.getColumnName(), mailboxUsed);
	        cv.put(AccountsFields.FileQuota.getColumnName(), fileQuota);
	        cv.put(AccountsFields.FileUsed.getColumnName(), fileUsed);
	        cv.put(AccountsFields.IsSendAllowed.getColumnName(), isSendAllowed);
	        cv.put(AccountsFields.IsRecieveAllowed.getColumnName(), isReceiveAllowed);
	        cv.put(AccountsFields.IsOverQuota.getColumnName(), isOverQuota);
	        Uri uri = DataBaseContentProvider.USER_URI;
	        getContext().getContentResolver().update(uri, cv, AccountsFields.MemberId + "=?",
	                                                 new String[]{Long.toString(memberId)});
        }
	}

	/**
	 * Deletes by member id directly, without an Account object. Member id 0 is refused with
	 * RuntimeException before any delete, the same row that removeAll leaves in place.
	 */
	public void removeByMemberId(long memberId){
        synchronized (Mail2WorldApplication.getSyncObject()) {
	        if(memberId == 0)  throw new RuntimeException("AccountDBWrapper::removeInTx \"All Account\" account can not be deleted");
	        Uri uri = DataBaseContentProvider.USER_URI;
	        getContext().getContentResolver().delete(uri, AccountsFields.MemberId.getColumnName() + "=?",
			        new String[]{Long.toString(memberId)});
        }
	}

	/**
	 * Sets the calendar sync flag for one member id; the contacts, photo, video and document
	 * setters below differ only in the column they write.
	 */
	public void setSyncCalendar(long memberId, boolean isSyncCalendar) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
	        ContentValues cv = new ContentValues();
	        cv.put(AccountsFields.CalendarsSynchronizable.getColumnName(), isSyncCalendar);
	        Uri uri = DataBaseContentProvider.USER_URI;
	        getContext().getContentResolver().update(uri, cv, AccountsFields.MemberId + "=?",
	                                                 new String[]{Long.toString(memberId)});
        }
	}

	public void setSyncContacts(long memberId, boolean isSyncContacts) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
	        ContentValues cv = new ContentValues();
	        cv.put(AccountsFields.ContactsSynchronizable.getColumnName(), isSyncContacts);
	        Uri uri = DataBaseContentProvider.USER_URI;
	        getContext().getContentResolver().update(uri, cv, AccountsFields.MemberId + "=?",
	                                                 new String[]{Long.toString(memberId)});
        }
	}

	public void setSyncPhoto(long memberId, boolean isSyncPhoto){
        synchronized (Mail2WorldApplication.getSyncObject()) {
	        ContentValues cv = new ContentValues();
	        cv.put(AccountsFields.PhotoSynchronizable.getColumnName(), isSyncPhoto);
	        Uri uri = DataBaseContentProvider.USER_URI;
	        getContext().getContentResolver().update(uri, cv, AccountsFields.MemberId + "=?",
			        new String[]{Long.toString(memberId)});
        }
	}

	public void setSyncVideo(long memberId, boolean isSyncVideo){
        synchronized (Mail2WorldApplication.getSyncObject()) {
	        ContentValues cv = new ContentValues();
	        cv.put(AccountsFields.VideoSynchronizable.getColumnName(), isSyncVideo);
	        Uri uri = DataBaseContentProvider.USER_URI;
	        getContext().getContentResolver().update(uri, cv, AccountsFields.MemberId + "=?",
			        new String[]{Long.toString(memberId)});
        }
	}

	/**
	 * Selects rows with LIKE and the email wrapped in % on both sides, so every row whose email
	 * contains the given text is updated, not only an exact match: the text "ann" would also match
	 * a row containing "joann". In SQLite, LIKE ignores ASCII letter case by default, and a % or _
	 * inside the email acts as a wildcard. A null email turns into the pattern %null% through
	 * string concatenation.
	 */
	public void setIsShowBadgeCountForAccount(String email, boolean isShowBadgeCount){
        synchronized (Mail2WorldApplication.getSyncObject()) {
	        ContentValues cv = new ContentValues();
	        cv.put(AccountsFields.IsShowBadgeCounter.getColumnName(), isShowBadgeCount);
	        Uri uri = DataBaseContentProvider.USER_URI;
	        getContext().getContentResolver().update(uri, cv, AccountsFields.UserEmail + " LIKE ?", new String[]{"%" + email + "%"});
        }
	}

	public void setSyncDocument(long memberId, boolean isSyncDocument){
        synchronized (Mail2WorldApplication.getSyncObject()) {
	        ContentValues cv = new ContentValues();
	        cv.put(AccountsFields.DocumentsSynchronizable.getColumnName(), isSyncDocument);
	        Uri uri = DataBaseContentProvider.USER_URI;
	        getContext().getContentResolver().update(uri, cv, AccountsFields.MemberId + "=?",
			        new String[]{Long.toString(memberId)});
        }
	}

	/**
	 * Writes whatever columns converObjectToContentValues produces onto the row whose member id
	 * equals the account's; if no row has that member id, nothing changes and no row is created.
	 */
	@Override
	public void update(Account objectToUpdate) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
	        Uri uri = DataBaseContentProvider.USER_URI;
	        getContext().getContentResolver().update(uri, objectToUpdate.converObjectToContentValues(), AccountsFields.MemberId +
			        "=?", new String[]{Long.toString(objectToUpdate.getMemberId())});
        }
	}

	/**
	 * Converts each account and passes the array to bulkInsert on the same URI, not to update, so
	 * whether an existing row is overwritten, duplicated or rejected is decided by the provider's
	 * bulk insert. A null list does nothing, and the count bulkInsert returns is discarded.
	 */
	@Override
	public void updateInTx(List<Account> objectsToUpdate) {
        synchronized (Mail2WorldApplication.getSyncObject()) {

	        if (objectsToUpdate == null) return;

	        List<ContentValues> data = new ArrayList<ContentValues>();
	        for (Account item : objectsToUpdate) data.add(item.converObjectToContentValues());

	        getContext().getContentResolver().bulkInsert(DataBaseContentProvider.USER_URI, data.toArray(new ContentValues[]{}));

        }
	}

	/**
	 * Copies the four quota values from the Account object into its row, selected by the account's
	 * member id; it is the object-based form of setUserQuota.
	 */
	public void saveQuota(Account account){
        synchronized (Mail2WorldApplication.getSyncObject()) {
	        ContentValues cv = new ContentValues();
	        cv.put(AccountsFields.MailboxQuota.getColumnName(), account.getMailboxQuota());
	        cv.put(AccountsFields.MailboxUsed.getColumnName(), account.getMailboxUsed());
	        cv.put(AccountsFields.FileQuota.getColumnName(), account.getFileQuota());
			cv.put(AccountsFields.FileUsed.getColumnName(), account.getFileUsed());
			getContext().getContentResolver().update(DataBaseContentProvider.USER_URI, cv, AccountsFields.MemberId + "=?",
			        new String []{Long.toString(account.getMemberId())});
        }
	}

	/**
	 * Resets both initial-sync times for one member id to -1, a value the getters never return for
	 * a missing row, since they return 0 in that case.
	 */
	public void dropBeforeAfterTimeForInitialSync(long memberId){
        synchronized (Mail2WorldApplication.getSyncObject()) {
	        ContentValues cv = new ContentValues();
	        cv.put(AccountsFields.TimeBeforeInitialSync.toString(), -1);
	        cv.put(AccountsFields.TimeAfterInitialSync.toString(), -1);
	        getContext().getContentResolver().update(DataBaseContentProvider.USER_URI, cv, AccountsFields.MemberId + "=?",
			        new String [] {Long.toString(memberId)});
        }
	}

	/**
	 * Sets IsNeedReinitSync to 1 for the member id and then reports it to the resync user manager,
	 * both while the lock is held and with the table written first. The manager is called even
	 * when no row has that member id, because the update count is not checked.
	 */
	public void markAccountAsNeedResync(long memberId){
        synchronized (Mail2WorldApplication.getSyncObject()) {
	        ContentValues cv = new ContentValues();
	        cv.put(AccountsFields.IsNeedReinitSync.toString(), 1);
	        getContext().getContentResolver().update(DataBaseContentProvider.USER_URI, cv,
	                AccountsFields.MemberId + "=?",
			        new String [] {Long.toString(memberId)});
	        Mail2WorldApplication.getResyncUserManager().memberNeedResync(memberId);
        }
	}

		/**
		 * Reverse of markAccountAsNeedResync: clears the flag to 0, then calls memberResynced for
		 * the same id.
		 */
		public void markAccountAsResynced(long memberId){
        synchronized (Mail2WorldApplication.getSyncObject()) {
	        ContentValues cv = new ContentValues();
	        cv.put(AccountsFields.IsNeedReinitSync.toString(), 0);
	        getContext().getContentResolver().update(DataBaseContentProvider.USER_URI, cv, AccountsFields.MemberId + "=?",
			        new String [] {Long.toString(memberId)});
	        Mail2WorldApplication.getResyncUserManager().memberResynced(memberId);
        }
		}

	/**
	 * Maps every row's member id to whether its IsNeedReinitSync column equals 1, with no filter,
	 * so disabled accounts and member id 0 are included when present. If two rows share a member
	 * id, the later one overwrites the earlier entry, and an empty map comes back when the cursor
	 * is null or empty.
	 */
	public HashMap<Long, Boolean> getAccountsReadStatus(){
        synchronized (Mail2WorldApplication.getSyncObject()) {
	        HashMap<Long, Boolean> result = new HashMap<Long, Boolean>();
	        Uri uri = DataBaseContentProvider.USER_URI;
	        Cursor cursor = null;
	        try {
		        cursor = getContext().getContentResolver().query(uri, new String[]{AccountsFields.MemberId.getColumnName(), AccountsFields.IsNeedReinitSync.getColumnName()}, null, null, null);
		        if (cursor != null) {
			        // A new cursor sits before the first row, so moveToNext() alone visits every
			        // row, including the first.
			        while (cursor.moveToNext()) {
				        // Index 0 is the member id and index 1 is IsNeedReinitSync, in the order
				        // the projection lists them.
				        result.put(cursor.getLong(0), cursor.getInt(1) == 1);
			        }
		        }
	        }finally {
		        if (cursor != null)
			        cursor.close();
	        }

	        return result;
        }
	}

	/**
	 * True only when the row exists and its flag is exactly 1; a missing row gives false, as does
	 * any other stored number.
	 */
	public boolean isAccountNeedResync(long memberId){
        synchronized (Mail2WorldApplication.getSyncObject()) {
	        boolean result = false;

	        Uri uri = DataBaseContentProvider.USER_URI;
	        Cursor cursor = null;
	        int resyncStatus = 0;
	        try {
		        cursor = getContext().getContentResolver().query(uri, new String[]{AccountsFields.IsNeedReinitSync.getColumnName()},
				        AccountsFields.MemberId + "=?", new String[]{Long.toString(memberId)}, null);
		        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			        resyncStatus = cursor.getInt(0);
		        }
	        } finally {
		        if (cursor != null)
			        cursor.close();
	        }
	        if(resyncStatus == 1)
		        result = true;
	        return result;
        }
	}

		/**
		 * Queries only the member-id column of rows with IsNeedReinitSync 1 across all accounts,
		 * disabled ones included, and returns true if at least one exists; a null cursor gives
		 * false.
		 */
		public boolean isAnyAccountResync(){
        synchronized (Mail2WorldApplication.getSyncObject()) {
	        Uri uri = DataBaseContentProvider.USER_URI;
	        Cursor cursor = null;
	        boolean result = false;
	        try {
		        cursor = getContext().getContentResolver().query(uri, new String[]{AccountsFields.MemberId.getColumnName()},
				        AccountsFields.IsNeedReinitSync.getColumnName() + "=?", new String[]{Long.toString
						        (1)}, null);
		        if (cursor != null) {
			        result = cursor.getCount() > 0;
		        }
	        } finally {
		        if (cursor != null)
			        cursor.close();
	        }

	        return result;
        }
		}

		/**
		 * Clears IsSendAllowed for one member id; a later setUserQuotaAndSendAllowed call for that
		 * id overwrites it with whatever flag it is given.
		 */
		public void disableSendMessageAccount(long memberId){
        synchronized (Mail2WorldApplication.getSyncObject()) {
	        ContentValues cv = new ContentValues();
	        cv.put(AccountsFields.IsSendAllowed.getColumnName(), false);
	        getContext().getContentResolver().update(DataBaseContentProvider.USER_URI, cv, AccountsFields.MemberId + "=?",
			        new String[] {Long.toString(memberId)});
        }
		}

		/**
		 * Turns IsEnabled off for one member id; getAll, getOldestAccount, getLastAccount and
		 * getAccountsForShowingBadges all require IsEnabled 1 in their selection.
		 */
		public void disableAccount(long memberId){
        synchronized (Mail2WorldApplication.getSyncObject()) {
	        ContentValues cv = new ContentValues();
	        cv.put(AccountsFields.IsEnabled.getColumnName(), false);
	        getContext().getContentResolver().update(DataBaseContentProvider.USER_URI, cv, AccountsFields.MemberId + "=?",
			        new String[] {Long.toString(memberId)});
        }
		}

		/**
		 * Turns IsEnabled on for one member id; a member id without a row changes nothing.
		 */
		public void enableAccount(long memberId){
        synchronized (Mail2WorldApplication.getSyncObject()) {
	        ContentValues cv = new ContentValues();
	        cv.put(AccountsFields.IsEnabled.getColumnName(), true);
	        getContext().getContentResolver().update(DataBaseContentProvider.USER_URI, cv, AccountsFields.MemberId + "=?",
			        new String[] {Long.toString(memberId)});
        }
		}
}
