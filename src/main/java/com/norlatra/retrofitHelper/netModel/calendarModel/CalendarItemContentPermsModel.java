/*
 * Holds the single event_edit permission flag that Gson reads inside a calendar's perms object; it
 * stays false when the key is absent.
 */
package com.norlatra.retrofitHelper.netModel.calendarModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CalendarItemContentPermsModel {

    @SerializedName("event_edit")
    @Expose
    private boolean eventEdit;

    public boolean isEventEdit() {
        return eventEdit;
    }

    public void setEventEdit(boolean eventEdit) {
        this.eventEdit = eventEdit;
    }

}
