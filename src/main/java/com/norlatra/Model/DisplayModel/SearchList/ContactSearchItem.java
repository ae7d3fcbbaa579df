/*
 * Wraps a contact as a search row of type ITEM_TYPE_CONTACT, and its id stays empty, so equals
 * matches it with any other empty-id row.
 */
package com.norlatra.Model.DisplayModel.SearchList;

import com.norlatra.Model.DisplayModel.ContactDisplayItem;

public class ContactSearchItem extends SearchListItem
{
	public ContactDisplayItem m_ContactDisplayItem = null;

	public ContactSearchItem(ContactDisplayItem contactDisplayItem)
	{
		super(ITEM_TYPE_CONTACT);

		m_ContactDisplayItem = contactDisplayItem;
	}

	public ContactDisplayItem getContactDisplayItem()
	{
		return m_ContactDisplayItem;
	}

}
