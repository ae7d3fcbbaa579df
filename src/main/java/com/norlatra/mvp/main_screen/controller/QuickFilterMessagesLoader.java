/*
 * Filter loader for the quick filters. Online, it downloads with a quick-filter task that gets the
 * folder id and the filter info. Offline, it copies matching local messages into the search table.
 */
package com.norlatra.mvp.main_screen.controller;

import com.norlatra.runnable.main_activity.BaseDownloadFilterMessageRunnable;
import com.norlatra.runnable.main_activity.DownloadQuickFilterMessageRunnable;

class QuickFilterMessagesLoader extends BaseFilterMessagesLoader {

    @Override
    protected void copyMessageFromMessageTableToSearchMessageTable(){
        mSearchMessageDBWrapper.copyMessageFromMessagesToSearchMessageTable(mLoaderValue);
    }

    @Override
    protected BaseDownloadFilterMessageRunnable getLoadMessageRunnable(String folderId){
        return new DownloadQuickFilterMessageRunnable(folderId, mLoaderValue.getFilterInfo());
    }
}
