/*
 * Email filter that fetches a folder's messages matching the search email from the loader value,
 * paged by the base class.
 */
package com.norlatra.runnable.main_activity;

import com.norlatra.Model.Message;
import com.norlatra.mvp.main_screen.model.LoaderValue;

public class DownloadEmailFilterMessageRunnable extends BaseDownloadFilterMessageRunnable {


    private String mFolderName;
    private String mEmail;

    public DownloadEmailFilterMessageRunnable(String folderId, LoaderValue loaderValue) {
        super(folderId);
        mFolderName = loaderValue.getFolderName();
        mEmail = loaderValue.getSearchEmail();
    }


    @Override
    protected String getEmail() {
        return mEmail;
    }


    @Override
    protected long getStartValue() {
        // The start value is always -1 for this filter.
        return -1;
    }

    @Override
    protected int getQuickViewId() {
        // The exact folder name "Sent Items" selects quick-view id 14; every other folder name
        // uses 13.
        return "Sent Items".equals(mFolderName) ? 14 : 13;
    }


    @Override
    protected long getBeforeValue(String folderId) {
        // The anchor is the received date of the last active stored search message, or -1 when the
        // table has none for this folder.
        Message message = mSearchMessageDBWrapper.getLastActiveReceivedMessageFor(folderId);
        return message == null ? -1 : message.getDateReceived();
    }

}
