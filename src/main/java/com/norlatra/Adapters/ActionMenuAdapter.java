/*
 * Fills a list of action menu entries, one row per MenuItem, showing its display name in Roboto
 * Regular at a fixed menu width.
 */
package com.norlatra.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norlatra.MenuData.MenuItem;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.TypefaceHelper;

public class ActionMenuAdapter extends ArrayAdapter<MenuItem> {
    /**
     * Loaded once in the constructor and reused for every row.
     */
    private final Typeface TYPEFACE_ROBOTO_REGULAR;
    private final int MENU_WIDTH;
    public ActionMenuAdapter(Context context, int resource, MenuItem[] objects, int menuWidth) {
        super(context, resource, objects);
        MENU_WIDTH = menuWidth;
        TYPEFACE_ROBOTO_REGULAR = TypefaceHelper.getTypeface(context, "fonts/roboto-regular.ttf");
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(parent.getContext(),
                    R.layout.item_action_menu, null);
            // Width is set only when a row is first inflated; recycled rows keep the layout params
            // they already carry.
            convertView.setLayoutParams(new AbsListView.LayoutParams(MENU_WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // The row is rebound on every call, so a recycled view shows the current item's name.
        MenuItem item = getItem(position);

        String displayName = item.getDisplayName();
        TextView actionItemTextView = (TextView)convertView.findViewById(R.id.TextViewActionMenuItem);
        actionItemTextView.setText(displayName);
        actionItemTextView.setTypeface(TYPEFACE_ROBOTO_REGULAR);

        return convertView;
    }
}
