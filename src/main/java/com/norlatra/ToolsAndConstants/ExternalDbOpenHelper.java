/*
 * Creates and migrates the app's SQLite database through Android's SQLiteOpenHelper. On a fresh
 * install, every SQLiteTableProvider registered in DataBaseContentProvider.SCHEMA builds its own
 * table, all inside one transaction. An existing database is brought forward by
 * useMigrationScreept, which runs, in ascending order, every step whose threshold is above the
 * stored version. A database at version 2 therefore passes through all steps up to 16. Some steps
 * add columns with ALTER TABLE, and others let a model create or upgrade its own table. Two steps
 * seed a snooze or outbox folder row for each row found in ACCOUNTS.
 */
package com.norlatra.ToolsAndConstants;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norlatra.ContentProviders.DataBaseContentProvider;
import com.norlatra.db.model.FilterModel;
import com.norlatra.db.model.FoldersModel;
import com.norlatra.db.model.GroupModel;
import com.norlatra.db.model.MessagesModel;
import com.norlatra.db.model.NotificationModel;
import com.norlatra.db.model.QuickResponseModel;
import com.norlatra.db.model.SQLiteTableProvider;
import com.norlatra.db.model.SearchMessagesModel;
import com.norlatra.db.model.SignatureModel;
import com.norlatra.db.model.SpecificSenderModel;
import com.norlatra.db.model.SpecificSoundModel;
import com.norlatra.utils.FoldersUtils;

public class ExternalDbOpenHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "m2w.db";
    /**
     * The migration steps are keyed on "oldVersion < N" with N up to this value. Raising it
     * without adding a matching step gives the new version no schema change. The framework calls
     * onUpgrade only when this number is above the version stored in the file.
     */
    private static final int DATABASE_VERSION = 16;

    @SuppressWarnings("WeakerAccess")
    public ExternalDbOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {

        // The schema is built in one transaction. If any provider throws, setTransactionSuccessful
        // is skipped and endTransaction rolls back the tables already made.
        db.beginTransactionNonExclusive();
        try {

            //make initial database scept

            final SQLiteTableProvider[] providers = DataBaseContentProvider.SCHEMA.values().toArray(new SQLiteTableProvider[0]);
            for (SQLiteTableProvider provider : providers) {
                provider.onCreate(db);
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // All upgrades go through the stepwise migration; no table is dropped here.
        useMigrationScreept(db, oldVersion, newVersion);
    }

    /**
     * Only the MemberId column is requested, so insertSnoozeFoldersForUsers can read it as column
     * 0. A null cursor means there is nothing to seed.
     */
    private void addSnoozeFolderForAllAccounts(SQLiteDatabase db) {
        Cursor cursor = db.query("ACCOUNTS", new String[]{DBConstants.AccountsFields.MemberId.getColumnName()}, null, null, null, null, null);

        if (cursor == null) {
            return;
        }

        addSnoozeForAllAccountsAndCloseCursor(cursor, db);
    }

    /**
     * From here on the cursor is owned by this method and closed in the finally block whether the
     * inserts succeed or throw. All inserts share one transaction, so one failure rolls back every
     * folder row added.
     */
    private void addSnoozeForAllAccountsAndCloseCursor(Cursor cursor, SQLiteDatabase db) {

        db.beginTransactionNonExclusive();
        try {

            insertSnoozeFoldersForUsers(cursor, db);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            cursor.close();
        }
    }

    /**
     * The clock is read once and then incremented by one per row, so each folder gets a distinct
     * creation time. For example, three accounts starting at T get T, T+1 and T+2 milliseconds.
     */
    private void insertSnoozeFoldersForUsers(Cursor cursor, SQLiteDatabase db) {
        long createTime = System.currentTimeMillis();
        while (cursor.moveToNext()) {
            db.insert("FOLDERS", null, FoldersUtils.assembleSnoozeFolderFor(cursor.getLong(0), createTime++).getContentValues());
        }
    }

    /**
     * Same pattern as the snooze seeding, applied to outbox folders: query the member ids, then
     * hand the cursor to a method that closes it.
     */
    private void addOutBoxFolderForAllAccounts(SQLiteDatabase db) {
        Cursor cursor = db.query("ACCOUNTS", new String[]{DBConstants.AccountsFields.MemberId.getColumnName()}, null, null, null, null, null);

        if (cursor == null) {
            return;
        }

        addOutBoxForAllAccountsAndCloseCursor(cursor, db);
    }

    private void addOutBoxForAllAccountsAndCloseCursor(Cursor cursor, SQLiteDatabase db) {

        db.beginTransactionNonExclusive();
        try {

            insertOutBoxFoldersForUsers(cursor, db);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            cursor.close();
        }
    }

    private void insertOutBoxFoldersForUsers(Cursor cursor, SQLiteDatabase db) {
        long createTime = System.currentTimeMillis();
        while (cursor.moveToNext()) {
            db.insert("FOLDERS", null, FoldersUtils.assembleOutBoxFolderFor(cursor.getLong(0), createTime++).getContentValues());
        }
    }

    /**
     * The steps are not exclusive. A database at version 11 runs the blocks for 12 through 16 in
     * turn, while one at 15 runs only the last. Because a low version falls through several
     * blocks, a model can be invoked more than once. SpecificSoundModel.onCreate runs under both <
     * 10 and < 11, and MessagesModel.onUpgrade runs under < 14, < 15 and < 16.
     */
    private boolean useMigrationScreept(SQLiteDatabase db, int oldVersion, int newVersion) {
        boolean migrationScreemWasUsed = false;

        if (oldVersion < 3) {
            addOutBoxFolderForAllAccounts(db);

            migrationScreemWasUsed = true;
        }

        if (oldVersion < 4) {
            addActiveFieldsForFolderAndMessageTable(db);

            migrationScreemWasUsed = true;
        }

        if (oldVersion < 5) {
            addIdOfDraftOnWhichMsgIsBasedFieldToMessageTable(db);

            migrationScreemWasUsed = true;
        }

        if (oldVersion < 6) {
            final QuickResponseModel quickResponseModel = new QuickResponseModel();
            quickResponseModel.onCreate(db);

            migrationScreemWasUsed = true;
        }

        if (oldVersion < 10) {
            final NotificationModel notificationModel = new NotificationModel();
            notificationModel.onCreate(db);
            final SpecificSenderModel specificSenderModel = new SpecificSenderModel();
            specificSenderModel.onCreate(db);
            final SpecificSoundModel specificSoundModel = new SpecificSoundModel();
            specificSoundModel.onCreate(db);
            final SignatureModel signatureModel = new SignatureModel();
            signatureModel.onCreate(db);
        }

        if (oldVersion < 11) {
            final SpecificSoundModel specificSoundModel = new SpecificSoundModel();
            specificSoundModel.onCreate(db);

            final FoldersModel foldersModel = new FoldersModel();
            // Models receive the database's original oldVersion, not this step's threshold, so any
            // version check inside them sees the starting version.
            foldersModel.onUpgrade(db, oldVersion, newVersion);
        }

        if (oldVersion < 12) {
            addClientMessageIdField(db);

            final FilterModel filterModel = new FilterModel();
            filterModel.onCreate(db);
        }

        if (oldVersion < 13) {
            addIsSendAllowedField(db);
        }

        if (oldVersion < 14) {
            addSnoozeFolderForAllAccounts(db);

            final MessagesModel messagesModel = new MessagesModel();
            messagesModel.onUpgrade(db, oldVersion, newVersion);
        }

        if (oldVersion < 15) {
            final MessagesModel messagesModel = new MessagesModel();
            messagesModel.onUpgrade(db, oldVersion, newVersion);

            final SearchMessagesModel searchMessagesModel = new SearchMessagesModel();
            searchMessagesModel.onUpgrade(db, oldVersion, newVersion);
        }

        if (oldVersion < 16) {
            final MessagesModel messagesModel = new MessagesModel();
            messagesModel.onUpgrade(db, oldVersion, newVersion);

            final SearchMessagesModel searchMessagesModel = new SearchMessagesModel();
            searchMessagesModel.onUpgrade(db, oldVersion, newVersion);

            final GroupModel groupModel = new GroupModel();
            groupModel.onUpgrade(db, oldVersion, newVersion);
        }

        return migrationScreemWasUsed;
    }

    private void dropAllTablesAndCreateItOneMoreTime(final SQLiteDatabase db, int oldVersion, int newVersion) {
        final SQLiteTableProvider[] providers = DataBaseContentProvider.SCHEMA.values().toArray(new SQLiteTableProvider[0]);
        for (SQLiteTableProvider provider : providers) {
            provider.onUpgrade(db, oldVersion, newVersion);
        }
    }

    private void addActiveFieldsForFolderAndMessageTable(final SQLiteDatabase db) {
        // Rows that already exist receive the DEFAULT. Every stored message and folder gets 1 in
        // the new active column, and every account gets 0 in IsNeedReinitSync. Column names come
        // from each enum constant's toString().
        db.execSQL("ALTER TABLE " + "MESSAGES" + " ADD COLUMN " + DBConstants.MessageFields.IsMsgActive.toString() + " INTEGER DEFAULT 1;");
        db.execSQL("ALTER TABLE " + "FOLDERS" + " ADD COLUMN " + DBConstants.FolderFields.IsFolderActive.toString() + " INTEGER DEFAULT 1;");
        db.execSQL("ALTER TABLE " + "ACCOUNTS" + " ADD COLUMN " + DBConstants.AccountsFields.IsNeedReinitSync.toString() + " INTEGER DEFAULT 0;");
    }

    private void addIdOfDraftOnWhichMsgIsBasedFieldToMessageTable(final SQLiteDatabase db) {
        // TEXT with no default leaves this column NULL in every message already stored.
        db.execSQL("ALTER TABLE " + "MESSAGES" + " ADD COLUMN " + DBConstants.MessageFields.IdOfDraftOnWhichMsgIsBased.toString() + " TEXT;");
    }

    private void addClientMessageIdField(final SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + "MESSAGES" + " ADD COLUMN " + DBConstants.MessageFields.ClientMessageId.toString() + " TEXT;");
    }

    private void addIsSendAllowedField(final SQLiteDatabase db) {
        // These three INTEGER columns have no DEFAULT, so accounts that exist at upgrade hold NULL
        // in them until written.
        db.execSQL("ALTER TABLE " + "ACCOUNTS" + " ADD COLUMN " + DBConstants.AccountsFields.IsSendAllowed.toString() + " INTEGER;");
        db.execSQL("ALTER TABLE " + "ACCOUNTS" + " ADD COLUMN " + DBConstants.AccountsFields.IsRecieveAllowed.toString() + " INTEGER;");
        db.execSQL("ALTER TABLE " + "ACCOUNTS" + " ADD COLUMN " + DBConstants.AccountsFields.IsOverQuota.toString() + " INTEGER;");
    }

}
