package com.norlatra.ItemAnimation;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Item animator that animates adds, removes and moves but not changes, so an updated row does
 * not blink.
 */
public class WithoutItemChangesAnimator extends DefaultItemAnimator {

    public WithoutItemChangesAnimator() {
        setSupportsChangeAnimations(false);
    }
}
