/*
 * Uploads one file to the mail API as a multipart request, blocking the calling thread, and keeps
 * the server's answer on the instance. sendUploadAttachmentRequest checks connectivity, gets the
 * call from getAttachmentRootModelCall and executes it. The upload reports progress through the
 * caller's IMultiPartRequestStatus, because the file body is wrapped in a ProgressRequestBody. On
 * success the converted Attachment and its file ID are stored in fields and read back through
 * getRequestedAttachment. Failures go to the inherited error collector and to the callback's
 * onError or onCancel.
 */
package com.norlatra.Wrappers.NetworkWrappers;

import android.content.Context;
import android.webkit.MimeTypeMap;

import com.norlatra.Model.Attachment;
import com.norlatra.Services.AttachmentUploaderService;
import com.norlatra.retrofitHelper.NetworkModelConverter;
import com.norlatra.retrofitHelper.ProgressRequestBody;
import com.norlatra.retrofitHelper.interceptor.NotAuthorizedUserInterceptor;
import com.norlatra.retrofitHelper.netModel.attachmentsModel.AttachmentRootModel;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class AttachmentNetworkWrapper extends BasicsNetworkWrapper {
    private String m_strUploadedAttachId = null;
    private Attachment m_requestedAttachment = null;

    private static String getMimeType( String url){
        String strType = null;
        String strExtension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (strExtension != null){
            strType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(strExtension);
        }
        return strType == null ? "*/*" : strType;
    }

    private void setRequestedAttachment(Attachment attach){
        m_requestedAttachment = attach;
    }

    public Attachment getRequestedAttachment(){
        return m_requestedAttachment;
    }

    private void setUploadedAttachId(String strUploadedAttachId){
        m_strUploadedAttachId = strUploadedAttachId;
    }

    public boolean sendUploadAttachmentRequest(final Context context,
                                                   final String inistrEmailName,
                                                   final String instrPassword,
                                                   final long memberId,
                                                   final String instrFileName,
                                                   final File infileAttach,
                                                   IMultiPartRequestStatus inreqStatus,
                                   AttachmentUploaderService.UploadFileTask upldTask) {
        // Cleared before any early return, so a failed or skipped upload does not leave the
        // previous upload's file ID behind.
        setUploadedAttachId(null);
        if (!isInternetConnected()) {
            getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
            return false;
        }

        // Only builds the request; nothing goes over the network until execute() below.
        Call<AttachmentRootModel> sendAttachCall = getAttachmentRootModelCall(context, inistrEmailName, instrPassword, memberId, instrFileName, infileAttach, inreqStatus);

        try {
            // execute() blocks until the whole body is sent and the response arrives, so this
            // method must run off the main thread. ProgressRequestBody reports partial progress
            // while the file is being written.
            Response<AttachmentRootModel> response = sendAttachCall.execute();
            AttachmentRootModel attachRootModel = response.body();

            NotAuthorizedUserInterceptor errInterceptor = new NotAuthorizedUserInterceptor(memberId, inistrEmailName);
            // When the interceptor handles the status code, the method returns false without
            // calling any status callback or setting an error reason.
            if(errInterceptor.processNotAuthorizedError(response.code())) {
                return false;
            }

            // Progress is forced to 100 once the response is in, whatever the last value reported
            // while writing.
            inreqStatus.onProgress(100);

            // When the response lists several files, each pass overwrites the fields, so only the
            // last file's attachment and ID remain. A null body or file list throws here and is
            // handled by the catch block below.
            for (com.norlatra.retrofitHelper.netModel.attachmentsModel.File file : attachRootModel.getUploadAttachments().getFiles()) {
                setRequestedAttachment(NetworkModelConverter.toAttachment(file));
                setUploadedAttachId(file.getFileID());
            }

            return true;
        } catch (Exception e) {
            // A null task counts as not cancelled. Only a task that reports itself cancelled turns
            // the exception into onCancel instead of onError. In both cases obtainError still
            // records a connection-trouble message.
            if ((upldTask == null) || (!upldTask.isCanceled())) {
                inreqStatus.onError(e.hashCode(), e.getMessage());
            } else {
                inreqStatus.onCancel();
            }
            obtainError(context, e);
            e.printStackTrace();
            return false;
        }
    }

    private Call<AttachmentRootModel> getAttachmentRootModelCall(Context context, String inistrEmailName, String instrPassword, long memberId, String instrFileName, File infileAttach, IMultiPartRequestStatus inreqStatus){
        ProgressRequestBody fileBody = new ProgressRequestBody(MediaType.parse("multipart/form-data"), infileAttach, inreqStatus);
        // createFormData takes the form field name first, so this part's field name is the MIME
        // type derived from the file name, and instrFileName is sent as the part's filename.
        MultipartBody.Part filePart = MultipartBody.Part.createFormData(getMimeType(instrFileName), instrFileName, fileBody);
        RequestBody strBlankField = RequestBody.create(MediaType.parse("multipart/form-data"), "");
        // Java evaluates getMail2WorldApi, the receiver, before the arguments. Its prepareRestData
        // call has therefore already filled mAndroidID and mRegisteredGCMDeviceId when they are
        // read here.
        return getMail2WorldApi(context, memberId).sendUploadAttachmentRequest(strBlankField, filePart, inistrEmailName, instrPassword, "json", "1", mAndroidID, mRegisteredGCMDeviceId);
    }

}
