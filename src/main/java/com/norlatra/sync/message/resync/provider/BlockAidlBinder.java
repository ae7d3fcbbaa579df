package com.norlatra.sync.message.resync.provider;

import android.os.RemoteException;

import com.norlatra.IBlockAidlService;
import com.norlatra.Wrappers.DBWrappers.AccountDBWrapper;

import java.util.HashMap;

/**
 * Binder that keeps the resync state of each member in memory, seeded from the database when
 * created.
 */
public class BlockAidlBinder extends IBlockAidlService.Stub {


    private HashMap<Long, Boolean> mResyncStatus = new HashMap<>();
    private AccountDBWrapper mAccountWrapper;

    public BlockAidlBinder() {
        mResyncStatus = new AccountDBWrapper().getAccountsReadStatus();
        mAccountWrapper = new AccountDBWrapper();
    }

    /**
     * The first query for an unknown id reads the database and caches the answer; later calls use
     * the cache only.
     */
    @Override
    public boolean isMemberResyncing(long id) throws RemoteException {
        Boolean b = mResyncStatus.get(id);
        if(b == null) {
            b = mAccountWrapper.isAccountNeedResync(id);
            mResyncStatus.put(id, b);
        }
        return b;
    }

    @Override
    public boolean isAnyMemberResync() throws RemoteException {
        // Only cached entries count, so members never queried or marked here are ignored.
        return mResyncStatus.values().contains(true);
    }

    @Override
    public void resyncStart(long id) throws RemoteException {
        mResyncStatus.put(id, true);
    }

    @Override
    public void resyncEnd(long id) throws RemoteException {
        mResyncStatus.put(id, false);
    }

    /**
     * A new account starts as not resyncing, so its first query does not read the database.
     */
    @Override
    public void addNewAccount(long id) {
        mResyncStatus.put(id, false);
    }
}
