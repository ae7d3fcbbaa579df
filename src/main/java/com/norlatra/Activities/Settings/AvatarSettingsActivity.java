/*
 * Shows the avatar settings screen as two rows, photo and color, under a settings action bar.
 * onCreate builds the action bar and list once, and onResume fills the adapter with freshly built
 * rows and the current dark mode flag.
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

import java.util.ArrayList;

public class AvatarSettingsActivity extends BasicSettingsActivity {

    /**
     * Set in initActivity during onCreate, which runs before onResume first uses it.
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
        // Each resume replaces the adapter's list with newly built rows and redraws them with the
        // current dark mode flag.
        m_Adapter.setListOfSettings(initContent());
        m_Adapter.setMode(isDarkMode);
        m_Adapter.notifyDataSetChanged();
    }

    private void initActivity()
    {
        CustomActionBar customActionBar = (CustomActionBar) findViewById(R.id.CustomActionBar);
        customActionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
        customActionBar.setTitle(getResources().getString(R.string.avatar_settings_activity_name));

        customActionBar.setOnUpButtonClickListener((view) -> onBackPressed());

        RecyclerView listOfOptions = (RecyclerView)findViewById(R.id.RecyclerViewSettingsList);

        RecyclerView.LayoutManager layoutManager = new WrapContentLinearLayoutManager(AvatarSettingsActivity.this, LinearLayoutManager.VERTICAL, false);
        listOfOptions.setLayoutManager(layoutManager);
        m_Adapter = new SettingsListAdapter(AvatarSettingsActivity.this);
        listOfOptions.setAdapter(m_Adapter);
    }

    /**
     * Builds the two rows in display order, photo then color, both unchecked and with an empty
     * second line. Only the first row carries the extra top padding entry in its extra data.
     */
    private ArrayList<SettingsItem> initContent()
    {
        ArrayList<SettingsItem> retList = new ArrayList<>();

        Bundle oBundle = new Bundle();
        oBundle.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);

        SettingsItem oSettingsItem = new SettingsItem(SettingsViewModel.Accounts.Account.Avatar.PHOTO, 1, getString(R.string.avatar_settings_photo), "", false);
        oSettingsItem.setExtraData(oBundle);

        SettingsItem oColorSettingsItem = new SettingsItem(SettingsViewModel.Accounts.Account.Avatar.COLOR, 1, getString(R.string.avatar_settings_color), "", false);

        retList.add(oSettingsItem);
        retList.add(oColorSettingsItem);

        return retList;
    }
}
