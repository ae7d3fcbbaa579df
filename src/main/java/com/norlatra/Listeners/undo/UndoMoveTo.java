/*
 * Undo handler for a move to another folder: a click cancels the pending operation by stored id,
 * hides the undo bar and calls the message engine with false for the stored Folder and checked
 * messages. It then refreshes the title, count and items and clears the presenter's deleted items.
 */
package com.norlatra.Listeners.undo;

import android.view.View;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Folder;
import com.norlatra.Model.Message;
import com.norlatra.ShowUndoDelegate;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.cancalableoperation.CancelableOperationsService;
import com.norlatra.mvp.main_screen.IMainScreenPresenter;

import java.util.ArrayList;

public class UndoMoveTo implements View.OnClickListener {

    private long mMoveToOperationId;
    private IMainScreenPresenter mMainScreenPresenter;
    private Folder mCurrentFolder;
    private ArrayList<Message> mArrCheckedMessages;
    private ShowUndoDelegate mShowUndoDelegate;

    public UndoMoveTo(long mMoveToOperationId, IMainScreenPresenter mMainScreenPresenter, Folder mCurrentFolder,
                      ArrayList<Message> mArrCheckedMessages, ShowUndoDelegate mShowUndoDelegate) {
        this.mMoveToOperationId = mMoveToOperationId;
        this.mMainScreenPresenter = mMainScreenPresenter;
        this.mCurrentFolder = mCurrentFolder;
        this.mArrCheckedMessages = mArrCheckedMessages;
        this.mShowUndoDelegate = mShowUndoDelegate;
    }

    @Override
    public void onClick(View v) {
        Utils.getServiceForApi(CancelableOperationsService.createCancelOperationIntent(mMoveToOperationId));
        mShowUndoDelegate.hideUndoView();
        // The engine receives the whole checked list at once, as an array sized exactly to the
        // list.
        new MessageEngine(Mail2WorldApplication.getAppContext())
                .setMessageInMovingProcessAndUpdateCounters(Mail2WorldApplication.getAppContext(),
                        false, mCurrentFolder,
                        mArrCheckedMessages.toArray(new Message[mArrCheckedMessages.size()]));
        // These presenter calls come after the engine call, so the title, count and list are
        // rebuilt afterwards; clearDeletedItems is called last.
        mMainScreenPresenter.updateTitleAndCount();
        mMainScreenPresenter.reloadItems();
        mMainScreenPresenter.clearDeletedItems();
    }
}
