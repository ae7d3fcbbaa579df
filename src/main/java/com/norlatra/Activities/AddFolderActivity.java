package com.norlatra.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.norlatra.Adapters.CircleCustomImageView;
import com.norlatra.Adapters.ComposerFromFieldAdapter;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Dialogs.CommonListSingleChoiceDialog;
import com.norlatra.Listeners.OnAllItemClickListener;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.DisplayModel.ComposerFromFieldItem;
import com.norlatra.Model.Folder;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.Wrappers.DBWrappers.FolderDBWrapper;
import com.norlatra.asynctasks.AddFolderAsyncTask;
import com.norlatra.callback.add_folder_activity.IAddFolderCallback;

import java.util.ArrayList;

/**
 * Class with add folder activity screen
 *
 */
public class AddFolderActivity extends BasicsActivity implements View.OnClickListener, CustomActionBar.OnActionBarEventListener, IAddFolderCallback
{
	/**
	 * Intent key for the account member id handed to the folder location chooser.
	 */
	public static final String EXTRA_ACC_MEMBER_ID = "EXTRA_ACC_MEMBER_ID";

	/**
	 * Holds an instance of custom action bar.
	 */
	private CustomActionBar m_ActionBar = null;

	/**
	 * Holds an instance of "Folder Name" edit text.
	 */
	private EditText m_FolderNameEditText = null;
	
	/**
	 * Holds an instance of LinearLayout with folder location data.
	 */
	private LinearLayout m_FolderLocationLinearLayout = null;

	private CircleCustomImageView m_AvatarBackgroundCRCIV = null;
	private TextView m_AvatarLettersTextView = null;
	
	/**
	 * Holds an instance of ImageView with folder icon.
	 */
	private ImageView m_FolderIconImageView = null;
	
	/**
	 * Holds an instance of TextView with folder location.
	 */
	private TextView m_FolderLocationTextView = null;
	
	/**
	 * Holds an id of current chosen upper folder.
	 */
	private String m_strCurrentParentID = "";
	
	private AddFolderAsyncTask m_CreateFolderTask = null;
	
	/**
	 * Stays 0 while no current account is found; onStart then asks the user to pick one.
	 */
	long nMemberId;
	
	/**
	 * Holds an instance of listener for onClick Up button event.
	 */
	private View.OnClickListener m_OnUpButtonClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			onBackPressed();
		}
	};
	
	/**
	 * Called when activity is starting. Do all first initializations.
	 * 
	 * Input:
	 * 	savedInstanceState - if the activity is being re-initialized after previously being shut down then this Bundle contains the data it most recently supplied in onSaveInstanceState(Bundle).
	 *
	 * Return:
	 * 	void
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_folder);

		if (Build.VERSION.SDK_INT >= 21 && isDarkMode) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(ContextCompat.getColor(this,
					R.color.custom_statusbar_gray_bg_color_dark));
		}

		initActivity();
	} // END onCreate()
	
	/**
	 * Initialize activity components.
	 * 
	 * Return:
	 * 	void
	 */
	private void initActivity()
	{
		m_ActionBar = (CustomActionBar) findViewById(R.id.CustomActionBarAddFolderActivity);
		m_ActionBar.setActionBarType(CustomActionBar.ActionBarType.ADD_FOLDER, isDarkMode);
		m_ActionBar.setOnUpButtonClickListener(m_OnUpButtonClickListener);
		m_ActionBar.setOnActionBarEventListener(this);
		
		m_FolderNameEditText = (EditText) findViewById(R.id.EditTextFolderNameAddFolderActivity);
		m_FolderNameEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				m_ActionBar.setAddFolderButtonEnabled(s.length()>0);
			}
		});
		
		m_FolderLocationLinearLayout = (LinearLayout) findViewById(R.id.LinearLayoutFolderLocationAddFolderActivity);
		m_FolderLocationLinearLayout.setOnClickListener(this);
		
		m_AvatarBackgroundCRCIV = (CircleCustomImageView) findViewById(R.id.RootUserAvatarCustomRoundedCornersImageView);
		
		m_AvatarLettersTextView = (TextView) findViewById(R.id.TextViewAvatarLettersAddFolderActivity);
		
		m_FolderIconImageView = (ImageView) findViewById(R.id.FolderIconAddFolderActivity);
		
		m_FolderLocationTextView = (TextView) findViewById(R.id.TextViewFolderLocationAddFolderActivity);
		
		TypefaceHelper.applyTypefaceForViews(getWindow().getDecorView(), "fonts/roboto-medium.ttf", new int[]{R.id.EditTextFolderNameAddFolderActivity, R.id.TextViewFolderLocationLabelAddFolderActivity, R.id.TextViewFolderLocationAddFolderActivity});
		
		TypefaceHelper.applyTypefaceForViews(getWindow().getDecorView(), "fonts/roboto-bold.ttf", new int[]{R.id.TextViewAvatarLettersAddFolderActivity});


		AccountEngine ae = new AccountEngine();
		Account account;

		account = ae.getCurrentAccount();

		// With no current account the member id stays 0.
		if (account == null)
			return;

		nMemberId = account.getMemberId();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so the chooser appears again after returning while no account has
		// been picked.
		if(nMemberId == 0L){
			showAccountChooser();
		}
	}

	/**
	 * Called when an activity you launched with an activity has returned with some result. 
	 * 
	 * Input:
	 * 	requestCode - the integer request code originally supplied to startActivityForResult(), allowing you to identify who called the activity;
	 * 	resultCode  - the integer result code that the child activity returned by setResult();
	 * 	data		- an Intent, which can return result data to the caller.
	 * 
	 * Return:
	 * 	void
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// 700 is the request code used when opening the folder location chooser in onClick.
		if (requestCode == 700 && resultCode == RESULT_OK && data != null)
		{
			if (data.hasExtra("EXTRA_KEY_PARENT_ID"))
			{
				m_strCurrentParentID = data.getStringExtra("EXTRA_KEY_PARENT_ID");
				// A null extra is treated like an empty id, which means the top-level folder.
				if (m_strCurrentParentID == null)
				{
					m_strCurrentParentID = "";
				}
				
				if (m_strCurrentParentID.isEmpty())
				{
					m_FolderIconImageView.setImageResource(R.drawable.side_menu_folder_icon);
					m_FolderLocationTextView.setText(R.string.choose_folder_activity_main_folder);
				}
				else
				{
					Folder folderInfo = new MailboxEngine(this).getFolderById(m_strCurrentParentID);
					m_FolderLocationTextView.setText(MailboxEngine.getDisplayNameForFolder(folderInfo, this));
					m_FolderIconImageView.setImageResource(MailboxEngine.getResIdForFolderIcon(folderInfo,null, isDarkMode));
				}
			}
		}
	} // END onActivityResult()
	
	/**
	 * Called when a view has been clicked.
	 * 
	 * Input:
	 * 	v - the view that was clicked.
	 * 
	 * Return:
	 * 	void
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.LinearLayoutFolderLocationAddFolderActivity:
			{
				// The listener is turned off for 500 ms so a quick double tap cannot open the
				// chooser twice.
				m_FolderLocationLinearLayout.setOnClickListener(null);
				Intent intent = new Intent(this, ChooseFolderLocationActivity.class);
				intent.putExtra(EXTRA_ACC_MEMBER_ID,nMemberId);
				startActivityForResult(intent, 700);
				m_FolderLocationLinearLayout.postDelayed(()-> {
					m_FolderLocationLinearLayout.setOnClickListener(this);
				}, 500);
			}
			break;
			
			default:
			break; 
		} // END switch
	} // END onClick()
	
	/**
	 * Called when an action bar event occurs.
	 * 
	 * Input:
	 * 	eventType - the action bar event type that occurs.
	 * 
	 * Return:
	 * 	void
	 */
	@Override
	public void onAction(CustomActionBar.ActionEventType eventType)
	{
		// Action bar events are ignored until the listener is set again 500 ms later, which blocks
		// repeated taps from starting several creations.
		m_ActionBar.setOnActionBarEventListener(null);
		switch (eventType)
		{
			case ADD_FOLDER:
			{
				if (this.validateNewFolderName(m_FolderNameEditText.getText().toString()))
				{
					FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
					final String newFolderName = m_FolderNameEditText.getText().toString().trim();
					// The trimmed name is compared case-sensitively against the fixed folder
					// names, and a match gives the same "already exists" message.
					if (!newFolderName.equals("Inbox") && !newFolderName.equals("Drafts") && !newFolderName.equals("Sent Items") && !newFolderName.equals("Deleted Items") && !newFolderName.equals("Outbox") && !newFolderName.equals("Junk Mail")) {
						// Creation goes ahead only when this check returns true; the other branch
						// reports that the folder exists.
						if (folderDBWrapper.ifFolderExist(newFolderName,m_strCurrentParentID, nMemberId)) {
							addFolder(newFolderName, m_strCurrentParentID);
						}
						else{
							//alert - folder exist
							Toast.makeText(this, getString(R.string.toast_folder_exists,newFolderName), Toast.LENGTH_LONG).show();
						}
					}else {
						//alert - system folder
						Toast.makeText(this, getString(R.string.toast_folder_exists,newFolderName), Toast.LENGTH_LONG).show();
					}
				}
				else
				{
					// show alert
					m_FolderNameEditText.setText("");
					showAlert(getString(R.string.error), getString(R.string.alert_add_folder_empty_name),null, true);
				}
				m_ActionBar.postDelayed(()-> {
					m_ActionBar.setOnActionBarEventListener(AddFolderActivity.this);
				}, 500);
			}
			break;
			
			default:
			break;
		} // END switch
	} // END onAction()
	
	/**
	 * Verify new folder name string.
	 * 
	 * Input: 
	 *  folderName name - name of the folder we are going to validate.
	 *  
	 * Return:
	 * 	boolean from the validation.
	 */
	private boolean validateNewFolderName(final String folderName)
	{
		// A name made only of whitespace counts as empty.
		return !(folderName.trim().isEmpty() );
	} // END validateNewFolderName()

	/**
	 * Start creating a new folder.
	 * 
	 * Input:
	 * 	- String folderName - the folder name we are going to add
	 * 	- String parentId - id of current chosen upper folder
	 *  
	 * Return:
	 * 	void
	 */
	private void addFolder(final String folderName, final String parentId)
	{
		// Only one creation task runs at a time; a running one is unbound first so it cannot call
		// back into this activity, then cancelled.
		if (m_CreateFolderTask != null)
		{
			m_CreateFolderTask.unbind();
			m_CreateFolderTask.cancel(true);
			m_CreateFolderTask = null;
		}

		m_CreateFolderTask = new AddFolderAsyncTask(folderName, parentId,nMemberId);
		m_CreateFolderTask.bind(this);
		m_CreateFolderTask.execute();
	}

	@Override
	public void showProgress()
	{
		showWaitingDialog(getString(R.string.activity_composer_progress_sync_contacts_info));

	}

	@Override
	public void folderCreated() {
		dismissWaitingDialog();
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onStop() {
		// The task is dropped when the screen stops, so folderCreated is never called on a stopped
		// activity.
		if (m_CreateFolderTask != null)
		{
			m_CreateFolderTask.unbind();
			m_CreateFolderTask.cancel(true);
			m_CreateFolderTask = null;
		}
		super.onStop();
	}

	private void showAccountChooser(){
		AccountEngine accountEngine = new AccountEngine();
		ArrayList accountsItems = new ArrayList<>(accountEngine.getAccountsDisplayItems());

		// With no accounts, no dialog is shown and the member id stays 0.
		if(accountsItems.size()>0) {
			ComposerFromFieldAdapter composerFromFieldAdapter = new ComposerFromFieldAdapter();
			
			CommonListSingleChoiceDialog dialog = new CommonListSingleChoiceDialog.Builder<>()
					.withItems(accountsItems)
					.cancelable(false)
					.withTitle(getString(R.string.alert_choose_account_title))
					.withAdapter(composerFromFieldAdapter)
					.addOnItemClickListener(new OnAllItemClickListener() {
						@Override
						public void onAllItemClick(View view, int position) {
							final ComposerFromFieldItem item = composerFromFieldAdapter.getItem(position);
							Bundle extraData = item.getExtraData();
							// -1 is stored when the chosen item has no member id extra.
							nMemberId = extraData.getLong("EXTRA_KEY_ACCOUNT_MEMBER_ID", -1);
						}
					})
					.dismissDialogAfterItemClick(true)
					.build(this);

			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
					// The dialog cannot be cancelled, so the back key closes the whole screen
					// instead, which means leaving without an account is never possible.
					if ((keyCode == KeyEvent.KEYCODE_BACK) && (keyEvent.getAction() == KeyEvent.ACTION_UP)) {
						AddFolderActivity.this.finish();
					}
					return false;
				}
			});
			dialog.show();
		}
	}
} // END AddFolderActivity Class
