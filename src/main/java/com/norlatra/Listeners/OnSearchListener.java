package com.norlatra.Listeners;

/**
 * Class is used to implement callbacks for searching
 */
public interface OnSearchListener {

    /**
     * Callback method which is called on any search request
     *
     * @param query - String which contains the text of the search request.
     */
    void onSearch(String query);
}
