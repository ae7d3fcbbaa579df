/*
 * Assigns every settings item a distinct int index from one shared static counter, with nested
 * classes mirroring the settings screens and their sub-screens. Each constant is filled by calling
 * getNewIndexForSettingsItem when its class is initialized, so values come in declaration order
 * within a class. Java initializes each nested class on its own, on first use of one of its
 * fields, not when the outer class loads. The actual numbers therefore depend on which screens the
 * program touches first and may differ between runs. Only their uniqueness within one run is
 * guaranteed by the counter. Because the values are not compile-time constants, they cannot be
 * used as case labels in a switch, and comparisons must be made at run time.
 */
package com.norlatra.Model.DisplayModel.Settings.modelNew;

/**
 * Hands out a unique index to every settings item, grouped by settings screen.
 */
public class SettingsViewModel
{
    /**
     * Shared by every nested class below and only ever incremented. Starting at -1 makes the first
     * handed-out index 0. An index of -1 therefore never belongs to a real item and can mark "no
     * item".
     */
    private static int m_snLastGivenIndexOfSettingsItems = -1; // -1 to indicate this is invalid index (preventing of confusing between the index of zero to this invalid)
    /**
     * Private, yet callable from the nested classes because Java lets nested types reach their
     * enclosing class's private members. Invoking this static method forces SettingsViewModel to
     * initialize first, so the counter already holds -1 before any nested initializer asks for an
     * index.
     */
    private static int getNewIndexForSettingsItem()
    {
        // Pre-increment returns the updated value. Starting from -1, calls yield 0, 1, 2 and so
        // on. A post-increment would hand out -1 first and clash with the invalid marker. There is
        // no upper bound check; the roughly one hundred fifty fields here stay far below int
        // overflow.
        return ++m_snLastGivenIndexOfSettingsItems;
    }

    /**
     * Mail setting
     */
    public static class Mail
    {
        /*******************************************************************************************
         * Main Structure
         */
        /* In this order tree */
        public static final int NOTIFICATIONS = getNewIndexForSettingsItem();
        /**
         * Mail's forty fields are filled in textual order, and its initializer calls nothing that
         * starts another nested class. With no other nested class initializing at the same moment,
         * they take consecutive values. For example, if Mail is the first screen touched,
         * NOTIFICATIONS is 0, FILTERS is 1 and DAYS_OF_MAIL_TO_SYNC is 39.
         */
        public static final int FILTERS = getNewIndexForSettingsItem();
        public static final int SNOOZES = getNewIndexForSettingsItem();
        public static final int SIGNATURES = getNewIndexForSettingsItem();
        public static final int VACATION_RESPONDER = getNewIndexForSettingsItem();
        public static final int MORE_GENERAL = getNewIndexForSettingsItem();
        public static final int SYNC_FREQUENCY = getNewIndexForSettingsItem();
        public static final int BADGE_COUNTER = getNewIndexForSettingsItem();
        public static final int WIDGET = getNewIndexForSettingsItem();
        public static final int ANDROID_WEAR = getNewIndexForSettingsItem();
        public static final int CLEAR_SEARCH_HISTORY = getNewIndexForSettingsItem();
        public static final int CONFIRMATION = getNewIndexForSettingsItem();
        public static final int LANGUAGE = getNewIndexForSettingsItem();
        public static final int SWIPES = getNewIndexForSettingsItem();
        public static final int SNIPPETS = getNewIndexForSettingsItem();
        public static final int SENDER_AVATAR = getNewIndexForSettingsItem();
        public static final int ORGANIZE_BY_THREAD = getNewIndexForSettingsItem();
        public static final int AUTO_HIDE_TOP_HEADER_AND_COMPOSE = getNewIndexForSettingsItem();
        public static final int AUTO_FIT_MESSAGE = getNewIndexForSettingsItem();
        public static final int ALLOW_UNDO_ACTION = getNewIndexForSettingsItem();
        public static final int UNDO_TIMER = getNewIndexForSettingsItem();
        public static final int AUTO_ADVANCE = getNewIndexForSettingsItem();
        public static final int SHOW_QUICK_REPLY = getNewIndexForSettingsItem();
        public static final int REMOTE_IMAGES = getNewIndexForSettingsItem();
        public static final int AUTO_HIDE_TOP_HEADER = getNewIndexForSettingsItem();
        public static final int MORE_MESSAGE = getNewIndexForSettingsItem();
        public static final int HIDE_QUOTED_TEXT = getNewIndexForSettingsItem();
        public static final int LINK_PREVIEW = getNewIndexForSettingsItem();
        public static final int OPEN_LINKS_IN_BROWSER = getNewIndexForSettingsItem();
        public static final int SHOW_CC_BCC = getNewIndexForSettingsItem();
        public static final int ALWAYS_BCC_MYSELF = getNewIndexForSettingsItem();
        public static final int ALWAYS_REQUEST_READ_RECEIPT = getNewIndexForSettingsItem();
        public static final int ALWAYS_REQUEST_DELIVERY_RECEIPT = getNewIndexForSettingsItem();
        public static final int MORE_COMPOSE = getNewIndexForSettingsItem();
        public static final int AUTO_DETECT_MISSING_ATTACHMENTS = getNewIndexForSettingsItem();
        public static final int AUTO_DETECT_HIGH_URGENCY = getNewIndexForSettingsItem();
        public static final int AUTO_DOWNLOAD_ATTACHMENTS = getNewIndexForSettingsItem();
        public static final int PRE_FETCH_EMAILS = getNewIndexForSettingsItem();
        public static final int COMPRESS_PICTURES_BEFORE_SENDING = getNewIndexForSettingsItem();
        /**
         * Inserting a field anywhere above shifts every later field in this class up by one. Code
         * that stores or compares raw numbers instead of these names would then point at the wrong
         * item.
         */
        public static final int DAYS_OF_MAIL_TO_SYNC = getNewIndexForSettingsItem();

        ///////////////////////////////////////////////////////////
        /** Notifications {@link NOTIFICATIONS} */
        public static class Notifications
        {
            /* In this order tree */
            public static final int NOTIFICATION_ACTIONS = getNewIndexForSettingsItem();
            /**
             * Notifications is a separate class whose fields are only assigned on first access to
             * one of them, not when Mail initializes. Its values follow Mail's only if nothing
             * else is touched in between.
             */
            public static final int CUSTOMIZE_PER_ACCOUNT = getNewIndexForSettingsItem();
            public static final int ALLOW_NOTIFICATIONS = getNewIndexForSettingsItem();
            public static final int SOUND = getNewIndexForSettingsItem();
            public static final int LIGHT = getNewIndexForSettingsItem();
            public static final int VIBRATE = getNewIndexForSettingsItem();
            /**
             * The SmartNotifications class declares its own SMART_NOTIFICATIONS. That field draws
             * a separate counter value, so the two same-named constants never compare equal and
             * must be qualified by class.
             */
            public static final int SMART_NOTIFICATIONS = getNewIndexForSettingsItem();

            /**
             * Sound {@link SOUND}
             */
            public static class Sound
            {
                /**
                 * Sound gets its own block of four values whenever it is first used. That may be
                 * before or after its parent Notifications, since accessing a nested class does
                 * not initialize the enclosing one.
                 */
                public static final int SOUND_ON_OFF = getNewIndexForSettingsItem();
                public static final int RECEIVED_EMAILS = getNewIndexForSettingsItem();
                public static final int SPECIFIC_SENDER_SOUND_EMAILS = getNewIndexForSettingsItem();
                public static final int SENT_EMAILS = getNewIndexForSettingsItem();
            }

            /**
             * Smart Notifications {@link SMART_NOTIFICATIONS}
             */
            public static class SmartNotifications
            {
                /* In this order tree */
                public static final int SMART_NOTIFICATIONS = getNewIndexForSettingsItem();
                /**
                 * These four follow SMART_NOTIFICATIONS within SmartNotifications. The
                 * ImportantEmails and DoNotDisturb sub-screens draw their values only when first
                 * used.
                 */
                public static final int IMPORTANT_EMAILS = getNewIndexForSettingsItem();
                public static final int SPECIFIC_SENDER = getNewIndexForSettingsItem();
                public static final int SPECIFIC_FOLDERS = getNewIndexForSettingsItem();
                public static final int DO_NOT_DISTURB = getNewIndexForSettingsItem();

                /**
                 * Important Emails {@link IMPORTANT_EMAILS}
                 */
                public static class ImportantEmails
                {
                    /**
                     * ImportantEmails is three levels deep, but nesting depth has no effect on
                     * numbering. Only the moment this class is first accessed decides where its
                     * three values fall.
                     */
                    public static final int SENT_TO_ME_ONLY = getNewIndexForSettingsItem();
                    public static final int WITH_HIGH_PRIORITY_STATUS = getNewIndexForSettingsItem();
                    public static final int WITH_HIGH_URGENCY_STATUS = getNewIndexForSettingsItem();
                }

                /**
                 * Do Not Disturb {@link DO_NOT_DISTURB}
                 */
                public static class DoNotDisturb
                {
                    /**
                     * The four DoNotDisturb values are consecutive among themselves, with
                     * IS_DO_NOT_DISTURB lowest. Their offset from the rest of the tree depends on
                     * initialization order.
                     */
                    public static final int IS_DO_NOT_DISTURB = getNewIndexForSettingsItem();
                    public static final int DO_NOT_DISTURB_FROM = getNewIndexForSettingsItem();
                    public static final int DO_NOT_DISTURB_TO = getNewIndexForSettingsItem();
                    public static final int DO_NOT_DISTURB_MODE = getNewIndexForSettingsItem();
                }
            }

            /**
             * Notification Action {@link NOTIFICATION_ACTIONS}
             */
            public static class NotificationActions
            {
                /* In this order tree */
                public static final int ACTION_1 = getNewIndexForSettingsItem();
                /**
                 * The three actions and RESTORE_DEFAULT share one class and so keep this relative
                 * order: ACTION_1 is always the smallest of the four.
                 */
                public static final int ACTION_2 = getNewIndexForSettingsItem();
                public static final int ACTION_3 = getNewIndexForSettingsItem();
                public static final int RESTORE_DEFAULT = getNewIndexForSettingsItem();
            }

        }

        ///////////////////////////////////////////////////////////
        /** Vacation Responder {@link VACATION_RESPONDER} */
        public static class VacationResponder
        {
            /* In this order tree */
            public static final int CUSTOMIZE_PER_ACCOUNT = getNewIndexForSettingsItem();
            /**
             * CUSTOMIZE_PER_ACCOUNT also appears in Notifications and SyncFrequency. Each is a
             * separate call, so the three constants hold different numbers.
             */
            public static final int VACATION_RESPONDER_TEXT = getNewIndexForSettingsItem();
        }

        ///////////////////////////////////////////////////////////
        /** Sync Frequency {@link SYNC_FREQUENCY} */
        public static class SyncFrequency
        {
            /* In this order tree */
            public static final int CUSTOMIZE_PER_ACCOUNT = getNewIndexForSettingsItem();
            /**
             * Distinct from Mail.SYNC_FREQUENCY despite the shared name, since each field consumes
             * its own counter value.
             */
            public static final int SYNC_FREQUENCY = getNewIndexForSettingsItem();
        }

        ///////////////////////////////////////////////////////////
        /** Badge Counter {@link BADGE_COUNTER} */
        public static class BadgeCounter
        {
            /* In this order tree */
            public static final int SHOW_BADGE_COUNTER = getNewIndexForSettingsItem();
            /**
             * ALL_ACCOUNTS and ACCOUNT are separate indices; ACCOUNT here is also unrelated to
             * Accounts.ACCOUNT.
             */
            public static final int ALL_ACCOUNTS = getNewIndexForSettingsItem();
            public static final int ACCOUNT = getNewIndexForSettingsItem();
            public static final int NEW_EMAILS_ONLY = getNewIndexForSettingsItem();
        }

        ///////////////////////////////////////////////////////////
        /** Widget {@link WIDGET} */
        public static class Widget
        {
            /* In this order tree */
            public static final int WIDGET_SYNC = getNewIndexForSettingsItem();
            /**
             * Two values, consecutive with WIDGET_SYNC first when Widget is initialized without
             * another nested class initializing concurrently.
             */
            public static final int WIDGET_COLOR = getNewIndexForSettingsItem();
        }

        ///////////////////////////////////////////////////////////
        /** Confirmation {@link CONFIRMATION} */
        public static class Confirmation
        {
            /* In this order tree */
            public static final int ASK_BEFORE_SENDING = getNewIndexForSettingsItem();
            /**
             * Four consecutive indices in declaration order, from ASK_BEFORE_SENDING through
             * ASK_BEFORE_MARKING_AS_SPAM.
             */
            public static final int ASK_BEFORE_MOVING = getNewIndexForSettingsItem();
            public static final int ASK_BEFORE_DELETING = getNewIndexForSettingsItem();
            public static final int ASK_BEFORE_MARKING_AS_SPAM = getNewIndexForSettingsItem();
        }

        ///////////////////////////////////////////////////////////
        /** Swipes {@link SWIPES} */
        public static class Swipes
        {
            /* In this order tree */
            public static final int ENABLE_SWIPES = getNewIndexForSettingsItem();
            /**
             * The four direction and length combinations follow ENABLE_SWIPES, and
             * RESTORE_DEFAULTS comes after them. Reordering these lines changes which number each
             * swipe item carries.
             */
            public static final int LEFT_SHORT = getNewIndexForSettingsItem();
            public static final int LEFT_LONG = getNewIndexForSettingsItem();
            public static final int RIGHT_SHORT = getNewIndexForSettingsItem();
            public static final int RIGHT_LONG = getNewIndexForSettingsItem();
            public static final int RESTORE_DEFAULTS = getNewIndexForSettingsItem();
        }

        ///////////////////////////////////////////////////////////
        /** Snippets {@link SNIPPETS} */
        public static class Snippets
        {
            /* In this order tree */
            public static final int SHOW_SNIPPETS = getNewIndexForSettingsItem();
            /**
             * Shares its name with Mail.SNIPPETS but holds a different value, because every field
             * is assigned from its own call.
             */
            public static final int SNIPPETS = getNewIndexForSettingsItem();
        }

        ///////////////////////////////////////////////////////////
        /** Auto Download Attachments {@link AUTO_DOWNLOAD_ATTACHMENTS} */
        public static class AutoDownloadAttachments
        {
            /* In this order tree */
            public static final int WHEN_USING_WIFI = getNewIndexForSettingsItem();
            /**
             * Three values in this order, drawn only when AutoDownloadAttachments is first
             * accessed.
             */
            public static final int WHEN_USING_MOBILE_DATA = getNewIndexForSettingsItem();
            public static final int WHEN_ROAMING = getNewIndexForSettingsItem();
        }
    }

    /**
     * Like every other top-level screen here, Accounts starts numbering wherever the shared
     * counter stands when it is first used, not at 0.
     */
    public static class Accounts
    {
        /*******************************************************************************************
         * Main Structure
         */
        /* In this order tree */
        public static final int ADD_ACCOUNT = getNewIndexForSettingsItem();
        /**
         * DEFAULT_ACCOUNT, ACCOUNT and LINKED_ACCOUNTS follow ADD_ACCOUNT within this class.
         */
        public static final int DEFAULT_ACCOUNT = getNewIndexForSettingsItem();
        public static final int ACCOUNT = getNewIndexForSettingsItem();
        public static final int LINKED_ACCOUNTS = getNewIndexForSettingsItem();

        ///////////////////////////////////////////////////////////
        /** Add Account {@link ADD_ACCOUNT} */
        public static class AddAccount
        {
            /* In this order tree */
            public static final int M2W_ACCOUNT = getNewIndexForSettingsItem();
            /**
             * The account-type entries are numbered in this declaration order. Inserting a new
             * type in the middle shifts each type declared after it.
             */
            public static final int GOOGLE_ACCOUNT = getNewIndexForSettingsItem();
            public static final int OUTLOOK_ACCOUNT = getNewIndexForSettingsItem();
            public static final int YAHOO_ACCOUNT = getNewIndexForSettingsItem();
            public static final int AOL_ACCOUNT = getNewIndexForSettingsItem();
            public static final int ICLOUD_ACCOUNT = getNewIndexForSettingsItem();
            public static final int OTHER_ACCOUNT = getNewIndexForSettingsItem();
        }

        ///////////////////////////////////////////////////////////
        /** Account {@link ACCOUNT} */
        public static class Account
        {
            /* In this order tree */
            public static final int SYNC = getNewIndexForSettingsItem();
            /**
             * SYNC is declared before AVATAR, so it receives the smaller index even though its
             * Sync sub-class is declared after Avatar below.
             */
            public static final int AVATAR = getNewIndexForSettingsItem();
            public static final int NAME = getNewIndexForSettingsItem();
            public static final int ALIAS = getNewIndexForSettingsItem();

            /** Avatar : {@link Account#AVATAR} */
            public static class Avatar
            {
                /* In this order tree */
                public static final int PHOTO = getNewIndexForSettingsItem();
                /**
                 * PHOTO and COLOR are numbered when Avatar is first touched, independent of the
                 * Account fields above.
                 */
                public static final int COLOR = getNewIndexForSettingsItem();
            }

            /** Sync : {@link Account#SYNC} */
            public static class Sync
            {
                /* In this order tree */
                public static final int SYNC_CALENDAR = getNewIndexForSettingsItem();
                /**
                 * The same names reappear in WhenUsing, but those fields draw their own calls, so
                 * the two sets never overlap.
                 */
                public static final int SYNC_CONTACTS = getNewIndexForSettingsItem();
                public static final int SYNC_PHOTO = getNewIndexForSettingsItem();
                public static final int SYNC_VIDEO = getNewIndexForSettingsItem();
                public static final int SYNC_DOCUMENTS = getNewIndexForSettingsItem();
                public static final int SYNC_AUTO = getNewIndexForSettingsItem();

                /** Auto Sync : {@link Account.Sync#SYNC_AUTO} */
                public static class AutoSync
                {
                    /**
                     * AutoSync initializes on its own, not as part of Sync, so its four values
                     * need not follow SYNC_AUTO.
                     */
                    public static final int ENABLE_AUTO_SYNC = getNewIndexForSettingsItem();
                    public static final int AUTO_SYNC_FREQUENCY = getNewIndexForSettingsItem();
                    public static final int AUTO_SYNC_WHEN_USING_WIFI = getNewIndexForSettingsItem();
                    public static final int AUTO_SYNC_WHEN_USING_MOBILE_DATA = getNewIndexForSettingsItem();

                    /** When Using : {@link AutoSync#AUTO_SYNC_WHEN_USING_WIFI} and {@link AutoSync#AUTO_SYNC_WHEN_USING_MOBILE_DATA} */
                    public static class WhenUsing
                    {
                        /* In this order tree */
                        public static final int ENABLE_AUTO_SYNC = getNewIndexForSettingsItem();
                        /**
                         * A single set of fields is linked to both AUTO_SYNC_WHEN_USING_WIFI and
                         * AUTO_SYNC_WHEN_USING_MOBILE_DATA. These indices alone therefore do not
                         * distinguish the two connection types.
                         */
                        public static final int SYNC_CALENDAR = getNewIndexForSettingsItem();
                        public static final int SYNC_CONTACTS = getNewIndexForSettingsItem();
                        public static final int SYNC_PHOTO = getNewIndexForSettingsItem();
                        public static final int SYNC_VIDEO = getNewIndexForSettingsItem();
                        public static final int SYNC_DOCUMENTS = getNewIndexForSettingsItem();
                    }
                }


            }

        }
    }

    /**
     * Appearance setting
     */
    public static class Appearance
    {
        /*******************************************************************************************
         * Main Structure
         */
        /* In this order tree */
        public static final int THEMES = getNewIndexForSettingsItem();

    }

    /**
     * Security setting
     */
    public static class Security
    {
        /*******************************************************************************************
         * Main Structure
         */
        /* In this order tree */
        public static final int APP_LOCK = getNewIndexForSettingsItem();

        ///////////////////////////////////////////////////////////
        /** App Lock {@link APP_LOCK} */
        public static class AppLock
        {
            /* In this order tree */
            public static final int APP_LOCK = getNewIndexForSettingsItem();
            /**
             * Different from Security.APP_LOCK. That outer field is numbered when Security
             * initializes, while this one is numbered when AppLock initializes.
             */
            public static final int PIN = getNewIndexForSettingsItem();
            public static final int PATTERN = getNewIndexForSettingsItem();
            public static final int FINGERPRINT = getNewIndexForSettingsItem();

        }
    }

    /**
     * Help's seven values stay consecutive in declaration order, including the one after the blank
     * line. A blank line has no effect on numbering.
     */
    public static class Help
    {
        /*******************************************************************************************
         * Main Structure
         */
        /* In this order tree */
        public static final int ZENDESK_CONTACT_SUPPORT = getNewIndexForSettingsItem();
        public static final int ZENDESK_HOW_TO = getNewIndexForSettingsItem();
        public static final int ZENDESK_FAQ = getNewIndexForSettingsItem();
        public static final int ZENDESK_TIPS_AND_TRICKS = getNewIndexForSettingsItem();
        public static final int ZENDESK_TROUBLESHOOTING = getNewIndexForSettingsItem();

        /**
         * About declares a field of the same name with its own index. A check against
         * Help.ZENDESK_PRIVACY_POLICY will not match About's item.
         */
        public static final int ZENDESK_PRIVACY_POLICY = getNewIndexForSettingsItem();
        public static final int ABOUT_SETTING = getNewIndexForSettingsItem();
    }

    /**
     * About is numbered whenever it is first used, like every other screen class. It is not
     * guaranteed to hold the highest values even though it is declared last.
     */
    public static class About
    {
        /*******************************************************************************************
         * Main Structure
         */
        /* In this order tree */
        public static final int HELP_SETTINGS = getNewIndexForSettingsItem();
        public static final int FAQ_SETTINGS = getNewIndexForSettingsItem();
        public static final int USER_GUIDE_SETTINGS = getNewIndexForSettingsItem();
        public static final int ZENDESK_PRIVACY_POLICY = getNewIndexForSettingsItem();
        /**
         * The last field declared in the file, but its number is not necessarily the largest
         * handed out. Nested classes initialized later keep pushing the shared counter higher.
         */
        public static final int RATE_SETTING = getNewIndexForSettingsItem();
    }
}
