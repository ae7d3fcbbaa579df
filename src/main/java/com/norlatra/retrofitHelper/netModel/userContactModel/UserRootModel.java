package com.norlatra.retrofitHelper.netModel.userContactModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserRootModel {

    @SerializedName("feed")
    @Expose
    private Feed feed;

    public Feed getFeed() {
        return feed;
    }
}
