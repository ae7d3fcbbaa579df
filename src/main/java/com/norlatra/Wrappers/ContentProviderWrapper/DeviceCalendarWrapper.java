/*
 * Keeps the device calendar provider in step with a server calendar for one Android account.
 * Calendars are created, updated or removed so that each local calendar `_ID` equals the server
 * calendar id plus an offset. Server events are written to the Events table, with server-side
 * fields kept in the SYNC_DATA columns. For upload, locally dirty events are read back into
 * CalendarEvent objects, and repeating events are first replaced on the device by one single event
 * per occurrence. A calendar must exist before events are added to it. Once changes have been
 * sent, clearSyncFlags removes rows marked deleted and clears the dirty flag on the rest. Provider
 * writes go either straight through the ContentResolver or through a BatchOperation that the
 * caller passes in and that several methods execute.
 */
package com.norlatra.Wrappers.ContentProviderWrapper;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.core.content.ContextCompat;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.AppDataEngine.Synchrinization.BatchOperation;
import com.norlatra.Model.AppDataEngine.Synchrinization.CalendarOperations;
import com.norlatra.Model.BaseSyncEntity;
import com.norlatra.Model.CalendarEvent;
import com.norlatra.Model.EventReminder;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.TimeZoneConverter;
import com.norlatra.retrofitHelper.netModel.calendarModel.CalendarItemModel;
import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Holds no instance state: every member is static, and all data lives in the calendar provider or
 * in the BatchOperation objects passed between methods.
 */
public class DeviceCalendarWrapper {
    private static final String TAG = "DeviceCalendarWrapper";

    /**
     * Maps the palette numbers that come from the server's calendar color field to the app's color
     * resources.
     */
    public static class CalendarTheme {
        public enum Palette {
            COLOR_1(1, R.color.calendar_palette_1),
            COLOR_2(2, R.color.calendar_palette_2),
            COLOR_3(3, R.color.calendar_palette_3),
            COLOR_4(4, R.color.calendar_palette_4),
            COLOR_5(5, R.color.calendar_palette_5),
            COLOR_6(6, R.color.calendar_palette_6),
            COLOR_7(7, R.color.calendar_palette_7),
            COLOR_8(8, R.color.calendar_palette_8),
            COLOR_9(9, R.color.calendar_palette_9),
            COLOR_10(10, R.color.calendar_palette_10),
            COLOR_11(11, R.color.calendar_palette_11),
            COLOR_12(12, R.color.calendar_palette_12),
            COLOR_13(13, R.color.calendar_palette_13),
            COLOR_14(14, R.color.calendar_palette_14),
            COLOR_15(15, R.color.calendar_palette_15),
            COLOR_16(16, R.color.calendar_palette_16),
            COLOR_17(17, R.color.calendar_palette_17),
            COLOR_18(18, R.color.calendar_palette_18),
            COLOR_19(19, R.color.calendar_palette_19),
            COLOR_20(20, R.color.calendar_palette_20),
            COLOR_21(21, R.color.calendar_palette_21),
            COLOR_22(22, R.color.calendar_palette_22),
            COLOR_23(23, R.color.calendar_palette_23),
            COLOR_24(24, R.color.calendar_palette_24);

            /**
             * Runs from 1 to 24, one value per constant, and is matched against the absolute value
             * of the number being looked up.
             */
            private int paletteId;
            private int colorId;

            Palette(int paletteId, int colorId) {
                this.paletteId = paletteId;
                this.colorId = colorId;
            }

            /**
             * Accepts negative input because getContentValues only calls this for negative server
             * colors; for example -5 becomes 5 and gives calendar_palette_5. Any number with no
             * match, such as 0 or 30, falls back to calendar_palette_1.
             */
            public static int getColor(int paletteId) {
                int colorId = R.color.calendar_palette_1;
                // Scans every constant without breaking early; paletteId values are unique, so at
                // most one constant matches.
                for (Palette palette : Palette.values()) {
                    if (palette.paletteId == Math.abs(paletteId)) {
                        colorId = palette.colorId;
                    }
                }

                return colorId;
            }
        }
    }

    /**
     * Query constants for the Calendars table, read through the sync-adapter URI so that rows
     * owned by the account can be seen and written.
     */
    private final static class CalendarQuery {
        public static final String[] PROJECTION = new String[]{
                CalendarContract.Calendars._ID,
                CalendarContract.Calendars._SYNC_ID,
                CalendarContract.Calendars.NAME,
                CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
                CalendarContract.Calendars.VISIBLE,
                CalendarContract.Calendars.SYNC_EVENTS,
                CalendarContract.Calendars.ACCOUNT_NAME,
                CalendarContract.Calendars.ACCOUNT_TYPE,
                CalendarContract.Calendars.CALENDAR_COLOR,
                CalendarContract.Calendars.DIRTY,
                CalendarContract.Calendars.OWNER_ACCOUNT,
                CalendarContract.Calendars.MAX_REMINDERS,
                CalendarContract.Calendars.ALLOWED_REMINDERS,
                CalendarContract.Calendars.ALLOWED_AVAILABILITY,
                CalendarContract.Calendars.ALLOWED_ATTENDEE_TYPES,
                CalendarContract.Calendars.CAN_MODIFY_TIME_ZONE,
                CalendarContract.Calendars.CAN_ORGANIZER_RESPOND,
                CalendarContract.Calendars.CAN_PARTIALLY_UPDATE,
                CalendarContract.Calendars.CALENDAR_LOCATION,
                CalendarContract.Calendars.CALENDAR_TIME_ZONE,
                CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
                CalendarContract.Calendars.DELETED,
                CalendarContract.Calendars.CAL_SYNC1,
                CalendarContract.Calendars.CAL_SYNC2,
                CalendarContract.Calendars.CAL_SYNC3,
                CalendarContract.Calendars.CAL_SYNC4,
                CalendarContract.Calendars.CAL_SYNC5,
                CalendarContract.Calendars.CAL_SYNC6,
                CalendarContract.Calendars.CAL_SYNC7,
                CalendarContract.Calendars.CAL_SYNC8,
                CalendarContract.Calendars.CAL_SYNC9,
                CalendarContract.Calendars.CAL_SYNC10
        };

        public static final String SELECTION = CalendarContract.Calendars._ID + "=?";
        /**
         * These positions refer to PROJECTION: index 0 is `_ID` and index 1 is `_SYNC_ID`.
         */
        public static final int COLUMN_CALENDAR_ID = 0;
        public static final int COLUMN_CALENDAR_SERVER_ID = 1;

        /**
         * Adding CALLER_IS_SYNCADAPTER=true lets the provider treat these calls as coming from the
         * sync adapter rather than from a user-facing app.
         */
        public static final Uri CONTENT_URI =
                CalendarContract.Calendars.CONTENT_URI.buildUpon()
                        .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                        .build();
    }

    /**
     * Full-row projection for one event, used by getCalendarEvent; each COLUMN_ constant below
     * must match its position in this array.
     */
    private static final class EventQuery {
        public static final String[] PROJECTION = new String[]{
                CalendarContract.Events._ID,                          // 0
                CalendarContract.Events.CALENDAR_ID,                  // 1
                CalendarContract.Events._SYNC_ID,                     // 2
                CalendarContract.Events.ORGANIZER,                    // 3
                CalendarContract.Events.TITLE,                        // 4
                CalendarContract.Events.EVENT_LOCATION,               // 5
                CalendarContract.Events.DESCRIPTION,                  // 6
                CalendarContract.Events.EVENT_COLOR,                  // 7
                CalendarContract.Events.DTSTART,                      // 8
                CalendarContract.Events.DTEND,                        // 9
                CalendarContract.Events.EVENT_TIMEZONE,               // 10
                CalendarContract.Events.DURATION,                     // 11
                CalendarContract.Events.ALL_DAY,                      // 12
                CalendarContract.Events.RRULE,                        // 13
                CalendarContract.Events.RDATE,                        // 14
                CalendarContract.Events.EXRULE,                       // 15
                CalendarContract.Events.EXDATE,                       // 16
                CalendarContract.Events.GUESTS_CAN_SEE_GUESTS,        // 17
                CalendarContract.Events.IS_ORGANIZER,                 // 18
                CalendarContract.Events.DIRTY,                        // 19
                CalendarContract.Events.DELETED,                      // 20
                CalendarContract.Events.SYNC_DATA1,                   // 21
                CalendarContract.Events.SYNC_DATA2,                   // 22
                CalendarContract.Events.SYNC_DATA3,                   // 23
                CalendarContract.Events.SYNC_DATA4,                   // 24
                CalendarContract.Events.SYNC_DATA5,                   // 25
                CalendarContract.Events.SYNC_DATA6,                   // 26
                CalendarContract.Events.SYNC_DATA7,                   // 27
                CalendarContract.Events.SYNC_DATA8,                   // 28
                CalendarContract.Events.SYNC_DATA9,                   // 29
                CalendarContract.Events.SYNC_DATA10                   // 30
        };
        public static final int COLUMN_ID = 0;
        public static final int COLUMN_CALENDAR_ID = 1;
        public static final int COLUMN_SERVER_ID = 2;
        public static final int COLUMN_ORGANIZER = 3;
        public static final int COLUMN_TITLE = 4;
        public static final int COLUMN_EVENT_LOCATION = 5;
        public static final int COLUMN_DESCRIPTION = 6;
        public static final int COLUMN_EVENT_COLOR = 7;
        public static final int COLUMN_DTSTART = 8;
        public static final int COLUMN_DTEND = 9;
        public static final int COLUMN_EVENT_TIMEZONE = 10;
        public static final int COLUMN_DURATION = 11;
        public static final int COLUMN_ALL_DAY = 12;
        public static final int COLUMN_RRULE = 13;
        public static final int COLUMN_RDATE = 14;
        public static final int COLUMN_EXRULE = 15;
        public static final int COLUMN_EXDATE = 16;
        public static final int COLUMN_GUESTS_CAN_SEE_GUESTS = 17;
        public static final int COLUMN_IS_ORGANIZER = 18;

        /**
         * DIRTY and DELETED are the provider's own sync flags; getCalendarEvent reads them as 1
         * for true.
         */
        public static final int DIRTY = 19;
        public static final int DELETED = 20;

        /**
         * SYNC_DATA1 to SYNC_DATA3 hold the server sub-key id, the revision and the calendar type,
         * in the same order that addCalendarEvent writes them.
         */
        public static final int COLUMN_SERVER_SUB_ID = 21;
        public static final int COLUMN_REVISION = 22;
        public static final int COLUMN_CALENDAR_TYPE = 23;

        /**
         * SYNC_DATA4 to SYNC_DATA7 hold category, priority, status and the numeric server time
         * zone id, each stored as text by addCalendarEvent and parsed back with Integer.valueOf by
         * getCalendarEvent.
         */
        public static final int COLUMN_EVENT_CATEGORY = 24;
        public static final int COLUMN_PRIORITY = 25;
        public static final int COLUMN_EVENT_STATUS = 26;
        public static final int COLUMN_SERVER_TZ_ID = 27;

        public static final int COLUMN_SYNC_DATA8 = 28;
        public static final int COLUMN_SYNC_DATA9 = 29;
        public static final int COLUMN_SYNC_DATA10 = 30;
        /**
         * Selects one event by its local row id; getCalendarEvent binds the id as a string.
         */
        public static final String SELECTION = CalendarContract.Events._ID + "=?";
        /**
         * Unlike CalendarQuery and DirtyQuery, this URI has no sync-adapter parameter.
         */
        public static final Uri CONTENT_URI = CalendarContract.Events.CONTENT_URI;
    }

    /**
     * Event lookup query parameters.
     */
    private final static class EventIdQuery {
        /**
         * Only `_ID` (COLUMN_ID) is read from these lookups; the remaining columns are fetched but
         * not used by the lookup methods.
         */
        public static final String[] PROJECTION =
                new String[]{
                        CalendarContract.Events._ID,            // 0
                        CalendarContract.Events._SYNC_ID,       // 1
                        CalendarContract.Events.SYNC_DATA1,       // 2
                        CalendarContract.Events.CALENDAR_ID        // 3
                };

        /**
         * Finds a local event by the server's id pair (`_SYNC_ID` plus sub-key id in SYNC_DATA1)
         * inside one local calendar; lookupCalendarEvents binds the three values in that order.
         */
        public static final String SELECTION =
                CalendarContract.Events._SYNC_ID + "=? AND " +
                        CalendarContract.Events.SYNC_DATA1 + "=? AND " +
                        CalendarContract.Events.CALENDAR_ID + "=? ";

        /**
         * Same match as SELECTION, but limited by account name instead of calendar id, for server
         * events that carry no calendar id.
         */
        public static final String SELECTION_WITHOUT_CALENDAR_ID =
                CalendarContract.Events._SYNC_ID + "=? AND " +
                        CalendarContract.Events.SYNC_DATA1 + "=? AND " +
                        CalendarContract.Events.ACCOUNT_NAME + "=? ";

        public static final int COLUMN_ID = 0;
        public static final Uri CONTENT_URI = CalendarContract.Events.CONTENT_URI;
    }

    /**
     * Constants for a query to find all events that are marked as dirty.
     */
    private static final class DirtyQuery {
        /**
         * Projection for getDirtyEvents: the local id, the server ids and revision needed to
         * report a deletion, plus the two flags that decide whether a row counts as deleted or
         * changed.
         */
        public static final String[] PROJECTION = new String[]{
                CalendarContract.Events._ID,
                CalendarContract.Events._SYNC_ID,
                CalendarContract.Events.CALENDAR_ID,
                CalendarContract.Events.DIRTY,
                CalendarContract.Events.DELETED,
                CalendarContract.Events.SYNC_DATA1,
                CalendarContract.Events.SYNC_DATA2
        };

        public static final int COLUMN_ID = 0;
        public static final int COLUMN_SERVER_ID = 1;
        public static final int COLUMN_CALENDAR_ID = 2;
        public static final int COLUMN_DIRTY = 3;
        public static final int COLUMN_DELETED = 4;
        public static final int COLUMN_SERVER_SUB_ID = 5;
        public static final int COLUMN_REVISION = 6;
        /**
         * Read with the sync-adapter flag so that rows already marked DELETED are still returned
         * and can be reported to the server.
         */
        public static final Uri CONTENT_URI =
                CalendarContract.Events.CONTENT_URI.buildUpon()
                        .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                        .build();
        /**
         * The two placeholders are bound as account type then account name. The DTSTART bound
         * drops any event starting at or after the fixed cutoff in this string.
         */
        public static final String SELECTION =
                CalendarContract.Events.DIRTY + "=1 AND " +
                        CalendarContract.Events.ACCOUNT_TYPE + "=? AND " +
                        CalendarContract.Events.ACCOUNT_NAME + "=? AND " +
                        CalendarContract.Events.DTSTART + "< 2114380799000";
    }

    /**
     * Reminder rows for one event, selected by EVENT_ID. The constants give positions in
     * PROJECTION.
     */
    private final static class ReminderQuery {
        public static final String[] PROJECTION = new String[]{
                CalendarContract.Reminders._ID,
                CalendarContract.Reminders.MINUTES,
                CalendarContract.Reminders.METHOD
        };

        public static final String SELECTION = CalendarContract.Reminders.EVENT_ID + "=?";
        public static final int REMINDER_ID = 0;
        public static final int REMINDER_MINUTES = 1;
        public static final int REMINDER_METHOD = 2;

        public static final Uri CONTENT_URI = CalendarContract.Reminders.CONTENT_URI;
    }

    /**
     * Expands a repeating event into its separate occurrences. Only BEGIN and END are read by
     * convertFromRepeatingEvent.
     */
    private final static class InstancesQuery {
        public static final String[] PROJECTION = new String[]{
                CalendarContract.Instances.EVENT_ID,  // 0
                CalendarContract.Instances.BEGIN,     // 1
                CalendarContract.Instances.END,       // 2
                CalendarContract.Instances.TITLE      // 3
        };

        public static final String SELECTION = CalendarContract.Instances.EVENT_ID + "=?";
        public static final int COLUMN_EVENT_ID = 0;
        public static final int BEGIN = 1;
        public static final int END = 2;

        /**
         * The Instances URI needs a begin and an end time appended as path segments before it can
         * be queried; convertFromRepeatingEvent adds them.
         */
        public static final Uri CONTENT_URI = CalendarContract.Instances.CONTENT_URI;
    }

    /**
     * Ensures that there is a calendar for the given account, returning
     * the calendar's ID.  If the calendar doesn't exist yet, it is created.
     *
     * @param context The current context
     * @param account The account for which the calendar exists
     * @return The calendar ID, or -1 if it could not be created
     */
    public static long ensureCalendarExists(final Context context, final Account account) {
        final ContentResolver resolver = context.getContentResolver();

        // A value of 0 means "not found" here; provider row ids start above 0.
        long calendarId = 0;
        final Cursor cursor = resolver.query(
                CalendarQuery.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.ACCOUNT_NAME + "=? AND " +
                        CalendarContract.Calendars.ACCOUNT_TYPE + "=?",
                new String[]{account.name, account.type},
                null);
        try {
            // Takes only the first calendar found for the account. No sort order is given, so if
            // several match, which one is returned is up to the provider.
            if ((cursor != null) && cursor.moveToFirst()) {
                calendarId = cursor.getLong(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Creates the default calendar. Its display name is the app name and its time zone is the
        // device default at the time of the call.
        if (calendarId == 0) {
            final ContentValues values = new ContentValues();
            values.put(CalendarContract.Calendars.ACCOUNT_NAME, account.name);
            values.put(CalendarContract.Calendars.ACCOUNT_TYPE, account.type);
            values.put(CalendarContract.Calendars.NAME, account.name);
            values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, Mail2WorldApplication.getAppContext().getString(R.string.app_name));
            values.put(CalendarContract.Calendars.CALENDAR_COLOR,
                    ContextCompat.getColor(context, R.color.custom_actionbar_light_bg_color));
            values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, 700); // CalendarContract.Calendars.CAL_ACCESS_OWNER
            values.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);
            values.put(CalendarContract.Calendars.OWNER_ACCOUNT, account.name);
            values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
            values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
            // The reminder, availability and attendee-type lists are stored as comma-separated
            // strings, as the Calendars columns expect.
            values.put(CalendarContract.Calendars.ALLOWED_REMINDERS, "0,1,2");
            values.put(CalendarContract.Calendars.ALLOWED_AVAILABILITY, "0,1");
            values.put(CalendarContract.Calendars.ALLOWED_ATTENDEE_TYPES, "0");
            values.put(CalendarContract.Calendars.MAX_REMINDERS, Integer.toString(Integer.MAX_VALUE));
            values.put(CalendarContract.Calendars.VISIBLE, 1);

            // Inserting a calendar as a sync adapter requires the account name and type in the URI
            // as well as in the values.
            final Uri calendarsUri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                    .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER,
                            "true")
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, account.name)
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, account.type)
                    .build();
            final Uri uri = resolver.insert(calendarsUri, values);

            // A null URI means the provider refused the insert; -1 tells the caller no calendar is
            // available, and getDirtyEvents checks for it.
            if (uri == null)
                return -1;
            // The new row's id is the last path segment of the returned URI.
            calendarId = ContentUris.parseId(uri);
        }
        return calendarId;
    }

    /**
     * Ensures that there is a calendar for the given account, returning
     * the calendar's ID.  If the calendar doesn't exist yet, it is created. Depending on the
     * model's type an existing calendar is also updated or deleted.
     *
     * @param context   The current context
     * @param account   The account for which the calendar exists
     * @param mysCal    The calendar information
     * @param calIdRang The offset added to the calendar's server id
     * @return The calendar ID, or -1 if it could not be created
     */
    public static long ensureCalendarExists(final Context context, final Account account, CalendarItemModel mysCal, int calIdRang) {
        final ContentResolver resolver = context.getContentResolver();

        // Used for the update, delete and insert below; every change is made as the sync adapter
        // for this account.
        final Uri calendarsUri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, account.name)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, account.type)
                .build();

        long calendarId = 0;
        // The lookup uses the generated local id, not the display name, so a server calendar
        // always maps to the same row. For example, with server id 12 and offset 1000, the query
        // asks for `_ID` 1012.
        final Cursor cursor = resolver.query(
                CalendarQuery.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.ACCOUNT_NAME + "=? AND " +
                        CalendarContract.Calendars.ACCOUNT_TYPE + "=? AND " +
                        CalendarContract.Calendars._ID + "=?",
                new String[]{account.name, account.type, String.valueOf(generateCalId(mysCal, calIdRang))},
                null);
        try {
            if ((cursor != null) && cursor.moveToFirst()) {
                calendarId = cursor.getLong(0);
                // The model's type decides what happens to an existing row: 2 rewrites all its
                // columns from the model, 3 deletes it, and any other value leaves it unchanged.
                // When the row is deleted, the method still returns the id it had.
                switch (mysCal.getType()) {
                    case 2:
                        resolver.update(
                                calendarsUri,
                                getContentValues(context, account, mysCal, calIdRang),
                                "_id=?",
                                new String[]{String.valueOf(generateCalId(mysCal, calIdRang))});
                        break;

                    case 3:
                        resolver.delete(
                                calendarsUri,
                                "_id=?",
                                new String[]{String.valueOf(generateCalId(mysCal, calIdRang))});
                        break;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Inserts only when no row was found and the model is not a deletion. The values include
        // an explicit `_ID`, so the new row gets the generated id. When the type is 3 and there is
        // no row, the method returns 0.
        if ((calendarId == 0) && mysCal.getType() != 3) {
            final Uri uri = resolver.insert(calendarsUri, getContentValues(context, account, mysCal, calIdRang));
            if (uri == null) return -1;
            calendarId = ContentUris.parseId(uri);
        }
        return calendarId;
    }

    /**
     * Builds the full Calendars row for a server calendar. It is shared by insert and update, so
     * an update overwrites every column listed here, including `_ID`, with the same generated
     * value.
     */
    private static ContentValues getContentValues(Context context, Account account, CalendarItemModel mysCal, int calIdRang) {
        final ContentValues values = new ContentValues();
        // Only negative server colors are looked up in the palette, by absolute value: -3 gives
        // calendar_palette_3. Zero or any positive value uses calendar_palette_23.
        int colorId = (mysCal.getCnt().getColor() < 0) ?
                CalendarTheme.Palette.getColor(mysCal.getCnt().getColor()) :
                R.color.calendar_palette_23;

        values.put(CalendarContract.Calendars._ID, generateCalId(mysCal, calIdRang));
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, account.name);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, account.type);
        values.put(CalendarContract.Calendars.NAME, account.name);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, mysCal.getCnt().getTitle());
        values.put(CalendarContract.Calendars.CALENDAR_COLOR,
                ContextCompat.getColor(context, colorId));
        // If the server allows editing events, the calendar gets owner access; otherwise it is
        // read-only on the device.
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
                mysCal.getCnt().getPerms().isEventEdit() ?
                        CalendarContract.Calendars.CAL_ACCESS_OWNER :
                        CalendarContract.Calendars.CAL_ACCESS_READ);
        values.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, account.name);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        // Uses the server calendar's time zone id string as given; unlike the default calendar, it
        // does not use the device time zone.
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, mysCal.getCnt().getTzId());
        values.put(CalendarContract.Calendars.ALLOWED_REMINDERS, "0,1,2");
        values.put(CalendarContract.Calendars.ALLOWED_AVAILABILITY, "0,1");
        values.put(CalendarContract.Calendars.ALLOWED_ATTENDEE_TYPES, "0");
        values.put(CalendarContract.Calendars.MAX_REMINDERS, Integer.toString(Integer.MAX_VALUE));
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        return values;
    }

    /**
     * Maps a server calendar id to a local `_ID` by adding the offset: id 12 with offset 1000
     * gives 1012. generateCalIdForServer undoes this.
     */
    private static long generateCalId(CalendarItemModel mysCal, int calIdRang) {
        return mysCal.getId() + calIdRang;
    }

    /**
     * Gathers local changes for upload. Rows marked deleted become Delete entries that carry only
     * ids and revision. Dirty repeating events are replaced on the device by single events and
     * reported as Add. Other dirty events are reported as Update if they already have a server id,
     * otherwise as Add. The offset converts local calendar ids back to server ids.
     */
    public static List<CalendarEvent> getDirtyEvents(final Context context, final Account account, final int calIdRang) {
        Log.i(TAG, "*** Looking for local dirty CalendarEvent");
        CalendarEvent event;
        List<CalendarEvent> dirtyCalendarEvents = new ArrayList<>();

        // The account-type literal is fixed here, while other methods read the account type from
        // the R.string.account_type resource.
        final Cursor cursor = context.getContentResolver().query(
                DirtyQuery.CONTENT_URI,
                DirtyQuery.PROJECTION,
                DirtyQuery.SELECTION,
                new String[]{"com.alestra", account.name},
                null);

        try {
            // dumpCursor writes every row to standard output for debugging and returns the cursor
            // to its previous position, so the loop below still starts before the first row.
            DatabaseUtils.dumpCursor(cursor);

            while (cursor != null && cursor.moveToNext()) {
                final long id = cursor.getLong(DirtyQuery.COLUMN_ID);
                final long serverId = cursor.getLong(DirtyQuery.COLUMN_SERVER_ID);
                final long subServerId = cursor.getLong(DirtyQuery.COLUMN_SERVER_SUB_ID);
                final long revision = cursor.getLong(DirtyQuery.COLUMN_REVISION);
                // The flags are compared as the string "1"; a null or any other value counts as
                // false.
                final boolean isDirty = "1".equals(cursor.getString(DirtyQuery.COLUMN_DIRTY));
                final boolean isDeleted = "1".equals(cursor.getString(DirtyQuery.COLUMN_DELETED));

                Log.i(TAG, "Dirty Contact: " + Long.toString(id));
                // Deletion is checked first, so a row that is both dirty and deleted is only
                // reported as a deletion.
                if (isDeleted) {
                    Log.i(TAG, "CalendarEvent is marked for deletion");
                    event = CalendarEvent.createDeletedCalendarEvent(id, serverId, subServerId, revision);
                    event.setSyncEventType(BaseSyncEntity.SyncEventType.Delete);
                    dirtyCalendarEvents.add(event);
                } else if (isDirty) {
                    event = getCalendarEvent(context, id, calIdRang);
                    // A non-empty RRULE marks a repeating event. Such events are not sent as-is;
                    // each occurrence is sent as a new single event.
                    if (!TextUtils.isEmpty(event.getRecurrenceRule())) {
                        // converting to single events
                        long calId = ensureCalendarExists(context, account);
                        if (calId != -1) {
                            ArrayList<CalendarEvent> events = convertFromRepeatingEvent(context, account, calId, event);
                            dirtyCalendarEvents.addAll(events);
                        }
                    } else {
                        // A server id above 0 means the server already knows this event. For
                        // example, a new local event has no `_SYNC_ID`, getLong reads 0, and it is
                        // sent as Add.
                        if (event.getServerId() > 0) {
                            event.setSyncEventType(BaseSyncEntity.SyncEventType.Update);
                        } else {
                            event.setSyncEventType(BaseSyncEntity.SyncEventType.Add);
                        }
                        dirtyCalendarEvents.add(event);
                    }
                }
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return dirtyCalendarEvents;
    }

    /**
     * Run after a successful upload. Deleted events are removed for good, and changed events have
     * their dirty flag cleared so they are not sent again. calType and accName are passed to every
     * provider operation queued here.
     */
    public static void clearSyncFlags(final Context context, final List<CalendarEvent> events,
                                      String calType,
                                      String accName) {
        Log.i(TAG, "*** Clearing Sync-related Flags");
        ContentResolver resolver = context.getContentResolver();
        BatchOperation batchOperation = new BatchOperation(resolver, CalendarContract.AUTHORITY);
        for (CalendarEvent ev : events) {
            // If the ev had been deleted, delete the ev completely.
            // Otherwise, just clear the dirty flag.
            if (ev.getClientId() != -1) {
                if (ev.isDeleted()) {
                    Log.i(TAG, "Deleting contact: " + Long.toString(ev.getClientId()));
                    deleteEvent(context, ev.getClientId(), calType, accName, batchOperation);
                } else if (ev.isDirty()) {
                    Log.i(TAG, "Clearing dirty flag for: " + ev.getTitle());
                    clearDirtyFlag(context, ev.getClientId(), calType, accName, batchOperation);
                }
            }
        }
        // Flushes whatever the dirty-flag updates queued. deleteEvent has already executed the
        // batch for each deletion.
        batchOperation.execute();
    }

    /**
     * Inserts one server event directly through the ContentResolver as the sync adapter, then adds
     * one reminder row. Returns the new local event id, or -1 if the insert failed.
     * callerIsSyncAdapter and batchOperation are not used by this overload.
     */
    public static long addCalendarEvent(final Context context,
                                        final String accName,
                                        final CalendarEvent ev,
                                        long calendarId,
                                        boolean callerIsSyncAdapter,
                                        BatchOperation batchOperation) {
        ContentValues evValues = new ContentValues();

        evValues.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        evValues.put(CalendarContract.Events._SYNC_ID, ev.getServerId());
        evValues.put(CalendarContract.Events.GUESTS_CAN_SEE_GUESTS, ev.isShowAttendee() ? 1 : 0);

        // The SYNC_DATA1 to SYNC_DATA7 slots written here are the ones EventQuery reads back.
        // Changing the order here without changing EventQuery would mix up fields on the next
        // upload.
        evValues.put(CalendarContract.Events.SYNC_DATA1, ev.getEventSubKeyId());
        evValues.put(CalendarContract.Events.SYNC_DATA2, ev.getRevision());
        evValues.put(CalendarContract.Events.SYNC_DATA3, ev.getCalendarType().toString());

        evValues.put(CalendarContract.Events.SYNC_DATA4, ev.getCategory().toString());
        evValues.put(CalendarContract.Events.SYNC_DATA5, ev.getPriority().toString());
        evValues.put(CalendarContract.Events.SYNC_DATA6, ev.getEventStatus().toString());
        evValues.put(CalendarContract.Events.SYNC_DATA7, ev.getEventTimeZoneId());

        evValues.put(CalendarContract.Events.TITLE, ev.getTitle());
        evValues.put(CalendarContract.Events.EVENT_LOCATION, ev.getLocation());
        evValues.put(CalendarContract.Events.DESCRIPTION, ev.getNote());

        evValues.put(CalendarContract.Events.ALL_DAY, ev.getIsAllDay());
        // HAS_ALARM is set only for a positive reminder lead time; 0 or a negative value means no
        // alarm.
        if (ev.getReminderMinute() > 0)
            evValues.put(CalendarContract.Events.HAS_ALARM, true);
        else
            evValues.put(CalendarContract.Events.HAS_ALARM, false);

        // Start and end are written only when above 0, so a missing time leaves the column unset
        // rather than storing the epoch.
        if (ev.getDateStart() > 0)
            evValues.put(CalendarContract.Events.DTSTART, ev.getDateStart());

        if (ev.getDateEnd() > 0)
            evValues.put(CalendarContract.Events.DTEND, ev.getDateEnd());

        // The device time zone id string is preferred. Without it, the numeric server time zone id
        // in getEventTimeZoneId is converted to a Java TimeZone through TimeZoneConverter, and
        // that zone's id is stored.
        if (!TextUtils.isEmpty(ev.getDeviceEventTimeZoneId()))
            evValues.put(CalendarContract.Events.EVENT_TIMEZONE, ev.getDeviceEventTimeZoneId());
        else
            evValues.put(CalendarContract.Events.EVENT_TIMEZONE,
                    TimeZoneConverter.convertServerTimezone(TimeZoneConverter.ServerTimeZoneID.getByType(ev.getEventTimeZoneId())).getID());

        evValues.put(CalendarContract.Events.IS_ORGANIZER, ev.isOwner() ? 1 : 0);

        // Inserting as the sync adapter needs the account type and name on the URI. The account
        // type is read from resources here.
        final Uri eUri = CalendarOperations.addCallerIsSyncAdapterParameter(
                CalendarContract.Events.CONTENT_URI.buildUpon()
                        .appendQueryParameter(CalendarContract.Events.ACCOUNT_TYPE,
                                context.getString(R.string.account_type))
                        .appendQueryParameter(CalendarContract.Events.ACCOUNT_NAME, accName)
                        .build(), true);

        // The provider returns the new row's URI, whose last path segment is the event id used for
        // the reminder and the return value.
        Uri r = context.getContentResolver().insert(eUri, evValues);
        if (r == null)
            return -1;

        // A reminder row is always added with method 1, the provider's alert method, even when the
        // lead time is 0 or negative.
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(r.getLastPathSegment()));
        values.put(CalendarContract.Reminders.METHOD, 1);
        values.put(CalendarContract.Reminders.MINUTES, ev.getReminderMinute());
        // A failed reminder insert is logged and ignored, so the event is kept without a reminder.
        try {
            context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, values);
        } catch (SQLiteException e) {
            Log.d(TAG, "addCalendarEvent: " + e.getLocalizedMessage());
        }
        return Long.parseLong(r.getLastPathSegment());

    }

    /**
     * Adds many events with one bulkInsert call. Each row's values come from
     * CalendarOperations.createNewCalendarEvent. Unlike the single-event overload, this method
     * inserts no reminder rows of its own and returns no ids.
     */
    public static void addCalendarEvent(final Context context,
                                        final String accName,
                                        final ArrayList<CalendarEvent> eventList,
                                        long calendarId,
                                        boolean callerIsSyncAdapter,
                                        BatchOperation batchOperation) {
        ArrayList<ContentValues> cvs = new ArrayList<>(eventList.size());

        for (CalendarEvent ev : eventList) {
            cvs.add(CalendarOperations.createNewCalendarEvent(context, calendarId, accName, callerIsSyncAdapter, batchOperation,
                    ev.getTitle(), ev.getCategory(), ev.getPriority(), ev.getEventStatus(), ev.isShowAttendee(), ev.getLocation(), ev.getNote(),
                    ev.getDateStart(), ev.getDateEnd(), ev.getReminderMinute(), ev.getEventTimeZoneId(), ev.getDeviceEventTimeZoneId(), ev.getRecurrenceType(),
                    ev.getRecurrenceStart(), ev.getRecurrenceEnd(), ev.getRecurrenceNumber(), ev.getRecurrenceMonth(), ev.getRecurrenceDay(),
                    ev.isOwner(), ev.isDeleted(), ev.isDirty(), ev.getCalendarType(), ev.getServerId(), ev.getEventSubKeyId(), ev.getClientId(), ev.getRevision(),
                    ev.getIsAllDay()).mValues);
        }

        // The same sync-adapter URI as the single insert, so the provider accepts account-owned
        // rows.
        final Uri eUri = CalendarOperations.addCallerIsSyncAdapterParameter(
                CalendarContract.Events.CONTENT_URI.buildUpon()
                        .appendQueryParameter(CalendarContract.Events.ACCOUNT_TYPE,
                                context.getString(R.string.account_type))
                        .appendQueryParameter(CalendarContract.Events.ACCOUNT_NAME, accName)
                        .build(), true);
        context.getContentResolver().bulkInsert(eUri, cvs.toArray(new ContentValues[cvs.size()]));
    }

    /**
     * Hands the update to CalendarOperations.updateExistingEvent and then executes the batch, so
     * anything already queued in batchOperation is written as well. callerIsSyncAdapter and
     * lookupEventsWithCalId are not read here.
     */
    public static void updateEvent(final Context context,
                                   final String accountName,
                                   long eventId,
                                   final CalendarEvent ev,
                                   boolean callerIsSyncAdapter,
                                   boolean lookupEventsWithCalId,
                                   boolean syncToNetwork,
                                   BatchOperation batchOperation) {

        // The operations object is built with the application context, while the update call below
        // receives the caller's context.
        CalendarOperations calOp = new CalendarOperations(Mail2WorldApplication.getAppContext(), syncToNetwork, batchOperation);
        calOp.updateExistingEvent(context, eventId, ev, accountName);

        batchOperation.execute();
    }

    /**
     * Applies a list of server events to the device. Each event is matched to a local row, then
     * updated, deleted or inserted. Returns the highest revision seen, starting from maxRevision.
     * It is synchronized on the class, so two syncs cannot apply lists at the same time. Null
     * entries are skipped.
     */
    public synchronized static long updateEvents(final Context context, final String accName, final List<CalendarEvent> events_,
                                                 long maxRevision) {
        ContentResolver context_ = context.getContentResolver();
        BatchOperation mBatchOperation = new BatchOperation(context_, CalendarContract.AUTHORITY);
        List<CalendarEvent> newEvents = new ArrayList<>();
        for (CalendarEvent event : events_) {
            if (event == null) continue;

            // Tracks the newest revision for the next sync. For example, starting at 40 with
            // events at revisions 38, 45 and 42, the result is 45.
            if (event.getRevision() > maxRevision)
                maxRevision = event.getRevision();

            // Lookup order: a known client id first; then a search by server ids inside the
            // event's calendar; then a search by server ids across the account. Both searches
            // return 0 when nothing matches, and that 0 is stored as the client id.
            long id = 0;
            // if client app id is available, that is the very best way
            if (event.getClientId() > 0) {
                id = event.getClientId();
            } else if (event.getEventCalendarId() > 0) { // Faster way of looking for existing events, if the calendar id is present
                id = lookupCalendarEvents(context, context_, event.getServerId(), event.getEventSubKeyId(), event.getEventCalendarId());
                event.setClientId(id);
            } else { // Otherwise look the event up by account name
                id = lookupCalendarEventsWithoutCalID(context, context_, event.getServerId(), event.getEventSubKeyId(), accName);
                event.setClientId(id);
            }

            // update or delete
            if (id > 0) {
                if (!event.isDeleted())
                    updateEvent(context, accName, event.getEventCalendarId(), event, true, true, true, mBatchOperation);
                else
                    deleteEvent(context, id, context.getResources().getString(R.string.account_type), accName, mBatchOperation);
            } else { // add
                // New events are inserted one by one and also collected in newEvents, which is not
                // read after the loop.
                if (!event.isDeleted()) {
                    Log.d("updateEvents", "addCalendarEvent ");
                    newEvents.add(event);
                    addCalendarEvent(context, accName, event, event.getEventCalendarId(), true, mBatchOperation);
                }
            }
            // Executes the shared batch once it holds 50 or more operations, which limits the size
            // of each provider transaction.
            if (mBatchOperation.size() >= 50)
                mBatchOperation.execute();

        }
        Log.d(TAG, "In Sync Calendar");
        return maxRevision;
    }

    /**
     * Reads one local event and its reminders into a CalendarEvent. If the row is not found, the
     * defaults below are returned, such as an empty title, client id -1 and server id -1. The
     * calendar id is converted back to the server's numbering using calIdRang.
     */
    private static CalendarEvent getCalendarEvent(Context context, final long id, final int calIdRang) {
        final Uri contentUri = CalendarContract.Events.CONTENT_URI;
        String rrule = null;
        String title = "";
        CalendarEvent.EventCategory category = CalendarEvent.EventCategory.None;
        CalendarEvent.EventPriority priority = CalendarEvent.EventPriority.None;
        CalendarEvent.EventStatus eventStatus = CalendarEvent.EventStatus.None;
        boolean isShowAttendee = false;
        String location = "";
        String description = "";
        int eventCalendarId = -1;
        long dtstart = -1;
        long dtend = -1;
        int eventTimeZoneId = -1;
        String eventTimeZoneIdString = null;
        CalendarEvent.RecurrenceType recurrenceType = CalendarEvent.RecurrenceType.NoRecurrence;
        long recurrenceStart = -1;
        long recurrenceEnd = -1;
        int recurrenceNumber = -1;
        int recurrenceDay = -1;
        String recurrenceMonth = "";
        boolean isOwner = true;
        boolean deleted = false;
        boolean isDirty = false;
        boolean isAllDay = false;
        long serverId = -1;
        long evSubKeyId = -1;
        long clientId = -1;
        long revision = -1;
        CalendarEvent.CalendarType calendarType = CalendarEvent.CalendarType.Unknown;

        final Cursor cursor = context.getContentResolver().query(
                contentUri,
                EventQuery.PROJECTION,
                EventQuery.SELECTION,
                new String[]{String.valueOf(id)},
                null);

        try {
            DatabaseUtils.dumpCursor(cursor);

            if (cursor != null && cursor.moveToFirst()) {
                // Read as an int, so local calendar ids are assumed to fit in 32 bits.
                final int rawCalendarId = cursor.getInt(EventQuery.COLUMN_CALENDAR_ID);

                // Removes the offset added by generateCalId: local id 1012 with offset 1000 gives
                // server calendar id 12.
                eventCalendarId = generateCalIdForServer(rawCalendarId, calIdRang);

                title = cursor.getString(EventQuery.COLUMN_TITLE);
                // Empty SYNC_DATA columns fall back to None. A value that is present but not
                // numeric makes Integer.valueOf throw NumberFormatException, which this method
                // does not catch.
                category = cursor.isNull(EventQuery.COLUMN_EVENT_CATEGORY) ? CalendarEvent.EventCategory.None :
                        CalendarEvent.EventCategory.getByType(Integer.valueOf(cursor.getString(EventQuery.COLUMN_EVENT_CATEGORY)));
                priority = cursor.isNull(EventQuery.COLUMN_PRIORITY) ? CalendarEvent.EventPriority.None :
                        CalendarEvent.EventPriority.getByType(Integer.valueOf(cursor.getString(EventQuery.COLUMN_PRIORITY)));
                eventStatus = cursor.isNull(EventQuery.COLUMN_EVENT_STATUS) ? CalendarEvent.EventStatus.None :
                        CalendarEvent.EventStatus.getByType(Integer.valueOf(cursor.getString(EventQuery.COLUMN_EVENT_STATUS)));
                isShowAttendee = cursor.getInt(EventQuery.COLUMN_GUESTS_CAN_SEE_GUESTS) == 1;

                location = cursor.getString(EventQuery.COLUMN_EVENT_LOCATION);
                description = cursor.getString(EventQuery.COLUMN_DESCRIPTION);

                isAllDay = cursor.getInt(EventQuery.COLUMN_ALL_DAY) == 1;
                dtstart = cursor.getLong(EventQuery.COLUMN_DTSTART);
                dtend = cursor.getLong(EventQuery.COLUMN_DTEND);
                // For all-day events, one minute is taken off the end time; an end of 86,400,000
                // ms becomes 86,340,000 ms.
                if (isAllDay) {
                    dtend -= DateUtils.MINUTE_IN_MILLIS;
                    // all-day events use a fixed server time zone id
                    eventTimeZoneId = 21;
                } else {
                    eventTimeZoneId = cursor.isNull(EventQuery.COLUMN_SERVER_TZ_ID) ? -1 :
                            Integer.valueOf(cursor.getString(EventQuery.COLUMN_SERVER_TZ_ID));
                }
                // The device's own time zone string is read for every event, even all-day ones,
                // which get the fixed server id above.
                eventTimeZoneIdString = cursor.getString(EventQuery.COLUMN_EVENT_TIMEZONE);

                // The recurrence fields stay at their defaults; repeating events are recognised
                // only by the raw RRULE string, which getDirtyEvents checks.
                recurrenceType = CalendarEvent.RecurrenceType.NoRecurrence;
                rrule = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.RRULE));

                isOwner = cursor.getInt(EventQuery.COLUMN_IS_ORGANIZER) == 1;
                deleted = cursor.getInt(EventQuery.DELETED) == 1;
                isDirty = cursor.getInt(EventQuery.DIRTY) == 1;
                calendarType = cursor.isNull(EventQuery.COLUMN_CALENDAR_TYPE) ? CalendarEvent.CalendarType.Unknown :
                        CalendarEvent.CalendarType.getByType(Integer.valueOf(cursor.getString(EventQuery.COLUMN_CALENDAR_TYPE)));
                // getLong returns 0 for a null `_SYNC_ID`, so an event never sent to the server
                // reads as server id 0 here, not -1.
                serverId = cursor.getLong(EventQuery.COLUMN_SERVER_ID);
                evSubKeyId = cursor.isNull(EventQuery.COLUMN_SERVER_SUB_ID) ? -1 :
                        Long.valueOf(cursor.getString(EventQuery.COLUMN_SERVER_SUB_ID));
                clientId = cursor.getLong(EventQuery.COLUMN_ID);
                revision = cursor.isNull(EventQuery.COLUMN_REVISION) ? -1 :
                        Long.valueOf(cursor.getString(EventQuery.COLUMN_REVISION));
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        // This holds the reminder lead time in minutes, not a reminder row id, and stays -1 when
        // the event has no reminder rows.
        long remindrId = -1;
        // reminder query
        final Uri reminderURI = CalendarContract.Reminders.CONTENT_URI;

        final Cursor reminderValues = context.getContentResolver().query(
                reminderURI,
                ReminderQuery.PROJECTION,
                ReminderQuery.SELECTION,
                new String[]{String.valueOf(id)},
                null);
        ArrayList<EventReminder> eventReminderList = new ArrayList<>();
        try {
            DatabaseUtils.dumpCursor(reminderValues);
            // Every reminder row is collected. The list is used only to pick the first row's
            // minutes and is not passed on.
            if (reminderValues != null && reminderValues.moveToFirst()) {
                do {
                    final long reminderId = reminderValues.getLong(ReminderQuery.REMINDER_ID);
                    final long minute = reminderValues.getLong(ReminderQuery.REMINDER_MINUTES);
                    final int method = reminderValues.getInt(ReminderQuery.REMINDER_METHOD);
                    eventReminderList.add(new EventReminder(id, reminderId, minute, method));
                } while (reminderValues.moveToNext());
                // only the first reminder's minutes are used
                if (!eventReminderList.isEmpty())
                    remindrId = eventReminderList.get(0).getMinutes();
            }
        } finally {
            if (reminderValues != null)
                reminderValues.close();
        }

        // The constructor order must match CalendarEvent's parameter list exactly; many
        // neighbouring arguments share a type and would not be flagged if swapped.
        CalendarEvent calendarEvent = new CalendarEvent(title, category, priority, eventStatus, isShowAttendee, location, description, dtstart, dtend, remindrId,
                eventTimeZoneId, eventTimeZoneIdString, recurrenceType, recurrenceStart, recurrenceEnd, recurrenceNumber, recurrenceDay, recurrenceMonth, isOwner,
                deleted, isDirty, calendarType, serverId, evSubKeyId, clientId, revision, eventCalendarId, isAllDay);
        // The RRULE is set after construction because the constructor has no parameter for it;
        // getDirtyEvents reads it to detect repeating events.
        calendarEvent.setRecurrenceRule(rrule);
        return calendarEvent;
    }

    /**
     * Replaces a repeating event on the device with one single event per occurrence.
     *
     * @param context  Context
     * @param account  android account
     * @param calId    event calendar
     * @param srcEvent repeating event
     * @return The newly added single events
     */
    private static ArrayList<CalendarEvent> convertFromRepeatingEvent(Context context, Account account, long calId,
                                                                      CalendarEvent srcEvent) {

        // Expands every occurrence of the source event, deletes the repeating row, and inserts
        // each occurrence as a new single event in calId. Returns the new events marked Add. If
        // the event has no occurrences, nothing is deleted and the list is empty.
        ContentResolver contentResolver = context.getContentResolver();
        Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        // A window from 0 to Long.MAX_VALUE asks the Instances table for every occurrence, however
        // far in the future; a rule with no end may return a very large number of rows.
        ContentUris.appendId(builder, 0);
        ContentUris.appendId(builder, Long.MAX_VALUE);

        // Submit the query and get a Cursor object back.
        Cursor cursor = contentResolver.query(builder.build(),
                InstancesQuery.PROJECTION,
                InstancesQuery.SELECTION,
                new String[]{String.valueOf(srcEvent.getClientId())},
                null);

        ArrayList<CalendarEvent> events = new ArrayList<>();
        ArrayList<CalendarEvent> finalEvents = new ArrayList<>();
        CalendarEvent clonedEvent;
        try {
            DatabaseUtils.dumpCursor(cursor);

            if (cursor != null && cursor.moveToFirst()) {
                BatchOperation batchOperation = new BatchOperation(context.getContentResolver(), CalendarContract.AUTHORITY);
                do {
                    final long fromDate = cursor.getLong(InstancesQuery.BEGIN);
                    final long toDate = cursor.getLong(InstancesQuery.END);
                    // Each copy keeps the source's fields but takes its start and end from the
                    // occurrence. Server id, sub-key id, client id and revision are set to -1, so
                    // every copy is new to both the device and the server.
                    clonedEvent = new CalendarEvent(srcEvent.getTitle(), srcEvent.getCategory(), srcEvent.getPriority(),
                            srcEvent.getEventStatus(),
                            srcEvent.isShowAttendee(),
                            srcEvent.getLocation(),
                            srcEvent.getNote(),
                            fromDate,
                            toDate,
                            srcEvent.getReminderMinute(),
                            srcEvent.getEventTimeZoneId(),
                            srcEvent.getDeviceEventTimeZoneId(),
                            srcEvent.getRecurrenceType(),
                            srcEvent.getRecurrenceStart(),
                            srcEvent.getRecurrenceEnd(),
                            srcEvent.getRecurrenceNumber(),
                            srcEvent.getRecurrenceMonth(),
                            srcEvent.getRecurrenceDay(),
                            srcEvent.isOwner(),
                            srcEvent.isDeleted(),
                            srcEvent.isDirty(),
                            srcEvent.getCalendarType(),
                            -1,
                            -1,
                            -1,
                            -1,
                            srcEvent.getEventCalendarId(),
                            srcEvent.getIsAllDay());
                    events.add(clonedEvent);
                } while (cursor.moveToNext());

                // The batch is empty at this point. The delete below queues and executes its own
                // operation, so the repeating row is removed before the copies are inserted.
                batchOperation.execute();
                // once converted delete the existing recurring event
                deleteEvent(context, srcEvent.getClientId(), account.type, account.name, batchOperation);

                // add newly created events
                long id;
                // Each insert goes straight to the provider, and its returned row id becomes the
                // event's client id so that clearSyncFlags can find the row later. A failed insert
                // stores -1, which clearSyncFlags skips.
                for (CalendarEvent evt : events) {
                    id = addCalendarEvent(context, account.name, evt, calId, true, batchOperation);
                    evt.setClientId(id);
                    evt.setSyncEventType(BaseSyncEntity.SyncEventType.Add);
                    finalEvents.add(evt);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return finalEvents;
    }

    /**
     * Clears the dirty flag of an event after it has been synced with the Api
     *
     * @param context     The current context
     * @param id          The id of the event which should be modified
     * @param accountType The AccountType to use
     * @param accountName The AccountName to use
     */
    private static void clearDirtyFlag(final Context context, final long id, String accountType, String accountName, BatchOperation batchOperation) {
        // Only queues the change in batchOperation; it is written when the caller executes the
        // batch, as clearSyncFlags does after its loop.
        final CalendarOperations calendarOperations =
                new CalendarOperations(context, id, true, batchOperation);
        final Uri rowUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id);
        calendarOperations.updateDirtyFlag(false, rowUri, accountType, accountName);
    }

    private static void deleteEvent(final Context context,
                                    final long id,
                                    String accountType, String accountName,
                                    BatchOperation batchOperation) {
        // The delete is built for the given account type and name, and the batch is executed
        // immediately, so the row is gone when this returns, along with anything else already
        // queued.
        batchOperation.add(CalendarOperations.newDeleteCpo(
                ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id),
                accountType, accountName, true, true).build());
        batchOperation.execute();
    }

    /**
     * Returns the local `_ID` of the first event matching the server id, sub-key id and local
     * calendar id, or 0 if none match. The ids are bound as decimal strings; SYNC_DATA1 holds
     * text, so the match depends on the stored sub-key id having the same decimal form.
     */
    private static long lookupCalendarEvents(Context context, ContentResolver resolver, long serverId, long serverSubId, long calId) {
        String selection = EventIdQuery.SELECTION;
        String accountType = context.getResources().getString(R.string.account_type);
        String svID = Long.toString(serverId);
        String svSubId = Long.toString(serverSubId);
        String calendarId = Long.toString(calId);
        final Cursor cursor = resolver.query(EventIdQuery.CONTENT_URI, EventIdQuery.PROJECTION,
                selection,
                new String[]{svID, svSubId, calendarId},
                null);
        // 0 serves as "not found", and updateEvents treats it as the signal to insert.
        long id = 0;
        try {
            if ((cursor != null) && cursor.moveToFirst()) {
                id = cursor.getLong(EventIdQuery.COLUMN_ID);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return id;
    }

    /**
     * Same as lookupCalendarEvents, but limited by account name, for server events with no
     * calendar id. If several calendars in the account hold a match, the first row returned wins.
     */
    private static long lookupCalendarEventsWithoutCalID(Context context, ContentResolver resolver, long serverId, long serverSubId, String accountName) {
        String selection = EventIdQuery.SELECTION_WITHOUT_CALENDAR_ID;
        String accountType = context.getResources().getString(R.string.account_type);
        String svID = Long.toString(serverId);
        String svSubId = Long.toString(serverSubId);
        final Cursor cursor = resolver.query(EventIdQuery.CONTENT_URI, EventIdQuery.PROJECTION,
                selection,
                new String[]{svID, svSubId, accountName},
                null);
        long id = 0;
        try {
            if ((cursor != null) && cursor.moveToFirst()) {
                id = cursor.getLong(EventIdQuery.COLUMN_ID);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return id;
    }

    /**
     * Reverses generateCalId: a local calendar id of 1012 with offset 1000 becomes server id 12.
     */
    private static int generateCalIdForServer(int rawCalId, int calIdRang) {
        return rawCalId - calIdRang;
    }
}
