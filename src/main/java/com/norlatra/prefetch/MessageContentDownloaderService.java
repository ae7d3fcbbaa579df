/*
 * Android service that hosts ContentDownloadThread and starts or stops it on the command intents
 * built by startDownload and stopDownload. On Android O and later, onCreate creates a
 * low-importance notification channel and runs the service in the foreground with a notification
 * on it. Each start command replaces any running download thread with a new one. A stop command,
 * onDestroy or the thread's own call to stopService kills the thread, and stopService also leaves
 * the foreground, deletes the channel and stops the service.
 */
package com.norlatra.prefetch;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.R;
import com.norlatra.utils.Log;

public class MessageContentDownloaderService extends Service implements IStopService {

    public static final String TAG = MessageContentDownloaderService.class.getName();
    public static final String ARGS_COMMAND = "com.norlatra.contentdownloader.MessageContentDownloaderService.command";
    public static final int COMMAND_STOP_DOWNLOAD_MESSAGES = 0;
    public static final int COMMAND_START_DOWNLOAD_MESSAGES = 1;

    private ContentDownloadThread mContentDownloadThread;
    /**
     * Must stay the ID of the channel built in createChannel, since the notification and
     * hideNotification both refer to this field.
     */
    String CHANNEL_ID = "MessageContentDownloader_channel";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
            String channelId = createChannel();
            // createChannel returns null when no NotificationManager is available, having already
            // called stopSelf; the service then never enters the foreground.
            if( null != channelId ) {
                try {
                    NotificationCompat.Builder notification =
                            new NotificationCompat.Builder(this, channelId)
                                    .setSmallIcon(R.drawable.ic_launcher)
                                    .setContentTitle("App running in background")
                                    .setPriority(NotificationCompat.PRIORITY_LOW)
                                    .setCategory(NotificationCompat.CATEGORY_SERVICE)
                                    .setChannelId(CHANNEL_ID);

                    // Starts to run in foreground
                    startForeground(101, notification.build());
                } catch (Exception ex) {
                    // A failure is only logged, and the service goes on without the foreground
                    // notification.
                    Log.d(TAG, "Exception " + ex.getLocalizedMessage());
                }
            }
        }
    }

    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startId) {
        if(intent != null) {
            int command = intent.getIntExtra(ARGS_COMMAND, -1);
            Log.d(TAG, "onStartCommand command");
            switch (command) {
                case COMMAND_START_DOWNLOAD_MESSAGES:
                    // The old thread is killed first, so the field only ever refers to the newest
                    // thread; the old one has had its pool shut down and has been interrupted.
                    killContentDownloaderThread();
                    startContentDownloadThread();
                    break;
                case COMMAND_STOP_DOWNLOAD_MESSAGES:
                    killContentDownloaderThread();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private synchronized void startContentDownloadThread() {
        // Passes itself as the IStopService callback, so the thread can stop this service when it
        // runs out of work or network.
        mContentDownloadThread = new ContentDownloadThread(this);
        mContentDownloadThread.start();
    }

    private synchronized void killContentDownloaderThread() {
        // The pool is shut down before the interrupt, so a batch blocked in invokeAll is cut off
        // and the thread then sees the interrupt. A thread already marked interrupted is skipped
        // and keeps its reference.
        if(mContentDownloadThread != null && !mContentDownloadThread.isInterrupted()) {
            mContentDownloadThread.killThreadPool();
            mContentDownloadThread.interrupt();
            mContentDownloadThread = null;
        }

    }

    @Override
    public void onDestroy() {
        hideNotification();
        Log.d(TAG, "onStartCommand killContentDownloaderThread onDestroy");
        killContentDownloaderThread();
        super.onDestroy();
    }

    /**
     * Only builds the intent; the caller starts the service with it.
     */
    public static Intent startDownload() {
        Log.d("perform_sync", "startDownload");
        Intent downloadIntent =
                new Intent(Mail2WorldApplication.getAppContext(), MessageContentDownloaderService.class);
        downloadIntent.putExtra(MessageContentDownloaderService.ARGS_COMMAND,
                MessageContentDownloaderService.COMMAND_START_DOWNLOAD_MESSAGES);
        return downloadIntent;
    }

    public static Intent stopDownload() {
        Intent downloadIntent =
                new Intent(Mail2WorldApplication.getAppContext(), MessageContentDownloaderService.class);
        downloadIntent.putExtra(MessageContentDownloaderService.ARGS_COMMAND,
                MessageContentDownloaderService.COMMAND_STOP_DOWNLOAD_MESSAGES);
        return downloadIntent;
    }

    @Override
    public void stopService() {
        hideNotification();
        killContentDownloaderThread();
        stopSelf();
    }
    private void hideNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationManager notificationmanager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Foreground is left first, with its notification: the channel of a foreground
            // service cannot be deleted.
            stopForeground(STOP_FOREGROUND_REMOVE);
            notificationmanager.deleteNotificationChannel(CHANNEL_ID);
        }
    }

    /**
     * Repeated calls reuse the same ID, and NotificationManager treats creating an existing
     * channel as an update rather than an error.
     */
    private synchronized String createChannel()
    {
        String ID = CHANNEL_ID;
        Context appContext = Mail2WorldApplication.getAppContext();
        NotificationManager notificationManager =
                (NotificationManager)appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel notificationChannel =
                new NotificationChannel(ID, "App running in background", NotificationManager.IMPORTANCE_LOW);
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.BLUE);

        if (notificationManager != null)
        {
            notificationManager.createNotificationChannel(notificationChannel);
        }
        else
        {
            stopSelf();
            return null;
        }

        return notificationChannel.getId();
    }
}
