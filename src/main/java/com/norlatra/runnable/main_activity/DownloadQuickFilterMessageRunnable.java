/*
 * Quick-view filter download that takes its server filter id and its start and end bounds from a
 * QuickViewFilterInfo and sends no email.
 */
package com.norlatra.runnable.main_activity;

import com.norlatra.Model.Message;
import com.norlatra.ToolsAndConstants.QuickViewFilterInfo;

public class DownloadQuickFilterMessageRunnable extends BaseDownloadFilterMessageRunnable {


    private QuickViewFilterInfo mFilter;

    public DownloadQuickFilterMessageRunnable(String folderId, QuickViewFilterInfo filter) {
        super(folderId);
        this.mFilter = filter;
    }

    @Override
    protected long getStartValue() {
        // The filter's start value must be a non-null Long, because the cast and unboxing happen
        // here.
        return (Long) mFilter.getFilterStartValue();
    }

    @Override
    protected int getQuickViewId() {
        return mFilter.getFilterIdOnServer();
    }

    @Override
    protected long getBeforeValue(String folderId) {
        Message message = mSearchMessageDBWrapper.getLastActiveReceivedMessageFor(folderId);
        if (message == null) {
            // With no stored message, filter id 6 anchors on the filter's end value (which must be
            // a Long); other filters use -1.
            if (6 == mFilter.getFilterIdOnServer()) {
                return (Long) mFilter.getFilterEndValue();
            }
            return -1;
        } else
            return message.getDateReceived();
    }

    @Override
    protected String getEmail() {
        // An empty email is sent because this filter does not search by address.
        return "";
    }


}
