/*
 * Binds a notification sound, stored as a URI string plus a display name, to a sender address for
 * one member. A cursor row fills it, and toContentValue writes the sender, sound, name and member
 * back without the row id. Equality uses sender, sound URI and member, ignoring the row id and
 * display name. toString gives a multi-line JSON-like dump for reading.
 */
package com.norlatra.Model;

import android.content.ContentValues;
import android.database.Cursor;

public class SpecificSound extends BaseSpecificEntity {
    private String mSoundDisplayedName;
    private String mSound;

    public SpecificSound() {
        super();
    }

    /**
     * The cursor must sit on a row whose projection holds _id, memberId, specificSender, soundUri
     * and soundName; the last two are stored as the sound and its display name.
     */
    public SpecificSound(Cursor cursor) {
        setId(cursor.getLong(cursor.getColumnIndex("_id")));
        setMemberId(cursor.getLong(cursor.getColumnIndex("memberId")));
        setSpecificSender(cursor.getString(cursor.getColumnIndex("specificSender")));
        mSound = cursor.getString(cursor.getColumnIndex("soundUri"));
        mSoundDisplayedName = cursor.getString(cursor.getColumnIndex("soundName"));
    }

    public String getSound() {
        return mSound;
    }

    public void setSound(String sound) {
        mSound = sound;
    }

    public String getSoundDisplayedName() {
        return mSoundDisplayedName;
    }

    public void setSoundDisplayedName(String soundName) {
        mSoundDisplayedName = soundName;
    }

    @Override
    public String serialize() {
        return null;
    }

    @Override
    public void deserialize(String json) {

    }

    /**
     * The id is not written, so these values suit both an insert and an update addressed by id
     * elsewhere.
     */
    @Override
    public ContentValues toContentValue() {
        ContentValues contentValue = new ContentValues();
        contentValue.put("specificSender", getSpecificSender());
        contentValue.put("soundUri", getSound());
        contentValue.put("soundName", getSoundDisplayedName());
        contentValue.put("memberId", getMemberId());
        return contentValue;
    }

    /**
     * Both sender and sound are compared with null treated as a value, so null equals null. Two
     * entries differing only in display name, say the same URI labelled differently, are still
     * equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!SpecificSound.class.isAssignableFrom(obj.getClass())) {
            return false;
        }
        final SpecificSound other = (SpecificSound) obj;
        if ((this.getSpecificSender() == null) ? (other.getSpecificSender() != null) : !this.getSpecificSender().equals(other.getSpecificSender())) {
            return false;
        }
        if ((this.mSound == null) ? (other.mSound != null) : !this.mSound.equals(other.mSound)) {
            return false;
        }
        return this.getMemberId() == other.getMemberId();
    }

    /**
     * Values are joined in as they are, so a null field prints as the word null.
     */
    @Override
    public String toString() {
        return "{\n" +
                "  \"id\" : " + getId() + ",\n" +
                "  \"memberId\" : " + getMemberId() + ",\n" +
                "  \"specificSender\" : " + getSpecificSender() + ",\n" +
                "  \"soundName\" : " + getSoundDisplayedName() + ",\n" +
                "  \"sound\" : " + getSound() + ",\n" +
                "}";
    }

}
