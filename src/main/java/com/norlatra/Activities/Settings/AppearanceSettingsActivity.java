/*
 * Shows a one-row settings list for choosing the app theme and applies the choice right away.
 * onResume rebuilds the row from the stored theme. A tap opens a ListDialogFragment tagged with
 * request type 13, and its answer returns through okClick. okClick saves the theme, sets the
 * matching activity style, then after a 100 ms delay recreates the screen and restarts the task at
 * MainActivity.
 */
package com.norlatra.Activities.Settings;

import android.app.TaskStackBuilder;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Activities.MainActivity;
import com.norlatra.Adapters.SettingsListAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Dialogs.ListDialogFragment;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;

import java.util.ArrayList;

public class AppearanceSettingsActivity extends BasicSettingsActivity implements
        SettingsListAdapter.IOnItemClickListener,
        ListDialogFragment.ICallback {
    CustomActionBar m_ActionBar									= null;
    private SettingsListAdapter m_Adapter						= null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);    	        
        initActivity();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume, so the row's second line always shows the currently stored
        // theme name.
        ArrayList<SettingsItem> listOfSettings = initContent();
        m_Adapter.setListOfSettings(listOfSettings);
        m_Adapter.setMode(isDarkMode);
        m_Adapter.notifyDataSetChanged();
    }
    
    private void initActivity() {
    	m_ActionBar = (CustomActionBar) findViewById(R.id.CustomActionBar);
        m_ActionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
    	m_ActionBar.setTitle(R.string.appearance_settings_activity_name);
    	m_ActionBar.setOnUpButtonClickListener(v -> onBackPressed());
    	
    	RecyclerView recyclerView = (RecyclerView) findViewById(R.id.RecyclerViewSettingsList);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        m_Adapter = new SettingsListAdapter(this);
        m_Adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(m_Adapter);
    }

    private ArrayList<SettingsItem> initContent() {
    	ArrayList<SettingsItem> result = new ArrayList<>();
    	// The row's second line is the current theme's display name. The padding extra adds top
    	// spacing to this first row.
    	SettingsItem theme = new SettingsItem(SettingsViewModel.Appearance.THEMES, 2, getString(R.string.appearance_settings_item_themes), M2WUserSettingsWrapper.getTheme(this).getName(this), true);
    	Bundle bundleTheme = new Bundle();
    	bundleTheme.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
    	theme.setExtraData(bundleTheme);
    	result.add(theme);
    	return result;
    }
    
    @Override
    public void onClick(RecyclerView.ViewHolder caller, SettingsItem simpleItem) {
    	if (simpleItem.getItemType() == SettingsViewModel.Appearance.THEMES) {
    		showSetThemeDialog();
    	}
    }

    @Override
    public void onLongClick(RecyclerView.ViewHolder caller, SettingsItem item) {  }

    @Override
    public void itemClick(int nSelectedCheckboxIndex, int nItemType) {	  }
    
	@Override
	public void okClick(final int position, final int requestType, final String item, final long id) {
		// 13 is the ARGS_TYPE set in showSetThemeDialog, so only this dialog's answers are
		// handled.
		if (requestType == 13) {
			// The theme is saved first so the getTheme call below reads the new value.
			saveTheme(position, item);
			UserAppSettings.Theme theme = M2WUserSettingsWrapper.getTheme(Mail2WorldApplication.getAppContext());
			if(theme == UserAppSettings.Theme.LIGHT){
				setTheme(R.style.LightActivity);
			}else if(theme == UserAppSettings.Theme.DARK){
				setTheme(R.style.DarkActivity);
			}else if(theme == UserAppSettings.Theme.SYSTEM){
				// A SYSTEM theme follows the device night mode. Undefined counts as light, for
				// example a device reporting UI_MODE_NIGHT_UNDEFINED gets LightActivity.
				int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
				switch (currentNightMode) {
					case Configuration.UI_MODE_NIGHT_NO:
					case Configuration.UI_MODE_NIGHT_UNDEFINED:
						setTheme(R.style.LightActivity);
						break;
					case Configuration.UI_MODE_NIGHT_YES:
						setTheme(R.style.DarkActivity);
						break;
				}
			}

			// Posted on the main looper after 100 ms. recreate applies the new style here, and
			// TaskStackBuilder starts MainActivity as the root of a fresh task so the rest of the
			// app picks up the theme too.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					recreate();
					TaskStackBuilder.create(AppearanceSettingsActivity.this)
							.addNextIntent(new Intent(AppearanceSettingsActivity.this , MainActivity.class))
							.startActivities();
				}
			}, 100);
		}
	}

    private void saveTheme(final int position, final String item) {
    	// The dialog position is turned into a theme through getByPositionInList before it is
    	// stored.
    	M2WUserSettingsWrapper.setTheme(this, UserAppSettings.Theme.getByPositionInList(position));
        // Only the theme row's text is changed, and only that row is redrawn through
        // notifyItemChanged.
        SettingsItem theme = m_Adapter.getItemByType(SettingsViewModel.Appearance.THEMES);
    	theme.setSecondLine(item);

    	int index = m_Adapter.getItemPositionByType(SettingsViewModel.Appearance.THEMES);
    	m_Adapter.notifyItemChanged(index);
    }

    private void showSetThemeDialog() {
    	ArrayList<String> items = new ArrayList<>();
		UserAppSettings.Theme[] themes = UserAppSettings.Theme.values();
		for (int i = 0; i < themes.length; i++) {
			// The SYSTEM choice is offered only on Android 9 (API 28) and later. Older versions
			// list every other theme in enum order.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				items.add(themes[i].getName(this));
			} else if(themes[i] != UserAppSettings.Theme.SYSTEM){
				items.add(themes[i].getName(this));
			}
		}

        // The current theme's enum ordinal is the preselected row, matching the enum-ordered list
        // built above.
        long selectedThemeIndex = M2WUserSettingsWrapper.getTheme(this).ordinal();
        
        ListDialogFragment dialog = new ListDialogFragment();
        Bundle args = new Bundle();
        args.putString("ARGS_ITITLE", getResources().getString(R.string.appearance_settings_theme));
        args.putStringArrayList("ARGS_ITEMS", items);
        args.putInt("ARGS_TYPE", 13);
        args.putLong("ARGS_CHOSEN_POSITION", selectedThemeIndex);
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), ListDialogFragment.TAG);
	}
}
