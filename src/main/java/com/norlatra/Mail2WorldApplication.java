package com.norlatra;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.norlatra.locker.LockerActivityLifecycleCallbacks;
import com.norlatra.sendmessage.SendMessageQueue;
import com.norlatra.sendmessage.scheduler.SendOutboxMessagesJobScheduler;
import com.norlatra.sync.message.resync.provider.BlockAidlService;
import com.norlatra.sync.message.resync.provider.ResyncStatusProvider;

import java.util.HashSet;
import java.util.Set;

/**
 * The application: holds the app context, the shared locks and queues, and the resync status
 * connection to BlockAidlService; registers the locker callbacks for every activity.
 */
public class Mail2WorldApplication extends Application {

    /** Prefix of the app's broadcast actions. */
    public static final String PACKAGE_NAME = BuildConfig.APPLICATION_ID;

    private static Context s_AppContext;
    private static final Object s_SyncObject = new Object();
    private static final Object s_SyncNotificationObject = new Object();
    private static SendMessageQueue s_SendMessageQueue;
    private static SendOutboxMessagesJobScheduler s_SendOutboxMessagesJobScheduler;
    private static ResyncStatusProvider s_ResyncUserManager;
    /** Class names of the activities on screen; pushes show only while none is. */
    private static final Set<String> s_VisibleActivities = new HashSet<>();

    @Override
    public void onCreate() {
        super.onCreate();
        s_AppContext = getApplicationContext();
        // Created per application instance, each on the new context.
        s_SendMessageQueue = new SendMessageQueue();
        s_SendOutboxMessagesJobScheduler = new SendOutboxMessagesJobScheduler();
        s_ResyncUserManager = new ResyncStatusProvider();
        synchronized (s_VisibleActivities) {
            s_VisibleActivities.clear();
        }
        registerActivityLifecycleCallbacks(new LockerActivityLifecycleCallbacks());
        bindService(new Intent(this, BlockAidlService.class), s_ResyncUserManager, Context.BIND_AUTO_CREATE);
    }

    public static Context getAppContext() {
        return s_AppContext;
    }

    public static Object getSyncObject() {
        return s_SyncObject;
    }

    public static Object getSyncNotificationObject() {
        return s_SyncNotificationObject;
    }

    public static SendMessageQueue getSendMessageQueue() {
        return s_SendMessageQueue;
    }

    public static SendOutboxMessagesJobScheduler getSendOutboxMessagesJobScheduler() {
        return s_SendOutboxMessagesJobScheduler;
    }

    public static ResyncStatusProvider getResyncUserManager() {
        return s_ResyncUserManager;
    }

    public static boolean isDebug() {
        return BuildConfig.DEBUG;
    }

    public static boolean isShowPush() {
        synchronized (s_VisibleActivities) {
            return s_VisibleActivities.isEmpty();
        }
    }

    /**
     * @param isShowPush false when the activity comes on screen, true when it leaves
     * @param activityName class name of the activity
     */
    public static void setIsShowPush(boolean isShowPush, String activityName) {
        synchronized (s_VisibleActivities) {
            if (isShowPush) {
                s_VisibleActivities.remove(activityName);
            } else {
                s_VisibleActivities.add(activityName);
            }
        }
    }
}
