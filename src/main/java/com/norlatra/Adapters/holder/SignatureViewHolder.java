/*
 * Binds one signature's name in the settings list and opens that signature for editing through the
 * presenter when the name is tapped.
 */
package com.norlatra.Adapters.holder;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Signature;
import com.norlatra.Model.ui.SignatureAdapterItem;
import com.norlatra.R;
import com.norlatra.mvp.signature.settings.ISignatureSettingsPresenter;

public class SignatureViewHolder extends BaseSignatureViewHolder {
    private ISignatureSettingsPresenter mPresenter;
    private Signature mSignature;
    private TextView mSignatureName;

    public SignatureViewHolder(View rootView, ISignatureSettingsPresenter presenter, boolean nightMode) {
        super(rootView);
        mPresenter = presenter;

        mSignatureName = rootView.findViewById(R.id.tv_signature_name);
        if (nightMode) {
            mSignatureName.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector_dark));
        } else {
            mSignatureName.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector));
        }
        // The tap passes whichever signature the last init stored, so a recycled holder edits the
        // item it now shows. Before any init, it passes null.
        mSignatureName.setOnClickListener(view -> mPresenter.editSignature(mSignature));
    }

    @Override
    public void init(SignatureAdapterItem item) {
        init(item.getSignature());
        // The item's enabled flag controls both whether the row is clickable and whether the name
        // view is enabled.
        itemView.setClickable(item.isEnabled());
        mSignatureName.setEnabled(item.isEnabled());
    }

    public void init(Signature signature) {
        mSignature = signature;
        mSignatureName.setText(signature.getName());
    }

}
