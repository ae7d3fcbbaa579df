/*
 * Declares the data operations the signature editor needs: loading one signature by id, saving its
 * edited HTML and name, and removing it.
 */
package com.norlatra.mvp.signature.edit;

import com.norlatra.Model.Signature;

import rx.Observable;

public interface ISignatureEditModel {

    Observable<Signature> loadSignature(int signatureId);

    Observable<Void> saveSignature(Signature signature, String html,
                                          String name, long memberId, int signatureId);

    Observable<Void> removeSignature(Signature signature);

}
