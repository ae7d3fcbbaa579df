/*
 * Gson model that reads a JSON "entry" array into a list of Folder items.
 */
package com.norlatra.retrofitHelper.netModel.folderModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.Model.Folder;

import java.util.ArrayList;
import java.util.List;

public class Feed {
    /**
     * Starts as an empty list, so a response without "entry" still gives callers a list rather
     * than null.
     */
    @SerializedName("entry")
    @Expose
    private List<Folder> entry = new ArrayList<>();

    public List<Folder> getEntry() {
        return entry;
    }

    public void setEntry(List<Folder> entry) {
        this.entry = entry;
    }
}
