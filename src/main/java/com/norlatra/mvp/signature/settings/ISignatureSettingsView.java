/*
 * Callbacks the settings presenter uses to show the prepared list, launch the editor, refresh the
 * switches after loading, and update the list at a position.
 */
package com.norlatra.mvp.signature.settings;

import android.content.Intent;

import com.norlatra.Model.ui.SignatureAdapterItem;

import java.util.List;

public interface ISignatureSettingsView {

    void showList(List<SignatureAdapterItem> list);

    void startActivityForResult(Intent intent);

    void changedCheckerState();

    void updateListAndDelete(List<SignatureAdapterItem> list, int position);
}
