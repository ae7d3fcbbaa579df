/*
 * Wraps the entry array of a drive response as a list of FileInM2WDrive that Gson fills.
 */
package com.norlatra.retrofitHelper.netModel.driveModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.Model.DisplayModel.FileInM2WDrive;

import java.util.ArrayList;
import java.util.List;

public class Feed {
    /**
     * Starts empty, so a response without an entry key leaves an empty list here rather than null.
     */
    @Expose
    @SerializedName("entry")
    private List<FileInM2WDrive> entry = new ArrayList<>();

    public List<FileInM2WDrive> getEntry() {
        return entry;
    }

    public void setEntry(List<FileInM2WDrive> entry) {
        this.entry = entry;
    }
}
