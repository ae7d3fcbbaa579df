/*
 * Shows one specific sender's address, with a dots icon that removes it. init keeps the bound
 * SpecificSender so the icon's click handler can pass that sender and the current adapter position
 * to the presenter. Text colour follows the dark-mode flag at construction.
 */
package com.norlatra.Adapters.holder.settings.smart_notifications;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.SpecificSender;
import com.norlatra.Model.ui.BaseSpecificAdapterItem;
import com.norlatra.R;
import com.norlatra.mvp.smart_notifications.IBaseSpecificPresenter;
import com.norlatra.mvp.smart_notifications.specific_senders.ISpecificSendersPresenter;

public class SpecificSendersViewHolder extends BaseSpecificSenderViewHolder {

    private SpecificSender mSpecificSender;
    private TextView mSpecificSenderText;

    public SpecificSendersViewHolder(View itemView, IBaseSpecificPresenter presenter, boolean isDarkMode) {
        super(itemView);

        ImageView dotsIcon = itemView.findViewById(R.id.iv_specific_sender_dots);

        dotsIcon.setOnClickListener(v -> {
            // Removal needs a presenter that supports it and a holder that still has a position;
            // otherwise the tap is ignored. The position is read at click time, so it matches the
            // row's place after earlier removals.
            if (presenter instanceof ISpecificSendersPresenter
                    && getAdapterPosition() != RecyclerView.NO_POSITION) {
                ((ISpecificSendersPresenter) presenter).removeSpecificSender(mSpecificSender, getAdapterPosition());
            }
        });
        mSpecificSenderText = itemView.findViewById(R.id.tv_signature_name);
        if (isDarkMode) {
            mSpecificSenderText.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector_dark));
        } else {
            mSpecificSenderText.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector));
        }
    }

    @Override
    public void init(BaseSpecificAdapterItem item) {
        // Only SpecificSender entities are shown; for any other entity, the holder keeps the
        // sender and text it showed before.
        if (item.getSpecificEntity() instanceof SpecificSender) {
            mSpecificSender = (SpecificSender) item.getSpecificEntity();
            mSpecificSenderText.setText(mSpecificSender.getSpecificSender());
        }
    }

}
