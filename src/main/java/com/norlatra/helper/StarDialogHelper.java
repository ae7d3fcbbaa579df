package com.norlatra.helper;

import com.norlatra.Adapters.DialogAddStarAdapter;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.R;

/**
 * Full star list: red, yellow, green, blue and none, in DialogAddStarAdapter's positions.
 */
public class StarDialogHelper implements IStarDialogHelper {

    @Override
    public int getStarItems() {
        return R.array.select_star_items;
    }

    @Override
    public MessageEngine.MessageFlagType getSelectedFlagType(int position) {
        switch (position) {
            case DialogAddStarAdapter.RED_STAR_POSITION:
                return MessageEngine.MessageFlagType.Red;
            case DialogAddStarAdapter.YELLOW_STAR_POSITION:
                return MessageEngine.MessageFlagType.Yellow;
            case DialogAddStarAdapter.GREEN_STAR_POSITION:
                return MessageEngine.MessageFlagType.Green;
            case DialogAddStarAdapter.BLUE_STAR_POSITION:
                return MessageEngine.MessageFlagType.Blue;
            default:
                return MessageEngine.MessageFlagType.NotFlagged;
        }
    }
}
