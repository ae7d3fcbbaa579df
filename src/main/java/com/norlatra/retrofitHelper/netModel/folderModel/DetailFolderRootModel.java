/*
 * Gson wrapper holding one FolderDetail read from the JSON key "Folder"; getFolder returns null if
 * that key was absent.
 */
package com.norlatra.retrofitHelper.netModel.folderModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DetailFolderRootModel {

    @SerializedName("Folder")
    @Expose
    private FolderDetail folder;

    public FolderDetail getFolder() {
        return folder;
    }

    public void setFolder(FolderDetail folder) {
        this.folder = folder;
    }
}
