/*
 * Binds the account header row of the signature settings list: the account name, plus an add
 * button that asks the presenter to create a signature for that account. The title's color set is
 * chosen once in the constructor for night or day mode.
 */
package com.norlatra.Adapters.holder;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.ui.SignatureAdapterItem;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.mvp.signature.settings.ISignatureSettingsPresenter;

public class SignatureAccountTitleViewHolder extends BaseSignatureViewHolder {
    private TextView mTitleTextView;
    private final ISignatureSettingsPresenter mPresenter;

    public SignatureAccountTitleViewHolder(View rootView, ISignatureSettingsPresenter presenter, boolean nightMode) {
        super(rootView);
        mTitleTextView = rootView.findViewById(R.id.tv_item_signature_title);
        if (nightMode) {
            mTitleTextView.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector_dark));
        } else {
            mTitleTextView.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector));
        }
        mPresenter = presenter;
    }

    @Override
    public void init(SignatureAdapterItem item) {
        TypefaceHelper.applyTypefaceForViews(itemView, "fonts/roboto-medium.ttf", new int[]{R.id.tv_item_signature_title, R.id.tv_item_signature_add_button});
        init(item.getAccountName());
        // The listener is replaced on each bind, so a tap uses the member id of the item currently
        // bound rather than an earlier one.
        itemView.findViewById(R.id.tv_item_signature_add_button).setOnClickListener(view -> {
            if(mPresenter != null) {
                mPresenter.createSignature(item.getMemberId());
            }
        });
        // INVISIBLE rather than GONE keeps the button's space, so the header lays out the same
        // whether or not the item is enabled.
        itemView.findViewById(R.id.tv_item_signature_add_button).setVisibility(item.isEnabled() ? View.VISIBLE : View.INVISIBLE);
    }

    private void init(String accountTitle) {
        mTitleTextView.setText(accountTitle);
    }
}
