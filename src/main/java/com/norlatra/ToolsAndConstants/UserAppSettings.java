/*
 * Persists the app's user preferences in the default SharedPreferences of the given Context and
 * defines the enums those preferences take. Each setting pairs a private key string with a public
 * default. A setter opens its own editor, puts one value and applies it, and the matching getter
 * reads that value back, returning the default when the key is absent. On/off flags are stored as
 * longs, some enums by ordinal through putLong and read back with getByPositionInList, others by
 * name through putString and read back with valueOf. setDefaultValue rewrites most keys in one
 * pass, and all instances share one store because each uses the package's default preferences
 * file.
 */
package com.norlatra.ToolsAndConstants;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.norlatra.R;

import java.util.concurrent.TimeUnit;

public class UserAppSettings {
	/**
	 * Key for the number of days of mail to sync. Unlike most keys here it holds an int, so it
	 * must be read with getInt, as getDaysOfMailToSync does.
	 */
	private static final String PREFERENCES_DAYS_OF_MAIL_TO_SYNC = "PREFERENCES_DAYS_OF_MAIL_TO_SYNC";

	/**
	 * Plain string values for the tone settings: VALUE_DEFAULT is the incoming-tone default and
	 * VALUE_NONE the outgoing one.
	 */
	public static final String VALUE_DEFAULT = "Default";
	public static final String VALUE_NONE = "None";
	/**
	 * Every on/off setting stores one of these two longs, and the getters return the raw long, so
	 * callers compare against 1 or 0 instead of receiving a boolean.
	 */
	private static final long ON = 1L;
	private static final long OFF = 0l;
	// Is Showing notification ON/OFF
	private static final String PREFERENCES_LONG_KEY_IS_SHOWING_NOTIFICATIONS = "PREFERENCES_LONG_KEY_IS_SHOWING_NOTIFICATIONS";
	public static final long DEFAULT_VALUE_IS_SHOWING_NOTIFICATIONS = ON;
	//Inviduale per account notification options (Customize per account) 
	private static final String PREFERENCES_LONG_KEY_IS_CUSTOMIZE_PER_ACCOUNT_NOTIFICATIONS = "PREFERENCES_LONG_KEY_IS_CUSTOMIZE_PER_ACCOUNT_NOTIFICATIONS";
	public static final long DEFAULT_VALUE_IS_CUSTOMIZE_PER_ACCOUNT_NOTIFICATIONS = OFF;
	// Is play notification sound ON/OFF
	private static final String PREFERENCES_LONG_KEY_IS_PLAYING_NOTIFICATIONS_SOUND = "PREFERENCES_LONG_KEY_IS_PLAYING_NOTIFICATIONS_SOUND";
	public static final long DEFAULT_VALUE_IS_PLAYING_NOTIFICATIONS_SOUND = ON;
	// Tone for incoming messages
	private static final String PREFERENCES_STRING_KEY_TONE_INCOMING_MESSAGES = "PREFERENCES_STRING_KEY_TONE_INCOMING_MESSAGES";
	public static final String DEFAULT_VALUE_TONE_INCOMING_MESSAGES = VALUE_DEFAULT;
	// Tone for outgoing messages
	private static final String PREFERENCES_STRING_KEY_TONE_OUTGOING_MESSAGES = "PREFERENCES_STRING_KEY_TONE_OUTGOING_MESSAGES";
	public static final String DEFAULT_VALUE_TONE_OUTGOING_MESSAGES = VALUE_NONE;
	// Color for light notification
	private static final String PREFERENCES_STRING_KEY_LIGHT_COLOR = "PREFERENCES_STRING_KEY_LIGHT_COLOR";
	/**
	 * The light colour is stored by ordinal, so the absent-key value read in getLightColor is
	 * DEFAULT's ordinal, 1.
	 */
	public static final LightColorNotification DEFAULT_VALUE_LIGHT_COLOR = LightColorNotification.DEFAULT;
	// Vibrate notification
	private static final String PREFERENCES_STRING_KEY_VIBRATE = "PREFERENCES_STRING_KEY_VIBRATE";
	/**
	 * The vibration setting is also stored by ordinal, and DEFAULT has ordinal 1.
	 */
	public static final Vibration DEFAULT_VALUE_VIBRATE = Vibration.DEFAULT;
	// Open links in the browser ON/OFF
	private static final String PREFERENCES_LONG_KEY_IS_OPEN_LINKS_IN_BROWSER = "PREFERENCES_LONG_KEY_IS_OPEN_LINKS_IN_BROWSER"; 
	public static final long DEFAULT_VALUE_IS_OPEN_LINKS_IN_BROWSER = ON;
	// BBC Myself ON/OFF
	private static final String PREFERENCES_LONG_KEY_IS_BBC_MYSELF = "PREFERENCES_LONG_KEY_IS_BBC_MYSELF";
	public static final long DEFAULT_VALUE_IS_BBC_MYSELF = OFF;
	// Save Password ON/OFF
	private static final String PREFERENCES_LONG_KEY_IS_SAVE_PASSWORD = "PREFERENCES_LONG_KEY_IS_SAVE_PASSWORD";
	public static final long DEFAULT_VALUE_IS_SAVE_PASSWORD = ON;
	// User login
	private static final String PREFERENCES_STRING_KEY_USER_LOGIN = "PREFERENCES_STRING_KEY_USER_LOGIN";
	// User password
	private static final String PREFERENCES_STRING_KEY_USER_PASSWORD = "PREFERENCES_STRING_KEY_USER_PASSWORD";
	// PIN code lock
	private static final String PREFERENCES_LONG_KEY_IS_APP_LOCK = "PREFERENCES_LONG_KEY_IS_APP_LOCK";
	public static final long DEFAULT_VALUE_IS_APP_LOCK = OFF;
	private static final String PREFERENCES_STRING_KEY_USER_PIN = "PREFERENCES_STRING_KEY_USER_PIN";
	/**
	 * An empty PIN is what setDefaultValue writes and what getUserPin returns when nothing is
	 * stored.
	 */
	public static final String DEFAULT_VALUE_USER_PIN = "";
	// Contact Avatars
	private static final String PREFERENCES_LONG_KEY_USER_AVATAR_SIZE = "PREFERENCES_LONG_KEY_USER_AVATAR_SIZE";
	/**
	 * Avatar size is stored by ordinal. LARGE, ordinal 2, is the absent-key default, but
	 * ContactImage.getByPositionInList falls back to NORMAL for an out-of-range number.
	 */
	public static final ContactImage DEFAULT_VALUE_USER_AVATAR_SIZE = ContactImage.LARGE;
	// Message Snippets
	private static final String PREFERENCES_LONG_KEY_USER_SNIPPETS_SIZE = "PREFERENCES_LONG_KEY_USER_SNIPPETS_SIZE";
	/**
	 * Snippet size is stored by ordinal. LINE_3 has ordinal 2, and it is also the fallback of
	 * Snippets.getByPositionInList.
	 */
	public static final Snippets DEFAULT_VALUE_USER_SNIPPETS_SIZE = Snippets.LINE_3;
	// Enable swipe actions ON/OFF
	private static final String PREFERENCES_LONG_KEY_IS_SWIPE_ACTIONS = "PREFERENCES_LONG_KEY_IS_SWIPE_ACTIONS";
	public static final long DEFAULT_VALUE_IS_SWIPE_ACTIONS = ON;
	// Autofit messages ON/OFF
	private static final String PREFERENCES_LONG_KEY_IS_AUTOFIT_MESSAGES = "PREFERENCES_LONG_KEY_IS_AUTOFIT_MESSAGES";
	public static final long DEFAULT_VALUE_IS_AUTOFIT_MESSAGES = ON;
	// Ask for confirmation before sending messages ON/OFF
	private static final String PREFERENCES_LONG_KEY_IS_CONF_BEFORE_SENDING = "PREFERENCES_LONG_KEY_IS_CONF_BEFORE_SENDING";
	public static final long DEFAULT_VALUE_IS_CONF_BEFORE_SENDING = OFF;
	// Ask for confirmation before deleting messages ON/OFF
	private static final String PREFERENCES_LONG_KEY_IS_CONF_BEFORE_DELETING = "PREFERENCES_LONG_KEY_IS_CONF_BEFORE_DELETING";
	public static final long DEFAULT_VALUE_IS_CONF_BEFORE_DELETING = OFF;
	// Ask for confirmation before moving messages ON/OFF
	private static final String PREFERENCES_LONG_KEY_IS_CONF_BEFORE_MOVING = "PREFERENCES_LONG_KEY_IS_CONF_BEFORE_MOVING";
	public static final long DEFAULT_VALUE_IS_CONF_BEFORE_MOVING = OFF;
	// Ask for confirmation before Marking as Spam ON/OFF
	private static final String PREFERENCES_LONG_KEY_IS_CONF_BEFORE_MARKING_SPAM = "PREFERENCES_LONG_KEY_IS_CONF_BEFORE_MARKING_SPAM";
	public static final long DEFAULT_VALUE_IS_CONF_BEFORE_MARKING_SPAM = OFF;
	//Allow undo actions ON/OFF
	private static final String PREFERENCES_LONG_KEY_IS_ALLOW_UNDO_ACTIONS = "PREFERENCES_LONG_KEY_IS_ALLOW_UNDO_ACTIONS";
	public static final long DEFAULT_VALUE_IS_ALLOW_UNDO_ACTIONS = ON;
	//Allow quick reply actions ON/OFF
	private static final String PREFERENCES_LONG_KEY_IS_ALLOW_QUICK_REPLY_ACTIONS = "PREFERENCES_LONG_KEY_IS_ALLOW_QUICK_REPLY_ACTIONS";
	public static final long DEFAULT_VALUE_IS_ALLOW_QUICK_REPLY_ACTIONS = OFF;
	//Allow quick responses ON/OFF
	private static final String PREFERENCES_LONG_KEY_IS_ALLOW_QUICK_RESPONSES = "PREFERENCES_LONG_KEY_IS_ALLOW_QUICK_RESPONSES";
	public static final long DEFAULT_VALUE_IS_ALLOW_QUICK_RESPONSE = OFF;
	// Application Language
	private static final String PREFERENCES_STRING_KEY_SET_LANGUAGE = "PREFERENCES_STRING_KEY_SET_LANGUAGE";
	/**
	 * The language default comes from BuildConstants. It also serves as the fallback in
	 * getLanguage and in AppLanguage.getByPositionInList.
	 */
	public static final AppLanguage DEFAULT_VALUE_SET_LANGUAGE = BuildConstants.DEFAULT_VALUE_SET_LANGUAGE;
	// Sync Settings per account
	private static final String PREFERENCES_LONG_KEY_SYNC_SETTINGS_CUSTOMIZE_PER_ACC = "PREFERENCES_LONG_KEY_SYNC_SETTINGS_CUSTOMIZE_PER_ACC";
	public static final long DEFAULT_VALUE_SETTINGS_CUSTOMIZE_PER_ACC = OFF;
	//First type of actions in notification
	private static final String PREFERENCES_LONG_KEY_F_NOTIFICATION_ACTION = "PREFERENCES_LONG_KEY_F_NOTIFICATION_ACTION";
	/**
	 * The three notification action slots default to the ints 1, 2 and 3 but are written and read
	 * as longs. getLong widens these int defaults.
	 */
	public static final int DEFAULT_VALUE_F_NOTIFICATION_ACTION = 1;
	//Second type of actions in notification
	private static final String PREFERENCES_LONG_KEY_S_NOTIFICATION_ACTION = "PREFERENCES_LONG_KEY_S_NOTIFICATION_ACTION";
	public static final int DEFAULT_VALUE_S_NOTIFICATION_ACTION = 2;
	//Third type of actions in notification
	private static final String PREFERENCES_LONG_KEY_T_NOTIFICATION_ACTION = "PREFERENCES_LONG_KEY_T_NOTIFICATION_ACTION";
	public static final int DEFAULT_VALUE_T_NOTIFICATION_ACTION = 3;
	//Swipe RS
	private static final String PREFERENCES_LONG_KEY_RS_SWIPE_ACTION = "PREFERENCES_LONG_KEY_RS_SWIPE_ACTION";
	/**
	 * Although the key text says LONG, each of the four swipe slots stores the enum name as a
	 * string, and its getter parses it back with valueOf.
	 */
	public static final ActionSwipe.ActionName DEFAULT_VALUE_RS_SWIPE_ACTION = ActionSwipe.ActionName.STATUS_READ_UNREAD;
	//Swipe RL
	private static final String PREFERENCES_LONG_KEY_RL_SWIPE_ACTION = "PREFERENCES_LONG_KEY_RL_SWIPE_ACTION";
	public static final ActionSwipe.ActionName DEFAULT_VALUE_RL_SWIPE_ACTION = ActionSwipe.ActionName.SCHEDULE;
	//Swipe LL
	private static final String PREFERENCES_LONG_KEY_LL_SWIPE_ACTION = "PREFERENCES_LONG_KEY_LL_SWIPE_ACTION";
	public static final ActionSwipe.ActionName DEFAULT_VALUE_LL_SWIPE_ACTION = ActionSwipe.ActionName.DELETE;
	//Swipe LS
	private static final String PREFERENCES_LONG_KEY_LS_SWIPE_ACTION = "PREFERENCES_LONG_KEY_LS_SWIPE_ACTION";
	public static final ActionSwipe.ActionName DEFAULT_VALUE_LS_SWIPE_ACTION = ActionSwipe.ActionName.STAR_MESSAGE;
	//Default Account
	private static final String PREFERENCES_LONG_KEY_DEFAULT_ACCOUNT = "PREFERENCES_LONG_KEY_DEFAULT_ACCOUNT";
	//Prefetch emails ON/OFF
	private static final String PREFERENCES_LONG_KEY_IS_PREFETCH_EMAIL = "PREFERENCES_LONG_KEY_IS_PREFETCH_EMAIL";
	public static final long DEFAULT_VALUE_IS_PREFETCH_EMAIL = ON;
	//Auto Detect Missing attachments ON/OFF
	private static final String PREFERENCES_LONG_KEY_IS_AUTO_DETECT_MISSING_ATTACHMENTS = "PREFERENCES_LONG_KEY_IS_AUTO_DETECT_MISSING_ATTACHMENTS";
	public static final long DEFAULT_VALUE_IS_AUTO_DETECT_MISSING_ATTACHMENTS = ON;
	//Auto Detect High Urgency ON/OFF
	private static final String PREFERENCES_LONG_KEY_IS_AUTO_DETECT_HIGH_URGENCY = "PREFERENCES_LONG_KEY_IS_AUTO_DETECT_HIGH_URGENCY";
	public static final long DEFAULT_VALUE_IS_AUTO_DETECT_HIGH_URGENCY = ON;
	//Request read receipt ON/OFF
	private static final String PREFERENCES_LONG_KEY_IS_REQUEST_READ_RECEIPT = "PREFERENCES_LONG_KEY_IS_REQUEST_READ_RECEIPT";
	public static final long DEFAULT_VALUE_IS_REQUEST_READ_RECEIPT = OFF;
	//Request delivery receipt ON/OFF
	private static final String PREFERENCES_LONG_KEY_IS_REQUEST_DELIVERY_RECEIPT = "PREFERENCES_LONG_KEY_IS_REQUEST_DELIVERY_RECEIPT";
	public static final long DEFAULT_VALUE_IS_REQUEST_DELIVERY_RECEIPT = OFF;
	//Show CC/BCC ON/OFF
	private static final String PREFERENCES_LONG_KEY_IS_SHOW_CC_BCC = "PREFERENCES_LONG_KEY_IS_SHOW_CC_BCC";
	public static final long DEFAULT_VALUE_IS_SHOW_CC_BCC = OFF;
	//Hide top headerV compose ON/OFF
	private static final String PREFERENCES_LONG_KEY_IS_HIDE_TOP_HEADER_AND_COMPOSE = "PREFERENCES_LONG_KEY_IS_HIDE_TOP_HEADER_AND_COMPOSE";
	public static final long DEFAULT_VALUE_IS_HIDE_TOP_HEADER_AND_COMPOSE = ON;
	//Hide top header ON/OFF
	private static final String PREFERENCES_LONG_KEY_IS_HIDE_TOP_HEADER = "PREFERENCES_LONG_KEY_IS_HIDE_TOP_HEADER";
	public static final long DEFAULT_VALUE_IS_HIDE_TOP_HEADER = ON;
	//Hide quoted text ON/OFF
	private static final String PREFERENCES_LONG_KEY_IS_HIDE_QUOTED_TEXT = "PREFERENCES_LONG_KEY_IS_HIDE_QUOTED_TEXT";
	public static final long DEFAULT_VALUE_IS_HIDE_QUOTED_TEXT = ON;
	//Show Badge Counter ON/OFF
	private static final String PREFERENCES_LONG_KEY_IS_SHOW_BADGE_COUNTER = "PREFERENCES_LONG_KEY_IS_SHOW_BADGE_COUNTER";
	public static final long DEFAULT_VALUE_IS_SHOW_BADGE_COUNTER = ON;
	//Show All account Badge Counter ON/OFF
	private static final String PREFERENCES_LONG_KEY_IS_ALL_ACCOUNT_BADGE_COUNTER = "PREFERENCES_LONG_KEY_IS_ALL_ACCOUNT_BADGE_COUNTER";
	public static final long DEFAULT_VALUE_IS_ALL_ACCOUNT_BADGE_COUNTER = ON;
	//Show New Email only BadgeCounter ON/OFF
	private static final String PREFERENCES_LONG_KEY_IS_SHOW_NEW_EMAIL_ONLY_BADGE_COUNTER = "PREFERENCES_LONG_KEY_IS_SHOW_NEW_EMAIL_ONLY_BADGE_COUNTER";
	public static final long DEFAULT_VALUE_IS_SHOW_NEW_EMAIL_ONLY_BADGE_COUNTER = ON;
	// Preference Auto Advance
	private static final String PREFERENCES_LONG_KEY_AUTO_ADVANCE = "PREFERENCES_LONG_KEY_AUTO_ADVANCE";
	/**
	 * AutoAdvance is kept by name, not by ordinal. LIST is the absent-key default.
	 */
	public static final AutoAdvance DEFAULT_VALUE_AUTO_ADVANCE = AutoAdvance.LIST;
	// Preference Undo Timer
	private static final String PREFERENCES_LONG_KEY_UNDO_TIMER = "PREFERENCES_LONG_KEY_UNDO_TIMER";
	/**
	 * UndoTimer is kept by name. Its absent-key default, SECONDS_5, differs from SECONDS_3, which
	 * UndoTimer.getByPositionInList falls back to.
	 */
	public static final UndoTimer DEFAULT_VALUE_UNDO_TIMER = UndoTimer.SECONDS_5;
	// Preference Theme
	private static final String PREFERENCES_LONG_KEY_THEME = "PREFERENCES_LONG_KEY_THEME";
	//FingerPrint ON/OFF
	private static final String PREFERENCES_LONG_KEY_IS_FINGERPRINT = "PREFERENCES_LONG_KEY_IS_FINGERPRINT";
	public static final long DEFAULT_VALUE_IS_FINGERPRINT = OFF;
	// synchronisation Frequency
	private static final String PREFERENCES_LONG_KEY_SYNC_FREQUENCY = "PREFERENCES_LONG_KEY_SYNC_FREQUENCY";
	/**
	 * Sync frequency is kept by name. The absent-key default EVERY_5_MINUTES converts to 300
	 * seconds in getInSecond.
	 */
	public static final SyncFrequency DEFAULT_VALUE_SYNC_FREQUENCY = SyncFrequency.EVERY_5_MINUTES;
	//Signature per account ON/OFF
	private static final String PREFERENCES_SIGNATURE_PER_ACCOUNT = "PREFERENCES_SIGNATURE_PER_ACCOUNT";
	/**
	 * Both signature keys hold on/off longs. setDefaultValue resets only the auto-insert one.
	 */
	private static final String PREFERENCES_SIGNATURE_AUTO_INSERT = "PREFERENCES_SIGNATURE_AUTO_INSERT";
	public static final long DEFAULT_IS_SIGNATURE_FOR_ACCOUNT = OFF;
	public static final long DEFAULT_IS_SIGNATURE_AUTO_INSERT = ON;

	/**
	 * Set once in the constructor; every getter and setter goes through this store.
	 */
	private SharedPreferences mSharedPreferences = null;

	/**
	 * Binds to the package-wide default preferences file, so instances created from different
	 * Contexts of the app read and write the same values.
	 */
	public UserAppSettings(Context context) {
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Writes the default of most settings, with one separate apply per call. Keys not written here
	 * keep whatever is stored, such as login, password, language, theme, sync frequency, undo
	 * timer, auto advance, fingerprint, the per-account flags and the days to sync.
	 */
	public void setDefaultValue() {
		setIsShowingNotification(DEFAULT_VALUE_IS_SHOWING_NOTIFICATIONS);
		setIsPlayingNotificationSound(DEFAULT_VALUE_IS_PLAYING_NOTIFICATIONS_SOUND);
		setToneIncomingMessages(DEFAULT_VALUE_TONE_INCOMING_MESSAGES);
		setToneOutgoingMessages(DEFAULT_VALUE_TONE_OUTGOING_MESSAGES);
		setLightColor(DEFAULT_VALUE_LIGHT_COLOR);
		setVibrate(DEFAULT_VALUE_VIBRATE);
		setIsOpenLinksInBrowser(DEFAULT_VALUE_IS_OPEN_LINKS_IN_BROWSER);
		setIsBbcMyself(DEFAULT_VALUE_IS_BBC_MYSELF);
		setIsSavePassword(DEFAULT_VALUE_IS_SAVE_PASSWORD);
		setIsAppLock(DEFAULT_VALUE_IS_APP_LOCK);
		setUserPin(DEFAULT_VALUE_USER_PIN);
		setUserAvatarSize(DEFAULT_VALUE_USER_AVATAR_SIZE);
		setUserSnippetsSize(DEFAULT_VALUE_USER_SNIPPETS_SIZE);
		setIsSwipeActions(DEFAULT_VALUE_IS_SWIPE_ACTIONS);
		setIsAutofitMessages(DEFAULT_VALUE_IS_AUTOFIT_MESSAGES);
		setIsConfBeforeDeleting(DEFAULT_VALUE_IS_CONF_BEFORE_DELETING);
		setIsConfBeforeSending(DEFAULT_VALUE_IS_CONF_BEFORE_SENDING);
		setIsConfBeforeMoving(DEFAULT_VALUE_IS_CONF_BEFORE_MOVING);
		setIsConfBeforeMarkingSpam(DEFAULT_VALUE_IS_CONF_BEFORE_MARKING_SPAM);
		setIsAllowUndoActions(DEFAULT_VALUE_IS_ALLOW_UNDO_ACTIONS);
		setFNotificationAction(DEFAULT_VALUE_F_NOTIFICATION_ACTION);
		setSNotificationAction(DEFAULT_VALUE_S_NOTIFICATION_ACTION);
		setTNotificationAction(DEFAULT_VALUE_T_NOTIFICATION_ACTION);
		setRSSwipeAction(DEFAULT_VALUE_RS_SWIPE_ACTION);
		setRLSwipeAction(DEFAULT_VALUE_RL_SWIPE_ACTION);
		setLLSwipeAction(DEFAULT_VALUE_LL_SWIPE_ACTION);
		setLSSwipeAction(DEFAULT_VALUE_LS_SWIPE_ACTION);
		// Stores an empty string rather than removing the key, so getDefaultAccountEmail returns
		// "" both after a reset and when nothing was ever stored.
		setDefaultAccountEmail("");
		setIsPrefetchEmails(DEFAULT_VALUE_IS_PREFETCH_EMAIL);
		setIsAutoDetectMissingAttachments(DEFAULT_VALUE_IS_AUTO_DETECT_MISSING_ATTACHMENTS);
		setIsAutoDetectHighUrgency(DEFAULT_VALUE_IS_AUTO_DETECT_HIGH_URGENCY);
		setIsRequestReadReceipt(DEFAULT_VALUE_IS_REQUEST_READ_RECEIPT);
		setIsRequestReadReceipt(DEFAULT_VALUE_IS_REQUEST_READ_RECEIPT);
		setIsShowCcBcc(DEFAULT_VALUE_IS_SHOW_CC_BCC);
		setIsHideTopHeaderAndCompose(DEFAULT_VALUE_IS_HIDE_TOP_HEADER_AND_COMPOSE);
		setIsHideTopHeader(DEFAULT_VALUE_IS_HIDE_TOP_HEADER);
		setIsHideQuotedText(DEFAULT_VALUE_IS_HIDE_QUOTED_TEXT);
		setIsShowBadgeCounter(DEFAULT_VALUE_IS_SHOW_BADGE_COUNTER);
		setIsAllAccountBadgeCounter(DEFAULT_VALUE_IS_ALL_ACCOUNT_BADGE_COUNTER);
		setIsAllAccountBadgeCounter(DEFAULT_VALUE_IS_ALL_ACCOUNT_BADGE_COUNTER);
		setIsSignatureAutoInsert(DEFAULT_IS_SIGNATURE_AUTO_INSERT);
	}

	/**
	 * Stores the value as an int under its own key. apply updates the in-memory store at once and
	 * writes to disk in the background, so a following getDaysOfMailToSync already sees the new
	 * value.
	 */
	public void setDaysOfMailToSyn(int value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putInt(PREFERENCES_DAYS_OF_MAIL_TO_SYNC, value);
		editor.apply();

	}

	/**
	 * Returns 1 when no value has been stored.
	 */
	public int getDaysOfMailToSync() {
		return mSharedPreferences.getInt(PREFERENCES_DAYS_OF_MAIL_TO_SYNC, 1);
	}

	/**
	 * The flag setters below all follow this pattern: a fresh editor, one putLong, then apply. Any
	 * long is accepted; nothing limits the value to ON or OFF.
	 */
	public void setIsShowingNotification(long value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putLong(PREFERENCES_LONG_KEY_IS_SHOWING_NOTIFICATIONS, value);
		editor.apply();
	}
	/**
	 * Stores the per-account notification flag, which setDefaultValue does not reset.
	 */
	public void setIsCostomizePerAccountNotification(long value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putLong(PREFERENCES_LONG_KEY_IS_CUSTOMIZE_PER_ACCOUNT_NOTIFICATIONS, value);
		editor.apply();
	}
	public void setIsPlayingNotificationSound(long value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putLong(PREFERENCES_LONG_KEY_IS_PLAYING_NOTIFICATIONS_SOUND, value);
		editor.apply();
	}

	/**
	 * Stores the tone string as given. Under SharedPreferences rules a null value removes the key,
	 * after which the getter returns VALUE_DEFAULT.
	 */
	public void setToneIncomingMessages(String value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(PREFERENCES_STRING_KEY_TONE_INCOMING_MESSAGES, value);
		editor.apply();
	}

	public void setToneOutgoingMessages(String value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(PREFERENCES_STRING_KEY_TONE_OUTGOING_MESSAGES, value);
		editor.apply();
	}

	/**
	 * Saves the ordinal through putLong even though the key text says STRING, so the value must be
	 * read back with getLong. Reordering the LightColorNotification constants changes what stored
	 * numbers mean. value must not be null, because ordinal() is called on it.
	 */
	public void setLightColor(LightColorNotification value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putLong(PREFERENCES_STRING_KEY_LIGHT_COLOR, value.ordinal());
		editor.apply();
	}

	/**
	 * Uses the same ordinal scheme as setLightColor and is read back by getVibrate.
	 */
	public void setVibrate(Vibration value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putLong(PREFERENCES_STRING_KEY_VIBRATE, value.ordinal());
		editor.apply();
	}

	public void setIsOpenLinksInBrowser(long value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putLong(PREFERENCES_LONG_KEY_IS_OPEN_LINKS_IN_BROWSER, value);
		editor.apply();
	}

	public void setIsBbcMyself(long value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putLong(PREFERENCES_LONG_KEY_IS_BBC_MYSELF, value);
		editor.apply();
	}

	public void setIsSavePassword(long value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putLong(PREFERENCES_LONG_KEY_IS_SAVE_PASSWORD, value);
		editor.apply();
	}

	/**
	 * Stored as given. getUserLogin returns an empty string when the key is absent.
	 */
	public void setUserLogin(String value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(PREFERENCES_STRING_KEY_USER_LOGIN, value);
		editor.apply();
	}

	/**
	 * Stored as given under its own key. getUserPassword returns an empty string when the key is
	 * absent.
	 */
	public void setUserPassword(String value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(PREFERENCES_STRING_KEY_USER_PASSWORD, value);
		editor.apply();
	}

	public void setIsAppLock(long value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putLong(PREFERENCES_LONG_KEY_IS_APP_LOCK, value);
		editor.apply();
	}

	/**
	 * The PIN is kept as a string; setDefaultValue writes an empty one.
	 */
	public void setUserPin(String value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(PREFERENCES_STRING_KEY_USER_PIN, value);
		editor.apply();
	}

	/**
	 * Writes ordinal 0, 1 or 2 for NONE, NORMAL or LARGE.
	 */
	public void setUserAvatarSize(ContactImage value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putLong(PREFERENCES_LONG_KEY_USER_AVATAR_SIZE, value.ordinal());
		editor.apply();
	}

	/**
	 * Writes ordinal 0 to 4 for LINE_1 to LINE_5.
	 */
	public void setUserSnippetsSize(Snippets value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putLong(PREFERENCES_LONG_KEY_USER_SNIPPETS_SIZE, value.ordinal());
		editor.apply();
	}

	public void setIsSwipeActions(long value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putLong(PREFERENCES_LONG_KEY_IS_SWIPE_ACTIONS, value);
		editor.apply();
	}

	public void setIsAutofitMessages(long value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putLong(PREFERENCES_LONG_KEY_IS_AUTOFIT_MESSAGES, value);
		editor.apply();
	}

	public void setIsConfBeforeDeleting(long value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putLong(PREFERENCES_LONG_KEY_IS_CONF_BEFORE_DELETING, value);
		editor.apply();
	}

	public void setIsConfBeforeSending(long value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putLong(PREFERENCES_LONG_KEY_IS_CONF_BEFORE_SENDING, value);
		editor.apply();
	}

	public void setIsConfBeforeMoving(long value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putLong(PREFERENCES_LONG_KEY_IS_CONF_BEFORE_MOVING, value);
		editor.apply();
	}

	public void setIsConfBeforeMarkingSpam(long value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putLong(PREFERENCES_LONG_KEY_IS_CONF_BEFORE_MARKING_SPAM, value);
		editor.apply();
	}
	public void setIsAllowUndoActions(long value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putLong(PREFERENCES_LONG_KEY_IS_ALLOW_UNDO_ACTIONS, value);
		editor.apply();
	}

	public void setIsAllowQuickReplyActions(long value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putLong(PREFERENCES_LONG_KEY_IS_ALLOW_QUICK_REPLY_ACTIONS, value);
		editor.apply();
	}

	public void setIsAllowQuickReseponses(long value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putLong(PREFERENCES_LONG_KEY_IS_ALLOW_QUICK_RESPONSES, value);
		editor.apply();
	}

	/**
	 * Stores the constant's name so that getLanguage can match it back. A name stored before a
	 * constant was renamed no longer matches, and getLanguage then returns the default.
	 */
	public void setLanguage(AppLanguage value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(PREFERENCES_STRING_KEY_SET_LANGUAGE, value.name());
		editor.apply();
	}

	public void setSyncSettingsCustomizePerAccount(long value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putLong(PREFERENCES_LONG_KEY_SYNC_SETTINGS_CUSTOMIZE_PER_ACC, value);
		editor.apply();
	}
	
	/**
	 * Notification action slots are stored as given, and nothing here checks their range.
	 */
	public void setFNotificationAction(long value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putLong(PREFERENCES_LONG_KEY_F_NOTIFICATION_ACTION, value);
		editor.apply();
	}
	
	public void setSNotificationAction(long value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putLong(PREFERENCES_LONG_KEY_S_NOTIFICATION_ACTION, value);
		editor.apply();
	}
	
	public void setTNotificationAction(long value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putLong(PREFERENCES_LONG_KEY_T_NOTIFICATION_ACTION, value);
		editor.apply();
	}

	/**
	 * Stored by name, so a null action throws when name() is called on it.
	 */
	public void setRSSwipeAction(ActionSwipe.ActionName value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(PREFERENCES_LONG_KEY_RS_SWIPE_ACTION, value.name());
		editor.apply();
	}
	public void setRLSwipeAction(ActionSwipe.ActionName value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(PREFERENCES_LONG_KEY_RL_SWIPE_ACTION, value.name());
		editor.apply();
	}
	public void setLLSwipeAction(ActionSwipe.ActionName value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(PREFERENCES_LONG_KEY_LL_SWIPE_ACTION, value.name());
		editor.apply();
	}
	public void setLSSwipeAction(ActionSwipe.ActionName value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(PREFERENCES_LONG_KEY_LS_SWIPE_ACTION, value.name());
		editor.apply();
	}
	/**
	 * Stores the email string under the default-account key; setDefaultValue writes an empty
	 * string here.
	 */
	public void setDefaultAccountEmail(String value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(PREFERENCES_LONG_KEY_DEFAULT_ACCOUNT, value);
		editor.apply();
	}
	public void setIsPrefetchEmails(long value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putLong(PREFERENCES_LONG_KEY_IS_PREFETCH_EMAIL, value);
		editor.apply();
	}
	public void setIsAutoDetectMissingAttachments(long value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putLong(PREFERENCES_LONG_KEY_IS_AUTO_DETECT_MISSING_ATTACHMENTS, value);
		editor.apply();
	}
	public void setIsAutoDetectHighUrgency(long value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putLong(PREFERENCES_LONG_KEY_IS_AUTO_DETECT_HIGH_URGENCY, value);
		editor.apply();
	}
	public void setIsRequestReadReceipt(long value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putLong(PREFERENCES_LONG_KEY_IS_REQUEST_READ_RECEIPT, value);
		editor.apply();
	}
	public void setIsRequestDeliveryReceipt(long value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putLong(PREFERENCES_LONG_KEY_IS_REQUEST_DELIVERY_RECEIPT, value);
		editor.apply();
	}
	public void setIsShowCcBcc(long value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putLong(PREFERENCES_LONG_KEY_IS_SHOW_CC_BCC, value);
		editor.apply();
	}
	public void setIsHideTopHeaderAndCompose(long value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putLong(PREFERENCES_LONG_KEY_IS_HIDE_TOP_HEADER_AND_COMPOSE, value);
		editor.apply();
	}
	public void setIsHideTopHeader(long value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putLong(PREFERENCES_LONG_KEY_IS_HIDE_TOP_HEADER, value);
		editor.apply();
	}
	public void setIsHideQuotedText(long value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putLong(PREFERENCES_LONG_KEY_IS_HIDE_QUOTED_TEXT, value);
		editor.apply();
	}
	public void setIsShowBadgeCounter(long value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putLong(PREFERENCES_LONG_KEY_IS_SHOW_BADGE_COUNTER, value);
		editor.apply();
	}
	public void setIsAllAccountBadgeCounter(long value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putLong(PREFERENCES_LONG_KEY_IS_ALL_ACCOUNT_BADGE_COUNTER, value);
		editor.apply();
	}
	public void setIsShowNewEmailOnlyBadgeCounter(long value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putLong(PREFERENCES_LONG_KEY_IS_SHOW_NEW_EMAIL_ONLY_BADGE_COUNTER, value);
		editor.apply();
	}
	public void setIsFingerPrint(long value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putLong(PREFERENCES_LONG_KEY_IS_FINGERPRINT, value);
		editor.apply();
	}
	/**
	 * The value is stored by name. getAutoAdvance parses it with valueOf, which throws
	 * IllegalArgumentException for a name no constant has.
	 */
	public void setAutoAdvance(AutoAdvance value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(PREFERENCES_LONG_KEY_AUTO_ADVANCE, value.name());
		editor.apply();
	}
	public void setUndoTimer(UndoTimer value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(PREFERENCES_LONG_KEY_UNDO_TIMER, value.name());
		editor.apply();
	}

	/**
	 * Theme has no default constant. getTheme chooses the default from the running platform
	 * version.
	 */
	public void setTheme(Theme value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(PREFERENCES_LONG_KEY_THEME, value.name());
		editor.apply();
	}
	public void setSyncFrequency(SyncFrequency value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(PREFERENCES_LONG_KEY_SYNC_FREQUENCY, value.name());
		editor.apply();
	}
	public void setIsSignaturePerAccount(long value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putLong(PREFERENCES_SIGNATURE_PER_ACCOUNT, value);
		editor.apply();
	}
	public void setIsSignatureAutoInsert(long value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putLong(PREFERENCES_SIGNATURE_AUTO_INSERT, value);
		editor.apply();
	}

	/**
	 * The flag getters all follow this pattern: the stored long, or the paired DEFAULT_VALUE
	 * constant when the key is absent. Reading a key that holds another type throws
	 * ClassCastException.
	 */
	public long getIsShowingNotification() {
		return mSharedPreferences.getLong(PREFERENCES_LONG_KEY_IS_SHOWING_NOTIFICATIONS, DEFAULT_VALUE_IS_SHOWING_NOTIFICATIONS);
	}
	public long getIsCostomizePerAccountNotification() {
		return mSharedPreferences.getLong(PREFERENCES_LONG_KEY_IS_CUSTOMIZE_PER_ACCOUNT_NOTIFICATIONS, DEFAULT_VALUE_IS_CUSTOMIZE_PER_ACCOUNT_NOTIFICATIONS);
	}
	public long getIsPlayingNotificationSound() {
		return mSharedPreferences.getLong(PREFERENCES_LONG_KEY_IS_PLAYING_NOTIFICATIONS_SOUND, DEFAULT_VALUE_IS_PLAYING_NOTIFICATIONS_SOUND);
	}

	/**
	 * Returns VALUE_DEFAULT when nothing is stored.
	 */
	public String getToneIncomingMessages() {
		return mSharedPreferences.getString(PREFERENCES_STRING_KEY_TONE_INCOMING_MESSAGES, DEFAULT_VALUE_TONE_INCOMING_MESSAGES);
	}

	/**
	 * Returns VALUE_NONE when nothing is stored.
	 */
	public String getToneOutgoingMessages() {
		return mSharedPreferences.getString(PREFERENCES_STRING_KEY_TONE_OUTGOING_MESSAGES, DEFAULT_VALUE_TONE_OUTGOING_MESSAGES);
	}

	/**
	 * Reads the ordinal, using DEFAULT's ordinal 1 when the key is absent, narrows it to int and
	 * maps it back to a constant. An ordinal no constant has, say 9, comes back as DEFAULT.
	 */
	public LightColorNotification getLightColor() {
		return LightColorNotification.getByPositionInList( (int) mSharedPreferences.getLong(PREFERENCES_STRING_KEY_LIGHT_COLOR, DEFAULT_VALUE_LIGHT_COLOR.ordinal()));
	}

	/**
	 * Maps the ordinal the same way as getLightColor; an absent key gives ordinal 1, which is
	 * DEFAULT.
	 */
	public Vibration getVibrate() {
		return Vibration.getByPositionInList( (int) mSharedPreferences.getLong(PREFERENCES_STRING_KEY_VIBRATE, DEFAULT_VALUE_VIBRATE.ordinal()));
	}

	public long getIsOpenLinksInBrowser() {
		return mSharedPreferences.getLong(PREFERENCES_LONG_KEY_IS_OPEN_LINKS_IN_BROWSER, DEFAULT_VALUE_IS_OPEN_LINKS_IN_BROWSER);
	}

	public long getIsBbcMyself() {
		return mSharedPreferences.getLong(PREFERENCES_LONG_KEY_IS_BBC_MYSELF, DEFAULT_VALUE_IS_BBC_MYSELF);
	}

	public long getIsSavePassword() {
		return mSharedPreferences.getLong(PREFERENCES_LONG_KEY_IS_SAVE_PASSWORD, DEFAULT_VALUE_IS_SAVE_PASSWORD);
	}

	/**
	 * Returns an empty string when no login is stored.
	 */
	public String getUserLogin() {
		return mSharedPreferences.getString(PREFERENCES_STRING_KEY_USER_LOGIN, "");
	}

	public String getUserPassword() {
		return mSharedPreferences.getString(PREFERENCES_STRING_KEY_USER_PASSWORD, "");
	}

	public long getIsAppLock() {
		return mSharedPreferences.getLong(PREFERENCES_LONG_KEY_IS_APP_LOCK, DEFAULT_VALUE_IS_APP_LOCK);
	}

	public String getUserPin() {
		return mSharedPreferences.getString(PREFERENCES_STRING_KEY_USER_PIN, DEFAULT_VALUE_USER_PIN);
	}

	/**
	 * An absent key gives LARGE's ordinal 2 and so LARGE. An out-of-range ordinal gives NORMAL
	 * instead, through ContactImage.getByPositionInList.
	 */
	public ContactImage getUserAvatarSize() {
		return ContactImage.getByPositionInList( (int) mSharedPreferences.getLong(PREFERENCES_LONG_KEY_USER_AVATAR_SIZE, DEFAULT_VALUE_USER_AVATAR_SIZE.ordinal()));
	}

	/**
	 * An absent key and an out-of-range ordinal both end at LINE_3.
	 */
	public Snippets getUserSnippetsSize() {
		return Snippets.getByPositionInList( (int) mSharedPreferences.getLong(PREFERENCES_LONG_KEY_USER_SNIPPETS_SIZE, DEFAULT_VALUE_USER_SNIPPETS_SIZE.ordinal()));
	}

	public long getIsSwipeActions() {
		return mSharedPreferences.getLong(PREFERENCES_LONG_KEY_IS_SWIPE_ACTIONS, DEFAULT_VALUE_IS_SWIPE_ACTIONS);
	}
	public long getIsAutofitMessages() {
		return mSharedPreferences.getLong(PREFERENCES_LONG_KEY_IS_AUTOFIT_MESSAGES, DEFAULT_VALUE_IS_AUTOFIT_MESSAGES);
	}
	public long getIsConfBeforeDeleting() {
		return mSharedPreferences.getLong(PREFERENCES_LONG_KEY_IS_CONF_BEFORE_DELETING, DEFAULT_VALUE_IS_CONF_BEFORE_DELETING);
	}
	public long getIsConfBeforeSending() {
		return mSharedPreferences.getLong(PREFERENCES_LONG_KEY_IS_CONF_BEFORE_SENDING, DEFAULT_VALUE_IS_CONF_BEFORE_SENDING);
	}
	public long getIsConfBeforeMoving() {
		return mSharedPreferences.getLong(PREFERENCES_LONG_KEY_IS_CONF_BEFORE_MOVING, DEFAULT_VALUE_IS_CONF_BEFORE_MOVING);
	}
	public long getIsConfBeforeMarkingSpam() {
		return mSharedPreferences.getLong(PREFERENCES_LONG_KEY_IS_CONF_BEFORE_MARKING_SPAM, DEFAULT_VALUE_IS_CONF_BEFORE_MARKING_SPAM);
	}
	public long getIsAllowUndoActions() {
		return mSharedPreferences.getLong(PREFERENCES_LONG_KEY_IS_ALLOW_UNDO_ACTIONS, DEFAULT_VALUE_IS_ALLOW_UNDO_ACTIONS);
	}
	public long getIsAllowQuickReplyActions() {
		return mSharedPreferences.getLong(PREFERENCES_LONG_KEY_IS_ALLOW_QUICK_REPLY_ACTIONS, DEFAULT_VALUE_IS_ALLOW_QUICK_REPLY_ACTIONS);
	}
	public long getIsAllowQuickReseponses() {
		return mSharedPreferences.getLong(PREFERENCES_LONG_KEY_IS_ALLOW_QUICK_RESPONSES, DEFAULT_VALUE_IS_ALLOW_QUICK_RESPONSE);
	}
	/**
	 * Reads the stored name and checks it against every AppLanguage constant before calling
	 * valueOf. A name with no match, say "KLINGON", therefore returns DEFAULT_VALUE_SET_LANGUAGE
	 * instead of throwing as a bare valueOf would.
	 */
	public AppLanguage getLanguage() {
		String objLang = mSharedPreferences.getString(PREFERENCES_STRING_KEY_SET_LANGUAGE, DEFAULT_VALUE_SET_LANGUAGE.name());
		boolean bFound = false;
		for(AppLanguage currentLang : AppLanguage.values()) {
			if (currentLang.name().equals(objLang)) {
				bFound = true;
				break;
			}
		}

		return bFound ? AppLanguage.valueOf(objLang) : DEFAULT_VALUE_SET_LANGUAGE;
	}
	public long getIsSyncSettingsCustomizePerAccount() {
		return mSharedPreferences.getLong(PREFERENCES_LONG_KEY_SYNC_SETTINGS_CUSTOMIZE_PER_ACC, DEFAULT_VALUE_SETTINGS_CUSTOMIZE_PER_ACC);
	}
	
	/**
	 * An absent key yields 1 here; the second and third slots yield 2 and 3.
	 */
	public long getFNotificationAction() {
		return mSharedPreferences.getLong(PREFERENCES_LONG_KEY_F_NOTIFICATION_ACTION, DEFAULT_VALUE_F_NOTIFICATION_ACTION);
	}
	
	public long getSNotificationAction() {
		return mSharedPreferences.getLong(PREFERENCES_LONG_KEY_S_NOTIFICATION_ACTION, DEFAULT_VALUE_S_NOTIFICATION_ACTION);
	}
	
	public long getTNotificationAction() {
		return mSharedPreferences.getLong(PREFERENCES_LONG_KEY_T_NOTIFICATION_ACTION, DEFAULT_VALUE_T_NOTIFICATION_ACTION);
	}
	
	/**
	 * Calls valueOf on the stored name, so a name no ActionName constant has throws
	 * IllegalArgumentException. getLanguage checks for a match first; this getter does not.
	 */
	public ActionSwipe.ActionName getRSSwipeAction() {
		return ActionSwipe.ActionName.valueOf(mSharedPreferences.getString(PREFERENCES_LONG_KEY_RS_SWIPE_ACTION, DEFAULT_VALUE_RS_SWIPE_ACTION.name()));
	}

	public ActionSwipe.ActionName getRLSwipeAction() {
		return ActionSwipe.ActionName.valueOf(mSharedPreferences.getString(PREFERENCES_LONG_KEY_RL_SWIPE_ACTION, DEFAULT_VALUE_RL_SWIPE_ACTION.name()));
	}

	public ActionSwipe.ActionName getLLSwipeAction() {
		return ActionSwipe.ActionName.valueOf(mSharedPreferences.getString(PREFERENCES_LONG_KEY_LL_SWIPE_ACTION, DEFAULT_VALUE_LL_SWIPE_ACTION.name()));
	}

	public ActionSwipe.ActionName getLSSwipeAction() {
		return ActionSwipe.ActionName.valueOf(mSharedPreferences.getString(PREFERENCES_LONG_KEY_LS_SWIPE_ACTION, DEFAULT_VALUE_LS_SWIPE_ACTION.name()));
	}

	/**
	 * Returns an empty string both when the key is absent and after setDefaultValue.
	 */
	public String getDefaultAccountEmail() {
		return mSharedPreferences.getString(PREFERENCES_LONG_KEY_DEFAULT_ACCOUNT, "");
	}
	public long getIsPrefetchEmails() {
		return mSharedPreferences.getLong(PREFERENCES_LONG_KEY_IS_PREFETCH_EMAIL, DEFAULT_VALUE_IS_PREFETCH_EMAIL);
	}
	public long getIsAutoDetectMissingAttachments() {
		return mSharedPreferences.getLong(PREFERENCES_LONG_KEY_IS_AUTO_DETECT_MISSING_ATTACHMENTS, DEFAULT_VALUE_IS_AUTO_DETECT_MISSING_ATTACHMENTS);
	}
	public long getIsAutoDetectHighUrgency() {
		return mSharedPreferences.getLong(PREFERENCES_LONG_KEY_IS_AUTO_DETECT_HIGH_URGENCY, DEFAULT_VALUE_IS_AUTO_DETECT_HIGH_URGENCY);
	}
	public long getIsRequestReadReceipt() {
		return mSharedPreferences.getLong(PREFERENCES_LONG_KEY_IS_REQUEST_READ_RECEIPT, DEFAULT_VALUE_IS_REQUEST_READ_RECEIPT);
	}
	public long getIsRequestDeliveryReceipt() {
		return mSharedPreferences.getLong(PREFERENCES_LONG_KEY_IS_REQUEST_DELIVERY_RECEIPT, DEFAULT_VALUE_IS_REQUEST_DELIVERY_RECEIPT);
	}
	public long getIsShowCcBcc() {
		return mSharedPreferences.getLong(PREFERENCES_LONG_KEY_IS_SHOW_CC_BCC, DEFAULT_VALUE_IS_SHOW_CC_BCC);
	}
	public long getIsHideTopHeaderAndCompose()  {
		return mSharedPreferences.getLong(PREFERENCES_LONG_KEY_IS_HIDE_TOP_HEADER_AND_COMPOSE, DEFAULT_VALUE_IS_HIDE_TOP_HEADER_AND_COMPOSE);
	}
	public long getIsHideTopHeader() {
		return mSharedPreferences.getLong(PREFERENCES_LONG_KEY_IS_HIDE_TOP_HEADER, DEFAULT_VALUE_IS_HIDE_TOP_HEADER);
	}
	public long getIsHideQuotedText()  {
		return mSharedPreferences.getLong(PREFERENCES_LONG_KEY_IS_HIDE_QUOTED_TEXT, DEFAULT_VALUE_IS_HIDE_QUOTED_TEXT);
	}
	public long getIsShowBadgeCounter()  {
		return mSharedPreferences.getLong(PREFERENCES_LONG_KEY_IS_SHOW_BADGE_COUNTER, DEFAULT_VALUE_IS_SHOW_BADGE_COUNTER);
	}
	public long getIsAllAccountBadgeCounter()  {
		return mSharedPreferences.getLong(PREFERENCES_LONG_KEY_IS_ALL_ACCOUNT_BADGE_COUNTER, DEFAULT_VALUE_IS_ALL_ACCOUNT_BADGE_COUNTER);
	}
	public long getIsShowNewEmailOnlyBadgeCounter()  {
		return mSharedPreferences.getLong(PREFERENCES_LONG_KEY_IS_SHOW_NEW_EMAIL_ONLY_BADGE_COUNTER, DEFAULT_VALUE_IS_SHOW_NEW_EMAIL_ONLY_BADGE_COUNTER);
	}
	/**
	 * valueOf throws on an unknown stored name; an absent key gives LIST.
	 */
	public AutoAdvance getAutoAdvance()  {
		return AutoAdvance.valueOf(mSharedPreferences.getString(PREFERENCES_LONG_KEY_AUTO_ADVANCE, DEFAULT_VALUE_AUTO_ADVANCE.name()));
	}
	/**
	 * An absent key gives SECONDS_5.
	 */
	public UndoTimer getUndoTimer() {
		return UndoTimer.valueOf(mSharedPreferences.getString(PREFERENCES_LONG_KEY_UNDO_TIMER, DEFAULT_VALUE_UNDO_TIMER.name()));
	}
	/**
	 * Only the absent-key default depends on the platform: SYSTEM from Build.VERSION_CODES.P
	 * onward, LIGHT below it. A stored name is returned as is on every version, even SYSTEM on an
	 * older one.
	 */
	public Theme getTheme() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			//For Android 9 and more return system as default
			return Theme.valueOf(mSharedPreferences.getString(PREFERENCES_LONG_KEY_THEME, Theme.SYSTEM.name()));
		}
		else {
			return Theme.valueOf(mSharedPreferences.getString(PREFERENCES_LONG_KEY_THEME, Theme.LIGHT.name()));
		}
	}
	/**
	 * An absent key gives EVERY_5_MINUTES.
	 */
	public SyncFrequency getSyncFrequency() {
		return SyncFrequency.valueOf(mSharedPreferences.getString(PREFERENCES_LONG_KEY_SYNC_FREQUENCY, DEFAULT_VALUE_SYNC_FREQUENCY.name()));
	}
	public long getIsFingerPrint() {
		return mSharedPreferences.getLong(PREFERENCES_LONG_KEY_IS_FINGERPRINT, DEFAULT_VALUE_IS_FINGERPRINT);
	}
	/**
	 * An absent key gives OFF here and ON for the auto-insert flag below.
	 */
	public long getIsSignaturePerAccount() {
		return mSharedPreferences.getLong(PREFERENCES_SIGNATURE_PER_ACCOUNT, DEFAULT_IS_SIGNATURE_FOR_ACCOUNT);
	}
	public long getIsSignatureAutoInsert() {
		return mSharedPreferences.getLong(PREFERENCES_SIGNATURE_AUTO_INSERT, DEFAULT_IS_SIGNATURE_AUTO_INSERT);
	}
	/**
	 * Light colour choices, each carrying an int colour value. Settings persist the constant by
	 * ordinal, so adding a constant anywhere but at the end shifts the meaning of stored numbers.
	 */
	public enum LightColorNotification {
		NONE(0),
		DEFAULT(0),
		WHITE(0xFFFFFFFF),
		RED(0xFFFF0000),
		GREEN(0xFF00FF00),
		BLUE(0xFF0000FF),
		YELLOW(0xFFFFFF00);

		/**
		 * Each constant passes a value, so the constructor always replaces this initializer.
		 */
		private int m_color = 0xFFFFFFFF;

		LightColorNotification(int value) {
			m_color = value;
		}

		/**
		 * NONE and DEFAULT both return 0, so callers cannot tell them apart by colour alone.
		 */
		public int getColor() {
			return m_color;
		}

		/**
		 * Scans values() for the constant whose ordinal equals position. For a negative or
		 * too-large position, say 7, it returns DEFAULT.
		 */
		public static LightColorNotification getByPositionInList(int position) {
			for(LightColorNotification current : values()) {
				if (current.ordinal() == position) {
					return current;
				}
			}

			return DEFAULT;
		}

		/**
		 * Maps each constant to its localized string resource through the Context. An unmatched
		 * case would return an empty string.
		 */
		public String getName(Context context) {
			String strReturn = "";

			switch (this) {
				case NONE:
					strReturn = context.getResources().getString(R.string.settings_none);
					break;
				case DEFAULT:
					strReturn = context.getResources().getString(R.string.settings_default);
					break;
				case WHITE:
					strReturn = context.getResources().getString(R.string.settings_white);
					break;
				case RED:
					strReturn = context.getResources().getString(R.string.settings_red);
					break;
				case GREEN:
					strReturn = context.getResources().getString(R.string.settings_green);
					break;
				case BLUE:
					strReturn = context.getResources().getString(R.string.settings_blue);
					break;
				case YELLOW:
					strReturn = context.getResources().getString(R.string.settings_yellow);
					break;
				default:
					break;
			}

			return strReturn;
		}
	}

	/**
	 * Vibration choices, each carrying a long array pattern. They are persisted by ordinal, like
	 * LightColorNotification.
	 */
	public enum Vibration {
		NONE(new long[]{1, 0, 1}),
		/**
		 * DEFAULT carries null, so getVibrationPattern returns null for it and callers must check
		 * before using the array.
		 */
		DEFAULT(null),
		SHORT(new long[]{1, 350}),
		LONG(new long[]{1, 350, 150, 350, 150, 400});

		private long[] m_vibrationPattern = null;

		Vibration(long[] vibrationPattern) {
			m_vibrationPattern = vibrationPattern;
		}

		/**
		 * Returns DEFAULT, ordinal 1, for any position outside 0 to 3.
		 */
		public static Vibration getByPositionInList(int position) {
			for(Vibration current : values()) {
				if (current.ordinal() == position) {
					return current;
				}
			}

			return DEFAULT;
		}

		public long[] getVibrationPattern() {
			return m_vibrationPattern;
		}

		/**
		 * Returns the localized label, or an empty string for an unmatched case.
		 */
		public String getName(Context context) {
			String strReturn = "";

			switch (this) {
				case NONE:
					strReturn = context.getResources().getString(R.string.settings_none);
					break;
				case DEFAULT:
					strReturn = context.getResources().getString(R.string.settings_default);
					break;
				case SHORT:
					strReturn = context.getResources().getString(R.string.settings_short);
					break;
				case LONG:
					strReturn = context.getResources().getString(R.string.settings_long);
					break;
				default:
					break;
			}

			return strReturn;
		}
	}
	/**
	 * Avatar size choices, persisted by ordinal 0 to 2.
	 */
	public enum ContactImage {
		NONE,
		NORMAL,
		LARGE;

		/**
		 * Falls back to NORMAL, not to LARGE, which getUserAvatarSize uses when the key is absent.
		 */
		public static ContactImage getByPositionInList(int position) {
			for(ContactImage current : values()) {
				if (current.ordinal() == position) {
					return current;
				}
			}

			return NORMAL;
		}
		
		/**
		 * Returns the localized label for each size.
		 */
		public String getName(Context context) {
			String strReturn = "";

			switch (this) {
				case NONE:
					strReturn = context.getResources().getString(R.string.settings_none);
					break;
				case NORMAL:
					strReturn = context.getResources().getString(R.string.settings_normal);
					break;
				case LARGE:
					strReturn = context.getResources().getString(R.string.settings_large);
					break;
				default:
					break;
			}

			return strReturn;
		}
	}

	/**
	 * Snippet line counts, persisted by ordinal 0 to 4.
	 */
	public enum Snippets {
		LINE_1,
		LINE_2,
		LINE_3,
		LINE_4,
		LINE_5;

		/**
		 * Falls back to LINE_3, the same constant getUserSnippetsSize uses when the key is absent.
		 */
		public static Snippets getByPositionInList(int position) {
			for(Snippets current : values()) {
				if (current.ordinal() == position) {
					return current;
				}
			}

			return LINE_3;
		}

		public String getName(Context context) {
			String strReturn = "";

			switch (this) {
				case LINE_1:
					strReturn = context.getResources().getString(R.string.appearance_settings_snippets_lines_1);
					break;
				case LINE_2:
					strReturn = context.getResources().getString(R.string.appearance_settings_snippets_lines_2);
					break;
				case LINE_3:
					strReturn = context.getResources().getString(R.string.appearance_settings_snippets_lines_3);
					break;
				case LINE_4:
					strReturn = context.getResources().getString(R.string.appearance_settings_snippets_lines_4);
					break;
				case LINE_5:
					strReturn = context.getResources().getString(R.string.appearance_settings_snippets_lines_5);
					break;
				default:
					break;
			}

			return strReturn;
		}
	}

	/**
	 * Selectable languages, each carrying a language code and a country code that is null when
	 * none is given. They are stored by name, so renaming a constant makes old stored values fall
	 * back to the default in getLanguage.
	 */
	public enum AppLanguage {
		GERMAN("de", null),
		ENGLISH("en", "US"),
		SPANISH_SPAIN("es", "ES"),
		SPANISH("es", "MX"),
		FRENCH("fr", null),
		CANADIAN("fr", "CA"),
		ITALIAN("it", null),
		POLAND("pl", null),
		PORTUGUESE("pt", "BR"),
		SWEDISH("sv", null),
		TURKISH("tr", null),
		ARABIC("ar", null),
		HEBREW("iw", null),
		KOREAN("ko", null),
		JAPANESE("ja", null),
		CHINESE("zh", null);

		/**
		 * The constructor replaces both initializers, and the country may become null.
		 */
		private String mStrLocale = "";
		private String mStrCountry = "";

		AppLanguage(String strLocale, String strCountry) {
			mStrLocale = strLocale;
			mStrCountry = strCountry;
		}

		/**
		 * Returns DEFAULT_VALUE_SET_LANGUAGE for a position outside 0 to 15.
		 */
		public static AppLanguage getByPositionInList(int position) {
			for(AppLanguage current : values()) {
				if (current.ordinal() == position) {
					return current;
				}
			}

			return DEFAULT_VALUE_SET_LANGUAGE;
		}

		/**
		 * Each of the sixteen constants has a case. The switch has no default branch, so a
		 * constant added without a case would get the empty initial string.
		 */
		public String getName(Context context) {
			String strRet = "";

			switch (this) {
				case ENGLISH:
					strRet = context.getResources().getString(R.string.settings_language_en);
				break;
				case SPANISH_SPAIN:
					strRet = context.getResources().getString(R.string.settings_language_es_sp);
					break;
				case SPANISH:
					strRet = context.getResources().getString(R.string.settings_language_es);
					break;
				case POLAND:
					strRet = context.getResources().getString(R.string.settings_language_pl);
					break;
				case PORTUGUESE:
					strRet = context.getResources().getString(R.string.settings_language_pt);
					break;
				case ARABIC:
					strRet = context.getResources().getString(R.string.settings_language_ar);
					break;
				case FRENCH:
					strRet = context.getResources().getString(R.string.settings_language_fr);
					break;
				case CANADIAN:
					strRet = context.getResources().getString(R.string.settings_language_ca);
					break;
				case GERMAN:
					strRet = context.getResources().getString(R.string.settings_language_de);
					break;
				case ITALIAN:
					strRet = context.getResources().getString(R.string.settings_language_it);
					break;
				case SWEDISH:
					strRet = context.getResources().getString(R.string.settings_language_sv);
					break;
				case TURKISH:
					strRet = context.getResources().getString(R.string.settings_language_tr);
					break;
				case HEBREW:
					strRet = context.getResources().getString(R.string.settings_language_iw);
					break;
				case KOREAN:
					strRet = context.getResources().getString(R.string.settings_language_ko);
					break;
				case JAPANESE:
					strRet = context.getResources().getString(R.string.settings_language_ja);
					break;
				case CHINESE:
					strRet = context.getResources().getString(R.string.settings_language_zh);
					break;
			}

			return strRet;
		}

		public String getLocale() {
			return mStrLocale;
		}

		/**
		 * Returns null for languages built without a country; getFullLangId and getFullLangName
		 * test for that.
		 */
		public String getCountry() {
			return mStrCountry;
		}

		/**
		 * Joins the language code and the lower-cased country with a hyphen, or returns the bare
		 * code when there is no country. ENGLISH gives "en-us", CANADIAN "fr-ca" and GERMAN "de".
		 */
		public String getFullLangId() {
			return getLocale() + (getCountry() == null ? "" : "-" + getCountry().toLowerCase());
		}

		/**
		 * Joins the language code and the country as stored with an underscore, using the
		 * upper-cased language code when there is no country. ENGLISH gives "en_US", GERMAN
		 * "de_DE" and SWEDISH "sv_SV".
		 */
		public String getFullLangName() {
			return getLocale() + ((getCountry() == null) ? "_" + getLocale().toUpperCase() : "_" + getCountry());
		}
	}

	/**
	 * Auto-advance choices, persisted by name through setAutoAdvance.
	 */
	public enum AutoAdvance {
		LIST,
		PREVIOUS,
		NEXT;

		/**
		 * Falls back to LIST for an out-of-range position.
		 */
		public static AutoAdvance getByPositionInList(int position) {
			for(AutoAdvance current : values()) {
				if (current.ordinal() == position) {
					return current;
				}
			}

			return LIST;
		}
		
		public String getName(Context context) {
			String strReturn = "";

			switch (this) {
				case LIST:
					strReturn = context.getResources().getString(R.string.settings_list);
					break;
				case PREVIOUS:
					strReturn = context.getResources().getString(R.string.settings_previous);
					break;
				case NEXT:
					strReturn = context.getResources().getString(R.string.settings_next);
					break;
				default:
					break;
			}

			return strReturn;
		}
	}
	/**
	 * Two do-not-disturb modes. This class neither stores nor reads them; it only provides the
	 * lookup and the labels.
	 */
	public enum DoNotDisturbMode {
		SILENT,
		NONOTIFICATION;

		/**
		 * Returns SILENT for any position other than 0 or 1.
		 */
		public static DoNotDisturbMode getByPositionInList(int position) {
			for(DoNotDisturbMode current : values()) {
				if (current.ordinal() == position) {
					return current;
				}
			}
			return SILENT;
		}

		public String getName(Context context) {
			String strReturn = "";

			switch (this) {
				case SILENT:
					strReturn = context.getResources().getString(R.string.smart_notification_settings_do_not_disturb_silent);
					break;
				case NONOTIFICATION:
					strReturn = context.getResources().getString(R.string.smart_notification_settings_do_not_disturb_no_notification);
					break;
				default:
					break;
			}
			return strReturn;
		}
	}
		/**
		 * Undo delay choices, persisted by name.
		 */
		public enum UndoTimer {
			SECONDS_3,
			SECONDS_5,
			SECONDS_10;

			/**
			 * Falls back to SECONDS_3, while getUndoTimer's absent-key default is SECONDS_5.
			 */
			public static UndoTimer getByPositionInList(int position) {
				for (UndoTimer current : values()) {
					if (current.ordinal() == position) {
						return current;
					}
				}

				return SECONDS_3;
			}

			public String getName(Context context) {
				String strReturn = "";

				switch (this) {
					case SECONDS_3:
						strReturn = context.getResources().getString(R.string.settings_3_seconds);
						break;
					case SECONDS_5:
						strReturn = context.getResources().getString(R.string.settings_5_seconds);
						break;
					case SECONDS_10:
						strReturn = context.getResources().getString(R.string.settings_10_seconds);
						break;
					default:
						break;
				}
				return strReturn;
			}
		}

		/**
		 * Theme choices, persisted by name; getTheme returns SYSTEM as the default on newer
		 * platforms.
		 */
		public enum Theme {
			LIGHT,
			DARK,
			SYSTEM;


			/**
			 * Falls back to LIGHT for an out-of-range position.
			 */
			public static Theme getByPositionInList(int position) {
				for (Theme current : values()) {
					if (current.ordinal() == position) {
						return current;
					}
				}

				return LIGHT;
			}

			public String getName(Context context) {
				String strReturn = "";

				switch (this) {
					case LIGHT:
						strReturn = context.getResources().getString(R.string.settings_light_theme);
						break;
					case DARK:
						strReturn = context.getResources().getString(R.string.settings_dark_theme);
						break;
					case SYSTEM:
						strReturn = context.getResources().getString(R.string.settings_system_theme);
						break;
					default:
						break;
				}
				return strReturn;
			}
		}

		/**
		 * Sync intervals, persisted by name; getInSecond converts each one to seconds.
		 */
		public enum SyncFrequency {
			NEVER,
			EVERY_5_MINUTES,
			EVERY_10_MINUTES,
			EVERY_15_MINUTES,
			EVERY_30_MINUTES,
			EVERY_HOUR,
			EVERY_2_HOURS,
			EVERY_4_HOURS,
			EVERY_DAY;

			/**
			 * Falls back to NEVER, whereas getSyncFrequency's absent-key default is
			 * EVERY_5_MINUTES.
			 */
			public static SyncFrequency getByPositionInList(int position) {
				for(SyncFrequency current : values()) {
					if (current.ordinal() == position) {
						return current;
					}
				}

				return NEVER;
			}

			/**
			 * EVERY_HOUR and EVERY_DAY use their own strings; the other intervals use the
			 * pattern-named resources.
			 */
			public String getName(Context context) {
				String strReturn = "";

				switch (this) {
					case NEVER:
						strReturn = context.getResources().getString(R.string.settings_sync_frequency_never);
						break;
					case EVERY_5_MINUTES:
						strReturn = context.getResources().getString(R.string.settings_sync_frequency_pattern_multiple_minutes_5);
						break;
					case EVERY_10_MINUTES:
						strReturn = context.getResources().getString(R.string.settings_sync_frequency_pattern_multiple_minutes_10);
						break;
					case EVERY_15_MINUTES:
						strReturn = context.getResources().getString(R.string.settings_sync_frequency_pattern_multiple_minutes_15);
						break;
					case EVERY_30_MINUTES:
						strReturn = context.getResources().getString(R.string.settings_sync_frequency_pattern_multiple_minutes_30);
						break;
					case EVERY_HOUR:
						strReturn = context.getResources().getString(R.string.settings_sync_frequency_hour);
						break;
					case EVERY_2_HOURS:
						strReturn = context.getResources().getString(R.string.settings_sync_frequency_pattern_multiple_hours_2);
						break;
					case EVERY_4_HOURS:
						strReturn = context.getResources().getString(R.string.settings_sync_frequency_pattern_multiple_hours_4);
						break;
					case EVERY_DAY:
						strReturn = context.getResources().getString(R.string.settings_sync_frequency_day);
						break;
					default:
						break;
				}

				return strReturn;
			}

			/**
			 * Converts the interval through TimeUnit: EVERY_5_MINUTES gives 300, EVERY_HOUR 3600,
			 * EVERY_4_HOURS 14400 and EVERY_DAY 86400. NEVER returns -1 as a marker, so callers
			 * must handle it before treating the number as a duration.
			 */
			public long getInSecond() {
				long time = 0;

				switch (this) {
					case NEVER:
						time = (long) -1;
						break;
					case EVERY_5_MINUTES:
						time = TimeUnit.MINUTES.toSeconds(5);
						break;
					case EVERY_10_MINUTES:
						time = TimeUnit.MINUTES.toSeconds(10);
						break;
					case EVERY_15_MINUTES:
						time = TimeUnit.MINUTES.toSeconds(15);
						break;
					case EVERY_30_MINUTES:
						time = TimeUnit.MINUTES.toSeconds(30);
						break;
					case EVERY_HOUR:
						time = TimeUnit.HOURS.toSeconds(1);
						break;
					case EVERY_2_HOURS:
						time = TimeUnit.HOURS.toSeconds(2);
						break;
					case EVERY_4_HOURS:
						time = TimeUnit.HOURS.toSeconds(4);
						break;
					case EVERY_DAY:
						time = TimeUnit.DAYS.toSeconds(1);
						break;
					// Not reached with the current constants, since each one has a case; if it
					// were reached, it would return 0.
					default:
						break;
				}

				return time;
			}
		}
	}
