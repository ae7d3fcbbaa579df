/*
 * Carries one calendar's settings as Gson reads them: type, title, two mode numbers, color,
 * ownership, a time-zone id, a nested CalendarItemContentPermsModel and an integer fperms.
 * Primitive fields fall back to 0 or false when their key is missing, while title and perms stay
 * null, so callers need to check perms before reading its flag.
 */
package com.norlatra.retrofitHelper.netModel.calendarModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CalendarItemContentModel {

    @SerializedName("cal_type")
    @Expose
    private int calType;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("mode")
    @Expose
    private int mode;
    /**
     * Bound to the JSON key a_mode. The accessors are cased getAMode and setAMode, which makes no
     * difference because Gson reads and writes the field directly.
     */
    @SerializedName("a_mode")
    @Expose
    private int aMode;
    @SerializedName("color")
    @Expose
    private int color;
    @SerializedName("is_owner")
    @Expose
    private boolean isOwner;
    @SerializedName("tz_id")
    @Expose
    private int tzId;
    /**
     * Nested object under perms. When a response omits it, this field is null and
     * getPerms().isEventEdit() throws a NullPointerException.
     */
    @SerializedName("perms")
    @Expose
    private CalendarItemContentPermsModel perms;
    @SerializedName("fperms")
    @Expose
    private int fperms;

    public int getCalType() {
        return calType;
    }

    public void setCalType(int calType) {
        this.calType = calType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getAMode() {
        return aMode;
    }

    public void setAMode(int aMode) {
        this.aMode = aMode;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isIsOwner() {
        return isOwner;
    }

    public void setIsOwner(boolean isOwner) {
        this.isOwner = isOwner;
    }

    public int getTzId() {
        return tzId;
    }

    public void setTzId(int tzId) {
        this.tzId = tzId;
    }

    public CalendarItemContentPermsModel getPerms() {
        return perms;
    }

    public void setPerms(CalendarItemContentPermsModel perms) {
        this.perms = perms;
    }

    public int getFperms() {
        return fperms;
    }

    public void setFperms(int fperms) {
        this.fperms = fperms;
    }

}
