/*
 * Gson-mapped contact feed whose "entry" array becomes a list of RawContact objects.
 */
package com.norlatra.retrofitHelper.netModel.userContactModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.Model.RawContact;

import java.util.ArrayList;
import java.util.List;

public class Feed {

    /**
     * Starts as an empty list, so a feed without "entry" yields no contacts instead of null.
     */
    @SerializedName("entry")
    @Expose
    private List<RawContact> entry = new ArrayList<RawContact>();

    public List<RawContact> getEntry() {
        return entry;
    }

    public void setEntry(List<RawContact> entry) {
        this.entry = entry;
    }

}
