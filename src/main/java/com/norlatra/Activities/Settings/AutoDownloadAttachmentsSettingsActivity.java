/*
 * Shows a settings list of three attachment auto-download rows: Wi-Fi, mobile data and roaming.
 * Each onResume rebuilds the rows from fixed resource strings rather than stored values. Only the
 * Wi-Fi row responds to taps: it opens a four-choice ListDialogFragment with request type 0.
 * okClick then writes the chosen label into that row's second line in the adapter.
 */
package com.norlatra.Activities.Settings;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.SettingsListAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Dialogs.ListDialogFragment;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel;
import com.norlatra.R;

import java.util.ArrayList;

public class AutoDownloadAttachmentsSettingsActivity extends BasicSettingsActivity implements
        SettingsListAdapter.IOnItemClickListener,
        ListDialogFragment.ICallback{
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
        // The rows are recreated on every resume, so their second lines go back to the fixed
        // strings below.
        ArrayList<SettingsItem> listOfSettings = initContent();
        m_Adapter.setListOfSettings(listOfSettings);
        m_Adapter.setMode(isDarkMode);
        m_Adapter.notifyDataSetChanged();
    }
    
    private void initActivity() {
    	m_ActionBar = (CustomActionBar) findViewById(R.id.CustomActionBar);
        m_ActionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
    	m_ActionBar.setTitle(R.string.auto_download_attachments_settings_activity_name);
    	m_ActionBar.setOnUpButtonClickListener(v -> onBackPressed());
    	
    	RecyclerView recyclerView = (RecyclerView) findViewById(R.id.RecyclerViewSettingsList);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        m_Adapter = new SettingsListAdapter(this);
        m_Adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(m_Adapter);
    }

    private ArrayList<SettingsItem> initContent() {    	
    	ArrayList<SettingsItem> result = new ArrayList<SettingsItem>();
    	
    	// The Wi-Fi row starts with the "everything" label. As the first row, it also gets extra
    	// top padding.
    	SettingsItem whenUsingWiFi = new SettingsItem(SettingsViewModel.Mail.AutoDownloadAttachments.WHEN_USING_WIFI, 2, getString(R.string.auto_download_attachments_settings_when_using_wifi), getString(R.string.settings_everything), true);
    	Bundle bundleWhenUsingWiFi = new Bundle();
    	bundleWhenUsingWiFi.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
    	whenUsingWiFi.setExtraData(bundleWhenUsingWiFi);
    	result.add(whenUsingWiFi);
    	
    	// The mobile-data and roaming rows show "none" and have no click handling in onClick.
    	SettingsItem whenUsingMobileData = new SettingsItem(SettingsViewModel.Mail.AutoDownloadAttachments.WHEN_USING_MOBILE_DATA, 2, getString(R.string.auto_download_attachments_settings_when_using_mobile_data), getString(R.string.settings_none), true);
    	result.add(whenUsingMobileData);
    	
    	SettingsItem whenRoaming = new SettingsItem(SettingsViewModel.Mail.AutoDownloadAttachments.WHEN_ROAMING, 2, getString(R.string.auto_download_attachments_settings_when_roaming), getString(R.string.settings_none), true);
    	result.add(whenRoaming);
    	
    	return result;
    }
    
    @Override
    public void onClick(RecyclerView.ViewHolder caller, SettingsItem simpleItem) {
    	// Taps on any other row are ignored.
    	if (simpleItem.getItemType() == SettingsViewModel.Mail.AutoDownloadAttachments.WHEN_USING_WIFI) {
    		showDialogWiFiSettings();
    	}
    }

    @Override
    public void onLongClick(RecyclerView.ViewHolder caller, SettingsItem item) {  }

    @Override
    public void itemClick(int nSelectedCheckboxIndex, int nItemType) {	  }
    
    private void showDialogWiFiSettings() {
		ArrayList<String> items = new ArrayList<String>();

		// The list order is none, everything, photos, documents. The preselected position 1 below
		// is therefore "everything", matching the row's initial label.
		items.add(getString(R.string.settings_none));
		items.add(getString(R.string.settings_everything));
		items.add(getString(R.string.sync_settings_photos));
		items.add(getString(R.string.sync_settings_documents));
        
        ListDialogFragment dialog = new ListDialogFragment();
        Bundle args = new Bundle();
        args.putString("ARGS_ITITLE", getResources().getString(R.string.auto_download_attachments_settings_when_using_wifi));
        args.putStringArrayList("ARGS_ITEMS", items);
        // 0 is the request type that okClick checks to route the answer to saveWiFiSettings.
        args.putInt("ARGS_TYPE", 0);
        args.putLong("ARGS_CHOSEN_POSITION", 1);
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), ListDialogFragment.TAG);
	}

	@Override
	public void okClick(int position, int requestType, String item, long id) {
		// Answers with any other request type are ignored.
		if (requestType == 0) {
			saveWiFiSettings(item);
		}
	}
    
    private void saveWiFiSettings(String item) {
        // Finds the Wi-Fi row by its item type and puts the chosen label as its second line. The
        // whole list is then redrawn.
        SettingsItem emptySignature = m_Adapter.getItemByType(SettingsViewModel.Mail.AutoDownloadAttachments.WHEN_USING_WIFI);
        emptySignature.setSecondLine(item);
    	m_Adapter.notifyDataSetChanged();
    }    
}
