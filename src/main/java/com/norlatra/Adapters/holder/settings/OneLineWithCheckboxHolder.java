/*
 * Settings row with one line of text and a checkbox, styled from the item's extra-data Bundle with
 * a default for each missing key. Tapping anywhere on the row flips the checkbox, and the
 * checkbox's change listener then reports the new state and adapter position to the settings
 * callback, so a row tap and a direct checkbox tap both end in the same onCheck call. onClick
 * never calls the callback itself, so the listener registered in the constructor is what carries
 * the change out.
 */
package com.norlatra.Adapters.holder.settings;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.R;
import com.norlatra.callback.ISettingsAdapterCallback;

/**
 * Holder для настроек с чекбоксом
 */

@SuppressWarnings("unused")
public class OneLineWithCheckboxHolder extends ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
	public TextView	firstLineTextView	= null;
	public CheckBox	checkSettingCheckBox		= null;
	/**
	 * Picks the dark or light default text color selector when no explicit color is given.
	 */
	public boolean		isDarkMode			= false;
	
	public OneLineWithCheckboxHolder( View itemView, ISettingsAdapterCallback callback, boolean isDarkMode )
	{
		super( itemView, callback );
		
		this.isDarkMode = isDarkMode;
		firstLineTextView = itemView.findViewById( R.id.TextViewSettingsItemOneLineWithCheckboxFirst );
		checkSettingCheckBox = itemView.findViewById( R.id.CheckBoxSettingsItemOneLineWithCheckbox );
		
		checkSettingCheckBox.setOnCheckedChangeListener( this );
		
		itemView.setOnClickListener( this );
	}
	
	@Override
	public void processExtraData( SettingsItem item )
	{
		// Without extras no styling is applied, so a recycled row keeps its earlier look.
		if ( item.getExtraData() != null )
		{
			Bundle bundle = item.getExtraData();
			
			// Every padding call below forces the start padding to this shared value and keeps the
			// current end padding.
			final int commonPadding = itemView.getContext().getResources().getDimensionPixelOffset( R.dimen.activity_settings_item_common_padding );
			
			int backgroundId = bundle.getInt( "ITEM_BACKGROUND", -1 );
			if ( backgroundId != -1 )
			{
				itemView.setBackgroundResource( backgroundId );
			}
			else
			{
				itemView.setBackgroundResource( R.drawable.settings_item_bg_selector );
			}
			
			int addPaddingTopId = bundle.getInt( "ITEM_ADD_PADDING_TOP", -1 );
			if ( addPaddingTopId != -1 )
			{
				int addPadding = itemView.getContext().getResources().getDimensionPixelSize( addPaddingTopId );
				itemView.setPaddingRelative( commonPadding, addPadding, itemView.getPaddingEnd(), itemView.getPaddingBottom() );
			}
			else
			{
				itemView.setPaddingRelative( commonPadding, 0, itemView.getPaddingEnd(), itemView.getPaddingBottom() );
			}
			
			// Reads back the top padding set just above, so this block must stay after the top
			// one; a missing key sets the bottom padding to 0.
			int addPaddingBottomId = bundle.getInt( "ITEM_ADD_PADDING_BOTTOM", -1 );
			if ( addPaddingBottomId != -1 )
			{
				int addPadding = itemView.getContext().getResources().getDimensionPixelSize( addPaddingBottomId );
				itemView.setPaddingRelative( commonPadding, itemView.getPaddingTop(), itemView.getPaddingEnd(), addPadding );
			}
			else
			{
				itemView.setPaddingRelative( commonPadding, itemView.getPaddingTop(), itemView.getPaddingEnd(), 0 );
			}
			
			int itemHeightId = bundle.getInt( "ITEM_HEIGHT", -1 );
			if ( itemHeightId != -1 )
			{
				// The minimum height goes on an inner layout looked up by id on each bind, not on
				// the row itself; without a height key the switch-row height dimension is used.
				itemView.findViewById( R.id.LinearLayoutSettingsTwoLinesItem )
						.setMinimumHeight( itemView.getContext().getResources().getDimensionPixelSize( itemHeightId ) );
			}
			else
			{
				itemView.findViewById( R.id.LinearLayoutSettingsTwoLinesItem )
						.setMinimumHeight( itemView.getContext().getResources().getDimensionPixelSize( R.dimen.activity_settings_item_one_lines_with_switch_height ) );
			}
			
			int textColorId = bundle.getInt( "ITEM_TEXT_COLOR", -1 );
			if ( textColorId != -1 )
			{
				firstLineTextView.setTextColor( ContextCompat.getColor( Mail2WorldApplication.getAppContext(), textColorId ) );
			}
			else
			{
				if ( isDarkMode )
				{
					firstLineTextView.setTextColor( ContextCompat
							.getColorStateList( Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector_dark ) );
				}
				else
				{
					firstLineTextView.setTextColor( ContextCompat
							.getColorStateList( Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector ) );
				}
			}
			
			// The dimension is already in pixels, hence COMPLEX_UNIT_PX.
			int textSizeId = bundle.getInt( "ITEM_TEXT_SIZE", -1 );
			if ( textSizeId != -1 )
			{
				firstLineTextView.setTextSize( TypedValue.COMPLEX_UNIT_PX, firstLineTextView.getContext().getResources().getDimension( textSizeId ) );
			}
			else
			{
				firstLineTextView.setTextSize( TypedValue.COMPLEX_UNIT_PX,
						firstLineTextView.getContext().getResources().getDimension( R.dimen.activity_settings_item_first_line_text_size ) );
			}
			
			// Any non-null typeface string selects the medium typeface; the string's value is not
			// used.
			if ( bundle.getString( "ITEM_TEXT_TYPEFACE", null ) != null )
			{
				firstLineTextView.setTypeface( mSettingsAdapterCallback.getRobotoMedium() );
			}
			else
			{
				firstLineTextView.setTypeface( mSettingsAdapterCallback.getRobotoRegular() );
			}
		}
	}
	
	@Override
	public void onClick( View v )
	{
		final int adapterPosition = getAdapterPosition();
		if ( adapterPosition != -1 )
		{
			// Changing the state here fires onCheckedChanged below, which does the reporting.
			checkSettingCheckBox.setChecked( !checkSettingCheckBox.isChecked() );
		}
	}
	
	@Override
	public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
	{
		// Runs for every state change, including ones made by setChecked from code; a -1 position
		// from an unbound holder is ignored.
		final int adapterPosition = getAdapterPosition();
		if ( adapterPosition != -1 )
		{
			mSettingsAdapterCallback.onCheck( adapterPosition, isChecked, this );
		}
	}
}
