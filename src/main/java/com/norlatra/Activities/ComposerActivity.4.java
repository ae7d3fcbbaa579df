package com.norlatra.Activities;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.CustomViews.CustomRTEActionsView;
import com.norlatra.CustomViews.TokenCompleteTextView;
import com.norlatra.Dialogs.M2WDriveSelectAttachmentsDialog;
import com.norlatra.Dialogs.SelectableAlertEmpty;
import com.norlatra.Listeners.KeyboardListener;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.StorageUtils;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WAppSettingWrapper;
import com.norlatra.callback.IComposerActivityCallBack;
import com.norlatra.callback.contacts_autocomplete_view.ITokenCompleteCallback;
import com.norlatra.controller.AttachmentController;
import com.norlatra.controller.EmojiconsPopupController;
import com.norlatra.controller.rte.IRteController;
import com.norlatra.mvp.composer_screen.IComposerScreenPresenter;
import com.norlatra.mvp.composer_screen.IComposerScreenView;
import com.norlatra.utils.KeyboardUtils;
import com.norlatra.utils.Log;
import com.norlatra.widget.ComposerEditText;
import java.util.Timer;

import jp.wasabeef.richeditor.GetRTLStatus;

public class ComposerActivity extends BasicsActivity implements M2WDriveSelectAttachmentsDialog.IM2WDriveSelectAttachmentsDialogCallback, View.OnClickListener, CustomActionBar.OnActionBarEventListener, TokenCompleteTextView.TokenListener, CompoundButton.OnCheckedChangeListener, GetRTLStatus, IComposerActivityCallBack, ITokenCompleteCallback, IComposerScreenView, AttachmentController.IAttachmentControllerCallback, EmojiconsPopupController.IChangeIconCallback, KeyboardListener.IKeyboardCallback, SelectableAlertEmpty.ICallback, View.OnFocusChangeListener {
    private Editable currentEditableTextFromComposer;
    private IComposerScreenPresenter mComposerScreenPresenter;
    private IRteController mRteController;
    private EditText mSubjectEditText = null;
    private ComposerEditText mMainMsgEditText = null;
    private ComposerEditText mSignatureEditText = null;
    private CustomRTEActionsView m_CustomRTEActionsView = null;
    private FrameLayout m_FrameLayoutProgressContainer = null;
    private Timer m_MessageSaveTimer = null;
    private int m_nResultCode = 0;
    private Intent m_ResultIntent = new Intent();
    private String m_strBaseFromEmail = "";
    private String m_strBaseSubject = "";
    private String m_strBaseBodyText = "";
    private AccountEngine accountEngine = new AccountEngine();
    private Object mHandleSyncState = null;

    /**
     * Saves the draft at once with the text as it is now, using false for the first argument of
     * saveDraftToDB.
     */
    private void immediatelySaveDraftToDb() {
        saveDraftToDB(false, generateCurrentEditableText());
    }

    /**
     * The alert that reports too large an attachment size. The dialog is simply dismissed when the
     * user confirms.
     */
    @Override
    public void showBigAttachmentSize() {
        this.showAlert(getString(R.string.activity_composer_alert_error_attach_file_title), getString(R.string.activity_composer_alert_error_attach_file_info),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dismissDialog();
                    }
                }, true);
    }

    /**
     * The keyboard is requested only when it is not already shown, so a repeat call does nothing.
     */
    private void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!KeyboardUtils.isKeyboardShown(view)) {
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * Shown when the user tries to save while new attachments are still uploading. Confirming only
     * closes the alert.
     */
    private void showSaveDraftAlertUnprocessedAttachments() {
        showAlert(getString(R.string.error), getString(R.string.activity_composer_save_draft_alert_unprocessed_attachments_info),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dismissDialog();
                    }
                }, false);
    }

    /*
     * Decides on back press whether the composer can simply close or whether the user
     * has to choose between saving, discarding or keeping the draft.
     */
    @Override
    public void onBackPressed() {

        // The sync status listener is removed before any other step, even when this press only
        // closes the actions list.
        if (mHandleSyncState != null) {
            ContentResolver.removeStatusChangeListener(mHandleSyncState);
        }

        Account currentAccount = mComposerScreenPresenter.getCurrentFromAccount();
        // With storage nearly full or no sender account, the activity closes at once, without
        // offering to save a draft.
        if (StorageUtils.isInternalStorageSpaceRunningOut() || currentAccount == null) {
            super.onBackPressed();
            return;
        }

        // The first back press while the rich-text actions list is open only closes that list. The
        // keyboard comes back 200 ms later if the body still has focus, leaving time for the list
        // to finish closing.
        if (m_CustomRTEActionsView != null && m_CustomRTEActionsView.isActionsListOpened())
        {
            m_CustomRTEActionsView.hideActionsList();

            if (mMainMsgEditText.hasFocus()) {
                mMainMsgEditText.postDelayed(() -> showKeyboard(mMainMsgEditText), 200);
            }
            return;
        }

        // The text is captured before the keyboard is hidden and before any dialog opens, so the
        // prompt works from the text as typed.
        currentEditableTextFromComposer = generateCurrentEditableText();

        Utils.hideSoftKeyboard(getCurrentFocus(), this);

        mComposerScreenPresenter.stIsNoShowedLog(false);

        final MessageEngine msgEngine = new MessageEngine(this);

        if (currentAccount == null) {
            super.onBackPressed();
            return;
        }

        // The baseline sender is reset to the current account just before it is compared with that
        // same account, so the sender test in the checks below always passes.
        m_strBaseFromEmail = currentAccount.getAccountEmail();

        if (mComposerScreenPresenter.getCurrentMessage() == null || mComposerScreenPresenter.getCurrentSendActionType() == MessageEngine.SendingMessageActionType.DS) {
            // An untouched new or DS composer closes with no prompt. Same sender, subject and
            // plain body as the baseline, and no attachments, count as untouched. An attachment
            // change also counts as untouched while the progress overlay is visible.
            if ((m_strBaseFromEmail.equals(currentAccount.getAccountEmail())
                    && (mSubjectEditText == null || mSubjectEditText.getText().toString().equals(m_strBaseSubject))
                    && mRteController.getTextWithoutHtml().trim().equals(m_strBaseBodyText)
                    && !mComposerScreenPresenter.isHasAttachments()
                    && (!mComposerScreenPresenter.isAttachmentsChanged()
                        || m_FrameLayoutProgressContainer.getVisibility() == View.VISIBLE)
                )) {
                // The periodic save timer is stopped on every path that closes or saves, so no
                // automatic save runs after the draft has been dropped or saved.
                if (m_MessageSaveTimer != null) {
                    m_MessageSaveTimer.cancel();
                    m_MessageSaveTimer = null;
                }

                if (mComposerScreenPresenter.getCurrentMessage() != null && mComposerScreenPresenter.getCurrentMessage().getMessageId() != null) {
                    Log.d("UpdateRecyclerViewAfter", "delete 4");
                }

                mComposerScreenPresenter.cancelUploadAttachmentsAndReleaseIfNeeded();
                super.onBackPressed();
                return;
            }

            // When a subject is present, the body's default spans are restored before the prompt
            // is shown.
            if (!TextUtils.isEmpty(mSubjectEditText.getText())) {
                mRteController.setDefaultSpans();
            }

            showThreeButtonsAlert(getString(R.string.activity_composer_save_draft_with_attachments_title),
                    getString(R.string.dialog_msg_not_sent_and_discard),
                    getString(R.string.settings_save),
                    getString(R.string.discard),
                    getString(R.string.cancel_lowercase),
                    (dialog, which) -> {
                        switch(which){
                            case DialogInterface.BUTTON_POSITIVE:
                                Message dialogPositiveM = mComposerScreenPresenter.getCurrentMessage();

                                if (m_MessageSaveTimer != null) {
                                    m_MessageSaveTimer.cancel();
                                    m_MessageSaveTimer = null;
                                }

                                // When this draft came from another draft session, the original
                                // message is marked sent and re-saved before the new draft is
                                // stored. The re-saved copy becomes the current message.
                                if (dialogPositiveM != null && dialogPositiveM.getOriginalDraftSession() != null && !dialogPositiveM.getOriginalDraftSession().isEmpty()) {
                                    final Message originalMessageWithNewDsId = msgEngine.getMessageByDraftSession(this, dialogPositiveM.getOriginalDraftSession());
                                    if (originalMessageWithNewDsId != null && !originalMessageWithNewDsId.getIsMsgSent()) {
                                        // wait until no other writer holds the DB lock
                                        while (M2WAppSettingWrapper.getIsLockedDB(this)) {}
                                        // Taken before the original message is marked sent and
                                        // saved, and released only after saveMsgToDb returns. An
                                        // exception in between leaves the flag set, and the next
                                        // waiting loop never ends.
                                        M2WAppSettingWrapper.setIsLockedDB(this, true);
                                        originalMessageWithNewDsId.setIsMsgSent(true);
                                        setCurrentMessage(msgEngine.saveMsgToDb(this, originalMessageWithNewDsId, accountEngine.getAccountByMemberId(originalMessageWithNewDsId.getMemberId())));
                                        M2WAppSettingWrapper.setIsLockedDB(this, false);
                                    }
                                }

                                // Saving is blocked while newly added files are still uploading.
                                // After that, the draft is saved only if the presenter reports the
                                // total attachment size is acceptable. Otherwise this dialog
                                // closes and the size error is shown.
                                if (mComposerScreenPresenter.isHasNewAttachments() && !mComposerScreenPresenter.isAllAttachedFilesUploaded()) {
                                    showSaveDraftAlertUnprocessedAttachments();
                                } else  if (mComposerScreenPresenter.isTotalSizeAttached()){
                                    if(mComposerScreenPresenter.isHasAttachments()) {
                                        saveDraft(true);
                                    } else {
                                        saveDraft(false);
                                    }

                                }
                                else {
                                    dialog.cancel();
                                    showBigAttachmentSize();

                                }
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                if (m_MessageSaveTimer != null) {
                                    m_MessageSaveTimer.cancel();
                                    m_MessageSaveTimer = null;
                                }

                                // Only a message with a non-empty id was stored, so only such a
                                // message is flagged as moving and deleted. A never-saved composer
                                // just closes.
                                if (mComposerScreenPresenter.getCurrentMessage() != null && mComposerScreenPresenter.getCurrentMessage().getMessageId() != null && !mComposerScreenPresenter.getCurrentMessage().getMessageId().isEmpty()) {
                                    msgEngine.setMessageInMovingProcessAndUpdateCounters(ComposerActivity.this, true, null, mComposerScreenPresenter.getCurrentMessage());
                                    msgEngine.deleteMessagesInBackground(this, currentAccount, mComposerScreenPresenter.getCurrentMessage());
                                }

                                // Uploads are cancelled only when new attachments were added.
                                // Files that were already on the draft are left alone.
                                if (mComposerScreenPresenter.isHasNewAttachments()) {
                                    mComposerScreenPresenter.cancelUploadAttachmentsAndReleaseIfNeeded();
                                }

                                showToast(getString(R.string.toast_draft_discarded), Toast.LENGTH_LONG);

                                dialog.cancel();
                                finish();
                                break;

                            // Cancel only closes the dialog and keeps the composer open with its
                            // contents.
                            case DialogInterface.BUTTON_NEUTRAL:
                                dialog.cancel();
                                break;
                        }
                    });
        }
        else{
            // For an existing draft, the progress overlay being visible is enough on its own to
            // close without a prompt. Otherwise the subject and body must match the baseline, the
            // body and signature must be empty, and attachments must be unchanged.
            if ((m_strBaseFromEmail.equals(currentAccount.getAccountEmail())
                    && mSubjectEditText.getText().toString().equals(m_strBaseSubject)
                    && mRteController.getTextWithoutHtml().trim().equals(m_strBaseBodyText)
                    && !mComposerScreenPresenter.isAttachmentsChanged()
                    && TextUtils.isEmpty(mSignatureEditText.getEditableText())
                    && mRteController.getTextWithoutHtml().trim().isEmpty())
                    || m_FrameLayoutProgressContainer.getVisibility() == View.VISIBLE) {
                if (m_MessageSaveTimer != null) {
                    m_MessageSaveTimer.cancel();
                    m_MessageSaveTimer = null;
                }

                Message currentMessage = mComposerScreenPresenter.getCurrentMessage();
                if (currentMessage.getOriginalDraftSession() != null && !currentMessage.getOriginalDraftSession().isEmpty()) {
                    msgEngine.getMessageByDraftSession(this, currentMessage.getOriginalDraftSession());
                }

                // A closed, untouched existing draft is removed. It is flagged as moving so the
                // counters update, then deleted in the background under the account that owns its
                // member id.
                if (mComposerScreenPresenter.getCurrentMessage() != null && mComposerScreenPresenter.getCurrentMessage().getMessageId() != null && !mComposerScreenPresenter.getCurrentMessage().getMessageId().isEmpty()) {
                    msgEngine.setMessageInMovingProcessAndUpdateCounters(this, true, null, mComposerScreenPresenter.getCurrentMessage());
                    msgEngine.deleteMessagesInBackground(this, accountEngine.getAccountByMemberId(mComposerScreenPresenter.getCurrentMessage().getMemberId()), mComposerScreenPresenter.getCurrentMessage());
                }

                mComposerScreenPresenter.cancelUploadAttachmentsAndReleaseIfNeeded();
                super.onBackPressed();
                return;
            }

            if (!TextUtils.isEmpty(mSubjectEditText.getText())) {
                mRteController.setDefaultSpans();
            }

            showThreeButtonsAlert(getString(R.string.activity_composer_save_draft_with_attachments_title),
                    getString(R.string.dialog_msg_not_sent_and_discard),
                    getString(R.string.settings_save),
                    getString(R.string.discard),
                    getString(R.string.cancel_lowercase),
                    (dialog, which) -> {
                        switch(which){
                            case DialogInterface.BUTTON_POSITIVE:
                                Message dialogPositiveM = mComposerScreenPresenter.getCurrentMessage();

                                if (m_MessageSaveTimer != null) {
                                    m_MessageSaveTimer.cancel();
                                    m_MessageSaveTimer = null;
                                }

                                if (dialogPositiveM.getOriginalDraftSession() != null && !dialogPositiveM.getOriginalDraftSession().isEmpty()) {
                                    final Message originalMessageWithNewDsId = msgEngine.getMessageByDraftSession(this, dialogPositiveM.getOriginalDraftSession());
                                    if (originalMessageWithNewDsId != null && !originalMessageWithNewDsId.getIsMsgSent()) {
                                        // wait until no other writer holds the DB lock
                                        while (M2WAppSettingWrapper.getIsLockedDB(this)) {}
                                        M2WAppSettingWrapper.setIsLockedDB(this, true);
                                        // Released right after the save, so a failure inside
                                        // saveMsgToDb skips this line and leaves the flag set for
                                        // every later writer that waits on it.
                                        originalMessageWithNewDsId.setIsMsgSent(true);
                                        setCurrentMessage(msgEngine.saveMsgToDb(this, originalMessageWithNewDsId, accountEngine.getAccountByMemberId(originalMessageWithNewDsId.getMemberId())));
                                        M2WAppSettingWrapper.setIsLockedDB(this, false);
                                    }
                                }

                                if (mComposerScreenPresenter.isHasNewAttachments() && !mComposerScreenPresenter.isAllAttachedFilesUploaded()) {
                                    showSaveDraftAlertUnprocessedAttachments();
                                } else  if (mComposerScreenPresenter.isTotalSizeAttached()){
                                    if(mComposerScreenPresenter.isHasAttachments()) {
                                        saveDraft(true);
                                    } else {
                                        saveDraft(false);
                                    }

                                }
                                else {
                                    dialog.cancel();
                                    showBigAttachmentSize();

                                }
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                if (m_MessageSaveTimer != null) {
                                    m_MessageSaveTimer.cancel();
                                    m_MessageSaveTimer = null;
                                }
                                Message discardedM = mComposerScreenPresenter.getCurrentMessage();
                                // On discard, the message from the original draft session is also
                                // flagged and deleted, so both copies are removed.
                                if (discardedM.getOriginalDraftSession() != null && !discardedM.getOriginalDraftSession().isEmpty()) {
                                    final Message originalMessageWithNewDsId = msgEngine.getMessageByDraftSession(this, discardedM.getOriginalDraftSession());
                                    msgEngine.setMessageInMovingProcessAndUpdateCounters(ComposerActivity.this, true, null, originalMessageWithNewDsId);
                                    msgEngine.deleteMessagesInBackground(ComposerActivity.this, currentAccount, originalMessageWithNewDsId);
                                }

                                discardDraft();

                                if (mComposerScreenPresenter.isHasNewAttachments()) {
                                    mComposerScreenPresenter.cancelUploadAttachmentsAndReleaseIfNeeded();
                                }
                                // The extra tells the caller that the new draft was deleted, and
                                // it is passed back with the result code stored in m_nResultCode.
                                if (m_ResultIntent == null) {
                                    m_ResultIntent = new Intent();
                                }
                                m_ResultIntent.putExtra("EXTRA_KEY_NEW_DRAFT_IS_DEL", true);
                                setResult(m_nResultCode, m_ResultIntent);
                                dialog.cancel();
                                finish();
                                break;

                            case DialogInterface.BUTTON_NEUTRAL:
                                dialog.cancel();
                                break;
                        }
                    });
        }
    }
}
