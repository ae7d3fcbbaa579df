package com.norlatra.retrofitHelper.netModel.contactModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of contacts from a contacts sync.
 */
public class ContactRootModel {

    @SerializedName("count")
    @Expose
    private int count;
    @SerializedName("total")
    @Expose
    private int total;
    @SerializedName("maxrev")
    @Expose
    private long maxrev;
    @SerializedName("items")
    @Expose
    private List<ContactItem> items;

    public int getCount() {
        return count;
    }

    public int getTotal() {
        return total;
    }

    public long getMaxrev() {
        return maxrev;
    }

    public List<ContactItem> getItems() {
        return items;
    }
}
