/*
 * Settings row with a single line of text whose look comes from the item's extra-data Bundle.
 * processExtraData reads optional resource ids for background, top and bottom padding, minimum
 * height, text color and size, plus a typeface flag, and uses a fixed default for each missing
 * key, so a recycled row is fully restyled whenever extras are present. A tap on the row forwards
 * its adapter position to the settings callback.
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

/**
 * Holder настройки с одной строкой
 */

@SuppressWarnings("unused")
public class OneLineHolder extends ViewHolder implements View.OnClickListener
{
	public TextView	firstLineTextView	= null;
	/**
	 * Chooses between the dark and light default text color selectors when the extras give no
	 * explicit color.
	 */
	public boolean		isDarkMode			= false;
	
	public OneLineHolder( View itemView, ISettingsAdapterCallback callback, boolean isDarkMode )
	{
		super( itemView, callback );
		
		this.isDarkMode = isDarkMode;
		firstLineTextView = itemView.findViewById( R.id.TextViewSettingsOneLineItemFirst );
		
		itemView.setOnClickListener( this );
	}
	
	@Override
	public void processExtraData( SettingsItem item )
	{
		// With no extras at all nothing is set, so the row keeps whatever styling it had from its
		// previous bind.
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
			
			// Runs after the top padding step and reads getPaddingTop back, so the top value set
			// above survives; without the key the bottom padding becomes 0.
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
				itemView.setMinimumHeight( itemView.getContext().getResources().getDimensionPixelSize( itemHeightId ) );
			}
			else
			{
				itemView.setMinimumHeight( itemView.getContext().getResources().getDimensionPixelSize( R.dimen.activity_settings_item_one_lines_height ) );
			}
			
			int textColorId = bundle.getInt( "ITEM_TEXT_COLOR", -1 );
			if ( textColorId != -1 )
			{
				// An explicit color id is resolved to one fixed color, while the defaults below
				// are color state lists.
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
			
			int textSizeId = bundle.getInt( "ITEM_TEXT_SIZE", -1 );
			if ( textSizeId != -1 )
			{
				// getDimension already returns pixels, so the size is set with COMPLEX_UNIT_PX to
				// avoid scaling it a second time.
				firstLineTextView.setTextSize( TypedValue.COMPLEX_UNIT_PX, firstLineTextView.getContext().getResources().getDimension( textSizeId ) );
			}
			else
			{
				firstLineTextView.setTextSize( TypedValue.COMPLEX_UNIT_PX,
						firstLineTextView.getContext().getResources().getDimension( R.dimen.activity_settings_item_first_line_text_size ) );
			}
			
			// Only the presence of a typeface string matters: any non-null value selects the
			// medium typeface from the callback, otherwise the regular one.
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
			mSettingsAdapterCallback.onClick( adapterPosition, this );
		}
	}
}
