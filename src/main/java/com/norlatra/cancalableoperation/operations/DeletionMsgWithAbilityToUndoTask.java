/*
 * Runs a message deletion on its own thread: the ids given at construction go to
 * MessageEngine.deleteMessagesInBackground as an array, and then the callback's operationFinished
 * is called.
 */
package com.norlatra.cancalableoperation.operations;

import android.content.Context;

import com.norlatra.Model.AppDataEngine.MessageEngine;

import java.util.ArrayList;

/**
 * Nested thread class to call @deleteMessagesInBackground() in Message engine. Used by
 * deletion operation with ability to undo.
 *
 */
public class DeletionMsgWithAbilityToUndoTask  extends Thread {

    private Context mContext = null;
    private ArrayList<String> mMsgIds = null;
    private ICancelableOperationCallback mCallback = null;

    public DeletionMsgWithAbilityToUndoTask(Context context, ArrayList<String> messageIds, ICancelableOperationCallback callback) {
        mContext = context;
        mMsgIds = messageIds;
        mCallback = callback;
    }


    @Override
    public void run() {
        super.run();

        MessageEngine messages_engine = new MessageEngine(mContext);
        // toArray(new String[0]) makes the list allocate a String[] of its own size, so an empty
        // list becomes an empty array.
        messages_engine.deleteMessagesInBackground(mMsgIds.toArray(new String[0]));

        // Runs on this worker thread once the delete call returns, so the callback must move any
        // UI work to the main thread itself.
        mCallback.operationFinished();
    }
}
