/*
 * Holds compile-time switches, server endpoints, content provider authorities and locale values
 * for this build. It also has two small helpers that use the given Context to get a contact-us
 * compose intent and a localized unread-filter label.
 */
package com.norlatra.ToolsAndConstants;

import android.content.Context;
import android.content.Intent;

import com.norlatra.Activities.ComposerActivity;
import com.norlatra.R;
import com.norlatra.utils.Log;

public class BuildConstants {

    /**
     * These compile-time boolean flags are static final constants, so javac can drop any branch
     * they guard when the flag is false.
     */
    public static final boolean IS_ACCES_M2W_CLOUD = false;
    public static final boolean IS_TELMEX_BUILD = true;
    public static final boolean IS_ALLOW_LOGIN = false;
    public static final boolean IS_ALL_FILTER_MODE = true;

    /**
     * This field is declared blank final and assigned exactly once in the static initializer
     * below. Java requires that assignment before class initialization completes, so removing it
     * would not compile.
     */
    public static final UserAppSettings.AppLanguage DEFAULT_VALUE_SET_LANGUAGE;

    static {
        // This runs once, when the class is first initialized, and logs under the "dev" tag before
        // the default language is fixed.
        Log.d("dev", "IS_TELMEX_BUILD");
        DEFAULT_VALUE_SET_LANGUAGE = UserAppSettings.AppLanguage.SPANISH;
    }

    /**
     * The version is kept as a String rather than a number, so callers send it to the server as
     * text.
     */
    public static final String VERSION_FOR_SERVER = "18";

    public static final String DATE_STORE_RELEASE = "10-04-2017";

    public static final String COMPANY_NAME = "NORTHWIND MAIL";
    public static final String SAMPLE_GROUP_NAME = "Northwind Mail";
    /**
     * Android resolves content URIs by authority, so these strings must equal the authorities the
     * providers are registered under.
     */
    public static final String DATA_BASE_AUTHORITY = "com.alestra.ContentProviders.DataBaseContentProvider";
    public static final String APP_SETTINGS_AUTHORITY = "com.alestra.ContentProviders.AppSettingsContentProvider";
    public static final String USER_SETTINGS_AUTHORITY = "com.alestra.ContentProviders.UserSettingsContentProvider";
    public static final String RESTAPI = "https://api.mailservice.example/restapi";
    public static final String SYNCAPI = "https://api.mailservice.example/syncrestapi";
    public static final String IMAPRESTAPI = "https://api.mailservice.example/imaprestapi/imap";
    public static final String SUPPORT_EMAIL = "support@helpdesk.example";
    public static final String PREFIX_DEVICE_ID = "alestra-";
    public static final String ACCOUNT_TYPE = "com.alestra";
    public static final String SERVER_CLIENT_ID = "YOUR_GOOGLE_SERVER_CLIENT_ID";
    public static final String OUTLOOK_CLIENT_ID = "YOUR_OUTLOOK_CLIENT_ID";
    public static final String O_AUTH_APP_ID = "YOUR_OAUTH_APP_ID";
    public static final String O_AUTH_APP_ID_OUTLOOK = "YOUR_OAUTH_APP_ID_OUTLOOK";

    public static final String MEDIA_FILE_CONTRACT_AUTHORITY = "com.alestra.content.media";
    public static final String MEDIA_FILE_CONTRACT_CONTENT_TYPE = "/vnd.com.alestra.content.media";
    public static final String MEDIA_FILE_CONTRACT_MEDIA_COLUMNS_CONTENT_ITEM_TYPE = "/vnd.com.alestra.content.media_files";
    public static final String MEDIA_FILE_CONTRACT_MEDIA_COLUMNS_CONTENT_TYPE = "/vnd.com.alestra.content.media_files";

    /**
     * These are the ISO country code and ISO language code for this build's locale.
     */
    public static final String COUNTRY = "MX";
    public static final String LOCALE = "es";

    /**
     * The contact-us action reuses the composer's FAQ intent, so the caller gets an Intent to
     * start rather than an open screen.
     */
    public static Intent prepareContactUsIntent(Context context) {
        return ComposerActivity.prepareIntentForFAQ(context);
    }

    /**
     * The label is read from resources on each call, so it follows the Context's current locale.
     */
    public static String getUnreadSceleton(Context context) {
        return context.getString(R.string.quickview_filter_unread);
    }
}
