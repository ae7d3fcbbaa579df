/*
 * Wraps a message as a search row of type ITEM_TYPE_MESSAGE.
 */
package com.norlatra.Model.DisplayModel.SearchList;

import com.norlatra.Model.Message;

public class MessageSearchItem extends SearchListItem
{
	private Message m_Message = null;
	
	public MessageSearchItem(Message message)
	{
		super(ITEM_TYPE_MESSAGE);
		m_Message = message;
		// The message id becomes the row id that equals compares, and a null message leaves that
		// id empty.
		if (m_Message != null)
		{
			setIdItems(message.getMessageId());
		}
	}
	
	public Message getMessage()
	{
		return m_Message;
	}

}
