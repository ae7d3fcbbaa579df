/*
 * Supplies the signature settings screen with its data: the two on/off preferences, stored through
 * M2WUserSettingsWrapper, and signature lists read through SignatureDBWrapper. Signatures come
 * back either as one group under a placeholder account with member id -1, or split per enabled
 * account by zipping the cached account list with all active signatures. The split removes each
 * account's signatures from the shared list as it goes and takes only a contiguous run per member
 * id, so it depends on one member's signatures being adjacent. In each group the first signature
 * is flagged as default.
 */
package com.norlatra.mvp.signature.settings;

import android.util.Pair;

import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.Signature;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.SignatureDBWrapper;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class SignatureSettingsModel implements ISignatureSettingsModel {

    private SignatureDBWrapper mSignatureDBWrapper;
    private AccountEngine mAccountEngine;
    private Observable mLoadAccounts;

    public SignatureSettingsModel() {
        mSignatureDBWrapper = new SignatureDBWrapper();
        mAccountEngine = new AccountEngine();
        // cache() makes getAllEnabledAccounts run once for this model; later subscribers get the
        // same list and the same Account objects.
        mLoadAccounts = Observable.fromCallable(mAccountEngine::getAllEnabledAccounts)
                .cache();
    }

    @Override
    public Observable<Boolean> loadSignatureState() {
        return Observable.fromCallable(M2WUserSettingsWrapper::getSignatureSetting);
    }

    @Override
    public Observable<Boolean> loadAutoInsertState() {
        return Observable.fromCallable(M2WUserSettingsWrapper::getSignatureAutoInsert);
    }

    @Override
    public Observable saveSignatureState(boolean isActive) {
        // Returns a raw Observable whose only item is null; the setting is written when it is
        // subscribed, not when this is called.
        return Observable.just(isActive).map(new Func1<Boolean, Object>() {
            @Override
            public Object call(Boolean aBoolean) {
                M2WUserSettingsWrapper.setSignatureSetting(aBoolean);
                return null;
            }
        });
    }

    @Override
    public Observable saveAutoInsertState(boolean isActive) {
        // Same pattern as saveSignatureState, for the auto-insert preference.
        return Observable.just(isActive).map(new Func1<Boolean, Object>() {
            @Override
            public Object call(Boolean aBoolean) {
                M2WUserSettingsWrapper.setSignatureAutoInsert(aBoolean);
                return null;
            }
        });
    }

    @Override
    public Observable<List<Signature>> loadSignatures() {
        // The list emitted here is consumed by fillSignaturePair, which removes items from it as
        // it groups them.
        return Observable.fromCallable(() -> mSignatureDBWrapper.getAllActiveSignatures());
    }

    @Override
    public Observable<List<Account>> loadAccounts() {
        return mLoadAccounts;
    }

    @Override
    public Observable<List<Pair<Account, List<Signature>>>> loadSignatures(boolean isShowByAccount) {
        // true splits by account; false returns the single group for member id -1.
        if (isShowByAccount) {
            return loadSignaturesForAccounts();
        }

        return loadSignaturesWithoutAccount();
    }

    @Override
    public Observable<List<Pair<Account, List<Signature>>>> loadSignaturesWithoutAccount() {
        // Fetches signatures for member id -1 and wraps them in one pair with a new Account whose
        // member id is also -1.
        return Observable.fromCallable(() -> mSignatureDBWrapper
                .getAllSignaturesForCurrentUser(-1))
                .map(signatures -> {
                    List<Pair<Account, List<Signature>>> pairList = new ArrayList<>();
                    Account account = new Account();
                    account.setMemberId(-1);
                    // Only index 0 gets setDefault(true); the others keep whatever flag the
                    // wrapper gave them.
                    for(int i = 0; i < signatures.size(); i++) {
                        Signature signature = signatures.get(i);
                        if (i == 0) {
                            signature.setDefault(true);
                        }
                    }
                    pairList.add(new Pair<>(account, signatures));
                    return pairList;
                });
    }

    @Override
    public Observable<List<Pair<Account, List<Signature>>>> loadSignaturesForAccounts() {

        // Each source emits one item, so zip emits once, pairing the fresh per-account lists with
        // all active signatures.
        return Observable.zip(loadAccountsPair(), loadSignatures(),
                (accounts, signatures) -> fillSignaturePair(accounts, signatures));

    }

    private Observable<List<Pair<Account, List<Signature>>>> loadAccountsPair() {

        // A new pair list with an empty signature list per account is built on every subscription,
        // so the cached accounts are shared but the lists are not.
        return loadAccounts().map(accounts -> {
            List<Pair<Account, List<Signature>>> pairList = new ArrayList<>();
            for (int mPosition = 0; mPosition < accounts.size(); mPosition++) {
                pairList.add(new Pair<>(accounts.get(mPosition), new ArrayList<>()));
            }
            return pairList;
        });
    }

    /**
     * Fills each account's list in place, in account order; because getSignaturesByMemberIdFrom
     * removes what it returns, signatures taken by one account are not seen by later ones, and any
     * with no matching account stay in the signatures list and are not returned.
     */
    private List<Pair<Account, List<Signature>>> fillSignaturePair(
            List<Pair<Account, List<Signature>>> pair,List<Signature> signatures) {

        for (Pair<Account, List<Signature>> signaturesByAccount : pair) {
            long memberId = signaturesByAccount.first.getMemberId();
            signaturesByAccount.second.clear();
            List<Signature> signaturesPerAccount = getSignaturesByMemberIdFrom(signatures, memberId);
            for(int posArray = 0; posArray < signaturesPerAccount.size(); posArray++) {
                Signature signature = signaturesPerAccount.get(posArray);
                // The first signature of each account becomes its default, and every one is tagged
                // with the account's email as its account name.
                if (posArray == 0) {
                    signature.setDefault(true);
                }
                signature.setAccName(signaturesByAccount.first.getAccountEmail());
            }
            signaturesByAccount.second.addAll(signaturesPerAccount);

        }

        return pair;
    }

    /**
     * Returns the first contiguous run of signatures with the given member id and removes it from
     * listSignature. With member ids [5, 5, 7, 7, 9] and search 7: index 2 matches and sets
     * posStart 2, index 4 differs after the run and sets posEnd 4, and two items are removed from
     * index 2, returning [7, 7] and leaving [5, 5, 9].
     */
    private List<Signature> getSignaturesByMemberIdFrom(List<Signature> listSignature, long memberIdSearch) {
        boolean flagFoundAnotherMemberId = false;
        boolean signaturesWereFound = false;
        long tmpMemberId = 0;
        int posStart = 0;
        int posEnd = 0;

        for (int i = 0, listSignatureSize = listSignature.size(); i < listSignatureSize; i++) {
            Signature signature = listSignature.get(i);
            long foundMemberId = signature.getMemberId();
            // tmpMemberId holds the previous item's member id, so this branch means the run is
            // under way and the first mismatch ends it.
            if (tmpMemberId == memberIdSearch) {
                if (foundMemberId != memberIdSearch) {
                    flagFoundAnotherMemberId = true;
                    posEnd = i;
                    break;
                }
            } else if (foundMemberId == memberIdSearch) {
                signaturesWereFound = true;
                tmpMemberId = foundMemberId;
                // Only the first match sets posStart, since later matches in the run take the
                // branch above.
                posStart = i;
                continue;
            }
            tmpMemberId = foundMemberId;
        }

        List<Signature> signaturesWithRequiredMemberId = new ArrayList<>();
        // The run ends at posEnd if something followed it, or at the list's end if it ran to the
        // end; with no match both this and posStart are 0, so nothing is removed.
        int posForDeletion = flagFoundAnotherMemberId ? posEnd :
                signaturesWereFound ? listSignature.size() : 0;
        for(int cnt = posForDeletion - posStart; cnt > 0; cnt--) {
            // Removing at posStart repeatedly shifts the next run item into that index, so the
            // extracted signatures keep their order.
            Signature signature = listSignature.remove(posStart);
            signaturesWithRequiredMemberId.add(signature);
        }

        return signaturesWithRequiredMemberId;
    }

    @Override
    public Observable<Signature> updateSignature(Signature signature) {
        // map ignores its input and writes the captured signature; the emitted value is whatever
        // updateSignatureText returns.
        return Observable.just(signature)
                .map(aVoid -> mSignatureDBWrapper.updateSignatureText(signature));
    }
}
