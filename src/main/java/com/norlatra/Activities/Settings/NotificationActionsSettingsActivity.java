/*
 * Lets the user pick which option fills each of three notification action slots, and restore the
 * defaults. The adapter is created empty in onCreate and filled in onResume from the stored slot
 * values, so the screen shows current settings each time it returns to the front. Clicking a slot
 * opens a single-choice dialog listing the options array minus the options held by the other two
 * slots. The pick is mapped back to its index in the full array, stored, and shown as the item's
 * second line. Stored values are indices into notification_action_settings_options, and option 0
 * may be held by several slots.
 */
package com.norlatra.Activities.Settings;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.SettingsListAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Dialogs.ListSingleChoiceDialog;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel.Mail;
import com.norlatra.R;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;

import java.util.ArrayList;
import java.util.Arrays;

public class NotificationActionsSettingsActivity extends BasicSettingsActivity implements SettingsListAdapter.IOnItemClickListener {

    private RecyclerView m_AppearanceSettingsListRecyclerView = null;
    /**
     * Shared by onResume, onClick and saveAction; initActivity must create it before onResume
     * runs.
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
        // Rebuilding the list on each resume re-reads the stored indices, so values changed while
        // away are shown.
        m_Adapter.setListOfSettings(initContent());
        m_Adapter.setMode(isDarkMode);
        m_Adapter.notifyDataSetChanged();
    }

    private void initActivity() {

        CustomActionBar customActionBar = findViewById(R.id.CustomActionBar);
        customActionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
        customActionBar.setTitle(R.string.notification_actions_settings_activity_name);
        customActionBar.setOnUpButtonClickListener(upButtonView -> onBackPressed());

        m_AppearanceSettingsListRecyclerView = findViewById(R.id.RecyclerViewSettingsList);

        m_AppearanceSettingsListRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        m_Adapter = new SettingsListAdapter(this);
        // Item clicks come back to onClick below through IOnItemClickListener.
        m_Adapter.setOnItemClickListener(this);

        m_AppearanceSettingsListRecyclerView.setAdapter(m_Adapter);
    }

    /**
     * Builds the three slot items, each showing the option text at its stored index, plus a
     * restore item. A stored index outside the options array makes options.get throw
     * IndexOutOfBoundsException.
     */
    private ArrayList<SettingsItem> initContent() {

        ArrayList<String> options = new ArrayList<>(Arrays.asList(getResources()
                .getStringArray(R.array.notification_action_settings_options)));

        ArrayList<SettingsItem> items = new ArrayList<>();

        SettingsItem firstActionItem = new SettingsItem(Mail.Notifications.NotificationActions.ACTION_1,
                2,
                getString(R.string.notification_actions_settings_first_action),
                options.get(M2WUserSettingsWrapper.getFirstNotificationAction(this)),
                true);
        Bundle bundle = new Bundle();
        bundle.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
        firstActionItem.setExtraData(bundle);
        items.add(firstActionItem);

        SettingsItem secondActionItem = new SettingsItem(Mail.Notifications.NotificationActions.ACTION_2,
                2,
                getString(R.string.notification_actions_settings_second_action),
                options.get(M2WUserSettingsWrapper.getSecondNotificationAction(this)),
                true);
        secondActionItem.setEnabled(true);
        items.add(secondActionItem);

        SettingsItem thridActionItem = new SettingsItem(Mail.Notifications.NotificationActions.ACTION_3,
                2,
                getString(R.string.notification_actions_settings_third_action),
                options.get(M2WUserSettingsWrapper.getThirdNotificationAction(this)),
                true);
        thridActionItem.setEnabled(true);

        items.add(thridActionItem);

        // The restore entry uses view kind 1 and has no second line.
        SettingsItem restoreDefaultItem = new SettingsItem(Mail.Notifications.NotificationActions.RESTORE_DEFAULT,
                1,
                getString(R.string.settings_restore_defaults),
                "",
                true);
        restoreDefaultItem.setEnabled(true);

        items.add(restoreDefaultItem);

        return items;
    }

    @Override
    public void onClick(RecyclerView.ViewHolder viewHolder, SettingsItem item) {
        // All three slot types open the same dialog; showDialogActions tells them apart by item
        // type.
        if (item.getItemType() == Mail.Notifications.NotificationActions.ACTION_1) {
            showDialogActions(item);
        } else if (item.getItemType() == Mail.Notifications.NotificationActions.ACTION_2) {
            showDialogActions(item);
        } else if (item.getItemType() == Mail.Notifications.NotificationActions.ACTION_3) {
            showDialogActions(item);
        } else if (item.getItemType() == Mail.Notifications.NotificationActions.RESTORE_DEFAULT) {

            ArrayList<String> options = new ArrayList<>(Arrays.asList(getResources()
                    .getStringArray(R.array.notification_action_settings_options)));

            // Defaults are options 1, 2 and 3, one per slot, so option 0 is not used after a
            // restore.
            M2WUserSettingsWrapper.setFirstNotificationAction(this, 1);
            M2WUserSettingsWrapper.setSecondNotificationAction(this, 2);
            M2WUserSettingsWrapper.setThirdNotificationAction(this, 3);

            // Updates the existing items in place instead of calling initContent. Their texts
            // match the indices just stored.
            m_Adapter.getItemByType(Mail.Notifications.NotificationActions.ACTION_1).setSecondLine(options.get(1));
            m_Adapter.getItemByType(Mail.Notifications.NotificationActions.ACTION_2).setSecondLine(options.get(2));
            m_Adapter.getItemByType(Mail.Notifications.NotificationActions.ACTION_3).setSecondLine(options.get(3));

            m_Adapter.notifyDataSetChanged();
        }
    }

    /**
     * Long clicks are ignored.
     */
    @Override
    public void onLongClick(RecyclerView.ViewHolder viewHolder, SettingsItem item) {

    }

    /**
     * currTitle is this slot's option text, and newTitle1 and newTitle2 are the texts of the other
     * two slots. For ACTION_3 they are read in reverse order, which does not matter because both
     * are filtered the same way.
     */
    private void showDialogActions(SettingsItem item) {

        ArrayList<String> options = new ArrayList<>(Arrays.asList(getResources()
                .getStringArray(R.array.notification_action_settings_options)));

        String title;
        String currTitle = "";
        String newTitle1 = "";
        String newTitle2 = "";
        int chosenPosition;

        if (item.getItemType() == Mail.Notifications.NotificationActions.ACTION_1) {
            currTitle = options.get(M2WUserSettingsWrapper.getFirstNotificationAction(this));
            title = getResources().getString(R.string.notification_actions_settings_first_action);
            newTitle1 = options.get(M2WUserSettingsWrapper.getSecondNotificationAction(this));
            newTitle2 = options.get(M2WUserSettingsWrapper.getThirdNotificationAction(this));
        } else if (item.getItemType() == Mail.Notifications.NotificationActions.ACTION_2) {
            currTitle = options.get(M2WUserSettingsWrapper.getSecondNotificationAction(this));
            title = getResources().getString(R.string.notification_actions_settings_second_action);
            newTitle1 = options.get(M2WUserSettingsWrapper.getFirstNotificationAction(this));
            newTitle2 = options.get(M2WUserSettingsWrapper.getThirdNotificationAction(this));
        } else if (item.getItemType() == Mail.Notifications.NotificationActions.ACTION_3) {
            currTitle = options.get(M2WUserSettingsWrapper.getThirdNotificationAction(this));
            title = getResources().getString(R.string.notification_actions_settings_third_action);
            newTitle1 = options.get(M2WUserSettingsWrapper.getSecondNotificationAction(this));
            newTitle2 = options.get(M2WUserSettingsWrapper.getFirstNotificationAction(this));
        } else {
            title = "";
        }

        // The first option may be shared by several actions; any other option already used elsewhere is hidden
        if (!newTitle1.equals(options.get(0)) && options.contains(newTitle1)) {
            // Example: options [A,B,C,D] with slots holding 1,2,3. Opening slot 1 removes C and D,
            // which leaves [A,B]. remove drops only the first match, and the contains check skips
            // the second removal when both other slots hold the same option.
            options.remove(newTitle1);
        }

        if (!newTitle2.equals(options.get(0)) && options.contains(newTitle2)) {
            options.remove(newTitle2);
        }

        // This index is into the filtered list, not the full array. With [A,B] and currTitle B it
        // is 1.
        chosenPosition = options.indexOf(currTitle);

        // The OK button is disabled, so tapping an option saves it and closes the dialog. The
        // listener receives a position in the filtered list, together with that same list.
        ListSingleChoiceDialog dialog = new ListSingleChoiceDialog.ListSingleChoiceDialogBuilder(title, options)
                .addOnItemClickListener((position) -> saveAction(position, options, item))
                .enableOkBtn(false)
                .dismissDialogAfterItemClick(true)
                .chosenPosition(chosenPosition)
                .build(this);
        dialog.show();
    }

    /**
     * The position refers to the filtered list, so it is turned back into text and then into an
     * index in a freshly loaded full array. Example: with [A,D], position 1 gives D, which is full
     * index 3. indexOf returns the first matching text.
     */
    private void saveAction(int position, ArrayList<String> options, SettingsItem item) {

        String titleActionName = options.get(position);
        position = (new ArrayList<>(Arrays.asList(getResources()
                .getStringArray(R.array.notification_action_settings_options)))).indexOf(titleActionName);

        if (item.getItemType() == Mail.Notifications.NotificationActions.ACTION_1) {
            M2WUserSettingsWrapper.setFirstNotificationAction(this, position);
        } else if (item.getItemType() == Mail.Notifications.NotificationActions.ACTION_2) {
            M2WUserSettingsWrapper.setSecondNotificationAction(this, position);
        } else if (item.getItemType() == Mail.Notifications.NotificationActions.ACTION_3) {
            M2WUserSettingsWrapper.setThirdNotificationAction(this, position);
        }

        // The stored value is written first. Then only this item's second line changes, and the
        // whole list is redrawn.
        item.setSecondLine(titleActionName);
        m_Adapter.notifyDataSetChanged();
    }
}
