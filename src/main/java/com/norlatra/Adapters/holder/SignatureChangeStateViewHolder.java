/*
 * Binds the switch that chooses whether signatures are shown by account. Flipping it has the
 * presenter store the choice and update the list.
 */
package com.norlatra.Adapters.holder;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.ui.SignatureAdapterItem;
import com.norlatra.R;
import com.norlatra.mvp.signature.settings.ISignatureSettingsPresenter;

public class SignatureChangeStateViewHolder extends BaseSignatureViewHolder {
    private ISignatureSettingsPresenter mPresenter;

    public SignatureChangeStateViewHolder(View rootView, ISignatureSettingsPresenter presenter, boolean nightMode) {
        super(rootView);
        SwitchCompat switchCompat = rootView.findViewById(R.id.switcher);
        TextView title = rootView.findViewById(R.id.tv_title);
        if (nightMode) {
            title.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector_dark));
        } else {
            title.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector));
        }
        mPresenter = presenter;
        // The switch takes its state from the presenter only here, before the listener exists, so
        // setting it does not trigger a list update.
        switchCompat.setChecked(mPresenter.isShowByAccount());
        switchCompat.setOnCheckedChangeListener((compoundButton, b) -> {
            mPresenter.setIsShowByAccountAndUpdateList(b);
        });
    }

    /**
     * Nothing is bound per item. The row's state comes from the presenter and was set in the
     * constructor.
     */
    @Override
    public void init(SignatureAdapterItem item) {

    }

}
