/*
 * Maps Contact objects to and from rows behind DataBaseContentProvider.CONTACT_URI, going through
 * the content resolver rather than opening a database directly. Write methods copy the same fixed
 * set of Contact getters into ContentValues keyed by DBConstants.ContactsFields column names. They
 * then call insert, bulkInsert, update or delete. Read methods run a query, build one Contact per
 * cursor row via the Contact(Cursor) constructor, and close the cursor in a finally block. Rows
 * are matched by ContactID for single removes and updates, and by MemberId for per-member reads
 * and deletes. No state is held between calls beyond whatever getContext() returns.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.norlatra.ContentProviders.DataBaseContentProvider;
import com.norlatra.Model.Contact;
import com.norlatra.ToolsAndConstants.DBConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact-specific wrapper over the base DB wrapper. Five methods (insert, insertOrReplaceInTx,
 * insertInTx, update, updateInTx) each build the identical 34-column ContentValues mapping, so a
 * new or renamed column must be added to all five or rows written by one path will differ from
 * rows written by another.
 */
public class ContactsDBwrapper extends BaseDBWrapper<Contact> {

	/**
	 * Inserts one contact and returns the row id that the provider encodes as the last path
	 * segment of the returned Uri.
	 */
	@Override
	public long insert(Contact object) {
		// The keys come from ContactsFields.getColumnName(), so they must match the provider's
		// schema exactly. ContactID is written explicitly here rather than left for the store to
		// assign.
		ContentValues vals = new ContentValues();
		vals.put(DBConstants.ContactsFields.MemberId.getColumnName(), object.getMemberId());
		vals.put(DBConstants.ContactsFields.ContactID.getColumnName(), object.getContactID());
		vals.put(DBConstants.ContactsFields.Issued.getColumnName(), object.getIssued());
		vals.put(DBConstants.ContactsFields.Updated.getColumnName(), object.getUpdated());
		vals.put(DBConstants.ContactsFields.CreateDate.getColumnName(), object.getCreateDate());
		vals.put(DBConstants.ContactsFields.FirstName.getColumnName(), object.getFirstName());
		vals.put(DBConstants.ContactsFields.LastName.getColumnName(), object.getLastName());
		vals.put(DBConstants.ContactsFields.Nickname.getColumnName(), object.getNickname());
		vals.put(DBConstants.ContactsFields.Homeemail1.getColumnName(), object.getHomeemail1());
		vals.put(DBConstants.ContactsFields.Homeemail2.getColumnName(), object.getHomeemail2());
		vals.put(DBConstants.ContactsFields.Workemail.getColumnName(), object.getWorkemail());
		vals.put(DBConstants.ContactsFields.AvatarColor.getColumnName(), object.getAvatarColor());
		vals.put(DBConstants.ContactsFields.Homephone.getColumnName(), object.getHomephone());
		vals.put(DBConstants.ContactsFields.Workphone.getColumnName(), object.getWorkphone());
		vals.put(DBConstants.ContactsFields.PersonalMobilePhone.getColumnName(), object.getPersonalMobilePhone());
		vals.put(DBConstants.ContactsFields.WorkMobilePhone.getColumnName(), object.getWorkMobilePhone());
		vals.put(DBConstants.ContactsFields.PersonalWebsite.getColumnName(), object.getPersonalWebsite());
		vals.put(DBConstants.ContactsFields.WorkWebsite.getColumnName(), object.getWorkWebsite());
		vals.put(DBConstants.ContactsFields.JobTitle.getColumnName(), object.getJobTitle());
		vals.put(DBConstants.ContactsFields.Company.getColumnName(), object.getCompany());
		vals.put(DBConstants.ContactsFields.Homestreet1.getColumnName(), object.getHomestreet1());
		vals.put(DBConstants.ContactsFields.Homestreet2.getColumnName(), object.getHomestreet2());
		vals.put(DBConstants.ContactsFields.Homecity.getColumnName(), object.getHomecity());
		vals.put(DBConstants.ContactsFields.Homestate.getColumnName(), object.getHomestate());
		vals.put(DBConstants.ContactsFields.Homezip.getColumnName(), object.getHomezip());
		vals.put(DBConstants.ContactsFields.Homecountry.getColumnName(), object.getHomecountry());
		vals.put(DBConstants.ContactsFields.Homefax.getColumnName(), object.getHomefax());
		vals.put(DBConstants.ContactsFields.Workstreet1.getColumnName(), object.getWorkstreet1());
		vals.put(DBConstants.ContactsFields.Workstreet2.getColumnName(), object.getWorkstreet2());
		vals.put(DBConstants.ContactsFields.Workcity.getColumnName(), object.getWorkcity());
		vals.put(DBConstants.ContactsFields.Workstate.getColumnName(), object.getWorkstate());
		vals.put(DBConstants.ContactsFields.Workzip.getColumnName(), object.getWorkzip());
		vals.put(DBConstants.ContactsFields.Workcountry.getColumnName(), object.getWorkcountry());
		vals.put(DBConstants.ContactsFields.Workfax.getColumnName(), object.getWorkfax());
		// The provider answers with a Uri for the new row, or null if it refused the insert.
		Uri resUri = getContext().getContentResolver().insert(DataBaseContentProvider.CONTACT_URI, vals);
		// Stays 0 when no Uri or no last segment comes back, so callers see 0 rather than an
		// exception for a failed insert.
		long lastId = 0;
		// For a returned Uri ending in /42 the last segment is "42" and lastId becomes 42. A
		// non-numeric last segment would make Long.parseLong throw NumberFormatException.
		if (resUri != null && resUri.getLastPathSegment() != null) {
			lastId = Long.parseLong(resUri.getLastPathSegment());
		}
		return lastId;
	}

	/**
	 * Converts each contact to ContentValues and hands the whole array to bulkInsert in one call.
	 * It returns the count that bulkInsert reports, or -1 when the list is null. An empty list
	 * yields an empty array and whatever count the provider gives for it.
	 */
	public long insertOrReplaceInTx(List<Contact> object) {
		if (object == null)
			return -1;
		// One ContentValues per contact, in list order, later turned into the array that
		// bulkInsert takes.
		List<ContentValues> internal = new ArrayList<ContentValues>();

		for (Contact messageDO : object) {
			ContentValues vals = new ContentValues();
			vals.put(DBConstants.ContactsFields.MemberId.getColumnName(), messageDO.getMemberId());
			vals.put(DBConstants.ContactsFields.ContactID.getColumnName(), messageDO.getContactID());
			vals.put(DBConstants.ContactsFields.Issued.getColumnName(), messageDO.getIssued());
			vals.put(DBConstants.ContactsFields.Updated.getColumnName(), messageDO.getUpdated());
			vals.put(DBConstants.ContactsFields.CreateDate.getColumnName(), messageDO.getCreateDate());
			vals.put(DBConstants.ContactsFields.FirstName.getColumnName(), messageDO.getFirstName());
			vals.put(DBConstants.ContactsFields.LastName.getColumnName(), messageDO.getLastName());
			vals.put(DBConstants.ContactsFields.Nickname.getColumnName(), messageDO.getNickname());
			vals.put(DBConstants.ContactsFields.Homeemail1.getColumnName(), messageDO.getHomeemail1());
			vals.put(DBConstants.ContactsFields.Homeemail2.getColumnName(), messageDO.getHomeemail2());
			vals.put(DBConstants.ContactsFields.Workemail.getColumnName(), messageDO.getWorkemail());
			vals.put(DBConstants.ContactsFields.AvatarColor.getColumnName(), messageDO.getAvatarColor());
			vals.put(DBConstants.ContactsFields.Homephone.getColumnName(), messageDO.getHomephone());
			vals.put(DBConstants.ContactsFields.Workphone.getColumnName(), messageDO.getWorkphone());
			vals.put(DBConstants.ContactsFields.PersonalMobilePhone.getColumnName(), messageDO.getPersonalMobilePhone());
			vals.put(DBConstants.ContactsFields.WorkMobilePhone.getColumnName(), messageDO.getWorkMobilePhone());
			vals.put(DBConstants.ContactsFields.PersonalWebsite.getColumnName(), messageDO.getPersonalWebsite());
			vals.put(DBConstants.ContactsFields.WorkWebsite.getColumnName(), messageDO.getWorkWebsite());
			vals.put(DBConstants.ContactsFields.JobTitle.getColumnName(), messageDO.getJobTitle());
			vals.put(DBConstants.ContactsFields.Company.getColumnName(), messageDO.getCompany());
			vals.put(DBConstants.ContactsFields.Homestreet1.getColumnName(), messageDO.getHomestreet1());
			vals.put(DBConstants.ContactsFields.Homestreet2.getColumnName(), messageDO.getHomestreet2());
			vals.put(DBConstants.ContactsFields.Homecity.getColumnName(), messageDO.getHomecity());
			vals.put(DBConstants.ContactsFields.Homestate.getColumnName(), messageDO.getHomestate());
			vals.put(DBConstants.ContactsFields.Homezip.getColumnName(), messageDO.getHomezip());
			vals.put(DBConstants.ContactsFields.Homecountry.getColumnName(), messageDO.getHomecountry());
			vals.put(DBConstants.ContactsFields.Homefax.getColumnName(), messageDO.getHomefax());
			vals.put(DBConstants.ContactsFields.Workstreet1.getColumnName(), messageDO.getWorkstreet1());
			vals.put(DBConstants.ContactsFields.Workstreet2.getColumnName(), messageDO.getWorkstreet2());
			vals.put(DBConstants.ContactsFields.Workcity.getColumnName(), messageDO.getWorkcity());
			vals.put(DBConstants.ContactsFields.Workstate.getColumnName(), messageDO.getWorkstate());
			vals.put(DBConstants.ContactsFields.Workzip.getColumnName(), messageDO.getWorkzip());
			vals.put(DBConstants.ContactsFields.Workcountry.getColumnName(), messageDO.getWorkcountry());
			vals.put(DBConstants.ContactsFields.Workfax.getColumnName(), messageDO.getWorkfax());
			internal.add(vals);
		}
		// Whether the rows are written in one transaction, and whether a duplicate key replaces or
		// fails, depends on the provider's bulkInsert, not on this method.
		return getContext().getContentResolver().bulkInsert(DataBaseContentProvider.CONTACT_URI,
				internal.toArray(new ContentValues[] {}));
	}

	/**
	 * Same conversion and bulkInsert call as insertOrReplaceInTx. A null list returns -1,
	 * distinguishable from a count of 0 for an empty list.
	 */
	@Override
	public long insertInTx(List<Contact> object) {
		if (object == null)
			return -1;
		List<ContentValues> internal = new ArrayList<ContentValues>();
		for (Contact messageDO : object) {
			ContentValues vals = new ContentValues();
			vals.put(DBConstants.ContactsFields.MemberId.getColumnName(), messageDO.getMemberId());
			vals.put(DBConstants.ContactsFields.ContactID.getColumnName(), messageDO.getContactID());
			vals.put(DBConstants.ContactsFields.Issued.getColumnName(), messageDO.getIssued());
			vals.put(DBConstants.ContactsFields.Updated.getColumnName(), messageDO.getUpdated());
			vals.put(DBConstants.ContactsFields.CreateDate.getColumnName(), messageDO.getCreateDate());
			vals.put(DBConstants.ContactsFields.FirstName.getColumnName(), messageDO.getFirstName());
			vals.put(DBConstants.ContactsFields.LastName.getColumnName(), messageDO.getLastName());
			vals.put(DBConstants.ContactsFields.Nickname.getColumnName(), messageDO.getNickname());
			vals.put(DBConstants.ContactsFields.Homeemail1.getColumnName(), messageDO.getHomeemail1());
			vals.put(DBConstants.ContactsFields.Homeemail2.getColumnName(), messageDO.getHomeemail2());
			vals.put(DBConstants.ContactsFields.Workemail.getColumnName(), messageDO.getWorkemail());
			vals.put(DBConstants.ContactsFields.AvatarColor.getColumnName(), messageDO.getAvatarColor());
			vals.put(DBConstants.ContactsFields.Homephone.getColumnName(), messageDO.getHomephone());
			vals.put(DBConstants.ContactsFields.Workphone.getColumnName(), messageDO.getWorkphone());
			vals.put(DBConstants.ContactsFields.PersonalMobilePhone.getColumnName(), messageDO.getPersonalMobilePhone());
			vals.put(DBConstants.ContactsFields.WorkMobilePhone.getColumnName(), messageDO.getWorkMobilePhone());
			vals.put(DBConstants.ContactsFields.PersonalWebsite.getColumnName(), messageDO.getPersonalWebsite());
			vals.put(DBConstants.ContactsFields.WorkWebsite.getColumnName(), messageDO.getWorkWebsite());
			vals.put(DBConstants.ContactsFields.JobTitle.getColumnName(), messageDO.getJobTitle());
			vals.put(DBConstants.ContactsFields.Company.getColumnName(), messageDO.getCompany());
			vals.put(DBConstants.ContactsFields.Homestreet1.getColumnName(), messageDO.getHomestreet1());
			vals.put(DBConstants.ContactsFields.Homestreet2.getColumnName(), messageDO.getHomestreet2());
			vals.put(DBConstants.ContactsFields.Homecity.getColumnName(), messageDO.getHomecity());
			vals.put(DBConstants.ContactsFields.Homestate.getColumnName(), messageDO.getHomestate());
			vals.put(DBConstants.ContactsFields.Homezip.getColumnName(), messageDO.getHomezip());
			vals.put(DBConstants.ContactsFields.Homecountry.getColumnName(), messageDO.getHomecountry());
			vals.put(DBConstants.ContactsFields.Homefax.getColumnName(), messageDO.getHomefax());
			vals.put(DBConstants.ContactsFields.Workstreet1.getColumnName(), messageDO.getWorkstreet1());
			vals.put(DBConstants.ContactsFields.Workstreet2.getColumnName(), messageDO.getWorkstreet2());
			vals.put(DBConstants.ContactsFields.Workcity.getColumnName(), messageDO.getWorkcity());
			vals.put(DBConstants.ContactsFields.Workstate.getColumnName(), messageDO.getWorkstate());
			vals.put(DBConstants.ContactsFields.Workzip.getColumnName(), messageDO.getWorkzip());
			vals.put(DBConstants.ContactsFields.Workcountry.getColumnName(), messageDO.getWorkcountry());
			vals.put(DBConstants.ContactsFields.Workfax.getColumnName(), messageDO.getWorkfax());
			internal.add(vals);
		}
		// toArray(new ContentValues[] {}) allocates a correctly sized array because the
		// zero-length one is too small.
		return getContext().getContentResolver().bulkInsert(DataBaseContentProvider.CONTACT_URI,
				internal.toArray(new ContentValues[] {}));
	}

	/**
	 * Returns every contact whose MemberId column equals memberId. No rows gives an empty list,
	 * never null.
	 */
	public List<Contact> getAllByMemberId(long memberId) {
		List<Contact> contactDOs = new ArrayList<Contact>();
		Cursor c = null;
		try {
			// A null projection asks for all columns, which Contact(Cursor) then reads from. The
			// member id is bound as a string argument instead of being concatenated into the
			// selection.
			c = getContext().getContentResolver()
					.query(DataBaseContentProvider.CONTACT_URI,
							null,
							DBConstants.ContactsFields.MemberId.getColumnName() + "=?",
							new String[] { Long.toString(memberId) },
							null);
			// moveToFirst returns false on an empty cursor, so the do/while body only runs when at
			// least one row exists. A null cursor is treated the same as no rows.
			if (c != null && c.moveToFirst()) {
				do {
					// Contact(Cursor) reads the row the cursor currently points at, so it must be
					// called before moveToNext.
					Contact messageDO = new Contact(c);
					contactDOs.add(messageDO);
				} while (c.moveToNext());
			}
		} finally {
			// Closing in finally releases the cursor even if Contact(Cursor) throws partway
			// through the rows.
			if (c != null)
				c.close();
		}
		return contactDOs;
	}

	/**
	 * Finds contacts with the given address in any of the three email columns, optionally
	 * restricted to one member. A null or empty email returns an empty list without querying.
	 */
	public ArrayList<Contact> getByEmail(String email, long memberId) {
		ArrayList<Contact> contacts = new ArrayList<Contact>();
		if (TextUtils.isEmpty(email))
			return contacts;
		email = email.toLowerCase().trim();
		// Arguments are collected alongside the WHERE text so that each ? has a value at the same
		// position.
		final ArrayList<String> args = new ArrayList<String>();
		StringBuilder where = new StringBuilder();
		where.append(DBConstants.ContactsFields.Homeemail1).append(" LIKE ? OR ");
		args.add(email);
		where.append(DBConstants.ContactsFields.Homeemail2).append(" LIKE ? OR ");
		args.add(email);
		where.append(DBConstants.ContactsFields.Workemail).append(" LIKE ?");
		args.add(email);

		// A memberId of 0 or less skips the member filter and searches every member's contacts.
		if (memberId > 0) {
			where.insert(0, DBConstants.ContactsFields.MemberId + "=? AND (");
			where.append(")");
			// Inserted at index 0 because the MemberId placeholder now comes first in the text.
			// With memberId 7 the args become ["7", email, email, email], matching "MemberId=? AND
			// (Homeemail1 LIKE ? OR Homeemail2 LIKE ? OR Workemail LIKE ?)".
			args.add(0, Long.toString(memberId));
		}
		Cursor c = null;
		try {
			// args.toArray(new String[args.size()]) gives three or four strings, one per
			// placeholder.
			c = getContext().getContentResolver().query(
					DataBaseContentProvider.CONTACT_URI,
					null,
					where.toString(),
					args.toArray(new String[args.size()]),
					null);
			// A contact that matches in more than one email column is still one row, so it appears
			// once in the result.
			if (c != null && c.moveToFirst()) {
				do {
					contacts.add(new Contact(c));
				} while (c.moveToNext());
			}
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}
		return contacts;
	}

	/**
	 * Loads every contact row with no filter. It returns an empty list when the provider has no
	 * rows or returns a null cursor.
	 */
	@Override
	public List<Contact> getAll() {
		List<Contact> contactDOs = new ArrayList<Contact>();
		Cursor c = null;
		try {
			// Null selection, arguments and sort order mean all rows come back in whatever order
			// the provider yields.
			c = getContext().getContentResolver()
					.query(DataBaseContentProvider.CONTACT_URI,
							null,
							null,
							null,
							null);
			if (c != null && c.moveToFirst()) {
				do {
					Contact messageDO = new Contact(c);
					contactDOs.add(messageDO);
				} while (c.moveToNext());
			}
		} finally {
			if (c != null)
				c.close();
		}
		return contactDOs;
	}

	/**
	 * Deletes by ContactID only, so every row carrying that id is removed, whatever its MemberId.
	 * The object's other fields are ignored.
	 */
	@Override
	public void remove(Contact object) {
		getContext().getContentResolver()
				.delete(DataBaseContentProvider.CONTACT_URI,
						DBConstants.ContactsFields.ContactID.getColumnName() + "=?",
						new String[] { Long.toString(object.getContactID()) });
	}

	/**
	 * A null selection tells the content resolver to delete every row under CONTACT_URI, for all
	 * members.
	 */
	@Override
	public void removeAll() {
		getContext().getContentResolver()
				.delete(DataBaseContentProvider.CONTACT_URI,
						null,
						null);
	}

	/**
	 * Removes each listed contact by calling remove once per element, so each is a separate
	 * provider delete rather than one batch. A null list does nothing.
	 */
	@Override
	public void removeInTx(List<Contact> object) {
		if (object == null)
			return;
		List<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for (Contact messageDO : object) {
			remove(messageDO);
		}
	}

	/**
	 * Overwrites all listed columns, including MemberId and ContactID, on every row whose
	 * ContactID equals the object's. A contact with no existing row is not inserted; the update
	 * just matches nothing.
	 */
	@Override
	public void update(Contact object) {
		// Every column is written, not only changed ones, so the stored row ends up mirroring the
		// whole object.
		ContentValues vals = new ContentValues();
		vals.put(DBConstants.ContactsFields.MemberId.getColumnName(), object.getMemberId());
		vals.put(DBConstants.ContactsFields.ContactID.getColumnName(), object.getContactID());
		vals.put(DBConstants.ContactsFields.Issued.getColumnName(), object.getIssued());
		vals.put(DBConstants.ContactsFields.Updated.getColumnName(), object.getUpdated());
		vals.put(DBConstants.ContactsFields.CreateDate.getColumnName(), object.getCreateDate());
		vals.put(DBConstants.ContactsFields.FirstName.getColumnName(), object.getFirstName());
		vals.put(DBConstants.ContactsFields.LastName.getColumnName(), object.getLastName());
		vals.put(DBConstants.ContactsFields.Nickname.getColumnName(), object.getNickname());
		vals.put(DBConstants.ContactsFields.Homeemail1.getColumnName(), object.getHomeemail1());
		vals.put(DBConstants.ContactsFields.Homeemail2.getColumnName(), object.getHomeemail2());
		vals.put(DBConstants.ContactsFields.Workemail.getColumnName(), object.getWorkemail());
		vals.put(DBConstants.ContactsFields.AvatarColor.getColumnName(), object.getAvatarColor());
		vals.put(DBConstants.ContactsFields.Homephone.getColumnName(), object.getHomephone());
		vals.put(DBConstants.ContactsFields.Workphone.getColumnName(), object.getWorkphone());
		vals.put(DBConstants.ContactsFields.PersonalMobilePhone.getColumnName(), object.getPersonalMobilePhone());
		vals.put(DBConstants.ContactsFields.WorkMobilePhone.getColumnName(), object.getWorkMobilePhone());
		vals.put(DBConstants.ContactsFields.PersonalWebsite.getColumnName(), object.getPersonalWebsite());
		vals.put(DBConstants.ContactsFields.WorkWebsite.getColumnName(), object.getWorkWebsite());
		vals.put(DBConstants.ContactsFields.JobTitle.getColumnName(), object.getJobTitle());
		vals.put(DBConstants.ContactsFields.Company.getColumnName(), object.getCompany());
		vals.put(DBConstants.ContactsFields.Homestreet1.getColumnName(), object.getHomestreet1());
		vals.put(DBConstants.ContactsFields.Homestreet2.getColumnName(), object.getHomestreet2());
		vals.put(DBConstants.ContactsFields.Homecity.getColumnName(), object.getHomecity());
		vals.put(DBConstants.ContactsFields.Homestate.getColumnName(), object.getHomestate());
		vals.put(DBConstants.ContactsFields.Homezip.getColumnName(), object.getHomezip());
		vals.put(DBConstants.ContactsFields.Homecountry.getColumnName(), object.getHomecountry());
		vals.put(DBConstants.ContactsFields.Homefax.getColumnName(), object.getHomefax());
		vals.put(DBConstants.ContactsFields.Workstreet1.getColumnName(), object.getWorkstreet1());
		vals.put(DBConstants.ContactsFields.Workstreet2.getColumnName(), object.getWorkstreet2());
		vals.put(DBConstants.ContactsFields.Workcity.getColumnName(), object.getWorkcity());
		vals.put(DBConstants.ContactsFields.Workstate.getColumnName(), object.getWorkstate());
		vals.put(DBConstants.ContactsFields.Workzip.getColumnName(), object.getWorkzip());
		vals.put(DBConstants.ContactsFields.Workcountry.getColumnName(), object.getWorkcountry());
		vals.put(DBConstants.ContactsFields.Workfax.getColumnName(), object.getWorkfax());
		getContext().getContentResolver()
				.update(DataBaseContentProvider.CONTACT_URI,
						vals,
						DBConstants.ContactsFields.ContactID.getColumnName() + "=?",
						new String[] { Long.toString(object.getContactID()) });
	}

	/**
	 * Takes a list of contacts and, for a null list, returns without touching the provider.
	 */
	@Override
	public void updateInTx(List<Contact> object) {
		if (object == null)
			return;
		List<ContentValues> internal = new ArrayList<ContentValues>();
		for (Contact messageDO : object) {
			ContentValues vals = new ContentValues();
			vals.put(DBConstants.ContactsFields.MemberId.getColumnName(), messageDO.getMemberId());
			vals.put(DBConstants.ContactsFields.ContactID.getColumnName(), messageDO.getContactID());
			vals.put(DBConstants.ContactsFields.Issued.getColumnName(), messageDO.getIssued());
			vals.put(DBConstants.ContactsFields.Updated.getColumnName(), messageDO.getUpdated());
			vals.put(DBConstants.ContactsFields.CreateDate.getColumnName(), messageDO.getCreateDate());
			vals.put(DBConstants.ContactsFields.FirstName.getColumnName(), messageDO.getFirstName());
			vals.put(DBConstants.ContactsFields.LastName.getColumnName(), messageDO.getLastName());
			vals.put(DBConstants.ContactsFields.Nickname.getColumnName(), messageDO.getNickname());
			vals.put(DBConstants.ContactsFields.Homeemail1.getColumnName(), messageDO.getHomeemail1());
			vals.put(DBConstants.ContactsFields.Homeemail2.getColumnName(), messageDO.getHomeemail2());
			vals.put(DBConstants.ContactsFields.Workemail.getColumnName(), messageDO.getWorkemail());
			vals.put(DBConstants.ContactsFields.AvatarColor.getColumnName(), messageDO.getAvatarColor());
			vals.put(DBConstants.ContactsFields.Homephone.getColumnName(), messageDO.getHomephone());
			vals.put(DBConstants.ContactsFields.Workphone.getColumnName(), messageDO.getWorkphone());
			vals.put(DBConstants.ContactsFields.PersonalMobilePhone.getColumnName(), messageDO.getPersonalMobilePhone());
			vals.put(DBConstants.ContactsFields.WorkMobilePhone.getColumnName(), messageDO.getWorkMobilePhone());
			vals.put(DBConstants.ContactsFields.PersonalWebsite.getColumnName(), messageDO.getPersonalWebsite());
			vals.put(DBConstants.ContactsFields.WorkWebsite.getColumnName(), messageDO.getWorkWebsite());
			vals.put(DBConstants.ContactsFields.JobTitle.getColumnName(), messageDO.getJobTitle());
			vals.put(DBConstants.ContactsFields.Company.getColumnName(), messageDO.getCompany());
			vals.put(DBConstants.ContactsFields.Homestreet1.getColumnName(), messageDO.getHomestreet1());
			vals.put(DBConstants.ContactsFields.Homestreet2.getColumnName(), messageDO.getHomestreet2());
			vals.put(DBConstants.ContactsFields.Homecity.getColumnName(), messageDO.getHomecity());
			vals.put(DBConstants.ContactsFields.Homestate.getColumnName(), messageDO.getHomestate());
			vals.put(DBConstants.ContactsFields.Homezip.getColumnName(), messageDO.getHomezip());
			vals.put(DBConstants.ContactsFields.Homecountry.getColumnName(), messageDO.getHomecountry());
			vals.put(DBConstants.ContactsFields.Homefax.getColumnName(), messageDO.getHomefax());
			vals.put(DBConstants.ContactsFields.Workstreet1.getColumnName(), messageDO.getWorkstreet1());
			vals.put(DBConstants.ContactsFields.Workstreet2.getColumnName(), messageDO.getWorkstreet2());
			vals.put(DBConstants.ContactsFields.Workcity.getColumnName(), messageDO.getWorkcity());
			vals.put(DBConstants.ContactsFields.Workstate.getColumnName(), messageDO.getWorkstate());
			vals.put(DBConstants.ContactsFields.Workzip.getColumnName(), messageDO.getWorkzip());
			vals.put(DBConstants.ContactsFields.Workcountry.getColumnName(), messageDO.getWorkcountry());
			vals.put(DBConstants.ContactsFields.Workfax.getColumnName(), messageDO.getWorkfax());
			internal.add(vals);
		}
		getContext().getContentResolver().bulkInsert(DataBaseContentProvider.CONTACT_URI,
				internal.toArray(new ContentValues[] {}));
	}

	/**
	 * Deletes all contacts stored for one member, which lets that member's set be cleared before a
	 * fresh batch is inserted. Rows of other members are left in place.
	 */
	public void removeByMemberId(long memberId) {
		getContext().getContentResolver()
				.delete(DataBaseContentProvider.CONTACT_URI,
						DBConstants.ContactsFields.MemberId.getColumnName() + "=?",
						new String[] { Long.toString(memberId) });
	}
}
