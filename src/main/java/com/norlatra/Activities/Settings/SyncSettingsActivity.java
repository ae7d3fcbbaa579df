/*
 * Shows sync toggles for contacts and calendar plus an auto-sync entry for the current account,
 * and a button that starts or cancels a manual sync. Tapping a toggle stores the new state through
 * AccountEngine. If a runtime permission is missing, the change waits until
 * onRequestPermissionsResult maps the request code back to the row. onResume rebuilds the list and
 * registers a ContentResolver status observer that reruns checkSyncState on the UI thread, and
 * onPause removes it. checkSyncState reads each authority's pending or active state and the
 * last-sync markers in AccountManager user data. It keeps the set of in-progress sync types, and
 * that set decides the button's label and what a tap on it does.
 */
package com.norlatra.Activities.Settings;

import android.Manifest;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SyncStatusObserver;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.BaseSyncAdapter;
import com.norlatra.Adapters.SettingsListAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.StorageUtils;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

import static com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel.Accounts.Account.Sync.SYNC_AUTO;
import static com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel.Accounts.Account.Sync.SYNC_CALENDAR;
import static com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel.Accounts.Account.Sync.SYNC_CONTACTS;
import static com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel.Accounts.Account.Sync.SYNC_DOCUMENTS;
import static com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel.Accounts.Account.Sync.SYNC_PHOTO;
import static com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel.Accounts.Account.Sync.SYNC_VIDEO;

/**
 * An activity that presents a set of settings fields from the Accounts section.
 */
public class SyncSettingsActivity extends BasicSettingsActivity implements View.OnClickListener, SettingsListAdapter.IOnItemClickListener {

    // Permission request codes
    private static final int REQUEST_CONTACTS_PERMISSION = 0;
    /**
     * Each code is distinct, so a permission result can be traced back to the single row that
     * asked for it. Codes 0 to 4 pair with contacts, calendar, photo, video and documents.
     */
    private static final int REQUEST_CALENDAR_PERMISSION = 1;
    private static final int REQUEST_PHOTO_PERMISSION = 2;
    private static final int REQUEST_VIDEO_PERMISSION = 3;
    private static final int REQUEST_DOCUMENTS_PERMISSION = 4;

    /**
     * Created in initActivity, which onCreate calls before onResume runs, so later methods use it
     * without a null check.
     */
    private SettingsListAdapter m_Adapter = null;
    /**
     * Its text switches between sync-now and cancel according to m_arrSyncOptionsInProgress. It is
     * enabled only while some row is checked (see onChangeSettings).
     */
    private Button m_SyncBtn = null;

    /**
     * Sync types seen as pending or running. checkSyncState adds and removes entries from live
     * ContentResolver state, and requestSync and cancelsSync add entries. While the set is
     * non-empty, a button tap cancels instead of requesting. A HashSet holds each type at most
     * once, however often it is added.
     */
    private HashSet<BaseSyncAdapter.SyncType> m_arrSyncOptionsInProgress = new HashSet<BaseSyncAdapter.SyncType>();

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // The layout must be set before initActivity looks up the action bar, button and
        // RecyclerView by id.
        setContentView(R.layout.activity_sync_options_settings_list);
        initActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is rebuilt on every resume rather than once in onCreate. Values that can change
        // while another screen is open, such as the auto-sync on/off value in account user data,
        // are therefore read again on return.
        m_Adapter.setListOfSettings(initContent());
        m_Adapter.setMode(isDarkMode);
        // A full refresh is needed because the whole list was replaced.
        m_Adapter.notifyDataSetChanged();
        // Runs after the new list is in place, so the button's enabled state reflects the fresh
        // checked flags.
        SyncSettingsActivity.this.onChangeSettings();
        // Brings progress flags and the button label up to date before the observer exists,
        // because the observer only reports later changes.
        checkSyncState();

        final Account account = getAccount();
        // Watches both pending and active changes, matching the two checks in
        // checkSyncState(Account, String). The returned handle is kept so onPause can unregister
        // it; each resume registers a new observer.
        mHandleSyncState = ContentResolver.addStatusChangeListener(
                ContentResolver.SYNC_OBSERVER_TYPE_PENDING | ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE,
                new SyncStatusObserver() {

            @Override
            public void onStatusChanged(int which) {

                if (account != null) {
                    // The callback may arrive off the main thread, while checkSyncState touches
                    // the adapter and the button, so the work is posted to the UI thread. The
                    // captured account only gates the call; checkSyncState looks the account up
                    // again.
                    SyncSettingsActivity.this.runOnUiThread(() -> SyncSettingsActivity.this.checkSyncState());
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so no status callbacks reach the activity while
        // it is paused.
        ContentResolver.removeStatusChangeListener(mHandleSyncState);
    }

    /**
     * Handle returned by ContentResolver.addStatusChangeListener. It is only meaningful between
     * onResume and onPause.
     */
    private Object mHandleSyncState = null;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        SettingsItem item = null;
        // The row is looked up in the adapter's current list by the type the code stands for. If
        // no row of that type exists, item stays null and the result is ignored.
        switch (requestCode) {
            case REQUEST_CONTACTS_PERMISSION:
                item = m_Adapter.getItemByType(SYNC_CONTACTS);
                break;
            case REQUEST_CALENDAR_PERMISSION:
                item = m_Adapter.getItemByType(SYNC_CALENDAR);
                break;
            case REQUEST_PHOTO_PERMISSION:
                item = m_Adapter.getItemByType(SYNC_PHOTO);
                break;
            case REQUEST_VIDEO_PERMISSION:
                item = m_Adapter.getItemByType(SYNC_VIDEO);
                break;
            case REQUEST_DOCUMENTS_PERMISSION:
                item = m_Adapter.getItemByType(SYNC_DOCUMENTS);
        }

        // Only the first grant result is read. For the calendar request that entry is
        // WRITE_CALENDAR, which onClick lists first. An empty array, as when the request is
        // interrupted, falls into the denied toast.
        if (null != item) {

            // Check if the only required permission has been granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission has been granted
                SyncSettingsActivity.this.changeSettings(item);
                // The toggle is applied here rather than in onClick because it waited for the
                // permission; the button state is refreshed afterwards.
                SyncSettingsActivity.this.onChangeSettings();
            } else {
                // On denial changeSettings is not called, so nothing is persisted through
                // AccountEngine and no sync is cancelled.
                SyncSettingsActivity.this.showToast(getString(R.string.sync_settings_permission_denied), Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Wires the views once per activity instance. The adapter gets no rows here; onResume supplies
     * them.
     */
    private void initActivity() {
        CustomActionBar actionBar = findViewById(R.id.CustomActionBar);
        actionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
        actionBar.setTitle(R.string.sync_settings_activity_name);
        actionBar.setOnUpButtonClickListener(v -> onBackPressed());

        m_SyncBtn = findViewById(R.id.btnSyncNow);
        m_SyncBtn.setOnClickListener(this);
        RecyclerView rvSettingsList = findViewById(R.id.RecyclerViewSettingsList);
        RecyclerView.LayoutManager layoutManager = new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rvSettingsList.setLayoutManager(layoutManager);
        // disable animation
        rvSettingsList.setItemAnimator(null);

        m_Adapter = new SettingsListAdapter(this);
        // Row taps and long presses come back to this activity through the two
        // IOnItemClickListener methods below.
        m_Adapter.setOnItemClickListener(this);
        rvSettingsList.setAdapter(m_Adapter);
    }

    /**
     * Builds the rows for the current account: contacts, calendar and the auto-sync entry. It
     * returns an empty list when getAccount() is null, which leaves the button disabled through
     * onChangeSettings. Last-sync text comes from AccountManager user data under the same keys
     * that checkSyncState uses.
     */
    private ArrayList<SettingsItem> initContent() {
        ArrayList<SettingsItem> arrSettings = new ArrayList<SettingsItem>();

        Account account = getAccount();

        if (account == null) {
            return arrSettings;
        }

        // The system account is identified by the app account's email and the account_type string.
        // The same pair is rebuilt in each method here that calls ContentResolver or
        // AccountManager.
        android.accounts.Account _account = new android.accounts.Account(account.getAccountEmail(), getString(R.string.account_type));

        SettingsItem item;
        Bundle extraData;

        // Contacts synchronization
        extraData = new Bundle();
        // Only the first row carries this top-padding dimension under the ITEM_ADD_PADDING_TOP
        // key.
        extraData.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
        item = new SettingsItem(
                SYNC_CONTACTS,
                5,
                getResources().getString(R.string.sync_settings_contacts),
                getFormattedLastSync(_account, "ACCOUNT_CONTACTS_LAST_SYNC"),
                account.getContactsSynchronizable());
        item.setExtraData(extraData);
        arrSettings.add(item);

        // Calendar synchronization
        extraData = new Bundle();
        // Every row receives its own Bundle, and checkSyncState later writes ITEM_SHOW_PROGRESS
        // into each one through getExtraData.
        item = new SettingsItem(
                SYNC_CALENDAR,
                5,
                getResources().getString(R.string.sync_settings_calendars),
                getFormattedLastSync(_account, "ACCOUNT_CALENDAR_LAST_SYNC"),
                account.getCalendarsSynchronizable());
        item.setExtraData(extraData);
        arrSettings.add(item);

        // The value is compared with exactly "ON". For example "ON" gives settings_on, while "on",
        // null or any other value gives settings_off, because equals is case-sensitive.
        String auto = AccountManager.get(this).getUserData(
                new android.accounts.Account(getAccount().getAccountEmail(), getString(R.string.account_type)),
                "ACCOUNT_AUTO_SYNC_DATA_ENABLED");
        String on = auto != null && auto.equals("ON") ? getString(R.string.settings_on) : getString(R.string.settings_off);

        // Auto Sync synchronization
        extraData = new Bundle();
        // This row is created unchecked and is not a sync toggle. A tap opens
        // AutoSyncSettingsActivity, and changeSettings finds no authority for SYNC_AUTO.
        item = new SettingsItem(
                SYNC_AUTO,
                2,
                getResources().getString(R.string.sync_settings_auto_sync),
                on,
                false);
        item.setExtraData(extraData);
        arrSettings.add(item);

        return arrSettings;
    }


    /**
     * Called by the adapter after a row is tapped, with isChecked holding the row's state. The
     * three shared steps for a toggle are: turning on needs the matching runtime permission first;
     * if it is missing, a request is sent and the change waits for onRequestPermissionsResult;
     * turning off needs no permission and applies at once.
     */
    @Override
    public void onClick(RecyclerView.ViewHolder holder, SettingsItem item) {

        // Handle click on "Contacts" option
        if (item.getItemType() == SYNC_CONTACTS) {

            // Check if sync is being enabled
            if (item.isChecked()) {

                // Contacts only checks the write permission.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    // Request permission
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_CONTACTS}, REQUEST_CONTACTS_PERMISSION);
                } else {
                    // App has permission
                    SyncSettingsActivity.this.changeSettings(item);
                    SyncSettingsActivity.this.onChangeSettings();
                }
            } else {
                // Sync is being disabled
                SyncSettingsActivity.this.changeSettings(item);
                SyncSettingsActivity.this.onChangeSettings();
            }
        }
        // Handle click on "Calendar" option
        else if (item.getItemType() == SYNC_CALENDAR) {

            // Check if sync is being enabled
            if (item.isChecked()) {

                // Check if app has permission to write to Calendar and read from it
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                    // Request permission
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, REQUEST_CALENDAR_PERMISSION);
                } else {
                    // App has permission
                    SyncSettingsActivity.this.changeSettings(item);
                    // Reached only when both calendar permissions are held. If either is missing,
                    // both are requested together under one code.
                    SyncSettingsActivity.this.onChangeSettings();
                }
            } else {
                // Sync is being disabled
                SyncSettingsActivity.this.changeSettings(item);
                SyncSettingsActivity.this.onChangeSettings();
            }
        }
        // Handle click on "Photos" option
        else if (item.getItemType() == SYNC_PHOTO) {

            // Check if sync is being enabled
            if (item.isChecked()) {

                // Check permission
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Request permission
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PHOTO_PERMISSION);
                } else {
                    // App has permission
                    SyncSettingsActivity.this.changeSettings(item);
                    // Photo, video and documents all depend on WRITE_EXTERNAL_STORAGE but send
                    // different request codes, so a granted result enables only the row that
                    // asked.
                    SyncSettingsActivity.this.onChangeSettings();
                }
            } else {
                // Sync is being disabled
                SyncSettingsActivity.this.changeSettings(item);
                SyncSettingsActivity.this.onChangeSettings();
            }
        }
        // Handle click on "Videos" option
        else if (item.getItemType() == SYNC_VIDEO) {

            // Check if sync is being enabled
            if (item.isChecked()) {

                // Check permission
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Request permission
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_VIDEO_PERMISSION);
                } else {
                    // App has permission
                    SyncSettingsActivity.this.changeSettings(item);
                    SyncSettingsActivity.this.onChangeSettings();
                }
            } else {
                // Sync is being disabled
                SyncSettingsActivity.this.changeSettings(item);
                SyncSettingsActivity.this.onChangeSettings();
            }
        }
        // Handle click on "Documents" option
        else if (item.getItemType() == SYNC_DOCUMENTS) {

            // Check if sync is being enabled
            if (item.isChecked()) {

                // Check permission
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Request permission
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_DOCUMENTS_PERMISSION);
                } else {
                    // App has permission
                    SyncSettingsActivity.this.changeSettings(item);
                    SyncSettingsActivity.this.onChangeSettings();
                }
            } else {
                // Sync is being disabled
                SyncSettingsActivity.this.changeSettings(item);
                SyncSettingsActivity.this.onChangeSettings();
            }
        }

        else if (item.getItemType() == SYNC_AUTO) {
            // The member id tells the next screen which account to edit, and onResume rebuilds
            // this list with the current auto-sync label on return.
            Intent i = new Intent(this, AutoSyncSettingsActivity.class);
            i.putExtra("EXTRA_KEY_ACC_MEMBER_ID", getAccount().getMemberId());
            startActivity(i);
        }
    }

    /**
     * Long presses have no action on this screen.
     */
    @Override
    public void onLongClick(RecyclerView.ViewHolder holder, SettingsItem item) {

    }

    /**
     * Stores the row's checked state through AccountEngine under the account's member id, and
     * picks the content authority for the row's type. When the row is now unchecked, any pending
     * or running sync for that authority on this account is cancelled. Checking a row does not
     * start a sync; that happens from the button. For SYNC_AUTO nothing is stored and authority
     * stays null, so nothing is cancelled.
     */
    private void changeSettings(SettingsItem item) {

        AccountEngine engine = new AccountEngine();
        Account account = getAccount();
        android.accounts.Account _account = new android.accounts.Account(account.getAccountEmail(), getString(R.string.account_type));

        String authority = null;
        if (item.getItemType() == SYNC_CONTACTS) {
            authority = getString(R.string.system_contacts_provider_authority);
            engine.setSyncContacts(account.getMemberId(), item.isChecked());
        } else if (item.getItemType() == SYNC_CALENDAR) {
            authority = getString(R.string.calendar_provider_authority);
            engine.setSyncCalendar(account.getMemberId(), item.isChecked());
        } else if (item.getItemType() == SYNC_PHOTO) {
            authority = getString(R.string.media_photo_authority);
            engine.setSyncPhoto(account.getMemberId(), item.isChecked());
        } else if (item.getItemType() == SYNC_VIDEO) {
            authority = getString(R.string.media_video_authority);
            engine.setSyncVideo(account.getMemberId(), item.isChecked());
        } else if (item.getItemType() == SYNC_DOCUMENTS) {
            authority = getString(R.string.media_documents_authority);
            engine.setSyncDocument(account.getMemberId(), item.isChecked());
        }
        if (!item.isChecked() && authority != null ) {
            ContentResolver.cancelSync(_account, authority);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSyncNow) {
            // Low storage takes precedence: the alert is shown and neither cancel nor request
            // runs, whatever the in-progress set holds.
            if (StorageUtils.isInternalStorageSpaceRunningOut() || StorageUtils.isExternalStorageSpaceRunningOut())
                showLowStorageAlert();
            else if (!m_arrSyncOptionsInProgress.isEmpty()) {
                // A non-empty in-progress set makes the button act as cancel, which matches the
                // cancel label checkSyncState and requestSync set in that case.
                cancelsSync();
            } else {
                requestSync();
            }
        }
    }

    /**
     * Cancels the contacts and calendar syncs for rows that are checked. getItemByType must find
     * both rows, which initContent creates whenever an account exists. Types added here stay in
     * m_arrSyncOptionsInProgress until a call to checkSyncState finds their authority idle and
     * removes them.
     */
    private void cancelsSync() {
        Account account = getAccount();
        android.accounts.Account _account = new android.accounts.Account(account.getAccountEmail(), getString(R.string.account_type));
        String contentsAuthority = getString(R.string.system_contacts_provider_authority);
        String calendarsAuthority = getString(R.string.calendar_provider_authority);
        String photoAuthority = getString(R.string.media_photo_authority);
        String videoAuthority = getString(R.string.media_video_authority);
        String docsAuthority = getString(R.string.media_documents_authority);

        // Extras
        Bundle extraData = new Bundle();
        extraData.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        extraData.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);

        if (m_Adapter.getItemByType(SYNC_CONTACTS).isChecked()) {

            m_arrSyncOptionsInProgress.add(BaseSyncAdapter.SyncType.Contacts);
            ContentResolver.cancelSync(_account, contentsAuthority);
        }

        if (m_Adapter.getItemByType(SYNC_CALENDAR).isChecked()) {
            m_arrSyncOptionsInProgress.add(BaseSyncAdapter.SyncType.Calendars);
            ContentResolver.cancelSync(_account, calendarsAuthority);
        }
    }

    /**
     * Requests an immediate sync for each checked contacts or calendar row when
     * BasicsNetworkWrapper reports a connection. Otherwise it shows a connection error toast and
     * requests nothing.
     */
    private void requestSync() {

        Account account = getAccount();
        android.accounts.Account _account = new android.accounts.Account(account.getAccountEmail(), getString(R.string.account_type));
        String contentsAuthority = getString(R.string.system_contacts_provider_authority);
        String calendarsAuthority = getString(R.string.calendar_provider_authority);
        String photoAuthority = getString(R.string.media_photo_authority);
        String videoAuthority = getString(R.string.media_video_authority);
        String docsAuthority = getString(R.string.media_documents_authority);

        // Extras
        Bundle extraData = new Bundle();
        // SYNC_EXTRAS_MANUAL marks the request as started by the user, and SYNC_EXTRAS_EXPEDITED
        // asks the sync manager to run it ahead of queued work.
        extraData.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        extraData.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);

        if (BasicsNetworkWrapper.isInternetConnected()) {

            if (m_Adapter.getItemByType(SYNC_CONTACTS).isChecked()) {

                // The type is added before the framework reports the sync as pending, so the label
                // can switch to cancel at once instead of waiting for the observer.
                m_arrSyncOptionsInProgress.add(BaseSyncAdapter.SyncType.Contacts);
                ContentResolver.requestSync(_account, contentsAuthority, extraData);
            }
            if (m_Adapter.getItemByType(SYNC_CALENDAR).isChecked()) {

                m_arrSyncOptionsInProgress.add(BaseSyncAdapter.SyncType.Calendars);
                ContentResolver.requestSync(_account, calendarsAuthority, extraData);
            }

        } else
                SyncSettingsActivity.this.showToast(BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.CONNECTION_TROUBLE, SyncSettingsActivity.this), Toast.LENGTH_LONG);


        // Also covers the offline branch: if a type is still tracked from earlier, the label stays
        // cancel.
        if (!m_arrSyncOptionsInProgress.isEmpty())
            m_SyncBtn.setText(R.string.cancel);
    }

    /**
     * Enables the sync button when at least one row is checked, stopping at the first checked row.
     * An empty list leaves it disabled.
     */
    private void onChangeSettings() {
        boolean enable = false;
        for (SettingsItem item : m_Adapter.getListOfSettings())
            if (item.isChecked()) {
                enable = true;
                break;
            }
        m_SyncBtn.setEnabled(enable);
    }

    // Refresh last sync times and progress indicators from the current sync state
    private void checkSyncState() {
        // For each row, refreshes the last-sync text and asks ContentResolver whether the row's
        // authority is pending or active. Without an account, the rows and button are left as they
        // are.
        Account account = getAccount();
        if (account == null) {
            return;
        }
        android.accounts.Account _account = new android.accounts.Account(account.getAccountEmail(), getString(R.string.account_type));
        BaseSyncAdapter.SyncType sync;
        boolean bShowProgress;

        for (SettingsItem item : m_Adapter.getListOfSettings()) {

            bShowProgress = false;
            // Reset for each row, so a row of another type, such as SYNC_AUTO, reports no
            // progress. Removing Unknown from the set then has no effect.
            sync = BaseSyncAdapter.SyncType.Unknown;

            if (item.getItemType() == SYNC_CONTACTS) {
                sync = BaseSyncAdapter.SyncType.Contacts;
                item.setSecondLine(getFormattedLastSync(_account, "ACCOUNT_CONTACTS_LAST_SYNC"));
                bShowProgress = checkSyncState(_account, getString(R.string.system_contacts_provider_authority));
            } else if (item.getItemType() == SYNC_CALENDAR) {
                sync = BaseSyncAdapter.SyncType.Calendars;
                item.setSecondLine(getFormattedLastSync(_account, "ACCOUNT_CALENDAR_LAST_SYNC"));
                bShowProgress = checkSyncState(_account, getString(R.string.calendar_provider_authority));
            } else if (item.getItemType() == SYNC_PHOTO) {
                sync = BaseSyncAdapter.SyncType.Photos;
                item.setSecondLine(getFormattedLastSync(_account, "ACCOUNT_PHOTO_LAST_SYNC"));
                bShowProgress = checkSyncState(_account, getString(R.string.media_photo_authority));
            } else if (item.getItemType() == SYNC_VIDEO) {
                sync = BaseSyncAdapter.SyncType.Videos;
                item.setSecondLine(getFormattedLastSync(_account, "ACCOUNT_VIDEO_LAST_SYNC"));
                bShowProgress = checkSyncState(_account, getString(R.string.media_video_authority));
            } else if (item.getItemType() == SYNC_DOCUMENTS) {
                sync = BaseSyncAdapter.SyncType.Documents;
                item.setSecondLine(getFormattedLastSync(_account, "ACCOUNT_DOCUMENTS_LAST_SYNC"));
                bShowProgress = checkSyncState(_account, getString(R.string.media_documents_authority));
            }

            // The item comes from the adapter's own list, so its position is normally found. A
            // negative position skips the update for that row.
            int position = m_Adapter.getItemPositionByType(item.getItemType());
            if (position >= 0) {
                // The progress flag goes into the row's extras, and the second line is cleared so
                // no last-sync time is shown while a sync is pending or running.
                item.getExtraData().putBoolean("ITEM_SHOW_PROGRESS", bShowProgress);
                if (bShowProgress)
                    item.setSecondLine("");
                m_Adapter.notifyItemChanged(position);

                // Entries leave the set here. A row whose authority is idle removes its type,
                // which is how the label returns to sync-now after a sync finishes or is
                // cancelled.
                if (bShowProgress)
                    m_arrSyncOptionsInProgress.add(sync);
                else
                    m_arrSyncOptionsInProgress.remove(sync);

                // The label is evaluated after each row, so its value after the loop reflects
                // every row.
                if (m_arrSyncOptionsInProgress.isEmpty())
                    m_SyncBtn.setText(R.string.sync_options_sync_now);
                else m_SyncBtn.setText(R.string.cancel);
            }
        }
    }

    /**
     * True when a sync for this account and authority is either queued or running; the screen
     * treats both as in progress.
     */
    private boolean checkSyncState(android.accounts.Account _account, String authority) {

        boolean bSyncPending = ContentResolver.isSyncPending(_account, authority);
        boolean bSyncActive = ContentResolver.isSyncActive(_account, authority);

        return bSyncPending || bSyncActive;
    }

    /**
     * Reads the marker stored in account user data under the given key and returns it as
     * milliseconds, the unit getFormattedLastSync passes to new Date. A null or empty marker gives
     * 0, meaning no sync recorded. A non-numeric marker makes Long.parseLong throw
     * NumberFormatException.
     */
    public long getLastSync(android.accounts.Account _account, String data) {

        long lastSync = 0;
        String lastSyncMarker =  AccountManager.get(this).getUserData(_account, data);
        if (!TextUtils.isEmpty(lastSyncMarker)) {
            lastSync = Long.parseLong(lastSyncMarker);
        }

        return lastSync;
    }

    public String getFormattedLastSync(android.accounts.Account _account, String data) {
        Log.d("getFormattedLastSync", "getFormattedLastSync " + data);
        String lastSyncTime = "";

        // The pattern uses a 12-hour clock with an AM/PM marker, formatted in the default locale
        // and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
        long lastSync = getLastSync(_account, data);
        Log.d("getFormattedLastSync", "lastSync " +lastSync);
        // A missing or "0" marker yields 0 and returns "". A stored "1000" parses to 1000, which
        // is positive, so it is formatted and inserted into the sync_settings_last_sync_time
        // string.
        if (lastSync > 0)
            lastSyncTime = String.format(getString(R.string.sync_settings_last_sync_time), sdf.format(new Date(lastSync)));

        return lastSyncTime;
    }


}
