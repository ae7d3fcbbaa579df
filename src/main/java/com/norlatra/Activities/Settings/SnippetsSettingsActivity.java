/*
 * Snippet display settings screen. It shows a row with the stored snippet size and opens a
 * single-choice dialog of all sizes when that row is tapped. On confirmation it stores the choice,
 * updates the row and sends an update broadcast. The dialog reports back through
 * ListDialogFragment.ICallback, which this activity implements.
 */
package com.norlatra.Activities.Settings;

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
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;

import java.util.ArrayList;

public class SnippetsSettingsActivity extends BasicSettingsActivity
        implements SettingsListAdapter.IOnItemClickListener, ListDialogFragment.ICallback {

    private SettingsListAdapter m_Adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);

        initActivity();
    }

    private void initActivity() {
        CustomActionBar cab = (CustomActionBar) findViewById(R.id.CustomActionBar);
        cab.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
        cab.setTitle(R.string.snippets_settings_activity_name);
        cab.setOnUpButtonClickListener(view -> onBackPressed());

        RecyclerView rv = findViewById(R.id.RecyclerViewSettingsList);
        rv.setLayoutManager(new WrapContentLinearLayoutManager(
                this, LinearLayoutManager.VERTICAL, false));

        m_Adapter = new SettingsListAdapter(this);
        m_Adapter.setMode(isDarkMode);
        m_Adapter.setOnItemClickListener(this);


        ArrayList<SettingsItem> itemList = new ArrayList<>();
        // The switch row is created checked but disabled and gets padding and background extras;
        // only itemSnippet is put into the adapter list.
        SettingsItem itemSwitch = new SettingsItem(SettingsViewModel.Mail.Snippets.SHOW_SNIPPETS,
                4,
                getString(R.string.snippets_settings_item_on_off), "", true);
        itemSwitch.setEnabled(false);
        Bundle args = new Bundle();
        args.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
        args.putInt("ITEM_ADD_PADDING_BOTTOM", R.dimen.activity_settings_item_first_padding);
        args.putInt("ITEM_BACKGROUND",
                R.drawable.settings_item_one_line_with_switch_bg_selector);
        itemSwitch.setExtraData(args);
        // The second line shows the display name of the size currently stored in user settings.
        String snippetsType = M2WUserSettingsWrapper.getUserSnippetsSize(this).getName(this);
        SettingsItem itemSnippet = new SettingsItem(SettingsViewModel.Mail.Snippets.SNIPPETS,
                2,
                getString(R.string.snippets_settings_snippets), snippetsType, false);
        args = new Bundle();
        args.putInt("ITEM_ADD_PADDING_TOP",
                R.dimen.activity_settings_item_first_padding);
        itemSnippet.setExtraData(args);
        // itemSwitch is created checked, so the snippet row starts enabled.
        itemSnippet.setEnabled(itemSwitch.isChecked());

        itemList.add(itemSnippet);

        m_Adapter.setListOfSettings(itemList);

        // The adapter is attached after its list is set, so the first layout already shows the
        // row.
        rv.setAdapter(m_Adapter);
    }

    @Override
    public void onClick(RecyclerView.ViewHolder viewHolder, SettingsItem clickedItem) {
        if (clickedItem.getItemType() == SettingsViewModel.Mail.Snippets.SHOW_SNIPPETS) {
            // Starts at index 1, skipping index 0, and updates each later row's enabled state with
            // a change notice per row. With the one-row list built in initActivity, the loop runs
            // zero times.
            for (int i = 1; i < m_Adapter.getListOfSettings().size(); i++) {
                m_Adapter.getListOfSettings().get(i).setEnabled(clickedItem.isChecked());
                m_Adapter.notifyItemChanged(i);
            }
        } else if (clickedItem.getItemType() == SettingsViewModel.Mail.Snippets.SNIPPETS) {
            showSnippetsDialog();
        }
    }

    private void showSnippetsDialog() {
        ArrayList<String> userValues = new ArrayList<>();
        // Dialog entries are the enum values in declaration order, so list position i is the value
        // with ordinal i.
        for (UserAppSettings.Snippets s : UserAppSettings.Snippets.values()) {
            userValues.add(s.getName(this));
        }

        // The stored value's ordinal marks the preselected entry and is put as a long under
        // ARGS_CHOSEN_POSITION.
        long position = M2WUserSettingsWrapper.getUserSnippetsSize(this).ordinal();

        ListDialogFragment alert = new ListDialogFragment();

        Bundle args = new Bundle();
        args.putString("ARGS_ITITLE",
                getResources().getString(R.string.notifications_settings_dialog_title_snippets));
        args.putStringArrayList("ARGS_ITEMS", userValues);
        // Type 0 tags this dialog; okClick acts only on type 0, so a result with any other type is
        // ignored.
        args.putInt("ARGS_TYPE", 0);
        args.putLong("ARGS_CHOSEN_POSITION", position);

        alert.setArguments(args);
        alert.show(getSupportFragmentManager(), ListDialogFragment.TAG);
    }

    /**
     * Taps inside the dialog before confirmation are not acted on; only okClick saves.
     */
    @Override
    public void itemClick(int position, int args) {

    }

    @Override
    public void okClick(int position, int type, String positionString, long id) {
        if (type == 0) {
            saveSnippetsSettings(position);
        }
    }

    private void saveSnippetsSettings(int position) {
        // Maps the dialog position back to a size through getByPositionInList and persists it. It
        // then finds the snippet row by type rather than by index, sets its second line and
        // refreshes just that row.
        UserAppSettings.Snippets item = UserAppSettings.Snippets.getByPositionInList(position);
        M2WUserSettingsWrapper.setUserSnippetsSize(this, item);
        m_Adapter.getItemByType(SettingsViewModel.Mail.Snippets.SNIPPETS).setSecondLine(item.getName(this));
        m_Adapter.notifyItemChanged(m_Adapter.getItemPositionByType(SettingsViewModel.Mail.Snippets.SNIPPETS));

        // sendUpdateBroadcast is inherited and runs only after the new value has been stored.
        sendUpdateBroadcast();
    }

    /**
     * Long presses are ignored.
     */
    @Override
    public void onLongClick(RecyclerView.ViewHolder viewHolder, SettingsItem clickedItem) {

    }

}
