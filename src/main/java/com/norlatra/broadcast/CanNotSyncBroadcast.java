package com.norlatra.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norlatra.mvp.main_screen.IMainScreenView;

/**
 * An instance of {@link CanNotSyncBroadcast} hides the pull-to-refresh view
 * and tells the main screen that there is no disk space available for
 * synchronizing new messages.
 */
public class CanNotSyncBroadcast extends BroadcastReceiver {

    // //////////////////////////////////////////////////////////////////////
    // Instance fields
    // //////////////////////////////////////////////////////////////////////

    private IMainScreenView mMainScreenView;

    // //////////////////////////////////////////////////////////////////////
    // Constructors
    // //////////////////////////////////////////////////////////////////////

    public CanNotSyncBroadcast(IMainScreenView mainScreenView) {
        // The view is held strongly, so the receiver must be unregistered before the view goes
        // away.
        this.mMainScreenView = mainScreenView;
    }

    // //////////////////////////////////////////////////////////////////////
    // BroadcastReceiver methods
    // //////////////////////////////////////////////////////////////////////

    @Override
    public void onReceive(Context context, Intent intent) {
        // Hides the refresh spinner first so it does not keep spinning behind the low-storage
        // message.
        mMainScreenView.hidePullToRefreshView();
        mMainScreenView.showCannotSyncBecauseOfLowStorage();
    }
}
