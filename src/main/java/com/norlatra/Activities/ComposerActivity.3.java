package com.norlatra.Activities;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;
import com.norlatra.CustomViews.ContactsAutocompleteView;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.CustomViews.TokenCompleteTextView;
import com.norlatra.Dialogs.M2WDriveSelectAttachmentsDialog;
import com.norlatra.Dialogs.SelectableAlertEmpty;
import com.norlatra.Listeners.KeyboardListener;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.Folder;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WAppSettingWrapper;
import com.norlatra.callback.IComposerActivityCallBack;
import com.norlatra.callback.IHtmlReadyCallback;
import com.norlatra.callback.contacts_autocomplete_view.ITokenCompleteCallback;
import com.norlatra.controller.AttachmentController;
import com.norlatra.controller.EmojiconsPopupController;
import com.norlatra.controller.rte.IRteController;
import com.norlatra.mvp.composer_screen.IComposerScreenPresenter;
import com.norlatra.mvp.composer_screen.IComposerScreenView;
import com.norlatra.utils.Log;
import com.norlatra.utils.MessagesUtils;
import com.norlatra.widget.ComposerEditText;
import java.util.ArrayList;

import jp.wasabeef.richeditor.GetRTLStatus;

/**
 * Composer activity
 *
 */
public class ComposerActivity extends BasicsActivity implements
        M2WDriveSelectAttachmentsDialog.IM2WDriveSelectAttachmentsDialogCallback,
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
        View.OnFocusChangeListener {


    private EditText mSubjectEditText = null;

    // To, CC, BCC EditTexts
    private ContactsAutocompleteView m_ToEditText = null;
    private ContactsAutocompleteView m_CCEditText = null;
    private ContactsAutocompleteView m_BCCEditText = null;

    private ComposerEditText mMainMsgEditText = null;

    // RTE Controller👌
    private IRteController mRteController;

    // Composer Presenter
    private IComposerScreenPresenter mComposerScreenPresenter;

    // Subject and body text as they were at the last draft save
    private String m_strAutoSaveBaseSubject = "";
    private String m_strAutoSaveBaseBodyText = "";

    /**
     * Saves the current draft from a background thread and optionally shows a toast afterwards.
     * The save is skipped when the presenter reports isSaveDraft() or when subject, plain body and
     * attachments all match the last saved state. The database flag is cleared again on every path
     * that takes it.
     */
    private void saveDraftToDB(final boolean bIsShowToast, final Editable currentEditableText) {
        Log.d("BINDER", "saveDraftToDB");

        // Taking care of saving the draft to database in a different thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean bMustSaveDraft = false;
                // Comparing what is now in the subject field and what was there the last time we
                // saved the draft, comparing the body text with the last body text.
                // If any of them differs, we have to save the new draft to DB.
                if(!mSubjectEditText.getText().toString().equals(m_strAutoSaveBaseSubject) || !mRteController.getTextWithoutHtml().equals(m_strAutoSaveBaseBodyText)
                        ||mComposerScreenPresenter.isAttachmentsChanged()) {
                    bMustSaveDraft = true;
                }

                Log.d("BINDER", "saveDraftToDB "+mComposerScreenPresenter.isSaveDraft());
                if(!mComposerScreenPresenter.isSaveDraft() && bMustSaveDraft) {

                    // The body editor is focused on the main message field so the full HTML is
                    // built from it.
                    mRteController.setFocusedEditText(mMainMsgEditText);
                    mRteController.getFullMailHtml(currentEditableText, new IHtmlReadyCallback() {
                        @Override
                        public void htmlReady(String html) {

                            // Avoiding messing with the DB in different threads
                            while (M2WAppSettingWrapper.getIsLockedDB(ComposerActivity.this)) {
                            }
                            // Every return after this line must clear the flag first. Otherwise
                            // the wait loop above never ends for the next save.
                            M2WAppSettingWrapper.setIsLockedDB(ComposerActivity.this, true);

                            // Saving the current text to the base
                            m_strAutoSaveBaseSubject = mSubjectEditText.getText().toString();
                            m_strAutoSaveBaseBodyText = mRteController.getTextWithoutHtml();

                            MessageEngine messageEngine = new MessageEngine(ComposerActivity.this);
                            Account accountFromEmailAddress = mComposerScreenPresenter.getCurrentFromAccount();
                            if (accountFromEmailAddress == null) {
                                // The flag is released before the early return so later saves are
                                // not blocked.
                                M2WAppSettingWrapper.setIsLockedDB(ComposerActivity.this, false);
                                return;
                            }
                            Account fromAccount = accountFromEmailAddress;

                            // Message
                            Message currentMessage = mComposerScreenPresenter.getCurrentMessage();

                            // The previously stored copy is removed first, so the save below
                            // replaces it instead of duplicating it.
                            if (currentMessage != null) {
                                // Removing the previously saved message/draft from the DB
                                removeOldDraft(currentMessage.getMessageId());
                            }

                            // A new message is registered with the presenter at once so later
                            // reads of the current message see it.
                            if (currentMessage == null) { // If current message is null, create one
                                currentMessage = new Message();
                                setCurrentMessage(currentMessage);

                            } else if (!TextUtils.isEmpty(currentMessage.getOriginalDraftSession())) {
                                Message origMsgSession = messageEngine.getMessageByDraftSession(ComposerActivity.this, currentMessage.getOriginalDraftSession());
                                // The existing messageId is reused only when it has the shape
                                // 8-4-4-4-12 of word characters. Any other id is replaced by
                                // starting a new draft session from the current timestamp.
                                if (origMsgSession != null && origMsgSession.getMessageId().matches("\\w{8}-\\w{4}-\\w{4}-\\w{4}-\\w{12}")) {
                                    currentMessage.setMessageId(origMsgSession.getMessageId());
                                } else { // for old msg without messageId
                                    currentMessage.setOriginalDraftSession(Long.toString(Utils.getCurrentTimeStamp()));
                                }
                                if (origMsgSession != null) {
                                    // The row found through the original draft session is deleted,
                                    // since the message is saved again below.
                                    messageEngine.deleteMessageFromDb(ComposerActivity.this, origMsgSession, fromAccount);
                                }
                            } else {
                                // A message without a draft session gets one from the current
                                // timestamp.
                                currentMessage.setOriginalDraftSession(Long.toString(Utils.getCurrentTimeStamp()));
                            }


                            // ******************************************************
                            // DRAFTS FOLDER INFO FOR CURRENT fromAccount
                            MailboxEngine mailboxEngine = new MailboxEngine(ComposerActivity.this);
                            Folder draftFolder = mailboxEngine.getDraftsFolderByMemberId(ComposerActivity.this, fromAccount.getMemberId());

                            if (draftFolder == null || draftFolder.getFolderId() == null) {
                                // Without a drafts folder for this member there is nowhere to file
                                // the message, so nothing is written.
                                M2WAppSettingWrapper.setIsLockedDB(ComposerActivity.this, false);
                                return;
                            }

                            String sendActionType = mComposerScreenPresenter.getCurrentSendActionType().toString().toUpperCase();
                            // The NONE action type is stored as null, and any other type is stored
                            // upper-cased.
                            currentMessage.setSendActionType(sendActionType.equalsIgnoreCase(MessageEngine.SendingMessageActionType.NONE.name()) ? null : sendActionType);

                            currentMessage.setHasAttachment(mComposerScreenPresenter.isHasAttachments());
                            currentMessage.setMsgFolderId(draftFolder.getFolderId());
                            currentMessage.setMemberId(fromAccount.getMemberId());
                            currentMessage.setFromEmail(fromAccount.getAccountEmail());
                            currentMessage.setOriginalAccount(getOriginAccountEmail());
                            currentMessage.setToEmail(getFormattedStringToInput(m_ToEditText.getObjects()));
                            currentMessage.setIsFlagged(false);
                            currentMessage.setCC(getFormattedStringCCBCCInput(m_CCEditText.getObjects()));
                            currentMessage.setBCC(getFormattedStringCCBCCInput(m_BCCEditText.getObjects()));
                            currentMessage.setSubject(mSubjectEditText.getText().toString());
                            currentMessage.setBodyText(mRteController.getTextWithoutHtml());
                            currentMessage.setIsMsgSent(false);

                            String strBodyText = currentMessage.getBodyText();
                            // A body of 200 characters or more is cut to its first 199 characters
                            // before trimming. For example, a 250-character body keeps characters
                            // 0 to 198. Line breaks become spaces and carriage returns are
                            // dropped, so the preview stays on one line.
                            if (strBodyText.length() >= 200) {
                                currentMessage.setTrimPartBodyText(strBodyText.substring(0, 199).trim().replaceAll("\n", " ").replaceAll("\r", ""));
                            } else {
                                currentMessage.setTrimPartBodyText(strBodyText.trim().replaceAll("\n", " ").replaceAll("\r", ""));
                            }

                            // The draft text is refreshed only when the message already carries a
                            // non-empty draft.
                            if (!currentMessage.getDraft().isEmpty()) {
                                currentMessage.setDraft(mRteController.getTextWithoutHtml());
                            }

                            currentMessage.setBodyHTML(html);
                            currentMessage.setPriority(getPriorityStatus());
                            // An alias id of -1 leaves the message's alias as it was.
                            if (getCurrentFromAlias() != null
                                    && getCurrentFromAlias().getAliasId() != -1) {
                                currentMessage.setAlias(getCurrentFromAlias().getAliasId());
                            }
                            // An existing client message id is kept so the same draft keeps one id
                            // across saves.
                            if (TextUtils.isEmpty(currentMessage.getClientMessageId())) currentMessage.setClientMessageId(MessagesUtils.generateClientMessageId());
                            // The lists are copied so that filtering them below leaves the
                            // presenter's own lists unchanged.
                            ArrayList<Attachment> attachedFiles = new ArrayList<>();
                            attachedFiles.addAll(mComposerScreenPresenter.getAttachedFiles());

                            ArrayList<Attachment> driveAttachments = new ArrayList<>();
                            driveAttachments.addAll(mComposerScreenPresenter.getM2WDriveAttachments());

                            if (mComposerScreenPresenter.isHasAttachments()) {
                                // Keep only attachments whose uploading state is 5
                                for (int i = 0; i < attachedFiles.size(); i++) {
                                    if (attachedFiles.get(i).getAttachmentUploadingState() != 5) {
                                        attachedFiles.remove(i);
                                        i--;
                                    }
                                }
                                for (int i = 0; i < driveAttachments.size(); i++) {
                                    if (driveAttachments.get(i).getAttachmentUploadingState() != 5) {
                                        driveAttachments.remove(i);
                                        i--;
                                    }
                                }
                                // When no uploaded, drive or original attachment survives the
                                // filter, the message is saved as having none, even though the
                                // presenter reported attachments.
                                if (attachedFiles.size() == 0 && driveAttachments.size() == 0 && mComposerScreenPresenter.getOrigAttachments().size() == 0) {
                                    currentMessage.setHasAttachment(false);
                                    setCurrentMessage(
                                            messageEngine.saveDraftAndOutboxMsgToDb(ComposerActivity.this,
                                                    currentMessage, false));
                                } else {
                                    setCurrentMessage(
                                            messageEngine.saveDraftOutboxWithAttachmentsToDB(ComposerActivity.this,
                                                    currentMessage, attachedFiles,
                                                    mComposerScreenPresenter.getOrigAttachments(),
                                                    driveAttachments, false));
                                }
                            } else {
                                setCurrentMessage(
                                        messageEngine.saveDraftAndOutboxMsgToDb(ComposerActivity.this,
                                                currentMessage, false));
                            }

                            // The id is read back from the presenter because the save calls above
                            // replace its current message with the returned one.
                            setCurrentMessageIdForDb(mComposerScreenPresenter.getCurrentMessage().getMessageId());

                            if (bIsShowToast) {
                                // The toast is posted to the UI thread because this code runs on
                                // the background thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast(getString(R.string.toast_draft_saved), Toast.LENGTH_SHORT);
                                    }
                                });

                            }
                            M2WAppSettingWrapper.setIsLockedDB(ComposerActivity.this, false);
                        }
                    });
                }
            }}).start();
    }

}
