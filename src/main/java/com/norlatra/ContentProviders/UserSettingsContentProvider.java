/*
 * Exposes the app's user settings as a ContentProvider with one Uri per setting, so other
 * components read and write them through ContentResolver calls instead of using UserAppSettings
 * directly. Each setting has a private int code, a private path segment and a public Uri built
 * from the authority and that segment, and the static block registers each pair in one UriMatcher.
 * query and update both resolve the incoming Uri to its code and switch on it. query wraps the
 * matching getter's result in a one-row, one-column cursor, and update reads the new value from
 * ContentValues under KEY_DATA and hands it to the matching setter. Both depend on the
 * UserAppSettings instance that onCreate builds.
 */
package com.norlatra.ContentProviders;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.norlatra.ToolsAndConstants.ActionSwipe;
import com.norlatra.ToolsAndConstants.UserAppSettings;

/**
 * Only query and update do any work. insert and delete are no-ops, so a setting cannot be created
 * or removed, only read, overwritten, or reset as a group through the default-settings Uri.
 */
public class UserSettingsContentProvider extends ContentProvider {

    /**
     * Every public Uri and every matcher entry below is built from this one string. A Uri is
     * matched only when its authority equals it exactly, so changing it changes all public Uris at
     * once. It must also equal the authority the system routes to this provider, or resolver calls
     * never arrive here.
     */
    private static final String AUTHORITY = "com.alestra.ContentProviders.UserSettingsContentProvider";

    /**
     * The key to get data
     */
    public static final String KEY_DATA = "KEY_DATA";

    private static final int URI_IS_SHOWING_NOTIFICATIONS = 1;
    private static final String IS_SHOWING_NOTIFICATIONS = "is_show_notifications";
    public static final Uri IS_SHOWING_NOTIFICATIONS_URI = Uri.parse("content://"+ AUTHORITY + "/" + IS_SHOWING_NOTIFICATIONS);

    /**
     * Codes are matched by value, so code 52 sitting between 1 and 2 has no effect. A new setting
     * only needs an unused number, which is 57 at present.
     */
    private static final int URI_IS_CUSTOMIZE_PER_ACCOUNT_NOTIFICATIONS = 52;
    /**
     * The segment's spelling is part of the public Uri. Changing it here makes any Uri built
     * elsewhere with the old text stop matching.
     */
    private static final String IS_CUSTOMIZE_PER_ACCOUNT_NOTIFICATIONS = "is_costomize_per_acount_notifications";
    public static final Uri IS_CUSTOMIZE_PER_ACCOUNT_NOTIFICATIONS_URI = Uri.parse("content://"+ AUTHORITY + "/" + IS_CUSTOMIZE_PER_ACCOUNT_NOTIFICATIONS);

    private static final int URI_IS_PLAYING_NOTIFICATIONS_SOUND = 2;
    private static final String IS_PLAYING_NOTIFICATIONS_SOUND = "is_playing_notifications_sound";
    public static final Uri IS_PLAYING_NOTIFICATIONS_SOUND_URI = Uri.parse("content://"+ AUTHORITY + "/" + IS_PLAYING_NOTIFICATIONS_SOUND);

    /**
     * The two tone settings take a plain string in update, and that string goes to the setter
     * without any parsing or checks.
     */
    private static final int URI_TONE_INCOMING_MESSAGES = 3;
    private static final String TONE_INCOMING_MESSAGES = "tone_incoming_messages";
    public static final Uri TONE_INCOMING_MESSAGES_URI = Uri.parse("content://"+ AUTHORITY + "/" + TONE_INCOMING_MESSAGES);

    private static final int URI_TONE_OUTGOING_MESSAGES = 4;
    private static final String TONE_OUTGOING_MESSAGES = "tone_outgoing_messages";
    public static final Uri TONE_OUTGOING_MESSAGES_URI = Uri.parse("content://"+ AUTHORITY + "/" + TONE_OUTGOING_MESSAGES);

    /**
     * In update this setting must be written as the exact name of a
     * UserAppSettings.LightColorNotification constant, not as a number or a display label.
     */
    private static final int URI_LIGHT_COLOR = 5;
    private static final String LIGHT_COLOR = "light_color";
    public static final Uri LIGHT_COLOR_URI = Uri.parse("content://"+ AUTHORITY + "/" + LIGHT_COLOR);

    /**
     * In update this setting must be written as the name of a UserAppSettings.Vibration constant.
     */
    private static final int URI_VIBRATE = 6;
    private static final String VIBRATE = "vibrate";
    public static final Uri VIBRATE_URI = Uri.parse("content://"+ AUTHORITY + "/" + VIBRATE);

    /**
     * Like most on/off style settings here, this one is written in update as a long under KEY_DATA
     * and passed to its setter unchanged.
     */
    private static final int URI_IS_OPEN_LINKS_IN_BROWSER = 7;
    private static final String IS_OPEN_LINKS_IN_BROWSER = "is_open_links_in_browser";
    public static final Uri IS_OPEN_LINKS_IN_BROWSER_URI = Uri.parse("content://"+ AUTHORITY + "/" + IS_OPEN_LINKS_IN_BROWSER);

    private static final int URI_IS_BBC_MYSELF = 8;
    private static final String IS_BBC_MYSELF = "is_bbc_myself";
    public static final Uri IS_BBC_MYSELF_URI = Uri.parse("content://"+ AUTHORITY + "/" + IS_BBC_MYSELF);

    private static final int URI_IS_SAVE_PASSWORD = 9;
    private static final String IS_SAVE_PASSWORD = "is_save_password";
    public static final Uri IS_SAVE_PASSWORD_URI = Uri.parse("content://"+ AUTHORITY + "/" + IS_SAVE_PASSWORD);

    /**
     * Login, password and PIN are all written as plain strings and passed to their setters as
     * given. A missing KEY_DATA reaches the setter as null.
     */
    private static final int URI_USER_LOGIN = 10;
    private static final String USER_LOGIN = "user_login";
    public static final Uri USER_LOGIN_URI = Uri.parse("content://"+ AUTHORITY + "/" + USER_LOGIN);

    private static final int URI_USER_PASSWORD = 11;
    private static final String USER_PASSWORD = "user_password";
    public static final Uri USER_PASSWORD_URI = Uri.parse("content://"+ AUTHORITY + "/" + USER_PASSWORD);

    private static final int URI_IS_APP_LOCK = 12;
    private static final String IS_APP_LOCK = "is_app_lock";
    public static final Uri IS_APP_LOCK_URI = Uri.parse("content://"+ AUTHORITY + "/" + IS_APP_LOCK);

    /**
     * Code 49 is declared here among codes 12 and 13. The setting is written as a long, like the
     * app-lock setting above it.
     */
    private static final int URI_IS_FINGERPRINT = 49;
    private static final String IS_FINGERPRINT = "is_fingerprint";
    public static final Uri IS_FINGERPRINT_URI = Uri.parse("content://"+ AUTHORITY + "/" + IS_FINGERPRINT);

    private static final int URI_USER_PIN = 13;
    private static final String USER_PIN = "user_pin";
    public static final Uri USER_PIN_URI = Uri.parse("content://"+ AUTHORITY + "/" + USER_PIN);

    /**
     * The avatar size and snippet size settings are written as enum names, parsed in update with
     * UserAppSettings.ContactImage.valueOf and UserAppSettings.Snippets.valueOf respectively.
     */
    private static final int URI_USER_AVATAR_SIZE = 14;
    private static final String USER_AVATAR_SIZE = "user_avatar_size";
    public static final Uri USER_AVATAR_SIZE_URI = Uri.parse("content://"+ AUTHORITY + "/" + USER_AVATAR_SIZE);

    private static final int URI_USER_SNIPPETS_SIZE = 15;
    private static final String USER_SNIPPETS_SIZE = "user_snippets_size";
    public static final Uri USER_SNIPPETS_SIZE_URI = Uri.parse("content://"+ AUTHORITY + "/" + USER_SNIPPETS_SIZE);

    private static final int URI_IS_SWIPE_ACTIONS = 16;
    private static final String IS_SWIPE_ACTIONS = "is_swipe_actions";
    public static final Uri IS_SWIPE_ACTIONS_URI = Uri.parse("content://"+ AUTHORITY + "/" + IS_SWIPE_ACTIONS);

    private static final int URI_IS_AUTOFIT_MESSAGES = 17;
    private static final String IS_AUTOFIT_MESSAGES = "is_autofit_messages";
    public static final Uri IS_AUTOFIT_MESSAGES_URI = Uri.parse("content://"+ AUTHORITY + "/" + IS_AUTOFIT_MESSAGES);

    private static final int URI_IS_CONF_BEFORE_DELETING = 18;
    private static final String IS_CONF_BEFORE_DELETING = "is_conf_before_deleting";
    public static final Uri IS_CONF_BEFORE_DELETING_URI = Uri.parse("content://"+ AUTHORITY + "/" + IS_CONF_BEFORE_DELETING);

    private static final int URI_IS_CONF_BEFORE_SENDING = 19;
    private static final String IS_CONF_BEFORE_SENDING = "is_conf_before_sending";
    public static final Uri IS_CONF_BEFORE_SENDING_URI = Uri.parse("content://"+ AUTHORITY + "/" + IS_CONF_BEFORE_SENDING);

    private static final int URI_IS_CONF_BEFORE_MOVING = 20;
    private static final String IS_CONF_BEFORE_MOVING = "is_conf_before_moving";
    public static final Uri IS_CONF_BEFORE_MOVING_URI = Uri.parse("content://"+ AUTHORITY + "/" + IS_CONF_BEFORE_MOVING);

    private static final int URI_IS_CONF_BEFORE_MARKING_SPAM = 21;
    private static final String IS_CONF_BEFORE_MARKING_SPAM = "is_conf_before_marking_spam";
    public static final Uri IS_CONF_BEFORE_MARKING_SPAM_URI = Uri.parse("content://"+ AUTHORITY + "/" + IS_CONF_BEFORE_MARKING_SPAM);

    private static final int URI_IS_ALLOW_UNDO_ACTIONS = 22;
    private static final String IS_ALLOW_UNDO_ACTIONS = "is_allow_undo_actions";
    public static final Uri IS_ALLOW_UNDO_ACTIONS_URI = Uri.parse("content://"+ AUTHORITY + "/" + IS_ALLOW_UNDO_ACTIONS);

    private static final int URI_IS_ALLOW_QUICK_REPLY_ACTIONS = 48;
    private static final String IS_ALLOW_QUICK_REPLY_ACTIONS = "is_allow_quick_reply_actions";
    public static final Uri IS_ALLOW_QUICK_REPLY_URI = Uri.parse("content://"+ AUTHORITY + "/" + IS_ALLOW_QUICK_REPLY_ACTIONS);

    private static final int URI_IS_ALLOW_QUICK_RESPONSES = 51;
    private static final String IS_ALLOW_QUICK_RESPONSES = "is_allow_quick_responses";
    public static final Uri IS_ALLOW_QUICK_RESPONSES_URI = Uri.parse("content://"+ AUTHORITY + "/" + IS_ALLOW_QUICK_RESPONSES);

    /**
     * This Uri names an action, not a value. update on it calls setDefaultValue and never reads
     * the ContentValues. query has no case for code 23, so reading this Uri returns a row that
     * holds null.
     */
    private static final int URI_SET_DEFAULT_SETTINGS = 23;
    private static final String SET_DEFAULT_SETTINGS = "set_default_settings";
    public static final Uri SET_DEFAULT_SETTINGS_URI = Uri.parse("content://"+ AUTHORITY + "/" + SET_DEFAULT_SETTINGS);

    /**
     * The code's name differs from its segment "language". Both switches use this one code for
     * reading and writing the language, which update parses with
     * UserAppSettings.AppLanguage.valueOf.
     */
    private static final int URI_SET_LANGUAGE = 24;
    private static final String LANGUAGE = "language";
    public static final Uri LANGUAGE_URI = Uri.parse("content://"+ AUTHORITY + "/" + LANGUAGE);

    private static final int URI_IS_SYNC_SETTINGS_CUSTOMIZE_PER_ACCOUNT = 42;
    private static final String IS_SYNC_SETTINGS_CUSTOMIZE_PER_ACCOUNT = "is_sync_settings_customize_per_account";
    public static final Uri IS_SYNC_SETTINGS_CUSTOMIZE_PER_ACCOUNT_URI = Uri.parse("content://"+ AUTHORITY + "/" + IS_SYNC_SETTINGS_CUSTOMIZE_PER_ACCOUNT);

    /**
     * The three notification-action settings are written as longs and passed straight to their
     * setters. This differs from the four swipe actions below, which update parses from strings.
     */
    private static final int URI_F_NOTIFICATION_ACTION = 25;
    private static final String F_NOTIFICATION_ACTION = "f_notification_action";
    public static final Uri F_NOTIFICATION_ACTION_URI = Uri.parse("content://"+ AUTHORITY + "/" + F_NOTIFICATION_ACTION);

    private static final int URI_S_NOTIFICATION_ACTION = 26;
    private static final String S_NOTIFICATION_ACTION = "s_notification_action";
    public static final Uri S_NOTIFICATION_ACTION_URI = Uri.parse("content://"+ AUTHORITY + "/" + S_NOTIFICATION_ACTION);

    private static final int URI_T_NOTIFICATION_ACTION = 27;
    private static final String T_NOTIFICATION_ACTION = "t_notification_action";
    public static final Uri T_NOTIFICATION_ACTION_URI = Uri.parse("content://"+ AUTHORITY + "/" + T_NOTIFICATION_ACTION);

    /**
     * Each of the four swipe-action settings is written as the name of an ActionSwipe.ActionName
     * constant and parsed with valueOf in update.
     */
    private static final int URI_RS_SWIPE_ACTION = 28;
    private static final String RS_SWIPE_ACTION = "rs_swipe_action";
    public static final Uri RS_SWIPE_ACTION_URI = Uri.parse("content://"+ AUTHORITY + "/" + RS_SWIPE_ACTION);

    private static final int URI_RL_SWIPE_ACTION = 29;
    private static final String RL_SWIPE_ACTION = "rl_swipe_action";
    public static final Uri RL_SWIPE_ACTION_URI = Uri.parse("content://"+ AUTHORITY + "/" + RL_SWIPE_ACTION);

    private static final int URI_LL_SWIPE_ACTION = 30;
    private static final String LL_SWIPE_ACTION = "ll_swipe_action";
    public static final Uri LL_SWIPE_ACTION_URI = Uri.parse("content://"+ AUTHORITY + "/" + LL_SWIPE_ACTION);

    private static final int URI_LS_SWIPE_ACTION = 31;
    private static final String LS_SWIPE_ACTION = "ls_swipe_action";
    public static final Uri LS_SWIPE_ACTION_URI = Uri.parse("content://"+ AUTHORITY + "/" + LS_SWIPE_ACTION);

    /**
     * The default account is the only string setting whose update case passes the value to the
     * setter inline, without a local variable.
     */
    private static final int URI_DEFAULT_ACCOUNT = 32;
    private static final String DEFAULT_ACCOUNT = "default_account";
    public static final Uri DEFAULT_ACCOUNT_URI = Uri.parse("content://"+ AUTHORITY + "/" + DEFAULT_ACCOUNT);

    private static final int URI_PREFETCH_EMAILS = 33;
    private static final String PREFETCH_EMAILS = "prefetch_emails";
    public static final Uri PREFETCH_EMAILS_URI = Uri.parse("content://"+ AUTHORITY + "/" + PREFETCH_EMAILS);

    private static final int URI_IS_AUTO_DETECT_MISSING_ATTACHMENTS = 34;
    private static final String IS_AUTO_DETECT_MISSING_ATTACHMENTS = "is_auto_detect_missing_attachments";
    public static final Uri IS_AUTO_DETECT_MISSING_ATTACHMENTS_URI = Uri.parse("content://"+ AUTHORITY + "/" + IS_AUTO_DETECT_MISSING_ATTACHMENTS);

    private static final int URI_IS_AUTO_DETECT_HIGH_URGENCY = 35;
    private static final String IS_AUTO_DETECT_HIGH_URGENCY = "is_auto_detect_high_urgency";
    public static final Uri IS_AUTO_DETECT_HIGH_URGENCY_URI = Uri.parse("content://"+ AUTHORITY + "/" + IS_AUTO_DETECT_HIGH_URGENCY);

    private static final int URI_IS_REQUEST_READ_RECEIPT = 36;
    private static final String IS_REQUEST_READ_RECEIPT = "is_request_read_receipt";
    public static final Uri IS_REQUEST_READ_RECEIPT_URI = Uri.parse("content://"+ AUTHORITY + "/" + IS_REQUEST_READ_RECEIPT);

    private static final int URI_IS_SHOW_CC_BCC = 37;
    private static final String IS_SHOW_CC_BCC = "is_show_cc_bcc";
    public static final Uri IS_SHOW_CC_BCC_URI = Uri.parse("content://"+ AUTHORITY + "/" + IS_SHOW_CC_BCC);

    private static final int URI_IS_HIDE_TOP_HEADER_AND_COMPOSE = 38;
    private static final String IS_HIDE_TOP_HEADER_AND_COMPOSE = "is_hide_top_header_and_compose";
    public static final Uri IS_HIDE_TOP_HEADER_AND_COMPOSE_URI = Uri.parse("content://"+ AUTHORITY + "/" + IS_HIDE_TOP_HEADER_AND_COMPOSE);

    private static final int URI_IS_HIDE_TOP_HEADER = 39;
    private static final String IS_HIDE_TOP_HEADER = "is_hide_top_header";
    public static final Uri IS_HIDE_TOP_HEADER_URI = Uri.parse("content://"+ AUTHORITY + "/" + IS_HIDE_TOP_HEADER);

    /**
     * The auto-advance setting is written as the name of a UserAppSettings.AutoAdvance constant.
     */
    private static final int URI_AUTO_ADVANCE = 40;
    private static final String AUTO_ADVANCE = "auto_advance";
    public static final Uri AUTO_ADVANCE_URI = Uri.parse("content://"+ AUTHORITY + "/" + AUTO_ADVANCE);

    /**
     * The undo timer and theme hold the two highest codes, 55 and 56. They are written as names of
     * the UserAppSettings.UndoTimer and UserAppSettings.Theme constants.
     */
    private static final int URI_UNDO_TIMER = 55;
    private static final String UNDO_TIMER = "undo_timer";
    public static final Uri UNDO_TIMER_URI = Uri.parse("content://"+ AUTHORITY + "/" + UNDO_TIMER);

    private static final int URI_THEME = 56;
    private static final String THEME = "theme";
    public static final Uri THEME_URI = Uri.parse("content://"+ AUTHORITY + "/" + THEME);

    /**
     * The sync frequency is written as the name of a UserAppSettings.SyncFrequency constant.
     */
    private static final int URI_SYNC_FREQUENCY = 41;
    private static final String SYNC_FREQUENCY = "sync_frequency";
    public static final Uri SYNC_FREQUENCY_URI = Uri.parse("content://"+ AUTHORITY + "/" + SYNC_FREQUENCY);

    private static final int URI_IS_HIDE_QUOTED_TEXT = 43;
    private static final String IS_HIDE_QUOTED_TEXT = "is_hide_quoted_text";
    public static final Uri IS_HIDE_QUOTED_TEXT_URI = Uri.parse("content://"+ AUTHORITY + "/" + IS_HIDE_QUOTED_TEXT);

    private static final int URI_IS_SHOW_BADGE_COUNTER = 44;
    private static final String IS_SHOW_BADGE_COUNTER = "is_show_badge_counter";
    public static final Uri IS_SHOW_BADGE_COUNTER_URI = Uri.parse("content://"+ AUTHORITY + "/" + IS_SHOW_BADGE_COUNTER);

    private static final int URI_IS_ALL_ACCOUNT_BADGE_COUNTER = 45;
    private static final String IS_ALL_ACCOUNT_BADGE_COUNTER = "is_all_account_badge_counter";
    public static final Uri IS_ALL_ACCOUNT_BADGE_COUNTER_URI = Uri.parse("content://"+ AUTHORITY + "/" + IS_ALL_ACCOUNT_BADGE_COUNTER);

    private static final int URI_IS_SHOW_NEW_EMAIL_ONLY_BADGE_COUNTER = 46;
    private static final String IS_SHOW_NEW_EMAIL_ONLY_BADGE_COUNTER = "is_show_new_email_only_badge_counter";
    public static final Uri IS_SHOW_NEW_EMAIL_ONLY_BADGE_COUNTER_URI = Uri.parse("content://"+ AUTHORITY + "/" + IS_SHOW_NEW_EMAIL_ONLY_BADGE_COUNTER);

    /**
     * This is the only setting update reads with getAsInteger rather than getAsLong. Its value
     * ends up as an int.
     */
    private static final int URI_DAY_TO_SYNC = 47;
    private static final String DAY_TO_SYNC = "day_to_sync";
    public static final Uri DAY_TO_SYNC_URI = Uri.parse("content://"+ AUTHORITY + "/" + DAY_TO_SYNC);

    private static final int URI_SIGNATURE_PER_ACCOUNT = 50;
    private static final String SIGNATURE_PER_ACCOUNT = "signature_per_account";
    public static final Uri SIGNATURE_PER_ACCOUNT_URI = Uri.parse("content://"+ AUTHORITY + "/" + SIGNATURE_PER_ACCOUNT);

    private static final int URI_SIGNATURE_AUTO_INSERT = 53;
    private static final String SIGNATURE_AUTO_INSERT = "signature_auto_insert";
    public static final Uri SIGNATURE_AUTO_INSERT_URI = Uri.parse("content://"+ AUTHORITY + "/" + SIGNATURE_AUTO_INSERT);

    private static final int URI_IS_REQUEST_DELIVERY_RECEIPT = 54;
    private static final String IS_REQUEST_DELIVERY_RECEIPT = "is_request_delivery_receipt";
    public static final Uri IS_REQUEST_DELIVERY_RECEIPT_URI = Uri.parse("content://"+ AUTHORITY + "/" + IS_REQUEST_DELIVERY_RECEIPT);

    /**
     * NO_MATCH is the root code, so match returns UriMatcher.NO_MATCH (-1) for any Uri not
     * registered below. Neither switch has a case or a default for that value. The matcher is
     * static, so it is filled once when the class loads and shared by every instance.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI(AUTHORITY, IS_SHOWING_NOTIFICATIONS, URI_IS_SHOWING_NOTIFICATIONS);
        uriMatcher.addURI(AUTHORITY, IS_CUSTOMIZE_PER_ACCOUNT_NOTIFICATIONS, URI_IS_CUSTOMIZE_PER_ACCOUNT_NOTIFICATIONS);
        uriMatcher.addURI(AUTHORITY, IS_PLAYING_NOTIFICATIONS_SOUND, URI_IS_PLAYING_NOTIFICATIONS_SOUND);
        uriMatcher.addURI(AUTHORITY, TONE_INCOMING_MESSAGES, URI_TONE_INCOMING_MESSAGES);
        uriMatcher.addURI(AUTHORITY, TONE_OUTGOING_MESSAGES, URI_TONE_OUTGOING_MESSAGES);
        uriMatcher.addURI(AUTHORITY, LIGHT_COLOR, URI_LIGHT_COLOR);
        uriMatcher.addURI(AUTHORITY, VIBRATE, URI_VIBRATE);
        uriMatcher.addURI(AUTHORITY, IS_OPEN_LINKS_IN_BROWSER, URI_IS_OPEN_LINKS_IN_BROWSER);
        uriMatcher.addURI(AUTHORITY, IS_BBC_MYSELF, URI_IS_BBC_MYSELF);
        uriMatcher.addURI(AUTHORITY, IS_SAVE_PASSWORD, URI_IS_SAVE_PASSWORD);
        uriMatcher.addURI(AUTHORITY, USER_LOGIN, URI_USER_LOGIN);
        uriMatcher.addURI(AUTHORITY, USER_PASSWORD, URI_USER_PASSWORD);
        uriMatcher.addURI(AUTHORITY, IS_APP_LOCK, URI_IS_APP_LOCK);
        uriMatcher.addURI(AUTHORITY, IS_FINGERPRINT, URI_IS_FINGERPRINT);
        uriMatcher.addURI(AUTHORITY, USER_PIN, URI_USER_PIN);
        uriMatcher.addURI(AUTHORITY, USER_AVATAR_SIZE, URI_USER_AVATAR_SIZE);
        uriMatcher.addURI(AUTHORITY, USER_SNIPPETS_SIZE, URI_USER_SNIPPETS_SIZE);
        uriMatcher.addURI(AUTHORITY, IS_SWIPE_ACTIONS, URI_IS_SWIPE_ACTIONS);
        uriMatcher.addURI(AUTHORITY, IS_AUTOFIT_MESSAGES, URI_IS_AUTOFIT_MESSAGES);
        uriMatcher.addURI(AUTHORITY, IS_CONF_BEFORE_DELETING, URI_IS_CONF_BEFORE_DELETING);
        uriMatcher.addURI(AUTHORITY, IS_CONF_BEFORE_SENDING, URI_IS_CONF_BEFORE_SENDING);
        uriMatcher.addURI(AUTHORITY, IS_CONF_BEFORE_MOVING, URI_IS_CONF_BEFORE_MOVING);
        uriMatcher.addURI(AUTHORITY, IS_CONF_BEFORE_MARKING_SPAM, URI_IS_CONF_BEFORE_MARKING_SPAM);
        uriMatcher.addURI(AUTHORITY, IS_ALLOW_UNDO_ACTIONS, URI_IS_ALLOW_UNDO_ACTIONS);
        uriMatcher.addURI(AUTHORITY, IS_ALLOW_QUICK_REPLY_ACTIONS, URI_IS_ALLOW_QUICK_REPLY_ACTIONS);
        uriMatcher.addURI(AUTHORITY, IS_ALLOW_QUICK_RESPONSES, URI_IS_ALLOW_QUICK_RESPONSES);
        uriMatcher.addURI(AUTHORITY, SET_DEFAULT_SETTINGS, URI_SET_DEFAULT_SETTINGS);
        // The language segment is registered under the code URI_SET_LANGUAGE, matching the case
        // labels used in both switches.
        uriMatcher.addURI(AUTHORITY, LANGUAGE, URI_SET_LANGUAGE);
        uriMatcher.addURI(AUTHORITY, IS_SYNC_SETTINGS_CUSTOMIZE_PER_ACCOUNT, URI_IS_SYNC_SETTINGS_CUSTOMIZE_PER_ACCOUNT);
        uriMatcher.addURI(AUTHORITY, F_NOTIFICATION_ACTION, URI_F_NOTIFICATION_ACTION);
        uriMatcher.addURI(AUTHORITY, S_NOTIFICATION_ACTION, URI_S_NOTIFICATION_ACTION);
        uriMatcher.addURI(AUTHORITY, T_NOTIFICATION_ACTION, URI_T_NOTIFICATION_ACTION);
        uriMatcher.addURI(AUTHORITY, RS_SWIPE_ACTION, URI_RS_SWIPE_ACTION);
        uriMatcher.addURI(AUTHORITY, RL_SWIPE_ACTION, URI_RL_SWIPE_ACTION);
        uriMatcher.addURI(AUTHORITY, LL_SWIPE_ACTION, URI_LL_SWIPE_ACTION);
        uriMatcher.addURI(AUTHORITY, LS_SWIPE_ACTION, URI_LS_SWIPE_ACTION);
        uriMatcher.addURI(AUTHORITY, DEFAULT_ACCOUNT, URI_DEFAULT_ACCOUNT);
        uriMatcher.addURI(AUTHORITY, PREFETCH_EMAILS, URI_PREFETCH_EMAILS);
        uriMatcher.addURI(AUTHORITY, IS_AUTO_DETECT_MISSING_ATTACHMENTS, URI_IS_AUTO_DETECT_MISSING_ATTACHMENTS);
        uriMatcher.addURI(AUTHORITY, IS_AUTO_DETECT_HIGH_URGENCY, URI_IS_AUTO_DETECT_HIGH_URGENCY);
        uriMatcher.addURI(AUTHORITY, IS_REQUEST_READ_RECEIPT, URI_IS_REQUEST_READ_RECEIPT);
        uriMatcher.addURI(AUTHORITY, IS_SHOW_CC_BCC, URI_IS_SHOW_CC_BCC);
        uriMatcher.addURI(AUTHORITY, IS_HIDE_TOP_HEADER_AND_COMPOSE, URI_IS_HIDE_TOP_HEADER_AND_COMPOSE);
        uriMatcher.addURI(AUTHORITY, IS_HIDE_TOP_HEADER, URI_IS_HIDE_TOP_HEADER);
        uriMatcher.addURI(AUTHORITY, AUTO_ADVANCE, URI_AUTO_ADVANCE);
        uriMatcher.addURI(AUTHORITY, SYNC_FREQUENCY, URI_SYNC_FREQUENCY);
        uriMatcher.addURI(AUTHORITY, IS_HIDE_QUOTED_TEXT, URI_IS_HIDE_QUOTED_TEXT);
        uriMatcher.addURI(AUTHORITY, IS_SHOW_BADGE_COUNTER, URI_IS_SHOW_BADGE_COUNTER);
        uriMatcher.addURI(AUTHORITY, IS_ALL_ACCOUNT_BADGE_COUNTER, URI_IS_ALL_ACCOUNT_BADGE_COUNTER);
        uriMatcher.addURI(AUTHORITY, IS_SHOW_NEW_EMAIL_ONLY_BADGE_COUNTER, URI_IS_SHOW_NEW_EMAIL_ONLY_BADGE_COUNTER);
        uriMatcher.addURI(AUTHORITY, DAY_TO_SYNC, URI_DAY_TO_SYNC);
        uriMatcher.addURI(AUTHORITY, SIGNATURE_PER_ACCOUNT, URI_SIGNATURE_PER_ACCOUNT);
        uriMatcher.addURI(AUTHORITY, SIGNATURE_AUTO_INSERT, URI_SIGNATURE_AUTO_INSERT);
        uriMatcher.addURI(AUTHORITY, IS_REQUEST_DELIVERY_RECEIPT, URI_IS_REQUEST_DELIVERY_RECEIPT);
        uriMatcher.addURI(AUTHORITY, UNDO_TIMER, URI_UNDO_TIMER);
        uriMatcher.addURI(AUTHORITY, THEME, URI_THEME);
    }

    /**
     * This field stays null until onCreate runs. query and update call through it without a null
     * check, so they rely on the system running onCreate before it sends any call to the provider.
     */
    private UserAppSettings mUserSettings = null;

    /**
     * Builds the settings store from the provider's context and returns true to report that the
     * provider loaded. No setting is read here; each later query calls the getter again rather
     * than using a value kept by this class.
     */
    @Override
    public boolean onCreate() {
        mUserSettings = new UserAppSettings(getContext());
        return true;
    }

    /**
     * Returns null for every Uri, so the provider reports no MIME type for any setting.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Ignores projection, selection, selectionArgs and sortOrder; the Uri alone picks the setting.
     * When the method returns, the cursor has exactly one row and one column named "Data". A
     * caller must therefore move to the first row and read index 0, for example with moveToFirst
     * and then getLong(0) for a setting whose getter returns a number.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        // data stays null when no case matches. That happens for a Uri with an unregistered path
        // and for SET_DEFAULT_SETTINGS_URI, which has no getter case. The caller still gets a
        // cursor with one row, holding null, rather than a null cursor.
        Object data = null;

        // Each registered code except 23 has exactly one case here. Case order is irrelevant,
        // because a switch on int constants jumps straight to the matching label.
        switch (uriMatcher.match(uri)) {
            case URI_IS_SHOWING_NOTIFICATIONS:
                data = mUserSettings.getIsShowingNotification();
                break;
            case URI_IS_PLAYING_NOTIFICATIONS_SOUND:
                data = mUserSettings.getIsPlayingNotificationSound();
                break;
            case URI_TONE_INCOMING_MESSAGES:
                data = mUserSettings.getToneIncomingMessages();
                break;
            case URI_TONE_OUTGOING_MESSAGES:
                data = mUserSettings.getToneOutgoingMessages();
                break;
            case URI_LIGHT_COLOR:
                data = mUserSettings.getLightColor();
                break;
            case URI_VIBRATE:
                data = mUserSettings.getVibrate();
                break;
            case URI_IS_OPEN_LINKS_IN_BROWSER:
                data = mUserSettings.getIsOpenLinksInBrowser();
                break;
            case URI_IS_BBC_MYSELF:
                data = mUserSettings.getIsBbcMyself();
                break;
            case URI_IS_SAVE_PASSWORD:
                data = mUserSettings.getIsSavePassword();
                break;
            case URI_USER_LOGIN:
                data = mUserSettings.getUserLogin();
                break;
            case URI_USER_PASSWORD:
                data = mUserSettings.getUserPassword();
                break;
            case URI_IS_APP_LOCK:
                data = mUserSettings.getIsAppLock();
                break;
            case URI_USER_PIN:
                data = mUserSettings.getUserPin();
                break;
            case URI_USER_AVATAR_SIZE:
                data = mUserSettings.getUserAvatarSize();
                break;
            case URI_USER_SNIPPETS_SIZE:
                data = mUserSettings.getUserSnippetsSize();
                break;
            case URI_IS_SWIPE_ACTIONS:
                data = mUserSettings.getIsSwipeActions();
                break;
            case URI_IS_AUTOFIT_MESSAGES:
                data = mUserSettings.getIsAutofitMessages();
                break;
            case URI_IS_CONF_BEFORE_DELETING:
                data = mUserSettings.getIsConfBeforeDeleting();
                break;
            case URI_IS_CONF_BEFORE_SENDING:
                data = mUserSettings.getIsConfBeforeSending();
                break;
            case URI_IS_CONF_BEFORE_MOVING:
                data = mUserSettings.getIsConfBeforeMoving();
                break;
            case URI_IS_CONF_BEFORE_MARKING_SPAM:
                data = mUserSettings.getIsConfBeforeMarkingSpam();
                break;
            case URI_IS_ALLOW_UNDO_ACTIONS:
                data = mUserSettings.getIsAllowUndoActions();
                break;
            case URI_IS_ALLOW_QUICK_REPLY_ACTIONS:
                data = mUserSettings.getIsAllowQuickReplyActions();
                break;
            case URI_IS_ALLOW_QUICK_RESPONSES:
                data = mUserSettings.getIsAllowQuickReseponses();
                break;
            // Although named URI_SET_LANGUAGE, this code also serves the read path, returning the
            // current language from the getter.
            case URI_SET_LANGUAGE:
                data = mUserSettings.getLanguage();
                break;
            case URI_IS_SYNC_SETTINGS_CUSTOMIZE_PER_ACCOUNT:
                data = mUserSettings.getIsSyncSettingsCustomizePerAccount();
                break;
            // The three notification-action reads return whatever the getters give. On the write
            // side these settings are longs, not enum names.
            case URI_F_NOTIFICATION_ACTION:
                data = mUserSettings.getFNotificationAction();
                break;
            case URI_S_NOTIFICATION_ACTION:
                data = mUserSettings.getSNotificationAction();
                break;
            case URI_T_NOTIFICATION_ACTION:
                data = mUserSettings.getTNotificationAction();
                break;
            // The swipe-direction reads return the getters' values directly. The write side
            // converts from ActionSwipe.ActionName names, so any change to how the getters return
            // values should be checked against callers that read column 0.
            case URI_RS_SWIPE_ACTION:
                data = mUserSettings.getRSSwipeAction();
                break;
            case URI_RL_SWIPE_ACTION:
                data = mUserSettings.getRLSwipeAction();
                break;
            case URI_LL_SWIPE_ACTION:
                data = mUserSettings.getLLSwipeAction();
                break;
            case URI_LS_SWIPE_ACTION:
                data = mUserSettings.getLSSwipeAction();
                break;
            case URI_DEFAULT_ACCOUNT:
                data = mUserSettings.getDefaultAccountEmail();
                break;
            case URI_PREFETCH_EMAILS:
                data = mUserSettings.getIsPrefetchEmails();
                break;
            case URI_IS_AUTO_DETECT_MISSING_ATTACHMENTS:
                data = mUserSettings.getIsAutoDetectMissingAttachments();
                break;
            case URI_IS_AUTO_DETECT_HIGH_URGENCY:
                data = mUserSettings.getIsAutoDetectHighUrgency();
                break;
            case URI_IS_REQUEST_READ_RECEIPT:
                data = mUserSettings.getIsRequestReadReceipt();
                break;
            case URI_IS_SHOW_CC_BCC:
                data = mUserSettings.getIsShowCcBcc();
                break;
            case URI_IS_HIDE_TOP_HEADER_AND_COMPOSE:
                data = mUserSettings.getIsHideTopHeaderAndCompose();
                break;
            case URI_IS_HIDE_TOP_HEADER:
                data = mUserSettings.getIsHideTopHeader();
                break;
            case URI_AUTO_ADVANCE:
                data = mUserSettings.getAutoAdvance();
                break;
            case URI_SYNC_FREQUENCY:
                data = mUserSettings.getSyncFrequency();
                break;
            case URI_IS_HIDE_QUOTED_TEXT:
                data = mUserSettings.getIsHideQuotedText();
                break;
            case URI_IS_SHOW_BADGE_COUNTER:
                data = mUserSettings.getIsShowBadgeCounter();
                break;
            case URI_IS_ALL_ACCOUNT_BADGE_COUNTER:
                data = mUserSettings.getIsAllAccountBadgeCounter();
                break;
            case URI_IS_SHOW_NEW_EMAIL_ONLY_BADGE_COUNTER:
                data = mUserSettings.getIsShowNewEmailOnlyBadgeCounter();
                break;
            // This read pairs with setDaysOfMailToSyn in update, the one setting written through
            // getAsInteger.
            case URI_DAY_TO_SYNC:
                data = mUserSettings.getDaysOfMailToSync();
                break;
            case URI_IS_FINGERPRINT:
                data = mUserSettings.getIsFingerPrint();
                break;
            case URI_SIGNATURE_PER_ACCOUNT:
                data = mUserSettings.getIsSignaturePerAccount();
                break;
            case URI_IS_CUSTOMIZE_PER_ACCOUNT_NOTIFICATIONS:
                data = mUserSettings.getIsCostomizePerAccountNotification();
                break;
            case URI_SIGNATURE_AUTO_INSERT:
                data = mUserSettings.getIsSignatureAutoInsert();
                break;
            case URI_IS_REQUEST_DELIVERY_RECEIPT:
                data = mUserSettings.getIsRequestDeliveryReceipt();
                break;
            case URI_UNDO_TIMER:
                data = mUserSettings.getUndoTimer();
                break;
            case URI_THEME:
                data = mUserSettings.getTheme();
                break;
        }

        // The read column is named "Data", which differs from the KEY_DATA key used for writes. A
        // caller looking up the column by name must use getColumnIndex("Data").
        String[] columns = new String[]{"Data"};
        Object[] values = new Object[]{data};
        // MatrixCursor keeps the row in memory. addRow throws IllegalArgumentException when the
        // array length differs from the number of column names, so adding a column here also means
        // adding a value to the row.
        MatrixCursor cursor = new MatrixCursor(columns);
        cursor.addRow(values);

        return cursor;
    }

    /**
     * Does nothing and returns null for every Uri. Settings are changed only through update.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /**
     * Removes nothing and returns 0 for every Uri. To put values back to their defaults, callers
     * use update with SET_DEFAULT_SETTINGS_URI.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Selection and selectionArgs are ignored; the Uri picks the setting and the new value comes
     * from values under KEY_DATA. values must be non-null for every case except
     * SET_DEFAULT_SETTINGS, which never reads it. A Uri that matches no case changes nothing, and
     * the only failure signal a caller gets is a thrown exception.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        switch (uriMatcher.match(uri)) {
            case URI_IS_SHOWING_NOTIFICATIONS:
                // getAsLong returns a Long, which is unboxed here. It is null when KEY_DATA is
                // absent or cannot be converted, and the unboxing then throws NullPointerException
                // before the setter runs. Other Number types and numeric strings are converted, so
                // put(KEY_DATA, 1) and put(KEY_DATA, "1") both give 1L. A Boolean is not
                // converted, so put(KEY_DATA, true) ends in that NullPointerException.
                long isShowingNotification = values.getAsLong(KEY_DATA);
                mUserSettings.setIsShowingNotification(isShowingNotification);
                break;
            case URI_IS_PLAYING_NOTIFICATIONS_SOUND:
                long isPlayingNotificationSound = values.getAsLong(KEY_DATA);
                mUserSettings.setIsPlayingNotificationSound(isPlayingNotificationSound);
                break;
            case URI_TONE_INCOMING_MESSAGES:
                // getAsString hands String values through unchanged and converts any other
                // non-null value with toString. A missing key gives null, which reaches the setter
                // with no exception here.
                String toneIncomingMessage = values.getAsString(KEY_DATA);
                mUserSettings.setToneIncomingMessages(toneIncomingMessage);
                break;
            case URI_TONE_OUTGOING_MESSAGES:
                String toneOutgoingMessage = values.getAsString(KEY_DATA);
                mUserSettings.setToneOutgoingMessages(toneOutgoingMessage);
                break;
            case URI_LIGHT_COLOR:
                String lightColorStr = values.getAsString(KEY_DATA);
                // valueOf needs the exact constant name, including case. An unknown name throws
                // IllegalArgumentException, and a missing key gives null, which throws
                // NullPointerException. A caller should therefore send lightColor.name() rather
                // than a label.
                UserAppSettings.LightColorNotification lightColor = UserAppSettings.LightColorNotification.valueOf(lightColorStr);
                mUserSettings.setLightColor(lightColor);
                break;
            case URI_VIBRATE:
                String vibrateStr = values.getAsString(KEY_DATA);
                // Same rule as the light colour: the string must equal a Vibration constant name,
                // or valueOf throws before the setter is called.
                UserAppSettings.Vibration vibrate = UserAppSettings.Vibration.valueOf(vibrateStr);
                mUserSettings.setVibrate(vibrate);
                break;
            case URI_IS_OPEN_LINKS_IN_BROWSER:
                long isOpenLinksInBrowser = values.getAsLong(KEY_DATA);
                mUserSettings.setIsOpenLinksInBrowser(isOpenLinksInBrowser);
                break;
            case URI_IS_BBC_MYSELF:
                long isBbcMyself = values.getAsLong(KEY_DATA);
                mUserSettings.setIsBbcMyself(isBbcMyself);
                break;
            case URI_IS_SAVE_PASSWORD:
                long isSavePassword = values.getAsLong(KEY_DATA);
                mUserSettings.setIsSavePassword(isSavePassword);
                break;
            case URI_USER_LOGIN:
                String userLogin = values.getAsString(KEY_DATA);
                mUserSettings.setUserLogin(userLogin);
                break;
            case URI_USER_PASSWORD:
                String userPassword = values.getAsString(KEY_DATA);
                mUserSettings.setUserPassword(userPassword);
                break;
            case URI_IS_APP_LOCK:
                long isAppLock = values.getAsLong(KEY_DATA);
                mUserSettings.setIsAppLock(isAppLock);
                break;
            case URI_USER_PIN:
                // The PIN is passed as a string exactly as received. Any format rule for it is
                // left to the setter.
                String userpin = values.getAsString(KEY_DATA);
                mUserSettings.setUserPin(userpin);
                break;
            case URI_USER_AVATAR_SIZE:
                String avatarSizeStr = values.getAsString(KEY_DATA);
                // Parsed with valueOf, so the string must be a ContactImage constant name.
                UserAppSettings.ContactImage avatarSize = UserAppSettings.ContactImage.valueOf(avatarSizeStr);
                mUserSettings.setUserAvatarSize(avatarSize);
                break;
            case URI_USER_SNIPPETS_SIZE:
                String snippetsSizeStr = values.getAsString(KEY_DATA);
                // Parsed with valueOf, so the string must be a Snippets constant name.
                UserAppSettings.Snippets snippetsSize = UserAppSettings.Snippets.valueOf(snippetsSizeStr);
                mUserSettings.setUserSnippetsSize(snippetsSize);
                break;
            case URI_IS_SWIPE_ACTIONS:
                long isSwipeActions = values.getAsLong(KEY_DATA);
                mUserSettings.setIsSwipeActions(isSwipeActions);
                break;
            case URI_IS_AUTOFIT_MESSAGES:
                long isAutofitMessages = values.getAsLong(KEY_DATA);
                mUserSettings.setIsAutofitMessages(isAutofitMessages);
                break;
            case URI_IS_CONF_BEFORE_DELETING:
                long isConfBeforeDeleting = values.getAsLong(KEY_DATA);
                mUserSettings.setIsConfBeforeDeleting(isConfBeforeDeleting);
                break;
            case URI_IS_CONF_BEFORE_SENDING:
                long isConfBeforeSending = values.getAsLong(KEY_DATA);
                mUserSettings.setIsConfBeforeSending(isConfBeforeSending);
                break;
            case URI_IS_CONF_BEFORE_MOVING:
                long isConfBeforeMoving = values.getAsLong(KEY_DATA);
                mUserSettings.setIsConfBeforeMoving(isConfBeforeMoving);
                break;
            case URI_IS_CONF_BEFORE_MARKING_SPAM:
                long isConfBeforeMarkedSpam = values.getAsLong(KEY_DATA);
                mUserSettings.setIsConfBeforeMarkingSpam(isConfBeforeMarkedSpam);
                break;
            case URI_IS_ALLOW_UNDO_ACTIONS:
                long isAllowUndoActions = values.getAsLong(KEY_DATA);
                mUserSettings.setIsAllowUndoActions(isAllowUndoActions);
                break;
            case URI_IS_ALLOW_QUICK_REPLY_ACTIONS:
                long isAllowQuickReplyActions = values.getAsLong(KEY_DATA);
                mUserSettings.setIsAllowQuickReplyActions(isAllowQuickReplyActions);
                break;
            case URI_IS_ALLOW_QUICK_RESPONSES:
                long isAllowQuickReplyResponses = values.getAsLong(KEY_DATA);
                mUserSettings.setIsAllowQuickReseponses(isAllowQuickReplyResponses);
                break;
            case URI_SET_DEFAULT_SETTINGS:
                // values is not read, so the caller may pass null or an empty ContentValues for
                // this Uri. The reset is entirely inside setDefaultValue.
                mUserSettings.setDefaultValue();
                break;
            case URI_SET_LANGUAGE:
                String language = values.getAsString(KEY_DATA);
                // The string must be an AppLanguage constant name, for example whatever
                // appLanguage.name() returns on the calling side.
                UserAppSettings.AppLanguage appLanguage = UserAppSettings.AppLanguage.valueOf(language);
                mUserSettings.setLanguage(appLanguage);
                break;
            case URI_IS_SYNC_SETTINGS_CUSTOMIZE_PER_ACCOUNT:
                long isSyncSettingsCustomizePerAccount = values.getAsLong(KEY_DATA);
                mUserSettings.setSyncSettingsCustomizePerAccount(isSyncSettingsCustomizePerAccount);
                break;
            case URI_F_NOTIFICATION_ACTION:
                // These three cases unbox a long and pass it on without valueOf, so any number
                // reaches the setter unchecked here.
                long fNotificationAction = values.getAsLong(KEY_DATA);
                mUserSettings.setFNotificationAction(fNotificationAction);
                break;
            case URI_S_NOTIFICATION_ACTION:
                long sNotificationAction = values.getAsLong(KEY_DATA);
                mUserSettings.setSNotificationAction(sNotificationAction);
                break;
            case URI_T_NOTIFICATION_ACTION:
                long tNotificationAction = values.getAsLong(KEY_DATA);
                mUserSettings.setTNotificationAction(tNotificationAction);
                break;
            case URI_RS_SWIPE_ACTION:
                String rActionStr = values.getAsString(KEY_DATA);
                // All four swipe-direction cases do the same thing: the string must be the name of
                // an ActionSwipe.ActionName constant. Only the local names and the setter differ.
                ActionSwipe.ActionName rsswipeAction = ActionSwipe.ActionName.valueOf(rActionStr);
                mUserSettings.setRSSwipeAction(rsswipeAction);
                break;
            case URI_RL_SWIPE_ACTION:
                String rlActionStr = values.getAsString(KEY_DATA);
                ActionSwipe.ActionName rlswipeAction = ActionSwipe.ActionName.valueOf(rlActionStr);
                mUserSettings.setRLSwipeAction(rlswipeAction);
                break;
            case URI_LL_SWIPE_ACTION:
                String lActionStr = values.getAsString(KEY_DATA);
                ActionSwipe.ActionName llswipeAction = ActionSwipe.ActionName.valueOf(lActionStr);
                mUserSettings.setLLSwipeAction(llswipeAction);
                break;
            case URI_LS_SWIPE_ACTION:
                String lsActionStr = values.getAsString(KEY_DATA);
                ActionSwipe.ActionName lsswipeAction = ActionSwipe.ActionName.valueOf(lsActionStr);
                mUserSettings.setLSSwipeAction(lsswipeAction);
                break;
            case URI_DEFAULT_ACCOUNT:
                // Unlike the long cases, a missing KEY_DATA here produces no exception: the setter
                // receives null.
                mUserSettings.setDefaultAccountEmail(values.getAsString(KEY_DATA));
                break;
            case URI_PREFETCH_EMAILS:
                long isPrefetchEmails = values.getAsLong(KEY_DATA);
                mUserSettings.setIsPrefetchEmails(isPrefetchEmails);
                break;
            case URI_IS_AUTO_DETECT_MISSING_ATTACHMENTS:
                long isAutoDetectMissingAttachments = values.getAsLong(KEY_DATA);
                mUserSettings.setIsAutoDetectMissingAttachments(isAutoDetectMissingAttachments);
                break;
            case URI_IS_AUTO_DETECT_HIGH_URGENCY:
                long isAutoDetectHighUrgency = values.getAsLong(KEY_DATA);
                mUserSettings.setIsAutoDetectHighUrgency(isAutoDetectHighUrgency);
                break;
            case URI_IS_REQUEST_READ_RECEIPT:
                long isRequestReadReceipt = values.getAsLong(KEY_DATA);
                mUserSettings.setIsRequestReadReceipt(isRequestReadReceipt);
                break;
            case URI_IS_SHOW_CC_BCC:
                long isShowCcBcc = values.getAsLong(KEY_DATA);
                mUserSettings.setIsShowCcBcc(isShowCcBcc);
                break;
            case URI_IS_HIDE_TOP_HEADER_AND_COMPOSE:
                long isHideTopHeaderAndCompose = values.getAsLong(KEY_DATA);
                mUserSettings.setIsHideTopHeaderAndCompose(isHideTopHeaderAndCompose);
                break;
            case URI_IS_HIDE_TOP_HEADER:
                long isHideTopHeader = values.getAsLong(KEY_DATA);
                mUserSettings.setIsHideTopHeader(isHideTopHeader);
                break;
            case URI_AUTO_ADVANCE:
                String autoAdvance = values.getAsString(KEY_DATA);
                // The string must be an AutoAdvance constant name, or valueOf throws.
                UserAppSettings.AutoAdvance autoAdvanceEnum = UserAppSettings.AutoAdvance.valueOf(autoAdvance);
                mUserSettings.setAutoAdvance(autoAdvanceEnum);
                break;
            case URI_SYNC_FREQUENCY:
                String syncFrequency = values.getAsString(KEY_DATA);
                // The string must be a SyncFrequency constant name, or valueOf throws.
                UserAppSettings.SyncFrequency syncFrequencyEnum = UserAppSettings.SyncFrequency.valueOf(syncFrequency);
                mUserSettings.setSyncFrequency(syncFrequencyEnum);
                break;
            case URI_IS_HIDE_QUOTED_TEXT:
                long isHideQuotedText = values.getAsLong(KEY_DATA);
                mUserSettings.setIsHideQuotedText(isHideQuotedText);
                break;
            case URI_IS_SHOW_BADGE_COUNTER:
                long isShowBadgeConuter = values.getAsLong(KEY_DATA);
                mUserSettings.setIsShowBadgeCounter(isShowBadgeConuter);
                break;
            case URI_IS_ALL_ACCOUNT_BADGE_COUNTER:
                long isAllAccountBadgeCounter = values.getAsLong(KEY_DATA);
                mUserSettings.setIsAllAccountBadgeCounter(isAllAccountBadgeCounter);
                break;
            case URI_IS_SHOW_NEW_EMAIL_ONLY_BADGE_COUNTER:
                long isShowNewEmailOnlyBadgeCounter = values.getAsLong(KEY_DATA);
                mUserSettings.setIsShowNewEmailOnlyBadgeCounter(isShowNewEmailOnlyBadgeCounter);
                break;
            case URI_DAY_TO_SYNC:
                // getAsInteger takes intValue of any Number, so a long beyond int range is
                // truncated; 4294967297L arrives as 1. A missing key gives null, and the unboxing
                // to int then throws NullPointerException.
                int dayToSync = values.getAsInteger(KEY_DATA);
                mUserSettings.setDaysOfMailToSyn(dayToSync);
                break;
            case URI_IS_FINGERPRINT:
                long isFingerprint = values.getAsLong(KEY_DATA);
                mUserSettings.setIsFingerPrint(isFingerprint);
                break;
            case URI_SIGNATURE_PER_ACCOUNT:
                long isSignaturePerAccount = values.getAsLong(KEY_DATA);
                mUserSettings.setIsSignaturePerAccount(isSignaturePerAccount);
                break;
            case URI_IS_CUSTOMIZE_PER_ACCOUNT_NOTIFICATIONS:
                long isCostomizePerAccountNotification = values.getAsLong(KEY_DATA);
                mUserSettings.setIsCostomizePerAccountNotification(isCostomizePerAccountNotification);
                break;
            case URI_SIGNATURE_AUTO_INSERT:
                long isSignatureAutoInsert = values.getAsLong(KEY_DATA);
                mUserSettings.setIsSignatureAutoInsert(isSignatureAutoInsert);
                break;
            case URI_IS_REQUEST_DELIVERY_RECEIPT:
                long isRequestDeliveryReceipt = values.getAsLong(KEY_DATA);
                mUserSettings.setIsRequestDeliveryReceipt(isRequestDeliveryReceipt);
                break;
            case URI_UNDO_TIMER:
                String timerStr = values.getAsString(KEY_DATA);
                // The string must be an UndoTimer constant name, or valueOf throws.
                UserAppSettings.UndoTimer timer = UserAppSettings.UndoTimer.valueOf(timerStr);
                mUserSettings.setUndoTimer(timer);
                break;
            case URI_THEME:
                String themeStr = values.getAsString(KEY_DATA);
                // The string must be a Theme constant name, or valueOf throws.
                UserAppSettings.Theme theme = UserAppSettings.Theme.valueOf(themeStr);
                mUserSettings.setTheme(theme);
                break;
        }

        // No count of changed rows is kept, so ContentResolver.update hands back 0 even after a
        // successful write.
        return 0;
    }
}
