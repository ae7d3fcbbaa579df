/*
 * Shows settings for one account: the action bar title is its email, the list holds a sync row for
 * non-IMAP accounts, and there is a delete button. The account comes from the inherited getAccount
 * and getAccountMemberId. Deletion goes through a confirmation dialog that shows a progress wheel
 * and hands the member id to BackgroundOperation.deleteAccount. The outcome arrives as an
 * ACCOUNT_DELETED broadcast, received only between onStart and onStop, which restarts the task at
 * MainActivity or SplashScreenActivity depending on HAVE_ANY_ACCOUNT. The list is rebuilt on every
 * onResume.
 */
package com.norlatra.Activities.Settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Activities.MainActivity;
import com.norlatra.Activities.SplashScreenActivity;
import com.norlatra.Adapters.SettingsListAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.CustomViews.ProgressWheel;
import com.norlatra.Dialogs.CommonDialog;
import com.norlatra.Dialogs.SingleLineTextEditDialog;
import com.norlatra.Model.Account;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel;
import com.norlatra.R;
import com.norlatra.Services.BackgroundOperation;
import com.norlatra.ToolsAndConstants.StorageUtils;

import java.util.ArrayList;

public class AccountSettingsActivity extends BasicSettingsActivity implements View.OnClickListener,
        SettingsListAdapter.IOnItemClickListener, CustomActionBar.OnActionBarEventListener {
    /**
     * Broadcast action registered in onStart; its intent is read for the HAVE_ANY_ACCOUNT boolean
     * extra.
     */
    public static final String ACCOUNT_DELETED = "ACCOUNT_DELETED";
    /**
     * A missing extra reads as false, which sends the user to SplashScreenActivity.
     */
    public static final String HAVE_ANY_ACCOUNT = "HAVE_ANY_ACCOUNT";
    private CustomActionBar m_ActionBar = null;
    private RecyclerView m_AccountSettingsListRecyclerView = null;
    private SettingsListAdapter m_Adapter = null;
    private ProgressWheel m_ProgressBar = null;
    /**
     * Despite the field name, this is bound to the delete-account button and routed through
     * onClick(View).
     */
    private Button m_SyncBtn = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_account);
        // On a restore the account may no longer exist. In that case the task is restarted at
        // MainActivity instead of building the views.
        if (savedInstanceState != null) {
            Account account = getAccount();
            if (account != null) {
                initActivity();
            } else {
                finishDeleteAccount(true);
            }
        } else {
            initActivity();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on each resume so the rows reflect the account's current state, such as its IMAP
        // flag.
        m_Adapter.setListOfSettings(initContent());
        m_Adapter.setMode(isDarkMode);
        m_Adapter.notifyDataSetChanged();
    }

    private void initActivity() {
        m_ActionBar = (CustomActionBar) findViewById(R.id.CustomActionBar);
        m_ActionBar.setOnActionBarEventListener(this);
        m_ActionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
        m_SyncBtn = (Button) findViewById(R.id.btnDeleteAcc);
        m_SyncBtn.setVisibility(View.VISIBLE);
        m_SyncBtn.setOnClickListener(this);

        // A null account calls finish(), but setup still continues so that every view field is
        // assigned before onResume uses m_Adapter.
        Account acc = getAccount();
        if (acc != null) {
            m_ActionBar.setTitle(acc.getAccountEmail());
        } else {
            finish();
        }

        m_ActionBar.setOnUpButtonClickListener(view -> onBackPressed());

        m_ProgressBar = (ProgressWheel) findViewById(R.id.login_progress);

        m_AccountSettingsListRecyclerView = (RecyclerView) findViewById(R.id.RecyclerViewSettingsList);
        m_AccountSettingsListRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        m_Adapter = new SettingsListAdapter(this);
        m_Adapter.setOnItemClickListener(this);
        m_AccountSettingsListRecyclerView.setAdapter(m_Adapter);
    }

    /**
     * The returned list holds at most one row: the sync row, added only when the account is not
     * IMAP. When getAccount returns null, the list is empty.
     */
    private ArrayList<SettingsItem> initContent() {
        ArrayList<SettingsItem> list = new ArrayList<>();

        Account acc = getAccount();
        if (acc!= null) {
            String txtTitle;
            Bundle extraData = new Bundle();
            // Stores a dimension resource id, not a pixel value, under the ITEM_ADD_PADDING_TOP
            // key.
            extraData.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
            String syncContacts = getString(R.string.sync_settings_contacts);
            String syncCalendar = getString(R.string.sync_settings_calendar);
            String syncFile = getString(R.string.sync_settings_files);

            // The subtitle joins the contacts and calendar labels with " & ".
            txtTitle = syncContacts + " & " + syncCalendar;

            SettingsItem syncTagsItem = new SettingsItem(SettingsViewModel.Accounts.Account.SYNC, 2, getString(R.string.accounts_settings_account_item_sync), "" + txtTitle, false);
            syncTagsItem.setEnabled(!acc.getIsIMAPAccount());
            syncTagsItem.setExtraData(extraData);

            SettingsItem avatarItem = new SettingsItem(SettingsViewModel.Accounts.Account.AVATAR, 2, getString(R.string.accounts_settings_account_item_avatar), getString(R.string.avatar_settings_photo), false);
            SettingsItem userNameItem = new SettingsItem(SettingsViewModel.Accounts.Account.NAME, 2, getString(R.string.accounts_settings_account_item_name), acc.getUsername(), false);
            SettingsItem aliasItem = new SettingsItem(SettingsViewModel.Accounts.Account.ALIAS, 2, getString(R.string.accounts_settings_account_item_alias), acc.getUsername(), false);

            if (!acc.getIsIMAPAccount())
                list.add(syncTagsItem);

            userNameItem.setEnabled(false);
            aliasItem.setEnabled(false);
        }
        return list;
    }


    @Override
    public void onClick(RecyclerView.ViewHolder holder, SettingsItem settingsItem) {
        Intent intent = new Intent();

        if (settingsItem.getItemType() == SettingsViewModel.Accounts.Account.SYNC) {
            // getAccountMemberId returns -1 when there is no member id; the sync screen then does
            // not open, but the row background below is still reset.
            long accountMemberId = getAccountMemberId();
            if (accountMemberId != -1) {
                intent.setClass(AccountSettingsActivity.this, SyncSettingsActivity.class);
                intent.putExtra("EXTRA_KEY_ACC_MEMBER_ID", accountMemberId);
                startActivity(intent);
            }
        } else if (settingsItem.getItemType() == SettingsViewModel.Accounts.Account.AVATAR) {
            intent.setClass(AccountSettingsActivity.this, AvatarSettingsActivity.class);
            startActivity(intent);
        } else if (settingsItem.getItemType() == SettingsViewModel.Accounts.Account.NAME || settingsItem.getItemType() == SettingsViewModel.Accounts.Account.ALIAS) {
            // The callback only replaces the item's in-memory second line and redraws the list;
            // nothing is saved from this lambda.
            SingleLineTextEditDialog dialogEdit = new SingleLineTextEditDialog(this, settingsItem.getFirstLine(), settingsItem.getSecondLine(), news -> {
                settingsItem.setSecondLine(news);
                m_Adapter.notifyDataSetChanged();
            });
            dialogEdit.show();
        }
        // Runs after every row click, whatever its type, to restore the row's normal background.
        holder.itemView.setBackgroundResource(R.drawable.folder_background_colors);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnDeleteAcc) {
            // When internal storage is running out, the inherited low-storage alert is shown
            // instead of the delete confirmation.
            if (StorageUtils.isInternalStorageSpaceRunningOut())
                showLowStorageAlert();
            else
                showRemoveEmailAccountDialog();
        }
    }

    @Override
    public void onLongClick(RecyclerView.ViewHolder holder, SettingsItem settingsItem) {

    }

    private void finishDeleteAccount(boolean haveAccounts) {
        // true restarts the task at MainActivity and false at SplashScreenActivity; finish() then
        // closes this screen too.
        startActivityAndClearTask(haveAccounts ? MainActivity.class : SplashScreenActivity.class);
        finish();
    }

    private void showProgress(boolean show) {
        // showProgress(true) hides everything except the wheel. Only true is passed in this class,
        // so the screen stays in progress until the ACCOUNT_DELETED broadcast finishes it.
        m_ProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        m_ActionBar.setVisibility(show ? View.GONE : View.VISIBLE);
        m_AccountSettingsListRecyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
        m_SyncBtn.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onAction(CustomActionBar.ActionEventType eventType) {
        // A DELETE event from the action bar opens the same confirmation dialog as the delete
        // button.
        if (eventType.equals(CustomActionBar.ActionEventType.DELETE))
            showRemoveEmailAccountDialog();
    }

    private void showRemoveEmailAccountDialog() {
        CommonDialog.DialogBuilder dialogBuilder = new CommonDialog.DialogBuilder();
        // The account is read once and captured by the OK handler, so the confirmed deletion uses
        // this account's member id. With no account, the activity finishes without showing a
        // dialog.
        Account accDel = getAccount();
        if (accDel != null)
            dialogBuilder
                    .withTitle(getString(R.string.dialog_delete_account_title))
                    .withText(getString(R.string.dialog_delete_account_info_pattern, getAccount().getAccountEmail()))
                    .addButton(getString(R.string.cancel), R.id.cancel_button, null)
                    .addButton(getString(R.string.ok), R.id.ok_button, view1 -> {
                        if (accDel != null) {
                            Long memberId = accDel.getMemberId();
                            showProgress(true);
                            BackgroundOperation.deleteAccount(memberId);
                        } else finish();
                    })
                    .cancelable(true)
                    .dismissAfterBtnClick(true)
                    .build(this)
                    .show();
        else finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // With no account, the activity restarts at MainActivity. Registration below still runs,
        // so the unregister in onStop has a match.
        if (getAccount() == null) {
            finishDeleteAccount(true);
        }
        IntentFilter filter = new IntentFilter(ACCOUNT_DELETED);
        // Registered in onStart and removed in onStop, so a deletion broadcast is only acted on
        // while the screen is started.
        registerReceiver(mDeleteAccount, filter);
    }

    @Override
    protected void onStop() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; this is caught so onStop still reaches super.onStop().
            unregisterReceiver(mDeleteAccount);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    private BroadcastReceiver mDeleteAccount = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent data) {
            boolean haveAccounts = data.getBooleanExtra(HAVE_ANY_ACCOUNT, false);
            finishDeleteAccount(haveAccounts);
        }
    };
}
