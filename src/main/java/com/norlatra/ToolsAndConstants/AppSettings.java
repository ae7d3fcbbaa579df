package com.norlatra.ToolsAndConstants;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * App-wide settings (not per user), kept in their own preferences file. AppSettingsContentProvider
 * serves part of them to the other processes and wrappers.
 */
public class AppSettings {

    private static final String PREFERENCES_NAME = "AppSettings";

    private static final String KEY_IS_FIRST_FOLDERS_FETCHING = "IsFirstFoldersFetching";
    private static final String KEY_APP_ID = "AppID";
    private static final String KEY_IS_SHOW_INTRO = "IsShowIntro";
    private static final String KEY_IS_SHOW_POPUP_QUICK_REPLY = "IsShowPopUpQuickReply";
    private static final String KEY_NEED_CHECK_VERSION = "NeedCheckVersionOnPlayMarket";
    private static final String KEY_LAST_PERIOD_INDEX = "LastPeriodIndex";
    private static final String KEY_SYNC_CONTACTS_PERMISSION = "SyncContactsPermissionState";
    private static final String KEY_GCM_DEVICE_ID = "GCMDeviceId";
    private static final String KEY_REGISTERED_GCM_DEVICE_ID = "RegisteredGCMDeviceId";
    private static final String KEY_REGISTER_GCM_DEVICE_ID = "RegisterGCMDeviceId";
    private static final String KEY_BADGE_COUNT = "BadgeCount";
    private static final String KEY_LOG = "Log";
    private static final String KEY_NUM_LOG = "NumLog";
    private static final String KEY_LOGOUT_OCCURRED_EXTERNALLY = "LogoutOccurredExternally";
    private static final String KEY_CURRENT_DB_VERSION = "CurrentDBVersion";

    private final SharedPreferences m_Preferences;

    public AppSettings(Context context) {
        m_Preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public boolean getIsFirstFoldersFetching() {
        return m_Preferences.getBoolean(KEY_IS_FIRST_FOLDERS_FETCHING, false);
    }

    public void setIsFirstFoldersFetching(boolean value) {
        m_Preferences.edit().putBoolean(KEY_IS_FIRST_FOLDERS_FETCHING, value).apply();
    }

    /** Id of this installation, made on first use. */
    public synchronized String getAppID() {
        String appId = m_Preferences.getString(KEY_APP_ID, null);
        if (appId == null) {
            appId = UUID.randomUUID().toString();
            m_Preferences.edit().putString(KEY_APP_ID, appId).apply();
        }
        return appId;
    }

    /** True until the intro has been shown once. */
    public boolean getIsShowIntro() {
        return m_Preferences.getBoolean(KEY_IS_SHOW_INTRO, true);
    }

    public void setIsShowIntro(boolean value) {
        m_Preferences.edit().putBoolean(KEY_IS_SHOW_INTRO, value).apply();
    }

    public boolean getIsShowPopUpQuickReply() {
        return m_Preferences.getBoolean(KEY_IS_SHOW_POPUP_QUICK_REPLY, true);
    }

    public void setIsShowPopUpQuickReply(boolean value) {
        m_Preferences.edit().putBoolean(KEY_IS_SHOW_POPUP_QUICK_REPLY, value).apply();
    }

    public boolean isNeedCheckVersionOnPlayMarket() {
        return m_Preferences.getBoolean(KEY_NEED_CHECK_VERSION, false);
    }

    public void setNeedCheckVersionOnPlayMarket(boolean value) {
        m_Preferences.edit().putBoolean(KEY_NEED_CHECK_VERSION, value).apply();
    }

    /** -1 when no outbox retry backoff is active. */
    public int getLastPeriodIndex() {
        return m_Preferences.getInt(KEY_LAST_PERIOD_INDEX, -1);
    }

    public void setLastPeriodIndex(int value) {
        m_Preferences.edit().putInt(KEY_LAST_PERIOD_INDEX, value).apply();
    }

    public int getSyncContactsPermissionState() {
        return m_Preferences.getInt(KEY_SYNC_CONTACTS_PERMISSION, 0);
    }

    public void setSyncContactsPermissionState(int value) {
        m_Preferences.edit().putInt(KEY_SYNC_CONTACTS_PERMISSION, value).apply();
    }

    public String getGCMDeviceId() {
        return m_Preferences.getString(KEY_GCM_DEVICE_ID, "");
    }

    public void setGCMDeviceId(String value) {
        m_Preferences.edit().putString(KEY_GCM_DEVICE_ID, value).apply();
    }

    public String getRegisteredGCMDeviceId() {
        return m_Preferences.getString(KEY_REGISTERED_GCM_DEVICE_ID, "");
    }

    public void setRegisteredGCMDeviceId(String value) {
        m_Preferences.edit().putString(KEY_REGISTERED_GCM_DEVICE_ID, value).apply();
    }

    public boolean getRegisterGCMDeviceId() {
        return m_Preferences.getBoolean(KEY_REGISTER_GCM_DEVICE_ID, false);
    }

    public void setRegisterGCMDeviceId(boolean value) {
        m_Preferences.edit().putBoolean(KEY_REGISTER_GCM_DEVICE_ID, value).apply();
    }

    public int getBadgeCount() {
        return m_Preferences.getInt(KEY_BADGE_COUNT, 0);
    }

    public void setBadgeCount(int value) {
        m_Preferences.edit().putInt(KEY_BADGE_COUNT, value).apply();
    }

    public String getLog() {
        return m_Preferences.getString(KEY_LOG, "");
    }

    public void setLog(String log) {
        m_Preferences.edit().putString(KEY_LOG, log).apply();
    }

    /** Log page number gidLog. */
    public String getLog(long gidLog) {
        return m_Preferences.getString(KEY_LOG + "_" + gidLog, "");
    }

    public void setLog(String log, long gidLog) {
        m_Preferences.edit().putString(KEY_LOG + "_" + gidLog, log).apply();
    }

    public long getNumLog() {
        return m_Preferences.getLong(KEY_NUM_LOG, 0);
    }

    public void setNumLog(long value) {
        m_Preferences.edit().putLong(KEY_NUM_LOG, value).apply();
    }

    /** 1 when a logout happened outside the screens, else 0. */
    public int isLogoutOccurredExternally() {
        return m_Preferences.getInt(KEY_LOGOUT_OCCURRED_EXTERNALLY, 0);
    }

    public void setIsLogoutOccurredExternally(int value) {
        m_Preferences.edit().putInt(KEY_LOGOUT_OCCURRED_EXTERNALLY, value).apply();
    }

    /** -1 when no database version is stored yet. */
    public long getCurrentDBVersion() {
        return m_Preferences.getLong(KEY_CURRENT_DB_VERSION, -1);
    }

    public void setCurrentDBVersion(long value) {
        m_Preferences.edit().putLong(KEY_CURRENT_DB_VERSION, value).apply();
    }
}
