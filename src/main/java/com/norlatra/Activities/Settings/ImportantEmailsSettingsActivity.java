/*
 * Shows a fixed list of three important-email settings entries under a settings-style action bar.
 * onCreate inflates the shared settings list layout, then builds the action bar, the list and its
 * adapter once. Nothing is rebuilt on resume, and no item click listener is attached.
 */
package com.norlatra.Activities.Settings;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.SettingsListAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel.Mail;
import com.norlatra.R;

import java.util.ArrayList;

public class ImportantEmailsSettingsActivity extends BasicSettingsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);
        initActivity();
    }

    private void initActivity() {

        CustomActionBar customActionBar = findViewById(R.id.CustomActionBar);
        customActionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
        customActionBar.setTitle(R.string.important_emails_settings_activity_name);
        // The up button goes through onBackPressed, so it leaves the screen the same way the
        // system back key does.
        customActionBar.setOnUpButtonClickListener(upButtonView -> onBackPressed());

        RecyclerView importantEmailsSettingsListRecyclerView = findViewById(R.id.RecyclerViewSettingsList);
        importantEmailsSettingsListRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        SettingsListAdapter adapter = new SettingsListAdapter(this);

        ArrayList<SettingsItem> contactGroupingsSettingsItems = new ArrayList<>();
        // Each entry uses view kind 3 and an empty second line; the ImportantEmails constant is
        // what identifies the entry.
        SettingsItem settingsItem1 = new SettingsItem(Mail.Notifications.SmartNotifications.ImportantEmails.SENT_TO_ME_ONLY,
                3,
                getString(R.string.important_emails_settings_sent_to_me_only),
                "",
                false);
        // Only the first entry carries extra data. ITEM_ADD_PADDING_TOP holds the resource id of a
        // dimension rather than a measured size.
        Bundle bundle = new Bundle();
        bundle.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
        settingsItem1.setExtraData(bundle);
        contactGroupingsSettingsItems.add(settingsItem1);

        SettingsItem settingsItem2 = new SettingsItem(Mail.Notifications.SmartNotifications.ImportantEmails.WITH_HIGH_PRIORITY_STATUS,
                3,
                getString(R.string.important_emails_settings_with_high_priority_status),
                "",
                false);

        contactGroupingsSettingsItems.add(settingsItem2);

        SettingsItem settingsItem3 = new SettingsItem(Mail.Notifications.SmartNotifications.ImportantEmails.WITH_HIGH_URGENCY_STATUS,
                3,
                getString(R.string.important_emails_settings_with_high_urgency_status),
                "",
                false);

        contactGroupingsSettingsItems.add(settingsItem3);

        adapter.setListOfSettings(contactGroupingsSettingsItems);
        // isDarkMode comes from BasicSettingsActivity. The mode and list are set before the
        // adapter is attached, so the first layout already uses them.
        adapter.setMode(isDarkMode);
        importantEmailsSettingsListRecyclerView.setAdapter(adapter);
    }
}
