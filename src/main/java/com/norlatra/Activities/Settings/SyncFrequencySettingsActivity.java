/*
 * Shows a settings screen for how often mail syncs, as a list of a header row and a frequency row,
 * either once for all accounts or once per enabled account. The activity sets up the action bar
 * and list in onCreate, and rebuilds the rows on every onResume. initContent fills two cached
 * lists through createEntityOfSettings, and onClick can swap between those lists later. Tapping a
 * frequency row opens a single-choice dialog, and saveSyncFrequency stores the choice and
 * refreshes the row text. A row's extras carry an account member id only for per-account rows; a
 * missing id (read as -1) marks the all-accounts row.
 */
package com.norlatra.Activities.Settings;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.SettingsListAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Dialogs.ListSingleChoiceDialog;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.SyncUtils;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;

import java.util.ArrayList;
import java.util.List;

public class SyncFrequencySettingsActivity extends BasicSettingsActivity
        implements SettingsListAdapter.IOnItemClickListener {
    /**
     * Bundle key for the account member id stored on per-account frequency rows; reads that
     * default to -1 treat the row as the all-accounts one.
     */
    public static final String EXTRA_KEY_ACC_MEMBER_ID = "EXTRA_KEY_ACC_MEMBER_ID";
    /**
     * Created in initActivity from onCreate, which Android runs before onResume, so onResume can
     * use it without a null check.
     */
    private SettingsListAdapter m_Adapter = null;
    /**
     * Cached rows for the all-accounts layout (header plus frequency row), refilled by each
     * initContent and reused by onClick.
     */
    private ArrayList<SettingsItem> settingsItemsGeneral = new ArrayList<>();
    /**
     * Cached rows for the per-account layout, two rows per enabled account, refilled by each
     * initContent.
     */
    private ArrayList<SettingsItem> settingsItemsByAccounts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);
        initActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilds the rows on every resume, so changes to accounts or stored settings made
        // elsewhere show up when the user returns.
        m_Adapter.setListOfSettings(initContent());
        m_Adapter.setMode(isDarkMode);
        m_Adapter.notifyDataSetChanged();
    }

    private void initActivity() {
        CustomActionBar customActionBar = findViewById(R.id.CustomActionBar);
        customActionBar.setActionBarType(
                CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
        customActionBar.setTitle(R.string.sync_frequency_settings_activity_name);
        customActionBar.setOnUpButtonClickListener(view -> onBackPressed());
        RecyclerView listOfSettings = findViewById(R.id.RecyclerViewSettingsList);
        // WrapContentLinearLayoutManager gives a vertical list that is not reversed.
        listOfSettings.setLayoutManager(new WrapContentLinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        m_Adapter = new SettingsListAdapter(this);
        m_Adapter.setOnItemClickListener(this);
        listOfSettings.setAdapter(m_Adapter);
    }

    /**
     * Clears both caches first so repeated resumes do not add duplicate rows, then returns one of
     * them as a new list for the adapter.
     */
    private ArrayList<SettingsItem> initContent() {
        settingsItemsByAccounts.clear();
        settingsItemsGeneral.clear();
        ArrayList<SettingsItem> listOfSettings = new ArrayList<>();
        // The customize-per-account item gets its padding and background extras here; its checked
        // state picks which cached list is returned below.
        SettingsItem settingsItem = new SettingsItem(SettingsViewModel.Mail.SyncFrequency.CUSTOMIZE_PER_ACCOUNT,
                4,
                getString(R.string.vacation_responder_settings_customize_per_account),
                "",
                false);
        settingsItem.setEnabled(false);
        Bundle settingsItemExtraData = new Bundle();
        settingsItemExtraData.putInt("ITEM_ADD_PADDING_TOP",
                R.dimen.activity_settings_item_first_padding);
        settingsItemExtraData.putInt("ITEM_ADD_PADDING_BOTTOM",
                R.dimen.activity_settings_item_first_padding);
        settingsItemExtraData.putInt("ITEM_BACKGROUND",
                R.drawable.settings_item_one_line_with_switch_bg_selector);
        settingsItem.setExtraData(settingsItemExtraData);
        // Passing a null account builds the all-accounts rows, and false leaves that frequency row
        // without the background drawable.
        createEntityOfSettings(settingsItemsGeneral, null, false);
        List<Account> allAccounts = new AccountEngine().getAllEnabledAccounts();
        for (int i = 0; i < allAccounts.size(); i++) {
            // Only the last account's frequency row gets false, so it alone has no background. For
            // example, with 3 accounts i = 0 and 1 pass true and i = 2 passes false, which makes 6
            // rows.
            createEntityOfSettings(settingsItemsByAccounts, allAccounts.get(i), i != allAccounts.size() - 1);
        }
        if (settingsItem.isChecked()) {
            listOfSettings.addAll(settingsItemsByAccounts);
        } else {
            listOfSettings.addAll(settingsItemsGeneral);
        }
        return listOfSettings;
    }

    /**
     * Appends two rows to listOfSettings. The first is a disabled, styled header showing the
     * account email or the all-accounts label. The second is a clickable frequency row whose
     * second line names the current frequency.
     */
    private void createEntityOfSettings(ArrayList<SettingsItem> listOfSettings,
                                        Account account,
                                        boolean isBackgroundNeeded) {
        SettingsItem settingsItem;
        Bundle settingsItemExtraData;
        settingsItemExtraData = new Bundle();
        if (account != null) {
            settingsItem = new SettingsItem(-1, 1,
                    account.getAccountEmail(), "", false);
            settingsItem.setEnabled(false);
            Bundle titleExtraData = new Bundle();
            titleExtraData.putInt("ITEM_TEXT_COLOR",
                    R.color.custom_actionbar_bg_color);
            titleExtraData.putInt("ITEM_TEXT_SIZE",
                    R.dimen.activity_settings_item_second_line_text_size);
            titleExtraData.putInt("ITEM_HEIGHT",
                    R.dimen.activity_settings_item_one_lines_height);
            titleExtraData.putInt("ITEM_ADD_PADDING_TOP",
                    R.dimen.activity_settings_item_first_padding);
            titleExtraData.putString("ITEM_TEXT_TYPEFACE",
                    "fonts/roboto-medium.ttf");
            settingsItem.setExtraData(titleExtraData);
            listOfSettings.add(settingsItem);
        } else {
            settingsItem = new SettingsItem(-1, 1,
                    getResources().getString(R.string.sync_frequency_settings_all_account), "", false);
            settingsItem.setEnabled(false);
            Bundle titleExtraData = new Bundle();
            titleExtraData.putInt("ITEM_TEXT_COLOR",
                    R.color.custom_actionbar_bg_color);
            titleExtraData.putInt("ITEM_TEXT_SIZE",
                    R.dimen.activity_settings_item_second_line_text_size);
            titleExtraData.putInt("ITEM_HEIGHT",
                    R.dimen.activity_settings_item_one_lines_height);
            titleExtraData.putInt("ITEM_ADD_PADDING_TOP",
                    R.dimen.activity_settings_item_first_padding);
            titleExtraData.putString("ITEM_TEXT_TYPEFACE",
                    "fonts/roboto-medium.ttf");

            settingsItem.setExtraData(titleExtraData);
            listOfSettings.add(settingsItem);
        }
        // Per-account rows always start at NEVER; only the all-accounts row reads the stored
        // setting.
        UserAppSettings.SyncFrequency syncFrequency = UserAppSettings.SyncFrequency.NEVER;

        if (account == null) {
            syncFrequency = M2WUserSettingsWrapper.getSyncFrequency(this);
        }
        settingsItem = new SettingsItem(SettingsViewModel.Mail.SyncFrequency.SYNC_FREQUENCY,
                2,
                getResources().getString(R.string.sync_frequency_responder_settings_sync_frequency),
                syncFrequency.getName(this),
                false);
        // The background drawable is optional, but bottom padding is added to every frequency row.
        if (isBackgroundNeeded) {
            settingsItemExtraData.putInt("ITEM_BACKGROUND",
                    R.drawable.settings_item_one_line_with_switch_bg_selector);
        }
        settingsItemExtraData.putInt("ITEM_ADD_PADDING_BOTTOM",
                R.dimen.activity_settings_item_first_padding);
        if (account != null) {
            // Storing the member id is what later tells showDialogSyncFrequency and
            // saveSyncFrequency that the row belongs to one account.
            settingsItemExtraData.putLong(EXTRA_KEY_ACC_MEMBER_ID, account.getMemberId());
        }
        settingsItem.setExtraData(settingsItemExtraData);
        listOfSettings.add(settingsItem);
    }

    @Override
    public void onClick(RecyclerView.ViewHolder holder, SettingsItem item) {
        if (item.getItemType() == SettingsViewModel.Mail.SyncFrequency.CUSTOMIZE_PER_ACCOUNT) {
            // Keeps the first entry and deletes everything after it by removing index 1 again and
            // again. The checked state then picks which cached rows are appended.
            while (m_Adapter.getListOfSettings().size() != 1) {
                m_Adapter.getListOfSettings().remove(1);
            }
            if (item.isChecked()) {
                m_Adapter.getListOfSettings().addAll(settingsItemsByAccounts);
            } else {
                m_Adapter.getListOfSettings().addAll(settingsItemsGeneral);
            }
            m_Adapter.notifyDataSetChanged();
        } else if (item.getItemType() == SettingsViewModel.Mail.SyncFrequency.SYNC_FREQUENCY) {
            showDialogSyncFrequency(item);
        }
    }

    @Override
    public void onLongClick(RecyclerView.ViewHolder holder, SettingsItem item) {
        // nothing to do here
    }

    /**
     * Option labels follow SyncFrequency.values() order, so a dialog position is an index into
     * that order.
     */
    private void showDialogSyncFrequency(SettingsItem item) {
        ArrayList<String> sync = new ArrayList<>();
        UserAppSettings.SyncFrequency[] allSyncFrequency = UserAppSettings.SyncFrequency.values();
        for (UserAppSettings.SyncFrequency syncFrequency : allSyncFrequency) {
            sync.add(syncFrequency.getName(this));
        }
        // For the all-accounts row, the preselected option is the stored frequency's ordinal;
        // per-account rows always preselect position 0.
        int chosenPosition = (item.getExtraData().getLong(EXTRA_KEY_ACC_MEMBER_ID, -1) == -1) ?
                M2WUserSettingsWrapper.getSyncFrequency(this).ordinal() : 0;
        // With the OK button off and the dialog closing after a tap, one tap both picks and saves
        // the value.
        new ListSingleChoiceDialog.ListSingleChoiceDialogBuilder(
                getResources().getString(R.string.sync_frequency_responder_settings_sync_frequency),
                sync)
                .addOnItemClickListener((position) -> saveSyncFrequency(position, sync, item))
                .enableOkBtn(false)
                .dismissDialogAfterItemClick(true)
                .chosenPosition(chosenPosition)
                .build(this).show();
    }

    /**
     * Turns the tapped position back into a SyncFrequency with getByPositionInList, then updates
     * the row's displayed text from the same label list the dialog showed.
     */
    private void saveSyncFrequency(int position,
                                   ArrayList<String> arrayFrequency,
                                   SettingsItem item) {
        UserAppSettings.SyncFrequency syncFrequency = UserAppSettings.SyncFrequency.
                getByPositionInList(position);
        // Only the all-accounts row is saved and pushed to SyncUtils.updateSyncFrequency.
        // Per-account rows change only their displayed second line here.
        if (item.getExtraData().getLong(EXTRA_KEY_ACC_MEMBER_ID, -1) == -1) {
            M2WUserSettingsWrapper.setSyncFrequency(this, syncFrequency);
            SyncUtils.updateSyncFrequency(this);
        }
        // The label comes from arrayFrequency at the tapped position, so it matches the text the
        // user picked in the dialog.
        item.setSecondLine(arrayFrequency.get(position));
        m_Adapter.notifyDataSetChanged();
    }
}
