/*
 * Presenter for the mail composer screen, sitting between the view, the model, an
 * AttachmentController and an injected rich-text controller. It loads the message being replied to
 * from the database, and fetches it from the server only when the screen was opened with the
 * isOpenFromGcm flag. It also loads and inserts signatures, turns activity results and drive
 * selections into attachments, and keeps the contact list in step with the chosen sender account.
 * Drafts are saved in two stages: PrepareDraftMessageBeforeSaving builds the message, then the
 * model's saveDraft is zipped with the resolved account. Each long-running subscription is held in
 * a field, cancelled before it restarts and again in onDestroy; setRteController must be called
 * before saveDraft.
 */
package com.norlatra.mvp.composer_screen;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Activities.ComposerActivity;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.MenuData.MenuItem;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.DisplayModel.FileInM2WDrive;
import com.norlatra.Model.M2WDriveAttachmentDialogModel;
import com.norlatra.Model.Message;
import com.norlatra.Model.Signature;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.StorageUtils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.SignatureDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.controller.AttachmentController;
import com.norlatra.controller.rte.IRteController;
import com.norlatra.errors.NoDraftFolderException;
import com.norlatra.errors.attachment.CannotFetchFileException;
import com.norlatra.errors.attachment.DuplicateException;
import com.norlatra.errors.attachment.OutOfAvailableAttachmentSizeException;
import com.norlatra.mvp.BasePresenter;
import com.norlatra.usercase.ChangeReadStatusOfMessages;
import com.norlatra.usercase.GetSignatureForCurrentUserUseCase;
import com.norlatra.usercase.PrepareDraftMessageBeforeSaving;
import com.norlatra.utils.AttachmentUtils;
import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class ComposerScreenPresenter extends BasePresenter implements IComposerScreenPresenter {
    private static final String TAG = ComposerScreenPresenter.class.getName();
    private final IComposerScreenView mView;
    private IComposerScreenModel mModel;
    private IRteController mRTEController;
    private AttachmentController mAttachmentController;
    /**
     * True from the moment saveMessageToDraft subscribes until the model's save emits; a cancelled
     * or failed save leaves it true until setIsSaveDraft resets it.
     */
    private boolean isSaveDraft;
    /**
     * Starts true and is set true again before a snapped photo is picked; this class only stores
     * it for the view to read.
     */
    private boolean m_bIsNoShowedLog = true;
    /**
     * Set when a single signature is inserted by hand, so autoCompleteDefaultSign inserts the
     * first signature even when the auto-insert setting is off.
     */
    private boolean isSignatureInsertedByUser;
    /**
     * Latched by setCurrentMessageActionType for the DS action and never cleared here; while true,
     * autoCompleteDefaultSign leaves the signature untouched.
     */
    private boolean isDraftOpening;

    /**
     * Each operation keeps its own handle so it can be cancelled on its own before it restarts,
     * and all of them in onDestroy.
     */
    private Subscription mSaveDraft;
    private Subscription mUpdateAttachments;
    private Subscription mSearchContacts;

    /**
     * Copy of the draft as it was first opened, later passed to PrepareDraftMessageBeforeSaving as
     * the baseline; stays null if cloning fails.
     */
    private Message mOriginalDraftMessage;

    private Message mCurrentMessage = null;

    /**
     * Kept in fields so the database callback can reuse them for the server fallback.
     */
    private String mRepliedMessageId;
    private long mRepliedMessageMemberId;

    /**
     * Marks a drive file list request that is still pending, so reloadAttachmentIfNeed can repeat
     * it.
     */
    private State mState = State.NONE;
    private MessageEngine.SendingMessageActionType mCurSendMsgActionType = MessageEngine.SendingMessageActionType.NONE;
    private PrepareDraftMessageBeforeSaving mPrepareDraftMessageBeforeSaving;

    /**
     * Null until setCurrentFromAccount is called; getCurrentFromAccount and getAccount then fall
     * back to the current account.
     */
    private Account mSelectedFromEmailAccount;

    private boolean isContactUsMode;

    private boolean isOpenFromGcm;

    /**
     * The attachment controller is built here with the view's callback; the RTE controller comes
     * later through setRteController, and isOpenFromGcm stays false until a reply load sets it.
     */
    public ComposerScreenPresenter(IComposerScreenView view, IComposerScreenModel model, AttachmentController.IAttachmentControllerCallback attachmentCallback) {
        mView = view;
        mModel = model;
        isOpenFromGcm = false;
        mAttachmentController = new AttachmentController(attachmentCallback);
    }

    @Override
    public void init(boolean createIfMissing) {
        mModel.initMessageDbWrapper(createIfMissing);
    }

    @Override
    public void getReplyMessage(String messageId, long memberId, boolean isOpenFromGcm) {
        mRepliedMessageId = messageId;
        mRepliedMessageMemberId = memberId;
        this.isOpenFromGcm = isOpenFromGcm;

        // The database load runs on the IO thread; a null result either triggers the server
        // fallback (when the isOpenFromGcm flag is set) or tells the view the message is absent.
        wrapObserverInIOThreadAndAddToCompositeSubscription(mModel.loadMessageFromDb(messageId),
                message -> {
                    if (message == null && ComposerScreenPresenter.this.isOpenFromGcm) {
                        //check internal storage capacity
                        if (StorageUtils.isInternalStorageSpaceRunningOut()) {
                            mView.showToastNotEnoughtMemoryAndCloseScreen();
                            return;
                        }
                        // The fields hold the same id and member id that were just passed in, so
                        // the server fetch targets the same message.
                        tryToloadMessageFromServer(getReceivedReplyMessageAction(), mRepliedMessageId, mRepliedMessageMemberId);
                    } else if (message == null) {
                        mView.replyMessageIsAbsent();
                    } else {
                        mView.replyMessageIsLoaded(message);
                    }

                });
    }


    @Override
    public void getReplyAllMessage(String messageId, long memberId, boolean isOpenFromGcm) {
        mRepliedMessageId = messageId;
        mRepliedMessageMemberId = memberId;
        this.isOpenFromGcm = isOpenFromGcm;
        // Same flow as getReplyMessage, but without the storage check and reporting through
        // replyAllMessageIsLoaded.
        wrapObserverInIOThreadAndAddToCompositeSubscription(mModel.loadMessageFromDb(messageId),
                message -> {
                    if (message == null && ComposerScreenPresenter.this.isOpenFromGcm) {
                        tryToloadMessageFromServer(getReceivedReplyAllMessageAction(), mRepliedMessageId, mRepliedMessageMemberId);
                    } else if (message == null) {
                        mView.replyMessageIsAbsent();
                    } else {
                        mView.replyAllMessageIsLoaded(message);
                    }
                });
    }

    @Override
    public void cashFirstOpenedDraftMessage(Message message) {
        try {
            // A clone keeps the baseline as a separate object from the message being edited; on
            // CloneNotSupportedException the earlier value, null at first, is kept and only a
            // debug log is written.
            mOriginalDraftMessage = message.clone();
        } catch (CloneNotSupportedException e) {
            Log.d(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void loadSignatures(boolean isShowDialog) {
        // With no resolvable account nothing is loaded and the view is left unchanged.
        Account account = getCurrentFromAccount();
        if (account != null) {
            loadWithMemberId(isShowDialog, account.getMemberId());
        }
    }

    private void loadWithMemberId(boolean isShowDialog, long memberId) {
        // isShowDialog chooses between a manual insert, which may show a picker, and the silent
        // default insert used when the screen opens.
        new GetSignatureForCurrentUserUseCase(memberId).use(
                signatures -> {
                    if (isShowDialog) {
                        showOrAddSignatures(signatures);
                    } else {
                        autoCompleteDefaultSign(signatures);
                    }
                });
    }

    @Override
    public boolean haveActiveSignatures(Account a) {
        SignatureDBWrapper signatureDBWrapper = new SignatureDBWrapper();
        // When the signature setting is on, signatures are filtered by the account's member id, so
        // a must not be null; otherwise -1L is passed. The result is true for any non-empty list.
        List<Signature> signaturesList = signatureDBWrapper.getAllSignaturesForCurrentUser(
                (M2WUserSettingsWrapper.getSignatureSetting()) ?
                        a.getMemberId() : -1L);

        return signaturesList.size() != 0;
    }

    @Override
    public Account getCurrentFromAccount() {
        // Resolution order: the explicitly chosen account; otherwise the current account, replaced
        // by the oldest account when the current one is in all-accounts mode; otherwise null.
        // Nothing is cached, so each call builds a new AccountEngine and looks the account up
        // again.
        if (mSelectedFromEmailAccount == null) {
            AccountEngine accountEngine = new AccountEngine();
            Account currentAccount = accountEngine.getCurrentAccount();
            if (currentAccount != null) {
                return currentAccount.isAllAccountMode() ? accountEngine.getOldestAccount() : currentAccount;
            }
        }
        return mSelectedFromEmailAccount;
    }

    @Override
    public void syncStatusChanged() {
        // The resolved account is ignored; the call only moves work off the main thread before
        // contacts are searched again, which is skipped in contact-us mode.
        wrapObserverInIOThreadAndAddToCompositeSubscription(Observable.fromCallable(this::getCurrentFromAccount), account -> {
            if (!isContactUsMode) {
                searchContacts();
            }
        });
    }

    @Override
    public void setCurrentFromAccount(Account account) {
        mSelectedFromEmailAccount = account;
        // Choosing an IMAP account clears both receipt requests on the current message; switching
        // back to another account does not restore them.
        if (getCurrentFromAccount() != null && getCurrentFromAccount().getIsIMAPAccount() && getCurrentMessage() != null) {
            getCurrentMessage().setIsRequestReceipt(false);
            getCurrentMessage().setIsRequestDeliveryReceipt(false);
        }
    }

    private void showOrAddSignatures(List<Signature> signatureList) {
        // No signatures gives a toast and a hidden container, exactly one is inserted at once and
        // counts as a user insert, and two or more open a picker dialog.
        if (signatureList.size() == 0) {
            mView.showToast(R.string.you_dont_have_signatures);
            mView.setSignatureContainerVisibility(false);
        } else if (signatureList.size() == 1) {
            ((ComposerActivity) mView).insertSignature(signatureList.get(0).getText());
            mView.setSignatureContainerVisibility(true);
            isSignatureInsertedByUser = true;
        } else {
            mView.showSignaturesDialog(signatureList);
        }
    }

    private void autoCompleteDefaultSign(List<Signature> signatureList) {
        if (isDraftOpening) {
            return;
        }

        //if user inserted a signature manually or auto insert is enabled show signature
        if ((signatureList.size() > 0) &&
                ((isSignatureInsertedByUser | M2WUserSettingsWrapper.getSignatureAutoInsert()))) {
            ((ComposerActivity) mView).insertSignature(signatureList.get(0).getText());
            mView.setSignatureContainerVisibility(true);
        }
        // An empty list clears any signature text and hides its container, so a signature from an
        // earlier account does not remain.
        if (signatureList.isEmpty()) {
            ((ComposerActivity) mView).insertSignature("");
            mView.setSignatureContainerVisibility(false);
        }
    }

    @Override
    public Message getOriginalDraftMessage() {
        return mOriginalDraftMessage;
    }

    @Override
    public void reloadAttachmentIfNeed() {
        // The state is set before the drive request and cleared in its callback, so a request that
        // never completed, for example across a recreated screen, is started again.
        if (mState == State.LOAD_ATTACHMENT_FROM_M2W_DRIVE) {
            loadFilesFromDriveAndShowSelectDialog();
        }
    }

    @Override
    public void onDestroy() {
        // Pending save, prepare, search and attachment-list work is cancelled before the base
        // presenter's own cleanup, and the attachment controller is released last.
        cancelSaveDraftMessage();
        cancelPrepareDraftMessageBeforeSaving();
        cancelSearchContacts();
        cancelUpdateAttachment();
        super.onDestroy();
        mAttachmentController.onDestroy();
    }

    @Override
    public void stIsNoShowedLog(boolean isNoShowedLog) {
        m_bIsNoShowedLog = isNoShowedLog;
    }

    @Override
    public boolean isNoShowedLog() {
        return m_bIsNoShowedLog;
    }

    @Override
    public void attachAction(final MenuItem.MenuItemType menuItemType) {
        // The request codes 444, 222 and 333 must match the cases in processReceivingAttachment,
        // or the results will not be recognised.
        switch (menuItemType) {
            case ATTACH_FILE:
                mView.startActivityForResult(mAttachmentController.onAttachFile(), 444);
                break;
            case ATTACH_SNAP_PHOTO:
                Intent attachSnapPhotoIntent = mAttachmentController.onAttachSnapPhoto();
                if (attachSnapPhotoIntent != null) {
                    mView.startActivityForResult(attachSnapPhotoIntent, 222);
                } else {
                    mView.showToast(R.string.toast_can_not_open_camera);
                }
                break;
            case ATTACH_CAPTURE_VIDEO:
                mAttachmentController.onAttachCaptureVideo();
                mView.startActivityForResult(mAttachmentController.onAttachCaptureVideo(), 333);
                break;
            case ATTACH_FROM_DRIVE:
                // This waiting dialog is hidden in the drive list callback, on both the success
                // and the error path.
                mView.showWaitingDialog("");
                loadFilesFromDriveAndShowSelectDialog();
                break;
        }
    }

    private void loadFilesFromDriveAndShowSelectDialog() {
        // Set before the asynchronous request so reloadAttachmentIfNeed can tell that it is still
        // outstanding.
        mState = State.LOAD_ATTACHMENT_FROM_M2W_DRIVE;
        mAttachmentController.getListOfFileFromDriveComposer(
                m2WDriveAttachmentDialogModel -> {
                    mState = State.NONE;
                    mView.hideWaitingDialog();
                    String errorMessage = m2WDriveAttachmentDialogModel.getErrorMessage();
                    ArrayList<FileInM2WDrive> files = m2WDriveAttachmentDialogModel.getFileInM2WDrive();
                    // A non-empty error message wins even when files came back; getErrorMessage
                    // must not return null here.
                    if (!errorMessage.isEmpty()) {
                        mView.showToast(errorMessage, Toast.LENGTH_LONG);
                    } else {
                        if (files != null && files.size() != 0) {
                            mView.showM2WDriveAttachmentsDialog(m2WDriveAttachmentDialogModel);
                        } else {
                            // A null or empty file list with no error message is handled through
                            // the no-internet-connection branch of
                            // BasicsNetworkWrapper.getErrorMsg.
                            BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, Mail2WorldApplication.getAppContext());
                        }
                    }
                }, getCurrentFromAccount());
    }


    /**
     * Applies the same null and non-null handling as the database path, so a message fetched from
     * the server reaches the view in the same way.
     */
    private Action1<Message> getReceivedReplyMessageAction() {
        return message -> {
            if (message == null) {
                mView.replyMessageIsAbsent();
            } else {
                mView.replyMessageIsLoaded(message);
            }
        };
    }

    private Action1<Message> getReceivedReplyAllMessageAction() {
        return message -> {
            if (message == null) {
                mView.replyMessageIsAbsent();
            } else {
                mView.replyAllMessageIsLoaded(message);
            }
        };
    }

    /**
     * The parameter named accountId receives the replied member id; load errors go to the view
     * through processMessageLoadingError.
     */
    private void tryToloadMessageFromServer(Action1<Message> action, String messageId, long accountId) {
        wrapObserverInIOThreadAndAddToCompositeSubscription(mModel.loadMessageFromServerAndSaveToDb(messageId, accountId),
                action,
                (error) -> processMessageLoadingError(error));
    }

    private void processMessageLoadingError(Throwable error) {
        mView.updateUIAccordingToError(error);
    }

    @Override
    public void setAttachmentUploadingState(long id, int state) {
        mAttachmentController.setAttachmentUploadingState(id,state);
    }

    @Override
    public List<Attachment> getAttachedFiles() {
        return mAttachmentController.getAttachedFiles();
    }

    @Override
    public List<Attachment> getM2WDriveAttachments() {
        return mAttachmentController.getM2WDriveAttachments();
    }

    @Override
    public List<Attachment> getOrigAttachments() {
        return mAttachmentController.getOrigAttachments();
    }

    @Override
    public Message getCurrentMessage() {
        return mCurrentMessage;
    }

    @Override
    public void setCurrentMessage(Message currentMessage) {
        mCurrentMessage = currentMessage;
    }

    @Override
    public void setRequestReceipt() {
        // Each setting can only turn its receipt flag on; this method never clears a flag, and it
        // does nothing while no current message is set.
        if (M2WUserSettingsWrapper.getIsAlwaysRequestReadReceipt(Mail2WorldApplication.getAppContext())) {
            if (getCurrentMessage() != null) {
                getCurrentMessage().setIsRequestReceipt(true);
            }
        }
        if (M2WUserSettingsWrapper.getIsAlwaysRequestDeliveryReceipt(Mail2WorldApplication.getAppContext())) {
            if (getCurrentMessage() != null) {
                getCurrentMessage().setIsRequestDeliveryReceipt(true);
            }
        }
    }

    @Override
    public boolean processReceivingAttachment(final int requestCode, final int resultCode, final Intent data) {
        // Any result other than RESULT_OK returns false whatever the request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 444:
                    try {
                        Message message = getCurrentMessage();
                        if (message != null) {
                            // The id-pattern flag is true for ids shaped as 8-4-4-4-12 word
                            // characters, such as "a1b2c3d4-e5f6-a7b8-c9d0-e1f2a3b4c5d6", and
                            // false for plain digit ids. When there is no current message, nothing
                            // is picked but true is still returned.
                            mAttachmentController.pickFiles(data, message.getMessageId().matches("\\w{8}-\\w{4}-\\w{4}-\\w{4}-\\w{12}"));
                        }
                        return true;
                    } catch (CannotFetchFileException e) {
                        mView.showToast(R.string.activity_composer_toast_error_fetch_file);
                    } catch (OutOfAvailableAttachmentSizeException e) {
                        mView.showBigAttachmentSize();
                        return false;
                    } catch (DuplicateException e) {
                        mView.showToast(R.string.activity_composer_toast_error_attach_file_duplicate);
                        return false;
                    }
                    break;
                case 222:
                    try {
                        // Resets the log flag before the photo is picked.
                        stIsNoShowedLog(true);
                        mAttachmentController.pickSnapPhoto();
                        return true;
                    } catch (CannotFetchFileException e) {
                        mView.showToast(R.string.activity_composer_toast_error_fetch_file);
                    } catch (OutOfAvailableAttachmentSizeException e) {
                        mView.showBigAttachmentSize();
                        return false;
                    } catch (DuplicateException e) {
                        mView.showToast(R.string.activity_composer_toast_error_attach_file_duplicate);
                    }
                    break;
                case 333:
                    try {
                        mAttachmentController.pickVideoFromCamera(data);
                        return true;
                    } catch (CannotFetchFileException e) {
                        mView.showToast(R.string.activity_composer_toast_error_fetch_file);
                    } catch (OutOfAvailableAttachmentSizeException e) {
                        mView.showBigAttachmentSize();
                        return false;
                    } catch (DuplicateException e) {
                        mView.showToast(R.string.activity_composer_toast_error_attach_file_duplicate);
                    }
                    break;
            }
        }
        return false;
    }

    @Override
    public void uploadAttachmentProcessChanged(Intent dataIntent) {
        // Defaults when an extra is missing: id -1, progress 0, status -1 and remote id null; the
        // controller receives these values unchanged.
        long fileId = dataIntent.getLongExtra("LOCAL_ATTACHMENT_ID", -1);
        int progress = dataIntent.getIntExtra("PROGRESS_IN_PERCENTS", 0);
        int status = dataIntent.getIntExtra("ATTACHMENT_STATUS", -1);
        String fileRemoteId = dataIntent.getStringExtra("SERVER_ATTACHMENT_ID");
        mAttachmentController.uploadAttachmentprocessChanged(fileId, progress, status, fileRemoteId);
    }

    @Override
    public void addAsAttachment(SparseBooleanArray checkedItemPositions, M2WDriveAttachmentDialogModel result) {
        mAttachmentController.addAsAttachment(checkedItemPositions,result);
    }

    @Override
    public boolean isAllowToAttachFile(Uri uri) throws CannotFetchFileException, OutOfAvailableAttachmentSizeException, DuplicateException {
        // A null uri returns false without calling the controller; otherwise the controller's
        // three exceptions reach the caller.
        return uri != null && mAttachmentController.isAllowToAttachFile(uri);
    }

    @Override
    public boolean isContactUsMode() {
        return isContactUsMode;
    }

    @Override
    public void setContactUsMode(boolean contactUsMode) {
        isContactUsMode = contactUsMode;
    }

    @Override
    public void checkIsContactUsMode(Intent intent) {
        // The flag is only overwritten when the extra is present; otherwise the current value is
        // kept.
        if (intent != null && intent.hasExtra("EXTRA_KEY_IS_FAQ")) {
            isContactUsMode = intent.getBooleanExtra("EXTRA_KEY_IS_FAQ", false);
        }
    }

    @Override
    public void markAsReadMessage(Message message) {
        // The single message is wrapped in a list for the read-status use case, where true marks
        // it read, and the subscription is registered with addSubscription.
        List<Message> messages = new ArrayList<>();
        messages.add(message);
        ChangeReadStatusOfMessages changeReadStatusOfMessages = new ChangeReadStatusOfMessages(messages, true);
        addSubscription(changeReadStatusOfMessages.use());
    }

    @Override
    public void searchContacts() {
        // The previous search is cancelled first so an older, slower result cannot overwrite a
        // newer contact list.
        cancelSearchContacts();
        // A null account is filtered out, so nothing is emitted and the view keeps its list.
        // Errors before onErrorResumeNext are logged and then replaced by an empty stream, so
        // setContacts is never called with a failure.
        mSearchContacts = wrapObserverInIOThread(
                getAccount()
                        .filter(a -> a != null)
                        .map(Account::getMemberId)
                        .doOnError(error -> Log.d(TAG, error.toString()))
                        .map(accountId -> mModel.searchContacts(accountId))
                        .onErrorResumeNext(Observable.empty())
                        .doOnError(error -> Log.d(TAG, error.toString())),
                contacts -> mView.setContacts(contacts));
    }

    private Observable<Account> getAccount() {
        // The flatMap reads the field again when it runs; while it is null, the model's current
        // account is loaded instead.
        return Observable.just(mSelectedFromEmailAccount)
                .flatMap(account -> {
                    if (mSelectedFromEmailAccount == null) {
                        return mModel.loadCurrentAccount();
                    }
                    return Observable.just(account);
                });
    }

    private void cancelSearchContacts() {
        if (mSearchContacts != null) {
            mSearchContacts.unsubscribe();
            mSearchContacts = null;
        }

    }

    @Override
    public void updateAttachment(Message message) {
        // Cancels any earlier refresh so two lists cannot be merged into the controller at the
        // same time.
        cancelUpdateAttachment();
        mView.beforeUpdateAttachmentsList();
        mUpdateAttachments = wrapObserverInIOThread(mModel.updateAttachment(message),
                attachmentList -> {
                    mView.enableAttachmentBar();
                    // For a null or empty list only the attachment bar is re-enabled; the progress
                    // indicator and the base original count are left as they are.
                    if (attachmentList != null && attachmentList.size() > 0) {
                        mView.hideUpdateAttachmntProgress();
                        mView.showAttachmdentContainer();
                        for (Attachment att : attachmentList) {
                            // Type 2 goes to the drive list, type 1 to the original list and type
                            // 3 to the upload list; other types are skipped.
                            switch (att.getAttachmentType()) {
                                case 2:
                                    mAttachmentController.addAttachmentM2wDrive(att);
                                    // The attachment is always registered, but it is shown only
                                    // when the message id does not match the 8-4-4-4-12 pattern or
                                    // the attachment is not already among the originals.
                                    if (!message.getMessageId().matches("\\w{8}-\\w{4}-\\w{4}-\\w{4}-\\w{12}") || !mAttachmentController.getOrigAttachments().contains(att)) {
                                        mView.insertAttachments(att);
                                        mView.updateAttachmentsTitle(AttachmentUtils
                                                .prepareAttachmentTitle(
                                                        getTotalAttachmentsSize(),
                                                        getAttachmentsCount()));

                                    }
                                    break;
                                case 1:
                                    // Type 1 is handled by addAttachmentOriginal, which needs the
                                    // pattern flag and the whole list; for ids that do not match,
                                    // the attachment is also shown here.
                                    addAttachmentOriginal(att, message.getMessageId().matches("\\w{8}-\\w{4}-\\w{4}-\\w{4}-\\w{12}"), attachmentList);
                                    if (!message.getMessageId().matches("\\w{8}-\\w{4}-\\w{4}-\\w{4}-\\w{12}")) {
                                        mView.insertAttachments(att);
                                        mView.updateAttachmentsTitle(AttachmentUtils
                                                .prepareAttachmentTitle(
                                                        getTotalAttachmentsSize(),
                                                        getAttachmentsCount()));
                                    }
                                    break;
                                case 3:
                                    mAttachmentController.addAttachmentForUploading(att);
                                    if (!message.getMessageId().matches("\\w{8}-\\w{4}-\\w{4}-\\w{4}-\\w{12}") || !mAttachmentController.getOrigAttachments().contains(att)) {
                                        mView.insertAttachments(att);
                                        mView.updateAttachmentsTitle(AttachmentUtils
                                                .prepareAttachmentTitle(
                                                        getTotalAttachmentsSize(),
                                                        getAttachmentsCount()));

                                    }
                                    break;
                            }
                        }
                        // After the loop, the base original count becomes the number of originals
                        // the controller now holds.
                        setBaseOrigAttachmentsSize(getOrigAttachments().size());
                    }
                });

    }

    private void cancelUpdateAttachment() {
        if (mUpdateAttachments != null) {
            mUpdateAttachments.unsubscribe();
            mUpdateAttachments = null;
        }
    }

    private void addAttachmentOriginal(Attachment att, boolean isServerMessage, List<Attachment> attachmentList) {
        // Pattern-matching ids and the DS action register the attachment as an origin and show it.
        // Every other case hides the container and stores it as an original under a fresh id, with
        // the base count set to the size of the whole incoming list.
        if (isServerMessage || mCurSendMsgActionType == MessageEngine.SendingMessageActionType.DS) {
            addOriginAttachment(att);
            mView.insertAttachments(att);
            mView.updateAttachmentsTitle(AttachmentUtils
                    .prepareAttachmentTitle(
                            getTotalAttachmentsSize(),
                            getAttachmentsCount()));
        } else {
            mView.enableAttachmentBar();
            mView.hideAttachmdentContainer();
            mView.hideUpdateAttachmntProgress();
            if (attachmentList != null && attachmentList.size() > 0) {
                setBaseOrigAttachmentsSize(attachmentList.size());
                // The new message id is the current time in milliseconds written as a decimal
                // string, which never matches the 8-4-4-4-12 pattern.
                Long id = System.currentTimeMillis();
                att.setMessageId(Long.toString(id));
                addOrigAttachment(att);
            }
        }
    }

    @Override
    public void setCurrentMessageActionType(MessageEngine.SendingMessageActionType curSendMsgActionType) {
        mCurSendMsgActionType = curSendMsgActionType;
        // Only DS sets the draft-opening flag; other action types leave it as it was.
        if (mCurSendMsgActionType == MessageEngine.SendingMessageActionType.DS) {
            isDraftOpening = true;
        }
    }

    @Override
    public MessageEngine.SendingMessageActionType getCurrentSendActionType() {
        return mCurSendMsgActionType;
    }

    @Override
    public void setRteController(IRteController rteController) {
        mRTEController = rteController;
    }

    @Override
    public void saveDraft(final Editable editable, boolean isAutoSaving) {
        // The HTML arrives through a callback, so the recipients, subject and other fields are
        // read from the view at that later moment; mRTEController must already be set.
        mRTEController.getFullMailHtml(editable, mailHtml -> {
            // Destroys any earlier preparation so only the latest one can reach
            // saveMessageToDraft.
            cancelPrepareDraftMessageBeforeSaving();
            mPrepareDraftMessageBeforeSaving = new PrepareDraftMessageBeforeSaving(
                    getCurrentFromAccount(),
                    getCurrentMessage(),
                    getOrigAttachments(),
                    getM2WDriveAttachments(),
                    getAttachedFiles(),
                    getCurrentSendActionType(),
                    mView.getSendTo(),
                    mView.getCC(),
                    mView.getBCC(),
                    mailHtml,
                    mRTEController.getTextWithoutHtml(),
                    mView.getSubject(),
                    mView.getPriorityStatus(),
                    mView.getCurrentFromAlias(),
                    mView.getOriginAccountEmail(),
                    isAutoSaving,
                    isContactUsMode(),
                    getOriginalDraftMessage());
            mPrepareDraftMessageBeforeSaving.use(
                    data -> {
                        // The prepared action type and message replace the presenter's own, so the
                        // next save starts from what this one produced.
                        mCurSendMsgActionType = data.getSendMsgActionType();
                        setCurrentMessage(data.getMessage());
                        saveMessageToDraft(data.getMessage(), data.isSaveWithAttachment());
                    }, error -> {
                        // Only a missing draft folder is reported to the view; other preparation
                        // errors give no feedback.
                        if (error instanceof NoDraftFolderException) {
                            mView.noDraftFolder();
                        }
                    });

        });
    }

    private void cancelPrepareDraftMessageBeforeSaving() {
        if (mPrepareDraftMessageBeforeSaving != null) {
            mPrepareDraftMessageBeforeSaving.destroy();
        }
    }

    private void saveMessageToDraft(Message message, boolean isRemoveAttachments) {
        cancelSaveDraftMessage();
        String actionDSStr = null;
        // "DS" is sent when the id matches the 8-4-4-4-12 pattern or a draft base id exists;
        // otherwise null. A message with an empty id and an empty base id therefore gets null.
        if ((!TextUtils.isEmpty(message.getMessageId()) && message.getMessageId().matches("\\w{8}-\\w{4}-\\w{4}-\\w{4}-\\w{12}"))
                || !TextUtils.isEmpty(message.getDraftMessageBaseId())) {
            actionDSStr = "DS";
        }
        // Raised before subscribing, and lowered only in the success callback below.
        isSaveDraft = true;
        // zip emits once the account resolves; the attachment lists are read when this method
        // runs, so attachment changes made afterwards are not part of this save.
        mSaveDraft = wrapObserverInIOThread(
                Observable.zip(getAccount(),
                        Observable.just(message),
                        Observable.just(actionDSStr),
                        Observable.just(isRemoveAttachments),
                        Observable.just(getAttachedFiles()),
                        Observable.just(getOrigAttachments()),
                        Observable.just(getM2WDriveAttachments()),
                        mModel::saveDraft
                ),
                _nil -> {
                    isSaveDraft = false;
                    mView.draftSaved();
                });
    }

    private void cancelSaveDraftMessage() {
        if (mSaveDraft != null) {
            mSaveDraft.unsubscribe();
            mSaveDraft = null;
        }
    }

    @Override
    public boolean isSaveDraft() {
        return isSaveDraft;
    }

    @Override
    public void setIsSaveDraft(boolean isSaveDraft) {
        this.isSaveDraft = isSaveDraft;
    }

    @Override
    public void setIsSignatureInsertedByUser(boolean isSignatureInsertedByUser) {
        this.isSignatureInsertedByUser = isSignatureInsertedByUser;
    }

    @Override
    public boolean isHasAttachments() {
        return mAttachmentController.isHasAttachments();
    }

    @Override
    public boolean isAttachmentsChanged() {
        return mAttachmentController.isAttachmentsChanged();
    }

    @Override
    public boolean isHasNewAttachments() {
        return mAttachmentController.isHasNewAttachments();
    }

    @Override
    public long getTotalAttachmentsSize() {
        return mAttachmentController.getTotalAttachmentsSize();
    }

    @Override
    public boolean isTotalSizeAttached() {
        return mAttachmentController.isTotalSizeAttached();
    }

    @Override
    public void addOrigAttachment(Attachment attachment) {
        mAttachmentController.addOriginAttachment(attachment);
    }

    @Override
    public void addAttachment(Attachment att) {
        mAttachmentController.addFulluploadedAttachment(att);
    }

    @Override
    public boolean isAllAttachedFilesUploaded() {
        return mAttachmentController.isAllAttachedFilesUploaded();
    }

    @Override
    public void cancelUploadAttachmentsAndReleaseIfNeeded() {
        mAttachmentController.cancelUploadAttachmentsAndReleaseIfNeeded();
    }

    @Override
    public int getAttachmentsCount() {
        return mAttachmentController.getAttachmentsCount();
    }

    @Override
    public void addAttachments(ArrayList<Uri> attachments) {
        mAttachmentController.addAttachment(attachments);
    }

    @Override
    public void addOriginAttachment(Attachment attachment) {
        mAttachmentController.addOriginAttachment(attachment);
    }

    @Override
    public void addOriginAttachments(List<Attachment> attachments) {
        mAttachmentController.addOriginAttachments(attachments);
    }

    @Override
    public void addAttachmentFiles(List<Attachment> attach) {
        mAttachmentController.addAttachmentFiles(attach);
    }

    @Override
    public void addAttachment(Uri uri) {
        wrapObserverInIOThreadAndAddToCompositeSubscription(
                Observable.just(uri)
                        .filter(atachUri -> isAllowToAttachFile(uri))
                ,mAttachmentController::addAttachment,
                error -> showError(error));
    }

    private void showError(Throwable error) {
        // Error types other than these three show nothing.
        if (error instanceof CannotFetchFileException) {
            mView.showToast(R.string.activity_composer_toast_error_fetch_file);
        } else if (error instanceof OutOfAvailableAttachmentSizeException) {
            mView.showBigAttachmentSize();
        }else if (error instanceof DuplicateException) {
            mView.showToast(R.string.activity_composer_toast_error_attach_file_duplicate);
        }
    }

    @Override
    public void setBaseOrigAttachmentsSize(int attachmentsSize) {
        mAttachmentController.setBaseOrigAttachmentsSize(attachmentsSize);
    }

    @Override
    public void openAttachment(RecyclerView.ViewHolder holder, Attachment attachment, String currentSendActionType) {
        mAttachmentController.openAttachment(holder,attachment,currentSendActionType);
    }

    @Override
    public void onCancelLoadingAttachment(Attachment attachment) {
        mAttachmentController.onCancelLoadingAttachment(attachment);
    }

    @Override
    public void onRetryLoadingAttachment(Attachment attachment) {
        mAttachmentController.onRetryLoadingAttachment(attachment);
    }

    @Override
    public void onRemoveAttachment(Attachment attachment) {
        mAttachmentController.onRemoveAttachment(attachment);
    }

    /**
     * Only tracks whether a drive file list load is outstanding; NONE is both the start state and
     * the state after the callback.
     */
    enum State {
        NONE,
        LOAD_ATTACHMENT_FROM_M2W_DRIVE,
    }

}
