/*
 * Shows and edits the auto-sync options for one connection kind, Wi-Fi or mobile, chosen by an
 * intent extra and held in m_nCurrentObjectInUse. onCreate reads that extra and builds the Android
 * account to edit. initActivity sets up the action bar and list once, and each onResume rebuilds
 * the rows from that account's user data. A master switch row comes first, followed by per-type
 * rows whose enabled state follows it. onClick writes the changed switch or type mask straight
 * back to the same user data keys.
 */
package com.norlatra.Activities.Settings;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.SettingsListAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.AccountDataKeys;

import java.util.ArrayList;

public class AutoSyncWhenUsingSettingsActivity extends BasicSettingsActivity implements SettingsListAdapter.IOnItemClickListener {

    /**
     * Intent extra holding USING_OBJECT_WIFI or USING_OBJECT_MOBILE; when the extra is missing,
     * the screen falls back to Wi-Fi.
     */
    public static final String EXTRA_KEY_USING_OBJECT = "EXTRA_KEY_USING_OBJECT";

    public static final int USING_OBJECT_WIFI = 0;
    public static final int USING_OBJECT_MOBILE = 1;

    private AccountManager m_AccountManager;
    private Account m_Account;
    /**
     * Selects which pair of user data keys, enable flag and mask, both initContent and onClick
     * read and write. Any value other than the two constants leaves the title as "error", skips
     * every read and write, and starts every switch off.
     */
    private int m_nCurrentObjectInUse = USING_OBJECT_WIFI;

    /**
     * Created in initActivity during onCreate, which runs before the first onResume uses it.
     */
    private SettingsListAdapter m_Adapter = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);

        Intent intent = getIntent();
        m_nCurrentObjectInUse = intent.getIntExtra(EXTRA_KEY_USING_OBJECT, USING_OBJECT_WIFI);

        m_AccountManager = AccountManager.get(AutoSyncWhenUsingSettingsActivity.this);
        // User data below is read and written against this account name (the app account's email)
        // and this account type.
        m_Account = new Account(getAccount().getAccountEmail(), getString(R.string.account_type));

        initActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding the rows on every resume picks up values stored since the screen was last
        // shown, and the dark mode flag is reapplied at the same time.
        m_Adapter.setListOfSettings(initContent());
        m_Adapter.setMode(isDarkMode);
        m_Adapter.notifyDataSetChanged();
    }

    private void initActivity()
    {
        CustomActionBar customActionBar = (CustomActionBar) findViewById(R.id.CustomActionBar);
        customActionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
        String name = "error";
        switch (m_nCurrentObjectInUse)
        {
            case USING_OBJECT_WIFI:
                name = getResources().getString(R.string.auto_sync_settings_wifi);
                break;
            case USING_OBJECT_MOBILE:
                name = getResources().getString(R.string.auto_sync_settings_mobile);
                break;
        }
        customActionBar.setTitle(name);
        customActionBar.setOnUpButtonClickListener((view)-> onBackPressed());

        RecyclerView listOfOptions = (RecyclerView)findViewById(R.id.RecyclerViewSettingsList);

        RecyclerView.LayoutManager layoutManager = new WrapContentLinearLayoutManager(AutoSyncWhenUsingSettingsActivity.this, LinearLayoutManager.VERTICAL, false);
        listOfOptions.setLayoutManager(layoutManager);
        listOfOptions.setItemAnimator(null);
        m_Adapter = new SettingsListAdapter(AutoSyncWhenUsingSettingsActivity.this);
        // Row clicks arrive in this activity's onClick.
        m_Adapter.setOnItemClickListener(AutoSyncWhenUsingSettingsActivity.this);
        listOfOptions.setAdapter(m_Adapter);
    }

    /**
     * Builds the rows from stored user data: the master switch first, then the contacts and
     * calendar rows. Both stored values must be present; if either the enable flag or the mask is
     * missing, every switch starts off. Example: enable "ON" with mask "3" gives bAllow true and
     * iMask 3, which isContains then tests against the contacts flag 1 and the calendar flag 2.
     */
    private ArrayList<SettingsItem> initContent()
    {
        ArrayList<SettingsItem> retList = new ArrayList<>();
        String title = "error";
        String description = "";

        String allow = null;
        String mask = null;

        if(getAccount() == null) finish();

        switch (m_nCurrentObjectInUse)
        {
            case USING_OBJECT_WIFI:
                title = getResources().getString(R.string.auto_sync_settings_allow_wifi);
                allow = m_AccountManager.getUserData(m_Account, "ACCOUNT_AUTO_SYNC_DATA_USING_WIFI_ENABLE");
                mask = m_AccountManager.getUserData(m_Account, "ACCOUNT_AUTO_SYNC_DATA_MASK_WIFI");
                break;
            case USING_OBJECT_MOBILE:
                title = getResources().getString(R.string.auto_sync_settings_allow_mobile);
                allow = m_AccountManager.getUserData(m_Account, "ACCOUNT_AUTO_SYNC_DATA_USING_MOBILE_ENABLE");
                mask = m_AccountManager.getUserData(m_Account, "ACCOUNT_AUTO_SYNC_DATA_MASK_MOBILE");
                break;
        }


        boolean bAllow = false;
        boolean bContacts = false;
        boolean bCalendar = false;
        boolean bPhoto = false;
        boolean bVideo = false;
        boolean bDocuments = false;

        // A mask that is not a decimal integer makes Integer.valueOf throw NumberFormatException
        // here.
        if(allow != null && mask != null) {
            // Only the exact string "ON" turns the switch on; "OFF" or any other value leaves it
            // off.
            bAllow = allow.equals("ON");
            int iMask = Integer.valueOf(mask);
            // Each data type has its own flag, 1, 2, 4, 8 or 16. These are the same values onClick
            // combines into or removes from the stored mask.
            bContacts = AccountDataKeys.AutoSyncDataMaskManager.isContains(1, iMask);
            bCalendar = AccountDataKeys.AutoSyncDataMaskManager.isContains(2, iMask);
            bPhoto = AccountDataKeys.AutoSyncDataMaskManager.isContains(4, iMask);
            bVideo = AccountDataKeys.AutoSyncDataMaskManager.isContains(8, iMask);
            bDocuments = AccountDataKeys.AutoSyncDataMaskManager.isContains(16, iMask);
        }

        // The master switch must stay at index 0, because onClick sets the enabled state of every
        // row from index 1 onward when it is toggled.
        SettingsItem oItem = new SettingsItem(SettingsViewModel.Accounts.Account.Sync.AutoSync.WhenUsing.ENABLE_AUTO_SYNC, 4, title, description, bAllow);
        Bundle oBundle = new Bundle();
        oBundle.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
        oBundle.putInt("ITEM_ADD_PADDING_BOTTOM", R.dimen.activity_settings_item_first_padding);
        oBundle.putInt("ITEM_BACKGROUND", R.drawable.settings_item_one_line_with_switch_bg_selector);
        oItem.setExtraData(oBundle);

        SettingsItem oSyncContacts = new SettingsItem(SettingsViewModel.Accounts.Account.Sync.AutoSync.WhenUsing.SYNC_CONTACTS, 3, getResources().getString(R.string.sync_settings_contacts), description, bContacts);
        // Type rows are enabled only while the master switch is on, the same rule onClick applies
        // when the master switch is toggled.
        oSyncContacts.setEnabled(oItem.isChecked());

        SettingsItem oSyncCalendar = new SettingsItem(SettingsViewModel.Accounts.Account.Sync.AutoSync.WhenUsing.SYNC_CALENDAR, 3, getResources().getString(R.string.sync_settings_calendars), description, bCalendar);
        oSyncCalendar.setEnabled(oItem.isChecked());


        retList.add(oItem);
        retList.add(oSyncContacts);
        retList.add(oSyncCalendar);
        return retList;
    }

    /**
     * Writes the clicked toggle back to account data. A mask that has not been stored yet counts
     * as 0, with no data types selected.
     */
    @Override
    public void onClick(RecyclerView.ViewHolder holder, SettingsItem oSettingsItem) {

        String allow = null;
        String sMask = null;

        // The mask is read again from user data rather than from the rows. As a result, the bits
        // for types with no row here (photo, video, documents) keep their stored values, and only
        // the clicked type's flag changes.
        switch (m_nCurrentObjectInUse)
        {
            case USING_OBJECT_WIFI:
                sMask = m_AccountManager.getUserData(m_Account, "ACCOUNT_AUTO_SYNC_DATA_MASK_WIFI");
                break;
            case USING_OBJECT_MOBILE:
                sMask = m_AccountManager.getUserData(m_Account, "ACCOUNT_AUTO_SYNC_DATA_MASK_MOBILE");
                break;
        }
        int iMask = 0;
        if(sMask != null && !sMask.isEmpty())
            iMask = Integer.parseInt(sMask);
        {

            // Toggling the master switch updates rows 1 onward in place, notifies each position,
            // and records the new enable flag. The mask is then written back unchanged.
            if(oSettingsItem.getItemType() == SettingsViewModel.Accounts.Account.Sync.AutoSync.WhenUsing.ENABLE_AUTO_SYNC) {
                for(int i = 1; i < m_Adapter.getListOfSettings().size(); i++)
                {
                    m_Adapter.getListOfSettings().get(i).setEnabled(oSettingsItem.isChecked());
                    m_Adapter.notifyItemChanged(i);
                }
                allow = oSettingsItem.isChecked() ? "ON" : "OFF";
            }else if(oSettingsItem.getItemType() == SettingsViewModel.Accounts.Account.Sync.AutoSync.WhenUsing.SYNC_CONTACTS){
                // Checking a row adds that type's flag to the mask, and unchecking removes it.
                // Example: with a stored mask of 3, unchecking contacts passes 1 and 3 to
                // removeMaskIfNeed.
                iMask = oSettingsItem.isChecked() ?
                        AccountDataKeys.AutoSyncDataMaskManager.combineMasks(1, iMask) :
                        AccountDataKeys.AutoSyncDataMaskManager.removeMaskIfNeed(1, iMask);
            }else if(oSettingsItem.getItemType() == SettingsViewModel.Accounts.Account.Sync.AutoSync.WhenUsing.SYNC_CALENDAR){
                iMask = oSettingsItem.isChecked() ?
                        AccountDataKeys.AutoSyncDataMaskManager.combineMasks(2, iMask) :
                        AccountDataKeys.AutoSyncDataMaskManager.removeMaskIfNeed(2, iMask);
            }else if(oSettingsItem.getItemType() == SettingsViewModel.Accounts.Account.Sync.AutoSync.WhenUsing.SYNC_PHOTO){
                iMask = oSettingsItem.isChecked() ?
                        AccountDataKeys.AutoSyncDataMaskManager.combineMasks(4, iMask) :
                        AccountDataKeys.AutoSyncDataMaskManager.removeMaskIfNeed(4, iMask);
            }else if(oSettingsItem.getItemType() == SettingsViewModel.Accounts.Account.Sync.AutoSync.WhenUsing.SYNC_VIDEO){
                iMask = oSettingsItem.isChecked() ?
                        AccountDataKeys.AutoSyncDataMaskManager.combineMasks(8, iMask) :
                        AccountDataKeys.AutoSyncDataMaskManager.removeMaskIfNeed(8, iMask);
            }else if(oSettingsItem.getItemType() == SettingsViewModel.Accounts.Account.Sync.AutoSync.WhenUsing.SYNC_DOCUMENTS){
                iMask = oSettingsItem.isChecked() ?
                        AccountDataKeys.AutoSyncDataMaskManager.combineMasks(16, iMask) :
                        AccountDataKeys.AutoSyncDataMaskManager.removeMaskIfNeed(16, iMask);
            }

            // The mask is written on every click, while the enable flag is written only when the
            // master switch set a value in allow.
            switch (m_nCurrentObjectInUse)
            {
                case USING_OBJECT_WIFI:
                    m_AccountManager.setUserData(m_Account,  "ACCOUNT_AUTO_SYNC_DATA_MASK_WIFI", String.valueOf(iMask));
                    if(allow != null)
                        m_AccountManager.setUserData(m_Account, "ACCOUNT_AUTO_SYNC_DATA_USING_WIFI_ENABLE", allow);
                    break;
                case USING_OBJECT_MOBILE:
                    m_AccountManager.setUserData(m_Account,  "ACCOUNT_AUTO_SYNC_DATA_MASK_MOBILE", String.valueOf(iMask));
                    if(allow != null)
                        m_AccountManager.setUserData(m_Account, "ACCOUNT_AUTO_SYNC_DATA_USING_MOBILE_ENABLE", allow);
                    break;

            }
        }

    }

    /**
     * Long presses have no effect on this screen.
     */
    @Override
    public void onLongClick(RecyclerView.ViewHolder holder, SettingsItem oSettingsItem) {

    }
}
