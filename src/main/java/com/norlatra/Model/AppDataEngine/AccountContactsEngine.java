/*
 * Looks up email contacts for an account in the Android contacts provider and in the app's own
 * contact table, and turns each match into a ContactDisplayItem with a display name, an email,
 * avatar letters and, for provider rows, a thumbnail URI. Single-address lookups go through
 * getContactWithUriByEmail. It first checks a static list shared by every instance, then picks the
 * provider or the database route from the READ_CONTACTS permission and from any stored avatar
 * color. List searches clear the current list, build a new one, store it with setListOfContacts
 * and return it through getListOfContacts, so the last search decides what callers read. Phone
 * lookups by email, database writes and a comparator that puts groups first complete the engine.
 */
package com.norlatra.Model.AppDataEngine;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.norlatra.Model.Account;
import com.norlatra.Model.AvatarColor;
import com.norlatra.Model.Contact;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.Model.DisplayModel.SearchList.ContactSearchItem;
import com.norlatra.Model.DisplayModel.SearchList.ContactTipsSearchItem;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.DBWrappers.AvatarColorsDBWrapper;
import com.norlatra.Wrappers.DBWrappers.ContactsDBwrapper;
import com.norlatra.Wrappers.DBWrappers.GroupDBWrapper;
import com.norlatra.utils.Log;
import com.norlatra.utils.MessagesUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Extends BaseEngine, which supplies the getContext() used for the "me" label. Each instance keeps
 * its own result lists and search flags, while the single contacts it finds go into the static
 * cash list.
 */
public class AccountContactsEngine extends BaseEngine {

    public final static String TAG = AccountContactsEngine.class.getName();

    /**
     * Holds the result of the latest list search. Each search sets it to null first and replaces
     * it at the end, so getListOfContacts returns null while a search is running.
     */
    private ArrayList<ContactDisplayItem> m_arrListOfContacts = new ArrayList<>();

    /**
     * Filled by the accountId overload of searchContactsLocally, which always leaves an empty or
     * filled list here. searchContacts(Context,long) resets it to null before each run.
     */
    private ArrayList<ContactDisplayItem> m_arrListOfContactsFromPhoneBook = new ArrayList<>();
    private ArrayList<ContactDisplayItem> m_arrListOfContactsFromDB = new ArrayList<>();

    /**
     * Flags for callers that coordinate a local search and a server search. The engine only stores
     * them and never reads them itself.
     */
    private AtomicBoolean m_LocalSearchFinished = new AtomicBoolean(false);
    private AtomicBoolean m_ServerSearchFinished = new AtomicBoolean(false);

    /**
     * Static, so every instance shares it. getContactWithUriByEmail appends each non-null result
     * and matches later calls by exact, case-sensitive email.
     */
    private static ArrayList<ContactDisplayItem> cash = new ArrayList<>();

    public AccountContactsEngine(Context context){
        super(context);
    }

    /**
     * Returns the first cash entry whose email equals the argument. Otherwise, with READ_CONTACTS
     * granted, a stored avatar color picks the route: a phonebook id other than -1 is looked up by
     * id, -1 leads to a provider LIKE search, and no color falls back to searchContact. Without
     * the permission only the app database is searched. Any non-null result is added to cash, so a
     * second call with the same email makes no queries.
     */
    public ContactDisplayItem getContactWithUriByEmail(Context context, String email, long accountId){
        for (ContactDisplayItem item : cash) {
            if (item.getEmail().equals(email)) {
                return item;
            }
        }
        ContactDisplayItem result = null;
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED){
            // Avatar colors are stored per email. A phonebook id other than -1 is passed on and
            // queried as an Email data row _ID.
            AvatarColor contactColor = new AvatarColorsDBWrapper().getByEmail(email);
            if (contactColor != null){
                if (contactColor.getLocalPhonebookId() != -1l){
                    result = searchContactsLocallyById(context, contactColor.getLocalPhonebookId());
                }
                else {
                    ArrayList<ContactDisplayItem> result1 = searchContactsLocally(context, email);
                    if (result1 != null && !result1.isEmpty())
                        result = result1.get(0);
                }
            }
            else {
                // searchContact runs through searchContacts(Context,String,long), so this route
                // also replaces the list returned by getListOfContacts.
                result = searchContact(context, email, accountId);
            }

        }
        else {
            // Without the permission the app's contact table is searched. The email acts as a
            // prefix on names and addresses, so the first hit does not have to equal it.
            ArrayList<ContactDisplayItem> _result=searchContactsDB(context, email, accountId);
            if (_result!=null && !_result.isEmpty()){
                result = _result.get(0);
            }
        }
        if (result != null){
            cash.add(result);
        }
        return result;
    }
    /**
     * Delegates to the wrapper's email lookup, scoped to the given account id.
     */
    public ArrayList<Contact> getContactByEmailFromDB(String email, long accountId){
        ContactsDBwrapper dBwrapper = new ContactsDBwrapper();
        return dBwrapper.getByEmail(email, accountId);
    }

    /**
     * Returns the first match that has an avatar URI, otherwise the first match, and null when
     * nothing matched. searchContacts never returns null, so the size check is all the guarding
     * needed.
     */
    public ContactDisplayItem searchContact(Context context, String e_mail, long accountId)
    {
        ArrayList<ContactDisplayItem> list = searchContacts(context, e_mail, accountId);

        if(list.size() > 0){
            for (ContactDisplayItem tmp: list) {
                if (tmp.getAvatarURI() != null) {
                    return tmp;
                }
            }
            return list.get(0);
        }
        else
            return null;
    }

    /**
     * Builds the full list for an account: every provider email row and, for non-IMAP accounts,
     * one pseudo-contact per stored group. The combined list is then sorted so that groups lead,
     * stored as the current list and returned.
     */
    public ArrayList<ContactDisplayItem> searchContacts(Context context, long accountId)
    {
        Log.d("devcppContact", "searchContacts");

        // Clearing the list first means getListOfContacts returns null while this search runs.
        setListOfContacts(null);

        // Set to null so that the null checks below add only what this call stores.
        m_arrListOfContactsFromPhoneBook = null;
        m_arrListOfContactsFromDB = null;

        searchContactsLocally(context, accountId);

        ArrayList<ContactDisplayItem>   contacts = new ArrayList<>();

        if(m_arrListOfContactsFromPhoneBook != null)
            contacts.addAll(m_arrListOfContactsFromPhoneBook);

        if(m_arrListOfContactsFromDB != null)
            contacts.addAll(m_arrListOfContactsFromDB);

        // The account lookup repeats the one inside searchContactsLocally; here it decides whether
        // groups are added.
        AccountEngine accountEngine = new AccountEngine();
        // A missing account gets no groups, as the phonebook step above also tolerates it.
        Account account = accountEngine.getAccountByMemberId(accountId);
        //Do not group in IMAP account
        if (account != null && !account.getIsIMAPAccount()) {
            GroupDBWrapper groupDBWrapper = new GroupDBWrapper();
            ArrayList<String> existedGroups =  groupDBWrapper.getGroups(accountId);

            for (String s : existedGroups) {
                // Each group becomes an item whose name and email are both the group name. It is
                // flagged as a group so that GroupComparator can order it.
                ContactDisplayItem contact = new ContactDisplayItem(true);
                contact.setCompoundName(s);
                contact.setEmail(s);
                contact.setAvatarLetters(Utils.getLettersForAvatar(s, ""));
                contact.setIsGroup(true);
                contacts.add(contact);
            }
            // The sort runs only on this branch. For IMAP accounts, or when no account is found,
            // the list keeps the provider row order.
            Collections.sort(contacts, new GroupComparator());

        }


        setListOfContacts(contacts);
        return getListOfContacts();
    }

    /**
     * Reads every email row in the contacts provider and stores the converted items in the field
     * of the same name. The local variable shadows that field until the final assignment. With no
     * permission or no account, the field receives an empty list.
     */
    private void searchContactsLocally(Context context, long accountId)
    {
        ArrayList<ContactDisplayItem> m_arrListOfContactsFromPhoneBook = new ArrayList<ContactDisplayItem>();

        AccountEngine accountEngine = new AccountEngine();
        Account account = accountEngine.getAccountByMemberId(accountId);
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED
                || account == null)
        {
            this.m_arrListOfContactsFromPhoneBook = m_arrListOfContactsFromPhoneBook;
            return;
        }
        Cursor phones = null;
        // A LinkedHashSet keeps the provider order and drops items that are equal under
        // ContactDisplayItem's equals and hashCode.
        Set<ContactDisplayItem> allContactsSet = new LinkedHashSet<ContactDisplayItem>();

        try
        {
            ContentResolver cr = context.getContentResolver();

            String projection[] = new String[] {
                    ContactsContract.CommonDataKinds.Email._ID,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Email.PHOTO_THUMBNAIL_URI,
                    ContactsContract.CommonDataKinds.Email.ADDRESS,
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID} ;

            // Get all email addresses.
            try
            {
                // A failed query is logged and leaves phones null, so the method stores an empty
                // list instead of throwing.
                phones = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, projection, null, null, null);
            }
            catch (SecurityException ex)
            {
                Log.e(TAG, "searchContactsLocally: " + ex.getLocalizedMessage());
            }
            catch (Exception ex)
            {
                Log.e(TAG, "searchContactsLocally: " + ex.getLocalizedMessage());
            }

            if (phones != null && phones.moveToFirst())
            {
                while (true)
                {
                    ContactDisplayItem contact = new ContactDisplayItem(true);

                    // Get mail and name for this record.
                    String mail = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                    String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

                    // Matching is case-insensitive. The account's own address gets the localized
                    // "me" label, its first letter in upper case as avatar letters, and no photo
                    // URI.
                    if (mail.equalsIgnoreCase(account.getAccountEmail()))
                    {
                        String me = getContext().getString(R.string.me);

                        contact.setCompoundName(me);
                        contact.setEmail(mail);
                        contact.setAvatarLetters(String.valueOf(Character.toUpperCase(me.charAt(0))));
                    }
                    else
                    {
                        // The last space-separated word becomes the last name only when there are
                        // at least two words. "Ann Lee Smith" gives Smith, while "Ann" sets no
                        // last name.
                        String[] names = name.split(" ");

                        if ( names.length > 1 ) {
                            contact.setLastName( names[names.length - 1] );
                        }
                        contact.setCompoundName(name);
                        contact.setEmail(mail);
                        contact.setAvatarURI(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Email.PHOTO_THUMBNAIL_URI)));
                        // A row whose display name is just the address gets an empty name, which
                        // leaves only the email for Utils.getLettersForAvatar to work with.
                        if (contact.getCompoundName().equals(contact.getEmail())) {
                            contact.setCompoundName("");
                        }
                        contact.setAvatarLetters(Utils.getLettersForAvatar(contact.getCompoundName(), contact.getEmail()));
                    }

                    // Store contact in list.

                    allContactsSet.add(contact);
                    // The loop ends after the last row, since moveToFirst already showed that at
                    // least one row exists.
                    if (!phones.moveToNext())
                    {
                        break;
                    }
                }
            }

            m_arrListOfContactsFromPhoneBook.addAll(allContactsSet);
        }
        finally
        {
            // The finally block closes the cursor even if reading a row throws. In that case the
            // field assignment below is skipped.
            if (phones != null)
            {
                phones.close();
            }
        }

        this.m_arrListOfContactsFromPhoneBook = m_arrListOfContactsFromPhoneBook;
    }

    public ArrayList<ContactDisplayItem> getListOfContacts()
    {
        return m_arrListOfContacts;
    }

    /**
     * Synchronized on this engine while getListOfContacts is not. The write only swaps a
     * reference.
     */
    public synchronized void setListOfContacts(ArrayList<ContactDisplayItem> contacts)
    {
        m_arrListOfContacts = contacts;
    }

    /**
     * Returns the shared AtomicBoolean itself, so callers can read or change it directly.
     */
    public AtomicBoolean isLocalSearchFinished() {
        return m_LocalSearchFinished;
    }

    public void setLocalSearchFinished(boolean finished) {
        m_LocalSearchFinished.set(finished);
    }

    public AtomicBoolean isServerSearchFinished() {
        return m_ServerSearchFinished;
    }

    public void setServerSearchFinished(boolean finished) {
        m_ServerSearchFinished.set(finished);
    }


    /**
     * Appends "%" only to a non-empty pattern. With the leading "%" added by the provider query,
     * "an" becomes "%an%". An empty pattern stays empty, and with the permission granted the
     * provider search then returns null, which gives an empty list here. The loop stops at limit
     * unless limit is -1. A limit of 0 never equals a size after an add, so it returns every
     * match.
     */
    public ArrayList<ContactTipsSearchItem> searchContactsTip(Context context, String pattern, long accountId, int limit)
    {
        ArrayList<ContactDisplayItem> list = searchContacts(context, pattern.isEmpty() ? pattern : pattern + "%", accountId);
        ArrayList<ContactTipsSearchItem> result = new ArrayList<>();
        for(ContactDisplayItem item: list){
            ContactTipsSearchItem tipsSearchItem = new ContactTipsSearchItem(item);
            result.add(tipsSearchItem);
            if(limit != -1 && result.size() == limit){
                break;
            }
        }
        return result;
    }

    /**
     * Unlike searchContactsTip, this always appends "%", so an empty pattern becomes "%" and the
     * provider LIKE "%%" matches every email row. The check uses >=, so a limit of 0 stops after
     * the first item.
     */
    public List<ContactSearchItem> searchContacts(Context context, String pattern, long accountId, int limit){
        List<ContactSearchItem> results = new ArrayList<>();

        ArrayList<ContactDisplayItem> list = searchContacts(context,pattern + "%", accountId);
        for(ContactDisplayItem item: list){
            if(item == null){
                continue;
            }
            ContactSearchItem searchItem = new ContactSearchItem(item);
            results.add(searchItem);
            if(limit != -1 && results.size() >= limit){
                break;
            }
        }
        return results;
    }

    /**
     * Searches only the contacts provider. The matches replace the current list, which stays null
     * while the query runs, and the returned list is never null.
     */
    public ArrayList<ContactDisplayItem> searchContacts(Context context, String pattern, long accountId)
    {
        setListOfContacts(null);

        ArrayList<ContactDisplayItem> contacts = searchContactsLocally(context, pattern);

        ArrayList<ContactDisplayItem>   temporaryResults = new ArrayList<>();

        if(contacts != null)
            temporaryResults.addAll(contacts);
        setListOfContacts(temporaryResults);
        return getListOfContacts();
    }

    /**
     * Keeps the permission check by passing false for forceCheck.
     */
    private ContactDisplayItem searchContactsLocallyById(Context context, long contactId)
    {
        return searchContactsLocallyById(context, false, contactId);
    }

    /**
     * forceCheck true skips the permission test. Returns null when the permission is missing or no
     * Email row has this _ID.
     */
    private ContactDisplayItem searchContactsLocallyById(Context context, boolean forceCheck, long contactId)
    {
        ContactDisplayItem contact = null;
        Cursor cursor = null;
        if(forceCheck || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
        {
            try
            {
                ContentResolver cr = context.getContentResolver();

                String projection[] = new String[] {
                        ContactsContract.CommonDataKinds.Email._ID,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Email.PHOTO_THUMBNAIL_URI,
                        ContactsContract.CommonDataKinds.Email.ADDRESS,
                        ContactsContract.CommonDataKinds.Email.CONTACT_ID} ;

                // Matches the Email data row's own _ID, not the contact's CONTACT_ID.
                String selection = ContactsContract.CommonDataKinds.Email._ID + " = ?";
                String [] selectionArgs = new String[] { Long.toString(contactId) };
                // Get the email row with this id.
                cursor = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,projection,
                        selection, selectionArgs, null);

                if (cursor != null && cursor.moveToFirst())
                {
                    int contactIdIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email._ID);
                    int contactNamedIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                    int contactEmailIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
                    int avatartUriIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.PHOTO_THUMBNAIL_URI);

                    // Get mail and name for this record.
                    contact = new ContactDisplayItem(true);

                    // The stored contact id is that same Email row _ID read back from the cursor.
                    contact.setContactId(cursor.getLong(contactIdIndex));
                    cursor.getInt(contactIdIndex);
                    contact.setCompoundName(cursor.getString(contactNamedIndex));
                    contact.setEmail(cursor.getString(contactEmailIndex));
                    contact.setAvatarURI(cursor.getString(avatartUriIndex));

                    // A name that equals the address is blanked, as in the other provider readers.
                    if (contact.getCompoundName().equals(contact.getEmail()))
                    {contact.setCompoundName("");}

                    contact.setAvatarLetters(Utils.getLettersForAvatar(contact.getCompoundName(), contact.getEmail()));
                }
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }

        return contact;
    }

    /**
     * Returns null for an empty pattern when the permission is granted, and an empty list when the
     * context is null or the permission is missing.
     */
    private ArrayList<ContactDisplayItem> searchContactsLocally(Context context, String pattern)
    {
        Log.d("devcppContact", "searchContactsLocally2");
        ArrayList<ContactDisplayItem> contacts = new ArrayList<>();

        if(context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
        {
            if(pattern.isEmpty())
            {
                return null;
            }
            Cursor cursor = null;
            try
            {
                ContentResolver cr = context.getContentResolver();

                String projection[] = new String[] {
                        ContactsContract.CommonDataKinds.Email._ID,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Email.PHOTO_THUMBNAIL_URI,
                        ContactsContract.CommonDataKinds.Email.ADDRESS,
                        ContactsContract.CommonDataKinds.Email.CONTACT_ID} ;

                String searchTerm = "%" + pattern;
                // The address and the display name are tested with the same term, so a name hit
                // returns every email row of that contact.
                String selection = ContactsContract.CommonDataKinds.Email.ADDRESS + " LIKE ?"
                        + " OR " + ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " LIKE ?";
                String [] selectionArgs = new String[] { searchTerm, searchTerm };

                cursor = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, projection, selection,
                        selectionArgs, null);

                int contactIdIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email._ID);
                int contactNamedIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                int contactEmailIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
                int avatartUriIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.PHOTO_THUMBNAIL_URI);

                if (cursor != null && cursor.moveToFirst())
                {
                    while (true) {
                        ContactDisplayItem contact = new ContactDisplayItem(true);

                        contact.setContactId(cursor.getLong(contactIdIndex));
                        contact.setCompoundName(cursor.getString(contactNamedIndex));
                        contact.setEmail(cursor.getString(contactEmailIndex));
                        contact.setAvatarURI(cursor.getString(avatartUriIndex));

                        if (contact.getCompoundName().equals(contact.getEmail()))
                        {contact.setCompoundName("");}

                        contact.setAvatarLetters(Utils.getLettersForAvatar(contact.getCompoundName(), contact.getEmail()));

                        //remove duplicates
                        if(!contacts.contains(contact)){
                            contacts.add(contact);
                        }

                        if(!cursor.moveToNext()){
                            break;
                        }
                    }
                }
            }
            catch(OutOfMemoryError e){
                e.printStackTrace();
            }catch(Exception e){
                e.printStackTrace();
            }finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }
        return contacts;
    }

    /**
     * Prefix search over the app's stored contacts: all of them when accountId is 0, else those
     * with that member id. An empty pattern returns an empty list at once, so an empty address can
     * never match below. Comparisons are lowercased, so "AN" matches the first name "Anna".
     */
    private ArrayList<ContactDisplayItem> searchContactsDB(Context context, String pattern, long accountId){
        ArrayList<ContactDisplayItem> results = new ArrayList<>();

        if(TextUtils.isEmpty(pattern)) return  results;

        ContactsDBwrapper dBwrapper = new ContactsDBwrapper();
        List<Contact> contacts;

        if(accountId == 0)
            contacts = dBwrapper.getAll();
        else
            contacts = dBwrapper.getAllByMemberId(accountId);

        for(Contact c : contacts){


            // patternLowerCase is reused to hold each lowercased field in turn before it finally
            // holds the lowercased pattern.
            String patternLowerCase = c.getFirstName().toLowerCase();
            String firstNameLC = patternLowerCase;
            patternLowerCase = c.getLastName().toLowerCase(); // last name
            String lastNameLC = patternLowerCase;

            patternLowerCase = c.getHomeemail1().toLowerCase();
            String homeEmailLC1 = patternLowerCase;
            patternLowerCase = c.getHomeemail2().toLowerCase();
            String homeEmailLC2 = patternLowerCase;
            patternLowerCase = c.getWorkemail().toLowerCase();
            String workEmailLC = patternLowerCase;

            patternLowerCase = pattern.toLowerCase();


            // A name hit gives one item per non-empty address. For example, "jo" on John with
            // home1 and work set gives two items, both named John.
            if(firstNameLC.startsWith(patternLowerCase) || lastNameLC.startsWith(patternLowerCase)){
                if(!c.getHomeemail1().isEmpty()){
                    ContactDisplayItem contact = new ContactDisplayItem(c.getFirstName(),c.getLastName(), c.getHomeemail1(), true);
                    contact.setAvatarLetters(Utils.getLettersForAvatar(contact.getCompoundName(), contact.getEmail()));
                    contact.setColorContactEmail(MessagesUtils.getColorByString(contact.getEmail()));
                    results.add(contact);
                }

                if(!c.getHomeemail2().isEmpty()){
                    ContactDisplayItem contact = new ContactDisplayItem(c.getFirstName(),c.getLastName(), c.getHomeemail2(), true);
                    contact.setAvatarLetters(Utils.getLettersForAvatar(contact.getCompoundName(), contact.getEmail()));
                    contact.setColorContactEmail(MessagesUtils.getColorByString(contact.getEmail()));
                    results.add(contact);
                }

                if(!c.getWorkemail().isEmpty()){
                    ContactDisplayItem contact = new ContactDisplayItem(c.getFirstName(),c.getLastName(), c.getWorkemail(), true);
                    contact.setAvatarLetters(Utils.getLettersForAvatar(contact.getCompoundName(), contact.getEmail()));
                    contact.setColorContactEmail(MessagesUtils.getColorByString(contact.getEmail()));
                    results.add(contact);
                }

            }else{
                // Separate ifs, not else-if, so a contact whose addresses share the prefix gets
                // one item per matching address.
                if(homeEmailLC1.startsWith(patternLowerCase)){
                    ContactDisplayItem contact = new ContactDisplayItem(c.getFirstName(),c.getLastName(), c.getHomeemail1(), true);
                    contact.setAvatarLetters(Utils.getLettersForAvatar(contact.getCompoundName(), contact.getEmail()));
                    contact.setColorContactEmail(MessagesUtils.getColorByString(contact.getEmail()));
                    results.add(contact);
                }
                if(homeEmailLC2.startsWith(patternLowerCase)){
                    ContactDisplayItem contact = new ContactDisplayItem(c.getFirstName(),c.getLastName(), c.getHomeemail2(), true);
                    contact.setAvatarLetters(Utils.getLettersForAvatar(contact.getCompoundName(), contact.getEmail()));
                    contact.setColorContactEmail(MessagesUtils.getColorByString(contact.getEmail()));
                    results.add(contact);
                }
                if(workEmailLC.startsWith(patternLowerCase)){
                    ContactDisplayItem contact = new ContactDisplayItem(c.getFirstName(),c.getLastName(), c.getWorkemail(), true);
                    contact.setAvatarLetters(Utils.getLettersForAvatar(contact.getCompoundName(), contact.getEmail()));
                    contact.setColorContactEmail(MessagesUtils.getColorByString(contact.getEmail()));
                    results.add(contact);
                }
            }
        }
        return results;
    }

    /**
     * Finds provider email rows that start with pattern and gathers every phone number of their
     * contacts. Returns null without the permission or when no email row matches, otherwise a list
     * that may be empty.
     */
    public ArrayList<String> searchPhonesInLocallyForEmail(Context context, String pattern)
    {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
        {
            return null;
        }

        ArrayList<String> phones_l   = null;
        Cursor cursor = null;
        try
        {
            // Only a trailing "%" is added, so this is a prefix match on the address.
            pattern = pattern + "%";

            ContentResolver cr = context.getContentResolver();
            String selection = ContactsContract.CommonDataKinds.Email.DATA + " LIKE ?";
            String [] selectionArgs = new String[] { pattern };

            // Get all emails starting with the pattern.
            cursor = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    null, selection, selectionArgs, null);

            if (cursor != null && cursor.moveToFirst())
            {
                phones_l = new ArrayList<String>();

                while (true)
                {
                    // The null projection returns all columns, and Email rows include the joined
                    // contact's CONTACT_ID and HAS_PHONE_NUMBER.
                    String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
                    String hasPhoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                    if (Integer.parseInt(hasPhoneNumber) > 0)
                    {
                        // A contact with several matching email rows is queried once per row, so
                        // its numbers can appear more than once.
                        Cursor phonesFrom = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",  new String[]{id}, null);
                        try
                        {
                            phones_l.addAll(getContactNumbers(phonesFrom));
                        }
                        finally
                        {
                            if (phonesFrom != null)
                            {
                                phonesFrom.close();
                            }
                        }
                    }

                    if (!cursor.moveToNext())
                    {
                        break;
                    }
                }
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return phones_l;
    }

    /**
     * Reads NUMBER from each row, starting at the first. A null or empty cursor gives an empty
     * list, and closing the cursor is left to the caller.
     */
    private ArrayList<String> getContactNumbers(Cursor phones)
    {
        ArrayList<String>	numbers  = new ArrayList<String>();

        if (phones != null && phones.moveToFirst())
        {
            while (true)
            {
                numbers.add(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));

                if (!phones.moveToNext())
                {
                    break;
                }
            }
        }

        return numbers;
    }

    /**
     * Scans stored contacts from all accounts for an exact, case-insensitive address match. For
     * the first match it returns its non-empty phones in this order: personal mobile, work mobile,
     * work, home. The list can be empty, and the method returns null when no contact matches.
     */
    public ArrayList<String> searchPhonesInDBForEmail(Context context, String pattern){
        List<Contact> contacts = new ContactsDBwrapper().getAll();
        pattern = pattern.toLowerCase();
        for(Contact c : contacts){

            if((c.getHomeemail1() != null && c.getHomeemail1().toLowerCase().equals(pattern)) ||
                    (c.getHomeemail2() != null && c.getHomeemail2().toLowerCase().equals(pattern)) ||
                    (c.getWorkemail() != null && c.getWorkemail().toLowerCase().equals(pattern))){

                ArrayList<String> phones = new ArrayList<>();

                if(c.getPersonalMobilePhone() != null && !c.getPersonalMobilePhone().isEmpty()){
                    phones.add(c.getPersonalMobilePhone());
                }
                if(c.getWorkMobilePhone() != null && !c.getWorkMobilePhone().isEmpty()){
                    phones.add(c.getWorkMobilePhone());
                }
                if(c.getWorkphone() != null && !c.getWorkphone().isEmpty()){
                    phones.add(c.getWorkphone());
                }
                if(c.getHomephone() != null && !c.getHomephone().isEmpty()){
                    phones.add(c.getHomephone());
                }

                return phones;
            }

        }
        return null;
    }

    /**
     * Inserts or replaces all the given contacts in one wrapper transaction.
     */
    public void insertUserContact(Context context, Contact... contacts)
    {
        ContactsDBwrapper o_new_contact = new ContactsDBwrapper();
        o_new_contact.insertOrReplaceInTx(Arrays.asList(contacts));
    }
    /**
     * Deletes every stored contact with this member id.
     */
    public void removeByMemberId(long accountId){
        ContactsDBwrapper contactsDBwrapper = new ContactsDBwrapper();
        contactsDBwrapper.removeByMemberId(accountId);
    }

    /**
     * Groups sort before other items and compare equal to each other, so the stable
     * Collections.sort keeps them in getGroups order. Other items compare by name,
     * case-sensitively, so "bob" sorts after "Zoe".
     */
    public class GroupComparator implements Comparator<ContactDisplayItem>{
        @Override
        public int compare(ContactDisplayItem _a1, ContactDisplayItem _a2) {
            if(_a1.isGroup() && _a2.isGroup()){
                return 0;
            }else if(_a1.isGroup()){
                return -1; // Before the other named item
            }else if(_a2.isGroup()){
                return 1;
            }
            return _a1.getCompoundName().compareTo(_a2.getCompoundName()); // usual string alphabetical sort
        }
    }
}
