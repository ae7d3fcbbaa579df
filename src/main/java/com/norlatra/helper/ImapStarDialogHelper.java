package com.norlatra.helper;

import com.norlatra.Adapters.DialogAddStarAdapter;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.R;

/**
 * IMAP accounts have a single flag: the list offers only yellow and none.
 */
public class ImapStarDialogHelper implements IStarDialogHelper {

    @Override
    public int getStarItems() {
        return R.array.select_star_items_imap;
    }

    @Override
    public MessageEngine.MessageFlagType getSelectedFlagType(int position) {
        if (position == DialogAddStarAdapter.IMAP_YELLOW_STAR_POSITION) {
            return MessageEngine.MessageFlagType.Yellow;
        }
        return MessageEngine.MessageFlagType.NotFlagged;
    }
}
