/*
 * Holds a sender address tied to a member, keyed by its row id. It is read from a cursor row and
 * written back through toContentValue. Equality compares the sender text and member id, not the
 * row id.
 */
package com.norlatra.Model;

import android.content.ContentValues;
import android.database.Cursor;

public class SpecificSender extends BaseSpecificEntity {

    public SpecificSender() {
        super();
    }

    public SpecificSender(long id, String specificSender) {
        super(id, specificSender);
    }

    public SpecificSender(long id, long memberId, String specificSender) {
        super(id, memberId, specificSender);
    }

    /**
     * Fills the inherited fields from the cursor's current row, whose projection must hold _id,
     * memberId and specificSender.
     */
    public SpecificSender(Cursor cursor) {
        setId(cursor.getLong(cursor.getColumnIndex("_id")));
        setMemberId(cursor.getLong(cursor.getColumnIndex("memberId")));
        setSpecificSender(cursor.getString(cursor.getColumnIndex("specificSender")));
    }

    @Override
    public String serialize() {
        return null;
    }

    @Override
    public void deserialize(String json) {

    }

    /**
     * Leaves out _id, so the same values can be used for an insert, where the database assigns the
     * id, or for an update.
     */
    @Override
    public ContentValues toContentValue() {
        ContentValues contentValue = new ContentValues();
        contentValue.put("specificSender", getSpecificSender());
        contentValue.put("memberId", getMemberId());
        return contentValue;
    }

    /**
     * Any subclass instance passes the type check. Sender texts are compared with null handled, so
     * two null senders match. The row id is ignored, so copies with different ids but the same
     * sender and member are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!SpecificSender.class.isAssignableFrom(obj.getClass())) {
            return false;
        }
        final SpecificSender other = (SpecificSender) obj;
        if ((this.getSpecificSender() == null) ? (other.getSpecificSender() != null) : !this.getSpecificSender().equals(other.getSpecificSender())) {
            return false;
        }
        return this.getMemberId() == other.getMemberId();
    }
}
