package com.norlatra.Activities;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.norlatra.Adapters.ListOfAttachmentsInComposerAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.AttachmentsListDividerItemDecoration;
import com.norlatra.CustomViews.ContactsAutocompleteView;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.CustomViews.CustomRTEActionsView;
import com.norlatra.CustomViews.CustomScrollView;
import com.norlatra.CustomViews.ProgressWheel;
import com.norlatra.CustomViews.TokenCompleteTextView;
import com.norlatra.Dialogs.M2WDriveSelectAttachmentsDialog;
import com.norlatra.Dialogs.SelectableAlertEmpty;
import com.norlatra.ItemAnimation.WithoutItemChangesAnimator;
import com.norlatra.Listeners.KeyboardListener;
import com.norlatra.Model.AppDataEngine.AttachmentEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.ComposeUtils;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.callback.IComposerActivityCallBack;
import com.norlatra.callback.contacts_autocomplete_view.ITokenCompleteCallback;
import com.norlatra.controller.AttachmentController;
import com.norlatra.controller.EmojiconsPopupController;
import com.norlatra.controller.rte.EditTextRteController;
import com.norlatra.controller.rte.IRteController;
import com.norlatra.mvp.composer_screen.IComposerScreenPresenter;
import com.norlatra.mvp.composer_screen.IComposerScreenView;
import com.norlatra.utils.AttachmentUtils;
import com.norlatra.utils.Log;
import com.norlatra.widget.ComposerEditText;

import jp.wasabeef.richeditor.GetRTLStatus;

public class ComposerActivity extends BasicsActivity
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
        SelectableAlertEmpty.ICallback, View.OnFocusChangeListener
{

    private static final String TAG;

    private IComposerScreenPresenter mComposerScreenPresenter;
    private IRteController mRteController;
    private EmojiconsPopupController mEmojiconsPopupController;
    private WebView mOriginMessageView;

    //-----------------------------------------------------------------------------

    /**
     * Main scroll view
     */
    private CustomScrollView m_ScrollView = null;

    /**
     * Main container linear layout
     */
    private LinearLayout m_MainContainerLinearLayout = null;

    /**
     * Custom action bar
     */
    private CustomActionBar m_ActionBar = null;
    //------------------------------------------------------------------------------
    /**
     * EditText Subject
     */
    private EditText mSubjectEditText = null;

    /*
    * Autocompletion To input
    * */
    private ContactsAutocompleteView m_ToEditText = null;

    /*
    * Autocompletion To input counter
    * */
    private TextView m_CounterToEditText = null;

    /*
     * Autocompletion CC input
     * */
    private ContactsAutocompleteView m_CCEditText = null;
    /*
     * Autocompletion CC input counter
     * */
    private TextView m_CounterCCEditText = null;
    /*
     * Autocompletion BCC input
     * */
    private ContactsAutocompleteView m_BCCEditText = null;

    /*
     * Autocompletion BCC input counter
     * */
    private TextView m_CounterBCCEditText = null;

    /*
           * From input
           * */
    private TextView m_FromEditText = null;

    /*
        * Multi-line, EditText Main message
        * */
    private ComposerEditText mMainMsgEditText = null;
    private RelativeLayout mOriginActionRelativeLayout;
    private ComposerEditText mSignatureEditText = null;
    private ComposerEditText mOriginalMsgEditText = null;

    /*
    *
    *   RTE Actions:
    * */
    private CustomRTEActionsView m_CustomRTEActionsView = null;


    /**
     * linear layout where subject, from and to inputs are placed
     */
    private LinearLayout m_SubjectInputContainerLinearLayout = null;

    /**
     * Show/Hide Header Fields (to, cc, bcc)
     */
    private ImageButton m_ShowHideHeaderButton = null;

    /**
     * Switch message priority: Normal, High
     */
    private ImageButton m_SwitchPriorityButton = null;


    /**
     * View for displaying progress indicator
     */
    private FrameLayout m_FrameLayoutProgressContainer = null;

    private LinearLayout m_rootLinearLayout = null;
    private TextView mEditOrigin;
    private TextView mDeleteOrigin;
    //------------------------------------------------------------------------------
    private LinearLayout m_AttachmentsContainerLinearLayout = null;

    private LinearLayout m_AttachmentsTitleContainerLinearLayout = null;

    private ImageButton m_ShowAllAttachmentsButton = null;
    private TextView m_AttachmentsTitleTextView = null;


    private RecyclerView m_AttachmentsListRecyclerView = null;

    private FrameLayout m_ViewAttachmentsListComposerActivityFrameLayout = null;

    private ListOfAttachmentsInComposerAdapter m_ListOfAttachmentsInComposerAdapter = null;
    //--------------------------------------------------------------------------------
    private ProgressWheel m_UpdateAttachmentsProgress = null;

    private View.OnClickListener m_OnUpButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };

    private ProgressWheel m_AttachmentProgressProgressBar = null;
    private String mOldText = "";

    private String m_strAction = "";

    private void addOrigAttachment(Attachment attachmentParam) {
        Log.d("devcppAttach", "addOrigAttachment -> ");
        // The attachments section may still be hidden when the first item arrives, so it is made
        // visible before inserting.
        if (m_AttachmentsContainerLinearLayout.getVisibility() != View.VISIBLE) {
            m_AttachmentsContainerLinearLayout.setVisibility(View.VISIBLE);
        }
        // Original-message attachments are saved with local id -1 first. The id returned by
        // saveAttachment then replaces it, so the presenter and adapter get the persisted id.
        attachmentParam.setAttachmentType(1);
        attachmentParam.setAttachmentDownloadingState(0);
        attachmentParam.setAttachmentUploadingState(5);
        attachmentParam.setLocalId(-1L);
        final long localId = new AttachmentEngine(this).saveAttachment(this, attachmentParam);
        attachmentParam.setLocalId(localId);
        mComposerScreenPresenter.addOrigAttachment(attachmentParam);
        Log.d("devcppAttach", "insertItem -> 1");
        m_ListOfAttachmentsInComposerAdapter.insertItem(attachmentParam);
        // Scrolling to getItemCount, one past the last index, brings the newly appended item into
        // view.
        m_AttachmentsListRecyclerView.smoothScrollToPosition(m_ListOfAttachmentsInComposerAdapter.getItemCount());
        updateAttachmentsTitle();
    }

    private void addAttachment(Attachment attachmentParam)
    {

        if(m_AttachmentsContainerLinearLayout.getVisibility() != View.VISIBLE)
        {
            m_AttachmentsContainerLinearLayout.setVisibility(View.VISIBLE);
        }

        // When the uploading state is 3, the attachment is re-added through its local URI. Only
        // the presenter handles it, and the list and title are left for it to update.
        if(attachmentParam.getAttachmentUploadingState() == 3)
        {
            mComposerScreenPresenter.addAttachment(android.net.Uri.parse(attachmentParam.getLocalURIPath()));
        }
        else
        {
            // All other attachments are marked with state 5 before being handed to the presenter
            // and shown in the list.
            attachmentParam.setAttachmentUploadingState(5);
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

    public void initActivity ()
    {
        m_rootLinearLayout = (LinearLayout)findViewById(R.id.activityRoot);

        ViewTreeObserver vto = m_rootLinearLayout.getViewTreeObserver();
        // The global-layout listener on the root lets KeyboardListener report keyboard show and
        // hide through this activity's callback.
        vto.addOnGlobalLayoutListener(new KeyboardListener(m_rootLinearLayout, ComposerActivity.this));
        View activityRootView = findViewById(R.id.rootViewActivity);

        m_ScrollView = (CustomScrollView)findViewById(R.id.ComposerScrollView);

        m_ScrollView.setOnScrollStatusListener(new CustomScrollView.ChangeScrollStatusListener() {
            @Override
            public void onStartScroll() {
                // Any scroll of the main view collapses the attachments panel, with the value 300
                // passed to closeAttachments.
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
        // The WebView is configured before the RTE controller is built in setupRTE, which receives
        // this view.
        initWebView();
        mEditOrigin.setOnClickListener(this);
        mDeleteOrigin.setOnClickListener(this);
        findViewById(R.id.ButtonSelectFromMailComposerActivity).setOnClickListener(this);
        findViewById(R.id.TextViewFromLabelComposerActivity).setOnClickListener(this);

        m_FrameLayoutProgressContainer = (FrameLayout) findViewById(R.id.FrameLayoutProgressBarContainerMessageDetailsActivity);

        // The inputs must exist before the emoji controller and the focus and touch listeners
        // below are attached to them.
        setupInputs();

        //Setup main message edit text
        setupRTE();

        //attachments
        initAttachmentContainer();
        // The emoji popup gets the body, signature, original-message and subject fields, and it
        // must be created after setupRTE has assigned them.
        mEmojiconsPopupController =new EmojiconsPopupController(this,
                mMainMsgEditText,
                mSignatureEditText,
                mOriginalMsgEditText,
                mSubjectEditText);
        mEmojiconsPopupController.initEmoticonsView(activityRootView);
        m_ToEditText.setOnFocusChangeListener(this);
        m_CCEditText.setOnFocusChangeListener(this);
        m_CCEditText.setOnTouchListener((view, event) -> {
            // Move events are ignored, so dragging through the field scrolls instead of opening
            // the keyboard. Returning false keeps the view's own touch handling.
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

        boolean bShowHeader = M2WUserSettingsWrapper.getIsShowCcBcc(this);
        if(bShowHeader)
        {
            showFullHeader(true); //Display from, to
        }
        // In contact-us mode, action bar buttons are enabled straight away.
        if(mComposerScreenPresenter.isContactUsMode()){
            onSetEnabledActionBarButtons();
        }
        // Signatures load for a new message or any action except reply and forward.
        if (m_strAction == null) {
            mComposerScreenPresenter.loadSignatures(false);
        } else {
            if (!(this.m_strAction.equals("EXTRA_ACTION_TYPE_REPLY") || this.m_strAction.equals("EXTRA_ACTION_TYPE_FORWARD"))) {
                mComposerScreenPresenter.loadSignatures(false);
            }
        }
        // The cursor starts at the beginning of the body, ahead of the seeded space.
        mMainMsgEditText.setSelection(0);
    }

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
                                                    // On API 21+, the request-based callback is routed
                                                    // to the string overload, so all API levels share
                                                    // overrideUrlLoading.
                                                    return shouldOverrideUrlLoading(view, request.getUrl().toString()); // same handling as for a plain URL string
                                                }

                                            }
        );
    }

    public boolean overrideUrlLoading(String url) {
        // Any URL containing "mailto:" opens a new composer. Everything after the prefix becomes a
        // single recipient entry, with no further parsing.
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
            // This scheme is only logged and consumed. It never launches an external activity.
            if (url.equals("auto-scale-off://")) {
                Log.d("long_mess", "CALLBACK_SCHEME");
            } else {
                try {
                    // Every other URL goes to an external viewer. When no app can handle it, the
                    // exception is caught, so a tap never crashes the screen.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException anfe) {
                    // No application to handle the URL
                    Log.d(TAG, "ActivityNotFoundException");
                }
            }
        }
        // Returning true for every URL means the WebView never navigates itself. The original
        // message stays displayed.
        return true;
    }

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
                // The text before the edit is saved here. onTextChanged compares against it to
                // tell a real change from a no-op.
                mOldText = s.toString();
                // A same-length replacement whose text already holds a newline moves focus to the
                // message body. This happens before the newline-stripping rewrite in
                // afterTextChanged.
                if(after == count && s.toString().contains("\n")){
                    mMainMsgEditText.requestFocus();
                }
            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                currentText = s.toString();
                // Any newline, whether typed or pasted, is replaced with a space. The subject
                // stays on one line, and afterTextChanged applies the rewrite.
                if(currentText.contains("\n")){
                    pasteText = currentText.replaceAll("\\n", " ");
                    isChanged = true;
                }else {
                    isChanged = false;
                }

                // Urgency detection runs when the subject of a reply or forward differs from both
                // generated subjects. It also runs when a fresh message's subject differs from the
                // text before the edit.
                if ( ( getRepliedOrForwardedMessage() != null && (!s.toString().equals(ComposeUtils.prepareSubjectReply(getRepliedOrForwardedMessage())) && !s
                        .toString()
                        .equals(ComposeUtils.prepareSubjectForward(getRepliedOrForwardedMessage())))
                ) || (getRepliedOrForwardedMessage() == null && !mOldText.equals(s.toString()) )  ){
                    autoDetectHighUrgency();
                }

                // This condition repeats the second branch of the check above. For a new message
                // with a changed subject, autoDetectHighUrgency is therefore called twice per
                // edit.
                if (getRepliedOrForwardedMessage() == null && !mOldText.equals(s.toString())) {
                    autoDetectHighUrgency();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Calling setText here fires this watcher again. The rewritten text holds no
                // newline, so isChanged becomes false and the loop ends after one pass.
                if(isChanged){
                    mSubjectEditText.setText(pasteText);
                    // The cursor goes one position before the end of the text as it stood before
                    // the rewrite. The guard avoids a negative selection on empty text.
                    if(s.length() > 0)
                        mSubjectEditText.setSelection(s.length()-1);
                    currentText = "";
                }
            }

        });
        mSubjectEditText.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_MOVE) { return false; }
            showKeyboard(mSubjectEditText);
            return false;
        });
    }

    private void initAttachmentContainer()
    {

        m_AttachmentsContainerLinearLayout = (LinearLayout) findViewById(R.id.LinearLayoutAttachmentsContainerComposerActivity);

        m_AttachmentProgressProgressBar =  (ProgressWheel) findViewById(R.id.ProgressBarAttachmentProgressComposerActivity);

        m_AttachmentsTitleContainerLinearLayout = (LinearLayout) findViewById(R.id.LinearLayoutAttachmentsTitleContainerComposerActivity);
        m_AttachmentsTitleContainerLinearLayout.setOnClickListener(this);

        m_ShowAllAttachmentsButton = (ImageButton) findViewById(R.id.ImageButtonAttachmentsShowAllActionComposerActivity);
        m_ShowAllAttachmentsButton.setOnClickListener(this);

        // This looks up the same view id as m_AttachmentProgressProgressBar, so both fields refer
        // to one ProgressWheel.
        m_UpdateAttachmentsProgress = (ProgressWheel) findViewById(R.id.ProgressBarAttachmentProgressComposerActivity);

        m_AttachmentsTitleTextView = (TextView) findViewById(R.id.TextViewAttachmentsTitleInfoActionComposerActivity);

        m_AttachmentsListRecyclerView = (RecyclerView) findViewById(R.id.RecyclerViewAttachmentsListComposerActivity);
        m_AttachmentsListRecyclerView.setItemAnimator(new WithoutItemChangesAnimator());

        //defaults
        m_ViewAttachmentsListComposerActivityFrameLayout = (FrameLayout) findViewById(R.id.FrameLayoutViewAttachmentsListComposerActivity);

        // A horizontal wrap-content manager is used, so the attachment strip sizes to its items.
        RecyclerView.LayoutManager layoutManager = new WrapContentLinearLayoutManager(this);

        ((LinearLayoutManager)layoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);

        m_AttachmentsListRecyclerView.setLayoutManager(layoutManager);
        // This null replaces the WithoutItemChangesAnimator set above, so the list runs with no
        // item animations.
        m_AttachmentsListRecyclerView.setItemAnimator(null);

        AttachmentsListDividerItemDecoration itemDecoration = new AttachmentsListDividerItemDecoration(
                ContextCompat.getDrawable(this, R.drawable.attachments_list_item_divider));

        m_AttachmentsListRecyclerView.addItemDecoration(itemDecoration);

        m_ListOfAttachmentsInComposerAdapter = new ListOfAttachmentsInComposerAdapter(this, mHandler);
        m_ListOfAttachmentsInComposerAdapter.setAttachmentItemListener(m_AttachmentItemListener);
        m_AttachmentsListRecyclerView.setAdapter(m_ListOfAttachmentsInComposerAdapter);

    }

    private void setupRTE()
    {
        m_CustomRTEActionsView = (CustomRTEActionsView) findViewById(R.id.rte_actions_view);
        mMainMsgEditText = (ComposerEditText) findViewById(R.id.cet_main_message);
        mMainMsgEditText.setLinksClickable(true);
        mMainMsgEditText.setAutoLinkMask(Linkify.WEB_URLS);
        mMainMsgEditText.setMovementMethod(LinkMovementMethod.getInstance());

        // An empty main message is seeded with a single space, so the body is never zero-length
        // when the RTE controller and Linkify are attached.
        if (mMainMsgEditText.getText().toString().isEmpty()) {
            mMainMsgEditText.setText(" ");
        }
        Linkify.addLinks(mMainMsgEditText, Linkify.WEB_URLS);
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Links are re-detected after every edit, so URLs typed or pasted later become
                // clickable. Before this, only the initial text was linkified.
                Linkify.addLinks(s, Linkify.WEB_URLS);
            }
        };
        mMainMsgEditText.addTextChangedListener(textWatcher);
        mSignatureEditText = (ComposerEditText) findViewById(R.id.cet_signature);
        mOriginalMsgEditText = (ComposerEditText) findViewById(R.id.cet_original_message);
        mRteController = new EditTextRteController(mMainMsgEditText,
                mSignatureEditText,
                mOriginalMsgEditText,
                false,
                m_CustomRTEActionsView, mOriginMessageView);

        m_CustomRTEActionsView.setDarkMode(isDarkMode);
        m_CustomRTEActionsView.init(mRteController);
        // The presenter receives the same controller as the RTE action bar, so formatting from
        // either path acts on the same fields.
        mComposerScreenPresenter.setRteController(mRteController);
        mMainMsgEditText.setOnFocusChangeListener(this);
        mSignatureEditText.setOnFocusChangeListener(this);
        mOriginalMsgEditText.setOnFocusChangeListener(this);

        // In contact-us mode, the body takes focus at once.
        if(mComposerScreenPresenter.isContactUsMode()){
            mMainMsgEditText.requestFocus();
        }

        // Make the main container taller than the visible area so that the screen can scroll
        mMainMsgEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This runs 250 ms after setup, once layout has had a chance to measure. Before
                // that, getMeasuredHeight can still be 0 and the computed minimum would be too
                // small.
                if(m_rootLinearLayout!=null && m_ActionBar!=null)
                {
                    // Minimum height is the root's measured height minus the action bar, plus two
                    // input heights. For example, root 1800 px, action bar 150 px and input height
                    // 60 px give 1650 + 120 = 1770 px. The extra two input heights push the
                    // content past the viewport, so the scroll view always has room to scroll.
                    int m_MainContainerLinearLayoutHeight = (m_rootLinearLayout.getMeasuredHeight() - m_ActionBar.getMeasuredHeight()) + (2*getResources().getDimensionPixelSize(R.dimen.activity_compose_input_height));
                    m_MainContainerLinearLayout.setMinimumHeight(m_MainContainerLinearLayoutHeight);
                    m_MainContainerLinearLayout.postInvalidate();
                }
            }
        },250);
    }

}
