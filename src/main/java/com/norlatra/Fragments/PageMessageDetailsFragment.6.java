package com.norlatra.Fragments;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.norlatra.Activities.BasicsActivity;
import com.norlatra.Activities.ComposerActivity;
import com.norlatra.Adapters.DialogSenderMenuAdapter;
import com.norlatra.CustomViews.ContactsAutocompleteView;
import com.norlatra.CustomViews.CustomRecipientsListLayout;
import com.norlatra.CustomViews.CustomWebView;
import com.norlatra.CustomViews.CustomWebViewLayout;
import com.norlatra.CustomViews.TitleSenderMenuView;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.MenuData.MenuItem;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountContactsEngine;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.Model.Folder;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.Services.UploadAttachmentService;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.asynctasks.BlockMultipleSender;
import com.norlatra.asynctasks.UnblockMultipleSender;
import com.norlatra.callback.IBlockMultipleSenderCallback;
import com.norlatra.callback.IHeadedMessageDetailActivityCallback;
import com.norlatra.callback.IUnblockMultipleSenderCallback;
import com.norlatra.callback.StubHeadedMessageDetailActivityCallback;
import com.norlatra.callback.contacts_autocomplete_view.ITokenCompleteCallback;
import com.norlatra.mvp.pagemessagedetailscreen.IPageMessageDetailsPresenter;
import com.norlatra.mvp.pagemessagedetailscreen.IPageMessageDetailsView;
import com.norlatra.utils.Log;
import com.norlatra.utils.MessagesUtils;

import java.util.ArrayList;

public class PageMessageDetailsFragment extends Fragment implements View.OnClickListener, ITokenCompleteCallback,
        IBlockMultipleSenderCallback, IUnblockMultipleSenderCallback, IPageMessageDetailsView
{
    private BlockMultipleSender                    mBlockMultipleSender;
    private IPageMessageDetailsPresenter           mPresenter;
    private UnblockMultipleSender                  mUnblockMultipleSender;

    private LinearLayout m_FullHeaderContainerLinearLayout                   = null;
    private LinearLayout m_SenderMenuMessageDetailLinearLayout               = null;
    private FrameLayout  m_ProgressBarContainerFrameLayout                   = null;
    private CustomRecipientsListLayout m_ToRecepientsListLayout              = null;
    private CustomRecipientsListLayout m_CcRecepientsListLayout              = null;
    private CustomRecipientsListLayout m_BccRecepientsListLayout             = null;
    private CustomWebViewLayout        m_CustomWebViewLayout                 = null;
    private TextView                   m_SubjectTextView                     = null;
    private ContactsAutocompleteView   m_FromTextView                        = null;
    private CustomWebView              m_ContentWebView                      = null;
    private IHeadedMessageDetailActivityCallback mHeaderMessageDetailsActivityCallback = new StubHeadedMessageDetailActivityCallback();

    private void showSenderMenu(final String senderName, final String senderEmailAddres, final String senderFullInfo)
    {
        // The sender row stays unclickable while the menu is open; the dismiss listener below
        // turns it back on, so a second tap cannot stack dialogs.
        m_SenderMenuMessageDetailLinearLayout.setClickable(false);
        // With an empty sender address no menu is shown, and the row is left unclickable.
        if ( ! senderEmailAddres.isEmpty() )
        {
            AccountEngine accountEngine = new AccountEngine();
            final Account account = accountEngine.getAccountByMemberId(mPresenter.getCurrentMessage().getMemberId());
            final boolean isIMAP = account.getIsIMAPAccount();

            MailboxEngine mailboxEngine = new MailboxEngine(getContext());
            String folderName;
            Folder folder = mailboxEngine.getFolderById(mPresenter.getCurrentMessage().getMsgFolderId());
            if (folder != null)
                folderName = folder.getFolderName();
            else folderName = "";

            // The folder name itself may be null, so it is normalised to an empty string before
            // the comparisons.
            if(folderName == null) folderName = "";

            final boolean isJunk = folderName.equalsIgnoreCase("Junk Mail");
            boolean isBlocked = false;
            BasicsActivity basicsActivity = (BasicsActivity) getActivity();
            boolean isDeleted = (folderName.equalsIgnoreCase("Deleted Items"));
            boolean isOutbox = folderName.equalsIgnoreCase("Outbox");

            // The last argument is true only outside the Junk Mail, Deleted Items and Outbox
            // folders.
            final ArrayList<MenuItem> arrSenderMenuItems = basicsActivity.getSenderMenu(isJunk, isIMAP, isBlocked, !isJunk && !isDeleted && !isOutbox);
            ArrayList<Boolean> arrEnabledSenderMenuItems = new ArrayList<Boolean>(arrSenderMenuItems.size());

            final String from = senderEmailAddres;
            final AccountContactsEngine accountContactsEngine = new AccountContactsEngine(getContext());
            ArrayList<String> arrLocalTelephones = accountContactsEngine.searchPhonesInLocallyForEmail(getContext(), from);
            // fall back to the stored contacts when no local phone number was found
            final ArrayList<String> arrTelephones = (arrLocalTelephones == null || arrLocalTelephones.size() < 1)
                    ? accountContactsEngine.searchPhonesInDBForEmail(getContext(), from)
                    : arrLocalTelephones;

            int enabledItemCounter = 0;
            for(int i = 0; i < arrSenderMenuItems.size(); i++)
            {
                switch (arrSenderMenuItems.get(i).getMenuItemType())
                {
                    case SENDER_MENU_CALL:
                        // The enabled flags are kept in the same order as arrSenderMenuItems, one
                        // per item, because the adapter pairs them by position.
                        arrEnabledSenderMenuItems.add(enabledItemCounter++, ((arrTelephones != null && arrTelephones.size() > 0)
                                                                                                           ? Boolean.TRUE
                                                                                                           : Boolean.FALSE));
                        break;
                    case SENDER_MENU_BLOCK: arrEnabledSenderMenuItems.add(enabledItemCounter++, !mPresenter.isMessageFromSentFolder());
                        break;
                    default:
                    {
                        arrEnabledSenderMenuItems.add(enabledItemCounter++, Boolean.TRUE);
                        break;
                    }
                }
            }

            String displayName = senderName;
            final ContactDisplayItem senderContactDisplayItem = accountContactsEngine.searchContact(getContext(), senderEmailAddres, account.getMemberId());

            final String finalEmail = senderEmailAddres, finalName = senderFullInfo;

            String avatarUri="";
            if ( senderContactDisplayItem != null )
            {
                // When the sender is the account's own address the dialog shows the "me" string
                // and no contact avatar.
                if ( ! account.getAccountEmail().equalsIgnoreCase(senderEmailAddres) )
                {
                    displayName = senderContactDisplayItem.getCompoundName();
                    avatarUri=senderContactDisplayItem.getAvatarURI();
                }
                else displayName = getContext().getString(R.string.me);

            }
            TitleSenderMenuView dialogTitle = new TitleSenderMenuView(getContext(),displayName,
                                                                                                senderEmailAddres,avatarUri,
                                                                                                MessagesUtils.getColorByString(senderEmailAddres),
                                                                                                Utils.getLettersForAvatar(senderFullInfo, senderEmailAddres),
                                                                                                Utils.getPredefineIcon(getContext(), senderEmailAddres));


            AdapterView.OnItemClickListener onClickClient
                    = new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent,
                                        View view,
                                        int position,
                                        long id)
                {
                    switch( arrSenderMenuItems.get(position).getMenuItemType() )
                    {
                        case SENDER_MENU_CALL: {
                            if (Utils.isTelephonyEnabled(getContext())) {
                                // With several numbers the user picks one from a list; the
                                // position in that list indexes arrTelephones directly.
                                if(arrTelephones.size()>1) {
                                    AdapterView.OnItemClickListener onClickClient = new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent,
                                                                View view,
                                                                int position,
                                                                long id) {
                                            Intent intCall = new Intent(Intent.ACTION_DIAL);
                                            intCall.setData(Uri.parse("tel:" + arrTelephones.get(position)));
                                            getContext().startActivity(intCall);
                                        }
                                    };
                                    mHeaderMessageDetailsActivityCallback.getCurrentActivity().showListDialog(onClickClient,arrTelephones);
                                } else {
                                    Intent intCall = new Intent(Intent.ACTION_DIAL);
                                    intCall.setData(Uri.parse("tel:" + arrTelephones.get(0)));
                                    getContext().startActivity(intCall);
                                }
                            }
                        }
                        break;
                        case SENDER_MENU_SEND_EMAIL:
                        {
                            Intent intComposer = new Intent(getContext(), ComposerActivity.class);
                            intComposer.setAction(Intent.ACTION_SEND);
                            intComposer.putExtra("EXTRA_REQUEST_CODE", 400);
                            intComposer.putExtra(Intent.EXTRA_EMAIL, new String[]{finalEmail});
                            intComposer.putExtra("EXTRA_SENDER_MENU_SEND_MAIL_CODE",true);
                            startActivityForResult(intComposer, 400);
                        }
                        break;
                        case SENDER_MENU_COPY_EMAIL_ADDRESS:
                        {
                            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("simple text", finalEmail);
                            // Only the copy is skipped for a null address; the toast is still
                            // shown.
                            if (finalEmail != null)
                                clipboard.setPrimaryClip(clip);

                            Utils.showToast(Mail2WorldApplication.getAppContext(), getString(R.string.toast_copied_to_clipboard), 0);
                        }break;
                        case SENDER_MENU_ADD_CONTACT:
                        {
                            Intent intContact = new Intent(Intent.ACTION_INSERT);
                            intContact.setType(ContactsContract.Contacts.CONTENT_TYPE);
                            // The name is only prefilled when non-empty, so the contacts app is
                            // not handed a blank name.
                            if(!finalName.toString().isEmpty())
                                intContact.putExtra(ContactsContract.Intents.Insert.NAME, finalName.toString());
                            intContact.putExtra(ContactsContract.Intents.Insert.EMAIL, finalEmail);
                            startActivityForResult(intContact, 1200);
                        }break;
                        case SENDER_MENU_FIND_ALL_EMAIL:
                        {
                            Intent intLabelPickerMessageDetails = new Intent();
                            intLabelPickerMessageDetails.putExtra("IS_FROM_MESSAGE_DETAILS_FLAG",true);
                            intLabelPickerMessageDetails.putExtra("EXTRA_KEY_SEARCH_ALL", finalEmail);
                            // Result code 400 with the search-all extras asks the calling screen
                            // to search every message from this address, then the detail screen
                            // closes.
                            mHeaderMessageDetailsActivityCallback.getCurrentActivity().setResult(400, intLabelPickerMessageDetails);
                            mHeaderMessageDetailsActivityCallback.finishActivity();
                        }break;
                        case SENDER_MENU_BLOCK: blockSenderMenu();break;
                        case SENDER_MENU_UNBLOCK: unblockSenderMenu();break;
                    }

                }
            };

            DialogInterface.OnDismissListener onDismissListener
                    = new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    m_SenderMenuMessageDetailLinearLayout.setClickable(true);
                }
            };

            DialogSenderMenuAdapter senderMenuAdapter = new DialogSenderMenuAdapter(getContext(), R.layout.item_dialog_list, arrSenderMenuItems, arrEnabledSenderMenuItems);

            mHeaderMessageDetailsActivityCallback.getCurrentActivity().showListDialog(onClickClient, senderMenuAdapter, dialogTitle, onDismissListener);
        }
    }

    private void blockSenderMenu()
    {
        Log.d("blockSenderMenu", "blockSenderMenu");
        if (mPresenter.getCurrentMessage() == null) return;
        MailboxEngine mailboxEngine = new MailboxEngine(getActivity());
        Folder folder = mailboxEngine.getFolderById(mPresenter.getCurrentMessage().getMsgFolderId());
        boolean isFromElseTo = false;
        Message msg = mPresenter.getCurrentMessage();
        // The message is copied through serialize and deserialize so the recipient arrays are read
        // from a separate instance, not the presenter's message.
        Message messageTemp = new Message();
        messageTemp.deserialize(msg.serialize());
        // For a message in Sent Items the recipients are blocked instead of the sender.
        isFromElseTo = !folder.getFolderName().equals("Sent Items");
        String strFromEmail = messageTemp.getFromEmail();
        String[] strArrEmails = new String[1];
        strArrEmails[0] = strFromEmail;
        if (!isFromElseTo) {
            Log.d("blockSenderMenu", "isFromElseTo");
            String[] strArrToEmail = messageTemp.getToEmailArray();
            // An empty To list keeps the sender address as the only entry.
            if (strArrToEmail.length > 0) {
                Log.d("blockSenderMenu", "strArrToEmail");
                strArrEmails = strArrToEmail;
            }
        }
        // Any running block task is unbound and cancelled first, so only one can report back to
        // this fragment.
        cancelBlockMultipleSenderTask();
        mBlockMultipleSender = new BlockMultipleSender(mPresenter.getCurrentMessage().getMemberId(), strArrEmails);
        mBlockMultipleSender.bind(this);
        mBlockMultipleSender.execute();
    }

    /**
     * Unbinding before cancelling keeps a finishing task from calling back into this fragment.
     */
    private void cancelBlockMultipleSenderTask()
    {
        if(mBlockMultipleSender != null)
        {
            mBlockMultipleSender.unbind();
            mBlockMultipleSender.cancel(true);
            mBlockMultipleSender = null;
        }

    }
    private void unblockSenderMenu()
    {
        if(mPresenter.getCurrentMessage() == null) return;
        MailboxEngine mailboxEngine = new MailboxEngine(getContext());
        Folder folder = mailboxEngine.getFolderById(mPresenter.getCurrentMessage().getMsgFolderId());
        boolean isFromElseTo = false;
        Message msg = mPresenter.getCurrentMessage();
        Message messageTemp = new Message();
        messageTemp.deserialize(msg.serialize());
        isFromElseTo = !folder.getFolderName().equals("Sent Items");
        String strFromEmail = messageTemp.getFromEmail();
        String[] strArrEmails = new String[1];
        strArrEmails[0] = strFromEmail;
        // Unlike blocking, a Sent Items message always replaces the list with the To addresses,
        // even when that array is empty.
        if(!isFromElseTo)
        {
            strArrEmails = messageTemp.getToEmailArray();
        }
        cancelUnBlockMultipleSenderTask();
        mUnblockMultipleSender = new UnblockMultipleSender(mPresenter.getCurrentMessage().getMemberId(), strArrEmails);
        mUnblockMultipleSender.bind(this);
        mUnblockMultipleSender.execute();
    }

    private void cancelUnBlockMultipleSenderTask()
    {
        if(mUnblockMultipleSender != null)
        {
            mUnblockMultipleSender.unbind();
            mUnblockMultipleSender.cancel(true);
            mUnblockMultipleSender = null;
        }
    }

    private void showFullHeader(boolean isFullHeaderVisible)
    {
        View contentContainerView = getRootView().findViewById(R.id.custom_webview_header);

        // The minimum height is captured once, from the first measured height, so later header
        // toggles cannot shrink the container below its collapsed size.
        if(contentContainerView.getMinimumHeight() == 0)
        {
            contentContainerView.setMinimumHeight(contentContainerView.getMeasuredHeight());
        }

        float spaceToBeRequired = 1.0f;

        if ( isFullHeaderVisible )
        {
            m_FullHeaderContainerLinearLayout.setVisibility(View.VISIBLE);
            int newSubjectLines=m_SubjectTextView.getLineCount();
            // Each subject line adds 0.06 to the scale factor applied to the measured header
            // height.
            spaceToBeRequired+=newSubjectLines*0.06f;
        }
        else
        {
            m_FullHeaderContainerLinearLayout.setVisibility(View.GONE);
        }

        // (1<<29)-1 is the largest size a MeasureSpec can carry, since the top two bits hold the
        // mode; AT_MOST with it lets the header report its natural height.
        contentContainerView.measure(LinearLayout.LayoutParams.MATCH_PARENT,
                                                 View.MeasureSpec.makeMeasureSpec((1<<29) - 1,View.MeasureSpec.AT_MOST));

        // The measured height is scaled up by 6% per subject line when the full header is shown,
        // e.g. a 200px header with a 2-line subject becomes (int)(200*1.12) = 224px.
        int newHeight = (int)( (float)contentContainerView.getMeasuredHeight()*spaceToBeRequired);
        contentContainerView.getLayoutParams().height = newHeight;
        m_CustomWebViewLayout.postInvalidate();

        // The progress bar is pushed down by the new header height so it stays just below the
        // header.
        FrameLayout.MarginLayoutParams lp = (FrameLayout.MarginLayoutParams)m_ProgressBarContainerFrameLayout.getLayoutParams();
        lp.topMargin=newHeight;

        m_ProgressBarContainerFrameLayout.setLayoutParams(lp);
        m_ProgressBarContainerFrameLayout.invalidate();
    }

    private void uploadFilesToM2WDrive(ArrayList<String> arrUri)
    {
        UploadAttachmentService.uploadAttachtoM2WDreive(arrUri, mPresenter.getCurrentMessage().getMemberId());
    }

    private void reply() {
        if (mPresenter.getCurrentMessage() != null) {
            Intent intent = new Intent(getContext(), ComposerActivity.class);
            intent.setAction("EXTRA_ACTION_TYPE_REPLY");
            intent.putExtra("EXTRA_KEY_TITLE", getString(R.string.reply));
            intent.putExtra("EXTRA_KEY_MESSAGE_ID", mPresenter.getCurrentMessage().getMessageId());
            if(mHeaderMessageDetailsActivityCallback.getIsSearchMessage()) {
                intent.putExtra("EXTRA_KEY_IS_SEARCH_MESSAGE",true);
            }
            mHeaderMessageDetailsActivityCallback.getCurrentActivity().startActivityForResult(intent, 222);

            // The scroll to the top is delayed 500 ms so it runs after the composer has been
            // started.
            m_ContentWebView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    m_ContentWebView.scrollTo(0,0);
                }
            },500);
        }
    }

    private void replyAll() {
        if (mPresenter.getCurrentMessage() != null) {
            Intent intent = new Intent(getContext(), ComposerActivity.class);
            intent.setAction("EXTRA_ACTION_TYPE_REPLY_ALL");
            intent.putExtra("EXTRA_KEY_TITLE", getString(R.string.reply_all));
            intent.putExtra("EXTRA_KEY_MESSAGE_ID", mPresenter.getCurrentMessage().getMessageId());
            if(mHeaderMessageDetailsActivityCallback.getIsSearchMessage()) {
                intent.putExtra("EXTRA_KEY_IS_SEARCH_MESSAGE",true);
            }
            mHeaderMessageDetailsActivityCallback.getCurrentActivity().startActivityForResult(intent, 222);

            m_ContentWebView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    m_ContentWebView.scrollTo(0,0);
                }
            },500);
        }
    }

    private void forward() {
        if (mPresenter.getCurrentMessage() != null) {
            // The message is reloaded by id to check it still exists before forwarding.
            Message msgForForward = (Message) getCurrentDBWrapper().getByID(mPresenter.getCurrentMessage().getMessageId());
            if( msgForForward == null )
            {
                Utils.showToast(getContext(), getString(R.string.toast_forward_failed_msg_not_exist), 1);
                mHeaderMessageDetailsActivityCallback.finishActivity();
                return;
            }

            // Forwarding waits until attachment info is downloaded, because the composer needs it
            // to attach the files.
            if( mPresenter.getCurrentMessage().getHasAttachment() && ! msgForForward.getIsAttachmentInfoDownloaded() )
            {
                Utils.showToast(getContext(), getString(R.string.toast_attachment_info_downloaded), 1);
                return;
            }

            Intent intent = new Intent(getContext(), ComposerActivity.class);
            intent.setAction("EXTRA_ACTION_TYPE_FORWARD");
            intent.putExtra("EXTRA_KEY_TITLE", getString(R.string.forward));
            intent.putExtra("EXTRA_KEY_MESSAGE_ID", mPresenter.getCurrentMessage().getMessageId());
            if(mHeaderMessageDetailsActivityCallback.getIsSearchMessage()) {
                intent.putExtra("EXTRA_KEY_IS_SEARCH_MESSAGE",true);
            }
            // Forward uses request code 333, while reply and reply all use 222.
            mHeaderMessageDetailsActivityCallback.getCurrentActivity().startActivityForResult(intent, 333);

            m_ContentWebView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    m_ContentWebView.scrollTo(0,0);
                }
            },500);
        }
    }

    private void fillFromField(ContactDisplayItem from)
    {
        // A null sender leaves the current From field untouched.
        if(from == null) return;

        m_FromTextView.clear();
        m_FromTextView.addObject(from);
    }

    private void fillToField(ArrayList<ContactDisplayItem> arrTo)
    {
        // An empty list keeps whatever recipients were shown before rather than clearing the
        // field.
        if(arrTo.isEmpty()) return;

        m_ToRecepientsListLayout.removeAllViews();
        m_ToRecepientsListLayout.addRecipient(arrTo.toArray(new ContactDisplayItem[0]));
    }

    private void fillCcField(ArrayList<ContactDisplayItem> arrCc)
    {
        if(arrCc.isEmpty()) return;

        m_CcRecepientsListLayout.removeAllViews();
        m_CcRecepientsListLayout.addRecipient(arrCc.toArray(new ContactDisplayItem[0]));
    }

    private void fillBccField(ArrayList<ContactDisplayItem> arrBcc)
    {
        if(arrBcc.isEmpty()) return;

        m_BccRecepientsListLayout.removeAllViews();
        m_BccRecepientsListLayout.addRecipient(arrBcc.toArray(new ContactDisplayItem[0]));
    }

	/**
	 * Returns true when the message has no CC and at most one To address, so reply all would equal
	 * reply.
	 */
	private boolean isNeedHideReplayAll() {
        Message msg = mPresenter.getCurrentMessage();

        if (!(msg.getCC() == null || msg.getCC().isEmpty())) {
            return false;
        }

        if (msg.getToEmail() == null || msg.getToEmail().isEmpty()) {
            return true;
        }

        // The To field is treated as a comma-separated list; exactly one entry means a single
        // recipient.
        String[] recipients = msg.getToEmail().split(",");
        if (recipients == null || recipients.length != 1) return false;

        return true;
    }
}
