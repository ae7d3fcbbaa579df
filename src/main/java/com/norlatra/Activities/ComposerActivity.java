package com.norlatra.Activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncStatusObserver;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.norlatra.Adapters.ListOfAttachmentsInComposerAdapter;
import com.norlatra.Adapters.ListOfContactSuggestionsAdapter;
import com.norlatra.CustomViews.ContactsAutocompleteView;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.CustomViews.CustomRTEActionsView;
import com.norlatra.CustomViews.CustomScrollView;
import com.norlatra.CustomViews.ProgressWheel;
import com.norlatra.CustomViews.TokenCompleteTextView;
import com.norlatra.Dialogs.ColorPickerDialog;
import com.norlatra.Dialogs.M2WDriveSelectAttachmentsDialog;
import com.norlatra.Dialogs.SelectableAlertEmpty;
import com.norlatra.Listeners.IAttachmentItemListener;
import com.norlatra.Listeners.KeyboardListener;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.EmailAlias;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.AutoCompleteTextWatcher;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.asynctasks.DiscardDraftAsyncTask;
import com.norlatra.asynctasks.LoadDraftAsyncTask;
import com.norlatra.asynctasks.RemoveOldDraftAsyncTask;
import com.norlatra.callback.IComposerActivityCallBack;
import com.norlatra.callback.contacts_autocomplete_view.ITokenCompleteCallback;
import com.norlatra.controller.AttachmentController;
import com.norlatra.controller.EmojiconsPopupController;
import com.norlatra.controller.rte.IRteController;
import com.norlatra.mvp.composer_screen.ComposerScreenModel;
import com.norlatra.mvp.composer_screen.ComposerScreenPresenter;
import com.norlatra.mvp.composer_screen.IComposerScreenPresenter;
import com.norlatra.mvp.composer_screen.IComposerScreenView;
import com.norlatra.usercase.LoadMessageUseCase;
import com.norlatra.widget.ComposerEditText;
import java.util.Timer;

import jp.wasabeef.richeditor.GetRTLStatus;

public class ComposerActivity extends BasicsActivity
        implements M2WDriveSelectAttachmentsDialog.IM2WDriveSelectAttachmentsDialogCallback,
        View.OnClickListener, CustomActionBar.OnActionBarEventListener, TokenCompleteTextView.TokenListener,
        CompoundButton.OnCheckedChangeListener, GetRTLStatus, IComposerActivityCallBack, ITokenCompleteCallback,
        IComposerScreenView, AttachmentController.IAttachmentControllerCallback,
        EmojiconsPopupController.IChangeIconCallback, KeyboardListener.IKeyboardCallback,
        SelectableAlertEmpty.ICallback, View.OnFocusChangeListener {

    private static final String TAG = "ComposerActivity";

    public static final String ALERT_NOTIFICATIONS_STORE = "alert_notifications";

    /**
     * Permission request codes 1 to 7 must stay distinct from one another, so each result can be
     * routed back to the action that asked for it.
     */
    public static final int REQUEST_PERMISSION_ON_ATTACH_FILE = 1;
    public static final int REQUEST_PERMISSION_ON_SNAP_PHOTO = 2;

    /**
     * These activity result codes belong to startActivityForResult, which is a separate space from
     * the permission request codes above.
     */
    public static final int PICK_IMAGE_FROM_CAMERA_REQUEST_CODE = 222; // unique id for this

    public static final int PICK_VIDEO_FROM_CAMERA_REQUEST_CODE = 333; // unique id for this

    public static final int PICK_FILES_REQUEST_CODE = 444; // unique id for this

    public static final int REQUEST_PERMISSION_ON_CAPTURE_VIDEO = 3;

    public static final int REQUEST_PERMISSION_ON_ATTACH_M2W_DRIVE_FILE = 4;
    public static final int REQUEST_PERMISSION_ON_OPEN_ATTACH = 5;
    public static final int REQUEST_PERMISSION_ON_SHARE_FILE = 6;
    private static final int REQUEST_PERMISSION_ON_SEND_TO_ATTACH_FILE = 7;

    // Activity caller param codes
    public static final String EXTRA_SENDER_MENU_SEND_MAIL_CODE      = "EXTRA_SENDER_MENU_SEND_MAIL_CODE";
    public static final String EXTRA_KEY_NEW_DRAFT_IS_DEL      = "EXTRA_KEY_NEW_DRAFT_IS_DEL";
    public static final String EXTRA_KEY_NEW_RECIPIENTS_EMAILS = "EXTRA_KEY_NEW_RECIPIENTS_EMAILS";
    // In FAQ
    public static final String EXTRA_KEY_IS_FAQ_INTENT = "EXTRA_KEY_IS_FAQ";

    public static final String EXTRA_ACTION_TYPE_OPEN_DRAFTS = "EXTRA_ACTION_TYPE_OPEN_DRAFTS";
    public static final String EXTRA_ACTION_TYPE_REPLY       = "EXTRA_ACTION_TYPE_REPLY";
    public static final String EXTRA_ACTION_TYPE_REPLY_ALL   = "EXTRA_ACTION_TYPE_REPLY_ALL";
    public static final String EXTRA_ACTION_TYPE_FORWARD     = "EXTRA_ACTION_TYPE_FORWARD";
    public static final String EXTRA_KEY_LIST_ATTACH   = "EXTRA_KEY_LIST_ATTACH";

    public static final String EXTRA_KEY_MESSAGE_ID = "EXTRA_KEY_MESSAGE_ID";
    public static final String EXTRA_KEY_EMAIL_FROM = "EXTRA_KEY_EMAIL_FROM";
    public static final String EXTRA_KEY_IS_SEARCH_MESSAGE = "EXTRA_KEY_IS_SEARCH_MESSAGE";

    public static final String EXTRA_KEY_TITLE = "EXTRA_KEY_TITLE";
    public static final String EXTRA_REQUEST_CODE = "EXTRA_REQUEST_CODE";
    public static final String EXTRA_KEY_MESSAGE_QR_TEXT = "EXTRA_KEY_MESSAGE_QR_TEXT";
    public static final String EXTRA_KEY_CANCELABLE_OPERATION_ID = "EXTRA_KEY_CANCELABLE_OPERATION_ID";

    /**
     * The priority value stored for the message is 1 for normal and 2 for high.
     */
    public static final long NORMAL_PRIORITY = 1;
    public static final long HIGH_PRIORITY   = 2;

    private String[] ARRAY_LIST_WORDS_ATTACHED_WARNING;
    private String[] ARRAY_LIST_WORDS_HIGH_URGENCY;

    private Account curAccount;

    //region UI Fields
    private CustomScrollView m_ScrollView = null;
    private CustomActionBar m_ActionBar = null;

    private EditText mSubjectEditText                             = null;
    private ContactsAutocompleteView m_ToEditText   = null;
    private TextView m_CounterToEditText         = null;
    private ContactsAutocompleteView m_CCEditText   = null;
    private TextView m_CounterCCEditText         = null;
    private ContactsAutocompleteView m_BCCEditText  = null;
    private TextView m_CounterBCCEditText        = null;
    private TextView m_FromEditText              = null;

    private ComposerEditText mMainMsgEditText      = null;

    private EmojiconsPopupController mEmojiconsPopupController;

    private ComposerEditText mSignatureEditText       = null;
    private ComposerEditText mOriginalMsgEditText     = null;
    private CustomRTEActionsView m_CustomRTEActionsView                      = null;
    private LinearLayout         m_MainContainerLinearLayout              = null;

    private LinearLayout         m_FromInputContainerLinearLayout          = null;
    private LinearLayout         m_ToInputContainerLinearLayout            = null;
    private LinearLayout         m_CcInputContainerLinearLayout            = null;
    private LinearLayout         m_BccInputContainerLinearLayout           = null;
    private LinearLayout         m_SubjectInputContainerLinearLayout       = null;
    private ImageButton          m_ShowHideHeaderButton                    = null;
    private ImageButton          m_SwitchPriorityButton                    = null;
    private FrameLayout          m_FrameLayoutProgressContainer            = null;

    private LinearLayout         m_rootLinearLayout                       = null;
    private AutoCompleteTextWatcher m_AutoCompleteTextWatcherTO                  = null;
    private AutoCompleteTextWatcher m_AutoCompleteTextWatcherCC                  = null;
    private AutoCompleteTextWatcher m_AutoCompleteTextWatcherBCC                 = null;
    private ListOfContactSuggestionsAdapter      m_AdapterTO = null;
    private ListOfContactSuggestionsAdapter      m_AdapterCC = null;
    private ListOfContactSuggestionsAdapter      m_AdapterBCC = null;
    private LinearLayout m_AttachmentsContainerLinearLayout = null;
    private LinearLayout          m_AttachmentsTitleContainerLinearLayout = null;
    private ImageButton m_ShowAllAttachmentsButton = null;
    private TextView m_AttachmentsTitleTextView = null;
    private RecyclerView m_AttachmentsListRecyclerView = null;
    private FrameLayout           m_ViewAttachmentsListComposerActivityFrameLayout = null;
    private ListOfAttachmentsInComposerAdapter m_ListOfAttachmentsInComposerAdapter = null;
    private ProgressWheel m_UpdateAttachmentsProgress = null;

    private TextView mDeleteOrigin;
    private TextView mEditOrigin;
    private RelativeLayout mOriginActionRelativeLayout;
    private WebView mOriginMessageView;
    private ProgressWheel m_AttachmentProgressProgressBar = null;
    //endregion

    private DialogFragment mShowedDialogFragment;
    private Uri mCurSendToAttachUri;
    private LoadMessageUseCase mLoadMessageUseCase;

    private Message m_RepliedOrForwardedMessage = null;

    private Thread m_SyncContactsAsync = null;

    private Editable currentEditableTextFromComposer;

    private Intent incomeIntent;

    private Timer       m_MessageSaveTimer = null;
    private BroadcastReceiver m_receiverMsg = null;
    /**
     * A message starts at normal priority until the user or the keyword check raises it.
     */
    private long m_nCurrentPriorityStatus = NORMAL_PRIORITY; // set normal priority by def
    private String      m_strCurrentMessageIdForDb        = null;
    private boolean     m_bIsSavedDraft                   = false;
    private int         m_nResultCode = 0;
    /**
     * The draft autosave delay is in milliseconds: 30000 ms is 30 seconds.
     */
    private static final long TIME_DELAY_FOR_SAVE_MESSAGE       = 30000;
    /**
     * These counters track how many recipient tokens are hidden in each of the To, CC and BCC
     * fields.
     */
    private int         m_CountHidenSpansTo =0;
    private int         m_CountHidenSpansCC=0;
    private int         m_CountHidenSpansBCC=0;

    // MVP
    private IComposerScreenPresenter mComposerScreenPresenter;
    private EmailAlias            m_SelectedFromEmailAlias                   = null;

    /**
     * These base values start as empty strings, not null, so comparisons against the current
     * subject and body need no null checks.
     */
    private String m_strOriginAccountEmail = "";
    private String m_strBaseFromEmail = "";
    private String m_strBaseSubject = "";
    private String m_strBaseBodyText = "";
    private String m_strAutoSaveBaseSubject = "";
    private String m_strAutoSaveBaseBodyText = "";
    private String m_strDraftsId = null;
    private String mOldText = "";
    private boolean m_bIsManualChangeStatus = false;
    private boolean bHeaderState = false;
    private boolean booleanbIsSendWithoutSubject = false;
    private AccountEngine accountEngine = new AccountEngine();
    private Object currentRecepient = null;
    private String m_strAction = "";
    private String sView = "";
    private Object mHandleSyncState = null;

    /**
     * The action bar up button behaves the same as the system back button.
     */
    private View.OnClickListener m_OnUpButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };

    private BroadcastReceiver m_UploadingAttachmentsProcessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored, so the presenter only ever gets a non-null broadcast.
            if (intent == null) {
                return;
            }
            mComposerScreenPresenter.uploadAttachmentProcessChanged(intent);
        }
    };

    private BroadcastReceiver m_DownloadingAttachmentsProcessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras fall back to -1 (or null), so a broadcast without a status matches
            // none of the branches.
            long localAttachmentId = intent.getLongExtra("LOCAL_ATTACHMENT_ID", -1L);
            int status = intent.getIntExtra("ATTACHMENT_STATUS", -1);
            String serverAttachmentId = intent.getStringExtra("SERVER_ATTACHMENT_ID");

            // The status values are compared as they arrive. Each one maps the item to a different
            // downloading state in the adapter.
            if (status == 111) {
                if (m_ListOfAttachmentsInComposerAdapter != null) {
                    m_ListOfAttachmentsInComposerAdapter.changeItemDownloadingState(localAttachmentId, 8);
                }
            } else if (status == 222) {
                // Progress is a percentage. A missing extra shows as 0.
                int progress = intent.getIntExtra("PROGRESS_IN_PERCENTS", 0);
                if (m_ListOfAttachmentsInComposerAdapter != null) {
                    m_ListOfAttachmentsInComposerAdapter.changeItemDownloadingState(localAttachmentId, 1, progress);
                }
            } else if (status == 333) {
                String fileName = intent.getStringExtra("PROCESS_ATTACHMENT_FILE_NAME");
                m_ListOfAttachmentsInComposerAdapter.changeItemDownloadingState(localAttachmentId, 7);
                // Without a file name, a generic no-connection message is shown instead of the
                // file-specific one.
                String message = fileName != null
                        ? getString(R.string.toast_cant_download_file, fileName)
                        : BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR,
                        Mail2WorldApplication.getAppContext());
                showToast(message, 0);
            } else if (status == 444) {
                m_ListOfAttachmentsInComposerAdapter.changeItemDownloadingState(localAttachmentId, 2);
                // The item is looked up by server id, and -1 means no matching item. Once the
                // download is finished, the file is opened.
                int position = m_ListOfAttachmentsInComposerAdapter.getItemPositionByServerId(serverAttachmentId);
                if (position != -1) {
                    Attachment attachment = m_ListOfAttachmentsInComposerAdapter.getItem(position);
                    if (attachment != null) {
                        openFile(attachment);
                    }
                }
            } else if (status == 555) {
                m_ListOfAttachmentsInComposerAdapter.changeItemDownloadingState(localAttachmentId, 0);
            }
        }
    };

    private SyncStatusObserver mSyncStatusObserver = new SyncStatusObserver() {
        @Override
        public void onStatusChanged(int which) {
            mComposerScreenPresenter.syncStatusChanged();
        }
    };

    private IAttachmentItemListener m_AttachmentItemListener = new IAttachmentItemListener() {
        @Override
        public void onOpen(RecyclerView.Adapter adapter, RecyclerView.ViewHolder holder, Attachment attachment) {
            // Opening an attachment needs WRITE_EXTERNAL_STORAGE. When it is missing, the request
            // is tagged with REQUEST_PERMISSION_ON_OPEN_ATTACH so the result can be matched to
            // this action.
            if (ActivityCompat.checkSelfPermission(ComposerActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(ComposerActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_ON_OPEN_ATTACH);
            } else if (mComposerScreenPresenter.getCurrentMessage() != null) {
                mComposerScreenPresenter.openAttachment(holder, attachment,
                        mComposerScreenPresenter.getCurrentMessage().getMessageId());
            }
        }

        @Override
        public void onCancel(RecyclerView.Adapter adapter, RecyclerView.ViewHolder holder, Attachment attachment) {
            mComposerScreenPresenter.onCancelLoadingAttachment(attachment);
        }

        @Override
        public void onRetry(RecyclerView.Adapter adapter, RecyclerView.ViewHolder holder, Attachment attachment) {
            mComposerScreenPresenter.onRetryLoadingAttachment(attachment);
        }

        @Override
        public void onRemove(RecyclerView.Adapter adapter, RecyclerView.ViewHolder holder, Attachment attachment) {
            mComposerScreenPresenter.onRemoveAttachment(attachment);
        }
    };

    @Override
    public void updateUIAfterAttachmentWasCanceled() {
        // The container is hidden only when no attachments remain. The title, the action bar
        // buttons and the list are refreshed either way.
        if (!mComposerScreenPresenter.isHasAttachments()) {
            hideAttachmentsContainer();
        }
        updateAttachmentsTitle();
        onSetEnabledActionBarButtons();
        m_ListOfAttachmentsInComposerAdapter.notifyDataSetChanged();
    }

    private void hideAttachmentsContainer() {
        m_AttachmentsContainerLinearLayout.setVisibility(LinearLayout.GONE);
    }

    private Intent m_ResultIntent = new Intent(); // Intent with Result code
    private Intent m_LoginBeforeActionIntent = null; // Intent With actual Code

    private int m_nTargetHeight = -1;

    private boolean m_bIsInSearchMessage        = false;

    private Thread m_LoadAttachments = null;
    private DiscardDraftAsyncTask mDiscardDraftAsyncTask;
    private LoadDraftAsyncTask mLoadDraftAsyncTask;
    private RemoveOldDraftAsyncTask mRemoveOldDraftAsyncTask;
    private IRteController mRteController;

    /**
     * These literal markers are matched in view-intent data to split out the subject and the body.
     * The body key includes its leading "&".
     */
    private static final String KEY_FOR_ACTION_VIEW_SUBJECT = "subject=";
    private static final String KEY_FOR_ACTION_VIEW_BODY    = "&body=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_composer);
        getDataFromIntent();
        mComposerScreenPresenter = new ComposerScreenPresenter(this, new ComposerScreenModel(), this);

        // The keyword lists are read from string resources, so they follow the device language.
        // They must be filled before any text is checked against them.
        ARRAY_LIST_WORDS_ATTACHED_WARNING = new String[]{
                getString(R.string.detect_attachment_attached),
                getString(R.string.detect_attachment_attaching),
                getString(R.string.detect_attachment_attachment),
                getString(R.string.detect_attachment_enclosed),
        };

        ARRAY_LIST_WORDS_HIGH_URGENCY = new String[]{
                getString(R.string.detect_high_urgency_urgent),
                getString(R.string.detect_high_urgency_critical),
                getString(R.string.detect_high_urgency_imperative),
                getString(R.string.detect_high_urgency_important),
                getString(R.string.detect_high_urgency_time_sensitive),
                getString(R.string.detect_high_urgency_high_priority),
                getString(R.string.detect_high_urgency_top_priority),
                getString(R.string.detect_high_urgency_crucial),
                getString(R.string.detect_high_urgency_serious),
                getString(R.string.detect_high_urgency_warning),
                getString(R.string.detect_high_urgency_hazardous),
                getString(R.string.detect_high_urgency_emergency),
                getString(R.string.detect_high_urgency_significant),
        };

        curAccount = accountEngine.getCurrentAccount();

        // Without a current account, the screen stops here, before initActivity and any permission
        // handling.
        if (null == curAccount) {
            return;
        }

        // The colour picker is reset on every create, so colours chosen in an earlier composer do
        // not carry over.
        ColorPickerDialog.resetColors(this);

        mComposerScreenPresenter.checkIsContactUsMode(getIntent());

        initActivity();

        // The check is on WRITE_CONTACTS, while the rationale query asks about READ_CONTACTS. Both
        // are requested together with request code 0.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
                // On API 24 and above, if a rationale should be shown, the composer starts at once
                // without asking. Otherwise both permissions are requested, and onCreate() and
                // setListeners() are not run on this path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                        onCreate();
                        setListeners();
                    } else {
                        requestPermissions(
                                new String[]{
                                        Manifest.permission.READ_CONTACTS,
                                        Manifest.permission.WRITE_CONTACTS
                                },
                                0);
                    }
                }
                // API 23 always requests the contact permissions without asking about a rationale
                // first.
                if(Build.VERSION.SDK_INT == Build.VERSION_CODES.M){
                    requestPermissions(
                            new String[]{
                                    Manifest.permission.READ_CONTACTS,
                                    Manifest.permission.WRITE_CONTACTS
                            },
                            0);
                }
            }else{
                onCreate();
                setListeners();
            }

    }

    private void onCreate() {
        // This is the object kept from the previous instance across a configuration change. It is
        // null on a fresh start, and then the incoming intent is processed instead.
        final SaveData savedData = (SaveData) getLastCustomNonConfigurationInstance();

        // With no saved state and no account, the incoming intent is kept in
        // m_LoginBeforeActionIntent so it can be acted on after login.
        if (null == savedData) {
            if (null == curAccount) {
                if (null != incomeIntent) {
                    m_LoginBeforeActionIntent = incomeIntent;
                    startLoginBeforeCompose();
                }

                return;
            }

            processIncomeIntent();

            // Contact suggestions are not searched in contact-us mode.
            if (!mComposerScreenPresenter.isContactUsMode()) {
                mComposerScreenPresenter.searchContacts();
            }

            syncContactsIfNeeded(mComposerScreenPresenter.getCurrentFromAccount());
        } else {
            processSavedData(savedData);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        dismissPopupWindow();

        // The cursor moves to the end of the focused field before the base configuration handling
        // runs. The RTE actions view is then rebuilt against that position.
        if (getCurrentFocusedView() != null) {
            getCurrentFocusedView().setSelection(getCurrentFocusedView().length());
        }

        super.onConfigurationChanged(newConfig);
        // These views can still be null when the screen stopped early in onCreate because there
        // was no current account.
        if(mEmojiconsPopupController!=null){
            mEmojiconsPopupController.hideIfShowed();
        }
        if(m_CustomRTEActionsView!=null){
            m_CustomRTEActionsView.hideActionsList();
        }



        // The RTE is set up again for the new configuration. The focused field is handed to the
        // controller both before and after reInitialize, so the rebuilt actions view and the
        // controller always point at the same EditText.
        setupRTE();

        mRteController.setFocusedEditText(getCurrentFocusedView());
        if (m_CustomRTEActionsView != null) {
            // The last argument tells the actions view whether the focused field currently has any
            // text. It is false when nothing has focus.
            m_CustomRTEActionsView.reInitialize(this, newConfig.orientation ,getCurrentFocusedView() != null && getCurrentFocusedView().length() > 0);
        }
        mRteController.setFocusedEditText(getCurrentFocusedView());

        handleAutocompleteContacts();
    }

    private void handleAutocompleteContacts() {
        // The RTE controller gets the first chance to strip its own invisible symbol, before this
        // method reads the field text.
        mRteController.removeInvisibleSymbol();
        final EditText editText = getCurrentFocusedView();
        if (editText == null) {
            return;
        }

        // drop the last invisible separator left in the focused field
        String text = editText.getText().toString();
        if (text.contains("\u2063")) {
            int index = editText.getText().toString().lastIndexOf("\u2063");

            // An index of 0 is skipped, so a separator that is the very first character stays in
            // place. The branch only runs when the separator was found, so the index is never -1
            // here.
            if (index > 0) {
                // replace() works on the field's own Editable. The cursor then goes back to the
                // spot where the separator was, so the text after it does not shift under the
                // cursor.
                final Editable replacedEditable = editText.getText().replace(index, index + 1, "");

                if (replacedEditable != null) {
                    editText.setText(replacedEditable);
                    editText.setSelection(index);
                }
            }
        }
    }
}
