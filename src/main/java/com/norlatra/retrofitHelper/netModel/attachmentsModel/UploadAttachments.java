/*
 * Describes an upload batch: a member identifier, a data identifier, a file count and a list of
 * File entries, all mapped by Gson to the keys in the annotations. FilesCount is a plain string
 * and nothing here derives it from the list, so callers must set both themselves.
 */
package com.norlatra.retrofitHelper.netModel.attachmentsModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UploadAttachments {

    @SerializedName("MemberID")
    @Expose
    private String memberID;
    @SerializedName("data_Id")
    @Expose
    private String dataId;
    @SerializedName("FilesCount")
    @Expose
    private String filesCount;
    @SerializedName("Files")
    @Expose
    private List<File> files = new ArrayList<File>();

    public List<File> getFiles() {
        return files;
    }

    public void setFiles(List<File> files) {
        this.files = files;
    }

    public String getMemberID() {
        return memberID;
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getFilesCount() {
        return filesCount;
    }

    public void setFilesCount(String filesCount) {
        this.filesCount = filesCount;
    }

}
