/*
 * Describes one uploaded file as flat fields that Gson writes under capitalized keys, each key
 * matching its field name except FileID, whose field is FileId. Each field is declared next to its
 * own getter and setter. The two long fields, MemberID and FileSize, default to 0 and are always
 * written. The String fields stay null until set and are left out by a default Gson.
 */
package com.norlatra.retrofitHelper.netModel.driveModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RequestUploadFile {

    /**
     * A primitive long, so an unset member ID goes out as 0 rather than as a missing key.
     */
    @Expose
    @SerializedName("MemberID")
    private long MemberID;

    public long getMemberID() {
        return MemberID;
    }

    public void setMemberID(long MemberID) {
        this.MemberID = MemberID;
    }

    @Expose
    @SerializedName("FileID")
    private String FileId;

    public String getFileId() {
        return FileId;
    }

    public void setFileId(String FileId) {
        this.FileId = FileId;
    }

    @Expose
    @SerializedName("FileName")
    private String FileName;

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String FileName) {
        this.FileName = FileName;
    }

    /**
     * Kept as a String, so the date format is whatever the caller supplies; nothing here parses or
     * checks it.
     */
    @Expose
    @SerializedName("DateAdded")
    private String DateAdded;

    public String getDateAdded() {
        return DateAdded;
    }

    public void setDateAdded(String DateAdded) {
        this.DateAdded = DateAdded;
    }

    @Expose
    @SerializedName("ContentType")
    private String ContentType;

    public String getContentType() {
        return ContentType;
    }

    public void setContentType(String ContentType) {
        this.ContentType = ContentType;
    }

    @Expose
    @SerializedName("FileType")
    private String FileType;

    public String getFileType() {
        return FileType;
    }

    public void setFileType(String FileType) {
        this.FileType = FileType;
    }

    @Expose
    @SerializedName("Author")
    private String Author;

    public String getAuthor() {
        return Author;
    }

    public void setAuthor(String Author) {
        this.Author = Author;
    }

    @Expose
    @SerializedName("Comments")
    private String Comments;

    public String getComments() {
        return Comments;
    }

    public void setComments(String Comments) {
        this.Comments = Comments;
    }

    @Expose
    @SerializedName("FolderName")
    private String FolderName;

    public String getFolderName() {
        return FolderName;
    }

    public void setFolderName(String FolderName) {
        this.FolderName = FolderName;
    }

    /**
     * A long, so values beyond Integer.MAX_VALUE fit. An unset size is sent as 0, which the body
     * cannot tell apart from a real 0.
     */
    @Expose
    @SerializedName("FileSize")
    private long FileSize;

    public long getFileSize() {
        return FileSize;
    }

    public void setFileSize(long FileSize) {
        this.FileSize = FileSize;
    }

}
