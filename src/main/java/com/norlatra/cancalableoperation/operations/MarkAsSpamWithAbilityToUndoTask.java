package com.norlatra.cancalableoperation.operations;

import android.content.Context;

import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.R;
import com.norlatra.utils.Log;

import java.util.ArrayList;

/**
 * Nested thread class to mark mails as spam via @moveToMultipleMessageInBackground() in Message
 * engine. Used by mark as spam operation with ability to undo.
 *
 */
public class MarkAsSpamWithAbilityToUndoTask extends Thread {

    private Context m_Context = null;
    private ArrayList<String> m_arrMsgIds = null;
    private ArrayList<String> m_arrMsgIdsFromSent = null;
    private String m_strOrigFolderId = "";
    private ICancelableOperationCallback mCallback = null;

    public MarkAsSpamWithAbilityToUndoTask(Context context, String origFolderId, ArrayList<String> messagesIds, ArrayList<String> sentMessagesIds, ICancelableOperationCallback callback) {

        mCallback = callback;
        m_Context = context;
        m_arrMsgIds = messagesIds;
        m_arrMsgIdsFromSent = sentMessagesIds;
        m_strOrigFolderId = origFolderId;
    }


    @Override
    public void run() {
        // This log line dereferences the id list first, so a null list fails here, before any
        // move.
        Log.d("senders", "Message list : " + m_arrMsgIds.toString());
        super.run();

        // When the move fails, no toast is shown, but operationFinished still runs.
        boolean bReturned = false;
        MessageEngine messages_engine = new MessageEngine(m_Context);

        // The destination is this fixed folder id, and the second argument is where the messages
        // came from.
        String strJunkFolderId = "Junk Mail";

        // Sent-folder ids go to the engine separately from the main id list.
        bReturned =
            messages_engine.moveToMultipleMessageInBackground(
                strJunkFolderId,
                m_strOrigFolderId,
                m_arrMsgIds,
                /*sentMessagesIds*/m_arrMsgIdsFromSent
            );

        // Toast message should be launched in UI thread, so just emit signal with resource ID
        if(bReturned) {
            int nToastMsgId = -1;

            // The plural "senders blocked" text needs more than one message and an engine that did
            // not flag a lone sender. For example, three messages from one sender get the singular
            // text.
            if(m_arrMsgIds.size() > 1 && !messages_engine.isLoneSender){
                nToastMsgId = R.string.toast_marked_spam_senders_blocked;
            } else {
                nToastMsgId = R.string.toast_marked_spam_sender_blocked;
            }
            mCallback.showToast(nToastMsgId);
        }

        mCallback.operationFinished();
    }
}
