/*
 * Records a logout to be carried out later, with member id, token, email, device id and an
 * IMAP-account flag. The record is saved as a database row through convertObjectToContentValues
 * and rebuilt by the Cursor constructor, both keyed by DBConstants.OfflineLogoutFields. The IMAP
 * flag is neither written to nor read from the row, so an object built from a cursor always
 * reports false.
 */
package com.norlatra.Model;

import android.content.ContentValues;
import android.database.Cursor;

import com.norlatra.ToolsAndConstants.DBConstants;

public class OfflineLogout extends Entity
{
    /**
     * -1 marks a record that has no row id yet.
     */
    private long m_nId          = -1L;
    private long m_nMemberId    = -1L;
    private String m_strToken    = "";
    private String m_strEmail    = "";
    private String m_strDeviceId = "";
    private boolean mIsIMAPAccount = false;

    public OfflineLogout(long nMemberId, String strToken, String strEmail, String strDeviceId, boolean pIsIMAPAccount)
    {
        this.m_nMemberId = nMemberId;
        this.m_strToken = strToken;
        this.m_strEmail = strEmail;
        this.m_strDeviceId = strDeviceId;
        this.mIsIMAPAccount = pIsIMAPAccount;
    }

    /**
     * Reads by column ordinal, not by name, so the cursor's columns must come in the order that
     * OfflineLogoutFields defines.
     */
    public OfflineLogout(Cursor cursor)
    {
        this.m_nId          = cursor.getLong(DBConstants.OfflineLogoutFields.Id.getOrdinal());
        this.m_nMemberId    = cursor.getLong(DBConstants.OfflineLogoutFields.MemberId.getOrdinal());
        this.m_strToken     = cursor.getString(DBConstants.OfflineLogoutFields.Token.getOrdinal());
        this.m_strEmail     = cursor.getString(DBConstants.OfflineLogoutFields.Email.getOrdinal());
        this.m_strDeviceId  = cursor.getString(DBConstants.OfflineLogoutFields.DeviceId.getOrdinal());
    }

    public long getId()
    {
        return m_nId;
    }

    public long getMemberId()
    {
        return m_nMemberId;
    }

    public String getToken()
    {
        return m_strToken;
    }

    public String getEmail()
    {
        return m_strEmail;
    }

    public String getDeviceId()
    {
        return m_strDeviceId;
    }

    public boolean getIsIMAPAccount()
    {
        return mIsIMAPAccount;
    }

    public ContentValues convertObjectToContentValues()
    {
        ContentValues rowIncrement = new ContentValues();

        // A new record keeps id -1, so the row holds only four columns. A loaded record with id 7
        // also carries Id = 7.
        if (this.getId() != -1L)
        {
            rowIncrement.put(DBConstants.OfflineLogoutFields.Id.getColumnName(), this.getId());
        }
        rowIncrement.put(DBConstants.OfflineLogoutFields.MemberId.getColumnName(), this.getMemberId());
        rowIncrement.put(DBConstants.OfflineLogoutFields.Token.getColumnName(), this.getToken());
        rowIncrement.put(DBConstants.OfflineLogoutFields.Email.getColumnName(), this.getEmail());
        rowIncrement.put(DBConstants.OfflineLogoutFields.DeviceId.getColumnName(), this.getDeviceId());

        return rowIncrement;
    }

    @Override
    public String serialize() {
        return null;
    }

    @Override
    public void deserialize(String _value) {

    }
}
