/*
 * Shows one mail message on a detail page. It reads the message id, member id and a notification
 * flag from the fragment arguments, loads the message off the main thread and passes it to the
 * view. After that it fetches the body through LoadMessageUseCase, along with attachments and the
 * From/To/Cc/Bcc fields. Calls must come in order: parseArguments, then init (which creates the
 * model), then loadCurrentMessage. Most later methods dereference mCurrentMessage, which is set
 * only by a successful load. Load failures become flags and activity callbacks, and attachment and
 * contact loads share one CompositeSubscription that destroyLoadMessageUseCase clears.
 */
package com.norlatra.mvp.pagemessagedetailscreen;

import android.os.Bundle;
import android.os.Handler;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.callback.IHeadedMessageDetailActivityCallback;
import com.norlatra.errors.CannotFetchMessagesBecauseOfResync;
import com.norlatra.errors.MessageDoesNotExistsException;
import com.norlatra.errors.NoAccountException;
import com.norlatra.errors.NoInternetException;
import com.norlatra.errors.NotEnoughStorageException;
import com.norlatra.errors.NotFoundMessageException;
import com.norlatra.usercase.ChangeFlagOfMessageUseCase;
import com.norlatra.usercase.ChangeReadStatusOfMessages;
import com.norlatra.usercase.LoadMessageUseCase;
import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PageMessageDetailsPresenter implements IPageMessageDetailsPresenter {
    private final static String TAG = PageMessageDetailsPresenter.class.getName();
    private IPageMessageDetailsView mView;
    private IPageMessageDetailsModel mModel;
    private String mMessageId;
    private IHeadedMessageDetailActivityCallback mHeaderMessageDetailsActivityCallback;
    private long mMemberId;
    private Message mCurrentMessage;
    private LoadMessageUseCase mLoadMessageUseCase;
    private boolean mIsInSearchScreen;
    private CompositeSubscription mCompositeSubscription;
    /**
     * Set from the EXTRA_KEY_FROM_GCM argument; when true the initial load may go to the server as
     * well as the database.
     */
    private boolean isFromGsm = false;
    /**
     * Set by processMessageLoadingError and never reset here, so once a load fails the page keeps
     * reporting not-found.
     */
    private boolean mIsNotFound = false;
    /**
     * Set on a NoInternetException during loading and never cleared by this class.
     */
    private boolean mCannotLoadDataNoInternetConnection = false;
    /**
     * Recomputed on each successful initial load by an exact match of the folder name against
     * "Outbox".
     */
    private boolean isOutboxMode;

    public PageMessageDetailsPresenter(IPageMessageDetailsView view) {

        mView = view;
        mCompositeSubscription = new CompositeSubscription();
    }

    @Override
    public void parseArguments(Bundle arguments) {
        // With null arguments the fields keep their defaults: a null id, member id 0 and a
        // database-only load.
        if (arguments != null) {
            // A missing id becomes the empty string rather than null.
            mMessageId = arguments.getString("EXTRA_KEY_MSG_ID", "");
            mMemberId = arguments.getLong("EXTRA_KEY_MEMBER_ID");

            isFromGsm = arguments.getBoolean("EXTRA_KEY_FROM_GCM", false);
        }
    }

    @Override
    public void init(boolean isInSearchScreen, IHeadedMessageDetailActivityCallback headedMessageDetailActivityCallback) {
        // The model exists only after this call, so any load made before init fails on a null
        // mModel.
        mModel = new PageMessageDetailsModel();
        mIsInSearchScreen = isInSearchScreen;
        mModel.initMessageDbWrapper(isInSearchScreen);
        mHeaderMessageDetailsActivityCallback = headedMessageDetailActivityCallback;
    }

    @Override
    public void loadCurrentMessage() {
        // The returned subscription is not added to mCompositeSubscription, so
        // destroyLoadMessageUseCase does not cancel this load.
        wrapObservableIntoIoThread(getLoadMessageObserver(), new Subscriber<Message>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                processMessageLoadingError(e);

            }

            @Override
            public void onNext(Message newMessage) {
                if (newMessage != null) {
                    mCurrentMessage = newMessage;
                    isOutboxMode = "Outbox".equals(mCurrentMessage.getFolderName());
                    mView.initUi(mCurrentMessage);
                } else {
                    mView.notifyUserAboutThatuserDoesntHaveThisMessageAndCloseScreen();
                }
            }
        });

    }

    @Override
    public boolean isMessageFromSpam() {
        // Folder checks are exact, case-sensitive string matches and throw NullPointerException if
        // no message has been loaded yet.
        return "Junk Mail".equals(mCurrentMessage.getFolderName());
    }

    @Override
    public String getFolderName() {
        return mCurrentMessage.getFolderName();
    }

    @Override
    public boolean isMessageFromSentFolder() {
        return "Sent Items".equals(mCurrentMessage.getFolderName());
    }

    @Override
    public boolean isOutboxMode() {
        return isOutboxMode;
    }

    @Override
    public Message getCurrentMessage() {
        return mCurrentMessage;
    }

    private Observable<Message> getLoadMessageObserver() {
        // A message opened from a notification may not be stored locally yet, so only that case
        // may fall back to the server.
        return isFromGsm ? mModel.loadMessageFromDbOrServer(mMessageId, mMemberId) : mModel.loadMessageFromDb(mMessageId);

    }

    private <T> Subscription wrapObservableIntoIoThread(Observable<T> observable, Subscriber<T> subscriber) {
        // Work runs on the I/O pool while results arrive on the main thread, so subscribers may
        // touch the view directly.
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    private <T> Subscription wrapObservableIntoNewThread(Observable<T> observable, Subscriber<T> subscriber) {
        // Creates a fresh thread per subscription; only the read-status changes use this variant.
        return observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    private <T> Subscription wrapObservableIntoIoThread(Observable<T> observable, Action1<T> action) {
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action, throwable -> Log.d(TAG, throwable.toString(), throwable));
    }

    @Override
    public boolean isNotFound() {
        return mIsNotFound;
    }

    @Override
    public boolean isCannotLoadDataNoInternetConnection() {
        return mCannotLoadDataNoInternetConnection;
    }

    private void processMessageLoadingError(Throwable e) {
        // Exceptions not listed in this chain are ignored. NoAccountException and
        // CannotFetchMessagesBecauseOfResync always finish the activity. The three not-found and
        // no-internet cases always set their flag but act on the activity only when this page's
        // message is the visible one.
        if (e instanceof NoAccountException) {
            mHeaderMessageDetailsActivityCallback.finishActivityAndShowMessage(BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.CONNECTION_TROUBLE, Mail2WorldApplication.getAppContext()));
        } else if (e instanceof NoInternetException) {
            mCannotLoadDataNoInternetConnection = true;
            if (isCurrentMessageVisible()) {
                mHeaderMessageDetailsActivityCallback.finishActivityAndShowMessage(BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, Mail2WorldApplication.getAppContext()));
            }
        } else if (e instanceof NotFoundMessageException) {
            mIsNotFound = true;
            if (isCurrentMessageVisible()) {
                mHeaderMessageDetailsActivityCallback.finishActivityAndShowMessage(Mail2WorldApplication.getAppContext().getResources().getString(R.string.toast_error_opening_msg));
            }
        } else if (e instanceof MessageDoesNotExistsException) {
            mIsNotFound = true;
            if (isCurrentMessageVisible()) {
                // The deleted message id is saved before the activity closes, so
                // closeActivityAndSendDeletedMessageToMessageList has it to pass on.
                mHeaderMessageDetailsActivityCallback.saveFullDeletedMessage(mMessageId);
                mHeaderMessageDetailsActivityCallback.closeActivityAndSendDeletedMessageToMessageList();
                mView.showToast(BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NOT_FOUND_MESSAGE, Mail2WorldApplication.getAppContext()));
            }
        } else if (e instanceof NotEnoughStorageException) {
            // A low-storage failure leaves the screen open and only shows an alert.
            mView.showLowStorageAlert();
        } else if (e instanceof CannotFetchMessagesBecauseOfResync) {
            mHeaderMessageDetailsActivityCallback.finishActivityAndShowMessage(Mail2WorldApplication.getAppContext().getResources().getString(R.string.toast_error_opening_msg));
        }
    }

    private boolean isCurrentMessageVisible() {
        // Visibility is decided by the hosting activity for this message id, not by the presenter.
        return mHeaderMessageDetailsActivityCallback.isCurrentMessageVisible(mMessageId);

    }

    @Override
    public String getMessageId() {
        return mMessageId;
    }

    @Override
    public void loadContentForCurrentMessage() {
        // Cancels any earlier content load and clears the attachment and contact subscriptions, so
        // a repeated call does not leave two loads racing.
        destroyLoadMessageUseCase();
        // Both conditions must hold: a message whose content cannot be downloaded but that is not
        // visible still goes on to the load below.
        if (!mCurrentMessage.isContentCanBeDownloaded() && isCurrentMessageVisible()) {
            mHeaderMessageDetailsActivityCallback.finishActivityAndShowMessage(Mail2WorldApplication.getAppContext().getResources().getString(R.string.toast_error_opening_msg));
            markMessageAsWasntLoaded();
            return;
        }
        mLoadMessageUseCase = new LoadMessageUseCase(mCurrentMessage, mIsInSearchScreen);
        mLoadMessageUseCase.use(new Subscriber<Message>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                processMessageLoadingError(e);
            }

            @Override
            public void onNext(Message message) {
                messageLoadedFromServer(message);
            }
        });


    }

    private void markMessageAsWasntLoaded() {
        // Passes 0 to record in the database that the content was not downloaded.
        new MessageDBWrapper().markIsMessageContentWasDownloaded(mMessageId, 0);
    }

    @Override
    public void markMessageRequestReceiptMessage(boolean isNeedReceipt) {
        new MessageDBWrapper().setMessageRequestReceiptMessage(mMessageId, isNeedReceipt);
    }

    @Override
    public void destroyLoadMessageUseCase() {
        if (mLoadMessageUseCase != null) {
            mLoadMessageUseCase.destroy();
            mLoadMessageUseCase = null;
        }
        mCompositeSubscription.clear();
    }

    private void messageLoadedFromServer(Message message) {
        // Replaces the locally loaded message with the one delivered by the content load, so later
        // field and flag calls use the fuller copy.
        mCurrentMessage = message;
        mView.showIfNeedReceiptConfirmation();

        // Messages without attachments skip the database query and only hide the progress
        // indicator.
        if (getCurrentMessage().getHasAttachment()) {
            getAttachmentDisplayItemListFromDB();
        } else
            mView.hideAttachmentProgress();
        // The web view is set up 100 ms later through a Handler on the calling thread's Looper,
        // not inline.
        new Handler().postDelayed(() -> mView.initWebViewContent(), 100);
    }

    @Override
    public void getAttachmentDisplayItemListFromDB() {
        mView.showAttachmentProgress();
        // Progress is shown before the query starts, and the result goes to showAttachments on the
        // main thread.
        addSubscription(wrapObservableIntoIoThread(mModel.loadAttachmentFromDb(getMessageId()), mView::showAttachments));
    }

    @Override
    public void updateAttachment() {
        // Runs the same query as getAttachmentDisplayItemListFromDB but refreshes existing items
        // and shows no progress.
        addSubscription(wrapObservableIntoIoThread(mModel.loadAttachmentFromDb(getMessageId()),  mView::updateAttachments));
    }


    @Override
    public void loadContactInfo() {
        // The account loads first because the To, Cc and Bcc fields need it, while the From field
        // does not. Each field then runs as its own subscription.
        addSubscription(wrapObservableIntoIoThread(mModel.loadAccountById(mMemberId),  account -> {
            loadFromFieldMsg();
            loadToFieldMsg(account);
            loadCcFieldMsg(account);
            loadBccFieldMsg(account);
        }));
    }

    @Override
    public void loadFromFieldMsg() {
        addSubscription(wrapObservableIntoIoThread(mModel.prepareFromField(mCurrentMessage),  contactDisplayItem -> mView.updateFromFieldMsg(contactDisplayItem)));
    }

    @Override
    public void markAsReadMessage() {
        // onNext only reports a failed write. The local read flag is set in onCompleted, so it
        // turns true whenever the stream completes, even after a false result.
        wrapObservableIntoNewThread(markAsReadObserver(), new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
                if (mCurrentMessage != null) {
                    mCurrentMessage.setIsRead(true);
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.d(TAG, e.getMessage(), e);
                // An error while marking as read closes the whole activity, not just this page.
                mHeaderMessageDetailsActivityCallback.finishActivity();
            }

            @Override
            public void onNext(Boolean isSuccess) {
                if (!isSuccess) {
                    mView.showToast(Mail2WorldApplication.getAppContext().getString(R.string.toast_cant_mark_as_read));
                }
            }
        });
    }

    @Override
    public void clearSnoozedTimeshtamp() {
        // Runs synchronously on the calling thread.
        new MessageEngine(Mail2WorldApplication.getAppContext()).unSnoozeMessage(mCurrentMessage);
    }

    @Override
    public void applyFlag(MessageEngine.MessageFlagType flagType) {
        ChangeFlagOfMessageUseCase useCase = new ChangeFlagOfMessageUseCase(flagType, mCurrentMessage);
        useCase.use();
        // The star state changes right after use() returns, without a result from the use case.
        mView.updateStarStatusOfItems(flagType);
    }

    private Observable<Boolean> markAsReadObserver() {
        // Observable.just takes the search flag when markAsReadObserver is called, not when the
        // stream is subscribed, and the flag then picks the search table or the message table.
        return Observable.just(mHeaderMessageDetailsActivityCallback.getIsSearchMessage()).flatMap(aBoolean -> {
            if (aBoolean) {
                return mModel.markAsReadMessageInSearchTable(mCurrentMessage);
            }
            return mModel.markAsReadMessageInMessageTable(mCurrentMessage);
        });
    }


    private void loadToFieldMsg(Account account) {
        if (mCurrentMessage != null) {
            addSubscription(wrapObservableIntoIoThread(mModel.prepareToField(mCurrentMessage, account)
                    .doOnError(throwable -> Log.d(TAG, throwable.toString())), list -> mView.updateToFieldMsg(list)));
        }
    }

    private void loadCcFieldMsg(Account account) {
        if (mCurrentMessage != null) {
            addSubscription(wrapObservableIntoIoThread(mModel.prepareCcField(mCurrentMessage, account), list -> mView.updateCcFieldMsg(list)));
        }
    }

    private void loadBccFieldMsg(Account account) {
        if (mCurrentMessage != null) {
            addSubscription(wrapObservableIntoIoThread(mModel.prepareBccField(mCurrentMessage, account), list -> mView.updateBccFieldMsg(list)));
        }
    }

    private void addSubscription(Subscription subscription) {
        // The composite's clear() unsubscribes and removes everything while the composite stays
        // usable, so loads started after destroyLoadMessageUseCase are still tracked.
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void changeReadMessage(boolean isRead) {
        List<Message> messages = new ArrayList<>();
        // The use case takes a list, so the current message is wrapped as a single element.
        messages.add(mCurrentMessage);
        wrapObservableIntoNewThread(new ChangeReadStatusOfMessages(messages, isRead).createObservable(), new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.d(TAG, e.getMessage(), e);
                mHeaderMessageDetailsActivityCallback.finishActivity();
            }

            @Override
            public void onNext(Boolean isSuccess) {
                // A false result shows a toast that matches the requested state, for example
                // "can't mark as unread" when isRead is false. An error instead closes the
                // activity.
                if (!isSuccess) {
                    if (isRead) {
                        mView.showToast(Mail2WorldApplication.getAppContext().getString(R.string.toast_cant_mark_as_read));
                    } else {
                        mView.showToast(Mail2WorldApplication.getAppContext().getString(R.string.toast_cant_mark_as_unread));
                    }
                }
            }
        });
    }
}
