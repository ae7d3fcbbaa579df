/*
 * Runs an Android service that downloads mail attachments over HTTP into the public Downloads
 * folder and reports each step through broadcasts. Static helpers build intents that carry an
 * action type (101 queue, 102 cancel, 105 state query), the attachment ids and a member id.
 * onStartCommand loads the attachment and, for 101, schedules a DownloadFileTask and records it in
 * a map keyed by server attachment id. The task streams the body to a temporary file, moves it
 * into Downloads, updates the stored attachment through AttachmentEngine and broadcasts the
 * result. Each queued task raises a shared counter once, and every exit path of the task lowers it
 * and calls stopServiceIfNeeded.
 */
package com.norlatra.Services;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.AppDataEngine.AttachmentEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.AttachmentHelper;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The executor, the task counter, stopServiceIfNeeded and the OperationInfo and BaseOperationTask
 * types are not defined here, so they come from BaseAttachmentProcessorService.
 */
public class AttachmentDownloaderService extends BaseAttachmentProcessorService
{
    /**
     * Every broadcast goes out on this action with a message-specific suffix appended, and then
     * again on this bare action.
     */
    public static final String INTENT_ACTION_DOWNLOAD = Mail2WorldApplication.PACKAGE_NAME + ".ACTION_DOWNLOAD";

    /**
     * These are published as ATTACHMENT_STATUS only in answer to action 105: 200 when the map
     * holds an entry for the server id, 300 when it does not.
     */
    public static final int STATUS_NOT_IN_PROCESS = 300,
                            STATUS_IN_PROCESS = 200;

    /**
     * Key of a boolean extra that makes the task save under an incremented file name;
     * downloadAttach and cancelDownloadAttach never set it, so it reads as false for them.
     */
    public static final String ACTION_CREATE_NEWFILE="ACTION_CREATE_NEWFILE";
    /**
     * Maps a server attachment id to its queued or running download. It is used to reject
     * duplicate requests, to find a task to cancel and to answer state queries. It stays null
     * until onCreate runs.
     */
    HashMap<String, DownloadOperationInfo> m_arrOperationHashMap = null;

    /**
     * Pairs a scheduled future with its task under the server attachment id that was used as the
     * map key.
     */
    private class DownloadOperationInfo extends OperationInfo<DownloadFileTask>
    {
        public DownloadOperationInfo(String strKey, ScheduledFuture operationScheduledFuture,
                                     DownloadFileTask operationTask)
        {
            super(strKey, operationScheduledFuture, operationTask);
        }

        public String getServerId()
        {
            // The cast holds because onStartCommand always passes the String server id as the key.
            return (String)getOperationId();
        }
    }

    /**
     * Performs one attachment download on the executor thread and reports the outcome through the
     * service's publish methods and stored downloading state.
     */
    private class DownloadFileTask extends BaseOperationTask
    {
        /**
         * Holds the partial download. It is deleted on cancel and is moved to the final location
         * on success.
         */
        private File m_TmpFile = null;

        /**
         * The final file inside Downloads, whose name becomes the attachment's local file name.
         */
        private File m_OutputFile=null;

        /**
         * When true, the file is saved under AttachmentHelper.getIncrementedFileName of the
         * original name instead of the original name itself.
         */
        private boolean m_bCreateNewFile=false;
        // constructor
        public DownloadFileTask(Context context, Attachment attach, long nMemberId, boolean newFile)
        {
            super(context, attach, nMemberId);
            m_bCreateNewFile=newFile;
        }

        @Override
        public void run()
        {
            super.run();

            // When there is no connection, the task skips the request and takes the else branch
            // below.
            if (BasicsNetworkWrapper.isInternetConnected())
            {
                // The stored downloading state is set to 1 here. It becomes 2 after a successful
                // save and goes back to 0 on cancel, on any failure and in onCreate.
                changeAttachmentDownloadingState(getContext(), getAttachment().getLocalId(), 1);

                InputStream is = null;
                OutputStream os = null;
                try
                {
                    HttpParams httpParameters = new BasicHttpParams();
                    // The connection must open within 10 s, and a read may wait at most 18 s for
                    // data.
                    HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
                    HttpConnectionParams.setSoTimeout(httpParameters, 18000);

                    HttpClient httpclient = new DefaultHttpClient(httpParameters);

                    // The stored link is extended with "&" and the parameter string built for this
                    // member id.
                    String strLink=(getAttachment().getLink()+ "&" + BasicsNetworkWrapper.getParamsForDebugPreparedString(getContext(), m_nMemberId));
                    // HttpGet rejects a malformed URI with IllegalArgumentException, which the
                    // first catch turns into an error broadcast.
                    HttpGet get = new HttpGet( strLink);

                    HttpResponse response = httpclient.execute(get);
                    HttpEntity entity = null;

                    // Any status other than 200 is treated as a failed download and produces no
                    // file.
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
                    {
                        entity = response.getEntity();
                        if (entity != null)
                        {
                            // The temporary file is derived from the message id and the original
                            // file name, and the same pair is later used to delete it.
                            m_TmpFile = AttachmentHelper.createTempFileForAttachment(getContext(), getAttachment().getMessageId(), getAttachment().getOriginalFileName());

                            // getContentLength returns a negative value when the server sends no
                            // length. Progress then falls back to the size stored on the
                            // attachment.
                            long lLength = entity.getContentLength();
                            is = entity.getContent();
                            os = new FileOutputStream(m_TmpFile);

                            byte data[] = new byte[1024];
                            long dTotal = 0;
                            int count;
                            // The body is read in 1024-byte chunks, with a cancel check and a
                            // progress broadcast before each write.
                            while ((count = is.read(data)) != -1)
                            {
                                // setIsCanceled is set by action 102 while the task runs. The
                                // return below still passes through finally, so the map entry is
                                // removed and the streams are closed.
                                if (isCanceled())
                                {
                                    changeAttachmentDownloadingState(getContext(), getAttachment().getLocalId(), 0);

                                    if(m_TmpFile != null){
                                        if(m_TmpFile.exists()){
                                            m_TmpFile.delete();
                                        }

                                    }

                                    publishCanceledAction(getAttachment());
                                    decreaseCounter();
                                    stopServiceIfNeeded();
                                    return;
                                }
                                dTotal += count;
                                // For example, with Content-Length 4096 and dTotal 2048,
                                // publishProgress reports 50 percent.
                                if(lLength>0)
                                {
                                    publishProgress(lLength, dTotal, getAttachment());
                                }
                                else
                                {
                                    publishProgress(getAttachment().getSize(), dTotal, getAttachment());
                                }
                                os.write(data, 0, count);
                            }
                            if(m_bCreateNewFile)
                            {
                                String strFileName=AttachmentHelper.getIncrementedFileName(
                                    getAttachment().getOriginalFileName());

                                // getDownloadsFile throws IOException for a name that resolves
                                // outside Downloads. The generic catch then reports it as a failed
                                // download.
                                m_OutputFile= getDownloadsFile(strFileName);
                                AttachmentHelper.moveFile(m_TmpFile, m_OutputFile);
                            }
                            else
                            {
                                m_OutputFile= getDownloadsFile(getAttachment().getOriginalFileName());
                                AttachmentHelper.moveFile(m_TmpFile, m_OutputFile);
                            }
                            // The in-memory attachment takes the actual saved name, which may
                            // differ from the original name. The next call persists the same name.
                            getAttachment().setLocalFileName(m_OutputFile.getName());

                            changeAttachmentLocalName(getAttachment().getLocalId(), m_OutputFile.getName());
                            // A response body with zero bytes is not registered or announced. It
                            // resets the state and publishes an error instead.
                            if (dTotal > 0)
                            {
                                DownloadManager m_DownloadManager =
                                    (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                                String strWebUrl = Uri.fromFile(m_OutputFile).toString();
                                // The MIME type comes from the saved file's extension, for example
                                // "Report.PDF" gives "pdf" and then "application/pdf". When the
                                // extension is empty or unknown, the type stored on the attachment
                                // is used.
                                String extension = MimeTypeMap.getFileExtensionFromUrl(strWebUrl).toLowerCase();
                                String strMimeType1 = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                                String strMimeType;
                                if(TextUtils.isEmpty(extension) || strMimeType1==null)
                                    strMimeType=getAttachment().getMimeType();
                                else
                                    strMimeType=strMimeType1;
                                // Registers the file with the system DownloadManager so that it is
                                // listed among completed downloads, using the local file name as
                                // both title and description.
                                m_DownloadManager.addCompletedDownload(getAttachment().getLocalFileName(),
                                    getAttachment().getLocalFileName(),true,
                                    strMimeType,
                                    m_OutputFile.getAbsolutePath(), getAttachment().getSize(), true);
                                //this will make new created file appear on SDcard without reboot or insertion - very important
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(m_OutputFile));
                                sendBroadcast(intent);

                                // The temporary file is removed by the same message id and
                                // original name pair used to create it.
                                AttachmentHelper.deleteTempFileForAttachment(getContext(),
                                    getAttachment().getMessageId(),
                                    getAttachment().getOriginalFileName());

                                changeAttachmentDownloadingState(getContext(), getAttachment().getLocalId(), 2);

                                publishFinish(getAttachment());
                            }
                            else {
                                m_TmpFile.delete();

                                changeAttachmentDownloadingState(getContext(), getAttachment().getLocalId(), 0);
                                showToastCannotDownloadMessage(getAttachment());
                            }
                        }
                        else
                        {
                            changeAttachmentDownloadingState(getContext(), getAttachment().getLocalId(), 0);
                            showToastCannotDownloadMessage(getAttachment());
                        }
                    }
                    else
                    {
                        changeAttachmentDownloadingState(getContext(), getAttachment().getLocalId(), 0);
                        showToastCannotDownloadMessage(getAttachment());
                    }
                }
                catch (IllegalArgumentException ex)
                {
                    // reported to listeners as a failed download
                    changeAttachmentDownloadingState(getContext(), getAttachment().getLocalId(), 0);
                    showToastCannotDownloadMessage(getAttachment());
                }
                catch(Exception ex)
                {
                    // Catches everything else, including IOException from the stream, from the
                    // move or from getDownloadsFile. Each case ends in state 0 and an error
                    // broadcast.
                    ex.printStackTrace();

                    changeAttachmentDownloadingState(getContext(), getAttachment().getLocalId(), 0);
                    showToastCannotDownloadMessage(getAttachment());
                }
                finally
                {
                    //ALWAYS!!!!! removed on success and error (also - on exception)
                    removeOperation(getAttachment().getServerId(), this);

                    // Close failures are ignored so that they cannot replace the outcome already
                    // published.
                    try
                    {
                        if (os != null)
                            os.close();
                        if (is != null)
                            is.close();
                    } catch (IOException ex)
                    {
                    }
                }
                // Reached after success and after every failure. The cancel path lowers the
                // counter itself before it returns, so each task lowers it once.
                decreaseCounter();
                stopServiceIfNeeded();
            }
            else
            {
                // With no connection nothing was downloaded. The entry is dropped and listeners
                // get an error with a null file name. The counter raised at queue time is
                // lowered on this path too.
                removeOperation(getAttachment().getServerId(), this);

                changeAttachmentDownloadingState(getContext(), getAttachment().getLocalId(), 0);
                publishError(getAttachment(),null);
                decreaseCounter();
                stopServiceIfNeeded();
            }
        }
    }

    /**
     * Runs once per service instance, before any start command, and creates the operation map that
     * onStartCommand needs.
     */
    @Override
    public void onCreate()
    {
        super.onCreate();

        m_arrOperationHashMap = new HashMap<>();

        AttachmentEngine lob = new AttachmentEngine(this);
        // A new instance has no tasks yet, so any attachment still stored with an indeterminate
        // state is reset to 0.
        List<Attachment> attchList = lob.getAllAttachmentsWithIndeterminateState();
        for (Attachment attchmnt : attchList) {
            changeAttachmentDownloadingState(this, attchmnt.getLocalId(), 0);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (intent != null)
        {
            // A missing extra reads as -1 for the numbers and null for the server id.
            int nActionType = intent.getIntExtra("ACTION_TYPE", -1);
            String strAttachServerId = intent.getStringExtra("SERVER_ATTACHMENT_ID");
            long  nLocalAttachId = intent.getLongExtra("LOCAL_ATTACHMENT_ID", -1);
            // Requests without a local id or member id are logged and dropped before any lookup.
            if(nLocalAttachId==-1)
            {
                Log.d("AttachmentDownloader", getString(R.string.dev__runtime_exception_not_specified_attachment_local_id));
                return super.onStartCommand(intent, flags, startId);
            }

            boolean bCreateNewFile=intent.getBooleanExtra(ACTION_CREATE_NEWFILE, false);
            long  nMemberId = intent.getLongExtra("ACTION_MEMBER_ID", -1);
            if(nMemberId==-1)
            {
                Log.d("AttachmentDownloader",
                    getString(R.string.dev__runtime_exception_not_specified_attachment_member_id));
                return super.onStartCommand(intent, flags, startId);
            }

            AttachmentEngine lob = new AttachmentEngine(this);
            Attachment attch = lob.getByLocalId(this, nLocalAttachId);
            // An id with no stored attachment is ignored quietly.
            if(attch == null)
            {
                return super.onStartCommand(intent, flags, startId);
            }

            switch (nActionType)
            {
                // Action 101 queues a download. A second request for a server id already in the
                // map is ignored, so duplicates never start twice.
                case 101:
                    if (m_arrOperationHashMap.get(strAttachServerId) == null) {
                        DownloadFileTask task = new DownloadFileTask(this, attch, nMemberId, bCreateNewFile);
                        // A delay of 0 runs the task as soon as an executor thread is free. The
                        // future is kept so that a not-yet-started task can be cancelled.
                        ScheduledFuture scheduledFuture = getExecutorService().schedule(task, 0, TimeUnit.MILLISECONDS);

                        DownloadOperationInfo to = new DownloadOperationInfo(strAttachServerId, scheduledFuture, task);
                        m_arrOperationHashMap.put(strAttachServerId, to);

                        // Raised once per queued task. The matching decrease happens in run or in
                        // the cancel branch below.
                        increaseCounter();
                        publishAddedInQueueAction(attch);
                    }
                    break;

                // Action 102 cancels a download. A running task is only flagged and stops at its
                // next chunk, while a task that has not started has its future cancelled.
                case 102:
                    DownloadOperationInfo to = m_arrOperationHashMap.get(strAttachServerId);
                    if (to != null)
                    {
                        DownloadFileTask downloadTask = to.getTask();
                        if(downloadTask!= null)
                        {
                            if (downloadTask.isStarted())
                                downloadTask.setIsCanceled(true);
                            else
                            {
                                // The counter is lowered here only when cancel succeeds. If cancel
                                // returns false the task has already run, and run lowers the
                                // counter itself.
                                if (to.getScheduledFuture().cancel(true))
                                {
                                    decreaseCounter();
                                    stopServiceIfNeeded();
                                }
                                publishCanceledAction(attch);
                            }
                        }

                        // The entry is removed at once so that a new 101 for the same id can
                        // queue. removeOperation's identity check then keeps the old task from
                        // removing the new entry.
                        m_arrOperationHashMap.remove(strAttachServerId);
                    }
                    break;
                case 105:
                    // The variable to is declared in case 102 but is in scope for the whole switch
                    // block, so here it is only assigned.
                    to = m_arrOperationHashMap.get(strAttachServerId);
                    if(to!=null)
                    {
                        publishState(attch,
                            STATUS_IN_PROCESS);
                    }
                    else
                        publishState(attch,
                            STATUS_NOT_IN_PROCESS);
                    break;
                default:
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Removes the entry only if it still belongs to the given task. A newer task queued under the
     * same server id after a cancel keeps its entry.
     */
    private void removeOperation(String strServerId, DownloadFileTask task)
    {
        DownloadOperationInfo info = m_arrOperationHashMap.get(strServerId);
        if (info != null && info.getTask() == task)
            m_arrOperationHashMap.remove(strServerId);
    }

    /**
     * Resolves the name under the public Downloads directory and compares canonical paths. For
     * example, "../x.pdf" resolves to the parent directory, fails the prefix check and throws.
     */
    private File getDownloadsFile(String strFileName) throws IOException
    {
        File baseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File outputFile = new File(baseDir, strFileName);
        String strBasePath = baseDir.getCanonicalPath();
        if (!outputFile.getCanonicalPath().startsWith(strBasePath + File.separator))
        {
            throw new IOException("Attachment file name resolves outside of the downloads folder");
        }
        return outputFile;
    }

    /**
     * Despite its name, it shows nothing. It publishes an error broadcast carrying the original
     * file name.
     */
    private void showToastCannotDownloadMessage(Attachment attch)
    {
        publishError(attch, attch.getOriginalFileName());
    }

    /**
     * Cancellation is broadcast with status 555.
     */
    private void publishCanceledAction(Attachment attach)
    {
        final Intent downloadIntent = new Intent();
        // For example, message id "42" gives the action INTENT_ACTION_DOWNLOAD + "42", and an
        // empty id gives the suffix "0".
        downloadIntent.setAction(INTENT_ACTION_DOWNLOAD + (attach.getMessageId().isEmpty() ? 0:attach.getMessageId()));

        downloadIntent.putExtra("ATTACHMENT_STATUS", 555);
        downloadIntent.putExtra("SERVER_ATTACHMENT_ID", attach.getServerId());
        downloadIntent.putExtra("LOCAL_ATTACHMENT_ID", attach.getLocalId());

        sendBroadcast(downloadIntent);

        // A suffix is always appended, so this test passes whenever it is reached and receivers of
        // the bare action get a copy too.
        if(!downloadIntent.getAction().equals(INTENT_ACTION_DOWNLOAD))
        {
            final Intent downloadGeneralIntent = new Intent(downloadIntent);
            downloadGeneralIntent.setAction(INTENT_ACTION_DOWNLOAD);
            sendBroadcast(downloadGeneralIntent);
        }
    }

    /**
     * Queuing is broadcast with status 111, sent once per accepted 101 request.
     */
    private void publishAddedInQueueAction(Attachment attach)
    {
        final Intent downloadIntent = new Intent();
        downloadIntent.setAction(INTENT_ACTION_DOWNLOAD + (attach.getMessageId().isEmpty() ? 0:attach.getMessageId()));

        downloadIntent.putExtra("ATTACHMENT_STATUS", 111);
        downloadIntent.putExtra("SERVER_ATTACHMENT_ID", attach.getServerId());
        downloadIntent.putExtra("LOCAL_ATTACHMENT_ID", attach.getLocalId());

        sendBroadcast(downloadIntent);

        if(!downloadIntent.getAction().equals(INTENT_ACTION_DOWNLOAD))
        {
            final Intent downloadGeneralIntent = new Intent(downloadIntent);
            downloadGeneralIntent.setAction(INTENT_ACTION_DOWNLOAD);
            sendBroadcast(downloadGeneralIntent);
        }
    }
    /**
     * Progress is broadcast with status 222, once per chunk read, and carries the total size, the
     * bytes done and a percentage.
     */
    private void publishProgress(long nFileSize, long dProcessedLength, Attachment attach)
    {
        final Intent downloadIntent = new Intent();

        // For example, 3000 bytes done of 2000 expected computes 150, which is capped to 100. The
        // cap matters when the stored size is smaller than the real body.
        int n = (int) (dProcessedLength * 100 / nFileSize);
        if (n >= 100)
        {
            n = 100;
        }

        downloadIntent.setAction(INTENT_ACTION_DOWNLOAD + (attach.getMessageId().isEmpty() ? 0:attach.getMessageId()));
        downloadIntent.putExtra("ATTACHMENT_STATUS", 222);
        downloadIntent.putExtra("SERVER_ATTACHMENT_ID", attach.getServerId());
        downloadIntent.putExtra("LOCAL_ATTACHMENT_ID", attach.getLocalId());
        downloadIntent.putExtra("FILE_SIZE", nFileSize);
        downloadIntent.putExtra("PROCESSED_CONTENT_LENGTH", dProcessedLength);
        downloadIntent.putExtra("PROGRESS_IN_PERCENTS", n);

        sendBroadcast(downloadIntent);

        if(!downloadIntent.getAction().equals(INTENT_ACTION_DOWNLOAD))
        {
            final Intent downloadGeneralIntent = new Intent(downloadIntent);
            downloadGeneralIntent.setAction(INTENT_ACTION_DOWNLOAD);
            sendBroadcast(downloadGeneralIntent);
        }
    }

    /**
     * Success is broadcast with status 444, only after the file is saved, registered and scanned.
     */
    private void publishFinish(Attachment attach)
    {
        final Intent downloadIntent = new Intent();

        downloadIntent.setAction(INTENT_ACTION_DOWNLOAD + (attach.getMessageId().isEmpty() ? 0:attach.getMessageId()));

        downloadIntent.putExtra("ATTACHMENT_STATUS", 444);
        downloadIntent.putExtra("SERVER_ATTACHMENT_ID", attach.getServerId());
        downloadIntent.putExtra("LOCAL_ATTACHMENT_ID", attach.getLocalId());

        sendBroadcast(downloadIntent);

        if(!downloadIntent.getAction().equals(INTENT_ACTION_DOWNLOAD))
        {
            final Intent downloadGeneralIntent = new Intent(downloadIntent);
            downloadGeneralIntent.setAction(INTENT_ACTION_DOWNLOAD);
            sendBroadcast(downloadGeneralIntent);
        }
    }

    /**
     * Failure is broadcast with status 333. The file name extra is the original name, or null in
     * the no-connection path.
     */
    private void publishError(Attachment attach, String strFileName)
    {
        final Intent downloadIntent = new Intent();

        downloadIntent.setAction(INTENT_ACTION_DOWNLOAD + (attach.getMessageId().isEmpty() ? 0:attach.getMessageId()));

        downloadIntent.putExtra("ATTACHMENT_STATUS", 333);
        downloadIntent.putExtra("SERVER_ATTACHMENT_ID", attach.getServerId());
        downloadIntent.putExtra("LOCAL_ATTACHMENT_ID", attach.getLocalId());
        downloadIntent.putExtra("PROCESS_ATTACHMENT_FILE_NAME", strFileName);

        sendBroadcast(downloadIntent);

        if(!downloadIntent.getAction().equals(INTENT_ACTION_DOWNLOAD))
        {
            final Intent downloadGeneralIntent = new Intent(downloadIntent);
            downloadGeneralIntent.setAction(INTENT_ACTION_DOWNLOAD);
            sendBroadcast(downloadGeneralIntent);
        }
    }

    /**
     * Sends status 200 or 300 in reply to action 105, with the ids but no file data.
     */
    private void publishState(Attachment attach, int nStatus)
    {
        final Intent downloadIntent = new Intent();

        downloadIntent.setAction(INTENT_ACTION_DOWNLOAD + (attach.getMessageId().isEmpty() ? 0:attach.getMessageId()));

        downloadIntent.putExtra("ATTACHMENT_STATUS", nStatus);
        downloadIntent.putExtra("SERVER_ATTACHMENT_ID", attach.getServerId());
        downloadIntent.putExtra("LOCAL_ATTACHMENT_ID", attach.getLocalId());

        sendBroadcast(downloadIntent);

        if(!downloadIntent.getAction().equals(INTENT_ACTION_DOWNLOAD))
        {
            final Intent downloadGeneralIntent = new Intent(downloadIntent);
            downloadGeneralIntent.setAction(INTENT_ACTION_DOWNLOAD);
            sendBroadcast(downloadGeneralIntent);
        }
    }

    /**
     * Each call makes a new AttachmentEngine, so nothing is kept between updates.
     */
    private void changeAttachmentLocalName(long nLocalId, String strNewFileName)
    {
        AttachmentEngine lob = new AttachmentEngine(this);
        lob.changeAttachmentLocalName(nLocalId, strNewFileName);
    }

    /**
     * Stores the downloading state through a new AttachmentEngine, and is called from both the
     * service thread and task threads.
     */
    private void changeAttachmentDownloadingState(Context context, long nLocalId, int nStatus)
    {
        AttachmentEngine lob = new AttachmentEngine(this);
        lob.changeAttachmentDownloadingState(context, nLocalId, nStatus);
    }

    /**
     * Starts a download request (action 101). ACTION_CREATE_NEWFILE is not set, so the original
     * file name is used.
     */
    public static void downloadAttach(Attachment attch)
    {
        Intent downloadIntent =
            new Intent(Mail2WorldApplication.getAppContext(), AttachmentDownloaderService.class);

        downloadIntent.putExtra("ACTION_TYPE", 101);
        downloadIntent.putExtra("SERVER_ATTACHMENT_ID", attch.getServerId());
        downloadIntent.putExtra("LOCAL_ATTACHMENT_ID", attch.getLocalId());
        downloadIntent.putExtra("ACTION_MEMBER_ID", attch.getMemberId());
        Utils.getServiceForApi(downloadIntent);
    }
    /**
     * Sends a cancel request (action 102). The member id is included because onStartCommand drops
     * requests without it.
     */
    public static void cancelDownloadAttach(Attachment attch)
    {
        Intent cancelDownloadIntent =
            new Intent(Mail2WorldApplication.getAppContext(), AttachmentDownloaderService.class);


        cancelDownloadIntent.putExtra("ACTION_TYPE", 102);
        cancelDownloadIntent.putExtra("SERVER_ATTACHMENT_ID", attch.getServerId());
        cancelDownloadIntent.putExtra("LOCAL_ATTACHMENT_ID", attch.getLocalId());

        cancelDownloadIntent.putExtra("ACTION_MEMBER_ID", attch.getMemberId());
        Utils.getServiceForApi(cancelDownloadIntent);
    }

    /**
     * Sends any action type with the new-file flag set explicitly, and does nothing for a null
     * attachment.
     */
    public static void downloadAttachmentService(Attachment attchmnt, int nAction, boolean bUseNewFileName) {
        if (attchmnt == null)
            return;

        Intent intent = new Intent(Mail2WorldApplication.getAppContext(), AttachmentDownloaderService.class);
        intent.putExtra("ACTION_TYPE", nAction);
        intent.putExtra(ACTION_CREATE_NEWFILE, bUseNewFileName);
        intent.putExtra("SERVER_ATTACHMENT_ID", attchmnt.getServerId());
        intent.putExtra("LOCAL_ATTACHMENT_ID", attchmnt.getLocalId());
        intent.putExtra("ACTION_MEMBER_ID", attchmnt.getMemberId());

        Utils.getServiceForApi(intent);
    }
}
