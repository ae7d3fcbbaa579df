/*
 * Runs an inline quick-reply bar under a message: a text field, a strip of attachments, an
 * attachments menu, a row of quick responses, an emoji popup and a "more" menu for reply,
 * reply-all and forward. It is the view side of an MVP pair. Clicks and text changes go to the
 * presenter built in onCreateView, and the presenter drives the screen back through the
 * IQuickReplyView methods. Host-level work, such as permission checks, waiting dialogs, popup
 * menus, alerts and sending, goes through the activity callback captured in onAttach. The flags
 * isKeyboardOpen, isShowAllItems, isWaitKeyboardAction and isAttachmentsOpen are shared across
 * listeners and decide which panel a tap opens or collapses.
 */
package com.norlatra.Fragments;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Activities.BasicsActivity;
import com.norlatra.Activities.ComposerActivity;
import com.norlatra.Adapters.ListOfAttachmentsInComposerAdapter;
import com.norlatra.Adapters.QuickResponsesAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.AttachmentsListDividerItemDecoration;
import com.norlatra.Dialogs.M2WDriveSelectAttachmentsDialog;
import com.norlatra.ItemAnimation.WithoutItemChangesAnimator;
import com.norlatra.Listeners.IAttachmentItemListener;
import com.norlatra.Listeners.KeyboardListener;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.MenuData.MenuItem;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.M2WDriveAttachmentDialogModel;
import com.norlatra.Model.Message;
import com.norlatra.Model.PreProcessedAttachment;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.DBWrappers.BaseMessageDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.DBWrappers.SearchMessageDBWrapper;
import com.norlatra.callback.IHeadedMessageDetailActivityCallback;
import com.norlatra.controller.AttachmentController;
import com.norlatra.controller.EmojiconsPopupController;
import com.norlatra.mvp.quickreply.IQuickReplyPresenter;
import com.norlatra.mvp.quickreply.IQuickReplyView;
import com.norlatra.mvp.quickreply.QuickReplyModel;
import com.norlatra.mvp.quickreply.QuickReplyPresenter;
import com.norlatra.retrofitHelper.netModel.quickResponse.QuickResponse;
import com.norlatra.utils.AnimatorUtils;
import com.norlatra.utils.AttachmentUtils;
import com.norlatra.utils.KeyboardUtils;
import com.norlatra.utils.Log;
import com.norlatra.widget.ComposerEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements several listener interfaces, so the attachment adapter, drive dialog, keyboard
 * listener, emoji controller and the text field all call straight into this instance. onAttach
 * must run before these callbacks, since many of them use mCallback without a null check.
 */
public class QuickReplyFragment extends Fragment
        implements IQuickReplyView,
        AttachmentController.IAttachmentControllerCallback,
        IAttachmentItemListener,
        M2WDriveSelectAttachmentsDialog.IM2WDriveSelectAttachmentsDialogCallback,
        KeyboardListener.IKeyboardCallback, TextWatcher,
        EmojiconsPopupController.IChangeIconCallback {

    private static final String TAG = QuickReplyFragment.class.getName();
    /**
     * Host activity, set only when it implements the callback interface and cleared in onDetach.
     * Only some methods check it for null, so the rest assume a host is attached.
     */
    private IHeadedMessageDetailActivityCallback mCallback;
    private IQuickReplyPresenter mPresenter;
    private FrameLayout mAttachmentsContainerLinearLayout;
    private View mAttachmentsContainer;
    private EmojiconsPopupController mEmojiconsPopupController;
    private RelativeLayout mQuickResponse;
    private RelativeLayout mArrowsQR;
    private RelativeLayout mQuickReplyView;
    private ListOfAttachmentsInComposerAdapter mListOfAttachmentsInComposerAdapter = null;
    private RecyclerView mAttachmentsListRecyclerView = null;
    private TextView mAttachmentsTitleTextView;
    /**
     * Current height animation of the attachments strip. It is kept so a new animation, or view
     * destruction, can end it first.
     */
    private ValueAnimator mValueAnimator;
    private ImageView mQuickReplyActionButton;
    private ImageView mAttachQuickReplyButton;
    private ImageView mEmojiQuickReplyButton;
    private RecyclerView mQuickResponseRecyclerView;
    private QuickResponsesAdapter mQuickResponsesAdapter;
    private ImageView mQuickReplyQR;
    private ImageView mQuickReplyThreeDots;
    private FrameLayout mShowMoreContainer;
    private ImageButton mShowAllAttachmentsButton;
    private Context mContext;
    ComposerEditText mQuickReplyEditText;
    private RelativeLayout mMainPart;
    private ViewPropertyAnimator mQuickShowMoreAnimator;
    /**
     * True while the "more" container is shown with the more icon. A tap on the three dots then
     * opens the action menu. False means the container is collapsed and a tap restores it.
     */
    private boolean isShowAllItems = true;
    /**
     * Target pixel height of the open attachments strip, read from a dimension resource in
     * initQuickReplyUI and used as the end or start value of the height animation.
     */
    private int mAttachmentsContainerHeight;
    private LinearLayout mAttachmentMenuContainer;
    /**
     * Main-thread handler used for every delayed step here. onDestroyView removes all its pending
     * callbacks.
     */
    private Handler mHandler;
    /**
     * Lets a keyboard-open event collapse the "more" container. onShowMoreMenu clears it, and Anim
     * sets it again 50 ms after the restore animation ends, so the keyboard does not collapse the
     * container while it is being restored.
     */
    boolean isWaitKeyboardAction = true;
    /**
     * Tracks whether the attachments strip is expanded. hideAttachmentContainer acts only when it
     * is true, so repeated hides do not restart the collapse animation.
     */
    boolean isAttachmentsOpen = true;
    /**
     * Last keyboard state reported to keyboardOpen. It starts true and picks the delays used
     * before opening panels.
     */
    private boolean isKeyboardOpen = true;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Builds the presenter before initQuickReplyUI because the quick responses adapter created
        // there takes the presenter. The emoji controller is created afterwards because it needs
        // the text field found there.
        View rootView = inflater.inflate(R.layout.fragment_quick_reply, null);
        mPresenter = new QuickReplyPresenter(getActivity(), this, this, new QuickReplyModel(getActivity()));
        initQuickReplyUI(rootView);
        mEmojiconsPopupController = new EmojiconsPopupController(this,
                mQuickReplyEditText,
                null,
                null,
                null);
        mEmojiconsPopupController.initEmoticonsView(rootView);
        return rootView;
    }


    private void initQuickReplyUI(View rootView) {
        // Screen width is measured here and handed to the quick responses adapter below.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        mHandler = new Handler();
        int width = size.x;
        mQuickReplyEditText = (ComposerEditText) rootView.findViewById(R.id.et_quick_reply);
        mMainPart= (RelativeLayout)rootView.findViewById(R.id.main_part);
        mQuickReplyEditText.addTextChangedListener(this);

        Drawable drawableQR = mQuickReplyEditText.getBackground();
        // mutate() gives this field its own drawable state, so the color filter does not tint
        // other views that share the same background resource.
        drawableQR = drawableQR.mutate();
        drawableQR.setColorFilter(ContextCompat.getColor(Mail2WorldApplication.getAppContext(), R.color.quick_response_text_color), PorterDuff.Mode.SRC_ATOP);

        mAttachmentsContainerLinearLayout = (FrameLayout) rootView.findViewById(R.id.FrameLayoutViewAttachmentsListComposerActivity);
        mAttachmentsTitleTextView = (TextView) rootView.findViewById(R.id.TextViewAttachmentsTitleInfoActionComposerActivity);
        mAttachmentsContainer = rootView.findViewById(R.id.LinearLayoutAttachmentsContainerComposerActivity);
        mQuickReplyView = (RelativeLayout) rootView.findViewById(R.id.rl_quick_reply);
        // Posted so that it runs after layout, when getHeight() is known. A zero-duration
        // translation by its own height moves the bar down out of its bounds until it is shown.
        mQuickReplyView.post(new Runnable() {
            @Override
            public void run() {
                mQuickReplyView.animate().translationY(mQuickReplyView.getHeight()).setDuration(0).start();
            }
        });
        mQuickReplyActionButton = (ImageView) rootView.findViewById(R.id.quick_reply_action_button);
        mAttachQuickReplyButton = (ImageView) rootView.findViewById(R.id.quick_reply_attach_button);
        mEmojiQuickReplyButton = (ImageView) rootView.findViewById(R.id.quick_reply_emoji_button);
        mQuickReplyThreeDots = (ImageView) rootView.findViewById(R.id.quick_reply_three_dots);
        mShowMoreContainer = (FrameLayout)rootView.findViewById(R.id.container_showmore);
        mQuickReplyQR = (ImageView) rootView.findViewById(R.id.quick_reply_qr);
        mQuickResponseRecyclerView = (RecyclerView) rootView.findViewById(R.id.quick_responses_recyler_view);
        mQuickResponse = (RelativeLayout) rootView.findViewById(R.id.LinearLayoutContainerComposerActivity);
        mArrowsQR = (RelativeLayout) rootView.findViewById(R.id.RelativeLayoutContainerArows);
        mAttachmentsListRecyclerView = (RecyclerView) rootView.findViewById(R.id.RecyclerViewAttachmentsListComposerActivity);
        mAttachmentsContainerHeight = getResources().getDimensionPixelSize(R.dimen.attachment_container_height_with_padding);
        mAttachmentsListRecyclerView.setItemAnimator(new WithoutItemChangesAnimator());

        mListOfAttachmentsInComposerAdapter = new ListOfAttachmentsInComposerAdapter(Mail2WorldApplication.getAppContext(), mHandler);

        WrapContentLinearLayoutManager linearLayoutManagerOfAttachmentsListRecyclerView = new WrapContentLinearLayoutManager(Mail2WorldApplication.getAppContext());
        linearLayoutManagerOfAttachmentsListRecyclerView.setOrientation(LinearLayoutManager.HORIZONTAL);
        mAttachmentsListRecyclerView.setLayoutManager(linearLayoutManagerOfAttachmentsListRecyclerView);
        mAttachmentsListRecyclerView.setItemAnimator(null);

        mAttachmentsListRecyclerView.addItemDecoration(new AttachmentsListDividerItemDecoration(ContextCompat.getDrawable(Mail2WorldApplication.getAppContext(), R.drawable.attachments_list_item_divider)));
        mListOfAttachmentsInComposerAdapter.setAttachmentItemListener(this);
        mShowAllAttachmentsButton = (ImageButton) rootView.findViewById(R.id.ImageButtonAttachmentsShowAllActionComposerActivity);
        mAttachmentsListRecyclerView.setAdapter(mListOfAttachmentsInComposerAdapter);
        // The quick responses adapter gets the measured width and the presenter, so a chosen
        // response is handled by the presenter rather than by this fragment.
        mQuickResponsesAdapter = new QuickResponsesAdapter(width, mPresenter);
        LinearLayoutManager quickResponsesLinearLayoutManager = new LinearLayoutManager(Mail2WorldApplication.getAppContext());
        quickResponsesLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mQuickResponseRecyclerView.setLayoutManager(quickResponsesLinearLayoutManager);
        mQuickResponseRecyclerView.setAdapter(mQuickResponsesAdapter);

        mQuickReplyEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Gaining focus while the keyboard is flagged open collapses the "more" container
                // and switches the three-dots icon to its hide form, the same collapse done in
                // keyboardOpen and onTextChanged.
                if (b && isKeyboardOpen) {
                    mQuickReplyThreeDots.setImageResource(R.drawable.ic_qr_hide);
                    isShowAllItems = false;
                    mShowMoreContainer.setVisibility(View.GONE);
                }
            }
        });

        rootView.findViewById(R.id.LinearLayoutAttachmentsTitleContainerComposerActivity)
                .setOnClickListener(clickedView -> openOrCloseAttachments(clickedView));

        mQuickReplyActionButton.setOnClickListener(clickedView -> {
            hideKeyboard();
            mPresenter.quickReplyAction();
        });

        // Both paths return false, so the EditText still handles the touch itself, for example
        // placing the cursor. Move events skip the extra work.
        mQuickReplyEditText.setOnTouchListener((touchedView, event) -> {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                return false;
            } else {
                ((InputMethodManager)Mail2WorldApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(touchedView, 0);
                // If the keyboard was closed, the touch focuses the field and closes the
                // attachments strip, the attachments menu, the host's attachments in the letter
                // and the quick responses. If it was already open, only the "more" container
                // collapses. Either way the field then grows to at most 5 lines.
                if (!isKeyboardOpen) {
                    mQuickReplyEditText.requestFocus();
                    hideAttachmentContainer();
                    hideAttachmentsMenu();
                    mCallback.hideAttachmentInLetter();
                    mPresenter.closeQuickResponses();
                } else {
                    mQuickReplyThreeDots.setImageResource(R.drawable.ic_qr_hide);
                    isShowAllItems = false;
                    mShowMoreContainer.setVisibility(View.GONE);
                }
                mQuickReplyEditText.setSingleLine(false);
                mQuickReplyEditText.setMaxLines(5);
                return false;
            }

        });

        mEmojiQuickReplyButton.setOnClickListener(clickedView -> showSmiles(clickedView));
        mAttachQuickReplyButton.setOnClickListener(clickedView -> onAttachButtonClick());
        mQuickReplyThreeDots.setOnClickListener(clickedView -> onShowMoreMenu(clickedView));
        mQuickReplyQR.setOnClickListener(clickedView -> openQuickResponses(clickedView));
        initAttachmentsMenu(rootView);
    }

    /**
     * Shows only the menu rows whose type appears in the list for the current account. IMAP
     * accounts get their own list. All rows start in whatever visibility the layout gives them,
     * and any type not matched here adds no row.
     */
    private void initAttachmentsMenu(View rootView) {
        mAttachmentMenuContainer = (LinearLayout) rootView.findViewById(R.id.attachments_menu_container);
        ArrayList<MenuItem> menuItems;
        Account currentAccount = getCurrentFromAccount();
        if (null != currentAccount && currentAccount.getIsIMAPAccount()) {
            menuItems = BasicsActivity.getMenuComposeMessageAttachFileForImap();
        } else {
            menuItems = BasicsActivity.getMenuComposeMessageAttachFile();
        }
        int index = 0;
        // index ends equal to menuItems.size(), so the weight sum counts every entry in the list,
        // including any whose type matched no row. An empty list gives a sum of 1.
        for (; index < menuItems.size(); index++) {
            MenuItem.MenuItemType menuItemType = menuItems.get(index).getMenuItemType();
            if (menuItemType.equals(MenuItem.MenuItemType.ATTACH_FILE)) {
                RelativeLayout item = (RelativeLayout) rootView.findViewById(R.id.attach_file_container);
                item.setVisibility(View.VISIBLE);
                item.setOnClickListener(clickedView -> selectAttachmentFlow(menuItemType));
            } else if (menuItemType.equals(MenuItem.MenuItemType.ATTACH_SNAP_PHOTO)) {
                RelativeLayout item = (RelativeLayout) rootView.findViewById(R.id.snap_photo_container);
                item.setVisibility(View.VISIBLE);
                item.setOnClickListener(clickedView -> selectAttachmentFlow(menuItemType));
            } else if (menuItemType.equals(MenuItem.MenuItemType.ATTACH_CAPTURE_VIDEO)) {
                RelativeLayout item = (RelativeLayout) rootView.findViewById(R.id.capture_video_container);
                item.setVisibility(View.VISIBLE);
                item.setOnClickListener(clickedView -> selectAttachmentFlow(menuItemType));
            } else if (menuItemType.equals(MenuItem.MenuItemType.ATTACH_FROM_DRIVE)) {
                RelativeLayout item = (RelativeLayout) rootView.findViewById(R.id.attach_from_drive_container);
                item.setVisibility(View.VISIBLE);
                item.setOnClickListener(clickedView -> selectAttachmentFlow(menuItemType));
            }
        }
        // one weight unit per menu entry, at least one
        mAttachmentMenuContainer.setWeightSum(Math.max(index, 1));
    }

    @Override
    public void onDestroyView() {
        // Ending the animator and clearing the handler stops delayed runnables and height updates
        // from touching views after they are destroyed.
        endShowHideAnimation();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    /**
     * The attach action starts only when the host confirms the permission needed for this menu
     * type. Otherwise nothing is done here.
     */
    private void selectAttachmentFlow(MenuItem.MenuItemType menuItemType) {
        if (mCallback.isWritePermissionGiven(menuItemType)) {
            mPresenter.attachAction(menuItemType);
        }
    }

    private void openOrCloseAttachments(View clickedView) {
        // Opening hides the keyboard first and then expands the strip through the handler, with no
        // delay when isKeyboardOpen is true and 50 ms otherwise. Closing collapses the strip at
        // once.
        if (!isAttachmentsOpen) {
            hideKeyboard();
            mHandler.postDelayed(() -> openAttachmentContainer(), isKeyboardOpen ? 0 : 50);
        } else {
            hideAttachmentContainer();
        }
    }

    /**
     * Sets the flag before animating, so a tap during the 300 ms expansion is treated as a close.
     * Opening the strip also closes the quick responses.
     */
    private void openAttachmentContainer() {
        isAttachmentsOpen = true;
        showHideAttachmentsAnimation(0, mAttachmentsContainerHeight, 300);
        mShowAllAttachmentsButton.setImageResource(R.drawable.dropdown_arrow_icon);
        mPresenter.closeQuickResponses();
    }

    @Override
    public void hideKeyboard() {
        KeyboardUtils.hideKeyboard(mQuickReplyEditText);
    }

    @Override
    public void hideAttachmentContainer() {
        if (isAttachmentsOpen) {
            isAttachmentsOpen = false;
            showHideAttachmentsAnimation(mAttachmentsContainerHeight, 0, 300);
            mShowAllAttachmentsButton.setImageResource(R.drawable.dropdown_arrow_up_icon);
        }
    }

    @Override
    public void hideAttachmentContainerInLetter() {
        mCallback.hideAttachmentInLetter();
    }

    /**
     * Any running animation is ended first. end() jumps it to its final height, so two animators
     * never write the height at once. Each frame writes the animated int into the strip's layout
     * params and requests layout. Example: from 0 to mAttachmentsContainerHeight over 300 ms.
     */
    private void showHideAttachmentsAnimation(int startHeight, int endHeight, int duration) {
        endShowHideAnimation();
        mValueAnimator = AnimatorUtils.getValueAnimator(startHeight, endHeight, duration);
        mValueAnimator.addUpdateListener(animation -> {
            mAttachmentsContainerLinearLayout.getLayoutParams().height = (int) animation.getAnimatedValue();
            mAttachmentsContainerLinearLayout.requestLayout();
        });
        mValueAnimator.start();
    }

    private void endShowHideAnimation() {
        // Only a running animator is ended and dropped. A finished one stays referenced until the
        // next call replaces it.
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            mValueAnimator.end();
            mValueAnimator = null;
        }
    }

    public void showQuickReplyView() {
        // Opens the bar through the presenter after a 1000 ms delay. initialShowQuickReplyView
        // does the same at once.
        mHandler.postDelayed(() -> mPresenter.initialOpen(), 1000);
    }

    private void onAttachButtonClick() {
        // Opening the menu clears focus and hides the keyboard, then waits 500 ms if the keyboard
        // was open, after the hide request, or 0 ms if not. It then hides the letter's attachments
        // and the quick responses before showing the menu. A second tap hides the menu directly.
        if (mAttachmentMenuContainer.getVisibility() == View.GONE) {
            mQuickReplyEditText.clearFocus();
            KeyboardUtils.hideKeyboard(mQuickReplyEditText);
            mHandler.postDelayed(() -> {
                mCallback.hideAttachmentInLetter();
                mPresenter.closeQuickResponses();
                mAttachmentMenuContainer.setVisibility(View.VISIBLE);
            }, isKeyboardOpen?500:0);
        }
        else {
            mAttachmentMenuContainer.setVisibility(View.GONE);
        }
    }

    private void showSmiles(View clickedView) {
        hideAttachmentsMenu();
        mQuickReplyEditText.requestFocus();
        // The emoji popup opens after 100 ms when the keyboard is closed and with no wait when it
        // is open. The isRemoving check skips it if the fragment is being removed during that
        // wait.
        mHandler.postDelayed(() -> {
            if (!isRemoving()) {
                mEmojiconsPopupController.showHideEmojoes(true);
            }
        }, isKeyboardOpen?0:100);
    }

    private void openQuickResponses(View clickedView) {
        mPresenter.quickResponsesAction();
    }

    private void onShowMoreMenu(View clickedView) {
        // Cleared first so keyboard events during this tap cannot collapse the container. The menu
        // branch sets it back at once, while the restore branch leaves it false until Anim
        // finishes.
        isWaitKeyboardAction = false;
        // The action menu opens only if the container is shown and the host reports the message
        // loaded. Otherwise the else branch runs, which restores the collapsed container. That
        // branch also runs when the message is not yet loaded.
        if (isShowAllItems && mCallback.getIsMsgLoaded()) {
            mEmojiconsPopupController.hideIfShowed();
            mQuickReplyEditText.clearFocus();
            isWaitKeyboardAction = true;
            ArrayList<MenuItem> menuItems = BasicsActivity.getMenuMoreActions(mPresenter.isNeedHideReplayAll());
            // Each menu choice is looked up by its MenuItem type. Any choice, including one with
            // no case here, ends by dismissing the host popup.
            AdapterView.OnItemClickListener onMoreMenuItemClickListener = (parent, view, position, id) -> {
                MenuItem.MenuItemType menuItemType = ((MenuItem) parent.getAdapter().getItem(position)).getMenuItemType();
                switch (menuItemType) {
                    case REPLY:
                        reply();
                        break;
                    case FORWARD:
                        forward();
                        break;
                    case REPLY_ALL:
                        replyAll();
                        break;
                    // Disabling quick reply hides the keyboard after 50 ms and asks the host to
                    // turn the feature off.
                    case QUICK_REPLY_DIABLED:
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                KeyboardUtils.hideKeyboard(mQuickReplyEditText);
                            }
                        }, 50);
                        if (mCallback != null) {
                            mCallback.disableQuickReply();
                        }
                        break;
                }

                if (null != mCallback) {
                    mCallback.dismissPopupWindow();
                }
            };
            mCallback.showActionBarLeftBottomMenu(clickedView, menuItems, onMoreMenuItemClickListener);
            hideAttachmentsMenu();
        }

        else {
            if (mQuickReplyEditText != null) {
                // Restoring collapses the field back to one line with the cursor at the end, fades
                // the container in and switches the icon back to the more form.
                mQuickReplyEditText.setSingleLine(true);
                mQuickReplyEditText.setSelection(mQuickReplyEditText.length());
            }
            Anim();
            mQuickReplyThreeDots.setImageResource(R.drawable.ic_more_01);
            isShowAllItems = true;
        }
    }

    /**
     * In all-accounts mode there is no single sending account, so the oldest account is used
     * instead. The result can be null, which the attachments menu treats as non-IMAP.
     */
    private Account getCurrentFromAccount() {
        AccountEngine accountEngine = new AccountEngine();
        Account currentAccount = accountEngine.getCurrentAccount();
        if (null != currentAccount && currentAccount.isAllAccountMode()) {
            currentAccount = accountEngine.getOldestAccount();
        }
        return currentAccount;
    }

    /**
     * Both onAttach overloads store the same context and callback, so the fragment is wired on
     * platform versions that call either one.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.d(TAG, "onAttach activity");
        mContext = activity;
        if (activity instanceof IHeadedMessageDetailActivityCallback)
            mCallback = (IHeadedMessageDetailActivityCallback) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d(TAG, "onAttach context");
        mContext = context;
        if (context instanceof IHeadedMessageDetailActivityCallback)
            mCallback = (IHeadedMessageDetailActivityCallback) context;
    }

    @Override
    public void onDetach() {
        // Clearing these makes later guarded calls, such as showToast,
        // showM2WDriveAttachmentsDialog and showQuickReply, skip their work once the fragment is
        // detached.
        mContext = null;
        mCallback = null;
        super.onDetach();
    }

    @Override
    public void onOpen(RecyclerView.Adapter adapter, RecyclerView.ViewHolder data, Attachment attachment) {
        // Opening an attachment is gated by the host permission check with argument 5. When it
        // fails, nothing opens.
        if (mCallback.isWritePermissionGiven(5)) {
            mPresenter.openAttachment(data, attachment);
        }
    }

    @Override
    public void onCancel(RecyclerView.Adapter adapter, RecyclerView.ViewHolder data, Attachment attachment) {
        mPresenter.onCancelLoadingAttachment(attachment);
    }

    @Override
    public void onRetry(RecyclerView.Adapter adapter, RecyclerView.ViewHolder data, Attachment attachment) {
        mPresenter.onRetryLoadingAttachment(attachment);
    }

    @Override
    public void onRemove(RecyclerView.Adapter adapter, RecyclerView.ViewHolder data, Attachment attachment) {
        mPresenter.onRemoveAttachment(attachment);    }

    @Override
    public void hideQuickReplyView() {
        mEmojiconsPopupController.hideIfShowed();
        KeyboardUtils.hideKeyboard(mQuickReplyEditText);
        mQuickReplyEditText.setText("");
        mQuickReplyEditText.setEnabled(false);
        mPresenter.hideQuickReply();
        if (mCallback != null) {
            mCallback.hideQuickReply();
        }
    }

    @Override
    public void insertAttachment(String attachedUUID) {
        // The attachment identifier replaces the current selection, or is inserted at the cursor
        // when start equals end. The send button then shows its active icon.
        int start = mQuickReplyEditText.getSelectionStart();
        int end = mQuickReplyEditText.getSelectionEnd();
        mQuickReplyEditText.getEditableText().replace(start, end, attachedUUID);
        mQuickReplyActionButton.setImageResource(R.drawable.ic_qr_send);

    }

    @Override
    public void addAsAttachment(SparseBooleanArray selectedItems, M2WDriveAttachmentDialogModel m2WDriveAttachmentDialogModel) {
        mPresenter.addAsAttachment(selectedItems,  m2WDriveAttachmentDialogModel);
    }

    @Override
    public void insertToAdapter(ArrayList<Attachment> list) {
        showAttachmentContainer();
        mListOfAttachmentsInComposerAdapter.insertItem(list);
        mAttachmentsListRecyclerView.smoothScrollToPosition(mListOfAttachmentsInComposerAdapter.getItemCount());
        updateAttachmentsTitle();
    }

    /**
     * Shows the strip only when the presenter reports attachments. It hides the host's attachment
     * bar, which needs a host, and always expands the strip.
     */
    private void showAttachmentContainer() {
        if (mPresenter.isHasAttachments()) {
            mAttachmentsContainer.setVisibility(View.VISIBLE);
            if (mCallback != null) {
                mCallback.hideAttachmentBar();
            }
            openAttachmentContainer();
        }
    }

    @Override
    public void insertToAdapter(Attachment attachment) {
        showAttachmentContainer();
        mListOfAttachmentsInComposerAdapter.insertItem(attachment);
        mAttachmentsListRecyclerView.smoothScrollToPosition(mListOfAttachmentsInComposerAdapter.getItemCount());
        updateAttachmentsTitle();    }

    /**
     * The title is built from the presenter's total size and count, so it reflects the presenter's
     * list rather than the adapter's.
     */
    private synchronized void updateAttachmentsTitle() {
        mAttachmentsTitleTextView.setText(
                AttachmentUtils.prepareAttachmentTitle(mPresenter.getTotalAttachmentsSize(),
                        mPresenter.getAttachmentsCount()));
    }

    @Override
    public void showToast(int stringResID) {
        showToast(getString(stringResID), Toast.LENGTH_LONG);
    }

    @Override
    public void showM2WDriveAttachmentsDialog(M2WDriveAttachmentDialogModel driveModel) {
        // Without a context the dialog is skipped. The dark theme is chosen only when the host is
        // a BasicsActivity whose isDarkMode flag is true.
        if (mContext != null) {
            int attachmentStyle = R.style.AppTheme_UIelements_Compose_DriveAlertDialogTheme;
            Activity activity = getActivity();
            boolean isDarkMode = false;
            if (activity instanceof BasicsActivity)
                isDarkMode = ((BasicsActivity) activity).isDarkMode;

            if (isDarkMode) {
                attachmentStyle = R.style.AppTheme_UIelements_Compose_DriveAlertDialogThemeDark;
            }

            M2WDriveSelectAttachmentsDialog dialog = new M2WDriveSelectAttachmentsDialog(driveModel, this, attachmentStyle);
            dialog.show(mContext);
        }
    }

    @Override
    public void showToast(String string, int Duration) {
        if (mContext != null)
            Utils.showToast(mContext, string, Duration);
    }

    @Override
    public void showToast(int stringResID, int Duration) {
        showToast(getString(stringResID), Duration);
    }

    @Override
    public void hideWaitingDialog() {
        mCallback.dismissWaitingDialog();
    }

    @Override
    public void showWaitingDialog(final String string) {
        mCallback.showWaitingDialog(string);
    }

    @Override
    public void showQuickReply() {
        if(mCallback!=null) {
            mQuickReplyEditText.setText("");
            mQuickReplyEditText.setEnabled(true);
            mCallback.showQuickResonses();
            mShowMoreContainer.setVisibility(View.VISIBLE);
            mQuickReplyThreeDots.setImageResource(R.drawable.ic_more_01);
            isShowAllItems = true;
        }
    }

    @Override
    public void initQuickReplyWithoutQuickResponses() {
        mQuickResponse.setVisibility(View.GONE);
    }

    /**
     * Hides the quick responses and attachments container and empties the field. The reply actions
     * call it after reading the text into their intent, so the order matters.
     */
    public void cleaarQuickResponses() {
        mQuickResponse.setVisibility(View.GONE);
        mAttachmentsContainer.setVisibility(View.GONE);
        mQuickReplyEditText.setText("");
    }

    @Override
    public void initQuickResponceWithQuickResponses(List<QuickResponse> quickResponses) {
        mQuickResponsesAdapter.setData(quickResponses);
        mQuickResponsesAdapter.notifyDataSetChanged();
        mMainPart.setVisibility(View.VISIBLE);
        mQuickResponse.setVisibility(View.VISIBLE);
        final AlphaAnimation alpha = new AlphaAnimation(1f, 0.0f);
        alpha.setDuration(1000);
        alpha.setFillAfter(true);
        alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                mArrowsQR.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        mArrowsQR.setAnimation(alpha);
        showQuickResponsesIcon();
    }

    @Override
    public void makeQuickReplyVisible() {
        mMainPart.setVisibility(View.VISIBLE);
        initQuickReplyWithoutQuickResponses();
    }

    @Override
    public void hideQuickReply() {
        mMainPart.setVisibility(View.GONE);
    }

    @Override
    public Editable getEnteredText() {
        // Rewrites the field with the string form of its own text and returns that new Editable.
        mQuickReplyEditText.setText("" + mQuickReplyEditText.getText());
        return mQuickReplyEditText.getText();
    }

    @Override
    public void applyQuickResponse(String htmlImages) {
        mQuickReplyEditText.requestFocus();
        mQuickReplyEditText.setText(htmlImages);
        // The cursor goes to the end of the applied response so typing continues after it.
        mQuickReplyEditText.setSelection(mQuickReplyEditText.getText().length());
    }

    @Override
    public String getCurrentMessageId() {
        return mCallback.getCurrentMessageId();
    }

    @Override
    public void successPreProcessedAttach(PreProcessedAttachment attachment) {
        // The operation id of the pre-processed item is used as the adapter's local id. A position
        // of -1 means the item is no longer listed, and the result is dropped.
        int position = mListOfAttachmentsInComposerAdapter.getItemPositionByLocalId(attachment.getOperationId());
        if (position != -1) {
            mListOfAttachmentsInComposerAdapter.updateItem(position, attachment.getAttachment());
        }
    }

    @Override
    public void errorPreProcessedAttach(long attachmentId) {
        // A failed item is removed from the strip if it is still listed. The error toast shows in
        // either case.
        int position = mListOfAttachmentsInComposerAdapter.getItemPositionByLocalId(attachmentId);
        if (position != -1) {
            mListOfAttachmentsInComposerAdapter.removeItem(position);
        }
        Utils.showToast(Mail2WorldApplication.getAppContext(),
                getString(R.string.activity_composer_alert_error_attach_file_title), Toast.LENGTH_LONG);
    }

    @Override
    public void changeItemUploadingState(long localId, int status, Object... data) {
        mListOfAttachmentsInComposerAdapter.changeItemUploadingState(localId, status, data);
        // After updating the item, the send icon is set whenever the presenter reports that not
        // every attachment is uploaded.
        if (!mPresenter.isAllAttachedUploaded())
            mQuickReplyActionButton.setImageResource(R.drawable.ic_qr_send);
}

    @Override
    public void changeItemDownloadindState(long localId, int status, Object... data) {
        mListOfAttachmentsInComposerAdapter.changeItemDownloadingState(localId, status, data);
    }

    @Override
    public void updateUIAfterAttachmentWasCanceled() {
        // When the last attachment is gone, the strip is hidden and the host's bar shown. The
        // title and list refresh in every case.
        if (!mPresenter.isHasAttachments()) {
            hideAttachmentsContainer();
        }
        updateAttachmentsTitle();
        mListOfAttachmentsInComposerAdapter.notifyDataSetChanged();
    }

    private void hideAttachmentsContainer() {
        if (mCallback != null) {
            mAttachmentsContainer.setVisibility(View.GONE);
            mCallback.showAttachmentBar();
        }
    }

    @Override
    public void openFile(Attachment attachment) {
        try {
            // Starts the viewer only while the fragment is added. If no app can handle the intent,
            // the host shows an alert instead.
            if (isAdded()) {
                startActivity(AttachmentUtils.openFile(attachment, mPresenter.getQuickReplyMessageId()));
            }
        } catch (ActivityNotFoundException e) {
            mCallback.showAlert(getString(R.string.info), getString(R.string.dialog_can_not_open_for_view));
        }
    }

    public void uploadAttachmentProcessChanged(Intent intent) {
        mPresenter.uploadAttachmentProcessChanged(intent);
    }

    public void downloadAttachmentProcessChanged(Intent intent) {
        mPresenter.downloadAttachmentProcessChanged(intent);
    }

    @Override
    public void keyboardOpen(boolean iskb) {
        // Only a change of state is acted on. An open keyboard collapses the "more" container
        // unless isWaitKeyboardAction is false. A closed keyboard, with the quick responses
        // hidden, restores it and returns the field to one line. The stored state is updated in
        // every case.
        if (isKeyboardOpen != iskb) {
            Log.d("keyboardOpen", "keyboardOpen" + iskb);
            if (iskb && isWaitKeyboardAction) {
                mQuickReplyThreeDots.setImageResource(R.drawable.ic_qr_hide);
                isShowAllItems = false;
                mShowMoreContainer.setVisibility(View.GONE);
            } else if (!iskb && !quicrResponceMenuisOpen()) {
                mEmojiQuickReplyButton.setImageResource(R.drawable.reply_smile);
                mShowMoreContainer.setVisibility(View.VISIBLE);
                mQuickReplyThreeDots.setImageResource(R.drawable.ic_more_01);
                isShowAllItems = true;
                mQuickReplyEditText.setSingleLine(true);
                mQuickReplyEditText.setSelection(mQuickReplyEditText.length());
                Log.d("keyboardOpen", "keyboardOpen"+mQuickReplyEditText.getLineSpacingExtra());
            }
        }
        isKeyboardOpen = iskb;
    }


    public void onDestroyPresenter() {
        mPresenter.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of attach pickers started from here go to the presenter, which decides by
        // request and result code.
        mPresenter.processReceivingAttachment(requestCode, resultCode, data);
    }

    public void clearAttachments() {
        // The adapter is emptied before the presenter's list, so the strip never lists items the
        // presenter has already dropped.
        clearAttachmentsAdapter();
        mPresenter.clearAttachments();
    }

    @Override
    public void clearAttachmentsAdapter() {
        mListOfAttachmentsInComposerAdapter.removeAllItems();
    }

    @Override
    public boolean attachmentsMenuisOpen() {
        // Null-safe because the host may ask before the views are created.
        return mAttachmentMenuContainer != null && mAttachmentMenuContainer.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean quicrResponceMenuisOpen() {
        return mQuickResponse != null && mQuickResponse.getVisibility() == View.VISIBLE;
    }

    @Override
    public void hideAttachmentsMenu() {
        mAttachmentMenuContainer.setVisibility(View.GONE);
    }

    @Override
    public void sendMessage(long idMessage) {
        mCallback.sendMessage(idMessage);
    }

    @Override
    public void showPopup(String account) {
        // The dialog cannot be cancelled by back or an outside tap, so only its OK button
        // dismisses it. The account name fills the message's format argument.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext, R.style.AppTheme_AlertDialogStyle);
        alertDialogBuilder.setTitle(mContext.getString(R.string.popup_account_disabled_for_message_sending_title));
        alertDialogBuilder.setMessage(mContext.getString(R.string.popup_account_disabled_for_message_sending, account));
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(mContext.getString(R.string.ok), (dialog, which) -> dialog.dismiss());
        alertDialogBuilder.show();
    }

    @Override
    public void hideQuickResponses() {
        mQuickResponse.setVisibility(View.GONE);
    }

    public void initialShowQuickReplyView() {
        mPresenter.initialOpen();
    }

    public void clearData() {
        // Hides the keyboard, drops all attachments from adapter and presenter, collapses and
        // hides the strip, and clears composing text and focus. The typed text itself is not
        // cleared here.
        hideKeyboard();
        clearAttachments();
        hideAttachmentContainer();
        mQuickReplyEditText.clearComposingText();
        mAttachmentsContainer.setVisibility(View.GONE);
        mQuickReplyEditText.clearFocus();
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Log.d("mQuickReplyThreeDots", "mQuickReplyThreeDots 1");
        // Non-empty text in a focused field activates the send icon and collapses the "more"
        // container. Anything else shows the inactive send icon.
        if (s.length() > 0 && mQuickReplyEditText.hasFocus()) {
            mQuickReplyActionButton.setImageResource(R.drawable.ic_qr_send);
            mQuickReplyThreeDots.setImageResource(R.drawable.ic_qr_hide);
            isShowAllItems = false;
            mShowMoreContainer.setVisibility(View.GONE);
        } else {
            mQuickReplyActionButton.setImageResource(R.drawable.ic_qr_send_not_active);
        }
        // before and count differ when the length changes. For example, typing one character gives
        // 0 and 1, so the field grows to at most 5 lines. An equal-length replacement only moves
        // the cursor to the end.
        if (before != count) {
            mQuickReplyEditText.setSingleLine(false);
            mQuickReplyEditText.setMaxLines(5);
        } else {
            mQuickReplyEditText.setSelection(mQuickReplyEditText.length());
        }
    }
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void afterTextChanged(Editable s) {
        // The presenter gets only the new length, not the text.
        mPresenter.afterTextChanged(s.length());
    }

    public void closeAllViews() {
        // Closes quick responses, the attachments menu and the keyboard. The attachments strip and
        // emoji popup are left as they are.
        mPresenter.closeQuickResponses();
        hideAttachmentsMenu();
        hideKeyboard();
    }

    public boolean isQuickReplyOpen() {
        return mPresenter.isQuickReplyOpen();
    }

    public void setAllowQuickResponse(boolean isAllowed) {
        mPresenter.setAllowQuickResponse(isAllowed);
    }

    @Override
    public void attachisNotUploaded() {
        mCallback.showAlert(getString(R.string.error),
                getString(R.string.activity_composer_save_draft_alert_unprocessed_attachments_info));
    }

    /**
     * Builds a composer intent carrying the message id, the typed text and, when the strip has
     * items, their local ids as strings, plus the search flag. The intent captures the text before
     * cleaarQuickResponses empties the field. Reply and reply-all both use request code 222.
     */
    private void reply() {
        // Nothing happens when the host has no current message id.
        if (getCurrentMessageId() != null) {
            Intent composerIntent = new Intent(Mail2WorldApplication.getAppContext(), ComposerActivity.class);
            composerIntent.setAction("EXTRA_ACTION_TYPE_REPLY");
            composerIntent.putExtra("EXTRA_KEY_TITLE", getString(R.string.reply));
            composerIntent.putExtra("EXTRA_KEY_MESSAGE_ID", getCurrentMessageId());
            composerIntent.putExtra("EXTRA_KEY_MESSAGE_QR_TEXT", "" + mQuickReplyEditText.getText().toString());
            if (mListOfAttachmentsInComposerAdapter.getItemCount() > 0) {
                List<Attachment> listOfAttachments = mListOfAttachmentsInComposerAdapter.getListOfAttachments();
                ArrayList<String> listAttachments = new ArrayList<String>();
                for (Attachment attach : listOfAttachments) {
                    listAttachments.add(String.valueOf(attach.getLocalId()));
                }
                composerIntent.putExtra("EXTRA_KEY_LIST_ATTACH", listAttachments);
            }

            if (mCallback.getIsSearchMessage())
                composerIntent.putExtra("EXTRA_KEY_IS_SEARCH_MESSAGE", true);

            cleaarQuickResponses();
            mCallback.getCurrentActivity().startActivityForResult(composerIntent, 222);
        }
    }

    /**
     * Same flow as reply, differing only in the action and title strings.
     */
    private void replyAll() {
        if (getCurrentMessageId() != null) {
            Intent composerIntent = new Intent(Mail2WorldApplication.getAppContext(), ComposerActivity.class);
            composerIntent.setAction("EXTRA_ACTION_TYPE_REPLY_ALL");
            composerIntent.putExtra("EXTRA_KEY_TITLE", getString(R.string.reply_all));
            composerIntent.putExtra("EXTRA_KEY_MESSAGE_ID", getCurrentMessageId());
            composerIntent.putExtra("EXTRA_KEY_MESSAGE_QR_TEXT", "" + mQuickReplyEditText.getText().toString());
            if (mListOfAttachmentsInComposerAdapter.getItemCount() > 0) {
                List<Attachment> listOfAttachments = mListOfAttachmentsInComposerAdapter.getListOfAttachments();
                ArrayList<String> listAttachments = new ArrayList<String>();
                for (Attachment attach : listOfAttachments) {
                    listAttachments.add(String.valueOf(attach.getLocalId()));
                }
                composerIntent.putExtra("EXTRA_KEY_LIST_ATTACH", listAttachments);
            }

            if (mCallback.getIsSearchMessage())
                composerIntent.putExtra("EXTRA_KEY_IS_SEARCH_MESSAGE", true);

            cleaarQuickResponses();
            mCallback.getCurrentActivity().startActivityForResult(composerIntent, 222);
        }
    }

    private void forward() {
        if (getCurrentMessageId() != null) {
            // The message is loaded from the search or regular store to match the host. A missing
            // message shows a toast and closes the host activity.
            Message message = getCurrentDBWrapper().getByID(getCurrentMessageId());
            if (message == null) {
                Utils.showToast(Mail2WorldApplication.getAppContext(),
                        getString(R.string.toast_forward_failed_msg_not_exist), Toast.LENGTH_LONG);
                mCallback.finishActivity();
                return;
            } else {
                // Forwarding is refused while a message with attachments still lacks downloaded
                // attachment info, because both of its attachment lists are non-empty and the
                // downloaded flag is false.
                if (message.getHasAttachment() && (message.getListOfAttach().size() > 0) &&
                        message.getOrigAttachList().size() > 0 && !message.getIsAttachmentInfoDownloaded()) {
                    Utils.showToast(Mail2WorldApplication.getAppContext(),
                            getString(R.string.toast_attachment_info_downloaded), Toast.LENGTH_LONG);
                    return;
                }
            }
            Intent composerIntent = new Intent(Mail2WorldApplication.getAppContext(), ComposerActivity.class);
            composerIntent.setAction("EXTRA_ACTION_TYPE_FORWARD");
            composerIntent.putExtra("EXTRA_KEY_TITLE", getString(R.string.forward));
            composerIntent.putExtra("EXTRA_KEY_MESSAGE_ID", getCurrentMessageId());
            // Unlike reply, the text is passed without the empty-string prefix, and the result
            // uses request code 333.
            composerIntent.putExtra("EXTRA_KEY_MESSAGE_QR_TEXT", mQuickReplyEditText.getText().toString());
            if (mListOfAttachmentsInComposerAdapter.getItemCount() > 0) {
                List<Attachment> listOfAttachments = mListOfAttachmentsInComposerAdapter.getListOfAttachments();
                ArrayList<String> listAttachments = new ArrayList<String>();
                for (Attachment attach : listOfAttachments) {
                    listAttachments.add(String.valueOf(attach.getLocalId()));
                }
                composerIntent.putExtra("EXTRA_KEY_LIST_ATTACH", listAttachments);
            }

            if (mCallback.getIsSearchMessage())
                composerIntent.putExtra("EXTRA_KEY_IS_SEARCH_MESSAGE", true);

            cleaarQuickResponses();
            mCallback.getCurrentActivity().startActivityForResult(composerIntent, 333);
        }
    }

    /**
     * A new wrapper is created on each call, searching the search store when the host shows a
     * search result and the regular message store otherwise.
     */
    public BaseMessageDBWrapper<Message> getCurrentDBWrapper() {
        if (mCallback.getIsSearchMessage())
            return new SearchMessageDBWrapper();
        else
            return new MessageDBWrapper();
    }

    public void Anim() {
        // Clears any view animation and animates the container's alpha by its own width over 500
        // ms. The container is made visible when the animation starts, and keyboard-driven
        // collapsing is re-enabled 50 ms after it ends.
        mShowMoreContainer.clearAnimation();
        mQuickShowMoreAnimator = mShowMoreContainer.animate().alphaBy(mShowMoreContainer.getWidth()).setDuration(500)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator arg0) {
                        mHandler.postDelayed(() -> isWaitKeyboardAction = true, 50);
                    }

                    @Override
                    public void onAnimationStart(Animator arg0) {
                        mShowMoreContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
        mQuickShowMoreAnimator.start();
    }

    @Override
    public void changeEmojiconIcon(int iconResId) {
        // Maps the emoji controller's face and keyboard icons to this bar's own drawables. Any
        // other id leaves the button unchanged.
        switch (iconResId) {
            case R.drawable.svg_ic_face:
                mEmojiQuickReplyButton.setImageResource(R.drawable.reply_smile);
                break;
            case R.drawable.svg_keyboard:
                mEmojiQuickReplyButton.setImageResource(R.drawable.reply_keyboard);
                break;
            default:
                break;
        }
    }

    @Override
    public void showQuickResponsesIcon() {
    }
}
