/*
 * Lists signatures through a presenter and view pair. The activity builds the presenter with its
 * model and itself as the view, wires the list, then calls init; after that the presenter pushes
 * data back through showList, updateListAndDelete and changedCheckerState. Adding a signature
 * starts from the action bar, and returning from the edit screen reloads the list.
 * mSignatureAdapterItemList keeps the last full list so the add action can find account rows.
 */
package com.norlatra.Activities.Settings;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.SignatureSettingsAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Model.ui.SignatureAdapterItem;
import com.norlatra.R;
import com.norlatra.mvp.signature.settings.ISignatureSettingsPresenter;
import com.norlatra.mvp.signature.settings.ISignatureSettingsView;
import com.norlatra.mvp.signature.settings.SignatureSettingsModel;
import com.norlatra.mvp.signature.settings.SignatureSettingsPresenter;

import java.util.ArrayList;
import java.util.List;

public class SignaturesSettingsActivity extends BasicSettingsActivity implements
        ISignatureSettingsView, CustomActionBar.OnActionBarEventListener {
    public static final String TAG = "com.norlatra.Activities.Settings.SignaturesSettingsActivity";
    public static final int EDIT_SIGNATURE_RESULT_CODE = 100;
    public static final int ID_SIGNATURE_FOR_ALL_ACCOUNTS = -1;

    private SignatureSettingsAdapter mAdapter = null;
    private ISignatureSettingsPresenter mPresenter;
    private List<SignatureAdapterItem> mSignatureAdapterItemList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);

        // The presenter must exist before initActivity, because the adapter is constructed with
        // it. init runs last so that data pushed by the presenter finds the adapter ready.
        mPresenter = new SignatureSettingsPresenter(new SignatureSettingsModel(), this);
        initActivity();
        mPresenter.init();
    }

    private void initActivity() {
        CustomActionBar cab = findViewById(R.id.CustomActionBar);
        cab.setActionBarType(CustomActionBar.ActionBarType.SETTINGS_SIGNATURE, isDarkMode);
        cab.setOnActionBarEventListener(this);
        cab.setOnUpButtonClickListener(view -> onBackPressed());

        RecyclerView rv = findViewById(R.id.RecyclerViewSettingsList);
        rv.setLayoutManager(new WrapContentLinearLayoutManager(
                this, LinearLayoutManager.VERTICAL, false));

        mAdapter = new SignatureSettingsAdapter(mPresenter);
        mAdapter.setMode(isDarkMode);
        rv.setAdapter(mAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on every returning result, whatever the request or result code, so edits made in
        // the editor show up.
        mPresenter.loadSignatures();
    }


    @Override
    public void showList(List<SignatureAdapterItem> listOfAdapterItems) {
        // Kept so getAccountsList can scan the current rows; until the first showList it is an
        // empty list.
        mSignatureAdapterItemList = listOfAdapterItems;
        mAdapter.setSignaturesList(listOfAdapterItems);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateListAndDelete(List<SignatureAdapterItem> listOfAdapterItems, int position) {
        // Announces the removal at position first, then gives the adapter the new list, without a
        // full refresh of the other rows.
        mAdapter.notifyItemRemoved(position);
        mAdapter.setSignaturesList(listOfAdapterItems);
    }

    @Override
    public void changedCheckerState() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void startActivityForResult(Intent intent) {
        // Every editor launch made through this overload uses EDIT_SIGNATURE_RESULT_CODE as its
        // request code.
        startActivityForResult(intent, EDIT_SIGNATURE_RESULT_CODE);
    }

    @Override
    public void onAction(CustomActionBar.ActionEventType action) {
        // Only ADD_SIGNATURE is acted on; other action events do nothing beyond this scan.
        ArrayList<SignatureAdapterItem> adapterAccountsList = getAccountsList();
        if (action == CustomActionBar.ActionEventType.ADD_SIGNATURE) {
            if (mPresenter.isShowByAccount()) {
                // With exactly one account row, its member id is used directly. With zero or
                // several rows the presenter shows the account chooser instead; for example, two
                // accounts give size 2 and open the dialog.
                if (adapterAccountsList.size() == 1) {
                    mPresenter.createSignature(adapterAccountsList.get(0).getMemberId());
                } else {
                    mPresenter.showChooseAccountDialog(this, adapterAccountsList);
                }
            } else {
                // When signatures are not shown per account, the new signature uses
                // ID_SIGNATURE_FOR_ALL_ACCOUNTS, widened to long as -1L.
                mPresenter.createSignature((long) ID_SIGNATURE_FOR_ALL_ACCOUNTS);
            }
        }
    }

    // Collects the account header items of the adapter list
    private ArrayList<SignatureAdapterItem> getAccountsList() {
        ArrayList<SignatureAdapterItem> items = new ArrayList<>();
        for (SignatureAdapterItem item : mSignatureAdapterItemList) {
            // Items keep the order of the adapter list, so a single match is the one taken at
            // index 0 in onAction.
            if (item.getItemType() == 3) {
                items.add(item);
            }
        }
        return items;
    }
}
