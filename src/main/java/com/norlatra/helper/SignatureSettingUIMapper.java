package com.norlatra.helper;

import android.util.Pair;

import com.norlatra.Adapters.SignatureSettingsAdapter;
import com.norlatra.Model.Account;
import com.norlatra.Model.Signature;
import com.norlatra.Model.ui.SignatureAdapterItem;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Turns the loaded account/signature pairs into the rows of the signature settings list: the
 * show-by-account switch, the auto-insert checkbox, then either the signatures shared by all
 * accounts (the pair whose account has member id -1) or, per account, a title row followed by
 * that account's signatures.
 */
public class SignatureSettingUIMapper {

    private static final long ID_SIGNATURE_FOR_ALL_ACCOUNTS = -1;
    private Subscription mSubscription;

    public interface ISignaturesPreparingProgressListener {
        void onPrepare(List<SignatureAdapterItem> list);
    }

    /**
     * Builds the rows off the main thread and hands them to the listener on the main thread. A
     * preparation still running is dropped, so only the latest list reaches the listener.
     */
    public void prepareListForShowingAsync(List<Pair<Account, List<Signature>>> data, boolean showByAccount,
                                           ISignaturesPreparingProgressListener listener) {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        final List<Pair<Account, List<Signature>>> snapshot = new ArrayList<>(data);
        mSubscription = Observable.fromCallable(() -> prepareList(snapshot, showByAccount))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener::onPrepare, Throwable::printStackTrace);
    }

    private List<SignatureAdapterItem> prepareList(List<Pair<Account, List<Signature>>> data, boolean showByAccount) {
        List<SignatureAdapterItem> items = new ArrayList<>();
        items.add(new SignatureAdapterItem(SignatureSettingsAdapter.ITEM_SIGNATURE_CHECKER));
        items.add(new SignatureAdapterItem(SignatureSettingsAdapter.ITEM_SIGNATURE_AUTO_INSERT));

        for (Pair<Account, List<Signature>> pair : data) {
            long memberId = pair.first.getMemberId();
            boolean isForAllAccounts = memberId == ID_SIGNATURE_FOR_ALL_ACCOUNTS;
            if (showByAccount == isForAllAccounts) {
                continue;
            }
            if (showByAccount) {
                items.add(new SignatureAdapterItem(SignatureSettingsAdapter.ITEM_ACCOUNT_TITLE, null,
                        memberId, pair.first.getAccountEmail(), true));
            }
            for (Signature signature : pair.second) {
                items.add(new SignatureAdapterItem(SignatureSettingsAdapter.ITEM_SIGNATURE, signature,
                        memberId, pair.first.getAccountEmail(), true));
            }
        }
        return items;
    }
}
