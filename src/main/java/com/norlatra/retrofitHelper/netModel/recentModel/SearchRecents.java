/*
 * Maps a JSON object holding "EntitiesCount" and an "Entities" array of Entity objects.
 * SearchRootModel nests it under the "SearchRecents" key.
 */
package com.norlatra.retrofitHelper.netModel.recentModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SearchRecents {

    @SerializedName("EntitiesCount")
    @Expose
    private long entitiesCount;
    @SerializedName("Entities")
    @Expose
    private List<Entity> entities = new ArrayList<>();

    public long getEntitiesCount() {
        return entitiesCount;
    }

    public void setEntitiesCount(long entitiesCount) {
        this.entitiesCount = entitiesCount;
    }

    public List<Entity> getEntities() {
        return entities;
    }

    public void setEntities(List<Entity> entities) {
        this.entities = entities;
    }


}
