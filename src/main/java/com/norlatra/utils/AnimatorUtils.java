/*
 * Builds an integer ValueAnimator that runs from the start value to the end value over the given
 * milliseconds, slowing down as it nears the end.
 */
package com.norlatra.utils;

import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

public class AnimatorUtils {
    public static ValueAnimator getValueAnimator(int initialValue, int finalValue, int animatorDuration) {
        ValueAnimator animator = ValueAnimator.ofInt(initialValue, finalValue);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(animatorDuration);

        return animator;
    }
}
