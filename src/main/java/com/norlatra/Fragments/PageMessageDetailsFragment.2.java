package com.norlatra.Fragments;
import android.app.Activity;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import com.norlatra.Adapters.CircleCustomImageView;
import com.norlatra.Adapters.ListOfAttachmentsAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.AttachmentsListDividerItemDecoration;
import com.norlatra.CustomViews.ContactsAutocompleteView;
import com.norlatra.CustomViews.CustomRecipientsListLayout;
import com.norlatra.CustomViews.CustomWebView;
import com.norlatra.CustomViews.CustomWebViewLayout;
import com.norlatra.CustomViews.ProgressWheel;
import com.norlatra.ItemAnimation.WithoutItemChangesAnimator;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.callback.IBlockMultipleSenderCallback;
import com.norlatra.callback.IHeadedMessageDetailActivityCallback;
import com.norlatra.callback.IUnblockMultipleSenderCallback;
import com.norlatra.callback.StubHeadedMessageDetailActivityCallback;
import com.norlatra.callback.contacts_autocomplete_view.ITokenCompleteCallback;
import com.norlatra.mvp.pagemessagedetailscreen.IPageMessageDetailsPresenter;
import com.norlatra.mvp.pagemessagedetailscreen.IPageMessageDetailsView;

/**
 * Message details screen: binds the header, attachments bar, recipient lists and body web view,
 * and forwards clicks and token events to the presenter and the hosting activity callback.
 */
public class PageMessageDetailsFragment extends Fragment implements View.OnClickListener, IBlockMultipleSenderCallback, IUnblockMultipleSenderCallback, ITokenCompleteCallback, IPageMessageDetailsView {

    private IPageMessageDetailsPresenter mPresenter;

    //Attachments Views
    private LinearLayout m_AttachmentsTitleContainerLinearLayout = null;
    private LinearLayout m_AttachmentsContainerLinearLayout = null;
    private LinearLayout m_AttachmentsErrorContainerLinearLayout = null;


    //Global Views
    private LinearLayout m_BottomContainerLinearLayout = null;
    private LinearLayout m_SubjectMessageDetailsActivityLinearLayout = null;
    private LinearLayout m_FullHeaderContainerLinearLayout = null;
    private LinearLayout m_ShowHideHeaderLinearLayout = null;
    private LinearLayout m_SenderMenuMessageDetailLinearLayout = null;
    private LinearLayout m_SecondHeaderLinearLayout = null;
    private FrameLayout m_AttachmentsListContainerFrameLayout = null;
    private FrameLayout m_ProgressBarContainerFrameLayout = null;
    private CustomRecipientsListLayout m_ToRecepientsListLayout = null;
    private CustomRecipientsListLayout m_CcRecepientsListLayout = null;
    private CustomRecipientsListLayout m_BccRecepientsListLayout = null;
    private CustomWebViewLayout m_CustomWebViewLayout = null;
    private TextView m_AttachmentsTitleTextView = null;
    private TextView m_AttachmentsTryAgainTextView = null;
    private TextView m_SubjectTextView = null;
    private TextView m_SubjectTextView2 = null;
    private TextView m_SenderAvatarTextView = null;
    private TextView m_SenderAvatarTextView2 = null;
    private TextView m_FromTitleTextView = null;
    private TextView m_FromTitleTextView2 = null;
    private TextView m_ToTitleTextView = null;
    private TextView m_ToTitleTextView2 = null;
    private TextView m_DateReceiveTitleTextView = null;
    private TextView m_DateReceiveTitleTextView2 = null;
    private TextView m_DateReceiveTextView = null;
    private TextView m_DateReceiveTextView2 = null;
    private ContactsAutocompleteView m_FromTextView = null;
    private ImageView m_SenderMenuThreDotsButton = null;
    private ImageView m_SenderMenuThreDotsButton2 = null;
    private ImageView m_StarImageView = null;
    private ImageView m_StarImageView2 = null;
    private ImageButton m_ShowAllAttachmentsButton = null;
    private ImageButton m_DownloadAllAttachmentsButton = null;
    private ImageButton m_ShowAttachmentsMenuButton = null;
    private ImageButton m_ShowHideHeaderButton = null;
    private ImageButton m_ReplyImageButton = null;
    private ImageButton m_ReplyAllImageButton = null;
    private ImageButton m_ForwardImageButton = null;
    private CircleCustomImageView m_SenderAvatarCircleImageView = null;
    private CustomWebView m_ContentWebView = null;
    private ProgressWheel m_AttachmentProgress = null;
    private RecyclerView m_AttachmentsListRecyclerView = null;
    private ListOfAttachmentsAdapter m_ListOfAttachmentsAdapter = null;


    /**
     * Full height of the expanded attachments bar, in pixels: button height + two title paddings +
     * list item size + list item padding. For example 48 + 8 + 8 + 64 + 4 = 132.
     */
    private int attachmentBarHeight = 0;//set in initFrame

    /**
     * Starts as a stub so that calls made before a real activity callback is set still have a
     * target. initFrame reads getCurrentActivity() from it for the adapter, so the real callback
     * must be set before initFrame runs.
     */
    private IHeadedMessageDetailActivityCallback mHeaderMessageDetailsActivityCallback = new StubHeadedMessageDetailActivityCallback();


    /**
     * Binds only the two subject views and their font, so the subject can be shown before the full
     * initFrame pass. initFrame looks these views up again.
     */
    protected void fastInitFrame(View rootView){

        m_SubjectTextView = (TextView) rootView.findViewById(R.id.TextViewSubjectMessageDetailsActivity);
        m_SubjectTextView2 = (TextView) rootView.findViewById(R.id.TextViewSubjectMessageDetailsActivity2);

        TypefaceHelper.applyTypefaceForViews(rootView, "fonts/roboto-medium.ttf", new int[]{
                R.id.TextViewSubjectMessageDetailsActivity,
                R.id.TextViewSubjectMessageDetailsActivity2
        });


    }

    /**
     * Requires mPresenter to be set already, because the outbox check below dereferences it. The
     * attachments bar height is computed last, after all views are bound.
     */
    protected void initFrame(View rootView){

        m_AttachmentsTitleContainerLinearLayout = (LinearLayout) rootView.findViewById(R.id.LinearLayoutAttachmentsTitleContainerMessageDetailsActivity);
        m_AttachmentsTitleContainerLinearLayout.setOnClickListener(this);

        m_AttachmentsContainerLinearLayout = (LinearLayout)rootView.findViewById(R.id.LinearLayoutAttachmentsContainerMessageDetailsActivity);

        m_ShowAllAttachmentsButton = (ImageButton) rootView.findViewById(R.id.ImageButtonAttachmentsShowAllActionMessageDetailsActivity);
        m_ShowAllAttachmentsButton.setOnClickListener(this);

        m_DownloadAllAttachmentsButton = (ImageButton) rootView.findViewById(R.id.ImageButtonAttachmentsDownloadAllActionMessageDetailsActivity);
        m_DownloadAllAttachmentsButton.setOnClickListener(this);

        m_ShowAttachmentsMenuButton = (ImageButton) rootView.findViewById(R.id.ImageButtonAttachmentsMenuActionMessageDetailsActivity);
        m_ShowAttachmentsMenuButton.setOnClickListener(this);

        m_AttachmentsTitleTextView = (TextView) rootView.findViewById(R.id.TextViewAttachmentsTitleInfoActionMessageDetailsActivity);

        m_AttachmentsListRecyclerView = (RecyclerView) rootView.findViewById(R.id.RecyclerViewAttachmentsListMessageDetailsActivity);
        m_AttachmentsListRecyclerView.setItemAnimator(new WithoutItemChangesAnimator());
        // A horizontal list whose manager is a wrap-content variant, so the bar's height follows
        // its items.
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        m_AttachmentsListRecyclerView.addItemDecoration(new AttachmentsListDividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.attachments_list_item_divider)));
        m_AttachmentsListRecyclerView.setLayoutManager(layoutManager);
        m_AttachmentsListRecyclerView.setItemAnimator(null);
        m_ListOfAttachmentsAdapter = new ListOfAttachmentsAdapter(getContext(), mHeaderMessageDetailsActivityCallback.getCurrentActivity());
        m_ListOfAttachmentsAdapter.setAttachmentItemListener(m_AttachmentItemListener);
        m_AttachmentsListRecyclerView.setAdapter(m_ListOfAttachmentsAdapter);

        m_AttachmentsListContainerFrameLayout = (FrameLayout)rootView.findViewById(R.id.FrameLayoutAttachmentsListContainerMessageDetailsActivity);

        m_AttachmentsTryAgainTextView = (TextView) rootView.findViewById(R.id.TextViewAttachmentTryAgainMessageDetailsActivity);
        // The underline marks the text as tappable; the string is wrapped in <u> and parsed as
        // HTML.
        m_AttachmentsTryAgainTextView.setText(Utils.fromHtml("<u>" + getString(R.string.try_again) + "</u>"));
        m_AttachmentsErrorContainerLinearLayout = (LinearLayout)rootView.findViewById(R.id.LinearLayoutAttachmentErrorContainerMessageDetailsActivity);

        m_AttachmentProgress = (ProgressWheel)rootView.findViewById(R.id.ProgressBarAttachmentProgressMessageDetailsActivity);

        m_SecondHeaderLinearLayout = (LinearLayout)rootView.findViewById(R.id.custom_webview_header_bottom2);
        m_BottomContainerLinearLayout = (LinearLayout)rootView.findViewById(R.id.LinearLayoutBottomContainerMessageDetailsActivity);

        m_ProgressBarContainerFrameLayout = (FrameLayout)rootView.findViewById(R.id.FrameLayoutProgressBarContainerMessageDetailsActivity);
        m_SubjectMessageDetailsActivityLinearLayout = (LinearLayout)rootView.findViewById(R.id.LinearLayoutSubjectMessageDetailsActivity);

        m_SubjectTextView = (TextView) rootView.findViewById(R.id.TextViewSubjectMessageDetailsActivity);
        m_SubjectTextView2 = (TextView) rootView.findViewById(R.id.TextViewSubjectMessageDetailsActivity2);
        m_SenderAvatarTextView = (TextView) rootView.findViewById(R.id.TextViewSenderAvatarMessageDetailsActivity);
        m_SenderAvatarTextView2 = (TextView) rootView.findViewById(R.id.TextViewSenderAvatarMessageDetailsActivity2);
        m_SenderAvatarCircleImageView = (CircleCustomImageView) rootView.findViewById(R.id.CustomRoundedCornersImageViewSenderAvatarMessageDetailsActivity);
        m_SenderMenuThreDotsButton = (ImageView) rootView.findViewById(R.id.ImageViewSenderMenuMessageDetailsActivity);
        m_SenderMenuThreDotsButton2 = (ImageView) rootView.findViewById(R.id.ImageViewSenderMenuMessageDetailsActivity2);
        m_StarImageView = (ImageView) rootView.findViewById(R.id.ImageViewStarMessageDetailsActivity);
        m_StarImageView2 = (ImageView) rootView.findViewById(R.id.ImageViewStarMessageDetailsActivity2);
        m_FromTitleTextView = (TextView)rootView.findViewById(R.id.TextViewFromTitleMessageDetailsActivity);
        m_FromTitleTextView2 = (TextView)rootView.findViewById(R.id.TextViewFromTitleMessageDetailsActivity2);
        m_ToTitleTextView = (TextView)rootView.findViewById(R.id.TextViewToTitleMessageDetailsActivity);
        m_ToTitleTextView2 = (TextView)rootView.findViewById(R.id.TextViewToTitleMessageDetailsActivity2);
        m_ToRecepientsListLayout = (CustomRecipientsListLayout)rootView.findViewById(R.id.CustomRecepientsListLayoutTOMessageDetailsActivity);
        // The To, Cc and Bcc lists all report token events to this fragment.
        m_ToRecepientsListLayout.setTokenCompleteListener(this);
        m_CcRecepientsListLayout = (CustomRecipientsListLayout)rootView.findViewById(R.id.CustomRecepientsListLayoutCCMessageDetailsActivity);
        m_CcRecepientsListLayout.setTokenCompleteListener(this);
        m_BccRecepientsListLayout = (CustomRecipientsListLayout)rootView.findViewById(R.id.CustomRecepientsListLayoutBCCMessageDetailsActivity);
        m_BccRecepientsListLayout.setTokenCompleteListener(this);

        m_FromTextView = (ContactsAutocompleteView) rootView.findViewById(R.id.TextViewFromMessageDetailsActivity);
        // The sender field is display only. Duplicate tokens are rejected, and it takes no clicks
        // or edits.
        m_FromTextView.allowDuplicates(false);
        m_FromTextView.setClickable(false);
        m_FromTextView.setEnabled(false);//forbid modify
        m_DateReceiveTitleTextView = (TextView)rootView.findViewById(R.id.TextViewDateReceiveTitleMessageDetailsActivity);
        m_DateReceiveTitleTextView2 = (TextView)rootView.findViewById(R.id.TextViewDateReceiveTitleMessageDetailsActivity2);
        m_DateReceiveTextView = (TextView)rootView.findViewById(R.id.TextViewDateReceiveMessageDetailsActivity);
        m_DateReceiveTextView2 = (TextView)rootView.findViewById(R.id.TextViewDateReceiveMessageDetailsActivity2);
        m_ContentWebView = (CustomWebView)rootView.findViewById(R.id.custom_webview_body);
        // With no layer, the web view draws without its own off-screen buffer.
        m_ContentWebView.setLayerType(View.LAYER_TYPE_NONE, null);
        m_ContentWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch on the body hides the QRs, not only a press.
                mHeaderMessageDetailsActivityCallback.hideQRs();

                // a touch on the body collapses the open attachments list
                if(event.getAction() == MotionEvent.ACTION_DOWN && m_AttachmentsListContainerFrameLayout.getMeasuredHeight() > 0)
                    onClick(m_AttachmentsTitleContainerLinearLayout);
                // Returning false leaves the event unconsumed, so the web view still scrolls and
                // handles links.
                return false;
            }
        });
        turnOffHardwareAccelerationIfCrashed();

        m_FullHeaderContainerLinearLayout = (LinearLayout)rootView.findViewById(R.id.LinearLayoutFullHeaderMessageDetailsActivity);
        m_ShowHideHeaderButton = (ImageButton)rootView.findViewById(R.id.ButtonShowHideHeaderMessageDetailsActivity);
        m_ShowHideHeaderButton.setOnClickListener(this);
        m_ShowHideHeaderLinearLayout = (LinearLayout)rootView.findViewById(R.id.LinearLayoutShowHideHeaderMessageDetailsActivity);
        m_ShowHideHeaderLinearLayout.setOnClickListener(this);
        this.m_SenderMenuMessageDetailLinearLayout = (LinearLayout) rootView.findViewById(R.id.SenderMenuMessageDetailLinearLayout);
        this.m_SenderMenuMessageDetailLinearLayout.setOnClickListener(this);

        VectorDrawableCompat replyDrawable = VectorDrawableCompat.create(getActivity().getResources(), R.drawable.icon_reply_svg, null);
        VectorDrawableCompat replyAllDrawable = VectorDrawableCompat.create(getActivity().getResources(), R.drawable.icon_reply_all_svg, null);
        VectorDrawableCompat forwardDrawable = VectorDrawableCompat.create(getActivity().getResources(), R.drawable.icon_forward_svg, null);

        m_ReplyImageButton = (ImageButton)rootView.findViewById(R.id.ImageButtonReplyMessageDetailsActivity);
        m_ReplyImageButton.setImageDrawable(replyDrawable);

        m_ReplyAllImageButton = (ImageButton)rootView.findViewById(R.id.ImageButtonReplyAllMessageDetailsActivity);
        m_ReplyAllImageButton.setImageDrawable(replyAllDrawable);
        m_ReplyAllImageButton.setOnClickListener(this);

        m_ForwardImageButton = (ImageButton)rootView.findViewById(R.id.ImageButtonForwardMessageDetailsActivity);
        m_ForwardImageButton.setImageDrawable(forwardDrawable);

        // In outbox mode Reply and Forward get no listener and the whole bottom bar is hidden.
        // Reply-all is wired above in both modes.
        if(!mPresenter.isOutboxMode()) {
            m_ReplyImageButton.setOnClickListener(this);
            m_ForwardImageButton.setOnClickListener(this);
        }
        else{
            m_BottomContainerLinearLayout.setVisibility(View.GONE);
        }

        TypefaceHelper.applyTypefaceForViews(rootView, "fonts/roboto-medium.ttf", new int[]{
                R.id.TextViewSubjectMessageDetailsActivity,
                R.id.TextViewSenderAvatarMessageDetailsActivity,
                R.id.TextViewFromTitleMessageDetailsActivity,
                R.id.TextViewToLabelMessageDetailsActivity,
                R.id.TextViewToTitleMessageDetailsActivity,
                R.id.TextViewFromLabelMessageDetailsActivity,
                R.id.TextViewFromMessageDetailsActivity,
                R.id.TextViewToTitleLabelMessageDetailsActivity,
                R.id.TextViewToLabelMessageDetailsActivity,
                R.id.TextViewCCLabelMessageDetailsActivity,
                R.id.TextViewBCCLabelMessageDetailsActivity,
                R.id.TextViewBCCMessageDetailsActivity2,
                R.id.TextViewDateReceiveLabelMessageDetailsActivity,
                R.id.TextViewDateReceiveMessageDetailsActivity,

                R.id.TextViewSubjectMessageDetailsActivity2,
                R.id.TextViewSenderAvatarMessageDetailsActivity2,
                R.id.TextViewFromTitleMessageDetailsActivity2,
                R.id.TextViewToLabelMessageDetailsActivity2,
                R.id.TextViewToTitleMessageDetailsActivity2,
                R.id.TextViewFromLabelMessageDetailsActivity2,
                R.id.TextViewFromMessageDetailsActivity2,
                R.id.TextViewToTitleLabelMessageDetailsActivity2,
                R.id.TextViewToLabelMessageDetailsActivity2,
                R.id.TextViewToMessageDetailsActivity2,
                R.id.TextViewCCLabelMessageDetailsActivity2,
                R.id.TextViewCCMessageDetailsActivity2,
                R.id.TextViewBCCLabelMessageDetailsActivity2,
                R.id.TextViewDateReceiveLabelMessageDetailsActivity2,
                R.id.TextViewDateReceiveMessageDetailsActivity2
        });

        // This runs after the medium pass, so the avatar initials end up bold.
        TypefaceHelper.applyTypefaceForViews(rootView, "fonts/roboto-bold.ttf", new int[]{
                R.id.TextViewSenderAvatarMessageDetailsActivity,
                R.id.TextViewSenderAvatarMessageDetailsActivity2
        });

        TypefaceHelper.applyTypefaceForViews(rootView, "fonts/roboto-regular.ttf", new int[]{
                R.id.TextViewDateReceiveTitleMessageDetailsActivity,
                R.id.TextViewDateReceiveTitleMessageDetailsActivity2
        });

        m_CustomWebViewLayout = (CustomWebViewLayout)rootView.findViewById(R.id.WebViewContentMessageDetailsActivity);
        m_CustomWebViewLayout.setOnScrollChangedListener(new CustomWebView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int newX, int newY, int oldY){
                // Fragment.getResources() throws once the fragment is detached, and scroll
                // callbacks can still arrive after that, so they are dropped here.
                if(!isAdded())
                    return;

                // Any scroll that starts below the top shows the action bar. Only a scroll
                // starting at the very top that reaches the minimum action bar height hides it.
                if(oldY > 0){
                    mHeaderMessageDetailsActivityCallback.setShowActionBar(true);
                }
                else if(newY >= getResources().getDimensionPixelSize(R.dimen.custom_actionbar_min_height)) {
                    mHeaderMessageDetailsActivityCallback.setShowActionBar(false);
                }
            }
        });

        Resources resources = getResources();
        attachmentBarHeight = (int) (m_DownloadAllAttachmentsButton.getHeight()
                + resources.getDimension(R.dimen.msg_preview_attachments_title_action_button_padding)
                + resources.getDimension(R.dimen.msg_preview_attachments_title_action_button_padding)
                + resources.getDimension(R.dimen.msg_preview_attachments_list_item_size)
                + resources.getDimension(R.dimen.msg_preview_attachments_list_item_padding));
    }

    /**
     * The message is no longer in the folder: tell the user, then close the screen.
     */
    @Override
    public void notifyUserAboutThatuserDoesntHaveThisMessageAndCloseScreen(){
        // The result is set before finishing so that the caller receives RESULT_CANCELED rather
        // than a result left over from earlier. The toast uses the fragment's context, so it is
        // shown before the activity is finished.
        mHeaderMessageDetailsActivityCallback.getCurrentActivity().setResult(Activity.RESULT_CANCELED);
        Utils.showToast(getContext(), getString(R.string.toast_msg_no_longer_exist_in_folder), Toast.LENGTH_LONG);
        mHeaderMessageDetailsActivityCallback.finishActivity();
    }
}
