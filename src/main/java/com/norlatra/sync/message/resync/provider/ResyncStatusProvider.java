package com.norlatra.sync.message.resync.provider;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.norlatra.IBlockAidlService;
import com.norlatra.Wrappers.DBWrappers.AccountDBWrapper;
import com.norlatra.utils.Log;

/**
 * Client side of the status binder, with the database as a fallback whenever the service is not
 * connected or a call fails.
 */
public class ResyncStatusProvider implements ServiceConnection {

    private IBlockAidlService mService;
    private static final String TAG = ResyncStatusProvider.class.getName();
    private AccountDBWrapper mAccountWrapper = new AccountDBWrapper();



    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        mService = IBlockAidlService.Stub.asInterface(service);
        // The database wrapper is recreated on every connect.
        mAccountWrapper = new AccountDBWrapper();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        mService = null;
    }

    /**
     * If the service is not bound or the call fails, the answer comes from the database instead of
     * the cache.
     */
    public boolean isAccountNeedResync(long id) {
        if(mService != null) {
            try {
                return mService.isMemberResyncing(id);
            } catch (RemoteException e) {
                Log.d(TAG, e.getMessage(), e);
                return mAccountWrapper.isAccountNeedResync(id);
            }
        } else {
            return mAccountWrapper.isAccountNeedResync(id);
        }
    }

    public boolean isAnyAccountResync() {
        if(mService != null) {
            try {
                return mService.isAnyMemberResync();
            } catch (RemoteException e) {
                Log.d(TAG, e.getMessage(), e);
                return mAccountWrapper.isAnyAccountResync();
            }
        } else {
            return mAccountWrapper.isAnyAccountResync();
        }
    }

    /**
     * Status changes are sent to the service only; without a connection they are dropped, and the
     * database is not written.
     */
    public void memberNeedResync(long id) {
        if(mService == null) return;
        try {
            mService.resyncStart(id);
        } catch (RemoteException e) {
            Log.d(TAG, e.getMessage(), e);
        }
    }

    /**
     * A failed call is only logged, so the service cache may keep showing the member as resyncing.
     */
    public void memberResynced(long id) {
        if(mService == null) return;
        try {
            mService.resyncEnd(id);
        } catch (RemoteException e) {
            Log.d(TAG, e.getMessage(), e);
        }
    }

    public void addNewAccount(long id) {
        if(mService == null) return;
        try {
            mService.addNewAccount(id);
        } catch (RemoteException e) {
            Log.d(TAG, e.getMessage(), e);
        }
    }
}
