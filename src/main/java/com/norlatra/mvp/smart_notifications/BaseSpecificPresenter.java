/*
 * Shared validation for presenters that manage a list of sender entries, each a domain or an
 * e-mail address. Both helpers wrap the entered text in a one-item Observable and scan the
 * caller's list for an entry whose sender string equals the text, skipping the entry under edit.
 * They then judge the result on the main thread: the text passes only if it is a valid domain or
 * e-mail and is not a duplicate. clickEnterButton acts on that verdict by saving or reporting
 * through callbacks, while observeOnText only toggles a dialog's confirm button.
 */
package com.norlatra.mvp.smart_notifications;

import com.norlatra.Dialogs.SingleLineTextEditDialogFragment;
import com.norlatra.Model.BaseSpecificEntity;
import com.norlatra.Model.SpecificSender;
import com.norlatra.Model.ui.BaseSpecificAdapterItem;
import com.norlatra.Model.ui.SpecificSenderAdapterItem;
import com.norlatra.ToolsAndConstants.Validators;
import com.norlatra.interfaces.OnResultListener;
import com.norlatra.mvp.BasePresenter;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * T is the entity kind held in the list; the save and alert callbacks called below come from
 * IBaseSpecificPresenter and are left to subclasses.
 */
public abstract class BaseSpecificPresenter<T extends BaseSpecificEntity> extends BasePresenter
        implements IBaseSpecificPresenter<T> {


    /**
     * Runs once per press: a valid, non-duplicate address goes to saveSpecificSender and the
     * listener gets true; otherwise alreadyAdded or incorrectEmail is called and the listener gets
     * false. In the failure branch the duplicate check wins, so a duplicate that is also malformed
     * reports alreadyAdded. data must be non-null, and specificSenderAdapterItem is read for every
     * entry, so it must be non-null whenever data is not empty.
     */
    protected void clickEnterButton(String senderAddress, SpecificSenderAdapterItem specificSenderAdapterItem,
                                    OnResultListener listener, List<T> data) {
        rx.Observable.just(senderAddress)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(text -> {
                    // Because observeOn comes before flatMap, this scan runs on the main thread;
                    // subscribeOn only moves the emission of the single value.
                    boolean alreadyAddedFlag = false;
                    for (BaseSpecificEntity specificSender : data) {
                        // The flag is overwritten per entry rather than accumulated, and any true
                        // result returns at once, so finishing the loop always yields false.
                        alreadyAddedFlag = specificSender.getSpecificSender().equals(text.toString());
                        // When editing, a match with the entity being edited itself does not count
                        if (specificSenderAdapterItem.getSpecificEntity() != null) {
                            alreadyAddedFlag = alreadyAddedFlag &&
                                    !specificSenderAdapterItem.getSpecificEntity().equals(specificSender);
                        }
                        if (alreadyAddedFlag) {
                            return rx.Observable.just(true);
                        }
                    }
                    return rx.Observable.just(alreadyAddedFlag);
                }).subscribe((alreadyAddedFlag) -> {
            boolean canConfirm = true;
            // Example: while editing the entry "shop.example", typing that same text matches only
            // that entry, which the edit exclusion discards, so the flag is false and the text
            // passes as a valid domain.
            canConfirm = canConfirm && (Validators.isDomainCorrect(senderAddress) || Validators.isEmailCorrect(senderAddress));
            canConfirm = canConfirm && !alreadyAddedFlag;
            if (canConfirm) {
                saveSpecificSender(senderAddress);
                listener.onResult(true);
            } else {
                if (alreadyAddedFlag) {
                    alreadyAdded();
                    listener.onResult(false);
                } else {
                    incorrectEmail();
                    listener.onResult(false);
                }
            }
        });

    }

    /**
     * Live counterpart of clickEnterButton for text typed into the dialog: it applies the same
     * duplicate and format rules but only enables or disables the positive button and saves
     * nothing. senderSettings stands for the entry being edited and may be null, in which case
     * every match counts as a duplicate.
     */
    protected void observeOnText(CharSequence s, SingleLineTextEditDialogFragment fragment, SpecificSender senderSettings,
                                 List<T> data) {
        rx.Observable.just(s)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(text -> {
                    boolean alreadyAddedFlag = false;
                    for (BaseSpecificEntity specificSender : data) {
                        alreadyAddedFlag = specificSender.getSpecificSender().equals(text.toString());
                        if (senderSettings != null) {
                            alreadyAddedFlag = alreadyAddedFlag &&
                                    !senderSettings.equals(specificSender);
                        }
                        if (alreadyAddedFlag) {
                            return rx.Observable.just(true);
                        }
                    }
                    return rx.Observable.just(alreadyAddedFlag);
                }).subscribe((alreadyAddedFlag) -> {
            boolean canConfirm = true;
            canConfirm = canConfirm && (Validators.isDomainCorrect(s.toString()) || Validators.isEmailCorrect(s.toString()));
            canConfirm = canConfirm && !alreadyAddedFlag;
            fragment.setPositiveButtonActive(canConfirm);
        });
    }

    /**
     * Turns data into adapter rows; how setEnabled is applied is up to each subclass.
     */
    protected abstract List<BaseSpecificAdapterItem> prepareListForShowing(List<T> data, boolean setEnabled);
}
