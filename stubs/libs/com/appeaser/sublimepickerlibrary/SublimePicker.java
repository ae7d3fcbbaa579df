// Stand-in for SublimePicker's picker view: Android's DatePicker (two of them for a date range) and
// TimePicker, as the options activate them, with Cancel and OK buttons that report to the listener.
package com.appeaser.sublimepickerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeListenerAdapter;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;

import java.util.Calendar;

public class SublimePicker extends FrameLayout {

    public SublimePicker(Context context) {
        super(context);
    }

    public SublimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initializePicker(SublimeOptions options, final SublimeListenerAdapter listener) {
        removeAllViews();
        Context context = getContext();
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);

        final DatePicker startPicker = options.isDatePickerActive() ? newDatePicker(options, options.getStartDate()) : null;
        final DatePicker endPicker = startPicker != null && options.canPickDateRange()
                ? newDatePicker(options, options.getEndDate()) : null;
        final TimePicker timePicker = options.isTimePickerActive() ? new TimePicker(context) : null;
        if (startPicker != null) {
            column.addView(startPicker);
        }
        if (endPicker != null) {
            column.addView(endPicker);
        }
        if (timePicker != null) {
            column.addView(timePicker);
        }

        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> listener.onCancelled());
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            Calendar first = dateOf(startPicker);
            Calendar second = endPicker != null ? dateOf(endPicker) : first;
            Calendar now = Calendar.getInstance();
            int hour = timePicker != null ? timePicker.getCurrentHour() : now.get(Calendar.HOUR_OF_DAY);
            int minute = timePicker != null ? timePicker.getCurrentMinute() : now.get(Calendar.MINUTE);
            listener.onDateTimeRecurrenceSet(this, new SelectedDate(first, second), hour, minute,
                    SublimeRecurrencePicker.RecurrenceOption.DOES_NOT_REPEAT, null);
        });
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(cancel);
        buttons.addView(ok);
        column.addView(buttons);

        ScrollView scroll = new ScrollView(context);
        scroll.addView(column);
        addView(scroll);
    }

    private DatePicker newDatePicker(SublimeOptions options, long initialDate) {
        DatePicker picker = new DatePicker(getContext());
        if (options.getMinDate() != -1) {
            picker.setMinDate(options.getMinDate());
        }
        if (options.getMaxDate() != -1) {
            picker.setMaxDate(options.getMaxDate());
        }
        if (initialDate != -1) {
            Calendar date = Calendar.getInstance();
            date.setTimeInMillis(initialDate);
            picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        }
        return picker;
    }

    /** The date on the picker, or today when there is no date picker. */
    private static Calendar dateOf(DatePicker picker) {
        Calendar date = Calendar.getInstance();
        if (picker != null) {
            date.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        }
        return date;
    }
}
