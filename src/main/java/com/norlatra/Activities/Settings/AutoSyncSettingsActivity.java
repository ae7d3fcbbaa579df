/*
 * Shows and edits an account's automatic sync settings, which are stored as user data strings on
 * an Android AccountManager account. On every resume, initContent reads those values, writes
 * defaults for missing or unreadable ones, and builds four rows: an on/off switch, the sync
 * frequency, and Wi-Fi and mobile-data summaries. Clicking the switch stores ON or OFF, enables or
 * greys out the other three rows, and reschedules sync through setupPeriodicSync. The frequency
 * row opens a list dialog whose OK callback saves the choice and reschedules, and the two network
 * rows open a separate screen. The account fields are set in initContent, so every click handler
 * depends on it having already run with an account present.
 */
package com.norlatra.Activities.Settings;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.SettingsListAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Dialogs.ListDialogFragment;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.AccountDataKeys;

import java.util.ArrayList;

/**
 * Acts as its own row click listener and dialog callback, so both the adapter and the frequency
 * dialog report back into this instance.
 */
public class AutoSyncSettingsActivity extends BasicSettingsActivity
        implements SettingsListAdapter.IOnItemClickListener, ListDialogFragment.ICallback {

    /**
     * Created once in initActivity; onResume replaces its whole list each time, so the rows always
     * reflect the latest stored values.
     */
    private SettingsListAdapter m_Adapter = null;

    /**
     * Assigned afresh by initContent on every resume; stays null if the first resume finds no
     * account, because initContent finishes before reaching the assignment.
     */
    private AccountManager m_AccountManager;
    /**
     * Built from the signed-in account's email and the app's account type string; this pair is the
     * key for every getUserData, setUserData and ContentResolver sync call here.
     */
    private Account m_Account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);
        // Must run before onResume, which relies on m_Adapter already existing.
        initActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilding here rather than in onCreate picks up changes made in
        // AutoSyncWhenUsingSettingsActivity once the user comes back to this screen.
        m_Adapter.setListOfSettings(
                initContent()
        );
        m_Adapter.setMode(isDarkMode);
        m_Adapter.notifyDataSetChanged();
    }

    private void initActivity() {
        CustomActionBar actionBar = findViewById(R.id.CustomActionBar);
        actionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
        actionBar.setTitle(R.string.auto_sync_settings_activity_name);
        actionBar.setOnUpButtonClickListener(view -> onBackPressed());
        RecyclerView rv_list = findViewById(R.id.RecyclerViewSettingsList);
        rv_list.setLayoutManager(
                new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        );
        // With no item animator, the per-row notifyItemChanged calls in onClick redraw rows
        // without change animations.
        rv_list.setItemAnimator(null);
        m_Adapter = new SettingsListAdapter(this);
        m_Adapter.setOnItemClickListener(this);
        rv_list.setAdapter(m_Adapter);
    }

    private ArrayList<SettingsItem> initContent() {
        ArrayList<SettingsItem> list = new ArrayList<>();

        // Without an account there is nothing to read, so the screen closes and the adapter
        // receives an empty list.
        if (getAccount() == null) {
            finish();
            return list;
        }
        m_AccountManager = AccountManager.get(this);
        m_Account = new Account(getAccount().getAccountEmail(), getString(R.string.account_type));

        String enableAutoSync = m_AccountManager.getUserData(
                m_Account,
                "ACCOUNT_AUTO_SYNC_DATA_ENABLED"
        );
        // Only the exact string ON counts as enabled; a missing key or any other value reads as
        // off.
        boolean isEnableAutoSync = enableAutoSync != null
                && enableAutoSync.equals("ON");

        SettingsItem enableAutoSyncItem = new SettingsItem(
                SettingsViewModel.Accounts.Account.Sync.AutoSync.ENABLE_AUTO_SYNC,
                4,
                getResources().getString(R.string.auto_sync_settings_enable),
                "",
                isEnableAutoSync
        );
        // Padding and background resource ids travel in the item's extra data bundle; only the
        // switch row gets them.
        Bundle accountBundle = new Bundle();
        accountBundle.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
        accountBundle.putInt("ITEM_ADD_PADDING_BOTTOM", R.dimen.activity_settings_item_first_padding);
        accountBundle.putInt(
                "ITEM_BACKGROUND",
                R.drawable.settings_item_one_line_with_switch_bg_selector
        );
        enableAutoSyncItem.setExtraData(accountBundle);

        String frequencyString = m_AccountManager.getUserData(
                m_Account,
                "ACCOUNT_AUTO_SYNC_DATA_FREQUENCY_VALUE"
        );
        AccountDataKeys.AccountSyncFrequency accountSyncFrequencyValue;
        // A missing value, or one that names no AccountSyncFrequency constant, falls back to
        // EVERY_30_MINUTES, and that default is written back so later reads find a valid name.
        if (frequencyString != null) {
            try {
                accountSyncFrequencyValue = AccountDataKeys.AccountSyncFrequency.valueOf(
                        frequencyString
                );
            } catch (IllegalArgumentException e) {
                accountSyncFrequencyValue = AccountDataKeys.AccountSyncFrequency.EVERY_30_MINUTES;
                m_AccountManager.setUserData(
                        m_Account,
                        "ACCOUNT_AUTO_SYNC_DATA_FREQUENCY_VALUE",
                        accountSyncFrequencyValue.name()
                );
            }
        } else {
            accountSyncFrequencyValue = AccountDataKeys.AccountSyncFrequency.EVERY_30_MINUTES;
            m_AccountManager.setUserData(
                    m_Account,
                    "ACCOUNT_AUTO_SYNC_DATA_FREQUENCY_VALUE",
                    accountSyncFrequencyValue.name()
            );
        }
        SettingsItem frequencyItem = new SettingsItem(
                SettingsViewModel.Accounts.Account.Sync.AutoSync.AUTO_SYNC_FREQUENCY,
                2,
                getResources().getString(R.string.auto_sync_settings_frequency),
                accountSyncFrequencyValue.getName(this),
                false
        );
        // The three dependent rows follow the switch and stay disabled while auto-sync is off.
        frequencyItem.setEnabled(enableAutoSyncItem.isChecked());

        // Wi-Fi passes true and mobile data passes false, so on a first visit Wi-Fi starts ON
        // syncing everything and mobile data starts OFF.
        String usingWIFISettings = getSecondLineUsing(
                true,
                "ACCOUNT_AUTO_SYNC_DATA_USING_WIFI_ENABLE",
                "ACCOUNT_AUTO_SYNC_DATA_MASK_WIFI"
        );
        SettingsItem whenUsingWIFIMobile = new SettingsItem(
                SettingsViewModel.Accounts.Account.Sync.AutoSync.AUTO_SYNC_WHEN_USING_WIFI,
                2,
                getResources().getString(R.string.auto_sync_settings_wifi),
                usingWIFISettings,
                false
        );
        whenUsingWIFIMobile.setEnabled(enableAutoSyncItem.isChecked());

        String usingMobileSettings = getSecondLineUsing(
                false,
                "ACCOUNT_AUTO_SYNC_DATA_USING_MOBILE_ENABLE",
                "ACCOUNT_AUTO_SYNC_DATA_MASK_MOBILE"
        );
        SettingsItem whenUsingMobileData = new SettingsItem(
                SettingsViewModel.Accounts.Account.Sync.AutoSync.AUTO_SYNC_WHEN_USING_MOBILE_DATA,
                2,
                getResources().getString(R.string.auto_sync_settings_mobile),
                usingMobileSettings,
                false
        );
        whenUsingMobileData.setEnabled(enableAutoSyncItem.isChecked());

        // Order matters: onClick assumes the switch is at index 0 and the dependent rows follow
        // it.
        list.add(enableAutoSyncItem);
        list.add(frequencyItem);
        list.add(whenUsingWIFIMobile);
        list.add(whenUsingMobileData);

        return list;
    }

    /**
     * Returns the summary line for one network type and repairs missing keys along the way.
     * Example: main ON with mask 5 is neither everything nor 0, so createStringByMaskInfo lists
     * the flags 1 and 4, which are contacts and photos.
     */
    private String getSecondLineUsing(boolean defaultDataSettings, String mainKey, String maskKey) {
        String mainResult;
        String maskResult;

        mainResult = m_AccountManager.getUserData(m_Account, mainKey);
        maskResult = m_AccountManager.getUserData(m_Account, maskKey);

        String secondLine;
        if (mainResult != null) {
            if (mainResult.equals("ON")) {
                if (maskResult != null) {
                    int mask = Integer.parseInt(maskResult);
                    // 31 = every data type bit set
                    if (AccountDataKeys.AutoSyncDataMaskManager.isContains(31, mask)) {
                        secondLine = getString(R.string.settings_everything);
                    } else if (mask == 0) {
                        secondLine = getString(R.string.settings_none);
                    } else {
                        secondLine = createStringByMaskInfo(mask);
                    }
                } else {
                    // Main is ON but no mask is stored, so a 0 mask is saved and the row reads as
                    // off.
                    m_AccountManager.setUserData(
                            m_Account,
                            maskKey,
                            String.valueOf(0)
                    );
                    secondLine = getString(R.string.settings_off);
                }
            } else {
                secondLine = getString(R.string.settings_off);
                // While off, an existing mask is left untouched; only a missing mask is filled
                // with 0.
                if (maskResult == null) {
                    m_AccountManager.setUserData(
                            m_Account,
                            maskKey,
                            String.valueOf(0)
                    );
                }
            }
        } else {
            // No stored main key means first use; both keys are written so that later visits take
            // the branches above.
            if (defaultDataSettings) {
                //Make enable with mask = everything
                m_AccountManager.setUserData(
                        m_Account,
                        maskKey,
                        String.valueOf(31)
                );
                m_AccountManager.setUserData(
                        m_Account,
                        mainKey,
                        "ON"
                );
                secondLine = getString(R.string.settings_everything);
            } else {
                //Make disable with mask = 0
                m_AccountManager.setUserData(
                        m_Account,
                        maskKey,
                        String.valueOf(0)
                );
                m_AccountManager.setUserData(
                        m_Account,
                        mainKey,
                        "OFF"
                );
                secondLine = getString(R.string.settings_off);
            }
        }

        return secondLine;
    }

    /**
     * Builds a readable list from the five flags 1, 2, 4, 8 and 16 (contacts, calendars, photos,
     * videos, documents), always in that fixed order. Precondition: at least one of these flags is
     * set in mask, otherwise it throws IllegalArgumentException.
     */
    private String createStringByMaskInfo(int mask) {
        ArrayList<String> separatedUsingItems = new ArrayList<>();

        if (AccountDataKeys.AutoSyncDataMaskManager.isContains(
                1,
                mask
        )) {
            separatedUsingItems.add(getString(R.string.sync_settings_contacts));
        }
        if (AccountDataKeys.AutoSyncDataMaskManager.isContains(
                2,
                mask
        )) {
            separatedUsingItems.add(getString(R.string.sync_settings_calendars));
        }
        if (AccountDataKeys.AutoSyncDataMaskManager.isContains(
                4,
                mask
        )) {
            separatedUsingItems.add(getString(R.string.sync_settings_photos));
        }
        if (AccountDataKeys.AutoSyncDataMaskManager.isContains(
                8,
                mask
        )) {
            separatedUsingItems.add(getString(R.string.sync_settings_videos));
        }
        if (AccountDataKeys.AutoSyncDataMaskManager.isContains(
                16,
                mask
        )) {
            separatedUsingItems.add(getString(R.string.sync_settings_documents));
        }

        String result = "";
        if (separatedUsingItems.size() > 0) {
            // Join rule: the first name keeps its case, and later names are lower-cased and
            // prefixed with a space. A comma follows each name except the last two, which are
            // joined by " &". With names A, B, C this gives "A" + "," then " b" + " &" then " c",
            // so "A, b & c". Two names give "A & b", and one gives "A".
            for (int i = 0; i < separatedUsingItems.size(); i++) {
                if (i != 0) {
                    result += " " + separatedUsingItems.get(i).toLowerCase();
                } else {
                    result += separatedUsingItems.get(i);
                }
                if (i != separatedUsingItems.size() - 1) {
                    if (i == separatedUsingItems.size() - 2) {
                        result += " &";
                    } else {
                        result += ",";
                    }
                }
            }
        } else {
            throw new IllegalArgumentException("Mask is empty; mask = " + mask);
        }

        return result;
    }

    @Override
    public void onClick(RecyclerView.ViewHolder viewHolder, SettingsItem selectedItem) {
        // Takes the checked state the adapter reports on the item as the new switch value.
        if (selectedItem.getItemType() == SettingsViewModel.Accounts.Account.Sync.AutoSync.ENABLE_AUTO_SYNC) {
            // Starts at 1 to skip the switch row itself at index 0.
            for (int i = 1; i < m_Adapter.getListOfSettings().size(); i++) {
                m_Adapter.getListOfSettings().get(i).setEnabled(selectedItem.isChecked());
                m_Adapter.notifyItemChanged(i);
            }
            String value;
            if (selectedItem.isChecked()) {
                value = "ON";
            } else {
                value = "OFF";
            }
            m_AccountManager.setUserData(
                    m_Account,
                    "ACCOUNT_AUTO_SYNC_DATA_ENABLED",
                    value
            );
            // Uses the same read-and-repair of the stored frequency as initContent, so periodic
            // sync is always scheduled with a valid value.
            String frequencyString = m_AccountManager.getUserData(
                    m_Account,
                    "ACCOUNT_AUTO_SYNC_DATA_FREQUENCY_VALUE"
            );
            AccountDataKeys.AccountSyncFrequency frequency;
            if (frequencyString != null) {
                try {
                    frequency = AccountDataKeys.AccountSyncFrequency.valueOf(frequencyString);
                } catch (IllegalArgumentException e) {
                    frequency = AccountDataKeys.AccountSyncFrequency.EVERY_30_MINUTES;
                    m_AccountManager.setUserData(
                            m_Account,
                            "ACCOUNT_AUTO_SYNC_DATA_FREQUENCY_VALUE",
                            frequency.name()
                    );
                }
            } else {
                frequency = AccountDataKeys.AccountSyncFrequency.EVERY_30_MINUTES;
                m_AccountManager.setUserData(
                        m_Account,
                        "ACCOUNT_AUTO_SYNC_DATA_FREQUENCY_VALUE",
                        frequency.name()
                );
            }
            // Reapplies the automatic-sync flag to all five authorities, using the current
            // frequency.
            setupPeriodicSync(selectedItem.isChecked(), frequency);
        } else if (selectedItem.getItemType() == SettingsViewModel.Accounts.Account.Sync.AutoSync.AUTO_SYNC_FREQUENCY) {
            showFrequencyDialog();
        } else if (selectedItem.getItemType() == SettingsViewModel.Accounts.Account.Sync.AutoSync.AUTO_SYNC_WHEN_USING_WIFI) {
            // EXTRA_KEY_USING_OBJECT tells the next screen which network it edits: 0 here for
            // Wi-Fi, 1 below for mobile data.
            Intent autoSyncWhenUseIntent = new Intent(this, AutoSyncWhenUsingSettingsActivity.class);
            autoSyncWhenUseIntent.putExtra(
                    "EXTRA_KEY_ACC_MEMBER_ID",
                    getAccount().getMemberId()
            );
            autoSyncWhenUseIntent.putExtra(
                    "EXTRA_KEY_USING_OBJECT",
                    0
            );
            startActivity(autoSyncWhenUseIntent);
        } else if (selectedItem.getItemType() == SettingsViewModel.Accounts.Account.Sync.AutoSync.AUTO_SYNC_WHEN_USING_MOBILE_DATA) {
            Intent autoSyncWhenUseIntent = new Intent(this, AutoSyncWhenUsingSettingsActivity.class);
            autoSyncWhenUseIntent.putExtra(
                    "EXTRA_KEY_ACC_MEMBER_ID",
                    getAccount().getMemberId()
            );
            autoSyncWhenUseIntent.putExtra(
                    "EXTRA_KEY_USING_OBJECT",
                    1
            );
            startActivity(autoSyncWhenUseIntent);
        }
    }

    /**
     * Long presses have no effect on this screen.
     */
    @Override
    public void onLongClick(RecyclerView.ViewHolder viewHolder, SettingsItem selectedItem) {

    }

    /**
     * Lists every AccountSyncFrequency in declaration order and preselects the stored one by its
     * ordinal. Unlike initContent, this method does not write an invalid stored value back.
     */
    private void showFrequencyDialog() {
        ArrayList<String> listOfItems = new ArrayList<>();
        for (AccountDataKeys.AccountSyncFrequency frequency : AccountDataKeys.AccountSyncFrequency.values()) {
            listOfItems.add(frequency.getName(this));
        }

        String frequencyString = m_AccountManager.getUserData(
                m_Account,
                "ACCOUNT_AUTO_SYNC_DATA_FREQUENCY_VALUE"
        );
        AccountDataKeys.AccountSyncFrequency frequency = AccountDataKeys.AccountSyncFrequency.EVERY_30_MINUTES;
        if (frequencyString != null) {
            try {
                frequency = AccountDataKeys.AccountSyncFrequency.valueOf(frequencyString);
            } catch (IllegalArgumentException e) {
                frequency = AccountDataKeys.AccountSyncFrequency.EVERY_30_MINUTES;
            }
        }
        int chosenPosition = frequency.ordinal();

        ListDialogFragment frequencyDialog = new ListDialogFragment();
        Bundle frequencyDialogArguments = new Bundle();
        frequencyDialogArguments.putString(
                "ARGS_ITITLE",
                getResources().getString(R.string.auto_sync_settings_frequency)
        );
        frequencyDialogArguments.putStringArrayList(
                "ARGS_ITEMS",
                listOfItems
        );
        // Type 0 comes back in okClick, where it routes the result to saveSyncFrequency.
        frequencyDialogArguments.putInt(
                "ARGS_TYPE",
                0
        );
        // The position is passed as a long, widened from the int ordinal.
        frequencyDialogArguments.putLong(
                "ARGS_CHOSEN_POSITION",
                chosenPosition
        );

        frequencyDialog.setArguments(frequencyDialogArguments);
        frequencyDialog.show(getSupportFragmentManager(), ListDialogFragment.TAG);
    }

    /**
     * Updates the frequency row's text from the dialog summary, stores the constant's name as user
     * data, then reschedules. The list position is mapped through getByPositionInList, so it has
     * to match the order in which showFrequencyDialog built the list.
     */
    private void saveSyncFrequency(int selectedItem, String summary) {
        SettingsItem item = m_Adapter.getItemByType(
                SettingsViewModel.Accounts.Account.Sync.AutoSync.AUTO_SYNC_FREQUENCY
        );
        item.setSecondLine(summary);
        m_Adapter.notifyDataSetChanged();
        AccountDataKeys.AccountSyncFrequency frequency = AccountDataKeys.AccountSyncFrequency.getByPositionInList(
                selectedItem
        );
        m_AccountManager.setUserData(
                m_Account,
                "ACCOUNT_AUTO_SYNC_DATA_FREQUENCY_VALUE",
                frequency.name()
        );
        //Turn auto-sync on and reschedule periodic sync with the new frequency
        setupPeriodicSync(true, frequency);
    }

    /**
     * For each of the five authorities read from string resources, this marks the account
     * syncable, sets automatic sync on or off, and registers a periodic sync every
     * frequency.getInSecond() seconds with empty extras. Because the extras are always an empty
     * bundle, ContentResolver treats a repeat call for the same account and authority as the same
     * periodic sync and updates its period instead of adding another.
     */
    private void setupPeriodicSync(boolean setSyncAutomatically, AccountDataKeys.AccountSyncFrequency frequency) {
        String systemContactsProvider = getString(R.string.system_contacts_provider_authority);
        String calendarProvider = getString(R.string.calendar_provider_authority);
        String mediaPhotosProvider = getString(R.string.media_photo_authority);
        String mediaVideosProvider = getString(R.string.media_video_authority);
        String mediaDocumentsProvider = getString(R.string.media_documents_authority);

        ContentResolver.setIsSyncable(m_Account, systemContactsProvider, 1);
        ContentResolver.setIsSyncable(m_Account, calendarProvider, 1);
        ContentResolver.setIsSyncable(m_Account, mediaPhotosProvider, 1);
        ContentResolver.setIsSyncable(m_Account, mediaVideosProvider, 1);
        ContentResolver.setIsSyncable(m_Account, mediaDocumentsProvider, 1);

        ContentResolver.setSyncAutomatically(
                m_Account,
                systemContactsProvider,
                setSyncAutomatically
        );
        ContentResolver.setSyncAutomatically(
                m_Account,
                calendarProvider,
                setSyncAutomatically
        );
        ContentResolver.setSyncAutomatically(
                m_Account,
                mediaPhotosProvider,
                setSyncAutomatically
        );
        ContentResolver.setSyncAutomatically(
                m_Account,
                mediaVideosProvider,
                setSyncAutomatically
        );
        ContentResolver.setSyncAutomatically(
                m_Account,
                mediaDocumentsProvider,
                setSyncAutomatically
        );

        ContentResolver.addPeriodicSync(
                m_Account,
                systemContactsProvider,
                new Bundle(),
                frequency.getInSecond()
        );
        ContentResolver.addPeriodicSync(
                m_Account,
                calendarProvider,
                new Bundle(),
                frequency.getInSecond()
        );
        ContentResolver.addPeriodicSync(
                m_Account,
                mediaPhotosProvider,
                new Bundle(),
                frequency.getInSecond()
        );
        ContentResolver.addPeriodicSync(
                m_Account,
                mediaVideosProvider,
                new Bundle(),
                frequency.getInSecond()
        );
        ContentResolver.addPeriodicSync(
                m_Account,
                mediaDocumentsProvider,
                new Bundle(),
                frequency.getInSecond()
        );
    }

    /**
     * A tap on a list entry is ignored; the choice takes effect only when okClick fires.
     */
    @Override
    public void itemClick(int position, int type) {}

    @Override
    public void okClick(int selectedItem, int type, String summary, long id) {
        // Only type 0, the frequency dialog, is handled here.
        if (type == 0) {
            saveSyncFrequency(selectedItem, summary);
        }
    }
}
