/*
 * Declares the data side of the signature settings screen: reading and writing the by-account and
 * auto-insert switches, loading signatures and enabled accounts, grouping signatures per account,
 * and saving edited signature text. The grouped loads return a list of pairs, each an account with
 * its signature list.
 */
package com.norlatra.mvp.signature.settings;

import android.util.Pair;

import com.norlatra.Model.Account;
import com.norlatra.Model.Signature;

import java.util.List;

import rx.Observable;

public interface ISignatureSettingsModel {

    Observable<Boolean> loadSignatureState();

    Observable<Boolean> loadAutoInsertState();

    Observable saveSignatureState(boolean isActive);

    Observable saveAutoInsertState(boolean isActive);

    Observable<List<Signature>> loadSignatures();

    Observable<List<Account>> loadAccounts();

    Observable<List<Pair<Account, List<Signature>>>> loadSignatures(boolean isShowByAccount);

    Observable<List<Pair<Account, List<Signature>>>> loadSignaturesWithoutAccount();

    Observable<List<Pair<Account, List<Signature>>>> loadSignaturesForAccounts();

    Observable<Signature> updateSignature(Signature signature);
}
