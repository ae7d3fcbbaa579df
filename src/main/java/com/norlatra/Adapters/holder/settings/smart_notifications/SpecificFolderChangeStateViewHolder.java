/*
 * Sets up the on/off switch row of the specific-folder list entirely in its constructor. It gives
 * the row a fixed title, a text colour chosen by the dark-mode flag, and a switch that mirrors the
 * presenter's enabled state and writes changes back to it.
 */
package com.norlatra.Adapters.holder.settings.smart_notifications;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.R;
import com.norlatra.mvp.smart_notifications.specific_folder.ISpecificFolderPresenter;

public class SpecificFolderChangeStateViewHolder extends RecyclerView.ViewHolder {

    public SpecificFolderChangeStateViewHolder(View itemView, ISpecificFolderPresenter presenter, boolean isDarkMode) {
        super(itemView);

        SwitchCompat mSwitcher = itemView.findViewById(R.id.switcher);
        TextView mTitle = itemView.findViewById(R.id.tv_title);

        mTitle.setText(itemView.getContext().getString(R.string.list_of_specific_folder_settings_activity_title));
        if (isDarkMode) {
            mTitle.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector_dark));
        } else {
            mTitle.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector));
        }

        // The state is read once, here. The switch is set before its listener is attached, so this
        // initial value is not written back to the presenter.
        mSwitcher.setChecked(presenter.isEnableFromSpecificFolders());

        // After setup, each toggle passes the new state straight to the presenter.
        mSwitcher.setOnCheckedChangeListener((buttonView, isChecked) -> presenter.setIsEnableFromSpecificFolders(isChecked));
    }
}
