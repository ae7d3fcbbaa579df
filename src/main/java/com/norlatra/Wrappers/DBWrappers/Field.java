/*
 * Pairs a column's position in a cursor with its column name, so callers can read values by
 * ordinal and build writes or where clauses by name.
 */
package com.norlatra.Wrappers.DBWrappers;

public class Field
{
    private final int m_nOrdinal;
    private final String m_strColumnName;

    public Field(int _nOrdinal, String _strColumnName)
    {
        m_nOrdinal = _nOrdinal;
        m_strColumnName = _strColumnName;
    }
 
    public int getOrdinal()
    {
        return m_nOrdinal;
    }

    public String getColumnName()
    {
        return m_strColumnName;
    }

    @Override
    public String toString() 
    {
        // A null or empty name falls back to Object's default toString. Concatenating a field into
        // a where clause therefore yields the column name only when one is set.
        if ((m_strColumnName == null) || (m_strColumnName.isEmpty()))
        {
            return super.toString();
        }
        else
        {
            return m_strColumnName;
        }
    }
}
