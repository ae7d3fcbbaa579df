/*
 * Pairs an integer item type with an optional entity of a BaseSpecificEntity subtype. The type is
 * fixed at construction, while the entity can be replaced later.
 */
package com.norlatra.Model.ui;

import com.norlatra.Model.BaseSpecificEntity;

public class BaseSpecificAdapterItem<T extends BaseSpecificEntity> {

    private int             mItemType;
    private T               mSpecificSender;

    public BaseSpecificAdapterItem(int itemType, T specificEntity) {
        this.mItemType = itemType;
        this.mSpecificSender = specificEntity;
    }

    /**
     * Leaves the entity null until setSpecificEntity is called, so getSpecificEntity may return
     * null for items built this way.
     */
    public BaseSpecificAdapterItem(int itemType) {
        this.mItemType = itemType;
    }

    public int getItemType() {
        return this.mItemType;
    }

    public T getSpecificEntity() {
        return mSpecificSender;
    }

    public void setSpecificEntity(T specificSender) {
        this.mSpecificSender = specificSender;
    }

}
