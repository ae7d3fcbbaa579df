/*
 * Holds the entry array of a JSON feed as a list of EmailAlias objects for Gson.
 */
package com.norlatra.retrofitHelper.netModel.aliasModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.Model.EmailAlias;

import java.util.ArrayList;
import java.util.List;

public class Feed {

    /**
     * Starts as an empty list, so it stays empty rather than null when the JSON has no entry key.
     */
    @SerializedName("entry")
    @Expose
    private List<EmailAlias> entry = new ArrayList<>();

    public List<EmailAlias> getEntry() {
        return entry;
    }

    public void setEntry(List<EmailAlias> entry) {
        this.entry = entry;
    }

}
