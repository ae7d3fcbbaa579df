/*
 * Holds one calendar item's fields on top of the sync state in BaseSyncEntity. It converts the
 * item to and from two wire forms: a JSONObject built by toJSONObject and read by
 * valueOf(JSONObject), and the ReqItem/ResItem models used by toItem and valueOf(ResItem, long).
 * Start and end times are kept as epoch milliseconds and sent as seconds, so writers divide by
 * 1000 and readers multiply by 1000. When a device timezone id is set, the writers may map it onto
 * a server timezone id through TimeZoneConverter. The nested enums turn integer codes into
 * constants and back, and equality rests on eventSubKeyId alone.
 */
package com.norlatra.Model;

import android.text.TextUtils;

import com.norlatra.ToolsAndConstants.StringHelper;
import com.norlatra.ToolsAndConstants.TimeZoneConverter;
import com.norlatra.retrofitHelper.netModel.calendarModel.ReqCnt;
import com.norlatra.retrofitHelper.netModel.calendarModel.ReqItem;
import com.norlatra.retrofitHelper.netModel.calendarModel.ResCnt;
import com.norlatra.retrofitHelper.netModel.calendarModel.ResItem;
import com.norlatra.utils.Log;

import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A base calendar event entity that can be NRS synced.
 */
public final class CalendarEvent extends BaseSyncEntity {
    /**
     * Log tag for the JSON payload written by toJSONObject and for the parse failure message in
     * valueOf(JSONObject).
     */
    private static final String TAG = "CalendarEvent";
    //region Members
    private long                eventSubKeyId       = -1;

    /**
     * Unknown, with code -1, is the default until a constructor sets it. toJSONObject writes its
     * code as the cnt type, so a null here makes toJSONObject throw.
     */
    private CalendarType        calendarType        = CalendarType.Unknown;
    /**
     * An empty title is never sent: both writers replace it with "(No title)". The JSON reader
     * falls back to the same text when ttl is missing.
     */
    private String              title               = "";
    /**
     * The None constants, with code 0, mean unset. toJSONObject leaves out ctg, pr and st for
     * them, and each getByType returns None for any code it does not map.
     */
    private EventCategory       category            = EventCategory.None;
    private EventPriority       priority            = EventPriority.None;
    private EventStatus         eventStatus         = EventStatus.None;
    /**
     * Only toJSONObject sends this, as sh_att. valueOf(ResItem, long) always passes false and
     * toItem ignores it.
     */
    private boolean             showAttendee        = false;
    private String              location            = "";
    private String              note                = "";
    /**
     * Start and end are epoch milliseconds, with -1 meaning unset. Writers send them only when
     * positive, as whole seconds; for example 1700000000500 becomes 1700000000.
     */
    private long                dateStart           = -1;
    private long                dateEnd             = -1;
    /**
     * -1 means no reminder. Writers send rmd_min for any value of 0 or more, so 0 goes out while
     * -1 does not.
     */
    private long                reminderMinute      = -1;
    /**
     * Server timezone code. In toJSONObject it is resolved through
     * TimeZoneConverter.ServerTimeZoneID.getByType, and it is sent as id_tz unchanged when no
     * device zone is set.
     */
    private int             eventTimeZoneId     = -1;
    /**
     * A java.util.TimeZone id from the device, or null. When set, both writers consult it to
     * choose id_tz, and toJSONObject also sends it as device_id_tz.
     */
    private String              deviceEventTimeZoneId  = null;
    /**
     * NoRecurrence suppresses every recurrence key in toJSONObject and stops valueOf(JSONObject)
     * from reading them. For single events the fields below therefore stay -1 or empty.
     */
    private RecurrenceType      recurrenceType      = RecurrenceType.NoRecurrence;
    /**
     * Unlike dateStart, these bounds are written and read as stored, without any seconds
     * conversion.
     */
    private long                recurrenceStart     = -1;
    private long                recurrenceEnd       = -1;
    private int                 recurrenceNumber    = -1;
    private int                 recurrenceMonth     = -1;
    /**
     * No constructor or conversion here reads or writes this field. Only its getter and setter
     * touch it, so otherwise it stays null.
     */
    private String              recurrenceRule      = null;
    private String              recurrenceDay       = "";
    /**
     * Defaults to true, but valueOf(JSONObject) yields false when a cnt object lacks the owner
     * key, because optBoolean falls back to false.
     */
    private boolean             isOwner             = true;
    /**
     * toItem narrows this to int for rcal_id. valueOf(ResItem, long) stores the sum of the
     * response's rcal id and its second argument.
     */
    private long                eventCalendarId     = 0;
    /**
     * Only the item form carries this flag. toJSONObject omits it and valueOf(JSONObject) always
     * passes false.
     */
    private boolean             isAllDay            = false;

    //endregion



    /**
     * List and Parsing Constructor.
     * @param title calendar event title
     * @param category calendar event category
     * @param priority calendar event priority
     * @param eventStatus calendar event status
     * @param showAttendee calendar event showAttendee flag
     * @param location calendar event location
     * @param note calendar event note
     * @param dateStart calendar event start UTC millis
     * @param dateEnd calendar event end UTC millis
     * @param reminderMinute calendar event reminder minutes
     * @param eventTimeZoneId calendar event timezone id
     * @param recurrenceType calendar event recurrence type
     * @param recurrenceStart calendar event recurrence start UTC millis
     * @param recurrenceEnd calendar event recurrence end UTC millis
     * @param recurrenceNumber calendar event recurrence number
     * @param recurrenceDay calendar event recurrence day(s)
     * @param isOwner calendar event isOwner flag
     * @param isDeleted calendar event deleted flag
     * @param isDirty calendar event dirty flag
     * @param calendarType calendar event calendar  type
     * @param serverId calendar event server id
     * @param eventSubKeyId calendar event event subkey id
     * @param clientId calendar event client id
     * @param revision calendar event revision
     */
    public CalendarEvent(
            String  title,
            EventCategory category,
            EventPriority priority,
            EventStatus  eventStatus,
            boolean showAttendee,
            String location,
            String  note,
            long dateStart,
            long dateEnd,
            long  reminderMinute,
            int    eventTimeZoneId,
            String  deviceEventTimeZoneId,
            RecurrenceType recurrenceType,
            long  recurrenceStart,
            long  recurrenceEnd,
            int  recurrenceNumber,
            int   recurrenceMonth,
            String  recurrenceDay,
            boolean isOwner,
            boolean isDeleted,
            boolean isDirty,
            CalendarType calendarType,
            long serverId,
            long eventSubKeyId,
            long clientId,
            long revision,
            long eventCalendarId,
            boolean isAllDay)
    {
        // Deleted, dirty, server id, client id and revision go to BaseSyncEntity. Every other
        // argument is stored as given, with no null or range check, so callers must pass non-null
        // enums for toJSONObject to succeed.
        super(isDeleted, isDirty, serverId, clientId, revision);

        this.calendarType = calendarType;

        this.title          = title;
        this.category       = category;
        this.priority       = priority;
        this.eventStatus     = eventStatus;
        this.showAttendee   = showAttendee;
        this.location       = location;
        this.note           = note;
        this.dateStart      = dateStart;
        this.dateEnd        = dateEnd;
        this.reminderMinute = reminderMinute;
        this.eventTimeZoneId    = eventTimeZoneId;
        this.deviceEventTimeZoneId = deviceEventTimeZoneId;
        this.recurrenceType = recurrenceType;
        this.recurrenceStart = recurrenceStart;
        this.recurrenceEnd = recurrenceEnd;
        this.recurrenceNumber = recurrenceNumber;
        this.recurrenceMonth = recurrenceMonth;
        this.recurrenceDay  = recurrenceDay;
        this.isOwner = isOwner;
        this.eventSubKeyId = eventSubKeyId;
        this.eventCalendarId = eventCalendarId;
        this.isAllDay = isAllDay;

    }

    /**
     * Simple delete calendarEvent constructor
     * @param serverId Server Id for the event to be deleted
     * @param clientId Client ID for the event to be deleted
     * @param eventSubKeyId Event Subkey ID for the event to be deleted
     * @param revision current event revision
     */
    public CalendarEvent(
            long serverId,
            long clientId,
            long eventSubKeyId,
            long revision){
        // Marks the event both deleted and dirty. The content fields keep their field defaults,
        // which is enough because toJSONObject drops cnt for deleted events.
        super(true, true, serverId, clientId, revision);
        this.eventSubKeyId = eventSubKeyId;
    }

    // region Getters
    public long getEventSubKeyId() {
        return eventSubKeyId;
    }

    public void setEventSubKeyId(long eventSubKeyId) {
        this.eventSubKeyId = eventSubKeyId;
    }

    public CalendarType getCalendarType() {
        return calendarType;
    }

    public void setCalendarType(CalendarType calendarType) {
        this.calendarType = calendarType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public EventCategory getCategory() {
        return category;
    }

    public void setCategory(EventCategory category) {
        this.category = category;
    }

    public EventPriority getPriority() {
        return priority;
    }

    public void setPriority(EventPriority priority) {
        this.priority = priority;
    }

    public EventStatus getEventStatus() {
        return eventStatus;
    }

    public void setEventStatus(EventStatus eventStatus) {
        this.eventStatus = eventStatus;
    }

    public boolean isShowAttendee() {
        return showAttendee;
    }

    public void setShowAttendee(boolean showAttendee) {
        this.showAttendee = showAttendee;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public long getDateStart() {
        return dateStart;
    }

    public void setDateStart(long dateStart) {
        this.dateStart = dateStart;
    }

    public long getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(long dateEnd) {
        this.dateEnd = dateEnd;
    }

    public long getReminderMinute() {
        return reminderMinute;
    }

    public void setReminderMinute(long reminderMinute) {
        this.reminderMinute = reminderMinute;
    }

    /**
     * Returns the server timezone code, not the device zone id, which getDeviceEventTimeZoneId
     * returns.
     */
    public int  getEventTimeZoneId() {
        return eventTimeZoneId;
    }

    public void setEventTimeZoneId(int eventTimeZoneId) {
        this.eventTimeZoneId = eventTimeZoneId;
    }

    public RecurrenceType getRecurrenceType() {
        return recurrenceType;
    }

    public void setRecurrenceType(RecurrenceType recurrenceType) {
        this.recurrenceType = recurrenceType;
    }

    public long getRecurrenceStart() {
        return recurrenceStart;
    }

    public void setRecurrenceStart(long recurrenceStart) {
        this.recurrenceStart = recurrenceStart;
    }

    public long getRecurrenceEnd() {
        return recurrenceEnd;
    }

    public void setRecurrenceEnd(long recurrenceEnd) {
        this.recurrenceEnd = recurrenceEnd;
    }

    public int getRecurrenceNumber() {
        return recurrenceNumber;
    }

    public void setRecurrenceNumber(int recurrenceNumber) {
        this.recurrenceNumber = recurrenceNumber;
    }

    public int getRecurrenceMonth() {
        return recurrenceMonth;
    }

    public void setRecurrenceMonth(int recurrenceMonth) {
        this.recurrenceMonth = recurrenceMonth;
    }

    public String getRecurrenceDay() {
        return recurrenceDay;
    }

    public void setRecurrenceDay(String recurrenceDay) {
        this.recurrenceDay = recurrenceDay;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public void setOwner(boolean owner) {
        isOwner = owner;
    }

    public String getRecurrenceRule() {
        return recurrenceRule;
    }

    public void setRecurrenceRule(String recurrenceRule) {
        this.recurrenceRule = recurrenceRule;
    }

    public String getDeviceEventTimeZoneId() {
        return deviceEventTimeZoneId;
    }

    public void setDeviceEventTimeZoneId(String deviceEventTimeZoneId) {
        this.deviceEventTimeZoneId = deviceEventTimeZoneId;
    }

    public long getEventCalendarId() {
        return eventCalendarId;
    }

    public void setEventCalendarId(long eventCalendarId) {
        this.eventCalendarId = eventCalendarId;
    }
    /**
     * Returns the all-day flag, which only toItem sends.
     */
    public boolean getIsAllDay() {
        return isAllDay;
    }

    public void setAllDay(boolean allDay) {
        isAllDay = allDay;
    }

    //endregion Getters


    //region Protocol Conversion

    /**
     * Create a new JSONObject for this CalendarEvent.  This handles the specifics of the m2w sync protocol
     * @return a new JSONObject instance for this CalendarEvent
     */
    public JSONObject toJSONObject(){
        // json receives the base sync keys. content collects the event fields and is nested under
        // cnt only for events that are not deleted.
        JSONObject json     = new JSONObject();
        JSONObject content  = new JSONObject();

        // Any exception in this block, for example from a null enum field, reaches the caller as
        // IllegalStateException, so no partial JSON is ever returned.
        try{
            // NRS event type
            content.put("type", calendarType.toString());

            // Title MUST have data
            content.put("ttl", ((TextUtils.isEmpty(title)) ? "(No title)" : title));

            // For example, category Meeting writes ctg as the string "15" through its toString
            // override.
            if(category != EventCategory.None) content.put("ctg",  category.toString());
            if(priority != EventPriority.None) content.put("pr",    priority);
            if(eventStatus != EventStatus.None) content.put("st",     eventStatus);

            // Optional flag
            content.put("sh_att",   showAttendee);

            // Optional string.
            content.put("loc",      ((TextUtils.isEmpty(location)) ? "" : location));

            // Optional string.
            content.put("note",     ((TextUtils.isEmpty(note)) ? "" : note));

            // Optional epoch seconds
            if(dateStart   > 0)              content.put("sh_bts",   (dateStart / 1000));

            // Optional epoch seconds
            if(dateEnd     > 0)              content.put("sh_ets",   (dateEnd / 1000));

            // Optional reminder minutes
            if(reminderMinute > -1)          content.put("rmd_min", reminderMinute);

            // If the device timezone offset equals the server timezone offset, send the server
            // timezone id; otherwise send the server timezone matching the device offset.
            // The device timezone id is sent in both cases.
            if(deviceEventTimeZoneId != null)
            {
                Log.d("devcppTimeZone","deviceEventTimeZoneId -> "+deviceEventTimeZoneId);
                // TimeZone.getTimeZone returns GMT for an id it does not recognise, so an unknown
                // device id is compared as GMT rather than failing.
                TimeZone devTimeZone = TimeZone.getTimeZone(deviceEventTimeZoneId);
                // Turns the stored server code into a GMT id so that both zones can be compared as
                // java.util.TimeZone objects.
                String serverGmtId= TimeZoneConverter.ServerTimeZoneID
                        .getByType(eventTimeZoneId).getGmtId();
                TimeZone serverTimeZone = TimeZone.getTimeZone(serverGmtId);

                // Offsets are compared at dateStart, in milliseconds, and include daylight saving.
                // A device zone at +3600000 and a server zone at +3600000 on that date keep
                // eventTimeZoneId even when their ids differ.
                if(devTimeZone.getOffset(dateStart) == serverTimeZone.getOffset(dateStart)) {
                    content.put("id_tz", eventTimeZoneId);
                }
                else{
                    // The offset string is built from the device zone's offset and daylight state
                    // at dateStart, then looked up among the server zones by that GMT id.
                    Date rec_stDate = new Date(dateStart);
                    // check the daylight
                    String devceId_tz =StringHelper.createGmtOffsetString(true,
                            true,
                            devTimeZone.getOffset(dateStart),
                            devTimeZone.inDaylightTime(rec_stDate));
                    // getByGMT_ID is dereferenced directly, so an offset with no matching server
                    // zone throws here; toJSONObject's catch then rethrows it to the caller.
                    String timezoneId = TimeZoneConverter
                            .ServerTimeZoneID
                            .getByGMT_ID(devceId_tz).toString();
                    Log.d("devcppTimeZone","deviceEventTimeZoneId -> "+devceId_tz);
                    // In this branch id_tz is written as a string, while the other two branches
                    // write the int code.
                    content.put("id_tz", timezoneId);
                }
                content.put("device_id_tz", deviceEventTimeZoneId);
            }
            else {
                // Without a device zone the stored server code goes out unchanged, even when it is
                // still -1.
                content.put("id_tz", eventTimeZoneId);
            }

            // Recurrence keys are sent only for recurring events, and each numeric one only when
            // positive, so -1 placeholders are never sent. day is always present, as an empty
            // string when unset.
            if(recurrenceType != RecurrenceType.NoRecurrence) {
                // Optional but required for a recurring event
                content.put("rcr_type",     recurrenceType);
                if(recurrenceStart > 0) {
                    content.put("rcr_bts",  recurrenceStart);
                }
                if(recurrenceEnd > 0) {
                    content.put("rcr_ets",  recurrenceEnd);
                }
                if(recurrenceNumber > 0) {
                    content.put("num", recurrenceNumber);
                }

                if(recurrenceMonth > 0) {
                    content.put("mon", recurrenceMonth);
                }

                content.put("day", ((!TextUtils.isEmpty(recurrenceDay)) ? recurrenceDay : ""));
            }

            // Optional. Default isOwner is true.
            content.put("owner",    isOwner);

            // Base sync item fields
            if (getServerId() > 0) json.put("id", getServerId());
            // Identifiers and revision are written only when positive, so the -1 placeholders for
            // unresolved ids are left out rather than sent.
            if (getClientId() > 0) json.put("id_cl", getClientId());

            if (eventSubKeyId > 0) json.put("id_2", eventSubKeyId);


            if (getRevision() > 0) json.put("rev", getRevision());

            // The sync type goes under the top-level type key, separate from the calendar type
            // written inside cnt.
            if (getSyncEventType() != SyncEventType.Unknown) json.put("type", getSyncEventType().toString());
            // is_deleted and is_dirty appear only when true; a missing key means false.
            if (isDeleted()) json.put("is_deleted", isDeleted());
            if (isDirty()) json.put("is_dirty", isDirty());

            // Deleted events carry only identifiers and flags. Their content is built above but
            // dropped here.
            if(!isDeleted())
                json.put("cnt", content);
        }
        catch (Exception e){
            e.printStackTrace();
            throw new IllegalStateException("Unable to build calendar event JSON", e);
        }

        Log.i(TAG, "toJSONObject()\n" + json.toString());
        return json;
    }

    /**
     * Builds the request model. Unlike toJSONObject, it sets the calendar id and the all-day flag.
     * It sets no category, priority, status, attendee, recurrence, owner or device zone field.
     */
    public ReqItem toItem(){
        ReqItem item  = new ReqItem();
        ReqCnt content  = new ReqCnt();

        item.setType("1");
        // Calendar type
        content.setType(calendarType.type);

        // Narrowing cast: ids above Integer.MAX_VALUE wrap, for example 2147483648 becomes
        // -2147483648.
        content.setRcalId((int) eventCalendarId);
        // Title MUST have data
        content.setTtl(((TextUtils.isEmpty(title)) ? "(No title)" : title));


        // Optional string.
        content.setLoc(((TextUtils.isEmpty(location)) ? "" : location));

        // Optional string.
        content.setNote(((TextUtils.isEmpty(note)) ? "" : note));

        // Optional epoch seconds
        if(dateStart   > 0)              content.setShBts(dateStart / 1000);

        // Optional epoch seconds
        if(dateEnd     > 0)              content.setShEts(dateEnd / 1000);

        // Optional reminder minutes
        if(reminderMinute > -1)          content.setRmdMin(reminderMinute);

        // Unlike toJSONObject, this branch never compares offsets: any device zone is converted
        // through its GMT offset string. There is no catch in this method, so a failed lookup
        // propagates straight out of toItem.
        if(deviceEventTimeZoneId != null)
        {
            TimeZone devTimeZone = TimeZone.getTimeZone(deviceEventTimeZoneId);
            Date rec_stDate = new Date(dateStart);
            // check the daylight
            String devceId_tz =StringHelper.createGmtOffsetString(true,
                    true,
                    devTimeZone.getOffset(dateStart),
                    devTimeZone.inDaylightTime(rec_stDate));
            String timezoneId = TimeZoneConverter
                    .ServerTimeZoneID
                    .getByGMT_ID(devceId_tz).toString();
            content.setIdTz(timezoneId);
        }
        else {
            // The server code is sent as text; for example 5 becomes "5".
            content.setIdTz(String.valueOf(eventTimeZoneId));
        }

        content.setAllDay(isAllDay);

        // As in toJSONObject, only positive ids and revision are copied onto the item.
        if (this.getServerId() > 0)
            item.setId(this.getServerId());
        if (this.getClientId() > 0)
            item.setIdcl(this.getClientId());

        if (eventSubKeyId > 0)
            item.setId2(eventSubKeyId);

        if (this.getRevision() > 0)
            item.setRev(this.getRevision());

        // The sync type is written as its string on the item. The item's string replaces the "1"
        // default.
        if (this.getSyncEventType() != SyncEventType.Unknown) item.setType(this.getSyncEventType().toString());

        item.setCnt(content);
        return item;
    }
    /**
     * Factory method used to create a new CalendarEvent instance from the
     * provided JSON protocol object.  A null value is returned if the JSON
     * object fails to parse correctly.
     * @param json A JSON object in the QEP delevered form of a CalendarEvent
     * @return A new CalendarEvent instance with the parsed fields or null
     */
    public static CalendarEvent valueOf(final JSONObject json) {
        CalendarEvent calendarEvent = null;
        // Any exception in this block is caught at the end and yields a null result. That includes
        // the JSONException thrown below for a missing id and a failure from getLong on a
        // non-numeric value.
        try {

        // Required fields
        long serverId   = !json.isNull("id")     ? json.getLong("id")    : -1;     // Unresolved ServerID=-1
        // id_2 is never checked, so an event can parse with subkey -1. All such events compare
        // equal to one another.
        long eventSubKeyId   = !json.isNull("id_2")     ? json.getLong("id_2")    : -1;     // Unresolved SubKeyID=-1

        // Only the server id is enforced; zero or a negative value counts as missing, just like an
        // absent key.
        if (serverId <= 0) throw new JSONException("JSON CalendarEvent missing required 'id' fields");

        // Optional fields
        long clientId   = !json.isNull("id_cl") ? json.getLong("id_cl")     : -1;     // Unresolved ClientID=-1
        long revision   = !json.isNull("rev")   ? json.getLong("rev")       : -1;     // Unresolved Revision=-1
        // A missing type key passes -1 to SyncEventType.getByType.
        SyncEventType syncEventType = SyncEventType.getByType(!json.isNull("type") ? json.getInt("type") : -1);
        // The deleted flag comes from the sync type, not from an is_deleted key, which this reader
        // never looks at.
        boolean isDeleted = syncEventType == SyncEventType.Delete;
        // is_dirty is false when the key is absent or null.
        boolean isDirty     = !json.isNull("is_dirty")  &&  json.getBoolean("is_dirty");

        // optJSONObject returns null when cnt is absent or not an object, which leaves every
        // content field at the defaults below.
        JSONObject content = json.optJSONObject("cnt");

        // Setup default values
        CalendarType     calendarType       = CalendarType.Unknown;
        String  title               = "";
        EventCategory    category            = EventCategory.None;
        EventPriority priority            = EventPriority.None;
        EventStatus  eventStatus     = EventStatus.None;
        boolean         showAttendee        = false;
        String  location            = "";
        String  note                = "";

        long    dateStart           = -1;
        long    dateEnd             = -1;
        // Without cnt the reminder stays 0, but with cnt and no rmd_min it becomes -1. The first
        // case re-serialises rmd_min and the second does not.
        long    reminderMinute      = 0;
        int     eventTimeZoneId     = -1;
        String  deviceEventTimeZoneId = null;

        RecurrenceType recurrenceType = RecurrenceType.NoRecurrence;
        long    recurrenceStart     = -1;
        long    recurrenceEnd       = -1;
        int     recurrenceNumber    = -1;
        int     recurrenceMonth     = -1;
        String  recurrenceDay       = "";
        boolean         isOwner             = true;
        long eventCalendarId        = 0;


        if (content != null){
            calendarType = CalendarType.getByType(!content.isNull("type") ? content.getInt("type") : -1);
            // The fallback applies only when ttl is absent; a present empty string is kept.
            title           = content.optString ("ttl", "(No title)");
            // Missing ctg, pr and st go through code 0 and map to the None constants.
            category        = EventCategory.getByType(       !content.isNull("ctg")?         content.getInt("ctg")  : 0);
            priority        = EventPriority.getByType(       !content.isNull("pr")?          content.getInt("pr")   : 0);
            eventStatus     = EventStatus.getByType(   !content.isNull("st")?          content.getInt("st")   : 0);
            showAttendee    = content.optBoolean("sh_att");
            location        = content.optString("loc",      "");
            note            = content.optString("note",     "");
            // Times arrive as epoch seconds and stay in seconds here; the constructor call below
            // multiplies them by 1000.
            dateStart       = content.optLong("sh_bts",    -1);
            dateEnd         = content.optLong("sh_ets",    -1);
            reminderMinute  = content.optLong("rmd_min",   -1);

            eventTimeZoneId = content.optInt("id_tz", -1);

            // A missing device_id_tz stays null, so re-serialising sends id_tz straight from
            // eventTimeZoneId.
            deviceEventTimeZoneId = content.optString("device_id_tz", null);

            recurrenceType = RecurrenceType.getByType(!content.isNull("rcr_type") ? content.getInt("rcr_type") : 0);
            // When rcal_id is absent the id becomes -1, not the field default 0. toJSONObject
            // itself never writes this key.
            eventCalendarId = content.optInt("rcal_id", -1);

            // Recurrence details are read only for recurring types, matching the writer, so stray
            // recurrence keys on a single event are ignored.
            if(recurrenceType != RecurrenceType.NoRecurrence) {
                recurrenceStart     = content.optLong("rcr_bts",   -1);
                recurrenceEnd       = content.optLong("rcr_ets",   -1);
                recurrenceNumber    = content.optInt("num",       -1);
                recurrenceMonth     = content.optInt("mon",       -1);
                recurrenceDay       = content.optString ("day",       "");
            }
            isOwner = content.optBoolean("owner");
        }


        // dateStart * 1000 turns -1 into -1000 when sh_bts was absent. That value is still not
        // positive, so toJSONObject keeps omitting it. All-day is always false on this path.
        calendarEvent = new CalendarEvent(title,
                category,
                priority,
                eventStatus,
                showAttendee,
                location,
                note,
                dateStart * 1000,
                dateEnd * 1000,
                reminderMinute,
                eventTimeZoneId,
                deviceEventTimeZoneId,
                recurrenceType,
                recurrenceStart,
                recurrenceEnd,
                recurrenceNumber,
                recurrenceMonth,
                recurrenceDay,
                isOwner,
                isDeleted,
                isDirty,
                calendarType,
                serverId,
                eventSubKeyId,
                clientId,
                revision,
                eventCalendarId,
                false);


            // The constructor takes only the derived deleted flag, so the full sync type is set
            // afterwards for toJSONObject and toItem to write back.
            calendarEvent.setSyncEventType(syncEventType);
        }
        catch( Exception e ){
            calendarEvent = null;
            Log.i(TAG, "Error parsing JSON calendar event object"  +e.toString() );

        }
        return calendarEvent;
    }

    /**
     * Has no try block, so a null json argument or a throwing getter propagates to the caller.
     * Only calendar type, calendar id, title, times, server timezone code, note, location,
     * reminder and all-day come from the content. Recurrence, category, priority and status keep
     * their no-value defaults, and owner is always true.
     */
    public static CalendarEvent valueOf(final ResItem json,final long eventCalendarId) {
        // Required fields
        long serverId   =  json.getId();
        long eventSubKeyId   = json.getId2();
        long clientId   =  json.getIdCl();
        long revision   = json.getRev() ;
        ResCnt content     =json.getCnt() ;

        // Setup default values
        CalendarType     calendarType       = CalendarType.Unknown;
        String  title               = "";
        EventCategory    category            = EventCategory.None;
        EventPriority priority            = EventPriority.None;
        EventStatus  eventStatus     = EventStatus.None;
        String  location            = "";
        String  note                = "";

        long    dateStart           = -1;
        long    dateEnd             = -1;
        long    reminderMinute      = 0;
        int     eventTimeZoneId     = -1;

        RecurrenceType recurrenceType = RecurrenceType.NoRecurrence;
        long eventCalendar        = -1;
        boolean isAllDay = false;
         int eventType = json.getType();
        Log.d("eventType","eventType"+eventType);
        if (content != null){
            calendarType = CalendarType.getByType(content.getType());
            // The stored calendar id is the response's rcal id plus the caller's eventCalendarId;
            // for example 3 and 100 give 103. Without content it stays -1.
            eventCalendar   = content.getRcalId()+eventCalendarId;
            title           = content.getTtl();
            dateStart       = content.getShBts();
            dateEnd         =  content.getShEts();

            // Cast to int to fit eventTimeZoneId.
            eventTimeZoneId =  (int)content.getIdTz();
            note = content.getNote();
            location = content.getLocation();
            reminderMinute  = content.getRmdMin();
            isAllDay = content.isAllDay();
        }

        // The item's numeric type picks the sync type, which in turn sets the deleted flag passed
        // below. Dirty is always false on this path.
        SyncEventType syncEventType = SyncEventType.getByType(eventType);

        // No device zone id is passed, so events built here always serialise id_tz from
        // eventTimeZoneId. Times are scaled to milliseconds, so a missing start becomes -1000.
        CalendarEvent calendarEvent = new CalendarEvent(title,
                category,
                priority,
                eventStatus,
                false,
                location,
                note,
                dateStart * 1000,
                dateEnd * 1000,
                reminderMinute,
                eventTimeZoneId,
                null,
                recurrenceType,
                -1,
                -1,
                -1,
                -1,
                "",
                true,
                syncEventType == SyncEventType.Delete,
                false,
                calendarType,
                serverId,
                eventSubKeyId,
                clientId,
                revision,
                eventCalendar,
                isAllDay);


        calendarEvent.setSyncEventType(syncEventType);
        return calendarEvent;
    }

    /**
     * The parameters come client first, but the delete constructor takes the server id first. The
     * call reorders them, so swapping its arguments would swap the ids.
     */
    public  static  CalendarEvent createDeletedCalendarEvent(final long clientId,
                                                             final long serverId,
                                                             final long eventSubKeyId,
                                                             final long revision){
        return  new CalendarEvent(serverId,
                clientId,
                eventSubKeyId,
                revision);

    }
    //endregion Protocol Conversion


    //region overridden Object methods

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;


        if (o == null || getClass() != o.getClass()) return false;


        CalendarEvent that = (CalendarEvent) o;

        // Only eventSubKeyId is compared. Events with the same subkey but different titles or
        // times are equal, and all events still at the default -1 are equal to each other.
        return eventSubKeyId == that.eventSubKeyId;
    }


    /**
     * Hashes the same single field that equals compares, which keeps the two consistent in
     * hash-based collections.
     */
    @Override
    public int hashCode() { return Objects.hash(eventSubKeyId); }

    /**
     *  Event Category: ctg
     */
    public enum EventCategory {
        None(0), // If ctg is not set then the event is in no category.
        Business(1),
        Personal(2),
        Family(3),
        School(4),
        Anniversary(5),
        Birthday(6),
        Class(7),
        Concert(8),
        Date(9),
        Financial(10),
        Game(11),
        Graduation(12),
        Holiday(13),
        Meal(14),
        Meeting(15),
        Movie(16),
        Party(17),
        PhoneCall(18),
        Reunion(19),
        TVShow(20),
        Travel(21),
        Vacation(22),
        Bereavement(23),
        CompTime(24),
        ProfDevelopment(25),
        Other(26);

        /**
         * Wire code for the constant. toString returns it as text, for example Meeting gives "15",
         * and getByType maps the number back.
         */
        private final int type;

        EventCategory(int type) {
            this.type = type;
        }

        /**
         * Reverse lookup by switch. 0 and any code outside 1 to 26 give None, so an unknown
         * category is read as no category.
         */
        public static EventCategory getByType(int type) {
            switch (type) {
                case 1:
                    return EventCategory.Business;
                case 2:
                    return EventCategory.Personal;
                case 3:
                    return EventCategory.Family;
                case 4:
                    return EventCategory.School;
                case 5:
                    return EventCategory.Anniversary;
                case 6:
                    return EventCategory.Birthday;
                case 7:
                    return EventCategory.Class;
                case 8:
                    return EventCategory.Concert;
                case 9:
                    return EventCategory.Date;
                case 10:
                    return EventCategory.Financial;
                case 11:
                    return EventCategory.Game;
                case 12:
                    return EventCategory.Graduation;
                case 13:
                    return EventCategory.Holiday;
                case 14:
                    return EventCategory.Meal;
                case 15:
                    return EventCategory.Meeting;
                case 16:
                    return EventCategory.Movie;
                case 17:
                    return EventCategory.Party;
                case 18:
                    return EventCategory.PhoneCall;
                case 19:
                    return EventCategory.Reunion;
                case 20:
                    return EventCategory.TVShow;
                case 21:
                    return EventCategory.Travel;
                case 22:
                    return EventCategory.Vacation;
                case 23:
                    return EventCategory.Bereavement;
                case 24:
                    return EventCategory.CompTime;
                case 25:
                    return EventCategory.ProfDevelopment;
                case 26:
                    return EventCategory.Other;
                default:
                    return EventCategory.None;
            }
        }

        /**
         * Returns the numeric code instead of the constant name, so toJSONObject writes "26" for
         * Other rather than "Other".
         */
        @Override
        public String toString() {
            return Integer.toString(type);
        }
    }

    /**
     * Event Priority: pr
     */
    public enum EventPriority {
        None(0), // Not set
        Low(1),
        Normal(2),
        High(3);

        /**
         * getByType and toString round-trip codes 0 to 3; any other code reads as None.
         */
        private final int type;

        EventPriority(int type) {
            this.type = type;
        }

        public static EventPriority getByType(int type) {
            switch (type) {
                case 1:
                    return EventPriority.Low;
                case 2:
                    return EventPriority.Normal;
                case 3:
                    return EventPriority.High;
                default:
                    return EventPriority.None;
            }
        }

        @Override
        public String toString() {
            return Integer.toString(type);
        }
    }
    /**
     * Event Status: st
     */
    public enum EventStatus {
        None(0), // Not set
        NotStarted(1),
        InProgress(2),
        Complete(3),
        WaitingOnSomeoneElse(4),
        Deferred(5);

        /**
         * Codes 1 to 5 map to their constants; 0 and every other code give None, which
         * toJSONObject then omits.
         */
        private final int type;

        EventStatus(int type) {
            this.type = type;
        }

        public static EventStatus getByType(int type) {
            switch (type) {
                case 1:
                    return EventStatus.NotStarted;
                case 2:
                    return EventStatus.InProgress;
                case 3:
                    return EventStatus.Complete;
                case 4:
                    return EventStatus.WaitingOnSomeoneElse;
                case 5:
                    return EventStatus.Deferred;
                default:
                    return EventStatus.None;
            }
        }

        @Override
        public String toString() {
            return Integer.toString(type);
        }
    }
    /**
     * Calendar Recurrence Type: rcr_type
     */
    public enum RecurrenceType {
        NoRecurrence(0),
        Daily(1),
        Weekly(2),
        Monthly(3),
        Monthly2(4),
        Yearly(5);

        private final int type;

        RecurrenceType(int type) {
            this.type = type;
        }

        /**
         * Monthly and Monthly2 are separate codes, 3 and 4. Any code outside 0 to 5 reads as
         * NoRecurrence, which also hides the recurrence keys on the next write.
         */
        public static RecurrenceType getByType(int type) {
            switch (type) {
                case 0:
                    return RecurrenceType.NoRecurrence;
                case 1:
                    return RecurrenceType.Daily;
                case 2:
                    return RecurrenceType.Weekly;
                case 3:
                    return RecurrenceType.Monthly;
                case 4:
                    return RecurrenceType.Monthly2;
                case 5:
                    return RecurrenceType.Yearly;
                default:
                    return RecurrenceType.NoRecurrence;
            }
        }

        @Override
        public String toString() {
            return Integer.toString(type);
        }
    }

    /**
     * Calendar Type: type
     */
    public enum CalendarType {
        Appointment(1),
        Reminder(2),
        ToDo(3),
        Note(4),
        Unknown(-1);

        /**
         * Unknown carries code -1, so an unset calendar type is written as "-1" by toJSONObject
         * and as -1 by toItem, which reads this field directly.
         */
        private final int type;

        CalendarType(int type) {
            this.type = type;
        }

        /**
         * 0 and every code other than 1 to 4 yield Unknown.
         */
        public static CalendarType getByType(int type) {
            switch (type) {
                case 1:
                    return CalendarType.Appointment;
                case 2:
                    return CalendarType.Reminder;
                case 3:
                    return CalendarType.ToDo;
                case 4:
                    return CalendarType.Note;
                default:
                    return CalendarType.Unknown;
            }
        }

        @Override
        public String toString() {
            return Integer.toString(type);
        }
    }

    //endregion

}
