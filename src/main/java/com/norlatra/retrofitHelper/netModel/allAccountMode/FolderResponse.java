package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The folder id an emptied folder has afterwards.
 */
public class FolderResponse {

    @SerializedName("folderId")
    @Expose
    private String folderId;

    public String getFolderId() {
        return folderId;
    }
}
