/*
 * Defines the SIGNATURE table, its content URI, its column names and four integer action codes.
 * The Columns constants build the create statement here. SignaturesDataForSendModel also reads
 * them when it joins this table to ACCOUNTS on memberId, so renaming one changes both.
 */
package com.norlatra.db.model;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

public class SignatureModel extends SQLiteTableProvider {

    public static final Uri URI = Uri.parse("content://com.alestra.ContentProviders.DataBaseContentProvider/" + SignatureModel.TABLE_NAME);
    public static final String TABLE_NAME = "SIGNATURE";

    /**
     * Four integer codes, 0 to 3, declared alongside the integer Columns.Action column.
     */
    public static final int ACTION_NONE = 0;
    public static final int ACTION_WAIT_FOR_UPLOAD = 1;
    public static final int ACTION_WAIT_FOR_UPDATE = 2;
    public static final int ACTION_WAIT_FOR_DELETE = 3;

    public interface Columns extends BaseColumns {
        public static final String Name = "name";
        public static final String Text = "text";
        public static final String AccName = "AccName";
        public static final String ServerSignatureId = "ServerSignatureId";
        public static final String MemberID = "memberId";
        public static final String Action = "action";
        public static final String IsRich = "IsRich";
        public static final String IsDefault = "IsDefault";
    }

    public SignatureModel() {
        super(SignatureModel.TABLE_NAME);
    }

    @Override
    public Uri getBaseUri() {
        return URI;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only _id is unique, and no column has a default or NOT NULL. Inserts may therefore omit
        // any field, and rows may repeat names or server IDs.
        String STMT1 = "create table if not exists " + SignatureModel.TABLE_NAME + "("
                + "\"" + BaseColumns._ID + "\" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
                + "\"" + Columns.Name + "\" TEXT , "
                + "\"" + Columns.Text + "\" TEXT , "
                + "\"" + Columns.AccName + "\" TEXT , "
                + "\"" + Columns.ServerSignatureId + "\" TEXT , "
                + "\"" + Columns.MemberID + "\" INTEGER , "
                + "\"" + Columns.Action + "\" INTEGER , "
                + "\"" + Columns.IsRich + "\" INTEGER , "
                + "\"" + Columns.IsDefault + "\" INTEGER " + ")";

        db.execSQL(STMT1);
    }

}
