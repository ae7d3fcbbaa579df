/*
 * Shows one account's folders as a tappable list and reports the tapped position, together with
 * that account, to the host. The account comes from the member id in the arguments. onAttach
 * stores the context and callback, which onCreateDialog then uses to build the list dialog.
 * onDetach clears both, so a tap after detach reaches no host.
 */
package com.norlatra.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.norlatra.Activities.BasicsActivity;
import com.norlatra.Adapters.ChooseFolderLocationAdapter;
import com.norlatra.CustomViews.CustomTextTitleListDialogView;
import com.norlatra.Listeners.OnAllItemClickListener;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.DisplayModel.SideMenuItem;
import com.norlatra.R;

import java.util.ArrayList;

public class MoveToDialog extends DialogFragment implements OnAllItemClickListener {

    public static final String TAG = MoveToDialog.class.getName();
    public static final String ARGS_ACCOUNT_ID = "account_id";

    private Account account;
    private ICallback mCallback;
    private Context mContext;

    private long accMemberId;

    public interface ICallback {
        void moveToMeassgeCalback(int position, Account account);
    }

    public MoveToDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments must exist and hold ARGS_ACCOUNT_ID; a missing key reads as 0.
        accMemberId = getArguments().getLong(ARGS_ACCOUNT_ID);
        AccountEngine accEngine = new AccountEngine();
        account = accEngine.getAccountByMemberId(accMemberId);
        ArrayList<SideMenuItem> arrFolders;
        MailboxEngine menuDrawer = new MailboxEngine(Mail2WorldApplication.getAppContext());
        arrFolders = new ArrayList<SideMenuItem>(menuDrawer.getUnsortedMailboxFolderList(Mail2WorldApplication.getAppContext(), account));

        // Dark mode is only honoured when the host is a BasicsActivity; any other host gets a
        // black title and light rows.
        final boolean isDark = getActivity() instanceof BasicsActivity && ((BasicsActivity) getActivity()).isDarkMode;

        CustomTextTitleListDialogView titleView = new CustomTextTitleListDialogView(Mail2WorldApplication.getAppContext(), getString(R.string.dialog_move_selected_to),
                isDark ? Color.WHITE : Color.BLACK);
        ChooseFolderLocationAdapter menuAdapter = new ChooseFolderLocationAdapter(Mail2WorldApplication.getAppContext(), isDark);
        menuAdapter.setOnAllItemClickListener(this);
        menuAdapter.setListOfMainItems(arrFolders);
        // mContext is the attached host context stored in onAttach, not the application context
        // used for the views above.
        return new ListDialog(mContext, menuAdapter, titleView);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // A host that does not implement ICallback leaves mCallback null, so taps are ignored and
        // the dialog stays open.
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

    @Override
    public void onDetach() {
        mCallback = null;
        mContext = null;
        super.onDetach();
    }

    @Override
    public void onAllItemClick(View view, int item_position) {

        if (mCallback != null) {
            // The dialog is dismissed before the callback runs. The position indexes the unsorted
            // folder list built in onCreateDialog, so the host must resolve it against the same
            // ordering.
            MoveToDialog.this.dismiss();
            mCallback.moveToMeassgeCalback(item_position, account);
        }
    }
}
