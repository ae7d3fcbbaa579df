/*
 * Shows one sender and the notification sound chosen for it, and reports row taps to the presenter
 * with that sound and the row's position. init reads the SpecificSound from the bound item and
 * shows the sender. It replaces the stored names "None" and "Default" with localized strings, and
 * shows any other sound name as stored. Both texts take the colour chosen by the dark-mode flag at
 * construction.
 */
package com.norlatra.Adapters.holder.settings.smart_notifications;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.SpecificSound;
import com.norlatra.Model.ui.BaseSpecificAdapterItem;
import com.norlatra.R;
import com.norlatra.mvp.smart_notifications.IBaseSpecificPresenter;

public class SpecificSoundsViewHolder extends BaseSpecificSenderViewHolder {

    private SpecificSound mSpecificSound;
    private TextView mSpecificSoundText, mSoundName;

    private final IBaseSpecificPresenter mPresenter;

    public SpecificSoundsViewHolder(View itemView, IBaseSpecificPresenter presenter, boolean isDarkMode) {
        super(itemView);
        mPresenter = presenter;

        mSpecificSoundText = itemView.findViewById(R.id.tv_sender);
        mSoundName = itemView.findViewById(R.id.tv_sound_name);
        if (isDarkMode) {
            mSpecificSoundText.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector_dark));
            mSoundName.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector_dark));
        } else {
            mSpecificSoundText.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector));
            mSoundName.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector));
        }
    }

    @Override
    public void init(BaseSpecificAdapterItem item) {
        if (item.getSpecificEntity() instanceof SpecificSound) {
            mSpecificSound = (SpecificSound) item.getSpecificEntity();
            mSpecificSoundText.setText(mSpecificSound.getSpecificSender());
            // The comparison is exact and case-sensitive, so "none" or "NONE" is shown as stored
            // rather than localized.
            if (mSpecificSound.getSoundDisplayedName().equals("None")) {
                mSoundName.setText(Mail2WorldApplication.getAppContext().getResources().getString(R.string.settings_none));
            } else if (mSpecificSound.getSoundDisplayedName().equals("Default")) {
                mSoundName.setText(Mail2WorldApplication.getAppContext().getResources().getString(R.string.settings_default));
            } else {
                mSoundName.setText(mSpecificSound.getSoundDisplayedName());
            }
            // The listener is set again on each bind and reads the adapter position at tap time,
            // so it reports the row's current place. It reads the field when tapped, so the sound
            // passed is the one from the latest matching bind.
            itemView.setOnClickListener(v -> mPresenter.onModelItemClick(v, mSpecificSound, getAdapterPosition()));
        }
    }

}
