package com.norlatra.retrofitHelper.netModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Id of an uploaded file.
 */
public class ResponseFile {

    @SerializedName("id")
    @Expose
    private String id;

    public String getId() {
        return id;
    }
}
