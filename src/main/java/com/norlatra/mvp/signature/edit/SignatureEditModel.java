/*
 * Reads, writes and deletes signatures through SignatureDBWrapper, wrapping each call in an
 * Observable so the database work runs only when something subscribes, on whatever scheduler the
 * caller subscribes on. Save and remove emit a single null item once the write returns, and
 * callers treat that item as the done signal.
 */
package com.norlatra.mvp.signature.edit;

import com.norlatra.Model.Signature;
import com.norlatra.Wrappers.DBWrappers.SignatureDBWrapper;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func4;

public class SignatureEditModel implements ISignatureEditModel {

    private SignatureDBWrapper mSignatureDBWrapper;

    public SignatureEditModel() {
        mSignatureDBWrapper = new SignatureDBWrapper();
    }

    @Override
    public Observable<Signature> loadSignature(int signatureId) {
        // The lookup sits inside map, so getSignatureById runs at subscription time, not when this
        // method is called.
        return Observable.just(signatureId).map(mSignatureDBWrapper::getSignatureById);
    }

    @Override
    public Observable<Void> saveSignature(final Signature signature, String html, String name,
                                          long memberId, int signatureId) {
        // combineLatest over four single-value sources emits exactly once, so the write happens
        // once per subscription; signature is null when the edit presenter is creating a new
        // signature.
        return Observable.combineLatest(Observable.just(html), Observable.just(name),
                Observable.just(memberId), Observable.just(signatureId), new Func4<String, String, Long, Integer, Void>() {
                    @Override
                    public Void call(String html, String name, Long memberId, Integer signatureId) {
                        mSignatureDBWrapper.saveSignature(signature, memberId, html, name);
                        return null;
                    }
                });
    }

    @Override
    public Observable<Void> removeSignature(Signature signature) {
        // Deletes by the signature's local id, so only that id is read from the object.
        return Observable.just(signature)
                .map(new Func1<Signature, Void>() {
                    @Override
                    public Void call(Signature signature) {
                        mSignatureDBWrapper.removeSignature(signature.getLocalId());
                        return null;
                    }
                });
    }
}
