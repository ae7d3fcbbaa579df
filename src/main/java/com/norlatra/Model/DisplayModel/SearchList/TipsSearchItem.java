/*
 * Wraps search tips as a search row of type ITEM_TYPE_TIPS and leaves the row id empty.
 */
package com.norlatra.Model.DisplayModel.SearchList;

import com.norlatra.Model.SearchTips;

public class TipsSearchItem extends SearchListItem
{
	private SearchTips m_SearchTips = null;
	
	public TipsSearchItem(SearchTips searchTips)
	{
		super(ITEM_TYPE_TIPS);
		m_SearchTips = searchTips;
	}
	
	public SearchTips getSearchTips()
	{
		return m_SearchTips;
	}

}
