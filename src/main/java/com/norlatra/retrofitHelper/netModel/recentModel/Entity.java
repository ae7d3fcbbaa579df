package com.norlatra.retrofitHelper.netModel.recentModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One recent search.
 */
public class Entity {

    @SerializedName("Recent")
    @Expose
    private String recent;

    public String getRecent() {
        return recent;
    }
}
