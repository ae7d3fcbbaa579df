/*
 * Defines the SPECIFIC_SOUNDS_TABLE, which maps a sender string and member ID to a sound URI and
 * display name, plus its content URI. Data access goes through the SQLiteTableProvider base.
 */
package com.norlatra.db.model;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

public class SpecificSoundModel extends SQLiteTableProvider {

    public static final Uri URI = Uri.parse("content://com.alestra.ContentProviders.DataBaseContentProvider/" + SpecificSoundModel.TABLE_NAME);
    public static final String TABLE_NAME = "SPECIFIC_SOUNDS_TABLE";

    public interface Columns extends BaseColumns {
        public static final String SpecificSender = "specificSender";
        public static final String Sound = "soundUri";
        public static final String SoundName = "soundName";
        public static final String MemberID = "memberId";
    }

    public SpecificSoundModel() {
        super(SpecificSoundModel.TABLE_NAME);
    }

    @Override
    public Uri getBaseUri() {
        return URI;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only _id is unique, so several rows may name the same sender for one member. The
        // soundUri column stores the URI as text. An upgrade uses the base drop-and-recreate,
        // which discards every stored mapping.
        String STMT1 = "create table if not exists " + SpecificSoundModel.TABLE_NAME + "(\""
                + BaseColumns._ID + "\" INTEGER PRIMARY KEY " + " "
                + "AUTOINCREMENT  NOT NULL , \""
                + SpecificSoundModel.Columns.SpecificSender + "\" TEXT , \""
                + SpecificSoundModel.Columns.Sound + "\" TEXT , \""
                + SpecificSoundModel.Columns.SoundName + "\" TEXT , \""
                + SpecificSoundModel.Columns.MemberID + "\" INTEGER )";

        db.execSQL(STMT1);
    }

}
