/*
 * Provides a read-only joined view rather than a table: query pairs each SIGNATURE row with the
 * ACCOUNTS row for the same member, adding its token and user email. The URI sits under the
 * SIGNATURE path with a sync_data suffix. The empty name passed to the base class makes the
 * inherited onUpgrade do nothing.
 */
package com.norlatra.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.norlatra.ToolsAndConstants.DBConstants;
import com.norlatra.utils.Log;

public class SignaturesDataForSendModel extends SQLiteTableProvider {

    public static final Uri URI = Uri.parse("content://com.alestra.ContentProviders.DataBaseContentProvider/" + SignatureModel.TABLE_NAME + "/" + SignaturesDataForSendModel.QUERY);
    public static final String QUERY = "sync_data";

    public SignaturesDataForSendModel() {
        super("");
    }

    @Override
    public Uri getBaseUri() {
        return URI;
    }

    /**
     * This view has no table of its own, so there is nothing to create.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public Cursor query(SQLiteDatabase db, String[] projection,String selection, String[] selectionArgs, String sortOrder) {
        // The caller's selection is appended verbatim after WHERE, and selectionArgs bind its ?
        // placeholders. The LEFT JOIN keeps signatures that have no matching account, and their
        // token and email come back null. _id is taken from SIGNATURE.
        String query="Select " +
               SignatureModel.Columns.MemberID+","
               +SignatureModel.Columns.ServerSignatureId+","
               +SignatureModel.Columns.Text+","
               +SignatureModel.Columns.Name+","
               +SignatureModel.Columns.Action+","
               + DBConstants.AccountsFields.Token+","
               + DBConstants.AccountsFields.UserEmail+","
               + SignatureModel.TABLE_NAME+"._id as _id"
               +" from "+SignatureModel.TABLE_NAME+ " LEFT JOIN ACCOUNTS"
               +" ON "+SignatureModel.TABLE_NAME+"."+SignatureModel.Columns.MemberID+"=ACCOUNTS."+ DBConstants.AccountsFields.MemberId
               +" where "+selection;
        Log.d("TAG","Select = "+query);
      return db.rawQuery(query,selectionArgs);
    }

}
