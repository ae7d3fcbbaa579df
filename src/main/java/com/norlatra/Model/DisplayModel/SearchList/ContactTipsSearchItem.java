/*
 * Wraps a contact as a search row of type ITEM_TYPE_CONTACT_TIPS, which is held privately and read
 * through getContactDisplayItem, and its row id is left empty.
 */
package com.norlatra.Model.DisplayModel.SearchList;

import com.norlatra.Model.DisplayModel.ContactDisplayItem;

public class ContactTipsSearchItem extends SearchListItem
{
	private ContactDisplayItem m_ContactDisplayItem = null;

	public ContactTipsSearchItem(ContactDisplayItem contactDisplayItem)
	{
		super(ITEM_TYPE_CONTACT_TIPS);

		m_ContactDisplayItem = contactDisplayItem;
	}

	public ContactDisplayItem getContactDisplayItem()
	{
		return m_ContactDisplayItem;
	}
}
