package com.norlatra.Model.ui;

/**
 * One choice of the snooze dialog: icon, day text, time text and the time to snooze until
 * (-1 when the user picks the time).
 */
public class SnoozeDialogItem {
    private int imageResource;
    private String dayString = "";
    private String timeString = "";
    private long delayTime = -1;

    public int getImageResource() {
        return imageResource;
    }

    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
    }

    public String getDayString() {
        return dayString;
    }

    public void setDayString(String dayString) {
        this.dayString = dayString;
    }

    public String getTimeString() {
        return timeString;
    }

    public void setTimeString(String timeString) {
        this.timeString = timeString;
    }

    public long getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }
}
