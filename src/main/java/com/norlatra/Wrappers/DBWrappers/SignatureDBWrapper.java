/*
 * Reads and writes signature rows through the app's content resolver, using SignatureModel.URI for
 * stored signatures and SignaturesDataForSendModel.URI for rows picked by their pending action.
 * Each row carries an "action" value: new rows from saveSignature start at 1, the three
 * getSignaturesWhichNeed methods select 1, 3 or 2, and setNoneSignatureAction resets it to 0 while
 * storing the server id. saveSignatures merges a server list by matching ServerSignatureId to
 * recover the local id, then hands each entry to insertOrUpdate, which updates when the local id
 * is positive and inserts otherwise. Most methods hold the application-wide sync object while they
 * use the resolver, so those calls run one at a time.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.Signature;
import com.norlatra.db.model.SignatureModel;
import com.norlatra.db.model.SignaturesDataForSendModel;
import com.norlatra.retrofitHelper.netModel.signature.SettingSignatureModel;
import com.norlatra.retrofitHelper.netModel.signature.SignatureDataModel;

import java.util.ArrayList;
import java.util.List;

public class SignatureDBWrapper {

    public SignatureDBWrapper() {
    }

    /**
     * Get signature by local id
     */
    public Signature getSignatureById(final int localId) {
        // Locking on the shared sync object keeps this read from interleaving with the writes in
        // these wrappers that lock on the same object.
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Signature signature = null;

            Uri uri = SignatureModel.URI;
            ContentResolver cr = Mail2WorldApplication.getAppContext().getContentResolver();
            String sel = "_id=?";
            // The int local id is passed as a string selection argument rather than spliced into
            // the selection.
            String selAgrs[] = new String[]{Long.toString(localId)};

            Cursor cursor = cr.query(uri, null, sel, selAgrs, null);
            if (cursor != null) {
                try {
                    // Only the first matching row is read; null is returned when no row matches or
                    // the cursor is null.
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        signature = new Signature(cursor);
                    }
                } finally {
                    // Closing in finally releases the cursor even if the Signature constructor
                    // throws.
                    cursor.close();
                }
            }

            return signature;
        }
    }

    /**
     * With an existing signature, the name, text and memberId are set on that object and
     * insertOrUpdate decides between update and insert by its local id; with null, a new row is
     * built by hand.
     */
    public void saveSignature(Signature signature, long memberId, String text, String name) {
        if (signature != null) {
            signature.setName(name);
            signature.setText(text);
            signature.setMemberId(memberId);
            insertOrUpdate(signature);
        } else {
            Account account = new AccountEngine().getAccountByMemberId(memberId);
            String accountName;

            // A memberId with no account, or an account in all-account mode, stores AccName
            // "allAcc"; otherwise the account email is stored.
            if (account == null || account.isAllAccountMode()) {
                accountName = "allAcc";
            } else {
                accountName = account.getAccountEmail();
            }

            final ContentValues cv = new ContentValues();

            cv.put("text", text);
            cv.put("name", name);
            cv.put("AccName", accountName);
            cv.put("memberId", memberId);
            // A new row starts with pending action 1, which getSignaturesWhichNeedInsert selects.
            cv.put("action", 1);
            // New rows are stored as rich and not default, with both flags written as strings.
            cv.put("IsRich", "1");
            cv.put("IsDefault", "0");

            Mail2WorldApplication.getAppContext().getContentResolver().insert(SignatureModel.URI, cv);
        }
    }

    /**
     * Get all signatures for certain member id
     */
    public List<Signature> getAllSignaturesForCurrentUser(long memberId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            List<Signature> result = new ArrayList<Signature>();

            ContentResolver cr = Mail2WorldApplication.getAppContext().getContentResolver();
            Uri uri = SignatureModel.URI;

            String[] projection = null;

            // Only rows of this memberId are returned; the result is an empty list, never null,
            // when nothing matches or the cursor is null.
            String sel = "memberId=?";
            String selArgs[] = new String[]{String.valueOf(memberId)};

            String sortOrder = null;

            Cursor cursor = cr.query(uri, projection, sel, selArgs, sortOrder);

            if (cursor != null) {
                try {
                    // moveToNext from the initial before-first position visits every row, starting
                    // at the first.
                    if (cursor.getCount() > 0) {
                        // getting list of signatures
                        while (cursor.moveToNext()) {
                            Signature signature = new Signature(cursor);

                            result.add(signature);
                        }
                    }
                } finally {
                    cursor.close();
                }
            }

            return result;
        }
    }

    /**
     * Get all active signatures
     */
    public List<Signature> getAllActiveSignatures() {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            List<Signature> result = new ArrayList<Signature>();

            ContentResolver cr = Mail2WorldApplication.getAppContext().getContentResolver();
            Uri uri = SignatureModel.URI;

            String[] projection = null;

            String sel = "action != 3";//like delete
            String selArgs[] = null;

            // Sorting by memberId keeps each member's signatures together in the returned list.
            String sortOrder = "memberId";

            Cursor cursor = cr.query(uri, projection, sel, selArgs, sortOrder);

            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        // getting list of signatures
                        while (cursor.moveToNext()) {
                            Signature signature = new Signature(cursor);

                            result.add(signature);
                        }
                    }
                } finally {
                    cursor.close();
                }
            }

            return result;
        }
    }

    /**
     * Signatures waiting to be sent, selected by their pending action
     */
    public List<SettingSignatureModel> getSignaturesWhichNeedInsert() {
        // Action codes used here: 1 selects inserts, 3 deletes, 2 updates; 0 (set by
        // setNoneSignatureAction) matches none of them.
        return getSignaturesByAction(1);
    }

    public List<SettingSignatureModel> getSignaturesWhichNeedDelete() {
        return getSignaturesByAction(3);
    }

    public List<SettingSignatureModel> getSignaturesWhichNeedUpdate() {
        return getSignaturesByAction(2);
    }

    /**
     * Unlike the other reads, this queries SignaturesDataForSendModel.URI and builds a
     * SettingSignatureModel per row; an empty list means nothing is pending for that action.
     */
    private List<SettingSignatureModel> getSignaturesByAction(int actionType) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            List<SettingSignatureModel> result = new ArrayList<SettingSignatureModel>();

            ContentResolver cr = Mail2WorldApplication.getAppContext().getContentResolver();

            Cursor cursor = cr.query(
                    SignaturesDataForSendModel.URI,
                    null, "action=?",
                    new String[]{String.valueOf(actionType)}, null);

            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        // getting list of signatures
                        while (cursor.moveToNext()) {
                            SettingSignatureModel signature = new SettingSignatureModel(cursor);

                            result.add(signature);
                        }
                    }
                } finally {
                    cursor.close();
                }
            }

            return result;
        }
    }

    /**
     * Set none action to signature and store its server id
     */
    public void setNoneSignatureAction(String serverId, int localId) {
        ContentValues cv = new ContentValues();
        cv.put("ServerSignatureId", serverId);
        // Action 0 takes the row out of all three pending lists once the server id is known.
        cv.put("action", 0);

        // The ContentValues are built before taking the lock since they are local to this call.
        synchronized (Mail2WorldApplication.getSyncObject()) {
            // update signature for new serverId
            Mail2WorldApplication.getAppContext().getContentResolver().update(SignatureModel.URI, cv, "_id=?", new String[]{String.valueOf(localId)});
        }
    }

    /**
     * Remove signature by local id
     */
    public void removeSignature(int localId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            // The row is deleted outright rather than marked with action 3, so it disappears from
            // getAllActiveSignatures as well.
            Mail2WorldApplication.getAppContext().getContentResolver().delete(SignatureModel.URI, "_id=?", new String[]{String.valueOf(localId)});
        }
    }

    /**
     * No-op.
     */
    public void markAsNeedToDelete(int localId) {
    }

    /**
     * Each server entry updates the local row with its server id, and is inserted when no local row
     * matches.
     */
    public void saveSignatures(long memberId, List<SignatureDataModel> signatures) {
        // Each server entry is converted and tagged with memberId. Example: an entry whose server
        // id is already stored in local row 7 gets local id 7 and row 7 is updated; an entry with
        // no stored match keeps the local id intoSignature gave it, and is inserted if that id is
        // not positive.
        for (SignatureDataModel signatureDataModel : signatures) {
            Signature signature = signatureDataModel.intoSignature();
            signature.setMemberId(memberId);
            // The lookup and the following write take the lock separately for each entry, so the
            // whole list is not written as one locked step.
            Signature storedSignature = getSignatureByServerId(signature.getServerId());
            if (storedSignature != null) {
                signature.setLocalId(storedSignature.getLocalId());
            }

            insertOrUpdate(signature);
        }
    }

    /**
     * Updates the row with the local id, and inserts a new row when the signature has no local id.
     */
    private void insertOrUpdate(Signature signature) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            // The full column set from toContentValue is written in both branches.
            ContentValues contentValues = signature.toContentValue();

            // A positive local id means the row already exists; zero or negative makes a new row.
            if (signature.getLocalId() > 0) {
                Mail2WorldApplication.getAppContext().getContentResolver()
                        .update(SignatureModel.URI, contentValues, "_id=?", new String[]{Long.toString(signature.getLocalId())});
            } else {
                Mail2WorldApplication.getAppContext().getContentResolver()
                        .insert(SignatureModel.URI, contentValues);
            }
        }
    }

    private Signature getSignatureByServerId(String serverId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Signature signature = null;

            Uri uri = SignatureModel.URI;
            ContentResolver cr = Mail2WorldApplication.getAppContext().getContentResolver();
            // The server id is used as a LIKE pattern, so any % or _ in it act as wildcards; only
            // the first match is returned.
            String sel = "ServerSignatureId LIKE ?";
            String argAgrs[] = new String[]{(serverId)};

            Cursor cursor = cr.query(uri, null, sel, argAgrs, null);
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        signature = new Signature(cursor);
                    }
                } finally {
                    cursor.close();
                }
            }

            return signature;
        }
    }

    /**
     * Writes every column from toContentValue to the row with this local id and returns the same
     * object it was given.
     */
    public Signature updateSignatureText(Signature signature) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            ContentValues cv = signature.toContentValue();

            // The text is put again explicitly, replacing whatever toContentValue stored under
            // "text".
            cv.put("text", signature.getText());

            Mail2WorldApplication.getAppContext().getContentResolver()
                    .update(SignatureModel.URI, cv, "_id=?", new String[]{Long.toString(signature.getLocalId())});
            return signature;
        }
    }

}
