/*
 * Gson model of an upload response: a member ID, a nested ResponseFile and a state string, each
 * bound to the JSON key of the same name. Keys missing from the response leave their fields null.
 */
package com.norlatra.retrofitHelper.netModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseUploadFile {

    @SerializedName("memberId")
    @Expose
    private String memberId;

    @SerializedName("file")
    @Expose
    private ResponseFile file;

    @SerializedName("state")
    @Expose
    private String state;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public ResponseFile getFile() {
        return file;
    }

    public void setFile(ResponseFile file) {
        this.file = file;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
