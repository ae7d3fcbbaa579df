/*
 * Builds a paged sync request: email and token, a from value, the includecontent, init and
 * skiptwins flags, page length and number, and a list of ReqItem entries under Items. Gson writes
 * each field under its annotated key, and the primitive fields are always present, as 0 or false
 * when unset.
 */
package com.norlatra.retrofitHelper.netModel.calendarModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SynReqCalendarRootModel {

    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("from")
    @Expose
    private long from;
    @SerializedName("includecontent")
    @Expose
    private boolean includecontent;
    @SerializedName("init")
    @Expose
    private boolean init;
    /**
     * An int here, unlike the long page fields of RequestCalendarRootModel, so page values above
     * Integer.MAX_VALUE cannot be carried.
     */
    @SerializedName("pagelength")
    @Expose
    private int pagelength;
    @SerializedName("pagenumber")
    @Expose
    private int pagenumber;
    @SerializedName("skiptwins")
    @Expose
    private boolean skiptwins;
    @SerializedName("token")
    @Expose
    private String token;

public boolean isSkiptwins() {
        return skiptwins;
    }

    public void setSkiptwins(boolean skiptwins) {
        this.skiptwins = skiptwins;
    }


    /**
     * Declared after the skiptwins accessors, but Gson binds by field, so its position has no
     * effect. It starts as an empty list, so a new request sends Items as an empty array, while
     * setItems(null) drops the key under Gson's default null handling.
     */
    @SerializedName("Items")
    @Expose
    private List<ReqItem> items = new ArrayList<>();

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public long getFrom() {
        return from;
    }

    public void setFrom(long from) {
        this.from = from;
    }

    public boolean isIncludecontent() {
        return includecontent;
    }

    public void setIncludecontent(boolean includecontent) {
        this.includecontent = includecontent;
    }

    public boolean isInit() {
        return init;
    }

    public void setInit(boolean init) {
        this.init = init;
    }

    public int getPagelength() {
        return pagelength;
    }

    public void setPagelength(int pagelength) {
        this.pagelength = pagelength;
    }

    public int getPagenumber() {
        return pagenumber;
    }

    public void setPagenumber(int pagenumber) {
        this.pagenumber = pagenumber;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public List<ReqItem> getItems() {
        return items;
    }

    public void setItems(List<ReqItem> items) {
        this.items = items;
    }

}
