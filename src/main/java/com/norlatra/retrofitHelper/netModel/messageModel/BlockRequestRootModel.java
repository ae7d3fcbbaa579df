/*
 * Gson wrapper that places one BlockedSenders object under the JSON key "BlockedSenders"; it has
 * no logic beyond its getter and setter.
 */
package com.norlatra.retrofitHelper.netModel.messageModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BlockRequestRootModel {

    @SerializedName("BlockedSenders")
    @Expose
    private BlockedSenders blockedSenders;

    public BlockedSenders getBlockedSenders() {
        return blockedSenders;
    }

    public void setBlockedSenders(BlockedSenders blockedSenders) {
        this.blockedSenders = blockedSenders;
    }
}
