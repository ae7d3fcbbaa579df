/*
 * Unsnoozes messages on a worker thread. Each stored id is resolved to a cached Message through
 * MessageEngine.getCashedMessageById, the resulting list goes to unSnoozeMessagesInBackground, and
 * operationFinished follows.
 */
package com.norlatra.cancalableoperation.operations;

import android.content.Context;

import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Message;
import com.norlatra.utils.Log;

import java.util.ArrayList;

/**
 * Nested task to unsnooze message. Used to emulate message unsnooze
 * operation with ability to undo
 */
public class UnSnoozeMsgWithAbilityToUndoTask extends Thread {

    private Context mContext = null;
    private ArrayList<String> mMsg = null;
    private ICancelableOperationCallback mCallback = null;


    public UnSnoozeMsgWithAbilityToUndoTask(Context context,
                                            ArrayList<String> msg,
                                            ICancelableOperationCallback callback) {

        mContext = context;
        mMsg = msg;
        mCallback = callback;
    }


    @Override
    public void run() {
        super.run();

        Log.d("UnSnoozeMsgWithAbilityToUndoTask", "UnSnoozeMsgWithAbilityToUndoTask");

        MessageEngine engine = new MessageEngine(mContext);
        // Unlike the snooze task, the engine call here takes Message objects rather than ids,
        // which is why this conversion is needed.
        ArrayList<Message> msgs = new ArrayList<Message>();
        // The result keeps input order with one entry per id, so a repeated id yields the same
        // message twice, and whatever the lookup returns is added as is.
        for(String msgId : mMsg) {
            Message msg = engine.getCashedMessageById(msgId);
            msgs.add(msg);
        }

        engine.unSnoozeMessagesInBackground(msgs);

        mCallback.operationFinished();
    }

}
