/*
 * Nests a RequestUploadFile under the key File, the same key RequestDeleteRoot uses for its
 * RequestFile, so the two bodies share an outer shape and differ only in the inner object.
 */
package com.norlatra.retrofitHelper.netModel.driveModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RequestUploadRoot {

    @Expose
    @SerializedName("File")
    private RequestUploadFile requestFile;

    public RequestUploadFile getRequestFile() {
        return requestFile;
    }

    public void setRequestFile(RequestUploadFile requestFile) {
        this.requestFile = requestFile;
    }

}
