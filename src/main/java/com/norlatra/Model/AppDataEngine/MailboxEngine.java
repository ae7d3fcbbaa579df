/*
 * Serves folder data to the mail screens. Folders are read from the local database through
 * FolderDBWrapper and turned into ordered side-menu rows, each carrying a Bundle with the folder's
 * ids, names, counters and depth. Folder lists and single-folder counters are also fetched from
 * the server through FolderNetworkWrapper and written back to the database. Side-menu lists are
 * built depth-first: each root is followed by its whole subtree, and getHierarchyTree gives each
 * child a level one deeper than its parent. A new folder is stored locally first, recorded as a
 * pending sync event and then passed to SyncUtils. Static helpers map the fixed system folder
 * names to display strings, sort positions and drawable ids.
 */
package com.norlatra.Model.AppDataEngine;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.DisplayModel.SideMenuItem;
import com.norlatra.Model.Folder;
import com.norlatra.Model.LocalSyncFolderEvent;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.SyncUtils;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.DBWrappers.FolderDBWrapper;
import com.norlatra.Wrappers.DBWrappers.LocalSyncFolderEventDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.AccountNetworkWrapper;
import com.norlatra.Wrappers.NetworkWrappers.FolderNetworkWrapper;
import com.norlatra.utils.Log;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MailboxEngine extends BaseEngine {
    /**
     * System folders are recognised by these exact folder-name strings. Most checks below use
     * equals, so case matters, except the Snooze checks, which use equalsIgnoreCase.
     */
    public static final String FOLDER_TYPE_INBOX = "Inbox";
    public static final String FOLDER_TYPE_SENT = "Sent Items";
    public static final String FOLDER_TYPE_TRASH = "Deleted Items";
    public static final String FOLDER_TYPE_DRAFTS = "Drafts";
    public static final String FOLDER_TYPE_OUTBOX = "Outbox";
    public static final String FOLDER_TYPE_SPAM = "Junk Mail";
    public static final String FOLDER_TYPE_SNOOZE = "Snooze";

    /**
     * Prefix of the folder id and event id that createFolderOnServer gives a folder made on the
     * device, followed by the current timestamp.
     */
    public static final String LOCAL_FOLDER_PREFIX = "LocalFolder";

    private List<Account> m_arrAccountListOfMailboxes;

    private Account m_CurrentMailbox;

    /**
     * Holds the last server folder fetch, keyed by member id with a single entry for the account
     * that was fetched. Each fetch first sets it back to null, so it stays null after a failed or
     * non-200 request.
     */
    private HashMap<Long, List<Folder>> m_arrMailboxesListOfFolders;
    private Folder m_CurrentFolders;

    /**
     * Every cached field starts as null. Only the server fetch methods fill the folder map.
     */
    public MailboxEngine(Context context) {
        super(context);

        m_arrAccountListOfMailboxes = null;
        m_CurrentMailbox = null;
        m_arrMailboxesListOfFolders = null;
        m_CurrentFolders = null;
    }

    /**
     * Looks the folder up fresh from the database, changes its total message count by exactly one
     * and writes the row back. An unknown or null id leaves everything unchanged. The context
     * argument is not used.
     */
    public void changeFolderMessageCount(Context context, String folderId, boolean isIncrement) {
        FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
        Folder folder = getFolderById(folderId);
        if (folder != null) {
            if (isIncrement) {
                folder.setMessageCount(folder.getMessageCount() + 1);
            } else {
                folder.setMessageCount(folder.getMessageCount() - 1);
            }
            folderDBWrapper.update(folder);
        }
    }

    /**
     * Same read-modify-write as changeFolderMessageCount, but on the new-message counter. Two
     * calls that overlap could each read the same old value, because nothing here guards the read
     * and the write.
     */
    public void changeNewMessageCount(String folderId, boolean isIncrement) {
        FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
        Folder folder = getFolderById(folderId);
        if (folder != null) {
            if (isIncrement) {
                folder.setNewMessageCount(folder.getNewMessageCount() + 1);
            } else {
                folder.setNewMessageCount(folder.getNewMessageCount() - 1);
            }
            folderDBWrapper.update(folder);
        }
    }

    /**
     * Reads from the database only, with no network call, and returns every folder stored for the
     * account's member id.
     */
    public List<Folder> getCashedMailboxFolderList(Context context, Account activeAccount) {
        return new FolderDBWrapper().getFolderListByUserMemberId(activeAccount.getMemberId());
    }

    /**
     * Builds the full side menu for one account in a fixed order. First come one row for each
     * system folder. Next, for each system folder that has children, a type-2 row whose bundle
     * holds only a title, followed by that folder's subtree. Last come each custom root folder
     * followed by its subtree. For example, if Inbox has a child A and A has a child A1, the list
     * gets the Inbox row, later a title row with the Inbox display name, then A at level 1 and A1
     * at level 2.
     */
    public List<SideMenuItem> getPreparedMailboxFolderList(Context context, Account activeAccount) {
        List<SideMenuItem> arrMailboxFolderList = new ArrayList<>();

        List<SideMenuItem> arrTempHierachyList;

        List<SideMenuItem> arrSystemItemsList = getSystemFolders(context, activeAccount);
        arrMailboxFolderList.addAll(arrSystemItemsList);

        //get all system folders hierarchy items
        FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
        long nMemberId = activeAccount.getMemberId();
        // The system folder list is read a second time here, after getSystemFolders has already
        // read it, because this pass only adds title rows and subtrees under those folders.
        List<Folder> arrSemiSystemFoldersList = folderDBWrapper.getListOfSystemFolders(nMemberId);
        for (Folder folderItem : arrSemiSystemFoldersList) {
            arrTempHierachyList = getHierarchyTree(context, folderItem.getHierarchyLevel(), folderItem.getFolderId());
            // A system folder without subfolders gets no title row, so an empty section heading
            // never appears.
            if (arrTempHierachyList != null && arrTempHierachyList.size() > 0) {
                Bundle bundle = new Bundle();
                bundle.putString("EXTRA_KEY_TITLE", getDisplayNameForFolder(folderItem, context));
                SideMenuItem sideMenuItem = new SideMenuItem(2,  bundle);
                arrMailboxFolderList.add(sideMenuItem);
                arrMailboxFolderList.addAll(arrTempHierachyList);
            }
        }

        //get all user folders hierarchy items
        List<Folder> arrUserFoldersList = folderDBWrapper.getListOfCustomRootFolders(nMemberId);
        for (Folder folderItem : arrUserFoldersList) {
            {
                // Custom roots get a normal row even when they have no children. Their subfolders
                // follow directly, with no title row.
                SideMenuItem sideMenuItem = new SideMenuItem(1, prepareBundleForItem(folderItem, context));
                arrMailboxFolderList.add(sideMenuItem);
            }
            arrTempHierachyList = getHierarchyTree(context, folderItem.getHierarchyLevel(), folderItem.getFolderId());
            if ((arrTempHierachyList != null) && (arrTempHierachyList.size() > 0))
                arrMailboxFolderList.addAll(arrTempHierachyList);
        }

        return arrMailboxFolderList;
    }


    /**
     * Builds the combined system folders shared across accounts, in this fixed order: Inbox,
     * Snooze, Sent, Outbox, Drafts, Junk, Deleted. A type is skipped when the database returns no
     * combined folder for that name. In each bundle the folder id is the type name itself, such as
     * "Inbox", the member id is 0, the level is 0 and the parent id is empty. This lets consumers
     * tell these rows apart from per-account folders.
     */
    public List<SideMenuItem> getListOfUnitedFolders(Context context) {
        List<SideMenuItem> arrUnitedFolderList = new ArrayList<>();
        Folder systemFolder;
        String folderId;
        FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
        long memberId = 0;

        String folderNameList[] = {FOLDER_TYPE_INBOX, FOLDER_TYPE_SNOOZE, FOLDER_TYPE_SENT,
                FOLDER_TYPE_OUTBOX, FOLDER_TYPE_DRAFTS, FOLDER_TYPE_SPAM, FOLDER_TYPE_TRASH};
        for (String folderName : folderNameList) {
            folderId = folderName;
            systemFolder = folderDBWrapper.getUnitedSystemFolderByName(folderId);
            if (systemFolder != null) {
                Bundle bundle = new Bundle();
                bundle.putString("EXTRA_KEY_FOLDER_ID", folderId);
                bundle.putLong("EXTRA_KEY_ACCOUNT_MEMBER_ID", memberId);
                bundle.putString("EXTRA_KEY_FOLDER_NAME", systemFolder.getFolderName());
                bundle.putLong("EXTRA_KEY_COUNTER", systemFolder.getMessageCount());
                bundle.putLong("EXTRA_KEY_NEW_MSG_COUNTER", systemFolder.getNewMessageCount());
                bundle.putString("EXTRA_KEY_FOLDER_DISPLAY_NAME", getDisplayNameForFolder(systemFolder.getFolderName(), context));
                bundle.putInt("EXTRA_KEY_FOLDER_HIERARCHY_LEVEL", 0);
                bundle.putString("EXTRA_KEY_FOLDER_PARENT_ID", "");

                // For Snooze, the stored message count is replaced by the number of snoozed
                // messages that MessageDBWrapper counts.
                if (systemFolder.getFolderName().equalsIgnoreCase(FOLDER_TYPE_SNOOZE)) {
                    MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
                    bundle.putLong("EXTRA_KEY_COUNTER", messageDBWrapper.getCountOfSnoozedMessage());
                }

                SideMenuItem sideMenuItem = new SideMenuItem(1, bundle);
                arrUnitedFolderList.add(sideMenuItem);
            }
        }

        return arrUnitedFolderList;
    }

    /**
     * Same rows as getListOfUnitedFolders, but it leaves out both Outbox and Snooze and keeps the
     * stored counters as they are. Display names use the application context, since no context is
     * passed in.
     */
    public List<SideMenuItem> getListOfUnitedFoldersWithoutOutbox() {
        List<SideMenuItem> arrUnitedFolderList = new ArrayList<>();
        Folder systemFolder;
        String folderId;
        FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
        long memberId = 0;
        String folderNameList[] = {FOLDER_TYPE_INBOX, FOLDER_TYPE_SENT,
                FOLDER_TYPE_DRAFTS, FOLDER_TYPE_SPAM, FOLDER_TYPE_TRASH};
        for (String folderName : folderNameList) {
            folderId = folderName;
            systemFolder = folderDBWrapper.getUnitedSystemFolderByName(folderId);
            if (systemFolder != null) {
                Bundle bundle = new Bundle();
                bundle.putString("EXTRA_KEY_FOLDER_ID", folderId);
                bundle.putLong("EXTRA_KEY_ACCOUNT_MEMBER_ID", memberId);
                bundle.putString("EXTRA_KEY_FOLDER_NAME", systemFolder.getFolderName());
                bundle.putLong("EXTRA_KEY_COUNTER", systemFolder.getMessageCount());
                bundle.putLong("EXTRA_KEY_NEW_MSG_COUNTER", systemFolder.getNewMessageCount());
                bundle.putString("EXTRA_KEY_FOLDER_DISPLAY_NAME", getDisplayNameForFolder(systemFolder.getFolderName(), Mail2WorldApplication.getAppContext()));
                bundle.putInt("EXTRA_KEY_FOLDER_HIERARCHY_LEVEL", 0);
                bundle.putString("EXTRA_KEY_FOLDER_PARENT_ID", "");
                SideMenuItem sideMenuItem = new SideMenuItem(1, bundle);
                arrUnitedFolderList.add(sideMenuItem);
            }
        }

        return arrUnitedFolderList;
    }


    /**
     * Returns every descendant of parentId in depth-first pre-order: each child comes right before
     * its own subtree. Each child Folder object is given level hierarchyLevel + 1 before its
     * bundle is built, so a caller passing level 0 gets children at 1 and grandchildren at 2.
     * Recursion ends only when a folder has no children in the database, so parent links are
     * expected to form a tree.
     */
    private List<SideMenuItem> getHierarchyTree(Context context, int hierarchyLevel, String parentId) {
        List<SideMenuItem> arrMailboxFolderList = new ArrayList<>();
        List<SideMenuItem> arrTempHierachyList;

        FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
        List<Folder> arrFoldersList = folderDBWrapper.getFolderListByParentId(parentId);
        if (arrFoldersList != null && arrFoldersList.size() > 0) {
            //going in depth until arrFoldersList will be empty or null
            for (int i = 0; i < arrFoldersList.size(); i++) {
                Folder folderItem = arrFoldersList.get(i);
                // The level must be set before prepareBundleForItem reads it and before the
                // recursive call, which uses it as the base level for the next depth.
                folderItem.setHierarchyLevel(hierarchyLevel + 1);

                SideMenuItem sideMenuItem = new SideMenuItem(1, prepareBundleForItem(folderItem, context));
                arrMailboxFolderList.add(sideMenuItem);

                //go to the next level of hierarchy
                arrTempHierachyList = getHierarchyTree(context, folderItem.getHierarchyLevel(), folderItem.getFolderId());
                if (arrTempHierachyList != null) {
                    arrMailboxFolderList.addAll(arrTempHierachyList);
                }
            }
        }

        return arrMailboxFolderList;
    }

    /**
     * Gives one full-bundle row per system folder for the member, in the order the database
     * returns them.
     */
    public List<SideMenuItem> getSystemFolders(Context context, Account activeAccount) {
        List<SideMenuItem> arrSystemFolderList = new ArrayList<>();

        FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
        List<Folder> arrSystemFoldersList = folderDBWrapper.getListOfSystemFolders(activeAccount.getMemberId());
        for (Folder folderItem : arrSystemFoldersList) {
            SideMenuItem sideMenuItem = new SideMenuItem(1, prepareBundleForItem(folderItem, context));
            arrSystemFolderList.add(sideMenuItem);
        }

        return arrSystemFolderList;
    }

    /**
     * Same as getSystemFolders, but the database query leaves out Outbox.
     */
    public List<SideMenuItem> getSystemFoldersWithoutOutbox(Context context, Account activeAccount) {
        List<SideMenuItem> arrSystemFolderList = new ArrayList<>();

        FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
        List<Folder> arrSystemFoldersList = folderDBWrapper.getListOfSystemFoldersWithoutOutbox(activeAccount.getMemberId());
        for (Folder folderItem : arrSystemFoldersList) {
            SideMenuItem sideMenuItem = new SideMenuItem(1, prepareBundleForItem(folderItem, context));
            arrSystemFolderList.add(sideMenuItem);
        }

        return arrSystemFolderList;
    }

    /**
     * Same as getSystemFolders, but uses the database's search-specific system folder query.
     */
    public List<SideMenuItem> getSystemFoldersForSearch(Context context, Account activeAccount) {
        List<SideMenuItem> arrSystemFolderList = new ArrayList<>();

        FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
        List<Folder> arrSystemFoldersList = folderDBWrapper.getListOfSystemFoldersForSearch(activeAccount.getMemberId());
        for (Folder folderItem : arrSystemFoldersList) {
            SideMenuItem sideMenuItem = new SideMenuItem(1, prepareBundleForItem(folderItem, context));
            arrSystemFolderList.add(sideMenuItem);
        }

        return arrSystemFolderList;
    }

    /**
     * Returns plain Folder objects, not menu rows, for the folder-selection list. A null account
     * becomes member id -1. Only the first system folder in the returned list is included,
     * together with its subtree. After it come each custom root and its subtree. Levels are set
     * the same way as in getHierarchyTree.
     */
    public List<Folder> getFoldersForSpecificFolderList(Context context, Account activeAccount) {
        List<Folder> arrDisplayedSpecificFolderList = new ArrayList<>();

        FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
        long memberId = activeAccount != null ? activeAccount.getMemberId() : -1;
        List<Folder> arrSystemFolders = folderDBWrapper.getListOfSystemFolders(memberId);
        if (!arrSystemFolders.isEmpty()) {
            // The first entry of the system folder list is used as-is. No other system folder or
            // its subfolders is added here.
            Folder inboxFolder = arrSystemFolders.get(0);
            arrDisplayedSpecificFolderList.add(inboxFolder);
            List<Folder> arrTmpSystemFolderList = getHierarchyFolderTree(context, inboxFolder.getHierarchyLevel(), inboxFolder.getFolderId());
            if (arrTmpSystemFolderList != null && !arrTmpSystemFolderList.isEmpty())
                arrDisplayedSpecificFolderList.addAll(arrTmpSystemFolderList);
        }

        List<Folder> arrCustomFolders = folderDBWrapper.getListOfCustomRootFolders(memberId);
        if (!arrCustomFolders.isEmpty()) {
            for (Folder folder : arrCustomFolders) {
                arrDisplayedSpecificFolderList.add(folder);
                List<Folder> arrTmpSystemFolderList = getHierarchyFolderTree(context, folder.getHierarchyLevel(), folder.getFolderId());
                if (arrTmpSystemFolderList != null && !arrTmpSystemFolderList.isEmpty())
                    arrDisplayedSpecificFolderList.addAll(arrTmpSystemFolderList);
            }
        }

        return arrDisplayedSpecificFolderList;
    }

    /**
     * Reads straight from the database the folders flagged as selected for the account's member
     * id. The empty list made above is replaced by the query result.
     */
    public List<Folder> getSelectedFoldersForSpecificFolderList(Context context, Account activeAccount) {
        List<Folder> arrDisplayedSpecificFolderList = new ArrayList<>();

        FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
        arrDisplayedSpecificFolderList = folderDBWrapper.getListOfSelectedSpecificFolders(activeAccount.getMemberId());

        return arrDisplayedSpecificFolderList;
    }

    /**
     * Folder-object version of getHierarchyTree, with the same depth-first pre-order and level
     * rule (parent level + 1). It adds the Folder itself instead of a side-menu row.
     */
    private List<Folder> getHierarchyFolderTree(Context context, int hierarchyLevel, String parentId) {
        List<Folder> arrDisplayedSpecificFolderList = new ArrayList<>();

        List<Folder> arrTmpSystemFolderList;
        FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
        List<Folder> arrFoldersList = folderDBWrapper.getFolderListByParentId(parentId);
        if (arrFoldersList != null && !arrFoldersList.isEmpty()) {
            //going in depth until arrFoldersList will be empty or null
            for (int i = 0; i < arrFoldersList.size(); i++) {
                Folder folderItem = arrFoldersList.get(i);
                folderItem.setHierarchyLevel(hierarchyLevel + 1);

                arrDisplayedSpecificFolderList.add(folderItem);

                //go to the next level of hierarchy
                arrTmpSystemFolderList = getHierarchyFolderTree(context, folderItem.getHierarchyLevel(), folderItem.getFolderId());
                if (arrTmpSystemFolderList != null) {
                    arrDisplayedSpecificFolderList.addAll(arrTmpSystemFolderList);
                }
            }
        }

        return arrDisplayedSpecificFolderList;
    }

    /**
     * Same three-part layout as getPreparedMailboxFolderList: system rows, then title rows with
     * system-folder subtrees, then custom roots with subtrees. Every system-folder query here
     * leaves out Outbox, so Outbox gets neither a row nor a section.
     */
    public List<SideMenuItem> getUnsortedMailboxFolderList(Context context, Account activeAccount) {
        List<SideMenuItem> arrMailboxFolderList = new ArrayList<>();
        List<SideMenuItem> arrTempHierachyList;

        List<SideMenuItem> arrSystemItemsList = getSystemFoldersWithoutOutbox(context, activeAccount);
        arrMailboxFolderList.addAll(arrSystemItemsList);

        //get all system folders hierarchy items
        FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
        long nMemberId = activeAccount.getMemberId();
        List<Folder> arrSemiSystemFoldersList = folderDBWrapper.getListOfSystemFoldersWithoutOutbox(nMemberId);
        for (Folder folderItem : arrSemiSystemFoldersList) {
            arrTempHierachyList = getHierarchyTree(context, folderItem.getHierarchyLevel(), folderItem.getFolderId());
            if (arrTempHierachyList != null && arrTempHierachyList.size() > 0) {
                Bundle bundle = new Bundle();
                bundle.putString("EXTRA_KEY_TITLE", getDisplayNameForFolder(folderItem, context));
                SideMenuItem sideMenuItem = new SideMenuItem(2, bundle);
                arrMailboxFolderList.add(sideMenuItem);
                arrMailboxFolderList.addAll(arrTempHierachyList);
            }
        }

        //get all user folders hierarchy items
        List<Folder> arrUserFoldersList = folderDBWrapper.getListOfCustomRootFolders(nMemberId);
        for (Folder folderItem : arrUserFoldersList) {
            SideMenuItem sideMenuItem = new SideMenuItem(1, prepareBundleForItem(folderItem, context));
            arrMailboxFolderList.add(sideMenuItem);

            arrTempHierachyList = getHierarchyTree(context, folderItem.getHierarchyLevel(), folderItem.getFolderId());
            if ((arrTempHierachyList != null) && (arrTempHierachyList.size() > 0))
                arrMailboxFolderList.addAll(arrTempHierachyList);
        }

        return arrMailboxFolderList;
    }

    /**
     * Same three-part layout as getPreparedMailboxFolderList, but the system folders and their
     * sections come from the search-specific system folder query.
     */
    public List<SideMenuItem> getFolderListForSearch(Context context, Account activeAccount) {
        List<SideMenuItem> arrMailboxFolderList = new ArrayList<>();
        List<SideMenuItem> arrTempHierachyList;

        List<SideMenuItem> arrSystemItemsList = getSystemFoldersForSearch(context, activeAccount);
        arrMailboxFolderList.addAll(arrSystemItemsList);

        //get all system folders hierarchy items
        FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
        long nMemberId = activeAccount.getMemberId();
        List<Folder> arrSemiSystemFoldersList = folderDBWrapper.getListOfSystemFoldersForSearch(nMemberId);
        for (Folder folderItem : arrSemiSystemFoldersList) {
            arrTempHierachyList = getHierarchyTree(context, folderItem.getHierarchyLevel(), folderItem.getFolderId());
            if (arrTempHierachyList != null && arrTempHierachyList.size() > 0) {
                Bundle bundle = new Bundle();
                bundle.putString("EXTRA_KEY_TITLE", getDisplayNameForFolder(folderItem, context));
                SideMenuItem sideMenuItem = new SideMenuItem(2, bundle);
                arrMailboxFolderList.add(sideMenuItem);
                arrMailboxFolderList.addAll(arrTempHierachyList);
            }
        }

        //get all user folders hierarchy items
        List<Folder> arrUserFoldersList = folderDBWrapper.getListOfCustomRootFolders(nMemberId);
        for (Folder folderItem : arrUserFoldersList) {
            SideMenuItem sideMenuItem = new SideMenuItem(1, prepareBundleForItem(folderItem, context));
            arrMailboxFolderList.add(sideMenuItem);

            arrTempHierachyList = getHierarchyTree(context, folderItem.getHierarchyLevel(), folderItem.getFolderId());
            if ((arrTempHierachyList != null) && (arrTempHierachyList.size() > 0))
                arrMailboxFolderList.addAll(arrTempHierachyList);
        }

        return arrMailboxFolderList;
    }

    /**
     * Despite the name, no network request is made here. The folder is written to the local
     * database with a temporary id made of LOCAL_FOLDER_PREFIX and the current timestamp. A
     * LocalSyncFolderEvent with that same id and the parent id and name is then stored, and a sync
     * is triggered. The method always returns true, so a caller cannot learn from it whether the
     * server accepted the folder.
     */
    public boolean createFolderOnServer(Context context, String folderName, String parentId, Account activeAccount) {
        long memberId = activeAccount.getMemberId();
        String folderId;
        // The event id and folder id share one timestamp string, which ties the pending event to
        // its local folder row. The timestamps below are read separately and may differ slightly.
        String eventId = folderId = LOCAL_FOLDER_PREFIX + Utils.getCurrentTimeStamp().toString();
        String lastUpdatedTs = Utils.getCurrentTimeStamp().toString();

        FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
        Folder folder = new Folder(memberId, folderId, folderName,
                parentId, 0, false,
                false, 0, 0, "",
                lastUpdatedTs, lastUpdatedTs, lastUpdatedTs, 0, 0, "",
                "", true, 0, 0);
        // The folder row must be stored before the event and before the sync trigger, so it
        // already exists locally when the sync runs.
        folderDBWrapper.insertOrReplace(folder);

        LocalSyncFolderEvent localSyncFolderEvent = new LocalSyncFolderEvent(folder.getMemberId(), eventId, 1,
                0, 0, parentId,
                folderName, null);
        LocalSyncFolderEventDBWrapper eventDBWrapper = new LocalSyncFolderEventDBWrapper();
        eventDBWrapper.insertOrReplace(localSyncFolderEvent);



        // After starting the sync, the connectivity helper is called so the UI can learn when
        // there is no connection to send the change over.
        SyncUtils.triggerRefresh(context, activeAccount, "");
        SyncUtils.checkInternetConnectionAndSendBroadcastIfItAbsent(context);

        return true;
    }

    /**
     * Fetches one folder's details from the server with the account's email, token and member id.
     * The result is returned without being written to the database. It is null when the request
     * call reports failure.
     */
    public Folder getFolderByIdFromServer(Context context, String folderId, Account activeAccount) {
        String email = activeAccount.getAccountEmail();
        String token = activeAccount.getToken();
        long memberId = activeAccount.getMemberId();
        FolderNetworkWrapper folderNetworkWrapper = new FolderNetworkWrapper();
        if (folderNetworkWrapper.getFolderDetails(context, email, folderId, token, memberId))
            return folderNetworkWrapper.getRequestedFolder();
        else
            return null;
    }

    /**
     * Fetches the account's folder list from the server with the extra true flag. On HTTP 200 it
     * stores the list in the folder map and bulk-writes it to the database. The result is true
     * only in that case.
     */
    public boolean getMailboxFolderSystemListFromServer(Context context, Account activeAccount) {
        // The cached map is cleared first, so callers never see a stale list after a failed fetch.
        setMailboxFoldersList(null);

        FolderNetworkWrapper folderNetworkWrapper = new FolderNetworkWrapper();
        String userEmail = activeAccount.getAccountEmail();
        Log.d("REST_API", "getMailboxFolderSystemListFromServer ->");
        boolean bResult = false;
        if (folderNetworkWrapper.sendMailboxFoldersRequest(context, activeAccount.getMemberId(), userEmail, activeAccount.getToken(), true)) {
            if (folderNetworkWrapper.getResponseCode() == HttpURLConnection.HTTP_OK) {
                HashMap<Long, List<Folder>> listOfMailboxFolders = new HashMap<>();
                listOfMailboxFolders.put(activeAccount.getMemberId(), folderNetworkWrapper.getListOfFolders());
                setMailboxFoldersList(listOfMailboxFolders);

                FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
                folderDBWrapper.insertOrReplaceInTx(folderNetworkWrapper.getListOfFolders());

                bResult = true;
            }

            //refresh the account quota
            AccountNetworkWrapper accountNetworkWrapper = new AccountNetworkWrapper();
            ArrayList<Account> newAccountList = new ArrayList<>();
            newAccountList.add(activeAccount);
            accountNetworkWrapper.getUserQuota(context, newAccountList);
        }

        return bResult;
    }

    /**
     * Database lookup by folder name across whatever the wrapper's query covers. No member id is
     * given here.
     */
    public List<Folder> getFolderListByFolderName(String folderName) {
        FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
        return folderDBWrapper.getFolderListByFolderName(folderName);
    }

    public Folder getFolderByFolderName(String folderName, long memberId) {
        FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
        return folderDBWrapper.getFolderByFolderName(folderName, memberId);
    }

    /**
     * Collects just the ids of folders with this name, keeping the database order. A null result
     * from the wrapper gives an empty list, not null.
     */
    public ArrayList<String> getFolderIdListByFolderName(String folderName) {
        ArrayList<String> arrSelectedFolderIdList = new ArrayList<>();
        FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
        ArrayList<Folder> arrSpecificFolderList = (ArrayList<Folder>) folderDBWrapper.getFolderListByFolderName(folderName);
        if (arrSpecificFolderList != null) {
            for (Folder folder : arrSpecificFolderList) {
                arrSelectedFolderIdList.add(folder.getFolderId());

            }
        }
        return arrSelectedFolderIdList;
    }

    /**
     * Same flow as getMailboxFolderSystemListFromServer, but without the extra flag. The email
     * address is built here from username "@" domain name instead of taken from the account.
     */
    public boolean getMailboxFolderListFromServer(Context context, Account activeAccount) {
        setMailboxFoldersList(null);
        FolderNetworkWrapper folderNetworkWrapper = new FolderNetworkWrapper();
        String userEmail = activeAccount.getUsername() + "@" + activeAccount.getDomainname();
        Log.d("REST_API", "getMailboxFolderListFromServer ->");
        boolean bResult = false;
        if (folderNetworkWrapper.sendMailboxFoldersRequest(context, activeAccount.getMemberId(), userEmail, activeAccount.getToken())) {
            if (folderNetworkWrapper.getResponseCode() == HttpURLConnection.HTTP_OK) {
                HashMap<Long, List<Folder>> listOfMailboxFolders = new HashMap<>();
                listOfMailboxFolders.put(activeAccount.getMemberId(), folderNetworkWrapper.getListOfFolders());
                setMailboxFoldersList(listOfMailboxFolders);

                FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
                folderDBWrapper.insertOrReplaceInTx(folderNetworkWrapper.getListOfFolders());

                bResult = true;
            }

            //refresh the account quota
            AccountNetworkWrapper accountNetworkWrapper = new AccountNetworkWrapper();
            ArrayList<Account> newAccountList = new ArrayList<>();
            newAccountList.add(activeAccount);
            accountNetworkWrapper.getUserQuota(context, newAccountList);
        }

        return bResult;
    }

    /**
     * Refreshes only the two counters of a folder that is already stored. Nothing is attempted
     * without a non-empty token. The result is true only when the server answers 200 and the
     * folder exists locally. Its total and new-message counts are then copied from the server copy
     * and saved, while every other stored field stays unchanged. It also clears the cached folder
     * map, like the full list fetches.
     */
    public boolean getUpdateFolderFromServerById(Context context, String folderId, Account activeAccount) {
        setMailboxFoldersList(null);
        FolderNetworkWrapper folderNetworkWrapper = new FolderNetworkWrapper();
        String token = activeAccount.getToken();
        String email = activeAccount.getAccountEmail();
        long memberId = activeAccount.getMemberId();

        if (!TextUtils.isEmpty(token)) {

            if (folderNetworkWrapper.getFolderDetails(context, email, folderId, token, memberId)) {
                if (folderNetworkWrapper.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    Folder updatedFolder = folderNetworkWrapper.getRequestedFolder();
                    FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
                    Folder existingFolder = folderDBWrapper.getByID(folderId);
                    if (existingFolder != null) {
                        existingFolder.setMessageCount(updatedFolder.getMessageCount());
                        existingFolder.setNewMessageCount(updatedFolder.getNewMessageCount());
                        folderDBWrapper.update(existingFolder);

                        return true;
                    }
                }
            }
        }

        return false;
    }

    public void setIsFirstTimeInFolder(String folderId, boolean bIsFirstTimeInFolder) {
        FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
        folderDBWrapper.setIsFirstTimeInFolder(folderId, bIsFirstTimeInFolder);
    }

    public boolean getIsFirstTimeInFolder(String folderId) {
        FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
        return folderDBWrapper.getIsFirstTimeInFolder(folderId);
    }

    /**
     * The folderId argument is used as a folder name, matching getListOfUnitedFolders, where the
     * id in each bundle is the type name.
     */
    public Folder getUnitedFolderByName(String folderId) {
        FolderDBWrapper folderDBWrapper = new FolderDBWrapper();

        return folderDBWrapper.getUnitedSystemFolderByName(folderId);
    }

    public Folder getInboxFolderByMemberId(Context context, long memberId) {
        FolderDBWrapper folderDBWrapper = new FolderDBWrapper();

        return folderDBWrapper.getByFolderName(memberId, FOLDER_TYPE_INBOX);
    }

    public Folder getSentItemsFolderByEmail(Context context, long memberId) {
        FolderDBWrapper folderDBWrapper = new FolderDBWrapper();

        return folderDBWrapper.getByFolderName(memberId, FOLDER_TYPE_SENT);
    }

    public Folder getDraftsFolderByMemberId(Context context, long memberId) {
        FolderDBWrapper folderDBWrapper = new FolderDBWrapper();

        return folderDBWrapper.getByFolderName(memberId, FOLDER_TYPE_DRAFTS);
    }

    /**
     * When the member has no stored Outbox, the result comes from AccountEngine's
     * getInsertedOutboxFolder instead, so the result can differ from a plain database read.
     */
    public Folder getOutboxFolderByMemberId(Context context, long memberId) {
        FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
        Folder outboxFolder = folderDBWrapper.getByFolderName(memberId, FOLDER_TYPE_OUTBOX);

        if (outboxFolder == null)
            outboxFolder = new AccountEngine().getInsertedOutboxFolder(memberId);

        return outboxFolder;
    }

    /**
     * Performs up to three database lookups and stops at the first non-null result. If all three
     * miss, it returns null. For example, a hit on the second lookup stops the loop with i equal
     * to 2.
     */
    public Folder getDeletedFolderByMemberId(Context context, Long memberId) {
        int i = 0;
        Folder folder;
        FolderDBWrapper folderDBWrapper;

        do {
            folderDBWrapper = new FolderDBWrapper();
            folder = folderDBWrapper.getByFolderName(memberId, FOLDER_TYPE_TRASH);
            i++;
        } while ((folder == null) && (i < 3));

        return folder;
    }

    /**
     * Same up-to-three-lookup loop as getDeletedFolderByMemberId, but for the Junk folder.
     */
    public Folder getSpamFolderByMemberId(Context context, Long memberId) {
        int i = 0;
        Folder folder;
        FolderDBWrapper folderDBWrapper;

        do {
            folderDBWrapper = new FolderDBWrapper();
            folder = folderDBWrapper.getByFolderName(memberId, FOLDER_TYPE_SPAM);
            i++;
        } while ((folder == null) && (i < 3));

        return folder;
    }

    /**
     * Same up-to-three-lookup loop, for any folder name the caller gives.
     */
    public Folder getFolderByMemberIdAndName(Context context, Long memberId, String name) {
        int i = 0;
        Folder folder;
        FolderDBWrapper folderDBWrapper;

        do {
            folderDBWrapper = new FolderDBWrapper();
            folder = folderDBWrapper.getByFolderName(memberId, name);
            i++;
        } while ((folder == null) && (i < 3));

        return folder;
    }

    /**
     * A static list shared by every MailboxEngine instance. Entries are added on first lookup and
     * nothing here ever removes or refreshes them.
     */
    private static ArrayList<Folder> cash = new ArrayList<>();

    /**
     * Checks the in-memory list first, using a linear scan by folder id. A hit returns the stored
     * object without reading the database again, so later database changes to that folder are not
     * seen here. On a miss it reads the database and keeps a non-null result for next time. A null
     * id returns null.
     */
    public Folder getCashFolderById(String folderId) {
        if (folderId == null) return null;
        for (Folder folder : cash) {
            if (folder.getFolderId().equals(folderId)) return folder;
        }

        FolderDBWrapper wrapper = new FolderDBWrapper();
        Folder folder = wrapper.getByID(folderId);

        if (folder != null) cash.add(folder);

        return folder;
    }

    /**
     * A null id gives an empty string without any database call. Otherwise the wrapper's answer is
     * returned as-is.
     */
    public String getFolderNameById(String folderId) {
        if (folderId == null) return "";
        FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
        return folderDBWrapper.getFolderNameById(folderId);
    }

    /**
     * A null id gives null without touching the database. Each call makes a fresh database read
     * and returns a new object, unlike getCashFolderById.
     */
    public Folder getFolderById(String id) {
        if (id == null) return null;
        FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
        return folderDBWrapper.getByID(id);
    }

    /**
     * Returns the folder's name, which for system folders is one of the FOLDER_TYPE strings. It
     * returns an empty string when the id is null or not found.
     */
    public String getFolderTypeId(String folderId) {
        Folder f = getFolderById(folderId);
        String str = "";

        if (f != null) {
            str = f.getFolderName();
        }

        return str;
    }

    /**
     * Folder type 21 is always treated as non-system, whatever its name. For any other type, only
     * the six names listed count as system folders. Snooze and all custom names give false.
     */
    public static boolean isSystemFolder(Folder folder) {
        String name = folder.getFolderName();
        if (folder.getFolderType() == 21) return false;
        return (name.equals(FOLDER_TYPE_INBOX) || name.equals(FOLDER_TYPE_DRAFTS) || name.equals(FOLDER_TYPE_SENT) ||
                name.equals(FOLDER_TYPE_TRASH) || name.equals(FOLDER_TYPE_SPAM) || name.equals(FOLDER_TYPE_OUTBOX));
    }

    /**
     * Gives a sort position for system folders: Sent 1, Outbox 2, Drafts 3, Junk 4, Deleted 5.
     * Inbox and every other name get 0, so they sort together at the front. For example, "Junk
     * Mail" gives 4.
     */
    public static int getOrderFolder(Folder folder) {
        String name = folder.getFolderName();
        int res;

        switch (name) {
            case FOLDER_TYPE_SENT: {
                res = 1;
                break;
            }
            case FOLDER_TYPE_OUTBOX: {
                res = 2;
                break;
            }
            case FOLDER_TYPE_DRAFTS: {
                res = 3;
                break;
            }
            case FOLDER_TYPE_SPAM: {
                res = 4;
                break;
            }
            case FOLDER_TYPE_TRASH: {
                res = 5;
                break;
            }
            default: {
                res = 0;
                break;
            }
        }

        return res;
    }

    /**
     * Counts unread-style new messages. In all-accounts mode it adds up the result for each
     * enabled account and uses no folders of its own. For a Google account only its Inbox is
     * counted. For other accounts every stored folder counts except Drafts, Sent, Junk, Deleted
     * and Outbox, so Inbox, Snooze and custom folders all add in. For example, Inbox with 3 new, a
     * custom folder with 2 and Sent with 5 gives 5.
     */
    public long getNewMessagesCountInMailbox(Context context, Account activeAccount) {
        long nNewMessagesCounter = 0;
        ArrayList<Folder> arrFolders = new ArrayList<>();

        if (activeAccount.isAllAccountMode()) {
            AccountEngine accountEngine = new AccountEngine();

            List<Account> arrEnabledAccountsList = accountEngine.getAllEnabledAccounts();
            for (Account account : arrEnabledAccountsList) {
                nNewMessagesCounter += getNewMessagesCountInMailbox(context, account);
            }
        } else {
            if (activeAccount.getTypeAccount() == Account.TypeAccount.TYPE_GOOGLE) {
                Folder inboxfolder = getInboxFolderByMemberId(context, activeAccount.getMemberId());
                if (inboxfolder != null)
                    arrFolders.add(inboxfolder);
            } else {
                arrFolders = (ArrayList<Folder>) getCashedMailboxFolderList(context, activeAccount);
            }
        }

        // In all-accounts mode arrFolders is still the empty list made above, so this loop adds
        // nothing on top of the per-account sums.
        if (arrFolders != null) {
            for (Folder folder : arrFolders) {
                String folderName = folder.getFolderName();
                if (!(folderName.equals(FOLDER_TYPE_DRAFTS) || folderName.equals(FOLDER_TYPE_SENT) || folderName.equals(FOLDER_TYPE_SPAM) ||
                        folderName.equals(FOLDER_TYPE_TRASH) || folderName.equals(FOLDER_TYPE_OUTBOX)))
                    nNewMessagesCounter += folder.getNewMessageCount();
            }
        }

        return nNewMessagesCounter;
    }


    /**
     * A null folder gives an empty string. Otherwise the name-based overload below decides.
     */
    public static String getDisplayNameForFolder(Folder folder, Context context) {
        if (folder != null) {
            return getDisplayNameForFolder(folder.getFolderName(), context);
        } else {
            return "";
        }
    }

    /**
     * With no context the raw name comes back unchanged, even when it is null. An empty or null
     * name with a context gives an empty string. The seven system names map to their localized
     * string resources. Any other name, such as a custom folder, is returned as it is.
     */
    public static String getDisplayNameForFolder(String folderName, Context context) {
        if (context == null) {
            return folderName;
        }
        if (!TextUtils.isEmpty(folderName)) {
            switch (folderName) {
                case FOLDER_TYPE_DRAFTS:
                    folderName = context.getString(R.string.folder_drafts);
                    break;
                case FOLDER_TYPE_INBOX:
                    folderName = context.getString(R.string.folder_inbox);
                    break;
                case FOLDER_TYPE_OUTBOX:
                    folderName = context.getString(R.string.folder_outbox);
                    break;
                case FOLDER_TYPE_SPAM:
                    folderName = context.getString(R.string.folder_spam);
                    break;
                case FOLDER_TYPE_TRASH:
                    folderName = context.getString(R.string.folder_trash);
                    break;
                case FOLDER_TYPE_SENT:
                    folderName = context.getString(R.string.folder_sent);
                    break;
                case FOLDER_TYPE_SNOOZE:
                    folderName = context.getString(R.string.folder_snooze);
                    break;
            }
        } else {
            folderName = "";
        }

        return folderName;
    }

    /**
     * Packs everything a side-menu row needs into a Bundle: member id, raw and display name,
     * folder id, parent id, depth, both counters and the specific flag. For Snooze the total
     * counter is overwritten with the snoozed-message count. A null folder returns null.
     */
    public static Bundle prepareBundleForItem(Folder folder, Context context) {
        if (folder != null) {
            Bundle bundle = new Bundle();
            bundle.putLong("EXTRA_KEY_ACCOUNT_MEMBER_ID", folder.getMemberId());
            bundle.putString("EXTRA_KEY_FOLDER_NAME", folder.getFolderName());
            bundle.putString("EXTRA_KEY_FOLDER_DISPLAY_NAME", getDisplayNameForFolder(folder, context));
            bundle.putString("EXTRA_KEY_FOLDER_ID", folder.getFolderId());
            bundle.putString("EXTRA_KEY_FOLDER_PARENT_ID", folder.getParentID());
            bundle.putInt("EXTRA_KEY_FOLDER_HIERARCHY_LEVEL", folder.getHierarchyLevel());
            bundle.putLong("EXTRA_KEY_NEW_MSG_COUNTER", folder.getNewMessageCount());
            bundle.putLong("EXTRA_KEY_COUNTER", folder.getMessageCount());

            if (folder.getFolderName().equalsIgnoreCase(FOLDER_TYPE_SNOOZE)) {
                MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
                bundle.putLong("EXTRA_KEY_COUNTER", messageDBWrapper.getCountOfSnoozedMessage());
            }

            bundle.putBoolean("EXTRA_KEY_IS_FOLDER_SPECIFIC", folder.getIsSpecific());

            return bundle;
        } {
            return null;
        }
    }

    public List<Account> getUserMailboxesList() {
        return m_arrAccountListOfMailboxes;
    }

    public Account getCurrentMailbox() {
        return m_CurrentMailbox;
    }

    /**
     * Returns the map filled by the last successful server folder fetch. It is null before any
     * fetch and after a failed one.
     */
    public HashMap<Long, List<Folder>> getMailboxFoldersList() {
        return m_arrMailboxesListOfFolders;
    }

    public Folder getCurrentFolder() {
        return m_CurrentFolders;
    }


    private void setUserMailboxesList(List<Account> arrMailboxesList) {
        m_arrAccountListOfMailboxes = arrMailboxesList;
    }

    private void setUserCurrentMailbox(Account account) {
        m_CurrentMailbox = account;
    }

    private void setMailboxFoldersList(HashMap<Long, List<Folder>> arrFoldersList) {
        m_arrMailboxesListOfFolders = arrFoldersList;
    }

    private void setUserCurrentFolder(Folder mailboxFolder) {
        m_CurrentFolders = mailboxFolder;
    }

    /**
     * Deletes from the database every folder stored for the member id. The static folder list
     * above is not touched.
     */
    public void removeByMemberId(long memberId) {
        FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
        folderDBWrapper.removeByMemberId(memberId);
    }

    /**
     * Picks a drawable in three layers. The fallback is the generic folder icon, in its dark form
     * when isSpecificFolderList is set. The selected variant is used when the folder's id equals
     * currentFolder's id. Otherwise the dark variant is used for the specific list, and the normal
     * one everywhere else. A system folder whose name has no case keeps the fallback. A non-system
     * folder gets the root icon when its parent id is null or empty, and the subfolder icon
     * otherwise.
     */
    public static int getResIdForFolderIcon(Folder folder, Folder currentFolder, boolean isSpecificFolderList) {
        int resImageId = 0;
        if (isSpecificFolderList) {
            resImageId = R.drawable.side_menu_folder_icon_dark;
        } else {
            resImageId = R.drawable.side_menu_folder_icon;
        }
        if (folder == null) {
            return resImageId;
        }
        // The selected check comes first, so the current folder always shows its selected icon,
        // even inside the specific list.
        if (currentFolder != null && folder.getFolderId().equals(currentFolder.getFolderId())) {
            if (folder.getIsSystem()) {
                switch (folder.getFolderName()) {
                    case MailboxEngine.FOLDER_TYPE_INBOX:
                        resImageId = R.drawable.side_menu_inbox_icon_selected;
                        break;
                    case MailboxEngine.FOLDER_TYPE_SENT:
                        resImageId = R.drawable.side_menu_sent_icon_selected;
                        break;
                    case MailboxEngine.FOLDER_TYPE_DRAFTS:
                        resImageId = R.drawable.side_menu_drafts_icon_selected;
                        break;
                    case MailboxEngine.FOLDER_TYPE_OUTBOX:
                        resImageId = R.drawable.side_menu_outbox_icon_selected;
                        break;
                    case MailboxEngine.FOLDER_TYPE_SPAM:
                        resImageId = R.drawable.side_menu_spam_icon_selected;
                        break;
                    case MailboxEngine.FOLDER_TYPE_TRASH:
                        resImageId = R.drawable.side_menu_trash_icon_selected;
                        break;
                    case MailboxEngine.FOLDER_TYPE_SNOOZE:
                        resImageId = R.drawable.ic_folder_snooze_blue;
                        break;
                }
            } else {
                resImageId = (folder.getParentID() == null || folder.getParentID().isEmpty()) ? R.drawable.side_menu_folder_icon_selected : R.drawable.sub_folder_icon_selected;
            }
        } else if (isSpecificFolderList) {
            if (folder.getIsSystem()) {
                switch (folder.getFolderName()) {
                    case MailboxEngine.FOLDER_TYPE_INBOX:
                        resImageId = R.drawable.side_menu_inbox_icon_dark;
                        break;
                    case MailboxEngine.FOLDER_TYPE_SENT:
                        resImageId = R.drawable.side_menu_sent_icon_dark;
                        break;
                    case MailboxEngine.FOLDER_TYPE_DRAFTS:
                        resImageId = R.drawable.side_menu_drafts_icon_dark;
                        break;
                    case MailboxEngine.FOLDER_TYPE_OUTBOX:
                        resImageId = R.drawable.side_menu_outbox_icon_dark;
                        break;
                    case MailboxEngine.FOLDER_TYPE_SPAM:
                        resImageId = R.drawable.side_menu_spam_icon_dark;
                        break;
                    case MailboxEngine.FOLDER_TYPE_TRASH:
                        resImageId = R.drawable.side_menu_trash_icon_dark;
                        break;
                    case MailboxEngine.FOLDER_TYPE_SNOOZE:
                        resImageId = R.drawable.ic_folder_snooze_grey_dark;
                        break;
                }
            } else {
                resImageId = (folder.getParentID() == null || folder.getParentID().isEmpty()) ? R.drawable.side_menu_folder_icon_dark : R.drawable.sub_folder_icon_dark;
            }
        } else if (folder.getIsSystem()) {
            switch (folder.getFolderName()) {
                case MailboxEngine.FOLDER_TYPE_INBOX:
                    resImageId = R.drawable.side_menu_inbox_icon;
                    break;
                case MailboxEngine.FOLDER_TYPE_SENT:
                    resImageId = R.drawable.side_menu_sent_icon;
                    break;
                case MailboxEngine.FOLDER_TYPE_DRAFTS:
                    resImageId = R.drawable.side_menu_drafts_icon;
                    break;
                case MailboxEngine.FOLDER_TYPE_OUTBOX:
                    resImageId = R.drawable.side_menu_outbox_icon;
                    break;
                case MailboxEngine.FOLDER_TYPE_SPAM:
                    resImageId = R.drawable.side_menu_spam_icon;
                    break;
                case MailboxEngine.FOLDER_TYPE_TRASH:
                    resImageId = R.drawable.side_menu_trash_icon;
                    break;
                case MailboxEngine.FOLDER_TYPE_SNOOZE:
                    resImageId = R.drawable.ic_folder_snooze_grey;
                    break;
            }
        } else {
            resImageId = (folder.getParentID() == null || folder.getParentID().isEmpty()) ? R.drawable.side_menu_folder_icon : R.drawable.sub_folder_icon;
        }
        return resImageId;
    }
}
