package com.norlatra.Listeners;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListener;

/**
 * Animator listener that does nothing by default, so subclasses override only the events they
 * need.
 */
public class BaseViewPropertyAnimatorListener implements ViewPropertyAnimatorListener {

    @Override
    public void onAnimationStart(View view) {
    }

    @Override
    public void onAnimationEnd(View view) {
    }

    @Override
    public void onAnimationCancel(View view) {
    }
}
