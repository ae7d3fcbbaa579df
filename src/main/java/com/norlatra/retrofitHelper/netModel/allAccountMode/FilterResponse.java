package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Quick filter of a message list: a mode number and its value.
 */
public class FilterResponse {

    @SerializedName("mode")
    @Expose
    private String mode;
    @SerializedName("value")
    @Expose
    private String value;

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
