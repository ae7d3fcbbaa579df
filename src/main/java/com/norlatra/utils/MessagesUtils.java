/*
 * Prepares Message objects for list display by filling their display email, avatar colour, avatar
 * letters, display text and contact avatar URI, and offers static helpers for error-code handling,
 * lower-case search fields and client message ids. For Sent Items and Drafts the shown address is
 * the first recipient; otherwise it is the sender, and the account's own address is shown as the
 * localised "me" text. Contact lookups share two per-instance caches, one for found contacts and
 * one for misses, so each address is looked up at most once until clearCash runs. initAll runs
 * initMessage over a batch and saves only the messages whose display name changed.
 */
package com.norlatra.utils;

import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountContactsEngine;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.AppConstants;
import com.norlatra.ToolsAndConstants.JsonUtils;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.errors.MessageDoesNotExistsException;
import com.norlatra.errors.NoInternetException;
import com.norlatra.errors.NotFoundMessageException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.text.StrBuilder;
import org.json.JSONException;

public class MessagesUtils {
    private static final String TAG = MessagesUtils.class.getName();

    /**
     * Lazily cached high-priority colour; 0 means not yet loaded, so a resource that resolves to 0
     * would be read again on each call.
     */
    private static int HIGH_PRIORITY_LABEL_COLOR = 0;
    /**
     * Contacts already found, keyed by display email; reused until clearCash.
     */
    private HashMap<String, ContactDisplayItem> mLoadedInfo = new HashMap<>();
    /**
     * Addresses whose contact search returned null; they are checked before any lookup so a miss
     * is not searched again.
     */
    private List<String> mNoAvatarFound = new ArrayList<>();

    /**
     * A null name maps to the fixed string "accountEmail". hashCode % 11 lies in -10..10, and abs
     * makes it 0..10, so HARD_PALETTE needs at least 11 entries; for example a hash of -23 gives
     * -1, then index 1.
     */
    public static int getColorByString(String fromName) {
        if (fromName == null) {
            fromName = "accountEmail";
        }
        int i = Math.abs(fromName.hashCode() % 11);
        return AppConstants.HARD_PALETTE[i];
    }

    /**
     * Returns with the message untouched when the folder name is empty or the thread was
     * interrupted; Thread.interrupted also clears the interrupt flag. isFullLoaded stays false if
     * any step below throws.
     */
    public void initMessage(Message message) {
        String folderName = message.getFolderName();

        if (TextUtils.isEmpty(folderName) || Thread.interrupted()) {
            return;
        }
        message.setIsFullLoaded(false);
        message.setAvatarLetters(null);
        message.setFolderType(folderName);
        // May be null when no cached account matches the member id, which the checks below allow
        // for.
        Account account = new AccountEngine().getCashAccountByMemberId(message.getMemberId());
        String displayEmail = createDisplayEmail(message);
        message.setDisplayEmail(displayEmail);
        // The colour is set before the text; initRoundColor leaves the colour as it was when the
        // address has a known site icon.
        initRoundColor(message, displayEmail);

        // The account's own address shows the "me" text and an empty display email; the account's
        // email must be non-null here.
        if (account != null && account.getAccountEmail().equalsIgnoreCase(displayEmail)) {
            setMeLatters(message);
            message.setDisplayEmail("");
        } else if (folderName.equals("Sent Items")
                   || folderName.equals("Drafts")) {
            initDiplayTextAndLetter(message, displayEmail, null);

        } else {
            initDiplayTextAndLetter(message, displayEmail, message.getFromName());
        }
        // Runs for every address except the account's own and may overwrite the text and letters
        // set above with contact data.
        if (account == null || !account.getAccountEmail().equalsIgnoreCase(displayEmail)) {
            initDataFromPhoneBook(message, displayEmail, message.getFromName());
        }

        String subject = message.getSubject();
        // getSubject must be non-null; the "(no subject)" placeholder is cleared in both fields.
        if (subject.isEmpty() || subject.equals("(no subject)")) {
            message.setSubjectDisplayText("");
            message.setSubject("");
        } else {
            message.setSubjectDisplayText(subject);
        }
        if (TextUtils.isEmpty(message.getPartBodyText())) {
            message.setPartBodyText("");
        }
        message.setIsFullLoaded(true);
    }


    public void initMessageIfItNotInDB(Message message) {
        initMessage(message);
    }

    /**
     * After this, the next lookup of every address goes back to the contacts engine.
     */
    public void clearCash() {
        mNoAvatarFound.clear();
        mLoadedInfo.clear();
    }

    /**
     * Order of precedence: a non-empty sender email is shown as "me" for the account's own
     * address, otherwise looked up in contacts when forceUpdate is set or shown by name or email;
     * with no sender email but a name and a stored from-email, the name is shown with the
     * high-priority colour and initAvatar runs; anything else shows the draft placeholder.
     * accountEmail must be non-null when fromEmail is set.
     */
    private void initAllMessageParamsDefaultDisplaing(Message message,
                                                      String fromName,
                                                      String fromEmail,
                                                      boolean forceUpdate,
                                                      String accountEmail) {
        if (!TextUtils.isEmpty(fromEmail)) {
            if (accountEmail.equalsIgnoreCase(fromEmail)) {
                setMeLatters(message);
                message.setDisplayEmail("");
                return;
            }
            if (forceUpdate) {
                initDataFromPhoneBook(message, fromEmail, fromName);
            } else {
                initDiplayTextAndLetter(message, fromEmail, fromName);
            }
        } else if (!TextUtils.isEmpty(fromName) && !TextUtils.isEmpty(message.getFromEmail())) {
            message.setFromDisplayText(fromName);
            message.setAvatarLetters(Utils.getLettersForAvatar(fromName, ""));
            message.setAvatarColor(getHightPriorityLabelColorMessage());
            initAvatar(message);
        } else {
            displayDraft(message);
        }
    }

    /**
     * A cached miss returns at once. A contact's compound name wins for text and letters; without
     * one, outside Sent Items and Drafts the letters come from the message's sender name, which
     * must be non-null, and the text changes only if that name is non-empty. The avatar URI is
     * copied whenever a contact was found.
     */
    private void initDataFromPhoneBook(Message message,
                                       String fromEmail,
                                       String fromName) {

        AccountContactsEngine accountContactsEngine = new AccountContactsEngine(Mail2WorldApplication.getAppContext());
        String folderName = message.getFolderName();
        if (mNoAvatarFound.contains(fromEmail)) {
            return;
        }
        ContactDisplayItem info = mLoadedInfo.get(fromEmail);
        if (info == null) {
            info = accountContactsEngine.searchContact(Mail2WorldApplication.getAppContext(), fromEmail, message.getMemberId());
            if (info == null) {
                mNoAvatarFound.add(fromEmail);
            } else {
                mLoadedInfo.put(fromEmail, info);
            }
        }
        if (info != null) {
            if (info.getCompoundName() != null && !info.getCompoundName().isEmpty()) {
                message.setAvatarLetters(Utils.getLettersForAvatar(info.getCompoundName(), fromEmail));
                message.setFromDisplayText(info.getCompoundName());
            } else if (!folderName
                    .equals("Sent Items")
                    && !folderName.equals("Drafts")) {
                message.setAvatarLetters(Utils.getLettersForAvatar(message.getFromName(), fromEmail));
                if (!message.getFromName().isEmpty()) {
                    message.setFromDisplayText(message.getFromName());
                }
            }
            message.setAvatarUri(info.getAvatarURI());
        }
    }

    /**
     * Uses the name if present, else the email, else the draft placeholder.
     */
    private static void initDiplayTextAndLetter(Message message, String fromEmail, String fromName) {
        if (!TextUtils.isEmpty(fromName)) {
            message.setFromDisplayText(fromName);
            message.setAvatarLetters(Utils.getLettersForAvatar(fromName, fromEmail));
        } else if (!TextUtils.isEmpty(fromEmail)) {
            message.setFromDisplayText(fromEmail);
            message.setAvatarLetters(Utils.getLettersForAvatar("", fromEmail));
        } else {
            displayDraft(message);
        }
    }

    /**
     * The localised draft string must be non-empty, because its first character, upper-cased,
     * becomes the avatar letter.
     */
    private static void displayDraft(Message message) {
        String directlyDraft = Mail2WorldApplication.getAppContext().getString(R.string.draft);
        message.setAvatarLetters("" + Character.toUpperCase(directlyDraft
                                                                    .charAt(0)));
        message.setFromDisplayText(directlyDraft);
        message.setAvatarColor(getHightPriorityLabelColorMessage());
    }

    /**
     * Unlike displayDraft, this keeps the avatar colour already set.
     */
    private static void setMeLatters(Message message) {
        String meStr = Mail2WorldApplication.getAppContext().getString(
                R.string.me_pattern);
        message.setFromDisplayText(meStr);
        message.setAvatarLetters("" + Character.toUpperCase(meStr.charAt(0)));
    }

    /**
     * Returns true and sets a palette colour only when getIconForTopWebsites gives 0, which the
     * callers treat as no site icon; otherwise the colour is left alone.
     */
    private static boolean initRoundColor(Message message, String fromEmail) {
        int link = Utils.getIconForTopWebsites(fromEmail);
        if (link == 0) {
            int currentColor = getColorByString(fromEmail);
            message.setAvatarColor(currentColor);
            return true;
        } else {
            return false;
        }
    }

    /**
     * The folder name must be non-null, since a switch on a null String throws
     * NullPointerException.
     */
    private static String createDisplayEmail(Message message) {
        String displayEmail = "";
        String folderName = message.getFolderName();
        switch (folderName) {
            case "Sent Items":
            case "Drafts": {
                displayEmail = assembleDisplayEmailForSentOrDraft(message);
                break;
            }
            default: {
                String fromEmail = message.getFromEmail();
                if (TextUtils.isEmpty(fromEmail)) {
                    fromEmail = "";
                }
                displayEmail = fromEmail.trim();
                break;
            }
        }
        return displayEmail;
    }

    private static String assembleDisplayEmailForSentOrDraft(Message message) {
        String toEmail = "";
        if (message.getToEmail() != null && !message.getToEmail().isEmpty()) {
            String[] toE = message.getToEmail().split(",");
            if (!message.getToEmail().contains(",")) {
                toEmail = message.getToEmail();
            } else if (toE.length > 0) {
                toEmail = toE[0].trim();
            }
        } else if (message.getCC() != null && !message.getCC().isEmpty()) {
            String[] ccE = message.getCC().split(",");
            if (!message.getCC().contains(",")) {
                toEmail = message.getCC();
            } else if (ccE.length > 0) {
                toEmail = ccE[0].trim();
            }
        } else if (message.getBCC() != null && !message.getBCC().isEmpty()) {
            String[] bccE = message.getBCC().split(",");
            if (!message.getBCC().contains(",")) {
                toEmail = message.getBCC();
            } else if (bccE.length > 0) {
                toEmail = bccE[0].trim();
            }
        }
        return toEmail.trim();
    }

    private static int getHightPriorityLabelColorMessage() {
        if (HIGH_PRIORITY_LABEL_COLOR == 0) {
            HIGH_PRIORITY_LABEL_COLOR = ContextCompat
                    .getColor(Mail2WorldApplication.getAppContext(),
                              R.color.list_of_msg_item_high_priority_label_color);
        }
        return HIGH_PRIORITY_LABEL_COLOR;
    }

    /**
     * The caches are cleared first so each batch sees fresh contact data. The old name is read
     * before initMessage so a change can be detected, and the DB wrapper is created once, on the
     * first message. A snooze date of -1 is replaced with the received date.
     */
    public void initAll(List<Message> messages) {
        clearCash();
        MessageDBWrapper wrapper = null;
        for (Message message : messages) {
            String oldDisplayName = message.getFromDisplayTextForSave();
            initMessage(message);
            if (wrapper == null) {
                wrapper = new MessageDBWrapper();
            }
            if (message.getDateSnoozed() == -1) {
                message.setDateSnoozed(message.getDateReceived());
            }
            boolean isOldDisplayNameEmpty = TextUtils.isEmpty(oldDisplayName);
            boolean isNewDisplayNameEmpty = TextUtils.isEmpty(message.getFromDisplayTextForSave());
            // A save happens when the name went from set to empty, from empty to set, or changed
            // its text.
            if ((isNewDisplayNameEmpty && !isOldDisplayNameEmpty)
                    || (!isNewDisplayNameEmpty && isOldDisplayNameEmpty)
                    || (!isNewDisplayNameEmpty && !message.getFromDisplayTextForSave()
                            .equals(oldDisplayName))) {
                wrapper.updateOnlyVisibleFields(message);
            }
        }
    }

    /**
     * An empty display email falls back to the draft placeholder. A site icon skips the contact
     * lookup; otherwise a cached miss returns, a cached hit supplies the URI, and a fresh search
     * stores its result in one cache or the other.
     */
    private void initAvatar(Message message) {
        message.setFolderType(message.getFolderName());
        String displayEmail = createDisplayEmail(message);
        message.setDisplayEmail(displayEmail);
        if (TextUtils.isEmpty(displayEmail)) {
            displayDraft(message);
            return;
        }
        boolean hasNoSiteIcon = initRoundColor(message, displayEmail);
        if (hasNoSiteIcon) {
            if (mNoAvatarFound.contains(message.getDisplayEmail())) {
                return;
            }
            ContactDisplayItem info =
                                    mLoadedInfo.get(message.getDisplayEmail());
            if (info != null) {
                message.setAvatarUri(info.getAvatarURI());
                return;
            }
            AccountContactsEngine accountContactsEngine =
                                                        new AccountContactsEngine(Mail2WorldApplication.getAppContext());
            info = accountContactsEngine
                    .searchContact(Mail2WorldApplication.getAppContext(), displayEmail,
                                   message.getMemberId());
            if (info != null) {
                message.setAvatarUri(info.getAvatarURI());
                mLoadedInfo.put(message.getDisplayEmail(), info);
            } else {
                mNoAvatarFound.add(message.getDisplayEmail());
            }
        }
    }

    /**
     * Never returns normally: 404 and 500 have their body parsed into a specific exception, and
     * any other code, success codes included, throws NoInternetException.
     */
    public static void handleErrorCode(int errorCode, String responce) {
        if (404 == errorCode ||
            500 == errorCode) {
            handleKnownErrors(responce);
        } else {
            throw new NoInternetException();
        }
    }

    /**
     * If the body is not valid JSON the error is logged and reported as NoInternetException.
     */
    private static void handleKnownErrors(String responce) {
        // The parser may throw only JSONException here; the exceptions thrown by the mapper pass
        // through this catch.
        try {
            processErrorAndThrowErrorAccordingToErrorCode(JsonUtils.getErrorCodeInResponce(responce));
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
            throw new NoInternetException();
        }
    }

    /**
     * "-6003.1" means MessageDoesNotExistsException; "-6003", "-6003.2" and "-6003.3" mean
     * NotFoundMessageException; any other value, null included, means NoInternetException, and
     * calling equals on the literal keeps null from throwing.
     */
    private static void processErrorAndThrowErrorAccordingToErrorCode(String errorCode) {
        if ("-6003.1".equals(errorCode)) {
            throw new MessageDoesNotExistsException();
        } else if ("-6003.3".equals(errorCode) ||
                   "-6003.2".equals(errorCode) ) {
            throw new NotFoundMessageException();
        } else if ("-6003".equals(errorCode)) {
            throw new NotFoundMessageException();
        } else {
            throw new NoInternetException();
        }
    }

    /**
     * Only non-empty fields are copied; an empty source leaves its lower-case field as it was.
     * toLowerCase uses the default locale.
     */
    public static void initLowCaseValues(Message message) {

        if (!TextUtils.isEmpty(message.getFromName())) {
            message.setFromNameLowerCase(message.getFromName().toLowerCase());
        }
        if (!TextUtils.isEmpty(message.getFromEmail())) {
            message.setFromEmailLowerCase(message.getFromEmail().toLowerCase());
        }
        if (!TextUtils.isEmpty(message.getToEmail())) {
            message.setToEmailLowerCase(message.getToEmail().toLowerCase());
        }
        if (!TextUtils.isEmpty(message.getCC())) {
            message.setCCLowerCase(message.getCC().toLowerCase());
        }
        if (!TextUtils.isEmpty(message.getBCC())) {
            message.setBCCLowerCase(message.getBCC().toLowerCase());
        }
        if (!TextUtils.isEmpty(message.getSubject())) {
            message.setSubjectLowerCase(message.getSubject().toLowerCase());
        }
        if (!TextUtils.isEmpty(message.getBodyText())) {
            message.setBodyTextLowerCase(message.getBodyText().toLowerCase());
        }


    }

    /**
     * Returns the 36-character string form of a random UUID.
     */
    public static String generateClientMessageId() {
        StrBuilder stringBuilder = new StrBuilder("");
        UUID id = UUID.randomUUID();
        stringBuilder.append(id.toString());
        return stringBuilder.toString();
    }

}
