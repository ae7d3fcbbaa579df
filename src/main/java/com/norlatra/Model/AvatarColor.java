/*
 * Holds one color assignment tied to an email address, along with local phonebook and database
 * ids. It moves this data between three forms: a database cursor row, ContentValues for writing
 * back, and a JSON string through serialize and deserialize. All three forms key values by
 * AvatarColorsFields column names or ordinals, so that enum is the mapping every path shares. Each
 * numeric field starts at -1 until it is set.
 */
package com.norlatra.Model;

import android.content.ContentValues;
import android.database.Cursor;

import com.norlatra.ToolsAndConstants.DBConstants.AvatarColorsFields;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AvatarColor extends Entity {

    /**
     * A value of -1 marks an id that is not yet known, and the email-and-color constructor leaves
     * it there.
     */
    private long       m_nId = -1;
    private String     m_strEmail = "";
    private int        m_nColor = -1;
    private long       m_nLocalPhonebookId = -1;
    private long       m_nDbId = -1;


    public AvatarColor()
    {
    }

    public AvatarColor (long nId, String strEmail, int nColor)
    {
        setId(nId);
        setEmail(strEmail);
        setColor(nColor);
    }

    /**
     * Reads by column ordinal, so the cursor must already sit on a row whose columns come in the
     * order AvatarColorsFields gives.
     */
    public AvatarColor(Cursor cursor) {
        m_nId = cursor.getLong(AvatarColorsFields.Id.getOrdinal());
        m_strEmail = cursor.getString(AvatarColorsFields.Email.getOrdinal());
        m_nColor = cursor.getInt(AvatarColorsFields.AvatarColor.getOrdinal());
        m_nLocalPhonebookId = cursor.getLong(AvatarColorsFields.LocalPhonebookId.getOrdinal());
        m_nDbId = cursor.getLong(AvatarColorsFields.DbId.getOrdinal());
    }

    public AvatarColor (String strEmail, int nColor)
    {
        setEmail(strEmail);
        setColor(nColor);
    }

    public ContentValues converObjectToContentValues() {
        ContentValues values = new ContentValues();
        values.put(AvatarColorsFields.Email.getColumnName(), getEmail().toLowerCase());
        values.put(AvatarColorsFields.AvatarColor.getColumnName(), getColor());
        values.put(AvatarColorsFields.LocalPhonebookId.getColumnName(), getLocalPhonebookId());
        values.put(AvatarColorsFields.DbId.getColumnName(), getDbId());

        return values;
    }

    public long getId() {return m_nId; }
    public void setId(long m_nId) { this.m_nId = m_nId; }

    public String getEmail() {return m_strEmail; }
    public void setEmail(String m_strEmail) { this.m_strEmail = m_strEmail; }

    public int getColor() {return m_nColor; }
    public void setColor(int m_nColor) { this.m_nColor = m_nColor; }

    public long getLocalPhonebookId() {
        return m_nLocalPhonebookId;
    }

    public void setLocalPhonebookId(long m_nLocalPhonebookId) {
        this.m_nLocalPhonebookId = m_nLocalPhonebookId;
    }

    public long getDbId() {
        return m_nDbId;
    }

    public void setDbId(long m_nDbId) {
        this.m_nDbId = m_nDbId;
    }

    @Override
    public String serialize()
    {
        JSONObject object = new JSONObject();
        try
        {
            object.put(AvatarColorsFields.Id.getColumnName(), getId());
            object.put(AvatarColorsFields.Email.getColumnName(), getEmail());
            object.put(AvatarColorsFields.AvatarColor.getColumnName(), getColor());
            object.put(AvatarColorsFields.LocalPhonebookId.getColumnName(), getLocalPhonebookId());
            object.put(AvatarColorsFields.DbId.getColumnName(), getDbId());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            object = null;
        }
        // A failed put yields an empty string rather than partial JSON.
        return  (object != null) ? object.toString() : "";
    }

    @Override
    public void deserialize(String data)
    {
        JSONObject object;
        JSONTokener tokenizer = new JSONTokener(data);

        try {
            object = new JSONObject(tokenizer);
        } catch (JSONException e) {
            e.printStackTrace();
            object = null;
        }

        // Input that does not parse leaves this object untouched.
        if (object != null) {
            // Fields are set in order, and a missing or mistyped key skips the rest, so if only
            // the DbId key is absent, the first four fields are updated and the old DbId stays.
            try {
                setId(object.getLong(AvatarColorsFields.Id.getColumnName()));
                setEmail(object.getString(AvatarColorsFields.Email.getColumnName()));
                setColor(object.getInt(AvatarColorsFields.AvatarColor.getColumnName()));
                setLocalPhonebookId(object.getLong(AvatarColorsFields.LocalPhonebookId.getColumnName()));
                setDbId(object.getLong(AvatarColorsFields.DbId.getColumnName()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
