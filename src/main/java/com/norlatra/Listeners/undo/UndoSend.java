/*
 * Undo-send click handler that asks the shared send queue to save the pending message as a draft,
 * hides the undo view, and then shows the draft-saved toast.
 */
package com.norlatra.Listeners.undo;

import android.view.View;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.R;
import com.norlatra.mvp.main_screen.IMainScreenView;

public class UndoSend implements View.OnClickListener {
    private IMainScreenView mCallback;

    public UndoSend(IMainScreenView callback) {
        this.mCallback = callback;
    }

    @Override
    public void onClick(View v) {
        Mail2WorldApplication.getSendMessageQueue().undoSendSaveMessageAsDraft();
        mCallback.hideUndoView();
        mCallback.showToast(R.string.toast_draft_saved, 0);
    }
}
