package com.norlatra.Model.AppDataEngine.Synchrinization;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.norlatra.Model.CalendarEvent;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.TimeZoneConverter;
import com.norlatra.utils.Log;

import java.util.TimeZone;

/**
 * Builds calendar event and reminder operations and queues them in a
 * {@link BatchOperation}. The caller applies the batch once all operations
 * have been added.
 */
public class CalendarOperations {

    private final BatchOperation mBatchOperation;

    private final Context mContext;

    private int mBackReference;

    private boolean mIsNewEvent;
    private long mEventId;

    private boolean mIsNewCalendar;

    /**
     * Values of the operation being built. They are cleared and reused for
     * each following operation.
     */
    public final ContentValues mValues = new ContentValues();

    private boolean mIsYieldAllowed = true;

    private boolean mIsSyncOperation;

    /**
     * Factory that delegates to the full insert constructor. creatorKeyID is accepted but not
     * passed on.
     */
    public static CalendarOperations createNewCalendarEvent(Context context,long Calendar_id,String eventsURI,boolean isSyncOperation,
                                                            BatchOperation batchOperation, String title, CalendarEvent.EventCategory category, CalendarEvent.EventPriority priority,
                                                            CalendarEvent.EventStatus eventStatus, boolean isShowAttendee, String location, String note, long dateStart,
                                                            long dateEnd, long reminderMinute, int eventTimeZoneID, String eventTimeZone, CalendarEvent.RecurrenceType recurrenceType,
                                                            long recurrenceWeeklyDaySettings, long recurrenceMonthlySettings, int recurrenceInterval, int recurrenceCount,
                                                            String recurrenceUntil, boolean isOwner, boolean isModifiable, boolean isOrganisationCalendar,
                                                            CalendarEvent.CalendarType calendarType, long serverId, long eventSubKeyID, long creatorKeyID, long revision,boolean allDay) {


        CalendarOperations co_event = new CalendarOperations(context,Calendar_id,eventsURI,isSyncOperation
                ,batchOperation,title,category,priority
                ,eventStatus,isShowAttendee,location,note
                ,dateStart,dateEnd,reminderMinute
                ,eventTimeZoneID,eventTimeZone,recurrenceType,
                recurrenceWeeklyDaySettings,recurrenceMonthlySettings,
                recurrenceInterval,recurrenceCount,recurrenceUntil,isOwner,
                isModifiable,isOrganisationCalendar,calendarType,
                serverId,eventSubKeyID,revision,allDay
        );

        return co_event;

    }


    /**
     * Queues an update of an existing event row, followed by a reminder reset. The event is
     * addressed by its client id, the calendar provider row id.
     */
    public void updateExistingEvent(Context context, long calendar_id, CalendarEvent event, String eventsURI) {

        Log.d("updateEvents", "updateExistingEvent ");

        // mValues is shared by all operations of this instance, so it is cleared before the update
        // values are put.
        mValues.clear();

                /* calendar the event belongs to */
                mValues.put(CalendarContract.Events.CALENDAR_ID, calendar_id);

                mValues.put(CalendarContract.Events._SYNC_ID, event.getServerId());

                mValues.put(CalendarContract.Events.GUESTS_CAN_SEE_GUESTS,event.isShowAttendee() ? 1 : 0);

                mValues.put(CalendarContract.Events.SYNC_DATA1,event.getEventSubKeyId());

                mValues.put(CalendarContract.Events.SYNC_DATA2,event.getRevision());

                mValues.put(CalendarContract.Events.SYNC_DATA3,event.getCalendarType().toString());

                mValues.put(CalendarContract.Events.SYNC_DATA4,event.getCategory().toString());

                mValues.put(CalendarContract.Events.SYNC_DATA5,event.getPriority().toString());

                mValues.put(CalendarContract.Events.SYNC_DATA6,event.getEventStatus().toString());

                mValues.put(CalendarContract.Events.SYNC_DATA7,event.getEventTimeZoneId());

                /* reminder minutes check*/
                if(event.getReminderMinute() > 0){
                    mValues.put(CalendarContract.Events.HAS_ALARM, true);
                }else{
                    mValues.put(CalendarContract.Events.HAS_ALARM, false);
                }

                mValues.put(CalendarContract.Events.TITLE, event.getTitle());

                mValues.put(CalendarContract.Events.EVENT_LOCATION, event.getLocation());

                mValues.put(CalendarContract.Events.DESCRIPTION, event.getNote());

                if(event.getDateStart() > 0){
                    mValues.put(CalendarContract.Events.DTSTART, event.getDateStart());
                }


                if(event.getDateEnd() > 0){
                    mValues.put(CalendarContract.Events.DTEND, event.getDateEnd());
                }

                // The zone always comes from the server zone id here; there is no explicit zone
                // name on this path.
                TimeZone calendarEventTimeZone = TimeZoneConverter.convertServerTimezone(TimeZoneConverter.ServerTimeZoneID.getByType(event.getEventTimeZoneId()));

                mValues.put(CalendarContract.Events.EVENT_TIMEZONE,calendarEventTimeZone.getID());


                mValues.put(CalendarContract.Events.IS_ORGANIZER, event.isOwner() ? 1 : 0);


                ContentProviderOperation.Builder builder =
                        newUpdateCpo(ContentUris.withAppendedId(
                                        CalendarContract.Events.CONTENT_URI, event.getClientId()), context.getString(R.string.account_type),eventsURI,
                                mIsSyncOperation, true)
                                .withValues(this.mValues);



                mBatchOperation.add(builder.build());

                // Existing reminders are always deleted first, and one is re-added only for a
                // positive minute value. The order matters: adding before deleting would remove
                // the new reminder too, since both match the same event id.
                deleteReminder(context,event.getClientId(),eventsURI);
                if(event.getReminderMinute() > 0){
                    addReminder(context,event.getClientId(),event.getReminderMinute(),eventsURI);
                }




    }





    public CalendarOperations(Context context, boolean isSyncOperation, BatchOperation batchOperation) {
        mIsSyncOperation = isSyncOperation;
        mContext = context;
        mBatchOperation = batchOperation;
    }

    /**
     * Creates a CalendarOperations that queues the insert of a new event.
     * @param context Context to use for accessing resources
     * @param Calendar_id The Calendar to which the calendar entry is to be added
     * @param eventsURI Account name used for the operation
     * @param isSyncOperation A sync adapter should set this to true; any other app
     *     should set this to false.
     * @param batchOperation The {@link BatchOperation} to use
     * @param title title of event
     * @param category category of event
     * @param priority priority of event
     * @param eventStatus status of event
     * @param isShowAttendee whether guests can see other guests
     * @param location location of event
     * @param note Notes related to event
     * @param dateStart event start date
     * @param dateEnd event end date
     * @param reminderMinute reminder before event to alert
     * @param eventTimeZoneID server timezone ID of event
     * @param eventTimeZone timezone of event; if empty, derived from eventTimeZoneID
     * @param recurrenceType type of recurrence
     * @param recurrenceWeeklyDaySettings week day recurrence settings
     * @param recurrenceMonthlySettings month recurrence settings
     * @param recurrenceInterval interval of event repeat
     * @param recurrenceCount event repeat count
     * @param recurrenceUntil end of recurrence
     * @param isOwner whether the user is the organizer of the event
     * @param isModifiable whether the event can be modified
     * @param isOrganisationCalendar whether the event belongs to an organisation calendar
     * @param calendarType Calendar type of event.
     * @param serverId server ID of event.
     * @param eventSubKeyID SUB_event key ID.
     * @param revision revision of event
     * @param allDay  is all day event or not
     */
    public CalendarOperations(Context context, long Calendar_id, String eventsURI,boolean isSyncOperation,
                              BatchOperation batchOperation,String title,
                              CalendarEvent.EventCategory category, CalendarEvent.EventPriority priority,
                              CalendarEvent.EventStatus eventStatus,boolean isShowAttendee,
                              String location, String note, long dateStart,
                              long dateEnd, long reminderMinute, int eventTimeZoneID,
                              String eventTimeZone, CalendarEvent.RecurrenceType recurrenceType, long recurrenceWeeklyDaySettings,
                              long recurrenceMonthlySettings, int recurrenceInterval, int recurrenceCount,
                              String recurrenceUntil, boolean isOwner, boolean isModifiable, boolean isOrganisationCalendar,
                              CalendarEvent.CalendarType calendarType, long serverId, long eventSubKeyID,long revision,boolean allDay) {

        this(context, isSyncOperation, batchOperation);
        // Records the index this insert will take in the batch, so later operations can refer back
        // to the new event row before its id exists.
        mBackReference = mBatchOperation.size();
        mIsNewEvent = true;

        /* calendar the event belongs to */
        mValues.put(CalendarContract.Events.CALENDAR_ID, Calendar_id);

        mValues.put(CalendarContract.Events._SYNC_ID,serverId);

        mValues.put(CalendarContract.Events.GUESTS_CAN_SEE_GUESTS,isShowAttendee ? 1 : 0);

        mValues.put(CalendarContract.Events.SYNC_DATA1,eventSubKeyID);

        mValues.put(CalendarContract.Events.SYNC_DATA2,revision);

        mValues.put(CalendarContract.Events.SYNC_DATA3,calendarType.toString());

        mValues.put(CalendarContract.Events.SYNC_DATA4,category.toString());

        mValues.put(CalendarContract.Events.SYNC_DATA5,priority.toString());

        mValues.put(CalendarContract.Events.SYNC_DATA6,eventStatus.toString());

        mValues.put(CalendarContract.Events.SYNC_DATA7,eventTimeZoneID);

        mValues.put(CalendarContract.Events.TITLE, title);

        mValues.put(CalendarContract.Events.EVENT_LOCATION, location);

        mValues.put(CalendarContract.Events.DESCRIPTION, note);

        // Only the insert path sets ALL_DAY; updateExistingEvent leaves the stored flag as it is.
        mValues.put(CalendarContract.Events.ALL_DAY, allDay);

        /* reminder minutes check*/
        if(reminderMinute > 0){
            mValues.put(CalendarContract.Events.HAS_ALARM, true);
        }else{
            mValues.put(CalendarContract.Events.HAS_ALARM, false);
        }

        // A start or end of zero or less is treated as unset and the column is left out rather
        // than written as the epoch.
        if(dateStart > 0){
            mValues.put(CalendarContract.Events.DTSTART, dateStart);
        }


        if(dateEnd > 0){
            mValues.put(CalendarContract.Events.DTEND, dateEnd);
        }

        // An explicit zone name wins; otherwise the server zone id is mapped to a TimeZone and its
        // id is stored.
        if (TextUtils.isEmpty(eventTimeZone)) {
            TimeZone calendarEventTimeZone = TimeZoneConverter.convertServerTimezone(TimeZoneConverter.ServerTimeZoneID.getByType(eventTimeZoneID));
            mValues.put(CalendarContract.Events.EVENT_TIMEZONE, calendarEventTimeZone.getID());
        } else {
            mValues.put(CalendarContract.Events.EVENT_TIMEZONE,eventTimeZone);
        }


        mValues.put(CalendarContract.Events.IS_ORGANIZER, isOwner ? 1 : 0);

        // Both flags are passed through so the account query parameters and the sync adapter
        // marker match the caller's mode.
        ContentProviderOperation.Builder builder =
                newInsertCpo(CalendarContract.Events.CONTENT_URI,context.getString(R.string.account_type),eventsURI,isSyncOperation,true)
                        .withValues(mValues);

        mBatchOperation.add(builder.build());

        if(reminderMinute > 0){
            ContentValues reminderValues = new ContentValues();
            reminderValues.put(CalendarContract.Reminders.MINUTES, reminderMinute);
            reminderValues.put(CalendarContract.Reminders.METHOD, 0);
            ContentProviderOperation.Builder reminderBuilder =
                    newInsertCpo(CalendarContract.Reminders.CONTENT_URI,context.getString(R.string.account_type),eventsURI,isSyncOperation,true)
                            .withValues(reminderValues)
                            .withValueBackReference(CalendarContract.Reminders.EVENT_ID, mBackReference);
            mBatchOperation.add(reminderBuilder.build());
        }

    }

    /**
     * Queues the insert of one reminder row for the given event id, using the default method value
     * 0. Clears mValues, so any values still being built are lost.
     */
    public void addReminder(Context context, long id, long minutes,String eventsURI) {
        mIsNewEvent = false;
        mValues.clear();
        mValues.put(CalendarContract.Reminders.EVENT_ID, id);
        mValues.put(CalendarContract.Reminders.MINUTES, minutes);
        mValues.put(CalendarContract.Reminders.METHOD, 0);
        ContentProviderOperation.Builder builder =
                newInsertCpo(CalendarContract.Reminders.CONTENT_URI, context.getString(R.string.account_type),eventsURI, mIsSyncOperation,true)
                        .withValues(mValues);
        mBatchOperation.add(builder.build());
    }

    /**
     * Queues deletion of every reminder whose EVENT_ID matches, via a selection rather than a row
     * uri.
     */
    public void deleteReminder(Context context, long eventId,String eventsURI){

        ContentProviderOperation.Builder builder = newDeleteCpo(CalendarContract.Reminders.CONTENT_URI,
                context.getString(R.string.account_type), eventsURI, mIsSyncOperation, true);

        builder.withSelection(CalendarContract.Reminders.EVENT_ID + " = ?", new String[]{Long.toString(eventId)});


        mBatchOperation.add(builder.build());

    }


    /**
     * Creates a CalendarOperations for an existing event
     * @param context Context to use for accessing resources
     * @param eventId ID of the existing event
     * @param isSyncOperation A sync adapter should set this to true; any other app
     *     should set this to false.
     * @param batchOperation The {@link BatchOperation} to use
     */
    public CalendarOperations(Context context, long eventId, boolean isSyncOperation, BatchOperation batchOperation) {
        this(context, isSyncOperation, batchOperation);
        mIsNewEvent = false;
        mEventId = eventId;
    }

    /**
     * Returns the content provider operation for inserting a row in the table
     * of the given uri
     * @param uri Correct Uri selected for operation
     * @param accountType Valid Account Type
     * @param eventsURI Account name
     * @param isSyncOperation Sync operation or not
     * @param yieldAllowed Yield is allowed or not
     * @return CPO builder
     */
    public static ContentProviderOperation.Builder newInsertCpo(Uri uri,
                                                                String accountType,
                                                                String eventsURI,
                                                                boolean isSyncOperation,
                                                                boolean yieldAllowed) {

        // ACCOUNT_TYPE and ACCOUNT_NAME are added because the calendar provider needs them when
        // the caller is a sync adapter.
        uri = uri.buildUpon()
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, eventsURI)
                .build();
        return ContentProviderOperation.newInsert(addCallerIsSyncAdapterParameter(uri, isSyncOperation)).withYieldAllowed(yieldAllowed);
    }



    /**
     * Returns the content provider operation for updating a row in the table
     * of the given uri.
     * @param uri uri selected for operation
     * @param accountType Valid Account Type
     * @param eventsURI Account name
     * @param isSyncOperation Sync operation or not
     * @param yieldAllowed Yield is allowed or not
     * @return CPO builder
     */
    public static ContentProviderOperation.Builder newUpdateCpo(Uri uri,
                                                                String accountType,
                                                                String eventsURI,
                                                                boolean isSyncOperation,
                                                                boolean yieldAllowed) {

        uri = uri.buildUpon()
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, eventsURI)
                .build();

        return ContentProviderOperation.newUpdate(addCallerIsSyncAdapterParameter(uri, isSyncOperation)).withYieldAllowed(yieldAllowed);
    }

    /**
     * Returns the content provider operation for deleting a row in the table
     * of the given uri.
     * @param uri Correct uri selected for operation
     * @param accountType Valid Account Type
     * @param eventsURI Account name
     * @param isSyncOperation Sync operation or not
     * @param yieldAllowed Yield is allowed or not
     * @return CPO builder
     */
    public static ContentProviderOperation.Builder newDeleteCpo(Uri uri, String accountType, String eventsURI,
                                                                boolean isSyncOperation,boolean yieldAllowed) {


        uri = uri.buildUpon()
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, eventsURI)
                .build();

        return ContentProviderOperation.newDelete(addCallerIsSyncAdapterParameter(uri, isSyncOperation)).withYieldAllowed(yieldAllowed);
    }

    /**
     * Marks the uri with CALLER_IS_SYNCADAPTER=true only for sync operations. The provider then
     * treats the change as coming from the sync adapter, for example not setting DIRTY on the row.
     */
    public static Uri addCallerIsSyncAdapterParameter(Uri uri, boolean isSyncOperation) {
        if (isSyncOperation) {
            return uri.buildUpon().appendQueryParameter(
                    CalendarContract.CALLER_IS_SYNCADAPTER, "true").build();
        }
        return uri;
    }

    /**
     * Queues an update that sets or clears DIRTY on the given row. It is always sent as a sync
     * adapter call, which the provider requires for writing DIRTY, and yield is not allowed at
     * this point in the batch.
     */
    public void updateDirtyFlag(boolean dirty, Uri entityUri,String accountType, String eventsURI) {
        mValues.clear();
        mValues.put(CalendarContract.Events.DIRTY, (dirty ? 1 : 0));
        ContentProviderOperation.Builder builder = newUpdateCpo(entityUri,accountType,eventsURI, true, false).withValues(mValues);
        mBatchOperation.add(builder.build());
    }


}
