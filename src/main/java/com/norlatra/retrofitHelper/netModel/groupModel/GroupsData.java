package com.norlatra.retrofitHelper.netModel.groupModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupsData {

    @SerializedName("groups")
    @Expose
    private List<GroupItem> groups;

    public List<GroupItem> getGroups() {
        return groups;
    }
}
