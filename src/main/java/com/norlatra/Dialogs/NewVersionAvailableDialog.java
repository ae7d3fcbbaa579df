package com.norlatra.Dialogs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.norlatra.R;

/**
 * Says that a newer version of the application is available; Update opens the application's page
 * in the store app, Later just closes the dialog.
 */
public class NewVersionAvailableDialog extends DialogFragment implements DialogInterface.OnClickListener
{
    public final static String TAG = NewVersionAvailableDialog.class.getName();

    public final static String ARGS_VERSION = "version";

    public static NewVersionAvailableDialog getInstance(String version)
    {
        NewVersionAvailableDialog fragment = new NewVersionAvailableDialog();

        Bundle args = new Bundle();
        args.putString(ARGS_VERSION, version);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        String version = getArguments().getString(ARGS_VERSION);

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), R.style.AppTheme_AlertDialogStyle);
        builder.setTitle(R.string.dialog_new_version_available_title);
        builder.setMessage(getString(R.string.dialog_new_version_available_message, version));
        builder.setPositiveButton(R.string.dialog_new_version_available_update, this);
        builder.setNegativeButton(R.string.dialog_new_version_available_later, this);

        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (which == DialogInterface.BUTTON_POSITIVE)
        {
            Uri uri = Uri.parse("market://details?id=" + requireContext().getPackageName());
            try
            {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
            catch (ActivityNotFoundException e)
            {
                // No store app on the device: nothing to open.
            }
        }
        dialog.dismiss();
    }
}
