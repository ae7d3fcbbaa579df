/*
 * Bundles a list of drive files with a member id, an email and an error message into one value,
 * all set in the constructor. There are only getters, and getFileInM2WDrive hands back the same
 * list reference that was passed in, so changes to that list are seen by every holder.
 */
package com.norlatra.Model;

import com.norlatra.Model.DisplayModel.FileInM2WDrive;

import java.util.ArrayList;

public class M2WDriveAttachmentDialogModel
{
    private ArrayList<FileInM2WDrive> mFileInM2WDrive = null;
    private long mMemberId;
    private String mEmail;

    private String mErrorMessage;
    public M2WDriveAttachmentDialogModel(ArrayList<FileInM2WDrive> fileInM2WDrive, long memberId, String email, String errorMessage)
    {
        mFileInM2WDrive = fileInM2WDrive;
        mMemberId = memberId;
        mEmail = email;
        mErrorMessage = errorMessage;
    }

    public ArrayList<FileInM2WDrive> getFileInM2WDrive()
    {
        return mFileInM2WDrive;
    }

    public long getMemberId()
    {
        return mMemberId;
    }

    public String getEmail()
    {
        return mEmail;
    }

    public String getErrorMessage()
    {
        return mErrorMessage;
    }
}
