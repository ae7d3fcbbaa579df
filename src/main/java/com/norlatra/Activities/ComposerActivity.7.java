package com.norlatra.Activities;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.view.ViewCompat;
import com.norlatra.Adapters.ListOfContactSuggestionsAdapter;
import com.norlatra.CustomViews.ContactsAutocompleteView;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.CustomViews.CustomRTEActionsView;
import com.norlatra.CustomViews.TokenCompleteTextView;
import com.norlatra.Dialogs.M2WDriveSelectAttachmentsDialog;
import com.norlatra.Dialogs.SelectableAlertEmpty;
import com.norlatra.Listeners.BaseViewPropertyAnimatorListener;
import com.norlatra.Listeners.KeyboardListener;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.AttachmentEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.AutoCompleteTextWatcher;
import com.norlatra.ToolsAndConstants.HTMLUtils;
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
import com.norlatra.utils.ToastUtils;
import com.norlatra.widget.ComposerEditText;

import java.io.File;
import java.util.ArrayList;

import jp.wasabeef.richeditor.GetRTLStatus;

public class ComposerActivity extends BasicsActivity implements M2WDriveSelectAttachmentsDialog.IM2WDriveSelectAttachmentsDialogCallback,
        View.OnClickListener, CustomActionBar.OnActionBarEventListener, TokenCompleteTextView.TokenListener,
        CompoundButton.OnCheckedChangeListener, GetRTLStatus, IComposerActivityCallBack,
        ITokenCompleteCallback, IComposerScreenView, AttachmentController.IAttachmentControllerCallback,
        EmojiconsPopupController.IChangeIconCallback, KeyboardListener.IKeyboardCallback,
        SelectableAlertEmpty.ICallback, View.OnFocusChangeListener {
    private CustomActionBar m_ActionBar = null;

    //Input areas views
    private EditText mSubjectEditText = null;
    private ContactsAutocompleteView m_ToEditText = null;
    private TextView m_CounterToEditText = null;
    private ContactsAutocompleteView m_CCEditText = null;
    private TextView m_CounterCCEditText = null;
    private ContactsAutocompleteView m_BCCEditText = null;
    private TextView m_CounterBCCEditText = null;
    private TextView m_FromEditText = null;
    private ComposerEditText mMainMsgEditText = null;
    private ComposerEditText mOriginalMsgEditText = null;

    //RTE actions button
    private CustomRTEActionsView m_CustomRTEActionsView = null;

    private LinearLayout m_FromInputContainerLinearLayout = null;
    private LinearLayout m_ToInputContainerLinearLayout = null;
    private LinearLayout m_CcInputContainerLinearLayout = null;
    private LinearLayout m_BccInputContainerLinearLayout = null;

    private ImageButton m_ShowHideHeaderButton = null;

    private AutoCompleteTextWatcher m_AutoCompleteTextWatcherTO = null;
    private AutoCompleteTextWatcher m_AutoCompleteTextWatcherCC = null;
    private AutoCompleteTextWatcher m_AutoCompleteTextWatcherBCC = null;

    private ListOfContactSuggestionsAdapter m_AdapterTO = null;
    private ListOfContactSuggestionsAdapter m_AdapterCC = null;
    private ListOfContactSuggestionsAdapter m_AdapterBCC = null;

    private Intent m_LoginBeforeActionIntent = null;

    private AccountEngine accountEngine = new AccountEngine();
    private Account curAccount;
    private IComposerScreenPresenter mComposerScreenPresenter;
    private String m_strAction = "";
    private IRteController mRteController;
    private Intent incomeIntent;


    /**
     * Marks the current message to ignore its original part and moves the quoted text into the
     * editable original field. The text comes from the replied or forwarded message if there is
     * one, otherwise from the original text stored on the current message.
     */
    public void editOriginalMessage() {
        if (mComposerScreenPresenter.getCurrentMessage() != null) {
            mComposerScreenPresenter.getCurrentMessage().setIsIgnoreOriginal(true);
        }
        String strReplyMessageResult = "";

        //If this is a reply or forward message
        if (getRepliedOrForwardedMessage() != null) {
            //Form the body of the original message from the replied or forwarded message
            strReplyMessageResult = HTMLUtils.textConvertToOriginalMsg(getRepliedOrForwardedMessage(), this,
                    mComposerScreenPresenter.getCurrentMessage().getIsForwarded());

            //Clear the original text and HTML of the current message
            mComposerScreenPresenter.getCurrentMessage().setOriginalText("");
            // Both original text and HTML are emptied once they have been copied into the editor,
            // so the quote is held in one place only: the editable field.
            mComposerScreenPresenter.getCurrentMessage().setOriginalHTML("");
        } else if (mComposerScreenPresenter.getCurrentMessage() != null && !mComposerScreenPresenter.getCurrentMessage().getOriginalText().isEmpty()) {
            //Otherwise use the original text stored in the current message
            strReplyMessageResult = mComposerScreenPresenter.getCurrentMessage().getOriginalText();
            // Same clearing as above, for the case where the quote came from the message's own
            // stored original text.
            mComposerScreenPresenter.getCurrentMessage().setOriginalText("");
            mComposerScreenPresenter.getCurrentMessage().setOriginalHTML("");
        }

        // Nothing is shown when neither source gave text, so the original field keeps its current
        // visibility. Line breaks become HTML breaks for the rich text editor, e.g. "Hi\nBob"
        // becomes "Hi<br>Bob".
        if (!strReplyMessageResult.isEmpty()) {
            strReplyMessageResult = strReplyMessageResult.replace("\n", "<br>");
            mRteController.setOriginalMsgEditText(strReplyMessageResult);
            mOriginalMsgEditText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only sets the ignore-original flag. It does nothing when the presenter has no current
     * message.
     */
    public void deleteOriginalImage() {
        if (mComposerScreenPresenter.getCurrentMessage() != null) {
            mComposerScreenPresenter.getCurrentMessage().setIsIgnoreOriginal(true);
        }
    }

    /**
     * Scale and alpha are whole numbers, so in practice each is 0 (hidden) or 1 (shown). Every run
     * lasts 100 ms after the given start delay.
     */
    private void animateRTEActionsView(int scaleY, int scaleX, int alpha, int delay, BaseViewPropertyAnimatorListener listener) {
        ViewCompat.animate(m_CustomRTEActionsView)
                .scaleY(scaleY).scaleX(scaleX).alpha(alpha).setDuration(100)
                .setStartDelay(delay).setListener(listener).start();
    }


    //Setup view for from and to fields.
    private void setupInputs() {
        m_FromInputContainerLinearLayout = findViewById(R.id.LinearLayoutFromInputContainerComposerActivity);
        m_FromInputContainerLinearLayout.setOnClickListener(this);
        m_ToInputContainerLinearLayout = findViewById(R.id.LinearLayoutToInputContainerComposerActivity);
        //To
        m_ToEditText = findViewById(R.id.ContactsAutocompleteViewToComposerActivity);
        m_CounterToEditText = findViewById(R.id.ContactsCounterToComposerActivity);
        m_CounterToEditText.setVisibility(View.INVISIBLE);

        //CC
        m_CounterCCEditText = findViewById(R.id.ContactsCounterCCComposerActivity);
        m_CounterCCEditText.setVisibility(View.GONE);

        //BCC
        m_CounterBCCEditText = findViewById(R.id.ContactsCounterBCCComposerActivity);
        m_CounterBCCEditText.setVisibility(View.GONE);

        // setFilters replaces any filters already set on the view, capping the To field at 10000
        // characters.
        m_ToEditText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(10000)
        });

        // In contact-us mode the recipient is fixed and the field is disabled, and the header
        // toggle is hidden. CC and BCC are only looked up, not set up as token fields. Their
        // adapters and text watchers stay null in this mode.
        if (mComposerScreenPresenter.isContactUsMode()) {
            m_ToEditText.setText("support@mail-support.example");
            m_ToEditText.setClickable(false);
            m_ToEditText.setEnabled(false);
            m_ShowHideHeaderButton.setVisibility(View.GONE);

            //CC
            m_CcInputContainerLinearLayout = findViewById(R.id.LinearLayoutCcInputContainerComposerActivity);
            // The CC and BCC views must be found in both branches, because the length filters
            // below are set on them in either mode.
            m_CCEditText = findViewById(R.id.ContactsAutocompleteViewCCComposerActivity);


            //BCC
            m_BccInputContainerLinearLayout = findViewById(R.id.LinearLayoutBccInputContainerComposerActivity);
            m_BCCEditText = findViewById(R.id.ContactsAutocompleteViewBCCComposerActivity);
        } else {

            //To
            m_ToEditText.setCursorVisible(false);
            m_ToEditText.setTextIsSelectable(true);
            m_ToEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            // Typing a comma or semicolon ends the current address and turns it into a token.
            m_ToEditText.setSplitChar(new char[]{',', ';',});
            m_ToEditText.allowCollapse(true);
            // In the To field, clicking a token selects it. In CC and BCC, clicking a token
            // deletes it.
            m_ToEditText.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
            m_ToEditText.setDeletionStyle(TokenCompleteTextView.TokenDeleteStyle.Clear);
            m_ToEditText.setTokenListener(this);
            m_ToEditText.setTokenCompleteListener(this);
            // Suggestions are requested from the first typed character.
            m_ToEditText.setThreshold(1);
            m_ToEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showKeyboard(m_ToEditText);
                }
            });
            m_AdapterTO = new ListOfContactSuggestionsAdapter(this);
            m_ToEditText.setAdapter(m_AdapterTO);
            // Best guess is off, so any text left untokenized is not replaced by the top
            // suggestion.
            m_ToEditText.performBestGuess(false);
            m_AutoCompleteTextWatcherTO = new AutoCompleteTextWatcher(this, new AutoCompleteTextWatcher.OnReceiveContactsListener() {
                @Override
                public void onReceive(String strText) {
                    m_AdapterTO.getFilter().filter(strText);
                }
            }) {
                // Each field's watcher keeps its own line count, starting at one line. A change in
                // either direction scrolls the field's bottom into view after 150 ms, so the
                // newest line of tokens stays visible.
                int nLineCount = 1;

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    super.onTextChanged(charSequence, i, i1, i2);
                    if (m_ToEditText.getLineCount() > nLineCount) {
                        scrollToInputViewBottom(m_ToEditText, 150);
                    } else if (m_ToEditText.getLineCount() < nLineCount)
                        scrollToInputViewBottom(m_ToEditText, 150);
                    // The stored count is refreshed after every change, so only the next change in
                    // lines triggers a scroll.
                    nLineCount = m_ToEditText.getLineCount();

                }
            };
            m_ToEditText.addTextChangedListener(m_AutoCompleteTextWatcherTO);


            //CC
            m_CcInputContainerLinearLayout = findViewById(R.id.LinearLayoutCcInputContainerComposerActivity);
            m_CCEditText = findViewById(R.id.ContactsAutocompleteViewCCComposerActivity);

            m_CCEditText.setCursorVisible(false);
            m_CCEditText.setTextIsSelectable(true);
            m_CCEditText.setTokenCompleteListener(this);
            m_CCEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            m_CCEditText.setSplitChar(new char[]{',', ';'});
            m_CCEditText.allowCollapse(true);
            m_CCEditText.performBestGuess(false);
            m_CCEditText.setThreshold(1);
            // For CC and BCC the token listener is set after the token complete listener, while
            // the To field sets both together. Both fields end up with the same two listeners.
            m_CCEditText.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Delete);
            m_CCEditText.setDeletionStyle(TokenCompleteTextView.TokenDeleteStyle.Clear);
            m_CCEditText.setTokenListener(this);
            m_AdapterCC = new ListOfContactSuggestionsAdapter(this);
            m_CCEditText.setAdapter(m_AdapterCC);
            m_AutoCompleteTextWatcherCC = new AutoCompleteTextWatcher(this, new AutoCompleteTextWatcher.OnReceiveContactsListener() {
                @Override
                public void onReceive(String strText) {
                    m_AdapterCC.getFilter().filter(strText);
                }
            }) {
                int nLineCount = 1;

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    super.onTextChanged(charSequence, i, i1, i2);
                    if (m_CCEditText.getLineCount() > nLineCount) {
                        scrollToInputViewBottom(m_CCEditText, 150);
                    } else if (m_CCEditText.getLineCount() < nLineCount)
                        scrollToInputViewBottom(m_CCEditText, 150);
                    nLineCount = m_CCEditText.getLineCount();

                }
            };
            m_CCEditText.addTextChangedListener(m_AutoCompleteTextWatcherCC);


            //BCC
            m_BccInputContainerLinearLayout = findViewById(R.id.LinearLayoutBccInputContainerComposerActivity);
            m_BCCEditText = findViewById(R.id.ContactsAutocompleteViewBCCComposerActivity);

            m_BCCEditText.setCursorVisible(false);
            m_BCCEditText.setTextIsSelectable(true);
            m_BCCEditText.setTokenCompleteListener(this);
            m_BCCEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            m_BCCEditText.setSplitChar(new char[]{',', ';'});
            m_BCCEditText.allowCollapse(true);
            m_BCCEditText.performBestGuess(false);
            m_BCCEditText.setThreshold(1);
            m_BCCEditText.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Delete);
            m_BCCEditText.setDeletionStyle(TokenCompleteTextView.TokenDeleteStyle.Clear);
            m_BCCEditText.setTokenListener(this);
            m_AdapterBCC = new ListOfContactSuggestionsAdapter(this);
            m_BCCEditText.setAdapter(m_AdapterBCC);
            m_AutoCompleteTextWatcherBCC = new AutoCompleteTextWatcher(this, new AutoCompleteTextWatcher.OnReceiveContactsListener() {
                @Override
                public void onReceive(String strText) {
                    m_AdapterBCC.getFilter().filter(strText);
                }
            }) {
                int nLineCount = 1;

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    super.onTextChanged(charSequence, i, i1, i2);
                    if (m_BCCEditText.getLineCount() > nLineCount) {
                        scrollToInputViewBottom(m_BCCEditText, 150);
                    } else if (m_BCCEditText.getLineCount() < nLineCount)
                        scrollToInputViewBottom(m_BCCEditText, 150);
                    nLineCount = m_BCCEditText.getLineCount();
                }
            };
            m_BCCEditText.addTextChangedListener(m_AutoCompleteTextWatcherBCC);

        }

        // This runs for both modes, after the branches have assigned m_CCEditText and
        // m_BCCEditText.
        m_BCCEditText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(10000)
        });

        m_CCEditText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(10000)
        });
        mSubjectEditText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(10000)
        });

    }

    /**
     * Loads the current account; in all-accounts mode the oldest account is used instead. When
     * there is no account, both incomeIntent and the action stay unset, and processIncomeIntent
     * then sends the user to log in.
     */
    private void getDataFromIntent() {
        curAccount = accountEngine.getCurrentAccount();
        if (curAccount == null) {
            return;
        }
        if (curAccount.isAllAccountMode()) {
            curAccount = accountEngine.getOldestAccount();
        }

        incomeIntent = getIntent();
        if (incomeIntent == null) {
            return;
        }
        m_strAction = incomeIntent.getAction();
    }

    private void processIncomeIntent() {
        if (curAccount == null) {
            startLoginBeforeCompose();
            return;
        }

        // An intent saved before login takes the place of the one the screen was started with, so
        // the first request is still carried out after logging in.
        if (m_LoginBeforeActionIntent != null) {
            incomeIntent = m_LoginBeforeActionIntent;
        }
        // The action is read again because the intent may have been replaced just above. A null
        // action means a new, empty message.
        m_strAction = incomeIntent.getAction();

        if (curAccount.isAllAccountMode()) {
            if (curAccount.isAllAccountMode()) {
                curAccount = accountEngine.getOldestAccount();
                mComposerScreenPresenter.setCurrentFromAccount(curAccount);
            }
        }

        if (curAccount != null) {
            m_FromEditText.setText(curAccount.getAccountEmail());
        }

        // New message: read and delivery receipts follow the user's "always request" settings.
        if (m_strAction == null) {
            Log.d("processActionSendIntent", "m_strAction == null ");
            Message curMessage = new Message();
            setCurrentMessage(curMessage);

            if (M2WUserSettingsWrapper.getIsAlwaysRequestReadReceipt(this)) {
                mComposerScreenPresenter.getCurrentMessage().setIsRequestReceipt(true);
            }

            if (M2WUserSettingsWrapper.getIsAlwaysRequestDeliveryReceipt(this)) {
                mComposerScreenPresenter.getCurrentMessage().setIsRequestDeliveryReceipt(true);
            }
            if (!mComposerScreenPresenter.isContactUsMode()) {
                // Focus and the keyboard are requested 250 ms later rather than at once, after the
                // screen has been laid out.
                m_ToEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        m_ToEditText.requestFocus();
                        showKeyboard(m_ToEditText);
                    }
                }, 250L);
                // "Bcc myself" adds the sending account as a BCC token. The display name is first
                // and last name joined by a space, e.g. "Ann" and "Lee" give "Ann Lee".
                if (M2WUserSettingsWrapper.getIsBbcMyself(this)) {
                    Account compositeAccount = mComposerScreenPresenter.getCurrentFromAccount();
                    String emailValue = compositeAccount.getAccountEmail();
                    ContactDisplayItem contactDisplayItem = new ContactDisplayItem(true);
                    contactDisplayItem.setEmail(emailValue);
                    String compoundName = compositeAccount.getFirstName() + " " + compositeAccount.getLastName();
                    contactDisplayItem.setCompoundName(compoundName);
                    contactDisplayItem.setAvatarLetters(Utils.getLettersForAvatar(compoundName, emailValue));
                    m_BCCEditText.addObject(contactDisplayItem);
                }
            } else if (Mail2WorldApplication.isDebug()) {
                //In debug builds the contact-us message gets the logcat file attached
                File sdcard = Environment.getExternalStorageDirectory();
                // The debug log is expected at "<external storage>/Log File/logcat.txt".
                File dir = new File(sdcard.getAbsolutePath() + File.separator + "Log File");
                File file = new File(dir, "logcat.txt");
                ArrayList<Uri> curUris = new ArrayList<>();
                curUris.add(Uri.fromFile(file));
                Log.d("mComposerScreenPresenter.addAttachments", "curUris " + Uri.fromFile(file));
                mComposerScreenPresenter.addAttachments(curUris);
            }
            return;
        }

        // These extras apply to every non-null action and are read before the action-specific
        // handling below.
        if (incomeIntent.hasExtra("EXTRA_KEY_TITLE")) {
            String tempString = incomeIntent.getStringExtra("EXTRA_KEY_TITLE");
            m_ActionBar.setTitle(tempString);
        }
        if (incomeIntent.hasExtra("EXTRA_KEY_MESSAGE_QR_TEXT")) {
            String tempString = incomeIntent.getStringExtra("EXTRA_KEY_MESSAGE_QR_TEXT");
            mMainMsgEditText.setText(tempString);
        }
        if (incomeIntent.hasExtra("EXTRA_KEY_LIST_ATTACH")) {
            ArrayList<String> curAttList = incomeIntent.getStringArrayListExtra("EXTRA_KEY_LIST_ATTACH");
            AttachmentEngine ae = new AttachmentEngine(this);
            for (String attStr : curAttList) {
                // Each entry must be a numeric local attachment id, since Long.valueOf throws on
                // anything else. Ids with no stored attachment are skipped.
                Attachment att = ae.getByLocalId(this, Long.valueOf(attStr));
                if (att != null) {
                    addAttachment(att);
                }
            }
        }
        setIsSearchMessage(incomeIntent.getBooleanExtra("EXTRA_KEY_IS_SEARCH_MESSAGE", false));
        // The presenter is initialised with the search flag before any action handler below uses
        // it.
        mComposerScreenPresenter.init(getIsSearchMessage());
        String strMessageId = incomeIntent.getStringExtra("EXTRA_KEY_MESSAGE_ID");
        // When the member id extra is absent it defaults to -1.
        long nAccountId = incomeIntent.getLongExtra("EXTRA_KEY_MEMBER_ID", -1);
        boolean bReloadTo = incomeIntent.getBooleanExtra("EXTRA_KEY_FROM_GCM", false);
        // A switch on a String throws on null, so this relies on the null-action branch above
        // having returned.
        switch (m_strAction) {
            case Intent.ACTION_VIEW:
                processActionViewIntent(incomeIntent);
                break;
            case "EXTRA_ACTION_TYPE_OPEN_DRAFTS":
                processActionOpenDraftIntent(incomeIntent);
                break;
            case "EXTRA_ACTION_TYPE_FORWARD":
                processActionForwardIntent(incomeIntent);
                // Forward, reply and reply-all apply the receipt request after the message has
                // been loaded or started.
                mComposerScreenPresenter.setRequestReceipt();
                break;
            case "EXTRA_ACTION_TYPE_REPLY":
                mComposerScreenPresenter.getReplyMessage(strMessageId, nAccountId, bReloadTo);
                mComposerScreenPresenter.setRequestReceipt();
                break;
            case "EXTRA_ACTION_TYPE_REPLY_ALL":
                mComposerScreenPresenter.getReplyAllMessage(strMessageId, nAccountId, bReloadTo);
                mComposerScreenPresenter.setRequestReceipt();
                break;
            case Intent.ACTION_SEND_MULTIPLE:
                processActionSendMultipleIntent(incomeIntent);
                break;
            case Intent.ACTION_SENDTO:
            case Intent.ACTION_SEND:
                processActionSendIntent(incomeIntent);
                break;
            default:
                // An unknown action still applies the Bcc-myself setting, passing no intent.
                processBccMyselfSetting(null);
        }

    }

    @Override
    public void showToastNotEnoughtMemoryAndCloseScreen() {
        // The screen closes right after the toast.
        ToastUtils.show(this, getString(R.string.low_storage_could_not_sync_info));
        finish();
    }

}
