/*
 * Stores, clears and lists group rows behind GroupModel.URI through the application context's
 * content resolver. Every method holds Mail2WorldApplication's shared sync object, so these calls
 * never overlap with one another or with other code that locks the same object. Reads return only
 * the group names for one member id.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.ToolsAndConstants.DBConstants;
import com.norlatra.db.model.GroupModel;

import java.util.ArrayList;

public class GroupDBWrapper {

    public void saveGroup(int groupId, int groupType, String groupName, int memberId) {

        synchronized (Mail2WorldApplication.getSyncObject()) {

            ContentValues values = new ContentValues();

            values.put(DBConstants.GroupsFields.GROUP_ID.toString(), groupId);
            values.put(DBConstants.GroupsFields.GROUP_TYPE.toString(), groupType);
            values.put(DBConstants.GroupsFields.GROUP_NAME.toString(), groupName);
            values.put(DBConstants.GroupsFields.MEMBER_ID.toString(), memberId);

            // Each call inserts a new row, and the resolver's result URI is not checked or
            // returned.
            Mail2WorldApplication.getAppContext().getContentResolver().insert(GroupModel.URI, values);
        }
    }

    public void removeAll() {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            // A null where clause and null arguments delete every group row.
            Mail2WorldApplication.getAppContext().getContentResolver().delete(GroupModel.URI, null, null);
        }
    }

    public ArrayList<String> getGroups(long mb_id) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            ArrayList<String> groupNames;
            groupNames = new ArrayList<String>();

            Uri uri = GroupModel.URI;
            // The column name comes from the field's string conversion during concatenation, and
            // the member id is bound as a text argument, for example "12".
            String whereClause = DBConstants.GroupsFields.MEMBER_ID + "=?";
            String[] whereArgs = new String[]{String.valueOf(mb_id)};
            Cursor result = Mail2WorldApplication.getAppContext().getContentResolver().query(uri, null, whereClause, whereArgs, null);

            try {
                if (null != result) {
                    if (result.getCount() > 0) {
                        // A fresh cursor starts before the first row, so moveToNext visits every
                        // row. The getCount check only skips the loop when there are no rows.
                        while (result.moveToNext()) {
                            // The name column is looked up by name on each row rather than by a
                            // fixed ordinal, so the result does not depend on column order.
                            groupNames.add(result.getString(result.getColumnIndex(DBConstants.GroupsFields.GROUP_NAME.toString())));
                        }
                    }
                }
            } finally {
                if (result != null) {
                    result.close();
                }
            }

            return groupNames;
        }
    }
}
