/*
 * Collects string keys for per-account stored values, an enum of automatic sync intervals, and a
 * helper for bit masks that select which kinds of data are auto-synced. AccountSyncFrequency maps
 * a settings list position to an interval, a localized label and a length in seconds.
 * AutoSyncDataMaskManager builds, tests and clears flag combinations with plain int bitwise
 * operations.
 */
package com.norlatra.ToolsAndConstants;

import android.content.Context;

import com.norlatra.R;

import java.util.concurrent.TimeUnit;

public class AccountDataKeys {

    public static final String IS_ACCOUNT_REMOVED_FROM_APP                 = "IS_ACCOUNT_REMOVED_FROM_APP";

    public static final String ACCOUNT_CONTACTS_SERVER_TIME                = "ACCOUNT_CONTACTS_SERVER_TIME";
    public static final String ACCOUNT_CONTACTS_LAST_LOAD                  = "ACCOUNT_CONTACTS_LAST_LOAD";
    public static final String ACCOUNT_CONTACTS_LAST_SYNC                  = "ACCOUNT_CONTACTS_LAST_SYNC";

    public static final String ACCOUNT_CALENDAR_SERVER_TIME                = "ACCOUNT_CALENDAR_SERVER_TIME";
    public static final String ACCOUNT_CALENDAR_LAST_SYNC                  = "ACCOUNT_CALENDAR_LAST_SYNC";

    public static final String ACCOUNT_PHOTO_LAST_SYNC         = "ACCOUNT_PHOTO_LAST_SYNC";
    public static final String ACCOUNT_VIDEO_LAST_SYNC         = "ACCOUNT_VIDEO_LAST_SYNC";
    public static final String ACCOUNT_DOCUMENTS_LAST_SYNC         = "ACCOUNT_DOCUMENTS_LAST_SYNC";

    public static final String ACCOUNT_AUTO_SYNC_DATA_USING_WIFI_ENABLE        = "ACCOUNT_AUTO_SYNC_DATA_USING_WIFI_ENABLE";
    public static final String ACCOUNT_AUTO_SYNC_DATA_MASK_WIFI                = "ACCOUNT_AUTO_SYNC_DATA_MASK_WIFI";
    public static final String ACCOUNT_AUTO_SYNC_DATA_USING_MOBILE_ENABLE      = "ACCOUNT_AUTO_SYNC_DATA_USING_MOBILE_ENABLE";
    public static final String ACCOUNT_AUTO_SYNC_DATA_MASK_MOBILE              = "ACCOUNT_AUTO_SYNC_DATA_MASK_MOBILE";
    public static final String ACCOUNT_AUTO_SYNC_DATA_FREQUENCY_VALUE           = "ACCOUNT_AUTO_SYNC_DATA_FREQUENCY_VALUE";
    public static final String ACCOUNT_AUTO_SYNC_DATA_ENABLED                   = "ACCOUNT_AUTO_SYNC_DATA_ENABLED";

    public static final String VALUE_STRING_ON = "ON";
    public static final String VALUE_STRING_OFF = "OFF";

    //region Account auto sync data frequency

    public enum AccountSyncFrequency {
        /**
         * Declaration order matters: the ordinals are the list positions read by
         * getByPositionInList.
         */
        EVERY_15_MINUTES, EVERY_30_MINUTES, EVERY_HOUR, EVERY_2_HOURS, EVERY_4_HOURS, EVERY_DAY;

        public static AccountSyncFrequency getDefault() {
            return EVERY_30_MINUTES;
        }

        /**
         * Returns the constant whose ordinal equals position, so position 2 gives EVERY_HOUR. A
         * position outside 0 to 5, including a negative one, falls back to EVERY_30_MINUTES, the
         * same value that getDefault returns.
         */
        public static AccountSyncFrequency getByPositionInList(int position) {
            for (AccountSyncFrequency accountSyncFrequency : values()) {
                if (accountSyncFrequency.ordinal() == position) {
                    return accountSyncFrequency;
                }
            }
            return EVERY_30_MINUTES;
        }

        /**
         * Each constant reads its own string resource; a constant without a case would return the
         * empty string.
         */
        public String getName(Context context) {
            String frequencyName = "";
            switch (this) {
                case EVERY_15_MINUTES:
                    frequencyName = context.getResources().getString(R.string.settings_sync_frequency_pattern_multiple_minutes_15);
                    break;
                case EVERY_30_MINUTES:
                    frequencyName = context.getResources().getString(R.string.settings_sync_frequency_pattern_multiple_minutes_30);
                    break;
                case EVERY_HOUR:
                    frequencyName = context.getResources().getString(R.string.settings_sync_frequency_hour);
                    break;
                case EVERY_2_HOURS:
                    frequencyName = context.getResources().getString(R.string.settings_sync_frequency_pattern_multiple_hours_2);
                    break;
                case EVERY_4_HOURS:
                    frequencyName = context.getResources().getString(R.string.settings_sync_frequency_pattern_multiple_hours_4);
                    break;
                case EVERY_DAY:
                    frequencyName = context.getResources().getString(R.string.settings_sync_frequency_day);
                    break;
            }
            return frequencyName;
        }

        /**
         * Converts through TimeUnit, so EVERY_2_HOURS yields 2 * 3600 = 7200 and EVERY_DAY yields
         * 86400; a constant without a case would yield 0.
         */
        public long getInSecond() {
            long sec = 0;
            switch (this) {
                case EVERY_15_MINUTES:
                    sec = TimeUnit.MINUTES.toSeconds(15);
                    break;
                case EVERY_30_MINUTES:
                    sec = TimeUnit.MINUTES.toSeconds(30);
                    break;
                case EVERY_HOUR:
                    sec = TimeUnit.HOURS.toSeconds(1);
                    break;
                case EVERY_2_HOURS:
                    sec = TimeUnit.HOURS.toSeconds(2);
                    break;
                case EVERY_4_HOURS:
                    sec = TimeUnit.HOURS.toSeconds(4);
                    break;
                case EVERY_DAY:
                    sec = TimeUnit.DAYS.toSeconds(1);
                    break;
            }
            return sec;
        }
    }

    //endregion

    //region Account auto sync data mask

    public static class AutoSyncDataMaskManager {
        /**
         * Each flag is a distinct power of two, so flags combine with OR without overlap;
         * EVERYTHING is 1|2|4|8|16 = 31.
         */
        public static final int NONE = 0;
        public static final int CONTACTS = 1;
        public static final int CALENDARS = 2;
        public static final int PHOTOS = 4;
        public static final int VIDEOS = 8;
        public static final int DOCUMENTS = 16;
        public static final int EVERYTHING = CONTACTS | CALENDARS | PHOTOS | VIDEOS | DOCUMENTS;

        /**
         * ORs all the given flags into one set: createBitMask(CONTACTS, PHOTOS) is 1|4 = 5, and no
         * arguments give NONE.
         */
        public static int createBitMask(int... masks) {
            int setOfMasks = 0;
            for (int mask : masks) {
                setOfMasks = combineMasks(setOfMasks, mask);
            }
            return setOfMasks;
        }

        /**
         * Clears the bits of mask only when all of them are already set, since XOR would otherwise
         * turn missing bits on. Removing PHOTOS (4) from 7 gives 3, while removing it from 3
         * leaves 3 unchanged.
         */
        public static int removeMaskIfNeed(int mask, int setOfMasks) {
            if (isContains(mask, setOfMasks))
                setOfMasks ^= mask; //for set false
            return setOfMasks;
        }

        public static int combineMasks(int mask1, int mask2) {
            return mask1 | mask2;
        }

        /**
         * True when every bit of mask1 is set in the set, so a multi-bit mask needs all of its
         * bits and NONE (0) is contained in any set; isContains(5, 7) is true, and isContains(5,
         * 6) is false.
         */
        public static boolean isContains(int mask1, int setOfMaskForCheck) {
            return (setOfMaskForCheck & mask1) == mask1;
        }
    }

    //endregion
}
