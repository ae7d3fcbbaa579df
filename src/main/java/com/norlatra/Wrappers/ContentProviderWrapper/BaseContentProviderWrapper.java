/*
 * Reads and writes one value per content URI through the context's ContentResolver. Each setter
 * puts its value under the key "KEY_DATA" and calls update with no selection, and each getter
 * queries the URI and takes column 0 of the first row. Booleans are stored as the long 1 or 0 and
 * are read back by comparing with 1. The getters query again whenever reading throws
 * CursorIndexOutOfBoundsException, and they return "" or 0 when no row comes back.
 */
package com.norlatra.Wrappers.ContentProviderWrapper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;

public class BaseContentProviderWrapper
{
    protected static void setBoolean(Context ctx, Uri uri, boolean isTrue)
    {
        // true is stored as 1 and false as 0, which is the encoding getBoolean expects.
        setLong(ctx, uri, isTrue ? 1 : 0);
    }

    protected static void setString(Context ctx, Uri uri, String data)
    {
        ContentValues updateValues = new ContentValues();
        updateValues.put("KEY_DATA", data);
        ctx.getContentResolver().update(uri, updateValues, null, null);
    }

    protected static void setLong(Context ctx, Uri uri, long data)
    {
        ContentValues updateValues = new ContentValues();
        updateValues.put("KEY_DATA", data);
        ctx.getContentResolver().update(uri, updateValues, null, null);
    }

    protected static void setInt(Context ctx, Uri uri, int data)
    {
        ContentValues updateValues = new ContentValues();
        updateValues.put("KEY_DATA", data);
        // Only this setter catches an IllegalArgumentException from update and drops it, so the
        // caller gets no signal when a write is rejected.
        try
        {
            ctx.getContentResolver().update(uri, updateValues, null, null);
        }
        catch (IllegalArgumentException ex)
        {
        }
    }

    protected static boolean getBoolean(Context ctx, Uri uri)
    {
        // Only a stored 1 reads as true. A 0, any other number, an empty result or a failed query
        // (which getLong turns into 0) all read as false.
        return getLong(ctx, uri) == 1;
    }

    protected static String getString(Context ctx, Uri uri)
    {
        String dataVal = "";
        boolean tryAgain = true;
        // Each pass opens a new cursor. The loop ends once a pass finishes without
        // CursorIndexOutOfBoundsException, and any other exception leaves the method.
        while (tryAgain)
        {
            Cursor c = null;
            try
            {
                c = ctx.getContentResolver().query(uri, null, null, null, null);
                // A null or empty cursor leaves the empty-string default in place.
                if (c != null && c.getCount() > 0)
                {
                    if (c.moveToFirst())
                    {
                        dataVal = c.getString(0);
                    }
                }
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
        return dataVal;
    }

    protected static long getLong(Context ctx, Uri uri)
    {
        long dataVal = 0;
        boolean tryAgain = true;
        while (tryAgain)
        {
            Cursor c = null;
            try
            {
                c = ctx.getContentResolver().query(uri, null, null, null, null);
                if (c != null)
                {
                    if (c.moveToFirst())
                    {
                        // getLong reads the stored value at full width, so values outside the int
                        // range come back intact.
                        dataVal = c.getLong(0);
                    }
                    c.close();
                }
                tryAgain = false;
            }
            catch (CursorIndexOutOfBoundsException ex)
            {
                tryAgain = true;
            }
            catch (Exception ex)
            {
                // Any other failure stops the retries and returns the value read so far, or 0 if
                // the read did not get that far.
                tryAgain = false;
            }
            finally
            {
                // If closing throws CursorIndexOutOfBoundsException, the whole query runs again;
                // other exceptions from close are ignored.
                try
                {
                   if (c != null)
                    {
                        c.close();
                    }
                }
                catch(CursorIndexOutOfBoundsException ex)
                {
                    tryAgain = true;
                }
                catch (Exception ex)
                {
                }

            }
        }
        return dataVal;
    }
}
