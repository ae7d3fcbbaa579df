package com.norlatra.Activities;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import com.norlatra.Adapters.ListOfContactSuggestionsAdapter;
import com.norlatra.CustomViews.ContactsAutocompleteView;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.CustomViews.ProgressWheel;
import com.norlatra.CustomViews.TokenCompleteTextView;
import com.norlatra.Dialogs.M2WDriveSelectAttachmentsDialog;
import com.norlatra.Dialogs.MoveToDialog;
import com.norlatra.Dialogs.SelectableAlertEmpty;
import com.norlatra.Listeners.KeyboardListener;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.callback.IComposerActivityCallBack;
import com.norlatra.callback.contacts_autocomplete_view.ITokenCompleteCallback;
import com.norlatra.controller.AttachmentController;
import com.norlatra.controller.EmojiconsPopupController;
import com.norlatra.controller.rte.IRteController;
import com.norlatra.mvp.composer_screen.IComposerScreenPresenter;
import com.norlatra.mvp.composer_screen.IComposerScreenView;
import com.norlatra.sendmessage.CancelableSendOperation;
import com.norlatra.sendmessage.SendMessageQueue;
import com.norlatra.utils.KeyboardUtils;
import com.norlatra.utils.MessagesUtils;
import com.norlatra.widget.ComposerEditText;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import jp.wasabeef.richeditor.GetRTLStatus;

public class ComposerActivity extends BasicsActivity implements M2WDriveSelectAttachmentsDialog.IM2WDriveSelectAttachmentsDialogCallback,
        View.OnClickListener, CustomActionBar.OnActionBarEventListener, TokenCompleteTextView.TokenListener,
        CompoundButton.OnCheckedChangeListener, GetRTLStatus, IComposerActivityCallBack,
        ITokenCompleteCallback, IComposerScreenView, AttachmentController.IAttachmentControllerCallback,
        EmojiconsPopupController.IChangeIconCallback, KeyboardListener.IKeyboardCallback, SelectableAlertEmpty.ICallback, View.OnFocusChangeListener {

    private static final String TAG = ComposerActivity.class.getSimpleName();

    private CustomActionBar m_ActionBar = null;
    private EditText mSubjectEditText = null;
    private ContactsAutocompleteView m_ToEditText = null;
    private TextView m_CounterToEditText = null;
    private ContactsAutocompleteView m_CCEditText = null;
    private ContactsAutocompleteView m_BCCEditText = null;
    private ComposerEditText mMainMsgEditText = null;
    private LinearLayout m_MainContainerLinearLayout = null;
    private LinearLayout m_CcInputContainerLinearLayout = null;
    private LinearLayout m_BccInputContainerLinearLayout = null;
    private ImageButton m_ShowHideHeaderButton = null;
    private LinearLayout m_rootLinearLayout = null;

    private Account curAccount;

    private ListOfContactSuggestionsAdapter m_AdapterTO = null;
    private ListOfContactSuggestionsAdapter m_AdapterCC = null;
    private ListOfContactSuggestionsAdapter m_AdapterBCC = null;

    private Editable currentEditableTextFromComposer;

    private Timer m_MessageSaveTimer = null;

    private DialogFragment mShowedDialogFragment;

    private boolean m_bIsSavedDraft = false;

    private int m_nResultCode = RESULT_CANCELED;

    private IComposerScreenPresenter mComposerScreenPresenter;

    private int m_CountHidenSpansTo = 0;

    private AccountEngine accountEngine = new AccountEngine();

    private Intent m_ResultIntent = new Intent();

    private ProgressWheel m_AttachmentProgressProgressBar = null;

    private boolean bHeaderState = false;

    private IRteController mRteController;
    private boolean booleanbIsSendWithoutSubject = false;

    private void fillCcFieldFromOpenedDraft(ArrayList<ContactDisplayItem> el) {
        // An empty list leaves the header state unchanged; otherwise the header expansion follows
        // the Cc/Bcc setting.
        if(el.isEmpty()){
            return;
        }
        showFullHeader(M2WUserSettingsWrapper.getIsShowCcBcc(this));
        for (ContactDisplayItem mToRow : el) {
            m_CCEditText.addObject(mToRow);
        }
    }

    private void fillBccFieldFromOpenedDraft(ArrayList<ContactDisplayItem> el) {
        if(el.isEmpty()){
            return;
        }
        showFullHeader(M2WUserSettingsWrapper.getIsShowCcBcc(this));
        for (ContactDisplayItem mToRow : el) {
            m_BCCEditText.addObject(mToRow);
        }

    }

    private void syncContacts(Account acc) {
        // IMAP accounts have no contacts to sync.
        if (acc.getIsIMAPAccount()) {
            return;
        }
        android.accounts.Account systemAccount = getSystemCurrentFromAccount();
        Bundle extras = new Bundle();
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        if (acc.getContactsSynchronizable()) {
            // Sync permission is recorded before the sync request, and only for accounts that
            // allow contact sync.
            accountEngine.setSyncContactPermission(acc.getMemberId(), 1L);
            ContentResolver.requestSync(systemAccount, getString(R.string.system_contacts_provider_authority), extras);
        }
    }

    private void showFullHeader(boolean isFullHeader){
        scrollToViewPosition(m_ToEditText, 0, false, true);

        bHeaderState = isFullHeader;
        int lineHeight = 2;
        if (bHeaderState) {
            lineHeight = 4;
            m_ShowHideHeaderButton.setImageResource(R.drawable.dropdown_arrow_up_icon);
            m_BccInputContainerLinearLayout.setVisibility(View.VISIBLE);
            m_CcInputContainerLinearLayout.setVisibility(View.VISIBLE);

            if (m_CountHidenSpansTo > 0) {
                m_CounterToEditText.setVisibility(View.VISIBLE);
                m_CounterToEditText.setText("+" + m_CountHidenSpansTo);
            } else {
                m_CounterToEditText.setVisibility(View.INVISIBLE);
            }
        } else {
            m_ShowHideHeaderButton.setImageResource(R.drawable.dropdown_arrow_icon);
            m_BccInputContainerLinearLayout.setVisibility(View.GONE);
            m_CcInputContainerLinearLayout.setVisibility(View.GONE);

            // With Cc and Bcc collapsed, the counter shows every hidden recipient, e.g. 2 Cc + 1
            // Bcc + 3 hidden To = "+3"... that is "+6". When that sum is 0 the counter keeps its
            // previous visibility.
            int nCountHidenSpans = m_CCEditText.getObjects().size() + m_BCCEditText.getObjects().size() + m_CountHidenSpansTo;
            if (nCountHidenSpans > 0) {
                m_CounterToEditText.setVisibility(View.VISIBLE);
                m_CounterToEditText.setText("+" + nCountHidenSpans);
            }
        }

        // The minimum height is the input height times 2 collapsed or 4 expanded, plus the root
        // height minus the action bar height; measured heights are 0 before the first layout pass.
        int minTextHeight = getResources().getDimensionPixelSize(R.dimen.activity_compose_input_height) * lineHeight;
        minTextHeight += m_rootLinearLayout.getMeasuredHeight() - m_ActionBar.getMeasuredHeight();
        m_MainContainerLinearLayout.setMinimumHeight(minTextHeight);
        m_MainContainerLinearLayout.postInvalidate();
    }

    @Override
    public void setContacts(List<ContactDisplayItem> listOfContactSuggestions) {
        // A null list leaves the current suggestions in place; adapters not yet created are
        // skipped.
        if (listOfContactSuggestions != null) {
            if (m_AdapterTO != null) {
                m_AdapterTO.setListOfObjects(listOfContactSuggestions);
                m_AdapterTO.notifyDataSetChanged();
            }

            if (m_AdapterCC != null) {
                m_AdapterCC.setListOfObjects(listOfContactSuggestions);
                m_AdapterCC.notifyDataSetChanged();
            }

            if (m_AdapterBCC != null) {
                m_AdapterBCC.setListOfObjects(listOfContactSuggestions);
                m_AdapterBCC.notifyDataSetChanged();
            }

        }
    }

    private ArrayList<String> getAllTypedRecipientsEmails() {
        ArrayList<String> emails = new ArrayList<String>();
        ContactsAutocompleteView[] recipients = {m_ToEditText, m_CCEditText, m_BCCEditText};
        for (ContactsAutocompleteView recipient : recipients) {
            List<ContactDisplayItem> contacts = (List<ContactDisplayItem>) (List) recipient.getObjects();
            for (ContactDisplayItem currentContactDisplayItem : contacts) {
                // Recipients with a null or empty address are left out of the list.
                if (currentContactDisplayItem.getEmail() != null && !currentContactDisplayItem.getEmail().isEmpty())
                    emails.add(currentContactDisplayItem.getEmail());
            }
        }
        return emails;
    }

    @Override
    public void enableAttachmentBar() {
        m_ActionBar.setAttachButtonEnabled(true);
    }

    /**
     * needSend doubles as "already confirmed sending without a subject"; isConfirmSending is
     * "already confirmed the send dialog". Each dialog re-enters this method with its flag set, so
     * the subject check always runs before the confirmation check.
     */
    public void sendMessage(final boolean needSend, final boolean isConfirmSending) {
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            KeyboardUtils.hideKeyboard(currentFocus);
        }

        booleanbIsSendWithoutSubject = needSend;

        // An empty subject asks first; only the positive button re-sends, and any other button
        // drops the send.
        if (mSubjectEditText.getText().toString().isEmpty() && !needSend) {
            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismissDialog();
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            sendMessage(true, isConfirmSending);
                            break;
                        default:
                            break;
                    }
                }
            };
            showSelectableAlert(getString(R.string.warning), getString(R.string.dialog_send_without_subject),
                    getString(R.string.send), getString(R.string.cancel), clickListener);
            return;
        }

        // The confirmation dialog's result comes back through the SelectableAlertEmpty callback;
        // the clickListener built above is never passed to the dialog.
        if (M2WUserSettingsWrapper.getIsConfBeforeSending(this) && !isConfirmSending) {
            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismissDialog();
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            sendMessage(needSend, true);
                            break;
                        default:
                            break;
                    }
                }
            };

            dismissShowedDialogFragment();

            mShowedDialogFragment = new SelectableAlertEmpty();

            Bundle args = new Bundle();
            args.putString("title", getString(R.string.mail_settings_confirmation));
            args.putString("info", getString(R.string.dialog_send_this_email));
            mShowedDialogFragment.setArguments(args);

            // Showing a fragment while finishing can fail, so the dialog is skipped and this send
            // attempt ends silently.
            if (!this.isFinishing()) {
                mShowedDialogFragment.show(getSupportFragmentManager(), MoveToDialog.TAG);
            }

            return;
        }

        mComposerScreenPresenter.stIsNoShowedLog(false);

        // The periodic draft save is stopped so it cannot write the draft again while the message
        // is being sent.
        if (m_MessageSaveTimer != null) {
            m_MessageSaveTimer.cancel();
            m_MessageSaveTimer = null;
        }

        mRteController.setFocusedEditText(mMainMsgEditText);
        mRteController.getFullMailHtml(generateCurrentEditableText(), html -> {
                    // A from-account that may not send still lets the user send after a positive
                    // answer in the alert; a null account skips the check.
                    if (mComposerScreenPresenter.getCurrentFromAccount() != null && !mComposerScreenPresenter.getCurrentFromAccount().getIsSendAllowed()) {
                        showAlert(getResources().getString(R.string.popup_account_disabled_for_message_sending_title),
                                getResources().getString(R.string.popup_account_disabled_for_message_sending, curAccount.getAccountEmail()),
                                (dialog, which) -> {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        assembleMessageAndSend(html);
                                    }
                                }, false);
                    } else {
                        assembleMessageAndSend(html);
                    }
                }
        );
    }

    private void assembleMessageAndSend(String html) {
        MessageEngine _messageEngine = new MessageEngine(this);
        MessageEngine.SendingMessageActionType sendActionType = mComposerScreenPresenter.getCurrentSendActionType();

        // assembleMessage reads the presenter's current message directly, so an empty Message must
        // exist first.
        if (mComposerScreenPresenter.getCurrentMessage() == null) {
            setCurrentMessage(new Message());
        }

        Account currentFromAccount = mComposerScreenPresenter.getCurrentFromAccount();
        Message currentMessage = assembleMessage(_messageEngine, html, currentFromAccount);

        String sendActionString = getSendActionString(sendActionType, currentMessage.getMessageId());
        // A message id shaped like a GUID (8-4-4-4-12 word characters) or a non-empty draft base
        // id marks a saved draft, so the send action is forced to "DS" whatever
        // getSendActionString returned.
        if ((!TextUtils.isEmpty(currentMessage.getMessageId()) && currentMessage.getMessageId().matches("\\w{8}-\\w{4}-\\w{4}-\\w{4}-\\w{12}")) || !TextUtils.isEmpty(currentMessage.getDraftMessageBaseId())) {
            sendActionString = "DS";
        }

        changeMessageidAndSaveToDbIfinMessageWasChangedFromEmail(currentMessage.getFromEmail(), currentMessage,
                mComposerScreenPresenter.getAttachedFiles(), mComposerScreenPresenter.getOrigAttachments(),
                mComposerScreenPresenter.getM2WDriveAttachments());

        UserAppSettings.UndoTimer undoTimer = M2WUserSettingsWrapper.getUndoTimer(Mail2WorldApplication.getAppContext());

        // Any undo setting other than 3 or 10 seconds, including an unknown value, falls back to
        // 5000 ms.
        int delay = 5000; //undo_timer 5 sec.
        if (undoTimer == UserAppSettings.UndoTimer.SECONDS_3) {
            delay = 3000; //undo_timer 3 sec.
        } else if (undoTimer == UserAppSettings.UndoTimer.SECONDS_10) {
            delay = 10000; //undo_timer 10 sec.
        }

        // This timestamp goes into the result intent as the cancelable operation id; the operation
        // object itself is built without it.
        long operationId = System.currentTimeMillis();

        SendMessageQueue sendMessageQueue = Mail2WorldApplication.getSendMessageQueue();
        CancelableSendOperation operation = new CancelableSendOperation(currentMessage,
                mComposerScreenPresenter.getAttachedFiles(),
                mComposerScreenPresenter.getOrigAttachments(),
                mComposerScreenPresenter.getM2WDriveAttachments(), sendActionString);
        // The queue waits 750 ms beyond the undo delay, e.g. 5000 + 750 = 5750 ms by default, so
        // the undo period is fully over before the operation runs.
        sendMessageQueue.use(operation, delay + 750);

        // Runs after the operation is queued, so the queued message is the only copy left once the
        // cached draft is removed.
        removeCashedMessage(_messageEngine, currentMessage);

        // Finishes the activity, so nothing may follow this call in the send path.
        createResultIntentAndFinishActivity(operationId, currentFromAccount);
    }

    private Message assembleMessage(MessageEngine _messageEngine, String html, Account currentFromAccount) {
        Message currentMessage = mComposerScreenPresenter.getCurrentMessage();
        // A message that already has a draft session is matched to its saved copy; otherwise a new
        // session is started from the current timestamp.
        if(currentMessage.getOriginalDraftSession() != null && !currentMessage.getOriginalDraftSession().isEmpty()){
            initMessageByDraftSesion(_messageEngine, currentMessage);
        } else {
            currentMessage.setOriginalDraftSession(Long.toString(Utils.getCurrentTimeStamp()));
        }

        if(currentFromAccount != null){
            currentMessage.setMemberId(currentFromAccount.getMemberId());
            currentMessage.setFromEmail(currentFromAccount.getAccountEmail());
        }

        if(mComposerScreenPresenter.isContactUsMode()){
            currentMessage.setToEmail("support@mail.example");
        } else {
            currentMessage.setToEmail(getFormattedStringToInput(m_ToEditText.getObjects()));
        }

        currentMessage.setCC(getFormattedStringCCBCCInput(m_CCEditText.getObjects()));
        currentMessage.setBCC(getFormattedStringCCBCCInput(m_BCCEditText.getObjects()));

        currentMessage.setSubject(mSubjectEditText.getText().toString());
        currentMessage.setBodyText(mRteController.getTextWithoutHtml());
        // The part body text is kept only when the plain text is longer than one character; a
        // single character or empty text leaves the earlier value.
        if (mRteController.getTextWithoutHtml() != null && mRteController.getTextWithoutHtml().length() > 1) {
            currentMessage.setPartBodyText(mRteController.getTextWithoutHtml());
        }
        currentMessage.setBodyHTML(html);

        currentMessage.setPriority(getPriorityStatus());
        currentMessage.setIsFlagged(false);
        currentMessage.setOriginalAccount(getOriginAccountEmail());

        // The client message id is set once and kept on later sends or saves of the same message.
        if (TextUtils.isEmpty(currentMessage.getClientMessageId())) {
            currentMessage.setClientMessageId(MessagesUtils.generateClientMessageId());
        }

        // An alias id of -1 means no alias, and the message keeps whatever alias it had.
        if (getCurrentFromAlias() != null && getCurrentFromAlias().getAliasId() != -1) {
            currentMessage.setAlias(getCurrentFromAlias().getAliasId());
        }
        return currentMessage;
    }

    private void initMessageByDraftSesion(MessageEngine _messageEngine, Message currentMessage) {
        Message savedMessage = _messageEngine.getMessageByDraftSession(this, currentMessage.getOriginalDraftSession());
        // Only a saved copy with a GUID-shaped id is adopted; a saved copy with a null id throws
        // here.
        if (savedMessage != null && savedMessage.getMessageId().matches("\\w{8}-\\w{4}-\\w{4}-\\w{4}-\\w{12}")) {
            currentMessage.setMessageId(savedMessage.getMessageId());

            // A reply or forward that was saved as a draft is marked as a draft, then both flags
            // are cleared, because from now on it is sent as a draft ("DS") rather than as a reply
            // or forward.
            if (currentMessage.getIsReplied() || currentMessage.getIsForwarded()) {
                currentMessage.setDraft(getString(R.string.draft));
            }
            currentMessage.setOriginalMsgId(savedMessage.getOriginalMsgId());
            currentMessage.setIsReplied(false);
            currentMessage.setIsForwarded(false);

            mComposerScreenPresenter.setCurrentMessageActionType(MessageEngine.SendingMessageActionType.DS);
        } else {
            // No usable saved copy, so a fresh session replaces the stale one.
            currentMessage.setOriginalDraftSession(Long.toString(Utils.getCurrentTimeStamp()));
        }
    }

    private void changeMessageidAndSaveToDbIfinMessageWasChangedFromEmail(String currentMessageFromEmail, Message currentMessage, List<Attachment> mAttachedFiles, List<Attachment> mOrigAttachments, List<Attachment> mM2WDriveAttachments) {
        MessageEngine _messageEngine = new MessageEngine(this);
        Message origDraftMsg = mComposerScreenPresenter.getOriginalDraftMessage();
        if (origDraftMsg != null) {
            // currentMessageFromEmail must be non-null here, otherwise equals throws.
            if (!currentMessageFromEmail.equals(origDraftMsg.getFromEmail())) {
                // When the sender address differs from the one the draft was opened with, the
                // message gets a new millisecond-timestamp id and keeps the old draft's id as its
                // base id; that base id later forces the "DS" send action.
                currentMessage.setMessageId("" + System.currentTimeMillis());
                // Clearing the draft session on the original draft detaches it, so a lookup by
                // session does not return it in place of the new message.
                origDraftMsg.setOriginalDraftSession("");
                currentMessage.setDraftMessageBaseId(origDraftMsg.getMessageId());

                if (mComposerScreenPresenter.isHasAttachments()) {
                    _messageEngine.saveDraftOutboxWithAttachmentsToDB(Mail2WorldApplication.getAppContext(), currentMessage,
                            mAttachedFiles, mOrigAttachments, mM2WDriveAttachments, true);
                    _messageEngine.saveDraftOutboxWithAttachmentsToDB(Mail2WorldApplication.getAppContext(), origDraftMsg,
                            mAttachedFiles, mOrigAttachments, mM2WDriveAttachments, true);
                } else {
                    currentMessage.setHasAttachment(false);
                    _messageEngine.saveDraftAndOutboxMsgToDb(Mail2WorldApplication.getAppContext(), currentMessage, true);
                    _messageEngine.saveDraftAndOutboxMsgToDb(Mail2WorldApplication.getAppContext(), origDraftMsg, true);
                }
            }
        }
    }

    // puts the result extras, sets the result code and finishes the activity
    private void createResultIntentAndFinishActivity(long operationId, Account accountFrom) {
        ArrayList<String> recipients = getAllTypedRecipientsEmails();
        if (m_ResultIntent == null){
            m_ResultIntent = new Intent();
        }

        m_ResultIntent.putExtra("EXTRA_KEY_CANCELABLE_OPERATION_ID", operationId);

        if (accountFrom != null)
            m_ResultIntent.putExtra("EXTRA_KEY_EMAIL_FROM", accountFrom.getAccountEmail());
        m_ResultIntent.putExtra("EXTRA_KEY_NEW_DRAFT_IS_DEL", true);

        if (recipients != null && recipients.size() > 0) {
            for (int i = 0; i < recipients.size(); i++) {
                // Only the first recipient equal to the sender address is removed, then the loop
                // stops; duplicates of the sender stay in the list.
                if (accountFrom != null && accountFrom.getAccountEmail().equals(recipients.get(i))) {
                    recipients.remove(i);
                    break;
                }
            }
            m_ResultIntent.putStringArrayListExtra("EXTRA_KEY_NEW_RECIPIENTS_EMAILS", recipients);
        }

        // The result code stays RESULT_CANCELED unless the message answers or forwards another
        // one.
        if (getRepliedOrForwardedMessage() != null) {
            m_nResultCode = RESULT_OK;
        }

        setResult(m_nResultCode, m_ResultIntent);
        finish();
    }

    private void removeCashedMessage(MessageEngine _messageEngine, Message currentMessage) {
        if (currentMessage.getMessageId() != null && !currentMessage.getMessageId().isEmpty()) {
            Message cashedMessageDraft = _messageEngine.getCashedMessageById(currentMessage.getMessageId());
            if (cashedMessageDraft != null) {
                new MessageDBWrapper().remove(cashedMessageDraft);
            }
        }
    }

    private String getSendActionString(MessageEngine.SendingMessageActionType sendActionType, String messageId) {
        switch (sendActionType) {
            case NONE:
                // With no reply or forward action, a GUID-shaped id still means the message is a
                // saved draft and is sent as "DS"; any other id yields null. A null messageId
                // would throw here.
                if (messageId.matches("\\w{8}-\\w{4}-\\w{4}-\\w{4}-\\w{12}")) {
                    return "DS";
                }

                return null;
            case F:
                return "F";
            case FQ:
                return "FQ";
            case R:
                return "R";
            case RQ:
                return "RQ";
            case DS:
                return "DS";
        }

        // Reached only when sendActionType matches no case; a null sendActionType throws before
        // the switch.
        return null;
    }

    private void saveDraft(boolean isSending) {
        mComposerScreenPresenter.setIsSaveDraft(true);
        m_ActionBar.setSettingsItemEnable(false);
        showWaitingDialog(getString(R.string.activity_composer_progress_sync_contacts_info));
        m_bIsSavedDraft = true;
        mRteController.setFocusedEditText(mMainMsgEditText);
        // The draft is saved from the text held in currentEditableTextFromComposer, after the
        // editor focus is set to the main body.
        mComposerScreenPresenter.saveDraft(currentEditableTextFromComposer, isSending);
    }

    private boolean validateFields() {
        if (isUncompletedEmailContained()) {
            return false;
        }

        //check edit text's fields (about receivers and attachments)
        boolean areReceiversEntered = validateEmptyFields();
        boolean areFieldsValid = isFieldValid(m_ToEditText, true) && isFieldValid(m_CCEditText, true)
                && isFieldValid(m_BCCEditText, true);
        // Sending is allowed only when at least one recipient field is filled, every field is
        // valid, and no attachment upload is in progress.
        return areReceiversEntered && areFieldsValid
                && m_AttachmentProgressProgressBar.getVisibility() == View.GONE;

    }

    private boolean isUncompletedEmailContained() {
        if (getCurrentFocusedView().equals(m_ToEditText) || getCurrentFocusedView().equals(m_CCEditText) || getCurrentFocusedView().equals(m_BCCEditText)) {
            String[] arr = getCurrentFocusedView().getText().toString().split(" ");
            // In a focused recipient field, more than three space-separated parts whose last part
            // is not ",," count as an address still being typed.
            if (arr.length > 3 && !arr[arr.length - 1].equals(",,")) {
                return true;
            }
        }
        return false;
    }

    private boolean validateEmptyFields() {
        // True when any one field holds a recipient, despite the method name; all three empty
        // gives false.
        return isFieldEmpty(m_ToEditText) || isFieldEmpty(m_CCEditText) || isFieldEmpty(m_BCCEditText);
    }

    private String getFormattedStringToInput(List<Object> objects) {
        StringBuilder res = new StringBuilder();
        for (int i = 0; i < objects.size(); i++) {
            res.append(((ContactDisplayItem) objects.get(i)).getEmail());
            // Addresses are joined with commas and no trailing comma, e.g. "a@x,b@y"; an empty
            // list yields "".
            if (i != objects.size() - 1) {
                res.append(",");
            }
        }
        return res.toString();
    }
}
