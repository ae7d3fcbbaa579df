/*
 * Lets the user pick a date no later than today, and optionally no earlier than a given time, then
 * reports it to MainActivity as either the start or the end of a range. newInstance stores the
 * role flag and the lower bound in the arguments, and onCreate reads them back. The selected year,
 * month and day live in fields that onDateChanged updates, onSaveInstanceState preserves and the
 * Save button passes on. The dialog title shows the selection as year-month-day.
 */
package com.norlatra.Fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.norlatra.Activities.MainActivity;
import com.norlatra.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MyDatePickerDialog extends DialogFragment implements DatePicker.OnDateChangedListener
{
    /**
     * fromDate is a millisecond timestamp; zero or less means no lower bound, since onCreateDialog
     * applies a minimum only when it is positive.
     */
    public static MyDatePickerDialog newInstance(boolean isFrom, long fromDate)
    {
        Bundle args = new Bundle();
        args.putBoolean(IS_FROM,isFrom);
        args.putLong(FROM_TIME,fromDate);
        MyDatePickerDialog fragment = new MyDatePickerDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private static final String IS_FROM = "MyDatePickerDialog_Is_From";
    private static final String FROM_TIME = "MyDatePickerDialog_From_Time";
    /**
     * Keys for the in-progress selection in saved state, so a recreated dialog keeps the picked
     * date instead of resetting to today.
     */
    private static final String SELECTED_YEAR = "MyDatePickerDialog_Selected_Year";
    private static final String SELECTED_MONTH = "MyDatePickerDialog_Selected_Month";
    private static final String SELECTED_DAY = "MyDatePickerDialog_Selected_Day";

    private boolean isFrom;
    private long mFromTime;

    private int mYear;
    /**
     * Zero-based month, as used by Calendar and DatePicker, so the first month is 0; the
     * yyyy-MM-dd title prints it as 01.
     */
    private int mMonth;
    private int mDay;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // Missing keys leave the defaults false and 0, which mean the end date and no minimum.
        if(arguments != null && arguments.containsKey(IS_FROM))
        {
            isFrom = arguments.getBoolean(IS_FROM);
        }
        if(arguments != null && arguments.containsKey(FROM_TIME))
        {
            mFromTime = arguments.getLong(FROM_TIME);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SELECTED_YEAR,mYear);
        outState.putInt(SELECTED_MONTH,mMonth);
        outState.putInt(SELECTED_DAY,mDay);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();

        // Starts at today's date, then takes a saved selection instead when the dialog is being
        // recreated.
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        if(savedInstanceState != null && savedInstanceState.containsKey(SELECTED_YEAR))
        {
            mYear = savedInstanceState.getInt(SELECTED_YEAR);
            mMonth = savedInstanceState.getInt(SELECTED_MONTH);
            mDay = savedInstanceState.getInt(SELECTED_DAY);
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar selected = Calendar.getInstance();
        // set keeps the current time of day; only the date part reaches the yyyy-MM-dd title.
        selected.set(mYear,mMonth,mDay);
        String formatedDate = simpleDateFormat.format(selected.getTime());

        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.date_picker_dialog_fragment_layout,null);
        DatePicker dpDatePicker = (DatePicker) dialogView.findViewById(R.id.dialog_fragment_date_picker);
        dpDatePicker.init(mYear,mMonth,mDay,this);

        if(mFromTime>0)
        {
            dpDatePicker.setMinDate(mFromTime);
        }
        // c still holds the current moment, because any saved selection went into the fields and
        // not into c, so the maximum is now.
        dpDatePicker.setMaxDate(c.getTimeInMillis());

        // Build the date picker alert dialog and return it
        return new AlertDialog.Builder(getContext(),R.style.AppTheme_AlertDialogStyle)
                .setTitle(formatedDate)
                    .setView(dialogView)
                    .setPositiveButton(R.string.settings_save, ((dialog, which) -> {
                        // Sends the fields rather than reading the picker, so the value is the
                        // last one onDateChanged recorded; the host must be MainActivity or the
                        // cast fails.
                        if(isFrom)
                        {
                            ((MainActivity)getActivity()).updateFromDate(mYear,mMonth,mDay);
                        }
                        else
                        {
                            ((MainActivity)getActivity()).updateToDate(mYear,mMonth,mDay);
                        }

                        dialog.dismiss();
                    }))
                    .setNegativeButton(R.string.cancel, ((dialog, which) ->
                    {
                        dialog.dismiss();
                    }))
                    .create();
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth)
    {
        // Ignores change callbacks while the picker is not on screen, leaving the fields and the
        // title unchanged.
        if(!view.isShown())
        {
            return;
        }
        mYear=year;
        mMonth=monthOfYear;
        mDay=dayOfMonth;
        Calendar cal = Calendar.getInstance();
        cal.set(mYear,mMonth,mDay);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String formatedDate = simpleDateFormat.format(cal.getTime());
        getDialog().setTitle(formatedDate);
    }
}
