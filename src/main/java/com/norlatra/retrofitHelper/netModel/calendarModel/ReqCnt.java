/*
 * Builds the content of an event to send: calendar id, type, title, start and end as string and
 * long, an all-day flag, a time-zone id, reminder minutes, a note and a location, each written by
 * Gson under the key in its annotation. Primitive fields are always written, so an unset shBts
 * goes out as 0, while unset strings are left out under Gson's default null handling.
 */
package com.norlatra.retrofitHelper.netModel.calendarModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReqCnt {



    @SerializedName("rcal_id")
    @Expose
    private int rcalId;
    @SerializedName("type")
    @Expose
    private int type;
    @SerializedName("ttl")
    @Expose
    private String ttl;
    @SerializedName("sh_b")
    @Expose
    private String shB;
    @SerializedName("sh_bts")
    @Expose
    private long shBts;
    @SerializedName("sh_e")
    @Expose
    private String shE;
    @SerializedName("sh_ets")
    @Expose
    private long shEts;

    @SerializedName("all_day")
    @Expose
    private boolean allDay;

    @SerializedName("id_tz")
    @Expose
    private String idTz;

    /**
     * Starts at -1 instead of 0, so a request whose caller never sets rmdMin sends -1.
     */
    @SerializedName("rmd_min")
    @Expose
    private long rmdMin = -1;

    @SerializedName("note")
    @Expose
    private String note;
    /**
     * Has Expose but no SerializedName, so under Gson's default naming policy the key is the field
     * name loc.
     */
    @Expose
    private String loc;


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRcalId() {
        return rcalId;
    }

    public void setRcalId(int rcalId) {
        this.rcalId = rcalId;
    }

    public String getTtl() {
        return ttl;
    }

    public void setTtl(String ttl) {
        this.ttl = ttl;
    }

    public String getShB() {
        return shB;
    }

    public void setShB(String shB) {
        this.shB = shB;
    }

    public long getShBts() {
        return shBts;
    }

    public void setShBts(long shBts) {
        this.shBts = shBts;
    }

    public String getShE() {
        return shE;
    }

    public void setShE(String shE) {
        this.shE = shE;
    }

    public long getShEts() {
        return shEts;
    }

    public void setShEts(long shEts) {
        this.shEts = shEts;
    }

    public String getIdTz() {
        return idTz;
    }

    public void setIdTz(String idTz) {
        this.idTz = idTz;
    }

    public long getRmdMin() {
        return rmdMin;
    }

    public void setRmdMin(long rmdMin) {
        this.rmdMin = rmdMin;
    }

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * This boolean getter is named getAllDay rather than isAllDay; Gson ignores accessor names, so
     * the JSON is unaffected.
     */
    public boolean getAllDay() {
        return allDay;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }
}
