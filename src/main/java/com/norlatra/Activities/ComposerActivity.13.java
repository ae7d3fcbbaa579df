package com.norlatra.Activities;

import android.accounts.AccountManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;

import com.norlatra.Adapters.ComposerFromFieldAdapter;
import com.norlatra.CustomViews.ContactsAutocompleteView;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.CustomViews.ProgressWheel;
import com.norlatra.CustomViews.TokenCompleteTextView;
import com.norlatra.Dialogs.CommonListSingleChoiceDialog;
import com.norlatra.Dialogs.M2WDriveSelectAttachmentsDialog;
import com.norlatra.Dialogs.SelectableAlertEmpty;
import com.norlatra.Listeners.KeyboardListener;
import com.norlatra.Listeners.OnAllItemClickListener;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.DisplayModel.ComposerFromFieldItem;
import com.norlatra.Model.EmailAlias;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.Wrappers.DBWrappers.BaseMessageDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.DBWrappers.SearchMessageDBWrapper;
import com.norlatra.callback.IComposerActivityCallBack;
import com.norlatra.callback.contacts_autocomplete_view.ITokenCompleteCallback;
import com.norlatra.controller.AttachmentController;
import com.norlatra.controller.EmojiconsPopupController;
import com.norlatra.controller.rte.IRteController;
import com.norlatra.mvp.composer_screen.IComposerScreenPresenter;
import com.norlatra.mvp.composer_screen.IComposerScreenView;
import com.norlatra.utils.AttachmentUtils;
import com.norlatra.utils.Log;
import com.norlatra.widget.ComposerEditText;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.richeditor.GetRTLStatus;

public class ComposerActivity extends BasicsActivity implements
        CompoundButton.OnCheckedChangeListener,
        View.OnFocusChangeListener,
        AttachmentController.IAttachmentControllerCallback,
        View.OnClickListener,
        ITokenCompleteCallback,
        IComposerScreenView,
        IComposerActivityCallBack,
        SelectableAlertEmpty.ICallback,
        M2WDriveSelectAttachmentsDialog.IM2WDriveSelectAttachmentsDialogCallback,
        CustomActionBar.OnActionBarEventListener,
        GetRTLStatus,
        KeyboardListener.IKeyboardCallback,
        EmojiconsPopupController.IChangeIconCallback,
        TokenCompleteTextView.TokenListener {


    // MVP
    private IComposerScreenPresenter mComposerScreenPresenter;

    private DialogFragment mShowedDialogFragment;

    //ActionBar
    private CustomActionBar m_ActionBar = null;



    // views
    private EditText mSubjectEditText = null;

    private ContactsAutocompleteView m_ToEditText = null;
    private ContactsAutocompleteView m_CCEditText = null;
    private ContactsAutocompleteView m_BCCEditText = null;

    private TextView m_FromEditText = null;

    private ComposerEditText mMainMsgEditText = null;
    private ComposerEditText mSignatureEditText = null;
    private ComposerEditText mOriginalMsgEditText = null;

    private LinearLayout m_AttachmentsContainerLinearLayout = null;

    private ProgressWheel m_UpdateAttachmentsProgress = null;

    private boolean m_bIsInSearchMessage = false;


    private String m_strOriginAccountEmail = "";

    private EmailAlias m_SelectedFromEmailAlias = null;

    private IRteController mRteController;
    private boolean booleanbIsSendWithoutSubject = false;

    private AccountEngine accountEngine = new AccountEngine();

    /**
     * Shows a dialog for picking the sender address among the aliases of the given account.
     * Nothing is shown when the account is null or has no aliases, so the account's own address is
     * never offered alone.
     */
    private void showAliasChooser(Account account) {

        if (account == null)
            return;

        // Alias items carry their id, name and address in the extra bundle under the
        // EXTRA_KEY_ALIAS_* keys. The click handler reads them back from there.
        final ArrayList<ComposerFromFieldItem> aliases = accountEngine.getAccountAliasesDisplayItems(account.getMemberId());

        if (aliases == null || aliases.size() <= 0)
            return;

        // the account's own address is offered as a pseudo alias with id -1
        ComposerFromFieldItem themeItem = new ComposerFromFieldItem(0);
        Bundle extra = new Bundle();
        extra.putLong("EXTRA_KEY_ALIAS_ID", -1L);
        extra.putString("EXTRA_KEY_ALIAS_NAME", account.getFirstName() + " " + account.getLastName());
        extra.putString("EXTRA_KEY_ALIAS_ADDRESS", account.getAccountEmail());
        themeItem.setExtraData(extra);

        // The account's own address goes first, so it heads the list whenever it is not the
        // current sender.
        aliases.add(0, themeItem);

        EmailAlias emailAlias = new EmailAlias();
        emailAlias.setAliasId(-1L);
        emailAlias.setAliasName(account.getFirstName() + " " + account.getLastName());
        emailAlias.setAliasAddress(account.getAccountEmail());

        // With no sender chosen yet, the account's own address becomes the current sender. This
        // also keeps getCurrentFromAlias() non-null for the loop below.
        if (getCurrentFromAlias() == null) {
            setCurrentFromAlias(emailAlias);

        }

        // Drops the entry whose id matches the current sender, so the dialog lists only other
        // addresses. Because the account's own address uses id -1, it is dropped when it is the
        // current sender.
        for (int i = 0; i < aliases.size(); i++) {
            ComposerFromFieldItem comboItem = aliases.get(i);
            if (getCurrentFromAlias().getAliasId() == comboItem.getExtraData().getLong("EXTRA_KEY_ALIAS_ID")) {
                aliases.remove(comboItem);
            }
        }


        //Create and show dialog
        final ComposerFromFieldAdapter adapter = new ComposerFromFieldAdapter();
        new CommonListSingleChoiceDialog.Builder<ComposerFromFieldItem>()
                .withItems(aliases)
                .withTitle(getString(R.string.alert_choose_alias_title))
                .withAdapter(adapter)
                .addOnItemClickListener(new OnAllItemClickListener() {
                    @Override
                    public void onAllItemClick(View view, int position) {

                        ComposerFromFieldItem selectedItem = (ComposerFromFieldItem) adapter.getItem(position);
                        // A missing id falls back to -1 and so is handled as the account's own
                        // address.
                        long alias_id = selectedItem.getExtraData().getLong("EXTRA_KEY_ALIAS_ID", -1L);
                        EmailAlias alias = null;
                        if (alias_id != -1L){
                            alias = accountEngine.getAliasById(alias_id);
                        }else{
                            // The address is rebuilt from the engine's current account, not from
                            // the account passed to showAliasChooser.
                            Account memberAccount = accountEngine.getCurrentAccount();
                            alias = new EmailAlias();
                            alias.setAliasId(-1L);
                            alias.setAliasName(memberAccount.getFirstName() + " " + memberAccount.getLastName());
                            alias.setAliasAddress(memberAccount.getAccountEmail());
                        }

                        setCurrentFromAlias(alias);
                        // The message stores -1 when the account's own address is chosen. Any
                        // other value is a real alias id.
                        mComposerScreenPresenter.getCurrentMessage().setAlias(alias.getAliasId());
                        m_FromEditText.setText(alias.getAliasAddress());
                    }
                })
                .cancelable(true)
                .dismissDialogAfterItemClick(true)
                .build(this)
                .show();



    }

    @Override
    public EmailAlias getCurrentFromAlias() {
        return m_SelectedFromEmailAlias;
    }

    private void setCurrentFromAlias(EmailAlias alias) {
        m_SelectedFromEmailAlias=alias;
    }
    
    private void setTranslationToRTE() {
        mRteController.setTranslations(getString(R.string.edit_uppercase), getString(R.string.delete_uppercase),getString(R.string.show_quoted_text), getString(R.string.hide_quoted_text) );
    }

    /**
     * Finds the system account whose name matches the current sender email, ignoring case. Returns
     * null when no account of this type matches.
     */
    private android.accounts.Account getSystemCurrentFromAccount() {
        Account currentFromAccount = mComposerScreenPresenter.getCurrentFromAccount();

        android.accounts.Account[] accounts = AccountManager.get(this).getAccountsByType(getString(R.string.account_type));

        for (android.accounts.Account account : accounts){

             if (account.name.equalsIgnoreCase(currentFromAccount.getAccountEmail())){

                return account;
            }
        }

        return null;
    }
    
    @Override
    public String getOriginAccountEmail() {
        return m_strOriginAccountEmail;
    }

    private void setOriginAccountEmail(String strOriginAccountEmail) {
        m_strOriginAccountEmail = strOriginAccountEmail;
    }

    @Override
    public List<Object> getSendTo() {
        return m_ToEditText.getObjects();
    }

    @Override
    public List<Object> getCC() {
        return m_CCEditText.getObjects();
    }

    @Override
    public List<Object> getBCC() {
        return m_BCCEditText.getObjects();
    }

    public BaseMessageDBWrapper<Message> getCurrentDBWrapper() {
        // A new wrapper is created on every call. Search mode switches to the search message
        // store.
        return getIsSearchMessage() ? new SearchMessageDBWrapper() : new MessageDBWrapper();
    }

    public boolean getIsSearchMessage() {
        return m_bIsInSearchMessage;
    }

    public void setIsSearchMessage(boolean bIsInSearchMessage) {
        m_bIsInSearchMessage = bIsInSearchMessage;
    }


    @Override
    public void openFile(Attachment currentAttachment) {
        // When no installed app can open the attachment, an info alert is shown instead of a
        // crash.
        try {
            Intent i = AttachmentUtils.openFile(currentAttachment, mComposerScreenPresenter.getCurrentMessage().getMessageId());
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            showAlert(getString(R.string.info), getString(R.string.dialog_can_not_open_for_view));
        }
    }

    /**
     * Builds the intent that opens the composer in FAQ mode through the EXTRA_KEY_IS_FAQ flag.
     */
    public static Intent prepareIntentForFAQ(Context context) {
        Intent intent = new Intent(context, ComposerActivity.class);
        intent.putExtra("EXTRA_KEY_IS_FAQ", true);
        return intent;
    }

    @Override
    public void beforeUpdateAttachmentsList() {
        m_ActionBar.setAttachButtonEnabled(false);
        m_AttachmentsContainerLinearLayout.setVisibility(View.VISIBLE);
        m_UpdateAttachmentsProgress.setVisibility(View.VISIBLE);
    }

    /**
     * dismissAllowingStateLoss lets this run even after the activity state has been saved.
     * Clearing the field makes a second call do nothing.
     */
    private void dismissShowedDialogFragment() {
        if (mShowedDialogFragment != null) {
            mShowedDialogFragment.dismissAllowingStateLoss();
            mShowedDialogFragment = null;
        }
    }

    @Override
    public void alertEmptyPositiveButton(String on_screen_message, int position, int until) {
        sendMessage(booleanbIsSendWithoutSubject, true);
    }

    /**
     * Checks fields in a fixed order: body, signature, quoted original, subject, then To, CC and
     * BCC. Falls back to the main body when none has focus, so the result may be null only if that
     * field is null.
     */
    private EditText getCurrentFocusedView() {

        if (null != mMainMsgEditText && mMainMsgEditText.isFocused()) {
            return mMainMsgEditText;
        }

        if (null != mSignatureEditText && mSignatureEditText.isFocused()) {
            return mSignatureEditText;
        }

        if (null != mOriginalMsgEditText && mOriginalMsgEditText.isFocused()) {
            return mOriginalMsgEditText;
        }

        if (null != mSubjectEditText && mSubjectEditText.isFocused()) {
            return mSubjectEditText;
        }

        if (null != m_ToEditText && m_ToEditText.isFocused()) {
            return m_ToEditText;
        }

        if (null != m_CCEditText && m_CCEditText.isFocused()) {
            return m_CCEditText;
        }

        if (null != m_BCCEditText && m_BCCEditText.isFocused()) {
            return m_BCCEditText;
        }

        return mMainMsgEditText;
    }

    @Override
    public void changeItemDownloadindState(long nKey, int nProgress, Object... data) {
    }


    /**
     * Joins the body, signature and quoted original into one text and skips empty parts. Four
     * newlines go before the signature and one before the original. With all three filled this
     * gives "body\n\n\n\nsig\noriginal".
     */
    private Editable generateCurrentEditableText() {

        Editable editable = new Editable.Factory().newEditable("");
        try {
            if (mMainMsgEditText != null && mMainMsgEditText.getText() != null && !mMainMsgEditText.getText().toString().isEmpty()) {
                editable.append(mMainMsgEditText.getText());
            }

            if (mSignatureEditText != null && !mSignatureEditText.getText().toString().isEmpty()) {
                editable.append("\n\n\n\n");
                editable.append(mSignatureEditText.getText());
            }

            if (mOriginalMsgEditText != null && mOriginalMsgEditText.getText() != null && !mOriginalMsgEditText.getText().toString().isEmpty()) {
                editable.append("\n");
                editable.append(mOriginalMsgEditText.getText());
            }
        }
        catch (IllegalArgumentException e){
            Log.d("ComposerActivity",e.getLocalizedMessage());
        }

        return editable;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

    }

    // holds the composer screen data to be saved
    class SaveData {

        public Message curMsg = null;
        public Message origMsg = null;
        public List<Attachment> arrAttachedFiles = null;
        public List<Attachment> arrOrigAttachIDs = null;
        /**
         * Priority defaults to 1 when none is given.
         */
        public long nCurPriorityStatus = 1L;
        public String strCurMsgIdForDb = null;
        /**
         * Defaults to true, meaning no log is shown unless the caller says otherwise.
         */
        public boolean bIsNoShowedLog = true;
        public Account account = null;

        public EmailAlias alias = null;
        public List<Object> arrToRecipients = null;
        public List<Object> arrCcRecipients = null;
        public List<Object> arrBccRecipients = null;

        public SaveData(Message curMsg,
                        Message origMsg,
                        List<Attachment> arrAttachedFiles,
                        List<Attachment> arrOrigAttachIDs,
                        long nCurPriorityStatus,
                        String strCurMsgIdForDb,
                        boolean bIsNoShowedLog,
                        Account account,
                        EmailAlias alias,
                        List<Object> arrToRecipients,
                        List<Object> arrCcRecipients,
                        List<Object> arrBccRecipients) {
            this.curMsg = curMsg;
            this.origMsg = origMsg;
            this.arrAttachedFiles = arrAttachedFiles;
            this.arrOrigAttachIDs = arrOrigAttachIDs;
            this.nCurPriorityStatus = nCurPriorityStatus;
            this.strCurMsgIdForDb = strCurMsgIdForDb;
            this.bIsNoShowedLog = bIsNoShowedLog;
            this.account = account;
            this.alias=alias;
            this.arrToRecipients=arrToRecipients;
            this.arrCcRecipients=arrCcRecipients;
            this.arrBccRecipients=arrBccRecipients;
        }
    }
}
