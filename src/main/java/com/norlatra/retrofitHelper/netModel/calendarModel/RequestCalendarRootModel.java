/*
 * Carries the parameters of a calendar fetch: token and email, page number and length, a from
 * value, and the includecontent and init flags, each written by Gson under the key shown. Unset
 * strings are omitted under Gson's default null handling, while the long and boolean fields are
 * always sent, as 0 or false when not set.
 */
package com.norlatra.retrofitHelper.netModel.calendarModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RequestCalendarRootModel {



    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("email")
    @Expose
    private String email;
    /**
     * Page number and length are long here but int in SynReqCalendarRootModel, so copying values
     * from this class to that one needs a narrowing cast.
     */
    @SerializedName("pagenumber")
    @Expose
    private long pagenumber;
    @SerializedName("pagelength")
    @Expose
    private long pagelength;
    @SerializedName("from")
    @Expose
    private long from;
    @SerializedName("includecontent")
    @Expose
    private boolean includecontent;
    @SerializedName("init")
    @Expose
    private boolean init;

    public long getFrom() {
        return from;
    }

    public void setFrom(long from) {
        this.from = from;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getPagenumber() {
        return pagenumber;
    }

    public void setPagenumber(long pagenumber) {
        this.pagenumber = pagenumber;
    }

    public long getPagelength() {
        return pagelength;
    }

    public void setPagelength(long pagelength) {
        this.pagelength = pagelength;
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

}
