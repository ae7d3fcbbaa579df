/*
 * Extends RequestCalendarRootModel with a subkey, a skiptwins flag and a list of ContactReqItem
 * under the key Items, and Gson serializes it all as one request body.
 */
package com.norlatra.retrofitHelper.netModel.contactModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.retrofitHelper.netModel.calendarModel.RequestCalendarRootModel;

import java.util.ArrayList;
import java.util.List;

public class ContactRectRootModel extends RequestCalendarRootModel {
    /**
     * A primitive that defaults to 0, as skiptwins defaults to false, so both are always written
     * even when never set.
     */
    @Expose
    @SerializedName("subkey")
    private long subkey;
    @Expose
    @SerializedName("skiptwins")
    private boolean skiptwins;
    /**
     * Starts as an empty list, so getItems returns null only after setItems(null). getItems hands
     * out this same list, so adding to it changes what is sent.
     */
    @Expose
    @SerializedName("Items")
    private List<ContactReqItem> items = new ArrayList<>();

    public long getSubkey() {
        return subkey;
    }

    public void setSubkey(long subkey) {
        this.subkey = subkey;
    }

    public boolean isSkiptwins() {
        return skiptwins;
    }

    public void setSkiptwins(boolean skiptwins) {
        this.skiptwins = skiptwins;
    }

    public List<ContactReqItem> getItems() {
        return items;
    }

    public void setItems(List<ContactReqItem> items) {
        this.items = items;
    }

}
