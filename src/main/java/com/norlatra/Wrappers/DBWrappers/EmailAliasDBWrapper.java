/*
 * Maps EmailAlias objects to and from rows behind DataBaseContentProvider.EMAIL_ALIAS_URI, using
 * the ContentResolver from getContext(). Writes copy the nine alias fields into ContentValues
 * keyed by column name. Reads take the same nine values out of a cursor by fixed ordinal and
 * rebuild an EmailAlias with the nine-argument constructor. Lookups, updates and deletes select
 * either by alias id or by user member id, and batch writes go through one bulkInsert call. Each
 * read method closes its cursor in a finally block, so callers receive plain objects or lists and
 * never an open cursor.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.norlatra.ContentProviders.DataBaseContentProvider;
import com.norlatra.Model.EmailAlias;
import com.norlatra.ToolsAndConstants.DBConstants;

import java.util.ArrayList;
import java.util.List;

public class EmailAliasDBWrapper extends BaseDBWrapper<EmailAlias>
{
    @Override
    public long insert(EmailAlias item)
    {
        EmailAlias emailAlias = item;

        // Keys are the column names from EmailAliasesFields. The same nine puts are repeated in
        // every write method and mirrored by the ordinal reads, so a new column has to be added in
        // all of those places.
        ContentValues values = new ContentValues();
        values.put(DBConstants.EmailAliasesFields.AliasId.getColumnName(), emailAlias.getAliasId());
        values.put(DBConstants.EmailAliasesFields.UserMemberId.getColumnName(), emailAlias.getUserMemberId());
        values.put(DBConstants.EmailAliasesFields.AliasMemberId.getColumnName(), emailAlias.getAliasMemberId());
        values.put(DBConstants.EmailAliasesFields.AliasName.getColumnName(), emailAlias.getAliasName());
        values.put(DBConstants.EmailAliasesFields.AliasAddress.getColumnName(), emailAlias.getAliasAddress());
        values.put(DBConstants.EmailAliasesFields.ReplyToName.getColumnName(), emailAlias.getReplyToName());
        values.put(DBConstants.EmailAliasesFields.ReplyToAddress.getColumnName(), emailAlias.getReplyToAddress());
        values.put(DBConstants.EmailAliasesFields.Issued.getColumnName(), emailAlias.getIssued());
        values.put(DBConstants.EmailAliasesFields.Updated.getColumnName(), emailAlias.getUpdated());

        Uri uri = DataBaseContentProvider.EMAIL_ALIAS_URI;
        Uri insertResult = getContext().getContentResolver().insert(uri, values);
        // The provider's result URI is expected to end in the new row id, so a URI whose last
        // segment is "42" returns 42. A null URI or a missing segment returns 0, and a non-numeric
        // segment makes Long.parseLong throw NumberFormatException.
        return ((insertResult != null) && (insertResult.getLastPathSegment() != null)) ? Long.parseLong(insertResult.getLastPathSegment()) : 0;
    }

    @Override
    public long insertInTx(List<EmailAlias> emailAliases)
    {
        // A null list returns -1, which keeps it apart from a successful bulk insert that created
        // 0 rows.
        if (null == emailAliases)
        {
            return -1;
        }

        ArrayList<ContentValues> emailAliasesContentValues = new ArrayList<ContentValues>();

        for (EmailAlias emailAlias : emailAliases)
        {
            ContentValues values = new ContentValues();
            values.put(DBConstants.EmailAliasesFields.AliasId.getColumnName(), emailAlias.getAliasId());
            values.put(DBConstants.EmailAliasesFields.UserMemberId.getColumnName(), emailAlias.getUserMemberId());
            values.put(DBConstants.EmailAliasesFields.AliasMemberId.getColumnName(), emailAlias.getAliasMemberId());
            values.put(DBConstants.EmailAliasesFields.AliasName.getColumnName(), emailAlias.getAliasName());
            values.put(DBConstants.EmailAliasesFields.AliasAddress.getColumnName(), emailAlias.getAliasAddress());
            values.put(DBConstants.EmailAliasesFields.ReplyToName.getColumnName(), emailAlias.getReplyToName());
            values.put(DBConstants.EmailAliasesFields.ReplyToAddress.getColumnName(), emailAlias.getReplyToAddress());
            values.put(DBConstants.EmailAliasesFields.Issued.getColumnName(), emailAlias.getIssued());
            values.put(DBConstants.EmailAliasesFields.Updated.getColumnName(), emailAlias.getUpdated());
            emailAliasesContentValues.add(values);
        }

        Uri uri = DataBaseContentProvider.EMAIL_ALIAS_URI;
        // Returns the row count that bulkInsert reports. An empty list passes an empty array, so
        // the outcome for no rows is up to the provider.
        return getContext().getContentResolver().bulkInsert(uri, emailAliasesContentValues.toArray(new ContentValues[]{}));
    }

    /**
     * Builds exactly the same ContentValues as insertInTx and makes the same bulkInsert call. No
     * replace-specific flag or call is made here, so any replacing of existing rows depends on the
     * provider or the table definition.
     */
    public long insertOrReplaceInTx(List<EmailAlias> emailAliases)
    {
        if (null == emailAliases)
        {
            return -1;
        }

        ArrayList<ContentValues> emailAliasesContentValues = new ArrayList<ContentValues>();

        for (EmailAlias emailAlias : emailAliases)
        {
            ContentValues values = new ContentValues();
            values.put(DBConstants.EmailAliasesFields.AliasId.getColumnName(), emailAlias.getAliasId());
            values.put(DBConstants.EmailAliasesFields.UserMemberId.getColumnName(), emailAlias.getUserMemberId());
            values.put(DBConstants.EmailAliasesFields.AliasMemberId.getColumnName(), emailAlias.getAliasMemberId());
            values.put(DBConstants.EmailAliasesFields.AliasName.getColumnName(), emailAlias.getAliasName());
            values.put(DBConstants.EmailAliasesFields.AliasAddress.getColumnName(), emailAlias.getAliasAddress());
            values.put(DBConstants.EmailAliasesFields.ReplyToName.getColumnName(), emailAlias.getReplyToName());
            values.put(DBConstants.EmailAliasesFields.ReplyToAddress.getColumnName(), emailAlias.getReplyToAddress());
            values.put(DBConstants.EmailAliasesFields.Issued.getColumnName(), emailAlias.getIssued());
            values.put(DBConstants.EmailAliasesFields.Updated.getColumnName(), emailAlias.getUpdated());
            emailAliasesContentValues.add(values);
        }

        Uri uri = DataBaseContentProvider.EMAIL_ALIAS_URI;
        return getContext().getContentResolver().bulkInsert(uri, emailAliasesContentValues.toArray(new ContentValues[]{}));
    }

    @Override
    public List<EmailAlias> getAll()
    {
        List<EmailAlias> emailAliases = new ArrayList<EmailAlias>();
        Cursor result = null;

        Uri uri = DataBaseContentProvider.EMAIL_ALIAS_URI;
        try
        {
            // A null projection requests every column. The reads below depend on the provider
            // returning those columns in the order that the EmailAliasesFields ordinals assume.
            result = getContext().getContentResolver().query(uri, null, null, null, null);

            // moveToFirst is false for an empty cursor, so no rows yields an empty list rather
            // than null.
            if (result.moveToFirst())
            {
                do
                {
                    // Columns are read by position, not by name. If the ordinals and the table's
                    // column order drift apart, values land in the wrong fields, or getLong is
                    // called on a text column.
                    long _AliasId = result.getLong(DBConstants.EmailAliasesFields.AliasId.getOrdinal());
                    long _UserMemberId = result.getLong(DBConstants.EmailAliasesFields.UserMemberId.getOrdinal());
                    long _AliasMemberId = result.getLong(DBConstants.EmailAliasesFields.AliasMemberId.getOrdinal());
                    String _AliasName = result.getString(DBConstants.EmailAliasesFields.AliasName.getOrdinal());
                    String _AliasAddress = result.getString(DBConstants.EmailAliasesFields.AliasAddress.getOrdinal());
                    String _ReplyToName = result.getString(DBConstants.EmailAliasesFields.ReplyToName.getOrdinal());
                    String _ReplyToAddress = result.getString(DBConstants.EmailAliasesFields.ReplyToAddress.getOrdinal());
                    String _Issued = result.getString(DBConstants.EmailAliasesFields.Issued.getOrdinal());
                    String _Updated = result.getString(DBConstants.EmailAliasesFields.Updated.getOrdinal());

                    emailAliases.add(new EmailAlias(_AliasId, _UserMemberId, _AliasMemberId, _AliasName, _AliasAddress, _ReplyToName, _ReplyToAddress, _Issued, _Updated));
                } while (result.moveToNext());
            }
        }
        finally
        {
            // The cursor is closed even when reading a row throws, and a null cursor is skipped
            // here.
            if (result != null)
            {
                result.close();
            }
        }
        return emailAliases;
    }

    public EmailAlias getAliasById(long aliasId)
    {
        // When no row matches, the caller receives this default-constructed EmailAlias, not null,
        // so callers cannot use a null check to detect a missing alias.
        EmailAlias emailAlias = new EmailAlias();
        Cursor result = null;

        Uri uri = DataBaseContentProvider.EMAIL_ALIAS_URI;
        try
        {
            String whereClause = DBConstants.EmailAliasesFields.AliasId.getColumnName() + "=?";
            // The id is bound as a selection argument, so aliasId 7 becomes the clause "<AliasId
            // column>=?" with the argument "7".
            String[] selectionArgs = new String[]{Long.toString(aliasId)};
            result = getContext().getContentResolver().query(uri, null, whereClause, selectionArgs, null);

            // Only the first matching row is read. Any further rows with the same alias id are
            // ignored.
            if (result.moveToFirst())
            {
                long _AliasId = result.getLong(DBConstants.EmailAliasesFields.AliasId.getOrdinal());
                long _UserMemberId = result.getLong(DBConstants.EmailAliasesFields.UserMemberId.getOrdinal());
                long _AliasMemberId = result.getLong(DBConstants.EmailAliasesFields.AliasMemberId.getOrdinal());
                String _AliasName = result.getString(DBConstants.EmailAliasesFields.AliasName.getOrdinal());
                String _AliasAddress = result.getString(DBConstants.EmailAliasesFields.AliasAddress.getOrdinal());
                String _ReplyToName = result.getString(DBConstants.EmailAliasesFields.ReplyToName.getOrdinal());
                String _ReplyToAddress = result.getString(DBConstants.EmailAliasesFields.ReplyToAddress.getOrdinal());
                String _Issued = result.getString(DBConstants.EmailAliasesFields.Issued.getOrdinal());
                String _Updated = result.getString(DBConstants.EmailAliasesFields.Updated.getOrdinal());

                emailAlias = new EmailAlias(_AliasId, _UserMemberId, _AliasMemberId, _AliasName, _AliasAddress, _ReplyToName, _ReplyToAddress, _Issued, _Updated);
            }
        }
        finally
        {
            if (result != null)
            {
                result.close();
            }
        }
        return emailAlias;
    }

    public ArrayList<EmailAlias> getAliasByMemberId(long memberId)
    {
        ArrayList<EmailAlias> aliases = new ArrayList<EmailAlias>();
        Cursor result = null;

        Uri uri = DataBaseContentProvider.EMAIL_ALIAS_URI;
        try
        {
            // Filters on the UserMemberId column, not AliasMemberId, so this returns every alias
            // owned by the given member.
            String whereClause = DBConstants.EmailAliasesFields.UserMemberId.getColumnName() + "=?";
            String[] selectionArgs = new String[]{Long.toString(memberId)};
            result = getContext().getContentResolver().query(uri, null, whereClause, selectionArgs, null);

            // A null cursor or an empty result both leave the returned list empty.
            if ((result != null) && (result.moveToFirst()))
            {
                do
                {
                    long _AliasId = result.getLong(DBConstants.EmailAliasesFields.AliasId.getOrdinal());
                    long _UserMemberId = result.getLong(DBConstants.EmailAliasesFields.UserMemberId.getOrdinal());
                    long _AliasMemberId = result.getLong(DBConstants.EmailAliasesFields.AliasMemberId.getOrdinal());
                    String _AliasName = result.getString(DBConstants.EmailAliasesFields.AliasName.getOrdinal());
                    String _AliasAddress = result.getString(DBConstants.EmailAliasesFields.AliasAddress.getOrdinal());
                    String _ReplyToName = result.getString(DBConstants.EmailAliasesFields.ReplyToName.getOrdinal());
                    String _ReplyToAddress = result.getString(DBConstants.EmailAliasesFields.ReplyToAddress.getOrdinal());
                    String _Issued = result.getString(DBConstants.EmailAliasesFields.Issued.getOrdinal());
                    String _Updated = result.getString(DBConstants.EmailAliasesFields.Updated.getOrdinal());

                    EmailAlias alias = new EmailAlias(_AliasId, _UserMemberId, _AliasMemberId, _AliasName, _AliasAddress, _ReplyToName, _ReplyToAddress, _Issued, _Updated);
                    aliases.add(alias);
                } while (result.moveToNext());
            }
        }
        finally
        {
            if (result != null)
            {
                result.close();
            }
        }
        return aliases;
    }

    @Override
    public void remove(EmailAlias item)
    {
        EmailAlias emailAlias = item;

        Uri uri = DataBaseContentProvider.EMAIL_ALIAS_URI;
        String whereClause = DBConstants.EmailAliasesFields.AliasId.getColumnName() + "=?";
        // Only the alias id of the passed object is used. Every row with that id is deleted,
        // whatever the object's other fields hold.
        String[] whereArgs = new String[]{String.valueOf(emailAlias.getAliasId())};
        getContext().getContentResolver().delete(uri, whereClause, whereArgs);
    }

    @Override
    public void removeAll()
    {
        Uri uri = DataBaseContentProvider.EMAIL_ALIAS_URI;
        // A null where clause with null arguments deletes every row behind the alias URI.
        getContext().getContentResolver().delete(uri, null, null);
    }

    public void removeByMemberId(long memberId)
    {
        Uri uri = DataBaseContentProvider.EMAIL_ALIAS_URI;
        // The column name comes from string concatenation, which calls the field's toString, while
        // the other methods call getColumnName. The spaces around "=" do not change the SQL.
        String where = DBConstants.EmailAliasesFields.UserMemberId + " = ?";
        String[] args = new String[]{Long.toString(memberId)};
        getContext().getContentResolver().delete(uri, where, args);
    }

    @Override
    public void removeInTx(List<EmailAlias> items)
    {
        if (null == items)
        {
            return;
        }

        ArrayList<Integer> aliasesIDs = new ArrayList<Integer>();

        // Each item makes its own delete call through remove. An exception part way through leaves
        // the earlier deletions in place.
        for (EmailAlias emailAlias : items)
        {
            remove(emailAlias);
        }
    }

    @Override
    public void update(EmailAlias item)
    {
        EmailAlias emailAlias = item;

        ContentValues values = new ContentValues();
        values.put(DBConstants.EmailAliasesFields.AliasId.getColumnName(), emailAlias.getAliasId());
        values.put(DBConstants.EmailAliasesFields.UserMemberId.getColumnName(), emailAlias.getUserMemberId());
        values.put(DBConstants.EmailAliasesFields.AliasMemberId.getColumnName(), emailAlias.getAliasMemberId());
        values.put(DBConstants.EmailAliasesFields.AliasName.getColumnName(), emailAlias.getAliasName());
        values.put(DBConstants.EmailAliasesFields.AliasAddress.getColumnName(), emailAlias.getAliasAddress());
        values.put(DBConstants.EmailAliasesFields.ReplyToName.getColumnName(), emailAlias.getReplyToName());
        values.put(DBConstants.EmailAliasesFields.ReplyToAddress.getColumnName(), emailAlias.getReplyToAddress());
        values.put(DBConstants.EmailAliasesFields.Issued.getColumnName(), emailAlias.getIssued());
        values.put(DBConstants.EmailAliasesFields.Updated.getColumnName(), emailAlias.getUpdated());

        Uri uri = DataBaseContentProvider.EMAIL_ALIAS_URI;
        String whereClause = DBConstants.EmailAliasesFields.AliasId.getColumnName() + "=?";
        // Matches rows by alias id. AliasId is also among the values, so it is written back with
        // the same number.
        String[] whereArgs = new String[]{Long.toString(emailAlias.getAliasId())};
        getContext().getContentResolver().update(uri, values, whereClause, whereArgs);
    }

    @Override
    public void updateInTx(List<EmailAlias> items)
    {
        if (null == items)
        {
            return;
        }

        ArrayList<ContentValues> emailAliasesContentValues = new ArrayList<ContentValues>();

        for (EmailAlias emailAlias : items)
        {
            ContentValues values = new ContentValues();
            values.put(DBConstants.EmailAliasesFields.AliasId.getColumnName(), emailAlias.getAliasId());
            values.put(DBConstants.EmailAliasesFields.UserMemberId.getColumnName(), emailAlias.getUserMemberId());
            values.put(DBConstants.EmailAliasesFields.AliasMemberId.getColumnName(), emailAlias.getAliasMemberId());
            values.put(DBConstants.EmailAliasesFields.AliasName.getColumnName(), emailAlias.getAliasName());
            values.put(DBConstants.EmailAliasesFields.AliasAddress.getColumnName(), emailAlias.getAliasAddress());
            values.put(DBConstants.EmailAliasesFields.ReplyToName.getColumnName(), emailAlias.getReplyToName());
            values.put(DBConstants.EmailAliasesFields.ReplyToAddress.getColumnName(), emailAlias.getReplyToAddress());
            values.put(DBConstants.EmailAliasesFields.Issued.getColumnName(), emailAlias.getIssued());
            values.put(DBConstants.EmailAliasesFields.Updated.getColumnName(), emailAlias.getUpdated());
            emailAliasesContentValues.add(values);
        }

        Uri uri = DataBaseContentProvider.EMAIL_ALIAS_URI;
        // The rows go to bulkInsert, the same call the insert batches use, not to update. The
        // count it returns is discarded.
        getContext().getContentResolver().bulkInsert(uri, emailAliasesContentValues.toArray(new ContentValues[]{}));
    }
}
