/*
 * Builds the on/off switch row of a specific-sender list once, in its constructor. The title
 * depends on whether the presenter is the sounds presenter, and the text colour on the dark-mode
 * flag. The switch mirrors the presenter's enabled-from-specific-senders setting and writes
 * changes back to it. Its init does nothing, so rebinding never changes the row.
 */
package com.norlatra.Adapters.holder.settings.smart_notifications;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.ui.BaseSpecificAdapterItem;
import com.norlatra.R;
import com.norlatra.mvp.smart_notifications.IBaseSpecificPresenter;
import com.norlatra.mvp.smart_notifications.specific_sound.SpecificSoundsPresenter;

public class SpecificSenderChangeStateViewHolder extends BaseSpecificSenderViewHolder {

    public SpecificSenderChangeStateViewHolder(View itemView, IBaseSpecificPresenter presenter, boolean isDarkMode) {
        super(itemView);

        SwitchCompat switcher = itemView.findViewById(R.id.switcher);
        TextView title = itemView.findViewById(R.id.tv_title);
        // A sounds presenter gets the sounds heading, and every other presenter gets the
        // notifications heading.
        if (presenter instanceof SpecificSoundsPresenter) {
            title.setText(itemView.getContext().getString(R.string.list_of_specific_senders_sound));
        } else {
            title.setText(itemView.getContext().getString(R.string.list_of_specific_senders_settings_activity_notifications_from_specific_sender));
        }
        if (isDarkMode) {
            title.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector_dark));
        } else {
            title.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector));
        }
        // The switch is set before the listener is attached, so this initial value is not sent
        // back to the presenter.
        switcher.setChecked(presenter.isEnableFromSpecificSenders());

        switcher.setOnCheckedChangeListener((view, isChecked) -> presenter.setIsEnableFromSpecificSenders(isChecked));
    }

    @Override
    public void init(BaseSpecificAdapterItem item) {

    }
}
