/*
 * List adapter for a star-choice dialog: each row shows its string item as the label and a star
 * icon picked by row position. IMAP accounts use a two-row mapping, others a five-row one, so the
 * strings array must be in the matching order. Layout direction follows Utils.isRTL when a row is
 * inflated.
 */
package com.norlatra.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlatra.R;
import com.norlatra.ToolsAndConstants.Utils;

public class DialogAddStarAdapter extends ArrayAdapter<String> {

	/**
	 * Non-IMAP row indexes; the label comes from the string at the same index, so the array order
	 * decides which text sits beside which icon.
	 */
	public static final int RED_STAR_POSITION = 0;
	public static final int YELLOW_STAR_POSITION = 1;
	public static final int GREEN_STAR_POSITION = 2;
	public static final int BLUE_STAR_POSITION = 3;
	public static final int NONE_STAR_POSITION = 4;

	/**
	 * These values overlap the ones above; m_bIsImap decides which set getView uses.
	 */
	public static final int IMAP_YELLOW_STAR_POSITION = 0;
	public static final int IMAP_NONE_STAR_POSITION = 1;

	private boolean m_bIsImap;

	public DialogAddStarAdapter(Context context, int resource, String[] objects, boolean bIsImap) {
		super(context, resource, objects);
		this.m_bIsImap = bIsImap;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewgroup) {
		// Direction is set only when a row is inflated; a recycled row keeps the direction it was
		// given then.
		if (convertView == null)
		{
			convertView = View.inflate(viewgroup.getContext(), R.layout.item_list_of_stars, null);
			if (Utils.isRTL(this.getContext())) {
				convertView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
			} else {
				convertView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
			}
		}

		final String sStarName = getItem(position);
		ImageView ivStar = (ImageView) convertView.findViewById(R.id.ImageViewStarItemListOfStars);
		TextView tvStarName = (TextView) convertView.findViewById(R.id.TextViewStarNameItemListOfStars);
		tvStarName.setText(sStarName);

		// The IMAP yellow position uses the orange_star drawable, like the non-IMAP yellow one.
		if (this.m_bIsImap) {
			switch (position) {
				case IMAP_YELLOW_STAR_POSITION:
					ivStar.setImageResource(R.drawable.orange_star);
					break;
				case IMAP_NONE_STAR_POSITION:
					ivStar.setImageResource(R.drawable.gray_star);
					break;
				// A position with no mapping leaves whatever icon the recycled row already showed.
				default:
					break;
			}
		} else {
			switch (position) {
				case RED_STAR_POSITION:
					ivStar.setImageResource(R.drawable.red_star);
					break;
				case YELLOW_STAR_POSITION:
					ivStar.setImageResource(R.drawable.orange_star);
					break;
				case GREEN_STAR_POSITION:
					ivStar.setImageResource(R.drawable.green_star);
					break;
				case BLUE_STAR_POSITION:
					ivStar.setImageResource(R.drawable.blue_star);
					break;
				case NONE_STAR_POSITION:
					ivStar.setImageResource(R.drawable.gray_star);
					break;
				default: break;
			}
		}

		return convertView;
	}
}
