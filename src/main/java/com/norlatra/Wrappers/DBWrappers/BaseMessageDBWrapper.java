/*
 * Extends the base wrapper contract with message lookups and replacement, and leaves the provider
 * URI to each subclass through getUri. The two shared methods write a single body column, HTML or
 * plain text, onto the rows whose message id matches.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentValues;
import android.net.Uri;

import com.norlatra.Model.Entity;
import com.norlatra.ToolsAndConstants.DBConstants.MessageFields;

public abstract class BaseMessageDBWrapper<E extends Entity> extends BaseDBWrapper<E> {
    public abstract E getByID(String messageId);

    public abstract E getByIDWithoutBigFields(String messageId);

    public abstract void updateMessageContent(E message);

    public abstract long insertOrReplace(E message);

    public abstract void updateWithoutSearch(E message);

    public abstract Uri getUri();

    public void updateMessHtml(String html, String messageId) {
        ContentValues value = new ContentValues();
        value.put(MessageFields.BodyHTML.getColumnName(), html);
        Uri uri = getUri();
        getContext().getContentResolver().update(uri,
                value,
                MessageFields.MessageId.getColumnName() + " LIKE ? ",
                new String[]{messageId});
    }

    public void updateMessBodyText(String text, String messageId) {
        ContentValues value = new ContentValues();
        value.put(MessageFields.BodyText.getColumnName(), text);
        Uri uri = getUri();
        getContext().getContentResolver().update(uri,
                value,
                MessageFields.MessageId.getColumnName() + " LIKE ? ",
                new String[]{messageId});
    }
}
