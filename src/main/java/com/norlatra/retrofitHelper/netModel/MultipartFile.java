package com.norlatra.retrofitHelper.netModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model describing one file part of a multipart upload. The SerializedName values are the
 * JSON keys, so changing them changes the wire format.
 */
public class MultipartFile {

    @SerializedName("name")
    @Expose
    private String name;
    /**
     * The JSON key is "cl_id", while the Java name is clId.
     */
    @SerializedName("cl_id")
    @Expose
    private String clId;
    @SerializedName("folder")
    @Expose
    private String folder;

    /**
     * @return The name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return The clId
     */
    public String getClId() {
        return clId;
    }

    /**
     * @param clId The cl_id
     */
    public void setClId(String clId) {
        this.clId = clId;
    }

    /**
     * @return The folder
     */
    public String getFolder() {
        return folder;
    }

    /**
     * @param folder The folder
     */
    public void setFolder(String folder) {
        this.folder = folder;
    }

}
