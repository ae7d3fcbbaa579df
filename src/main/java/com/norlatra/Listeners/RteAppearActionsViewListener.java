/*
 * Subclass that sets the view VISIBLE before restoring alpha and scale, on end and on cancel, so a
 * cancelled show still shows.
 */
package com.norlatra.Listeners;

import android.view.View;

public class RteAppearActionsViewListener extends RTEActionsViewListener {

    @Override
    public void onAnimationEnd(View view) {
        view.setVisibility(View.VISIBLE);
        super.onAnimationEnd(view);
    }

    @Override
    public void onAnimationCancel(View view) {
        view.setVisibility(View.VISIBLE);
        super.onAnimationCancel(view);
    }
}
