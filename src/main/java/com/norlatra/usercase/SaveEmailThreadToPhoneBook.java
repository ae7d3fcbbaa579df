/*
 * Adds contacts that hold only an email address to the device address book, under an Android
 * account named by the given email. It skips addresses already stored for that account. The work
 * runs on a worker thread and emits null.
 */
package com.norlatra.usercase;

import android.accounts.Account;
import android.provider.ContactsContract;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.AppDataEngine.Synchrinization.BatchOperation;
import com.norlatra.Model.RawContact;
import com.norlatra.R;
import com.norlatra.Wrappers.ContentProviderWrapper.DeviceContactsWrapper;

import java.util.ArrayList;

public class SaveEmailThreadToPhoneBook extends AbstractUseCase {

    private String mStrEmailAccount;
    private ArrayList<String> mNewEmails;


    public SaveEmailThreadToPhoneBook(String pStrEmailAccount, ArrayList<String> pNewEmails) {
        mStrEmailAccount = pStrEmailAccount;
        mNewEmails = pNewEmails;

    }

    @Override
    public Object action() {
        // The account type comes from R.string.account_type, so contacts are grouped under this
        // app's account type.
        Account account = new Account(mStrEmailAccount, Mail2WorldApplication.getAppContext().getString(R.string.account_type));
        long groupId;
        // If making sure the group exists throws anything, action returns null without adding any
        // contact.
        try {
            groupId = DeviceContactsWrapper.ensureSampleGroupExists(
                    Mail2WorldApplication.getAppContext(), account);
        } catch (Exception e) {
            return null;
        }

        // Only the emails that getAbsolutelyNewEmailsForSpecificAccount returns for this account's
        // name and type go on to be added.
        ArrayList<String> filteredItems = DeviceContactsWrapper.getAbsolutelyNewEmailsForSpecificAccount(Mail2WorldApplication.getAppContext(), mNewEmails, account.name, account.type);
        ArrayList<RawContact> emptyContacts = new ArrayList<>();
        for (String emailItem : filteredItems) {
            // Each contact starts empty and gets just the address as its home email.
            RawContact rawContact = RawContact.getEmptyRawContact();
            rawContact.setHomeEmail(emailItem);
            emptyContacts.add(rawContact);
        }
        // The contact operations are collected into a batch for the contacts provider authority,
        // which addContacts receives together with the group id.
        BatchOperation operationBatch = new BatchOperation(Mail2WorldApplication.getAppContext().getContentResolver(), ContactsContract.AUTHORITY);

        DeviceContactsWrapper.addContacts(Mail2WorldApplication.getAppContext(), account.name, emptyContacts, groupId, false, operationBatch);

        return null;
    }
}
