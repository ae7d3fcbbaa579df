/*
 * Lists, uploads and deletes drive files through the drive network wrapper, creating a new wrapper
 * for each call. It does not extend BaseEngine and keeps its own last error string, which getError
 * returns. Only getFiles and the Account-based upload set that string, so after other calls it can
 * still hold an older message.
 */
package com.norlatra.Model.AppDataEngine;

import android.content.Context;

import com.norlatra.Listeners.ICancellableOperation;
import com.norlatra.Model.Account;
import com.norlatra.Model.DisplayModel.FileInM2WDrive;
import com.norlatra.Wrappers.NetworkWrappers.M2WDriveNetworkWrapper;

import java.util.ArrayList;

public class M2WDriveEngine
{
    private String m_strError = "";

    /**
     * Returns null when the list request fails. The error string is copied from the wrapper after
     * either outcome, so a successful call can reset it.
     */
    public ArrayList<FileInM2WDrive> getFiles(Context context, String email, String token, long memberId)
    {
        M2WDriveNetworkWrapper driveNetWrapper = new M2WDriveNetworkWrapper();
        ArrayList<FileInM2WDrive> filesRef = null;
        if(driveNetWrapper.sendFileListRequest(context, email, token, memberId))
        {
            filesRef = driveNetWrapper.getFileList();
        }

        m_strError = driveNetWrapper.getErrorString();
        return filesRef;
    }

    /**
     * Sets the error only on failure, so a successful upload leaves the previous message in place.
     */
    public boolean uploadFile(Context context, String filePath, Account account)
    {
        M2WDriveNetworkWrapper driveNetWrapper = new M2WDriveNetworkWrapper();
        if(!driveNetWrapper.sendUploadFileRequestF(context, account.getAccountEmail(), account.getToken(), account.getMemberId(), filePath))
        {
            m_strError = driveNetWrapper.getErrorMsgCollector().getErrorString();
            return false;
        }

        return true;
    }

    /**
     * Returns the server's id for the uploaded file, or an empty string on failure. memberId is
     * sent as -1, and no error text is stored.
     */
    public String uploadFile(Context context, String file, String email, String token, ICancellableOperation operation)
    {
        M2WDriveNetworkWrapper driveNetWrapper = new M2WDriveNetworkWrapper();
        if(driveNetWrapper.sendUploadFileRequestF(context, email, token, -1, file))
        {
            return driveNetWrapper.uploadedFileId;
        }

        return "";
    }

    public boolean deleteFile(Context context, String fileId, String email, String token)
    {
        M2WDriveNetworkWrapper driveNetWrapper = new M2WDriveNetworkWrapper();
        return driveNetWrapper.sendDeleteFileRequest(context, email, token, -1, fileId);
    }

    public String getError()
    {
        return m_strError;
    }
}
