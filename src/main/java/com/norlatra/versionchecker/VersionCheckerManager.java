package com.norlatra.versionchecker;

import android.content.Context;
import android.content.pm.PackageManager;

import com.norlatra.Mail2WorldApplication;

/**
 * Stand-in for the store version check: no store can be asked here, so the store's version is the
 * system property {@code store.version} when it is set, and otherwise the installed version (no new
 * version). Call it off the main thread, as a real store query would be.
 */
public class VersionCheckerManager {

    private static final String STORE_VERSION_PROPERTY = "store.version";
    private String mVersionName;

    /**
     * True when the store's version is newer than the installed one; the store's version is then
     * available from getVersionName().
     */
    public boolean isNewVersionInPlayMarket() {
        String installedVersion = getInstalledVersion();
        mVersionName = System.getProperty(STORE_VERSION_PROPERTY, installedVersion);
        return compareVersions(mVersionName, installedVersion) > 0;
    }

    public String getVersionName() {
        return mVersionName;
    }

    private static String getInstalledVersion() {
        Context context = Mail2WorldApplication.getAppContext();
        try {
            String versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Compares dotted versions part by part as numbers ("1.10" is newer than "1.9"); a part that is
     * missing or not a number counts as 0.
     */
    private static int compareVersions(String first, String second) {
        String[] firstParts = first == null ? new String[0] : first.split("\\.");
        String[] secondParts = second == null ? new String[0] : second.split("\\.");
        for (int i = 0; i < Math.max(firstParts.length, secondParts.length); i++) {
            int diff = Long.compare(parsePart(firstParts, i), parsePart(secondParts, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static long parsePart(String[] parts, int index) {
        if (index >= parts.length) {
            return 0;
        }
        try {
            return Long.parseLong(parts[index].replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
