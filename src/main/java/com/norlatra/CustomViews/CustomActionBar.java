/*
 * Builds one toolbar view from a single layout that holds the button groups for many screens, then
 * shows or hides those groups according to the screen type passed to setActionBarType. Almost
 * every button routes its click into the one onClick switch, which turns the view id into an
 * ActionEventType and hands it to the single registered OnActionBarEventListener; the up and
 * navigation drawer buttons instead forward the raw click to their own listeners. Selection mode,
 * search-all mode, read mode and the dark-mode flag live in fields that later calls read back.
 * setActionBarType resets visibility and records the dark-mode flag, so it must run before
 * setSelectionMode, setSearchAllMode or setBackgroundColor, or their layout and colors are
 * overwritten or chosen from the wrong theme. Text typed in the search field is trimmed and pushed
 * to an OnSearchListener after every change.
 */
package com.norlatra.CustomViews;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.norlatra.Listeners.OnSearchListener;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.DrawableUtils;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.utils.Log;

/**
 * A custom action bar
 */
public class CustomActionBar extends LinearLayout implements View.OnClickListener {

    /**
     * Check button, made visible by the EDIT_SIGNATURE_SCREEN and RING_TONES_SELECTING bar types;
     * a click on it becomes CHECK_SIGNATURE in onClick.
     */
    private ImageButton m_button_check;
    /**
     * Delete button whose visibility is set only through setDeleteButtonVisibility; a click on it
     * becomes DELETE_SIGNATURE in onClick.
     */
    private ImageButton m_button_delete;
    /**
     * Built in initialization from the current account's member id, and only when AccountEngine
     * reports a current account; otherwise it stays null.
     */
    private Account mAccount;
    private AccountEngine mAccountEngine;

    public static final int BUTTON_ENTER_ID = 66;


    /**
     * The action bar type
     */
    public enum ActionBarType {
        /**
         * Each constant except NONE has its own branch in the switch of setActionBarType.
         */
        COMPOSER,
        REPLY,
        MSG_LIST,
        MSG_PREVIEW,
        ADD_FOLDER,
        CHOOSE_FOLDER_LOCATION,
        /**
         * Has no branch in setActionBarType, so the bar keeps only the reset state: normal-mode
         * container visible, and title, subtitle and the side buttons hidden.
         */
        NONE,
        VIEWER,
        SEARCH_ACTIVITY,
        SETTINGS,
        SETTINGS_ACCOUNT,
        SETTINGS_SIGNATURE,
        EDIT_SIGNATURE_SCREEN,
        LIST_OF_SPECIFIC_SENDERS,
        LIST_OF_SPECIFIC_FOLDERS,
        RING_TONES_SELECTING,
        LIST_OF_SPECIFIC_SOUNDS
    }

    /**
     * The action event type
     */
    public enum ActionEventType {
        /**
         * Values handed to OnActionBarEventListener.onAction. The click handlers in this class
         * emit only the constants they name, and DELETE comes from three different buttons, so a
         * listener tells them apart by the current bar type.
         */
        ADD_FOLDER,
        SEND,
        DELETE,
        ATTACH,
        MARK_AS_UNREAD,
        MARK_AS_READ,
        MOVE_TO,
        MARK_STAR,
        TO_SPAM,
        NOT_SPAM,
        DONE,
        OVERFLOW_MENU,
        FILTER_MENU,
        SELECT_ALL,
        SHARE_MSG,
        MSG_LIST_SEARCH,
        PRINT_MSG,
        SEARCH_ON_SERVER,
        CHANGE_KEYBOARD_PANE,
        LOAD_NEXT_MESSAGE,
        ADD_SIGNATURE,
        DELETE_SIGNATURE,
        CHECK_SIGNATURE,
        SNOOZE_MSG,
        UN_SNOOZE_MSG

    }

    /**
     * Written by setActionBarType and read back by setSelectionMode, which keeps the up button
     * visible on leaving selection mode while this is SEARCH_ACTIVITY.
     */
    private ActionBarType m_CurrentActionBarType = ActionBarType.NONE;
    /**
     * Written only by setSelectionMode and exposed through isInSelectionMode.
     */
    private boolean m_bIsInSelectionMode = false;
    /**
     * Written by setSearchAllMode; while true, leaving selection mode does not hide the up button.
     */
    private boolean m_bIsInSearchAllMode = false;
    /**
     * Decides which event the selection-mode read/unread button sends: true sends MARK_AS_UNREAD
     * and false sends MARK_AS_READ. setReadMode sets it together with the matching icon.
     */
    private boolean m_bIsRead = false;

    /**
     * The method throws this event when the user made an action to the action bar
     */
    public interface OnActionBarEventListener {
        // The method is called when the user taped on one of the action buttons of the action bar
        void onAction(final ActionEventType actionEventType);
    }

    /**
     * Single receiver for every ActionEventType. The click branches in onClick check it for null
     * and drop the event when no listener is registered.
     */
    private OnActionBarEventListener m_OnActionBarEventListener = null;
    /**
     * Gets the raw View click of the navigation drawer button, not an ActionEventType.
     */
    private OnClickListener m_OnNavDrawerButtonClickListener = null;
    /**
     * Gets the raw View click of the up button, not an ActionEventType.
     */
    private OnClickListener m_OnUpButtonClickListener = null;
    private View.OnClickListener mOnClearSearchListener = null;


    private long m_nTimeLastClick = 0;

    private ImageButton m_UpButton = null;
    private ImageButton m_OverflowMenuButton = null;
    /**
     * Its touch listener, set in initialization, turns ACTION_UP into a click, so this button
     * reaches onClick through callOnClick.
     */
    private CustomNavigationDrawerButtonWithCounter m_NavDrawerButton = null;
    private TextView m_TitleTextView = null;
    private TextView m_NumberTextView = null;
    private TextView m_SubtitleTextView = null;
    private LinearLayout m_NormalModeContainerLinearLayout = null;
    private LinearLayout m_SelectionModeContainerLinearLayout = null;
    private LinearLayout m_TitleContainerCustomActionBarLinearLayout = null;

    // composer buttons;
    private LinearLayout m_ComposerContainerLinearLayout = null;
    /**
     * Visible only while setComposerKeyboardPaneSwitcherDrawable was last given a positive id, or
     * until a bar type hides it.
     */
    private ImageButton m_ComposerKeyboardPaneSwithcerBtn = null;
    private ImageButton m_ComposerAttachButton = null;
    /**
     * Starts disabled in initialization; only setSendButtonEnabled turns it on.
     */
    private ImageButton m_ComposerSendButton = null;

    // msg preview
    private LinearLayout m_MsgPreviewContainerLinearLayout = null;
    private ImageButton m_MsgPreviewMarkAsUnreadButton = null;

    // add folder container;
    private FrameLayout m_AddFolderContainerFrameLayout = null;
    /**
     * Starts disabled in initialization; only setAddFolderButtonEnabled turns it on.
     */
    private TextView m_AddFolderSaveTextView = null;

    // msg list buttons
    private FrameLayout m_MsgListContainerLinearLayout = null;
    /**
     * Its visibility also gates FILTER_MENU: onClick sends that event for this button or for the
     * title area only while this button is VISIBLE.
     */
    private ImageButton m_MsgListQuickViewButton = null;

    private LinearLayout m_llTitleNormalMode = null;


    // selection mode buttons
    private ImageButton m_SelectionModeMsgListMoveToBtn = null;

    private ImageButton selectionModeMsgListAddStarBtn = null;


    private ImageButton msgPreviewAdStarBtn = null;
    private ImageButton m_SelectionModeMsgListMarkAsUnreadButton = null;

    /**
     * Holds the selection count as decimal text; setCounter writes it and getCounter parses it
     * back.
     */
    private TextView m_SelectionModeMsgListCounterTextView = null;


    private FrameLayout m_SearchModeFrameLayout = null;
    private ImageView m_SearchActivitySearchImageView = null;
    private ImageView m_CancelActivitySearchImageView = null;
    private ImageView m_MicActivitySearchImageView = null;
    /**
     * Capped at 1000 characters by the LengthFilter set in initialization.
     */
    private EditText m_SearchActivitySearchEditText = null;

    /**
     * Gets the trimmed search text after every edit; setSearchString sets it to null for a moment
     * so that programmatic text does not reach it.
     */
    private OnSearchListener m_OnSearchListener = null;

    private ProgressWheel m_ActivitySearchProgressWheel = null;
    private ImageButton m_ibDelete = null;
/**
 * Set only by setActionBarType; picks the light or dark variant of the bar colors in
 * setBackgroundColor and setSelectionMode.
 */
private boolean isDarkMode = false;


    /**
     * Every constructor runs initialization, so all view fields are bound right after construction
     * and the other methods can use them without null checks.
     */
    public CustomActionBar(Context context) {
        super(context);
        initialization(context);
    }

    public CustomActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialization(context);
    }

    public CustomActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialization(context);
    }


    /**
     * The method initializes the internal members for the view
     */
    @SuppressLint("ClickableViewAccessibility")
    protected void initialization(Context context) {
        // Each bar instance creates its own AccountEngine to look up the current account.
        mAccountEngine = new AccountEngine();
        if (mAccountEngine.getCurrentAccount() != null) {
            if (mAccountEngine.getCurrentAccount() != null) {
                mAccount = new Account(mAccountEngine.getCurrentAccount().getMemberId());
            }
        }

        // Inflating with attachToRoot set to true makes the layout's views children of this
        // LinearLayout, which is why the findViewById calls below can find them.
        final LayoutInflater Inflater = LayoutInflater.from(context);
        Inflater.inflate(R.layout.custom_view_actoin_bar, this, true);

        // up button;
        m_UpButton = (ImageButton) findViewById(R.id.ImageButtonUpButtonCustomActionBar);
        // Clicks go to this class's onClick, whose up-button branch forwards them to the listener
        // set with setOnUpButtonClickListener.
        m_UpButton.setOnClickListener(this);


        Drawable upIcon = ContextCompat.getDrawable(context, R.drawable.white_back_arrow);
        // SRC_ATOP with white paints every opaque pixel of the arrow white while keeping its
        // shape.
        upIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        m_UpButton.setImageDrawable(upIcon);


        // Start and end padding both use the left-padding dimension here. The settings-style bar
        // types later set the end padding from the right-padding dimension, and MSG_LIST adds to
        // the current end padding.
        m_UpButton.setPaddingRelative(getResources()
                        .getDimensionPixelSize(R.dimen.activity_settings_up_button_left_padding),
                m_UpButton.getPaddingTop(),
                getResources().getDimensionPixelSize(R.dimen.activity_settings_up_button_left_padding),
                m_UpButton.getPaddingBottom());

        // overflow menu button;
        m_OverflowMenuButton = (ImageButton) findViewById(R.id.ImageButtonMenuButtonCustomActionBar);
        m_OverflowMenuButton.setOnClickListener(this);
        // VectorDrawableCompat.create can return null, hence the guard before tinting;
        // setImageDrawable(null) then leaves the button with no image.
        Drawable icon = VectorDrawableCompat.create(context.getResources(), R.drawable.svg_3dot, null);
        if (icon != null) {
            icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }

        m_OverflowMenuButton.setImageDrawable(icon);
        // side menu button;


        m_llTitleNormalMode = findViewById(R.id.llTitleNormalMode);
        // Tapping the title area shares the quick-view branch in onClick, so it opens the filter
        // menu only while the quick-view button is visible.
        m_llTitleNormalMode.setOnClickListener(this);
        m_NavDrawerButton =
                (CustomNavigationDrawerButtonWithCounter) findViewById(R.id.ImageButtonNavigationDrawerButtonCustomActionBar);
        m_NavDrawerButton.setOnClickListener(this);
        // Returning true on ACTION_UP keeps the view's default touch handling from also running,
        // so the click fires exactly once, through callOnClick. DOWN and MOVE return false and
        // still get the normal pressed-state handling.
        m_NavDrawerButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.callOnClick();
                    return true;
                }
                return false;
            }
        });


        // composer buttons;
        m_ComposerKeyboardPaneSwithcerBtn =
                (ImageButton) findViewById(R.id.ibKeyboardPaneSwitcherCustomActionBar);
        m_ComposerKeyboardPaneSwithcerBtn.setOnClickListener(this);

        m_ComposerAttachButton =
                (ImageButton) findViewById(R.id.ImageButtonComposerAttachButtonCustomActionBar);
        m_ComposerAttachButton.setOnClickListener(this);
        m_ComposerSendButton =
                (ImageButton) findViewById(R.id.ImageButtonComposerSendButtonCustomActionBar);
        m_ComposerSendButton.setOnClickListener(this);
        // Send stays disabled until the composer calls setSendButtonEnabled(true).
        m_ComposerSendButton.setEnabled(false);

        // msg preview buttons;

        msgPreviewAdStarBtn = (ImageButton) findViewById(R.id.IBAddStarMsgPreviewCustomActionBar);
        // Each icon button gets a selector built from one vector icon, drawn white normally and in
        // the pressed color when pressed.
        msgPreviewAdStarBtn.setImageDrawable(DrawableUtils.getSelector(context, R.drawable.svg_star, android.R.color
                .white,
                R.color.custom_actionbar_item_pressed_color, 0));
        msgPreviewAdStarBtn.setOnClickListener(this);

        m_MsgPreviewMarkAsUnreadButton =
                (ImageButton) findViewById(R.id.ImageButtonMsgPreviewMarkAsUnReadButtonCustomActionBar);
        m_MsgPreviewMarkAsUnreadButton.setOnClickListener(this);

        m_MsgPreviewMarkAsUnreadButton.setImageDrawable(DrawableUtils.getSelector(context, R.drawable.svg_unread,
                android.R.color.white, R.color.custom_actionbar_item_pressed_color,
                0));

        // Held only as a local variable; onClick finds it by id and maps it to DELETE.
        ImageButton imageButton =
                (ImageButton) findViewById(R.id.ImageButtonMsgPreviewDeleteButtonCustomActionBar);
        imageButton.setOnClickListener(this);
        imageButton.setImageDrawable(DrawableUtils.getSelector(context, R.drawable.svg_trash,
                android.R.color.white, R.color.custom_actionbar_item_pressed_color, 0));


        // msg list container for filter menu;
        m_MsgListContainerLinearLayout =
                (FrameLayout) findViewById(R.id.LinearLayoutMessageListContainerCustomActionBar);
        // Local variable despite its prefix; onClick maps its id to MSG_LIST_SEARCH.
        ImageButton m_MsgListSearchButton =
                (ImageButton) findViewById(R.id.ImageButtonMessageListSearchButtonCustomActionBar);
        m_MsgListSearchButton.setOnClickListener(this);


        m_MsgListQuickViewButton =
                (ImageButton) findViewById(R.id.ImageButtonQuickViewCustomActionBar);
        m_MsgListQuickViewButton.setOnClickListener(this);


        // Add button, which SETTINGS_SIGNATURE looks up again by id to make visible; onClick maps
        // its id to ADD_SIGNATURE.
        ImageButton btn = (ImageButton) findViewById(R.id.iv_btn_add);
        btn.setOnClickListener(this);

        m_button_delete = (ImageButton) findViewById(R.id.iv_btn_delete);
        m_button_delete.setOnClickListener(this);

        m_button_check = (ImageButton) findViewById(R.id.iv_btn_check);
        m_button_check.setOnClickListener(this);

        // selection mode container;


        m_SelectionModeMsgListMarkAsUnreadButton =
                (ImageButton) findViewById(R.id.ImageButtonSelectionModeMsgListMarkAsUnReadButtonCustomActionBar);
        m_SelectionModeMsgListMarkAsUnreadButton.setOnClickListener(this);
        m_SelectionModeMsgListMarkAsUnreadButton.setImageDrawable(DrawableUtils
                .getSelector(context, R.drawable.svg_unread, android.R.color.white,
                        R.color.custom_actionbar_item_pressed_color, 0));

        selectionModeMsgListAddStarBtn =
                (ImageButton) findViewById(R.id.IBAddStarSelectionModeMsgListCustomActionBar);
        selectionModeMsgListAddStarBtn.setOnClickListener(this);
        selectionModeMsgListAddStarBtn.setImageDrawable(DrawableUtils.getSelector(context, R.drawable.svg_star,
                android.R.color.white, R.color.custom_actionbar_item_pressed_color,
                0));

        m_SelectionModeMsgListMoveToBtn =
                (ImageButton) findViewById(R.id.IBMoveToSelectionModeMsgListCustomActionBar);
        m_SelectionModeMsgListMoveToBtn.setOnClickListener(this);

        m_SelectionModeMsgListMoveToBtn
                .setImageDrawable(DrawableUtils.getSelector(context, R.drawable.svg_move, android.R.color.white,
                        R.color.custom_actionbar_item_pressed_color, 0));

        // Shares the DELETE branch in onClick with the message-preview delete button.
        ImageButton selectionModeDeleteBtn =
                (ImageButton) findViewById(R.id.ImageButtonSelectionModeMsgListDeleteButtonCustomActionBar);
        selectionModeDeleteBtn.setOnClickListener(this);
        selectionModeDeleteBtn.setImageDrawable(DrawableUtils
                .getSelector(context, R.drawable.svg_trash, android.R.color.white,
                        R.color.custom_actionbar_item_pressed_color, 0));


        // labels;
        m_TitleTextView = (TextView) findViewById(R.id.TextViewTitleCustomActionBar);
        m_NumberTextView = (TextView) findViewById(R.id.TextViewTitleCountCustomActionBar);
        m_SubtitleTextView = (TextView) findViewById(R.id.TextViewSubtitleCustomActionBar);

        // containers;
        m_NormalModeContainerLinearLayout =
                (LinearLayout) findViewById(R.id.LinearLayoutNormalModeCustomActionBar);
        m_SelectionModeContainerLinearLayout =
                (LinearLayout) findViewById(R.id.LinearLayoutSelectionModeCustomActionBar);
        m_ComposerContainerLinearLayout =
                (LinearLayout) findViewById(R.id.LinearLayoutComposerContainerCustomActionBar);
        m_MsgPreviewContainerLinearLayout =
                (LinearLayout) findViewById(R.id.LinearLayoutMessagePreviewContainerCustomActionBar);
        // counter text view;
        m_SelectionModeMsgListCounterTextView =
                (TextView) findViewById(R.id.TextViewSelectionModeCounterCustomActionBar);
        // Sets the same font that applyTypefaceForViews applies at the end of initialization.
        m_SelectionModeMsgListCounterTextView
                .setTypeface(TypefaceHelper.getTypeface(context, "fonts/roboto-medium.ttf"));


        // action bar title;
        m_TitleContainerCustomActionBarLinearLayout =
                (LinearLayout) findViewById(R.id.LinearLayoutTitleContainerCustomActionBar);

        // add folder;
        m_AddFolderContainerFrameLayout =
                (FrameLayout) findViewById(R.id.FrameLayoutAddFolderContainerCustomActionBar);
        m_AddFolderSaveTextView =
                (TextView) findViewById(R.id.TextViewSaveAddFolderCustomActionBar);
        m_AddFolderSaveTextView.setOnClickListener(this);
        // Save stays disabled until setAddFolderButtonEnabled(true) is called.
        m_AddFolderSaveTextView.setEnabled(false);


        // search mode;
        m_SearchModeFrameLayout = (FrameLayout) findViewById(R.id.FrameLayoutSearchMode);

        m_SearchActivitySearchImageView =
                (ImageView) findViewById(R.id.ImageViewSearchActivitySearch);
        // Sends SEARCH_ON_SERVER directly, without going through onClick, and does nothing when no
        // event listener is registered.
        m_SearchActivitySearchImageView.setOnClickListener(v -> {

            if (getOnActionBarEventListener() != null) {
                getOnActionBarEventListener().onAction(
                        ActionEventType.SEARCH_ON_SERVER);
            }
        });

        m_CancelActivitySearchImageView =
                (ImageView) findViewById(R.id.ImageViewCancelActivitySearch);
        m_CancelActivitySearchImageView.setOnClickListener(v -> {


            // Clearing the text triggers afterTextChanged, so the search listener gets an empty
            // string before the field takes focus again.
            m_SearchActivitySearchEditText.setText("");
            m_SearchActivitySearchEditText.requestFocus();

            InputMethodManager imm = (InputMethodManager)
                    getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
            // Toggles the soft keyboard with a forced show, so the keyboard opens again after the
            // field is cleared.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                    InputMethodManager.HIDE_IMPLICIT_ONLY);
        });


        m_MicActivitySearchImageView =
                (ImageView) findViewById(R.id.ImageViewMicActivitySearch);


        m_SearchActivitySearchEditText =
                (EditText) findViewById(R.id.EditTextSearchActivitySearch);
        // Text longer than 1000 characters is cut down, both when typed and when set in code.
        m_SearchActivitySearchEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});


        // Only afterTextChanged does work; the other two callbacks are required by TextWatcher.
        m_SearchActivitySearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming strips the whitespace at both ends: "  inbox " reaches the listener as
                // "inbox", and a field holding only spaces reaches it as "".
                String strSearch = s.toString().trim();
                if (m_OnSearchListener != null) {
                    m_OnSearchListener.onSearch(strSearch);
                }
            }
        });
        m_SearchActivitySearchEditText.setOnKeyListener((View v, int keyCode,
                                                         KeyEvent event) -> {
            // Acting only on ACTION_UP of Enter makes one key press send one SEARCH_ON_SERVER
            // instead of one for the down event and one for the up event.
            if ((event.getAction() == KeyEvent.ACTION_UP)
                    && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                getOnActionBarEventListener().onAction(ActionEventType.SEARCH_ON_SERVER);

                // When the field is empty, focus is requested again after 500 ms so the user can
                // keep typing.
                if (m_SearchActivitySearchEditText.getText().toString().isEmpty()) {
                    m_SearchActivitySearchEditText.postDelayed(() -> m_SearchActivitySearchEditText.requestFocus(),
                            500);
                }
            }
            // Returning false lets the EditText still handle the key itself.
            return false;
        });

        // Shown by SETTINGS_ACCOUNT and RING_TONES_SELECTING; onClick maps its id to DELETE.
        m_ibDelete = (ImageButton) findViewById(R.id.ibDeleteAccountCustomActionBar);
        m_ibDelete.setOnClickListener(this);
        m_ibDelete.setImageDrawable(DrawableUtils.getSelector(
                context,
                R.drawable.svg_trash,
                android.R.color.white,
                R.color.custom_actionbar_item_pressed_color,
                0));

        // Applies one font to the title, count, subtitle, selection counter and save text views,
        // looked up by id under this view.
        TypefaceHelper.applyTypefaceForViews(this, "fonts/roboto-medium.ttf",
                new int[]{R.id.TextViewSelectionModeCounterCustomActionBar,
                        R.id.TextViewSubtitleCustomActionBar, R.id.TextViewTitleCustomActionBar,
                        R.id.TextViewTitleCountCustomActionBar, R.id.TextViewSaveAddFolderCustomActionBar});

    }

    /**
     * Shows exactly one of the two search-field icons: true shows the cancel icon and hides the
     * search icon, false does the reverse.
     */
    public void activeCancelSearch(boolean trueToShow) {
        if (trueToShow) {
            m_CancelActivitySearchImageView.setVisibility(View.VISIBLE);
            m_SearchActivitySearchImageView.setVisibility(View.GONE);
        } else {
            m_CancelActivitySearchImageView.setVisibility(View.GONE);
            m_SearchActivitySearchImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the nav draw and the read/unread icon enability
     *
     * @param isEnable - true to enable, false otherwise
     */


    public void setNavDrawAndReadUnreadEnabled(boolean isEnable) {
        // Changes only whether these four buttons are enabled; their visibility is left alone.
        m_UpButton.setEnabled(isEnable);
        m_NavDrawerButton.setEnabled(isEnable);
        m_SelectionModeMsgListMarkAsUnreadButton.setEnabled(isEnable);
        m_MsgPreviewMarkAsUnreadButton.setEnabled(isEnable);
    }


    /**
     * Controls the state of the Prepare Outbox Mode buttons
     *
     * @param isEnable - true to enable, false otherwise
     */
    public void prepareOutboxMode(Boolean isEnable, int isVisible) {
        Log.d("ListQuickViewButton", "prepareOutboxMode");
        m_llTitleNormalMode.setEnabled(isEnable);

        m_SelectionModeMsgListMoveToBtn.setEnabled(isEnable);
        m_SelectionModeMsgListMoveToBtn.setVisibility(isVisible);

        m_SelectionModeMsgListMarkAsUnreadButton.setEnabled(isEnable);
        m_SelectionModeMsgListMarkAsUnreadButton.setVisibility(isVisible);

        m_SelectionModeMsgListMoveToBtn.setEnabled(isEnable);
        m_SelectionModeMsgListMoveToBtn.setVisibility(isVisible);

        // selection mode buttons;
        m_SelectionModeMsgListMoveToBtn.setEnabled(isEnable);
        m_SelectionModeMsgListMoveToBtn.setVisibility(isVisible);
        selectionModeMsgListAddStarBtn.setEnabled(isEnable);
        selectionModeMsgListAddStarBtn.setVisibility(isVisible);
        // Hiding the quick-view button here also stops title taps from sending FILTER_MENU.
        m_MsgListQuickViewButton.setVisibility(isVisible);
    }

    public void prepareZnoozeMode() {
        // Hiding the quick-view button also makes taps on the title area send nothing, because
        // onClick sends FILTER_MENU only while this button is visible.
        m_MsgListQuickViewButton.setVisibility(View.GONE);


    }

    /**
     * Controls the state of the Outbox Mode msg preview buttons
     *
     * @param isEnable  - true to enable, false otherwise
     * @param isVisible - the buttons visibility
     */
    public void outboxModeInMsgPreview(Boolean isEnable, int isVisible) {
        // isEnable is unboxed, so passing null throws NullPointerException.
        msgPreviewAdStarBtn.setEnabled(isEnable);
        m_SelectionModeMsgListMoveToBtn.setVisibility(isVisible);

        m_MsgPreviewMarkAsUnreadButton.setEnabled(isEnable);
        m_MsgPreviewMarkAsUnreadButton.setVisibility(isVisible);

    }

    /**
     * The method sets the counter on the side menu button
     *
     * @param lCounter - the counter
     */
    public void setSideMenuButtonCounter(final long lCounter) {
        // The button view stores and draws the count; whether it shows depends on
        // showSideMenuButtonCounter and hideSideMenuButtonCounter.
        m_NavDrawerButton.setCount(lCounter);
    }

    public void showSideMenuButtonCounter() {
        m_NavDrawerButton.showCounter();
    }

    public void hideSideMenuButtonCounter() {
        m_NavDrawerButton.hideCounter();
    }

    public void setComposerKeyboardPaneSwitcherDrawable(int drawableId) {
        // A zero id keeps the current icon and only hides the button. A positive id loads the
        // drawable, tints it white and shows the button; for example, 0 gives GONE, and a valid
        // drawable id gives VISIBLE with that icon.
        if (drawableId != 0) {
            Drawable switcherIcon = ContextCompat.getDrawable(getContext(), drawableId);
            switcherIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            m_ComposerKeyboardPaneSwithcerBtn.setImageDrawable(switcherIcon);
        }

        m_ComposerKeyboardPaneSwithcerBtn.setVisibility(drawableId > 0 ? View.VISIBLE : View.GONE);
    }

    public void setMoveToBtnEnable(boolean isEnable) {
        // Builds a new drawable on every call, so the color filter set below applies only to the
        // icon this button receives.
        Drawable icon = VectorDrawableCompat.create(getContext().getResources(), R.drawable.svg_move, null);

        if (isEnable) {
            if (icon != null) {
                icon.setColorFilter(Color.WHITE, PorterDuff.Mode.DST_IN);
            }
            m_SelectionModeMsgListMoveToBtn.setEnabled(true);
        } else {
            m_SelectionModeMsgListMoveToBtn.setEnabled(false);
            if (icon != null) {
                icon.setColorFilter(ContextCompat.getColor(getContext(),
                        R.color.custom_actionbar_item_pressed_color), PorterDuff.Mode.DST_IN);
            }
        }

        // A null drawable, from a failed create, clears the button's image.
        m_SelectionModeMsgListMoveToBtn.setImageDrawable(icon);
    }

    public void setSettingsItemEnable(boolean isEnable) {
        // Toggles the attach and overflow buttons together; visibility is not touched.
        m_ComposerAttachButton.setEnabled(isEnable);
        m_OverflowMenuButton.setEnabled(isEnable);
    }


    /**
     * The method sets the action bar type
     *
     * @param actionBarType - the action bar type
     */
    public void setActionBarType(final ActionBarType actionBarType, boolean darkMode) {
        // Stored first because setBackgroundColor, called from several branches below, compares
        // against the light or dark colors chosen by this flag.
        isDarkMode = darkMode;
        Log.d("wrong_bar", "setActionBarType");
        m_CurrentActionBarType = actionBarType;

        // reset the action bar;
        m_UpButton.setVisibility(View.GONE);
        m_OverflowMenuButton.setVisibility(View.GONE);
        m_NavDrawerButton.setVisibility(View.GONE);

        m_NormalModeContainerLinearLayout.setVisibility(View.VISIBLE);
        m_SelectionModeContainerLinearLayout.setVisibility(View.GONE);
        m_ComposerContainerLinearLayout.setVisibility(View.GONE);
        // Only these views are reset. The message-list, add-folder and search containers, the
        // check button and the add button keep whatever visibility they had before this call.
        m_MsgPreviewContainerLinearLayout.setVisibility(View.GONE);
        m_ibDelete.setVisibility(View.GONE);
        // hideTitle hides the whole title container, so every branch that needs a title calls
        // showTitle again.
        hideTitle();
        hideSubtitle();


        // Only some branches set a background color; the others keep the color the bar had before.
        switch (m_CurrentActionBarType) {
            case VIEWER:
                // up button;
                m_UpButton.setVisibility(View.VISIBLE);
                m_OverflowMenuButton.setVisibility(View.VISIBLE);
                // title;
                showTitle();
                showSubtitle();
                break;
            case MSG_PREVIEW:
                // Through the setBackgroundColor override, the gray background also switches the
                // drawer counter badge to its gray drawable.
                setBackgroundColor(ContextCompat.getColor(getContext(), !darkMode ? R.color.custom_actionbar_gray_bg_color : R.color.custom_actionbar_gray_bg_color_dark));
                // up button;
                m_UpButton.setVisibility(View.VISIBLE);
                m_OverflowMenuButton.setVisibility(View.VISIBLE);
                // title;
                showTitle();

                m_MsgPreviewContainerLinearLayout.setVisibility(View.VISIBLE);

                break;

            case MSG_LIST:
                Log.d("wrong_bar", "setActionBarType : MSG_LIST");
                // nav drawer button;
                m_NavDrawerButton.setVisibility(View.VISIBLE);
                m_OverflowMenuButton.setVisibility(View.GONE);
                // title;

                m_MsgListContainerLinearLayout.setVisibility(View.VISIBLE);
                Log.d("ListQuickViewButton", "setActionBarType");
                m_MsgListQuickViewButton.setVisibility(View.VISIBLE);
                showTitle();
                // Adds to the current end padding rather than setting it, so each MSG_LIST call
                // grows it again. For example, with a 4 px end padding and a dimension of 8 px,
                // the first call gives 12 px and a second call gives 20 px.
                m_UpButton.setPaddingRelative(m_UpButton.getPaddingStart(),
                        m_UpButton.getPaddingTop(),
                        m_UpButton.getPaddingEnd() + (int) getResources().getDimension(R.dimen.title_action_bar_left_padding),
                        m_UpButton.getPaddingBottom());

                m_NavDrawerButton.setPaddingRelative(m_NavDrawerButton.getPaddingStart(),
                        m_NavDrawerButton.getPaddingTop(),
                        m_NavDrawerButton.getPaddingEnd() + (int) getResources().getDimension(R.dimen.title_action_bar_left_padding),
                        m_NavDrawerButton.getPaddingBottom());
                break;
            case SEARCH_ACTIVITY:
                // up button;
                m_UpButton.setVisibility(View.VISIBLE);

                m_SearchModeFrameLayout.setVisibility(View.VISIBLE);
                // focus the search field after a short delay
                Handler handler = new Handler();
                // The Handler is tied to the looper of the calling thread. After 500 ms the search
                // field is focused on the UI thread; the cast requires the view's context to be an
                // Activity, otherwise a ClassCastException is thrown.
                handler.postDelayed(() -> ((Activity) getContext()).runOnUiThread(() -> m_SearchActivitySearchEditText.requestFocus()), 500);


                break;
            case COMPOSER:
                // up button;
                m_UpButton.setVisibility(View.VISIBLE);
                // overflow button;
                m_OverflowMenuButton.setVisibility(View.VISIBLE);
                // composer section;
                m_ComposerContainerLinearLayout.setVisibility(View.VISIBLE);
                // The composer starts with the keyboard-pane switcher hidden until
                // setComposerKeyboardPaneSwitcherDrawable shows it; REPLY does not hide it, so it
                // keeps its last state.
                m_ComposerKeyboardPaneSwithcerBtn.setVisibility(View.GONE);
                // title
                showTitle();
                // This setTitle overload also hides the count view, so no earlier count stays next
                // to the title.
                setTitle(getContext().getString(R.string.compose));

                break;
            case REPLY:
                m_UpButton.setVisibility(View.VISIBLE);
                m_OverflowMenuButton.setVisibility(View.VISIBLE);
                m_ComposerContainerLinearLayout.setVisibility(View.VISIBLE);
                showTitle();
                setTitle(getContext().getString(R.string.reply));
                break;

            case ADD_FOLDER:
                m_UpButton.setVisibility(View.VISIBLE);
                m_AddFolderContainerFrameLayout.setVisibility(View.VISIBLE);
                // title;
                showTitle();
                setTitle(getContext().getString(R.string.add_folder));
                break;
            case CHOOSE_FOLDER_LOCATION:
                m_UpButton.setVisibility(View.VISIBLE);
                showTitle();
                break;
            case SETTINGS:
                // Like the other settings-style branches below: gray background for the theme,
                // white back arrow, up-button padding from the left and right dimensions, and a
                // pixel-sized title.
                setBackgroundColor(ContextCompat.getColor(getContext(), !darkMode ? R.color.custom_actionbar_gray_bg_color : R.color.custom_actionbar_gray_bg_color_dark));

                m_UpButton.setVisibility(View.VISIBLE);
                showTitle();
                setTitle(R.string.settings_activity_name);

                m_UpButton.setImageResource(R.drawable.white_back_arrow);
                m_UpButton.setPaddingRelative(getResources()
                                .getDimensionPixelSize(R.dimen.activity_settings_up_button_left_padding),
                        m_UpButton.getPaddingTop(),
                        getResources().getDimensionPixelSize(R.dimen.activity_settings_up_button_right_padding),
                        m_UpButton.getPaddingBottom());

                // getDimensionPixelSize already returns pixels, so COMPLEX_UNIT_PX applies the
                // size as is, with no second scaling.
                m_TitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimensionPixelSize(R.dimen.activity_settings_toolbar_title_text_size));
                break;
            case SETTINGS_ACCOUNT:
                setBackgroundColor(ContextCompat.getColor(getContext(), !darkMode ? R.color.custom_actionbar_gray_bg_color : R.color.custom_actionbar_gray_bg_color_dark));

                m_UpButton.setVisibility(View.VISIBLE);
                // Also shows the account delete button, whose click becomes DELETE.
                m_ibDelete.setVisibility(View.VISIBLE);
                showTitle();
                setTitle(R.string.settings_activity_name);

                m_UpButton.setImageResource(R.drawable.white_back_arrow);
                m_UpButton.setPaddingRelative(getResources()
                                .getDimensionPixelSize(R.dimen.activity_settings_up_button_left_padding),
                        m_UpButton.getPaddingTop(),
                        getResources().getDimensionPixelSize(R.dimen.activity_settings_up_button_right_padding),
                        m_UpButton.getPaddingBottom());

                m_TitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimensionPixelSize(R.dimen.activity_settings_toolbar_title_text_size));
                break;
            case SETTINGS_SIGNATURE:
                setBackgroundColor(ContextCompat.getColor(getContext(), !darkMode ? R.color.custom_actionbar_gray_bg_color : R.color.custom_actionbar_gray_bg_color_dark));
                m_UpButton.setVisibility(View.VISIBLE);
                // The add button, found by id, makes its click become ADD_SIGNATURE.
                findViewById(R.id.iv_btn_add).setVisibility(View.VISIBLE);
                showTitle();
                setTitle(R.string.signatures_settings_activity_name);

                m_UpButton.setImageResource(R.drawable.white_back_arrow);
                m_UpButton.setPaddingRelative(getResources()
                                .getDimensionPixelSize(R.dimen.activity_settings_up_button_left_padding),
                        m_UpButton.getPaddingTop(),
                        getResources().getDimensionPixelSize(R.dimen.activity_settings_up_button_right_padding),
                        m_UpButton.getPaddingBottom());

                m_TitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimensionPixelSize(R.dimen.activity_settings_toolbar_title_text_size));
                break;
            case EDIT_SIGNATURE_SCREEN:
                setBackgroundColor(ContextCompat.getColor(getContext(), !darkMode ? R.color.custom_actionbar_gray_bg_color : R.color.custom_actionbar_gray_bg_color_dark));
                m_UpButton.setVisibility(View.VISIBLE);

                m_button_check.setVisibility(View.VISIBLE);
                // Shows the composer container but hides its attach, send and keyboard-switch
                // buttons.
                m_ComposerContainerLinearLayout.setVisibility(View.VISIBLE);

                m_ComposerAttachButton.setVisibility(View.GONE);
                m_ComposerSendButton.setVisibility(View.GONE);
                m_ComposerKeyboardPaneSwithcerBtn.setVisibility(View.GONE);
                showTitle();
                setTitle(R.string.signatures_settings_activity_name);

                m_UpButton.setImageResource(R.drawable.white_back_arrow);
                m_UpButton.setPaddingRelative(getResources()
                                .getDimensionPixelSize(R.dimen.activity_settings_up_button_left_padding),
                        m_UpButton.getPaddingTop(),
                        getResources().getDimensionPixelSize(R.dimen.activity_settings_up_button_right_padding),
                        m_UpButton.getPaddingBottom());

                m_TitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimensionPixelSize(R.dimen.activity_settings_toolbar_title_text_size));
                break;
            case LIST_OF_SPECIFIC_SENDERS:
                setBackgroundColor(ContextCompat.getColor(getContext(), !darkMode ? R.color.custom_actionbar_gray_bg_color : R.color.custom_actionbar_gray_bg_color_dark));
                m_UpButton.setVisibility(View.VISIBLE);
                showTitle();
                setTitle(R.string.list_of_specific_senders_settings_activity_name);

                m_UpButton.setImageResource(R.drawable.white_back_arrow);
                m_UpButton.setPaddingRelative(getResources()
                                .getDimensionPixelSize(R.dimen.activity_settings_up_button_left_padding),
                        m_UpButton.getPaddingTop(),
                        getResources().getDimensionPixelSize(R.dimen.activity_settings_up_button_right_padding),
                        m_UpButton.getPaddingBottom());

                m_TitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimensionPixelSize(R.dimen.activity_settings_toolbar_title_text_size));
                break;
            case LIST_OF_SPECIFIC_FOLDERS:
                setBackgroundColor(ContextCompat.getColor(getContext(), !darkMode ? R.color.custom_actionbar_gray_bg_color : R.color.custom_actionbar_gray_bg_color_dark));
                m_UpButton.setVisibility(View.VISIBLE);
                showTitle();
                setTitle(R.string.list_of_specific_folder_settings_activity_name);

                m_UpButton.setImageResource(R.drawable.white_back_arrow);
                m_UpButton.setPaddingRelative(getResources()
                                .getDimensionPixelSize(R.dimen.activity_settings_up_button_left_padding),
                        m_UpButton.getPaddingTop(),
                        getResources().getDimensionPixelSize(R.dimen.activity_settings_up_button_right_padding),
                        m_UpButton.getPaddingBottom());
                m_TitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimensionPixelSize(R.dimen.activity_settings_toolbar_title_text_size));
                break;
            case LIST_OF_SPECIFIC_SOUNDS:
                setBackgroundColor(ContextCompat.getColor(getContext(), !darkMode ? R.color.custom_actionbar_gray_bg_color : R.color.custom_actionbar_gray_bg_color_dark));

                m_UpButton.setVisibility(View.VISIBLE);
                showTitle();
                setTitle(R.string.list_of_specific_sounds_settings_activity_name);

                m_UpButton.setImageResource(R.drawable.white_back_arrow);
                m_UpButton.setPaddingRelative(getResources()
                                .getDimensionPixelSize(R.dimen.activity_settings_up_button_left_padding),
                        m_UpButton.getPaddingTop(),
                        getResources().getDimensionPixelSize(R.dimen.activity_settings_up_button_right_padding),
                        m_UpButton.getPaddingBottom());
                m_TitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimensionPixelSize(R.dimen.activity_settings_toolbar_title_text_size));
                break;
            case RING_TONES_SELECTING:
                setBackgroundColor(ContextCompat.getColor(getContext(), !darkMode ? R.color.custom_actionbar_gray_bg_color : R.color.custom_actionbar_gray_bg_color_dark));

                m_UpButton.setVisibility(View.VISIBLE);
                // Shows both the delete button (DELETE) and the check button (CHECK_SIGNATURE).
                m_ibDelete.setVisibility(View.VISIBLE);
                m_button_check.setVisibility(View.VISIBLE);
                showTitle();
                setTitle(R.string.list_of_specific_sounds_selecting_ringtone_settings_activity_name);

                m_UpButton.setImageResource(R.drawable.white_back_arrow);
                m_UpButton.setPaddingRelative(getResources()
                                .getDimensionPixelSize(R.dimen.activity_settings_up_button_left_padding),
                        m_UpButton.getPaddingTop(),
                        getResources().getDimensionPixelSize(R.dimen.activity_settings_up_button_right_padding),
                        m_UpButton.getPaddingBottom());
                m_TitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimensionPixelSize(R.dimen.activity_settings_toolbar_title_text_size));
                break;
            // Reached only by NONE, which keeps just the reset state.
            default:
                break;
        }
    }

    @Override
    public void setBackgroundColor(int color) {

        // Paints the inner root layout instead of calling super, so this LinearLayout's own
        // background is not changed.
        findViewById(R.id.LinearLayoutRootViewCustomActionBar).setBackgroundColor(color);


        final int red_color = ContextCompat.getColor(getContext(), R.color.custom_actionbar_red_bg_color);
        // The light and gray colors depend on isDarkMode, while the red color has a single
        // variant.
        final int light_color = ContextCompat.getColor(getContext(), !isDarkMode ? R.color.custom_actionbar_light_bg_color : R.color.custom_actionbar_light_bg_color_dark);
        final int gray_color = ContextCompat.getColor(getContext(), !isDarkMode ? R.color.custom_actionbar_gray_bg_color : R.color.custom_actionbar_gray_bg_color_dark);

        // match the nav drawer counter background to the bar color
        if (color == red_color) {
            m_NavDrawerButton.setCounterBackground(R.drawable.side_menu_button_counter_red);
        } else if (color == light_color) {
            m_NavDrawerButton.setCounterBackground(R.drawable.side_menu_button_counter_light);
        } else if (color == gray_color) {
            m_NavDrawerButton.setCounterBackground(R.drawable.side_menu_button_counter_gray);
        }
    }

    public void showTitle() {
        m_TitleContainerCustomActionBarLinearLayout.setVisibility(View.VISIBLE);
    }

    public void hideTitle() {
        m_TitleContainerCustomActionBarLinearLayout.setVisibility(View.GONE);
    }

    public void showSubtitle() {
        m_SubtitleTextView.setVisibility(View.VISIBLE);
    }

    public void hideSubtitle() {
        m_SubtitleTextView.setVisibility(View.GONE);
    }

    /**
     * The method sets the title of the action bar
     *
     * @param strTitle - the title
     */
    public void setTitle(final CharSequence strTitle) {
        // Hides the count view, so a count set with the two-argument overload does not stay
        // visible.
        m_TitleTextView.setText(strTitle);
        m_NumberTextView.setVisibility(View.GONE);
    }

    /**
     * The method sets the title of the action bar
     */
    public void setTitle(final CharSequence strTitle, final CharSequence number) {
        // Shows the count view next to the title; for example, ("Inbox", "12") shows both texts.
        m_TitleTextView.setText(strTitle);
        m_NumberTextView.setVisibility(View.VISIBLE);
        m_NumberTextView.setText(number);
    }

    /**
     * The method sets the title of the action bar
     *
     * @param nTextResourceId - the text resource id of the title
     */
    public void setTitle(final int nTextResourceId) {
        // Like the CharSequence overload, this also hides the count view.
        m_TitleTextView.setText(nTextResourceId);
        m_NumberTextView.setVisibility(View.GONE);
    }

    public void setSubtitle(String strSubtitle) {
        m_SubtitleTextView.setText(strSubtitle);
    }

    /**
     * The method returns true iff the list is in selection moe
     *
     * @return true iff the latest is in selection mode
     */
    public boolean isInSelectionMode() {
        return m_bIsInSelectionMode;
    }

    /**
     * The method sets the seleciton mode of the message list
     *
     * @param bIsInSelectionMode - true iff the list control in selection mode
     */
    public void setSelectionMode(final boolean bIsInSelectionMode) {
        // The counter goes back to 0 on entering and on leaving selection mode.
        setCounter(0);
        m_bIsInSelectionMode = bIsInSelectionMode;

        if (m_bIsInSelectionMode) {
            // Entering selection mode turns the move-to button back on, even if it was disabled
            // during an earlier selection.
            setMoveToBtnEnable(true);

            m_UpButton.setVisibility(View.VISIBLE);
            m_NormalModeContainerLinearLayout.setVisibility(View.GONE);
            m_SelectionModeContainerLinearLayout.setVisibility(View.VISIBLE);
            m_OverflowMenuButton.setVisibility(View.VISIBLE);
            // In selection mode the bar turns gray, and the badge follows through the
            // setBackgroundColor override; isDarkMode picks the variant.
            setBackgroundColor(ContextCompat.getColor(getContext(), isDarkMode ? R.color.custom_actionbar_gray_bg_color_dark : R.color.custom_actionbar_gray_bg_color));

        } else {
            // The up button stays visible when the bar is SEARCH_ACTIVITY or in search-all mode,
            // because both of those states show it.
            if (this.getActionBarType() != ActionBarType.SEARCH_ACTIVITY && !m_bIsInSearchAllMode) {
                m_UpButton.setVisibility(View.GONE);
            }

            m_NormalModeContainerLinearLayout.setVisibility(View.VISIBLE);
            m_SelectionModeContainerLinearLayout.setVisibility(View.GONE);
            m_OverflowMenuButton.setVisibility(View.GONE);
            // Leaving selection mode sets the light background whatever the bar type, so it
            // replaces the gray set by a settings-style type.
            setBackgroundColor(ContextCompat.getColor(getContext(), isDarkMode ? R.color.custom_actionbar_light_bg_color_dark : R.color.custom_actionbar_light_bg_color));

        }
    }

    public void setSearchAllMode(final boolean bisSearchAllMode) {
        m_bIsInSearchAllMode = bisSearchAllMode;

        if (m_bIsInSearchAllMode) {
            // INVISIBLE hides the title but keeps its space in the layout, unlike GONE.
            this.m_TitleContainerCustomActionBarLinearLayout.setVisibility(View.INVISIBLE);
            // Hiding the quick-view button also stops title taps from sending FILTER_MENU during
            // search-all mode.
            m_MsgListQuickViewButton.setVisibility(View.GONE);
            m_NormalModeContainerLinearLayout.setVisibility(View.VISIBLE);
            m_NavDrawerButton.setVisibility(View.GONE);
            m_UpButton.setVisibility(View.VISIBLE);

        } else {
            // Leaving search-all mode restores the message-list layout: title, quick-view and
            // drawer buttons visible, up button hidden.
            this.m_TitleContainerCustomActionBarLinearLayout.setVisibility(View.VISIBLE);
            Log.d("ListQuickViewButton", "setSearchAllMode");
            m_MsgListQuickViewButton.setVisibility(View.VISIBLE);
            m_NormalModeContainerLinearLayout.setVisibility(View.VISIBLE);
            m_NavDrawerButton.setVisibility(View.VISIBLE);
            m_UpButton.setVisibility(View.GONE);
        }

    }

    public boolean getSearchAllMode() {
        return m_bIsInSearchAllMode;
    }

    public void setReadMode(final boolean m_bIsRead) {
        // The parameter has the same name as the field, so this. is needed to store it.
        this.m_bIsRead = m_bIsRead;

        // A read message shows the unread icon and an unread one shows the read icon; for example,
        // true shows svg_unread and a click then sends MARK_AS_UNREAD.
        final int icon_id = m_bIsRead ? R.drawable.svg_unread : R.drawable.svg_read;

        Drawable the_icon = VectorDrawableCompat.create(getContext().getResources(), icon_id, null);
        if (the_icon != null) {
            the_icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }
        m_SelectionModeMsgListMarkAsUnreadButton.setImageDrawable(the_icon);
    }

    public boolean getReadMode() {
        return m_bIsRead;
    }

    public void setOnActionBarEventListener(final OnActionBarEventListener OnActionBarEventListener) {
        m_OnActionBarEventListener = OnActionBarEventListener;
    }

    public OnActionBarEventListener getOnActionBarEventListener() {
        return m_OnActionBarEventListener;
    }

    public void setOnNavDrawerButtonClickListener(
            final OnClickListener OnNavDrawerButtonClickListener) {
        m_OnNavDrawerButtonClickListener = OnNavDrawerButtonClickListener;
    }

    public OnClickListener getOnNavDrawerButtonClickListener() {
        return m_OnNavDrawerButtonClickListener;
    }

    public void setOnUpButtonClickListener(final OnClickListener OnUpButtonClickListener) {
        m_OnUpButtonClickListener = OnUpButtonClickListener;
    }

    public OnClickListener getOnUpButtonClickListener() {
        return m_OnUpButtonClickListener;
    }

    public ActionBarType getActionBarType() {
        return m_CurrentActionBarType;
    }


    public void setCounter(final int nCounterNumber) {
        // Stored as text, so 3 becomes "3" in the counter view.
        m_SelectionModeMsgListCounterTextView.setText(String.valueOf(nCounterNumber));
    }

    public int  getCounter() {
        // Parses the counter text; Integer.valueOf throws NumberFormatException if the text is not
        // a decimal integer. A value written by setCounter, such as "3", parses back to 3.
        return( Integer.valueOf( (m_SelectionModeMsgListCounterTextView.getText()).toString() ) );
    }

    public void setSendButtonEnabled(final boolean bIsEnabled) {
        m_ComposerSendButton.setEnabled(bIsEnabled);
    }

    public void setAddFolderButtonEnabled(final boolean bIsEnabled) {
        m_AddFolderSaveTextView.setEnabled(bIsEnabled);
    }

    public void setAttachButtonEnabled(final boolean bIsEnabled) {
        m_ComposerAttachButton.setEnabled(bIsEnabled);
    }

    public void setGoneSearchProgressWheel() {
    }

    public void setVisibleSearchProgressWheel() {
    }

    public void setOnSearchListener(final OnSearchListener OnSearchListener) {
        m_OnSearchListener = OnSearchListener;
    }

    @Override
    public void onClick(View v) {
        // Each case maps a view id to one listener call; ids that share a case send the same
        // event.
        switch (v.getId()) {
            // overflow
            case R.id.ImageButtonMenuButtonCustomActionBar:
                if (getOnActionBarEventListener() != null) {
                    getOnActionBarEventListener().onAction(ActionEventType.OVERFLOW_MENU);
                }
                break;
            // queick view;
            case R.id.ImageButtonQuickViewCustomActionBar:
            // The title area and the quick-view button send FILTER_MENU only while the quick-view
            // button is visible, so search-all mode and prepareZnoozeMode make both of them do
            // nothing.
            case R.id.llTitleNormalMode:
                if (getOnActionBarEventListener() != null) {
                    if (m_MsgListQuickViewButton.getVisibility() == VISIBLE) {
                        getOnActionBarEventListener().onAction(ActionEventType.FILTER_MENU);
                    }
                }
                break;
            // search
            case R.id.ImageButtonMessageListSearchButtonCustomActionBar:
                if (getOnActionBarEventListener() != null) {
                    getOnActionBarEventListener().onAction(ActionEventType.MSG_LIST_SEARCH);
                }
                break;
            // send;
            case R.id.ImageButtonComposerSendButtonCustomActionBar:
                if (getOnActionBarEventListener() != null) {
                    getOnActionBarEventListener().onAction(ActionEventType.SEND);
                }
                break;
            // attach;
            case R.id.ImageButtonComposerAttachButtonCustomActionBar:
                if (getOnActionBarEventListener() != null) {
                    getOnActionBarEventListener().onAction(ActionEventType.ATTACH);
                }
                break;

            // msg list menu;
            case R.id.IBAddStarMsgPreviewCustomActionBar:
            // The star buttons in message preview and in selection mode both send MARK_STAR.
            case R.id.IBAddStarSelectionModeMsgListCustomActionBar:
                if (getOnActionBarEventListener() != null) {
                    getOnActionBarEventListener().onAction(ActionEventType.MARK_STAR);
                }
                break;
            case R.id.IBMoveToSelectionModeMsgListCustomActionBar:
                if (getOnActionBarEventListener() != null) {
                    getOnActionBarEventListener().onAction(ActionEventType.MOVE_TO);
                }
                break;

            case R.id.ImageButtonSelectionModeMsgListMarkAsUnReadButtonCustomActionBar:
                if (getOnActionBarEventListener() != null) {
                    // ignore further clicks for a short while
                    m_SelectionModeMsgListMarkAsUnreadButton.setOnClickListener(null);
                    // m_bIsRead, set through setReadMode, decides the direction: true sends
                    // MARK_AS_UNREAD and false sends MARK_AS_READ.
                    if (m_bIsRead) {
                        getOnActionBarEventListener().onAction(ActionEventType.MARK_AS_UNREAD);
                    } else {
                        getOnActionBarEventListener().onAction(ActionEventType.MARK_AS_READ);
                    }
                    m_SelectionModeMsgListMarkAsUnreadButton.postDelayed(() -> m_SelectionModeMsgListMarkAsUnreadButton.setOnClickListener(this), 500);
                }
                break;
            case R.id.ImageButtonSelectionModeMsgListDeleteButtonCustomActionBar:
            // Selection-mode delete and message-preview delete share DELETE.
            case R.id.ImageButtonMsgPreviewDeleteButtonCustomActionBar:
                if (getOnActionBarEventListener() != null) {
                    getOnActionBarEventListener().onAction(ActionEventType.DELETE);
                }
                break;
            // The preview button always sends MARK_AS_UNREAD; it does not look at m_bIsRead.
            case R.id.ImageButtonMsgPreviewMarkAsUnReadButtonCustomActionBar:
                if (getOnActionBarEventListener() != null) {
                    getOnActionBarEventListener().onAction(ActionEventType.MARK_AS_UNREAD);
                }
                break;

            case R.id.TextViewSaveAddFolderCustomActionBar:
                if (getOnActionBarEventListener() != null) {
                    getOnActionBarEventListener().onAction(ActionEventType.ADD_FOLDER);
                }
                break;
            case R.id.ImageButtonUpButtonCustomActionBar:
                if (getOnUpButtonClickListener() != null) {
                    // Forwards the original view, not an ActionEventType.
                    getOnUpButtonClickListener().onClick(v);
                }
                break;
            case R.id.ImageButtonNavigationDrawerButtonCustomActionBar:
                // Reached from the drawer button's touch listener through callOnClick on
                // ACTION_UP.
                if (getOnNavDrawerButtonClickListener() != null) {
                    getOnNavDrawerButtonClickListener().onClick(v);
                }
                break;
            case R.id.ibDeleteAccountCustomActionBar:
                if (getOnActionBarEventListener() != null) {
                    // Sends the same DELETE as the message delete buttons, so the listener must
                    // use the bar type to tell the cases apart.
                    getOnActionBarEventListener().onAction(ActionEventType.DELETE);
                }
                break;
            // Change Keyboard or Attachment Pane
            case R.id.ibKeyboardPaneSwitcherCustomActionBar:
                if (getOnActionBarEventListener() != null) {
                    getOnActionBarEventListener().onAction(ActionEventType.CHANGE_KEYBOARD_PANE);
                }
                break;
            // add  signature;
            case R.id.iv_btn_add:
                if (getOnActionBarEventListener() != null) {
                    getOnActionBarEventListener().onAction(ActionEventType.ADD_SIGNATURE);
                }
                break;
            case R.id.iv_btn_delete:
                if (getOnActionBarEventListener() != null) {
                    getOnActionBarEventListener().onAction(ActionEventType.DELETE_SIGNATURE);
                }
                break;
            case R.id.iv_btn_check:
                if (getOnActionBarEventListener() != null) {
                    getOnActionBarEventListener().onAction(ActionEventType.CHECK_SIGNATURE);
                }
                break;
            default:
                break;
        }
    }


    public void setSearchString(String searchString) {
        // set the text without notifying the search listener
        OnSearchListener temp = m_OnSearchListener;
        // With the field set to null, afterTextChanged skips onSearch for this setText, and the
        // saved listener is restored right after. A null searchString throws NullPointerException
        // at length().
        m_OnSearchListener = null;
        m_SearchActivitySearchEditText.setText(searchString);
        // Puts the cursor at the end of the new text.
        m_SearchActivitySearchEditText.setSelection(searchString.length());
        m_OnSearchListener = temp;
    }

    public void setOnClearSearchListener(View.OnClickListener OnClearSearchListener) {
        mOnClearSearchListener = OnClearSearchListener;
    }

    public void setDeleteButtonVisibility(boolean shouldShow) {
        // true shows the signature delete button and false removes it from the layout (GONE).
        m_button_delete.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    public void setM_nTimeLastClick(long nTimeLastClick) {
        m_nTimeLastClick = nTimeLastClick;
    }
}
