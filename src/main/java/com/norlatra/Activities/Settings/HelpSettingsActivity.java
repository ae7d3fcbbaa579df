/*
 * Shows a help and feedback list whose rows come from a presenter, and opens the screens the
 * presenter picks. Item clicks pass only the item type to the presenter, which can call back
 * startContactUsScreen or startZenDescScreen through the IHelpAndFeedBackView interface. The up
 * button also asks the presenter before leaving the screen.
 */
package com.norlatra.Activities.Settings;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Activities.zendesk.M2WZendeskSupportActivity;
import com.norlatra.Adapters.SettingsListAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.BuildConstants;
import com.norlatra.mvp.help_setting.HelpAndFeedBackPresenter;
import com.norlatra.mvp.help_setting.IHelpAndFeedBackPresenter;
import com.norlatra.mvp.help_setting.IHelpAndFeedBackView;

public class HelpSettingsActivity extends BasicSettingsActivity implements SettingsListAdapter.IOnItemClickListener, IHelpAndFeedBackView {

    private static final String TAG = "com.norlatra.Activities.Settings.HelpSettingsActivity";

    private IHelpAndFeedBackPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings_list);

        // Built before initActivity, which takes the list rows from it.
        mPresenter = new HelpAndFeedBackPresenter(this);

        initActivity();
    }

    private void initActivity() {
        // Init Action Bar
        CustomActionBar actionBar = findViewById(R.id.CustomActionBar);
        actionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
        actionBar.setTitle(R.string.zendesk_title);

        actionBar.setOnUpButtonClickListener(this::onUpButtonClick);

        RecyclerView list = findViewById(R.id.RecyclerViewSettingsList);
        list.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        SettingsListAdapter adapter = new SettingsListAdapter(this);
        adapter.setOnItemClickListener(this);
        adapter.setMode(isDarkMode);
        adapter.setListOfSettings(mPresenter.getListOfSettings());
        list.setAdapter(adapter);
    }

    /**
     * Leaves the screen only when isClickProcess returns true; otherwise the up press is ignored.
     */
    private void onUpButtonClick(View view1) {
        if (mPresenter.isClickProcess()) {
            onBackPressed();
        }
    }


    @Override
    public void onClick(RecyclerView.ViewHolder view, SettingsItem settingsItem) {
        // Only the item type is forwarded, and the presenter decides which screen, if any,
        // follows.
        mPresenter.handleOnClick(settingsItem.getItemType());
    }

    @Override
    public void onLongClick(RecyclerView.ViewHolder view, SettingsItem settingsItem) {

    }

    @Override
    public void startContactUsScreen() {
        // Starts whatever intent BuildConstants prepares for contacting support.
        startActivity(BuildConstants.prepareContactUsIntent(this));
    }

    @Override
    public void startZenDescScreen(long... ids) {
        // Opens the support articles for the given section ids with the contact-us button hidden;
        // the ids array is passed through as it arrives, empty or not.
        new M2WZendeskSupportActivity.Builder().showContactUsButton(false).withArticlesForSectionIds(ids).show(this);
    }
}
