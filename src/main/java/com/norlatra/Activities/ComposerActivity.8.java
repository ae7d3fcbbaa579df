package com.norlatra.Activities;
import android.Manifest;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.norlatra.CustomViews.ContactsAutocompleteView;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.CustomViews.TokenCompleteTextView;
import com.norlatra.Dialogs.M2WDriveSelectAttachmentsDialog;
import com.norlatra.Dialogs.SelectableAlertEmpty;
import com.norlatra.Listeners.KeyboardListener;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.AttachmentEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.Model.EmailAlias;
import com.norlatra.Model.Folder;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.AppLocker;
import com.norlatra.ToolsAndConstants.ComposeUtils;
import com.norlatra.ToolsAndConstants.HTMLUtils;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.DBWrappers.EmailAliasDBWrapper;
import com.norlatra.callback.IComposerActivityCallBack;
import com.norlatra.callback.contacts_autocomplete_view.ITokenCompleteCallback;
import com.norlatra.controller.AttachmentController;
import com.norlatra.controller.EmojiconsPopupController;
import com.norlatra.controller.rte.IRteController;
import com.norlatra.mvp.composer_screen.IComposerScreenPresenter;
import com.norlatra.mvp.composer_screen.IComposerScreenView;
import com.norlatra.widget.ComposerEditText;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
        SelectableAlertEmpty.ICallback,
        View.OnFocusChangeListener {

    //Subject edit text
    private EditText mSubjectEditText = null;

    //CUSTOM
    private ContactsAutocompleteView m_ToEditText = null;
    private ContactsAutocompleteView m_CCEditText = null;
    private TextView m_FromEditText = null;

    private ComposerEditText mMainMsgEditText = null;

    private String m_strBaseFromEmail = "";
    private String m_strBaseSubject = "";
    private String m_strBaseBodyText = "";
    private String m_strAutoSaveBaseSubject = "";
    private String m_strAutoSaveBaseBodyText = "";
    private String m_strDraftsId = null;
    private AccountEngine accountEngine = new AccountEngine();
    private IComposerScreenPresenter mComposerScreenPresenter;
    private IRteController mRteController;

    private void processActionOpenDraftIntent(Intent openDraftdIntent) {
        mComposerScreenPresenter.setCurrentMessageActionType(MessageEngine.SendingMessageActionType.DS);
        String msgId = openDraftdIntent.getStringExtra("EXTRA_KEY_MESSAGE_ID");
        boolean isSearchMessage = openDraftdIntent.getBooleanExtra("EXTRA_KEY_IS_SEARCH_MESSAGE", false);
        MessageEngine msgEngine = new MessageEngine(this);
        Message draftMessage = isSearchMessage ? msgEngine.getSearchCashedMessageById(msgId) : msgEngine.getCashedMessageById(msgId);
        if (draftMessage != null) {
            // A draft whose content is not yet downloaded goes through loadDraft instead; the base
            // subject and body used for change detection are only set here.
            if (draftMessage.isContentDownloaded()) {
                initDraftMessage(draftMessage);

                m_strBaseFromEmail = mComposerScreenPresenter.getCurrentFromAccount().getAccountEmail();
                m_strBaseSubject = Utils.EmptyIfNull(draftMessage.getSubject());
                m_strAutoSaveBaseSubject = Utils.EmptyIfNull(draftMessage.getSubject());
                String msgDraft = Utils.EmptyIfNull(draftMessage.getDraftHTML());

                setTranslationToRTE();
                m_strDraftsId = msgId;
                setCurrentMessage(draftMessage);
                // Saved draft HTML takes precedence; the message body is used only when no draft
                // HTML exists, and the base texts follow the same source.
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
                // The action type is first set to DS and is then overwritten here by the type
                // saved with the draft.
                mComposerScreenPresenter.setCurrentMessageActionType(MessageEngine.SendingMessageActionType.getTypeFromString(draftMessage.getSendActionType()));
            } else {
                loadDraft(draftMessage);
            }

            //Load attachments
            if (draftMessage.getHasAttachment()) {
                updateAttachmentList(this, draftMessage);
            }

            scrollToViewPosition(mMainMsgEditText, 800, true, true);
        } else {
            showToast(getString(R.string.toast_cant_open_draft), Toast.LENGTH_LONG);
            finish();
        }
    }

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

                // The sending account is taken from the forwarded message's member id, replacing
                // whatever from account was set before.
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
                        // The count of original attachments is recorded before they are added, so
                        // the presenter can tell them apart from ones the user adds later.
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
                // The forwarded message could not be found, so the screen closes with
                // RESULT_CANCELED.
                com.norlatra.utils.Log.e("FwdError", "Can't fetch info about msg by Id: " + repliedMessageId);
                setResult(RESULT_CANCELED);
                finish();
            }
            // Signatures load on both branches once a from account exists, even after finish() was
            // called.
            mComposerScreenPresenter.loadSignatures(false);
        }
    }

    private void processActionReplayAllIntent(Intent replyAllIntent, boolean isNeedToLoadMessage) {
        String replyMessageId = replyAllIntent.getStringExtra("EXTRA_KEY_MESSAGE_ID");
        Message message = getCurrentDBWrapper().getByID(replyMessageId);
        // Reply-all closes with a user notice when the message is missing, while plain reply only
        // returns and leaves the screen open.
        if (message == null) {
            closeScreenAndNotifyUserThatMessageCannotBeDownloaded();
            return;
        }
        // When loading is required and the body is not downloaded, loadReplayMessage takes over
        // and this method stops before any fields are filled.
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

    private ArrayList<String> assembleListOfAllRecipientsForReplyAllMessage() {
        ArrayList<String> allRecipients = new ArrayList<>();
        MailboxEngine mailboxEngine = new MailboxEngine(this);
        Folder messageFolder = mailboxEngine.getFolderById(getRepliedOrForwardedMessage().getMsgFolderId());
        final Account currentAccount = mComposerScreenPresenter.getCurrentFromAccount();
        // For a message from Sent Items the reply goes back to the original To, Cc and Bcc lists;
        // for other folders it goes to the sender plus the Cc list. messageFolder is not
        // null-checked here, unlike the single-reply path.
        if ("Sent Items".equals(messageFolder.getFolderName())) {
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

            // The sending account's own address is taken out of the Cc list so the user does not
            // reply to themselves; only the first occurrence is removed.
            if (copiedRecipientsList.contains(currentAccount.getAccountEmail())) {
                copiedRecipientsList.remove(currentAccount.getAccountEmail());
            }
            allRecipients.addAll(copiedRecipientsList);
            List<ContactDisplayItem> ccList = ComposeUtils.prepareCCFieldReplyAll(this, currentAccount, getRepliedOrForwardedMessage());
            fillCCFieldFromRepliedMsg((ArrayList<ContactDisplayItem>) ccList);
        }
        return allRecipients;
    }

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

    private void udapteUiAccordingToReplyForwardedMessage(Message message, ArrayList<String> allRecipients) {
        mSubjectEditText.setText(ComposeUtils.prepareSubjectReply(getRepliedOrForwardedMessage()));
        m_strBaseSubject = ComposeUtils.prepareSubjectReply(getRepliedOrForwardedMessage());
        m_strAutoSaveBaseSubject = ComposeUtils.prepareSubjectReply(getRepliedOrForwardedMessage());

        scrollToViewPosition(mMainMsgEditText, 800, true, true);
        // The quoted original is built only when the replied message's body is downloaded.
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

    private void initAccordingToReplyMessage(Message replyMessage) {
        setRepliedOrForwardedMessage(replyMessage);
        setCurrentMessage(new Message());
        mComposerScreenPresenter.setCurrentMessageActionType(MessageEngine.SendingMessageActionType.RQ);

        // Search results are not marked as read when replied to.
        if (!getIsSearchMessage()) {
            markAsReadMessage(replyMessage);
        }

        Account currentAccount = accountEngine.getAccountByMemberId(replyMessage.getMemberId());
        mComposerScreenPresenter.setCurrentFromAccount(currentAccount);
        // getAccountByMemberId is assumed to find an account; a null result would fail at this
        // line.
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
        // An unknown folder cancels the screen, and an empty list is still returned to the caller.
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

    private void processActionSendMultipleIntent(Intent sendMultipleIntent) {
        // The request code defaults to 401, so AppLocker is marked paused unless the caller
        // explicitly passed 400.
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
            // For a mailto-style data URI the scheme-specific part is used as the single To
            // address; it is added to the To field even when empty, but only non-empty values
            // count toward allRecipients.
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

        // Text in the first ClipData item overrides any EXTRA_TEXT body set above.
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
            // Without read permission no attachments are added in this pass; on N and above the
            // permission is requested with code 6, or, if a rationale would be shown, the user is
            // told and the screen closes.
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

                // On M only, the request asks for write storage and write contacts, not read
                // storage.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                    this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_CONTACTS}, 6);
                }
            } else {
                // EXTRA_STREAM is cast to a list of URIs; a single Uri sent under this key would
                // fail the cast.
                @SuppressWarnings("unchecked")
                ArrayList<Uri> attachmentsList = (ArrayList<Uri>) sendMultipleIntent.getExtras().get(Intent.EXTRA_STREAM);
                if (attachmentsList != null) {
                    ArrayList<Uri> sharedAttachments = new ArrayList<>();
                    // Shared URIs pointing into this app's own data directory are filtered out
                    // here; only the remaining ones reach the presenter.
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

        // allRecipients gathers To and Cc addresses so the BCC-myself setting can take them into
        // account.
        processBccMyselfSetting(allRecipients);

        mSubjectEditText.setText(message.getSubject());
        if (message.getBodyText() != null) {
            mRteController.setHtml(message.getBodyText());

        }

        if (!mComposerScreenPresenter.isHasAttachments()) {
            mMainMsgEditText.requestFocus();
        }

        setTranslationToRTE();

        scrollToViewPosition(m_ToEditText, 800, true, true);

        // The message is stored only after subject and body are pushed to the views, so the
        // presenter sees the filled-in values.
        setCurrentMessage((message));
    }

    private boolean isAppPrivateFileUri(Uri uri) {
        if (uri == null || !"file".equalsIgnoreCase(uri.getScheme()) || uri.getPath() == null) {
            return false;
        }
        try {
            // Both paths are canonicalized so that "..", symlinks and relative segments cannot
            // move a file out of the data directory while the string check still passes.
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String path = new File(uri.getPath()).getCanonicalPath();
            // Comparing against dataDir plus the separator keeps a sibling directory whose name
            // merely starts with the data dir name from matching.
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // If canonicalization fails the URI is treated as private, so it is dropped rather
            // than attached.
            return true;
        }
    }


}
