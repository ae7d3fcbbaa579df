package com.norlatra.sync.message.resync.provider;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

/**
 * Holds the BlockAidlBinder for the process; any client that binds gets the same in-memory status
 * map.
 */
public class BlockAidlService extends JobIntentService {


    private final BlockAidlBinder mBinder = new BlockAidlBinder();

    @Override
    public void onCreate() {
        super.onCreate();

        // From Android O on, the service runs in the foreground with a silent notification channel
        // so it can keep running in the background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("my_channel_01", "App running in background", NotificationManager.IMPORTANCE_DEFAULT);
            // A null sound Uri turns off sound for the channel.
            Uri s = null;
            channel.setSound(s, null);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            Notification notification = new NotificationCompat.Builder(this)
                    .setSmallIcon(android.R.drawable.ic_menu_info_details).build();
            startForeground(2, notification);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
    }

    /**
     * START_STICKY asks the system to restart the service if it is killed; the cached status is
     * then rebuilt from the database.
     */
    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        return Service.START_STICKY;
    }
}
