/*
 * Lets the user pick a folder and hands the host that folder's key and display name. In
 * all-account mode the list holds united folders, without the outbox; otherwise it holds the
 * current account's folders. onCreateDialog keeps both the account and the folder list in fields.
 * onAllItemClick reads the tapped entry's extra data by the same position and checks the mode
 * again to choose the key.
 */
package com.norlatra.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.core.view.ViewCompat;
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

public class SelectFolderDialog extends DialogFragment implements OnAllItemClickListener {

    public static final String TAG = SelectFolderDialog.class.getName();
    private Account account;
    private ArrayList<SideMenuItem> arrFolders;
    private ICallback mCallback;
    private Context mContext;

    public interface ICallback {
        void selectedFolderCallback(String str, String str2);
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The account is kept in a field because onAllItemClick must test the same mode that chose
        // the list.
        account = new AccountEngine().getCurrentAccount();
        MailboxEngine menuDrawer = new MailboxEngine(Mail2WorldApplication.getAppContext());
        if (account.isAllAccountMode()) {
            this.arrFolders = new ArrayList<>(menuDrawer.getListOfUnitedFoldersWithoutOutbox());
        } else {
            this.arrFolders = new ArrayList<>(menuDrawer.getUnsortedMailboxFolderList(Mail2WorldApplication.getAppContext(), account));
        }
        boolean isDark = false;
        if (getActivity() instanceof BasicsActivity) {
            isDark = ((BasicsActivity) getActivity()).isDarkMode;
        }
        // -1 is the int value of opaque white. MEASURED_STATE_MASK is 0xff000000, which is opaque
        // black, so the title colour follows the dark-mode flag.
        CustomTextTitleListDialogView titleView = new CustomTextTitleListDialogView(Mail2WorldApplication.getAppContext(), getString(R.string.select_folder_title), isDark ? -1 : ViewCompat.MEASURED_STATE_MASK);
        ChooseFolderLocationAdapter menuAdapter = new ChooseFolderLocationAdapter(Mail2WorldApplication.getAppContext(), isDark);
        menuAdapter.setOnAllItemClickListener(this);
        menuAdapter.setListOfMainItems(this.arrFolders);
        ListDialog listDialog = new ListDialog(mContext, menuAdapter, titleView);
        listDialog.setCancelable(true);
        return listDialog;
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

    public void onAllItemClick(View view, int item_position) {
        // With no ICallback host, taps are ignored and the dialog stays open.
        if (mCallback != null) {
            dismiss();
            String id = null;
            // United folders are identified by name, single-account folders by id
            if (!account.isAllAccountMode()) {
                // A missing key yields an empty string rather than null, so the host always
                // receives a non-null id.
                id = arrFolders.get(item_position).getExtraData().getString("EXTRA_KEY_FOLDER_ID", "");
            } else {
                id = arrFolders.get(item_position).getExtraData().getString("EXTRA_KEY_FOLDER_NAME", "");
            }

            // The display name also falls back to an empty string when absent.
            String display_name = arrFolders.get(item_position).getExtraData().getString("EXTRA_KEY_FOLDER_DISPLAY_NAME", "");
            mCallback.selectedFolderCallback(id, display_name);
        }
    }
}
