/*
 * Subclass that sets the view GONE before restoring alpha and scale, on end and on cancel, so a
 * cancelled hide still hides.
 */
package com.norlatra.Listeners;

import android.view.View;

public class RTEGoneActionsViewListener extends RTEActionsViewListener {

    @Override
    public void onAnimationEnd(View view) {
        view.setVisibility(View.GONE);
        super.onAnimationEnd(view);
    }

    @Override
    public void onAnimationCancel(View view) {
        view.setVisibility(View.GONE);
        super.onAnimationCancel(view);
    }
}
