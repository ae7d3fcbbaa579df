package com.norlatra.helper;

import androidx.annotation.ArrayRes;

import com.norlatra.Model.AppDataEngine.MessageEngine;

/**
 * Supplies the star dialog's item names and maps a picked position to a flag type; both must
 * follow the same order.
 */
public interface IStarDialogHelper {

    @ArrayRes
    int getStarItems();

    MessageEngine.MessageFlagType getSelectedFlagType(int position);
}
