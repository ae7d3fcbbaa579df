/*
 * Filter loader for a search by email address. Online, it downloads with an email-filter task that
 * gets the folder id and the whole loader value. Offline, it copies local messages matching the
 * email into the search table.
 */
package com.norlatra.mvp.main_screen.controller;

import com.norlatra.runnable.main_activity.BaseDownloadFilterMessageRunnable;
import com.norlatra.runnable.main_activity.DownloadEmailFilterMessageRunnable;

class MessageEmailFilterLoader extends BaseFilterMessagesLoader{

    @Override
    protected BaseDownloadFilterMessageRunnable getLoadMessageRunnable(String folderId) {
        return new DownloadEmailFilterMessageRunnable(folderId, mLoaderValue);
    }

    @Override
    protected void copyMessageFromMessageTableToSearchMessageTable(){
        mSearchMessageDBWrapper.copyMessageFromMessagesToSearchMessageTableFilterByEmail(mLoaderValue);
    }
}
