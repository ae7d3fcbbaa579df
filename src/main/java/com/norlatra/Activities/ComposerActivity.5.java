package com.norlatra.Activities;
import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.Editable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.norlatra.Adapters.ListOfAttachmentsInComposerAdapter;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.CustomViews.CustomRTEActionsView;
import com.norlatra.CustomViews.TokenCompleteTextView;
import com.norlatra.Dialogs.ListSingleChoiceDialog;
import com.norlatra.Dialogs.M2WDriveSelectAttachmentsDialog;
import com.norlatra.Dialogs.SelectableAlertEmpty;
import com.norlatra.Listeners.DisableRteActionViewListener;
import com.norlatra.Listeners.KeyboardListener;
import com.norlatra.Listeners.RteAppearActionsViewListener;
import com.norlatra.MenuData.MenuItem;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.M2WDriveAttachmentDialogModel;
import com.norlatra.Model.Message;
import com.norlatra.Model.Signature;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.AppLocker;
import com.norlatra.ToolsAndConstants.StorageUtils;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WAppSettingWrapper;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.callback.IComposerActivityCallBack;
import com.norlatra.callback.contacts_autocomplete_view.ITokenCompleteCallback;
import com.norlatra.controller.AttachmentController;
import com.norlatra.controller.EmojiconsPopupController;
import com.norlatra.controller.rte.IRteController;
import com.norlatra.mvp.composer_screen.IComposerScreenPresenter;
import com.norlatra.mvp.composer_screen.IComposerScreenView;
import com.norlatra.utils.Log;
import com.norlatra.widget.ComposerEditText;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import jp.wasabeef.richeditor.GetRTLStatus;

public class ComposerActivity extends BasicsActivity implements M2WDriveSelectAttachmentsDialog.IM2WDriveSelectAttachmentsDialogCallback,
        View.OnClickListener,
        CustomActionBar.OnActionBarEventListener,
        TokenCompleteTextView.TokenListener,
        CompoundButton.OnCheckedChangeListener,
        GetRTLStatus, IComposerActivityCallBack,
        ITokenCompleteCallback,
        IComposerScreenView,
        AttachmentController.IAttachmentControllerCallback,
        EmojiconsPopupController.IChangeIconCallback,
        KeyboardListener.IKeyboardCallback,
        SelectableAlertEmpty.ICallback,
        View.OnFocusChangeListener {

    private CustomActionBar m_ActionBar = null;
    private EditText mSubjectEditText = null;
    private ComposerEditText mMainMsgEditText = null;
    private ComposerEditText mSignatureEditText = null;
    private CustomRTEActionsView m_CustomRTEActionsView = null;
    private LinearLayout m_CcInputContainerLinearLayout = null;
    private LinearLayout m_BccInputContainerLinearLayout = null;
    private ImageButton m_ShowHideHeaderButton = null;
    private ListOfAttachmentsInComposerAdapter m_ListOfAttachmentsInComposerAdapter = null;
    private IComposerScreenPresenter mComposerScreenPresenter;
    private Timer m_MessageSaveTimer = null;
    private long m_nCurrentPriorityStatus = 1L;
    private boolean m_bIsManualChangeStatus = false;
    private IRteController mRteController;
    private Editable currentEditableTextFromComposer;
    private EmojiconsPopupController mEmojiconsPopupController;

    private String[] ARRAY_LIST_WORDS_ATTACHED_WARNING;
    private String[] ARRAY_LIST_WORDS_HIGH_URGENCY;
    private AccountEngine accountEngine = new AccountEngine();

    @Override
    public void onAction(CustomActionBar.ActionEventType eventType) {
        switch (eventType) {
            case SEND: {
                mRteController.setDefaultSpans();
                // In contact-us mode the message is sent even when field validation fails.
                if (validateFields() || mComposerScreenPresenter.isContactUsMode()) {

                    // Sending waits until every attached file has uploaded; otherwise the user is
                    // only offered the draft alert.
                    if (!mComposerScreenPresenter.isAllAttachedFilesUploaded()) {
                        showSaveDraftAlertUnprocessedAttachments();
                        return;
                    }

                    boolean bRepalceAutoDialog = false;
                    if (M2WUserSettingsWrapper.getIsAutoDetectMissingAttachments(this)) {
                        // check whether the body mentions an attachment
                        String currentBody = mRteController.getTextWithoutHtml().toLowerCase();
                        //we need to check whole array of word variations
                        for (String userWord : ARRAY_LIST_WORDS_ATTACHED_WARNING) {
                            // Once one word matches the flag stays true; the remaining words no
                            // longer change the result.
                            bRepalceAutoDialog = bRepalceAutoDialog || (currentBody.contains(userWord.toLowerCase()));
                        }
                    }

                    // The missing-attachment prompt appears only when a warning word is found and
                    // nothing is attached; Send in the dialog sends anyway.
                    if (bRepalceAutoDialog && !mComposerScreenPresenter.isHasAttachments()) {

                        DialogInterface.OnClickListener onMissingAttachmentsListener = (dialog, witchButton) -> {
                            dialog.dismiss();
                            if (witchButton == DialogInterface.BUTTON_POSITIVE) {
                                sendMessage(false, false);
                            }
                        };

                        showSelectableAlert(getString(R.string.activity_composer_alert_send_attach_title),
                                getString(R.string.activity_composer_alert_send_attach_info),
                                getString(R.string.activity_composer_alert_send_attach_positive),
                                getString(R.string.activity_composer_alert_send_attach_negative),
                                onMissingAttachmentsListener);
                    } else {
                        sendMessage(false, false);
                    }
                }
                break;
            }
            case ATTACH: {

                // The attach menu opens only while the presenter reports the total attached size
                // as acceptable.
                if (mComposerScreenPresenter.isTotalSizeAttached()) {
                    onShowAttachOverflowMenu();
                } else {
                    showBigAttachmentSize();
                }

                break;
            }
            case OVERFLOW_MENU: {

                Account currentAccount = mComposerScreenPresenter.getCurrentFromAccount();
                final EditText emptyFirstFocusableEditText =
                        (EditText) findViewById(R.id.GoneEditText);
                // The hidden edit text takes focus so no visible field keeps the keyboard open
                // under the popup menu.
                try {
                    emptyFirstFocusableEditText.requestFocus();
                } catch (IndexOutOfBoundsException e) {
                    Log.d("OVERFLOW_MENU", e.getLocalizedMessage());
                }

                // Without a from-account no menu is built, but the focus change above has already
                // happened.
                if (currentAccount == null) {
                    return;
                }

                Utils.hideSoftKeyboard(getCurrentFocus(), this);

                // An empty message is created so the receipt flags below can be read without a
                // null message.
                if (mComposerScreenPresenter.getCurrentMessage() == null) {
                    setCurrentMessage(new Message());
                }
                boolean isCcOrBccShow = m_CcInputContainerLinearLayout.getVisibility() != View.GONE
                        || m_BccInputContainerLinearLayout.getVisibility() != View.GONE;
                boolean isRteEnabled = m_CustomRTEActionsView.isRTEEnabled();
                boolean isRequestReadReceipt = Utils.FalseIfNull(mComposerScreenPresenter.getCurrentMessage().getIsRequestReceipt());
                boolean isRequestDeliveryReceipt = Utils.FalseIfNull(mComposerScreenPresenter.getCurrentMessage().getIsRequestDeliveryReceipt());
                Log.d("OVERFLOW_MENU", "OVERFLOW_MENU " + mComposerScreenPresenter.getCurrentFromAccount().getAccountEmail());

                ArrayList<MenuItem> mnuItems = getMenuComposeMain(mComposerScreenPresenter.isContactUsMode(),
                        isCcOrBccShow,
                        isRteEnabled,
                        isRequestReadReceipt,
                        isRequestDeliveryReceipt,
                        currentAccount.getIsIMAPAccount(),
                        mComposerScreenPresenter.haveActiveSignatures(mComposerScreenPresenter.getCurrentFromAccount())
                );

                // popup will be shown from Menu bottom right corner
                m_ActionBar.measure(0, 0);
                // Example: action bar 1080 px wide and 60 px high with padding 16 gives x = 1064
                // and y = -44, placing the popup at the bar's lower right.
                int movePopupX = getResources().getDimensionPixelOffset(R.dimen.action_menu_common_padding);
                int movePopupY = -m_ActionBar.getHeight() + movePopupX;
                movePopupX = m_ActionBar.getWidth() - movePopupX;

                showActionBarMenu(m_ActionBar, movePopupX, movePopupY, mnuItems,
                        (adapterView, view, i, l) -> {

                            MenuItem item = (MenuItem) adapterView.getAdapter().getItem(i);
                            MenuItem.MenuItemType id = item.getMenuItemType();
                            switch (id) {
                                case SHOW_CC_BCC: {
                                    m_ShowHideHeaderButton.setImageResource(R.drawable.dropdown_arrow_up_icon);
                                    showFullHeader(true);
                                    break;
                                }
                                case HIDE_CC_BCC: {
                                    m_ShowHideHeaderButton.setImageResource(R.drawable.dropdown_arrow_icon);
                                    showFullHeader(false);
                                    break;
                                }
                                case ENABLE_RICH_TEXT: {
                                    m_CustomRTEActionsView.setIsRTEEnabled(true);
                                    mMainMsgEditText.requestFocus();

                                    // The appear animation starts from zero alpha and scale only
                                    // when the body really got focus.
                                    if (mMainMsgEditText.hasFocus() && m_CustomRTEActionsView.isRTEEnabled()) {
                                        m_CustomRTEActionsView.setAlpha(0F);
                                        m_CustomRTEActionsView.setScaleY(0F);
                                        m_CustomRTEActionsView.setScaleX(0F);
                                        animateRTEActionsView(1,
                                                1,
                                                1,
                                                1,
                                                new RteAppearActionsViewListener());
                                    }
                                    break;
                                }
                                case DISABLE_RICH_TEXT: {

                                    m_CustomRTEActionsView.setIsRTEEnabled(false);
                                    m_CustomRTEActionsView.hideActionsList();

                                    animateRTEActionsView(0, 0, 0, 0, new DisableRteActionViewListener());
                                    mRteController.resetCurrentTextStyles();
                                    break;
                                }
                                case CLEAN_FORMATTING: {
                                    mRteController.removeFormat();
                                    animateRTEActionsView(0, 0, 0, 0, new DisableRteActionViewListener());
                                    m_CustomRTEActionsView.cleanFormating();
                                    break;
                                }
                                case REQUEST_READ_RECEIPT: {
                                    mComposerScreenPresenter.getCurrentMessage().setIsRequestReceipt(true);
                                    showToast(getString(R.string.toast_read_receipt_enabled), Toast.LENGTH_LONG);
                                    break;
                                }
                                case REMOVE_READ_RECEIPT: {
                                    showToast(getString(R.string.toast_read_receipt_removed), Toast.LENGTH_LONG);
                                    mComposerScreenPresenter.getCurrentMessage().setIsRequestReceipt(false);
                                    break;
                                }
                                case REQUEST_DELIVERY_RECEIPT: {

                                    SharedPreferences mPrefs =
                                            getSharedPreferences("alert_notifications", MODE_PRIVATE);
                                    boolean isNotificationHide =
                                            mPrefs.getBoolean("DeliveryRequestNotification", false);
                                    // The stored value is the "don't show again" box from an
                                    // earlier dialog; when it is true the receipt is turned on at
                                    // once.
                                    if (isNotificationHide) {
                                        mComposerScreenPresenter.getCurrentMessage().setIsRequestDeliveryReceipt(true);
                                        showToast(getString(R.string.toast_delivery_receipt_enabled), Toast.LENGTH_LONG);
                                    } else {
                                        AlertDialog.Builder deleveryDialog = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialogStyle);
                                        View mDeliveryDialogView = LayoutInflater.
                                                from(this).
                                                inflate(R.layout.checkbox, null);

                                        final CheckBox mDontShowAgainCheckBox = (CheckBox) mDeliveryDialogView.findViewById(R.id.skip);
                                        deleveryDialog.setView(mDeliveryDialogView);
                                        deleveryDialog.setCancelable(true);
                                        deleveryDialog.setTitle("");
                                        deleveryDialog.setMessage(R.string.delivery_request_notification_msg);
                                        deleveryDialog.setPositiveButton(R.string.ok,
                                                (dialog, which) -> {
                                                    SharedPreferences.Editor editor = mPrefs.edit();
                                                    editor.putBoolean("DeliveryRequestNotification", mDontShowAgainCheckBox.isChecked());
                                                    editor.apply();
                                                    dialog.dismiss();
                                                    mComposerScreenPresenter.getCurrentMessage().setIsRequestDeliveryReceipt(true);
                                                    showToast(getString(R.string.toast_delivery_receipt_enabled), Toast.LENGTH_LONG);
                                                });
                                        deleveryDialog.create().show();
                                    }

                                    break;
                                }
                                case REMOVE_DELIVERY_RECEIPT: {
                                    showToast(getString(R.string.toast_delivery_receipt_removed), Toast.LENGTH_LONG);
                                    mComposerScreenPresenter.getCurrentMessage().setIsRequestDeliveryReceipt(false);
                                    break;
                                }
                                case SEND_LATER: {
                                    mRteController.setDefaultSpans();
                                    currentEditableTextFromComposer = generateCurrentEditableText();
                                    // With low internal storage nothing is saved; the return also
                                    // skips dismissPopupWindow, so the popup stays open.
                                    if (StorageUtils.isInternalStorageSpaceRunningOut()) {
                                        showLowStorageAlert();
                                        return;
                                    } else {
                                        if (!mComposerScreenPresenter.isTotalSizeAttached()) {
                                            showBigAttachmentSize();
                                        } else {
                                            mComposerScreenPresenter.stIsNoShowedLog(false);
                                            Message message = mComposerScreenPresenter.getCurrentMessage();
                                            // The auto-save timer is stopped first so it cannot
                                            // write a second copy of the draft while this save or
                                            // discard runs.
                                            if(m_MessageSaveTimer != null) {
                                                m_MessageSaveTimer.cancel();
                                                m_MessageSaveTimer = null;
                                            }

                                            if (message.getOriginalDraftSession() != null
                                                    && !message.getOriginalDraftSession().isEmpty()) {
                                                MessageEngine messageEngine = new MessageEngine(this);
                                                Message mm = messageEngine.getMessageByDraftSession(this, message.getOriginalDraftSession());
                                                // Only a draft not yet marked sent is rewritten, so
                                                // a second Send Later on the same draft session
                                                // leaves the stored row as is.
                                                if (mm != null && !mm.getIsMsgSent()) {
                                                    // Blocks this thread while the shared DB flag is
                                                    // set; the flag must be cleared on every path after
                                                    // it is set, or this loop never ends.
                                                    while (M2WAppSettingWrapper.getIsLockedDB(this)) {
                                                        // wait until the DB lock is released
                                                    }
                                                    // The flag is set before the write and cleared after
                                                    // setCurrentMessage, so the save and the message
                                                    // swap happen as one step for other code that checks
                                                    // the same flag.
                                                    M2WAppSettingWrapper.setIsLockedDB(this, true);
                                                    mm.setIsMsgSent(true);
                                                    Account acc = accountEngine.getAccountByMemberId(mm.getMemberId());

                                                    // The current message from the presenter is what
                                                    // gets saved, under the account looked up by the old
                                                    // draft's member id, and the returned row replaces
                                                    // the current message.
                                                    Message messageDb = messageEngine.saveMsgToDb(this, mComposerScreenPresenter.getCurrentMessage(), acc);

                                                    setCurrentMessage(messageDb);
                                                    M2WAppSettingWrapper.setIsLockedDB(this, false);
                                                }

                                            }

                                            // A draft is saved when there are no new attachments
                                            // or all of them have uploaded; otherwise the alert is
                                            // shown instead.
                                            if (!mComposerScreenPresenter.isHasNewAttachments() ||
                                                    mComposerScreenPresenter.isAllAttachedFilesUploaded()) {

                                                // The flag passed tells saveDraft whether the
                                                // message has attachments.
                                                if (mComposerScreenPresenter.isHasAttachments()) {
                                                    saveDraft(true);
                                                } else {
                                                    saveDraft(false);
                                                }

                                            } else {
                                                showSaveDraftAlertUnprocessedAttachments();
                                            }

                                        }
                                    }

                                    break;
                                }
                                case DISCARD: {
                                    mComposerScreenPresenter.stIsNoShowedLog(false);
                                    // The timer must be cancelled before the draft is deleted, or
                                    // a pending tick could save it again after the discard.
                                    if(m_MessageSaveTimer != null) {
                                        m_MessageSaveTimer.cancel();
                                        m_MessageSaveTimer = null;
                                    }
                                    MessageEngine messageEngine = new MessageEngine(this);

                                    // A message without an id was never stored, so there is
                                    // nothing in the database to move or delete.
                                    if (mComposerScreenPresenter.getCurrentMessage() != null &&
                                            mComposerScreenPresenter.getCurrentMessage().getMessageId() != null) {
                                        // The message is marked as moving and counters are updated
                                        // before the background delete starts.
                                        messageEngine.setMessageInMovingProcessAndUpdateCounters(this, true, null, mComposerScreenPresenter.getCurrentMessage());
                                        Log.d("UpdateRecyclerViewAfter", "delete 1");
                                        messageEngine.deleteMessagesInBackground(this, currentAccount, mComposerScreenPresenter.getCurrentMessage());
                                    }

                                    // Uploads still running are cancelled before finish so none
                                    // complete after the screen closes.
                                    mComposerScreenPresenter.cancelUploadAttachmentsAndReleaseIfNeeded();
                                    showToast(getString(R.string.toast_draft_discarded), Toast.LENGTH_LONG);
                                    // The old draft is removed before finish so it does not stay
                                    // behind after the discard.
                                    removeOldDraft();
                                    finish();

                                    break;
                                }
                                case INSERT_SIGNATURE: {
                                    mComposerScreenPresenter.loadSignatures(true);
                                    break;
                                }
                            }
                            dismissPopupWindow();
                        });

                break;
            }
            case CHANGE_KEYBOARD_PANE: {
                mEmojiconsPopupController.showHideEmojoes(false);
                break;
            }
        }
    }

    @Override
    public void showToast(int error) {
        showToast(getResources().getString(error), Toast.LENGTH_SHORT);
    }

    @Override
    public void addHtml(String path) {
        mRteController.addHtml(path);
    }

    @Override
    public void showSignaturesDialog(List<Signature> signatures) {
        ArrayList<String> names = new ArrayList<>();
        for (Signature signature : signatures){
            names.add(signature.getName());
        }

        // Position -1 means no item is preselected; a tap inserts that signature and shows the
        // signature field.
        ListSingleChoiceDialog dialog = new ListSingleChoiceDialog.ListSingleChoiceDialogBuilder(getString(R.string.insert_signature),names)
                .addOnItemClickListener(position -> {
                    dismissDialog();
                    mComposerScreenPresenter.setIsSignatureInsertedByUser(true);
                    insertSignature(signatures.get(position).getText());
                    setSignatureContainerVisibility(true);
                })
                .enableOkBtn(false)
                .dismissDialogAfterItemClick(true)
                .chosenPosition(-1)
                .build(this);

        dialog.show();
    }

    @Override
    public void setSignatureContainerVisibility(boolean isVisible) {
        mSignatureEditText.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * A priority the user set by hand is never overridden by detection.
     */
    protected void autoDetectHighUrgency() {
        if (m_bIsManualChangeStatus) {
            return;
        }
        if (M2WUserSettingsWrapper.getIsAutoDetectHighUrgency(this)) {
            // get subject
            String subject = mSubjectEditText.getText().toString().toLowerCase();
            //we need to check whole array of word variations
            boolean bRepalceAutoDialog = false;
            for (String userWord : ARRAY_LIST_WORDS_HIGH_URGENCY) {
                bRepalceAutoDialog = bRepalceAutoDialog
                        || (subject.matches(".*\\b" + userWord + "\\b.*"));
            }
            if (bRepalceAutoDialog) {
                // Priority 2 is set when any word matches and 1 when none does; the setter is
                // called only when the value actually changes.
                if (m_nCurrentPriorityStatus != 2L) {
                    setPriorityStatus(2L);
                }
            } else {
                if (m_nCurrentPriorityStatus != 1L) {
                    setPriorityStatus(1L);
                }
            }
        }
    }

    private void onShowAttachOverflowMenu() {
        final EditText emptyFirstFocusableEditText =
                (EditText) findViewById(R.id.GoneEditText);
        emptyFirstFocusableEditText.requestFocus();
        mComposerScreenPresenter.stIsNoShowedLog(false);
        Utils.hideSoftKeyboard(getCurrentFocus(), this);

        ArrayList<MenuItem> mnuItems = getMenuComposeMessageAttachFile();

        // IMAP accounts get their own attach menu in place of the default one.
        if (mComposerScreenPresenter.getCurrentFromAccount().getIsIMAPAccount()) {
            mnuItems = getMenuComposeMessageAttachFileForImap();
        }

        // popup will be shown from Menu bottom right corner
        m_ActionBar.measure(0, 0);
        int movePopupX = getResources().getDimensionPixelOffset(R.dimen.action_menu_common_padding);
        int movePopupY = -m_ActionBar.getHeight() +
                movePopupX;
        movePopupX = m_ActionBar.getWidth() -
                movePopupX;
        showActionBarMenu(
                m_ActionBar,
                movePopupX,
                movePopupY,
                mnuItems,
                (parent, view, position, id) -> {
                    MenuItem mItem = (MenuItem) parent.getAdapter().getItem(position);
                    MenuItem.MenuItemType id2 = mItem.getMenuItemType();

                    if (ContextCompat.
                            checkSelfPermission(ComposerActivity.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // The request code sent with the permission request records which attach
                        // action was chosen: 4 drive, 2 photo, 3 video, 1 all others.
                        byte permission = 1;
                        switch (id2) {
                            case ATTACH_FROM_DRIVE: {
                                // Permission is missing
                                permission = 4;
                                break;
                            }
                            case ATTACH_SNAP_PHOTO: {
                                // Permission is missing
                                permission = 2;
                                break;
                            }
                            case ATTACH_CAPTURE_VIDEO: {
                                permission = 3;
                                break;
                            }
                        }

                        // The chosen action is not run here; the permission result has to handle
                        // it using that request code.
                        ActivityCompat.requestPermissions(ComposerActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                permission);
                    } else {
                        mComposerScreenPresenter.attachAction(id2);
                    }

                    dismissPopupWindow();
                });
    }

    @Override
    public void showToast(String message, int length) {
        super.showToast(message, length);
    }

    @Override
    public void showM2WDriveAttachmentsDialog(M2WDriveAttachmentDialogModel model) {
        int themeId = isDarkMode ? R.style.AppTheme_UIelements_Compose_DriveAlertDialogThemeDark :
                R.style.AppTheme_UIelements_Compose_DriveAlertDialogTheme;
        M2WDriveSelectAttachmentsDialog dialog = new M2WDriveSelectAttachmentsDialog(model, this, themeId);
        dialog.show(this);
    }

    @Override
    public void insertAttachment(String url) {
        mMainMsgEditText.requestFocus();
        mRteController.setFocusedEditText(mMainMsgEditText);
        // A non-empty body gets a blank gap before the inserted link so it does not join the last
        // line.
        if(!mMainMsgEditText.getText().toString().isEmpty()) {
            mRteController.insertHtml("\n \n");
        }
        mRteController.insertHtml(url.toString());
        setTranslationToRTE();
        mComposerScreenPresenter.stIsNoShowedLog(true);
    }

    @Override
    public void addAsAttachment(SparseBooleanArray checkedItemPositions, M2WDriveAttachmentDialogModel model) {
        mComposerScreenPresenter.addAsAttachment(checkedItemPositions, model);
        mComposerScreenPresenter.stIsNoShowedLog(true);
        onSetEnabledActionBarButtons();
        // The draft is saved at once so the newly added attachments are kept even if the screen
        // closes.
        saveDraftToDB(false, generateCurrentEditableText());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This runs for every result, before the result code is checked.
        skipLockerScreen(requestCode);
        if (resultCode == RESULT_OK) {
            // The presenter handles attachment results first; request code 800 is checked only
            // when it declined.
            if(!mComposerScreenPresenter.processReceivingAttachment(requestCode, resultCode, data)) {
                switch (requestCode) {
                    case 800 : {
                        initActivity();
                        processIncomeIntent();
                        syncContactsIfNeeded(mComposerScreenPresenter.getCurrentFromAccount());
                        break;
                    }
                }

            }


        } else if (resultCode == RESULT_CANCELED){
            mComposerScreenPresenter.stIsNoShowedLog(true);
            switch (requestCode) {
                case 800: {
                    initActivity();
                    finish();
                    break;
                }
            }
        }
    }

    private void skipLockerScreen(int requestCode) {
        // For request codes 444, 222 and 333 the app lock is released via
        // AppLocker.removeBlockingClass.
        if(444 == requestCode ||
                222 == requestCode ||
                333 == requestCode) {
            AppLocker.removeBlockingClass(this);
        }
    }

    @Override
    public void changeItemUploadingState(long attachmentId, int state, Object... params) {

        // The adapter can still be null while the screen is being built, so the update is skipped
        // then.
        if (m_ListOfAttachmentsInComposerAdapter != null) {
            m_ListOfAttachmentsInComposerAdapter.changeItemUploadingState(attachmentId, state, params);
        }

        // state 5: upload finished
        if (5 == state) {
            onSetEnabledActionBarButtons();
            mComposerScreenPresenter.stIsNoShowedLog(true);
        }
    }

}
