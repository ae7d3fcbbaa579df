/*
 * Shows a settings row with two text lines. The constructor finds both text views and makes the
 * whole row clickable. processExtraData restyles the row and its first line from keys in the
 * item's extras Bundle, and any key that is missing falls back to a fixed resource. A tap is
 * passed to the shared settings callback along with the row's adapter position.
 */
package com.norlatra.Adapters.holder.settings;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.R;
import com.norlatra.callback.ISettingsAdapterCallback;

public class TwoLineHolder extends ViewHolder implements View.OnClickListener
{
    public TextView firstLineTextView = null;
    public TextView secondLineTextView = null;
    /**
     * Read only when no ITEM_TEXT_COLOR is given, to choose between the dark and light default
     * color selectors.
     */
    public boolean isDarkMode = false;
    
    public TwoLineHolder(View itemView, ISettingsAdapterCallback iSettingsAdapterCallback, boolean isDarkMode)
    {
        super(itemView, iSettingsAdapterCallback);
        this.isDarkMode = isDarkMode;
        firstLineTextView = itemView.findViewById(R.id.TextViewSettingsTwoLinesItemFirst);
        secondLineTextView = itemView.findViewById(R.id.TextViewSettingsTwoLinesItemSecond);
        // The listener is on the whole row, so a tap anywhere in it, not just on the text, reaches
        // onClick.
        itemView.setOnClickListener(this);
    }
    
    @Override
    public void processExtraData(SettingsItem settingsItem)
    {
        // With no extras nothing is changed, so a recycled holder keeps the background, padding,
        // height and text style from the item it showed before.
        if (settingsItem.getExtraData() != null)
        {
            Bundle extras = settingsItem.getExtraData();
            // Start padding uses getDimensionPixelOffset, which truncates. Top and bottom use
            // getDimensionPixelSize, which rounds, so the same dimension can differ by a pixel
            // between sides.
            int commonPaddingWidth = this.itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.activity_settings_item_common_padding);
            // Each int key holds a resource id, and -1 marks it as absent, so a stored -1 acts
            // like a missing key and picks the default.
            int itemBg = extras.getInt("ITEM_BACKGROUND", -1);
            if (itemBg != -1)
            {
                this.itemView.setBackgroundResource(itemBg);
            }
            else
            {
                this.itemView.setBackgroundResource(R.drawable.settings_item_bg_selector);
            }
            int addPaddingTop = extras.getInt("ITEM_ADD_PADDING_TOP", -1);
            int commonPaddingTop = this.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.activity_settings_item_common_padding);
            // Top padding adds the extra to the common padding. For example, 16 px common plus 8
            // px extra gives 24 px; without the key it is just 16 px.
            if (addPaddingTop != -1)
            {
                int topPadding = this.itemView.getContext().getResources().getDimensionPixelSize(addPaddingTop);
                this.itemView.setPaddingRelative(commonPaddingWidth, commonPaddingTop + topPadding, this.itemView.getPaddingEnd(), this.itemView.getPaddingBottom());
            }
            else
            {
                this.itemView.setPaddingRelative(commonPaddingWidth, commonPaddingTop, this.itemView.getPaddingEnd(), this.itemView.getPaddingBottom());
            }
            // This runs after the top is set and reads getPaddingTop back, so the top computed
            // above is kept. End padding from the layout is preserved in every call.
            int addPaddingBottom = extras.getInt("ITEM_ADD_PADDING_BOTTOM", -1);
            int commonPaddingBottom =  this.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.activity_settings_item_common_padding);
            if (addPaddingBottom != -1)
            {
                int bottomPadding = this.itemView.getContext().getResources().getDimensionPixelSize(addPaddingBottom);
                this.itemView.setPaddingRelative(commonPaddingWidth, this.itemView.getPaddingTop(), this.itemView.getPaddingEnd(), commonPaddingBottom + bottomPadding);
            }
            else
            {
                this.itemView.setPaddingRelative(commonPaddingWidth, this.itemView.getPaddingTop(), this.itemView.getPaddingEnd(), commonPaddingBottom);
            }
            int itemHeight = extras.getInt("ITEM_HEIGHT", -1);
            if (itemHeight != -1)
            {
                // This sets only a minimum, so longer text can still make the row taller.
                this.itemView.setMinimumHeight(this.itemView.getContext().getResources().getDimensionPixelSize(itemHeight));
            }
            else
            {
                this.itemView.setMinimumHeight(this.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.activity_settings_item_two_lines_height));
            }
            int textColor = extras.getInt("ITEM_TEXT_COLOR", -1);
            if (textColor != -1)
            {
                // A custom color is a single fixed color, while the defaults below are color state
                // lists.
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
                // getDimension already returns pixels for the screen density, so COMPLEX_UNIT_PX
                // stops the size from being scaled a second time.
                this.firstLineTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.firstLineTextView.getContext().getResources().getDimension(textSize));
            }
            else
            {
                this.firstLineTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.firstLineTextView.getContext().getResources().getDimension(R.dimen.activity_settings_item_first_line_text_size));
            }
            // Only the presence of a string matters: any stored value selects the medium typeface,
            // and its content is not read.
            String test = extras.getString("ITEM_TEXT_TYPEFACE", null);
            if(test != null)
            {
                this.firstLineTextView.setTypeface(mSettingsAdapterCallback.getRobotoMedium());
            }
            else
            {
                this.firstLineTextView.setTypeface(mSettingsAdapterCallback.getRobotoRegular());
            }
        }
        
    }
    
    @Override
    public void onClick(View v)
    {
        // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) when the holder has no current
        // adapter position, such as during removal, so those taps are dropped rather than reported
        // for the wrong row.
        int position = getAdapterPosition();
        if (position != -1)
        {
            mSettingsAdapterCallback.onClick(position, this);
        }
    }
}
