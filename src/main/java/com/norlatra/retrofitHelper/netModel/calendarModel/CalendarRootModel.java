package com.norlatra.retrofitHelper.netModel.calendarModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of calendars from a calendar sync.
 */
public class CalendarRootModel {

    @SerializedName("count")
    @Expose
    private int count;
    @SerializedName("maxrev")
    @Expose
    private long maxrev;
    @SerializedName("memberId")
    @Expose
    private int memberId;
    @SerializedName("items")
    @Expose
    private List<CalendarItemModel> items;

    public int getCount() {
        return count;
    }

    public long getMaxrev() {
        return maxrev;
    }

    public int getMemberId() {
        return memberId;
    }

    public List<CalendarItemModel> getItems() {
        return items;
    }
}
