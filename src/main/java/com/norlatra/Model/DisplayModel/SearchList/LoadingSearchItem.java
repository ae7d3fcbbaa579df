/*
 * A search row with no data, marked only by its type ITEM_TYPE_LOADING.
 */
package com.norlatra.Model.DisplayModel.SearchList;

public class LoadingSearchItem extends SearchListItem
{
	public LoadingSearchItem()
	{
		super(ITEM_TYPE_LOADING);
	}
}
