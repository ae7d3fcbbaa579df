/*
 * Represents one menu entry as an action kind plus its display label. The enum binds each action
 * to a string resource id. The constructor resolves that id through the application context once,
 * so the label is fixed when the item is created. Callers show the label and use the kind to
 * decide what to do when the entry is picked.
 */
package com.norlatra.MenuData;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.R;

public class MenuItem
{
	/**
	 * Each constant carries the string resource used as its label. The two states of a toggle,
	 * such as showing or hiding Cc/Bcc, are separate constants, so a menu can offer whichever
	 * label fits the current state.
	 */
	public enum MenuItemType
	{
        ATTACH_FILE(R.string.attach_file),
        ATTACH_SNAP_PHOTO(R.string.snap_photo),
        ATTACH_CAPTURE_VIDEO(R.string.capture_video),
        ATTACH_FROM_DRIVE(R.string.attach_from_drive),
        SEND_LATER(R.string.send_later),
        SHOW_CC_BCC(R.string.show_cc_bcc),
        HIDE_CC_BCC(R.string.hide_cc_bcc),
        ENABLE_RICH_TEXT(R.string.enable_rich_text),
        DISABLE_RICH_TEXT(R.string.disable_rich_text),
        CLEAN_FORMATTING(R.string.clean_formatting),
        REQUEST_READ_RECEIPT(R.string.request_read_receipt),
        REMOVE_READ_RECEIPT(R.string.remove_read_receipt),
        INSERT_SIGNATURE(R.string.insert_signature),
		DISCARD(R.string.discard),
        SHARE(R.string.share),
        SAVE_TO_DRIVE(R.string.save_to_drive),
        MOVE_TO(R.string.move_to),
        MARK_AS_SPAM(R.string.mark_as_spam),
        NOT_SPAM(R.string.not_spam),
        PRINT(R.string.print),
        QUICK_REPLY_ENABLED(R.string.quick_reply_enable),
        QUICK_REPLY_DIABLED(R.string.quick_reply_disabled),
        SELECT_ALL(R.string.select_all),
        FILTER_ALL(R.string.quickview_filter_all),
        FILTER_TO_ME(R.string.quickview_filter_to_me),
        FILTER_MYSELF_INCLUDED(R.string.quickview_filter_myself_included),
        FILTER_UNREAD(R.string.quickview_filter_unread),
        FILTER_STARRED(R.string.quickview_filter_starred),
        FILTER_WITH_ATTACHMENTS(R.string.quickview_filter_with_attachments),
        FILTER_TODAY(R.string.quickview_filter_today),
        FILTER_YESTERDAY(R.string.quickview_filter_yesterday),
        FILTER_LAST_WEEK(R.string.quickview_filter_last_week),
        FILTER_LAST_MONTH(R.string.quickview_filter_last_month),
        FILTER_ANYTIME(R.string.quickview_filter_anytime),
		/**
		 * Uses a different resource from SNOOZE_MSG, so the filter and the per-message action can
		 * carry different labels.
		 */
		FILTER_SNOOZE(R.string.snoozed_txt),

        /**
         * The constants from here on serve the sender, recipient and message menus rather than the
         * compose and list options above.
         */
        SENDER_MENU_SEND_EMAIL(R.string.sender_menu_send_email),
        SENDER_MENU_COPY_EMAIL_ADDRESS(R.string.sender_menu_copy_email_address),
        SENDER_MENU_ADD_CONTACT(R.string.sender_menu_add_contact),
        SENDER_MENU_CALL(R.string.sender_menu_call),
        SENDER_MENU_FIND_ALL_EMAIL(R.string.sender_menu_find_all_mail),
        SENDER_MENU_FIND_ALL_EMAIL_BY_KEY_WORD(R.string.sender_menu_find_all_mail_by_key_word),
        SENDER_MENU_BLOCK(R.string.sender_menu_block),
        SENDER_MENU_UNBLOCK(R.string.sender_menu_unblock),
        
        RECIPIENT_MENU_EDIT(R.string.recepient_menu_edit),
        RECIPIENT_MENU_REMOVE(R.string.recepient_menu_remove),
        RECIPIENT_MENU_COPY(R.string.recepient_menu_copy),
        RECIPIENT_MENU_TO_CC(R.string.recepient_menu_move_to_cc),
        RECIPIENT_MENU_TO_BCC(R.string.recepient_menu_move_to_bcc),
        RECIPIENT_MENU_TO_TO(R.string.recepient_menu_move_to_to),
        
        REPLY(R.string.reply),
        REPLY_ALL(R.string.reply_all),
        FORWARD(R.string.forward),
        SNOOZE_MSG(R.string.snooze_txt),
        UN_SNOOZE_MSG(R.string.unsnooze),
		REQUEST_DELIVERY_RECEIPT(R.string.request_delivery_receipt),
		REMOVE_DELIVERY_RECEIPT(R.string.remove_delivery_receipt);

        /**
         * Only the enum constructor sets this. The initial 0 is always overwritten, because every
         * constant passes an id.
         */
        private int m_idStringRes = 0;
        
		private MenuItemType(int idString)
		{
			m_idStringRes = idString;
		}
		public int getIdStringRes()
		{
			return m_idStringRes;
		}
	};
	
	/**
	 * Holds the text resolved in the constructor, not the resource id, so reading it needs no
	 * context.
	 */
	private String m_strDisplayName = "";
    private MenuItemType m_menuItemType;
    
    public MenuItem(MenuItemType menuItemType)
    {
    	// Needs the application context to exist whenever an item is built. A later locale change
    	// does not update the label of an existing item; only a new item picks up the new text.
    	m_strDisplayName = Mail2WorldApplication.getAppContext().getString(menuItemType.getIdStringRes());
    	m_menuItemType = menuItemType;
    }

	public String getDisplayName()
	{
		return m_strDisplayName;
	}
	
	public MenuItemType getMenuItemType()
	{
		return m_menuItemType;
	}
}
