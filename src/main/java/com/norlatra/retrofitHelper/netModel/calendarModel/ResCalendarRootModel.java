package com.norlatra.retrofitHelper.netModel.calendarModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of calendar events from an event sync.
 */
public class ResCalendarRootModel {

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
    private List<ResItem> items;

    public int getCount() {
        return count;
    }

    public long getMaxrev() {
        return maxrev;
    }

    public int getMemberId() {
        return memberId;
    }

    public List<ResItem> getItems() {
        return items;
    }
}
