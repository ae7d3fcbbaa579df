/*
 * Security settings screen with a single App lock row whose summary shows whether the lock is on.
 * The row list is rebuilt from stored settings in every onResume, so returning from
 * SecurityAppLockSettingsActivity shows the current lock state. Tapping the row opens the app lock
 * settings directly when the lock is off; when it is on, the PIN screen must first check the
 * stored PIN, and the settings open only on RESULT_OK with a true check result.
 */
package com.norlatra.Activities.Settings;

import android.content.Intent;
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

import java.util.ArrayList;

public class SecuritySettingsActivity extends BasicSettingsActivity implements SettingsListAdapter.IOnItemClickListener {

    /**
     * Only request code this screen starts an activity with; onActivityResult ignores any other.
     */
    private static final int REQUEST_CODE_VERIFY_PIN = 1254;

    /**
     * Created in initActivity with no items; onResume supplies the rows.
     */
    private SettingsListAdapter m_Adapter = null;

//--------------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings_list);

        // initActivity runs before onResume, which the lifecycle guarantees, so m_Adapter exists
        // when onResume fills it.
        initActivity();
    }

//--------------------------------------------------------------------------------------------------

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilding here, not in onCreate, picks up changes made on the app lock screen when the
        // user comes back.
        m_Adapter.setListOfSettings(initContent());
        m_Adapter.setMode(isDarkMode);
        m_Adapter.notifyDataSetChanged();
    }

//--------------------------------------------------------------------------------------------------

    @Override
    public void onClick(RecyclerView.ViewHolder viewHolder, SettingsItem item) {
        if (item.getItemType() == SettingsViewModel.Security.APP_LOCK) {
            // The decision uses the stored lock flag, not any state held by the list item.
            if (M2WUserSettingsWrapper.getIsAppLock(this)) {
                // Checking an existing PIN, with the stored PIN passed in, makes the user prove
                // the PIN before changing lock settings.
                Intent intent = new PinScreenActivity.IntentPinScreenCreator(this)
                        .setCheckExistingPin(true)
                        .setExistingPin(M2WUserSettingsWrapper.getUserPin(this))
                        .setAction(0)
                        .setAllowBackpress(true)
                        .build();

                AppLocker.setLastStoppedClassesConst(this);
                AppLocker.setWasPaused(this, false);

                startActivityForResult(intent, REQUEST_CODE_VERIFY_PIN);
            } else {
                startPINSettingsActivity();
            }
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

        if (nRequestCode == REQUEST_CODE_VERIFY_PIN) {
            // A cancelled screen or a false "result_of_checking" leaves the user on this screen
            // without opening the app lock settings.
            if (nResultCode == RESULT_OK) {
                boolean isPinEntered = intent.getBooleanExtra("result_of_checking", false);
                if (isPinEntered) {
                    startPINSettingsActivity();
                }
            }
        }
    }

//--------------------------------------------------------------------------------------------------

    private void initActivity() {
        // Init custom action bar
        CustomActionBar actionBar = (CustomActionBar)findViewById(R.id.CustomActionBar);
        actionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
        actionBar.setTitle(R.string.security_settings_activity_name);
        actionBar.setOnUpButtonClickListener(v -> onBackPressed());

        // Init recycler view
        RecyclerView pRecyclerView = (RecyclerView)findViewById(R.id.RecyclerViewSettingsList);
        LinearLayoutManager pLayoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        pRecyclerView.setLayoutManager(pLayoutManager);
        m_Adapter = new SettingsListAdapter(this);
        m_Adapter.setOnItemClickListener(this);
        // The adapter is attached while empty; the first onResume gives it its row.
        pRecyclerView.setAdapter(m_Adapter);
    }

    /**
     * Builds a fresh one-item list on each call; the summary is the PIN label when the lock is on
     * and the "none" label otherwise.
     */
    private ArrayList<SettingsItem> initContent() {
        ArrayList<SettingsItem> listOfItems = new ArrayList<>();

        boolean isAppLock = M2WUserSettingsWrapper.getIsAppLock(this);

        SettingsItem appLockItem;

        appLockItem = new SettingsItem(
                SettingsViewModel.Security.APP_LOCK,
                2,
                getString(R.string.app_lock_settings_activity_name),
                isAppLock ? getResources().getString(R.string.app_lock_settings_item_pin) : getResources().getString(R.string.settings_none),
                true);
        Bundle binder = new Bundle();
        // Adds the first-item top padding hint that the adapter reads from the extra data.
        binder.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
        appLockItem.setExtraData(binder);

        listOfItems.add(appLockItem);

        return listOfItems;
    }

//--------------------------------------------------------------------------------------------------

    private void startPINSettingsActivity() {
        Intent intent = new Intent();
        intent.setClass(this, SecurityAppLockSettingsActivity.class);
        startActivity(intent);
    }

//--------------------------------------------------------------------------------------------------

}
