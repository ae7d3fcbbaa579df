/*
 * Click listener that dismisses the main screen's undo view first and then shows the low-storage
 * alert through the same stored view.
 */
package com.norlatra.Listeners.undo;

import android.view.View;

import com.norlatra.mvp.main_screen.IMainScreenView;

public class LowStorageListener implements View.OnClickListener {
    private IMainScreenView mView;

    public LowStorageListener(IMainScreenView mView) {
        this.mView = mView;
    }

    @Override
    public void onClick(View v) {
        mView.hideUndoView();
        mView.showLowStorageAlert();
    }
}
