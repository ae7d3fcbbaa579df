/*
 * Carries only a file ID, written under the key FileID although the field and its accessors spell
 * it FileId. RequestDeleteRoot nests it under File.
 */
package com.norlatra.retrofitHelper.netModel.driveModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RequestFile {

    @Expose
    @SerializedName("FileID")
    private String FileId;

    public String getFileId() {
        return FileId;
    }

    public void setFileId(String FileId) {
        this.FileId = FileId;
    }

}
