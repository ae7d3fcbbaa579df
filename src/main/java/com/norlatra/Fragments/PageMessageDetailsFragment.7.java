package com.norlatra.Fragments;

import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.norlatra.Activities.BasicsActivity;
import com.norlatra.Activities.ViewerActivity;
import com.norlatra.Adapters.ChooseFolderLocationAdapter;
import com.norlatra.Adapters.ListOfAttachmentsAdapter;
import com.norlatra.CustomViews.CustomTextTitleListDialogView;
import com.norlatra.CustomViews.CustomWebViewLayout;
import com.norlatra.Listeners.OnAllItemClickListener;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.Folder;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.AttachmentHelper;
import com.norlatra.ToolsAndConstants.AttachmentUtils;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.AttachmentsDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.callback.IBlockMultipleSenderCallback;
import com.norlatra.callback.IHeadedMessageDetailActivityCallback;
import com.norlatra.callback.IUnblockMultipleSenderCallback;
import com.norlatra.callback.StubHeadedMessageDetailActivityCallback;
import com.norlatra.callback.contacts_autocomplete_view.ITokenCompleteCallback;
import com.norlatra.cancalableoperation.CancelableOperationsService;
import com.norlatra.mvp.pagemessagedetailscreen.IPageMessageDetailsPresenter;
import com.norlatra.mvp.pagemessagedetailscreen.IPageMessageDetailsView;
import com.norlatra.sendmessage.CancelableSendOperation;
import com.norlatra.sendmessage.SendMessageQueue;

import java.util.ArrayList;
import java.util.List;

public class PageMessageDetailsFragment extends Fragment implements View.OnClickListener, IBlockMultipleSenderCallback,
        IUnblockMultipleSenderCallback, ITokenCompleteCallback, IPageMessageDetailsView
{
    /**
     * Field for the height of attachment bar.
     */
    private int attachmentBarHeight = 0;
    /**
     * Frame layout of attachment list Container.
     */
    private FrameLayout m_AttachmentsListContainerFrameLayout = null;
    /**
     * Field for {@link com.norlatra.CustomViews.CustomWebViewLayout}.
     */
    private CustomWebViewLayout m_CustomWebViewLayout = null;

    /**
     * {@link ImageView} for the image of attachment bar button.
     */
    private ImageButton m_ShowAllAttachmentsButton = null;

    /**
     * This is adapter for attachment list for showing icons of rows.
     */
    private ListOfAttachmentsAdapter m_ListOfAttachmentsAdapter = null;

    private int m_nTargetHeight = -1;

    private IHeadedMessageDetailActivityCallback mHeaderMessageDetailsActivityCallback = new StubHeadedMessageDetailActivityCallback();
    private Handler mHandler = null;

    private IPageMessageDetailsPresenter mPresenter;

    /**
     * Builds a read-receipt message addressed to the current message's disposition-notification
     * address and queues it for delayed sending. It does nothing when the fragment is not
     * attached, and shows a toast and queues nothing when there is no internet connection.
     */
    private void sendRequestReceiptMessage()
    {
        if ( isAdded() )
        {
            Message message = mPresenter.getCurrentMessage();
            Message msgRequestReceipt = new Message();

            // The account is looked up by the current message's member id, and the receipt is sent
            // from that account's email address.
            Account accountById = new AccountEngine().getAccountByMemberId(message.getMemberId());
            String accountEmail = accountById.getAccountEmail();

            msgRequestReceipt.setMemberId(accountById.getMemberId());

            // The receipt's message id is the current time in milliseconds written as a decimal
            // string, so two receipts built in the same millisecond get the same id.
            Long lMessageId = System.currentTimeMillis();

            Long.valueOf(lMessageId + 1);
            msgRequestReceipt.setMessageId(Long.toString(lMessageId));

            // Set the message sender Address:
            msgRequestReceipt.setFromEmail(accountEmail);

            // Designate receipt as its own message
            msgRequestReceipt.setOriginalMsgId(message.getMessageId());

            // Set the message receiver Address:
            msgRequestReceipt.setToEmail(message.getDispNotificationTo());

            //Set Request receipt subject:
            msgRequestReceipt.setSubject(getString(R.string.read) + ": " + message.getSubject());

            // Clear body field:
            msgRequestReceipt.setBodyText("");

            // Html message is clear as well:
            msgRequestReceipt.setBodyHTML("");

            msgRequestReceipt.setPriority(1L);

            // Initialize: the request receipt message should be in unflagged state at the beginning!!!
            msgRequestReceipt.setIsFlagged(false);

            // Network availability validation.
            if ( !BasicsNetworkWrapper.isInternetConnected() )
            {
                Utils.showToast(getContext(), getString(R.string.toast_no_network_connection), Toast.LENGTH_LONG);
                return;
            }

            // The current message is marked through the presenter only after the network check
            // passes, so with no connection the method returns and the message keeps its receipt
            // state.
            mPresenter.markMessageRequestReceiptMessage(false);

            //create new operation and put in queue
            int timeDelay = 0;
            // The undo timer setting picks the base delay: 3000 ms for SECONDS_3, 10000 ms for
            // SECONDS_10, and 5000 ms for any other value.
            UserAppSettings.UndoTimer undoTimer = M2WUserSettingsWrapper.getUndoTimer(Mail2WorldApplication.getAppContext());
            if ( undoTimer == UserAppSettings.UndoTimer.SECONDS_3 )
            {
                timeDelay = 3000;
            }
            else if ( undoTimer == UserAppSettings.UndoTimer.SECONDS_10 )
            {
                timeDelay = 10000;
            }
            else
            {
                timeDelay = 5000;
            }
            SendMessageQueue sendMessageQueue = Mail2WorldApplication.getSendMessageQueue();
            // The receipt goes into the application-wide send queue as a cancelable send
            // operation, with the three middle arguments null and "NT" as the last argument.
            CancelableSendOperation cancelableSendOperation = new CancelableSendOperation(msgRequestReceipt, null, null, null, "NT");
            //make it longer so the queue works slower than the waiting notification
            timeDelay += 750;
            // The delay handed to the queue is the undo-timer length plus 750 ms, e.g. 3000 + 750
            // = 3750 ms for the three-second setting, so the queued send runs only after the undo
            // notification has had its full time.
            sendMessageQueue.use(cancelableSendOperation, timeDelay);
        }
    }

    /**
     * Method {@link #showAllAttachments(boolean)} - method show or hide list of attachments with animation.
     *
     * @param isShowListOfAttachment - flag for animation view;
     */

    private void showAllAttachments(boolean isShowListOfAttachment)
    {
        final ImageView arrowImage = m_ShowAllAttachmentsButton;
        ValueAnimator heightAnimator = new ValueAnimator();
        heightAnimator.setIntValues(attachmentBarHeight, 0);

        heightAnimator.setInterpolator(new DecelerateInterpolator());

        heightAnimator.setDuration(300);

        if(m_AttachmentsListContainerFrameLayout == null)
        {
            return;
        }

        if(isShowListOfAttachment)
        {
            // Showing is skipped when the container already has the target height, so repeated
            // show calls do not restart the animation from zero.
            if(m_AttachmentsListContainerFrameLayout.getLayoutParams().height == m_nTargetHeight)
            {
                return;
            }

            // The height is set to 0 before the view becomes visible, so the expand animation
            // starts from a collapsed container instead of flashing at full size.
            m_AttachmentsListContainerFrameLayout.getLayoutParams().height = 0;
            m_AttachmentsListContainerFrameLayout.setVisibility(View.VISIBLE);

            heightAnimator.setIntValues(0, m_nTargetHeight);

            heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate( ValueAnimator valueAnimator )
                {
                    m_AttachmentsListContainerFrameLayout.getLayoutParams().height = (Integer) valueAnimator.getAnimatedValue();
                    m_AttachmentsListContainerFrameLayout.requestLayout();

                    // The arrow icon changes only on the frame whose value equals the target
                    // height exactly, which is the final frame of the animation.
                    if ( (Integer) valueAnimator.getAnimatedValue() == m_nTargetHeight )
                        arrowImage.setImageResource(R.drawable.dropdown_arrow_icon);
                }
            });

            heightAnimator.start();

            // Opening the attachment list closes every quick-reply view through the activity
            // callback.
            mHeaderMessageDetailsActivityCallback.closeAllQuickReplyViews();
        }
        else
        {
            // The target height is taken from the first layout pass that reports it. It stays
            // fixed afterwards because it is only replaced while it is below 1.
            m_AttachmentsListContainerFrameLayout.getViewTreeObserver().addOnGlobalLayoutListener( () ->
            {

                if (m_nTargetHeight < 1)
                {
                    m_nTargetHeight = m_AttachmentsListContainerFrameLayout.getMeasuredHeight() ;
                }

                //when open new message frameLayout height equals -2
                //we should change this to measured height for animation effect
                if (m_AttachmentsListContainerFrameLayout.getLayoutParams().height == -2)
                {
                    // A wrap-content height (-2) cannot be animated, so it is replaced with the
                    // measured pixel height. The collapse animation then has a concrete starting
                    // size.
                    m_AttachmentsListContainerFrameLayout.getLayoutParams().height = m_nTargetHeight;
                }

                if (m_AttachmentsListContainerFrameLayout.getLayoutParams().height < m_nTargetHeight)
                {
                }

            });

            // The collapse animation runs from attachmentBarHeight down to 0, and the up-arrow
            // icon is set when the value reaches 0.
            heightAnimator.setIntValues( attachmentBarHeight,0);
            heightAnimator.addUpdateListener( valueAnimator ->
            {
                m_AttachmentsListContainerFrameLayout.getLayoutParams().height = (Integer) valueAnimator.getAnimatedValue();
                m_AttachmentsListContainerFrameLayout.requestLayout();

                if ( (Integer) valueAnimator.getAnimatedValue() == 0 )
                    arrowImage.setImageResource(R.drawable.dropdown_arrow_up_icon);
            });

            heightAnimator.start();
        }
        // The web view layout is invalidated after either animation starts, because the attachment
        // container's height change affects the space around it.
        m_CustomWebViewLayout.postInvalidate();
    }

    /**
     * Method {@link #openFile(Attachment, int)} - open file for view;
     *
     * @param attachment - attachment for  opening file by intent;
     */

    private void openFile( Attachment attachment, int position )
    {
        if ( AttachmentUtils.isAttachmentPicture(Mail2WorldApplication.getAppContext(), attachment) )
        {
            ArrayList<Attachment> listAttachments = (ArrayList<Attachment>)  new AttachmentsDBWrapper().getPicturesAttachmentIDsByMessageId(mPresenter.getCurrentMessage().getMessageId());
            if ( listAttachments != null && !listAttachments.isEmpty() )
            {
                // indexOf relies on Attachment equality, so the viewer position is only correct if
                // equals matches attachments loaded from the database.
                int attachmentIndex = listAttachments.indexOf(attachment);
                if ( attachmentIndex != -1 )
                {
                    Intent viewerMailIntent = new Intent(Mail2WorldApplication.getAppContext(), ViewerActivity.class);
                    viewerMailIntent.putExtra("EXTRA_KEY_MESSAGES_ID", mPresenter.getCurrentMessage().getMessageId());
                    viewerMailIntent.putExtra("EXTRA_KEY_ATTACHMENT_POSITION", attachmentIndex);

                    if (isAdded())
                        startActivity(viewerMailIntent);
                }
            }

        }
        else
        {
            Uri uri = AttachmentHelper.getUriFromAttachmentFile(Mail2WorldApplication.getAppContext(), mPresenter.getCurrentMessage().getMessageId(), attachment.getLocalFileName());
            Intent intent = new Intent( Intent.ACTION_VIEW );

            if (uri == null)
            {
                mHeaderMessageDetailsActivityCallback.getCurrentActivity().showAlert(getString(R.string.info), getString(R.string.dialog_can_not_open_for_view));
                return;
            }

            // The MIME type is first guessed from the URI's file extension. When there is no
            // extension or no known type, the attachment's stored MIME type is used instead.
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

            if ( extension.equalsIgnoreCase("") || mimetype == null )
            {
                // if there is no extension or there is no definite mimetype, still try to open the file
                intent.setDataAndType(uri, attachment.getMimeType() );
            }
            else
            {
                intent.setDataAndType(uri, mimetype );
            }

            // Every activity that can handle the intent is granted read permission on the URI
            // beforehand, so whichever app the user picks can read the file.
            List<ResolveInfo> resInfoLi = Mail2WorldApplication.getAppContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for ( ResolveInfo resolveInfo : resInfoLi )
            {
                String packageName = resolveInfo.activityInfo.packageName;
                Mail2WorldApplication.getAppContext().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            try
            {
                // apply the intent
                if (isAdded())
                    startActivity(intent);
            }
            catch ( ActivityNotFoundException anfe )
            {
                // When no app can open the file, the attachment list is refreshed before the alert
                // is shown.
                updateAttachments();
                mHeaderMessageDetailsActivityCallback.getCurrentActivity().showAlert(getString(R.string.info), getString(R.string.dialog_can_not_open_for_view));
            }
        }
    }

    /**
     * Falls back to LIST when NEXT is set but this is the last message, or PREVIOUS is set but
     * this is the first message, so auto-advance never runs past either end.
     */
    private UserAppSettings.AutoAdvance getAutoAdvance(String currentMessageId)
    {
        UserAppSettings.AutoAdvance mode = M2WUserSettingsWrapper.getAutoAdvance(getActivity());
        if ( mode == UserAppSettings.AutoAdvance.NEXT && mHeaderMessageDetailsActivityCallback.isLastMessage(currentMessageId) )
        {
            mode = UserAppSettings.AutoAdvance.LIST;
        }
        else if ( mode == UserAppSettings.AutoAdvance.PREVIOUS && mHeaderMessageDetailsActivityCallback.isFirstMessage(currentMessageId) )
        {
            mode = UserAppSettings.AutoAdvance.LIST;
        }
        return mode;
    }

    /**
     * In LIST mode the cancelable operation service is started here and the activity finishes with
     * result code 200 and the operation details. In NEXT and PREVIOUS modes the service intent is
     * passed to the callback, which moves to the adjacent message.
     */
    private void finishedDeletion(UserAppSettings.AutoAdvance mode, String currentMessageString, long operationId, String originalFolderId, Intent serviceIntent, String currentMessageId,
                                  int actionType)
    {
        if (mode == UserAppSettings.AutoAdvance.LIST)
        {
            Mail2WorldApplication.getAppContext().startService(serviceIntent);

            Intent goBackIntent = new Intent();
            goBackIntent.putExtra("EXTRA_KEY_MSG", currentMessageString);
            goBackIntent.putExtra("EXTRA_KEY_ID_MESSAGE_MOVE_TO", currentMessageId);
            goBackIntent.putExtra("KEY_INT_TYPE_ACTION", actionType);
            goBackIntent.putExtra("KEY_LONG_OPERATION_ID", operationId);
            goBackIntent.putExtra("EXTRA_KEY_ORIGINAL_FOLDER_ID", originalFolderId);

            // The result is set and the activity finished only while the callback still has an
            // activity. After onDetach the callback is a stub.
            if (mHeaderMessageDetailsActivityCallback.getCurrentActivity() != null)
            {
                mHeaderMessageDetailsActivityCallback.getCurrentActivity().setResult(200, goBackIntent);
                mHeaderMessageDetailsActivityCallback.finishActivity();
            }
        }
        else if (mode == UserAppSettings.AutoAdvance.NEXT)
        {
            // The move is posted to the handler rather than run directly, so it runs after the
            // current call stack has unwound.
            mHandler.post(() ->
                        mHeaderMessageDetailsActivityCallback.moveToNextMessage(true, serviceIntent, actionType, operationId, currentMessageId, originalFolderId)
            );

        }
        else if (mode == UserAppSettings.AutoAdvance.PREVIOUS)
        {
            mHandler.post(() ->
                        mHeaderMessageDetailsActivityCallback.moveToPreviosMessage(true, serviceIntent, actionType, operationId, currentMessageId, originalFolderId)
            );
        }
    }

    @Override
    public void onDetach()
    {
        // Pending thumbnail tasks and the presenter's load use case are cancelled on detach so
        // their results are not delivered to a detached fragment.
        if (m_ListOfAttachmentsAdapter != null)
            m_ListOfAttachmentsAdapter.cancelThumbnailTasks();

        if (mPresenter != null)
            mPresenter.destroyLoadMessageUseCase();

        // Replacing the callback with a stub lets late handler or dialog callbacks run without
        // touching the detached activity.
        mHeaderMessageDetailsActivityCallback = new StubHeadedMessageDetailActivityCallback();
        if (mHandler != null)
            mHandler.removeCallbacks(null);

        super.onDetach();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    /**
     * The read state is changed through the presenter first. Then, following the auto-advance
     * setting, the activity either finishes with result code 600 or moves to the next or previous
     * message.
     */
    public void changeMessageReadStatus(boolean isNextMessage)
    {
        mPresenter.changeReadMessage(isNextMessage);

        UserAppSettings.AutoAdvance autoAdvance = M2WUserSettingsWrapper.getAutoAdvance(getActivity());
        if (autoAdvance == UserAppSettings.AutoAdvance.LIST)
        {
            Intent goBackIntent = new Intent();
            goBackIntent.putExtra("EXTRA_MESSAGE_STATUS", false);
            mHeaderMessageDetailsActivityCallback.getCurrentActivity().setResult(600, goBackIntent);
            mHeaderMessageDetailsActivityCallback.finishActivity();
        }
        else if (autoAdvance ==UserAppSettings.AutoAdvance.NEXT)
        {
            mHeaderMessageDetailsActivityCallback.moveToNextMessage();
        }
        else if (autoAdvance == UserAppSettings.AutoAdvance.PREVIOUS)
        {
            mHeaderMessageDetailsActivityCallback.moveToPreviousMessage();
        }
    }

    public void onMoveToAction()
    {
        MailboxEngine mailboxEngine = new MailboxEngine(getContext());
        long memberId = mPresenter.getCurrentMessage().getMemberId();
        Account account = new AccountEngine().getAccountByMemberId(memberId);

        //It will return empty list for Outbox folder
        final ArrayList arrFolders = new ArrayList<>(mailboxEngine.getUnsortedMailboxFolderList(getContext(), account));

        boolean isDarkMode = false;
        FragmentActivity currentActivity = getActivity();
        if (currentActivity instanceof BasicsActivity)
        {
            isDarkMode = ((BasicsActivity) currentActivity).isDarkMode;
        }

        final CustomTextTitleListDialogView dialogTitleView = new CustomTextTitleListDialogView(getContext(), getString(R.string.dialog_move_selected_to), (isDarkMode ?
                Color.WHITE : Color.BLACK));

        ChooseFolderLocationAdapter folderLocationAdapter = new ChooseFolderLocationAdapter(getContext(), isDarkMode);
        folderLocationAdapter.setOnAllItemClickListener( (view, position) ->
        {
            mHeaderMessageDetailsActivityCallback.getCurrentActivity().dismissDialog();
            moveToMessage(arrFolders, position, false);
        });

        folderLocationAdapter.setListOfMainItems(arrFolders);

        mHeaderMessageDetailsActivityCallback.getCurrentActivity().showListDialog(folderLocationAdapter, dialogTitleView, null);
    }

    /**
     * The first call shows a confirmation when the setting asks for one, and the positive button
     * calls this method again with true to skip the confirmation. A missing spam folder shows a
     * toast instead.
     */
    public void onToSpamAction(boolean isMarkingSelected)
    {
        long memberId  = mPresenter.getCurrentMessage().getMemberId();
        Account account = new AccountEngine().getAccountByMemberId(memberId);
        MailboxEngine mailboxEngine = new MailboxEngine(getContext());
        MessageEngine messageEngine = new MessageEngine(getContext());
        boolean isConfBeforeMarkingSpam = M2WUserSettingsWrapper.getIsConfBeforeMarkingSpam(getContext()),
                isConfBeforeMoving = M2WUserSettingsWrapper.getIsConfBeforeMoving(getContext());

        if (isConfBeforeMarkingSpam && !isMarkingSelected)
        {
            DialogInterface.OnClickListener confirmMarkingSpamClickListener = new DialogInterface.OnClickListener()
            {

                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    mHeaderMessageDetailsActivityCallback.getCurrentActivity().dismissDialog();
                    switch (which)
                    {
                        case DialogInterface.BUTTON_POSITIVE:
                            onToSpamAction(true);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            break;
                    }
                }
            };

            mHeaderMessageDetailsActivityCallback.getCurrentActivity().showSelectableAlert(getString(R.string.mail_settings_confirmation), getString(R.string.dialog_mark_as_spam),
                    getString(R.string.ok), getString(R.string.cancel_lowercase), confirmMarkingSpamClickListener);

            return;
        }

        Folder spamFolder = mailboxEngine.getSpamFolderByMemberId(getContext(), account.getMemberId());

        if (spamFolder == null)
        {
            Utils.showToast(getContext(), getString(R.string.toast_spam_folder_not_exist), Toast.LENGTH_LONG);
            return;
        }

        // The message's folder id is compared with the spam folder's name here, while the
        // sent-items check below compares folder ids.
        if (mPresenter.getCurrentMessage().getMsgFolderId().equals(spamFolder.getFolderName()))
        {
            //Selected folder equals current
            //Nothing to do here
            return;
        }

        String currentFolderId = mPresenter.getCurrentMessage().getMsgFolderId();
        String currentMessageId;
        Folder sentItemsFolder = mailboxEngine.getSentItemsFolderByEmail(getContext(), mPresenter.getCurrentMessage().getMemberId());
        ArrayList<String> messageInSentFolderIds = new ArrayList<>();

        // A message moved out of the sent-items folder is also listed under its own extra key for
        // the service.
        if (sentItemsFolder.getFolderId().equals(currentFolderId))
        {
            messageInSentFolderIds.add(mPresenter.getCurrentMessage().getMessageId());
        }

        // Search results and folder messages are marked as moving through different engine calls,
        // and only the folder path updates the counters.
        if (mHeaderMessageDetailsActivityCallback.getIsSearchMessage())
        {
            messageEngine.setSearchMessageInMovingProcess(getContext(), spamFolder, mPresenter.getCurrentMessage());
        }
        else
        {
            messageEngine.setMessageInMovingProcessAndUpdateCounters(getContext(), true, spamFolder, mPresenter.getCurrentMessage());
        }

        // The current time in milliseconds serves as the operation id, sent both to the service
        // and in the result intent.
        long operationId = System.currentTimeMillis();

        Intent serviceIntent = new Intent(getContext(), CancelableOperationsService.class);
        // The spam move uses action type 4 both in the service intent and in the value passed to
        // finishedDeletion, so the two must stay equal.
        serviceIntent.putExtra("KEY_INT_TYPE_ACTION", 4);
        serviceIntent.putExtra("KEY_LONG_OPERATION_ID", operationId);
        serviceIntent.putExtra("KEY_STR_FOLDER_ID", spamFolder.getFolderId());
        ArrayList<String> arraySelectedMessageIds = new ArrayList<>();

        arraySelectedMessageIds.add(mPresenter.getCurrentMessage().getMessageId());
        serviceIntent.putStringArrayListExtra("KEY_LIST_OF_MSG_IDS", arraySelectedMessageIds);

        serviceIntent.putStringArrayListExtra("KEY_LIST_OF_MSG_IDS_IN_SENT_FOLDER", messageInSentFolderIds);

        currentMessageId = mPresenter.getCurrentMessage().getMessageId();
        String currentMessageString = mPresenter.getCurrentMessage().serialize().toString();
        int actionType = 4;
        UserAppSettings.AutoAdvance autoAdvance = getAutoAdvance(currentMessageId);

        finishedDeletion(autoAdvance, currentMessageString, operationId, currentFolderId, serviceIntent, currentMessageId, actionType);
    }

}
