package com.norlatra.Fragments;

import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.norlatra.Activities.BasicsActivity;
import com.norlatra.CustomViews.ProgressWheel;
import com.norlatra.Dialogs.SelectStarDialog;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.Services.AttachmentDownloaderService;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.ToolsAndConstants.Validators;
import com.norlatra.Wrappers.DBWrappers.BaseMessageDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.DBWrappers.SearchMessageDBWrapper;
import com.norlatra.callback.IBlockMultipleSenderCallback;
import com.norlatra.callback.IHeadedMessageDetailActivityCallback;
import com.norlatra.callback.IUnblockMultipleSenderCallback;
import com.norlatra.callback.StubHeadedMessageDetailActivityCallback;
import com.norlatra.callback.contacts_autocomplete_view.ITokenCompleteCallback;
import com.norlatra.mvp.pagemessagedetailscreen.IPageMessageDetailsPresenter;
import com.norlatra.mvp.pagemessagedetailscreen.IPageMessageDetailsView;
import com.norlatra.utils.Log;

public class PageMessageDetailsFragment extends Fragment implements View.OnClickListener,
        IBlockMultipleSenderCallback,
        IUnblockMultipleSenderCallback,
        ITokenCompleteCallback, IPageMessageDetailsView {

    private static final String TAG;


    private View m_rootView = null;

    private LinearLayout m_AttachmentsContainerLinearLayout = null;
    private LinearLayout m_BottomContainerLinearLayout = null;

    private ProgressWheel m_AttachmentProgress = null;

    private DialogFragment mShowedDialogFragment;
    private boolean isBroadcastRegister = false;

    // presenter
    private IPageMessageDetailsPresenter mPresenter;

    // host activity callback
    private IHeadedMessageDetailActivityCallback mHeaderMessageDetailsActivityCallback =
            new StubHeadedMessageDetailActivityCallback();

    @Override
    public void showAttachmentProgress() {
        m_AttachmentProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAttachmentProgress() {
        m_AttachmentProgress.setVisibility(View.GONE);
    }

    /**
     * Check if sender requested a receipt confirmation for the message
     * if yes - confirmation dialog will be shown with variants of send or say no
     */
    @Override
    public void showIfNeedReceiptConfirmation() {

        // no real message id - nothing to confirm
        if (mPresenter.getMessageId().equals("--NO_ID--"))
            return;

        // Asks only when the message requested a receipt and a host activity is there to show the
        // dialog.
        if (mPresenter.getCurrentMessage() != null &&
                mPresenter.getCurrentMessage().getIsRequestReceipt() &&
                mHeaderMessageDetailsActivityCallback.getCurrentActivity() != null) {
            // initialize custom click listener object
            DialogInterface.OnClickListener alertListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int button) {
                    // OK sends the receipt; Cancel records that it was declined; either way the
                    // dialog is closed afterwards.
                    if (button == DialogInterface.BUTTON_POSITIVE) {
                        // we clicked OK
                        sendRequestReceiptMessage();
                    }
                    if (button == DialogInterface.BUTTON_NEGATIVE) {
                        // we clicked Cancel
                        mPresenter.markMessageRequestReceiptMessage(false);
                    }

                    // The activity is checked again because it can be gone by the time the button
                    // is pressed.
                    if (mHeaderMessageDetailsActivityCallback.getCurrentActivity() != null) {
                        // close dialog
                        mHeaderMessageDetailsActivityCallback.getCurrentActivity().dismissDialog();
                    }
                }
            };
            if (mHeaderMessageDetailsActivityCallback.getCurrentActivity() != null) {
                // fire the alert now
                mHeaderMessageDetailsActivityCallback.getCurrentActivity()
                        .showSelectableAlert(getString(R.string.dialog_receipt_confirmation),
                                getString(R.string.dialog_sender_has_requested_response),
                                getString(R.string.yes_send),
                                getString(R.string.no), alertListener);
            }
        }
    }
    
    private void updateAttachments() {
        mPresenter.updateAttachment();
    }

    public View getRootView() {
        return m_rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("attachments", "PageMessageDetailsFragment : onResume " + mPresenter.getCurrentMessage());
        registerAttachReciver();
    }

    /**
     * settup new attach reciver
     */
    public void registerAttachReciver() {
        // Registers only when a message id exists and no receiver is registered yet, so repeated
        // onResume calls never register the same receiver twice; the flag is set before the call,
        // so a failed registration still counts as registered and onPause will try to unregister
        // it.
        if (mPresenter.getMessageId() != null && !isBroadcastRegister) {
            isBroadcastRegister = true;
            // Attachments are refreshed before listening, so their state is current before later
            // broadcasts arrive.
            updateAttachments();
            Log.d("registerReceiver", "m_AttachmentReceiver registerReceiver");
            try {
                getContext().registerReceiver(m_AttachmentReceiver,
                        new IntentFilter(AttachmentDownloaderService.INTENT_ACTION_DOWNLOAD + mPresenter.getMessageId()));
            } catch (Exception e) {
                Log.d("registerAttachReciver", e.getLocalizedMessage());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("attachments", "PageMessageDetailsFragment : onPause ");
        try {
            // Unregisters only what registerAttachReciver registered; the flag is cleared first so
            // a second onPause does nothing, and an IllegalArgumentException from unregistering is
            // caught and printed.
            if (isBroadcastRegister) {
                isBroadcastRegister = false;
                getContext().unregisterReceiver(m_AttachmentReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public BaseMessageDBWrapper<Message> getCurrentDBWrapper() {
        BaseMessageDBWrapper wrapper;
        // Search results and normal messages come from different tables, so the wrapper follows
        // the host's search flag; a new wrapper is made on every call.
        if (mHeaderMessageDetailsActivityCallback.getIsSearchMessage()) {
            Log.d("long_mess", "Fragment get SearchMessageDbWrapper");
            wrapper = new SearchMessageDBWrapper();
        } else {
            Log.d("long_mess", "Fragment get MessageDbWrapper");
            wrapper = new MessageDBWrapper();
        }
        return wrapper;
    }

    private void turnOffHardwareAccelerationIfCrashed() {
    }

    private void downloadAttach(Attachment attachment) {
        // The false flag downloads without creating a new file; downloadAttachAndCreateNewFile
        // passes true.
        AttachmentDownloaderService.downloadAttachmentService(attachment, 101, false);
    }

    private void downloadAttachAndCreateNewFile(Attachment attachment) {
        AttachmentDownloaderService.downloadAttachmentService(attachment, 101, true);
    }

    @Override
    public void updateCountHiddenSpans(View v, int countHidden) {
    }

    @Override
    public void sendersBlocked(boolean isBlocked) {
        if (isBlocked) {
            Utils.showToast(getContext(), getResources().getString(R.string.toast_sender_got_blocked), Toast.LENGTH_LONG);
        }
    }

    @Override
    public void unblockedSenders(boolean isUnblocked) {
        if (isUnblocked) {
            Utils.showToast(getContext(), getResources().getString(R.string.toast_sender_got_unblocked), Toast.LENGTH_LONG);
        }
    }


    @Override
    public void clicked(View view, Object data) {

        String strSenderName = "";
        ContactDisplayItem contactDisplayItem = (ContactDisplayItem) data;
        // The tapped contact is shown as "me" when its email matches the account that owns the
        // current message, ignoring case.
        if (new AccountEngine().getAccountByMemberId(mPresenter.getCurrentMessage().getMemberId()).getAccountEmail().equalsIgnoreCase(contactDisplayItem.getEmail()))
            strSenderName = getContext().getString(R.string.me);
        else
            strSenderName = contactDisplayItem.getCompoundName();

        // The sender menu opens only when the item is flagged valid and its address also passes
        // the email check.
        if (contactDisplayItem.isEmailValid() && Validators.isEmailCorrect(contactDisplayItem.getEmail()))
            showSenderMenu(strSenderName, contactDisplayItem.getEmail(), strSenderName);
    }


    public Message getCurrentMessage() {
        return mPresenter.getCurrentMessage();
    }

    public String getMessageId() {
        return mPresenter.getMessageId();
    }

    public SpannableStringBuilder getSearchSpannableString(String msgBody, String searchFor) {
        boolean isDarkMode = false;
        if (getActivity() instanceof BasicsActivity)
            isDarkMode = ((BasicsActivity) getActivity()).isDarkMode;

        int backgroundColor;

        if (isDarkMode)
            backgroundColor = ContextCompat.getColor(getContext(), R.color.activity_search_spannable_dark);
        else
            backgroundColor = ContextCompat.getColor(getContext(), R.color.activity_search_spannable);

        // Offsets found in the lower-cased copy are used on the original text, so both are assumed
        // to have the same length.
        String lowerMsgBody = msgBody.toLowerCase();

        SpannableStringBuilder spannable = new SpannableStringBuilder();
        spannable.append(msgBody);

        if (searchFor != null) {
            // Splitting on single spaces can yield empty words for doubled spaces; indexOf("")
            // returns 0, which gives a zero-length span at the start.
            String[] splitSearch = searchFor.split(" ");
            int start = 0;
            for (String aSplitSearch : splitSearch) {
                // Each word is searched from the start of the lower-cased body, so only the first
                // match of each word is highlighted; matching is case-insensitive only when
                // searchFor is already lower case.
                start = lowerMsgBody.indexOf(aSplitSearch);
                // Example: body "Hello World", word "world" gives start 6 and end 11, covering
                // "World".
                int end = start + aSplitSearch.length();
                // A negative start means the word is absent and no span is added.
                if (start >= 0 && start <= end) {

                    spannable.setSpan(new BackgroundColorSpan(backgroundColor),
                            start, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return spannable;
    }


    public void hideBottomBar() {
        if (m_BottomContainerLinearLayout != null)
            m_BottomContainerLinearLayout.setVisibility(View.GONE);
    }

    public void showBottomBar() {
        // The bottom bar stays hidden in outbox mode even when asked to show.
        if (m_BottomContainerLinearLayout != null && !mPresenter.isOutboxMode())
            m_BottomContainerLinearLayout.setVisibility(View.VISIBLE);
    }

    public void hideAttachmentBar() {
        m_AttachmentsContainerLinearLayout.setVisibility(View.GONE);
    }

    public void showAttachmentBar() {
        Log.d(TAG, "showAttachmentBar called");
        m_AttachmentsContainerLinearLayout.setVisibility(View.VISIBLE);
    }

    public void closeAttachmentBar() {
        showAllAttachments(false);
    }

    public void openAttachmentIfNeed() {
        final Message msg = mPresenter.getCurrentMessage();
        // The attachment bar opens only for a loaded message that has attachments.
        if (msg != null) {
            if (msg.getHasAttachment()) {
                showAttachmentBar();
            }
        }
    }

    private void dismissShowedDialogFragment(){
        // Any dialog already shown is closed first, so at most one is held;
        // dismissAllowingStateLoss does not fail after state has been saved.
        if (mShowedDialogFragment != null){
            mShowedDialogFragment.dismissAllowingStateLoss();
            mShowedDialogFragment = null;
        }
    }

    private void showSekectStarDialog(boolean isIMAP) {
        dismissShowedDialogFragment();
        mShowedDialogFragment = new SelectStarDialog();

        Bundle args = new Bundle();
        // Tells the star dialog whether the account is IMAP.
        args.putBoolean("account_imap", isIMAP);

        mShowedDialogFragment.setArguments(args);
        mShowedDialogFragment.show(getFragmentManager(), SelectStarDialog.TAG);
    }

    public void applyFlag(MessageEngine.MessageFlagType messageFlagType) {
        mPresenter.applyFlag(messageFlagType);
    }
}
