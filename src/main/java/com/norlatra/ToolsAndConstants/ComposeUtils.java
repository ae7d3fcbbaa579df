/*
 * Turns message fields and raw address strings into ContactDisplayItem objects for the composer's
 * To, Cc and Bcc fields, and builds reply or forward subjects and quoted reply bodies. Most
 * recipient helpers share one pattern: trim the address, search the account's contacts through
 * AccountContactsEngine, take the first hit, and otherwise build a bare item whose avatar letters
 * come from Utils. Several helpers spot the account's own address and show it with the account's
 * first and last name. convertToArrayOfRecipients splits the comma-separated strings stored on a
 * Message for prepareCCFieldReplyAll. prepareBodyTextForReplyInline takes its header from
 * prepareTitleRepliedMessage.
 */
package com.norlatra.ToolsAndConstants;

import android.content.Context;
import android.text.TextUtils;

import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountContactsEngine;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.Wrappers.DBWrappers.GroupDBWrapper;
import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ComposeUtils {

    /**
     * Builds the single To recipient of a reply-all from the original sender, and returns null
     * when the message has neither a display email nor a from address.
     */
    public static ContactDisplayItem prepareTOFieldReplyAll(Context context, Account account, Message bodyMessage) {

        ContactDisplayItem contactDisplayItem;

        String accountEmail = account.getUsername() + "@" + account.getDomainname();
        String accountName = account.getFirstName() + " " + account.getLastName();

        String toEmail = bodyMessage.getFromEmail();

        String toName = bodyMessage.getFromName();

        AccountContactsEngine accountContactsEngine = new AccountContactsEngine(context);

        if (toEmail.equalsIgnoreCase(accountEmail)) {
            contactDisplayItem = new ContactDisplayItem(accountName, toEmail, true);
			contactDisplayItem.setAvatarLetters(Utils.getLettersForAvatar(accountName, toEmail));
        } else {
            // A non-empty display email takes priority over the from address. The lookup is scoped
            // by the message's member id rather than the account's.
            if (!TextUtils.isEmpty(bodyMessage.getDisplayEmail())) {
                contactDisplayItem = new AccountContactsEngine(context).getContactWithUriByEmail(context, bodyMessage.getDisplayEmail(), bodyMessage.getMemberId());
                if (contactDisplayItem == null) {
                    // With no stored contact, validity comes from the validator instead of being
                    // forced true as in the branch below.
                    contactDisplayItem = new ContactDisplayItem(toName, toEmail, Validators.isEmailCorrect(toEmail));
					contactDisplayItem.setAvatarLetters(Utils.getLettersForAvatar(toName, toEmail));
                }
            } else if (!toEmail.isEmpty()) {
                // Only the first search hit is used, even when several contacts match.
                ArrayList<ContactDisplayItem> addedContacts = accountContactsEngine.searchContacts(context, toEmail, account.getMemberId());
                if (addedContacts.size() > 0) {
                    contactDisplayItem = addedContacts.get(0);
                } else {
                    // The name stays empty, so avatar letters are derived from the address alone.
                    contactDisplayItem = new ContactDisplayItem("", toEmail, true);
					contactDisplayItem.setAvatarLetters(Utils.getLettersForAvatar("", toEmail));
                }
            } else {
                contactDisplayItem = null;
            }
        }
        return contactDisplayItem;
    }

    /**
     * Collects every Cc and To address of the original message except the account's own, for the
     * Cc field of a reply-all. The Cc entries come first, then the To entries, with no removal of
     * duplicates.
     */
    public static ArrayList<ContactDisplayItem> prepareCCFieldReplyAll(Context context, Account account, Message bodyMessage) {
        AccountContactsEngine accountContactsEngine = new AccountContactsEngine(context);

        ArrayList<ContactDisplayItem> toArr = new ArrayList<>();

        String accountEmail = account.getAccountEmail();

        List<String> recipientsArr;
        recipientsArr = convertToArrayOfRecipients(bodyMessage.getCCLowerCase());
        if (recipientsArr != null) {
            for (String ccEmail : recipientsArr) {
                if (!ccEmail.toLowerCase().contains(accountEmail.toLowerCase())) {
                    ccEmail = ccEmail.trim();
                    ArrayList<ContactDisplayItem> searchedContactsByEmail = accountContactsEngine.searchContacts(context, ccEmail, account.getMemberId());
                    if (searchedContactsByEmail.size() > 0) {
                        // The address must pass validation even when a contact matched, so a
                        // malformed entry is dropped either way.
                        if (Validators.isEmailCorrect(ccEmail)) {
                            toArr.add(searchedContactsByEmail.get(0));
                        }
                    } else {
                        if (Validators.isEmailCorrect(ccEmail)) {
                            ContactDisplayItem contactDisplayItem = new ContactDisplayItem("", ccEmail, true);
							contactDisplayItem.setAvatarLetters(Utils.getLettersForAvatar("", ccEmail));
                            toArr.add(contactDisplayItem);
                        }
                    }
                }
            }
        }

        // To entries are trimmed before search and validation, like the CC entries above, so
        // a leading space after a comma does not make validation fail.
        recipientsArr = convertToArrayOfRecipients(bodyMessage.getToEmailLowerCase());
        // convertToArrayOfRecipients never returns null, so this loop needs no null guard.
        for (String ccEmail : recipientsArr) {
            if (!ccEmail.toLowerCase().contains(accountEmail.toLowerCase())) {
                ccEmail = ccEmail.trim();
                ArrayList<ContactDisplayItem> searchedContactsByEmail = accountContactsEngine.searchContacts(context, ccEmail, account.getMemberId());
                if (searchedContactsByEmail.size() > 0) {
                    if (Validators.isEmailCorrect(ccEmail)) {
                        toArr.add(searchedContactsByEmail.get(0));
                    }
                } else {
                    if (Validators.isEmailCorrect(ccEmail)) {
                        ContactDisplayItem contactDisplayItem = new ContactDisplayItem("", ccEmail, true);
						contactDisplayItem.setAvatarLetters(Utils.getLettersForAvatar("", ccEmail));
                        toArr.add(contactDisplayItem);
                    }
                }
            }
        }

        return toArr;
    }

    /**
     * Maps the Bcc addresses of a saved draft to display items. Unlike the To variant, it does no
     * validation, self-address check or group lookup.
     */
    public static ArrayList<ContactDisplayItem> prepareBccFieldOpenDraft(Context context,
                                              Account account,
                                              List<String> bccArray) {
        AccountContactsEngine accountContactsEngine = new AccountContactsEngine(context);
        ContactDisplayItem bccContact;
        ArrayList<ContactDisplayItem> bcc = new ArrayList<>();
        if (bccArray != null) {
            for (String item : bccArray) {
                item = item.trim();
                bccContact = new ContactDisplayItem(true);

                ArrayList<ContactDisplayItem> addedContacts = accountContactsEngine.searchContacts(context, item, account.getMemberId());
                if (addedContacts != null && !addedContacts.isEmpty()) {
                    // A matched contact gets its email overwritten with the draft's exact address,
                    // so the field shows what was saved rather than another address stored on that
                    // contact.
                    addedContacts.get(0).setEmail(item);
                    bcc.add(addedContacts.get(0));
                } else {
                    bccContact.setEmail(item);
                    // With no match, the address itself becomes the display name, whereas the Cc
                    // helpers leave the name empty.
                    bccContact.setCompoundName(item);
					bccContact.setAvatarLetters(Utils.getLettersForAvatar("", item));
                    bcc.add(bccContact);
                }
            }
        }
        return bcc;
    }

    /**
     * Same as the Bcc helper except that unmatched entries get an empty name, so the chip shows
     * the address.
     */
    public static ArrayList<ContactDisplayItem> prepareCcFieldOpenDraft(Context context,
                                             Account account,
                                             List<String> ccArray) {
        AccountContactsEngine accountContactsEngine = new AccountContactsEngine(context);
        ContactDisplayItem ccContact;
        ArrayList<ContactDisplayItem> ccContacts = new ArrayList<>();
        if (ccArray != null) {
            for (String item : ccArray) {
                item = item.trim();
                ccContact = new ContactDisplayItem(true);
                ccContact.setEmail(item);

                ArrayList<ContactDisplayItem> addedContacts = accountContactsEngine.searchContacts(context, item, account.getMemberId());
                if (addedContacts != null && !addedContacts.isEmpty()) {
                    addedContacts.get(0).setEmail(item);
                    ccContacts.add(addedContacts.get(0));
                } else {
                    ccContact.setEmail(item);
                    ccContact.setCompoundName("");
					ccContact.setAvatarLetters(Utils.getLettersForAvatar("", item));
                    ccContacts.add(ccContact);
                }
            }
        }
        return ccContacts;
    }

    /**
     * Handles Cc addresses handed in by another app's intent. Null entries are skipped here,
     * because trim would throw on them.
     */
    public static ArrayList<ContactDisplayItem> prepareCcFieldProcessExternalIntent(Context context, ArrayList<String> ccArray, Account account) {
        AccountContactsEngine accountContactsEngine = new AccountContactsEngine(context);
        ContactDisplayItem ccContact;
        ArrayList<ContactDisplayItem> ccContacts = new ArrayList<>();
        if (ccArray != null) {
            for (String item : ccArray) {
                if (item == null) {
                    continue;
                }
                item = item.trim();
                ccContact = new ContactDisplayItem(true);
                ccContact.setEmail(item);

                ArrayList<ContactDisplayItem> addedContacts = accountContactsEngine.searchContacts(context, item, account.getMemberId());
                if (addedContacts != null && !addedContacts.isEmpty()) {
                    addedContacts.get(0).setEmail(item);
                    ccContacts.add(addedContacts.get(0));
                } else {
                    ccContact.setEmail(item);
                    ccContact.setCompoundName("");
					ccContact.setAvatarLetters(Utils.getLettersForAvatar("", item));
                    ccContacts.add(ccContact);
                }
            }
        }
        return ccContacts;
    }


    /**
     * Resolves the sender chip for the message preview. It returns null when the message has no
     * from address.
     */
    public static ContactDisplayItem prepareFromFieldMsgPreview(Context context, Message message) {
        AccountContactsEngine accountContactsEngine = new AccountContactsEngine(context);

        ContactDisplayItem from;
        AccountEngine accountEngine = new AccountEngine();
        Account account = accountEngine.getCurrentAccount();
        // With no current account, an empty item is returned rather than null, so callers can
        // still render a blank sender.
        if (account == null) {
            return new ContactDisplayItem("", "", "", false);
        }
        String accountEmail = account.getUsername() + "@" + account.getDomainname();
        String fromEmail = message.getFromEmail();
        String fromName = message.getFromName();
        if (fromEmail != null && !fromEmail.isEmpty()) {
            from = new ContactDisplayItem(true);
            from.setEmail(fromEmail);

            if (fromEmail.equalsIgnoreCase(accountEmail)) {
                String accountName = account.getFirstName() + " " + account.getLastName();
                from.setCompoundName(accountName);
				// Avatar letters for the own account come from the name alone, because the email
				// argument is empty.
				from.setAvatarLetters(Utils.getLettersForAvatar(accountName, ""));
            } else {
                // Contacts are searched under the message's member id, not the current account's.
                ArrayList<ContactDisplayItem> addedContacts = accountContactsEngine.searchContacts(context, fromEmail, message.getMemberId());
                if (addedContacts != null && !addedContacts.isEmpty()) {
                    from = addedContacts.get(0);
                    // The contact's name is replaced only when it is an empty string (not null)
                    // and the message carries a sender name. For example, a contact with name ""
                    // and fromName "Ana" shows "Ana".
                    if (from.getCompoundName() != null && from.getCompoundName().isEmpty() && fromName != null && !fromName.isEmpty()) {
                        from.setCompoundName(fromName);
                    }
                } else if (fromName != null && !fromName.isEmpty()) {
                    from.setCompoundName(fromName);
					from.setAvatarLetters(Utils.getLettersForAvatar(fromName, fromEmail));
                } else {
                	from.setCompoundName("");
					from.setAvatarLetters(Utils.getLettersForAvatar("", fromEmail));
				}
            }
        } else {
            from = null;
        }
        return from;
    }

    /**
     * Maps the To addresses of a saved draft to display items, and also recognizes contact group
     * names saved as recipients.
     */
    public static ArrayList<ContactDisplayItem> prepareToFieldOpenDraft(Context context,
                                             Account account,
                                             List<String> toArray) {
        AccountContactsEngine accountContactsEngine = new AccountContactsEngine(context);
        ContactDisplayItem toContact;
        ArrayList<ContactDisplayItem> toArr = new ArrayList<>();
        // A null account yields an empty list rather than null.
        if (account == null) {
            return toArr;
        }
        String accountEmail = account.getAccountEmail();

        if (toArray != null) {
            for (String item : toArray) {
                item = item.trim();
                // Validity is decided from the trimmed text before any lookup. A group match below
                // overrides it to true.
                toContact = new ContactDisplayItem(Validators.isEmailCorrect(item));
                toContact.setEmail(item);

                if (item.equalsIgnoreCase(accountEmail)) {

                    String accountName = account.getFirstName() + " " + account.getLastName();
                    toContact.setCompoundName(accountName);
					toContact.setAvatarLetters(Utils.getLettersForAvatar(accountName, ""));
                    toArr.add(toContact);
                } else if (!item.isEmpty()) {
                    ArrayList<ContactDisplayItem> addedContacts = accountContactsEngine.searchContacts(context, item, account.getMemberId());
                    if (addedContacts != null && !addedContacts.isEmpty()) {
                        addedContacts.get(0).setEmail(item);
                        toArr.add(addedContacts.get(0));
                    } else {
                        boolean isGroupExists = false;
                        // Group names are compared with exact, case-sensitive equals, so a saved
                        // "Family" matches group "Family" but not "family".
                        List<String> groups = new GroupDBWrapper().getGroups(account.getMemberId());
                        for (String groupItem : groups) {
                            if (groupItem.equals(item)) {
                                toContact.setCompoundName(groupItem);
                                toContact.setEmail(groupItem);
								toContact.setAvatarLetters(Utils.getLettersForAvatar(groupItem, ""));
                                toContact.setIsGroup(true);
                                isGroupExists = true;
                                toContact.setIsEmailValid(true);
                                break;
                            }
                        }
                        if (!isGroupExists) {
                            toContact.setEmail(item);
                            toContact.setCompoundName("");
							toContact.setAvatarLetters(Utils.getLettersForAvatar("", item));
                        }
                        toArr.add(toContact);
                    }
                }
            }
        }
        return toArr;
    }

    /**
     * Like the draft To helper, but for addresses from another app's intent. Null entries are
     * skipped, no group lookup is done, and a matched contact keeps its stored email.
     */
    public static ArrayList<ContactDisplayItem> prepareToFieldProcessExternalIntent(Context context,
                                             ArrayList<String> toArray,
                                             Account account) {
        AccountContactsEngine accountContactsEngine = new AccountContactsEngine(context);
        ContactDisplayItem toContact;
        ArrayList<ContactDisplayItem> toArr = new ArrayList<>();
        if (account == null) {
            return toArr;
        }

        String accountEmail = account.getAccountEmail();

        if (toArray != null) {
            for (String item : toArray) {
                if (item == null) {
                    continue;
                }
                item = item.trim();
                toContact = new ContactDisplayItem(Validators.isEmailCorrect(item));
                toContact.setEmail(item);
                if (item.equalsIgnoreCase(accountEmail)) {

                    String accountName = account.getFirstName() + " " + account.getLastName();
                    toContact.setCompoundName(accountName);
					toContact.setAvatarLetters(Utils.getLettersForAvatar(accountName, ""));
                    toArr.add(toContact);
                } else if (!item.isEmpty()) {
                    ArrayList<ContactDisplayItem> addedContacts = accountContactsEngine.searchContacts(context, item, account.getMemberId());
                    if (addedContacts != null && !addedContacts.isEmpty()) {
                        toArr.add(addedContacts.get(0));
                    } else {
                        toContact.setCompoundName("");
						toContact.setAvatarLetters(Utils.getLettersForAvatar("", item));
                        toArr.add(toContact);
                    }
                }
            }
        }
        return toArr;
    }

    /**
     * Replying inline appends two blank lines, the original-message header, and the old body with
     * ">" quoting.
     */
    public static String prepareBodyTextForReplyInline(Message originalBodyMessage, Context context) {
        // Only CRLF breaks are quoted. For example, "a\r\nb" becomes "a\r\n>b", and the ">"
        // appended below quotes the first line, giving ">a\r\n>b". Lines split by a bare "\n" stay
        // unquoted.
        String reformattedText = originalBodyMessage.getBodyText().replaceAll("\r\n", "\r\n>");
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("\n");
        stringBuilder.append("\n");
        stringBuilder.append(prepareTitleRepliedMessage(originalBodyMessage, context));
        stringBuilder.append("\n");
        stringBuilder.append(">");
        stringBuilder.append(reformattedText);

        return stringBuilder.toString();
    }

    /**
     * The prefix test ignores case, so "RE: hi" stays as it is, while "hi" becomes "Re: hi" and
     * "Fwd: hi" becomes "Re: Fwd: hi".
     */
    public static String prepareSubjectReply(Message originalBodyMessage) {
        return (!originalBodyMessage.getSubject().toLowerCase().startsWith("re:")) ?
                "Re: " + originalBodyMessage.getSubject() : originalBodyMessage.getSubject();
    }

    /**
     * A subject that already starts with "fwd:" in any case is left unchanged. Any other subject
     * gets "Fwd: " in front.
     */
    public static String prepareSubjectForward(Message originalBodyMessage) {
        return (!originalBodyMessage.getSubject().toLowerCase().startsWith("fwd:")) ? "Fwd: " + originalBodyMessage.getSubject() : originalBodyMessage.getSubject();
    }

    /**
     * Builds the localized header quoted above an original message: From, To, optional Cc and Bcc,
     * and Date, each ending in a newline.
     */
    public static String prepareTitleRepliedMessage(Message originalBodyMessage, Context context) {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("<-----" + context.getString(R.string.original_message) + "----->");
        stringBuilder.append("\n");

        stringBuilder.append(context.getString(R.string.from) + ": ");
        // The sender name and its trailing space are written only when the name is non-empty, so a
        // nameless sender gives "From: a@x".
        if (!originalBodyMessage.getFromName().isEmpty()) {
            stringBuilder.append(originalBodyMessage.getFromName());
            stringBuilder.append(" ");
        }
        stringBuilder.append(originalBodyMessage.getFromEmail());
        stringBuilder.append("\n");
        stringBuilder.append(context.getString(R.string.to) + ": ");
        stringBuilder.append(originalBodyMessage.getToEmail());
        stringBuilder.append("\n");
        // Cc and Bcc lines appear only when those fields are non-empty.
        if (!originalBodyMessage.getCC().isEmpty()) {
            stringBuilder.append(context.getString(R.string.cc) + ": ");
            stringBuilder.append(originalBodyMessage.getCC());
            stringBuilder.append("\n");
        }
        if (!originalBodyMessage.getBCC().isEmpty()) {
            stringBuilder.append(context.getString(R.string.bcc) + ": ");
            stringBuilder.append(originalBodyMessage.getBCC());
            stringBuilder.append("\n");
        }
        stringBuilder.append(context.getString(R.string.date) + ": ");
        // The date is written as getDateReceived returns it, with no formatting here.
        stringBuilder.append(originalBodyMessage.getDateReceived());
        stringBuilder.append("\n");

        return stringBuilder.toString();
    }

    /**
     * Splits a comma-separated recipient string into a new mutable list. A null or empty input
     * gives an empty list, never null.
     */
    public static ArrayList<String> convertToArrayOfRecipients(String recipientInString) {
		Log.d("convertToArrayOfRecipients", "convertToArrayOfRecipients " + recipientInString);
        if (TextUtils.isEmpty(recipientInString)) {
            return new ArrayList<>();
        }

        // Pieces are not trimmed, and String.split drops trailing empty pieces. For example, "a@x,
        // b@x," gives ["a@x", " b@x"], so callers must trim each entry.
        String[] recipientsArray = recipientInString.split(",");
        ArrayList<String> recipientList = new ArrayList<>();
        recipientList.addAll(Arrays.asList(recipientsArray));
        return recipientList;
    }
}
