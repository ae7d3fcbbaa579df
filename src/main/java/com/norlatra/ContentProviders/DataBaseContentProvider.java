/*
 * Serves the app's SQLite data through Android content URIs. A UriMatcher turns each incoming URI
 * into an integer code, getTableName turns that code into a key of SCHEMA, and the
 * SQLiteTableProvider stored under that key runs the actual query, insert, update or delete
 * against the database from ExternalDbOpenHelper. The message and search-message listings, the
 * latest-date lookup, the folder message-count refresh and the event-sync upserts are instead
 * built here as raw SQL or direct SQLiteDatabase calls. query, insert, bulkInsert, delete and
 * update share one retry scheme: on SQLiteDiskIOException or IllegalStateException they log, mark
 * the current thread as retrying and call themselves once more, and a second failure is thrown.
 * onCreate must run first, because it creates the helper that the database methods use.
 */
package com.norlatra.ContentProviders;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.text.TextUtils;

import com.norlatra.ToolsAndConstants.DBConstants;
import com.norlatra.ToolsAndConstants.ExternalDbOpenHelper;
import com.norlatra.Wrappers.DBWrappers.Field;
import com.norlatra.db.model.AccountsModel;
import com.norlatra.db.model.AttachmentsModel;
import com.norlatra.db.model.AvatarsInfoModel;
import com.norlatra.db.model.ContactSearchDataModel;
import com.norlatra.db.model.ContactsModel;
import com.norlatra.db.model.CopyMessageToSearchMessageTableModel;
import com.norlatra.db.model.CountMessages;
import com.norlatra.db.model.CountSearchMessagesModel;
import com.norlatra.db.model.DeleteNotActiveFolderAndTheirMessagesModel;
import com.norlatra.db.model.EmailAliasesModel;
import com.norlatra.db.model.FileExtensionColorModel;
import com.norlatra.db.model.FilterModel;
import com.norlatra.db.model.FoldersModel;
import com.norlatra.db.model.GetNotActiveMessagesInCenterOfFolderModel;
import com.norlatra.db.model.GroupModel;
import com.norlatra.db.model.InsertMessageOrUpdateItModel;
import com.norlatra.db.model.LocalSyncEventDataModel;
import com.norlatra.db.model.LocalSyncEventFolderDataModel;
import com.norlatra.db.model.MakeFoldersFirstTimeOpenedWithActiveMessagesActiveModel;
import com.norlatra.db.model.MessagesModel;
import com.norlatra.db.model.NotificationModel;
import com.norlatra.db.model.OfflineLogoutModel;
import com.norlatra.db.model.QuickResponseModel;
import com.norlatra.db.model.SQLiteTableProvider;
import com.norlatra.db.model.SearchMessagesModel;
import com.norlatra.db.model.SearchTipsModel;
import com.norlatra.db.model.SignatureModel;
import com.norlatra.db.model.SignaturesDataForSendModel;
import com.norlatra.db.model.SpecificSenderModel;
import com.norlatra.db.model.SpecificSoundModel;
import com.norlatra.db.model.TmpMessagesModel;
import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The framework creates this provider and calls its overrides. query is synchronized on the
 * instance while the write methods are not, and only attachment inserts take the static LOCK.
 */
public class DataBaseContentProvider extends ContentProvider {

    /**
     * Canonical class name, used as the tag for the debug logs written by the retry handlers.
     */
    public static final String TAG = DataBaseContentProvider.class.getCanonicalName();

    /**
     * Every URI this provider matches must use this authority. The public content URI constants
     * below are built from it plus one path segment.
     */
    public static final String AUTHORITY = "com.alestra.ContentProviders.DataBaseContentProvider";
    public static final String SQL_AUTHORITY = "content://" + AUTHORITY;

    /**
     * Each path constant names a first URI segment, and the paired public Uri constant gives
     * callers the full content URI for that segment.
     */
    private static final String MESSAGE = "message";
    public static final Uri MESSAGE_CONTENT_URI = Uri.parse("content://" + AUTHORITY + '/' + MESSAGE);

    private static final String FOLDER = "folder";
    public static final Uri FOLDER_CONTENT_URI = Uri.parse("content://" + AUTHORITY + '/' + FOLDER);

    private static final String EVENT_SYNC = "event_sync";
    public static final Uri EVENT_SYNC_URI = Uri.parse("content://" + AUTHORITY + '/' + EVENT_SYNC);

    /**
     * ATTACHMENT_INFO is used only by the matcher; no public Uri is built for it.
     */
    private static final String ATTACHMENT_INFO = "attachment_info";
    private static final String ATTACHMENT = "attachment";
    public static final Uri ATTACHMENT_URI = Uri.parse("content://" + AUTHORITY + '/' + ATTACHMENT);

    private static final String AVATAR_COLOR = "avatar_color";
    public static final Uri AVATAR_COLOR_URI = Uri.parse("content://" + AUTHORITY + '/' + AVATAR_COLOR);

    private static final String EMAIL_ALIAS = "email_alias";

    public static final Uri EMAIL_ALIAS_URI = Uri.parse("content://" + AUTHORITY + '/' + EMAIL_ALIAS);

    private static final String FILE_EXTENSION_COLOR = "file_extension_color";
    public static final Uri FILE_EXTENSION_COLOR_URI = Uri.parse("content://" + AUTHORITY + '/' + FILE_EXTENSION_COLOR);

    private static final String USER = "user";
    public static final Uri USER_URI = Uri.parse("content://" + AUTHORITY + '/' + USER);

    private static final String CONTACT = "contact";
    public static final Uri CONTACT_URI = Uri.parse("content://" + AUTHORITY + '/' + CONTACT);

    private static final String FOLDER_EVENT_SYNC = "folder_event_sync";
    public static final Uri FOLDER_EVENT_SYNC_URI = Uri.parse("content://" + AUTHORITY + '/'
            + FOLDER_EVENT_SYNC);

    /**
     * A query on this URI returns a one-row cursor with the latest receive date of one folder; see
     * the matching branch in query.
     */
    private static final String CUSTOM_LAST_UPDATE_TIME = "last_update_time";
    public static final Uri CUSTOM_LAST_UPDATE_TIME_URI = Uri.parse("content://" + AUTHORITY + '/'
            + CUSTOM_LAST_UPDATE_TIME);

    private static final String CUSTOM_SET_NULL_IN_FOLDER = "set_null_in_folder";
    private static final String CUSTOM_REMOVE_NULL_FOLDER = "remove_null_folder";

    private static final String GROUP = "group";
    public static final Uri GROUP_CONTENT_URI = Uri.parse("content://" + AUTHORITY + '/' + GROUP);

    private static final String SEARCH_MESSAGE = "search_message";
    public static final Uri SEARCH_MESSAGE_CONTENT_URI = Uri.parse("content://" + AUTHORITY + '/'
            + SEARCH_MESSAGE);

    private static final String SEARCH_MESSAGES_FIND_ALL = "search_messages_find_all";
    public static final Uri SEARCH_MESSAGES_FIND_ALL_CONTENT_URI = Uri.parse("content://" + AUTHORITY +
            '/' + SEARCH_MESSAGES_FIND_ALL);

    private static final String SEARCH_TIPS = "search_tips";
    /**
     * These four Uris are declared without an initializer and are assigned in the first static
     * block.
     */
    public static final Uri SEARCH_TIPS_CONTENT_URI;

    private static final String OFFLINE_LOGOUT = "offline_logout";
    public static final Uri OFFLINE_LOGOUT_CONTENT_URI;

    private static final String RECALCULATE_MESS_COUNT = "recalculate_mess_count";
    public static final Uri RECALCULATE_MESSAGE_COUNT_URI;

    private static final String SPECIFIC_SENDERS = "specific_senders";
    public static final Uri SPECIFIC_SENDERS_CONTENT_URI;

    /**
     * These are the codes returned by uriMatcher.match; they only need to be distinct from one
     * another. In the singular/plural pairs, the singular code matches the bare path and the
     * plural code matches the path plus one more segment.
     */
    private static final int URI_MESSAGE = 1;
    private static final int URI_MESSAGES = 2;
    private static final int URI_FOLDER = 3;
    private static final int URI_FOLDERS = 4;
    private static final int URI_EVENT_SYNC = 5;
    private static final int URI_EVENTS_SYNC = 6;
    private static final int URI_ATTACHMENT = 7;
    private static final int URI_ATTACHMENTS = 8;
    private static final int URI_ATTACHMENTS_INFO = 10;
    private static final int URI_ATTACHMENT_INFO = 9;
    private static final int URI_AVATAR_COLOR = 11;
    private static final int URI_AVATARS_COLOR = 12;
    private static final int URI_EMAIL_ALIAS = 13;
    private static final int URI_EMAIL_ALIASES = 14;
    private static final int URI_FILE_EXTENSION_COLOR = 15;
    private static final int URI_FILES_EXTENSION_COLOR = 16;
    private static final int URI_USER = 17;
    private static final int URI_USERS = 18;
    private static final int URI_CONTACT = 19;
    private static final int URI_CONTACTS = 20;
    private static final int URI_FOLDER_EVENT_SYNC = 21;
    private static final int URI_FOLDER_EVENTS_SYNC = 22;
    private static final int URI_SEARCH_MESSAGE = 23;
    private static final int URI_SEARCH_MESSAGES = 24;

    private static final int URI_SEARCH_MESSAGES_FIND_ALL = 27;

    private static final int URI_SEARCH_TIPS = 25;

    private static final int URI_OFFLINE_LOGOUT = 26;

    private static final int URI_MESSAGE_COUNT = 28;

    private static final int URI_RECALCULATE_NEW_MESS_COUNT = 29;
    private static final int URI_DELETE_NOT_ACTIVE_FOLDER_AND_ITS_MESSAGES = 30;
    private static final int URI_MARK_FOLDERS_AS_FIRST_TIME_OPENED_WITH_ACTIVE_MESSAGES = 31;
    private static final int URI_INSERT_OR_UPDATE_MESSAGE_QUERY = 32;
    private static final int URI_GET_NOT_ACTIVE_MESSAGES_IN_CENTER_OF_FOLDER = 33;

    private static final int URI_SEARCH_MESSAGE_COUNT = 34;

    private static final int URI_COPY_MESSAGE_TO_SEARCH_TABLE = 35;


    private static final int URI_QUICK_RESPONSES = 36;

    private static final int URI_SIGNATURE = 37;
    private static final int URI_SIGNATURE_FOR_SENDING = 38;

    private static final int URI_SPECIFIC_SENDERS_FOR_NOTIFICATIONS = 39;

    private static final int URI_CUSTOM_LAST_UPDATE_TIME = 101;
    private static final int URI_CUSTOM_SET_NULL_IN_FOLDER = 102;
    private static final int URI_CUSTOM_REMOVE_NULL_FOLDER = 103;

    private static final int URI_SMART_NOTIFICATIONS = 40;
    private static final int URI_SPECIFIC_SOUNDS = 41;

    private static final String FILTER = "FILTER";
    public static final Uri FILTER_CONTENT_URI = Uri.parse("content://" + AUTHORITY + '/' + FILTER);
    private static final int URI_FILTER = 42;

    private static final int URI_GROUP = 43;


    /**
     * Keys are table names or names of custom operations, and getTableName must return exactly one
     * of these strings. ConcurrentHashMap.get throws NullPointerException on a null key, so a URI
     * that getTableName does not map makes the SCHEMA lookup throw.
     */
    public static final Map<String , SQLiteTableProvider> SCHEMA = new ConcurrentHashMap<String, SQLiteTableProvider>();
    /**
     * The lock is static, so attachment inserts are serialized across every instance of this
     * provider in the process, not only within one.
     */
    private final static Object LOCK = new Object();

    static {
        SPECIFIC_SENDERS_CONTENT_URI = Uri.parse("content://" + AUTHORITY + '/' + SPECIFIC_SENDERS);
        RECALCULATE_MESSAGE_COUNT_URI = Uri.parse("content://" + AUTHORITY + '/' + RECALCULATE_MESS_COUNT);
        OFFLINE_LOGOUT_CONTENT_URI = Uri.parse("content://" + AUTHORITY + '/' + OFFLINE_LOGOUT);
        SEARCH_TIPS_CONTENT_URI = Uri.parse("content://" + AUTHORITY + '/' + SEARCH_TIPS);

        SCHEMA.put("ACCOUNTS" , new AccountsModel());
        SCHEMA.put("ATTACHMENTS", new AttachmentsModel());
        SCHEMA.put("AVATARS_INFO", new AvatarsInfoModel());
        SCHEMA.put("CONTACTS_SEARCH_DATA", new ContactSearchDataModel());
        SCHEMA.put("CONTACTS", new ContactsModel());
        SCHEMA.put("EMAIL_ALIASES", new EmailAliasesModel());
        SCHEMA.put("FILE_EXTENSION_COLOR", new FileExtensionColorModel());
        SCHEMA.put("FOLDERS", new FoldersModel());
        SCHEMA.put("LOCAL_SYNC_EVENT_DATA", new LocalSyncEventDataModel());
        SCHEMA.put("LOCAL_SYNC_EVENT_FOLDER_DATA", new LocalSyncEventFolderDataModel());
        SCHEMA.put("MESSAGES", new MessagesModel());
        SCHEMA.put("OFFLINE_LOGOUT", new OfflineLogoutModel());
        SCHEMA.put("SEARCH_MESSAGES", new SearchMessagesModel());
        SCHEMA.put("SEARCH_TIPS", new SearchTipsModel());
        SCHEMA.put("TMP_MESSAGES", new TmpMessagesModel());
        // Several keys from here on are operation names rather than table names. getTableName
        // reaches them from two-segment URIs such as
        // MESSAGES/count_of_message_for_current_folder_from_message_id.
        SCHEMA.put("count_of_message_for_current_folder_from_message_id", new CountMessages());
        SCHEMA.put("copy_message_from_message_table_to_search", new CopyMessageToSearchMessageTableModel());
        SCHEMA.put("count_of_message_for_current_folder_from_message_id_for_search_messages", new CountSearchMessagesModel());
        SCHEMA.put("delete_not_activefolder_and_its_messages", new DeleteNotActiveFolderAndTheirMessagesModel());
        SCHEMA.put("make_folders_with_active_message_is_first_time_false", new MakeFoldersFirstTimeOpenedWithActiveMessagesActiveModel());
        SCHEMA.put("insert_message_or_update_it", new InsertMessageOrUpdateItModel());
        SCHEMA.put("GetNotActiveMessagesInCenterOfFolderModel", new GetNotActiveMessagesInCenterOfFolderModel());
        SCHEMA.put("quick_response", new QuickResponseModel());
        SCHEMA.put("SIGNATURE", new SignatureModel());
        SCHEMA.put("NOTIFICATION", new NotificationModel());
        SCHEMA.put("sync_data", new SignaturesDataForSendModel());

        SCHEMA.put("SPECIFIC_SENDERS_TABLE", new SpecificSenderModel());
        SCHEMA.put("SPECIFIC_SOUNDS_TABLE", new SpecificSoundModel());
        SCHEMA.put("FILTER", new FilterModel());
        SCHEMA.put("GROUPS", new GroupModel());

    }

    /**
     * Created in onCreate and shared by all calls. Every database method reads it, so it is null
     * until onCreate has run.
     */
    private ExternalDbOpenHelper m_sDBOpenHelper = null;

    /**
     * Set while a call runs a second time after a database error; an error in that run is thrown.
     */
    private final ThreadLocal<Boolean> m_bRetrying = new ThreadLocal<>();

    /**
     * Called from each catch block before the single retry. The first failure on a thread sets the
     * flag and returns, so the caller calls itself again; a failure during that rerun finds the
     * flag set and rethrows its exception. Example: query throws SQLiteDiskIOException, the flag
     * is set and query reruns; if the rerun throws again, beginRetry rethrows, and the outer
     * finally clears the flag so the next call on this thread can retry again.
     */
    private void beginRetry(RuntimeException e) {
        if (m_bRetrying.get() != null) throw e;
        m_bRetrying.set(true);
    }

    /**
     * Built with NO_MATCH, so an unmatched URI returns -1. Each switch below sends that to its
     * default branch, and getTableName turns it into null.
     */
    private static final UriMatcher uriMatcher;
    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // '*' matches any single path segment, so message/abc gives URI_MESSAGES while a bare
        // message gives URI_MESSAGE. A path with more segments matches neither.
        uriMatcher.addURI(AUTHORITY, MESSAGE, URI_MESSAGE);
        uriMatcher.addURI(AUTHORITY, MESSAGE + "/*", URI_MESSAGES);
        uriMatcher.addURI(AUTHORITY, FOLDER + "/*", URI_FOLDERS);
        uriMatcher.addURI(AUTHORITY ,RECALCULATE_MESS_COUNT , URI_RECALCULATE_NEW_MESS_COUNT);
        uriMatcher.addURI(AUTHORITY, EVENT_SYNC, URI_EVENT_SYNC);
        uriMatcher.addURI(AUTHORITY, EVENT_SYNC + "/*", URI_EVENTS_SYNC);
        uriMatcher.addURI(AUTHORITY, ATTACHMENT_INFO, URI_ATTACHMENT_INFO);
        uriMatcher.addURI(AUTHORITY, ATTACHMENT_INFO + "/*", URI_ATTACHMENTS_INFO);
        uriMatcher.addURI(AUTHORITY, ATTACHMENT, URI_ATTACHMENT);
        uriMatcher.addURI(AUTHORITY, ATTACHMENT + "/*", URI_ATTACHMENTS);
        uriMatcher.addURI(AUTHORITY, AVATAR_COLOR, URI_AVATAR_COLOR);
        uriMatcher.addURI(AUTHORITY, AVATAR_COLOR + "/*", URI_AVATARS_COLOR);
        uriMatcher.addURI(AUTHORITY, EMAIL_ALIAS, URI_EMAIL_ALIAS);
        uriMatcher.addURI(AUTHORITY, EMAIL_ALIAS + "/*", URI_EMAIL_ALIASES);
        uriMatcher.addURI(AUTHORITY, FILE_EXTENSION_COLOR, URI_FILE_EXTENSION_COLOR);
        uriMatcher.addURI(AUTHORITY, FILE_EXTENSION_COLOR + "/*", URI_FILES_EXTENSION_COLOR);
        uriMatcher.addURI(AUTHORITY, USER, URI_USER);
        uriMatcher.addURI(AUTHORITY, USER + "/*", URI_USERS);
        uriMatcher.addURI(AUTHORITY, CONTACT, URI_CONTACT);
        uriMatcher.addURI(AUTHORITY, CONTACT + "/*", URI_CONTACTS);
        uriMatcher.addURI(AUTHORITY, FOLDER_EVENT_SYNC, URI_FOLDER_EVENT_SYNC);
        uriMatcher.addURI(AUTHORITY, FOLDER_EVENT_SYNC + "/*", URI_FOLDER_EVENTS_SYNC);
        uriMatcher.addURI(AUTHORITY, SEARCH_MESSAGE, URI_SEARCH_MESSAGE);
        uriMatcher.addURI(AUTHORITY, SEARCH_MESSAGE + "/*", URI_SEARCH_MESSAGES);
        uriMatcher.addURI(AUTHORITY , SEARCH_MESSAGES_FIND_ALL , URI_SEARCH_MESSAGES_FIND_ALL);
        uriMatcher.addURI(AUTHORITY, SEARCH_TIPS, URI_SEARCH_TIPS);
        uriMatcher.addURI(AUTHORITY, OFFLINE_LOGOUT, URI_OFFLINE_LOGOUT);
        // These two-segment paths begin with the upper-case table name, so they do not overlap the
        // lower-case single-segment patterns registered above.
        uriMatcher.addURI(AUTHORITY , "MESSAGES" + '/' + "count_of_message_for_current_folder_from_message_id" , URI_MESSAGE_COUNT);
        uriMatcher.addURI(AUTHORITY , "SEARCH_MESSAGES" + '/' + "copy_message_from_message_table_to_search"
        , URI_COPY_MESSAGE_TO_SEARCH_TABLE);
        uriMatcher.addURI(AUTHORITY , "SEARCH_MESSAGES" + '/' + "count_of_message_for_current_folder_from_message_id_for_search_messages"
        , URI_SEARCH_MESSAGE_COUNT);
        uriMatcher.addURI(AUTHORITY, FOLDER, URI_FOLDER);
        uriMatcher.addURI(AUTHORITY , "FOLDERS" + '/' + "delete_not_activefolder_and_its_messages", URI_DELETE_NOT_ACTIVE_FOLDER_AND_ITS_MESSAGES);
        uriMatcher.addURI(AUTHORITY , "MESSAGES" + '/' + "make_folders_with_active_message_is_first_time_false", URI_MARK_FOLDERS_AS_FIRST_TIME_OPENED_WITH_ACTIVE_MESSAGES);
        uriMatcher.addURI(AUTHORITY , "MESSAGES" + '/' + "insert_message_or_update_it", URI_INSERT_OR_UPDATE_MESSAGE_QUERY);
        uriMatcher.addURI(AUTHORITY, "MESSAGES" + '/' + "GetNotActiveMessagesInCenterOfFolderModel",
                URI_GET_NOT_ACTIVE_MESSAGES_IN_CENTER_OF_FOLDER);

        uriMatcher.addURI(AUTHORITY, "quick_response", URI_QUICK_RESPONSES);

        uriMatcher.addURI(AUTHORITY, "SIGNATURE", URI_SIGNATURE);
        uriMatcher.addURI(AUTHORITY, "SIGNATURE" + '/' + "sync_data", URI_SIGNATURE_FOR_SENDING);
        uriMatcher.addURI(AUTHORITY, "SPECIFIC_SENDERS_TABLE", URI_SPECIFIC_SENDERS_FOR_NOTIFICATIONS);

        uriMatcher.addURI(AUTHORITY, "NOTIFICATION", URI_SMART_NOTIFICATIONS);
        uriMatcher.addURI(AUTHORITY, "SPECIFIC_SOUNDS_TABLE", URI_SPECIFIC_SOUNDS);

        uriMatcher.addURI(AUTHORITY, FILTER, URI_FILTER);

        uriMatcher.addURI(AUTHORITY, "GROUPS", URI_GROUP);



        uriMatcher.addURI(AUTHORITY, CUSTOM_LAST_UPDATE_TIME, URI_CUSTOM_LAST_UPDATE_TIME);
        uriMatcher.addURI(AUTHORITY, CUSTOM_SET_NULL_IN_FOLDER, URI_CUSTOM_SET_NULL_IN_FOLDER);
        uriMatcher.addURI(AUTHORITY, CUSTOM_REMOVE_NULL_FOLDER, URI_CUSTOM_REMOVE_NULL_FOLDER);
    }

    /**
     * Looks up this provider's own manifest entry before creating the helper. If the package
     * manager cannot find it, NameNotFoundException is rethrown as SQLiteException and the
     * provider does not start. Returning true tells the framework that creation succeeded.
     */
    @Override
    public boolean onCreate() {
        try {
            TextUtils.split(getProviderInfo(getContext(), getClass(), 0).authority, ";");
            m_sDBOpenHelper = new ExternalDbOpenHelper(getContext());
        } catch (final PackageManager.NameNotFoundException e) {
            throw new SQLiteException(e.getMessage());
        }
        return true;
    }

    /**
     * Builds the component name from this app's package name and the provider class's binary name.
     * flags is passed to PackageManager.getProviderInfo unchanged, and 0 requests no extra
     * metadata.
     */
    private static ProviderInfo getProviderInfo(final Context context,final Class<? extends ContentProvider> provider, final int flags)
                    throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getProviderInfo(new ComponentName(context.getPackageName(), provider.getName()), flags);
    }

    /**
     * Synchronized on the provider instance, so queries on this object never overlap, and the
     * recursive retry call re-enters the same monitor, which Java allows. Each branch either
     * builds SQL here or hands the arguments to the SCHEMA model. An unmatched URI is logged and
     * yields a null cursor.
     */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        try {
            // a non-null projection selects the explicit column list instead of '*'
            String defaultSortOrder = null;
            String rawQuery;
            Cursor cursor = null;
            switch (uriMatcher.match(uri)){
                case URI_MESSAGE:
                    // count and offset come from the URI's query string, for example
                    // message?count=10&offset=20.
                    String count = uri.getQueryParameter("count");
                    String offset = uri.getQueryParameter("offset");
                    // Only the text " " or null is stored here. TextUtils.isEmpty treats " " as
                    // not empty, which is how a non-null projection turns into the explicit column
                    // list.
                    defaultSortOrder = projection != null ? " " : null;
                    // With an offset, the value takes SQLite's "offset,count" form: offset=20 and
                    // count=10 give LIMIT 20,10, which skips 20 rows and returns 10. An offset
                    // without a count throws, because toLimitValue cannot parse the text "null".
                    if (offset != null && !offset.isEmpty()){
                        count = toLimitValue(offset) + "," + toLimitValue(count);
                    } else if (!TextUtils.isEmpty(count)) {
                        count = toLimitValue(count);
                    }
                    // Messages are left-joined to their account by member id, to avatar info by
                    // sender address and to their folder by folder id. A message with no matching
                    // row in a joined table still appears, with nulls in that table's columns.
                    rawQuery = "Select " + (TextUtils.isEmpty(defaultSortOrder) ? '*' : getMessageFields()) + " FROM ((" + "MESSAGES" + " LEFT JOIN "
                            + "ACCOUNTS" + " ON " + "MESSAGES" + '.'
                            + DBConstants.MessageFields.MemberId + "=" +
                            "ACCOUNTS" + '.' + DBConstants.AccountsFields.MemberId + ')' +
                            " LEFT JOIN "
                            + "AVATARS_INFO" +
                            " ON " + DBConstants.MessageFields.FromEmail + "="
                            + DBConstants.AvatarColorsFields.Email + ") LEFT JOIN "
                            + "FOLDERS" +
                            " ON " + DBConstants.MessageFields.MsgFolderId + "=" + DBConstants.FolderFields.FolderId;
                    // selection is pasted into the SQL text as it is, and rawQuery fills its ?
                    // placeholders from selectionArgs.
                    if (selection != null){
                        rawQuery += " WHERE " + selection;
                    }
                    if (!TextUtils.isEmpty(sortOrder))
                        rawQuery += " ORDER BY " + sortOrder;
                    if (!TextUtils.isEmpty(count))
                        rawQuery += " LIMIT " + count;

                    cursor = m_sDBOpenHelper.getReadableDatabase().rawQuery(rawQuery , selectionArgs);
                    break;
                // Same construction as the message branch, but over SEARCH_MESSAGES and its own
                // field list, with the same count and offset rules.
                case URI_SEARCH_MESSAGE:
                    String count1 = uri.getQueryParameter("count");
                    String offset1 = uri.getQueryParameter("offset");
                    defaultSortOrder = projection != null ? " " : null;
                    if (offset1 != null && !offset1.isEmpty()){
                        count1 = toLimitValue(offset1) + "," + toLimitValue(count1);
                    } else if (!TextUtils.isEmpty(count1)) {
                        count1 = toLimitValue(count1);
                    }
                    rawQuery = "Select " + (TextUtils.isEmpty(defaultSortOrder) ? '*' : getSearchMessageFields()) + " FROM ((" + "SEARCH_MESSAGES" + " LEFT JOIN "
                            + "ACCOUNTS" + " ON " + "SEARCH_MESSAGES" + '.'
                            + DBConstants.SearchMessageFields.MemberId + "=" +
                            "ACCOUNTS" + '.' + DBConstants.AccountsFields.MemberId + ')' +
                            " LEFT JOIN "
                            + "AVATARS_INFO" + " ON "
                            + DBConstants.SearchMessageFields.FromEmail + "=" + DBConstants.AvatarColorsFields.Email + ") LEFT JOIN " +
                            "FOLDERS" + " ON " + DBConstants.SearchMessageFields.MsgFolderId + "=" +
                            DBConstants.FolderFields.FolderId;
                    if (selection != null){
                        rawQuery += " WHERE " + selection;
                    }
                    if (!TextUtils.isEmpty(sortOrder))
                        rawQuery += " ORDER BY " + sortOrder;
                    if (!TextUtils.isEmpty(count1))
                        rawQuery += " LIMIT " + count1;

                    cursor = m_sDBOpenHelper.getReadableDatabase().rawQuery(rawQuery, selectionArgs);
                    break;

                // The count parameter is passed to SQLiteDatabase.query as its limit string,
                // without the integer parsing that the message branches apply.
                case URI_SEARCH_TIPS:
                    String limit = uri.getQueryParameter("count");
                    cursor = m_sDBOpenHelper.getReadableDatabase().query("SEARCH_TIPS", projection,
                            selection, selectionArgs, null, null, sortOrder, limit);
                    break;

                // These models receive the readable database and run their own SQL. projection,
                // selection, selectionArgs and sortOrder are passed through unchanged.
                case URI_SEARCH_MESSAGE_COUNT:
                case URI_GET_NOT_ACTIVE_MESSAGES_IN_CENTER_OF_FOLDER:
                    cursor = SCHEMA.get(getTableName(uri)).query(m_sDBOpenHelper.getReadableDatabase(), projection, selection, selectionArgs, sortOrder);
                    break;
                case URI_OFFLINE_LOGOUT:
                case URI_MESSAGE_COUNT:
                    cursor = SCHEMA.get(getTableName(uri)).query(
                            m_sDBOpenHelper.getReadableDatabase(), projection,
                            selection, selectionArgs, sortOrder);
                    break;

                // selection and sortOrder are ignored here, and only selectionArgs[0] is read, so
                // callers must pass at least one argument.
                case URI_SEARCH_MESSAGES_FIND_ALL:
                    defaultSortOrder = projection != null ? " " : null;
                    rawQuery = "Select " + (TextUtils.isEmpty(defaultSortOrder) ? '*' : getSearchMessageFields()) + " FROM ((" + "SEARCH_MESSAGES" + " LEFT JOIN "
                            + "ACCOUNTS" + " ON " + "SEARCH_MESSAGES" + '.'
                            + DBConstants.SearchMessageFields.MemberId + "=" +
                            "ACCOUNTS" + '.' + DBConstants.AccountsFields.MemberId + ')' +
                            " LEFT JOIN "
                            + "AVATARS_INFO" + " ON "
                            + DBConstants.SearchMessageFields.FromEmail + "=" + DBConstants.AvatarColorsFields.Email + ") LEFT JOIN " +
                            "FOLDERS" + " ON " + DBConstants.SearchMessageFields.MsgFolderId + "=" +
                            DBConstants.FolderFields.FolderId;
                    String folder_name = "Sent Items";
                    String email_address = String.valueOf(selectionArgs[0]);
                    rawQuery += " WHERE " + DBConstants.MessageFields.MsgFolderId.getColumnName() + " = " +
                            DBConstants.FolderFields.FolderId.getColumnName() + " AND " + "(" +
                            "(" + DBConstants.FolderFields.FolderName.getColumnName() + " NOT LIKE '" + folder_name + "' AND " +
                            DBConstants.MessageFields.FromEmailLowerCase.getColumnName() + " LIKE ?" + ")" +
                            " OR (" + DBConstants.FolderFields.FolderName.getColumnName() + " LIKE '" + folder_name + "' AND " +
                            DBConstants.MessageFields.ToEmailLowerCase.getColumnName() + " LIKE '%' || ? || '%'" + ")" + ")";
                    // The caller's sortOrder is not used; results always come newest first by
                    // DateReceived.
                    rawQuery += " ORDER BY " + DBConstants.MessageFields.DateReceived.getColumnName() + " DESC" ;
                    // The same address is bound to both placeholders, the sender match and the
                    // recipient match.
                    cursor = m_sDBOpenHelper.getReadableDatabase().rawQuery(rawQuery,
                            new String[]{email_address, email_address});
                    break;

                // Plain table reads, delegated to the model stored under the name that
                // getTableName returns.
                case URI_FOLDER:
                case URI_EVENT_SYNC:
                case URI_ATTACHMENT_INFO:
                case URI_AVATAR_COLOR:
                case URI_EMAIL_ALIAS:
                case URI_FILE_EXTENSION_COLOR:
                case URI_USER:
                case URI_CONTACT:
                case URI_ATTACHMENT:
                    cursor = SCHEMA.get(getTableName(uri)).query(
                            m_sDBOpenHelper.getReadableDatabase(),
                            projection, selection, selectionArgs, sortOrder);
                    break;

                case URI_FOLDER_EVENT_SYNC:
                case URI_SIGNATURE_FOR_SENDING:
                    cursor = SCHEMA.get(getTableName(uri)).query(
                            m_sDBOpenHelper.getReadableDatabase(),
                            projection, selection, selectionArgs, sortOrder);
                    break;
                // Here selection carries a folder id value, not a SQL clause. The statement takes
                // the largest DateReceived among that folder's messages whose IsMsgMoving is 0.
                case URI_CUSTOM_LAST_UPDATE_TIME:
                    SQLiteStatement statement = m_sDBOpenHelper.getReadableDatabase().
                            compileStatement("SELECT MAX(" + DBConstants.MessageFields.DateReceived + ") FROM " +
                            "MESSAGES" + " WHERE " + DBConstants.MessageFields.MsgFolderId +"=? " + "AND "
                            + DBConstants.MessageFields.IsMsgMoving + '=' + String.valueOf(0));
                    // String.valueOf turns a null selection into the text "null" before it is
                    // bound to the only placeholder.
                    statement.bindString(1, String.valueOf(selection));
                    String[] retValues = new String[1];
                    retValues[0] = "Data";
                    Object[] values = new Object[1];
                    values[0] = statement.simpleQueryForLong();
                    // The single value is wrapped in a one-row cursor whose only column is named
                    // Data.
                    MatrixCursor matrixCursor = new MatrixCursor(retValues);
                    cursor = matrixCursor;
                    matrixCursor.addRow(values);
                    break;

                case URI_SPECIFIC_SOUNDS:
                case URI_SIGNATURE:
                case URI_QUICK_RESPONSES:
                case URI_GROUP:
                    cursor = SCHEMA.get(getTableName(uri)).query(
                            m_sDBOpenHelper.getReadableDatabase(),
                            projection, selection, selectionArgs, sortOrder);
                    break;

                // Specific senders, notifications and the filter branch below read through the
                // writable database rather than the readable one.
                case URI_SPECIFIC_SENDERS_FOR_NOTIFICATIONS:
                case URI_SMART_NOTIFICATIONS:
                    cursor = SCHEMA.get(getTableName(uri)).query(
                            m_sDBOpenHelper.getWritableDatabase(),
                            projection, selection, selectionArgs, sortOrder);
                    break;

                case URI_FILTER:
                    cursor = SCHEMA.get(getTableName(uri)).query(
                            m_sDBOpenHelper.getWritableDatabase(),
                            projection, selection, selectionArgs, sortOrder);
                    break;
                // Unmatched codes are logged, and the method returns with cursor still null.
                default:
                    Log.e("devbug", "query -> " + uri);
                    break;
            }

            return cursor;
        } catch (SQLiteDiskIOException e) {
            Log.d(TAG, "query " + e.getMessage(), e);
            beginRetry(e);
            try { return query(uri, projection, selection, selectionArgs, sortOrder); } finally { m_bRetrying.remove(); }
        } catch (IllegalStateException e) {
            Log.d(TAG, "query " + e.getMessage(), e);
            beginRetry(e);
            try { return query(uri, projection, selection, selectionArgs, sortOrder); } finally { m_bRetrying.remove(); }
        }
    }

    /**
     * Trims the text, parses it as a long and prints it back, so only a plain integer reaches the
     * LIMIT clause: " 010 " becomes "10". Non-numeric or null text throws NumberFormatException,
     * which the retry handlers do not catch.
     */
    private static String toLimitValue(String value) {
        return String.valueOf(Long.parseLong(String.valueOf(value).trim()));
    }

    /**
     * Each message field is qualified with MESSAGES, so the value is read from that table rather
     * than a joined one, and is aliased back to its bare name for the cursor. Decrementing count
     * puts commas only between fields. Folder name and account email are then appended, giving for
     * two fields "MESSAGES.a as a, MESSAGES.b as b, <folder name>, <user email>".
     */
    private String getMessageFields() {
        StringBuilder sb = new StringBuilder();
        List<Field> allFields = DBConstants.MessageFields.getAllFields();
        int count = allFields.size();
        for(Field field: allFields) {
            sb.append("MESSAGES" + "." +  field + " as " + field);
            if(--count != 0)
                sb.append(", ");
        }
        sb.append(", ").append(DBConstants.FolderFields.FolderName.getColumnName());
        return sb.append(", ").append(DBConstants.AccountsFields.UserEmail.getColumnName()).toString();
    }

    /**
     * Same construction as getMessageFields, over the search-message field list and qualified with
     * SEARCH_MESSAGES.
     */
    private String getSearchMessageFields() {
        StringBuilder sb = new StringBuilder();
        List<Field> allFields = DBConstants.SearchMessageFields.getAllSearchMessageFields();
        int count = allFields.size();
        for(Field field: allFields) {
            sb.append("SEARCH_MESSAGES" + "." + field + " as " + field);
            if(--count != 0)
                sb.append(", ");
        }
        sb.append(", ").append(DBConstants.FolderFields.FolderName.getColumnName());
        return sb.append(", ").append(DBConstants.AccountsFields.UserEmail.getColumnName()).toString();
    }


    /**
     * Returns a Uri naming the written row for most codes. SMART_NOTIFICATIONS and unmatched codes
     * return null. Unlike query, this method is not synchronized.
     */
    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        try {
            String affected;
            switch (uriMatcher.match(uri)) {
                case URI_MESSAGE:
                case URI_FOLDER:
                case URI_ATTACHMENT_INFO:
                case URI_AVATAR_COLOR:
                case URI_EMAIL_ALIAS:
                case URI_FILE_EXTENSION_COLOR:
                case URI_USER:
                case URI_CONTACT:
                case URI_SEARCH_MESSAGE:
                case URI_SEARCH_TIPS:
                case URI_OFFLINE_LOGOUT:
                    // Only the path of the model's base Uri is used, so the returned Uri is
                    // relative: no scheme or authority, just that path, a slash and the row id.
                    String insertTable = getTableName(uri);
                    SQLiteTableProvider sqLiteTableProvider = SCHEMA.get(insertTable);
                    long id = sqLiteTableProvider.insert(m_sDBOpenHelper.getWritableDatabase(), contentValues);
                    return Uri.parse(sqLiteTableProvider.getBaseUri().getPath() + '/' + Long.toString(id));
                // Upsert keyed on the pair of folder id and event id: an update with
                // CONFLICT_REPLACE is tried first, and a new row is inserted only when the update
                // changes no rows. Both keys must be present, since a missing event id makes
                // eventId.toString() throw NullPointerException.
                case URI_FOLDER_EVENT_SYNC:
                    affected = contentValues.getAsString(DBConstants.LocalSyncFolderDataFields.FolderId.getColumnName());
                    Long eventId = contentValues.getAsLong(DBConstants.LocalSyncFolderDataFields.EventId.getColumnName());
                    long updatedId =  m_sDBOpenHelper.getWritableDatabase().updateWithOnConflict("LOCAL_SYNC_EVENT_FOLDER_DATA", contentValues,
                            DBConstants.LocalSyncFolderDataFields.FolderId + "=? AND "
                                    + DBConstants.LocalSyncFolderDataFields.EventId + "=?",
                            new String[]{affected, eventId.toString()},SQLiteDatabase.CONFLICT_REPLACE);
                    // updateWithOnConflict returns a row count, so after an update the Uri ends
                    // with that count, such as 1. After an insert it ends with the new row id, or
                    // with -1 if SQLite rejected the row.
                    if (updatedId == 0){
                        updatedId = m_sDBOpenHelper.getWritableDatabase().insert("LOCAL_SYNC_EVENT_FOLDER_DATA", null, contentValues);
                    }
                    return Uri.parse(FOLDER_EVENT_SYNC_URI + "/" + Long.toString(updatedId));
                // Same upsert as the folder branch, for message-level sync events keyed on the
                // pair of message id and event id.
                case URI_EVENT_SYNC:
                    affected = contentValues.getAsString(DBConstants.LocalSyncDataFields.MessageId.getColumnName());
                    eventId = contentValues.getAsLong(DBConstants.LocalSyncDataFields.EventId.getColumnName());
                    updatedId =  m_sDBOpenHelper.getWritableDatabase().updateWithOnConflict("LOCAL_SYNC_EVENT_DATA", contentValues,
                            DBConstants.LocalSyncDataFields.MessageId + "=? AND "
                                    + DBConstants.LocalSyncDataFields.EventId + "=?",
                            new String[]{affected, eventId.toString()},SQLiteDatabase.CONFLICT_REPLACE);
                    if (updatedId == 0){
                        updatedId = m_sDBOpenHelper.getWritableDatabase().insert("LOCAL_SYNC_EVENT_DATA", null, contentValues);
                    }
                    return Uri.parse(EVENT_SYNC_URI + "/" + Long.toString(updatedId));
                case URI_ATTACHMENT:
                    // CONFLICT_REPLACE removes any row that clashes on a unique key before
                    // inserting, so re-inserting an attachment replaces it. The static LOCK keeps
                    // threads from running these replacements at the same time.
                    synchronized (LOCK){
                        Long globRowId = m_sDBOpenHelper.getWritableDatabase().insertWithOnConflict("ATTACHMENTS", null,
                                contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                        return Uri.parse(ATTACHMENT_URI + "/" + Long.toString(globRowId));
                    }
               case URI_SIGNATURE_FOR_SENDING:
                   insertTable = getTableName(uri);
                   sqLiteTableProvider = SCHEMA.get(insertTable);
                   id = sqLiteTableProvider.insert(m_sDBOpenHelper.getWritableDatabase(), contentValues);
                   return Uri.parse(sqLiteTableProvider.getBaseUri().getPath() + '/' + Long.toString(id));
               case URI_SIGNATURE:
               case URI_QUICK_RESPONSES:
               case URI_SPECIFIC_SOUNDS:
               case URI_FILTER:
               case URI_GROUP:
                    insertTable = getTableName(uri);
                    sqLiteTableProvider = SCHEMA.get(insertTable);
                    id = sqLiteTableProvider.insert(m_sDBOpenHelper.getWritableDatabase(), contentValues);
                    return Uri.parse(sqLiteTableProvider.getBaseUri().getPath() + '/' + Long.toString(id));
               case URI_SPECIFIC_SENDERS_FOR_NOTIFICATIONS:
                    Log.d(TAG, "URI_SPECIFIC_SENDERS_FOR_NOTIFICATIONS -> " + contentValues);
                    insertTable = getTableName(uri);
                    sqLiteTableProvider = SCHEMA.get(insertTable);
                    id = sqLiteTableProvider.insert(m_sDBOpenHelper.getWritableDatabase(), contentValues);
                    return Uri.parse(sqLiteTableProvider.getBaseUri().getPath() + '/' + Long.toString(id));

                // The model's result is discarded, and control breaks out to the final return of
                // null.
                case URI_SMART_NOTIFICATIONS:
                    SCHEMA.get(getTableName(uri)).insert(m_sDBOpenHelper.getWritableDatabase(), contentValues);
                    break;

                default:
                    break;
            }
        } catch (SQLiteDiskIOException e) {
            Log.d(TAG, "insert " + e.getMessage(), e);
            beginRetry(e);
            try { return insert(uri, contentValues); } finally { m_bRetrying.remove(); }
        } catch (IllegalStateException e) {
            Log.d(TAG, "insert " + e.getMessage(), e);
            beginRetry(e);
            try { return insert(uri, contentValues); } finally { m_bRetrying.remove(); }
        }

        return null;
    }

    public String getTableName(Uri uri){
        String tableName = null;
        switch (uriMatcher.match(uri)){
            case URI_ATTACHMENT:
                tableName = "ATTACHMENTS";
                break;

            case URI_ATTACHMENT_INFO:
                tableName = "ATTACHMENT_INFO";
                break;

            case URI_DELETE_NOT_ACTIVE_FOLDER_AND_ITS_MESSAGES:
                tableName = "delete_not_activefolder_and_its_messages";
                break;

            case URI_MESSAGE_COUNT:
                tableName = "count_of_message_for_current_folder_from_message_id";
                break;

            case URI_GET_NOT_ACTIVE_MESSAGES_IN_CENTER_OF_FOLDER:
                tableName = "GetNotActiveMessagesInCenterOfFolderModel";
                break;

            case URI_MESSAGE:
                tableName = "MESSAGES";
                break;

            case URI_SEARCH_TIPS:
                tableName = "SEARCH_TIPS";
                break;

            case URI_OFFLINE_LOGOUT:
                tableName = "OFFLINE_LOGOUT";
                break;

            // The user code maps to the ACCOUNTS key.
            case URI_USER:
                tableName = "ACCOUNTS";
                break;

            case URI_CONTACT:
                tableName = "CONTACTS";
                break;

            case URI_AVATAR_COLOR:
                tableName = "AVATARS_INFO";
                break;

            case URI_EMAIL_ALIAS:
                tableName = "EMAIL_ALIASES";
                break;

            case URI_SEARCH_MESSAGE_COUNT:
                tableName = "count_of_message_for_current_folder_from_message_id_for_search_messages";
                break;

            case URI_FOLDER:
                tableName = "FOLDERS";
                break;

            case URI_MARK_FOLDERS_AS_FIRST_TIME_OPENED_WITH_ACTIVE_MESSAGES:
                tableName = "make_folders_with_active_message_is_first_time_false";
                break;

            case URI_COPY_MESSAGE_TO_SEARCH_TABLE:
                tableName = "copy_message_from_message_table_to_search";
                break;

            case URI_EVENT_SYNC:
                tableName = "LOCAL_SYNC_EVENT_DATA";
                break;
            case URI_FOLDER_EVENT_SYNC:
                tableName = "LOCAL_SYNC_EVENT_FOLDER_DATA";
                break;
            case URI_SEARCH_MESSAGE:
                tableName = "SEARCH_MESSAGES";
                break;

            case URI_INSERT_OR_UPDATE_MESSAGE_QUERY:
                tableName = "insert_message_or_update_it";
                break;

            case URI_FILE_EXTENSION_COLOR:
                tableName = "FILE_EXTENSION_COLOR";
                break;
            case URI_SIGNATURE:
                tableName = "SIGNATURE";
                break;
            case URI_QUICK_RESPONSES:
                tableName = "quick_response";
                break;
            case URI_SIGNATURE_FOR_SENDING:
                tableName = "sync_data";
                break;
            case URI_SPECIFIC_SENDERS_FOR_NOTIFICATIONS:
                tableName = "SPECIFIC_SENDERS_TABLE";
                break;
            case URI_SMART_NOTIFICATIONS:
                tableName = "NOTIFICATION";
                break;
            case URI_SPECIFIC_SOUNDS:
                tableName = "SPECIFIC_SOUNDS_TABLE";
                break;
            case URI_FILTER:
                tableName = "FILTER";
                break;

            case URI_GROUP:
                tableName = "GROUPS";
                break;
        }
        return tableName;
    }

    /**
     * Writes all ContentValues of a call inside one transaction. If one insert throws,
     * endTransaction rolls back the whole batch and the exception reaches the retry handlers. The
     * returned count is the number of values processed, not a count of rows confirmed as written,
     * and unmatched codes log and return 0.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {

        try {
            int count = 0;


            switch (uriMatcher.match(uri)){
                case URI_MESSAGE:
                case URI_FOLDER:
                case URI_ATTACHMENT:
                case URI_ATTACHMENT_INFO:
                case URI_AVATAR_COLOR:
                case URI_EMAIL_ALIAS:
                case URI_FILE_EXTENSION_COLOR:
                case URI_CONTACT:
                case URI_USER:
                case URI_SEARCH_MESSAGE:
                case URI_SEARCH_TIPS:
                case URI_INSERT_OR_UPDATE_MESSAGE_QUERY:
                case URI_QUICK_RESPONSES:
                case URI_SIGNATURE:
                case URI_SIGNATURE_FOR_SENDING:
                    // The model is looked up once and reused for every row, all on the same db
                    // object that owns the transaction.
                    SQLiteDatabase db = m_sDBOpenHelper.getWritableDatabase();
                    SQLiteTableProvider sqLiteTableProvider = SCHEMA.get(getTableName(uri));
                    db.beginTransaction();
                    try{
                        for(ContentValues contentValues : values){
                            sqLiteTableProvider.insert(db, contentValues);
                            count++;
                        }
                        // Reached only when every insert has returned normally; without this call,
                        // endTransaction rolls back.
                        db.setTransactionSuccessful();
                    }
                    finally {
                        db.endTransaction();
                    }

                    break;
                // Per-row upsert, as in insert: update the rows matching the message id and event
                // id, and insert when none changed. count rises for every value, whether the row
                // was updated, inserted or the insert returned -1.
                case URI_EVENT_SYNC:
                    db = m_sDBOpenHelper.getWritableDatabase();
                    db.beginTransaction();
                    try{
                        String affected;
                        long newProductId;
                        for(ContentValues contentValues : values){
                            affected = contentValues.getAsString(DBConstants.LocalSyncDataFields.MessageId.getColumnName());
                            Long eventId = contentValues.getAsLong(DBConstants.LocalSyncDataFields.EventId.getColumnName());
                            newProductId = db.updateWithOnConflict("LOCAL_SYNC_EVENT_DATA", contentValues,
                                    DBConstants.LocalSyncDataFields.MessageId + "=? AND "
                                            + DBConstants.LocalSyncDataFields.EventId + "=?",
                                    new String[]{affected, eventId.toString()},SQLiteDatabase.CONFLICT_REPLACE);
                            if (newProductId == 0){
                                db.insert("LOCAL_SYNC_EVENT_DATA", null, contentValues);
                            }
                            count++;
                        }

                        db.setTransactionSuccessful();
                    }finally {
                       db.endTransaction();
                    }
                    break;
                // Folder-level variant of the upsert above, keyed on the pair of folder id and
                // event id.
                case URI_FOLDER_EVENT_SYNC:
                    db = m_sDBOpenHelper.getWritableDatabase();
                    db.beginTransaction();
                    try{
                        String affected;
                        long newProductId;
                        for(ContentValues contentValues : values){
                            affected = contentValues.getAsString(DBConstants.LocalSyncFolderDataFields.FolderId.getColumnName());
                            Long eventId = contentValues.getAsLong(DBConstants.LocalSyncFolderDataFields.EventId.getColumnName());
                            newProductId = db.updateWithOnConflict("LOCAL_SYNC_EVENT_FOLDER_DATA", contentValues,
                                    DBConstants.LocalSyncFolderDataFields.FolderId + "=? AND "
                                            + DBConstants.LocalSyncFolderDataFields.EventId + "=?",
                                    new String[]{affected, eventId.toString()},SQLiteDatabase.CONFLICT_REPLACE);
                            if (newProductId == 0){
                                db.insert("LOCAL_SYNC_EVENT_FOLDER_DATA", null, contentValues);
                            }
                            count++;
                        }
                        db.setTransactionSuccessful();
                    }finally {
                        db.endTransaction();
                    }
                    break;
                default:
                    Log.e("devbug", "bulkInsert -> " + uri);
                    break;
            }
            return count;
        } catch (SQLiteDiskIOException e) {
            Log.d(TAG, "bulkInsert " + e.getMessage(), e);
            // A retry replays the whole array. If the failure happened inside the transaction, its
            // finally block has already rolled back the first attempt.
            beginRetry(e);
            try { return bulkInsert(uri, values); } finally { m_bRetrying.remove(); }
        } catch (IllegalStateException e) {
            Log.d(TAG, "bulkInsert " + e.getMessage(), e);
            beginRetry(e);
            try { return bulkInsert(uri, values); } finally { m_bRetrying.remove(); }
        }
    }

    /**
     * Every code goes through getTableName and that model's delete, with no per-code switch, so
     * the URI must map to a SCHEMA key.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try {
            String deleteTable = getTableName(uri);
            SCHEMA.get(deleteTable).delete(m_sDBOpenHelper.getWritableDatabase(), selection, selectionArgs);
        } catch (SQLiteDiskIOException e) {
            Log.d(TAG, "delete " + e.getMessage(), e);
            beginRetry(e);
            try { return delete(uri, selection, selectionArgs); } finally { m_bRetrying.remove(); }
        } catch (IllegalStateException e) {
            Log.d(TAG, "delete " + e.getMessage(), e);
            beginRetry(e);
            try { return delete(uri, selection, selectionArgs); } finally { m_bRetrying.remove(); }
        }
        return 0;
    }

    /**
     * URI_RECALCULATE_NEW_MESS_COUNT rewrites folder message counts with one SQL statement. Every
     * other code goes to the model stored under its table name.
     */
    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {

        try {
            switch (uriMatcher.match(uri)) {
                case URI_RECALCULATE_NEW_MESS_COUNT:
                    // Builds UPDATE FOLDERS SET <message count> = (Select count(*) FROM MESSAGES
                    // WHERE <folder id>=?) WHERE <selection>. A non-null selection and at least
                    // one selectionArgs element are required, and the first argument is the folder
                    // id.
                    String rawQuery = "UPDATE " + "FOLDERS"
                            + " SET "  + DBConstants.FolderFields.MessageCount + " = (Select count(*) FROM " +
                            "MESSAGES";
                    if (selection != null){
                        rawQuery += " WHERE " + DBConstants.MessageFields.MsgFolderId + "=?";
                    }
                    rawQuery +=  ") WHERE " + selection;
                    // the first argument also fills the folder id placeholder of the sub-select
                    String[] newArgs = new String[selectionArgs.length + 1];
                    // Example: selection "<folder id>=?" with args {"7"} gives newArgs {"7", "7"},
                    // so the sub-select counts folder 7's messages and the outer WHERE picks
                    // folder 7. With args {"7", "x"}, newArgs is {"7", "7", "x"}.
                    newArgs[0] = selectionArgs[0];
                    for(int i = 1 ; i < newArgs.length ; i++){
                        newArgs[i] = selectionArgs[i - 1];
                    }
                    // execSQL binds newArgs to the placeholders in order and returns nothing, so
                    // no affected-row count is available here.
                    m_sDBOpenHelper.getWritableDatabase().execSQL(rawQuery , newArgs);
                    return 0;
                default:
                    SCHEMA.get(getTableName(uri)).update(m_sDBOpenHelper
                            .getWritableDatabase(), contentValues, selection, selectionArgs);
                    return 0;
            }
        } catch (SQLiteDiskIOException e) {
            Log.d(TAG, "update " + e.getMessage(), e);
            beginRetry(e);
            try { return update(uri, contentValues, selection, selectionArgs); } finally { m_bRetrying.remove(); }
        } catch (IllegalStateException e) {
            Log.d(TAG, "update " + e.getMessage(), e);
            beginRetry(e);
            try { return update(uri, contentValues, selection, selectionArgs); } finally { m_bRetrying.remove(); }
        }
    }

    /**
     * Runs every operation inside one transaction on the writable database. super.applyBatch
     * dispatches each operation to this provider's insert, update or delete. If any of them
     * throws, setTransactionSuccessful is skipped and endTransaction rolls back what this
     * transaction changed. applyBatch has no retry handler of its own, though the methods it calls
     * keep theirs.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        final SQLiteDatabase db = m_sDBOpenHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            final ContentProviderResult[] result = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return result;
        }
        finally {
            db.endTransaction();
        }
    }

    /**
     * No MIME type is reported for any URI.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }
}
