/*
 * Holds one reminder for a calendar event: the owning event id, a minutes value and an int method
 * code, each with a plain getter and setter.
 */
package com.norlatra.Model;

public class EventReminder extends BaseSyncEntity 
{
	
	private long calendarEventId = -1;
	private long minutes = -1;
	private int method = 0;

	public EventReminder(long calendarEventId, long remoteEventReminderId, long minutes, int method) 
	{
		// Only the remote reminder id comes from the caller; the base class always gets false,
		// false and -1 for its other arguments.
		super(false, false, -1, remoteEventReminderId, -1);
		this.calendarEventId = calendarEventId;
		this.minutes = minutes;
		this.method = method;
	}

	public long getCalendarEventId() {
		return calendarEventId;
	}

	public void setCalendarEventId(long calendarEventId) {
		this.calendarEventId = calendarEventId;
	}

	public long getMinutes() {
		return minutes;
	}

	public void setMinutes(long minutes) {
		this.minutes = minutes;
	}

	public int getMethod() {
		return method;
	}

	public void setMethod(int method) {
		this.method = method;
	}
}
