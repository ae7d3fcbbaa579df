/*
 * Global-layout listener that infers keyboard visibility from how much of the root view's height
 * the visible window frame leaves uncovered, and reports the result on every layout pass.
 */
package com.norlatra.Listeners;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface IKeyboardCallback {
        void keyboardOpen(boolean isOpen);
    }

    private View mRootLayout;
    private IKeyboardCallback mKeyboardCallback;

    public KeyboardListener(View rootLayout, IKeyboardCallback keyboardCallback) {
        this.mRootLayout = rootLayout;
        this.mKeyboardCallback = keyboardCallback;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        mRootLayout.getWindowVisibleDisplayFrame(r);

        int screenHeight = mRootLayout.getRootView().getHeight();

        int keypadHeight = screenHeight - r.bottom;

        // Open means the uncovered height is over 15% of the root height; e.g. 2000 and bottom
        // 1200 give 800 > 300, so true, and repeats are not filtered.
        mKeyboardCallback.keyboardOpen(keypadHeight > screenHeight * 0.15);
    }
}
