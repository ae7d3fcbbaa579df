/*
 * Shows the smart-notification switch and its sub-settings for one member. The member id is read
 * once from the intent in onCreate. Each onResume reloads that member's notification record
 * through the database wrapper and rebuilds the rows, so changes made in the sub-screens appear
 * when the user returns. Tapping the master switch writes the flag back through the same wrapper
 * and enables or disables the dependent rows; tapping a dependent row opens its own screen.
 * notificationSettings holds the record last loaded, and updates are written from it.
 */
package com.norlatra.Activities.Settings;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.SettingsListAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel;
import com.norlatra.Model.Notification;
import com.norlatra.R;
import com.norlatra.Wrappers.DBWrappers.NotificationSettingsDBWrapper;

import java.util.ArrayList;

public class SmartNotificationSettingsActivity extends BasicSettingsActivity implements SettingsListAdapter.IOnItemClickListener {
    /**
     * Same key string as SpecificFolderSettingsActivity.KEY_MEMBER_ID, so the id can be passed on
     * under either constant.
     */
    public static final String KEY_MEMBER_ID = "member_id_key";

    private SettingsListAdapter m_Adapter = null;
    private Notification notificationSettings = null;
    private NotificationSettingsDBWrapper dbWrapper;
    /**
     * Set once in onCreate and reused for every reload and for the extras passed to sub-screens.
     */
    private long mMemberId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);

        mMemberId = getMemberId();
        initActivity();
    }

    private long getMemberId() {
        Bundle args = getIntent().getExtras();

        // A launch without extras, or without the key, gives member id 0.
        if (args == null) return 0;

        return args.getLong(KEY_MEMBER_ID, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding here rather than in onCreate keeps the list fresh on first display and after
        // each return from a sub-screen.
        formListOfSettingsItems();
    }

    private void initActivity() {
        CustomActionBar cab = (CustomActionBar) findViewById(R.id.CustomActionBar);
        cab.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
        cab.setTitle(R.string.smart_notification_settings_activity_name);
        cab.setOnUpButtonClickListener(view -> onBackPressed());

        RecyclerView rv = findViewById(R.id.RecyclerViewSettingsList);
        rv.setLayoutManager(new WrapContentLinearLayoutManager(
                this, LinearLayoutManager.VERTICAL, false));

        m_Adapter = new SettingsListAdapter(this);
        m_Adapter.setMode(isDarkMode);
        m_Adapter.setOnItemClickListener(this);
        rv.setAdapter(m_Adapter);

        // The wrapper is created in onCreate, which runs before onResume, so
        // formListOfSettingsItems can use it.
        dbWrapper = new NotificationSettingsDBWrapper();
    }

    private void formListOfSettingsItems() {
        // Replaces the held record on every rebuild, so a click after resume updates the freshly
        // loaded copy.
        notificationSettings = dbWrapper.getNotificationSettingsByMemberId(mMemberId);

        ArrayList<SettingsItem> itemList = new ArrayList<>();
        // Master switch row: its checked state comes from the stored smart-notification flag, and
        // its second line is the fixed "on" string. Its extras carry the top and bottom padding
        // and a background selector as resource ids.
        SettingsItem itemSmartNotifications = new SettingsItem(
                SettingsViewModel.Mail.Notifications.SmartNotifications.SMART_NOTIFICATIONS,
                4,
                getString(R.string.smart_notification_settings_smart_notifications),
                getString(R.string.settings_on),
                notificationSettings.getIsSmartNotification());
        Bundle args = new Bundle();
        args.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
        args.putInt("ITEM_ADD_PADDING_BOTTOM", R.dimen.activity_settings_item_first_padding);
        args.putInt("ITEM_BACKGROUND",
                R.drawable.settings_item_one_line_with_switch_bg_selector);
        itemSmartNotifications.setExtraData(args);
        SettingsItem itemImportantEmails = new SettingsItem(
                SettingsViewModel.Mail.Notifications.SmartNotifications.IMPORTANT_EMAILS,
                2,
                getString(R.string.smart_notification_settings_important_emails), getString(R.string.settings_off), false);
        args = new Bundle();
        args.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
        itemImportantEmails.setExtraData(args);
        // Each dependent row shows its stored flag as "on" or "off" text on its second line and is
        // never checked itself. For example, getIsSpecificSenders returning true gives the "on"
        // text.
        boolean isOn = notificationSettings.getIsSpecificSenders();
        SettingsItem itemSpecificSenders = new SettingsItem(
                SettingsViewModel.Mail.Notifications.SmartNotifications.SPECIFIC_SENDER,
                2,
                getString(R.string.smart_notification_settings_specific_senders),
                isOn ? getString(R.string.settings_on) : getString(R.string.settings_off),
                false);
        isOn = notificationSettings.getIsSpecificFolders();
        SettingsItem itemSpecificFolders = new SettingsItem(
                SettingsViewModel.Mail.Notifications.SmartNotifications.SPECIFIC_FOLDERS,
                2,
                getString(R.string.smart_notification_settings_specific_folders),
                isOn ? getString(R.string.settings_on) : getString(R.string.settings_off),
                false);
        isOn = notificationSettings.getIsDoNotDistrubMode();
        SettingsItem itemDoNotDisturb = new SettingsItem(
                SettingsViewModel.Mail.Notifications.SmartNotifications.DO_NOT_DISTURB,
                2,
                getString(R.string.smart_notification_settings_do_not_disturb),
                isOn ? getString(R.string.settings_on) : getString(R.string.settings_off), false);

        // Dependent rows are enabled only while the master switch is checked, the same rule
        // onClick applies when the switch is toggled.
        itemImportantEmails.setEnabled(itemSmartNotifications.isChecked());
        itemSpecificSenders.setEnabled(itemSmartNotifications.isChecked());
        itemSpecificFolders.setEnabled(itemSmartNotifications.isChecked());
        itemDoNotDisturb.setEnabled(itemSmartNotifications.isChecked());

        // Display order is the master switch first, then specific senders, specific folders and
        // do-not-disturb.
        itemList.add(itemSmartNotifications);
        itemList.add(itemSpecificSenders);
        itemList.add(itemSpecificFolders);
        itemList.add(itemDoNotDisturb);

        m_Adapter.setListOfSettings(itemList);
    }

    @Override
    public void onClick(RecyclerView.ViewHolder viewHolder, SettingsItem clickedItem) {
        // Rows are told apart by their SettingsViewModel type constants, one branch per row.
        if (clickedItem.getItemType() == SettingsViewModel.Mail.Notifications.SmartNotifications.SMART_NOTIFICATIONS) {
            // clickedItem.isChecked() is read as the switch's new state, and every other row takes
            // it as its enabled state. The flag is set on the record and saved through the wrapper
            // inside the loop, so it is written once for each non-switch row.
            for (SettingsItem item: m_Adapter.getListOfSettings()) {
                if (item.getItemType() != SettingsViewModel.Mail.Notifications.SmartNotifications.SMART_NOTIFICATIONS) {
                    item.setEnabled(clickedItem.isChecked());
                    notificationSettings.setIsSmartNotification(clickedItem.isChecked());
                    dbWrapper.Update(notificationSettings);
                }
            }
            // One full refresh after the loop redraws all rows with their new enabled state.
            m_Adapter.notifyDataSetChanged();
        } else if (clickedItem.getItemType() == SettingsViewModel.Mail.Notifications.SmartNotifications.IMPORTANT_EMAILS) {
            // Unlike the other sub-screens, this one is started without the member id.
            Intent intentImportantEmails = new Intent(this, ImportantEmailsSettingsActivity.class);
            startActivity(intentImportantEmails);
        } else if (clickedItem.getItemType() == SettingsViewModel.Mail.Notifications.SmartNotifications.SPECIFIC_SENDER) {
            Intent intentSpecificSenders = new Intent(this, SpecificSendersSettingsActivity.class);
            intentSpecificSenders.putExtra(KEY_MEMBER_ID, mMemberId);
            startActivity(intentSpecificSenders);
        } else if (clickedItem.getItemType() == SettingsViewModel.Mail.Notifications.SmartNotifications.SPECIFIC_FOLDERS) {
            Intent intentSpecificFolder = new Intent(this, SpecificFolderSettingsActivity.class);
            intentSpecificFolder.putExtra(SpecificFolderSettingsActivity.KEY_MEMBER_ID, mMemberId);
            startActivity(intentSpecificFolder);
        } else if (clickedItem.getItemType() == SettingsViewModel.Mail.Notifications.SmartNotifications.DO_NOT_DISTURB) {
            Intent intentDoNotDisturb = new Intent(this, DoNotDisturbSettingsActivity.class);
            intentDoNotDisturb.putExtra(KEY_MEMBER_ID, mMemberId);
            startActivity(intentDoNotDisturb);
        }
    }

    /**
     * Long presses are ignored.
     */
    @Override
    public void onLongClick(RecyclerView.ViewHolder viewHolder, SettingsItem clickedItem) {

    }
}
