/*
 * Declares what the settings screen calls on its presenter: loading the grouped list, reading and
 * changing the two switches, opening the editor for a new or existing signature, saving inline
 * text edits, and picking an account for a new signature.
 */
package com.norlatra.mvp.signature.settings;

import android.content.Context;
import android.text.Editable;

import com.norlatra.Model.Signature;
import com.norlatra.Model.ui.SignatureAdapterItem;

import java.util.ArrayList;

public interface ISignatureSettingsPresenter {
    void loadSignatures();

    void init();

    boolean isShowByAccount();

    boolean isAutoInsert();

    void setIsShowByAccountAndUpdateList(boolean showByAccount);

    void setIsSignatureAutoInsert(boolean autoInsert);

    void editSignature(Signature signature);

    void createSignature(long memberId);

    void updateSignatureText(Signature signature, Editable text);

    void showChooseAccountDialog(Context context, ArrayList<SignatureAdapterItem> items);
}
