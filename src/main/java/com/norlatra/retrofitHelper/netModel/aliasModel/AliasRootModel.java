package com.norlatra.retrofitHelper.netModel.aliasModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AliasRootModel {

    @SerializedName("feed")
    @Expose
    private Feed feed;

    public Feed getFeed() {
        return feed;
    }
}
