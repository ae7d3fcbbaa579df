/*
 * Lists star/flag choices and reports the tapped flag type to the host. An argument saying whether
 * the account is IMAP selects one helper. That helper supplies both the string-array resource of
 * labels and the position-to-flag mapping, so labels and flags stay aligned by position. show adds
 * the fragment through its own transaction.
 */
package com.norlatra.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norlatra.Adapters.DialogAddStarAdapter;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.R;
import com.norlatra.helper.IStarDialogHelper;
import com.norlatra.helper.ImapStarDialogHelper;
import com.norlatra.helper.StarDialogHelper;

public class SelectStarDialog extends DialogFragment implements AdapterView.OnItemClickListener {
    public static final String ARGS_ACCOUNT_IMAP = "account_imap";
    public static final String TAG = SelectStarDialog.class.getName();
    private boolean isImapAccount;
    private ICallback mCallback;
    private Context mContext;
    private IStarDialogHelper mStarDialogHelper;

    public interface ICallback {
        void changeFlag(MessageEngine.MessageFlagType messageFlagType);
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A missing key reads as false, which selects the non-IMAP helper.
        isImapAccount = getArguments().getBoolean(ARGS_ACCOUNT_IMAP);
        // The helper must be set here, because onItemClick later maps positions through it.
        mStarDialogHelper = initDialogHelper();

        String[] stars = getResources().getStringArray(mStarDialogHelper.getStarItems());

        DialogAddStarAdapter adapter = new DialogAddStarAdapter(mContext, R.layout.item_list_of_stars, stars, isImapAccount);
        // This fragment is passed as the item-click listener, and no title view is given.
        return new ListDialog(mContext, this, adapter, null);
    }

    private IStarDialogHelper initDialogHelper() {
        IStarDialogHelper dialogHelper = null;

        if (isImapAccount) {
            dialogHelper = new ImapStarDialogHelper();
        } else {
            dialogHelper = new StarDialogHelper();
        }

        return dialogHelper;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The position is mapped through the same helper whose string array filled the adapter.
        MessageEngine.MessageFlagType starType = mStarDialogHelper.getSelectedFlagType(position);
        // Without an ICallback host, the chosen flag is dropped.
        if(mCallback != null) {
            mCallback.changeFlag(starType);
        }
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        if (context instanceof ICallback) {
            mCallback = (ICallback) context;
        }
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        if (activity instanceof ICallback) {
            mCallback = (ICallback) activity;
        }
    }

    public void onDetach() {
        mCallback = null;
        mContext = null;
        super.onDetach();
    }

    /**
     * commit throws IllegalStateException once the host's state has been saved. It is caught here,
     * so in that case the dialog is not shown and nothing fails.
     */
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commit();
        } catch (IllegalStateException e) {

        }
    }
}
