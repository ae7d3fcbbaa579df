/*
 * Works out which media files to download, upload or delete during a sync by comparing three
 * sources: the server's file list, the device media store for one sync type, and the local
 * database records for an account. Files are matched between server and device lists by title, and
 * against the database by file id. Each public list method reads the device media store and the
 * database again. Apart from the context they share no state, so they can be called in any order.
 */
package com.norlatra.Model.AppDataEngine.Synchrinization;

import android.accounts.Account;
import android.content.Context;
import android.text.TextUtils;

import com.norlatra.Adapters.BaseSyncAdapter;
import com.norlatra.Model.AppDataEngine.BaseEngine;
import com.norlatra.Model.MediaFile;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.DeviceMediaStoreWrapper;
import com.norlatra.Wrappers.DBWrappers.MediaFileDBWrapper;
import com.norlatra.utils.Log;

import java.util.ArrayList;

public class MediaFilesSyncEngine extends BaseEngine {

    private static final String TAG = "MediaFilesSyncEngine";

    public MediaFilesSyncEngine(Context context) {
        super(context);
    }

    public ArrayList<MediaFile> getListForDownload(Account account, ArrayList<MediaFile> serverFiles, 
                                BaseSyncAdapter.SyncType type) {

        ArrayList<MediaFile> listForDownload;
        ArrayList<MediaFile> deviceMediaFiles = DeviceMediaStoreWrapper.getFilesByType(m_context, type);

        // A null or empty server list yields an empty download list, but the device media store
        // has already been read.
        if (serverFiles == null || serverFiles.isEmpty()){

            listForDownload = new ArrayList<MediaFile>();

        } else {

            listForDownload = new ArrayList<MediaFile>(serverFiles.size());
            MediaFileDBWrapper mediaFileDBWrapper = new MediaFileDBWrapper();
            for (MediaFile file : serverFiles) {

                // The id is upper-cased before the lookup, so a server file is skipped whenever
                // the database already has a record for it under this account.
                if(!isDBContain(file.getFileid().toUpperCase(), account.name))
                {
                    // The title lookup also copies the server file's id onto the matching device
                    // entry, so the shared device list changes as this loop runs.
                    MediaFile existingFile = isExistOnDevice(deviceMediaFiles, file);

                    if (existingFile != null)
                    {
                        // Already on the device: only log it
                        Log.i(TAG, "getListForDownload() exist : " + existingFile.getTitle());
                        continue;
                    }

                    Log.i(TAG, "getListForDownload() download : " + file.getTitle());
                    listForDownload.add(file);
                }
            }
        }

        return listForDownload;
    }

    private boolean isDBContain(String fileId, String account){

        MediaFileDBWrapper mediaFileDBWrapper = new MediaFileDBWrapper();
        return  mediaFileDBWrapper.getByFileId(fileId,account) != null;
    }

    /**
     *
     * @param file the file to look up in the database
     * @param accountName the account the file belongs to
     * @return true - if there is a corresponding record in the database with a non-empty content uri; false otherwise
     */
    private boolean isFileExistOnDevice(MediaFile file, String accountName){

        MediaFileDBWrapper mediaFileDBWrapper = new MediaFileDBWrapper();
        // The id is passed as stored, without upper-casing.
        MediaFile dbFile = mediaFileDBWrapper.getByFileId(file.getFileid(), accountName);
        if(dbFile != null)
        {
            // A database record counts as present only when its stored content path yields a
            // non-empty Uri string; a missing record gives false.
            return Utils.getUriFromPath(dbFile.getContent()).toString().isEmpty() == false;
        }
        else
        {
            return false;
        }
    }

    /**
     * Returns the first device file with the same title, or null when the list is null or nothing
     * matches. Before returning, it overwrites that device file's id with the given file's id.
     */
    private MediaFile isExistOnDevice(ArrayList<MediaFile> deviceFiles, MediaFile file){

        if (deviceFiles != null) {
            for (MediaFile deviceFile : deviceFiles) {
                if (TextUtils.equals(deviceFile.getTitle(), file.getTitle())) {
                    deviceFile.setFileid(file.getFileid());
                    return deviceFile;
                }
            }
            return null;
        }

        return null;
    }

    /**
     * Title-only match: two different files with the same title count as one, and the first server
     * entry found is returned.
     */
    private MediaFile isExistOnServer(ArrayList<MediaFile> serverFiles, MediaFile file){
        if (serverFiles != null) {
            for (MediaFile serverFile : serverFiles) {
                if(TextUtils.equals(serverFile.getTitle(), file.getTitle())){
                    return serverFile;
                }
            }
        } else {
            return null;
        }

        return null;
    }

    private boolean checkFileSize(long fileSizeOne, long fileSizeTwo) {
        // Sizes 5000 and 5090 differ by 90 and pass; 5000 and 5101 differ by 101 and fail.
        long max_diff_size_bytes = 100; // diff bet two files
        return (Math.abs(fileSizeOne - fileSizeTwo)) <= max_diff_size_bytes;
    }

    public ArrayList<MediaFile> getListForDeletion(Account account, ArrayList<MediaFile> serverFiles, 
        ArrayList<MediaFile> accountMediaFiles, BaseSyncAdapter.SyncType type) {

        ArrayList<MediaFile> listForDelete = new ArrayList<MediaFile>();

        ArrayList<MediaFile> deviceMediaFiles = DeviceMediaStoreWrapper.getFilesByType(m_context, type);
        
        // A record becomes a deletion candidate only if it is in the database, its title does not
        // contain ".MOV" in any letter case, no device file has the same title, and its stored
        // content path gives no usable Uri.
        for(MediaFile dbMediaFile : accountMediaFiles) {

            // skip .MOV files
            if (isDBContain(dbMediaFile.getFileid().toUpperCase(), account.name) &&
                            !dbMediaFile.getTitle().toUpperCase().contains(".MOV") &&
                            isExistOnDevice(deviceMediaFiles, dbMediaFile) == null &&
                                isFileExistOnDevice(dbMediaFile, account.name) == false) {
                listForDelete.add(dbMediaFile);
            }
        }

        // Candidates whose id still appears on the server, compared without regard to case, are
        // dropped. The break after the removal ends the inner loop, so the shifted indices are not
        // used and each server file removes at most one candidate.
        for ( MediaFile serverFile : serverFiles ) {
            for (int i = 0; i < listForDelete.size(); i ++ ) {
                MediaFile fileForDelete = listForDelete.get(i);
                if (serverFile.getFileid().equalsIgnoreCase(fileForDelete.getFileid())) {
                    listForDelete.remove(fileForDelete);
                    break;
                }
            }
        }

        return listForDelete;
    }

    public  ArrayList<MediaFile> getListForUpload(Account account, ArrayList<MediaFile> serverFiles, BaseSyncAdapter.SyncType type ){

        ArrayList<MediaFile> listForUpload = new ArrayList<MediaFile>();

        ArrayList<MediaFile> deviceMediaFiles = DeviceMediaStoreWrapper.getFilesByType(m_context, type);

        for (int i = 0; i < deviceMediaFiles.size(); i++) {

            MediaFile existingFileServer = isExistOnServer(serverFiles, deviceMediaFiles.get(i));
            // Unlike the other lookups, this one passes the device file's id without upper-casing
            // it.
            boolean isExistAtDB = isDBContain(deviceMediaFiles.get(i).getFileid(), account.name);

            // files up to 100 MB are uploaded
            boolean isValideSize = (deviceMediaFiles.get(i).getSize() <= 104857600L);

            if( existingFileServer == null && isExistAtDB == false && isValideSize){
                listForUpload.add(deviceMediaFiles.get(i));
            }
        }

        return listForUpload;
    }


    public  ArrayList<MediaFile> getListForDeleteOnDevice(Account account, ArrayList<MediaFile> serverFiles, BaseSyncAdapter.SyncType syncType ){

        ArrayList<MediaFile> listForDeleteFromDevice = new ArrayList<MediaFile>();
        MediaFileDBWrapper mediaFileDBWrapper = new MediaFileDBWrapper();
        ArrayList<MediaFile> listForDeviceStore = DeviceMediaStoreWrapper.getFilesByType(m_context, syncType);
        ArrayList<MediaFile> listForDB = mediaFileDBWrapper.getByAccount(account.name);

        // Returns the database records, not the device entries, for files whose title is missing
        // from the server list but present in the media store.
        for(int i = 0; i < listForDB.size(); i++)
        {
            MediaFile existingFileServer = isExistOnServer(serverFiles, listForDB.get(i));

            //If we deleted file on server - we delete it from device
            if(existingFileServer == null)
            {
                MediaFile existingFileDevice = isExistOnDevice(listForDeviceStore, listForDB.get(i));

                if(existingFileDevice != null)
                {
                    listForDeleteFromDevice.add(listForDB.get(i));
                }
            }
        }

        return listForDeleteFromDevice;
    }


    public void removeAllMediaFilesFromDBByAccount(Account account){

        MediaFileDBWrapper dbWrapper;
        try{
            dbWrapper = new MediaFileDBWrapper();
            dbWrapper.removeByAccount(account.name);
        } catch (SecurityException x){
            Log.d("MediaFileDBWrapper", "SecurityException");
        }

    }
}
