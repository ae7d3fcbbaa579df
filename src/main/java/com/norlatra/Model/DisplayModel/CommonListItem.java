package com.norlatra.Model.DisplayModel;

import android.os.Bundle;

/**
 * Is used for passing some information items into activities.
 * Each item can has its own key-value extra data, so items
 * can be displayed in different ways.
 *
 */
public class CommonListItem
{
	/**
	 * CommonList item differentiation field
	 */
	private int m_nItemType = -1;
	
	/**
	 * Key-Value data associated with this display item
	 */
	private Bundle m_ExtraData = null;
	
	/**
	 * Extra data stays null unless the two-argument constructor or setExtraData supplies it.
	 */
	public CommonListItem(int nItemType)
	{
		setItemType(nItemType);
	}
	
	public CommonListItem(int nItemType, Bundle extraData)
	{
		// Chained so the item type is set first in one place.
		this(nItemType);
		setExtraData(extraData);
	}
	
	public void setItemType(int nItemType)
	{
		m_nItemType = nItemType;
	}
	
	public int getItemType()
	{
		return m_nItemType;
	}

	public Bundle getExtraData()
	{
		return m_ExtraData;
	}

	public void setExtraData(Bundle extraData)
	{
		m_ExtraData = extraData;
	}
}
