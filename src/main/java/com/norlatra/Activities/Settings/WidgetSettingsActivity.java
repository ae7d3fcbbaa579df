/*
 * Shows a fixed two-item widget settings list: a checked sync item with top padding, then a color
 * item whose second line shows the blue color name. onCreate creates the adapter, and onResume
 * gives it a fresh list and the dark-mode flag each time.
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

public class WidgetSettingsActivity extends BasicSettingsActivity
{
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
        // The list is rebuilt on each resume; m_Adapter is non-null because onCreate ran
        // initActivity first.
        m_Adapter.setListOfSettings(initContent());
        m_Adapter.setMode(isDarkMode);
        m_Adapter.notifyDataSetChanged();
    }

    private void initActivity()
    {
        CustomActionBar tLocB = findViewById(R.id.CustomActionBar);
        tLocB.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
        tLocB.setTitle(R.string.widget_settings_activity_name);
        tLocB.setOnUpButtonClickListener(v -> onBackPressed());

        RecyclerView tLocRecyclerViewSettingsList = findViewById(R.id.RecyclerViewSettingsList);
        LinearLayoutManager tLocLinearLayoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        tLocRecyclerViewSettingsList.setLayoutManager(tLocLinearLayoutManager);
        m_Adapter = new SettingsListAdapter(this);
        // This activity registers no item click listener on the adapter.
        tLocRecyclerViewSettingsList.setAdapter(m_Adapter);
    }

    private ArrayList<SettingsItem> initContent()
    {
        ArrayList<SettingsItem> tLocListSettingsItems = new ArrayList<>();

        // Created checked, with an empty second line.
        SettingsItem tLocSettingsItem = new SettingsItem(SettingsViewModel.Mail.Widget.WIDGET_SYNC,
                                                         3,
                                                         getString(R.string.widget_settings_widget_sync),
                                                         "",
                                                         true);

        Bundle tLocExtraData = new Bundle();
        // Only the first row gets the extra top padding.
        tLocExtraData.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);

        tLocSettingsItem.setExtraData(tLocExtraData);
        tLocListSettingsItems.add(tLocSettingsItem);

        // The variable is reused for the second item. This item gets no extra-data bundle, so it
        // uses the adapter's default styling.
        tLocSettingsItem = new SettingsItem(SettingsViewModel.Mail.Widget.WIDGET_COLOR,
                                            2,
                                            getString(R.string.widget_settings_widget_color),
                                            getString(R.string.color_blue),
                                            true);

        tLocListSettingsItems.add(tLocSettingsItem);

        return tLocListSettingsItems;
    }
}
