package com.norlatra.Model.DisplayModel;

import android.os.Bundle;

/**
 * Represents display item for "From" dropdown list containing
 * user's account name and alias Dto objects with their name and address
 * 
 */
public class ComposerFromFieldItem extends CommonListItem
{
	/**
	 * item type for user's alias name and address
	 */
	public static final int ITEM_TYPE_ALIAS = 0;
	
	/**
	 * item type for user's account name and account email
	 */
	public static final int ITEM_TYPE_ACCOUNT = 1;
	
	/**
	 * Keys for the extras Bundle: the ALIAS keys go with ITEM_TYPE_ALIAS items and the ACCOUNT
	 * keys go with ITEM_TYPE_ACCOUNT items.
	 */
	public static final String EXTRA_KEY_ALIAS_ID = "EXTRA_KEY_ALIAS_ID";
	public static final String EXTRA_KEY_ALIAS_NAME = "EXTRA_KEY_ALIAS_NAME";
	public static final String EXTRA_KEY_ALIAS_ADDRESS = "EXTRA_KEY_ALIAS_ADDRESS";
	
	public static final String EXTRA_KEY_ACCOUNT_MEMBER_ID = "EXTRA_KEY_ACCOUNT_MEMBER_ID";
	public static final String EXTRA_KEY_ACCOUNT_NAME = "EXTRA_KEY_ACCOUNT_NAME";
	public static final String EXTRA_KEY_ACCOUNT_EMAIL = "EXTRA_KEY_ACCOUNT_EMAIL";
	
	/**
	 * nItemType is expected to be ITEM_TYPE_ALIAS or ITEM_TYPE_ACCOUNT.
	 */
	public ComposerFromFieldItem(int nItemType)
	{
		super(nItemType);
	}
	
	public ComposerFromFieldItem(int nItemType, Bundle extras)
	{
		super(nItemType, extras);
	}
}
