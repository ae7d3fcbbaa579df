/*
 * Models an event's content as Gson maps it: start and end values in both string and long form
 * under the sh_ and rcr_ keys, plus note, reminder minutes, day, month, number, location, title
 * and ownership. Gson builds the object through its no-arg constructor before filling in the
 * fields found in the JSON, so the field initializers below survive whenever a key is absent.
 */
package com.norlatra.retrofitHelper.netModel.calendarModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Cnt {

    @SerializedName("sh_att")
    @Expose
    private boolean shAtt;
    @SerializedName("sh_b")
    @Expose
    private String shB;
    /**
     * Starts at -1, so a response without sh_bts leaves getShBts() returning -1 rather than 0,
     * which lets callers tell a missing timestamp from a real zero. sh_ets, rcr_bts and rcr_ets
     * follow the same rule.
     */
    @SerializedName("sh_bts")
    @Expose
    private long shBts = -1;
    @SerializedName("sh_e")
    @Expose
    private String shE;
    @SerializedName("sh_ets")
    @Expose
    private long shEts = -1;
    @SerializedName("rcr_b")
    @Expose
    private String rcrB;
    @SerializedName("rcr_bts")
    @Expose
    private long rcrBts = -1;
    @SerializedName("rcr_e")
    @Expose
    private String rcrE;
    @SerializedName("rcr_ets")
    @Expose
    private long rcrEts = -1;

    @SerializedName("note")
    @Expose
    private String note;
    /**
     * An explicit null is the same as Java's default for a reference field. Gson's default
     * serializer omits null fields, so device_id_tz is left out of written JSON until it is set.
     */
    @SerializedName("device_id_tz")
    @Expose
    private String deviceIdTz = null;
    /**
     * Defaults to 0, unlike the -1 used for the timestamps and for num and mon.
     */
    @SerializedName("rmd_min")
    @Expose
    private long rmdMin = 0;
    @SerializedName("num")
    @Expose
    private long num = -1;
    /**
     * Empty when day is absent, so getDay() can be used without a null check; loc below follows
     * the same rule.
     */
    @SerializedName("day")
    @Expose
    private String day = "";
    @SerializedName("mon")
    @Expose
    private long mon = -1;

    @SerializedName("loc")
    @Expose
    private String loc = "";

    /**
     * When ttl is missing, the title reads as (No title). A JSON ttl of null still overwrites it
     * with null, because Gson assigns null to non-primitive fields.
     */
    @SerializedName("ttl")
    @Expose
    private String ttl = "(No title)";

    @SerializedName("owner")
    @Expose
    private boolean owner;


    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public long getMon() {
        return mon;
    }

    public void setMon(long mon) {
        this.mon = mon;
    }

    public long getNum() {
        return num;
    }

    public void setNum(long num) {
        this.num = num;
    }

    public String getDeviceIdTz() {
        return deviceIdTz;
    }

    public void setDeviceIdTz(String deviceIdTz) {
        this.deviceIdTz = deviceIdTz;
    }

    public long getRmdMin() {
        return rmdMin;
    }

    public void setRmdMin(long rmdMin) {
        this.rmdMin = rmdMin;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public String getTtl() {
        return ttl;
    }

    public void setTtl(String ttl) {
        this.ttl = ttl;
    }

    public boolean isShAtt() {
        return shAtt;
    }

    public void setShAtt(boolean shAtt) {
        this.shAtt = shAtt;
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

    public String getRcrB() {
        return rcrB;
    }

    public void setRcrB(String rcrB) {
        this.rcrB = rcrB;
    }

    public long getRcrBts() {
        return rcrBts;
    }

    public void setRcrBts(long rcrBts) {
        this.rcrBts = rcrBts;
    }

    public String getRcrE() {
        return rcrE;
    }

    public void setRcrE(String rcrE) {
        this.rcrE = rcrE;
    }

    public long getRcrEts() {
        return rcrEts;
    }

    public void setRcrEts(long rcrEts) {
        this.rcrEts = rcrEts;
    }

    public boolean isOwner() {
        return owner;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

}
