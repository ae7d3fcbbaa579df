package com.norlatra.Model.AppDataEngine.Synchrinization;

import android.content.ContentProviderOperation;
import android.content.ContentProviderOperation.Builder;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.norlatra.R;

/**
 * Accumulates ContentProviderOperations for one raw contact into a shared BatchOperation. One
 * ContentValues buffer is reused and cleared at the start of each add or update, so each call
 * builds exactly one row. Only the first operation this instance adds may yield, so the batch
 * cannot be interrupted between the rows of one contact.
 */
public class ContactOperations {

	private final Context mContext;
    /**
     * Index in the batch of this contact's RawContacts insert. New data rows take their
     * RAW_CONTACT_ID from that result by back reference. It is set only for new contacts.
     */
    private int mBackReference;
    private boolean mIsNewContact;
    private final ContentValues mValues;
    /**
     * Set only for updates of an existing contact. In that case data rows carry the id directly
     * instead of a back reference.
     */
    private long mRawContactId;
    private boolean mIsYieldAllowed;
    private final BatchOperation mBatchOperation;
    private boolean mIsSyncOperation;

    /**
     * Public method to create new contact insert operations
     * 
     * @param context the context
     * @param serverAccountId the unique server account id
     * @param accountName the account the contact belongs to
     * @param isSyncOperation are we executing this as part of a sync operation?
     * @return instance of ContactOperations
     */
    public static ContactOperations createNewContact(Context context, long serverAccountId, String accountName, 
            boolean isSyncOperation, BatchOperation batchOperation) {
        return new ContactOperations(context, serverAccountId, accountName, isSyncOperation, batchOperation);
    }
    
    public static ContactOperations createNewContact(Context context, long serverAccountId, long sync1, boolean sync2,  String accountName, 
            boolean isSyncOperation, BatchOperation batchOperation) {
        return new ContactOperations(context,  serverAccountId, sync1, sync2, accountName, isSyncOperation, batchOperation);
    }

    /**
     * Public method to create update operations for an existing contact
     * 
     * @param context the context
     * @param rawContactId the unique Id for the rawContact to be updated
     * @param isSyncOperation are we executing this as part of a sync operation?
     * @return instance of ContactOperations
     */
    public static ContactOperations updateExistingContact(Context context, long rawContactId, boolean isSyncOperation, BatchOperation batchOperation) {
        return new ContactOperations(context, rawContactId, isSyncOperation, batchOperation);
    }

    /**
     * Constructor for inserting a new RawContact
     * 
     * @param context the Sync Adapter context
     * @param serverAccountId the unique id for this rawContact on the server
     * @param accountName the name of the account
     * @param isSyncOperation are we executing this as part of a sync operation?
     */
    private ContactOperations(Context context, long serverAccountId, String accountName, boolean isSyncOperation, BatchOperation batchOperation) {
    	mValues = new ContentValues();
        mIsYieldAllowed = true;
        mIsSyncOperation = isSyncOperation;
        mContext = context;
        mBatchOperation = batchOperation;

        // Read before the RawContacts insert is added, so it equals that insert's index. For
        // example, if the batch already holds 5 operations, the raw contact insert lands at index
        // 5 and data rows refer back to 5.
        mBackReference = mBatchOperation.size();
        mIsNewContact = true;
        mValues.put(RawContacts.SOURCE_ID, serverAccountId);
        mValues.put(RawContacts.ACCOUNT_TYPE, context.getString(R.string.account_type));
        mValues.put(RawContacts.ACCOUNT_NAME, accountName);
        // With aggregation disabled, the provider does not merge this raw contact into other
        // contacts.
        mValues.put(RawContacts.AGGREGATION_MODE, RawContacts.AGGREGATION_MODE_DISABLED);
        // Yield is allowed on the raw contact insert. mIsYieldAllowed stays true, so the first
        // data row may also yield.
        Builder builder = ContactOperations.newInsertCpo(RawContacts.CONTENT_URI, mIsSyncOperation, true);
        builder.withValues(mValues);
        mBatchOperation.add(builder.build());
    }
    
    /**
     * Constructor for inserting a new RawContact with sync columns
     * 
     * @param context the Sync Adapter context
     * @param serverAccountId the unique id for this rawContact on the server
     * @param sync1 value stored in the SYNC1 column
     * @param sync2 value stored in the SYNC2 column
     * @param accountName the name of the account
     * @param isSyncOperation are we executing this as part of a sync operation?
     */
    private ContactOperations(Context context, long serverAccountId, long sync1, boolean sync2,  String accountName, boolean isSyncOperation, BatchOperation batchOperation) {
    	mValues = new ContentValues();
        mIsYieldAllowed = true;
        mIsSyncOperation = isSyncOperation;
        mContext = context;
        mBatchOperation = batchOperation;

        // Must be read before the insert below is added, or the back reference would point one
        // past the raw contact row.
        mBackReference = mBatchOperation.size();
        mIsNewContact = true;
        mValues.put(RawContacts.SOURCE_ID, serverAccountId);
        mValues.put(RawContacts.ACCOUNT_TYPE, context.getString(R.string.account_type));
        mValues.put(RawContacts.ACCOUNT_NAME, accountName);
        mValues.put(RawContacts.AGGREGATION_MODE, RawContacts.AGGREGATION_MODE_DISABLED);
        mValues.put(RawContacts.SYNC1, sync1);
        // A boolean is stored through ContentValues.put(String, Boolean).
        mValues.put(RawContacts.SYNC2, sync2);
        Builder builder = ContactOperations.newInsertCpo(RawContacts.CONTENT_URI, mIsSyncOperation, true);
        builder.withValues(mValues);
        mBatchOperation.add(builder.build());
    }

    /**
     * Constructor for updating an existing Contact
     * 
     * @param context the Sync Adapter context
     * @param rawContactId the unique id for this rawContact in contacts provider
     * @param isSyncOperation are we executing this as part of a sync operation?
     */
    private ContactOperations(Context context, long rawContactId, boolean isSyncOperation, BatchOperation batchOperation) {
    	mValues = new ContentValues();
        mIsYieldAllowed = true;
        mIsSyncOperation = isSyncOperation;
        mContext = context;
        mBatchOperation = batchOperation;
        // There is no raw contact insert and no back reference here. Inserted data rows are
        // attached through mRawContactId.
        mIsNewContact = false;
        mRawContactId = rawContactId;
    }

    /**
     * Adds a contact name; a non-empty display name takes precedence over the name parts
     * 
     */
    public ContactOperations addName(String name, String firstName, String lastName, String middleName, String prefix, String suffix) {
        // When name is non-empty, the other parts are ignored entirely. Otherwise each non-empty
        // part is added and MIMETYPE is set along with it. If every argument is empty, mValues
        // stays empty and no row is added.
        mValues.clear();
        if (!TextUtils.isEmpty(name)) {
            mValues.put(StructuredName.DISPLAY_NAME, name);
            mValues.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        } else {
            if (!TextUtils.isEmpty(firstName)) {
                mValues.put(StructuredName.GIVEN_NAME, firstName);
                mValues.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
            }
            if (!TextUtils.isEmpty(lastName)) {
                mValues.put(StructuredName.FAMILY_NAME, lastName);
                mValues.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
            }
            if (!TextUtils.isEmpty(middleName)) {
                mValues.put(StructuredName.MIDDLE_NAME, middleName);
                mValues.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
            }
            if (!TextUtils.isEmpty(prefix)) {
                mValues.put(StructuredName.PREFIX, prefix);
                mValues.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
            }
            if (!TextUtils.isEmpty(suffix)) {
                mValues.put(StructuredName.SUFFIX, suffix);
                mValues.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
            }
        }
        // Only add the name if we have something to insert
        if (mValues.size() > 0) {
            addInsertOp();
        }
        return this;
    }
    
    /**
     * Adds a displayable note field
     * 
     * @param note the note to display
     * @param mimeType the mime type of the data row
     * @return instance of ContactOperations
     */
    public ContactOperations addNote(String note, String mimeType) {
        mValues.clear();
        if (!TextUtils.isEmpty(note)) {
        	mValues.put(ContactsContract.CommonDataKinds.Note.NOTE, note);
        	// The caller chooses the MIME type, so this row is not necessarily a standard Note.
        	mValues.put(ContactsContract.Data.MIMETYPE, mimeType);
            addInsertOp();
        }
        return this;
    }
    
    public ContactOperations addNickname(String nickname) {
        mValues.clear();
        if (!TextUtils.isEmpty(nickname)) {
            mValues.put(Nickname.NAME, nickname);
            mValues.put(Nickname.TYPE, Nickname.TYPE_OTHER_NAME);
            mValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE);
            addInsertOp();
        }
        
        return this;
    }
    
    
    /**
     * Adds an email
     * 
     * @param email the email address
     * @return instance of ContactOperations
     */
    public ContactOperations addEmail(String email) {
        mValues.clear();
        if (!TextUtils.isEmpty(email)) {
            mValues.put(Email.DATA, email);
            mValues.put(Email.TYPE, Email.TYPE_HOME);
            mValues.put(ContactsContract.Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
            addInsertOp();
        }
        return this;
    }
    
    
    /**
     * Adds an event
     * @param birthdayDate the event date
     * @param dateType the event type
     * @return instance of ContactOperations
     */

    public ContactOperations addEvent(String birthdayDate, int dateType) {
        mValues.clear();
        if (!TextUtils.isEmpty(birthdayDate)) {
            mValues.put(Event.DATA, birthdayDate);
            mValues.put(Event.TYPE, dateType);
            mValues.put(ContactsContract.Data.MIMETYPE, Event.CONTENT_ITEM_TYPE);
            addInsertOp();
        }
        return this;
    }
    

    /**
     * Adds a postal address
     * 
     */
    public ContactOperations addPostal(String street, String poBox, String city, String region, String postCode, String country, int addressType) {
        mValues.clear();
        // poBox is accepted but never stored.
        if (!TextUtils.isEmpty(street)) {
            mValues.put(StructuredPostal.STREET, street);
        }
        if (!TextUtils.isEmpty(city)) {
            mValues.put(StructuredPostal.CITY, city);
        }
        if (!TextUtils.isEmpty(region)) {
            mValues.put(StructuredPostal.REGION, region);
        }
        if (!TextUtils.isEmpty(postCode)) {
            mValues.put(StructuredPostal.POSTCODE, postCode);
        }
        if (!TextUtils.isEmpty(country)) {
            mValues.put(StructuredPostal.COUNTRY, country);
        }
        // The MIME type and type are added only after the size check, so an address with no
        // non-empty fields adds no row.
        if (mValues.size() > 0) {
            mValues.put(ContactsContract.Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE);
            // Any other type rejects the whole call with an exception, but only when at least one
            // address field is non-empty.
            if (    (addressType != StructuredPostal.TYPE_WORK) &&
                    (addressType != StructuredPostal.TYPE_HOME) &&
                    (addressType != StructuredPostal.TYPE_OTHER) &&
                    (addressType != StructuredPostal.TYPE_CUSTOM)) {

                throw new IllegalArgumentException(
                		"Illegal argument while performing addPostal. addressType can be\n StructuredPostal.TYPE_WORK &&" +
                		"nStructuredPostal.TYPE_OTHER\n StructuredPostal.TYPE_CUSTOM\n " +
                		"Inserted addressType: " + addressType);
            }

            mValues.put(StructuredPostal.TYPE, addressType);
            addInsertOp();
        }
        return this;
    }

    /**
     * Adds work information
     * 
     * @param company the company name
     * @param title the job title
     * @param departament the department
     * @param jobDescription the job description
     * @return instance of ContactOperations
     */
    public ContactOperations addWorkInfo(String company, String title, String departament, String jobDescription) {
        mValues.clear();
        if (!TextUtils.isEmpty(company)) {
            mValues.put(Organization.COMPANY, company);
        }
        if (!TextUtils.isEmpty(title)) {
            mValues.put(Organization.TITLE, title);
        }
        if (!TextUtils.isEmpty(departament)) {
            mValues.put(Organization.DEPARTMENT, departament);
        }
        if (!TextUtils.isEmpty(jobDescription)) {
            mValues.put(Organization.JOB_DESCRIPTION, jobDescription);
        }
        // The size is checked before MIMETYPE and TYPE are added, so all-empty work info adds
        // nothing.
        if (mValues.size() > 0) {
            mValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
            mValues.put(Organization.TYPE, Organization.TYPE_WORK);
            addInsertOp();
        }
        return this;
    }

    public ContactOperations addWebsite(String website, int websiteType) {
        mValues.clear();
        if (!TextUtils.isEmpty(website)) {
            mValues.put(ContactsContract.Data.MIMETYPE, Website.CONTENT_ITEM_TYPE);
            mValues.put(Website.URL, website);
            mValues.put(Website.TYPE, websiteType);
            addInsertOp();
        }
        return this;
    }
    
    public ContactOperations addEmail(String email, int emailType) {
        mValues.clear();
        if (!TextUtils.isEmpty(email)) {
            mValues.put(Email.DATA, email);
            mValues.put(Email.TYPE, emailType);
            mValues.put(ContactsContract.Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
            addInsertOp();
        }
        return this;
    }
    
    /**
     * Adds a phone number, specifying the type of Phone
     * 
     */
    public ContactOperations addPhone(String phone, int phoneType) {
        mValues.clear();
        if (!TextUtils.isEmpty(phone)) {
            mValues.put(Phone.NUMBER, phone);
            mValues.put(Phone.TYPE, phoneType);
            mValues.put(ContactsContract.Data.MIMETYPE,Phone.CONTENT_ITEM_TYPE);
            addInsertOp();
        }
        return this;
    }
    
    /**
     * Adds a GroupMembership
     * 
     * @param groupID the row ID of the group
     * @return instance of ContactOperations
     */
    public ContactOperations addGroupMembership(long groupID) {
        mValues.clear();
        // There is no emptiness check: a row is always added, even for group id 0.
        mValues.put(GroupMembership.GROUP_ROW_ID, groupID);
        mValues.put(ContactsContract.Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
        addInsertOp();
        return this;
    }
    
    public ContactOperations addAvatar(String avatarURL) {
        return this;
    }
    
    public ContactOperations addProfileAction(long profileId) {
        mValues.clear();
        // A profileId of 0 means there is no profile, and no row is added.
        if (profileId != 0) {
            mValues.put(ContactsContract.Data.DATA1, profileId);
            mValues.put(ContactsContract.Data.DATA2, mContext.getString(R.string.profile_action));
            mValues.put(ContactsContract.Data.DATA3, mContext.getString(R.string.view_profile));
            mValues.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/vnd.m2w.profile");
            addInsertOp();
        }
        return this;
    }
    
    /**
     * Updates contact's serverAccountId
     * 
     * @param serverAccountId the account Id for the contact
     * @param uri the person to update
     */
    public ContactOperations updateServerId(long serverAccountId, Uri uri) {
        mValues.clear();
        mValues.put(RawContacts.SOURCE_ID, serverAccountId);
        addUpdateOp(uri);
        return this;
    }
    
    /**
     * Adds a Email update operation
     * 
     * @param existingEmail the existing email or empty string for an insert
     * @param email the new email or an empty string to delete the row
     * @param uri the raw_contact we are updating
     */
    public ContactOperations updateEmail(String existingEmail, String email, Uri uri) {
        // Nothing is added when the values are equal, including null versus "". If the new value
        // is empty, the row at uri is deleted; otherwise only Email.DATA is updated.
        if (!TextUtils.equals(email, existingEmail)) {
            mValues.clear();
            if (!TextUtils.isEmpty(email)) {
                mValues.put(Email.DATA, email);
                addUpdateOp(uri);
            } else {
               addDeleteOp(uri);
            }
        }
        return this;
    }
    
    public ContactOperations updateEvent(String existingEventDate, String eventDate, Uri uri) {
        if (!TextUtils.equals(eventDate, existingEventDate)) {
            mValues.clear();
            if (!TextUtils.isEmpty(eventDate)) {
                mValues.put(Event.DATA, eventDate);
                addUpdateOp(uri);
            } else {
               addDeleteOp(uri);
            }
        }
        return this;
    }
    
    /**
     * Adds a name update operation
     * 
     * @param uri the person to update
     * @param existingFirstName the first name of the person if known, or null if unknown
     * @param existingLastName the last name of the person if known or null if unknown
     * @param newFirstName the new first name
     * @param newLastName the new last name
     */
    public ContactOperations updateName(Uri uri, String existingFirstName, String 
            existingLastName, String existingMiddleName, String existingPrefix, String existingSuffix,
            String newFirstName, String newLastName, String newMiddleName, String newPrefix, String newSuffix) {
        mValues.clear();
        // Only changed parts are written. A changed part that is now null or empty is written as
        // such, and the row is not deleted. If nothing changed, no operation is added.
        if (!TextUtils.equals(existingFirstName, newFirstName)) {
            mValues.put(StructuredName.GIVEN_NAME, newFirstName);
        }
        if (!TextUtils.equals(existingLastName, newLastName)) {
            mValues.put(StructuredName.FAMILY_NAME, newLastName);
        }
        if (!TextUtils.equals(existingMiddleName, newMiddleName)) {
            mValues.put(StructuredName.MIDDLE_NAME, newMiddleName);
        }
        if (!TextUtils.equals(existingPrefix, newPrefix)) {
            mValues.put(StructuredName.PREFIX, newPrefix);
        }
        if (!TextUtils.equals(existingSuffix, newSuffix)) {
            mValues.put(StructuredName.SUFFIX, newSuffix);
        }
        if (mValues.size() > 0) {
            addUpdateOp(uri);
        }
        return this;
    }
    
    
    /**
     * Adds a nickname update operation
     */
    public ContactOperations updateNickname(String existingNickname, String newNickname, Uri uri) {
    	if (!TextUtils.equals(newNickname, existingNickname)) {
			mValues.clear();
			if (!TextUtils.isEmpty(newNickname)) {
				mValues.put(Nickname.NAME, newNickname);
				addUpdateOp(uri);
			} else {
				addDeleteOp(uri);
			}
		}
		return this;
	}
    
    /**
     * Adds a postal update operation
     * 
     */
    public ContactOperations updatePostal(Uri uri, String oldStreet, String oldPoBox, String oldCity,
            String oldRegion, String oldPostCode, String oldCountry, 
    		String street, String poBox, String city, String region, String postCode, String country, int workType) {
        // poBox and oldPoBox are ignored. An address with no changed fields is left alone.
        mValues.clear();
        if (!TextUtils.equals(oldStreet, street)) {
            mValues.put(StructuredPostal.STREET, street);
        }
        if (!TextUtils.equals(oldCity, city)) {
            mValues.put(StructuredPostal.CITY, city);
        }
        if (!TextUtils.equals(oldRegion, region)) {
            mValues.put(StructuredPostal.REGION, region);
        }
        if (!TextUtils.equals(oldPostCode, postCode)) {
            mValues.put(StructuredPostal.POSTCODE, postCode);
        }
        if (!TextUtils.equals(oldCountry, country)) {
            mValues.put(StructuredPostal.COUNTRY, country);
        }
        if (mValues.size() > 0) {
            // The type is validated only when some field changed; an invalid type then throws an
            // exception.
            if (    (workType != StructuredPostal.TYPE_WORK) &&
                    (workType != StructuredPostal.TYPE_HOME) &&
                    (workType != StructuredPostal.TYPE_OTHER) &&
                    (workType != StructuredPostal.TYPE_CUSTOM)) {

                throw new IllegalArgumentException(
                		"Illegal argument while performing addPostal. addressType can be\n StructuredPostal.TYPE_WORK &&\n" +
                		"StructuredPostal.TYPE_OTHER\n StructuredPostal.TYPE_CUSTOM\n" +
                		" Inserted addressType: " + workType);
            }

            mValues.put(StructuredPostal.TYPE, workType);
            addUpdateOp(uri);
        }
        return this;
    }
    
    /**
     * Adds a work info update operation from the new values; deletes the row if all are empty.
     */
    public ContactOperations updateWorkInfo(String oldCompany, String oldTitle, String oldDepartament,
            String oldJobDescription, String company, String title, String departament, String jobDescription, Uri uri) {

        // Only changed fields are written, including ones that were cleared. The row is deleted
        // only when all new fields are empty.
        mValues.clear();
        if (!TextUtils.equals(oldCompany, company)) {
            mValues.put(Organization.COMPANY, company);
        }
        if (!TextUtils.equals(oldTitle, title)) {
            mValues.put(Organization.TITLE, title);
        }
        if (!TextUtils.equals(oldDepartament, departament)) {
            mValues.put(Organization.DEPARTMENT, departament);
        }
        if (!TextUtils.equals(oldJobDescription, jobDescription)) {
            mValues.put(Organization.JOB_DESCRIPTION, jobDescription);
        }
        if (TextUtils.isEmpty(company) && TextUtils.isEmpty(title) && TextUtils.isEmpty(departament)
                && TextUtils.isEmpty(jobDescription)) {
            addDeleteOp(uri);
        } else if (mValues.size() > 0) {
            addUpdateOp(uri);
        }
        return this;
    }
    
    	public ContactOperations updateNote(String existingNote, String newNote, Uri uri) {
		if (!TextUtils.equals(newNote, existingNote)) {
			mValues.clear();
			if (!TextUtils.isEmpty(newNote)) {
				mValues.put(Note.NOTE, newNote);
				addUpdateOp(uri);
			} else {
				addDeleteOp(uri);
			}
		}
		return this;
	}

    /**
     * Adds a dirty flag update operation
     * 
     * @param dirty the dirty flag
     * @param uri the person to update
     */
    public ContactOperations updateDirtyFlag(boolean dirty, Uri uri) {
        mValues.clear();
        // Written as 1 or 0 for the RawContacts.DIRTY column.
        mValues.put(RawContacts.DIRTY, dirty ? 1 : 0);
        addUpdateOp(uri);
        return this;
    }
    /**
     * Adds a phone number update operation
     * 
     * @param existingPhone the existing person number
     * @param phone the phone number
     * @param uri the person to update
     */
    public ContactOperations updatePhone(String existingPhone, String phone, Uri uri) {
        if (!TextUtils.equals(phone, existingPhone)) {
            mValues.clear();
            if (!TextUtils.isEmpty(phone)) {
                mValues.put(Phone.NUMBER, phone);
                addUpdateOp(uri);
            } else {
                addDeleteOp(uri);
            }
            
        }
        return this;
    }
    
    public ContactOperations updateWebsite(String existingWebsite, String website, Uri uri) {
        if (!TextUtils.equals(existingWebsite, website)) {
            mValues.clear();
            if (!TextUtils.isEmpty(website)) {
                mValues.put(Website.URL, website);
                addUpdateOp(uri);
            } else {
                addDeleteOp(uri);
            }
        }
        return this;
    }
    
    public ContactOperations updateProfileAction(Integer profileId, Uri uri) {
        mValues.clear();

        // There is no null or change check: the update is always added.
        mValues.put(ContactsContract.Data.DATA1, profileId);
        addUpdateOp(uri);
        return this;
    }



    /**
     * Adds an insert operation into the batch
     */
    private void addInsertOp() {
        // An existing contact is linked by id. A new contact is linked by the back reference set
        // below, which overrides the value at execution time.
        if (!mIsNewContact) {
            mValues.put(ContactsContract.Data.RAW_CONTACT_ID, mRawContactId);
        }
        Builder builder = ContactOperations.newInsertCpo(Data.CONTENT_URI, 
                mIsSyncOperation, mIsYieldAllowed);
        builder.withValues(mValues);
        if (mIsNewContact) {
            builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, mBackReference);
        }
        // After the first operation from this instance, yield is turned off, so the contact's rows
        // apply without a yield point between them.
        mIsYieldAllowed = false;
        mBatchOperation.add(builder.build());
    }

    /**
     * Adds an update operation into the batch
     */
    private void addUpdateOp(Uri uri) {
        // mValues is passed as-is, so each caller must fill it completely before calling this
        // method.
        Builder builder = ContactOperations.newUpdateCpo(uri, mIsSyncOperation, mIsYieldAllowed).withValues(
    			mValues);
        mIsYieldAllowed = false;
        mBatchOperation.add(builder.build());
    }

    /**
     * Adds a delete operation into the batch
     */
    private void addDeleteOp(Uri uri) {
        Builder builder = ContactOperations.newDeleteCpo(uri, mIsSyncOperation, mIsYieldAllowed);
        mIsYieldAllowed = false;
        mBatchOperation.add(builder.build());
    }
    
	/**
	 * Create a ContentProviderOperation.Builder for an insert, adding the syncFlag if necessary
	 * 
	 * @param uri Uri for target content provider
	 * @param isSyncOperation if true this is a sync adapter operation
	 * @param isYieldAllowed if true this operation allows interruptions
	 * @return ContentProviderOperation builder
	 */
    public static Builder newInsertCpo(Uri uri,
            boolean isSyncOperation, boolean isYieldAllowed) {
        return ContentProviderOperation.newInsert(
                addCallerIsSyncAdapterParameter(uri, isSyncOperation)).withYieldAllowed(isYieldAllowed);
    }
    
	/**
	 * Create a ContentProviderOperation.Builder for an update, adding the syncFlag if necessary
	 * 
	 * @param uri Uri for target content provider
	 * @param isSyncOperation if true this is a sync adapter operation
	 * @param isYieldAllowed if true this operation allows interruptions
	 * @return ContentProviderOperation builder
	 */
    public static Builder newUpdateCpo(Uri uri,
            boolean isSyncOperation, boolean isYieldAllowed) {
        return ContentProviderOperation.newUpdate(
                addCallerIsSyncAdapterParameter(uri, isSyncOperation)).withYieldAllowed(isYieldAllowed);
    }
    
	/**
	 * Create a ContentProviderOperation.Builder for a delete, adding the syncFlag if necessary
	 * 
	 * @param uri Uri for target content provider
	 * @param isSyncOperation if true this is a sync adapter operation
	 * @param isYieldAllowed if true this operation allows interruptions
	 * @return ContentProviderOperation builder
	 */
    public static Builder newDeleteCpo(Uri uri,
            boolean isSyncOperation, boolean isYieldAllowed) {
        return ContentProviderOperation.newDelete(
                addCallerIsSyncAdapterParameter(uri, isSyncOperation)).withYieldAllowed(isYieldAllowed);
    }
    
	/**
	 * Add the "caller is sync adapter" parameter to the Uri
	 * 
	 * @param uri the Uri for the operation
	 * @param isSyncOperation true if this is a sync operation
	 * @return uri with the added parameter or the original Uri if isSyncOperation is false
	 */
    private static Uri addCallerIsSyncAdapterParameter(Uri uri, boolean isSyncOperation) {
        // With this parameter, the provider treats the change as coming from the sync adapter. One
        // effect is that it does not mark the raw contact dirty.
        if (isSyncOperation) {
            return uri.buildUpon().appendQueryParameter(
                    ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
        }
        return uri;
    }



}
