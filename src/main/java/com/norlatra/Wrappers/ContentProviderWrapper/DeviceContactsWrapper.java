/*
 * Mirrors server contact records into the Android contacts provider for one account, and reads
 * local changes back out. updateContacts takes incoming RawContact lists and matches each record
 * to a local raw contact by client id or by source id. It then queues an insert, an in-place data
 * update or a delete on a shared BatchOperation, which it flushes in chunks. On the outgoing side,
 * getDirtyContacts rebuilds RawContact objects from data rows through getRawContact and tags each
 * as Add, Update or Delete; clearSyncFlags then deletes or un-dirties the rows in such a list. The
 * nested query classes hold projections and column indexes, and each index must match its
 * projection's order, because per-row changes built by ContactOperations reach the provider only
 * when a batch executes.
 */
package com.norlatra.Wrappers.ContentProviderWrapper;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.norlatra.Model.AppDataEngine.Synchrinization.BatchOperation;
import com.norlatra.Model.AppDataEngine.Synchrinization.ContactOperations;
import com.norlatra.Model.BaseSyncEntity;
import com.norlatra.Model.RawContact;
import com.norlatra.R;
import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * An object for manipulating contacts in the raw contacts database.
 * The database separates contacts from their member records, which
 * makes the process of storing data more difficult. The backing
 * database is structured like so:
 *
 * Contact (aggregate) -> RawContact -> Data
 */
public class DeviceContactsWrapper {

  /**
   * The same title is used both to look up and to create the group, so changing it makes the
   * lookup miss an existing group and insert a second one.
   */
  public static final String SAMPLE_GROUP_NAME = "Alestra Mail";

    private static final String TAG = "SyncProcess";

    /**
     * Custom IM protocol for IM contacts data kind
     */
    public static final String CUSTOM_IM_PROTOCOL = "SampleSyncAdapter";

    /**
     * Create the sample group
     *
     * @param context       The context of Authenticator Activity
     * @param accountHolder The account holding the group
     */
    public static long ensureSampleGroupExists(Context context, Account accountHolder) {
        Log.d("save_gmail", "ensureSampleGroupExists");
        // Returns the _ID of the group with this title for the account, creating the group first
        // if the lookup finds none; 0 means the lookup found no row and the insert returned no
        // URI.
        final ContentResolver resolver = context.getContentResolver();

        // Look up the sample group
        long groupId = 0;
        // An IllegalStateException from the query is only logged; groupId stays 0, so the method
        // falls through to creating the group.
        try {
            // The three selection placeholders are bound in order to the account name, the account
            // type and SAMPLE_GROUP_NAME.
            Cursor cursor =
                    resolver.query(Groups.CONTENT_URI, new String[]{Groups._ID},
                            Groups.ACCOUNT_NAME + "=? AND " + Groups.ACCOUNT_TYPE + "=? AND "
                                    + Groups.TITLE + "=?",
                            new String[]{accountHolder.name, accountHolder.type, SAMPLE_GROUP_NAME},
                            null);
            try {
                // Only the first matching row is used; if several groups share the title, the one
                // the provider returns first wins.
                if (cursor != null && cursor.moveToFirst()) {
                    groupId = cursor.getLong(0);
                }
            } catch (Exception e) {
                // An error while reading the row is swallowed here, leaving groupId at whatever
                // was read so far (0 if nothing was read).
                if (cursor != null) {
                    cursor.close();
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (IllegalStateException e) {
            Log.d(TAG, "IIllegalStateException " + e.getLocalizedMessage());
        }

        // checkAccount only writes a log line and returns nothing, so it has no effect on the
        // group id computed here.
        checkAccount(context, accountHolder);

        // Zero is the "not found" value, since the provider does not hand out 0 as a row _ID.
        if (groupId == 0) {
            // Group doesn't exist, create it now
            final ContentValues values = new ContentValues();
            values.put(Groups.ACCOUNT_NAME, accountHolder.name);
            values.put(Groups.ACCOUNT_TYPE, accountHolder.type);
            values.put(Groups.TITLE, SAMPLE_GROUP_NAME);
            // Marked read-only in the provider so the group is flagged as not meant for user
            // editing.
            values.put(Groups.GROUP_IS_READ_ONLY, 1);
            final Uri newGroupUri = resolver.insert(Groups.CONTENT_URI, values);
            // parseId reads the trailing numeric path segment of the returned URI; a null URI
            // (failed insert) yields 0, the same value as "not found".
            groupId = (newGroupUri != null) ? ContentUris.parseId(newGroupUri) : 0;
        }

        return groupId;
    }

    /**
     * Logs when the first account of the holder's type has the holder's name; it changes no state.
     */
    private static void checkAccount(Context context, Account accountHolder) {
        AccountManager accountManager = AccountManager.get(context);
        // Without GET_ACCOUNTS the account lookup is not attempted at all, so nothing is logged.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Account[] accounts = accountManager.getAccountsByType(accountHolder.type);
        if (accounts.length > 0) {
            // Only accounts[0] is compared, so a matching account at a later index is not
            // reported.
            if(accounts[0].name.equals(accountHolder.name)){
                Log.d("save_gmail", "account : " + accountHolder.name +"already exist");
            }
        }
    }

    /**
     * Applies a server batch to local raw contacts and returns the highest revision seen, which
     * the caller can store as the new sync point. Being static synchronized, concurrent calls
     * queue on the class lock.
     */
    public static synchronized long updateContacts(Context context, String userActual, List<RawContact> contacts,
                                                   long groupId, long lastSyncedRevision) {

        // Starts from the stored revision so the result never goes below it: with
        // lastSyncedRevision 10 and incoming revisions 12, 8 and 15, the loop returns 15; with an
        // empty list it returns 10.
        long maxRevision = lastSyncedRevision;
        final ContentResolver resolver = context.getContentResolver();
        final ArrayList<RawContact> addedContacts = new ArrayList<RawContact>();
        // One batch collects the operations for all contacts, so the inserts, updates and deletes
        // below are applied together in groups rather than one provider call each.
        BatchOperation batch = new BatchOperation(resolver, ContactsContract.AUTHORITY);
        boolean hasClientId;
        for (RawContact rc : contacts) {

            // Null entries are skipped before the revision check, so they neither count toward
            // maxRevision nor touch the database.
            if (rc == null) {
                continue;
            }
            // Update max revision field to prevent duplicate syncs
            if (rc.getRevision() > maxRevision) {
                maxRevision = rc.getRevision();
            }
            // Find the local raw contact Id
            long rawContactId = 0;
            // A positive client id is taken as the local raw contact _ID directly; otherwise the
            // local row is found by the server id stored in the account's source id column.
            if (rc.getClientId() > 0) {
                rawContactId = rc.getClientId();
                hasClientId = true;
            } else {
                // lookupRawContact returns 0 when no raw contact of this account type has that
                // source id, which sends the record to the add branch.
                rawContactId = lookupRawContact(context, resolver, rc.getServerId());
                hasClientId = false;
            }
            // A known local row is either rewritten in place or deleted. hasClientId is passed as
            // updateStatusFlag, so the server id is written onto the raw contact only when the
            // record arrived with a client id.
            if (rawContactId != 0) {
                if (!rc.isDeleted()) {
                    // At this point, we have determined if the incoming contact is "new"/updated or deleted..
                    updateContact(context, resolver, rc, hasClientId, true, true, true, rawContactId, batch);
                } else {
                    // Queues a delete of the raw contact; it runs with the next batch execute, not
                    // immediately.
                    deleteContact(context, rawContactId, batch);
                }
            } else {
                // Check to make sure we are not restoring a deleted contact
                Log.d(TAG, "In addContact");
                // A deleted record with no local row is ignored, so a server-side delete never
                // creates a contact.
                if (!rc.isDeleted()) {
                    addedContacts.add(rc);
                    // addContact only queues operations on the shared batch; they are applied by
                    // the execute calls below.
                    addContact(context, userActual, rc, groupId, true, batch);
                }
            }
            // Flushes every time the batch reaches 50 queued operations, which keeps each provider
            // transaction bounded; the check runs per contact, so a batch can exceed 50 by one
            // contact's worth of operations before it flushes.
            if (batch.size() >= 50) {
                batch.execute();
            }
        }
        try {
            // The final execute applies whatever is left after the last flush; an
            // IllegalStateException here is logged, and the revision is still returned.
            batch.execute();
        } catch (IllegalStateException e) {
            Log.d(TAG, "IIllegalStateException " + e.getLocalizedMessage());
        }
        Log.d(TAG, "In SyncContacts");
        // The returned value reflects every non-null record seen, even if some of its queued
        // operations failed to apply.
        return maxRevision;
    }

    /**
     * Collects the account's locally changed raw contacts as RawContact objects tagged for upload:
     * Delete for deleted rows, and Update or Add for the rest, depending on whether a server id is
     * known.
     */
    public static List<RawContact> getDirtyContacts(Context context, Account account) {
        Log.i(TAG, "*** Looking for local dirty contacts");
        // Holds all contacts marked as 'dirty'
        final List<RawContact> contacts = new ArrayList<RawContact>();
        // The selection requires DIRTY=1, so every returned row is dirty; the arguments bind a
        // fixed account-type literal and the account's name, in that order.
        Cursor c1 = context.getContentResolver().query(DirtyQuery.CONTENT_URI, DirtyQuery.PROJECTION,
                DirtyQuery.SELECTION, new String[]{"com.alestra", account.name},
                null);
        if (c1 != null) {
            try {
                // dumpCursor writes every row to the log and then restores the cursor position, so
                // the loop below still starts before the first row.
                DatabaseUtils.dumpCursor(c1);
                while (c1.moveToNext()) {
                    final long rawContactId = c1.getLong(DirtyQuery.COLUMN_RAW_CONTACT_ID);
                    final long serverId = c1.getLong(DirtyQuery.COLUMN_SERVER_ID);
                    final long rev = c1.getLong(DirtyQuery.COLUMN_REVISION);
                    // The SYNC2 column holds the public-contact flag; any value other than 1
                    // counts as not public.
                    boolean isPublic = c1.getInt(DirtyQuery.COLUMN_IS_PUBLIC_CONTACT) == 1 ? true : false;
                    // Dirty and deleted are compared as the string "1", so a null column reads as
                    // false.
                    final boolean dirty = "1".equals(c1.getString(DirtyQuery.COLUMN_DIRTY));
                    final boolean deleted = "1".equals(c1.getString(DirtyQuery.COLUMN_DELETED));
                    final long version = c1.getLong(DirtyQuery.COLUMN_VERSION);

                    Log.i(TAG, "Dirty Contact: " + Long.toString(rawContactId));
                    Log.i(TAG, "Contact Version: " + Long.toString(version));

                    // Rows flagged as public are skipped entirely, so they are never uploaded,
                    // deleted or un-dirtied through this list.
                    if (!isPublic) {
                        if (deleted) {
                            // A locally deleted contact, mark for deletion
                            Log.i(TAG, "Contact is marked for deletion");
                            // A deleted contact carries only its ids and revision, with no data
                            // rows, since its data may already be gone.
                            final RawContact contact = RawContact.createDeletedContact(rawContactId, serverId, rev);
                            contact.setIsPublicContact(isPublic);
                            contact.setSyncEventType(BaseSyncEntity.SyncEventType.Delete);
                            contacts.add(contact);
                        } else if (dirty) {
                            // Collect raw contact and check it out
                            final RawContact contact = getRawContact(context, rawContactId);
                            // The contact comes from getRawContact, which reads every data row for
                            // this raw contact; the public flag is copied over from this query.
                            contact.setIsPublicContact(isPublic);
                            // getRawContact leaves serverId at -1 when no data row has a positive
                            // source id, so such contacts are sent as Add.
                            if (contact.getServerId() > 0) {
                                contact.setSyncEventType(BaseSyncEntity.SyncEventType.Update);
                            } else {
                                contact.setSyncEventType(BaseSyncEntity.SyncEventType.Add);
                            }
                            contacts.add(contact);
                        }
                    }
                }
            } finally {
                if (c1 != null) {
                    c1.close();
                }
            }
        }
        return contacts;
    }

    /**
     * Updates the status messages of the given raw contacts.
     *
     * @param context           the Authenticator Activity context
     * @param contacts the constructed list of contacts to update
     */
    public static void updateStatusMessages(Context context, List<RawContact> contacts) {
        final ContentResolver resolver = context.getContentResolver();
        BatchOperation batchOperation = new BatchOperation(resolver, ContactsContract.AUTHORITY);
        for (RawContact rawContact : contacts) {
            updateContactStatus(context, rawContact, batchOperation);
        }
        batchOperation.execute();
    }

    // Status updates are not implemented.
    private static void updateContactStatus(Context context, RawContact rawContact, BatchOperation batchOperation) {
    }

    /**
     * Deletes the contacts marked as deleted and clears the dirty flag
     * of the dirty ones in the provided list.
     *
     * @param context the Authenticator Activity context
     * @param contacts the list of raw contact updated
     */
    public static void clearSyncFlags(Context context, List<RawContact> contacts) {
        // Finishes a sync pass over a list of RawContact objects: deleted entries are removed from
        // the provider, dirty ones have their dirty flag cleared, and all others are left alone.
        Log.i(TAG, "*** Clearing Sync-related Flags");
        final ContentResolver resolver = context.getContentResolver();
        BatchOperation batchOperation = new BatchOperation(resolver, ContactsContract.AUTHORITY);
        for (RawContact rawContact : contacts) {
            // A deleted entry takes this branch even if it is also dirty, because a deleted row
            // needs no flag clear.
            if (rawContact.isDeleted()) {
                Log.i(TAG, "Deleting contact: " + Long.toString(rawContact.getClientId()));
                // getClientId is used as the raw contact _ID of the local row to remove.
                deleteContact(context, rawContact.getClientId(), batchOperation);
            } else if (rawContact.isDirty()) {
                Log.i(TAG, "Clearing dirty flag for: " + rawContact.getBestName());
                // Queues a DIRTY=0 update for the raw contact so the next getDirtyContacts call no
                // longer returns it.
                clearDirtyFlag(context, rawContact.getClientId(), batchOperation);
            }
        }
        // A single execute applies all queued deletes and flag clears for the list.
        batchOperation.execute();
    }

    /**
     * Returns an array of absolute new emails for specific account in my contacts
     *
     * @param context                  the Authenticator Activity context
     * @param newEmails                the email array that should be checked
     * @param AccountName              the account name
     * @param AccountType              the account type
     * @return the new emails
     */
    public static ArrayList<String> getAbsolutelyNewEmailsForSpecificAccount(Context context,
                                                                             ArrayList<String> newEmails, String AccountName, String AccountType) {
        // Returns the entries of newEmails that match none of the five email fields of any raw
        // contact in the given account. For example, with newEmails [a, b] and one contact whose
        // home email is a, the result is [b].
        ArrayList<String> result = new ArrayList<String>();
        // The query returns only _ID values; full contact data is loaded afterwards, one
        // getRawContact call per row.
        Cursor cursor = context.getContentResolver().query(
                ContactsContract.RawContacts.CONTENT_URI,
                new String[]{ContactsContract.RawContacts._ID},
                ContactsContract.RawContacts.ACCOUNT_NAME + " = ? AND " + ContactsContract.RawContacts.ACCOUNT_TYPE + " = ? ",
                new String[]{AccountName, AccountType}, null
        );
        // Raw contact ids are collected first so the cursor can be closed before the extra
        // per-contact queries run.
        ArrayList<Long> rawContactId = new ArrayList<Long>();
        try {
            if (cursor != null) {
                // moveToFirst followed by moveToNext reads every row; an empty cursor leaves the
                // list empty, so every email is returned as new.
                if (cursor.moveToFirst()) {
                    rawContactId.add(cursor.getLong(0));
                    while (cursor.moveToNext()) {
                        rawContactId.add(cursor.getLong(0));
                    }
                }
            }
        } catch (Exception e) {
            // A read error stops collection; ids gathered before the error are still checked
            // below.
            if (cursor != null) {
                cursor.close();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Each getRawContact call runs two provider queries, so the cost grows with the number of
        // contacts in the account.
        ArrayList<RawContact> rcList = new ArrayList<RawContact>();
        for (long aRawContactId : rawContactId) {
            rcList.add(getRawContact(context, aRawContactId));
        }
        // for each email check if it is similar to any email in the rcList
        for (String em : newEmails) {
            // Matching is exact and case-sensitive through String.equals, so "A@x" and "a@x" count
            // as different addresses.
            boolean existFlag = false;
            for (RawContact rc : rcList) {
                // The loop keeps scanning after a hit; existFlag only ever goes from false to
                // true.
                if (em.equals(rc.getHomeEmail()) ||
                        em.equals(rc.getWebEmail()) ||
                        em.equals(rc.getWorkEmail()) ||
                        em.equals(rc.getHomeEmail2()) ||
                        em.equals(rc.getWorkEmail2())) {
                    existFlag = true;
                }
            }
            // the email does not exist in the rcList
            if (!existFlag) {
                // Duplicates in newEmails are kept, so an address that appears twice and is absent
                // locally appears twice in the result.
                result.add(em);
            }
        }
        return result;
    }

    /**
     * Takes RawContact information and inserts it into the database as a new
     * contact.
     *
     * @param context           the Authnticator Activity context
     * @param accountName       the account the contact belongs to
     * @param rawContact        the sample SyncAdapter User object
     * @param batchOperation     allow us to batch together multiple operations
     */
    public static void addContact(Context context, String accountName,
                                  RawContact rawContact, long groupId, boolean newContactFlag, BatchOperation batchOperation) {
        // Put the data in the contacts provider
        ContactOperations contactOp = ContactOperations.createNewContact(
                context, rawContact.getServerId(), rawContact.getRevision(), rawContact.isPublicContact(), accountName, newContactFlag,batchOperation);
        // Queues the insert of a new raw contact plus one data row per field through the
        // ContactOperations chain, with home emails, home address, phones, work info, work
        // address, website, notes, group membership, avatar and birthday in that order. The web
        // email is stored as a home-type email. Nothing is applied here; the caller must execute
        // batchOperation.
        contactOp.addName(null,
                rawContact.getFirstName(), rawContact.getLastName(), rawContact.getMiddleMame(),
                rawContact.getTitle(), rawContact.getSuffix())
                .addNickname(rawContact.getNickname())
                .addEmail(rawContact.getWebEmail(), CommonDataKinds.Email.TYPE_HOME)
                .addEmail(rawContact.getHomeEmail(), CommonDataKinds.Email.TYPE_HOME)
                .addEmail(rawContact.getHomeEmail2(), CommonDataKinds.Email.TYPE_HOME)
                .addPostal(rawContact.getHomeStreet(), rawContact.getHomeStreet2(), rawContact.getHomeCity(),
                        rawContact.getHomeState(), rawContact.getHomePostalCode(), rawContact.getHomeCountry(),
                        CommonDataKinds.StructuredPostal.TYPE_HOME)
                .addPhone(rawContact.getHomePhone(), CommonDataKinds.Phone.TYPE_HOME)
                .addPhone(rawContact.getHomeFax(), CommonDataKinds.Phone.TYPE_FAX_HOME)
                .addPhone(rawContact.getMobilePhone(), CommonDataKinds.Phone.TYPE_MOBILE)
                .addWorkInfo(rawContact.getCompany(), rawContact.getWorkTitle(), null, null)
                .addEmail(rawContact.getWorkEmail(), CommonDataKinds.Email.TYPE_WORK)
                .addEmail(rawContact.getWorkEmail2(), CommonDataKinds.Email.TYPE_WORK)
                .addPostal(rawContact.getWorkStreet(), rawContact.getWorkStreet2(), rawContact.getWorkCity(),
                        rawContact.getWorkState(), rawContact.getWorkPostalCode(),
                        rawContact.getWorkCountry(), CommonDataKinds.StructuredPostal.TYPE_WORK)
                .addPhone(rawContact.getWorkPhone(), CommonDataKinds.Phone.TYPE_WORK)
                .addPhone(rawContact.getWorkFax(), CommonDataKinds.Phone.TYPE_FAX_WORK)
                .addPhone(rawContact.getWorkMobilePhone(), CommonDataKinds.Phone.TYPE_WORK_MOBILE)
                .addWebsite(rawContact.getWorkWebSite(), CommonDataKinds.Website.TYPE_WORK)
                .addNote(rawContact.getPersonalNote(), ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)
                .addNote(rawContact.getWorkNote(), DeviceContactsWrapper.WORK_NOTE_CONTENT_ITEM_TYPE)
                .addGroupMembership(groupId)
                .addAvatar(rawContact.getAvatarUrl())
                .addEvent(rawContact.getBirthday(), CommonDataKinds.Event.TYPE_BIRTHDAY);
        // A profile action row is added only when the contact has a positive server id to point
        // at.
        if (rawContact.getServerId() > 0) {
            contactOp.addProfileAction(rawContact.getServerId());
        }
    }

    /**
     * Custom MIME type that tells work-note data rows apart from the platform's standard Note
     * rows; both store the text in DATA1 (DataQuery.COLUMN_NOTE).
     */
    public static final String WORK_NOTE_CONTENT_ITEM_TYPE = "vnd.norlatra.item/work_note";
    /**
     * Queues inserts for a whole list of contacts and executes the batch itself, unlike
     * addContact, which leaves execution to the caller.
     */
    public static void addContacts(Context context, String accountName,
                                   ArrayList<RawContact> rawContacts, long groupId, boolean newContactFlag, BatchOperation batchOperation) {
        // Put the data in the contacts provider
        for (RawContact rawContact : rawContacts) {
            // Null entries are skipped so one missing element does not stop the rest of the list.
            if (rawContact == null) {
                continue;
            }
            // Each contact gets its own ContactOperations, but all of them share the one batch
            // passed in.
            ContactOperations contactOp = ContactOperations.createNewContact(
                    context, rawContact.getServerId(), rawContact.getRevision(), rawContact.isPublicContact(), accountName, newContactFlag, batchOperation);
            // Field order differs slightly from addContact: there is no web email, and group
            // membership and avatar come before the notes.
            contactOp.addName(null,
                    rawContact.getFirstName(), rawContact.getLastName(), rawContact.getMiddleMame(),
                    rawContact.getTitle(), rawContact.getSuffix())
                    .addNickname(rawContact.getNickname())
                    .addEmail(rawContact.getHomeEmail(), CommonDataKinds.Email.TYPE_HOME)
                    .addEmail(rawContact.getHomeEmail2(), CommonDataKinds.Email.TYPE_HOME)
                    .addPostal(rawContact.getHomeStreet(), rawContact.getHomeStreet2(), rawContact.getHomeCity(),
                            rawContact.getHomeState(), rawContact.getHomePostalCode(), rawContact.getHomeCountry(),
                            CommonDataKinds.StructuredPostal.TYPE_HOME)
                    .addPhone(rawContact.getHomePhone(), CommonDataKinds.Phone.TYPE_HOME)
                    .addPhone(rawContact.getHomeFax(), CommonDataKinds.Phone.TYPE_FAX_HOME)
                    .addPhone(rawContact.getMobilePhone(), CommonDataKinds.Phone.TYPE_MOBILE)
                    .addWorkInfo(rawContact.getCompany(), rawContact.getWorkTitle(), null, null)
                    .addEmail(rawContact.getWorkEmail(), CommonDataKinds.Email.TYPE_WORK)
                    .addEmail(rawContact.getWorkEmail2(), CommonDataKinds.Email.TYPE_WORK)
                    .addPostal(rawContact.getWorkStreet(), rawContact.getWorkStreet2(), rawContact.getWorkCity(),
                            rawContact.getWorkState(), rawContact.getWorkPostalCode(),
                            rawContact.getWorkCountry(), CommonDataKinds.StructuredPostal.TYPE_WORK)
                    .addPhone(rawContact.getWorkPhone(), CommonDataKinds.Phone.TYPE_WORK)
                    .addPhone(rawContact.getWorkFax(), CommonDataKinds.Phone.TYPE_FAX_WORK)
                    .addPhone(rawContact.getWorkMobilePhone(), CommonDataKinds.Phone.TYPE_WORK_MOBILE)
                    .addWebsite(rawContact.getWorkWebSite(), CommonDataKinds.Website.TYPE_WORK)
                    .addGroupMembership(groupId)
                    .addAvatar(rawContact.getAvatarUrl())
                    .addNote(rawContact.getPersonalNote(), ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)
                    .addNote(rawContact.getWorkNote(), DeviceContactsWrapper.WORK_NOTE_CONTENT_ITEM_TYPE)
                    .addEvent(rawContact.getBirthday(), CommonDataKinds.Event.TYPE_BIRTHDAY);
            // As in addContact, a profile action is only queued for contacts with a positive
            // server id.
            if (rawContact.getServerId() > 0) {
                contactOp.addProfileAction(rawContact.getServerId());
            }
            // Flushes once more than 1000 operations are queued, so very large lists are split
            // across several provider calls.
            if (batchOperation.size() > 1000) {
                batchOperation.execute();
            }

        }
        // The final execute applies the remainder, including everything when the threshold was
        // never reached.
        batchOperation.execute();
    }

    /**
     * Updates existing contact in the database from the provided
     * contact.
     *
     * @param context           the Authenticator Activity context
     * @param resolver          the ContentResolver to use
     * @param rawContact        the sample SyncAdapter contact object.
     * @param batchOperation     allows us to batch together multiple operations
     *                          into a single provider call
     */
    public static void updateContact(Context context, ContentResolver resolver,
                                     RawContact rawContact, boolean updateStatusFlag, boolean updateAgfFlag, boolean updateAvatarFlag,
                                     boolean newContactFlag, long rawContactId, BatchOperation batchOperation) {
        // Reconciles every existing data row of the raw contact with the incoming values, then
        // queues inserts for the kinds that had no row. The query returns all data rows whose raw
        // contact id matches.
        final Cursor c = resolver.query(DataQuery.CONTENT_URI, DataQuery.PROJECTION, DataQuery.SELECTION,
                new String[]{String.valueOf(rawContactId)}, null);
        // The found flags below record which field kinds already have a row, so the inserts after
        // the loop skip them.
        ContactOperations contactOp = ContactOperations.updateExistingContact(context, rawContactId, newContactFlag, batchOperation);
        boolean homeEmail2Found = false;
        boolean homeEmailFound = false;
        boolean workEmail2Found = false;
        boolean workEmailFound = false;
        boolean nicknameFound = false;
        
        boolean mobilePhoneFound = false;
        boolean homePhoneFound = false;
        boolean homeFaxFound = false;
        boolean workMobilePhoneFound = false;
        boolean workPhoneFound = false;
        boolean workFaxFound = false;

        boolean homeAdressFound = false;
        boolean workAdressFound = false;
        boolean workInformationFound = false;
        boolean personaNoteFound = false;
        boolean workNoteFound = false;
        boolean birthdayNoteFound = false;
        boolean websiteFound = false;
        boolean homeWebsiteFound = false;
        // Each data row is dispatched on its MIME type; rows of unlisted types, such as group
        // membership and photo, are left untouched.
        try {
            if (c != null) {
                while (c.moveToNext()) {
                    final long id = c.getLong(DataQuery.COLUMN_ID);
                    final String mimeType = c.getString(DataQuery.COLUMN_MIMETYPE);
                    final Uri uri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, id);
                    // The name has no found flag, so a raw contact with no name row gets no name
                    // added by this method.
                    if (mimeType.equals(CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)) {
                        // update name
                        contactOp.updateName(uri,
                                c.getString(DataQuery.COLUMN_GIVEN_NAME), c.getString(DataQuery.COLUMN_FAMILY_NAME),
                                c.getString(DataQuery.COLUMN_MIDDLE_NAME), c.getString(DataQuery.COLUMN_PREFIX_NAME),
                                c.getString(DataQuery.COLUMN_SUFFIX_NAME),
                                rawContact.getFirstName(), rawContact.getLastName(),
                                rawContact.getMiddleMame(), rawContact.getTitle(), rawContact.getSuffix());
                    } else if (mimeType.equals(CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)) {
                        // Every nickname row is updated to the same incoming nickname; the flag
                        // only prevents a later insert.
                        nicknameFound = true;
                        contactOp.updateNickname(
                                c.getString(DataQuery.COLUMN_NICKNAME), rawContact.getNickname(), uri);
                    } else if (mimeType.equals(CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
                        // Phone rows are matched by type, with one incoming value per type; phone
                        // rows of other types are left as they are.
                        final int type = c.getInt(DataQuery.COLUMN_PHONE_TYPE);
                        if (type == CommonDataKinds.Phone.TYPE_MOBILE) {
                            mobilePhoneFound = true;
                            contactOp.updatePhone(
                                    c.getString(DataQuery.COLUMN_PHONE_NUMBER), rawContact.getMobilePhone(), uri);
                        } else if (type == CommonDataKinds.Phone.TYPE_HOME) {
                            homePhoneFound = true;
                            contactOp.updatePhone(
                                    c.getString(DataQuery.COLUMN_PHONE_NUMBER), rawContact.getHomePhone(), uri);
                        } else if (type == CommonDataKinds.Phone.TYPE_FAX_HOME) {
                            homeFaxFound = true;
                            contactOp.updatePhone(
                                    c.getString(DataQuery.COLUMN_PHONE_NUMBER), rawContact.getHomeFax(), uri);
                        } else if (type == CommonDataKinds.Phone.TYPE_WORK_MOBILE) {
                            workMobilePhoneFound = true;
                            contactOp.updatePhone(
                                    c.getString(DataQuery.COLUMN_PHONE_NUMBER), rawContact.getWorkMobilePhone(), uri);
                        } else if (type == CommonDataKinds.Phone.TYPE_WORK) {
                            workPhoneFound = true;
                            contactOp.updatePhone(
                                    c.getString(DataQuery.COLUMN_PHONE_NUMBER), rawContact.getWorkPhone(), uri);
                        } else if (type == CommonDataKinds.Phone.TYPE_FAX_WORK) {
                            workFaxFound = true;
                            contactOp.updatePhone(
                                    c.getString(DataQuery.COLUMN_PHONE_NUMBER), rawContact.getWorkFax(), uri);
                        }

                    } else if (mimeType.equals(CommonDataKinds.Website.CONTENT_ITEM_TYPE)) {
                        final int type = c.getInt(DataQuery.COLUMN_WEBSITE_TYPE);
                        // The first home website row is matched to the home website. Only the
                        // first other website row is matched to the work website. Later website
                        // rows are left as they are.
                        if (type == CommonDataKinds.Website.TYPE_HOME) {
                            if (!homeWebsiteFound) {
                                homeWebsiteFound = true;
                                contactOp.updateWebsite(c.getString(DataQuery.COLUMN_WEBSITE),
                                        rawContact.getWebSite(), uri);
                            }
                        } else if (!websiteFound) {
                            websiteFound = true;
                            contactOp.updateWebsite(c.getString(DataQuery.COLUMN_WEBSITE),
                                    rawContact.getWorkWebSite(), uri);
                        }

                    } else if (mimeType.equals(CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)) {
                        // Only home and work addresses are reconciled; postal rows of other types
                        // stay untouched and do not stop an insert.
                        final int type = c.getInt(DataQuery.COLUMN_POSTAL_TYPE);
                        if (type == CommonDataKinds.StructuredPostal.TYPE_HOME) {
                            homeAdressFound = true;
                            // The second street line of the stored row is passed as null because
                            // DataQuery reads only one street column.
                            contactOp.updatePostal(uri,
                                    c.getString(DataQuery.COLUMN_POSTAL_STREET), null,
                                    c.getString(DataQuery.COLUMN_POSTAL_CITY),
                                    c.getString(DataQuery.COLUMN_POSTAL_REGION),
                                    c.getString(DataQuery.COLUMN_POSTAL_CODE),
                                    c.getString(DataQuery.COLUMN_POSTAL_COUNTRY),
                                    rawContact.getHomeStreet(), rawContact.getHomeStreet2(), rawContact.getHomeCity(), rawContact.getHomeState(),
                                    rawContact.getHomePostalCode(), rawContact.getHomeCountry(), type);
                        } else if (type == CommonDataKinds.StructuredPostal.TYPE_WORK) {
                            workAdressFound = true;
                            contactOp.updatePostal(uri,
                                    c.getString(DataQuery.COLUMN_POSTAL_STREET), null,
                                    c.getString(DataQuery.COLUMN_POSTAL_CITY),
                                    c.getString(DataQuery.COLUMN_POSTAL_REGION),
                                    c.getString(DataQuery.COLUMN_POSTAL_CODE),
                                    c.getString(DataQuery.COLUMN_POSTAL_COUNTRY),
                                    rawContact.getWorkStreet(), rawContact.getWorkStreet2(), rawContact.getWorkCity(), rawContact.getWorkState(),
                                    rawContact.getWorkPostalCode(), rawContact.getWorkCountry(), type);
                        }

                    } else if (mimeType.equals(CommonDataKinds.Organization.CONTENT_ITEM_TYPE)) {
                        // Any organization row counts, and each one is overwritten with the
                        // incoming company and work title.
                        workInformationFound = true;
                        contactOp.updateWorkInfo(c.getString(DataQuery.COLUMN_COMPANY),
                                c.getString(DataQuery.COLUMN_WORK_TITLE), null,
                                null, rawContact.getCompany(), rawContact.getWorkTitle(),
                                null, null, uri);

                    } else if (mimeType.equals(CommonDataKinds.Note.CONTENT_ITEM_TYPE)) {
                        // Standard notes and work notes are kept apart by MIME type, so each maps
                        // to its own incoming field.
                        personaNoteFound = true;
                        contactOp.updateNote(c.getString(DataQuery.COLUMN_NOTE), rawContact.getPersonalNote(), uri);

                    } else if (mimeType.equals(WORK_NOTE_CONTENT_ITEM_TYPE)) {
                        workNoteFound = true;
                        contactOp.updateNote(c.getString(DataQuery.COLUMN_NOTE), rawContact.getWorkNote(), uri);
                    } else if (mimeType.equals(CommonDataKinds.Event.CONTENT_ITEM_TYPE)) {

                        // Every event row is treated as the birthday, whatever its event type.
                        birthdayNoteFound = true;
                        contactOp.updateEvent(c.getString(DataQuery.COLUMN_BIRTHDAY), rawContact.getBirthday(), uri);
                    } else if (mimeType.equals(CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
                        final int type = c.getInt(DataQuery.COLUMN_EMAIL_TYPE);
                        final String email = c.getString(DataQuery.COLUMN_EMAIL_ADDRESS);
                        // Rows that already hold one of the incoming addresses are kept, and the
                        // first non-matching rows are overwritten. For example, home rows "x" then
                        // "y" with incoming "y" and "z": "x" matches neither, so it becomes "y";
                        // "y" then no longer fits the first slot, so it becomes "z". A third home
                        // row is left unchanged.
                        if (type == CommonDataKinds.Email.TYPE_HOME) {
                            if (!homeEmailFound && TextUtils.equals(email, rawContact.getHomeEmail())) {
                                homeEmailFound = true;
                            } else if (!homeEmail2Found && TextUtils.equals(email, rawContact.getHomeEmail2())) {
                                homeEmail2Found = true;
                            } else if (!homeEmailFound) { // if there is no match update first email
                                homeEmailFound = true;
                                contactOp.updateEmail(c.getString(DataQuery.COLUMN_EMAIL_ADDRESS), rawContact.getHomeEmail(), uri);
                            } else if (!homeEmail2Found) {
                                homeEmail2Found = true;
                                contactOp.updateEmail(c.getString(DataQuery.COLUMN_EMAIL_ADDRESS), rawContact.getHomeEmail2(), uri);
                            }
                        } else if (type == CommonDataKinds.Email.TYPE_WORK) {
                            // Same two-slot matching as for home emails, applied to work-type rows
                            // and the two work addresses.
                            if (!workEmailFound && TextUtils.equals(email, rawContact.getWorkEmail())) {
                                workEmailFound = true;
                            } else if (!workEmail2Found && TextUtils.equals(email, rawContact.getWorkEmail2())) {
                                workEmail2Found = true;
                            } else if (!workEmailFound) { // if there is no match update first email
                                workEmailFound = true;
                                contactOp.updateEmail(c.getString(DataQuery.COLUMN_EMAIL_ADDRESS), rawContact.getWorkEmail(), uri);
                            } else if (!workEmail2Found) {
                                workEmail2Found = true;
                                contactOp.updateEmail(c.getString(DataQuery.COLUMN_EMAIL_ADDRESS), rawContact.getWorkEmail2(), uri);
                            }

                        }

                    }
                }
            }
        } finally {
            // The cursor is closed before the inserts below are queued; those need only the flags.
            if (c != null) {
                c.close();
            }
        }

        // If no original data item was found, insert new data
        if (!nicknameFound) {
            // Each missing kind is queued as a new row carrying the incoming value; whether an
            // empty value is skipped depends on ContactOperations.
            contactOp.addNickname(rawContact.getNickname());
        }
       
        if (!mobilePhoneFound) {
            contactOp.addPhone(rawContact.getMobilePhone(), CommonDataKinds.Phone.TYPE_MOBILE);
        }
        if (!homePhoneFound) {
            contactOp.addPhone(rawContact.getHomePhone(), CommonDataKinds.Phone.TYPE_HOME);
        }
        if (!homeFaxFound) {
            contactOp.addPhone(rawContact.getHomeFax(), CommonDataKinds.Phone.TYPE_FAX_HOME);
        }
        if (!workMobilePhoneFound) {
            contactOp.addPhone(rawContact.getWorkMobilePhone(), CommonDataKinds.Phone.TYPE_WORK_MOBILE);
        }
        if (!workPhoneFound) {
            contactOp.addPhone(rawContact.getWorkPhone(), CommonDataKinds.Phone.TYPE_WORK);
        }
        if (!workFaxFound) {
            contactOp.addPhone(rawContact.getWorkFax(), CommonDataKinds.Phone.TYPE_FAX_WORK);
        }

        // A missing home website takes the contact's general web site, and a missing other-type
        // website is added as a work website.
        if (!homeWebsiteFound) {
            contactOp.addWebsite(rawContact.getWebSite(), CommonDataKinds.Website.TYPE_HOME);
        }
        if (!websiteFound) {
            contactOp.addWebsite(rawContact.getWorkWebSite(), CommonDataKinds.Website.TYPE_WORK);
        }

        if (!homeAdressFound) {
            contactOp.addPostal(rawContact.getHomeStreet(), rawContact.getHomeStreet2(), rawContact.getHomeCity(),
                    rawContact.getHomeState(), rawContact.getHomePostalCode(), rawContact.getHomeCountry(),
                    CommonDataKinds.StructuredPostal.TYPE_HOME);
        }
        if (!workAdressFound) {
            contactOp.addPostal(rawContact.getWorkStreet(), rawContact.getWorkStreet2(), rawContact.getWorkCity(),
                    rawContact.getWorkState(), rawContact.getWorkPostalCode(),
                    rawContact.getWorkCountry(), CommonDataKinds.StructuredPostal.TYPE_WORK);
        }

        if (!personaNoteFound) {
            contactOp.addNote(rawContact.getPersonalNote(), ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE);
        }
        if (!workNoteFound) {
            contactOp.addNote(rawContact.getWorkNote(), DeviceContactsWrapper.WORK_NOTE_CONTENT_ITEM_TYPE);
        }

        if (!workInformationFound) {
            contactOp.addWorkInfo(rawContact.getCompany(), rawContact.getWorkTitle(), null, null);
        }
        // Each email slot that was neither matched nor overwritten gets its own insert, so up to
        // four email rows can be added here.
        if (!homeEmailFound) {
            contactOp.addEmail(rawContact.getHomeEmail(), CommonDataKinds.Email.TYPE_HOME);
        }
        if (!homeEmail2Found) {
            contactOp.addEmail(rawContact.getHomeEmail2(), CommonDataKinds.Email.TYPE_HOME);
        }
	if(!workEmailFound){
            contactOp.addEmail(rawContact.getWorkEmail(), CommonDataKinds.Email.TYPE_WORK);
        }
        if (!workEmail2Found) {
            contactOp.addEmail(rawContact.getWorkEmail2(), CommonDataKinds.Email.TYPE_WORK);
        }
        if (!birthdayNoteFound) {
            contactOp.addEvent(rawContact.getBirthday(), CommonDataKinds.Event.TYPE_BIRTHDAY);
        }

        // Only when requested is the server id written onto the raw contact row itself;
        // updateContacts requests it just for records that arrived with a client id.
        if (updateStatusFlag) {
            final Uri rawContactUri = ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawContactId);
            contactOp.updateServerId(rawContact.getServerId(), rawContactUri);
        }

        long serverId = rawContact.getServerId();
        // lookupProfile returns 0 when no profile data row holds this server id, so one is added;
        // an existing one is left alone.
        final long profileId = lookupProfile(resolver,serverId);
        if (profileId <= 0) {
            contactOp.addProfileAction(serverId);
        }

    }


    /**
     * Changes the visibility of the contacts
     *
     * @param context the context
     * @param account the account whose contacts should be changed
     * @param visible True if the contacts should be visible, false
     *                if they should be hidden.
     */
    public static void setAccountContactsVisibility(Context context, Account account, boolean visible) {
        // Inserts a Settings row that shows or hides the account's contacts that belong to no
        // group. The account type comes from the app's string resource, not from the Account
        // passed in.
        ContentValues sourceValues = new ContentValues();
        sourceValues.put(ContactsContract.Settings.ACCOUNT_TYPE,
                context.getResources().getString(R.string.account_type));
        // RawContacts.ACCOUNT_NAME and Settings.ACCOUNT_NAME are the same column name, so the
        // Settings row is keyed correctly.
        sourceValues.put(RawContacts.ACCOUNT_NAME, account.name);
        // The column stores 1 for visible and 0 for hidden.
        sourceValues.put(ContactsContract.Settings.UNGROUPED_VISIBLE, visible ? 1 : 0);
        final ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(ContactsContract.Settings.CONTENT_URI, sourceValues);

        // A null URI means the insert did not return a row; it is not logged and nothing else
        // happens.
        if (uri != null) {
            Log.i(TAG, "setAccountContactsVisibility() uri: " + uri.toString());
        }
    }

    /**
     * Constructs a RawContact object from raw contacts provider data.
     */
    private static RawContact getRawContact(Context context, long rawContactId) {
        // Rebuilds a RawContact from the provider: first the revision and public flag from the raw
        // contact row, then the field values from its data rows. Values not found stay null, and
        // ids default to -1.
        final ContentResolver resolver = context.getContentResolver();

        long serverId = -1;
        long revision = -1;
        String firstName = null;
        String lastName = null;
        String middleName = null;
        String title = null;
        String suffix = null;
        boolean isPublicContact = false;
        // The revision lives in SYNC1 and the public flag in SYNC2, both read from the raw contact
        // row by its _ID.
        final Cursor c1 = resolver.query(RevisionQuery.CONTENT_URI, RevisionQuery.PROJECTION,
                RevisionQuery.SELECTION, new String[]{Long.toString(rawContactId)},
                null);
        try {
            if (c1 != null && c1.moveToFirst()) {
                // dumpCursor restores the cursor to row 0 after logging, so the reads below still
                // see the first row.
                DatabaseUtils.dumpCursor(c1);
                revision = c1.getLong(RevisionQuery.COLUMN_REVISION);
                isPublicContact = c1.getInt(RevisionQuery.COLUMN_IS_PUBLIC_CONTACT) == 1 ? true : false;
            } else {
                // A missing raw contact row gives revision -1 and public false; the data query
                // below still runs.
                revision = -1;
                isPublicContact = false;
            }
        } finally {
            if (c1 != null) {
                c1.close();
            }
        }

        String nickname = null;
        String homePhone = null;
        String mobilePhone = null;
        String homeFax = null;
        String workPhone = null;
        String workMobilePhone = null;
        String workFax = null;

        String homeStreet = null;
        String homeStreet2 = null;
        String homeCity = null;
        String homeState = null;
        String homePostalCode = null;
        String homeCountry = null;
        String workStreet = null;
        String workStreet2 = null;
        String workCity = null;
        String workState = null;
        String workPostalCode = null;
        String workCountry = null;

        String homeEmail = null;
       String homeEmail2 = null;
        String workEmail = null;
        String workEmail2 = null;

        String company = null;
        String jobTitle = null;

        String note = null;
        String workNote = null;
        

        String webEmail = null;
        String webSite = null;
        String birthday = null;

        // Every data row for the raw contact is read; the loop keeps the values needed to fill the
        // RawContact.
        final Cursor c2 = resolver.query(DataQuery.CONTENT_URI, DataQuery.PROJECTION, DataQuery.SELECTION,
                new String[]{String.valueOf(rawContactId)}, null);
        try {
            if (c2 != null) {
                DatabaseUtils.dumpCursor(c2);

                // The counters limit the mapping to the first two home emails, the first two work
                // emails and the first website; later rows of those kinds are ignored.
                int homeCount = 0;
                int workCount = 0;
                int weCount = 0;

                while (c2.moveToNext()) {
                    final long id = c2.getLong(DataQuery.COLUMN_ID);
                    final String mimeType = c2.getString(DataQuery.COLUMN_MIMETYPE);
                    // Each data row repeats the raw contact's source id; any positive value
                    // overwrites serverId, so it stays -1 only when no row has one.
                    long currentServerId = c2.getLong(DataQuery.COLUMN_SERVER_ID);
                    if (currentServerId > 0) {
                        serverId = currentServerId;
                    }
                    final Uri uri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, id);
                    // The name comes from the DATA2 to DATA6 columns of the structured name row,
                    // as the DataQuery index constants define them.
                    if (mimeType.equals(CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)) {
                        firstName = c2.getString(DataQuery.COLUMN_GIVEN_NAME);
                        lastName = c2.getString(DataQuery.COLUMN_FAMILY_NAME);
                        middleName = c2.getString(DataQuery.COLUMN_MIDDLE_NAME);
                        title = c2.getString(DataQuery.COLUMN_PREFIX_NAME);
                        suffix = c2.getString(DataQuery.COLUMN_SUFFIX_NAME);
                    } else if (mimeType.equals(CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
                        final int type = c2.getInt(DataQuery.COLUMN_EMAIL_TYPE);
                        // Email rows of types other than home and work are not mapped to any
                        // field.
                        if (type == CommonDataKinds.Email.TYPE_HOME) {
                            if (homeCount == 0) {
                                homeEmail = c2.getString(DataQuery.COLUMN_EMAIL_ADDRESS);
                                homeCount++;
                            } else if (homeCount == 1) {
                                homeEmail2 = c2.getString(DataQuery.COLUMN_EMAIL_ADDRESS);
                                homeCount++;
                            }
                        } else if (type == CommonDataKinds.Email.TYPE_WORK) {
                            if (workCount == 0) {
                                workEmail = c2.getString(DataQuery.COLUMN_EMAIL_ADDRESS);
                                workCount++;
                            } else if (workCount == 1) {
                                workEmail2 = c2.getString(DataQuery.COLUMN_EMAIL_ADDRESS);
                                workCount++;
                            }
                        }
                    } else if (mimeType.equals(CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
                        // For phones, a later row of the same type overwrites an earlier one, so
                        // the last row of each type wins.
                        final int type = c2.getInt(DataQuery.COLUMN_PHONE_TYPE);
                        // identify the phone by it's type
                        if (type == CommonDataKinds.Phone.TYPE_HOME) {
                            homePhone = c2.getString(DataQuery.COLUMN_PHONE_NUMBER);
                        } else if (type == CommonDataKinds.Phone.TYPE_FAX_HOME) {
                            homeFax = c2.getString(DataQuery.COLUMN_PHONE_NUMBER);
                        } else if (type == CommonDataKinds.Phone.TYPE_MOBILE) {
                            mobilePhone = c2.getString(DataQuery.COLUMN_PHONE_NUMBER);
                        } else if (type == CommonDataKinds.Phone.TYPE_WORK) {
                            workPhone = c2.getString(DataQuery.COLUMN_PHONE_NUMBER);
                        } else if (type == CommonDataKinds.Phone.TYPE_FAX_WORK) {
                            workFax = c2.getString(DataQuery.COLUMN_PHONE_NUMBER);
                        } else if (type == CommonDataKinds.Phone.TYPE_WORK_MOBILE) {
                            workMobilePhone = c2.getString(DataQuery.COLUMN_PHONE_NUMBER);
                        }

                    } else if (mimeType.equals(CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)) {
                        nickname = c2.getString(DataQuery.COLUMN_NICKNAME);
                    } else if (mimeType.equals(CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)) {
                        final int type = c2.getInt(DataQuery.COLUMN_POSTAL_TYPE);
                        // Only home and work addresses are read; the second street line is never
                        // filled here and stays null.
                        if (type == CommonDataKinds.StructuredPostal.TYPE_HOME) {
                            // Postal address #1 information
                            homeStreet = c2.getString(DataQuery.COLUMN_POSTAL_STREET);
                            homeCity = c2.getString(DataQuery.COLUMN_POSTAL_CITY);
                            homeState = c2.getString(DataQuery.COLUMN_POSTAL_REGION);
                            homePostalCode = c2.getString(DataQuery.COLUMN_POSTAL_CODE);
                            homeCountry = c2.getString(DataQuery.COLUMN_POSTAL_COUNTRY);
                        } else if (type == CommonDataKinds.StructuredPostal.TYPE_WORK) {
                            // Postal address #2 information

                            workStreet = c2.getString(DataQuery.COLUMN_POSTAL_STREET);
                            workCity = c2.getString(DataQuery.COLUMN_POSTAL_CITY);
                            workState = c2.getString(DataQuery.COLUMN_POSTAL_REGION);
                            workPostalCode = c2.getString(DataQuery.COLUMN_POSTAL_CODE);
                            workCountry = c2.getString(DataQuery.COLUMN_POSTAL_COUNTRY);
                        }
                    } else if (mimeType.equals(CommonDataKinds.Organization.CONTENT_ITEM_TYPE)) {
                        // The last organization row read supplies the company and job title.
                        company = c2.getString(DataQuery.COLUMN_COMPANY);
                        jobTitle = c2.getString(DataQuery.COLUMN_WORK_TITLE);

                    } else if (mimeType.equals(CommonDataKinds.Note.CONTENT_ITEM_TYPE)) {
                        note = c2.getString(DataQuery.COLUMN_NOTE);
                    } else if (mimeType.equals(WORK_NOTE_CONTENT_ITEM_TYPE)) {
                        workNote = c2.getString(DataQuery.COLUMN_NOTE);
                    } else if (mimeType.equals(CommonDataKinds.Event.CONTENT_ITEM_TYPE)) {
                        birthday = c2.getString(DataQuery.COLUMN_BIRTHDAY);
                    } else if (mimeType.equals(CommonDataKinds.Website.CONTENT_ITEM_TYPE)) {
                        // The first website row is kept regardless of its type, so a work-type row
                        // can fill webSite.
                        final int type = c2.getInt(DataQuery.COLUMN_WEBSITE_TYPE);
                        // We may have several web site
                        if (weCount == 0) {
                            webSite = c2.getString(DataQuery.COLUMN_WEBSITE);
                            weCount++;
                        }
                       
		    }

                }
            }
        } finally {
            if (c2 != null) {
                c2.close();
            }
        }

        // Arguments are positional and must follow the RawContact constructor's parameter order.
        // The null slots and the two boolean literals are fixed here, and serverId, rawContactId
        // and revision come last.
        final RawContact rcNew = new RawContact(
                firstName, lastName, middleName,
                homeEmail, homeEmail2, homeStreet, homeStreet2, homeCity, homeState, homePostalCode, homeCountry,
                homePhone, homeFax, mobilePhone,
                webEmail, null, null,
                company, workEmail, workEmail2, jobTitle,
                workStreet, workStreet2, workCity, workState, workPostalCode, workCountry,
                workPhone, workFax, workMobilePhone,
                webSite, nickname, title,
                note, workNote, suffix, birthday, null,
                false, true, serverId, rawContactId, revision);
        // The public flag is set separately because the constructor has no parameter for it.
        rcNew.setIsPublicContact(isPublicContact);
        return rcNew;
    }

    /**
     * Clears the dirty flag for a contact.
     *
     * @param context           the Authenticator Activity context
     * @param rawContactId      the unique Id for this rawContact in contacts
     *                          provider
     * @param batchOperation     allows us to batch together multiple operations
     *                          into a single provider call
     */
    private static void clearDirtyFlag(Context context, long rawContactId, BatchOperation batchOperation) {
        // Queues an update that sets DIRTY to 0 on the raw contact row; it is applied when the
        // caller executes the batch.
        ContactOperations.updateExistingContact(context, rawContactId, true, batchOperation).updateDirtyFlag(false,ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawContactId));
    }

    /**
     * Delete a contact from the platform contacts provider.
     *
     * @param context           the Authenticator Activity context
     * @param rawContactId      the unique Id for this rawContact in contacts
     *                          provider
     * @param batchOperation     allows us to batch together multiple operations
     *                          into a single provider call
     */
    private static void deleteContact(Context context, long rawContactId, BatchOperation batchOperation) {
        // Builds a delete for the raw contact's URI and adds it to the batch; the two flags are
        // ContactOperations options applied to the delete.
        batchOperation.add(ContactOperations.newDeleteCpo(
                ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawContactId),
                true, true).build());
    }

    /**
     * Find the local platform RawContacts Id for the
     * sample SyncAdapter contact with the given server id.
     *
     * @param context           the Authenticator Activity context
     * @param resolver          the ContentResolver to use
     *
     * @return the unique Id of the localContact, 0 if the contact isn't found.
     */
    private static long lookupRawContact(Context context, ContentResolver resolver, long serverContactId) {
        // Finds the local raw contact with the given server id stored as its source id, within the
        // app's account type, and returns its _ID or 0.
        long rawContactId = 0;
        final String accountType = context.getResources().getString(R.string.account_type);
        // The source id column holds text, so the id is bound as a decimal string, for example 42
        // becomes "42".
        String serverId = Long.toString(serverContactId);
        String [] selectionArgs = new String[]{accountType,serverId};
        Cursor c = resolver.query(UserIdQuery.CONTENT_URI, UserIdQuery.PROJECTION, UserIdQuery.SELECTION, selectionArgs, null);
        try {
            // Only the first matching row is read; if several raw contacts share the source id,
            // the provider's first one is returned.
            if (c != null && c.moveToFirst()) {
                rawContactId = c.getLong(UserIdQuery.COLUMN_RAW_CONTACT_ID);
        }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return rawContactId;
    }

    /**
     * Finds the sync profile that corresponds to the platform contact with the provided Id.
     *
     * @param resolver          the ContentResolver to use
     * 
     */
    private static long lookupProfile(ContentResolver resolver, long serverContactId) {
        // Returns the _ID of the first data row of the profile MIME type whose DATA1 equals the
        // server id, or 0 if none exists.
        long profileId = 0;
        // The query covers all data rows in the provider, not just one raw contact, so any raw
        // contact's profile row with this id counts.
        final Cursor c = resolver.query(ContactsContract.Data.CONTENT_URI,
                ProfileQuery.PROJECTION,
                ProfileQuery.SELECTION,
                new String[]{String.valueOf(serverContactId)}, null);
        try {
            if (c != null && c.moveToFirst()) {
                profileId = c.getLong(ProfileQuery.COLUMN_ID);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return profileId;
    }

    /**
     * Deletes every raw contact of the fixed account type and this account's name, one provider
     * delete call per row.
     */
    public static void clearContactsForAccount(Context context, Account paramAccount) {
        try {
            Log.d(TAG, "clear Contacts");
            ContentResolver localContentResolver = context.getContentResolver();
            // A null projection fetches all columns, though only _ID is used below.
            Cursor localCursor = localContentResolver.query(ContactsContract.RawContacts.CONTENT_URI,
                    null, "account_type=? AND account_name=?",
                    new String[]{"com.alestra", paramAccount.name}, null);
            if (localCursor != null) {
                while (localCursor.moveToNext()) {
                    // Each delete has its own try, so a failure on one row is logged and the loop
                    // moves on to the next.
                    try {
                        String id = localCursor.getString(localCursor.getColumnIndex(ContactsContract.RawContacts._ID));
                        Uri localUri = Uri.withAppendedPath(ContactsContract.RawContacts.CONTENT_URI, id);
                        Log.d(TAG, "delete contact");
                        // Deletes go through the plain raw contact URI, one call per row, rather
                        // than through a BatchOperation.
                        localContentResolver.delete(localUri, null, null);
                    } catch (Exception e) {
                        Log.d(TAG, "" + e.getStackTrace());
                    }
                }
                localCursor.close();
            }
        } catch (SQLiteException e) {
            // A SQLiteException from the query or cursor stops the sweep; rows already deleted
            // stay deleted.
            Log.d(TAG, "" + e.getStackTrace());
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    // HELPER CLASSES
    //////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Constants for a query to find a contact given a sample SyncAdapter user
     * id.
     */
    private static final class UserIdQuery {
        /**
         * Query constants for finding a raw contact by account type and source id. The
         * placeholders bind in order to account type, then source id.
         */
        public static final Uri CONTENT_URI = ContactsContract.RawContacts.CONTENT_URI;
        public static final String SELECTION = "account_type=? AND sourceid=?";
        public static final String[] PROJECTION = new String[]{
                RawContacts._ID,
                RawContacts.CONTACT_ID};
        /**
         * The indexes follow the projection: 0 is the raw contact _ID and 1 is the aggregate
         * contact id.
         */
        public static final int COLUMN_RAW_CONTACT_ID = 0;
        public static final int COLUMN_LINKED_CONTACT_ID = 1;

    }

    public static final class ContactQuery {
        public static final String[] PROJECTION = new String[]{
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
        };
        /**
         * The indexes follow the two-column projection of aggregate contact _ID and display name.
         */
        public static final int COLUMN_ID = 0;
        public static final int COLUMN_DISPLAY_NAME = 1;

        private ContactQuery() {
        }
    }

    /**
     * Constants of a query to find the revision
     * number for locally changed contacts.
     */
    private static final class RevisionQuery {
        /**
         * The projection and the indexes below must stay in step: SYNC1 at position 3 is the
         * revision and SYNC2 at position 4 is the public flag.
         */
        public static final String[] PROJECTION = new String[]{
                RawContacts._ID,
                RawContacts.SOURCE_ID,
                RawContacts.VERSION,
                RawContacts.SYNC1, //used as revision
                RawContacts.SYNC2 //used as flag (1 or 0) to keep tracking if the contact is also saved on the public account
        };

        public static final int COLUMN_RAW_CONTACT_ID = 0;
        public static final int COLUMN_SERVER_ID = 1;
        public static final int COLUMN_VERSION = 2;
        public static final int COLUMN_IS_PUBLIC_CONTACT = 4;

        /**
         * Adding CALLER_IS_SYNCADAPTER=true marks the request as coming from a sync adapter.
         */
        public static final Uri CONTENT_URI =
                RawContacts.CONTENT_URI.buildUpon()
                        .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true")
                        .build();
        /**
         * Selects the single raw contact with the bound _ID.
         */
        public static final String SELECTION = RawContacts._ID + "=?";
        /**
         * Defined apart from the other indexes, but it refers to the same projection: position 3,
         * SYNC1.
         */
        public static final int COLUMN_REVISION = 3;
    }

    public static final class EditorQuery {
        /**
         * Joins account name and raw contact id with data columns. Positions 4 to 7 hold DATA1,
         * DATA2, DATA3 and DATA15, and position 8 holds SYNC1.
         */
        public static final String[] PROJECTION = new String[]{
                RawContacts.ACCOUNT_NAME,
                RawContacts._ID,
                RawContacts.Entity.DATA_ID,
                Data.MIMETYPE,
                Data.DATA1,
                Data.DATA2,
                Data.DATA3,
                Data.DATA15,
                Data.SYNC1
        };
        public static final int COLUMN_ACCOUNT_NAME = 0;
        public static final int COLUMN_RAW_CONTACT_ID = 1;
        public static final int COLUMN_DATA_ID = 2;
        public static final int COLUMN_MIMETYPE = 3;
        /**
         * Phone number, email address, full name and DATA1 all share index 4 because DATA1 holds
         * the main value for each of those kinds; the row's MIME type decides which one it is.
         */
        public static final int COLUMN_PHONE_NUMBER = 4;
        public static final int COLUMN_EMAIL_ADDRESS = 4;
        public static final int COLUMN_FULL_NAME = 4;
        /**
         * The sync-dirty and SYNC1 constants are two names for the same column at index 8.
         */
        public static final int COLUMN_SYNC_DIRTY = 8;
        public static final int COLUMN_SYNC1 = 8;
        /**
         * Given name, phone type and email type share index 5 (DATA2), and family name uses index
         * 6 (DATA3).
         */
        public static final int COLUMN_GIVEN_NAME = 5;
        public static final int COLUMN_FAMILY_NAME = 6;
        public static final int COLUMN_AVATAR_IMAGE = 7;
        public static final int COLUMN_PHONE_TYPE = 5;
        public static final int COLUMN_EMAIL_TYPE = 5;
        public static final int COLUMN_DATA1 = 4;
        public static final int COLUMN_DATA2 = 5;
        public static final int COLUMN_DATA3 = 6;
        public static final int COLUMN_DATA15= 7;
        public static final String SELECTION = Data.RAW_CONTACT_ID + "=?";

        private EditorQuery() {
        }
    }

    /**
     * Constants for a query to see if a contact is "dirty".
     */
    private static final class DirtyQuery {
        /**
         * Reads ids, sync state and the two SYNC columns of raw contacts for getDirtyContacts; the
         * indexes below follow this order from 0 to 6.
         */
        public static final String[] PROJECTION = new String[]{
                RawContacts._ID,
                RawContacts.SOURCE_ID,
                RawContacts.DIRTY,
                RawContacts.DELETED,
                RawContacts.VERSION,
                RawContacts.SYNC1, //revision
                RawContacts.SYNC2, //flag to know if the user also appears on the public account
        };

        public static final int COLUMN_RAW_CONTACT_ID = 0;
        public static final int COLUMN_SERVER_ID = 1;
        public static final int COLUMN_DIRTY = 2;
        public static final int COLUMN_DELETED = 3;
        public static final int COLUMN_VERSION = 4;
        public static final int COLUMN_REVISION = 5;
        public static final int COLUMN_IS_PUBLIC_CONTACT = 6;

        /**
         * Requested as a sync adapter, like RevisionQuery; the selection binds account type, then
         * account name.
         */
        public static final Uri CONTENT_URI =
                RawContacts.CONTENT_URI.buildUpon()
                        .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true")
                        .build();
        // Check for dirty contacts of the given account
        public static final String SELECTION =
           RawContacts.DIRTY + "=1 AND " + RawContacts.ACCOUNT_TYPE + "=? AND " + RawContacts.ACCOUNT_NAME + "=?";
    }

    /**
     * Constants for a query to get contact data for a given rawContactId
     */
    private static final class DataQuery {
        /**
         * Reads every data row of one raw contact, together with the raw contact's source id. Its
         * column constants give each data kind's meaning to the generic DATA columns.
         */
        public static final Uri CONTENT_URI = ContactsContract.Data.CONTENT_URI;
        /**
         * Because _ID, SOURCE_ID and MIMETYPE take positions 0 to 2, each DATAn sits at index n +
         * 2, so DATA1 is at 3 and DATA15 at 17.
         */
        public static final String[] PROJECTION = new String[]{
                Data._ID, // 0
                RawContacts.SOURCE_ID, // 1
                Data.MIMETYPE, // 2
                Data.DATA1, // 3
                Data.DATA2, // 4
                Data.DATA3, // 5
                Data.DATA4, // 6
                Data.DATA5, // 7
                Data.DATA6, // 8
                Data.DATA7, // 9
                Data.DATA8, // 10
                Data.DATA9, // 11
                Data.DATA10, // 12
                Data.DATA11, // 13
                Data.DATA12, // 14
                Data.DATA13, // 15
                Data.DATA14, // 16
                Data.DATA15, // 17
                Data.SYNC1, // 18
                Data.SYNC2, // 19
        };
        /**
         * Binds one raw contact id; rows of all MIME types are returned.
         */
        public static final String SELECTION = Data.RAW_CONTACT_ID + "=?";
        public static final int COLUMN_ID = 0;
        public static final int COLUMN_SERVER_ID = 1;
        public static final int COLUMN_MIMETYPE = 2;
        /**
         * The name constants map to DATA1 to DATA6 of a structured name row: display name, given,
         * family, prefix, middle and suffix.
         */
        public static final int COLUMN_FULL_NAME = 3;
        public static final int COLUMN_GIVEN_NAME = 4;
        public static final int COLUMN_FAMILY_NAME = 5;
        public static final int COLUMN_PREFIX_NAME = 6;
        public static final int COLUMN_MIDDLE_NAME = 7;
        public static final int COLUMN_SUFFIX_NAME = 8;
        /**
         * For phone, email and website rows, DATA1 (index 3) is the value and DATA2 (index 4) is
         * the type.
         */
        public static final int COLUMN_PHONE_NUMBER = 3;
        public static final int COLUMN_PHONE_TYPE = 4;
        /**
         * For postal rows, street, city, region, postcode and country are DATA4 and DATA7 to
         * DATA10, hence indexes 6 and 9 to 12.
         */
        public static final int COLUMN_POSTAL_STREET = 6;
        public static final int COLUMN_POSTAL_CITY = 9;
        public static final int COLUMN_POSTAL_REGION = 10;
        public static final int COLUMN_POSTAL_CODE = 11;
        public static final int COLUMN_POSTAL_COUNTRY = 12;
        public static final int COLUMN_POSTAL_TYPE = 4;
        public static final int COLUMN_EMAIL_ADDRESS = 3;
        public static final int COLUMN_EMAIL_TYPE = 4;
        /**
         * For organization rows, DATA1 holds the company and DATA4 (index 6) the title.
         */
        public static final int COLUMN_COMPANY = 3;
        public static final int COLUMN_WORK_TITLE = 6;
        public static final int COLUMN_NOTE = 3;
        public static final int COLUMN_BIRTHDAY = 3;
        /**
         * The sync-dirty and SYNC1 constants both point at index 18; SYNC2 is at 19.
         */
        public static final int COLUMN_SYNC_DIRTY = 18;
        public static final int COLUMN_SYNC1 = 18;
        public static final int COLUMN_SYNC2 = 19;

        /**
         * Nickname, note and birthday each keep their value in DATA1 at index 3.
         */
        public static final int COLUMN_NICKNAME = 3;
        /**
         * DATA15 at index 17 is the column the platform uses for photo blobs.
         */
        public static final int COLUMN_AVATAR_IMAGE = 17;

        public static final int COLUMN_DATA1 = 3;
        public static final int COLUMN_DATA2 = 4;
        public static final int COLUMN_DATA3 = 5;
        public static final int COLUMN_DATA4 = 6;
        public static final int COLUMN_DATA5 = 7;
        public static final int COLUMN_DATA6 = 8;
        public static final int COLUMN_DATA7 = 9;
        public static final int COLUMN_DATA8 = 10;
        public static final int COLUMN_DATA9 = 11;
        public static final int COLUMN_DATA10 = 12;
        public static final int COLUMN_DATA11 = 13;
        public static final int COLUMN_DATA12 = 14;
        public static final int COLUMN_DATA13 = 15;
        public static final int COLUMN_DATA14 = 16;

        public static final int COLUMN_DATA15 = 17;
        public static final int COLUMN_WEBSITE = 3;
        public static final int COLUMN_WEBSITE_TYPE = 4;
    }

    /**
     * Constants for a query to find a user's sync profile
     */
    private static final class ProfileQuery {
        /**
         * Only the _ID of the profile data row is needed.
         */
        public static final String[] PROJECTION = new String[]{
                ContactsContract.Data._ID,
        };
        public static final int COLUMN_ID = 0;

        /**
         * The MIME type is fixed in the SQL text, and only the DATA1 value is bound, as the
         * decimal server id.
         */
        public static final String SELECTION = "mimetype='vnd.android.cursor.item/vnd.m2w.profile' AND data1=?";
    }

}
