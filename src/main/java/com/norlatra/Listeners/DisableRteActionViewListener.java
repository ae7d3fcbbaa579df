/*
 * Animation-end listener that, only for a CustomRTEActionsView, hides the view with GONE and
 * resets its action states; any other view is left unchanged.
 */
package com.norlatra.Listeners;

import android.view.View;

import com.norlatra.CustomViews.CustomRTEActionsView;

public class DisableRteActionViewListener extends BaseViewPropertyAnimatorListener {
    @Override
    public void onAnimationEnd(View view) {
        if (view instanceof CustomRTEActionsView) {
            view.setVisibility(View.GONE);
            CustomRTEActionsView rteActionsViews = (CustomRTEActionsView) view;
            rteActionsViews.resetActionsStates();
        }
    }
}
