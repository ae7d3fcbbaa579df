package com.norlatra.sendmessage;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

/**
 * Runs send operations on its own background thread, holding each one back so the last queued send
 * can be undone or sent early.
 */
public class SendMessageQueue {

    public static final String TAG = SendMessageQueue.class.getName();
    private final Handler mHandler;
    private CancelableSendOperation mLastRunnable;
    private int DELAY_BEFORE_SEND_MESSAGE = 10000; // 10 seconds wait until user can cancel send mail

    public SendMessageQueue() {
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * Posts the send operation to run after the given delay, so it can still be undone meanwhile.
     * @param runnable - send operation
     * @param delayTime - delay in milliseconds
     */
    public void use(CancelableSendOperation runnable, int delayTime) {
        // Only the most recent operation is kept, so undo and send-now act on that one alone.
        mLastRunnable = runnable;
        DELAY_BEFORE_SEND_MESSAGE = delayTime;
        mHandler.postAtTime(runnable, runnable, SystemClock.uptimeMillis() + delayTime);
    }

    /**
     * Runs the given runnable at the front of the queue, without delay.
     * @param runnable - runnable to run
     */
    public void useImmediately(Runnable runnable) {
        mHandler.postAtFrontOfQueue(runnable);
    }

    /**
     * User clicked cancel while sending message, stop Send message and run SaveMessageToDraft runnable.
     */
    public void undoSendSaveMessageAsDraft(){
        if (mHandler != null) {
            // Removing the callback stops the send only if it has not started yet.
            mHandler.removeCallbacks(mLastRunnable);
        }
        // The draft save goes to the front of the queue so it runs before any other waiting work.
        useImmediately(new SaveMessageToDraft(mLastRunnable.getMessage(), mLastRunnable.getArrAttachedFiles(), mLastRunnable.getArrOrigAttachments(), mLastRunnable.getArrM2WDriveAttachments()));
    }

    /**
     * Drops the pending delay of the last queued send operation and runs it right away.
     */
    public void SendMessageImmediatly() {
        if (mHandler != null && mLastRunnable != null && mHandler.hasMessages(0, mLastRunnable)) {
            mHandler.removeCallbacks(mLastRunnable);
            // The removed operation is posted again at the front, so it runs once with no delay.
            useImmediately(mLastRunnable);
        }
    }
}
