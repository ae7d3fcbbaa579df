/*
 * Drives a quick-reply box under an open message: it toggles a list of canned responses, gathers
 * attachments through an AttachmentController, and sends the typed text as a reply. A send begins
 * in quickReply(Editable, id), which stores the original message id and plain text in fields.
 * BuildHtmlUserCase then turns the editable into HTML, and on an IO thread a reply Message is
 * built from the stored original and the current account and handed to the application's send
 * queue with an undo delay. View updates run on the Android main thread, and every Rx subscription
 * is kept in one CompositeSubscription.
 */
package com.norlatra.mvp.quickreply;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.MenuData.MenuItem;
import com.norlatra.Model.Account;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.DisplayModel.FileInM2WDrive;
import com.norlatra.Model.M2WDriveAttachmentDialogModel;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.ComposeUtils;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.ToolsAndConstants.Validators;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.DBWrappers.SearchMessageDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.controller.AttachmentController;
import com.norlatra.errors.attachment.CannotFetchFileException;
import com.norlatra.errors.attachment.DuplicateException;
import com.norlatra.errors.attachment.OutOfAvailableAttachmentSizeException;
import com.norlatra.retrofitHelper.netModel.quickResponse.QuickResponse;
import com.norlatra.sendmessage.CancelableSendOperation;
import com.norlatra.sendmessage.SendMessageQueue;
import com.norlatra.usercase.BuildHtmlUserCase;
import com.norlatra.utils.Log;
import com.norlatra.utils.MessagesUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class QuickReplyPresenter implements IQuickReplyPresenter
{
  private final static String TAG = QuickReplyPresenter.class.getName();

  private enum QuickReplyState
  {
    QUICK_RESPONSE_OPEN,
    QUICK_RESPONSE_CLOSE
  }

  ;

  private Context mContext;
  private IQuickReplyView mView;
  private Scheduler mIoThread;
  private Scheduler mUiThread;
  private BuildHtmlUserCase mBuildHtmlUserCase;
  private AttachmentController.IAttachmentControllerCallback mCallback;
  private AttachmentController mAttachmentController;
  private String mQuickReplyMessageId;
  /**
   * Whether the canned-response list counts as shown; quickResponsesAction toggles on it, and it
   * starts as CLOSE.
   */
  private QuickReplyState mQuickReplyState;
  private boolean isAllowQuickResponse;
  /**
   * Set by initialOpen and loadQuickResponses, cleared only by hideQuickReply.
   */
  private boolean isQuickReplyOpen;
  /**
   * The model passed to the constructor; it supplies both the sending account and the canned
   * responses.
   */
  private IQuickReplyModel mHeaderMessageDetailModel;
  private CompositeSubscription mCompositeSubscription;
  /**
   * Written on the IO thread while the message is assembled and read later in the main-thread
   * completion action, which decides on that basis whether to show the popup.
   */
  private boolean isShowPopup;
  private String accountEmailForPopup;
  /**
   * Set by the public quickReply before the HTML is built; assembleMessage reads both this and
   * mClearText, so they must hold the current send's values by that point.
   */
  private String mOriginalMessageId;
  private String mClearText;

  public QuickReplyPresenter(
          Context context,
          IQuickReplyView view,
          AttachmentController.IAttachmentControllerCallback attachmentCallback,
          IQuickReplyModel quickReplyModel)
  {
    mContext = context;
    mView = view;
    mUiThread = AndroidSchedulers.mainThread();
    mIoThread = Schedulers.io();
    mCallback = attachmentCallback;
    mQuickReplyState = QuickReplyState.QUICK_RESPONSE_CLOSE;
    mHeaderMessageDetailModel = quickReplyModel;
    mAttachmentController = new AttachmentController(mCallback);
    mCompositeSubscription = new CompositeSubscription();
  }

  @Override
  public void initQuickReplyInSendState()
  {
  }

  @Override
  public void initialOpen()
  {
    mView.showQuickResponsesIcon();
    isQuickReplyOpen = true;
    // A fresh timestamp id for this opening of the reply box; openAttachment passes it to the
    // controller.
    mQuickReplyMessageId = Long.toString(Utils.getCurrentTimeStamp().longValue());
    mQuickReplyState = QuickReplyState.QUICK_RESPONSE_CLOSE;
    mView.makeQuickReplyVisible();
    mView.showQuickReply();
  }

  @Override
  public void moveToQuickResponseState()
  {
    mView.showQuickResponsesIcon();
  }

  @Override
  public void attachAction(MenuItem.MenuItemType type)
  {
    switch (type) {
      case ATTACH_FILE:
        // Each request code here must match the branch in processReceivingAttachment that handles
        // it; 444 leads to pickFiles.
        mView.startActivityForResult(mAttachmentController.onAttachFile(),
                444);
        break;
      case ATTACH_SNAP_PHOTO:
        Intent intent = mAttachmentController.onAttachSnapPhoto();

        // A null intent means the controller could not prepare a camera capture, so the user gets
        // a toast and no activity is started.
        if (intent == null) {
          mView.showToast(R.string.toast_can_not_open_camera);
          return;
        }

        mView.startActivityForResult(intent, 222);
        break;
      case ATTACH_CAPTURE_VIDEO:
        mAttachmentController.onAttachCaptureVideo();
        mView.startActivityForResult(mAttachmentController.onAttachCaptureVideo(),
                333);
        break;
      case ATTACH_FROM_DRIVE:
        loadFilesFromDriveAndShowSelectDialog();
        break;
    }
  }

  private void loadFilesFromDriveAndShowSelectDialog()
  {
    mView.showWaitingDialog("");
    // The dialog stays up until the controller calls back. A non-empty error message is shown as a
    // toast, and a non-empty file list opens the selection dialog.
    mAttachmentController.getListOfFileFromDrive((m2WDriveAttachmentDialogModel) -> {
      final String errorMessage = m2WDriveAttachmentDialogModel.getErrorMessage();
      mView.hideWaitingDialog();
      ArrayList<FileInM2WDrive> listM2FileObj = m2WDriveAttachmentDialogModel.getFileInM2WDrive();
      if (!errorMessage.isEmpty()) {
        mView.showToast(errorMessage, Toast.LENGTH_LONG);
      } else if (listM2FileObj != null && listM2FileObj.size() != 0) {
        mView.showM2WDriveAttachmentsDialog(m2WDriveAttachmentDialogModel);
      } else {
        BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, Mail2WorldApplication.getAppContext());
      }
    });

  }

  @Override
  public void quickReply(Editable htmlText, String originalMessageId)
  {
    mOriginalMessageId = originalMessageId;
    // Keeps the plain text for the message's body text before the editable is turned into HTML.
    mClearText = htmlText.toString();
    sendQuickReply(htmlText);
  }

  private void sendQuickReply(Editable htmlText)
  {
    mBuildHtmlUserCase = new BuildHtmlUserCase();
    mBuildHtmlUserCase.setEditable(htmlText);

    // A failure while building the HTML is only logged, and then no message is assembled or sent.
    mBuildHtmlUserCase.use(new Subscriber<String>()
    {
      @Override
      public void onCompleted()
      {
      }

      @Override
      public void onError(Throwable e)
      {
        Log.e(TAG, e.getMessage(), e);
      }

      @Override
      public void onNext(String bodyHtml)
      {
        quickReply(bodyHtml);
      }
    });
  }

  private void quickReply(String bodyHtml)
  {
    // Pairs the current account with the HTML body, and the combiner does the whole send inside
    // the IO-scheduled subscription. It returns null because the completion action needs only the
    // signal, not a value.
    wrapObserverInIOThread(Observable.combineLatest(mHeaderMessageDetailModel.getCurrentFromAccount(),
            Observable.just(bodyHtml),
            (account, bodyHtml1) -> {
              if (account != null) {
                // Read by the main-thread action after queuing to decide on the popup, which is
                // given this account's email.
                isShowPopup = !account.getIsSendAllowed();
                accountEmailForPopup = account.getAccountEmail();
                // assembleMessage returns null when the original cannot be found in either table,
                // and then nothing is queued.
                Message message = assembleMessage(getMessage(mOriginalMessageId),
                        bodyHtml, account);

                if (message != null) {
                  // When the user setting is on, the sender is BCC'd on their own reply.
                  if (M2WUserSettingsWrapper.getIsBbcMyself(Mail2WorldApplication
                          .getAppContext())) {
                    message.setBCC(account.getAccountEmail());
                  }
                  List<Attachment> attachments = mAttachmentController.getAttachedFiles();
                  List<Attachment> origAttachments = mAttachmentController.getOrigAttachments();
                  List<Attachment> m2WDriveAttachments = mAttachmentController.getM2WDriveAttachments();
                  UserAppSettings.UndoTimer
                          undoTimer = M2WUserSettingsWrapper.getUndoTimer(Mail2WorldApplication
                          .getAppContext());
                  // The undo delay follows the user setting: SECONDS_10 gives 10000, so the queue
                  // receives 10750. Any setting not listed keeps 5000.
                  int defaultUndoTime = 5000;

                  if (undoTimer == UserAppSettings.UndoTimer.SECONDS_3) {
                    defaultUndoTime = 3000;
                  } else if (undoTimer == UserAppSettings.UndoTimer.SECONDS_5) {
                    defaultUndoTime = 5000;
                  } else if (undoTimer == UserAppSettings.UndoTimer.SECONDS_10) {
                    defaultUndoTime = 10000;
                  }

                  SendMessageQueue sendMessageQueue = Mail2WorldApplication
                          .getSendMessageQueue();
                  // The message, the newly attached files, the original's attachments and the
                  // drive attachments travel together as one cancelable operation.
                  CancelableSendOperation cancelableSendOperation = new CancelableSendOperation
                          (message, attachments, origAttachments, m2WDriveAttachments, "RQ");
                  sendMessageQueue.use(cancelableSendOperation,
                          defaultUndoTime + 750);
                }
              }
              return null;
            }),
            (message) -> {
              long currentTimeStamp = System.currentTimeMillis();
              {
                // Once the send has been handed off, attachment state and the list are cleared and
                // the reply box is hidden so the next reply starts empty.
                mAttachmentController.reset();
                mCallback.updateUIAfterAttachmentWasCanceled();
                mView.clearAttachmentsAdapter();
                mView.hideQuickReplyView();
                if (isShowPopup) {
                  mView.showPopup(accountEmailForPopup);
                }
                mView.sendMessage(currentTimeStamp);
              }
            });
  }

  @Override
  public String getQuickReplyMessageId()
  {
    return mQuickReplyMessageId;
  }

  @Override
  public void uploadAttachmentProcessChanged(Intent intent)
  {
    // Defaults for missing extras are -1 for both the local id and the status, and 0 for progress.
    long localAttachmentId = intent.getLongExtra("LOCAL_ATTACHMENT_ID", -1);
    int progressInPercents = intent.getIntExtra("PROGRESS_IN_PERCENTS", 0);
    int attachmentStatus = intent.getIntExtra("ATTACHMENT_STATUS", -1);
    String serverAttachmentId = intent.getStringExtra("SERVER_ATTACHMENT_ID");

    mAttachmentController.uploadAttachmentprocessChanged(localAttachmentId,
            progressInPercents,
            attachmentStatus,
            serverAttachmentId);
  }

  @Override
  public void downloadAttachmentProcessChanged(Intent intent)
  {
    long localAttachmentId = intent.getLongExtra("LOCAL_ATTACHMENT_ID", -1);
    int progressInPercents = intent.getIntExtra("PROGRESS_IN_PERCENTS", 0);
    int attachmentStatus = intent.getIntExtra("ATTACHMENT_STATUS", -1);
    String serverAttachmentId = intent.getStringExtra("SERVER_ATTACHMENT_ID");

    // The controller's download method takes the local id last, while the upload method takes it
    // first, so the argument order is not the same.
    mAttachmentController.downloadAttachmentprocessChanged(progressInPercents,
            attachmentStatus,
            serverAttachmentId,
            localAttachmentId);
  }

  @Override
  public void onDestroy()
  {
    // Only set once a send has started, so it may still be null here.
    if (mBuildHtmlUserCase != null) {
      mBuildHtmlUserCase.destroy();
    }

    mAttachmentController.onDestroy();
  }

  @Override
  public void hideQuickReply()
  {
    isQuickReplyOpen = false;
  }

  @Override
  public boolean isQuickReplyOpen()
  {
    return isQuickReplyOpen;
  }


  @Override
  public void clearAttachments()
  {
    mAttachmentController.clear();
  }

  @Override
  public void loadQuickResponses()
  {
    wrapObserverInIOThread(mHeaderMessageDetailModel.loadQuickResponses(), quickResponses -> {
      // Any non-empty list marks the responses as open and hands it to the view. The box is then
      // marked open with a new timestamp id whichever branch ran.
      if (quickResponses.isEmpty()) {
        initQuickReplyInSendState();
      } else {
        mQuickReplyState = QuickReplyState.QUICK_RESPONSE_OPEN;
        mView.initQuickResponceWithQuickResponses(quickResponses);
      }
      isQuickReplyOpen = true;
      mQuickReplyMessageId = Long.toString(Utils.getCurrentTimeStamp().longValue());
    });
  }

  @Override
  public void quickReplyAction()
  {

    // Sending waits until every attached file has finished uploading.
    if (!mAttachmentController.isAllAttachedFilesUploaded()) {
      mView.attachisNotUploaded();
    } else {
      Editable enteredText = mView.getEnteredText();
      List<Attachment> attachments = mAttachmentController.getAttachedFiles();
      // With no text and no attachments there is nothing to send, so this returns without any
      // message.
      if (enteredText.toString().isEmpty() && attachments.isEmpty()) {
        return;
      }

      Message message = getMessage(mView.getCurrentMessageId());
      // The reply needs a stored original whose sender address passes validation; otherwise a
      // toast is shown and nothing is sent.
      if (message == null || !Validators.isEmailCorrect(message.getFromEmail())) {
        mView.showToast(R.string.error_invalid_email);
        return;
      }

      quickReply(mView.getEnteredText(), mView.getCurrentMessageId());
    }
  }

  @Override
  public void quickResponsesAction()
  {
    if (QuickReplyState.QUICK_RESPONSE_CLOSE == mQuickReplyState) {
      Log.d("openQuickResponses", "openQuickResponses 1");
      openQuickResponses();
    } else if (QuickReplyState.QUICK_RESPONSE_OPEN == mQuickReplyState) {
      Log.d("openQuickResponses", "openQuickResponses 2");
      closeQuickResponses();
    }
  }

  @Override
  public boolean isNeedHideReplayAll()
  {
    Message currentMessage = getMessage(mView.getCurrentMessageId());
    if (currentMessage == null) {
      return true;
    }

    // Reply-all is hidden when the message is missing or has only one recipient. Any CC shows it,
    // and with no CC a To of "a@x,b@x" splits into two parts and gives false, which shows it. An
    // empty To with no CC hides it.
    return (currentMessage.getCC() != null && !currentMessage.getCC().isEmpty()) ?
            false : (currentMessage.getToEmail() != null && !currentMessage.getToEmail().isEmpty()) ?
            (currentMessage.getToEmail().split(",") != null && currentMessage.getToEmail().split(",").length == 1)
            : true;
  }

  @Override
  public boolean isAllAttachedUploaded()
  {
    return mAttachmentController.isAllAttachedFilesUploaded();
  }

  private void openQuickResponses()
  {
    // Marked open before the load starts, so the state is already OPEN while the list arrives. The
    // attachment container and menu are hidden so the list has the space.
    mQuickReplyState = QuickReplyState.QUICK_RESPONSE_OPEN;
    loadQuickResponses();
    mView.hideAttachmentContainer();
    mView.hideAttachmentContainerInLetter();
    mView.hideAttachmentsMenu();
  }

  @Override
  public void closeQuickResponses()
  {
    // Only an open list is hidden, so calling this while closed does nothing.
    if (QuickReplyState.QUICK_RESPONSE_OPEN == mQuickReplyState) {
      mQuickReplyState = QuickReplyState.QUICK_RESPONSE_CLOSE;
      mView.hideQuickResponses();
    }
  }


  @Override
  public void applyQuickResponse(QuickResponse quickResponse)
  {
    mView.applyQuickResponse(quickResponse.getText());
  }

  @Override
  public Message getMessage(String messageId)
  {
    // The main message table is tried first, then the search-results table, so messages opened
    // from search can still be answered.
    MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
    Message returnMsg = messageDBWrapper.getByID(messageId);
    if (returnMsg == null) {
      SearchMessageDBWrapper searchMessageDBWrapper = new SearchMessageDBWrapper();
      returnMsg = searchMessageDBWrapper.getByID(messageId);
    }
    return returnMsg;
  }

  private Message assembleMessage(Message messageFromDb, String bodyHtml, Account currentAccount)
  {
    if (messageFromDb == null) {
      return null;
    }

    Message newMessage = new Message();
    newMessage.setMemberId(currentAccount.getMemberId());
    newMessage.setFromEmail(currentAccount.getAccountEmail());
    newMessage.setOriginalAccount(currentAccount.getAccountEmail());

    newMessage.setOriginalMsgId(messageFromDb.getMessageId());
    newMessage.setIsReplied(true);
    newMessage.setIsForwarded(false);
    // A reply to a message in Sent Items goes back to that message's recipients; any other message
    // is answered to its sender.
    newMessage.setToEmail(messageFromDb.getFolderName().equals("Sent Items")
            ? messageFromDb.getToEmail()
            : messageFromDb.getFromEmail());
    newMessage.setSubject(ComposeUtils.prepareSubjectReply(messageFromDb));
    newMessage.setBodyText(mClearText);
    newMessage.setBodyHTML(bodyHtml);

    // Gives the message a client id if it has none yet.
    if (TextUtils.isEmpty(newMessage.getClientMessageId())) {
      newMessage.setClientMessageId(MessagesUtils.generateClientMessageId());
    }

    if (mClearText != null) {
      newMessage.setPartBodyText(mClearText);
    }

    newMessage.setPriority((long) 1);
    newMessage.setIsFlagged(false);

    return newMessage;
  }

  @Override
  public void addAsAttachment(SparseBooleanArray checkedItemPositionsList, M2WDriveAttachmentDialogModel m2WDriveAttachmentDialogModel)
  {
    mAttachmentController.addAsAttachment(checkedItemPositionsList, m2WDriveAttachmentDialogModel);
  }


  @Override
  public boolean processReceivingAttachment(int requestCode, int resultCode, Intent data)
  {
    try {
      Log.d("processReceivingAttachment", "resultCode " + resultCode + " requestCode " + requestCode);
      // Any OK result hides the attachments menu. True is returned only when the request code is
      // one of the three that attachAction starts.
      if (resultCode == Activity.RESULT_OK) {
        mView.hideAttachmentsMenu();
        if (requestCode == 222) {
          mAttachmentController.pickSnapPhoto();
          return true;
        } else if (requestCode == 333) {
          mAttachmentController.pickVideoFromCamera(data);
          return true;
        } else if (requestCode == 444) {
          mAttachmentController.pickFiles(data, false);
          return true;
        }
      }
    } catch (CannotFetchFileException e) {
      mView.showToast(R.string.activity_composer_toast_error_fetch_file);
    } catch (OutOfAvailableAttachmentSizeException e) {
      mView.showToast(R.string.activity_composer_alert_error_attach_file_info);
    } catch (DuplicateException e) {
      mView.showToast(R.string.activity_composer_toast_error_attach_file_duplicate);
    }

    return false;
  }

  @Override
  public void afterTextChanged(int length)
  {
    // Typing changes the box state only when quick responses are allowed. Clearing the text to
    // length 0 brings back the responses icon.
    if (!isAllowQuickResponse()) {
      return;
    }
    if (length == 0) {
      moveToQuickResponseState();
    } else {
      initQuickReplyInSendState();
    }
  }

  @Override
  public boolean isHasAttachments()
  {
    return mAttachmentController.isHasAttachments();
  }

  @Override
  public long getTotalAttachmentsSize()
  {
    return mAttachmentController.getTotalAttachmentsSize();
  }

  @Override
  public int getAttachmentsCount()
  {
    return mAttachmentController.getAttachmentsCount();
  }

  @Override
  public void openAttachment(RecyclerView.ViewHolder clicked, Attachment attachment)
  {
    mAttachmentController.openAttachment(clicked, attachment, mQuickReplyMessageId);
  }

  @Override
  public void onCancelLoadingAttachment(Attachment attachment)
  {
    mAttachmentController.onCancelLoadingAttachment(attachment);
  }

  @Override
  public void onRetryLoadingAttachment(Attachment attachment)
  {
    mAttachmentController.onRetryLoadingAttachment(attachment);
  }

  @Override
  public void onRemoveAttachment(Attachment attachment)
  {
    mAttachmentController.onRemoveAttachment(attachment);
  }

  @Override
  public boolean isAllowQuickResponse()
  {
    return isAllowQuickResponse;
  }

  @Override
  public void setAllowQuickResponse(boolean allowQuickResponse)
  {
    this.isAllowQuickResponse = allowQuickResponse;
  }

  /**
   * Work runs on the IO scheduler and the action runs on the main thread. Each subscription joins
   * the composite so that all of them are held in one place.
   */
  private <T> void wrapObserverInIOThread(Observable<T> observable, Action1<T> action)
  {
    addSubscription(observable.subscribeOn(mIoThread)
            .observeOn(mUiThread)
            .subscribe(action));
  }

  private void addSubscription(Subscription subscription)
  {
    mCompositeSubscription.add(subscription);
  }
}
