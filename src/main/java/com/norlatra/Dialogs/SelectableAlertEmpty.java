/*
 * Shows a confirmation alert whose title, message, folder name, type and position all come from
 * the arguments. OK dismisses and passes the folder name, type and position back to the host
 * unchanged, while Cancel only dismisses. The context and callback are taken from the host in
 * onAttach, which runs before onCreateDialog builds the alert.
 */
package com.norlatra.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.norlatra.R;

public class SelectableAlertEmpty extends DialogFragment {

    public static final String TAG = SelectableAlertEmpty.class.getName();
    public static final String ARGS_TITLE = "title";
    public static final String ARGS_INFO = "info";
    public static final String ARGS_FOLDER_NAME = "folderName";
    public static final String ARGS_TYPE = "type";
    public static final String ARGS_POSITION = "position";

    private String mTitle;
    private String mInfo;
    private String mFolderName;
    private int mType = 0;
    private int mPosition = 0;
    private Context mContext;
    private ICallback mCallback;

    public interface ICallback {
        void alertEmptyPositiveButton(String folder_name, int type_flag, int position);
    }

    public SelectableAlertEmpty() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Values are read from the arguments each time the dialog is built, so they are restored
        // after the fragment is recreated.
        mTitle = getArguments().getString(ARGS_TITLE);
        mInfo = getArguments().getString(ARGS_INFO);
        mFolderName = getArguments().getString(ARGS_FOLDER_NAME);
        // A missing type or position reads as 0, the same default as the fields.
        mType = getArguments().getInt(ARGS_TYPE);
        mPosition = getArguments().getInt(ARGS_POSITION);

        // mContext is the host stored in onAttach; the style resource themes the alert.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AppTheme_AlertDialogStyleMy);
        builder.setCancelable(false);
        builder.setTitle(mTitle);
        builder.setMessage(mInfo);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed before the host is told, and the three stored values are
                // passed back exactly as received.
                SelectableAlertEmpty.this.dismiss();
                mCallback.alertEmptyPositiveButton(mFolderName, mType, mPosition);
            }
        });

        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel closes the dialog without calling the host.
                SelectableAlertEmpty.this.dismiss();
            }
        });
        return builder.create();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        if (context instanceof ICallback) {
            mCallback = (ICallback) context;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        if (activity instanceof ICallback) {
            mCallback = (ICallback) activity;
        }
    }

}
