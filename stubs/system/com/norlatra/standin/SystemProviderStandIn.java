// Stand-in for the Android system providers Robolectric lacks (contacts, calendar, media store):
// not the platform's providers. Each URI path (numeric segments dropped) is a table of an
// in-memory SQLite database whose columns are added as reads and writes name them. Like the
// platform, writes not made as a sync adapter mark raw contacts and events dirty, and deletes
// then only flag them deleted. Registered by the tests and the start class, not by the app.
package com.norlatra.standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SystemProviderStandIn extends ContentProvider {

    public static final String[] AUTHORITIES = {"com.android.contacts", "com.android.calendar", "media"};
    private static final Pattern NO_COLUMN = Pattern.compile("no such column: (?:\\w+\\.)?(\\w+)");
    private SQLiteDatabase db;

    /** Registers one stand-in per system authority with the Robolectric content resolver. */
    public static void register() {
        for (String authority : AUTHORITIES) Robolectric.setupContentProvider(SystemProviderStandIn.class, authority);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        return true;
    }

    private static String table(Uri uri) {
        List<String> names = new ArrayList<>();
        for (String s : uri.getPathSegments()) if (!TextUtils.isDigitsOnly(s)) names.add(s);
        return TextUtils.join("_", names);
    }

    private static boolean asSyncAdapter(Uri uri) {
        return "true".equals(uri.getQueryParameter("caller_is_syncadapter"));
    }

    private static boolean tracksDirty(String table) {
        return table.equals("raw_contacts") || table.equals("events");
    }

    /** The row id a URI ends with, or null. */
    private static String rowId(Uri uri) {
        String id = uri.getPathSegments().isEmpty() ? "" : uri.getLastPathSegment();
        return id.isEmpty() || !TextUtils.isDigitsOnly(id) || table(uri).startsWith("instances") ? null : id;
    }

    private static String where(Uri uri, String selection) {
        if (rowId(uri) == null) return selection;
        return "_id=?" + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        if (rowId(uri) == null) return selectionArgs;
        List<String> all = new ArrayList<>();
        all.add(rowId(uri));
        if (selectionArgs != null) all.addAll(java.util.Arrays.asList(selectionArgs));
        return all.toArray(new String[0]);
    }

    private Set<String> columns(String table) {
        Set<String> cols = new HashSet<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (c.moveToNext()) cols.add(c.getString(1));
        }
        return cols;
    }

    /** Creates the table and the columns named; a column takes the type of the first value written to it. */
    private void ensure(String table, ContentValues values) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
        if (values == null) return;
        Set<String> have = columns(table);
        for (String n : values.keySet()) {
            if (n.matches("\\w+") && have.add(n)) db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + n + " " + type(n, values.get(n)));
        }
    }

    /** Generic data and sync columns hold text, as in the platform's contacts provider. */
    private static String type(String name, Object value) {
        if (name.matches("(data|sync)\\d+") || value instanceof String) return "TEXT";
        if (value instanceof Number || value instanceof Boolean) return value instanceof Double || value instanceof Float ? "REAL" : "INTEGER";
        return "";
    }

    /** Runs an action, adding each column SQLite reports missing to the table and trying again. */
    private <T> T withColumns(String table, java.util.concurrent.Callable<T> action) {
        for (int i = 0; ; i++) {
            try {
                return action.call();
            } catch (SQLiteException e) {
                Matcher m = NO_COLUMN.matcher(String.valueOf(e.getMessage()));
                if (i > 50 || !m.find()) throw e;
                ContentValues one = new ContentValues();
                one.putNull(m.group(1));
                ensure(table, one);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The rows a query reads: data rows carry their raw contact's columns, events their calendar's, instances are events. */
    private String source(String table) {
        if (table.startsWith("instances")) {
            ContentValues times = new ContentValues();
            times.put("dtstart", 0L);
            times.put("dtend", 0L);
            ensure("events", times);
            return "(SELECT *, _id AS event_id, dtstart AS begin, dtend AS \"end\" FROM " + source("events") + ")";
        }
        String parent = table.equals("data") ? "raw_contacts" : table.equals("events") ? "calendars" : null;
        if (parent == null) return table;
        String key = table.equals("data") ? "raw_contact_id" : "calendar_id";
        ensure(parent, null);
        StringBuilder sb = new StringBuilder("(SELECT " + table + ".*");
        Set<String> own = columns(table);
        for (String c : columns(parent)) if (!own.contains(c)) sb.append(", p.").append(c);
        return sb.append(" FROM ").append(table).append(" LEFT JOIN ").append(parent).append(" p ON p._id = ")
                .append(table).append(".").append(key).append(")").toString();
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = table(uri);
        String real = table.startsWith("instances") ? "events" : table;
        ensure(real, null);
        return withColumns(real, () -> {
            Cursor c = db.query(source(table), projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
            c.getCount();
            return c;
        });
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        ContentValues v = new ContentValues(values);
        if (tracksDirty(table) && !asSyncAdapter(uri)) v.put("dirty", 1);
        ensure(table, v);
        long id = db.insert(table, null, v);
        markParentDirty(uri, table, v);
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = table(uri);
        ContentValues v = new ContentValues(values);
        if (tracksDirty(table) && !asSyncAdapter(uri) && !v.containsKey("dirty")) v.put("dirty", 1);
        ensure(table, v);
        markParentDirty(uri, table, v);
        return withColumns(table, () -> db.update(table, v, where(uri, selection), args(uri, selectionArgs)));
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = table(uri);
        ensure(table, null);
        if (tracksDirty(table) && !asSyncAdapter(uri)) {
            ContentValues v = new ContentValues();
            v.put("deleted", 1);
            v.put("dirty", 1);
            ensure(table, v);
            return withColumns(table, () -> db.update(table, v, where(uri, selection), args(uri, selectionArgs)));
        }
        return withColumns(table, () -> db.delete(table, where(uri, selection), args(uri, selectionArgs)));
    }

    /** A user's change to a contact's data or an event's reminder makes the contact or event dirty. */
    private void markParentDirty(Uri uri, String table, ContentValues v) {
        if (asSyncAdapter(uri)) return;
        String parent = table.equals("data") ? "raw_contacts" : table.equals("reminders") ? "events" : null;
        Long parentId = table.equals("data") ? v.getAsLong("raw_contact_id") : v.getAsLong("event_id");
        if (parent == null || parentId == null) return;
        ContentValues dirty = new ContentValues();
        dirty.put("dirty", 1);
        ensure(parent, dirty);
        db.update(parent, dirty, "_id=?", new String[]{String.valueOf(parentId)});
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
