/*
 * Lists the user's accounts below an add-account row and a disabled header row. The list is
 * rebuilt on every onResume, so accounts added or removed on other screens show up. Each account
 * row stores its member id in extra data under EXTRA_KEY_ACC_MEMBER_ID, and a click forwards that
 * id to AccountSettingsActivity. The add row opens AddAccountSettingsActivity.
 * showDefaultAccountDialog builds a list dialog of account emails with the current default
 * preselected.
 */
package com.norlatra.Activities.Settings;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.SettingsListAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Dialogs.ListDialogFragment;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel;
import com.norlatra.R;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;

import java.util.ArrayList;

public class AccountsSettingsActivity extends BasicSettingsActivity implements SettingsListAdapter.IOnItemClickListener {

    //views
    CustomActionBar m_ActionBar = null;
    /**
     * Created in initActivity and filled in onResume, so initActivity must run in onCreate before
     * the first resume.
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
        m_Adapter.setListOfSettings(initContent());
        m_Adapter.setMode(isDarkMode);
        m_Adapter.notifyDataSetChanged();
    }

    private void initActivity() {
        m_ActionBar = (CustomActionBar) findViewById(R.id.CustomActionBar);
        m_ActionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS,isDarkMode);
        m_ActionBar.setTitle(R.string.accounts_settings_activity_name);
        m_ActionBar.setOnUpButtonClickListener(view -> onBackPressed());

        RecyclerView m_AccountsList = (RecyclerView) findViewById(R.id.RecyclerViewSettingsList);
        m_AccountsList.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        m_Adapter = new SettingsListAdapter(this);
        m_Adapter.setOnItemClickListener(this);
        m_AccountsList.setAdapter(m_Adapter);
    }

    private ArrayList<SettingsItem> initContent() {
        ArrayList<SettingsItem> list = new ArrayList<>();

        SettingsItem addAccountItem = new SettingsItem(SettingsViewModel.Accounts.ADD_ACCOUNT, 1,
                getString(R.string.accounts_settings_add_account), "", false);
        Bundle itemExtraData = new Bundle();
        itemExtraData.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
        addAccountItem.setExtraData(itemExtraData);
        // The add row is always first and carries the top-padding dimension resource id.
        list.add(addAccountItem);

        // Type -1 matches no branch in onClick, and the row is disabled, so it acts only as a
        // styled header. The color, size and height are given as resource ids.
        SettingsItem accountsSettingsItem = new SettingsItem(-1, 1
                , getString(R.string.accounts_settings_accounts_item_title), "", false);
        accountsSettingsItem.setEnabled(false);
        Bundle accountTitleExtraData = new Bundle();
        accountTitleExtraData.putInt("ITEM_TEXT_COLOR", R.color.custom_actionbar_bg_color);
        accountTitleExtraData.putInt("ITEM_TEXT_SIZE", R.dimen.activity_settings_item_second_line_text_size);
        accountTitleExtraData.putInt("ITEM_HEIGHT", R.dimen.activity_settings_item_one_lines_height);
        accountTitleExtraData.putString("ITEM_TEXT_TYPEFACE", "fonts/roboto-medium.ttf");
        accountsSettingsItem.setExtraData(accountTitleExtraData);
        list.add(accountsSettingsItem);

        AccountEngine accAE = new AccountEngine();

        // One row per account, in the order getAllAccounts returns them. With no accounts, only
        // the add row and the header remain.
        for (Account acc : accAE.getAllAccounts()) {
            SettingsItem accsItem = new SettingsItem(SettingsViewModel.Accounts.ACCOUNT, 1,
                    acc.getAccountEmail(), "", false);
            Bundle extraData = new Bundle();
            extraData.putLong("EXTRA_KEY_ACC_MEMBER_ID", acc.getMemberId());
            accsItem.setExtraData(extraData);
            list.add(accsItem);
        }

        return list;
    }

    @Override
    public void onClick(RecyclerView.ViewHolder holder, SettingsItem settingsItem) {
        if (settingsItem.getItemType() == SettingsViewModel.Accounts.ADD_ACCOUNT) {
            Intent intent = new Intent(this, AddAccountSettingsActivity.class);
            // Passes false under EXTRA_KEY_MOVE_TO_MAIN_ACTIVITY to the add-account screen.
            intent.putExtra("EXTRA_KEY_MOVE_TO_MAIN_ACTIVITY", false);
            startActivity(intent);
        } else if (settingsItem.getItemType() == SettingsViewModel.Accounts.ACCOUNT) {
            if (settingsItem.getExtraData() != null) {
                // -1 is the default when the key is absent; in that case no screen is opened.
                long accountId = settingsItem.getExtraData().getLong("EXTRA_KEY_ACC_MEMBER_ID", -1);
                if (accountId != -1) {
                    Intent intent = new Intent(this, AccountSettingsActivity.class);
                    intent.putExtra("EXTRA_KEY_ACC_MEMBER_ID", accountId);
                    startActivity(intent);
                }
            }
        } else if (settingsItem.getItemType() == SettingsViewModel.Accounts.DEFAULT_ACCOUNT) {
            showDefaultAccountDialog();
        }
    }


    private void showDefaultAccountDialog() {
        ArrayList<String> items = new ArrayList<>();

        AccountEngine accAE = new AccountEngine();
        String defAcc = M2WUserSettingsWrapper.getDefaultAccountEmail(this);

        // An empty stored default falls back to the oldest account's email. If there are no
        // accounts at all, an IllegalStateException is thrown.
        if (defAcc.equals("")) {
            Account account = accAE.getOldestAccount();

            if (account != null) {
                defAcc = account.getAccountEmail();
            } else {
                throw new IllegalStateException("AccountsSettingsActivity, Account account = new AccountEngine(this).getOldestAccount(); account is null!");
            }

        }

        // Holds the index of the account whose email equals defAcc. It stays 0 when none match, so
        // the first item is preselected. Example: emails [a, b, c] with default b give 1.
        long positionByOldestTimestamp = 0;
        for (int i = 0; i < accAE.getAllAccounts().size(); i++) {
            Account account = accAE.getAllAccounts().get(i);
            items.add(account.getAccountEmail());
            if (account.getAccountEmail().equals(defAcc)) {
                positionByOldestTimestamp = i;
            }
        }

        ListDialogFragment fragment = new ListDialogFragment();

        Bundle b = new Bundle();
        // The key is used exactly as spelled, "ARGS_ITITLE", together with the type 0 and the
        // preselected position below.
        b.putString("ARGS_ITITLE",
                getResources().getString(R.string.accounts_settings_default_account));
        b.putStringArrayList("ARGS_ITEMS", items);
        b.putInt("ARGS_TYPE", 0);
        // The position is stored as a long, matching the variable's type.
        b.putLong("ARGS_CHOSEN_POSITION", positionByOldestTimestamp);
        fragment.setArguments(b);
        fragment.show(getSupportFragmentManager(), ListDialogFragment.TAG);
    }

    @Override
    public void onLongClick(RecyclerView.ViewHolder holder, SettingsItem settingsItem) {
    }
}
