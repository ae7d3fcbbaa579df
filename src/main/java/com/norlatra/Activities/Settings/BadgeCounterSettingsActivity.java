/*
 * Edits the app icon badge counter settings. The list holds the show badge switch at index 0, the
 * all accounts switch at index 1, one row per enabled account while all accounts is off, and the
 * new emails only row last. onResume rebuilds the list from M2WUserSettingsWrapper and
 * AccountEngine and refills settingsItemsByAccounts, which showAccounts reinserts when all
 * accounts is turned off. onClick writes each change back and adjusts other rows in place, relying
 * on this fixed layout: every row after index 0 follows the show badge switch, and the last row is
 * always new emails only.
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
import com.norlatra.ToolsAndConstants.Badge;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class BadgeCounterSettingsActivity extends BasicSettingsActivity implements SettingsListAdapter.IOnItemClickListener {

    /**
     * Key under which each account row's extra data carries the account member id. It has the same
     * string as the base class constant of the same name.
     */
    public static final String EXTRA_KEY_ACC_MEMBER_ID = "EXTRA_KEY_ACC_MEMBER_ID";

    private SettingsListAdapter m_Adapter = null;
    /**
     * Per-account rows from the latest initContent call. They are kept even while hidden, so
     * showAccounts can put the same objects back without reloading accounts.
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
        m_Adapter.setListOfSettings(initContent());
        m_Adapter.setMode(isDarkMode);
        m_Adapter.notifyDataSetChanged();
    }

    private void initActivity()
    {
        CustomActionBar customActionBar = (CustomActionBar) findViewById(R.id.CustomActionBar);
        customActionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
        customActionBar.setTitle(R.string.badge_counter_settings_activity_name);

        customActionBar.setOnUpButtonClickListener((view)-> onBackPressed());

        RecyclerView listOfOptions = (RecyclerView)findViewById(R.id.RecyclerViewSettingsList);


        RecyclerView.LayoutManager layoutManager = new WrapContentLinearLayoutManager(BadgeCounterSettingsActivity.this, LinearLayoutManager.VERTICAL, false);
        listOfOptions.setLayoutManager(layoutManager);
        m_Adapter = new SettingsListAdapter(BadgeCounterSettingsActivity.this);
        m_Adapter.setOnItemClickListener(BadgeCounterSettingsActivity.this);
        listOfOptions.setAdapter(m_Adapter);
    }

    private ArrayList<SettingsItem> initContent()
    {
        // Cleared first because onResume calls this again; without it, account rows would pile up
        // on each resume.
        settingsItemsByAccounts.clear();

        ArrayList<SettingsItem> retList = new ArrayList<>();

        SettingsItem oItem = new SettingsItem(SettingsViewModel.Mail.BadgeCounter.SHOW_BADGE_COUNTER, 4, getString(R.string.badge_counter_settings_show_badge_counter), "",  M2WUserSettingsWrapper.getIsShowBadgeCounter(this));
        Bundle oBundle = new Bundle();
        oBundle.putInt("ITEM_BACKGROUND", R.drawable.settings_item_one_line_with_switch_bg_selector);
        oItem.setExtraData(oBundle);
        retList.add(oItem);

        // Reuses the same Bundle instance as the first row, so both switches share one extra data
        // object.
        SettingsItem oAllAccBadgeCounter = new SettingsItem(SettingsViewModel.Mail.BadgeCounter.ALL_ACCOUNTS, 4, getString(R.string.badge_counter_settings_all_account), "", M2WUserSettingsWrapper.getIsAllAccountBadgeCounter(this));
        oAllAccBadgeCounter.setExtraData(oBundle);
        retList.add(oAllAccBadgeCounter);

        AccountEngine accountEngine = new AccountEngine();
        List<Account> arrAccs = accountEngine.getAllEnabledAccounts();
        for (int i = 0; i < arrAccs.size(); i++) {
            Account oAcc = arrAccs.get(i);
            createEntityOfSettings(settingsItemsByAccounts, oAcc);
        }
        // Account rows are built every time but added only while the all accounts switch is off.
        if(!oAllAccBadgeCounter.isChecked())
            retList.addAll(settingsItemsByAccounts);

        // This row must stay last, because onClick and showAccounts address it as the final
        // position.
        retList.add(new SettingsItem(SettingsViewModel.Mail.BadgeCounter.NEW_EMAILS_ONLY, 7, getString(R.string.badge_counter_settings_new_emails_only), getString(R.string.badge_counter_settings_count_for_emails_you_have_not_seen), M2WUserSettingsWrapper.getIsShowNewEmailOnlyBadgeCounter(this)));

        // The loop starts at 1 so the show badge switch itself stays enabled; every other row,
        // account rows included, follows its state.
        for (int i = 1; i < retList.size(); i++) {
            retList.get(i).setEnabled(oItem.isChecked());
        }

        return retList;
   }

    /**
     * Adds one row per account, titled with its email, which onClick later passes to AccountEngine
     * to identify the account. Null accounts are skipped.
     */
    private void createEntityOfSettings(ArrayList<SettingsItem> container, Account oAcc) {
        if(oAcc == null) return;

        SettingsItem oItem = new SettingsItem(SettingsViewModel.Mail.BadgeCounter.ACCOUNT, 3, oAcc.getAccountEmail(), "", oAcc.isShowBadgeCounter());
        addAccountDataToSettingsItem(oItem, oAcc);
        container.add(oItem);
    }

    private void addAccountDataToSettingsItem(SettingsItem oSettingsItem, Account oAcc) {
        if(oAcc != null) {
            Bundle oBundle = new Bundle();
            // Stores the member id so the row carries its account's id alongside the email title.
            oBundle.putLong(EXTRA_KEY_ACC_MEMBER_ID, oAcc.getMemberId());
            oSettingsItem.setExtraData(oBundle);
        }
    }

    @Override
    public void onClick(RecyclerView.ViewHolder holder, SettingsItem oSettingsItem) {
        if(oSettingsItem.getItemType() == SettingsViewModel.Mail.BadgeCounter.ALL_ACCOUNTS) {
            // The argument is the negated new state: turning all accounts on hides the per-account
            // rows, and turning it off shows them again.
            showAccounts(!oSettingsItem.isChecked());
            M2WUserSettingsWrapper.setIsAllAccountBageCounter(this, oSettingsItem.isChecked());
        }else if(oSettingsItem.getItemType() == SettingsViewModel.Mail.BadgeCounter.SHOW_BADGE_COUNTER){
            disableElements(!oSettingsItem.isChecked());

            // Turning the badge off also sets the displayed badge count to 0.
            if(!oSettingsItem.isChecked())
                Badge.setBadge(this, 0L);

            M2WUserSettingsWrapper.setIsShowBageCounter(this, oSettingsItem.isChecked());

            // disableElements has just enabled every row. The last row, new emails only, is then
            // re-enabled only if all accounts is on or at least one account shows badges. Example:
            // with all accounts off and no account selected, it ends up disabled.
            if(oSettingsItem.isChecked()) {
                AccountEngine accountEngine = new AccountEngine();
                boolean state = M2WUserSettingsWrapper.getIsAllAccountBadgeCounter(this) || (accountEngine.getAccountsForShowingBadges().size() > 0);
                int nIndant = m_Adapter.getListOfSettings().size() - 1;
                m_Adapter.getListOfSettings().get(nIndant).setEnabled(state);
                m_Adapter.notifyItemChanged(nIndant);
            }
        }else if(oSettingsItem.getItemType() == SettingsViewModel.Mail.BadgeCounter.ACCOUNT){
            // The row's first line is the account email set in createEntityOfSettings.
            String sAccEmail = oSettingsItem.getFirstLine();
            boolean bState = oSettingsItem.isChecked();
            AccountEngine accountEngine = new AccountEngine();
            accountEngine.setIsShowBadgeCountForAccount(sAccEmail, bState);
            // New emails only stays enabled while at least one account still shows badges.
            boolean state = accountEngine.getAccountsForShowingBadges().size() > 0;
            int nIndant = m_Adapter.getListOfSettings().size() - 1;
            m_Adapter.getListOfSettings().get(nIndant).setEnabled(state);
            m_Adapter.notifyItemChanged(nIndant);
            Log.d("accountEngine", "accountEngine.getAccountsForShowingBadges().size()>0 ->" + state + "<<>>" + nIndant);
        }else if(oSettingsItem.getItemType() == SettingsViewModel.Mail.BadgeCounter.NEW_EMAILS_ONLY){
            M2WUserSettingsWrapper.setIsShowNewEmailOnlyBageCounter(this, oSettingsItem.isChecked());
        }
    }

    @Override
    public void onLongClick(RecyclerView.ViewHolder holder, SettingsItem oSettingsItem) {

    }

    private void showAccounts(boolean bState)
    {
        // account items start after the "show badge" and "all accounts" switches
        while (m_Adapter.getListOfSettings().size() != 3) {
            // Position 2 is removed and notified repeatedly until only the two switches and the
            // final new emails only row remain.
            m_Adapter.getListOfSettings().remove(2);
            m_Adapter.notifyItemRemoved(2);
        }
        if(bState){
            // Reinserts the rows saved by initContent right after the two switches and notifies
            // the inserted range. New emails only is then enabled just when some account shows
            // badges.
            m_Adapter.getListOfSettings().addAll(2, settingsItemsByAccounts);
            m_Adapter.notifyItemRangeInserted(2, settingsItemsByAccounts.size());
            AccountEngine accountEngine = new AccountEngine();
            boolean state = accountEngine.getAccountsForShowingBadges().size() > 0;
            m_Adapter.getItemByType(SettingsViewModel.Mail.BadgeCounter.NEW_EMAILS_ONLY).setEnabled(state);
            m_Adapter.notifyItemChanged(m_Adapter.getItemPositionByType(SettingsViewModel.Mail.BadgeCounter.NEW_EMAILS_ONLY));

        }else{
            // With all accounts on, new emails only is always enabled.
            int nIndant = m_Adapter.getListOfSettings().size() - 1;
            m_Adapter.getListOfSettings().get(nIndant).setEnabled(true);
            m_Adapter.notifyItemChanged(nIndant);
        }
    }

    /**
     * Sets every row after index 0 to the opposite of bState. onClick passes the negated switch
     * state, so rows end up enabled exactly when the show badge switch is checked.
     */
    private void disableElements(boolean bState)
    {
        for (int i = 1; i < m_Adapter.getListOfSettings().size(); i++) {
            m_Adapter.getListOfSettings().get(i).setEnabled(!bState);
            m_Adapter.notifyItemChanged(i);
        }
    }
}
