/*
 * Settings row with one line of text, a switch and a progress wheel, styled from the item's
 * extra-data Bundle. processExtraData sets vertical padding, minimum height, text color, size and
 * typeface, with a default for each missing key, and shows or hides the progress wheel. A row tap
 * and a switch change are reported separately through the same settings callback: onClick sends
 * the position, and onCheckedChanged sends the position and the new state.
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

/**
 * Holder для настроек со switch или progress
 */

@SuppressWarnings("unused")
public class OneLineWithSwitchHolder extends ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
	public TextView		firstLineTextView		= null;
	public ProgressWheel	progressWheel			= null;
	public SwitchCompat	checkSettingSwitch		= null;
	public boolean			isDarkMode				= false;
	
	public OneLineWithSwitchHolder( View itemView, ISettingsAdapterCallback callback, boolean isDarkMode )
	{
		super( itemView, callback );
		
		this.isDarkMode = isDarkMode;
		firstLineTextView = itemView.findViewById( R.id.TextViewSettingsItemOneLineWithSwitchFirst );
		progressWheel = itemView.findViewById( R.id.progress );
		checkSettingSwitch = itemView.findViewById( R.id.SwitchSettingsItemOneLineWithSwitch );
		
		checkSettingSwitch.setOnCheckedChangeListener( this );
		
		itemView.setOnClickListener( this );
	}
	
	@Override
	public void processExtraData( SettingsItem item )
	{
		// No extras means nothing is changed, including the progress wheel's visibility.
		if ( item.getExtraData() != null )
		{
			Bundle bundle = item.getExtraData();
			
			// No background or shared start padding is set here; the horizontal paddings are
			// carried over from the view's current values.
			int addPaddingTopId = bundle.getInt( "ITEM_ADD_PADDING_TOP", -1 );
			if ( addPaddingTopId != -1 )
			{
				int addPadding = itemView.getContext().getResources().getDimensionPixelSize( addPaddingTopId );
				itemView.setPaddingRelative( itemView.getPaddingLeft(), addPadding, itemView.getPaddingEnd(), itemView.getPaddingBottom() );
			}
			else
			{
				itemView.setPaddingRelative( itemView.getPaddingLeft(), 0, itemView.getPaddingEnd(), itemView.getPaddingBottom() );
			}
			
			// Runs after the top block and reads getPaddingTop back, so the top value just set is
			// kept; without the key the bottom padding is 0.
			int addPaddingBottomId = bundle.getInt( "ITEM_ADD_PADDING_BOTTOM", -1 );
			if ( addPaddingBottomId != -1 )
			{
				int addPadding = itemView.getContext().getResources().getDimensionPixelSize( addPaddingBottomId );
				itemView.setPaddingRelative( itemView.getPaddingLeft(), itemView.getPaddingTop(), itemView.getPaddingEnd(), addPadding );
			}
			else
			{
				itemView.setPaddingRelative( itemView.getPaddingLeft(), itemView.getPaddingTop(), itemView.getPaddingEnd(), 0 );
			}
			
			int itemHeightId = bundle.getInt( "ITEM_HEIGHT", -1 );
			if ( itemHeightId != -1 )
			{
				// Minimum height is applied to the inner layout found by this id, defaulting to
				// the switch-row height dimension.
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
				// Without an explicit color, a dark or light color state list is used, chosen by
				// the flag passed to the constructor.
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
			
			int textSizeId = bundle.getInt( "ITEM_TEXT_SIZE", -1 );
			if ( textSizeId != -1 )
			{
				// getDimension returns pixels, so the size is set with COMPLEX_UNIT_PX to avoid
				// scaling it again.
				firstLineTextView.setTextSize( TypedValue.COMPLEX_UNIT_PX, firstLineTextView.getContext().getResources().getDimension( textSizeId ) );
			}
			else
			{
				firstLineTextView.setTextSize( TypedValue.COMPLEX_UNIT_PX,
						firstLineTextView.getContext().getResources().getDimension( R.dimen.activity_settings_item_first_line_text_size ) );
			}
			
			// Any non-null typeface string selects the medium typeface; its actual value is
			// ignored.
			if ( bundle.getString( "ITEM_TEXT_TYPEFACE", null ) != null )
			{
				firstLineTextView.setTypeface( mSettingsAdapterCallback.getRobotoMedium() );
			}
			else
			{
				firstLineTextView.setTypeface( mSettingsAdapterCallback.getRobotoRegular() );
			}
			
			// An absent key reads as false, so the wheel is hidden with GONE, taking no space,
			// unless the extras ask for it.
			boolean showProgress = bundle.getBoolean( "ITEM_SHOW_PROGRESS", false );
			progressWheel.setVisibility( showProgress ? View.VISIBLE : View.GONE );
		}
	}
	
	@Override
	public void onClick( View v )
	{
		final int adapterPosition = getAdapterPosition();
		if ( adapterPosition != -1 )
		{
			// A tap on the row does not toggle the switch; it only reports the position.
			mSettingsAdapterCallback.onClick( adapterPosition, this );
		}
	}
	
	@Override
	public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
	{
		final int adapterPosition = getAdapterPosition();
		if ( adapterPosition != -1 )
		{
			mSettingsAdapterCallback.onCheck( adapterPosition, isChecked, this );
		}
	}
}
