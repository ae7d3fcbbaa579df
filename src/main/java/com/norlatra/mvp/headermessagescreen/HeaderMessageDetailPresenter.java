/*
 * Drives the header message screen. It asks the model for quick-reply permissions, the overflow
 * menu and deletions, runs each model Observable on the io scheduler, and passes results to the
 * view on the Android main thread. Its only screen state is the quick-reply flag:
 * initQuickResponse or setIsAllowQuickReplyAndSave set it, and isInQuickReplyMode reads it. The
 * delete and snooze handlers look up the account from the first message of the list and give that
 * message to the view, together with an Intent aimed at CancelableOperationsService.
 */
package com.norlatra.mvp.headermessagescreen;

import android.content.Intent;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.Folder;
import com.norlatra.Model.Message;
import com.norlatra.Model.transmitingdata.QuickReplyPermission;
import com.norlatra.R;
import com.norlatra.cancalableoperation.CancelableOperationsService;
import com.norlatra.utils.Log;

import java.util.ArrayList;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class HeaderMessageDetailPresenter implements IHeaderMessageDetailPresenter {
    private IHeaderMessageDetailModel mModel;
    private IHeaderMessageDetailView mView;
    /**
     * Collects every subscription made through wrapObserverInIOThread.
     */
    private CompositeSubscription mCompositeSubscription;
    private Scheduler mUiThread;
    private Scheduler mIoThread;
    /**
     * Stays false until initQuickResponse's result arrives or setIsAllowQuickReplyAndSave is
     * called.
     */
    private boolean isAllowQuickReply;

    public HeaderMessageDetailPresenter(IHeaderMessageDetailModel model, IHeaderMessageDetailView view) {
        this.mModel = model;
        this.mView = view;
        mUiThread = AndroidSchedulers.mainThread();
        mIoThread = Schedulers.io();
        mCompositeSubscription = new CompositeSubscription();
    }

    @Override
    public void initQuickResponse() {
        // zip pairs one emission from each settings source. QuickReplyPermission takes the reply
        // value first, which is the reverse of zip's order. The view is asked to show quick reply
        // only when it is allowed, and the quick-response permission is passed along.
        wrapObserverInIOThread(Observable.zip(mModel.loadQuickResponsesValue(),
                mModel.loadQuickReplyValue(), (quickReSponseValue, quickReplyValue) -> new QuickReplyPermission(quickReplyValue, quickReSponseValue)),
                quickReplyPermission -> {
            isAllowQuickReply = quickReplyPermission.isQiuckReplyAllow();
                    if (isAllowQuickReply)
                        mView.showQuickReply(quickReplyPermission.isQuickResponseAllow());
        });
    }

    @Override
    public void openShowOverflowMenu(String folderId, boolean isSnoozeable, boolean isAllowedReply, boolean isInQuickReplyMode) {
        wrapObserverInIOThread(mModel.getMenuItems(folderId, isSnoozeable, isAllowedReply, isInQuickReplyMode),
                menuItems -> mView.showOverflowMenu(menuItems));
    }

    @Override
    public boolean isInQuickReplyMode() {
        // Returns the stored permission flag described on the field.
        return isAllowQuickReply;
    }

    /**
     * An error from the model is logged by the error handler and is not passed to
     * onNextAction.
     */
    private <T> void wrapObserverInIOThread(Observable<T> observable, Action1<T> onNextAction) {
        // subscribeOn moves the model work onto io, and observeOn delivers onNext on the main
        // thread so the action can touch the view.
        addSubscription(observable.subscribeOn(mIoThread)
                .observeOn(mUiThread)
                .subscribe(onNextAction, throwable -> Log.e("HeaderMessageDetailPresenter", "Model operation failed", throwable)));
    }

    private void addSubscription(Subscription subscription) {
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void onDelete(ArrayList<Message> messages) {
        Folder mDeletedFolder;
        Folder mOutboxFolder;
        MailboxEngine mailboxEngine = new MailboxEngine(Mail2WorldApplication.getAppContext());
        // An empty list throws at get(0). If no account matches the first message's member id, the
        // method returns without telling the view.
        Account account = new AccountEngine().getAccountByMemberId(messages.get(0).getMemberId());
        if (account == null) {
            return;
        }
        mDeletedFolder = mailboxEngine.getDeletedFolderByMemberId(Mail2WorldApplication.getAppContext(), account.getMemberId());
        mOutboxFolder = mailboxEngine.getOutboxFolderByMemberId(Mail2WorldApplication.getAppContext(), account.getMemberId());
        final String itemMsgFolderId = messages.get(0).getMsgFolderId();
        // Trashes the messages only if both system folders are found and the first message is in
        // neither of them; otherwise it deletes them permanently. For example, a message in Inbox
        // goes to trash with a restore Intent, while a message already in Deleted Items is removed
        // for good.
        if (mDeletedFolder != null && mOutboxFolder != null
                && !mDeletedFolder.getFolderId().equalsIgnoreCase(messages.get(0).getMsgFolderId())
                && !mOutboxFolder.getFolderId().equalsIgnoreCase(messages.get(0).getMsgFolderId())) {
            wrapObserverInIOThread(mModel.moveToTrash(messages), result -> {
                // The same millisecond timestamp goes into the Intent extra and to deleteFinished.
                long operationId = System.currentTimeMillis();
                ArrayList<String> list = new ArrayList<>();
                // Only the first message's id is put in the list, even when several messages are
                // passed.
                list.add(messages.get(0).getMessageId());
                Intent restoreIntent = new Intent(Mail2WorldApplication.getAppContext(), CancelableOperationsService.class);
                restoreIntent.putExtra("KEY_INT_TYPE_ACTION", 2);
                restoreIntent.putExtra("KEY_LONG_OPERATION_ID", operationId);
                restoreIntent.putStringArrayListExtra("KEY_LIST_OF_MSG_IDS", list);
                if (!result) {
                    mView.showToast(Mail2WorldApplication.getAppContext().getString(R.string.toast_cant_delete_msg));
                } else {
                    mView.deleteFinished(messages.get(0), operationId, restoreIntent, 2, itemMsgFolderId);

                }
            });
        } else {
            wrapObserverInIOThread(mModel.deletePermamently(messages), result -> {
                if (!result) {
                    mView.showToast(Mail2WorldApplication.getAppContext().getString(R.string.toast_cant_delete_msg));
                } else
                    mView.deleteFinished(messages.get(0), -1L, new Intent(Mail2WorldApplication.getAppContext(),
                            CancelableOperationsService.class), 2, itemMsgFolderId);
            });
        }


    }

    @Override
    public void onDeleteFromSearch(ArrayList<Message> messages) {
        // The folder id is read before the model call is subscribed.
        final String itemMsgFolderId = messages.get(0).getMsgFolderId();
        Account account = new AccountEngine().getAccountByMemberId(messages.get(0).getMemberId());
        if (account == null) {
            return;
        }
        // On success this builds the same restore Intent as onDelete's trash path; on failure it
        // shows a toast.
        wrapObserverInIOThread(mModel.deleteFromSearch(messages, account), result -> {
            if (!result) {
                mView.showToast(Mail2WorldApplication.getAppContext().getString(R.string.toast_cant_delete_msg));
            } else {
                long operationId = System.currentTimeMillis();
                ArrayList<String> list = new ArrayList<>();
                list.add(messages.get(0).getMessageId());
                Intent restoreIntent = new Intent(Mail2WorldApplication.getAppContext(), CancelableOperationsService.class);
                restoreIntent.putExtra("KEY_INT_TYPE_ACTION", 2);
                restoreIntent.putExtra("KEY_LONG_OPERATION_ID", operationId);
                restoreIntent.putStringArrayListExtra("KEY_LIST_OF_MSG_IDS", list);
                mView.deleteFinished(messages.get(0), operationId, restoreIntent, 2, itemMsgFolderId);

            }
        });

    }

    @Override
    public void setIsAllowQuickReplyAndSave(boolean isAllowQuickReply) {
        // Only the in-memory flag changes; no settings call is made here.
        this.isAllowQuickReply = isAllowQuickReply;
    }

    @Override
    public void onSnooze(ArrayList<Message> messages, long timestamp) {
        ArrayList<String> messagesIds = new ArrayList<>();
        Account account;
        // The account lookup only guards the call: a missing account means the view gets nothing.
        // No model call is made, so this runs on the caller's thread.
        account = new AccountEngine().getAccountByMemberId(messages.get(0).getMemberId());
        if (account == null) {
            return;
        }
        long operationId = System.currentTimeMillis();
        messagesIds.add(messages.get(0).getMessageId());
        // The snooze Intent carries the operation id, the timestamp and every message passed in,
        // while the view gets only the first message.
        Intent restoreIntent = CancelableOperationsService.createCancelableSnoozeOperationIntent(operationId, timestamp, messages);
        mView.snoozeFinished(messages.get(0), operationId, restoreIntent);

    }

    @Override
    public void onUnSnooze(ArrayList<Message> messages) {
        ArrayList<String> messagesIds = new ArrayList<>();
        Account account;
        account = new AccountEngine().getAccountByMemberId(messages.get(0).getMemberId());
        if (account == null) {
            return;
        }
        long operationId = System.currentTimeMillis();
        messagesIds.add(messages.get(0).getMessageId());
        // Same guard and timestamp id as onSnooze, but with no snooze time in the Intent.
        Intent restoreIntent = CancelableOperationsService.createCancelableUnSnoozeOperationIntent(operationId, messages);
        mView.unSnoozeFinished(messages.get(0), operationId, restoreIntent);
    }
}
