package com.norlatra.Model;

import android.content.ContentValues;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.ContentProviders.MediaFilesContract;

/**
 * A media file of the file sync: parsed from the server's Files feed, read from the device's
 * media store, and stored in the mediaFiles table.
 */
public class MediaFile {

    private transient long entryId;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("link")
    @Expose
    private String link;
    @SerializedName("id")
    @Expose
    private String idLink;
    @SerializedName("summary")
    @Expose
    private String summary;
    @SerializedName("content")
    @Expose
    private String content;
    @SerializedName("issued")
    @Expose
    private long issued;
    @SerializedName("updated")
    @Expose
    private long updated;
    @SerializedName("mw:size")
    @Expose
    private long size;
    @SerializedName("mw:folder")
    @Expose
    private String folder;
    @SerializedName("mw:contenttype")
    @Expose
    private String mimeType;
    @SerializedName("mw:folderid")
    @Expose
    private String folderid;
    @SerializedName("mw:fileid")
    @Expose
    private String fileid;
    private transient String ownerAccount;

    public MediaFile() {
    }

    public MediaFile(long entryId, String title, String link, String idLink, String summary, String content,
                     long issued, long updated, long size, String folder, String mimeType, String folderid,
                     String fileid, String ownerAccount) {
        this.entryId = entryId;
        this.title = title;
        this.link = link;
        this.idLink = idLink;
        this.summary = summary;
        this.content = content;
        this.issued = issued;
        this.updated = updated;
        this.size = size;
        this.folder = folder;
        this.mimeType = mimeType;
        this.folderid = folderid;
        this.fileid = fileid;
        this.ownerAccount = ownerAccount;
    }

    /**
     * Row values of the mediaFiles table; the row id only when withId is true.
     */
    public ContentValues toContentValues(boolean withId) {
        ContentValues values = new ContentValues();
        if (withId) {
            values.put(MediaFilesContract.MediaColumns._ID, entryId);
        }
        values.put(MediaFilesContract.MediaColumns.TITLE, title);
        values.put(MediaFilesContract.MediaColumns.LINK, link);
        values.put(MediaFilesContract.MediaColumns.OWNER_ACCOUNT, ownerAccount);
        values.put(MediaFilesContract.MediaColumns.ID_LINK, idLink);
        values.put(MediaFilesContract.MediaColumns.SUMMARY, summary);
        values.put(MediaFilesContract.MediaColumns.CONTENT, content);
        values.put(MediaFilesContract.MediaColumns.ISSUED, issued);
        values.put(MediaFilesContract.MediaColumns.UPDATED, updated);
        values.put(MediaFilesContract.MediaColumns.SIZE, size);
        values.put(MediaFilesContract.MediaColumns.FOLDER, folder);
        values.put(MediaFilesContract.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaFilesContract.MediaColumns.FOLDER_ID, folderid);
        values.put(MediaFilesContract.MediaColumns.FILE_ID, fileid);
        return values;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIssued(long issued) {
        this.issued = issued;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setFolderid(String folderid) {
        this.folderid = folderid;
    }

    public String getFileid() {
        return fileid;
    }

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }

    public String getOwnerAccount() {
        return ownerAccount;
    }

    public void setOwnerAccount(String ownerAccount) {
        this.ownerAccount = ownerAccount;
    }
}
