package com.norlatra;

/**
 * Build constants of the app (written by hand; the build has no generator for it).
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.norlatra";
}
