package com.norlatra.retrofitHelper.netModel.messageModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Senders to block or unblock.
 */
public class BlockedSenders {

    @SerializedName("common")
    @Expose
    private Common common;
    @SerializedName("entry")
    @Expose
    private List<Entry> entry;

    public Common getCommon() {
        return common;
    }

    public void setCommon(Common common) {
        this.common = common;
    }

    public void setEntry(List<Entry> entry) {
        this.entry = entry;
    }
}
