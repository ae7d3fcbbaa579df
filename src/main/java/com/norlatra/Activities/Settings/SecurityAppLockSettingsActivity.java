/*
 * Shows the app lock settings list: an on/off switch, a PIN row, a fingerprint switch, and a
 * pattern row that stays hidden and disabled. Turning the switch on opens the PIN screen to create
 * a PIN, and the lock is only kept on if that screen returns RESULT_OK with a new PIN; turning it
 * off clears the stored PIN and fingerprint flag at once. setAppLock is the one place that moves
 * the switch, the persisted lock flag and the visibility of the PIN and fingerprint rows together.
 * initActivity must run before any click or result arrives, because every handler reads m_Adapter.
 */
package com.norlatra.Activities.Settings;

import android.app.KeyguardManager;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Activities.PinScreenActivity;
import com.norlatra.Adapters.SettingsListAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.AppLocker;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.utils.Log;

import java.util.ArrayList;

public class SecurityAppLockSettingsActivity extends BasicSettingsActivity implements SettingsListAdapter.IOnItemClickListener {

    /**
     * Each request code is used only to tell apart results in onActivityResult.
     */
    private static final int REQUEST_CODE_CREATE_NEW_PIN = 1055;
    private static final int REQUEST_CODE_VERIFY_PIN_AND_TURN_OFF_APP_LOCK = 1056;
    private static final int REQUEST_CODE_CHANGE_PIN = 1057;

    /**
     * Created in initActivity; clicks and results read and change item state through it, so the
     * adapter items are the live copy of the screen's state.
     */
    private SettingsListAdapter m_Adapter = null;

//--------------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings_list);

        initActivity();
    }

//--------------------------------------------------------------------------------------------------

    @Override
    public void onClick(RecyclerView.ViewHolder viewHolder, SettingsItem item) {
      // Branches on the row that was clicked; the PATTERN row has no branch, so a click on it does
      // nothing.
      if (item.getItemType() == SettingsViewModel.Security.AppLock.APP_LOCK) {
            // The checked state is read from the adapter item, so this branch follows whatever
            // state the switch item holds when the click arrives.
            if (m_Adapter.getItemByType(SettingsViewModel.Security.AppLock.APP_LOCK).isChecked()) {
                Intent intent = new PinScreenActivity.IntentPinScreenCreator(this)
                        .setCheckExistingPin(false)
                        .setAction(1)
                        .setAllowBackpress(true)
                        .build();

                // Both AppLocker calls run before startActivityForResult, so they take effect
                // before this activity is stopped for the PIN screen.
                AppLocker.setLastStoppedClassesConst(this);
                AppLocker.setWasPaused(this, false);

                // The switch stays checked until the result comes back; the CREATE_NEW_PIN case
                // then stores the PIN or turns the switch back off.
                startActivityForResult(intent, REQUEST_CODE_CREATE_NEW_PIN);
            } else {
                // Turning off needs no PIN check here: the PIN is stored as empty and fingerprint
                // unlock is cleared before setAppLock(false) hides the dependent rows.
                M2WUserSettingsWrapper.setUserPin(this, "");
                M2WUserSettingsWrapper.setIsFingerprint(this, false);

                setAppLock(false);
            }
        } else if (item.getItemType() == SettingsViewModel.Security.AppLock.PIN) {
            // The PIN row only acts while the lock is on; the stored PIN is passed to the PIN
            // screen and the new one arrives in the CHANGE_PIN case.
            if (m_Adapter.getItemByType(SettingsViewModel.Security.AppLock.APP_LOCK).isChecked()) {
                Intent intent = new PinScreenActivity.IntentPinScreenCreator(this)
                        .setCheckExistingPin(false)
                        .setExistingPin(M2WUserSettingsWrapper.getUserPin(this))
                        .setAction(1)
                        .setAllowBackpress(true)
                        .build();

                AppLocker.setLastStoppedClassesConst(this);
                AppLocker.setWasPaused(this, false);

                startActivityForResult(intent, REQUEST_CODE_CHANGE_PIN);
            }
        } else if (item.getItemType() == SettingsViewModel.Security.AppLock.FINGERPRINT) {
            // The fingerprint switch opens no screen; its checked state is stored straight away.
            M2WUserSettingsWrapper.setIsFingerprint(
                    this,
                    m_Adapter.getItemByType(SettingsViewModel.Security.AppLock.FINGERPRINT).isChecked());
        }
    }

//--------------------------------------------------------------------------------------------------

    @Override
    public void onLongClick(RecyclerView.ViewHolder viewHolder, SettingsItem item) {
    }

//--------------------------------------------------------------------------------------------------

    @Override
    protected void onActivityResult(int nRequestCode, int nResultCode, Intent intent) {
        super.onActivityResult(nRequestCode, nResultCode, intent);

        // Matches the request code against the three constants; a code that matches none is
        // ignored.
        switch (nRequestCode) {
            case REQUEST_CODE_CREATE_NEW_PIN: {
                if (nResultCode == RESULT_OK) {
                    // Reads the new PIN from the "result_new_pin" extra that the PIN screen puts
                    // in its result.
                    String sNewPin = intent.getStringExtra("result_new_pin");
                    Log.e("onActivityResult", "New PIN received");
                    M2WUserSettingsWrapper.setUserPin(this, sNewPin);
                    setAppLock(true);
                } else {
                    // Any result other than RESULT_OK, such as leaving the PIN screen with back,
                    // turns the switch off again so no lock is stored without a PIN.
                    setAppLock(false);
                }

                break;
            }

            // With RESULT_OK and a true "result_of_checking" the PIN is cleared and the lock
            // turned off; RESULT_OK with false changes nothing; any other result keeps the lock
            // on.
            case REQUEST_CODE_VERIFY_PIN_AND_TURN_OFF_APP_LOCK: {
                if (nResultCode == RESULT_OK) {
                    boolean isPinEntered = intent.getBooleanExtra("result_of_checking", false);
                    Log.e("onActivityResult", "Verify PIN: " + isPinEntered);
                    if (isPinEntered) {
                        M2WUserSettingsWrapper.setUserPin(this, "");
                        setAppLock(false);
                    }
                } else {
                    setAppLock(true);
                }

                break;
            }

            // Only the stored PIN is replaced; lock state and rows stay as they are, and a non-OK
            // result keeps the old PIN.
            case REQUEST_CODE_CHANGE_PIN: {
                if (nResultCode == RESULT_OK) {
                    String sNewPin = intent.getStringExtra("result_new_pin");
                    Log.e("onActivityResult", "New PIN received");
                    M2WUserSettingsWrapper.setUserPin(this, sNewPin);
                }
            }
        }
    }

//--------------------------------------------------------------------------------------------------

    private void initActivity() {
        // Init custom action bar
        CustomActionBar actionBar = (CustomActionBar)findViewById(R.id.CustomActionBar);
        actionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
        actionBar.setTitle(R.string.app_lock_settings_activity_name);
        actionBar.setOnUpButtonClickListener(v -> onBackPressed());

        // Init recycler view
        RecyclerView pRecyclerView = (RecyclerView)findViewById(R.id.RecyclerViewSettingsList);
        // WrapContentLinearLayoutManager lays out the list vertically, not reversed.
        LinearLayoutManager pLayoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        pRecyclerView.setLayoutManager(pLayoutManager);
        m_Adapter = new SettingsListAdapter(this);
        m_Adapter.setMode(isDarkMode);
        m_Adapter.setOnItemClickListener(this);

        // Build list of items
        ArrayList<SettingsItem> listOfItems = new ArrayList<SettingsItem>();

        // Both flags are read from stored settings, so each new instance of the screen starts from
        // the persisted state.
        boolean isAppLock = M2WUserSettingsWrapper.getIsAppLock(this);
        boolean isFingerprint = M2WUserSettingsWrapper.getIsFingerprint(this);

        SettingsItem appLockOnOffItem = new SettingsItem(
                SettingsViewModel.Security.AppLock.APP_LOCK,
                4,
                getString(R.string.app_lock_settings_item_on_off),
                getString(R.string.settings_on),
                isAppLock);
        // The Bundle carries layout hints as resource ids under the adapter's keys; only the first
        // two items get them.
        Bundle binderFirstItem = new Bundle();
        binderFirstItem.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
        binderFirstItem.putInt("ITEM_ADD_PADDING_BOTTOM", R.dimen.activity_settings_item_first_padding);
        binderFirstItem.putInt("ITEM_BACKGROUND", R.drawable.settings_item_one_line_with_switch_bg_selector);
        appLockOnOffItem.setExtraData(binderFirstItem);

        SettingsItem pinItem = new SettingsItem(
                SettingsViewModel.Security.AppLock.PIN,
                1,
                getString(R.string.app_lock_settings_item_pin),
                "",
                false);
        Bundle binderSecondItem = new Bundle();
        binderSecondItem.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
        pinItem.setExtraData(binderSecondItem);

        SettingsItem patternItem = new SettingsItem(
                SettingsViewModel.Security.AppLock.PATTERN,
                1,
                getString(R.string.app_lock_settings_item_pattern),
                "",
                false);

        SettingsItem fingerprintItem = new SettingsItem(
                SettingsViewModel.Security.AppLock.FINGERPRINT,
                4,
                getString(R.string.app_lock_settings_item_fingerprints),
                "",
                isFingerprint);

        // With the lock off only the switch is visible; with it on the PIN row shows and the
        // fingerprint row shows only if the device can use fingerprints.
        if (isAppLock) {
            pinItem.setVisible(true);
            patternItem.setVisible(false);
            fingerprintItem.setVisible(isFingerPrintDetected());
        } else {
            pinItem.setVisible(false);
            patternItem.setVisible(false);
            fingerprintItem.setVisible(false);
        }

        // Enabled state is set apart from visibility, so the fingerprint row is enabled on a
        // capable device even while hidden.
        patternItem.setEnabled(false);
        fingerprintItem.setEnabled(isFingerPrintDetected());

        // Rows are added in display order, so fingerprint comes before pattern in the list.
        listOfItems.add(appLockOnOffItem);
        listOfItems.add(pinItem);
        listOfItems.add(fingerprintItem);
        listOfItems.add(patternItem);

        m_Adapter.setListOfSettings(listOfItems);
        // The adapter is attached only after its list is set, so the first layout already has all
        // four rows.
        pRecyclerView.setAdapter(m_Adapter);
    }

//--------------------------------------------------------------------------------------------------

    private void setAppLock(boolean bAppLock) {
        // Each change is followed by notifyItemChanged at that item's position so only the
        // affected row is rebound.
        m_Adapter.getItemByType(SettingsViewModel.Security.AppLock.APP_LOCK).setChecked(bAppLock);
        m_Adapter.notifyItemChanged(
                m_Adapter.getItemPositionByType(SettingsViewModel.Security.AppLock.APP_LOCK));
        // The lock flag is written to stored settings here, so every path that calls setAppLock
        // also persists its value.
        M2WUserSettingsWrapper.setIsAppLock(this, bAppLock);

        m_Adapter.getItemByType(SettingsViewModel.Security.AppLock.PIN).setVisible(bAppLock);
        m_Adapter.notifyItemChanged(
                m_Adapter.getItemPositionByType(SettingsViewModel.Security.AppLock.PIN));

        SettingsItem fingerprintItem = m_Adapter.getItemByType(SettingsViewModel.Security.AppLock.FINGERPRINT);
        // Visibility and enabled state both need the lock on and a usable sensor; for example,
        // lock on with no enrolled fingerprints gives false, so the row is hidden and disabled.
        boolean isFingerprintAvailable = bAppLock && isFingerPrintDetected();
        fingerprintItem.setVisible(isFingerprintAvailable);
        fingerprintItem.setEnabled(isFingerprintAvailable);
        m_Adapter.notifyItemChanged(
                m_Adapter.getItemPositionByType(SettingsViewModel.Security.AppLock.FINGERPRINT));
    }

//--------------------------------------------------------------------------------------------------

    private boolean isFingerPrintDetected() {

        // FingerprintManager exists from API 23 (M), so older devices always report no fingerprint
        // support.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return false;

        KeyguardManager keyguardManager =
                getSystemService(KeyguardManager.class);
        // A device with no secure lock screen (no PIN, pattern or password set) reports no
        // fingerprint support.
        if (!keyguardManager.isKeyguardSecure())
            return false;

        FingerprintManager fingerprintManager =
                getSystemService(FingerprintManager.class);
        // getSystemService returns null when the system offers no fingerprint service, which falls
        // to the else branch and returns false.
        if (fingerprintManager != null) {
            if (!fingerprintManager.isHardwareDetected())
                return false;

            // Hardware alone is not enough; at least one fingerprint must be enrolled for true.
            if (!fingerprintManager.hasEnrolledFingerprints()) {
                return false;
            }

        } else {
            return false;
        }

        return true;
    }

//--------------------------------------------------------------------------------------------------

}
