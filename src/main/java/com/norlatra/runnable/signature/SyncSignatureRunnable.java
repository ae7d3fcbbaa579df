/*
 * Wraps a full signature load for one account as a Callable, so any exception thrown by the
 * controller reaches the caller, for example through a Future, instead of being caught here.
 */
package com.norlatra.runnable.signature;

import com.norlatra.Model.Account;
import com.norlatra.sync.message.sygnature.SignatureSyncController;

import java.util.concurrent.Callable;

public class SyncSignatureRunnable implements Callable<Void> {

    private Account mAccount;
    private SignatureSyncController mSignatureSyncController;

    public SyncSignatureRunnable(SignatureSyncController signatureSyncController, Account account) {
        this.mSignatureSyncController = signatureSyncController;
        this.mAccount= account;
    }

    @Override
    public Void call() throws Exception {
        mSignatureSyncController.syncLoadAllSignatures(mAccount);
        return null;
    }

}
