/*
 * Undo handler for a delete: a click cancels the pending operation by id, hides the undo bar,
 * restores the checked messages, then refreshes the title, count and item list. All constructor
 * values are kept and reused on each click.
 */
package com.norlatra.Listeners.undo;

import android.view.View;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Message;
import com.norlatra.ShowUndoDelegate;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.cancalableoperation.CancelableOperationsService;
import com.norlatra.mvp.main_screen.IMainScreenPresenter;

import java.util.ArrayList;

public class UndoDeleteTo implements View.OnClickListener {

    private long mMoveToOperationId;
    private IMainScreenPresenter mMainScreenPresenter;
    private String mCurrentFolder;
    private ArrayList<Message> mArrCheckedMessages;
    private ShowUndoDelegate mShowUndoDelegate;

    public UndoDeleteTo(long mMoveToOperationId, IMainScreenPresenter mMainScreenPresenter, String mCurrentFolder,
                        ArrayList<Message> mArrCheckedMessages, ShowUndoDelegate mShowUndoDelegate) {
        this.mMoveToOperationId = mMoveToOperationId;
        this.mMainScreenPresenter = mMainScreenPresenter;
        this.mCurrentFolder = mCurrentFolder;
        this.mArrCheckedMessages = mArrCheckedMessages;
        this.mShowUndoDelegate = mShowUndoDelegate;
    }

    @Override
    public void onClick(View v) {
        // Hands the service helper a cancel intent built from the stored operation id before any
        // local state is rolled back.
        Utils.getServiceForApi(CancelableOperationsService.createCancelOperationIntent(mMoveToOperationId));
        mShowUndoDelegate.hideUndoView();
        // mCurrentFolder must be non-null because equals is called on it; for the "Snooze" folder
        // the presenter's onRemoveChecked replaces the message-engine call.
        if (!mCurrentFolder.equals("Snooze")) {
            new MessageEngine(Mail2WorldApplication.getAppContext())
                    .setMovingToSystemFolderAndUpdateCounters(Mail2WorldApplication.getAppContext(), mCurrentFolder,
                            mArrCheckedMessages.toArray(new Message[mArrCheckedMessages.size()]));
        } else {
            mMainScreenPresenter.onRemoveChecked();
        }
        // Runs on both branches, after the rollback, so the title, count and list are rebuilt from
        // the restored state.
        mMainScreenPresenter.updateTitleAndCount();
        mMainScreenPresenter.reloadItems();
    }
}
