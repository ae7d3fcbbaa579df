/*
 * Lets the user pick folders for smart notifications for one member. onCreate reads the member id,
 * builds the presenter with the notification settings model, the folder model and this view, wires
 * the checkbox list, then calls init so the presenter can fill the list through setAdapterData.
 * Choices are written to the database only when the user leaves through onBackPressed, via
 * updateFoldersInDB.
 */
package com.norlatra.Activities.Settings;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.holder.settings.multi_checkbox.MultiCheckboxAdapterItem;
import com.norlatra.Adapters.holder.settings.multi_checkbox.MultiChoiceCheckboxAdapter;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.R;
import com.norlatra.mvp.smart_notifications.settings.NotificationSettingsModel;
import com.norlatra.mvp.smart_notifications.specific_folder.ISpecificFolderPresenter;
import com.norlatra.mvp.smart_notifications.specific_folder.ISpecificFoldersView;
import com.norlatra.mvp.smart_notifications.specific_folder.SpecificFolderPresenter;
import com.norlatra.mvp.smart_notifications.specific_folder.SpecificFoldersModel;

import java.util.List;

public class SpecificFolderSettingsActivity extends BasicSettingsActivity implements ISpecificFoldersView {

    public static final String KEY_MEMBER_ID = "member_id_key";

    private MultiChoiceCheckboxAdapter mMultiAdapter;
    private ISpecificFolderPresenter mPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specific_folder_settings);
        // Must be read before the presenter is built, because the presenter receives it at
        // construction.
        long memberId = getMemberId(savedInstanceState);
        mPresenter = new SpecificFolderPresenter(new NotificationSettingsModel(),
                new SpecificFoldersModel(this),
                this,
                memberId);

        initActivity();
        mPresenter.init();
    }

    private void initActivity() {
        CustomActionBar cab = findViewById(R.id.cab_specific_folder_settings);
        cab.setActionBarType(CustomActionBar.ActionBarType.LIST_OF_SPECIFIC_FOLDERS, isDarkMode);
        cab.setOnUpButtonClickListener(view -> onBackPressed());

        RecyclerView rv = findViewById(R.id.rv_specific_folder_settings);
        rv.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));

        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        rv.addItemDecoration(decoration);

        mMultiAdapter = new MultiChoiceCheckboxAdapter(mPresenter);
        mMultiAdapter.setMode(isDarkMode);
        rv.setAdapter(mMultiAdapter);
    }

    private long getMemberId(Bundle savedInstanceState) {
        // On a fresh start the id comes from the intent extras; after recreation it comes from the
        // saved state. Missing extras or a missing key give -1.
        if (savedInstanceState == null) {
            Bundle args = getIntent().getExtras();
            if (args == null) return -1;
            return args.getLong(KEY_MEMBER_ID, -1L);
        }

        return savedInstanceState.getLong(KEY_MEMBER_ID, -1L);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Passing null makes getMemberId read the launching intent again, not a saved bundle; with
        // no extras it stores -1.
        outState.putLong(KEY_MEMBER_ID, getMemberId(null));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setAdapterData(List<MultiCheckboxAdapterItem> listFolders) {
        // The adapter was built with the presenter in initActivity, and this call replaces its
        // rows with the folder list.
        mMultiAdapter.setData(listFolders);
    }

    @Override
    public void onBackPressed() {
        // The up button also routes here through onBackPressed, so both exits save the folder
        // selection before super finishes the screen.
        mPresenter.updateFoldersInDB();
        super.onBackPressed();
    }

    @Override
    public AppCompatActivity getActivity() {
        return this;
    }
}
