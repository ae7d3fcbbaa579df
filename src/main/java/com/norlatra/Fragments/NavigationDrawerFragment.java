/*
 * Builds and drives a side-menu navigation drawer: it shows a header for the current account, a
 * folders panel, and a panel for managing accounts, all in one RecyclerView through
 * SideMenuAdapter. onCreateView calls initDrawer, which connects the adapter's click listeners.
 * updateHeader and updateManageAccountsCounters fill Bundles with display data.
 * populateListOfFolders starts a background task that reports back through updateFolders. Folder
 * and account taps only store an event and close the drawer, and the stored event reaches the host
 * only when performNavigationDrawerItemClick runs. Buttons and empty-folder taps send their event
 * right away. Every dispatch casts m_Activity to NavigationDrawerBasicsActivity, so the host must
 * be that type.
 */
package com.norlatra.Fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Activities.BasicsActivity;
import com.norlatra.Activities.NavigationDrawerBasicsActivity;
import com.norlatra.Activities.Settings.AccountsSettingsActivity;
import com.norlatra.Activities.Settings.AddAccountSettingsActivity;
import com.norlatra.Adapters.SideMenuAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.ItemAnimation.WithoutItemChangesAnimator;
import com.norlatra.Listeners.OnAllItemClickListener;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountContactsEngine;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.Model.DisplayModel.SideMenuItem;
import com.norlatra.Model.Folder;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.Badge;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.asynctasks.UpdateFromCashNavigationDrawerAsyncTask;
import com.norlatra.callback.IUpdateFromCashNavigationDrawerCallback;
import com.norlatra.utils.MessagesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the async task callback so that folder results loaded in the background arrive in
 * updateFolders.
 */
public class NavigationDrawerFragment extends Fragment implements View.OnClickListener, IUpdateFromCashNavigationDrawerCallback {
	private RecyclerView m_RecyclerViewSideMenuItems      = null;
	private LinearLayout m_ManageFoldersContainerLinearLayout = null;
	private ImageButton  m_SettingsImageButton            = null;
	private ImageButton  m_ManageImageButton              = null;
	private ImageButton  m_HelpImageButton                = null;
	/**
	 * A pending event from a folder or account tap, held until performNavigationDrawerItemClick
	 * sends it on and resets it to null.
	 */
	private NavigationDrawerBasicsActivity.NavigationDrawerEvent m_CurNavigationDrawerEvent = null;
	private SideMenuAdapter m_SideMenuAdapter             = null;
	/**
	 * Set by the panel-switch listener and read through isNeedChangePaneAfterClose; it is true
	 * after leaving the folders panel.
	 */
	boolean m_bIsNeedChangePaneAfterClose                 = false;

	/**
	 * Member id of the account whose folders were last requested. It is -1 until the first load,
	 * and populateListOfFolders uses it to skip repeat requests.
	 */
	private long               m_nCurrentAccountMemberId    = -1;

	/**
	 * The folder load in flight, or null when none is running; updateFolders and
	 * cancelUpdateFromCashAsyncTask both clear it.
	 */
	private UpdateFromCashNavigationDrawerAsyncTask m_UpdateFromCashAsyncTask = null;

	/**
	 * Stored in onAttach and cleared in onDetach. Every listener casts it to
	 * NavigationDrawerBasicsActivity, so it must be non-null when they run.
	 */
	private Activity  m_Activity = null;
	private AccountEngine accountEngine = new AccountEngine();


	/**
	 * The folder id comes from the view tag under key R.id.TextViewEmpty. In all-accounts mode
	 * there is no single Folder to look up, so a Bundle is built by hand with member id 0 and the
	 * id put in both the name and id slots. Otherwise the folder is looked up, and if it is
	 * missing nothing happens. Either way the event goes out at once rather than being stored.
	 */
	private View.OnClickListener m_OnEmptyFolderBtnClickListener = view -> {
		String folderIdString = (String)view.getTag(R.id
				.TextViewEmpty);

		// A local engine that shadows the accountEngine field; it is used only for this lookup.
		AccountEngine accountEngine = new AccountEngine();
		Account currentAccount = accountEngine.getCurrentAccount();

		if (currentAccount == null) {
			return;
		}

		if (currentAccount.isAllAccountMode()) {

			Bundle extraBundleData = new Bundle();
			extraBundleData.putLong("EXTRA_KEY_ACCOUNT_MEMBER_ID",0);
			extraBundleData.putString("EXTRA_KEY_FOLDER_NAME",folderIdString);
			extraBundleData.putString("EXTRA_KEY_FOLDER_ID",folderIdString);

			NavigationDrawerBasicsActivity.NavigationDrawerEvent navigationDrawerEvent = new NavigationDrawerBasicsActivity.NavigationDrawerEvent();
			navigationDrawerEvent.setEventType(NavigationDrawerBasicsActivity.NavigationDrawerEvent.NavigationDrawerEventType.Empty_folder);
			navigationDrawerEvent.setData(extraBundleData);

			((NavigationDrawerBasicsActivity)m_Activity).onNavigatorDrawerItemClick(navigationDrawerEvent);

		} else {

			MailboxEngine engine = new MailboxEngine(m_Activity);
			Folder folder = engine.getFolderById(folderIdString);

			if (folder != null) {

				NavigationDrawerBasicsActivity.NavigationDrawerEvent navigationDrawerEvent = new NavigationDrawerBasicsActivity.NavigationDrawerEvent();
				navigationDrawerEvent.setEventType(NavigationDrawerBasicsActivity.NavigationDrawerEvent.NavigationDrawerEventType.Empty_folder);

				Bundle bundle = MailboxEngine.prepareBundleForItem(folder,view.getContext());
				navigationDrawerEvent.setData(bundle);

				((NavigationDrawerBasicsActivity)m_Activity).onNavigatorDrawerItemClick(navigationDrawerEvent);

			}

		}

	};

	/**
	 * The panel type is read before switchPanel flips it, so each case describes the panel being
	 * left. Leaving folders (0) hides the manage-folders row and sets the flag, while leaving
	 * accounts (1) shows the row and clears the flag.
	 */
	private View.OnClickListener m_OnSwitchPanelClickListener = view -> {

		int nTypePanel = m_SideMenuAdapter.getCurrentPanelType();

		// 0 - folders panel, 1 - manage accounts panel
		switch (nTypePanel) {
			case 0: {
				setIsNeedChangePaneAfterClose(true);
				m_ManageFoldersContainerLinearLayout.setVisibility(View.GONE);
				break;
			}
			case 1: {
				setIsNeedChangePaneAfterClose(false);
				m_ManageFoldersContainerLinearLayout.setVisibility(View.VISIBLE);
				break;
			}
		}

		m_SideMenuAdapter.switchPanel();

	};

	/**
	 * Only the "add_account" and "manage_accounts" tags act. Each closes the drawer and then
	 * starts its settings screen, and any other tag is ignored.
	 */
	private View.OnClickListener m_OnActionItemTypeClickListener = view -> {

		if (view.getTag() == null) {
			return;
		}

		if (view.getTag().equals("add_account")) {
			((NavigationDrawerBasicsActivity)m_Activity).closeNavigationDrawer();

			Intent mIntent = new Intent(m_Activity, AddAccountSettingsActivity.class);
			startActivity(mIntent);
		}

		if (view.getTag().equals("manage_accounts")) {
			((NavigationDrawerBasicsActivity)m_Activity).closeNavigationDrawer();

			Intent mIntent = new Intent(m_Activity, AccountsSettingsActivity.class);
			startActivity(mIntent);
		}
	};

	/**
	 * Stores an account-switch event for later dispatch. It returns early when the item, its data
	 * or the current account is null, and a member id of -1 (no id in the Bundle) does nothing. Id
	 * 0 is the all-accounts item, which gets type AllAccount only when more than one account is
	 * enabled and the current id is not already 0. In the other case the event is still stored,
	 * but with no type set. Any other id gives SwitchAccount.
	 */
	private OnAllItemClickListener m_OnAccountItemTypeClickListener = (view, position) -> {

		Account currentAccount = accountEngine.getCurrentAccount();

		SideMenuItem sideMenuItem = m_SideMenuAdapter.getItem(position);

		if (sideMenuItem == null || sideMenuItem.getExtraData() == null || currentAccount == null) {
			return;
		}

		long accountMemberId = sideMenuItem.getExtraData().getLong("EXTRA_KEY_ACCOUNT_MEMBER_ID",-1);

		if (accountMemberId != -1) {

			((NavigationDrawerBasicsActivity)m_Activity).closeNavigationDrawer();

			NavigationDrawerBasicsActivity.NavigationDrawerEvent navigationDrawerEvent = new NavigationDrawerBasicsActivity.NavigationDrawerEvent();

			long nCurMemberId = currentAccount.getMemberId();

			if (accountMemberId == 0) {
				if (accountEngine.getAllEnabledAccounts().size() > 1 && nCurMemberId != 0) {
					navigationDrawerEvent.setEventType(NavigationDrawerBasicsActivity.NavigationDrawerEvent.NavigationDrawerEventType.AllAccount);

				}
			} else {
				navigationDrawerEvent.setEventType(NavigationDrawerBasicsActivity.NavigationDrawerEvent.NavigationDrawerEventType.SwitchAccount);
			}

			navigationDrawerEvent.setData(sideMenuItem.getExtraData());

			setCurNavigationDrawerEvent(navigationDrawerEvent);
		}

	};

	private OnAllItemClickListener m_OnAllItemClickListener = (view, position) -> {

		// The position indexes getListOfMainItems(), not getItem() as the account listener does.
		SideMenuItem sideMenuItem = m_SideMenuAdapter.getListOfMainItems().get(position);

		((NavigationDrawerBasicsActivity)m_Activity).closeNavigationDrawer();

		NavigationDrawerBasicsActivity.NavigationDrawerEvent navigationDrawerEvent = new NavigationDrawerBasicsActivity.NavigationDrawerEvent();
		navigationDrawerEvent.setEventType(NavigationDrawerBasicsActivity.NavigationDrawerEvent.NavigationDrawerEventType.FolderItemClick);
		navigationDrawerEvent.setData(sideMenuItem.getExtraData());

		setCurNavigationDrawerEvent(navigationDrawerEvent);
	};

	/**
	 * Passes the panel number to the adapter; numbering follows the 0 = folders, 1 = accounts
	 * convention used in this class.
	 */
	public void switchPanel(int panel) {
		m_SideMenuAdapter.switchPanelTo(panel);
	}

	public void setPanelType(int panelType) {
		m_SideMenuAdapter.setCurrentPanelType(panelType);
	}

	/**
	 * initDrawer must run first, because updateHeader writes into the m_SideMenuAdapter that
	 * initDrawer creates.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_navigation_drawer,null);

		initDrawer(view);

		Account currentAccount = accountEngine.getCurrentAccount();

		updateHeader(currentAccount);

		return view;
	}

	/**
	 * Looks up the child views and creates the adapter with m_Activity, which onAttach has already
	 * set before onCreateView. Dark mode comes from BasicsActivity.isDarkMode; any other host gets
	 * the light icons.
	 */
	public void  initDrawer(View nvLayout) {
		m_RecyclerViewSideMenuItems = (RecyclerView) nvLayout.findViewById(R.id.RecyclerViewSideMenu);
		m_RecyclerViewSideMenuItems.setItemAnimator(new WithoutItemChangesAnimator());

		boolean bIsDarkMode = false;

		Activity activity = getActivity();

		if (activity instanceof  BasicsActivity) {
			bIsDarkMode = ((BasicsActivity)activity).isDarkMode;
		}

		m_SideMenuAdapter = new SideMenuAdapter(m_Activity, bIsDarkMode);

		m_SideMenuAdapter.setOnSwitchPanelClickListener(m_OnSwitchPanelClickListener);
		m_SideMenuAdapter.setOnEmptyFolderButtonClickListener(m_OnEmptyFolderBtnClickListener);
		m_SideMenuAdapter.setOnAllItemClickListener(m_OnAllItemClickListener);
		m_SideMenuAdapter.setOnActionItemClickListener(m_OnActionItemTypeClickListener);
		m_SideMenuAdapter.setOnAccountItemClickListener(m_OnAccountItemTypeClickListener);

		RecyclerView.LayoutManager mLayoutManager = new WrapContentLinearLayoutManager(m_Activity, LinearLayoutManager.VERTICAL,false);

		m_RecyclerViewSideMenuItems.setLayoutManager(mLayoutManager);
		m_RecyclerViewSideMenuItems.setAdapter(m_SideMenuAdapter);

		m_SettingsImageButton = (ImageButton) nvLayout.findViewById(R.id.ImageButtonSettingsFragmentNavDrawer);
		int nSettingsImageIconId =  bIsDarkMode ? R.drawable.side_menu_settings_icon_dark : R.drawable.side_menu_settings_icon;
		m_SettingsImageButton.setImageResource(nSettingsImageIconId);
		m_SettingsImageButton.setOnClickListener(this);

		m_HelpImageButton = (ImageButton) nvLayout.findViewById(R.id.ImageButtonHelpFragmentNavDrawer);
		m_HelpImageButton.setOnClickListener(this);

		int nHelpImageIconId =  bIsDarkMode ? R.drawable.side_menu_help_icon_dark : R.drawable.side_menu_help_icon;
		m_HelpImageButton.setImageResource(nHelpImageIconId);

		m_ManageImageButton = (ImageButton) nvLayout.findViewById(R.id.ImageButtonManageFragmentNavDrawer);

		int nManageImageIconId =  !bIsDarkMode ? R.drawable.side_menu_settings_icon : R.drawable.side_menu_settings_icon_dark;
		m_ManageImageButton.setImageResource(nManageImageIconId);

		m_ManageFoldersContainerLinearLayout = (LinearLayout) nvLayout.findViewById(R.id.LinearLayoutManageFoldersContainerFragmentNavDrawer);
		m_ManageFoldersContainerLinearLayout.setOnClickListener(this);


		//update textviews typeface
		TypefaceHelper.applyTypefaceForViews(nvLayout,"fonts/roboto-medium.ttf", new int[]{
				R.id.TextViewLastSyncDateFragmentNavDrawer,
				R.id.TextViewManageFoldersFragmentNavDrawer
		});
	}

	/**
	 * The older Activity-based attach callback; the Context overload below stores the same
	 * reference.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		if (activity instanceof android.app.Activity) {
			this.m_Activity = activity;
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		if (context instanceof android.app.Activity) {
			this.m_Activity = (Activity) context;
		}
	}

	/**
	 * Rebuilds the account panel list. A type-3 "all accounts" entry comes first, carrying the
	 * combined new-message count, and is active when the current member id is 0. One type-4 entry
	 * follows for each enabled account. It does nothing without an account or while detached.
	 */
	public void updateManageAccountsCounters(Account nCurAccount) {

		if (nCurAccount == null || m_Activity == null) {
			return;
		}

		List<SideMenuItem> manageAccountsPanelItems = new ArrayList<>();

		long nAllAccountsNewMsgCounters = accountEngine.getCountMessagesForAllAccount();

		// 3 - "all accounts" item of the manage accounts panel
		SideMenuItem headerItem = new SideMenuItem(3);
		Bundle headerBundle = new Bundle();
		headerBundle.putBoolean("EXTRA_KEY_ACCOUNT_IS_ACTIVE",
				nCurAccount.getMemberId() == 0 ? true : false);
		headerBundle.putLong("EXTRA_KEY_ACCOUNT_MEMBER_ID", 0);
		headerBundle.putLong("EXTRA_KEY_NEW_MSG_COUNTER", nAllAccountsNewMsgCounters);
		headerItem.setExtraData(headerBundle);
		manageAccountsPanelItems.add(headerItem);

		AccountContactsEngine accountContactsEngine = new AccountContactsEngine(m_Activity);

		List<Account> listOfAccounts = accountEngine.getAllEnabledAccounts();
		for (Account account : listOfAccounts) {
			// 4 - single account item of the manage accounts panel
			SideMenuItem accountItem = new SideMenuItem(4);
			Bundle bundle = new Bundle();
			bundle.putLong("EXTRA_KEY_ACCOUNT_MEMBER_ID", account.getMemberId());
			bundle.putBoolean("EXTRA_KEY_ACCOUNT_IS_ACTIVE", account.getIsActive());

			ContactDisplayItem contactDisplayItem = accountContactsEngine.searchContact(
					m_Activity, account.getAccountEmail(), account.getMemberId());

			if (contactDisplayItem != null && contactDisplayItem.getAvatarURI() != null) {
				bundle.putString("EXTRA_KEY_AVATAR_URI", contactDisplayItem.getAvatarURI());
			}

			// The display name falls back in order. First + " " + last is used unless it trims to
			// empty; then the contact's compound name; then the username. For example, "Ann" and
			// "" give "Ann " (trailing space kept). Blank first and last names give " ", which
			// trims to empty, so the fallback runs.
			String name = account.getFirstName() + " " + account.getLastName();

			if (name.trim().isEmpty()) {
				if (contactDisplayItem != null) {
					name = contactDisplayItem.getCompoundName();
				}

				if (name.trim().isEmpty()) {
					name = account.getUsername();
				}
			}

			bundle.putString("EXTRA_KEY_ACCOUNT_NAME", name);
			bundle.putString("EXTRA_KEY_ACCOUNT_EMAIL", account.getAccountEmail());

			int accountEmailColor = MessagesUtils.getColorByString(account.getAccountEmail());
			bundle.putInt("EXTRA_KEY_AVATAR_BACKGROUND_COLOR", accountEmailColor);

			String shortLetters = Utils.getLettersForAvatar(name, account.getAccountEmail());
			bundle.putString("EXTRA_KEY_SHORTCUT_LETTERS", shortLetters);
			bundle.putInt("EXTRA_KEY_ACCOUNT_QUOTA_PROGRESS", Utils.getAccountQuotaProgress(account));

			// A new MailboxEngine is created for each account to count that account's new
			// messages.
			MailboxEngine mailboxEngine = new MailboxEngine(m_Activity);
			long accountNewMessagesCounter =  mailboxEngine.getNewMessagesCountInMailbox(m_Activity,account);
			bundle.putLong("EXTRA_KEY_NEW_MSG_COUNTER", accountNewMessagesCounter);
			bundle.putLong("EXTRA_KEY_ACCOUNT_QUOTA", account.getMailboxQuota());
			bundle.putString("EXTRA_KEY_ACCOUNT_FORMATTED_QUOTA_INFO",
					Utils.getFormattedAccountQuota(m_Activity, account));

			accountItem.setExtraData(bundle);
			manageAccountsPanelItems.add(accountItem);
		}

		m_SideMenuAdapter.setListOfManageAccountsPanelItems(manageAccountsPanelItems);
	}

	/**
	 * Returns unless the fragment is added, because getString and getResources need an attached
	 * context. A null account sends a type-0 header with no extra data.
	 */
	public void updateHeader(Account nCurAccount) {
		if (!isAdded()) {
			return;
		}

		// 0 - header item
		SideMenuItem item = new SideMenuItem(0);

		if (nCurAccount == null) {
			m_SideMenuAdapter.updateHeader(item);
		} else {

			Bundle bundle = new Bundle();

			// In all-accounts mode the "all accounts" label goes in the email slot and uses the
			// larger name text size. No avatar or name is set.
			if (nCurAccount.isAllAccountMode()) {
				bundle.putString("EXTRA_KEY_ACCOUNT_EMAIL", getString(R.string.all_accounts));
				bundle.putFloat("EXTRA_KEY_ACCOUNT_EMAIL_TEXT_SIZE",
						getResources().getDimension(R.dimen.side_menu_account_chooser_name_text_size));
				bundle.putLong("EXTRA_KEY_ACCOUNT_MEMBER_ID",nCurAccount.getMemberId());
				item.setExtraData(bundle);

				m_SideMenuAdapter.updateHeader(item);
			} else {

				String accountEmail = nCurAccount.getAccountEmail();
				AccountContactsEngine accountContactsEngine = new AccountContactsEngine(m_Activity);
				ContactDisplayItem contactDisplayItem =
						accountContactsEngine.searchContact(m_Activity,accountEmail,nCurAccount.getMemberId());

				int accountEmailColor = MessagesUtils.getColorByString(accountEmail);
				bundle.putInt("EXTRA_KEY_AVATAR_BACKGROUND_COLOR", accountEmailColor);

				if (contactDisplayItem != null && contactDisplayItem.getAvatarURI() != null) {
					bundle.putString("EXTRA_KEY_AVATAR_URI", contactDisplayItem.getAvatarURI());
				}

				// Same name fallback as updateManageAccountsCounters: full name, then contact
				// compound name, then username.
				String name = nCurAccount.getFirstName() + " " + nCurAccount.getLastName();

				if (name.trim().isEmpty()) {
					if (contactDisplayItem != null) {
						name = contactDisplayItem.getCompoundName();
					}

					if (name.trim().isEmpty()) {
						name = nCurAccount.getUsername();
					}
				}

				String shortLetters = Utils.getLettersForAvatar(name, accountEmail);
				bundle.putString("EXTRA_KEY_SHORTCUT_LETTERS", shortLetters);
				bundle.putString("EXTRA_KEY_ACCOUNT_NAME", name);
				bundle.putString("EXTRA_KEY_ACCOUNT_EMAIL", accountEmail);

				bundle.putFloat("EXTRA_KEY_ACCOUNT_EMAIL_TEXT_SIZE",
						getResources().getDimension(R.dimen.side_menu_account_chooser_email_text_size));
				bundle.putLong("EXTRA_KEY_ACCOUNT_MEMBER_ID",nCurAccount.getMemberId());

				item.setExtraData(bundle);

				m_SideMenuAdapter.updateHeader(item);
			}
		}
	}

	@Override
	public void onClick(View view ) {
		// The settings and help buttons close the drawer and send their event at once; they do not
		// use the stored event.
		switch (view.getId()) {

			case R.id.ImageButtonSettingsFragmentNavDrawer: {

				((NavigationDrawerBasicsActivity)m_Activity).closeNavigationDrawer();
				NavigationDrawerBasicsActivity.NavigationDrawerEvent navigationDrawerEvent = new NavigationDrawerBasicsActivity.NavigationDrawerEvent();
				navigationDrawerEvent.setEventType(NavigationDrawerBasicsActivity.NavigationDrawerEvent.NavigationDrawerEventType.SettingsClick);
				((NavigationDrawerBasicsActivity)m_Activity).onNavigatorDrawerItemClick(navigationDrawerEvent);

				break;
			}

			case R.id.ImageButtonHelpFragmentNavDrawer: {
				((NavigationDrawerBasicsActivity)m_Activity).closeNavigationDrawer();
				NavigationDrawerBasicsActivity.NavigationDrawerEvent navigationDrawerEvent = new NavigationDrawerBasicsActivity.NavigationDrawerEvent();
				navigationDrawerEvent.setEventType(NavigationDrawerBasicsActivity.NavigationDrawerEvent.NavigationDrawerEventType.AboutClick);
				((NavigationDrawerBasicsActivity)m_Activity).onNavigatorDrawerItemClick(navigationDrawerEvent);

				break;
			}

			case R.id.LinearLayoutManageFoldersContainerFragmentNavDrawer: {

				// The listener is removed and restored 500 ms later, so repeat taps in that window
				// produce no second ManageFoldersItemClick.
				m_ManageFoldersContainerLinearLayout.setOnClickListener(null);

				((NavigationDrawerBasicsActivity)m_Activity).closeNavigationDrawer();

				final NavigationDrawerBasicsActivity.NavigationDrawerEvent navigationDrawerEvent = new NavigationDrawerBasicsActivity.NavigationDrawerEvent();
				navigationDrawerEvent.setEventType(NavigationDrawerBasicsActivity.NavigationDrawerEvent.NavigationDrawerEventType.ManageFoldersItemClick);
				((NavigationDrawerBasicsActivity)m_Activity).onNavigatorDrawerItemClick(navigationDrawerEvent);

				m_ManageFoldersContainerLinearLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						m_ManageFoldersContainerLinearLayout.setOnClickListener(NavigationDrawerFragment.this);
					}
				}, 500);

				break;
			}

		}

	}

	@Override
	public void onDetach() {
		// The activity reference is dropped and any folder load is cancelled, so no stored task is
		// left pointing at this detached fragment.
		m_Activity = null;

		cancelUpdateFromCashAsyncTask();

		super.onDetach();
	}

	/**
	 * Replaces the folders panel list with an empty one.
	 */
	public void cleanFolderList() {
		m_SideMenuAdapter.setListOfFoldersPanelItems(new ArrayList<>());
	}

	public void populateListOfFolders(Account nCurAccount) {

		if (getActivity() == null) {
			return;
		}

		if (nCurAccount == null) {
			return;
		}

		// Skips the load when the same account is requested again, the adapter is empty and a task
		// is still pending. A non-null task means its result has not arrived yet, because
		// updateFolders clears the field.
		if (m_nCurrentAccountMemberId == nCurAccount.getMemberId() &&
				m_SideMenuAdapter.getItemCount() == 0 &&
				m_UpdateFromCashAsyncTask != null) {
			return;
		}

		m_nCurrentAccountMemberId = nCurAccount.getMemberId();

		// Any earlier load, possibly for another account, is cancelled before the new one starts,
		// so only one task is bound at a time.
		cancelUpdateFromCashAsyncTask();

		m_UpdateFromCashAsyncTask = new UpdateFromCashNavigationDrawerAsyncTask(nCurAccount);
		m_UpdateFromCashAsyncTask.bind(this);
		m_UpdateFromCashAsyncTask.execute();
	}


	/**
	 * Unbinds and cancels the task, then clears the reference so the duplicate check in
	 * populateListOfFolders no longer sees a pending load.
	 */
	private void cancelUpdateFromCashAsyncTask() {
		if (m_UpdateFromCashAsyncTask != null) {
			m_UpdateFromCashAsyncTask.unbind();
			m_UpdateFromCashAsyncTask.cancel(true);
			m_UpdateFromCashAsyncTask = null;
		}
	}

	/**
	 * Sends the stored event only when there is one and the fragment is attached, then refreshes
	 * the list. The event is cleared afterwards so a second call does not send it again.
	 */
	public void performNavigationDrawerItemClick() {
		if (m_CurNavigationDrawerEvent != null && m_Activity != null) {
			((NavigationDrawerBasicsActivity)m_Activity).onNavigatorDrawerItemClick(m_CurNavigationDrawerEvent);
			m_SideMenuAdapter.notifyDataSetChanged();
			setCurNavigationDrawerEvent(null);
		}
	}

	public NavigationDrawerBasicsActivity.NavigationDrawerEvent getCurNavigationDrawerEvent() {
		return m_CurNavigationDrawerEvent;
	}

	public void setCurNavigationDrawerEvent(NavigationDrawerBasicsActivity.NavigationDrawerEvent newNavigationDrawerEvent ) {
		m_CurNavigationDrawerEvent = newNavigationDrawerEvent;
	}

    /**
     * Marks the folder as selected and redraws the whole list so the highlight moves.
     */
    public void setSelectedFolderId(String folderId) {
        m_SideMenuAdapter.setSelectedFolderId(folderId);
        m_SideMenuAdapter.notifyDataSetChanged();
    }

	public boolean isNeedChangePaneAfterClose() {
		return m_bIsNeedChangePaneAfterClose;
	}

	public void setIsNeedChangePaneAfterClose(boolean bIsNeedChangePaneAfterClose) {
		this.m_bIsNeedChangePaneAfterClose = bIsNeedChangePaneAfterClose;
	}

	/**
	 * Background folder result. A null list returns early and leaves m_UpdateFromCashAsyncTask
	 * set. The empty-folder listener is set again before the list is stored. The panel for the
	 * current type, 0 or 1, is shown again; for any other type the list is only stored.
	 */
	@Override
	public void updateFolders(List<SideMenuItem> folderList) {

		if (folderList == null) {
			return;
		}

		m_SideMenuAdapter.setOnEmptyFolderButtonClickListener(m_OnEmptyFolderBtnClickListener);
		m_SideMenuAdapter.setListOfFoldersPanelItems(folderList);
		if (m_SideMenuAdapter.getCurrentPanelType() == 0) {
			m_SideMenuAdapter.showFoldersPanel();
		} else {
			if (m_SideMenuAdapter.getCurrentPanelType() == 1) {
				m_SideMenuAdapter.showManageAccountsPanel();
			}
		}

		Badge.showBadge(m_Activity);
		// Clearing the reference marks the load as finished, which lets populateListOfFolders
		// start a new one for the same account.
		m_UpdateFromCashAsyncTask = null;
	}

}
