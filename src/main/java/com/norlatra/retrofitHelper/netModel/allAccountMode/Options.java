/*
 * Options object sent inside AllAccountRequestBody, holding folder selection, paging, search,
 * filters, a set of boolean switches and a device id. Every field is a wrapper or reference type
 * that stays null until set. With Gson's default settings, null fields are left out of the
 * serialized JSON, so a caller sends only the options it sets. The Boolean getters return a
 * primitive boolean, so each one may be called only after its setter has stored a non-null value.
 */
package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Options {
    @SerializedName("folderId")
    @Expose
    private String folderId;
    /**
     * The explicit null initializers here and on query and filters match the default and change
     * nothing.
     */
    @SerializedName("folderSysName")
    @Expose
    private String folderSysName = null;
    /**
     * pageSize and pageNumber are Integer rather than int, so they can be left out of the JSON. An
     * int field would always be written, as 0 when unset.
     */
    @SerializedName("pageSize")
    @Expose
    private Integer pageSize;
    @SerializedName("pageNumber")
    @Expose
    private Integer pageNumber;
    /**
     * before is a string passed on as given; nothing in this class parses it or checks its format.
     */
    @SerializedName("before")
    @Expose
    private String before;
    @SerializedName("maxCount")
    @Expose
    private Integer maxCount;
    @SerializedName("count")
    @Expose
    private Integer count;
    @SerializedName("query")
    @Expose
    private String query = null;
    /**
     * Serialized as a JSON array of FilterResponse objects; a null list leaves the filters key
     * out.
     */
    @SerializedName("filters")
    @Expose
    private List<FilterResponse> filters = null;
    @SerializedName("search")
    @Expose
    private Search search;
    /**
     * The Boolean flags from skipExtSync through syncOnly have three states: null leaves the key
     * out, while true or false is sent explicitly.
     */
    @SerializedName("skipExtSync")
    @Expose
    private Boolean skipExtSync;
    @SerializedName("storage")
    @Expose
    private Boolean storage;
    @SerializedName("sync")
    @Expose
    private Boolean sync;
    @SerializedName("recent")
    @Expose
    private Boolean recent;
    @SerializedName("checkPush")
    @Expose
    private Boolean checkPush;
    @SerializedName("checkValidity")
    @Expose
    private Boolean checkValidity;
    @SerializedName("resetNewMessages")
    @Expose
    private Boolean resetNewMessages;
    @SerializedName("addDetails")
    @Expose
    private Boolean addDetails;
    @SerializedName("syncOnly")
    @Expose
    private Boolean syncOnly;
    /**
     * deviceId is a plain string, sent as given whenever it is non-null.
     */
    @SerializedName("deviceId")
    @Expose
    private String deviceId;

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getFolderSysName() {
        return folderSysName;
    }

    public void setFolderSysName(String folderSysName) {
        this.folderSysName = folderSysName;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Integer getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(Integer pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getBefore() {
        return before;
    }

    public void setBefore(String before) {
        this.before = before;
    }

    public List<FilterResponse> getFilters() {
        return filters;
    }

    public void setFilters(List<FilterResponse> filters) {
        this.filters = filters;
    }

    public Integer getMaxCount() {
        return maxCount;
    }

    /**
     * Takes an int and boxes it, so unlike the other Integer setters this one cannot set maxCount
     * back to null.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public Search getSearch() {
        return search;
    }

    public void setSearch(Search search) {
        this.search = search;
    }

    /**
     * Unboxes skipExtSync, so calling it while the field is still null throws
     * NullPointerException. The same holds for every boolean getter below.
     */
    public boolean getSkipExtSync() {
        return skipExtSync;
    }

    public void setSkipExtSync(Boolean skipExtSync) {
        this.skipExtSync = skipExtSync;
    }

    public boolean getStorage() {
        return storage;
    }

    public void setStorage(Boolean storage) {
        this.storage = storage;
    }

    public boolean getSync() {
        return sync;
    }

    public void setSync(Boolean sync) {
        this.sync = sync;
    }

    public boolean getRecent() {
        return recent;
    }

    public void setRecent(Boolean recent) {
        this.recent = recent;
    }

    public boolean getCheckPush() {
        return checkPush;
    }

    public void setCheckPush(Boolean checkPush) {
        this.checkPush = checkPush;
    }

    public boolean getCheckValidity() {
        return checkValidity;
    }

    public void setCheckValidity(Boolean checkValidity) {
        this.checkValidity = checkValidity;
    }

    public boolean getResetNewMessages() {
        return resetNewMessages;
    }

    public void setResetNewMessages(Boolean resetNewMessages) {
        this.resetNewMessages = resetNewMessages;
    }

    public boolean getAddDetails() {
        return addDetails;
    }

    public void setAddDetails(Boolean addDetails) {
        this.addDetails = addDetails;
    }

    public boolean getSyncOnly() {
        return syncOnly;
    }

    public void setSyncOnly(Boolean syncOnly) {
        this.syncOnly = syncOnly;
    }

    /**
     * count is an Integer like pageSize and maxCount, so it is sent only after it has been set.
     */
    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
