package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Search options: mode, whether to store the query as a recent one, and the criteria.
 */
public class Search {

    @SerializedName("mode")
    @Expose
    private String mode;
    @SerializedName("addRecent")
    @Expose
    private boolean addRecent;
    @SerializedName("criterias")
    @Expose
    private List<Criterias> criterias;

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setAddRecent(boolean addRecent) {
        this.addRecent = addRecent;
    }

    public void setCriterias(List<Criterias> criterias) {
        this.criterias = criterias;
    }
}
