package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.norlatra.ContentProviders.DataBaseContentProvider;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.Folder;
import com.norlatra.ToolsAndConstants.DBConstants;
import com.norlatra.ToolsAndConstants.DBConstants.FolderFields;
import com.norlatra.db.model.DeleteNotActiveFolderAndTheirMessagesModel;
import com.norlatra.db.model.MakeFoldersFirstTimeOpenedWithActiveMessagesActiveModel;
import com.norlatra.utils.FoldersUtils;
import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Class is used to instantiate Folder objects from local DB
 */
public class FolderDBWrapper extends BaseDBWrapper<Folder> {

	/**
	 * Creating record in DB from folderItem
	 * 
	 * @param folderItem
	 *
	 * @return row id taken from the returned uri, or 0 if none
	 */
	@Override
	public long insert(Folder folderItem) {
		Uri folderUri = DataBaseContentProvider.FOLDER_CONTENT_URI;
		Uri uri = getContext().getContentResolver().insert(folderUri, folderItem.getContentValues());
		// The row id is parsed from the last segment of the returned URI. A non-numeric segment
		// throws NumberFormatException, and a null URI gives 0.
		return (uri != null && uri.getLastPathSegment() != null) ? Long.parseLong(uri.getLastPathSegment()) : 0;
	}

	/**
	 * Creates or replaces the folderItem record in DB. Note that if record
	 * already exists on DB the old record will be rewritten with new record
	 * data
	 * 
	 * @param folder
	 *            The Folder object that represents the record
	 * @return Returns the rowId of inserted record, or 0 if failed.
	 */
	public long insertOrReplace(Folder folder) {
		long rowId;
		Uri folderUri = DataBaseContentProvider.FOLDER_CONTENT_URI;
		// This is the same plain insert as insert(); any replacing of an existing row depends on
		// how the provider or table handles conflicts.
		Uri uri = getContext().getContentResolver().insert(folderUri, folder.getContentValues());
		rowId = (uri != null && uri.getLastPathSegment() != null) ? Long.parseLong(uri.getLastPathSegment()) : 0;
		Log.d("LocalSyncFolderEvent", "insertOrReplace "+rowId);
		return rowId;
	}

	/**
	 * Provides inserting folders to the folders table in one transaction
	 * 
	 * @param folderItemList
	 *            The table of Folder objects we want to insert
	 * @return Returns the number of inserted elements in the table, or -1 if
	 *         failed.
	 */
	@Override
	public long insertInTx(List<Folder> folderItemList) {
		if (folderItemList == null) {
			return -1;
		}

		int rowsInserted = 0;
		List<ContentValues> cvList = new ArrayList<ContentValues>();
		for (Folder folderItem : folderItemList) {
			ContentValues cv = folderItem.getContentValues();
			cvList.add(cv);
		}
		Uri folderUri = DataBaseContentProvider.FOLDER_CONTENT_URI;

		// Returns whatever bulkInsert reports. An empty list still makes the call and yields 0;
		// only a null list gives -1.
		rowsInserted += getContext().getContentResolver().bulkInsert(folderUri,
				cvList.toArray(new ContentValues[0]));
		return rowsInserted;
	}

	/**
	 * Provides inserting or replacing folders in a table in one transaction.
	 * Note that if record already exists on DB the old record will be rewritten
	 * with new record data
	 * 
	 * @param folderItemList
	 *            The table of Folder objects we want to insert
	 * @return Returns the number of inserted/replaced elements in the table, or
	 *         -1 if failed.
	 */
	public long insertOrReplaceInTx(List<Folder> folderItemList) {
		if (folderItemList == null) {
			return -1;
		}

		int rowsInserted = 0;
		List<ContentValues> cvList = new ArrayList<ContentValues>();
		for (Folder folderItem : folderItemList) {
			ContentValues cv = folderItem.getContentValues();
			cvList.add(cv);
		}
		Uri folderUri = DataBaseContentProvider.FOLDER_CONTENT_URI;

		rowsInserted += getContext().getContentResolver().bulkInsert(folderUri,
				cvList.toArray(new ContentValues[0]));
		return rowsInserted;
	}

	public long insertOrReplaceAsActive(List<Folder> folderItemList) {
		if (folderItemList == null) {
			return -1;
		}

		int rowsInserted = 0;
		List<ContentValues> cvList = new ArrayList<ContentValues>();
		for (Folder folderItem : folderItemList) {
			// Each Folder is marked active in place before it is converted, so the caller's
			// objects change too.
			folderItem.setIsActive(1);
			ContentValues cv = folderItem.getContentValuesWithActive();
			cvList.add(cv);
		}
		Uri folderUri = DataBaseContentProvider.FOLDER_CONTENT_URI;

		rowsInserted += getContext().getContentResolver().bulkInsert(folderUri,
				cvList.toArray(new ContentValues[0]));
		return rowsInserted;
	}

	public long insertOrReplaceSpecificFolders(List<Folder> folderItemList) {
		if (folderItemList == null) {
			return -1;
		}

		int rowsInserted = 0;
		List<ContentValues> cvList = new ArrayList<ContentValues>();
		for (Folder folderItem : folderItemList) {
			folderItem.setIsActive(1);
			// The specific-folder column set is used, and as in insertOrReplaceAsActive, each
			// Folder is marked active in place.
			ContentValues cv = folderItem.getContentValuesOfSpecificFolders();
			cvList.add(cv);
		}
		Uri folderUri = DataBaseContentProvider.FOLDER_CONTENT_URI;

		rowsInserted += getContext().getContentResolver().bulkInsert(folderUri,
				cvList.toArray(new ContentValues[0]));
		return rowsInserted;
	}

	/**
	 * Provides getting folder object table by it's server Id
	 * 
	 * @param folderId
	 *            The identifier of folder on server side
	 * @return Returns Folder object or null if error
	 */
	public Folder getByID(String folderId) {
		Folder folder = null;

		// Null or empty ids skip the query and return null.
		if (folderId != null && !folderId.isEmpty()) {

			Uri folderUri = DataBaseContentProvider.FOLDER_CONTENT_URI;
			Cursor cursor = null;
			try {
				cursor = getContext().getContentResolver().query(folderUri, null, FolderFields.FolderId + "=?",
						new String[] { folderId.toLowerCase() }, null);
				if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
					folder = new Folder(cursor);
				}
			} catch (IllegalStateException ex) {
				ex.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
		return folder;
	}

	/**
	 * Provides getting folder name by it's server Id
	 * 
	 * @param folderId
	 *            The identifier of folder on server side
	 * @return Returns Folder name string
	 */
	public String getFolderNameById(String folderId) {
		String folderName = "";

		if (folderId != null && !folderId.isEmpty()) {

			Uri folderUri = DataBaseContentProvider.FOLDER_CONTENT_URI;
			Cursor cursor = null;
			try {
				cursor = getContext().getContentResolver().query(folderUri,
						new String[] { FolderFields.FolderName.getColumnName() },
						DBConstants.FolderFields.FolderId + "=?", new String[] { folderId.toLowerCase() }, null);
				if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
					folderName = cursor.getString(0);
				}
			} catch (IllegalStateException ex) {
				ex.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return folderName;
	}

	/**
	 * Provides getting Folder object by its name
	 * 
	 * @param folderName
	 *            The server folder name string
	 * @param memberId
	 *            The user Id
	 * @return Returns Folder object or null if error
	 */
	public Folder getByFolderName(long memberId, String folderName) {

		Folder folderItem = null;

		if (folderName != null && !folderName.isEmpty()) {
			Uri folderUri = DataBaseContentProvider.FOLDER_CONTENT_URI;
			Cursor cursor = null;
			try {
				cursor = Mail2WorldApplication
						.getAppContext()
						.getContentResolver()
						.query(folderUri,
								null,
								FolderFields.MemberId + "=? AND " + FolderFields.FolderName + " LIKE ?",
								new String[] { Long.toString(memberId), folderName }, null);
				if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
					folderItem = new Folder(cursor);
				}
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
		return folderItem;
	}

	/**
	 * Provides getting all folders
	 * 
	 * @return The list of Folder objects
	 */
	@Override
	public List<Folder> getAll() {
		List<Folder> folderList = new ArrayList<Folder>();
		
		Uri folderUri = DataBaseContentProvider.FOLDER_CONTENT_URI;
		Cursor cursor = null;
		try {
			cursor = getContext().getContentResolver().query(folderUri, null, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						folderList.add(new Folder(cursor));
					} while (cursor.moveToNext());
				}
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return folderList;
	}

	/***
	 * Gets folder list by member id
	 * 
	 * @param memberID
	 *            mail account id
	 * @return list of resulting folders
	 */
	public List<Folder> getFolderListByUserMemberId(long memberID) {
		List<Folder> folderList = new ArrayList<Folder>();
		Uri folderUri = DataBaseContentProvider.FOLDER_CONTENT_URI;
		Cursor cursor = null;
		try {
			cursor = getContext().getContentResolver().query(folderUri, null, FolderFields.MemberId + "=?",
					new String[] { Long.toString(memberID) }, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						folderList.add(new Folder(cursor));
					} while (cursor.moveToNext());
				}
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return folderList;
	}

	/***
	 * Gets folder list by parent folder id, sorted by folder name
	 *
	 * @param folderParentId
	 *            id of folder parent
	 * @return list of resulting folders
	 */
	public List<Folder> getFolderListByParentId(String folderParentId) {
		synchronized (Mail2WorldApplication.getSyncObject()) {
			List<Folder> folderList = new ArrayList<Folder>();
			Uri folderUri = DataBaseContentProvider.FOLDER_CONTENT_URI;
			Cursor cursor = null;
			try {
				cursor = getContext()
						.getContentResolver()
						.query(folderUri,
								null,
								FolderFields.ParentID + "=?",
								new String[] { folderParentId },
								FolderFields.FolderName.getColumnName()
										+ " COLLATE NOCASE ASC");
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						do {
							folderList.add(new Folder(cursor));
						} while (cursor.moveToNext());
					}
				}
			} finally {
				if (cursor != null)
					cursor.close();
			}

			return folderList;
		}
	}

	/***
	 * Checks if the folder with such name exists
	 * 
	 * @param folderName
	 *            the name to check
	 * @param folderParentId
	 *            parent folder id
	 * @param mailAccountID
	 *            mail account id
	 * @return true if no such folder exists
	 */
	public boolean ifFolderExist(String folderName, String folderParentId, long mailAccountID) {
		// The result is inverted relative to the name: true means no matching folder. It stays
		// false when the cursor is null.
		boolean doesNotExist = false;
		Uri folderUri = DataBaseContentProvider.FOLDER_CONTENT_URI;
		Cursor cursor = null;
		try {
			cursor = getContext()
					.getContentResolver()
					.query(folderUri,
							null,
							FolderFields.MemberId + "=? AND " + FolderFields.ParentID + "=? AND "
									+ FolderFields.FolderName + " LIKE ?",
							new String[] { Long.toString(mailAccountID), folderParentId, folderName },
							FolderFields.FolderName.getColumnName() + " COLLATE NOCASE ASC");

			if (cursor != null) {

				if (cursor.getCount() <= 0) {
					doesNotExist = true;
				}
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return doesNotExist;
	}

	/***
	 * Gets folder list by folder name
	 * 
	 * @param folderName
	 *            string for search
	 * @return list of folders
	 */
	public List<Folder> getFolderListByFolderName(String folderName) {
		List<Folder> folderList = new ArrayList<>();
		Uri folderUri = DataBaseContentProvider.FOLDER_CONTENT_URI;
		Cursor cursor = null;
		try {
			cursor = getContext().getContentResolver().query(folderUri, null, FolderFields.FolderName + "=?",
					new String[] { folderName }, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						folderList.add(new Folder(cursor));
					} while (cursor.moveToNext());
				}
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return folderList;
	}

	/***
	 * Gets folder by folder name and user member id
	 * 
	 * @param folderName
	 *            string for search
	 * @param memberId
	 *            user member id
	 * @return first matching folder or null
	 */
	public Folder getFolderByFolderName(String folderName, long memberId) {
		Uri folderUri = DataBaseContentProvider.FOLDER_CONTENT_URI;
		Cursor cursor = null;
		Folder folder = null;

		try {
			cursor = getContext()
					.getContentResolver()
					.query(folderUri, null,
							FolderFields.FolderName + "=? AND " + FolderFields.MemberId + "=?",
							new String[] { folderName, Long.toString(memberId) }, null);
			if (cursor.moveToFirst()) {
				folder = new Folder(cursor);
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return folder;
	}

	public List<Folder> getListOfSystemFolders(long memberId) {
		// Seven is only the initial capacity. setNullToListOFFolders prepares slots that
		// set(position) fills by the index from positionOnFolder, so the list order follows
		// FoldersUtils, not the FolderOrder sort.
		List<Folder> systemFoldersList = new ArrayList<>(7);
		FoldersUtils.setNullToListOFFolders(systemFoldersList);
		Uri folderUri = DataBaseContentProvider.FOLDER_CONTENT_URI;
		Cursor cursor = null;
		try {
			cursor = getContext()
					.getContentResolver()
					.query(folderUri,
							null,
							FolderFields.MemberId + "=? AND " + FolderFields.IsSystem + "=?",
							new String[] {Long.toString(memberId), Integer.toString(1)},
							FolderFields.FolderOrder + "  COLLATE NOCASE ASC");
			if (cursor.moveToFirst()) {
				do {
					Folder folder1 = new Folder(cursor);
					int position = FoldersUtils.positionOnFolder(folder1.getFolderName());
					// System folders whose names positionOnFolder does not recognise (-1) are
					// dropped. Slots that are never filled are removed afterwards.
					if (position != -1) {
						systemFoldersList.set(position, folder1);
					}
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		FoldersUtils.removeFolderWithNullValue(systemFoldersList);
		return systemFoldersList;
	}

	public List<Folder> getListOfSelectedSpecificFolders(long memberId) {
		List<Folder> specificFoldersList = new ArrayList<>();
		FoldersUtils.setNullToListOFFolders(specificFoldersList);
		Uri folderUri = DataBaseContentProvider.FOLDER_CONTENT_URI;
		Cursor cursor = null;
		try {
			cursor = getContext()
					.getContentResolver()
					.query(folderUri,
							null,
							FolderFields.MemberId + "=? AND " + FolderFields.IsFolderSpecific + "=?",
							new String[] { Long.toString(memberId), Integer.toString(1) },
							FolderFields.FolderOrder + "  COLLATE NOCASE ASC");
			if (cursor.moveToFirst()) {
				do {
					Folder folder1 = new Folder(cursor);
					// Folders are appended after the placeholders set above;
					// removeFolderWithNullValue then strips those placeholders, leaving the
					// folders in FolderOrder.
					specificFoldersList.add(folder1);
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		FoldersUtils.removeFolderWithNullValue(specificFoldersList);
		return specificFoldersList;
	}

	public List<Folder> getListOfSystemFoldersWithoutOutbox(long memberId) {
		List<Folder> systemFoldersList = new ArrayList<>();
		Uri folderUri = DataBaseContentProvider.FOLDER_CONTENT_URI;
		Cursor cursor = null;
		try {
			cursor = getContext()
					.getContentResolver()
					.query(folderUri,
							null,
							FolderFields.MemberId + "=? AND " + FolderFields.IsSystem + "=? AND "
									+ FolderFields.FolderName + " NOT LIKE ? AND " + FolderFields.FolderName
									+ " NOT LIKE ?",
							new String[] { Long.toString(memberId), Integer.toString(1), "Outbox", "Snooze" },
							FolderFields.FolderOrder + "  COLLATE NOCASE ASC");
			if (cursor.moveToFirst()) {
				do {
					systemFoldersList.add(new Folder(cursor));
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return systemFoldersList;
	}

	public List<Folder> getListOfSystemFoldersForSearch(long memberId) {
		List<Folder> systemFoldersList = new ArrayList<>();
		Uri folderUri = DataBaseContentProvider.FOLDER_CONTENT_URI;
		Cursor cursor = null;
		try {
			cursor = getContext()
					.getContentResolver()
					.query(folderUri,
							null,
							FolderFields.MemberId + "=? AND " + FolderFields.IsSystem + "=? AND "
									+ FolderFields.FolderName + " NOT LIKE ? AND " + FolderFields.FolderName
									+ " NOT LIKE ? AND " + FolderFields.FolderName + " NOT LIKE ? AND "
									+ FolderFields.FolderName + " NOT LIKE ? ",
							new String[] { Long.toString(memberId), Integer.toString(1), "Outbox", "Junk Mail",
									"Deleted Items", "Snooze" },
							FolderFields.FolderOrder + "  COLLATE NOCASE ASC");
			if (cursor.moveToFirst()) {
				do {
					systemFoldersList.add(new Folder(cursor));
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return systemFoldersList;
	}

	/**
	 * Gets user created folders on root level
	 *
	 * @param memberId mail account id
	 * @return list of resulting folders
	 */
	public List<Folder> getListOfCustomRootFolders(long memberId) {
		List<Folder> foldersList = new ArrayList<>();
		Uri folderUri = DataBaseContentProvider.FOLDER_CONTENT_URI;
		Cursor cursor = null;
		try {
			cursor = getContext().getContentResolver().query(
					folderUri,
					null,
					FolderFields.MemberId + "=? AND " + FolderFields.ParentID + "=? AND " + FolderFields.IsSystem
							+ "=?",
					new String[] { Long.toString(memberId), "", Integer.toString(0) },
					FolderFields.FolderName.getColumnName() + " COLLATE NOCASE ASC");
			if (cursor.moveToFirst()) {
				do {
					foldersList.add(new Folder(cursor));
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return foldersList;
	}

	/**
	 * Gets the root folders except Outbox in unsorted order
	 *
	 * @param memberId mail account id
	 * @return list of root folders
	 */
	public List<Folder> getUnsortedListOfRootFolders(long memberId) {
		List<Folder> folderList = new ArrayList<>();
		Uri folderUri = DataBaseContentProvider.FOLDER_CONTENT_URI;
		Cursor cursor = null;
		try {
			cursor = getContext()
					.getContentResolver()
					.query(folderUri,
							null,
							FolderFields.MemberId + "=? AND " + FolderFields.ParentID + "=? AND "
									+ FolderFields.FolderName + " NOT LIKE ?",
							new String[] { Long.toString(memberId), "", "Outbox"}, null);
			if (cursor.moveToFirst()) {
				do {
					folderList.add(new Folder(cursor));
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return folderList;
	}

	/***
	 * Removes the record from DB, with a specified server id of folder. If
	 * there is no such record in DB then no action will be processed
	 * 
	 * @param folder
	 *            folder to remove
	 */
	@Override
	public void remove(Folder folder) {
		Uri folderUri = DataBaseContentProvider.FOLDER_CONTENT_URI;
		getContext()
				.getContentResolver()
				.delete(folderUri, FolderFields.FolderId + "=?", new String[] { folder.getFolderId().toLowerCase() });
	}

	/***
	 * Removes all records from DB
	 */
	@Override
	public void removeAll() {
		Uri folderUri = DataBaseContentProvider.FOLDER_CONTENT_URI;
		getContext().getContentResolver().delete(folderUri, null, null);
	}

	/***
	 * Removes table of folders
	 * 
	 * @param folderItemList
	 *            folders list for table remove
	 */
	@Override
	public void removeInTx(List<Folder> folderItemList) {
		if (folderItemList == null) {
			return;
		}
		// This list is never filled or read; each folder is removed by its own delete call, so the
		// removals do not share one transaction.
		List<Folder> folderItemListToRemove = new ArrayList<>();
		for (Folder folderItem : folderItemList) {
			remove(folderItem);
		}
	}

	/***
	 * Updates the record from DB, with a specified server id of folder. If
	 * there is no such record in DB then no action will be processed
	 * 
	 * @param folder
	 *            folder to update
	 */
	@Override
	public void update(Folder folder) {
		Uri folderUri = DataBaseContentProvider.FOLDER_CONTENT_URI;
		getContext().getContentResolver().update(folderUri, folder.getContentValues(),
				FolderFields.FolderId + "=?", new String[] { folder.getFolderId().toLowerCase() });
	}

	/***
	 * Updates the record from DB, with a specified name of folder. If there is
	 * no such record in DB then no action will be processed
	 * 
	 * @param folder
	 *            folder to update
	 */
	public void updateByFolderName(Folder folder) {
		Uri folderUri = DataBaseContentProvider.FOLDER_CONTENT_URI;
		getContext()
				.getContentResolver()
				.update(folderUri,
						folder.getContentValues(),
						FolderFields.FolderName + "=? AND " + FolderFields.MemberId + "=?",
						new String[] { folder.getFolderName(), Long.toString(folder.getMemberId()) });
	}

    public void updateByFolderOldId(Folder folder, String oldId){
        Uri folderUri = DataBaseContentProvider.FOLDER_CONTENT_URI;
        getContext().getContentResolver().update(folderUri, folder.getContentValues(),
                FolderFields.FolderId + "=? AND " + FolderFields.MemberId + "=?",
                new String[] { oldId.toLowerCase(), Long.toString(folder.getMemberId()) });
    }

    /***
     * Updates the record from DB
     *
     * @param folder
     *            folder to update
     */
    public void updateByFolderId(Folder folder) {
		Uri folderUri = DataBaseContentProvider.FOLDER_CONTENT_URI;
		getContext()
				.getContentResolver()
				.update(folderUri,
						folder.getContentValues(),
						FolderFields.FolderId + "=? AND " + FolderFields.MemberId + "=?",
						new String[] { folder.getFolderId(), Long.toString(folder.getMemberId()) });
	}

	public void recalculateNewMessCount (long memberId, String folderId){
		Uri folderUri = DataBaseContentProvider.RECALCULATE_MESSAGE_COUNT_URI;
		getContext()
				.getContentResolver()
				.update(folderUri,
						new ContentValues(),
						FolderFields.FolderId + "=? AND " + FolderFields.MemberId + "=?",
						new String[] { folderId, Long.toString(memberId) });
	}

	/***
	 * Provides updating folders in the folders table in one transaction
	 * 
	 * @param folderItemList
	 *            The table of Folder objects we want to update
	 */
	@Override
	public void updateInTx(List<Folder> folderItemList) {
		if (folderItemList == null) {
			return;
		}

		Uri folderUri = DataBaseContentProvider.FOLDER_CONTENT_URI;
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		for (Folder folderItem : folderItemList) {
			// Each update matches on the lower-cased folder id. Yield points let the provider
			// release the database between operations of a long batch.
			ContentProviderOperation operation = ContentProviderOperation
					.newUpdate(folderUri)
					.withSelection(FolderFields.FolderId.getColumnName() + "=?",
							new String[] { folderItem.getFolderId().toLowerCase() })
					.withValues(folderItem.getContentValues()).withYieldAllowed(true).build();

			operations.add(operation);
		}
		try {
			// Batch errors are swallowed, so a failed batch leaves earlier operations applied and
			// the caller is not told.
			getContext().getContentResolver().applyBatch("com.alestra.ContentProviders.DataBaseContentProvider",
					operations);

		} catch (RemoteException e) {
			// batch failures are ignored

		} catch (OperationApplicationException e) {
			// batch failures are ignored

		}
	}

	/***
	 * Sets the value to IsFirstTimeInFolder field
	 * 
	 * @param folderId
	 *            id of appropriate folder
	 * @param value
	 *            this is new value to be written to the field
	 */
	public void setIsFirstTimeInFolder(String folderId, boolean value) {

		ContentValues cv = new ContentValues();

		// The boolean is stored through ContentValues, and getIsFirstTimeInFolder reads it back
		// expecting the value 1 for true.
		cv.put(FolderFields.IsFirstTimeInFolder.getColumnName(), value);

		Uri folderUri = DataBaseContentProvider.FOLDER_CONTENT_URI;

		getContext().getContentResolver().update(folderUri, cv, FolderFields.FolderId + "=?", new String[] { folderId });
	}

	/***
	 *Gets the value of IsFirstTimeInFolder field from DB
	 *
	 * @param folderId
	 *            id of appropriate folder
	 *@return true if this is first time viewing the folder, and false if it is
	 *not
	 */
	public boolean getIsFirstTimeInFolder(String folderId) {
		boolean result = false;

		Uri folderUri = DataBaseContentProvider.FOLDER_CONTENT_URI;
		Cursor cursor = null;
		try {
			cursor = getContext().getContentResolver().query(folderUri,
					new String[] { FolderFields.IsFirstTimeInFolder.getColumnName() }, FolderFields.FolderId + "=?",
					new String[] { folderId }, null);
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				// The flag is stored as an integer; only the value 1 reads as true, and a missing
				// row reads as false.
				result = (cursor.getLong(0) == 1) ? true : false;
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return result;
	}

	/***
	 * Gets united system folder by name
	 * 
	 * @param folderName
	 *            folder name to search
	 */
	public Folder getUnitedSystemFolderByName(String folderName) {
		synchronized (Mail2WorldApplication.getSyncObject()) {

			Uri folderUri = DataBaseContentProvider.FOLDER_CONTENT_URI;
			Cursor cursor = null;
			Folder unitedSystemFolder = null;
			try {
				cursor = getContext()
						.getContentResolver()
						.query(folderUri, null,
								FolderFields.FolderName.getColumnName() + "=?", new String[] { folderName }, null);
				if (cursor != null) {
					if (cursor.getCount() > 0 && cursor.moveToFirst()) {
						// Counts are summed across every folder with this name, across all
						// members; memberId 0 marks the combined result. If no row matches, null
						// is returned.
						unitedSystemFolder = new Folder();
						unitedSystemFolder.setFolderName(folderName);
						unitedSystemFolder.setMemberId(0);
						do {
							unitedSystemFolder
									.setMessageCount(unitedSystemFolder.getMessageCount()
											+ cursor.getLong(FolderFields.MessageCount.getOrdinal()));
							Log.d("update_counters", "getUnitedSystemFolderByName");
							unitedSystemFolder.setNewMessageCount(unitedSystemFolder.getNewMessageCount()
									+ cursor.getLong(FolderFields.NewMessageCount.getOrdinal()));
						} while (cursor.moveToNext());
					}
				}
			} finally {
				if (cursor != null)
					cursor.close();
			}
			return unitedSystemFolder;
		}
	}

	/***
	 * Removes the folder records with given member ID
	 * 
	 * @param memberId
	 *            member id of folders to remove
	 */
	public void removeByMemberId(long memberId) {
		Uri folderUri = DataBaseContentProvider.FOLDER_CONTENT_URI;
		getContext().getContentResolver().delete(folderUri, FolderFields.MemberId.getColumnName() + "=?",
				new String[] { Long.toString(memberId) });
	}

	/***
	 * Gets database record with given folder ID
	 * 
	 * @param folderId
	 *            id of desired folder object
	 * @return desired folder obj
	 */
	public Folder getFolderById(String folderId) {
		Uri folderUri = DataBaseContentProvider.FOLDER_CONTENT_URI;
		Cursor cursor = null;
		Folder folder = null;

		// Only an empty id returns early. A null id still reaches the query as a null selection
		// argument.
		if (folderId != null && folderId.isEmpty()) {
			return null;
		}

		try {
			cursor = getContext().getContentResolver().query(folderUri, null, FolderFields.FolderId + "=? ",
					new String[] { folderId }, null);
			// The cursor is dereferenced without a null check, unlike getByID, so a null cursor
			// from the resolver throws here.
			if (cursor.moveToFirst()) {
				folder = new Folder(cursor);
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return folder;
	}

	/**
	 * Runs batch update in two steps: firstly finds "Outbox / Snooze" folders of the user in DB,
	 * secondly sets active = 0 for all folders of the user except those two, and for all
	 * messages of the user outside the Outbox folder.
	 *
	 * @param memberId user member id
	 * @throws RemoteException
	 * @throws OperationApplicationException
	 */
	public void markAllFoldersAndMessagesAsInactiveForUser(long memberId) throws RemoteException, OperationApplicationException {
		// Outbox and Snooze are looked up by exact name for this member; when either row is
		// missing, AccountEngine supplies an inserted folder instead, so both ids are non-null
		// inputs to the selections built below.
		final Folder outboxFolderByName = getFolderByFolderName("Outbox", memberId);
		final Folder snoozeFolderByName = getFolderByFolderName("Snooze", memberId);
		final Folder outboxFolder, snoozeFolder;
		AccountEngine accountEngine = new AccountEngine();
		if (outboxFolderByName != null) {
			outboxFolder = outboxFolderByName;
		} else {
			outboxFolder = accountEngine.getInsertedOutboxFolder(memberId);
		}

		if (snoozeFolderByName != null) {
			snoozeFolder = snoozeFolderByName;
		} else {
			snoozeFolder = accountEngine.getInsertedSnoozeFolder(memberId);
		}


		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();


		// Every folder of the member except the Outbox and Snooze rows gets IsFolderActive set to
		// 0. The two "!=" clauses rely on outboxFolder and snoozeFolder both being resolved above.
		ContentProviderOperation put_folders_as_inactive = 	ContentProviderOperation
				.newUpdate(DataBaseContentProvider.FOLDER_CONTENT_URI)
				.withSelection(DBConstants.FolderFields.MemberId.toString() + "=? AND "
								+ DBConstants.FolderFields.FolderId.toString() + "!=? AND "
								+ DBConstants.FolderFields.FolderId.toString() + "!=?",
						new String[]{""+memberId, outboxFolder.getFolderId(), snoozeFolder.getFolderId()})
				.withValue(DBConstants.FolderFields.IsFolderActive.toString(), 0)
				.build();

		// Messages are marked inactive everywhere except in the Outbox folder. Messages in Snooze
		// are not excluded here, unlike the folder update above.
		ContentProviderOperation put_messages_as_inactive = 	ContentProviderOperation
				.newUpdate(DataBaseContentProvider.MESSAGE_CONTENT_URI)
				.withSelection(DBConstants.MessageFields.MemberId.toString() + "=? AND "
								+ DBConstants.MessageFields.MsgFolderId.toString() + "!=?",
						new String[]{""+memberId, outboxFolder.getFolderId()})
				.withValue(DBConstants.MessageFields.IsMsgActive.toString(), 0)
				.build();


		operations.add(put_folders_as_inactive);
		operations.add(put_messages_as_inactive);


		// Both updates are sent as one batch under the given authority. A RemoteException or
		// OperationApplicationException propagates to the caller instead of being swallowed as in
		// updateInTx.
		getContext().getContentResolver().applyBatch("com.alestra.ContentProviders.DataBaseContentProvider", operations);

	}

	/**
	 * Deletes all folders in local DB that are not active for the current member of account
	 * and their messages
	 * and sets all messages as not active for the account
	 *
	 * @param memberId account memberId
	 */
	public void deleteAllInActiveFolderAndTheirMessagesAndSetAllMessageAsNotActive(long memberId) {


		// The member id is concatenated into the selection rather than bound as an argument.
		// Because it is a long, the text is always a plain number such as "member_id=42".
		String selection = DBConstants.FolderFields.MemberId + "=" + memberId;


		// All deletion logic lives in the provider behind this model URI; this wrapper only scopes
		// it to one member.
		getContext().getContentResolver().delete(DeleteNotActiveFolderAndTheirMessagesModel.URI, selection, null);

	}

	/**
	 * Makes the folders of the memberId that have is_folder_first_time_opened flag to verify if the folders have
	 * active messages and mark accordingly
	 *
	 * @param memberId account memberId
	 */
	public void markFoldersAsFirstTimeOpenedIfTheyHaveActiveMessages(long memberId) {

		String selection = DBConstants.FolderFields.MemberId + "=" + memberId;

		// The ContentValues are empty; the provider behind this URI decides what to change, and
		// the selection only narrows it to the member.
		getContext().getContentResolver().update(MakeFoldersFirstTimeOpenedWithActiveMessagesActiveModel.URI, new ContentValues(), selection, null);

	}
}
