/*
 * Animator listener that resets alpha and X/Y scale to 1 on both end and cancel, so the view never
 * stays faded or scaled.
 */
package com.norlatra.Listeners;

import android.view.View;

public class RTEActionsViewListener extends BaseViewPropertyAnimatorListener {

    @Override
    public void onAnimationEnd(View view) {
        view.setAlpha(1);
        view.setScaleY(1);
        view.setScaleX(1);
    }

    @Override
    public void onAnimationCancel(View view) {
        view.setAlpha(1);
        view.setScaleY(1);
        view.setScaleX(1);
    }
}
