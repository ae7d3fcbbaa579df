/*
 * Undo click handler for a reply: it saves the queued message as a draft through the shared send
 * queue, then passes the stored mRepliedMsgId to the presenter to undo the send.
 */
package com.norlatra.Listeners.undo;

import android.view.View;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.mvp.main_screen.IMainScreenPresenter;

public class UndoSendReply implements View.OnClickListener {

    private IMainScreenPresenter mMainScreenPresenter;
    private String mRepliedMsgId;

    public UndoSendReply(IMainScreenPresenter mainScreenPresenter, String repliedMsgId) {
        this.mMainScreenPresenter = mainScreenPresenter;
        this.mRepliedMsgId = repliedMsgId;
    }

    @Override
    public void onClick(View v) {
        Mail2WorldApplication.getSendMessageQueue().undoSendSaveMessageAsDraft();
        mMainScreenPresenter.undoSendAndChangeRepliedMsgValue(mRepliedMsgId);
    }
}
