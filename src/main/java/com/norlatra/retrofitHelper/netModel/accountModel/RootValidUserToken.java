/*
 * Gson wrapper for a response body that holds one ValidateSession object; the field stays null
 * when the JSON lacks that key.
 */
package com.norlatra.retrofitHelper.netModel.accountModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RootValidUserToken {

    /**
     * Gson matches keys case-sensitively, so the JSON must spell ValidateSession exactly like
     * this.
     */
    @SerializedName("ValidateSession")
    @Expose
    private ValidateSession validateSession;

    public ValidateSession getValidateSession() {
        return validateSession;
    }

    public void setValidateSession(ValidateSession validateSession) {
        this.validateSession = validateSession;
    }
}
