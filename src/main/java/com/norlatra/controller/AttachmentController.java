/*
 * Manages the attachments of a message being composed. It builds the system intents for picking
 * files, taking a photo and recording video, turns the returned URIs into Attachment objects, and
 * tracks them in three lists: newly attached files, attachments carried over from an original
 * message, and files chosen from the m2w drive. Picked URIs are size- and duplicate-checked,
 * assembled on the RxJava io scheduler, then added to the list and to the screen on the main
 * thread through IAttachmentControllerCallback. After that they are pre-processed and handed to
 * AttachmentUploaderService when the device is online. Progress from the upload and download
 * services comes back through uploadAttachmentprocessChanged and downloadAttachmentprocessChanged,
 * which update list state and the callback. Every asynchronous step shares one
 * CompositeSubscription, which onDestroy clears.
 */
package com.norlatra.controller;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.AttachmentEngine;
import com.norlatra.Model.AppDataEngine.M2WDriveEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.DisplayModel.FileInM2WDrive;
import com.norlatra.Model.M2WDriveAttachmentDialogModel;
import com.norlatra.Model.PreProcessedAttachment;
import com.norlatra.R;
import com.norlatra.Services.AttachmentDownloaderService;
import com.norlatra.Services.AttachmentUploaderService;
import com.norlatra.ToolsAndConstants.AttachmentHelper;
import com.norlatra.ToolsAndConstants.FileUtils;
import com.norlatra.ToolsAndConstants.ImageUtils;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.DBWrappers.AttachmentsDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.errors.attachment.CannotFetchFileException;
import com.norlatra.errors.attachment.DuplicateException;
import com.norlatra.errors.attachment.OutOfAvailableAttachmentSizeException;
import com.norlatra.utils.AttachmentUtils;
import com.norlatra.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import static com.norlatra.Mail2WorldApplication.getAppContext;

/**
 * A custom controller for controlling the logic of add attachment.
 *
 */
public class AttachmentController {
    private static final String TAG = AttachmentController.class.getCanonicalName();
    /**
     * Receives every UI update. Calls made from subscription actions arrive on the main thread;
     * calls from the public methods run on whatever thread invoked them.
     */
    private IAttachmentControllerCallback mAttachmentControllerCallback;
    /**
     * Being protected and not final, a subclass can replace either scheduler.
     * wrapObserverInIOThread always reads these two fields.
     */
    protected Scheduler mUiThread;
    protected Scheduler mIoThread;
    /**
     * Holds every subscription made by wrapObserverInIOThread. clear() in onDestroy unsubscribes
     * them all and leaves the composite usable for later additions.
     */
    private CompositeSubscription mCompositeSubscription;

    /**
     * Files picked in this session, all of them counted by getTotalAttachmentsSize. Entries are
     * looked up with indexOf on a temporary Attachment that carries only the local id, so
     * Attachment.equals decides the match.
     */
    private List<Attachment> mAttachedFiles = null;
    /**
     * Attachments carried from an original message. isAttachmentsChanged compares this list's size
     * with mBaseOrigAttachmentsSize.
     */
    private List<Attachment> mOrigAttachments = null;
    /**
     * Files chosen from the m2w drive. isDuplicateM2WDriveFile checks them by server id.
     */
    private List<Attachment> mM2WDriveAttachments = null;
    /**
     * Baseline count of original attachments, set through setBaseOrigAttachmentsSize. Any other
     * size of mOrigAttachments makes isAttachmentsChanged return true.
     */
    private int mBaseOrigAttachmentsSize = 0;

    /** Member variable for keep image file */
    private File mAttachedImageFile;

    /**
     * Constructor
     * @param attachmentControllerCallback A callback to this class.
     */
    public AttachmentController(IAttachmentControllerCallback attachmentControllerCallback){
        // All three lists start empty rather than null, so the add methods without a null check
        // (addM2WAttachment, addOriginAttachment, addFulluploadedAttachment) work right after
        // construction.
        mAttachedFiles = new ArrayList<>();
        mOrigAttachments = new ArrayList<>();
        mM2WDriveAttachments = new ArrayList<>();
        mAttachmentControllerCallback = attachmentControllerCallback;
        mCompositeSubscription = new CompositeSubscription();
        mUiThread = AndroidSchedulers.mainThread();
        mIoThread = Schedulers.io();
    }

    /**
     * Build an intent for attach file and return it.
     * @return  An intent.
     */
    public Intent onAttachFile() {
        // With EXTRA_ALLOW_MULTIPLE the picker may return a single URI in getData or several in
        // ClipData; pickFiles handles both forms.
        Intent openFileChooserIntent = new Intent();
        if (Build.VERSION.SDK_INT < 19) {
            // For Older APis
            openFileChooserIntent.setAction(Intent.ACTION_GET_CONTENT);
            openFileChooserIntent.setType("file/*");
            openFileChooserIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        } else {
            // For KitKat and UP
            openFileChooserIntent.setAction(Intent.ACTION_GET_CONTENT);
            // CATEGORY_OPENABLE limits the picker to URIs that can be opened as a stream.
            openFileChooserIntent.addCategory(Intent.CATEGORY_OPENABLE);
            openFileChooserIntent.setType("*/*");
            openFileChooserIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            // setFlags replaces any flags already on the intent rather than adding to them.
            openFileChooserIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // createChooser always shows a chooser, titled from a string resource, instead of letting
        // a default app take the intent.
        return Intent.createChooser(openFileChooserIntent, getAppContext().getString(R.string.chooser_select_file));
    }
    /**
     * Build an intent to snap a photo and return it.
     * @return  An intent, or null if no camera activity is available.
     */
    public Intent onAttachSnapPhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getAppContext().getPackageManager()) != null) {
            // resolveActivity returned a handler, so the intent is worth filling; without one the
            // caller gets null and should not start it.
            return fillTakePictureIntent(takePictureIntent);
        } else {
            return null;
        }
    }

    /**
     * Creates the file the camera writes into and stores it in mAttachedImageFile, which
     * pickSnapPhoto reads afterwards. Each call replaces the stored file, so only the latest snap
     * can be attached.
     */
    private Intent fillTakePictureIntent(Intent takePictureIntent) {
        try {
            mAttachedImageFile = ImageUtils.createImageFile();
            // Continue only if the File was successfully created
            Uri photoURI = FileProvider.getUriForFile(getAppContext(),
                    getAppContext().getPackageName() + ".FileContentProviders",
                    mAttachedImageFile);
            // EXTRA_OUTPUT makes the camera write the full image to the FileProvider URI instead
            // of returning a thumbnail in the result.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            takePictureIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

            return takePictureIntent;
        } catch (Exception ex) {
            // A failure here, such as the file not being created or the authority not matching a
            // declared provider, is logged and gives null, the same result as having no camera.
            Log.e(TAG, ex.getMessage(), ex);
            return null;
        }
    }

    /**
     * Build an intent for attach capture video and return it.
     * @return An intent.
     */ 
    public Intent onAttachCaptureVideo() {
        // No resolveActivity check is done here, unlike onAttachSnapPhoto, so the result is never
        // null.
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }

    /**
     * Load the list of files in the m2w drive of the current account and pass it to the action.
     */
    public void getListOfFileFromDrive(Action1<M2WDriveAttachmentDialogModel> action){
        // The account lookup and the file listing both run on the io scheduler, and action
        // receives the model on the main thread. If either step throws, the error handler in
        // wrapObserverInIOThread only logs it and action is not called.
        wrapObserverInIOThread(Observable.fromCallable(() -> getCurrentFromAccount()).map(account -> loadListOfFiles(account)), action);
    }

    /**
     * Same as getListOfFileFromDrive, but lists the drive of the given account instead of looking
     * up the current one.
     */
    public void getListOfFileFromDriveComposer(Action1<M2WDriveAttachmentDialogModel> action, Account account) {
        wrapObserverInIOThread(Observable.just(account).map(account1 -> loadListOfFiles(account1)), action);
    }

    /**
     * In all-accounts mode the current account is replaced by the oldest account. The result can
     * be null when AccountEngine has no current account.
     */
    private Account getCurrentFromAccount() {
        AccountEngine accountEngine = new AccountEngine();

        Account currentFromAccount = accountEngine.getCurrentAccount();
        if (currentFromAccount != null && currentFromAccount.isAllAccountMode())
            currentFromAccount = accountEngine.getOldestAccount();

        return currentFromAccount;
    }

    /**
     * Blocking network call, so it is only used inside io-scheduled observables. getError is read
     * after getFiles so it reports that call. The model also carries the member id and email that
     * addAsAttachment later uses to build each Attachment.
     */
    private M2WDriveAttachmentDialogModel loadListOfFiles(Account account) {
        M2WDriveEngine m2WDriveEngine = new M2WDriveEngine();
        String email = account.getAccountEmail();
        String token = account.getToken();
        long id = account.getMemberId();
        ArrayList<FileInM2WDrive> listOfFiles = m2WDriveEngine.getFiles(getAppContext(), email, token, id);
        return new M2WDriveAttachmentDialogModel(listOfFiles, id, email, m2WDriveEngine.getError());
    }

    /**
     * Add the snapped photo to the gallery and attach it.
     * @throws CannotFetchFileException
     * @throws OutOfAvailableAttachmentSizeException
     * @throws DuplicateException
     */ 
    public void pickSnapPhoto() throws CannotFetchFileException, OutOfAvailableAttachmentSizeException, DuplicateException {
        // Does nothing unless onAttachSnapPhoto has prepared a file first.
        if(mAttachedImageFile  != null){
            // The photo is registered with the gallery before it is checked, so it stays in the
            // gallery even if the check below refuses it.
            ImageUtils.galleryAddPic(getAppContext(),
                    mAttachedImageFile);
                    Uri uri = Uri.fromFile(mAttachedImageFile);
            if(uri  != null){
                // Any exception the check throws propagates out of this method; only a true result
                // starts the asynchronous add.
                if (AttachmentUtils.isAllowToAttachFile(uri, mAttachedFiles, getTotalAttachmentsSize())){
                    addAttachment(uri);
                }
            }
        }
    }

    /**
     * Pick the Uri files and display it.
     * @param data An intent.
     */ 
    public void pickFiles(final Intent data, boolean isOrignAttach) {
        // A null result, as from a cancelled picker, is ignored.
        if(data != null) {
            // A single pick arrives in getData; a multiple pick arrives as ClipData.
            if (data.getClipData() == null) {
                Log.d(TAG, "data.getClipData() == null");

                // Thread.interrupted also clears the thread's interrupted flag while reading it.
                if (Thread.interrupted()) return;

                if ((data.getData() != null)) {
                    // With isOrignAttach the duplicate and size check runs against
                    // mOrigAttachments, yet an accepted file is still added to mAttachedFiles by
                    // addAttachment.
                    if (AttachmentUtils.isAllowToAttachFile(data.getData(), isOrignAttach ? mOrigAttachments : mAttachedFiles, getTotalAttachmentsSize())){
                        addAttachment(data.getData());
                    }
                }
            } else {
                Log.d(TAG, "data.getClipData() != null");
                ClipData clipData = data.getClipData();

                // Items without a URI are dropped before any name or size lookup.
                List<Uri> list = new ArrayList<>();
                for(int i=0; i<clipData.getItemCount(); i++){
                    ClipData.Item item = clipData.getItemAt(i);
                    Uri uri = item.getUri();
                    if (uri != null) {
                        list.add(uri);
                    }
                }
                ArrayList<Uri> listOfAllowedUris = new ArrayList<>();
                for(int i=0; i<list.size(); i++){
                    Uri uri = list.get(i);
                    String strFileName = FileUtils.getFileNameFromUri(getAppContext(), uri);

                    // A file is skipped when its name cannot be read or when a file with that name
                    // is already attached. The size limit is checked for the whole batch below.
                    if(uri != null && !TextUtils.isEmpty(strFileName) && !AttachmentUtils.isDuplicate(strFileName, mAttachedFiles)){
                        listOfAllowedUris.add(uri);
                    }
                }
                // The sizes of all accepted URIs are summed in one pass; the next check treats a
                // negative sum as a failed size lookup.
                long totalSize = FileUtils.getFileSizeSumFromUriList(getAppContext(), listOfAllowedUris);
                // When there is something to attach and the sizes cannot be read, the whole batch
                // is dropped with a toast and nothing is added.
                if((totalSize < 0) && !listOfAllowedUris.isEmpty()){
                    mAttachmentControllerCallback.showToast(R.string.activity_composer_toast_error_fetch_info_about_files, Toast.LENGTH_LONG);
                    return;
                }else if(getTotalAttachmentsSize() + totalSize >= 26214400L){
                    // The sum is one less than the sizes, so this is the single-file path's limit:
                    // a batch over 25 MB in all is refused as a whole, with the same message.
                    throw new OutOfAvailableAttachmentSizeException();
                }else if(list.size()>listOfAllowedUris.size()){
                    // Example: three URIs picked, one already attached by name; 3 > 2, so the
                    // duplicate toast shows and the other two are still added below.
                    mAttachmentControllerCallback.showToast(R.string.activity_composer_toast_error_attach_files_duplicate, Toast.LENGTH_LONG);
                }
                // Reached even when every URI was filtered out; the asynchronous step then inserts
                // an empty list.
                addAttachment(listOfAllowedUris);
            }
        }
    }

    /**
     * Take a video and display it on the screen.
     * @param data An intent.
     */ 
    public void pickVideoFromCamera(Intent data){
        // A cancelled recording gives null data or null getData, and nothing happens.
        if(data!=null){
            if(data.getData() != null) {
                // Uses the same check as pickSnapPhoto; its exceptions propagate to the caller.
                if(isAllowToAttachFile(data.getData())){
                    addAttachment(data.getData());
                }
            }
        }
    }

    /**
     * Return all the size of the attachments
     * @return all files size in byte
     */
    public synchronized long getTotalAttachmentsSize() {
        // Sums all three lists. Example: 10 MB new, 5 MB original and no drive files gives 15 MB.
        // The synchronized lock is shared only with addAttachment(List) and
        // isDuplicateM2WDriveFile.
        long sum = 0;
        sum += AttachmentUtils.calculateSize(mAttachedFiles);
        sum += AttachmentUtils.calculateSize(mOrigAttachments);
        sum += AttachmentUtils.calculateSize(mM2WDriveAttachments);
        return sum;
    }

    /**
     * Add the attachment into the screen.
     * @param uri The URI of the file.
     */
    public void addAttachment(final Uri uri) {
        Log.d(TAG,"uri addAttachment" + uri);
        // A null URI is ignored.
        if (uri != null) {
            // assembleAttachment queries the content resolver on the io scheduler. The action runs
            // on the main thread, so the list add and adapter insert happen there, and
            // pre-processing then starts a second asynchronous step with the same URI.
            wrapObserverInIOThread(Observable.just(uri)
                    .filter(uri1 -> uri1 != null)
                    .map(uri12 -> assembleAttachment(uri12)), attachment -> {
                        // The entry is added before pre-processing so it is counted in the size
                        // total and shown at once; error removes it again if pre-processing fails.
                        mAttachedFiles.add(attachment);
                        mAttachmentControllerCallback.insertToAdapter(attachment);

                        preProcessAttachment(attachment, uri);
                        });
        }
    }

    private Attachment assembleAttachment(Uri uri) {
        // The timestamp becomes the local id that links this entry to its pre-processing result:
        // preProcessAttachment passes it as the operation id, and successAttached and error look
        // the entry up by it.
        long localId = Utils.getCurrentTimeStamp();

        Attachment attachment = new Attachment();
        attachment.setAttachmentDownloadingState(Attachment.ATTACHMENT_STATE_NOT_DOWNLOADED); //it is because we do not need download attach
        // Type 3 is the value onRemoveAttachment maps to mAttachedFiles.
        attachment.setAttachmentUploadingState(9);
        attachment.setAttachmentType(3);
        attachment.setLocalId(localId);

        //set Size
        long size = FileUtils.getFileSizeFromUri(getAppContext(), uri);
        // Storing the size now lets getTotalAttachmentsSize count the file as soon as it is in the
        // list.
        attachment.setSize(size);

        //set MIMEType
        String mime = FileUtils.getFileMimeTypeFromUri(getAppContext(), uri);
        attachment.setMimeType(mime);

        //set Name
        String strOriginalFileName = FileUtils.getFileNameFromUri(getAppContext(), uri);
        // Only the extension is taken from the file name; the name itself is not set here.
        attachment.setExtension(FileUtils.getFileExtensionFromFileName(strOriginalFileName));

        return attachment;
    }

    private void preProcessAttachment(Attachment attachment, Uri uri) {
        // Runs AttachmentEngine.preProcessAttachment on the io scheduler with the current account
        // and the local id as operation id. A result without an attachment goes to error, any
        // other to successAttached. A thrown exception is only logged, and the entry stays in the
        // list in its pre-upload state.
        wrapObserverInIOThread(Observable.just(attachment)
                .map(attachment1 -> new AttachmentEngine(getAppContext()).preProcessAttachment(getAppContext(), getCurrentFromAccount(), uri, attachment1.getLocalId())), preProcessedAttachment -> {
            if (preProcessedAttachment.getAttachment() == null)
                error(preProcessedAttachment.getOperationId());
            else
                successAttached(preProcessedAttachment);
        });
    }

    /**
     * Add the list of attachment into the screen.
     * @param list A Uri list.
     */
    public synchronized void addAttachment(final List<Uri> list) {

        // All URIs are assembled in one io pass and inserted with a single adapter call; each one
        // is then pre-processed separately. The synchronized lock covers only setting up the
        // subscription, not the action that runs later on the main thread.
        wrapObserverInIOThread(Observable.just(list)
                .map(list1 -> {
                    ArrayList<Attachment> attachments = new ArrayList<>();

                    for (Uri uri : list1)
                        attachments.add(assembleAttachment(uri));

                    return new AttachmentProcess(list1, attachments);
                })
                .onErrorResumeNext(Observable.empty())
                .doOnError(e -> Log.d(TAG, e.toString())), attachmentProcess -> {

                mAttachedFiles.addAll(attachmentProcess.mAttachments);
                mAttachmentControllerCallback.insertToAdapter(attachmentProcess.mAttachments);

                preProcessAttachment(attachmentProcess);

        });
    }

    private void preProcessAttachment(AttachmentProcess attachmentProcess) {

        // The two lists are parallel: attachment i was built from URI i in addAttachment(List), so
        // the shared index pairs them.
        List<Uri> urisToPreProcess = attachmentProcess.mListOfAllowedUris;
        ArrayList<Attachment> attachmentsToPreProcess = attachmentProcess.mAttachments;

        for (int i = 0; i < attachmentsToPreProcess.size(); i++) {

            // A null URI skips pre-processing, and its attachment stays in the list in its
            // assembled state.
            if (urisToPreProcess.get(i) != null)
                preProcessAttachment(attachmentsToPreProcess.get(i), urisToPreProcess.get(i));
        }
    }

    /**
     * The id is the operation id, equal to the local id set in assembleAttachment. The callback is
     * told first, then the entry leaves mAttachedFiles, then the UI refreshes.
     */
    private void error(long id) {
        Log.d("strOriginalFileName","strOriginalFileName");
        mAttachmentControllerCallback.errorPreProcessedAttach(id);
        removeAttachFromListOfAttachedFiles(id);
        mAttachmentControllerCallback.updateUIAfterAttachmentWasCanceled();

    }

    private void successAttached(PreProcessedAttachment preProcessedAttachment) {

        // Connectivity is read once, and the same value decides both the state and whether to
        // upload.
        boolean is_internet_connected = BasicsNetworkWrapper.isInternetConnected();

        // Offline, the attachment is marked as an upload error and no upload starts;
        // onRetryLoadingAttachment can start it later.
        preProcessedAttachment.getAttachment().setAttachmentUploadingState(is_internet_connected ? Attachment.ATTACHMENT_STATE_IN_QUEUE : Attachment.ATTACHMENT_STATE_ERROR_WHILE_UPLOADING);
        mAttachmentControllerCallback.successPreProcessedAttach(preProcessedAttachment);
        // Replaces the list entry with the processed attachment, found by operation id, so later
        // state changes apply to the processed object. If the entry was removed while
        // pre-processing ran, nothing is replaced.
        updateAttachInListOfAttachedFiles(preProcessedAttachment.getOperationId(), preProcessedAttachment.getAttachment());

        if (is_internet_connected)
            uploadFile(preProcessedAttachment.getAttachment());

    }

    private boolean updateAttachInListOfAttachedFiles(long attachLocalId, Attachment attachment) {
        if(mAttachedFiles != null){
            int position = getPositionInListOfAttachedFilesByLocalId(attachLocalId);
            if(position!=-1){
                mAttachedFiles.set(position, attachment);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns -1 when the list is null or no entry matches; otherwise the first match.
     */
    private int getPositionInListOfAttachedFilesByLocalId(long attachLocalId) {
        Attachment tempAttach = new Attachment();
        tempAttach.setLocalId(attachLocalId);
        return mAttachedFiles != null ? mAttachedFiles.indexOf(tempAttach) : -1;
    }

    private void uploadFile(Attachment attachment) {
        AttachmentUploaderService.uploadFile(attachment);
    }

    /**
     * Removes only the first entry with the id and returns false when there is none.
     */
    public boolean removeAttachFromListOfAttachedFiles(long localId){
        if(mAttachedFiles != null){
            int position = getPositionInListOfAttachedFilesByLocalId(localId);
            if(position != -1){
                mAttachedFiles.remove(position);
                return true;
            }
        }
        return false;
    }

    /**
     * Compares with TextUtils.equals, so two null server ids count as a match.
     */
    public synchronized boolean isDuplicateM2WDriveFile(String id) {
        if(mM2WDriveAttachments == null)
            return false;

        for(Attachment m2wAttachment : mM2WDriveAttachments) {
            if (TextUtils.equals(m2wAttachment.getServerId(), id))
                return true;
        }
        return false;
    }

    public void addM2WAttachment(Attachment data){
        mM2WDriveAttachments.add(data);
    }

    /**
     * Every asynchronous step goes through here: work runs on mIoThread, the result reaches action
     * on mUiThread, and an error is only logged. The subscription is kept so onDestroy can cancel
     * it.
     */
    private <T> void wrapObserverInIOThread(Observable<T> observable, Action1<T> action) {
        mCompositeSubscription.add(observable
                .subscribeOn(mIoThread)
                .observeOn(mUiThread)
                .subscribe(action, throwable -> Log.e(TAG, throwable.getMessage(), throwable)));
    }

    /**
     * Will be called when the activity to be destroyed.
     * unSubscribe RxJava subscription.
     */
    public void onDestroy() {
        // Pending actions that have not fired yet will not run; the attachment lists are left
        // untouched.
        mCompositeSubscription.clear();
    }

    /**
     * An unknown local id is ignored; unlike changeAttachUploadingStateInListOfAttachedFiles, the
     * server id is never touched.
     */
    public void setAttachmentUploadingState(long localId, int uploadingState){
        int attachmentPositionForUpdateServerId =  getPositionInListOfAttachedFilesByLocalId(localId);
        if(attachmentPositionForUpdateServerId != -1){
            mAttachedFiles.get(attachmentPositionForUpdateServerId).setAttachmentUploadingState(uploadingState);
        }
    }

    /**
     * Returns the live list, so changes made by the caller affect totals and lookups here.
     */
    public List<Attachment> getAttachedFiles(){
        return mAttachedFiles;
    }

    public List<Attachment> getM2WDriveAttachments() {
        return mM2WDriveAttachments;
    }

    public List<Attachment> getOrigAttachments() {
        return mOrigAttachments;
    }

    /**
     * Add the attachment into the m2w Drive.
     */
    public void addM2WDriveAttachment(Attachment attachment) {
        mM2WDriveAttachments.add(attachment);
    }

    /**
     * True if any of the three lists has an item; isHasNewAttachments below leaves out the
     * original attachments.
     */
    public boolean isHasAttachments() {
        return (mAttachedFiles != null && !mAttachedFiles.isEmpty())
                || (mM2WDriveAttachments != null && !mM2WDriveAttachments.isEmpty())
                || (mOrigAttachments != null && !mOrigAttachments.isEmpty());
    }
    public boolean isHasNewAttachments() {
        return (mAttachedFiles != null && !mAttachedFiles.isEmpty()) || (mM2WDriveAttachments != null && !mM2WDriveAttachments.isEmpty());
    }

    public boolean isAttachmentsChanged() {
        // Example: baseline 2, the user removes one original and adds nothing, so the size 1
        // differs from 2 and the result is true.
        return (mAttachedFiles != null && !mAttachedFiles.isEmpty()) || (mM2WDriveAttachments != null && !mM2WDriveAttachments.isEmpty()) || (mOrigAttachments != null && mOrigAttachments.size() != mBaseOrigAttachmentsSize);
    }

    /**
     * When state is ATTACHMENT_STATE_UPLOADED, args[0] must be present and be the server id
     * String; otherwise the cast or the array access throws.
     */
    public boolean changeAttachUploadingStateInListOfAttachedFiles(long attachLocalId, int state, Object... args){
        if(mAttachedFiles != null){
            Attachment tempAttach = new Attachment();
            tempAttach.setLocalId(attachLocalId);
            int position = mAttachedFiles.indexOf(tempAttach);
            if(position!=-1){
                mAttachedFiles.get(position).setAttachmentUploadingState(state);
                if(state == Attachment.ATTACHMENT_STATE_UPLOADED) {
                    mAttachedFiles.get(position).setServerId((String) args[0]);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * The varargs of the change methods carry extras: an upload or download progress value, or the
     * stored Attachment looked up by server key.
     */
    public interface IAttachmentControllerCallback{
        void successPreProcessedAttach(PreProcessedAttachment preProcessedAttachment);
        void errorPreProcessedAttach(long operationId);
        void insertToAdapter(Attachment attachment);
        void insertToAdapter(ArrayList<Attachment> list);
        void changeItemDownloadindState(long localId, int state, Object... args);
        void changeItemUploadingState(long localId, int state, Object... args);
        void openFile(Attachment attachment);
        void showToast(int strResId, int duration);
        void updateUIAfterAttachmentWasCanceled();
    }

    public boolean isTotalSizeAttached(){
        // 26214400 is 25 * 1024 * 1024 bytes. A total of exactly that size still counts as within
        // the limit here.
        return getTotalAttachmentsSize() <= 26214400L;
    }

    public void addOriginAttachment(Attachment attachment) {
        mOrigAttachments.add(attachment);
    }

    public void addAttachmentM2wDrive(Attachment attachment) {
        if (mM2WDriveAttachments == null) {
            mM2WDriveAttachments = new ArrayList<Attachment>();
        }
        // Marked as uploaded, so checkAttachmentsM2WDriveQueueUploadIfNeeded, which acts only on
        // ATTACHMENT_STATE_NOT_UPLOADED, leaves it alone.
        attachment.setAttachmentDownloadingState(Attachment.ATTACHMENT_STATE_NOT_DOWNLOADED);
        attachment.setAttachmentUploadingState(Attachment.ATTACHMENT_STATE_UPLOADED);

        mM2WDriveAttachments.add(attachment);
    }

    public void addFulluploadedAttachment(Attachment data) {
        // Added as it is, with its states unchanged.
        mAttachedFiles.add(data);
    }

    public void addAttachmentForUploading(Attachment data) {
        if (mAttachedFiles == null){
            mAttachedFiles = new ArrayList<Attachment>();
        }
        // Entries added here count as uploaded in isAllAttachedFilesUploaded.
        data.setAttachmentDownloadingState(Attachment.ATTACHMENT_STATE_NOT_DOWNLOADED);
        data.setAttachmentUploadingState(Attachment.ATTACHMENT_STATE_UPLOADED);

        mAttachedFiles.add(data);
    }

    /**
     * For each new attachment, an upload that is running or queued is cancelled, then its database
     * row and its file in the app's private files directory are deleted. The list itself is not
     * cleared.
     */
    public void cancelUploadAttachmentsAndReleaseIfNeeded() {
        if (mAttachedFiles != null && !mAttachedFiles.isEmpty()) {
            Context context = getAppContext();
            AttachmentsDBWrapper attachmentsDBWrapper = new AttachmentsDBWrapper();
            for (Attachment attachment : mAttachedFiles) {
                if (attachment.getAttachmentUploadingState() == Attachment.ATTACHMENT_STATE_IS_UPLOADING ||
                        attachment.getAttachmentUploadingState() == Attachment.ATTACHMENT_STATE_IN_QUEUE) {
                    AttachmentUploaderService.cancelUpload(attachment);
                }
                attachmentsDBWrapper.remove(attachment);
                context.deleteFile(attachment.getLocalFileName());
            }
        }
    }

    public int getAttachmentsCount() {
        int count = 0;
        // A null list counts as zero items.
        count += getSizeOf(mAttachedFiles);
        count += getSizeOf(mOrigAttachments);
        count += getSizeOf(mM2WDriveAttachments);
        return count;
    }

    private int getSizeOf(List<? extends Object> list) {
        return list != null ? list.size() : 0;
    }

    public boolean isAllAttachedFilesUploaded() {
        // True for a null or empty list; any state other than ATTACHMENT_STATE_UPLOADED, such as
        // queued or error, makes it false. Only mAttachedFiles is checked.
        boolean result = true;
        if (mAttachedFiles != null && !mAttachedFiles.isEmpty()) {
            for (Attachment attachment : mAttachedFiles) {
                if (attachment.getAttachmentUploadingState() != Attachment.ATTACHMENT_STATE_UPLOADED) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    public void addOriginAttachments(List<Attachment> attachments) {
        // Keeps the caller's list itself, not a copy, so later adds go into that list. Passing
        // null leaves a null list, which the add methods without a null check cannot handle.
        mOrigAttachments = attachments;
    }

    public void addAttachmentFiles(List<Attachment> attachments) {
        // Same as addOriginAttachments: the caller's list becomes mAttachedFiles.
        mAttachedFiles = attachments;
    }

    public boolean isDuplicate(String strOriginalFileName) {
        return AttachmentUtils.isDuplicate(strOriginalFileName, mAttachedFiles);
    }

    public void setBaseOrigAttachmentsSize(int size) {
        mBaseOrigAttachmentsSize = size;
    }

    private void checkAttachmentsFileIfNeeded() {
        List<Attachment> attachments = getAttachedFiles();
        if (attachments != null) {
            // The queued files are re-sent only when the total is within the limit.
            if (isTotalSizeAttached()) {
                for (Attachment attachment : attachments) {
                    int attachmentUploadingState = attachment.getAttachmentUploadingState();
                    // Only items in ATTACHMENT_STATE_NOT_UPLOADED are queued again; error items
                    // are left for onRetryLoadingAttachment.
                    if (attachmentUploadingState == Attachment.ATTACHMENT_STATE_NOT_UPLOADED) {
                        attachment.setAttachmentUploadingState(Attachment.ATTACHMENT_STATE_IN_QUEUE);
                        mAttachmentControllerCallback.changeItemUploadingState(attachment.getLocalId(), attachment.getAttachmentUploadingState());
                        AttachmentUploaderService.uploadFile(attachment);
                    }
                }
            }
        }
    }

    private void checkAttachmentsM2WDriveQueueUploadIfNeeded() {
        List<Attachment> m2WDriveAttachments = getM2WDriveAttachments();
        if (m2WDriveAttachments == null) {
            return;
        }
        AttachmentsDBWrapper attachmentsDBWrapper = new AttachmentsDBWrapper();
        // Running total of every drive item seen so far, whatever its state, so items earlier in
        // the list take the space first.
        long size = 0;
        for (Attachment attachment : m2WDriveAttachments) {
            size += attachment.getSize();
            // Example: sizes 20 MB, 4 MB and 3 MB give running totals 20, 24 and 27 MB; only the
            // first two stay under 26214400 bytes, so the third keeps
            // ATTACHMENT_STATE_NOT_UPLOADED.
            if (attachment.getAttachmentUploadingState() == Attachment.ATTACHMENT_STATE_NOT_UPLOADED && size < 26214400L) {
                attachment.setAttachmentUploadingState(Attachment.ATTACHMENT_STATE_UPLOADED);
                Attachment byServerID = attachmentsDBWrapper.getByServerID(attachment.getServerId());
                mAttachmentControllerCallback.changeItemUploadingState(attachment.getLocalId(), attachment.getAttachmentUploadingState(), byServerID);
                // Passes the server id as args[0], which the uploaded state requires. This updates
                // an entry in mAttachedFiles with the same local id, if there is one.
                changeAttachUploadingStateInListOfAttachedFiles(attachment.getLocalId(), attachment.getAttachmentUploadingState(), attachment.getServerId());
            }
        }
    }

    public void openAttachment(RecyclerView.ViewHolder viewHolder, Attachment attachment, String email) {
        // NO_POSITION, which RecyclerView reports for an item being removed or not yet laid out,
        // makes the click do nothing.
        int position = viewHolder.getAdapterPosition();

        if(attachment != null && position != RecyclerView.NO_POSITION){
            boolean isAttachedFileExists = AttachmentHelper.isAttachedFileExists(getAppContext(), email, attachment.getLocalFileName());
            boolean isLocalUriOpenable = !TextUtils.isEmpty(attachment.getLocalURIPath()) && FileUtils.isURIOpenable(getAppContext(), attachment.getLocalURIPath());
            // The file opens if it exists locally or its stored URI can be opened. Otherwise a
            // download starts, and downloadAttachmentprocessChanged opens the file once the
            // download completes.
            if(isAttachedFileExists || isLocalUriOpenable) {
                // A file that exists but is still being downloaded is not opened.
                if (attachment.getAttachmentDownloadingState() != Attachment.ATTACHMENT_STATE_IS_DOWNLOADING) {
                    mAttachmentControllerCallback.openFile(attachment);
                }
            } else {
                AttachmentDownloaderService.downloadAttach(attachment);
            }
        }
    }

    public void onCancelLoadingAttachment(Attachment attachment) {
        if (attachment != null) {

            // A running or queued download is only cancelled, and the attachment stays attached.
            if (attachment.getAttachmentDownloadingState() == Attachment.ATTACHMENT_STATE_IS_DOWNLOADING ||
                    attachment.getAttachmentDownloadingState() == Attachment.ATTACHMENT_STATE_IN_QUEUE) {
                AttachmentDownloaderService.cancelDownloadAttach(attachment);
            } else {

                if (attachment.getAttachmentUploadingState() == Attachment.ATTACHMENT_STATE_IS_UPLOADING ||
                        attachment.getAttachmentUploadingState() == Attachment.ATTACHMENT_STATE_IN_QUEUE) {
                    AttachmentUploaderService.cancelUpload(attachment);
                }

                // Removal is by local id from mAttachedFiles only.
                removeAttachFromListOfAttachedFiles(attachment.getLocalId());
                // Type 1 is the value onRemoveAttachment maps to mOrigAttachments; such rows are
                // kept in the database here.
                if (attachment.getAttachmentType() != 1) {
                    AttachmentsDBWrapper attachmentsDBWrapper = new AttachmentsDBWrapper();
                    attachmentsDBWrapper.remove(attachment);
                }
                Context context = getAppContext();
                context.deleteFile(attachment.getLocalFileName());
                // The freed space may let waiting files fit under the limit, so both queues are
                // checked again before the UI refreshes.
                checkAttachmentsQueueUploadIfNeeded();
                mAttachmentControllerCallback.updateUIAfterAttachmentWasCanceled();
            }

        }
    }

    public void onRetryLoadingAttachment(Attachment attachment) {
        // Starts the upload again without changing the stored state here; progress comes back
        // through uploadAttachmentprocessChanged.
        AttachmentUploaderService.uploadFile(attachment);
    }

    public void onRemoveAttachment(Attachment attachment) {
        // A running or queued download is cancelled and its state reset before the attachment is
        // removed.
        if (attachment.getAttachmentDownloadingState() == Attachment.ATTACHMENT_STATE_IS_DOWNLOADING ||
                attachment.getAttachmentDownloadingState() == Attachment.ATTACHMENT_STATE_IN_QUEUE) {
            AttachmentDownloaderService.cancelDownloadAttach(attachment);
            attachment.setAttachmentDownloadingState(Attachment.ATTACHMENT_STATE_NOT_DOWNLOADED);
        }
        AttachmentsDBWrapper attachmentsDBWrapper = new AttachmentsDBWrapper();
        int attachmentType = attachment.getAttachmentType();
        // Type 2 maps to the drive list, 1 to the original list and 3 to the new list. List.remove
        // relies on Attachment.equals, and any other type only loses its local file.
        switch (attachmentType) {
            case 2:
                mM2WDriveAttachments.remove(attachment);
                attachmentsDBWrapper.remove(attachment);
                break;
            case 1:
                mOrigAttachments.remove(attachment);
                attachmentsDBWrapper.remove(attachment);
                break;
            case 3:
                mAttachedFiles.remove(attachment);
                attachmentsDBWrapper.remove(attachment);
                break;
            default:
                break;

        }
        Context context = getAppContext();
        context.deleteFile(attachment.getLocalFileName());
        checkAttachmentsQueueUploadIfNeeded();
        mAttachmentControllerCallback.updateUIAfterAttachmentWasCanceled();
    }

    private void checkAttachmentsQueueUploadIfNeeded() {
        checkAttachmentsFileIfNeeded();
        checkAttachmentsM2WDriveQueueUploadIfNeeded();
    }

    public void addAsAttachment(SparseBooleanArray checkedItemPositions, M2WDriveAttachmentDialogModel m2WDriveAttachmentDialogModel) {

        long id = m2WDriveAttachmentDialogModel.getMemberId();
        String email = m2WDriveAttachmentDialogModel.getEmail();

        ArrayList<FileInM2WDrive> fileInM2WDrive = m2WDriveAttachmentDialogModel.getFileInM2WDrive();

        // Keys are positions in the dialog's file list, and only entries whose value is true are
        // added.
        for (int i = 0; i < checkedItemPositions.size(); i++) {
            int key = checkedItemPositions.keyAt(i);
            if (checkedItemPositions.get(key)) {
                Attachment m2WAttachment = new Attachment(getAppContext(), id, email, fileInM2WDrive.get(key));

                // A drive file that is already attached, matched by server id, is skipped without
                // notice.
                if(!isDuplicateM2WDriveFile(m2WAttachment.getServerId())) {

                    // Adding the loop index gives items created in the same loop distinct
                    // provisional ids even when the timestamp is unchanged.
                    m2WAttachment.setLocalId(Utils.getCurrentTimeStamp() + i);
                    m2WAttachment.setAttachmentDownloadingState(Attachment.ATTACHMENT_STATE_NOT_DOWNLOADED); //it is because we do not need download attach
                    m2WAttachment.setAttachmentUploadingState(Attachment.ATTACHMENT_STATE_UPLOADED);
                    m2WAttachment.setAttachmentType(2);

                    // Example: 24 MB already attached plus a 2 MB file gives 27262976 > 26214400,
                    // so it is stored as not uploaded and waits for
                    // checkAttachmentsM2WDriveQueueUploadIfNeeded to promote it once space frees.
                    if (getTotalAttachmentsSize() + m2WAttachment.getSize() > 26214400L) {
                        m2WAttachment.setAttachmentUploadingState(Attachment.ATTACHMENT_STATE_NOT_UPLOADED);
                    }

                    // The database id, when the save succeeds, replaces the provisional local id
                    // so later lookups match the stored row.
                    long id1 = new AttachmentEngine(getAppContext()).saveAttachment(getAppContext(), m2WAttachment);
                    if (id1 != -1) {
                        m2WAttachment.setLocalId(id1);
                    }

                    addM2WAttachment(m2WAttachment);
                    mAttachmentControllerCallback.insertToAdapter(m2WAttachment);

                }
            }
        }
    }

    public void uploadAttachmentprocessChanged(long localId, int process, int uploadingState, String strS3_Key) {
        // The received state is stored in the list first, even a raw code such as 111, and the
        // cases below may then overwrite it.
        setAttachmentUploadingState(localId, uploadingState);
        switch (uploadingState){
            case Attachment.ATTACHMENT_STATE_IS_UPLOADING:
                mAttachmentControllerCallback.changeItemUploadingState(localId,Attachment.ATTACHMENT_STATE_IS_UPLOADING,process);
                break;
            case Attachment.ATTACHMENT_STATE_UPLOADED:

                AttachmentsDBWrapper attachmentsDBWrapper = new AttachmentsDBWrapper();
                // The callback gets the stored row for the server key; the key is also passed as
                // args[0] so the list entry records its server id.
                Attachment byServerID = attachmentsDBWrapper.getByServerID(strS3_Key);

                mAttachmentControllerCallback.changeItemUploadingState(localId, Attachment.ATTACHMENT_STATE_UPLOADED, byServerID);
                changeAttachUploadingStateInListOfAttachedFiles(localId, Attachment.ATTACHMENT_STATE_UPLOADED, strS3_Key);
                break;
            case Attachment.ATTACHMENT_STATE_ERROR_WHILE_UPLOADING:
                mAttachmentControllerCallback.changeItemUploadingState(localId,Attachment.ATTACHMENT_STATE_ERROR_WHILE_UPLOADING);
                changeAttachUploadingStateInListOfAttachedFiles(localId,Attachment.ATTACHMENT_STATE_ERROR_WHILE_UPLOADING);
                break;
            case 111:
                mAttachmentControllerCallback.changeItemUploadingState(localId,Attachment.ATTACHMENT_STATE_IN_QUEUE);
                // The raw code 111 is reported to the callback and written to the list as
                // ATTACHMENT_STATE_IN_QUEUE.
                changeAttachUploadingStateInListOfAttachedFiles(localId,Attachment.ATTACHMENT_STATE_IN_QUEUE);
                break;
            default:
                break;
        }
    }

    public void downloadAttachmentprocessChanged(int process, int uploadingState, String strS3_Key, long localId) {
        // Maps raw download codes to Attachment states for the callback only; the list entries'
        // download state is not changed here.
        switch (uploadingState){
            case 222:
                mAttachmentControllerCallback.changeItemDownloadindState(localId,Attachment.ATTACHMENT_STATE_IS_DOWNLOADING,process);
                break;
            case 111:
                mAttachmentControllerCallback.changeItemDownloadindState(localId,Attachment.ATTACHMENT_STATE_IN_QUEUE);
                break;
            case 444:
                mAttachmentControllerCallback.changeItemDownloadindState(localId,Attachment.ATTACHMENT_STATE_DOWNLOADED);
                AttachmentsDBWrapper attachmentsDBWrapper = new AttachmentsDBWrapper();
                // After a completed download the stored row is read by server key and opened
                // straight away.
                Attachment byServerID = attachmentsDBWrapper.getByServerID(strS3_Key);
                mAttachmentControllerCallback.openFile(byServerID);
                break;
            case 333:
                mAttachmentControllerCallback.changeItemDownloadindState(localId,Attachment.ATTACHMENT_STATE_ERROR_WHILE_DOWNLOADING);
                break;
            case 555:
                mAttachmentControllerCallback.changeItemDownloadindState(localId,Attachment.ATTACHMENT_STATE_NOT_DOWNLOADED);
                break;
            default:
                break;
        }
    }

    public boolean isAllowToAttachFile(Uri uri) throws CannotFetchFileException, OutOfAvailableAttachmentSizeException, DuplicateException {
        return AttachmentUtils.isAllowToAttachFile(uri, mAttachedFiles, getTotalAttachmentsSize());
    }

    public void clear() {
        Log.d("onCancelLoadingAttachment","onCancelLoadingAttachment");
        // onCancelLoadingAttachment removes entries by local id from mAttachedFiles only, so this
        // loop does not modify the list it walks.
        for (Attachment attachment : mM2WDriveAttachments)
            onCancelLoadingAttachment(attachment);

        // The lists are emptied in place, so references held by callers see them empty, unlike
        // reset, which swaps in new lists.
        mAttachedFiles.clear();
        mOrigAttachments.clear();
        mM2WDriveAttachments.clear();
    }

    public void reset() {
        // Nothing is cancelled or deleted; callers holding the old lists keep their old contents.
        mAttachedFiles = new ArrayList<>();
        mOrigAttachments = new ArrayList<>();
        mM2WDriveAttachments = new ArrayList<>();
    }

    private void clear(List<Attachment> attachments1) {
        // The loop ends only because onRemoveAttachment removes the first element from the list
        // matching its type, so the list passed in must be the one that holds items of that type.
        while(!attachments1.isEmpty()) {
            onRemoveAttachment(attachments1.get(0));
        }
    }

    /**
     * Pairs the URIs with the attachments built from them, in the same order, so pre-processing
     * can match them by index.
     */
    private static class AttachmentProcess {

        public List<Uri> mListOfAllowedUris;
        public ArrayList<Attachment> mAttachments;

        public AttachmentProcess(List<Uri> listOfAllowedUris, ArrayList<Attachment> attachments) {
            mListOfAllowedUris = listOfAllowedUris;
            mAttachments = attachments;
        }
    }
}
