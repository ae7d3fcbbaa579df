/*
 * Holds an item's identifiers, revision and deleted and dirty flags as Gson maps them from id_cl,
 * id_2, rev, id, is_deleted and is_dirty. The initializers apply when a key is absent: id_cl and
 * rev become -1, id and id_2 become 0, and both flags are false.
 */
package com.norlatra.retrofitHelper.netModel.calendarModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Item {

    @SerializedName("id_cl")
    @Expose
    private long idcl = -1;
    @SerializedName("id_2")
    @Expose
    private long id2 = 0;
    @SerializedName("rev")
    @Expose
    private long rev = -1;
    @SerializedName("id")
    @Expose
    private long id = 0;
    @SerializedName("is_deleted")
    @Expose
    private boolean isDeleted = false;
    /**
     * Gson writes primitive fields even when they are false, so is_dirty and is_deleted always
     * appear in serialized output.
     */
    @SerializedName("is_dirty")
    @Expose
    private boolean is_dirty = false;

    public boolean is_dirty() {
        return is_dirty;
    }

    public void setIs_dirty(boolean is_dirty) {
        this.is_dirty = is_dirty;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public long getIdcl() {
        return idcl;
    }

    public void setIdcl(long idcl) {
        this.idcl = idcl;
    }

    public long getId2() {
        return id2;
    }

    public void setId2(long id2) {
        this.id2 = id2;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getRev() {
        return rev;
    }

    public void setRev(long rev) {
        this.rev = rev;
    }

}
