/*
 * Nests a RequestFile under the key File, giving a body of the form {"File":{"FileID":...}}; if
 * requestFile is null, a default Gson omits File entirely.
 */
package com.norlatra.retrofitHelper.netModel.driveModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RequestDeleteRoot {

    @Expose
    @SerializedName("File")
    private RequestFile requestFile;

    public RequestFile getRequestFile() {
        return requestFile;
    }

    public void setRequestFile(RequestFile requestFile) {
        this.requestFile = requestFile;
    }

}
