/*
 * Shows one folder checkbox row and reports changes to the presenter. init stores the bound item
 * and copies its label, checked and enabled flags into the views. A tap on the row flips both the
 * checkbox and the item's flag. Any checkbox change, whether from a tap on the box or on the row,
 * calls the presenter's check with the row's index.
 */
package com.norlatra.Adapters.holder.settings.smart_notifications;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.holder.settings.multi_checkbox.MultiCheckboxAdapterItem;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.R;
import com.norlatra.mvp.smart_notifications.specific_folder.ISpecificFolderPresenter;

public class SpecificFolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private TextView mFirstLineTextView = null;
    private CheckBox mItemCheckBox = null;
    private ISpecificFolderPresenter mPresenter;

    private MultiCheckboxAdapterItem mItem;

    public SpecificFolderViewHolder(View itemView, ISpecificFolderPresenter presenter, boolean isDarkMode) {
        super(itemView);

        mPresenter = presenter;

        mFirstLineTextView = itemView.findViewById(R.id.tv_folder_name_specific_folder_item);
        mItemCheckBox = itemView.findViewById(R.id.cb_specific_folder_item);

        if (isDarkMode) {
            mFirstLineTextView.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector_dark));
        } else {
            mFirstLineTextView.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector));
        }

        // Listening on the whole row lets a tap anywhere on it toggle the checkbox.
        itemView.setOnClickListener(this);
    }

    public void init(MultiCheckboxAdapterItem item) {
        mItem = item;

        mFirstLineTextView.setText(item.getItemFirstLineText());
        mItemCheckBox.setChecked(item.isChecked());
        mItemCheckBox.setClickable(item.isEnabled());
        // A disabled row view does not deliver its click, so tapping a disabled row leaves it
        // unchanged.
        itemView.setEnabled(item.isEnabled());
        // On a fresh holder, attaching the listener after setChecked keeps the bound value from
        // being reported as a change.
        mItemCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        // Skips taps that arrive while the row has no adapter position, for example during removal
        // or a full data reset.
        if (getAdapterPosition() != RecyclerView.NO_POSITION) {
            // Toggling here fires onCheckedChanged, which notifies the presenter before the next
            // line updates the item's own flag.
            mItemCheckBox.setChecked(!mItemCheckBox.isChecked());
            mItem.setChecked(mItemCheckBox.isChecked());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Subtracts one from the adapter position, so the row at adapter position 3 is reported as
        // index 2.
        mPresenter.check(getAdapterPosition() - 1, b);
    }
}
