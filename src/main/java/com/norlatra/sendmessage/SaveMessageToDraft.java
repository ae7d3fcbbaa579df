/*
 * Moves a message into its member's drafts folder and saves it to the server, using the
 * attachment-aware save when any of the three attachment lists is non-null and non-empty. Unlike
 * the send operation, it resolves the account from the message's member id rather than from its
 * sender address.
 */
package com.norlatra.sendmessage;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.Folder;
import com.norlatra.Model.Message;

import java.util.List;

/**
 * Runnable for saving messages to Draft folder when user clicked on undo button (when using cancelable send/batch send feature)
 */
public class SaveMessageToDraft implements Runnable {
    private Message mMessage;
    private List<Attachment> mArrAttachedFiles = null;
    private List<Attachment> mArrOrigAttachments = null;
    private List<Attachment> mArrM2WDriveAttachments = null;

    public SaveMessageToDraft(Message message, List<Attachment> arrAttachedFiles, List<Attachment> arrOrigAttachments, List<Attachment> arDriveAttachments) {
        this.mMessage = message;
        this.mArrAttachedFiles = arrAttachedFiles;
        this.mArrOrigAttachments = arrOrigAttachments;
        this.mArrM2WDriveAttachments = arDriveAttachments;
    }

    @Override
    public void run() {
        MessageEngine messageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());
        MailboxEngine mailboxEngine = new MailboxEngine(Mail2WorldApplication.getAppContext());
        Account account = new AccountEngine().getAccountByMemberId(mMessage.getMemberId());
        Folder draftFolder = mailboxEngine.getDraftsFolderByMemberId(Mail2WorldApplication.getAppContext(), mMessage.getMemberId());
        // Only the folder id is changed here, and the folder name is left as the message already
        // holds it.
        mMessage.setMsgFolderId(draftFolder.getFolderId());
        // Because && binds tighter than ||, each list is checked for null and emptiness on its
        // own. For example, attached files null, drive list empty and one original attachment
        // still takes this branch.
        if (mArrAttachedFiles != null && !mArrAttachedFiles.isEmpty() || mArrM2WDriveAttachments != null && !mArrM2WDriveAttachments.isEmpty() || mArrOrigAttachments != null && !mArrOrigAttachments.isEmpty()) { // For draft messages with attachments
            messageEngine.saveDraftWithAttachmentsToServer(Mail2WorldApplication.getAppContext(), account, mMessage, "", mArrAttachedFiles, mArrOrigAttachments, mArrM2WDriveAttachments);
        } else {
            messageEngine.saveDraftToServer(Mail2WorldApplication.getAppContext(), account, mMessage, "");
        }
    }
}
