/*
 * Exposes a small set of app settings and in-memory flags through content URIs, one path per
 * value. A static UriMatcher maps each path under AUTHORITY to an int code, and query() and
 * update() switch on that code. query() reads the value from AppSettings or from a static field
 * and wraps it in a one-row, one-column cursor built by getMatrixCursor(). update() takes the new
 * value from ContentValues under KEY_DATA and writes it back. Both methods go through the
 * AppSettings instance created in onCreate().
 */
package com.norlatra.ContentProviders;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.norlatra.ToolsAndConstants.AppSettings;

import java.util.concurrent.atomic.AtomicBoolean;

public class AppSettingsContentProvider extends ContentProvider
{
    // ContentValues key
    public static final String KEY_DATA = "KEY_DATA";
    // Content Provider URL's paths
    private static final String SYNC_CONTACTS_PERMISSION =  "sync_contacts_permission";
    private static final String GCM_DEVICE_ID =             "gcm_device_id";
    private static final String GCM_REGISTERED_DEVICE_ID =  "reg_device_id";
    private static final String REGISTER_DEVICE =           "register_device";
    private static final String IS_LOCKED_DB =              "is_locked_db";
    private static final String SAVED_BADGE =               "saved_badge";
    private static final String LOG =                       "log";
    private static final String PAGE_LOG =                  "page_log";
    private static final String NOTIFICATION_COUNT =        "notification_count";
    private static final String EXTERNAL_LOGOUT =           "external_logout";
    private static final String DB_VERSION =                "db_version";
    // Path Matcher
    private static final String AUTHORITY =         "com.alestra.ContentProviders.AppSettingsContentProvider";
    /**
     * Unknown URIs match as NO_MATCH (-1) and fall through every switch case below, so query()
     * returns a row holding null and update() writes nothing.
     */
    private static final UriMatcher uriMatcher =    new UriMatcher(UriMatcher.NO_MATCH);
    // URI match codes
    private static final int URI_SYNC_CONTACTS_PERMISSION = 2;
    /**
     * The codes only need to be distinct within this matcher; their numeric values carry no other
     * meaning here.
     */
    private static final int URI_GCM_DEVICE_ID =            7;
    private static final int URI_REGISTER_DEVICE =          8;
    private static final int URI_IS_LOCKED_DB =             19;
    private static final int URI_SAVED_BADGE =              15;
    private static final int URI_LOG =                      24;
    /**
     * Matches log/<id>; the id segment is parsed with Long.parseLong, so it must be a decimal long
     * or the call throws NumberFormatException.
     */
    private static final int URI_LOGS =                     25;
    private static final int URI_REGISTERED_DEVICE_ID =     23;
    private static final int URI_PAGE_LOG =                 26;
    private static final int URI_NOTIFICATION_COUNT =       27;
    private static final int URI_EXTERNAL_LOGOUT =          28;
    private static final int URI_DB_VERSION =               29;

    /**
     * Only some paths get a public Uri here; sync_contacts_permission, reg_device_id and
     * register_device are matched but have no constant, so their URIs must be built from the same
     * authority string and path.
     */
    public static final Uri GCM_DEVICE_ID_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + GCM_DEVICE_ID);
    public static final Uri SAVED_BADGE_CONTENT_URI =       Uri.parse("content://" + AUTHORITY + "/" + SAVED_BADGE);
    public static final Uri IS_LOCKED_DB_URI =              Uri.parse("content://" + AUTHORITY + "/" + IS_LOCKED_DB);
    public static final Uri LOG_URI =                       Uri.parse("content://" + AUTHORITY + "/" + LOG);
    public static final Uri PAGE_LOG_URI =                  Uri.parse("content://" + AUTHORITY + "/" + PAGE_LOG);
    public static final Uri NOTIFICATION_COUNT_URI =        Uri.parse("content://" + AUTHORITY + "/" + NOTIFICATION_COUNT);
    public static final Uri IS_EXTERNAL_LOGOUT_OCCURRED_EXTERNALLY_URI = Uri.parse("content://" + AUTHORITY + "/" + EXTERNAL_LOGOUT);
    public static final Uri DB_VERSION_URI =                Uri.parse("content://" + AUTHORITY + "/" + DB_VERSION);

    static
    {
        uriMatcher.addURI(AUTHORITY, SYNC_CONTACTS_PERMISSION, URI_SYNC_CONTACTS_PERMISSION);
        uriMatcher.addURI(AUTHORITY, GCM_DEVICE_ID, URI_GCM_DEVICE_ID);
        uriMatcher.addURI(AUTHORITY, GCM_REGISTERED_DEVICE_ID, URI_REGISTERED_DEVICE_ID);
        uriMatcher.addURI(AUTHORITY, REGISTER_DEVICE, URI_REGISTER_DEVICE);
        uriMatcher.addURI(AUTHORITY, SAVED_BADGE, URI_SAVED_BADGE);
        uriMatcher.addURI(AUTHORITY, IS_LOCKED_DB, URI_IS_LOCKED_DB);
        uriMatcher.addURI(AUTHORITY, LOG, URI_LOG);
        // The '*' wildcard matches any single segment after log/, so log/7 matches URI_LOGS while
        // plain log matches URI_LOG.
        uriMatcher.addURI(AUTHORITY, LOG + "/*", URI_LOGS);
        uriMatcher.addURI(AUTHORITY, PAGE_LOG, URI_PAGE_LOG);
        uriMatcher.addURI(AUTHORITY, NOTIFICATION_COUNT, URI_NOTIFICATION_COUNT);
        uriMatcher.addURI(AUTHORITY, EXTERNAL_LOGOUT, URI_EXTERNAL_LOGOUT);
        uriMatcher.addURI(AUTHORITY, DB_VERSION, URI_DB_VERSION);
    }

    /**
     * Lock flag shared by every instance in the process; it lives only in memory, so it starts as
     * false whenever the process starts.
     */
    private static volatile AtomicBoolean m_sbIsLockedDB = new AtomicBoolean(false);
    /**
     * New-message count kept only in memory; query() returns this Integer object as is and
     * update() replaces the reference, so it is back to 0 after a process restart.
     */
    private static Integer s_nCountNewMessages = new Integer(0);

    private AppSettings m_settings = null;

    @Override
    public boolean onCreate()
    {
        // Created once per provider instance; every settings read in query() and every write in
        // update() go through it.
        m_settings = new AppSettings(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri)
    { return null; }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder)
    {
        // Stays null when the URI matches no case, which still yields a one-row cursor whose
        // single cell is null.
        Object obj = null;

        switch(uriMatcher.match(uri))
        {
            case URI_SYNC_CONTACTS_PERMISSION:
                obj = m_settings.getSyncContactsPermissionState();
                break;

            case URI_GCM_DEVICE_ID:
                obj = m_settings.getGCMDeviceId();
                break;

            case URI_REGISTERED_DEVICE_ID:
                obj = m_settings.getRegisteredGCMDeviceId();
                break;

            case URI_REGISTER_DEVICE:
                // The boolean becomes 1 or 0 so the cell can be read with getInt; the lock flag
                // below uses the same mapping.
                obj = m_settings.getRegisterGCMDeviceId() ? 1 : 0;
                break;

            case URI_SAVED_BADGE:
                obj = m_settings.getBadgeCount();
                break;

            case URI_LOG:
                obj = m_settings.getLog();
                break;

            case URI_LOGS:
                // For .../log/42 the last segment "42" gives gidLog 42, which selects the log
                // entry read from AppSettings.
                long gidLog = Long.parseLong(uri.getLastPathSegment());
                obj = m_settings.getLog(gidLog);
                break;

            case URI_PAGE_LOG:
                obj = m_settings.getNumLog();
                break;

            case URI_IS_LOCKED_DB: // in-memory flag, not stored in settings
                obj = m_sbIsLockedDB.get() ? 1 : 0;
                break;

            case URI_NOTIFICATION_COUNT:
                // Returns the shared Integer itself; if an update stored null under this path, the
                // cell is null.
                obj = s_nCountNewMessages;
                break;

            case URI_EXTERNAL_LOGOUT:
                obj = m_settings.isLogoutOccurredExternally();
                break;

            case URI_DB_VERSION:
                obj = m_settings.getCurrentDBVersion();
                break;
        }

        // Matched and unmatched URIs all end here, so query() never returns null.
        return getMatrixCursor(obj);
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentvalues)
    { return null; }

    @Override
    public int update(Uri uri, ContentValues contentvalues, String selection, String[] selectionArgs)
    {
        int nResult = 0;

        switch(uriMatcher.match(uri))
        {
            case URI_SYNC_CONTACTS_PERMISSION:
                {
                    // getAsInteger returns null when KEY_DATA is absent or cannot be converted,
                    // and intValue() then throws NullPointerException; the other cases that unbox
                    // have the same precondition.
                    int nState = contentvalues.getAsInteger(KEY_DATA).intValue();
                    m_settings.setSyncContactsPermissionState(nState);
                }
                break;

            case URI_GCM_DEVICE_ID:
                {
                    String strValue = contentvalues.getAsString(KEY_DATA);
                    m_settings.setGCMDeviceId(strValue);
                }
                break;

            case URI_REGISTERED_DEVICE_ID:
                {
                    String strValue = contentvalues.getAsString(KEY_DATA);
                    m_settings.setRegisteredGCMDeviceId(strValue);
                }
                break;

            case URI_REGISTER_DEVICE:
                {
                    // Auto-unboxing of getAsBoolean means a missing KEY_DATA throws here rather
                    // than writing false.
                    boolean bValue = contentvalues.getAsBoolean(KEY_DATA);
                    m_settings.setRegisterGCMDeviceId(bValue);
                }
                break;

            case URI_SAVED_BADGE:
                {
                    int nValue = contentvalues.getAsInteger(KEY_DATA).intValue();
                    m_settings.setBadgeCount(nValue);
                }
                break;

            case URI_LOG:
                {
                    String strLog = contentvalues.getAsString(KEY_DATA);
                    m_settings.setLog(strLog);
                }
                break;

            case URI_LOGS:
                {
                    String strLog = contentvalues.getAsString(KEY_DATA);
                    // Same id parsing as in query(): for log/42 the string is stored as entry 42
                    // via setLog(strLog, 42).
                    long gidLog = Long.parseLong(uri.getLastPathSegment());
                    m_settings.setLog(strLog, gidLog);
                }
                break;

            case URI_PAGE_LOG:
                {
                    // Read with getAsLong, so an Integer put under KEY_DATA is converted by
                    // ContentValues before it is stored.
                    long gidLog = contentvalues.getAsLong(KEY_DATA).longValue();
                    m_settings.setNumLog(gidLog);
                }
                break;

            case URI_IS_LOCKED_DB: // in-memory flag, not stored in settings
                {
                    boolean bValue = contentvalues.getAsBoolean(KEY_DATA);
                    // Only the static flag changes and AppSettings is not touched, so the value is
                    // lost when the process ends.
                    m_sbIsLockedDB.set(bValue);
                }
                break;

            case URI_NOTIFICATION_COUNT: {
                // Stores the reference without unboxing, so unlike the other cases a missing
                // KEY_DATA leaves the count null instead of throwing.
                s_nCountNewMessages = contentvalues.getAsInteger(KEY_DATA);
                break;
            }

            case URI_EXTERNAL_LOGOUT: {
                int nResolutionDecision = contentvalues.getAsInteger(KEY_DATA);
                // The Integer is unboxed into an int on the line above, so KEY_DATA must be
                // present.
                m_settings.setIsLogoutOccurredExternally(nResolutionDecision);
                break;
            }

            case URI_DB_VERSION:
                {
                    // The value is read with getAsInteger and widened to long for
                    // setCurrentDBVersion.
                    long lResolutionDecision = contentvalues.getAsInteger(KEY_DATA);
                    m_settings.setCurrentDBVersion(lResolutionDecision);
                }
                break;
        }

        return nResult;
    }

    @Override
    public int delete(Uri uri, String s, String[] as)
    { return 0; }

    /**
     * Builds a cursor with a single column named Data and exactly one row holding obj, which may
     * be null; readers move to the first row and read column 0.
     */
    private MatrixCursor getMatrixCursor(Object obj)
    {
        String columns[] = { "Data" };
        Object data[] = { obj };

        MatrixCursor mc = new MatrixCursor(columns);
        mc.addRow(data);

        return mc;
    }
}
