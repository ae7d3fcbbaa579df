/*
 * Shows each MenuItem by its display name in the TextView that ArrayAdapter builds, with layout
 * direction set from Utils.isRTL and text aligned to the view's start.
 */
package com.norlatra.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norlatra.MenuData.MenuItem;
import com.norlatra.ToolsAndConstants.Utils;

import java.util.List;

public class DialogRecipientAdapter extends ArrayAdapter<MenuItem> {

	public DialogRecipientAdapter(Context context, int resource, List<MenuItem> objects) {
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds only if resource is a layout whose root is a TextView, as ArrayAdapter
		// expects when no field id is given.
		TextView tvHomeMenuItemTitle = (TextView) super.getView(position, convertView, parent);
		if (Utils.isRTL(this.getContext())) {
			tvHomeMenuItemTitle.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
		} else {
			tvHomeMenuItemTitle.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		}

		tvHomeMenuItemTitle.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

		// Replaces the toString text that ArrayAdapter put in with the display name.
		tvHomeMenuItemTitle.setText(getItem(position).getDisplayName());
		return tvHomeMenuItemTitle;
	}
}
