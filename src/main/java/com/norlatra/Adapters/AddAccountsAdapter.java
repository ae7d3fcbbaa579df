/*
 * Lists settings entries for adding accounts, each shown either as a bold text row or as an image
 * row. A tap on a row is forwarded to a listener along with the tapped SettingsItem. The list and
 * the listener are both supplied through setters.
 */
package com.norlatra.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.TypefaceHelper;

import java.util.ArrayList;

public class AddAccountsAdapter extends android.widget.BaseAdapter {
    /**
     * While this is null, taps are ignored.
     */
    private SettingsListAdapter.IOnItemClickListener m_OnItemClickListener = null;
    private ArrayList<SettingsItem> m_arrListOfSettings = new ArrayList<>();
    public AddAccountsAdapter() {
    }

    @Override
    public int getCount() {
        return m_arrListOfSettings.size();
    }

    @Override
    public Object getItem(int position) {
        return m_arrListOfSettings.get(position);
    }

    /**
     * Returns 0 for every position, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            LayoutInflater inflator =  (LayoutInflater)viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflator.inflate(R.layout.item_settings_image, viewGroup, false);
        }
        SettingsItem item = (SettingsItem)getItem(i);
        TextView textView = (TextView)view.findViewById(R.id.item_settings_text_textview);
        final ImageView imageView = (ImageView)view.findViewById(R.id.item_setting_image_imageview);
        // Configuration type 1 shows the text view in bold and hides the image; every other type
        // shows the item's image resource instead.
        if(item.getItemConfigurationType() == 1){
            imageView.setVisibility(View.GONE);
            textView.setTypeface(TypefaceHelper.getTypeface(viewGroup.getContext(), "fonts/roboto-bold.ttf"));
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(item.getImageId());
        }
        final SettingsItem finalItem = item;
        // A new listener is set on each bind, so a recycled row reports the item it was last bound
        // to; the first argument passed on is always null.
        view.setOnClickListener(view1 -> {
            if(m_OnItemClickListener != null){
                m_OnItemClickListener.onClick(null, finalItem);
            }
        });
        return view;
    }

    public void setOnItemClickListener(SettingsListAdapter.IOnItemClickListener m_OnItemClickListener) {
        this.m_OnItemClickListener = m_OnItemClickListener;
    }

    /**
     * Stores the caller's list itself; nothing here refreshes the views after the swap.
     */
    public void setListOfSettings(ArrayList<SettingsItem> m_arrListOfSettings) {
        this.m_arrListOfSettings = m_arrListOfSettings;
    }
}
