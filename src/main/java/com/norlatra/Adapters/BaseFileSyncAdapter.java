/*
 * Base for sync adapters that move media files between the device and a server account. It holds
 * separate lists for download, server deletion, device deletion and upload, set and read through
 * accessors. doSyncStep handles one list per call: it queues one runnable per file on a single
 * worker thread and waits on a latch until all are done. Free drive space is a shared counter that
 * reserveSpace decrements under the object lock. canSync decides from account user data and the
 * current network whether an automatic run may go ahead, and showNotification posts one
 * replaceable notification.
 */
package com.norlatra.Adapters;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.AppDataEngine.Synchrinization.Handlers.DeletionFileRunnable;
import com.norlatra.Model.AppDataEngine.Synchrinization.Handlers.DeletionOnDeviceRunnable;
import com.norlatra.Model.AppDataEngine.Synchrinization.Handlers.DownloadFileRunnable;
import com.norlatra.Model.AppDataEngine.Synchrinization.Handlers.UploadFileRunnable;
import com.norlatra.Model.MediaFile;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.AccountDataKeys;
import com.norlatra.ToolsAndConstants.FileUtils;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public abstract class BaseFileSyncAdapter extends BaseSyncAdapter{

    /**
     * checkType matches with String.contains against these comma-separated strings, so any
     * extension text that appears in a list counts as a match.
     */
    public static String SYNC_IMAGE_EXT = ".jpeg, .jpg, .jfif, .tiff, .raw, .gif, .bmp, .png, .ppm, .pgm, .pnm, .pfm, .pbm";
    public static String SYNC_VIDEO_EXT = ".mpeg, .mpg, .mpe, .mp4, .avi, .mov, .qt, .asf, .asx, .wmv, .wmx, .wma, .3gp, .mkv";
    public static String SYNC_DOCUMENT_EXT = ".txt, .pdf, .xls, .xlsx, .rtf, .doc, .docx, .epub, .wps, .wpd, .ppt, .pptx, .csv, .pps, .ods, .odt, .xml";
    public static String SYNC_AUDIO_EXT = ".wav, .mp3 , .mp2, .ogg, .raw, .wma, .ra, .ram, .msv, .gsm, .dct, .vox, .acc, .m4a";

    /**
     * The setters store the caller's list and the getters return the stored list itself, so
     * changes made through either reference are shared.
     */
    private ArrayList<MediaFile> m_arrServerFileList = new ArrayList<>();
    private ArrayList<MediaFile> m_arrForDownload = new ArrayList<>();
    private ArrayList<MediaFile> m_arrForDeletion = new ArrayList<>();
    private ArrayList<MediaFile> m_arrForDeletionOnDevice = new ArrayList<>();
    private ArrayList<MediaFile> m_arrForUpload = new ArrayList<>();
    /**
     * Kept in an AtomicLong and also read and written under the object lock by the synchronized
     * accessors and reserveSpace.
     */
    private AtomicLong m_FreeDriveSpace = new AtomicLong(0);

    /**
     * One fixed id, so each new notification replaces the one shown before.
     */
    private static final int NOTIFICATION_ID = Integer.MAX_VALUE;

    public enum SyncStepType {
        Downloading(1), Deletion(2), Uploading(3), DeletionOnDevice(4), Unknown(-1);

        private final int type;
        SyncStepType(int type)
        {
            this.type = type;
        }

        /**
         * Only 1 and 2 have their own cases; any other value, including 4 and -1, maps to
         * Uploading.
         */
        public static SyncStepType getByType(int type)
        {
            switch (type) {
                case 1:
                    return Downloading;
                case 2:
                    return Deletion;
                default:
                    return Uploading;
            }
        }
        /**
         * Returns the numeric code; for example, Deletion gives "2".
         */
        public String toString()
        {
            return Integer.toString(type);
        }
    }

    public enum FileType {
        Photo,
        Video,
        Document
    }

    public BaseFileSyncAdapter(Context context, boolean autoSync) {
        super(context, autoSync);
    }
    public BaseFileSyncAdapter(Context context, boolean autoSync, boolean parallelSyncs) {
        super(context, autoSync, parallelSyncs);
    }

    public void doSyncStep(ArrayList<MediaFile> arrSyncFile, String userName, String domainName, SyncStepType type, FileType filter)
    {
        // Null or empty input returns at once, without creating an executor.
        if( arrSyncFile == null || arrSyncFile.isEmpty()){
            return;
        }

        // A single worker thread runs the files one at a time in list order. The latch, sized to
        // the file count, lets this thread wait for all of them.
        ExecutorService executor = Executors.newFixedThreadPool(1);
        int nFileCount = arrSyncFile.size();
        final CountDownLatch latch = new CountDownLatch(nFileCount);
        for (MediaFile mediaFile : arrSyncFile) {
            // The owner is set on each file before its runnable is queued.
            mediaFile.setOwnerAccount(userName);
            // Each runnable gets the latch. Download and upload also get this adapter, device
            // deletion gets only the filter, and server deletion gets the user and domain.
            switch (type) {
                case Downloading:
                    DownloadFileRunnable downloadFileRunnable = new DownloadFileRunnable(getContext(), mediaFile, latch, this, filter);
                    executor.execute(downloadFileRunnable);
                    break;
                case Deletion:
                    DeletionFileRunnable deletionFileRunnable = new DeletionFileRunnable(getContext(), mediaFile, userName, domainName, latch);
                    executor.execute(deletionFileRunnable);
                    break;
                case DeletionOnDevice:
                    DeletionOnDeviceRunnable deletionOnDeviceRunnable = new DeletionOnDeviceRunnable(mediaFile, latch, filter);
                    executor.execute(deletionOnDeviceRunnable);
                    break;
                case Uploading:
                    UploadFileRunnable uploadFileRunnable = new UploadFileRunnable(getContext(), mediaFile, userName, domainName, latch, this);
                    executor.execute(uploadFileRunnable);
                    break;
            }
        }
        // Blocks the sync thread until every file is done; on interrupt it stops waiting, and the
        // queued files still run before the executor's thread ends.
        try { latch.await(); } catch (InterruptedException e) { latch.countDown(); } finally { executor.shutdown(); }
    }
    public ArrayList<MediaFile> getListServerFileList() {
        return m_arrServerFileList;
    }

    public void setListServerFileList(ArrayList<MediaFile> m_arrFileList) {
        this.m_arrServerFileList = m_arrFileList;
    }

    public ArrayList<MediaFile> getListForDownload() {
        return m_arrForDownload;
    }
    public void setListForDownload(ArrayList<MediaFile> arrForDownload) { this.m_arrForDownload = arrForDownload; }

    public ArrayList<MediaFile> getListForDeletion() {
        return m_arrForDeletion;
    }
    public void setListForDeletion(ArrayList<MediaFile> arrForDeletion) {
        this.m_arrForDeletion = arrForDeletion;
    }

    public void setListForDeletionOnDevice(ArrayList<MediaFile> arrForDeletion) {
        this.m_arrForDeletionOnDevice = arrForDeletion;
    }
    public ArrayList<MediaFile> getListForDeletionOnDevice() {
        return m_arrForDeletionOnDevice;
    }

    public ArrayList<MediaFile> getListForUpload() {
        return m_arrForUpload;
    }
    public void setListForUpload(ArrayList<MediaFile> arrForUpload) {
        this.m_arrForUpload = arrForUpload;
    }


    public static boolean checkType(MediaFile file, FileType type){
        // A null type accepts every file.
        if(type == null){
            return true;
        }
        // The extension is lower-cased first, so titles in upper case still match the lower-case
        // lists.
        String sExt = FileUtils.getFileExtensionFromFileName(file.getTitle()).toLowerCase();
        switch (type){
            case Photo:return SYNC_IMAGE_EXT.contains(sExt);
            case Video:return SYNC_VIDEO_EXT.contains(sExt);
            case Document:return SYNC_DOCUMENT_EXT.contains(sExt);
        }
        return true;
    }
    synchronized public long getFreeDriveSpace() {
        return m_FreeDriveSpace.get();
    }
    synchronized public void setFreeDriveSpace(long l) {
        m_FreeDriveSpace.set(l);
    }
    /**
     * The check and the subtraction run under one lock, so two reservations cannot both take the
     * same space. The size must be strictly below the free space: with 100 free, 40 succeeds and
     * leaves 60, and a following request for 60 is refused.
     */
    synchronized public boolean reserveSpace(long size){
        long freeSpace = getFreeDriveSpace();
        if(size < freeSpace){
            setFreeDriveSpace(freeSpace - size);
            return true;
        }
        return false;
    }
    public void showNotification(String title, String message){
        NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a NotificationManager, nothing is posted.
        if(notificationManager == null){
            return;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext(), Mail2WorldApplication.getAppContext().getResources().getString(R.string.app_name));
        // The app name string serves as the channel id for both the builder and the channel.
        String NOTIFICATION_CHANNEL_ID = Mail2WorldApplication.getAppContext().getResources().getString(R.string.app_name);
        // Channels exist only from Android 8; the channel is created on every call with the same
        // id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "File sync", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        UserAppSettings.LightColorNotification lightColor = M2WUserSettingsWrapper.getLightColor(getContext());
        // Lights are set only for an actual color choice, not NONE or DEFAULT, and flash 1000 ms
        // on and 1000 ms off.
        if (lightColor != UserAppSettings.LightColorNotification.NONE && lightColor != UserAppSettings.LightColorNotification.DEFAULT) {
            builder.setLights(lightColor.getColor(), 1000, 1000);
        }

        builder.setLargeIcon(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_launcher));
        builder.setSmallIcon(R.drawable.ic_cloud_off_white);
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        builder.setPriority(Notification.PRIORITY_HIGH);
        builder.setAutoCancel(true);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }
    /**
     * A manual sync is always allowed. Otherwise the account's auto-sync flag must be "ON", and
     * the check goes on to the Wi-Fi or mobile settings. With the flag off, or with neither
     * connection, the result is false.
     */
    protected boolean canSync(Bundle extras, Account account, int nCurrent){
        boolean nIsAllowed = extras.getBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, false);
        if (!nIsAllowed) {
            AccountManager nAccountManager = AccountManager.get(getContext());
            String sSyncData = nAccountManager.getUserData(account, "ACCOUNT_AUTO_SYNC_DATA_ENABLED");
            if (sSyncData != null && sSyncData.equals("ON")) {
                // Wi-Fi is checked first, so its settings apply whenever it reports connected.
                if (isConnectedWifi(getContext())) {
                    nIsAllowed = canSync(
                            "ACCOUNT_AUTO_SYNC_DATA_USING_WIFI_ENABLE",
                            "ACCOUNT_AUTO_SYNC_DATA_MASK_WIFI",
                            nAccountManager, account, nCurrent);
                } else if (isConnectedMobile(getContext())) {
                    nIsAllowed = canSync(
                            "ACCOUNT_AUTO_SYNC_DATA_USING_MOBILE_ENABLE",
                            "ACCOUNT_AUTO_SYNC_DATA_MASK_MOBILE",
                            nAccountManager, account, nCurrent);
                }
            }
        }
        return nIsAllowed;
    }
    /**
     * Requires the enable key to be "ON" and the mask value to contain nCurrent per
     * AutoSyncDataMaskManager. The mask is parsed with Integer.parseInt, which throws
     * NumberFormatException on non-numeric text.
     */
    private boolean canSync(String nKey, String nMask, AccountManager nAccountManager, Account account, int nCurrent){
        String sData = nAccountManager.getUserData(account, nKey);
        if(sData != null && sData.equals("ON")) {
            sData = nAccountManager.getUserData(account, nMask);
            if(sData != null && AccountDataKeys.AutoSyncDataMaskManager.isContains(nCurrent, Integer.parseInt(sData))){
                return true;
            }
        }
        return false;
    }
}
