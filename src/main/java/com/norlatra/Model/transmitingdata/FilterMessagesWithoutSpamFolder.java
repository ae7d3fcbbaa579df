/*
 * Bundles a message list with two lists of account ids, split by whether the account has a spam
 * folder. All three references are final but are stored without copying, so the lists themselves
 * can still change.
 */
package com.norlatra.Model.transmitingdata;

import com.norlatra.Model.Message;

import java.util.ArrayList;

public class FilterMessagesWithoutSpamFolder {
    private final ArrayList<Message> mMessages;
    private final ArrayList<Long> mAccountsWithSpamFolder;
    private final ArrayList<Long> mAccountsWithoutSpamFolder;

    /**
     * Argument order is messages, then accounts with a spam folder, then accounts without one.
     * Swapping the two Long lists still compiles.
     */
    public FilterMessagesWithoutSpamFolder(ArrayList<Message> messages,ArrayList<Long> accountsWithSpamFolder, ArrayList<Long> accountWithoutSpamFolder){
        mMessages = messages;
        mAccountsWithSpamFolder = accountsWithSpamFolder;
        mAccountsWithoutSpamFolder = accountWithoutSpamFolder;
    }

    public ArrayList<Long> getAccountsWithoutSpamFolder() {
        return mAccountsWithoutSpamFolder;
    }

    public ArrayList<Long> getAccountsWithSpamFolder() {
        return mAccountsWithSpamFolder;
    }

    public ArrayList<Message> getMessages() {
        return mMessages;
    }
}
