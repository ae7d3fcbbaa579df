/*
 * Forwards each activity's start, resume, pause, stop and destroy events to AppLocker. It also
 * sets Mail2WorldApplication's push flag, with the activity's class name, to false on start and to
 * true on stop and on destroy. None of this fires until the object is registered with
 * Application.registerActivityLifecycleCallbacks. On destroy it also uses reflection to clear
 * ActivityManager's static mContext when that field still refers to the destroyed activity, and it
 * logs instead of failing when the field is missing or cannot be accessed.
 */
package com.norlatra.locker;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.ToolsAndConstants.AppLocker;
import com.norlatra.utils.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class LockerActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        AppLocker.onStart(activity);
        Mail2WorldApplication.setIsShowPush(false, activity.getClass().getName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AppLocker.onResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        AppLocker.onPause(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        AppLocker.onStop(activity);
        Mail2WorldApplication.setIsShowPush(true, activity.getClass().getName());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // AppLocker and the push flag are updated before the reflective cleanup, so a reflection
        // failure cannot skip them; only the two checked reflection exceptions are caught and
        // logged.
        AppLocker.onDestroy(activity);
        Mail2WorldApplication.setIsShowPush(true, activity.getClass().getName());
        try {
            detachActivityFromActivityManager(activity);
        } catch (NoSuchFieldException e) {
            Log.d(LockerActivityLifecycleCallbacks.class.getSimpleName(), "Samsung activity leak fix has to be removed as ActivityManager field has changed");
        } catch (IllegalAccessException e) {
            Log.d(LockerActivityLifecycleCallbacks.class.getSimpleName(), "Samsung activity leak fix did not work, probably activity has leaked");
        }
    }

    /**
     * Workaround for a Samsung activity leak: clears the static ActivityManager context
     * if it still references the destroyed activity.
     */
    private void detachActivityFromActivityManager(Activity activity) throws NoSuchFieldException, IllegalAccessException {
        ActivityManager activityManager =
                (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        Class clazz = activityManager.getClass();

        // getDeclaredField looks only at fields declared on the runtime class itself, not
        // inherited ones, and throws NoSuchFieldException when the field is absent.
        Field mContextField = clazz.getDeclaredField("mContext");

        //Protect against implementation changes, can safely exit
        if ((mContextField.getModifiers() | Modifier.STATIC) != mContextField.getModifiers()) {
            return;
        }

        // Reaching here means the field is static, which get(null) and set(null, null) require;
        // setAccessible lets the field be read and written regardless of its declared access.
        if (mContextField.isAccessible() == false) {
            mContextField.setAccessible(true);
        }

        // Identity comparison: the field is nulled only when it holds this exact activity, so a
        // context belonging to anything else is left in place.
        if (mContextField.get(null) == activity) {
            mContextField.set(null, null);
        }

    }
}
