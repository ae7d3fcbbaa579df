/*
 * A dialog fragment that hosts a SublimePicker for date, time and recurrence and passes the result
 * to a Callback. The picker options come from a parcel in the arguments, limited to dates from now
 * on. Without arguments, the fragment builds a date-range picker limited to dates up to now and
 * seeded by setCalendarDateFrom and setCalendarDateTo. Both outcomes, set and cancel, reach the
 * callback if one is registered, and then the fragment is dismissed.
 */
package com.norlatra.Dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.appeaser.sublimepickerlibrary.SublimePicker;
import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeListenerAdapter;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.Utils;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class SublimePickerFragment extends DialogFragment {
    SublimePicker mSublimePicker;
    Callback mCallback;
    Calendar calendarDateFrom = null;
    Calendar calendarDateTo = null;

    /**
     * Each path forwards to mCallback when it is present and dismisses in any case, so without a
     * callback the picker simply closes.
     */
    SublimeListenerAdapter mListener = new SublimeListenerAdapter(){

        @Override
        public void onDateTimeRecurrenceSet(SublimePicker sublimePicker,
                                            SelectedDate selectedDate,
                                            int hourOfDay, int minute,
                                            SublimeRecurrencePicker.RecurrenceOption recurrenceOption,
                                            String recurrenceRule) {
            if (mCallback != null) {
                mCallback.onDateTimeRecurrenceSet(selectedDate, hourOfDay, minute,
                        recurrenceOption, recurrenceRule);
            }

            dismiss();
        }

        @Override
        public void onCancelled() {
            if (mCallback != null) {
                mCallback.onCancelled();
            }

            dismiss();
        }
    };

    DateFormat mDateFormatter = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());

    DateFormat mTimeFormatter;

    /**
     * The short time formatter uses GMT+0 instead of the device zone, so an instant is formatted
     * as its UTC clock time.
     */
    public SublimePickerFragment() {
        mTimeFormatter = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
        mTimeFormatter.setTimeZone(TimeZone.getTimeZone("GMT+0"));
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();

        mSublimePicker = (SublimePicker) activity.getLayoutInflater().inflate(
                R.layout.sublime_picker, container);

        Bundle arguments = getArguments();

        SublimeOptions options = new SublimeOptions();
        if (null != arguments) {
            // Whenever arguments exist, the SUBLIME_OPTIONS parcel must be present. Its date range
            // is then replaced to run from the current timestamp to a fixed span after it, which
            // allows only dates from now on.
            options = arguments.getParcelable("SUBLIME_OPTIONS");
            options.setDateRange(Utils.getCurrentTimeStamp(),Utils.getCurrentTimeStamp()+100000000000l);
        } else {
            // If no arguments are supplied to the fragment, force a particular picker ..
            options.setPickerToShow(SublimeOptions.Picker.DATE_PICKER);

            // Show only the date picker
            options.setDisplayOptions(1);

            // Enable the user to select a date range
            options.setCanPickDateRange(true);

            // Set the date range bounds
            options.setDateRange(-1, Utils.getCurrentTimeStamp());

            // Optional - Set initial date
            if (calendarDateFrom != null) {
                // Seeds the selection only when setCalendarDateFrom ran before the view was
                // created; the end date is passed whether or not setCalendarDateTo was called.
                options.setDateParams(calendarDateFrom, calendarDateTo);
            }
        }

        // mListener receives the picker's set and cancel events.
        mSublimePicker.initializePicker(options, mListener);

        return mSublimePicker;
    }


    /**
     * Must be called before onCreateView and matters only when the fragment has no arguments; the
     * value is read as epoch milliseconds in the default time zone.
     */
    public void setCalendarDateFrom(long dateFrom) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dateFrom);
        calendarDateFrom = c;
    }

    /**
     * Follows the same timing rule as setCalendarDateFrom and is used only when a start date was
     * also set.
     */
    public void setCalendarDateTo(long dateTo) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dateTo);
        calendarDateTo = c;
    }

    /**
     * Callback passed into the displaying Activity / Fragment
     */
    public interface Callback {
        /**
         * Handler for the "Set" button press
         *
         * @param selectedDate     the selected date or date range
         * @param hourOfDay        the selected hour of day
         * @param minute           the selected minute
         * @param recurrenceOption the selected recurrence option
         * @param recurrenceRule   the recurrence rule
         */
        public void onDateTimeRecurrenceSet(SelectedDate selectedDate,
                                            int hourOfDay, int minute,
                                            SublimeRecurrencePicker.RecurrenceOption recurrenceOption,
                                            String recurrenceRule);

        /**
         * Handler for the "Cancel" button press.
         */
        public void onCancelled();


    }


}
