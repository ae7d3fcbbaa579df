/*
 * Builds a horizontal row showing a sender's display name, mail address and round avatar from
 * values given once to the constructor. The constructor stores every value and then calls init,
 * which inflates the layout into this view, sets the layout direction from Utils.isRTL, applies
 * shared typefaces and fills the child views. The avatar is picked in priority order: an image URI
 * loaded through Picasso, then a positive drawable id, then a coloured circle with a letter.
 */
package com.norlatra.CustomViews;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlatra.Adapters.CircleCustomImageView;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.ToolsAndConstants.Utils;
import com.squareup.picasso.Picasso;

//-----------------------------------------------------------------------
public class TitleSenderMenuView extends LinearLayout {

	/**
	 * Shared by all instances: the three typefaces are loaded together whenever any one of them is
	 * still null, then reused by later views.
	 */
	private static Typeface TYPEFACE_ROBOTO_MEDIUM;
	private static Typeface TYPEFACE_ROBOTO_BOLD;
	private static Typeface TYPEFACE_ROBOTO_REGULAR;

	// -----------------------------------------------------------------------
	private CharSequence m_strName = "";
	private String m_strMail = "";
	private int m_nAvatarColor = -1;
	private String m_strAvatarLetter = "";
	private int m_nAvatarIcon = -1;
	private String mAvatarUri;

	// -------------------------------------------------------------------
	public TitleSenderMenuView(Context context, CharSequence strDisplayName,
			String strMail, String strAvatarUri, int nAvatarColor,
			String strAvatarLetter, int nAvatarIcon) {
		super(context);
		m_strName = strDisplayName;
		m_strMail = strMail;
		m_nAvatarColor = nAvatarColor;
		mAvatarUri = strAvatarUri;
		m_strAvatarLetter = strAvatarLetter;
		m_nAvatarIcon = nAvatarIcon;
		// Must run last, because init reads every field set above to fill the views.
		init();
	}

	// -----------------------------------------------------------------------
	private void init() {
		Context context = getContext();
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.custom_view_title_sender_menu, this, true);
		/** Set language direction */
		if (Utils.isRTL(context))
			this.setLayoutDirection(LAYOUT_DIRECTION_RTL);
		else
			this.setLayoutDirection(LAYOUT_DIRECTION_LTR);

		this.setOrientation(LinearLayout.HORIZONTAL);
		if (null == TYPEFACE_ROBOTO_MEDIUM || null == TYPEFACE_ROBOTO_BOLD
				|| null == TYPEFACE_ROBOTO_REGULAR) {
			TYPEFACE_ROBOTO_MEDIUM = TypefaceHelper.getTypeface(context,
					"fonts/roboto-medium.ttf");
			TYPEFACE_ROBOTO_BOLD = TypefaceHelper.getTypeface(context,
					"fonts/roboto-bold.ttf");
			TYPEFACE_ROBOTO_REGULAR = TypefaceHelper.getTypeface(context,
					"fonts/roboto-regular.ttf");
		}

		TextView viewName = (TextView) findViewById(R.id.TextViewNameTitleSenderMenu);
		TextView viewMail = (TextView) findViewById(R.id.TextViewMailTitleSenderMenu);
		CircleCustomImageView viewAvatar = (CircleCustomImageView) findViewById(R.id.CustomRoundedCornersImageViewAvatarTitleSenderMenu);
		TextView viewAvatarLetter = (TextView) findViewById(R.id.TextViewAvatarTitleSenderMenu);
		viewAvatarLetter.setTypeface(TYPEFACE_ROBOTO_BOLD);
		viewMail.setTypeface(TYPEFACE_ROBOTO_REGULAR);
		viewName.setTypeface(TYPEFACE_ROBOTO_MEDIUM);
		viewName.setText(m_strName);
		// When the display name equals the mail address, the mail line is blanked so the same text
		// is not shown twice.
		if (m_strName.equals(m_strMail))
			viewMail.setText("");
		else
			viewMail.setText(m_strMail);
		// A null or empty URI falls through to the drawable or letter branches.
		if (!TextUtils.isEmpty(mAvatarUri)) { // Uri link
			Picasso.with(context).load(mAvatarUri).fit().into(viewAvatar);
			viewAvatarLetter.setText("");

		} else if (m_nAvatarIcon > 0) { // Drawable id
			viewAvatar.setImageResource(m_nAvatarIcon);
			viewAvatarLetter.setText("");

		} else { // Sender initials on colored circle..
			viewAvatar.setColor(m_nAvatarColor);
			viewAvatarLetter.setText(m_strAvatarLetter);
		}
	}

}
