/*
 * Side-menu row whose item type is one of the ITEM_TYPE constants, optionally built with a Bundle,
 * and it can carry a string tag.
 */
package com.norlatra.Model.DisplayModel;

import android.os.Bundle;

public class SideMenuItem extends CommonListItem
{
	public static final int ITEM_TYPE_HEADER = 0;
	public static final int ITEM_TYPE_FOLDER = 1;
	public static final int ITEM_TYPE_FOLDER_TITLE = 2;
	public static final int ITEM_TYPE_ALL_ACCOUNTS = 3;
	public static final int ITEM_TYPE_ACCOUNT = 4;
	public static final int ITEM_TYPE_ACTION = 5;

	/**
	 * Tag strings that a caller can pass to setStrTag, and the tag is null until that call.
	 */
	public static final String ITEM_TAG_ACTION_MANAGE_ACCOUNTS = "manage_accounts";
	public static final String ITEM_TAG_ACTION_ADD_ACCOUNT = "add_account";

	private String m_strTag = null;
	
	public SideMenuItem(int nItemType)
	{
		super(nItemType);
	}
	
	public SideMenuItem(int nItemType, Bundle data)
	{
		super(nItemType, data);
	}
	
	public void setStrTag(String strTag)
	{
		m_strTag = strTag;
	}
	
	public String getStrTag()
	{
		return m_strTag;
	}
}
