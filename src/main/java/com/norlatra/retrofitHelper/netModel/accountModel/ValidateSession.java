package com.norlatra.retrofitHelper.netModel.accountModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ValidateSession {

    @SerializedName("IsValid")
    @Expose
    private boolean valid;

    public boolean isValid() {
        return valid;
    }
}
