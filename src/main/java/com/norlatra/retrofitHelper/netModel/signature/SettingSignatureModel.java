/*
 * Carries one signature as a JSON object with a "common" part holding the member id and a "data"
 * part holding name, text, rich flag and server id. The cursor constructor fills both parts from
 * one local database row. It also keeps the row id, email and token in transient fields; Gson
 * skips these, so they stay with the object but never reach the JSON. SettingSignatureOneItem
 * wraps an instance of this class under the "SettingSignature" key.
 */
package com.norlatra.retrofitHelper.netModel.signature;

import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.ToolsAndConstants.DBConstants;

/**
 * Single signature model serialized with Google GSON.
 * Can be built from a local signature cursor row.
 */

public class SettingSignatureModel {


    @SerializedName("common")
    @Expose
    private SignatureCommonModel mSignatureCommonModel;

    @SerializedName("data")
    @Expose
    private SignatureDataModel mSignatureDataModel;


    private transient int   mLocalId; // local db row id, not serialized
    /**
     * Transient like the local id, so neither this nor the token below is written to or read from
     * the JSON.
     */
    private transient String mEmail;
    private transient String mToken;

    public SettingSignatureModel(){
        // Empty constructor
    }

    /**
     * Reads the cursor's current row, so the caller must already have moved the cursor onto a row.
     * Since getColumnIndex returns -1 for an absent column, the query must select name, text,
     * ServerSignatureId, memberId and _id, plus the account email and token columns, in the same
     * row.
     */
    public SettingSignatureModel(Cursor pCursor){

        String tNameString      = pCursor.getString(pCursor.getColumnIndex("name"));
        String tTextString      = pCursor.getString(pCursor.getColumnIndex("text"));
        String tServerId        = pCursor.getString(pCursor.getColumnIndex("ServerSignatureId"));
        long   tMemberId        = pCursor.getLong(pCursor.getColumnIndex("memberId"));
        mLocalId                = pCursor.getInt(pCursor.getColumnIndex("_id"));


        // Both nested parts are created fresh here. The "common" part gets only the member id and
        // the "data" part gets the row's text fields.
        mSignatureCommonModel    = new SignatureCommonModel();
        mSignatureCommonModel.setMemberId(tMemberId);

        mSignatureDataModel      = new SignatureDataModel();
        mSignatureDataModel.setName(tNameString);
        mSignatureDataModel.setText(tTextString);
        // Every model built from a cursor is marked rich regardless of the row, since no rich
        // column is read.
        mSignatureDataModel.setRich(true);
        mSignatureDataModel.setServerSignatureId(tServerId);


        // Column names come from DBConstants account fields, not literals. The values fill only
        // the transient fields, so they are available to the caller without being sent.
        mEmail                   = pCursor.getString(pCursor.getColumnIndex(DBConstants.AccountsFields.UserEmail.getColumnName()));
        mToken                   = pCursor.getString(pCursor.getColumnIndex(DBConstants.AccountsFields.Token.getColumnName()));

    }

    public int getLocalId() {
        return mLocalId;
    }

    public void setLocalId(int mLocalId) {
        this.mLocalId = mLocalId;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String mToken) {
        this.mToken = mToken;
    }

    public SignatureCommonModel getSignatureCommonModel() {
        return mSignatureCommonModel;
    }

    public void setSignatureCommonModel(SignatureCommonModel pSignatureCommonModel) {
        mSignatureCommonModel = pSignatureCommonModel;
    }

    public SignatureDataModel getSignatureDataModel() {
        return mSignatureDataModel;
    }

    public void setSignatureDataModel(SignatureDataModel pSignatureDataModel) {
        mSignatureDataModel = pSignatureDataModel;
    }

}
