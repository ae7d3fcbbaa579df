/*
 * Reads and writes single user settings through a content provider, where each setting has its own
 * URI. Each accessor is a one-line static method that picks that URI and calls a typed helper
 * inherited from the base wrapper. Booleans, strings and longs pass through unchanged. Enum
 * settings are stored as their constant name and rebuilt with valueOf on read, so stored names
 * must match the current enum constants. The class keeps no state: every call goes through the
 * ContentResolver of the given Context, or of the application-wide context for the accessors that
 * take no Context. Two reads add logic of their own: the app language follows the device locale
 * while the intro is shown, and the sync frequency is fixed when a build string resource matches a
 * set value.
 */
package com.norlatra.Wrappers.ContentProviderWrapper;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.norlatra.ContentProviders.UserSettingsContentProvider;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.ActionSwipe.ActionName;
import com.norlatra.ToolsAndConstants.AppSettings;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.ToolsAndConstants.UserAppSettings.AppLanguage;
import com.norlatra.ToolsAndConstants.UserAppSettings.AutoAdvance;
import com.norlatra.ToolsAndConstants.UserAppSettings.ContactImage;
import com.norlatra.ToolsAndConstants.UserAppSettings.LightColorNotification;
import com.norlatra.ToolsAndConstants.UserAppSettings.Snippets;
import com.norlatra.ToolsAndConstants.UserAppSettings.SyncFrequency;
import com.norlatra.ToolsAndConstants.UserAppSettings.Theme;
import com.norlatra.ToolsAndConstants.UserAppSettings.UndoTimer;
import com.norlatra.ToolsAndConstants.UserAppSettings.Vibration;
import com.norlatra.utils.LocaleUtils;
import com.norlatra.utils.Log;

public class M2WUserSettingsWrapper extends BaseContentProviderWrapper {
    /**
     * Does not use the typed helpers. It builds its own ContentValues with the int under
     * "KEY_DATA" and updates the day-to-sync URI with null selection and selection args, so only
     * the URI and that value reach the provider. getDaysToSync reads the same URI back as a long.
     */
    public static void setDaysToSync(Context context, int days) {
        Uri uri = UserSettingsContentProvider.DAY_TO_SYNC_URI;
        ContentValues contentValue = new ContentValues();
        contentValue.put("KEY_DATA", days);
        context.getContentResolver().update(uri, contentValue, null, null);
    }

    /**
     * Sends an update whose ContentValues, selection and args are all null, so the URI alone is
     * the request. Whatever the provider does for this URI is the whole effect, and the caller
     * supplies no values.
     */
    public static void setDefaultUserSettings(Context context) {
        Uri uri = UserSettingsContentProvider.SET_DEFAULT_SETTINGS_URI;
        context.getContentResolver().update(uri, null, null, null);
    }

    /**
     * Every boolean setter has this shape: choose the setting's URI and hand the value to
     * setBoolean. Its getter must call getBoolean on the same URI, or it will read a different
     * setting.
     */
    public static void setIsShowingNotification(Context context, boolean isShowingNotification) {
        Uri uri = UserSettingsContentProvider.IS_SHOWING_NOTIFICATIONS_URI;
        setBoolean(context, uri, isShowingNotification);
    }

    public static void setIsCostomizePerAccountNotification(Context context, boolean isCostomizePerAccountNotification) {
        Uri uri = UserSettingsContentProvider.IS_CUSTOMIZE_PER_ACCOUNT_NOTIFICATIONS_URI;
        setBoolean(context, uri, isCostomizePerAccountNotification);
    }

    /**
     * Paired with getIsPlayingNotificationSound, which reads the same URI.
     */
    public static void setIsPlayingNotificationSound(Context context, boolean isPlayingNotificationSound) {
        Uri uri = UserSettingsContentProvider.IS_PLAYING_NOTIFICATIONS_SOUND_URI;
        setBoolean(context, uri, isPlayingNotificationSound);
    }

    /**
     * Tone strings are stored exactly as given, and getToneIncomingMessages returns that same
     * text.
     */
    public static void setToneIncomingMessages(Context context, String toneIncomingMessages) {
        Uri uri = UserSettingsContentProvider.TONE_INCOMING_MESSAGES_URI;
        setString(context, uri, toneIncomingMessages);
    }

    public static void setToneOutgoingMessages(Context context, String toneOutgoingMessages) {
        Uri uri = UserSettingsContentProvider.TONE_OUTGOING_MESSAGES_URI;
        setString(context, uri, toneOutgoingMessages);
    }

    /**
     * Stores lightColor.name(), not an ordinal or a display string, so getLightColor can rebuild
     * the value with valueOf. A null argument throws NullPointerException before the provider is
     * reached.
     */
    public static void setLightColor(Context context, LightColorNotification lightColor) {
        Uri uri = UserSettingsContentProvider.LIGHT_COLOR_URI;
        setString(context, uri, lightColor.name());
    }

    /**
     * Stored by constant name, like the other enum settings, and decoded in getVibrate.
     */
    public static void setVibrate(Context context, Vibration vibrate) {
        Uri uri = UserSettingsContentProvider.VIBRATE_URI;
        setString(context, uri, vibrate.name());
    }

    public static void setIsOpenLinksInBrowser(Context context, boolean isOpenLinksInBrowser) {
        Uri uri = UserSettingsContentProvider.IS_OPEN_LINKS_IN_BROWSER_URI;
        setBoolean(context, uri, isOpenLinksInBrowser);
    }

    public static void setIsBbcMyself(Context context, boolean isBbcMyself) {
        Uri uri = UserSettingsContentProvider.IS_BBC_MYSELF_URI;
        setBoolean(context, uri, isBbcMyself);
    }

    /**
     * Writes only this flag. Whether the password below is kept is up to callers reading the flag,
     * because setUserPassword does not check it.
     */
    public static void setIsSavePassword(Context context, boolean isSavePassword) {
        Uri uri = UserSettingsContentProvider.IS_SAVE_PASSWORD_URI;
        setBoolean(context, uri, isSavePassword);
    }

    /**
     * The login string is written unchanged, and getUserLogin returns it as stored.
     */
    public static void setUserLogin(Context context, String userLogin) {
        Uri uri = UserSettingsContentProvider.USER_LOGIN_URI;
        setString(context, uri, userLogin);
    }

    /**
     * The wrapper does not transform the value; it goes to setString as passed.
     */
    public static void setUserPassword(Context context, String userPassword) {
        Uri uri = UserSettingsContentProvider.USER_PASSWORD_URI;
        setString(context, uri, userPassword);
    }

    public static void setIsAppLock(Context context, boolean isAppLock) {
        Uri uri = UserSettingsContentProvider.IS_APP_LOCK_URI;
        setBoolean(context, uri, isAppLock);
    }

    /**
     * The PIN is stored as a string, so leading zeros survive, for example "0042" reads back as
     * "0042".
     */
    public static void setUserPin(Context context, String userPin) {
        Uri uri = UserSettingsContentProvider.USER_PIN_URI;
        setString(context, uri, userPin);
    }

    public static void setIsFingerprint(Context context, boolean isFingerprint) {
        Uri uri = UserSettingsContentProvider.IS_FINGERPRINT_URI;
        setBoolean(context, uri, isFingerprint);
    }

    /**
     * Written as the ContactImage constant name and restored by getUserAvatarSize with
     * ContactImage.valueOf.
     */
    public static void setUserAvatarSize(Context context, ContactImage contactImage) {
        setString(context, UserSettingsContentProvider.USER_AVATAR_SIZE_URI, contactImage.name());
    }

    /**
     * The long is written to LANGUAGE_URI, the language key.
     */
    public static void setLanguage(Context context, long language) {
        setLong(context, UserSettingsContentProvider.LANGUAGE_URI, language);
    }

    /**
     * Snippets size is stored by constant name. Renaming a Snippets constant makes previously
     * saved values fail in getUserSnippetsSize.
     */
    public static void setUserSnippetsSize(Context context, Snippets snippets) {
        setString(context, UserSettingsContentProvider.USER_SNIPPETS_SIZE_URI, snippets.name());
    }

    /**
     * Paired with getIsSwipeActions. The four swipe slots below are stored separately from this
     * flag.
     */
    public static void setIsSwipeActions(Context context, boolean isSwipeActions) {
        Uri uri = UserSettingsContentProvider.IS_SWIPE_ACTIONS_URI;
        setBoolean(context, uri, isSwipeActions);
    }

    public static void setIsAutofitMessages(Context context, boolean isAutofitMessages) {
        Uri uri = UserSettingsContentProvider.IS_AUTOFIT_MESSAGES_URI;
        setBoolean(context, uri, isAutofitMessages);
    }

    public static void setIsConfBeforeDeleting(Context context, boolean isConfBeforeDeleting) {
        Uri uri = UserSettingsContentProvider.IS_CONF_BEFORE_DELETING_URI;
        setBoolean(context, uri, isConfBeforeDeleting);
    }

    public static void setIsConfBeforeSending(Context context, boolean isConfBeforeSending) {
        Uri uri = UserSettingsContentProvider.IS_CONF_BEFORE_SENDING_URI;
        setBoolean(context, uri, isConfBeforeSending);
    }

    public static void setIsConfBeforeMoving(Context context, boolean isConfBeforeMoving) {
        Uri uri = UserSettingsContentProvider.IS_CONF_BEFORE_MOVING_URI;
        setBoolean(context, uri, isConfBeforeMoving);
    }

    public static void setIsConfBeforeMarkingSpam(Context context, boolean isConfBeforeMarkingSpam) {
        Uri uri = UserSettingsContentProvider.IS_CONF_BEFORE_MARKING_SPAM_URI;
        setBoolean(context, uri, isConfBeforeMarkingSpam);
    }

    /**
     * Paired with getIsAllowUndoActions. The undo timer length is a separate enum setting, set in
     * setUndoTimer.
     */
    public static void setIsAllowUndoActions(Context context, boolean isAllowUndoActions) {
        Uri uri = UserSettingsContentProvider.IS_ALLOW_UNDO_ACTIONS_URI;
        setBoolean(context, uri, isAllowUndoActions);
    }

    /**
     * Uses the quick-reply URI, which is distinct from the quick-responses URI used by
     * setIsAllowQuickResponses.
     */
    public static void setIsAllowQuickReplyActions(Context context, boolean isAllowQuickReplyActions) {
        Uri uri = UserSettingsContentProvider.IS_ALLOW_QUICK_REPLY_URI;
        setBoolean(context, uri, isAllowQuickReplyActions);
    }

    /**
     * Logs the chosen language's locale, then stores language.name() rather than the locale under
     * the language URI. getAppLanguage later parses that name back with AppLanguage.valueOf.
     */
    public static void setAppLanguage(Context context, AppLanguage language) {
        Log.d("AppLanguage!", "setAppLanguage " + language.getLocale());
        Uri uri = UserSettingsContentProvider.LANGUAGE_URI;
        setString(context, uri, language.name());
    }

    /**
     * Paired with getIsSyncSettingsCustomizePerAccounts.
     */
    public static void setSyncSettingsCustomizePerAccounts(Context context, boolean isSyncSettingsCustomizePerAccounts) {
        Uri uri = UserSettingsContentProvider.IS_SYNC_SETTINGS_CUSTOMIZE_PER_ACCOUNT_URI;
        setBoolean(context, uri, isSyncSettingsCustomizePerAccounts);
    }

    /**
     * The int widens to long for setLong, and getFirstNotificationAction narrows it back with an
     * int cast. Any value set through these int setters therefore round-trips unchanged, for
     * example 3 reads back as 3.
     */
    public static void setFirstNotificationAction(Context context, int fNotificationAction) {
        Uri uri = UserSettingsContentProvider.F_NOTIFICATION_ACTION_URI;
        setLong(context, uri, fNotificationAction);
    }

    public static void setSecondNotificationAction(Context context, int sNotificationAction) {
        Uri uri = UserSettingsContentProvider.S_NOTIFICATION_ACTION_URI;
        setLong(context, uri, sNotificationAction);
    }

    public static void setThirdNotificationAction(Context context, int tNotificationAction) {
        Uri uri = UserSettingsContentProvider.T_NOTIFICATION_ACTION_URI;
        setLong(context, uri, tNotificationAction);
    }

    /**
     * Four swipe slots, RS, RL, LL and LS, each hold one ActionName by constant name under their
     * own URI. The matching getters decode them with ActionName.valueOf.
     */
    public static void setRSSwipeAction(Context context, ActionName actionName) {
        Uri uri = UserSettingsContentProvider.RS_SWIPE_ACTION_URI;
        setString(context, uri, actionName.name());
    }

    public static void setRLSwipeAction(Context context, ActionName actionName) {
        Uri uri = UserSettingsContentProvider.RL_SWIPE_ACTION_URI;
        setString(context, uri, actionName.name());
    }

    public static void setLLSwipeAction(Context context, ActionName actionName) {
        Uri uri = UserSettingsContentProvider.LL_SWIPE_ACTION_URI;
        setString(context, uri, actionName.name());
    }

    public static void setLSSwipeAction(Context context, ActionName actionName) {
        Uri uri = UserSettingsContentProvider.LS_SWIPE_ACTION_URI;
        setString(context, uri, actionName.name());
    }

    /**
     * The default account is identified by the email string given here, and getDefaultAccountEmail
     * returns it unchanged.
     */
    public static void setDefaultAccountEmail(Context context, String defaultAccountEmail) {
        Uri uri = UserSettingsContentProvider.DEFAULT_ACCOUNT_URI;
        setString(context, uri, defaultAccountEmail);
    }

    public static void setIsPrefetchEmails(Context context, boolean isPrefetchEmails) {
        Uri uri = UserSettingsContentProvider.PREFETCH_EMAILS_URI;
        setBoolean(context, uri, isPrefetchEmails);
    }

    public static void setIsAutoDetectMissingAttachments(Context context, boolean isAutoDetectMissingAttachments) {
        Uri uri = UserSettingsContentProvider.IS_AUTO_DETECT_MISSING_ATTACHMENTS_URI;
        setBoolean(context, uri, isAutoDetectMissingAttachments);
    }

    public static void setIsAutoDetectHighUrgency(Context context, boolean isAutoDetectHighUrgency) {
        Uri uri = UserSettingsContentProvider.IS_AUTO_DETECT_HIGH_URGENCY_URI;
        setBoolean(context, uri, isAutoDetectHighUrgency);
    }

    public static void setIsAlwaysRequestReadReceipt(Context context, boolean isAlwaysRequestReadReceipt) {
        Uri uri = UserSettingsContentProvider.IS_REQUEST_READ_RECEIPT_URI;
        setBoolean(context, uri, isAlwaysRequestReadReceipt);
    }

    public static void setIsAlwaysRequestDeliveryReceipt(Context context, boolean isAlwaysRequestDeliveryReceipt) {
        Uri uri = UserSettingsContentProvider.IS_REQUEST_DELIVERY_RECEIPT_URI;
        setBoolean(context, uri, isAlwaysRequestDeliveryReceipt);
    }

    /**
     * Paired with getIsShowCcBcc, which reads the same URI.
     */
    public static void setIsShowCcBcc(Context context, boolean isShowCcBcc) {
        Uri uri = UserSettingsContentProvider.IS_SHOW_CC_BCC_URI;
        setBoolean(context, uri, isShowCcBcc);
    }

    public static void setIsHideTopHeaderAndCompose(Context context, boolean isHideTopHeaderAndCompose) {
        Uri uri = UserSettingsContentProvider.IS_HIDE_TOP_HEADER_AND_COMPOSE_URI;
        setBoolean(context, uri, isHideTopHeaderAndCompose);
    }

    /**
     * Writes IS_HIDE_TOP_HEADER_URI. The compose variant above writes a separate URI, so the two
     * flags are independent.
     */
    public static void setIsHideTopHeaderMsgPreview(Context context, boolean isHideTopHeaderMsgPreview) {
        Uri uri = UserSettingsContentProvider.IS_HIDE_TOP_HEADER_URI;
        setBoolean(context, uri, isHideTopHeaderMsgPreview);
    }

    /**
     * Read back by getIsHideQuotedTextMsgPreview, whose name differs from this setter's but which
     * uses the same URI.
     */
    public static void setIsHideQuotedText(Context context, boolean isHideQuotedText) {
        Uri uri = UserSettingsContentProvider.IS_HIDE_QUOTED_TEXT_URI;
        setBoolean(context, uri, isHideQuotedText);
    }

    /**
     * Three badge flags, show, all-account and new-email-only, are stored under separate URIs, and
     * each is read by its own getter.
     */
    public static void setIsShowBageCounter(Context context, boolean isShowBageCounter) {
        Uri uri = UserSettingsContentProvider.IS_SHOW_BADGE_COUNTER_URI;
        setBoolean(context, uri, isShowBageCounter);
    }

    public static void setIsAllAccountBageCounter(Context context, boolean isAllAccountBageCounter) {
        Uri uri = UserSettingsContentProvider.IS_ALL_ACCOUNT_BADGE_COUNTER_URI;
        setBoolean(context, uri, isAllAccountBageCounter);
    }

    public static void setIsShowNewEmailOnlyBageCounter(Context context, boolean isShowNewEmailOnlyBageCounter) {
        Uri uri = UserSettingsContentProvider.IS_SHOW_NEW_EMAIL_ONLY_BADGE_COUNTER_URI;
        setBoolean(context, uri, isShowNewEmailOnlyBageCounter);
    }

    /**
     * AutoAdvance, UndoTimer, Theme and SyncFrequency are all stored as constant names and decoded
     * with valueOf in the getters below.
     */
    public static void setAutoAdvance(Context context, AutoAdvance autoAdvance) {
        Uri uri = UserSettingsContentProvider.AUTO_ADVANCE_URI;
        setString(context, uri, autoAdvance.name());
    }

    public static void setUndoTimer(Context context, UndoTimer undoTimer) {
        Uri uri = UserSettingsContentProvider.UNDO_TIMER_URI;
        setString(context, uri, undoTimer.name());
    }

    public static void setTheme(Context context, Theme theme) {
        Uri uri = UserSettingsContentProvider.THEME_URI;
        setString(context, uri, theme.name());
    }

    /**
     * The stored value is ignored by getSyncFrequency when the build string resource matches its
     * fixed value.
     */
    public static void setSyncFrequency(Context context, SyncFrequency syncFrequency) {
        Uri uri = UserSettingsContentProvider.SYNC_FREQUENCY_URI;
        setString(context, uri, syncFrequency.name());
    }

    /**
     * Takes no Context and uses the application's static context instead. Callers without a
     * Context can use it, but only once that static context is available.
     */
    public static void setSignatureSetting(boolean isNeedShowSignatureSettings) {
        Context context = Mail2WorldApplication.getAppContext();
        Uri uri = UserSettingsContentProvider.SIGNATURE_PER_ACCOUNT_URI;
        setBoolean(context, uri, isNeedShowSignatureSettings);
    }

    /**
     * Same static-context pattern. getSignatureAutoInsert reads the value back from the same URI.
     */
    public static void setSignatureAutoInsert(boolean isAddyourSignatureAutom) {
        Context context = Mail2WorldApplication.getAppContext();
        Uri uri = UserSettingsContentProvider.SIGNATURE_AUTO_INSERT_URI;
        setBoolean(context, uri, isAddyourSignatureAutom);
    }


    /**
     * Writes the URI that getIsAllowQuickReSeponses reads, but unlike that getter it takes no
     * Context.
     */
    public static void setIsAllowQuickResponses(boolean isAllowQuickResponses) {
        Context context = Mail2WorldApplication.getAppContext();
        Uri uri = UserSettingsContentProvider.IS_ALLOW_QUICK_RESPONSES_URI;
        setBoolean(context, uri, isAllowQuickResponses);
    }

    /**
     * Casts the stored long to int, keeping its low 32 bits. Values written by setDaysToSync
     * always fit, so 30 reads back as 30.
     */
    public static int getDaysToSync(Context context) {
        return (int) getLong(context, UserSettingsContentProvider.DAY_TO_SYNC_URI);
    }

    public static boolean getIsShowingNotification(Context context) {
        return getBoolean(context, UserSettingsContentProvider.IS_SHOWING_NOTIFICATIONS_URI);
    }

    public static boolean getIsCostomizePerAccountNotification(Context context) {
        return getBoolean(context, UserSettingsContentProvider.IS_CUSTOMIZE_PER_ACCOUNT_NOTIFICATIONS_URI);
    }

    public static boolean getIsPlayingNotificationSound(Context context) {
        return getBoolean(context, UserSettingsContentProvider.IS_PLAYING_NOTIFICATIONS_SOUND_URI);
    }

    public static String getToneIncomingMessages(Context context) {
        return getString(context, UserSettingsContentProvider.TONE_INCOMING_MESSAGES_URI);
    }

    public static String getToneOutgoingMessages(Context context) {
        return getString(context, UserSettingsContentProvider.TONE_OUTGOING_MESSAGES_URI);
    }

    /**
     * valueOf throws IllegalArgumentException when the stored string names no constant, such as an
     * empty string or the name of a renamed constant, and NullPointerException on null. No
     * fallback is applied here, unlike in getAppLanguage.
     */
    public static LightColorNotification getLightColor(Context context) {
        return LightColorNotification.valueOf(getString(context, UserSettingsContentProvider.LIGHT_COLOR_URI));
    }

    public static Vibration getVibrate(Context context) {
        return Vibration.valueOf(getString(context, UserSettingsContentProvider.VIBRATE_URI));
    }

    public static boolean getIsOpenLinksInBrowser(Context context) {
        return getBoolean(context, UserSettingsContentProvider.IS_OPEN_LINKS_IN_BROWSER_URI);
    }

    public static boolean getIsBbcMyself(Context context) {
        return getBoolean(context, UserSettingsContentProvider.IS_BBC_MYSELF_URI);
    }

    /**
     * Returns only the flag. Callers decide whether getUserPassword is used.
     */
    public static boolean getIsSavePassword(Context context) {
        return getBoolean(context, UserSettingsContentProvider.IS_SAVE_PASSWORD_URI);
    }

    public static String getUserLogin(Context context) {
        return getString(context, UserSettingsContentProvider.USER_LOGIN_URI);
    }

    public static String getUserPassword(Context context) {
        return getString(context, UserSettingsContentProvider.USER_PASSWORD_URI);
    }

    public static boolean getIsAppLock(Context context) {
        return getBoolean(context, UserSettingsContentProvider.IS_APP_LOCK_URI);
    }

    public static String getUserPin(Context context) {
        return getString(context, UserSettingsContentProvider.USER_PIN_URI);
    }

    public static boolean getIsFingerprint(Context context) {
        return getBoolean(context, UserSettingsContentProvider.IS_FINGERPRINT_URI);
    }

    /**
     * Same decoding as the other enum getters, so a stored name must match a ContactImage constant
     * exactly, including case.
     */
    public static ContactImage getUserAvatarSize(Context context) {
        return ContactImage.valueOf(getString(context, UserSettingsContentProvider.USER_AVATAR_SIZE_URI));
    }

    public static Snippets getUserSnippetsSize(Context context) {
        return Snippets.valueOf(getString(context, UserSettingsContentProvider.USER_SNIPPETS_SIZE_URI));
    }

    public static boolean getIsSwipeActions(Context context) {
        return getBoolean(context, UserSettingsContentProvider.IS_SWIPE_ACTIONS_URI);
    }

    public static boolean getIsAutofitMessages(Context context) {
        return getBoolean(context, UserSettingsContentProvider.IS_AUTOFIT_MESSAGES_URI);
    }

    public static boolean getIsConfBeforeDeleting(Context context) {
        return getBoolean(context, UserSettingsContentProvider.IS_CONF_BEFORE_DELETING_URI);
    }

    public static boolean getIsConfBeforeSending(Context context) {
        return getBoolean(context, UserSettingsContentProvider.IS_CONF_BEFORE_SENDING_URI);
    }

    public static boolean getIsConfBeforeMoving(Context context) {
        return getBoolean(context, UserSettingsContentProvider.IS_CONF_BEFORE_MOVING_URI);
    }

    /**
     * Reads the flag written by setSyncSettingsCustomizePerAccounts.
     */
    public static boolean getIsSyncSettingsCustomizePerAccounts(Context context) {
        return getBoolean(context, UserSettingsContentProvider.IS_SYNC_SETTINGS_CUSTOMIZE_PER_ACCOUNT_URI);
    }

    public static boolean getIsConfBeforeMarkingSpam(Context context) {
        return getBoolean(context, UserSettingsContentProvider.IS_CONF_BEFORE_MARKING_SPAM_URI);
    }

    public static boolean getIsAllowUndoActions(Context context) {
        return getBoolean(context, UserSettingsContentProvider.IS_ALLOW_UNDO_ACTIONS_URI);
    }

    public static boolean getIsAllowQuickReplyActions(Context context) {
        return getBoolean(context, UserSettingsContentProvider.IS_ALLOW_QUICK_REPLY_URI);
    }

    /**
     * Reads the URI written by setIsAllowQuickResponses, using the given Context rather than the
     * application one.
     */
    public static boolean getIsAllowQuickReSeponses(Context context) {
        return getBoolean(context, UserSettingsContentProvider.IS_ALLOW_QUICK_RESPONSES_URI);
    }

    public static AppLanguage getAppLanguage(Context context) {
        // The raw value is the enum name written by setAppLanguage. It may be empty, and the later
        // steps replace it in that case.
        String locale = getString(context, UserSettingsContentProvider.LANGUAGE_URI);
        // While the intro is still to be shown, the device locale overrides the stored value. The
        // first AppLanguage whose locale equals LocaleUtils.getDefaultLocale() wins and the loop
        // stops. If no constant matches, locale keeps the stored value.
        if (new AppSettings(context).getIsShowIntro()) {
            for (AppLanguage appLanguage:AppLanguage.values()) {
                if(appLanguage.getLocale().equals(LocaleUtils.getDefaultLocale())) {
                    // The result of toString() is passed to valueOf below. This works while
                    // AppLanguage keeps Java's default enum toString, which returns the constant
                    // name.
                    locale = appLanguage.toString();
                    break;
                }
            }
        } else if (locale.isEmpty()){
            // Outside the intro, an empty stored value falls back to the default language
            // constant.
            locale = UserAppSettings.DEFAULT_VALUE_SET_LANGUAGE.name();
        }
        // Covers the intro path where no locale matched and the stored value was empty, so valueOf
        // never receives an empty string. Any other name that is not a constant still throws
        // IllegalArgumentException.
        return AppLanguage.valueOf(locale.isEmpty() ? UserAppSettings.DEFAULT_VALUE_SET_LANGUAGE.name() : locale);
    }


    /**
     * The three notification-action getters narrow the stored long to int, matching the int
     * setters above.
     */
    public static int getFirstNotificationAction(Context context) {
        return (int) getLong(context, UserSettingsContentProvider.F_NOTIFICATION_ACTION_URI);
    }

    public static int getSecondNotificationAction(Context context) {
        return (int) getLong(context, UserSettingsContentProvider.S_NOTIFICATION_ACTION_URI);
    }

    public static int getThirdNotificationAction(Context context) {
        return (int) getLong(context, UserSettingsContentProvider.T_NOTIFICATION_ACTION_URI);
    }

    /**
     * Each swipe getter throws IllegalArgumentException if its slot holds a name that is no longer
     * an ActionName constant.
     */
    public static ActionName getRSSwipeAction(Context context) {
        return ActionName.valueOf(getString(context, UserSettingsContentProvider.RS_SWIPE_ACTION_URI));
    }

    public static ActionName getRLSwipeAction(Context context) {
        return ActionName.valueOf(getString(context, UserSettingsContentProvider.RL_SWIPE_ACTION_URI));
    }

    public static ActionName getLLSwipeAction(Context context) {
        return ActionName.valueOf(getString(context, UserSettingsContentProvider.LL_SWIPE_ACTION_URI));
    }

    public static ActionName getLSSwipeAction(Context context) {
        return ActionName.valueOf(getString(context, UserSettingsContentProvider.LS_SWIPE_ACTION_URI));
    }

    /**
     * Returns the stored string with no lookup against the configured accounts.
     */
    public static String getDefaultAccountEmail(Context context) {
        return getString(context, UserSettingsContentProvider.DEFAULT_ACCOUNT_URI);
    }

    public static boolean getIsPrefetchEmails(Context context) {
        return getBoolean(context, UserSettingsContentProvider.PREFETCH_EMAILS_URI);
    }

    public static boolean getIsAutoDetectMissingAttachments(Context context) {
        return getBoolean(context, UserSettingsContentProvider.IS_AUTO_DETECT_MISSING_ATTACHMENTS_URI);
    }

    public static boolean getIsAutoDetectHighUrgency(Context context) {
        return getBoolean(context, UserSettingsContentProvider.IS_AUTO_DETECT_HIGH_URGENCY_URI);
    }

    public static boolean getIsAlwaysRequestReadReceipt(Context context) {
        return getBoolean(context, UserSettingsContentProvider.IS_REQUEST_READ_RECEIPT_URI);
    }

    public static boolean getIsAlwaysRequestDeliveryReceipt(Context context) {
        return getBoolean(context, UserSettingsContentProvider.IS_REQUEST_DELIVERY_RECEIPT_URI);
    }

    public static boolean getIsShowCcBcc(Context context) {
        return getBoolean(context, UserSettingsContentProvider.IS_SHOW_CC_BCC_URI);
    }

    public static boolean getIsHideTopHeaderAndCompose(Context context) {
        return getBoolean(context, UserSettingsContentProvider.IS_HIDE_TOP_HEADER_AND_COMPOSE_URI);
    }

    public static boolean getIsHideTopHeaderMsgPreview(Context context) {
        return getBoolean(context, UserSettingsContentProvider.IS_HIDE_TOP_HEADER_URI);
    }

    public static boolean getIsHideQuotedTextMsgPreview(Context context) {
        return getBoolean(context, UserSettingsContentProvider.IS_HIDE_QUOTED_TEXT_URI);
    }

    /**
     * Badge getters read the three independent flags written by the badge setters.
     */
    public static boolean getIsShowBadgeCounter(Context context) {
        return getBoolean(context, UserSettingsContentProvider.IS_SHOW_BADGE_COUNTER_URI);
    }

    public static boolean getIsAllAccountBadgeCounter(Context context) {
        return getBoolean(context, UserSettingsContentProvider.IS_ALL_ACCOUNT_BADGE_COUNTER_URI);
    }

    public static boolean getIsShowNewEmailOnlyBadgeCounter(Context context) {
        return getBoolean(context, UserSettingsContentProvider.IS_SHOW_NEW_EMAIL_ONLY_BADGE_COUNTER_URI);
    }

    public static AutoAdvance getAutoAdvance(Context context) {
        return AutoAdvance.valueOf(getString(context, UserSettingsContentProvider.AUTO_ADVANCE_URI));
    }

    public static UndoTimer getUndoTimer(Context context) {
        return UndoTimer.valueOf(getString(context, UserSettingsContentProvider.UNDO_TIMER_URI));
    }

    /**
     * Decodes the stored theme name. An empty or unknown value throws, with no default applied
     * here.
     */
    public static Theme getTheme(Context context) {
        return Theme.valueOf(getString(context, UserSettingsContentProvider.THEME_URI));
    }

    public static SyncFrequency getSyncFrequency(Context context) {
        // Comparing the string resource against a fixed literal decides the build. When they are
        // equal, every-15-minutes is returned whatever was stored, so setSyncFrequency has no
        // effect on this getter in that build.
        if ("com.alestra".equals(context.getString(R.string.telmex_build))) {
            return SyncFrequency.EVERY_15_MINUTES;
        } else {
            // In every other build, the stored constant name is decoded and can throw like the
            // other enum getters.
            return SyncFrequency.valueOf(getString(context, UserSettingsContentProvider.SYNC_FREQUENCY_URI));
        }
    }

    /**
     * Uses the application's static context, like the matching setter, so no Context parameter is
     * needed.
     */
    public static boolean getSignatureSetting() {
        Context context = Mail2WorldApplication.getAppContext();
        return getBoolean(context, UserSettingsContentProvider.SIGNATURE_PER_ACCOUNT_URI);
    }

    /**
     * Reads the flag written by setSignatureAutoInsert through the same static context.
     */
    public static boolean getSignatureAutoInsert() {
        Context context = Mail2WorldApplication.getAppContext();
        return getBoolean(context, UserSettingsContentProvider.SIGNATURE_AUTO_INSERT_URI);
    }
}
