package com.norlatra.retrofitHelper.netModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * "data" part of a file upload: the file description and the account it goes to.
 */
public class FileRequestBody {

    @SerializedName("file")
    @Expose
    private MultipartFile file;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("token")
    @Expose
    private String token;

    public void setFile(MultipartFile file) {
        this.file = file;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
