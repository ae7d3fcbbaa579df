/*
 * Holds one stored search tip text with its date, member id and a row id. The only constructor
 * sets all four fields, so the -1 and "" defaults are never seen through it. There is no getter
 * for the row id, which stays reachable only from subclasses and the package through the protected
 * field. serialize returns null and deserialize does nothing.
 */
package com.norlatra.Model;

public class SearchTips extends Entity
{
    protected  long m_nId                                   = -1;
    protected  String m_strSearchTips                       = "";
    protected  long m_nDate                                 = -1;
    protected  long m_nMemberId                             = -1;

    public SearchTips(long nId, String strSearchTips,long nDate,long nMemberId)
    {
        this.m_nId = nId;
        this.m_strSearchTips = strSearchTips;
        this.m_nDate = nDate;
        this.m_nMemberId = nMemberId;
    }

    public String getSearchTips()
    {
        return m_strSearchTips;
    }

    public long getDate()
    {
        return m_nDate;
    }

    public long getMemberId()
    {
        return m_nMemberId;
    }

    public void setSearchTips(String strSearchTips)
    {
        this.m_strSearchTips = strSearchTips;
    }

    public void setDate(long nDate)
    {
        this.m_nDate = nDate;
    }

    public void setMemberId(long nMemberId)
    {
        this.m_nMemberId = nMemberId;
    }

    @Override
    public void deserialize(String _value)
    {

    }

    @Override
    public String serialize()
    {
        return null;
    }
}
