package com.norlatra.Activities;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SyncStatusObserver;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.norlatra.Adapters.ListOfAttachmentsInComposerAdapter;
import com.norlatra.Adapters.ListOfContactSuggestionsAdapter;
import com.norlatra.CustomViews.ContactsAutocompleteView;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.CustomViews.ProgressWheel;
import com.norlatra.CustomViews.TokenCompleteTextView;
import com.norlatra.Dialogs.M2WDriveSelectAttachmentsDialog;
import com.norlatra.Dialogs.SelectableAlertEmpty;
import com.norlatra.Listeners.KeyboardListener;
import com.norlatra.MenuData.MenuItem;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.R;
import com.norlatra.Services.AttachmentDownloaderService;
import com.norlatra.Services.AttachmentUploaderService;
import com.norlatra.Services.BackgroundOperation;
import com.norlatra.ToolsAndConstants.StorageUtils;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.callback.IComposerActivityCallBack;
import com.norlatra.callback.contacts_autocomplete_view.ITokenCompleteCallback;
import com.norlatra.controller.AttachmentController;
import com.norlatra.controller.EmojiconsPopupController;
import com.norlatra.mvp.composer_screen.IComposerScreenPresenter;
import com.norlatra.mvp.composer_screen.IComposerScreenView;
import com.norlatra.utils.AnimatorUtils;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.wasabeef.richeditor.GetRTLStatus;

public class ComposerActivity extends BasicsActivity implements M2WDriveSelectAttachmentsDialog.IM2WDriveSelectAttachmentsDialogCallback, View.OnClickListener, CustomActionBar.OnActionBarEventListener, TokenCompleteTextView.TokenListener, CompoundButton.OnCheckedChangeListener, GetRTLStatus, IComposerActivityCallBack, ITokenCompleteCallback, IComposerScreenView, AttachmentController.IAttachmentControllerCallback, EmojiconsPopupController.IChangeIconCallback, KeyboardListener.IKeyboardCallback, SelectableAlertEmpty.ICallback, View.OnFocusChangeListener {

	/*
	 * Views
	 */
	private CustomActionBar m_ActionBar = null;
	private ContactsAutocompleteView m_ToEditText = null;
	private TextView m_CounterToEditText = null;
	private ContactsAutocompleteView m_CCEditText = null;
	private ContactsAutocompleteView m_BCCEditText = null;
	private LinearLayout m_CcInputContainerLinearLayout = null;
	private LinearLayout m_BccInputContainerLinearLayout = null;
	private ImageButton m_SwitchPriorityButton = null;
	private ListOfContactSuggestionsAdapter m_AdapterTO = null;
	private ListOfContactSuggestionsAdapter m_AdapterCC = null;
	private ListOfContactSuggestionsAdapter m_AdapterBCC = null;

	private ImageButton m_ShowAllAttachmentsButton = null;
	private FrameLayout m_ViewAttachmentsListComposerActivityFrameLayout = null;
	private ListOfAttachmentsInComposerAdapter m_ListOfAttachmentsInComposerAdapter = null;

	/*
	 * Private variables
	 */
	private Editable currentEditableTextFromComposer;
	private IComposerScreenPresenter mComposerScreenPresenter;
	private Uri mCurSendToAttachUri;
	private Timer m_MessageSaveTimer = null;
	private String m_strCurrentMessageIdForDb = null;
	private boolean m_bIsSavedDraft = false;
	private int m_nTargetHeight = -1;
	private ProgressWheel m_AttachmentProgressProgressBar = null;
	private boolean m_bIsManualChangeStatus = false;
	private RelativeLayout mOriginActionRelativeLayout;
	private WebView mOriginMessageView;
	private boolean bHeaderState = false;
	private AccountEngine accountEngine = new AccountEngine();

	private void startLoginBeforeCompose() {
		Intent intent = new Intent(this, SplashScreenActivity.class);
		intent.setAction("ACTION_LOGIN_BEFORE_COMPOSE");
		startActivityForResult(intent, 800);
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			// Request 0 re-runs creation and listener setup once the initial permissions are
			// answered, whatever the result.
			case 0:
				onCreate();
				setListeners();
				break;

			case 1:
				// An empty grantResults array (a cancelled request) counts as granted here and
				// goes on to start the attach action.
				if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					showToast(getResources().getString(R.string.activity_composer_attach_file_permission_denied), 1);
				} else {
					mComposerScreenPresenter.attachAction(MenuItem.MenuItemType.ATTACH_FILE);
				}
				break;

			case 2:
				if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					showToast(getResources().getString(R.string.activity_composer_attach_snap_photo_permission_denied), 1);
				} else {
					mComposerScreenPresenter.attachAction(MenuItem.MenuItemType.ATTACH_SNAP_PHOTO);
				}
				break;

			case 3:
				if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					showToast(getResources().getString(R.string.activity_composer_attach_capture_video_permission_denied), 1);
				} else {
					mComposerScreenPresenter.attachAction(MenuItem.MenuItemType.ATTACH_CAPTURE_VIDEO);
				}
				break;

			case 4:
				if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					showToast(getResources().getString(R.string.activity_composer_attach_m2w_drive_file_permission_denied), 1);
				} else {
					mComposerScreenPresenter.attachAction(MenuItem.MenuItemType.ATTACH_FROM_DRIVE);
				}
				break;

			case 5:
				if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					showToast(getResources().getString(R.string.activity_composer_open_attach_file_permission_denied), 1);
				}
				break;

			case 6:
				if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					Utils.showToast(this, getResources().getString(R.string.activity_composer_open_attach_file_permission_denied), 1);
					finish();
				} else {
					Intent intent_from_file_sharing = getIntent();
					if (intent_from_file_sharing == null) {
						finish();
					}
					// When the launch intent is null, finish() does not return, so this call still
					// runs with null.
					processActionSendMultipleIntent(intent_from_file_sharing);
				}
				// continues with the attachment check below

			case 7:
				if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					showToast(getResources().getString(R.string.activity_composer_open_attach_file_permission_denied), 1);
				} else {
					mComposerScreenPresenter.addAttachment(mCurSendToAttachUri);
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Rebuilds the screen from saved state. initActivity must run first, because the adapters and
	 * recipient fields used below are created there.
	 */
	private synchronized void processSavedData(SaveData data) {

		initActivity();

		if (!mComposerScreenPresenter.isContactUsMode()) {
			mComposerScreenPresenter.searchContacts();
		}

		setCurrentMessage(data.curMsg);
		setRepliedOrForwardedMessage(data.origMsg);
		mComposerScreenPresenter.setCurrentFromAccount(data.account);
		setCurrentFromAlias(data.alias);

		// Original attachments go to the presenter and are listed in the composer; a null list
		// leaves both unchanged.
		if (data.arrOrigAttachIDs != null) {
			final List<Attachment> arrOrigAttachIDs = data.arrOrigAttachIDs;
			mComposerScreenPresenter.addOriginAttachments(arrOrigAttachIDs);
			for (Attachment attachment : arrOrigAttachIDs) {
				m_ListOfAttachmentsInComposerAdapter.insertItem(attachment);
			}
		}

		if (data.arrAttachedFiles != null) {
			final List<Attachment> arrAttachedFiles = data.arrAttachedFiles;
			mComposerScreenPresenter.addAttachmentFiles(arrAttachedFiles);
			for (Attachment attachment : arrAttachedFiles) {
				m_ListOfAttachmentsInComposerAdapter.insertItem(attachment);
			}
		}

		if (data.arrToRecipients != null) {
			// Each field is cleared right away but refilled in a posted runnable, so the tokens
			// appear only after the view's pending layout work.
			m_ToEditText.clear();
			m_ToEditText.post(() -> {
				for (Object o : data.arrToRecipients) {
					m_ToEditText.addObject(o);
				}
			});
		}

		if (data.arrCcRecipients != null) {
			m_CCEditText.clear();
			m_CCEditText.post(() -> {
				for (Object o : data.arrCcRecipients) {
					m_CCEditText.addObject(o);
				}
			});
		}

		if (data.arrBccRecipients != null) {
			m_BCCEditText.clear();
			m_BCCEditText.post(() -> {
				for (Object o : data.arrBccRecipients) {
					m_BCCEditText.addObject(o);
				}
			});
		}

		m_strCurrentMessageIdForDb = data.strCurMsgIdForDb;
		mComposerScreenPresenter.stIsNoShowedLog(true);
		setPriorityStatus(data.nCurPriorityStatus);
		// The button shows the opposite mark of the current state: status 1 shows the high
		// priority mark and any other value shows the normal mark.
		if (getPriorityStatus() == 1L) {
			m_SwitchPriorityButton.setImageResource(R.drawable.composer_normal_priority_mark);
		} else {
			m_SwitchPriorityButton.setImageResource(R.drawable.composer_high_priority_mark);
		}
	}

	/**
	 * Only non-IMAP accounts are synced, and nothing happens when storage is low or the account is
	 * null.
	 */
	private void syncContactsIfNeeded(Account CurrentAccount) {
		if (CurrentAccount != null) {
			if (!CurrentAccount.getIsIMAPAccount()) {
				if (StorageUtils.isInternalStorageSpaceRunningOut()) {
					return;
				}
				final android.accounts.Account localCurrentAccount = getSystemCurrentFromAccount();
				Bundle bundle = new Bundle();
				bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
				bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
				// Sync is requested as manual and expedited. When contacts are not synchronizable
				// the extra flag asks the sync adapter only to load.
				if (CurrentAccount.getContactsSynchronizable()) {
					accountEngine.setSyncContactPermission(CurrentAccount.getMemberId(), 1L);
					ContentResolver.requestSync(localCurrentAccount, getString(R.string.system_contacts_provider_authority), bundle);
				} else {
					bundle.putBoolean("sync_contacts_only_load", true);
					ContentResolver.requestSync(localCurrentAccount, getString(R.string.system_contacts_provider_authority), bundle);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ButtonSelectFromMailComposerActivity:
			case R.id.LinearLayoutFromInputContainerComposerActivity:
			case R.id.TextViewFromLabelComposerActivity:
			case R.id.TextViewFromComposerActivity:
				showFromFiledChooser();
				break;

			case R.id.ButtonShowHideHeaderComposerActivity:
				boolean bIsShowHeader = true;
				// The header counts as hidden only when both CC and BCC rows are GONE; any visible
				// row makes this click collapse it.
				if (m_CcInputContainerLinearLayout.getVisibility() == View.GONE && m_BccInputContainerLinearLayout.getVisibility() == View.GONE) {
					((ImageButton) v).setImageResource(R.drawable.dropdown_arrow_up_icon);
				} else {
					((ImageButton) v).setImageResource(R.drawable.dropdown_arrow_icon);
					bIsShowHeader = false;
				}

				showFullHeader(bIsShowHeader);
				break;

			case R.id.ContactsCounterToComposerActivity:
				int CCBCCedEdittextCount = m_CCEditText.getObjects().size() + m_BCCEditText.getObjects().size();
				// When CC or BCC hold tokens and the header is collapsed, the first tap expands
				// the header instead of focusing To.
				if (CCBCCedEdittextCount > 0 && !bHeaderState) {
					showFullHeader(true);
				} else {
					m_ToEditText.requestFocus();
					m_CounterToEditText.setVisibility(View.INVISIBLE);
				}
				break;

			case R.id.ContactsCounterCCComposerActivity:
				m_CCEditText.requestFocus();
				break;

			case R.id.ContactsCounterBCCComposerActivity:
				m_BCCEditText.requestFocus();
				break;

			case R.id.LinearLayoutAttachmentsTitleContainerComposerActivity:
			case R.id.ImageButtonAttachmentsShowAllActionComposerActivity:
				openOrCloseAttachments();
				break;

			case R.id.ImageButtonSwitchPriorityComposerActivity:
				// Marks the change as made by the user. The status toggles between 1 and 2, and
				// any other value becomes 1.
				m_bIsManualChangeStatus = true;
				if (getPriorityStatus() == 1L) {
					setPriorityStatus(2L);
				} else {
					setPriorityStatus(1L);
				}
				break;
			case R.id.tv_delete:
				deleteOriginalImage();
				originalMessageControllers(View.GONE);
				break;
			case R.id.tv_edit:
				editOriginalMessage();
				originalMessageControllers(View.GONE);
				break;
		}
	}

	private void originalMessageControllers(int gone) {
		mOriginMessageView.setVisibility(gone);
		mOriginActionRelativeLayout.setVisibility(gone);
	}

	private void closeAttachments(int nAnimationDuration) {
		if (mComposerScreenPresenter.isHasAttachments()) {
			showAllAttachments(false, nAnimationDuration);
		}
	}

	private void openOrCloseAttachments() {
		// Collapsed means either GONE or a height of 0 left after a close animation.
		showAllAttachments(m_ViewAttachmentsListComposerActivityFrameLayout.getVisibility() == View.GONE || m_ViewAttachmentsListComposerActivityFrameLayout.getLayoutParams().height == 0, 300);
	}

	private void showAllAttachments(boolean show, int nAnimationDuration) {
		FrameLayout layoutViewAttachments = m_ViewAttachmentsListComposerActivityFrameLayout;
		if (show) {
			// Already fully open; starting again would make the list jump back to 0.
			if (layoutViewAttachments.getLayoutParams().height == m_nTargetHeight) {
				return;
			}

			layoutViewAttachments.getLayoutParams().height = 0;
			layoutViewAttachments.setVisibility(View.VISIBLE);
			showHideAttachmentsAnimation(0, m_nTargetHeight, nAnimationDuration, true);
		} else {
			// The target height is measured on the first close only and reused for every later
			// open animation.
			if (m_nTargetHeight < 1) {
				m_nTargetHeight = layoutViewAttachments.getMeasuredHeight();
			}

			// WRAP_CONTENT cannot be animated, so it is pinned to the measured height before
			// collapsing.
			if (layoutViewAttachments.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
				m_ViewAttachmentsListComposerActivityFrameLayout.getLayoutParams().height = m_nTargetHeight;
			}

			// A list that is mid-animation or already collapsed is not shrunk again.
			if (layoutViewAttachments.getLayoutParams().height < m_nTargetHeight) {
				return;
			}

			showHideAttachmentsAnimation(m_nTargetHeight, 0, nAnimationDuration, false);
		}
	}

	private void showHideAttachmentsAnimation(final int from, final int to, final int duration, final boolean state) {
		// Posted to the handler so the animator starts on the main thread even if the call comes
		// from elsewhere.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				ValueAnimator valueAnimator = AnimatorUtils.getValueAnimator(from, to, duration);
				valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator valueAnimator) {
						m_ViewAttachmentsListComposerActivityFrameLayout.getLayoutParams().height = (int) valueAnimator.getAnimatedValue();
						m_ViewAttachmentsListComposerActivityFrameLayout.requestLayout();

						// The arrow icon flips only on the final frame, so a stopped animation
						// leaves the old icon.
						if ((int) valueAnimator.getAnimatedValue() == to) {
							if (state) {
								m_ShowAllAttachmentsButton.setImageResource(R.drawable.dropdown_arrow_icon);
							} else {
								m_ShowAllAttachmentsButton.setImageResource(R.drawable.dropdown_arrow_up_icon);
							}
						}
					}
				});
				valueAnimator.start();
			}
		});
	}

	@Override
	public void onTokenAdded(View autocompleteView, Object object) {
		onSetEnabledActionBarButtons();
		final ContactDisplayItem contactDisplayItem = (ContactDisplayItem) object;
		m_AdapterTO.addEmailInList(contactDisplayItem.getEmail());
		m_AdapterCC.addEmailInList(contactDisplayItem.getEmail());
		m_AdapterBCC.addEmailInList(contactDisplayItem.getEmail());

		m_ToEditText.addEmailInList(contactDisplayItem.getEmail());
		m_CCEditText.addEmailInList(contactDisplayItem.getEmail());
		m_BCCEditText.addEmailInList(contactDisplayItem.getEmail());
	}

	@Override
	public void onTokenRemoved(View autocompleteView, Object object) {
		onSetEnabledActionBarButtons();
		final ContactDisplayItem contactDisplayItem = (ContactDisplayItem) object;
		m_AdapterTO.removeEmailFromList(contactDisplayItem.getEmail());
		m_AdapterCC.removeEmailFromList(contactDisplayItem.getEmail());
		m_AdapterBCC.removeEmailFromList(contactDisplayItem.getEmail());

		m_ToEditText.removeEmailFromList(contactDisplayItem.getEmail());
		m_CCEditText.removeEmailFromList(contactDisplayItem.getEmail());
		m_BCCEditText.removeEmailFromList(contactDisplayItem.getEmail());
	}

	private void onSetEnabledActionBarButtons() {
		// Contact-us mode always enables Send. Otherwise Send needs valid fields, every upload
		// finished and an allowed total size.
		if ((validateFields() && mComposerScreenPresenter.isAllAttachedFilesUploaded() && mComposerScreenPresenter.isTotalSizeAttached()) || mComposerScreenPresenter.isContactUsMode()) {
			m_ActionBar.setSendButtonEnabled(true);
		} else {
			m_ActionBar.setSendButtonEnabled(false);
		}

		// Attaching is disabled while the attachment progress wheel is showing.
		if (m_AttachmentProgressProgressBar.getVisibility() == View.GONE) {
			m_ActionBar.setAttachButtonEnabled(true);
		} else {
			m_ActionBar.setAttachButtonEnabled(false);
		}
	}

	private BroadcastReceiver m_UploadingAttachmentsProcessReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Ignores a null intent; every other upload broadcast goes to the presenter.
			if (intent == null) {
				return;
			}

			mComposerScreenPresenter.uploadAttachmentProcessChanged(intent);
		}
	};

	@Override
	protected void onStart() {
		// Any save timer left from an earlier start is cancelled so that onResume builds exactly
		// one new timer.
		if (m_MessageSaveTimer != null) {
			m_MessageSaveTimer.cancel();
			m_MessageSaveTimer = null;
		}
		// The returned handle is kept so the observer can be removed later; it fires on both
		// pending and active sync changes.
		mHandleSyncState = ContentResolver.addStatusChangeListener(ContentResolver.SYNC_OBSERVER_TYPE_PENDING | ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE, mSyncStatusObserver);
		registerReceiver(m_UploadingAttachmentsProcessReceiver, new IntentFilter(AttachmentUploaderService.INTENT_ACTION_UPLOAD));
		registerReceiver(m_DownloadingAttachmentsProcessReceiver, new IntentFilter(AttachmentDownloaderService.INTENT_ACTION_DOWNLOAD));
		mComposerScreenPresenter.reloadAttachmentIfNeed();
		// Receivers and the sync observer are registered before super.onStart, so broadcasts sent
		// during start are delivered.
		super.onStart();
	}

	private SyncStatusObserver mSyncStatusObserver = new SyncStatusObserver() {
		@Override
		public void onStatusChanged(int i) {
			mComposerScreenPresenter.syncStatusChanged();
		}
	};
	private Object mHandleSyncState = null;

	@Override
	protected void onResume() {
		super.onResume();
		Account currentAccount = mComposerScreenPresenter.getCurrentFromAccount();
		if (currentAccount != null) {
			// The draft timer is created only once per start; onStart clears it, so resuming
			// without stopping keeps the running one.
			if (m_MessageSaveTimer == null) {
				// With low internal storage no autosave is scheduled, and the alias update,
				// contact sync and draft save below are also skipped.
				if (StorageUtils.isInternalStorageSpaceRunningOut()) {
					showLowStorageAlert();
					return;
				}

				// The editable is captured once here, so every timer tick saves the same editable
				// object taken at this point.
				currentEditableTextFromComposer = generateCurrentEditableText();
				m_MessageSaveTimer = new Timer();
				TimerTask o = new TimerTask() {
					@Override
					public void run() {
						saveDraftToDB(false, currentEditableTextFromComposer);
					}
				};

				// First save after 30 s, then every 30 s, on the Timer's own background thread
				// rather than the UI thread.
				m_MessageSaveTimer.schedule(o, 30000, 30000);
			}

			BackgroundOperation.updateAccountAliases(currentAccount.getMemberId());
			syncContacts(currentAccount);

			// A draft that was saved before is saved again on resume, with the flag set to whether
			// attachments exist.
			if (m_bIsSavedDraft) {
				if (mComposerScreenPresenter.isHasAttachments()) {
					saveDraft(true);
				} else {
					saveDraft(false);
				}
			}
		}
	}

}
