/*
 * Gson model that reads a JSON "entry" array into a list of InitialMessage items from the synch
 * model package.
 */
package com.norlatra.retrofitHelper.netModel.messageModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.retrofitHelper.netModel.synchModel.InitialMessage;

import java.util.ArrayList;
import java.util.List;

public class Feed {
    /**
     * Starts empty, so a missing key gives an empty list.
     */
    @SerializedName("entry")
    @Expose
    private List<InitialMessage> entry = new ArrayList<>();

    public List<InitialMessage> getEntry() {
        return entry;
    }

    public void setEntry(List<InitialMessage> entry) {
        this.entry = entry;
    }
}
