/*
 * Binds the row that toggles automatic signature insertion, keeping its checkbox in step with the
 * presenter's setting.
 */
package com.norlatra.Adapters.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.ui.SignatureAdapterItem;
import com.norlatra.R;
import com.norlatra.mvp.signature.settings.ISignatureSettingsPresenter;

public class SignatureAutoInsertViewHolder extends BaseSignatureViewHolder {
    private ISignatureSettingsPresenter mPresenter;
    private RelativeLayout mRlAutoInsertChecker;
    private CheckBox mCheckBox;

    public SignatureAutoInsertViewHolder(View rootView, ISignatureSettingsPresenter presenter, boolean nightMode) {
        super(rootView);
        mPresenter = presenter;

        mRlAutoInsertChecker = rootView.findViewById(R.id.rl_auto_insert_checker_holder);

        mCheckBox = rootView.findViewById(R.id.cb_auto_insert_signatures);
        // The initial state is read once here, before the listener is attached, so it does not
        // write back to the presenter. Later binds do not read it again.
        mCheckBox.setChecked(mPresenter.isAutoInsert());
        mCheckBox.setOnCheckedChangeListener((compoundButton, isChecked) -> mPresenter.setIsSignatureAutoInsert(isChecked));

        TextView firstName = rootView.findViewById(R.id.TextViewSettingsTwoLinesItemFirst);
        if (nightMode) {
            firstName.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector_dark));
        } else {
            firstName.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector));
        }
    }

    @Override
    public void init(SignatureAdapterItem item) {
        // Tapping anywhere in the row flips the checkbox. This fires the change listener, which
        // saves the new value through the presenter.
        mRlAutoInsertChecker.setOnClickListener(view -> {
            mCheckBox.setChecked(!mCheckBox.isChecked());
        });
    }

}
