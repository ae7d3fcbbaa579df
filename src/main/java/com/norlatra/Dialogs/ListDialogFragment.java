/*
 * Wraps a ListSingleChoiceDialog in a DialogFragment, taking its title, items, initially chosen
 * position, a member id and a type code from the fragment arguments. The host receives events by
 * implementing ICallback: onAttach picks it up and onDetach clears it, so events arriving while
 * detached are dropped. Row taps report the position and type code. The OK button reports the
 * position, type code, item text and member id, so one host can tell several such dialogs apart by
 * type code.
 */
package com.norlatra.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

public class ListDialogFragment extends DialogFragment
{
    /**
     * Fully qualified class name, usable as the tag when adding the fragment.
     */
    public static final String TAG = ListDialogFragment.class.getName();

    private ICallback mCallback;

    public static final String ARGS_TITLE = "ARGS_ITITLE";
    public static final String ARGS_ITEMS = "ARGS_ITEMS";
    public static final String ARGS_CHOSEN_POSITION = "ARGS_CHOSEN_POSITION";
    public static final String ARGS_MEMBER_ID = "ARGS_MEMBER_ID";
    public static final String ARGS_TYPE = "ARGS_TYPE";
    /**
     * Values for ARGS_TYPE; whichever one is stored is only passed back to the callback as
     * typeDialog and is never interpreted here.
     */
    public static final int ARGS_DIALOG = 0;
    public static final int ARGS_DIALOG_LANGUAGE = 1;
    public static final int ARGS_AUTO_ADVANCE = 2;
    public static final int ARGS_DIALOG_CONTACT_IMAGE = 3;
    public static final int ARGS_DIALOG_VIBRATE = 4;
    public static final int ARGS_DIALOG_LIGHT = 5;
    public static final int ARGS_DIALOG_OUTGOING_TONE = 6;
    public static final int ARGS_DIALOG_INCOMING_TONE = 7;
    public static final int ARGS_DIALOG_ACTION_RIGHT_SHORT = 8;
    public static final int ARGS_DIALOG_ACTION_RIGHT_LONG = 9;
    public static final int ARGS_DIALOG_ACTION_LEFT_SHORT = 10;
    public static final int ARGS_DIALOG_ACTION_LEFT_LONG = 11;
    public static final int ARGS_UNDO_TIMER = 12;
    public static final int ARGS_THEME = 13;

    private Context mContext;
    private String title;
    private ArrayList<String> arrItems;
    private int typeDialog;
    /**
     * Both are read from the arguments as longs; the chosen position is narrowed to int when it is
     * passed to the builder.
     */
    long nChosenPosition;
    long nMemberId;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Arguments must be set before the dialog is created, because getArguments is used without
        // a null check; a missing key gives the Bundle default, 0 for type, position and member
        // id, and null for title and items.
        title = getArguments().getString(ARGS_TITLE);
        typeDialog = getArguments().getInt(ARGS_TYPE);
        arrItems = getArguments().getStringArrayList(ARGS_ITEMS);
        nChosenPosition = getArguments().getLong(ARGS_CHOSEN_POSITION);
        nMemberId = getArguments().getLong(ARGS_MEMBER_ID);

        // Uses the context stored in onAttach, which the fragment lifecycle runs before
        // onCreateDialog. Row taps are set not to dismiss, and an OK button is enabled for
        // confirmation.
        return new ListSingleChoiceDialog.ListSingleChoiceDialogBuilder(title, arrItems)
                .chosenPosition((int) nChosenPosition)
                .dismissDialogAfterItemClick(false)
                .addOnItemClickListener(new ListSingleChoiceDialog.OnListSingleChoiceDialogPositionCheckedListener()
                {
                    @Override
                    public void onObtainClicked(int position)
                    {
                        if (mCallback != null)
                            mCallback.itemClick(position, typeDialog);
                    }
                })
                .addOnOkBtnClickListener(new ListSingleChoiceDialog.OnListSingleChoiceDialogPositionCheckedListener()
                {
                    @Override
                    public void onObtainClicked(int position)
                    {
                        // The position is used to look up the item text, so it must index
                        // arrItems; the member id is passed through unchanged from the arguments.
                        if (mCallback != null)
                            mCallback.okClick(position, typeDialog, arrItems.get(position), nMemberId);
                    }
                })
                .enableOkBtn(true)
                .build(mContext);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        mContext = context;
        // A host that does not implement ICallback still shows the dialog but receives no events.
        if (context instanceof ICallback)
        {
            mCallback = (ICallback) context;
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        // The androidx onAttach(Context) also calls this overload when the host is an activity, so
        // both run and store the same values.
        super.onAttach(activity);
        mContext = activity;
        if (activity instanceof ICallback)
        {
            mCallback = (ICallback) activity;
        }
    }

    @Override
    public void onDetach()
    {
        // Clearing the references stops callbacks to a host that is going away and keeps its
        // context from being held.
        mCallback = null;
        mContext = null;
        super.onDetach();
    }

    public interface ICallback
    {
        void itemClick(int position, int typeDialog);
        void okClick(int position, int typeDialog, String name, long memberId);
    }
}
