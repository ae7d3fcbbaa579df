package com.norlatra.Activities;
import android.Manifest;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.MailTo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.norlatra.CustomViews.ContactsAutocompleteView;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.CustomViews.TokenCompleteTextView;
import com.norlatra.Dialogs.M2WDriveSelectAttachmentsDialog;
import com.norlatra.Dialogs.SelectableAlertEmpty;
import com.norlatra.Listeners.KeyboardListener;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.Model.EmailAlias;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.AppLocker;
import com.norlatra.ToolsAndConstants.ComposeUtils;
import com.norlatra.ToolsAndConstants.StorageUtils;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.EmailAliasDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.asynctasks.DiscardDraftAsyncTask;
import com.norlatra.asynctasks.LoadDraftAsyncTask;
import com.norlatra.asynctasks.RemoveOldDraftAsyncTask;
import com.norlatra.callback.IComposerActivityCallBack;
import com.norlatra.callback.contacts_autocomplete_view.ITokenCompleteCallback;
import com.norlatra.controller.AttachmentController;
import com.norlatra.controller.EmojiconsPopupController;
import com.norlatra.controller.rte.IRteController;
import com.norlatra.errors.MessageDoesNotExistsException;
import com.norlatra.errors.NoAccountException;
import com.norlatra.errors.NoInternetException;
import com.norlatra.errors.NotFoundMessageException;
import com.norlatra.mvp.composer_screen.IComposerScreenPresenter;
import com.norlatra.mvp.composer_screen.IComposerScreenView;
import com.norlatra.usercase.LoadMessageUseCase;
import com.norlatra.utils.Log;
import com.norlatra.widget.ComposerEditText;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.wasabeef.richeditor.GetRTLStatus;

import rx.Subscriber;

public class ComposerActivity
extends BasicsActivity
implements M2WDriveSelectAttachmentsDialog.IM2WDriveSelectAttachmentsDialogCallback,
		 View.OnClickListener,
		 CustomActionBar.OnActionBarEventListener,
		 TokenCompleteTextView.TokenListener,
		 CompoundButton.OnCheckedChangeListener,
		 GetRTLStatus,
		 IComposerActivityCallBack,
		 ITokenCompleteCallback,
		 IComposerScreenView,
		 AttachmentController.IAttachmentControllerCallback,
		 EmojiconsPopupController.IChangeIconCallback,
		 KeyboardListener.IKeyboardCallback,
		 SelectableAlertEmpty.ICallback,
		 View.OnFocusChangeListener										 {

	private IComposerScreenPresenter mComposerScreenPresenter;
	private CustomActionBar m_ActionBar 				   = null;

	private EditText mSubjectEditText 				   		  = null;
	private ContactsAutocompleteView m_ToEditText 				  = null;
	private ContactsAutocompleteView m_CCEditText 				  = null;
	private ContactsAutocompleteView m_BCCEditText 				  = null;
	private TextView m_FromEditText 				 			  = null;

	private IRteController mRteController;

	private ComposerEditText mMainMsgEditText				  = null;

	private FrameLayout 					 m_FrameLayoutProgressContainer = null;

	private int m_nResultCode 				= 0;
	private Intent m_ResultIntent   		= new Intent();

	private String m_strBaseFromEmail 		= "";
	private String m_strBaseSubject 		= "";
	private String m_strBaseBodyText   		= "";
	private String m_strAutoSaveBaseSubject = "";
	private String m_strAutoSaveBaseBodyText= "";

	private LoadMessageUseCase mLoadMessageUseCase;

	private AccountEngine accountEngine = new AccountEngine();

	private String m_strAction = "";
	private LoadDraftAsyncTask mLoadDraftAsyncTask;
	private DiscardDraftAsyncTask mDiscardDraftAsyncTask;
	private RemoveOldDraftAsyncTask mRemoveOldDraftAsyncTask;

	private Uri mCurSendToAttachUri;

	/**
	 * Fills the composer from a share or send intent (EXTRA_EMAIL or a data URI, CC, subject,
	 * text, one stream, clip text). The activity closes at once when the presenter has no current
	 * from account, because every recipient and the message itself are tied to that account.
	 */
	private void processActionSendIntent(Intent argIntent) {
		Log.d("processActionSendIntent", "processActionSendIntent ");
		// A missing extra reads as 401, so the app locker is marked paused unless the caller
		// passed request code 400 explicitly.
		if(getIntent().getIntExtra("EXTRA_REQUEST_CODE", 401) != 400) {
			AppLocker.setWasPaused(this,true);
		}
		final Account currentAccount = mComposerScreenPresenter.getCurrentFromAccount();
		if (currentAccount == null) {
			finish();
			return;
		}

		// An existing current message is reused and overwritten with the sender fields below
		// rather than replaced.
		Message currentMsg = mComposerScreenPresenter.getCurrentMessage();
		if (currentMsg == null) {
			currentMsg = new Message();
		}

		currentMsg.setFromEmail(currentAccount.getAccountEmail());
		currentMsg.setMemberId(currentAccount.getMemberId());
		currentMsg.setOriginalAccount(currentAccount.getAccountEmail());

		// toList gathers every external recipient, To and CC alike, only so
		// processBccMyselfSetting can skip adding the account to BCC when it is already addressed.
		ArrayList<String> toList = new ArrayList<>();
		if (argIntent.hasExtra(Intent.EXTRA_EMAIL)) {
			String[] mailToStr = argIntent.getStringArrayExtra(Intent.EXTRA_EMAIL);
			if (mailToStr != null) {
				Collections.addAll(toList, mailToStr);
			}
			List<ContactDisplayItem> parsedEmails = ComposeUtils.prepareToFieldProcessExternalIntent(this, toList, currentAccount);
			for (ContactDisplayItem contactItem : parsedEmails) {
				m_ToEditText.addObject(contactItem);
			}
		} else if (argIntent.getData() != null) {
			// Here only the data URI's scheme-specific part is taken as one address. An empty part
			// is kept out of toList but still handed to the parser as a one-item list.
			String data = argIntent.getData().getSchemeSpecificPart();
			if (!TextUtils.isEmpty(data)) {
				toList.add(data);
			}
			ArrayList<String> emails = new ArrayList<>(Collections.singletonList(data));
			List<ContactDisplayItem> parsedEmails = ComposeUtils.prepareToFieldProcessExternalIntent(this, emails, currentAccount);
			for (ContactDisplayItem parsedEmail : parsedEmails) {
				m_ToEditText.addObject(parsedEmail);
			}
		}
		if (argIntent.hasExtra(Intent.EXTRA_CC)) {
			String[] ccString = argIntent.getStringArrayExtra(Intent.EXTRA_CC);
			if (ccString != null && ccString.length > 0) {
				// CC addresses also go into toList so the BCC-myself check sees them.
				Collections.addAll(toList, ccString);

				ArrayList<String> ccList = new ArrayList<>();
				Collections.addAll(ccList, ccString);
				List<ContactDisplayItem> parsedEmails = ComposeUtils.prepareCcFieldProcessExternalIntent(this, ccList, currentAccount);
				for(ContactDisplayItem contactItem : parsedEmails) {
					m_CCEditText.addObject(contactItem);
				}
			}
		}
		if (argIntent.hasExtra(Intent.EXTRA_SUBJECT)) {
			currentMsg.setSubject(argIntent.getStringExtra(Intent.EXTRA_SUBJECT));
		}
		if (argIntent.hasExtra(Intent.EXTRA_TEXT)) {
			String comment = argIntent.getStringExtra(Intent.EXTRA_TEXT);
			// A present but null EXTRA_TEXT becomes an empty body rather than null.
			currentMsg.setBodyText( (comment != null) ? comment : "");
		}

		if (argIntent.hasExtra(Intent.EXTRA_STREAM)) {
			// Only a single Uri stream is taken; a list of streams under the same key fails the
			// instanceof check and is ignored.
			if(argIntent.getExtras().get(Intent.EXTRA_STREAM) instanceof Uri) {
				// Kept in a field so the attachment can still be added after the permission
				// request below returns, as the request is asynchronous.
				mCurSendToAttachUri = (Uri) argIntent.getExtras().get(Intent.EXTRA_STREAM);
				if (ContextCompat.checkSelfPermission(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

					ActivityCompat.requestPermissions(this,
							new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
							7);
				} else {
					mComposerScreenPresenter.addAttachment(mCurSendToAttachUri);
				}
			}
		}
		// Text from the first clip item overrides EXTRA_TEXT when both are present, because it is
		// applied later.
		ClipData uriData = argIntent.getClipData();
		if(uriData != null){
			ClipData clip = argIntent.getClipData();
			if (clip.getItemCount() > 0) {
				ClipData.Item item = clip.getItemAt(0);
				if (item.getText() != null) {
					currentMsg.setBodyText(item.getText().toString());
				}
			}
		}

		boolean isSendMailTo = false;
		if(argIntent.hasExtra("EXTRA_SENDER_MENU_SEND_MAIL_CODE")) {
			isSendMailTo = argIntent.getBooleanExtra("EXTRA_SENDER_MENU_SEND_MAIL_CODE", false);
		}

		mSubjectEditText.setText(currentMsg.getSubject());
		final String sharedBodyText = currentMsg.getBodyText();
		// The shared body is plain text, so it is HTML-escaped before going into the rich text
		// editor; for example "a<b" becomes "a&lt;b".
		mRteController.setHtml(sharedBodyText != null ? TextUtils.htmlEncode(sharedBodyText) : null);
		setTranslationToRTE();

		// The menu "send mail" path focuses the body, as recipients are already set; otherwise
		// focus goes to the To field.
		scrollToViewPosition(isSendMailTo ? mMainMsgEditText : m_ToEditText, 600, true, true);

		setCurrentMessage(currentMsg);
		processBccMyselfSetting(toList);
	}

	/**
	 * Fills the composer from a VIEW intent, typically a mailto URI. Subject and body are cut out
	 * of the scheme-specific part by hand, and recipients come from MailTo.
	 */
	private void processActionViewIntent(Intent argIntent) {
		final Account currentAccount = mComposerScreenPresenter.getCurrentFromAccount();
		if (currentAccount == null) {
			finish();
			return;
		}

		Message currentMsg = mComposerScreenPresenter.getCurrentMessage();
		if (currentMsg == null) {
			currentMsg = new Message();
		}

		currentMsg.setFromEmail(currentAccount.getAccountEmail());
		currentMsg.setMemberId(currentAccount.getMemberId());
		currentMsg.setOriginalAccount(currentAccount.getAccountEmail());

		ArrayList<String> toList = new ArrayList<>();

		if (argIntent.getData() != null) {
			Uri uriData = argIntent.getData();
			String schemeSpecificPart = uriData.getSchemeSpecificPart();
			if (schemeSpecificPart != null) {
				if (schemeSpecificPart.contains("subject=")) {

					int startIndex = schemeSpecificPart.indexOf("subject=") + "subject=".length();
					int endIndex = schemeSpecificPart.indexOf("&body=", startIndex);
					if (endIndex == -1) {
						endIndex = schemeSpecificPart.length();
					}
					String subject = schemeSpecificPart.substring(startIndex, endIndex);
					currentMsg.setSubject(subject);
				}
				if (schemeSpecificPart.contains("&body=")) {
					// The body is everything after the first "&body=", so it only matches when
					// body follows another parameter; a leading "?body=" is not picked up here.
					int startIndex = schemeSpecificPart.indexOf("&body=") + "&body=".length();
					String bodyMsg = schemeSpecificPart.substring(startIndex);
					currentMsg.setBodyText(bodyMsg);
				}
				if (MailTo.isMailTo(uriData.toString())) {
					MailTo mailTo = MailTo.parse(uriData.toString());
					if (mailTo.getTo() != null) {
						currentMsg.setToEmail(mailTo.getTo());
					}
				}

				// toList is replaced by the parsed To recipients so the BCC-myself check compares
				// against them. With no data URI it stays empty.
				toList = ComposeUtils.convertToArrayOfRecipients(currentMsg.getToEmail());

				ArrayList<ContactDisplayItem> parsedEmails = ComposeUtils.prepareToFieldOpenDraft(this, currentAccount, toList);

				fillToFieldFromOpenedDraft(parsedEmails);

				mSubjectEditText.setText(currentMsg.getSubject());
				// The body is loaded from getBodyHTML while only setBodyText was called above;
				// what that returns depends on Message.
				mRteController.setHtml(currentMsg.getBodyHTML());
				setTranslationToRTE();
				setCurrentMessage(currentMsg);
			}
		}

		processBccMyselfSetting(toList);
		scrollToViewPosition(m_ToEditText, 600, true, true);
	}

	/**
	 * Adds the account's own address as a BCC token when the BCC-myself setting is on and the
	 * address is not already in toList. A null toList counts as not containing it. This assumes
	 * the presenter still has a from account.
	 */
	private void processBccMyselfSetting(ArrayList<String> toList) {
		if (M2WUserSettingsWrapper.getIsBbcMyself(this)) {

			final Account currentAccount = mComposerScreenPresenter.getCurrentFromAccount();

			final String accountEmail = currentAccount.getAccountEmail();

			if (toList == null || !toList.contains(accountEmail)) {
				ContactDisplayItem contactDisplayItem = new ContactDisplayItem(true);
				contactDisplayItem.setEmail(accountEmail);
				// The name is a plain "first last" concatenation, so a missing part shows as
				// "null".
				final String compoundName = currentAccount.getFirstName() + " " + currentAccount.getLastName();
				contactDisplayItem.setCompoundName(compoundName);

				contactDisplayItem.setAvatarLetters(Utils.getLettersForAvatar(compoundName, ""));
				m_BCCEditText.addObject(contactDisplayItem);
			}
		}
	}

	private void markAsReadMessage(Message message) {
		mComposerScreenPresenter.markAsReadMessage(message);
	}

	/**
	 * Only one remove-old-draft task is kept: any previous task is unbound and cancelled first so
	 * its callback cannot reach this activity.
	 */
	public void removeOldDraft(String mAccountFolder){
		cancelRemoveOldDraft();
		mRemoveOldDraftAsyncTask = new RemoveOldDraftAsyncTask(mAccountFolder, mComposerScreenPresenter.getCurrentMessage());
		mRemoveOldDraftAsyncTask.bind(this);
		mRemoveOldDraftAsyncTask.execute();
	}

	public void cancelRemoveOldDraft(){
		if(mRemoveOldDraftAsyncTask != null) {
			mRemoveOldDraftAsyncTask.unbind();
			mRemoveOldDraftAsyncTask.cancel(true);
			mRemoveOldDraftAsyncTask = null;
		}
	}

	/**
	 * Callback from the removal task. It reports the deletion through the activity result, so the
	 * caller learns of it only when this activity finishes.
	 */
	@Override
	public void removeOldDraft(){
		if (m_ResultIntent == null)
			m_ResultIntent = new Intent();

		m_ResultIntent.putExtra("EXTRA_KEY_NEW_DRAFT_IS_DEL", true);

		setResult(m_nResultCode, m_ResultIntent);
	}

	/**
	 * Same single-task rule as removeOldDraft: the previous discard task is unbound and cancelled
	 * before a new one starts.
	 */
	public void discardDraft(){
		cancelDiscardDraftAsyncTask();
		mDiscardDraftAsyncTask = new DiscardDraftAsyncTask(mComposerScreenPresenter.getCurrentMessage());
		mDiscardDraftAsyncTask.bind(this);
		mDiscardDraftAsyncTask.execute();
	}

	public void cancelDiscardDraftAsyncTask(){
		if(mDiscardDraftAsyncTask != null){
			mDiscardDraftAsyncTask.unbind();
			mDiscardDraftAsyncTask.cancel(true);
			mDiscardDraftAsyncTask = null;
		}
	}

	/**
	 * Loads the full message being replied to before filling the reply. Low storage closes the
	 * screen before any progress UI is shown, and content that cannot be downloaded closes it
	 * after the progress is shown.
	 */
	public void loadReplayMessage(final Message message) {
		destroyLoadMessageUseCase();

		if(StorageUtils.isInternalStorageSpaceRunningOut()){
			showLowStorageAlert();
			finish();
			return;
		}

		m_FrameLayoutProgressContainer.setVisibility(View.VISIBLE);
		m_ActionBar.setSettingsItemEnable(false);

		if (!message.isContentCanBeDownloaded()) {
			closeScreenAndNotifyUserThatMessageCannotBeDownloaded();
			return;
		}

		mLoadMessageUseCase = new LoadMessageUseCase(message, getIsSearchMessage());
		mLoadMessageUseCase.use(new Subscriber<Message>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				// Only MessageDoesNotExists and NotFound close the screen; the other errors leave
				// the composer open. updateUIAfterLoadingMessage runs in every case.
				if (e instanceof NoAccountException) {
					// no message is shown when there is no account
				} else if (e instanceof NoInternetException) {
					showToast(Mail2WorldApplication.getAppContext().getString(R.string.activity_composer_alert_error_loading_replay_message), 1);
				} else if (e instanceof NotFoundMessageException) {
					closeScreenAndNotifyUserThatMessageCannotBeDownloaded();
				} else if (e instanceof MessageDoesNotExistsException) {
					finish();
					showToast(Mail2WorldApplication.getAppContext().getString(R.string.toast_msg_not_found), 1);
				}
				updateUIAfterLoadingMessage();
			}

			@Override
			public void onNext(Message message) {
				// markAsReadMessage is called only when the loaded message already reports itself
				// as read.
				if (message.getIsRead()) {
					markAsReadMessage(message);
				}
				updateUIAfterLoadingMessage();
			}
		});
	}

	private void closeScreenAndNotifyUserThatMessageCannotBeDownloaded(){
		finish();
		showToast(BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NOT_FOUND_MESSAGE,
				Mail2WorldApplication.getAppContext()), 1);
	}

	/**
	 * Hides the progress, re-enables settings, and after 100 ms fills the reply or reply-all
	 * according to m_strAction, then loads signatures. Other actions only get the signatures.
	 */
	private void updateUIAfterLoadingMessage() {
		m_FrameLayoutProgressContainer.setVisibility(View.GONE);

		m_ActionBar.setSettingsItemEnable(true);

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				final Intent intent = getIntent();
				switch (m_strAction) {
					case "EXTRA_ACTION_TYPE_REPLY":
						processActionReplayIntent(intent, false);
						break;
					case "EXTRA_ACTION_TYPE_REPLY_ALL":
						processActionReplayAllIntent(intent, false);
						break;
				}

				mComposerScreenPresenter.loadSignatures(false);
			}
		}, 100);
	}

	/**
	 * A draft whose member id matches no local account cannot be opened, so the screen closes
	 * before any task starts.
	 */
	public void loadDraft(Message message){
		AccountEngine accountEngine = new AccountEngine();
		Account accountByMemberId = accountEngine.getAccountByMemberId(message.getMemberId());
		if(accountByMemberId == null){
			showToast(Mail2WorldApplication.getAppContext().getString(R.string.toast_cant_open_draft));
			finish();
			return;
		}

		cancelLoadDraftAsyncTask();
		mLoadDraftAsyncTask = new LoadDraftAsyncTask(message);
		mLoadDraftAsyncTask.bind(this);
		mLoadDraftAsyncTask.execute();
	}

	private void cancelLoadDraftAsyncTask(){
		if(mLoadDraftAsyncTask != null){
			mLoadDraftAsyncTask.unbind();
			mLoadDraftAsyncTask.cancel(true);
			mLoadDraftAsyncTask = null;
		}
	}

	@Override
	public void startLoadingDraft() {
		m_FrameLayoutProgressContainer.setVisibility(View.VISIBLE);
		m_ActionBar.setSettingsItemEnable(false);
	}

	@Override
	public void insertSignature(String signature) {
		mRteController.replaceSignature(signature);
	}

	@Override
	public void endLoadingDraft(MessageEngine messageEngine, Account originFromAccount) {
		ArrayList<ContactDisplayItem> itemList = new ArrayList<>();

		m_FrameLayoutProgressContainer.setVisibility(View.GONE);
		m_ActionBar.setSettingsItemEnable(true);

		Message message = messageEngine.getCurrentMessage();

		if(message != null) {
			initDraftMessage(message);

			m_strBaseFromEmail      = mComposerScreenPresenter.getCurrentFromAccount().getAccountEmail();
			m_strBaseSubject		= Utils.EmptyIfNull(message.getSubject());
			m_strAutoSaveBaseSubject = Utils.EmptyIfNull(message.getSubject());

			String draftHtml = Utils.EmptyIfNull(message.getDraftHTML());
			setTranslationToRTE();
			setCurrentMessage(message);
			// Saved draft HTML wins over the message body HTML; the base body text follows
			// whichever source was shown.
			if(draftHtml.isEmpty()) {
				mRteController.setHtml(Utils.EmptyIfNull(message.getBodyHTML()));
				m_strBaseBodyText	= Utils.EmptyIfNull(message.getBodyText());
				m_strAutoSaveBaseBodyText = m_strBaseBodyText;
			} else {
				mRteController.setHtml(draftHtml);
				m_strBaseBodyText	= Utils.EmptyIfNull(message.getDraft());
				m_strAutoSaveBaseBodyText = m_strBaseBodyText;
			}

			final String originalHtml = Utils.EmptyIfNull(message.getOriginalHTML());
			if(!originalHtml.isEmpty()){
				mRteController.setOriginalMessageHtml(originalHtml);
				originalMessageControllers(View.VISIBLE);
			}

			// -1 means the draft has no alias; an alias id that is not in the database leaves the
			// from field as the account address.
			if (message.getAlias() != -1) {
				EmailAliasDBWrapper emailAliasDBWrapper = new EmailAliasDBWrapper();
				EmailAlias emailAliasModel = emailAliasDBWrapper.getAliasById(message.getAlias());
				if(emailAliasModel != null) {
					setCurrentFromAlias(emailAliasModel);
					m_FromEditText.setText(getCurrentFromAlias().getAliasAddress());
				}
			}

			mComposerScreenPresenter.setCurrentMessageActionType(MessageEngine.SendingMessageActionType.getTypeFromString(message.getSendActionType()));
		} else {
			// the draft could not be loaded
			finish();
			showToast(messageEngine.getErrorString(), 1);
		}
	}

	/**
	 * Restores the sender and all recipient fields from a draft. To, CC and BCC addresses are all
	 * collected into toList so BCC-myself does not duplicate the account.
	 */
	private void initDraftMessage(Message message){
		mComposerScreenPresenter.cashFirstOpenedDraftMessage(message);

		setPriorityStatus(message.getPriority());

		final String fromEmail = message.getFromEmailLowerCase();
		// The account is looked up by the lowercased from address; a miss leaves the presenter
		// with a null from account.
		Account currentAccount = accountEngine.getAccountByEmail(fromEmail);

		mComposerScreenPresenter.setCurrentFromAccount(currentAccount);
		setOriginAccountEmail(fromEmail);

		m_FromEditText.setText(fromEmail);
		final Account openedAccount = mComposerScreenPresenter.getCurrentFromAccount();

		ArrayList<String> toList = new ArrayList<>();

		ArrayList<String> emails = ComposeUtils.convertToArrayOfRecipients(message.getToEmail());
		toList.addAll(emails);
		ArrayList<ContactDisplayItem> contactDisplayItems = ComposeUtils.prepareToFieldOpenDraft(this, openedAccount, emails);
		fillToFieldFromOpenedDraft(contactDisplayItems);


		emails = ComposeUtils.convertToArrayOfRecipients(message.getCCLowerCase());
		toList.addAll(emails);
		contactDisplayItems = ComposeUtils.prepareCcFieldOpenDraft(this, openedAccount, emails);
		fillCcFieldFromOpenedDraft(contactDisplayItems);


		emails = ComposeUtils.convertToArrayOfRecipients(message.getBCCLowerCase());
		toList.addAll(emails);
		contactDisplayItems = ComposeUtils.prepareBccFieldOpenDraft(this, openedAccount, emails);
		fillBccFieldFromOpenedDraft(contactDisplayItems);

		processBccMyselfSetting(toList);
		mSubjectEditText.setText(Utils.EmptyIfNull(message.getSubject()));

		onSetEnabledActionBarButtons();
	}

	private void fillToFieldFromRepliedMsg(ContactDisplayItem contactDisplayItem){
		m_ToEditText.addObject(contactDisplayItem);
	}

	private void fillCCFieldFromRepliedMsg(ArrayList<ContactDisplayItem> ccContactsList){
		// Each call expands the header according to the Cc/Bcc visibility setting, but only when
		// there are CC contacts to add.
		if(!ccContactsList.isEmpty()){
			boolean isExpanded = M2WUserSettingsWrapper.getIsShowCcBcc(this);
			showFullHeader(isExpanded);
			for(ContactDisplayItem contactDisplayItem : ccContactsList){
				m_CCEditText.addObject(contactDisplayItem);
			}
		}
	}

	private void fillToFieldFromOpenedDraft(ArrayList<ContactDisplayItem> toContactsList){
		if(!toContactsList.isEmpty()){
			for(ContactDisplayItem contactDisplayItem : toContactsList){
				m_ToEditText.addObject(contactDisplayItem);
			}
		}
	}
}
