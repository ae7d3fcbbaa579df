/*
 * Helpers for mail folders: a sort position for each system folder name, a list padded with
 * placeholders for the system slots and a way to strip the unused ones, builders for the locally
 * created Snooze and Outbox folders, and the snackbar text for a move.
 */
package com.norlatra.utils;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.Folder;
import com.norlatra.R;

import java.util.List;

public class FoldersUtils {

    /**
     * Matches the seven positions, 0 to 6, that positionOnFolder returns.
     */
    public static final int SYSTEM_FOLDERS_COUNT = 7; //Inbox, Snooze, Send, Outbox, Draft, Spam, Deleted

    // these case and numbers will be used for sorting the folders
    public static int positionOnFolder(String folderName) {

        // Log here is this package's Log class, whose methods are empty, so nothing is written.
        Log.d("positionOnFolder", "positionOnFolder " + folderName);

        // A switch on a String throws NullPointerException for a null name; unknown names, such as
        // user folders, get -1.
        switch (folderName) {
            case "Inbox":
                return 0; //top
            case "Snooze":
                return 1;
            case "Sent Items":
                return 2;
            case "Outbox":
                return 3;
            case "Drafts":
                return 4;
            case "Junk Mail":
                return 5;
            case "Deleted Items":
                return 6;
            default:
                return -1;
        }
    }

    /**
     * Stepping i back after a removal re-checks the element that shifted into slot i; for [null,
     * null, A] both nulls go and [A] remains.
     */
    public static void removeFolderWithNullValue(List<Folder> listOfLocalFolders) {
        for (int i = 0; i < listOfLocalFolders.size(); i++) {
            if (listOfLocalFolders.get(i) == null) {
                listOfLocalFolders.remove(i);
                i--;
            }
        }
    }

    /**
     * Appends SYSTEM_FOLDERS_COUNT nulls as placeholders, one for each position positionOnFolder
     * can return.
     */
    public static void setNullToListOFFolders(List<Folder> listOfLocalFolders) {
        for (int i = 0; i < SYSTEM_FOLDERS_COUNT; i++)
            listOfLocalFolders.add(null);
    }

    /**
     * Builds a top-level system Snooze folder for the account, with the offline id as its folder
     * id, the current time as its creation date and folder order 3.
     */
    public static Folder assembleSnoozeFolderFor(long accountId, long manualFolderOfflineId) {
        Folder snoozedFolder = new Folder();

        snoozedFolder.setCreateDate(Long.toString(System.currentTimeMillis()));
        snoozedFolder.setFolderName("Snooze");
        snoozedFolder.setFolderId(Long.toString(manualFolderOfflineId));
        snoozedFolder.setHierarchyLevel(0);
        snoozedFolder.setIsSystem(true);
        snoozedFolder.setParentID("");
        snoozedFolder.setMemberId(accountId);
        snoozedFolder.setFolderOrder(3);

        return snoozedFolder;
    }

    /**
     * Same shape as the Snooze folder but named Outbox with folder order 2.
     */
    public static Folder assembleOutBoxFolderFor(long accountId, long manualFolderOfflineId) {
        Folder outboxFolder = new Folder();

        outboxFolder.setCreateDate(Long.toString(System.currentTimeMillis()));
        outboxFolder.setFolderName("Outbox");
        outboxFolder.setFolderId(Long.toString(manualFolderOfflineId));
        outboxFolder.setHierarchyLevel(0);
        outboxFolder.setIsSystem(true);
        outboxFolder.setParentID("");
        outboxFolder.setMemberId(accountId);
        outboxFolder.setFolderOrder(2);

        return outboxFolder;
    }

    /**
     * Inbox and Sent Items use their own snackbar strings; any other folder uses the generic
     * "moved to" text plus its display name in upper case. Every result starts with a space so it
     * can follow other text.
     */
    public static String prepareMoveToString(Folder folder) {
        String moveToFolderName = MailboxEngine.getDisplayNameForFolder(folder, Mail2WorldApplication.getAppContext());
        if(folder.getFolderName().equals("Inbox"))
            return " " + Mail2WorldApplication.getAppContext().getString(R.string.snackbar_moved_to_inbox);
        else if (folder.getFolderName().equals("Sent Items"))
            return " " + Mail2WorldApplication.getAppContext().getString(R.string.snackbar_moved_to_sent);
        else
            return " " + Mail2WorldApplication.getAppContext().getString(R.string.snackbar_moved_to) + " " + moveToFolderName.toUpperCase();
    }
}
