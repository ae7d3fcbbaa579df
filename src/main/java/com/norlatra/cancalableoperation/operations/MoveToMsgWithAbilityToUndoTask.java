/*
 * Moves a set of messages between two folders on a worker thread and reports the result through
 * the callback. run() turns both folder ids into Folder objects via MailboxEngine. It then calls
 * MessageEngine.moveToMultipleMessageInBackground for the current account with an empty list of
 * sent-message ids. Next it picks a toast string from the folder names and the move result, and
 * finally signals operationFinished.
 */
package com.norlatra.cancalableoperation.operations;

import android.content.Context;

import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Folder;
import com.norlatra.R;

import java.util.ArrayList;

/**
 * Nested thread class to call @moveToMultipleMessageInBackground() in Message engine. Used by
 * move operation with ability to undo.
 *
 */
public class MoveToMsgWithAbilityToUndoTask extends Thread {

    private Context mContext = null;
    private ArrayList<String> mMsgIds = null;
    private String mMoveToFolderId = "";
    private String mOriginalFolderId = "";
    private ICancelableOperationCallback mCallback = null;


    /**
     * folderId is the destination and origFolderId the source; both are looked up as folders only
     * when run() executes, not here.
     */
    public MoveToMsgWithAbilityToUndoTask(Context context, final String folderId, String origFolderId, final ArrayList<String> msgIds, final ICancelableOperationCallback callback) {

        mCallback = callback;
        mContext = context;
        mMsgIds = msgIds;
        mMoveToFolderId = folderId;
        mOriginalFolderId = origFolderId;
    }
    

    @Override
    public void run() {
        super.run();

        MailboxEngine mailbox_engine = new MailboxEngine(mContext);
        // Both lookups happen before the move, so the folder names used for the toast come from
        // the folders as they were when the task started.
        Folder moveToFolder = mailbox_engine.getFolderById(mMoveToFolderId);
        Folder originalFolder = mailbox_engine.getFolderById(mOriginalFolderId);

        AccountEngine account_engine = new AccountEngine();

        MessageEngine messages_engine = new MessageEngine(mContext);
        // The destination is passed as the resolved folder's id, while the source is passed as the
        // stored id unchanged.
        boolean bReturned =
                messages_engine.moveToMultipleMessageInBackground(
                        account_engine.getCurrentAccount(),
                        moveToFolder.getFolderId(),
                        mOriginalFolderId,
                        mMsgIds,
                        new ArrayList<String>());

        // Toast message should be launched in UI thread, so just emit signal with resource ID
        showToast(moveToFolder, originalFolder, messages_engine.isLoneSender, bReturned);

        mCallback.operationFinished();
    }



    /**
     * Only two cases raise a toast. A destination named "Junk Mail" gives a spam toast, for
     * success or failure. A source named "Junk Mail" gives the not-spam toast whatever isMsgMoved
     * is. Any other move shows no toast, and the destination check wins if both names match.
     */
    private void showToast(Folder moveToFolder, Folder originalFolder, boolean isLoneSender, boolean isMsgMoved) {
        // Toast message should be launched in UI thread, so just emit signal with resource ID
        if (moveToFolder.getFolderName().equals("Junk Mail")) {
            mCallback.showToast(getToastMessageIfMoveToSpamFolder(isMsgMoved, mMsgIds, isLoneSender));
        } else if (originalFolder.getFolderName().equals("Junk Mail")) {
            mCallback.showToast(R.string.toast_reported_as_not_spam);
        }
    }


    /**
     * Example: three ids moved with isLoneSender false give the plural senders-blocked string. One
     * id, or several from a lone sender, give the singular string. A failed move gives the failure
     * string whatever the count.
     */
    private int getToastMessageIfMoveToSpamFolder(boolean isMsgMoved, ArrayList<String> msg, boolean isLoneSender) {
        if (isMsgMoved) {
            if (msg.size() > 1 && !isLoneSender) {
                return R.string.toast_marked_spam_senders_blocked;
            } else {
                return R.string.toast_marked_spam_sender_blocked;
            }
        } else {
            return R.string.toast_marked_spam_failed;
        }
    }

}
