/*
 * Gson model that reads a JSON "entry" array into a list of MediaFile items.
 */
package com.norlatra.retrofitHelper.netModel.mediaModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.Model.MediaFile;

import java.util.ArrayList;
import java.util.List;

public class Feed {

    /**
     * Initialized empty, so a missing "entry" key still gives callers an empty list.
     */
    @SerializedName("entry")
    @Expose
    private List<MediaFile> entry = new ArrayList<>();

    public List<MediaFile> getEntry() {
        return entry;
    }


    public void setEntry(List<MediaFile> entry) {
        this.entry = entry;
    }
}
