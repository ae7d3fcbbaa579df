/*
 * Callbacks the signature editor presenter uses to fill the screen, report a save or a failed
 * check, read the typed name, and handle back presses.
 */
package com.norlatra.mvp.signature.edit;

import android.content.DialogInterface;

import com.norlatra.Model.Signature;

public interface ISignatureEditView {

    void initUI(Signature signature);

    void signatureSaved();

    void signatureIsEmpty();

    void signatureNameIsEmpty();

    String getName();

    void signatureDeleteCancel();

    void onHandleBackPressed(DialogInterface.OnClickListener onClickListener);

}
