// Stand-in for SublimePicker's SublimeOptions: which pickers to show, the date bounds and the
// initial date(s). Parcelable, so that it can travel in a fragment's arguments.
package com.appeaser.sublimepickerlibrary.helpers;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

public class SublimeOptions implements Parcelable {
    public static final int ACTIVATE_DATE_PICKER = 0x01;
    public static final int ACTIVATE_TIME_PICKER = 0x02;

    public enum Picker {
        DATE_PICKER
    }

    private int mDisplayOptions = ACTIVATE_DATE_PICKER | ACTIVATE_TIME_PICKER;
    private boolean mCanPickDateRange;
    private long mMinDate = -1;
    private long mMaxDate = -1;
    private long mStartDate = -1;
    private long mEndDate = -1;

    public SublimeOptions() {
    }

    /** The stand-in shows all active pickers at once, so there is no first picker to choose. */
    public SublimeOptions setPickerToShow(Picker picker) {
        return this;
    }

    public SublimeOptions setDisplayOptions(int displayOptions) {
        mDisplayOptions = displayOptions;
        return this;
    }

    public SublimeOptions setCanPickDateRange(boolean canPickDateRange) {
        mCanPickDateRange = canPickDateRange;
        return this;
    }

    /** Bounds of the dates that can be picked, in ms; -1 for no bound. */
    public SublimeOptions setDateRange(long minDate, long maxDate) {
        mMinDate = minDate;
        mMaxDate = maxDate;
        return this;
    }

    /** The date(s) shown first; endDate may be null. */
    public SublimeOptions setDateParams(Calendar startDate, Calendar endDate) {
        mStartDate = startDate.getTimeInMillis();
        mEndDate = endDate == null ? -1 : endDate.getTimeInMillis();
        return this;
    }

    public boolean canPickDateRange() {
        return mCanPickDateRange;
    }

    public long getMinDate() {
        return mMinDate;
    }

    public long getMaxDate() {
        return mMaxDate;
    }

    public long getStartDate() {
        return mStartDate;
    }

    public long getEndDate() {
        return mEndDate;
    }

    public boolean isDatePickerActive() {
        return (mDisplayOptions & ACTIVATE_DATE_PICKER) != 0;
    }

    public boolean isTimePickerActive() {
        return (mDisplayOptions & ACTIVATE_TIME_PICKER) != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mDisplayOptions);
        out.writeInt(mCanPickDateRange ? 1 : 0);
        out.writeLong(mMinDate);
        out.writeLong(mMaxDate);
        out.writeLong(mStartDate);
        out.writeLong(mEndDate);
    }

    public static final Creator<SublimeOptions> CREATOR = new Creator<SublimeOptions>() {
        @Override
        public SublimeOptions createFromParcel(Parcel in) {
            SublimeOptions options = new SublimeOptions();
            options.mDisplayOptions = in.readInt();
            options.mCanPickDateRange = in.readInt() != 0;
            options.mMinDate = in.readLong();
            options.mMaxDate = in.readLong();
            options.mStartDate = in.readLong();
            options.mEndDate = in.readLong();
            return options;
        }

        @Override
        public SublimeOptions[] newArray(int size) {
            return new SublimeOptions[size];
        }
    };
}
