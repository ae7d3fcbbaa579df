package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Size limit and used size of one storage.
 */
public class Quota {

    @SerializedName("quota")
    @Expose
    private long quota;
    @SerializedName("used")
    @Expose
    private long used;

    public long getQuota() {
        return quota;
    }

    public long getUsed() {
        return used;
    }
}
