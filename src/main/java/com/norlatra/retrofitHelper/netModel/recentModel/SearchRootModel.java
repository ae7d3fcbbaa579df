/*
 * Top-level JSON wrapper whose single "SearchRecents" key is read into a SearchRecents object; a
 * missing key leaves the field null.
 */
package com.norlatra.retrofitHelper.netModel.recentModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchRootModel {

    @SerializedName("SearchRecents")
    @Expose
    private SearchRecents searchRecents;

    public SearchRecents getSearchRecents() {
        return searchRecents;
    }

    public void setSearchRecents(SearchRecents searchRecents) {
        this.searchRecents = searchRecents;
    }

}
