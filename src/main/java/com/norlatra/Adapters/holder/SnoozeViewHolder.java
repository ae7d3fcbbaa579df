/*
 * Binds one row of a snooze choice list: the constructor looks up the row's image and two text
 * views once, and init fills them from a SnoozeDialogItem and attaches a click listener that
 * captures that item, so init must run on each bind.
 */
package com.norlatra.Adapters.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Dialogs.SnoozeDialog;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.ui.SnoozeDialogItem;
import com.norlatra.R;
import com.norlatra.utils.Log;

public class SnoozeViewHolder extends RecyclerView.ViewHolder {
	public RelativeLayout	relativeLayout	= null;
	public ImageView	imageView	= null;
	public TextView	dayTextView	= null;
	public TextView	timeTextView	= null;
	public SnoozeViewHolder(View view) {
		super(view);
		relativeLayout = view.findViewById(R.id.rl_snooze);
		imageView = view.findViewById(R.id.iv_snooze);
		dayTextView = view.findViewById(R.id.tv_snooze_1);
		timeTextView = view.findViewById(R.id.tv_snooze_2);
	}

	public void init(final SnoozeDialogItem snoozeDialogItem, final SnoozeDialog.Listener l) {
		Log.d("SnoozeDialogItem", "SnoozeDialogItem " + snoozeDialogItem.getDayString());
		dayTextView.setText(snoozeDialogItem.getDayString());
		timeTextView.setText(snoozeDialogItem.getTimeString());
		imageView.setImageResource(snoozeDialogItem.getImageResource());
		relativeLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
					// The unsnooze row is recognised only by its day text matching the localized
					// unsnooze string.
					if (snoozeDialogItem.getDayString().equals(Mail2WorldApplication.getAppContext().getString(R.string.unsnooze))){
						l.onUnSnoozeClick();
					} else {
						// A delay of -1 marks an item with no preset delay, which gets the
						// no-argument snooze callback.
						if (snoozeDialogItem.getDelayTime() != -1) {
							l.onSnoozeClick(snoozeDialogItem.getDelayTime());
						} else {
							l.onSnoozeClick();
						}
					}
			}
		});
	}
}
