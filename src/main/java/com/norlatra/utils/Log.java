/*
 * Has the same call shapes as android.util.Log for debug, error, info and verbose, but every
 * method body is empty, so calls routed here write nothing.
 */
package com.norlatra.utils;

public class Log {
    /**
     * 3 is the same value as android.util.Log.DEBUG.
     */
    public static final int DEBUG = 3;

    public static void d(String tag, String value) {
    }

    public static void d(String tag, String value, Throwable tr) {
    }

    public static void e(String tag, String value) {
    }

    public static void e(String tag, String value, Throwable tr) {
    }

    public static void i(String tag, String value) {
    }

    public static void i(String tag, String value, Throwable tr) {
    }

    public static void v(String tag, String value) {
    }

    public static void v(String tag, String value, Throwable tr) {
    }

}
