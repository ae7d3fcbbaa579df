package com.norlatra.retrofitHelper.netModel.folderModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FolderRootModel {

    @SerializedName("feed")
    @Expose
    private Feed feed;

    public Feed getFeed() {
        return feed;
    }
}
