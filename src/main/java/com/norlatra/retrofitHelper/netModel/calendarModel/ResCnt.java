/*
 * Receives an event's content from a response, using the same keys as ReqCnt: calendar id, type,
 * title, start and end strings and longs, an all-day flag, a time-zone id, reminder minutes, a
 * note and a location. Gson fills each field from its key. A missing numeric key leaves 0, except
 * rmd_min, which stays -1, and a missing string stays null.
 */
package com.norlatra.retrofitHelper.netModel.calendarModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResCnt {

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

    /**
     * Read as a long, whereas ReqCnt holds id_tz as a String. A response carrying a non-numeric
     * id_tz makes Gson throw JsonSyntaxException while parsing.
     */
    @SerializedName("id_tz")
    @Expose
    private long idTz;

    @SerializedName("rmd_min")
    @Expose
    private long rmdMin = -1;

    @SerializedName("note")
    @Expose
    private String note;
    /**
     * Bound to the JSON key loc even though the field and its accessors are called location.
     * Renaming the field leaves the key unchanged, but editing the annotation changes it.
     */
    @SerializedName("loc")
    @Expose
    private String location;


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

    public long getIdTz() {
        return idTz;
    }

    public void setIdTz(long idTz) {
        this.idTz = idTz;
    }

      public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public long getRmdMin() {
        return rmdMin;
    }

    public void setRmdMin(long rmdMin) {
        this.rmdMin = rmdMin;
    }
}
