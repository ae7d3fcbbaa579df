/*
 * Runs the mail composer screen: it builds new messages, replies, reply-alls, forwards, reopened
 * drafts and messages shared from other apps, then saves them as drafts or queues them for
 * sending. onCreate reads the intent and creates the presenter, which holds the current message,
 * the From account and the attachment lists; initActivity wires the views, then
 * processIncomeIntent dispatches on the intent action to the matching process* method. Drafts are
 * written by saveDraftToDB from a 30-second Timer, by a one-shot save scheduled in onStop, and by
 * the save choice in the back-press dialog, with writes bracketed by the M2WAppSettingWrapper DB
 * lock flag. Sending builds the HTML through the rich text controller, fills the Message and hands
 * a CancelableSendOperation to the app-wide send queue with the user's undo delay before finishing
 * with a result intent. On a configuration change the screen state is packed into SaveData and
 * restored by processSavedData.
 */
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
import android.animation.ValueAnimator;
import android.content.ContentResolver;
import android.content.IntentFilter;
import android.view.ViewGroup;
import com.norlatra.MenuData.MenuItem;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.Services.AttachmentDownloaderService;
import com.norlatra.Services.AttachmentUploaderService;
import com.norlatra.Services.BackgroundOperation;
import com.norlatra.ToolsAndConstants.StorageUtils;
import com.norlatra.ToolsAndConstants.BuildConstants;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.utils.AnimatorUtils;
import java.util.List;
import java.util.TimerTask;
import android.text.TextUtils;
import android.widget.Toast;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Folder;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WAppSettingWrapper;
import com.norlatra.callback.IHtmlReadyCallback;
import com.norlatra.utils.Log;
import com.norlatra.utils.MessagesUtils;
import java.util.ArrayList;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import com.norlatra.utils.KeyboardUtils;
import android.content.SharedPreferences;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import androidx.appcompat.app.AlertDialog;
import com.norlatra.Dialogs.ListSingleChoiceDialog;
import com.norlatra.Listeners.DisableRteActionViewListener;
import com.norlatra.Listeners.RteAppearActionsViewListener;
import com.norlatra.Model.M2WDriveAttachmentDialogModel;
import com.norlatra.Model.Signature;
import com.norlatra.ToolsAndConstants.AppLocker;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.AttachmentsListDividerItemDecoration;
import com.norlatra.ItemAnimation.WithoutItemChangesAnimator;
import com.norlatra.Model.AppDataEngine.AttachmentEngine;
import com.norlatra.ToolsAndConstants.ComposeUtils;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.controller.rte.EditTextRteController;
import com.norlatra.utils.AttachmentUtils;
import android.os.Environment;
import android.text.InputFilter;
import android.text.InputType;
import androidx.core.view.ViewCompat;
import com.norlatra.Listeners.BaseViewPropertyAnimatorListener;
import com.norlatra.ToolsAndConstants.HTMLUtils;
import com.norlatra.utils.ToastUtils;
import java.io.File;
import android.content.ClipData;
import androidx.annotation.NonNull;
import com.norlatra.Wrappers.DBWrappers.EmailAliasDBWrapper;
import java.io.IOException;
import java.util.Collections;
import android.net.MailTo;
import com.norlatra.errors.MessageDoesNotExistsException;
import com.norlatra.errors.NoAccountException;
import com.norlatra.errors.NoInternetException;
import com.norlatra.errors.NotFoundMessageException;
import rx.Subscriber;
import com.norlatra.Dialogs.MoveToDialog;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.sendmessage.CancelableSendOperation;
import com.norlatra.sendmessage.SendMessageQueue;
import android.content.ClipboardManager;
import android.widget.AdapterView;
import com.norlatra.Adapters.DialogRecipientAdapter;
import com.norlatra.errors.NotEnoughStorageException;
import com.norlatra.Adapters.ComposerFromFieldAdapter;
import com.norlatra.Dialogs.CommonListSingleChoiceDialog;
import com.norlatra.Listeners.OnAllItemClickListener;
import com.norlatra.Listeners.RTEActionsViewListener;
import com.norlatra.Listeners.RTEGoneActionsViewListener;
import com.norlatra.Model.DisplayModel.ComposerFromFieldItem;
import com.norlatra.Model.PreProcessedAttachment;
import android.accounts.AccountManager;
import com.norlatra.Wrappers.DBWrappers.BaseMessageDBWrapper;
import com.norlatra.Wrappers.DBWrappers.SearchMessageDBWrapper;

/**
 * Composer activity
 *
 */
public class ComposerActivity extends BasicsActivity
        implements M2WDriveSelectAttachmentsDialog.IM2WDriveSelectAttachmentsDialogCallback,
        View.OnClickListener, CustomActionBar.OnActionBarEventListener, TokenCompleteTextView.TokenListener,
        CompoundButton.OnCheckedChangeListener, GetRTLStatus, IComposerActivityCallBack, ITokenCompleteCallback,
        IComposerScreenView, AttachmentController.IAttachmentControllerCallback,
        EmojiconsPopupController.IChangeIconCallback, KeyboardListener.IKeyboardCallback,
        SelectableAlertEmpty.ICallback, View.OnFocusChangeListener {

    private static final String TAG = "ComposerActivity";

    /**
     * Holds the same text as the SharedPreferences file name that the delivery-receipt notice in
     * onAction opens by its literal value, so both must change together.
     */
    public static final String ALERT_NOTIFICATIONS_STORE = "alert_notifications";

    /**
     * Permission request codes 1 to 7 match the case labels in onRequestPermissionsResult, where
     * each granted code repeats the action that needed the permission; code 0 is used for the
     * contacts request made from onCreate.
     */
    public static final int REQUEST_PERMISSION_ON_ATTACH_FILE = 1;
    public static final int REQUEST_PERMISSION_ON_SNAP_PHOTO = 2;

    /**
     * Activity request codes for the camera and file pickers; skipLockerScreen compares the same
     * three literal values, so a change here has to be made there too.
     */
    public static final int PICK_IMAGE_FROM_CAMERA_REQUEST_CODE = 222; // unique id for this

    public static final int PICK_VIDEO_FROM_CAMERA_REQUEST_CODE = 333; // unique id for this

    public static final int PICK_FILES_REQUEST_CODE = 444; // unique id for this

    public static final int REQUEST_PERMISSION_ON_CAPTURE_VIDEO = 3;

    public static final int REQUEST_PERMISSION_ON_ATTACH_M2W_DRIVE_FILE = 4;
    public static final int REQUEST_PERMISSION_ON_OPEN_ATTACH = 5;
    public static final int REQUEST_PERMISSION_ON_SHARE_FILE = 6;
    /**
     * Used when a single shared stream needs the write permission; processActionSendIntent keeps
     * the URI in mCurSendToAttachUri so the permission result can attach it later.
     */
    private static final int REQUEST_PERMISSION_ON_SEND_TO_ATTACH_FILE = 7;

    // Activity caller param codes
    public static final String EXTRA_SENDER_MENU_SEND_MAIL_CODE      = "EXTRA_SENDER_MENU_SEND_MAIL_CODE";
    /**
     * Set to true on every exit that saves, sends or discards a draft (draftSaved, removeOldDraft,
     * createResultIntentAndFinishActivity and the discard choice of the back-press dialog), so the
     * caller can tell that the draft list changed.
     */
    public static final String EXTRA_KEY_NEW_DRAFT_IS_DEL      = "EXTRA_KEY_NEW_DRAFT_IS_DEL";
    public static final String EXTRA_KEY_NEW_RECIPIENTS_EMAILS = "EXTRA_KEY_NEW_RECIPIENTS_EMAILS";
    // In FAQ
    public static final String EXTRA_KEY_IS_FAQ_INTENT = "EXTRA_KEY_IS_FAQ";

    /**
     * The same strings appear as literals in the switch of processIncomeIntent and
     * updateUIAfterLoadingMessage and in the reply/forward check of initActivity, so renaming a
     * constant does not rename those cases.
     */
    public static final String EXTRA_ACTION_TYPE_OPEN_DRAFTS = "EXTRA_ACTION_TYPE_OPEN_DRAFTS";
    public static final String EXTRA_ACTION_TYPE_REPLY       = "EXTRA_ACTION_TYPE_REPLY";
    public static final String EXTRA_ACTION_TYPE_REPLY_ALL   = "EXTRA_ACTION_TYPE_REPLY_ALL";
    public static final String EXTRA_ACTION_TYPE_FORWARD     = "EXTRA_ACTION_TYPE_FORWARD";
    public static final String EXTRA_KEY_LIST_ATTACH   = "EXTRA_KEY_LIST_ATTACH";

    /**
     * Extras read from the incoming intent; EXTRA_KEY_MESSAGE_ID names the message being replied
     * to, forwarded or reopened, and EXTRA_KEY_IS_SEARCH_MESSAGE selects the search cache and
     * SearchMessageDBWrapper instead of the regular message store.
     */
    public static final String EXTRA_KEY_MESSAGE_ID = "EXTRA_KEY_MESSAGE_ID";
    public static final String EXTRA_KEY_EMAIL_FROM = "EXTRA_KEY_EMAIL_FROM";
    public static final String EXTRA_KEY_IS_SEARCH_MESSAGE = "EXTRA_KEY_IS_SEARCH_MESSAGE";

    public static final String EXTRA_KEY_TITLE = "EXTRA_KEY_TITLE";
    public static final String EXTRA_REQUEST_CODE = "EXTRA_REQUEST_CODE";
    public static final String EXTRA_KEY_MESSAGE_QR_TEXT = "EXTRA_KEY_MESSAGE_QR_TEXT";
    /**
     * createResultIntentAndFinishActivity stores a millisecond timestamp under this key, and
     * EXTRA_KEY_EMAIL_FROM and EXTRA_KEY_NEW_RECIPIENTS_EMAILS next to it.
     */
    public static final String EXTRA_KEY_CANCELABLE_OPERATION_ID = "EXTRA_KEY_CANCELABLE_OPERATION_ID";

    /**
     * Priority values stored on the Message; the rest of the file compares against the literals 1L
     * and 2L rather than these names.
     */
    public static final long NORMAL_PRIORITY = 1;
    public static final long HIGH_PRIORITY   = 2;

    /**
     * Both arrays are filled from string resources in onCreate; the attachment words are searched
     * as plain substrings of the lowercased body on send, the urgency words as whole words in the
     * subject by autoDetectHighUrgency.
     */
    private String[] ARRAY_LIST_WORDS_ATTACHED_WARNING;
    private String[] ARRAY_LIST_WORDS_HIGH_URGENCY;

    /**
     * Taken from AccountEngine; in all-accounts mode getDataFromIntent and processIncomeIntent
     * replace it with the oldest account so the composer always works against one real mailbox.
     */
    private Account curAccount;

    //region UI Fields
    private CustomScrollView m_ScrollView = null;
	/*
	 * Views
	 */
    private CustomActionBar m_ActionBar = null;

    /**
     * Subject input; its text is compared with m_strBaseSubject on back press and with
     * m_strAutoSaveBaseSubject on each autosave to decide whether anything changed.
     */
    private EditText mSubjectEditText                             = null;
    /*
    * Autocompletion To input
    * */
    private ContactsAutocompleteView m_ToEditText   = null;
    /*
    * Autocompletion To input counter
    * */
    private TextView m_CounterToEditText         = null;
    /*
     * Autocompletion CC input
     * */
    private ContactsAutocompleteView m_CCEditText   = null;
    /*
     * Autocompletion CC input counter
     * */
    private TextView m_CounterCCEditText         = null;
    /*
     * Autocompletion BCC input
     * */
    private ContactsAutocompleteView m_BCCEditText  = null;
    /*
     * Autocompletion BCC input counter
     * */
    private TextView m_CounterBCCEditText        = null;
    /*
           * From input
           * */
    private TextView m_FromEditText              = null;

    /*
        * Multi-line, EditText Main message
        * */
    private ComposerEditText mMainMsgEditText      = null;

    /**
     * Created in initActivity after setupRTE, because it needs the main, signature and
     * original-message editors that setupRTE looks up.
     */
    private EmojiconsPopupController mEmojiconsPopupController;

    /**
     * Signature and quoted-original editors; generateCurrentEditableText appends their text after
     * the main body when building the draft or send snapshot.
     */
    private ComposerEditText mSignatureEditText       = null;
    private ComposerEditText mOriginalMsgEditText     = null;
    /*
    *
    *   RTE Actions:
    * */
    private CustomRTEActionsView m_CustomRTEActionsView                      = null;
    /**
     * Main container linear layout
     */
    private LinearLayout         m_MainContainerLinearLayout              = null;

    /**
     * Containers of the header rows; scrollToViewPosition and scrollToInputViewBottom scroll to
     * these containers rather than to the inputs themselves.
     */
    private LinearLayout         m_FromInputContainerLinearLayout          = null;
    private LinearLayout         m_ToInputContainerLinearLayout            = null;
    private LinearLayout         m_CcInputContainerLinearLayout            = null;
    private LinearLayout         m_BccInputContainerLinearLayout           = null;
    /**
     * linear layout where subject, from and to inputs are placed
     */
    private LinearLayout         m_SubjectInputContainerLinearLayout       = null;
    /**
     * Show/Hide Header Fields (to, cc, bcc)
     */
    private ImageButton          m_ShowHideHeaderButton                    = null;
    /**
     * Switch message priority: Normal, High
     */
    private ImageButton          m_SwitchPriorityButton                    = null;
    /**
     * View for displaying progress indicator
     */
    private FrameLayout          m_FrameLayoutProgressContainer            = null;

    /**
     * Root layout; its measured height is used in setupRTE and showFullHeader to give the main
     * container a minimum height taller than the visible area.
     */
    private LinearLayout         m_rootLinearLayout                       = null;
    /**
     * Text watchers that feed typed text into the matching suggestion adapter's filter and scroll
     * the page when a recipient field gains or loses a line; they exist only outside contact-us
     * mode.
     */
    private AutoCompleteTextWatcher m_AutoCompleteTextWatcherTO                  = null;
    private AutoCompleteTextWatcher m_AutoCompleteTextWatcherCC                  = null;
    private AutoCompleteTextWatcher m_AutoCompleteTextWatcherBCC                 = null;
    /**
     * Suggestion adapters for the three recipient fields; they stay null in contact-us mode, which
     * is why setContacts checks each one before use.
     */
    private ListOfContactSuggestionsAdapter      m_AdapterTO = null;
    private ListOfContactSuggestionsAdapter      m_AdapterCC = null;
    private ListOfContactSuggestionsAdapter      m_AdapterBCC = null;
    /**
     * Attachment strip: the outer container is shown once any attachment exists, and the frame
     * below the title is the part that showAllAttachments animates open and closed.
     */
    private LinearLayout m_AttachmentsContainerLinearLayout = null;
    private LinearLayout          m_AttachmentsTitleContainerLinearLayout = null;
    private ImageButton m_ShowAllAttachmentsButton = null;
    private TextView m_AttachmentsTitleTextView = null;
    private RecyclerView m_AttachmentsListRecyclerView = null;
    private FrameLayout           m_ViewAttachmentsListComposerActivityFrameLayout = null;
    /**
     * Adapter of the horizontal attachment list; upload and download progress broadcasts update
     * its items by local or server id.
     */
    private ListOfAttachmentsInComposerAdapter m_ListOfAttachmentsInComposerAdapter = null;
    private ProgressWheel m_UpdateAttachmentsProgress = null;

    /**
     * Edit and delete actions shown over the quoted original; originalMessageControllers shows or
     * hides them together with mOriginMessageView.
     */
    private TextView mDeleteOrigin;
    private TextView mEditOrigin;
    private RelativeLayout mOriginActionRelativeLayout;
    /**
     * Shows the quoted original as HTML; initWebView routes every link tap in it to
     * overrideUrlLoading.
     */
    private WebView mOriginMessageView;
    private ProgressWheel m_AttachmentProgressProgressBar = null;
    //endregion

    private DialogFragment mShowedDialogFragment;
    /**
     * URI of a single stream shared to the composer, kept between the permission request with code
     * 7 and its result.
     */
    private Uri mCurSendToAttachUri;
    /**
     * Loads a reply target whose body is not downloaded yet; destroyLoadMessageUseCase releases it
     * before a new load and in onStop.
     */
    private LoadMessageUseCase mLoadMessageUseCase;

    /**
     * The message being replied to or forwarded; null for new messages and drafts, which is what
     * several checks use to tell the cases apart.
     */
    private Message m_RepliedOrForwardedMessage = null;

    /**
     * Interrupted and cleared in onStop if set.
     */
    private Thread m_SyncContactsAsync = null;

	/*
	 * Private variables
	 */
    private Editable currentEditableTextFromComposer;

    /**
     * The intent that started the screen, or the saved pre-login intent once processIncomeIntent
     * swaps it in.
     */
    private Intent incomeIntent;

    /**
     * Autosave timer: onResume schedules a 30-second repeating save, onStop replaces it with a
     * one-shot save, and every path that leaves the screen cancels it first so a tick cannot save
     * after the user has sent or discarded.
     */
    private Timer       m_MessageSaveTimer = null;
    private BroadcastReceiver m_receiverMsg = null;
    /**
     * Current priority, 1 for normal and 2 for high; setPriorityStatus keeps the button icon in
     * step with it.
     */
    private long m_nCurrentPriorityStatus = NORMAL_PRIORITY; // set normal priority by def
    /**
     * Id of the last draft row written by saveDraftToDB, also kept across configuration changes
     * through SaveData.
     */
    private String      m_strCurrentMessageIdForDb        = null;
    /**
     * Set by saveDraft and cleared by draftSaved; if the screen is resumed while it is still true,
     * onResume starts the same save again.
     */
    private boolean     m_bIsSavedDraft                   = false;
    /**
     * Starts at 0, the value of RESULT_CANCELED; createResultIntentAndFinishActivity raises it to
     * RESULT_OK only when a reply or forward was sent.
     */
    private int         m_nResultCode = 0;
    /**
     * Same 30 000 ms interval that onResume passes as literals to the autosave schedule.
     */
    private static final long TIME_DELAY_FOR_SAVE_MESSAGE       = 30000;
    /**
     * Numbers of recipient tokens collapsed out of view in each field, reported by
     * updateCountHiddenSpans; with the header collapsed the To counter adds the CC and BCC token
     * counts to its own.
     */
    private int         m_CountHidenSpansTo =0;
    private int         m_CountHidenSpansCC=0;
    private int         m_CountHidenSpansBCC=0;

    // MVP
    private IComposerScreenPresenter mComposerScreenPresenter;
    /**
     * Alias chosen as sender; an alias id of -1 stands for the account's own address and is not
     * written into the message.
     */
    private EmailAlias            m_SelectedFromEmailAlias                   = null;

    /**
     * Address of the account the message was started from, copied into the message's
     * original-account field on save and send.
     */
    private String m_strOriginAccountEmail = "";
    /**
     * m_strBaseFromEmail, m_strBaseSubject and m_strBaseBodyText describe the message as opened;
     * onBackPressed compares the fields with them to decide whether to close silently or ask about
     * the draft.
     */
    private String m_strBaseFromEmail = "";
    private String m_strBaseSubject = "";
    private String m_strBaseBodyText = "";
    /**
     * Snapshot of subject and plain body at the last autosave; saveDraftToDB compares against it
     * and refreshes it each time it writes.
     */
    private String m_strAutoSaveBaseSubject = "";
    private String m_strAutoSaveBaseBodyText = "";
    /**
     * Id of the draft opened through EXTRA_ACTION_TYPE_OPEN_DRAFTS.
     */
    private String m_strDraftsId = null;
    /**
     * Subject text just before the current edit, set in beforeTextChanged and compared in
     * onTextChanged to detect a real change.
     */
    private String mOldText = "";
    /**
     * Becomes true once the user taps the priority button; autoDetectHighUrgency then leaves the
     * priority alone for the rest of the session.
     */
    private boolean m_bIsManualChangeStatus = false;
    /**
     * True while the CC and BCC rows are shown; the To counter and its click handler read it to
     * decide what the "+N" badge counts.
     */
    private boolean bHeaderState = false;
    /**
     * Remembers whether the user already agreed to send without a subject, so
     * alertEmptyPositiveButton can resume sendMessage with the same choice.
     */
    private boolean booleanbIsSendWithoutSubject = false;
    private AccountEngine accountEngine = new AccountEngine();
    /**
     * Token the user tapped and a tag for the field it came from ("TOComposer", "CCComposer" or
     * "BCCComposer"), both read later by the recipient menu in clicked.
     */
    private Object currentRecepient = null;
    private String m_strAction = "";
    private String sView = "";
    /**
     * Handle returned by ContentResolver.addStatusChangeListener in onStart; onBackPressed and
     * onStop pass it to removeStatusChangeListener.
     */
    private Object mHandleSyncState = null;

    /**
     * The action bar's Up button goes through the same draft checks as the system back button.
     */
    private View.OnClickListener m_OnUpButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };

    /**
     * Upload progress broadcasts from AttachmentUploaderService; the presenter turns them into
     * adapter updates through changeItemUploadingState.
     */
    private BroadcastReceiver m_UploadingAttachmentsProcessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            mComposerScreenPresenter.uploadAttachmentProcessChanged(intent);
        }
    };

    /**
     * Download progress broadcasts from AttachmentDownloaderService, matched to list items by
     * local id; each status value sets a different downloading state on the item, and the status
     * 444 case also opens the file by its server id.
     */
    private BroadcastReceiver m_DownloadingAttachmentsProcessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras fall back to -1, so an unknown status matches no branch and the
            // broadcast is ignored.
            long localAttachmentId = intent.getLongExtra("LOCAL_ATTACHMENT_ID", -1L);
            int status = intent.getIntExtra("ATTACHMENT_STATUS", -1);
            String serverAttachmentId = intent.getStringExtra("SERVER_ATTACHMENT_ID");

            if (status == 111) {
                if (m_ListOfAttachmentsInComposerAdapter != null) {
                    m_ListOfAttachmentsInComposerAdapter.changeItemDownloadingState(localAttachmentId, 8);
                }
            } else if (status == 222) {
                int progress = intent.getIntExtra("PROGRESS_IN_PERCENTS", 0);
                if (m_ListOfAttachmentsInComposerAdapter != null) {
                    m_ListOfAttachmentsInComposerAdapter.changeItemDownloadingState(localAttachmentId, 1, progress);
                }
            } else if (status == 333) {
                // When the broadcast names the file the toast says that file could not be
                // downloaded; otherwise the generic no-connection text is used.
                String fileName = intent.getStringExtra("PROCESS_ATTACHMENT_FILE_NAME");
                m_ListOfAttachmentsInComposerAdapter.changeItemDownloadingState(localAttachmentId, 7);
                String message = fileName != null
                        ? getString(R.string.toast_cant_download_file, fileName)
                        : BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR,
                        Mail2WorldApplication.getAppContext());
                showToast(message, 0);
            } else if (status == 444) {
                m_ListOfAttachmentsInComposerAdapter.changeItemDownloadingState(localAttachmentId, 2);
                // getItemPositionByServerId returns -1 when the attachment left the list while
                // downloading, in which case nothing is opened.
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

    /**
     * Registered in onStart for pending and active sync changes; every change asks the presenter
     * to react.
     */
    private SyncStatusObserver mSyncStatusObserver = new SyncStatusObserver() {
        @Override
        public void onStatusChanged(int which) {
            mComposerScreenPresenter.syncStatusChanged();
        }
    };

    /**
     * Callbacks from the attachment list items, all forwarded to the presenter.
     */
    private IAttachmentItemListener m_AttachmentItemListener = new IAttachmentItemListener() {
        @Override
        public void onOpen(RecyclerView.Adapter adapter, RecyclerView.ViewHolder holder, Attachment attachment) {
            // Opening needs external storage write access; if missing, the permission is requested
            // with code 5, whose result only toasts on denial, so the user taps the attachment
            // again after granting.
            if (ActivityCompat.checkSelfPermission(ComposerActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(ComposerActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_ON_OPEN_ATTACH);
            } else if (mComposerScreenPresenter.getCurrentMessage() != null) {
                mComposerScreenPresenter.openAttachment(holder, attachment,
                        mComposerScreenPresenter.getCurrentMessage().getMessageId());
            }
        }

        // Cancel, retry and remove are passed straight to the presenter, which updates its lists
        // and calls back into this view.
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

    /**
     * Called by the presenter after an attachment was cancelled: hides the strip when none remain,
     * refreshes the title and re-evaluates the send and attach buttons.
     */
    @Override
    public void updateUIAfterAttachmentWasCanceled() {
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

    /**
     * Result intent shared by all exit paths; they add extras to this one instance before
     * setResult.
     */
    private Intent m_ResultIntent = new Intent(); // Intent with Result code
    /**
     * When the user had to sign in first, the original intent is stored here and
     * processIncomeIntent uses it in place of the login result intent.
     */
    private Intent m_LoginBeforeActionIntent = null; // Intent With actual Code

    /**
     * Full height of the attachment frame, measured on the first close; -1 until then, and
     * showAllAttachments animates between 0 and this value.
     */
    private int m_nTargetHeight = -1;

    /**
     * Set from EXTRA_KEY_IS_SEARCH_MESSAGE; getCurrentDBWrapper and the reply loading pick the
     * search store when true.
     */
    private boolean m_bIsInSearchMessage        = false;

    /**
     * Interrupted in onDestroy if set.
     */
    private Thread m_LoadAttachments = null;
    /**
     * Background tasks for discarding, loading and removing drafts; each cancel method unbinds
     * before cancelling and all three are cancelled in onStop.
     */
    private DiscardDraftAsyncTask mDiscardDraftAsyncTask;
    private LoadDraftAsyncTask mLoadDraftAsyncTask;
    private RemoveOldDraftAsyncTask mRemoveOldDraftAsyncTask;
    /**
     * Rich text controller over the main, signature and original editors; setupRTE creates a new
     * one each time it runs, including on every configuration change.
     */
    private IRteController mRteController;

    /**
     * Same markers as the literals used to cut subject and body out of a view URI in
     * processActionViewIntent.
     */
    private static final String KEY_FOR_ACTION_VIEW_SUBJECT = "subject=";
    private static final String KEY_FOR_ACTION_VIEW_BODY    = "&body=";

    /**
     * Order matters: the intent is read before the presenter is created, and the presenter must
     * exist before initActivity because setupInputs and setupRTE query it for contact-us mode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_composer);
        getDataFromIntent();
        mComposerScreenPresenter = new ComposerScreenPresenter(this, new ComposerScreenModel(), this);

        // Built from string resources at start so the words follow the device language.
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

        // Without a signed-in account the screen only starts the login flow; initActivity,
        // setListeners and processIncomeIntent then run from onActivityResult for request 800.
        curAccount = accountEngine.getCurrentAccount();

        if (null == curAccount) {
            // ask to sign in first; the result (800) sets the screen up
            startLoginBeforeCompose();
            return;
        }

        // Resets the colour choices of the text colour picker for this composing session.
        ColorPickerDialog.resetColors(this);

        // Must run before initActivity, since setupInputs locks the To field to the support
        // address in contact-us mode.
        mComposerScreenPresenter.checkIsContactUsMode(getIntent());

        initActivity();

        // Contacts access is checked before the screen finishes setting up: if it is granted,
        // setup continues here; otherwise it continues from onRequestPermissionsResult with code
        // 0, which proceeds whatever the user chose.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // On API 24 and later, when the system advises showing a rationale the screen
                    // proceeds without asking again; otherwise both contacts permissions are
                    // requested.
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
                // On API 23 the request is made without the rationale check.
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

    /**
     * Second half of setup, run once contacts access has been settled. A retained SaveData means a
     * configuration change, and the earlier state is restored; otherwise the incoming intent is
     * processed, contact suggestions are searched (not in contact-us mode) and a contact sync is
     * requested for the From account.
     */
    private void onCreate() {
        final SaveData savedData = (SaveData) getLastCustomNonConfigurationInstance();

        if (null == savedData) {
            // Without an account the incoming intent is kept as the pre-login intent and the login
            // screen is started, so the action survives the sign-in.
            if (null == curAccount) {
                if (null != incomeIntent) {
                    m_LoginBeforeActionIntent = incomeIntent;
                    startLoginBeforeCompose();
                }

                return;
            }

            processIncomeIntent();

            if (!mComposerScreenPresenter.isContactUsMode()) {
                mComposerScreenPresenter.searchContacts();
            }

            syncContactsIfNeeded(mComposerScreenPresenter.getCurrentFromAccount());
        } else {
            processSavedData(savedData);
        }
    }

    /**
     * The popup, emoji pane and RTE action list are closed first because they are sized for the
     * old orientation; setupRTE then builds a fresh controller and the action view is
     * re-initialised for the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        dismissPopupWindow();

        // Moving the cursor to the end of the focused field keeps the selection inside the text
        // when the layout changes.
        if (getCurrentFocusedView() != null) {
            getCurrentFocusedView().setSelection(getCurrentFocusedView().length());
        }

        super.onConfigurationChanged(newConfig);
        if(mEmojiconsPopupController!=null){
            mEmojiconsPopupController.hideIfShowed();
        }
        if(m_CustomRTEActionsView!=null){
            m_CustomRTEActionsView.hideActionsList();
        }



        setupRTE();

        // The new controller gets the focused editor both before and after reInitialize, so it
        // targets the right field whichever order the action view uses it in.
        mRteController.setFocusedEditText(getCurrentFocusedView());
        if (m_CustomRTEActionsView != null) {
            m_CustomRTEActionsView.reInitialize(this, newConfig.orientation ,getCurrentFocusedView() != null && getCurrentFocusedView().length() > 0);
        }
        mRteController.setFocusedEditText(getCurrentFocusedView());

        // Clears the invisible separator the recipient fields may have left behind during the
        // rotation.
        handleAutocompleteContacts();
    }

    private void handleAutocompleteContacts() {
        mRteController.removeInvisibleSymbol();
        final EditText editText = getCurrentFocusedView();
        if (editText == null) {
            return;
        }

        // drop the last invisible separator left in the focused field
        String text = editText.getText().toString();
        if (text.contains("\u2063")) {
            int index = editText.getText().toString().lastIndexOf("\u2063");

            if (index > 0) {
                final Editable replacedEditable = editText.getText().replace(index, index + 1, "");

                if (replacedEditable != null) {
                    editText.setText(replacedEditable);
                    editText.setSelection(index);
                }
            }
        }
    }

	/**
	 * Opens the splash screen in login-before-compose mode; onActivityResult with code 800
	 * finishes setup on success or closes the composer when cancelled.
	 */
	private void startLoginBeforeCompose() {
		Intent intent = new Intent(this, SplashScreenActivity.class);
		intent.setAction("ACTION_LOGIN_BEFORE_COMPOSE");
		startActivityForResult(intent, 800);
	}

	/**
	 * Each code retries the action that needed the permission. The checks read grantResults[0]
	 * only when the array is non-empty, so an empty result (an interrupted request) takes the else
	 * branch and retries the action.
	 */
	@Override
	public void onRequestPermissionsResult(final int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			// Contacts request from onCreate: setup continues whether or not the permission was
			// granted.
			case 0:
				onCreate();
				setListeners();
				break;

			case 1:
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

			// Opening an attachment is not retried after a grant; the user has to tap it again.
			case 5:
				if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					showToast(getResources().getString(R.string.activity_composer_open_attach_file_permission_denied), 1);
				}
				break;

			// Sharing into the composer: without storage access the screen cannot attach the
			// streams, so it closes; with access the original share intent is processed again.
			case 6:
				if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					Utils.showToast(this, getResources().getString(R.string.activity_composer_open_attach_file_permission_denied), 1);
					finish();
				} else {
					Intent intent_from_file_sharing = getIntent();
					if (intent_from_file_sharing == null) {
						finish();
						break;
					}
					processActionSendMultipleIntent(intent_from_file_sharing);
				}
				break;

			// Attaches the single stream URI stored by processActionSendIntent before it asked for
			// the permission.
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
	 * Restores the screen after a configuration change. initActivity rebuilds the views first,
	 * then the presenter gets back the message, the replied message, the From account and alias,
	 * and both attachment lists are re-added to the adapter.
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

		// Each recipient field is cleared right away but refilled in a post(), so the tokens are
		// added after the rebuilt field has been laid out.
		if (data.arrToRecipients != null) {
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

		// setPriorityStatus(2) shows the "marked high priority" toast again, so a restored
		// high-priority message announces itself after each rotation.
		m_strCurrentMessageIdForDb = data.strCurMsgIdForDb;
		mComposerScreenPresenter.stIsNoShowedLog(true);
		setPriorityStatus(data.nCurPriorityStatus);
		if (getPriorityStatus() == 1L) {
			m_SwitchPriorityButton.setImageResource(R.drawable.composer_normal_priority_mark);
		} else {
			m_SwitchPriorityButton.setImageResource(R.drawable.composer_high_priority_mark);
		}
	}

	/**
	 * Contact sync for the chosen From account, skipped for IMAP accounts and when internal
	 * storage is running out. A synchronizable account gets the sync permission stored as 1 and a
	 * manual, expedited sync; any other account gets the same request with the
	 * "sync_contacts_only_load" extra.
	 */
	private void syncContactsIfNeeded(Account CurrentAccount) {
		if (CurrentAccount != null) {
			if (!CurrentAccount.getIsIMAPAccount()) {
				if (StorageUtils.isInternalStorageSpaceRunningOut()) {
					return;
				}
				// Finds the system account whose name matches the From address; requestSync
				// receives null if no such system account exists.
				final android.accounts.Account localCurrentAccount = getSystemCurrentFromAccount();
				Bundle bundle = new Bundle();
				bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
				bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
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

	/**
	 * One handler for every clickable header view; the four From-related ids all open the sender
	 * chooser.
	 */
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
				// The header counts as collapsed only when both CC and BCC rows are gone; the
				// arrow icon is swapped here and showFullHeader sets it again.
				boolean bIsShowHeader = true;
				if (m_CcInputContainerLinearLayout.getVisibility() == View.GONE && m_BccInputContainerLinearLayout.getVisibility() == View.GONE) {
					((ImageButton) v).setImageResource(R.drawable.dropdown_arrow_up_icon);
				} else {
					((ImageButton) v).setImageResource(R.drawable.dropdown_arrow_icon);
					bIsShowHeader = false;
				}

				showFullHeader(bIsShowHeader);
				break;

			// The To counter shows hidden CC/BCC recipients while the header is collapsed, so with
			// any CC/BCC token present a tap expands the header; otherwise it focuses To and hides
			// the counter.
			case R.id.ContactsCounterToComposerActivity:
				int CCBCCedEdittextCount = m_CCEditText.getObjects().size() + m_BCCEditText.getObjects().size();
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
				// A manual change stops later subject edits from overriding the priority.
				m_bIsManualChangeStatus = true;
				if (getPriorityStatus() == 1L) {
					setPriorityStatus(2L);
				} else {
					setPriorityStatus(1L);
				}
				break;
			// Both actions on the quoted original hide the web view and its action bar; editing
			// also moves the original text into the editable original field.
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

	/**
	 * The parameter is any visibility value, not only GONE; the open-draft and reply paths pass
	 * VISIBLE.
	 */
	private void originalMessageControllers(int gone) {
		mOriginMessageView.setVisibility(gone);
		mOriginActionRelativeLayout.setVisibility(gone);
	}

	/**
	 * Called on scroll start and when a header field gains focus; it does nothing when the message
	 * has no attachments.
	 */
	private void closeAttachments(int nAnimationDuration) {
		if (mComposerScreenPresenter.isHasAttachments()) {
			showAllAttachments(false, nAnimationDuration);
		}
	}

	/**
	 * Opens when the frame is gone or collapsed to height 0, otherwise closes, with a 300 ms
	 * animation.
	 */
	private void openOrCloseAttachments() {
		showAllAttachments(m_ViewAttachmentsListComposerActivityFrameLayout.getVisibility() == View.GONE || m_ViewAttachmentsListComposerActivityFrameLayout.getLayoutParams().height == 0, 300);
	}

	/**
	 * Open animates from 0 to the stored target height and returns early when already open. Close
	 * first learns the target from the measured height if unknown, turns a WRAP_CONTENT height
	 * into that explicit number so the animation has a start value, and skips when the frame is
	 * below the target (already closed or moving). Example: target 240 and current height 240
	 * animate 240 to 0.
	 */
	private void showAllAttachments(boolean show, int nAnimationDuration) {
		FrameLayout layoutViewAttachments = m_ViewAttachmentsListComposerActivityFrameLayout;
		if (show) {
			if (layoutViewAttachments.getLayoutParams().height == m_nTargetHeight) {
				return;
			}

			layoutViewAttachments.getLayoutParams().height = 0;
			layoutViewAttachments.setVisibility(View.VISIBLE);
			showHideAttachmentsAnimation(0, m_nTargetHeight, nAnimationDuration, true);
		} else {
			if (m_nTargetHeight < 1) {
				m_nTargetHeight = layoutViewAttachments.getMeasuredHeight();
			}

			if (layoutViewAttachments.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
				m_ViewAttachmentsListComposerActivityFrameLayout.getLayoutParams().height = m_nTargetHeight;
			}

			if (layoutViewAttachments.getLayoutParams().height < m_nTargetHeight) {
				return;
			}

			showHideAttachmentsAnimation(m_nTargetHeight, 0, nAnimationDuration, false);
		}
	}

	/**
	 * Posted to the handler so the animation starts on the UI thread after pending layout. Each
	 * frame writes the animated value into the frame's layout height and requests layout; on the
	 * last frame the arrow shows the down icon after opening and the up icon after closing.
	 */
	private void showHideAttachmentsAnimation(final int from, final int to, final int duration, final boolean state) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				ValueAnimator valueAnimator = AnimatorUtils.getValueAnimator(from, to, duration);
				valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator valueAnimator) {
						m_ViewAttachmentsListComposerActivityFrameLayout.getLayoutParams().height = (int) valueAnimator.getAnimatedValue();
						m_ViewAttachmentsListComposerActivityFrameLayout.requestLayout();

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

	/**
	 * Tokens are ContactDisplayItem instances; the address is recorded in all three suggestion
	 * adapters and all three fields, so the fields share one view of which addresses are already
	 * used. The send button is re-evaluated first.
	 */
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

	/**
	 * Reverses onTokenAdded for all three adapters and fields.
	 */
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

	/**
	 * Send is enabled only when the recipients validate, every attached file is uploaded and the
	 * total size is within the limit, or always in contact-us mode; attach is enabled only while
	 * the attachment progress wheel is gone.
	 */
	private void onSetEnabledActionBarButtons() {
		// validateFields calls performCompletion on the recipient fields, so this check can turn
		// typed text into tokens as a side effect.
		if ((validateFields() && mComposerScreenPresenter.isAllAttachedFilesUploaded() && mComposerScreenPresenter.isTotalSizeAttached()) || mComposerScreenPresenter.isContactUsMode()) {
			m_ActionBar.setSendButtonEnabled(true);
		} else {
			m_ActionBar.setSendButtonEnabled(false);
		}

		if (m_AttachmentProgressProgressBar.getVisibility() == View.GONE) {
			m_ActionBar.setAttachButtonEnabled(true);
		} else {
			m_ActionBar.setAttachButtonEnabled(false);
		}
	}

	/**
	 * Cancels a pending save timer, which includes the one-shot save that onStop schedules 500 ms
	 * ahead, so returning to the screen quickly skips that save.
	 */
	@Override
	protected void onStart() {
		if (m_MessageSaveTimer != null) {
			m_MessageSaveTimer.cancel();
			m_MessageSaveTimer = null;
		}
		// Pending and active sync events both reach mSyncStatusObserver; the returned handle is
		// kept for removal.
		mHandleSyncState = ContentResolver.addStatusChangeListener(ContentResolver.SYNC_OBSERVER_TYPE_PENDING | ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE, mSyncStatusObserver);
		registerReceiver(m_UploadingAttachmentsProcessReceiver, new IntentFilter(AttachmentUploaderService.INTENT_ACTION_UPLOAD));
		registerReceiver(m_DownloadingAttachmentsProcessReceiver, new IntentFilter(AttachmentDownloaderService.INTENT_ACTION_DOWNLOAD));
		// Lets the presenter restart attachment work after the screen was in the background.
		mComposerScreenPresenter.reloadAttachmentIfNeed();
		super.onStart();
	}

	/**
	 * With a From account and no running timer, a low-storage device gets the alert (which closes
	 * the screen) and returns before the alias update and contact sync; otherwise the repeating
	 * autosave starts.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Account currentAccount = mComposerScreenPresenter.getCurrentFromAccount();
		if (currentAccount != null) {
			if (m_MessageSaveTimer == null) {
				if (StorageUtils.isInternalStorageSpaceRunningOut()) {
					showLowStorageAlert();
					return;
				}

				// The editable is captured here for the resume save below; each timer tick builds
				// a fresh one from the current text.
				currentEditableTextFromComposer = generateCurrentEditableText();
				m_MessageSaveTimer = new Timer();
				// The task runs on the Timer thread and only posts the save to the UI thread,
				// because the save reads views.
				TimerTask o = new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(() -> immediatelySaveDraftToDb());
					}
				};

				// First save after 30 s, then every 30 s; the Timer thread hands each tick to the
				// UI thread.
				m_MessageSaveTimer.schedule(o, 30000, 30000);
			}

			// Each resume refreshes the account's aliases and requests a contact sync;
			// syncContacts does nothing for IMAP accounts.
			BackgroundOperation.updateAccountAliases(currentAccount.getMemberId());
			syncContacts(currentAccount);

			// A save that was started but not reported finished by draftSaved is started again,
			// with the sending flag set when attachments exist.
			if (m_bIsSavedDraft) {
				if (mComposerScreenPresenter.isHasAttachments()) {
					saveDraft(true);
				} else {
					saveDraft(false);
				}
			}
		}
	}

    /**
     * Saves the current draft from the UI thread and optionally shows a toast afterwards.
     * The save is skipped when the presenter reports isSaveDraft() or when subject, plain body and
     * attachments all match the last saved state. The database flag is cleared again on every path
     * that takes it.
     */
    private void saveDraftToDB(final boolean bIsShowToast, final Editable currentEditableText) {
        Log.d("BINDER", "saveDraftToDB");

        // The fields and the editor are read on the UI thread, also when a timer thread calls this;
        // the HTML is built in the background and handed back to the UI thread.
        runOnUiThread(new Runnable() {
            // Runs on the UI thread whatever thread called saveDraftToDB.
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
                // Both conditions are needed: a draft save started through saveDraft sets the
                // presenter's isSaveDraft flag and this autosave stands back while it runs.
                if(!mComposerScreenPresenter.isSaveDraft() && bMustSaveDraft) {

                    // The full HTML is built from the main editor, so focus is moved to it in the
                    // controller before getFullMailHtml.
                    mRteController.setFocusedEditText(mMainMsgEditText);
                    mRteController.getFullMailHtml(currentEditableText, new IHtmlReadyCallback() {
                        @Override
                        public void htmlReady(String html) {

                            // Avoiding messing with the DB in different threads
                            while (M2WAppSettingWrapper.getIsLockedDB(ComposerActivity.this)) {
                            }
                            M2WAppSettingWrapper.setIsLockedDB(ComposerActivity.this, true);

                            // Saving the current text to the base
                            m_strAutoSaveBaseSubject = mSubjectEditText.getText().toString();
                            // The snapshot is taken before the write, so the next timer tick
                            // compares against what is being saved now.
                            m_strAutoSaveBaseBodyText = mRteController.getTextWithoutHtml();

                            MessageEngine messageEngine = new MessageEngine(ComposerActivity.this);
                            Account accountFromEmailAddress = mComposerScreenPresenter.getCurrentFromAccount();
                            if (accountFromEmailAddress == null) {
                                M2WAppSettingWrapper.setIsLockedDB(ComposerActivity.this, false);
                                return;
                            }
                            Account fromAccount = accountFromEmailAddress;

                            // Message
                            Message currentMessage = mComposerScreenPresenter.getCurrentMessage();

                            // The earlier copy of this draft is removed in the background before a
                            // new one is written, so one draft row stays per message.
                            if (currentMessage != null) {
                                // Removing the previously saved message/draft from the DB
                                removeOldDraft(currentMessage.getMessageId());
                            }

                            // Draft session logic: a new message gets a session stamp after the
                            // first save below; a message with a session looks up the saved copy
                            // and reuses its id when that id has the 8-4-4-4-12 form, or gets a
                            // fresh timestamp session; the saved copy is then deleted.
                            if (currentMessage == null) { // If current message is null, create one
                                currentMessage = new Message();
                                setCurrentMessage(currentMessage);

                            } else if (!TextUtils.isEmpty(currentMessage.getOriginalDraftSession())) {
                                Message origMsgSession = messageEngine.getMessageByDraftSession(ComposerActivity.this, currentMessage.getOriginalDraftSession());
                                // Only an id of the form 8-4-4-4-12 word characters is carried
                                // over; any other id leads to a new session stamp.
                                if (origMsgSession != null && origMsgSession.getMessageId().matches("\\w{8}-\\w{4}-\\w{4}-\\w{4}-\\w{12}")) {
                                    currentMessage.setMessageId(origMsgSession.getMessageId());
                                } else { // for old msg without messageId
                                    currentMessage.setOriginalDraftSession(Long.toString(Utils.getCurrentTimeStamp()));
                                }
                                if (origMsgSession != null) {
                                    messageEngine.deleteMessageFromDb(ComposerActivity.this, origMsgSession, fromAccount);
                                }
                            } else {
                                currentMessage.setOriginalDraftSession(Long.toString(Utils.getCurrentTimeStamp()));
                            }


                            // ******************************************************
                            // DRAFTS FOLDER INFO FOR CURRENT fromAccount
                            MailboxEngine mailboxEngine = new MailboxEngine(ComposerActivity.this);
                            // Drafts are stored in the From account's Drafts folder; without one
                            // nothing is saved and the lock is released.
                            Folder draftFolder = mailboxEngine.getDraftsFolderByMemberId(ComposerActivity.this, fromAccount.getMemberId());

                            if (draftFolder == null || draftFolder.getFolderId() == null) {
                                M2WAppSettingWrapper.setIsLockedDB(ComposerActivity.this, false);
                                return;
                            }

                            // The action type is uppercased and NONE is stored as null, so only
                            // real reply, forward or draft types reach the database.
                            String sendActionType = mComposerScreenPresenter.getCurrentSendActionType().toString().toUpperCase();
                            currentMessage.setSendActionType(sendActionType.equalsIgnoreCase(MessageEngine.SendingMessageActionType.NONE.name()) ? null : sendActionType);

                            currentMessage.setHasAttachment(mComposerScreenPresenter.isHasAttachments());
                            currentMessage.setMsgFolderId(draftFolder.getFolderId());
                            currentMessage.setMemberId(fromAccount.getMemberId());
                            currentMessage.setFromEmail(fromAccount.getAccountEmail());
                            currentMessage.setOriginalAccount(getOriginAccountEmail());
                            // Recipients are stored as comma-joined address strings built from the
                            // tokens.
                            currentMessage.setToEmail(getFormattedStringToInput(m_ToEditText.getObjects()));
                            currentMessage.setIsFlagged(false);
                            currentMessage.setCC(getFormattedStringCCBCCInput(m_CCEditText.getObjects()));
                            currentMessage.setBCC(getFormattedStringCCBCCInput(m_BCCEditText.getObjects()));
                            currentMessage.setSubject(mSubjectEditText.getText().toString());
                            currentMessage.setBodyText(mRteController.getTextWithoutHtml());
                            currentMessage.setIsMsgSent(false);

                            String strBodyText = currentMessage.getBodyText();
                            // Preview text: at most 199 characters, trimmed, newlines turned into
                            // spaces and carriage returns dropped. Example: a 250-character body
                            // keeps characters 0 to 198; a 200-character body also keeps 199.
                            if (strBodyText.length() >= 200) {
                                currentMessage.setTrimPartBodyText(strBodyText.substring(0, 199).trim().replaceAll("\n", " ").replaceAll("\r", ""));
                            } else {
                                currentMessage.setTrimPartBodyText(strBodyText.trim().replaceAll("\n", " ").replaceAll("\r", ""));
                            }

                            // The draft text is replaced only when the message already has one.
                            if (!currentMessage.getDraft().isEmpty()) {
                                currentMessage.setDraft(mRteController.getTextWithoutHtml());
                            }

                            currentMessage.setBodyHTML(html);
                            currentMessage.setPriority(getPriorityStatus());
                            // Alias id -1 stands for the account's own address and is not stored.
                            if (getCurrentFromAlias() != null
                                    && getCurrentFromAlias().getAliasId() != -1) {
                                currentMessage.setAlias(getCurrentFromAlias().getAliasId());
                            }
                            // A client message id is generated once and kept on later saves.
                            if (TextUtils.isEmpty(currentMessage.getClientMessageId())) currentMessage.setClientMessageId(MessagesUtils.generateClientMessageId());
                            // Copies are made so the filtering below does not change the
                            // presenter's lists.
                            ArrayList<Attachment> attachedFiles = new ArrayList<>();
                            attachedFiles.addAll(mComposerScreenPresenter.getAttachedFiles());

                            ArrayList<Attachment> driveAttachments = new ArrayList<>();
                            driveAttachments.addAll(mComposerScreenPresenter.getM2WDriveAttachments());

                            // Only uploaded attachments are written. The index steps back after
                            // each removal so the element moved into that slot is checked too;
                            // example [up, pending, pending, up] becomes [up, up].
                            if (mComposerScreenPresenter.isHasAttachments()) {
                                // Keep only uploaded attachments
                                for (int i = 0; i < attachedFiles.size(); i++) {
                                    if (attachedFiles.get(i).getAttachmentUploadingState() != Attachment.ATTACHMENT_STATE_UPLOADED) {
                                        attachedFiles.remove(i);
                                        i--;
                                    }
                                }
                                for (int i = 0; i < driveAttachments.size(); i++) {
                                    if (driveAttachments.get(i).getAttachmentUploadingState() != Attachment.ATTACHMENT_STATE_UPLOADED) {
                                        driveAttachments.remove(i);
                                        i--;
                                    }
                                }
                                // When nothing uploaded remains and there are no original
                                // attachments the draft is stored as a plain message with the
                                // attachment flag cleared.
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

                            // The saved row's id becomes the id used for the database.
                            setCurrentMessageIdForDb(mComposerScreenPresenter.getCurrentMessage().getMessageId());

                            // The toast is posted to the UI thread explicitly because the HTML
                            // callback may not run there.
                            if (bIsShowToast) {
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
            }});
    }

    /**
     * Timer tick entry point: builds a fresh editable from the current fields, without a toast.
     */
    private void immediatelySaveDraftToDb() {
        saveDraftToDB(false, generateCurrentEditableText());
    }

    /**
     * Shown when the attachments exceed the allowed total size.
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
     * Asks for the soft keyboard only if it is not already shown for the view.
     */
    private void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!KeyboardUtils.isKeyboardShown(view)) {
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * Shown when saving or sending while attachments are still uploading.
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

        // The sync listener is removed on every back press, even when the user then stays on the
        // screen.
        if (mHandleSyncState != null) {
            ContentResolver.removeStatusChangeListener(mHandleSyncState);
        }

        Account currentAccount = mComposerScreenPresenter.getCurrentFromAccount();
        // On low storage or without a From account the screen closes without offering to save.
        if (StorageUtils.isInternalStorageSpaceRunningOut() || currentAccount == null) {
            super.onBackPressed();
            return;
        }

        // With the rich text action list open, back only closes the list and brings the keyboard
        // back to the body after 200 ms.
        if (m_CustomRTEActionsView != null && m_CustomRTEActionsView.isActionsListOpened())
        {
            m_CustomRTEActionsView.hideActionsList();

            if (mMainMsgEditText.hasFocus()) {
                mMainMsgEditText.postDelayed(() -> showKeyboard(mMainMsgEditText), 200);
            }
            return;
        }

        // The text snapshot is taken before the keyboard hides; saveDraft later saves this
        // snapshot.
        currentEditableTextFromComposer = generateCurrentEditableText();

        Utils.hideSoftKeyboard(getCurrentFocus(), this);

        // Clears the presenter's stIsNoShowedLog flag, which the delayed save from onStop checks,
        // so that save does not run after this exit.
        mComposerScreenPresenter.stIsNoShowedLog(false);

        final MessageEngine msgEngine = new MessageEngine(this);

        if (currentAccount == null) {
            super.onBackPressed();
            return;
        }

        // The base From address is refreshed to the current account just before the comparisons
        // below.
        m_strBaseFromEmail = currentAccount.getAccountEmail();

        // New messages and reopened drafts (action type DS) take this branch; replies and forwards
        // take the else branch with different rules.
        if (mComposerScreenPresenter.getCurrentMessage() == null || mComposerScreenPresenter.getCurrentSendActionType() == MessageEngine.SendingMessageActionType.DS) {
            // Nothing changed (same subject, same trimmed body, no attachments, and attachments
            // unchanged or still loading behind the progress overlay): the timer is stopped,
            // uploads are cancelled and the screen closes without a prompt.
            if ((m_strBaseFromEmail.equals(currentAccount.getAccountEmail())
                    && (mSubjectEditText == null || mSubjectEditText.getText().toString().equals(m_strBaseSubject))
                    && mRteController.getTextWithoutHtml().trim().equals(m_strBaseBodyText)
                    && !mComposerScreenPresenter.isHasAttachments()
                    && (!mComposerScreenPresenter.isAttachmentsChanged()
                        || m_FrameLayoutProgressContainer.getVisibility() == View.VISIBLE)
                )) {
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

            // With a subject entered, the controller's default spans are applied before the dialog
            // takes focus.
            if (!TextUtils.isEmpty(mSubjectEditText.getText())) {
                mRteController.setDefaultSpans();
            }

            // Three choices: save the draft, discard it, or stay on the screen.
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

                                // A saved session copy that is not marked sent is marked sent
                                // under the DB lock and becomes the current message before the
                                // draft is saved.
                                if (dialogPositiveM != null && dialogPositiveM.getOriginalDraftSession() != null && !dialogPositiveM.getOriginalDraftSession().isEmpty()) {
                                    final Message originalMessageWithNewDsId = msgEngine.getMessageByDraftSession(this, dialogPositiveM.getOriginalDraftSession());
                                    if (originalMessageWithNewDsId != null && !originalMessageWithNewDsId.getIsMsgSent()) {
                                        // wait until no other writer holds the DB lock
                                        while (M2WAppSettingWrapper.getIsLockedDB(this)) {}
                                        M2WAppSettingWrapper.setIsLockedDB(this, true);
                                        originalMessageWithNewDsId.setIsMsgSent(true);
                                        setCurrentMessage(msgEngine.saveMsgToDb(this, originalMessageWithNewDsId, accountEngine.getAccountByMemberId(originalMessageWithNewDsId.getMemberId())));
                                        M2WAppSettingWrapper.setIsLockedDB(this, false);
                                    }
                                }

                                // Saving waits for uploads: pending new attachments show an error,
                                // an over-size total shows the size alert, and otherwise saveDraft
                                // runs with the attachment flag.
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

                            // Discard deletes the stored copy in the background, cancels uploads
                            // of new attachments and closes the screen.
                            case DialogInterface.BUTTON_NEGATIVE:
                                if (m_MessageSaveTimer != null) {
                                    m_MessageSaveTimer.cancel();
                                    m_MessageSaveTimer = null;
                                }

                                if (mComposerScreenPresenter.getCurrentMessage() != null && mComposerScreenPresenter.getCurrentMessage().getMessageId() != null && !mComposerScreenPresenter.getCurrentMessage().getMessageId().isEmpty()) {
                                    msgEngine.setMessageInMovingProcessAndUpdateCounters(ComposerActivity.this, true, null, mComposerScreenPresenter.getCurrentMessage());
                                    msgEngine.deleteMessagesInBackground(this, currentAccount, mComposerScreenPresenter.getCurrentMessage());
                                }

                                if (mComposerScreenPresenter.isHasNewAttachments()) {
                                    mComposerScreenPresenter.cancelUploadAttachmentsAndReleaseIfNeeded();
                                }

                                showToast(getString(R.string.toast_draft_discarded), Toast.LENGTH_LONG);

                                dialog.cancel();
                                finish();
                                break;

                            case DialogInterface.BUTTON_NEUTRAL:
                                dialog.cancel();
                                break;
                        }
                    });
        }
        else{
            // Replies and forwards close silently when nothing changed and the signature and body
            // are both empty, or when the progress overlay is visible; the copy already saved for
            // them is then deleted.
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

                                // Same save rules as for new messages.
                                if (dialogPositiveM.getOriginalDraftSession() != null && !dialogPositiveM.getOriginalDraftSession().isEmpty()) {
                                    final Message originalMessageWithNewDsId = msgEngine.getMessageByDraftSession(this, dialogPositiveM.getOriginalDraftSession());
                                    if (originalMessageWithNewDsId != null && !originalMessageWithNewDsId.getIsMsgSent()) {
                                        // wait until no other writer holds the DB lock
                                        while (M2WAppSettingWrapper.getIsLockedDB(this)) {}
                                        M2WAppSettingWrapper.setIsLockedDB(this, true);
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

                            // Discard deletes the saved session copy, runs DiscardDraftAsyncTask
                            // for the current message and reports the deletion through the result
                            // intent.
                            case DialogInterface.BUTTON_NEGATIVE:
                                if (m_MessageSaveTimer != null) {
                                    m_MessageSaveTimer.cancel();
                                    m_MessageSaveTimer = null;
                                }
                                Message discardedM = mComposerScreenPresenter.getCurrentMessage();
                                if (discardedM.getOriginalDraftSession() != null && !discardedM.getOriginalDraftSession().isEmpty()) {
                                    final Message originalMessageWithNewDsId = msgEngine.getMessageByDraftSession(this, discardedM.getOriginalDraftSession());
                                    msgEngine.setMessageInMovingProcessAndUpdateCounters(ComposerActivity.this, true, null, originalMessageWithNewDsId);
                                    msgEngine.deleteMessagesInBackground(ComposerActivity.this, currentAccount, originalMessageWithNewDsId);
                                }

                                discardDraft();

                                if (mComposerScreenPresenter.isHasNewAttachments()) {
                                    mComposerScreenPresenter.cancelUploadAttachmentsAndReleaseIfNeeded();
                                }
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

    /**
     * Action bar events: send, attach, the overflow menu and the keyboard/emoji switch.
     */
    @Override
    public void onAction(CustomActionBar.ActionEventType eventType) {
        switch (eventType) {
            case SEND: {
                // Default spans are applied first so the text sent has the same formatting as the
                // text checked.
                mRteController.setDefaultSpans();
                if (validateFields() || mComposerScreenPresenter.isContactUsMode()) {

                    // Sending waits until every attached file is uploaded.
                    if (!mComposerScreenPresenter.isAllAttachedFilesUploaded()) {
                        showSaveDraftAlertUnprocessedAttachments();
                        return;
                    }

                    boolean bRepalceAutoDialog = false;
                    // With the auto-detect setting on, any attachment word found as a substring of
                    // the lowercased body, even inside a longer word, counts as a mention.
                    if (M2WUserSettingsWrapper.getIsAutoDetectMissingAttachments(this)) {
                        // check whether the body mentions an attachment
                        String currentBody = mRteController.getTextWithoutHtml().toLowerCase();
                        //we need to check whole array of word variations
                        for (String userWord : ARRAY_LIST_WORDS_ATTACHED_WARNING) {
                            bRepalceAutoDialog = bRepalceAutoDialog || (currentBody.contains(userWord.toLowerCase()));
                        }
                    }

                    // A mention with no attachments asks the user first; only the positive button
                    // sends.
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

                // The attach menu opens only while the total attachment size is within the limit.
                if (mComposerScreenPresenter.isTotalSizeAttached()) {
                    onShowAttachOverflowMenu();
                } else {
                    showBigAttachmentSize();
                }

                break;
            }
            case OVERFLOW_MENU: {

                Account currentAccount = mComposerScreenPresenter.getCurrentFromAccount();
                // Focus moves to a hidden edit text so the visible fields lose focus (and their
                // onFocusChange handling runs) before the menu opens.
                final EditText emptyFirstFocusableEditText =
                        (EditText) findViewById(R.id.GoneEditText);
                try {
                    emptyFirstFocusableEditText.requestFocus();
                } catch (IndexOutOfBoundsException e) {
                    Log.d("OVERFLOW_MENU", e.getLocalizedMessage());
                }

                if (currentAccount == null) {
                    return;
                }

                Utils.hideSoftKeyboard(getCurrentFocus(), this);

                // A message is created if needed because the receipt options below read and write
                // its flags.
                if (mComposerScreenPresenter.getCurrentMessage() == null) {
                    setCurrentMessage(new Message());
                }
                boolean isCcOrBccShow = m_CcInputContainerLinearLayout.getVisibility() != View.GONE
                        || m_BccInputContainerLinearLayout.getVisibility() != View.GONE;
                boolean isRteEnabled = m_CustomRTEActionsView.isRTEEnabled();
                boolean isRequestReadReceipt = Utils.FalseIfNull(mComposerScreenPresenter.getCurrentMessage().getIsRequestReceipt());
                boolean isRequestDeliveryReceipt = Utils.FalseIfNull(mComposerScreenPresenter.getCurrentMessage().getIsRequestDeliveryReceipt());
                Log.d("OVERFLOW_MENU", "OVERFLOW_MENU " + mComposerScreenPresenter.getCurrentFromAccount().getAccountEmail());

                // The menu entries depend on contact-us mode, whether CC/BCC are shown, rich text
                // state, the two receipt flags, IMAP and whether the account has active
                // signatures.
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
                // The popup is placed from the bar's bottom right corner. Example: bar width 1080,
                // height 150 and padding 16 give x 1064 and y -134.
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
                                // Turning rich text on focuses the body and grows the action view
                                // from zero scale and alpha to full size.
                                case ENABLE_RICH_TEXT: {
                                    m_CustomRTEActionsView.setIsRTEEnabled(true);
                                    mMainMsgEditText.requestFocus();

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
                                // Turning rich text off hides and shrinks the action view and
                                // resets the current text styles.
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
                                // The "DeliveryRequestNotification" preference records that the
                                // user ticked "don't show again"; only then is the receipt enabled
                                // without the notice.
                                case REQUEST_DELIVERY_RECEIPT: {

                                    SharedPreferences mPrefs =
                                            getSharedPreferences("alert_notifications", MODE_PRIVATE);
                                    boolean isNotificationHide =
                                            mPrefs.getBoolean("DeliveryRequestNotification", false);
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
                                                    // The checkbox state is stored as given, so leaving
                                                    // it unticked shows the notice again next time.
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
                                // Send later saves the message as a draft: it follows the
                                // back-press save rules, first marking a saved session copy as
                                // sent under the DB lock.
                                case SEND_LATER: {
                                    mRteController.setDefaultSpans();
                                    currentEditableTextFromComposer = generateCurrentEditableText();
                                    if (StorageUtils.isInternalStorageSpaceRunningOut()) {
                                        showLowStorageAlert();
                                        return;
                                    } else {
                                        if (!mComposerScreenPresenter.isTotalSizeAttached()) {
                                            showBigAttachmentSize();
                                        } else {
                                            mComposerScreenPresenter.stIsNoShowedLog(false);
                                            Message message = mComposerScreenPresenter.getCurrentMessage();
                                            if(m_MessageSaveTimer != null) {
                                                m_MessageSaveTimer.cancel();
                                                m_MessageSaveTimer = null;
                                            }

                                            if (message.getOriginalDraftSession() != null
                                                    && !message.getOriginalDraftSession().isEmpty()) {
                                                MessageEngine messageEngine = new MessageEngine(this);
                                                Message mm = messageEngine.getMessageByDraftSession(this, message.getOriginalDraftSession());
                                                if (mm != null && !mm.getIsMsgSent()) {
                                                    while (M2WAppSettingWrapper.getIsLockedDB(this)) {
                                                        // wait until the DB lock is released
                                                    }
                                                    M2WAppSettingWrapper.setIsLockedDB(this, true);
                                                    mm.setIsMsgSent(true);
                                                    Account acc = accountEngine.getAccountByMemberId(mm.getMemberId());

                                                    // The current message, not the looked-up copy, is
                                                    // written with the copy's account and becomes the
                                                    // current message.
                                                    Message messageDb = messageEngine.saveMsgToDb(this, mComposerScreenPresenter.getCurrentMessage(), acc);

                                                    setCurrentMessage(messageDb);
                                                    M2WAppSettingWrapper.setIsLockedDB(this, false);
                                                }

                                            }

                                            if (!mComposerScreenPresenter.isHasNewAttachments() ||
                                                    mComposerScreenPresenter.isAllAttachedFilesUploaded()) {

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
                                // Discard deletes the stored copy, cancels uploads, sets the
                                // draft-deleted result and closes the screen.
                                case DISCARD: {
                                    mComposerScreenPresenter.stIsNoShowedLog(false);
                                    if(m_MessageSaveTimer != null) {
                                        m_MessageSaveTimer.cancel();
                                        m_MessageSaveTimer = null;
                                    }
                                    MessageEngine messageEngine = new MessageEngine(this);

                                    if (mComposerScreenPresenter.getCurrentMessage() != null &&
                                            mComposerScreenPresenter.getCurrentMessage().getMessageId() != null) {
                                        messageEngine.setMessageInMovingProcessAndUpdateCounters(this, true, null, mComposerScreenPresenter.getCurrentMessage());
                                        Log.d("UpdateRecyclerViewAfter", "delete 1");
                                        messageEngine.deleteMessagesInBackground(this, currentAccount, mComposerScreenPresenter.getCurrentMessage());
                                    }

                                    mComposerScreenPresenter.cancelUploadAttachmentsAndReleaseIfNeeded();
                                    showToast(getString(R.string.toast_draft_discarded), Toast.LENGTH_LONG);
                                    removeOldDraft();
                                    finish();

                                    break;
                                }
                                // true marks the signature request as made by the user; the
                                // presenter answers through showSignaturesDialog.
                                case INSERT_SIGNATURE: {
                                    mComposerScreenPresenter.loadSignatures(true);
                                    break;
                                }
                            }
                            dismissPopupWindow();
                        });

                break;
            }
            // Toggles the emoji pane in place of the soft keyboard.
            case CHANGE_KEYBOARD_PANE: {
                mEmojiconsPopupController.showHideEmojoes(false);
                break;
            }
        }
    }

    /**
     * Looks the text up by resource id and shows it briefly.
     */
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

        ListSingleChoiceDialog dialog = new ListSingleChoiceDialog.ListSingleChoiceDialogBuilder(getString(R.string.insert_signature),names)
                .addOnItemClickListener(position -> {
                    // A chosen signature replaces the current one in the editor and the signature
                    // field is shown.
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
     * Sets priority from the subject unless the user changed it by hand. Each urgency word is
     * tested as a whole word of the lowercased subject; if one entry were "urgent", the subject
     * "urgent: report" would match and priority becomes 2, while a subject without any entry sets
     * it back to 1.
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
                // The word is placed into the pattern as it is, between \b word boundaries.
                bRepalceAutoDialog = bRepalceAutoDialog
                        || (subject.matches(".*\\b" + userWord + "\\b.*"));
            }
            if (bRepalceAutoDialog) {
                // The status is set only when it changes, so the high-priority toast is not
                // repeated on every keystroke.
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

    /**
     * Attach menu; IMAP accounts get their own item list.
     */
    private void onShowAttachOverflowMenu() {
        final EditText emptyFirstFocusableEditText =
                (EditText) findViewById(R.id.GoneEditText);
        emptyFirstFocusableEditText.requestFocus();
        mComposerScreenPresenter.stIsNoShowedLog(false);
        Utils.hideSoftKeyboard(getCurrentFocus(), this);

        ArrayList<MenuItem> mnuItems = getMenuComposeMessageAttachFile();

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

                    // Without storage access the permission is requested with a code that names
                    // the chosen item (1 for a file, 4 for the drive, 2 for a photo, 3 for video),
                    // and onRequestPermissionsResult repeats that item once granted.
                    if (ContextCompat.
                            checkSelfPermission(ComposerActivity.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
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

    /**
     * Opens the drive attachment picker with the theme for the current dark or light mode.
     */
    @Override
    public void showM2WDriveAttachmentsDialog(M2WDriveAttachmentDialogModel model) {
        int themeId = isDarkMode ? R.style.AppTheme_UIelements_Compose_DriveAlertDialogThemeDark :
                R.style.AppTheme_UIelements_Compose_DriveAlertDialogTheme;
        M2WDriveSelectAttachmentsDialog dialog = new M2WDriveSelectAttachmentsDialog(model, this, themeId);
        dialog.show(this);
    }

    /**
     * Inserts a link to a drive file into the body, preceded by a blank line when the body already
     * has text, and sets the presenter flag that lets the delayed onStop save run.
     */
    @Override
    public void insertAttachment(String url) {
        mMainMsgEditText.requestFocus();
        mRteController.setFocusedEditText(mMainMsgEditText);
        if(!mMainMsgEditText.getText().toString().isEmpty()) {
            mRteController.insertHtml("\n \n");
        }
        mRteController.insertHtml(url.toString());
        setTranslationToRTE();
        mComposerScreenPresenter.stIsNoShowedLog(true);
    }

    /**
     * Drive files added as attachments are saved into the draft right away.
     */
    @Override
    public void addAsAttachment(SparseBooleanArray checkedItemPositions, M2WDriveAttachmentDialogModel model) {
        mComposerScreenPresenter.addAsAttachment(checkedItemPositions, model);
        mComposerScreenPresenter.stIsNoShowedLog(true);
        onSetEnabledActionBarButtons();
        saveDraftToDB(false, generateCurrentEditableText());
    }

    /**
     * Picker results are handed to the presenter first; only unhandled codes fall to the switch,
     * where 800 completes the setup that onCreate skipped before login.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        skipLockerScreen(requestCode);
        if (resultCode == RESULT_OK) {
            if(!mComposerScreenPresenter.processReceivingAttachment(requestCode, resultCode, data)) {
                switch (requestCode) {
                    case 800 : {
                        getDataFromIntent();
                        initActivity();
                        setListeners();
                        processIncomeIntent();
                        syncContactsIfNeeded(mComposerScreenPresenter.getCurrentFromAccount());
                        break;
                    }
                }

            }


        } else if (resultCode == RESULT_CANCELED){
            // Any cancelled request sets the presenter flag; a cancelled login closes the
            // composer.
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

    /**
     * Returning from the file, photo or video picker must not trigger the app lock screen.
     */
    private void skipLockerScreen(int requestCode) {
        if(444 == requestCode ||
                222 == requestCode ||
                333 == requestCode) {
            AppLocker.removeBlockingClass(this);
        }
    }

    /**
     * An upload reaching the uploaded state can enable the send button.
     */
    @Override
    public void changeItemUploadingState(long attachmentId, int state, Object... params) {

        if (m_ListOfAttachmentsInComposerAdapter != null) {
            m_ListOfAttachmentsInComposerAdapter.changeItemUploadingState(attachmentId, state, params);
        }

        if (Attachment.ATTACHMENT_STATE_UPLOADED == state) {
            onSetEnabledActionBarButtons();
            mComposerScreenPresenter.stIsNoShowedLog(true);
        }
    }

    /**
     * Adds an attachment of the forwarded message: it is marked as type 1, not downloaded and
     * already uploaded, saved to the database with a cleared local id, and the id returned by the
     * engine replaces it before the presenter and adapter get it.
     */
    private void addOrigAttachment(Attachment attachmentParam) {
        Log.d("devcppAttach", "addOrigAttachment -> ");
        if (m_AttachmentsContainerLinearLayout.getVisibility() != View.VISIBLE) {
            m_AttachmentsContainerLinearLayout.setVisibility(View.VISIBLE);
        }
        attachmentParam.setAttachmentType(1);
        attachmentParam.setAttachmentDownloadingState(Attachment.ATTACHMENT_STATE_NOT_DOWNLOADED);
        attachmentParam.setAttachmentUploadingState(Attachment.ATTACHMENT_STATE_UPLOADED);
        attachmentParam.setLocalId(-1L);
        final long localId = new AttachmentEngine(this).saveAttachment(this, attachmentParam);
        attachmentParam.setLocalId(localId);
        mComposerScreenPresenter.addOrigAttachment(attachmentParam);
        Log.d("devcppAttach", "insertItem -> 1");
        m_ListOfAttachmentsInComposerAdapter.insertItem(attachmentParam);
        // Scrolls the strip to its end so the new item is visible.
        m_AttachmentsListRecyclerView.smoothScrollToPosition(m_ListOfAttachmentsInComposerAdapter.getItemCount());
        updateAttachmentsTitle();
    }

    private void addAttachment(Attachment attachmentParam)
    {

        if(m_AttachmentsContainerLinearLayout.getVisibility() != View.VISIBLE)
        {
            m_AttachmentsContainerLinearLayout.setVisibility(View.VISIBLE);
        }

        // A not-yet-uploaded attachment is re-added through its local URI. Only
        // the presenter handles it, and the list and title are left for it to update.
        if(attachmentParam.getAttachmentUploadingState() == Attachment.ATTACHMENT_STATE_NOT_UPLOADED)
        {
            mComposerScreenPresenter.addAttachment(android.net.Uri.parse(attachmentParam.getLocalURIPath()));
        }
        else
        {
            // All other attachments are marked as uploaded before being handed to the presenter
            // and shown in the list.
            attachmentParam.setAttachmentUploadingState(Attachment.ATTACHMENT_STATE_UPLOADED);
            mComposerScreenPresenter.addAttachment(attachmentParam);
            m_ListOfAttachmentsInComposerAdapter.insertItem(attachmentParam);
            m_AttachmentsListRecyclerView.smoothScrollToPosition(m_ListOfAttachmentsInComposerAdapter.getItemCount());
            updateAttachmentsTitle();
        }

    }

    /*
    *
    *   Updates attachments title: e.g. "Attachments (3MB)"
    * */
    @Override
    public void updateAttachmentsTitle(SpannableStringBuilder builder)
    {
        // Title text prepared by the presenter.
        m_AttachmentsTitleTextView.setText(builder);
    }

    /*
    *
    *   Updates attachments title: e.g. "Attachments (3MB)"
    * */

    synchronized private void updateAttachmentsTitle()
    {
        m_AttachmentsTitleTextView.setText(AttachmentUtils.prepareAttachmentTitle(
                mComposerScreenPresenter.getTotalAttachmentsSize(),
                mComposerScreenPresenter.getAttachmentsCount()));
    }

    /**
     * Builds the screen; it runs again after login and after a configuration change. setupInputs
     * must run before setupRTE, and both before the emoji controller and the focus listeners,
     * because those use the views they look up.
     */
    public void initActivity ()
    {
        m_rootLinearLayout = (LinearLayout)findViewById(R.id.activityRoot);

        ViewTreeObserver vto = m_rootLinearLayout.getViewTreeObserver();
        // KeyboardListener reports keyboard open and close through keyboardOpen.
        vto.addOnGlobalLayoutListener(new KeyboardListener(m_rootLinearLayout, ComposerActivity.this));
        View activityRootView = findViewById(R.id.rootViewActivity);

        m_ScrollView = (CustomScrollView)findViewById(R.id.ComposerScrollView);

        // Starting to scroll closes the attachment list.
        m_ScrollView.setOnScrollStatusListener(new CustomScrollView.ChangeScrollStatusListener() {
            @Override
            public void onStartScroll() {
                closeAttachments(300);
            }

            @Override
            public void onStopScroll()
            {
            }

        });
        //To draw status bar background
        if (Build.VERSION.SDK_INT >= 21)
        {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this,
                                                            isDarkMode ? R.color.custom_statusbar_gray_bg_color_dark
                                                                    : R.color.custom_statusbar_gray_bg_color));
        }

        //Actionbar
        m_ActionBar = (CustomActionBar) findViewById(R.id.CustomActionBarComposerActivity);
        m_ActionBar.setBackgroundColor(ContextCompat.getColor(this,
                                                              isDarkMode ? R.color.custom_actionbar_gray_bg_color_dark
                                                                      : R.color.custom_actionbar_gray_bg_color));
        m_ActionBar.setActionBarType(CustomActionBar.ActionBarType.COMPOSER, isDarkMode);
        m_ActionBar.setOnUpButtonClickListener(m_OnUpButtonClickListener);

        m_MainContainerLinearLayout = (LinearLayout) findViewById(R.id.LinearLayoutMainContainerComposerActivity);
        m_SubjectInputContainerLinearLayout = (LinearLayout) findViewById(R.id.LinearLayoutSubjectComposerActivity);
        //Subject
        mSubjectEditText = (EditText) findViewById(R.id.EditTextSubjectComposerActivity);
        mSubjectEditText.setOnFocusChangeListener(this);

        //From
        m_FromEditText = (TextView) findViewById(R.id.TextViewFromComposerActivity);
        m_FromEditText.setOnFocusChangeListener(this);
        m_ShowHideHeaderButton = (ImageButton) findViewById(R.id.ButtonShowHideHeaderComposerActivity);
        m_SwitchPriorityButton = (ImageButton) findViewById(R.id.ImageButtonSwitchPriorityComposerActivity);
        mEditOrigin = (TextView) findViewById(R.id.tv_edit);
        mDeleteOrigin = (TextView) findViewById(R.id.tv_delete);
        mOriginActionRelativeLayout = (RelativeLayout) findViewById(R.id.rl_origin_msg_actions);
        mOriginMessageView = (WebView) findViewById(R.id.web_view_origin);
        // The web view is configured before the listeners so link handling is in place from the
        // start.
        initWebView();
        mEditOrigin.setOnClickListener(this);
        mDeleteOrigin.setOnClickListener(this);
        findViewById(R.id.ButtonSelectFromMailComposerActivity).setOnClickListener(this);
        findViewById(R.id.TextViewFromLabelComposerActivity).setOnClickListener(this);

        m_FrameLayoutProgressContainer = (FrameLayout) findViewById(R.id.FrameLayoutProgressBarContainerMessageDetailsActivity);

        setupInputs();

        //Setup main message edit text
        setupRTE();

        //attachments
        initAttachmentContainer();
        mEmojiconsPopupController =new EmojiconsPopupController(this,
                mMainMsgEditText,
                mSignatureEditText,
                mOriginalMsgEditText,
                mSubjectEditText);
        mEmojiconsPopupController.initEmoticonsView(activityRootView);
        m_ToEditText.setOnFocusChangeListener(this);
        m_CCEditText.setOnFocusChangeListener(this);
        m_CCEditText.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_MOVE) { return false; }
            showKeyboard(m_CCEditText);
            return false;
        });
        m_BCCEditText.setOnFocusChangeListener(this);
        m_BCCEditText.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_MOVE) { return false; }
            showKeyboard(m_BCCEditText);
            return false;
        });
        // apply typeface to all child elements of root viewgroup
        TypefaceHelper.applyTypefaceForViews(this.getWindow().getDecorView(), "fonts/roboto-bold.ttf", new int[]{
                R.id.EditTextSubjectComposerActivity
        });

        TypefaceHelper.applyTypefaceForViews(this.getWindow().getDecorView(), "fonts/roboto-medium.ttf", new int[]{
                R.id.TextViewCCLabelComposerActivity,
                R.id.TextViewBCCLabelComposerActivity
        });

        TypefaceHelper.applyTypefaceForViews(this.getWindow().getDecorView(), "fonts/roboto-regular.ttf", new int[]{
                R.id.TextViewFromLabelComposerActivity,
                R.id.ContactsAutocompleteViewToComposerActivity,
                R.id.ContactsAutocompleteViewCCComposerActivity,
                R.id.ContactsAutocompleteViewBCCComposerActivity,
                R.id.TextViewToLabelComposerActivity,
                R.id.TextViewFromComposerActivity
        });

        // The user's "show CC/BCC" setting decides whether the header starts expanded.
        boolean bShowHeader = M2WUserSettingsWrapper.getIsShowCcBcc(this);
        if(bShowHeader)
        {
            showFullHeader(true); //Display from, to
        }
        // In contact-us mode the send button is enabled from the start.
        if(mComposerScreenPresenter.isContactUsMode()){
            onSetEnabledActionBarButtons();
        }
        // Signatures load now except for replies and forwards, which load them after the original
        // message is in place; reply-all is not excluded here.
        if (m_strAction == null) {
            mComposerScreenPresenter.loadSignatures(false);
        } else {
            if (!(this.m_strAction.equals("EXTRA_ACTION_TYPE_REPLY") || this.m_strAction.equals("EXTRA_ACTION_TYPE_FORWARD"))) {
                mComposerScreenPresenter.loadSignatures(false);
            }
        }
        // Cursor at the start of the body.
        mMainMsgEditText.setSelection(0);
    }

    /**
     * JavaScript and DOM storage are on, the background is transparent so the theme shows through,
     * and every link goes to overrideUrlLoading.
     */
    private void initWebView() {
        mOriginMessageView.setWebChromeClient(new WebChromeClient());
        mOriginMessageView.getSettings().setDomStorageEnabled(true);
        mOriginMessageView.getSettings().setJavaScriptEnabled(true);
        mOriginMessageView.requestFocus();
        mOriginMessageView.setVerticalScrollBarEnabled(false);
        mOriginMessageView.setHorizontalScrollBarEnabled(false);
        mOriginMessageView.setBackgroundColor(0x00000000);
        mOriginMessageView.setWebViewClient(new WebViewClient() {
                                                @Override
                                                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                                    return overrideUrlLoading(url);
                                                }

                                                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                                                @Override
                                                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                                                    // The request variant used on API 21 and later takes
                                                    // the same path as the plain URL string.
                                                    return shouldOverrideUrlLoading(view, request.getUrl().toString()); // same handling as for a plain URL string
                                                }

                                            }
        );
    }

    public boolean overrideUrlLoading(String url) {
        int positionMailTo = url.indexOf("mailto:");
        if (positionMailTo >= 0) {
            positionMailTo += "mailto:".length();
            String[] recipients = new String[]{url.substring(positionMailTo)};
            Intent intent = new Intent(ComposerActivity.this, ComposerActivity.class);
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra("EXTRA_REQUEST_CODE", 400);
            intent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
            startActivity(intent);
        } else {
            // This special scheme only logs; any other URL goes to an app that can view it, and
            // nothing happens if there is none.
            if (url.equals("auto-scale-off://")) {
                Log.d("long_mess", "CALLBACK_SCHEME");
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException anfe) {
                    // No application to handle the URL
                    Log.d(TAG, "ActivityNotFoundException");
                }
            }
        }
        return true;
    }

    /**
     * Click listeners and the subject watcher; called only after initActivity has created the
     * views.
     */
    private void setListeners()
    {
        m_ActionBar.setOnActionBarEventListener(this);

        //From input
        m_FromEditText.setOnClickListener(this);

        //Show/hide button
        m_ShowHideHeaderButton.setOnClickListener(this);
        m_SwitchPriorityButton.setOnClickListener(this);


        //to, cc, bcc counters
        m_CounterToEditText.setOnClickListener(this);
        m_CounterCCEditText.setOnClickListener(this);
        m_CounterBCCEditText.setOnClickListener(this);

        /*
        *   Keep the subject on one line and detect high urgency on subject changes
        */
        mSubjectEditText.addTextChangedListener(new TextWatcher() {
            private boolean isChanged;
            private String currentText = "";
            private String pasteText  = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Pressing enter in the subject (a same-length replacement that leaves a newline)
                // moves focus to the body.
                mOldText = s.toString();
                if(after == count && s.toString().contains("\n")){
                    mMainMsgEditText.requestFocus();
                }
            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                currentText = s.toString();
                // Pasted newlines are replaced with spaces in afterTextChanged, where the text can
                // safely be set again.
                if(currentText.contains("\n")){
                    pasteText = currentText.replaceAll("\\n", " ");
                    isChanged = true;
                }else {
                    isChanged = false;
                }

                // Urgency is re-checked when a reply or forward subject differs from both prepared
                // subjects, or when a new message's subject really changed.
                if ( ( getRepliedOrForwardedMessage() != null && (!s.toString().equals(ComposeUtils.prepareSubjectReply(getRepliedOrForwardedMessage())) && !s
                        .toString()
                        .equals(ComposeUtils.prepareSubjectForward(getRepliedOrForwardedMessage())))
                ) || (getRepliedOrForwardedMessage() == null && !mOldText.equals(s.toString()) )  ){
                    autoDetectHighUrgency();
                }

                if (getRepliedOrForwardedMessage() == null && !mOldText.equals(s.toString())) {
                    autoDetectHighUrgency();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Setting the cleaned text runs the watcher again, but without a newline that pass
                // changes nothing. Example: "ab\ncd" becomes "ab cd" and the cursor goes to 4, one
                // before the end.
                if(isChanged){
                    mSubjectEditText.setText(pasteText);
                    if(s.length() > 0)
                        mSubjectEditText.setSelection(s.length()-1);
                    currentText = "";
                }
            }

        });
        // Touching the subject shows the keyboard unless the touch is a move.
        mSubjectEditText.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_MOVE) { return false; }
            showKeyboard(mSubjectEditText);
            return false;
        });
    }

    /**
     * m_AttachmentProgressProgressBar and m_UpdateAttachmentsProgress are looked up by the same id
     * and so refer to one wheel; its visibility decides in validateFields and
     * onSetEnabledActionBarButtons whether send and attach are allowed.
     */
    private void initAttachmentContainer()
    {

        m_AttachmentsContainerLinearLayout = (LinearLayout) findViewById(R.id.LinearLayoutAttachmentsContainerComposerActivity);

        m_AttachmentProgressProgressBar =  (ProgressWheel) findViewById(R.id.ProgressBarAttachmentProgressComposerActivity);

        m_AttachmentsTitleContainerLinearLayout = (LinearLayout) findViewById(R.id.LinearLayoutAttachmentsTitleContainerComposerActivity);
        m_AttachmentsTitleContainerLinearLayout.setOnClickListener(this);

        m_ShowAllAttachmentsButton = (ImageButton) findViewById(R.id.ImageButtonAttachmentsShowAllActionComposerActivity);
        m_ShowAllAttachmentsButton.setOnClickListener(this);

        m_UpdateAttachmentsProgress = (ProgressWheel) findViewById(R.id.ProgressBarAttachmentProgressComposerActivity);

        m_AttachmentsTitleTextView = (TextView) findViewById(R.id.TextViewAttachmentsTitleInfoActionComposerActivity);

        m_AttachmentsListRecyclerView = (RecyclerView) findViewById(R.id.RecyclerViewAttachmentsListComposerActivity);
        // The animator set here is replaced by null below, so the list runs without item
        // animations.
        m_AttachmentsListRecyclerView.setItemAnimator(new WithoutItemChangesAnimator());

        //defaults
        m_ViewAttachmentsListComposerActivityFrameLayout = (FrameLayout) findViewById(R.id.FrameLayoutViewAttachmentsListComposerActivity);

        // Horizontal strip with a divider drawable between items.
        RecyclerView.LayoutManager layoutManager = new WrapContentLinearLayoutManager(this);

        ((LinearLayoutManager)layoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);

        m_AttachmentsListRecyclerView.setLayoutManager(layoutManager);
        m_AttachmentsListRecyclerView.setItemAnimator(null);

        AttachmentsListDividerItemDecoration itemDecoration = new AttachmentsListDividerItemDecoration(
                ContextCompat.getDrawable(this, R.drawable.attachments_list_item_divider));

        m_AttachmentsListRecyclerView.addItemDecoration(itemDecoration);

        // The adapter gets the activity's handler for its own posted work.
        m_ListOfAttachmentsInComposerAdapter = new ListOfAttachmentsInComposerAdapter(this, mHandler);
        m_ListOfAttachmentsInComposerAdapter.setAttachmentItemListener(m_AttachmentItemListener);
        m_AttachmentsListRecyclerView.setAdapter(m_ListOfAttachmentsInComposerAdapter);

    }

    /**
     * Looks up the editors and creates the rich text controller; it runs from initActivity and
     * again on every configuration change.
     */
    private void setupRTE()
    {
        m_CustomRTEActionsView = (CustomRTEActionsView) findViewById(R.id.rte_actions_view);
        mMainMsgEditText = (ComposerEditText) findViewById(R.id.cet_main_message);
        mMainMsgEditText.setLinksClickable(true);
        mMainMsgEditText.setAutoLinkMask(Linkify.WEB_URLS);
        mMainMsgEditText.setMovementMethod(LinkMovementMethod.getInstance());

        // An empty body gets a single space.
        if (mMainMsgEditText.getText().toString().isEmpty()) {
            mMainMsgEditText.setText(" ");
        }
        Linkify.addLinks(mMainMsgEditText, Linkify.WEB_URLS);
        // Web links are re-detected after every change so typed URLs become clickable.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Linkify.addLinks(s, Linkify.WEB_URLS);
            }
        };
        mMainMsgEditText.addTextChangedListener(textWatcher);
        mSignatureEditText = (ComposerEditText) findViewById(R.id.cet_signature);
        mOriginalMsgEditText = (ComposerEditText) findViewById(R.id.cet_original_message);
        // The controller works across the three editors and the quoted-original web view, and the
        // presenter uses the same instance.
        mRteController = new EditTextRteController(mMainMsgEditText,
                mSignatureEditText,
                mOriginalMsgEditText,
                false,
                m_CustomRTEActionsView, mOriginMessageView);

        m_CustomRTEActionsView.setDarkMode(isDarkMode);
        m_CustomRTEActionsView.init(mRteController);
        mComposerScreenPresenter.setRteController(mRteController);
        mMainMsgEditText.setOnFocusChangeListener(this);
        mSignatureEditText.setOnFocusChangeListener(this);
        mOriginalMsgEditText.setOnFocusChangeListener(this);

        // Contact-us mode starts with the cursor in the body.
        if(mComposerScreenPresenter.isContactUsMode()){
            mMainMsgEditText.requestFocus();
        }

        // Make the main container taller than the visible area so that the screen can scroll
        mMainMsgEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(m_rootLinearLayout!=null && m_ActionBar!=null)
                {
                    int m_MainContainerLinearLayoutHeight = (m_rootLinearLayout.getMeasuredHeight() - m_ActionBar.getMeasuredHeight()) + (2*getResources().getDimensionPixelSize(R.dimen.activity_compose_input_height));
                    m_MainContainerLinearLayout.setMinimumHeight(m_MainContainerLinearLayoutHeight);
                    m_MainContainerLinearLayout.postInvalidate();
                }
            }
        },250);
    }

    /**
     * Turns the quoted original into editable text: the message is marked to ignore its original,
     * the text comes from the replied message or from the stored original text, both stored
     * originals are cleared, newlines become <br> and the result goes into the original-message
     * editor.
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
            mComposerScreenPresenter.getCurrentMessage().setOriginalHTML("");
        } else if (mComposerScreenPresenter.getCurrentMessage() != null && !mComposerScreenPresenter.getCurrentMessage().getOriginalText().isEmpty()) {
            //Otherwise use the original text stored in the current message
            strReplyMessageResult = mComposerScreenPresenter.getCurrentMessage().getOriginalText();
            mComposerScreenPresenter.getCurrentMessage().setOriginalText("");
            mComposerScreenPresenter.getCurrentMessage().setOriginalHTML("");
        }

        if (!strReplyMessageResult.isEmpty()) {
            strReplyMessageResult = strReplyMessageResult.replace("\n", "<br>");
            mRteController.setOriginalMsgEditText(strReplyMessageResult);
            mOriginalMsgEditText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only marks the current message to ignore its original; the caller hides the view.
     */
    public void deleteOriginalImage() {
        if (mComposerScreenPresenter.getCurrentMessage() != null) {
            mComposerScreenPresenter.getCurrentMessage().setIsIgnoreOriginal(true);
        }
    }

    /**
     * Runs a 100 ms scale and alpha animation on the RTE action view after the given delay; the
     * listener decides what happens at the end.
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
        // CC and BCC counters start GONE and the To counter INVISIBLE, so the To row keeps its
        // width.
        m_CounterToEditText.setVisibility(View.INVISIBLE);

        //CC
        m_CounterCCEditText = findViewById(R.id.ContactsCounterCCComposerActivity);
        m_CounterCCEditText.setVisibility(View.GONE);

        //BCC
        m_CounterBCCEditText = findViewById(R.id.ContactsCounterBCCComposerActivity);
        m_CounterBCCEditText.setVisibility(View.GONE);

        m_ToEditText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(10000)
        });

        if (mComposerScreenPresenter.isContactUsMode()) {
            m_ToEditText.setText(BuildConstants.SUPPORT_EMAIL);
            m_ToEditText.setClickable(false);
            m_ToEditText.setEnabled(false);
            m_ShowHideHeaderButton.setVisibility(View.GONE);

            //CC
            m_CcInputContainerLinearLayout = findViewById(R.id.LinearLayoutCcInputContainerComposerActivity);
            m_CCEditText = findViewById(R.id.ContactsAutocompleteViewCCComposerActivity);


            //BCC
            m_BccInputContainerLinearLayout = findViewById(R.id.LinearLayoutBccInputContainerComposerActivity);
            m_BCCEditText = findViewById(R.id.ContactsAutocompleteViewBCCComposerActivity);
        } else {

            //To
            m_ToEditText.setCursorVisible(false);
            m_ToEditText.setTextIsSelectable(true);
            m_ToEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            // Typing a comma or semicolon ends a token; suggestions appear after one character.
            m_ToEditText.setSplitChar(new char[]{',', ';',});
            m_ToEditText.allowCollapse(true);
            m_ToEditText.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
            m_ToEditText.setDeletionStyle(TokenCompleteTextView.TokenDeleteStyle.Clear);
            m_ToEditText.setTokenListener(this);
            m_ToEditText.setTokenCompleteListener(this);
            m_ToEditText.setThreshold(1);
            m_ToEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showKeyboard(m_ToEditText);
                }
            });
            m_AdapterTO = new ListOfContactSuggestionsAdapter(this);
            m_ToEditText.setAdapter(m_AdapterTO);
            m_ToEditText.performBestGuess(false);
            // Typed text filters this field's suggestions; when the field gains or loses a line it
            // scrolls so the field bottom stays visible.
            m_AutoCompleteTextWatcherTO = new AutoCompleteTextWatcher(this, new AutoCompleteTextWatcher.OnReceiveContactsListener() {
                @Override
                public void onReceive(String strText) {
                    m_AdapterTO.getFilter().filter(strText);
                }
            }) {
                int nLineCount = 1;

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    super.onTextChanged(charSequence, i, i1, i2);
                    if (m_ToEditText.getLineCount() > nLineCount) {
                        scrollToInputViewBottom(m_ToEditText, 150);
                    } else if (m_ToEditText.getLineCount() < nLineCount)
                        scrollToInputViewBottom(m_ToEditText, 150);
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
            // CC and BCC tokens use the Delete click style, unlike To, which uses Select.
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

        // Every recipient field and the subject are capped at 10000 characters.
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
     * Picks the working account and the intent action; without an account or an intent the action
     * is left unchanged.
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

    /**
     * Fills the screen from the incoming intent, or from the pre-login intent. A null action means
     * a new message; every other action goes through the switch at the end.
     */
    private void processIncomeIntent() {
        if (curAccount == null) {
            startLoginBeforeCompose();
            return;
        }

        if (m_LoginBeforeActionIntent != null) {
            incomeIntent = m_LoginBeforeActionIntent;
        }
        m_strAction = incomeIntent.getAction();

        // In all-accounts mode the oldest account becomes the From account.
        if (curAccount.isAllAccountMode()) {
            if (curAccount.isAllAccountMode()) {
                curAccount = accountEngine.getOldestAccount();
                mComposerScreenPresenter.setCurrentFromAccount(curAccount);
            }
        }

        if (curAccount != null) {
            m_FromEditText.setText(curAccount.getAccountEmail());
        }

        if (m_strAction == null) {
            Log.d("processActionSendIntent", "m_strAction == null ");
            Message curMessage = new Message();
            setCurrentMessage(curMessage);

            // New messages take the user's "always request" read and delivery receipt settings.
            if (M2WUserSettingsWrapper.getIsAlwaysRequestReadReceipt(this)) {
                mComposerScreenPresenter.getCurrentMessage().setIsRequestReceipt(true);
            }

            if (M2WUserSettingsWrapper.getIsAlwaysRequestDeliveryReceipt(this)) {
                mComposerScreenPresenter.getCurrentMessage().setIsRequestDeliveryReceipt(true);
            }
            if (!mComposerScreenPresenter.isContactUsMode()) {
                // The To field takes focus and the keyboard after 250 ms, once the layout is done.
                m_ToEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        m_ToEditText.requestFocus();
                        showKeyboard(m_ToEditText);
                    }
                }, 250L);
                // With "BCC myself" on, the sender's own address is added to BCC, with an avatar
                // built from the name and address.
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
                File dir = new File(sdcard.getAbsolutePath() + File.separator + "Log File");
                File file = new File(dir, "logcat.txt");
                ArrayList<Uri> curUris = new ArrayList<>();
                curUris.add(Uri.fromFile(file));
                Log.d("mComposerScreenPresenter.addAttachments", "curUris " + Uri.fromFile(file));
                mComposerScreenPresenter.addAttachments(curUris);
            }
            return;
        }

        if (incomeIntent.hasExtra("EXTRA_KEY_TITLE")) {
            String tempString = incomeIntent.getStringExtra("EXTRA_KEY_TITLE");
            m_ActionBar.setTitle(tempString);
        }
        if (incomeIntent.hasExtra("EXTRA_KEY_MESSAGE_QR_TEXT")) {
            String tempString = incomeIntent.getStringExtra("EXTRA_KEY_MESSAGE_QR_TEXT");
            mMainMsgEditText.setText(tempString);
        }
        // Attachment local ids arrive as strings; ids with no stored attachment are skipped.
        if (incomeIntent.hasExtra("EXTRA_KEY_LIST_ATTACH")) {
            ArrayList<String> curAttList = incomeIntent.getStringArrayListExtra("EXTRA_KEY_LIST_ATTACH");
            AttachmentEngine ae = new AttachmentEngine(this);
            for (String attStr : curAttList) {
                Attachment att = ae.getByLocalId(this, Long.valueOf(attStr));
                if (att != null) {
                    addAttachment(att);
                }
            }
        }
        // The search flag is set before the presenter is initialised and the replied message is
        // read, because both use it to pick the message store.
        setIsSearchMessage(incomeIntent.getBooleanExtra("EXTRA_KEY_IS_SEARCH_MESSAGE", false));
        mComposerScreenPresenter.init(getIsSearchMessage());
        String strMessageId = incomeIntent.getStringExtra("EXTRA_KEY_MESSAGE_ID");
        long nAccountId = incomeIntent.getLongExtra("EXTRA_KEY_MEMBER_ID", -1);
        boolean bReloadTo = incomeIntent.getBooleanExtra("EXTRA_KEY_FROM_GCM", false);
        switch (m_strAction) {
            case Intent.ACTION_VIEW:
                processActionViewIntent(incomeIntent);
                break;
            case "EXTRA_ACTION_TYPE_OPEN_DRAFTS":
                processActionOpenDraftIntent(incomeIntent);
                break;
            case "EXTRA_ACTION_TYPE_FORWARD":
                processActionForwardIntent(incomeIntent);
                mComposerScreenPresenter.setRequestReceipt();
                break;
            // Replies are fetched by the presenter, which calls back replyMessageIsLoaded or
            // replyAllMessageIsLoaded.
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
            // Unknown actions only apply the BCC-myself setting, with no list, so the own address
            // is always added.
            default:
                processBccMyselfSetting(null);
        }

    }

    @Override
    public void showToastNotEnoughtMemoryAndCloseScreen() {
        ToastUtils.show(this, getString(R.string.low_storage_could_not_sync_info));
        finish();
    }

    /**
     * Reopens a draft from the search or regular cache. A downloaded draft fills the screen here;
     * one whose content is missing is loaded by LoadDraftAsyncTask and finished in
     * endLoadingDraft. A draft missing from the cache closes the screen with a toast.
     */
    private void processActionOpenDraftIntent(Intent openDraftdIntent) {
        // DS is set up front; a downloaded draft replaces it further down with the type stored in
        // the draft.
        mComposerScreenPresenter.setCurrentMessageActionType(MessageEngine.SendingMessageActionType.DS);
        String msgId = openDraftdIntent.getStringExtra("EXTRA_KEY_MESSAGE_ID");
        boolean isSearchMessage = openDraftdIntent.getBooleanExtra("EXTRA_KEY_IS_SEARCH_MESSAGE", false);
        MessageEngine msgEngine = new MessageEngine(this);
        Message draftMessage = isSearchMessage ? msgEngine.getSearchCashedMessageById(msgId) : msgEngine.getCashedMessageById(msgId);
        if (draftMessage != null) {
            if (draftMessage.isContentDownloaded()) {
                initDraftMessage(draftMessage);

                m_strBaseFromEmail = mComposerScreenPresenter.getCurrentFromAccount().getAccountEmail();
                m_strBaseSubject = Utils.EmptyIfNull(draftMessage.getSubject());
                m_strAutoSaveBaseSubject = Utils.EmptyIfNull(draftMessage.getSubject());
                String msgDraft = Utils.EmptyIfNull(draftMessage.getDraftHTML());

                setTranslationToRTE();
                m_strDraftsId = msgId;
                setCurrentMessage(draftMessage);
                // Stored draft HTML is preferred; without it the body HTML is shown and the plain
                // body becomes the comparison base.
                if (msgDraft.isEmpty()) {
                    mRteController.setHtml(draftMessage.getBodyHTML());
                    m_strBaseBodyText = Utils.EmptyIfNull(draftMessage.getBodyText());
                    m_strAutoSaveBaseBodyText = Utils.EmptyIfNull(draftMessage.getBodyText());
                } else {
                    mRteController.setHtml(msgDraft);
                    m_strBaseBodyText = Utils.EmptyIfNull(draftMessage.getDraft());
                    m_strAutoSaveBaseBodyText = Utils.EmptyIfNull(draftMessage.getDraft());
                }

                String msgOriginal = Utils.EmptyIfNull(draftMessage.getOriginalHTML());
                if (!msgOriginal.isEmpty()) {
                    mRteController.setOriginalMessageHtml(msgOriginal);
                    originalMessageControllers(View.VISIBLE);
                }
                //get from alias
                if (draftMessage.getAlias() != -1L) {
                    EmailAliasDBWrapper aliasDBWrapper = new EmailAliasDBWrapper();
                    EmailAlias fromAlias = aliasDBWrapper.getAliasById(draftMessage.getAlias());
                    if (fromAlias != null) {
                        setCurrentFromAlias(fromAlias);
                        m_FromEditText.setText(getCurrentFromAlias().getAliasAddress());
                    }
                }
                mComposerScreenPresenter.setCurrentMessageActionType(MessageEngine.SendingMessageActionType.getTypeFromString(draftMessage.getSendActionType()));
            } else {
                loadDraft(draftMessage);
            }

            //Load attachments
            if (draftMessage.getHasAttachment()) {
                // Attachments are loaded by the presenter, which reports back through
                // beforeUpdateAttachmentsList and insertAttachments.
                updateAttachmentList(this, draftMessage);
            }

            scrollToViewPosition(mMainMsgEditText, 800, true, true);
        } else {
            showToast(getString(R.string.toast_cant_open_draft), Toast.LENGTH_LONG);
            finish();
        }
    }

    /**
     * Forward setup, run only when a From account is set. The From account switches to the account
     * that owns the original, the quoted HTML and text are built, the subject gets the forward
     * form and the original's attachments are copied in; an original missing from the store
     * cancels the screen.
     */
    private void processActionForwardIntent(Intent forwardIntent) {
        //Only when a from account is set
        if (mComposerScreenPresenter.getCurrentFromAccount() != null) {
            setCurrentMessage(new Message());
            mComposerScreenPresenter.getCurrentMessage().setOriginalAccount(mComposerScreenPresenter.getCurrentFromAccount().getAccountEmail());
            mComposerScreenPresenter.setCurrentMessageActionType(MessageEngine.SendingMessageActionType.FQ);
            String repliedMessageId = forwardIntent.getStringExtra("EXTRA_KEY_MESSAGE_ID");

            mComposerScreenPresenter.getCurrentMessage().setOriginalMsgId(repliedMessageId);
            mComposerScreenPresenter.getCurrentMessage().setIsReplied(false);
            mComposerScreenPresenter.getCurrentMessage().setIsForwarded(true);
            Message repliedMessage = getCurrentDBWrapper().getByID(repliedMessageId);
            if (repliedMessage != null) {
                setRepliedOrForwardedMessage(repliedMessage);

                Account selectedAccount = accountEngine.getAccountByMemberId(getRepliedOrForwardedMessage().getMemberId());
                mComposerScreenPresenter.setCurrentFromAccount(selectedAccount);
                m_FromEditText.setText(selectedAccount.getAccountEmail());
                mComposerScreenPresenter.getCurrentMessage().setMemberId(selectedAccount.getMemberId());
                mComposerScreenPresenter.getCurrentMessage().setFromEmail(selectedAccount.getAccountEmail());
                mComposerScreenPresenter.getCurrentMessage().setOriginalAccount(selectedAccount.getAccountEmail());

                setOriginAccountEmail(selectedAccount.getAccountEmail());

                Message originalMessage = getRepliedOrForwardedMessage();

                mComposerScreenPresenter.getCurrentMessage().setOriginalHTML(HTMLUtils.convertToOriginalMsg(originalMessage, this, mComposerScreenPresenter.getCurrentMessage().getIsForwarded(), isDarkMode));
                mComposerScreenPresenter.getCurrentMessage().setOriginalText(HTMLUtils.textConvertToOriginalMsg(getRepliedOrForwardedMessage(), this, mComposerScreenPresenter.getCurrentMessage().getIsForwarded()));

                if (getRepliedOrForwardedMessage().getHasAttachment()) {
                    AttachmentEngine attachmentEngine = new AttachmentEngine(this);
                    List<Attachment> attachments = attachmentEngine.getAttachmentsForMessage(this, repliedMessageId);
                    if (attachments != null && attachments.size() > 0) {
                        // The base count of original attachments is stored before they are added.
                        mComposerScreenPresenter.setBaseOrigAttachmentsSize(attachments.size());
                        // Each original attachment gets its own time-based id
                        Long oldTimeLong = System.currentTimeMillis();
                        for (Attachment attachment : attachments) {
                            attachment.setMessageId(Long.toString(oldTimeLong));
                            oldTimeLong++;
                            addOrigAttachment(attachment);
                        }
                    }
                }

                mSubjectEditText.setText(ComposeUtils.prepareSubjectForward(getRepliedOrForwardedMessage()));
                scrollToViewPosition(m_ToEditText, 800, true, true);
                m_strBaseSubject = ComposeUtils.prepareSubjectForward(getRepliedOrForwardedMessage());

                mRteController.setOriginalMessageHtml(mComposerScreenPresenter.getCurrentMessage().getOriginalHTML());
                originalMessageControllers(View.VISIBLE);
                setTranslationToRTE();
                processBccMyselfSetting(null);

            } else {
                com.norlatra.utils.Log.e("FwdError", "Can't fetch info about msg by Id: " + repliedMessageId);
                setResult(RESULT_CANCELED);
                finish();
            }
            mComposerScreenPresenter.loadSignatures(false);
        }
    }

    /**
     * Reply-all setup; a message missing from the store closes the screen with a notice. When
     * isNeedToLoadMessage is true and the body is not downloaded, the message is loaded first and
     * updateUIAfterLoadingMessage calls back here with false.
     */
    private void processActionReplayAllIntent(Intent replyAllIntent, boolean isNeedToLoadMessage) {
        String replyMessageId = replyAllIntent.getStringExtra("EXTRA_KEY_MESSAGE_ID");
        Message message = getCurrentDBWrapper().getByID(replyMessageId);
        if (message == null) {
            closeScreenAndNotifyUserThatMessageCannotBeDownloaded();
            return;
        }
        if (isNeedToLoadMessage) {
            if (!message.isContentDownloaded()) {
                loadReplayMessage(message);
                return;
            }
        }

        initAccordingToReplyMessage(message);

        ArrayList<String> allRecipients = assembleListOfAllRecipientsForReplyAllMessage();

        udapteUiAccordingToReplyForwardedMessage(message, allRecipients);
    }

    /**
     * Fills the recipient fields for a reply-all and returns every address used, which the
     * BCC-myself check reads.
     */
    private ArrayList<String> assembleListOfAllRecipientsForReplyAllMessage() {
        ArrayList<String> allRecipients = new ArrayList<>();
        MailboxEngine mailboxEngine = new MailboxEngine(this);
        Folder messageFolder = mailboxEngine.getFolderById(getRepliedOrForwardedMessage().getMsgFolderId());
        final Account currentAccount = mComposerScreenPresenter.getCurrentFromAccount();
        // For a message from Sent Items the reply goes back to the original To, Cc and Bcc lists;
        // for other folders it goes to the sender plus the Cc list. A folder that is not found
        // locally is treated like any other folder.
        if (messageFolder != null && "Sent Items".equals(messageFolder.getFolderName())) {
            List<ContactDisplayItem> recipientsList;

            ArrayList<String> origTo = ComposeUtils.convertToArrayOfRecipients(getRepliedOrForwardedMessage().getToEmail());
            allRecipients.addAll(origTo);
            recipientsList = ComposeUtils.prepareToFieldOpenDraft(this, currentAccount, origTo);
            fillToFieldFromOpenedDraft((ArrayList<ContactDisplayItem>) recipientsList);

            ArrayList<String> orgCc = ComposeUtils.convertToArrayOfRecipients(getRepliedOrForwardedMessage().getCCLowerCase());
            allRecipients.addAll(orgCc);
            recipientsList = ComposeUtils.prepareCcFieldOpenDraft(this, currentAccount, orgCc);

            fillCcFieldFromOpenedDraft((ArrayList<ContactDisplayItem>) recipientsList);

            ArrayList<String> orgBcc = ComposeUtils.convertToArrayOfRecipients(getRepliedOrForwardedMessage().getBCCLowerCase());
            allRecipients.addAll(orgBcc);
            recipientsList = ComposeUtils.prepareBccFieldOpenDraft(this, currentAccount, orgBcc);
            fillBccFieldFromOpenedDraft((ArrayList<ContactDisplayItem>) recipientsList);

        } else {
            allRecipients.add(getRepliedOrForwardedMessage().getFromEmail());
            ContactDisplayItem dstSender = ComposeUtils.prepareTOFieldReplyAll(this, currentAccount, getRepliedOrForwardedMessage());
            fillToFieldFromRepliedMsg(dstSender);
            ArrayList<String> copiedRecipientsList = ComposeUtils.convertToArrayOfRecipients(getRepliedOrForwardedMessage().getCCLowerCase());

            // Only the first occurrence of the own address is removed from the CC list.
            if (copiedRecipientsList.contains(currentAccount.getAccountEmail())) {
                copiedRecipientsList.remove(currentAccount.getAccountEmail());
            }
            allRecipients.addAll(copiedRecipientsList);
            List<ContactDisplayItem> ccList = ComposeUtils.prepareCCFieldReplyAll(this, currentAccount, getRepliedOrForwardedMessage());
            fillCCFieldFromRepliedMsg((ArrayList<ContactDisplayItem>) ccList);
        }
        return allRecipients;
    }

    /**
     * Plain reply setup, returning silently when the message is not in the store; loading follows
     * the same rule as reply-all.
     */
    private void processActionReplayIntent(Intent replyIntent, boolean isNeedToLoadMessage) {

        String replyMessageId = replyIntent.getStringExtra("EXTRA_KEY_MESSAGE_ID");

        Message message = getCurrentDBWrapper().getByID(replyMessageId);
        if (message == null) return;

        if (isNeedToLoadMessage) {
            if (!message.isContentDownloaded()) {
                loadReplayMessage(message);
                return;
            }
        }
        initAccordingToReplyMessage(message);

        ArrayList<String> allRecipients = assembleListOfAllRecipientsForReplyMessage();

        udapteUiAccordingToReplyForwardedMessage(message, allRecipients);
    }

    /**
     * Shared reply finishing: reply subject and its base values, body focus after 800 ms, quoted
     * original only when the content is downloaded, read-receipt setting and BCC-myself.
     */
    private void udapteUiAccordingToReplyForwardedMessage(Message message, ArrayList<String> allRecipients) {
        mSubjectEditText.setText(ComposeUtils.prepareSubjectReply(getRepliedOrForwardedMessage()));
        m_strBaseSubject = ComposeUtils.prepareSubjectReply(getRepliedOrForwardedMessage());
        m_strAutoSaveBaseSubject = ComposeUtils.prepareSubjectReply(getRepliedOrForwardedMessage());

        scrollToViewPosition(mMainMsgEditText, 800, true, true);
        if (message.isContentDownloaded()) {
            Message originalMessage = getRepliedOrForwardedMessage();
            mComposerScreenPresenter.getCurrentMessage().setOriginalHTML(HTMLUtils.convertToOriginalMsg(originalMessage, this, mComposerScreenPresenter.getCurrentMessage().getIsForwarded(), isDarkMode));
            mComposerScreenPresenter.getCurrentMessage().setOriginalText(HTMLUtils.textConvertToOriginalMsg(getRepliedOrForwardedMessage(), this, mComposerScreenPresenter.getCurrentMessage().getIsForwarded()));
            mRteController.setOriginalMessageHtml(mComposerScreenPresenter.getCurrentMessage().getOriginalHTML());
            originalMessageControllers(View.VISIBLE);
        }
        setTranslationToRTE();
        mComposerScreenPresenter.setRequestReceipt();
        processBccMyselfSetting(allRecipients);
    }

    /**
     * Makes a new message linked to the replied one: the type is RQ for both reply and reply-all,
     * the original is marked read unless it came from search, and the From account becomes the
     * owner of the replied message.
     */
    private void initAccordingToReplyMessage(Message replyMessage) {
        setRepliedOrForwardedMessage(replyMessage);
        setCurrentMessage(new Message());
        mComposerScreenPresenter.setCurrentMessageActionType(MessageEngine.SendingMessageActionType.RQ);

        if (!getIsSearchMessage()) {
            markAsReadMessage(replyMessage);
        }

        Account currentAccount = accountEngine.getAccountByMemberId(replyMessage.getMemberId());
        mComposerScreenPresenter.setCurrentFromAccount(currentAccount);
        m_FromEditText.setText(currentAccount.getAccountEmail());
        mComposerScreenPresenter.getCurrentMessage().setMemberId(currentAccount.getMemberId());
        mComposerScreenPresenter.getCurrentMessage().setFromEmail(currentAccount.getAccountEmail());
        mComposerScreenPresenter.getCurrentMessage().setOriginalAccount(currentAccount.getAccountEmail());

        setOriginAccountEmail(currentAccount.getAccountEmail());
        mComposerScreenPresenter.getCurrentMessage().setOriginalMsgId(replyMessage.getMessageId());
        mComposerScreenPresenter.getCurrentMessage().setIsReplied(true);
        mComposerScreenPresenter.getCurrentMessage().setIsForwarded(false);
    }

    @NonNull
    private ArrayList<String> assembleListOfAllRecipientsForReplyMessage() {
        ArrayList<String> allRecipients = new ArrayList<>();
        MailboxEngine mailboxEngine = new MailboxEngine(this);
        Folder messageFolder = mailboxEngine.getFolderById(getRepliedOrForwardedMessage().getMsgFolderId());
        if (messageFolder != null) {
            if (messageFolder.getFolderName().equals("Sent Items")) {
                ArrayList<String> origTo = ComposeUtils.convertToArrayOfRecipients(getRepliedOrForwardedMessage().getToEmail());
                allRecipients.addAll(origTo);
                List<ContactDisplayItem> orgTo = ComposeUtils.prepareToFieldOpenDraft(this, mComposerScreenPresenter.getCurrentFromAccount(), origTo);
                fillToFieldFromOpenedDraft((ArrayList<ContactDisplayItem>) orgTo);
            } else {
                allRecipients.add(getRepliedOrForwardedMessage().getFromEmail());
                fillToFieldFromRepliedMsg(ComposeUtils.prepareTOFieldReplyAll(this, mComposerScreenPresenter.getCurrentFromAccount(), getRepliedOrForwardedMessage()));
            }
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
        return allRecipients;
    }

    /**
     * Shared content from other apps with several streams. The app lock pause flag is set unless
     * the request code is 400, which overrideUrlLoading uses.
     */
    private void processActionSendMultipleIntent(Intent sendMultipleIntent) {
        if (getIntent().getIntExtra("EXTRA_REQUEST_CODE", 401) != 400)
            AppLocker.setWasPaused(this, true);

        Account currentFromAccount = mComposerScreenPresenter.getCurrentFromAccount();
        if (currentFromAccount == null) {
            finish();
            return;
        }
        Message message = mComposerScreenPresenter.getCurrentMessage();
        if (message == null) {
            message = new Message();
        }

        message.setFromEmail(currentFromAccount.getAccountEmail());
        message.setMemberId(currentFromAccount.getMemberId());
        message.setOriginalAccount(currentFromAccount.getAccountEmail());

        ArrayList<String> allRecipients = new ArrayList<>();

        // Recipients come from EXTRA_EMAIL, or, without it, from the data URI's scheme-specific
        // part.
        if (sendMultipleIntent.hasExtra(Intent.EXTRA_EMAIL)) {
            String[] dstList = sendMultipleIntent.getStringArrayExtra(Intent.EXTRA_EMAIL);
            if (dstList != null) {
                Collections.addAll(allRecipients, dstList);
            }

            List<ContactDisplayItem> recipientsList = ComposeUtils.prepareToFieldProcessExternalIntent(this, allRecipients, currentFromAccount);
            for (ContactDisplayItem item : recipientsList) {
                m_ToEditText.addObject(item);
            }

        } else if (sendMultipleIntent.getData() != null) {
            String intentData = sendMultipleIntent.getData().getSchemeSpecificPart();
            if (!TextUtils.isEmpty(intentData))
                allRecipients.add(intentData);
            ArrayList<String> dstEmail = new ArrayList<>();
            dstEmail.add(intentData);
            List<ContactDisplayItem> toRecipientsList = ComposeUtils.prepareToFieldProcessExternalIntent(this, dstEmail, currentFromAccount);
            for (ContactDisplayItem item : toRecipientsList) {
                m_ToEditText.addObject(item);
            }
        }

        // CC addresses are added to the same list so the BCC-myself check sees them as well.
        if (sendMultipleIntent.hasExtra(Intent.EXTRA_CC)) {
            String[] ccList = sendMultipleIntent.getStringArrayExtra(Intent.EXTRA_CC);
            if (ccList != null && ccList.length > 0) {
                Collections.addAll(allRecipients, ccList);

                ArrayList<String> ccEmail = new ArrayList<>();
                Collections.addAll(ccEmail, ccList);
                List<ContactDisplayItem> ccRecipientsList = ComposeUtils.prepareCcFieldProcessExternalIntent(this, ccEmail, currentFromAccount);
                for (ContactDisplayItem item : ccRecipientsList) {
                    m_CCEditText.addObject(item);
                }
            }
        }
        if (sendMultipleIntent.hasExtra(Intent.EXTRA_SUBJECT)) {
            message.setSubject(sendMultipleIntent.getStringExtra(Intent.EXTRA_SUBJECT));
        }

        if (sendMultipleIntent.hasExtra(Intent.EXTRA_TEXT)) {
            message.setBodyText(sendMultipleIntent.getStringExtra(Intent.EXTRA_TEXT));
        }

        // Text in the clip data replaces EXTRA_TEXT as the body.
        if (sendMultipleIntent.getClipData() != null) {
            ClipData clip = sendMultipleIntent.getClipData();
            if (clip.getItemCount() > 0) {
                CharSequence txt = clip.getItemAt(0).getText();
                if (txt != null) {
                    message.setBodyText(txt.toString());
                }
            }
        }

        if (sendMultipleIntent.hasExtra(Intent.EXTRA_STREAM)) {
            // Without read access the streams are not attached yet: on API 24 and later it is
            // requested with code 6 unless a rationale is due, in which case the screen closes; on
            // API 23 write and contacts access are requested with code 6. The grant re-runs this
            // method.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE))
                        this.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 6);
                    else {
                        Utils.showToast(this, getResources().getString(R.string.activity_composer_open_attach_file_permission_denied), Toast.LENGTH_LONG);
                        finish();
                    }
                }

                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                    this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_CONTACTS}, 6);
                }
            } else {
                // Streams that point into the app's own data directory are dropped before the rest
                // is attached.
                @SuppressWarnings("unchecked")
                ArrayList<Uri> attachmentsList = (ArrayList<Uri>) sendMultipleIntent.getExtras().get(Intent.EXTRA_STREAM);
                if (attachmentsList != null) {
                    ArrayList<Uri> sharedAttachments = new ArrayList<>();
                    for (Uri attachmentUri : attachmentsList) {
                        if (!isAppPrivateFileUri(attachmentUri)) {
                            sharedAttachments.add(attachmentUri);
                        }
                    }
                    attachmentsList = sharedAttachments;
                }
                mComposerScreenPresenter.addAttachments(attachmentsList);
            }
        }

        processBccMyselfSetting(allRecipients);

        // Unlike processActionSendIntent, the body text goes into the editor as given, without
        // HTML escaping.
        mSubjectEditText.setText(message.getSubject());
        if (message.getBodyText() != null) {
            mRteController.setHtml(message.getBodyText());

        }

        if (!mComposerScreenPresenter.isHasAttachments()) {
            mMainMsgEditText.requestFocus();
        }

        setTranslationToRTE();

        scrollToViewPosition(m_ToEditText, 800, true, true);

        setCurrentMessage((message));
    }

    /**
     * Only file: URIs with a path are checked. Both paths are made canonical, so "../" steps are
     * resolved: with data dir /d/app, a path /d/app/x/../files/a becomes /d/app/files/a and is
     * private, while /d/application is not. A path that cannot be resolved counts as private.
     */
    private boolean isAppPrivateFileUri(Uri uri) {
        if (uri == null || !"file".equalsIgnoreCase(uri.getScheme()) || uri.getPath() == null) {
            return false;
        }
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String path = new File(uri.getPath()).getCanonicalPath();
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

	/**
	 * Shared content with one stream; the recipients, subject and body rules match
	 * processActionSendMultipleIntent.
	 */
	private void processActionSendIntent(Intent argIntent) {
		Log.d("processActionSendIntent", "processActionSendIntent ");
		if(getIntent().getIntExtra("EXTRA_REQUEST_CODE", 401) != 400) {
			AppLocker.setWasPaused(this,true);
		}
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
				// CC addresses also go into toList, which the BCC-myself check reads.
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
			currentMsg.setBodyText( (comment != null) ? comment : "");
		}

		if (argIntent.hasExtra(Intent.EXTRA_STREAM)) {
			// Only a Uri outside the app's data directory is attached; without write access it is
			// kept in mCurSendToAttachUri and the request uses code 7.
			if(argIntent.getExtras().get(Intent.EXTRA_STREAM) instanceof Uri
					&& !isAppPrivateFileUri((Uri) argIntent.getExtras().get(Intent.EXTRA_STREAM))) {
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

		// EXTRA_SENDER_MENU_SEND_MAIL_CODE puts the cursor in the body instead of the To field.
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

		scrollToViewPosition(isSendMailTo ? mMainMsgEditText : m_ToEditText, 600, true, true);

		setCurrentMessage(currentMsg);
		processBccMyselfSetting(toList);
	}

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
					// Without a body marker the subject runs to the end of the text.
					if (endIndex == -1) {
						endIndex = schemeSpecificPart.length();
					}
					String subject = schemeSpecificPart.substring(startIndex, endIndex);
					currentMsg.setSubject(subject);
				}
				if (schemeSpecificPart.contains("&body=")) {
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

				toList = ComposeUtils.convertToArrayOfRecipients(currentMsg.getToEmail());

				ArrayList<ContactDisplayItem> parsedEmails = ComposeUtils.prepareToFieldOpenDraft(this, currentAccount, toList);

				fillToFieldFromOpenedDraft(parsedEmails);

				mSubjectEditText.setText(currentMsg.getSubject());
				mRteController.setHtml(currentMsg.getBodyText());
				setTranslationToRTE();
				setCurrentMessage(currentMsg);
			}
		}

		// Runs even when the intent had no data, with an empty list, so the own address is added.
		processBccMyselfSetting(toList);
		scrollToViewPosition(m_ToEditText, 600, true, true);
	}

	/**
	 * With "BCC myself" on, adds the From account's address to BCC unless the list already
	 * contains it; a null list always adds it.
	 */
	private void processBccMyselfSetting(ArrayList<String> toList) {
		if (M2WUserSettingsWrapper.getIsBbcMyself(this)) {

			final Account currentAccount = mComposerScreenPresenter.getCurrentFromAccount();

			final String accountEmail = currentAccount.getAccountEmail();

			if (toList == null || !toList.contains(accountEmail)) {
				ContactDisplayItem contactDisplayItem = new ContactDisplayItem(true);
				contactDisplayItem.setEmail(accountEmail);
				final String compoundName = currentAccount.getFirstName() + " " + currentAccount.getLastName();
				contactDisplayItem.setCompoundName(compoundName);

				// Avatar letters come from the name alone here, as the address argument is empty.
				contactDisplayItem.setAvatarLetters(Utils.getLettersForAvatar(compoundName, ""));
				m_BCCEditText.addObject(contactDisplayItem);
			}
		}
	}

	private void markAsReadMessage(Message message) {
		mComposerScreenPresenter.markAsReadMessage(message);
	}

	/**
	 * Starts a background removal, cancelling a running one first; the task is bound to this
	 * activity and unbound when cancelled.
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

	@Override
	public void removeOldDraft(){
		if (m_ResultIntent == null)
			m_ResultIntent = new Intent();

		m_ResultIntent.putExtra("EXTRA_KEY_NEW_DRAFT_IS_DEL", true);

		setResult(m_nResultCode, m_ResultIntent);
	}

	/**
	 * DiscardDraftAsyncTask runs for the current message, replacing any earlier one.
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
	 * Downloads a reply target's body before the reply is built. Low storage shows the alert and
	 * closes; a message that cannot be downloaded closes with a notice. Errors by type either stay
	 * silent, toast or close, and both success and error end in updateUIAfterLoadingMessage.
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
				// The loaded message is marked read when getIsRead() is true.
				if (message.getIsRead()) {
					markAsReadMessage(message);
				}
				updateUIAfterLoadingMessage();
			}
		});
	}

	/**
	 * Closes the screen and shows the not-found message text.
	 */
	private void closeScreenAndNotifyUserThatMessageCannotBeDownloaded(){
		finish();
		showToast(BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NOT_FOUND_MESSAGE,
				Mail2WorldApplication.getAppContext()), 1);
	}

	/**
	 * Hides the progress overlay and, after 100 ms, re-runs the reply or reply-all setup with
	 * loading turned off, so a second load cannot start.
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
	 * Loads a draft whose content is not cached; a draft whose account no longer exists closes the
	 * screen. Progress is reported through startLoadingDraft and endLoadingDraft.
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

	/**
	 * Completes a background draft load like the downloaded branch of
	 * processActionOpenDraftIntent; without a loaded message the screen closes with the engine's
	 * error text.
	 */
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
	 * Fills From, recipients, subject and priority from a draft. The presenter caches the message
	 * first; the From account is found by the lowercased From address, and every recipient address
	 * is collected for the BCC-myself check.
	 */
	private void initDraftMessage(Message message){
		mComposerScreenPresenter.cashFirstOpenedDraftMessage(message);

		setPriorityStatus(message.getPriority());

		final String fromEmail = message.getFromEmailLowerCase();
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

	/**
	 * Adds the single sender token to To.
	 */
	private void fillToFieldFromRepliedMsg(ContactDisplayItem contactDisplayItem){
		m_ToEditText.addObject(contactDisplayItem);
	}

	/**
	 * CC rows follow the user's show-CC/BCC setting when there are CC recipients.
	 */
	private void fillCCFieldFromRepliedMsg(ArrayList<ContactDisplayItem> ccContactsList){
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

    /**
     * Fills CC from a draft and applies the show-CC/BCC setting; an empty list changes nothing.
     */
    private void fillCcFieldFromOpenedDraft(ArrayList<ContactDisplayItem> el) {
        if(el.isEmpty()){
            return;
        }
        showFullHeader(M2WUserSettingsWrapper.getIsShowCcBcc(this));
        for (ContactDisplayItem mToRow : el) {
            m_CCEditText.addObject(mToRow);
        }
    }

    /**
     * Same as the CC variant, for BCC.
     */
    private void fillBccFieldFromOpenedDraft(ArrayList<ContactDisplayItem> el) {
        if(el.isEmpty()){
            return;
        }
        showFullHeader(M2WUserSettingsWrapper.getIsShowCcBcc(this));
        for (ContactDisplayItem mToRow : el) {
            m_BCCEditText.addObject(mToRow);
        }

    }

    /**
     * Sync request made on each resume: IMAP accounts are skipped, and only synchronizable
     * accounts get a sync, with no low-storage check.
     */
    private void syncContacts(Account acc) {
        if (acc.getIsIMAPAccount()) {
            return;
        }
        android.accounts.Account systemAccount = getSystemCurrentFromAccount();
        Bundle extras = new Bundle();
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        if (acc.getContactsSynchronizable()) {
            accountEngine.setSyncContactPermission(acc.getMemberId(), 1L);
            ContentResolver.requestSync(systemAccount, getString(R.string.system_contacts_provider_authority), extras);
        }
    }

    /**
     * Shows or hides CC and BCC and updates the To counter. Expanded, the counter shows only
     * hidden To tokens; collapsed, it adds every CC and BCC token, so 2 hidden To, 1 CC and 3 BCC
     * show "+6". The main container's minimum height is input height times 4 or 2, plus root minus
     * action bar.
     */
    private void showFullHeader(boolean isFullHeader){
        // Scrolls to the To row at once, without focus.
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

            int nCountHidenSpans = m_CCEditText.getObjects().size() + m_BCCEditText.getObjects().size() + m_CountHidenSpansTo;
            if (nCountHidenSpans > 0) {
                m_CounterToEditText.setVisibility(View.VISIBLE);
                m_CounterToEditText.setText("+" + nCountHidenSpans);
            }
        }

        int minTextHeight = getResources().getDimensionPixelSize(R.dimen.activity_compose_input_height) * lineHeight;
        minTextHeight += m_rootLinearLayout.getMeasuredHeight() - m_ActionBar.getMeasuredHeight();
        m_MainContainerLinearLayout.setMinimumHeight(minTextHeight);
        m_MainContainerLinearLayout.postInvalidate();
    }

    /**
     * All three fields get the same suggestion list.
     */
    @Override
    public void setContacts(List<ContactDisplayItem> listOfContactSuggestions) {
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

    /**
     * Collects the non-empty addresses from all three fields in order; duplicates stay.
     */
    private ArrayList<String> getAllTypedRecipientsEmails() {
        ArrayList<String> emails = new ArrayList<String>();
        ContactsAutocompleteView[] recipients = {m_ToEditText, m_CCEditText, m_BCCEditText};
        for (ContactsAutocompleteView recipient : recipients) {
            List<ContactDisplayItem> contacts = (List<ContactDisplayItem>) (List) recipient.getObjects();
            for (ContactDisplayItem currentContactDisplayItem : contacts) {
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
     * Send gate: an empty subject asks first unless needSend says the user already agreed; the
     * confirm-before-sending setting asks next unless isConfirmSending is true. Both dialogs call
     * back here with the flag set, then the autosave stops and the full HTML is built.
     */
    public void sendMessage(final boolean needSend, final boolean isConfirmSending) {
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            KeyboardUtils.hideKeyboard(currentFocus);
        }

        booleanbIsSendWithoutSubject = needSend;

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

        // SelectableAlertEmpty answers through alertEmptyPositiveButton, which calls sendMessage
        // with isConfirmSending true.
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

            if (!this.isFinishing()) {
                mShowedDialogFragment.show(getSupportFragmentManager(), MoveToDialog.TAG);
            }

            return;
        }

        mComposerScreenPresenter.stIsNoShowedLog(false);

        if (m_MessageSaveTimer != null) {
            m_MessageSaveTimer.cancel();
            m_MessageSaveTimer = null;
        }

        mRteController.setFocusedEditText(mMainMsgEditText);
        mRteController.getFullMailHtml(generateCurrentEditableText(), html -> {
                    // An account not allowed to send gets an alert, and only its positive button
                    // sends.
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

    /**
     * Fills the message, fixes the send action string, writes copies when the From address
     * changed, and gives the operation to the send queue with the undo delay plus 750 ms; for
     * example the 3-second setting gives 3750 ms. The cached copy is removed and the screen
     * finishes.
     */
    private void assembleMessageAndSend(String html) {
        MessageEngine _messageEngine = new MessageEngine(this);
        MessageEngine.SendingMessageActionType sendActionType = mComposerScreenPresenter.getCurrentSendActionType();

        if (mComposerScreenPresenter.getCurrentMessage() == null) {
            setCurrentMessage(new Message());
        }

        Account currentFromAccount = mComposerScreenPresenter.getCurrentFromAccount();
        Message currentMessage = assembleMessage(_messageEngine, html, currentFromAccount);

        String sendActionString = getSendActionString(sendActionType, currentMessage.getMessageId());
        // A message with an id of the 8-4-4-4-12 form, or one linked to a base draft, is sent as
        // DS.
        if ((!TextUtils.isEmpty(currentMessage.getMessageId()) && currentMessage.getMessageId().matches("\\w{8}-\\w{4}-\\w{4}-\\w{4}-\\w{12}")) || !TextUtils.isEmpty(currentMessage.getDraftMessageBaseId())) {
            sendActionString = "DS";
        }

        changeMessageidAndSaveToDbIfinMessageWasChangedFromEmail(currentMessage.getFromEmail(), currentMessage,
                mComposerScreenPresenter.getAttachedFiles(), mComposerScreenPresenter.getOrigAttachments(),
                mComposerScreenPresenter.getM2WDriveAttachments());

        UserAppSettings.UndoTimer undoTimer = M2WUserSettingsWrapper.getUndoTimer(Mail2WorldApplication.getAppContext());

        int delay = 5000; //undo_timer 5 sec.
        if (undoTimer == UserAppSettings.UndoTimer.SECONDS_3) {
            delay = 3000; //undo_timer 3 sec.
        } else if (undoTimer == UserAppSettings.UndoTimer.SECONDS_10) {
            delay = 10000; //undo_timer 10 sec.
        }

        // Timestamp returned to the caller in the result intent.
        long operationId = System.currentTimeMillis();

        SendMessageQueue sendMessageQueue = Mail2WorldApplication.getSendMessageQueue();
        CancelableSendOperation operation = new CancelableSendOperation(currentMessage,
                mComposerScreenPresenter.getAttachedFiles(),
                mComposerScreenPresenter.getOrigAttachments(),
                mComposerScreenPresenter.getM2WDriveAttachments(), sendActionString);
        sendMessageQueue.use(operation, delay + 750);

        removeCashedMessage(_messageEngine, currentMessage);

        createResultIntentAndFinishActivity(operationId, currentFromAccount);
    }

    /**
     * Copies the fields into the presenter's current message: draft session, From, To (the support
     * address in contact-us mode), CC, BCC, subject, plain and HTML body, priority, original
     * account, client id and alias.
     */
    private Message assembleMessage(MessageEngine _messageEngine, String html, Account currentFromAccount) {
        Message currentMessage = mComposerScreenPresenter.getCurrentMessage();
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
            currentMessage.setToEmail(BuildConstants.SUPPORT_EMAIL);
        } else {
            currentMessage.setToEmail(getFormattedStringToInput(m_ToEditText.getObjects()));
        }

        currentMessage.setCC(getFormattedStringCCBCCInput(m_CCEditText.getObjects()));
        currentMessage.setBCC(getFormattedStringCCBCCInput(m_BCCEditText.getObjects()));

        currentMessage.setSubject(mSubjectEditText.getText().toString());
        currentMessage.setBodyText(mRteController.getTextWithoutHtml());
        // The partial body is set only when the plain text is longer than one character.
        if (mRteController.getTextWithoutHtml() != null && mRteController.getTextWithoutHtml().length() > 1) {
            currentMessage.setPartBodyText(mRteController.getTextWithoutHtml());
        }
        currentMessage.setBodyHTML(html);

        currentMessage.setPriority(getPriorityStatus());
        currentMessage.setIsFlagged(false);
        currentMessage.setOriginalAccount(getOriginAccountEmail());

        if (TextUtils.isEmpty(currentMessage.getClientMessageId())) {
            currentMessage.setClientMessageId(MessagesUtils.generateClientMessageId());
        }

        if (getCurrentFromAlias() != null && getCurrentFromAlias().getAliasId() != -1) {
            currentMessage.setAlias(getCurrentFromAlias().getAliasId());
        }
        return currentMessage;
    }

    /**
     * With a saved copy whose id has the 8-4-4-4-12 form, the message takes over that id and
     * original message id, clears its reply and forward flags and becomes type DS; a reply or
     * forward also gets the draft label text. Otherwise a new session stamp is set.
     */
    private void initMessageByDraftSesion(MessageEngine _messageEngine, Message currentMessage) {
        Message savedMessage = _messageEngine.getMessageByDraftSession(this, currentMessage.getOriginalDraftSession());
        if (savedMessage != null && savedMessage.getMessageId().matches("\\w{8}-\\w{4}-\\w{4}-\\w{4}-\\w{12}")) {
            currentMessage.setMessageId(savedMessage.getMessageId());

            if (currentMessage.getIsReplied() || currentMessage.getIsForwarded()) {
                currentMessage.setDraft(getString(R.string.draft));
            }
            currentMessage.setOriginalMsgId(savedMessage.getOriginalMsgId());
            currentMessage.setIsReplied(false);
            currentMessage.setIsForwarded(false);

            mComposerScreenPresenter.setCurrentMessageActionType(MessageEngine.SendingMessageActionType.DS);
        } else {
            currentMessage.setOriginalDraftSession(Long.toString(Utils.getCurrentTimeStamp()));
        }
    }

    /**
     * When a reopened draft is sent from a different address, the outgoing message gets a new
     * time-based id linked to the old draft through the draft base id, the old draft's session is
     * cleared, and both are saved with the same attachment lists.
     */
    private void changeMessageidAndSaveToDbIfinMessageWasChangedFromEmail(String currentMessageFromEmail, Message currentMessage, List<Attachment> mAttachedFiles, List<Attachment> mOrigAttachments, List<Attachment> mM2WDriveAttachments) {
        MessageEngine _messageEngine = new MessageEngine(this);
        Message origDraftMsg = mComposerScreenPresenter.getOriginalDraftMessage();
        if (origDraftMsg != null) {
            if (!currentMessageFromEmail.equals(origDraftMsg.getFromEmail())) {
                currentMessage.setMessageId("" + System.currentTimeMillis());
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
                if (accountFrom != null && accountFrom.getAccountEmail().equals(recipients.get(i))) {
                    recipients.remove(i);
                    break;
                }
            }
            m_ResultIntent.putStringArrayListExtra("EXTRA_KEY_NEW_RECIPIENTS_EMAILS", recipients);
        }

        if (getRepliedOrForwardedMessage() != null) {
            m_nResultCode = RESULT_OK;
        }

        setResult(m_nResultCode, m_ResultIntent);
        finish();
    }

    /**
     * Removes the cached copy of a message that already has an id.
     */
    private void removeCashedMessage(MessageEngine _messageEngine, Message currentMessage) {
        if (currentMessage.getMessageId() != null && !currentMessage.getMessageId().isEmpty()) {
            Message cashedMessageDraft = _messageEngine.getCashedMessageById(currentMessage.getMessageId());
            if (cashedMessageDraft != null) {
                new MessageDBWrapper().remove(cashedMessageDraft);
            }
        }
    }

    /**
     * Maps the action type to the string the send operation takes; NONE becomes "DS" only for an
     * id of the 8-4-4-4-12 form, and null otherwise.
     */
    private String getSendActionString(MessageEngine.SendingMessageActionType sendActionType, String messageId) {
        switch (sendActionType) {
            case NONE:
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

        return null;
    }

    /**
     * Saves the snapshot in currentEditableTextFromComposer, which each caller refreshes first, so
     * the text is the one the user left. The presenter finishes with draftSaved or noDraftFolder.
     */
    private void saveDraft(boolean isSending) {
        mComposerScreenPresenter.setIsSaveDraft(true);
        m_ActionBar.setSettingsItemEnable(false);
        showWaitingDialog(getString(R.string.activity_composer_progress_sync_contacts_info));
        m_bIsSavedDraft = true;
        mRteController.setFocusedEditText(mMainMsgEditText);
        mComposerScreenPresenter.saveDraft(currentEditableTextFromComposer, isSending);
    }

    /**
     * Fields are valid when no focused recipient field holds unfinished text, at least one field
     * has a token, every token address is valid and no attachment is in progress.
     */
    private boolean validateFields() {
        if (isUncompletedEmailContained()) {
            return false;
        }

        //check edit text's fields (about receivers and attachments)
        boolean areReceiversEntered = hasAnyRecipient();
        boolean areFieldsValid = isFieldValid(m_ToEditText, true) && isFieldValid(m_CCEditText, true)
                && isFieldValid(m_BCCEditText, true);
        return areReceiversEntered && areFieldsValid
                && m_AttachmentProgressProgressBar.getVisibility() == View.GONE;

    }

    /**
     * Splits the focused recipient field's text on spaces; more than three pieces with a last
     * piece other than ",," count as an unfinished address. Example: "a b c d" has four pieces
     * ending with "d", which counts.
     */
    private boolean isUncompletedEmailContained() {
        if (getCurrentFocusedView().equals(m_ToEditText) || getCurrentFocusedView().equals(m_CCEditText) || getCurrentFocusedView().equals(m_BCCEditText)) {
            String[] arr = getCurrentFocusedView().getText().toString().split(" ");
            if (arr.length > 3 && !arr[arr.length - 1].equals(",,")) {
                return true;
            }
        }
        return false;
    }

    private boolean hasAnyRecipient() {
        return hasRecipients(m_ToEditText) || hasRecipients(m_CCEditText) || hasRecipients(m_BCCEditText);
    }

    /**
     * Joins the token addresses with commas: [a, b] gives "a,b" and an empty list "".
     */
    private String getFormattedStringToInput(List<Object> objects) {
        StringBuilder res = new StringBuilder();
        for (int i = 0; i < objects.size(); i++) {
            res.append(((ContactDisplayItem) objects.get(i)).getEmail());
            if (i != objects.size() - 1) {
                res.append(",");
            }
        }
        return res.toString();
    }

    ///////////////////////////////////
    // Methods
    ///////////////////////////////////

    private String getFormattedStringCCBCCInput(List<Object> ccEmails)
    {
        StringBuilder sFormatCCBCCInput = new StringBuilder();

        for (int i=0;i<ccEmails.size();i++)
        {
            sFormatCCBCCInput.append(((ContactDisplayItem)ccEmails.get(i)).getEmail());

            if (i!=ccEmails.size()-1)
            {
                sFormatCCBCCInput.append(",");
            }
        }

        return sFormatCCBCCInput.toString();
    }

    /**
     * performCompletion turns pending text into a token before the tokens are checked; other views
     * pass.
     */
    private boolean isFieldValid(View v, boolean i_bShowToast)
    {
        if (v.getId() == R.id.ContactsAutocompleteViewToComposerActivity || v.getId() == R.id.ContactsAutocompleteViewCCComposerActivity ||
        v.getId() == R.id.ContactsAutocompleteViewBCCComposerActivity)
        {
            ((TokenCompleteTextView)v).performCompletion();

            return checkValidityOfEmails(((TokenCompleteTextView)v).getObjects(),i_bShowToast);
        }
        return true;
    }

    private boolean checkValidityOfEmails(List<Object> emails,boolean i_bShowToast)
    {
        // Group tokens are skipped; the first empty or invalid address stops the check with an
        // optional toast.
        for (ContactDisplayItem email : (List<ContactDisplayItem>)(List<?>) (emails))
        {
            if (!email.isGroup())
            {
                if (email.getEmail().isEmpty() || ! email.isEmailValid())
                {
                    if (i_bShowToast)
                    {
                        showToast(getString(R.string.toast_some_emails_invalid),Toast.LENGTH_SHORT);
                    }
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Also returns true when the view is not a recipient field.
     */
    private boolean hasRecipients(View v)
    {
        // performCompletion runs first, so text still being typed counts as a recipient.
        if (v.getId() == R.id.ContactsAutocompleteViewToComposerActivity || v.getId() == R.id.ContactsAutocompleteViewCCComposerActivity ||
                v.getId() == R.id.ContactsAutocompleteViewBCCComposerActivity)
        {
            ((TokenCompleteTextView)v).performCompletion();

            if ((((TokenCompleteTextView)v).getObjects().size())==0)
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public long getPriorityStatus()
    {
        return m_nCurrentPriorityStatus;
    }

    /**
     * Only 1 and 2 change the icon, and 2 also shows a toast; any other value is stored without a
     * visible change.
     */
    public void setPriorityStatus(long i_nPriorityStatus)
    {
        m_nCurrentPriorityStatus = i_nPriorityStatus;
        if (i_nPriorityStatus == 2L)
        {
            m_SwitchPriorityButton.setImageResource(R.drawable.composer_high_priority_mark);
            showToast(getString(R.string.toast_marked_high_priority),Toast.LENGTH_SHORT);
        }
        else if(i_nPriorityStatus == 1L)
        {
            m_SwitchPriorityButton.setImageResource(R.drawable.composer_normal_priority_mark);
        }
    }

    @Override
    public String getSubject()
    {
        return mSubjectEditText.getText().toString();
    }

    public Message getRepliedOrForwardedMessage()
    {
        return m_RepliedOrForwardedMessage;
    }

    @Override
    public void setCurrentMessage(Message i_CurrentMessage)
    {
        mComposerScreenPresenter.setCurrentMessage(i_CurrentMessage);
    }

    @Override
    public void showToast(String toastMessage)
    {
        showToast(toastMessage, Toast.LENGTH_SHORT);
    }

    //For perform the result according the draft closing
    @Override
    public void draftSaved()
    {
        m_bIsSavedDraft = false;
        dismissWaitingDialog();
        if (m_ResultIntent == null)
            m_ResultIntent = new Intent();
        m_ResultIntent.putExtra("EXTRA_KEY_NEW_DRAFT_IS_DEL", true);
        setResult(m_nResultCode,m_ResultIntent);
        finish();
        showToast(getString(R.string.toast_draft_saved),Toast.LENGTH_LONG);
    }


    @Override
    public void noDraftFolder()
    {
        showToast(Mail2WorldApplication.getAppContext().getString(R.string.toast_draft_folder_not_exist));
        hideWaitingDialog();
    }

    @Override
    public void hideWaitingDialog()
    {
        dismissWaitingDialog();
    }

    public void setRepliedOrForwardedMessage(Message i_RepliedMessage)
    {
        m_RepliedOrForwardedMessage = i_RepliedMessage;
    }

    public void setCurrentMessageIdForDb(String i_strCurrentMessageIdForDb)
    {
        m_strCurrentMessageIdForDb = i_strCurrentMessageIdForDb;
    }


    /**
     * Stops all background work bound to the screen and cancels the autosave, then schedules one
     * save 500 ms later with the text captured now. That save runs only when the presenter's
     * stIsNoShowedLog flag is set and a current message exists, and onStart cancels it if the
     * screen comes back first.
     */
    @Override
    protected void onStop()
    {
        mComposerScreenPresenter.onDestroy();
        // The unregister call may fail when nothing is registered under that receiver; that case
        // is ignored.
        try
        {
            unregisterReceiver(m_receiverMsg);
        }
        catch (IllegalArgumentException e)
        {

        }

        destroyLoadMessageUseCase();

        if (mHandleSyncState != null)
        {
            ContentResolver.removeStatusChangeListener(mHandleSyncState);
            mHandleSyncState = null;
        }

        if(m_SyncContactsAsync != null)
        {
            m_SyncContactsAsync.interrupt();
            m_SyncContactsAsync = null;
        }
        if(m_MessageSaveTimer != null)
        {
            m_MessageSaveTimer.cancel();
            m_MessageSaveTimer = null;
        }

        cancelDiscardDraftAsyncTask();
        cancelRemoveOldDraft();
        cancelLoadDraftAsyncTask();

        if(accountEngine.getCurrentAccount() != null)
        {
            final Editable currentEditableText = generateCurrentEditableText();
            m_MessageSaveTimer = new Timer();
            TimerTask timerTask = new TimerTask()
            {
                @Override
                public void run()
                {
                    if (mComposerScreenPresenter.isNoShowedLog() && mComposerScreenPresenter.getCurrentMessage() != null)
                    {
                        saveDraftToDB(true, currentEditableText);
                    }
                }
            };
            m_MessageSaveTimer.schedule(timerTask,500);
        }

        super.onStop();
    }

    /**
     * Releases the reply loader once.
     */
    private void destroyLoadMessageUseCase() {
        if (mLoadMessageUseCase != null) {
            mLoadMessageUseCase.destroy();
            mLoadMessageUseCase = null;
        }
    }


    /**
     * Interrupts the attachment loading thread, stops thumbnail work and unregisters both
     * attachment receivers; an unregister failure skips the rest.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();


        if(m_LoadAttachments != null)
            m_LoadAttachments.interrupt();
        if (m_ListOfAttachmentsInComposerAdapter != null)
            m_ListOfAttachmentsInComposerAdapter.cancelThumbnailTasks();
        try
        {
            unregisterReceiver(m_UploadingAttachmentsProcessReceiver);
            unregisterReceiver(m_DownloadingAttachmentsProcessReceiver);
        }
        catch (IllegalArgumentException e)
        {
            return;
        }

    }

    /**
     * Hands the state to the next instance after a configuration change; null when the recipient
     * views were never built. Clearing the presenter flag keeps the delayed save from onStop from
     * running, and open dialogs are dismissed.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance()
    {
        if(m_ToEditText == null || m_CCEditText == null || m_BCCEditText == null)
            return null;
        SaveData data = new SaveData(mComposerScreenPresenter.getCurrentMessage(), getRepliedOrForwardedMessage(),
                                     mComposerScreenPresenter.getAttachedFiles(),
                                     mComposerScreenPresenter.getOrigAttachments(),
                                     getPriorityStatus(),
                                     m_strCurrentMessageIdForDb, mComposerScreenPresenter.isNoShowedLog(),
                                     mComposerScreenPresenter.getCurrentFromAccount(), getCurrentFromAlias(),
                                     m_ToEditText.getObjects(), m_CCEditText.getObjects(), m_BCCEditText.getObjects());
        mComposerScreenPresenter.stIsNoShowedLog(false);
        dismissDialog();
        return data;
    }

    /**
     * Right-to-left state for the rich text editor.
     */
    @Override
    public boolean isRTL()
    {
        return Utils.isRTL(this);
    }

    /**
     * Menu for a tapped recipient token. The token and its field tag are kept in fields because
     * the menu listener runs later; the menu can edit, remove, copy the address, or move the token
     * to another field, and the keyboard is forced open afterwards.
     */
    @Override
    public void clicked(View v,Object object)
    {
        Utils.hideSoftKeyboard(getCurrentFocus(), this);

        currentRecepient = object;
        switch (v.getId())
        {
            case R.id.ContactsAutocompleteViewBCCComposerActivity:
                sView = "BCCComposer";
                break;
            case R.id.ContactsAutocompleteViewCCComposerActivity:
                sView = "CCComposer";
                break;
            case R.id.ContactsAutocompleteViewToComposerActivity:
                sView = "TOComposer";
                break;
            default:
                break;
        }

        ArrayList<MenuItem> arrRecepientMenuItems = getRecepientMenu(sView);

        showListDialog(new AdapterView.OnItemClickListener()
                      {
                          @Override
                          public void onItemClick(AdapterView<?> adapterView, View v, int position, long id)
                          {
                              switch (arrRecepientMenuItems.get(position).getMenuItemType())
                              {
                                  // Editing only calls removeSpan on the token; in To the field
                                  // also takes focus.
                                  case RECIPIENT_MENU_EDIT:
                                      if(sView.equals("TOComposer"))
                                      {
                                          m_ToEditText.removeSpan(currentRecepient);
                                          m_ToEditText.requestFocus();
                                      }
                                      if(sView.equals("CCComposer"))
                                          m_CCEditText.removeSpan(currentRecepient);
                                      if(sView.equals("BCCComposer"))
                                          m_BCCEditText.removeSpan(currentRecepient);

                                      break;
                                  case RECIPIENT_MENU_REMOVE:
                                      if(sView.equals("TOComposer"))
                                          m_ToEditText.removeObject(currentRecepient);
                                      if(sView.equals("CCComposer"))
                                          m_CCEditText.removeObject(currentRecepient);
                                      if(sView.equals("BCCComposer"))
                                          m_BCCEditText.removeObject(currentRecepient);
                                      break;
                                  case RECIPIENT_MENU_COPY:
                                      ContactDisplayItem item = (ContactDisplayItem) currentRecepient;
                                      if (item.getEmail() != null)
                                          ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("Recepient", item.getEmail()));
                                      break;
                                  // Moving a token to CC or BCC expands the header so the target
                                  // row is visible.
                                  case RECIPIENT_MENU_TO_CC:
                                      if(sView.equals("TOComposer"))
                                          m_ToEditText.removeObject(currentRecepient);
                                      if(sView.equals("BCCComposer"))
                                          m_BCCEditText.removeObject(currentRecepient);
                                      m_CCEditText.addObject(currentRecepient);
                                      showFullHeader(true);
                                      m_CCEditText.requestFocus();
                                      break;
                                  case RECIPIENT_MENU_TO_BCC:
                                      if(sView.equals("TOComposer"))
                                          m_ToEditText.removeObject(currentRecepient);
                                      if(sView.equals("CCComposer"))
                                          m_CCEditText.removeObject(currentRecepient);
                                      m_BCCEditText.addObject(currentRecepient);
                                      showFullHeader(true);
                                      m_BCCEditText.requestFocus();
                                      break;
                                  case RECIPIENT_MENU_TO_TO:
                                      if(sView.equals("CCComposer"))
                                          m_CCEditText.removeObject(currentRecepient);
                                      if(sView.equals("BCCComposer"))
                                          m_BCCEditText.removeObject(currentRecepient);
                                      m_ToEditText.addObject(currentRecepient);
                                      m_ToEditText.requestFocus();
                                      break;
                                  default:
                                      break;
                              }
                              InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                              imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                          }
                      },new DialogRecipientAdapter(this,R.layout.item_dialog_list,arrRecepientMenuItems));
    }

    /**
     * Updates the "+N" badges. CC and BCC show their own count; To adds the CC and BCC token
     * counts while the header is collapsed and hides the badge while To has focus. Example
     * collapsed: 2 hidden, 1 CC and 0 BCC give "+3".
     */
    @Override
    public void updateCountHiddenSpans(View v,int count)
    {
        switch (v.getId())
        {
            case R.id.ContactsAutocompleteViewBCCComposerActivity:
                m_CountHidenSpansBCC = count;
                if(count>0)
                {
                    m_CounterBCCEditText.setVisibility(View.VISIBLE);
                    m_CounterBCCEditText.setText("+"+m_CountHidenSpansBCC);
                }
                else
                {
                    m_CounterBCCEditText.setVisibility(View.GONE);
                    m_CounterBCCEditText.setText("");
                }
                break;
            case R.id.ContactsAutocompleteViewCCComposerActivity:
                m_CountHidenSpansCC = count;
                if(count>0)
                {
                    m_CounterCCEditText.setVisibility(View.VISIBLE);
                    m_CounterCCEditText.setText("+"+m_CountHidenSpansCC);
                }
                else
                {
                    m_CounterCCEditText.setVisibility(View.GONE);
                    m_CounterCCEditText.setText("");
                }
                break;
            case R.id.ContactsAutocompleteViewToComposerActivity:
                m_CountHidenSpansTo = count;
                int allHiddendSpanCount = count;
                // With the header collapsed, CC and BCC recipients are counted on the To field.
                if(!bHeaderState)
                    allHiddendSpanCount = m_CountHidenSpansTo + m_CCEditText.getObjects().size()+m_BCCEditText.getObjects().size();

                if(allHiddendSpanCount > 0 && !m_ToEditText.hasFocus())
                {
                    m_CounterToEditText.setVisibility(View.VISIBLE);
                    m_CounterToEditText.setText("+"+allHiddendSpanCount);
                }
                else
                {
                    m_CounterToEditText.setVisibility(View.INVISIBLE);
                    m_CounterToEditText.setText("");
                }
                break;
            default:break;
        }
    }

    /**
     * Presenter callback when the reply target does not exist.
     */
    @Override
    public void replyMessageIsAbsent()
    {
        showToast(BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NOT_FOUND_MESSAGE, Mail2WorldApplication.getAppContext()));
        finish();
    }

    /**
     * Errors from loading a reply target: the four error types toast and close, and low storage
     * shows the alert that closes on dismiss.
     */
    @Override
    public void updateUIAccordingToError(Throwable throwable) {
        if (throwable instanceof NoAccountException) {
            showToast(BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.CONNECTION_TROUBLE, Mail2WorldApplication.getAppContext()));
            finish();
        } else if (throwable instanceof NoInternetException) {
            showToast(BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, Mail2WorldApplication.getAppContext()));
            finish();
        } else if (throwable instanceof NotFoundMessageException) {
            showToast(Mail2WorldApplication.getAppContext().getResources().getString(R.string.toast_error_opening_msg));
            finish();
        } else if (throwable instanceof MessageDoesNotExistsException) {
            showToast(BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NOT_FOUND_MESSAGE, Mail2WorldApplication.getAppContext()));
            finish();
        } else if (throwable instanceof NotEnoughStorageException) {
            showLowStorageAlert();
        }
    }

    /**
     * Both OK and cancelling the dialog close the screen.
     */
    @Override
    public void showLowStorageAlert() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialogStyle);
        dialogBuilder.setCancelable(true);
        dialogBuilder.setTitle(R.string.low_storage_could_not_sync);
        dialogBuilder.setMessage(R.string.low_storage_could_not_sync_info);
        dialogBuilder.setPositiveButton(R.string.ok, (dialog, which) -> {
            dialog.dismiss();
            finish();
        });

        dialogBuilder.setOnCancelListener(dialog -> finish());

        dialogBuilder.create().show();
    }

    /**
     * Presenter callback with the reply target: without content it is downloaded first, otherwise
     * the reply is built and signatures are loaded.
     */
    @Override
    public void replyMessageIsLoaded(Message replayMessage) {
        if (!replayMessage.isContentDownloaded()) {
            loadReplayMessage(replayMessage);
        } else {
            initAccordingToReplyMessage(replayMessage);
            udapteUiAccordingToReplyForwardedMessage(replayMessage,assembleListOfAllRecipientsForReplyMessage());
            mComposerScreenPresenter.loadSignatures(false);
        }
    }

    /**
     * Same as the reply callback, with the reply-all recipients.
     */
    @Override
    public void replyAllMessageIsLoaded(Message replayMessage) {
        if (!replayMessage.isContentDownloaded()) {
            loadReplayMessage(replayMessage);
        }  else {
            initAccordingToReplyMessage(replayMessage);
            udapteUiAccordingToReplyForwardedMessage(replayMessage,assembleListOfAllRecipientsForReplyAllMessage());
            mComposerScreenPresenter.loadSignatures(false);
        }
    }

    /**
     * Shows the strip when the presenter has attachments, inserts the items, scrolls to the end
     * and refreshes the title.
     */
    @Override
    public void insertToAdapter(ArrayList<Attachment> attachments) {
        if (mComposerScreenPresenter.isHasAttachments())
            m_AttachmentsContainerLinearLayout.setVisibility(View.VISIBLE);
        m_ListOfAttachmentsInComposerAdapter.insertItem(attachments);
        m_AttachmentsListRecyclerView.smoothScrollToPosition(m_ListOfAttachmentsInComposerAdapter.getItemCount());
        updateAttachmentsTitle();
    }

    /**
     * Same for one item, followed by a size check that warns when the total is too large.
     */
    @Override
    public void insertToAdapter(Attachment attachment) {
        if (mComposerScreenPresenter.isHasAttachments()) {
            m_AttachmentsContainerLinearLayout.setVisibility(View.VISIBLE);
        }

        m_ListOfAttachmentsInComposerAdapter.insertItem(attachment);
        m_AttachmentsListRecyclerView.smoothScrollToPosition(m_ListOfAttachmentsInComposerAdapter.getItemCount());

        updateAttachmentsTitle();

        if (!mComposerScreenPresenter.isTotalSizeAttached()) {
            showBigAttachmentSize();
        }
    }

    /**
     * The duration argument is not read; the toast is always long.
     */
    @Override
    public void showToast(int stringId, int duration) {
        showToast(getString(stringId), Toast.LENGTH_LONG);
    }

    /**
     * Pre-processed items are found by local id equal to the operation id and replaced by the
     * final attachment.
     */
    @Override
    public void successPreProcessedAttach(PreProcessedAttachment attachment) {
        int position = m_ListOfAttachmentsInComposerAdapter.getItemPositionByLocalId(attachment.getOperationId());
        if (position != -1) {
            m_ListOfAttachmentsInComposerAdapter.updateItem(position, attachment.getAttachment());
        }
    }

    /**
     * Removes the placeholder of a failed pre-processing and shows the attach error title.
     */
    @Override
    public void errorPreProcessedAttach(long operationId) {
        int position = m_ListOfAttachmentsInComposerAdapter.getItemPositionByLocalId(operationId);
        if (position != -1) {
            m_ListOfAttachmentsInComposerAdapter.removeItem(position);
        }

        Utils.showToast(
                Mail2WorldApplication.getAppContext(),
                getString(R.string.activity_composer_alert_error_attach_file_title),
                Toast.LENGTH_LONG
        );
    }

    /**
     * Face and keyboard ids set the switcher icon; other ids are ignored.
     */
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

    /**
     * Skipped while the emoji controller waits for the keyboard; otherwise, when the body or
     * subject has focus, the switcher shows the face icon for an open keyboard and the keyboard
     * icon for a closed one.
     */
    @Override
    public void keyboardOpen(boolean isOpen) {
        if (mEmojiconsPopupController.isWaitKeyboardAction())
            return;

        if (mMainMsgEditText.hasFocus() || mSubjectEditText.hasFocus()) {
            int iconId = (isOpen ? R.drawable.svg_ic_face : R.drawable.ic_reply_keyboard);
            changeEmojiconIcon(iconId);
        }
    }

    /**
     * Focus rules per field group: recipient and From fields, subject, and the three editors.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.ContactsAutocompleteViewToComposerActivity:
            case R.id.ContactsAutocompleteViewCCComposerActivity:
            case R.id.ContactsAutocompleteViewBCCComposerActivity:
            case R.id.TextViewFromComposerActivity: {
                // Cursors are hidden in all recipient fields and then shown only in the focused
                // one; in contact-us mode To never shows a cursor.
                m_ToEditText.setCursorVisible(false);
                m_CCEditText.setCursorVisible(false);
                m_BCCEditText.setCursorVisible(false);

                if (hasFocus) {
                    mEmojiconsPopupController.hideIfShowed();
                    // 0 clears the switcher icon, because the emoji pane is not offered in header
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
                        // Focusing To collapses an expanded header unless the user's setting keeps
                        // it shown.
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
                    scrollToViewPosition(v, 150, false, true);
                }

                break;
            }

            // Subject rules: header collapse as for To, multi-line while focused and single-line
            // otherwise, cursor to the end after 1 ms and the keyboard after 200 ms.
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

                    mSubjectEditText.postDelayed(() -> {
                        mSubjectEditText.setSingleLine(false);
                        mSubjectEditText.setSelection(mSubjectEditText.getText().toString().length());
                    }, 1);
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showKeyboard(v);
                        }
                    }, 200);
                } else {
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

                    // The controller applies formatting to the focused editor.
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

                    // With rich text on, the action view grows in after a 300 ms delay.
                    if (m_CustomRTEActionsView.isRTEEnabled()) {
                        m_CustomRTEActionsView.setVisibility(View.VISIBLE);

                        m_CustomRTEActionsView.setAlpha(0.0f);
                        m_CustomRTEActionsView.setScaleY(0f);
                        m_CustomRTEActionsView.setScaleX(0f);

                        animateRTEActionsView(1, 1, 1, 300, new RTEActionsViewListener());
                    }
                } else {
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

    /**
     * After the delay, scrolls the page so the container of the field is at the top; the body
     * scrolls to the subject row. Views without a container mapping, such as the subject itself,
     * are neither scrolled, focused nor given the keyboard.
     */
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
                        viewToScrollTo = m_SubjectInputContainerLinearLayout;
                        break;
                    }
                }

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

    /**
     * Scrolls so the bottom input line of the field's container stays visible: top 300, height 500
     * and input 120 give 680.
     */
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
                    int movingTo = containerView.getTop() + (containerView.getMeasuredHeight() - inputHeight);
                    m_ScrollView.smoothScrollTo(0, movingTo);
                }
            }
        }, delayMillis);
    }
    /**
     * The presenter reloads the draft's attachments.
     */
    private void updateAttachmentList(Context context, Message currentMessage) {
        mComposerScreenPresenter.updateAttachment(currentMessage);
    }

    /**
     * Adds a loaded attachment without touching the title.
     */
    @Override
    public void insertAttachments(Attachment attachment) {
        m_ListOfAttachmentsInComposerAdapter.insertItem(attachment);
        m_AttachmentsListRecyclerView.smoothScrollToPosition(m_ListOfAttachmentsInComposerAdapter.getItemCount());
    }

    /**
     * Hides the attachment progress wheel, which also enables send and attach again when the
     * buttons are next evaluated.
     */
    @Override
    public void hideUpdateAttachmntProgress() {
        m_UpdateAttachmentsProgress.setVisibility(View.GONE);
    }

    @Override
    public void showAttachmdentContainer() {
        m_AttachmentsContainerLinearLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the progress wheel; the container visibility is left as is.
     */
    @Override
    public void hideAttachmdentContainer() {
        m_UpdateAttachmentsProgress.setVisibility(View.GONE);
    }

    /**
     * With more than one enabled account the sender is chosen among accounts, with one only among
     * its aliases; no accounts means no dialog.
     */
    private void showFromFiledChooser() {
        List<Account> accounts = accountEngine.getAllEnabledAccounts();
        if (accounts != null && !accounts.isEmpty()) {
            if (accounts.size() > 1) {
                showAccountChooser();
            } else {
                showAliasChooser(mComposerScreenPresenter.getCurrentFromAccount());

            }
        }
    }

    /**
     * Lists the other accounts; picking one that differs deletes the saved copy (the session copy
     * when there is one), switches the From account and updates the message. With BCC-myself on,
     * the old address token is swapped for the new one in every case, then contacts sync and
     * signatures reload.
     */
    private void showAccountChooser() {

        ArrayList<ComposerFromFieldItem> comboOfAccounts = new ArrayList<>(accountEngine
                .getAccountsDisplayItems());
        if(comboOfAccounts.size()>0) {
            Account fromAccount = accountEngine.getCurrentAccount();
            if (mComposerScreenPresenter.getCurrentFromAccount() == null) mComposerScreenPresenter.setCurrentFromAccount(fromAccount);

            for (int i = 0; i < comboOfAccounts.size(); i++) {
                ComposerFromFieldItem composerFromFieldItem = comboOfAccounts.get(i);
                long accountMemberId = mComposerScreenPresenter.getCurrentFromAccount().getMemberId();
                Log.d("showAccountChooser", "getCurrentFromAccount " + mComposerScreenPresenter.getCurrentFromAccount().getAccountEmail());
                if (accountMemberId == composerFromFieldItem.getExtraData().getLong("EXTRA_KEY_ACCOUNT_MEMBER_ID")) {
                    comboOfAccounts.remove(composerFromFieldItem);
                }
            }

            ComposerFromFieldAdapter adapter = new ComposerFromFieldAdapter();
            new CommonListSingleChoiceDialog
                    .Builder<ComposerFromFieldItem, ComposerFromFieldAdapter>()
                    .withItems(comboOfAccounts)

                    .withTitle(getString(R.string.alert_choose_account_title))
                    .withAdapter(adapter)
                    .addOnItemClickListener(new OnAllItemClickListener() {
                        @Override
                        public void onAllItemClick(View v, int position) {
                            ComposerFromFieldItem composerFromFieldItem = adapter.getItem(position);
                            Bundle extraData = composerFromFieldItem.getExtraData();
                            long memberId = extraData.getLong("EXTRA_KEY_ACCOUNT_MEMBER_ID", -1);
                            Account oldAccount = mComposerScreenPresenter.getCurrentFromAccount();
                            Account newAccount = accountEngine.getAccountByMemberId(memberId);
                            if (mComposerScreenPresenter.getCurrentFromAccount().getMemberId() != memberId) {
                                if (mComposerScreenPresenter.getCurrentMessage() != null && mComposerScreenPresenter.getCurrentMessage().getMessageId() != null && !mComposerScreenPresenter.getCurrentMessage().getMessageId().isEmpty()) {

                                    MessageEngine messageEngine = new MessageEngine(ComposerActivity.this);
                                    Message messageToDelete = mComposerScreenPresenter.getCurrentMessage();
                                    if(messageToDelete.getOriginalDraftSession() != null && !messageToDelete.getOriginalDraftSession().isEmpty()) {
                                        messageToDelete = messageEngine.getMessageByDraftSession(ComposerActivity.this, messageToDelete.getOriginalDraftSession());
                                    }
                                    messageEngine.setMessageInMovingProcessAndUpdateCounters(ComposerActivity.this, true, null, messageToDelete);
                                    Account fromAccount = mComposerScreenPresenter.getCurrentFromAccount();
                                    messageEngine.deleteMessagesInBackground(ComposerActivity.this,fromAccount, messageToDelete);
                                }
                                mComposerScreenPresenter.setCurrentFromAccount(newAccount);
                                SpannableStringBuilder builder = new SpannableStringBuilder();
                                builder.append(extraData.getString("EXTRA_KEY_ACCOUNT_EMAIL", ""));
                                m_FromEditText.setText(builder);

                                mComposerScreenPresenter.getCurrentMessage().setFromEmail(newAccount.getAccountEmail());
                                mComposerScreenPresenter.getCurrentMessage().setMemberId(newAccount.getMemberId());
                            }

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

    /**
     * Lists the account's aliases with the account's own address first as id -1, leaving out the
     * current one; no aliases means no dialog. A chosen -1 item is rebuilt from
     * accountEngine.getCurrentAccount().
     */
    private void showAliasChooser(Account account) {

        if (account == null)
            return;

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

        aliases.add(0, themeItem);

        EmailAlias emailAlias = new EmailAlias();
        emailAlias.setAliasId(-1L);
        emailAlias.setAliasName(account.getFirstName() + " " + account.getLastName());
        emailAlias.setAliasAddress(account.getAccountEmail());

        // Without a chosen alias the account's own address counts as the current sender, so it is
        // the one left out of the list.
        if (getCurrentFromAlias() == null) {
            setCurrentFromAlias(emailAlias);

        }

        for (int i = 0; i < aliases.size(); i++) {
            ComposerFromFieldItem comboItem = aliases.get(i);
            if (getCurrentFromAlias().getAliasId() == comboItem.getExtraData().getLong("EXTRA_KEY_ALIAS_ID")) {
                aliases.remove(comboItem);
            }
        }


        //Create and show dialog
        final ComposerFromFieldAdapter adapter = new ComposerFromFieldAdapter();
        new CommonListSingleChoiceDialog.Builder<ComposerFromFieldItem, ComposerFromFieldAdapter>()
                .withItems(aliases)
                .withTitle(getString(R.string.alert_choose_alias_title))
                .withAdapter(adapter)
                .addOnItemClickListener(new OnAllItemClickListener() {
                    @Override
                    public void onAllItemClick(View view, int position) {

                        ComposerFromFieldItem selectedItem = adapter.getItem(position);
                        long alias_id = selectedItem.getExtraData().getLong("EXTRA_KEY_ALIAS_ID", -1L);
                        EmailAlias alias = null;
                        if (alias_id != -1L){
                            alias = accountEngine.getAliasById(alias_id);
                        }else{
                            Account memberAccount = accountEngine.getCurrentAccount();
                            alias = new EmailAlias();
                            alias.setAliasId(-1L);
                            alias.setAliasName(memberAccount.getFirstName() + " " + memberAccount.getLastName());
                            alias.setAliasAddress(memberAccount.getAccountEmail());
                        }

                        setCurrentFromAlias(alias);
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
    
    /**
     * Gives the controller the localised labels for the quoted-original controls.
     */
    private void setTranslationToRTE() {
        mRteController.setTranslations(getString(R.string.edit_uppercase), getString(R.string.delete_uppercase),getString(R.string.show_quoted_text), getString(R.string.hide_quoted_text) );
    }

    /**
     * Matches system accounts of the app's account type by name, ignoring case; null when none
     * matches.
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

    /**
     * A new wrapper for each call, chosen by the search flag.
     */
    public BaseMessageDBWrapper<Message> getCurrentDBWrapper() {
        return getIsSearchMessage() ? new SearchMessageDBWrapper() : new MessageDBWrapper();
    }

    public boolean getIsSearchMessage() {
        return m_bIsInSearchMessage;
    }

    public void setIsSearchMessage(boolean bIsInSearchMessage) {
        m_bIsInSearchMessage = bIsInSearchMessage;
    }


    /**
     * Opens an attachment with an external viewer; without one an info alert is shown.
     */
    @Override
    public void openFile(Attachment currentAttachment) {
        try {
            Intent i = AttachmentUtils.openFile(currentAttachment, mComposerScreenPresenter.getCurrentMessage().getMessageId());
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            showAlert(getString(R.string.info), getString(R.string.dialog_can_not_open_for_view));
        }
    }

    /**
     * The FAQ intent has no action, so the composer opens on the new-message path.
     */
    public static Intent prepareIntentForFAQ(Context context) {
        Intent intent = new Intent(context, ComposerActivity.class);
        intent.putExtra("EXTRA_KEY_IS_FAQ", true);
        return intent;
    }

    /**
     * Disables attach and shows the strip with its progress wheel while the presenter reloads
     * attachments.
     */
    @Override
    public void beforeUpdateAttachmentsList() {
        m_ActionBar.setAttachButtonEnabled(false);
        m_AttachmentsContainerLinearLayout.setVisibility(View.VISIBLE);
        m_UpdateAttachmentsProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Dismisses allowing state loss, so it also works after the state is saved.
     */
    private void dismissShowedDialogFragment() {
        if (mShowedDialogFragment != null) {
            mShowedDialogFragment.dismissAllowingStateLoss();
            mShowedDialogFragment = null;
        }
    }

    /**
     * Confirmation from SelectableAlertEmpty; the arguments are not read and sending resumes with
     * the remembered no-subject choice.
     */
    @Override
    public void alertEmptyPositiveButton(String on_screen_message, int position, int until) {
        sendMessage(booleanbIsSendWithoutSubject, true);
    }

    /**
     * Checks the editors first, then subject and recipients; without any focused field it returns
     * the main editor, so the result is null only before setupRTE runs.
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
    public void changeItemDownloadindState(long nKey, int state, Object... data) {
    }


    /**
     * Joins body, signature and original into one editable with their spans: the signature follows
     * four newlines and the original one newline. Example: body "Hi", signature "S" and no
     * original give "Hi\n\n\n\nS". An IllegalArgumentException leaves the parts appended so far.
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

        /**
         * Values captured by onRetainCustomNonConfigurationInstance and read back by
         * processSavedData; the defaults only apply if a field is never set.
         */
        public Message curMsg = null;
        public Message origMsg = null;
        public List<Attachment> arrAttachedFiles = null;
        public List<Attachment> arrOrigAttachIDs = null;
        public long nCurPriorityStatus = 1L;
        public String strCurMsgIdForDb = null;
        public boolean bIsNoShowedLog = true;
        public Account account = null;

        public EmailAlias alias = null;
        /**
         * Recipient tokens of the three fields, re-added to the rebuilt views after layout.
         */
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
