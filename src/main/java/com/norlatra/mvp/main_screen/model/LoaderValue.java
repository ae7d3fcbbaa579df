/*
 * Mutable holder of the parameters for a message list load: folder name, a count of messages to
 * load, a search email, a quick-view filter and a list of folder ids. It only stores values, and
 * each getter returns the held object itself, so a caller that changes the returned list changes
 * this holder.
 */
package com.norlatra.mvp.main_screen.model;

import com.norlatra.MenuData.MenuItem;
import com.norlatra.ToolsAndConstants.QuickViewFilterInfo;

import java.util.ArrayList;
import java.util.List;

public class LoaderValue {
    private String mFolderName;
    private int mNeedToLoadMessages;
    private String mSearchEmail;
    /**
     * Starts as a FILTER_ALL filter rather than null.
     */
    private QuickViewFilterInfo mFilterInfo = new QuickViewFilterInfo(MenuItem.MenuItemType.FILTER_ALL);
    /**
     * Starts as an empty mutable list so the single-id setter can clear and refill it.
     */
    private List<String> mFolderIds = new ArrayList<>();

    public String getFolderName() {
        return mFolderName;
    }

    public void setFolderName(String folderName) {
        mFolderName = folderName;
    }

    public int getNeedToLoadMessages() {
        return mNeedToLoadMessages;
    }

    public void setNeedToLoadMessages(int needToLoadMessages) {
        mNeedToLoadMessages = needToLoadMessages;
    }

    public String getSearchEmail() {
        return mSearchEmail;
    }

    public void setSearchEmail(String searchEmail) {
        mSearchEmail = searchEmail;
    }

    public QuickViewFilterInfo getFilterInfo() {
        return mFilterInfo;
    }

    public void setFilterInfo(QuickViewFilterInfo filterInfo) {
        mFilterInfo = filterInfo;
    }

    public List<String> getFolderIds() {
        return mFolderIds;
    }

    /**
     * Keeps the given list by reference; it must be non-null and mutable for a later
     * setFolderIds(String) call to work.
     */
    public void setFolderIds(List<String> folderIds) {
        mFolderIds = folderIds;
    }

    /**
     * Refills the current list in place with exactly one id, so a list passed earlier to
     * setFolderIds(List) and still held elsewhere changes as well.
     */
    public void setFolderIds(String folderId) {
        mFolderIds.clear();
        mFolderIds.add(folderId);
    }

}
