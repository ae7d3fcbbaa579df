/*
 * Stores per-email avatar colour rows through the content provider at the avatar colour URI, and
 * keeps an in-memory list of rows already read by email. getByEmail always queries the provider.
 * getCashByEmail checks the list first and adds each row it then finds in the provider. Misses are
 * not stored, so an unknown email queries the provider on every call. Emails are lower-cased
 * before querying or deleting, while updates are keyed by the numeric id.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.norlatra.ContentProviders.DataBaseContentProvider;
import com.norlatra.Model.AvatarColor;
import com.norlatra.ToolsAndConstants.DBConstants.AvatarColorsFields;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AvatarColorsDBWrapper extends BaseDBWrapper<AvatarColor> {

    /**
     * Each single add is synchronized on the list. Entries are only ever added, by getCashByEmail;
     * remove, removeAll and update leave the list unchanged.
     */
    private List<AvatarColor> cash = Collections.synchronizedList(new ArrayList<AvatarColor>());

    @Override
    public long insert(AvatarColor entity) {
        // 0 when the provider returns no usable URI; otherwise the new row id parsed from the
        // URI's last segment.
        long result = 0;
        ContentValues contentValues = entity.converObjectToContentValues();
        Uri uri = DataBaseContentProvider.AVATAR_COLOR_URI;
        Uri insertBaseUri = getContext().getContentResolver().insert(uri, contentValues);
        if (insertBaseUri != null && insertBaseUri.getLastPathSegment() != null) {
            result = Long.parseLong(insertBaseUri.getLastPathSegment());
        }
        return result;
    }

    @Override
    public long insertInTx(List<AvatarColor> entityList) {
        // -1 only for a null list; otherwise the row count reported by bulkInsert.
        int result = -1;
        if (entityList == null)
            return result;

        List<ContentValues> list = new ArrayList<>();
        for (AvatarColor avatarColor : entityList)
            list.add(avatarColor.converObjectToContentValues());

        Uri uri = DataBaseContentProvider.AVATAR_COLOR_URI;
        result = getContext().getContentResolver().bulkInsert(uri,
                list.toArray(new ContentValues[0]));
        return result;
    }

    public AvatarColor getByEmail(String email) {
        // A null or empty email returns null without touching the provider.
        if (email == null || email.isEmpty()) {
            return null;
        }

        AvatarColor result = null;
        Uri uri = DataBaseContentProvider.AVATAR_COLOR_URI;
        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(uri, null,
                    AvatarColorsFields.Email + "=?",
                    new String[]{email.toLowerCase()},
                    null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                result = new AvatarColor(cursor);
            }
        } catch (NullPointerException e) {
            if (cursor != null) {
                cursor.close();
            }
            return getByEmail(email);
        } finally {
            if (cursor != null && ! cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }

    public AvatarColor getCashByEmail(String email) {
        if (email == null || email.isEmpty()) {
            return null;
        }

        // The cache is compared ignoring case, matching the lower-cased query.
        for (AvatarColor avatarColor : cash) {
            if (avatarColor.getEmail().equalsIgnoreCase(email)) {
                return avatarColor;
            }
        }

        // Cache miss: runs the same lower-cased email query as getByEmail.
        AvatarColor result = null;
        Uri uri = DataBaseContentProvider.AVATAR_COLOR_URI;
        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(uri, null,
                    AvatarColorsFields.Email + "=?",
                    new String[]{email.toLowerCase()},
                    null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                result = new AvatarColor(cursor);
            }
        } catch (NullPointerException e) {
            // retry the lookup after a database error
            if (cursor != null) {
                cursor.close();
            }
            return getCashByEmail(email);
        } finally {
            if (cursor != null && ! cursor.isClosed()) {
                cursor.close();
            }
        }

        // Only rows actually found are cached, so a later call for the same email is answered from
        // the list.
        if (result != null) {
            cash.add(result);
        }

        return result;
    }

    @Override
    public List<AvatarColor> getAll() {
        List<AvatarColor> result = new ArrayList<>();
        Uri uri = DataBaseContentProvider.AVATAR_COLOR_URI;
        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(uri,
                    null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    // Builds one AvatarColor per row in cursor order.
                    AvatarColor avatarColor = new AvatarColor(cursor);
                    result.add(avatarColor);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

    @Override
    public void remove(AvatarColor entity) {
        Uri uri = DataBaseContentProvider.AVATAR_COLOR_URI;
        // Deletes by lower-cased email, so an entity with a null email throws
        // NullPointerException.
        getContext().getContentResolver().delete(uri,
                AvatarColorsFields.Email.getColumnName() + "=?",
                new String[]{entity.getEmail().toLowerCase()});
    }

    @Override
    public void removeAll() {
        Uri uri = DataBaseContentProvider.AVATAR_COLOR_URI;
        getContext().getContentResolver().delete(uri, null, null);
    }

    @Override
    public void removeInTx(List<AvatarColor> entityList) {
        if (entityList == null)
            return;

        List<ContentValues> list = new ArrayList<>();
        for (AvatarColor avatarColor : entityList) {
            // One provider delete per entry, with no batching.
            remove(avatarColor);
        }
    }

    @Override
    public void update(AvatarColor entity) {
        ContentValues contentValues = entity.converObjectToContentValues();
        Uri uri = DataBaseContentProvider.AVATAR_COLOR_URI;
        // Keyed by id rather than email, so changing an entry's email rewrites its existing row.
        getContext().getContentResolver().update(uri,
                contentValues,
                AvatarColorsFields.Id + "=?",
                new String[]{Long.toString(entity.getId())});
    }

    @Override
    public void updateInTx(List<AvatarColor> entityList) {
        if (entityList == null)
            return;

        List<ContentValues> list = new ArrayList<>();
        for (AvatarColor avatarColor : entityList) {
            list.add(avatarColor.converObjectToContentValues());
        }
        Uri uri = DataBaseContentProvider.AVATAR_COLOR_URI;
        // Passes the converted values to bulkInsert; the returned count is not used.
        getContext().getContentResolver().bulkInsert(uri, list.toArray(new ContentValues[0]));
    }
}
