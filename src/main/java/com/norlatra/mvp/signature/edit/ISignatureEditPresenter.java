/*
 * Lists what the signature editor screen asks of its presenter: setup from launch arguments,
 * saving, deleting, confirming a back press, and handing over the rich-text controller it saves
 * from.
 */
package com.norlatra.mvp.signature.edit;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.norlatra.controller.rte.IRteController;

public interface ISignatureEditPresenter {

    void init(Bundle bundle);

    void saveSignature();

    void deleteSignature();

    void onDestroy();

    void setRteController(IRteController rteController);

    void showBackPressWarning(Context context, DialogInterface.OnClickListener onClickListener);
}
