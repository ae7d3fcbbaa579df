/*
 * Base search-result row, holding a numeric type from the constants below and a string id that
 * alone drives equality and toString.
 */
package com.norlatra.Model.DisplayModel.SearchList;

import com.norlatra.Model.SwipableEntity;

public class SearchListItem extends SwipableEntity
{
	public static final int ITEM_TYPE_TITLE = 0;
	public static final int ITEM_TYPE_TIPS = 1;
	public static final int ITEM_TYPE_CONTACT = 2;
	public static final int ITEM_TYPE_MESSAGE = 3;
	public static final int ITEM_TYPE_LOADING = 4;
	public static final int ITEM_TYPE_CONTACT_TIPS = 5;
	/**
	 * Short aliases that share the values of the ITEM_TYPE constants, and ITEM_TYPE_TITLE has no
	 * alias.
	 */
	public static final int TIP = ITEM_TYPE_TIPS, CONTACT = ITEM_TYPE_CONTACT, MESSAGE = ITEM_TYPE_MESSAGE,
			LOADING = ITEM_TYPE_LOADING, CONTACT_TIP = ITEM_TYPE_CONTACT_TIPS;

	private int m_nType = ITEM_TYPE_TITLE;
	private String m_strIdItems = "";
	
	protected SearchListItem(int nType)
	{
		super();
		m_nType = nType;
	}

	/**
	 * This constructor leaves the type at ITEM_TYPE_TITLE (0).
	 */
	public SearchListItem(String nIdItems)
	{
		super();
		m_strIdItems = nIdItems;
	}

	public int getType()
	{
		return m_nType;
	}

	protected void setIdItems(String nIdItems)
	{
		m_strIdItems = nIdItems;
	}
	
	public String getIdItem()
	{
		return m_strIdItems;
	}
	
	@Override
	public boolean equals(Object searchListItem)
	{
		// Equality looks only at ids, so two rows with the same id are equal even when their types
		// differ, and so are two rows whose ids are both empty.
		SearchListItem item = (SearchListItem)searchListItem;
		return (item != null && m_strIdItems != null && item.getIdItem().equals(m_strIdItems));
	}

	@Override
	public void deserialize(String strMetadata)
	{
		
	}

	@Override
	public String serialize()
	{
		return null;
	}
	
	@Override
	public String toString()
	{
		return m_strIdItems;
	}
	
}
