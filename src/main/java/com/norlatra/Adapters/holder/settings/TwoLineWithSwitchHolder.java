/*
 * Shows a settings row with two text lines, a switch and a progress wheel. processExtraData sets
 * the padding, inner minimum height, first-line color, size and typeface, and shows or hides the
 * progress wheel, all from the item's extras Bundle. Unlike the other two-line holders, it does
 * not set a background. A row tap and a switch change are reported to the shared settings callback
 * on separate paths. Tapping the row does not flip the switch.
 */
package com.norlatra.Adapters.holder.settings;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.norlatra.CustomViews.ProgressWheel;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.R;
import com.norlatra.callback.ISettingsAdapterCallback;

public class TwoLineWithSwitchHolder extends ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
    public TextView firstLineTextView = null;
    public TextView secondLineTextView = null;
    /**
     * Hidden or shown on each bind that has extras, according to ITEM_SHOW_PROGRESS.
     */
    public ProgressWheel progressWheel = null;
    public SwitchCompat checkSettingSwitch = null;
    public boolean isDarkMode = false;
    
    public TwoLineWithSwitchHolder(View itemView, ISettingsAdapterCallback iSettingsAdapterCallback, boolean isDarkMode)
    {
        super(itemView, iSettingsAdapterCallback);
        this.isDarkMode = isDarkMode;
        firstLineTextView = itemView.findViewById(R.id.TextViewSettingsItemTwoLineWithCheckboxFirst);
        secondLineTextView = itemView.findViewById(R.id.TextViewSettingsItemTwoLineWithCheckboxSecond);
        progressWheel = itemView.findViewById(R.id.progress);
        checkSettingSwitch = itemView.findViewById(R.id.SwitchSettingsItemTwoLineWithSwitch);
        // The listener is on the switch, so any state change, including one made in code, reports
        // onCheck.
        checkSettingSwitch.setOnCheckedChangeListener(this);
        itemView.setOnClickListener(this);
    }
    
    @Override
    public void processExtraData(SettingsItem settingsItem)
    {
        // If there are no extras, nothing is reset, including whether the progress wheel is
        // visible.
        if (settingsItem.getExtraData() != null)
        {
            Bundle extras = settingsItem.getExtraData();
            int commonPaddingWidth = this.itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.activity_settings_item_common_padding);
            // A value of -1 means absent. The extra dimension replaces the top padding rather than
            // adding to the common padding.
            int addPaddingTop = extras.getInt("ITEM_ADD_PADDING_TOP", -1);
            if (addPaddingTop != -1)
            {
                int topPadding = this.itemView.getContext().getResources().getDimensionPixelSize(addPaddingTop);
                this.itemView.setPaddingRelative(commonPaddingWidth, topPadding, this.itemView.getPaddingEnd(), this.itemView.getPaddingBottom());
            }
            else
            {
                
                // With no key the top padding is 0, not the common padding used for the start
                // side.
                this.itemView.setPaddingRelative(commonPaddingWidth, 0, this.itemView.getPaddingEnd(), this.itemView.getPaddingBottom());
            }
            int addPaddingBottom = extras.getInt("ITEM_ADD_PADDING_BOTTOM", -1);
            if (addPaddingBottom != -1)
            {
                int bottomPadding = this.itemView.getContext().getResources().getDimensionPixelSize(addPaddingBottom);
                // Keeps the top value set just above, because getPaddingTop is read after that
                // call.
                this.itemView.setPaddingRelative(commonPaddingWidth, this.itemView.getPaddingTop(), this.itemView.getPaddingEnd(), bottomPadding);
            }
            else
            {
                this.itemView.setPaddingRelative(commonPaddingWidth, this.itemView.getPaddingTop(), this.itemView.getPaddingEnd(), 0);
            }
            int itemHeight = extras.getInt("ITEM_HEIGHT", -1);
            if (itemHeight != -1)
            {
                // This applies to the inner layout, so the switch row's height comes from that
                // child's minimum.
                this.itemView.findViewById(R.id.LinearLayoutSettingsTwoLinesItem).setMinimumHeight(this.itemView.getContext().getResources().getDimensionPixelSize(itemHeight));
            }
            else
            {
                this.itemView.findViewById(R.id.LinearLayoutSettingsTwoLinesItem).setMinimumHeight(this.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.activity_settings_item_one_lines_with_switch_height));
            }
            int textColor = extras.getInt("ITEM_TEXT_COLOR", -1);
            if (textColor != -1)
            {
                // A custom color is one fixed color. The defaults are state lists chosen by
                // isDarkMode.
                this.firstLineTextView.setTextColor(ContextCompat.getColor(Mail2WorldApplication.getAppContext(), textColor));
            }
            else
            {
                if (isDarkMode)
                {
                    this.firstLineTextView.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector_dark));
                }
                else
                {
                    this.firstLineTextView.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector));
                }
            }
            int textSize = extras.getInt("ITEM_TEXT_SIZE", -1);
            if (textSize != -1)
            {
                // getDimension already gives pixels, so COMPLEX_UNIT_PX keeps them from being
                // scaled again.
                this.firstLineTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.firstLineTextView.getContext().getResources().getDimension(textSize));
            }
            else
            {
                this.firstLineTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.firstLineTextView.getContext().getResources().getDimension(R.dimen.activity_settings_item_first_line_text_size));
            }
            // The presence of any string picks the medium typeface.
            String test = extras.getString("ITEM_TEXT_TYPEFACE", null);
            if(test != null)
            {
                this.firstLineTextView.setTypeface(mSettingsAdapterCallback.getRobotoMedium());
            }
            else
            {
                this.firstLineTextView.setTypeface(mSettingsAdapterCallback.getRobotoRegular());
            }
            // The wheel defaults to GONE when the flag is missing, so it takes no space in the
            // layout.
            boolean showProgress = extras.getBoolean("ITEM_SHOW_PROGRESS", false);
            this.progressWheel.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        }
    }
    
    @Override
    public void onClick(View v)
    {
        // The switch is not toggled here, so a row tap only reports onClick, and the switch
        // changes only when it is touched directly.
        int position = getAdapterPosition();
        if (position != -1)
        {
            mSettingsAdapterCallback.onClick(position, this);
        }
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // A position of -1 means the holder is not bound to a row, so the change is ignored.
        int position = getAdapterPosition();
        if (position != -1)
        {
            mSettingsAdapterCallback.onCheck(position, isChecked, this);
        }
    }
}
