package com.norlatra.Activities;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.ComposerFromFieldAdapter;
import com.norlatra.Adapters.ListOfAttachmentsInComposerAdapter;
import com.norlatra.CustomViews.ContactsAutocompleteView;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.CustomViews.CustomRTEActionsView;
import com.norlatra.CustomViews.CustomScrollView;
import com.norlatra.CustomViews.ProgressWheel;
import com.norlatra.CustomViews.TokenCompleteTextView;
import com.norlatra.Dialogs.CommonListSingleChoiceDialog;
import com.norlatra.Dialogs.M2WDriveSelectAttachmentsDialog;
import com.norlatra.Dialogs.SelectableAlertEmpty;
import com.norlatra.Listeners.KeyboardListener;
import com.norlatra.Listeners.OnAllItemClickListener;
import com.norlatra.Listeners.RTEActionsViewListener;
import com.norlatra.Listeners.RTEGoneActionsViewListener;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.DisplayModel.ComposerFromFieldItem;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.Model.Message;
import com.norlatra.Model.PreProcessedAttachment;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.Utils;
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

import jp.wasabeef.richeditor.GetRTLStatus;

/**
 * Composer screen view; the presenter holds message and account state, while this class drives
 * focus, scrolling, attachment list and From-field choosers in response to presenter and widget
 * callbacks.
 */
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
        View.OnFocusChangeListener {

    private IRteController mRteController;

    private CustomScrollView m_ScrollView = null;
    private CustomActionBar m_ActionBar = null;
    private EditText mSubjectEditText = null;
    private ContactsAutocompleteView m_ToEditText = null;
    private ContactsAutocompleteView m_CCEditText = null;
    private ContactsAutocompleteView m_BCCEditText = null;
    private TextView m_FromEditText = null;
    private ComposerEditText mMainMsgEditText = null;
    private CustomRTEActionsView m_CustomRTEActionsView = null;

    private LinearLayout m_ToInputContainerLinearLayout = null;
    private LinearLayout m_CcInputContainerLinearLayout = null;
    private LinearLayout m_BccInputContainerLinearLayout = null;
    private LinearLayout m_SubjectInputContainerLinearLayout = null;

    private ImageButton m_ShowHideHeaderButton = null;

    private LinearLayout m_AttachmentsContainerLinearLayout = null;
    private RecyclerView m_AttachmentsListRecyclerView = null;
    private ListOfAttachmentsInComposerAdapter m_ListOfAttachmentsInComposerAdapter = null;
    private ProgressWheel m_UpdateAttachmentsProgress = null;

    private EmojiconsPopupController mEmojiconsPopupController;

    private IComposerScreenPresenter mComposerScreenPresenter;

    private AccountEngine accountEngine = new AccountEngine();


    @Override
    public void insertToAdapter(Attachment attachment) {
        // The container is only revealed, never hidden, here; hiding is left to other callers.
        if (mComposerScreenPresenter.isHasAttachments()) {
            m_AttachmentsContainerLinearLayout.setVisibility(View.VISIBLE);
        }

        m_ListOfAttachmentsInComposerAdapter.insertItem(attachment);
        // getItemCount is one past the last index; the scroll still ends at the last item, the
        // newly inserted one.
        m_AttachmentsListRecyclerView.smoothScrollToPosition(m_ListOfAttachmentsInComposerAdapter.getItemCount());

        updateAttachmentsTitle();

        // Warns after the item is already added, so an oversized file still appears in the list.
        if (!mComposerScreenPresenter.isTotalSizeAttached()) {
            showBigAttachmentSize();
        }
    }

    @Override
    public void showToast(int stringId, int duration) {
        // The duration argument is ignored; the toast is always long.
        showToast(getString(stringId), Toast.LENGTH_LONG);
    }

    @Override
    public void successPreProcessedAttach(PreProcessedAttachment attachment) {
        // The adapter finds the placeholder by the operation id it was inserted with; -1 means it
        // was already removed, so the result is dropped.
        int position = m_ListOfAttachmentsInComposerAdapter.getItemPositionByLocalId(attachment.getOperationId());
        if (position != -1) {
            m_ListOfAttachmentsInComposerAdapter.updateItem(position, attachment.getAttachment());
        }
    }

    @Override
    public void errorPreProcessedAttach(long operationId) {
        int position = m_ListOfAttachmentsInComposerAdapter.getItemPositionByLocalId(operationId);
        if (position != -1) {
            m_ListOfAttachmentsInComposerAdapter.removeItem(position);
        }

        // Uses the application context so the toast does not depend on this activity.
        Utils.showToast(
                Mail2WorldApplication.getAppContext(),
                getString(R.string.activity_composer_alert_error_attach_file_title),
                Toast.LENGTH_LONG
        );
    }

    @Override
    public void changeEmojiconIcon(int iconId) {
        switch (iconId) {
            case R.drawable.svg_ic_face: {
                m_ActionBar.setComposerKeyboardPaneSwitcherDrawable(R.drawable.svg_ic_face);
                break;
            }

            case R.drawable.svg_keyboard: {
                m_ActionBar.setComposerKeyboardPaneSwitcherDrawable(R.drawable.ic_reply_keyboard);
                break;
            }
        }
    }

    @Override
    public void keyboardOpen(boolean isOpen) {
        // While the emoji popup waits for the keyboard to change state, keyboard events are its
        // own and must not flip the icon.
        if (mEmojiconsPopupController.isWaitKeyboardAction())
            return;

        if (mMainMsgEditText.hasFocus() || mSubjectEditText.hasFocus()) {
            // Keyboard open shows the face icon to switch to emoji; closed shows the keyboard icon
            // to switch back.
            int iconId = (isOpen ? R.drawable.svg_ic_face : R.drawable.ic_reply_keyboard);
            changeEmojiconIcon(iconId);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.ContactsAutocompleteViewToComposerActivity:
            case R.id.ContactsAutocompleteViewCCComposerActivity:
            case R.id.ContactsAutocompleteViewBCCComposerActivity:
            case R.id.TextViewFromComposerActivity: {
                // All recipient cursors are hidden first, then only the focused field gets one
                // back, so at most one cursor shows.
                m_ToEditText.setCursorVisible(false);
                m_CCEditText.setCursorVisible(false);
                m_BCCEditText.setCursorVisible(false);

                if (hasFocus) {
                    mEmojiconsPopupController.hideIfShowed();
                    // Zero clears the switcher icon, since emoji input does not apply to address
                    // fields.
                    m_ActionBar.setComposerKeyboardPaneSwitcherDrawable(0);

                    m_CustomRTEActionsView.setVisibility(View.INVISIBLE);

                    switch (v.getId()) {
                        case R.id.ContactsAutocompleteViewCCComposerActivity: {
                            m_CCEditText.setCursorVisible(true);
                            break;
                        }

                        case R.id.ContactsAutocompleteViewBCCComposerActivity: {
                            m_BCCEditText.setCursorVisible(true);
                            break;
                        }

                        case R.id.ContactsAutocompleteViewToComposerActivity: {
                            // We have to disable this for Contact us feature.
                            if (!mComposerScreenPresenter.isContactUsMode()) {
                                m_ToEditText.setCursorVisible(true);
                            }
                            break;
                        }
                    }
                }

                if (v.getId() == R.id.ContactsAutocompleteViewToComposerActivity) {
                    if (hasFocus) {
                        // The header collapses only when both CC and BCC rows are showing and the
                        // user setting does not keep them open.
                        if ((m_CcInputContainerLinearLayout.getVisibility() != View.GONE) && (m_BccInputContainerLinearLayout.getVisibility() != View.GONE)) {
                            if (!M2WUserSettingsWrapper.getIsShowCcBcc(this)) {
                                m_ShowHideHeaderButton.setImageResource(R.drawable.dropdown_arrow_icon);
                                showFullHeader(false);
                            }
                        }
                    }
                }

                if (hasFocus) {
                    closeAttachments(300);
                    // Waits 150 ms, after the 300 ms attachment close starts, so the scroll uses
                    // the new layout.
                    scrollToViewPosition(v, 150, false, true);
                }

                break;
            }

            case R.id.EditTextSubjectComposerActivity: {
                if (hasFocus) {
                    mEmojiconsPopupController.hideIfShowed();

                    m_CustomRTEActionsView.setVisibility(View.INVISIBLE);

                    if (m_CcInputContainerLinearLayout.getVisibility() != View.GONE &&
                            (m_BccInputContainerLinearLayout.getVisibility() != View.GONE)) {
                        if (!M2WUserSettingsWrapper.getIsShowCcBcc(this)) {
                            m_ShowHideHeaderButton.setImageResource(R.drawable.dropdown_arrow_icon);
                            showFullHeader(false);
                        }
                    }

                    closeAttachments(300);

                    // Multi-line mode is turned on one post later so it does not undo the focus
                    // change in progress, then the cursor goes to the end of the text.
                    mSubjectEditText.postDelayed(() -> {
                        mSubjectEditText.setSingleLine(false);
                        mSubjectEditText.setSelection(mSubjectEditText.getText().toString().length());
                    }, 1);
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The 200 ms delay lets focus settle before the keyboard is asked for;
                            // showing it sooner can be ignored.
                            showKeyboard(v);
                        }
                    }, 200);
                } else {
                    // Back to single line when the subject loses focus, so a long subject takes
                    // one row.
                    mSubjectEditText.setSingleLine(true);
                }
                break;
            }

            case R.id.cet_main_message:
            case R.id.cet_original_message:
            case R.id.cet_signature: {
                if (hasFocus) {
                    if (mEmojiconsPopupController != null) {
                        mEmojiconsPopupController.hideIfShowed();
                    }

                    // Rich-text actions apply to whichever of the three editors has focus.
                    mRteController.setFocusedEditText((ComposerEditText) v);

                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showKeyboard(v);
                        }
                    }, 200);

                    if (m_ActionBar != null) {
                        m_ActionBar.setComposerKeyboardPaneSwitcherDrawable(R.drawable.svg_ic_face);
                    }

                    if (m_CustomRTEActionsView.isRTEEnabled()) {
                        m_CustomRTEActionsView.setVisibility(View.VISIBLE);

                        // Starts fully transparent at zero scale so the animation grows it to full
                        // size.
                        m_CustomRTEActionsView.setAlpha(0.0f);
                        m_CustomRTEActionsView.setScaleY(0f);
                        m_CustomRTEActionsView.setScaleX(0f);

                        animateRTEActionsView(1, 1, 1, 300, new RTEActionsViewListener());
                    }
                } else {
                    // Always false inside this case, since the view is one of these three ids, so
                    // losing focus here leaves the toolbar as it is.
                    if (v.getId() != R.id.cet_main_message && v.getId() != R.id.cet_signature
                            && v.getId() != R.id.cet_original_message) {
                        m_ActionBar.setComposerKeyboardPaneSwitcherDrawable(0);
                        mEmojiconsPopupController.hideIfShowed();
                        m_CustomRTEActionsView.hideActionsList();
                        animateRTEActionsView(0, 0, 0, 300, new RTEGoneActionsViewListener());
                    }
                }
                break;
            }
        }
    }

    private void scrollToViewPosition(
            final View v,
            final int delayMillis,
            final boolean isNeedRequestFocus,
            final boolean isNeedShowKeyboard) {

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                View viewToScrollTo = null;
                switch (v.getId()) {
                    case R.id.ContactsAutocompleteViewToComposerActivity: {
                        viewToScrollTo = m_ToInputContainerLinearLayout;
                        break;
                    }

                    case R.id.ContactsAutocompleteViewCCComposerActivity: {
                        viewToScrollTo = m_CcInputContainerLinearLayout;
                        break;
                    }

                    case R.id.ContactsAutocompleteViewBCCComposerActivity: {
                        viewToScrollTo = m_BccInputContainerLinearLayout;
                        break;
                    }

                    case R.id.cet_main_message: {
                        // Focusing the message body scrolls so the subject row sits at the top,
                        // keeping it in view above the body.
                        viewToScrollTo = m_SubjectInputContainerLinearLayout;
                        break;
                    }
                }

                // Views not listed above get no scroll, focus request or keyboard.
                if (viewToScrollTo != null) {
                    m_ScrollView.smoothScrollTo(0, viewToScrollTo.getTop());

                    if (isNeedRequestFocus)
                        v.requestFocus();

                    if (isNeedShowKeyboard)
                        showKeyboard(v);
                }
            }
        }, delayMillis);
    }

    private void scrollToInputViewBottom(final View v, final int delayMillis) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                View containerView = null;
                switch (v.getId()) {
                    case R.id.ContactsAutocompleteViewToComposerActivity: {
                        containerView = m_ToInputContainerLinearLayout;
                        break;
                    }

                    case R.id.ContactsAutocompleteViewCCComposerActivity: {
                        containerView = m_CcInputContainerLinearLayout;
                        break;
                    }

                    case R.id.ContactsAutocompleteViewBCCComposerActivity: {
                        containerView = m_BccInputContainerLinearLayout;
                        break;
                    }
                }

                if (containerView != null) {
                    int inputHeight = getResources().getDimensionPixelSize(R.dimen.activity_compose_input_height);
                    // Scrolls so only the last input row of a growing recipient field is in view;
                    // e.g. top 400, height 300, row 100 gives 600.
                    int movingTo = containerView.getTop() + (containerView.getMeasuredHeight() - inputHeight);
                    m_ScrollView.smoothScrollTo(0, movingTo);
                }
            }
        }, delayMillis);
    }
    private void updateAttachmentList(Context context, Message currentMessage) {
        mComposerScreenPresenter.updateAttachment(currentMessage);
    }

    @Override
    public void insertAttachments(Attachment attachment) {
        m_ListOfAttachmentsInComposerAdapter.insertItem(attachment);
        m_AttachmentsListRecyclerView.smoothScrollToPosition(m_ListOfAttachmentsInComposerAdapter.getItemCount());
    }

    @Override
    public void hideUpdateAttachmntProgress() {
        m_UpdateAttachmentsProgress.setVisibility(View.GONE);
    }

    @Override
    public void showAttachmdentContainer() {
        m_AttachmentsContainerLinearLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAttachmdentContainer() {
        // Hides the progress wheel only; the container itself stays as it is.
        m_UpdateAttachmentsProgress.setVisibility(View.GONE);
    }

    private void showFromFiledChooser() {
        List<Account> accounts = accountEngine.getAllEnabledAccounts();
        if (accounts != null && !accounts.isEmpty()) {
            // More than one enabled account shows the account list; a single account shows only
            // its aliases; none or null shows nothing.
            if (accounts.size() > 1) {
                showAccountChooser();
            } else {
                showAliasChooser(mComposerScreenPresenter.getCurrentFromAccount());

            }
        }
    }

    private void showAccountChooser() {

        ArrayList<ComposerFromFieldItem> comboOfAccounts = new ArrayList<>(accountEngine
                .getAccountsDisplayItems());
        if(comboOfAccounts.size()>0) {
            Account fromAccount = accountEngine.getCurrentAccount();
            // Defaults the From account to the current account only when none is set yet, so a
            // choice made earlier is kept.
            if (mComposerScreenPresenter.getCurrentFromAccount() == null) mComposerScreenPresenter.setCurrentFromAccount(fromAccount);

            for (int i = 0; i < comboOfAccounts.size(); i++) {
                ComposerFromFieldItem composerFromFieldItem = comboOfAccounts.get(i);
                // Throws if no From account was set and getCurrentAccount returned null, since the
                // id is read without a null check.
                long accountMemberId = mComposerScreenPresenter.getCurrentFromAccount().getMemberId();
                Log.d("showAccountChooser", "getCurrentFromAccount " + mComposerScreenPresenter.getCurrentFromAccount().getAccountEmail());
                if (accountMemberId == composerFromFieldItem.getExtraData().getLong("EXTRA_KEY_ACCOUNT_MEMBER_ID")) {
                    // Removing inside an index loop shifts later items down one slot, so the item
                    // right after a removed one is not checked; this works as long as at most one
                    // item matches the current member id.
                    comboOfAccounts.remove(composerFromFieldItem);
                }
            }

            ComposerFromFieldAdapter adapter = new ComposerFromFieldAdapter();
            new CommonListSingleChoiceDialog
                    .Builder<ComposerFromFieldItem>()
                    .withItems(comboOfAccounts)

                    .withTitle(getString(R.string.alert_choose_account_title))
                    .withAdapter(adapter)
                    .addOnItemClickListener(new OnAllItemClickListener() {
                        @Override
                        public void onAllItemClick(View v, int position) {
                            ComposerFromFieldItem composerFromFieldItem = adapter.getItem(position);
                            Bundle extraData = composerFromFieldItem.getExtraData();
                            // Falls back to -1 when the key is absent, which then differs from any
                            // real member id and forces the switch branch.
                            long memberId = extraData.getLong("EXTRA_KEY_ACCOUNT_MEMBER_ID", -1);
                            Account oldAccount = mComposerScreenPresenter.getCurrentFromAccount();
                            Account newAccount = accountEngine.getAccountByMemberId(memberId);
                            // Picking the account already in use skips the draft delete and field
                            // updates, but the BCC-myself swap and signature reload below still
                            // run.
                            if (mComposerScreenPresenter.getCurrentFromAccount().getMemberId() != memberId) {
                                // A draft that already has a server message id belongs to the old
                                // account, so it is marked as moving and deleted there before the
                                // From account changes; an empty id means nothing was stored yet.
                                if (mComposerScreenPresenter.getCurrentMessage() != null && mComposerScreenPresenter.getCurrentMessage().getMessageId() != null && !mComposerScreenPresenter.getCurrentMessage().getMessageId().isEmpty()) {

                                    MessageEngine messageEngine = new MessageEngine(ComposerActivity.this);
                                    Message messageToDelete = mComposerScreenPresenter.getCurrentMessage();
                                    // When the draft came from an earlier session, the stored
                                    // message for that session is what gets deleted, not the
                                    // in-memory copy.
                                    if(messageToDelete.getOriginalDraftSession() != null && !messageToDelete.getOriginalDraftSession().isEmpty()) {
                                        messageToDelete = messageEngine.getMessageByDraftSession(ComposerActivity.this, messageToDelete.getOriginalDraftSession());
                                    }
                                    messageEngine.setMessageInMovingProcessAndUpdateCounters(ComposerActivity.this, true, null, messageToDelete);
                                    Account fromAccount = mComposerScreenPresenter.getCurrentFromAccount();
                                    // Reads the From account before setCurrentFromAccount below,
                                    // so the delete targets the old account; moving this after the
                                    // switch would delete from the new one.
                                    messageEngine.deleteMessagesInBackground(ComposerActivity.this,fromAccount, messageToDelete);
                                }
                                mComposerScreenPresenter.setCurrentFromAccount(newAccount);
                                SpannableStringBuilder builder = new SpannableStringBuilder();
                                builder.append(extraData.getString("EXTRA_KEY_ACCOUNT_EMAIL", ""));
                                m_FromEditText.setText(builder);

                                // Assumes a current message exists here even though the delete
                                // branch above checks it for null.
                                mComposerScreenPresenter.getCurrentMessage().setFromEmail(newAccount.getAccountEmail());
                                mComposerScreenPresenter.getCurrentMessage().setMemberId(newAccount.getMemberId());
                            }

                            // With BCC-to-myself on, the old account's own address is swapped for
                            // the new one so the self copy follows the sender; the item is rebuilt
                            // from name and email so removeObject can match it.
                            if (M2WUserSettingsWrapper.getIsBbcMyself(ComposerActivity.this)) {
                                ContactDisplayItem contactDisplayItem_oldAccount = new ContactDisplayItem(true);
                                contactDisplayItem_oldAccount.setEmail(oldAccount.getAccountEmail());
                                contactDisplayItem_oldAccount.setCompoundName(oldAccount.getFirstName() + " " + oldAccount.getLastName());
                                contactDisplayItem_oldAccount.setAvatarLetters(Utils.getLettersForAvatar(oldAccount.getFirstName() + " " + oldAccount.getLastName(), oldAccount.getAccountEmail()));

                                m_BCCEditText.removeObject(contactDisplayItem_oldAccount);

                                ContactDisplayItem contactDisplayItem_newAccount = new ContactDisplayItem(true);
                                contactDisplayItem_newAccount.setEmail(newAccount.getAccountEmail());
                                contactDisplayItem_newAccount.setCompoundName(newAccount.getFirstName() + " " + newAccount.getLastName());
                                contactDisplayItem_newAccount.setAvatarLetters(Utils.getLettersForAvatar(newAccount.getFirstName() + " " + newAccount.getLastName(), newAccount.getAccountEmail()));

                                m_BCCEditText.addObject(contactDisplayItem_newAccount);
                            }

                            // Contacts and signatures are reloaded for whichever account is now
                            // current, also when the choice did not change it.
                            syncContactsIfNeeded(mComposerScreenPresenter.getCurrentFromAccount());
                            mComposerScreenPresenter.loadSignatures(false);
                        }
                    })
                    .cancelable(true)
                    .dismissDialogAfterItemClick(true)
                    .build(this)
                    .show();

        }

    }

}
