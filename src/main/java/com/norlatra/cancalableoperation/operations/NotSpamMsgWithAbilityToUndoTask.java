/*
 * Moves messages from "Junk Mail" back to "Inbox" on a worker thread, with folder names used as
 * ids and an empty sent-message list. It shows the safe-list toast only when MessageEngine reports
 * success, then signals operationFinished.
 */
package com.norlatra.cancalableoperation.operations;

import android.content.Context;

import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.R;

import java.util.ArrayList;

/**
 * Nested thread class to call @moveToMultipleMessageInBackground() in Message engine. Used by
 * not spam operation with ability to undo.
 *
 */
public class NotSpamMsgWithAbilityToUndoTask extends Thread {

    private Context mContext = null;
    private ArrayList<String> mMsgIds = null;
    private ICancelableOperationCallback mCallback = null;


    public NotSpamMsgWithAbilityToUndoTask(Context context, final ArrayList<String> msgIds, final ICancelableOperationCallback callback) {
        mCallback = callback;
        mContext = context;
        mMsgIds = msgIds;
    }


    @Override
    public void run() {
        super.run();

        MessageEngine messages_engine = new MessageEngine(mContext);
        // Arguments are destination first and source second, the same order the other move tasks
        // in this package use.
        boolean bReturned = messages_engine.moveToMultipleMessageInBackground("Inbox", "Junk Mail", mMsgIds, new ArrayList<String>());

        if(bReturned) {
            mCallback.showToast(R.string.toast_moved_inbox_sender_safe_list);
        }

        // Reached whether or not the move succeeded, so the caller learns the task ended in both
        // cases.
        mCallback.operationFinished();
    }



}
