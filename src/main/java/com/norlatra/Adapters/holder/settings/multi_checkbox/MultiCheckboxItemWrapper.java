/*
 * Turns folders into checkbox rows for the folder list, one row per folder in the same order. Each
 * row is labelled with the folder's display name from MailboxEngine and starts checked when the
 * folder is marked specific.
 */
package com.norlatra.Adapters.holder.settings.multi_checkbox;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.Folder;

import java.util.ArrayList;
import java.util.List;

public class MultiCheckboxItemWrapper {

    /**
     * Every row gets the same itemType, and an empty input gives an empty list.
     */
    public static List<MultiCheckboxAdapterItem> wrapFolderItems(List<Folder> rawFolders, int itemType) {
        List<MultiCheckboxAdapterItem> wrappedSpecificFolders = new ArrayList<>();

        for (int i = 0; i < rawFolders.size(); i++) {
            Folder folder = rawFolders.get(i);
            MultiCheckboxAdapterItem item = new MultiCheckboxAdapterItem(
                    itemType,
                    MailboxEngine.getDisplayNameForFolder(folder, Mail2WorldApplication.getAppContext()),
                    folder.getIsSpecific());
            wrappedSpecificFolders.add(item);
        }

        return wrappedSpecificFolders;
    }

}
