// Stand-in for SublimePicker's SelectedDate: the date picked, or the two ends of a date range
// (for a single date both are that date).
package com.appeaser.sublimepickerlibrary.datepicker;

import java.util.Calendar;

public class SelectedDate {
    private final Calendar mFirstDate;
    private final Calendar mSecondDate;

    public SelectedDate(Calendar firstDate, Calendar secondDate) {
        mFirstDate = firstDate;
        mSecondDate = secondDate;
    }

    public Calendar getSecondDate() {
        return mSecondDate;
    }
}
