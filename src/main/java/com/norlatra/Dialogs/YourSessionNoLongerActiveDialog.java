/*
 * Shows a warning dialog that the user cannot cancel. Its message includes an email address, and
 * pressing OK notifies the host activity if that activity implements ICallback. The email travels
 * through the fragment arguments set by createInstance. The host is captured in onAttach and
 * released in onDetach, so OK reaches the callback only while the fragment is attached.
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

public class YourSessionNoLongerActiveDialog extends DialogFragment implements DialogInterface.OnClickListener
{
    public final static String TAG = YourSessionNoLongerActiveDialog.class.getName();

    public final static String ARGS_EMAIL = "email";

    private Context mContext=null;
    /**
     * Stays null when the host does not implement ICallback; OK then just closes the dialog.
     */
    private ICallback mCallback=null; // calling activity
    private String mEmail=null;

    public interface ICallback
    {
        public void sessionNoLongerActiveAccept(); // on OK
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Needs the arguments built by createInstance; getArguments() returning null here would
        // throw.
        mEmail = getArguments().getString(ARGS_EMAIL);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext,R.style.AppTheme_AlertDialogStyle);
        // With cancel disabled, back presses and outside taps do not close the dialog, so the user
        // must press OK.
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.warning)+"!");
        builder.setMessage(getString(R.string.dialog_session_no_longer_active,mEmail));
        builder.setPositiveButton(getString(R.string.ok),this);

        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if(mCallback!=null)
        {
            mCallback.sessionNoLongerActiveAccept();
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        mContext = context;
        
        if (context instanceof ICallback)
        {
            mCallback = (ICallback)context;
        }
    }

    /**
     * Older overload; it sets the same two fields as the Context overload, so if both run the
     * second simply assigns the same values again.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        mContext = activity;

        if(activity instanceof ICallback)
        {
            mCallback = (ICallback)activity;
        }
    }

    @Override
    public void onDetach()
    {
        mCallback = null;
        mContext = null;

        super.onDetach();
    }

    public static YourSessionNoLongerActiveDialog createInstance(String email)
    {
        YourSessionNoLongerActiveDialog fragment = new YourSessionNoLongerActiveDialog();

        Bundle args = new Bundle();
        args.putString(ARGS_EMAIL,email);

        fragment.setArguments(args);

        return fragment;
    }
}
