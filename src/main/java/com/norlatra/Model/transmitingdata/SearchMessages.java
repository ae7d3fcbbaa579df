/*
 * Result of a message search: the list of SearchListItem entries plus an int count named for
 * messages uploaded from the server. Both values can be replaced through setters.
 */
package com.norlatra.Model.transmitingdata;

import com.norlatra.Model.DisplayModel.SearchList.SearchListItem;

import java.util.List;

public class SearchMessages {

    private List<SearchListItem> mSearchListItems;
    /**
     * Stored apart from the list and not derived from it, so it can differ from
     * getSearchListItems().size().
     */
    private int mCountUploadedMessagesFromServer;

    public SearchMessages(List<SearchListItem> searchListItems, int countUploadedMessagesFromServer){
        mSearchListItems = searchListItems;
        mCountUploadedMessagesFromServer = countUploadedMessagesFromServer;
    }

    public List<SearchListItem> getSearchListItems() {
        return mSearchListItems;
    }

    public void setSearchListItems(List<SearchListItem> searchListItems) {
        mSearchListItems = searchListItems;
    }

    public int getCountUploadedMessagesFromServer() {
        return mCountUploadedMessagesFromServer;
    }

    public void setCountUploadedMessagesFromServer(int countUploadedMessagesFromServer) {
        mCountUploadedMessagesFromServer = countUploadedMessagesFromServer;
    }
}
