/*
 * Holds one attachment entry: three string fields that Gson binds to FileID, DownloadURL and
 * ThumbURL, each left null when its key is missing from the JSON.
 */
package com.norlatra.retrofitHelper.netModel.attachmentsModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class File {

    /**
     * Gson binds through the fields and their annotations, not through getter names, so renaming
     * the accessors does not change the JSON keys.
     */
    @SerializedName("FileID")
    @Expose
    private String fileID;
    @SerializedName("DownloadURL")
    @Expose
    private String downloadURL;
    @SerializedName("ThumbURL")
    @Expose
    private String thumbURL;

    public String getFileID() {
        return fileID;
    }

    public void setFileID(String fileID) {
        this.fileID = fileID;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public String getThumbURL() {
        return thumbURL;
    }

    public void setThumbURL(String thumbURL) {
        this.thumbURL = thumbURL;
    }

}
