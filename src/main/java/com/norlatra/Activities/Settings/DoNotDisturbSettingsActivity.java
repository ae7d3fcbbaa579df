/*
 * Shows and edits the do-not-disturb settings for one member: an on/off switch, a start time, an
 * end time and a mode. The activity is the view side of a presenter: it builds the four rows from
 * the presenter's current switch value, starts the presenter, and then receives full state through
 * update, while user edits go back through setDoNotDisturb, setDoNotDisturbFrom/To and
 * setDoNotDisturbMode. Times travel as milliseconds since midnight, are opened in
 * TimePickerFragment and come back through onTimeSelected. The mode is picked in a
 * ListDialogFragment and returned through okClick, and the member id comes from the launching
 * intent or saved state.
 */
package com.norlatra.Activities.Settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.SettingsListAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Dialogs.ListDialogFragment;
import com.norlatra.Fragments.TimePickerFragment;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel;
import com.norlatra.Model.Notification;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.callback.ITimePickerCallback;
import com.norlatra.mvp.smart_notifications.donotdisturb.DoNotDisturbPresenter;
import com.norlatra.mvp.smart_notifications.donotdisturb.IDoNotDisturbPresenter;
import com.norlatra.mvp.smart_notifications.donotdisturb.IDoNotDisturbView;
import com.norlatra.mvp.smart_notifications.settings.NotificationSettingsModel;
import com.norlatra.utils.LocaleUtils;
import com.norlatra.utils.Log;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DoNotDisturbSettingsActivity extends BasicSettingsActivity implements SettingsListAdapter.IOnItemClickListener, IDoNotDisturbView, ITimePickerCallback, ListDialogFragment.ICallback {

    /**
     * Extra key for the member id, used both when reading the launching intent and when writing
     * and reading saved instance state.
     */
    public static final String KEY_MEMBER_ID = "member_id_key";
    /**
     * Passed to TimePickerFragment as its key and echoed back to onTimeSelected, telling which row
     * the picked time belongs to; KEY_TIME_TO does the same for the end time.
     */
    public static final int KEY_TIME_FROM = 0;
    public static final int KEY_TIME_TO = 1;


    private SettingsListAdapter m_Adapter = null;
    /**
     * Holds -1 when the chosen source, saved state or intent, did not carry KEY_MEMBER_ID.
     */
    private long mMemberId;

    private IDoNotDisturbPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings_list);

        // Read before the presenter is built, because the presenter is constructed with this id.
        mMemberId = getMemberId(savedInstanceState);

        // Created before initActivity, which reads getIsDoNotDisturb from it to set the switch
        // row.
        mPresenter = new DoNotDisturbPresenter(new NotificationSettingsModel(), this, mMemberId);

        initActivity();

        // Started only after initActivity has given the adapter its list, so any update call from
        // the presenter finds the rows to fill in.
        mPresenter.init();
    }

    private void initActivity() {
        // Init Action Bar
        CustomActionBar actionBar = findViewById(R.id.CustomActionBar);
        actionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
        actionBar.setTitle(R.string.smart_notification_settings_do_not_disturb);

        actionBar.setOnUpButtonClickListener(view -> onBackPressed());

        RecyclerView list = findViewById(R.id.RecyclerViewSettingsList);
        list.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        m_Adapter = new SettingsListAdapter(this);
        m_Adapter.setMode(isDarkMode);
        m_Adapter.setOnItemClickListener(this);

        ArrayList<SettingsItem> listOfItems = new ArrayList<SettingsItem>();

        // Switch row; its checked state is the presenter's current do-not-disturb value, and it
        // decides below whether the time rows start enabled.
        SettingsItem mainDndItem = new SettingsItem(SettingsViewModel.Mail.Notifications.SmartNotifications.DoNotDisturb.IS_DO_NOT_DISTURB,
                4,
                getString(R.string.notifications_settings_item_do_not_disturb),
                getString(R.string.settings_on),
                mPresenter.getIsDoNotDisturb());

        // Extras the adapter reads by key: resource ids for top and bottom padding and a
        // background drawable for this one-line switch row.
        Bundle rowOneExtra = new Bundle();
        rowOneExtra.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);

        rowOneExtra.putInt("ITEM_ADD_PADDING_BOTTOM", R.dimen.activity_settings_item_first_padding);
        rowOneExtra.putInt("ITEM_BACKGROUND", R.drawable.settings_item_one_line_with_switch_bg_selector);

        mainDndItem.setExtraData(rowOneExtra);
        // The from, to and mode rows start with empty second lines; update later fills them with
        // formatted times and the mode name.
        SettingsItem dndFromItem = new SettingsItem(SettingsViewModel.Mail.Notifications.SmartNotifications.DoNotDisturb.DO_NOT_DISTURB_FROM,
                2,
                getString(R.string.smart_notification_settings_do_not_disturb_from),
                "",
                false);
        Bundle dndFromExtra = new Bundle();
        dndFromExtra.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);

        SettingsItem dndToItem = new SettingsItem(SettingsViewModel.Mail.Notifications.SmartNotifications.DoNotDisturb.DO_NOT_DISTURB_TO,
                2,
                getString(R.string.smart_notification_settings_do_not_disturb_to),
                "",
                false);
        Bundle dndToExtra = new Bundle();
        dndToExtra.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
        dndToItem.setExtraData(dndToExtra);

        SettingsItem dndModeItem = new SettingsItem(SettingsViewModel.Mail.Notifications.SmartNotifications.DoNotDisturb.DO_NOT_DISTURB_MODE,
                2,
                getString(R.string.smart_notification_settings_do_not_disturb_mode),
                "",
                false);
        Bundle dndModeExtra = new Bundle();
        dndModeExtra.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
        dndModeItem.setExtraData(dndModeExtra);

        // At build time the two time rows follow the switch; afterwards onClick and update keep
        // every non-switch row in step with it.
        dndFromItem.setEnabled(mainDndItem.isChecked());
        dndToItem.setEnabled(mainDndItem.isChecked());


        listOfItems.add(mainDndItem);
        listOfItems.add(dndFromItem);
        listOfItems.add(dndToItem);
        listOfItems.add(dndModeItem);
        m_Adapter.setListOfSettings(listOfItems);

        list.setAdapter(m_Adapter);

    }


    @Override
    public void onClick(RecyclerView.ViewHolder view, SettingsItem settingsItem) {
        if (settingsItem.getItemType() == SettingsViewModel.Mail.Notifications.SmartNotifications.DoNotDisturb.IS_DO_NOT_DISTURB) {
            // Stores the switch row's checked state, then enables or disables every other row, the
            // mode row included, to match it.
            mPresenter.setDoNotDisturb(settingsItem.isChecked());

            for (SettingsItem setting : m_Adapter.getListOfSettings()) {
                if (setting.getItemType() != SettingsViewModel.Mail.Notifications.SmartNotifications.DoNotDisturb.IS_DO_NOT_DISTURB) {
                    setting.setEnabled(settingsItem.isChecked());
                }
            }
            m_Adapter.notifyDataSetChanged();

        } else if (settingsItem.getItemType() == SettingsViewModel.Mail.Notifications.SmartNotifications.DoNotDisturb.DO_NOT_DISTURB_FROM) {
            // Converts the stored start time in ms since midnight into picker fields, e.g.
            // 81,000,000 ms gives 22 hours and 1,350 - 1,320 = 30 minutes.
            long dndTime = mPresenter.getDoNotDisturbFrom();
            int hours = (int) TimeUnit.MILLISECONDS.toHours(dndTime);
            int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(dndTime) -
                    (int) TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(dndTime));
            // The KEY_TIME_FROM key is handed back to onTimeSelected; the row title doubles as the
            // fragment tag.
            TimePickerFragment.newInstance(hours, minutes, KEY_TIME_FROM, isDarkMode).show(getSupportFragmentManager(), getString(R.string.smart_notification_settings_do_not_disturb_from));

        } else if (settingsItem.getItemType() == SettingsViewModel.Mail.Notifications.SmartNotifications.DoNotDisturb.DO_NOT_DISTURB_TO) {
            // Same conversion for the end time, which is opened with KEY_TIME_TO.
            long dndTime = mPresenter.getDoNotDisturbTo();
            int hours = (int) TimeUnit.MILLISECONDS.toHours(dndTime);
            int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(dndTime) -
                    (int) TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(dndTime));
            TimePickerFragment.newInstance(hours, minutes, KEY_TIME_TO, isDarkMode).show(getSupportFragmentManager(), getString(R.string.smart_notification_settings_do_not_disturb_to));
        } else if (settingsItem.getItemType() == SettingsViewModel.Mail.Notifications.SmartNotifications.DoNotDisturb.DO_NOT_DISTURB_MODE) {
            showModeDialog(settingsItem);
        }

    }

    /**
     * Lists the names of all DoNotDisturbMode values in enum order, preselects the one equal to
     * the row's current second line, and opens a single-choice list dialog whose result arrives in
     * okClick.
     */
    private void showModeDialog(SettingsItem settingsItem) {
        ArrayList<String> list = new ArrayList<>();
        UserAppSettings.DoNotDisturbMode[] modes = UserAppSettings.DoNotDisturbMode.values();
        for (UserAppSettings.DoNotDisturbMode mode : modes) {
            list.add(mode.getName(this));
        }
        String currentMode = settingsItem.getSecondLine();

        // Stays 0, the first mode, when the row's text matches no mode name, for instance before
        // update has filled it.
        int pos = 0;
        for (int i = 0; i < list.size(); i++) {
            if (currentMode.equals(list.get(i))) {
                pos = i;
                break;
            }
        }

        ListDialogFragment dialog = new ListDialogFragment();
        Bundle extras = new Bundle();
        extras.putString("ARGS_ITITLE", getResources().getString(R.string.smart_notification_settings_do_not_disturb_mode));
        extras.putStringArrayList("ARGS_ITEMS", list);
        // Type 0 is the same value okClick checks as its key before saving.
        extras.putInt("ARGS_TYPE", 0);
        extras.putLong("ARGS_CHOSEN_POSITION", pos);
        dialog.setArguments(extras);
        dialog.show(getSupportFragmentManager(), ListDialogFragment.TAG);
    }

    @Override
    public void itemClick(int position, int resId) {
    }

    /**
     * Only key 0, the mode dialog, is handled; position is the chosen index in the list built by
     * showModeDialog.
     */
    @Override
    public void okClick(int position, int key, String filter, long chosenPosition) {
        if (key == 0) {
            saveModeSettings(position);
        }
    }

    /**
     * Maps the list position back to a mode through getByPositionInList, stores the position
     * through the presenter, and refreshes only the mode row's text and its single adapter
     * position.
     */
    private void saveModeSettings(int defaultPosition) {

        UserAppSettings.DoNotDisturbMode mode = UserAppSettings.DoNotDisturbMode.getByPositionInList(defaultPosition);
        mPresenter.setDoNotDisturbMode(defaultPosition);
        m_Adapter.getItemByType(SettingsViewModel.Mail.Notifications.SmartNotifications.DoNotDisturb.DO_NOT_DISTURB_MODE).setSecondLine(mode.getName(this));
        m_Adapter.notifyItemChanged(m_Adapter.getItemPositionByType(SettingsViewModel.Mail.Notifications.SmartNotifications.DoNotDisturb.DO_NOT_DISTURB_MODE));
    }


    /**
     * Saved state wins over the launching intent, so a recreated activity keeps its member; -1 is
     * returned when the chosen source lacks the key or the intent has no extras.
     */
    private long getMemberId(Bundle savedInstanceState) {
        long result;
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                result = -1;
            } else {
                result = extras.getLong(KEY_MEMBER_ID, -1);
            }

        } else {
            result = savedInstanceState.getLong(KEY_MEMBER_ID, -1);
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLongClick(RecyclerView.ViewHolder view, SettingsItem settingsItem) {

    }

    /**
     * Presenter callback that pushes a full Notification state into the rows: the switch's checked
     * value, the enabled flag of the other three rows, both times formatted by parseTimeFromMs and
     * the mode name looked up by its position, then redraws the whole list.
     */
    @Override
    public void update(Notification selectedNotificationSettings) {
        for (SettingsItem item : m_Adapter.getListOfSettings()) {
            if (item.getItemType() == SettingsViewModel.Mail.Notifications.SmartNotifications.DoNotDisturb.IS_DO_NOT_DISTURB) {
                item.setChecked(selectedNotificationSettings.getIsDoNotDistrubMode());
            } else if (item.getItemType() == SettingsViewModel.Mail.Notifications.SmartNotifications.DoNotDisturb.DO_NOT_DISTURB_FROM) {
                item.setEnabled(selectedNotificationSettings.getIsDoNotDistrubMode());
                item.setSecondLine(parseTimeFromMs(selectedNotificationSettings.getDoNotDistrubFrom()));
            } else if (item.getItemType() == SettingsViewModel.Mail.Notifications.SmartNotifications.DoNotDisturb.DO_NOT_DISTURB_TO) {
                item.setEnabled(selectedNotificationSettings.getIsDoNotDistrubMode());
                item.setSecondLine(parseTimeFromMs(selectedNotificationSettings.getDoNotDistrubTo()));
            } else if (item.getItemType() == SettingsViewModel.Mail.Notifications.SmartNotifications.DoNotDisturb.DO_NOT_DISTURB_MODE) {
                item.setEnabled(selectedNotificationSettings.getIsDoNotDistrubMode());
                item.setSecondLine(UserAppSettings.DoNotDisturbMode.getByPositionInList(selectedNotificationSettings.getDoNotDistrubMode()).getName(Mail2WorldApplication.getAppContext()));
            }
        }
        m_Adapter.notifyDataSetChanged();
    }

    /**
     * Time picker callback; the key selects the row, whose text is reformatted with parseTime, and
     * the time is passed to the presenter as ms since midnight.
     */
    @Override
    public void onTimeSelected(int hour, int minute, int key) {
        if (key == KEY_TIME_FROM) {
            for (SettingsItem item : m_Adapter.getListOfSettings()) {
                if (item.getItemType() == SettingsViewModel.Mail.Notifications.SmartNotifications.DoNotDisturb.DO_NOT_DISTURB_FROM) {
                    item.setSecondLine(parseTime(hour, minute));
                    // Minutes since midnight times 60,000, e.g. 22:30 gives (1,320 + 30) * 1,000 *
                    // 60 = 81,000,000; the largest value, 23:59, gives 86,340,000, which still
                    // fits in an int before widening to long.
                    long ms = ((hour * 60 + minute) * 1000) * 60;
                    Log.d("onTimeSelected", "onTimeSelected 1 " + ((hour * 60 + minute) * 1000) * 60);
                    mPresenter.setDoNotDisturbFrom(ms);
                }
            }
        } else if (key == KEY_TIME_TO) {
            for (SettingsItem item : m_Adapter.getListOfSettings()) {
                if (item.getItemType() == SettingsViewModel.Mail.Notifications.SmartNotifications.DoNotDisturb.DO_NOT_DISTURB_TO) {
                    item.setSecondLine(parseTime(hour, minute));
                    long ms = ((hour * 60 + minute) * 1000) * 60;
                    Log.d("onTimeSelected", "onTimeSelected 1 " + ((hour * 60 + minute) * 1000) * 60);
                    mPresenter.setDoNotDisturbTo(ms);
                }
            }
        }
        m_Adapter.notifyDataSetChanged();
        Log.d("onTimeSelected", "onTimeSelected" + hour + ":" + minute);
    }

    /**
     * Formats an hour and minute for display: 24-hour style when the system setting asks for it,
     * otherwise a 12-hour value with the locale's short AM/PM marker taken from a calendar set to
     * that time today.
     */
    private String parseTime(int hours, int minutes) {
        Locale locale = LocaleUtils.getDefaultLocale();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        Calendar calendarLocale = Calendar.getInstance(locale);
        Date date = new Date();
        date.setTime(calendar.getTimeInMillis());
        calendarLocale.setTime(date);



        String ampm = calendarLocale.getDisplayName(Calendar.AM_PM, Calendar.SHORT, locale);
        // Midnight is shown as 12 in the 12-hour format
        String hour = String.format("%2d", (hours == 0 ? 12 : (hours > 12 ? hours - 12 : hours)));
        String min = String.format("%02d", minutes);
        // In 24-hour mode 9:05 becomes " 9:05" with a space-padded hour; in 12-hour mode 21:05
        // becomes " 9:05" followed by the AM/PM marker.
        return DateFormat.is24HourFormat(Mail2WorldApplication.getAppContext()) ? String.format("%2d:%02d", hours, minutes) : hour + ":" + min + " " + ampm;
    }

    /**
     * Turns ms since midnight into display text: in 24-hour mode hours and remaining minutes are
     * zero-padded, e.g. 81,000,000 ms gives "22:30"; otherwise the hour and minute go into a
     * java.sql.Time formatted with the pattern h:mm a, giving "10:30 PM" for the same value in an
     * English locale.
     */
    private String parseTimeFromMs(long time) {
        String result = "";
        if (DateFormat.is24HourFormat(Mail2WorldApplication.getAppContext())) {
            result = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toHours(time),
                    TimeUnit.MILLISECONDS.toMinutes(time) -
                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(time)));
        } else {
            Calendar calendar = Calendar.getInstance(LocaleUtils.getDefaultLocale());
            Date date = new Date();
            date.setTime(time);
            calendar.setTime(date);
            calendar.setTimeInMillis(time);
            int hours = (int) TimeUnit.MILLISECONDS.toHours(time);
            int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(time) -
                    (int) TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(time));

            Time mtime = new Time(hours, minutes, 0);
            SimpleDateFormat f = new SimpleDateFormat("h:mm a");
            result = f.format(mtime);
        }
        return result;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the member id so getMemberId can restore it from this bundle after the activity is
        // recreated.
        outState.putLong(KEY_MEMBER_ID, mMemberId);
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns this activity as the AppCompatActivity that the IDoNotDisturbView contract asks for.
     */
    @Override
    public AppCompatActivity getActivity() {
        return this;
    }

}
