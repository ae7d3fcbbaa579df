/*
 * Gson model that reads a JSON "entry" array into an ArrayList of InitialAttach, starting empty;
 * RootAttachModel nests it under "feed".
 */
package com.norlatra.retrofitHelper.netModel.messageModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AttachFeed {
    @SerializedName("entry")
    @Expose
    private ArrayList<InitialAttach> entry = new ArrayList<>();

    public ArrayList<InitialAttach> getEntry() {
        return entry;
    }

    public void setEntry(ArrayList<InitialAttach> entry) {
        this.entry = entry;
    }

}
