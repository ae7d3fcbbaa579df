/*
 * Shows four on/off rows for confirmation prompts (before sending, moving, deleting and marking as
 * spam) and flips the matching stored flag when a row is clicked. onCreate builds the action bar
 * and an empty adapter. onResume then fills the adapter from M2WUserSettingsWrapper, so each
 * return to the screen re-reads the stored values. Clicks arrive through
 * SettingsListAdapter.IOnItemClickListener, which this activity registers on its own adapter.
 */
package com.norlatra.Activities.Settings;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.SettingsListAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel;
import com.norlatra.R;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;

import java.util.ArrayList;

public class ConfirmationSettingsActivity extends BasicSettingsActivity implements SettingsListAdapter.IOnItemClickListener {
    /**
     * Created in initActivity during onCreate and filled in onResume; the lifecycle always runs
     * onCreate first, so it is non-null when onResume uses it.
     */
    private SettingsListAdapter m_Adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings_list);

        initActivity();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is rebuilt from storage on every resume rather than once, so settings changed
        // while the screen was in the background are shown; setMode reapplies the dark-mode flag
        // inherited from BasicSettingsActivity.
        m_Adapter.setListOfSettings(initContent());
        m_Adapter.setMode(isDarkMode);
        m_Adapter.notifyDataSetChanged();
    }

    private void initActivity() {
        // Init Action Bar
        CustomActionBar actionBar = findViewById(R.id.CustomActionBar);
        actionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
        actionBar.setTitle(R.string.confirmations_settings_activity_name);

        // The action bar's up button behaves the same as the system back key.
        actionBar.setOnUpButtonClickListener(view -> onBackPressed());

        RecyclerView list = findViewById(R.id.RecyclerViewSettingsList);
        list.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        m_Adapter = new SettingsListAdapter(this);
        m_Adapter.setOnItemClickListener(this);
        list.setAdapter(m_Adapter);
    }

    /**
     * Builds the rows in display order, each with its SettingsViewModel type as the key that
     * onClick matches and its checked state read from M2WUserSettingsWrapper.
     */
    private ArrayList<SettingsItem> initContent() {
        ArrayList<SettingsItem> listOfItems = new ArrayList<>();

        SettingsItem askBeforeSending = new SettingsItem(SettingsViewModel.Mail.Confirmation.ASK_BEFORE_SENDING,
                3,
                getString(R.string.confirmations_settings_item_before_sending),
                "",
                M2WUserSettingsWrapper.getIsConfBeforeSending(this));
        // Only the first row carries an extra Bundle, which asks the adapter for the first-item
        // top padding dimension.
        Bundle rowOneExtra = new Bundle();
        rowOneExtra.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
        askBeforeSending.setExtraData(rowOneExtra);
        listOfItems.add(askBeforeSending);

        listOfItems.add(new SettingsItem(SettingsViewModel.Mail.Confirmation.ASK_BEFORE_MOVING,
                3,
                getString(R.string.confirmations_settings_item_before_moving),
                "",
                M2WUserSettingsWrapper.getIsConfBeforeMoving(this)));

        listOfItems.add(new SettingsItem(SettingsViewModel.Mail.Confirmation.ASK_BEFORE_DELETING,
                3,
                getString(R.string.confirmations_settings_item_before_deletion),
                "",
                M2WUserSettingsWrapper.getIsConfBeforeDeleting(this)));

        listOfItems.add(new SettingsItem(SettingsViewModel.Mail.Confirmation.ASK_BEFORE_MARKING_AS_SPAM,
                3,
                getString(R.string.confirmations_settings_ask_before_marking_as_spam),
                "",
                M2WUserSettingsWrapper.getIsConfBeforeMarkingSpam(this)));

        return listOfItems;
    }

    @Override
    public void onClick(RecyclerView.ViewHolder view, SettingsItem settingsItem) {
        // Each branch reads the stored flag and writes its negation, e.g. a stored true for
        // ASK_BEFORE_SENDING becomes false; an item type matching none of the four branches is
        // ignored.
        if (settingsItem.getItemType() == SettingsViewModel.Mail.Confirmation.ASK_BEFORE_SENDING) {
            M2WUserSettingsWrapper.setIsConfBeforeSending(this, !M2WUserSettingsWrapper.getIsConfBeforeSending(this));
        } else if (settingsItem.getItemType() == SettingsViewModel.Mail.Confirmation.ASK_BEFORE_MOVING) {
            M2WUserSettingsWrapper.setIsConfBeforeMoving(this, !M2WUserSettingsWrapper.getIsConfBeforeMoving(this));
        } else if (settingsItem.getItemType() == SettingsViewModel.Mail.Confirmation.ASK_BEFORE_DELETING) {
            M2WUserSettingsWrapper.setIsConfBeforeDeleting(this, !M2WUserSettingsWrapper.getIsConfBeforeDeleting(this));
        } else if (settingsItem.getItemType() == SettingsViewModel.Mail.Confirmation.ASK_BEFORE_MARKING_AS_SPAM) {
            M2WUserSettingsWrapper.setIsConfBeforeMarkingSpam(this, !M2WUserSettingsWrapper.getIsConfBeforeMarkingSpam(this));
        }

    }

    @Override
    public void onLongClick(RecyclerView.ViewHolder view, SettingsItem settingsItem) {

    }
}
