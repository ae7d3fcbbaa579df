/*
 * Loads, inserts, updates and deletes a member's notification settings through the ContentResolver
 * at NotificationModel.URI, matching rows on the memberId column. Each method holds the shared
 * lock from Mail2WorldApplication.getSyncObject() for the whole provider call, so these operations
 * run one at a time with any other code that synchronizes on that object.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Notification;
import com.norlatra.db.model.NotificationModel;
import com.norlatra.utils.Log;

public class NotificationSettingsDBWrapper {

	/**
	 * Loads the notification settings stored for the given member
	 *
	 * @param memberId
	 */
	public Notification getNotificationSettingsByMemberId(long memberId) {
		synchronized (Mail2WorldApplication.getSyncObject()) {
			Log.d("getNotificationSettingsByMemberId", "getNotificationSettingsByMemberId " + Long.toString(memberId));
			Uri noteUri = NotificationModel.URI;
			Cursor cursor = Mail2WorldApplication.getAppContext().getContentResolver().query(noteUri, null, "memberId=?",
					new String[]{Long.toString(memberId)}, null);

			Notification result = null;
			try {
				// Only the first matching row is used; no matching row gives null.
				if ((cursor != null) && (cursor.getCount() > 0)) {
					if (cursor.moveToFirst()) {
						try {
							return new Notification(cursor);
						} catch (IllegalStateException ex) {
							// If the Notification constructor throws IllegalStateException, the
							// cursor is closed and execution falls through to return null.
							cursor.close();
						}
					}
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			return result;
		}
	}

	/**
	 * Updates the stored notification settings
	 *
	 * @param notifySettings
	 */
	public void Update(Notification notifySettings) {
		synchronized (Mail2WorldApplication.getSyncObject()) {
			ContentValues cv = notifySettings.toContentValue();
			// Rows are matched by the string from getMemberID(), so it must equal the stored
			// memberId value.
			Mail2WorldApplication.getAppContext().getContentResolver().update(NotificationModel.URI, cv, "memberId=?"
					, new String[]{notifySettings.getMemberID()});
		}
	}

	/**
	 * First time save the notification settings
	 *
	 * @param notifySettings
	 */
	public void Insert(Notification notifySettings) {
		synchronized (Mail2WorldApplication.getSyncObject()) {
			ContentValues cv = notifySettings.toContentValue();
			// Inserts without checking for an existing row; the loader reads only the first match
			// for a member.
			Mail2WorldApplication.getAppContext().getContentResolver().insert(NotificationModel.URI, cv);
		}
	}

	public void remove(int item) {
		synchronized (Mail2WorldApplication.getSyncObject()) {
			// The int argument is used as the memberId whose rows are deleted.
			Mail2WorldApplication.getAppContext().getContentResolver().delete(NotificationModel.URI, "memberId=?",
					new String[]{String.valueOf(item)});
		}
	}
}
