/*
 * Maps a message feed whose counters use "mw:"-prefixed keys ("mw:total", "mw:minReceived",
 * "mw:count") and whose "entry" array holds InitialMessage items. Each numeric field is a
 * primitive long and reads as 0 when absent.
 */
package com.norlatra.retrofitHelper.netModel.synchModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Feed {

    @SerializedName("mw:total")
    @Expose
    private long mwTotal;
    @SerializedName("mw:minReceived")
    @Expose
    private long mwMinReceived;
    @SerializedName("mw:count")
    @Expose
    private long mCount;
    /**
     * Starts empty, so a feed with no "entry" key gives an empty list, not null.
     */
    @SerializedName("entry")
    @Expose
    private List<InitialMessage> entry = new ArrayList<>();

    public long getMwTotal() {
        return mwTotal;
    }

    public void setMwTotal(long mwTotal) {
        this.mwTotal = mwTotal;
    }

    public long getMwMinReceived() {
        return mwMinReceived;
    }

    public void setMwMinReceived(long mwMinReceived) {
        this.mwMinReceived = mwMinReceived;
    }

    public long getmCount() {
        return mCount;
    }

    public void setmCount(long mCount) {
        this.mCount = mCount;
    }

    public List<InitialMessage> getEntry() {
        return entry;
    }

    public void setEntry(List<InitialMessage> entry) {
        this.entry = entry;
    }
}
