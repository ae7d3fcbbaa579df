/*
 * Narrows the generic base item to SpecificSender; getSpecificSender and setSpecificSender forward
 * to the base accessors, so both pairs of methods share one field.
 */
package com.norlatra.Model.ui;

import com.norlatra.Model.SpecificSender;

public class SpecificSenderAdapterItem extends BaseSpecificAdapterItem<SpecificSender> {

    public SpecificSenderAdapterItem(int itemType, SpecificSender specificSender) {
        super(itemType, specificSender);
    }

    public SpecificSender getSpecificSender() {
        return getSpecificEntity();
    }

    public void setSpecificSender(SpecificSender specificSender) {
        setSpecificEntity(specificSender);
    }



}
