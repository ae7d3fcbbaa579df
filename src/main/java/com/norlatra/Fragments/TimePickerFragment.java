package com.norlatra.Fragments;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import com.norlatra.R;
import com.norlatra.callback.ITimePickerCallback;

/**
 * Time-of-day picker opened at the given hour and minutes, in the device's 12/24-hour style. The
 * picked time goes to the hosting activity (an {@link ITimePickerCallback}) with the key it was
 * opened with, in the third argument.
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener
{
    private static final String ARGS_HOURS = "args_hours";
    private static final String ARGS_MINUTES = "args_minutes";
    private static final String ARGS_KEY = "args_key";
    private static final String ARGS_DARK_MODE = "args_dark_mode";

    public static TimePickerFragment newInstance(int hours, int minutes, int key, boolean isDarkMode)
    {
        Bundle args = new Bundle();
        args.putInt(ARGS_HOURS, hours);
        args.putInt(ARGS_MINUTES, minutes);
        args.putInt(ARGS_KEY, key);
        args.putBoolean(ARGS_DARK_MODE, isDarkMode);

        TimePickerFragment fragment = new TimePickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Bundle args = getArguments();
        int theme = args.getBoolean(ARGS_DARK_MODE) ? R.style.AppTheme_UIelements_Compose_DriveAlertDialogThemeDark
                : R.style.AppTheme_UIelements_Compose_DriveAlertDialogTheme;

        return new TimePickerDialog(requireContext(), theme, this,
                args.getInt(ARGS_HOURS), args.getInt(ARGS_MINUTES),
                DateFormat.is24HourFormat(requireContext()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute)
    {
        if (getActivity() instanceof ITimePickerCallback)
        {
            ((ITimePickerCallback) getActivity()).onTimeSelected(hourOfDay, minute, getArguments().getInt(ARGS_KEY));
        }
    }
}
