/*
 * Shows sender MenuItems by display name and dims the inactive ones, using a list of active flags
 * read by the same position as the items. Colors are captured once, from the first row drawn, and
 * reused for every row.
 */
package com.norlatra.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norlatra.MenuData.MenuItem;
import com.norlatra.ToolsAndConstants.Utils;

import java.util.List;

public class DialogSenderMenuAdapter extends ArrayAdapter<MenuItem> {

	private int m_nActiveColor = -1;
	private int m_nPassiveColor = -1;
	private boolean m_bColorsTaken = false;
	/**
	 * Read by position, so it needs an entry for every item; when null, getView draws every row as
	 * passive.
	 */
	private List<Boolean> m_arrActiveList = null;

	public DialogSenderMenuAdapter(Context context, int resource, List<MenuItem> objects, List<Boolean> arrActiveList) {
		super(context, resource, objects);
		m_arrActiveList = arrActiveList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tvSenderMenuItemTitle = (TextView) super.getView(position, convertView, parent);
		if (Utils.isRTL(this.getContext())) {
			tvSenderMenuItemTitle.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
		} else {
			tvSenderMenuItemTitle.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		}

		tvSenderMenuItemTitle.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

		tvSenderMenuItemTitle.setText(getItem(position).getDisplayName());

		// Runs once, before any setTextColor call here, so the captured color is the row layout's
		// default text color.
		if (!m_bColorsTaken)
		{
			m_bColorsTaken = true;
			m_nActiveColor = tvSenderMenuItemTitle.getCurrentTextColor();
			// Same RGB as the active color with alpha 77 of 255, about 30% opacity.
			m_nPassiveColor = Color.argb(77, Color.red(m_nActiveColor), Color.green(m_nActiveColor), Color.blue(m_nActiveColor));
		}

		if (m_arrActiveList != null && m_arrActiveList.get(position))
		{
			tvSenderMenuItemTitle.setTextColor(m_nActiveColor);
		}
		else
		{
			tvSenderMenuItemTitle.setTextColor(m_nPassiveColor);
		}

		return tvSenderMenuItemTitle;
	}

	/**
	 * Reads the flag list directly, with no null check, unlike getView.
	 */
	public boolean isActiveItem(int nIndex) {
		return m_arrActiveList.get(nIndex);
	}
}
