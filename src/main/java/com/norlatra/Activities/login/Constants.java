package com.norlatra.Activities.login;

/**
 * Settings of the Microsoft sign-in used for Outlook accounts.
 */
final class Constants {

    /**
     * Permissions asked for: the token signs the app in to the account's mailbox by IMAP and SMTP.
     */
    static final String[] SCOPES = {
            "https://outlook.office.com/IMAP.AccessAsUser.All",
            "https://outlook.office.com/SMTP.Send"
    };

    private Constants() {
    }
}
