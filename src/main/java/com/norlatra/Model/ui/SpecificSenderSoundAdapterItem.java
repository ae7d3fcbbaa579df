/*
 * Narrows the base item to SpecificSound; getSpecificSender and setSpecificSender forward to the
 * base accessors, so they read and write that same SpecificSound.
 */
package com.norlatra.Model.ui;

import com.norlatra.Model.SpecificSound;

public class SpecificSenderSoundAdapterItem extends BaseSpecificAdapterItem<SpecificSound> {

    public SpecificSenderSoundAdapterItem(int itemType, SpecificSound specificSender) {
        super(itemType, specificSender);
    }

    public SpecificSound getSpecificSender() {
        return getSpecificEntity();
    }

    public void setSpecificSender(SpecificSound specificSender) {
        setSpecificEntity(specificSender);
    }

}
