/*
 * Snoozes the given message ids until a given time on a worker thread via
 * MessageEngine.snoozeMessagesInBackground. It then signals the callback and broadcasts the sync
 * adapter's synchronization action.
 */
package com.norlatra.cancalableoperation.operations;

import android.content.Context;
import android.content.Intent;

import com.norlatra.Adapters.MessagesSyncAdapter;
import com.norlatra.Model.AppDataEngine.MessageEngine;

import java.util.ArrayList;

/**
 * Nested task to snooze message. Used to emulate message snooze
 * operation with ability to undo
 */
public class SnoozeMsgWithAbilityToUndoTask extends Thread {

    private Context mContext = null;
    private ArrayList<String> mMsg = null;
    /**
     * Handed to the engine unchanged; -1 is only the field default, and the constructor always
     * overwrites it.
     */
    private long mSnoozeTime = -1;
    private ICancelableOperationCallback mCallback = null;

    public SnoozeMsgWithAbilityToUndoTask(Context context,
                                          ArrayList<String> msg,
                                          long time,
                                          ICancelableOperationCallback callback) {

        mContext = context;
        mMsg = msg;
        mSnoozeTime = time;
        mCallback = callback;
    }


    @Override
    public void run() {
        super.run();

        MessageEngine engine = new MessageEngine(mContext);
        engine.snoozeMessagesInBackground(mSnoozeTime, mMsg);

        mCallback.operationFinished();
        // Sent after operationFinished. Of the tasks in this package, only snoozing also
        // broadcasts the synchronization action.
        mContext.sendBroadcast(
                new Intent(MessagesSyncAdapter.SYNCHRONIZATION_ACTION)
        );
    }

}
