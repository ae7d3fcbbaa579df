package com.norlatra.Activities.Settings;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Instrumentation;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncStatusObserver;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.JobIntentService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowJobScheduler;

/** The system's side of what Robolectric leaves out; test-only, used through @Config(shadows = ...). */
public final class HostShadows {
    private HostShadows() {}

    /**
     * The sync manager: a sync the app requests counts as running (Robolectric's isSyncActive), none waits in a
     * queue, and no status changes are reported to observers.
     */
    @Implements(ContentResolver.class)
    public static class SyncManager extends ShadowContentResolver {
        @Implementation
        protected static boolean isSyncPending(android.accounts.Account account, String authority) {
            return false;
        }

        @Implementation
        protected static Object addStatusChangeListener(int mask, SyncStatusObserver callback) {
            return callback;
        }

        @Implementation
        protected static void removeStatusChangeListener(Object handle) {}
    }

    /** The account store: one for the whole app, as the system's is (Robolectric keeps one per context). */
    @Implements(AccountManager.class)
    public static class AccountStore extends ShadowAccountManager {
        @Implementation
        protected static AccountManager get(Context context) {
            return (AccountManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACCOUNT_SERVICE);
        }
    }

    /** startActivities from a context (android.app.TaskStackBuilder) records each intent, as startActivity does. */
    @Implements(Instrumentation.class)
    public static class StartActivities extends ShadowInstrumentation {
        @Implementation
        protected int execStartActivitiesAsUser(Context who, IBinder contextThread, IBinder token, Activity target,
                Intent[] intents, Bundle options, int userId) {
            for (Intent intent : intents) execStartActivity(who, contextThread, token, target, intent, -1, options);
            return 0;
        }
    }

    /**
     * The job scheduler: keeps the work the app enqueues for a JobIntentService (Robolectric drops it), and
     * {@link #runEnqueuedWork} hands each piece to its service's onHandleWork, as the system's job does.
     */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class WorkQueue extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        private static final List<Intent> enqueued = new ArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem work) {
            enqueued.add(new Intent(work.getIntent()).setComponent(job.getService()));
            return super.enqueue(job, work);
        }

        /** Runs the work enqueued so far; returns how many pieces ran. */
        @SuppressWarnings("unchecked")
        public static int runEnqueuedWork() throws Exception {
            List<Intent> work = new ArrayList<>(enqueued);
            enqueued.clear();
            Method onHandleWork = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
            onHandleWork.setAccessible(true);
            for (Intent intent : work) {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                onHandleWork.invoke(Robolectric.buildService(cls, intent).create().get(), intent);
            }
            return work.size();
        }

        @Resetter
        public static void reset() {
            enqueued.clear();
        }
    }
}
