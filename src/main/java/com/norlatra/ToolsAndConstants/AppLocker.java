/*
 * Decides whether an activity must show the PIN screen when it comes back to the foreground,
 * keeping all state in static maps keyed by task id. Activities report their lifecycle through
 * onStart, onResume, onPause, onStop and onDestroy. onStart makes the window ignore touches, and
 * onResume then either launches the PIN screen or clears that flag. onPause and onStop record
 * which activity classes were stopped and whether the app went into the background, and onResume
 * reads that record. Callers can raise a per-task counter with increaseCountOfBlocking so that the
 * following resumes skip locking, one resume for each increase.
 */
package com.norlatra.ToolsAndConstants;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.WindowManager;

import androidx.collection.ArrayMap;

import com.norlatra.Activities.CheckLoginActivity;
import com.norlatra.Activities.MainActivity;
import com.norlatra.Activities.PinScreenActivity;
import com.norlatra.Activities.SplashScreenActivity;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.utils.Log;

import java.util.List;

public class AppLocker {

    /**
     * Results from the PIN screen return to the activity's onActivityResult under this request
     * code.
     */
    public static final int REQUEST_CODE_LOCK = 9999;

    /**
     * Marker stored in place of class names once a lock has been requested; while it is present,
     * onPause and onStop append no class names.
     */
    private static final String PIN_VALUE_NOT_WRITE = "common_value_not_write";

    /**
     * Keyed by Activity.getTaskId, so each task keeps its own paused flag, stopped-class string
     * and blocking counter.
     */
    private static ArrayMap<Integer,Boolean> m_ArrMapWasPaused = new ArrayMap<>();
    private static ArrayMap<Integer,String> m_ArrMapLastStoppedClasses = new ArrayMap<>();
    private static ArrayMap<Integer,Integer> m_ArrMapBlockLocking = new ArrayMap<>();

    public static int getCountOfBlocking (Activity activity) {

        Integer count = m_ArrMapBlockLocking.get (getTaskId (activity));

        return count == null ? 0 : count;
    }

    public static void increaseCountOfBlocking (Activity activity) {

        // The first call for a task stores 1, and each later call adds one.
        Integer count = m_ArrMapBlockLocking.get (getTaskId (activity));

        if (count != null) {

            m_ArrMapBlockLocking.put (getTaskId (activity), ++count);
        } else {

            m_ArrMapBlockLocking.put (getTaskId (activity), 1);
        }
    }

    /**
     *  Decreases the blocking counter of the activity's task.
     *  @return false if a blocking was consumed, true if the counter was already zero
     *  and the app may be locked.
     */
    public static boolean tryLockAppViaDecreasingCount (Activity activity) {

        Integer count = m_ArrMapBlockLocking.get (getTaskId (activity));

        if (count != null) {

            // A stored count of 2 is consumed as 2 to 1, then 1 to 0, each call returning false; a
            // third call finds 0, fails this test and returns true.
            if (count - 1 >= 0) {

                m_ArrMapBlockLocking.put (getTaskId (activity), --count);
                return false;
            } else {

                m_ArrMapBlockLocking.put (getTaskId (activity), 0);
                return true;
            }
        } else {

            // A task with no entry counts as zero and is recorded as such.
            m_ArrMapBlockLocking.put (getTaskId (activity), 0);
            return true;
        }
    }

    public static boolean isWasPaused (Activity activity) {

        Boolean wasPaused = m_ArrMapWasPaused.get (getTaskId (activity));
        // A task with no entry counts as paused, so its first qualifying onResume tries to lock.
        return wasPaused == null ? true : wasPaused;
    }

    public static void setWasPaused (Activity activity, boolean wasPaused) {

        m_ArrMapWasPaused.put (getTaskId (activity), wasPaused);
    }

    public static String getLastStoppedClasses (Activity activity) {

        String stoppedClasses = m_ArrMapLastStoppedClasses.get (getTaskId (activity));
        return stoppedClasses == null ? "" : stoppedClasses;
    }

    public static void setLastStoppedClassesConst (Activity activity) {

        m_ArrMapLastStoppedClasses.put (getTaskId (activity), PIN_VALUE_NOT_WRITE);
    }

    public static void setLastStoppedClasses (Activity activity, final String lastStoppedClasses) {

        m_ArrMapLastStoppedClasses.put (getTaskId (activity), lastStoppedClasses);
    }

    public static void addLastStoppedClass (Activity activity) {

        // Appends the class's toString, "class " plus the full name, with no separator; all
        // lookups are plain substring checks.
        m_ArrMapLastStoppedClasses.put (getTaskId (activity), getLastStoppedClasses (activity) + activity.getClass ().toString ());
    }

    public static void removeLastStoppedClass (Activity activity) {

        String activityClass = activity.getClass ().toString ();
        String stoppedClasses = getLastStoppedClasses (activity);
        // Removes every occurrence of this class's text from the string.
        stoppedClasses = stoppedClasses.replace (activityClass, "");

        m_ArrMapLastStoppedClasses.put (getTaskId (activity), stoppedClasses);
    }

    public static boolean isContainsClass (Activity activity, final String className) {

        // Case-insensitive substring match on the whole stopped-class string.
        return getLastStoppedClasses (activity).toLowerCase ().contains (className.toLowerCase ());
    }

    public static boolean isContainsClass (Activity activity) {

        return getLastStoppedClasses (activity).toLowerCase ().contains (activity.getClass ().toString ().toLowerCase ());
    }

    public static boolean isApplicationInBackground(Context context) {

        boolean isInBackground = false;

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // From API 22 the process list is checked; older versions compare the package of the top
        // activity in the top task.
        if (Build.VERSION.SDK_INT > 21) {

            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();

            if (runningProcesses != null) {

                for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {

                    // The first process found at foreground importance decides the result: if its
                    // package list holds this app the result is false, otherwise true. With no
                    // foreground process the result stays false.
                    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {

                        for (String activeProcess : processInfo.pkgList) {

                            if (activeProcess.equals (context.getPackageName ())) {

                                return false;
                            }
                        }
                        isInBackground = true;
                        break;
                    }
                }
            }
        } else {

            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            if (taskInfo != null && !taskInfo.isEmpty()) {

                ComponentName componentInfo = taskInfo.get(0).topActivity;
                if (!componentInfo.getPackageName().equals(context.getPackageName())) {

                    isInBackground = true;
                }
            }
        }

        return isInBackground;
    }

    public static void lockScreen (Activity activity) {

        // Locks only when the app-lock setting is on and a PIN is stored. The PIN screen is given
        // the stored PIN to check against and does not allow leaving it with back.
        if (M2WUserSettingsWrapper.getIsAppLock (activity) && !M2WUserSettingsWrapper.getUserPin (activity).equals("")) {

            Intent passCodeIntent = new PinScreenActivity.IntentPinScreenCreator(activity)
                    .setAction(0)
                    .setAllowBackpress(false)
                    .setCheckExistingPin(true)
                    .setExistingPin(M2WUserSettingsWrapper.getUserPin(activity))
                    .build();

            activity.startActivityForResult(passCodeIntent, REQUEST_CODE_LOCK);
        } else {

            // With no lock to show, this clears the flag set in onStart so the window takes
            // touches again.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    public static void onStart (Activity activity) {

        // The window ignores touches until onResume or lockScreen decides about locking, so input
        // cannot reach content that might be locked.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public static void onResume (Activity activity){

        final String currentClass = activity.getClass ().toString ();

        Log.d("tryLockAppViaDecreasingCount","tryLockAppViaDecreasingCount ! " + currentClass);
        Log.d("tryLockAppViaDecreasingCount","tryLockAppViaDecreasingCount 2 " + (isWasPaused (activity) ||
                                isContainsClass (activity) ||
                                getLastStoppedClasses (activity).equals(CheckLoginActivity.class.toString ())));

        boolean isGsmPush = false;

        if (activity instanceof MainActivity) {

            isGsmPush = ((MainActivity)activity).isGSMPush;
        }

        // Locks unless this is the login, splash or PIN activity, and only if one of these holds:
        // a push flag, the paused flag, this class in the stopped string, or a stopped string
        // exactly equal to the login activity's class.
        if (!currentClass.equals(CheckLoginActivity.class.toString()) && !currentClass.equals(SplashScreenActivity.class.toString()) &&
                !currentClass.equals(PinScreenActivity.class.toString()) &&
                (isGsmPush ||
                 isWasPaused (activity) || isContainsClass (activity) ||
                getLastStoppedClasses (activity).equals(CheckLoginActivity.class.toString ()))) {

            Log.d("tryLockAppViaDecreasingCount", "tryLockAppViaDecreasingCount ! " + currentClass);

            // Resets the push flag so a single push causes only one lock check.
            if (activity instanceof MainActivity) {

                ((MainActivity)activity).isGSMPush = false;
            }

            // A pending blocking count skips a single lock; the flag set in onStart is then
            // cleared.
            if (tryLockAppViaDecreasingCount(activity)) {

                // Writing the marker and clearing the paused flag means that when this activity
                // resumes after the PIN screen, no condition above holds and it is not locked
                // again.
                setLastStoppedClasses(activity, PIN_VALUE_NOT_WRITE);
                setWasPaused(activity, false);

                lockScreen(activity);
            } else {

                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }

        } else {

            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            // A normal resume drops the stopped classes recorded for this task.
            setLastStoppedClasses(activity, "");
        }
    }

    public static void onPause (Activity activity){

        // Resets the string to either empty or exactly the marker, discarding class names gathered
        // earlier.
        if (!isContainsClass (activity, PIN_VALUE_NOT_WRITE)) {

            setLastStoppedClasses(activity, "");
        } else {

            setLastStoppedClasses(activity, PIN_VALUE_NOT_WRITE);
        }

        // After that reset the string is empty or the marker, so the class is appended exactly
        // when the marker is absent.
        if (!isContainsClass (activity, PIN_VALUE_NOT_WRITE) &&
                !isContainsClass (activity) &&
                !isContainsClass (activity, MainActivity.class.toString ())) {

            addLastStoppedClass(activity);
        }
    }

    public static void onStop (Activity activity) {

        // Skips appending when the marker is present or when onPause already added this class, so
        // no duplicate is added.
        if(!isContainsClass (activity, PIN_VALUE_NOT_WRITE) &&
                !isContainsClass (activity)) {

            addLastStoppedClass(activity);
        }

        // Stopping the login activity never sets the paused flag.
        if(!activity.getClass().toString().equals(CheckLoginActivity.class.toString())) {

            if (isApplicationInBackground(activity)) {

                setWasPaused(activity, true);
            }
        }
    }

    public static void onDestroy (Activity activity) {

        // Drops the destroyed activity's class so later resumes in the task do not match it.
        removeLastStoppedClass(activity);
    }

    private static int getTaskId (Activity activity) {

        return activity.getTaskId ();
    }

    public static void removeBlockingClass (Activity activity) {

        int taskId = getTaskId (activity);

        // Clears the paused flag and the stopped string for this task, so its next resume locks
        // only on a push flag; the blocking counter is left unchanged.
        setWasPaused (activity, false);
        m_ArrMapLastStoppedClasses.remove (taskId);
    }
}
