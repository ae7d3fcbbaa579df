/*
 * Turns a picked Uri into a locally stored, database-registered attachment, uploads it, and reads
 * or updates attachment rows. preProcessAttachment copies the Uri content into app-private storage
 * under a name built from the file name, request id and MD5, may make a thumbnail, and inserts the
 * record. uploadAttachment later finds that private file by the same local name and sends it. On
 * success it copies the server id, link and thumbnail back into the row and deletes the private
 * copy. The remaining methods each open a fresh AttachmentsDBWrapper and pass straight through to
 * it, so the engine holds no database state.
 */
package com.norlatra.Model.AppDataEngine;

import android.content.Context;
import android.net.Uri;

import com.norlatra.Model.Account;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.PreProcessedAttachment;
import com.norlatra.Services.AttachmentUploaderService;
import com.norlatra.ToolsAndConstants.AttachmentUtils;
import com.norlatra.ToolsAndConstants.FileUtils;
import com.norlatra.ToolsAndConstants.ThumbnailHelper;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.DBWrappers.AttachmentsDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.AttachmentNetworkWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class AttachmentEngine extends BaseEngine
{

    public AttachmentEngine(Context context)
    {
        super(context);
    }

    /**
     * Streams the Uri content into an app-private file named uniqueName, replacing any file of
     * that name, and returns that File. It returns null only when an IllegalArgumentException is
     * raised. A missing file Uri or a null stream throws instead, and both streams are closed on
     * every path.
     */
    private File copyFileToLocalStorage(Context context, String uniqueName, Uri uri) throws IOException
    {
        InputStream stream = null;
        FileOutputStream inputStreamFileOutputStream = null;
        try
        {
            // Uris with the file scheme are opened straight from their path, so a missing file
            // gives a clear FileNotFoundException. Other schemes, such as content, go through the
            // ContentResolver.
            if (uri.getScheme().equalsIgnoreCase("file"))
            {
                File fileParagraphFree = new File(uri.getPath());
                if(fileParagraphFree.exists())
                {
                    stream = new FileInputStream(fileParagraphFree);
                }
                else
                {
                    throw new FileNotFoundException("File for Uri: " + uri + " doesn't exist.");
                }
            }
            else
            {
                stream = context.getContentResolver().openInputStream(uri);
            }

            // openInputStream can return null for some providers, so this turns that case into an
            // IOException rather than a NullPointerException in the copy loop.
            if (stream == null)
            {
                throw new IOException("InputStream is Null");
            }

            inputStreamFileOutputStream = context.openFileOutput(uniqueName, Context.MODE_PRIVATE);
            // Copies in 8 KB chunks. read returns -1 at end of stream, and each write uses length
            // so that a short final chunk is written exactly.
            byte[] buffer = new byte[8192];
            int length;
            while ((length = stream.read(buffer)) != -1)
            {
                inputStreamFileOutputStream.write(buffer, 0, length);
            }

            // getFileStreamPath resolves to the same private-files directory that openFileOutput
            // wrote into.
            return context.getFileStreamPath(uniqueName);
        }
        catch (IllegalArgumentException exc)
        {
            com.norlatra.utils.Log.d("CantcopyFileToLocalStorage", "CantcopyFileToLocalStorage");
        }
        finally
        {
            IOUtils.closeQuietly(stream);
            IOUtils.closeQuietly(inputStreamFileOutputStream);
        }
        return null;
    }

    /**
     * Always returns a PreProcessedAttachment carrying requestId. Its attachment is null when the
     * file name can't be read, the copy returns null, the insert fails or an IOException occurs.
     * Callers therefore match results by requestId and must check the attachment.
     */
    public PreProcessedAttachment preProcessAttachment(Context context, Account account, Uri uri, long requestId)
    {
        try
        {
            String fileName = FileUtils.getFileNameFromUri(context, uri);
            if (fileName != null)
            {
                Attachment attachment = null;
                String md5 = FileUtils.getMD5checksum(context, uri);
                // Example: file name ' photo.jpg ' with requestId 42 and MD5 'abc' gives
                // 'photo.jpg_42_abc'. The id and checksum keep copies that share a file name apart
                // in private storage.
                String localFileName = ((fileName.trim() + "_") + Long.toString(requestId)) + "_" + md5;
                String mimeType = FileUtils.getFileMimeTypeFromUri(context, uri);
                String extension = FileUtils.getFileExtensionFromUri(context, uri);
                long size = FileUtils.getFileSizeFromUri(context, uri);
                File file = copyFileToLocalStorage(context, localFileName, uri);
                if (file != null)
                {
                    attachment = new Attachment();
                    attachment.setMemberId(account.getMemberId());
                    attachment.setOriginalAccount(account.getAccountEmail());
                    attachment.setOriginalFileName(fileName);
                    attachment.setLocalFileName(localFileName);
                    // Keeps the source Uri string; the private copy is found later only through
                    // localFileName.
                    attachment.setLocalURIPath(uri.toString());
                    boolean isPicture = AttachmentUtils.isPicture(context, uri);
                    if (isPicture)
                    {
                        // A thumbnail failure is not fatal: a null result just leaves the
                        // thumbnail URL unset.
                        File thumbnail = ThumbnailHelper.createThumbnail(context, attachment);
                        if (thumbnail != null)
                        {
                            Uri thumbnailUrl = Uri.fromFile(thumbnail);
                            attachment.setThumbnailUrl(thumbnailUrl.toString());
                        }
                    }
                    // Until upload, the local file name stands in the serverId field;
                    // uploadAttachment replaces it with the id the server returns.
                    attachment.setServerId(localFileName);
                    attachment.setMD5(md5);
                    // A null MIME type is stored as an empty string.
                    mimeType = mimeType == null ? "" : mimeType;
                    attachment.setMimeType(mimeType);
                    attachment.setExtension(extension);
                    attachment.setSize(size);
                    // One timestamp is read and used for both issued and updated, so the two are
                    // equal when the record is created.
                    long currentTimeStamp = Utils.getCurrentTimeStamp();
                    attachment.setIssued(currentTimeStamp);
                    attachment.setUpdated(currentTimeStamp);
                    attachment.setAttachmentDownloadingState(Attachment.ATTACHMENT_STATE_NOT_DOWNLOADED);
                    attachment.setAttachmentUploadingState(Attachment.ATTACHMENT_STATE_NOT_UPLOADED);
                    attachment.setAttachmentType(3);
                    AttachmentsDBWrapper dbWrapper = new AttachmentsDBWrapper();
                    long localId = dbWrapper.insert(attachment);
                    // A result of -1 is treated as a failed insert. The attachment is handed back
                    // only with its new local id; otherwise the result carries null.
                    if (localId != -1)
                    {
                        attachment.setLocalId(localId);
                        return new PreProcessedAttachment(requestId, attachment);
                    }
                    return new PreProcessedAttachment(requestId, null);
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return new PreProcessedAttachment(requestId, null);
    }

    /**
     * Returns whatever row id the wrapper's insert reports.
     */
    public long saveAttachment(Context context, Attachment attachment)
    {
        AttachmentsDBWrapper dbWrapper = new AttachmentsDBWrapper();
        return dbWrapper.insert(attachment);
    }

    /**
     * Uploads the private copy named by localFileName. Only a successful request writes the
     * server's id, link and thumbnail URL into the row, deletes the private copy and calls
     * callBack.onFinish. After a failed request the row and the file stay as they were.
     */
    public void uploadAttachment(Context context, Attachment attachment, BasicsNetworkWrapper.IMultiPartRequestStatus callBack, AttachmentUploaderService.UploadFileTask task, Account account)
    {
        AttachmentNetworkWrapper networkWrapper = new AttachmentNetworkWrapper();
        Log.d("uploadAttachment", "uploadAttachment " + attachment.getOriginalFileName());
        Log.d("uploadAttachment", "uploadAttachment " + attachment.getLocalFileName());
        String email = account.getAccountEmail();
        String token = account.getToken();
        File localFile = context.getFileStreamPath(attachment.getLocalFileName());

        // A missing local file is only logged here; the request is still sent with that File.
        if(!localFile.exists())
        {
            Log.d("uploadAttachment", "Not exists " + attachment.getLocalFileName().toString());
        }

        if (networkWrapper.sendUploadAttachmentRequest(context, email, token, account.getMemberId(), attachment.getOriginalFileName(), localFile, callBack, task))
        {
            Attachment uploadedAttachment = networkWrapper.getRequestedAttachment();
            AttachmentsDBWrapper dbWrapper = new AttachmentsDBWrapper();
            attachment.setServerId(uploadedAttachment.getServerId());
            attachment.setLink(uploadedAttachment.getLink());
            attachment.setThumbnailUrl(uploadedAttachment.getThumbnailUrl());
            dbWrapper.update(attachment);
            // The private copy is deleted only after the row update, so the row already holds the
            // server link when the local file goes.
            context.deleteFile(attachment.getLocalFileName());

            if (callBack != null)
            {
                callBack.onFinish(attachment);
            }
        }
    }

    /**
     * A negative id returns null without querying the database.
     */
    public Attachment getByLocalId(Context context, long localId)
    {
        if (localId < 0)
            return null;
        AttachmentsDBWrapper dbWrapper = new AttachmentsDBWrapper();
        return dbWrapper.getByLocalID(localId);
    }

    /**
     * A null serverId returns null without a query.
     */
    public Attachment getByServerId(Context context, String serverId)
    {
        if (serverId == null)
            return null;

        AttachmentsDBWrapper dbWrapper = new AttachmentsDBWrapper();
        return dbWrapper.getByServerID(serverId);
    }

    /**
     * Returns an empty list, never null, when serverMessageId is null; otherwise it returns the
     * wrapper's list as is.
     */
    public List<Attachment> getAttachmentsForMessage(Context context, String serverMessageId)
    {
        List<Attachment> list = new ArrayList<Attachment>();
        if (serverMessageId == null)
            return list;

        AttachmentsDBWrapper dbWrapper = new AttachmentsDBWrapper();
        list = dbWrapper.getByMessageId(serverMessageId);
        return list;
    }

    public List<Attachment> getAllAttachmentsWithIndeterminateState()
    {
        AttachmentsDBWrapper dbWrapper = new AttachmentsDBWrapper();
        return dbWrapper.getAllAttachmentsWithIndeterminateState();
    }

    public void changeAttachmentLocalName(long localId, String localFileName)
    {
        AttachmentsDBWrapper dbWrapper = new AttachmentsDBWrapper();
        dbWrapper.updateAttachmentLocalFileName(localId, localFileName);
    }

    public void changeAttachmentDownloadingState(Context context, long localId, int state)
    {
        AttachmentsDBWrapper dbWrapper = new AttachmentsDBWrapper();
        dbWrapper.updateAttachmentDownloadingState(localId, state);
    }

    public void changeAttachmentUploadingState(Context context, long localId, int state)
    {
        AttachmentsDBWrapper dbWrapper = new AttachmentsDBWrapper();
        dbWrapper.updateAttachmentUploadingState(localId, state);
    }

    public void removeByMemberId(long memberId)
    {
        AttachmentsDBWrapper dbWrapper = new AttachmentsDBWrapper();
        dbWrapper.removeByMemberId(memberId);
    }
}
