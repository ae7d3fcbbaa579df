/*
 * Settings row holding one image: the constructor finds the image view and makes the whole row
 * clickable, and a tap reports the row's adapter position to the settings callback.
 */
package com.norlatra.Adapters.holder.settings;

import android.view.View;
import android.widget.ImageView;

import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.R;
import com.norlatra.callback.ISettingsAdapterCallback;

/**
 * Holder для изображения в настройках
 */

@SuppressWarnings("unused")
public class ImageHolder extends ViewHolder implements View.OnClickListener
{
	public ImageView	imageView			= null;
	
	public ImageHolder( View itemView, ISettingsAdapterCallback callback )
	{
		super( itemView, callback );
		
		imageView = itemView.findViewById( R.id.item_setting_image_imageview );
		
		itemView.setOnClickListener( this );
	}
	
	@Override
	public void processExtraData( SettingsItem item )
	{
	
	}
	
	@Override
	public void onClick( View v )
	{
		final int adapterPosition = getAdapterPosition();
		// A position of -1 means the holder is no longer bound to an item, so the tap is dropped.
		if ( adapterPosition != -1 )
		{
			mSettingsAdapterCallback.onClick( adapterPosition, this );
		}
	}
}
