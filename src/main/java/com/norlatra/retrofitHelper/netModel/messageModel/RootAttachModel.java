/*
 * Gson root object whose "feed" key holds an AttachFeed, which in turn holds the attachment
 * entries.
 */
package com.norlatra.retrofitHelper.netModel.messageModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RootAttachModel {

    @SerializedName("feed")
    @Expose
    private AttachFeed feed;

    public AttachFeed getFeed() {
        return feed;
    }

    public void setFeed(AttachFeed feed) {
        this.feed = feed;
    }
}
