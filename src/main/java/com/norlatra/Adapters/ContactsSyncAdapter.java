/*
 * Runs a contacts sync for one Android account when the sync framework calls onPerformSync. A
 * manual request skips the preference checks; otherwise the account's stored auto-sync flags and
 * data mask for the current network type must allow the run. On the first successful run it wipes
 * the account's device contacts, loads public contacts, then pulls pages of inner contacts until a
 * page reports a count of zero, and only then marks the initial load done. Each run then sends
 * dirty contacts and merges server changes through syncContacts, stores the returned server marker
 * and, for non-IMAP accounts, rebuilds the stored groups.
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
import com.norlatra.Model.AppDataEngine.Synchrinization.BatchOperation;
import com.norlatra.Model.RawContact;
import com.norlatra.ToolsAndConstants.AccountDataKeys;
import com.norlatra.ToolsAndConstants.StorageUtils;
import com.norlatra.Wrappers.ContentProviderWrapper.DeviceContactsWrapper;
import com.norlatra.Wrappers.DBWrappers.GroupDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.SyncContactsNetworkWrapper;
import com.norlatra.Wrappers.NetworkWrappers.UserContactsNetworkWrapper;
import com.norlatra.retrofitHelper.netModel.contactModel.ContactItem;
import com.norlatra.retrofitHelper.netModel.contactModel.ContactRootModel;
import com.norlatra.retrofitHelper.netModel.groupModel.AccountResponse;
import com.norlatra.retrofitHelper.netModel.groupModel.GroupItem;
import com.norlatra.retrofitHelper.netModel.groupModel.GroupsResponseBody;
import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.ParseException;

public class ContactsSyncAdapter extends BaseSyncAdapter {

	/**
	 * Key passed to isInitiallyLoaded and setInitiallyLoaded; while it reads false, every run
	 * starts with the wipe and full reload below.
	 */
	private static final String SYNC_INITIAL_CONTACT_LOADED_MARKER_KEY = "SYNC_INITIAL_CONTACT_LOADED_MARKER_KEY";

	public ContactsSyncAdapter(Context context, boolean autoInitialize) {
		super(context, autoInitialize);
		setSyncType(SyncType.Contacts);
		setSyncStatus(SyncStatus.NotStarted);
		Log.i("SyncProcess", "ContactsSyncAdapter()");
	}

	@Override
	public void onPerformSync(Account account, Bundle extras, String nAuthority, ContentProviderClient provider, SyncResult syncResult) {
		Log.i("SyncProcess", "ContactsSyncAdapter Account name: " + account.name + " Account type: " + account.type);
		// Returns before the status is touched, so a low-storage skip leaves the status as
		// NotStarted.
		if (StorageUtils.isInternalStorageSpaceRunningOut()) {
			Log.i("SyncProcess", "ContactsSyncAdapter LOW STORAGE!");
			return;
		}
		// SYNC_EXTRAS_MANUAL marks a user-requested sync; when true, all the auto-sync user-data
		// checks below are skipped.
		boolean bForce = extras.getBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, false);
		if (!bForce) {
			AccountManager accountManager = AccountManager.get(getContext());
			String sAutoSyncEnabled = accountManager.getUserData(account, "ACCOUNT_AUTO_SYNC_DATA_ENABLED");
			// Each flag must be exactly "ON"; a missing key reads as null and counts as off.
			if (sAutoSyncEnabled == null || !sAutoSyncEnabled.equals("ON")) {
				return;
			}

			// Wi-Fi is tested first, so when isConnectedWifi is true the mobile settings are never
			// read.
			if (isConnectedWifi(getContext())) {
				String sAutoSyncUsingWifiEnabled = accountManager.getUserData(account, "ACCOUNT_AUTO_SYNC_DATA_USING_WIFI_ENABLE");
				if (sAutoSyncUsingWifiEnabled == null || !sAutoSyncUsingWifiEnabled.equals("ON")) {
					return;
				}

				String sAutoSyncDataMaskWifi = accountManager.getUserData(account, "ACCOUNT_AUTO_SYNC_DATA_MASK_WIFI");
				// The mask is stored as a decimal string and must contain flag 1 as judged by
				// isContains.
				if (sAutoSyncDataMaskWifi == null || !AccountDataKeys.AutoSyncDataMaskManager.isContains(1, Integer.parseInt(sAutoSyncDataMaskWifi))) {
					return;
				}
			} else if (isConnectedMobile(getContext())) {

				String sAutoSyncUsingMobileEnabled = accountManager.getUserData(account, "ACCOUNT_AUTO_SYNC_DATA_USING_MOBILE_ENABLE");
				if (sAutoSyncUsingMobileEnabled == null || !sAutoSyncUsingMobileEnabled.equals("ON")) {
					return;
				}

				String sAutoSyncDataMaskMobile = accountManager.getUserData(account, "ACCOUNT_AUTO_SYNC_DATA_MASK_MOBILE");
				if (sAutoSyncDataMaskMobile == null || !AccountDataKeys.AutoSyncDataMaskManager.isContains(1, Integer.parseInt(sAutoSyncDataMaskMobile))) {
					return;
				}
			} else {
				// With neither Wi-Fi nor mobile connected, an automatic run does nothing.
				return;
			}
		}

		AccountEngine accountEngine = new AccountEngine();
		// The Android account name is used as the email to find the app account.
		com.norlatra.Model.Account appAccount = accountEngine.getAccountByEmail(account.name);
		boolean bSyncContactsOnly = extras.getBoolean("sync_contacts_only_load", false);
		// The "sync_contacts_only_load" extra lets a run go ahead even when contacts sync is
		// turned off for the account.
		if (appAccount == null || !(appAccount.getContactsSynchronizable() || bSyncContactsOnly)) {
			return;
		}
		// Set only after every gate has passed; the finally block puts it back to NotStarted.
		setSyncStatus(SyncStatus.InProgress);
		try {
			// The stored marker is the starting point handed to syncContacts below.
			long nServerSyncTime = getServerSyncMarker(account, "ACCOUNT_CONTACTS_SERVER_TIME");
			boolean bInitialContactsFinished = isInitiallyLoaded(account, SYNC_INITIAL_CONTACT_LOADED_MARKER_KEY);
			// The returned id is passed to every addContacts and updateContacts call in this run.
			long nxMemberId = DeviceContactsWrapper.ensureSampleGroupExists(getContext(), account);

			if (!bInitialContactsFinished) {
				// If contacts are synced for the first time need to load public contacts.
				// Firstly clear all previous contacts info:
				DeviceContactsWrapper.clearContactsForAccount(getContext(), account);

				// Loading of Public contacts using UserContacts method:
				BatchOperation batchOperation = new BatchOperation(getContentResolver(), "com.android.contacts");
				UserContactsNetworkWrapper contactsWrapper = new UserContactsNetworkWrapper();
				// On failure the cancel flag is set and the run aborts before the dirty-contact
				// phase, so the initial-load marker stays false.
				if (contactsWrapper.sendUserContactsListRequest(getContext(), appAccount.getAccountEmail(), appAccount.getToken(), appAccount.getMemberId(), true)) {
					ArrayList<RawContact> arrRawContacts = (ArrayList<RawContact>) contactsWrapper.getListOfUserContacts();
					Log.d("SyncProcess", "addContacts");
					DeviceContactsWrapper.addContacts(getContext(), account.name, arrRawContacts, nxMemberId, true, batchOperation);
					// Make the account's contacts visible in the system contacts app.
					DeviceContactsWrapper.setAccountContactsVisibility(getContext(), account, true);

					// Loading of inner contacts page by page until an empty page is returned:
					SyncContactsNetworkWrapper SyncContactsNetworkWrapper = new SyncContactsNetworkWrapper(getContext());
					boolean bCanceled = isSyncCanceled();
					ArrayList<RawContact> arrINnerContacts = new ArrayList<>();
					int nTotal = 0, nPage = 1;
					long nMaxRevOnLastPage = -1;
					// Inner contacts from all pages gather in arrINnerContacts and are written in
					// one updateContacts call only when a zero-count page arrives; a cancel or a
					// null page writes none of them.
					while (!bCanceled) {
						ContactRootModel contactRootModel = SyncContactsNetworkWrapper.initialContactsLoading(account.name, appAccount.getToken(), nPage, 100, 0, true, appAccount.getMemberId());
						if (contactRootModel != null) {
							nTotal = contactRootModel.getCount();
							long nRxMaxRevision = contactRootModel.getMaxrev();
							Log.d("SyncProcess", "nMaxRevisionOnLastPage " + nRxMaxRevision);
							if (nRxMaxRevision > nMaxRevOnLastPage) {
								nMaxRevOnLastPage = nRxMaxRevision;
							}

							List<ContactItem> arrContactItems = contactRootModel.getItems();
							if (!arrContactItems.isEmpty()) {
								for (ContactItem contactItem : arrContactItems) {
									arrINnerContacts.add(RawContact.valueOf(contactItem));
								}
							}
							Log.d("SyncProcess", "addContacts 2");
						} else {
							// Caught below and only logged, so a failed page leaves the
							// initial-load marker false and the next run repeats the wipe and full
							// reload.
							throw new InterruptedException("Sync interrupted while initial loading of inner contacts because some error occurred.");
						}

						// nTotal holds the count of the latest page only; for pages reporting 100,
						// 40 and 0, three requests are made and 140 contacts are written with
						// revision 0.
						if (nTotal == 0) {
							DeviceContactsWrapper.updateContacts(getContext(), account.name, arrINnerContacts, nxMemberId, 0);
							setInitiallyLoaded(account, SYNC_INITIAL_CONTACT_LOADED_MARKER_KEY, true);
							break;
						}

						nPage++;
						bCanceled = isSyncCanceled();
					}

					if (bCanceled) {
						throw new InterruptedException("Sync Canceled while initial loading");
					}
				} else {
					setIsSyncCanceled(true);
					throw new InterruptedException("Sync interrupted while initial loading of public contacts because some error occurred.");
				}
			}

			// get contact with Dirty flag
			List<RawContact> contactsDirtyList = DeviceContactsWrapper.getDirtyContacts(getContext(), account);
			// A contacts-only load sends no local changes, and with an empty list clearSyncFlags
			// is skipped, so dirty flags wait for a full sync.
			if (bSyncContactsOnly) {
				contactsDirtyList.clear();
			}

			if (isSyncCanceled()) {
				throw new InterruptedException("Sync Canceled before update Contacts in ContactsProvider");
			}

			nServerSyncTime = syncContacts(account, appAccount, nServerSyncTime, contactsDirtyList, nxMemberId);
			// -1 means no updateContacts call ran or it returned -1; together with a cancel, the
			// throw skips storing the marker and clearing dirty flags.
			if (nServerSyncTime == -1 && isSyncCanceled()) {
				throw new InterruptedException("Sync Canceled before loading Contacts");
			}
			// The marker is stored even if syncContacts stopped on cancel. In that case it holds
			// the value from the last merged page; if no page was merged, nothing is stored.
			setServerSyncMarker(account, "ACCOUNT_CONTACTS_SERVER_TIME", nServerSyncTime);

			// Dirty flags are cleared only after syncContacts has returned and its marker is
			// stored.
			if (contactsDirtyList.size() > 0) {
				DeviceContactsWrapper.clearSyncFlags(getContext(), contactsDirtyList);
			}
			// Contacts-only loads record ACCOUNT_CONTACTS_LAST_LOAD and full syncs
			// ACCOUNT_CONTACTS_LAST_SYNC, both as wall-clock milliseconds.
			if (bSyncContactsOnly) {
				setServerSyncMarker(account, "ACCOUNT_CONTACTS_LAST_LOAD", System.currentTimeMillis());
			} else {
				setServerSyncMarker(account, "ACCOUNT_CONTACTS_LAST_SYNC", System.currentTimeMillis());
			}

			// Groups are requested only for non-IMAP accounts, and only for this one account.
			if (!appAccount.getIsIMAPAccount()) {
				SyncContactsNetworkWrapper SyncContactsNetworkWrapper = new SyncContactsNetworkWrapper(getContext());
				ArrayList<com.norlatra.Model.Account> arrExistedAccounts = new ArrayList<>();
				arrExistedAccounts.add(appAccount);
				GroupsResponseBody groupsResponseBody = SyncContactsNetworkWrapper.initialGroupLoading(getContext(), arrExistedAccounts);
				if (groupsResponseBody != null) {
					groupsResponseBody.getAccounts().size();
					List<AccountResponse> accountsResponses = groupsResponseBody.getAccounts();
					if (!accountsResponses.isEmpty()) {
						GroupDBWrapper groupDBWrapper = new GroupDBWrapper();
						// Stored groups are removed only when the response lists at least one
						// account; a null body or an empty list leaves them as they were.
						groupDBWrapper.removeAll();

						for (AccountResponse accountResponse : accountsResponses) {
							for (GroupItem groupItem : accountResponse.getData().getGroups()) {
								// Each group is saved with the member id of the account response
								// it came in.
								groupDBWrapper.saveGroup(groupItem.getId(), groupItem.getType(), groupItem.getName(), accountResponse.getMemberId());
							}
						}
					}
				}
			}
		}
		catch (final ParseException e) {
			Log.e("SyncProcess", "ParseException", e);
			// Parse failures are counted in syncResult for the framework; an InterruptedException
			// is only logged and adds nothing to the stats.
			syncResult.stats.numParseExceptions++;
		}
		catch (final InterruptedException e) {
			Log.e("SyncProcess", "InterruptedException", e);
		}
		finally {
			// Clearing the cancel flag here also undoes the flag set when public contacts failed,
			// so the next sync starts uncanceled.
			setIsSyncCanceled(false);
			setSyncStatus(SyncStatus.NotStarted);
		}
	}

	/**
	 * Requests server changes since nServerSyncTime, 100 per page, sending the dirty list with
	 * every request, and writes each page through updateContacts. It returns the value of the last
	 * updateContacts call, or -1 when canceled before the first page.
	 */
	private long syncContacts(Account account, com.norlatra.Model.Account appAccount, long nServerSyncTime, List<RawContact> contactsDirtyList, long nxMemberId) {
		SyncContactsNetworkWrapper SyncContactsNetworkWrapper = new SyncContactsNetworkWrapper(getContext());
		int nTotal = 0, nPage = 1, nInnerInCount = 0;
		long nRxMaxRevision = -1, nMaxRevision = -1, nUpdatedSyncTime = -1;
		try
		{
			while (true) {
				ArrayList<RawContact> arrRawContacts = new ArrayList<>();
				if (isSyncCanceled()) {
					throw new InterruptedException("Sync Canceled while loading");
				}
				ContactRootModel contactRootModel = SyncContactsNetworkWrapper.syncContacts(account, appAccount.getToken(), nPage, 100, nServerSyncTime, contactsDirtyList, appAccount.getMemberId(), appAccount.getAccountEmail());
				if (contactRootModel != null) {
					nTotal = contactRootModel.getTotal();
					// Page counts are summed; with a total of 250 and pages of 100, 100 and 50,
					// the loop stops after the third page because 250 >= 250.
					nInnerInCount += contactRootModel.getCount();
					nRxMaxRevision = contactRootModel.getMaxrev();
					// The running maximum revision never decreases, and each page is written with
					// the highest revision seen so far.
					if (nRxMaxRevision > nMaxRevision) {
						nMaxRevision = nRxMaxRevision;
					}

					List<ContactItem> arrContactItems = contactRootModel.getItems();
					if (!arrContactItems.isEmpty()) {
						for (ContactItem contactItem : arrContactItems) {
							arrRawContacts.add(RawContact.valueOf(contactItem));
						}
					}
				}

				// Runs even for a null response, with an empty list, so updateContacts still gives
				// the return value.
				nUpdatedSyncTime = DeviceContactsWrapper.updateContacts(getContext(), account.name, arrRawContacts, nxMemberId, nMaxRevision);
				// The counts reported by all pages are summed and compared with the server total.
				// A null response ends the loop.
				if (contactRootModel == null || nInnerInCount >= nTotal) {
					return nUpdatedSyncTime;
				}
				nPage++;
			}
		}
		catch (InterruptedException e) {
			// A cancel returns the value from the last page written, which onPerformSync then
			// stores as the marker.
			Log.e("SyncProcess", "InterruptedException", e);
		}

		return nUpdatedSyncTime;
	}
}
