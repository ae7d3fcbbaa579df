/*
 * Static converters that turn Gson network models into the app's Message, Account, Attachment and
 * Folder objects. Each call builds a fresh target object, copies selected fields across and
 * returns it; the class keeps no state, so calls can come in any order. Some conversions normalise
 * values on the way: toFolder, the InitialAttach overload and the ResMessage overload lowercase
 * IDs, and the InitialAttach overload also unescapes its URLs and scales its size by 1024. Only
 * the ResMessage overload checks its argument for null; the others dereference it at once.
 */
package com.norlatra.retrofitHelper;

import com.norlatra.Model.Account;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.Folder;
import com.norlatra.Model.Message;
import com.norlatra.retrofitHelper.netModel.allAccountMode.Quotas;
import com.norlatra.retrofitHelper.netModel.attachmentsModel.File;
import com.norlatra.retrofitHelper.netModel.folderModel.FolderDetail;
import com.norlatra.retrofitHelper.netModel.messageModel.InitialAttach;
import com.norlatra.retrofitHelper.netModel.messageModel.ResMessage;
import com.norlatra.retrofitHelper.netModel.synchModel.InitialMessage;

import org.apache.commons.lang3.StringEscapeUtils;

public class NetworkModelConverter {

    /**
     * Copies a synced message field by field, passing each value through as received.
     */
    public static Message toMessage(InitialMessage initialMessage) {
        Message message = new Message();

        message.setMessageId(initialMessage.getId());
        message.setMsgFolderId(initialMessage.getMwFolderid());
        message.setSummary(initialMessage.getSummary());
        message.setContent(initialMessage.getContent());
        message.setFromName(initialMessage.getMwFrom());
        message.setFromEmail(initialMessage.getMwFromemail());
        message.setToEmail(initialMessage.getMwTo());
        message.setCC(initialMessage.getCc());
        message.setBCC(initialMessage.getBcc());
        message.setSubject(initialMessage.getTitle());
        message.setPartBodyText(initialMessage.getMwSnippet());
        message.setIsRead(initialMessage.getMwRead());
        message.setIsReplied(initialMessage.getMwReply());
        message.setIsForwarded(initialMessage.getMwForward());
        message.setIsFollowuped(initialMessage.getMwFollowup());
        message.setHasAttachment(initialMessage.getMwAttachment());
        message.setDateIssued(initialMessage.getIssued());
        message.setDateUpdated(initialMessage.getUpdated());
        message.setDateReceived(initialMessage.getMwReceived());
        message.setPriority(initialMessage.getMwPriority());
        message.setColorFlag(initialMessage.getMwColorflag());
        message.setColorCode(initialMessage.getMwColorcode());
        message.setLength(initialMessage.getMwLength());
        message.setClientMessageId(initialMessage.getClientMessageId());
        // The snoozed date starts from the same getMwReceived value that sets the received date
        // above.
        message.setDateSnoozed(initialMessage.getMwReceived());
        return message;
    }

    /**
     * Mail figures feed the mailbox quota and usage, and drive figures feed the file quota and
     * usage; getMail() and getDrive() must both return non-null objects or this throws.
     */
    public static Account toAccount(Quotas quotas) {
        Account account = new Account();

        account.setMailboxQuota(quotas.getMail().getQuota());
        account.setMailboxUsed(quotas.getMail().getUsed());
        account.setFileQuota(quotas.getDrive().getQuota());
        account.setFileUsed(quotas.getDrive().getUsed());
        return account;
    }

    /**
     * Copies the file ID, thumbnail URL and download URL as given, without the lowercasing or HTML
     * unescaping that the InitialAttach overload applies.
     */
    public static Attachment toAttachment(File file) {
        Attachment attachment = new Attachment();
        attachment.setServerId(file.getFileID());
        attachment.setThumbnailUrl(file.getThumbURL());
        attachment.setLink(file.getDownloadURL());
        return attachment;
    }

    public static Folder toFolder(FolderDetail detail) {
        Folder folder = new Folder();

        folder.setFolderName(detail.getFolderName());
        // Folder IDs are stored lowercased, e.g. "AB12" becomes "ab12"; a null folder ID throws a
        // NullPointerException here.
        folder.setFolderId(detail.getFolderID().toLowerCase());
        folder.setCreateDate(detail.getCreateDate());
        folder.setMessageCount(detail.getMessageCount());
        folder.setNewMessageCount(detail.getNewMessageCount());
        return folder;
    }

    public static Attachment toAttachment(InitialAttach attach) {
        Attachment attachment = new Attachment();
        // Lowercased like the folder and message IDs; a null ID throws here.
        attachment.setServerId(attach.getId().toLowerCase());
        // Summary and content arrive HTML-escaped, so unescapeHtml4 turns "&amp;" back into "&"
        // before the URLs are stored.
        attachment.setThumbnailUrl(StringEscapeUtils.unescapeHtml4(attach.getSummary()));
        attachment.setLink(StringEscapeUtils.unescapeHtml4(attach.getContent()));
        attachment.setMimeType(attach.getMwContenttype());
        attachment.setOriginalFileName(attach.getTitle());
        // The size is multiplied by 1024 before it is stored, e.g. 3 becomes 3072; the long
        // literal keeps the product in long arithmetic, so an int size cannot wrap.
        attachment.setSize(attach.getMwSize() * 1024L);
        return attachment;
    }

    public static Message toMessage(ResMessage resMessage) {
        Message message = new Message();
        // Null input yields an empty Message instead of throwing.
        if (resMessage == null) return message;

        String id = resMessage.getMessageId();
        String clientId = resMessage.getClientMessageId();
        // Each ID is lowercased only when present, e.g. "Ab12" becomes "ab12"; a null ID leaves
        // that property unset on the returned Message.
        if (id != null) message.setMessageId(id.toLowerCase());
        if (clientId != null) message.setClientMessageId(clientId.toLowerCase());
        return message;
    }


}
