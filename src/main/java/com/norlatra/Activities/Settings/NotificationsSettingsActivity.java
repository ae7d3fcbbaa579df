/*
 * Builds and drives a notification settings screen backed by per-member notification records.
 * onCreate wires the action bar and list adapter, and onResume rebuilds the whole row list each
 * time the screen returns to the front. initContent always emits two fixed rows, then either a
 * general block stored under member id 0 or one block per enabled account, chosen by a stored
 * customize-per-account flag. Both blocks are cached in fields so the toggle can swap them without
 * reloading. Clicks write changes through NotificationSettingsDBWrapper, open sub-screens, or show
 * list dialogs whose results return through okClick and itemClick, with dialog type 4 for
 * vibration and 5 for light.
 */
package com.norlatra.Activities.Settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.SettingsListAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Dialogs.ListDialogFragment;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel;
import com.norlatra.Model.Notification;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.NotificationSettingsDBWrapper;
import com.norlatra.utils.Log;

import java.util.ArrayList;

public class NotificationsSettingsActivity extends BasicSettingsActivity implements SettingsListAdapter.IOnItemClickListener, ListDialogFragment.ICallback {

    /**
     * Key for an account's member id, used both inside row extra bundles and as an Intent extra
     * for the sound screen; readers fall back to 0 or -1 when it is absent.
     */
    public static final String EXTRA_KEY_ACC_MEMBER_ID = "EXTRA_KEY_ACC_MEMBER_ID";

    /**
     * Created in initActivity from onCreate, so onResume can rely on it being non-null.
     */
    private SettingsListAdapter m_Adapter = null;
    /**
     * Cached row blocks, refilled by every initContent call; onClick swaps them into the adapter's
     * list when the per-account toggle changes.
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

        // The list is rebuilt on every resume, so values changed in the sound, smart notification
        // or actions sub-screens show up when the user comes back.
        m_Adapter.setListOfSettings(initContent());
        // isDarkMode is inherited from BasicSettingsActivity and is applied to the action bar as
        // well.
        m_Adapter.setMode(isDarkMode);
        m_Adapter.notifyDataSetChanged();
    }

    private void initActivity() {
        CustomActionBar actionbar = (CustomActionBar) findViewById(R.id.CustomActionBar);
        actionbar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
        actionbar.setTitle(R.string.notifications_settings_activity_name);
        actionbar.setOnUpButtonClickListener(v -> onBackPressed());

        RecyclerView listSettings = (RecyclerView) findViewById(R.id.RecyclerViewSettingsList);
        WrapContentLinearLayoutManager contentLayoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        listSettings.setLayoutManager(contentLayoutManager);

        m_Adapter = new SettingsListAdapter(this);
        m_Adapter.setOnItemClickListener(this);

        listSettings.setAdapter(m_Adapter);
    }

    private ArrayList<SettingsItem> initContent() {
        // Both caches are cleared first; otherwise each resume would append a second copy of every
        // block.
        settingsItemsByAccounts.clear();
        settingsItemsGeneral.clear();
        ArrayList<SettingsItem> settingsItems = new ArrayList<>();

        // Add - Notification Actions
        SettingsItem settingNotificationActions = new SettingsItem(
                SettingsViewModel.Mail.Notifications.NOTIFICATION_ACTIONS,
                1,
                getString(R.string.notifications_settings_notification_actions), "", false);

        // Only this first row gets the extra top padding.
        Bundle extraData = new Bundle();
        extraData.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
        settingNotificationActions.setExtraData(extraData);
        settingsItems.add(settingNotificationActions);

        // Add - Customize for each account
        boolean isCostomizePerAccountNotification = M2WUserSettingsWrapper.getIsCostomizePerAccountNotification(this);
        // Checked state comes straight from the stored flag, so at this point isChecked() equals
        // that flag.
        SettingsItem settingCustomizePerAccount = new SettingsItem(
                SettingsViewModel.Mail.Notifications.CUSTOMIZE_PER_ACCOUNT,
                4,
                getString(R.string.notifications_settings_customize_per_account), "",
                isCostomizePerAccountNotification);

        settingsItems.add(settingCustomizePerAccount);

        // A null account makes the block read the record stored under member id 0, with no header
        // row and no smart notification row.
        createEntityOfSettings(settingsItemsGeneral, null);

        // Add - by accounts
        ArrayList<Account> accounts = new AccountEngine().getAllEnabledAccounts();
        for (Account account : accounts) {
            createEntityOfSettings(settingsItemsByAccounts, account);
        }

        if (settingCustomizePerAccount.isChecked()) {
            settingsItems.addAll(settingsItemsByAccounts);
        } else {
            settingsItems.addAll(settingsItemsGeneral);
        }

        return settingsItems;
    }

    private void createEntityOfSettings(ArrayList<SettingsItem> items, Account account) {
        Notification notificationSettings;
        // Stays 0 for the general block, which is the member id its settings are stored and looked
        // up under.
        long acountMemberID = 0;

        NotificationSettingsDBWrapper notificationSettingsDBWrapper = new NotificationSettingsDBWrapper();
        if (account != null) {
            acountMemberID = account.getMemberId();
            // Add - Account Header
            SettingsItem settingAccountHeader = new SettingsItem(-1, 1,
                    account.getAccountEmail(), "", false
            );
            settingAccountHeader.setEnabled(false);
            Bundle emailExtraData = new Bundle();
            emailExtraData.putInt("ITEM_TEXT_COLOR", R.color.custom_actionbar_bg_color);
            emailExtraData.putInt("ITEM_TEXT_SIZE", R.dimen.activity_settings_item_second_line_text_size);
            emailExtraData.putInt("ITEM_HEIGHT", R.dimen.activity_settings_item_one_lines_height);
            emailExtraData.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
            emailExtraData.putString("ITEM_TEXT_TYPEFACE", "fonts/roboto-medium.ttf");
            settingAccountHeader.setExtraData(emailExtraData);
            items.add(settingAccountHeader);

            notificationSettings = notificationSettingsDBWrapper.getNotificationSettingsByMemberId(account.getMemberId());
            // On the first visit for an account, a default record is inserted so that later Update
            // calls in onClick and the save methods find a row to change.
            if (notificationSettings == null) {
                Log.d("createEntityOfSettings", "createEntityOfSettings");
                notificationSettings = new Notification();
                notificationSettings.setMemberID(Long.toString(acountMemberID));
                notificationSettings.setDefault();
                notificationSettingsDBWrapper.Insert(notificationSettings);
            }
        } else {
            notificationSettings = notificationSettingsDBWrapper.getNotificationSettingsByMemberId(acountMemberID);
        }

        Log.d("notificationSettings", "createEntityOfSettings" + notificationSettings.getisLight());

        // Add - Allow Notification
        boolean isAllowNotification = notificationSettings.getIsAllowNotification();
        SettingsItem settingAllowNotification = new SettingsItem(SettingsViewModel.Mail.Notifications.ALLOW_NOTIFICATIONS,
                4, getString(R.string.notifications_settings_allow_notification), "",
                isAllowNotification, acountMemberID);

        Bundle extraDataAllowNotification = new Bundle();
        extraDataAllowNotification.putInt("ITEM_BACKGROUND", R.drawable.settings_item_one_line_with_switch_bg_selector);
        // Only per-account Allow rows carry the member id in extras; onClick compares it against
        // the other rows' extras to enable or disable the rows of the same account.
        if (account != null) {
            extraDataAllowNotification.putLong(EXTRA_KEY_ACC_MEMBER_ID, account.getMemberId());
        }
        settingAllowNotification.setExtraData(extraDataAllowNotification);
        items.add(settingAllowNotification);

        // Add - Smart Notification
        boolean isSmartNotification = notificationSettings.getIsSmartNotification();
        SettingsItem settingSmartNotifications = new SettingsItem(SettingsViewModel.Mail.Notifications.SMART_NOTIFICATIONS,
                2, getString(R.string.notifications_settings_item_smart_notifications),
                isSmartNotification ? getString(R.string.settings_on) : getString(R.string.settings_off), false, acountMemberID);
        // Dependent rows start enabled only when the Allow switch is on; the same rule is applied
        // again in onClick when the switch flips.
        settingSmartNotifications.setEnabled(settingAllowNotification.isChecked());
        addAccountDataToSettingsItem(settingSmartNotifications, account);
        // The smart notification row is added only for accounts, so the general block has Allow,
        // Sound and Vibrate only.
        if (account != null) {
            items.add(settingSmartNotifications);
        }


        if (account == null) {
            settingSmartNotifications.setEnabled(false);
        }

        // Add - Sound
        boolean isSound = notificationSettings.getIsSound();
        SettingsItem settingSound = new SettingsItem(SettingsViewModel.Mail.Notifications.SOUND,
                2, getString(R.string.notifications_settings_item_sound),
                isSound ? getString(R.string.settings_on) : getString(R.string.settings_off), false, acountMemberID);
        settingSound.setEnabled(settingAllowNotification.isChecked());
        addAccountDataToSettingsItem(settingSound, account);
        items.add(settingSound);

        // Add - Vibrate
        String vibrate = notificationSettings.getisVibrate();
        // The stored string must be a Vibration constant name, which is what saveVibrateSettings
        // writes with name(); Enum.valueOf throws IllegalArgumentException for any other value.
        String vibrateSecondLine = UserAppSettings.Vibration.valueOf(vibrate).getName(this);
        // Recases the display name to a capital first letter, for example "LONG buzz" becomes
        // "Long buzz".
        vibrateSecondLine = vibrateSecondLine.substring(0, 1).toUpperCase() + vibrateSecondLine.substring(1).toLowerCase(); //Write capital first

        SettingsItem settingVibrate = new SettingsItem(SettingsViewModel.Mail.Notifications.VIBRATE,
                2, getString(R.string.notifications_settings_item_vibrate),
                vibrateSecondLine, false, acountMemberID);
        settingVibrate.setEnabled(settingAllowNotification.isChecked());
        addAccountDataToSettingsItem(settingVibrate, account);
        items.add(settingVibrate);
    }

    /**
     * Replaces the row's extra bundle with one holding only the member id; for a null account the
     * row keeps whatever extras it had.
     */
    private void addAccountDataToSettingsItem(SettingsItem item, Account account) {
        if (account != null) {
            Bundle extraData = new Bundle();
            extraData.putLong(EXTRA_KEY_ACC_MEMBER_ID, account.getMemberId());
            item.setExtraData(extraData);
        }
    }

    @Override
    public void onClick(RecyclerView.ViewHolder viewHolder, SettingsItem settingsItem) {
        NotificationSettingsDBWrapper notificationsDBWrapper = new NotificationSettingsDBWrapper();
        // Loads the record for the row's member id, which is 0 for general rows and for the fixed
        // top rows.
        Notification notificationSettings = notificationsDBWrapper.getNotificationSettingsByMemberId(settingsItem.getMemberId());
        String accountID = String.valueOf(settingsItem.getMemberId());

        if(settingsItem.getItemType() == SettingsViewModel.Mail.Notifications.CUSTOMIZE_PER_ACCOUNT) {
            M2WUserSettingsWrapper.setIsCostomizePerAccountNotification(this, settingsItem.isChecked());

            // Remove all unnecessary settings
            while (m_Adapter.getListOfSettings().size() != 2) {
                m_Adapter.getListOfSettings().remove(2);
            }
            // Add required settings
            if (settingsItem.isChecked()) {
                // Re-adds the cached objects, so enabled states changed earlier in this session
                // are kept.
                m_Adapter.getListOfSettings().addAll(settingsItemsByAccounts);
            } else {
                m_Adapter.getListOfSettings().addAll(settingsItemsGeneral);
            }
            m_Adapter.notifyDataSetChanged();
        } else if(settingsItem.getItemType() == SettingsViewModel.Mail.Notifications.ALLOW_NOTIFICATIONS) {

            notificationSettings.setMemberID(accountID);
            notificationSettings.setIsAllowNotification(settingsItem.isChecked());
            notificationsDBWrapper.Update(notificationSettings);

            SettingsItem settingPerAccount = m_Adapter.getItemByType(SettingsViewModel.Mail.Notifications.CUSTOMIZE_PER_ACCOUNT);
            // The customize row's checked state tells which block is currently visible, and so
            // which cache to update.
            if(settingPerAccount.isChecked()) {
                // customize per account

                for(SettingsItem item: settingsItemsByAccounts) {
                    // Rows of the same account are matched by the member id in their extras, with
                    // -1 as the default. The Allow row itself is skipped so its own enabled state
                    // stays unchanged.
                    if(item.getItemType() != SettingsViewModel.Mail.Notifications.ALLOW_NOTIFICATIONS
                            && settingsItem.getExtraData().getLong(EXTRA_KEY_ACC_MEMBER_ID, -1)
                            == item.getExtraData().getLong(EXTRA_KEY_ACC_MEMBER_ID, -1)) {

                        item.setEnabled(settingsItem.isChecked());
                    }
                }
            }
            else {
                // Switch general
                // save original general setting.
                M2WUserSettingsWrapper.setIsShowingNotification(this, settingsItem.isChecked());

                for(SettingsItem item: settingsItemsGeneral) {
                    // The smart row is skipped here; the general block never adds it to the list.
                    if(item.getItemType() != SettingsViewModel.Mail.Notifications.ALLOW_NOTIFICATIONS
                        && item.getItemType() != SettingsViewModel.Mail.Notifications.SMART_NOTIFICATIONS) {

                        item.setEnabled(settingsItem.isChecked());
                    }
                }
            }

            m_Adapter.notifyDataSetChanged();
        } else if(settingsItem.getItemType() == SettingsViewModel.Mail.Notifications.NOTIFICATION_ACTIONS) {
            Intent intent = new Intent(this, NotificationActionsSettingsActivity.class);
            startActivity(intent);
        } else if(settingsItem.getItemType() == SettingsViewModel.Mail.Notifications.SOUND) {
            Intent intent = new Intent(NotificationsSettingsActivity.this, NotificationSoundSettingsActivity.class);
            // Defaults to 0, the general member id, when the row has no member id in its extras.
            intent.putExtra(EXTRA_KEY_ACC_MEMBER_ID, settingsItem.getExtraData().getLong(EXTRA_KEY_ACC_MEMBER_ID, 0));
            startActivity(intent);
        } else if(settingsItem.getItemType() == SettingsViewModel.Mail.Notifications.LIGHT) {
            showLightDialog(settingsItem);
        } else if(settingsItem.getItemType() == SettingsViewModel.Mail.Notifications.VIBRATE) {
            showVibrateDialog(settingsItem);
        } else if(settingsItem.getItemType() == SettingsViewModel.Mail.Notifications.SMART_NOTIFICATIONS) {
            Intent intent = new Intent(this, SmartNotificationSettingsActivity.class);
            // This sub-screen takes a different extra key and reads the member id from the row
            // itself rather than from its extras.
            intent.putExtra("member_id_key", settingsItem.getMemberId());
            startActivity(intent);
        }
    }

    @Override
    public void onLongClick(RecyclerView.ViewHolder viewHolder, SettingsItem settingsItem) {
    }

    private void showLightDialog(SettingsItem settingsItem) {
        ArrayList<String> items = new ArrayList<String>();
        // Type 5 tags the dialog as the light picker; okClick routes on the same value.
        int type = 5;
        for (UserAppSettings.LightColorNotification lightColor : UserAppSettings.LightColorNotification.values()) {
            items.add(lightColor.getName(this));
        }

        // The member id travels through the dialog arguments and comes back in okClick, which is
        // how the result reaches the right record.
        long memberId = settingsItem.getExtraData().getLong(EXTRA_KEY_ACC_MEMBER_ID, 0);
        long chosenPosition = 0;

        String secondLine = settingsItem.getSecondLine();
        // Preselects the entry whose name equals the row's second line; if none is equal, position
        // 0 stays selected.
        for (int i = 0; i < items.size(); i++) {
            if (secondLine.equals(items.get(i))) {
                chosenPosition = i;
                break;
            }
        }

        ListDialogFragment dialogFragment = new ListDialogFragment();
        Bundle dialogArgs = new Bundle();
        dialogArgs.putString("ARGS_ITITLE", getResources().getString(R.string.notifications_settings_dialog_title_light));
        dialogArgs.putStringArrayList("ARGS_ITEMS", items);
        dialogArgs.putInt("ARGS_TYPE", type);
        dialogArgs.putLong("ARGS_CHOSEN_POSITION", chosenPosition);
        dialogArgs.putLong("ARGS_MEMBER_ID", memberId);
        dialogFragment.setArguments(dialogArgs);
        dialogFragment.show(getSupportFragmentManager(), ListDialogFragment.TAG);
    }

    private void saveLightSettings(int position, long memberId) {
        // The position maps back through getByPositionInList, matching the values() order used to
        // build the dialog list.
        UserAppSettings.LightColorNotification newEnum = UserAppSettings.LightColorNotification.getByPositionInList(position);
        NotificationSettingsDBWrapper notificationsDBWrapper = new NotificationSettingsDBWrapper();
        Notification notificationSettings = notificationsDBWrapper.getNotificationSettingsByMemberId(memberId);
        notificationSettings.setLight(newEnum.name());
        notificationsDBWrapper.Update(notificationSettings);

        // Looks the row up by both type and member id, so only that account's row is refreshed
        // rather than the whole list.
        SettingsItem settingsItem = m_Adapter.getItemByType(SettingsViewModel.Mail.Notifications.LIGHT, memberId);
        settingsItem.setSecondLine(newEnum.getName(this));
        m_Adapter.notifyItemChanged(m_Adapter.getItemPositionByType(SettingsViewModel.Mail.Notifications.LIGHT, memberId));
    }

    private void showVibrateDialog(SettingsItem settingsItem) {
        ArrayList<String> items = new ArrayList<String>();
        // Type 4 tags the dialog as the vibration picker; both okClick and itemClick route on it.
        int type = 4;

        for (UserAppSettings.Vibration vibrate : UserAppSettings.Vibration.values()) {
            items.add(vibrate.getName(this));
        }

        long memberId = settingsItem.getExtraData().getLong(EXTRA_KEY_ACC_MEMBER_ID, 0);
        long chosenPosition = 0;

        String secondLine = settingsItem.getSecondLine();
        // Same preselection rule as the light dialog: an exact name match is required, otherwise
        // position 0 is selected.
        for (int i = 0; i < items.size(); i++) {
            if (secondLine.equals(items.get(i))) {
                chosenPosition = i;
                break;
            }
        }

        ListDialogFragment dialogFragment = new ListDialogFragment();
        Bundle dialogArgs = new Bundle();
        dialogArgs.putString("ARGS_ITITLE", getResources().getString(R.string.notifications_settings_dialog_title_vibrate));
        dialogArgs.putStringArrayList("ARGS_ITEMS", items);
        dialogArgs.putInt("ARGS_TYPE", type);
        dialogArgs.putLong("ARGS_CHOSEN_POSITION", chosenPosition);
        dialogArgs.putLong("ARGS_MEMBER_ID", memberId);
        dialogFragment.setArguments(dialogArgs);
        dialogFragment.show(getSupportFragmentManager(), ListDialogFragment.TAG);
    }

    private void saveVibrateSettings(int position, long memberId) {
        UserAppSettings.Vibration newEnum = UserAppSettings.Vibration.getByPositionInList(position);
        NotificationSettingsDBWrapper notificationsDBWrapper = new NotificationSettingsDBWrapper();
        Notification notificationSettings = notificationsDBWrapper.getNotificationSettingsByMemberId(memberId);
        // Sets the member id on the loaded record before the update is written.
        notificationSettings.setMemberID(Long.toString(memberId));
        notificationSettings.setVibrate(newEnum.name());
        notificationsDBWrapper.Update(notificationSettings);

        SettingsItem settingsItem = m_Adapter.getItemByType(SettingsViewModel.Mail.Notifications.VIBRATE, memberId);
        // The fresh display name is written without the recasing done in createEntityOfSettings.
        settingsItem.setSecondLine(newEnum.getName(this));
        m_Adapter.notifyItemChanged(m_Adapter.getItemPositionByType(SettingsViewModel.Mail.Notifications.VIBRATE, memberId));
    }

    @Override
    public void okClick(int position, int type, String selectedItem, long memberId) {
        // These type codes must stay in step with the values set in showVibrateDialog and
        // showLightDialog.
        if(type == 4) {
            saveVibrateSettings(position, memberId);
        } else if (type == 5) {
            saveLightSettings(position, memberId);
        }
    }

    @Override
    public void itemClick(int position, int type) {
        // Called on each tap inside the vibration dialog, so the user feels a pattern before
        // confirming it.
        if(type == 4) {
            Vibrator v = (Vibrator) Mail2WorldApplication.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
            // Stops any preview still running so two patterns never overlap.
            v.cancel();
            // The position indexes values() directly, the same order used to fill the dialog list.
            long[] pattern = UserAppSettings.Vibration.values()[position].getVibrationPattern();
            if(pattern != null) {
                // A repeat index of -1 plays the pattern once; a null pattern plays nothing.
                v.vibrate(pattern, -1);
            }
        }
    }
}
