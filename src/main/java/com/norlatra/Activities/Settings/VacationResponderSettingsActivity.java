/*
 * Builds and shows the vacation responder settings list: a "customize per account" toggle, then
 * either one general "enter text" item or, for each enabled account, an email header row and a
 * text item. initContent fills both groups into fields on every onResume and returns the toggle
 * plus the group that matches m_IsCustomizePerAccount. onClick later swaps those cached groups
 * into the adapter's live list, behind the toggle, without rebuilding them. initActivity runs in
 * onCreate and must come before onResume, because onResume uses the adapter it creates.
 */
package com.norlatra.Activities.Settings;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.SettingsListAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel;
import com.norlatra.R;

import java.util.ArrayList;
import java.util.List;

public class VacationResponderSettingsActivity extends BasicSettingsActivity
                                           implements SettingsListAdapter.IOnItemClickListener
{
    /**
     * Key in a per-account text item's extra bundle that holds the member id of the account that
     * item belongs to.
     */
    public static final String EXTRA_KEY_ACC_MEMBER_ID = "EXTRA_KEY_ACC_MEMBER_ID";
    private SettingsListAdapter m_Adapter = null;
    /**
     * onClick updates this with the toggle's state, and initContent uses it as the toggle's
     * initial checked value.
     */
    private boolean m_IsCustomizePerAccount = false;
    /**
     * Cached items for each group; onClick adds these same item objects to the adapter's list, so
     * they must stay filled between rebuilds.
     */
    private ArrayList<SettingsItem> settingsItemsGeneral = new ArrayList<>();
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
        // The list is rebuilt on every resume, so account changes made elsewhere show up;
        // m_Adapter is already set because onCreate ran initActivity.
        m_Adapter.setListOfSettings(initContent());
        m_Adapter.setMode(isDarkMode);
        m_Adapter.notifyDataSetChanged();
    }

    private void initActivity()
    {
        CustomActionBar tLocB = findViewById(R.id.CustomActionBar);
        tLocB.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
        tLocB.setTitle(R.string.vacation_responder_settings_activity_name);
        tLocB.setOnUpButtonClickListener(v -> onBackPressed());

        RecyclerView tLocRecyclerViewSettingsList = findViewById(R.id.RecyclerViewSettingsList);
        // Vertical and not reversed, so items appear top to bottom in list order.
        LinearLayoutManager tLocLinearLayoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        tLocRecyclerViewSettingsList.setLayoutManager(tLocLinearLayoutManager);
        m_Adapter = new SettingsListAdapter(this);
        // With this activity registered as listener, clicks reach onClick, which handles only the
        // toggle item.
        m_Adapter.setOnItemClickListener(this);
        tLocRecyclerViewSettingsList.setAdapter(m_Adapter);
    }

    private ArrayList<SettingsItem> initContent()
    {
        // Both groups are cleared before refilling; otherwise each resume would append duplicates
        // that onClick would then show.
        settingsItemsByAccounts.clear();
        settingsItemsGeneral.clear();

        ArrayList<SettingsItem> tLocListSettingsItems = new ArrayList<>();

        // The toggle keeps its last chosen state, so the matching group is what shows after each rebuild.
        SettingsItem tLocSettingsItem = new SettingsItem(SettingsViewModel.Mail.VacationResponder.CUSTOMIZE_PER_ACCOUNT,
                                                         4,
                                                         getString(R.string.vacation_responder_settings_customize_per_account),
                                                         "",
                                                         m_IsCustomizePerAccount);

        // The toggle is the first row, so it gets both the top and bottom padding and the
        // switch-style row background.
        Bundle tLocExtraData = new Bundle();
        tLocExtraData.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
        tLocExtraData.putInt("ITEM_ADD_PADDING_BOTTOM", R.dimen.activity_settings_item_first_padding);
        tLocExtraData.putInt("ITEM_BACKGROUND", R.drawable.settings_item_one_line_with_switch_bg_selector);

        tLocSettingsItem.setExtraData(tLocExtraData);
        tLocListSettingsItems.add(tLocSettingsItem);

//Create settings for vacation responder
        createEntityOfSettings(settingsItemsGeneral, null, false);

//Get accounts
        AccountEngine tLocAccountEngine = new AccountEngine();
        List<Account> accounts = tLocAccountEngine.getAllEnabledAccounts();

        // The last account passes false, so its text item gets no background. With 3 accounts,
        // indices 0 and 1 pass true and index 2 passes false. With no accounts the per-account
        // group stays empty, and switching the toggle on shows only the toggle.
        for(int index = 0; index<accounts.size(); index++) {
            createEntityOfSettings(settingsItemsByAccounts,
                                   accounts.get(index),
                                   index == (accounts.size()-1) ? false: true);
        }

        // The toggle was just built from m_IsCustomizePerAccount, so this picks the group that
        // matches the stored choice.
        if(tLocSettingsItem.isChecked()) {
            tLocListSettingsItems.addAll(settingsItemsByAccounts);
        } else {
            tLocListSettingsItems.addAll(settingsItemsGeneral);
        }

        return tLocListSettingsItems;
    }

    /**
     * Appends one or two items to the given list. For a non-null account it adds a disabled header
     * row with the account email and then the text item carrying the member id. For null it adds
     * only the text item, with top padding of its own. The background goes on the text item only
     * when the flag is true, and every text item gets bottom padding.
     */
    private void createEntityOfSettings(ArrayList<SettingsItem> pListSettingsItems,
                                        Account pAccount,
                                        boolean pNecessaryToAddBackground)
    {
        Bundle tLocExtraData = new Bundle();
        if(pAccount != null) {
            // The id -1 and the disabled state make this a plain label row for the account, not a
            // setting.
            SettingsItem tLocSettingsItemAccountEmail = new SettingsItem(-1,
                                                                         1,
                                                                         pAccount.getAccountEmail(),
                                                                         "",
                                                                         false);
            tLocSettingsItemAccountEmail.setEnabled(false);
            Bundle tLocExtraDataAccountEmail = new Bundle();

            tLocExtraDataAccountEmail.putInt("ITEM_TEXT_COLOR", R.color.custom_actionbar_bg_color);
            tLocExtraDataAccountEmail.putInt("ITEM_TEXT_SIZE", R.dimen.activity_settings_item_second_line_text_size);
            tLocExtraDataAccountEmail.putInt("ITEM_HEIGHT", R.dimen.activity_settings_item_one_lines_height);
            tLocExtraDataAccountEmail.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
            tLocExtraDataAccountEmail.putString("ITEM_TEXT_TYPEFACE", "fonts/roboto-medium.ttf");
            tLocSettingsItemAccountEmail.setExtraData(tLocExtraDataAccountEmail);
            pListSettingsItems.add(tLocSettingsItemAccountEmail);
        } else {
            // The general item has no header row above it, so it takes the top padding itself.
            tLocExtraData.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
        }

        SettingsItem tLocSettingsItem = new SettingsItem(SettingsViewModel.Mail.VacationResponder.VACATION_RESPONDER_TEXT,
                                                         1,
                                                         getString(R.string.vacation_responder_settings_enter),
                                                         "",
                                                         false);

        if(pNecessaryToAddBackground) {
            tLocExtraData.putInt("ITEM_BACKGROUND", R.drawable.settings_item_one_line_with_switch_bg_selector);
        }

        tLocExtraData.putInt("ITEM_ADD_PADDING_BOTTOM", R.dimen.activity_settings_item_first_padding);

        if(pAccount != null) {
            // Only per-account text items carry the member id; the general item has none.
            tLocExtraData.putLong(EXTRA_KEY_ACC_MEMBER_ID, pAccount.getMemberId());
        }

        tLocSettingsItem.setExtraData(tLocExtraData);
        pListSettingsItems.add(tLocSettingsItem);
    }

    @Override
    public void onClick(RecyclerView.ViewHolder pViewHolder,
                        SettingsItem pSettingsItem)
    {
        if (pSettingsItem.getItemType() == SettingsViewModel.Mail.VacationResponder.CUSTOMIZE_PER_ACCOUNT) {
                // Removes every item after index 0, where initContent places the toggle, so only
                // the toggle remains before the new group is added.
                while (m_Adapter.getListOfSettings().size() != 1)
                {
                    m_Adapter.getListOfSettings().remove(1);
                }
                // The choice is stored so the next onResume rebuild shows the same group.
                m_IsCustomizePerAccount = pSettingsItem.isChecked();
                if(pSettingsItem.isChecked()) {
                    m_Adapter.getListOfSettings().addAll(settingsItemsByAccounts);
                } else {
                    m_Adapter.getListOfSettings().addAll(settingsItemsGeneral);
                }
                // A full refresh is used because rows were both removed and added.
                m_Adapter.notifyDataSetChanged();
        }
    }

    /**
     * Long clicks have no effect on this screen.
     */
    @Override
    public void onLongClick(RecyclerView.ViewHolder pViewHolder,
                            SettingsItem pSettingsItem)
    {

    }
}
