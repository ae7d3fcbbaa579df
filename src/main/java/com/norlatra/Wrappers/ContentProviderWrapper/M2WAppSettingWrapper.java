/*
 * Stores and reads individual app settings, each under its own URI from
 * AppSettingsContentProvider. Several setters delegate to the single-value helpers inherited from
 * BaseContentProviderWrapper. The other setters and every getter repeat the same pattern inline:
 * write the value under "KEY_DATA", or query the URI and read column 0 of the first row. Most
 * getters query again when the read throws CursorIndexOutOfBoundsException, but they differ in
 * whether a null or empty cursor ends the loop. Log text can be kept per version by adding "/" and
 * the version number to LOG_URI.
 */
package com.norlatra.Wrappers.ContentProviderWrapper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;

import com.norlatra.ContentProviders.AppSettingsContentProvider;

public class M2WAppSettingWrapper extends BaseContentProviderWrapper
{
    public static void setGCMDeviceId(Context ctx, String gcmDeviceId)
    {
        setString(ctx, AppSettingsContentProvider.GCM_DEVICE_ID_CONTENT_URI, gcmDeviceId);
    }

    public static void setDBVersion(Context ctx, long dbVersion)
    {
        setLong(ctx, AppSettingsContentProvider.DB_VERSION_URI, dbVersion);
    }

    public static void setNumPageLog(Context ctx, long numPageLog)
    {
        setLong(ctx, AppSettingsContentProvider.PAGE_LOG_URI, numPageLog);
    }

    public static void setNotificationCount(Context ctx, int count)
    {
        // This goes through setInt, so an IllegalArgumentException from the provider is swallowed
        // here, unlike in the other setters.
        setInt(ctx, AppSettingsContentProvider.NOTIFICATION_COUNT_URI, count);
    }

    public static void setLog(Context ctx, String log, long version)
    {
        // The version becomes a path segment, so version 3 writes to LOG_URI followed by "/3".
        // getLog(ctx, version) builds the same URI to read it back.
        Uri uri = Uri.parse(AppSettingsContentProvider.LOG_URI.toString() + "/" + version);
        setString(ctx, uri, log);
    }

    public static void setLog(Context ctx, String log)
    {
        // Writes to the bare LOG_URI, which is a different URI from every versioned one.
        setString(ctx, AppSettingsContentProvider.LOG_URI, log);
    }


    public static void setSaveBadge(Context ctx, int badge)
    {
        Uri uri = AppSettingsContentProvider.SAVED_BADGE_CONTENT_URI;
        ContentValues updateValues = new ContentValues();
        // This is the same write as setInt but without the catch, so a provider rejection reaches
        // the caller.
        updateValues.put("KEY_DATA", badge);
        ctx.getContentResolver().update(uri, updateValues, null, null);
    }

    public static void setIsLockedDB(Context ctx, boolean isLocked)
    {
        Uri uri = AppSettingsContentProvider.IS_LOCKED_DB_URI;
        ContentValues updateValues = new ContentValues();
        // The flag is put as a Boolean rather than as 1 or 0. getIsLockedDB reads it back with
        // getLong and compares it with 1.
        updateValues.put("KEY_DATA", isLocked);
        ctx.getContentResolver().update(uri, updateValues, null, null);
    }

    public static boolean getIsLockedDB(Context ctx)
    {
        Uri uri = AppSettingsContentProvider.IS_LOCKED_DB_URI;
        boolean badge = false;
        boolean tryAgain = true;
        while (tryAgain)
        {
            Cursor c = ctx.getContentResolver().query(uri, null, null, null, null);
            try
            {
                // The result of moveToFirst is not checked, so an empty cursor makes getLong throw
                // CursorIndexOutOfBoundsException and the loop queries again. The method returns
                // only after a row is read.
                c.moveToFirst();

                badge = c.getLong(0) == 1;
                tryAgain = false;
            }
            catch (CursorIndexOutOfBoundsException ex)
            {
                tryAgain = true;
            }
            finally
            {
                if (c != null)
                {
                    c.close();
                }
            }
        }
        return badge;
    }

    public static int getSaveBadge(Context ctx)
    {
        Uri uri = AppSettingsContentProvider.SAVED_BADGE_CONTENT_URI;
        int badge = 0;
        boolean tryAgain = true;
        while (tryAgain)
        {
            Cursor c = ctx.getContentResolver().query(uri, null, null, null, null);
            // tryAgain is cleared only after a row is read. A null cursor, or an empty one where
            // getInt throws, leads to another query.
            tryAgain = true;
            if (c != null)
            {
                try
                {
                    c.moveToFirst();
                    badge = c.getInt(0);
                    tryAgain = false;
                }
                catch (CursorIndexOutOfBoundsException ex)
                {
                    tryAgain = true;
                }
                finally
                {
                    c.close();
                }
            }
        }

        return badge;
    }

    public static String getGCMDeviceId(Context ctx)
    {
        boolean tryAgain = true;
        String gcmDeviceId = "";
        while (tryAgain)
        {
            Uri uri = AppSettingsContentProvider.GCM_DEVICE_ID_CONTENT_URI;
            Cursor c = ctx.getContentResolver().query(uri, null, null, null, null);
            if (c != null)
            {
                // A non-null cursor ends the loop even when it is empty, which returns "". Only a
                // null cursor or an index error during the read repeats the query.
                tryAgain = false;
                try
                {
                    if (c.moveToFirst())
                    {
                        c.moveToFirst();
                        gcmDeviceId = c.getString(0);
                    }
                }
                catch (CursorIndexOutOfBoundsException ex)
                {
                    tryAgain = true;
                }
                finally
                {
                    c.close();
                }
            }
        }
        return gcmDeviceId;
    }

    public static long getDBVersion(Context ctx)
    {
        boolean tryAgain = true;
        // -1 stays as the result when the provider returns an empty cursor.
        long dbVersion = -1;
        while (tryAgain)
        {
            Uri uri = AppSettingsContentProvider.DB_VERSION_URI;
            Cursor c = ctx.getContentResolver().query(uri, null, null, null, null);
            if (c != null)
            {
                tryAgain = false;
                try
                {
                    if (c.moveToFirst())
                    {
                        c.moveToFirst();
                        dbVersion = c.getLong(0);
                    }
                }
                catch (CursorIndexOutOfBoundsException ex)
                {
                    tryAgain = true;
                }
                finally
                {
                    c.close();
                }
            }
        }
        return dbVersion;
    }

    public static String getLog(Context ctx, long version)
    {
        boolean tryAgain = true;
        String log = "";
        while (tryAgain)
        {
            // The versioned URI is rebuilt on each pass, and an empty result returns "".
            Uri uri = Uri.parse(AppSettingsContentProvider.LOG_URI.toString() + "/" + version);
            Cursor c = ctx.getContentResolver().query(uri, null, null, null, null);
            if (c != null)
            {
                tryAgain = false;
                try
                {
                    if (c.moveToFirst())
                    {
                        log = c.getString(0);
                    }
                }
                catch (CursorIndexOutOfBoundsException ex)
                {
                    tryAgain = true;
                }
                finally
                {
                    c.close();
                }
            }
        }
        return log;
    }

    public static int getNotificationCount(Context ctx)
    {
        Uri uri = AppSettingsContentProvider.NOTIFICATION_COUNT_URI;
        int count = 0;
        boolean tryAgain = true;
        while (tryAgain)
        {
            Cursor c = ctx.getContentResolver().query(uri, null, null, null, null);
            tryAgain = true;
            if (c != null)
            {
                try
                {
                    if (c.moveToFirst())
                    {
                        count = c.getInt(0);
                    }
                    // tryAgain is cleared whether or not a row exists, so an empty cursor ends the
                    // loop with 0, unlike in getSaveBadge. A null cursor or an index error repeats
                    // the query.
                    tryAgain = false;
                }
                catch (CursorIndexOutOfBoundsException ex)
                {
                    tryAgain = true;
                }
                finally
                {
                    c.close();
                }
            }
        }
        return count;
    }

    public static long getNumPageLog(Context ctx)
    {
        Uri uri = AppSettingsContentProvider.PAGE_LOG_URI;
        long numPageLog = 0;
        boolean tryAgain = true;
        while (tryAgain)
        {
            Cursor c = ctx.getContentResolver().query(uri, null, null, null, null);
            if (c != null)
            {
                // As in getDBVersion, a non-null cursor stops the loop, and an empty one leaves
                // the 0 default.
                tryAgain = false;

                try
                {
                    if (c.moveToFirst())
                    {
                        numPageLog = c.getLong(0);
                    }
                }
                catch (CursorIndexOutOfBoundsException ex)
                {
                    tryAgain = true;
                }
                finally
                {
                    c.close();
                }
            }
        }

        return numPageLog;
    }

    public static void setIsLogoutOccurredExternally(Context ctx, boolean isLogoutOccurredExternally)
    {
        Uri uri = AppSettingsContentProvider.IS_EXTERNAL_LOGOUT_OCCURRED_EXTERNALLY_URI;
        ContentValues updateValues = new ContentValues();
        // Stored as 1 or 0, matching the comparison with 1 in isLogoutOccurredExternally.
        updateValues.put("KEY_DATA", isLogoutOccurredExternally ? 1 : 0);
        ctx.getContentResolver().update(uri, updateValues, null, null);
    }

    public static boolean isLogoutOccurredExternally(Context ctx)
    {
        Uri uri = AppSettingsContentProvider.IS_EXTERNAL_LOGOUT_OCCURRED_EXTERNALLY_URI;
        boolean isLogoutOccurredExternally = false;
        // Queries only once, so a null cursor, or an index error on an empty one, leaves the
        // result false.
        Cursor c = ctx.getContentResolver().query(uri, null, null, null, null);
        try
        {
            if (c != null)
            {
                c.moveToFirst();
                // Only a stored 1 reads as true.
                isLogoutOccurredExternally = c.getLong(0) == 1;
            }
        }
        catch (CursorIndexOutOfBoundsException ex)
        {
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }

        return isLogoutOccurredExternally;
    }
}
