/*
 * Lets the user turn notification sound on or off for one account member and pick the notification
 * tones for received and sent mail, saving each choice straight to the notification settings
 * database. onCreate sets up the list and fills two URI lists from a notification-type
 * RingtoneManager cursor that is created once and then reused. onResume reloads the member's
 * settings and rebuilds the four rows. Clicking a tone row opens a ListDialogFragment whose rows
 * are fixed entries followed by ringtone titles from that same cursor, so each dialog position
 * maps to the URI lists by a fixed offset. The dialog calls back itemClick to preview a tone and
 * okClick to store the choice, and the cursor is closed in onDestroy.
 */
package com.norlatra.Activities.Settings;

import android.content.Intent;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.SettingsListAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Dialogs.ListDialogFragment;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel.Mail;
import com.norlatra.Model.Notification;
import com.norlatra.R;
import com.norlatra.Wrappers.DBWrappers.NotificationSettingsDBWrapper;
import com.norlatra.utils.Log;

import java.util.ArrayList;

/**
 * Acts as its own adapter click listener and as the dialog callback. Dialog type 7 marks the
 * received-mail tone dialog and type 6 the sent-mail one, and both values come back to okClick and
 * itemClick.
 */
public class NotificationSoundSettingsActivity extends BasicSettingsActivity implements SettingsListAdapter.IOnItemClickListener, ListDialogFragment.ICallback {

    /**
     * Intent extra holding the id of the member whose settings are shown. If it is absent,
     * mMemberId keeps its default of 0.
     */
    public static final String EXTRA_KEY_ACC_MEMBER_ID = "EXTRA_KEY_ACC_MEMBER_ID";

    // Number of fixed dialog rows ("None", "Default") shown before the ringtones
    private final int POSITION_OFFSET_INCOMING = 2;
    /**
     * The sent-mail dialog has only the "None" row before the ringtones, so its ringtone rows
     * start at position 1.
     */
    private final int POSITION_OFFSET_OUTGOING = 1;


    private SettingsListAdapter m_Adapter = null;
    /**
     * Settings loaded for mMemberId in initContent. Every save changes this object and then writes
     * the whole of it back.
     */
    private Notification mNotificationSettings = null;
    private long mMemberId;

    /**
     * Ringtone URIs in cursor order, skipping null URIs in the same way the dialog title lists do,
     * so index i here matches dialog row i plus the matching offset. setTone fills both lists with
     * the same URIs.
     */
    final ArrayList<Uri> alarmsOutgoingTone = new ArrayList<Uri>();
    final ArrayList<Uri> alarmsIncomingTone = new ArrayList<Uri>();
    /**
     * Currently stored tone value, which is "None", "Default" or a ringtone URI string. It is used
     * to preselect the dialog row and is updated on every save.
     */
    private String strInTone;
    private String strOutTone;


    /**
     * Shared ringtone cursor, created by prepareCursor and reused by setTone and both dialogs.
     * Each user rewinds it with moveToFirst before reading, and onDestroy closes it.
     */
    private Cursor alarmsCursor;
    private RingtoneManager mRingtoneMgr;
    /**
     * Tone being previewed, kept so that the next preview can stop it first.
     */
    private Ringtone ringtone;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);

        // Must run before onResume, which uses the adapter created here.
        initActivity();

        Intent intent = getIntent();
        if (intent.hasExtra(EXTRA_KEY_ACC_MEMBER_ID)) {
            mMemberId = intent.getLongExtra(EXTRA_KEY_ACC_MEMBER_ID, 0);
        }

        // Fills the URI lists once. The dialogs rely on these lists being in the same order as the
        // cursor rows they show.
        setTone();

    }

    /**
     * Walks the cursor from its first row and adds each non-null URI to both lists. An empty
     * cursor leaves both lists empty. Any exception is logged, and the lists keep whatever was
     * added before it.
     */
    private void setTone() {
        try {
            if (prepareCursor().getCount() != 0) {
                if (alarmsCursor.moveToFirst()) {

                    do {
                        int intPos = alarmsCursor.getPosition();
                        // getRingtoneUri takes the cursor's current row position, so the URI
                        // matches the row being visited.
                        Uri uri = prepareRingtonManager().getRingtoneUri(intPos);
                        if (uri != null) {
                            alarmsOutgoingTone.add(uri);
                            alarmsIncomingTone.add(uri);

                        }

                    } while (alarmsCursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            Log.d("NotificationSoundSettingsActivity", ex.getLocalizedMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds all rows from the database on every resume, so changes made in
        // SpecificSoundsSettingsActivity appear when the user returns.
        m_Adapter.setListOfSettings(initContent());
        m_Adapter.setMode(isDarkMode);
        m_Adapter.notifyDataSetChanged();
    }

    private void initActivity() {
        CustomActionBar customActionBar = findViewById(R.id.CustomActionBar);
        customActionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
        customActionBar.setTitle(R.string.sound_settings_activity_name);
        customActionBar.setOnUpButtonClickListener(view -> onBackPressed());

        RecyclerView recyclerView = findViewById(R.id.RecyclerViewSettingsList);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        m_Adapter = new SettingsListAdapter(this);
        m_Adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(m_Adapter);
    }

    /**
     * Reads the member's settings and builds the rows in this order: on/off switch, received tone,
     * specific senders, sent tone. onClick relies on the switch being at index 0. The other three
     * rows are enabled only while sound is on.
     */
    private ArrayList<SettingsItem> initContent() {
        ArrayList<SettingsItem> listOfSettings = new ArrayList<>();

        NotificationSettingsDBWrapper notificationSDBWrapper = new NotificationSettingsDBWrapper();
        mNotificationSettings = new Notification();
        mNotificationSettings = notificationSDBWrapper.getNotificationSettingsByMemberId(mMemberId);

        boolean isSound = mNotificationSettings.getIsSound();

        SettingsItem soundOnOff = new SettingsItem(
                Mail.Notifications.Sound.SOUND_ON_OFF,
                4,
                getString(R.string.sound_settings_item_on_off),
                "",
                isSound);
        Bundle extraData = new Bundle();
        extraData.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
        extraData.putInt("ITEM_ADD_PADDING_BOTTOM", R.dimen.activity_settings_item_first_padding);
        extraData.putInt("ITEM_BACKGROUND", R.drawable.settings_item_one_line_with_switch_bg_selector);
        soundOnOff.setExtraData(extraData);
        strInTone = mNotificationSettings.getReceivedEmailsSound();
        String title = strInTone;
        // The stored value is either the literal "None" or "Default", or a ringtone URI string.
        // Only a URI is resolved to its ringtone title; the literals are then replaced by
        // localized text.
        if (!strInTone.equals("None") && !strInTone.equals("Default")) {
            title = RingtoneManager.getRingtone(this, Uri.parse(strInTone)).getTitle(this);
        }
        if (title.equals("None")) {
            title = getString(R.string.settings_none);
        } else if (title.equals("Default")) {
            title = getString(R.string.settings_default);
        }
        SettingsItem receivedEmailsSound = new SettingsItem(
                Mail.Notifications.Sound.RECEIVED_EMAILS,
                2,
                getString(R.string.sound_settings_item_received_emails),
                title,
                false);
        receivedEmailsSound.setEnabled(soundOnOff.isChecked());

        strOutTone = mNotificationSettings.getSentEmailsSound();
        title = strOutTone;
        if (!strOutTone.equals("None") && !strOutTone.equals("Default")) {
            title = RingtoneManager.getRingtone(this, Uri.parse(strOutTone)).getTitle(this);
        } else if (strOutTone.equals("None")) {
            title = getString(R.string.settings_none);
        } else if (strOutTone.equals("Default")) {
            title = getString(R.string.settings_default);
        }
        SettingsItem sentEmailsSound = new SettingsItem(
                Mail.Notifications.Sound.SENT_EMAILS,
                2,
                getString(R.string.sound_settings_item_sent_emails),
                title,
                false);
        sentEmailsSound.setEnabled(soundOnOff.isChecked());

        boolean hasSpecifySound = mNotificationSettings.getIsSpecificSounds();
        SettingsItem specificSenderSoundEmails = new SettingsItem(
                Mail.Notifications.Sound.SPECIFIC_SENDER_SOUND_EMAILS,
                2,
                getString(R.string.sound_sender_settings_item_received_emails),
                hasSpecifySound ? getString(R.string.settings_on) : getString(R.string.settings_off),
                false);
        specificSenderSoundEmails.setEnabled(soundOnOff.isChecked());

        listOfSettings.add(soundOnOff);
        listOfSettings.add(receivedEmailsSound);
        listOfSettings.add(specificSenderSoundEmails);
        listOfSettings.add(sentEmailsSound);

        return listOfSettings;
    }

    @Override
    public void onClick(RecyclerView.ViewHolder holder, SettingsItem settingsItem) {
        if (settingsItem.getItemType() == Mail.Notifications.Sound.SOUND_ON_OFF) {
            // Starts at 1 to skip the switch itself. Each remaining row takes the switch's checked
            // state and is redrawn.
            for (int i = 1; i < m_Adapter.getListOfSettings().size(); i++) {
                SettingsItem item = m_Adapter.getListOfSettings().get(i);
                item.setEnabled(settingsItem.isChecked());
                m_Adapter.notifyItemChanged(i);
            }
            // The new sound flag is saved at once rather than when the user leaves the screen.
            mNotificationSettings.setIsSound(settingsItem.isChecked());
            NotificationSettingsDBWrapper dbWrapper = new NotificationSettingsDBWrapper();
            dbWrapper.Update(mNotificationSettings);
        } else if (settingsItem.getItemType() == Mail.Notifications.Sound.RECEIVED_EMAILS) {
            showDialogIncomingTone();
        } else if (settingsItem.getItemType() == Mail.Notifications.Sound.SENT_EMAILS) {
            showDialogOutgoingTone();
        } else if (settingsItem.getItemType() == Mail.Notifications.Sound.SPECIFIC_SENDER_SOUND_EMAILS) {
            Intent intent = new Intent(this, SpecificSoundsSettingsActivity.class);
            intent.putExtra("member_id_key", mMemberId);
            startActivity(intent);
        }
    }

    /**
     * Builds the received-mail dialog rows as "None", "Default", then each ringtone title whose
     * URI is not null, read from cursor column 1 (the title column of RingtoneManager's cursor),
     * and preselects the stored tone. For example, if strInTone equals
     * alarmsIncomingTone.get(3).toString(), position_check becomes 3 + 2 = 5. A stored URI that is
     * not found leaves the preselection at 0. With an empty cursor the dialog still opens, with no
     * rows.
     */
    private void showDialogIncomingTone() {
        int position_check = 0;
        ArrayList<String> listTone = new ArrayList<String>();

        if (prepareCursor().getCount() != 0) {
            if (alarmsCursor.moveToFirst()) {
                String songTitle1 = getResources().getString(R.string.settings_none);
                listTone.add(songTitle1);
                songTitle1 = getResources().getString(R.string.settings_default);
                listTone.add(songTitle1);
                do {
                    String songTitle;
                    int intPos = alarmsCursor.getPosition();
                    Uri uri = prepareRingtonManager().getRingtoneUri(intPos);
                    if (uri != null) {
                        songTitle = alarmsCursor.getString(1);
                        listTone.add(songTitle);

                    }
                } while (alarmsCursor.moveToNext());
            }
        }
        // Preselection is applied only when at least one ringtone row follows the two fixed rows.
        if (listTone.size() > 2) {
            switch (strInTone) {
                case "None":
                    position_check = 0;
                    break;
                case "Default":
                    position_check = 1;
                    break;
                default:
                    for (int i = 0; i < alarmsIncomingTone.size(); i++) {
                        if (alarmsIncomingTone.get(i).toString().equals(strInTone)) {
                            position_check = i + POSITION_OFFSET_INCOMING;
                            break;
                        }
                    }
                    break;
            }
        }

        ListDialogFragment dialog = new ListDialogFragment();
        Bundle args = new Bundle();
        args.putString("ARGS_ITITLE", getResources().getString(R.string.sound_settings_item_received_emails));
        args.putStringArrayList("ARGS_ITEMS", listTone);
        // Type 7 comes back through okClick and itemClick, which route the choice to the
        // received-mail tone.
        args.putInt("ARGS_TYPE", 7);
        args.putLong("ARGS_CHOSEN_POSITION", position_check);
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), ListDialogFragment.TAG);
    }

    /**
     * Created once and reused. The cursor and getRingtoneUri must come from the same manager so
     * that row positions agree.
     */
    private RingtoneManager prepareRingtonManager() {
        if (mRingtoneMgr != null)
            return mRingtoneMgr;
        mRingtoneMgr = new RingtoneManager(this);
        mRingtoneMgr.setType(RingtoneManager.TYPE_NOTIFICATION);
        return mRingtoneMgr;
    }

    /**
     * Opens the cursor on first use; later calls return the same cursor, which may already sit at
     * any row, so callers move to the first row before reading.
     */
    private Cursor prepareCursor() {
        if (alarmsCursor != null)
            return alarmsCursor;
        alarmsCursor = prepareRingtonManager().getCursor();
        return alarmsCursor;
    }

    /**
     * Works like showDialogIncomingTone but with only the "None" row before the ringtones, so a
     * tone at alarmsOutgoingTone index 3 is preselected at position 4. No dialog opens when the
     * cursor is empty or when no ringtone row was added.
     */
    private void showDialogOutgoingTone() {
        int position_check = 0;
        if (prepareCursor().getCount() != 0) {
            ArrayList<String> listTone = new ArrayList<String>();
            if (alarmsCursor.moveToFirst()) {
                String songTitle1 = getResources().getString(R.string.settings_none);
                listTone.add(songTitle1);
                do {
                    String songTitle;
                    int intPos = alarmsCursor.getPosition();
                    Uri uri = prepareRingtonManager().getRingtoneUri(intPos);
                    if (uri != null) {
                        songTitle = alarmsCursor.getString(1);
                        listTone.add(songTitle);
                    }
                } while (alarmsCursor.moveToNext());
            }
            if (listTone.size() > 1) {
                switch (strOutTone) {
                    case "None":
                        position_check = 0;
                        break;
                    default:
                        for (int i = 0; i < alarmsOutgoingTone.size(); i++) {
                            if (alarmsOutgoingTone.get(i).toString().equals(strOutTone)) {
                                position_check = i + POSITION_OFFSET_OUTGOING;
                                break;
                            }
                        }
                        break;
                }

                ListDialogFragment dialog = new ListDialogFragment();
                Bundle args = new Bundle();
                args.putString("ARGS_ITITLE", getResources().getString(R.string.sound_settings_item_sent_emails));
                args.putStringArrayList("ARGS_ITEMS", listTone);
                // Type 6 routes okClick and itemClick to the sent-mail tone.
                args.putInt("ARGS_TYPE", 6);
                args.putLong("ARGS_CHOSEN_POSITION", position_check);
                dialog.setArguments(args);
                dialog.show(getSupportFragmentManager(), ListDialogFragment.TAG);
            }
        }
    }

    /**
     * Maps the chosen dialog row back to a stored value: rows from 2 onward index
     * alarmsIncomingTone (row 5 gives index 3), row 0 stores "None" and row 1 stores "Default".
     * The model, strInTone and the row's second line are updated, and then the whole settings
     * object is written.
     */
    private void saveIncomingTone(int position) {
        NotificationSettingsDBWrapper notificationSDBWrapper = new NotificationSettingsDBWrapper();
        // Checked first. Rows 0 and 1 give a negative index here and so fall through to the
        // fixed-value branches.
        if ((position - POSITION_OFFSET_INCOMING) >= 0 && (position - POSITION_OFFSET_INCOMING) < alarmsIncomingTone.size()) {
            mNotificationSettings.setReceivedEmailsSound(alarmsIncomingTone.get(position - POSITION_OFFSET_INCOMING).toString());
            strInTone = alarmsIncomingTone.get(position-POSITION_OFFSET_INCOMING).toString();
            m_Adapter.getItemByType(Mail.Notifications.Sound.RECEIVED_EMAILS).setSecondLine(
                    RingtoneManager.getRingtone(this, alarmsIncomingTone.get(position - POSITION_OFFSET_INCOMING)).getTitle(this));
        } else if (position == 0) {
            mNotificationSettings.setReceivedEmailsSound("None");
            strInTone = "None";
            m_Adapter.getItemByType(Mail.Notifications.Sound.RECEIVED_EMAILS).setSecondLine(getResources().getString(R.string.settings_none));
        } else if (position == 1) {
            mNotificationSettings.setReceivedEmailsSound("Default");
            strInTone = "Default";
            m_Adapter.getItemByType(Mail.Notifications.Sound.RECEIVED_EMAILS).setSecondLine(getResources().getString(R.string.settings_default));
        }

        // Redraws only the received-mail row, found by its type rather than by a fixed index.
        m_Adapter.notifyItemChanged(m_Adapter.getItemPositionByType(Mail.Notifications.Sound.RECEIVED_EMAILS));

        notificationSDBWrapper.Update(mNotificationSettings);
    }

    /**
     * Row 0 stores "None". Any row from 1 onward is read as index position - 1 into
     * alarmsOutgoingTone, so row 4 stores the URI at index 3. strOutTone follows the saved value
     * so that the next dialog preselects it.
     */
    private void saveOutgoingTone(int position) {
        NotificationSettingsDBWrapper notificationSDBWrapper = new NotificationSettingsDBWrapper();
        if ((position - POSITION_OFFSET_OUTGOING) >= 0) {
            mNotificationSettings.setSentEmailsSound(alarmsOutgoingTone.get(position - POSITION_OFFSET_OUTGOING).toString());
            strOutTone = alarmsOutgoingTone.get(position - POSITION_OFFSET_OUTGOING).toString();
            m_Adapter.getItemByType(Mail.Notifications.Sound.SENT_EMAILS).setSecondLine(
                    RingtoneManager.getRingtone(this, alarmsOutgoingTone.get(position - POSITION_OFFSET_OUTGOING)).getTitle(this));
        } else if (position == 0) {
            mNotificationSettings.setSentEmailsSound("None");
            strOutTone = "None";
            m_Adapter.getItemByType(Mail.Notifications.Sound.SENT_EMAILS).setSecondLine(getResources().getString(R.string.settings_none));
        }

        m_Adapter.notifyItemChanged(m_Adapter.getItemPositionByType(Mail.Notifications.Sound.SENT_EMAILS));

        notificationSDBWrapper.Update(mNotificationSettings);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the shared cursor only if it was opened and is still open.
        if (alarmsCursor != null && !alarmsCursor.isClosed()){
            alarmsCursor.close();
        }
    }

    @Override
    public void okClick(int position, int type, String name, long accMemberId) {
        switch (type) {
            case 7:
                saveIncomingTone(position);
                break;
            case 6:
                saveOutgoingTone(position);
                break;
        }
    }

    @Override
    public void itemClick(int position, int type) {
        if (type == 7) {
            position -= POSITION_OFFSET_INCOMING;
            if ((position) >= 0 && position < alarmsIncomingTone.size()) {
                if (ringtone != null)
                    ringtone.stop();
                ringtone = RingtoneManager.getRingtone(getApplicationContext(), alarmsIncomingTone.get(position));
                ringtone.play();
            }
        } else if (type == 6) {
            position -= POSITION_OFFSET_OUTGOING;
            if ((position) >= 0 && position < alarmsIncomingTone.size()) {
                if (ringtone != null)
                        ringtone.stop();
                ringtone = RingtoneManager.getRingtone(getApplicationContext(), alarmsOutgoingTone.get(position));
                ringtone.play();
            }
        }
    }

    @Override
    public void onLongClick(RecyclerView.ViewHolder holder, SettingsItem settingsItem) { }

}
