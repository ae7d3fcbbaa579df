package com.norlatra.retrofitHelper.netModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of an upload-file error response, with the same JSON shape as ResponseUploadFile. Its
 * fields stay null when absent from the JSON.
 */
public class ErrorResponseUploadFile {

    @SerializedName("memberId")
    @Expose
    private String memberId;
    @SerializedName("file")
    @Expose
    private ResponseFile file;
    @SerializedName("state")
    @Expose
    private String state;

    /**
     * @return The memberId
     */
    public String getMemberId() {
        return memberId;
    }

    /**
     * @param memberId The memberId
     */
    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    /**
     * @return The file
     */
    public ResponseFile getFile() {
        return file;
    }

    /**
     * @param file The file
     */
    public void setFile(ResponseFile file) {
        this.file = file;
    }

    /**
     * @return The state
     */
    public String getState() {
        return state;
    }

    /**
     * @param state The state
     */
    public void setState(String state) {
        this.state = state;
    }
}
