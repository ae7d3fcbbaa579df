package com.norlatra.asynctasks;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.norlatra.Model.AppDataEngine.AttachmentEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.AttachmentHelper;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a message by its ID and offers it for sharing through a chooser.
 *
 * @see <p>
 * The message ID should be the unique identifier of the
 * email that has been selected by the user
 * </p>
 */
public class LoadFullMessageDataAsyncTask extends AsyncTask<Void, Void, Message> {

    private static final int INTENT_SHARE = 1300;

    /*
     * The message ID that has been selected by the user
     */
    private String mMessageId;

    /**
     * The values of the context which is being passed
     * from the calling activity
     */
    private Activity mContext;

    /**
     * @param messageId The message Id which is the primary key of  the particular email message
     * @param context   The activity that starts the chooser
     */
    public LoadFullMessageDataAsyncTask(String messageId, Activity context) {
        mMessageId = messageId;
        mContext = context;
    }

    @Override
    protected Message doInBackground(Void... voids) {
        return new MessageDBWrapper().getByID(mMessageId);
    }

    @Override
    protected void onPostExecute(Message resultMessage) {
        // Returns without touching the activity if the task was cancelled.
        if (isCancelled()) {
            return;
        }

        // A null result means the message is no longer stored, so the user gets a toast and no
        // chooser opens.
        if (resultMessage == null) {
            Toast.makeText(mContext, R.string.toast_msg_no_longer_exist_in_folder, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType("text/*");

        if (resultMessage.getCC() != null && !resultMessage.getCC().isEmpty()) {
            if (resultMessage.getCC() != null && !resultMessage.getCC().isEmpty()) {
                String ccArray[] = resultMessage.getCC().split(",");
                for (int i = 0; i < ccArray.length; i++) {
                    String cc = ccArray[i].trim();
                    if (cc.lastIndexOf("<") >= 0 && cc.endsWith(">")) {
                        cc = cc.substring(cc.lastIndexOf("<") + 1,
                                cc.length() - 1);
                    }
                    ccArray[i] = cc;
                }
                shareIntent.putExtra(Intent.EXTRA_CC, ccArray);
            }
        }

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, resultMessage.getSubject());

        shareIntent.putExtra(Intent.EXTRA_TEXT, resultMessage.getBodyText());

        // Attachments are looked up only when the message has them and their info has been
        // downloaded.
        if (resultMessage.getHasAttachment() && resultMessage.getIsAttachmentInfoDownloaded()) {

            List<Attachment> attachmentList = new AttachmentEngine(mContext).getAttachmentsForMessage(mContext, resultMessage.getMessageId());

            ArrayList<Uri> attachmentsUriList = new ArrayList<Uri>();

            for (Attachment attachment : attachmentList) {
                // state 1: attachment is still being downloaded
                if (attachment.getAttachmentDownloadingState() != 1) {
                    // Only attachments whose file is already on disk are shared; the rest are left
                    // out.
                    if (AttachmentHelper.isAttachedFileExists(mContext, resultMessage.getMessageId(), attachment.getOriginalFileName())) {
                        attachmentsUriList.add(AttachmentHelper.getUriFromAttachmentFile(mContext,
                                resultMessage.getMessageId(), attachment.getOriginalFileName()));
                    }
                }

                if (attachmentsUriList.size() > 0) {
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachmentsUriList);
                }
            }
        }


        try {
            // The result comes back to the activity's onActivityResult with request code
            // INTENT_SHARE.
            mContext.startActivityForResult(Intent.createChooser(shareIntent, mContext
                    .getString(R.string.chooser_send_mail)), INTENT_SHARE);
        } catch (ActivityNotFoundException ex) {
            // Shown when no app on the device can handle the chooser intent.
            Utils.showToast(mContext, mContext.getString(R.string.toast_no_email_clients),
                    Toast.LENGTH_LONG);
        }

        // Drops the activity reference once the chooser is started or the toast is shown.
        mContext = null;

    }


}
