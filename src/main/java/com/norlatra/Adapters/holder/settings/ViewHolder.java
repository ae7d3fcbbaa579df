/*
 * Abstract base for the settings row holders. It keeps the shared adapter callback and requires
 * each subclass to apply a SettingsItem's extra data.
 */
package com.norlatra.Adapters.holder.settings;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.SettingsListAdapter;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.callback.ISettingsAdapterCallback;

public abstract class ViewHolder extends RecyclerView.ViewHolder implements SettingsListAdapter.IExtraDataProcessor
{
    /**
     * The callback that subclasses use to report clicks and checks and to fetch typefaces.
     */
    protected ISettingsAdapterCallback mSettingsAdapterCallback;
    
    public ViewHolder(View itemView, ISettingsAdapterCallback iSettingsAdapterCallback)
    {
        super(itemView);
        mSettingsAdapterCallback = iSettingsAdapterCallback;
    }
    
    @Override
    public abstract void processExtraData(SettingsItem settingsItem);
}
