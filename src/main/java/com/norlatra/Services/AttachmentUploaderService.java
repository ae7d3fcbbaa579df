/*
 * Queues attachment uploads on the base class's scheduled executor and reports how each one ends
 * through broadcasts. Callers use the static helpers, which start the service with an action type,
 * a member id and a local attachment id. For an upload, onStartCommand loads the attachment, wraps
 * it in an UploadFileTask, schedules it at zero delay and records it in a map keyed by local id,
 * so a later CANCEL_UPLOAD can find it. Each scheduled task raises the shared task counter. Each
 * finished or dropped task lowers it and asks the base class to stop the service once it reaches
 * zero. While a task runs, its callback object updates the stored uploading state and broadcasts
 * progress, finish or error under INTENT_ACTION_UPLOAD.
 */
package com.norlatra.Services;

import android.content.Context;
import android.content.Intent;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.AttachmentEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.DBWrappers.AttachmentsDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.utils.Log;

import java.util.HashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class AttachmentUploaderService extends BaseAttachmentProcessorService {

    public static final String INTENT_ACTION_UPLOAD = Mail2WorldApplication.PACKAGE_NAME + ".ACTION_UPLOAD";

    /**
     * Filled and read only in onStartCommand. Only CANCEL_UPLOAD removes entries, and a second
     * UPLOAD for the same local id replaces the entry, so a later cancel reaches only the newest
     * task.
     */
    HashMap<Long, UploadOperationInfo> m_arrOperationHashMap         = null;

    @Override
    public void onCreate() {
        super.onCreate();
        m_arrOperationHashMap = new HashMap<>();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent != null){

            // A missing action type gives -1, which matches neither case, so apart from the
            // base-class start handling the intent does nothing.
            int nActionType = intent.getIntExtra(ACTION_TYPE, -1);
            long nLocalAttachmentId = intent.getLongExtra(LOCAL_ATTACHMENT_ID, -1);
            long nMemberId = intent.getLongExtra(ACTION_MEMBER_ID, -1);
            // The member id picks the account the upload runs under, so an intent without it is
            // rejected with an exception, even for CANCEL_UPLOAD.
            if(nMemberId == -1){
                throw new RuntimeException("Not specified MemberId in AttachmentUploaderService");
            }
            Attachment fileInfo = null;
            UploadFileTask task = null;
            ScheduledFuture<?> future = null;
            UploadOperationInfo operationInfo = null;
            switch (nActionType){
                case UPLOAD:
                    Log.i("LogUploadAtt", "AttachmentUploaderService UPLOAD");

                    fileInfo = new AttachmentEngine(this).getByLocalId(this, nLocalAttachmentId);
                    task = new UploadFileTask(this, fileInfo, nMemberId);
                    // With the base class's single-thread executor, a zero-delay task is queued at
                    // once and uploads run one at a time in the order they were scheduled.
                    future = getExecutorService().schedule(task, 0, TimeUnit.MILLISECONDS);
                    operationInfo = new UploadOperationInfo(nLocalAttachmentId, future, task);
                    m_arrOperationHashMap.put(nLocalAttachmentId, operationInfo);
                    // Raised once per scheduled task and balanced by decreaseCounter, either at
                    // the end of run or in the cancel branch below.
                    increaseCounter();

                    break;
                case CANCEL_UPLOAD:
                    Log.i("LogUploadAtt", "AttachmentUploaderService CANCEL_UPLOAD");

                    operationInfo = m_arrOperationHashMap.get(nLocalAttachmentId);
                    if(operationInfo != null){
                        task = operationInfo.getTask();
                        if(task != null){
                            // A task that has started is only flagged; stopping the transfer is
                            // left to code that reads isCanceled, and run still lowers the counter
                            // when it returns.
                            if(task.isStarted()){
                                task.setIsCanceled(true);
                            } else {
                                // not running yet: drop the scheduled run
                                future = operationInfo.getScheduledFuture();
                                // Cancelling a future that never ran also skips run(), so the
                                // counter is balanced here instead of at the end of run().
                                if(future.cancel(true) && !task.m_bRunCalled){
                                    decreaseCounter();
                                    stopServiceIfNeeded();
                                }
                            }
                        }
                        // Removed in both branches, so a repeated cancel for the same id finds no
                        // entry and does nothing.
                        m_arrOperationHashMap.remove(nLocalAttachmentId);
                    }

                    break;
            }

        }

        // The base Service result is normally START_STICKY, under which a restarted service may
        // receive a null intent, the case the check above skips.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Receivers tell the three broadcasts apart by ATTACHMENT_STATUS: 4 here, 5 from publishFinish
     * and 6 from publishError, all under INTENT_ACTION_UPLOAD and keyed by local attachment id.
     * The long value is narrowed to int for PROGRESS_IN_PERCENTS.
     */
    private void publishProgress(long nProgress, Attachment attach){
        Intent localIntent = new Intent();
        localIntent.setAction(INTENT_ACTION_UPLOAD);
        localIntent.putExtra(ATTACHMENT_STATUS, 4);
        localIntent.putExtra(LOCAL_ATTACHMENT_ID, attach.getLocalId());
        localIntent.putExtra(PROGRESS_IN_PERCENTS, (int)nProgress);
        AttachmentUploaderService.this.sendBroadcast(localIntent);

    }

    private void publishFinish(Attachment attach){
        Log.i("attach", "publishFinish() >>> id:" + attach.getLocalId() + " name: " + attach.getOriginalFileName());

        Intent localIntent = new Intent();
        localIntent.setAction(INTENT_ACTION_UPLOAD);
        localIntent.putExtra(ATTACHMENT_STATUS, 5);
        localIntent.putExtra(LOCAL_ATTACHMENT_ID, attach.getLocalId());
        // The server id is read from the attachment, which onFinish sets just before calling this.
        localIntent.putExtra(SERVER_ATTACHMENT_ID, attach.getServerId());
        AttachmentUploaderService.this.sendBroadcast(localIntent);

    }

    private void publishError(Attachment attach, String sError){
        Log.i("attach", "publishError() >>> id:" + attach.getLocalId() + " name: "+attach.getOriginalFileName() + " Error: "+sError);

        Intent localIntent = new Intent();
        localIntent.setAction(INTENT_ACTION_UPLOAD);
        localIntent.putExtra(ATTACHMENT_STATUS, 6);
        localIntent.putExtra(LOCAL_ATTACHMENT_ID, attach.getLocalId());
        localIntent.putExtra(PROCESS_ATTACHMENT_ERROR_REASON, sError);
        AttachmentUploaderService.this.sendBroadcast(localIntent);

    }

    /**
     * Builds a new AttachmentEngine for each call. It is called with 6 on error and 5 on finish,
     * the same values the matching broadcasts carry.
     */
    private void changeAttachmentUploadingState(Context context, long nLocalAttachmentID, int nUploadingState){
        AttachmentEngine attachmentEngine = new AttachmentEngine(this);
        attachmentEngine.changeAttachmentUploadingState(context, nLocalAttachmentID, nUploadingState);
    }

    /**
     * One upload. The attachment and member id come from the base task, and the account is looked
     * up once in the constructor, on the thread that builds the task, which is onStartCommand's
     * thread.
     */
    public class UploadFileTask extends BaseOperationTask {

        private Account m_account =null;
        private volatile boolean m_bRunCalled = false;
        public UploadFileTask(Context context, Attachment attachment, long memberId){
            super(context, attachment, memberId);
            // Uses m_nMemberId, which the base constructor has already set.
            m_account = new AccountEngine().getAccountByMemberId(m_nMemberId);
        }

        @Override
        public void run() {
            // Set first so CANCEL_UPLOAD can tell a future that never ran from one that did, and
            // balance the counter itself only in the first case.
            m_bRunCalled = true;
            // With no attachment nothing is uploaded, but the counter is still lowered below,
            // keeping it balanced with the increase in onStartCommand.
            if (getAttachment() != null) {
                Log.i("LogUploadAtt", "UploadFileTask Start");

                BasicsNetworkWrapper.IMultiPartRequestStatus iMultiPartRequestStatus = new BasicsNetworkWrapper.IMultiPartRequestStatus() {

                            @Override
                            public void onProgress(long nAllContentLength) {
                                publishProgress(nAllContentLength, getAttachment());
                            }

                            @Override
                            public void onError(int nErrorCode, String sReason) {
                                Log.i("LogUploadAtt", "IMultiPartRequestStatus onError() error:" + sReason);

                                changeAttachmentUploadingState(AttachmentUploaderService.this, getAttachment().getLocalId(), 6);
                                publishError(getAttachment(), sReason);
                            }

                            @Override
                            public void onCancel() {
                                Log.i("LogUploadAtt", "IMultiPartRequestStatus onCancel() localId:" + getAttachment().getLocalId() +" name: "+getAttachment().getOriginalFileName());

                                // A cancel drops the attachment's database row and its local copy,
                                // which Context.deleteFile finds by name in the app's private
                                // files directory.
                                AttachmentsDBWrapper wrapper = new AttachmentsDBWrapper();
                                wrapper.remove(getAttachment());
                                getContext().deleteFile(getAttachment().getLocalFileName());
                            }

                            @Override
                            public void onFinish(Attachment fileInfo) {
                                Log.i("LogUploadAtt", "IMultiPartRequestStatus onFinish() localId:" + getAttachment().getLocalId() +" name: "+getAttachment().getOriginalFileName());

                                // The server id is copied onto the task's own attachment so that
                                // publishFinish can broadcast it.
                                getAttachment().setServerId(fileInfo.getServerId());
                                changeAttachmentUploadingState(AttachmentUploaderService.this, getAttachment().getLocalId(), 5);
                                publishFinish(getAttachment());
                            }
                        };

                AttachmentEngine m_AttachmentEngine = new AttachmentEngine(getContext());
                // The task itself is passed in with the callbacks, so the engine can reach its
                // cancel and started flags.
                m_AttachmentEngine.uploadAttachment(getContext(), getAttachment(), iMultiPartRequestStatus, this,m_account);

            }

            // Runs after uploadAttachment returns; if the count is now zero or below, the base
            // class stops the service.
            decreaseCounter();
            stopServiceIfNeeded();
        }
    }

	
    /**
     * Ties a task and its scheduled future to a local attachment id for lookup in
     * m_arrOperationHashMap.
     */
    private class UploadOperationInfo extends OperationInfo<UploadFileTask>{
		
        public UploadOperationInfo(Long nLocalAttachmentId, ScheduledFuture schedFuture, UploadFileTask fileInfo){
            super(nLocalAttachmentId, schedFuture, fileInfo);
        }

        public long getLocalId(){
            // The constructor stores the id as a Long, so the cast and unboxing hold; a null id
            // would throw here.
            return (Long)getOperationId();
        }

    }
    /**
     * Sends the member id and local id that onStartCommand reads; the attachment itself is loaded
     * again by local id in the service.
     */
    public static void uploadFile(Attachment fileInfo){
        Intent intent = new Intent(Mail2WorldApplication.getAppContext(), AttachmentUploaderService.class);
        intent.putExtra(ACTION_TYPE, UPLOAD);
        intent.putExtra(ACTION_MEMBER_ID, fileInfo.getMemberId());
        intent.putExtra(LOCAL_ATTACHMENT_ID, fileInfo.getLocalId());

        Utils.getServiceForApi(intent);

    }

    public static void cancelUpload(Attachment fileInfo){
        Intent intent = new Intent(Mail2WorldApplication.getAppContext(), AttachmentUploaderService.class);
        intent.putExtra(ACTION_TYPE, CANCEL_UPLOAD);
        intent.putExtra(LOCAL_ATTACHMENT_ID, fileInfo.getLocalId());
        intent.putExtra(ACTION_MEMBER_ID, fileInfo.getMemberId());

        Utils.getServiceForApi(intent);
    }

    /**
     * A null attachment is ignored. Any action type is passed through, but onStartCommand acts
     * only on UPLOAD and CANCEL_UPLOAD.
     */
    public static void uploadAttachmentService(Attachment attach, int nActionType){
        if(attach == null){
            return;
        }
        Intent intent = new Intent(Mail2WorldApplication.getAppContext(), AttachmentUploaderService.class);
        intent.putExtra(ACTION_TYPE, nActionType);
        intent.putExtra(LOCAL_ATTACHMENT_ID, attach.getLocalId());
        intent.putExtra(ACTION_MEMBER_ID, attach.getMemberId());

        Utils.getServiceForApi(intent);
    }

}
