/*
 * Settings section-title row whose single text view is styled only by the keys actually present in
 * the item's extra-data Bundle. processExtraData walks the Bundle's keys and, for each one it
 * recognises, applies text size, minimum height, background, typeface or text color. Unknown keys
 * are skipped, and absent keys leave the view as it was, since no defaults are restored. The row
 * has no click handling.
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
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.callback.ISettingsAdapterCallback;
import com.norlatra.utils.Log;

@SuppressWarnings("unused")
public class TitleHolder extends ViewHolder
{
	public TextView	firstLineTextView	= null;
	
	public TitleHolder( View itemView, ISettingsAdapterCallback callback )
	{
		super( itemView, callback );
		
		firstLineTextView = itemView.findViewById( R.id.TextViewSettingsItemTitle );
	}
	
	@Override
	public void processExtraData( SettingsItem item )
	{
		if ( item.getExtraData() != null )
		{
			Bundle bundle = item.getExtraData();
			
			// Each recognised key sets a different property, so the iteration order does not
			// affect the result.
			for ( String key : bundle.keySet() )
			{
				switch ( key )
				{
					
					case "ITEM_TEXT_SIZE":
					{
						int textSizeId = bundle.getInt( "ITEM_TEXT_SIZE", -1 );
						if ( textSizeId != -1 )
						{
							Log.i( "ExtraData", "ITEM_TEXT_SIZE >>> " + firstLineTextView.getContext().getResources().getDimensionPixelSize( textSizeId ) );
							firstLineTextView.setTextSize( TypedValue.COMPLEX_UNIT_PX, firstLineTextView.getContext().getResources().getDimension( textSizeId ) );
						}
					}
					break;
					
					case "ITEM_HEIGHT":
					{
						int itemHeightId = bundle.getInt( "ITEM_HEIGHT", -1 );
						if ( itemHeightId != -1 )
						{
							itemView.setMinimumHeight( itemView.getContext().getResources().getDimensionPixelSize( itemHeightId ) );
						}
					}
					break;
					
					case "ITEM_BACKGROUND":
					{
						int backgroundId = bundle.getInt( "ITEM_BACKGROUND", -1 );
						if ( backgroundId != -1 )
						{
							itemView.setBackgroundResource( backgroundId );
						}
					}
					break;
					
					case "ITEM_TEXT_TYPEFACE":
					{
						// Here the typeface string's value matters: it is passed to
						// TypefaceHelper, which looks the face up by name.
						String textTypefaceName = bundle.getString( "ITEM_TEXT_TYPEFACE", null );
						if ( textTypefaceName != null )
						{
							firstLineTextView.setTypeface( TypefaceHelper.getTypeface( firstLineTextView.getContext(), textTypefaceName ) );
						}
					}
					break;
					
					case "ITEM_TEXT_COLOR":
					{
						int textColorId = bundle.getInt( "ITEM_TEXT_COLOR", -1 );
						// A stored -1 is skipped, just like a missing color.
						if ( textColorId != -1 )
						{
							firstLineTextView.setTextColor( ContextCompat.getColor( Mail2WorldApplication.getAppContext(), textColorId ) );
						}
					}
					break;
				}
			}
		}
	}
}
