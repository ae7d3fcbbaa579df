package com.norlatra.Fragments;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import com.norlatra.Adapters.ListOfAttachmentsAdapter;
import com.norlatra.CustomViews.CustomWebView;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.DisplayModel.SideMenuItem;
import com.norlatra.Model.Folder;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.AttachmentHelper;
import com.norlatra.ToolsAndConstants.PrintMessageHelper;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.callback.IBlockMultipleSenderCallback;
import com.norlatra.callback.IHeadedMessageDetailActivityCallback;
import com.norlatra.callback.IUnblockMultipleSenderCallback;
import com.norlatra.callback.StubHeadedMessageDetailActivityCallback;
import com.norlatra.callback.contacts_autocomplete_view.ITokenCompleteCallback;
import com.norlatra.cancalableoperation.CancelableOperationsService;
import com.norlatra.mvp.pagemessagedetailscreen.IPageMessageDetailsPresenter;
import com.norlatra.mvp.pagemessagedetailscreen.IPageMessageDetailsView;
import com.norlatra.utils.Log;

import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;

public class PageMessageDetailsFragment extends Fragment implements View.OnClickListener, IBlockMultipleSenderCallback, IUnblockMultipleSenderCallback, ITokenCompleteCallback, IPageMessageDetailsView {
    private IPageMessageDetailsPresenter mPresenter;
    private View m_rootView = null;
    private CustomWebView m_ContentWebView = null;
    private ListOfAttachmentsAdapter m_ListOfAttachmentsAdapter = null;
    private Folder m_currentFolder = null;
    private PrintJob m_PrintJob = null;
    private IHeadedMessageDetailActivityCallback mHeaderMessageDetailsActivityCallback = new StubHeadedMessageDetailActivityCallback();

    public void onNotSpamAction() {
        MailboxEngine folderEngine = new MailboxEngine(getContext());
        MessageEngine messageEngine = new MessageEngine(getContext());
        long currentMemberId = mPresenter.getCurrentMessage().getMemberId();
        Account account = new AccountEngine().getAccountByMemberId(currentMemberId);
        // This assumes the message's member has an account and an inbox. A null from either lookup
        // throws here.
        Folder moveToFolder = folderEngine.getInboxFolderByMemberId(getContext(), account.getMemberId());

        // Nothing is done when the message is already in the inbox.
        if (mPresenter.getCurrentMessage().getMsgFolderId().equals(moveToFolder.getFolderId())) {
            return;
        }
        String lastFolderId = mPresenter.getCurrentMessage().getMsgFolderId();
        // Search results are marked differently from folder messages. Only the folder path also
        // updates the folder counters.
        if (mHeaderMessageDetailsActivityCallback.getIsSearchMessage()) {
            messageEngine.setSearchMessageInMovingProcess(getContext(), moveToFolder, mPresenter.getCurrentMessage());
        } else {
            messageEngine.setMessageInMovingProcessAndUpdateCounters(getContext(), true, moveToFolder, mPresenter.getCurrentMessage());
        }
        // The current time in milliseconds serves as the operation id that links the service
        // request with undo.
        long operationId = System.currentTimeMillis();
        Intent intentMovingMessages = new Intent(getContext(), CancelableOperationsService.class);
        // Action type 5 is passed both to the service and to finishedDeletion. Both must stay the
        // same.
        intentMovingMessages.putExtra("KEY_INT_TYPE_ACTION", 5);
        intentMovingMessages.putExtra("KEY_LONG_OPERATION_ID", operationId);
        intentMovingMessages.putExtra("KEY_STR_FOLDER_ID", moveToFolder.getFolderId());
        ArrayList<String> idsMessages = new ArrayList<>();
        idsMessages.add(mPresenter.getCurrentMessage().getMessageId());
        intentMovingMessages.putStringArrayListExtra("KEY_LIST_OF_MSG_IDS", idsMessages);

        // The id is captured here to pick the next message to auto-advance to after this one
        // leaves the list.
        String idMessageForAutoAdvance = mPresenter.getCurrentMessage().getMessageId();
        // The serialized message is kept as undo data. It is captured before the move takes
        // effect.
        String dataUndo = mPresenter.getCurrentMessage().serialize().toString();
        finishedDeletion(getAutoAdvance(idMessageForAutoAdvance), dataUndo, operationId, lastFolderId,
                intentMovingMessages, idMessageForAutoAdvance, 5);
    }

    public void shareMessage() {
        Message currentMessage = mPresenter.getCurrentMessage();
        // Sharing needs the downloaded body. Otherwise the user is asked to open the message
        // first.
        if (currentMessage.isContentDownloaded()) {
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("text/*");
            intent.putExtra(Intent.EXTRA_SUBJECT, currentMessage.getSubject());
            intent.putExtra(Intent.EXTRA_TEXT, currentMessage.getBodyText());

            // Attachments are added only when their info is known. Files still in state 1 or not
            // on disk are skipped, so the share can contain fewer files than the message has.
            if (currentMessage.getHasAttachment() && currentMessage.getIsAttachmentInfoDownloaded()) {
                ArrayList<Attachment> listOfAttachments = (ArrayList<Attachment>) m_ListOfAttachmentsAdapter.getListOfAttachments();
                ArrayList<Uri> arrayListUriAttachmentFiles = new ArrayList<>();
                for (Attachment attachment : listOfAttachments) {
                    if (attachment.getAttachmentDownloadingState() != 1
                            && AttachmentHelper.isAttachedFileExists(getContext(), currentMessage.getMessageId(), attachment.getOriginalFileName()))
                        arrayListUriAttachmentFiles.add(AttachmentHelper.getUriFromAttachmentFile(getContext(), currentMessage.getMessageId(), attachment.getOriginalFileName()));
                }
                if (arrayListUriAttachmentFiles.size() > 0) {
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayListUriAttachmentFiles);
                }
            }

            // With no app able to handle ACTION_SEND_MULTIPLE, createChooser still launches. This
            // catch covers devices where even that fails.
            try {
                this.startActivity(Intent.createChooser(intent, getString(R.string.chooser_send_mail)));
            } catch (ActivityNotFoundException e) {
                Utils.showToast(getContext(), getString(R.string.toast_no_email_clients), Toast.LENGTH_LONG);
            }

        } else {
            Utils.showToast(getContext(), getString(R.string.toast_read_msg_first), Toast.LENGTH_LONG);
        }
    }


    public void setStarMessage() {
        Account acc = new AccountEngine().getCurrentAccount();
        boolean isImapAccount = false;
        if (acc != null) {
            isImapAccount = acc.getIsIMAPAccount();
        }
        // Non-IMAP is assumed when there is no current account.
        showSekectStarDialog(isImapAccount);
    }

    private void moveToMessage(final ArrayList<SideMenuItem> arrFolders, final int position, boolean isAccette) {
        MessageEngine messageEngine = new MessageEngine(getContext());
        Message currentMessage = mPresenter.getCurrentMessage();
        if (currentMessage == null) {
            return;
        }
        String lastFolderId = currentMessage.getMsgFolderId();
        // An empty folder id yields no folder and the move is dropped below.
        String moveToFolderId = arrFolders.get(position).getExtraData().getString("EXTRA_KEY_FOLDER_ID", "");
        final Folder selectedFolder = new MailboxEngine(getContext()).getFolderById(moveToFolderId);

        if (selectedFolder == null) {
            return;
        }
        // Moving to the same folder is ignored.
        if (mPresenter.getCurrentMessage().getMsgFolderId().equals(selectedFolder.getFolderId())) {
            return;
        }

        // Runs straight away when confirmation is off, or once it has been confirmed (isAccette).
        // Otherwise a dialog is shown first.
        if (!(M2WUserSettingsWrapper.getIsConfBeforeMoving(getContext())) || isAccette) {
            if (mHeaderMessageDetailsActivityCallback.getIsSearchMessage()) {
                messageEngine.setSearchMessageInMovingProcess(getContext(), selectedFolder, mPresenter.getCurrentMessage());
            } else {
                messageEngine.setMessageInMovingProcessAndUpdateCounters(getContext(), true, selectedFolder, mPresenter.getCurrentMessage());
            }
            long operationId = System.currentTimeMillis();
            Intent intentMovingMessages = new Intent(getContext(), CancelableOperationsService.class);
            intentMovingMessages.putExtra("KEY_INT_TYPE_ACTION", 3);
            intentMovingMessages.putExtra("KEY_LONG_OPERATION_ID", operationId);
            intentMovingMessages.putExtra("KEY_STR_FOLDER_ID", selectedFolder.getFolderId());
            intentMovingMessages.putExtra("KEY_STR_ORIGINAL_FOLDER_ID", lastFolderId);
            ArrayList<String> idsMessages = new ArrayList<>();
            idsMessages.add(mPresenter.getCurrentMessage().getMessageId());
            intentMovingMessages.putStringArrayListExtra("KEY_LIST_OF_MSG_IDS", idsMessages);
            // A move to "Junk Mail" also lists the id under the sent-folder key. The match is on
            // the exact English folder name.
            if (selectedFolder.getFolderName().equals("Junk Mail")) {
                ArrayList<String> idsSentMessages = new ArrayList<>();
                idsSentMessages.add(mPresenter.getCurrentMessage().getMessageId());
                intentMovingMessages.putStringArrayListExtra("KEY_LIST_OF_MSG_IDS_IN_SENT_FOLDER", idsSentMessages);
            }

            String idMessageForAutoAdvance = mPresenter.getCurrentMessage().getMessageId();
            String dataUndo = mPresenter.getCurrentMessage().serialize().toString();
            finishedDeletion(getAutoAdvance(idMessageForAutoAdvance), dataUndo, operationId, lastFolderId,
                    intentMovingMessages, idMessageForAutoAdvance, 3);
        } else {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mHeaderMessageDetailsActivityCallback.getCurrentActivity().dismissDialog();
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // After confirmation, Junk and Deleted targets go through the spam and
                        // delete flows. Other folders re-enter this method with isAccette set,
                        // which skips the dialog.
                        if (selectedFolder.getFolderName().equals("Junk Mail")) {
                            onToSpamAction(false);
                        } else if (selectedFolder.getFolderName().equals("Deleted Items")) {
                            mHeaderMessageDetailsActivityCallback.deleteMessage(false);
                        } else {
                            moveToMessage(arrFolders, position, true);
                        }
                    }
                }
            };

            mHeaderMessageDetailsActivityCallback.getCurrentActivity().showSelectableAlert(
                    getString(R.string.mail_settings_confirmation),
                    getString(R.string.dialog_move_this_email),
                    getString(R.string.ok), getString(R.string.cancel_lowercase),
                    listener);
        }
    }


    public void createPrintJob(final PrintManager printManager) {
        final WebView webView = new WebView(getContext());
        // The array is a one-element holder so the anonymous callback can reassign the HTML. The
        // initial body HTML is replaced before it is used.
        final String[] strHtml = {mPresenter.getCurrentMessage().getBodyHTML()};
        // On KITKAT and above the rendered DOM of the visible WebView is printed. Older versions
        // rebuild the page from the stored body HTML through getHtmlForPrinting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // This turns JavaScript on for the visible content WebView as a side effect, because
            // evaluateJavascript needs it.
            m_ContentWebView.getSettings().setJavaScriptEnabled(true);
            m_ContentWebView.evaluateJavascript("(function() { return ('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>'); })();",
                    new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String html) {
                            String unescapeHtml = StringEscapeUtils.unescapeJava(html);
                            // evaluateJavascript hands back the result as a JSON string literal.
                            // After unescaping, the surrounding double quotes are still there, so
                            // the first and last characters are cut off. For example,
                            // "\"<html>..</html>\"" becomes <html>..</html>.
                            String sanitizeHtml = unescapeHtml.substring(1, unescapeHtml.length() - 1);
                            // Hide the on-screen header div in the printed copy. The printed copy
                            // gets its own header table from PrintMessageHelper instead.
                            String document = sanitizeHtml.replace("id=\"div_for_header\"", "id=\"div_for_header\" style=\"display: none;\"");

                            strHtml[0] = document;
                            PrintMessageHelper printMessageHelper = new PrintMessageHelper(mPresenter.getCurrentMessage(), getContext());

                            // Splice the extra-info table right after the opening <body ...> tag:
                            // split on "<body", then split the rest on ">" so that
                            // split_for_table[0] holds the body tag's attributes. If the markup
                            // has no "<body", split[1] throws ArrayIndexOutOfBoundsException.
                            String[] split = strHtml[0].split("<body");
                            strHtml[0] = split[0] + "<body";

                            String[] split_for_table = split[1].split(">");
                            strHtml[0] += split_for_table[0] + ">";

                            strHtml[0] += printMessageHelper.getTableWithAdditionalInfo();

                            // Re-join the remaining pieces, putting back the ">" that split
                            // removed. This adds a trailing ">" after the last piece, and any run
                            // of consecutive ">" collapses, because String.split drops trailing
                            // empty strings.
                            for (int i = 1; i < split_for_table.length; i++) {

                                strHtml[0] += split_for_table[i] + ">";
                            }

                            webView.loadDataWithBaseURL("", strHtml[0], "text/html; charset=UTF-8", null, "");
                            webView.getSettings().setDomStorageEnabled(true);

                            // Printing is only wired up while the fragment is still attached.
                            // getString and getActivity below need a host.
                            if (isAdded()) {
                                webView.setWebViewClient(new WebViewClient() {

                                    public void onPageFinished(WebView view, String url) {
                                        // onPageFinished can fire after the fragment was detached.
                                        // This check avoids getString and getActivity failing on a
                                        // detached fragment.
                                        if (isAdded()) {
                                            super.onPageFinished(view, url);
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                                // Create a print job with name and adapter instance
                                                String jobName = getString(R.string.app_name) + " Document";
                                                PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter(jobName);
                                                // A print job is not started for an activity that is
                                                // finishing.
                                                if (!getActivity().isFinishing()) {
                                                    // The job is kept so its state can be checked later.
                                                    // Each print replaces any previous reference.
                                                    m_PrintJob = printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
                                                }
                                            } else {
                                                // Get a print adapter instance
                                                PrintDocumentAdapter printAdapter = view.createPrintDocumentAdapter();
                                                // Create a print job with name and adapter instance
                                                String jobName = getString(R.string.app_name) + " Document";
                                                m_PrintJob = printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    });
        } else {
            // On versions below KITKAT the print page is rebuilt from the stored body HTML instead
            // of the rendered view.
            webView.loadDataWithBaseURL("", getHtmlForPrinting(mPresenter.getCurrentMessage().getBodyHTML()), "text/html; charset=UTF-8", null, "");
            webView.getSettings().setDomStorageEnabled(true);
            if (isAdded()) {
                webView.setWebViewClient(new WebViewClient() {
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // Get a print adapter instance
                        PrintDocumentAdapter printAdapter = view.createPrintDocumentAdapter();
                        // Create a print job with name and adapter instance
                        String jobName = getString(R.string.app_name) + " Document";
                        m_PrintJob = printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
                    }
                });
            }
        }
    }

    private String getHtmlForPrinting(String htmlBody) {
        Log.d("getHtmlForPrinting", "getHtmlForPrinting 1");
        Log.d("getHtmlForPrinting", "getHtmlForPrinting " + htmlBody);
        StringBuilder sb = new StringBuilder();
        sb.append("<!DOCTYPE html PUBLIC \"-//WAPFORUM//DTD XHTML Mobile 1.0//EN\" \"http://www.wapforum.org/DTD/xhtml-mobile10.dtd\">\n");
        sb.append("<html><head>");
        // With autofit on, the viewport fits the device width and images are capped to the page
        // width. With it off, only the initial scale is fixed.
        if (M2WUserSettingsWrapper.getIsAutofitMessages(getContext())) {
            sb.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">");
            sb.append("<style>img{max-width: 100%; width:auto; height: auto;}</style>");
        } else {
            sb.append("<meta name=\"viewport\" content=\"initial-scale=1\">");
        }
        sb.append("</head><body style=\"padding-left: 0px; padding-right: 0px; margin:0px;\">");
        sb.append("<div id=\"div_for_header\" style=\"background-color:#FF0000;\"></div>");
        sb.append("<div id=\"body_text\" style=\"font-size: 14px !important; color:#757575; word-wrap: break-word; word-break: break-word; overflow-wrap: break-word;\">");
        if (!M2WUserSettingsWrapper.getIsHideQuotedTextMsgPreview(getContext())) {
            // The class is rewritten only on an exact match of this markup, including the spaces
            // around '='. Other spellings are left collapsed.
            htmlBody = htmlBody.replace("<div id=\"m2w_original_1\" class = \"m2whide\">", "<div id=\"m2w_original_1\" class=\"m2wshow\">");
            // Flip the toggle label to match the expanded state. This runs before localisation, so
            // it matches the English text.
            htmlBody = htmlBody.replace(">\u25b8 Show quoted text</div>", ">\u25be Hide quoted text</div>");
        }
        // Localise the toggle labels after the show/hide flip. Running them in the other order
        // would break the English matches above.
        htmlBody = htmlBody.replace("Show quoted text", getContext().getString(R.string.show_quoted_text));
        htmlBody = htmlBody.replace("Hide quoted text", getContext().getString(R.string.hide_quoted_text));
        sb.append(htmlBody);
        sb.append("</div></body></html>");

        String document = sb.toString();

        PrintMessageHelper printMessageHelper = new PrintMessageHelper(mPresenter.getCurrentMessage(), getContext());

        // Same "<body" / ">" splice as in createPrintJob. Here the body tag is always present,
        // because it is written just above.
        String[] split = document.split("<body");
        document = split[0] + "<body";

        String[] split_for_table = split[1].split(">");
        document = document + split_for_table[0] + ">";

        document += printMessageHelper.getTableWithAdditionalInfo();

        for (int i = 1; i < split_for_table.length; i++) {

            document = document + split_for_table[i] + ">";
        }

        return document;
    }

    private void onDownloadAllAttachments() {
        if (mPresenter.getCurrentMessage().getIsAttachmentInfoDownloaded()) {
            Utils.showToast(getContext(), getString(R.string.toast_downloading_all_attachments), Toast.LENGTH_LONG);
            ArrayList<Attachment> listofAttachments = (ArrayList<Attachment>) m_ListOfAttachmentsAdapter.getListOfAttachments();
            for (int i = 0; i < listofAttachments.size(); i++) {
                Attachment currentAttach = listofAttachments.get(i);
                // Attachments in state 1 are skipped, the same state excluded when sharing. This
                // whole step runs only once attachment info is downloaded.
                if (currentAttach.getAttachmentDownloadingState() != 1) {
                    downloadAttach(currentAttach);
                }
            }
        }
    }

    private void onSaveToDrive() {
        ArrayList<Attachment> listOfAttachments = (ArrayList<Attachment>) m_ListOfAttachmentsAdapter.getListOfAttachments();
        final ArrayList<String> arrayListUriAttachmentFiles = new ArrayList<>();
        for (Attachment attachment : listOfAttachments) {
            // Unlike shareMessage, this looks files up by local file name, not by original name.
            if (attachment.getAttachmentDownloadingState() != 1
                    && AttachmentHelper.isAttachedFileExists(getContext(), mPresenter.getCurrentMessage().getMessageId(), attachment.getLocalFileName()))
                arrayListUriAttachmentFiles.add(Uri.fromFile(AttachmentHelper.getAttachmentFile(getContext(), mPresenter.getCurrentMessage().getMessageId(), attachment.getLocalFileName())).toString());
        }
        // At least one downloaded attachment is needed. Otherwise an explanatory alert is shown.
        if (!arrayListUriAttachmentFiles.isEmpty()) {
            uploadFilesToM2WDrive(arrayListUriAttachmentFiles);
        } else {
            mHeaderMessageDetailsActivityCallback.getCurrentActivity().showAlert(getString(R.string.dialog_save_to_drive), getString(R.string.dialog_should_download_one_attachment), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    mHeaderMessageDetailsActivityCallback.getCurrentActivity().dismissDialog();
                }
            }, true);
        }
    }


    private void onShareAttachments() {
        ArrayList<Attachment> listOfAttachments = (ArrayList<Attachment>) m_ListOfAttachmentsAdapter.getListOfAttachments();
        final ArrayList<Uri> arrayListUriAttachmentFiles = new ArrayList<Uri>();
        for (Attachment attachment : listOfAttachments) {
            if (attachment.getAttachmentDownloadingState() != 1
                    && AttachmentHelper.isAttachedFileExists(getContext(), mPresenter.getCurrentMessage().getMessageId(), attachment.getLocalFileName()))
                arrayListUriAttachmentFiles.add(AttachmentHelper.getUriFromAttachmentFile(getContext(), mPresenter.getCurrentMessage().getMessageId(), attachment.getLocalFileName()));
        }
        if (!arrayListUriAttachmentFiles.isEmpty()) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayListUriAttachmentFiles);
            shareIntent.setType("*/*");
            startActivity(Intent.createChooser(shareIntent, getString(R.string.dialog_share_attachments)));
        } else {
            mHeaderMessageDetailsActivityCallback.getCurrentActivity().showAlert(getString(R.string.dialog_share_attachments), getString(R.string.dialog_should_download_one_attachment), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    mHeaderMessageDetailsActivityCallback.getCurrentActivity().dismissDialog();
                }
            }, true);
        }
    }

    public void setRootView(View rootView) {
        m_rootView = rootView;
    }


    public void setTitle() {
        // "--NO_ID--" marks a screen with no real message, so the title is left unchanged.
        if (!mPresenter.getMessageId().equals("--NO_ID--")) {
            if (mPresenter.getCurrentMessage() != null && getContext() != null) {
                String folderName;
                // Snoozed messages show the snooze folder name instead of their real folder.
                if (mPresenter.getCurrentMessage() != null && mPresenter.getCurrentMessage().getIsSnoozed()) {
                    folderName = getString(R.string.folder_snooze);
                } else {
                    folderName = getFolderName();
                }
                mHeaderMessageDetailsActivityCallback.setActionBarTitle(folderName);
            }
        }
    }

    private String getFolderName() {
        String result = "";
        Message currentMessage = mPresenter.getCurrentMessage();
        if (currentMessage == null) {
            return result;
        }

        // The folder is looked up once and cached. A message that changes folder keeps the old
        // name until m_currentFolder is cleared.
        if (this.m_currentFolder == null) {
            MailboxEngine mailboxEngine = new MailboxEngine(getContext());
            this.m_currentFolder = mailboxEngine.getFolderById(mPresenter.getCurrentMessage().getMsgFolderId());
        }
        if (m_currentFolder != null) {
            return MailboxEngine.getDisplayNameForFolder(m_currentFolder, getContext());
        } else {
            return result;
        }

    }


    public void setIfNeedReadStatus() {
        String messageId = mPresenter.getMessageId();
        // The "--NO_ID--" placeholder screen never changes read or snooze state.
        if (messageId.equals("--NO_ID--")) {
            return;
        }
        if (mPresenter.getCurrentMessage() != null) {
            // The snooze timestamp is cleared when the message is no longer snoozed but its
            // snoozed date still differs from its received date.
            if (!mPresenter.getCurrentMessage().getIsSnoozed() &&
                    mPresenter.getCurrentMessage().getDateReceived() != mPresenter.getCurrentMessage().getDateSnoozed()) {
                mPresenter.clearSnoozedTimeshtamp();
            }
            // The message is marked read only when it is currently unread, so repeated calls do no
            // extra work.
            if (!mPresenter.getCurrentMessage().getIsRead()) {
                mPresenter.markAsReadMessage();
            }
        }
    }

}
